/*
 * Runs one worker thread that opens its own socket to NCS, sends a handshake, then loops, taking
 * one NedCmd at a time from a queue filled by addWork. It dispatches on the command code to the
 * matching NED or connection method. For most commands that method answers by calling back one of
 * the xxxResponse methods, or error or connectError, on this same worker. The response methods
 * share the per-command flags response_sent and error_sent, which dorun resets before each
 * command, and they encode ConfETuple terms that go out through trySendResponse. The worker also
 * answers SSH agent requests by a request/reply exchange with NCS over the same socket, and writes
 * trace, log and notification terms outside the one-reply rule.
 */
package com.ralnetra.ned;

import ch.ethz.ssh2.ServerHostKeyVerifier;
import ch.ethz.ssh2.auth.AgentIdentity;
import ch.ethz.ssh2.auth.AgentProxy;

import com.ralnetra.conf.ConfInternal;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.SocketFactory;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEBoolean;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;
import com.ralnetra.util.UTF8;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is a worker that will perform various operations on behalf of the NED MUX. 
 * These operations can be e.g. connect, prepare, commit or show operations.
 * The thread consumes work items which it blocks on from the internal queue "queue".
 * Each worker opens its own socket towards NCS, over which it sends the
 * responses to the commands it processes.
 */
public class NedWorker extends Thread implements NedTracer, AgentProxy {

    /**
     * Deprecated integer codes for connect failures; the int overloads of connectError near the
     * end of the class convert any such int through NedErrorCode.valueOf before sending.
     */
    @Deprecated
    public static final int CONNECT_CONNECTION_REFUSED = 1;
    @Deprecated
    public static final int CONNECT_TIMEOUT = 2;
    @Deprecated
    public static final int CONNECT_BADPASS = 3;
    @Deprecated
    public static final int CONNECT_BADKEY = 4;
    @Deprecated
    public static final int CONNECT_HOSTUNREACH = 5;
    @Deprecated
    public static final int CONNECT_HOST_KEY_REJECTED = 6;
    @Deprecated
    public static final int CONNECT_BADAUTH = 7;

    /**
     * Client kind value handed to ConfInternal.doConnect when dorun opens the worker socket; it is
     * used nowhere else.
     */
    private static final int IA_CLIENT_NCS_WORKER = 20;

    
    private static final Logger log = LogManager.getLogger(NedWorker.class);
    /**
     * The command being processed, assigned by dorun from getWork. Every response method and most
     * getters read it, so they only make sense while a command is in progress; before the first
     * command it is null, which internalError checks for.
     */
    private NedCmd cmd;
    /**
     * Cleared by dorun before each command and set by every response method, so a second reply for
     * the same command throws "already responded"; internalError sets it too and mostly refuses to
     * send once it is set.
     */
    private boolean response_sent;
    /**
     * Set only by error paths (internalError, connectError, notEnoughDataReply). The connect cases
     * in dorun test it after newConnection or initNoConnect returns, so a NED that reported a
     * connect error itself but still returned an object gets that object closed instead of
     * registered.
     */
    private boolean error_sent;
    /**
     * FIFO handed between the dispatching thread and this worker; all access is under its own
     * monitor, with addWork appending and notifying and getWork waiting and removing the head.
     */
    private ArrayList<NedCmd> queue = new ArrayList<NedCmd>();
    /**
     * Source of NED factories, connections by id, the error message formatter and termRead, which
     * getSignature uses to read the sign reply.
     */
    private NedMux mux;
    private String host;
    private int port;
    /**
     * Opened in dorun and closed in run's finally block; every reply, log, trace, notification and
     * sign request of this worker is written on it.
     */
    private Socket sock;
    /**
     * Worker id, sent to NCS in the handshake and used in the thread name.
     */
    private int wid;
    /**
     * User session id; dorun replaces it when a command carries a positive usid and always on CLI
     * and generic connect commands, and it keeps its value between commands.
     */
    private int usid;

    /**
     * Assigned only in the CMD case of dorun, just before con.command runs, and left at that value
     * afterwards until the next CMD.
     */
    private ConfPath currentPath = null;
    
    // set when the worker is shut down gracefully, responses are then
    // no longer sent and the work loop terminates
    private boolean shutdown = false;
    
    // true while the worker is executing a createSubscription call
    private AtomicBoolean inSubscription = new AtomicBoolean(false);
    
    /**
     * Compared with the ned id of each connect command and put first in the thread default mount
     * id list.
     */
    private String id; // Ned id

    /**
     * Transaction-id mode.
     *
     */
    public enum TransactionIdMode {
        NONE, // Ned lacks support for transaction IDs.
    UNIQUE_STRING; // The ned device support transaction IDs.

        /**
         * Lower-cases the constant name for the connect response atom, so NONE becomes "none" and
         * UNIQUE_STRING becomes "unique_string".
         */
        public String toString() {
            return super.toString().toLowerCase();
        }
    }


    /**
     * Create a worker thread.
     * @param wid
     * @param mux
     * @param host
     * @param port
     * @param id
     */
    public NedWorker(int wid,  NedMux mux, String host, int port, String id) {
        // Only stores parameters; no socket exists until run calls dorun, so sending methods must
        // not be used before the thread has started.
        this.wid = wid;
        this.mux = mux;
        this.host = host;
        this.port = port;
        this.id = id;
        // For example id "router-ned" and wid 3 give the name "Ned-Worker-Thread-(router-ned)-3".
        this.setName("Ned-Worker-Thread-("+id+")-"+wid);        
    }

    /**
     * Interrupts only while a createSubscription call is running.
     */
    protected void abortSubscription() {
        // Locks the same object that the CREATE_SUBSCRIPTION finally block locks while it clears
        // the flag and consumes any pending interrupt, so the check and the interrupt here cannot
        // fall between those two steps.
        synchronized (inSubscription) {
            if (inSubscription.get()) {
                this.interrupt();
            }
        }
    }

    /**
     * Graceful stop; the flag is set before the interrupt so that when getWork returns null or a
     * NED call is interrupted, dorun and trySendResponse see shutdown and stop instead of treating
     * the wake-up as unexpected.
     */
    protected void shutdown() {
        this.shutdown = true;
        this.interrupt();
    }
    
    /**
     * Adds a cmd for a worker thread to process. Used by the NedMux worker to dispatch work.
     * @param work
     */
    public void addWork(NedCmd work) {
        // Only this worker waits on the private queue, so notify wakes the one thread that can
        // consume the item.
        synchronized(queue) {
            queue.add(work);
            queue.notify();
        }
    }
    
    /**
     * @param key_id key-id of the key to use.
     * @param data Data to calculate a signature for.
     * @return signature of the data.
     * @exception Exception Failed to send request or read reply
     *
     * Signs the data with the designated key.
     */
    public byte [] getSignature(int key_id, byte [] data) 
        throws Exception {
        // Send request to NCS
        ConfETuple t = new ConfETuple(new ConfEObject[] {
                                          new ConfEAtom("sign_request"),
                                          new ConfEInt(key_id),
                                          new ConfEBinary(data)});
        // Writes a sign_request tuple of key id and data, then blocks on the next term from the
        // worker socket; the reply is cast to a tuple and element 1 is read as the binary
        // signature, so any other shape throws a ClassCastException to the caller.
        trySendResponse(sock,t);
        t = (ConfETuple)mux.termRead(sock);
        return ((ConfEBinary)t.elementAt(1)).binaryValue();
    }
    
    
    /**
     * Returns this worker, so SSH agent requests are answered by getIdentities and getSignature,
     * which talk to NCS over the worker socket.
     */
    protected AgentProxy getAuthenticationAgent() {
        return this;
    }
    
