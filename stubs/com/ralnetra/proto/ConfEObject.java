/*
 * Stand-in for the host's client library: the base of the terms that travel between the VM and
 * the host, coded in Erlang's external term format (only the tags that the code needs).
 */
package com.ralnetra.proto;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class ConfEObject {
    static final int VERSION = 131;
    static final int SMALL_INTEGER = 97, INTEGER = 98, SMALL_BIG = 110;
    static final int ATOM = 100, SMALL_ATOM = 115, ATOM_UTF8 = 118, SMALL_ATOM_UTF8 = 119;
    static final int SMALL_TUPLE = 104, LARGE_TUPLE = 105;
    static final int NIL = 106, STRING = 107, LIST = 108, BINARY = 109;

    abstract void encode(DataOutputStream out) throws IOException;

    /** The term as bytes, led by the format's version byte. */
    public byte[] encode() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.write(VERSION);
            encode(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Reads one term; the version byte is optional. */
    public static ConfEObject decode(ConfInputStream in) throws ConfEDecodeException {
        if (in.peek() == VERSION) {
            in.read1();
        }
        return read(in);
    }

    static ConfEObject read(ConfInputStream in) throws ConfEDecodeException {
        int tag = in.read1();
        switch (tag) {
            case SMALL_INTEGER:
                return new ConfELong(in.read1());
            case INTEGER:
                return new ConfELong(in.readInt());
            case SMALL_BIG: {
                int n = in.read1();
                int sign = in.read1();
                // The format allows up to 255 digit bytes; this stub throws on more than 8.
                if (n > 8) {
                    throw new ConfEDecodeException("integer too large: " + n + " bytes");
                }
                long v = 0;
                byte[] digits = in.readBytes(n);
                for (int i = n - 1; i >= 0; i--) {
                    v = (v << 8) | (digits[i] & 0xff);
                }
                return new ConfELong(sign == 0 ? v : -v);
            }
            // The format codes ATOM and SMALL_ATOM in Latin-1; this stub reads them as UTF-8.
            case ATOM:
            case ATOM_UTF8:
                return new ConfEAtom(new String(in.readBytes(in.readShort()),
                        StandardCharsets.UTF_8));
            case SMALL_ATOM:
            case SMALL_ATOM_UTF8:
                return new ConfEAtom(new String(in.readBytes(in.read1()),
                        StandardCharsets.UTF_8));
            case SMALL_TUPLE:
                return new ConfETuple(readElements(in, in.read1()));
            case LARGE_TUPLE:
                return new ConfETuple(readElements(in, in.readInt()));
            case NIL:
                return new ConfEList();
            case STRING: {
                byte[] chars = in.readBytes(in.readShort());
                ConfEObject[] elems = new ConfEObject[chars.length];
                for (int i = 0; i < chars.length; i++) {
                    elems[i] = new ConfEChar((char) (chars[i] & 0xff));
                }
                return new ConfEList(elems);
            }
            case LIST: {
                ConfEObject[] elems = readElements(in, in.readInt());
                ConfEObject tail = read(in);
                // The format also allows a list whose tail is not NIL; this stub throws on one.
                if (!(tail instanceof ConfEList) || ((ConfEList) tail).arity() != 0) {
                    throw new ConfEDecodeException("improper list");
                }
                return new ConfEList(elems);
            }
            case BINARY:
                return new ConfEBinary(in.readBytes(in.readInt()));
            default:
                throw new ConfEDecodeException("unknown tag " + tag);
        }
    }

    private static ConfEObject[] readElements(ConfInputStream in, int n)
            throws ConfEDecodeException {
        if (n < 0 || n > in.available()) {
            throw new ConfEDecodeException("bad element count " + n);
        }
        List<ConfEObject> elems = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            elems.add(read(in));
        }
        return elems.toArray(new ConfEObject[0]);
    }

    static void writeElements(DataOutputStream out, ConfEObject[] elems) throws IOException {
        for (ConfEObject e : elems) {
            e.encode(out);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
