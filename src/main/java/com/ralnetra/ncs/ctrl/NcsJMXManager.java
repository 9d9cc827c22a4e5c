/*
 * Publishes NCS management beans over JMX. The singleton from getInstance first reads the JMX
 * addresses and ports from the NCS running configuration through MAAPI. It then registers each
 * available NcsMain manager, plus NcsMain itself, as MBeans on the platform server. After that it
 * starts an RMI-based connector server whose logins are checked by NcsJMXAuthenticator. The RMI
 * registry listens on the JNDI port, and exported objects bind through a socket factory tied to
 * the configured JMX address; finish stops the connector server.
 */
package com.ralnetra.ncs.ctrl;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfIPv4;
import com.ralnetra.conf.ConfIPv6;
import com.ralnetra.conf.ConfUInt16;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.SocketFactory;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiUserSessionFlag;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.ncs.NcsMain;
import com.ralnetra.ncs.ResourceManager;
import com.ralnetra.ncs.ns.Ncs;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMISocketFactory;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registers the NCS MBeans and publishes them through a JMX
 * connector server.
 */
@Deprecated
public class NcsJMXManager {

    private MBeanServer server;
    /**
     * Set after the first registration attempt so that later calls to registerMBeans skip MBean
     * registration, though they still redo the RMI and connector setup.
     */
    private boolean alreadyRegistered = false;
    static private Logger LOGGER = LogManager.getLogger(NcsJMXManager.class);
    static private NcsJMXManager instance = null;
    /**
     * The four host and port fields are filled only by syncFromNcs, and registerMBeans proceeds
     * only when that returned true.
     */
    private String jndihost = null;
    private int jndiport = 0;
    private String rmihost = null;
    private int rmiport = 0;
    private JMXConnectorServer connectorServer;

    /**
     * Create a new instance of NcsJMXManager.
     */
    private NcsJMXManager() {

    }


