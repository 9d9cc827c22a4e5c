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

/**
 * Custom attribute of an alarm status change. Its id must name a schema node under
 * /alarms/alarm-list/alarm/status-change.
 */
public class StatusChangeAttribute extends Attribute {
    private static Logger LOGGER = LogManager.getLogger(StatusChangeAttribute.class);

    /**
     * Creates a custom attribute of an alarm status change.
     *
     * @param ns          namespace of the attribute
     * @param attributeId id of the attribute below the status-change node
     * @param value       value of the attribute
     * @throws ConfException if the attribute id is not found in the schema
     */
    public StatusChangeAttribute(ConfNamespace ns, String attributeId, ConfValue value) throws ConfException {
        super(ns, attributeId, value);

        try {
            // A failed lookup is only logged. node then stays null and the check below throws
            // ConfException for the id.
            this.node = Maapi.getSchemas()
                    .findCSNode((MountIdInterface) null, new NcsAlarms().id(),
                            "/alarms/alarm-list/alarm/status-change/" + attributeId, new Object[]{null});
        } catch (MaapiException e) {
            LOGGER.error("Failed to read custom attributes", e);
        }

        // An id missing from the schema and a failed lookup end the same way.
        if (this.node == null) {
            throw new ConfException("Unrecognized alarm attribute id: " + attributeId);
        }
    }
}
