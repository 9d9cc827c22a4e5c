package com.ralnetra.ncs.alarmman.common;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfDatetime;
import com.ralnetra.conf.ConfIdentityRef;

import java.util.List;

/**
 * A class representing an alarm in <i>NCS</i>. An alarm, is in itself is
 * a condition that occurred on a <i>RFS node</i>, or the <i>NCS</i>, or
 * a <i>NEF</i> in the <i>NSO</i> network. Essentially an <i>alarm condition</i>
 * may occur multiple times, while an <i>alarm</i> is one instance for any <i>alarm condition</i>
 * with a given <i>alarm type</i> and <i>specific problem</i>, occurring at a given <i>managed object</i>
 * on a  <i>managed device</i>.
 * <p>
 * An alarm condition can occur in different states, depending on what we want
 * to communicate to any listeners of the alarm. Essentially an alarm condition
 * {@link PerceivedSeverity#CLEARED} is
 * used to communicate that an alarm was issued on a potentially critical state at some previous point, but
 * that the situation has cleared up and that we do not expect anything bad to happen.
 * The state {@link PerceivedSeverity#WARNING} on the other hand is used to alert to a situation that
 * potentially regards network health that has to be interpreted by someone who knows about the
 * logic behind the device.
 *
 * @see PerceivedSeverity
 */
public class Alarm {
    /**
     * Identity is device, managed object, alarm type and specific problem, as in equals and
     * hashCode. The other fields describe one report of that alarm.
     */
    private Attribute[] customAttributes;
    private ConfDatetime timeStamp;
    private ConfBuf specificProblem;
    private List<ManagedObject> rootCauseObjects;
    private List<AlarmId> relatedAlarms;
    private List<ManagedObject> impactedObjects;
    private ConfBuf alarmText;
    private PerceivedSeverity severity;
    private ConfIdentityRef alarmType;
    private ManagedObject managedObject;
    private ManagedDevice managedDevice;
    /**
     * Defaults to false, meaning raised. Only the deprecated constructors and isCleared(boolean)
     * set it. The ConfBuf-text constructors leave it false.
     */
    private boolean isCleared;
    /**
     * True only for instances from the no-argument constructor. Such an end-of-flow marker has
     * every other field null.
     */
    private boolean lastAlarm;

    /**
     * Returns the cleared status of this alarm.
     *
     * @return true if cleared and false if raised
     */
    public boolean isCleared() {
        return isCleared;
    }

    /**
     * Creates an alarm marking the last alarm of a queue.
     *
     */
    protected Alarm() {
        // Sentinel constructor: every alarm field stays null, so check isLastAlarm before using
        // the result as an alarm.
        this.lastAlarm = true;
    }

    /**
     * Creates an alarm marking the end of an alarm flow.
     *
     * @return an alarm instance representing the last alarm, i.e. end of the flow
     */
    public static Alarm lastAlarm() {
        // Returns a new instance on each call, so detect the marker with isLastAlarm, not by
        // reference comparison.
        return new Alarm();
    }

    /**
     * Checks if this alarm is the last alarm. That is an Alarm created by the no-argument constructor
     *
     * @return true if last alarm
     */
    public boolean isLastAlarm() {
        return this.lastAlarm;
    }

