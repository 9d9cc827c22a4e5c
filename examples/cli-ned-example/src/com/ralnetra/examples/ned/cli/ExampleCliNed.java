package com.ralnetra.examples.ned.cli;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.ncs.ns.Ncs;
import com.ralnetra.ned.CliSession;
import com.ralnetra.ned.NedCapability;
import com.ralnetra.ned.NedCliBase;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.ned.SSHClient;
import com.ralnetra.ned.TelnetSession;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Example CLI NED for the device stand-in: it reaches the device's CLI over SSH (the NED
 * framework's SSHClient) or over telnet (TelnetSession), as the connect's protocol says. show
 * sends "show running-config"; prepare, abort and revert send their config lines one by one and
 * fail on the device's first error line ("% ..."); the transaction id is a hash of the running
 * config. Its one action, exec, runs a CLI line and answers what the device printed.
 */
public class ExampleCliNed extends NedCliBase {
    private static final Logger log = LogManager.getLogger(ExampleCliNed.class);

    /** The device's prompt: its hostname and "# ", with nothing after it. */
    static final String PROMPT = "^[\\w.-]+# $";

    private String deviceId;
    private CliSession session;

    /** The NED as the VM registers it; each connection is one of its own. */
    public ExampleCliNed() {
    }

    private ExampleCliNed(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The arguments are those of the worker's connect command, in its order. */
    @Override
    public NedCliBase newConnection(String deviceId, InetAddress address, int port,
                                    String protocol, String user, String password,
                                    String secondaryPassword, String keyDir, boolean trace,
                                    int connectTimeout, int readTimeout, int writeTimeout,
                                    NedMux mux, NedWorker worker) {
        // A connection is returned even when open fails, once connectError has reported why.
        ExampleCliNed con = new ExampleCliNed(deviceId);
        try {
            con.open(worker, protocol, user, password, trace, readTimeout);
        } catch (Exception e) {
            log.info("connect to " + deviceId + " failed: " + e.getMessage());
            // Closing first releases the session or SSH client left over from a half-done open.
            con.close();
            // A refused login maps to BADAUTH, a socket timeout to TIMEOUT, and anything else to
            // CONNECTION_REFUSED.
            NedErrorCode code = e instanceof LoginFailed ? NedErrorCode.CONNECT_BADAUTH
                    : e instanceof SocketTimeoutException ? NedErrorCode.CONNECT_TIMEOUT
                    : NedErrorCode.CONNECT_CONNECTION_REFUSED;
            try {
                worker.connectError(code, e.getMessage());
            } catch (NedException reported) {
                // the SSH client has reported its connect error already
            }
        }
        return con;
    }

    private void open(NedWorker worker, String protocol, String user, String password,
                      boolean trace, int readTimeout) throws Exception {
        // Any protocol other than "telnet", null included, uses SSH.
        if ("telnet".equals(protocol)) {
            // The worker acts as tracer only when trace is on.
            session = new TelnetSession(worker, readTimeout, trace ? worker : null, this);
            session.expect("Username:", worker);
            session.println(user);
            session.expect("Password:", worker);
            session.println(password);
            // A hit on the second pattern means the device refused the login; a hit on the first
            // is its prompt.
            if (session.expect(new String[]{PROMPT, "% Login invalid"}, worker).getHit() == 1) {
                throw new LoginFailed("% Login invalid");
            }
        } else {
            SSHClient ssh = newSSHClient(worker);
            ssh.connect();
            try {
                // Only an IOException from authenticate becomes LoginFailed and so BADAUTH.
                // Failures of connect() keep their own type.
                ssh.authenticate();
            } catch (IOException e) {
                throw new LoginFailed(e.getMessage());
            }
            session = ssh.createSession();
            session.setTracer(trace ? worker : null);
            // Consuming the first prompt here means the first run() reads only its own command's
            // output.
            session.expect(PROMPT, worker);
        }
        // UNIQUE_STRING matches the hash string from getTransId. The module name matches
        // modules().
        setConnectionData(new NedCapability[]{
                new NedCapability("urn:ralnetra:example-cli", "example-cli")},
                new NedCapability[0], false, NedWorker.TransactionIdMode.UNIQUE_STRING);
    }

    /** A refused login. */
    private static final class LoginFailed extends IOException {
        private static final long serialVersionUID = 1L;

        LoginFailed(String msg) {
            super(msg);
        }
    }

    /** Runs a command; returns what the device printed before its next prompt, without CRs. */
    private String run(NedWorker worker, String command) throws Exception {
        session.println(command);
        // With CRs removed, splitting on "\n" yields clean lines for the error check in send.
        return session.expect(PROMPT, worker).replace("\r", "");
    }

    /** Sends config lines; the device's first error line fails it. */
    private void send(NedWorker worker, String data) throws Exception {
        // Blank lines are skipped and each line is trimmed. Lines run in order, so lines after a
        // failing one are never sent.
        for (String line : data.split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            for (String out : run(worker, line.trim()).split("\n")) {
                if (out.startsWith("%")) {
                    throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, out.trim());
                }
            }
        }
    }

