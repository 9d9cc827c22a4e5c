/*
 * Keeps Log4j 2 logger levels and the default exception error-message verbosity in line with NCS
 * configuration, and drops cached device mount ids when a device's NED id changes. config() loads
 * a bundled log4j2.xml when only default console appenders are set up, may start a daemon thread
 * that runs run(), and then reads the current settings once through MAAPI in syncFromNcs. run()
 * holds a CDB subscription on four paths and, for each notification, hands the diff to LogIter,
 * VerbosityIter or NedIdIter. LogIter only collects level changes, which are applied after the
 * subscription is synced. The static configurator and subscriber thread are shared by all of these
 * paths.
 */
package com.ralnetra.ncs.logging;

import com.ralnetra.cdb.CdbDiffIterate;
import com.ralnetra.cdb.CdbSubscriptionSyncType;
import com.ralnetra.conf.Conf;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfEnumeration;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.DiffIterateOperFlag;
import com.ralnetra.conf.DiffIterateResultFlag;
import com.ralnetra.conf.ErrorMessageFormatter;
import com.ralnetra.conf.ErrorVerbosity;
import com.ralnetra.conf.SocketFactory;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiUserSessionFlag;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuList;
import com.ralnetra.ncs.NcsMain;
import com.ralnetra.ncs.ns.Ncs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;


public class NcsLogger implements Runnable {
    /**
     * Only the part after the last slash is used as a resource name; the directory part matches
     * this class's own package.
     */
    private final static String LOG4J2XML =
        "com/ralnetra/ncs/logging/" + "log4j2.xml";
    /**
     * Subscription path for the logger list; changes here are handled by LogIter in run().
     */
    private final static String NCS_LOGGING_PATH =
        "/ncs:java-vm/java-logging/logger";
    /**
     * Subscription path for the error verbosity leaf, handled by VerbosityIter.
     */
    private final static String NCS_ERR_VERBOSE_PATH =
        "/ncs:java-vm/exception-error-message/verbosity";
    /**
     * Both device paths lead to NedIdIter, so a change under either device-type container can
     * clear a mount id cache entry.
     */
    private final static String NCS_LIVE_STATUS_DEVICE_PATH =
        "/ncs:devices/device/live-status-protocol/device-type";
    private final static String NCS_DEVICE_TYPE_PATH =
        "/ncs:devices/device/device-type";

    /**
     * Logger for this class's own status messages. config() sets its level to ERROR, so its info
     * messages are dropped unless a later level change for NCSLOGGER, such as one read from the
     * NCS logger list, lowers it.
     */
    private static Logger LOGGER = LogManager.getLogger("NCSLOGGER");
    private static Logger CLASS_LOGGER = LogManager.getLogger(NcsLogger.class);

    /**
     * Single shared configurator created by the first config() call. syncFromNcs, LogIter and
     * run() read it directly, which relies on config() having created it before the subscriber
     * thread starts.
     */
    private static
    LogConfigurator configurator = null;

    /** Set to stop the subscription worker */
    private static boolean requestStop = false;

    /** Thread running the subscription worker */
    private static Thread logSubscriberThread;

    /**
     * The host and port only matter on the first call; later calls return the existing instance
     * and ignore their arguments.
     */
    private static LogConfigurator getConfigurator(String host, int port) {
        if (configurator == null) {
            configurator = new LogConfigurator(host, port);
        }

        return configurator;
    }

    /**
     * Returns null until config() has created the instance.
     */
    private static LogConfigurator getConfigurator() {
        return configurator;
    }

    public static void config(String host, int port) {
        config(host, port, true);
    }

