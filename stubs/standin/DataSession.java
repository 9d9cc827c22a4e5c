/*
 * The host stand-in's side of one library socket after its handshake: a Maapi socket (client
 * type 1) or a Cdb socket (client type 2), served from the Store. Each request {Op, Args...} is
 * answered {ok, Result} or {error, Text}. Paths and values travel as text (binaries); a
 * leaf-list's value is a list of binaries; an unset value is the atom undefined.
 *
 * Maapi ops:
 *   {load_schemas}                              -> [SchemaText...]
 *   {wait_started}                              -> ok (the stand-in has started once it serves)
 *   {start_user_session, User, Addr, Context, [Group...], Proto} -> ok
 *   {end_user_session}                          -> ok (finishes the session's transactions)
 *   {authenticate, User, Password}              -> {true, <<>>} | {false, Reason}
 *   {start_trans, running|operational, Mode}    -> Th (Mode 1 read, 2 read-write; needs a
 *                                                  user session)
 *   {finish_trans, Th}                          -> ok (discards what was not applied)
 *   {apply_trans, Th}                           -> ok (the store applies it and fires the
 *                                                  subscriptions)
 *   {get_elem, Th, Path}                        -> Value | undefined
 *   {set_elem, Th, Path, Value}                 -> ok
 *   {create, Th, Path} / {delete, Th, Path}     -> ok
 *   {exists, Th, Path}                          -> true | false
 *   {keys, Th, ListPath}                        -> [[Key...]...] (entries in order)
 *   {funcall, Name, [Arg...]}                   -> Result (inc_notif_engine_boots -> Int)
 *   {templates}, {template_variables, Name}, {apply_template, Th, Name, Path, [{Var, Value}...],
 *   Shared}                                     -> [Name...], [Var...], ok (see DpHost, Templates)
 *   {attach, Th}                                -> ok (the transaction that a Dp callback runs
 *                                                  in, see DpHost, joins this session)
 *   {decrypt, Stored}                           -> ClearText (see decrypt below)
 * Cdb ops:
 *   {subscribe, running|operational, Prio, NsHash, Path} -> Point
 *   {subscribe_done}                            -> ok; from now on the host pushes
 *                                                  {notify, [Point...]} after an applied
 *                                                  transaction touches a point, the next one
 *                                                  only after sync
 *   {diff, Point}                               -> [{Op, Path, Old, New}...] the current
 *                                                  notification's changes under the point, in
 *                                                  tree order (Op MOP_CREATED, MOP_DELETED,
 *                                                  MOP_MODIFIED or MOP_VALUE_SET)
 *   {sync, DONE_PRIORITY|DONE_OPERATIONAL}      -> ok
 */
package standin;

