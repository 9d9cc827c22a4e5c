/*
 * Stand-in for the host's client library: one element of a character list.
 */
package com.ralnetra.proto;

import java.io.DataOutputStream;
import java.io.IOException;

public class ConfEChar extends ConfEObject {
    private final char c;

    public ConfEChar(char c) {
        this.c = c;
    }

    public char charValue() {
        return c;
    }

    @Override
    void encode(DataOutputStream out) throws IOException {
        new ConfELong(c).encode(out);
    }

    @Override
    public String toString() {
        return Integer.toString(c);
    }
}
