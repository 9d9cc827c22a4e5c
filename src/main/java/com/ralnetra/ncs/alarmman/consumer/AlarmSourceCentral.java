package com.ralnetra.ncs.alarmman.consumer;

import com.ralnetra.cdb.Cdb;
import com.ralnetra.cdb.CdbDiffIterate;
import com.ralnetra.cdb.CdbSubscription;
import com.ralnetra.cdb.CdbSubscriptionSyncType;
import com.ralnetra.cdb.CdbSubscriptionType;
import com.ralnetra.conf.ConfBool;
import com.ralnetra.conf.Conf;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfDatetime;
import com.ralnetra.conf.ConfEnumeration;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfIdentityRef;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfList;
import com.ralnetra.conf.ConfNoExists;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamLeaf;
import com.ralnetra.conf.DiffIterateOperFlag;
import com.ralnetra.conf.DiffIterateResultFlag;
import com.ralnetra.conf.MountIdInterface;
import com.ralnetra.conf.SocketFactory;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiUserSessionFlag;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuList;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.ncs.alarmman.common.Alarm;
import com.ralnetra.ncs.alarmman.common.AlarmAttribute;
import com.ralnetra.ncs.alarmman.common.AlarmId;
import com.ralnetra.ncs.alarmman.common.Attribute;
import com.ralnetra.ncs.alarmman.common.ManagedDevice;
import com.ralnetra.ncs.alarmman.common.ManagedObject;
import com.ralnetra.ncs.alarmman.common.PerceivedSeverity;
import com.ralnetra.ncs.ns.Ncs;
import com.ralnetra.ncs.ns.NcsAlarms;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * Maintains a connection to ConfD/NCS and subscribes for alarm events and
 * dispatches the alarms to AlarmSource instances. The AlarmSource
 * should be the used objects by developers to receive alarms. The AlarmSource
 * can however not be used if the AlarmSourceCentral is not started.
 *
 *
 * <p>
 * AlarmSourceCentral provides the main alarm event loop and alarm
 * distribution center for local alarm subscribers using a queue per
 * attached AlarmSource. Many AlarmSource:s can be attached.
 * </p>
 * Alarm objects that are dispatched to the queue also contains the alarm
 * typing called '/alarms/alarm-list/alarm/alarm-type-id',
 * which is an <code>ConfIdentityRef</code>.
 */
public class AlarmSourceCentral implements Runnable, AlarmSourceCentralMBean {
    private static Logger log =
        LogManager.getLogger(AlarmSourceCentral.class);

    /**
     * Singleton created by getAlarmSource; the static queue methods go through it.
     */
    private static AlarmSourceCentral me;

    private static ConfXMLParam alParams[];

    private static ConfXMLParam[] alarmKeyParams;

    static {
        // Both parameter arrays use the alarms namespace hash, so they are built once per class
        // load.
        int hash = (new NcsAlarms()).hash();
        // The order of these leaves fixes the order in which iterate reads resParams; adding or
        // moving a leaf means changing the index sequence there.
        alParams = new ConfXMLParam[] {
            // managed-device
            new ConfXMLParamLeaf(hash, NcsAlarms._device),

            // alarm-type-id
            new ConfXMLParamLeaf(hash, NcsAlarms._type),

            // managed-object
            new ConfXMLParamLeaf(hash, NcsAlarms._managed_object),

            // specific-problem
            new ConfXMLParamLeaf(hash, NcsAlarms._specific_problem),

            // severity
            new ConfXMLParamLeaf(hash, NcsAlarms._last_perceived_severity),

            // is-cleared
            new ConfXMLParamLeaf(hash, NcsAlarms._is_cleared),

            // alarm-text
            new ConfXMLParamLeaf(hash, NcsAlarms._last_alarm_text),

            // impacted-objects
            new ConfXMLParamLeaf(hash, NcsAlarms._impacted_objects),

            // root-cause-objects
            new ConfXMLParamLeaf(hash, NcsAlarms._root_cause_objects),

            // last-status-change
            new ConfXMLParamLeaf(hash, NcsAlarms._last_status_change),
        };

        // the first four leaves identify an alarm
        alarmKeyParams = Arrays.copyOf(alParams, 4);
    }