    protected ServerHostKeyVerifier getHostKeyVerifier() {
        // Delegates to the current command, so it only gives a verifier while a command is being
        // processed.
        return cmd.getHostKeyVerifier();
    }

    
    
    
    /** 
     *  From the interface AgentProxy 
     */
    public Collection<AgentIdentity> getIdentities() {
        // Identities come from the current command, which is given this worker so it can reach the
        // agent exchange.
        return cmd.getIdentities(this);
    }

    
    /**
     * Blocks on the incoming command queue
     * @return the next command, or null if interrupted
     */
    private NedCmd getWork() {
        // Waits in a loop because wait can return without a notify; it returns only with a removed
        // item or with null after an interrupt.
        synchronized(queue) {
            while (queue.isEmpty()) {
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    // an InterruptedException is thrown whenever we call this.interrupt();
                    Thread.currentThread().interrupt();                    
                    // The catch restores the interrupt status, which catching InterruptedException
                    // clears, so dorun's isInterrupted and shutdown checks still see why null came
                    // back.
                    return null;
                }
            }
            // Removing index 0 hands out commands in the order addWork queued them.
            return queue.remove(0);
        }
    }
    
    
    /**
     * Sends a log message over the worker socket to NCS.
     *  @param msg
     */
    public void log(String msg) throws Exception {
        // Unlike trySendResponse this writes even after shutdown or an interrupt, does not touch
        // response_sent, and lets write failures propagate to the caller.
        ConfETuple t = new ConfETuple(new ConfEObject [] {
                                          new ConfEAtom("log"),
                                          new ConfEBinary(UTF8.getBytes(msg))});
        if (log.isInfoEnabled()) 
            log.info("Sending "+this+ " "+sock +" "+t.toString());
        ConfInternal.termWrite(sock,t);
    }
    
    /**
     * Tracing path for NedTracer; the device id is encoded with the platform default charset and
     * the message as UTF-8, and write failures are dropped so tracing does not abort the command
     * being traced.
     */
    public void trace(String msg, String direction, String device_id) {
        ConfETuple t = new ConfETuple(new ConfEObject [] {
                                          new ConfEAtom("ned_trace"),
                                          new ConfEAtom(direction),
                                          new ConfEBinary(device_id.getBytes()),
                                          new ConfEBinary(UTF8.getBytes(msg))});
        try {
            ConfInternal.termWrite(sock,t);
        } catch (IOException ignore) {}
    }


    /**
     * Sends set_timeout with the value in milliseconds; it is not a reply, so it can be sent any
     * number of times during a command, and write failures are only logged.
     */
    public void setTimeout(int ms) {
        ConfETuple t = new ConfETuple(new ConfEObject [] {
                                          new ConfEAtom("set_timeout"),
                                          new ConfEInt(ms)});
        log.info("Sending="+t.toString());
        try {
            ConfInternal.termWrite(sock,t);
        } catch (IOException e) {
            log.error("Failed to set timeout", e);
        }
    }
    
    /**
     * Stored on the current command and later sent as the additional info element of the show
     * responses.
     */
    public void setAdditionalInfo(String info) {
        cmd.setAdditionalInfo(info);
    }

    /**
     * Maps the current command code to a phase name through NedCmd.cmdToDevicePhase.
     */
    public String getDevicePhase() {
        return NedCmd.cmdToDevicePhase(cmd.getCommand());
    }

    
    /**
     * Run the worker
     */
    @Override
    public void run() {
        // Any Throwable escaping dorun, including socket setup failures, ends the thread after
        // being logged here.
        try {
            dorun();
        } catch (Throwable e) {
            // reaching here means that it was not dealt with underneath
            log.error("NedWorker error ", e);
        } finally {
            // Closes the worker socket on every exit; if dorun failed before sock was assigned,
            // the NullPointerException from close is absorbed by the empty catch.
            try { sock.close(); } catch(Throwable ignore) {}
        }
    }

    /**
     * Connect response.
     */
    private void internalizedConnectResp(NedCapability[] capas,
                                         NedCapability[] statscapas,
                                         boolean wantRevertDiff,
                                         TransactionIdMode transMode, 
                                         int connectionId,
                                         ConfXMLParam[] systemStateData,
                                         boolean useStoredCapas) 
        throws IOException, NedException {
        // Shared by the CLI, generic and reconnect paths of dorun, which call it with values read
        // from the connection object rather than letting the NED reply itself.
        int slen;
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        // Unlike connectError, RECONNECT is accepted here, since dorun's RECONNECT case answers
        // through this method.
        if (cmd.getCommand() != NedCmd.CONNECT_CLI && 
            cmd.getCommand() != NedCmd.CONNECT_GENERIC && 
            cmd.getCommand() != NedCmd.NOCONNECT_CLI && 
            cmd.getCommand() != NedCmd.NOCONNECT_GENERIC && 
            cmd.getCommand() != NedCmd.RECONNECT)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");

        // Marks the command answered before encoding, keeping the one-reply rule even if encoding
        // throws.
        response_sent = true;

        // A null statistics capability array is sent as an empty list.
        if (statscapas == null)
            slen = 0;
        else
            slen = statscapas.length;

        ConfEObject[] sl = new ConfEObject[slen];
        ConfEObject encoded_capas;
        // With stored capabilities the atom "stored" replaces the capability list, so capas is not
        // read at all and may be null in that case.
        if (useStoredCapas) {
            encoded_capas = new ConfEAtom("stored");
        } else {
            ConfEObject[] l = new ConfEObject[capas.length];
            for (int i = 0; i < capas.length; i++)
                l[i] = capas[i].encode();
            encoded_capas = new ConfEList(l);
        }
        for (int i = 0; i < slen; i++)
            sl[i] = statscapas[i].encode();
        ConfEObject eSysStateData;
        // Missing system state data is sent as the atom "undefined" instead of an encoded
        // parameter list.
        if (systemStateData == null) {
            eSysStateData = new ConfEAtom("undefined");
        } else {
            eSysStateData = ConfXMLParam.encodeIKP(systemStateData);
        }

        // Seven elements in fixed order: tag, capabilities, statistics capabilities, revert diff
        // flag, transaction id mode, connection id as a long, system state; for example
        // UNIQUE_STRING mode goes out as the atom "unique_string".
        ConfETuple t = new ConfETuple(new ConfEObject[] {
                                          new ConfEAtom("ned_connect_response"),
                                          encoded_capas, 
                                          new ConfEList(sl),
                                          new ConfEBoolean(wantRevertDiff),
                                          new ConfEAtom(transMode.toString()),
                                          new ConfELong(connectionId),
                                          eSysStateData
                                      });
        trySendResponse(sock,t);
    }


    /**
     * Single write path for replies; when the worker is shut down or its interrupt flag is set the
     * term is dropped with a warning and no exception, so the caller, which has already set
     * response_sent, proceeds as if it had been sent.
     */
    void trySendResponse(Socket sock, ConfEObject t)  throws IOException{
        if (log.isDebugEnabled()) 
            log.debug(" trySendResponse ("+t+") =>");
        
        // isInterrupted does not clear the flag, so once set every later reply on this thread is
        // dropped until something clears it.
        if(shutdown||isInterrupted()) {
            log.warn(Thread.currentThread().getName() + " got interrupted - cannot proceed to send back response");
        } else {
            if (log.isInfoEnabled())
                log.info("Sending="+ t.toString());
            ConfInternal.termWrite(sock,t);
            if (log.isDebugEnabled()) 
                log.debug(" trySendResponse ("+t+") => ok");
        }
    }
    
        
    /**
     * Commit result.
     *
     * @exception IOException Failed to send response
     * @exception NedException Erroneous function call sequence
     *
     * Report the positive result of a commit command to the NCS NED MUX.
     *
     * @see #error
     */
    public void commitResponse() 
        throws IOException, NedException {
        // Same guard order as the other response methods: reject a second reply, reject a reply
        // whose kind does not match the current command, then mark the command answered and send a
        // two-element tuple of tag and "ok".
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if (cmd.getCommand() != NedCmd.COMMIT)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");
        response_sent = true;
        
        ConfETuple t = new ConfETuple(new ConfEObject[] {
                                          new ConfEAtom("ned_commit"),
                                          new ConfEAtom("ok")});
        trySendResponse(sock,t);
    }

    
    /**
     * Prepare result.
     *
     * @throws IOException Failed to send response
     * @throws NedException Erroneous function call sequence
     *
     * Report the positive result of a prepare command to the NCS NED
     * MUX.
     *
     * @see #error
     * @see #commitResponse
     * @see #persistResponse
     */
    public void prepareResponse()
        throws IOException, NedException {
        // Only a CLI or generic prepare may be answered this way; any other current command throws
        // "bad response" before anything is sent.
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if (cmd.getCommand() != NedCmd.PREPARE_CLI &&
            cmd.getCommand() != NedCmd.PREPARE_GENERIC)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");
        response_sent = true;
        
        ConfETuple t = new ConfETuple(new ConfEObject[] {
                                          new ConfEAtom("ned_prepare"),
                                          new ConfEAtom("ok")});
        trySendResponse(sock,t);
    }


    /**
     * Prepare dry result.
     *
     * @param output Output of the dry run, null is sent as an empty string
     *
     * Report the results of a prepare dry run command to the NCS NED
     * MUX.
     *
     * @see #error
     *
     * @throws IOException Failed to send response
     * @throws NedException Erroneous function call sequence
     */
    public void prepareDryResponse(String output)
        throws IOException, NedException {
        // Accepts only the CLI and generic dry-run prepare commands.
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if (cmd.getCommand() != NedCmd.PREPARE_DRY_CLI &&
            cmd.getCommand() != NedCmd.PREPARE_DRY_GENERIC)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");
        response_sent = true;

        // A null output is sent as an empty UTF-8 binary, so the dry-run reply always carries a
        // binary second element.
        if (output == null)
            output = "";

        ConfETuple t;
        try {
	    t = new ConfETuple(new ConfEObject[] {
	            new ConfEAtom("ned_prepare_dry_response"),
		    new ConfEBinary(UTF8.getBytes(output))});
        }
        catch (Exception e) {
            this.error(NedCmd.CMD,
                       NedErrorCode.NED_INTERNAL_ERROR, mux.getErrorMessageFormatter().initCauseMessage(e));
            return;
        }

        trySendResponse(sock,t);
    }


    /**
     * Prepare dry unsupported response.
     *
     * @throws IOException Failed to send response
     * @throws NedException Erroneous function call sequence
     *
     * Report that prepare_dry is not supported by the ned.
     *
     * @see #error
     */
    public void prepareDryUnsupportedResponse()
        throws IOException, NedException {
        // Uses the same tag as prepareDryResponse but the atom "unsupported" in place of the
        // binary output, so the receiver tells them apart by the element's type.
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if (cmd.getCommand() != NedCmd.PREPARE_DRY_CLI &&
            cmd.getCommand() != NedCmd.PREPARE_DRY_GENERIC)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");
        response_sent = true;

        ConfETuple t;
        try {
	    t = new ConfETuple(new ConfEObject[] {
	            new ConfEAtom("ned_prepare_dry_response"),
                    new ConfEAtom("unsupported")});
        }
        catch (Exception e) {
            this.error(NedCmd.CMD,
                       NedErrorCode.NED_INTERNAL_ERROR, mux.getErrorMessageFormatter().initCauseMessage(e));
            return;
        }

        trySendResponse(sock,t);
    }



    /**
     * Revert result.
     *
     * @throws IOException Failed to send response
     * @throws NedException Erroneous function call sequence
     *
     * Report the results of a revert command to the NCS NED MUX.
     *
     * @see #error
     */
    public void revertResponse()
        throws IOException, NedException {
        // Accepts only the CLI and generic revert commands.
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if (cmd.getCommand() != NedCmd.REVERT_CLI &&
            cmd.getCommand() != NedCmd.REVERT_GENERIC)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");
        response_sent = true;

        ConfETuple t = new ConfETuple(new ConfEObject[] {
                new ConfEAtom("ned_revert"),
                new ConfEAtom("ok")});
        trySendResponse(sock,t);
    }


    /**
     * Show cli response.
     *
     * @param config Configuration
     * @throws IOException I/O error
     * @throws NedException Erroneous function call sequence
     *
     *
     * Report the result of a show command to the NCS NED MUX.
     *
     * @see NedCliBase#show
     */
    public void showCliResponse(String config)
        throws IOException, NedException {

        // The full configuration text goes to the info log before the checks run.
        if (log.isInfoEnabled()) 
            log.info("config:'"+config+"'");
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        // Accepts the normal, partial and offline CLI show commands.
        if (cmd.getCommand() != NedCmd.SHOW_CLI &&
            cmd.getCommand() != NedCmd.SHOW_PARTIAL_CLI &&
            cmd.getCommand() != NedCmd.SHOW_OFFLINE_CLI)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");

        ConfEObject eInfo;
        // Additional info is sent as the atom "undefined" when absent, otherwise as UTF-8 bytes.
        if (cmd.getAdditionalInfo() == null) {
            eInfo = new ConfEAtom("undefined");
        } else {
            eInfo = new ConfEBinary(UTF8.getBytes(cmd.getAdditionalInfo()));
        }

        // The provisional transaction id is sent as the atom "no_trans_id" when absent; otherwise
        // its bytes are taken with the platform default charset, not with UTF8.
        String transIdStr = cmd.getProvisionalTransId();
        ConfEObject provisionalTransId;
        if (transIdStr == null) {
            provisionalTransId = new ConfEAtom("no_trans_id");
        } else {
            provisionalTransId = new ConfEBinary(transIdStr.getBytes());
        }

        // Four elements: tag, the configuration as one UTF-8 binary, additional info, provisional
        // transaction id.
        ConfETuple t = new ConfETuple(new ConfEObject [] {
            new ConfEAtom("ned_cli_show_response"),
            new ConfEBinary(UTF8.getBytes(config)),
            eInfo,
        provisionalTransId});

        // Set only after the checks and the response are built, unlike most responses, so the
        // flag stays unset if building them throws (a null config).
        response_sent = true;
        trySendResponse(sock,t);
    }

    
    
    /**
     * Same reply shape as the single-string variant except that element two is a list of UTF-8
     * binaries, one per string in list order; for example ["a", "b"] goes out as a two-element
     * list.
     */
    public void showCliResponse(ArrayList<String> l)
        throws IOException, NedException {
        if (log.isInfoEnabled()) 
            log.info("config:'"+l+"'");
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if (cmd.getCommand() != NedCmd.SHOW_CLI &&
            cmd.getCommand() != NedCmd.SHOW_PARTIAL_CLI &&
            cmd.getCommand() != NedCmd.SHOW_OFFLINE_CLI)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");

        ConfEBinary[] config = new ConfEBinary[l.size()];;
        // Each line is encoded before response_sent is set, so a null list or element throws with
        // the command still unanswered.
        for (int i=0; i<l.size(); i++) {
            config[i] = new ConfEBinary(UTF8.getBytes(l.get(i)));
        }

        ConfEObject eInfo;
        if (cmd.getAdditionalInfo() == null) {
            eInfo = new ConfEAtom("undefined");
        } else {
            eInfo = new ConfEBinary(UTF8.getBytes(cmd.getAdditionalInfo()));
        }

        String transIdStr = cmd.getProvisionalTransId();
        ConfEObject provisionalTransId;
        if (transIdStr == null) {
            provisionalTransId = new ConfEAtom("no_trans_id");
        }else {
            provisionalTransId = new ConfEBinary(transIdStr.getBytes());
        }

        response_sent = true;

        ConfETuple t = new ConfETuple(new ConfEObject [] {
            new ConfEAtom("ned_cli_show_response"),
            new ConfEList(config),
            eInfo,
        provisionalTransId});
        trySendResponse(sock,t);
    }


    /**
     * Show generic response.
     *
     * @throws IOException I/O error
     * @throws NedException Erroneous function call sequence
     *
     * Report the result of a show command to the NCS NED MUX.
     *
     * @see NedGenericBase#show
     */
    public void showGenericResponse() 
        throws IOException, NedException {

        // Accepts the normal, partial and offline generic show commands.
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if ((cmd.getCommand() != NedCmd.SHOW_GENERIC &&
             cmd.getCommand() != NedCmd.SHOW_PARTIAL_GENERIC &&
             cmd.getCommand() != NedCmd.SHOW_OFFLINE_GENERIC))
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");

        // Additional info and provisional transaction id are encoded exactly as in the CLI show
        // responses.
        ConfEObject eInfo;
        if (cmd.getAdditionalInfo() == null) {
            eInfo = new ConfEAtom("undefined");
        } else {
            eInfo = new ConfEBinary(UTF8.getBytes(cmd.getAdditionalInfo()));
        }

        String transIdStr = cmd.getProvisionalTransId();
        ConfEObject provisionalTransId;
        if (transIdStr == null) {
            provisionalTransId = new ConfEAtom("no_trans_id");
        }else {
            provisionalTransId = new ConfEBinary(transIdStr.getBytes());
        }


        response_sent = true;

        // Carries the command's transaction number instead of configuration data, together with
        // additional info and provisional transaction id.
        ConfETuple t = new ConfETuple(new ConfEObject [] {
            new ConfEAtom("ned_generic_show_response"),
            new ConfEInt(cmd.getTransaction()),
            eInfo,
            provisionalTransId});
        trySendResponse(sock,t);
    }
    


    /**
     * Show statistics path response.
     *
     * @param ttls Time to live array
     * @throws IOException I/O error
     * @throws NedException Erroneous function call sequence
     *
     *
     * Report the result of show statistics path. 
     *
     * @see NedConnectionBase#showStatsPath
     */
    public void showStatsPathResponse(NedTTL[] ttls)
        throws IOException, NedException {
        // Accepts only the statistics path show command.
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if (cmd.getCommand() != NedCmd.SHOW_STATS_PATH)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");

        response_sent = true;

        // A null array is sent as an empty list; otherwise each NedTTL is encoded in order.
        if (ttls == null)
            ttls = new NedTTL[0];

        ConfEObject[] l = new ConfEObject[ttls.length];

        for (int i = 0; i < ttls.length; i++)
            l[i] = ttls[i].encode();

        ConfETuple t = new ConfETuple(new ConfEObject [] {
            new ConfEAtom("ned_show_stats_path_response"),
                               new ConfEList(l)});
        trySendResponse(sock,t);
    }

    /**
     * Show statistics filter response.
     *
     * @throws IOException I/O error
     * @throws NedException Erroneous function call sequence
     *
     *
     * Report the result of {@link NedConnectionBase#showStatsFilter} command. 
     *
     * @see NedConnectionBase#showStatsFilter
     */
    public void showStatsFilterResponse()
            throws IOException, NedException {
        // Carries only the tag atom, no data.
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if (cmd.getCommand() != NedCmd.SHOW_STATS_FILTER)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");

        response_sent = true;

        ConfETuple t = new ConfETuple(new ConfEObject[] {
            new ConfEAtom("ned_show_stats_filter_response") });
        trySendResponse(sock, t);
    }


    /**
     * Abort result.
     *
     * @throws IOException I/O error
     * @throws NedException Erroneous function call sequence
     *
     * Report the results of an abort command to the NCS NED MUX.
     */
    public void abortResponse()
        throws IOException, NedException {
        // Accepts only the CLI and generic abort commands.
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if (cmd.getCommand() != NedCmd.ABORT_CLI &&
            cmd.getCommand() != NedCmd.ABORT_GENERIC)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");
        response_sent = true;
        
        ConfETuple t = new ConfETuple(new ConfEObject[] {
                                          new ConfEAtom("ned_abort"),
                                          new ConfEAtom("ok")});
        trySendResponse(sock,t);
    }

    /**
     * Persistance result.
     * 
     * @throws IOException I/O error
     * @throws NedException Erroneous function call sequence
     *
     * Report the results of a persist command to the NCS NED MUX.
     *
     * @see #error
     */
    public void persistResponse()
        throws IOException, NedException {
        // Accepts only the persist command.
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if (cmd.getCommand() != NedCmd.PERSIST)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");
        response_sent = true;
        
        ConfETuple t = new ConfETuple(new ConfEObject[] {
                                          new ConfEAtom("ned_persist"),
                                          new ConfEAtom("ok")});
        trySendResponse(sock,t);
    }

    /**
     * Command result.
     *
     * @throws IOException I/O error
     * @throws NedException Erroneous function call sequence
     *
     * Report the positive result of a command to the NCS NED MUX.
     *
     * @see #error
     */
    public void commandResponse()
        throws IOException, NedException {
        // Plain positive answer to an action; the variant below carries result parameters instead
        // of "ok".
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if (cmd.getCommand() != NedCmd.CMD)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");
        response_sent=true;
        
        ConfETuple t = new ConfETuple(new ConfEObject[] {
                                          new ConfEAtom("ned_cmd_response"),
                                          new ConfEAtom("ok")});
	if (log.isInfoEnabled()) 
	    log.info("Sending "+t.toString());
        trySendResponse(sock,t);
    }

    /**
     * Encodes each parameter with encodeIKP into a list in order, so two parameters give a
     * two-element list; a null array or an element that fails to encode lands in the catch below.
     */
    public void commandResponse(ConfXMLParam[] reply)
        throws IOException, NedException {
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if (cmd.getCommand() != NedCmd.CMD)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");
        response_sent=true;

        ConfETuple t;

        try {
            ConfEObject[] r = new ConfEObject[reply.length];;
            for (int i = 0; i < reply.length; i++) {
                r[i] = reply[i].encodeIKP();;
            }
            ConfEList rList = new ConfEList(r);
            t = new ConfETuple(new ConfEObject[] {
                                   new ConfEAtom("ned_cmd_response"),
                                   rList});
        } catch (Throwable e) {
            // Encoding failures are reported under op 17 via error(); response_sent is cleared
            // first, since error() drops a report once a response counts as sent.
            response_sent = false;
            error(NedCmd.CMD, mux.getErrorMessageFormatter().initCauseMessage(e));
            return;
        }

        trySendResponse(sock,t);
    }





    /**
     * Get the path of the current command.
     */
    public ConfPath getCurrentPath() {
        // Only the CMD case of dorun sets this, so during other commands it returns the path of
        // the last action, or null if none ran yet.
        return currentPath;
    }

    /**
     * Get from transaction Id.
     *
     * @return The from transaction id
     * @see NedCmd#getFromTransactionId
     */
    public int getFromTransactionId() {
        // Delegates to the current command, as do the other command getters below, so each needs a
        // command in progress.
        return cmd.getFromTransactionId();
    }
    

    /**
     * Get to transaction Id.
     *
     * @return The to transaction id
     * @see NedCmd#getToTransactionId
     */
    public int getToTransactionId() {
        return cmd.getToTransactionId();
    }
    

    /**
     * Get usid.
     *
     * @return the user session id, usid.
     *
     * Get the user session id.
     */
    public int getUsid() {
        // Returns the value kept across commands, which may come from an earlier command when the
        // current one carries no positive usid.
        return usid;
    }


    /**
     * Get Ned id.
     *
     * @return The ned id
     */
    public String getNedId() {
        // The ned id given to the constructor, not the one carried by the current command.
        return id;
    }
    
    
    
    /**
     * Returns the remote user of the current command.
     *
     * @return the remote user
     */
    public String getRemoteUser() {
        return cmd.getRemoteUser();
    }
    
    /**
     * Returns the password of the remote device of the current command.
     *
     * @return the password
     */
    public String getPassword() {
        // Password of the current command, as used for CLI connect.
        return cmd.getPassword();
    }
    

    /**
     * Get the secondary password of the current command.
     *
     * @return Secondary password
     */
    public String getSecondaryPassword() {
        return cmd.getSecondaryPassword();
    }
    
    
    /**
     * Get the directory for the ssh-keys of the current command.
     *
     * @return Directory for the ssh-keys
     */
    public String getKeyDir() {
        return cmd.getKeyDir();
    }
    
    
    /**
     * Get the load operation of the current command.
     *
     * @return the load operation
     */
    public int getLoadOp() {
        // Load operation of the current command, read directly from it.
        return cmd.getLoadOp();
    }

    /**
     * Get transaction Id response.
     *
     * @param id Transaction ID
     * @exception IOException Failed to send response
     * @exception NedException Erroneous function call sequence
     *
     * Reports the transaction Id of the device.
     */
    public void getTransIdResponse (String id)
        throws IOException, NedException {

        // Accepts INITIALIZE as well as GET_TRANS_ID; for INITIALIZE the reply tag becomes
        // ned_initialize_response, making this the same reply as initializeResponse.
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        if ((cmd.getCommand() != NedCmd.GET_TRANS_ID) &&
            (cmd.getCommand() != NedCmd.INITIALIZE)
            )
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");


        String atomString = "ned_get_trans_id_response";
        if (cmd.getCommand() == NedCmd.INITIALIZE)
            atomString = "ned_initialize_response";

        response_sent = true;
        
        ConfETuple t; 
        try {
            // The id bytes use the platform default charset; a null id throws inside the try.
            t = new ConfETuple(new ConfEObject [] {
                    new ConfEAtom(atomString),
                    new ConfEBinary(id.getBytes())});
        } catch (Throwable e) {
            // The flag is cleared before calling error so that internalError does not drop the
            // report; the report uses the CMD op whatever the current command is.
            response_sent = false;
            error(NedCmd.CMD, mux.getErrorMessageFormatter().initCauseMessage(e));
            return;
        }
        trySendResponse(sock,t);
    }


    /**
     * Response to is_alive and keep_alive.
     *
     * @param alive Session status.
     * @exception IOException Failed to send response
     * @exception NedException Erroneous function call sequence
     */
    public void isAliveResponse(boolean alive)
        throws IOException, NedException {

        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        // Accepts IS_ALIVE and KEEP_ALIVE; the tag is chosen from the current command, so one
        // method serves both.
        if ((cmd.getCommand() != NedCmd.IS_ALIVE) &&
            (cmd.getCommand() != NedCmd.KEEP_ALIVE))
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");

        String atomString = "ned_is_alive_response";
        if (cmd.getCommand() == NedCmd.KEEP_ALIVE)
            atomString = "ned_keep_alive_response";


        response_sent = true;
        
        ConfETuple t; 
        try {
            t = new ConfETuple(new ConfEObject [] {
                    new ConfEAtom(atomString),
                    new ConfEBoolean(alive)});
        } catch (Throwable e) {
            error(NedCmd.CMD, mux.getErrorMessageFormatter().initCauseMessage(e));
            return;
        }
        trySendResponse(sock,t);
    }

    
    
    /**
     * Returns the IP source address of the remote connection.
     *
     * @returns IP source address.
     */
    public InetSocketAddress getSourceAddress() {
        // Source address recorded in the current command.
        return cmd.getSourceAddress();
    }
    
    /**
     * Initialize response.
     *
     * @param id Initialization ID
     * @exception IOException Failed to send response
     * @exception NedException Erroneous function call sequence
     * 
     * Response to initialize with the identification of the remote device.
     *
     * @see NedWorker#uninitializeResponse
     */
    public void initializeResponse(String id)
        throws IOException, NedException {

        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");

        // Accepts only INITIALIZE; the tuple matches what getTransIdResponse sends for that
        // command.
        if ((cmd.getCommand() != NedCmd.INITIALIZE))
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");

        response_sent = true;
        
        ConfETuple t; 
        try {
            t = new ConfETuple(new ConfEObject [] {
                    new ConfEAtom("ned_initialize_response"),
                    new ConfEBinary(id.getBytes())});
        } catch (Throwable e) {
            // Cleared for the same reason as in getTransIdResponse, so the CMD-op error below is
            // actually sent.
            response_sent = false;
            error(NedCmd.CMD, mux.getErrorMessageFormatter().initCauseMessage(e));
            return;
        }
        trySendResponse(sock,t);
    }


    /**
     * Uninitialize result.
     *
     * @exception IOException Failed to send response
     * @exception NedException Erroneous function call sequence
     */
    public void uninitializeResponse() 
        throws IOException, NedException {

        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        // Accepts only UNINITIALIZE.
        if ((cmd.getCommand() != NedCmd.UNINITIALIZE))
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");

        response_sent = true;

        ConfETuple t;
        t = new ConfETuple(new ConfEObject [] {
                               new ConfEAtom("ned_uninitialize"),
                               new ConfEAtom("ok")});
        trySendResponse(sock,t);
    }


    /** 
        Signals that the createSubscription call has successfully executed. 
    */
    public void createSubscriptionResponse() 
        throws IOException, NedException {

        // After this reply response_sent is set, yet internalError still lets an error through
        // while the current command is CREATE_SUBSCRIPTION, so a subscription that fails later can
        // still be reported.
        if (response_sent)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
        
        if ((cmd.getCommand() != NedCmd.CREATE_SUBSCRIPTION))
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");

        response_sent = true;

        ConfETuple t = new ConfETuple(new ConfEObject[] {
                                          new ConfEAtom("ned_create_subscription"),
                                          new ConfEAtom("ok")});
        trySendResponse(sock,t);
    }


    /**
     * Sends a notification to NCS.
     */
    public void notification(String data) { 
        // Can be sent any number of times, for example while a subscription blocks the thread; it
        // ignores response_sent and shutdown, and write failures are dropped.
        ConfETuple t = new ConfETuple(new ConfEObject[] {
                                          new ConfEAtom("ned_notification"),
                                          new ConfEBinary(UTF8.getBytes(data))});
        try {
            ConfInternal.termWrite(sock,t);
        } catch (IOException ignore) {}
    }



    
    public boolean isSuppressTransId() {
        // Delegates to the current command, like the other flag and transaction id accessors
        // below.
        return cmd.isSuppressTransId();
    }

    public boolean isVerbose() {
        return cmd.isVerbose();
    }


    public void setProvisionalTransId(String id) {
        cmd.setProvisionalTransId(id);
    }


    
    public NedCmd currentCommand() {
        // Null until the first command is taken from the queue.
        return cmd;
    }
    
    /**
     * First term on the socket after doConnect, identifying the worker by wid; it goes through
     * trySendResponse, so it is skipped if the thread is already interrupted.
     */
    protected void sendHandshake() throws IOException {
        ConfETuple t = new ConfETuple(new ConfEObject[] {
                                          new ConfEAtom("ned_new_thread_response"),
                                          new ConfELong(wid)});
        trySendResponse(sock,t);        
    }


    /**
     * Reports an error with the NED_EXTERNAL_ERROR error code.
     * @param op
     * @param reason
     */
    public void error(int op, String reason) {
        // Uses NED_EXTERNAL_ERROR as the code and passes the reason through unchanged.
        error(op, NedErrorCode.NED_EXTERNAL_ERROR, reason);
    }

    /**
     * @param op 
     * @param error String representation of the error code to be reported to
     *              managing NSO.
     *              
     * @param reason Text explaning the error
     */
    public void error(int op, String error, String reason) {

        // Defaults used when the error text does not name a NedErrorCode constant.
        NedErrorCode nedErrorCode = NedErrorCode.NED_EXTERNAL_ERROR;
        String reportedReason = reason;
        
        // The text is trimmed and upper-cased before the enum lookup, so " ned_internal_error "
        // matches NED_INTERNAL_ERROR; a null error leaves the empty string, which fails the
        // lookup.
        String trimError = "";
        if(error != null)
            trimError = error.trim().toUpperCase();
        
        try {
            // On a failed lookup the code falls back to NED_EXTERNAL_ERROR and the raw text is
            // kept in the reason: error "FOO" with reason "bad" is sent as "FOO: bad", and a null
            // error as "null: bad".
            nedErrorCode = NedErrorCode.valueOf(trimError);
        } catch (IllegalArgumentException ie) {
            log.warn("reporting error with illegal errorcode : '" + error +"', fallback to NED_EXTERNAL_ERROR");
            reportedReason = error + ": " + reason;
        }

        internalError(op, nedErrorCode.toAtomString(), reportedReason);
    }

    /**
     * @param op
     * @param errCode
     * @param reason
     */
    public void error(int op, NedErrorCode errCode, String reason) {
        // Sends the enum's atom string as the error code.
        internalError(op,errCode.toAtomString(),reason);
    }

    /**
     * @param op
     * @param error String representation of the error code to be reported to
     *              managing NSO.
     *              
     * @param reason Text explaning the error
     */
    private void internalError(int op, String error, String reason) {
        // Drops the report once a reply was sent, except while the current command is
        // CREATE_SUBSCRIPTION, where an error may follow createSubscriptionResponse; a null cmd
        // counts as a non-subscription command.
        if (response_sent && (
                cmd == null || cmd.getCommand() != NedCmd.CREATE_SUBSCRIPTION)) {
            log.error("already responded");
            return;
        }

        try {
            // A null reason is sent as an empty binary.
            if (reason == null) {
                reason = "";
            }

            // Both flags are set before writing, so a second error for the same command is dropped
            // and connect cases in dorun see error_sent.
            response_sent = true;
            error_sent = true;
            // Connect ops always send the atom econnrefused as the error kind and put the code
            // text and the reason, joined by a space, into the binary, using the string
            // constructor of ConfEBinary rather than UTF8.
            if (op == NedCmd.CONNECT_CLI || op == NedCmd.CONNECT_GENERIC) {
                ConfETuple t = new ConfETuple(new ConfEObject[] {
                        new ConfEAtom("ned_error"),
                        new ConfEAtom("ned_connect"),
                        new ConfEAtom("econnrefused"),
                        new ConfEBinary(error + " " + reason)});
                trySendResponse(sock, t);
            } else {
                // Other ops send the op name from NedCmd.cmdToString, the code as an atom, and the
                // reason as UTF-8 bytes.
                ConfETuple t = new ConfETuple(new ConfEObject [] {
                                                  new ConfEAtom("ned_error"),
                                                  new ConfEAtom(NedCmd.cmdToString(op)),
                                                  new ConfEAtom(error),
                                                  new ConfEBinary(UTF8.getBytes(reason))});
                trySendResponse(sock,t);
            }
        } catch (IOException e) {
            // Write failures end here, so callers of the error methods never see an IOException.
            log.error("Failed to send error response", e);
        }
    }

    
    /**
     * Reports the given error code back to NSO.
     *
     * To be called when new_connection fails.
     *
     */
    public void connectError(NedErrorCode code) throws NedException {
        // Sends the code with an empty info string.
        connectError(code, "");
    }
    
    /**
     * Reports the given error code and info string back to NSO.
     *
     * To be called when new_connection fails.
     *
     */
    public void connectError(NedErrorCode code, String info) throws NedException {
        // NedExceptions thrown inside this try are not caught by the IOException handler, so
        // "already responded" and "bad response" reach the caller, while write failures are only
        // logged.
        try {
            if (response_sent)
                throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
            // RECONNECT is not accepted here, unlike internalizedConnectResp; both connect and
            // no-connect commands are.
            if (cmd.getCommand() != NedCmd.CONNECT_CLI &&
                cmd.getCommand() != NedCmd.CONNECT_GENERIC &&
                cmd.getCommand() != NedCmd.NOCONNECT_CLI &&
                cmd.getCommand() != NedCmd.NOCONNECT_GENERIC)
                throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");

            response_sent = true;
            error_sent = true;

            // Unlike internalError for connect ops, the real code is sent as the third element and
            // the info as the binary.
            ConfEAtom atom = new ConfEAtom(code.toAtomString());
            ConfETuple t = new ConfETuple(new ConfEObject[] {
                    new ConfEAtom("ned_error"),
                    new ConfEAtom("ned_connect"),
                    atom,
                    new ConfEBinary(info)
            });

            trySendResponse(sock, t);

        } catch (IOException e) {
            log.error("Failed to send connection error response", e);
        }
    }

    /**
     * Answer for a no-connect command whose NED cannot identify the device; any other current
     * command throws "bad response".
     */
    private void notEnoughDataReply() throws NedException {
        try {
            if (response_sent)
                throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "already responded");
            if (cmd.getCommand() != NedCmd.NOCONNECT_CLI &&
                cmd.getCommand() != NedCmd.NOCONNECT_GENERIC) {
                throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "bad response");
            }

            response_sent = true;
            error_sent = true;

            // A bare atom rather than a tuple; it counts as an error reply, so error_sent is set.
            ConfEAtom atom = new ConfEAtom("not_enough_data");
            trySendResponse(sock, atom);
        } catch (IOException e) {
            log.error("Failed to send not_enough_data response", e);
        }
    }

    @Deprecated
    public void connectError(int intCode) throws NedException {
        // Converts the int through NedErrorCode.valueOf and sends it with empty info, as the enum
        // overload does.
        NedErrorCode code = NedErrorCode.valueOf(intCode);
        connectError(code, "");
    }

    @Deprecated
    public void connectError(int intCode, String info) throws NedException {
        // Same conversion as above, keeping the given info text.
        NedErrorCode code = NedErrorCode.valueOf(intCode);
        connectError(code, info);
    }


    void dorun() throws Exception {
	if (log.isDebugEnabled())
	    log.debug(Thread.currentThread().getName() + " is alive "); 
	
	// Registers the ned id and two notification ids as this thread's default mount ids before any
	// command runs, so schema lookups made on the worker thread use them.
	List<String> mountId = new ArrayList<String>();
	mountId.add(id);
	mountId.add("ned:generic-ned-notification-id");
	mountId.add("ned:cli-ned-notification-id");
	MaapiSchemas.setThreadDefaultMountId(mountId); 

	// Order matters: the socket is connected and introduced with doConnect before the handshake,
	// and both precede any reply written in the loop below.
	sock = SocketFactory.getSocket(this, host, port);
	ConfInternal.doConnect(sock, IA_CLIENT_NCS_WORKER);
        sendHandshake();

	// Shutdown is checked both before and after blocking in getWork; an interrupt without shutdown
	// is only logged here, but getWork then returns null at once because wait throws on a set
	// interrupt flag, and the null check below ends the loop.
	while (true) {
	    if (shutdown) {
	        if (log.isInfoEnabled())
	            log.info(this + " has been interrupted gracefully");
	        break;
	    } else if (isInterrupted()) {
	        log.warn(this + " has been interrupted unexpectedly");
	    }

            if (log.isDebugEnabled())
                log.debug("Waiting for work");
            
	    // Blocks until a command arrives or the thread is interrupted.
	    cmd = getWork();
            
	    if (shutdown) {
	        if (log.isInfoEnabled())
	            log.info(this + " has been interrupted gracefully");
	        break;
	    } else if (isInterrupted()) {
	        log.warn(this + " has been interrupted unexpectedly");
	    }

	    // Null comes only from an interrupt in getWork; a graceful shutdown was already handled
	    // above, so this path ends the worker with an error log.
	    if (cmd == null) {
	        log.error(this + " will be terminated due to unexpected null cmd");
	        break;
	    }
            
	    if (log.isDebugEnabled())
	        log.debug("GOT=" + cmd);
            // Per-command flags are reset before dispatch; just below, usid is replaced only when
            // the command carries a positive value, so a zero keeps the previous one.
            response_sent=false;
            error_sent=false;

	    // Additional safety check
	    if (cmd.getUsid() > 0)
	        usid = cmd.getUsid();
            
	    // dispatch the new command
	    switch (cmd.getCommand()){
                
	    // Connect and no-connect share this case; methodName only labels the log lines.
	    case NedCmd.CONNECT_CLI:
	    case NedCmd.NOCONNECT_CLI: {
            String methodName = cmd.getCommand() == NedCmd.CONNECT_CLI
                    ? "newConnection" : "initNoConnect";
		// Connect commands set usid even when the command's value is not positive, unlike the
		// general check above.
		usid = cmd.getUsid();

                String nedId = cmd.getId();
                // A command for a different ned id is refused with NED_INTERNAL_ERROR; for example
                // a worker for "a" asked to connect "b" sends the formatted mismatch message.
                if (!id.equals(nedId)) {
                    String msg = String.format("Requesting connect for wrong ned-id %s != %s", id, nedId);
                    log.error(msg);
                    connectError(NedErrorCode.NED_INTERNAL_ERROR, msg);
                    break;
                }

                // The NED registered under the id acts as a factory whose newConnection or
                // initNoConnect returns the per-device connection object.
                NedCliBase ned = (NedCliBase)mux.getNed(nedId);
                if (log.isDebugEnabled()) {
                    log.debug("CALL "+ methodName +" () =>");
                }
                NedCliBase con = null;
                try {
                    // A real connect passes address, protocol, credentials, key directory, trace
                    // flag and the three timeouts; a no-connect passes only the device.
                    if (cmd.getCommand() == NedCmd.CONNECT_CLI) {
                        con = ned.newConnection(cmd.getDevice(),
                                cmd.getIP(),
                                cmd.getPort(),
                                cmd.getProtocol(),
                                cmd.getRemoteUser(),
                                cmd.getPassword(),
                                cmd.getSecondaryPassword(),
                                cmd.getKeyDir(),
                                cmd.isTrace(),
                                cmd.getConnectTimeout(),
                                cmd.getReadTimeout(),
                                cmd.getWriteTimeout(),
                                mux, this);
                    } else {
                        con = ned.initNoConnect(cmd.getDevice(),
                                mux, this);
                    }
                } catch (NotEnoughDataException ne) {
                    log.debug(methodName + "(): Not enough data to identify the device");
                    notEnoughDataReply();
                    break;
                } catch (Throwable e) {
                    log.error("Error in connect", e);
                    connectError(NedErrorCode.CONNECT_CONNECTION_REFUSED, e.getMessage());
                    break;
                }

	        // Only a connection the NED did not mark as failed is registered; the mux assigns its
	        // id, the id is stored on the connection, and the worker then sends the connect
	        // response itself.
	        if (!error_sent) {
	            if (log.isDebugEnabled())
	                log.debug("CALL "+ methodName +" () => ok");
	            int conn_id = mux.addToConnectionList(con);
                    con.setConnectionId(conn_id);
                    internalizedConnectResp(con.getCapas(),
                                            con.getStatsCapas(),
                                            con.getWantRevertDiff(),
                                            con.getTransactionIdMode(),
                                            con.getConnectionId(),
                                            con.getSystemStateData(),
                                            con.getUseStoredCapas());
                } else {
                    // A connection whose NED already sent an error is closed and never registered;
                    // a null connection makes close throw, which the empty catch absorbs.
                    try { con.close(this); } catch (Exception e) {}
                    if (log.isDebugEnabled())
                        log.debug("CALL "+ methodName +" () => failed");
	        }
                break;
            }
            // Same flow as the CLI case, but a generic connect passes only the local user, the
            // trace flag and timeouts, with no protocol or credentials.
            case NedCmd.CONNECT_GENERIC:
	    case NedCmd.NOCONNECT_GENERIC: {
            String methodName = cmd.getCommand() == NedCmd.CONNECT_GENERIC
                    ? "newConnection" : "initNoConnect";
	        usid = cmd.getUsid();

                String nedId = cmd.getId();
                if (!id.equals(nedId)) {
                    String msg = String.format("Requesting connect for wrong ned-id %s != %s", id, nedId);
                    log.error(msg);
                    connectError(NedErrorCode.NED_INTERNAL_ERROR, msg);
                    break;
                }

                NedGenericBase ned = (NedGenericBase)mux.getNed(nedId);
	        if (log.isInfoEnabled()) 
	            log.info("("+ned + ")." + methodName + "() =>");

                NedGenericBase con = null;
                try {
                    if (cmd.getCommand() == NedCmd.CONNECT_GENERIC) {
                        con = ned.newConnection(cmd.getDevice(),
                                cmd.getIP(),
                                cmd.getPort(),
                                cmd.getLocalUser(),
                                cmd.isTrace(),
                                cmd.getConnectTimeout(),
                                cmd.getReadTimeout(),
                                cmd.getWriteTimeout(),
                                mux,
                                this);
                    } else {
                        con = ned.initNoConnect(cmd.getDevice(),
                                mux,
                                this);
                    }
                } catch (NotEnoughDataException ne) {
                    log.debug("Not enough data to identify the device", ne);
                    notEnoughDataReply();
                    break;
                } catch (Throwable e) {
                    log.error("Error in connect", e);
                    connectError(NedErrorCode.CONNECT_CONNECTION_REFUSED, e.getMessage());
	            break;
	        }

	        // Registration and the connect response happen only when no error was sent during
	        // connect, as in the CLI case.
	        if (!error_sent) {
	            int conn_id = mux.addToConnectionList(con);
                    con.setConnectionId(conn_id);
                    internalizedConnectResp(con.getCapas(),
                                            con.getStatsCapas(),
                                            con.getWantRevertDiff(),
                                            con.getTransactionIdMode(),
                                            con.getConnectionId(),
                                            con.getSystemStateData(),
                                            con.getUseStoredCapas());
	            if (log.isInfoEnabled()) 
	                log.info("("+ned + ")." + methodName + "() => " + con);
	        } else {
                    try { con.close(this); } catch (Exception e) {}
                    if (log.isInfoEnabled())
                        log.info("("+ned + ")." + methodName + "() => failed");
                }
                break;
            }
	    // Pattern shared by most cases below: look up the connection by the command's id, call the
	    // NED, and let it answer through a response method; a NedException is reported with its
	    // own code and any other Throwable as an external error, and internalError drops either
	    // report if the NED already answered.
	    case NedCmd.PREPARE_CLI: {
	    	// prepareResponse or error() will respond to this cmd
	    	NedCliBase con = (NedCliBase) mux.getConnection(cmd.getConnectionId());
	        try {
	            con.prepare(this, cmd.getCliConfigChars());
	        } catch (NedException e) {
                    log.error("NedWorker error for " + cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for " + cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
	    case NedCmd.PREPARE_GENERIC: {
	    	// prepareResponse or error() will respond to this cmd
	    	NedGenericBase con = (NedGenericBase) mux.getConnection(cmd.getConnectionId());
	        try {
	            // Generic prepare gets the operation list instead of CLI text.
	            con.prepare(this, cmd.getOperations());
	        } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
	    case NedCmd.PREPARE_DRY_CLI: {
	        // prepareDryXXXX() or error() will respond to this cmd
	        NedCliBase con = (NedCliBase) mux.getConnection(cmd.getConnectionId());
	        try {
	            // Dry-run prepare gets the CLI text and must answer with one of the prepareDry
	            // responses.
	            con.prepareDry (this, cmd.getCliConfigChars());
                } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
                break;
            }
	    case NedCmd.PREPARE_DRY_GENERIC: {
                // prepareDryXXXX() or error() will respond to this cmd
	        NedGenericBase con =
                    (NedGenericBase) mux.getConnection(cmd.getConnectionId());
	        try {
	            // Generic dry-run prepare works on the operation list.
	            con.prepareDry(this, cmd.getOperations());
                } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+ cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
                break;
	    }
	    case NedCmd.COMMIT: {
	    	// commitResponse or error() will respond to this cmd
	    	NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
	        try {
	            // Commit passes the command's timeout to the connection.
	            con.commit (this, cmd.getTimeout());
	        } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
	    case NedCmd.ABORT_CLI: {
	        // abortResponse or error() will respond to this cmd
	        NedCliBase con = (NedCliBase) mux.getConnection(cmd.getConnectionId());
	        try {
	            // CLI abort gets the CLI text to undo.
	            con.abort (this, cmd.getCliConfigChars());
                } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
	    case NedCmd.ABORT_GENERIC: {
	        // abortResponse or error() will respond to this cmd
	        NedGenericBase con = (NedGenericBase) mux.getConnection(cmd.getConnectionId());
	        try {
	            // Generic abort gets the operation list.
	            con.abort(this, cmd.getOperations());
                } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
	    case NedCmd.REVERT_CLI: {
	        NedCliBase con = (NedCliBase) mux.getConnection(cmd.getConnectionId());
	        try {
	            // CLI revert gets the CLI text; the NED answers with revertResponse or error.
	            con.revert(this, cmd.getCliConfigChars());
                } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+ cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
	    case NedCmd.REVERT_GENERIC: {
	        // revertResponse() or error() will respond to this cmd
	        NedGenericBase con = (NedGenericBase) mux.getConnection(cmd.getConnectionId());
	        try {
	            // Generic revert gets the operation list.
	            con.revert(this, cmd.getOperations());
                } catch (NedException e) {
                    log.error("NedWorker error for "+ cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+ cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
	    case NedCmd.PERSIST: {
	    	// persistResponse or error() will respond to this cmd
	    	NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
	        try {
	            // Persist takes no data beyond this worker.
	            con.persist(this);
	        } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
	    case NedCmd.SHOW_CLI: {
	        NedCliBase con = (NedCliBase)mux.getConnection(cmd.getConnectionId());
	        try {
	            // CLI show gets the top tag and answers with a showCliResponse variant.
	            con.show (this, cmd.getTopTag());
                } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
	    case NedCmd.SHOW_GENERIC: {
	        // showXXXXX() or error() will respond to this cmd
	        NedGenericBase con =
                    (NedGenericBase) mux.getConnection(cmd.getConnectionId());
	        try {
	            // Generic show gets the transaction number that showGenericResponse echoes back.
	            con.show(this, cmd.getTransaction());
                } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
	    // The worker answers CLOSE itself with a direct termWrite, bypassing trySendResponse and
	    // response_sent; an unknown connection id is still acknowledged with "ok".
	    case NedCmd.CLOSE: {
	    	// close the connection, if any, and acknowledge
	    	NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
	        try {
	            if (con != null) {
	                // The connection is closed before its id is dropped from the mux list; if
	                // close throws a NedException the id stays listed.
	                con.close(this);
	                mux.removeFromConnectionList(cmd.getConnectionId());
	            }

	            ConfETuple t = new ConfETuple(new ConfEObject [] {
                                                      new ConfEAtom("ned_close"),
                                                      new ConfEAtom("ok")});
	            ConfInternal.termWrite(sock,t);
	        } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	            // On any non-NedException failure, including a failed ok write, the id is removed
	            // anyway.
	            mux.removeFromConnectionList(cmd.getConnectionId());
	        }
                break;
            }
            // A missing connection makes the call below throw a NullPointerException, which the
            // Throwable handler reports as an external error.
            case NedCmd.CMD: {
                NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
                try {
                    // update the Ned currentPath, then send the entire cmd
                    // down to the connection
                    currentPath = cmd.getPath();                    
                    // currentPath is assigned first so the NED can read it through getCurrentPath
                    // while handling the action.
                    con.command(this, cmd.getActionName(),
                                cmd.getParams());
                } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
                } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
                }
                break;
            }
	    case NedCmd.GET_TRANS_ID: {
	    	// getTransIdResponse or error() will respond to this cmd
	    	NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
	        try {
	            // The NED answers with getTransIdResponse or error.
	            con.getTransId(this);
	        } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
            // isAliveResponse() or error() will respond to this cmd
            case NedCmd.IS_ALIVE: {
                NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
                try {
                    // The NED answers with isAliveResponse or error.
                    con.isSessionAlive(this);
                } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(),mux.getErrorMessageFormatter().initCauseMessage(e));
                } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),mux.getErrorMessageFormatter().initCauseMessage(e));
                }
                break;
            }
            // Reconnect answers through internalizedConnectResp with the connection's current
            // values, so a NED that already replied itself makes that call throw "already
            // responded", which is then reported through error.
            case NedCmd.RECONNECT: {
                NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
	        try {
                    con.reconnect(this);
                    internalizedConnectResp(con.getCapas(),
                                            con.getStatsCapas(),
                                            con.getWantRevertDiff(),
                                            con.getTransactionIdMode(),
                                            con.getConnectionId(),
                                            con.getSystemStateData(),
                                            con.getUseStoredCapas());
	        } catch (NedException e) {
	            log.error("NedWorker error for "+cmd.cmdString(),e);
	            error(cmd.getCommand(),e.getNedErrorCode(),mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
	            log.error("NedWorker error for "+cmd.cmdString(),e);
	            error(cmd.getCommand(),mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
            // initializeResponse() or error() will respond to this cmd
	    case NedCmd.INITIALIZE: {
	    	NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
	        try {
	            // The NED answers with initializeResponse, or getTransIdResponse which accepts
	            // INITIALIZE too.
	            con.initialize(this);
	        } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
            // uninitializeResponse() or error() will respond to this cmd
            case NedCmd.UNINITIALIZE: {
                NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
	        try {
	            // The NED answers with uninitializeResponse or error.
	            con.uninitialize(this);
	        } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
                break;
            }
            // showXXXXX() or error() will respond to this cmd
            case NedCmd.SHOW_PARTIAL_CLI: {
                NedCliBase con = (NedCliBase) mux.getConnection(cmd.getConnectionId());
                try {
                    // Without command paths only the config paths are passed; with them the
                    // three-argument call is tried first and a NotImplementedException switches to
                    // the command-paths-only call.
                    if (cmd.getCmdPaths() == null) {
                        con.showPartial (this, cmd.getPaths());
                    } else {
                        try {
                            con.showPartial (this,
                                             cmd.getPaths(),
                                             cmd.getCmdPaths());
                        } catch (NotImplementedException nie) {
                            // fall back to the command paths only variant
                            con.showPartial (this, cmd.getCmdPaths());
                        }
                    }
                } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
                } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),mux.getErrorMessageFormatter().initCauseMessage(e));

                }
                break;
	    }
            // showPartial() or error() will respond to this cmd
            case NedCmd.SHOW_PARTIAL_GENERIC: {
                NedGenericBase con = (NedGenericBase) mux.getConnection(cmd.getConnectionId());
	        try {
                    // Generic partial show passes the transaction number and the paths.
                    con.showPartial(this, cmd.getTransaction(), cmd.getPaths());

	        } catch (NedException e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
                } catch (Throwable e) {
                    log.error("NedWorker error for "+cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
                }
                break;
            }
            case NedCmd.KEEP_ALIVE: {
                NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
	        try {
	            // The NED answers with isAliveResponse, which picks the keep-alive tag for this
	            // command.
	            con.keepSessionAlive(this);
	        } catch (NedException e) {
	            log.error("NedWorker error for "+cmd.cmdString(),e);
	            error(cmd.getCommand(),e.getNedErrorCode(),mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                      log.error("NedWorker error for "+cmd.cmdString(),e);
                      error(cmd.getCommand(),mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
            // if show_stats_path below is called it will respond to this cmd
            case NedCmd.SHOW_STATS_PATH: {
	        NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
	        // The connection must exist and report itself alive; otherwise the worker answers with
	        // CONNECTION_GONE and reason "connection_gone" without calling the NED.
	        if (con != null && con.isAlive(this)) {
	            try {
                        con.showStatsPath (this,
                                           cmd.getTransaction(),
                                           cmd.getPath());
	            } catch (NedException e) {
                        log.error("NedWorker error for "+ cmd.cmdString(), e);
                        error(cmd.getCommand(),
                              e.getNedErrorCode(),
                              mux.getErrorMessageFormatter().initCauseMessage(e));
                    } catch (Throwable e) {
                        log.error("NedWorker error for "+ cmd.cmdString(), e);
                        error(cmd.getCommand(),
                              mux.getErrorMessageFormatter().initCauseMessage(e));
                    }
	        } else {
	            error (cmd.getCommand(),
                           NedErrorCode.CONNECTION_GONE,
                           "connection_gone");
	        }
	        break;
	    }
            // showStatsFilter() or error() will respond to this cmd
            case NedCmd.SHOW_STATS_FILTER: {
                NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
                // Same liveness check and CONNECTION_GONE answer as the statistics path case.
                if (con != null && con.isAlive(this)) {
                    try {
                        // The first non-null of path intent, XPath intent and filter intent is
                        // used in that order; if all three are null no method runs and no reply is
                        // sent.
                        if (cmd.getPathIntent() != null)
                            con.showStatsFilter (this,
                                                 cmd.getTransaction(),
                                                 cmd.getPathIntent());
                        else if (cmd.getXPathIntent() != null)
                            con.showStatsFilter (this,
                                                 cmd.getTransaction(),
                                                 cmd.getXPathIntent());
                        else if (cmd.getFilterIntent() != null)
                            con.showStatsFilter (this,
                                                 cmd.getTransaction(),
                                                 cmd.getFilterIntent());
                    } catch (NedException e) {
                        log.error(String.format("NedWorker error for %s", cmd.cmdString()), e);
                        error(cmd.getCommand(),
                              e.getNedErrorCode(),
                              mux.getErrorMessageFormatter().initCauseMessage(e));
                    } catch (Exception e) {
                        log.error(String.format("NedWorker error for %s", cmd.cmdString()), e);
                        error(cmd.getCommand(),
                              mux.getErrorMessageFormatter().initCauseMessage(e));
                    }
                } else {
                    error (cmd.getCommand(),
                           NedErrorCode.CONNECTION_GONE,
                           "connection_gone");

                }
                break;
            }
	    case NedCmd.SHOW_OFFLINE_CLI: {
	    	NedCliBase con = (NedCliBase) mux.getConnection(cmd.getConnectionId());
	        try {
	            // Offline CLI show passes both the top tag and the CLI configuration text.
	            con.showOffline(this, cmd.getTopTag(), cmd.getCliConfigChars());
                } catch (NedException e) {
                    log.error("NedWorker error for "+ cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        } catch (Throwable e) {
                    log.error("NedWorker error for "+ cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
	        }
	        break;
	    }
	    case NedCmd.SHOW_OFFLINE_GENERIC: {
	        // showXXXXXXOffline() or error() will respond to this cmd
	        NedGenericBase con = (NedGenericBase) mux.getConnection(cmd.getConnectionId());
                try {
                    // Offline generic show passes the transaction number and the generic
                    // configuration text.
                    con.showOffline(this, cmd.getTransaction(), cmd.getGenericConfigChars());
                } catch (NedException e) {
                    log.error("NedWorker error for "+ cmd.cmdString(), e);
                    error(cmd.getCommand(),e.getNedErrorCode(), mux.getErrorMessageFormatter().initCauseMessage(e));
                } catch (Throwable e) {
                    log.error("NedWorker error for "+ cmd.cmdString(), e);
                    error(cmd.getCommand(), mux.getErrorMessageFormatter().initCauseMessage(e));
                }
                break;
	    }
	    case NedCmd.CREATE_SUBSCRIPTION: {
	        // blocks the worker thread for the duration of the subscription;
	        // abortSubscription() interrupts it
	        NedConnectionBase con = mux.getConnection(cmd.getConnectionId());
                try {
                    // The flag is set before the call so abortSubscription can interrupt the
                    // thread for as long as the subscription blocks.
                    inSubscription.set(true);
                    
                    con.createSubscription(this,
                                           cmd.getStream(),
                                           cmd.getStartTime(),
				           cmd.getFilter(),
				           cmd.getFilterType());
                } catch (NedException e) {
                    log.error("NedWorker error for "+ cmd.cmdString(), 
			      e);
                    error(cmd.getCommand(), 
			  e.getNedErrorCode(), 
			  mux.getErrorMessageFormatter().
			  initCauseMessage(e));
		} catch (InterruptedException e) {
		    // An interrupt from abortSubscription ends the subscription with an info log and no
		    // error reply.
		    log.info("NedWorker was interrupted for " + cmd.cmdString());
		} catch (Throwable e) {
		    log.error("NedWorker error for "+ cmd.cmdString(),
			      e);
                    error(cmd.getCommand(),
			  mux.getErrorMessageFormatter().initCauseMessage(e));
                } finally {
                    // Cleared in finally, with an interrupt that came as the subscription ended,
                    // so a later abortSubscription() does not interrupt an unrelated command.
                    synchronized (inSubscription) {
                        inSubscription.set(false);
                        Thread.interrupted();
                    }
                }
                break;
            }
            // Unknown command codes are skipped without any reply.
            default:
                break;
            }
	}
    }
    
    /**
     * This exception is used internally by NedWorker dorun method to indicate
     * that the ned can't with current information identify the device.
     */
    static public class NotEnoughDataException extends Exception {
        /**
         * Thrown by newConnection or initNoConnect; dorun's connect cases catch it and send the
         * bare not_enough_data answer.
         */
        public static final long serialVersionUID = 1L;
    }


    /**
     * This exception is used internally by NedWorker dorun method to indicate
     * that an operation has not been implemented and that a fallback has
     * to be initiated.
     */
    static public class NotImplementedException extends Exception {
        /**
         * Caught only around the three-argument showPartial call in the SHOW_PARTIAL_CLI case,
         * where it triggers the command-paths-only call.
         */
        public static final long serialVersionUID = 1L;
    }
    
    
}
