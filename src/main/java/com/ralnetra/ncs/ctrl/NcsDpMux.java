/*
 * Connects one data provider to the NCS daemon and pumps its control socket on a dedicated thread.
 * The constructor opens the control socket and builds the NcsDp under a unique name. Callers then
 * register annotated callbacks through register or reRegister and run the instance on a thread,
 * where run signals registration done and reads until a stop is requested. finish sets the stop
 * flag, interrupts that thread and finalizes the Dp. The class loader held in ctxCl is shared by
 * run, register and reportException, and it also serves mount id lookup from package metadata.
 */
package com.ralnetra.ncs.ctrl;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.SocketFactory;
import com.ralnetra.dp.Dp;
import com.ralnetra.dp.DpCallbackException;
import com.ralnetra.dp.DpException;
import com.ralnetra.dp.DpExceptionReporter;
import com.ralnetra.dp.DpMountIdInterface;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.ncs.NcsDp;
import com.ralnetra.ncs.NcsMain;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The NcsDpMux, is the DataProvider multiplexer. There is one instance of this
 * class per new data provider registered.
 */
public class NcsDpMux implements Runnable, DpExceptionReporter,
        DpMountIdInterface {

    private static final Logger log = LogManager.getLogger(NcsDpMux.class);

    /**
     * Shared across all instances and starting at 1; each constructor takes the current value and
     * increments it, so names carry a distinct numeric prefix.
     */
    private static int globalCount = 1;

    private String packageName;
    private String componentName;
    private String dpName;
    private Dp dp;
    private String host;
    private int port;
    private int counter;
    private Socket ctrlSocket;

    private volatile boolean requestStop = false;
    private Thread dpThread;

    /**
     * Starts as this class's loader and is replaced by the callbacks' loader on register or
     * reRegister; run installs it as the thread context loader, and reportException passes it to
     * NcsMain.
     */
    private ClassLoader ctxCl;

    /**
     * Link a new data provider to the Ncs daemon.
     *
     * @param  packageName    the name of the package.
     * @param  componentName  the name of the component.
     * @param  host           the host where NCS runs.
     * @param  port           the port where NCS runs.
     */
    public NcsDpMux(String packageName, String componentName, String host,
            int port) {
        // Delegates with a default thread pool queue size of 20.
        this(packageName, componentName, host, port, 20);
    }

    public NcsDpMux(String packageName, String componentName, String host,
            int port, int threadPoolQueueSize) {
        try {
            ctxCl = this.getClass().getClassLoader();

            // The counter prefixes dpName, so two muxes for the same package and component still
            // get distinct names, for example 3-mypkg:comp and 4-mypkg:comp.
            this.counter = globalCount++;
            // Whitespace is stripped from both parts: package "my pkg" and component "a b" with
            // counter 3 give "3-mypkg:ab".
            this.dpName = this.counter + "-" + wash(packageName) + ":"
                    + wash(componentName);

            if (log.isInfoEnabled()) {
                log.info("NcsDpMUX " + this.dpName + "-->");
            }

            this.packageName = packageName;
            this.componentName = componentName;
            this.host = host;
            this.port = port;
            // If opening the socket or building the Dp throws ConfException or IOException, the
            // error is only logged and ctrlSocket and dp remain null.
            this.ctrlSocket = SocketFactory.getSocket(this, host, port);
            this.dp = new NcsDp("ncs-dp-" + this.dpName, this.ctrlSocket,
                    threadPoolQueueSize);
            if (log.isInfoEnabled()) {
                log.info("NcsDpMUX " + this.dpName + "--> OK");
            }
        } catch (ConfException e) {
            log.error("", e);
        } catch (IOException e) {
            log.error("", e);
        }
    }

    /**
     * Returns the input with every whitespace character removed, using Character.isWhitespace;
     * null comes back as null, which the caller's string concatenation turns into "null".
     */
    private String wash(String s) {

        StringBuffer b = new StringBuffer();
        char c;

        if (s == null) {
            return s;
        }

        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if (!Character.isWhitespace(c)) {
                b.append(c);
            }
        }
        return b.toString();
    }

    public Thread getDpThread() {
        return dpThread;
    }

    public void finish() {
        if (log.isDebugEnabled()) {
            log.debug(" finish() => ");
        }

        // The flag is raised before the interrupt and the Dp finalize, so a SocketException that
        // run gets from the closing socket is logged as expected and not reported to NcsMain.
        requestStop = true;

        if (dpThread != null) {
            if (log.isDebugEnabled()) {
                log.debug(" call Interrupt => ");
            }
            dpThread.interrupt();
            if (log.isDebugEnabled()) {
                log.debug(" call Interrupt => ok");
            }
        }

        if (dp != null) {
            try {
                // Any Throwable from finalizing is logged and swallowed, so finish always
                // completes.
                dp.doFinalize();
            } catch (Throwable t) {
                log.error("", t);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug(" finish() => ok");
        }
    }

    public void run() {
        // The flag is reset on entry, and the thread is recorded so that finish can interrupt it.
        requestStop = false;
        dpThread = Thread.currentThread();
        dpThread.setName("NCS-DpMUX-" + this.dpName);

        if (log.isInfoEnabled()) {
            log.info(Thread.currentThread().getName() + " Running =>");
        }

        if (NcsMain.isRalnetraClassloader()) {
            dpThread.setContextClassLoader(this.ctxCl);
        }

        try {
            // Registration is signalled as done before the read loop, so callbacks must already be
            // registered when this thread starts.
            dp.registerDone();
            while (!requestStop) {
                dp.read();
            }

            if (log.isInfoEnabled()) {
                log.info("DpMuxManager stopped running -->");
            }
            // After a normal exit the flag is cleared, leaving the instance ready for another run.
            requestStop = false;

        } catch (SocketException e) {

            // A socket close counts as a failure, reported against the package name, only when no
            // stop was requested.
            if (!requestStop) {
                log.error("Unexpected Socket close!", e);
                NcsMain.reportPackageException(this.packageName, e);
            } else {
                // Control socket closed after a stop was requested
                if (log.isInfoEnabled()) {
                    log.info(" control socket on deamon "
                            + this.dp.getDaemonId() + " closed expectedly! "
                            + this.packageName + " shutdown");
                }
            }
        } catch (Throwable t) {
            // Only warn when a stop was requested, otherwise report the error

            if (!requestStop) {
                log.error("Error in NcsDpMux", t);
                NcsMain.reportPackageException(this.packageName, t);
            } else {
                log.warn("Error in NcsDpMux", t);
            }
        }

        if (log.isInfoEnabled()) {
            log.info(Thread.currentThread().getName() + " Running => end");
        }
    }

    /**
     * Register the annotated callbacks
     *
     * @exception RuntimeException
     *                in the unexpected case of failure to register annotations.
     * @param callbacks
     *            a class using annotated callbacks.
     */
    public void register(Object callbacks) {
        if (log.isInfoEnabled()) {
            log.info("register -->");
        }

        try {
            // Any failure, including checked exceptions, is rethrown as a RuntimeException, and in
            // that case ctxCl keeps its previous loader.
            dp.registerAnnotatedMountedCbs(this, callbacks);
            ctxCl = callbacks.getClass().getClassLoader();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }

        if (log.isInfoEnabled()) {
            log.info("register --> OK");
        }
    }

    /**
     * Register a reload with the annotated callbacks
     *
     * @param callbacks
     *            a class using annotated callbacks.
     */
    public void reRegister(Object callbacks) {
        if (log.isInfoEnabled()) {
            log.info("reRegister -->");
        }
        try {
            // Unlike register, failures here are only logged, and the closing OK message is still
            // logged afterwards.
            dp.reRegisterAnnotatedMountedCbs(this, callbacks);
            ctxCl = callbacks.getClass().getClassLoader();
        } catch (DpException e) {
            log.error("Problem when registering ", e);
        } catch (Throwable e) {
            log.error("Problem registering ", e);
        }

        if (log.isInfoEnabled()) {
            log.info("reRegister --> OK");
        }
    }

    /**
     * Tells this Dp to use the global NcsMain Exception error handler.
     */
    public void setReportExceptionsToNcsMain() {
        dp.setExceptionReporter(this);
    }

    /**
     * Report an exception
     */
    public boolean reportException(Throwable t) {
        log.error("Exception reported", t);
        // Reports by class loader rather than by package name, so NcsMain receives the loader of
        // the most recently registered callbacks.
        NcsMain.reportPackageException(ctxCl, t);

        // The exception is not handled here
        return false;
    }

    /**
     * Nso asking to identify the stored mountid (also a app contract)
     */
    public String retrieveMountId(Object callbacks) throws DpCallbackException {

        // Reads package-meta-data.xml through the callbacks' class loader, so the package owning
        // the callbacks supplies the file; when it is absent the method returns null.
        InputStream is = callbacks.getClass().getClassLoader()
                .getResourceAsStream("package-meta-data.xml");

        if (is == null) {
            return null;
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(
                "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl",
                this.getClass().getClassLoader());

        /* Block access to external DTDs and schemas */
        dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        dbf.setNamespaceAware(true);

        try (is) {

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource src = new InputSource(is);
            Document doc = db.parse(src);
            NodeList nlist = doc.getElementsByTagName("ned-id");

            // Only the first ned-id element is used. With text "p:my-ned" and an xmlns:p attribute
            // naming a schema whose module is "m", the result is "m:my-ned".
            Node node = nlist.item(0);
            String[] parts = node.getTextContent().split(":");
            String prefix = parts[0].trim();
            String nedid = parts[1].trim();
            String attrName = "xmlns:" + prefix;
            Node nsNode = node.getAttributes().getNamedItem(attrName);
            String uri = nsNode.getNodeValue().trim();

            MaapiSchemas.CSSchema schema = Maapi.getSchemas().findCSSchema(uri);
            String module = schema.getModule();
            String mountId = module + ":" + nedid;

            return mountId;

        } catch (Exception e) {
            // Any failure in this block yields null: a missing element, text without a colon, a
            // missing xmlns attribute, an unknown schema or a parse error.
            return null;
        }
    }

}
