package com.ralnetra.ncs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VmStartTest {

    @Test
    void vmLoadsAnswersStatusAndStops() throws Exception {
        try (VmRun run = new VmRun()) {
            run.startVm().waitFor("NCS JVM STARTING");
            run.host.waitFor("INIT_JVM -> true READY-TO-LOAD-PACKAGES");
            run.host.waitFor("DONE_LOADING -> true");
            run.console("status");
            run.host.waitFor("STATUS -> true");
            run.console("stop");
            assertEquals(0, run.vm.exitCode());
        }
    }

    @Test
    void vmWithNoHostEndsAtOnce() throws Exception {
        try (VmRun run = new VmRun()) {
            run.host.process.destroyForcibly().waitFor();
            VmRun.Proc vm = run.startVm();
            vm.exitCode();
            assertTrue(vm.output().contains("unable to initialize NcsMain"), vm.output());
        }
    }
}
