package com.ralnetra.ncs;

/**
 * Standard JMX naming: the implementing class must be named ResourceManager.
 */
public interface ResourceManagerMBean {
    /**
     * Return String[] with status
     * of the range(s) and ID(s)
     *
     * @return status result
     */
    String[] status();
}
