/*
 * Parses one command tuple from the controlling daemon into plain fields and exposes them through
 * getters for the NED side to act on. The constructor switches on the leading atom and reads
 * positional elements by cast, filling only the fields that command carries; all other fields keep
 * their defaults or initialisers. Connect commands may add a source address, ssh authentication
 * order, client public keys, a host key verification level, host keys and algorithm preferences,
 * which private helpers turn into NedPublicKey and NedSSHAlgorithms objects. The instance then
 * serves as the ssh library's ServerHostKeyVerifier, checking offered host keys against the
 * configured ones and recording mismatches. NedPublicKey passes signing to a worker bound through
 * getIdentities, and static helpers map command codes back to wire names and device phase strings.
 */
package com.ralnetra.ned;

import ch.ethz.ssh2.ServerHostKeyVerifier;
import ch.ethz.ssh2.auth.AgentIdentity;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfIP;
import com.ralnetra.conf.ConfIPv4;
import com.ralnetra.conf.ConfIPv6;
import com.ralnetra.conf.ConfInternal;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEException;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Represents a command sent from NCS to NED.
 */

public class NedCmd implements ServerHostKeyVerifier {

    /**
     * Shared by every instance; within this class it is only used for the trace messages written
     * during host key verification.
     */
    public static Logger LOGGER = LogManager.getLogger( NedCmd.class );

    /* commands */

    public static final int CONNECT_CLI = 0;
    /**
     * With CONNECT_CLI above, these are the values stored in command, one per leading atom the
     * constructor accepts. cmdToString maps them back to the wire names, and cmdToDevicePhase
     * derives a phase string from those names.
     */
    public static final int CONNECT_GENERIC = 1;
    public static final int PREPARE_CLI = 2;
    public static final int PREPARE_DRY_CLI = 3;
    public static final int PREPARE_GENERIC = 4;
    public static final int PREPARE_DRY_GENERIC = 5;
    public static final int COMMIT = 6;
    public static final int ABORT_CLI = 7;
    public static final int ABORT_GENERIC = 8;
    public static final int REVERT_CLI = 9;
    public static final int REVERT_GENERIC = 10;
    public static final int PERSIST = 11;
    public static final int SHOW_CLI = 12;
    public static final int SHOW_GENERIC = 13;
    public static final int CLOSE = 14;
    public static final int CLOSE_ALL = 15;
    public static final int NEW_THREAD = 16;
    public static final int CMD = 17;
    public static final int GET_TRANS_ID = 20;
    public static final int RESTART = 21;
    public static final int IS_ALIVE = 22;
    public static final int RECONNECT = 23;
    public static final int INITIALIZE = 24;
    public static final int UNINITIALIZE = 25;
    public static final int SHOW_PARTIAL_CLI = 26;
    public static final int SHOW_PARTIAL_GENERIC = 27;
    public static final int NOCONNECT_CLI = 28;
    public static final int NOCONNECT_GENERIC = 29;
    public static final int KEEP_ALIVE = 30;
    public static final int SHOW_STATS_PATH = 31;
    public static final int SHOW_OFFLINE_CLI = 32;
    public static final int SHOW_OFFLINE_GENERIC = 33;
    public static final int CREATE_SUBSCRIPTION = 34;
    public static final int STOP_THREAD = 35;
    public static final int SHOW_STATS_FILTER = 36;

    /* verification of other party ssh key */

    public static final int REJECT_UNKNOWN = 0;
    /**
     * With REJECT_UNKNOWN above, these are the host key verification levels that setHostKeyVerif
     * sets from the atoms "reject-unknown", "reject-mismatch" and "none". NONE makes
     * getHostKeyVerifier return null, so verifyServerHostKey is not offered as the verifier.
     */
    public static final int REJECT_MISMATCH = 1;
    public static final int NONE = 2;

    /* known host key algorithms */
    public static final String[] known_algos = new String[]{"ssh-rsa", "ssh-dss"};

    /**
     * Load operations for the offline show commands. setLoadOp picks CONFIG_REPLACE only for the
     * exact atom "replace"; any other atom merges.
     */
    public static final int CONFIG_REPLACE = 0;
    public static final int CONFIG_MERGE = 1;

    /*  filter types */
    public static final int FILTER_NONE = 0;
    /**
     * Subscription filter types, set by setFilterType from the create_subscription filter-type
     * atom and turned back into text by getFilterTypeAsString.
     */
    public static final int FILTER_XPATH = 1;
    public static final int FILTER_SUBTREE = 2;

    /**
     * Stored in wid by a close command whose worker element is an atom rather than a number.
     */
    public static final int NO_WORKER = -1; // this command has no worker running

    /*  filter values */
    public static String XPATH = "xpath";
    /**
     * XPATH and SUBTREE are the strings matched against the subscription filter-type atom, and
     * XPATH is also matched against the show_stats_filter intent format. getFilterTypeAsString
     * returns these same strings, so changing them changes both the parsing and the text output.
     */
    public static String SUBTREE = "subtree";

    /**
     * The full received tuple, kept so toString can print the command exactly as it arrived.
     */
    private ConfEObject req;

    private String secpass;

    /**
     * One of the command codes above. It decides which of the following fields mean anything,
     * because the constructor fills only the fields that this command's tuple carries.
     */
    private int command;
    private String id;
    private String dev;
    /**
     * Remote address taken from the 4-element or 8-element address tuple of the connect commands.
     */
    private java.net.InetAddress ip;
    private int port;
    private String proto;
    private String ruser;
    private String luser;
    private String pass;
    private String keydir;
    private boolean trace;
    private int connect_timeout;
    private int read_timeout;
    private int write_timeout;
    private int timeout;
    /**
     * Worker thread id, read as the last numeric element by most commands. It is NO_WORKER when a
     * close command carries an atom in that place.
     */
    private int wid;
    /**
     * Connection id, read from element 1 by every command that acts on an existing connection. It
     * stays 0 for the connect, noconnect, thread, restart and close_all commands.
     */
    private int conn;
    /**
     * Configuration text used by the prepare, abort and revert CLI commands and by both offline
     * show commands. getCliConfigChars and getGenericConfigChars both return it.
     */
    private String cfg_chars;
    private String toptag;

    private NedEditOp[] ops;
    /**
     * Transaction handle for the show commands. The show_cli, show_partial_cli and
     * show_offline_cli variants also copy it into to_tid.
     */
    private int thandle;

    private ConfXMLParam[] params;
    private String actionName;
    private ConfPath ikp;

    /**
     * Keypath lists of the partial show commands, kept unparsed until getPaths converts them.
     */
    private ConfEList rawPaths;
    private ConfPath[] paths;
    private String[] cmdpaths;
    /**
     * Start of the transaction range for prepare, abort and revert. show_stats_path also stores
     * its third element here.
     */
    private int from_tid;
    private int to_tid;
    private int usid;
    /**
     * Local address to bind when connecting. It stays null unless a connect tuple has an address
     * tuple at element 16.
     */
    private InetSocketAddress     sourceAddress = null;
    /**
     * Device names for close_all, filled only when that command carries a list. Using a set makes
     * duplicate names collapse into one entry.
     */
    private Set<String> devList;
    /**
     * True when close_all carries an atom instead of a device list, meaning no specific devices
     * were named.
     */
    private boolean all;

