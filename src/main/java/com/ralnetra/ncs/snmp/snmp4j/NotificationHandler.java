package com.ralnetra.ncs.snmp.snmp4j;

import org.snmp4j.CommandResponderEvent;

/*
 * Interface implemented by notification handlers in packages.
 */

public interface NotificationHandler {

    /**
     * Handle an event.
     * 
     * @param context the context information about the event
     * @param event the snmp4j event
     * @param opaque the opaque data
     * @return the handler response
     * @throws Exception
     */
    public HandlerResponse processPdu(EventContext context,
            CommandResponderEvent event, Object opaque) throws Exception;
}
