package com.ralnetra.ncs.snmp.snmp4j;

import com.ralnetra.cdb.Cdb;
import com.ralnetra.cdb.CdbSubscription;
import com.ralnetra.cdb.CdbSubscriptionSyncType;
import com.ralnetra.conf.Conf;
import com.ralnetra.conf.ConfBinary;
import com.ralnetra.conf.ConfBool;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfIPv4;
import com.ralnetra.conf.ConfIPv6;
import com.ralnetra.conf.ConfIdentityRef;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfUInt16;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.ErrorMessageFormatter;
import com.ralnetra.conf.ErrorVerbosity;
import com.ralnetra.conf.SocketFactory;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiCrypto;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiUserSessionFlag;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuList;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ncs.NcsException;
import com.ralnetra.ncs.NcsMain;
import com.ralnetra.ncs.alarmman.common.PerceivedSeverity;
import com.ralnetra.ncs.ns.Ncs;
import com.ralnetra.ncs.ns.NcsAlarms;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.SNMP4JSettings;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * This class is designed to receive snmp notifications from the network. It is started configured inside 
 * NCS <br>
 * This class allows registration of NotificationHandler objects that are called with the 
 * received notifications.
 * 
 * 
 * This class depends upon the SNMP4J library. NotificationHandlers 
 * registered with this class must be compiled towards it.
 */


public class NotificationReceiver {
    private static final Logger LOGGER = LogManager.getLogger(NotificationReceiver.class);
    /**
     * Wildcard address and standard trap port, used only when the configured udp list yields no
     * transport.
     */
    private static final String DEFAULT_IP = "0.0.0.0";
    private static final int DEFAULT_PORT = 162;
    
    /**
     * The single instance, created lazily by getNotificationReceiver and reset to null by
     * destroyNotificationReceiver.
     */
    private static NotificationReceiver trapReceiver;

    /**
     * True once transports listen, and false again after stop; while true, both register methods
     * throw.
     */
    private boolean started; 
    /**
     * Set to true only when getConfiguration finishes without an exception. startInternal keeps
     * the previous value to decide whether to send a clearing alarm.
     */
    private boolean configured;

    private Snmp snmp;
    /**
     * Created on the first register call and built over the same list object as handlerChain, so
     * handlers added later are seen by it.
     */
    private CommandResponderImpl commandResponder;
    /**
     * Order matters: entries are handled in list order, and the filters added by the first
     * register call sit at the front.
     */
    private ArrayList<NotifHandlerInstance> handlerChain = new ArrayList<>();
    private ArrayList<UdpAddress> udpAddrList;
    /**
     * Holds the bound UDP sockets. It is null until the first configuration read, and stop uses
     * that to tell whether anything was ever bound.
     */
    private ArrayList<TransportMapping> transportList;
    /**
     * The first filter receives this same map object at registration. getConfiguration clears and
     * refills it in place, so any holder of the reference sees the new contents.
     */
    private HashMap<InetAddress,ConfKey> knownIPAddresses = new  HashMap<InetAddress,ConfKey>();
    
    /**
     * Address given to the factory. It is used for schema loading, the CDB socket and the crypto
     * MAAPI socket; the configuration read uses NcsMain's address instead.
     */
    private String ncsHost;
    private int ncsPort;
    
    private Thread subscriptionThread;
    private Socket cdbsock;
    /**
     * The subscription CDB. Its socket stays open for the receiver's lifetime and is closed by the
     * subscriber thread on exit or by destroyNotificationReceiver.
     */
    private Cdb cdbx;
    /**
     * Taken from the enabled leaf. If that leaf is absent the previous value is kept, and it
     * starts as false.
     */
    private boolean enabled;
    
    /**
     * The USM last registered in the process-wide SecurityModels. initSnmp4j removes it before
     * registering a new one.
     */
    private USM usm;
    private OctetString engineIdOctetString;
    /**
     * Boot counter from the NCS function call. It is refreshed only on reads that find at least
     * one USM user.
     */
    private int engineBoots;
    private ArrayList<UserWithKeys> usmUserList = new ArrayList<UserWithKeys>();
    
