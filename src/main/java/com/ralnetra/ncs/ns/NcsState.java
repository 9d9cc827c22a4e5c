/*
 * Declares a second configuration namespace, with prefix `tfnm`, in the same form as NcsSnmp. It
 * has a fixed hash, id and URI strings that match each other, and a table of int and String
 * constant pairs, all public static final on top of ConfNamespace. The instance accessors only
 * return the static identity values, and the two helpers at the end forward to ConfNamespace. The
 * table mixes large int values with small ones from 0 to 4 plus a single 9. The small ones repeat
 * across many names, so an int from here means something only next to the name it was read from.
 */
package com.ralnetra.ncs.ns;

import com.ralnetra.conf.ConfNamespace;

public class NcsState extends ConfNamespace {
    /**
     * Returns the static hash below. Its value differs from the one in NcsSnmp, so the hash tells
     * the two namespaces apart even though both extend ConfNamespace.
     */
    public int hash() {return hash;}
    public static final int hash = 1650528103;
    public String id() { return id; }
    /**
     * Holds the same text as uri, so id() and uri() return equal strings; keep the two constants
     * identical when editing either.
     */
    public final static String id = "http://tail-f.com/yang/ncs-monitoring";
    public String uri() { return uri; }
    public final static String uri = "http://tail-f.com/yang/ncs-monitoring";
    /**
     * Computed on each call by passing uri through the inherited truncateToXMLUri; nothing is
     * cached.
     */
    public String xmlUri() { return truncateToXMLUri(uri); }
    public String prefix() { return prefix; }
    /**
     * The prefix `tfnm` appears only here; none of the name constants below spell it.
     */
    public final static String prefix = "tfnm";
    /**
     * Pairs follow the same layout as in NcsSnmp: an int `_x`, then a String `_x_`. The text
     * cannot be derived from the field name. `_rest_container_` is `rest`, `_sub_lock_` is
     * `subscription`, and `_pre_commit_running_` keeps underscores where other names use hyphens,
     * so code must read the String constant.
     */
    public final static int _waiting_for_replication_sync = 663640651;
    public final static String _waiting_for_replication_sync_ = "waiting-for-replication-sync";
    /**
     * Same int and text as `_enabled` in NcsSnmp. The same holds for `_v1`, `_v2c`, `_v3`,
     * `_name`, `_ip`, `_type`, `_version` and `_engine_id`. Equal names in these two classes
     * therefore carry equal ints, and the int by itself does not tell which namespace a value came
     * from.
     */
    public final static int _enabled = 197426095;
    public final static String _enabled_ = "enabled";
    /**
     * `_rest_container` has a large int but the text `rest`, which `_exp_rest` and
     * `_mount_exp_rest` also use with int 3. The same split shows up for `cli`, `netconf`, `webui`
     * and `snmp`: each text is spelled by one container constant and two small-int constants.
     */
    public final static int _rest_container = 98717481;
    public final static String _rest_container_ = "rest";
    public final static int _operational = 2;
    public final static String _operational_ = "operational";
    public final static int _mode = 575893728;
    public final static String _mode_ = "mode";
    /**
     * Zero is heavily shared in this class. `_PENDING`, `_inactive`, `_running`, `_starting`,
     * `_none`, `_read`, `_infinity`, `_NOT_REGISTERED`, `_exp_netconf` and `_mount_exp_netconf`
     * are all 0. The only upper-case texts here are `PENDING`, `UNKNOWN` and `NOT-REGISTERED`.
     */
    public final static int _PENDING = 0;
    public final static String _PENDING_ = "PENDING";
    /**
     * The `_mount_exp_*` and `_exp_*` sets carry identical ints and texts for each protocol:
     * netconf 0, cli 1, webui 2, rest 3, snmp 4. For example, `_exp_rest` and `_mount_exp_rest`
     * are both 3 with text `rest`, so a value produced with one set compares equal to the other.
     */
    public final static int _mount_exp_cli = 1;
    public final static String _mount_exp_cli_ = "cli";
    /**
     * `_startup` is 1, a value it shares with `_UNKNOWN`, `_secondary`, `_phase0`, `_builtin`,
     * `_client_type`, `_sub_lock`, `_exp_cli` and `_mount_exp_cli`. A switch over these ints needs
     * the caller to know which names are possible, because a bare 1 matches all of them.
     */
    public final static int _startup = 1;
    public final static String _startup_ = "startup";
    public final static int _snmp_inform_callback = 1298806350;
    public final static String _snmp_inform_callback_ = "snmp-inform-callback";
    public final static int _error = 126243105;
    public final static String _error_ = "error";
    public final static int _client_name = 805960493;
    public final static String _client_name_ = "client-name";
    public final static int _mount_exp_webui = 2;
    public final static String _mount_exp_webui_ = "webui";
    public final static int _exp_netconf = 0;
    public final static String _exp_netconf_ = "netconf";
    public final static int _ssl = 979553486;
    public final static String _ssl_ = "ssl";
    public final static int _write_queue = 511743176;
    public final static String _write_queue_ = "write-queue";
    public final static int _notification = 232240424;
    public final static String _notification_ = "notification";
    /**
     * `_pending_subscription` is 3, the same as `_started`, `_waiting`, `_relay_secondary`,
     * `_exp_rest` and `_mount_exp_rest`, so it is not distinct by int alone.
     */
    public final static int _pending_subscription = 3;
    public final static String _pending_subscription_ = "pending-subscription";
    public final static int _cdb = 998164659;
    public final static String _cdb_ = "cdb";
    public final static int _number_of_threads = 1675005900;
    public final static String _number_of_threads_ = "number-of-threads";
    public final static int _priority = 1346277862;
    public final static String _priority_ = "priority";
    public final static int _datastore = 449538578;
    public final static String _datastore_ = "datastore";
    public final static int _v1 = 1223356638;
    public final static String _v1_ = "v1";
    public final static int _udp = 613514645;
    public final static String _udp_ = "udp";
    /**
     * Same int and text as `_snmp` in NcsSnmp even though the field names differ, so code matching
     * by int treats the two as one name.
     */
    public final static int _snmp_container = 1480446066;
    public final static String _snmp_container_ = "snmp";
    public final static int _read_locks = 1190580740;
    public final static String _read_locks_ = "read-locks";
    public final static int _lock = 95781586;
    public final static String _lock_ = "lock";
    public final static int _inactive = 0;
    public final static String _inactive_ = "inactive";
    public final static int _ncs_state = 1920402164;
    public final static String _ncs_state_ = "ncs-state";
    public final static int _mib = 1076211155;
    public final static String _mib_ = "mib";
    public final static int _smp = 2045227282;
    public final static String _smp_ = "smp";
    public final static int _upgrade_mode = 920147429;
    public final static String _upgrade_mode_ = "upgrade-mode";
    public final static int _mount_id = 2115124468;
    public final static String _mount_id_ = "mount-id";
    public final static int _file = 867066344;
    public final static String _file_ = "file";
    public final static int _running = 0;
    public final static String _running_ = "running";
    public final static int _exported_to = 1583929646;
    public final static String _exported_to_ = "exported-to";
    public final static int _ram_size = 419118552;
    public final static String _ram_size_ = "ram-size";
    public final static int _notification_stream_replay = 1106318897;
    public final static String _notification_stream_replay_ = "notification-stream-replay";
    public final static int _compile_time = 1490339292;
    public final static String _compile_time_ = "compile-time";
    /**
     * `_pending_secondary` has a large int. Despite the similar names, it is not one of the small
     * values held by `_secondary` (1), `_primary` (2) and `_relay_secondary` (3).
     */
    public final static int _pending_secondary = 138801495;
    public final static String _pending_secondary_ = "pending-secondary";
    public final static int _phase1 = 2;
    public final static String _phase1_ = "phase1";
    public final static int _snmp_notification_subscription = 721128210;
    public final static String _snmp_notification_subscription_ = "snmp-notification-subscription";
    public final static int _netconf_container = 1625535416;
    public final static String _netconf_container_ = "netconf";
    public final static int _v2c = 406691283;
    public final static String _v2c_ = "v2c";
    /**
     * Value 2 is shared by `_subscriber`, `_operational`, `_external`, `_primary`, `_phase1`,
     * `_pending_read`, `_exp_webui` and `_mount_exp_webui`.
     */
    public final static int _subscriber = 2;
    public final static String _subscriber_ = "subscriber";
    public final static int _force_purge = 683976832;
    public final static String _force_purge_ = "force-purge";
    public final static int _servicepoint = 893879005;
    public final static String _servicepoint_ = "servicepoint";
    public final static int _authentication_callback = 1730433452;
    public final static String _authentication_callback_ = "authentication-callback";
    public final static int _prefix = 1408440115;
    public final static String _prefix_ = "prefix";
    public final static int _error_formatting_callback = 1155489369;
    public final static String _error_formatting_callback_ = "error-formatting-callback";
    public final static int _pending_notification_queue = 1831795487;
    public final static String _pending_notification_queue_ = "pending-notification-queue";
    public final static int _mount = 454622582;
    public final static String _mount_ = "mount";
    public final static int _daemon = 137874048;
    public final static String _daemon_ = "daemon";
    public final static int _exp_cli = 1;
    public final static String _exp_cli_ = "cli";
    /**
     * `_client_type_` and `_client_list_` both read `client`, but their ints are 1 and a large
     * value, so the text alone cannot pick between them.
     */
    public final static int _client_type = 1;
    public final static String _client_type_ = "client";
    public final static int _validationpoint = 761013925;
    public final static String _validationpoint_ = "validationpoint";
    public final static int _mount_exp_snmp = 4;
    public final static String _mount_exp_snmp_ = "snmp";
    public final static int _callpoints = 1592916040;
    public final static String _callpoints_ = "callpoints";
    /**
     * `_sub_lock_` reads `subscription`, as does `_subscription_list_`, while their ints differ (1
     * versus a large value).
     */
    public final static int _sub_lock = 1;
    public final static String _sub_lock_ = "subscription";
    public final static int _callback = 1043525057;
    public final static String _callback_ = "callback";
    public final static int _pending_locks = 736331716;
    public final static String _pending_locks_ = "pending-locks";
    public final static int _patches_directory = 2048197319;
    public final static String _patches_directory_ = "patches-directory";
    public final static int _replay_support = 1991147815;
    public final static String _replay_support_ = "replay-support";
    public final static int _template = 1046557116;
    public final static String _template_ = "template";
    public final static int _path = 1002915403;
    public final static String _path_ = "path";
    public final static int _load_modules = 1283158728;
    public final static String _load_modules_ = "load-modules";
    public final static int _actionpoint = 1475601241;
    public final static String _actionpoint_ = "actionpoint";
    public final static int _NOT_REGISTERED = 0;
    public final static String _NOT_REGISTERED_ = "NOT-REGISTERED";
    public final static int _patches = 851512023;
    public final static String _patches_ = "patches";
    public final static int _cli_container = 1771971819;
    public final static String _cli_container_ = "cli";
    public final static int _typepoint = 65476354;
    public final static String _typepoint_ = "typepoint";
    public final static int _connected_secondary = 482773530;
    public final static String _connected_secondary_ = "connected-secondary";
    public final static int _namespace = 1847615892;
    public final static String _namespace_ = "namespace";
    public final static int _ha = 351929149;
    public final static String _ha_ = "ha";
    public final static int _name = 1998270519;
    public final static String _name_ = "name";
    public final static int _pending_subscription_sync = 191180784;
    public final static String _pending_subscription_sync_ = "pending-subscription-sync";
    public final static int _ip = 1643785435;
    public final static String _ip_ = "ip";
    public final static int _epoll = 1504875482;
    public final static String _epoll_ = "epoll";
    public final static int _external = 2;
    public final static String _external_ = "external";
    public final static int _mount_exp_rest = 3;
    public final static String _mount_exp_rest_ = "rest";
    public final static int _loaded_data_models = 21705453;
    public final static String _loaded_data_models_ = "loaded-data-models";
    public final static int _relay_secondary = 3;
    public final static String _relay_secondary_ = "relay-secondary";
    public final static int _exp_rest = 3;
    public final static String _exp_rest_ = "rest";
    public final static int _upper = 387913976;
    public final static String _upper_ = "upper";
    public final static int _secondary = 1;
    public final static String _secondary_ = "secondary";
    public final static int _time_remaining = 196459818;
    public final static String _time_remaining_ = "time-remaining";
    public final static int _version = 1714291735;
    public final static String _version_ = "version";
    public final static int _callpoint = 1469687340;
    public final static String _callpoint_ = "callpoint";
    public final static int _disk_size = 1172482712;
    public final static String _disk_size_ = "disk-size";
    public final static int _mount_exp_netconf = 0;
    public final static String _mount_exp_netconf_ = "netconf";
    public final static int _subscription_ids = 1787526405;
    public final static String _subscription_ids_ = "subscription-ids";
    public final static int _lower = 141911956;
    public final static String _lower_ = "lower";
    public final static int _exp_webui = 2;
    public final static String _exp_webui_ = "webui";
    public final static int _ssh = 1331385911;
    public final static String _ssh_ = "ssh";
    public final static int _info = 2062105651;
    public final static String _info_ = "info";
    public final static int _engine_id = 216790128;
    public final static String _engine_id_ = "engine-id";
    /**
     * `_stopping` is 4, which only `_exp_snmp` and `_mount_exp_snmp` share.
     */
    public final static int _stopping = 4;
    public final static String _stopping_ = "stopping";
    public final static int _daemon_status = 215487990;
    public final static String _daemon_status_ = "daemon-status";
    public final static int _v3 = 1875892236;
    public final static String _v3_ = "v3";
    public final static int _twophase = 1232700293;
    public final static String _twophase_ = "twophase";
    public final static int _primary = 2;
    public final static String _primary_ = "primary";
    public final static int _range = 28853268;
    public final static String _range_ = "range";
    public final static int _exp_snmp = 4;
    public final static String _exp_snmp_ = "snmp";
    public final static int _exported = 1326433518;
    public final static String _exported_ = "exported";
    public final static int _tcp = 1326749881;
    public final static String _tcp_ = "tcp";
    public final static int _id = 1279252765;
    public final static String _id_ = "id";
    public final static int _subscription_lock_set = 1897548819;
    public final static String _subscription_lock_set_ = "subscription-lock-set";
    public final static int _node_id = 98319925;
    public final static String _node_id_ = "node-id";
    public final static int _port = 10387472;
    public final static String _port_ = "port";
    public final static int _primary_node_id = 1837336906;
    public final static String _primary_node_id_ = "primary-node-id";
    public final static int _revision = 1794066410;
    public final static String _revision_ = "revision";
    public final static int _started = 3;
    public final static String _started_ = "started";
    public final static int _starting = 0;
    public final static String _starting_ = "starting";
    public final static int _UNKNOWN = 1;
    public final static String _UNKNOWN_ = "UNKNOWN";
    public final static int _infinity = 0;
    public final static String _infinity_ = "infinity";
    public final static int _transaction_id = 1239501533;
    public final static String _transaction_id_ = "transaction-id";
    /**
     * At 9, `_pre_commit_running` holds the largest of the small ints and is the only one above 4.
     * Its text keeps underscores, unlike the hyphenated texts around it.
     */
    public final static int _pre_commit_running = 9;
    public final static String _pre_commit_running_ = "pre_commit_running";
    public final static int _read_only_mode = 1380172856;
    public final static String _read_only_mode_ = "read-only-mode";
    public final static int _filename = 410894381;
    public final static String _filename_ = "filename";
    public final static int _pending_read = 2;
    public final static String _pending_read_ = "pending-read";
    public final static int _phase0 = 1;
    public final static String _phase0_ = "phase0";
    public final static int _internal = 1286562807;
    public final static String _internal_ = "internal";
    public final static int _loaded_module = 1519580201;
    public final static String _loaded_module_ = "loaded-module";
    public final static int _data_model = 1931346756;
    public final static String _data_model_ = "data-model";
    public final static int _exported_to_all = 772270332;
    public final static String _exported_to_all_ = "exported-to-all";
    public final static int _default = 515137925;
    public final static String _default_ = "default";
    public final static int _write_lock_set = 548245493;
    public final static String _write_lock_set_ = "write-lock-set";
    public final static int _webui_container = 1476667922;
    public final static String _webui_container_ = "webui";
    public final static int _none = 0;
    public final static String _none_ = "none";
    public final static int _subscription_list = 982993959;
    public final static String _subscription_list_ = "subscription";
    public final static int _waiting = 3;
    public final static String _waiting_ = "waiting";
    public final static int _type = 2040883914;
    public final static String _type_ = "type";
    public final static int _read = 0;
    public final static String _read_ = "read";
    public final static int _client_list = 2128680708;
    public final static String _client_list_ = "client";
    public final static int _listen = 1581145585;
    public final static String _listen_ = "listen";
    public final static int _authorization_callbacks = 362793950;
    public final static String _authorization_callbacks_ = "authorization-callbacks";
    public final static int _builtin = 1;
    public final static String _builtin_ = "builtin";
    public final static int _callbacks = 1381072421;
    public final static String _callbacks_ = "callbacks";
    public final static int _registration_type = 1530532966;
    public final static String _registration_type_ = "registration-type";
    /**
     * Forwards to ConfNamespace.stringToHash, so callers can convert through NcsState. The result
     * comes from the base class, not from the constants here.
     */
    public static int stringToHash(String s) { return ConfNamespace.stringToHash(s); }
    /**
     * Forwards to ConfNamespace.hashToString. This class adds no lookup of its own, so this method
     * does not read its constants directly.
     */
    public static String hashToString(int h) { return ConfNamespace.hashToString(h); }
}
