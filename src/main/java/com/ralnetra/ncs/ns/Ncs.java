/*
 * Declares the ncs namespace as a ConfNamespace subclass and pairs each of its schema names with
 * an int constant. Each name is an int field such as _connection followed by a String field with
 * the same name plus a trailing underscore that holds the text form. A few actionpoint and
 * typepoint strings at the end have no int partner. The instance accessors return the static
 * namespace fields, and the two static converters pass straight through to ConfNamespace. Every
 * field is static final and set from a literal, so the whole table is shared and fixed once the
 * class is loaded. Neither the ints nor the texts are unique across pairs, so one alone does not
 * always identify one name.
 */
package com.ralnetra.ncs.ns;

import com.ralnetra.conf.ConfNamespace;

/**
 * Because Ncs extends ConfNamespace, an Ncs object can be passed wherever a ConfNamespace is
 * expected. Its five instance methods read only static fields, so every instance reports identical
 * values and no per-object setup or ordering is needed before calling them.
 */
public class Ncs extends ConfNamespace {
    /**
     * This namespace-level hash is separate from the per-name ints below. For example, _ncs holds
     * 100351196 while this field holds 469622343, even though both relate to the text ncs. It is a
     * constant expression, so classes that use it compile the literal into their own bytecode, and
     * a change here reaches them only after they are recompiled.
     */
    public static final int hash  = 469622343;
    /**
     * id and uri hold the same literal, so id() and uri() return equal strings, and a check
     * against either gives the same answer. If one is edited without the other they will diverge.
     */
    public static final String id = "http://tail-f.com/ns/ncs";
    /**
     * xmlUri() reads this field and passes it through ConfNamespace.truncateToXMLUri, while uri()
     * returns it untouched. A change here therefore affects both accessors.
     */
    public static final String uri = "http://tail-f.com/ns/ncs";
    /**
     * The prefix() method returns its own literal rather than reading this field. The two agree
     * only because both are spelled ncs, so editing this field alone would make the static field
     * and the instance method disagree.
     */
    public static final String prefix = "ncs";
    /**
     * The result comes from the static constant, so it does not depend on which Ncs instance is
     * asked and needs no prior initialisation.
     */
    public int hash() { return hash; }
    /**
     * Returns the static id unchanged. With the literals as written it matches uri() character for
     * character.
     */
    public String id() { return id; }
    public String uri() { return uri; }
    /**
     * Delegates on every call to ConfNamespace.truncateToXMLUri with uri, and nothing here caches
     * the result. A caller that needs the value many times can keep the returned string rather
     * than call again.
     */
    public String xmlUri() { return ConfNamespace.truncateToXMLUri(uri); }
    /**
     * Returns a string literal, not the prefix field, so it cannot drift with that field. The two
     * must be edited together.
     */
    public String prefix() { return "ncs"; }
    /**
     * A static forwarder to ConfNamespace.stringToHash. No Ncs instance is needed, and its
     * behaviour on unknown, empty or null text is exactly what the ConfNamespace method does.
     */
    public static int stringToHash(String s) { return ConfNamespace.stringToHash(s); }
    /**
     * A static forwarder to ConfNamespace.hashToString. Many ints in this class are shared by
     * unrelated pairs: 2 belongs to _prospective, _southbound_locked, _exit, _none and _session,
     * among others. So an int taken from one of the small-value groups does not by itself name one
     * pair.
     */
    public static String hashToString(int h) { return ConfNamespace.hashToString(h); }
    /**
     * Field names do not follow any sorted order, by name or by value, so a name is found by
     * searching for the field, not by position. _connection with 1134114300 and connection shows
     * the int and String layout that every pair below repeats.
     */
    public static final int _connection = 1134114300;
    public static final String _connection_ = "connection";
    public static final int _service_reference = 1071428824;
    public static final String _service_reference_ = "service-reference";
    /**
     * The int is a large value and the text repeats the field name with hyphens in place of
     * underscores. Most pairs follow this rule, but several do not, and the exceptions are noted
     * where they occur.
     */
    public static final int _replay_log_aged_time = 1588166633;
    public static final String _replay_log_aged_time_ = "replay-log-aged-time";
    public static final int _out_of_sync_commit_behaviour = 1020332803;
    public static final String _out_of_sync_commit_behaviour_ = "out-of-sync-commit-behaviour";
    public static final int _same_user = 627058706;
    public static final String _same_user_ = "same-user";
    public static final int _rollback = 1666440862;
    public static final String _rollback_ = "rollback";
    public static final int _dh_group = 893418490;
    public static final String _dh_group_ = "dh-group";
    public static final int _unlock = 1383788173;
    public static final String _unlock_ = "unlock";
    public static final int _show_tech_support = 698491812;
    public static final String _show_tech_support_ = "show-tech-support";
    /**
     * _prospective has the small value 2, unlike the large values around it. Because 2 is also
     * held by _southbound_locked, _exit and others, a switch cannot have case labels for two of
     * these constants at once, since Java rejects duplicate case constants.
     */
    public static final int _prospective = 2;
    public static final String _prospective_ = "prospective";
    public static final int _force_back_track = 864399969;
    public static final String _force_back_track_ = "force-back-track";
    public static final int _install = 1285442628;
    public static final String _install_ = "install";
    public static final int _lsa_remote_node = 1161768755;
    public static final String _lsa_remote_node_ = "lsa-remote-node";
    public static final int _age_spec = 1564313084;
    public static final String _age_spec_ = "age-spec";
    /**
     * The text does not follow the field name: _session_info_ is session, not session-info. The
     * pair _session, which holds 2, also carries session, so two pairs with different ints
     * (1896174846 and 2) share the same text.
     */
    public static final int _session_info = 1896174846;
    public static final String _session_info_ = "session";
    public static final int _some_devices = 588429461;
    public static final String _some_devices_ = "some-devices";
    public static final int _show_status = 873263786;
    public static final String _show_status_ = "show-status";
    public static final int _connect_timeout = 171963197;
    public static final String _connect_timeout_ = "connect-timeout";
    /**
     * Shares the value 2 with _prospective and _exit. Only the field name tells these apart, so
     * code that stores the bare int must also keep track of which group the value came from.
     */
    public static final int _southbound_locked = 2;
    public static final String _southbound_locked_ = "southbound-locked";
    public static final int _commit_queue_notifications = 1274252789;
    public static final String _commit_queue_notifications_ = "commit-queue-notifications";
    /**
     * Gathered together, the diffie-hellman, curve and ecdh names plus ext-info-c take the values
     * 0 through 24. For example, group-exchange-sha1 is 0, group-exchange-sha256 is 1, group1-sha1
     * is 2, this one is 3, group14-sha256 is 4, and ecdh-sha2-nistp521 is 23. These values overlap
     * other blocks: 3 is also _aes128_ctr and _badconfig.
     */
    public static final int _diffie_hellman_group14_sha1 = 3;
    public static final String _diffie_hellman_group14_sha1_ = "diffie-hellman-group14-sha1";
    public static final int _production_url = 2058540361;
    public static final String _production_url_ = "production-url";
    public static final int _aes256_cbc = 7;
    public static final String _aes256_cbc_ = "aes256-cbc";
    public static final int _datastore = 449538578;
    public static final String _datastore_ = "datastore";
    public static final int _package = 1915468916;
    public static final String _package_ = "package";
    public static final int _action_name = 719374744;
    public static final String _action_name_ = "action-name";
    public static final int _silent = 1077279488;
    public static final String _silent_ = "silent";
    public static final int _instantiate_from_other_device = 1846654634;
    public static final String _instantiate_from_other_device_ = "instantiate-from-other-device";
    /**
     * _violations is 1, and _no_violation holds 0. The text violations is plural, while the other
     * text is no-violation, so code that matches text must use each exact spelling.
     */
    public static final int _violations = 1;
    public static final String _violations_ = "violations";
    /**
     * The serpent names alternate cbc and ctr: serpent128 takes 16 and 17, serpent192 takes 18 and
     * 19, and serpent256 takes 20 and 21. So the ctr form is always one more than the cbc form of
     * the same key size. The twofish128, twofish192 and twofish256 names follow the same step from
     * 22 through 27.
     */
    public static final int _serpent256_ctr = 21;
    public static final String _serpent256_ctr_ = "serpent256-ctr";
    public static final int _passphrase_source = 1558425603;
    public static final String _passphrase_source_ = "passphrase-source";
    public static final int _sync_result = 1939464840;
    public static final String _sync_result_ = "sync-result";
    public static final int _local_node = 1170793894;
    public static final String _local_node_ = "local-node";
    public static final int _debug_enabled = 594617439;
    public static final String _debug_enabled_ = "debug-enabled";
    /**
     * _counter_rate_enum_1m, _5m and _15m hold 0, 1 and 2. The int is a position, not the number
     * in the text, so 15m maps to 2, not 15. Code that needs minutes must work them out from the
     * text or from its own table.
     */
    public static final int _counter_rate_enum_1m = 0;
    public static final String _counter_rate_enum_1m_ = "1m";
    public static final int _use_private_candidate = 885349538;
    public static final String _use_private_candidate_ = "use-private-candidate";
    /**
     * The text level-info is also the text of _level_info, which holds 5, not 1. Turning
     * level-info back into an int therefore gives 1 or 5 depending on which group the caller
     * means. The py_level group runs debug 0, info 1, warning 2, error 3, critical 4, off 5.
     */
    public static final int _py_level_info = 1;
    public static final String _py_level_info_ = "level-info";
    /**
     * The level group holds level-all 1, level-debug 2, level-error 3, level-fatal 4, level-info
     * 5, level-off 6, level-trace 7 and level-warn 8. Its texts overlap the py_level group while
     * its numbers do not: level-debug is 2 here but 0 there.
     */
    public static final int _level_info = 5;
    public static final String _level_info_ = "level-info";
    public static final int _loaded = 1727570509;
    public static final String _loaded_ = "loaded";
    public static final int _service_id = 1973115602;
    public static final String _service_id_ = "service-id";
    public static final int _cq_data = 1971444084;
    public static final String _cq_data_ = "cq-data";
    /**
     * _continue_on_error is 0, _rollback_on_error is 1 and _stop_on_error is 2. A check such as
     * value == 0 matches continue-on-error, and also any other zero-valued constant, if the
     * caller's value came from outside this group.
     */
    public static final int _stop_on_error = 2;
    public static final String _stop_on_error_ = "stop-on-error";
    public static final int _all_devices = 1435007205;
    public static final String _all_devices_ = "all-devices";
    public static final int _twofish128_ctr = 23;
    public static final String _twofish128_ctr_ = "twofish128-ctr";
    /**
     * The text running is shared by _running (0), _py_class_running (0), _spm_running (0), this
     * pair (1), _jvm_running (2) and _transaction_running (59151599). Matching on the text alone
     * cannot recover which of these ints was meant.
     */
    public static final int _transaction_ds_running = 1;
    public static final String _transaction_ds_running_ = "running";
    public static final int _templates = 851652025;
    public static final String _templates_ = "templates";
    public static final int _retry_timeout = 184870936;
    public static final String _retry_timeout_ = "retry-timeout";
    public static final int _open = 739363511;
    public static final String _open_ = "open";
    public static final int _case_cli_c = 1272654584;
    public static final String _case_cli_c_ = "case-cli-c";
    public static final int _write_timeout = 1911639054;
    public static final String _write_timeout_ = "write-timeout";
    /**
     * The field name ends in _enabled and the text is just enabled, the same text as _oper_enabled
     * (also 0) and _enabled (197426095). Two of those three share the int 0 as well.
     */
    public static final int _cluster_connection_trace_enabled = 0;
    public static final String _cluster_connection_trace_enabled_ = "enabled";
    /**
     * _exit holds 2 while its neighbours hold large values. Because 2 recurs across many groups,
     * test it only against values already known to come from the same group.
     */
    public static final int _exit = 2;
    public static final String _exit_ = "exit";
    public static final int _key_type = 1387082021;
    public static final String _key_type_ = "key-type";
    public static final int _notifications = 1624287573;
    public static final String _notifications_ = "notifications";
    /**
     * Several texts here contain an @ sign, and some, such as AEAD_AES_256_GCM, are upper case.
     * Code that builds identifiers, file names or XML element names from these strings must accept
     * those characters, not only lower-case letters, digits and hyphens.
     */
    public static final int _diffie_hellman_group16_sha512_ssh_com = 13;
    public static final String _diffie_hellman_group16_sha512_ssh_com_ = "diffie-hellman-group16-sha512@ssh.com";
    public static final int _ext_info_c = 24;
    public static final String _ext_info_c_ = "ext-info-c";
    public static final int _waiting_not_primary = 4;
    public static final String _waiting_not_primary_ = "waiting-not-primary";
    public static final int _new_ned_id = 1491827967;
    public static final String _new_ned_id_ = "new-ned-id";
    public static final int _pending_worker_sockets = 1976840912;
    public static final String _pending_worker_sockets_ = "pending-worker-sockets";
    public static final int _result = 401396173;
    public static final String _result_ = "result";
    public static final int _delete_trigger_expr = 764195688;
    public static final String _delete_trigger_expr_ = "delete-trigger-expr";
    public static final int _delete_action_result_expr = 1989652751;
    public static final String _delete_action_result_expr_ = "delete-action-result-expr";
    public static final int _path = 1002915403;
    public static final String _path_ = "path";
    public static final int _counter_rate_enum_5m = 1;
    public static final String _counter_rate_enum_5m_ = "5m";
    /**
     * _outformat_cli, _outformat_xml, _outformat_native and _outformat_cli_c hold 0, 1, 2 and 4.
     * The cli-c text is also paired with 3 in _deep_cs_cli_c and with the large value in _cli_c,
     * so the same format text maps to three different ints.
     */
    public static final int _outformat_cli = 0;
    public static final String _outformat_cli_ = "cli";
    public static final int _hmac_md5_etm_openssh_com = 1;
    public static final String _hmac_md5_etm_openssh_com_ = "hmac-md5-etm@openssh.com";
    /**
     * _proxy holds a large value and keeps its field name as its text. Pairs like this are simple:
     * matching either the int or the text gives the same single pair.
     */
    public static final int _proxy = 216106266;
    public static final String _proxy_ = "proxy";
    /**
     * The log_entry_level group is all 1, trace 2, debug 3, info 4, warn 5, error 6. Its texts
     * drop the level- prefix that the _level_ group uses, so error here is 6 while level-error is
     * 3 there.
     */
    public static final int _log_entry_level_error = 6;
    public static final String _log_entry_level_error_ = "error";
    public static final int _product_family = 1112031255;
    public static final String _product_family_ = "product-family";
    public static final int _connected_secondary = 482773530;
    public static final String _connected_secondary_ = "connected-secondary";
    public static final int _admin_state = 1519849494;
    public static final String _admin_state_ = "admin-state";
    /**
     * The value 12278661 is much smaller than most large values here. Still, it falls in no small
     * contiguous block, unlike the numbered groups, so treat it like the large values and compare
     * it only for equality.
     */
    public static final int _exception_error_message = 12278661;
    public static final String _exception_error_message_ = "exception-error-message";
    /**
     * The cq_event group runs waiting 0, executing 1, locked 2, completed 3, failed 4 and deleted
     * 5. The cq_item group uses the same texts with different numbers, so completed is 3 here but
     * 0 there.
     */
    public static final int _cq_event_locked = 2;
    public static final String _cq_event_locked_ = "locked";
    /**
     * A plain pair whose text equals its field name with no prefix. It still depends on the hash
     * constants of the surrounding pairs staying distinct from each other for equality checks to
     * succeed.
     */
    public static final int _policy = 1919655803;
    public static final String _policy_ = "policy";
    public static final int _customers = 1809871752;
    public static final String _customers_ = "customers";
    public static final int _start_status = 1667673425;
    public static final String _start_status_ = "start-status";
    public static final int _db_has_children = 727139416;
    public static final String _db_has_children_ = "db-has-children";
    public static final int _py_level_debug = 0;
    public static final String _py_level_debug_ = "level-debug";
    public static final int _value = 864367181;
    public static final String _value_ = "value";
    /**
     * _strict holds 0 and _relaxed holds 1. A third pair, _compliance_template_strict, carries the
     * same text strict with a large value, so strict maps to two ints.
     */
    public static final int _relaxed = 1;
    public static final String _relaxed_ = "relaxed";
    public static final int _settings = 2006029341;
    public static final String _settings_ = "settings";
    /**
     * _no_auth_no_priv is 1, _auth_no_priv is 2 and _auth_priv is 3. No pair in this group holds
     * 0, so a zero from the same source would not match any of these three.
     */
    public static final int _auth_no_priv = 2;
    public static final String _auth_no_priv_ = "auth-no-priv";
    public static final int _last_in_sync = 81582275;
    public static final String _last_in_sync_ = "last-in-sync";
    public static final int _diffie_hellman_group14_sha256 = 4;
    public static final String _diffie_hellman_group14_sha256_ = "diffie-hellman-group14-sha256";
    /**
     * A large-valued pair whose text ends in url. Nothing here checks the format of values stored
     * under this name; the pair carries only the name text and its int.
     */
    public static final int _single_sign_on_url = 1064115864;
    public static final String _single_sign_on_url_ = "single-sign-on-url";
    public static final int _reverse = 1011351090;
    public static final String _reverse_ = "reverse";
    public static final int _snmp = 1480446066;
    public static final String _snmp_ = "snmp";
    public static final int _ned_settings = 1988045776;
    public static final String _ned_settings_ = "ned-settings";
    public static final int _pooled_device = 1275554556;
    public static final String _pooled_device_ = "pooled-device";
    /**
     * Third of the counter-rate positions. Adding a new rate means choosing a new position, and
     * code that stored 2 would have to be checked for whether it meant 15m.
     */
    public static final int _counter_rate_enum_15m = 2;
    public static final String _counter_rate_enum_15m_ = "15m";
    /**
     * The cq_item group is completed 0, deleted 1, failed 2. Because the texts repeat those of
     * cq_event, code converting text to int must know which group it is reading.
     */
    public static final int _cq_item_failed = 2;
    public static final String _cq_item_failed_ = "failed";
    public static final int _channels = 1961956329;
    public static final String _channels_ = "channels";
    public static final int _template_loading_mode = 948655066;
    public static final String _template_loading_mode_ = "template-loading-mode";
    public static final int _active_settings = 1604638607;
    public static final String _active_settings_ = "active-settings";
    /**
     * _ssh_compression_none is 0, _ssh_compression_zlib is 1 and _ssh_compression_zlib_openssh_com
     * is 2. The text none also belongs to _none (2) and _ha_none (0).
     */
    public static final int _ssh_compression_zlib_openssh_com = 2;
    public static final String _ssh_compression_zlib_openssh_com_ = "zlib@openssh.com";
    /**
     * The text is fail, which is a different string from failed. An equals check on one never
     * matches the other, so both spellings must be handled if both can appear.
     */
    public static final int _fail = 0;
    public static final String _fail_ = "fail";
    /**
     * _ncs is the per-name value 100351196 for the text ncs, unlike the namespace hash field,
     * which holds 469622343. The two must not be used in place of each other.
     */
    public static final int _ncs = 100351196;
    public static final String _ncs_ = "ncs";
    public static final int _invoke = 1582460532;
    public static final String _invoke_ = "invoke";
    public static final int _add_result = 1966481269;
    public static final String _add_result_ = "add-result";
    public static final int _version = 1714291735;
    public static final String _version_ = "version";
    /**
     * _out_of_sync is 3 while _device_out_of_sync holds 1890060877, and both carry out-of-sync.
     * Here the field names differ while the texts are equal.
     */
    public static final int _out_of_sync = 3;
    public static final String _out_of_sync_ = "out-of-sync";
    public static final int _message = 1674281495;
    public static final String _message_ = "message";
    public static final int _device_list = 96950231;
    public static final String _device_list_ = "device-list";
    public static final int _remote_name = 734338841;
    public static final String _remote_name_ = "remote-name";
    public static final int _create_action_operation_mode = 317247933;
    public static final String _create_action_operation_mode_ = "create-action-operation-mode";
    /**
     * _badconfig shares 3 with _out_of_sync, _aes128_ctr, _sqlite and others. Its text is one word
     * without a hyphen, unlike most multi-word names in this class.
     */
    public static final int _badconfig = 3;
    public static final String _badconfig_ = "badconfig";
    /**
     * _load_native_merge is 0 and _load_native_replace is 1. The separate _replace pair also uses
     * the text replace but holds 0, so replace maps to 1 in one group and 0 in the other.
     */
    public static final int _load_native_merge = 0;
    public static final String _load_native_merge_ = "merge";
    /**
     * A large-valued pair whose text is the singular option. Singular and plural names are kept as
     * separate pairs throughout this class, as with _variable and _variables.
     */
    public static final int _option = 265226539;
    public static final String _option_ = "option";
    public static final int _disk_size = 1172482712;
    public static final String _disk_size_ = "disk-size";
    public static final int _log_entry_type = 1060973035;
    public static final String _log_entry_type_ = "log-entry-type";
    public static final int _last_changed = 125667375;
    public static final String _last_changed_ = "last-changed";
    public static final int _file_load_error = 957333343;
    public static final String _file_load_error_ = "file-load-error";
    public static final int _inactive_after = 699214830;
    public static final String _inactive_after_ = "inactive-after";
    public static final int _create_action_node = 989921098;
    public static final String _create_action_node_ = "create-action-node";
    /**
     * _jvm_initializing is 1 and _jvm_timeout is 3, while _jvm_running and _jvm_started both hold
     * 2. So within one group the int 2 cannot tell running from started; only the text or field
     * name can.
     */
    public static final int _jvm_timeout = 3;
    public static final String _jvm_timeout_ = "timeout";
    public static final int _diffie_hellman_group18_sha512_ssh_com = 16;
    public static final String _diffie_hellman_group18_sha512_ssh_com_ = "diffie-hellman-group18-sha512@ssh.com";
    public static final int _info = 2062105651;
    public static final String _info_ = "info";
    public static final int _ncs_commit_queue_progress_event = 1184045039;
    public static final String _ncs_commit_queue_progress_event_ = "ncs-commit-queue-progress-event";
    /**
     * _ecdsa_256, _ecdsa_384 and _ecdsa_521 take 3, 4 and 5, the same values as
     * _ecdsa_sha2_nistp256, _nistp384 and _nistp521. The two sets of names line up on the same
     * ints while their texts differ.
     */
    public static final int _ecdsa_384 = 4;
    public static final String _ecdsa_384_ = "ecdsa-384";
    /**
     * The text unknown is shared with _unknown, and both hold 0. So this pair and _unknown cannot
     * be told apart by either int or text, only by field name.
     */
    public static final int _backward_compatible_unknown = 0;
    public static final String _backward_compatible_unknown_ = "unknown";
    /**
     * _log_timeout has the text log and holds 0, and _log_stop has log-stop with 1. The
     * large-valued _log pair also carries log, so log maps to 0 and to 1285913844.
     */
    public static final int _log_timeout = 0;
    public static final String _log_timeout_ = "log";
    public static final int _hmac_sha1_etm_openssh_com = 5;
    public static final String _hmac_sha1_etm_openssh_com_ = "hmac-sha1-etm@openssh.com";
    public static final int _requestor = 373512202;
    public static final String _requestor_ = "requestor";
    public static final int _num_invoked = 1469918071;
    public static final String _num_invoked_ = "num-invoked";
    public static final int _altitude = 1090573534;
    public static final String _altitude_ = "altitude";
    public static final int _host_key = 145594567;
    public static final String _host_key_ = "host-key";
    /**
     * _ha_none is 0, _secondary is 1 and _primary is 2. Code that orders roles by these ints
     * depends on exactly these three values.
     */
    public static final int _primary = 2;
    public static final String _primary_ = "primary";
    /**
     * Field names keep upper-case letters where the text has them, as in A_cdb, S_cdb, O_cdb and
     * UDI. Renaming a field to lower case would not change the text it carries.
     */
    public static final int _A_cdb = 1174510649;
    public static final String _A_cdb_ = "A-cdb";
    public static final int _date = 2125704837;
    public static final String _date_ = "date";
    public static final int _hmac_md5_96_etm_openssh_com = 3;
    public static final String _hmac_md5_96_etm_openssh_com_ = "hmac-md5-96-etm@openssh.com";
    public static final int _historic_changes = 2104019878;
    public static final String _historic_changes_ = "historic-changes";
    /**
     * _call_home is 4 and _notif_call_home is 12, both with the text call-home. They belong to
     * separate groups and must not be compared against each other.
     */
    public static final int _call_home = 4;
    public static final String _call_home_ = "call-home";
    public static final int _db_get_next = 891600531;
    public static final String _db_get_next_ = "db-get-next";
    public static final int _level_trace = 7;
    public static final String _level_trace_ = "level-trace";
    /**
     * The text cq-atomic differs from the text atomic of _atomic, and each has its own large
     * value. Checks for one do not match the other.
     */
    public static final int _cq_atomic = 2084288438;
    public static final String _cq_atomic_ = "cq-atomic";
    public static final int _use_junos_rollback = 636776703;
    public static final String _use_junos_rollback_ = "use-junos-rollback";
    /**
     * First of the MAC block, at 0. hmac-md5 at 0 collides with many other zero-valued constants
     * such as _3des_cbc and _ssh_dss, so a zero is meaningful only within its group.
     */
    public static final int _hmac_md5 = 0;
    public static final String _hmac_md5_ = "hmac-md5";
    public static final int _when_eval = 839402180;
    public static final String _when_eval_ = "when-eval";
    /**
     * _smart_licensing_stopped is 0, _smart_licensing_started is 1 and _smart_licensing_failed is
     * 2. Each text also appears in other groups with other numbers: stopped is 1 in _stopped,
     * started is 2 in _jvm_started.
     */
    public static final int _smart_licensing_stopped = 0;
    public static final String _smart_licensing_stopped_ = "stopped";
    public static final int _group = 1540685982;
    public static final String _group_ = "group";
    public static final int _build_info = 1399166601;
    public static final String _build_info_ = "build-info";
    public static final int _hmac_sha1_96 = 6;
    public static final String _hmac_sha1_96_ = "hmac-sha1-96";
    /**
     * The notif group holds failed 2, xml 4, closed 7, locked 9, same-pass 11, call-home 12,
     * read-only 13 and session-limit-exceeded 14. Its numbers are spread out rather than packed
     * from 0.
     */
    public static final int _notif_locked = 9;
    public static final String _notif_locked_ = "locked";
    public static final int _curve448_sha512 = 17;
    public static final String _curve448_sha512_ = "curve448-sha512";
    public static final int _post_action_status = 1660445665;
    public static final String _post_action_status_ = "post-action-status";
    public static final int _program_code_error = 68650243;
    public static final String _program_code_error_ = "program-code-error";
    public static final int _side_effect_queue = 1447207268;
    public static final String _side_effect_queue_ = "side-effect-queue";
    public static final int _hmac_sha2_512_etm_openssh_com = 11;
    public static final String _hmac_sha2_512_etm_openssh_com_ = "hmac-sha2-512-etm@openssh.com";
    /**
     * A large-valued pair with the text preserve. Pairs like this carry no small group value, so
     * equality on the large int identifies them directly.
     */
    public static final int _preserve = 1835312665;
    public static final String _preserve_ = "preserve";
    /**
     * _down holds 1 while _up holds 1984149991, so these two texts, which read as opposites, do
     * not sit on neighbouring ints. A comparison such as state > _down tells nothing about up.
     */
    public static final int _down = 1;
    public static final String _down_ = "down";
    public static final int _smart_agent = 465786668;
    public static final String _smart_agent_ = "smart-agent";
    public static final int _security_level = 1213810090;
    public static final String _security_level_ = "security-level";
    public static final int _partial_sync_to = 481056902;
    public static final String _partial_sync_to_ = "partial-sync-to";
    /**
     * The text timeout is also used by _jvm_timeout (3), _cq_add_lock_timeout (0), _wait_timeout
     * (1), _wait_cq_timeout (1) and _commit_cq_timeout (2), as well as by this large-valued pair.
     */
    public static final int _timeout = 614210192;
    public static final String _timeout_ = "timeout";
    public static final int _close = 1912083739;
    public static final String _close_ = "close";
    /**
     * The field name says to_file, but the text is just file. The text file is also carried by the
     * large-valued _file. _to_external, with external, holds 2.
     */
    public static final int _to_file = 1;
    public static final String _to_file_ = "file";
    public static final int _last_event = 1147740485;
    public static final String _last_event_ = "last-event";
    public static final int _xpath_eval = 1485635561;
    public static final String _xpath_eval_ = "xpath-eval";
    /**
     * The text is error, the same as the large-valued _error and _log_entry_level_error (6). This
     * pair's 5 also equals _internal and _locked_not_primary.
     */
    public static final int _sync_error = 5;
    public static final String _sync_error_ = "error";
    public static final int _oper_state_error_tag = 1538093151;
    public static final String _oper_state_error_tag_ = "oper-state-error-tag";
    public static final int _received_time = 1032998934;
    public static final String _received_time_ = "received-time";
    public static final int _min_version = 2085994408;
    public static final String _min_version_ = "min-version";
    public static final int _connect = 932852035;
    public static final String _connect_ = "connect";
    public static final int _member = 387693123;
    public static final String _member_ = "member";
    /**
     * The host-key block holds ssh-dss 0, ssh-rsa 1, ssh-ed25519 2, ecdsa-sha2-nistp256 3,
     * ecdsa-sha2-nistp384 4, ecdsa-sha2-nistp521 5, ssh-ed448 6, rsa-sha2-256 7 and rsa-sha2-512
     * 8.
     */
    public static final int _ssh_dss = 0;
    public static final String _ssh_dss_ = "ssh-dss";
    /**
     * _cq_add_lock_timeout is 0 and _cq_add_lock_failed is 1. Both texts, timeout and failed,
     * occur in several other groups with other ints.
     */
    public static final int _cq_add_lock_timeout = 0;
    public static final String _cq_add_lock_timeout_ = "timeout";
    public static final int _package_meta_data_error = 1919537847;
    public static final String _package_meta_data_error_ = "package-meta-data-error";
    public static final int _log_stop = 1;
    public static final String _log_stop_ = "log-stop";
    /**
     * The value 10387472 is one of the smaller large values. Like the others it has no arithmetic
     * meaning here, so compare it only for equality.
     */
    public static final int _port = 10387472;
    public static final String _port_ = "port";
    public static final int _node_id = 98319925;
    public static final String _node_id_ = "node-id";
    public static final int _revision = 1794066410;
    public static final String _revision_ = "revision";
    /**
     * _error_standard is 0, _error_verbose is 1 and _error_trace is 2. verbose and trace are also
     * texts of large-valued pairs.
     */
    public static final int _error_standard = 0;
    public static final String _error_standard_ = "standard";
    public static final int _suppress_modified_paths = 1778727391;
    public static final String _suppress_modified_paths_ = "suppress-modified-paths";
    public static final int _infinity = 1378257424;
    public static final String _infinity_ = "infinity";
    public static final int _stdout_capture = 300229434;
    public static final String _stdout_capture_ = "stdout-capture";
    /**
     * The wait_cq group is completed 0, timeout 1, failed 2, deleted 3. The commit_cq group orders
     * the same texts differently: async 0, completed 1, timeout 2, deleted 3, failed 4. So only
     * deleted shares an int, 3, across the two groups.
     */
    public static final int _wait_cq_deleted = 3;
    public static final String _wait_cq_deleted_ = "deleted";
    /**
     * The spm status values are passed 0, jeopardized 1, violated 2 and successful 3. _spm_running
     * (0) and _spm_failed (1) form their own group, which reuses 0 and 1.
     */
    public static final int _spm_successful = 3;
    public static final String _spm_successful_ = "successful";
    public static final int _db_create = 1285918333;
    public static final String _db_create_ = "db-create";
    /**
     * The smp group holds all 0, without-affected-services 1 and without-instance-data 2. The spm
     * group, whose prefix differs by one letter, is separate.
     */
    public static final int _smp_without_instance_data = 2;
    public static final String _smp_without_instance_data_ = "without-instance-data";
    /**
     * The py_self_assign group is alarm 0, log 1, off 2. The text off differs from level-off,
     * which _level_off and _py_level_off carry.
     */
    public static final int _py_self_assign_alarm = 0;
    public static final String _py_self_assign_alarm_ = "alarm";
    /**
     * The module group is supported 0, unsupported 1, not-loaded 2, unknown 3. The standalone
     * _unsupported holds 4, so unsupported maps to 1 or 4 depending on the group.
     */
    public static final int _module_unsupported = 1;
    public static final String _module_unsupported_ = "unsupported";
    /**
     * The field keeps the prefix choice_ in its text, choice-unlock-id. Other choice pairs, such
     * as _choice_sync_check and _choice_lsa, do the same.
     */
    public static final int _choice_unlock_id = 21514334;
    public static final String _choice_unlock_id_ = "choice-unlock-id";
    public static final int _delete_action_operation_mode = 1383361164;
    public static final String _delete_action_operation_mode_ = "delete-action-operation-mode";
    public static final int _init = 1017930313;
    public static final String _init_ = "init";
    public static final int _mac = 474706838;
    public static final String _mac_ = "mac";
    public static final int _old_ned_id = 1005619976;
    public static final String _old_ned_id_ = "old-ned-id";
    /**
     * Third of the smart-licensing group. Its text failed is shared with about a dozen other
     * pairs, each with its own int.
     */
    public static final int _smart_licensing_failed = 2;
    public static final String _smart_licensing_failed_ = "failed";
    public static final int _developer = 1013047504;
    public static final String _developer_ = "developer";
    public static final int _node = 2084421367;
    public static final String _node_ = "node";
    public static final int _user = 1529217067;
    public static final String _user_ = "user";
    public static final int _event_time = 1896809242;
    public static final String _event_time_ = "event-time";
    public static final int _ned_keep_alive = 677877426;
    public static final String _ned_keep_alive_ = "ned-keep-alive";
    public static final int _fetch_ssh_host_keys = 1453211712;
    public static final String _fetch_ssh_host_keys_ = "fetch-ssh-host-keys";
    /**
     * A large-valued pair for the word transaction. The related _transaction_running and
     * _transaction_ds_running carry running, not a transaction text.
     */
    public static final int _transaction = 343661117;
    public static final String _transaction_ = "transaction";
    public static final int _diffie_hellman_group18_sha512 = 15;
    public static final String _diffie_hellman_group18_sha512_ = "diffie-hellman-group18-sha512";
    public static final int _queue_item = 1872384595;
    public static final String _queue_item_ = "queue-item";
    public static final int _reconnect_interval = 2077317331;
    public static final String _reconnect_interval_ = "reconnect-interval";
    public static final int _completed = 1178809470;
    public static final String _completed_ = "completed";
    /**
     * _plan_action_failed is 3 and _plan_failed is 2, both with the text failed. Two groups with
     * similar prefixes still use different numbers for the same text.
     */
    public static final int _plan_action_failed = 3;
    public static final String _plan_action_failed_ = "failed";
    public static final int _device_group = 569107274;
    public static final String _device_group_ = "device-group";
    public static final int _mk_filter_skip = 451000825;
    public static final String _mk_filter_skip_ = "mk-filter-skip";
    /**
     * The cq_event group starts here at 0. The standalone _waiting also holds 0 with the same
     * text, so these two pairs agree on both int and text.
     */
    public static final int _cq_event_waiting = 0;
    public static final String _cq_event_waiting_ = "waiting";
    /**
     * UDI keeps its capitals in the field name and in the text. Any case-folding lookup would
     * confuse it with other names only if a lower-case udi pair existed, and none is declared
     * here.
     */
    public static final int _UDI = 378390628;
    public static final String _UDI_ = "UDI";
    public static final int _jndi_address = 2022235374;
    public static final String _jndi_address_ = "jndi-address";
    public static final int _device_name = 221570148;
    public static final String _device_name_ = "device-name";
    public static final int _python = 1356742001;
    public static final String _python_ = "python";
    public static final int _address_choice = 901925801;
    public static final String _address_choice_ = "address-choice";
    /**
     * The text is ned, shared with the large-valued _ned. The 6 here also matches _disconnected,
     * _ssh_ed448 and _aes192_ctr, so it must be compared only within its own group.
     */
    public static final int _transmode_ned = 6;
    public static final String _transmode_ned_ = "ned";
    public static final int _what_id = 1676153508;
    public static final String _what_id_ = "what-id";
    /**
     * _waiting is 0, _executing is 1, _blocked is 3, _waiting_not_primary is 4,
     * _locked_not_primary is 5 and _blocked_not_primary is 6. The not-primary values sit three
     * above their plain waiting, locked and blocked counterparts only when locked is taken as 2.
     */
    public static final int _waiting = 0;
    public static final String _waiting_ = "waiting";
    public static final int _latitude = 1174694019;
    public static final String _latitude_ = "latitude";
    public static final int _remote_file = 572096356;
    public static final String _remote_file_ = "remote-file";
    public static final int _verbosity = 680524267;
    public static final String _verbosity_ = "verbosity";
    public static final int _number_of_devices = 1073656812;
    public static final String _number_of_devices_ = "number-of-devices";
    /**
     * _reject_unknown is 0 and _reject_mismatch is 1. _reject and _accept also hold 0 and 1, so
     * reject-unknown and reject share a number but not a text.
     */
    public static final int _reject_unknown = 0;
    public static final String _reject_unknown_ = "reject-unknown";
    public static final int _global_lock_wait_time = 691479531;
    public static final String _global_lock_wait_time_ = "global-lock-wait-time";
    public static final int _S_cdb = 1983800607;
    public static final String _S_cdb_ = "S-cdb";
    /**
     * _lock_reset_candidate is 1, _lock_candidate is 2 and _config_locked is 3. Their texts
     * differ, so a text lookup is unambiguous even though the ints are common.
     */
    public static final int _lock_reset_candidate = 1;
    public static final String _lock_reset_candidate_ = "lock-reset-candidate";
    public static final int _lsa_service = 378697498;
    public static final String _lsa_service_ = "lsa-service";
    public static final int _delete_path = 863043203;
    public static final String _delete_path_ = "delete-path";
    /**
     * _py_level_off is 5 while _level_off is 6. The two texts are the same, level-off, so
     * converting the text back needs to know the group.
     */
    public static final int _py_level_off = 5;
    public static final String _py_level_off_ = "level-off";
    public static final int _admin_state_description = 1959437050;
    public static final String _admin_state_description_ = "admin-state-description";
    public static final int _ttl_multiplier = 891770507;
    public static final String _ttl_multiplier_ = "ttl-multiplier";
    public static final int _utilize_replay = 1926401590;
    public static final String _utilize_replay_ = "utilize-replay";
    public static final int _back_track = 329834245;
    public static final String _back_track_ = "back-track";
    public static final int _select_devices = 590328332;
    public static final String _select_devices_ = "select-devices";
    public static final int _unknown = 0;
    public static final String _unknown_ = "unknown";
    /**
     * _false holds the int 0 and its text is the word false. It is a String, not a Java boolean,
     * so it must be compared with equals rather than used as a condition.
     */
    public static final int _false = 0;
    public static final String _false_ = "false";
    public static final int _connect_rate = 2073158614;
    public static final String _connect_rate_ = "connect-rate";
    public static final int _what = 1988393839;
    public static final String _what_ = "what";
    /**
     * _disconnected holds 6, but no other pair in this class whose text reads as a connection
     * state uses a value next to it. So this int cannot be ordered against _connecting (1) or
     * _not_connected (0).
     */
    public static final int _disconnected = 6;
    public static final String _disconnected_ = "disconnected";
    /**
     * _wait_cq_timeout and _wait_timeout both hold 1 with the text timeout, so these two pairs are
     * indistinguishable by value or text.
     */
    public static final int _wait_cq_timeout = 1;
    public static final String _wait_cq_timeout_ = "timeout";
    public static final int _compliance_template_strict = 1546810210;
    public static final String _compliance_template_strict_ = "strict";
    public static final int _community = 81681536;
    public static final String _community_ = "community";
    public static final int _clear_time = 85587114;
    public static final String _clear_time_ = "clear-time";
    public static final int _service_commit_queue_event = 2068371260;
    public static final String _service_commit_queue_event_ = "service-commit-queue-event";
    public static final int _java_options = 440242577;
    public static final String _java_options_ = "java-options";
    public static final int _plan = 1376181074;
    public static final String _plan_ = "plan";
    public static final int _enable_failover = 2006392029;
    public static final String _enable_failover_ = "enable-failover";
    public static final int _nominal_role = 948745231;
    public static final String _nominal_role_ = "nominal-role";
    public static final int _item_waiting = 1533499552;
    public static final String _item_waiting_ = "item-waiting";
    /**
     * The commit_cq group starts here with async at 0. The large-valued _async carries the same
     * text, so async maps to both 0 and 1368962940.
     */
    public static final int _commit_cq_async = 0;
    public static final String _commit_cq_async_ = "async";
    public static final int _title = 110890495;
    public static final String _title_ = "title";
    public static final int _auth = 2093501109;
    public static final String _auth_ = "auth";
    public static final int _spm_violated = 2;
    public static final String _spm_violated_ = "violated";
    public static final int _item_executing = 363253231;
    public static final String _item_executing_ = "item-executing";
    public static final int _lsa_node = 919917514;
    public static final String _lsa_node_ = "lsa-node";
    /**
     * Paired in value and text with _wait_cq_timeout. Changing one without the other would make
     * them disagree, which code treating them as equal would not notice.
     */
    public static final int _wait_timeout = 1;
    public static final String _wait_timeout_ = "timeout";
    /**
     * _arcfour, _arcfour128 and _arcfour256 take 29, 30 and 31. They follow _twofish_cbc at 28 and
     * come before _chacha20_poly1305_openssh_com at 32.
     */
    public static final int _arcfour = 29;
    public static final String _arcfour_ = "arcfour";
    public static final int _create_trigger_expr = 833978595;
    public static final String _create_trigger_expr_ = "create-trigger-expr";
    public static final int _idea_cbc = 14;
    public static final String _idea_cbc_ = "idea-cbc";
    public static final int _executing = 1;
    public static final String _executing_ = "executing";
    /**
     * The text dev is short but distinct from dev-support and developer, which have their own
     * pairs. A prefix match on dev would hit all three.
     */
    public static final int _dev = 79480080;
    public static final String _dev_ = "dev";
    public static final int _cast128_cbc = 12;
    public static final String _cast128_cbc_ = "cast128-cbc";
    public static final int _profile = 1538168517;
    public static final String _profile_ = "profile";
    public static final int _burst = 1259488663;
    public static final String _burst_ = "burst";
    public static final int _notification = 232240424;
    public static final String _notification_ = "notification";
    public static final int _create_action_sync = 1396674287;
    public static final String _create_action_sync_ = "create-action-sync";
    public static final int _public_key = 1183424524;
    public static final String _public_key_ = "public-key";
    /**
     * The plan-progress values are not-reached 0, reached 1, create-reached 1, delete-reached 2,
     * create-init 4 and delete-init 5. reached and create-reached share 1.
     */
    public static final int _delete_reached = 2;
    public static final String _delete_reached_ = "delete-reached";
    public static final int _qitem = 1976842666;
    public static final String _qitem_ = "qitem";
    /**
     * A large-valued pair for cdb. The capitalised A_cdb, S_cdb and O_cdb pairs are separate names
     * with their own values.
     */
    public static final int _cdb = 998164659;
    public static final String _cdb_ = "cdb";
    public static final int _log_entry = 1675303342;
    public static final String _log_entry_ = "log-entry";
    public static final int _ncs_max_version = 1107370232;
    public static final String _ncs_max_version_ = "ncs-max-version";
    public static final int _stored = 1872081870;
    public static final String _stored_ = "stored";
    public static final int _class_names = 1944214297;
    public static final String _class_names_ = "class-names";
    /**
     * The value 467065 is small for a hash-style constant but still not in any numbered group.
     * Comparisons against it need no special handling.
     */
    public static final int _device_template = 467065;
    public static final String _device_template_ = "device-template";
    public static final int _affected_service = 1594747689;
    public static final String _affected_service_ = "affected-service";
    public static final int _community_name = 223080438;
    public static final String _community_name_ = "community-name";
    /**
     * Shares 3 with _wait_cq_deleted. Both carry deleted, so these two pairs agree on both int and
     * text.
     */
    public static final int _commit_cq_deleted = 3;
    public static final String _commit_cq_deleted_ = "deleted";
    public static final int _choice_sync_check = 2088008581;
    public static final String _choice_sync_check_ = "choice-sync-check";
    /**
     * Third entry of the host-key block. Its 2 also belongs to _aes128_cbc and _hmac_md5_96, so an
     * int from a mixed source cannot be attributed to the host-key block alone.
     */
    public static final int _ssh_ed25519 = 2;
    public static final String _ssh_ed25519_ = "ssh-ed25519";
    public static final int _entitlement = 1163688895;
    public static final String _entitlement_ = "entitlement";
    public static final int _capability_input = 179681228;
    public static final String _capability_input_ = "capability-input";
    public static final int _netconf = 1625535416;
    public static final String _netconf_ = "netconf";
    public static final int _cq_tag = 190459400;
    public static final String _cq_tag_ = "cq-tag";
    public static final int _seconds = 1442107370;
    public static final String _seconds_ = "seconds";
    /**
     * The cq_item group starts here with completed at 0. _wait_cq_completed also holds 0 with the
     * same text, so those two pairs coincide.
     */
    public static final int _cq_item_completed = 0;
    public static final String _cq_item_completed_ = "completed";
    public static final int _zombies = 973440517;
    public static final String _zombies_ = "zombies";
    public static final int _sha1 = 468845666;
    public static final String _sha1_ = "sha1";
    public static final int _variable = 488361488;
    public static final String _variable_ = "variable";
    /**
     * _locked is 1, but _adm_locked is 0, _cq_event_locked and _qi_locked are 2, _sync_locked is 1
     * and _notif_locked is 9. All carry the text locked.
     */
    public static final int _locked = 1;
    public static final String _locked_ = "locked";
    public static final int _arcfour256 = 31;
    public static final String _arcfour256_ = "arcfour256";
    /**
     * _replace holds 0 while _load_native_replace holds 1. Both carry replace, so the group
     * decides which int the text stands for.
     */
    public static final int _replace = 0;
    public static final String _replace_ = "replace";
    public static final int _serpent128_cbc = 16;
    public static final String _serpent128_cbc_ = "serpent128-cbc";
    /**
     * _threading is 0 and _multiprocessing is 1. These two pairs form a two-value group with no
     * shared text elsewhere in this class.
     */
    public static final int _multiprocessing = 1;
    public static final String _multiprocessing_ = "multiprocessing";
    /**
     * The text create-monitor is paired with delete-monitor in _delete_monitor. Each has its own
     * large value rather than neighbouring ints.
     */
    public static final int _create_monitor = 1956408459;
    public static final String _create_monitor_ = "create-monitor";
    public static final int _deinstall = 390089356;
    public static final String _deinstall_ = "deinstall";
    public static final int _usage = 1333989540;
    public static final String _usage_ = "usage";
    public static final int _py_self_assign_off = 2;
    public static final String _py_self_assign_off_ = "off";
    public static final int _subtree = 1774136622;
    public static final String _subtree_ = "subtree";
    public static final int _ncs_min_version = 1692134628;
    public static final String _ncs_min_version_ = "ncs-min-version";
    public static final int _file = 867066344;
    public static final String _file_ = "file";
    /**
     * The plan_state group is created 0, modified 1, deleted 2. The large-valued _created and
     * _modified carry the same texts with other ints.
     */
    public static final int _plan_state_modified = 1;
    public static final String _plan_state_modified_ = "modified";
    public static final int _trans_stop = 1339501476;
    public static final String _trans_stop_ = "trans-stop";
    public static final int _feature = 2072953574;
    public static final String _feature_ = "feature";
    public static final int _total_xpath_eval_time = 2092668726;
    public static final String _total_xpath_eval_time_ = "total-xpath-eval-time";
    public static final int _and_reload = 1280757513;
    public static final String _and_reload_ = "and-reload";
    public static final int _replace_existing = 1991840637;
    public static final String _replace_existing_ = "replace-existing";
    /**
     * Same value, 4, as _ecdsa_384. Code mapping host-key names to ints yields 4 for both
     * ecdsa-sha2-nistp384 and ecdsa-384.
     */
    public static final int _ecdsa_sha2_nistp384 = 4;
    public static final String _ecdsa_sha2_nistp384_ = "ecdsa-sha2-nistp384";
    /**
     * _running_only holds 4, _startup 3, _private_candidate 5 and _candidate_startup 7. Nothing in
     * this class ties these into one ordered group, so no order should be read from them.
     */
    public static final int _running_only = 4;
    public static final String _running_only_ = "running-only";
    public static final int _properties = 1953873399;
    public static final String _properties_ = "properties";
    public static final int _shallow = 848144988;
    public static final String _shallow_ = "shallow";
    /**
     * _hostkey_failed holds 0 for the text failed. Among the failed pairs, 0 appears only here and
     * in _cq_add_lock_failed, which holds 1, so the two do not coincide.
     */
    public static final int _hostkey_failed = 0;
    public static final String _hostkey_failed_ = "failed";
    public static final int _mib_group = 107962760;
    public static final String _mib_group_ = "mib-group";
    public static final int _remote_user = 2018062483;
    public static final String _remote_user_ = "remote-user";
    public static final int _minutes = 1222309332;
    public static final String _minutes_ = "minutes";
    public static final int _passphrase = 1150200592;
    public static final String _passphrase_ = "passphrase";
    /**
     * _phase1 is 0 and _phase2 is 1, so the digit in the text is one more than the int. Using the
     * digit as the value would give 1 and 2 instead.
     */
    public static final int _phase1 = 0;
    public static final String _phase1_ = "phase1";
    public static final int _host_key_verification = 1766459620;
    public static final String _host_key_verification_ = "host-key-verification";
    public static final int _smart_licensing_started = 1;
    public static final String _smart_licensing_started_ = "started";
    public static final int _select_services = 1766110589;
    public static final String _select_services_ = "select-services";
    public static final int _reverse_chgset = 1081890469;
    public static final String _reverse_chgset_ = "reverse-chgset";
    /**
     * Opens the plan_state group at 0. Its neighbours _plan_state_modified (1) and
     * _plan_state_deleted (2) complete it.
     */
    public static final int _plan_state_created = 0;
    public static final String _plan_state_created_ = "created";
    public static final int _connect_time = 1394597716;
    public static final String _connect_time_ = "connect-time";
    public static final int _connect_failed = 961444970;
    public static final String _connect_failed_ = "connect-failed";
    /**
     * Middle value of the smp group. Its text is long and hyphenated, so any text comparison must
     * match it exactly, including each hyphen.
     */
    public static final int _smp_without_affected_services = 1;
    public static final String _smp_without_affected_services_ = "without-affected-services";
    public static final int _sanity_checks = 1226163508;
    public static final String _sanity_checks_ = "sanity-checks";
    public static final int _installable = 615822862;
    public static final String _installable_ = "installable";
    /**
     * A large-valued pair for modification. The related _modified and _device_modified texts are
     * different words with their own values.
     */
    public static final int _modification = 953622527;
    public static final String _modification_ = "modification";
    public static final int _operation_mode = 53338359;
    public static final String _operation_mode_ = "operation-mode";
    public static final int _suppress_positive_result = 882831018;
    public static final String _suppress_positive_result_ = "suppress-positive-result";
    public static final int _disable = 330763859;
    public static final String _disable_ = "disable";
    public static final int _pre_conditions = 877771028;
    public static final String _pre_conditions_ = "pre-conditions";
    public static final int _snmp_notification_address = 350852294;
    public static final String _snmp_notification_address_ = "snmp-notification-address";
    public static final int _service_list = 1799855391;
    public static final String _service_list_ = "service-list";
    public static final int _error_message = 174234492;
    public static final String _error_message_ = "error-message";
    public static final int _ned_id_list = 1547406126;
    public static final String _ned_id_list_ = "ned-id-list";
    /**
     * The text AEAD_AES_256_GCM is carried by _ssh_cipher_aead_aes_256_gcm at 34 and by
     * _ssh_mac_aead_aes_256_gcm at 17. The same text means a cipher or a MAC entry depending on
     * the group.
     */
    public static final int _ssh_cipher_aead_aes_256_gcm = 34;
    public static final String _ssh_cipher_aead_aes_256_gcm_ = "AEAD_AES_256_GCM";
    public static final int _source = 1141829056;
    public static final String _source_ = "source";
    public static final int _serpent192_ctr = 19;
    public static final String _serpent192_ctr_ = "serpent192-ctr";
    public static final int _plan_notifications = 385568068;
    public static final String _plan_notifications_ = "plan-notifications";
    public static final int _wait_for_lock_choice = 2140700671;
    public static final String _wait_for_lock_choice_ = "wait-for-lock-choice";
    public static final int _template_name = 448823355;
    public static final String _template_name_ = "template-name";
    public static final int _override_southbound_locked = 497416073;
    public static final String _override_southbound_locked_ = "override-southbound-locked";
    public static final int _callback = 1043525057;
    public static final String _callback_ = "callback";
    public static final int _worker_sockets = 495793851;
    public static final String _worker_sockets_ = "worker-sockets";
    public static final int _java_executable = 23648548;
    public static final String _java_executable_ = "java-executable";
    public static final int _ha_node = 951862701;
    public static final String _ha_node_ = "ha-node";
    public static final int _ne_type = 1999481166;
    public static final String _ne_type_ = "ne-type";
    /**
     * _level_error and _py_level_error share both the int 3 and the text level-error. Their
     * siblings level-info and level-debug differ between the two groups, so this pair is the
     * exception, not the rule.
     */
    public static final int _level_error = 3;
    public static final String _level_error_ = "level-error";
    public static final int _py_level_warning = 2;
    public static final String _py_level_warning_ = "level-warning";
    /**
     * Opens the compression group at 0. Its text none is also the text of _none (2) and _ha_none
     * (0), which belong to other groups.
     */
    public static final int _ssh_compression_none = 0;
    public static final String _ssh_compression_none_ = "none";
    public static final int _packages = 311984355;
    public static final String _packages_ = "packages";
    /**
     * The deep_cs group is cli 0, xml 1, boolean 2, cli-c 3. The standalone _boolean holds 3, so
     * boolean maps to 2 here and 3 there.
     */
    public static final int _deep_cs_cli = 0;
    public static final String _deep_cs_cli_ = "cli";
    public static final int _cq_sentinel = 1427609621;
    public static final String _cq_sentinel_ = "cq-sentinel";
    /**
     * _fun_all is 0 and _fun_any is 1. The texts all and any are also carried by large-valued
     * pairs and by _smp_all and _spm_what_all.
     */
    public static final int _fun_any = 1;
    public static final String _fun_any_ = "any";
    public static final int _wait_for_lock = 1792274152;
    public static final String _wait_for_lock_ = "wait-for-lock";
    public static final int _restconf_total = 1382361453;
    public static final String _restconf_total_ = "restconf-total";
    public static final int _invoked = 1123626072;
    public static final String _invoked_ = "invoked";
    public static final int _db_get_elem = 1711497365;
    public static final String _db_get_elem_ = "db-get-elem";
    public static final int _cq_remote = 1985427522;
    public static final String _cq_remote_ = "cq-remote";
    public static final int _assigned_role = 88689011;
    public static final String _assigned_role_ = "assigned-role";
    public static final int _last_connected = 1323805267;
    public static final String _last_connected_ = "last-connected";
    public static final int _cq_event_executing = 1;
    public static final String _cq_event_executing_ = "executing";
    /**
     * Paired with _violations (1). The texts differ in more than a prefix, no-violation versus
     * violations, so neither can be derived from the other.
     */
    public static final int _no_violation = 0;
    public static final String _no_violation_ = "no-violation";
    public static final int _received_notifications = 142146125;
    public static final String _received_notifications_ = "received-notifications";
    public static final int _to = 809436769;
    public static final String _to_ = "to";
    /**
     * _py_class_running and _py_class_started both hold 0, and _py_class_failed and
     * _py_class_finished both hold 1. Within this group an int alone does not pick one text.
     */
    public static final int _py_class_failed = 1;
    public static final String _py_class_failed_ = "failed";
    public static final int _db_list_move = 882715440;
    public static final String _db_list_move_ = "db-list-move";
    public static final int _result_choice = 2074474177;
    public static final String _result_choice_ = "result-choice";
    public static final int _ned_id = 1774190712;
    public static final String _ned_id_ = "ned-id";
    /**
     * Shares 0 and the text completed with _cq_item_completed. _commit_cq_completed and
     * _cq_event_completed carry the same text with 1 and 3.
     */
    public static final int _wait_cq_completed = 0;
    public static final String _wait_cq_completed_ = "completed";
    public static final int _current_out_of_sync = 896542279;
    public static final String _current_out_of_sync_ = "current-out-of-sync";
    public static final int _and_add = 636216529;
    public static final String _and_add_ = "and-add";
    /**
     * Opens the reached group at 0. _reached (1) and _create_reached (1) follow, and
     * _delete_reached (2) shares 2 with many other pairs.
     */
    public static final int _not_reached = 0;
    public static final String _not_reached_ = "not-reached";
    public static final int _add_capability = 46458986;
    public static final String _add_capability_ = "add-capability";
    public static final int _ncs_revision = 914507662;
    public static final String _ncs_revision_ = "ncs-revision";
    public static final int _trans_start = 1551640574;
    public static final String _trans_start_ = "trans-start";
    public static final int _diffie_hellman_group15_sha512 = 9;
    public static final String _diffie_hellman_group15_sha512_ = "diffie-hellman-group15-sha512";
    public static final int _hmac_ripemd160 = 12;
    public static final String _hmac_ripemd160_ = "hmac-ripemd160";
    /**
     * _not_available is 4, the same as _unsupported. Both stand apart from the module group, where
     * unsupported is 1.
     */
    public static final int _not_available = 4;
    public static final String _not_available_ = "not-available";
    public static final int _check_result = 1686491871;
    public static final String _check_result_ = "check-result";
    public static final int _report_multiple_errors = 1310961286;
    public static final String _report_multiple_errors_ = "report-multiple-errors";
    /**
     * _sqlite holds 3, a small value, while most neighbours hold large values. It collides with
     * _badconfig, _out_of_sync and others.
     */
    public static final int _sqlite = 3;
    public static final String _sqlite_ = "sqlite";
    public static final int _no_revision_drop = 355519481;
    public static final String _no_revision_drop_ = "no-revision-drop";
    /**
     * First of the cipher block at 0. Because a Java identifier cannot start with a digit, the
     * field name puts an underscore before 3des, and the text does not include it.
     */
    public static final int _3des_cbc = 0;
    public static final String _3des_cbc_ = "3des-cbc";
    /**
     * _disabled and _oper_disabled both hold 1 with the text disabled. _oper_enabled (0) and
     * _oper_unknown (2) complete the oper group.
     */
    public static final int _disabled = 1;
    public static final String _disabled_ = "disabled";
    public static final int _total_transform_time = 2001801399;
    public static final String _total_transform_time_ = "total-transform-time";
    public static final int _register = 2075809351;
    public static final String _register_ = "register";
    public static final int _side_effect_id = 1936119466;
    public static final String _side_effect_id_ = "side-effect-id";
    public static final int _libconfd = 1443792100;
    public static final String _libconfd_ = "libconfd";
    public static final int _snmp_notification_receiver = 678381233;
    public static final String _snmp_notification_receiver_ = "snmp-notification-receiver";
    public static final int _error_info = 1461021182;
    public static final String _error_info_ = "error-info";
    public static final int _is_atomic = 2081247712;
    public static final String _is_atomic_ = "is-atomic";
    /**
     * Second value of the load-native group. The text replace alone does not say whether 1 or 0 is
     * meant.
     */
    public static final int _load_native_replace = 1;
    public static final String _load_native_replace_ = "replace";
    public static final int _python_uninitialized = 221126928;
    public static final String _python_uninitialized_ = "python-uninitialized";
    public static final int _remote_queue_item = 2029644867;
    public static final String _remote_queue_item_ = "remote-queue-item";
    public static final int _redeploy = 1877269125;
    public static final String _redeploy_ = "redeploy";
    /**
     * Opens the error-option group at 0. Together with _rollback_on_error and _stop_on_error, the
     * three texts share the suffix on-error.
     */
    public static final int _continue_on_error = 0;
    public static final String _continue_on_error_ = "continue-on-error";
    public static final int _module = 241869139;
    public static final String _module_ = "module";
    public static final int _cipher = 1948754322;
    public static final String _cipher_ = "cipher";
    public static final int _delete_config = 1679632292;
    public static final String _delete_config_ = "delete-config";
    public static final int _trace = 1896625767;
    public static final String _trace_ = "trace";
    /**
     * The text counter-rate names the group whose values are the counter_rate_enum pairs, 0 to 2.
     * This pair itself holds a large value.
     */
    public static final int _counter_rate = 1993246483;
    public static final String _counter_rate_ = "counter-rate";
    public static final int _scheduling = 312510671;
    public static final String _scheduling_ = "scheduling";
    public static final int _automatic_purge = 557882556;
    public static final String _automatic_purge_ = "automatic-purge";
    public static final int _arch = 1286167197;
    public static final String _arch_ = "arch";
    public static final int _self_assign_warning = 1842520029;
    public static final String _self_assign_warning_ = "self-assign-warning";
    public static final int _service_filter = 232295297;
    public static final String _service_filter_ = "service-filter";
    public static final int _cli_open = 1198065822;
    public static final String _cli_open_ = "cli-open";
    public static final int _delete_action_async = 455758299;
    public static final String _delete_action_async_ = "delete-action-async";
    /**
     * The value 21925559 is among the smaller large values. Like the others it carries no order,
     * only identity.
     */
    public static final int _tag = 21925559;
    public static final String _tag_ = "tag";
    public static final int _always_call = 88301088;
    public static final String _always_call_ = "always-call";
    public static final int _no_overwrite = 2064525500;
    public static final String _no_overwrite_ = "no-overwrite";
    public static final int _prune = 1700117856;
    public static final String _prune_ = "prune";
    public static final int _hmac_sha1 = 4;
    public static final String _hmac_sha1_ = "hmac-sha1";
    public static final int _rank = 1968605785;
    public static final String _rank_ = "rank";
    public static final int _from_date_time = 1543793136;
    public static final String _from_date_time_ = "from-date-time";
    public static final int _use_lsa = 526283796;
    public static final String _use_lsa_ = "use-lsa";
    public static final int _erlang = 934421712;
    public static final String _erlang_ = "erlang";
    public static final int _id = 1279252765;
    public static final String _id_ = "id";
    public static final int _max_sessions = 1968323212;
    public static final String _max_sessions_ = "max-sessions";
    public static final int _trigger_expr = 1295597193;
    public static final String _trigger_expr_ = "trigger-expr";
    public static final int _algorithm = 498368323;
    public static final String _algorithm_ = "algorithm";
    public static final int _twofish_cbc = 28;
    public static final String _twofish_cbc_ = "twofish-cbc";
    /**
     * _qi_locked holds 2 with the text locked, as does _cq_event_locked. These two coincide in
     * value and text.
     */
    public static final int _qi_locked = 2;
    public static final String _qi_locked_ = "locked";
    public static final int _notification_name = 1826218130;
    public static final String _notification_name_ = "notification-name";
    public static final int _candidate_startup = 7;
    public static final String _candidate_startup_ = "candidate-startup";
    /**
     * _op_create is 0 and _op_delete is 1. The large-valued _create and _delete carry the same
     * texts with other ints.
     */
    public static final int _op_delete = 1;
    public static final String _op_delete_ = "delete";
    public static final int _local_file = 1144661573;
    public static final String _local_file_ = "local-file";
    public static final int _delete_force_commit = 1248239831;
    public static final String _delete_force_commit_ = "delete-force-commit";
    public static final int _what_auth = 638648030;
    public static final String _what_auth_ = "what-auth";
    public static final int _java_logging = 241374958;
    public static final String _java_logging_ = "java-logging";
    /**
     * Within commit_cq, completed is 1, not 0 as in wait_cq. Code moving a value between the two
     * groups must convert by text, not by number.
     */
    public static final int _commit_cq_completed = 1;
    public static final String _commit_cq_completed_ = "completed";
    public static final int _any_state = 1142446864;
    public static final String _any_state_ = "any-state";
    public static final int _package_version = 1348193950;
    public static final String _package_version_ = "package-version";
    public static final int _enabled_by_default = 1653207426;
    public static final String _enabled_by_default_ = "enabled-by-default";
    public static final int _wait_until_completed = 231827239;
    public static final String _wait_until_completed_ = "wait-until-completed";
    public static final int _cli = 1771971819;
    public static final String _cli_ = "cli";
    public static final int _name_pattern = 527096734;
    public static final String _name_pattern_ = "name-pattern";
    public static final int _retry_attempts = 2062895233;
    public static final String _retry_attempts_ = "retry-attempts";
    /**
     * The last of the security-level group at 3. It also equals _boolean, _sqlite and the others
     * holding 3.
     */
    public static final int _auth_priv = 3;
    public static final String _auth_priv_ = "auth-priv";
    /**
     * The text trace is shared with _trace (large) and _log_entry_level_trace (2). This pair and
     * the log entry one also share the int 2.
     */
    public static final int _error_trace = 2;
    public static final String _error_trace_ = "trace";
    public static final int _sysadmin_enabled = 574452784;
    public static final String _sysadmin_enabled_ = "sysadmin-enabled";
    public static final int _login_credentials = 1772928437;
    public static final String _login_credentials_ = "login-credentials";
    public static final int _join_ha = 632235066;
    public static final String _join_ha_ = "join-ha";
    public static final int _create_action_async = 1172092195;
    public static final String _create_action_async_ = "create-action-async";
    public static final int _all_versions = 960265785;
    public static final String _all_versions_ = "all-versions";
    public static final int _no_out_of_sync_check = 1635449845;
    public static final String _no_out_of_sync_check_ = "no-out-of-sync-check";
    /**
     * The cluster_remotenode_notifications group holds connecting 0 and up 1. The standalone
     * _connecting holds 1, so connecting maps to 0 or 1 by group.
     */
    public static final int _cluster_remotenode_notifications_connecting = 0;
    public static final String _cluster_remotenode_notifications_connecting_ = "connecting";
    public static final int _error_verbose = 1;
    public static final String _error_verbose_ = "verbose";
    public static final int _variables = 1837154669;
    public static final String _variables_ = "variables";
    /**
     * Opens the two-value threading group at 0. Its text has no hyphen, unlike most names in this
     * class.
     */
    public static final int _threading = 0;
    public static final String _threading_ = "threading";
    /**
     * _up holds 1984149991, _cluster_connection_status_up holds 0 and
     * _cluster_remotenode_notifications_up holds 1. All three carry the text up.
     */
    public static final int _up = 1984149991;
    public static final String _up_ = "up";
    public static final int _internal = 5;
    public static final String _internal_ = "internal";
    public static final int _aborts = 1881297690;
    public static final String _aborts_ = "aborts";
    public static final int _depth = 664239201;
    public static final String _depth_ = "depth";
    /**
     * The spm timeout group is violation 0, jeopardy 1, success 2. Its texts are shorter than the
     * field names, which add _timeout.
     */
    public static final int _spm_success_timeout = 2;
    public static final String _spm_success_timeout_ = "success";
    public static final int _hmac_sha2_256 = 8;
    public static final String _hmac_sha2_256_ = "hmac-sha2-256";
    /**
     * Within commit_cq, timeout is 2. In wait_cq the same text holds 1.
     */
    public static final int _commit_cq_timeout = 2;
    public static final String _commit_cq_timeout_ = "timeout";
    public static final int _lock_candidate = 2;
    public static final String _lock_candidate_ = "lock-candidate";
    public static final int _enable = 448570367;
    public static final String _enable_ = "enable";
    public static final int _installed = 956363481;
    public static final String _installed_ = "installed";
    public static final int _dry_run = 1450488329;
    public static final String _dry_run_ = "dry-run";
    public static final int _ecdsa_sha2_nistp521 = 5;
    public static final String _ecdsa_sha2_nistp521_ = "ecdsa-sha2-nistp521";
    /**
     * Opens the smp group at 0. Its text all is also carried by _all, _fun_all and _spm_what_all.
     */
    public static final int _smp_all = 0;
    public static final String _smp_all_ = "all";
    /**
     * _reject is 0 and _accept is 1. This matches the numbering of _reject_unknown and
     * _reject_mismatch only by coincidence, as the texts differ.
     */
    public static final int _reject = 0;
    public static final String _reject_ = "reject";
    public static final int _clear_trace = 1013626444;
    public static final String _clear_trace_ = "clear-trace";
    public static final int _no_wait_for_lock = 1592552502;
    public static final String _no_wait_for_lock_ = "no-wait-for-lock";
    public static final int _check_sync = 1337316030;
    public static final String _check_sync_ = "check-sync";
    public static final int _session_pool = 169480252;
    public static final String _session_pool_ = "session-pool";
    /**
     * Carries out-of-sync like _out_of_sync, which holds 3. Here the large value 1890060877 is
     * used instead.
     */
    public static final int _device_out_of_sync = 1890060877;
    public static final String _device_out_of_sync_ = "out-of-sync";
    public static final int _spm_jeopardy_timeout = 1;
    public static final String _spm_jeopardy_timeout_ = "jeopardy";
    /**
     * _none holds 2, while the other none texts hold 0. Code defaulting to 0 for none would match
     * _ha_none and _ssh_compression_none but not this pair.
     */
    public static final int _none = 2;
    public static final String _none_ = "none";
    public static final int _failed_queue_time_choice = 1102610496;
    public static final String _failed_queue_time_choice_ = "failed-queue-time-choice";
    public static final int _db_delete_case = 1961278920;
    public static final String _db_delete_case_ = "db-delete-case";
    /**
     * Shares 0 with _py_class_started. The running text also appears in several groups, with the
     * ints 0, 1 and 2 as well as a large value.
     */
    public static final int _py_class_running = 0;
    public static final String _py_class_running_ = "running";
    public static final int _compactions = 1279814901;
    public static final String _compactions_ = "compactions";
    public static final int _type = 2040883914;
    public static final String _type_ = "type";
    public static final int _vm_name = 1738562948;
    public static final String _vm_name_ = "vm-name";
    public static final int _commit = 128787545;
    public static final String _commit_ = "commit";
    public static final int _rule_based = 289011219;
    public static final String _rule_based_ = "rule-based";
    public static final int _required_package = 468633058;
    public static final String _required_package_ = "required-package";
    public static final int _db_set_attr = 355347565;
    public static final String _db_set_attr_ = "db-set-attr";
    public static final int _retry = 1817854888;
    public static final String _retry_ = "retry";
    public static final int _add_lock = 1326219786;
    public static final String _add_lock_ = "add-lock";
    public static final int _netconf_open = 1437393081;
    public static final String _netconf_open_ = "netconf-open";
    /**
     * _adm_locked is 0 and _adm_unlocked is 1, the reverse of _locked, which holds 1. An int from
     * one of these sources must not be tested against the other.
     */
    public static final int _adm_locked = 0;
    public static final String _adm_locked_ = "locked";
    /**
     * This int is negative, unlike its neighbours. Code that treats these values as non-negative,
     * for example by using them as array indexes or assuming a sign bit never set, would mishandle
     * it. The related _python_uninitialized holds a positive value.
     */
    public static final int _java_uninitialized = -1606732830;
    public static final String _java_uninitialized_ = "java-uninitialized";
    public static final int _atomic = 651133906;
    public static final String _atomic_ = "atomic";
    public static final int _listen = 1581145585;
    public static final String _listen_ = "listen";
    public static final int _conflict = 1571368579;
    public static final String _conflict_ = "conflict";
    public static final int _capability_uri = 1365893517;
    public static final String _capability_uri_ = "capability-uri";
    public static final int _service_callback_timeout = 1951243743;
    public static final String _service_callback_timeout_ = "service-callback-timeout";
    /**
     * Second of the reject group at 1. The text accept has no other pair in this class.
     */
    public static final int _accept = 1;
    public static final String _accept_ = "accept";
    public static final int _all = 2031982792;
    public static final String _all_ = "all";
    /**
     * The MAC entry for AEAD_AES_128_GCM at 16. The cipher entry with the same text holds 33.
     */
    public static final int _ssh_mac_aead_aes_128_gcm = 16;
    public static final String _ssh_mac_aead_aes_128_gcm_ = "AEAD_AES_128_GCM";
    /**
     * _unsupported holds 4, while _module_unsupported holds 1. Both carry unsupported.
     */
    public static final int _unsupported = 4;
    public static final String _unsupported_ = "unsupported";
    /**
     * _effect_canceled holds 3 and spells canceled with one l. A text match against the two-l
     * spelling would fail.
     */
    public static final int _effect_canceled = 3;
    public static final String _effect_canceled_ = "canceled";
    public static final int _case_native = 386518560;
    public static final String _case_native_ = "case-native";
    /**
     * The text warn here holds 5, while level-warn in _level_warn holds 8 and level-warning in
     * _py_level_warning holds 2. All three texts are distinct strings.
     */
    public static final int _log_entry_level_warn = 5;
    public static final String _log_entry_level_warn_ = "warn";
    /**
     * The cli-c format is 4 in the outformat group and 3 in the deep_cs group. The int depends on
     * the group even though the text is the same.
     */
    public static final int _outformat_cli_c = 4;
    public static final String _outformat_cli_c_ = "cli-c";
    public static final int _last_modules_state = 1219540806;
    public static final String _last_modules_state_ = "last-modules-state";
    public static final int _partial_sync_from = 2011050098;
    public static final String _partial_sync_from_ = "partial-sync-from";
    public static final int _jmx_port = 1882222494;
    public static final String _jmx_port_ = "jmx-port";
    /**
     * The last of the cq_event group at 5. The group's texts run waiting, executing, locked,
     * completed, failed, deleted in rising order.
     */
    public static final int _cq_event_deleted = 5;
    public static final String _cq_event_deleted_ = "deleted";
    public static final int _list = 1015076401;
    public static final String _list_ = "list";
    /**
     * _active is 0 and _inactive is 1. _inactive_after is a separate large-valued pair.
     */
    public static final int _active = 0;
    public static final String _active_ = "active";
    public static final int _cq_block_others = 953815382;
    public static final String _cq_block_others_ = "cq-block-others";
    public static final int _ref = 1008245617;
    public static final String _ref_ = "ref";
    public static final int _connect_retries = 332744069;
    public static final String _connect_retries_ = "connect-retries";
    /**
     * _create_init holds 4 and _delete_init holds 5. They sit above _delete_reached (2), and no
     * reached-group pair holds 3.
     */
    public static final int _create_init = 4;
    public static final String _create_init_ = "create-init";
    public static final int _rate = 834972967;
    public static final String _rate_ = "rate";
    public static final int _service = 855380710;
    public static final String _service_ = "service";
    public static final int _copy_capabilities = 844848487;
    public static final String _copy_capabilities_ = "copy-capabilities";
    public static final int _live_status = 479878976;
    public static final String _live_status_ = "live-status";
    public static final int _fetch_result = 1958563011;
    public static final String _fetch_result_ = "fetch-result";
    /**
     * The apply_template group is ok 0, no-capabilities 1, no-namespace 2. The large-valued _ok
     * also carries ok.
     */
    public static final int _apply_template_ok = 0;
    public static final String _apply_template_ok_ = "ok";
    public static final int _op_create = 0;
    public static final String _op_create_ = "create";
    public static final int _check = 2132589580;
    public static final String _check_ = "check";
    public static final int _directly_modified = 1044842587;
    public static final String _directly_modified_ = "directly-modified";
    public static final int _enabled = 197426095;
    public static final String _enabled_ = "enabled";
    /**
     * _noconnection holds 0 and its text has no hyphen, while _not_connected (also 0) writes
     * not-connected with one. Both spellings occur.
     */
    public static final int _noconnection = 0;
    public static final String _noconnection_ = "noconnection";
    public static final int _reached = 1;
    public static final String _reached_ = "reached";
    /**
     * _kill holds 1. It has no other pair sharing its text here.
     */
    public static final int _kill = 1;
    public static final String _kill_ = "kill";
    public static final int _mode = 575893728;
    public static final String _mode_ = "mode";
    public static final int _device_check = 465546306;
    public static final String _device_check_ = "device-check";
    public static final int _deregister = 781224798;
    public static final String _deregister_ = "deregister";
    public static final int _service_type_choice = 6079089;
    public static final String _service_type_choice_ = "service-type-choice";
    public static final int _lsa_service_list = 543064759;
    public static final String _lsa_service_list_ = "lsa-service-list";
    public static final int _diffie_hellman_group17_sha512 = 14;
    public static final String _diffie_hellman_group17_sha512_ = "diffie-hellman-group17-sha512";
    public static final int _token = 1808732283;
    public static final String _token_ = "token";
    public static final int _cq_pending = 693657462;
    public static final String _cq_pending_ = "cq-pending";
    public static final int _from = 261037251;
    public static final String _from_ = "from";
    public static final int _back_track_goal = 754936796;
    public static final String _back_track_goal_ = "back-track-goal";
    public static final int _report = 1286981612;
    public static final String _report_ = "report";
    /**
     * The field name says ssh_container, but the text is just ssh. The same text belongs to _ssh,
     * which holds 1.
     */
    public static final int _ssh_container = 1331385911;
    public static final String _ssh_container_ = "ssh";
    public static final int _mib_module = 2104315108;
    public static final String _mib_module_ = "mib-module";
    public static final int _apply_template_result = 1060488649;
    public static final String _apply_template_result_ = "apply-template-result";
    public static final int _connect_result = 1679029369;
    public static final String _connect_result_ = "connect-result";
    public static final int _gauge = 1820880022;
    public static final String _gauge_ = "gauge";
    public static final int _db_exists = 792827244;
    public static final String _db_exists_ = "db-exists";
    public static final int _twofish256_ctr = 27;
    public static final String _twofish256_ctr_ = "twofish256-ctr";
    public static final int _scp_result = 584247125;
    public static final String _scp_result_ = "scp-result";
    public static final int _udp = 613514645;
    public static final String _udp_ = "udp";
    /**
     * _v1 is 0, _v2c is 1 and _v3 is 2. As with phase1 and phase2, the digit in the text is not
     * the int.
     */
    public static final int _v1 = 0;
    public static final String _v1_ = "v1";
    public static final int _failed_devices = 60669183;
    public static final String _failed_devices_ = "failed-devices";
    /**
     * _boolean holds 3 while _deep_cs_boolean holds 2, both with the text boolean.
     */
    public static final int _boolean = 3;
    public static final String _boolean_ = "boolean";
    public static final int _aes192_cbc = 5;
    public static final String _aes192_cbc_ = "aes192-cbc";
    /**
     * Fifth cipher entry, between aes128-ctr at 3 and aes192-cbc at 5. The text contains an @
     * sign.
     */
    public static final int _aes128_gcm_openssh_com = 4;
    public static final String _aes128_gcm_openssh_com_ = "aes128-gcm@openssh.com";
    public static final int _add = 448306044;
    public static final String _add_ = "add";
    public static final int _context = 1600175075;
    public static final String _context_ = "context";
    public static final int _create_template = 2070825628;
    public static final String _create_template_ = "create-template";
    public static final int _lock = 95781586;
    public static final String _lock_ = "lock";
    public static final int _age = 304093784;
    public static final String _age_ = "age";
    public static final int _created = 315396526;
    public static final String _created_ = "created";
    public static final int _timeouts = 5974303;
    public static final String _timeouts_ = "timeouts";
    public static final int _max_version = 1854275947;
    public static final String _max_version_ = "max-version";
    public static final int _kex = 1708047209;
    public static final String _kex_ = "kex";
    public static final int _historic_out_of_sync = 66015591;
    public static final String _historic_out_of_sync_ = "historic-out-of-sync";
    public static final int _component = 1543026623;
    public static final String _component_ = "component";
    public static final int _log = 1285913844;
    public static final String _log_ = "log";
    public static final int _des = 337788131;
    public static final String _des_ = "des";
    public static final int _consensus_algorithm = 1665737916;
    public static final String _consensus_algorithm_ = "consensus-algorithm";
    public static final int _lsa = 2005676224;
    public static final String _lsa_ = "lsa";
    public static final int _config = 2105663071;
    public static final String _config_ = "config";
    public static final int _hmac_ripemd160_openssh_com = 13;
    public static final String _hmac_ripemd160_openssh_com_ = "hmac-ripemd160@openssh.com";
    public static final int _db_delete = 1757478301;
    public static final String _db_delete_ = "db-delete";
    public static final int _usm = 1626143170;
    public static final String _usm_ = "usm";
    /**
     * Part of the values 3 to 6 shared by _blocked, _waiting_not_primary, _locked_not_primary and
     * _blocked_not_primary. A range test such as value >= 4 selects the three not-primary pairs,
     * but also every unrelated pair holding 4 or more.
     */
    public static final int _locked_not_primary = 5;
    public static final String _locked_not_primary_ = "locked-not-primary";
    public static final int _customer = 14612816;
    public static final String _customer_ = "customer";
    public static final int _diffie_hellman_group15_sha384_ssh_com = 8;
    public static final String _diffie_hellman_group15_sha384_ssh_com_ = "diffie-hellman-group15-sha384@ssh.com";
    public static final int _remote_password = 929903810;
    public static final String _remote_password_ = "remote-password";
    public static final int _restart = 864065282;
    public static final String _restart_ = "restart";
    public static final int _logger_name = 1585247243;
    public static final String _logger_name_ = "logger-name";
    public static final int _entitlement_tag = 715369170;
    public static final String _entitlement_tag_ = "entitlement-tag";
    public static final int _async = 1368962940;
    public static final String _async_ = "async";
    public static final int _sync = 2047869128;
    public static final String _sync_ = "sync";
    public static final int _apply_template_no_namespace = 2;
    public static final String _apply_template_no_namespace_ = "no-namespace";
    public static final int _choice_lsa = 1376297560;
    public static final String _choice_lsa_ = "choice-lsa";
    public static final int _db_set_case = 240445007;
    public static final String _db_set_case_ = "db-set-case";
    public static final int _service_progress_monitoring = 882176021;
    public static final String _service_progress_monitoring_ = "service-progress-monitoring";
    public static final int _level = 2112619197;
    public static final String _level_ = "level";
    /**
     * Second cipher entry at 1. The leading underscore before 3des in the field name is again
     * absent from the text.
     */
    public static final int _3des_ctr = 1;
    public static final String _3des_ctr_ = "3des-ctr";
    public static final int _rollback_on_error = 1;
    public static final String _rollback_on_error_ = "rollback-on-error";
    public static final int _compression = 387351385;
    public static final String _compression_ = "compression";
    public static final int _upgrade = 1221101695;
    public static final String _upgrade_ = "upgrade";
    public static final int _key_data = 569544672;
    public static final String _key_data_ = "key-data";
    public static final int _read_only = 1971071769;
    public static final String _read_only_ = "read-only";
    public static final int _apply_template = 1177800776;
    public static final String _apply_template_ = "apply-template";
    /**
     * Opens the fun group at 0. Its text all matches _smp_all and _spm_what_all, which also hold
     * 0.
     */
    public static final int _fun_all = 0;
    public static final String _fun_all_ = "all";
    public static final int _log_entry_level_debug = 3;
    public static final String _log_entry_level_debug_ = "debug";
    /**
     * _connecting holds 1, unlike _cluster_remotenode_notifications_connecting, which holds 0.
     */
    public static final int _connecting = 1;
    public static final String _connecting_ = "connecting";
    public static final int _mk_filter_ok = 1369281126;
    public static final String _mk_filter_ok_ = "mk-filter-ok";
    public static final int _be_primary = 704236516;
    public static final String _be_primary_ = "be-primary";
    public static final int _private_key = 1861699066;
    public static final String _private_key_ = "private-key";
    public static final int _compaction = 301434996;
    public static final String _compaction_ = "compaction";
    public static final int _compare_config = 1047171546;
    public static final String _compare_config_ = "compare-config";
    public static final int _delete_monitor = 592540725;
    public static final String _delete_monitor_ = "delete-monitor";
    public static final int _num_affected_queue_items = 1071201423;
    public static final String _num_affected_queue_items_ = "num-affected-queue-items";
    public static final int _start = 1011022838;
    public static final String _start_ = "start";
    public static final int _timeout_action = 2109916996;
    public static final String _timeout_action_ = "timeout-action";
    public static final int _cast128_ctr = 13;
    public static final String _cast128_ctr_ = "cast128-ctr";
    public static final int _diffie_hellman_group15_sha256_ssh_com = 7;
    public static final String _diffie_hellman_group15_sha256_ssh_com_ = "diffie-hellman-group15-sha256@ssh.com";
    public static final int _rpc = 798653188;
    public static final String _rpc_ = "rpc";
    public static final int _use_confirmed_commit = 201409095;
    public static final String _use_confirmed_commit_ = "use-confirmed-commit";
    public static final int _delete = 593837355;
    public static final String _delete_ = "delete";
    public static final int _ssh_ed448 = 6;
    public static final String _ssh_ed448_ = "ssh-ed448";
    public static final int _priv = 1548888227;
    public static final String _priv_ = "priv";
    public static final int _delete_init = 5;
    public static final String _delete_init_ = "delete-init";
    public static final int _ned_ids = 921992637;
    public static final String _ned_ids_ = "ned-ids";
    public static final int _assume_nominal_role = 797382106;
    public static final String _assume_nominal_role_ = "assume-nominal-role";
    /**
     * Shares 1 with _py_class_failed. Within the py_class group the int does not tell finished
     * from failed.
     */
    public static final int _py_class_finished = 1;
    public static final String _py_class_finished_ = "finished";
    public static final int _repository = 445955837;
    public static final String _repository_ = "repository";
    public static final int _stream = 1561687317;
    public static final String _stream_ = "stream";
    public static final int _cq_locked = 103006906;
    public static final String _cq_locked_ = "cq-locked";
    public static final int _pool_max_sessions = 1198841802;
    public static final String _pool_max_sessions_ = "pool-max-sessions";
    public static final int _attempts = 494356450;
    public static final String _attempts_ = "attempts";
    public static final int _log_file_prefix = 437702848;
    public static final String _log_file_prefix_ = "log-file-prefix";
    public static final int _oper_state = 219359752;
    public static final String _oper_state_ = "oper-state";
    /**
     * _unchanged is 1, _updated is 2 and _updated_uncommitted is 3. No pair in this group holds 0.
     */
    public static final int _updated_uncommitted = 3;
    public static final String _updated_uncommitted_ = "updated-uncommitted";
    /**
     * The trailing x is only in the field name; the text is failed. This large-valued pair is yet
     * another failed entry alongside the small-valued ones.
     */
    public static final int _failedx = 244831632;
    public static final String _failedx_ = "failed";
    public static final int _property_list = 1324655271;
    public static final String _property_list_ = "property-list";
    public static final int _clear = 634788371;
    public static final String _clear_ = "clear";
    public static final int _remote_node = 1553725823;
    public static final String _remote_node_ = "remote-node";
    public static final int _same_password = 403868926;
    public static final String _same_password_ = "same-password";
    public static final int _db_get_case = 18016897;
    public static final String _db_get_case_ = "db-get-case";
    public static final int _reconnect_attempts = 1250370765;
    public static final String _reconnect_attempts_ = "reconnect-attempts";
    public static final int _count = 180894398;
    public static final String _count_ = "count";
    public static final int _device_choice = 1217912419;
    public static final String _device_choice_ = "device-choice";
    public static final int _template = 1046557116;
    public static final String _template_ = "template";
    public static final int _replay_support = 1991147815;
    public static final String _replay_support_ = "replay-support";
    public static final int _idtoken = 1039507628;
    public static final String _idtoken_ = "idtoken";
    public static final int _read_timeout = 1899353611;
    public static final String _read_timeout_ = "read-timeout";
    public static final int _condition = 1305639641;
    public static final String _condition_ = "condition";
    public static final int _errors = 1226221644;
    public static final String _errors_ = "errors";
    public static final int _self = 396948412;
    public static final String _self_ = "self";
    public static final int _authgroups = 145223189;
    public static final String _authgroups_ = "authgroups";
    public static final int _state = 630973766;
    public static final String _state_ = "state";
    public static final int _log_entry_level_trace = 2;
    public static final String _log_entry_level_trace_ = "trace";
    public static final int _migrate_result = 725846673;
    public static final String _migrate_result_ = "migrate-result";
    /**
     * Opens the diffie-hellman block at 0. Its text is the longest of that block's group-exchange
     * names.
     */
    public static final int _diffie_hellman_group_exchange_sha1 = 0;
    public static final String _diffie_hellman_group_exchange_sha1_ = "diffie-hellman-group-exchange-sha1";
    public static final int _python_class_name = 1865905094;
    public static final String _python_class_name_ = "python-class-name";
    public static final int _fetch_host_keys = 1787111965;
    public static final String _fetch_host_keys_ = "fetch-host-keys";
    public static final int _trace_output = 1694236243;
    public static final String _trace_output_ = "trace-output";
    public static final int _start_time = 84038180;
    public static final String _start_time_ = "start-time";
    public static final int _device_type = 1723459864;
    public static final String _device_type_ = "device-type";
    /**
     * _dynamic is 0 and _static is 1. Because static is a Java keyword, the field must carry a
     * leading underscore, as every field name here does.
     */
    public static final int _dynamic = 0;
    public static final String _dynamic_ = "dynamic";
    public static final int _capability_parameters = 1592598163;
    public static final String _capability_parameters_ = "capability-parameters";
    public static final int _rsa_sha2_256 = 7;
    public static final String _rsa_sha2_256_ = "rsa-sha2-256";
    public static final int _in_sync = 1179976821;
    public static final String _in_sync_ = "in-sync";
    public static final int _same_secondary_password = 1364740194;
    public static final String _same_secondary_password_ = "same-secondary-password";
    public static final int _oper_state_hash = 197953806;
    public static final String _oper_state_hash_ = "oper-state-hash";
    public static final int _failed_queue_time = 1952074845;
    public static final String _failed_queue_time_ = "failed-queue-time";
    public static final int _reload_result = 1252512363;
    public static final String _reload_result_ = "reload-result";
    public static final int _name = 1998270519;
    public static final String _name_ = "name";
    /**
     * _cluster_connection_status_up holds 0 for up, while the large-valued _up holds another
     * value. So a zero for the text up is specific to this group.
     */
    public static final int _cluster_connection_status_up = 0;
    public static final String _cluster_connection_status_up_ = "up";
    public static final int _verbose = 752095526;
    public static final String _verbose_ = "verbose";
    public static final int _wait_commit_queue_empty = 1021839861;
    public static final String _wait_commit_queue_empty_ = "wait-commit-queue-empty";
    public static final int _unchanged = 1;
    public static final String _unchanged_ = "unchanged";
    /**
     * _notif_failed holds 2, the same as _cq_item_failed, _plan_failed and _wait_cq_failed. All
     * four share int and text.
     */
    public static final int _notif_failed = 2;
    public static final String _notif_failed_ = "failed";
    public static final int _from_profile = 1275681100;
    public static final String _from_profile_ = "from-profile";
    /**
     * _text is 0, _raw and _xml are 1, and _html and _pretty are 2. These pairs are not one group,
     * so collisions here carry no meaning.
     */
    public static final int _raw = 1;
    public static final String _raw_ = "raw";
    public static final int _cq_event_failed = 4;
    public static final String _cq_event_failed_ = "failed";
    public static final int _package_from_file = 1436176970;
    public static final String _package_from_file_ = "package-from-file";
    public static final int _same_pass = 1062808443;
    public static final String _same_pass_ = "same-pass";
    public static final int _reject_mismatch = 1;
    public static final String _reject_mismatch_ = "reject-mismatch";
    public static final int _counter = 393786077;
    public static final String _counter_ = "counter";
    public static final int _blocked = 3;
    public static final String _blocked_ = "blocked";
    public static final int _ssh_algorithms = 1968468168;
    public static final String _ssh_algorithms_ = "ssh-algorithms";
    public static final int _warnings = 1313110827;
    public static final String _warnings_ = "warnings";
    public static final int _circular_dependency = 1776783198;
    public static final String _circular_dependency_ = "circular-dependency";
    public static final int _chacha20_poly1305_openssh_com = 32;
    public static final String _chacha20_poly1305_openssh_com_ = "chacha20-poly1305@openssh.com";
    /**
     * The middle value of the HA role group at 1. _ha_none (0) and _primary (2) bound it.
     */
    public static final int _secondary = 1;
    public static final String _secondary_ = "secondary";
    /**
     * Third capitalised cdb name. The letters A, S and O appear both in the field name and at the
     * start of the text.
     */
    public static final int _O_cdb = 2065055279;
    public static final String _O_cdb_ = "O-cdb";
    public static final int _stopped = 1;
    public static final String _stopped_ = "stopped";
    public static final int _case_xml = 1045595144;
    public static final String _case_xml_ = "case-xml";
    public static final int _private = 2025604902;
    public static final String _private_ = "private";
    public static final int _trace_dir = 1566468225;
    public static final String _trace_dir_ = "trace-dir";
    public static final int _added_by_user = 1810085047;
    public static final String _added_by_user_ = "added-by-user";
    public static final int _ssh_keep_alive = 1144282180;
    public static final String _ssh_keep_alive_ = "ssh-keep-alive";
    public static final int _aes = 2099353135;
    public static final String _aes_ = "aes";
    public static final int _error_option = 795048046;
    public static final String _error_option_ = "error-option";
    public static final int _item_locked = 993934978;
    public static final String _item_locked_ = "item-locked";
    public static final int _deep_cs_xml = 1;
    public static final String _deep_cs_xml_ = "xml";
    public static final int _copy = 1887233912;
    public static final String _copy_ = "copy";
    public static final int _reconnect_secondaries = 568830209;
    public static final String _reconnect_secondaries_ = "reconnect-secondaries";
    /**
     * Native format is 2 in the outformat group. The large-valued _native shares the text native.
     */
    public static final int _outformat_native = 2;
    public static final String _outformat_native_ = "native";
    public static final int _idea_ctr = 15;
    public static final String _idea_ctr_ = "idea-ctr";
    public static final int _block_others = 1263742525;
    public static final String _block_others_ = "block-others";
    public static final int _aes128_ctr = 3;
    public static final String _aes128_ctr_ = "aes128-ctr";
    public static final int _ssh = 1;
    public static final String _ssh_ = "ssh";
    public static final int _be_secondary_to = 1251610853;
    public static final String _be_secondary_to_ = "be-secondary-to";
    public static final int _from_device = 1581706519;
    public static final String _from_device_ = "from-device";
    /**
     * The MAC entry for AEAD_AES_256_GCM at 17, the last of the MAC block.
     */
    public static final int _ssh_mac_aead_aes_256_gcm = 17;
    public static final String _ssh_mac_aead_aes_256_gcm_ = "AEAD_AES_256_GCM";
    public static final int _scp_from = 1965577593;
    public static final String _scp_from_ = "scp-from";
    public static final int _outformat_xml = 1;
    public static final String _outformat_xml_ = "xml";
    /**
     * Last of the version group at 2. Its text v3 is the same two characters in field and text.
     */
    public static final int _v3 = 2;
    public static final String _v3_ = "v3";
    /**
     * The highest of the level group at 8. Its text level-warn differs from level-warning in the
     * py_level group.
     */
    public static final int _level_warn = 8;
    public static final String _level_warn_ = "level-warn";
    public static final int _chgset = 1576386278;
    public static final String _chgset_ = "chgset";
    public static final int _service_choice = 1591499013;
    public static final String _service_choice_ = "service-choice";
    public static final int _logger = 293062015;
    public static final String _logger_ = "logger";
    public static final int _status = 1950810920;
    public static final String _status_ = "status";
    public static final int _hmac_ripemd160_96 = 14;
    public static final String _hmac_ripemd160_96_ = "hmac-ripemd160-96";
    public static final int _data = 535242711;
    public static final String _data_ = "data";
    public static final int _reschedule = 1968374382;
    public static final String _reschedule_ = "reschedule";
    public static final int _uri = 1237918064;
    public static final String _uri_ = "uri";
    public static final int _umap = 2113235867;
    public static final String _umap_ = "umap";
    public static final int _side_effect = 191132243;
    public static final String _side_effect_ = "side-effect";
    /**
     * _text is 0. Its field name is _text, and its string field _text_ holds the word text.
     */
    public static final int _text = 0;
    public static final String _text_ = "text";
    public static final int _show_udi = 2043430013;
    public static final String _show_udi_ = "show-udi";
    public static final int _set_atomic_behaviour = 2022136623;
    public static final String _set_atomic_behaviour_ = "set-atomic-behaviour";
    /**
     * _pretty holds 2 and _static holds 1. These two pairs only coincide numerically with others;
     * they form no group with each other.
     */
    public static final int _pretty = 2;
    public static final String _pretty_ = "pretty";
    public static final int _static = 1;
    public static final String _static_ = "static";
    public static final int _plan_component_type = 414840523;
    public static final String _plan_component_type_ = "plan-component-type";
    public static final int _compliance = 1848038310;
    public static final String _compliance_ = "compliance";
    public static final int _any = 383440309;
    public static final String _any_ = "any";
    public static final int _debug = 189210324;
    public static final String _debug_ = "debug";
    /**
     * _ha_none holds 0. The plain _none holds 2, so none maps to 0 in the HA group and 2
     * elsewhere.
     */
    public static final int _ha_none = 0;
    public static final String _ha_none_ = "none";
    /**
     * _auto_start_not_enabled holds 0. No other pair in this class shares its text.
     */
    public static final int _auto_start_not_enabled = 0;
    public static final String _auto_start_not_enabled_ = "auto-start-not-enabled";
    public static final int _logging = 547433513;
    public static final String _logging_ = "logging";
    public static final int _pre_condition = 1919245636;
    public static final String _pre_condition_ = "pre-condition";
    public static final int _renew = 2017120584;
    public static final String _renew_ = "renew";
    public static final int _community_binary_name = 1395032292;
    public static final String _community_binary_name_ = "community-binary-name";
    public static final int _create_action_name = 1526735576;
    public static final String _create_action_name_ = "create-action-name";
    public static final int _cluster = 2004626063;
    public static final String _cluster_ = "cluster";
    public static final int _delete_action_node = 207911017;
    public static final String _delete_action_node_ = "delete-action-node";
    public static final int _snmp_total = 1633036907;
    public static final String _snmp_total_ = "snmp-total";
    public static final int _config_locked = 3;
    public static final String _config_locked_ = "config-locked";
    public static final int _diffie_hellman_group16_sha384_ssh_com = 11;
    public static final String _diffie_hellman_group16_sha384_ssh_com_ = "diffie-hellman-group16-sha384@ssh.com";
    public static final int _total_time = 438671761;
    public static final String _total_time_ = "total-time";
    public static final int _preferred_size = 1092332654;
    public static final String _preferred_size_ = "preferred-size";
    public static final int _log_entry_level = 1188038010;
    public static final String _log_entry_level_ = "log-entry-level";
    /**
     * Opens the module group at 0. Its text supported contrasts with unsupported at 1 within the
     * group.
     */
    public static final int _module_supported = 0;
    public static final String _module_supported_ = "supported";
    public static final int _metric = 235154778;
    public static final String _metric_ = "metric";
    public static final int _completed_devices = 1373381776;
    public static final String _completed_devices_ = "completed-devices";
    public static final int _plan_state_change = 673421826;
    public static final String _plan_state_change_ = "plan-state-change";
    public static final int _u_info = 141238955;
    public static final String _u_info_ = "u-info";
    public static final int _remote_auth = 1844332016;
    public static final String _remote_auth_ = "remote-auth";
    public static final int _py_level_critical = 4;
    public static final String _py_level_critical_ = "level-critical";
    public static final int _diffie_hellman_group15_sha256 = 6;
    public static final String _diffie_hellman_group15_sha256_ = "diffie-hellman-group15-sha256";
    public static final int _component_name = 604739785;
    public static final String _component_name_ = "component-name";
    public static final int _alpha_url = 750217446;
    public static final String _alpha_url_ = "alpha-url";
    public static final int _create_action_result_expr = 1554406103;
    public static final String _create_action_result_expr_ = "create-action-result-expr";
    /**
     * Middle value of the apply_template group. Its text no-capabilities does not match the
     * large-valued _capabilities_profile or _capability.
     */
    public static final int _apply_template_no_capabilities = 1;
    public static final String _apply_template_no_capabilities_ = "no-capabilities";
    public static final int _authgroup = 135350492;
    public static final String _authgroup_ = "authgroup";
    public static final int _time = 190171445;
    public static final String _time_ = "time";
    /**
     * Second value of the oper group. It agrees with _disabled in both int and text.
     */
    public static final int _oper_disabled = 1;
    public static final String _oper_disabled_ = "disabled";
    public static final int _trace_id = 1065151221;
    public static final String _trace_id_ = "trace-id";
    public static final int _compare_result = 504536733;
    public static final String _compare_result_ = "compare-result";
    public static final int _show = 1568086057;
    public static final String _show_ = "show";
    public static final int _delete_action_name = 1970610680;
    public static final String _delete_action_name_ = "delete-action-name";
    public static final int _compliance_status = 114239971;
    public static final String _compliance_status_ = "compliance-status";
    public static final int _show_all = 678377066;
    public static final String _show_all_ = "show-all";
    public static final int _dev_support = 662620083;
    public static final String _dev_support_ = "dev-support";
    public static final int _fetch = 271408723;
    public static final String _fetch_ = "fetch";
    public static final int _reactive_re_deploy = 98937259;
    public static final String _reactive_re_deploy_ = "reactive-re-deploy";
    public static final int _blocked_not_primary = 6;
    public static final String _blocked_not_primary_ = "blocked-not-primary";
    public static final int _result_xml = 558977045;
    public static final String _result_xml_ = "result-xml";
    public static final int _protocol = 943257313;
    public static final String _protocol_ = "protocol";
    public static final int _java_vm = 1943809084;
    public static final String _java_vm_ = "java-vm";
    public static final int _url = 1560781157;
    public static final String _url_ = "url";
    public static final int _ok = 410023581;
    public static final String _ok_ = "ok";
    public static final int _item = 1470352621;
    public static final String _item_ = "item";
    public static final int _tech_support = 11924974;
    public static final String _tech_support_ = "tech-support";
    public static final int _jmx_address = 1511447748;
    public static final String _jmx_address_ = "jmx-address";
    /**
     * _empty holds 0, and its text is the word empty itself, five letters long, not a zero-length
     * string.
     */
    public static final int _empty = 0;
    public static final String _empty_ = "empty";
    public static final int _cli_c = 1395079517;
    public static final String _cli_c_ = "cli-c";
    public static final int _remote_secondary_password = 2127433554;
    public static final String _remote_secondary_password_ = "remote-secondary-password";
    /**
     * Shares 0 with _py_class_running within the same group, so only the text tells started from
     * running.
     */
    public static final int _py_class_started = 0;
    public static final String _py_class_started_ = "started";
    public static final int _number_of_services = 652239798;
    public static final String _number_of_services_ = "number-of-services";
    public static final int _lsa_services = 368451779;
    public static final String _lsa_services_ = "lsa-services";
    public static final int _create = 116701318;
    public static final String _create_ = "create";
    public static final int _twofish128_cbc = 22;
    public static final String _twofish128_cbc_ = "twofish128-cbc";
    /**
     * _failed holds 3, as does _plan_action_failed. The two coincide in both int and text.
     */
    public static final int _failed = 3;
    public static final String _failed_ = "failed";
    public static final int _write_servicepoint = 642892604;
    public static final String _write_servicepoint_ = "write-servicepoint";
    public static final int _pending_delete = 56663058;
    public static final String _pending_delete_ = "pending-delete";
    public static final int _ned_type = 791487907;
    public static final String _ned_type_ = "ned-type";
    public static final int _back_tracking_goal = 564354349;
    public static final String _back_tracking_goal_ = "back-tracking-goal";
    public static final int _subscription = 982993959;
    public static final String _subscription_ = "subscription";
    public static final int _wait_device = 91964558;
    public static final String _wait_device_ = "wait-device";
    public static final int _developer_enabled = 1187773123;
    public static final String _developer_enabled_ = "developer-enabled";
    public static final int _show_fingerprint = 1421637715;
    public static final String _show_fingerprint_ = "show-fingerprint";
    public static final int _consensus = 1692891488;
    public static final String _consensus_ = "consensus";
    /**
     * Second value of the adm group at 1. Reading it as locked would invert the meaning, since
     * _locked also holds 1.
     */
    public static final int _adm_unlocked = 1;
    public static final String _adm_unlocked_ = "unlocked";
    public static final int _platform = 688179959;
    public static final String _platform_ = "platform";
    public static final int _disconnect = 805481644;
    public static final String _disconnect_ = "disconnect";
    public static final int _outformat = 2033658489;
    public static final String _outformat_ = "outformat";
    public static final int _profiles = 1374722363;
    public static final String _profiles_ = "profiles";
    public static final int _report_results = 357501916;
    public static final String _report_results_ = "report-results";
    public static final int _allow_version_mismatch = 682249167;
    public static final String _allow_version_mismatch_ = "allow-version-mismatch";
    /**
     * _all_schema_paths holds 1. Its text is distinct from the other all texts.
     */
    public static final int _all_schema_paths = 1;
    public static final String _all_schema_paths_ = "all-schema-paths";
    public static final int _aes192_ctr = 6;
    public static final String _aes192_ctr_ = "aes192-ctr";
    public static final int _session_limits = 1773062926;
    public static final String _session_limits_ = "session-limits";
    /**
     * Third value of the deep_cs group at 2, one less than _boolean for the same text.
     */
    public static final int _deep_cs_boolean = 2;
    public static final String _deep_cs_boolean_ = "boolean";
    public static final int _device_notifications = 1695619957;
    public static final String _device_notifications_ = "device-notifications";
    public static final int _package_data = 570765756;
    public static final String _package_data_ = "package-data";
    public static final int _queue_length = 1712770287;
    public static final String _queue_length_ = "queue-length";
    public static final int _sha = 1486561441;
    public static final String _sha_ = "sha";
    public static final int _check_yang_modules = 769815476;
    public static final String _check_yang_modules_ = "check-yang-modules";
    public static final int _class_name = 1124630539;
    public static final String _class_name_ = "class-name";
    public static final int _from_where = 839344064;
    public static final String _from_where_ = "from-where";
    /**
     * _session holds 2 and carries session, as does the large-valued _session_info. So the text
     * session has two ints.
     */
    public static final int _session = 2;
    public static final String _session_ = "session";
    public static final int _cq_reverse_diffset = 1042976438;
    public static final String _cq_reverse_diffset_ = "cq-reverse-diffset";
    public static final int _global_settings = 992999221;
    public static final String _global_settings_ = "global-settings";
    public static final int _db_get_attrs = 212571804;
    public static final String _db_get_attrs_ = "db-get-attrs";
    public static final int _purged_log_entries = 545309241;
    public static final String _purged_log_entries_ = "purged-log-entries";
    public static final int _initialization_time = 1833789687;
    public static final String _initialization_time_ = "initialization-time";
    public static final int _show_trace = 1010183574;
    public static final String _show_trace_ = "show-trace";
    public static final int _num_matched_queue_items = 1040804334;
    public static final String _num_matched_queue_items_ = "num-matched-queue-items";
    public static final int _twofish192_cbc = 24;
    public static final String _twofish192_cbc_ = "twofish192-cbc";
    public static final int _username = 870658415;
    public static final String _username_ = "username";
    public static final int _commit_queue = 159457261;
    public static final String _commit_queue_ = "commit-queue";
    /**
     * Host-key entry at 3, the same as _ecdsa_256. The two texts ecdsa-sha2-nistp256 and ecdsa-256
     * share this int.
     */
    public static final int _ecdsa_sha2_nistp256 = 3;
    public static final String _ecdsa_sha2_nistp256_ = "ecdsa-sha2-nistp256";
    /**
     * Middle of the cq_item group. deleted is 1 here but 5 in cq_event and 3 in wait_cq and
     * commit_cq.
     */
    public static final int _cq_item_deleted = 1;
    public static final String _cq_item_deleted_ = "deleted";
    public static final int _capabilities_profile = 7964966;
    public static final String _capabilities_profile_ = "capabilities-profile";
    public static final int _python_vm = 1992021447;
    public static final String _python_vm_ = "python-vm";
    /**
     * _unlimited holds 0. Its text is a word, not a number, so it cannot be parsed as a count.
     */
    public static final int _unlimited = 0;
    public static final String _unlimited_ = "unlimited";
    public static final int _upload = 1387324174;
    public static final String _upload_ = "upload";
    public static final int _hmac_sha2_512 = 10;
    public static final String _hmac_sha2_512_ = "hmac-sha2-512";
    public static final int _find_capabilities = 1212285405;
    public static final String _find_capabilities_ = "find-capabilities";
    public static final int _blowfish_ctr = 11;
    public static final String _blowfish_ctr_ = "blowfish-ctr";
    /**
     * _start_trans_running holds 0 and keeps its full field name in its text.
     */
    public static final int _start_trans_running = 0;
    public static final String _start_trans_running_ = "start-trans-running";
    public static final int _stop = 1111991262;
    public static final String _stop_ = "stop";
    public static final int _lsa_device = 1130506930;
    public static final String _lsa_device_ = "lsa-device";
    public static final int _supported_ned_id = 403954175;
    public static final String _supported_ned_id_ = "supported-ned-id";
    /**
     * Last of the oper group at 2. The text unknown is shared with _unknown (0),
     * _backward_compatible_unknown (0) and _module_unknown (3).
     */
    public static final int _oper_unknown = 2;
    public static final String _oper_unknown_ = "unknown";
    public static final int _failover_primary = 1018315363;
    public static final String _failover_primary_ = "failover-primary";
    public static final int _force = 1475309827;
    public static final String _force_ = "force";
    /**
     * _revision_error holds 2 with the text revision-error. Other pairs ending in error use large
     * values, such as _program_code_error.
     */
    public static final int _revision_error = 2;
    public static final String _revision_error_ = "revision-error";
    public static final int _use_validate = 1789381321;
    public static final String _use_validate_ = "use-validate";
    public static final int _expires_after = 1941636267;
    public static final String _expires_after_ = "expires-after";
    public static final int _diffie_hellman_group14_sha256_ssh_com = 5;
    public static final String _diffie_hellman_group14_sha256_ssh_com_ = "diffie-hellman-group14-sha256@ssh.com";
    public static final int _max_wait_time = 1854952946;
    public static final String _max_wait_time_ = "max-wait-time";
    public static final int _compatible = 2021168951;
    public static final String _compatible_ = "compatible";
    public static final int _aes256_gcm_openssh_com = 9;
    public static final String _aes256_gcm_openssh_com_ = "aes256-gcm@openssh.com";
    /**
     * _ecdsa_256 holds 3, matching _ecdsa_sha2_nistp256. Its text omits the sha2 and nistp parts.
     */
    public static final int _ecdsa_256 = 3;
    public static final String _ecdsa_256_ = "ecdsa-256";
    /**
     * _notif_call_home holds 12. _call_home holds 4 with the same text.
     */
    public static final int _notif_call_home = 12;
    public static final String _notif_call_home_ = "call-home";
    /**
     * The lowest of the level group at 1. No pair in the level group holds 0, unlike the py_level
     * group, which starts at 0 with level-debug.
     */
    public static final int _level_all = 1;
    public static final String _level_all_ = "level-all";
    public static final int _cq_id = 2053915372;
    public static final String _cq_id_ = "cq-id";
    public static final int _ned = 1371798182;
    public static final String _ned_ = "ned";
    public static final int _compat_res = 1692431820;
    public static final String _compat_res_ = "compat-res";
    public static final int _phase0_time = 1251550167;
    public static final String _phase0_time_ = "phase0-time";
    public static final int _nso_ws_incremental_lost = 1226143240;
    public static final String _nso_ws_incremental_lost_ = "nso-ws-incremental-lost";
    public static final int _package_name = 1643556028;
    public static final String _package_name_ = "package-name";
    public static final int _service_time = 1164536936;
    public static final String _service_time_ = "service-time";
    public static final int _synchronization_timeout_action = 1918757195;
    public static final String _synchronization_timeout_action_ = "synchronization-timeout-action";
    public static final int _retries = 1723503617;
    public static final String _retries_ = "retries";
    public static final int _current = 1140358099;
    public static final String _current_ = "current";
    public static final int _diffie_hellman_group16_sha256 = 10;
    public static final String _diffie_hellman_group16_sha256_ = "diffie-hellman-group16-sha256";
    /**
     * Second key-exchange entry at 1. It differs from group-exchange-sha1 at 0 only in the hash
     * suffix of its text.
     */
    public static final int _diffie_hellman_group_exchange_sha256 = 1;
    public static final String _diffie_hellman_group_exchange_sha256_ = "diffie-hellman-group-exchange-sha256";
    public static final int _reference = 1577200258;
    public static final String _reference_ = "reference";
    /**
     * Middle value of the py_self_assign group. The text log also belongs to _log and
     * _log_timeout.
     */
    public static final int _py_self_assign_log = 1;
    public static final String _py_self_assign_log_ = "log";
    public static final int _customer_service = 1375365592;
    public static final String _customer_service_ = "customer-service";
    public static final int _plan_state = 411457734;
    public static final String _plan_state_ = "plan-state";
    /**
     * _inactive holds 1, paired with _active at 0.
     */
    public static final int _inactive = 1;
    public static final String _inactive_ = "inactive";
    /**
     * Third value of the module group. Its text not-loaded differs from the large-valued _loaded,
     * which holds loaded.
     */
    public static final int _module_not_loaded = 2;
    public static final String _module_not_loaded_ = "not-loaded";
    public static final int _min_size = 1860351840;
    public static final String _min_size_ = "min-size";
    public static final int _jeopardy_timeout = 242307272;
    public static final String _jeopardy_timeout_ = "jeopardy-timeout";
    public static final int _capability = 1251322185;
    public static final String _capability_ = "capability";
    public static final int _sysadmin = 743370584;
    public static final String _sysadmin_ = "sysadmin";
    /**
     * cq_event places completed at 3, after locked. Code that treats higher values as further
     * along applies only inside this group.
     */
    public static final int _cq_event_completed = 3;
    public static final String _cq_event_completed_ = "completed";
    public static final int _interval = 559952988;
    public static final String _interval_ = "interval";
    public static final int _ecdsa_521 = 5;
    public static final String _ecdsa_521_ = "ecdsa-521";
    public static final int _md5 = 721897608;
    public static final String _md5_ = "md5";
    public static final int _show_usage = 1535198119;
    public static final String _show_usage_ = "show-usage";
    public static final int _service_conflicts = 1174552461;
    public static final String _service_conflicts_ = "service-conflicts";
    public static final int _commit_queue_id = 1984880485;
    public static final String _commit_queue_id_ = "commit-queue-id";
    /**
     * _connection_refused is 0 and _connection_timeout is 1. _connect_timeout, with a large value
     * and a different text, is a separate pair.
     */
    public static final int _connection_timeout = 1;
    public static final String _connection_timeout_ = "connection-timeout";
    public static final int _restconf_open = 1872322099;
    public static final String _restconf_open_ = "restconf-open";
    /**
     * The log_entry_level value for info is 4, while _info holds a large value with the same text.
     */
    public static final int _log_entry_level_info = 4;
    public static final String _log_entry_level_info_ = "info";
    public static final int _java = 1207248078;
    public static final String _java_ = "java";
    public static final int _component_type = 1275398985;
    public static final String _component_type_ = "component-type";
    public static final int _blowfish_cbc = 10;
    public static final String _blowfish_cbc_ = "blowfish-cbc";
    public static final int _modified_path = 199609321;
    public static final String _modified_path_ = "modified-path";
    public static final int _suppress_fingerprints = 290971009;
    public static final String _suppress_fingerprints_ = "suppress-fingerprints";
    public static final int _summary = 738895761;
    public static final String _summary_ = "summary";
    public static final int _local_node_id = 364678821;
    public static final String _local_node_id_ = "local-node-id";
    public static final int _boot_time = 67402037;
    public static final String _boot_time_ = "boot-time";
    public static final int _latest_commit_params = 654521209;
    public static final String _latest_commit_params_ = "latest-commit-params";
    /**
     * _strict holds 0, as does _relaxed's group partner. The large-valued
     * _compliance_template_strict carries the same text.
     */
    public static final int _strict = 0;
    public static final String _strict_ = "strict";
    public static final int _global_lock_time = 2145846089;
    public static final String _global_lock_time_ = "global-lock-time";
    public static final int _purge = 521476653;
    public static final String _purge_ = "purge";
    /**
     * _subscribe holds 3. Its text shares the stem of _subscription, which is a large-valued pair.
     */
    public static final int _subscribe = 3;
    public static final String _subscribe_ = "subscribe";
    public static final int _address = 1266954393;
    public static final String _address_ = "address";
    public static final int _hmac_ripemd160_etm_openssh_com = 15;
    public static final String _hmac_ripemd160_etm_openssh_com_ = "hmac-ripemd160-etm@openssh.com";
    /**
     * Key-exchange entry at 22, between ecdh-sha2-nistp256 at 21 and ecdh-sha2-nistp521 at 23.
     */
    public static final int _ecdh_sha2_nistp384 = 22;
    public static final String _ecdh_sha2_nistp384_ = "ecdh-sha2-nistp384";
    public static final int _failure_reason = 1609527238;
    public static final String _failure_reason_ = "failure-reason";
    public static final int _python_package = 933096931;
    public static final String _python_package_ = "python-package";
    public static final int _commit_queue_failed = 356907533;
    public static final String _commit_queue_failed_ = "commit-queue-failed";
    public static final int _failed_services = 1268969074;
    public static final String _failed_services_ = "failed-services";
    public static final int _directory = 702978347;
    public static final String _directory_ = "directory";
    /**
     * Second value of the cq_add_lock group at 1. The text failed is again reused with a different
     * int.
     */
    public static final int _cq_add_lock_failed = 1;
    public static final String _cq_add_lock_failed_ = "failed";
    public static final int _last_transaction_id = 1535209065;
    public static final String _last_transaction_id_ = "last-transaction-id";
    public static final int _mk_filter_undef = 1684128526;
    public static final String _mk_filter_undef_ = "mk-filter-undef";
    public static final int _modified = 431631821;
    public static final String _modified_ = "modified";
    public static final int _be_none = 166941087;
    public static final String _be_none_ = "be-none";
    /**
     * Shares 2 with _jvm_running in the same group, so a reader holding 2 cannot pick started over
     * running.
     */
    public static final int _jvm_started = 2;
    public static final String _jvm_started_ = "started";
    /**
     * _private_candidate holds 5. The large-valued _use_private_candidate is a separate name.
     */
    public static final int _private_candidate = 5;
    public static final String _private_candidate_ = "private-candidate";
    public static final int _service_retry_attempts = 94664104;
    public static final String _service_retry_attempts_ = "service-retry-attempts";
    public static final int _cq_completed = 1608834142;
    public static final String _cq_completed_ = "cq-completed";
    public static final int _action = 571883887;
    public static final String _action_ = "action";
    public static final int _create_force_commit = 199614217;
    public static final String _create_force_commit_ = "create-force-commit";
    public static final int _no_networking = 479600569;
    public static final String _no_networking_ = "no-networking";
    public static final int _service_check = 1181614214;
    public static final String _service_check_ = "service-check";
    /**
     * Middle value of the version group at 1. Its text v2c includes a letter after the digit.
     */
    public static final int _v2c = 1;
    public static final String _v2c_ = "v2c";
    public static final int _result_expr = 1970966474;
    public static final String _result_expr_ = "result-expr";
    public static final int _phase2_time = 1916786532;
    public static final String _phase2_time_ = "phase2-time";
    public static final int _scp_to = 1102221921;
    public static final String _scp_to_ = "scp-to";
    /**
     * _plan_failed holds 2, one less than _plan_action_failed. The two share the text failed.
     */
    public static final int _plan_failed = 2;
    public static final String _plan_failed_ = "failed";
    public static final int _idle_time = 918265298;
    public static final String _idle_time_ = "idle-time";
    /**
     * Opens the connection result group at 0. Its text connection-refused has no other pair here.
     */
    public static final int _connection_refused = 0;
    public static final String _connection_refused_ = "connection-refused";
    public static final int _service_path = 1215983667;
    public static final String _service_path_ = "service-path";
    public static final int _last_run = 1466571770;
    public static final String _last_run_ = "last-run";
    public static final int _callback_node = 1505209772;
    public static final String _callback_node_ = "callback-node";
    public static final int _branch = 347240058;
    public static final String _branch_ = "branch";
    public static final int _application = 197629072;
    public static final String _application_ = "application";
    public static final int _device_revision = 52824282;
    public static final String _device_revision_ = "device-revision";
    public static final int _aes128_cbc = 2;
    public static final String _aes128_cbc_ = "aes128-cbc";
    public static final int _diffie_hellman_group16_sha512 = 12;
    public static final String _diffie_hellman_group16_sha512_ = "diffie-hellman-group16-sha512";
    public static final int _use_startup = 940169234;
    public static final String _use_startup_ = "use-startup";
    public static final int _validation_time = 1806860888;
    public static final String _validation_time_ = "validation-time";
    public static final int _default_map = 1605796887;
    public static final String _default_map_ = "default-map";
    public static final int _sessions = 972148830;
    public static final String _sessions_ = "sessions";
    public static final int _jndi_port = 434846756;
    public static final String _jndi_port_ = "jndi-port";
    public static final int _commit_retries = 958802113;
    public static final String _commit_retries_ = "commit-retries";
    public static final int _when = 60139460;
    public static final String _when_ = "when";
    public static final int _description = 202559156;
    public static final String _description_ = "description";
    /**
     * Middle of the updated group at 2. The text updated is a prefix of updated-uncommitted, so a
     * prefix match on updated would hit both pairs.
     */
    public static final int _updated = 2;
    public static final String _updated_ = "updated";
    public static final int _device_profile = 1282482392;
    public static final String _device_profile_ = "device-profile";
    public static final int _max_size = 1087447952;
    public static final String _max_size_ = "max-size";
    public static final int _no_lsa = 1557783121;
    public static final String _no_lsa_ = "no-lsa";
    public static final int _remote_secondary_auth = 498884431;
    public static final String _remote_secondary_auth_ = "remote-secondary-auth";
    public static final int _snmp_authgroup = 545427707;
    public static final String _snmp_authgroup_ = "snmp-authgroup";
    public static final int _migrate = 1176458295;
    public static final String _migrate_ = "migrate";
    public static final int _db_num_instances = 2090758241;
    public static final String _db_num_instances_ = "db-num-instances";
    /**
     * _not_connected holds 0, the same int as _noconnection. The two texts differ only by
     * hyphenation.
     */
    public static final int _not_connected = 0;
    public static final String _not_connected_ = "not-connected";
    public static final int _case_cli = 1248658608;
    public static final String _case_cli_ = "case-cli";
    public static final int _reports = 2036161475;
    public static final String _reports_ = "reports";
    public static final int _twofish256_cbc = 26;
    public static final String _twofish256_cbc_ = "twofish256-cbc";
    public static final int _deviation = 1796840446;
    public static final String _deviation_ = "deviation";
    /**
     * _create_reached holds 1, the same as _reached. Both share the reached group without sharing
     * text.
     */
    public static final int _create_reached = 1;
    public static final String _create_reached_ = "create-reached";
    public static final int _curve25519_sha256_libssh_org = 19;
    public static final String _curve25519_sha256_libssh_org_ = "curve25519-sha256@libssh.org";
    public static final int _target = 1914145912;
    public static final String _target_ = "target";
    /**
     * _xml holds 1, as do _outformat_xml and _deep_cs_xml, while _notif_xml holds 4. All four
     * carry xml.
     */
    public static final int _xml = 1;
    public static final String _xml_ = "xml";
    public static final int _context_name = 143269809;
    public static final String _context_name_ = "context-name";
    public static final int _deleting = 1489764707;
    public static final String _deleting_ = "deleting";
    public static final int _db_find_next = 1069162162;
    public static final String _db_find_next_ = "db-find-next";
    /**
     * _telnet is 0 and _ssh is 1. These two pairs form a two-value group.
     */
    public static final int _telnet = 0;
    public static final String _telnet_ = "telnet";
    /**
     * The field name begins spm_component_name, but the text is component-name, the same as the
     * large-valued _component_name.
     */
    public static final int _spm_component_name = 0;
    public static final String _spm_component_name_ = "component-name";
    public static final int _netconf_total = 724168471;
    public static final String _netconf_total_ = "netconf-total";
    public static final int _namespace = 1847615892;
    public static final String _namespace_ = "namespace";
    /**
     * Last of the module group at 3. Its text unknown is shared with pairs holding 0 and 2.
     */
    public static final int _module_unknown = 3;
    public static final String _module_unknown_ = "unknown";
    public static final int _ha = 351929149;
    public static final String _ha_ = "ha";
    /**
     * Opens the spm timeout group at 0 with the text violation, singular. It differs from the
     * plural violations of _violations.
     */
    public static final int _spm_violation_timeout = 0;
    public static final String _spm_violation_timeout_ = "violation";
    public static final int _resurrect = 98556548;
    public static final String _resurrect_ = "resurrect";
    public static final int _waiting_for = 1223859527;
    public static final String _waiting_for_ = "waiting-for";
    /**
     * The highest notif value at 14. Its text session-limit-exceeded has no other pair here.
     */
    public static final int _notif_session_limit_exceeded = 14;
    public static final String _notif_session_limit_exceeded_ = "session-limit-exceeded";
    public static final int _accept_empty_capabilities = 1378186389;
    public static final String _accept_empty_capabilities_ = "accept-empty-capabilities";
    public static final int _stdout = 1635064061;
    public static final String _stdout_ = "stdout";
    public static final int _serpent128_ctr = 17;
    public static final String _serpent128_ctr_ = "serpent128-ctr";
    public static final int _ip = 1643785435;
    public static final String _ip_ = "ip";
    public static final int _native = 472211213;
    public static final String _native_ = "native";
    public static final int _device_modified = 449601647;
    public static final String _device_modified_ = "device-modified";
    public static final int _override_url = 1600341021;
    public static final String _override_url_ = "override-url";
    public static final int _supported_ned_id_match = 1069222529;
    public static final String _supported_ned_id_match_ = "supported-ned-id-match";
    /**
     * _oper_enabled holds 0. It shares 0 and the text enabled with
     * _cluster_connection_trace_enabled.
     */
    public static final int _oper_enabled = 0;
    public static final String _oper_enabled_ = "enabled";
    /**
     * _spm_what_all is 0 and _spm_what_at_least_one is 1. The text at-least-one has no other pair.
     */
    public static final int _spm_what_at_least_one = 1;
    public static final String _spm_what_at_least_one_ = "at-least-one";
    public static final int _run = 288610398;
    public static final String _run_ = "run";
    public static final int _trigger = 1458637089;
    public static final String _trigger_ = "trigger";
    /**
     * The text is rollback-data without the commit-queue prefix that the field name carries. A
     * text search for commit-queue-rollback-data finds nothing.
     */
    public static final int _commit_queue_rollback_data = 1766515028;
    public static final String _commit_queue_rollback_data_ = "rollback-data";
    public static final int _action_node = 866468042;
    public static final String _action_node_ = "action-node";
    public static final int _development_mode = 312685557;
    public static final String _development_mode_ = "development-mode";
    public static final int _device_chgset = 776141268;
    public static final String _device_chgset_ = "device-chgset";
    public static final int _use_transaction_id = 1025436087;
    public static final String _use_transaction_id_ = "use-transaction-id";
    public static final int _property = 1802560321;
    public static final String _property_ = "property";
    public static final int _deep = 28591482;
    public static final String _deep_ = "deep";
    public static final int _mem_size = 1041733390;
    public static final String _mem_size_ = "mem-size";
    public static final int _requestor_op = 726204985;
    public static final String _requestor_op_ = "requestor-op";
    public static final int _start_phase = 1306895528;
    public static final String _start_phase_ = "start-phase";
    /**
     * Shares 3 and the text level-error with _level_error. Code switching over py_level values
     * cannot also list _level_error as a case, because the two constants are equal.
     */
    public static final int _py_level_error = 3;
    public static final String _py_level_error_ = "level-error";
    public static final int _weeks = 323453812;
    public static final String _weeks_ = "weeks";
    /**
     * Middle of the arcfour entries at 30. arcfour256 at 31 follows.
     */
    public static final int _arcfour128 = 30;
    public static final String _arcfour128_ = "arcfour128";
    public static final int _completed_services = 2078630129;
    public static final String _completed_services_ = "completed-services";
    public static final int _who = 1523122448;
    public static final String _who_ = "who";
    public static final int _start_up = 1019654501;
    public static final String _start_up_ = "start-up";
    public static final int _first_seen = 1629891852;
    public static final String _first_seen_ = "first-seen";
    public static final int _location = 1827424758;
    public static final String _location_ = "location";
    public static final int _forever = 1409456624;
    public static final String _forever_ = "forever";
    public static final int _password = 880727685;
    public static final String _password_ = "password";
    public static final int _fingerprint = 108417654;
    public static final String _fingerprint_ = "fingerprint";
    public static final int _violation_timeout = 837337563;
    public static final String _violation_timeout_ = "violation-timeout";
    public static final int _nso_ws_active_memory_bytes = 525080647;
    public static final String _nso_ws_active_memory_bytes_ = "nso-ws-active-memory-bytes";
    /**
     * Key-exchange entry at 2. Its text group1 contains a single digit, while other group numbers
     * have two.
     */
    public static final int _diffie_hellman_group1_sha1 = 2;
    public static final String _diffie_hellman_group1_sha1_ = "diffie-hellman-group1-sha1";
    public static final int _cq_user_info = 50336967;
    public static final String _cq_user_info_ = "cq-user-info";
    public static final int _hmac_sha2_256_etm_openssh_com = 9;
    public static final String _hmac_sha2_256_etm_openssh_com_ = "hmac-sha2-256-etm@openssh.com";
    /**
     * Opens the spm_what group at 0. Its text all again matches several other pairs.
     */
    public static final int _spm_what_all = 0;
    public static final String _spm_what_all_ = "all";
    public static final int _engine_id = 216790128;
    public static final String _engine_id_ = "engine-id";
    public static final int _diff = 406548259;
    public static final String _diff_ = "diff";
    public static final int _production_mode = 939988506;
    public static final String _production_mode_ = "production-mode";
    /**
     * Second of the phase group at 1. Read together with _phase1 at 0, the int is one less than
     * the digit in the text.
     */
    public static final int _phase2 = 1;
    public static final String _phase2_ = "phase2";
    public static final int _jmx = 2069568109;
    public static final String _jmx_ = "jmx";
    public static final int _get_modifications = 1195376060;
    public static final String _get_modifications_ = "get-modifications";
    public static final int _action_path = 1274383829;
    public static final String _action_path_ = "action-path";
    public static final int _java_class_name = 2062337974;
    public static final String _java_class_name_ = "java-class-name";
    public static final int _collect_forward_diff = 188557101;
    public static final String _collect_forward_diff_ = "collect-forward-diff";
    public static final int _oper_status = 1906453952;
    public static final String _oper_status_ = "oper-status";
    public static final int _reload = 1336127569;
    public static final String _reload_ = "reload";
    public static final int _days = 723976734;
    public static final String _days_ = "days";
    public static final int _transaction_mode = 347309026;
    public static final String _transaction_mode_ = "transaction-mode";
    /**
     * Level group entry at 4. fatal has no counterpart in the py_level group, which uses critical
     * at 4 instead.
     */
    public static final int _level_fatal = 4;
    public static final String _level_fatal_ = "level-fatal";
    public static final int _reconnect = 458641543;
    public static final String _reconnect_ = "reconnect";
    /**
     * Host-key entry at 1. The related rsa-sha2-256 and rsa-sha2-512 hold 7 and 8.
     */
    public static final int _ssh_rsa = 1;
    public static final String _ssh_rsa_ = "ssh-rsa";
    public static final int _snmp_open = 1550312117;
    public static final String _snmp_open_ = "snmp-open";
    public static final int _sequence_no = 1873596377;
    public static final String _sequence_no_ = "sequence-no";
    public static final int _older_than = 1805080387;
    public static final String _older_than_ = "older-than";
    public static final int _from_ip = 1933381764;
    public static final String _from_ip_ = "from-ip";
    public static final int _jsonrpc_open = 1188296133;
    public static final String _jsonrpc_open_ = "jsonrpc-open";
    public static final int _read_servicepoint = 533430547;
    public static final String _read_servicepoint_ = "read-servicepoint";
    /**
     * _html holds 2, the same as _pretty. The two texts are distinct.
     */
    public static final int _html = 2;
    public static final String _html_ = "html";
    public static final int _high_availability = 2111024234;
    public static final String _high_availability_ = "high-availability";
    public static final int _transient_devices = 878647317;
    public static final String _transient_devices_ = "transient-devices";
    public static final int _phase1_time = 2065912667;
    public static final String _phase1_time_ = "phase1-time";
    public static final int _netconf_notifications = 733095642;
    public static final String _netconf_notifications_ = "netconf-notifications";
    public static final int _services = 284312249;
    public static final String _services_ = "services";
    public static final int _transform = 1824546118;
    public static final String _transform_ = "transform";
    /**
     * _no_report holds 0. The large-valued _report and _reports carry the related texts.
     */
    public static final int _no_report = 0;
    public static final String _no_report_ = "no-report";
    public static final int _delete_action_sync = 2018995322;
    public static final String _delete_action_sync_ = "delete-action-sync";
    public static final int _purged_side_effects = 1727567712;
    public static final String _purged_side_effects_ = "purged-side-effects";
    public static final int _ssh_compression_zlib = 1;
    public static final String _ssh_compression_zlib_ = "zlib";
    public static final int _vendor = 1639541835;
    public static final String _vendor_ = "vendor";
    public static final int _curve25519_sha512 = 20;
    public static final String _curve25519_sha512_ = "curve25519-sha512";
    public static final int _replay = 1633438329;
    public static final String _replay_ = "replay";
    public static final int _current_id = 850801027;
    public static final String _current_id_ = "current-id";
    public static final int _sync_to = 1291074934;
    public static final String _sync_to_ = "sync-to";
    public static final int _service_modified = 367300400;
    public static final String _service_modified_ = "service-modified";
    public static final int _total = 482693535;
    public static final String _total_ = "total";
    public static final int _compare_template = 24475156;
    public static final String _compare_template_ = "compare-template";
    public static final int _local_user = 1479564322;
    public static final String _local_user_ = "local-user";
    public static final int _replay_log_creation_time = 896118574;
    public static final String _replay_log_creation_time_ = "replay-log-creation-time";
    /**
     * MAC entry at 7, between hmac-sha1-96 at 6 and hmac-sha2-256 at 8.
     */
    public static final int _hmac_sha1_96_openssh_com = 7;
    public static final String _hmac_sha1_96_openssh_com_ = "hmac-sha1-96@openssh.com";
    public static final int _vm_levels = 1851057758;
    public static final String _vm_levels_ = "vm-levels";
    /**
     * _notif_same_pass holds 11, while the large-valued _same_pass carries the same text.
     */
    public static final int _notif_same_pass = 11;
    public static final String _notif_same_pass_ = "same-pass";
    public static final int _suppress_unchanged_result = 702090032;
    public static final String _suppress_unchanged_result_ = "suppress-unchanged-result";
    public static final int _read_only_mode = 1380172856;
    public static final String _read_only_mode_ = "read-only-mode";
    public static final int _transient_errors = 1113733609;
    public static final String _transient_errors_ = "transient-errors";
    public static final int _jsonrpc_total = 2010298294;
    public static final String _jsonrpc_total_ = "jsonrpc-total";
    public static final int _re_deploy = 1952857006;
    public static final String _re_deploy_ = "re-deploy";
    public static final int _filename = 410894381;
    public static final String _filename_ = "filename";
    /**
     * Key-exchange entry at 18. Note that 18 also belongs to _serpent192_cbc in the cipher block.
     */
    public static final int _curve25519_sha256 = 18;
    public static final String _curve25519_sha256_ = "curve25519-sha256";
    public static final int _filter = 518848087;
    public static final String _filter_ = "filter";
    public static final int _db_set_elem = 910861857;
    public static final String _db_set_elem_ = "db-set-elem";
    /**
     * Cipher entry at 18. It coincides numerically with curve25519-sha256, so the two blocks must
     * never share one int field.
     */
    public static final int _serpent192_cbc = 18;
    public static final String _serpent192_cbc_ = "serpent192-cbc";
    public static final int _devices = 270307409;
    public static final String _devices_ = "devices";
    public static final int _failed_device = 1735357793;
    public static final String _failed_device_ = "failed-device";
    public static final int _cli_total = 474683223;
    public static final String _cli_total_ = "cli-total";
    /**
     * Cipher entry at 8. It also equals _rsa_sha2_512 and _hmac_sha2_256 across other blocks.
     */
    public static final int _aes256_ctr = 8;
    public static final String _aes256_ctr_ = "aes256-ctr";
    public static final int _all_services = 292973383;
    public static final String _all_services_ = "all-services";
    public static final int _live_status_protocol = 1563591140;
    public static final String _live_status_protocol_ = "live-status-protocol";
    /**
     * _to_external holds 2 and _to_file holds 1. Neither text keeps the to prefix of its field
     * name.
     */
    public static final int _to_external = 2;
    public static final String _to_external_ = "external";
    public static final int _status_selection = 1924457173;
    public static final String _status_selection_ = "status-selection";
    public static final int _primary_id = 1193200777;
    public static final String _primary_id_ = "primary-id";
    public static final int _reason = 565156039;
    public static final String _reason_ = "reason";
    public static final int _xpath = 699303568;
    public static final String _xpath_ = "xpath";
    public static final int _num_deleted_queue_items = 920120150;
    public static final String _num_deleted_queue_items_ = "num-deleted-queue-items";
    /**
     * _auth_failed holds 10. Its text auth-failed is distinct from the plain failed texts.
     */
    public static final int _auth_failed = 10;
    public static final String _auth_failed_ = "auth-failed";
    /**
     * Shares 2 with _jvm_started. Reading the text is the only way to tell the two apart.
     */
    public static final int _jvm_running = 2;
    public static final String _jvm_running_ = "running";
    public static final int _show_summary = 272761816;
    public static final String _show_summary_ = "show-summary";
    public static final int _twofish192_ctr = 25;
    public static final String _twofish192_ctr_ = "twofish192-ctr";
    public static final int _generic = 862742721;
    public static final String _generic_ = "generic";
    public static final int _missing_dependency = 941656708;
    public static final String _missing_dependency_ = "missing-dependency";
    public static final int _fun = 1903122504;
    public static final String _fun_ = "fun";
    /**
     * MAC entry at 2. Its text hmac-md5-96 sits between hmac-md5-etm at 1 and hmac-md5-96-etm at
     * 3.
     */
    public static final int _hmac_md5_96 = 2;
    public static final String _hmac_md5_96_ = "hmac-md5-96";
    public static final int _sync_from = 41351320;
    public static final String _sync_from_ = "sync-from";
    /**
     * Opens the spm status group at 0. passed, jeopardized, violated and successful follow at 0
     * through 3.
     */
    public static final int _spm_passed = 0;
    public static final String _spm_passed_ = "passed";
    public static final int _spm_jeopardized = 1;
    public static final String _spm_jeopardized_ = "jeopardized";
    /**
     * _notif_closed holds 7. The large-valued _close is a separate name with the text close.
     */
    public static final int _notif_closed = 7;
    public static final String _notif_closed_ = "closed";
    /**
     * The cipher entry for AEAD_AES_128_GCM at 33. The MAC entry with the same text holds 16.
     */
    public static final int _ssh_cipher_aead_aes_128_gcm = 33;
    public static final String _ssh_cipher_aead_aes_128_gcm_ = "AEAD_AES_128_GCM";
    public static final int _object_id = 1610260963;
    public static final String _object_id_ = "object-id";
    /**
     * The last of the plan_state group at 2. The same text deleted holds other ints in the
     * commit-queue groups.
     */
    public static final int _plan_state_deleted = 2;
    public static final String _plan_state_deleted_ = "deleted";
    /**
     * Lowest of the security-level group at 1. It differs from _auth_no_priv at 2 only by the
     * leading no-auth part of its text.
     */
    public static final int _no_auth_no_priv = 1;
    public static final String _no_auth_no_priv_ = "no-auth-no-priv";
    /**
     * Level group entry at 6. The py_level group places level-off at 5.
     */
    public static final int _level_off = 6;
    public static final String _level_off_ = "level-off";
    public static final int _forward_diff_set = 236345226;
    public static final String _forward_diff_set_ = "forward-diff-set";
    public static final int _model = 1068274359;
    public static final String _model_ = "model";
    public static final int _monitor = 617812454;
    public static final String _monitor_ = "monitor";
    public static final int _service_type = 1145594576;
    public static final String _service_type_ = "service-type";
    public static final int _timeout_choice = 1513740746;
    public static final String _timeout_choice_ = "timeout-choice";
    public static final int _ecdh_sha2_nistp256 = 21;
    public static final String _ecdh_sha2_nistp256_ = "ecdh-sha2-nistp256";
    /**
     * Level group entry at 2. The py_level group places level-debug at 0.
     */
    public static final int _level_debug = 2;
    public static final String _level_debug_ = "level-debug";
    public static final int _latest_u_info = 1742023338;
    public static final String _latest_u_info_ = "latest-u-info";
    /**
     * Lowest log_entry_level value at 1. Its text all is also used by _all and several zero-valued
     * pairs.
     */
    public static final int _log_entry_level_all = 1;
    public static final String _log_entry_level_all_ = "all";
    public static final int _serpent256_cbc = 20;
    public static final String _serpent256_cbc_ = "serpent256-cbc";
    public static final int _snmp_group = 1122456262;
    public static final String _snmp_group_ = "snmp-group";
    public static final int _remove = 73860692;
    public static final String _remove_ = "remove";
    /**
     * A large-valued pair whose text is running, alongside the small-valued running pairs.
     */
    public static final int _transaction_running = 59151599;
    public static final String _transaction_running_ = "running";
    /**
     * Highest value of the commit_cq group at 4. It matches _cq_event_failed in both int and text.
     */
    public static final int _commit_cq_failed = 4;
    public static final String _commit_cq_failed_ = "failed";
    /**
     * Opens the spm run group at 0 with _spm_failed at 1. These ints overlap the spm status
     * values.
     */
    public static final int _spm_running = 0;
    public static final String _spm_running_ = "running";
    public static final int _diff_set = 545581821;
    public static final String _diff_set_ = "diff-set";
    public static final int _create_cb = 1460377917;
    public static final String _create_cb_ = "create-cb";
    /**
     * _operational holds 0. No other pair in this class uses the text operational.
     */
    public static final int _operational = 0;
    public static final String _operational_ = "operational";
    public static final int _software = 568560098;
    public static final String _software_ = "software";
    public static final int _ping = 888696325;
    public static final String _ping_ = "ping";
    /**
     * _startup holds 3. The large-valued _use_startup and _start_up are separate names.
     */
    public static final int _startup = 3;
    public static final String _startup_ = "startup";
    /**
     * Within wait_cq, failed is 2. It matches _notif_failed and _cq_item_failed in both int and
     * text.
     */
    public static final int _wait_cq_failed = 2;
    public static final String _wait_cq_failed_ = "failed";
    public static final int _error = 126243105;
    public static final String _error_ = "error";
    public static final int _longitude = 435086678;
    public static final String _longitude_ = "longitude";
    /**
     * _notif_xml holds 4, unlike the three other xml pairs, which hold 1.
     */
    public static final int _notif_xml = 4;
    public static final String _notif_xml_ = "xml";
    public static final int _serial_number = 544353266;
    public static final String _serial_number_ = "serial-number";
    public static final int _operation = 1037011282;
    public static final String _operation_ = "operation";
    /**
     * _sync_locked holds 1, the same as _locked, so these two agree in both int and text.
     */
    public static final int _sync_locked = 1;
    public static final String _sync_locked_ = "locked";
    public static final int _gauge_rate = 153611246;
    public static final String _gauge_rate_ = "gauge-rate";
    /**
     * Second value of the cluster_remotenode_notifications group at 1. It coincides with
     * _connecting's value but not its text.
     */
    public static final int _cluster_remotenode_notifications_up = 1;
    public static final String _cluster_remotenode_notifications_up_ = "up";
    public static final int _delete_cb = 777104433;
    public static final String _delete_cb_ = "delete-cb";
    public static final int _wait_until_empty = 535911099;
    public static final String _wait_until_empty_ = "wait-until-empty";
    /**
     * Key-exchange entry at 23. Only ext-info-c at 24 lies above it in that block.
     */
    public static final int _ecdh_sha2_nistp521 = 23;
    public static final String _ecdh_sha2_nistp521_ = "ecdh-sha2-nistp521";
    /**
     * _notif_read_only holds 13. The large-valued _read_only carries the same text.
     */
    public static final int _notif_read_only = 13;
    public static final String _notif_read_only_ = "read-only";
    /**
     * Second value of the spm run group at 1. The spm status entry _spm_jeopardized also holds 1.
     */
    public static final int _spm_failed = 1;
    public static final String _spm_failed_ = "failed";
    /**
     * _in_sync_result holds 2, while the large-valued _in_sync carries in-sync too.
     */
    public static final int _in_sync_result = 2;
    public static final String _in_sync_result_ = "in-sync";
    public static final int _ready = 370188068;
    public static final String _ready_ = "ready";
    public static final int _key = 1348858669;
    public static final String _key_ = "key";
    public static final int _store_in_cdb = 379567076;
    public static final String _store_in_cdb_ = "store-in-cdb";
    /**
     * The highest deep_cs value at 3. The outformat group places cli-c at 4.
     */
    public static final int _deep_cs_cli_c = 3;
    public static final String _deep_cs_cli_c_ = "cli-c";
    /**
     * The lowest jvm value at 1. No jvm pair holds 0.
     */
    public static final int _jvm_initializing = 1;
    public static final String _jvm_initializing_ = "initializing";
    public static final int _conflicts = 1963231288;
    public static final String _conflicts_ = "conflicts";
    /**
     * _running holds 0. It matches _py_class_running and _spm_running in both int and text.
     */
    public static final int _running = 0;
    public static final String _running_ = "running";
    public static final int _last_modified = 691565249;
    public static final String _last_modified_ = "last-modified";
    public static final int _post_actions = 377496270;
    public static final String _post_actions_ = "post-actions";
    public static final int _device = 617911018;
    public static final String _device_ = "device";
    /**
     * The highest host-key value at 8. rsa-sha2-256 at 7 precedes it.
     */
    public static final int _rsa_sha2_512 = 8;
    public static final String _rsa_sha2_512_ = "rsa-sha2-512";
    public static final int _smart_license = 1738214871;
    public static final String _smart_license_ = "smart-license";
    /**
     * The large-valued backward-compatible pair. Its companion _backward_compatible_unknown holds
     * 0 with the text unknown.
     */
    public static final int _backward_compatible = 716254408;
    public static final String _backward_compatible_ = "backward-compatible";
    public static final int _cq_failed = 1047511947;
    public static final String _cq_failed_ = "cq-failed";
    public static final int _hours = 1625129637;
    public static final String _hours_ = "hours";
    public static final int _components = 962606743;
    public static final String _components_ = "components";
    public static final int _bad_ncs_version = 1796849117;
    public static final String _bad_ncs_version_ = "bad-ncs-version";
    public static final int _callpoint_model = 417339611;
    public static final String _callpoint_model_ = "callpoint-model";
    public static final int _be_secondary_result = 1449527712;
    public static final String _be_secondary_result_ = "be-secondary-result";
    public static final int _load_native_config = 791126653;
    public static final String _load_native_config_ = "load-native-config";
    public static final int _some_services = 193391821;
    public static final String _some_services_ = "some-services";
    public static final int _bypass = 1000536498;
    public static final String _bypass_ = "bypass";
    public static final int _total_when_eval_time = 983580752;
    public static final String _total_when_eval_time_ = "total-when-eval-time";
    public static final int _entitlements = 1747581715;
    public static final String _entitlements_ = "entitlements";
    /**
     * The last int and String pair. Adding a new name means declaring both fields, and choosing an
     * int that does not clash with any existing pair the new name will be compared against.
     */
    public static final int _use_password = 178164654;
    public static final String _use_password_ = "use-password";
    /**
     * From here on the fields are plain Strings with no int partner, and their names start with
     * actionpoint or typepoint instead of an underscore. So stringToHash and the int constants
     * above play no part in using them.
     */
    public static final String actionpoint_compliance_template_variable = "compliance-template-variable";
    public static final String actionpoint_servicepoints = "servicepoints";
    public static final String actionpoint_servicepoints_with_plan = "servicepoints-with-plan";
    public static final String actionpoint_template_variable = "template-variable";
    /**
     * The two typepoint names end this class. Each is a static final String constant, so code
     * referring to them compiles the literal into itself and sees a changed value only after
     * recompiling.
     */
    public static final String typepoint_ncs_ssh_host_key = "ncs-ssh-host-key";
    public static final String typepoint_ncs_ssh_private_key = "ncs-ssh-private-key";
}
