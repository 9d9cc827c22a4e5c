package com.ralnetra.ncs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiUserSessionFlag;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuListEntry;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PlanComponent's states, written in a transaction of the host stand-in (service-example). */
class PlanComponentTest {
    @TempDir
    Path dir;

    @Test
    void statesStartNotReachedAndTakeTheirStatus() throws Exception {
        try (VmRun run = new VmRun(VmRun.packages(dir, "service-example"));
             Socket s = new Socket("127.0.0.1", run.port)) {
            Maapi maapi = new Maapi(s);
            maapi.reloadSchemas();
            maapi.startUserSession("admin", InetAddress.getLoopbackAddress(), "system",
                    new String[0], MaapiUserSessionFlag.PROTO_TCP);
            NavuContext ctx = new NavuContext(maapi);
            ctx.startRunningTrans(2);
            NavuListEntry service = new NavuContainer(ctx).list("vlan-service").safeCreate("p");

            PlanComponent plan = new PlanComponent(service, "self", "vlan-service")
                    .appendState("init").appendState("ready");
            assertEquals("not-reached", status(service, "init"));
            plan.setReached("init").setFailed("ready");
            assertEquals("reached", status(service, "init"));
            assertEquals("failed", status(service, "ready"));
            plan.setNotReached("init");
            assertEquals("not-reached", status(service, "init"));
            assertThrows(NavuException.class, () -> plan.setReached("done"));
        }
    }

    private static String status(NavuContainer service, String state) throws Exception {
        return service.container("plan").list("component").elem("self").list("state")
                .elem(state).leaf("status").valueAsString();
    }
}
