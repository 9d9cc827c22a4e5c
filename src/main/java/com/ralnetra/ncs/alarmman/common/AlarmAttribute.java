/*
 * Holds one custom alarm attribute whose id must name a node below /alarms/alarm-list/alarm in the
 * alarms schema. The constructor stores the id, namespace and value, then looks that node up and
 * throws ConfException when no node is found.
 */
package com.ralnetra.ncs.alarmman.common;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.MountIdInterface;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.ncs.ns.NcsAlarms;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AlarmAttribute extends Attribute {
    private static Logger LOGGER = LogManager.getLogger(AlarmAttribute.class);

    public AlarmAttribute(ConfNamespace ns, String attributeId, ConfValue value) throws ConfException {
        super(ns, attributeId, value);

        try {
            this.node = Maapi.getSchemas()
                    .findCSNode((MountIdInterface) null, new NcsAlarms().id(),
                            "/alarms/alarm-list/alarm/" + attributeId, new Object[]{null});
        } catch (MaapiException e) {
            LOGGER.error("Could not read custom attributes", e);
        }

        // A MaapiException during lookup is only logged, so node stays null and this check reports
        // it as an unrecognized id.
        if (this.node == null) {
            throw new ConfException("Unrecognized alarm attribute id: " + attributeId);
        }
    }
}
