package com.ralnetra.ncs.alarmman.producer;

import com.ralnetra.cdb.Cdb;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.ncs.alarmman.common.Alarm;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
 * A typical alarm sink class.
 * 
 * This class will pick up alarms from the queue in AlarmSink and add
 * them to the operational data.
 */
public class AlarmSinkCentral implements Runnable, AlarmSinkCentralMBean {
    private static final Logger log =
        LogManager.getLogger(AlarmSinkCentral.class);
    /**
     * Static, so every AlarmSink built with the no-argument constructor shares the queue of the
     * single instance. It stays null until a getAlarmSink call creates that instance.
     */
    private static ArrayBlockingQueue<Alarm> queue;
    private static AlarmSinkCentral me;
    private Maapi maapi;
    protected Cdb legacyCdb;

    private ExecutorService executor;
    private int bufSize; 
    private long bufTimeout;

    private boolean stopping = false;

    /**
     * Get the alarmQueue.
     * @return The queue.
     */
    public synchronized static ArrayBlockingQueue<Alarm>  getAlarmQueue() {
        return queue;
    }

    /**
     * Get a references to the AlarmSink.
     * @param alarmQueueLen The amount of alarms that we can buffer in our queue.
     * @param cdb a CDB socket for daemon communication
     * @deprecated use getAlarmSink(int alarmQueueLen, Maapi maapi) instead
     * @return The shared instance of the AlarmSinkCentral.
     */
    @Deprecated
    public synchronized static AlarmSinkCentral getAlarmSink(int alarmQueueLen,
                                                             Cdb cdb) {
        // Only the first call creates the instance. Later calls return it and ignore their
        // arguments, including a different queue length or Maapi.
        if (me == null) {
            me = new AlarmSinkCentral(alarmQueueLen,null);
            me.legacyCdb = cdb;
        }
        return me;
    }

    /**
     * Get a references to the AlarmSink.
     * @param alarmQueueLen The amount of alarms that we can buffer in our queue.
     * @param maapi The maapi for daemon communication
     * @return The shared instance of the AlarmSinkCentral.
     */
    public synchronized static AlarmSinkCentral getAlarmSink(int alarmQueueLen,
                                                             Maapi maapi) {
        if (me == null) {
            me = new AlarmSinkCentral(alarmQueueLen, maapi);
        }
        return me;
    }

    /**
     * Get a references to the AlarmSink.
     * @param alarmQueueLen The amount of alarms that we can buffer in our queue.
     * @param cdb a CDB socket for daemon communication
     * @param alarmBufSize Buffer X alarms before sending them to NCS 
     * @param alarmBufTimeout Buffer alarms for max N seconds before sending them to 
     * NCS. Only used when alarmBufSize > 1.
     * @deprecated use getAlarmSink(int alarmQueueLen, Maapi maapi, int alarmBufSize, long alarmBufTimeout)
     * @return The shared instance of the AlarmSinkCentral.
     */
     @Deprecated
     public synchronized static AlarmSinkCentral getAlarmSink(int alarmQueueLen,
                                                              Cdb cdb,
                                                              int alarmBufSize,
                                                              long alarmBufTimeout) {
        if (me == null) {
            me = new AlarmSinkCentral(alarmQueueLen,null, alarmBufSize, alarmBufTimeout);
            me.legacyCdb = cdb;
        }
        return me;
    }

    /**
     * Get a references to the AlarmSink.
     * @param alarmQueueLen The amount of alarms that we can buffer in our queue.
     * @param maapi The maapi for daemon communication
     * @param alarmBufSize Buffer X alarms before sending them to NCS 
     * @param alarmBufTimeout Buffer alarms for max N seconds before sending them to 
     * NCS. Only used when alarmBufSize > 1.
     * @return The shared instance of the AlarmSinkCentral.
     */
     public synchronized static AlarmSinkCentral getAlarmSink(int alarmQueueLen,
                                                              Maapi maapi,
                                                              int alarmBufSize,
                                                              long alarmBufTimeout) {
        if (me == null) {
            me = new AlarmSinkCentral(alarmQueueLen, maapi, alarmBufSize, alarmBufTimeout);
        }
        return me;
    }

    protected AlarmSinkCentral(int alarmQueueLen, Maapi maapi, int alarmBufSize, long alarmBufTimeout) {
        queue = new ArrayBlockingQueue<Alarm>(alarmQueueLen);
        this.maapi = maapi;
        this.bufSize = alarmBufSize;
        this.bufTimeout = alarmBufTimeout;
    }

