package com.ralnetra.ncs.ctrl;

/**
 * JMX interface for DpMuxManager.
 * 
 */
public interface DpMuxManagerMBean {

	/**
	 * Exposed over JMX. Returns one description per loaded component.
	 */
	public String[] listPackageComponents();
}
