/*
 * Stand-in for the host's client library: a binary value; its text form is base64.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEObject;

import java.util.Arrays;
import java.util.Base64;

public class ConfBinary extends ConfValue {
    private final byte[] bytes;

    public ConfBinary(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] bytesValue() {
        return bytes.clone();
    }

    @Override
    public ConfEObject encode() {
        return tagged("binary", new ConfEBinary(bytes.clone()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfBinary && Arrays.equals(((ConfBinary) o).bytes, bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