    /**
     * Weak keys let a queue whose AlarmSource was discarded without stopListening drop out on its
     * own; the value is unused. The map is synchronized; its key set is iterated over a copy.
     */
    private Map<ArrayBlockingQueue<Alarm>, String> registeredQueues =
        Collections.synchronizedMap(new WeakHashMap<ArrayBlockingQueue<Alarm>, String>());

    private String host;
    private int port;

    private Thread operSubThread;

    /**
     * Set only by the dispatcher thread in run, so isAlive reports whether that loop is active.
     */
    private boolean isRunning = false;
    private boolean requestStop = false;
    private int alarmQueueLen;

    private Cdb cdbx = null;
    private String alarmCentralName;

    private CdbSubscription cdbsub;
    private MaapiSchemas.CSNode alarmNode;
    private MaapiSchemas.CSNode statusChangeNode;

    private ArrayList<String> customAlarmAttributes = new ArrayList<String>();
    private ArrayList<String> customStatusChangeAttributes =
        new ArrayList<String>();

    /**
     * Construct a AlarmSourceCentral.
     *
     * The AlarmSourceCentral is not started here !
     *
     * @param alarmQueueLen - Length of queue buffer
     * @param cdb - read and operational type of socket.
     * @throws IOException
     * @throws ConfException
     *
     */
    protected AlarmSourceCentral(int alarmQueueLen, Cdb cdb)
        throws IOException, ConfException {
        host = cdb.getSocket().getInetAddress().getHostAddress();
        port = cdb.getSocket().getPort();

        alarmCentralName = "AlarmSourceCentral-" + cdb.getName();
        this.alarmQueueLen = alarmQueueLen;

        // Children of the alarm list outside the alarms namespace are treated as custom attributes
        // and read per alarm in iterate.
        alarmNode = Maapi.getSchemas().findCSNode((MountIdInterface) null,
                (new NcsAlarms()).id(), "/alarms/alarm-list/alarm",
                new Object[] {null});

        for (MaapiSchemas.CSNode node : alarmNode.getChildren()) {
            // only look at custom attributes
            if (node.getNSHash() != (new NcsAlarms()).hash()) {
                if (log.isInfoEnabled()){
                    log.info("Adding custom alarm attribute: \"" +
                            node.getTag() + "\"");
                }
                customAlarmAttributes.add(node.getTag());
            }
        }

        // Custom status-change attributes are collected here but are not read anywhere else in
        // this class.
        statusChangeNode = Maapi.getSchemas().findCSNode((MountIdInterface) null,
                (new NcsAlarms()).id(),
                "/alarms/alarm-list/alarm/status-change",
                new Object[] {null});

        for (MaapiSchemas.CSNode node : statusChangeNode.getChildren()) {
            // only look at custom attributes
            if (node.getNSHash() != (new NcsAlarms()).hash()) {
                if (log.isInfoEnabled()) {
                    log.info("Adding custom alarm status attribute: \"" +
                            node.getTag() + "\"");
                }
                customStatusChangeAttributes.add(node.getTag());
            }
        }
    }


    /**
     * Starts the subscriber thread when the first queue is registered and stops it when none
     * remain; other cases only log.
     */
    private synchronized void checkSubscription() {
        log.info(" check subscription() => ");
        if (registeredQueues.size() <= 0) {
            if (operSubThread != null) {
                log.info("No current alarm subscribers, suspend" +
                         " subscription");
                stopSubscription();
            } else {
                log.info("No current alarm subscribers, keep" +
                         " suspended");
            }
        } else if (operSubThread == null) {
            log.info("AlarmSource's attach, Start subscriber!");
            try {
                // A start failure is logged and not rethrown, so getQueue still hands back a queue
                // that receives no alarms until a later getQueue or start starts the subscription.
                startSubscription();
            } catch (Throwable e) {
                log.error("AlarmSourceCentral could not start subscription", e);
            }
        } else {
            log.info("AlarmSource's attach, subscriber already running!");
        }
        log.info(" check subscription() => ok");
    }

