/*
 * Stand-in for the host's client library: an IPv6 address value, text in the compressed form
 * ("2001:db8::1"). On the wire it is a tuple of its eight 16-bit groups.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.net.Inet6Address;
import java.net.UnknownHostException;

public class ConfIPv6 extends ConfIP {
    private final Inet6Address address;

    /** From a tuple of eight integers 0 to 65535. */
    public ConfIPv6(ConfETuple t) {
        if (t.arity() != 8) {
            throw new IllegalArgumentException("not an IPv6 address: " + t);
        }
        byte[] b = new byte[16];
        for (int i = 0; i < 8; i++) {
            long v = ((ConfELong) t.elementAt(i)).longValue();
            if (v < 0 || v > 0xffff) {
                throw new IllegalArgumentException("not an IPv6 address: " + t);
            }
            b[2 * i] = (byte) (v >> 8);
            b[2 * i + 1] = (byte) v;
        }
        this.address = of(b);
    }

    private static Inet6Address of(byte[] b) {
        try {
            return Inet6Address.getByAddress(null, b, -1);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Inet6Address getAddress() {
        return address;
    }

    private int[] groups() {
        byte[] b = address.getAddress();
        int[] g = new int[8];
        for (int i = 0; i < 8; i++) {
            g[i] = ((b[2 * i] & 0xff) << 8) | (b[2 * i + 1] & 0xff);
        }
        return g;
    }

    @Override
    public ConfEObject encode() {
        int[] g = groups();
        ConfEObject[] t = new ConfEObject[8];
        for (int i = 0; i < 8; i++) {
            t[i] = new ConfELong(g[i]);
        }
        return new ConfETuple(t);
    }

    /** The longest run of two or more zero groups is written "::". */
    @Override
    public String toString() {
        int[] g = groups();
        int bestStart = -1;
        int bestLen = 1;
        for (int i = 0; i < 8; ) {
            int j = i;
            while (j < 8 && g[j] == 0) {
                j++;
            }
            if (j - i > bestLen) {
                bestStart = i;
                bestLen = j - i;
            }
            i = j == i ? i + 1 : j;
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == bestStart) {
                s.append(i == 0 ? "::" : ":");
                i += bestLen - 1;
                continue;
            }
            s.append(Integer.toHexString(g[i]));
            if (i < 7) {
                s.append(':');
            }
        }
        return s.toString();
    }
}
