/*
 * Stand-in for the host's client library: an entry of a list in the Navu tree.
 */
package com.ralnetra.navu;

import com.ralnetra.conf.ConfKey;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.maapi.MaapiSchemas.Step;

import java.util.List;

public class NavuListEntry extends NavuContainer {

    NavuListEntry(NavuContext ctx, MaapiSchemas schemas, CSNode list, List<Step> steps) {
        super(ctx, schemas, list, steps, 0);
    }

    /** The entry's key, its values typed by the key leaves. */
    public ConfKey getKey() throws NavuException {
        try {
            return schemas.toKey(schema, steps.get(steps.size() - 1).keys);
        } catch (MaapiException e) {
            throw new NavuException(e.getMessage(), e);
        }
    }
}
