/*
 * Holds one custom alarm attribute as an id, a namespace and a value. The shown subclasses also
 * set the schema node after checking the id against the alarms schema.
 */
package com.ralnetra.ncs.alarmman.common;

import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.maapi.MaapiSchemas;

public class Attribute {

    private ConfValue value;
    private String attributeId;
    protected MaapiSchemas.CSNode node;
    private ConfNamespace ns;

    protected Attribute(ConfNamespace ns, String attributeId, ConfValue value) {
        this.attributeId = attributeId;
        this.value = value;
        this.ns = ns;
    }

    public String getId() {
        return this.attributeId;
    }

    public ConfValue getValue() {
        return this.value;
    }

    public ConfNamespace getNameSpace() {
        return this.ns;
    }

    /**
     * Only the value is printed, so a null value throws here.
     */
    public String toString() {
        return this.value.toString();
    }

}
