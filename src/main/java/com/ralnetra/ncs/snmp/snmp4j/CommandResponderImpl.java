/*
 * Runs each received SNMP PDU through an ordered list of handlers, stopping at the first handler
 * that does not answer CONTINUE. All handlers share one context per PDU, so a later handler can
 * read what an earlier one stored in it.
 */
package com.ralnetra.ncs.snmp.snmp4j;

import com.ralnetra.ncs.NcsMain;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;

/**
 * Pass each PDU through chain of notification handlers.
 * Each handler can decide to suppress an event.
 *
 */
public class CommandResponderImpl implements CommandResponder {
    private static Logger LOGGER = LogManager
            .getLogger(CommandResponderImpl.class);

    private ArrayList<NotifHandlerInstance> handlerChain = null;

    protected CommandResponderImpl(ArrayList<NotifHandlerInstance> handlerChain) {
        this.handlerChain = handlerChain;
    }

    /**
     * Implementation of the <code>CommandResponder</code> interface.
     */
    public synchronized void processPdu(CommandResponderEvent event) {
        // A fresh context per PDU keeps data such as a device key from carrying over to the next
        // event.
        EventContext context = new EventContextImpl();
        NotifHandlerInstance current = null;
        try {
            HandlerResponse res;
            // notification chain
            for (NotifHandlerInstance nhandl : handlerChain) {
                current = nhandl;
                res = nhandl.getSnmpNotificationHandler().processPdu(context,
                        event, nhandl.getOpaque());

                // Any answer other than CONTINUE, such as SUPPRESS, ends the chain, so later
                // handlers never see the PDU.
                if (res != HandlerResponse.CONTINUE) {
                    break;
                }
            }

        }
        catch (Throwable e) {
            LOGGER.error("Error executing snmp notification handlers", e);
            // current names the handler that threw, so the report points at its package; the rest
            // of the chain is skipped.
            NcsMain.reportPackageException(
                    current.getSnmpNotificationHandler(), e);
        }
    }
}
