/*
 * Stand-in for the host's client library: the bytes of one received term.
 */
package com.ralnetra.proto;

public class ConfInputStream {
    private final byte[] buf;
    private int pos;

    public ConfInputStream(byte[] buf) {
        this.buf = buf;
    }

    int available() {
        return buf.length - pos;
    }

    int peek() {
        return pos < buf.length ? buf[pos] & 0xff : -1;
    }

    int read1() throws ConfEDecodeException {
        return readBytes(1)[0] & 0xff;
    }

    int readShort() throws ConfEDecodeException {
        byte[] b = readBytes(2);
        return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
    }

    int readInt() throws ConfEDecodeException {
        byte[] b = readBytes(4);
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8)
                | (b[3] & 0xff);
    }

    byte[] readBytes(int n) throws ConfEDecodeException {
        if (n < 0 || n > available()) {
            throw new ConfEDecodeException("term truncated at byte " + pos);
        }
        byte[] b = new byte[n];
        System.arraycopy(buf, pos, b, 0, n);
        pos += n;
        return b;
    }
}