import com.ralnetra.conf.ConfInternal;
import com.ralnetra.conf.ConfResponse;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEBoolean;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSession implements Runnable {
    static final int CDB = 2;

    private final Store store;
    private final Socket sock;
    private final int clientType;
    private String user;
    private final Map<Integer, Store.Trans> trans = new HashMap<>();
    private Store.Subscriber subscriber;
    /** What to do once the reply is written (a push may follow it). */
    private Runnable afterReply;

    public DataSession(Store store, Socket sock, int clientType) {
        this.store = store;
        this.sock = sock;
        this.clientType = clientType;
    }

    @Override
    public void run() {
        try {
            while (true) {
                ConfResponse req = ConfInternal.termRead(sock);
                ConfEObject reply;
                afterReply = null;
                if (req.error) {
                    reply = error(req.errorString);
                } else {
                    try {
                        reply = ok(handle(req.term));
                    } catch (MaapiException e) {
                        reply = error(e.getMessage());
                    } catch (RuntimeException e) {
                        reply = error("bad request " + req.term + ": " + e);
                    }
                }
                ConfInternal.termWrite(sock, reply);
                if (afterReply != null) {
                    afterReply.run();
                }
            }
        } catch (IOException e) {
            // the client closed its socket
        } finally {
            if (subscriber != null) {
                subscriber.close();
            }
            try {
                sock.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private ConfEObject handle(ConfEObject term) throws MaapiException {
        ConfETuple t = (ConfETuple) term;
        String op = ((ConfEAtom) t.elementAt(0)).atomValue();
        return clientType == CDB ? cdb(op, t) : maapi(op, t);
    }

    private ConfEObject maapi(String op, ConfETuple t) throws MaapiException {
        switch (op) {
            case "load_schemas": {
                List<ConfEObject> texts = new ArrayList<>();
                for (String s : store.schemaTexts()) {
                    texts.add(new ConfEBinary(s));
                }
                return new ConfEList(texts.toArray(new ConfEObject[0]));
            }
            case "wait_started":
                return new ConfEAtom("ok");
            case "start_user_session":
                user = text(t, 1);
                return new ConfEAtom("ok");
            case "end_user_session":
                user = null;
                trans.clear();
                return new ConfEAtom("ok");
            case "authenticate": {
                String why = store.authenticate(text(t, 1), text(t, 2));
                return new ConfETuple(new ConfEObject[]{new ConfEBoolean(why == null),
                        new ConfEBinary(why == null ? "" : why)});
            }
            case "start_trans": {
                if (user == null) {
                    throw new MaapiException("no user session");
                }
                String db = ((ConfEAtom) t.elementAt(1)).atomValue();
                if (!db.equals("running") && !db.equals("operational")) {
                    throw new MaapiException("no database " + db);
                }
                Store.Trans tr = store.startTrans(db.equals("operational"), num(t, 2) == 2);
                trans.put(tr.handle, tr);
                return new ConfEInt(tr.handle);
            }
            case "finish_trans":
                if (trans.remove(num(t, 1)) == null) {
                    throw new MaapiException("no transaction " + num(t, 1));
                }
                return new ConfEAtom("ok");
            case "apply_trans":
                store.apply(trans(t));
                return new ConfEAtom("ok");
            case "get_elem":
                return value(trans(t).get(text(t, 2)));
            case "set_elem": {
                ConfEObject v = t.elementAt(3);
                Object value;
                if (v instanceof ConfEList) {
                    List<String> vals = new ArrayList<>();
                    for (ConfEObject e : ((ConfEList) v).elements()) {
                        vals.add(((ConfEBinary) e).stringValue());
                    }
                    value = vals;
                } else {
                    value = ((ConfEBinary) v).stringValue();
                }
                trans(t).set(text(t, 2), value);
                return new ConfEAtom("ok");
            }
            case "create":
                trans(t).create(text(t, 2));
                return new ConfEAtom("ok");
            case "delete":
                trans(t).delete(text(t, 2));
                return new ConfEAtom("ok");
            case "exists":
                return new ConfEBoolean(trans(t).exists(text(t, 2)));
            case "keys": {
                List<ConfEObject> entries = new ArrayList<>();
                for (List<String> keys : trans(t).keys(text(t, 2))) {
                    entries.add(value(keys));
                }
                return new ConfEList(entries.toArray(new ConfEObject[0]));
            }
            case "funcall":
                if (text(t, 1).equals("inc_notif_engine_boots")) {
                    return new ConfELong(store.incNotifEngineBoots());
                }
                throw new MaapiException("no function " + text(t, 1));
            case "templates":
            case "template_variables":
                return DpHost.current.templateRequest(t, null);
            case "apply_template":
                return DpHost.current.templateRequest(t, trans(t));
            case "attach": {
                Store.Trans tr = DpHost.current.attach(num(t, 1));
                trans.put(tr.handle, tr);
                return new ConfEAtom("ok");
            }
            case "decrypt":
                return new ConfEBinary(decrypt(text(t, 1)));
            default:
                throw new MaapiException("unknown request " + op);
        }
    }

    private ConfEObject cdb(String op, ConfETuple t) throws MaapiException {
        switch (op) {
            case "subscribe": {
                if (subscriber == null) {
                    subscriber = store.newSubscriber(this::push);
                }
                boolean oper = ((ConfEAtom) t.elementAt(1)).atomValue().equals("operational");
                return new ConfEInt(subscriber.subscribe(oper, num(t, 3), text(t, 4)));
            }
            case "subscribe_done": {
                if (subscriber == null) {
                    throw new MaapiException("no subscriptions");
                }
                Store.Subscriber s = subscriber;
                s.done();
                afterReply = s::sync;
                return new ConfEAtom("ok");
            }
            case "diff": {
                if (subscriber == null) {
                    throw new MaapiException("no subscriptions");
                }
                List<ConfEObject> res = new ArrayList<>();
                for (Store.Change c : subscriber.diff(num(t, 1))) {
                    res.add(new ConfETuple(new ConfEObject[]{new ConfEAtom(c.op),
                            new ConfEBinary(c.path), value(c.oldValue), value(c.newValue)}));
                }
                return new ConfEList(res.toArray(new ConfEObject[0]));
            }
            case "sync": {
                if (subscriber == null) {
                    throw new MaapiException("no subscriptions");
                }
                Store.Subscriber s = subscriber;
                afterReply = s::sync;
                return new ConfEAtom("ok");
            }
            default:
                throw new MaapiException("unknown request " + op);
        }
    }

    private void push(List<Integer> points) throws IOException {
        ConfEObject[] p = new ConfEObject[points.size()];
        for (int i = 0; i < p.length; i++) {
            p[i] = new ConfEInt(points.get(i));
        }
        ConfInternal.termWrite(sock, new ConfETuple(new ConfEObject[]{new ConfEAtom("notify"),
                new ConfEList(p)}));
    }

    private Store.Trans trans(ConfETuple t) throws MaapiException {
        Store.Trans tr = trans.get(num(t, 1));
        if (tr == null) {
            throw new MaapiException("no transaction " + num(t, 1));
        }
        return tr;
    }

    @SuppressWarnings("unchecked")
    private static ConfEObject value(Object v) {
        if (v == null) {
            return new ConfEAtom("undefined");
        }
        if (v instanceof List) {
            List<String> l = (List<String>) v;
            ConfEObject[] e = new ConfEObject[l.size()];
            for (int i = 0; i < e.length; i++) {
                e[i] = new ConfEBinary(l.get(i));
            }
            return new ConfEList(e);
        }
        return new ConfEBinary((String) v);
    }

    /**
     * The clear text of a value that the stand-in stores encrypted: "$b64$" and the Base64 of
     * the clear text's UTF-8 bytes (a plain reversible encoding; the data hold it so written).
     */
    private static String decrypt(String stored) throws MaapiException {
        if (!stored.startsWith("$b64$")) {
            throw new MaapiException("not an encrypted value");
        }
        try {
            return new String(java.util.Base64.getDecoder().decode(stored.substring(5)),
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new MaapiException("bad encrypted value: " + e.getMessage());
        }
    }

    private static String text(ConfETuple t, int i) {
        return ((ConfEBinary) t.elementAt(i)).stringValue();
    }

    private static int num(ConfETuple t, int i) {
        return ((ConfELong) t.elementAt(i)).intValue();
    }

    private static ConfETuple ok(ConfEObject result) {
        return new ConfETuple(new ConfEObject[]{new ConfEAtom("ok"), result});
    }

    private static ConfETuple error(String text) {
        return new ConfETuple(new ConfEObject[]{new ConfEAtom("error"),
                new ConfEBinary(text == null ? "error" : text)});
    }
}