    /**
     * Returns at once while a subscriber thread is recorded, so repeated calls neither reload the
     * configuration nor resync. After stop() clears the thread, a new call runs the full sequence
     * again. With readConfig false, only the local Log4j setup is done.
     */
    public static void config(String host, int port, boolean readConfig) {
        if (NcsLogger.logSubscriberThread != null) {
            return;
        }

        Configurator.setLevel("NCSLOGGER", Level.ERROR);

        LogConfigurator lc = NcsLogger.getConfigurator(host, port);

        // The bundled file is loaded only when the current setup has no appender other than
        // default console ones.
        if (lc.isConfigured() == false) {
            System.out.println("NcsLogger applying Default configuration!");
            lc.loadLog4JConfig();
        }

        if (readConfig == false) {
            return;
        }


        // The subscriber is only started once schemas are loaded; as a daemon thread it does not
        // keep the JVM alive.
        if (Maapi.getSchemas() != null && NcsLogger.logSubscriberThread == null) {
            NcsLogger.logSubscriberThread = new Thread(new NcsLogger());
            NcsLogger.logSubscriberThread.setName("NCSLOGGER");
            NcsLogger.logSubscriberThread.setDaemon(true);
            NcsLogger.logSubscriberThread.start();
            NcsLogger.CLASS_LOGGER.info("RUNNING");
        }

        // Runs on the calling thread after the subscriber has started, and reads the whole current
        // logger list rather than a diff.
        lc.syncFromNcs();

    }

    /**
     * Sets the flag before interrupting, so run() reports the resulting InterruptedException as a
     * stop rather than an unexpected interrupt. Clearing the thread lets a later config() start a
     * new one.
     */
    public static void stop() {
        NcsLogger.requestStop = true;
        NcsLogger.logSubscriberThread.interrupt();
        NcsLogger.logSubscriberThread = null;
    }

    /**
     * Does the Log4j side of the work on the shared LoggerContext. syncFromNcs connects using
     * NcsMain's host and port, not the stored ones.
     */
    static class LogConfigurator {
        private String host;
        private int port;

        LogConfigurator(String host, int port) {
            this.host = host;
            this.port = port;
        }

        /**
         * Load the bundled log4j2.xml as the logging configuration.
         */
        void loadLog4JConfig() {


            // A relative resource name resolves against this class's package. The substring after
            // the last "/" gives "log4j2.xml", which is looked up in com/ralnetra/ncs/logging.
            URL log4JConfig =
                this.getClass().getResource(NcsLogger.LOG4J2XML.substring(NcsLogger.LOG4J2XML.lastIndexOf("/")+1));

            // getContext(false) returns the context for the calling class loader; setting its
            // config location makes it reconfigure from the bundled file.
            LoggerContext ctx =
                (LoggerContext) LogManager.getContext(false);

            try {
                ctx.setConfigLocation(log4JConfig.toURI());
            } catch (URISyntaxException e) {
                NcsLogger.LOGGER.error("Incorrect URI syntax", e);
                e.printStackTrace();
            }
        }

        // Check if pre-configured
        private boolean isConfigured() {

            // Returns true as soon as any appender name lacks "DefaultConsole", checking the root
            // logger's config first and then the config of each existing logger. A setup with only
            // default console appenders, or none at all, counts as unconfigured. For example, a
            // root appender named "File" gives true.
            LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
            Configuration config = ctx.getConfiguration();
            LoggerConfig rootLoggerConfig =
                config.getLoggerConfig(LogManager.getRootLogger().getName());


            Map<String, Appender> appenders = rootLoggerConfig.getAppenders();

            if (!appenders.isEmpty()) {
                for (String appenderName : appenders.keySet()) {
                    if (!appenderName.contains("DefaultConsole")) {
                        return true;
                    }
                }
            }

            // Check all loggers

            Collection<org.apache.logging.log4j.core.Logger> loggers =
                ctx.getLoggers();

            for (final Iterator<org.apache.logging.log4j.core.Logger> iter =
                     loggers.iterator(); iter.hasNext();) {

                final org.apache.logging.log4j.core.Logger c =
                    iter.next();

                // getLoggerConfig returns the nearest configured ancestor for a name without its
                // own config, so inherited appenders also count.
                LoggerConfig logConfig = config.getLoggerConfig(c.getName());

                Map<String, Appender> logAppenders =
                    logConfig.getAppenders();

                if (!logAppenders.isEmpty()) {
                    for (String logAppenderName : logAppenders.keySet()) {
                        if (!logAppenderName.contains("DefaultConsole")) {
                            return true;
                        }
                    }
                }

            }

            return false;
        }

