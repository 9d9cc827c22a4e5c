/*
 * Runs one device process and one VM for the whole class. PER_CLASS lets the @BeforeAll and
 * @AfterAll methods be instance methods that share these fields. Each test types a command through
 * console(), which polls the host output written after that command until a marker appears, then
 * checks the NED's reports. Config pushed by one test stays on the shared device for later tests,
 * so each test uses its own values and checks them with sync-from.
 */
package com.ralnetra.ncs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NED jobs through the VM's NedMux, as the host stand-in's sync-from and push drive the
 * example NEDs against the device stand-in (one device, one VM for all the tests).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class NedExamplesTest {
    private Path dir;
    private VmRun.Proc device;
    private VmRun run;

    @BeforeAll
    void start(@TempDir Path dir) throws Exception {
        this.dir = dir;
        int ssh = VmRun.freePort();
        int telnet = VmRun.freePort();
        // The device process gets the two free ports for SSH and telnet; its name t1 later shows
        // as "hostname t1" in its config.
        device = new VmRun.Proc(0, "standin.DeviceStandIn", Arrays.asList("-Dssh-port=" + ssh,
                "-Dtelnet-port=" + telnet, "-Dname=t1", "-Dhost-key=" + dir.resolve("key")));
        device.waitFor("HOST KEY");
        // The text after "HOST KEY ssh-rsa " in the device's output becomes the key data set for
        // ssh0 below.
        String key = device.output().split("HOST KEY ssh-rsa ")[1].trim();
        Files.createDirectory(dir.resolve("packages"));
        // Only the CLI package is linked at startup; the generic one is added inside a test.
        link("cli-ned-example");
        run = new VmRun("-Dpackages=" + dir.resolve("packages"));
        run.startVm();
        run.host.waitFor("NED mux: init");
        // ssh0 and gen0 both use the SSH port, while tel0 uses the telnet port.
        for (String d : new String[]{"ssh0", "gen0"}) {
            console("set /ncs:devices/device{" + d + "}/port " + ssh, "ok");
        }
        console("set /ncs:devices/device{tel0}/port " + telnet, "ok");
        console("set /ncs:devices/device{ssh0}/ssh/host-key{ssh-rsa}/key-data " + key, "ok");
    }

    @AfterAll
    void stop() {
        run.close();
        device.process.destroyForcibly();
    }


    private void link(String pkg) throws IOException {
        VmRun.packages(dir.resolve("packages"), pkg);
    }

    /** Types a console command; returns what the host printed after it, up to the text until. */
    private String console(String line, String until) throws Exception {
        // Only output after this offset counts, so text left by an earlier command cannot satisfy
        // until.
        int from = run.host.output().length();
        run.console(line);
        // Polls every 50 ms for up to 30 seconds, then fails with the text seen so far.
        long end = System.currentTimeMillis() + 30000;
        String out;
        while (!(out = run.host.output().substring(from)).contains(until)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no '" + until + "' after " + line + ":\n" + out);
            }
            Thread.sleep(50);
        }
        return out;
    }

    private Path file(String... lines) throws IOException {
        // A new temp file each time, with one line per argument, as the file a push reads.
        return Files.write(Files.createTempFile(dir, "push", ".txt"), Arrays.asList(lines));
    }

    @Test
    void syncFromPrintsTheConfigOfAnSshDevice() throws Exception {
        String out = console("sync-from ssh0", "ssh0 close:");
        assertTrue(out.contains("ssh0 connect: ok, connection "), out);
        assertTrue(out.contains("ssh0 show: ok\nhostname t1\n"), out);
        // The transaction id must be exactly 16 hex digits and be followed directly by the close
        // report.
        assertTrue(out.matches("(?s).*ssh0 get_trans_id: [0-9a-f]{16}\nssh0 close: ok\n.*"), out);
    }

    @Test
    void pushedLinesShowOnATelnetDevice() throws Exception {
        String out = console("push tel0 " + file("ntp server 10.1.1.1", "interface eth1 mtu 1400"),
                "tel0 close:");
        assertTrue(out.contains("tel0 is_alive: true\ntel0 prepare: ok\ntel0 commit: ok\n"
                + "tel0 persist: ok\n"), out);
        out = console("sync-from tel0", "tel0 close:");
        assertTrue(out.contains("\nntp server 10.1.1.1\ninterface eth1 mtu 1400\n"), out);
    }

    @Test
    void aRefusedLineIsAbortedAndTheConfigStays() throws Exception {
        // The device refuses the second line, so prepare reports the device's error and abort
        // follows; the sync-from check shows the first line was not kept either.
        String out = console("push ssh0 " + file("logging host 10.2.2.2", "frobnicate on"),
                "ssh0 close:");
        assertTrue(out.contains("ssh0 prepare: error ned_external_error: % Invalid input: "
                + "frobnicate on\nssh0 abort: ok\n"), out);
        assertFalse(console("sync-from ssh0", "ssh0 close:").contains("logging host"));
    }

    @Test
    void aDryRunAnswersTheTextAndLeavesTheConfig() throws Exception {
        String out = console("dry-run ssh0 " + file("ntp server 10.0.0.9", "logging host 10.0.0.7"),
                "ssh0 close:");
        assertTrue(out.contains("ssh0 prepare_dry: ok\nntp server 10.0.0.9\nlogging host 10.0.0.7\n"
                + "ssh0 close: ok"), out);
        assertFalse(console("sync-from ssh0", "ssh0 close:").contains("10.0.0.9"));
    }

    @Test
    void aRevertUndoesTheCommittedLines() throws Exception {
        String out = console("revert tel0 " + file("ntp server 10.0.0.8"), "tel0 close:");
        assertTrue(out.contains("tel0 prepare: ok\ntel0 commit: ok\ntel0 revert: ok\n"), out);
        assertFalse(console("sync-from tel0", "tel0 close:").contains("10.0.0.8"));
    }

    @Test
    void anActionAnswersWhatTheDevicePrintedOrTheNedsError() throws Exception {
        String out = console("action ssh0 exec \"show running-config\"", "ssh0 close:");
        assertTrue(out.contains("ssh0 command exec: ok\nncs:result hostname t1\n"), out);
        out = console("action ssh0 reboot", "ssh0 close:");
        assertTrue(out.contains("ssh0 command reboot: error ned_external_error: no command reboot"),
                out);
    }

    @Test
    void aWrongPasswordIsAConnectErrorAndTheVmRuns() throws Exception {
        // With the wrong password the job ends at connect, so the wait is for "stopped" rather
        // than a close report; the finally block restores the password so later tests can still
        // connect to the shared device.
        console("set /ncs:devices/device{ssh0}/remote-password wrong", "ok");
        try {
            String out = console("sync-from ssh0", "stopped");
            assertTrue(out.contains("ssh0 connect: error bad_auth: "), out);
            console("status", "STATUS -> true");
        } finally {
            console("set /ncs:devices/device{ssh0}/remote-password admin", "ok");
        }
    }

    @Test
    void anAddedGenericNedIsListedAndPutsTheConfigInTheData() throws Exception {
        link("generic-ned-example");
        // add-packages loads the newly linked package into the running VM; the wait is for the
        // message naming the added generic NED.
        console("add-packages", "DONE_LOADING -> true {add_neds,[{generic,exgen:example-generic}]}");
        String out = console("sync-from gen0", "gen0 close:");
        assertTrue(out.contains("gen0 show: ok, in the data:\n"), out);
        console("show /ncs:devices/device{gen0}/config",
                "/ncs:devices/device{gen0}/config/line{\"hostname t1\"}");
    }
}
