package com.ralnetra.ncs.snmp.snmp4j;

import com.ralnetra.conf.ConfKey;

/**
 * The data that is needed to pass though a chain of handlers.
 *
 */
public class EventContextImpl implements EventContext {

    private ConfKey deviceKey;

    /**
     * Constructor
     */
    protected EventContextImpl() {
    }
       
    /**
     * Return the name of the device from  which the notif was received.
     * @return device name
     */
    public String getDeviceName() {
        // Throws NullPointerException until setDeviceKey has run, so only handlers that come after
        // FilterKnownIPAddresses in the chain should call it.
        return deviceKey.elementAt(0).toString();
    }
    
    protected void setDeviceKey(ConfKey deviceKey) {
        this.deviceKey = deviceKey;
    }

}