        /**
         * Used by syncFromNcs when no non-default appender exists even after config(). It replaces
         * the setup with one console appender named A1 that writes to standard output, with the
         * root logger at ERROR.
         */
        private void basicConfigure() {

            // Configure console logging at error level if no configuration supplied
            LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
            Configuration config = ctx.getConfiguration();
            LoggerConfig loggerConfig =
                config.getLoggerConfig(LogManager.getRootLogger().getName());

            // Appenders are removed from the old root config before the new configuration replaces
            // it.
            Map<String, Appender> appenders = loggerConfig.getAppenders();

            for (String appenderName : appenders.keySet()) {
                loggerConfig.removeAppender(appenderName);
            }

            ConfigurationBuilder<BuiltConfiguration> builder =
                ConfigurationBuilderFactory.newConfigurationBuilder();
            AppenderComponentBuilder appenderBuilder =
                builder.newAppender("A1", "Console")
                    .addAttribute("target",
                                  ConsoleAppender.Target.SYSTEM_OUT);
            // The pattern pads the level to five characters, so an error prints as "ERROR: text"
            // and an info message as "INFO : text".
            appenderBuilder.add(
                builder.newLayout("PatternLayout")
                    .addAttribute("pattern", "%-5p: %m%n"));
            builder.add(appenderBuilder);
            builder.add(
                builder.newRootLogger()
                    .add(builder.newAppenderRef("A1")));
            config = builder.build();
            // initialize returns the context the new configuration is applied to; the later steps
            // use that context and the built configuration instead of the earlier ones.
            ctx = Configurator.initialize(config);

            // The appender is started and attached to the root config explicitly before
            // updateLoggers pushes the configuration to all loggers.
            Appender consoleAppender = config.getAppender("A1");
            consoleAppender.start();

            LoggerConfig printLogConfig =
                config.getLoggerConfig(
                    LogManager.getRootLogger().getName());
            printLogConfig.addAppender(consoleAppender, null, null);
            printLogConfig.setLevel(Level.ERROR);

			ctx.updateLoggers(config);

        }

        /**
         * Enumeration ordinals 1 to 8 map in this order. For example, ordinal 3 gives ERROR. Any
         * other ordinal, or no level, gives null.
         */
        Level getLog4jLevel(ConfEnumeration level) {
            // Callers pass a null result straight on to Configurator.setLevel.
            Level log4jLevel = null;

            switch (level != null ? level.getOrdinalValue() : 0) {
            case 1:
                log4jLevel = Level.ALL;
                break;
            case 2:
                log4jLevel = Level.DEBUG;
                break;
            case 3:
                log4jLevel = Level.ERROR;
                break;
            case 4:
                log4jLevel = Level.FATAL;
                break;
            case 5:
                log4jLevel = Level.INFO;
                break;
            case 6:
                log4jLevel = Level.OFF;
                break;
            case 7:
                log4jLevel = Level.TRACE;
                break;
            case 8:
                log4jLevel = Level.WARN;
                break;
            default:
            }
            return log4jLevel;
        }

