/*
 * Tracks NED package components by unique name and drives one NedMux that runs on a daemon thread.
 * A load event creates or updates a NedPDEntry and pushes LOAD_PACKAGE through the entry's state
 * machine. The INSTANTIATE_COMPONENT action then registers or re-registers the entry's instances
 * with the mux, depending on the state being left. The required order is loadPackageEvent (which
 * creates the mux), then doneLoadingEvent (which starts its thread if any entry exists), then
 * stopNedMux (which drops it so a later load builds a new one). A failed transition fires
 * EXCEPTION on the same state machine before the error surfaces.
 */
package com.ralnetra.ncs.ctrl;

import com.ralnetra.maapi.Maapi;
import com.ralnetra.ncs.ctrl.fsm.TransAction;
import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedMux;
import com.ralnetra.proto.ConfEList;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NedMuxManager extends MuxManager implements NedMuxManagerMBean {
    
    private final static Logger log = LogManager.getLogger(NedMuxManager.class);

    /**
     * Created lazily by getNedMuxManager; the host and port from the first call are the only ones
     * ever used.
     */
    private static NedMuxManager instance = null;

    /**
     * Keyed by NcsComponentData unique name; entries are added on load and removed on unload or
     * when a PENDING_STOP instantiation runs.
     */
    private Map<String, NedPDEntry> nedMap = new ConcurrentHashMap<String, NedPDEntry>();

    private String host;

    private Thread muxThread;

    private int port;

    private NedMux mux;
    
    /**
     * Keeps startMux from launching a second thread; cleared by stopNedMux together with the mux
     * reference.
     */
    private boolean muxStarted = false;

    private NedMuxManager(String host, int port) {
        super("NedMuxManager");
        this.host = host;
        this.port = port;
    }

    /**
     * Builds the mux only when none exists, so repeated package loads share one. Any Throwable
     * from the NedMux constructor is logged and swallowed, leaving the mux null.
     */
    public void initMux() {
        if ( log.isDebugEnabled() ) {
            log.debug(" initMux () => ");
        }
        if (this.mux == null) {
            try {
                this.mux = new NedMux(this.host, this.port);
                if (log.isDebugEnabled()) {
                    log.debug(" new instance created : " + this.mux);
                }
            }
            catch (Throwable e) {
                log.error("", e);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug(" initMux () => ok ");
        }
    }

    public void startMux() {
        if (log.isDebugEnabled()) {
            log.debug(" startMux () => ");
        }
        
        if(!muxStarted) {
            if (log.isInfoEnabled()) {
                log.info("Starting NedMux-Thread");
            }

            // The mux itself is the thread's Runnable; the thread is a daemon, so it does not hold
            // the JVM open, and initWait is called after start() but before the started flag is
            // set.
            this.muxThread = new Thread(this.mux);
            this.muxThread.setDaemon(true);
            this.muxThread.setName("NedMux-Thread");
            this.muxThread.start();
            this.mux.initWait();
            this.muxStarted = true;
        }

        if (log.isDebugEnabled()) {
            log.debug(" startMux () => ok");
        }
    }

    @Override
    public void loadPackageEvent(NcsComponentData data) throws Exception {
        if (log.isInfoEnabled()) {
            log.info(" loadPackageEvent (" + data.getUniqueName() + ") => ");
        }
        NedPDEntry nedPDEntry = null;
        initMux();
        // A known unique name keeps its existing entry and state machine and only receives the new
        // data as a replacement.
        if (this.nedMap.containsKey(data.getUniqueName())) {
            if (log.isInfoEnabled()) {
                log.info("UPDATED NED PD [\"" + data.getUniqueName() + "\"] -->");
            }
            
            nedPDEntry = this.nedMap.get(data.getUniqueName());
            nedPDEntry.addReplacement(data);
            
            if (log.isInfoEnabled()) {
                log.info("UPDATED NED PD [\"" + data.getUniqueName() + "\"] --> OK");
            }
        } else {
            if (log.isInfoEnabled()) {
                log.info("ADD NEW NED PD [\"" + data.getUniqueName() + "\"] -->");
            }
            
            nedPDEntry = new NedPDEntry(data.getNedIdNS(), 
                                        data.getNedIdTag(), 
                                        data.getNedType(),
                                        data);
        
            // The action is attached once, when the entry is first created, and hands the event's
            // opaque object to instantiateComponentAction.
            nedPDEntry.getFSM().addTransAction("INSTANTIATE_COMPONENT", new TransAction() {
               @Override
               public void execute(String currentState, String newState, Object opaque) throws Exception {
                  instantiateComponentAction(currentState, newState, opaque);
               }
            });
            
            this.nedMap.put(data.getUniqueName(), nedPDEntry);
            
            if (log.isInfoEnabled()) {
                log.info("ADD NEW NED PD [\"" + data.getUniqueName() + "\"] --> OK");
            }
        }
        
        // The rethrow of e inside the inner try is caught by the inner catch as well, so every
        // failure leaves through it: as an Exception, or wrapped in a RuntimeException when it is
        // an Error.
        try {
            nedPDEntry.getFSM().event("LOAD_PACKAGE", nedPDEntry);
        } catch (Throwable e) {
            try {
                log.error("Exception while executing an LOAD_PACKAGE transition", e);
                nedPDEntry.getFSM().event("EXCEPTION", e);
                throw e; 
            } catch (Throwable e2) {
                log.error("Exception while executing an EXCEPTION  transition for exception " + e.getMessage(), e2);
                if(e2 instanceof Exception)
                    throw (Exception) e2;
                else
                    throw new RuntimeException(e2);
            }
        }

        if (log.isInfoEnabled()) {
            log.info(" loadPackageEvent (" + data.getUniqueName() + ") => ok");
        }
    }

    @Override
    public void unloadPackageEvent(NcsComponentData data) throws Exception {
        if (log.isInfoEnabled()) {
            log.info("UNLOAD PACKAGE [\"" + data.getUniqueName() + "\"] -->");
        }
        // An unknown name is treated as already unloaded and returns without error.
        NedPDEntry nedPDEntry = this.nedMap.get(data.getUniqueName());
        if (nedPDEntry == null) {
            if (log.isInfoEnabled()) {
                log.info("PACKAGE DATA [\"" + data.getUniqueName() + "\"] NOT LOADED");
                log.info("UNLOAD PACKAGE [\"" + data.getUniqueName() + "\"] --> DONE");
            }
            return;
        }
        
        try {
            // The pending-stop flag is stored on the entry before the event, so it is in place
            // while the UNLOAD_PACKAGE transition runs.
            nedPDEntry.setPendingStopNedMux(data.isPendingStop());
            nedPDEntry.getFSM().event("UNLOAD_PACKAGE", nedPDEntry);
        } catch (Throwable e) {
            try {
                log.error("Exception while executing an UNLOAD_PACKAGE transition", e);
                nedPDEntry.getFSM().event("EXCEPTION", e);
                throw e;
            } catch (Throwable e2) {
                log.error("Exception while executing an EXCEPTION  transition for exception " + e.getMessage(), e2);
                if(e2 instanceof Exception)
                    throw (Exception) e2;
                else
                    throw new RuntimeException(e2);
            }
        }
        
        // The entry is removed when a stop is pending or it is dead; otherwise it remains to
        // receive a replacement.
        if (data.isPendingStop() || nedPDEntry.getFSM().isState("DEATH"))
            this.nedMap.remove(data.getUniqueName());

        if (log.isInfoEnabled()) {
            log.info("UNLOAD PACKAGE [\"" + data.getUniqueName() + "\"] --> DONE");
        }
    }

    public void stopNedMux() {
        if (log.isInfoEnabled())
           log.info(" stopNedMux () => ");

        if (this.mux != null)
           this.mux.stopRequest();

        this.muxStarted = false;
        this.mux = null;

        if (log.isInfoEnabled())
           log.info(" stopNedMux () => ok");
    }

    /**
     * The object must be a NedConnectionBase; a failed cast or registration is only logged, and
     * the completion message is logged either way.
     */
    private void register(Object o) {
        if (log.isInfoEnabled()) {
            log.info("REGISTERING -->");
        }
        try {
            this.mux.register((NedConnectionBase) o);
        } catch (Throwable e) {
            log.error("Problem registering ", e);
        }
        if (log.isInfoEnabled()) {
            log.info("REGISTERING --> REGISTERED");
        }
    }

    /**
     * Unlike register, this catches only Exception, so an Error thrown by reRegister propagates to
     * the caller.
     */
    private void reRegister(Object o) {
        if (log.isInfoEnabled()) {
            log.info("RE-REGISTERING -->");
        }
        try {
            this.mux.reRegister((NedConnectionBase) o);
        } catch (Exception e) {
            log.error("Problem reRegistering ", e);
        }
        
        if (log.isInfoEnabled()) {
            log.info("RE-REGISTERING --> REGISTERED");
        }
    }

    @Override
    public void instantiateComponentEvent(NcsComponentData data) throws Exception {
        if (log.isDebugEnabled())
           log.debug(" instantiateComponent() =>");

        // With no NED entries at all, there is nothing to instantiate.
        if (this.nedMap.size() <= 0) {
            if (log.isDebugEnabled()) {
                log.debug(" MAP.size() =" + this.nedMap.size());
                log.debug(" instantiateComponent() => ok");
            }
            return;
        }
        // Holds any failure so it can be thrown only after the EXCEPTION event has been attempted;
        // a failure of that event is folded in too.
        NcsCtrlException resultEx = null;

        NedPDEntry nedPDEntry = this.nedMap.get(data.getUniqueName());
        if(nedPDEntry != null) {
            String name = nedPDEntry.getNedIdNS() + ":" + nedPDEntry.getNedIdTag();
            try {
                nedPDEntry.getFSM().event("INSTANTIATE_COMPONENT", nedPDEntry);
            } catch (Throwable e) {
                try {
                    log.error("Exception while executing an INSTANTIATE_COMPONENT  transition for Ned component " + name, e);
                    resultEx = addToDeployException(resultEx, name, e);
                    nedPDEntry.getFSM().event("EXCEPTION", e);
                } catch (Throwable e2) {
                    log.error("Exception while executing an EXCEPTION  transition for Ned component "+name+" with exception "+ e.getMessage(), e2);
                    resultEx = addToDeployException(resultEx, name, e2);
                }
            }
        }
        
        if (resultEx != null)
            throw resultEx;
        if (log.isDebugEnabled())
           log.debug(" instantiateComponent() => ok");
    }

    /**
     * Branches on the state being left: CLASSLOADED registers each instance, PENDING_EXCHANGE
     * re-registers each one, and PENDING_STOP removes the entry from the map. Any other state only
     * logs.
     */
    public void instantiateComponentAction(String currentState, String newState, Object opaque) throws Exception {
        NedPDEntry nedPDEntry = (NedPDEntry) opaque;
        if (log.isInfoEnabled())
           log.info("INITIATE NED PD [\"" + nedPDEntry.getNedIdNS() + ":" + nedPDEntry.getNedIdTag() + "\"] -->");
        if ("CLASSLOADED".equals(currentState)) {
            List<Object> neds = nedPDEntry.getInstances();
            for (Object obj : neds) {
                register(obj);
            }
        } else if ("PENDING_EXCHANGE".equals(currentState)) {
            List<Object> neds = nedPDEntry.getInstances();
            for (Object obj : neds) {
                reRegister(obj);
            }
        } else if ("PENDING_STOP".equals(currentState)) {
            // Entries are kept under the component's unique name.
            this.nedMap.remove(nedPDEntry.getComponent().getUniqueName());
        }
        if (log.isInfoEnabled())
           log.info("INITIATE NED PD [\"" + nedPDEntry.getNedIdNS() + ":" + nedPDEntry.getNedIdTag() + "\"] --> INITIATED");
    }

    /**
     * Later calls return the existing instance and ignore their arguments.
     */
    public static NedMuxManager getNedMuxManager(String host, int port) {
        if (instance == null) {
            instance = new NedMuxManager(host, port);
        }
        return instance;
    }

    public void finish() {
        stopNedMux();
    }

    /**
     * Returns the mux's new-NED list, then resets it, so each call reports only NEDs gathered
     * since the previous call; returns null while no mux exists.
     */
    public ConfEList getNewNeds() throws Exception {
        if (mux != null) {
            ConfEList newNeds = mux.getNewNeds();
            this.mux.resetNewNeds();
            return newNeds;
        }
        else {
            return null;
        }
    }

    /**
     * Each element is an entry's toString, in the map's iteration order, which ConcurrentHashMap
     * leaves unspecified.
     */
    public String[] listPackageComponents() {
        if (nedMap!=null) {
            String[] sarr = new String[nedMap.size()];
            int i = 0;
            for (NedPDEntry e : nedMap.values()) {
                sarr[i++] = e.toString();
            }
            
            return sarr;
        }

        return null;
    }

    @Override
    public String[] listOpenConnections() {
        if (this.mux != null) {
            return this.mux.listOpenConnections();
        }

        return null;
    }

    /**
     * Reads the size of the schema mount-id cache held through Maapi, not anything inside the mux.
     */
    @Override
    public int numberOfCachedMountIdPaths() {
        return Maapi.getSchemas().currentMountIdCacheSize();
    }

    public NedPDEntry getPDEntry(String uniqueName) {
        return this.nedMap.get(uniqueName);
    }

    @Override
    public void doneLoadingEvent() throws Exception {
        if (log.isDebugEnabled())
           log.debug(" doneLoadingEvent () =>");
        
        debugPrintNedMap();
        
        // The mux thread is started only once at least one NED package has been loaded.
        if(this.nedMap.size() > 0)
          startMux();
          
        if (log.isDebugEnabled())
           log.debug(" doneLoadingEvent () => ok");
    }
    
    /**
     * Does nothing unless debug logging is enabled, so the map walk costs nothing otherwise.
     */
    private void debugPrintNedMap() {
      if (!log.isDebugEnabled())
        return;
      
      if(this.nedMap.size() == 0)
        log.debug(" => No components in NedMap ");
      
      log.debug(" XXXXX  NED MAP INFO XXXX ");
      
      for(Map.Entry<String, NedPDEntry> entry : this.nedMap.entrySet()) {
        log.debug("\n"+entry.getKey()+ " => "+entry.getValue());
      }
    }
    
}
