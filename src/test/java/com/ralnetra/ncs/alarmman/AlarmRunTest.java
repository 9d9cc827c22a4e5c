package com.ralnetra.ncs.alarmman;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfDatetime;
import com.ralnetra.conf.ConfIdentityRef;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiUserSessionFlag;
import com.ralnetra.ncs.VmRun;
import com.ralnetra.ncs.alarmman.common.Alarm;
import com.ralnetra.ncs.alarmman.common.ManagedDevice;
import com.ralnetra.ncs.alarmman.common.ManagedObject;
import com.ralnetra.ncs.alarmman.common.PerceivedSeverity;
import com.ralnetra.ncs.alarmman.producer.AlarmSink;
import com.ralnetra.ncs.alarmman.producer.AlarmSinkCentral;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The alarm sink and source through the running VM, with the alarm-example package loaded; and
 * sinks of this test on the host stand-in alone.
 */
class AlarmRunTest {
    private static final String CONN =
            "alarm{ex0 al:connection-failure \"/ncs:devices/device{ex0}\" \"\"}";
    private static final String FAN =
            "alarm{ex0 al:configuration-error \"fan-tray 2\" \"fan speed\"}";
    private static final String PKG =
            "alarm{ncs al:package-operation-failure \"/ncs:packages/package{alarm-example}\" \"\"}";
    private static final ManagedDevice EX0 = new ManagedDevice("ex0");
    private static final ManagedObject FAN_TRAY = new ManagedObject("fan-tray 2");
    private static final ConfIdentityRef CONFIG_ERROR = new ConfIdentityRef("al:configuration-error");

    @TempDir
    Path dir;

    private VmRun run() throws Exception {
        return new VmRun(VmRun.packages(dir, "alarm-example"));
    }

    /** What show prints of the alarm list once the producer is done. */
    private static String alarms(VmRun run) throws Exception {
        run.vm.waitFor("alarm-example producer: submitted a package alarm");
        run.console("show /al:alarms/alarm-list");
        run.console("status");
        run.host.waitFor("STATUS -> ");
        return run.host.output();
    }

    private static boolean statusChange(String out, String alarm, String severity) {
        return Pattern.compile(Pattern.quote(alarm + "/status-change{")
                + "[^}]+\\}/perceived-severity " + severity).matcher(out).find();
    }

    @Test
    void sinkWritesDirectQueuedAndPackageAlarms() throws Exception {
        try (VmRun run = run()) {
            run.startVm();
            run.vm.waitFor("alarm-example consumer: got alarm device=ncs");
            String out = alarms(run);
            assertTrue(out.contains(CONN + "/is-cleared true"), out);
            assertTrue(statusChange(out, CONN, "major"), out);
            assertTrue(statusChange(out, CONN, "cleared"), out);
            assertTrue(out.contains(FAN + "/last-perceived-severity minor"), out);
            assertTrue(out.contains(PKG + "/last-perceived-severity warning"), out);
            assertTrue(run.vm.output().contains(
                    "attribute refused: Unrecognized alarm attribute id: no-such-attribute"));
        }
    }

    @Test
    void sinkDropsAlarmsBelowTheFilterLevel() throws Exception {
        try (VmRun run = run()) {
            run.console("set /al:alarms/control/filter-level warning");
            run.host.waitFor("ok");
            // the package alarm (warning) is queued after the minor one: once it is in, the
            // minor one has been through the filter
            run.startVm().waitFor("alarm-example consumer: got alarm device=ncs");
            String out = alarms(run);
            assertTrue(out.contains(CONN + "/last-perceived-severity major"), out);
            assertTrue(out.contains(PKG + "/last-perceived-severity warning"), out);
            assertFalse(out.contains(FAN), out);
        }
    }

    @Test
    void sourceDeliversEachChangeOfTheAlarmList() throws Exception {
        try (VmRun run = run()) {
            run.startVm().waitFor("alarm-example consumer: got alarm device=ncs");
            String entry = "/al:alarms/alarm-list/alarm{d9 al:out-of-sync 1.3.6.1.4.1.9 \"\"}";
            run.console("oper-set " + entry + "/is-cleared false");
            run.console("oper-set " + entry + "/last-perceived-severity critical");
            run.console("oper-set " + entry + "/last-alarm-text \"out of sync\"");
            run.vm.waitFor("got alarm device=d9 type=al:out-of-sync managed-object=1.3.6.1.4.1.9"
                    + " severity=CRITICAL text=\"out of sync\"");
        }
    }

    /** A Maapi of this test on the host stand-in, with a user session. */
    private static Maapi session(Socket s) throws Exception {
        Maapi maapi = new Maapi(s);
        maapi.reloadSchemas();
        maapi.startUserSession("admin", InetAddress.getLoopbackAddress(), "system",
                new String[0], MaapiUserSessionFlag.PROTO_TCP);
        return maapi;
    }

    /** Submits a minor alarm on ex0's fan-tray 2. */
    private static boolean submit(AlarmSink sink, String problem, String text) throws Exception {
        return sink.submitAlarm(EX0, FAN_TRAY, CONFIG_ERROR, new ConfBuf(problem),
                PerceivedSeverity.MINOR, text, null, null, null, ConfDatetime.getConfDatetime());
    }

    @Test
    @SuppressWarnings("deprecation")
    void directSinkWritesAlarmsWithoutTextAndAnswersFalseWhenItCannotWrite() throws Exception {
        try (VmRun run = new VmRun(); Socket s = new Socket("127.0.0.1", run.port);
             Socket noSession = new Socket("127.0.0.1", run.port)) {
            AlarmSink sink = new AlarmSink(session(s));
            assertTrue(submit(sink, "no text", null));
            sink.submitAlarm(new Alarm(EX0, FAN_TRAY, CONFIG_ERROR, PerceivedSeverity.MINOR, false,
                    (String) null, null, null, null, ConfDatetime.getConfDatetime()));
            assertFalse(submit(new AlarmSink(new Maapi(noSession)), "no session", "fan stopped"));
            run.console("show /al:alarms/alarm-list");
            run.host.waitFor("alarm{ex0 al:configuration-error \"fan-tray 2\" \"no text\"}");
            run.host.waitFor("alarm{ex0 al:configuration-error \"fan-tray 2\" \"\"}");
        }
    }

    @Test
    void bufferedSinkCentralWritesHeldAndQueuedAlarmsWhenStopped() throws Exception {
        try (VmRun run = new VmRun(); Socket s = new Socket("127.0.0.1", run.port)) {
            AlarmSinkCentral central = new AlarmSinkCentral(10, session(s), 2, 60) { };
            central.start();
            AlarmSink sink = new AlarmSink();
            submit(sink, "a", "fan-tray 2 runs slow");
            while (!AlarmSinkCentral.getAlarmQueue().isEmpty()) {
                Thread.sleep(10);
            }
            // b fills the buffer; c is queued and stop called while a and b are written
            submit(sink, "b", "fan-tray 2 runs slow");
            submit(sink, "c", "fan-tray 2 runs slow");
            central.stop();
            run.console("show /al:alarms/alarm-list");
            run.host.waitFor("alarm{ex0 al:configuration-error \"fan-tray 2\" c}");
        }
    }
}
