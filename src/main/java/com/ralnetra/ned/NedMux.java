/*
 * Runs a control loop toward NCS: it opens a socket to host and port, performs the client
 * handshake, and sends an init term listing every registered NED as a {type, identity} pair. It
 * then reads length-prefixed terms and dispatches each as a NedCmd. Most commands are queued on
 * the NedWorker addressed by worker id, and the others create, stop or restart workers or close
 * device connections. Registered NEDs, open connections and workers sit in maps, and connection
 * and worker ids wrap below 256*1024*1024. Workers call initWait() to block until the init term is
 * sent, and stopRequest() ends the loop by closing the socket.
 */
package com.ralnetra.ned;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfInternal;
import com.ralnetra.conf.ErrorMessageFormatter;
import com.ralnetra.conf.ErrorVerbosity;
import com.ralnetra.conf.SocketFactory;
import com.ralnetra.ncs.NcsMain;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEDecodeException;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;
import com.ralnetra.proto.ConfInputStream;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NedMux implements Runnable {
    /**
     * Client type passed to ConfInternal.doConnect when dorun opens the control socket; it must be
     * sent before the init term.
     */
    private static final int IA_CLIENT_NCS_CTL = 19;
    private static final Logger log = LogManager.getLogger(NedMux.class);

    private ErrorMessageFormatter errMessFormatter = new ErrorMessageFormatter();

    /**
     * Workers keyed by worker id; makeWorkerId reserves an id with a null value, and the
     * NEW_THREAD branch then stores the real NedWorker under it.
     */
    private HashMap<Integer, NedWorker> workers = new HashMap<Integer, NedWorker>();

    // registered NEDs by identity, guarded by synchronized (neds)
    private HashMap<String, NedConnectionBase> neds =
            new HashMap<String, NedConnectionBase>();

    // open connections towards devices, by connection id
    private HashMap<Integer, NedConnectionBase> connections =
            new HashMap<Integer, NedConnectionBase>();

    // NEDs registered while packages are being added
    private HashMap<String, NedConnectionBase> addedNeds =
            new HashMap<String, NedConnectionBase>();

    private String host;
    private int port;

    private Socket ctl;

    private int workerId = 0;
    /**
     * Worker ids wrap modulo this bound, 1*256*1024*1024 = 268435456, so ids run from 0 to
     * 268435455.
     */
    private int workerIdMax = (1 * 256 * 1024 * 1024);

    private int connectionId = 0;
    /**
     * Next candidate connection id, which may still be in use; addToConnectionList probes upward
     * from it and wraps at connectionIdMax, the same 268435456 bound as workers.
     */
    private int connectionIdMax = (1 * 256 * 1024 * 1024);

    // Set when a stop has been requested
    private volatile boolean stopRequested = false;

    // Set once the init message has been sent; initWait() blocks until then
    private boolean initDone = false;

    /**
     * Without arguments the mux targets the loopback address on port 4569; the other constructor
     * takes both explicitly.
     */
    public NedMux() {
        this.host = "127.0.0.1";
        this.port = 4569;
    }

    /**
     * The thread is a daemon, so it does not keep the JVM alive on its own; run() is its entry
     * point.
     */
    public void start() {
        Thread nmt = new Thread(this);
        nmt.setDaemon(true);
        nmt.setName("NedMux-Thread");
        nmt.start();
    }

    /**
     * stopRequested is set before the socket is closed, so the IOException that the blocked
     * termRead then gets is treated in run() as an expected stop rather than a reason to abort the
     * JVM.
     */
    public void stopRequest() {
        if (log.isInfoEnabled()) {
            log.info(" stopRequest() => ");
        }

        this.stopRequested = true;
        connectionsClose();

        for (NedWorker w : workers.values()) {
            w.shutdown();
        }
        workers.clear();

        if (ctl != null) {
            try {
                ctl.close();
            } catch (IOException e) {
                log.error("", e);
            }
        }
        if (log.isInfoEnabled()) {
            log.info(" stopRequest() => ok");
        }
    }

    public NedMux(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Returns null when no connection is registered under id; connectionClose passes that null
     * straight into closeAndDeleteConnection.
     */
    public NedConnectionBase getConnection(int id) {
        if (log.isInfoEnabled())
            log.info(" getConnection(" + id + ") => ");

        synchronized (connections) {
            NedConnectionBase con = connections.get(id);

            if (log.isInfoEnabled()) {
                log.info(" getConnection(" + id + ") => " + con);
            }
            return con;
        }
    }

    /**
     * If id was the most recently allocated one, that is (id + 1) % connectionIdMax equals
     * connectionId, the counter is lowered. Example: ids 0, 1 and 2 in use with connectionId 3;
     * removing 2 makes reduceConnectionId find 1 and set connectionId to 2.
     */
    protected void removeFromConnectionList(int id) {
        synchronized (connections) {
            connections.remove(id);
            if ((id + 1) % connectionIdMax == connectionId) {
                reduceConnectionId(id);
            }
        }
    } // removeFromConnectionList

    /**
     * Called with the assumption, that <code>id + 1</code> has already been
     * freed
     *
     * @param startFrom
     *            an integer where a new valid connectionId will be searched
     *            for, searching downwards starting with <code>startFrom</code>
     *            also will be used as a starting point
     */
    private void reduceConnectionId(int startFrom) {
        // Callers hold the connections lock; the first id found still in use sets the counter one
        // past it. The loop stops above 0, which the lines after it handle.
        for (int i = startFrom; i > 0; i--) {
            if (connections.containsKey(i)) {
                connectionId = (i + 1) % connectionIdMax;
                return;
            }
        }

        // we have hit the lowest possibe id, so if 0 is present we should
        // use 1 as new connection id, otherwise 0
        if (connections.containsKey(0))
            connectionId = 1;
        else
            connectionId = 0;
    }

    /**
     * The connection is closed before its id is released; if close throws, the removal is skipped
     * and the exception reaches the caller.
     */
    private void closeAndDeleteConnection(NedConnectionBase con) {
        con.close();
        removeFromConnectionList(con.getConnectionId());
    }

    /**
     * Each probe advances the counter, so it ends one past the id returned. Example: connectionId
     * 0 with ids 0 and 1 taken probes 0 and 1, returns 2 and leaves connectionId at 3. If the
     * counter wraps back to its starting value, the map is treated as full and NedException is
     * thrown.
     */
    protected int addToConnectionList(NedConnectionBase con)
            throws NedException {
        if (log.isInfoEnabled()) {
            log.info(" addToConnectionList(" + con + ") =>");
        }

        synchronized (connections) {
            int cid;
            int full = connectionId;
            do {
                cid = connectionId;
                connectionId = (connectionId + 1) % connectionIdMax;
                if (connectionId == full) {
                    log.error("NedMux error too may connections");
                    throw new NedException(NedErrorCode.NED_INTERNAL_ERROR,
                            "too many connections");
                }
            } while (connections.containsKey(cid));
            connections.put(cid, con);
            if (log.isInfoEnabled()) {
                log.info(" addToConnectionList(" + con + ") => " + cid);
            }
            return cid;
        }
    }

    /**
     * Used by stopRequest to close every connection regardless of device.
     */
    private void connectionsClose() {
        connectionsClose(true, null);
    }

    /**
     * CLOSE_ALL either targets all connections or only those whose device id is in the command's
     * device list.
     */
    private void connectionsClose(NedCmd cmd) {
        connectionsClose(cmd.isAll(), cmd.getDevList());
    }

    /**
     * Matching connections are closed while the map is iterated, and their ids are removed only
     * after the loop, since removing inside the entrySet loop would fail. A close that throws is
     * logged, and the connection is still dropped from the map.
     */
    private void connectionsClose(boolean all, Set<String> devices) {
        synchronized (connections) {
            int triggerId = -1;
            Set<Integer> removed = new HashSet<Integer>();
            for (Map.Entry<Integer,NedConnectionBase> connEntry :connections.entrySet()) {
                NedConnectionBase conn = connEntry.getValue();
                if (all || devices.contains(conn.device_id())) {
                    // the connection's device is in the list
                    // or we close all connections => close!
                    try {
                        conn.close();
                    } catch (Throwable e1) {
                        log.error("Error closing connection", e1);
                    }
                    Integer id = connEntry.getKey();
                    removed.add(id);
                    if ((id+1) % connectionIdMax == connectionId) {
                        // Remembers the removed id that was the last one allocated, so the counter
                        // can later be lowered from it.
                        triggerId = id;
                    }
                }
            }
            connections.keySet().removeAll(removed);

            if (connections.isEmpty()) {
                // The map is empty - the next key may be 0
                connectionId = 0;
            } else if (triggerId != -1) {
                // The next ID may now be available
                reduceConnectionId(triggerId);
            }
        }
    }

    /**
     * Force-close path for the single connection id carried by the command. Any failure, including
     * the NullPointerException from an unknown id, is logged here and does not reach the dispatch
     * loop.
     */
    private void connectionClose(NedCmd cmd) {
        NedConnectionBase conn = getConnection(cmd.getConnectionId());
        try {
            closeAndDeleteConnection(conn);
        } catch (Throwable e) {
            log.error("Error closing connection", e);
        }
    }

    // register a NED under its identity
    public void register(NedConnectionBase userMod) {
        // A failure to derive the identity is rethrown unchecked. A later NED with the same
        // identity replaces the earlier one. While NcsMain reports that packages are being added,
        // the NED is also recorded in addedNeds for getNewNeds.
        synchronized (neds) {
            String identity;
            try {
                identity = NedConnectionBase.retrieveIdentity(userMod);
            } catch (NedException e) {
                throw new RuntimeException("", e);
            }
            neds.put(identity, userMod);

            if (NcsMain.getInstance().isAddingPkgs()) {
                addedNeds.put(identity, userMod);
            }
        }
    }

    /**
     * Replaces an already registered NED.
     *
     * @return false if no NED is registered under the same identity
     */
    public boolean reRegister(NedConnectionBase userMod) {
        // Unlike register, this neither adds a new identity nor records the NED in addedNeds.
        synchronized (neds) {
            String identity;
            try {
                identity = NedConnectionBase.retrieveIdentity(userMod);
            } catch (NedException e) {
                throw new RuntimeException("", e);
            }
            NedConnectionBase conn = neds.get(identity);
            if (conn == null)
                return false;
            neds.put(identity, userMod);
            return true;
        }
    }

    /**
     * Looks a NED up by identity and returns null if it is unknown; NEW_THREAD calls it with the
     * id from its command.
     */
    protected NedConnectionBase getNed(String id) {
        synchronized (neds) {
            return neds.get(id);
        }
    }

    // reserves a free worker id in the workers map
    private int makeWorkerId() throws NedException {
        // Uses the same wrap-around probing as addToConnectionList, but without a lock. The map
        // entry is put with a null value so the id stays reserved until the caller stores the
        // worker.
        int full = workerId;
        int wid;
        do {
            wid = workerId;
            workerId = (workerId + 1) % workerIdMax;
            if (workerId == full) {
                log.error("NedMux error too may workers");
                throw new NedException(NedErrorCode.NED_INTERNAL_ERROR,
                        "too many workers");
            }
        } while (workers.containsKey(wid));
        workers.put(wid, null);
        return wid;
    }

    /**
     * Builds {type, identity} tuples, the same shape as the init term in dorun, for each NED
     * registered while packages were being added since the last resetNewNeds.
     */
    public ConfEList getNewNeds() throws Exception {
        int i = 0;
        ConfEObject[] list = new ConfEObject[addedNeds.size()];
        Iterator<NedConnectionBase> iter = addedNeds.values().iterator();

        while (iter.hasNext()) {
            NedConnectionBase ned = iter.next();
            String identity = NedConnectionBase.retrieveIdentity(ned);
            list[i++] = new ConfETuple(new ConfEObject[] {
                    new ConfEAtom(ned.type()),
                    new ConfEAtom(identity)
            });
        }
        return new ConfEList(list);
    }

    public void resetNewNeds() {
        // Installs a new empty map, so NEDs registered from now on are collected separately from
        // those already reported.
        addedNeds = new HashMap<String, NedConnectionBase>();
    }

    /**
     * Reads one frame: a 4-byte big-endian length followed by that many bytes, which are decoded
     * as a single term.
     */
    protected ConfEObject termRead(Socket sock)
            throws ConfEDecodeException, IOException, ConfException {
        int size;
        byte[] sizeBuf = new byte[4];
        ConfInternal.readFill(sock, sizeBuf);
        // Each byte is masked after shifting to undo sign extension. Example: bytes 00 00 01 FF
        // give 256 + 255 = 511, where an unmasked 0xFF would add -1.
        size = ((sizeBuf[0] << 24) & 0xff000000) +
                ((sizeBuf[1] << 16) & 0x00ff0000) +
                ((sizeBuf[2] << 8) & 0x0000ff00) +
                ((sizeBuf[3] << 0) & 0x000000ff);

        byte[] tmpBuf = new byte[size];
        ConfInternal.readFill(sock, tmpBuf);
        ConfInputStream in = new ConfInputStream(tmpBuf);
        return ConfEObject.decode(in);
    }

    /**
     * The NedWorkers are started up and needs to waitfor this to be done
     */
    public void initWait() {
        // The loop re-checks initDone after every wakeup, and interrupts are swallowed, so the
        // caller returns only once the init term has been sent.
        synchronized (this) {
            while (!initDone) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * The flag is set under the same monitor that initWait checks and waits on, so a waiter cannot
     * miss it between its check and its wait.
     */
    private void initDone() {
        synchronized (this) {
            initDone = true;
            this.notify();
        }
    }

    @Override
    public void run() {
        // Every throwable from dorun ends up here, including the socket error that stopRequest
        // causes by closing ctl.
        try {
            dorun();
        } catch (Throwable e) {
            // FIXME, even finer structure needed. we should
            //  inform all Workers that we die
            try {
                ctl.close();
            } catch (Throwable ee) {
                log.error("", ee);
            }

            // Only a failure without a prior stop request aborts the JVM, with status 1.
            if (!stopRequested) {
                log.error("Fatal error in NedMux: ", e);
                log.error(" no stop request was issued kill NCS-JVM");
                NcsMain.abortNcsJavaVM(this, 1, "NED mux died");
            } else {
                if (log.isInfoEnabled()) {
                    log.info(" Stop Request was issued on NedMux!");
                }
            }
        }
    }

    void dorun() throws Exception {
        // The socket is created on first run and reused if it is already set.
        if (ctl == null)
            ctl = SocketFactory.getSocket(this, host, port);

        // The handshake must complete before the init term is written, because NCS reads the
        // client type first.
        ConfInternal.doConnect(ctl, IA_CLIENT_NCS_CTL);

        // now we have connected we can tell NCS what NEDs we have:
        // send an init term and then read commands
        int i = 0;
        // The NED list is taken once, so NEDs registered after this point are not part of the init
        // term.
        int size = neds.size();
        ConfEObject[] list = new ConfEObject[size];
        Collection<NedConnectionBase> coll = neds.values();
        Iterator<NedConnectionBase> nedsIterator = coll.iterator();

        while (nedsIterator.hasNext()) {
            NedConnectionBase ned = nedsIterator.next();
            String identity = NedConnectionBase.retrieveIdentity(ned);
            list[i++] = new ConfETuple(new ConfEObject[] {
                    new ConfEAtom(ned.type()), new ConfEAtom(identity)
            });
        }

        ConfETuple init = new ConfETuple(
                new ConfEObject[] {
                        new ConfEAtom("init"),
                        new ConfEList(list)
                });
        ConfInternal.termWrite(ctl, init);

        // Workers blocked in initWait are released only after the init term has been written.
        initDone();

        // A decode or read failure in termRead is outside the inner try and ends the loop through
        // run(). Failures in building or dispatching a NedCmd are logged, and the loop continues
        // with the next frame.
        while (!stopRequested) {
            ConfEObject t = termRead(ctl);
            if (log.isDebugEnabled())
                log.debug("Got=" + t.toString());
            try {
                NedCmd cmd = new NedCmd((ConfETuple) t);
                switch (cmd.getCommand()) {
                // commands handled by the addressed worker
                case NedCmd.CONNECT_CLI:
                case NedCmd.CONNECT_GENERIC:
                case NedCmd.PREPARE_CLI:
                case NedCmd.PREPARE_DRY_CLI:
                case NedCmd.PREPARE_GENERIC:
                case NedCmd.PREPARE_DRY_GENERIC:
                case NedCmd.COMMIT:
                case NedCmd.ABORT_CLI:
                case NedCmd.ABORT_GENERIC:
                case NedCmd.REVERT_CLI:
                case NedCmd.REVERT_GENERIC:
                case NedCmd.PERSIST:
                case NedCmd.SHOW_CLI:
                case NedCmd.SHOW_GENERIC:
                case NedCmd.CMD:
                case NedCmd.GET_TRANS_ID:
                case NedCmd.IS_ALIVE:
                case NedCmd.RECONNECT:
                case NedCmd.INITIALIZE:
                case NedCmd.UNINITIALIZE:
                case NedCmd.SHOW_PARTIAL_CLI:
                case NedCmd.SHOW_PARTIAL_GENERIC:
                case NedCmd.NOCONNECT_CLI:
                case NedCmd.NOCONNECT_GENERIC:
                case NedCmd.KEEP_ALIVE:
                case NedCmd.SHOW_STATS_PATH:
                case NedCmd.SHOW_OFFLINE_CLI:
                case NedCmd.SHOW_OFFLINE_GENERIC:
                case NedCmd.CREATE_SUBSCRIPTION:
                case NedCmd.SHOW_STATS_FILTER:
                {
                    // An unknown worker id yields null here, and the NullPointerException that
                    // follows is logged by the catch below.
                    NedWorker worker = workers.get(cmd.getWorkerId());
                    worker.addWork(cmd);
                    break;
                }
                // abort subscription, or force close connection and worker
                case NedCmd.CLOSE: {
                    // When forced, the connection is closed first, then its worker is shut down
                    // and removed unless the command carries NO_WORKER. Otherwise the CLOSE
                    // command is queued on the worker and its subscription is aborted.
                    if (cmd.isForce()) {
                        if (log.isInfoEnabled())
                            log.info("Request to force close connection");
                        int wid = cmd.getWorkerId();
                        connectionClose(cmd);

                        if (wid != NedCmd.NO_WORKER) {
                            NedWorker worker = workers.get(wid);
                            if (log.isInfoEnabled()) {
                                log.info("interrupting " + worker);
                            }
                            worker.shutdown();
                            workers.remove(wid);
                        }
                    } else {
                        NedWorker worker = workers.get(cmd.getWorkerId());
                        worker.addWork(cmd);
                        worker.abortSubscription();
                    }
                    break;
                }
                // close connections
                case NedCmd.CLOSE_ALL: {
                    // Closes either every connection or only those of the listed devices; workers
                    // are left running.
                    connectionsClose(cmd);
                    break;
                }
                // create a new worker
                case NedCmd.NEW_THREAD: {
                    // The id is reserved before the worker is built, and the worker receives the
                    // mux, host, port and the NED identity named in the command.
                    int wid = makeWorkerId();
                    if (log.isDebugEnabled())
                        log.debug("Create new NedWorker --> WorkerId:" + wid);
                    NedWorker worker = new NedWorker(wid, this, host, port,
                            cmd.getId());
                    workers.put(wid, worker);

                    // run the worker with the class loader of the NED
                    // that asked for it
                    NedConnectionBase userMod = getNed(cmd.getId());
                    // The context class loader is set before start(), so lookups through the
                    // thread's context loader resolve against the NED's classes. An unknown
                    // identity makes userMod null and fails here after the worker was already
                    // stored.
                    ClassLoader cl = userMod.getClass().getClassLoader();
                    worker.setContextClassLoader(cl);
                    worker.start();
                    break;
                }
                // shut down all workers
                case NedCmd.RESTART: {
                    if (log.isInfoEnabled()) {
                        log.info("Request to restart NedMux");
                    }
                    // Every worker is shut down and the map is emptied; open device connections
                    // are not closed.
                    for (NedWorker w : workers.values()) {
                        if (log.isInfoEnabled()) {
                            log.info("interrupting " + w);
                        }
                        w.shutdown();
                    }
                    workers.clear();
                    break;
                }
                // shut down an inactive worker
                case NedCmd.STOP_THREAD: {
                    // An unknown worker id gives a null worker, and the NullPointerException is
                    // logged by the outer catch.
                    int wid = cmd.getWorkerId();
                    NedWorker worker = workers.get(wid);

                    if (log.isInfoEnabled()) {
                        log.info("Request to stop thread " + worker
                                + " due to inactivity");
                        log.info("interrupting " + worker);
                    }
                    worker.shutdown();
                    workers.remove(wid);
                    break;
                }
                // Commands not listed above are ignored without any reply.
                default:
                    // FIXME SORRY NO ERROR RESPONSE POSSIBLE NOW
                    break;
                }
            } catch (Throwable e) {
                log.error("NedMux bad message ", e);
            }
        }
    }

    /**
     * Returns in which mode errors are reported as exceptions (see
     * {@link com.ralnetra.conf.ConfException}).
     * 
     * @return The error verbosity.
     */
    public ErrorVerbosity getErrorVerbosity() {
        // Delegates to the shared formatter, so the value returned is whatever setErrorVerbosity
        // last set on it.
        return errMessFormatter.getErrorVerbosity();
    }

    /**
     * Controls if errors should be reported in their shortest version or in a
     * preferred version (see {@link com.ralnetra.conf.ConfException} for more
     * information).
     * 
     * @param verbosity
     *            The error verbosity to set.
     */
    public void setErrorVerbosity(ErrorVerbosity verbosity) {
        errMessFormatter.setErrorVerbosity(verbosity);
    }

    /**
     * Returns Error Message formatter. To be used to retrieve reformatted
     * exception messages.
     *
     * @return Error Message formatter
     */
    public ErrorMessageFormatter getErrorMessageFormatter() {
        // The same formatter instance whose verbosity setErrorVerbosity changes.
        return errMessFormatter;
    }

    /**
     * Get list of opened connection
     *
     * @return descriptions of the open connections
     */
    public String[] listOpenConnections() {
        // The map is copied under the connections lock, producing strings of the form
        // "ID=<id>,CONN=<connection>"; with no connections the array is empty.
        ArrayList<String> openConn = new ArrayList<String>();
        synchronized (connections) {
            for (Map.Entry<Integer,NedConnectionBase> ent : connections.entrySet()) {
                openConn.add("ID="+ent.getKey()+",CONN="+ent.getValue());
            }
        }
        return openConn.toArray(new String[0]);
    }
}
