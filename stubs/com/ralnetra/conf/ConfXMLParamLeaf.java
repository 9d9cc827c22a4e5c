/*
 * Stand-in for the host's client library: in a ConfXMLParam tree, a leaf to be read; the read sets
 * its value.
 */
package com.ralnetra.conf;

public class ConfXMLParamLeaf extends ConfXMLParam {

    public ConfXMLParamLeaf(int nsHash, int tagHash) {
        super(nsHash, tagHash);
    }

    ConfXMLParamLeaf(String prefix, String tag) {
        super(prefix, tag);
    }

    @Override
    String kind() {
        return "leaf";
    }
}