    private String[] auth_order;
    private NedPublicKey[] public_keys;
    /**
     * Defaults to 0, which equals REJECT_UNKNOWN, when a connect tuple has no security options.
     */
    private int host_key_verif;
    private NedPublicKey[] host_keys;
    /**
     * Set by verifyServerHostKey when a configured key of the offered algorithm has different
     * bytes. It is never cleared.
     */
    private boolean server_key_mismatch = false;
    /**
     * Set only by ned_initialize when its optional fifth element is the atom "true".
     */
    private boolean suppress_trans_id = false;

    private boolean verbose = false;
    /**
     * Overwritten only by the offline show commands through setLoadOp.
     */
    private int load_op = CONFIG_MERGE; // default

    /**
     * Stored by setAdditionalInfo; getAdditionalInfo hides it unless the verbose flag is set.
     */
    private String additional_info;
    private boolean force = false;

    /**
     * Accepted only for show_cli and show_generic; setProvisionalTransId ignores the call for
     * every other command.
     */
    private String provisionalTransId = null;

    private String stream;
    private String startTime = null;
    /**
     * Stays FILTER_NONE until a create_subscription command sets it.
     */
    private int filterType = FILTER_NONE;
    private String filter = null;

    /**
     * Built only when a connect tuple has more than 23 elements, so that element 22 exists;
     * otherwise it stays null.
     */
    private NedSSHAlgorithms sshAlgorithms = null;

    /**
     * At most one of the three intent arrays is filled, by show_stats_filter according to its
     * format atom; the other two stay null.
     */
    private ConfPath[] pathIntent = null;
    private String[] xpathIntent = null;
    private NedShowFilter[] filterIntent = null;