    /**
     * Create a new Alarm of a given alarm type, with a specific problem
     * identifier, for a particular managed object, on a managed particular
     * device.
     *
     * @param managedDevice The NCS node (or logical NED) that the managed object belongs to
     *                      as an <i>al:managed-device-t string</i>
     * @param managedObject The destination of the alarm as an <i>al:managed-object-t</i>.
     * @param alarmType     <i>al:alarm-identity</i>.
     *                      The issuing source of the alarm is the combination of the alarm type,
     *                      specific problem and the entity this alarm is ultimately pointing towards
     * @param specificProblem The specific problem of the alarm
     * @param severity      The perceived alarm severity
     * @param isCleared     The alarm cleared status
     * @param alarmText     The text that we want to send to an upstream system
     * @param impactedObjects Specifies the affected objects
     * @param relatedAlarms Alarms related to this alarm
     * @param rootCauseObjects Objects that cause this alarm
     * @param timeStamp     The time when we issues an alarm
     * @param customAttributes Arbitrary attributes
     */
    @Deprecated
    public Alarm(final ManagedDevice managedDevice,
                 final ManagedObject managedObject,
                 final ConfIdentityRef alarmType,
                 final ConfBuf specificProblem,
                 final PerceivedSeverity severity,
                 final boolean isCleared,
                 final String alarmText,
                 final List<ManagedObject> impactedObjects,
                 final List<AlarmId> relatedAlarms,
                 final List<ManagedObject> rootCauseObjects,
                 final ConfDatetime timeStamp,
                 final Attribute... customAttributes
    ) {
        // The String text is wrapped in a ConfBuf, so both constructor families store the same
        // type and alarmText() reads it alike; no text stays null, as in the ConfBuf family.
        this.managedDevice = managedDevice;
        this.managedObject = managedObject;
        this.alarmType = alarmType;
        this.specificProblem = specificProblem;
        this.severity = severity;
        this.alarmText = alarmText == null ? null : new ConfBuf(alarmText);
        this.impactedObjects = impactedObjects;
        this.relatedAlarms = relatedAlarms;
        this.rootCauseObjects = rootCauseObjects;
        this.timeStamp = timeStamp;
        this.customAttributes = customAttributes;
        this.isCleared = isCleared;
    }

    /**
     * Create a new Alarm of a given alarm type, with a specific problem
     * identifier, for a particular <i>managed object</i>, on a particular
     * <i>device</i>.
     *
     * @param managedDevice    The NSO node (or logical NED) that the managed object belongs to
     *                         as an <i>al:managed-device-t string</i>
     * @param managedObject    The destination of the <i>alarm</i> as <i>an al:managed-object-t</i>
     * @param alarmType        The name of the type of alarm
     *                         as a <i>al:alarm-identity</i>
     * @param specificProblem  The specific problem of the alarm
     * @param severity         The perceived alarm severity as a <i>al:perceived-severity()</i>
     * @param alarmText        The text that we want to send to the source,
     *                         if any
     * @param impactedObjects  Specifies the affected objects
     * @param relatedAlarms    Alarms related to this alarm
     * @param rootCauseObjects Objects that cause this alarm
     * @param timeStamp        The time that the alarm was raised or cleared
     * @param customAttributes Other attributes describing the alarm
     */
    public Alarm(final ManagedDevice managedDevice,
                 final ManagedObject managedObject,
                 final ConfIdentityRef alarmType,
                 final ConfBuf specificProblem,
                 final PerceivedSeverity severity,
                 final ConfBuf alarmText,
                 final List<ManagedObject> impactedObjects,
                 final List<AlarmId> relatedAlarms,
                 final List<ManagedObject> rootCauseObjects,
                 final ConfDatetime timeStamp,
                 final Attribute... customAttributes
    ) {
        // isCleared is not a parameter here. It stays false until isCleared(boolean) is called.
        this.managedDevice = managedDevice;
        this.managedObject = managedObject;
        this.alarmType = alarmType;
        this.specificProblem = specificProblem;
        this.severity = severity;
        this.alarmText = alarmText;
        this.impactedObjects = impactedObjects;
        this.relatedAlarms = relatedAlarms;
        this.rootCauseObjects = rootCauseObjects;
        this.timeStamp = timeStamp;
        this.customAttributes = customAttributes;
    }

