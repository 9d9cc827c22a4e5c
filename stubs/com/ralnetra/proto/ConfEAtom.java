/*
 * Stand-in for the host's client library: an atom term.
 */
package com.ralnetra.proto;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ConfEAtom extends ConfEObject {
    private final String atom;

    public ConfEAtom(String atom) {
        this.atom = atom;
    }

    public String atomValue() {
        return atom;
    }

    @Override
    void encode(DataOutputStream out) throws IOException {
        byte[] b = atom.getBytes(StandardCharsets.UTF_8);
        if (b.length < 256) {
            out.write(SMALL_ATOM_UTF8);
            out.write(b.length);
        } else {
            out.write(ATOM_UTF8);
            out.writeShort(b.length);
        }
        out.write(b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfEAtom && ((ConfEAtom) o).atom.equals(atom);
    }

    @Override
    public String toString() {
        return atom;
    }
}
