package com.ralnetra.ncs.ctrl;

import com.ralnetra.ncs.ctrl.fsm.TransAction;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * DpMuxManager handles the package deployment events for callback components
 * and drives the state machine of each component, running a callback mux per
 * component. If any processing fails the exception is thrown back to the
 * caller of the deployment operation.
 * 
 */
public class DpMuxManager extends MuxManager implements DpMuxManagerMBean {
    private static final Logger log =
            LogManager.getLogger(DpMuxManager.class);
	// singleton
	private static DpMuxManager instance = null;

	// hash table of Packages
	private HashMap<String, DpPDEntry> dpMap = new HashMap<String, DpPDEntry>();

	// connection info to the NCS server
	private String host;
	private int port;

	private DpMuxManager(String host, int port) {
		super("DpMuxManager");
		this.host = host;
		this.port = port;
	}

	/**
	 * load-package event handled here. ERRORS are thrown to the caller.
	 * 
	 * @param data
	 * 
	 */
	public void loadPackageEvent(NcsComponentData data) throws Exception {

		DpPDEntry dpPDEntry = null;

		// component with same unique name exists in side the map entries ?
		if (dpMap.containsKey(data.getUniqueName())) {
			if (log.isInfoEnabled()) {
                log.info("UPDATE CALLBACK PD [\"" + data.getUniqueName() + "\"] -->");
			}

            // update the existing state machine with event
            dpPDEntry = dpMap.get(data.getUniqueName());
            dpPDEntry.addReplacement(data);

			if (log.isInfoEnabled()) {
                log.info("UPDATE CALLBACK PD [\"" + data.getUniqueName() + "\"] --> UPDATED");
			}

		} else {
			if (log.isInfoEnabled()) {
                log.info("ADD NEW Callback PD [\"" + data.getUniqueName() + "\"] -->");
			}

            // create a new state machine
            dpPDEntry = new DpPDEntry(data.getUniqueName(), data, null);
            dpPDEntry.getFSM().addTransAction("INSTANTIATE_COMPONENT",
                    new TransAction() {
                        public void execute(String currentState, String newState,
                                            Object opaque) throws Exception {
                            instantiateComponentAction(currentState, newState, opaque);
                        }
                    });
            dpMap.put(data.getUniqueName(), dpPDEntry);

			if (log.isInfoEnabled()) {
                log.info("ADD NEW Callback PD [\"" + data.getUniqueName() + "\"] --> OK");
			}
        }

		// move the state machine with the load package event.
		try {
			dpPDEntry.getFSM().event("LOAD_PACKAGE", dpPDEntry);
		} catch (Throwable e) {
			try {
                log.error(
                        "Exception while executing an LOAD_PACKAGE transition",
                        e);
				// The original error is rethrown after the EXCEPTION event. The inner catch also
				// catches that rethrow, so the caller gets the original error unless the EXCEPTION
				// transition failed first.
				dpPDEntry.getFSM().event("EXCEPTION", e);
				throw e;
			} catch (Throwable e2) {

				// rethrown exceptions to the client side if state machine trans
				// fails
				if (e2 instanceof Exception) {
					throw (Exception) e2;
				} else {
					throw new RuntimeException(e2);
				}
			}
		}
	}

	/**
	 * Unload package CALLBACK
	 * 
	 * @param data info of the package which is removed
	 */
	public void unloadPackageEvent(NcsComponentData data) throws Exception {

		if (log.isInfoEnabled()) {
            log.info("UNLOAD COMPONENT [\"" + data.getUniqueName() + "\"] -->");
		}

        // get the state machine to handle event
        DpPDEntry dpPDEntry = dpMap.get(data.getUniqueName());
		if (dpPDEntry == null) {
			if (log.isDebugEnabled()) {
                log.debug("PD Entry [\"" + data.getUniqueName() + "\"] Does not exists in local map-table");
			}

			if (log.isInfoEnabled()) {
                log.info("UNLOAD COMPONENT [\"" + data.getUniqueName() + "\"] --> OK");
			}
			return;
		}

		// A failed UNLOAD_PACKAGE is not rethrown when the EXCEPTION event succeeds, and the entry
		// is still removed. Only a failing EXCEPTION transition propagates, and then the entry
		// stays in the map.
		try {
			// execute state machine
			dpPDEntry.getFSM().event("UNLOAD_PACKAGE", dpPDEntry);
		} catch (Throwable e) {
			try {
                log.error(
                        "Exception while executing an UNLOAD_PACKAGE transition",
                        e);
				dpPDEntry.getFSM().event("EXCEPTION", e);
			} catch (Throwable e2) {
                log.error(
                        "Exception while executing an EXCEPTION  transition for exception " +
                                e.getMessage(), e2);
				if (e2 instanceof Exception) {
					throw (Exception) e2;
				} else {
					throw new RuntimeException(e2);
				}
			}
		}
		dpMap.remove(data.getUniqueName());

		if (log.isInfoEnabled()) {
            log.info("UNLOAD COMPONENT [\"" + data.getUniqueName() + "\"] --> OK");
		}
    }