    private void startSubscription() throws IOException,
        InterruptedException, ConfException {

        try {
            String path = "/al:alarms/al:alarm-list/alarm";

            // A separate CDB socket to the same host and port as the constructor's Cdb, used for
            // the operational subscription on the alarm list.
            cdbx = new Cdb(alarmCentralName,
                    SocketFactory.getSocket(this, host, port));
            cdbsub = cdbx.newSubscription();
            cdbsub.subscribe(CdbSubscriptionType.SUB_OPERATIONAL, 1,
                    new Ncs(), path);
            cdbsub.subscribeDone();

        } catch (Throwable e) {
            log.error("Could not start" + alarmCentralName, e);
            try { cdbx.close(); } catch (Throwable ignored) { }
            // No thread is started, so the next getQueue or start tries again.
            return;
        }

        if (log.isInfoEnabled()) {
            log.info(" startSubscription() =>");
            log.info(" operSubThread = " + operSubThread);
        }
        // A daemon thread, so it does not keep the JVM alive.
        operSubThread = new Thread(this);
        operSubThread.setName(alarmCentralName);
        operSubThread.setDaemon(true);
        operSubThread.start();
        if (log.isInfoEnabled()) {
            log.info(" startSubscription() => ok");
        }
    }

    private void stopSubscription() {
        if (operSubThread != null) {
            stop();
        }
    }

    /**
     * Is AlarmSourceCentral currently running.
     * @return true if running, otherwise false.
     */
    public boolean isAlive() {
        return isRunning;
    }

    /**
     * Does nothing.
     * @throws InterruptedException
     */
    @Deprecated
    public void awaitRunning() throws InterruptedException {

    }

    /**
     * Create an instance of a AlarmSourceCentral.
     * @param queueLen
     * @param cdb
     * @return AlarmSourceCentral
     * @throws IOException
     * @throws NavuException
     * @throws ConfException
     */
    public static synchronized AlarmSourceCentral getAlarmSource(int queueLen,
            Cdb cdb) throws IOException, NavuException, ConfException
    {
        // Later calls return the existing instance and ignore their queueLen and cdb.
        if(me == null) {
            if (log.isInfoEnabled()) {
            log.info("start() =>");
            }
            me = new AlarmSourceCentral(queueLen, cdb);
            if (log.isInfoEnabled()) {
                log.info("start() => ok");
            }
        }
        return me;
    }

    /**
     * To subscribe to and listen for alarms and perform,
     * and give notification to all attached AlarmSource.
     */
    protected class AlarmDispatcher implements CdbDiffIterate {
        private Socket sock;
        private Maapi maapi;
        private NavuContext ncontext ;

        public AlarmDispatcher(String host, int port)
            throws IOException, ConfException {

            // The dispatcher has its own socket and Maapi session, separate from the subscription
            // socket.
            sock =
                SocketFactory.getSocket(this, host, port);

            try {
                maapi = new Maapi(sock);
                maapi.startUserSession("system",
                        InetAddress.getByName(host),
                        "system", new String[] {},
                        MaapiUserSessionFlag.PROTO_TCP);
            } catch (IOException | ConfException e) {
                sock.close();
                throw e;
            }

            ncontext = new NavuContext(maapi);
        }

        public void init() throws ConfException {
            // A new operational transaction is opened for each subscription point and closed by
            // finish.
            ncontext.startOperationalTrans(Conf.MODE_READ);
        }

        public void finish() throws ConfException {
            try {
                ncontext.finishClearTrans();
            } catch (Throwable e) {
                throw new ConfException("Could not finish diff iteration", e);
            }
        }

