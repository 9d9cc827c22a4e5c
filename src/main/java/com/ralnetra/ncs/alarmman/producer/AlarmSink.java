package com.ralnetra.ncs.alarmman.producer;

import com.ralnetra.cdb.Cdb;
import com.ralnetra.conf.ConfBool;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfDatetime;
import com.ralnetra.conf.ConfEnumeration;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfIdentityRef;
import com.ralnetra.conf.ConfList;
import com.ralnetra.conf.ConfNoExists;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.conf.SocketFactory;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiUserSessionFlag;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuException;
import com.ralnetra.ncs.alarmman.common.Alarm;
import com.ralnetra.ncs.alarmman.common.AlarmId;
import com.ralnetra.ncs.alarmman.common.Attribute;
import com.ralnetra.ncs.alarmman.common.ManagedDevice;
import com.ralnetra.ncs.alarmman.common.ManagedObject;
import com.ralnetra.ncs.alarmman.common.PerceivedSeverity;
import com.ralnetra.ncs.alarmman.common.StatusChangeAttribute;
import com.ralnetra.ncs.ns.NcsAlarms;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A typical alarm sink class.
 * 
 * This class provides utility methods to feed alarms into NCS.
 * 
 */
public class AlarmSink {
    private static final Logger log =
            LogManager.getLogger(AlarmSink.class);

    private Maapi maapi;
    private NavuContext navuContext;
    private String addr;
    private int port;
    private ArrayBlockingQueue<Alarm> queue;

    @Deprecated
    public AlarmSink(Cdb cdb) {
        this.maapi = null;
        this.addr = cdb.getSocket().getInetAddress().getHostAddress();
        this.port = cdb.getSocket().getPort();
    }

    public AlarmSink(Maapi maapi) throws NavuException {
        this.maapi = maapi;
        this.navuContext = new NavuContext(maapi);
    }

    /**
     * Opens a read/write operational transaction and returns the container that alarms are written
     * into. With no shared Maapi (the Cdb constructor), a fresh socket and "system" user session
     * are opened on every call. commitSink closes them again, or the submitting method when
     * nothing was committed.
     */
    private NavuContainer initSink() throws NavuException {
        if (this.maapi == null) {
            try {
                Socket s =
                        SocketFactory.getSocket(this, this.addr, this.port);
                Maapi m = new Maapi(s);
                m.startUserSession("system", InetAddress.getByName(this.addr),
                        "system", new String[0], MaapiUserSessionFlag.PROTO_TCP);
                this.navuContext = new NavuContext(m);
            } catch ( Throwable e) {
                throw new NavuException(e) ;
            }
        } else {
            // Clear out any old operational stuff
            this.navuContext.finishClearTrans();
        }
        // 2 = read/write transaction mode
        navuContext.startOperationalTrans(2);
        return new NavuContainer(this.navuContext)
                .container(new NcsAlarms().hash())
                .container(NcsAlarms._alarms);
    }

    /**
     * Applies and clears the current transaction. A per-call session is then ended and its socket
     * closed. Close errors are swallowed so the commit result stands. A shared Maapi is left open
     * for reuse.
     */
    private void commitSink() throws NavuException {
        this.navuContext.applyClearTrans();
        closeSink();
    }

    /** Ends a per-call session that initSink opened and closes its socket; a shared one stays. */
    private void closeSink() {
        if (this.maapi == null && this.navuContext != null) {
            try {this.navuContext.getMaapi().endUserSession();} catch (Throwable e){} ;
            try {this.navuContext.getMaapi().getSocket().close();} catch (Throwable e){} ;
            this.navuContext = null;
        }
    }

    /**
     * Creates an AlarmSink instance which will feed alarms into the
     * AlarmQueue. A separate thread will read the messages from the queue and
     * feed them into ncs.
     */
    public AlarmSink() {
        this.queue = AlarmSinkCentral.getAlarmQueue();
    }

    /**
     * Add an alarm to the sink.
     * 
     * @param alarm The alarm to add.
     */
    public synchronized void submitAlarm(Alarm alarm)
            throws NavuException, ConfException, IOException {
        submitTo(alarm);
    }


