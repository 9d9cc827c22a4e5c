package com.ralnetra.ncs.snmp.snmp4j;

/**
 * Notification handler together with the private data.
 * Internal data structure only.
 *
 */
public class NotifHandlerInstance {
    private NotificationHandler responder;
    private Object opaque;

    /**
     * Constructor.
     * 
     * @param responder the notification handler
     * @param opaque the private data
     */
    public NotifHandlerInstance(NotificationHandler responder, Object opaque) {
        this.responder = responder;
        // The opaque object is handed back unchanged on every processPdu call, so one handler
        // class can serve several chain entries with different data.
        this.opaque = opaque;
    }

    /**
     * Return the notification handler
     * @return handler
     */
    public NotificationHandler getSnmpNotificationHandler() {
        return responder;
    }

    /**
     * Return the private data.
     * @return opaque
     */
    public Object getOpaque() {
        return opaque;
    }
}
