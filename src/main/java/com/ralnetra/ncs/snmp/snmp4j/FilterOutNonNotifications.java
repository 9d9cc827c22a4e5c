/*
 * Lets only notification PDUs (TRAP, INFORM, NOTIFICATION, V1TRAP) go on down the handler chain,
 * and suppresses events with no PDU and every other PDU type.
 */
package com.ralnetra.ncs.snmp.snmp4j;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;

/**
 * Filter out event type that are not notifications.
 *
 */
public class FilterOutNonNotifications implements NotificationHandler {

    private static Logger LOGGER = LogManager
            .getLogger(FilterOutNonNotifications.class);

    /**
     * Filter out all PDU types we don't consider notifications.
     */
    public HandlerResponse processPdu(EventContext context,
            CommandResponderEvent event, Object opaque) throws Exception {

        PDU pdu = event.getPDU();

        // Events without a PDU are suppressed.
        if (pdu == null) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Suppressing event with (null) PDU");
            }

            return HandlerResponse.SUPPRESS;
        }

        int type = pdu.getType();

        // For example, a GET request fails this test and is suppressed below.
        if (type == PDU.TRAP || type == PDU.INFORM || type == PDU.NOTIFICATION
                || type == PDU.V1TRAP) {
            return HandlerResponse.CONTINUE;
        }

        if (LOGGER.isInfoEnabled()) {
            // Logged at info level only, so suppressed events leave no trace at lower log levels.
            LOGGER.info("Suppressing event of type" + PDU.getTypeString(type));
        }

        return HandlerResponse.SUPPRESS;
    }

}