    /**
     * Creates a new command structure. This constructor parses a
     * ConfTuple containing the command received from the NCS.
     *
     * @param t the ConfTuple containing the command.
     */
    public NedCmd(ConfETuple t) throws NedException {
        // This read happens before the try block. A first element that is not an atom escapes as a
        // runtime exception instead of being wrapped in a NedException.
        String cmd = ((ConfEAtom) t.elementAt(0)).atomValue();
        try {
            req = t;
            // Connect layout: id, device, address tuple, port, protocol, remote user, password,
            // secondary password, key directory, trace, connect/read/write timeouts, usid and wid
            // at elements 1 to 15, followed by an optional tail.
            if (cmd.equals("ned_connect_cli")) {
                command = CONNECT_CLI;
                id = ((ConfEAtom) t.elementAt(1)).atomValue();
                dev = ((ConfEBinary) t.elementAt(2)).stringValue();
                ConfETuple at = (ConfETuple) t.elementAt(3);
                ConfIP ip = null;
                // The address tuple holds one element per component. An arity of 4 is parsed as
                // IPv4, and anything else is handed to ConfIPv6.
                if (at.arity() == 4) {
                    ip = new ConfIPv4(at);
                } else { // 8
                    ip = new ConfIPv6(at);
                }
                this.ip = ip.getAddress();
                port = ((ConfELong) t.elementAt(4)).intValue();
                proto = ((ConfEAtom) t.elementAt(5)).atomValue();
                ruser = ((ConfEBinary) t.elementAt(6)).stringValue();
                pass = ((ConfEBinary) t.elementAt(7)).stringValue();
                secpass = ((ConfEBinary) t.elementAt(8)).stringValue();
                keydir = ((ConfEBinary) t.elementAt(9)).stringValue();
                // Trace is true only for the exact atom "true"; any other atom gives false.
                trace = ((ConfEAtom) t.elementAt(10)).atomValue().equals("true");
                connect_timeout = ((ConfELong) t.elementAt(11)).intValue();
                read_timeout = ((ConfELong) t.elementAt(12)).intValue();
                write_timeout = ((ConfELong) t.elementAt(13)).intValue();
                usid = ((ConfELong) t.elementAt(14)).intValue();
                wid = ((ConfELong) t.elementAt(15)).intValue();
                // Element 16 may be something other than a tuple, which means no source address,
                // and then sourceAddress stays null. A tuple whose arity is neither 4 nor 8 is
                // also ignored.
                if (t.arity() > 16){
                    if (t.elementAt(16) instanceof ConfETuple) {
                        ConfETuple ipTup = (ConfETuple)t.elementAt(16);
                        if (ipTup.arity() == 4) {
                            ConfIPv4 ip4 = new ConfIPv4(ipTup);
                            // Port 0 binds only the local address and leaves the choice of local
                            // port to the system.
                            sourceAddress = new InetSocketAddress(ip4.getAddress(),0);
                        }
                        else if (ipTup.arity() == 8) {
                            ConfIPv6 ip6 = new ConfIPv6(ipTup);
                            sourceAddress = new InetSocketAddress(ip6.getAddress(),0);
                        }
                    }
                    // The four security elements at 17 to 20 are read together once the arity
                    // exceeds 17. A tuple carrying any of them must carry all four. Element 21 is
                    // not read by either connect branch.
                    if (t.arity() > 17) { // security opts
                        setAuthOrder((ConfEList) t.elementAt(17));
                        setPublicKeys((ConfEList) t.elementAt(18));
                        setHostKeyVerif((ConfEAtom) t.elementAt(19));
                        setHostKeys((ConfEList) t.elementAt(20));
                    }
                    // Algorithm preferences are read only from element 22, so the tuple must have
                    // at least 23 elements.
                    if (t.arity() > 22) { // ssh-algos
                        setSSHAlgorithms((ConfEList) t.elementAt(22));
                    }
                }
            } else if (cmd.equals("ned_connect_generic")) {
                // Generic connect matches the CLI layout except at element 5, which holds the
                // local user instead of the protocol, so proto stays null here.
                command = CONNECT_GENERIC;
                id = ((ConfEAtom) t.elementAt(1)).atomValue();
                dev = ((ConfEBinary) t.elementAt(2)).stringValue();
                ConfETuple at = (ConfETuple) t.elementAt(3);
                ConfIP ip = null;
                if (at.arity() == 4) {
                    ip = new ConfIPv4(at);
                } else { // 8
                    ip = new ConfIPv6(at);
                }
                this.ip = ip.getAddress();
                port = ((ConfELong) t.elementAt(4)).intValue();
                luser = ((ConfEBinary) t.elementAt(5)).stringValue();
                ruser = ((ConfEBinary) t.elementAt(6)).stringValue();
                pass = ((ConfEBinary) t.elementAt(7)).stringValue();
                secpass = ((ConfEBinary) t.elementAt(8)).stringValue();
                keydir = ((ConfEBinary) t.elementAt(9)).stringValue();
                trace = ((ConfEAtom) t.elementAt(10)).atomValue().equals("true");
                connect_timeout = ((ConfELong) t.elementAt(11)).intValue();
                read_timeout = ((ConfELong) t.elementAt(12)).intValue();
                write_timeout = ((ConfELong) t.elementAt(13)).intValue();
                usid = ((ConfELong) t.elementAt(14)).intValue();
                wid = ((ConfELong) t.elementAt(15)).intValue();
                if (t.arity() > 16){
                    if (t.elementAt(16) instanceof ConfETuple) {
                        ConfETuple ipTup = (ConfETuple)t.elementAt(16);
                        if (ipTup.arity() == 4) {
                            ConfIPv4 ip4 = new ConfIPv4(ipTup);
                            sourceAddress = new InetSocketAddress(ip4.getAddress(),0);
                        }
                        else if (ipTup.arity() == 8) {
                            ConfIPv6 ip6 = new ConfIPv6(ipTup);
                            sourceAddress = new InetSocketAddress(ip6.getAddress(),0);
                        }
                    }
                    if (t.arity() > 17) {
                        setAuthOrder((ConfEList) t.elementAt(17));
                        setPublicKeys((ConfEList) t.elementAt(18));
                        setHostKeyVerif((ConfEAtom) t.elementAt(19));
                        setHostKeys((ConfEList) t.elementAt(20));
                    }
                    if (t.arity() > 22) { // ssh-algos
                        setSSHAlgorithms((ConfEList) t.elementAt(22));
                    }
                }
            } else if (cmd.equals("ned_noconnect_cli")) {
                // Noconnect carries no address or credentials, only id, device, usid and wid.
                command = NOCONNECT_CLI;
                id = ((ConfEAtom) t.elementAt(1)).atomValue();
                dev = ((ConfEBinary) t.elementAt(2)).stringValue();
                usid = ((ConfELong) t.elementAt(3)).intValue();
                wid = ((ConfELong) t.elementAt(4)).intValue();
            } else if (cmd.equals("ned_noconnect_generic")) {
                command = NOCONNECT_GENERIC;
                id = ((ConfEAtom) t.elementAt(1)).atomValue();
                dev = ((ConfEBinary) t.elementAt(2)).stringValue();
                usid = ((ConfELong) t.elementAt(3)).intValue();
                wid = ((ConfELong) t.elementAt(4)).intValue();
            } else if (cmd.equals("ned_prepare_cli")) {
                // The prepare, dry prepare, abort and revert CLI commands share this layout: conn,
                // configuration text, from and to transaction ids, usid and wid. The generic
                // variants carry an edit-operation list at element 2 instead.
                command = PREPARE_CLI;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                cfg_chars = ((ConfEBinary) t.elementAt(2)).stringValue();
                from_tid = ((ConfELong) t.elementAt(3)).intValue();
                to_tid = ((ConfELong) t.elementAt(4)).intValue();
                usid = ((ConfELong) t.elementAt(5)).intValue();
                wid = ((ConfELong) t.elementAt(6)).intValue();
            } else if (cmd.equals("ned_prepare_dry_cli")) {
                command = PREPARE_DRY_CLI;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                cfg_chars = ((ConfEBinary) t.elementAt(2)).stringValue();
                from_tid = ((ConfELong) t.elementAt(3)).intValue();
                to_tid = ((ConfELong) t.elementAt(4)).intValue();
                usid = ((ConfELong) t.elementAt(5)).intValue();
                wid = ((ConfELong) t.elementAt(6)).intValue();
            } else if (cmd.equals("ned_prepare_generic")) {
                command = PREPARE_GENERIC;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                // Each tuple in the list becomes one NedEditOp, in list order.
                ops = parseOps((ConfEList) t.elementAt(2));
                from_tid = ((ConfELong) t.elementAt(3)).intValue();
                to_tid = ((ConfELong) t.elementAt(4)).intValue();
                usid = ((ConfELong) t.elementAt(5)).intValue();
                wid = ((ConfELong) t.elementAt(6)).intValue();
            } else if (cmd.equals("ned_prepare_dry_generic")) {
                command = PREPARE_DRY_GENERIC;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                ops = parseOps((ConfEList) t.elementAt(2));
                from_tid = ((ConfELong) t.elementAt(3)).intValue();
                to_tid = ((ConfELong) t.elementAt(4)).intValue();
                usid = ((ConfELong) t.elementAt(5)).intValue();
                wid = ((ConfELong) t.elementAt(6)).intValue();
            } else if (cmd.equals("ned_commit")) {
                command = COMMIT;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                // Only commit carries a timeout; for every other command getTimeout returns 0.
                timeout = ((ConfELong) t.elementAt(2)).intValue();
                usid = ((ConfELong) t.elementAt(3)).intValue();
                wid = ((ConfELong) t.elementAt(4)).intValue();
            } else if (cmd.equals("ned_abort_cli")) {
                command = ABORT_CLI;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                cfg_chars = ((ConfEBinary) t.elementAt(2)).stringValue();
                from_tid = ((ConfELong) t.elementAt(3)).intValue();
                to_tid = ((ConfELong) t.elementAt(4)).intValue();
                usid = ((ConfELong) t.elementAt(5)).intValue();
                wid = ((ConfELong) t.elementAt(6)).intValue();
            } else if (cmd.equals("ned_abort_generic")) {
                command = ABORT_GENERIC;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                ops = parseOps((ConfEList) t.elementAt(2));
                from_tid = ((ConfELong) t.elementAt(3)).intValue();
                to_tid = ((ConfELong) t.elementAt(4)).intValue();
                usid = ((ConfELong) t.elementAt(5)).intValue();
                wid = ((ConfELong) t.elementAt(6)).intValue();
            } else if (cmd.equals("ned_revert_cli")) {
                command = REVERT_CLI;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                cfg_chars = ((ConfEBinary) t.elementAt(2)).stringValue();
                from_tid = ((ConfELong) t.elementAt(3)).intValue();
                to_tid = ((ConfELong) t.elementAt(4)).intValue();
                usid = ((ConfELong) t.elementAt(5)).intValue();
                wid = ((ConfELong) t.elementAt(6)).intValue();
            } else if (cmd.equals("ned_revert_generic")) {
                command = REVERT_GENERIC;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                ops = parseOps((ConfEList) t.elementAt(2));
                from_tid = ((ConfELong) t.elementAt(3)).intValue();
                to_tid = ((ConfELong) t.elementAt(4)).intValue();
                usid = ((ConfELong) t.elementAt(5)).intValue();
                wid = ((ConfELong) t.elementAt(6)).intValue();
            } else if (cmd.equals("ned_persist")) {
                command = PERSIST;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                usid = ((ConfELong) t.elementAt(2)).intValue();
                wid = ((ConfELong) t.elementAt(3)).intValue();
            } else if (cmd.equals("ned_get_trans_id")) {
                command = GET_TRANS_ID;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                usid = ((ConfELong) t.elementAt(2)).intValue();
                wid = ((ConfELong) t.elementAt(3)).intValue();
            } else if (cmd.equals("ned_show_cli")) {
                command = SHOW_CLI;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                toptag = ((ConfEAtom) t.elementAt(2)).atomValue();
                verbose = ((ConfEAtom) t.elementAt(3)).atomValue().equals("true");
                thandle = ((ConfELong) t.elementAt(4)).intValue();
                // The handle doubles as the to transaction id, so getToTransactionId gives the
                // same value as getTransaction for this command.
                to_tid = thandle;
                usid = ((ConfELong) t.elementAt(5)).intValue();
                wid = ((ConfELong) t.elementAt(6)).intValue();
            } else if (cmd.equals("ned_show_generic")) {
                // Unlike show_cli, this has no top tag, and to_tid is not copied, so it stays 0.
                command = SHOW_GENERIC;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                verbose = ((ConfEAtom) t.elementAt(2)).atomValue().equals("true");
                thandle = ((ConfELong) t.elementAt(3)).intValue();
                usid = ((ConfELong) t.elementAt(4)).intValue();
                wid = ((ConfELong) t.elementAt(5)).intValue();
            } else if (cmd.equals("ned_show_stats_path")) {
                command = SHOW_STATS_PATH;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                thandle = ((ConfELong) t.elementAt(2)).intValue();
                from_tid = ((ConfELong) t.elementAt(3)).intValue();
                // The third element is stored as from_tid, and element 4 is converted to a keypath
                // in the same way ned_cmd converts its element 6.
                ikp = new ConfPath(ConfInternal.mk_keypath(t.elementAt(4), null));
                usid = ((ConfELong) t.elementAt(5)).intValue();
                wid = ((ConfELong) t.elementAt(6)).intValue();
            } else if (cmd.equals("ned_show_stats_filter")) {
                command = SHOW_STATS_FILTER;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                thandle = ((ConfELong) t.elementAt(2)).intValue();
                usid = ((ConfELong) t.elementAt(3)).intValue();
                wid = ((ConfELong) t.elementAt(4)).intValue();
                // The intent is a tuple of a format atom and a list. For example, {"path", [kp1,
                // kp2]} gives pathIntent of length 2 and leaves xpathIntent and filterIntent null.
                ConfETuple intent = (ConfETuple)t.elementAt(5);
                String format = ((ConfEAtom)intent.elementAt(0)).atomValue();
                ConfEList intents = (ConfEList)intent.elementAt(1);
                if ("path".equals(format)){
                    pathIntent = new ConfPath[intents.arity()];
                    for (int i = 0; i < intents.arity(); i++) {
                        pathIntent[i] = new ConfPath(ConfInternal.mk_keypath(intents.elementAt(i), null));
                    }
                } else if (XPATH.equals(format)){
                    xpathIntent = new String[intents.arity()];
                    for (int i = 0; i < intents.arity(); i++) {
                        xpathIntent[i] = ((ConfEBinary) intents.elementAt(i)).stringValue();
                    }
                } else if ("filter".equals(format)) {
                    // The array handed to toArray has the list's arity, so the result is at least
                    // that long.
                    filterIntent = NedShowFilter.fromFNodes(intents).toArray(new NedShowFilter[intents.arity()]);
                } else {
                    // An unrecognised format gives an empty filter array instead of null, so
                    // getFilterIntent is non-null for this command.
                    filterIntent = new NedShowFilter[0];
                }
            } else if (cmd.equals("ned_close")) {
                command = CLOSE;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                // Element 2 is not read; force comes from element 3 and is true only for the atom
                // "true".
                force=((ConfEAtom) t.elementAt(3)).atomValue().equals("true");
                if (t.elementAt(4) instanceof ConfEAtom) {
                    // no worker id given
                    wid = NO_WORKER;
                } else {
                    // A numeric element here is the worker id.
                    wid = ((ConfELong) t.elementAt(4)).intValue();
                }
            } else if (cmd.equals("ned_close_all")) {
                command = CLOSE_ALL;
                // An atom in element 1 means every connection is to be closed, and devList then
                // stays null.
                all = (t.elementAt(1) instanceof ConfEAtom);
                if (!all) {
                    devList = new HashSet<String>();
                    ConfEList eDevList = (ConfEList) t.elementAt(1);
                    // An empty list produces an empty set while all stays false, so no device is
                    // named and all is not requested.
                    if (eDevList.arity() > 0) {
                        for (ConfEObject eDev : eDevList.elements()) {
                            devList.add(((ConfEBinary) eDev).stringValue());
                        }
                    }
                }
            } else if (cmd.equals("ned_new_thread")) {
                command = NEW_THREAD;
                // A new thread command carries only an id, so every other field keeps its default.
                id = ((ConfEAtom) t.elementAt(1)).atomValue();
            } else if (cmd.equals("ned_stop_thread")) {
                command = STOP_THREAD;
                // A stop thread command carries only the worker id, so conn stays 0.
                wid=((ConfELong)t.elementAt(1)).intValue();
            } else if (cmd.equals("ned_cmd")) {
                command = CMD;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                actionName = ((ConfEAtom) t.elementAt(2)).atomValue();
                // The action parameters are decoded from element 3 by ConfXMLParam, and the action
                // name is taken from the atom at element 2.
                params = ConfXMLParam.decodeParams(t.elementAt(3));
                usid = ((ConfELong) t.elementAt(4)).intValue();
                wid = ((ConfELong) t.elementAt(5)).intValue();
                ikp = new ConfPath(ConfInternal.mk_keypath(t.elementAt(6), null));
            } else if (cmd.equals("ned_restart")) {
                // Restart carries no arguments, so only command is set.
                command = RESTART;
            } else if (cmd.equals("ned_is_alive")) {
                command = IS_ALIVE;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                usid = ((ConfELong) t.elementAt(2)).intValue();
                wid = ((ConfELong) t.elementAt(3)).intValue();
            } else if (cmd.equals("ned_keep_alive")) {
                command = KEEP_ALIVE;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                usid = ((ConfELong) t.elementAt(2)).intValue();
                wid = ((ConfELong) t.elementAt(3)).intValue();
            } else if (cmd.equals("ned_reconnect")) {
                command = RECONNECT;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                usid = ((ConfELong) t.elementAt(2)).intValue();
                wid = ((ConfELong) t.elementAt(3)).intValue();
            } else if (cmd.equals("ned_initialize")) {
                command = INITIALIZE;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                usid = ((ConfELong) t.elementAt(2)).intValue();
                wid = ((ConfELong) t.elementAt(3)).intValue();
                // The flag is optional. It is set only when a fifth element exists, is an atom,
                // and reads exactly "true".
                if (t.arity() > 4 && t.elementAt(4) instanceof ConfEAtom) {
                    ConfEAtom suppress_tid = (ConfEAtom) t.elementAt(4);
                    if ("true".equals(suppress_tid.atomValue())) {
                        suppress_trans_id = true;
                    }
                }
            } else if (cmd.equals("ned_uninitialize")) {
                command = UNINITIALIZE;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                usid = ((ConfELong) t.elementAt(2)).intValue();
                wid = ((ConfELong) t.elementAt(3)).intValue();
            } else if (cmd.equals("ned_show_partial_cli")) {
                command = SHOW_PARTIAL_CLI;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                thandle = ((ConfELong) t.elementAt(2)).intValue();
                to_tid = thandle;
                usid = ((ConfELong) t.elementAt(3)).intValue();
                wid = ((ConfELong) t.elementAt(4)).intValue();
                // An atom at element 5 means there are no command paths, and getCmdPaths then
                // returns null.
                if (!(t.elementAt(5) instanceof ConfEAtom)) {
                    setCmdPaths((ConfEList) t.elementAt(5));
                }
                // The keypath list is stored as received, and conversion waits until getPaths is
                // called.
                setPaths((ConfEList) t.elementAt(6));
            } else if (cmd.equals("ned_show_partial_generic")) {
                command = SHOW_PARTIAL_GENERIC;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                thandle = ((ConfELong) t.elementAt(2)).intValue();
                usid = ((ConfELong) t.elementAt(3)).intValue();
                wid = ((ConfELong) t.elementAt(4)).intValue();
                setPaths((ConfEList) t.elementAt(5));
            } else if (cmd.equals("ned_show_offline_cli")) {
                command = SHOW_OFFLINE_CLI;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                toptag = ((ConfEAtom) t.elementAt(2)).atomValue();
                cfg_chars = ((ConfEBinary) t.elementAt(3)).stringValue();
                verbose = ((ConfEAtom) t.elementAt(4)).atomValue().equals("true");
                // The load operation atom sits at element 5 here and at element 4 in the generic
                // variant, because only the CLI form carries a top tag.
                setLoadOp((ConfEAtom) t.elementAt(5));
                thandle = ((ConfELong) t.elementAt(6)).intValue();
                to_tid = thandle;
                usid = ((ConfELong) t.elementAt(7)).intValue();
                wid = ((ConfELong) t.elementAt(8)).intValue();
            } else if (cmd.equals("ned_show_offline_generic")) {
                command = SHOW_OFFLINE_GENERIC;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                cfg_chars = ((ConfEBinary) t.elementAt(2)).stringValue();
                verbose = ((ConfEAtom) t.elementAt(3)).atomValue().equals("true");
                setLoadOp((ConfEAtom) t.elementAt(4));
                thandle = ((ConfELong) t.elementAt(5)).intValue();
                usid = ((ConfELong) t.elementAt(6)).intValue();
                wid = ((ConfELong) t.elementAt(7)).intValue();
            } else if (cmd.equals("ned_create_subscription")) {
                command = CREATE_SUBSCRIPTION;
                conn = ((ConfELong) t.elementAt(1)).intValue();
                stream = ((ConfEBinary) t.elementAt(2)).stringValue();
                // The start time and filter are optional. Any element that is not a binary leaves
                // the field null.
                if (t.elementAt(3) instanceof ConfEBinary){
                    startTime = ((ConfEBinary) t.elementAt(3)).stringValue();
                }
                if (t.elementAt(4) instanceof ConfEBinary){
                    filter = ((ConfEBinary) t.elementAt(4)).stringValue();
                }
                setFilterType((ConfEAtom) t.elementAt(5));
                usid = ((ConfELong) t.elementAt(6)).intValue();
                wid = ((ConfELong) t.elementAt(7)).intValue();
            } else {
                // This exception is thrown inside the try block, so the catch below wraps it again
                // as a malformed command, keeping it as the cause.
                throw new NedException(NedErrorCode.NED_INTERNAL_ERROR,
                        "bad command from NCS");
            }
        } catch (Throwable e) {
            // Every parse failure ends up here: wrong casts, missing elements, an unknown command
            // name, or an unknown host key level from setHostKeyVerif. Each is reported as
            // NED_INTERNAL_ERROR with the tuple text and the original cause.
            throw new NedException(NedErrorCode.NED_INTERNAL_ERROR,
                    "malformed command from NCS " + t, e);
        }
    }

