/*
 * Stand-in for the host's client library: a data provider, which registers a package's annotated
 * callbacks with the host on its control socket (client type 3) and runs them when the host asks.
 * The ops on that socket are described at the top of the host stand-in's DpHost.
 */
package com.ralnetra.dp;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfInternal;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfResponse;
import com.ralnetra.conf.SocketFactory;
import com.ralnetra.dp.annotations.ServiceCallback;
import com.ralnetra.dp.services.ServiceContext;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.navu.KeyPath2NavuNode;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEInt;
import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

public class Dp {
    static final int CLIENT_TYPE = 3;
    /** Threads in the worker pool. */
    private static final int POOL_THREADS = 10;
    /** The parameters of a create callback: (ServiceContext, NavuNode service, NavuNode root). */
    private static final Class<?>[] CREATE_PARAMS = {
            ServiceContext.class, NavuNode.class, NavuNode.class};

    private final String name;
    private final Socket ctrlSocket;
    /** True runs callbacks on the worker pool, false on the thread that reads. */
    private final boolean multiThreaded;
    private volatile DpExceptionReporter exceptionReporter;
    /** The create callbacks by service point. */
    private final Map<String, Callback> creates = new ConcurrentHashMap<>();
    private volatile boolean registrationDone;

    /** Runs the callbacks; a subclass may change its thread factory and policies. */
    protected DpWorkerThreadPool workerThreadPool;

    /** A registered callback: the method and the object it is called on. */
    private static final class Callback {
        final String servicePoint;
        final Object target;
        final Method method;

        Callback(String servicePoint, Object target, Method method) {
            this.servicePoint = servicePoint;
            this.target = target;
            this.method = method;
        }
    }

    /** With at most queueSize calls waiting for a worker thread. */
    public Dp(String name, Socket ctrlSocket, boolean multiThreaded, int queueSize)
            throws IOException, ConfException {
        this.name = name;
        this.ctrlSocket = ctrlSocket;
        this.multiThreaded = multiThreaded;
        this.workerThreadPool = new DpWorkerThreadPool(POOL_THREADS, queueSize);
        ConfInternal.doConnect(ctrlSocket, CLIENT_TYPE);
    }

    /** The name this daemon was created with. */
    public String getDaemonId() {
        return name;
    }

    /** Told of the exceptions that callbacks throw, other than a DpCallbackException. */
    public void setExceptionReporter(DpExceptionReporter reporter) {
        this.exceptionReporter = reporter;
    }

    /**
     * Registers with the host the annotated callbacks of an object, under the mount id that
     * mountId gives for it (none when null). Only before registerDone.
     */
    public void registerAnnotatedMountedCbs(DpMountIdInterface mountId, Object callbacks)
            throws DpException, IOException {
        String id = mountId == null ? null : mountId.retrieveMountId(callbacks);
        for (Callback c : annotated(callbacks)) {
            register(c, id);
        }
    }

    /**
     * Registers an object's annotated callbacks again: a service point registered already gets
     * the new object's method; a new one is registered with the host, which only works before
     * registerDone.
     */
    public void reRegisterAnnotatedMountedCbs(DpMountIdInterface mountId, Object callbacks)
            throws DpException, IOException {
        String id = mountId == null ? null : mountId.retrieveMountId(callbacks);
        for (Callback c : annotated(callbacks)) {
            if (creates.containsKey(c.servicePoint)) {
                creates.put(c.servicePoint, c);
            } else {
                register(c, id);
            }
        }
    }

    private void register(Callback c, String mountId) throws DpException, IOException {
        if (registrationDone) {
            throw new DpException("Dp " + name + ": cannot register service point "
                    + c.servicePoint + " after registerDone", null);
        }
        try {
            ConfInternal.request(ctrlSocket, "register_service", new ConfEBinary(name),
                    new ConfEBinary(c.servicePoint), mountId == null ? new ConfEAtom("undefined")
                            : new ConfEBinary(mountId));
        } catch (ConfException e) {
            throw new DpException(e.getMessage(), e);
        }
        creates.put(c.servicePoint, c);
    }

