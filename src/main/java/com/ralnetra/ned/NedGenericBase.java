package com.ralnetra.ned;

import com.ralnetra.conf.ConfPath;

import java.net.InetAddress;

/**
 * Base for NEDs that are driven through edit operations instead of a command line.
 */
public abstract class NedGenericBase extends NedConnectionBase {

    /**
     * Prepare new configuration.
     * 
     * @param ws
     *            worker socket
     * @param ops
     *            vector of modifications
     * @exception Exception
     *                Some error has occurred
     */
    public abstract void prepare(NedWorker ws, NedEditOp[] ops)
            throws Exception;

    /**
     * Dry-run prepare. By default responds that dry-run is not supported.
     * 
     * @param w
     *            worker socket
     * @param ops
     *            vector of modifications
     * @exception Exception
     *                Some error has occurred
     */
    public void prepareDry(NedWorker w, NedEditOp[] ops) throws Exception {
        // Subclasses that support dry-run override this; otherwise the worker answers that dry-run
        // is unsupported.
        w.prepareDryUnsupportedResponse();
    }

    /**
     * Abort a prepare, restore the changes that were made so far.
     * 
     * @param w
     *            worker socket
     * @param ops
     *            vector of modifications
     * @exception Exception
     *                Some error has occurred
     */
    public abstract void abort(NedWorker w, NedEditOp[] ops) throws Exception;

    /**
     * Revert.
     * 
     * @param w
     *            worker socket
     * @param ops
     *            vector of modifications
     * @exception Exception
     *                Some error has occurred
     */
    public abstract void revert(NedWorker w, NedEditOp[] ops) throws Exception;

    /**
     * Show device config.
     * 
     * @param w
     *            worker socket
     * @param th
     *            transaction handle
     * @exception Exception
     *                Some error has occurred
     */
    public abstract void show(NedWorker w, int th) throws Exception;

    /**
     * Show device config partially. By default reports an error.
     * 
     * @param w
     *            worker socket
     * @param th
     *            transaction handle
     * @param paths
     *            paths to show
     * 
     * @exception Exception
     *                Some error has occurred
     */
    public void showPartial(NedWorker w, int th, ConfPath[] paths)
            throws Exception {
        // Reports error 27 to the worker instead of throwing, so partial show fails only that
        // request.
        w.error(NedCmd.SHOW_PARTIAL_GENERIC,
                "not implemented");
    }

    /**
     * Show offline. By default reports an error.
     * 
     * @param w
     *            worker socket
     * @param th
     *            transaction handle
     * @param data
     *            offline data
     * @exception Exception
     *                Some error has occurred
     */
    public void showOffline(NedWorker w, int th, String data)
            throws Exception {
        // Reports error 33 to the worker unless a subclass overrides this.
        w.error(NedCmd.SHOW_OFFLINE_GENERIC,
                "not implemented");
    }

    /**
     * The arguments are those of the worker's connect command, in its order.
     */
    public abstract boolean isConnection(String deviceId, InetAddress address,
            int port, String localUser, boolean trace, int connectTimeout,
            int readTimeout, int writeTimeout);
    
    public abstract NedGenericBase newConnection(String deviceId, InetAddress address,
            int port, String localUser, boolean trace, int connectTimeout,
            int readTimeout, int writeTimeout, NedMux mux, NedWorker worker);

    /**
     * Initiate non-connection based device with no connection data.
     * 
     * @param devId device ID
     * @param m Ned mux
     * @param w Worker
     * @return Compatible <code>Ned</code>
     */
    public NedGenericBase initNoConnect(String devId, NedMux m, NedWorker w)
        throws NedWorker.NotEnoughDataException {
        // The default refuses to start without connection data; NEDs that need no connection
        // override this.
        throw new NedWorker.NotEnoughDataException();
    }
}
