package com.ralnetra.ned;

import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *  Base class
 */
public abstract class NedConnectionBase {
    /**
     * Used only by retrieveIdentity() to report that the package meta data is missing.
     */
    private static Logger LOGGER = LogManager.getLogger(NedConnectionBase.class);

    private NedCapability[] capas;
    private NedCapability[] statscapas;
    private boolean wantRevertDiff;
    /**
     * NONE makes initialize() skip getTransId() until setConnectionData() sets another mode.
     */
    private NedWorker.TransactionIdMode transMode = 
        NedWorker.TransactionIdMode.NONE;
    private ConfXMLParam[] platformData;
    private int connectionId;
    /**
     * Long.MAX_VALUE means "not in the pool": getTimeInPool() then comes out negative until
     * setPoolTimestamp() is called.
     */
    private long poolTimestamp = Long.MAX_VALUE;
    // set by useStoredCapabilities()
    private boolean useStoredCapas = false;

    protected SSHClient sshClient=null;

    /**
     * A new SSH client to the device, kept as this connection's sshClient: the first is made
     * from the worker's current connect command (address, port, user, password, keys), a later
     * one (e.g. on reconnect) copies the settings of the previous one.
     *
     * @param worker
     *            NedWorker instance, in its connect command the first time
     * @return the client, not yet connected
     * @throws IOException when the worker's command has no connect data
     */
    public SSHClient newSSHClient(NedWorker worker) throws IOException {
        sshClient = sshClient == null ? new SSHJClient(worker, this)
                : new SSHJClient((SSHJClient) sshClient);
        return sshClient;
    }

    protected void setPoolTimestamp(long pt) {
        this.poolTimestamp = pt;
    }


    /**
     * get milliseconds since this connection was idled in our pool.
     * @return time in milliseconds since this connection has been idle in our
     *         connection pool. 5min idle == 5*60*1000
     *
     */
    public long getTimeInPool() {
        // Wall-clock based, so a clock change moves the result. For example, pooled at 1,000,000
        // ms and read at 1,300,000 ms gives 300,000 ms, i.e. 5 minutes idle.
        return Calendar.getInstance().getTimeInMillis() - poolTimestamp;
    }

    /**
     * Called after newConnection to set for instance the capabilities.
     *
     * @param capas
     *            The capabilities matched against server capabilities.
     * @param statscapas
     *            The supported stats capabilities.
     * @param wantRevertDiff
     *            Indicate if output of revert should be set on reply.
     * @param idMode
     *            The transaction id handling.
     */
    public void setConnectionData(NedCapability[] capas,
            NedCapability[] statscapas, boolean wantRevertDiff,
            NedWorker.TransactionIdMode idMode) {
        // The arrays are stored as passed, not copied.
        this.capas = capas;
        this.statscapas = statscapas;
        this.wantRevertDiff = wantRevertDiff;
        this.transMode = idMode;
    }

    /**
     * Stores the capabilities of the NED.
     * @see NedConnectionBase#setConnectionData(NedCapability[], NedCapability[], boolean, NedWorker.TransactionIdMode)
     *
     * @param capas
     *          the NED capabilities.
     */
    public void setCapabilities(NedCapability[] capas) {
        this.capas = capas;
    }

    /**
     * Method that will set the flag useStoredCapas to true.
     * This is needed if we want to use the stored capabilities
     * instead of getting the NED capabilities.
     */
    public void useStoredCapabilities() {
        this.useStoredCapas = true;
    }

    /**
     * (Optional) Called after newConnection to set platform data, this
     * can be done if the ned has more views
     * than just the configuration view. This is the place where for instance
     * the ned holds data that returns the version and hardware from the
     * device.
     *
     * @param platformData
     *            Learned from the device
     */
    public void setPlatformData(ConfXMLParam[] platformData) {
        this.platformData = platformData;
    }