    /** The methods of the object annotated with ServiceCallback, checked for their shape. */
    private static List<Callback> annotated(Object callbacks) throws DpException {
        List<Callback> res = new ArrayList<>();
        for (Method m : callbacks.getClass().getMethods()) {
            ServiceCallback sc = m.getAnnotation(ServiceCallback.class);
            if (sc == null) {
                continue;
            }
            if (m.getReturnType() != void.class
                    || !Arrays.equals(m.getParameterTypes(), CREATE_PARAMS)) {
                throw new DpException("annotation " + sc.callType() + " in class "
                        + callbacks.getClass().getSimpleName() + " not applicable for "
                        + m.toGenericString(), null);
            }
            res.add(new Callback(sc.servicePoint(), callbacks, m));
        }
        if (res.isEmpty()) {
            throw new DpException("no annotated callbacks in class "
                    + callbacks.getClass().getName(), null);
        }
        return res;
    }

    /** Tells the host that the registrations are done: from now on it sends its calls. */
    public void registerDone() throws DpException, IOException {
        try {
            ConfInternal.request(ctrlSocket, "register_done", new ConfEBinary(name));
        } catch (ConfException e) {
            throw new DpException(e.getMessage(), e);
        }
        registrationDone = true;
    }

    /**
     * Reads one call from the host, blocking until one arrives, and runs it on the worker pool
     * (or here, when not multi-threaded); its answer goes back on the control socket. Throws when
     * the socket closes (a SocketException after doFinalize).
     */
    public void read() throws DpException, IOException {
        ConfResponse req = ConfInternal.termRead(ctrlSocket);
        if (req.error) {
            answer(error("unreadable request: " + req.errorString));
            return;
        }
        ConfETuple t = (ConfETuple) req.term;
        String op = ((ConfEAtom) t.elementAt(0)).atomValue();
        if (!op.equals("service_create")) {
            answer(error("unknown request " + op));
            return;
        }
        String point = ((ConfEBinary) t.elementAt(1)).stringValue();
        Callback c = creates.get(point);
        if (c == null) {
            answer(error("no create callback for service point " + point));
            return;
        }
        int th = ((ConfELong) t.elementAt(2)).intValue();
        String path = ((ConfEBinary) t.elementAt(3)).stringValue();
        Runnable call = () -> answer(create(c, th, path));
        if (!multiThreaded) {
            call.run();
            return;
        }
        try {
            workerThreadPool.execute(call);
        } catch (RejectedExecutionException e) {
            answer(error("Dp " + name + ": no worker free for the call"));
        }
    }

    /**
     * Runs a create callback in the host's transaction th: over a Maapi socket of its own,
     * attached to th, with the service's node and the root of the data in that transaction.
     */
    private ConfEObject create(Callback c, int th, String path) {
        Thread cur = Thread.currentThread();
        ClassLoader loader = cur.getContextClassLoader();
        cur.setContextClassLoader(c.target.getClass().getClassLoader());
        try (Socket s = SocketFactory.getSocket(this, ctrlSocket.getInetAddress(),
                ctrlSocket.getPort())) {
            s.setTcpNoDelay(true);
            Maapi maapi = new Maapi(s);
            ConfInternal.request(s, "attach", new ConfEInt(th));
            NavuContext ctx = new NavuContext(maapi, th);
            NavuNode service = KeyPath2NavuNode.getNode(new ConfPath(path).getKP(), ctx);
            if (service == null) {
                return error("no service " + path);
            }
            ServiceContext sctx = () -> service;
            c.method.invoke(c.target, sctx, service, new NavuContainer(ctx));
            return new ConfETuple(new ConfEObject[]{new ConfEAtom("ok"), new ConfEAtom("ok")});
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (!(cause instanceof DpCallbackException)) {
                report(cause);
            }
            return error(text(cause));
        } catch (Exception e) {
            return error(text(e));
        } finally {
            cur.setContextClassLoader(loader);
        }
    }

    /** Tells the exception reporter; prints the exception when there is none or it declines. */
    private void report(Throwable t) {
        DpExceptionReporter r = exceptionReporter;
        if (r == null || !r.reportException(t)) {
            t.printStackTrace();
        }
    }

    private void answer(ConfEObject reply) {
        try {
            ConfInternal.termWrite(ctrlSocket, reply);
        } catch (IOException e) {
            // the socket is closed (doFinalize, or the host is gone): read() ends on it
        }
    }

    private static String text(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }

    private static ConfETuple error(String text) {
        return new ConfETuple(new ConfEObject[]{new ConfEAtom("error"), new ConfEBinary(text)});
    }

    /** Stops the worker pool (a running call still ends) and closes the control socket. */
    public void doFinalize() throws DpException, IOException {
        workerThreadPool.shutdown();
        ctrlSocket.close();
    }
}