    /**
     * Call when stopping NCS
     */
    @Deprecated
    public void finish() {
        try {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("NcsMain JMX server Stopping -->");
            }

            if (connectorServer != null && connectorServer.isActive()) {
                connectorServer.stop();
            }

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("NcsMain JMX server Stopping --> OK");
            }
        } catch(Throwable e ) {
            LOGGER.error("unable to finalize NcsMain", e);
        }
    }

    /**
     * @return NcsJMXManager type instance of this class
     */
    @Deprecated
    public static NcsJMXManager getInstance() {
        // Created lazily on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new NcsJMXManager();
        }
        return instance;
    }


    /**
     * Register MBeans directly against PlatformMBeanServer.
     */
    @Deprecated
    public void registerMBeans() {
        try {
            // If the JMX configuration is incomplete or cannot be read, nothing is registered and
            // no server is started.
            if (!this.syncFromNcs())
                return;
        } catch (Throwable t) {
            LOGGER.error("could not start JMX service", t);
            return;
        }
        NcsMain main = NcsMain.getInstance();
        if (!alreadyRegistered) {
            // Get the platform MBeanServer
            server = ManagementFactory.getPlatformMBeanServer();
            // try catch around all possible exceptions
            try {
                // Each manager is registered only when NcsMain currently has one, each under its
                // own fixed ObjectName in the NcsMain domain.
                if(main.getNedMuxManager() != null) {
                      ObjectName nmuxManObjName = new ObjectName("NcsMain:type=NedMuxManager,name=nmuxMan");
                      server.registerMBean(main.getNedMuxManager(), nmuxManObjName);
                }

                if(main.getDPMuxManager() != null) {
                      ObjectName dmuxManObjName = new ObjectName("NcsMain:type=DpMuxManager,name=dmuxMan");
                      server.registerMBean(main.getDPMuxManager(), dmuxManObjName);

                }
                if(main.getApplicationMuxManager() != null) {
                      ObjectName amuxManObjName = new ObjectName("NcsMain:type=ApplicationMuxManager,name=amuxMan");
                      server.registerMBean(main.getApplicationMuxManager(), amuxManObjName);
                }

                if(main.getSinkCentral() != null) {
                      ObjectName alSinkObjName = new ObjectName("NcsMain:type=AlarmSinkCentral,name=alSinkCentral");
                      server.registerMBean(main.getSinkCentral(), alSinkObjName);
                }

                if(main.getSourceCentral() != null) {
                      ObjectName alSourceObjName = new ObjectName("NcsMain:type=AlarmSourceCentral,name=alSourceCentral");
                      server.registerMBean(main.getSourceCentral(), alSourceObjName);
                }

                if (ResourceManager.getResourceManager()!= null) {
                      ObjectName resManObjName = new ObjectName("NcsMain:type=ResourceManager,name=resourceManager");
                      server.registerMBean(ResourceManager.getResourceManager(), resManObjName);
                }

                // NcsMain itself is always registered last; a failure in any earlier registration
                // skips the rest of the list.
                ObjectName ncsMainObjName = new ObjectName("NcsMain:type=NcsMain,name=ncsMain");
                server.registerMBean(main, ncsMainObjName);
              } catch (MalformedObjectNameException e) {
                LOGGER.warn("Not able to register MBean", e);
              } catch (NullPointerException e) {
                  LOGGER.warn("Not able to register MBean" , e);
              } catch (InstanceAlreadyExistsException e) {
                  LOGGER.warn("Not able to register MBean" , e);
              } catch (MBeanRegistrationException e) {
                  LOGGER.warn("Not able to register MBean" , e);
              } catch (NotCompliantMBeanException e) {
                  LOGGER.warn("Not able to register MBean" , e);
              }
              // Marked registered even when a registration above failed, so failed beans are not
              // retried on later calls.
              alreadyRegistered = true;
        }
        try {
              // The RMI hostname property and the global socket factory make RMI advertise and
              // bind the configured JMX address before the registry and connector are created.
              System.setProperty("java.rmi.server.hostname", this.rmihost);
              RMISocketFactory factory = new RMIHostSocketFactoryImpl(this.rmihost);
              java.rmi.server.RMISocketFactory.setSocketFactory(factory);

              LocateRegistry.createRegistry(this.jndiport);
              JMXServiceURL url = new JMXServiceURL(String.format(
                          "service:jmx:rmi://%s:%d/jndi/rmi://%s:%d/ncs",
                          this.rmihost, this.rmiport,
                          this.jndihost, this.jndiport));

              if (LOGGER.isInfoEnabled()) {
                  LOGGER.info("JMXURL : "+url);
              } else {
                  // When info logging is disabled the URL is still printed to standard output.
                  System.out.println("JMXURL : "+url);
              }
              Map< String, Object > env = new HashMap< String, Object >();
              // Each client login opens its own MAAPI session against the NCS host and port known
              // to NcsMain.
              JMXAuthenticator authenticator = new NcsJMXAuthenticator(main.getNcsHost(), main.getNcsPort());
              env.put(JMXConnectorServer.AUTHENTICATOR, authenticator);

              connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(url, env, server);
              connectorServer.start();
        } catch (MalformedURLException e) {
              LOGGER.warn("Not able to start JMX server" , e);
        } catch (RemoteException e) {
              LOGGER.warn("Not able to start JMX server" , e);
        } catch (IOException e) {
              LOGGER.warn("Not able to start JMX server" , e);
        }
    }

    /**
     * Reads the java-vm/jmx container of the NCS running configuration as user "system" and stores
     * the JNDI and JMX addresses and ports in the fields. It returns false as soon as the
     * container or any of the four leaves has no value.
     */
    private boolean syncFromNcs() throws ConfException, IOException {
        String host = NcsMain.getInstance().getNcsHost();
        int port = NcsMain.getInstance().getNcsPort();
        Socket sock = SocketFactory.getSocket(this, host, port);
        Maapi maapi = new Maapi(sock);
        maapi.startUserSession("system",
                               InetAddress.getByName(host),
                               "system",
                               new String[0],
                               MaapiUserSessionFlag.PROTO_TCP);
        NavuContext ctx = new NavuContext(maapi);
        int tid = ctx.startRunningTrans(1);
        try {
            NavuContainer base = new NavuContainer(ctx);
            NavuContainer root = base.container(Ncs.hash);
            NavuContainer jmxCont =
                root.container("java-vm").container("jmx");
            if (jmxCont == null)
                return false;
            NavuLeaf jndiAddr = jmxCont.leaf("jndi-address");
            ConfValue val = jndiAddr.value();
            if (val == null)
                return false;
            // Any value that is not ConfIPv4 is cast to ConfIPv6, so the leaf must hold one of
            // those two types.
            if (val instanceof ConfIPv4) {
                this.jndihost = ((ConfIPv4)val).getAddress().getHostAddress();
            } else {
                this.jndihost = ((ConfIPv6)val).getAddress().getHostAddress();
            }
            NavuLeaf jndiPort = jmxCont.leaf("jndi-port");
            val = jndiPort.value();
            if (val == null)
                return false;
            // The port comes from an unsigned 16-bit value, so it fits in an int within 0 to
            // 65535.
            this.jndiport = Long.valueOf(((ConfUInt16)val).longValue()).intValue();

            NavuLeaf jmxAddr = jmxCont.leaf("jmx-address");
            val = jmxAddr.value();
            if (val == null)
                return false;
            if (val instanceof ConfIPv4) {
                this.rmihost = ((ConfIPv4)val).getAddress().getHostAddress();
            } else {
                this.rmihost = ((ConfIPv6)val).getAddress().getHostAddress();
            }
            NavuLeaf jmxPort = jmxCont.leaf("jmx-port");
            val = jmxPort.value();
            if (val == null)
                return false;
            this.rmiport = Long.valueOf(((ConfUInt16)val).longValue()).intValue();
            return true;
        } finally {
            // Each cleanup step swallows its own error so that a failed transaction finish does
            // not prevent ending the session or closing the socket.
            try {
                maapi.finishTrans(tid);
            } catch (Throwable t) { }
            try {
                maapi.endUserSession();
            } catch (Throwable t) { }
            try {
                sock.close();
            } catch (Throwable t) { }
        }
    }

    private String getLocalHostOrIP() {
        String localHostOrIP = null;
        Enumeration<NetworkInterface> niEnum;
        try {
            niEnum = java.net.NetworkInterface.getNetworkInterfaces();
            while (niEnum.hasMoreElements()) {
                NetworkInterface ni = niEnum.nextElement();
                Enumeration<InetAddress> inetEnum = ni.getInetAddresses();
                while (inetEnum.hasMoreElements()) {
                    InetAddress addr = inetEnum.nextElement();
                    if (!addr.isLoopbackAddress()) {
                        if (addr.isSiteLocalAddress()) {
                            localHostOrIP = addr.getHostAddress();
                            break;
                        }
                    }
                }
                if (localHostOrIP != null) break;
            }
        } catch(Throwable t) {
            LOGGER.error("cannot resolv local ip, default to '127.0.0.1'", t);
        }
        if (localHostOrIP == null) {
            localHostOrIP = "127.0.0.1";
        }
        return localHostOrIP;
    }

    /**
     * RMI socket factory that binds server sockets to one configured address and opens client
     * sockets through SocketFactory.
     */
    private static class RMIHostSocketFactoryImpl extends RMISocketFactory {
        private final String rmiHost;

        public RMIHostSocketFactoryImpl(final String rmiHost) {
            this.rmiHost = rmiHost;
        }

        public ServerSocket createServerSocket(final int port) throws IOException {
            /*
             * the host on which the connection will be made, i.e. the host provided
             * in the JMX URL
             */
            final ServerSocket serverSock = new ServerSocket();
            // Binding to the configured host rather than the wildcard address limits RMI listeners
            // to the address published in the JMX URL.
            serverSock.bind(new InetSocketAddress(this.rmiHost, port));
            return serverSock;
        }

        public Socket createSocket(String host, int port) throws IOException {
            SocketAddress sockaddr = new InetSocketAddress(host, port);
            Socket s = null;
            try {
                s = SocketFactory.getUnconnectedSocket(this);
            } catch (ConfException e) {
                // ConfException is wrapped because createSocket may only throw IOException.
                throw new IOException("Failed to get Socket", e);
            }

            // Connect with a 5000ms timeout so an unreachable host does not
            // block forever
            s.connect(sockaddr, 5000);
            return s;
        }
    }

}
