/*
 * Stand-in for the host's client library: a list in the Navu tree; its entries come in the
 * order the host keeps them.
 */
package com.ralnetra.navu;

import com.ralnetra.conf.ConfKey;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.maapi.MaapiSchemas.Step;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NavuList extends NavuNode implements Iterable<NavuContainer> {

    NavuList(NavuContext ctx, MaapiSchemas schemas, CSNode list, List<Step> steps) {
        super(ctx, schemas, list, steps);
    }

    /** The entry with this key (the key values separated by spaces), or null. */
    public NavuListEntry elem(String key) throws NavuException {
        try {
            return elem(schema.getKeys().size() == 1 ? Collections.singletonList(key)
                    : MaapiSchemas.splitKeys(key));
        } catch (MaapiException e) {
            throw new NavuException(e.getMessage(), e);
        }
    }

    /** The entry with this key, or null. */
    public NavuListEntry elem(ConfKey key) throws NavuException {
        try {
            return elem(schemas.keyTexts(schema, key));
        } catch (MaapiException e) {
            throw new NavuException(e.getMessage(), e);
        }
    }

    private NavuListEntry elem(List<String> keys) throws NavuException {
        NavuListEntry e = entry(keys);
        return e.exists(e.path()) ? e : null;
    }

    private NavuListEntry entry(List<String> keys) throws NavuException {
        if (keys.size() != schema.getKeys().size()) {
            throw new NavuException("bad key " + keys + " for " + path());
        }
        List<Step> p = new ArrayList<>(steps.subList(0, steps.size() - 1));
        p.add(new Step(schema, keys));
        return new NavuListEntry(ctx, schemas, schema, p);
    }

    /** The entry with this key (one key value), created when missing. */
    public NavuListEntry safeCreate(String key) throws NavuException {
        NavuListEntry e = entry(Collections.singletonList(key));
        e.safeCreate();
        return e;
    }

    /** The entries, in order. */
    public List<NavuContainer> elements() throws NavuException {
        List<NavuContainer> res = new ArrayList<>();
        for (ConfEObject k : ((ConfEList) request("keys", pathTerm())).elements()) {
            List<String> keys = new ArrayList<>();
            for (ConfEObject v : ((ConfEList) k).elements()) {
                keys.add(((ConfEBinary) v).stringValue());
            }
            res.add(entry(keys));
        }
        return res;
    }

    @Override
    public Iterator<NavuContainer> iterator() {
        try {
            return elements().iterator();
        } catch (NavuException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public int size() throws NavuException {
        return ((ConfEList) request("keys", pathTerm())).arity();
    }

    public boolean isEmpty() throws NavuException {
        return size() == 0;
    }
}
