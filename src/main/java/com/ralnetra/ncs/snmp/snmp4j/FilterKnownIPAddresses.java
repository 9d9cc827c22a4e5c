package com.ralnetra.ncs.snmp.snmp4j;

import com.ralnetra.conf.ConfKey;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.smi.VariableBinding;

/**
 * Match source IP address to the IP address of the device.
 * The event is allowed through if the source IP matches the registered IP
 * for the device.
 *
 */
public class FilterKnownIPAddresses implements NotificationHandler {
    /**
     * Keyed by InetAddress, so a lookup matches on address equality, not on how the address was
     * written.
     */
    private Map<InetAddress, ConfKey> knownIPAddresses = null;
    private static Logger LOGGER = LogManager
            .getLogger(FilterKnownIPAddresses.class);

    /**
     * Constructor
     * @param knownIPAddresses Source IP addresses
     */
    public FilterKnownIPAddresses(Map<InetAddress, ConfKey> knownIPAddresses) {
        this.knownIPAddresses = knownIPAddresses;
    }

    /**
     * Compare the source IP address with the knownIPAddresse list.
     */
    public HandlerResponse processPdu(EventContext context,
            CommandResponderEvent event, Object opaque) throws Exception {
        InetAddress sourceip = null;

        /* use the source address carried in a varbind, if present */
        Vector vbarr = new Vector(event.getPDU().getVariableBindings());
        if (vbarr != null) {
            Enumeration vbenum = vbarr.elements();
            VariableBinding vb;
            while (vbenum.hasMoreElements()) {
                vb = (VariableBinding) vbenum.nextElement();
                // If a varbind with this OID is present, its value is taken as the sender address
                // and wins over the packet's peer address.
                if (vb.getOid().toString()
                        .equals("1.3.6.1.6.3.18.1.3")) {
                    String ipStr = vb.toValueString();
                    // getByName accepts a literal address or a hostname. A hostname is resolved,
                    // and a failure throws UnknownHostException out to the chain.
                    sourceip = InetAddress.getByName(ipStr);
                    break;
                }
            }
        }

        /* otherwise use the peer address */
        if (sourceip == null) {
            /* Split IP and port (port could be absent) */
            String[] parts = event.getPeerAddress().toString().split("/");
            sourceip = InetAddress.getByName(parts[0]);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("******************Start IP Filtering************");
            LOGGER.debug("SourceIp: " + sourceip.toString());
            LOGGER.debug("---known ips--------");
            for (InetAddress val : knownIPAddresses.keySet()) {
                LOGGER.debug(val.toString());
            }
        }
        // No match means the sender is not a known device. The PDU is suppressed and no later
        // handler sees it.
        ConfKey deviceKey = knownIPAddresses.get(sourceip);
        // On a match the device key is stored in the context. The cast requires the context to be
        // an EventContextImpl.
        if (deviceKey != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("resolved for device: " + deviceKey);
                LOGGER.debug("******************Stop IP Filtering************");

            }
            ((EventContextImpl) context).setDeviceKey(deviceKey);
            return HandlerResponse.CONTINUE;
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Suppressing notification from "
                        + event.getPeerAddress());
            }
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("******************Stop IP Filtering************");
            return HandlerResponse.SUPPRESS;
        }
    }
}
