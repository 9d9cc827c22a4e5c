/*
 * Stand-in for the host's client library: a node name in a keypath, text "prefix:tag" (or "tag"
 * when no namespace is given). Its hash is ConfNamespace.stringToHash of the name.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEObject;

public class ConfTag extends ConfObject {
    private final String prefix;
    private final String tag;

    public ConfTag(ConfNamespace ns, String tag) {
        this.prefix = ns == null ? null : ns.prefix();
        this.tag = tag;
    }

    /** From its text, "prefix:tag" or "tag". */
    public ConfTag(String text) {
        int c = text.indexOf(':');
        this.prefix = c < 0 ? null : text.substring(0, c);
        this.tag = c < 0 ? text : text.substring(c + 1);
        if (tag.isEmpty() || (prefix != null && prefix.isEmpty())) {
            throw new IllegalArgumentException("Bad tag: " + text);
        }
    }

    public int getTagHash() {
        return ConfNamespace.stringToHash(tag);
    }

    @Override
    public ConfEObject encode() {
        return new ConfEBinary(toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfTag && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return prefix == null ? tag : prefix + ":" + tag;
    }
}
