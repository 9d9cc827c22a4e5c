package com.ralnetra.ncs;

import com.ralnetra.navu.NavuContainer;
import com.ralnetra.ncs.annotations.EventCallback;
import com.ralnetra.ncs.proto.EventCBType;

/**
 * Callback contract for received device notifications; the annotation's "*" values register a
 * method for every device and every subscription.
 */
public interface NavuEventCallback {
    /**
     * notifReceived is invoked when a notification has been received
     */
    @EventCallback(deviceName = "*", subscriptionName = "*",
            callType = EventCBType.NOTIF_RECEIVED)
    public void notifReceived(NavuContainer recievedNotif)
            throws NcsException;
}
