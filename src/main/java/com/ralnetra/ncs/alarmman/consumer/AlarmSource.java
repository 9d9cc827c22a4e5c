package com.ralnetra.ncs.alarmman.consumer;

import com.ralnetra.ncs.alarmman.common.Alarm;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  AlarmSource instances can be used to receive Alarm messages asynchronously.
 *  The underlying connection to the ConfD/NCS is in one thread that notifies
 *  all instances that are attached to it. The central must be created with
 *  AlarmSourceCentral.getAlarmSource before an AlarmSource is created.
 *
 */
public class AlarmSource {
    /**
     * Null while not listening; stopListening clears it and startListening fetches a fresh queue
     * from the central.
     */
    private ArrayBlockingQueue<Alarm> queue;
    private static final Logger log = LogManager.getLogger(AlarmSource.class);

    /**
     * Create a new AlarmSource().
     */
    public AlarmSource(){
        log.debug(" getQueue from AlarmSourceCentral =>");
        // AlarmSourceCentral.getAlarmQueue dereferences the central singleton, so getAlarmSource
        // must have run first.
        queue = AlarmSourceCentral.getAlarmQueue();
        log.debug(" getQueue from AlarmSourceCentral => ok");
    }

    public Alarm takeAlarm() throws InterruptedException {
        // Blocks until an alarm arrives. When not listening no alarm will come, so it returns the
        // end-of-flow marker at once, as the central does on stop.
        if (!isListening()) {
            return Alarm.lastAlarm();
        }
        return queue.take();
    }

    /**
     * Returns null at once when not listening, or after the timeout when no alarm arrived.
     */
    public Alarm pollAlarm(int time, TimeUnit t) throws InterruptedException {
        if (!isListening()) {
            return null;
        }
        return queue.poll(time, t);
    }

    /**
     * Stop listening to alarms.
     */
    public void stopListening(){
        // Unregistering this queue may stop the central's subscription if it was the last one.
        AlarmSourceCentral.returnAlarmQueue(this.queue);
        this.queue = null;
    }

    /**
     * Start listening to alarms.
     */
    public void startListening() {
        if (this.queue != null){
            return;
        }
        this.queue = AlarmSourceCentral.getAlarmQueue();
    }

    /**
     * Check if AlarmSource is actively listening for alarms and receives messages.
     * @return true is listening to alarms and false if not.
     */
    public boolean isListening() {
        return this.queue != null;
    }
}