    /**
     * Returns the command.
     */
    public int getCommand() {
        return command;
    }

    /**
     * Returns the daemon session id.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the NCS device id.
     */
    public String getDevice() {
        return dev;
    }

    /**
     * Returns the IP address.
     */
    public InetAddress getIP() {
        return ip;
    }

    /**
     * Returns the port.
     */
    public int getPort() {
        return port;
    }

    /**
     * Returns the protocol (ssh, telnet, etc).
     */
    public String getProtocol() {
        return proto;
    }

    /**
     * Returns the remote user.
     */
    public String getRemoteUser() {
        return ruser;
    }

    /**
     * Returns the local user.
     */
    public String getLocalUser() {
        return luser;
    }

    /**
     * Returns the password.
     */
    public String getPassword() {
        return pass;
    }

    /**
     * Returns the secondary password.
     */
    public String getSecondaryPassword() {
        return secpass;
    }

    /**
     * Returns the keydir.
     */
    public String getKeyDir() {
        return keydir;
    }

    /**
     * Returns true if trace enabled.
     */
    public boolean isTrace() {
        return trace;
    }

    /**
     * Returns the connect timeout.
     */
    public int getConnectTimeout() {
        return connect_timeout;
    }

    /**
     * Returns the read timeout.
     */
    public int getReadTimeout() {
        return read_timeout;
    }

