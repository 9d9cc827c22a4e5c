/*
 * Declares the ncsnc namespace as constants: a hash, id, uri and prefix for the namespace itself,
 * then one int and one String for each element or value name. Each int constant _x pairs with the
 * String _x_ that holds its text, so callers can compare ints and use the string to build or print
 * XML. The instance methods expose the namespace constants through the ConfNamespace type, and the
 * two static methods only forward to ConfNamespace.
 */
package com.ralnetra.ncs.ns;

import com.ralnetra.conf.ConfNamespace;

/**
 * Identifies the ncsnc namespace.
 *
 */
public class NetconfNcs extends ConfNamespace {
    /**
     * Static so the value is usable without an instance; hash() returns this same number, and it
     * must stay equal to it.
     */
    public static final int hash = 1145948134;
    /**
     * id and uri hold the same string, so id() and uri() return equal values; change both
     * together.
     */
    public static final String id = "http://tail-f.com/ns/netconf/ncs";
    public static final String uri = "http://tail-f.com/ns/netconf/ncs";
    /**
     * Short prefix returned by prefix(), distinct from the long uri.
     */
    public static final String prefix = "ncsnc";

    /**
     * One of five commit-queue status constants that take the small values 0 to 4 (async 0,
     * completed 1, timeout 2, deleted 3, failed 4). They act as values inside their own group, not
     * as element hashes like the large numbers around them.
     */
    public static final int _commit_cq_failed = 4;
    public static final String _commit_cq_failed_ = "failed";

    public static final int _commit_queue = 159457261;
    public static final String _commit_queue_ = "commit-queue";

    public static final int _unlock = 1383788173;
    public static final String _unlock_ = "unlock";

    /**
     * The string "async" is also held by _async_ below, with a different int; matching on the
     * string alone cannot tell the two apart, so compare the int.
     */
    public static final int _commit_cq_async = 0;
    public static final String _commit_cq_async_ = "async";

    public static final int _lsa_node = 919917514;
    public static final String _lsa_node_ = "lsa-node";

    public static final int _no_deploy = 273586140;
    public static final String _no_deploy_ = "no-deploy";

    public static final int _commit_cq_deleted = 3;
    public static final String _commit_cq_deleted_ = "deleted";

    public static final int _choice_sync_check = 2088008581;
    public static final String _choice_sync_check_ = "choice-sync-check";

    public static final int _lock = 95781586;
    public static final String _lock_ = "lock";

    public static final int _local_node = 1170793894;
    public static final String _local_node_ = "local-node";

    public static final int _ordered_commit = 896235291;
    public static final String _ordered_commit_ = "ordered-commit";

    public static final int _async = 1368962940;
    public static final String _async_ = "async";

    public static final int _sync = 2047869128;
    public static final String _sync_ = "sync";

    public static final int _choice_lsa = 1376297560;
    public static final String _choice_lsa_ = "choice-lsa";

    public static final int _device = 617911018;
    public static final String _device_ = "device";

    /**
     * One of three error-handling constants with values 0 to 2 (continue-on-error 0,
     * rollback-on-error 1, stop-on-error 2).
     */
    public static final int _stop_on_error = 2;
    public static final String _stop_on_error_ = "stop-on-error";

    public static final int _rollback_on_error = 1;
    public static final String _rollback_on_error_ = "rollback-on-error";

    public static final int _with_service_meta_data = 2044325681;
    public static final String _with_service_meta_data_ =
        "with-service-meta-data";

    public static final int _no_networking = 479600569;
    public static final String _no_networking_ = "no-networking";

    public static final int _reconcile = 652237750;
    public static final String _reconcile_ = "reconcile";

    public static final int _case_cli_c = 1272654584;
    public static final String _case_cli_c_ = "case-cli-c";

    public static final int _operation_mode = 53338359;
    public static final String _operation_mode_ = "operation-mode";

    public static final int _bypass = 1000536498;
    public static final String _bypass_ = "bypass";

    public static final int _no_lsa = 1557783121;
    public static final String _no_lsa_ = "no-lsa";

    public static final int _case_cli = 1248658608;
    public static final String _case_cli_ = "case-cli";

    public static final int _keep_non_service_config = 1090229776;
    public static final String _keep_non_service_config_ =
        "keep-non-service-config";

    public static final int _name = 1998270519;
    public static final String _name_ = "name";

