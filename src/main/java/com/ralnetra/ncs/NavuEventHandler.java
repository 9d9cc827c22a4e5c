/*
 * Subscribes to two operational CDB paths where received device notifications are stored, and runs
 * a daemon thread that reads each batch of changes, walks its diff and hands each newly created
 * notification entry to callbacks keyed by "device:subscription". The constructor opens the Cdb
 * socket and completes the subscription. start() launches run(), which opens a Maapi user session
 * through EventIterator, wraps each batch in one operational transaction and acknowledges it with
 * a sync. Callbacks are found by exact key plus "*" wildcards for device, subscription or both.
 * stop() interrupts the thread and closes the Cdb connection, and awaitStopped() joins the thread.
 */
package com.ralnetra.ncs;

import com.ralnetra.cdb.Cdb;
import com.ralnetra.cdb.CdbDiffIterate;
import com.ralnetra.cdb.CdbSubscription;
import com.ralnetra.cdb.CdbSubscriptionSyncType;
import com.ralnetra.cdb.CdbSubscriptionType;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.DiffIterateOperFlag;
import com.ralnetra.conf.DiffIterateResultFlag;
import com.ralnetra.conf.SocketFactory;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiUserSessionFlag;
import com.ralnetra.navu.KeyPath2NavuNode;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ncs.annotations.EventCallbackProxy;
import com.ralnetra.ncs.ns.Ncs;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Subscribes to received device notifications in operational CDB and
 * dispatches them to registered callbacks
 */
public class NavuEventHandler implements Runnable {

    /*
     * Logger instance named like this class
     */
    private static final Logger log = LogManager.getLogger(NavuEventHandler.class);

    /*
     * Position of the notification in /devices-tree
     */
    public static final String NOTIFICATION_PATH =
            "/ncs:devices/device/netconf-notifications/received-notifications/notification";

    /**
     * Second subscribed path, differing from NOTIFICATION_PATH only in the "notifications"
     * segment; both have the same depth, so iterate() finds the device key at the same position
     * for either.
     */
    public static final String NOTIFICATION_EVENT_PATH =
            "/ncs:devices/device/notifications/received-notifications/notification";

    /*
     * Map of interface callbacks that should be invoked when a specific event
     * in a specific device is found
     */
    private final Map<String, NavuEventCallback> cbMap =
            new HashMap<String, NavuEventCallback>();

    /*
     * address used to access Cdb
     */
    private String host;
    /**
     * Kept with host because run() opens a second connection to the same address for the Maapi
     * session.
     */
    private int port;

    /*
     * cdb connection for this subscriber
     */
    private Cdb cdbx;

    /*
     * cdb subscriber
     */
    private CdbSubscription cdbsub;

    /**
     * Subscriber thread
     */
    private Thread nsubThread;

    /**
     * Subscriber thread that stop() cleared last, for awaitStopped() to wait on
     */
    private Thread stoppedThread;

    /**
     * notif subscription name
     */
    private String notifSubName;


    /*
     * Status flags
     */
    private boolean isRunning = false;
    /**
     * Set by stop() and checked at the top of each loop pass in run(); run() also clears it when
     * it starts and again when it ends.
     */
    private boolean requestStop = false;


    /**
     * Create a notification subscriber. The remote address of the socket
     * passed in is used to access the CDB.
     */
    @Deprecated
    public NavuEventHandler(Socket socket, String notifSubscriberName)
            throws IOException, ConfException {
        // The socket must be connected, because its remote address is cast to InetSocketAddress;
        // only that address is used, and the socket itself is not touched further.
        this((InetSocketAddress) socket.getRemoteSocketAddress(),
                notifSubscriberName);
    }