    protected AlarmSinkCentral(int alarmQueueLen, Maapi maapi) {
        this(alarmQueueLen, maapi, 0, 0);
    }

    /**
     * Start the Thread.
     */
    public void start() {
        if (executor == null || executor.isShutdown()
                || executor.isTerminated()) {
            executor = Executors
                    .newSingleThreadExecutor(new ThreadFactory() {
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r);
                            t.setDaemon(true);
                            t.setName("AlarmSinkCentral-Thread");
                            return t;
                        }
                    });
            executor.submit(this);
        }
    }

    /**
     * @return true if the executor is alive
     */
    public boolean isAlive() {
        return executor != null && !executor.isShutdown()
                && !executor.isTerminated();
    }

    /**
     * Signal that the AlarmSink should stop. Returns once the AlarmSink has
     * stopped or the wait has timed out.
     * 
     * @return true
     */
    public boolean requestStop() {
        boolean subscrNotified = true;
        try {
            // The lastAlarm marker is queued behind pending alarms, so everything already queued
            // is written before the worker exits. This put blocks while the queue is full.
            queue.put(Alarm.lastAlarm());
        } catch (InterruptedException e) {
            subscrNotified = false;
        }

        if (subscrNotified) {
            executor.shutdown();
            try {
                int i = 0;
                // Waits at most about 60 seconds for the worker to finish, then forces shutdown
                // with an interrupt.
                for (; i < 60; i++) {
                    if (executor.awaitTermination(1, TimeUnit.SECONDS)) {
                        return true;
                    }
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                return true;
            }
        }
        executor.shutdownNow();
        return true;
    }

    /**
     * Signal that the AlarmSink should stop and wait for it to stop.
     */
    public void stop() {
        stopping = true;
        requestStop();
    }

    public void run() {
        try {
            AlarmSink sink = null;
            if (maapi != null) {
                sink = new AlarmSink(maapi);
            } else {
                sink =  new AlarmSink(legacyCdb);
            }
            // Cleared on every start, so a sink that was stopped earlier can run again.
            this.stopping = false;

            // Buffering applies only when bufSize is above 1. A bufTimeout of 0 makes poll return
            // at once, so batches flush as soon as the queue runs dry.
            if (this.bufSize > 1) {
                log.info("Starting (buffered)");

                ArrayList<Alarm> bufferedAlarms = new ArrayList<Alarm>();

                // Ends on the lastAlarm marker, so held and queued alarms are sent before a stop.
                while (true) {
                    // An empty buffer waits with no time limit. The timeout clock only starts once
                    // one alarm is held.
                    if (bufferedAlarms.isEmpty()) {
                        Alarm alarm = queue.take();
                        if (alarm.isLastAlarm()) { return; }

                        bufferedAlarms.add(alarm);
                    } else {
                        // The timeout is in seconds and restarts on each arrival. A steady trickle
                        // of alarms therefore holds off a flush until bufSize is reached.
                        Alarm alarm = queue.poll(this.bufTimeout, TimeUnit.SECONDS);

                        if (alarm == null) {
                            // Timeout - Send queued alarms to NCS
                            sink.submitAlarmList(bufferedAlarms);
                            bufferedAlarms.clear();
                            continue;
                        }

                        if (alarm.isLastAlarm()) {
                            // Send queued alarms to NCS
                            sink.submitAlarmList(bufferedAlarms);                            
                            return;
                        }

                        bufferedAlarms.add(alarm);

                        if (bufferedAlarms.size() == this.bufSize) {
                            // Max queued alarms size reached
                            // Send queued alarms to NCS
                            sink.submitAlarmList(bufferedAlarms);
                            bufferedAlarms.clear();
                        }
                    }
                }
            } else { // if bufSize <=1, no buffering
                while (true) {
                    Alarm alarm = queue.take();
                    if (alarm.isLastAlarm()) {
                        break;
                    }
                    // Goes straight to a direct write, because the sink here was built without a
                    // queue.
                    sink.submitAlarm(alarm);
                }
            }
         } catch (InterruptedException ex) {
         if (!stopping) {
                log.error("AlarmSinkCentral was interrupted", ex);
            }
        } catch (Throwable e) {
            log.error("Exception in AlarmSinkCentral", e);
        }
    }
}
