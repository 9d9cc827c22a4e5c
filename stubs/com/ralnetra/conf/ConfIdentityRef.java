/*
 * Stand-in for the host's client library: an identityref value, text "prefix:name". Made from
 * hashes, its text is looked up in the namespace registry when first needed.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEObject;

public class ConfIdentityRef extends ConfValue {
    private final String text;
    private final int nsHash;
    private final int idHash;

    /** From its text, "prefix:name" (or a bare "name"). */
    public ConfIdentityRef(String text) {
        this.text = text;
        this.nsHash = 0;
        this.idHash = 0;
    }

    /** From the namespace hash and the identity's tag hash. */
    public ConfIdentityRef(int nsHash, int idHash) {
        this.text = null;
        this.nsHash = nsHash;
        this.idHash = idHash;
    }

    @Override
    public ConfEObject encode() {
        return tagged("identityref", new ConfEBinary(toString()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfIdentityRef && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** "prefix:name"; an unregistered namespace leaves out the prefix, an unknown name is shown
     *  as its hash. */
    @Override
    public String toString() {
        if (text != null) {
            return text;
        }
        ConfNamespace ns = ConfNamespace.findNamespace(nsHash);
        String name = ConfNamespace.hashToString(idHash);
        if (name == null) {
            name = Integer.toString(idHash);
        }
        return ns != null ? ns.prefix() + ":" + name : name;
    }
}
