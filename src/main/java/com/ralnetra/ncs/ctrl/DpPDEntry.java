package com.ralnetra.ncs.ctrl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Container for a callback component to be installed, together with the
 * callback mux its instances are registered with.
 *
 */
class DpPDEntry extends AbstractPDEntry {

    private static final Logger log =
            LogManager.getLogger(DpPDEntry.class);
    private NcsDpMux mux; // DP callback mux used to register all callbacks
	private String name; // name of this PD entry

	/**
	 * Container for component and its callback mux.
	 * 
	 * @param name
	 *            The name of this PD entry.
	 * 
	 * @param component
	 *            this is one component of list of components from config
	 *            message.
	 * 
	 * @param mux
	 *            callback mux for this component, may be null.
	 */
	public DpPDEntry(String name, NcsComponentData component, NcsDpMux mux) {
		// The unique name goes to the superclass and the display name is kept here. DpMuxManager
		// passes the unique name for both.
		super(component, component.getUniqueName());

		this.name = name;
		this.mux = mux;
	}

	public String getName() {
		return name;
	}

	/**
	 * Get the DP callback mux for this component. The callback mux is used
	 * to register the component's callbacks.
	 */
	public NcsDpMux getMux() {
		return mux;
	}

	public void setMux(NcsDpMux mux) {
		this.mux = mux;
	}

	/**
	 * Register all component instances with the callback mux.
	 */
	public void register() {
		if (log.isDebugEnabled()) {
            log.debug("REGISTERING -->");
		}

			// The mux must be set before this call. The constructor accepts null, and the manager
			// sets the mux only during instantiation.
			for (Object obj : getInstances()) {
				mux.register(obj);
			}
		
		if (log.isDebugEnabled()) {
            log.debug("REGISTERING --> OK");
		}
	}

	/**
	 * Re-register all component instances with the callback mux.
	 */
	public void reRegister() {
		if (log.isDebugEnabled()) {
            log.debug("RE-REGISTERING -->");
		}

			// Calls reRegister on the current mux, so that mux must be set.
			for (Object obj : getInstances()) {
				mux.reRegister(obj);
			}
		
		if (log.isDebugEnabled()) {
            log.debug("RE-REGISTERING --> DONE");
		}
	}

	public void finish() {
		// Requires a non-null mux, which is set at the first instantiation.
		mux.finish();
	}

	@Override
	public String toString() {

		return name + " : " + super.toString();
	}
}
