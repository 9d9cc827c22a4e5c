package com.ralnetra.ncs;

/**
 * All application components
 * must implement this interface
 */
public interface ApplicationComponent extends Runnable {

    /**
     * init() is called when the first worker thread of the component
     * starts executing, permitting the component to initialize itself
     *
     *
     * @throws Exception if the NCS environment couldn't be initiated.
     */
    public void init() throws Exception;


    /**
     * finish() is called when the last worker threads of the component
     * are about to stop executing, permitting the component to
     * perform any cleanup operations
     * @throws Exception
     */
    public void finish() throws Exception;
}
