package com.ralnetra.ncs.alarmman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnetra.conf.ConfBool;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfIdentityRef;
import com.ralnetra.conf.ConfOID;
import com.ralnetra.conf.ConfObjectRef;
import com.ralnetra.ncs.alarmman.common.Alarm;
import com.ralnetra.ncs.alarmman.common.AlarmId;
import com.ralnetra.ncs.alarmman.common.ManagedDevice;
import com.ralnetra.ncs.alarmman.common.ManagedObject;
import com.ralnetra.ncs.alarmman.common.PerceivedSeverity;
import com.ralnetra.ncs.ns.NcsAlarms;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class AlarmValuesTest {

    @Test
    void managedObjectIsAnInstanceIdentifierAnOidOrAString() {
        assertEquals(ConfObjectRef.class,
                new ManagedObject("/ncs:devices/device{ex0}").getAsConfValue().getClass());
        assertEquals(ConfOID.class, new ManagedObject("1.3.6.1.4.1.9").getAsConfValue().getClass());
        assertEquals(ConfBuf.class, new ManagedObject("fan-tray 2").getAsConfValue().getClass());
        assertEquals(ConfBuf.class, new ManagedObject("/bad path").getAsConfValue().getClass());
        assertEquals(ConfBuf.class, new ManagedObject("1").getAsConfValue().getClass());
        assertThrows(IllegalArgumentException.class, () -> new ManagedObject(new ConfBool(true)));
    }

    @Test
    void perceivedSeverityMapsToTheAlarmModelsEnumeration() {
        int[] model = {NcsAlarms._cleared, NcsAlarms._indeterminate, NcsAlarms._minor,
                NcsAlarms._warning, NcsAlarms._major, NcsAlarms._critical};
        PerceivedSeverity[] all = PerceivedSeverity.values();
        for (int i = 0; i < all.length; i++) {
            assertEquals(model[i], all[i].getValue());
            assertEquals(all[i], PerceivedSeverity.valueOf(model[i]));
        }
        assertNull(PerceivedSeverity.valueOf(0));
        assertNull(PerceivedSeverity.valueOf(7));
    }

    @Test
    void equalAlarmIdsAreOneKeyAndAnAlarmMayHaveNoText() {
        ConfIdentityRef type = new ConfIdentityRef("al:configuration-error");
        AlarmId one = new AlarmId(new ManagedDevice("ex0"), type, new ManagedObject("fan-tray 2"));
        AlarmId two = new AlarmId(new ManagedDevice("ex0"), type, new ManagedObject("fan-tray 2"));
        assertEquals(1, new HashSet<>(Arrays.asList(one, two)).size());
        assertNull(new Alarm(new ManagedDevice("ex0"), new ManagedObject("fan-tray 2"), type,
                PerceivedSeverity.MINOR, (ConfBuf) null, null, null, null, null).getAlarmText());
    }
}