        public DiffIterateResultFlag iterate(ConfObject[] keyPath,
                                             DiffIterateOperFlag operation,
                                             ConfObject oldValue,
                                             ConfObject newValue,
                                             Object initState) {
            // Deleted alarm entries produce no Alarm for subscribers.
            if (operation == DiffIterateOperFlag.MOP_DELETED) {
                return DiffIterateResultFlag.ITER_CONTINUE;
            }

            // the key of the alarm entry is the fourth element from the root
            if (keyPath.length < 4){
                return DiffIterateResultFlag.ITER_CONTINUE;
            }
            // Counted from the end of the path so a change on any leaf below an alarm entry still
            // resolves to that entry's key.
            ConfKey alarmId = (ConfKey) keyPath[keyPath.length -4];
            try {
                NavuContainer root =
                    (new NavuContainer(ncontext)).container(NcsAlarms.hash);

                NavuListEntry alarm =
                    root.container(NcsAlarms._alarms)
                    .container(NcsAlarms._alarm_list)
                    .list(NcsAlarms._alarm)
                    .elem(alarmId);

                ArrayList<Attribute> attributes = new ArrayList<Attribute>();
                for (String attributeId: customAlarmAttributes) {
                    try {
                        attributes.add(new AlarmAttribute(
                                new NcsAlarms(),attributeId,
                                alarm.leaf(attributeId).value()));
                    } catch (com.ralnetra.conf.ConfException e) {
                        log.error("Could not create attribute " + attributeId,
                                  e);
                    }
                }

                // Reads all ten leaves in one call; resParams follows alParams order.
                ConfXMLParam[] resParams = alarm.getValues(alParams);

                int i=0;

                ConfValue cmDev     = (ConfValue) resParams[i++].getValue();
                ConfValue cmTyp     = (ConfValue) resParams[i++].getValue();
                ConfValue cmMob     = (ConfValue) resParams[i++].getValue();
                ConfValue cmSpecProblem = (ConfValue) resParams[i++].getValue();

                ConfValue cmSev     = (ConfValue) resParams[i++].getValue();
                ConfValue cmIsCl    = (ConfValue) resParams[i++].getValue();
                ConfValue cmTxt     = (ConfValue) resParams[i++].getValue();
                ConfValue cmIobj    = (ConfValue) resParams[i++].getValue();
                ConfValue cmRcObj    = (ConfValue) resParams[i++].getValue();
                ConfDatetime lsCh    = (ConfDatetime) resParams[i++].getValue();

                Alarm update = new Alarm(
                        // toManagedDevice
                        toManagedDevice(cmDev),

                        // toManagedObject
                        toManagedObject(cmMob),

                        // toAlarmType,
                        toAlarmType(cmTyp),
                        // toSpecificProblem,
                        (ConfBuf) cmSpecProblem,

                        // toSeverity
                        toSeverity(cmSev),

                        // toAlarmText
                        toAlarmtext(cmTxt),

                        // toImpactedObjects
                        toImpactedObjects(cmIobj),

                        // toRelatedAlarms
                        toRelatedAlarms(
                            alarm.list(NcsAlarms._related_alarms)),

                        // toRootCauseObjects
                        toRootCauseObjects(cmRcObj),

                        // toLastStatusChange
                        lsCh,

                        attributes.toArray(new Attribute[0]));

                // Cleared state is not a constructor argument, so it is set after construction.
                update.isCleared(((ConfBool)cmIsCl).booleanValue());

                if (log.isDebugEnabled()) {
                    log.debug("Received alarm:" + update);
                }

                // put blocks when a subscriber's queue is full, so one slow consumer stalls
                // delivery to all others and holds up the CDB sync.
                for (BlockingQueue<Alarm> q :
                        new ArrayList<ArrayBlockingQueue<Alarm>>(registeredQueues.keySet())) {
                    q.put(update);
                }

            } catch (NavuException e) {
                log.error("Failed to read alarm", e);
            } catch (InterruptedException e) {
                log.error("Failed to put alarm into queue", e);
            } catch (RuntimeException e) {
                // Too small queue or, unable to serve all registered queue
                // in e.g DB wrap around
                log.error("Could not retrieve alarm, probably the alarm"
                        + " list has wrapped around", e);
            }

            return DiffIterateResultFlag.ITER_CONTINUE;
        }

        public void close() {
            try {
                maapi.endUserSession();
            } catch (Throwable ignore) {
            }

            try {
                sock.close();
            } catch (Throwable ignore) {
            }
        }
    }

    private ConfBuf toAlarmtext(ConfValue value) {
        if (value == null || value instanceof ConfNoExists) {
            // A missing alarm text becomes an empty buffer instead of null.
            return new ConfBuf("");
        }
        return (ConfBuf) value;
    }

