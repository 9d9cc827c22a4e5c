/*
 * Package entry for application components: it wraps each loaded instance in an
 * ApplicationLifeCycle, keyed by that instance, and drives init, run and finish across all of
 * them. initInstances must run before executeInstances, which starts run only for components whose
 * init succeeded. finishInstances, reached through unload, starts every finish, waits for those
 * threads and then forgets the life cycles.
 */
package com.ralnetra.ncs.ctrl;

import com.ralnetra.ncs.ApplicationComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class extends AbstractPDEntry class.
 *
 */
public class AppPDEntry extends AbstractPDEntry {

    private static Logger log = LogManager.getLogger(AppPDEntry.class);

    private String name;
    private Map<ApplicationComponent, 
    ApplicationLifeCycle> appThreads = 
        new HashMap<ApplicationComponent, ApplicationLifeCycle>();

    public AppPDEntry(String name, NcsComponentData component) {
        super(component,component.getUniqueName());
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
    
    /**
     * Returns the name followed by the component classes, state and package jars.
     */
    @Override
    public String toString() {
        return this.name + " : " + super.toString();
    }

    public Map<ApplicationComponent, ApplicationLifeCycle> getApplicationThreads() {
        return appThreads;
    }

    public void initInstances() throws Exception {
        if (log.isDebugEnabled())
            log.debug("Initiate Instances -->");
        
        // Every instance must implement ApplicationComponent, or the cast throws
        // ClassCastException; all init threads are started before any result is read, so the inits
        // run concurrently.
        for (Object o : this.getInstances()) {
            ApplicationComponent ac = (ApplicationComponent)o;
            ApplicationLifeCycle lifeCycleThread = 
                new ApplicationLifeCycle(ac, name);
            appThreads.put(ac, lifeCycleThread);
            lifeCycleThread.executeInit();
        }
        // Error propagation
        for (Object o : this.getInstances()) {
            ApplicationComponent ac = (ApplicationComponent)o;
            ApplicationLifeCycle  lifeCycleThread = appThreads.get(ac);
            if (lifeCycleThread != null) {
                Throwable  e = lifeCycleThread.getInitError();
                if (e != null) {
                    if (e instanceof Exception) {
                        throw (Exception) e;
                    } else {
                        throw new  Exception(e);
                    }
                }

            }
        }
        if (log.isDebugEnabled())
            log.debug("Initiate Instances --> OK");
    }

    public void executeInstances() {
        if (log.isDebugEnabled())
            log.debug("Execute Instances -->");
        // HashMap order is unspecified, so components start in no fixed order; each executeRun
        // waits for that component's init before starting it.
        for  (ApplicationLifeCycle lifecycle : appThreads.values()) {
                lifecycle.executeRun();
        }
        if (log.isDebugEnabled())
            log.debug("Execute Instances --> OK");
    }

    public void finishInstances() {
        if (log.isDebugEnabled()) {
            log.debug("finishInstances()  =>");
        }
    

        List<Thread>tlist = new ArrayList<Thread>();
        for  (ApplicationLifeCycle lifecycle : appThreads.values()) {
            lifecycle.executeFinish();
            tlist.add(lifecycle.getFinishThread());
            
        }
        if (log.isDebugEnabled()) {
            log.debug("finishInstances() => OK");
        }
        // Each thread gets up to 30000 ms on its own, so with three slow components the wait can
        // reach about 90 seconds; the map is cleared even if some finish threads are still
        // running.
        joinOrLeave(tlist,30000);
        appThreads.clear();
        
    }
    /**
     * An interrupt stops waiting for the remaining threads; the interrupt status is restored.
     */
    private void joinOrLeave(List<Thread> tlist,int timeOut) {
        try {
            for  (Thread t: tlist) {
                if (t!=null && t.isAlive()) {
                    t.join(timeOut);
                }
            }
        } catch (InterruptedException ignore) {
            Thread.currentThread().interrupt();
        }
    }
}
