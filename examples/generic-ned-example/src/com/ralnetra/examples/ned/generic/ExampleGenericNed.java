package com.ralnetra.examples.ned.generic;

import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiUserSessionFlag;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuList;
import com.ralnetra.ncs.annotations.Resource;
import com.ralnetra.ncs.annotations.ResourceType;
import com.ralnetra.ncs.annotations.Scope;
import com.ralnetra.ncs.ns.Ncs;
import com.ralnetra.ned.CliSession;
import com.ralnetra.ned.NedCapability;
import com.ralnetra.ned.NedEditOp;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedGenericBase;
import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.ned.SSHClient;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Example generic NED for the device stand-in, reached over SSH (SSHClient). The device's
 * config lines are the entries of /ncs:devices/device{D}/config/line in the host's data: show
 * reads "show running-config" and writes an entry for each line through the NED's Maapi (the
 * host empties the device's config before it asks); prepare, abort and revert turn the edit
 * operations on those entries into config lines ("X" for a created line{X}, "no X" for a
 * deleted one) and fail on the device's first error line ("% ...").
 */
public class ExampleGenericNed extends NedGenericBase {
    private static final Logger log = LogManager.getLogger(ExampleGenericNed.class);

    /** The device's prompt: its hostname and "# ", with nothing after it. */
    static final String PROMPT = "^[\\w.-]+# $";
    /** Conf's read-write transaction mode. */
    private static final int READ_WRITE = 2;

    @Resource(type = ResourceType.MAAPI, scope = Scope.INSTANCE)
    public Maapi maapi;
    /**
     * Whether the registered NED's Maapi already has its user session. It is only read and set
     * inside the synchronized write.
     */
    private boolean userSession;

    /** The registered NED, whose Maapi its connections share. */
    private ExampleGenericNed ned;
    private String deviceId;
    private String localUser;
    private CliSession session;

    /** The NED as the VM registers it; each connection is one of its own. */
    public ExampleGenericNed() {
    }

    /**
     * A connection keeps the registered NED so that show writes through that NED's Maapi.
     */
    private ExampleGenericNed(ExampleGenericNed ned, String deviceId, String localUser) {
        this.ned = ned;
        this.deviceId = deviceId;
        this.localUser = localUser;
    }

    @Override
    public NedGenericBase newConnection(String deviceId, InetAddress address, int port,
                                        String localUser, boolean trace, int connectTimeout,
                                        int readTimeout, int writeTimeout, NedMux mux,
                                        NedWorker worker) {
        ExampleGenericNed con = new ExampleGenericNed(this, deviceId, localUser);
        // code follows the current step: CONNECTION_REFUSED until connect succeeds, BADAUTH during
        // authenticate, then CONNECTION_REFUSED again. The reported code therefore names the step
        // that failed.
        NedErrorCode code = NedErrorCode.CONNECT_CONNECTION_REFUSED;
        try {
            SSHClient ssh = con.newSSHClient(worker);
            ssh.connect();
            code = NedErrorCode.CONNECT_BADAUTH;
            ssh.authenticate();
            code = NedErrorCode.CONNECT_CONNECTION_REFUSED;
            con.session = ssh.createSession();
            con.session.setTracer(trace ? worker : null);
            // Consuming the first prompt here means the first run() reads only its own command's
            // output.
            con.session.expect(PROMPT, worker);
            // The module name matches modules().
            con.setConnectionData(new NedCapability[]{
                    new NedCapability("urn:ralnetra:example-generic", "example-generic")},
                    new NedCapability[0], false, NedWorker.TransactionIdMode.NONE);
        } catch (Exception e) {
            log.info("connect to " + deviceId + " failed: " + e.getMessage());
            con.close();
            try {
                worker.connectError(code, e.getMessage());
            } catch (NedException reported) {
                // the SSH client has reported its connect error already
            }
        }
        // A connection is returned even when the set-up fails, once connectError has reported why.
        return con;
    }

    /** Runs a command; returns what the device printed before its next prompt, without CRs. */
    private String run(NedWorker worker, String command) throws Exception {
        session.println(command);
        return session.expect(PROMPT, worker).replace("\r", "");
    }

    @Override
    public void show(NedWorker worker, int th) throws Exception {
        List<String> lines = new ArrayList<>();
        // Blank lines are dropped, and each trimmed line becomes the key of one line entry.
        for (String l : run(worker, "show running-config").split("\n")) {
            if (!l.trim().isEmpty()) {
                lines.add(l.trim());
            }
        }
        // The call goes through the registered NED, so every connection shares its one Maapi.
        // write is synchronized on that NED, so concurrent shows take turns.
        ned.write(localUser, deviceId, lines);
        worker.showGenericResponse();
    }

