package com.ralnetra.ncs.alarmman;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.ncs.VmRun;

import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The alarm sink and source through the running VM, with the alarm-example package loaded. */
class AlarmRunTest {
    private static final String CONN =
            "alarm{ex0 al:connection-failure \"/ncs:devices/device{ex0}\" \"\"}";
    private static final String FAN =
            "alarm{ex0 al:configuration-error \"fan-tray 2\" \"fan speed\"}";
    private static final String PKG =
            "alarm{ncs al:package-operation-failure \"/ncs:packages/package{alarm-example}\" \"\"}";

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
}