    @Override
    public void show(NedWorker worker, String toptag) throws Exception {
        // toptag is not used; the whole running config is returned every time.
        worker.showCliResponse(run(worker, "show running-config"));
    }

    @Override
    public void prepare(NedWorker worker, String data) throws Exception {
        send(worker, data);
        worker.prepareResponse();
    }

    @Override
    public void prepareDry(NedWorker worker, String data) throws Exception {
        // Nothing is sent to the device; the dry run answers with the data unchanged.
        worker.prepareDryResponse(data);
    }

    @Override
    public void abort(NedWorker worker, String data) throws Exception {
        // abort and revert send the lines they are given exactly as prepare does, and the first
        // error line fails them too.
        send(worker, data);
        worker.abortResponse();
    }

    @Override
    public void revert(NedWorker worker, String data) throws Exception {
        send(worker, data);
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

    @Override
    public void getTransId(NedWorker worker) throws Exception {
        // The id is the first 8 bytes of the SHA-256 of the running config as 16 lowercase hex
        // digits. Formatter treats a byte as unsigned, so -1 gives "ff" and 10 gives "0a".
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(
                run(worker, "show running-config").getBytes(StandardCharsets.UTF_8));
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            id.append(String.format("%02x", hash[i]));
        }
        worker.getTransIdResponse(id.toString());
    }

    @Override
    public boolean isAlive(NedWorker worker) {
        // close() sets session to null, so a closed connection reports itself as not alive.
        return session != null && !session.serverSideClosed();
    }

    @Override
    public void reconnect(NedWorker worker) throws Exception {
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "reconnect is not supported");
    }

    /** The action exec runs its parameters' values, joined by spaces, as one CLI line. */
    @Override
    public void command(NedWorker worker, String command, ConfXMLParam[] params)
            throws Exception {
        if (!command.equals("exec")) {
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "no command " + command);
        }
        StringBuilder line = new StringBuilder();
        for (ConfXMLParam p : params) {
            // Parameter values are joined in their given order, so "show" and "version" give "show
            // version"; no parameters give an empty line.
            line.append(line.length() > 0 ? " " : "").append(p.getValue());
        }
        // The device's output is answered as the Ncs result leaf.
        worker.commandResponse(new ConfXMLParam[]{new ConfXMLParamValue(new Ncs(),
                Ncs._result_, new ConfBuf(run(worker, line.toString())))});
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
    public boolean isConnection(String deviceId, InetAddress address, int port, String proto,
                                String linetermchar, String user, String password,
                                String secondaryPassword, boolean ssh, int timeout,
                                int connectTimeout, int readTimeout) {
        // Always false: these arguments never match an existing connection.
        return false;
    }

    @Override
    public String device_id() {
        return deviceId;
    }

    @Override
    public String type() {
        return "cli";
    }

    @Override
    public String[] modules() {
        return new String[]{"example-cli"};
    }
}
