/*
 * Runs the VM side of a managing server: one NcsMain reads command tuples from a control socket
 * and turns each into an event on a named state machine whose actions do the work. INIT_JVM must
 * come first, because it builds the shared class loader, the three mux managers for callback, ned
 * and application components, and the alarm centrals. Package commands parse descriptions into
 * NcsPDData entries in packageMap, each with its own loader, and send components to a manager by
 * type. Static methods let package code report exceptions, which queue asynchronous restarts, or
 * submit alarms. STOP_VM or an EXCEPTION event leads to DEATH, where finish() exits or releases
 * everything.
 */
package com.ralnetra.ncs;

import com.ralnetra.cdb.Cdb;
import com.ralnetra.conf.ConfDatetime;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfIdentityRef;
import com.ralnetra.conf.ConfInternal;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfResponse;
import com.ralnetra.conf.ErrorCode;
import com.ralnetra.conf.SocketFactory;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiUserSessionFlag;
import com.ralnetra.ncs.alarmman.common.Alarm;
import com.ralnetra.ncs.alarmman.common.ManagedDevice;
import com.ralnetra.ncs.alarmman.common.ManagedObject;
import com.ralnetra.ncs.alarmman.common.PerceivedSeverity;
import com.ralnetra.ncs.alarmman.consumer.AlarmSourceCentral;
import com.ralnetra.ncs.alarmman.producer.AlarmSink;
import com.ralnetra.ncs.alarmman.producer.AlarmSinkCentral;
import com.ralnetra.ncs.ctrl.ApplicationMuxManager;
import com.ralnetra.ncs.ctrl.DpMuxManager;
import com.ralnetra.ncs.ctrl.MuxManager;
import com.ralnetra.ncs.ctrl.NcsComponentData;
import com.ralnetra.ncs.ctrl.NcsCtrlException;
import com.ralnetra.ncs.ctrl.NcsJMXManager;
import com.ralnetra.ncs.ctrl.NcsMainPackageRestarter;
import com.ralnetra.ncs.ctrl.NcsPDData;
import com.ralnetra.ncs.ctrl.NedMuxManager;
import com.ralnetra.ncs.ctrl.fsm.FSM;
import com.ralnetra.ncs.ctrl.fsm.StateAction;
import com.ralnetra.ncs.ctrl.fsm.TransAction;
import com.ralnetra.ncs.ctrl.loader.PackageJarLoader;
import com.ralnetra.ncs.logging.NcsLogger;
import com.ralnetra.ncs.snmp.snmp4j.NotificationReceiver;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The man implementation class of JAVAVM. NcsMain keeps the main execution
 * thread, it does activities like loading packages, stoping the JVM and
 * initializing the JVM.
 *
 *
 */
