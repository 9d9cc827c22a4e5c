/*
 * Holds fixed data for one namespace: a numeric hash, an identifier, a URI and a prefix, plus int
 * codes each paired with the text name it stands for. Conversion between names and numbers is left
 * to static methods of ConfNamespace.
 */
package com.ralnetra.ncs.ns;

/**
 * Namespace class for module ietf-inet-types
 */
public class Inet extends com.ralnetra.conf.ConfNamespace {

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
        return truncateToXMLUri(uri);
    }

    public String prefix() {
        return prefix;
    }

    public static final int hash = 2024037988;
    public static final String id = "urn:ietf:params:xml:ns:yang:ietf-inet-types";
    public static final String uri = "urn:ietf:params:xml:ns:yang:ietf-inet-types";
    public static final String prefix = "inet";

    /**
     * The three codes run 0 for "unknown", 1 for "ipv4" and 2 for "ipv6". Because they are
     * compile-time constants, calling classes hold copies, so changing one needs those callers
     * rebuilt.
     */
    public static final int _unknown = 0;
    public static final String _unknown_ = "unknown";
    public static final int _ipv6 = 2;
    public static final String _ipv6_ = "ipv6";
    public static final int _ipv4 = 1;
    public static final String _ipv4_ = "ipv4";

    public static int stringToHash(String str) {
        return com.ralnetra.conf.ConfNamespace.stringToHash(str);
    }

    public static String hashToString(int val) {
        return com.ralnetra.conf.ConfNamespace.hashToString(val);
    }

}
