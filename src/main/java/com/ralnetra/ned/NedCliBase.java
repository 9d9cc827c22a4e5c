package com.ralnetra.ned;

import com.ralnetra.conf.ConfPath;

import java.net.InetAddress;

/**
 * Use this class as base for your implementation of a CLI device Network Element Driver.
 * This class is a subclass of NedConnectionBase.
 */
public abstract class NedCliBase extends NedConnectionBase {

    /**
     * This method may send multiple commands towards the CLI session
     * established to the device. The unprepared data will contain the output
     * from the prepareDry() but may also contain a transformed version of the
     * running-config part of the whole configuration.
     *
     * Standard Output of the method is {@link NedWorker#prepareResponse()}.
     *
     * @param worker
     * @param data
     *            The prepared data.
     * @throws Exception
     */
    public abstract void prepare(NedWorker worker, String data) throws Exception;

    /**
     * This method can take the incoming config data, apply it to the device and
     * gather the resulting output. The data to be applied is the config data
     * receiced from {@link NedWorker#prepareDryResponse(String)}.
     * The output must be on the format accepted
     * by NSO as device output. This may be tricky if error situations occur,
     * but a suggestion is to mimic the command echo that the device makes or
     * create the same command in the output. This is a requirement from NSO as
     * it will group config data with the extra data in the output.
     * <p>
     * If the commands sent results in the device responding with an error,
     * re-throw an exception with the error message from the device.
     * <p>
     * Standard Output of the method is {@link NedWorker#prepareDryResponse(String)}.
     *
     * @param worker
     * @param data
     * @throws Exception
     */
    public abstract void prepareDry(NedWorker worker, String data) throws Exception;

    /**
     * This method is used by NSO to roll back any changes made by {@link #prepareDry(NedWorker, String)}.
     * Since changes here,
     * should not be persisted to the device running configuration this method
     * may have no effect, officially.
     *
     * Standard Output of the method is {@link NedWorker#abortResponse()}.
     *
     * @param worker
     * @param data
     *            The current data
     * @throws Exception
     */
    public abstract void abort(NedWorker worker, String data) throws Exception;

    /**
     * Revert the changes from earlier persist commands. This must be a
     * operation such that one unit of revert will undo one unit of persist.
     * This means that if a persist has been done 5 times the data from
     * all these persists must be reverted the same number of times.
     *
     * Standard Output of the method is {@link NedWorker#revertResponse()}.
     *
     * @param worker
     * @param data
     *            The current data
     * @throws Exception
     */
    public abstract void revert(NedWorker worker, String data) throws Exception;

    /**
     * This method will take a fresh snapshot of the current running config part
     * of the configuration. The method should run the same command as the
     * device's native command line to dump running-config (or startup-config)
     * since this result will be used as a start point for the device. The
     * NSO cli will show the running-config of this data (as it were)
     * modified by the NED transformed version of the modifications to the real
     * underlying running-config.
     * <p>
     *     The output must be the raw dump that a user on the box would get if the device were
     * to dump its running configuration, in practice you will run the command,
     * remove the echo and removing the 'end' or 'exit' string.
     * <p>
     *Standard Output of the method is {@link NedWorker#showCliResponse(String)}.
     *
     * @param worker
     * @param path
     *            The path for the root of the running config. If left out
     *            the whole running-config is requested.
     * @throws Exception
     */
    public abstract void show(NedWorker worker, String path) throws Exception;

    /**
     * Show commands. Same as the regular show but in this call there is a list
     * of command paths that should be shown. The ned decides if it is
     * appropriate to use this list or if it prefers to dump more. In any case
     * the resulting dump must be in the same format as for show.
     * <p>Standard Output of the method is {@link NedWorker#showCliResponse(String)} </p>
     *
     * @param w
     *            NedWorker
     * @param cmdpaths
     *            List of command paths to show
     * @throws Exception
     */
    @Deprecated
    public void showPartial(NedWorker w, String[] cmdpaths) throws Exception {
        // 26 is the error code this default reports; a NED must override this method to support
        // partial show.
        w.error(NedCmd.SHOW_PARTIAL_CLI, "not implemented");
    }

    /**
     * Show commands. Same as the regular show but in this call there is a list
     * specifying the point where the caller wants the ned to stop dumping the
     * whole configuration. The ned decides if it is appropriate to use this
     * list or if it prefers to dump more. In any case the resulting dump must
     * be in the same format and will be used as before, to normalize the implicitAAA policy.
     *
     * There is also a list of strings
     * that should be used to suppress parts of the configuration. For instance
     * the device may have some list that could contain milions of cases and
     * they were confd must maintain an up-to-date list of these entries. If the
     * NED writer knows about any of these cases the NED should suppress them.
     * Suppression should be such that the data is removed. But the root command
     * should be left as to not confuse any parent behavior.
     * <p>
     * Here is an example where the following config data could be stored by
     * the device:
     *
     * <pre>
     *      ! some groups
     *      group 1 203.0.113.1
     *      group 2 203.0.113.2
     *      group 3 203.0.113.3
     *      !
     *      ntp peer 203.0.113.5 group 1 version 3
     *      ntp peer 203.0.113.6
     * </pre>
     *
     * If we decide to suppress the group data
     * above related to NTP group 1, this would be accomplished with the
     * following list with one path:
     *
     * <pre>
     * "/ntp/group{1}"
     * </pre>
     * <p>Standard Output of the method is {@link NedWorker#showCliResponse(String)} </p>
     *
     * @param w
     *            NedWorker
     * @param paths
     *            List of pruning ConfPath
     * @throws Exception
     */
    public void showPartial(NedWorker w, ConfPath[] paths) throws Exception {
        // Uses the same code 26 as the String[] variant, so the receiver cannot tell which
        // overload was missing.
        w.error(NedCmd.SHOW_PARTIAL_CLI, "not implemented");
    }