    /**
     * Get the connection id.
     *
     * @return the connection id
     */
    public int connection_id() {
        // Old-style name kept for callers; it returns the same value as getConnectionId().
        return getConnectionId();
    }

    /**
     * Set the connection ID.
     *
     * @param id
     */
    protected void setConnectionId(int id) {
        this.connectionId = id;
    }

    /**
     * Get the connection ID
     *
     * @return the connection id
     */
    public int getConnectionId() {
        return this.connectionId;
    }

    /**
     * NED capabilities for this device
     *
     * @return the capabilities assoc. with the ned
     */
    public NedCapability[] getCapas() {
        return this.capas;
    }

    /**
     * Stats capabilities for this device
     *
     * @return the capabilities assoc. with the ned
     */
    public NedCapability[] getStatsCapas() {
        return this.statscapas;
    }

    /**
     * Want revert data in newPersist(), newRevert() etc
     *
     * @return if ned can understand false == diffmode
     */
    public boolean getWantRevertDiff() {
        return this.wantRevertDiff;
    }

    /**
     * If the device supports the transaction-id mechanism in NSO
     *
     * @return id of the mode for the transaction-id
     */
    public NedWorker.TransactionIdMode getTransactionIdMode() {
        return this.transMode;
    }

    /**
     * (Optional) Get the device dependent data.
     *
     * @return system state of the device as list of ConfXMLParam
     */
    public ConfXMLParam[] getSystemStateData() {
        return this.platformData;
    }

    /**
     * get flag of using stored capabilities or not
     * @return flag of using stored capabilities or not
     */
    public boolean getUseStoredCapas() {
        return this.useStoredCapas;
    }


    /**
     * The device_id of this device
     *
     * @return the device id
     */
    public abstract String device_id();

    /**
     * The type of this device
     *
     * @return the device type
     */
    public abstract String type();

    /**
     * The identity of the NED, used when package-meta-data.xml is missing.
     *
     * @return the identity, or null
     */
    public String identity() {
        return null;
    }

    /**
     * Supported modules
     *
     * @return a list of supported modules
     */
    public abstract String[] modules();

    /**
     * Commit operation (two-phase) is called on a NedConnection
     * as part of a transaction (opened with TransId())
     *
     * @param worker
     *            NedWorker instance
     * @param transformDepth 
     * @throws Exception .
     */
    public abstract void commit(NedWorker worker, int transformDepth)
        throws Exception;

    /**
     * Persist
     *
     * @param worker
     *            NedWorker instance
     * @throws Exception .
     */
    public abstract void persist(NedWorker worker) throws Exception;

    /**
     * Close the Ned Connection object.
     *
     * @param worker
     *            NedWorker instance
     * @throws Exception .
     */
    public abstract void close(NedWorker worker) throws Exception;

    /**
     * Close the Ned Connection object. This must clean up the connection
     * and release resources like file handles and/or TCP sessions. Observe
     * that it should not send any messages over the netconf socket
     */
    public abstract void close();

    /**
     * Checks the liveness of this connection
     *
     * @return true if alive else false
     */
    @Deprecated
    public boolean isAlive() {
        // The default reports "not alive", so a NED that overrides neither isAlive variant is
        // always seen as dead.
        return false;
    }

    /**
     * Checks the liveness of this connection
     *
     * @param w
     *            NedWorker instance
     * @return true if alive else false
     */
    public boolean isAlive(NedWorker w) {
        // Falls back to the no-argument form so that NEDs overriding only the old method keep
        // working.
        return isAlive();
    }

    /**
     * Checks the liveness of this connection
     *
     * @param w
     *            NedWorker instance
     * @throws Exception
     */
    protected void isSessionAlive(NedWorker w) throws Exception {
        boolean isAlive;
        // Any exception from the liveness check is reported as "not alive"; it is never passed on,
        // and a response is always sent.
        try {
            isAlive = isAlive(w);
        } catch (Exception e) {
            isAlive = false;
        }
        w.isAliveResponse(isAlive);
    }

