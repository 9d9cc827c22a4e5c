package com.ralnetra.ncs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralnetra.maapi.Maapi;
import com.ralnetra.ncs.annotations.Resource;
import com.ralnetra.ncs.annotations.ResourceType;
import com.ralnetra.ncs.annotations.Scope;

import com.ralnetra.ncs.ctrl.fsm.FSM;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackagesTest {
    @TempDir
    Path dir;

    private String appExample() throws Exception {
        return VmRun.packages(dir, "app-example");
    }

    @Test
    void componentRunsWithItsInjectedResources() throws Exception {
        try (VmRun run = new VmRun(appExample())) {
            run.startVm().waitFor("app-example init: subscribed to /app-example");
            run.vm.waitFor("app-example run: message hello");
            run.host.waitFor("DONE_LOADING -> true");
            run.console("set /ncs:app-example/message world");
            run.vm.waitFor("app-example run: message world");
            run.console("status");
            run.host.waitFor("STATUS -> true");
        }
    }

    @Test
    void lifecycleCommands() throws Exception {
        try (VmRun run = new VmRun(appExample())) {
            run.startVm().waitFor("app-example run: message hello");
            run.console("unload app-example");
            run.vm.waitFor("app-example finish");
            run.vm.waitFor("app-example run: stopped");
            run.host.waitFor("UNLOAD_PACKAGE -> true");
            run.console("add-packages");
            run.vm.waitFor("app-example run: message hello", 2);
            run.console("redeploy app-example");
            run.vm.waitFor("app-example finish", 2);
            run.vm.waitFor("app-example run: message hello", 3);
            run.host.waitFor("REDEPLOY_PACKAGE -> true");
            run.console("unload-all");
            run.vm.waitFor("app-example finish", 3);
            run.console("add-packages");
            run.vm.waitFor("app-example run: message hello", 4);
            run.console("reload-schema");
            run.host.waitFor("RELOAD_SCHEMA -> true");
            run.console("clear-mount-id-cache d1");
            run.host.waitFor("CLEAR_MOUNT_ID_CACHE -> true");
        }
    }

    @Test
    void failingPackageIsRestartedUntilTheLimitStopsTheVm() throws Exception {
        try (VmRun run = new VmRun(appExample())) {
            run.startVm("-Djvm.restart.enabled=true", "-Djvm.restart.errCount=1")
                    .waitFor("app-example run: message hello");
            run.console("set /ncs:app-example/fail true");
            run.vm.waitFor("Received exception from package 'app-example'");
            // read once on start, once on the change, once on the restarted start
            run.vm.waitFor("app-example run: message hello", 3);
            run.console("set /ncs:app-example/fail false");
            run.console("set /ncs:app-example/fail true");
            run.vm.waitFor("Restart threshold (1 times in 60 seconds) exceeded for package"
                    + " app-example");
            assertEquals(0, run.vm.exitCode());
        }
    }

    static class ContextMaapiUser {
        @Resource(type = ResourceType.MAAPI, scope = Scope.CONTEXT)
        Maapi maapi;
    }

    @Test
    void contextMaapiIsSharedAndStaysOpenWhileItsUsersAreRegistered() throws Exception {
        try (VmRun run = new VmRun()) {
            NcsMain.getInstance("127.0.0.1", run.port);
            ResourceManager.getResourceManager();
            assertEquals(1, askedAtOnce(() ->
                    ResourceManager.getMaapiResource(new Object(), Scope.CONTEXT, "q")).size());
            assertEquals(1, askedAtOnce(() -> ResourceManager.getCdbResource(new Object(),
                    ResourceType.CDB, Scope.CONTEXT, "q")).size());

            ContextMaapiUser a = new ContextMaapiUser();
            ContextMaapiUser b = new ContextMaapiUser();
            ResourceManager.registerResources(a);
            ResourceManager.unregisterResources(a);
            ResourceManager.registerResources(a);
            ResourceManager.registerResources(b);
            ResourceManager.unregisterResources(b);
            assertFalse(a.maapi.getSocket().isClosed());
        }
    }

    /** What four threads asking at once get. */
    private static Set<Object> askedAtOnce(Callable<Object> ask) throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        CyclicBarrier atOnce = new CyclicBarrier(4);
        List<Future<Object>> asked = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            asked.add(pool.submit(() -> {
                atOnce.await();
                return ask.call();
            }));
        }
        Set<Object> got = new HashSet<>();
        for (Future<Object> f : asked) {
            got.add(f.get());
        }
        pool.shutdown();
        return got;
    }

    @Test
    void missingJarIsReportedAndTheVmKeepsRunning() throws Exception {
        Path broken = Files.createDirectories(dir.resolve("broken").resolve("private-jar"));
        Files.createSymbolicLink(broken.resolve("broken.jar"), dir.resolve("gone.jar"));
        Files.write(dir.resolve("broken").resolve("package-meta-data.xml"), ("<package>"
                + "<name>broken</name><component><name>c</name><type>application</type>"
                + "<class>x.Y</class></component></package>").getBytes());
        try (VmRun run = new VmRun("-Dpackages=" + dir)) {
            run.startVm();
            run.host.waitFor("LOAD_PACKAGE -> false Path file:" + broken.resolve("broken.jar")
                    + " does not exists!");
            run.console("status");
            run.host.waitFor("STATUS -> true");
        }
    }

    @Test
    void nedPackageThatFailedToLoadLoadsOnceItsJarIsMended() throws Exception {
        Path ned = Paths.get("target", "packages", "cli-ned-example").toAbsolutePath();
        Path pkg = Files.createDirectories(dir.resolve("cli-ned-example").resolve("private-jar"));
        for (String f : new String[]{"package-meta-data.xml", "schema.txt"}) {
            Files.copy(ned.resolve(f), pkg.resolveSibling(f));
        }
        // first a jar without the NED's class, then the NED's own
        Path jar = pkg.resolve("ned.jar");
        Files.createSymbolicLink(jar, Paths.get("target", "packages", "app-example", "private-jar",
                "app-example.jar").toAbsolutePath());
        try (VmRun run = new VmRun("-Dpackages=" + dir)) {
            run.startVm();
            run.host.waitFor("LOAD_PACKAGE -> false");
            run.console("unload cli-ned-example");
            run.host.waitFor("UNLOAD_PACKAGE -> true");
            Files.delete(jar);
            Files.createSymbolicLink(jar, ned.resolve("private-jar/cli-ned-example.jar"));
            run.console("add-packages");
            run.host.waitFor("DONE_LOADING -> true {add_neds,[{cli,excli:example-cli}]}");
        }
    }

    @Test
    void stateMachineRunsOneEventAtATimeAcrossAStateChange() throws Exception {
        FSM fsm = new FSM(new String[][]{{"A", null, null}, {"A", "GO", "B"},
                {"B", "WORK", "B"}}, "test");
        AtomicInteger inside = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        CountDownLatch working = new CountDownLatch(1);
        fsm.addTransAction("WORK", (from, to, opaque) -> {
            most.accumulateAndGet(inside.incrementAndGet(), Math::max);
            working.countDown();
            Thread.sleep(500);
            inside.decrementAndGet();
        });
        Thread other = new Thread(() -> {
            try {
                fsm.event("WORK");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // the other thread's WORK waits while GO moves A to B, then runs in B
        fsm.addTransAction("GO", (from, to, opaque) -> {
            other.start();
            while (other.getState() != Thread.State.BLOCKED) {
                Thread.sleep(10);
            }
        });
        fsm.event("GO");
        working.await();
        fsm.event("WORK");
        other.join();
        assertEquals(1, most.get());
    }
}
