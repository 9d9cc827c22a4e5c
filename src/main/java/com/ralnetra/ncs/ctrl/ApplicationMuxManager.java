package com.ralnetra.ncs.ctrl;

import com.ralnetra.ncs.ctrl.fsm.TransAction;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ApplicationMuxManager handles the package deployment events for application
 * components and drives the state machine of each component. If any
 * processing fails the exception is thrown back to the caller of the
 * deployment operation.
 * 
 */
public class ApplicationMuxManager extends MuxManager implements
		ApplicationMuxManagerMBean {
    private static final Logger log =
            LogManager.getLogger(ApplicationMuxManager.class);
	// singleton instance
	private static ApplicationMuxManager instance = null;

	// application component entries keyed by component unique name
	private Map<String, AppPDEntry> applicationMap = new ConcurrentHashMap<String, AppPDEntry>();

	// connection info to the NCS server
	private String host;
	private int port;

	private ApplicationMuxManager(String host, int port) {
		super("ApplicationMuxManager");

        if (log.isInfoEnabled()) {
            log.info("STARTED");
        }
		this.host = host;
		this.port = port;
	}

	// load-package event; errors are thrown back to the caller
	public void loadPackageEvent(NcsComponentData data) throws Exception {

		AppPDEntry appPDEntry = null;

		// The unique name is "<package>:<component>". Loading the same component again reuses its
		// state machine and queues the new data as a replacement, so no second entry is created.
		if (applicationMap.containsKey(data.getUniqueName())) {
			if (log.isInfoEnabled()) {
                log.info("UPDATED APP PD [\"" + data.getUniqueName() + "\"] -->");
            }

            // update it in existing FSM
            appPDEntry = applicationMap.get(
                    data.getUniqueName());
            appPDEntry.addReplacement(data);

			if (log.isInfoEnabled()) {
                log.info("UPDATED APP PD [\"" + data.getUniqueName() + "\"] Updated --> OK");
            }

		} else {
			if (log.isInfoEnabled()) {
                log.info("ADD NEW APP PD [\"" + data.getUniqueName() + "\"\"] -->");
            }

            // create new FSM and add into singleton map
            appPDEntry = new AppPDEntry(data.getUniqueName(), data);
            // The INSTANTIATE_COMPONENT action is bound only when an entry is created. A reloaded
            // entry keeps the action it got at creation.
            appPDEntry.getFSM().addTransAction("INSTANTIATE_COMPONENT",
                    new TransAction() {
                        public void execute(String currentState, String newState,
                                            Object opaque) throws Exception {
                            instantiateComponentAction(currentState, newState, opaque);
                        }
                    });
            applicationMap.put(data.getUniqueName(), appPDEntry);

			if (log.isInfoEnabled()) {
                log.info("ADD NEW APPPD [\"" + data.getUniqueName() + "\"\"] --> OK");
            }
        }

		// move to next state. Handle also exceptions if things fail.
		try {
			// The entry itself is passed as the opaque argument, and instantiateComponentAction
			// casts it back to AppPDEntry.
			appPDEntry.getFSM().event("LOAD_PACKAGE", appPDEntry);
		} catch (Throwable e) {
			try {
                log.error(
                        "Exception while executing an LOAD_PACKAGE transition",
                        e);
				// The state machine gets its EXCEPTION event first, and then the original error is
				// rethrown. The inner catch also catches that rethrow, so the caller gets the
				// original error unless the EXCEPTION transition failed first. Throwables that are
				// not Exceptions are wrapped in RuntimeException.
				appPDEntry.getFSM().event("EXCEPTION", e);
				throw e;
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
	}

	public void unloadPackageEvent(NcsComponentData data) throws Exception {
		if (log.isInfoEnabled()) {
            log.info("UNLOAD COMPONENT [\"" + data.getUniqueName() + "\"] -->");
        }

        AppPDEntry appPDEntry = applicationMap.get(data
				.getUniqueName());

		// An unknown name is only logged. Unloading a component that was never loaded is not an
		// error.
		if (appPDEntry == null) {
			if (log.isInfoEnabled()) {
                log.info("APP " + data.getUniqueName() + " NOT LOADED!");
            }
            return;
		}

		try {
			// unload the component from FSM
			appPDEntry.getFSM().event("UNLOAD_PACKAGE", appPDEntry);
		} catch (Throwable e) {
			try {
                log.error(
                        "Exception while executing an UNLOAD_PACKAGE transition",
                        e);
				appPDEntry.getFSM().event("EXCEPTION", e);
				throw e;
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

		// remove from local map table
		if (log.isInfoEnabled()) {
			// Debug listing of every entry, taken before removal, with its component's classes.
			for (Map.Entry<String, AppPDEntry> entr : applicationMap.entrySet()) {
                log.info(" XXX APP ="
                        + entr.getKey()
                        + " => "
                        + Arrays
                        .toString(entr.getValue()
                                .getComponent().getClasses()));
            }
        }

		// This line is reached only if UNLOAD_PACKAGE succeeded. A thrown error leaves the entry
		// in the map.
		applicationMap.remove(data.getUniqueName());

		if (log.isInfoEnabled()) {
            log.info("UNLOAD APP [\"" + data.getUniqueName() + "\"] --> UNLOADED");
        }
	}

	public void instantiateComponentEvent(NcsComponentData data)
			throws Exception {

		if (log.isInfoEnabled()) {
            log.info("INITIATE APP PD [\"" + data.getUniqueName() + "\"] -->");
        }

        //if no Application components are loaded, return
		if (applicationMap.size() <= 0) {
			if (log.isInfoEnabled()) {
                log.info("AppMux instantiateComponentEvent --> OK");
            }
            return;
		}

		NcsCtrlException resultEx = null;

        // instantiate only the component from the event
        AppPDEntry appPDEntry = applicationMap.get(data
				.getUniqueName());
		if (appPDEntry != null) {
			try {
				appPDEntry.getFSM().event("INSTANTIATE_COMPONENT", appPDEntry);
			} catch (Throwable e) {
				try {
					// handle exceptions as they come
                    log.error(
                            "Exception while executing an INSTANTIATE_COMPONENT transition for App component " +
                                    appPDEntry.getName(), e);
					// The failure is recorded before the EXCEPTION event. If that event also
					// throws, both errors end up in the one exception, which is named after the
					// component.
					resultEx = addToDeployException(resultEx,
							appPDEntry.getName(), e);
					appPDEntry.getFSM().event("EXCEPTION", e);
				} catch (Throwable e2) {
                    log.error(
                            "Exception while executing an EXCEPTION  transition for App component " +
                                    appPDEntry.getName() + " with exception " +
                                    e.getMessage(), e2);
					resultEx = addToDeployException(resultEx,
							appPDEntry.getName(), e2);
				}
			}
		}

        // throw collected exception set to client of deploy operation
        if (resultEx != null) {
			throw resultEx;
		}

		if (log.isInfoEnabled()) {
            log.info("INITIATE APP PD [\"" + data.getUniqueName() + "\"] --> INITIATED");
        }
    }

	public void doneLoadingEvent() throws Exception {
		// nothing to do here
	}

	/**
	 * callback is called from the transaction table after a transition
	 * completes
	 * 
	 * @param currentState
	 *            transaction is leaving this state to newState
	 * @param newState
	 *            state where the transaction is going.
	 * @param opaque
	 *            parameter for the callback
	 */
	public void instantiateComponentAction(String currentState,
			String newState, Object opaque) throws Exception {

		AppPDEntry appPDEntry = (AppPDEntry) opaque;
		// Dispatch is on the state being left. CLASSLOADED is a first start. PENDING_EXCHANGE
		// stops the old instances before the replacements start.
		if ("CLASSLOADED".equals(currentState)) {
			appPDEntry.initInstances();
			appPDEntry.executeInstances();
		} else if ("PENDING_EXCHANGE".equals(currentState)) {
			// replace running instances
			appPDEntry.finishInstances();
			appPDEntry.initInstances();
			appPDEntry.executeInstances();
		} else if ("PENDING_STOP".equals(currentState)) {
			// clean from map-table
			applicationMap.remove(appPDEntry.getName());
		}

	}

	/**
	 * Host and port are used only on the first call. Later calls return the existing instance and
	 * ignore the arguments.
	 */
	public static ApplicationMuxManager getApplicationMuxManager(String host,
			int port) {
		if (instance == null) {
			instance = new ApplicationMuxManager(host, port);
		}
		return instance;
	}

	/**
	 * finish the component instances.
	 */
	public void finish() {
		// Stops the instances but leaves every entry in the map.
		for (AppPDEntry appPD : applicationMap.values()) {
			appPD.finishInstances();
		}
	}

	/**
	 * One string per entry, in the map's iteration order.
	 */
	public String[] listPackageComponents() {

		if (applicationMap != null) {
			String[] sarr = new String[applicationMap.size()];
			int i = 0;
			for (AppPDEntry e : applicationMap.values()) {
				sarr[i++] = e.toString();
			}
			return sarr;
		} else {
			return null;
		}
	}

	public AppPDEntry getPDEntry(String uniqueName) {
		return applicationMap.get(uniqueName);
	}
}
