package com.ralnetra.ncs.alarmman.common;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfValue;

/**
 *
 * The managed device of an Alarm. This is an <i>al:managed-device-t string</i>.
 *
 */
public class ManagedDevice {
    private ConfBuf name;

    /**
     * Constructor for a managed device.
     *
     * @param name The name of the managed device (NCS node or NED name)
     */
    public ManagedDevice(String name) {
        this.name = new ConfBuf(name);
    }

    /**
     * Used to cast when reading a managed device leaf
     *
     */
    public ManagedDevice(ConfValue value) {
        // Casts without checking: a value that is not a ConfBuf throws ClassCastException.
        this.name = (ConfBuf) value;
    }

    public ConfBuf toConfBuf() {
        return this.name;
    }

    public String toString() {
        // A null name prints as the empty string.
        return this.name == null ? "" : this.name.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        ManagedDevice device = (ManagedDevice) o;
        return this.toConfBuf().equals(device.toConfBuf());
    }

    @Override
    public int hashCode() {
        // Uses the same ConfBuf as equals, so equal devices hash alike.
        return this.name.hashCode();
    }

}
