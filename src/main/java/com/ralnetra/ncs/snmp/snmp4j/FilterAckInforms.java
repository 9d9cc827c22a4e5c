/*
 * Acknowledges SNMP INFORM requests by sending a RESPONSE built from the received PDU. It returns
 * CONTINUE whenever it returns normally, even when the acknowledgement cannot be sent.
 */
package com.ralnetra.ncs.snmp.snmp4j;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.mp.StateReference;
import org.snmp4j.mp.StatusInformation;

/**
 * NotificationHandler implementation that sends an ACK for snmp INFORMs and
 * always continues the notification chain.
 *
 */
public class FilterAckInforms implements NotificationHandler {
    private static Logger LOGGER = LogManager
            .getLogger(FilterAckInforms.class);

    public HandlerResponse processPdu(EventContext context,
            CommandResponderEvent event, Object opaque) throws Exception {
        PDU pdu = event.getPDU();
        if (pdu != null && pdu.getType() == PDU.INFORM) {
            // Works on a clone, so the received PDU that later handlers see keeps its INFORM type.
            PDU ackPdu = (PDU) pdu.clone();
            ackPdu.setErrorIndex(0);
            ackPdu.setErrorStatus(0);
            // Zeroed error fields and the RESPONSE type make the copy a success reply.
            ackPdu.setType(PDU.RESPONSE);
            StatusInformation statusInformation = new StatusInformation();
            StateReference ref = event.getStateReference();
            try {
                // The reply reuses the received event's processing model, security settings and
                // state reference, so the sender can match it to its request.
                event.getMessageDispatcher().returnResponsePdu(
                        event.getMessageProcessingModel(),
                        event.getSecurityModel(), event.getSecurityName(),
                        event.getSecurityLevel(), ackPdu,
                        event.getMaxSizeResponsePDU(), ref, statusInformation);
            } catch (MessageException e) {
                // A send failure is only logged; the PDU still goes on to the next handler.
                LOGGER.error("Error sending INFORM acknowledge", e);
            }
        }
        return HandlerResponse.CONTINUE;
    }
}