        /**
         * Print complete log settings
         *
         */
        void printLoggerStatus() {

            // Logs each existing logger's effective level at info on NCSLOGGER. A logger with no
            // level of its own is shown with the level of the nearest ancestor that has one, found
            // by walking getParent().
            LoggerContext logContext =
                (LoggerContext) LogManager.getContext(false);

            Collection<org.apache.logging.log4j.core.Logger> allLoggers =
                logContext.getLoggers();

            for (final Iterator<org.apache.logging.log4j.core.Logger> iter = allLoggers.iterator();
                 iter.hasNext();) {

                final org.apache.logging.log4j.core.Logger c =
                    iter.next();

                org.apache.logging.log4j.core.Logger parentLogger = null;

                if (c.getLevel() != null) {
                    if (NcsLogger.LOGGER.isInfoEnabled()) {
                        NcsLogger.LOGGER
                            .info("NcsLogger logger: " + c.getName() + " --> " +
                                  c.getLevel());
                    }
                } else {
                    parentLogger = c.getParent();

                    // The walk stops at the first ancestor with a non-null level, so the chain
                    // must reach such an ancestor.
                    while (parentLogger.getLevel() == null) {
                        parentLogger = parentLogger.getParent();
                    }
                    if (NcsLogger.LOGGER.isInfoEnabled()) {
                        NcsLogger.LOGGER
                            .info("NcsLogger logger: " + c.getName() + " --> " +
                                  parentLogger.getLevel());
                    }
                }
            }
        }

        /** Sync from ncs */
        private void syncFromNcs() {
            // Declared outside the try so the finally block can close whatever was opened; th
            // stays 0 if no transaction was started.
            com.ralnetra.maapi.Maapi m = null;
            Socket sock = null;
            int th = 0;

            if (NcsLogger.LOGGER.isInfoEnabled()) {
                NcsLogger.LOGGER.info("NcsLogger syncing loggers from Ncs");
            }

            try {
                    String ncsHost = NcsMain.getInstance().getNcsHost();
                    int ncsPort = NcsMain.getInstance().getNcsPort();
                    // Connects to the host and port held by NcsMain and opens a MAAPI session as
                    // user system over TCP, with no groups.
                    sock = SocketFactory.getSocket(this, ncsHost, ncsPort);
                    m = new com.ralnetra.maapi.Maapi(sock);
                    m.startUserSession("system",
                                       InetAddress.getByName(ncsHost), "system",
                                       new String[] {}, MaapiUserSessionFlag.PROTO_TCP);
                    NavuContext ctx = new NavuContext(m);

                    // A read-only transaction on the running datastore; the NAVU reads below use
                    // it, and the finally block finishes it.
                    th = ctx.startRunningTrans(Conf.MODE_READ);

                    NavuContainer base = new NavuContainer(ctx);
                    NavuContainer root =
                        base.container(Ncs.hash);


                    // This check happens only after the connection and transaction succeed, so a
                    // failed connection leaves the existing Log4j setup untouched.
                    if (configurator.isConfigured() == false) {
                        configurator.basicConfigure();
                    }

                    NavuLeaf verbosity =
                        root.container("java-vm")
                        .container("exception-error-message")
                        .leaf("verbosity");
                    // An unset verbosity leaves the current default in place; otherwise its
                    // enumeration ordinal is mapped directly to ErrorVerbosity.
                    if (verbosity.value() != null) {
                        ConfEnumeration verboseEnum =
                            (ConfEnumeration) verbosity.value();
                        ErrorVerbosity verbLevel =
                            ErrorVerbosity.valueOf(
                                verboseEnum.getOrdinalValue());
                        ErrorMessageFormatter.setDefaultErrorVerbosity(
                            verbLevel);
                    }

                    NavuList list = root.container("java-vm").container("java-logging").list("logger");

                    // For each entry, loggers whose names contain the entry's name have their own
                    // level reset first, and then the entry's logger gets its mapped level, or
                    // null if the level is missing or unmapped. Entries are handled in list order,
                    // so a later, broader name can reset a level set by an earlier one. For
                    // example, with entries "com.x.y" then "com.x", the second entry resets the
                    // level the first one set.
                    for (NavuContainer loggerEntry : list.elements()) {
                        ConfBuf logNameBuf =
                            (ConfBuf) loggerEntry.leaf("logger-name").value();
                        String loggerName =
                            logNameBuf != null ? logNameBuf.toString() : null;
                        ConfEnumeration level =
                            (ConfEnumeration) loggerEntry.leaf("level").value();
                        Level log4jLevel = configurator.getLog4jLevel(level);

                        LoggerContext logContext =
                            (LoggerContext) LogManager.getContext(false);

                        Collection<org.apache.logging.log4j.core.Logger> allLoggers =
                            logContext.getLoggers();

                        for (final Iterator<org.apache.logging.log4j.core.Logger> iter =
                                 allLoggers.iterator(); iter.hasNext();) {

                            final org.apache.logging.log4j.core.Logger currentLogger =
                                iter.next();

                            if (currentLogger.getName().indexOf(loggerName) != -1) {

                                Configurator.setLevel(currentLogger.getName(), (Level) null);
                            }
                        }
                        Configurator.setLevel(loggerName, log4jLevel);
                    }

            } catch (ConfException ce) {
                NcsLogger.LOGGER.error("Could not synchronize with ncs", ce);
                ce.printStackTrace();
            } catch (IOException ioe) {
                NcsLogger.LOGGER.error("Could not synchronize with ncs", ioe);
                ioe.printStackTrace();
            } finally {


                // Each cleanup step has its own try, so a failure, including one thrown because
                // the connection was never made, does not skip the remaining steps.
                try {
                    m.finishTrans(th);
                } catch (Throwable e) {
                }

                try {
                    m.endUserSession();
                } catch (Throwable e) {
                }

                try {
                    sock.close();
                } catch (Throwable e) {
                }

                // Status is printed whether or not the sync succeeded.
                this.printLoggerStatus();


            }
        }
    }

