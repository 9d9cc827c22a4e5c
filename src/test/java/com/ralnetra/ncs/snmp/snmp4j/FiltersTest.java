/*
 * Feeds hand-made SNMP request events to two of the receiver's filters and checks that each
 * answers SUPPRESS: FilterKnownIPAddresses for a sender missing from its address-to-device map,
 * and FilterOutNonNotifications for a GET.
 */
package com.ralnetra.ncs.snmp.snmp4j;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfObject;

import java.net.InetAddress;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.UdpAddress;

/** The receiver's built-in filters (the inform acknowledgement is NotificationReceiverTest's). */
class FiltersTest {

    /**
     * Builds a v2c event from the given host at UDP port 1162 whose PDU has the given type; the
     * other arguments are null, zero or empty.
     */
    private static CommandResponderEvent event(String from, int type) {
        PDU pdu = new PDU();
        pdu.setType(type);
        return new CommandResponderEvent<>(new MessageDispatcherImpl(), null,
                new UdpAddress(from + "/1162"), SnmpConstants.version2c, 2, new byte[0], 1, null,
                pdu, 0, null);
    }

    @Test
    void notificationFromAnAddressOfNoDeviceIsSuppressed() throws Exception {
        FilterKnownIPAddresses f = new FilterKnownIPAddresses(Collections.singletonMap(
                InetAddress.getByName("127.0.0.1"), new ConfKey(new ConfObject[]{
                        new ConfBuf("dev")})));
        assertEquals(HandlerResponse.SUPPRESS,
                f.processPdu(new EventContextImpl(), event("127.0.0.2", PDU.TRAP), null));
    }

    @Test
    void requestThatIsNoNotificationIsSuppressed() throws Exception {
        assertEquals(HandlerResponse.SUPPRESS, new FilterOutNonNotifications()
                .processPdu(new EventContextImpl(), event("127.0.0.1", PDU.GET), null));
    }
}