    /**
     * Constructor. Loads schemas and subscribes for configuration changes
     * @throws NcsException
     */
    private NotificationReceiver(String ncsHost, int ncsPort) throws NcsException {

        // Everything is wrapped, so any failure, including socket errors, surfaces as
        // NcsException. The constructor does not read the configuration or bind ports; start does
        // that.
        try {
            this.ncsHost = ncsHost;
            this.ncsPort = ncsPort;

            // Schema loading uses its own short-lived MAAPI socket, which is closed right after.
            Socket maapiSocket = SocketFactory.getSocket(this, ncsHost, ncsPort);
            Maapi maapi = new Maapi(maapiSocket);
            // register schemas
            maapi.loadSchemas();
            maapiSocket.close();

            cdbsock = SocketFactory.getSocket(this, ncsHost, ncsPort);
            cdbx = new Cdb("Snmp4j-confsubscr", cdbsock);
            CdbSubscription cdbsub = cdbx.newSubscription();

            // All three paths use priority 1. A single read therefore reports a change to the
            // receiver settings or to any device address.
            cdbsub.subscribe(1, new Ncs(), "/snmp-notification-receiver", new Object[] {});
            cdbsub.subscribe(1, new Ncs(), "/devices/device/address", new Object[] {});
            cdbsub.subscribe(1, new Ncs(), "/devices/device/snmp-notification-address", new Object[] {});
            // Must finish before the subscriber thread starts calling read on the subscription.
            cdbsub.subscribeDone();

            NcsSnmpConfSubscriber snmpConfSubscr = new NcsSnmpConfSubscriber(cdbx, cdbsub);
            subscriptionThread = new Thread(snmpConfSubscr);
            // Daemon, so the blocking subscription read never keeps the JVM alive.
            subscriptionThread.setDaemon(true);
            subscriptionThread.start();
        } catch (Throwable th) {
            throw new NcsException("Error creating NotificationReceiver", th);
        }
    }