    /**
     * Create a notification subscriber. The address passed in is used to
     * access the CDB.
     */
    public NavuEventHandler(InetSocketAddress addr, String notifSubscriberName)
            throws IOException, ConfException {
        // Host and port are stored so that run() can reach the same CDB address again through
        // EventIterator.
        this.host = addr.getHostName();
        this.port = addr.getPort();
        // A new socket is opened for Cdb and closed again if any subscription step fails, so a
        // failed constructor does not leave this connection open.
        Socket sock = SocketFactory.getSocket(this, host, port);
        this.notifSubName = notifSubscriberName;
        try {
            cdbx = new Cdb(notifSubscriberName, sock);
            cdbsub = cdbx.newSubscription();
            // Both paths are subscribed with the same arguments; subscribeDone() must come after
            // the last subscribe() before read() in run() can return points.
            cdbsub.subscribe(CdbSubscriptionType.SUB_OPERATIONAL, 1, new Ncs(),
                    NOTIFICATION_PATH);
            cdbsub.subscribe(CdbSubscriptionType.SUB_OPERATIONAL, 1, new Ncs(),
                    NOTIFICATION_EVENT_PATH);
            cdbsub.subscribeDone();
        } catch (IOException | ConfException e) {
            sock.close();
            throw e;
        }
    }

    /**
     * Convenience form used by main(); it delegates so that every constructor goes through the
     * same setup.
     */
    public NavuEventHandler(String host, int port, String notifSubscriberName)
            throws IOException, ConfException {
        this(new InetSocketAddress(host, port),
                notifSubscriberName);
    }

    /*
     * Collect all registered callbacks matching the device and
     * subscription and invoke them
     */
    protected void invokeNavuEventCallbacks(String devName, String subName,
                                            NavuNode recievedNotif) throws NcsException {
        // Callbacks run in the subscriber thread in the order getCallbacks() returns them; an
        // NcsException from one skips the rest and is caught in iterate().
        for (NavuEventCallback callback : getCallbacks(devName, subName)) {
            callback.notifReceived((NavuContainer) recievedNotif);
        }
    }

    /*
     * Look up callbacks for the exact device:subscription key and
     * for the "*" wildcard variants
     */
    protected List<NavuEventCallback> getCallbacks(String devName,
                                                   String subName) {
        // Builds four lookup keys; for example, device "r1" with subscription "s" gives "r1:s",
        // "r1:*", "*:s" and "*:*". An object registered under two matching keys is added once per
        // key and runs twice.
        List<String> keys = new ArrayList<String>();
        StringBuffer devSubBuf1 = new StringBuffer();
        devSubBuf1.append(devName).append(":").append(subName);
        keys.add(devSubBuf1.toString());

        StringBuffer devSubBuf2 = new StringBuffer();
        devSubBuf2.append(devName).append(":").append("*");
        keys.add(devSubBuf2.toString());

        StringBuffer devSubBuf3 = new StringBuffer();
        devSubBuf3.append("*").append(":").append(subName);
        keys.add(devSubBuf3.toString());

        keys.add("*:*");

        List<NavuEventCallback> callbacks = new ArrayList<NavuEventCallback>();
        // Keys are checked from most to least specific, so exact matches run before wildcard
        // matches.
        for (String key : keys) {
            if (cbMap.containsKey(key)) {
                callbacks.add(cbMap.get(key));
            }
        }
        return callbacks;
    }

    /**
     * starts(launch) the internal run method in new thread
     */
    public void start() {
        if (log.isDebugEnabled()) {
            log.debug(" start() => ");
        }
        // Only one thread exists per handler until stop() clears the field, so a second start()
        // does nothing. Because the thread is a daemon, main() must join it through awaitStopped()
        // to keep the JVM alive.
        if (nsubThread == null) {
            nsubThread = new Thread(this);
            nsubThread.setName(notifSubName);
            nsubThread.setDaemon(true);
            nsubThread.start();
        }

        if (log.isDebugEnabled()) {
            log.debug(" start() => ok");
        }
    }

    @Deprecated
    public boolean isStarted() {
        // Same flag as isRunning(): true only after run() has opened its Maapi session and until
        // its loop ends.
        return isRunning;
    }

