/*
 * Declares the ietf-yang-types namespace as hash, id, uri and prefix constants, returned by the
 * instance methods, with static lookups forwarded to ConfNamespace.
 */
package com.ralnetra.ncs.ns;

import com.ralnetra.conf.ConfNamespace;

/**
 * Identifies ietf-yang-types.yang, namespace urn:ietf:params:xml:ns:yang:ietf-yang-types.
 * 
 */
public class Yang extends ConfNamespace {
    public static final int hash = 1567598639;
    public static final String id = "urn:ietf:params:xml:ns:yang:ietf-yang-types";
    public static final String uri = "urn:ietf:params:xml:ns:yang:ietf-yang-types";
    public static final String prefix = "yang";

    public int hash() {
        return hash;
    }
    public String id() {
        return id;
    }
    public String uri() {
        return uri;
    }
    public String xmlUri() {
        // Passes uri to the inherited truncateToXMLUri.
        return truncateToXMLUri(uri);
    }
    public String prefix() {
        return prefix;
    }
    public static int stringToHash(String uri) {
        return ConfNamespace.stringToHash(uri);
    }
    public static String hashToString(int hash) {
        return ConfNamespace.hashToString(hash);
    }
}