    /**
     * Add an alarm to the sink.
     * 
     * @param managedDevice the address of the physical device that the
     *                managedObject is part of or has a relation to
     * @param managedObject as an arbitrary YANG path
     * @param alarmtype the type of alarm as defined by a YANG identity
     * @param specificProblem the specific problem
     * @param severity the perceived severity
     * @param alarmText optional textual description of the alarm
     * @param impactedObjects a list of impacted objects
     * @param relatedAlarms a list of related alarms
     * @param rootCauseObjects a list of root cause objects
     * @param timeStamp the time stamp
     * @param customAttributes an optional array of custom attributes
     * @return true if the alarm was added, otherwise false
     */
    public synchronized boolean submitAlarm(
            ManagedDevice managedDevice,
            ManagedObject managedObject,
            ConfIdentityRef alarmtype,
            ConfBuf specificProblem,
            PerceivedSeverity severity,
            String alarmText,
            List<ManagedObject> impactedObjects,
            List<AlarmId> relatedAlarms,
            List<ManagedObject> rootCauseObjects,
            ConfDatetime timeStamp,
            Attribute... customAttributes) throws NavuException, ConfException, IOException {
        return submitAlarm(
                managedDevice,
                managedObject,
                alarmtype,
                specificProblem,
                severity,
                alarmText == null ? null : new ConfBuf(alarmText),
                impactedObjects,
                relatedAlarms,
                rootCauseObjects,
                timeStamp,
                customAttributes);
    }

    /**
     * Add an alarm to the sink.
     * 
     * @param managedDevice the address of the physical device that the
     *                managedObject is part of or has a relation to
     * @param managedObject as an arbitrary YANG path
     * @param alarmtype the type of alarm as defined by a YANG identity
     * @param specificProblem the specific problem
     * @param severity the perceived severity
     * @param alarmText optional textual description of the alarm
     * @param impactedObjects a list of impacted objects
     * @param relatedAlarms a list of related alarms
     * @param rootCauseObjects a list of root cause objects
     * @param timeStamp the time stamp
     * @param customAttributes an optional array of custom attributes
     * @return true if the alarm was added, otherwise false
     */
    public synchronized boolean submitAlarm(
            ManagedDevice managedDevice,
            ManagedObject managedObject,
            ConfIdentityRef alarmtype,
            ConfBuf specificProblem,
            PerceivedSeverity severity,
            ConfBuf alarmText,
            List<ManagedObject> impactedObjects,
            List<AlarmId> relatedAlarms,
            List<ManagedObject> rootCauseObjects,
            ConfDatetime timeStamp,
            Attribute... customAttributes) throws NavuException, ConfException, IOException {

        Alarm alarm = new Alarm(
                managedDevice,
                managedObject,
                alarmtype,
                specificProblem,
                severity,
                alarmText,
                impactedObjects,
                relatedAlarms,
                rootCauseObjects,
                timeStamp,
                customAttributes);

        return submitTo(alarm);
    }

    private boolean submitTo(Alarm alarm) throws NavuException, ConfException,
            IOException {
        // The queue is set only by the no-argument constructor. Sinks built from a Maapi or Cdb
        // get a null queue, so they write straight into the operational data.
        if (this.queue == null) {
            return submitAlarmDirect(alarm);
        } else {
            return submitAlarmToQueue(alarm);
        }
    }

    /**
     * Runs on the producer's thread. The put blocks while the shared queue is full, so a slow
     * consumer throttles callers. Returns false only if the put is interrupted or the alarm is
     * null.
     */
    private boolean submitAlarmToQueue(Alarm alarm)  {
        try {
            this.queue.put(alarm);
            return true;
        } catch (InterruptedException e) {
            log.error("Caught exception while inserting alarm: ",e);
        } catch (NullPointerException e) {
            log.error("Caught exception while inserting alarm: ",e);
        }
        return false;
    }

    /**
     * Returns false when the write fails; the NavuException is logged here and not thrown. An
     * alarm below the configured severity filter is silently dropped. A per-call session that
     * commitSink did not close is closed here.
     */
    private boolean submitAlarmDirect(Alarm alarm) {

        PerceivedSeverity severity = alarm.getPerceivedSeverity();
        ConfDatetime timeStamp = alarm.getTimeStamp();
        try {
            NavuContainer alarmSink = initSink();
            if (shouldSendAlarm(alarmSink, severity)) {
                NcsAlarms ns = new NcsAlarms();
                int nsHash = ns.hash();
                ArrayList<ConfXMLParam> params = toXMLParams(ns, alarm);
                // The alarm's own timestamp goes into the enclosing container alongside the alarm
                // entry.
                params.add(new ConfXMLParamValue(nsHash, NcsAlarms._last_changed, timeStamp));
                alarmSink.container(NcsAlarms._alarm_list).setValues(params.toArray(
                        new ConfXMLParam[0]));
                commitSink();
            }
        } catch (NavuException e) {
            log.error("Caught exception while updating alarm: ",e);
            return false;
        } finally {
            closeSink();
        }
        return true;
    }