    public static final int _c_non_service_config = 163842291;
    public static final String _c_non_service_config_ = "c-non-service-config";

    public static final int _native = 472211213;
    public static final String _native_ = "native";

    public static final int _dryrun = 12428042;
    public static final String _dryrun_ = "dryrun";

    public static final int _reverse = 1011351090;
    public static final String _reverse_ = "reverse";

    public static final int _dry_run_result = 1526395882;
    public static final String _dry_run_result_ = "dry-run-result";

    public static final int _case_xml = 1045595144;
    public static final String _case_xml_ = "case-xml";

    public static final int _error_option = 795048046;
    public static final String _error_option_ = "error-option";

    public static final int _no_revision_drop = 355519481;
    public static final String _no_revision_drop_ = "no-revision-drop";

    public static final int _block_others = 1263742525;
    public static final String _block_others_ = "block-others";

    /**
     * Value 0 is also used by _commit_cq_async, so these small values only mean something within
     * their own group.
     */
    public static final int _continue_on_error = 0;
    public static final String _continue_on_error_ = "continue-on-error";

    public static final int _status = 1950810920;
    public static final String _status_ = "status";

    public static final int _data = 535242711;
    public static final String _data_ = "data";

    public static final int _no_overwrite = 2064525500;
    public static final String _no_overwrite_ = "no-overwrite";

    public static final int _tag = 21925559;
    public static final String _tag_ = "tag";

    public static final int _use_lsa = 526283796;
    public static final String _use_lsa_ = "use-lsa";

    public static final int _id = 1279252765;
    public static final String _id_ = "id";

    public static final int _timeout = 614210192;
    public static final String _timeout_ = "timeout";

    public static final int _commit_cq_completed = 1;
    public static final String _commit_cq_completed_ = "completed";

    public static final int _discard_non_service_config = 441364055;
    public static final String _discard_non_service_config_ =
        "discard-non-service-config";

    public static final int _infinity = 1378257424;
    public static final String _infinity_ = "infinity";

    public static final int _cli = 1771971819;
    public static final String _cli_ = "cli";

    public static final int _choice_unlock_id = 21514334;
    public static final String _choice_unlock_id_ = "choice-unlock-id";

    public static final int _trace_id = 1065151221;
    public static final String _trace_id_ = "trace-id";

    public static final int _no_out_of_sync_check = 1635449845;
    public static final String _no_out_of_sync_check_ = "no-out-of-sync-check";

    public static final int _failed_device = 1735357793;
    public static final String _failed_device_ = "failed-device";

    public static final int _result_xml = 558977045;
    public static final String _result_xml_ = "result-xml";

    /**
     * The string "timeout" is shared with _timeout_, whose int is a large element number rather
     * than 2.
     */
    public static final int _commit_cq_timeout = 2;
    public static final String _commit_cq_timeout_ = "timeout";

    public static final int _dry_run = 1450488329;
    public static final String _dry_run_ = "dry-run";

    public static final int _reason = 565156039;
    public static final String _reason_ = "reason";

    public static final int _cli_c = 1395079517;
    public static final String _cli_c_ = "cli-c";

    public static final int _atomic = 651133906;
    public static final String _atomic_ = "atomic";

    public static final int _wait_device = 91964558;
    public static final String _wait_device_ = "wait-device";

    public static final int _timeout_choice = 1513740746;
    public static final String _timeout_choice_ = "timeout-choice";

    public static final int _outformat = 2033658489;
    public static final String _outformat_ = "outformat";

    public static final int _case_native = 386518560;
    public static final String _case_native_ = "case-native";

    /**
     * Returns the static hash, letting code that holds only a ConfNamespace reach this namespace's
     * number.
     */
    public int hash() {
        return hash;
    }
    public String id() {
        return id;
    }
    public String uri() {
        return uri;
    }
    /**
     * Passes uri to the inherited truncateToXMLUri; the result depends on that method, not on code
     * here.
     */
    public String xmlUri() {
        return truncateToXMLUri(uri);
    }
    public String prefix() {
        return prefix;
    }
    /**
     * Static methods are not overridden, so this hides the ConfNamespace method and forwards to
     * it; calling either one gives the same result.
     */
    public static int stringToHash(String uri) {
        return ConfNamespace.stringToHash(uri);
    }
    /**
     * Forwards to ConfNamespace in the same way as stringToHash.
     */
    public static String hashToString(int hash) {
        return ConfNamespace.hashToString(hash);
    }
}
