package com.ralnetra.ncs.ctrl;

/**
 * JMX interface for ApplicationMuxManager.
 * 
 */
public interface ApplicationMuxManagerMBean {

	/**
	 * Exposed over JMX. Returns one description per loaded component.
	 */
	public String[] listPackageComponents();
}
