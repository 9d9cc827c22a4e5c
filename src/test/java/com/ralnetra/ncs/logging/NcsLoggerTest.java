/*
 * Drives NcsLogger's CDB diff iterators with real diffs. Each test subscribes to one path on the
 * host process, makes console changes, passes each change's diff to an iterator and then checks
 * Log4j levels or the schema cache. LogIter gathers changes that applyChanges then puts into Log4j
 * levels, so several diffs can add up before one apply; clearChanges empties it between steps.
 * NedIdIter is checked right after its diff with no apply step.
 */
package com.ralnetra.ncs.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnetra.cdb.Cdb;
import com.ralnetra.cdb.CdbDiffIterate;
import com.ralnetra.cdb.CdbSubscription;
import com.ralnetra.cdb.CdbSubscriptionSyncType;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.ncs.VmRun;
import com.ralnetra.ncs.ns.Ncs;

import java.net.Socket;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** NcsLogger's diff iterators on the diffs of the host stand-in's changes. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class NcsLoggerTest {

    /** A console change, its diff under the only point given to the iterator. */
    private static void change(VmRun run, CdbSubscription sub, CdbDiffIterate iter, String cmd)
            throws Exception {
        // read returns the subscription points this change hit; each one's diff goes to the same
        // iterator.
        run.console(cmd);
        for (int p : sub.read()) {
            sub.diffIterate(p, iter);
        }
        // Acknowledges the notification so the host can go on with the next change.
        sub.sync(CdbSubscriptionSyncType.DONE_PRIORITY);
    }

    private static CdbSubscription subscribe(VmRun run, String path) throws Exception {
        // Loads the schemas that Maapi.getSchemas returns in the NED id test.
        new Maapi(new Socket("127.0.0.1", run.port)).loadSchemas();
        CdbSubscription sub = new Cdb("test", new Socket("127.0.0.1", run.port))
                .newSubscription();
        // Priority 1 is this subscription's only point.
        sub.subscribe(1, new Ncs(), path);
        sub.subscribeDone();
        return sub;
    }

    @Test
    void logIterOnCreatedModifiedAndDeletedLoggers() throws Exception {
        NcsLogger.config("127.0.0.1", 0, false);
        String entry = "/ncs:java-vm/java-logging/logger{t.levels}";
        try (VmRun run = new VmRun()) {
            CdbSubscription sub = subscribe(run, "/ncs:java-vm/java-logging/logger");
            NcsLogger.LogIter iter = new NcsLogger.LogIter();
            change(run, sub, iter, "set " + entry + "/level level-debug");
            // Log4j is not checked until applyChanges has set t.levels to the level from the diff.
            iter.applyChanges();
            assertEquals(Level.DEBUG, LogManager.getLogger("t.levels").getLevel());
            // Empties the gathered changes so the next apply holds only the next diff.
            iter.clearChanges();
            change(run, sub, iter, "set " + entry + "/level level-error");
            iter.applyChanges();
            assertEquals(Level.ERROR, LogManager.getLogger("t.levels").getLevel());
            iter.clearChanges();
            change(run, sub, iter, "delete " + entry);
            iter.applyChanges();
            // Once the entry is deleted, the logger has the root logger's level.
            assertEquals(LogManager.getRootLogger().getLevel(),
                    LogManager.getLogger("t.levels").getLevel());
        }
    }

    @Test
    void loggerWithoutLevelLeavesTheOthersAlone() throws Exception {
        NcsLogger.config("127.0.0.1", 0, false);
        String loggers = "/ncs:java-vm/java-logging/logger";
        try (VmRun run = new VmRun()) {
            CdbSubscription sub = subscribe(run, loggers);
            NcsLogger.LogIter iter = new NcsLogger.LogIter();
            // Two diffs build up before one apply: an entry with no level, then one with a level;
            // the bare entry must not keep t.next from getting WARN.
            change(run, sub, iter, "create " + loggers + "{t.bare}");
            change(run, sub, iter, "set " + loggers + "{t.next}/level level-warn");
            iter.applyChanges();
            assertEquals(Level.WARN, LogManager.getLogger("t.next").getLevel());
            // the VM reads the levels at start
            run.startVm();
            // INIT_JVM shows that the VM starts with a logger entry that has no level.
            run.host.waitFor("INIT_JVM -> true");
        }
    }

    @Test
    void nedIdChangeDropsThatDevicesMountIdPaths() throws Exception {
        try (VmRun run = new VmRun()) {
            CdbSubscription sub = subscribe(run, "/ncs:devices/device/device-type");
            MaapiSchemas schemas = Maapi.getSchemas();
            String p = "/ncs:devices/device{%s}/device-type/cli/ned-id";
            // Looking up the ned-id leaf under mt1 and under mt2 fills the mount id cache, which
            // is expected to shrink by one below.
            schemas.findCSNode(null, null, String.format(p, "mt1"));
            schemas.findCSNode(null, null, String.format(p, "mt2"));
            int before = schemas.currentMountIdCacheSize();
            change(run, sub, new NcsLogger.NedIdIter(),
                    "set " + String.format(p, "mt1") + " ned:cli-1.0");
            // Only mt1's NED id changed, so only its entry leaves the cache.
            assertEquals(before - 1, schemas.currentMountIdCacheSize());
        }
    }
}