    /**
     * Show commands. Same as the regular show but in this call there are
     * lists specifying what the caller wants the ned to dump, both as
     * ConfPaths and as command paths. The ned decides if it is appropriate to
     * use these lists or if it prefers to dump more. In any case the
     * resulting dump must be in the same format as for show.
     * <p>Standard Output of the method is {@link NedWorker#showCliResponse(String)} </p>
     *
     * @param w
     *            NedWorker
     * @param paths
     *            List of pruning ConfPath
     * @param cmdpaths
     *            List of command paths
     * @throws Exception
     */
    public void showPartial(NedWorker w, ConfPath[] paths,
            String[] cmdpaths) throws Exception {
        // Unlike the other defaults this one throws rather than reporting an error through the
        // worker; the caller has to handle the exception.
        throw new NedWorker.NotImplementedException();
    }

    /**
     * Show commands in offline mode.
     * It is used for configuration migration between devices.
     * If there are no distinctions for online and offline mode,
     * the call is delegated to show and transformed responses are the same.
     * <p>Standard Output of the method is {@link NedWorker#showCliResponse(String)}</p>
     *
     * @param w
     *            NedWorker
     * @param toptag
     *            Device module name whose root node will wrap the migrated device configuration
     * @param path
     *            The data to show.
     * @throws Exception
     */
    public void showOffline(NedWorker w, String toptag, String path)
            throws Exception {
        // Code 32 is the default error for offline show; override this when online and offline
        // output differ or to delegate to show.
        w.error(NedCmd.SHOW_OFFLINE_CLI, "not implemented");
    }

    /**
     * Check if this NedConnectionBase is a cached CLI connection. In other words
     * it can be used by multiple requestors.
     *
     * @param device_id
     *            Identification of the device
     * @param address
     *            IP Address of device for telnet/SSH
     * @param port
     *            Port of device for telnet/SSH
     * @param proto
     *            Protocol to device, value will be telnet or SSH
     * @param linetermchar
     *            Line terminator character when sending commands to the device
     * @param username
     *            Username for (integrated) SSH protocol.
     * @param password
     *            Password for (integrated) SSH protocol
     * @param secondaryPassword
     *            Password to be entered in case, multiple passwords are needed
     * @param ssh
     *            True if SSH is to be used
     * @param timeout
     *            Timeout in seconds for keep alive
     * @param connectTimeout
     *            Timeout in seconds when connecting initial connect
     * @param readTimeout
     *            Timeout in seconds when engaged in reading data
     * @return boolean - true if the connection exists in cache
     */
    public abstract boolean isConnection(String device_id, InetAddress address,
            int port, String proto, String linetermchar, String username,
            String password, String secondaryPassword,
            boolean ssh, int timeout, int connectTimeout,
            int readTimeout);

    /**
     * Get a NedConnectionBase for the device.
     * <p>
     * In case the Connection is a cached connection, the connection should be
     * retrieved from this local pool of connections. If no opened connection is found in the
     * pool, this method is called to create a new one and associate it to the device.
     * <p>
     * <p>Standard Output of the method is the result of 'init', 'connect' or 'reconnect'</p>
     *
     * @param device_id
     *            Identification of the device
     * @param address
     *            IP Address of device
     * @param port
     *            Port of device
     * @param proto
     *            Protocol towards device
     * @param remoteUser
     *            Username for protocol if applicable
     * @param password
     *            Password for protocol
     * @param secondaryPassword
     *            Second password for protocol configuration
     * @param keyDir
     *            Directory of the SSH keys
     * @param trace
     *            If the session to the device should be traced
     * @param connectTimeout
     *            Timeout in milliseconds when performing initial connection
     * @param readTimeout
     *            Timeout in milliseconds when engaged in reading data
     * @param writeTimeout
     *            Timeout in milliseconds when writing data
     * @param mux
     * @param worker
     * @return A connection object of this class
     */
    public abstract NedCliBase newConnection(String device_id,
            InetAddress address, int port, String proto, String remoteUser,
            String password, String secondaryPassword, String keyDir,
            boolean trace,
            int connectTimeout, int readTimeout, int writeTimeout,
            NedMux mux, NedWorker worker);

    /**
     * Get a NedConnectionBase for the device by only having the device name.
     *
     * @param device_id
     *            Identification of the device
     * @param mux
     *            NedMux instance
     * @param worker
     *            NedWorker instance
     * @return A connection object of this class
     * @throws NedWorker.NotEnoughDataException
     *             always, unless the initNoConnect method is overridden.
     */
    public NedCliBase initNoConnect(String device_id,
            NedMux mux, NedWorker worker) throws NedWorker.NotEnoughDataException {
        // Always throws in this default, so a NED that does not override it cannot be set up from
        // the device name alone.
        throw new NedWorker.NotEnoughDataException();
    }
}
