/*
 * Management view of the NED manager: its package entries, open mux connections and cached
 * mount-id path count.
 */
package com.ralnetra.ncs.ctrl;

public interface NedMuxManagerMBean {

    public String[] listPackageComponents();
    public String[] listOpenConnections();
    public int numberOfCachedMountIdPaths();

}