    /**
     * Sets the stop flag, interrupts the subscriber thread and closes the Cdb connection so that a
     * read() blocked on that connection ends with an error, which run() classifies when it logs
     * its exit.
     */
    public void stop() {
        log.debug("stopping NavuEventHandler " + notifSubName);
        requestStop = true;
        if (nsubThread != null) {
            nsubThread.interrupt();
            stoppedThread = nsubThread;
        }
        try {
            // Errors from close() are ignored, so stop() still clears nsubThread when run() has
            // already closed the connection, for example after a failed startup.
            cdbx.close();
        } catch (Throwable e) {
            // OK - NOP
        }
        // Clearing the field lets start() make a new thread; awaitStopped() waits on the old one.
        nsubThread = null;
        log.debug("stopping NavuEventHandler " + notifSubName + " ==> ok");
    }

    @Deprecated
    public void awaitRunning() throws InterruptedException {

    }

    @Deprecated
    public void awaitStoped() throws InterruptedException {

    }

    public void awaitStopped() throws InterruptedException {
        // Waits on the thread that stop() cleared if it already ran; returns at once if start()
        // was never called.
        Thread t = nsubThread != null ? nsubThread : stoppedThread;
        if (t != null) {
            // Blocks until run() returns, which includes closing the iterator and the Cdb
            // connection.
            t.join();
        }
    }

    /**
     * Reflects run()'s own flag rather than whether start() was called; it stays false if
     * EventIterator could not be created.
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Also true before start() and after a failed startup, not only after stop().
     */
    public boolean isStopped() {
        return !isRunning;
    }

    /**
     * Register all annotated event callbacks found in obj
     *
     * @param obj
     * @throws NcsException
     */
    public void registerAnnotatedCallbacks(Object obj) throws NcsException {
        // Each proxy carries the device and subscription names from its annotation; a later
        // registration with the same pair replaces an earlier one.
        for (EventCallbackProxy proxy : EventCallbackProxy
                .getEventCallbackProxys(obj)) {
            registerInterfaceCallback(proxy.getDeviceName(),
                    proxy.getSubscriptionName(), proxy);
        }
    }

    /*
     * Register a callback for the given device and subscription name
     */
    public void registerInterfaceCallback(String deviceName,
                                          String subscriptionName, NavuEventCallback callback) {
        // The key has the same "device:subscription" form that getCallbacks() builds; "*" acts as
        // a wildcard only because getCallbacks() looks up those literal keys.
        StringBuffer devSubBuf = new StringBuffer();
        devSubBuf.append(deviceName).append(":").append(subscriptionName);
        cbMap.put(devSubBuf.toString(), callback);
    }

    /*
     * Callback that logs the received notification data
     */
    protected class InternalEventCB implements NavuEventCallback {

        private String logString;

        public InternalEventCB(String logString) {
            this.logString = logString;
        }

        @Override
        public void notifReceived(NavuContainer event) throws NcsException {
            try {
                // Logs the key path, then each child of the notification's "data" container as
                // "name : value".
                log.info(logString + event.getKeyPath());
                NavuContainer dataContainer = event.container("data");
                for (Map.Entry<String, NavuNode> ent : dataContainer.entrySet()) {
                    log.info(ent.getKey() + " : " + ent.getValue());
                }
            } catch (Throwable e) {
                // Any failure while reading the notification is logged and swallowed here, so it
                // never reaches iterate().
                log.error("", e);
                e.printStackTrace();
            }
        }
    }

    /*
     * the class holds the main structure of the subscriber code. It is
     * instantiated once each time the subscriber thread runs.
     */
    protected class EventIterator implements CdbDiffIterate {

        private Socket sock;
        private Maapi maapi;
        private NavuContext ncontext;

        /**
         * Opens a separate socket to the CDB address and starts a Maapi user session as "system"
         * over TCP, passing the CDB host as the peer address; the NavuContext built on it is used
         * to read notification contents.
         */
        public EventIterator(String host, int port) throws IOException,
                ConfException {
            sock = SocketFactory.getSocket(this, host, port);
            try {
                maapi = new Maapi(sock);
                maapi.startUserSession("system", InetAddress.getByName(host),
                        "system", new String[] {}, MaapiUserSessionFlag.PROTO_TCP);
                ncontext = new NavuContext(maapi);
            } catch (IOException | ConfException e) {
                // The socket is closed if the session cannot be started, so on this failure run()
                // only has to close cdbx.
                sock.close();
                throw e;
            }
        }