    /**
     * Iterator handling changes to the exception error message verbosity
     */
    static class VerbosityIter implements CdbDiffIterate {

        public DiffIterateResultFlag iterate(com.ralnetra.conf.ConfObject[] kp,
                                             com.ralnetra.conf.DiffIterateOperFlag op,
                                             com.ralnetra.conf.ConfObject oldValue,
                                             com.ralnetra.conf.ConfObject newValue,
                                             java.lang.Object initstate)  {

            // Only the new value is read; a diff with no new value, such as a deletion, leaves the
            // current default verbosity as it is.
            ConfEnumeration enumVal = (ConfEnumeration) newValue;
            if (enumVal != null) {
                ErrorMessageFormatter.setDefaultErrorVerbosity(
                    ErrorVerbosity.valueOf(enumVal.getOrdinalValue()));
            }

            return DiffIterateResultFlag.ITER_CONTINUE;
        }
    }

    /**
     * Iterator handling changes to /ncs:java-vm/java-logging/logger
     */
    static class LogIter implements CdbDiffIterate {

        /**
         * Per-notification state for the logger list diff: pkg carries a logger name between
         * events, valueindex tracks the position inside a created entry's name/level pair, and
         * lastop records the operation that decides how later value-set events are read.
         */
        private int     times = 0;
        private String  pkg   = "";
        private Level level = null;

        private static final int PKG_NAME = 0;
        private static final int PKG_LEVEL = 1;
        private int valueindex = 0;
        /**
         * Maps a logger name to its new level, with null meaning the entry was deleted or had no
         * mapped level. Insertion order is kept, and a repeated name overwrites its level while
         * keeping its first position. The map is filled during diff iteration and applied only by
         * applyChanges().
         */
        private Map<String, Level> changes =
            new java.util.LinkedHashMap<String, Level>();
        private DiffIterateOperFlag lastop;

        /**
         * run() clears this before each logger diff, so a batch never reapplies changes from an
         * earlier one.
         */
        public void clearChanges() {
            changes.clear();
        }

