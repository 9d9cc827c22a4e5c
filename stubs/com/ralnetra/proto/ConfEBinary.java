/*
 * Stand-in for the host's client library: a binary term; text travels as UTF-8 binaries.
 */
package com.ralnetra.proto;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ConfEBinary extends ConfEObject {
    private final byte[] bytes;

    public ConfEBinary(byte[] bytes) {
        this.bytes = bytes;
    }

    public ConfEBinary(String s) {
        this(s.getBytes(StandardCharsets.UTF_8));
    }

    public String stringValue() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public byte[] binaryValue() {
        return bytes;
    }

    @Override
    void encode(DataOutputStream out) throws IOException {
        out.write(BINARY);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfEBinary && Arrays.equals(((ConfEBinary) o).bytes, bytes);
    }

    @Override
    public String toString() {
        return "<<\"" + stringValue() + "\">>";
    }
}