    protected boolean submitAlarmList(List<Alarm> alarms) throws ConfException {
       try {
           NavuContainer alarmSink = initSink();

           ListIterator<Alarm> iter = alarms.listIterator();
           // The current time is kept only if the list is empty. Otherwise each loop pass
           // overwrites it, so the last alarm's timestamp wins.
           ConfDatetime timeStamp = ConfDatetime.getConfDatetime(); // Default
           NcsAlarms ns = new NcsAlarms();
           int nsHash = ns.hash();
           ArrayList<ConfXMLParam> bufferedParams = new ArrayList<ConfXMLParam>();
           while (iter.hasNext()) {
               // Use the timestamp of the last alarm for the whole batch
               Alarm alarm = iter.next();
               PerceivedSeverity severity = alarm.getPerceivedSeverity();
               timeStamp = alarm.getTimeStamp();
               if (shouldSendAlarm(alarmSink, severity)) {
                   ArrayList<ConfXMLParam> params = toXMLParams(ns, alarm);
                   bufferedParams.addAll(params);

               }
           }
           // Nothing is written, not even the timestamp, when every alarm was filtered out.
           if (bufferedParams.isEmpty()) {
               return true;
           }
           bufferedParams.add(new ConfXMLParamValue(nsHash, NcsAlarms._last_changed, timeStamp));
           alarmSink.container(NcsAlarms._alarm_list).setValues(bufferedParams
                   .toArray(new ConfXMLParam[0]));
           commitSink();
       } catch (NavuException e) {
          log.error("Caught exception while updating alarm: ",e);
          return false;
       } finally {
           closeSink();
       }
        return true;
    }

    private boolean shouldSendAlarm(NavuContainer alarm,
            PerceivedSeverity severity) throws NavuException {
       // A null or cleared severity bypasses the filter, so clears always go through and close
       // open alarms.
       if(severity == null || severity == PerceivedSeverity.CLEARED) return true;
        /* Send only if the alarm's severity is high enough, always send clears */
        ConfEnumeration filterSeverity = (ConfEnumeration) alarm
                .container(NcsAlarms._control)
                .leaf(NcsAlarms._filter_level)
                .value();
        // Compares PerceivedSeverity values against the configured filter's enum ordinal. Both
        // must use the same numbering for the check to mean anything.
        return (severity.getValue() >= filterSeverity
                .getOrdinalValue());
    }

    /**
     * Builds one alarm entry as a flat start/value/stop sequence. Order matters because the start
     * and stop tags must nest: alarm, then status-change, then the related-alarm entries, then the
     * alarm stop. managedDevice, managedObject and customAttributes must be non-null.
     */
    private ArrayList<ConfXMLParam> toXMLParams(NcsAlarms ns, Alarm alarm) {
        int nsHash = ns.hash();
        ArrayList<ConfXMLParam> params = new ArrayList<ConfXMLParam>();

        ManagedDevice managedDevice = alarm.getManagedDevice();
        ManagedObject managedObject = alarm.getManagedObject();
        ConfIdentityRef alarmType = alarm.getAlarmType();
        ConfBuf specificProblem = alarm.getSpecificProblem();
        PerceivedSeverity severity = alarm.getPerceivedSeverity();
        ConfBuf alarmText = alarm.alarmText();
        List<ManagedObject> impactedObjects = alarm.getImpactedObjects();
        List<AlarmId> relatedAlarms = alarm.getRelatedAlarms();
        List<ManagedObject> rootCauseObjects = alarm.getRootCauseObjects();
        ConfDatetime timeStamp = alarm.getTimeStamp();
        Attribute[] customAttributes = alarm.getCustomAttributes();

        // alarm entry
        params.add(new ConfXMLParamStart(nsHash, NcsAlarms._alarm));

        params.add(new ConfXMLParamValue(nsHash, NcsAlarms._device,
                                         managedDevice.toConfBuf()));

        params.add(new ConfXMLParamValue(nsHash, NcsAlarms._type,
                                         alarmType));

        params.add(new ConfXMLParamValue(nsHash, NcsAlarms._managed_object,
                                         managedObject.getAsConfValue()));

        params.add(new ConfXMLParamValue(nsHash, NcsAlarms._specific_problem,
                                         specificProblem));

        // The boolean is true exactly when the severity is CLEARED.
        params.add(new ConfXMLParamValue(nsHash, NcsAlarms._is_cleared,
                                         toConfObject(severity == PerceivedSeverity.CLEARED)));

        params.add(new ConfXMLParamValue(nsHash, NcsAlarms._last_status_change,
                timeStamp));

        // Text is left out for clears and for empty text. The status-change entry below still
        // carries alarmText as given.
        if (alarmText != null && alarmText.toString().length() > 0 && severity != PerceivedSeverity.CLEARED ) {
            params.add(new ConfXMLParamValue(nsHash, NcsAlarms._last_alarm_text,
                    alarmText));
        }

        if (severity != null && severity != PerceivedSeverity.CLEARED) {
            params.add(new ConfXMLParamValue(nsHash, NcsAlarms._last_perceived_severity,
                                         toConfObject(severity)));
        }

        // Status change attributes go into the status change entry below
        ArrayList<ConfXMLParam> customStatusAttributes = new ArrayList<ConfXMLParam>(); 
        if (customAttributes.length > 0) {
            for (Attribute attr : customAttributes) {
                if(attr instanceof StatusChangeAttribute) {
                    customStatusAttributes.add(new ConfXMLParamValue(attr
                            .getNameSpace(), attr.getId(), attr.getValue()));
                } else {
                    params.add(new ConfXMLParamValue(attr.getNameSpace(), attr.getId(), attr.getValue()));
                }
            }
        }

        params.add(new ConfXMLParamValue(ns, "impacted-objects",
                                         toConfObject(impactedObjects)));

        params.add(new ConfXMLParamValue(ns, "root-cause-objects",
                                         toConfObject(rootCauseObjects)));

        // status change entry
        params.add(new ConfXMLParamStart(nsHash, NcsAlarms._status_change)); 
        
        params.add(new ConfXMLParamValue(nsHash, NcsAlarms._event_time,
                timeStamp));
        params.add(receivedTime());

        params.add(new ConfXMLParamValue(nsHash, NcsAlarms._perceived_severity,
                                         toConfObject(severity)));

        params.add(new ConfXMLParamValue(nsHash, NcsAlarms._alarm_text, alarmText));
        params.addAll(customStatusAttributes);
        params.add(new ConfXMLParamStop(nsHash, NcsAlarms._status_change));

        if (relatedAlarms != null && relatedAlarms.size() > 0) {
            params.addAll(toXMLParam(ns, relatedAlarms));
        }

        params.add(new ConfXMLParamStop(ns, "alarm"));

        return params;
    }

