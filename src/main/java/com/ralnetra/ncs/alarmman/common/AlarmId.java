/*
 * Identifies an alarm by managed device, alarm type, managed object and specific problem. equals
 * and hashCode both use all four parts, and the constructor without a problem stores an empty
 * string for it.
 */
package com.ralnetra.ncs.alarmman.common;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfIdentityRef;

public class AlarmId {
    private ConfIdentityRef type;
    private ManagedDevice managedDevice;
    private ManagedObject managedObject;
    private String specificProblem;

    public AlarmId(final ManagedDevice managedDevice, final ConfIdentityRef alarmType, final ManagedObject managedObject) {
        this.type = alarmType;
        this.managedDevice = managedDevice;
        this.managedObject = managedObject;
        // An empty problem counts as no problem, and toString then leaves out the problem suffix.
        this.specificProblem = "";
    }

    public AlarmId(final ManagedDevice managedDevice, final ConfIdentityRef alarmType, final ManagedObject managedObject,
                   final String specificProblem) {
        this.type = alarmType;
        this.managedDevice = managedDevice;
        this.managedObject = managedObject;
        this.specificProblem = specificProblem;
    }

    public AlarmId(final ManagedDevice managedDevice, final ConfIdentityRef alarmType, final ManagedObject managedObject,
                   final ConfBuf specificProblem) {
        // The ConfBuf is reduced to its text, so an id built from a ConfBuf equals one built from
        // the same String; a null ConfBuf throws here.
        this(managedDevice, alarmType, managedObject, specificProblem.toString());
    }

    public ConfIdentityRef getAlarmType() {
        return this.type;
    }

    public ManagedDevice getManagedDevice() {
        return this.managedDevice;
    }

    public ManagedObject getManagedObject() {
        return this.managedObject;
    }

    public String getSpecificProblem() {
        return this.specificProblem;
    }

    public String toString() {
        // A null problem is written back to the field as the empty string. Example: problem ""
        // prints "...[dev, type, obj]", while problem "p" prints "...[dev, type, obj,p]".
        this.specificProblem = this.specificProblem == null ? "" : this.specificProblem;
        String specificProblemSuffix = this.specificProblem.equals("") ? "" : "," + specificProblem;
        return AlarmId.class.getName() + "[" + this.managedDevice + ", " + this.type + ", " + this.managedObject + specificProblemSuffix + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so an instance of a subclass never equals an AlarmId.
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        AlarmId alarmId = (AlarmId) o;
        // equals is called on this id's own four parts, so none of them may be null when
        // comparing.
        return this.getManagedDevice().equals(alarmId.getManagedDevice())
                && this.getManagedObject().equals(alarmId.getManagedObject())
                && this.getAlarmType().equals(alarmId.getAlarmType())
                && this.getSpecificProblem().equals(alarmId.getSpecificProblem());
    }

    @Override
    public int hashCode() {
        // The same four parts that equals compares, so equal ids hash alike.
        int hash = 7;
        hash = 31 * hash + this.getManagedDevice().hashCode();
        hash = 31 * hash + this.getManagedObject().hashCode();
        hash = 31 * hash + this.getAlarmType().hashCode();
        hash = 31 * hash + this.getSpecificProblem().hashCode();
        return hash;
    }
}
