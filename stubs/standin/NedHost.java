/*
 * The host stand-in's side of the NED protocol (the term shapes of NedMux, NedWorker, NedCmd):
 * the VM's NED mux socket (client type 19), whose {init, [{Type, NedId}...]} names the NEDs
 * that the VM has (a DONE_LOADING reply's {add_neds, [...]} names those that add-packages
 * adds), and its worker sockets (client type 20), each of which starts with
 * {ned_new_thread_response, Wid}. Commands go to the mux socket, each worker answers on its own.
 *
 * Console commands, each on a new worker that is stopped ({ned_stop_thread, Wid}) at the end:
 *   sync-from DEVICE   connect, show, get_trans_id, close. A CLI NED's show prints the device's
 *                      config; a generic NED's show writes it under the device's config in the
 *                      data (emptied first), which is then printed.
 *   push DEVICE FILE   connect, is_alive, prepare (the file's lines; for a generic NED a line
 *                      "X" is a created config/line{X}, "no X" a deleted one), commit, persist,
 *                      get_trans_id, close. When prepare fails: abort, with the lines undone in
 *                      the reverse order ("X" becomes "no X" and the other way round).
 *   revert DEVICE FILE as push up to commit, then revert with the lines undone (as for abort)
 *                      in place of persist, as when another device of the transaction failed.
 *   dry-run DEVICE FILE connect, prepare_dry of the file's lines, close: a CLI NED answers the
 *                      text it would send, a generic NED may answer unsupported.
 *   action DEVICE NAME [ARG...]  connect, command NAME with each ARG the value of a parameter
 *                      PREFIX:args (PREFIX: the NED id's), close; prints the reply's parameters.
 * get_trans_id is left out when the connect's transaction id mode is none. Each step prints
 * what came back; a connect error ends with the worker stopped.
 *
 * The device comes from the data, /ncs:devices/device{DEVICE}: address (IPv4), port,
 * remote-name, remote-password, device-type/cli/ned-id with device-type/cli/protocol (ssh or
 * telnet) or device-type/generic/ned-id, ssh/host-key-verification and
 * ssh/host-key{ALGORITHM}/key-data (the key's Base64, as the device stand-in prints it).
 */
package standin;

