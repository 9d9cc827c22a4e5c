package com.ralnetra.ncs.alarmman.common;

/**
 *
 * The severity of the alarm should be set according to the impact of the alarm, comprising of a 6 level severity declaration
 * described below in increasing order of value
 *
 */
public enum PerceivedSeverity {
    /**
     * A cleared should be sent to clear all raised severity states since previously
     * sent notification
     */
    CLEARED(1),
    /**
     * The <i>indeterminate</i> is used when the alarm manager has no means of determining the
     * status.
     */
    INDETERMINATE(2),
    /**
     * All conditions that do not impair service or maintenance fall into the <i>minor</i> category.
     */
    MINOR(3),
    /**
     * All warning should be treated as <i>minor</i>, but if any previous raised <i>minor</i>
     * exist, a clear minor should be applied only when all warnings has been cleared
     */
    WARNING(4),
    /**
     * A major, that is a less urgent, service affecting condition to which immediate attention is still warranted
     */
    MAJOR(5),
    /**
     * A critical service affecting condition that demands immediate attention, for reasons such as:
     * a service outage has occurred or is imminent; the event is hazardous to personnel; a condition
     * that will require immediate action to preserve the integrity of the providers network
     */
    CRITICAL(6);

    /**
     * The instance initializer below runs before the constructor body. The constructor then
     * overwrites 0 with the declared value, so every constant holds 1 to 6.
     */
    private int severity;

    {
        this.severity = 0;
    }

    /**
     * Constants are declared in ascending value, so ordinal order and compareTo follow severity,
     * with CLEARED lowest.
     */
    PerceivedSeverity(int value) {
        this.severity = value;
    }

    /**
     * Returns the integer value of the severity.
     *
     * @return the severity as an integer
     */
    public int getValue() {
        return severity;
    }

    /**
     * Retrieve the <i>al:perceived-severity</i>
     *
     * @return It can be one of the six defined values, or null if none matches
     */
    public static PerceivedSeverity valueOf(int value) {
        // Overloads the generated valueOf(String). Returns null for any value outside 1 to 6, such
        // as 0 or 7.
        for (PerceivedSeverity code : PerceivedSeverity.values()) {
            if (code.getValue() == value) {
                return code;
            }
        }
        return null;
    }

    /**
     * Checks if the given integer is corresponding to the severity of self.
     * The input is the integer form of the enumeration denoting severities used
     * in the networking management stack.
     *
     * @return true if the input integer corresponds to the self severity and false otherwise
     */
    public boolean equalsTo(int value) {
        // Compares the numeric value, so MAJOR.equalsTo(5) is true.
        return this.severity == value;
    }

    /**
     * The string value of the severity is matched
     *
     * @return the string value as one of the defined severities
     */
    public String stringValue() {
        // Every constant has a case. The default is reached only by a constant added without one.
        switch (this) {
            case CLEARED:
                return "Cleared";
            case WARNING:
                return "Warning";
            case INDETERMINATE:
                return "Indeterminate";
            case MINOR:
                return "Minor";
            case MAJOR:
                return "Major";
            case CRITICAL:
                return "Critical";
            default:
                return "internal";
        }
    }

}
