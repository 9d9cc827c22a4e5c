/*
 * Stand-in for the host's client library: one item of a flat tree of tagged values, as Start and
 * Stop around a container or list entry, Value for a leaf with its value and Leaf for a leaf to be
 * read. Made from hashes or from names; either is looked up in the namespace registry when asked.
 *
 * On the wire (encodeIKP, decodeParams) a tree is a list of {start, Tag}, {stop, Tag},
 * {leaf, Tag} and {value, Tag, Value}: Tag the binary "prefix:tag", Value as in ConfObject.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

public abstract class ConfXMLParam {
    private final int nsHash;
    private final int tagHash;
    private final String prefix;
    private final String tag;
    private ConfObject value;

    ConfXMLParam(int nsHash, int tagHash) {
        this.nsHash = nsHash;
        this.tagHash = tagHash;
        this.prefix = null;
        this.tag = null;
    }

    ConfXMLParam(ConfNamespace ns, String tag) {
        this.nsHash = ns.hash();
        this.tagHash = 0;
        this.prefix = ns.prefix();
        this.tag = tag;
    }

    /** As decoded: the prefix may be null or name a namespace that is not registered. */
    ConfXMLParam(String prefix, String tag) {
        this.nsHash = 0;
        this.tagHash = 0;
        this.prefix = prefix;
        this.tag = tag;
    }

    /** "start", "stop", "leaf" or "value". */
    abstract String kind();

    /** The namespace hash; 0 when the namespace is not registered. */
    public int getNSHash() {
        if (prefix == null || nsHash != 0) {
            return nsHash;
        }
        ConfNamespace ns = ConfNamespace.findNamespace(prefix, null);
        return ns == null ? 0 : ns.hash();
    }

    public int getTagHash() {
        return tag != null ? ConfNamespace.stringToHash(tag) : tagHash;
    }

    /** The tag's name, or null when its hash is not known. */
    public String getTag() {
        return tag != null ? tag : ConfNamespace.hashToString(tagHash);
    }

    /** The namespace prefix, or null when not known. */
    public String getPrefix() {
        if (prefix != null) {
            return prefix;
        }
        ConfNamespace ns = ConfNamespace.findNamespace(nsHash);
        return ns == null ? null : ns.prefix();
    }

    /** The value of a Value, or of a Leaf once a read has set it; else null. */
    public ConfObject getValue() {
        return value;
    }

    public void setValue(ConfObject value) {
        this.value = value;
    }

    private String tagText() {
        String t = getTag();
        if (t == null) {
            throw new IllegalStateException("Unknown tag hash " + tagHash);
        }
        String p = getPrefix();
        return p == null ? t : p + ":" + t;
    }

    /** This item as a term; a Value without a value is sent as noexists. */
    public ConfEObject encodeIKP() {
        ConfEObject t = new ConfEBinary(tagText());
        if (this instanceof ConfXMLParamValue) {
            ConfObject v = value != null ? value : new ConfNoExists();
            return new ConfETuple(new ConfEObject[]{new ConfEAtom(kind()), t, v.encode()});
        }
        return new ConfETuple(new ConfEObject[]{new ConfEAtom(kind()), t});
    }

    public static ConfEList encodeIKP(ConfXMLParam[] params) {
        ConfEObject[] t = new ConfEObject[params.length];
        for (int i = 0; i < params.length; i++) {
            t[i] = params[i].encodeIKP();
        }
        return new ConfEList(t);
    }

    /** The items of a list term, as encodeIKP makes it. */
    public static ConfXMLParam[] decodeParams(ConfEObject term) throws ConfException {
        if (!(term instanceof ConfEList)) {
            throw new ConfException("Not a parameter list: " + term);
        }
        ConfEObject[] l = ((ConfEList) term).elements();
        ConfXMLParam[] params = new ConfXMLParam[l.length];
        for (int i = 0; i < l.length; i++) {
            params[i] = decodeParam(l[i]);
        }
        return params;
    }

    private static ConfXMLParam decodeParam(ConfEObject term) throws ConfException {
        if (!(term instanceof ConfETuple) || ((ConfETuple) term).arity() < 2
                || !(((ConfETuple) term).elementAt(0) instanceof ConfEAtom)
                || !(((ConfETuple) term).elementAt(1) instanceof ConfEBinary)) {
            throw new ConfException("Not a parameter: " + term);
        }
        ConfETuple t = (ConfETuple) term;
        String kind = ((ConfEAtom) t.elementAt(0)).atomValue();
        String text = ((ConfEBinary) t.elementAt(1)).stringValue();
        int c = text.indexOf(':');
        String prefix = c < 0 ? null : text.substring(0, c);
        String tag = c < 0 ? text : text.substring(c + 1);
        if (tag.isEmpty() || (prefix != null && prefix.isEmpty())) {
            throw new ConfException("Bad parameter tag: " + term);
        }
        if (kind.equals("value") && t.arity() == 3) {
            return new ConfXMLParamValue(prefix, tag, ConfObject.decode(t.elementAt(2)));
        }
        if (t.arity() == 2) {
            switch (kind) {
                case "start":
                    return new ConfXMLParamStart(prefix, tag);
                case "stop":
                    return new ConfXMLParamStop(prefix, tag);
                case "leaf":
                    return new ConfXMLParamLeaf(prefix, tag);
                default:
                    break;
            }
        }
        throw new ConfException("Not a parameter: " + term);
    }

    @Override
    public String toString() {
        String t = getTag();
        String p = getPrefix();
        String name = t == null ? Integer.toString(tagHash) : p == null ? t : p + ":" + t;
        return kind() + "(" + name + (value != null ? ", " + value : "") + ")";
    }
}
