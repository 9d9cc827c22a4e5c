/*
 * Stand-in for the host's client library: an IPv4 address value, text in dotted form. On the
 * wire it is a tuple of its four bytes.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ConfIPv4 extends ConfIP {
    private final Inet4Address address;

    /** From a tuple of four integers 0 to 255. */
    public ConfIPv4(ConfETuple t) {
        if (t.arity() != 4) {
            throw new IllegalArgumentException("not an IPv4 address: " + t);
        }
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            long v = ((ConfELong) t.elementAt(i)).longValue();
            if (v < 0 || v > 255) {
                throw new IllegalArgumentException("not an IPv4 address: " + t);
            }
            b[i] = (byte) v;
        }
        this.address = of(b);
    }

    /** From dotted text such as "192.0.2.1"; anything else fails. */
    public ConfIPv4(String text) throws ConfException {
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            throw new ConfException("Not an IPv4 address: " + text);
        }
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (!parts[i].matches("[0-9]{1,3}") || Integer.parseInt(parts[i]) > 255) {
                throw new ConfException("Not an IPv4 address: " + text);
            }
            b[i] = (byte) Integer.parseInt(parts[i]);
        }
        this.address = of(b);
    }

    private static Inet4Address of(byte[] b) {
        try {
            return (Inet4Address) InetAddress.getByAddress(b);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Inet4Address getAddress() {
        return address;
    }

    @Override
    public ConfEObject encode() {
        byte[] b = address.getAddress();
        ConfEObject[] t = new ConfEObject[4];
        for (int i = 0; i < 4; i++) {
            t[i] = new ConfELong(b[i] & 0xff);
        }
        return new ConfETuple(t);
    }

    @Override
    public String toString() {
        return address.getHostAddress();
    }
}
