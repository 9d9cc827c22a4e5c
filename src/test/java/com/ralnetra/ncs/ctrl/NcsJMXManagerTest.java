/*
 * Runs the VM with the app-example package and JMX turned on, then acts as a remote JMX client
 * that logs in with credentials, reads package components, shared jars and an alarm sink's Alive
 * attribute through MBeans, and stops the VM through the NcsMain MBean. The registry and connector
 * ports are set through the host console, and the test waits for the four acknowledgements before
 * starting the VM. The VM's exit code closes the check.
 */
package com.ralnetra.ncs.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.ncs.VmRun;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** JMX management of the VM: its MBeans behind a connector that logs users in at the host. */
class NcsJMXManagerTest {
    @TempDir
    Path dir;

    @Test
    void jmxClientLogsInCallsTheMBeansAndShutsTheVmDown() throws Exception {
        try (VmRun run = new VmRun(VmRun.packages(dir, "app-example"))) {
            int jndi = VmRun.freePort();
            int jmx = VmRun.freePort();
            for (String leaf : new String[]{"jndi-address 127.0.0.1", "jndi-port " + jndi,
                    "jmx-address 127.0.0.1", "jmx-port " + jmx}) {
                run.console("set /ncs:java-vm/jmx/" + leaf);
            }
            // Four console sets give four "ok" replies, so the JMX settings are in place before
            // the VM is started.
            run.host.waitFor("ok", 4);
            run.startVm();
            run.host.waitFor("DONE_LOADING -> true");
            // The connector port comes first and the RMI registry port after /jndi/, with ncs as
            // the name looked up in that registry.
            JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://127.0.0.1:" + jmx
                    + "/jndi/rmi://127.0.0.1:" + jndi + "/ncs");
            try (JMXConnector c = JMXConnectorFactory.connect(url, Collections.singletonMap(
                    JMXConnector.CREDENTIALS, new String[]{"admin", "admin"}))) {
                MBeanServerConnection s = c.getMBeanServerConnection();
                String[] comps = (String[]) s.invoke(
                        new ObjectName("NcsMain:type=ApplicationMuxManager,name=amuxMan"),
                        "listPackageComponents", null, null);
                // A single component is expected, and its name starts with the package name.
                assertTrue(comps.length == 1 && comps[0].startsWith("app-example:app"),
                        Arrays.toString(comps));
                ObjectName main = new ObjectName("NcsMain:type=NcsMain,name=ncsMain");
                assertEquals(0, ((String[]) s.invoke(main, "listSharedJars", null, null)).length);
                assertEquals(true, s.getAttribute(
                        new ObjectName("NcsMain:type=AlarmSinkCentral,name=alSinkCentral"),
                        "Alive"));
                // shutdown stops the VM from inside; an exit code of 0 below shows it ended
                // normally.
                s.invoke(main, "shutdown", null, null);
            }
            assertEquals(0, run.vm.exitCode());
        }
    }
}
