/*
 * Stand-in for the host's client library: a leaf (or leaf-list) in the Navu tree; its value is
 * read from and written to the host as text and typed by the schema.
 */
package com.ralnetra.navu;

import com.ralnetra.conf.ConfNoExists;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.maapi.MaapiSchemas.Step;
import com.ralnetra.proto.ConfEBinary;

import java.util.List;

public class NavuLeaf extends NavuNode {

    NavuLeaf(NavuContext ctx, MaapiSchemas schemas, CSNode leaf, List<Step> steps) {
        super(ctx, schemas, leaf, steps);
    }

    /** The typed value; null when unset. */
    public ConfValue value() throws NavuException {
        try {
            return schemas.toValue(schema, request("get_elem", pathTerm()));
        } catch (MaapiException e) {
            throw new NavuException(e.getMessage(), e);
        }
    }

    /** The value's text; null when unset. */
    public String valueAsString() throws NavuException {
        ConfValue v = value();
        return v == null ? null : v.toString();
    }

    /** Sets the value from its text. */
    public NavuLeaf set(String value) throws NavuException {
        request("set_elem", pathTerm(), new ConfEBinary(value));
        return this;
    }

    /** Sets the value; a ConfNoExists deletes it. */
    public NavuLeaf set(ConfValue value) throws NavuException {
        try {
            if (value instanceof ConfNoExists) {
                if (exists(path())) {
                    request("delete", pathTerm());
                }
                return this;
            }
            request("set_elem", pathTerm(), schemas.toTerm(schema, value));
            return this;
        } catch (MaapiException e) {
            throw new NavuException(e.getMessage(), e);
        }
    }

    public String getKeyPath() {
        return path();
    }

    /** The leaf's path and value, as a log line shows a leaf (the value left out if unread). */
    @Override
    public String toString() {
        try {
            return super.toString() + " = " + valueAsString();
        } catch (NavuException e) {
            return super.toString();
        }
    }
}
