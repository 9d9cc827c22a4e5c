/*
 * The host stand-in's side of the library's Dp sockets (client type 3): it keeps the callbacks
 * that each Dp registers, and its console command
 *   service-create PATH
 * runs the create callback of the service at PATH (a list entry; its service point is the tag of
 * that list) in a read-write transaction, which it applies when the callback returns and drops
 * when the callback fails. It also serves the packages' templates (Templates) to the Maapi
 * sockets, and counts shared creates.
 *
 * The Dp socket after its handshake {connect, 3}:
 *   the library's requests, while it registers, each answered {ok, ok} or {error, Text}:
 *     {register_service, Daemon, ServicePoint, MountId | undefined}
 *         the Dp's create callback for the service point; a later registration of the same
 *         point (by any Dp) takes its place
 *     {register_done, Daemon}
 *         the registrations are done: from now on the host sends its calls, and the library
 *         sends nothing but their answers
 *   the host's calls, one at a time on a socket:
 *     {service_create, ServicePoint, Th, ServicePath}
 *         runs the create callback for the service at ServicePath in the host's read-write
 *         transaction Th; answered {ok, ok} when it returns, {error, Text} when it throws
 *   The callback works in Th over a Maapi socket (client type 1) of the library's own, which the
 *   Maapi request {attach, Th} joins to that transaction while the call runs.
 *   When a Dp socket closes (its package is unloaded, or the VM is gone), the service points it
 *   registered are unregistered.
 *
 * Shared creates: a template applied with Shared true (a Template made from a ServiceContext) in
 * a service-create's transaction counts, for each list entry on its paths, the services whose
 * create made it (a service's next create counts it anew). service-create prints the entries
 * that its service shares with other services.
 */
