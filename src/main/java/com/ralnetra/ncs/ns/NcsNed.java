/*
 * Holds fixed data for one namespace: a hash, an identifier, a URI and a prefix, plus eleven int
 * constants, each paired with a String spelling its name. Instance accessors read the static
 * fields, and the static helpers pass name and number conversion to ConfNamespace.
 */
package com.ralnetra.ncs.ns;

/**
 * Namespace class for the ncs-ned namespace
 */
public class NcsNed extends com.ralnetra.conf.ConfNamespace {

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

    /**
     * The method hash() returns this field, so changing the field changes what every instance
     * reports. Field and method share a name legally because Java keeps the two apart.
     */
    public static final int hash = 1227394550;
    public static final String id = "http://tail-f.com/ns/ncs-ned";
    public static final String uri = "http://tail-f.com/ns/ncs-ned";
    public static final String prefix = "ned";

    /**
     * All eleven values in this class differ, so each int here points back to exactly one name.
     * Each identifier is the text with hyphens made underscores and a leading underscore added,
     * and its String twin adds a trailing underscore, as with _rfc5277_id and _rfc5277_id_ for
     * "rfc5277-id".
     */
    public static final int _snmp_ned_id = 1834620094;
    public static final String _snmp_ned_id_ = "snmp-ned-id";
    public static final int _netconf_ned_id = 973516117;
    public static final String _netconf_ned_id_ = "netconf-ned-id";
    public static final int _cli_ned_id = 868449949;
    public static final String _cli_ned_id_ = "cli-ned-id";
    public static final int _netconf = 1625535416;
    public static final String _netconf_ = "netconf";
    public static final int _rfc5277_id = 37234262;
    public static final String _rfc5277_id_ = "rfc5277-id";
    public static final int _generic_ned_notification_id = 2038712452;
    public static final String _generic_ned_notification_id_ = "generic-ned-notification-id";
    public static final int _snmp = 1480446066;
    public static final String _snmp_ = "snmp";
    public static final int _ned_id = 1774190712;
    public static final String _ned_id_ = "ned-id";
    public static final int _lsa_netconf = 1104954683;
    public static final String _lsa_netconf_ = "lsa-netconf";
    public static final int _cli_ned_notification_id = 821338812;
    public static final String _cli_ned_notification_id_ = "cli-ned-notification-id";
    public static final int _generic_ned_id = 878713830;
    public static final String _generic_ned_id_ = "generic-ned-id";

    public static int stringToHash(String str) {
        return com.ralnetra.conf.ConfNamespace.stringToHash(str);
    }

    public static String hashToString(int val) {
        return com.ralnetra.conf.ConfNamespace.hashToString(val);
    }

}
