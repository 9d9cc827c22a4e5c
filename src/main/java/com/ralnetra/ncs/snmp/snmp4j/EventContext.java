package com.ralnetra.ncs.snmp.snmp4j;

/**
 * Instance for storing calldata needed for the callbacks.
 * 
 *
 */
public interface EventContext {
   
    /**
     * Name of the device the event came from, as resolved by earlier handlers.
     */
    public String getDeviceName();
}
