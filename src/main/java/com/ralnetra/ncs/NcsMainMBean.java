/*
 * Management interface with three operations, named per the JMX MBean convention.
 */
package com.ralnetra.ncs;

public interface NcsMainMBean {


    public void shutdown();


    public void redeployAll();


    public String[] listSharedJars();
}
