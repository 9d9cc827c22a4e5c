package com.ralnetra.ncs.ctrl;

import com.ralnetra.ncs.NcsMain;

import java.util.HashSet;

/**
 * Restarts queued packages through NcsMain after a cooling time.
 */
public class NcsMainPackageRestarter implements Runnable {
    private int coolingTime = 3000;
    private HashSet<String> packages = new HashSet<String>();
    /**
     * Volatile, so a stop from another thread is seen even before runThread is stored.
     */
    private volatile boolean stopping = false;
    private volatile Thread runThread = null;

    public NcsMainPackageRestarter(int coolingTime) {
        this.coolingTime = coolingTime;
    }

    public void addPackage(String name) {
        synchronized (packages) {
            packages.add(name);
        }
    }

    public Thread getRunThread() {
        return this.runThread;
    }

    public void run() {
        this.runThread = Thread.currentThread();
        NcsMain main = NcsMain.getInstance();

        while (!stopping) {
            try {
                // Polls the queue once a second.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }

            String p = null;
            synchronized (packages) {
                if (packages.size() == 0) {
                    continue;
                }

                // Picks any queued package; a HashSet gives no order, and re-adding a queued name
                // has no effect.
                p = packages.iterator().next();
            }

            try {
                // The package stays queued during the cooling time, so repeated requests then fold
                // into one restart.
                Thread.sleep(coolingTime);

                synchronized (packages) {
                    packages.remove(p);
                }

                // Assumes data exists for the package; a null here throws and ends the thread.
                NcsPDData pd = main.getNcsPDData(p);

                // Restart with the package class loader as context class loader
                runThread.setContextClassLoader(pd.getPackageClassLoader());

                main.restartPackageNow(p);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Signal the restarter worker thread to terminate ASAP.
     */
    public void stop() {
        // make sure thread stops
        stopping = true;

        Thread t = getRunThread();
        if (t != null) {
            // Interrupt wakes either sleep so the loop ends without waiting out the cooling time.
            t.interrupt();
        }
    }
}
