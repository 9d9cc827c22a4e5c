/*
 * Stand-in for the host's client library: in a ConfXMLParam tree, a leaf with its value.
 */
package com.ralnetra.conf;

public class ConfXMLParamValue extends ConfXMLParam {

    public ConfXMLParamValue(int nsHash, int tagHash, ConfObject value) {
        super(nsHash, tagHash);
        setValue(value);
    }

    public ConfXMLParamValue(ConfNamespace ns, String tag, ConfObject value) {
        super(ns, tag);
        setValue(value);
    }

    ConfXMLParamValue(String prefix, String tag, ConfObject value) {
        super(prefix, tag);
        setValue(value);
    }

    @Override
    String kind() {
        return "value";
    }
}
