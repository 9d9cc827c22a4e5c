/*
 * Stand-in for the host's client library: in a ConfXMLParam tree, the start of a container or list
 * entry.
 */
package com.ralnetra.conf;

public class ConfXMLParamStart extends ConfXMLParam {

    public ConfXMLParamStart(int nsHash, int tagHash) {
        super(nsHash, tagHash);
    }

    ConfXMLParamStart(String prefix, String tag) {
        super(prefix, tag);
    }

    @Override
    String kind() {
        return "start";
    }
}
