package com.ralnetra.ncs.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.navu.NavuContainer;
import com.ralnetra.ncs.NcsException;
import com.ralnetra.ncs.proto.EventCBType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventCallbackProxyTest {

    public static class Callbacks {
        final List<String> calls = new ArrayList<>();

        @EventCallback(deviceName = "d1", subscriptionName = "s1",
                callType = EventCBType.NOTIF_RECEIVED)
        public void onD1(NavuContainer notif) {
            calls.add("onD1");
        }

        @EventCallback(callType = EventCBType.NOTIF_RECEIVED)
        public void onAny(NavuContainer notif) {
            calls.add("onAny");
        }

        public void notAnnotated(NavuContainer notif) {
            calls.add("notAnnotated");
        }
    }

    public static class WrongForm {
        @EventCallback(callType = EventCBType.NOTIF_RECEIVED)
        public void onNotif(String notif) {
        }
    }

    @Test
    void oneProxyPerDeviceAndSubscriptionCallsItsMethod() throws Exception {
        Callbacks cb = new Callbacks();
        EventCallbackProxy[] proxies = EventCallbackProxy.getEventCallbackProxys(cb);
        assertEquals(2, proxies.length);
        for (EventCallbackProxy p : proxies) {
            cb.calls.clear();
            p.notifReceived(null);
            assertEquals(List.of(p.getDeviceName().equals("d1") ? "onD1" : "onAny"), cb.calls,
                    p.getDeviceName() + ":" + p.getSubscriptionName());
        }
    }

    @Test
    void methodOfTheWrongFormIsRefused() {
        NcsException e = assertThrows(NcsException.class,
                () -> EventCallbackProxy.getEventCallbackProxys(new WrongForm()));
        assertTrue(e.getMessage().contains("not applicable for public void "), e.getMessage());
    }
}
