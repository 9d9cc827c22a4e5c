/*
 * Stand-in for the host's client library: the Navu node of a keypath (leaf first, ConfTag and
 * ConfKey elements), as a diff iteration gives it.
 */
package com.ralnetra.navu;

import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.maapi.MaapiSchemas.Step;

import java.util.ArrayList;
import java.util.List;

public class KeyPath2NavuNode {

    /** The node in the context's transaction; null when a list entry on the path is gone. */
    public static NavuNode getNode(ConfObject[] kp, NavuContext ctx) throws NavuException {
        MaapiSchemas schemas = ctx.schemas();
        List<Step> steps = new ArrayList<>();
        CSNode cur = schemas.getRoot();
        try {
            for (int i = kp.length - 1; i >= 0; i--) {
                if (kp[i] instanceof ConfKey) {
                    Step last = steps.isEmpty() ? null : steps.get(steps.size() - 1);
                    if (last == null || last.keys != null
                            || last.node.getKind() != CSNode.Kind.LIST) {
                        throw new NavuException("bad keypath: a key not after a list");
                    }
                    steps.set(steps.size() - 1,
                            new Step(last.node, schemas.keyTexts(last.node, (ConfKey) kp[i])));
                } else {
                    cur = cur.getChild(((ConfTag) kp[i]).getTagHash());
                    if (cur == null) {
                        throw new NoSuchNavuNodeException("no node " + kp[i] + " in the schema");
                    }
                    steps.add(new Step(cur, null));
                }
            }
        } catch (MaapiException e) {
            throw new NavuException(e.getMessage(), e);
        }
        if (steps.isEmpty()) {
            return new NavuContainer(ctx);
        }
        Step last = steps.get(steps.size() - 1);
        NavuNode node;
        switch (last.node.getKind()) {
            case LEAF:
            case LEAF_LIST:
                node = new NavuLeaf(ctx, schemas, last.node, steps);
                break;
            case LIST:
                node = last.keys != null ? new NavuListEntry(ctx, schemas, last.node, steps)
                        : new NavuList(ctx, schemas, last.node, steps);
                break;
            default:
                node = new NavuContainer(ctx, schemas, last.node, steps, 0);
        }
        for (int i = steps.size() - 1; i >= 0; i--) {
            if (steps.get(i).keys != null) {
                List<Step> entry = new ArrayList<>(steps.subList(0, i + 1));
                NavuContainer e = new NavuListEntry(ctx, schemas, entry.get(i).node, entry);
                return e.exists(e.path()) ? node : null;
            }
        }
        return node;
    }
}