        /**
         * Called after the subscription is synced. It applies each collected entry in order,
         * resetting loggers with contained names before setting the entry's level, and logs each
         * step on NCSLOGGER at info.
         */
        public void applyChanges() {
            if (NcsLogger.LOGGER.isInfoEnabled()) {
                NcsLogger.LOGGER.info("Applying changes =>");
            }
            Set<Map.Entry<String, Level>> entrySet = changes.entrySet();
            for (Map.Entry<String, Level> entry : entrySet) {
                String loggername = entry.getKey();

                LoggerContext logContext =
                    (LoggerContext) LogManager.getContext(false);

                Collection<org.apache.logging.log4j.core.Logger> allLoggers =
                    logContext.getLoggers();

                for (final Iterator<org.apache.logging.log4j.core.Logger> iter =
                    allLoggers.iterator(); iter.hasNext();) {

                    final org.apache.logging.log4j.core.Logger currentLogger =
                        iter.next();

                    // This is a substring match, not a prefix match. For an entry "com.ralnetra",
                    // "com.ralnetra.ncs" and any other name containing "com.ralnetra" have their own
                    // level reset. The named logger then gets the new level in the setLevel call
                    // that follows this loop.
                    if (currentLogger.getName().indexOf(loggername) != -1) {

                        if (NcsLogger.LOGGER.isInfoEnabled()) {
                            NcsLogger.LOGGER.info(
                                " set " + currentLogger.getName() + " =>  " +
                                currentLogger.getLevel());
                        }
                        Configurator.setLevel(currentLogger.getName(), (Level) null);
                    }
                }

                if (NcsLogger.LOGGER.isInfoEnabled()) {
                    NcsLogger.LOGGER.info(
                        " set \"" + entry.getKey() + "\" => " +
                        entry.getValue());
                }
                Configurator.setLevel(entry.getKey(), entry.getValue());
            }
            if (NcsLogger.LOGGER.isInfoEnabled()) {
                NcsLogger.LOGGER.info("Applying changes => OK");
            }
        }

        /**
         * Returns ITER_RECURSE for each event, so the leaves of created and modified entries are
         * visited after the entry event itself. Any exception is logged and iteration moves on
         * with ITER_CONTINUE.
         */
        public DiffIterateResultFlag iterate(com.ralnetra.conf.ConfObject[] kp,
                                         com.ralnetra.conf.DiffIterateOperFlag op,
                                         com.ralnetra.conf.ConfObject oldValue,
                                         com.ralnetra.conf.ConfObject newValue,
                                         java.lang.Object initstate) {
            try {
                switch (op) {
                case MOP_CREATED:
                    lastop = DiffIterateOperFlag.MOP_CREATED;
                    valueindex = PKG_NAME;
                    break;
                case MOP_MODIFIED:
                    lastop = DiffIterateOperFlag.MOP_MODIFIED;
                    break;
                case MOP_DELETED:
                    // For a deleted list entry, kp[0] is the entry key; its first element is the
                    // logger name, which is recorded with a null level.
                    ConfKey deletedKey = (ConfKey) kp[0];
                    ConfValue deletedValue = ((ConfValue) deletedKey.elements()[0]);
                    pkg = deletedValue.toString();
                    changes.put(pkg, null);
                    lastop = DiffIterateOperFlag.MOP_DELETED;
                    break;
                // Value-set events after a deletion, or before any create or modify, fall through
                // both branches and are ignored.
                case MOP_VALUE_SET:
                    if (lastop == DiffIterateOperFlag.MOP_CREATED){
                        // After MOP_CREATED, value-set events are read as alternating pairs. The
                        // first value is taken as the logger name and the second as its level.
                        // valueindex is set back to PKG_NAME after the level and at each created
                        // entry, so the next created entry starts a new pair even when the last
                        // one had no level. This relies on the name leaf being reported before
                        // the level leaf.
                        if (valueindex == PKG_NAME) {
                            valueindex++;
                            pkg = ((ConfBuf) newValue).toString();
                            break;
                        }
                        if (valueindex == PKG_LEVEL) {
                            if (NcsLogger.LOGGER.isDebugEnabled()){
                                NcsLogger.LOGGER.debug("level:" +newValue);
                            }
                            ConfEnumeration level = (ConfEnumeration) newValue;

                            Level log4jLevel =
                                NcsLogger.getConfigurator().getLog4jLevel(level);
                            changes.put(pkg, log4jLevel);
                            valueindex = PKG_NAME;
                        }
                    }else {
                        // A value set after MOP_MODIFIED is always read as a level change. kp[0]
                        // is then the changed leaf, so the entry key is one step up at kp[1].
                        if (lastop == DiffIterateOperFlag.MOP_MODIFIED){
                            ConfEnumeration level = (ConfEnumeration) newValue;

                            Level log4jLevel =
                                NcsLogger.getConfigurator().getLog4jLevel(level);
                            // key of the modified logger entry
                            ConfKey key = (ConfKey) kp[1];
                            ConfValue val = ((ConfValue) key.elements()[0]);
                            changes.put(val.toString(), log4jLevel);
                        }
                    }
                    break;
                default:
                }
                return DiffIterateResultFlag.ITER_RECURSE;
            } catch (Throwable e) {
                NcsLogger.LOGGER.error("", e);
                return DiffIterateResultFlag.ITER_CONTINUE;
            }
        }
    }