    /**
     * Create a new Alarm of a given alarm type, with an empty specific problem,
     * for a particular <i>managed object</i>, on a particular
     * <i>device</i>.
     *
     * @param managedDevice    The NSO node (or logical NED) that the
     *                         managed object belongs to (as a <i>al:managed-device-t</i>)
     * @param managedObject    The destination of the <i>alarm</i>
     *                         (can potentially be a managed object referencing a managed object on
     *                         another device) as an <i>al:managed-object-t</i>
     * @param alarmType        The name of the type of alarm
     *                         as a <i>al:alarm-identity</i>
     * @param severity         The perceived alarm severity
     * @param isCleared        The alarm cleared status
     * @param alarmText        The text that we want to send to the source,
     *                         if any
     * @param impactedObjects  Specifies the affected objects
     * @param relatedAlarms    Alarms related to this alarm
     * @param rootCauseObjects Objects that cause this alarm
     * @param timeStamp        The time that the alarm was raised or cleared
     * @param customAttributes Other attributes describing the alarm
     */
    @Deprecated
    public Alarm(final ManagedDevice managedDevice,
                 final ManagedObject managedObject,
                 final ConfIdentityRef alarmType,
                 final PerceivedSeverity severity,
                 final boolean isCleared,
                 final String alarmText,
                 final List<ManagedObject> impactedObjects,
                 final List<AlarmId> relatedAlarms,
                 final List<ManagedObject> rootCauseObjects,
                 final ConfDatetime timeStamp,
                 final Attribute... customAttributes
    ) {
        this.managedDevice = managedDevice;
        this.managedObject = managedObject;
        this.alarmType = alarmType;
        // With no specific problem given, it is stored as an empty ConfBuf instead of null, so
        // getSpecificProblem, equals and hashCode still have a value to work on.
        this.specificProblem = new ConfBuf("");
        this.severity = severity;
        this.alarmText = alarmText == null ? null : new ConfBuf(alarmText);
        this.impactedObjects = impactedObjects;
        this.relatedAlarms = relatedAlarms;
        this.rootCauseObjects = rootCauseObjects;
        this.timeStamp = timeStamp;
        this.customAttributes = customAttributes;
        this.isCleared = isCleared;
    }

    /**
     * Create a new Alarm of a given alarm type, with an empty specific problem,
     * for a particular managed object, on a particular
     * device.
     *
     * @param managedDevice    The NSO node (or logical NED) that the
     *                         managed object belongs to (as a <i>al:managed-device-t</i>)
     * @param managedObject    The destination of the <i>alarm</i>
     *                         (can potentially be a managed object referencing a managed object on
     *                         another device), as an <i>al:managed-object-t</i>
     * @param alarmType        The name of the type of alarm
     * @param severity         The perceived alarm severity
     * @param alarmText        The text that we want to send to the source,
     *                         if any
     * @param impactedObjects  Specifies the affected objects
     * @param relatedAlarms    Alarms related to this alarm
     * @param rootCauseObjects Objects that cause this alarm
     * @param timeStamp        The time when we issues an alarm
     * @param customAttributes Other attributes describing the alarm
     */
    public Alarm(final ManagedDevice managedDevice,
                 final ManagedObject managedObject,
                 final ConfIdentityRef alarmType,
                 final PerceivedSeverity severity,
                 final ConfBuf alarmText,
                 final List<ManagedObject> impactedObjects,
                 final List<AlarmId> relatedAlarms,
                 final List<ManagedObject> rootCauseObjects,
                 final ConfDatetime timeStamp,
                 final Attribute... customAttributes
    ) {
        this.managedDevice = managedDevice;
        this.managedObject = managedObject;
        this.alarmType = alarmType;
        // Empty rather than null specific problem, as in the deprecated variant above.
        this.specificProblem = new ConfBuf("");
        this.severity = severity;
        this.alarmText = alarmText;
        this.impactedObjects = impactedObjects;
        this.relatedAlarms = relatedAlarms;
        this.rootCauseObjects = rootCauseObjects;
        this.timeStamp = timeStamp;
        this.customAttributes = customAttributes;
    }

    /**
     * Retrieve the destination for this alarm
     *
     * @return the managed object
     */
    public ManagedObject getManagedObject() {
        return this.managedObject;
    }

    /**
     * Retrieve the device for this alarm (NCS node or logical NED)
     *
     * @return The NSO node that the managed object belongs to
     */
    public ManagedDevice getManagedDevice() {
        return this.managedDevice;
    }

    /**
     * Retrieve the alarm type for this alarm.
     *
     * @return the <i>al:alarm-identity</i>
     */
    public ConfIdentityRef getAlarmType() {
        return this.alarmType;
    }