    /** Creates the config line entries of a device, in one applied transaction. */
    private synchronized void write(String user, String device, List<String> lines)
            throws Exception {
        // The session is started on the first call with that caller's local user and is kept for
        // all later calls, whatever their user.
        if (!userSession) {
            maapi.startUserSession(user, InetAddress.getLoopbackAddress(), "system",
                    new String[]{}, MaapiUserSessionFlag.PROTO_TCP);
            userSession = true;
        }
        NavuContext ctx = new NavuContext(maapi);
        // READ_WRITE transaction on running. It is applied only if every create succeeds, and it
        // is always finished.
        ctx.startRunningTrans(READ_WRITE);
        try {
            NavuList config = new NavuContainer(ctx).container(new Ncs().hash())
                    .container("devices").list("device").elem(device)
                    .container("config").list("line");
            for (String l : lines) {
                config.safeCreate(l);
            }
            // If a create throws, the apply is skipped and none of the lines are written.
            ctx.applyClearTrans();
        } finally {
            ctx.finishClearTrans();
        }
    }

    /** Sends the config lines of edit operations; the device's first error line fails it. */
    private void send(NedWorker worker, NedEditOp[] ops) throws Exception {
        for (NedEditOp op : ops) {
            // Only created and deleted entries become config lines; every other operation is
            // skipped.
            if (op.getOperation() != NedEditOp.CREATED && op.getOperation() != NedEditOp.DELETED) {
                continue;
            }
            // The keypath starts at the leaf end, so element 0 is the line entry's key, and that
            // key's first value is the line text. A created line{hostname r1} sends "hostname r1";
            // a deleted one sends "no hostname r1".
            String text = ((ConfKey) op.getPath().getKP()[0]).elementAt(0).toString();
            String line = op.getOperation() == NedEditOp.CREATED ? text : "no " + text;
            for (String out : run(worker, line).split("\n")) {
                if (out.startsWith("%")) {
                    throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, out.trim());
                }
            }
        }
    }

    @Override
    public void prepare(NedWorker worker, NedEditOp[] ops) throws Exception {
        send(worker, ops);
        worker.prepareResponse();
    }

    @Override
    public void abort(NedWorker worker, NedEditOp[] ops) throws Exception {
        // abort and revert turn their own operations into lines exactly as prepare does, and the
        // first error line fails them too.
        send(worker, ops);
        worker.abortResponse();
    }

    @Override
    public void revert(NedWorker worker, NedEditOp[] ops) throws Exception {
        send(worker, ops);
        worker.revertResponse();
    }

    @Override
    public void commit(NedWorker worker, int timeout) throws Exception {
        // commit and persist send nothing to the device, because prepare has already sent the
        // lines.
        worker.commitResponse();
    }

    @Override
    public void persist(NedWorker worker) throws Exception {
        worker.persistResponse();
    }

    /** Not asked for: the connection's transaction id mode is NONE. */
    @Override
    public void getTransId(NedWorker worker) throws Exception {
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "no transaction ids");
    }

    @Override
    public boolean isAlive(NedWorker worker) {
        return session != null && !session.serverSideClosed();
    }

    @Override
    public void reconnect(NedWorker worker) throws Exception {
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "reconnect is not supported");
    }

    @Override
    public void command(NedWorker worker, String command, ConfXMLParam[] params)
            throws Exception {
        // This NED has no actions, so every command fails.
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "no command " + command);
    }

    @Override
    public void close(NedWorker worker) {
        close();
    }

    @Override
    public void close() {
        // A failed "exit" is ignored so the close still goes ahead. Because session is set to
        // null, a later close skips this block.
        if (session != null) {
            try {
                session.println("exit");
            } catch (Exception e) {
                // the session is gone already
            }
            session.close();
            session = null;
        }
        // A close error on the SSH client is logged rather than thrown, so close() does not fail
        // on it.
        if (sshClient != null) {
            try {
                sshClient.close();
            } catch (IOException e) {
                log.info("closing the SSH client of " + deviceId + ": " + e.getMessage());
            }
        }
    }

    @Override
    public boolean isConnection(String deviceId, InetAddress address, int port,
                                String localUser, boolean trace, int connectTimeout,
                                int readTimeout, int writeTimeout) {
        // Always false: these arguments never match an existing connection.
        return false;
    }

    @Override
    public String device_id() {
        return deviceId;
    }

    @Override
    public String type() {
        return "generic";
    }

    @Override
    public String[] modules() {
        return new String[]{"example-generic"};
    }
}