    /**
     * Follows the diff into the device protocol and device-type containers. When a ned-id changes,
     * it drops the cached mount id for that device from the schema cache.
     */
    static class NedIdIter implements CdbDiffIterate {
        public DiffIterateResultFlag iterate(com.ralnetra.conf.ConfObject[] kp,
                                             com.ralnetra.conf.DiffIterateOperFlag op,
                                             com.ralnetra.conf.ConfObject oldValue,
                                             com.ralnetra.conf.ConfObject newValue,
                                             java.lang.Object initstate) {
            try {
                // Only tag elements are switched on; a key at kp[0] falls through to
                // ITER_CONTINUE.
                if (kp[0] instanceof ConfTag) {
                    int      htag = ((ConfTag)kp[0]).getTagHash();

                    switch (htag) {
                    case Ncs._generic:
                    case Ncs._snmp:
                    case Ncs._live_status_protocol:
                    case Ncs._netconf:
                    case Ncs._device_type:
                    case Ncs._cli:
                        // follow
                        return DiffIterateResultFlag.ITER_RECURSE;
                    case Ncs._ned_id:
                        // drop the cached mount id of the changed device,
                        // path built from the last three keypath elements
                        com.ralnetra.conf.ConfObject[] kp2 =
                        new com.ralnetra.conf.ConfObject[3];
                        kp2[0] = kp[kp.length-3];   // device key
                        kp2[1] = kp[kp.length-2];   // device
                        kp2[2] = kp[kp.length-1];   // devices
                        // The keypath runs from the changed leaf outward, so the new path names
                        // just the device entry: its key, device and devices, kept in the same
                        // order.
                        ConfPath devPath = new ConfPath(kp2);
                        Maapi.getSchemas().removeMountIdCachePath(devPath);

                    }
                }
                return DiffIterateResultFlag.ITER_CONTINUE;
            } catch (Throwable e) {
                // If anything fails, the whole mount id cache is cleared instead of one device's
                // entry.
                Maapi.getSchemas().clearMountIdCache();
                NcsLogger.LOGGER.error("", e);
                return DiffIterateResultFlag.ITER_CONTINUE;
            }
        }
    }

