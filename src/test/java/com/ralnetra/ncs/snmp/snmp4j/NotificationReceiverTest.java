/*
 * Each test builds its own run through run(port), changes the receiver's configuration through the
 * host console and then waits on host or VM output lines instead of return values. The "ok" counts
 * passed to waitFor add up every console command since the run began. Thread.sleep gives the VM
 * time to react where no output line marks the moment.
 */
package com.ralnetra.ncs.snmp.snmp4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.ncs.VmRun;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.SnmpSender;

/**
 * The snmp-example package in the VM: the device stand-in's notifications reach its handler with
 * the device's name, until the receiver is disabled; a configuration error raises the receiver's
 * alarm until it is mended.
 */
class NotificationReceiverTest {
    private static final String RECEIVER = "/ncs:snmp-notification-receiver";
    /**
     * Each handled notification prints this text, so counting it in the VM output gives the number
     * handled.
     */
    private static final String HANDLED = "from device snmp-device (127.0.0.1/";
    private static final String USER = RECEIVER + "/usm/user{";
    private static final String AUTH = "}/auth/sha/password $b64$";
    /**
     * Path of the alarm's is-cleared leaf; show prints the path followed by true or false.
     */
    private static final String ALARM = "/al:alarms/alarm-list/alarm{ncs al:receiver-configuration-"
            + "error \"/ncs:packages/package{snmp-example}\" \"\"}/is-cleared";

    @TempDir
    Path dir;

    /** The host stand-in with snmp-example, its receiver listening on port in place of 4683. */
    private VmRun run(int port) throws Exception {
        VmRun run = new VmRun(VmRun.packages(dir, "snmp-example"));
        // The fixed default listen entry is swapped for the given port, so each test can use a
        // port that was free.
        run.console("delete " + RECEIVER + "/listen/udp{127.0.0.1 4683}");
        run.console("create " + RECEIVER + "/listen/udp{127.0.0.1 " + port + "}");
        return run;
    }

    private static int freeUdpPort() throws Exception {
        // Binding port 0 lets the system choose a free port; the socket is closed before the
        // receiver binds that port.
        try (DatagramSocket s = new DatagramSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    void notificationsReachTheHandlerWhileTheReceiverIsEnabled() throws Exception {
        int port = freeUdpPort();
        String to = " 127.0.0.1 " + port;
        try (VmRun run = run(port)) {
            // u2 has auth only, u3 auth and priv as snmpuser: each user keeps its own settings
            run.console("set " + USER + "u2" + AUTH + "YXV0aHBhc3MxMjM=");
            run.console("set " + USER + "u3" + AUTH + "YXV0aHBhc3MxMjM=");
            run.console("set " + USER + "u3}/priv/aes/password $b64$cHJpdnBhc3MxMjM=");
            // Five ok replies: the delete and create in run plus the three sets here.
            run.host.waitFor("ok", 5);
            run.startVm().waitFor("snmp-example init: receiver started true");

            assertTrue(SnmpSender.command("127.0.0.1", "trap" + to).startsWith("trap sent"));
            run.vm.waitFor("TRAP " + HANDLED);
            assertTrue(SnmpSender.command("127.0.0.1", "inform" + to)
                    .startsWith("inform acknowledged"));
            run.vm.waitFor("INFORM " + HANDLED);
            SnmpSender.command("127.0.0.1", "v3" + to + " u2 authpass123 privpass123");
            SnmpSender.command("127.0.0.1", "v3" + to + " u3 authpass123 privpass123");
            SnmpSender.command("127.0.0.1", "v3" + to + " snmpuser authpass123 privpass123");
            // Of the three v3 sends, two are expected to be handled.
            run.vm.waitFor("security model 3)", 2);

            run.console("set " + RECEIVER + "/enabled false");
            // The sixth ok comes from this set, after the five before the VM started.
            run.host.waitFor("ok", 6);
            Thread.sleep(1000); // the receiver's subscriber stops it
            SnmpSender.command("127.0.0.1", "trap" + to);
            assertTrue(SnmpSender.command("127.0.0.1", "inform" + to)
                    .startsWith("inform not acknowledged"));
            // A trap, an inform and two v3 notifications make four; split with limit -1 keeps
            // trailing empty parts, so the part count minus one is the number of occurrences.
            assertEquals(4, run.vm.output().split(Pattern.quote(HANDLED), -1).length - 1, run.vm.output());
        }
    }

    @Test
    void configurationErrorsRaiseTheAlarmAndTheReceiverRecoversFromThem() throws Exception {
        int port = freeUdpPort();
        try (VmRun run = run(port);
             DatagramSocket taken = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
            // v1/v2c only: no users, no engine id
            run.console("delete " + USER + "snmpuser}");
            run.console("delete " + RECEIVER + "/engine-id");
            run.host.waitFor("ok", 4);
            // Even with no USM users and no engine id, the receiver must start without an
            // initiation error.
            run.startVm().waitFor("snmp-example init: receiver started true");
            assertFalse(run.vm.output().contains("Could not initiate"), run.vm.output());

            run.console("set " + USER + "u4" + AUTH + "c2hvcnQ="); // "short", under 8 bytes
            run.vm.waitFor("USM passphrases must be at least 8 bytes long");
            Thread.sleep(1000); // the alarm is written
            run.console("show " + ALARM);
            // false means the alarm is raised and not yet cleared.
            run.host.waitFor(ALARM + " false");
            run.console("set " + USER + "u4" + AUTH + "YXV0aHBhc3MxMjM=");
            // Six ok replies: the four before start plus the two sets on u4.
            run.host.waitFor("ok", 6);
            Thread.sleep(1000);
            run.console("show " + ALARM);
            run.host.waitFor(ALARM + " true");

            // a listen address in use fails the read; without it the receiver listens again
            String udp = RECEIVER + "/listen/udp{127.0.0.1 " + taken.getLocalPort() + "}";
            run.console("create " + udp);
            run.vm.waitFor("Could not configure snmp-notification-receiver");
            run.console("delete " + udp);
            // Eight ok replies now count the create and the delete of the taken address.
            run.host.waitFor("ok", 8);
            Thread.sleep(1000);
            // An acknowledged inform on the first port shows the receiver listens again after the
            // failed configuration.
            assertTrue(SnmpSender.command("127.0.0.1", "inform 127.0.0.1 " + port)
                    .startsWith("inform acknowledged"));
        }
    }
}