    /**
     * Returns the write timeout.
     */
    public int getWriteTimeout() {
        return write_timeout;
    }

    /**
     * Returns the commit timeout.
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Get the worker thread id.
     */
    public int getWorkerId() {
        return wid;
    }

    /**
     * Get the connection id.
     */
    public int getConnectionId() {
        return conn;
    }

    /**
     * Get the CLI configuration chars.
     */
    public String getCliConfigChars() {
        return cfg_chars;
    }

    /**
     * Get the configuration chars in generic format.
     * (These are currently supplied in the same way as CLI config chars.)
     */
    public String getGenericConfigChars() {
        // Returns the same field as getCliConfigChars; the generic offline show stores its text
        // there too.
        return cfg_chars;
    }

    /**
     * Is the verbose flag set?
     */
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Get the additional_info field.
     */
    public String getAdditionalInfo() {
        // Returns null whenever verbose is off, even if setAdditionalInfo stored a value.
        if (verbose) {
            return additional_info;
        }
        else {
            return null;
        }
    }

    /**
     * Get the provisional transaction id. Only set for show commands.
     */
    public String getProvisionalTransId() {
        return provisionalTransId;
    }

    /**
     * Get the top tag.
     */
    public String getTopTag() {
        return toptag;
    }

    /**
     * Get the cmd paths.
     */
    public String[] getCmdPaths() {
        return cmdpaths;
    }

    /**
     * Get the key paths.
     */
    public ConfPath[] getPaths() throws ConfException {
        // Keypaths are built from the raw path lists on each call.
        ConfPath[] paths = new ConfPath[rawPaths.arity()];
        // rawPaths is set only by the two partial show commands; each of its elements must itself
        // be a list. Every call creates new ConfPath objects, so changing the returned array does
        // not affect later calls.
        for (int i = 0; i < rawPaths.arity(); i++) {
            paths[i] = new ConfPath((ConfEList) rawPaths.elementAt(i));
        }
        return paths;
    }

    /**
     * Get the operations.
     */
    public NedEditOp[] getOperations() {
        return ops;
    }

    /**
     * Get the transaction handle.
     */
    public int getTransaction() {
        return thandle;
    }

    /**
     * Get XML parameters
     */
    public ConfXMLParam[] getParams() {
        return params;
    }

    /**
     * Get action name
     */
    public String getActionName() {
        return actionName;
    }

    /**
     * Get path to pass to the NED action.
     */
    public ConfPath getPath() {
        return ikp;
    }

