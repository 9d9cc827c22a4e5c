/*
 * Stand-in for the host's client library: the base of IP address values.
 */
package com.ralnetra.conf;

import java.net.InetAddress;

public abstract class ConfIP extends ConfValue {

    public abstract InetAddress getAddress();

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass()
                && ((ConfIP) o).getAddress().equals(getAddress());
    }

    @Override
    public int hashCode() {
        return getAddress().hashCode();
    }
}
