/*
 * Uses the MAAPI resource to write alarms, so init must start its user session before run submits
 * anything. run then makes four attempts in order: a raise and clear written directly, a queued
 * alarm, an attribute refusal and a package alarm. Any exception stops the remaining steps and is
 * logged, not rethrown.
 */
package com.ralnetra.examples.alarm;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfDatetime;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfIdentityRef;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiUserSessionFlag;
import com.ralnetra.ncs.ApplicationComponent;
import com.ralnetra.ncs.NcsMain;
import com.ralnetra.ncs.alarmman.common.AlarmAttribute;
import com.ralnetra.ncs.alarmman.common.AlarmId;
import com.ralnetra.ncs.alarmman.common.ManagedDevice;
import com.ralnetra.ncs.alarmman.common.ManagedObject;
import com.ralnetra.ncs.alarmman.common.PerceivedSeverity;
import com.ralnetra.ncs.alarmman.producer.AlarmSink;
import com.ralnetra.ncs.annotations.Resource;
import com.ralnetra.ncs.annotations.ResourceType;
import com.ralnetra.ncs.annotations.Scope;
import com.ralnetra.ncs.ns.NcsAlarms;

import java.net.InetAddress;
import java.util.Collections;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Example alarm producer. Its run() raises a major alarm on device ex0 straight into the alarm
 * list (new AlarmSink(maapi)) and clears it, queues a minor alarm (impacting ex0, related to
 * the first) through the VM's AlarmSinkCentral (new AlarmSink()), shows that an alarm
 * attribute the schema lacks is refused, and submits a package alarm (device "ncs").
 */
public class AlarmProducer implements ApplicationComponent {
    private static final Logger log = LogManager.getLogger(AlarmProducer.class);

    /**
     * Injected before init; the user session started on it is what the direct AlarmSink below
     * writes through.
     */
    @Resource(type = ResourceType.MAAPI, scope = Scope.CONTEXT)
    public Maapi maapi;

    public void init() throws Exception {
        maapi.startUserSession("admin", InetAddress.getLoopbackAddress(), "system",
                new String[]{}, MaapiUserSessionFlag.PROTO_TCP);
    }

    public void run() {
        try {
            ManagedDevice ex0 = new ManagedDevice("ex0");

            AlarmSink direct = new AlarmSink(maapi);
            ManagedObject device = new ManagedObject("/ncs:devices/device{ex0}");
            ConfIdentityRef connFailure = alarmType(NcsAlarms._connection_failure);
            direct.submitAlarm(ex0, device, connFailure, new ConfBuf(""),
                    PerceivedSeverity.MAJOR, "ex0 does not answer", null, null, null,
                    ConfDatetime.getConfDatetime());
            // Repeats the first call's device, object, type and empty specific problem; only
            // severity (CLEARED) and text change.
            direct.submitAlarm(ex0, device, connFailure, new ConfBuf(""),
                    PerceivedSeverity.CLEARED, "ex0 answers again", null, null, null,
                    ConfDatetime.getConfDatetime());
            log.info("alarm-example producer: raised and cleared " + connFailure + " on ex0");

            AlarmSink queued = new AlarmSink();
            // The related-alarm entry is an AlarmId built from the same device, type and object as
            // the alarm raised above.
            queued.submitAlarm(ex0, new ManagedObject("fan-tray 2"),
                    alarmType(NcsAlarms._configuration_error), new ConfBuf("fan speed"),
                    PerceivedSeverity.MINOR, "fan-tray 2 runs slow",
                    Collections.singletonList(device),
                    Collections.singletonList(new AlarmId(ex0, connFailure, device)), null,
                    ConfDatetime.getConfDatetime());
            log.info("alarm-example producer: queued a minor alarm on ex0");

            // Caught here, so the refusal is only logged and the package alarm below is still
            // submitted.
            try {
                new AlarmAttribute(new NcsAlarms(), "no-such-attribute", new ConfBuf("x"));
            } catch (ConfException e) {
                log.info("alarm-example producer: attribute refused: " + e.getMessage());
            }

            NcsMain.submitPackageAlarm(this, alarmType(NcsAlarms._package_operation_failure),
                    PerceivedSeverity.WARNING, false, "alarm-example: a package alarm");
            log.info("alarm-example producer: submitted a package alarm");
        } catch (Exception e) {
            log.error("alarm-example producer failed", e);
        }
    }

    /**
     * Pairs the NcsAlarms namespace hash with an identity constant, e.g.
     * alarmType(NcsAlarms._connection_failure).
     */
    private static ConfIdentityRef alarmType(int identity) {
        return new ConfIdentityRef(NcsAlarms.hash, identity);
    }

    /**
     * Holds nothing to release beyond the injected Maapi.
     */
    public void finish() {
    }
}
