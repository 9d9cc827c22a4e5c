package com.ralnetra.ncs.alarmman.common;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfOID;
import com.ralnetra.conf.ConfObjectRef;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.MountIdInterface;

/**
 * Describes the <i>managed object</i> that exists on a <i>managed device</i>
 * that an alarm relates to. This class represents an <i>al:managed-object-t</i>,
 * which is an instance-identifier, an object-identifier or a string.
 *
 */
public class ManagedObject {
    /**
     * Holds a ConfBuf, ConfObjectRef or ConfOID, the three forms of al:managed-object-t.
     */
    private ConfValue name;

    /**
     * Constructor for a managed object.
     *
     * @param value The managed object
     */
    public ManagedObject(ConfBuf value) {
        this.name = value;
    }

    /**
     * Constructor for a managed object.
     *
     * @param value The managed object
     */
    public ManagedObject(ConfObjectRef value) {
        this.name = value;
    }

    /**
     * Constructor for a managed object.
     *
     * @param value The managed object
     */
    public ManagedObject(ConfOID value) {
        this.name = value;
    }

    /**
     * Constructor for a managed object.
     *
     * @throws ConfException in case of Conf error
     * @param value The path to the object
     */
    public ManagedObject(ConfPath value) throws ConfException {
        // A path is stored as an object reference, and the conversion may throw ConfException.
        this.name = new ConfObjectRef(value);
    }

    /**
     * Constructor for a managed object.
     *
     * @param value The managed object
     */
    public ManagedObject(ConfValue value) {
        // Any other ConfValue type is rejected, which keeps the field to the three allowed forms.
        if (value instanceof ConfBuf) {
            this.name = value;
        } else if (value instanceof ConfObjectRef) {
            this.name = value;
        } else if (value instanceof ConfOID) {
            this.name = value;
        } else {
            throw new IllegalArgumentException("The value must be al:managed-object-t: " +
                    "instance-identifier, object-identifier, string");
        }
    }

    /**
     * Constructor for a managed object.
     *
     * @param value The managed object
     */
    public ManagedObject(String value) {
        // With no mount id getter, the instance-identifier is parsed without one.
        this.init(value, null);
    }

    /**
     * Constructor for a managed object.
     *
     * @param value The managed object
     * @param mountGetter Object implementing MountIdInterface
     */
    public ManagedObject(String value, MountIdInterface mountGetter) {
        this.init(value, mountGetter);
    }

    // Tries an instance-identifier first, then an object-identifier, else keeps the plain string
    private void init(String value, MountIdInterface mountGetter) {
        // Throwable is caught, so any parse failure moves on to the next form. Text that is
        // neither an instance-identifier nor an object-identifier is kept as a ConfBuf.
        try {
            this.name = new ConfObjectRef(value, mountGetter);

        } catch (Throwable e) {
            try {
                this.name = new ConfOID(value);

            } catch (Throwable ee) {
                this.name = new ConfBuf(value);
            }
        }
    }

    public ConfValue getAsConfValue() {
        return this.name;
    }

    public String toString() {
        return this.name == null ? "" : this.name.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        ManagedObject managedObject = (ManagedObject) o;
        // Compares the wrapped values, so equality depends on which form was chosen for each
        // object.
        return this.getAsConfValue().equals(managedObject.getAsConfValue());
    }

    @Override
    public int hashCode() {
        // Hash of the wrapped value, consistent with equals.
        return this.getAsConfValue().hashCode();
    }

}
