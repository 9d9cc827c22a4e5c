package com.ralnetra.ncs.proto;

/**
 *  Event callback types.
 *
 */
public enum EventCBType {

    /**
     * See {@link com.ralnetra.ncs.snmp.snmp4j.NotificationHandler}
     */
    NOTIF_RECEIVED(1);

    /**
     * Attribute holding the value to the event.
     */
    private int value;

    /**
     * Sets the value of the event when the
     * Enum is initialized.
     *
     * @param value the value of this enum entry
     */
    private EventCBType(int value) {
        // getValue returns this code, not the ordinal: NOTIF_RECEIVED has ordinal 0 but value 1.
        this.value = value;
    }

    /**
     * @return The value of this enum entry.
     */
    public int getValue() {
        return value;
    }
}
