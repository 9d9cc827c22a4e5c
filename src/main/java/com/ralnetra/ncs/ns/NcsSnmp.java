/*
 * Declares one configuration namespace as a class of public static final constants on top of
 * ConfNamespace: an int hash, an id and a URI that hold the same string, a prefix, and then a long
 * table of name constants. Each name comes as a pair, an int `_x` and a String `_x_`, so code can
 * compare either by number or by text. Both are compile-time constants, so the int can also serve
 * as a switch label. The instance methods only hand back the static identity values, and the two
 * static helpers at the end forward to ConfNamespace. No field can change after class loading.
 */
package com.ralnetra.ncs.ns;

import com.ralnetra.conf.ConfNamespace;

public class NcsSnmp extends ConfNamespace {
    /**
     * Returns the static field below. The value is fixed in source and is not computed from the
     * URI or prefix at run time, so editing the URI leaves it unchanged.
     */
    public int hash() {return hash;}
    public static final int hash = 2054395318;
    public String id() { return id; }
    /**
     * Holds the same text as uri below, so id() and uri() return equal strings; changing only one
     * of the two constants would make them diverge.
     */
    public final static String id = "http://ralnetra.com/ns/snmp";
    public String uri() { return uri; }
    public final static String uri = "http://ralnetra.com/ns/snmp";
    /**
     * Nothing is stored: each call passes uri through the inherited truncateToXMLUri, so the
     * result follows uri but is recomputed every time.
     */
    public String xmlUri() { return truncateToXMLUri(uri); }
    public String prefix() { return prefix; }
    /**
     * The prefix text equals the string in `_snmp_` further down, but the two are separate
     * constants, so editing one leaves the other as it is.
     */
    public final static String prefix = "snmp";
    /**
     * Pairs start here. `_sha` holds the int and `_sha_` the text, and every later name keeps the
     * same int-then-string order. Most ints are large values, but a few names carry small ones
     * from 0 to 3.
     */
    public final static int _sha = 1486561441;
    public final static String _sha_ = "sha";
    public final static int _user_name = 1672949661;
    public final static String _user_name_ = "user-name";
    public final static int _community = 81681536;
    public final static String _community_ = "community";
    public final static int _enabled = 197426095;
    public final static String _enabled_ = "enabled";
    public final static int _params = 44352993;
    public final static String _params_ = "params";
    public final static int _auth = 2093501109;
    public final static String _auth_ = "auth";
    public final static int _other = 574484218;
    public final static String _other_ = "other";
    public final static int _vacm = 756864269;
    public final static String _vacm_ = "vacm";
    public final static int _access = 304644663;
    public final static String _access_ = "access";
    public final static int _local = 2129802687;
    public final static String _local_ = "local";
    public final static int _extra_listen = 1396819333;
    public final static String _extra_listen_ = "extra-listen";
    public final static int _v1 = 1223356638;
    public final static String _v1_ = "v1";
    public final static int _retries = 1723503617;
    public final static String _retries_ = "retries";
    public final static int _notify = 850476329;
    public final static String _notify_ = "notify";
    public final static int _remote = 1406844558;
    public final static String _remote_ = "remote";
    public final static int _key = 1348858669;
    public final static String _key_ = "key";
    public final static int _subtree = 1774136622;
    public final static String _subtree_ = "subtree";
    public final static int _usm = 1626143170;
    public final static String _usm_ = "usm";
    public final static int _notify_view = 1253048890;
    public final static String _notify_view_ = "notify-view";
    /**
     * One of the small values: `_v3_mp` is 3, the same int as `_usm_sec` and `_auth_priv`, so a
     * bare 3 cannot tell these names apart. Its text `v3` also equals `_v3_`, whose int is large,
     * so mapping text back to an int is not one-to-one.
     */
    public final static int _v3_mp = 3;
    public final static String _v3_mp_ = "v3";
    public final static int _v2c = 406691283;
    public final static String _v2c_ = "v2c";
    public final static int _sec_level = 298514555;
    public final static String _sec_level_ = "sec-level";
    public final static int _from_text = 594297494;
    public final static String _from_text_ = "from-text";
    public final static int _priv = 1548888227;
    public final static String _priv_ = "priv";
    public final static int _key_type = 1387082021;
    public final static String _key_type_ = "key-type";
    public final static int _security_name = 1280555731;
    public final static String _security_name_ = "security-name";
    public final static int _included = 979291425;
    public final static String _included_ = "included";
    /**
     * `_usm_sec_` repeats the text of `_usm_` while its int is 3 instead of the large `_usm`
     * value, so a lookup by text alone finds two candidates.
     */
    public final static int _usm_sec = 3;
    public final static String _usm_sec_ = "usm";
    public final static int _system = 1534086422;
    public final static String _system_ = "system";
    public final static int _read_view = 1525752382;
    public final static String _read_view_ = "read-view";
    public final static int _target = 1914145912;
    public final static String _target_ = "target";
    public final static int _excluded = 373435974;
    public final static String _excluded_ = "excluded";
    public final static int _write_view = 443495858;
    public final static String _write_view_ = "write-view";
    /**
     * `_trap` is 1, the same as `_v1_mp`, `_v1_sec` and `_no_auth_no_priv`, so a bare 1 matches
     * all four.
     */
    public final static int _trap = 1;
    public final static String _trap_ = "trap";
    public final static int _name = 1998270519;
    public final static String _name_ = "name";
    public final static int _ip = 1643785435;
    public final static String _ip_ = "ip";
    /**
     * Value 2 is shared by `_v2c_mp`, `_v2c_sec`, `_auth_no_priv` and `_inform`. All three
     * v2c-named constants spell `v2c` in text, yet only `_v2c` has a large int.
     */
    public final static int _v2c_mp = 2;
    public final static String _v2c_mp_ = "v2c";
    public final static int _auth_no_priv = 2;
    public final static String _auth_no_priv_ = "auth-no-priv";
    public final static int _agent = 15006109;
    public final static String _agent_ = "agent";
    public final static int _snmp = 1480446066;
    public final static String _snmp_ = "snmp";
    public final static int _sec_model = 1381198698;
    public final static String _sec_model_ = "sec-model";
    public final static int _v1_sec = 1;
    public final static String _v1_sec_ = "v1";
    public final static int _enterprise_number = 400854794;
    public final static String _enterprise_number_ = "enterprise-number";
    public final static int _version = 1714291735;
    public final static String _version_ = "version";
    public final static int _aes = 2099353135;
    public final static String _aes_ = "aes";
    public final static int _password = 880727685;
    public final static String _password_ = "password";
    public final static int _location = 1827424758;
    public final static String _location_ = "location";
    public final static int _engine_id = 216790128;
    public final static String _engine_id_ = "engine-id";
    public final static int _contact = 37973173;
    public final static String _contact_ = "contact";
    public final static int _v3 = 1875892236;
    public final static String _v3_ = "v3";
    public final static int _max_message_size = 376716829;
    public final static String _max_message_size_ = "max-message-size";
    public final static int _view = 2116017497;
    public final static String _view_ = "view";
    public final static int _oids = 123105757;
    public final static String _oids_ = "oids";
    public final static int _target_tag = 1707127828;
    public final static String _target_tag_ = "target-tag";
    public final static int _tag = 21925559;
    public final static String _tag_ = "tag";
    /**
     * `_any` is the only name in this class whose int is 0, so a zero here matches no other
     * constant of this class.
     */
    public final static int _any = 0;
    public final static String _any_ = "any";
    public final static int _udp_port = 134334010;
    public final static String _udp_port_ = "udp-port";
    public final static int _group = 1540685982;
    public final static String _group_ = "group";
    public final static int _from_ip = 1933381764;
    public final static String _from_ip_ = "from-ip";
    public final static int _index = 827593980;
    public final static String _index_ = "index";
    public final static int _timeout = 614210192;
    public final static String _timeout_ = "timeout";
    public final static int _member = 387693123;
    public final static String _member_ = "member";
    public final static int _method = 781988118;
    public final static String _method_ = "method";
    public final static int _sec_name = 1978099711;
    public final static String _sec_name_ = "sec-name";
    public final static int _auth_priv = 3;
    public final static String _auth_priv_ = "auth-priv";
    public final static int _v2c_sec = 2;
    public final static String _v2c_sec_ = "v2c";
    public final static int _inform = 2;
    public final static String _inform_ = "inform";
    public final static int _user = 1529217067;
    public final static String _user_ = "user";
    public final static int _protocol = 943257313;
    public final static String _protocol_ = "protocol";
    public final static int _v1_mp = 1;
    public final static String _v1_mp_ = "v1";
    public final static int _type = 2040883914;
    public final static String _type_ = "type";
    public final static int _from_mac_address = 1693157338;
    public final static String _from_mac_address_ = "from-mac-address";
    public final static int _no_auth_no_priv = 1;
    public final static String _no_auth_no_priv_ = "no-auth-no-priv";
    /**
     * Callpoint names carry text only, with no int partner, so code refers to them by string
     * rather than by an int switch label.
     */
    public final static String callpoint_agent = "agent";
    public final static String callpoint_community = "community";
    public final static String callpoint_community_hook = "community-hook";
    public final static String callpoint_notify = "notify";
    public final static String callpoint_target = "target";
    public final static String callpoint_usm = "usm";
    /**
     * This callpoint text uses an underscore (`vacm_group`), while the validation name below uses
     * a hyphen (`vacm-group`). The two strings differ and are not interchangeable.
     */
    public final static String callpoint_vacm_group = "vacm_group";
    public final static String callpoint_vacm_view = "vacm_view";
    public final static String validate_vacm_group = "vacm-group";
    /**
     * Static forwarder to ConfNamespace.stringToHash, so callers can convert through NcsSnmp
     * without naming the base class.
     */
    public static int stringToHash(String s) { return ConfNamespace.stringToHash(s); }
    /**
     * Reverse forwarder to ConfNamespace.hashToString. What it returns for an int that no
     * namespace lists is decided by the base class.
     */
    public static String hashToString(int h) { return ConfNamespace.hashToString(h); }
}