	// instantiate the package
	public void instantiateComponentEvent(NcsComponentData data)
			throws Exception {

		if (log.isInfoEnabled()) {
            log.info("INSTANTIATE CALLBACK PD [\"" + data.getUniqueName() + "\"] -->");
		}

		// Returns early when the map is empty. A name that is not in a non-empty map also ends
		// without an error.
		if (dpMap.size() <= 0) {
			if (log.isInfoEnabled()) {
                log.info("INITIATE CALLBACK PD [\"" + data.getUniqueName() + "\"] --> OK");
			}
			return;
		}
		NcsCtrlException resultEx = null;
		DpPDEntry dpPDEntry = dpMap.get(data.getUniqueName());

		if (dpPDEntry != null) {
			try {
				dpPDEntry.getFSM()
						.event("INSTANTIATE_COMPONENT", dpPDEntry);
			} catch (Throwable e) {
				try {
					log.error(
							"Exception while executing an INSTANTIATE_COMPONENT transition for DP component "
									+ dpPDEntry.getName(), e);
					// The failure is recorded before the EXCEPTION event, so it is reported even
					// if that event also throws. In that case both errors are collected.
					resultEx = addToDeployException(resultEx, dpPDEntry.getName(),
							e);
					dpPDEntry.getFSM().event("EXCEPTION", e);
				} catch (Throwable e2) {
					log.error(
							"Exception while executing an EXCEPTION  transition for DP component "
									+ dpPDEntry.getName() + " with exception "
									+ e.getMessage(), e2);
					resultEx = addToDeployException(resultEx, dpPDEntry.getName(),
							e2);
				}
			}
		}

		if (resultEx != null) {
			throw resultEx;
		}

		if (log.isInfoEnabled()) {
            log.info("INSTANTIATE CALLBACK PD [\"" + data.getUniqueName() + "\"] --> INSTANTIATED");
		}
    }

	public void instantiateComponentAction(String currentState,
			String newState, Object opaque) throws Exception {

		if (log.isInfoEnabled()) {
            log.info("INSTANTIATE CALLBACK-COMPONENT " + currentState + " TO "
					+ newState + " -->");
		}
        DpPDEntry dpPDEntry = (DpPDEntry) opaque;

        // get hold of Component data for initialization
        NcsComponentData compData = dpPDEntry.getComponent();

		if (log.isInfoEnabled()) {
            log.info("INSTANTIATE CALLBACK-COMPONENT [\"" + dpPDEntry.getName()
                    + "\"] --> ");
		}

		// At most one mux is created per entry, named by package and component and pointed at the
		// stored host and port. Its errors are reported to NCS main.
		if (dpPDEntry.getMux() == null) {
			NcsDpMux dpMux = new NcsDpMux(compData.getParentPackage()
					.getPackageName(), compData.getComponentName(), host, port);
			dpMux.setReportExceptionsToNcsMain();
			dpPDEntry.setMux(dpMux);
		}

		// start the callback mux
		if ("CLASSLOADED".equals(currentState)) {
			// Instances are registered before the mux thread starts. A thread is started only if
			// none is alive, so repeated instantiation never runs two threads for one mux.
			dpPDEntry.register();
			Thread existingThread = dpPDEntry.getMux().getDpThread();
			if (existingThread == null || !existingThread.isAlive()) {
				Thread t = new Thread(dpPDEntry.getMux());
				t.setDaemon(true);
				// The first instance's class loader becomes the thread's context loader, so the
				// mux thread resolves classes from the component's package.
				Object instance = dpPDEntry.getInstances().get(0);
				if (instance != null) {
					t.setContextClassLoader(instance.getClass()
							.getClassLoader());
				}
				t.start();
			}
		} else if ("PENDING_EXCHANGE".equals(currentState)) {
			// Updating mux
			dpPDEntry.finish();

			NcsDpMux dpMux = new NcsDpMux(compData.getParentPackage()
					.getPackageName(), compData.getComponentName(), host, port);
			dpMux.setReportExceptionsToNcsMain();
			dpPDEntry.setMux(dpMux);

			dpPDEntry.register();
			Thread existingThread = dpPDEntry.getMux().getDpThread();
			if (existingThread == null || !existingThread.isAlive()) {
				Thread t = new Thread(dpPDEntry.getMux());
				t.setDaemon(true);
				Object instance = dpPDEntry.getInstances().get(0);
				if (instance != null) {
					t.setContextClassLoader(instance.getClass()
							.getClassLoader());
				}
				t.start();
			}
		} else if ("PENDING_STOP".equals(currentState)) {
			// nothing to do here
		}

		if (log.isInfoEnabled()) {
            log.info("INSTANTIATE CALLBACK-COMPONENT [\"" + dpPDEntry.getName()
                    + "\"] --> INSTANTIATED");
		}

	}

	public void doneLoadingEvent() throws Exception {
		// nothing to do here for callbackmux
	}

	/**
	 * Host and port are used only on the first call. Later calls return the existing instance.
	 */
	public static DpMuxManager getDpMuxManager(String host, int port) {
		if (instance == null) {
			instance = new DpMuxManager(host, port);
		}
		return instance;
	}

	// stop all callback muxes of this manager.
	public void finish() {
		if (log.isDebugEnabled()) {
            log.debug("finish() =>");
		}
        // try to close all state machines.
        for (Map.Entry<String, DpPDEntry> entry : dpMap.entrySet()) {
			try {
				if (log.isDebugEnabled()) {
                    log.debug(entry.getKey() + " => " + entry.getValue());
				}
				entry.getValue().finish();
			} catch (Throwable e) {
				// ignore and continue with the remaining entries
			}
		}
		if (log.isDebugEnabled()) {
            log.debug("finish() => ok");
		}
	}

	public String[] listPackageComponents() {

		// for jmx interface

		if (dpMap != null) {
			String[] sarr = new String[dpMap.size()];
			int i = 0;
			for (DpPDEntry e : dpMap.values()) {
				sarr[i++] = e.toString();
			}
			return sarr;
		} else {
			return null;
		}
	}

	public DpPDEntry getPDEntry(String uniqueName) {
		return dpMap.get(uniqueName);
	}

}