    /**
     * Set connection 'alive'.
     *
     * @param w
     *            NedWorker instance
     * @return true
     */
    public boolean keepAlive(NedWorker w) {
        return true;
    }

    /**
     * Reports the result of keepAlive() to the worker.
     *
     * @param w
     *            - NedWorker instance
     * @throws Exception .
     */
    protected void keepSessionAlive(NedWorker w) throws Exception {
        boolean alive;
        try {
            // Same as isSessionAlive: an exception counts as false, and the result goes out
            // through isAliveResponse as well.
            alive = keepAlive(w);
        } catch (Exception e) {
            alive = false;
        }
        w.isAliveResponse(alive);
    }

    /**
     * Supported commands
     *
     * @param worker
     * @param command
     * @param params
     * @throws Exception
     */
    public abstract void command(NedWorker worker, String command,
            ConfXMLParam[] params) throws Exception;

    /**
     * Method for fetching statistics data for one specific item.
     *
     * @param worker
     *            NedWorker handling the request.
     * @param ctxid
     *            the Context ID
     * @param path
     *            the Stats data path to fetch
     */
    public void showStatsPath(NedWorker worker, int ctxid, ConfPath path)
            throws Exception {
        // Each unimplemented default reports its own error code: 31 here, 36 for the stats filter
        // variants, 34 for subscriptions.
        worker.error(NedCmd.SHOW_STATS_PATH, "not implemented");
    }

    /**
     * Method for fetching statistics data that match filter. An empty set of
     * filter paths means everything that the NED implement should be returned.
     *
     * @param worker
     *            NedWorker handling the request.
     * @param ctxid
     *            the Context ID
     * @param filterpaths
     *            filter of subpaths to fetch (cannot be null), "/" means
     *            everything the NED implements.
     */
    public void showStatsFilter(NedWorker worker,
            int ctxid, ConfPath[] filterpaths) throws Exception {
        worker.error(NedCmd.SHOW_STATS_FILTER, "not implemented");
    }
    /**
     * Method for fetching statistics data that match filter.
     * An empty set of filter paths means everything that
     * the NED implement should be returned.
     *
     * @param worker   NedWorker handling the request.
     * @param ctxid    the Context ID
     * @param filterpaths   filter of subpaths to fetch (cannot be null),
     *                     "/" means everything the NED implements.
     */
    public void showStatsFilter(NedWorker worker, int ctxid,
            String[] filterpaths) throws Exception {
        worker.error(NedCmd.SHOW_STATS_FILTER, "not implemented");
    }

    /**
     * Method for fetching statistics data that match filter.
     * An empty set of filter paths means everything that
     * the NED implement should be returned.
     *
     * @param worker   NedWorker handling the request.
     * @param ctxid    the Context ID
     * @param filters   filter list
     */
    public void showStatsFilter(NedWorker worker, int ctxid, 
            NedShowFilter[] filters) throws Exception {
        worker.error(NedCmd.SHOW_STATS_FILTER, "not implemented");
    }

    /**
     * Fetch the transaction id of the device.
     *
     * @see NedConnectionBase#setConnectionData(NedCapability[], NedCapability[],
     *boolean, NedWorker.TransactionIdMode)
     * @param worker
     *            NedWorker instance
     * @see NedWorker#getTransIdResponse(String)
     */
    public abstract void getTransId(NedWorker worker) throws Exception;

    /**
     * Reconnect to the device.
     *
     * @param worker
     *            NedWorker instance
     * @see NedWorker#reconnectResponse()
     * @throws Exception .
     */
    public abstract void reconnect(NedWorker worker) throws Exception;