    private ConfIdentityRef toAlarmType(ConfValue value){
        return (ConfIdentityRef) value;
    }

    private ManagedObject toManagedObject(ConfValue value) {
        return new ManagedObject(value);
    }

    private ManagedDevice toManagedDevice(ConfValue value) {
        return new ManagedDevice(value);
    }

    private ArrayList<AlarmId> toRelatedAlarms(NavuList navuList) {
        ArrayList<AlarmId> aidList = new ArrayList<AlarmId>();

       try {
           // The index is reset after each entry because every related alarm returns its own
           // four-value array.
           int i=0;
         for (NavuContainer alarm : navuList.elements()) {
              // Only the four key leaves are read, which is enough to build an AlarmId.
              ConfXMLParam[] relatedAlRes = alarm.getValues(alarmKeyParams);
              ConfValue mdObj = ((ConfValue) relatedAlRes[i++].getValue());
              ConfValue typeObj = ((ConfValue) relatedAlRes[i++].getValue());
              ConfValue moObj = ((ConfValue) relatedAlRes[i++].getValue());
              ConfValue specProb = ((ConfValue) relatedAlRes[i++].getValue());
              log.warn(" relatedAlRes:"+Arrays.toString(relatedAlRes));
              AlarmId alarmId = new AlarmId(
                                            new ManagedDevice(mdObj),
                                            new ConfIdentityRef(typeObj.toString()),
                                            new ManagedObject(moObj),
                                            (ConfBuf)specProb
                                            );
              aidList.add(alarmId);
              i = 0;
         }

        } catch (NavuException e) {
            log.error ("", e);
        }
       return aidList;
    }

    private ArrayList<ManagedObject> toRootCauseObjects(ConfValue value) {
        ArrayList<ManagedObject> rcObjList = new ArrayList<ManagedObject>();

        // Any value that is not a ConfList, including a missing leaf, gives an empty list.
        if (value == null || !(value instanceof ConfList)) {
            return rcObjList;
        }
        ConfObject list[] = ((ConfList) value).elements();
        for (ConfObject rcObj : list) {
            rcObjList.add(new ManagedObject((ConfValue) rcObj));
        }
        return rcObjList;
    }

    private ArrayList<ManagedObject> toImpactedObjects(ConfValue value) {
        ArrayList<ManagedObject> impObjList = new ArrayList<ManagedObject>();

        if (value == null || !(value instanceof ConfList)) {
            return impObjList;
        }
        ConfObject list[] = ((ConfList) value).elements();
        for (ConfObject impObj : list) {
            impObjList.add(new ManagedObject((ConfValue) impObj));
        }
        return impObjList;
    }

    private PerceivedSeverity toSeverity(ConfValue value) {
        if (value == null || value instanceof ConfNoExists) {
            // A missing severity is treated as cleared.
            return PerceivedSeverity.CLEARED;
        }
        int ord = ((ConfEnumeration) value).getOrdinalValue();
        return PerceivedSeverity.valueOf(ord);
    }

    /**
     * Returns an alarm queue. Use this to add an AlarmSource to
     * this central.
     *
     * @return alarmQueue An ArrayBlockingQueue with alarms from device.
     */
    protected synchronized ArrayBlockingQueue<Alarm> getQueue() {
        log.debug(" getQueue () =>");
        // Each AlarmSource gets its own bounded queue, so one consumer taking an alarm does not
        // hide it from others.
        ArrayBlockingQueue<Alarm> queue =
            new ArrayBlockingQueue<Alarm>(alarmQueueLen);
        registeredQueues.put(queue, "N/A");

        if (log.isInfoEnabled()) {
            log.info("Client Connected to queue! (Total "
                    + registeredQueues.size() + " clients connected)");
        }

        // Registering the first queue starts the subscriber thread.
        checkSubscription();
        log.debug(" getQueue () => ok");
        return queue;
    }

    /**
     * A AlarmSource must call this method to be able to get notified
     * with alarms. The subscription is started when the first queue
     * is handed out.
     * @return a queue to receive alarm messages on.
     */
    public static ArrayBlockingQueue<Alarm> getAlarmQueue() {
        // Throws NullPointerException if getAlarmSource has not created the singleton yet.
        return me.getQueue();
    }

