package com.ralnetra.examples.snmp;

import com.ralnetra.ncs.ApplicationComponent;
import com.ralnetra.ncs.NcsMain;
import com.ralnetra.ncs.snmp.snmp4j.EventContext;
import com.ralnetra.ncs.snmp.snmp4j.HandlerResponse;
import com.ralnetra.ncs.snmp.snmp4j.NotificationHandler;
import com.ralnetra.ncs.snmp.snmp4j.NotificationReceiver;

import java.util.concurrent.CountDownLatch;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Variable;

/**
 * Example application component: registers a NotificationHandler with the VM's SNMP
 * NotificationReceiver (configured by /ncs:snmp-notification-receiver and the devices'
 * addresses), starts the receiver and logs each notification that reaches the handler with the
 * name of the device that sent it.
 */
public class SnmpExample implements ApplicationComponent {
    private static final Logger log = LogManager.getLogger(SnmpExample.class);

    private NotificationReceiver receiver;
    /**
     * Holds run() until finish() counts it down.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    public void init() throws Exception {
        NcsMain main = NcsMain.getInstance();
        receiver = NotificationReceiver.getNotificationReceiver(main.getNcsHost(),
                main.getNcsPort());
        receiver.register(new LogHandler(), null);
        receiver.start();
        log.info("snmp-example init: receiver started " + receiver.isStarted() + ", enabled "
                + receiver.isEnabled());
    }

    public void run() {
        try {
            // run has no work of its own and waits here until finish().
            finished.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the interrupted wait cleared; run then returns.
            Thread.currentThread().interrupt();
        }
    }

    public void finish() throws Exception {
        // The receiver is destroyed before the count down, so run returns only once the receiver
        // is gone.
        NotificationReceiver.destroyNotificationReceiver();
        finished.countDown();
        log.info("snmp-example finish");
    }

    /** Logs a notification: its PDU type, its device, its trap OID and its variable bindings. */
    static class LogHandler implements NotificationHandler {
        public HandlerResponse processPdu(EventContext context, CommandResponderEvent event,
                                          Object opaque) {
            PDU pdu = event.getPDU();
            Variable trapOid = pdu.getVariable(SnmpConstants.snmpTrapOID);
            log.info("snmp-example: " + PDU.getTypeString(pdu.getType()) + " from device "
                    + context.getDeviceName() + " (" + event.getPeerAddress() + ", security model "
                    + event.getSecurityModel() + "): " + trapOid + " "
                    + pdu.getVariableBindings());
            return HandlerResponse.CONTINUE;
        }
    }
}
