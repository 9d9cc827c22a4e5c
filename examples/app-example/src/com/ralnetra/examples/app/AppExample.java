/*
 * Two threads share one volatile flag. init must finish first: it opens the MAAPI user session and
 * registers the CDB subscription before run blocks on it. finish sets the flag, then closes the
 * CDB connection, which makes the blocked read fail. run treats that failure as a normal end only
 * because the flag is already set. Other failures end run with an exception.
 */
package com.ralnetra.examples.app;

import com.ralnetra.cdb.Cdb;
import com.ralnetra.cdb.CdbSubscription;
import com.ralnetra.cdb.CdbSubscriptionSyncType;
import com.ralnetra.conf.Conf;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiUserSessionFlag;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.ncs.ApplicationComponent;
import com.ralnetra.ncs.annotations.Resource;
import com.ralnetra.ncs.annotations.ResourceType;
import com.ralnetra.ncs.annotations.Scope;
import com.ralnetra.ncs.ns.Ncs;

import java.net.InetAddress;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Example application component: logs /app-example/message each time it changes, read through
 * its MAAPI resource when its CDB resource's subscription fires; a change while
 * /app-example/fail is true makes run() throw, so that the package is restarted.
 */
public class AppExample implements ApplicationComponent {
    private static final Logger log = LogManager.getLogger(AppExample.class);

    @Resource(type = ResourceType.MAAPI, scope = Scope.CONTEXT)
    public Maapi maapi;

    @Resource(type = ResourceType.CDB, scope = Scope.INSTANCE)
    public Cdb cdb;

    private CdbSubscription sub;
    /**
     * Volatile because finish sets it on a different thread from the one looping in run.
     */
    private volatile boolean stopping;

    public void init() throws Exception {
        maapi.startUserSession("admin", InetAddress.getLoopbackAddress(), "system",
                new String[]{}, MaapiUserSessionFlag.PROTO_TCP);
        sub = cdb.newSubscription();
        sub.subscribe(1, new Ncs(), "/app-example");
        // Must follow every subscribe call; read in run would otherwise have no active
        // subscription to wait on.
        sub.subscribeDone();
        log.info("app-example init: subscribed to /app-example");
    }

    public void run() {
        try {
            log.info("app-example run: message " + read("message"));
            while (!stopping) {
                // Blocks until a change under /app-example is committed.
                sub.read();
                log.info("app-example run: message " + read("message"));
                // String.valueOf turns an unset leaf into "null", so a missing fail leaf does not
                // fail.
                if ("true".equals(String.valueOf(read("fail")))) {
                    throw new IllegalStateException("app-example told to fail");
                }
                // Acknowledges the change; skipped when the fail check throws above.
                sub.sync(CdbSubscriptionSyncType.DONE_PRIORITY);
            }
        } catch (IllegalStateException e) {
            // Rethrown as is, so the generic handler below does not wrap it.
            throw e;
        } catch (Exception e) {
            // When finish has set stopping, the exception from the closed CDB connection means a
            // requested stop and is dropped.
            if (!stopping) {
                throw new RuntimeException(e);
            }
        }
        log.info("app-example run: stopped");
    }

    /**
     * Each call opens its own read transaction on running and clears it in finally, so a failed
     * lookup leaves none open.
     */
    private ConfValue read(String leaf) throws Exception {
        NavuContext ctx = new NavuContext(maapi);
        ctx.startRunningTrans(Conf.MODE_READ);
        try {
            return new NavuContainer(ctx).container(new Ncs().hash())
                    .container("app-example").leaf(leaf).value();
        } finally {
            ctx.finishClearTrans();
        }
    }

    public void finish() throws Exception {
        // Set before the close so that run sees the flag when its read fails.
        stopping = true;
        cdb.close();
        log.info("app-example finish");
    }
}