    /**
     * Reads the whole configuration in one read transaction. It binds a UDP transport for each
     * listen entry, then loads the USM users and the device IP map. Any failure is wrapped in
     * NcsException and leaves configured false. Transports bound before the failure stay in
     * transportList, where stop closes them.
     */
    private void getConfiguration() throws NcsException {
        Maapi m = null;
        Socket sock = null;
        int th = 0;
        NavuContainer root = null;
        
        // Fresh lists on every read. The previous transports are closed first by stop, which
        // reconfigure calls before reading again.
        udpAddrList = new ArrayList<>();
        transportList = new ArrayList<>();

        if (knownIPAddresses != null) {
            knownIPAddresses.clear();
        } else {
            knownIPAddresses = new  HashMap<InetAddress,ConfKey>();
        }

        try {
            // Connects to NcsMain's host and port, not the ones passed to the factory.
            String ncsMainHost = NcsMain.getInstance().getNcsHost();
            int ncsMainPort = NcsMain.getInstance().getNcsPort();
            sock = SocketFactory.getSocket(this, ncsMainHost, ncsMainPort);
            m = new Maapi(sock);
            
            // The Navu transaction below needs a user session, opened here as the system user with
            // no groups.
            m.startUserSession("system", InetAddress.getByName(ncsMainHost), "system",
                    new String[]{},
                    MaapiUserSessionFlag.PROTO_TCP);

            // read the receiver configuration
            NavuContext ctx = new NavuContext(m);
            th = ctx.startRunningTrans(Conf.MODE_READ);

            NavuContainer base = new NavuContainer(ctx);
            root = base.container(Ncs.hash);
            NavuContainer conf = root.container("snmp-notification-receiver");

            int port = 0;

            if (conf != null) {
                
                NavuLeaf enabledLeaf = conf.leaf("enabled");
                if (enabledLeaf != null) {
                    // The cast expects a boolean leaf. An unset leaf keeps the earlier enabled
                    // value.
                    enabled = ((ConfBool) enabledLeaf.value()).booleanValue();
                }
                
                NavuList udps = conf.container("listen").list("udp");
                // An empty list is only logged; the default address is applied after the loop.
                if (udps.size() < 1) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("No Snmp Notification Receiver config");
                    }
                }

                for (NavuContainer udp : udps.elements()) {

                    String hostname = null;
                    // try both IPv4 and IPv6
                    NavuLeaf ipLeaf = udp.leaf("ip");
                    NavuLeaf portLeaf = udp.leaf("port");

                    // The ip leaf holds either an IPv4 or an IPv6 value. The IPv4 cast is tried
                    // first, and a ClassCastException falls back to IPv6.
                    try {
                        hostname = ((ConfIPv4) ipLeaf.value()).toString();
                    } catch (ClassCastException e) {
                        hostname = ((ConfIPv6) ipLeaf.value()).toString();
                    }

                    ConfUInt16 portVal = (ConfUInt16) portLeaf.value();
                    // A uint16 always fits an int. For example, port 1162 stays 1162.
                    port = Long.valueOf(portVal.longValue()).intValue();
                    UdpAddress udpAddr;
                    udpAddr = new UdpAddress(InetAddress.getByName(hostname), port);
                    udpAddrList.add(udpAddr);
                    // Binding happens here, so an address that stays in use after the retries
                    // fails the whole read.
                    addToTransportList(udpAddr);
                }
                if (transportList.size()<1) {
                    // use defaults
                    UdpAddress udpAddr; 
                    udpAddr = new UdpAddress(InetAddress.getByName(DEFAULT_IP), DEFAULT_PORT);
                    udpAddrList.add(udpAddr);
                    addToTransportList(udpAddr);
                }

                // Users are read after the transports. Failures inside getSecConf's MAAPI block
                // are logged there, not thrown, so the read still succeeds with the users gathered
                // so far.
                getSecConf(conf);

                NavuList devList = root
                        .container("devices")
                        .list("device");

                if (devList != null) {
                    for (NavuContainer dev : devList.elements()) {  
                    	NavuLeaf snmpAddr = dev.leaf("snmp-notification-address");
                    	NavuLeaf defaultAddr = dev.leaf("address");
                    	InetAddress iaddr = null;
                    	String deviceIpStr = null;		
                    	if(snmpAddr!=null && snmpAddr.value()!=null)
                    		deviceIpStr = snmpAddr.value().toString();
                    	else
                    		deviceIpStr = defaultAddr.value().toString();
           			
                    	try{
                    		// getByName accepts literal addresses as well as host names, and
                    		// resolves host names through the name service.
                    		iaddr = InetAddress.getByName(deviceIpStr);
                    	}catch(UnknownHostException e){
            				// An unresolvable name is logged and the device is left out of the
            				// map, so iaddr stays null below.
            				String devInfo = "";
            				if(dev.getInfo().isListEntry()){
            					ConfKey key = ((NavuListEntry) dev).getKey();
            					devInfo = key.toString();
            				}else{
            					devInfo = dev.toString();
            				}
                			LOGGER.warn("Could not lookup ip for '" + deviceIpStr +
                					"' on device '' "+devInfo,e);
                		}
                        if (iaddr!=null){
                            // Keys are IP addresses. Two devices with the same IP leave only the
                            // later device's key.
                            knownIPAddresses.put(iaddr, ((NavuListEntry) dev).getKey());    
                        }
                    }
                }
            } else {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("No Snmp Notification Receiver config");
                }
            }
            // Reached only when every step above succeeded.
            configured = true;
        } catch (Throwable e) {
            throw new NcsException("Error reading Snmp Notification Receiver config", e);
        } finally {
            // Each cleanup step has its own catch, so a failure in one does not skip the others.
            try {
                m.finishTrans(th);
            } catch (Throwable t) {
            }
            try {
                m.endUserSession();
            } catch (Throwable t) {
            }
            try {
                sock.close();
            } catch (Throwable t) {
            }
        }

    }

    /**
     * Binds one UDP socket by constructing DefaultUdpTransportMapping. A BindException whose
     * message starts with "Address already in use" is retried after 500 ms, up to three times.
     * After the third wait, one final bind is made, and its exception propagates. Traced: the
     * first four attempts fail with three sleeps, then the else branch makes a fifth attempt. Any
     * other BindException skips waiting and tries once more immediately.
     */
    private void addToTransportList( UdpAddress udpAddr ) throws Exception{
        // Let's add some retries in case we are very fast in this init.
        int maxRetries = 3; 
        int currentTry = 0;
        
        while(true){
            try{
                transportList.add(new DefaultUdpTransportMapping(udpAddr));
                break;
            } catch (BindException e){
                if(currentTry < maxRetries && 
                        e.getMessage() !=null && e.getMessage().startsWith("Address already in use")){
                    // Wait some time and try again
                    LOGGER.warn("Retrying to connect udp socket "+udpAddr);
                    currentTry++;
                    // An interrupt during the wait propagates, because the method declares
                    // Exception.
                    Thread.sleep(500);
                } else {
                    // Execute this once more, to throw exception
                    transportList.add(new DefaultUdpTransportMapping(udpAddr));
                    break;
                }
            }
        }
    }

    /**
     * Resets and reloads the engine id and USM users. For each user, the selected auth and priv
     * protocol cases give the protocol OID, and the case's password leaf is decrypted. Engine
     * boots and a generated engine id are set only when at least one user exists.
     */
    private void getSecConf(NavuContainer conf) throws NavuException {
        engineIdOctetString = null;
        usmUserList.clear();
        OID authProto = null;
        OID privProto = null;
        OctetString authPW = null;
        OctetString privPW = null;

        NavuLeaf engineLeaf = conf.leaf("engine-id");
        if (engineLeaf != null) {
            // The value is null when engine-id is unset, and the engine id then stays null.
            ConfBinary eVal = (ConfBinary) engineLeaf.value();		
            if (eVal!=null)
                engineIdOctetString = new OctetString(eVal.bytesValue());
        }
        NavuList usmList = conf.container("usm").
                list("user");
        // With no users this returns early. engineBoots keeps its previous value, and the engine
        // id stays as configured or null.
        if (usmList.isEmpty())
            return;

        Socket maapiSocket = null;
        try {
            maapiSocket = SocketFactory.getSocket(this, ncsHost, ncsPort);
            Maapi maapi = new Maapi(maapiSocket);
            MaapiCrypto mcrypt = new MaapiCrypto(maapi);

            if (engineIdOctetString==null) {
                // Without a configured engine id, SNMP4J generates a local one, but only when
                // users exist.
                engineIdOctetString = new OctetString(MPv3.createLocalEngineID());
            }	
            // The NCS function is called once per read that has users, so every such read advances
            // the boot counter.
            ConfEObject eObj = maapi.ncsFunCall("inc_notif_engine_boots", new ConfEList());
            engineBoots = ((ConfELong) eObj).intValue();
            for (NavuContainer usmUser : usmList.elements() ) {
                // Reset per user, so one user's protocols and passwords never carry over to the
                // next.
                authProto = null;
                authPW = null;
                privProto = null;
                privPW = null;
                NavuLeaf nameLeaf = usmUser.leaf("name");
                ConfValue nval = nameLeaf.value();
                OctetString userName = new OctetString(nval.toString());
                List<NavuNode> casenodes = null;
                NavuContainer authCont = usmUser.container("auth");
                if (authCont != null) {
                    casenodes = authCont
                                    .getSelectCaseAsNavuNode("protocol");
                    // The first node is the selected case of the protocol choice, if one is
                    // selected. Its name picks the protocol, and any other name leaves it unset.
                    NavuContainer n = casenodes.isEmpty() ? null : (NavuContainer) casenodes.get(0);
                    if (n != null) {
                        if (n.getName().equals("md5")) {
                                authProto = AuthMD5.ID;
                                authPW = getConfPW( mcrypt, n);
                        } else if (n.getName().equals("sha")) {
                                authProto = AuthSHA.ID;
                                authPW = getConfPW( mcrypt, n);
                        }
                    }
                }
                NavuContainer privCont =
                        usmUser.container("priv");
                if (privCont != null) {
                    casenodes = privCont.getSelectCaseAsNavuNode("protocol");
                    NavuContainer n = casenodes.isEmpty() ? null : (NavuContainer) casenodes.get(0);
                    if (n != null) {
                        if (n.getName().equals("des")) {
                            privProto = PrivDES.ID;
                            privPW = getConfPW( mcrypt, n);
                        } else if (n.getName().equals("aes")) {
                            privProto = PrivAES128.ID;
                            privPW = getConfPW( mcrypt, n);
                        }
                    }
                }

                // A user with no selected case is still added, with null protocols and passwords.
                usmUserList.add(new UserWithKeys(userName, authProto, authPW, privProto, privPW));
            }
        } catch (Throwable e) {
            // Any failure is logged. Users added before it stay in the list, and the read
            // continues.
            LOGGER.error("Not able to retrieve usmUser info",e);
        } finally {
            try {
                if (maapiSocket!=null)
                    maapiSocket.close();
            } catch (IOException e) {
                LOGGER.error("Not able to close maapi socket at usmUser setup",e);
            }
        }	

    }

    /**
     * Returns the decrypted value of the container's password leaf. It returns null when the leaf
     * is absent or unset, or when decryption fails, which is logged.
     */
    private OctetString getConfPW(MaapiCrypto mcrypt, NavuContainer base) throws NavuException {
        OctetString password = null;
        NavuLeaf n = base.leaf("password");
        if (n == null)
            return null;
        
        ConfBuf confPW = (ConfBuf) n.value();
        if (confPW == null)
            return null;
        
        try {
            password = new OctetString(mcrypt.decrypt(confPW.toString()));
        } catch (MaapiException e) {
            LOGGER.error("Not able to decrypt usmUser password",e);
        }
        
        return password;
    }
    
    /**
     * Rebuilds the SNMP4J state from the last read. It drops the previous USM from the
     * process-wide SecurityModels and registers a new one if users exist. It then creates a new
     * Snmp session over the transports, sets the local engine and adds the users to the session's
     * USM.
     */
    private void initSnmp4j() {
        
        // SecurityModels is a process-wide singleton, so the old model must be removed or it would
        // stay registered across restarts.
        if (usm!=null) {
            // remove possible old users
            usm.removeAllUsers();
            // remove old usm from local security models for snmp
            SecurityModels.getInstance().removeSecurityModel(new Integer32(usm.getID()));
            // null the usm object
            usm = null;
        }

        // if usmUser list is given create a new usm
        if (usmUserList!=null && usmUserList.size()>0 ) {
            // snmp4j 3 registers neither MD5 nor SHA-1, which getSecConf maps md5 and sha to
            SecurityProtocols.getInstance().addPredefinedProtocolSet(
                    SecurityProtocols.SecurityProtocolSet.maxCompatibility);
            // The engine id and boots come from getSecConf's last run.
            usm = new USM(SecurityProtocols.getInstance(), engineIdOctetString, engineBoots);
            SecurityModels.getInstance().addSecurityModel(usm);
        }
        // create the snmp session over all transports
        for(int i = 0; i < transportList.size(); i++){
            // The first transport creates the session and the rest are attached to it. The old
            // Snmp object is replaced, not reused.
            if(i==0)
                snmp = new Snmp(transportList.get(i));
            else
                snmp.addTransportMapping(transportList.get(i));
        }

        // Without users and a configured engine id, the session keeps its own engine id.
        if (engineIdOctetString != null)
            snmp.setLocalEngine(engineIdOctetString.getValue(), engineBoots, 0);
        // Runtime exceptions are forwarded while running; stop switches this off only while
        // closing the transports.
        SNMP4JSettings.setForwardRuntimeExceptions(true);
        // Users go into the session's own USM, keyed by user name.
        USM lusm = snmp.getUSM();
        for(UserWithKeys uwk : usmUserList) 
            lusm.addUser(uwk.getUserName(), new UsmUser(uwk.getUserName(), 
                    uwk.getAuthProtoOID(), uwk.getAuthPassword(),
                    uwk.getPrivProtoOID(), uwk.getPrivPassword()));
    }

    /**
     * Runs on the daemon thread. It blocks in read until a subscribed path changes, then syncs and
     * reconfigures. The sync comes first, so the change is acknowledged before the receiver
     * re-reads its configuration through a separate MAAPI session.
     */
    private class NcsSnmpConfSubscriber implements Runnable {

        private CdbSubscription csub;
        private Cdb cdb;

        private NcsSnmpConfSubscriber(Cdb cdb, CdbSubscription csub) {
            this.cdb = cdb;
            this.csub = csub;
        }

        @Override
        public void run() {
            Throwable error = null;
            
            try {
                // The loop ends only when read or sync throws. Errors from reconfigure are logged
                // and the loop waits for the next change.
                while(true) {
                csub.read();
                
                csub.sync(CdbSubscriptionSyncType.DONE_PRIORITY);
                try {
                    reconfigure(cdb);
                } catch (Throwable e) {
                    LOGGER.error("Could not reconfigure snmp-notification-receiver", e);
                }
                }
            } catch (Throwable th) {
                    error = th;
            }
            if (error != null) {
                // A SocketException is expected when the CDB socket is closed, such as by
                // destroyNotificationReceiver, and is only warned about.
                if (error instanceof SocketException) {
                    LOGGER.warn("Config subscription socket was closed");
                } else {
                    LOGGER.error("Snmp NotificationReceiver config subscription failed", error);
                }
            }
            try {
                    // Closes the subscription socket on any exit from the loop.
                    cdb.getSocket().close();
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * Holds one user's name, protocol OIDs and decrypted passwords for initSnmp4j. A null protocol
     * means that user has no authentication or no privacy.
     */
    private class UserWithKeys {
        private OctetString userName;
        private OID authProtoOID;
        private OctetString authPassword;
        private OID privProtoOID;
        private OctetString privPassword;

        private UserWithKeys(OctetString userName, OID authProtoOID, OctetString authPassword, OID privProtoOID, OctetString privPassword) {
            this.userName = userName;
            this.authProtoOID = authProtoOID;
            this.privProtoOID = privProtoOID;
            this.authPassword = authPassword;
            this.privPassword = privPassword;
        }

        public OctetString getUserName() {
            return userName;
        }

        public OID getAuthProtoOID() {
            return authProtoOID;
        }

        public OctetString getAuthPassword() {
            return authPassword;
        }

        public OID getPrivProtoOID() {
            return privProtoOID;
        }

        public OctetString getPrivPassword() {
            return privPassword;
        }

        @Override
        public String toString() {
            StringBuffer stb = new StringBuffer();
            // Shows only the user name, so passwords never reach logs through toString.
            String usStr = (userName != null) ? userName.toString() : null;
            stb.append("[user:").append(usStr).append("]");
            return stb.toString();
        }

    }

    private void reconfigure(Cdb cdb) throws IOException, NcsException {
        // Stops first so the listening ports are released before startInternal rebinds them. It
        // passes true so a recovery from a failed configuration clears the alarm.
        stop();
        startInternal(true);
    }

    /**
     * 
     * @return the map of known ip addresses to device keys. 
     */
    public HashMap<InetAddress,ConfKey> getKnownIPAddresses(){
        // Returns the live map, not a copy. Its contents change on each configuration read.
        return knownIPAddresses;
    }

    /**
     * Add a notification handler
     * 
     * @param responder - Implementation of NotificationHandler.
     * @param opaque - Object to identify the responder.

     * @exception NcsException if the receiver has already started.
     */
    public void register(NotificationHandler responder, Object opaque) throws NcsException {
        if (started) {
            throw new NcsException(
                    "Registration not allowed since the NotificationReceiver has started", new IllegalStateException());
        }
        // The first call builds the responder and puts three filters ahead of any handler, in this
        // order: known-IP filter, non-notification filter, inform ack filter. For example, two
        // register calls give a five-entry chain: the three filters, then both handlers in call
        // order.
        if(commandResponder==null) {
            commandResponder = new CommandResponderImpl(handlerChain);

            handlerChain.add(new NotifHandlerInstance(new FilterKnownIPAddresses(getKnownIPAddresses()),null));
            handlerChain.add(new NotifHandlerInstance(new FilterOutNonNotifications(),null));
            handlerChain.add(new NotifHandlerInstance(new FilterAckInforms(),null));
        }
        handlerChain.add(new NotifHandlerInstance(responder,opaque));
    }

    /**
     * Add chain of notification handlers
     * 
     * @param handlerChain - ArrayList of NotifHandlerInstance-
     * @exception NcsException if the receiver has already started.
     */
    public void register(ArrayList<NotifHandlerInstance> handlerChain) throws NcsException {
        if (started) {
            throw new NcsException(
                    "Registration of handlerChain not allowed since the NotificationReceiver has started", new IllegalStateException());
        }
        // Replaces the chain and responder outright, with no filters added. A later
        // register(handler, opaque) call appends to this list without filters, because the
        // responder already exists.
        this.handlerChain = handlerChain;
        commandResponder = new CommandResponderImpl(handlerChain);
    }

    /**
     * Returns a copy of the current handler chain
     * Note: a chain built by register(NotificationHandler, Object) includes
     * FilterKnownIPAddresses, FilterOutNonNotifications and FilterAckInforms
     * @return List of NotifHandlerInstance
     */
    public ArrayList<NotifHandlerInstance> getRegisteredNotificationHandlers(){
        // A shallow copy: the list is new but its entries are shared.
        return (ArrayList<NotifHandlerInstance>) handlerChain.clone();
    }

    /**
     * (Re)Starts the receiver
     */
    public void start() throws IOException {
        startInternal(false);
    }

    private void startInternal(boolean restart) throws IOException {
        // Remembered so a restart that goes from a failed to a successful read sends a clearing
        // alarm.
        boolean previouslyConfigured = this.configured;
        configured = false;
        try {
            getConfiguration();
        } catch (NcsException e) {
            LOGGER.error("Could not configure snmp-notification-receiver",e);
            // configured is still false here, so the alarm goes out as MAJOR with the error's
            // message.
            sendInternalAlarm(e,configured);
        }
        // Only restarts clear the alarm, and only when the previous read had failed. The very
        // first start never sends a clear.
        if(restart && !previouslyConfigured && configured)
            sendInternalAlarm(null,configured);
        // When disabled or unconfigured, this returns before the session is built and before any
        // transport listens.
        if (!enabled) {
            return;
        }
        if (!configured) {
            return;
        }

        try {
            initSnmp4j();
        } catch (Throwable e) {
            LOGGER.error("Could not initiate snmp-notification-receiver",e);
            // A failed initialisation counts as not configured, so the alarm is major and the
            // next reconfigure that succeeds clears it.
            configured = false;
            sendInternalAlarm(e,configured);
        }

        // reconfigure always calls stop first, so this is true only when start is called again
        // without a stop.
        if (started) {
            // if already started no new handler can be registred so do nothing
            return;
        }

        if (transportList.size()<1) {
            return;
        }
        // The responder is attached to the freshly built session, and then every bound transport
        // starts listening.
        started = true;
        snmp.addCommandResponder(commandResponder);
        for(TransportMapping transport : transportList){
            transport.listen();
        }
    }

    /**
     * Stops the receiver if started.
     */
    public void stop() throws IOException {
        // Set the flag which blocks registration of new handlers in the
        // handlerChain
        started = false;
        // If no configuration was ever read, only the started flag is cleared. Transports bound by
        // a read that failed part way are closed too.
        if (transportList == null) {
            return;
        }

        // ignore throwing exceptions during stop
        boolean oldValue = SNMP4JSettings.isForwardRuntimeExceptions();
        // Stops runtime exceptions from being forwarded while the transports close, and then
        // restores the previous setting.
        SNMP4JSettings.setForwardRuntimeExceptions(false);

        for(TransportMapping tm : transportList){
            tm.close();
        }
        // Only detaches the responder. The Snmp object itself is replaced on the next initSnmp4j.
        if (snmp!=null && commandResponder!=null)
            snmp.removeCommandResponder(commandResponder);
        // set back
        SNMP4JSettings.setForwardRuntimeExceptions(oldValue);

    }

    /**
     * Check if receiver is started
     * @return true if started else false
     */
    public boolean isStarted() {
        return started;
    }
    
    /**
     * Check if receiver is enabled
     * @return true if enabled else false
     */
    public boolean isEnabled() {
        // Reflects the last configuration read and is false before the first start.
        return enabled;
    }

    /**
     * Static factory method to create a NotifcationReceiver to receive snmp-notifications
     * eg SnmpV1Traps, V2Traps and V2Informs 
     * @param host
     * @param port
     * @return an instance of NotificationReceiver
     */
    static public NotificationReceiver getNotificationReceiver(String host, int port) throws NcsException{
        // Lazy singleton. host and port matter only on the call that creates the instance; later
        // calls return it unchanged.
        if (trapReceiver == null) {
            trapReceiver = new NotificationReceiver(host, port);
        }
        return trapReceiver;
    }
    
    /**
     * 
     * @return the receiver
     * @throws NcsException
     */
    static public NotificationReceiver getNotificationReceiver() throws NcsException{
        // Uses a fixed local address and port for the first creation.
        return getNotificationReceiver("127.0.0.1", 4569);
    }
    
    /**
     * Stops, clears and destroys the receiver.
     */
    static public void destroyNotificationReceiver() {
        if (trapReceiver != null) {
            try {
                // Stopping closes the transports. Closing the CDB socket next makes the
                // subscriber's blocking read fail, which ends that thread.
                trapReceiver.stop();
            } catch (Throwable e) {
                LOGGER.error("Error stopping SnmpNotificationReceiver",e);
            }
            try {
                trapReceiver.cdbx.getSocket().close();
            } catch (Throwable e) {
                LOGGER.error("Error destroying SnmpNotificationReceiver",e);
            }
        }
        // Cleared even if stopping failed, so the next factory call constructs a new receiver.
        trapReceiver = null;
    }

    private void sendInternalAlarm(Throwable e, boolean clear) {
        // One alarm type covers every receiver configuration error. clear picks CLEARED, otherwise
        // MAJOR. For example, a failure gives MAJOR with the root message, and a recovering
        // restart gives CLEARED with "Configuration error is resolved".
        ConfIdentityRef alarmType = new ConfIdentityRef(NcsAlarms.hash, NcsAlarms._receiver_configuration_error);
        PerceivedSeverity severity = clear ? PerceivedSeverity.CLEARED: PerceivedSeverity.MAJOR;
        String alarmText = "Configuration error is resolved";
        if(!clear){
            if(e==null)
                alarmText = "Configuration has errors";
            else
                alarmText = getRootMessage(e);
        }
        // Use the classloader of the last registered handler, if any.
        ClassLoader cl = this.getClass().getClassLoader();
        // The alarm is submitted with the class loader of the last entry in the chain, or this
        // class's loader when the chain is empty.
        if( handlerChain.size() > 0){
            Object instance = handlerChain.get(handlerChain.size()-1).getSnmpNotificationHandler();
            cl = instance.getClass().getClassLoader();
        }
        NcsMain.submitPackageAlarm(cl, alarmType, severity, clear, alarmText);
    }

    private String getRootMessage(Throwable e) {
        ErrorMessageFormatter emf = new ErrorMessageFormatter();
        emf.setErrorVerbosity(ErrorVerbosity.TRACE);
        String mess = emf.initCauseMessage(e);
        // Keeps the text before the trace section and joins the lines with " - ". For example,
        // "bad port\nno bind" becomes "bad port - no bind".
        mess = mess.substring(0, mess.indexOf("Trace : "));
        mess = mess.replaceAll("\\n", " - ");
        return mess;
    }

}
