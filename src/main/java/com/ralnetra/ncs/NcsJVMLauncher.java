/*
 * Entry point of the JVM. It reads host and port from system properties, optionally installs a
 * SocketFactoryCallback class named by a property, configures NcsLogger, then runs the NcsMain
 * instance in a thread named "JVM-Launcher" and waits for it. When that thread ends, or the wait
 * is interrupted, the JVM exits with 0 or -1, unless SYSTEM_EXIT_ON_STOP is set to something other
 * than "true".
 */
package com.ralnetra.ncs;

import com.ralnetra.conf.SocketFactory;
import com.ralnetra.conf.SocketFactoryCallback;
import com.ralnetra.ncs.logging.NcsLogger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NcsJVMLauncher {

    /**
     * System property deciding whether System.exit is called on stop
     */
    public static final String SYSTEM_EXIT_ON_STOP = "SYSTEM_EXIT_ON_STOP";
    /**
     * Property holding a class name; the class needs an accessible no-argument constructor and
     * must implement SocketFactoryCallback.
     */
    public static final String RALNETRA_SOCKET_FACTORY_CB =
            "RALNETRA_SOCKET_FACTORY_CB";
    private static final String THREAD_NAME = "JVM-Launcher";
    private static Logger LOGGER = LogManager.getLogger(NcsJVMLauncher.class);

    /**
     * Starts NcsMain in its own thread and waits for it to finish
     */
    public static void main(String[] arg) {

        System.out.println("NCS JVM STARTING");
        String host = System.getProperty("host");
        String port = System.getProperty("port");
        // Setting this property to anything but "true" will prevent
        // the system from calling System.exit on stop
        boolean systemExitOnStop =
                System.getProperty(SYSTEM_EXIT_ON_STOP, "true").equals("true");
        String socketFactoryCbClass = System.getProperty(RALNETRA_SOCKET_FACTORY_CB);
        if (socketFactoryCbClass != null) {
            // Registration happens before NcsLogger or NcsMain is set up; any failure here exits
            // with -1 regardless of SYSTEM_EXIT_ON_STOP.
            try {
                SocketFactoryCallback sfcb =
                        (SocketFactoryCallback) Class.forName(socketFactoryCbClass)
                                .newInstance();

                SocketFactory.registerCallback(sfcb);

            } catch (Throwable e) {
                System.err.println("Changing SocketFactoryCallback to "
                        + socketFactoryCbClass + "failed, aborting execution...");
                e.printStackTrace();
                System.exit(-1);
            }
        }


        int iport = 4569;
        if (host == null) {
            host = "127.0.0.1";
        }
        if (port != null) {
            iport = Integer.parseInt(port);
        }

        // Errors in logger setup are ignored so startup continues.
        try {
            NcsLogger.config(host, iport, false);
        } catch (Throwable e) {

        }
        NcsMain ncsMain = NcsMain.getInstance(host, iport);

        Thread ncsMainThread = new Thread(ncsMain);
        ncsMainThread.setName(THREAD_NAME);

        ncsMainThread.start();

        try {
            ncsMainThread.join();
            // Shutdown this application
            LOGGER.warn(" NCS JVM STOPPED");
            System.out.println(" NCS JVM STOPPED");
        } catch (InterruptedException e) {
            LOGGER.warn("Thread" + ncsMainThread + " Launcher got interrupted ");
            LOGGER.warn("Exit JVM");
            if (systemExitOnStop) {
                System.exit(-1);
            }
        }

        if (systemExitOnStop) {
            System.exit(0);
        }
    }
}