        /**
         * Opens an operational transaction on the Navu context. run() calls this before iterating
         * a batch and finish() after it, so every key path in the batch is resolved in one
         * transaction.
         */
        public void init() throws ConfException {
            try {
                ncontext.startOperationalTrans(1);
            } catch (Throwable e) {
                throw new ConfException("Could not init diff iteration", e);
            }
        }

        /**
         * Ends and clears the transaction opened by init(); if a diffIterate() call throws first,
         * finish() is skipped for that batch and run() leaves its loop.
         */
        public void finish() throws ConfException {
            try {
                ncontext.finishClearTrans();
            } catch (Throwable e) {
                throw new ConfException("Could not finish diff iteration", e);
            }
        }

        /*
         * For each created notification in the diff, invoke the callbacks
         * registered for its device and subscription
         */
        public DiffIterateResultFlag iterate(ConfObject[] kp,
                                             DiffIterateOperFlag op, ConfObject oldValue,
                                             ConfObject newValue, Object initstate) {
            // start stays 0 when debug logging is off, and the elapsed time is only computed under
            // the same check.
            long start = 0;
            if (log.isDebugEnabled()) {
                start = System.nanoTime();
                log.debug(" iterate() =>");
            }
            // Only created entries are handled; deleted or modified entries in the diff are
            // skipped and iteration continues.
            if (DiffIterateOperFlag.MOP_CREATED == op) {
                try {
                    // Resolves the key path in the current transaction; null means the entry could
                    // not be read, and the warning names list wraparound as the likely cause.
                    NavuNode receivedNotif = KeyPath2NavuNode.getNode(kp,
                            ncontext);
                    if (receivedNotif == null) {
                        log.warn("NAVU Could not retreive notification "
                                + kp[0]
                                + ", probably the notification list has wrapped around");
                        return DiffIterateResultFlag.ITER_CONTINUE;
                    }
                    // The subscription leaf holds the subscription name, which forms the second
                    // half of the callback key.
                    NavuLeaf subscription = receivedNotif
                            .leaf("subscription");
                    ConfValue val = subscription.value();
                    if (val == null) {
                        log.warn("NAVU Could not cdb.getElem for"
                                + subscription.getKeyPath());
                        return DiffIterateResultFlag.ITER_CONTINUE;
                    }
                    String subName = val.toString();
                    // kp runs from the entry upward, so kp[0] is the notification key and kp[4] is
                    // the device key, for example "{r1}"; removing the braces gives "r1", matching
                    // registered device names.
                    String devName = kp[4].toString().replace("{", "")
                            .replace("}", "");
                    if (log.isInfoEnabled()) {
                        log.info(" invokeCallbacks =>");
                    }
                    invokeNavuEventCallbacks(devName, subName, receivedNotif);
                    if (log.isInfoEnabled()) {
                        log.info(" invokeCallbacks => ok");
                    }
                } catch (Throwable e) {
                    log.error("", e);
                }
            }
            if (log.isDebugEnabled()) {
                long delta = (System.nanoTime() - start) / 1000000;
                log.debug(delta + " ms iterate() => ok");
            }
            return DiffIterateResultFlag.ITER_CONTINUE;
        }

        /**
         * Ends the Maapi session and closes its socket, ignoring errors so that run() still
         * reaches cdbx.close().
         */
        public void close() {
            try {
                maapi.endUserSession();
            } catch (Throwable e) {
                // NOP - OK
            }
            try {
                sock.close();
            } catch (Throwable e) {
                // NOP - OK
            }
        }
    }