    /**
     * Call this to return the queue when the Alarmsource is not asynchronously
     * listening for alarms any more. If the last queue is being returned the
     * underlying connection to ConfD/NCS is closed. A new queue request forces a restart
     * of the listener. AlarmSource() is the primary user of this.
     * @param queue to return
     */
    public static void returnAlarmQueue(ArrayBlockingQueue<Alarm> queue) {
        if (me != null) {
            me.returnQueue(queue);
        }
    }

    /**
     * Not synchronized itself; checkSubscription takes the instance lock.
     */
    protected  void returnQueue(ArrayBlockingQueue<Alarm> queue) {
        registeredQueues.remove(queue);
        if(log.isInfoEnabled()){
            log.info("Client Disconnected to queue, (Total "
                    + registeredQueues.size() + " clients connected)");
        }
        // Returning the last queue stops the subscriber and closes its CDB socket.
        checkSubscription();
    }

    /**
     * Start the singleton instance of the central controller.
     * Implementations of this class should restore the underlying I/O.
     */
    public void start(){
        checkSubscription();
    }

    private void stopHandler(){
        log.debug("Notify all attached AlarmSource's =>");
        Iterator<ArrayBlockingQueue<Alarm>> i =
            new ArrayList<ArrayBlockingQueue<Alarm>>(registeredQueues.keySet()).iterator();
        while (i.hasNext()) {
            try {
                // Every attached queue gets the end marker before the thread stops; put can block
                // on a full queue.
                i.next().put(Alarm.lastAlarm());
            } catch (java.lang.InterruptedException e) {}
        }
        log.debug("Notify all attached AlarmSource's => ok");
    }


    /**
     * Stop and shutdown the singleton instance of the central. Implementations
     * of this class should close the underlying I/O.
     */
    public void stop() {
        log.info(" stop() =>");
        stopHandler();
        // Set before interrupting so run logs the stop as requested rather than as an unexpected
        // interrupt.
        requestStop = true;
        if (operSubThread != null) {
            operSubThread.interrupt();
        }
        try {
            // Closing the socket also unblocks a cdbsub.read that ignores the interrupt; run sees
            // the SocketException and exits.
            cdbx.close();
        } catch (Throwable ignored) {
        }
        operSubThread = null;
        cdbx = null;
        log.info(" stop() => ok");
    }

    /**
     * Run and construct a connection to ConfD/NCS to subscribe for
     * events Implementations of this class, along with the stop function.
     */
    public void run() {
        AlarmDispatcher iter = null;

        try {
            iter = new AlarmDispatcher(host, port);
        } catch (Throwable e) {
            log.error("Not able to start " + alarmCentralName , e);
            return;
        }

        // requestStop is cleared here, so a stop issued before the thread reaches this point is
        // lost.
        isRunning = true;
        requestStop = false;
        Throwable error = null;

        while (!requestStop) {
            try {
                int[] points = cdbsub.read();
                try {
                    for (int p : points) {
                        iter.init();
                        cdbsub.diffIterate(p, iter);
                        iter.finish();
                    }
                } catch (Throwable t) {
                    throw t;
                } finally {
                    // The sync is sent even when iteration fails, so the CDB is not left waiting
                    // on this subscriber.
                    cdbsub.sync(CdbSubscriptionSyncType.DONE_OPERATIONAL);
                }

            } catch (Throwable t) {
                error = t;
                // Any error, including an interrupt or socket close from stop, ends the loop;
                // there is no reconnect.
                break;
            }
        }

        if (error != null) {
            if (error instanceof InterruptedException) {
                if (requestStop) {
                    log.warn(alarmCentralName + " was stopped");
                } else {
                    log.warn(alarmCentralName + " was interrupted");
                }
            } else if (error instanceof SocketException) {
                log.warn(alarmCentralName + " socket was closed");
            } else {
                log.error(alarmCentralName + " failed", error);
            }
        }
        isRunning = false;
        // Cleared again so a later startSubscription begins with no stop pending.
        requestStop = false;
        iter.close();
    }
}
