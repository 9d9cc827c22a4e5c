/*
 * Stand-in for the host's client library: a container in the Navu tree (or, as NavuListEntry, a
 * list entry). new NavuContainer(context) is the root, whose container(nsHash) holds the top
 * nodes of one namespace.
 */
package com.ralnetra.navu;

import com.ralnetra.conf.ConfNoExists;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamLeaf;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.maapi.MaapiSchemas.Step;
import com.ralnetra.proto.ConfEBinary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NavuContainer extends NavuNode {
    /** For the root's container(nsHash): the namespace whose top nodes it holds; else 0. */
    private final int nsHash;

    /** The root of the data, in the context's transaction. */
    public NavuContainer(NavuContext ctx) throws NavuException {
        this(ctx, ctx.schemas(), null, new ArrayList<>(), 0);
    }

    NavuContainer(NavuContext ctx, MaapiSchemas schemas, CSNode schema, List<Step> steps,
                  int nsHash) {
        super(ctx, schemas, schema != null ? schema : schemas.getRoot(), steps);
        this.nsHash = nsHash;
    }

    @Override
    List<CSNode> children() {
        List<CSNode> all = schema.getDataChildren();
        if (nsHash == 0) {
            return all;
        }
        List<CSNode> tops = new ArrayList<>();
        for (CSNode c : all) {
            if (c.getNSHash() == nsHash) {
                tops.add(c);
            }
        }
        return tops;
    }

    /** A child container by tag hash; on the root, the top of the namespace with this hash. */
    public NavuContainer container(int hash) throws NavuException {
        if (steps.isEmpty() && nsHash == 0) {
            for (CSNode top : children()) {
                if (top.getNSHash() == hash) {
                    return new NavuContainer(ctx, schemas, schema, steps, hash);
                }
            }
        }
        CSNode c = child(hash, CSNode.Kind.CONTAINER);
        return new NavuContainer(ctx, schemas, c, with(c), 0);
    }

    public NavuLeaf leaf(int hash) throws NavuException {
        CSNode c = child(hash, CSNode.Kind.LEAF);
        return new NavuLeaf(ctx, schemas, c, with(c));
    }

    public NavuList list(int hash) throws NavuException {
        CSNode c = child(hash, CSNode.Kind.LIST);
        return new NavuList(ctx, schemas, c, with(c));
    }

    public NavuList list(String name) throws NavuException {
        CSNode c = child(name, CSNode.Kind.LIST);
        return new NavuList(ctx, schemas, c, with(c));
    }

    /** Makes sure that this node exists: a list entry is created (a container always exists). */
    public NavuContainer safeCreate() throws NavuException {
        if (!steps.isEmpty() && steps.get(steps.size() - 1).keys != null) {
            request("create", pathTerm());
        }
        return this;
    }

    public String getKeyPath() {
        return path();
    }

    /** The child nodes by name, in schema order. */
    public Set<Map.Entry<String, NavuNode>> entrySet() {
        Map<String, NavuNode> m = new LinkedHashMap<>();
        for (CSNode c : children()) {
            m.put(c.getTag(), node(c));
        }
        return m.entrySet();
    }

    private NavuNode node(CSNode c) {
        switch (c.getKind()) {
            case LIST:
                return new NavuList(ctx, schemas, c, with(c));
            case LEAF:
            case LEAF_LIST:
                return new NavuLeaf(ctx, schemas, c, with(c));
            default:
                return new NavuContainer(ctx, schemas, c, with(c), 0);
        }
    }

    /**
     * The nodes of the choice's selected case (the case that some data is in), in schema order;
     * empty when no case is selected.
     */
    public List<NavuNode> getSelectCaseAsNavuNode(String choice) throws NavuException {
        CSNode ch = findChoice(schema, choice);
        if (ch == null) {
            throw new NoSuchNavuNodeException("No choice " + choice + " in " + path());
        }
        for (CSNode cs : ch.getChildren()) {
            List<NavuNode> nodes = new ArrayList<>();
            boolean selected = false;
            for (CSNode c : cs.getDataChildren()) {
                NavuNode n = node(c);
                nodes.add(n);
                selected |= exists(n.path());
            }
            if (selected) {
                return nodes;
            }
        }
        return Collections.emptyList();
    }

    private static CSNode findChoice(CSNode n, String name) {
        for (CSNode c : n.getChildren()) {
            if (c.getKind() == CSNode.Kind.CHOICE && c.getTag().equals(name)) {
                return c;
            }
            if (c.getKind() == CSNode.Kind.CHOICE || c.getKind() == CSNode.Kind.CASE) {
                CSNode f = findChoice(c, name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Reads the leaves that params name (ConfXMLParamLeaf or ConfXMLParamValue, in containers
     * opened by Start and closed by Stop); returns the params with each leaf's value as a
     * ConfXMLParamValue, its value null when unset.
     */
    public ConfXMLParam[] getValues(ConfXMLParam[] params) throws NavuException {
        ConfXMLParam[] res = new ConfXMLParam[params.length];
        List<NavuContainer> stack = new ArrayList<>();
        NavuContainer cur = this;
        for (int i = 0; i < params.length; i++) {
            ConfXMLParam p = params[i];
            res[i] = p;
            if (p instanceof ConfXMLParamStart) {
                stack.add(cur);
                cur = cur.container(p.getTagHash());
            } else if (p instanceof ConfXMLParamStop) {
                if (stack.isEmpty()) {
                    throw new NavuException("getValues: unbalanced stop " + p);
                }
                cur = stack.remove(stack.size() - 1);
            } else if (p instanceof ConfXMLParamLeaf || p instanceof ConfXMLParamValue) {
                res[i] = new ConfXMLParamValue(p.getNSHash(), p.getTagHash(),
                        cur.leaf(p.getTagHash()).value());
            }
        }
        return res;
    }

    /**
     * Writes a tree of values below this container: Start and Stop around a container or list
     * entry (an entry, created when missing, is named by its key leaves among its values),
     * ConfXMLParamValue for a leaf; a ConfNoExists value deletes the leaf.
     */
    public void setValues(ConfXMLParam[] params) throws NavuException {
        Frame top = new Frame(schema);
        List<Frame> stack = new ArrayList<>();
        Frame cur = top;
        for (ConfXMLParam p : params) {
            if (p instanceof ConfXMLParamStart) {
                CSNode c = childOf(cur.node, p.getTagHash());
                if (c.getKind() != CSNode.Kind.CONTAINER && c.getKind() != CSNode.Kind.LIST) {
                    throw new NavuException("setValues: " + c.getTag() + " is not a container"
                            + " nor a list");
                }
                Frame f = new Frame(c);
                cur.kids.add(f);
                stack.add(cur);
                cur = f;
            } else if (p instanceof ConfXMLParamStop) {
                if (stack.isEmpty() || childOf(stack.get(stack.size() - 1).node,
                        p.getTagHash()) != cur.node) {
                    throw new NavuException("setValues: unbalanced stop " + p);
                }
                cur = stack.remove(stack.size() - 1);
            } else if (p instanceof ConfXMLParamValue) {
                CSNode c = childOf(cur.node, p.getTagHash());
                if (c.getKind() != CSNode.Kind.LEAF && c.getKind() != CSNode.Kind.LEAF_LIST) {
                    throw new NavuException("setValues: " + c.getTag() + " is not a leaf");
                }
                cur.values.put(c, p.getValue());
            } else {
                throw new NavuException("setValues: cannot write " + p);
            }
        }
        if (!stack.isEmpty()) {
            throw new NavuException("setValues: " + cur.node.getTag() + " is not stopped");
        }
        write(top, new ArrayList<>(steps), true);
    }

    /** A container or list entry of a setValues tree, with its leaf values and inner nodes. */
    private static final class Frame {
        final CSNode node;
        final Map<CSNode, ConfObject> values = new LinkedHashMap<>();
        final List<Frame> kids = new ArrayList<>();

        Frame(CSNode node) {
            this.node = node;
        }
    }

    private CSNode childOf(CSNode n, int tagHash) throws NavuException {
        CSNode c = n.getChild(tagHash);
        if (c == null) {
            throw new NoSuchNavuNodeException("No node with tag hash " + tagHash + " in "
                    + n.getTag());
        }
        return c;
    }

    private void write(Frame f, List<Step> at, boolean top) throws NavuException {
        try {
            List<String> keys = f.node.getKind() == CSNode.Kind.LIST ? f.node.getKeys()
                    : Collections.emptyList();
            if (!top && f.node.getKind() == CSNode.Kind.LIST) {
                List<String> kv = new ArrayList<>();
                for (String k : keys) {
                    ConfObject v = f.values.get(f.node.getChild(k));
                    if (v == null || v instanceof ConfNoExists) {
                        throw new NavuException("setValues: no key " + k + " for "
                                + f.node.getTag());
                    }
                    kv.add(((ConfEBinary) schemas.toTerm(f.node.getChild(k), v)).stringValue());
                }
                at.add(new Step(f.node, kv));
                request("create", new ConfEBinary(MaapiSchemas.format(at)));
            } else if (!top) {
                at.add(new Step(f.node, null));
            }
            for (Map.Entry<CSNode, ConfObject> e : f.values.entrySet()) {
                if (keys.contains(e.getKey().getTag())) {
                    continue;
                }
                List<Step> lp = new ArrayList<>(at);
                lp.add(new Step(e.getKey(), null));
                ConfEBinary path = new ConfEBinary(MaapiSchemas.format(lp));
                ConfObject v = e.getValue();
                if (v == null || v instanceof ConfNoExists) {
                    if (exists(path.stringValue())) {
                        request("delete", path);
                    }
                } else {
                    request("set_elem", path, schemas.toTerm(e.getKey(), v));
                }
            }
            for (Frame k : f.kids) {
                write(k, new ArrayList<>(at), false);
            }
        } catch (MaapiException e) {
            throw new NavuException(e.getMessage(), e);
        }
    }
}