import com.ralnetra.conf.ConfInternal;
import com.ralnetra.conf.ConfIPv4;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.maapi.MaapiSchemas;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class NedHost implements HostStandIn.Console {
    static final int MUX = 19;
    static final int WORKER = 20;
    /** The timeouts that a connect gives the NED, in milliseconds. */
    private static final int CONNECT_MS = 10000;
    private static final int READ_MS = 20000;
    /** How long the stand-in waits for a new worker or a reply. */
    private static final int WAIT_MS = 60000;
    /** The local user of a generic connect, and the user session id of every command. */
    private static final String LOCAL_USER = "admin";
    private static final int USID = 1;

    private final Store store;
    /** The NEDs of the mux's init and of add_neds: NED id -> cli | generic. */
    private final Map<String, String> neds = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile Socket mux;
    private final BlockingQueue<Worker> newWorkers = new LinkedBlockingQueue<>();
    private int transHandle;

    NedHost(Store store) {
        this.store = store;
    }

    /** The mux socket: its init, then it stays open until the VM's NedMux stops. */
    void mux(Socket s) throws IOException {
        ConfETuple init = (ConfETuple) ConfInternal.termRead(s).term;
        List<String> names = new ArrayList<>();
        synchronized (neds) {
            neds.clear();
            for (ConfEObject o : ((ConfEList) init.elementAt(1)).elements()) {
                ConfETuple ned = (ConfETuple) o;
                String id = ((ConfEAtom) ned.elementAt(1)).atomValue();
                String type = ((ConfEAtom) ned.elementAt(0)).atomValue();
                neds.put(id, type);
                names.add(id + " (" + type + ")");
            }
        }
        mux = s;
        System.out.println("NED mux: init " + names);
        try {
            while (true) {
                ConfInternal.termRead(s);
            }
        } catch (IOException e) {
            if (mux == s) {
                mux = null;
                neds.clear();
                System.out.println("NED mux: closed");
            }
        }
    }

    /** The NEDs of a DONE_LOADING reply after add-packages: {add_neds, [{Type, NedId}...]}. */
    void addNeds(ConfETuple doneLoading) {
        ConfEObject r = doneLoading.elementAt(2);
        if (r instanceof ConfETuple && atom(((ConfETuple) r).elementAt(0)).equals("add_neds")) {
            for (ConfEObject o : ((ConfEList) ((ConfETuple) r).elementAt(1)).elements()) {
                ConfETuple ned = (ConfETuple) o;
                neds.put(atom(ned.elementAt(1)), atom(ned.elementAt(0)));
            }
        }
    }

    /** A worker socket: its first term names the worker. */
    void worker(Socket s) throws IOException {
        ConfETuple hello = (ConfETuple) ConfInternal.termRead(s).term;
        newWorkers.add(new Worker(((ConfELong) hello.elementAt(1)).intValue(), s));
    }

    @Override
    public String command(String line) throws Exception {
        String[] w = line.split("\\s+");
        if (w[0].equals("sync-from") && w.length == 2) {
            return syncFrom(device(w[1]));
        }
        if (w[0].equals("push") && w.length == 3) {
            return push(device(w[1]), fileLines(w[2]), false);
        }
        if (w[0].equals("revert") && w.length == 3) {
            return push(device(w[1]), fileLines(w[2]), true);
        }
        if (w[0].equals("dry-run") && w.length == 3) {
            return dryRun(device(w[1]), fileLines(w[2]));
        }
        if (w[0].equals("action") && w.length >= 3) {
            List<String> args = MaapiSchemas.splitKeys(line);
            return action(device(w[1]), w[2], args.subList(3, args.size()));
        }
        if (w[0].matches("sync-from|push|revert|dry-run|action")) {
            return "error: sync-from DEVICE, push DEVICE FILE, revert DEVICE FILE, dry-run DEVICE"
                    + " FILE, action DEVICE NAME [ARG...]";
        }
        return null;
    }

    /** A file's lines, trimmed, without the empty ones. */
    private static List<String> fileLines(String file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String l : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (!l.trim().isEmpty()) {
                lines.add(l.trim());
            }
        }
        return lines;
    }

    // ---- the devices ----------------------------------------------------------------------

    /** A device as the data have it. */
    private static final class Device {
        String name;
        String path;
        String nedId;
        boolean generic;
        String protocol;
        String address;
        int port;
        String user;
        String password;
        String verify;
        final List<ConfEObject> hostKeys = new ArrayList<>();
    }

    private Device device(String name) throws Exception {
        Store.Trans t = store.startTrans(false, false);
        Device d = new Device();
        d.name = name;
        d.path = "/ncs:devices/device{" + MaapiSchemas.quote(name) + "}";
        if (!t.exists(d.path)) {
            throw new Exception("no device " + name);
        }
        String cli = (String) t.get(d.path + "/device-type/cli/ned-id");
        d.nedId = cli != null ? cli : (String) t.get(d.path + "/device-type/generic/ned-id");
        d.generic = cli == null;
        d.protocol = cli == null ? null : (String) t.get(d.path + "/device-type/cli/protocol");
        d.address = (String) t.get(d.path + "/address");
        String port = (String) t.get(d.path + "/port");
        d.user = (String) t.get(d.path + "/remote-name");
        d.password = (String) t.get(d.path + "/remote-password");
        d.verify = (String) t.get(d.path + "/ssh/host-key-verification");
        if (d.nedId == null || d.address == null || port == null || d.user == null
                || d.password == null) {
            throw new Exception("device " + name + " needs a ned-id, address, port, remote-name"
                    + " and remote-password");
        }
        d.port = Integer.parseInt(port);
        if (d.protocol == null) {
            d.protocol = "ssh";
        }
        if (d.verify == null) {
            d.verify = "reject-unknown";
        }
        for (List<String> k : t.keys(d.path + "/ssh/host-key")) {
            String data = (String) t.get(d.path + "/ssh/host-key{" + MaapiSchemas.quote(k.get(0))
                    + "}/key-data");
            if (data != null) {
                d.hostKeys.add(new ConfETuple(new ConfEObject[]{new ConfEAtom(k.get(0)),
                        new ConfEBinary(Base64.getDecoder().decode(data.trim()))}));
            }
        }
        return d;
    }

    // ---- the commands ---------------------------------------------------------------------

    /** A job's steps between connect and close. */
    private interface Steps {
        void run(Worker w, int conn, StringBuilder out) throws Exception;
    }

    /** Runs the steps on a new worker between its connect and close, then stops the worker. */
    private String connected(Device d, Steps steps) throws Exception {
        StringBuilder out = new StringBuilder();
        Worker w = newWorker(d);
        try {
            Integer conn = connect(w, d, out);
            if (conn != null) {
                steps.run(w, conn, out);
                close(w, d, conn, out);
            }
        } finally {
            w.stop();
        }
        return out.toString().trim();
    }

    private String syncFrom(Device d) throws Exception {
        return connected(d, (w, conn, out) -> {
            int th = ++transHandle;
            ConfETuple r;
            if (d.generic) {
                Store.Trans clear = store.startTrans(false, true);
                if (clear.exists(d.path + "/config")) {
                    clear.delete(d.path + "/config");
                }
                store.apply(clear);
                r = w.call("ned_show_generic", num(conn), new ConfEBoolean(false), num(th),
                        num(USID), num(w.wid));
                step(out, d, "show", r, "ok, in the data:\n"
                        + store.command("show " + d.path + "/config"));
            } else {
                r = w.call("ned_show_cli", num(conn), new ConfEAtom("config"),
                        new ConfEBoolean(false), num(th), num(USID), num(w.wid));
                step(out, d, "show", r, "ok\n" + showText(r.elementAt(1)));
            }
            if (!isError(r)) {
                transId(w, d, conn, out);
            }
        });
    }

    /**
     * push: is_alive, prepare, commit, persist; revert: the same with a revert of the lines
     * undone in place of persist. A failed prepare is aborted with the lines undone.
     */
    private String push(Device d, List<String> lines, boolean revert) throws Exception {
        List<String> undo = new ArrayList<>();
        for (String l : lines) {
            undo.add(0, l.startsWith("no ") ? l.substring(3).trim() : "no " + l);
        }
        return connected(d, (w, conn, out) -> {
            ConfETuple r = w.call("ned_is_alive", num(conn), num(USID), num(w.wid));
            step(out, d, "is_alive", r, atom(r.elementAt(1)));
            int th = ++transHandle;
            r = transCall(w, d, "prepare", conn, th, lines);
            step(out, d, "prepare", r, null);
            if (isError(r)) {
                step(out, d, "abort", transCall(w, d, "abort", conn, th, undo), null);
                return;
            }
            r = w.call("ned_commit", num(conn), num(READ_MS), num(USID), num(w.wid));
            step(out, d, "commit", r, null);
            if (revert) {
                step(out, d, "revert", transCall(w, d, "revert", conn, th, undo), null);
            } else {
                step(out, d, "persist", w.call("ned_persist", num(conn), num(USID),
                        num(w.wid)), null);
                transId(w, d, conn, out);
            }
        });
    }

    /** prepare-dry: a CLI NED answers the text it would send, a generic one may be unsupported. */
    private String dryRun(Device d, List<String> lines) throws Exception {
        return connected(d, (w, conn, out) -> {
            ConfETuple r = transCall(w, d, "prepare_dry", conn, ++transHandle, lines);
            step(out, d, "prepare_dry", r, r.elementAt(1) instanceof ConfEAtom
                    ? atom(r.elementAt(1)) : "ok\n" + showText(r.elementAt(1)));
        });
    }

    /**
     * A device action: its arguments are the values of parameters ARGS in the NED's namespace;
     * the reply's parameters are printed a line each, "PREFIX:TAG VALUE".
     */
    private String action(Device d, String name, List<String> args) throws Exception {
        String prefix = d.nedId.substring(0, d.nedId.indexOf(':') + 1);
        ConfEObject[] params = new ConfEObject[args.size()];
        for (int i = 0; i < params.length; i++) {
            params[i] = new ConfETuple(new ConfEObject[]{new ConfEAtom("value"),
                    new ConfEBinary(prefix + "args"), new ConfEBinary(args.get(i))});
        }
        return connected(d, (w, conn, out) -> {
            ConfETuple r = w.call("ned_cmd", num(conn), new ConfEAtom(name),
                    new ConfEList(params), num(USID), num(w.wid), new ConfPath(d.path).encode());
            StringBuilder reply = new StringBuilder("ok");
            if (!isError(r) && r.elementAt(1) instanceof ConfEList) {
                for (ConfXMLParam p : ConfXMLParam.decodeParams(r.elementAt(1))) {
                    reply.append('\n').append(p.getPrefix() == null ? "" : p.getPrefix() + ":")
                            .append(p.getTag()).append(' ').append(p.getValue());
                }
            }
            step(out, d, "command " + name, r, reply.toString().trim());
        });
    }

    /**
     * A prepare, prepare_dry, abort or revert of the lines in transaction th (an abort or revert
     * undoes its prepare's transaction).
     */
    private ConfETuple transCall(Worker w, Device d, String op, int conn, int th,
                                 List<String> lines) throws Exception {
        return w.call("ned_" + op + (d.generic ? "_generic" : "_cli"), num(conn), data(d, lines),
                num(th - 1), num(th), num(USID), num(w.wid));
    }

    /** The new config: text for a CLI NED, created/deleted edit operations for a generic one. */
    private static ConfEObject data(Device d, List<String> lines) throws Exception {
        if (!d.generic) {
            return new ConfEBinary(String.join("\n", lines) + "\n");
        }
        List<ConfEObject> ops = new ArrayList<>();
        for (String l : lines) {
            boolean no = l.startsWith("no ");
            ConfPath kp = new ConfPath(d.path + "/config/line{%s}",
                    no ? l.substring(3).trim() : l);
            ops.add(new ConfETuple(new ConfEObject[]{new ConfEAtom(no ? "deleted" : "created"),
                    kp.encode(), new ConfEAtom("undefined")}));
        }
        return new ConfEList(ops.toArray(new ConfEObject[0]));
    }

    /** The connect; its connection id, or null after an error (the worker then stopped). */
    private Integer connect(Worker w, Device d, StringBuilder out) throws Exception {
        List<ConfEObject> c = new ArrayList<>();
        c.add(new ConfEAtom(d.generic ? "ned_connect_generic" : "ned_connect_cli"));
        c.add(new ConfEAtom(d.nedId));
        c.add(new ConfEBinary(d.name));
        c.add(new ConfIPv4(d.address).encode());
        c.add(num(d.port));
        c.add(d.generic ? new ConfEBinary(LOCAL_USER) : new ConfEAtom(d.protocol));
        c.add(new ConfEBinary(d.user));
        c.add(new ConfEBinary(d.password));
        c.add(new ConfEBinary(""));
        c.add(new ConfEBinary(""));
        c.add(new ConfEBoolean(false));
        c.add(num(CONNECT_MS));
        c.add(num(READ_MS));
        c.add(num(READ_MS));
        c.add(num(USID));
        c.add(num(w.wid));
        // no source address; the SSH options: password login, no public keys of our own
        c.add(new ConfEAtom("undefined"));
        c.add(new ConfEList(new ConfEObject[]{new ConfEAtom("password")}));
        c.add(new ConfEList());
        c.add(new ConfEAtom(d.verify));
        c.add(new ConfEList(d.hostKeys.toArray(new ConfEObject[0])));
        ConfETuple r = w.call(c.toArray(new ConfEObject[0]));
        if (isError(r)) {
            step(out, d, "connect", r, null);
            out.append(d.name).append(" worker ").append(w.wid).append(" stopped\n");
            return null;
        }
        int conn = ((ConfELong) r.elementAt(5)).intValue();
        w.transIds = !atom(r.elementAt(4)).equals("none");
        step(out, d, "connect", r, "ok, connection " + conn + " (" + d.nedId + " over "
                + (d.generic ? "ssh" : d.protocol) + ", trans-id mode "
                + atom(r.elementAt(4)) + ")");
        return conn;
    }

    private void transId(Worker w, Device d, int conn, StringBuilder out) throws Exception {
        if (!w.transIds) {
            return;
        }
        ConfETuple r = w.call("ned_get_trans_id", num(conn), num(USID), num(w.wid));
        step(out, d, "get_trans_id", r, showText(r.elementAt(1)));
    }

    private void close(Worker w, Device d, int conn, StringBuilder out) throws Exception {
        ConfETuple r = w.call("ned_close", num(conn), new ConfEBinary(d.name),
                new ConfEBoolean(false), num(w.wid));
        step(out, d, "close", r, null);
    }

    /** One printed step: "DEVICE STEP: " and okText (null: "ok"), or the NED's error. */
    private static void step(StringBuilder out, Device d, String name, ConfETuple r,
                             String okText) {
        out.append(d.name).append(' ').append(name).append(": ");
        if (isError(r)) {
            out.append("error ").append(atom(r.elementAt(2))).append(": ")
                    .append(showText(r.elementAt(3)));
        } else {
            out.append(okText == null ? "ok" : okText);
        }
        out.append('\n');
    }

    private static boolean isError(ConfETuple r) {
        return atom(r.elementAt(0)).equals("ned_error");
    }

    private static String atom(ConfEObject o) {
        return o instanceof ConfEAtom ? ((ConfEAtom) o).atomValue() : String.valueOf(o);
    }

    /** A binary's text (CR dropped), a list of binaries as lines, else the term. */
    private static String showText(ConfEObject o) {
        if (o instanceof ConfEBinary) {
            return ((ConfEBinary) o).stringValue().replace("\r", "").trim();
        }
        if (o instanceof ConfEList) {
            StringBuilder b = new StringBuilder();
            for (ConfEObject e : ((ConfEList) o).elements()) {
                b.append(showText(e)).append('\n');
            }
            return b.toString().trim();
        }
        return String.valueOf(o);
    }

    private static ConfEInt num(int i) {
        return new ConfEInt(i);
    }

    // ---- the workers ----------------------------------------------------------------------

    /** Asks the mux for a worker of the device's NED and waits for its socket. */
    private Worker newWorker(Device d) throws Exception {
        Socket m = mux;
        if (m == null) {
            throw new Exception("the VM has no NED mux (no NED package is loaded)");
        }
        String type = neds.get(d.nedId);
        if (type == null || !type.equals(d.generic ? "generic" : "cli")) {
            throw new Exception("the VM has no " + (d.generic ? "generic" : "cli") + " NED "
                    + d.nedId + " (it has " + neds + ")");
        }
        newWorkers.clear();
        ConfInternal.termWrite(m, new ConfETuple(new ConfEObject[]{
                new ConfEAtom("ned_new_thread"), new ConfEAtom(d.nedId)}));
        Worker w = newWorkers.poll(WAIT_MS, TimeUnit.MILLISECONDS);
        if (w == null) {
            throw new Exception("no new worker from the VM");
        }
        w.sock.setSoTimeout(WAIT_MS);
        return w;
    }

    /** A worker: its id and socket. */
    private final class Worker {
        final int wid;
        final Socket sock;
        /** Whether the connection has transaction ids (its connect's mode is not none). */
        boolean transIds;

        Worker(int wid, Socket sock) {
            this.wid = wid;
            this.sock = sock;
        }

        /** Sends a command {Op, Args...} on the mux and returns the worker's answer. */
        ConfETuple call(String op, ConfEObject... args) throws Exception {
            ConfEObject[] t = new ConfEObject[args.length + 1];
            t[0] = new ConfEAtom(op);
            System.arraycopy(args, 0, t, 1, args.length);
            return call(t);
        }

        ConfETuple call(ConfEObject[] cmd) throws Exception {
            Socket m = mux;
            if (m == null) {
                throw new Exception("the NED mux has gone");
            }
            ConfInternal.termWrite(m, new ConfETuple(cmd));
            while (true) {
                ConfETuple r = (ConfETuple) ConfInternal.termRead(sock).term;
                switch (atom(r.elementAt(0))) {
                    case "log":
                        System.out.println("NED log: " + showText(r.elementAt(1)));
                        break;
                    case "ned_trace":
                    case "set_timeout":
                    case "ned_notification":
                        break;
                    default:
                        return r;
                }
            }
        }

        /** Stops the worker (ned_stop_thread); its socket then closes. */
        void stop() {
            try {
                Socket m = mux;
                if (m != null) {
                    ConfInternal.termWrite(m, new ConfETuple(new ConfEObject[]{
                            new ConfEAtom("ned_stop_thread"), num(wid)}));
                }
                sock.close();
            } catch (IOException e) {
                // gone already
            }
        }
    }
}
