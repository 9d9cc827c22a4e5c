/*
 * Stand-in for the host's client library: in a ConfXMLParam tree, the end of a container or list
 * entry.
 */
package com.ralnetra.conf;

public class ConfXMLParamStop extends ConfXMLParam {

    public ConfXMLParamStop(int nsHash, int tagHash) {
        super(nsHash, tagHash);
    }

    public ConfXMLParamStop(ConfNamespace ns, String tag) {
        super(ns, tag);
    }

    ConfXMLParamStop(String prefix, String tag) {
        super(prefix, tag);
    }

    @Override
    String kind() {
        return "stop";
    }
}
