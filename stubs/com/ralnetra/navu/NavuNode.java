/*
 * Stand-in for the host's client library: a node of the Navu tree, which walks the host's data
 * by the schema: a node is its schema node and its data path; reads and writes go to the host in
 * the context's transaction.
 */
package com.ralnetra.navu;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.maapi.MaapiSchemas.Step;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEObject;

import java.util.ArrayList;
import java.util.List;

public abstract class NavuNode {
    final NavuContext ctx;
    final MaapiSchemas schemas;
    /** The schema node; the schema's root for the root container. */
    final CSNode schema;
    /** The data path, root first; empty for the root container. */
    final List<Step> steps;

    NavuNode(NavuContext ctx, MaapiSchemas schemas, CSNode schema, List<Step> steps) {
        this.ctx = ctx;
        this.schemas = schemas;
        this.schema = schema;
        this.steps = steps;
    }

    public NavuContainer container(String name) throws NavuException {
        CSNode c = child(name, CSNode.Kind.CONTAINER);
        return new NavuContainer(ctx, schemas, c, with(c), 0);
    }

    public NavuLeaf leaf(String name) throws NavuException {
        CSNode c = child(name, CSNode.Kind.LEAF);
        return new NavuLeaf(ctx, schemas, c, with(c));
    }

    public NavuContext context() {
        return ctx;
    }

    public ConfPath getConfPath() throws ConfException {
        return new ConfPath(path());
    }

    public String getName() {
        return schema.getTag();
    }

    public NavuNodeInfo getInfo() {
        return new NavuNodeInfo(this instanceof NavuListEntry);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + path() + "]";
    }

    /** The data path's text. */
    String path() {
        return MaapiSchemas.format(steps);
    }

    ConfEBinary pathTerm() {
        return new ConfEBinary(path());
    }

    /** The data path of a child node (not a list entry). */
    List<Step> with(CSNode node) {
        List<Step> p = new ArrayList<>(steps);
        p.add(new Step(node, null));
        return p;
    }

    /** The data child named name ("tag" or "prefix:tag") of the given kind. */
    CSNode child(String name, CSNode.Kind kind) throws NavuException {
        String tag = name.substring(name.indexOf(':') + 1);
        for (CSNode c : children()) {
            if (c.getTag().equals(tag) && (tag.equals(name)
                    || name.startsWith(c.getNamespace().prefix() + ":"))) {
                return checkKind(c, kind);
            }
        }
        throw new NoSuchNavuNodeException("No such node " + name + " in " + path());
    }

    /** The data child with this tag hash, of the given kind. */
    CSNode child(int tagHash, CSNode.Kind kind) throws NavuException {
        for (CSNode c : children()) {
            if (c.getTagHash() == tagHash) {
                return checkKind(c, kind);
            }
        }
        throw new NoSuchNavuNodeException("No node with tag hash " + tagHash + " in " + path());
    }

    private CSNode checkKind(CSNode c, CSNode.Kind kind) throws NavuException {
        if (c.getKind() != kind && !(kind == CSNode.Kind.LEAF
                && c.getKind() == CSNode.Kind.LEAF_LIST)) {
            throw new NavuException(c.getTag() + " in " + path() + " is not a "
                    + kind.name().toLowerCase());
        }
        return c;
    }

    /** The data children that can be walked to from here. */
    List<CSNode> children() throws NavuException {
        if (!(this instanceof NavuContainer)) {
            throw new NavuException(path() + " has no child nodes");
        }
        return schema.getDataChildren();
    }

    /** Whether there are data at a path in the context's transaction. */
    boolean exists(String path) throws NavuException {
        return ((ConfEAtom) request("exists", new ConfEBinary(path))).atomValue().equals("true");
    }

    ConfEObject request(String op, ConfEObject... args) throws NavuException {
        return ctx.request(op, args);
    }
}
