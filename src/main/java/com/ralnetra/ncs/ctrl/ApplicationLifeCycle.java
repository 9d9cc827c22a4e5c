/*
 * Runs the init, run and finish methods of one ApplicationComponent, each on its own daemon thread
 * whose context class loader is the component's class loader. executeInit must come first:
 * executeRun waits for the init thread and starts the run thread only if init threw nothing, and
 * executeFinish calls finish and then interrupts the run thread. The init helper and the run-start
 * helper both lock the component itself, so run cannot be started while init holds that lock.
 * Errors are logged and reported to NcsMain, and init errors are also kept for getInitError.
 */
package com.ralnetra.ncs.ctrl;

import com.ralnetra.ncs.ApplicationComponent;
import com.ralnetra.ncs.NcsMain;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is used to execute the life cycle methods of a ApplicationComponent
 *
 */
public class ApplicationLifeCycle {
    private static final Logger log =
        LogManager.getLogger(ApplicationLifeCycle.class) ;

    private final String name;

    private Thread  executeThread = null;
    private Thread  finishThread = null;
    /**
     * Holds the init thread after executeInit and, once executeRun has passed its checks, the
     * thread that starts the run thread.
     */
    private Thread  helperThread = null;
    private Throwable initError = null;
    /**
     * Shared counter giving each instance the next number, used as a suffix in its thread names;
     * with name "pkg" and number 2 the threads are "(pkg)-Run-2", "(pkg)-init-2" and
     * "(pkg)-finish-2".
     */
    private static int threadGrpCount = 0;
    private int lclThreadGrpCount = 0;

    private ApplicationComponent appComp ;

    private String getHelperThreadName() {
        return "(" + name + ")";
    }

    ApplicationLifeCycle(ApplicationComponent
                           appComp, String name) {
        this.appComp = appComp;
        this.name = name;
        lclThreadGrpCount = threadGrpCount++;
        // Created here but started only by executeRun, so a component whose init failed never
        // runs.
        executeThread = new Thread( new Runnable() {
            @SuppressWarnings({ "synthetic-access" })
            public void run() {
                try {
                    Thread startNotifier = NcsMain.getStartNotifierThread();
                    // If the start notifier is still running, run waits for it to end; an
                    // interrupt while waiting ends the thread without calling run.
                    if (startNotifier != null && startNotifier.isAlive()) {
                        synchronized(startNotifier) {
                            try {
                                startNotifier.join();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                    appComp.run();
                    return;
                } catch (Throwable e) {
                    log.error("Got Exception:",e);
                    NcsMain.reportPackageException(appComp,e);
                    return;
                }
            }
        });
        executeThread.setDaemon(true);
        executeThread.setName("(" + name + ")-Run-" + lclThreadGrpCount);
        executeThread.setContextClassLoader(appComp.getClass().getClassLoader());

    }

    void executeInit() {
        helperThread =  new Thread(new Runnable() {
            public void run() {
                synchronized(appComp) {
                    try {
                        if (log.isInfoEnabled()) {
                            log.info("Call init () -->");
                        }
                        appComp.init();
                        if (log.isInfoEnabled()) {
                            log.info("Call init () --> OK");
                        }
                    } catch (Throwable e) {
                        // Kept for getInitError and executeRun, which read it only after joining
                        // this thread.
                        initError = e;
                        log.error("Got Exception:",e);
                        NcsMain.reportPackageException(appComp,e);
                    }
                }
            }
        });
        helperThread.setDaemon(true);
        helperThread.setName( getHelperThreadName() + "-init-" + lclThreadGrpCount);
        helperThread.setContextClassLoader(appComp.getClass().getClassLoader());
        helperThread.start();
    }

    void executeFinish() {
        finishThread =  new Thread(new Runnable() {
            public void run() {
                try {
                    if (log.isInfoEnabled()) {
                        log.info("Call finish() -->");
                    }
                    appComp.finish();
                    // The interrupt ends a run thread still waiting for the start notifier and
                    // signals a running run method; it is skipped when finish throws.
                    executeThread.interrupt();
                    if (log.isInfoEnabled()) {
                        log.info("Call finish() --> OK");
                    }
                } catch (Throwable e) {
                    log.error("Got Exception:",e);
                    NcsMain.reportPackageException(appComp,e);
                }
            }
        });
        finishThread.setDaemon(true);
        finishThread.setName( getHelperThreadName() + "-finish-" + lclThreadGrpCount);
        finishThread.setContextClassLoader(appComp.getClass().getClassLoader());
        finishThread.start();
    }
    public Thread getFinishThread() {
        return finishThread;
    }
    protected void executeRun() {
        if (helperThread.isAlive()) {
            try {
                helperThread.join();
            } catch (InterruptedException e) {
                log.error("Got Exception:",e);
                NcsMain.reportPackageException(appComp,e);
                return;
            }
        }
        // Checked after the join, so the value set by the init thread is seen.
        if (initError != null) {
            log.error("Got Init Exception:",initError);
            NcsMain.reportPackageException(appComp,initError);
            return;
        }

        helperThread = new Thread(new Runnable() {
            public void run() {
                synchronized(appComp) {
                    // Holding the component's lock here makes the start wait for any other thread
                    // holding it.
                    executeThread.start();
                }
            }
        });
        helperThread.setDaemon(true);
        helperThread.setContextClassLoader(appComp.getClass().getClassLoader());
        helperThread.start();
    }
    protected Throwable getInitError() {
        // After executeRun this waits for the start helper instead of the init thread. An
        // interrupt while waiting is logged, reported and returned as the init error, so
        // initInstances fails with it.
        if (helperThread.isAlive()) {
            try {
                helperThread.join();
            } catch (InterruptedException e) {

                log.error("Got Exception:",e);
                NcsMain.reportPackageException(appComp,e);
                return e;
            }
        }
        return initError;
    }
}