    /**
     * Emits one start/value/stop group per related alarm. Each group carries the four key fields
     * that identify an alarm.
     */
    private ArrayList<ConfXMLParam> toXMLParam(NcsAlarms ns,
                                               List<AlarmId> relatedAlarms) {
        int nsHash = ns.hash();
        ArrayList<ConfXMLParam> params = new ArrayList<ConfXMLParam>();

        for (AlarmId alarmId : relatedAlarms) {
            params.add(new ConfXMLParamStart(nsHash, NcsAlarms._related_alarms));

            params.add(new ConfXMLParamValue(nsHash,
                                             NcsAlarms._device,
                                             alarmId.getManagedDevice()
                    .toConfBuf()));
            params.add(new ConfXMLParamValue(nsHash,
                                             NcsAlarms._type,
                                             alarmId.getAlarmType()));
            params.add(
                    new ConfXMLParamValue(nsHash, NcsAlarms._managed_object,
                            alarmId.getManagedObject().getAsConfValue()));
            ConfBuf specificProblem =
                    new ConfBuf(alarmId.getSpecificProblem());
            params.add(new ConfXMLParamValue(
                    nsHash, NcsAlarms._specific_problem, specificProblem));

            params.add(new ConfXMLParamStop(nsHash, NcsAlarms._related_alarms));
        }
        return params;
    }

    /**
     * A null list becomes a non-existing value. An empty list becomes an empty ConfList.
     */
    private ConfObject toConfObject(List<ManagedObject> objects) {
        if (objects == null) return new ConfNoExists();
        ArrayList<ConfObject> list = new ArrayList<ConfObject>();
        for (ManagedObject mo : objects) {
            list.add(mo.getAsConfValue());
        }
        return new ConfList(list.toArray(new ConfObject[0]));
    }

    private ConfObject toConfObject(String alarmText) {
        if (alarmText == null) return new ConfNoExists();
        return new ConfBuf(alarmText);
    }

    private ConfObject toConfObject(PerceivedSeverity severity) {
        try {
            if (severity == null) {
                return new ConfNoExists();
            }
            return new ConfEnumeration(severity.getValue());
        } catch (ConfException e) {
            log.error("Could not convert to enum",e);
            return new ConfNoExists();
        }
    }

    private ConfObject toConfObject(boolean b) {
        return new ConfBool(b);
    }


    /**
     * Time of reception, taken now in UTC. The milliseconds are multiplied by 1000 to give
     * microseconds, e.g. 250 ms becomes 250000. The two zeros are the timezone fields.
     */
    private ConfXMLParam receivedTime() {
        NcsAlarms alarms = new NcsAlarms();
        GregorianCalendar cal =
                new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        ConfDatetime receivedTime = new ConfDatetime(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND),
                cal.get(Calendar.MILLISECOND) * 1000,
                0,
                0);
        return new ConfXMLParamValue(alarms.hash(),
                                     NcsAlarms._received_time,
                                     receivedTime);
    }
}
