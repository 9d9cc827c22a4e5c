package com.ralnetra.ncs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The service-example package in the VM: its create callback, template and plan. */
class ServiceExampleTest {
    private static final String S1 = "/ncs:vlan-service{s1}";

    @TempDir
    Path dir;

    private VmRun start() throws Exception {
        VmRun run = new VmRun(VmRun.packages(dir, "service-example"));
        run.startVm();
        run.host.waitFor("registered service point vlan-service");
        run.host.waitFor("DONE_LOADING -> true");
        return run;
    }

    @Test
    void createCallbackRunsInTheHostTransactionUntilUnload() throws Exception {
        try (VmRun run = start()) {
            run.console("create " + S1 + " device d1 vlan-id 100");
            run.console("service-create " + S1);
            run.host.waitFor("\nok\nok\n");
            assertTrue(run.vm.output().matches("(?s).*\\[NcsPoolThread-\\d+\\] \\S+VlanService - "
                    + "vlan-service create /ncs:vlan-service\\{s1\\}.*"), run.vm.output());

            run.console("create /ncs:vlan-service{bad} device d1 vlan-id 300 template nosuch");
            run.console("service-create /ncs:vlan-service{bad}");
            run.console("show /ncs:vlan-service{bad}/plan");
            run.host.waitFor("error: the create callback of /ncs:vlan-service{bad} failed, nothing"
                    + " applied: vlan-service create: Template: nosuch does not exist");
            run.host.waitFor("(no data at /ncs:vlan-service{bad}/plan)");

            run.console("unload service-example");
            run.host.waitFor("service points [vlan-service] unregistered");
            run.console("service-create " + S1);
            run.host.waitFor("error: no create callback registered for service point vlan-service");
        }
    }

    @Test
    void createAppliesTheTemplateAndWritesThePlan() throws Exception {
        try (VmRun run = start()) {
            run.console("create /ncs:devices/device{d1}");
            run.console("create " + S1 + " device d1 vlan-id 100");
            run.console("create /ncs:vlan-service{s2} device \"edge 2\" vlan-id 100");
            run.console("service-create " + S1);
            run.console("service-create /ncs:vlan-service{s2}");
            run.host.waitFor("ok; shared with other services: /ncs:vlans/vlan{100} (2 services)");
            run.console("show /ncs:vlans");
            run.console("show /ncs:vlan-service");
            run.host.waitFor("/ncs:vlan-service{s2}/plan/component{self}/state{ready}/status "
                    + "not-reached");
            String out = run.host.output();
            for (String line : new String[]{
                    "/ncs:vlans/vlan{100}/device{d1}/description \"vlan 100 on d1\"",
                    "/ncs:vlans/vlan{100}/device{\"edge 2\"}/description \"vlan 100 on edge 2\"",
                    S1 + "/plan/component{self}/type vlan-service",
                    S1 + "/plan/component{self}/state{init}/status reached",
                    S1 + "/plan/component{self}/state{ready}/status reached",
                    "/ncs:vlan-service{s2}/plan/component{self}/state{init}/status reached"}) {
                assertTrue(out.contains(line + "\n"), line + " in\n" + out);
            }
        }
    }
}