    /**
     * Gets the from transaction id.
     */
    public int getFromTransactionId() {
        return from_tid;
    }

    /**
     * Gets the to transaction id.
     */
    public int getToTransactionId() {
        return to_tid;
    }

    /**
     * Get the user session id.
     */
    public int getUsid() {
        return usid;
    }

    /**
     * Get the source address from where NCS will connect to the device
     * @return source address. Null if non configured.
     */
    public InetSocketAddress  getSourceAddress(){
        return sourceAddress;
    }


    /**
     * Get the force attribute.
     */
    public boolean isForce() {
        return force;
    }

    /**
     * Get the list of devices to close.
     */
    public Set<String> getDevList() {
        // Null unless close_all carried a device list.
        return devList;
    }

    /**
     * Is all devices to be closed?
     */
    public boolean isAll() {
        return all;
    }

    // security

    /**
     * Get authentication order
     */
    public String[] getAuthOrder() {
        return auth_order;
    }

    /**
     * Get public keys
     */
    public NedPublicKey[] getPublicKeys() {
        return public_keys;
    }

    /**
     * Get host key verification method
     */
    public int getHostKeyVerify() {
        return host_key_verif;
    }

    /**
     * Get host keys
     */
    public NedPublicKey[] getHostKeys() {
        return host_keys;
    }

    /**
     * Returns CONFIG_MERGE for every command except an offline show whose load operation atom was
     * "replace".
     */
    public int getLoadOp() {
        return load_op;
    }

    /**
     * Get the subscription stream name
     */
    public String getStream() {
        return stream;
    }

    /**
     * Get the subscription start time
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Get the subscription filter type
     */
    public int getFilterType(){
        return filterType;
    }

    /**
     * Get the subscription filter
     */
    public String getFilter(){
        return filter;
    }

    /**
     * Get the subscription filter type as {@link String}
     */
    public String getFilterTypeAsString(){
        // Maps the code back to text. For example, FILTER_SUBTREE gives the value of SUBTREE, and
        // an out-of-range code gives "undefined".
        switch (filterType) {
            case FILTER_NONE:
                return "none";
            case FILTER_XPATH:
                return XPATH;
            case FILTER_SUBTREE:
                return SUBTREE;
            default:
                return "undefined";
        }
    }

    /**
     * Get the cq path-intent
     */
    public ConfPath[] getPathIntent() {
        return pathIntent;
    }

    /**
     * Get the cq xpath-intent
     */
    public String[] getXPathIntent() {
        return xpathIntent;
    }

    /**
     * Get the cq filter-intent
     */
    public NedShowFilter[] getFilterIntent() {
        return filterIntent;
    }

    /**
     * Set the additional_info field.
     */
    public void setAdditionalInfo(String info) {
        additional_info = info;
    }

    /**
     * Set the provisional transaction id. Only applies to show commands.
     */
    protected void setProvisionalTransId(String id) {
        // For any command other than show_cli or show_generic the id is dropped, so
        // getProvisionalTransId keeps returning null.
        if (command == SHOW_CLI || command == SHOW_GENERIC) {
            provisionalTransId = id;
        }
    }

    private void setLoadOp(ConfEAtom loadOpAtom) {
        // The match is exact and case-sensitive; "Replace" would merge.
        if (loadOpAtom.atomValue().equals("replace")) {
            load_op = CONFIG_REPLACE;
        } else {
            load_op = CONFIG_MERGE;
        }
    }

    private void setFilterType(ConfEAtom filterTypeAtom) {
        // Only exact matches of XPATH or SUBTREE set a filter type; "none" and any unknown atom
        // both give FILTER_NONE.
        if (filterTypeAtom.atomValue().equals(XPATH)) {
            filterType = FILTER_XPATH;
        } else if (filterTypeAtom.atomValue().equals(SUBTREE)) {
            filterType = FILTER_SUBTREE;
        } else {
            filterType = FILTER_NONE;
        }
    }

    public boolean isSuppressTransId() {
        return suppress_trans_id;
    }

    /**
     * Get identity (= public key in ssh2 parlance)
     */
    protected Collection<AgentIdentity> getIdentities(NedWorker worker) {
        // Binds the worker into each configured public key and returns those same objects in
        // configuration order. Because the keys are shared, a later call with a different worker
        // rebinds every one of them. This relies on public_keys, which only a connect tuple with
        // security options fills.
        List<AgentIdentity> ret = new ArrayList<>();
        for (int i = 0; i < public_keys.length; i++){
            ret.add(public_keys[i].getIdentity(worker));
        }
        return ret;
    }

    /**
     * Get host key verifier (or null if host key verification is disabled)
     */
    protected ServerHostKeyVerifier getHostKeyVerifier() {
        // Returning this makes verifyServerHostKey the callback for both the REJECT_UNKNOWN and
        // REJECT_MISMATCH levels.
        if (host_key_verif == NONE) return null;
        else return this;
    }

    /**
     * Get host key algorithms
     */
    protected String[] getHostKeyAlgos() {
        // Builds a preference order in which algorithms having a configured host key come first,
        // followed by the rest of known_algos. For example, with one ssh-dss host key the first
        // loop fills slot 0 with "ssh-dss", and the second loop adds "ssh-rsa", giving ["ssh-dss",
        // "ssh-rsa"].
        String[] algos = new String[known_algos.length];
        int i = 0;
        for (String knownAlgo : known_algos) {
            for (NedPublicKey hostKey : host_keys) {
                if (knownAlgo.equals(hostKey.getAlgName())) {
                    algos[i++] = knownAlgo;
                    break;
                }
            }
        }
        // Slots not yet filled are still null. Arrays.asList accepts nulls, so contains checks
        // only the names already placed and each algorithm appears exactly once.
        for (String algo : known_algos) {
            if (!Arrays.asList(algos).contains(algo)) {
                algos[i++] = algo;
            }
        }
        return algos;
    }

    /**
     * Get host key verification level as string
     */
    public String getHostKeyVerifAsString() {
        // An out-of-range level gives "undefined"; the setter never stores such a value.
        switch (host_key_verif) {
        case REJECT_UNKNOWN:
            return "reject-unknown";
        case REJECT_MISMATCH:
            return "reject-mismatch";
        case NONE:
            return "none";
        default:
            return "undefined";
        }
    }

    private void setServerKeyMismatch() {
        // Used only by verifyServerHostKey, and the flag is never cleared afterwards.
        server_key_mismatch = true;
    }

    /**
     * Get server_key_mismatch flag
     */
    protected boolean getServerKeyMismatch() {
        return server_key_mismatch;
    }