    /**
     * Initialize the Ned Connection object.
     *
     * @param w
     *            NedWorker
     */
    public void initialize(NedWorker w) throws Exception {
        // Asks the device for a transaction id only when a mode is set and the worker has not
        // suppressed it; otherwise initialization answers at once with an empty id.
        if (this.transMode != NedWorker.TransactionIdMode.NONE &&
                !w.isSuppressTransId()) {
            // getTransId() must send the initialize reply itself, because this branch does not.
            getTransId(w);
        } else {
            w.initializeResponse("");
        }
    }

    /**
     * Uninitialize the Ned Connection object
     *
     * @param w
     *            NedWorker
     */
    public void uninitialize(NedWorker w) throws Exception {
        w.uninitializeResponse();
    }

     /**
     * Create a notification subscription.
     *
     * @param worker
     *            NedWorker instance
     * @param stream
     *            stream
     * @param startTime
     *            start date/time
     * @param filter
     *            filter
     * @param filterType
     *            type of the filter
     * @throws Exception .
     */
    public void createSubscription(NedWorker worker, String stream, String startTime
        ,String filter, int filterType) throws Exception {
      worker.error(NedCmd.CREATE_SUBSCRIPTION, "not implemented");
    }

    /**
     * Retrieve the ned identity from package-meta-data.xml.
     * 
     * @param ned
     *            the ned
     * @return the identity (ned-id namespace:value).
     * @throws com.ralnetra.ned.NedException Exception
     */
    protected static String retrieveIdentity(NedConnectionBase ned)
        throws NedException {
        
        // Looked up through the NED's own class loader, so the file must be inside the NED
        // package's own jars.
        InputStream fileIs = ned.getClass().getClassLoader()
                .getResourceAsStream("package-meta-data.xml");
        if (fileIs == null) {
            String name = ned.getClass().getName();
            LOGGER.warn("Ned '" + name +
                    "' do not contain the package-meta-data.xml in " +
                    "any of its private jar files");
            // With no meta data file, the identity() override is used, which returns null unless a
            // subclass provides one.
            return ned.identity();
        }
        // A fixed JDK-internal parser implementation is named, loaded through this class's loader,
        // so the parse does not depend on which parser the NED's class path would pick.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(
                "com.sun.org.apache.xerces.internal.jaxp" +
                        ".DocumentBuilderFactoryImpl",
                NedConnectionBase.class.getClassLoader());
        // Empty allowed-protocol lists stop the parser from fetching external DTDs or schemas
        // while reading the file.
        dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        // Namespace awareness is needed so that the xmlns prefix attribute on ned-id can be looked
        // up below.
        dbf.setNamespaceAware(true);
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource src = new InputSource(fileIs);
            Document doc = db.parse(src);
            NodeList nlist = doc.getElementsByTagName("ned-id");
            Node node = nlist.item(0);
            // ned-id text has the form prefix:name. A missing element, colon or xmlns attribute
            // causes an exception that is reported as the NedException below.
            String[] sarr1 = node.getTextContent().split(":");
            String lprefix = sarr1[0].trim();
            String nedid = sarr1[1].trim();
            String attrname="xmlns:"+lprefix;
            Node nsnode = node.getAttributes().getNamedItem(attrname);
            String uri = nsnode.getNodeValue().trim();
            // The file's local prefix is swapped for the prefix that the loaded schema registers
            // for the namespace URI. For example, "x:foo" with xmlns:x bound to a schema whose
            // prefix is "bar" gives "bar:foo".
            MaapiSchemas.CSSchema schema =
                Maapi.getSchemas().findCSSchema(uri);
            String prefix = schema.getPrefix();
            String identity = prefix+":"+nedid;
            return identity;
        } catch (Exception e) {
            String name = ned.getClass().getName();
            // Every parse or lookup failure is reported as CONNECT_BADKEY, with the original
            // exception as the cause.
            throw new NedException(NedErrorCode.CONNECT_BADKEY,
                    "Could not retrieve ned-id from package-meta-data.xml for ned '"
                            +name+"'.", e);
        }
    }
}