    /**
     * Subscribe to changes on the java logging, error verbosity and
     * device type configuration
     */
    public void run() {
        // Cleared at the start, so a stop requested for an earlier thread does not end this one at
        // once.
        NcsLogger.requestStop = false;


        String ncsHost = NcsMain.getInstance().getNcsHost();
        int ncsPort = NcsMain.getInstance().getNcsPort();
        int lp = -1;
        int vp = -1;
        int ldt = -1;
        int dt = -1;


        com.ralnetra.cdb.Cdb cdbx = null;
        com.ralnetra.cdb.CdbSubscription cdbsub = null;
        Socket cdbsock = null;

        /* Bring up the subscriber */
        try {



                cdbsock =
                    SocketFactory.getSocket(this, ncsHost, ncsPort);

                cdbx = new com.ralnetra.cdb.Cdb("NCSLOGGER-subscr", cdbsock);

                cdbsub = cdbx.newSubscription();

                // Each subscription at priority 1 returns a point id, and notifications are
                // matched against these ids in the loop below. subscribeDone ends the setup before
                // reading begins.
                lp = cdbsub.subscribe(1, new Ncs(), NCS_LOGGING_PATH);
                vp = cdbsub.subscribe(1, new Ncs(), NCS_ERR_VERBOSE_PATH);
                ldt = cdbsub.subscribe(1, new Ncs(), NCS_LIVE_STATUS_DEVICE_PATH);
                dt = cdbsub.subscribe(1, new Ncs(), NCS_DEVICE_TYPE_PATH);

                cdbsub.subscribeDone();
        } catch (Throwable e) {
            // If setup fails, the thread ends without reading. The socket close is still attempted
            // even when the socket was never opened, and any failure there is ignored.
            LOGGER.error("Could not start NCSLOGGER subscriber", e);
            try {
                cdbsock.close();
            } catch (Throwable e1) {
                /* ignore */
            }
            return;
        }


        LogIter logiter = new LogIter();
        VerbosityIter verbiter = new VerbosityIter();
        NedIdIter nediter = new NedIdIter();

        Throwable error = null;
        while (!NcsLogger.requestStop) {
            try {

                // read() blocks until a committed change touches a subscribed path, then returns
                // the ids of the points involved.
                int[] points = cdbsub.read();

                try {

                    for (int p : points) {
                        if (p == lp) {

                            // Changes are cleared before each logger diff, so only this
                            // notification's changes are applied.
                            logiter.clearChanges();
                            cdbsub.diffIterate(p, logiter);
                        } else if (p == vp) {
                            cdbsub.diffIterate(p, verbiter);
                        } else if (p == ldt || p == dt) {
                            cdbsub.diffIterate(p, nediter);
                        }
                    }

                } finally {
                    // sync sits in a finally block, so the subscription is acknowledged even when
                    // a diff iteration throws.
                    cdbsub.sync(CdbSubscriptionSyncType.DONE_PRIORITY);
                }

                // Level changes are applied only after the sync, so applying them does not delay
                // the acknowledgement. They are applied only when the logger point was among those
                // read.
                for (int p : points) {
                    if (p == lp) {
                        logiter.applyChanges();
                        configurator.printLoggerStatus();
                    }
                }


            } catch (Throwable e) {
                // Any failure ends the loop; the error is classified below only to choose the log
                // message.
                error = e;
                break;
            }
        }

        if (error != null) {
            if (error instanceof InterruptedException) {
                // Interrupted, e.g. by stop()
                if (NcsLogger.requestStop) {
                    LOGGER.warn("NCSLOGGER subscription was stopped");
                } else {
                    LOGGER.warn("NCSLOGGER subscription was interrupted");
                }
            } else if (error instanceof SocketException) {
                LOGGER
                    .warn("NCSLOGGER subscription socket was closed");
            } else {
                LOGGER.error("NCSLOGGER config subscription failed", error);
            }
        }

        // Reset so the flag does not stay set after this thread ends.
        NcsLogger.requestStop = false;

        try {
            // The CDB connection's socket is closed last, and any error there is ignored.
            cdbx.getSocket().close();
        } catch (Throwable e) {
            /* ignore */
        }
    }
}
