/*
 * Starts a VM with the event-example package, or a bare VM, drives it by typing console commands
 * that create device notifications or change logging, and checks the text the VM, the host or a
 * separate process printed. Each test builds its own VmRun in try-with-resources, so every run is
 * closed when the test ends and no state passes between tests. Most checks wait for an expected
 * line first and only then search the whole output for text that must be absent.
 */
package com.ralnetra.ncs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The event-example package in the VM: logging levels from the host, device notifications. */
class EventExampleTest {
    /**
     * Filled with device, notification tree and notification key; for example, edge1,
     * notifications and time t give
     * /ncs:devices/device{edge1}/notifications/received-notifications/notification{t}.
     */
    private static final String NOTIF =
            "/ncs:devices/device{%s}/%s/received-notifications/notification{%s}";
    private static final String LOGGER =
            "/ncs:java-vm/java-logging/logger{com.ralnetra.examples.event}";

    @TempDir
    Path dir;

    private VmRun start() throws Exception {
        // Waiting for the handler-started line keeps notifications typed later from arriving
        // before the handler is listening.
        VmRun run = new VmRun(VmRun.packages(dir, "event-example"));
        run.startVm().waitFor("event-example run: handler started");
        return run;
    }

    /** oper-create of a notification with its subscription and data. */
    private static String notif(String dev, String tree, String time, String sub, String msg) {
        return "oper-create " + String.format(NOTIF, dev, tree, time) + " subscription " + sub
                + " data/event link-down data/message " + msg;
    }

    @Test
    void loggerLevelFollowsTheHostConfig() throws Exception {
        try (VmRun run = start()) {
            run.console("set " + LOGGER + "/level level-debug");
            // The pause gives the level change time to apply, so the following notification is
            // logged at debug level.
            Thread.sleep(1000); // the VM's logging subscriber applies it
            run.console(notif("edge1", "notifications", "2024-05-01T10:00:00Z", "link-events",
                    "first"));
            run.vm.waitFor("event-example: device edge1 event link-down message first");
            assertTrue(run.vm.output().contains("DEBUG [event-example] "
                    + "com.ralnetra.examples.event.EventExample - event-example: notification"),
                    run.vm.output());
            run.console("delete " + LOGGER);
            Thread.sleep(1000);
            run.console(notif("edge1", "notifications", "2024-05-01T10:01:00Z", "link-events",
                    "second"));
            run.vm.waitFor("event-example: device edge1 event link-down message second");
            // Once the logger entry is deleted, no text holding the second notification's key
            // followed by " subscription" may appear.
            assertFalse(run.vm.output().contains("10:01:00.000000+00:00} subscription"),
                    run.vm.output());
        }
    }

    @Test
    void callbackGetsTheNotificationsOfItsDeviceAndSubscription() throws Exception {
        try (VmRun run = start()) {
            // Of these four notifications, the second has another subscription and the third
            // another device; the first and the fourth, which is under a different tree, are both
            // expected to reach the callback.
            run.console(notif("edge1", "notifications", "2024-05-01T10:00:00Z", "link-events",
                    "one"));
            run.console(notif("edge1", "notifications", "2024-05-01T10:01:00Z", "other",
                    "other-subscription"));
            run.console(notif("core9", "notifications", "2024-05-01T10:02:00Z", "link-events",
                    "other-device"));
            run.console(notif("edge1", "netconf-notifications", "2024-05-01T10:03:00Z",
                    "link-events", "two"));
            run.vm.waitFor("event-example: device edge1 event link-down message one");
            run.vm.waitFor("event-example: device edge1 event link-down message two");
            // The status check confirms the VM still answers true after handling the notifications
            // that matched nothing.
            run.console("status");
            run.host.waitFor("STATUS -> true");
            for (String s : Arrays.asList("other-subscription", "other-device", "ERROR")) {
                assertFalse(run.vm.output().contains(s), run.vm.output());
            }
        }
    }

    @Test
    void awaitStoppedWaitsForTheStoppedSubscriber() throws Exception {
        try (VmRun run = new VmRun()) {
            // Needs no package: start, stop, then awaitStopped must return with the subscriber no
            // longer running.
            NavuEventHandler neh = new NavuEventHandler("127.0.0.1", run.port, "await");
            neh.start();
            neh.stop();
            neh.awaitStopped();
            assertFalse(neh.isRunning());
        }
    }

    @Test
    void mainLogsTheNotifications() throws Exception {
        try (VmRun run = new VmRun()) {
            // Runs NavuEventHandler's main as its own process, with device edge1, pattern "*", and
            // the host and port to reach.
            VmRun.Proc main = new VmRun.Proc(run.port, "com.ralnetra.ncs.NavuEventHandler",
                    Arrays.asList("-Dlog4j2.configurationFile=com/ralnetra/ncs/logging/log4j2.xml"),
                    "edge1", "*", "127.0.0.1", String.valueOf(run.port));
            try {
                main.waitFor("Registering callback for notification [edge1:*]");
                // until its subscription is in place, a notification passes it by
                for (int i = 0; i < 20 && !main.output().contains("Got event"); i++) {
                    // Each try uses a new key: the seconds digit is i % 10 and the fraction is i,
                    // so i = 12 gives ...:02.12Z and no two notifications collide.
                    run.console(notif("edge1", "notifications", "2024-05-01T10:00:0" + (i % 10)
                            + "." + i + "Z", "any", "from-main"));
                    Thread.sleep(500);
                }
                main.waitFor("Got event with keypath : /ncs:devices/device{edge1}/notifications");
                main.waitFor("message : NavuLeaf[");
                main.waitFor("/data/message] = from-main");
            } finally {
                // The finally block kills the process even when a wait fails, so it never outlives
                // the test.
                main.process.destroyForcibly();
            }
        }
    }
}
