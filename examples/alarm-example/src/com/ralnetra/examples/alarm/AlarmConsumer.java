package com.ralnetra.examples.alarm;

import com.ralnetra.ncs.ApplicationComponent;
import com.ralnetra.ncs.alarmman.common.Alarm;
import com.ralnetra.ncs.alarmman.consumer.AlarmSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Example alarm consumer: an AlarmSource, fed by the VM's AlarmSourceCentral from the changes of
 * the alarm list; logs each Alarm it receives. It listens from init(), so it sees the alarms
 * that the producer raises in its run().
 */
public class AlarmConsumer implements ApplicationComponent {
    private static final Logger log = LogManager.getLogger(AlarmConsumer.class);

    private AlarmSource source;

    public void init() {
        source = new AlarmSource();
        log.info("alarm-example consumer: listening");
    }

    public void run() {
        try {
            while (true) {
                // Waits for the next alarm; an interrupt while waiting leaves the loop through the
                // catch below.
                Alarm a = source.takeAlarm();
                // The last-alarm marker ends the loop without being logged; run then logs its stop
                // as it does after an interrupt.
                if (a.isLastAlarm()) {
                    break;
                }
                log.info("alarm-example consumer: got alarm device=" + a.getManagedDevice()
                        + " type=" + a.getAlarmType()
                        + " managed-object=" + a.getManagedObject()
                        + " severity=" + a.getPerceivedSeverity()
                        + (a.isCleared() ? " (cleared)" : "")
                        + " text=\"" + a.alarmText() + "\"");
            }
        } catch (InterruptedException e) {
            // finish() stops the listening; the VM then interrupts run
        }
        log.info("alarm-example consumer: stopped");
    }

    public void finish() {
        source.stopListening();
    }
}