public class NcsMain implements Runnable, NcsMainMBean,
        Thread.UncaughtExceptionHandler {

    /**
     * Property used to specify if the NCS java vm should use ralnetra classloader
     * This property is optional and it is true by default.
     */
    public static final String RALNETRA_CLASSLOADER = "RALNETRA_CLASSLOADER";

    /**
     * Queue length handed to both AlarmSinkCentral and AlarmSourceCentral when initJVM creates
     * them.
     */
    private static final int ALARM_QUEUE_LEN = 10000;

    /**
     * direct log switch
     */
    private static Logger log = LogManager.getLogger(NcsMain.class);
    /**
     * Lazily created by the getInstance overloads. The first call fixes host and port, and a later
     * call with other values still returns that first instance.
     */
    private static NcsMain instance = null;
    /**
     * Static, so isStarted() and the static reportPackageException can read it without an
     * instance. Only finish() clears it, and only when exitOnStop is false.
     */
    private static boolean started = false;
    /**
     * Set at the top of run() and not cleared anywhere in this class, so it stays true after the
     * loop ends.
     */
    private static boolean ncsMainCtrl = false;
    /**
     * Stays null until INIT_JVM runs, so getStartNotifierThread() returns null before then.
     */
    private Thread startNotifierThread = null;

    /**
     * The control socket, opened by connect(). read() takes commands from it and each
     * NcsCtlCommand replies on it. CLEAR_MOUNT_ID_CACHE and RELOAD_SCHEMA reuse its peer address
     * and port for fresh sockets, and finish() closes it, which ends a read blocked in mainLoop.
     */
    private Socket socket = null;
    private String host;
    private int port;

    // number of errors before we do stop ncs
    private boolean jvmRestartEnabled;
    /**
     * errCount and duration are set only when jvmRestartEnabled is true, otherwise both stay 0.
     * The RESTART_PACKAGE action reads them only under that same flag.
     */
    private int errCount;
    // e.g. 2 errors in 60 seconds
    private int duration;

    /**
     * Set by the ADD_PACKAGES transition. The next successful doneLoading() consumes it to report
     * newly added neds, then clears it.
     */
    private boolean addingPkgs = false;
    /**
     * Built by doneLoading() during an add-packages cycle. mainLoop sends it in place of the reply
     * string for that one command, then resets it to null so later replies are plain.
     */
    private ConfETuple doneLoadingReply = null;
    /**
     * Keyed by package name and filled by LOAD_PACKAGE, where a second load under the same name
     * replaces the entry. unload() empties it, while UNLOAD_PACKAGE leaves its entry in place.
     * getNcsPDData reads from it.
     */
    private Map<String,NcsPDData> packageMap = new HashMap<>();
    /**
     * Maapi with a "system" user session, used only by sinkCentral. finish() ends the session and
     * closes its socket.
     */
    private Maapi sinkCentralMaapi;
    private AlarmSinkCentral sinkCentral;
    /**
     * Cdb on its own socket, owned by sourceCentral. finish() closes it after stopping the source
     * central.
     */
    private Cdb sourceCentralCdb;
    private AlarmSourceCentral sourceCentral;
    /**
     * The shared loader that is parent of every package loader. initSharedJarsClassLoader()
     * replaces it and loadSharedJars() adds jars to it. parseData and redeployPackageCollection
     * read it, so INIT_JVM must have run before any package is loaded.
     */
    private ClassLoader parentLoader;
    /**
     * Jar strings in the order loadSharedJars() received them, including jars whose addURL failed.
     * unload() clears it and listSharedJars() returns a copy.
     */
    private ArrayList<String> sharedJars = new ArrayList<String>();
    /**
     * The three managers stay null until INIT_JVM. Every load, unload, instantiate and
     * done-loading path dereferences all of them, so those commands need INIT_JVM first.
     */
    private DpMuxManager dmuxManager;
    private NedMuxManager nmuxManager;
    private ApplicationMuxManager amuxManager;
    private NcsJMXManager jmxManager;

    /**
     * Set by the shutdown thread. Once true, mainLoop stops replying to commands, and run() no
     * longer treats the end of the loop as an error.
     */
    private boolean jmxShutdown = false;
    /**
     * Static so the static isRalnetraClassloader() can report it. Each constructor call overwrites
     * it from the system property.
     */
    private static boolean ralnetraClassloader = true;
    /**
     * Each row of the table below is {state, event, next state}. Actions are attached by name:
     * state actions run on entering or leaving a state, and transition actions run for an event.
     */
    private FSM mainFSM;
    
    // Package (re)starter that handles queued package restart requests.
    private int coolingTime = 1000;
    /**
     * Starts with coolingTime of 1000. restartPackage() replaces it, together with its thread, if
     * the thread has died.
     */
    private NcsMainPackageRestarter packRestarter = 
        new NcsMainPackageRestarter(coolingTime);
    /**
     * Started in initJVM. A Thread can be started only once, so restartPackage() creates a new one
     * rather than restarting this one.
     */
    private Thread packRestarterThread = new Thread(packRestarter);

    // Stop by System.exit()
    // default is true, but may be set
    // to false
    boolean exitOnStop = System.getProperty("SYSTEM_EXIT_ON_STOP", "true").equals("true");

    /**
     * Reads its settings from system properties, then builds the state table and attaches the
     * actions. Nothing connects until run() fires THREAD_START.
     */
    private NcsMain(String host, int port) {
        this.host = host;
        this.port = port;

        // Boolean.getBoolean is true only when the property equals "true" ignoring case.
        // RALNETRA_CLASSLOADER below instead needs the exact lowercase "true".
        this.jvmRestartEnabled = Boolean.getBoolean("jvm.restart.enabled");
        if (jvmRestartEnabled) {
            // Integer.parseInt throws NumberFormatException for a non-numeric value, and that
            // exception escapes the constructor and therefore getInstance.
            this.errCount = Integer.parseInt(System.getProperty("jvm.restart.errCount", "3"));
            this.duration = Integer.parseInt(System.getProperty("jvm.restart.duration", "60"));
        }
        ralnetraClassloader = System.getProperty(RALNETRA_CLASSLOADER, "true").equals("true");

        // STOP_VM and EXCEPTION lead to DEATH from every state except BIRTH and DEATH.
        // ADD_PACKAGES and UNLOAD_ALL go from RUNNING back to INIT so a new load sequence can
        // follow. RELOAD_SCHEMA is accepted only in INIT. Restart and redeploy events are accepted
        // only in RUNNING.
        mainFSM = new FSM(
                new String[][]{
                        { "BIRTH", null, null },

                        // initialization
                        { "BIRTH", "THREAD_START", "CONNECT" },
                        { "CONNECT", "EXCEPTION", "DEATH" },
                        { "CONNECT", "STOP_VM", "DEATH" },
                        { "CONNECT", "INIT_JVM", "INIT" },
                        { "INIT", "EXCEPTION", "DEATH" },
                        { "INIT", "STOP_VM", "DEATH" },
                        { "INIT", "LOAD_SHARED_JARS", "LOADING_SHARED" },
                        { "INIT", "LOAD_PACKAGE", "LOADING_PACKAGES" },
                        { "INIT", "DONE_LOADING", "RUNNING" },
                        { "INIT", "RELOAD_SCHEMA", "INIT" },

                        // loading shared jars
                        { "LOADING_SHARED", "EXCEPTION", "DEATH" },
                        { "LOADING_SHARED", "STOP_VM", "DEATH" },
                        { "LOADING_SHARED", "LOAD_SHARED_JARS", "LOADING_SHARED" },
                        { "LOADING_SHARED", "LOAD_PACKAGE", "LOADING_PACKAGES" },
                        { "LOADING_SHARED", "DONE_LOADING", "RUNNING" },

                        // loading packages
                        { "LOADING_PACKAGES", "EXCEPTION", "DEATH" },
                        { "LOADING_PACKAGES", "STOP_VM", "DEATH" },
                        { "LOADING_PACKAGES", "LOAD_PACKAGE",
                                "LOADING_PACKAGES" },
                        { "LOADING_PACKAGES", "INSTANTIATE_COMPONENT",
                                "DEPLOYING" },
                        { "LOADING_PACKAGES", "DONE_LOADING", "RUNNING" },
                        { "DEPLOYING", "EXCEPTION", "DEATH" },
                        { "DEPLOYING", "STOP_VM", "DEATH" },
                        { "DEPLOYING", "INSTANTIATE_COMPONENT", "DEPLOYING" },
                        { "DEPLOYING", "DONE_LOADING", "RUNNING" },

                        // handling packages
                        { "RUNNING", "EXCEPTION", "DEATH" },
                        { "RUNNING", "STOP_VM", "DEATH" },
                        { "RUNNING", "UNLOAD_PACKAGE", "UNLOADING_PACKAGES" },
                        { "RUNNING", "REDEPLOY_PACKAGE", "RUNNING" },
                        { "RUNNING", "RESTART_PACKAGE", "RUNNING" },
                        { "RUNNING", "REDEPLOY_ALL_PACKAGES", "RUNNING" },
                        { "RUNNING", "ADD_PACKAGES", "INIT" },
                        { "RUNNING", "UNLOAD_ALL", "INIT" },
                        { "RUNNING", "CLEAR_MOUNT_ID_CACHE", "RUNNING" },

                        // unloading packages
                        { "UNLOADING_PACKAGES", "EXCEPTION", "DEATH" },
                        { "UNLOADING_PACKAGES", "STOP_VM", "DEATH" },
                        { "UNLOADING_PACKAGES", "UNLOAD_PACKAGE",
                                "UNLOADING_PACKAGES" },
                        { "UNLOADING_PACKAGES", "DONE_LOADING", "RUNNING" },
                        { "UNLOADING_PACKAGES", "LOAD_PACKAGE",
                                "LOADING_PACKAGES" },
                        { "UNLOADING_PACKAGES", "LOAD_SHARED_JARS",
                                "LOADING_SHARED" },

                },
                "MAIN"
        );

        // Entering CONNECT, which THREAD_START does from BIRTH, opens the control socket. If
        // connect() fails, run() fires EXCEPTION, which goes from CONNECT to DEATH.
        mainFSM.addStateAction("CONNECT", new StateAction() {
            public void leaveState(String transitionName, Object opaque)
                    throws Exception {
            }

            public void enterState(String transitionName, Object opaque)
                    throws Exception {
                connect();
            }
        });
        // The command data passed with INIT_JVM is not read. initJVM() does all the setup that
        // later commands depend on.
        mainFSM.addTransAction("INIT_JVM", new TransAction() {
            public void execute(String currentState, String newState,
                                Object opaque) throws Exception {
                initJVM();
            }
        });
        // Unloads every package and rebuilds an empty shared loader, so the LOAD_SHARED_JARS and
        // LOAD_PACKAGE events that follow in INIT start from scratch.
        mainFSM.addTransAction("UNLOAD_ALL", new TransAction() {
            public void execute(String currentState, String newState,
                                Object opaque) throws Exception {
                unload();
            }
        });

        // Clear the cached mount-id entries for one device
        mainFSM.addTransAction("CLEAR_MOUNT_ID_CACHE", new TransAction() {
            // opaque is a ConfEBinary device name, placed in the /devices/device{%s} key path. A
            // separate Maapi session loads the schemas and drops that path's mount-id cache entry.
            // Every error is logged and swallowed, so no exception leaves the action.
            public void execute(String currentState, String newState,
                                Object opaque) throws Exception {
                ConfPath devPath;
                Socket mSocket = null;
                try {
                    String devName = ((ConfEBinary) opaque).stringValue();
                    devPath = new ConfPath("/devices/device{%s}", devName);
                    // Reuses the control socket's peer address and port, so the new connection
                    // reaches the same endpoint as the control channel.
                    mSocket = SocketFactory.getSocket(this, socket.getInetAddress(),
                            socket.getPort());
                    Maapi maapi = new Maapi(mSocket);
                    MaapiSchemas schemas = maapi.loadSchemas();
                    schemas.removeMountIdCachePath(devPath);
                    mSocket.close();
                } catch (Throwable t) {
                    log.error("Error clearing ned-id cache: ", t);
                    if (mSocket != null) {
                        try { mSocket.close(); } catch (Exception ignore) {}
                    }
                }
            }
        });

        // DEATH is reached through STOP_VM or EXCEPTION. Its entry action finish() ends the
        // process or releases all resources, and no event leaves DEATH afterwards.
        mainFSM.addStateAction("DEATH", new StateAction() {
            public void leaveState(String transitionName, Object opaque)
                    throws Exception {
            }

            public void enterState(String transitionName, Object opaque)
                    throws Exception {
                finish();
            }
        });
        mainFSM.addStateAction("RUNNING", new StateAction() {
            public void leaveState(String transitionName, Object opaque)
                    throws Exception {
            }

            public void enterState(String transitionName, Object opaque)
                    throws Exception {
                // started is set on every entry to RUNNING. It gates reportPackageException() and
                // is what STATUS returns.
                started = true;
            }
        });
        // Reloads schemas over a short-lived socket. A failure is logged, the socket is closed,
        // and the action returns normally, so no exception leaves it.
        mainFSM.addTransAction("RELOAD_SCHEMA", new TransAction() {
            public void execute(String currentState, String newState,
                                Object opaque) throws Exception {
                Socket mSocket = null;
                try {
                    mSocket = SocketFactory.getSocket(this,
                            socket.getInetAddress(), socket.getPort());
                    // Turns off Nagle's algorithm so the small request is sent without delay.
                    mSocket.setTcpNoDelay(true);
                    Maapi m = new Maapi(mSocket);
                    m.reloadSchemas();
                    mSocket.close();
                } catch (Throwable t) {
                    log.error("Error reloading schemas :", t);
                    if (mSocket != null) {
                        try { mSocket.close(); } catch (Exception ignore) {}
                    }
                    return;
                }
            }
        });
        // opaque has the shape {packageName, [jar, ...]}. The jars are added to the shared parent
        // loader rather than to a package loader.
        mainFSM.addTransAction("LOAD_SHARED_JARS", new TransAction() {
            public void execute(String currentState, String newState,
                                Object opaque) throws Exception {
                NcsPDData parseData = parseSharedData((ConfEObject) opaque);
                loadSharedJars(parseData);
            }
        });
        // parseData builds the NcsPDData together with its class loader. The entry is stored
        // before loadPackage runs, so a package whose components fail to load can still be
        // unloaded or redeployed by name.
        mainFSM.addTransAction("LOAD_PACKAGE", new TransAction() {
            public void execute(String currentState, String newState,
                    Object opaque) throws Exception {

                if (log.isDebugEnabled()) {
                    log.debug(" CALL  parseData() =>");
                }
                NcsPDData parseData = parseData((ConfEObject) opaque);
                if (log.isDebugEnabled()) {
                    log.debug(" CALL  parseData() => ok");
                }
                packageMap.put(parseData.getPackageName(), parseData);
                if (log.isDebugEnabled()) {
                    log.debug(" CALL loadPackage() =>");
                }
                loadPackage(parseData);
                if (log.isDebugEnabled()) {
                    log.debug(" CALL loadPackage() => ok");
                }

            }
        });
        // Only sets the flag. The state moves to INIT so the load commands that follow are
        // accepted, and doneLoading() later reports the new neds.
        mainFSM.addTransAction("ADD_PACKAGES", new TransAction() {
            public void execute(String currentState, String newState,
                                Object opaque) throws Exception {
                addingPkgs = true;
            }
        });
        // The parsed data carries only the package name. Unloading uses the stored entry with its
        // components and loader, and that entry stays in packageMap, so REDEPLOY_PACKAGE by the
        // same name still finds it.
        mainFSM.addTransAction("UNLOAD_PACKAGE", new TransAction() {
            public void execute(String currentState, String newState,
                                Object opaque) throws Exception {
                NcsPDData pdData =
                        parseUnloadData((ConfEObject) opaque);
                NcsPDData localData = packageMap.get(pdData.getPackageName());
                if (localData != null) {
                    unloadPackage(localData);
                } else {
                    if (log.isInfoEnabled()) {
                        log.info(" No package deployed named "
                                + pdData.getPackageName());
                    }
                }
            }
        });
        // opaque is {packageName, componentName}. It becomes a one-component NcsPDData whose other
        // fields are null, and the component's unique name picks the manager.
        mainFSM.addTransAction("INSTANTIATE_COMPONENT", new TransAction() {
            public void execute(String currentState, String newState,
                                Object opaque) throws Exception {
                NcsPDData pdData =
                        parseInstanceData((ConfEObject) opaque);
                instantiatePackageComponent(pdData);
            }
        });

        // Fired only by redeployAll(), since mainLoop has no case for it. Each restart counter is
        // cleared first, so the restart threshold counts from zero afterwards.
        mainFSM.addTransAction("REDEPLOY_ALL_PACKAGES", new TransAction() {
            public void execute(String currentState, String newState,
                                Object opaque) throws Exception {
                for (NcsPDData pd : packageMap.values()) {
                    pd.clearRestartsCounter();
                }
                redeployPackageCollection(packageMap.values());
            }
        });

        // parseRedeployData returns the stored entry, or a new, unstored one with no components
        // for an unknown name. Clearing its counter resets the restart window.
        mainFSM.addTransAction("REDEPLOY_PACKAGE", new TransAction() {
            public void execute(String currentState, String newState,
                    Object opaque) throws Exception {
                NcsPDData pdData = parseRedeployData((ConfEObject) opaque);
                pdData.clearRestartsCounter();
                redeployPackage(pdData);
            }
        });
        // opaque is a plain String package name passed by restartPackageNow(), not a protocol
        // object.
        mainFSM.addTransAction("RESTART_PACKAGE", new TransAction() {
            public void execute(String currentState, String newState,
                                Object opaque) throws Exception {
                String pName = (String)opaque;
                NcsPDData pdData = getNcsPDData(pName);
                // With errCount 3, duration 60 and no gap above 60 seconds since the first
                // restart, restarts 1 to 3 go through and the 4th throws "Restart threshold (3
                // times in 60 seconds) exceeded for package p". restartPackageNow() then fires
                // EXCEPTION, which leads to DEATH. With duration 0 there is no time window.
                if (jvmRestartEnabled) {
                    pdData.incrementRestartsCounter();
                    long firstRestart = pdData.getFirstRestartEpoch();
                    long currentEpoch = Instant.now().getEpochSecond();
                    int restarts = pdData.getRestartsCounter();
                    // Once the window has passed, the counter is reset to 1 without being compared
                    // with errCount, so the restart goes ahead.
                    if (duration > 0 && (currentEpoch - firstRestart) > duration) {
                        // outside the time window, start counting from
                        // scratch
                        pdData.clearRestartsCounter();
                        pdData.incrementRestartsCounter();
                    } else if (restarts > errCount) {
                        String msg = String.format("Restart threshold (%d times",
                                errCount);

                        if (duration > 0) {
                            msg += String.format(" in %d seconds", duration);
                        }
                        msg += ") exceeded for package " + pName;
                        throw new NcsCtrlException(msg);
                    }
                }
                // While this flag is set, reportPackageException() returns exceptions unchanged,
                // so errors raised during the redeploy do not queue another restart of the same
                // package.
                pdData.setRestarting(true);
                redeployPackage(pdData);
                pdData.setRestarting(false);
            }
        });

        // Moves the state to RUNNING, whose entry action sets started. If the action throws, the
        // command is answered with false.
        mainFSM.addTransAction("DONE_LOADING", new TransAction() {
            public void execute(String currentState, String newState,
                    Object opaque) throws Exception {
                doneLoading();
            }
        });
    }

    /**
     * Returns host
     * @return host
     */
    public String getNcsHost() { return this.host; }

    /**
     * Returns port
     * @return port
     */
    public int getNcsPort() { return this.port; }

    /**
     * Returns AlarmSinkCentral instance
     * @return AlarmSinkCentral
     */
    public AlarmSinkCentral getSinkCentral() {
        return sinkCentral;
    }

    /**
     * Returns AlarmSourceCentral instance
     * @return AlarmSourceCentral
     */
    public AlarmSourceCentral getSourceCentral() {
        return sourceCentral;
    }

    /**
     * Returns DpMuxManager instance
     * @return DpMuxManager
     */
    public DpMuxManager getDPMuxManager() { return dmuxManager; }

    /**
     * Returns NedMuxManager instance
     * @return NedMuxManager
     */
    public NedMuxManager getNedMuxManager() { return nmuxManager; }

    /**
     * Returns ApplicationMuxManager instance
     * @return ApplicationMuxManager
     */
    public ApplicationMuxManager getApplicationMuxManager() {
        return amuxManager;
    }

    /**
     * thread start method - this is where main execution flow goes
     */

    public void run() {
        ncsMainCtrl = true;
        try {
            // THREAD_START moves BIRTH to CONNECT, whose entry action connects. A failure fires
            // EXCEPTION, taking CONNECT to DEATH and running finish().
            mainFSM.event("THREAD_START");
        } catch (Throwable t) {
            log.error("unable to initialize NcsMain", t);
            try {
                mainFSM.event("EXCEPTION");
            } catch (Throwable ex2) {
                log.error("Not able to execute EXCEPTION transition " +
                        "for exception " + t.getMessage(), ex2);
            }
            return;
        }
        try {
            // Returns normally only after a STOP_VM command. Any other exit is an exception,
            // usually from read() on a closed or broken socket.
            mainLoop();
        } catch (Throwable t) {
            // The error path is skipped when the stop came from shutdown(). In that case a failing
            // read on the control socket, which finish() closed, is the expected way the loop ends.
            if (!jmxShutdown)  {
                log.error("Error in NcsMain mainLoop :", t);
                try {
                    mainFSM.event("EXCEPTION");
                } catch (Throwable ex2) {
                    log.error("Not able to execute EXCEPTION transition " +
                            "for exception " + t.getMessage(), ex2);
                }
            }
        }
    }

    /*
     * DIRECT USE APIs
     */

    /**
     * Has the NcsMain control thread been started
     */
    public static boolean isNcsMainCtrl() {
        // Reports only that run() has begun. It stays true after the loop ends.
        return ncsMainCtrl;
    }

    /**
     * Returns the initialization method of classloaders
     */
    public static boolean isRalnetraClassloader() {
        return ralnetraClassloader;
    }

    /**
     * Are we in the process of initialization?
     * @return true if we are adding new packages, otherwise false
     */
    public boolean isAddingPkgs() {
        return addingPkgs;
    }

    /**
     * connect this VM to NCS
     */

    private void connect() throws IOException, ConfException {
        // Anything other than a connected socket is reported as the server being down. The
        // handshake that follows must finish before mainLoop reads its first command.
        socket = SocketFactory.getSocket(this, host, port);
        if (!socket.isConnected())
            throw new ConfException("NCS server appears to be down");
        if (log.isInfoEnabled()) {
            log.info("CONNECTED TO to NCS --> " + socket.toString());
        }

        /*
         * setup communications (send handshake and wait for reply)
         */

        ConfInternal.doConnect(socket, 18);

    }

    /**
     * Initializes JVM
     *
     * @throws IOException
     * @throws ConfException
     */
    private void initJVM() throws IOException, ConfException {
        // From here on, an uncaught exception in any thread without its own handler reaches
        // uncaughtException() and shuts the VM down.
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The schema socket is used only here and closed in the finally block. A null result from
        // Maapi.getSchemas() after loading is treated as a failure and aborts INIT_JVM.
        Socket maapiSocket = SocketFactory.getSocket(this, host, port);
        if (!maapiSocket.isConnected())
            throw new ConfException("NCS server appears to be down");
        try {
            Maapi maapi = new Maapi(maapiSocket);

            // Load schemas
            maapi.loadSchemas();

            MaapiSchemas schemas = Maapi.getSchemas();
            if (schemas == null) {
                throw new ConfException("NCS Java VM did not load schemas");
            }
        } finally {
            maapiSocket.close();
        }
        // Daemon thread that blocks in waitStarted() and then calls notifyAll. Inside run(), this
        // is the anonymous Runnable, not NcsMain, so that Runnable is the monitor. Because the
        // finally block notifies even when waitStarted fails, waiters are woken either way.
        // Callers can also wait by joining the Thread from getStartNotifierThread().
        startNotifierThread = new Thread(new Runnable() {
            public void run() {
                synchronized(this) {
                    Socket sock = null;
                    try {
                        sock = SocketFactory.getSocket(this,host,port);
                        Maapi maapi = new Maapi(sock);
                        maapi.waitStarted();
                        sock.close();
                    } catch (Throwable ignore) {
                        if (sock != null) {
                            try { sock.close(); } catch (Exception e) {}
                        }
                    } finally {
                        this.notifyAll();
                    }
                }
            }
        });

        startNotifierThread.setDaemon(true);
        startNotifierThread.setName("NCS-startNotifierThread");
        startNotifierThread.start();
        // The order matters. The shared loader must exist before any LOAD_PACKAGE, the managers
        // before any load or unload, and the alarm centrals before packages submit alarms.
        ResourceManager.getResourceManager().start();
        NcsLogger.config(this.host, this.port);
        initSharedJarsClassLoader();
        dmuxManager = DpMuxManager.getDpMuxManager(host, port);
        amuxManager = ApplicationMuxManager.getApplicationMuxManager(host,port);
        nmuxManager = NedMuxManager.getNedMuxManager(host, port);

        // Sink central
        sinkCentralMaapi = new Maapi(SocketFactory.getSocket(this,host,port));
        // create a sink central - alarm system internal
        sinkCentralMaapi.startUserSession("system",
                InetAddress.getByName(host),
                "system",
                new String[]{},
                MaapiUserSessionFlag.PROTO_TCP);
        sinkCentral = AlarmSinkCentral.getAlarmSink(ALARM_QUEUE_LEN,
                sinkCentralMaapi);
        sinkCentral.start();

        // Create source central
        Socket sock = SocketFactory.getSocket(this, host, port);

        // The source central reads through a Cdb on its own socket. finish() closes it after
        // stopping the central.
        sourceCentralCdb = new Cdb("ncsMain-alCdb", sock);
        sourceCentral = AlarmSourceCentral.getAlarmSource(ALARM_QUEUE_LEN,
                sourceCentralCdb);

        sourceCentral.start();

        /*
         * ALARM SERVER STARTED - CREATE JMX MANAGER
         */
        jmxManager = NcsJMXManager.getInstance();
        jmxManager.registerMBeans();

        // Package restarts requested through restartPackage() are queued to this daemon thread, so
        // it must be running before packages can report exceptions.
        packRestarterThread.setName("NCS-package-restarter");
        packRestarterThread.setDaemon(true);
        packRestarterThread.start();

        if (log.isInfoEnabled()) {
            log.info("ALARM SERVICE STARTED");
        }
    }

    /**
     * Main loop implementation
     *
     * @throws Exception
     */
    private void mainLoop() throws Exception {

        // Handles one command at a time. Its event runs synchronously, and exactly one reply is
        // sent for it unless jmxShutdown is set. The loop ends only through STOP_VM or an
        // exception from read().
        try {
            while (true) {

                // READ SOCKET

                if (log.isInfoEnabled()) {
                    log.info("READ SOCKET =>");
                }
                // Blocks until a full term arrives. A read error throws, ends the loop and, unless
                // jmxShutdown is set, leads run() to fire EXCEPTION.
                NcsCtlCommand cmd = read();
                if (log.isInfoEnabled()) {
                    log.info(" <= GOT " + cmd.getCommandString());
                }
                // Defaults to success with an empty string. This is the reply for every command
                // that is neither STATUS nor failing, including command values the switch does not
                // list.
                boolean reply = true;
                String replyStr = "";

                // stop command
                if (cmd.command == NcsCtlCommand.STOP_VM) {
                    log.warn("STOPPING");
                    // STOP_VM leads to DEATH and finish(). With exitOnStop, System.exit(0) runs
                    // inside that call, so the reply below is never sent. Otherwise the socket is
                    // already closed and the reply's error is ignored.
                    mainFSM.event("STOP_VM");
                    try {
                        cmd.reply(true, "");
                    } catch (Throwable t) {
                    }
                    // STOPPED - break the loop!
                    break;
                }

                try {
                    // A command value with no case here fires no event and is still answered with
                    // true.
                    switch (cmd.command) {
                        case NcsCtlCommand.STATUS: {
                            // Answers with the started flag, which is false before the first entry
                            // to RUNNING and true afterwards.
                            reply = started;
                            break;
                        }
                        case NcsCtlCommand.INIT_JVM: {
                            // Replies with the string "READY-TO-LOAD-PACKAGES" once INIT_JVM's
                            // setup has finished.
                            mainFSM.event("INIT_JVM", cmd.data);
                            reply = true;
                            replyStr = "READY-TO-LOAD-PACKAGES";
                            break;
                        }
                        case NcsCtlCommand.LOAD_SHARED_JARS: {
                            mainFSM.event("LOAD_SHARED_JARS", cmd.data);
                            break;
                        }
                        case NcsCtlCommand.LOAD_PACKAGE: {
                            mainFSM.event("LOAD_PACKAGE", cmd.data);
                            break;
                        }
                        case NcsCtlCommand.UNLOAD_PACKAGE: {
                            log.warn("UNLOAD_PACKAGE with data '" +
                                    cmd.data + "'");
                            mainFSM.event("UNLOAD_PACKAGE", cmd.data);
                            break;
                        }
                        case NcsCtlCommand.UNLOAD_ALL: {
                            mainFSM.event("UNLOAD_ALL", cmd.data);
                            break;
                        }
                        case NcsCtlCommand.DONE_LOADING: {
                            mainFSM.event("DONE_LOADING");
                            break;
                        }
                        case NcsCtlCommand.REDEPLOY_PACKAGE: {
                            mainFSM.event("REDEPLOY_PACKAGE", cmd.data);
                            break;
                        }
                        case NcsCtlCommand.INSTANTIATE_COMPONENT: {
                            mainFSM.event("INSTANTIATE_COMPONENT", cmd.data);
                            break;
                        }
                        case NcsCtlCommand.ADD_PACKAGES: {
                            mainFSM.event("ADD_PACKAGES", cmd.data);
                            break;
                        }
                        case NcsCtlCommand.RELOAD_SCHEMA: {
                            mainFSM.event("RELOAD_SCHEMA", cmd.data);
                            break;
                        }
                        case NcsCtlCommand.CLEAR_MOUNT_ID_CACHE: {
                            mainFSM.event("CLEAR_MOUNT_ID_CACHE", cmd.data);
                            break;
                        }

                    }

                    if (log.isInfoEnabled()) {
                        log.info("DONE COMMAND --> " + cmd.getCommandString());
                    }
                } catch (Throwable t) {
                    // Any failure, including an event the current state does not accept, becomes a
                    // false reply carrying the message. The loop continues and the state machine
                    // is not forced into DEATH.
                    log.error("catched exception in mainLoop", t);
                    reply = false;
                    replyStr = t.getMessage();
                }

                // During a JMX shutdown no reply is sent. Otherwise a pending {add_neds, list}
                // tuple takes the place of the string once and is then cleared.
                if (!jmxShutdown) {
                    if (doneLoadingReply != null) {
                        cmd.reply(reply, doneLoadingReply);
                        doneLoadingReply = null;
                    } else {
                        cmd.reply(reply, replyStr);
                    }
                }
            }
        } finally {
            // Runs on both normal and exceptional exit, but only logs. Closing resources is left
            // to finish().
            if (!jmxShutdown) {
                log.warn("CONTROL SOCKET CLOSED - HALTING");
            }
        }

    }

    /**
     * Each component goes to the first manager that has a PD entry for its unique name, checked in
     * the order ned, callback, application, and is skipped with a log line if none has one.
     * Failures are folded into one NcsCtrlException and thrown after all components have been
     * tried.
     */
    public void instantiatePackageComponent(NcsPDData pdData)
            throws Exception {
        NcsCtrlException resultEx = null;

        for (NcsComponentData cd : pdData.getComponents()) {
            String name = cd.getUniqueName();
            if (log.isInfoEnabled()) {
                log.info("INSTANTIATE COMPONENT [\"" + name + "\"] -->");
            }
            try {
                if (nmuxManager.getPDEntry(name) != null) {
                    nmuxManager.instantiateComponentEvent(cd);
                } else if (dmuxManager.getPDEntry(name) != null) {
                    dmuxManager.instantiateComponentEvent(cd);
                } else if (amuxManager.getPDEntry(name) != null) {
                    amuxManager.instantiateComponentEvent(cd);
                } else {
                    if (log.isInfoEnabled())
                        log.info("=> Nothing to deploy for component " +
                                name);
                }
                if (log.isInfoEnabled()) {
                    log.info("INSTANTIATE COMPONENT [\"" + name + "\"] -->" +
                            " DONE");
                }
            } catch (Throwable t) {
                resultEx = MuxManager.addToDeployException(resultEx,
                        "INSTANTIATE_COMPONENT", t);
            }
        }
        if (resultEx != null) {
            log.error("Error in INSTANTIATE_COMPONENT", resultEx);
            throw resultEx;
        }

    }

    /**
     * Wraps the single package in a list so it follows the same unload, reload, instantiate
     * sequence as a redeploy of all packages.
     */
    public void redeployPackage(NcsPDData pdData) throws Exception {
        log.info("REDEPLOY [\"" + pdData.getPackageName() + "\"] -->");
        ArrayList<NcsPDData> packArr = new ArrayList<NcsPDData>();
        packArr.add(pdData);
        redeployPackageCollection(packArr);
        log.info("REDEPLOY [\"" + pdData.getPackageName() + "\"] -->" +
                " DONE");
    }

    /**
     * Runs three passes over every package, unload, then load, then instantiate, with new class
     * loaders built between the first two. With packages A (callback, ned) and B (application),
     * all three unloads finish before any load starts. Component errors are collected and thrown
     * at the end. Types other than callback, ned and application are skipped in each pass.
     */
    private void redeployPackageCollection(Collection<NcsPDData>
                                                   packageCollection)
            throws Exception {

        // All packages are unloaded and re-loaded before any component
        // is instantiated.

        log.info("REDEPLOY PACKAGE COLLECTION  -->");
        log.info("packages " + Arrays.toString(packageCollection.toArray
                (new NcsPDData[0])));

        // Unload
        NcsCtrlException resultEx = null;
        for (NcsPDData pd : packageCollection) {
            for (NcsComponentData cd : pd.getComponents()) {
                try {
                    if (cd.getComponentType().equals("callback")) {
                        dmuxManager.unloadPackageEvent(cd);
                    } else if (cd.getComponentType().equals("ned")) {
                        nmuxManager.unloadPackageEvent(cd);
                    } else if (cd.getComponentType().
                            equals("application")) {
                        amuxManager.unloadPackageEvent(cd);
                    }
                } catch (Throwable t) {
                    resultEx = MuxManager.addToDeployException(resultEx,
                            "REDEPLOY_PACKAGE_COLLECTION(UNLOAD)", t);
                }
            }
        }

        //Create class loaders for packages
        for(NcsPDData pd : packageCollection){
            // The old PackageJarLoader's jars are closed before its replacement is built. A
            // createClassLoader failure throws straight out of the loop, so the load and
            // instantiate passes then do not run.
            ClassLoader pdClassLoader = pd.getPackageClassLoader();
            if(pdClassLoader != null)
                if(pdClassLoader instanceof PackageJarLoader)
                    ((PackageJarLoader)pdClassLoader).closeJars();
            pd.setPackageClassLoader(createClassLoader(pd,parentLoader));
        }

        // Load
        for (NcsPDData pd : packageCollection) {
            for (NcsComponentData cd : pd.getComponents()) {
                try {
                    if (cd.getComponentType().equals("callback")) {
                        dmuxManager.loadPackageEvent(cd);
                    } else if (cd.getComponentType().equals("ned")) {
                        nmuxManager.loadPackageEvent(cd);
                    } else if (cd.getComponentType().
                            equals("application")) {
                        amuxManager.loadPackageEvent(cd);
                    }
                } catch (Throwable t) {
                    resultEx = MuxManager.addToDeployException(resultEx,
                            "REDEPLOY_PACKAGE_COLLECTION(LOAD)", t);
                }
            }
        }

        // Deploy
        for (NcsPDData pd : packageCollection) {
            for (NcsComponentData cd : pd.getComponents()) {
                try {
                    if (cd.getComponentType().equals("callback")) {
                        dmuxManager.instantiateComponentEvent(cd);
                    } else if (cd.getComponentType().equals("ned")) {
                        nmuxManager.instantiateComponentEvent(cd);
                    } else if (cd.getComponentType().
                            equals("application")) {
                        amuxManager.instantiateComponentEvent(cd);
                    }
                } catch (Throwable t) {
                    resultEx = MuxManager.addToDeployException(resultEx,
                            "REDEPLOY_PACKAGE_COLLECTION(INSTANTIATE)", t);
                }
            }
        }

        if (resultEx != null) {
            log.error("Error in REDEPLOY PACKAGE COLLECTION", resultEx);
            throw resultEx;
        }
        log.info("REDEPLOY PACKAGE COLLECTION  --> OK");
    }

    /**
     * Each manager's doneLoadingEvent runs even if an earlier one failed, and the errors are
     * combined. A failure throws before the addingPkgs block, so the flag stays set until a later
     * DONE_LOADING succeeds.
     */
    private void doneLoading() throws Exception {
        if (log.isInfoEnabled()) {
            log.info("DONE LOADING  -->");
        }
        NcsCtrlException resultEx = null;
        try {
            dmuxManager.doneLoadingEvent();
        } catch (Throwable t) {
            resultEx = MuxManager.addToDeployException(resultEx,
                    "DONE_LOADING", t);
        }
        try {
            nmuxManager.doneLoadingEvent();
        } catch (Throwable t) {
            resultEx = MuxManager.addToDeployException(resultEx,
                    "DONE_LOADING", t);
        }
        try {
            amuxManager.doneLoadingEvent();
        } catch (Throwable t) {
            resultEx = MuxManager.addToDeployException(resultEx,
                    "DONE_LOADING", t);
        }

        if (resultEx != null) {
            log.error("Error in NcsMain DONE_LOADING", resultEx);
            throw resultEx;
        }
        if (log.isInfoEnabled()) {
            log.info("DONE LOADING --> OK");
        }
        // When getNewNeds() returns null, no tuple is built and mainLoop sends the plain reply,
        // but addingPkgs is still cleared.
        if (addingPkgs) {
            ConfEList newNeds = nmuxManager.getNewNeds();
            if (newNeds != null) {
                doneLoadingReply = new ConfETuple(
                        new ConfEObject[]{
                                new ConfEAtom("add_neds"), newNeds
                        });
            }
            addingPkgs = false;
        }
    }

    /**
     * Sends each component to the manager for its type. Other types are skipped. Failures do not
     * stop later components and are thrown together at the end.
     */
    private void loadPackage(NcsPDData data) throws Exception {

        if (log.isInfoEnabled()) {
            log.info("LOADING PACKAGE [\"" + data.getPackageName() + "\"] -->");
        }
        NcsCtrlException resultEx = null;
        for (NcsComponentData cd : data.getComponents()) {
            try {
                if (log.isDebugEnabled())
                    log.debug(" loadPackageEvent ( " + cd.getUniqueName() + ") =>");
                if (cd.getComponentType().equals("callback")) {
                    dmuxManager.loadPackageEvent(cd);
                } else if (cd.getComponentType().equals("ned")) {
                    nmuxManager.loadPackageEvent(cd);
                } else if (cd.getComponentType().
                        equals("application")) {
                    amuxManager.loadPackageEvent(cd);
                }
                if (log.isDebugEnabled())
                    log.debug(" loadPackageEvent ( " + cd.getUniqueName() + ") => ok");

            } catch (Throwable t) {
                resultEx = MuxManager.addToDeployException(resultEx, "LOAD_PACKAGE", t);
            }
        }

        if (resultEx != null) {
            log.error("Error in LOAD_PACKAGE", resultEx);
            throw resultEx;
        }
        if (log.isInfoEnabled()) {
            log.info("LOADING PACKAGE [\"" + data.getPackageName() +
                    "\"] --> LOADED");
        }
    }

    /**
     * Resources are unregistered and package jars closed even when some component failed to
     * unload, and the combined error is thrown only after that.
     */
    private void unloadPackage(NcsPDData data) throws Exception {
        if (log.isInfoEnabled()) {
            log.info("UNLOAD PACKAGE [\"" + data.getPackageName() + "\"] -->");
        }
        NcsCtrlException resultEx = null;

        for (NcsComponentData cd : data.getComponents()) {

            if (log.isTraceEnabled()) {
                log.trace("\n --- unloading cmp:" + cd.getComponentName() +
                        " TYPE=" + cd.getComponentType());
            }

            try {
                if (cd.getComponentType().equals("callback")) {
                    dmuxManager.unloadPackageEvent(cd);
                } else if (cd.getComponentType().equals("ned")) {
                    nmuxManager.unloadPackageEvent(cd);
                } else if (cd.getComponentType().
                        equals("application")) {
                    amuxManager.unloadPackageEvent(cd);
                }
                if (log.isTraceEnabled()) {
                    log.trace("\n --- unload cmp:" + cd.getComponentName() +
                            " TYPE=" + cd.getComponentType() + " => ok");
                }
            } catch (Throwable t) {
                resultEx = MuxManager.addToDeployException(resultEx,
                        "UNLOAD_PACKAGE", t);
            }
        }


        // Unregister Resources for each component package
        ResourceManager.unregisterResources(data.getPackageName());

        ClassLoader pkgClsLoader = data.getPackageClassLoader();

        /*Close package jars*/

        if(pkgClsLoader != null)
            if(pkgClsLoader instanceof PackageJarLoader)
                ((PackageJarLoader)pkgClsLoader).closeJars();

        if (resultEx != null) {
            log.error("Error in UNLOAD_PACKAGE", resultEx);
            throw resultEx;
        }
        if (log.isInfoEnabled()) {
            log.info("UNLOAD PACKAGE [\"" + data.getPackageName() +
                    "\"] --> OK");
        }
    }

    /**
     * Marks every component as pending stop before unloading its package. The entry is removed
     * only after unloadPackage returns, so a failure leaves that package and all later ones in
     * packageMap and skips the shared-loader reset at the end.
     */
    void unload() throws Exception {
        for (Iterator<NcsPDData> it = packageMap.values().iterator();
             it.hasNext();
          ) {
            NcsPDData packageData = it.next();
            for (NcsComponentData compdata :
                    packageData.getComponentList()) {
                compdata.setPendingStop(true);
            }
            unloadPackage(packageData);
            it.remove();
        }

        if (log.isTraceEnabled()) {
            for (Map.Entry<String, NcsPDData> entry : packageMap.entrySet()) {
                NcsComponentData[] cmpDatas = entry.getValue().getComponents();
                StringBuffer buf = new StringBuffer();
                buf.append("\n PACKAGE:" + entry.getKey());
                int i = 0;
                for (NcsComponentData cmpData : cmpDatas) {
                    i++;
                    buf.append("\n == component (" + i + ") ==");
                    buf.append("\n\nName:" + cmpData.getComponentName() +
                            "\nUniq:'" + cmpData.getUniqueName() +
                            "'\nType:" + cmpData.getComponentType() +
                            "\nNedT:" + cmpData.getNedType() +
                            "\nNedI:" + cmpData.getNedIdNS() +
                            "\ncls:" + Arrays.toString(cmpData.getClasses())
                    );

                }
                if (log.isTraceEnabled()) {
                    log.trace(buf.toString());
                }
            }
        }
        // Resets the shared jars and replaces the shared loader, closing the old loader's jars, so
        // the next LOAD_SHARED_JARS begins empty.
        sharedJars.clear();
        initSharedJarsClassLoader();
    }

    /**
     * Jars of the previous shared loader are closed before it is replaced. With RALNETRA_CLASSLOADER
     * false, the application class loader is used and shared jars must already be on the class
     * path.
     */
    private void initSharedJarsClassLoader() {
        if(this.parentLoader != null && this.parentLoader instanceof PackageJarLoader){
            ((PackageJarLoader) this.parentLoader).closeJars();
        }
        if (ralnetraClassloader)
            parentLoader =
                new PackageJarLoader(this.toString(),
                        this.getClass().getClassLoader());
        else
            parentLoader = this.getClass().getClassLoader();
    }

    /**
     * Each jar string is recorded in sharedJars before addURL, so a jar that fails to load is
     * still listed. One failing jar is logged and the rest are still added, unlike
     * createClassLoader, which stops at the first bad jar.
     */
    private void loadSharedJars(NcsPDData data) throws Exception {
        String cpStr = System.getProperty("java.class.path");
        if (cpStr == null) {
            cpStr = "";
        }
        if (log.isInfoEnabled()) {
            log.info("LOAD SHARED PACKAGE [\"" + data.getPackageName() +
                    "\"] -->");
        }

        // When ralnetraClassloader is true, initSharedJarsClassLoader() has made parentLoader a
        // PackageJarLoader, so the cast inside this loop holds.
        if (ralnetraClassloader) {
            for (String str : data.getJars()) {
                if (log.isInfoEnabled()) {
                    log.info("loading shared jar: " + str);
                }
                sharedJars.add(str);
                try {
                    ((PackageJarLoader) this.parentLoader).addURL(str);
                } catch (Exception ex) {
                    log.error("shared library " + str
                            + " not found..", ex);
                }

            }
        } else {
            if (log.isInfoEnabled()) {
                log.info("RALNETRA_CLASSLOADER=false - jars need to be part of classpath");
            }
        }
        if (log.isInfoEnabled()) {
            log.info("LOAD SHARED PACKAGE [\"" + data.getPackageName() +
                    "\"] --> OK");
        }
        System.setProperty("java.class.path", cpStr);
    }

    /**
     * The returned NcsPDData carries only the name, which is used as the key into packageMap.
     */
    private NcsPDData parseUnloadData(ConfEObject eObject) {
        String name = ((ConfEBinary) eObject).stringValue();
        return new NcsPDData(name);
    }

    private NcsPDData parseRedeployData(ConfEObject eObject) {
        String name = ((ConfEBinary) eObject).stringValue();
        return getNcsPDData(name);
    }

    /**
     * Returns the stored entry, or a new one that is not put into packageMap. Changes to the
     * returned object for an unknown name do not persist, and a later call for the same name
     * returns yet another new object.
     */
    public NcsPDData getNcsPDData(String name){
        NcsPDData pdData = new NcsPDData(name);
        if (packageMap.containsKey(name)) {
            pdData = packageMap.get(name);
        }
        return pdData;
    }

    /**
     * Expects {packageName, componentName} as binaries. Type, ned fields and classes are left null
     * because the manager is found by unique name.
     */
    private NcsPDData parseInstanceData(ConfEObject eObject) {
        NcsComponentData component;
        ConfEObject[] eObjArr = ((ConfETuple) eObject).elements();
        String name = ((ConfEBinary) eObjArr[0]).stringValue();
        String compName = ((ConfEBinary) eObjArr[1]).stringValue();
        NcsPDData pdData = new NcsPDData(name);
        component = new NcsComponentData(pdData, compName, null, null,
                null, null, null);
        pdData.addComponent(component);
        return pdData;
    }

    /**
     * Every element of the jar list must be a ConfEBinary. Any other type throws
     * ClassCastException out of the LOAD_SHARED_JARS action.
     */
    private NcsPDData parseSharedData(ConfEObject eObject) {
        ConfETuple eTup = (ConfETuple)eObject;

        // format: {packageName, jarList }
        ConfEObject[] eObjArr = eTup.elements();
        String packageName = ((ConfEBinary)eObjArr[0]).stringValue();
        NcsPDData pd = new NcsPDData(packageName);
        for (ConfEObject shjEObj: ((ConfEList) eObjArr[1]).elements()) {
            pd.addJar(((ConfEBinary)shjEObj).stringValue());
        }
        return pd;
    }

    /**
     * Accepts {name}, which gives no loader, {name, jars}, and {name, components, jars, ...}. Each
     * component tuple needs at least five elements: name binary, type atom, ned type atom and [ns,
     * tag] atom list (both read only for "ned"), then a class list. A first element that is not a
     * binary throws NcsException.
     */
    private NcsPDData parseData(ConfEObject eObject) throws NcsException {

        ConfETuple eTup = (ConfETuple)eObject;

        ConfEObject[] eObjArr = eTup.elements();
        String name = null;
        /*
         * for now we only have the name in the "head"
         */
        if (eObjArr[0] instanceof ConfEBinary) {
            name = ((ConfEBinary)eObjArr[0]).stringValue();
            NcsPDData pd = new NcsPDData(name);

            if (eObjArr.length < 2) {
                return pd;
            }
            ConfEList eJars = null;
            if (eObjArr.length == 2) {
                // {name, {jar, }
                eJars = (ConfEList)eObjArr[1];
            } else {
                // {name, { {cmp_c, .., {class, }, .. }, { jar, }
                eJars = (ConfEList)eObjArr[2];

                ConfEList eComp = (ConfEList)eObjArr[1];
                // A missing or empty component list returns before the jars are added and before
                // any loader is created, so that package gets no class loader.
                if (eComp == null || eComp.arity() < 1) {
                    return pd;
                }

                for (ConfEObject eCompObj: eComp.elements()) {
                    ConfEObject[] eCompArr = ((ConfETuple)eCompObj).elements();


                    /*
                     * COMPONENT NAME:
                     */

                    String componentName = null;
                    // A single component without a binary name aborts parsing of the whole
                    // package, so nothing is stored in packageMap.
                    if ((eCompArr[0] instanceof ConfEBinary)) {
                        componentName = ((ConfEBinary)eCompArr[0]).stringValue();
                    } else {
                        throw new NcsException("Component name is undefined"
                                + " for package " + name);
                    }

                    /*
                     * COMPONENT TYPE:
                     */
                    String componentType = ((ConfEAtom)eCompArr[1]).atomValue();
                    log.info("FOUND TYPE: " + componentType);

                    /*
                     * NED TYPE, NED ID NS, NED ID TAG:
                     */
                    String nedIdNS = null;
                    String nedIdTag = null;
                    String nedType = null;
                    if (componentType.equals("ned")) {
                        nedType = ((ConfEAtom)eCompArr[2]).atomValue();

                        // When the fourth element is not a list, nedIdNS and nedIdTag stay null
                        // and the ned component is still created.
                        if (eCompArr[3] instanceof ConfEList) {
                            ConfEObject[] nIdEObjArr = ((ConfEList)eCompArr[3]).elements();
                            nedIdNS = ((ConfEAtom)nIdEObjArr[0]).atomValue();
                            nedIdTag = ((ConfEAtom)nIdEObjArr[1]).atomValue();
                        }
                    }

                    /*
                     * COMPONENT CLASSES:
                     */

                    ConfEObject[] eClassArr = null;

                    // Only components whose fifth element is a list are added. Any other component
                    // is dropped without a warning.
                    if ((eCompArr[4] instanceof ConfEList))
                        eClassArr = ((ConfEList)eCompArr[4]).elements();


                    String[] classes = null;

                    if (eClassArr != null) {
                        classes = new String[eClassArr.length];
                        for (int i = 0; i< eClassArr.length; i++) {
                            // Class names are trimmed so surrounding whitespace in the description
                            // does not reach class lookup.
                            classes[i] = ((ConfEBinary)eClassArr[i]).stringValue().trim();
                        }

                        NcsComponentData compData = new NcsComponentData(pd,
                                componentName,
                                componentType,
                                nedType, nedIdNS, nedIdTag, classes);
                        pd.addComponent(compData);
                    }
                }
            }
            // Missing or empty private jars only produce a warning, and the loader is still built.
            // createClassLoader then adds no URLs for this package.
            if (eJars != null && eJars.arity() > 0) {
                for (ConfEObject eJarObj: eJars.elements()) {
                    pd.addJar(((ConfEBinary)eJarObj).stringValue());
                }
            } else {
                log.warn("WARNING No private-jars could be found!! " +
                        "package redeploy may not work");
            }
            if (log.isTraceEnabled())
                log.trace("Set Parent loader " + parentLoader);

            // Built against the current shared loader, so shared jars loaded before this package
            // are visible to it.
            pd.setPackageClassLoader(createClassLoader(pd, parentLoader));

            if (log.isDebugEnabled()) {
                StringBuffer buf = new StringBuffer();
                buf.append("\n === PACKAGE INFO === \n");
                buf.append(" NAME=" + pd.getPackageName() + "\n");
                buf.append(" JARS=" + Arrays.toString(pd.getJars()) + "\n");
                buf.append(" COMPONENTS: \n");
                for (NcsComponentData cmpData: pd.getComponents()) {
                    buf.append(" \t NAME=" + cmpData.getComponentName() + "\n");
                    buf.append(" \t TYPE=" + cmpData.getComponentType() + "\n");
                    buf.append(" \t CLS=" + Arrays.toString(cmpData.getClasses()) + "\n");
                }
                buf.append("\n === ========== === \n");
                log.debug(buf.toString());

            }

            return pd;
        }
        throw new NcsException("Package name is undefinded");
    }


    /**
     * Packages with no components get a null loader. Otherwise each package gets its own
     * PackageJarLoader whose parent is the shared loader. A single jar that cannot be added aborts
     * with NcsException. With RALNETRA_CLASSLOADER false, all packages share the parent loader.
     */
    private ClassLoader createClassLoader(NcsPDData pd,
                                          ClassLoader parentClassLoader)
            throws NcsException {
        PackageJarLoader jloader;
        ClassLoader packageClassLoader = null;
        // A package with zero components gets null here, not the parent loader. The null is
        // returned with a warning.
        if (pd.getComponents().length > 0) {
            if (ralnetraClassloader) {
                jloader = new PackageJarLoader(pd.getPackageName(),
                        parentClassLoader);
                String[] jars = pd.getJars();
                for (String jarStr: jars) {
                    try {
                        // MLet.addURL rejects only a malformed URL, so a missing jar file is
                        // checked here.
                        URL jarUrl = new URL(jarStr);
                        // Only file: URLs are checked for existence, and other protocols go
                        // straight to addURL. For "file:/x/a.jar" with no such file,
                        // FileNotFoundException is raised. That, like a MalformedURLException, is
                        // wrapped into the NcsException below.
                        if (jarUrl.getProtocol().equals("file")
                                && !new File(jarUrl.getPath()).exists()) {
                            throw new FileNotFoundException(jarStr);
                        }
                        jloader.addURL(jarStr);
                    } catch (Exception ex) {
                        log.warn("Path " + jarStr + " does not exists!", ex);
                        throw new NcsException("Path " + jarStr + " does not exists!",new IllegalArgumentException("JarPath: "+jarStr));
                     }
                }
                packageClassLoader = jloader;
            } else {
                packageClassLoader = parentClassLoader;
            }
        }

        if (log.isTraceEnabled())
            log.trace("Returning packageClassLoader:" +
                    packageClassLoader);
        if (packageClassLoader == null)
            log.warn("Returning NO CLASSLOADER!!");

        return packageClassLoader;
    }

    /**
     * read commands from socket
     */
    private NcsCtlCommand read() throws IOException, ConfException {
        if (log.isDebugEnabled()) {
            log.debug(" read() => ");
        }
        // Blocks on the control socket until a whole term arrives. An error response becomes a
        // ConfException that ends mainLoop, and a term that is not a tuple fails the cast.
        ConfResponse res = ConfInternal.termRead(socket);

        if (log.isDebugEnabled()) {
            log.debug(" read() => " + res.term);
        }

        if (res.error) {
            log.error("Failed to read from control socket");
            throw new ConfException("Failed to read from control socket",
                    ErrorCode.ERR_INTERNAL,
                    new IllegalStateException(res.errorString));
        }

        return new NcsCtlCommand((ConfETuple)res.term, socket);
    }

    /**
     * finish
     */
    private void finish() {
        // Nothing below runs when exitOnStop is set. Otherwise each service is stopped in its own
        // try block so one failure does not skip the rest, in this order: restarter, resources,
        // control socket, the three mux managers, alarm sink and its session, alarm source and its
        // Cdb, JMX, logger, then the SNMP receiver.
        if ( exitOnStop ) {
            log.warn("Stopping by System.exit()");
            log.warn(" NCS JVM STOPPED");
            System.exit(0);
        }
        started = false;
        packRestarter.stop();
        ResourceManager.getResourceManager().stop();
        try{
            ResourceManager.unregisterAllResources();
        }catch(IllegalAccessException e){
            if (log.isInfoEnabled()) {
                log.info("Resource Manager unable to close all resources");
            }
        }
        try {
            if (log.isDebugEnabled()) {
                log.debug("CLOSING Control Socket --> " + socket);
            }
            // Closing the control socket makes a read blocked in mainLoop fail. After shutdown()
            // that failure is expected and ends the loop without error handling.
            socket.close();
            if (log.isDebugEnabled()) {
                log.debug("CLOSING Control Socket --> CLOSED");
            }
        } catch (Throwable t) {
            log.error("unable to finalize NcsMain control socket", t);
        }

        try {
            if (log.isDebugEnabled()) {
                log.debug("CLOSING ApplicationManager -->");
            }
            amuxManager.finish();
            if (log.isDebugEnabled()) {
                log.debug("CLOSING ApplicationManager --> CLOSED");
            }
        } catch (Throwable t) {
            log.error("unable to finalize NcsMain AppMux", t);
        }

        try {
            if (log.isDebugEnabled()) {
                log.debug("CLOSING DMux Manager -->");
            }
            dmuxManager.finish();
            if (log.isDebugEnabled()) {
                log.debug("CLOSING DMux Manager --> CLOSED");
            }
        } catch (Throwable t) {
            log.error("unable to finalize NcsMain DpMux", t);
        }
        try {
            if (log.isDebugEnabled()) {
                log.debug("CLOSING NedMux Manager -->");
            }
            nmuxManager.finish();
            if (log.isDebugEnabled()) {
                log.debug("CLOSING NedMux Manager --> CLOSED");
            }
        } catch (Throwable t) {
            log.error("unable to finalize NcsMain NedMux", t);
        }

        try {
            if (log.isDebugEnabled()) {
                log.debug("SinkCentral Stopping -->");
            }
            sinkCentral.stop();
            if (log.isDebugEnabled()) {
                log.debug("SinkCentral Stopping --> STOPPED");
            }
        } catch (Throwable t) {
            log.error("unable to finalize NcsMain SinkCentral", t);
        }

        try { sinkCentralMaapi.endUserSession(); } catch (Exception ignore) {}
        try { sinkCentralMaapi.getSocket().close(); } catch (Exception ignore) {}

        try {
            if (log.isDebugEnabled()) {
                log.debug("SourceCentral Stopping -->");
            }
            sourceCentral.stop();
            if (log.isDebugEnabled()) {
                log.debug("SourceCentral Stopping --> STOPPED");
            }
        } catch (Throwable t) {
            log.error("unable to finalize NcsMain SourceCentral", t);
        }

        try { sourceCentralCdb.close(); } catch (Exception ignore) {}

        try {
            if (log.isDebugEnabled()) {
                log.debug("JMX server Stopping -->");
            }
            jmxManager.finish();
            if (log.isDebugEnabled()) {
                log.debug("JMX server Stopping --> STOPPED");
            }
        } catch (Throwable t) {
            log.error("unable to finalize NcsMain JMX", t);
        }
        try {
            if (log.isDebugEnabled()) {
                log.debug("NcsLogger stopping -->");
            }
            NcsLogger.stop();
            if (log.isDebugEnabled()) {
                log.debug("NcsLogger stopping --> STOPPED");
            }
        } catch (Throwable t) {
            log.error("unable to finalize NcsMain NcsLogger", t);
        }
        try {
            if (log.isDebugEnabled()) {
                log.debug("check SNMP NotificationReceiver destroyed -->");
            }
            NotificationReceiver.destroyNotificationReceiver();
            if (log.isDebugEnabled()) {
                log.debug("check SNMP NotificationReceiver destroyed --> OK");
            }
        } catch (Throwable t) {
            log.error("unable to destroy SNMP NotificationReceiver", t);
        }
        //WARNING: DEBUG CODE
        if (log.isDebugEnabled()) {
            // Created only with debug logging enabled. It is a daemon, so it cannot keep the JVM
            // alive. Every 500 ms, while more than one thread is active, it prints every thread's
            // stack to standard output.
            Thread dbgThread = new Thread(new Runnable() {
                public void run() {
                    long nanosPerMilli = 1000 * 1000;
                    long nanoStart = 0;
                    long nanoEnd = 0;
                    nanoEnd = nanoStart = System.nanoTime();
                    for (;;) {
                        try { Thread.sleep(500); } catch (InterruptedException ex) { }
                        if ( Thread.activeCount() > 1) {
                            Map<Thread,StackTraceElement[]> allThreads =
                                    Thread.getAllStackTraces();
                            StringBuffer buf = new StringBuffer();

                            nanoEnd = System.nanoTime();
                            buf.append("\n ===  THREADS STILL RUNNING ");
                            // The long division happens before the conversion to double, so the
                            // value is whole milliseconds. 1,234,567,890 ns divided by 1,000,000
                            // gives 1234, printed as "1234.0ms".
                            double delta = (nanoEnd - nanoStart) / (nanosPerMilli);
                            buf.append( (delta) + "ms AFTER SHUTDOWN === \n");
                            for (Map.Entry<Thread, StackTraceElement[]> entry: allThreads.entrySet()) {
                                buf.append("\n Thread: " + entry.getKey().getName());
                                buf.append("\n\t STACK TRACE: \n");
                                for (StackTraceElement el:entry.getValue()) {
                                    buf.append("\t" + el.toString() + "\n");
                                }
                            }
                            System.out.println(buf.toString());
                        }
                    }
                }
            });
            dbgThread.setDaemon(true);
            dbgThread.setName("Hanging-Thread");
            dbgThread.start();
        }
    }

    /**
     * Is NCS started? Refers to the JVM status
     * @return server status
     */
    public static boolean isStarted() {
        return started;
    }

    /**
     * Get instance of NcsMain
     * @return instance
     */
    public static NcsMain getInstance() {
        // The fixed host and port are used only if no instance exists yet. Otherwise the existing
        // instance is returned unchanged.
        if (instance==null) {
            instance = new NcsMain("127.0.0.1", 4569);
        }
        return instance;
    }

    /**
     * Get instance of NcsMain
     * @param host Name of the host.
     * @param port port
     * @return instance
     */
    public static NcsMain getInstance(String host, int port) {
        if (instance==null) {
            instance = new NcsMain(host, port);
        }
        return instance;
    }

    /**
     * Thread that waits until NCS reports that startup is complete and
     * then notifies its waiters
     * @return startNotifierThread Thread
     */
    public static Thread getStartNotifierThread() {
        // Requires an instance to exist. Returns null before INIT_JVM has created the thread.
        return instance.startNotifierThread;
    }


    /**
     * List the shared jars loaded
     * @return string array of loaded shared jars
     */
    @Override
    public String[] listSharedJars() {
        // Returns a new array, so callers cannot change sharedJars through it.
        return sharedJars.toArray(new String[0]);
    }

    /**
     * Aborts this JAVAVM
     *
     * @param reporter the reporter object
     */
    public static void abortNcsJavaVM(Object reporter) {
        abortNcsJavaVM(reporter, 0);
    }

    /**
     * Aborts this JAVAVM
     *
     * @param reporter reporter object
     * @param exitCode exit code
     */
    public static void abortNcsJavaVM(Object reporter, int exitCode) {
        abortNcsJavaVM(reporter, exitCode, null);
    }

    /**
     * Aborts this JAVAVM by initiating a shutdown.
     *
     * @param obj reporter object
     * @param exitCode exit code
     * @param message text
     */
    public static void abortNcsJavaVM(Object obj, int exitCode, String message) {
        // Calls shutdown(), which returns at once. The VM stops about one second later on the
        // shutdown thread.
        NcsMain.getInstance().shutdown();
    }

    /**
     * Report an exception from a package, this will cause the package
     * the reporter belongs to be restarted.
     *
     * If NCS JAVAVM is not started at the time of this call the
     * exception is returned unchanged.
     *
     * @param reportingComponent reporter object (from which package)
     * @param t Throwable
     *
     * @return Throwable
     */
    public static Throwable reportPackageException(Object reportingComponent,
                                                   Throwable t) {

        // A null reporter falls back to NcsMain's own class loader. Unless that loader is a
        // PackageJarLoader, the package name resolves to null and the exception comes back
        // unchanged.
        ClassLoader cl = null;

        if (reportingComponent != null)
            cl = reportingComponent.getClass().getClassLoader();
        else
            cl = getInstance().getClass().getClassLoader();

        return reportPackageException(cl, t);
    }

    /**
     * Report an exception from a package, this will cause the package
     * owning the class loader to be restarted.
     *
     * If NCS JAVAVM is not started at the time of this call the
     * exception is returned unchanged.
     *
     * @param cl class loader of the reporter
     * @param t Throwable
     *
     * @return Throwable
     */
    public static Throwable reportPackageException(ClassLoader cl,
                                                   Throwable t) {

        // Only a PackageJarLoader maps back to a package name. Any other loader gives null, and
        // the exception is returned as is.
        String packageName = null;
        if (cl instanceof PackageJarLoader)
            packageName =((PackageJarLoader)cl).getPackageName();

        return reportPackageException(packageName, t);
    }

    /**
     * Report an exception with a java package,
     * NCS will restart the package.
     *
     * @param packageName package name
     * @param t Throwable
     *
     * @return Throwable
     */
    public static Throwable reportPackageException(String packageName,
                                                   Throwable t) {
        // Three cases return t unchanged: the VM has not reached RUNNING, the name is null, or the
        // package is already restarting. Otherwise a restart is queued asynchronously and a
        // wrapper is returned. For package "p" and message "boom" the wrapper's message is
        // "Resetting package p Cause : boom".
        if (!isStarted())
            return t;

        if (packageName == null)
            return t;

        // An unknown name yields a new, unstored NcsPDData, and the restart request is still
        // queued under that name.
        NcsPDData pd = getInstance().getNcsPDData(packageName);
        if (pd.isRestarting()) {
            return t;
        }
        log.error("Received exception from package '"+packageName+
                "' Message: '"+t.getMessage()+"'");
        log.warn("Initializing redeploy package " + packageName);
        getInstance().restartPackage(packageName);

        String mess = "Resetting package " + packageName;
        if (t.getMessage()!=null) {
            mess += " Cause : " + t.getMessage();
        }
        RuntimeException resetEx = new RuntimeException(mess,t);

        return resetEx;
    }

    /**
     * Submit an alarm coming from a package
     * @param reportingComponent reporter object
     * @param alarmType type of alarm
     * @param severity severity of alarm
     * @param cleared is the alarm cleared
     * @param alarmText text
     */
    public static void submitPackageAlarm(Object reportingComponent,
                                          ConfIdentityRef alarmType,
                                          PerceivedSeverity severity,
                                          boolean cleared,
                                          String alarmText) {
        // The reporter must not be null, because its class is needed to find the package loader.
        ClassLoader cl = reportingComponent.getClass().getClassLoader();
        submitPackageAlarm(cl, alarmType, severity, cleared, alarmText);
    }

    /**
     * Submit an alarm coming from package
     *
     * @param cl classloader
     * @param alarmType identity ref
     * @param severity Perceived Severity
     * @param cleared is the alarm cleared
     * @param alarmText text
     */
    public static void submitPackageAlarm(ClassLoader cl,
                                          ConfIdentityRef alarmType,
                                          PerceivedSeverity severity,
                                          boolean cleared,
                                          String alarmText) {
        String pName = null;
        // The package name is null unless the loader is a PackageJarLoader. The alarm is still
        // built and submitted with that null name.
        if (cl instanceof PackageJarLoader)
            pName = ((PackageJarLoader)cl).getPackageName();
        submitPackageAlarm(pName, alarmType, severity, cleared, alarmText);
    }


    /**
     * Submit an alarm coming from a package
     *
     * @param packageName java package
     * @param alarmType identity ref
     * @param severity Perceived Severity
     * @param cleared is the alarm cleared
     * @param alarmText alarm text
     */
    public static void submitPackageAlarm(String packageName,
                                          ConfIdentityRef alarmType,
                                          PerceivedSeverity severity,
                                          boolean cleared,
                                          String alarmText) {
        // The alarm is raised on the managed device "ncs", against the package's entry path. A new
        // AlarmSink is created on every call, and a submission failure is only logged.
        AlarmSink alSink = new AlarmSink();

        ManagedDevice md = new ManagedDevice("ncs");
        ManagedObject mo;
        try {
            mo = new ManagedObject(
                    new ConfPath("/ncs:packages/package{%s}", packageName));
        } catch (ConfException pathEx) {
            // If building the ConfPath fails, the same path text is passed as a plain string, so
            // the alarm is still raised.
            mo = new ManagedObject(String.format(
                    "/ncs:packages/package{%1$s}", packageName)
            );
        }

        // The three null arguments are left unset, and the timestamp is taken at submission time.
        Alarm al = new Alarm(md,
                mo,
                alarmType,
                severity,
                cleared,
                alarmText,
                null,
                null,
                null,
                ConfDatetime.getConfDatetime());
        try {
            alSink.submitAlarm(al);
        } catch (Throwable submitEx) {
            log.error("Not able to submit alarm " + al, submitEx);
        }
    }

    /**
     * Shutdown from JMX
     */
    @Override
    public void shutdown() {
        // Runs on a new non-daemon thread and returns immediately. jmxShutdown is set before the
        // one-second sleep, so commands read during that second get no reply. STOP_VM then runs
        // finish() on the shutdown thread, and a failure fires EXCEPTION instead.
        log.warn(" shutdown() called =>");
        Thread t = new Thread(new Runnable() {
            public void run() {
                jmxShutdown = true;
                try {
                    Thread.sleep(1000);
                    mainFSM.event("STOP_VM");
                } catch (Throwable t) {
                    log.error("Error in NcsMain shutdown :", t);
                    try {
                        mainFSM.event("EXCEPTION");
                    } catch (Throwable ex2) {
                        log.error("Not able to execute EXCEPTION transition "
                                        + "for exception " + t.getMessage(),
                                ex2);
                    }
                }
            }
        });
        t.setName("SHUTDOWN-THREAD");
        t.start();
    }


    @Override
    public void redeployAll() {
        // Runs on a daemon thread whose context class loader is NcsMain's loader.
        // REDEPLOY_ALL_PACKAGES is accepted only in RUNNING, and a rejection or a redeploy failure
        // fires EXCEPTION, which leads to DEATH.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    mainFSM.event("REDEPLOY_ALL_PACKAGES");
                } catch (Throwable t) {
                    log.error("Error in NcsMain redeploy :", t);
                    try {
                        mainFSM.event("EXCEPTION");
                    } catch (Throwable ex2) {
                        log.error("Not able to execute EXCEPTION transition "
                                        + "for exception " + t.getMessage(),
                                ex2);
                    }
                }
            }
        });
        t.setDaemon(true);
        t.setContextClassLoader(this.getClass().getClassLoader());
        t.start();
    }

    /**
     * Request to restart a package, this will place it in a restart queue
     * that is handled asynchronously.
     *
     * @param packageName package name
     */
    public synchronized void restartPackage(String packageName) {

        // Re-start restarter thread if dead.
        if (!packRestarterThread.isAlive()) {
            if (log.isInfoEnabled()) {
                log.info("Restarting NCS-package-restarter thread");
            }
            packRestarter = new NcsMainPackageRestarter(this.coolingTime);
            packRestarterThread = new Thread(packRestarter);
            packRestarterThread.setName("NCS-package-restarter");
            packRestarterThread.setDaemon(true);
            packRestarterThread.start();
        }

        // Queued for the restarter thread, which was created with coolingTime of 1000.
        packRestarter.addPackage(packageName);
    }

    /**
     * Restart package now
     *
     * @param packageName Package Name
     */
    public void restartPackageNow(String packageName) {
        // A request outside RUNNING is logged and dropped. Any failure, including an exceeded
        // restart threshold, fires EXCEPTION, taking the VM to DEATH.
        try {
            if ( !mainFSM.isState("RUNNING") ) {
                log.error("Attempt to restart package "+packageName+
                        " aborted, RUNNING state precondition not satisfied");
                return;
            }
            mainFSM.event("RESTART_PACKAGE",  packageName);
        } catch (Throwable t) {
            log.error("Error in NcsMain restart :", t);
            try {
                mainFSM.event("EXCEPTION");
            } catch (Throwable ex2) {
                log.error("Not able to execute EXCEPTION transition "+
                        "for exception " + t.getMessage(),
                        ex2);
            }
        }
    }

    /*
     *  EXCEPTION HANDLING
     */

    /**
     * Logs uncaught exceptions and initiates a shutdown.
     *
     * @param t Thread
     * @param e Throwable
     */
    public void uncaughtException(Thread t, Throwable e) {
        // Prints to standard output as well as the log, then starts an asynchronous shutdown, so
        // any uncaught exception stops the VM.
        System.out.println(" ===== EXCEPTION HOOK CALLED ====== ");
        log.error("Received exception from "+t,e);
        log.warn("Initializing shutdown");
        shutdown();
    }
}