    //
    // implements ch.ethz.ssh2.ServerHostKeyVerifier
    //
    /**
     * Verify public key.
     *
     * This method is called by the remote host key verifying code.
     */
    public boolean verifyServerHostKey(String hostname, int port,
            String serverHostKeyAlgorithm, byte[] serverHostKey) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("verifying host key on level: "
                    + getHostKeyVerifAsString());
        }
        // The first configured key whose algorithm equals the offered one decides the outcome, and
        // later keys of the same algorithm are never compared. For example, with two ssh-rsa keys
        // configured and the server offering the second, the first comparison fails and the key is
        // rejected.
        for (int i = 0; i < host_keys.length; i++) {
            if (host_keys[i].getAlgName().equals(serverHostKeyAlgorithm)) {
                if (Arrays.equals(host_keys[i].getPublicKeyBlob(),
                        serverHostKey)) {
                    /* ok */
                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace("Host key match - accepting");
                    }
                    return true;
                } else {
                    /* error */
                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace("Host key mismatch - rejecting ");
                    }
                    // A mismatch rejects at every level and sets the flag, so callers can use
                    // getServerKeyMismatch to tell a wrong key apart from other connect failures.
                    setServerKeyMismatch();
                    return false;
                }
            }
        }
        /* algorithm not found */
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Host key unknown - "
                    + (host_key_verif == REJECT_UNKNOWN ? "rejecting"
                            : "accepting"));
        }
        // An algorithm with no configured key is rejected only under REJECT_UNKNOWN;
        // REJECT_MISMATCH accepts it.
        if (host_key_verif == REJECT_UNKNOWN) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the command.
     */
    public String cmdString() {
        return cmdToString(command);
    }

    /**
     * Convert command to string.
     */
    public static String cmdToString(int cmd) {
        // Codes without a case here, such as RESTART, CLOSE_ALL and STOP_THREAD, give "unknown".
        switch (cmd) {
        case CONNECT_CLI:
            return "ned_connect_cli";
        case CONNECT_GENERIC:
            return "ned_connect_generic";
        case PREPARE_CLI:
            return "ned_prepare_cli";
        case PREPARE_DRY_CLI:
            return "ned_prepare_dry_cli";
        case PREPARE_GENERIC:
            return "ned_prepare_generic";
        case PREPARE_DRY_GENERIC:
            return "ned_prepare_dry_generic";
        case COMMIT:
            return "ned_commit";
        case ABORT_CLI:
            return "ned_abort_cli";
        case ABORT_GENERIC:
            return "ned_abort_generic";
        case REVERT_CLI:
            return "ned_revert_cli";
        case REVERT_GENERIC:
            return "ned_revert_generic";
        case PERSIST:
            return "ned_persist";
        case SHOW_CLI:
            return "ned_show_cli";
        case SHOW_GENERIC:
            return "ned_show_generic";
        case CLOSE:
            return "ned_close";
        case NEW_THREAD:
            return "ned_new_thread";
        case CMD:
            return "ned_cmd";
        case GET_TRANS_ID:
            return "ned_get_trans_id";
        case IS_ALIVE:
            return "ned_is_alive";
        case RECONNECT:
            return "ned_reconnect";
        case INITIALIZE:
            return "ned_initialize";
        case UNINITIALIZE:
            return "ned_uninitialize";
        case SHOW_PARTIAL_CLI:
            return "ned_show_partial_cli";
        case SHOW_PARTIAL_GENERIC:
            return "ned_show_partial_generic";
        case NOCONNECT_CLI:
            return "ned_noconnect_cli";
        case NOCONNECT_GENERIC:
            return "ned_noconnect_generic";
        case KEEP_ALIVE:
            return "ned_keep_alive";
        case SHOW_STATS_PATH:
            return "ned_show_stats_path";
        case SHOW_OFFLINE_CLI:
            return "ned_show_offline_cli";
        case SHOW_OFFLINE_GENERIC:
            return "ned_show_offline_generic";
        case CREATE_SUBSCRIPTION:
            return "ned_create_subscription";
        case SHOW_STATS_FILTER:
            return "ned_show_stats_filter";
        default:
            return "unknown";
        }
    }

    /**
     * Convert command to device phase
     */
    public static String cmdToDevicePhase(int cmd) {
        // Dry prepares report "prepare" and reconnect reports "connect". Every other code drops
        // the "ned_" prefix and the "_cli" or "_generic" suffix: SHOW_PARTIAL_CLI gives
        // "show_partial", KEEP_ALIVE gives "keep_alive", and an unlisted code gives "unknown".
        switch (cmd) {
        case PREPARE_DRY_CLI:
        case PREPARE_DRY_GENERIC:
            return "prepare";
        case RECONNECT:
            return "connect";
        default:
        	String cmdStr = cmdToString(cmd);
            // String.replace removes every occurrence, not only a prefix or suffix, so the name
            // must not contain these fragments anywhere else.
            return cmdStr.replace("ned_", "").replace("_cli","").replace("_generic","");
        }
    }

    @Override
    public String toString() {
        // Prints the original tuple rather than the parsed fields.
        return req.toString();
    }

    private void setCmdPaths(ConfEList l)
            throws ConfException {
        // Each element must be a binary; the strings keep the list order.
        cmdpaths = new String[l.arity()];
        for (int i = 0; i < l.arity(); i++) {
            cmdpaths[i] = ((ConfEBinary) l.elementAt(i)).stringValue();
        }
    }

    private void setPaths(ConfEList l)
            throws ConfException {
        // The list is stored without parsing; getPaths builds the ConfPath objects when asked.
        rawPaths = l;
    }

    private void setAuthOrder(ConfEList authOrderList) {
        // Each element must be an atom; the order is kept as received.
        auth_order = new String[authOrderList.arity()];
        for (int i = 0; i < auth_order.length; i++) {
            auth_order[i] = ((ConfEAtom) authOrderList.elementAt(i))
                    .atomValue();
        }
    }

    /**
     * Client public keys read their algorithm from a binary, whereas host keys read it from an
     * atom. Each key gets its 1-based list position as sign index, so the first key signs with
     * index 1.
     */
    private void setPublicKeys(ConfEList publicKeyList) {
        public_keys = new NedPublicKey[publicKeyList.arity()];
        for (int i = 0; i < public_keys.length; i++) {
            ConfETuple keyTuple = (ConfETuple) publicKeyList.elementAt(i);
            String algorithm = ((ConfEBinary) keyTuple.elementAt(0))
                    .stringValue();
            byte[] blob = ((ConfEBinary) keyTuple.elementAt(1)).binaryValue();
            public_keys[i] = new NedPublicKey(algorithm, blob, i + 1);
        }
    }

    private void setHostKeyVerif(ConfEAtom hostKeyVerifAtom)
            throws NedException {
        // Level strings must match exactly. Any other value throws CONNECT_BADAUTH, which the
        // constructor then wraps as a malformed command.
        if (hostKeyVerifAtom.atomValue().equals("none")){
            host_key_verif=NONE;
        }
        else if (hostKeyVerifAtom.atomValue().equals("reject-unknown")) {
            host_key_verif = REJECT_UNKNOWN;
        } else if (hostKeyVerifAtom.atomValue().equals("reject-mismatch")) {
            host_key_verif = REJECT_MISMATCH;
        } else {
            throw new NedException(NedErrorCode.CONNECT_BADAUTH,
                    "unknown host key verification level: "
                            + hostKeyVerifAtom.atomValue());
        }
    }

    /**
     * Host keys get no sign index, so their sign method always returns null; they are used only
     * for comparison in verifyServerHostKey.
     */
    private void setHostKeys(ConfEList hostKeyList) {
        host_keys = new NedPublicKey[hostKeyList.arity()];
        for (int i = 0; i < host_keys.length; i++) {
            ConfETuple keyTuple = (ConfETuple) hostKeyList.elementAt(i);
            String algorithm = ((ConfEAtom) keyTuple.elementAt(0))
                    .atomValue();
            byte[] blob = ((ConfEBinary) keyTuple.elementAt(1)).binaryValue();
            host_keys[i] = new NedPublicKey(algorithm, blob);
        }
    }

    /**
     * Reads a list of key-value tuples. Unknown keys are skipped, a repeated key overwrites the
     * earlier value, and any category not present stays null in the resulting NedSSHAlgorithms.
     */
    private void setSSHAlgorithms(ConfEList opts) throws ConfEException {
        List<String> publicKeys = null;
        List<String> mac = null;
        List<String> cipher = null;
        List<String> kex = null;
        List<String> compression = null;
        Long dhGexLimitMin = null;
        Long dhGexLimitPreferred = null;
        Long dhGexLimitMax = null;

        for (int i = 0; i < opts.arity(); i++) {
            ConfETuple opt = (ConfETuple) opts.elementAt(i);
            String key = ((ConfEAtom) opt.elementAt(0)).atomValue();
            if ("public_key".equals(key)) {
                ConfEList value = (ConfEList) opt.elementAt(1);
                publicKeys = algorithms(value);
            } else if ("mac".equals(key)) {
                ConfEList value = (ConfEList) opt.elementAt(1);
                mac = algorithms(value);
            } else if ("cipher".equals(key)) {
                ConfEList value = (ConfEList) opt.elementAt(1);
                cipher = algorithms(value);
            } else if ("kex".equals(key)) {
                ConfEList value = (ConfEList) opt.elementAt(1);
                kex = algorithms(value);
            } else if ("compression".equals(key)) {
                ConfEList value = (ConfEList) opt.elementAt(1);
                compression = algorithms(value);
            } else if ("dh_group_min".equals(key)){
                // The DH group limits are numbers, while the other categories are lists of binary
                // algorithm names.
                dhGexLimitMin = ((ConfELong) opt.elementAt(1)).longValue();
            } else if ("dh_group_pref".equals(key)){
                dhGexLimitPreferred = ((ConfELong) opt.elementAt(1)).longValue();
            } else if ("dh_group_max".equals(key)){
                dhGexLimitMax = ((ConfELong) opt.elementAt(1)).longValue();
            }
        }
        sshAlgorithms = new NedSSHAlgorithms(publicKeys, mac, cipher, kex, compression,
                dhGexLimitMin, dhGexLimitPreferred, dhGexLimitMax);
    }

    /**
     * Converts a list of binaries into names, keeping their order; an empty list gives an empty
     * list, not null.
     */
    private List<String> algorithms(ConfEList values) {
        List<String> algorithms = new ArrayList<>(values.arity());
        for (int k = 0; k < values.arity(); k++) {
            algorithms.add(((ConfEBinary) values.elementAt(k)).stringValue());
        }
        return algorithms;
    }

    public NedSSHAlgorithms getSSHAlgorithms() {
        return sshAlgorithms;
    }

    /**
     * Class defining allowed public key, cipher, mac and compression algorithms
     * as well as desired key exchange method. A category that is not
     * configured is null.
     */
    public class NedSSHAlgorithms {
        /**
         * An inner class whose fields are fixed at construction; each list is the one passed in by
         * setSSHAlgorithms.
         */
        private final List<String> publicKey;
        private final List<String> mac;
        private final List<String> cipher;
        private final List<String> kex;
        private final List<String> compression;
        private final Long dhGexLimitMin;
        private final Long dhGexLimitPreferred;
        private final Long dhGexLimitMax;

        /**
         * The values are taken as given, with no check that the min, preferred and max limits are
         * in order.
         */
        protected NedSSHAlgorithms(List<String> publicKey,
                                 List<String> mac,
                                 List<String> cipher,
                                 List<String> kex,
                                 List<String> compression,
                                 Long dhGexLimitMin,
                                 Long dhGexLimitPreferred,
                                 Long dhGexLimitMax) {
            this.publicKey = publicKey;
            this.mac = mac;
            this.cipher = cipher;
            this.kex = kex;
            this.compression = compression;
            this.dhGexLimitMin = dhGexLimitMin;
            this.dhGexLimitPreferred = dhGexLimitPreferred;
            this.dhGexLimitMax = dhGexLimitMax;
        }

        public List<String> getPublicKey() {
            return publicKey;
        }

        public List<String> getMac() {
            return mac;
        }

        public List<String> getCipher() {
            return cipher;
        }

        public List<String> getKex() {
            return kex;
        }

        public List<String> getCompression() {
            return compression;
        }

        public Long getDhGexLimitMin() {
            return dhGexLimitMin;
        }

        public Long getDhGexLimitPreferred() {
            return dhGexLimitPreferred;
        }

        public Long getDhGexLimitMax() {
            return dhGexLimitMax;
        }
    }

    /**
     * Each list element must be a tuple, which NedEditOp parses. An empty list gives an empty
     * array.
     */
    public NedEditOp[] parseOps(ConfEList l) {
        NedEditOp[] ops = new NedEditOp[l.arity()];
        for (int i = 0; i < l.arity(); i++) {
            ops[i] = new NedEditOp((ConfETuple) l.elementAt(i));
        }
        return ops;
    }

    /**
     * Public key implementing {@link AgentIdentity}; signing is delegated
     * to the worker.
     */
    public class NedPublicKey implements AgentIdentity {

        /**
         * Marks host keys, which cannot produce signatures.
         */
        private static final int NO_INDEX = -1;
        /**
         * Stays null until getIdentity binds a worker.
         */
        private NedWorker worker;
        private byte[] blob;
        private String algorithm;
        private int sign_index;

        protected NedPublicKey(String algorithm, byte[] blob, int sign_index) {
            this.algorithm = algorithm;
            this.blob = blob;
            this.sign_index = sign_index;
        }

        protected NedPublicKey(String algorithm, byte[] blob) {
            this.algorithm = algorithm;
            this.blob = blob;
            this.sign_index = NO_INDEX;
        }

        /**
         * Binds the worker on this object itself and returns it, so every caller shares the most
         * recent binding.
         */
        protected AgentIdentity getIdentity(NedWorker worker) {
            this.worker = worker;
            return this;
        }

        // implements AgentIdentity

        /**
         * Get algorithm name
         */
        public String getAlgName() {
            return algorithm;
        }

        /**
         * Get public key blob
         */
        public byte[] getPublicKeyBlob() {
            return blob;
        }

        /**
         * Generate signature
         */
        public byte[] sign(byte[] blob) {
            // Host keys, which carry NO_INDEX, always yield null.
            if (sign_index == NO_INDEX) {
                return null;
            }
            // The sign index selects the key on the worker side. If no worker was bound, the
            // resulting exception is caught like any other signing failure, and the method returns
            // null.
            try {
                return worker.getSignature(sign_index, blob);
            } catch (Throwable e) {
                // Signing failure yields no signature.
                return null;
            }
        }

    }

}