    /**
     * Retrieve the <i>al:specific-problem-t</i> for this alarm.
     *
     * @return the specific problem
     */
    public ConfBuf getSpecificProblem() {
        return this.specificProblem;
    }

    /**
     * Retrieve the alarm severity for this alarm
     *
     * @return the perceived severity
     */
    public PerceivedSeverity getPerceivedSeverity() {
        return this.severity;
    }

    /**
     * Retrieve the affected objects if any
     *
     * @return the affected objects
     */
    public List<ManagedObject> getImpactedObjects() {
        return this.impactedObjects;
    }

    /**
     * Retrieve the related alarms if any
     *
     * @return the related alarms
     */
    public List<AlarmId> getRelatedAlarms() {
        return this.relatedAlarms;
    }

    /**
     * Retrieve the root causes if any
     *
     * @return the root cause objects
     */
    public List<ManagedObject> getRootCauseObjects() {
        return this.rootCauseObjects;
    }

    /**
     * Retrieve the timestamp for this alarm
     *
     * @return the timestamp
     */
    public ConfDatetime getTimeStamp() {
        return this.timeStamp;
    }

    /**
     * Retrieve the custom attributes that are associated to this alarm
     *
     * @return the associated custom attributes
     */
    public Attribute[] getCustomAttributes() {
        return this.customAttributes;
    }

    /**
     * Retrieve the alarm text
     *
     * @return the alarm text as a string
     * @see #alarmText()
     */
    @Deprecated
    public String getAlarmText() {
        // Text form of the same ConfBuf that alarmText() returns; null when there is no text.
        return this.alarmText == null ? null : this.alarmText.toString();
    }

    /**
     * Retrieve the <i>al:alarm-text-t</i>
     *
     * @return the alarm text
     */
    public ConfBuf alarmText() {
        return this.alarmText;
    }

    /**
     * Sets the cleared status of this alarm to the value of the parameter
     *
     * @param isCleared true if cleared and false if raised
     */
    public void isCleared(boolean isCleared) {
        // Overloads the isCleared() getter name; with a boolean argument it writes the flag.
        this.isCleared = isCleared;
    }

    /**
     * Mixes the same four fields that equals compares, so equal alarms hash alike. The arithmetic
     * wraps on int overflow. With every field hash 0 the result is 7 * 31^4 = 6464647.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + this.getManagedDevice().hashCode();
        hash = 31 * hash + this.getManagedObject().hashCode();
        hash = 31 * hash + this.getAlarmType().hashCode();
        hash = 31 * hash + this.getSpecificProblem().hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match: a subclass instance never equals a plain Alarm, which keeps equals
        // symmetric.
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        Alarm alarm = (Alarm) o;
        // Severity, text, time stamp, cleared flag and the related lists are ignored. A raised
        // report and a later cleared report of the same condition are therefore equal.
        return this.getManagedDevice().equals(alarm.getManagedDevice())
                && this.getManagedObject().equals(alarm.getManagedObject())
                && this.getAlarmType().equals(alarm.getAlarmType())
                && this.getSpecificProblem().equals(alarm.getSpecificProblem());
    }


    @Override
    public String toString() {
        // The end-of-flow marker prints as the class name plus -EOF, so its null fields are never
        // read.
        if (isLastAlarm()) {
            return Alarm.class.getName() + "-EOF";
        }
        // Only the count of custom attributes is printed. Varargs with no attributes gives an
        // empty array, so the count is then 0.
        return Alarm.class.getName() + "["
                + "device=" + managedDevice
                + ","
                + "managed-object=" + managedObject
                + ","
                + "type=" + alarmType
                + "," + "specificProblem=\"" + specificProblem
                + "\","
                + "severity=" + severity
                + ","
                + "alarm-text=\"" + alarmText + "\""
                + ","
                + "event-time=" + timeStamp
                + ","
                + "is-cleared=" + (isCleared == true ? "CLEARED" : "RAISED")
                + ","
                + "::CustomAttributes(" + customAttributes.length
                + ")::RelatedAlarms["
                + relatedAlarms
                + "]::ImpactedObjects["
                + impactedObjects
                + "]::RootCauseObjects["
                + rootCauseObjects
                + "]";
    }


}
