package com.ralnetra.ncs.snmp.snmp4j;

/**
 * Possible responses from an event handler.
 *
 */
public enum HandlerResponse {
    /**
     * Continue to handle the event.
     * This means that the next handler in the chain gets
     * this PDU.
     */
    CONTINUE,

    /**
     * Suppress the event.
     * This means that no further handlers in the chain are called.
     */
    SUPPRESS
}