    /**
     * Registers a logging callback for the given device and subscription
     * and runs the subscriber until it stops
     */
    public static void main(String[] args) {
        try {
            String deviceName = "*";
            String subscriptionName = "*";
            String host = "127.0.0.1";
            int port = 4569;
            if (args.length > 0) {
                deviceName = args[0];
            }
            if (args.length > 1) {
                subscriptionName = args[1];
            }
            if (args.length > 2) {
                host = args[2];
            }
            if (args.length > 3) {
                port = Integer.parseInt(args[3]);
            }

            log.info("Registering callback for notification ["
                    + deviceName + ":"
                    + subscriptionName + "]");

            // The fixed name "mysub" is used for the Cdb client and also names the subscriber
            // thread.
            NavuEventHandler neh = new NavuEventHandler(host, port, "mysub");
            // InternalEventCB is an inner class, so it is created through the handler instance.
            InternalEventCB iecb = neh.new InternalEventCB(
                    "Got event with keypath : ");
            neh.registerInterfaceCallback(deviceName, subscriptionName, iecb);
            neh.start();
            // Blocks until the daemon subscriber thread ends, keeping the JVM alive until then.
            neh.awaitStopped();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscriber loop: reads subscription points, iterates over the diffs
     * and acknowledges them until stopped or an error occurs
     */
    @Override
    public void run() {
        EventIterator iter;
        try {
            // If the Maapi session cannot be opened the thread closes cdbx and ends without
            // setting isRunning.
            iter = new EventIterator(host, port);
        } catch (Throwable e) {
            log.error("Not able to start NavuEventHandler " + notifSubName, e);
            try {
                cdbx.close();
            } catch (Throwable e1) {
                // OK - NOP
            }
            return;
        }
        // isRunning becomes true only once the Maapi session exists.
        isRunning = true;
        requestStop = false;
        Throwable error = null;
        // Each pass reads one batch of subscription points and iterates every point's diff with
        // the same iterator inside one transaction, then syncs.
        while (!requestStop) {
            if (log.isDebugEnabled()) {
                log.debug("NavuEventHandler " + notifSubName + " read");
            }
            int[] points;
            try {
                // Blocks until CDB reports changes on the subscribed paths or the connection
                // fails.
                points = cdbsub.read();

                // process any pending diff set in one go
                iter.init();
                for (int p : points) {
                    cdbsub.diffIterate(p, iter);
                }
                iter.finish();
            } catch (Throwable e) {
                // On error the pending diff is still acknowledged before the loop ends, and error
                // keeps the cause for the exit log below.
                try {
                    error = e;
                    cdbsub.sync(CdbSubscriptionSyncType.DONE_OPERATIONAL);
                    break;
                } catch (Throwable e1) {
                    // error was set just above, so this log line is skipped here and only the
                    // original cause is reported after the loop.
                    if (!requestStop && error == null) {
                        log.error("NavuEventHandler " + notifSubName
                                + " error in subscriber sync", e1);
                    }
                    break;
                }
            }
            // Acknowledge the diff so that CDB can generate a new one
            try {
                cdbsub.sync(CdbSubscriptionSyncType.DONE_OPERATIONAL);
            } catch (Throwable e) {
                // A sync failure on the normal path is logged but does not end the loop; the next
                // read() decides whether to go on.
                if (!requestStop && error == null) {
                    log.error("NavuEventHandler " + notifSubName
                            + " error in subscriber sync", e);
                }
            }
        }
        // The exit is classified as follows: an interrupt is logged as stopped or interrupted
        // depending on requestStop; a SocketException, or a ConfException caused by EOFException,
        // as a closed socket; anything else as a failure.
        if (error != null) {
            if (error instanceof InterruptedException) {
                if (requestStop) {
                    log.warn("NavuEventHander " + notifSubName
                            + " was stopped");
                } else {
                    log.warn("NavuEventHandler " + notifSubName
                            + " was interrupted");
                }
            } else if ((error instanceof SocketException)
                    || (error instanceof ConfException
                        && error.getCause() instanceof EOFException)) {
                log.warn("NavuEventHandler "
                        + notifSubName
                        + " socket was closed");
            } else {
                log.error("NavuEventHandler " + notifSubName + " failed",
                        error);
            }
        }
        // Both flags are reset, then the iterator and the Cdb connection are closed; the
        // connection may already have been closed by stop().
        isRunning = false;
        requestStop = false;
        iter.close();
        try {
            cdbx.close();
        } catch (Throwable e) {
            // OK - NOP
        }
    }
}