package standin;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfInternal;
import com.ralnetra.conf.ConfResponse;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiSchemas.Step;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class DpHost implements HostStandIn.Server, HostStandIn.Console {
    /** How long service-create waits for a callback's answer, in seconds. */
    private static final int CALL_TIMEOUT = 60;
    /** How long service-create waits for a Dp that has not finished registering, in seconds. */
    private static final int REGISTER_TIMEOUT = 10;
    /** Put in a Dp's replies when its socket closes. */
    private static final ConfEObject CLOSED = new ConfEAtom("closed");

    /** The one that the Maapi sockets (DataSession) use. */
    static volatile DpHost current;

    private final Store store;
    private final Templates templates;
    /** The registered service points and the Dp of each. */
    private final Map<String, Daemon> points = new ConcurrentHashMap<>();
    /** The transactions that service-create runs a callback in, by handle (Maapi attach). */
    private final Map<Integer, Store.Trans> running = new ConcurrentHashMap<>();
    /** By transaction handle: the list entries that its shared template applies wrote in. */
    private final Map<Integer, Set<String>> sharedInTrans = new ConcurrentHashMap<>();
    /** The shared list entries: each one's services. */
    private final Map<String, Set<String>> shared = new TreeMap<>();

    /** One Dp socket: its name, its registrations' end and the answers to the host's calls. */
    private static final class Daemon {
        final Socket sock;
        volatile String name = "?";
        final CountDownLatch done = new CountDownLatch(1);
        final BlockingQueue<ConfEObject> replies = new LinkedBlockingQueue<>();

        Daemon(Socket sock) {
            this.sock = sock;
        }

        /** Sends a call and waits for its answer. */
        synchronized ConfEObject call(ConfEObject req) throws MaapiException {
            replies.clear();
            try {
                ConfInternal.termWrite(sock, req);
                ConfEObject r = replies.poll(CALL_TIMEOUT, TimeUnit.SECONDS);
                if (r == null) {
                    throw new MaapiException("dp " + name + " gave no answer in " + CALL_TIMEOUT
                            + " s");
                }
                if (r != CLOSED) {
                    return r;
                }
            } catch (IOException | InterruptedException e) {
                // closed
            }
            throw new MaapiException("dp " + name + " closed its socket; its service points are"
                    + " unregistered");
        }
    }

    DpHost(HostStandIn host) {
        this.store = host.store;
        this.templates = new Templates(host);
        current = this;
    }

    // ---- the Dp sockets ------------------------------------------------------------------

    @Override
    public void serve(Socket s) throws Exception {
        Daemon d = new Daemon(s);
        try {
            while (true) {
                ConfResponse r = ConfInternal.termRead(s);
                if (d.done.getCount() == 0) {
                    d.replies.add(r.error ? error(r.errorString) : r.term);
                    continue;
                }
                ConfEObject reply;
                try {
                    reply = HostStandIn.ok(register(d, (ConfETuple) r.term));
                } catch (MaapiException | RuntimeException e) {
                    reply = error("bad request " + r.term + ": " + e.getMessage());
                }
                ConfInternal.termWrite(s, reply);
            }
        } catch (IOException e) {
            // the Dp closed its socket
        } finally {
            List<String> gone = new ArrayList<>();
            points.entrySet().removeIf(e -> e.getValue() == d && gone.add(e.getKey()));
            d.replies.add(CLOSED);
            s.close();
            if (!gone.isEmpty()) {
                System.out.println("dp " + d.name + " closed: service points " + gone
                        + " unregistered");
            }
        }
    }

    private ConfEObject register(Daemon d, ConfETuple t) throws MaapiException {
        String op = ((ConfEAtom) t.elementAt(0)).atomValue();
        d.name = text(t, 1);
        switch (op) {
            case "register_service": {
                String point = text(t, 2);
                points.put(point, d);
                String mountId = t.elementAt(3) instanceof ConfEBinary ? text(t, 3) : null;
                System.out.println("dp " + d.name + " registered service point " + point
                        + (mountId == null ? "" : " (mount id " + mountId + ")"));
                return new ConfEAtom("ok");
            }
            case "register_done":
                d.done.countDown();
                return new ConfEAtom("ok");
            default:
                throw new MaapiException("unknown request " + op);
        }
    }

    // ---- service-create --------------------------------------------------------------------

    @Override
    public String command(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        if (!w[0].equals("service-create")) {
            return null;
        }
        if (w.length < 2) {
            return "error: service-create PATH";
        }
        MaapiSchemas schemas = MaapiSchemas.parse(store.schemaTexts());
        List<Step> steps = schemas.resolve(w[1].trim(), 0);
        Step last = steps.isEmpty() ? null : steps.get(steps.size() - 1);
        if (last == null || last.keys == null) {
            return "error: " + w[1].trim() + " is not a list entry";
        }
        String path = MaapiSchemas.format(steps);
        String point = last.node.getTag();
        Store.Trans t = store.startTrans(false, true);
        if (!t.exists(path)) {
            return "error: no service " + path;
        }
        Daemon d = points.get(point);
        if (d == null) {
            return "error: no create callback registered for service point " + point;
        }
        if (!d.done.await(REGISTER_TIMEOUT, TimeUnit.SECONDS)) {
            return "error: dp " + d.name + " has not finished registering";
        }
        running.put(t.handle, t);
        try {
            ConfEObject reply = d.call(new ConfETuple(new ConfEObject[]{
                    new ConfEAtom("service_create"), new ConfEBinary(point),
                    new ConfEInt(t.handle), new ConfEBinary(path)}));
            try {
                ConfInternal.checkReply(reply);
            } catch (ConfException e) {
                return "error: the create callback of " + path + " failed, nothing applied: "
                        + e.getMessage();
            }
            store.apply(t);
            List<String> others = countShared(schemas, path,
                    sharedInTrans.getOrDefault(t.handle, Collections.emptySet()));
            return others.isEmpty() ? "ok" : "ok; shared with other services: "
                    + String.join(", ", others);
        } catch (MaapiException e) {
            return "error: " + e.getMessage();
        } finally {
            running.remove(t.handle);
            sharedInTrans.remove(t.handle);
        }
    }

    /**
     * Counts the service for the entries that its create's shared template applies wrote in
     * (and no longer for the others); returns those shared with other services, with their
     * counts.
     */
    private List<String> countShared(MaapiSchemas schemas, String service, Set<String> entries)
            throws MaapiException {
        List<String> res = new ArrayList<>();
        synchronized (shared) {
            for (Set<String> services : shared.values()) {
                services.remove(service);
            }
            for (String e : entries) {
                String entry = MaapiSchemas.format(schemas.resolve(e, 0));
                shared.computeIfAbsent(entry, k -> new TreeSet<>()).add(service);
            }
            shared.values().removeIf(Set::isEmpty);
            for (Map.Entry<String, Set<String>> e : shared.entrySet()) {
                if (e.getValue().contains(service) && e.getValue().size() > 1) {
                    res.add(e.getKey() + " (" + e.getValue().size() + " services)");
                }
            }
        }
        return res;
    }

    // ---- for the Maapi sockets (DataSession) --------------------------------------------------

    /** The transaction that a callback of service-create runs in ({attach, Th}). */
    Store.Trans attach(int th) throws MaapiException {
        Store.Trans t = running.get(th);
        if (t == null) {
            throw new MaapiException("no callback runs in transaction " + th);
        }
        return t;
    }

    /**
     * The template requests: {templates} -> [Name...], {template_variables, Name} -> [Var...],
     * {apply_template, Th, Name, RootPath, [{Var, Value}...], Shared} -> ok in transaction t.
     */
    ConfEObject templateRequest(ConfETuple t, Store.Trans trans) throws MaapiException {
        switch (((ConfEAtom) t.elementAt(0)).atomValue()) {
            case "templates":
                return texts(templates.names());
            case "template_variables":
                return texts(templates.variables(text(t, 1)));
            default: {
                Map<String, String> vars = new LinkedHashMap<>();
                for (ConfEObject v : ((ConfEList) t.elementAt(4)).elements()) {
                    ConfETuple nv = (ConfETuple) v;
                    vars.put(text(nv, 0), text(nv, 1));
                }
                List<String> entries = templates.apply(trans, text(t, 2), text(t, 3), vars);
                if (((ConfEAtom) t.elementAt(5)).atomValue().equals("true")
                        && running.containsKey(trans.handle)) {
                    sharedInTrans.computeIfAbsent(trans.handle,
                            k -> Collections.synchronizedSet(new TreeSet<>())).addAll(entries);
                }
                return new ConfEAtom("ok");
            }
        }
    }

    private static ConfEList texts(Collection<String> l) {
        List<ConfEObject> res = new ArrayList<>();
        for (String s : l) {
            res.add(new ConfEBinary(s));
        }
        return new ConfEList(res.toArray(new ConfEObject[0]));
    }

    private static String text(ConfETuple t, int i) {
        return ((ConfEBinary) t.elementAt(i)).stringValue();
    }

    private static ConfETuple error(String text) {
        return new ConfETuple(new ConfEObject[]{new ConfEAtom("error"),
                new ConfEBinary(text == null ? "error" : text)});
    }
}
