/*
 * Tracks one loaded component of a package through its life cycle, from loading its classes to
 * replacing or unloading them. A finite-state machine drives the work: the LOAD_PACKAGE and
 * UNLOAD_PACKAGE transitions call load, reload or unload, and entering DEATH unregisters the
 * resources of every instance. load creates one instance per class named by the component and
 * registers its resources with ResourceManager. reload does the same for a candidate set by
 * addReplacement, and swaps the instance lists only if every class loads. unload picks a teardown
 * from the runtime type of the entry it is given.
 */
package com.ralnetra.ncs.ctrl;

import com.ralnetra.ncs.NcsException;
import com.ralnetra.ncs.NcsMain;
import com.ralnetra.ncs.ResourceManager;
import com.ralnetra.ncs.ctrl.fsm.FSM;
import com.ralnetra.ncs.ctrl.fsm.StateAction;
import com.ralnetra.ncs.ctrl.fsm.TransAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractPDEntry {


    private static final Logger log = LogManager.getLogger(AbstractPDEntry.class);

    private NcsComponentData component;
    /**
     * The live objects created from the component's classes; the list object is created once and
     * kept, and reload replaces its contents rather than the list.
     */
    private List<Object> instances;
    /**
     * Component waiting to replace the current one; when non-null, the next LOAD_PACKAGE
     * transition reloads instead of loading.
     */
    private NcsComponentData candidate;
    private FSM pdFSM;

    public AbstractPDEntry(NcsComponentData component, String name) {
        // Each row after the first reads as current state, transition, next state. A first load
        // and stop goes from BIRTH by LOAD_PACKAGE to CLASSLOADED, by INSTANTIATE_COMPONENT to
        // RUNNING, by UNLOAD_PACKAGE to PENDING_STOP and by INSTANTIATE_COMPONENT to DEATH. An
        // exchange instead goes from PENDING_STOP by LOAD_PACKAGE to PENDING_EXCHANGE, then by
        // INSTANTIATE_COMPONENT back to RUNNING.
        this.pdFSM = new FSM(new String[][] { { "BIRTH", null, null },
                { "BIRTH", "LOAD_PACKAGE", "CLASSLOADED" },
                { "BIRTH", "EXCEPTION", "INVALID" },
                { "INVALID", "LOAD_PACKAGE", "CLASSLOADED" },
                { "INVALID", "EXCEPTION", "INVALID" },
                { "INVALID", "UNLOAD_PACKAGE", "DEATH" },
                { "INVALID", "INSTANTIATE_COMPONENT", "RUNNING" },
                { "CLASSLOADED", "INSTANTIATE_COMPONENT", "RUNNING" },
                { "RUNNING", "UNLOAD_PACKAGE", "PENDING_STOP" },
                { "PENDING_STOP", "INSTANTIATE_COMPONENT", "DEATH" },
                { "PENDING_STOP", "LOAD_PACKAGE", "PENDING_EXCHANGE" },
                { "PENDING_STOP", "EXCEPTION", "FAILING_EXCHANGE" },
                { "FAILING_EXCHANGE", "UNLOAD_PACKAGE", "PENDING_STOP" },
                { "FAILING_EXCHANGE", "LOAD_PACKAGE", "PENDING_EXCHANGE" },
                { "FAILING_EXCHANGE", "EXCEPTION", "FAILING_EXCHANGE" },
                { "FAILING_EXCHANGE", "INSTANTIATE_COMPONENT", "RUNNING" },
                { "PENDING_EXCHANGE", "EXCEPTION", "FAILING_EXCHANGE" },
                { "PENDING_EXCHANGE", "INSTANTIATE_COMPONENT", "RUNNING" } },
                name);

        this.pdFSM.addTransAction("LOAD_PACKAGE", new TransAction() {
            public void execute(String currentState, String newState,
                    Object opaque) throws Exception {
                // The same transition serves a first load and an exchange, told apart by whether a
                // candidate was registered.
                if (AbstractPDEntry.this.candidate == null) {
                    load(AbstractPDEntry.this.instances);
                } else {
                    reload();
                }
            }
        });
        this.pdFSM.addTransAction("UNLOAD_PACKAGE", new TransAction() {
            public void execute(String currentState, String newState,
                                Object opaque) throws Exception {
                // The opaque argument passed with this transition must be an AbstractPDEntry, or
                // the cast throws ClassCastException.
                unload((AbstractPDEntry)opaque);
            }
        });

        this.pdFSM.addStateAction("DEATH", new StateAction() {
            public void leaveState(String transitionName, Object opaque)
                    throws Exception {
                // empty
            }

            public void enterState(String transitionName, Object opaque)
                    throws Exception {                
                // Unlike unload, this loop does not catch failures, so an error from one instance
                // stops the rest from being unregistered.
                for (Object o : instances) {
                    ResourceManager.unregisterResources(o);
                }
            }
        });
        this.component = component;
        this.instances = new ArrayList<Object>();
    }

    
    /**
     * Unloads the package entry: finishes the data provider mux, the
     * application instances or the NedMux depending on the entry type, and
     * unregisters the resources of all instances. Errors while unregistering
     * are logged and the remaining instances are still processed.
     */
      public void unload(AbstractPDEntry data) {
        if (log.isDebugEnabled()) {
            log.debug(" unload ("+this.component.getUniqueName()+") =>");
        }
        NcsMain ncsMain = NcsMain.getInstance();
          // Only the entry's runtime type selects the teardown; an entry of any other type gets
          // only the resource unregistering below.
          if (data instanceof DpPDEntry) {
              ((DpPDEntry)data).getMux().finish();
          } else if (data instanceof AppPDEntry) {
              AppPDEntry appPdEntry = (AppPDEntry)data;
              appPdEntry.finishInstances();
          } else if (data instanceof NedPDEntry) {          // Cleanup NedMux
              NedPDEntry nedPdEntry = (NedPDEntry)data;
              // The NedMux is stopped only when the entry asks for it; the manager is looked up by
              // the host and port of the running NcsMain.
              if ( nedPdEntry.isStopNedMux() ) {
                  NedMuxManager nedManager =
                          NedMuxManager.getNedMuxManager(ncsMain.getNcsHost(),
                                  ncsMain.getNcsPort());
                  if (log.isInfoEnabled()) {
                      log.info(" stop NedMux ()" +
                              " =>");
                  }
                  nedManager.stopNedMux();
                  if (log.isInfoEnabled()) {
                      log.info(" stop NedMux ()" +
                              " => ok");
                  }
              }
          }
          for (Object o : instances) {
              try {
                  ResourceManager.unregisterResources(o);
              } catch (Throwable e) {
                  log.error("", e);
              }
          }
          if (log.isDebugEnabled()) {
              log.debug(" unload ("+this.component.getUniqueName()+") => ok");
          }
    }








    public FSM getFSM() {
        return this.pdFSM;
    }

    
    public NcsComponentData getComponent() {
        return this.component;
    }


    private void dbgPrint() {
        if (this.component == null) {
            log.warn("Component is NULL!!");
            if (this.component.getParentPackage() == null) {
                log.warn("Components Package is NULL!");
                return;
            }
            if (log.isDebugEnabled()) {
                log.debug("Components-Package:'"
                        + this.component.getParentPackage().getPackageName() + "'");
            }
            if (this.component.getParentPackage().getPackageClassLoader() == null) {
                log.warn("Components-Packages has no classloader!!!");
                return;
            }
            NcsPDData packageData = null;
            if ((packageData = this.component.getParentPackage()) != null) {
                ClassLoader classLoader = packageData
                        .getPackageClassLoader();
                if (log.isDebugEnabled()) {
                    log.debug("Components-package Classloader:'" + classLoader
                            + "'");
                }
            }
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug("Component:'" + this.component.getUniqueName() + "'");
        }
        return;
    }


    public void load(List<Object> instances) throws NcsException {

        if (log.isDebugEnabled()) {
            log.debug("load() =>");
        }
        // Classes are loaded through the package's class loader and built with their no-argument
        // constructor; a failure stops the loop and leaves the objects added so far in the list.
        for (String className :  this.component.getClasses()) {
            if (log.isDebugEnabled()) {
                log.debug("className:"+className);
            }
            Object obj = null;
            try {
                Class clazz = this.component.getParentPackage()
                        .getPackageClassLoader().loadClass(className);

                obj = clazz.newInstance();

            } catch (Throwable e) {
                String message = "Error while classloading class '" + className +
                        "'";
                // The cause's own message, when it has one, replaces the generic text naming the
                // class.
                if (e.getMessage()!=null)
                    message = e.getMessage();
                throw new NcsException(message,e);
            }

            try {
                ResourceManager.registerResources(obj);
            } catch (Throwable e) {
                throw new NcsException(
                    "Error while injecting resources into class '" + className +
                    "'",e);
            }

            // An object is added only after its resources are registered, so the list holds only
            // instances whose registration succeeded.
            instances.add(obj);
        }
        if (log.isDebugEnabled()) {
            log.debug("load() => ok");
        }

    }

    
    public void addReplacement(NcsComponentData component) {
        // Only one replacement is kept; a second call before the reload overwrites the first.
        this.candidate = component;
    }

   /**
    * Replaces the component with the candidate and swaps in the newly loaded instances; if the
    * load fails, the instances it made are unregistered and the component is kept.
    **/
    public void reload() throws Exception {
        List<Object> temp = new ArrayList<Object>();
        
        NcsComponentData oldComponent = this.component;
        // load reads this.component, so the candidate must be installed before loading and the old
        // component restored on failure.
        this.component = this.candidate;
        
        try {
            load(temp);
        } catch (Exception e) {
            for (Object o : temp) {
                ResourceManager.unregisterResources(o);
            }
            this.component = oldComponent;
            throw e;
        }
        
        // Old instances are unregistered only after the new ones have loaded, so for a moment both
        // sets hold registered resources, and a failed reload leaves the old ones untouched.
        for (Object o : this.instances) {
            ResourceManager.unregisterResources(o);
        }
        
        this.instances.clear(); 
        this.instances.addAll(temp);
        this.candidate = null;
        oldComponent = null;
    }

    
    public List<Object> getInstances() {
        // The live list, not a copy; load and reload change it in place.
        return this.instances;
    }

    public boolean isRunning() {
        return this.pdFSM.isState("RUNNING");
    }
   
    @Override
    public String toString() {
        // Builds text such as "[com.x.A] [ic] [State: RUNNING] [...]": "i" is always present
        // because instances is never null after construction, and "c" marks a pending candidate.
        StringBuffer stb = new StringBuffer();
        stb.append(Arrays.toString(this.component.getClasses()))
                .append(" [");
        if (this.instances != null) {
            stb.append("i");
       }
       
        if (this.candidate != null) {
            stb.append("c");
       }
        stb.append("] [State: ").append(this.pdFSM.getCurrentStateName()).append("] ")
                .append(Arrays.toString(this.component.getParentPackage()
                        .getJars()));
        return stb.toString();
    }

}
