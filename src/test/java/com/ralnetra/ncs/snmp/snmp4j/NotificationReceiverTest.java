package com.ralnetra.ncs.snmp.snmp4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.ncs.VmRun;

import java.net.DatagramSocket;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.SnmpSender;

/**
 * The snmp-example package in the VM: the device stand-in's notifications reach its handler with
 * the device's name, until the receiver is disabled.
 */
class NotificationReceiverTest {
    private static final String RECEIVER = "/ncs:snmp-notification-receiver";
    private static final String HANDLED = "from device snmp-device (127.0.0.1/";

    @TempDir
    Path dir;

    @Test
    void notificationsReachTheHandlerWhileTheReceiverIsEnabled() throws Exception {
        int port;
        try (DatagramSocket s = new DatagramSocket(0)) {
            port = s.getLocalPort();
        }
        String to = " 127.0.0.1 " + port;
        try (VmRun run = new VmRun(VmRun.packages(dir, "snmp-example"))) {
            run.console("delete " + RECEIVER + "/listen/udp{127.0.0.1 4683}");
            run.console("create " + RECEIVER + "/listen/udp{127.0.0.1 " + port + "}");
            run.host.waitFor("ok", 2);
            run.startVm().waitFor("snmp-example init: receiver started true");

            assertTrue(SnmpSender.command("127.0.0.1", "trap" + to).startsWith("trap sent"));
            run.vm.waitFor("TRAP " + HANDLED);
            assertTrue(SnmpSender.command("127.0.0.1", "inform" + to)
                    .startsWith("inform acknowledged"));
            run.vm.waitFor("INFORM " + HANDLED);
            SnmpSender.command("127.0.0.1", "v3" + to + " snmpuser authpass123 privpass123");
            run.vm.waitFor("security model 3)");

            run.console("set " + RECEIVER + "/enabled false");
            run.host.waitFor("ok", 3);
            Thread.sleep(1000); // the receiver's subscriber stops it
            SnmpSender.command("127.0.0.1", "trap" + to);
            assertTrue(SnmpSender.command("127.0.0.1", "inform" + to)
                    .startsWith("inform not acknowledged"));
            assertEquals(3, run.vm.output().split(Pattern.quote(HANDLED), -1).length - 1, run.vm.output());
        }
    }
}
