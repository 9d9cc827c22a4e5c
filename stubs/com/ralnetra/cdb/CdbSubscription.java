/*
 * Stand-in for the host's client library: the subscriptions of one Cdb connection. Each
 * subscribe gives a point; after subscribeDone the host pushes {notify, [Point...]} after each
 * applied transaction that touched a point's path, one at a time: the next comes only after
 * sync. diffIterate gets that notification's changes under a point from the host and calls the
 * iterator for each, typed by the schemas that Maapi loaded.
 */
package com.ralnetra.cdb;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfInternal;
import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfResponse;
import com.ralnetra.conf.DiffIterateOperFlag;
import com.ralnetra.conf.DiffIterateResultFlag;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

public class CdbSubscription {
    private final Cdb cdb;

    CdbSubscription(Cdb cdb) {
        this.cdb = cdb;
    }

    /** Subscribes to changes at or below path (keys left out match every entry). */
    public int subscribe(CdbSubscriptionType type, int priority, ConfNamespace ns, String path)
            throws IOException, ConfException {
        ConfEObject point = ConfInternal.request(cdb.getSocket(), "subscribe",
                new ConfEAtom(type == CdbSubscriptionType.SUB_OPERATIONAL ? "operational"
                        : "running"),
                new ConfEInt(priority), new ConfEInt(ns.hash()), new ConfEBinary(path));
        return ((ConfELong) point).intValue();
    }

    /** A subscription on running data; the path may be a format for args. */
    public int subscribe(int priority, ConfNamespace ns, String path, Object... args)
            throws IOException, ConfException {
        String p = args != null && args.length > 0 ? String.format(path, args) : path;
        return subscribe(CdbSubscriptionType.SUB_RUNNING, priority, ns, p);
    }

    /** Ends the subscribing; notifications come from now on. */
    public void subscribeDone() throws IOException, ConfException {
        ConfInternal.request(cdb.getSocket(), "subscribe_done");
    }

    /** Waits for the next notification and returns its points; fails when the socket closes. */
    public int[] read() throws IOException, ConfException {
        ConfResponse res = ConfInternal.termRead(cdb.getSocket());
        if (res.error) {
            throw new ConfException(res.errorString);
        }
        if (!(res.term instanceof ConfETuple) || ((ConfETuple) res.term).arity() != 2
                || !((ConfETuple) res.term).elementAt(0).equals(new ConfEAtom("notify"))) {
            throw new ConfException("Unexpected notification: " + res.term);
        }
        ConfEObject[] points = ((ConfEList) ((ConfETuple) res.term).elementAt(1)).elements();
        int[] res2 = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            res2[i] = ((ConfELong) points[i]).intValue();
        }
        return res2;
    }

    /**
     * Calls iter for each change of the current notification under the point's path, in tree
     * order; what is below a created or modified node is visited only when iter returned
     * ITER_RECURSE for it.
     */
    public void diffIterate(int point, CdbDiffIterate iter) throws IOException, ConfException {
        MaapiSchemas schemas = Maapi.getSchemas();
        if (schemas == null) {
            // a program that has loaded no schemas (a subscriber run on its own): they are
            // loaded over a Maapi connection of their own to the same host
            try (Socket s = new Socket(cdb.getSocket().getInetAddress(),
                    cdb.getSocket().getPort())) {
                schemas = new Maapi(s).loadSchemas();
            }
        }
        ConfEObject[] changes = ((ConfEList) ConfInternal.request(cdb.getSocket(), "diff",
                new ConfEInt(point))).elements();
        String skip = null;
        for (ConfEObject c : changes) {
            ConfETuple t = (ConfETuple) c;
            DiffIterateOperFlag op =
                    DiffIterateOperFlag.valueOf(((ConfEAtom) t.elementAt(0)).atomValue());
            String path = ((ConfEBinary) t.elementAt(1)).stringValue();
            if (skip != null && path.startsWith(skip)) {
                continue;
            }
            skip = null;
            List<MaapiSchemas.Step> steps = schemas.resolve(path, 0);
            MaapiSchemas.CSNode node = steps.get(steps.size() - 1).node;
            boolean leaf = node.getKind() == MaapiSchemas.CSNode.Kind.LEAF
                    || node.getKind() == MaapiSchemas.CSNode.Kind.LEAF_LIST;
            ConfObject oldValue = leaf ? schemas.toValue(node, t.elementAt(2)) : null;
            ConfObject newValue = leaf ? schemas.toValue(node, t.elementAt(3)) : null;
            DiffIterateResultFlag r = iter.iterate(schemas.toKeyPath(steps), op, oldValue,
                    newValue, null);
            if (!leaf && r != DiffIterateResultFlag.ITER_RECURSE) {
                skip = path + "/";
            }
        }
    }

    /** Acknowledges the current notification; the host may then push the next. */
    public void sync(CdbSubscriptionSyncType type) throws IOException, ConfException {
        ConfInternal.request(cdb.getSocket(), "sync", new ConfEAtom(type.name()));
    }
}
