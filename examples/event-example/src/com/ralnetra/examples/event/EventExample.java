package com.ralnetra.examples.event;

import com.ralnetra.conf.ConfObject;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.ncs.ApplicationComponent;
import com.ralnetra.ncs.NavuEventHandler;
import com.ralnetra.ncs.NcsException;
import com.ralnetra.ncs.NcsMain;
import com.ralnetra.ncs.annotations.EventCallback;
import com.ralnetra.ncs.proto.EventCBType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Example application component: a NavuEventHandler calls its annotated callback for each
 * notification that device edge1 sends on subscription link-events, and the callback logs the
 * device, the subscription and the notification's data (its details at debug level).
 */
public class EventExample implements ApplicationComponent {
    private static final Logger log = LogManager.getLogger(EventExample.class);

    private NavuEventHandler handler;

    public void init() throws Exception {
        NcsMain ncs = NcsMain.getInstance();
        // The handler connects to the VM's host and port under the name "event-example".
        handler = new NavuEventHandler(ncs.getNcsHost(), ncs.getNcsPort(), "event-example");
        // Callbacks are registered in init, before run starts the handler.
        handler.registerAnnotatedCallbacks(this);
        log.info("event-example init: callback for edge1:link-events");
    }

    /** Starts the handler's own thread, which reads the notifications until finish(). */
    public void run() {
        handler.start();
        log.info("event-example run: handler started");
    }

    @EventCallback(deviceName = "edge1", subscriptionName = "link-events",
            callType = EventCBType.NOTIF_RECEIVED)
    public void notifReceived(NavuContainer notif) throws NcsException {
        try {
            ConfObject[] kp = notif.getConfPath().getKP();
            // leaf first: ..., {device key}, device, devices
            String device = kp[kp.length - 3].toString().replace("{", "").replace("}", "");
            NavuContainer data = notif.container("data");
            // The keypath and the subscription name appear only at debug level.
            log.debug("event-example: notification " + notif.getKeyPath() + " subscription "
                    + notif.leaf("subscription").valueAsString());
            log.info("event-example: device " + device + " event "
                    + data.leaf("event").valueAsString() + " message "
                    + data.leaf("message").valueAsString());
        } catch (Exception e) {
            // Any read failure, such as a missing leaf or a short keypath, becomes an NcsException
            // carrying the keypath and the cause.
            throw new NcsException("event-example: cannot read " + notif.getKeyPath(), e);
        }
    }

    public void finish() throws Exception {
        // Stops the thread that run() started.
        handler.stop();
        log.info("event-example finish");
    }
}
