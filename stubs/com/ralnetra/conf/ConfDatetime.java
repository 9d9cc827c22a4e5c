/*
 * Stand-in for the host's client library: a date-and-time value, text in ISO 8601 form with
 * microseconds and a zone offset, e.g. "2026-12-12T10:00:00.000000+00:00".
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEObject;

import java.time.ZonedDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfDatetime extends ConfValue {
    private static final Pattern ISO = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{1,9}))?"
                    + "(Z|([+-])(\\d{2}):(\\d{2}))");

    private final int year, month, day, hour, minute, second, micro, tzHour, tzMinute;

    /**
     * The zone offset is tzHour hours and tzMinute minutes; a negative offset has a negative
     * tzHour (or, below one hour, a negative tzMinute).
     */
    public ConfDatetime(int year, int month, int day, int hour, int minute, int second,
                        int micro, int tzHour, int tzMinute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.micro = micro;
        this.tzHour = tzHour;
        this.tzMinute = tzMinute;
    }

    /** The current time, in the VM's time zone. */
    public static ConfDatetime getConfDatetime() {
        ZonedDateTime now = ZonedDateTime.now();
        int off = now.getOffset().getTotalSeconds() / 60;
        return new ConfDatetime(now.getYear(), now.getMonthValue(), now.getDayOfMonth(),
                now.getHour(), now.getMinute(), now.getSecond(), now.getNano() / 1000,
                off / 60, off % 60);
    }

    /** From the text form; the fraction may have 0 to 9 digits, the zone may be "Z". */
    public static ConfDatetime getConfDatetime(String text) throws ConfException {
        Matcher m = ISO.matcher(text.trim());
        if (!m.matches()) {
            throw new ConfException("Not a date-and-time: " + text);
        }
        String frac = m.group(7) == null ? "" : m.group(7);
        int micro = Integer.parseInt((frac + "000000").substring(0, 6));
        int tzh = 0;
        int tzm = 0;
        if (!m.group(8).equals("Z")) {
            int sign = m.group(9).equals("-") ? -1 : 1;
            tzh = sign * Integer.parseInt(m.group(10));
            tzm = Integer.parseInt(m.group(11));
            if (tzh == 0) {
                tzm *= sign;
            }
        }
        return new ConfDatetime(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)),
                Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)), micro, tzh, tzm);
    }

    @Override
    public ConfEObject encode() {
        return tagged("datetime", new ConfEBinary(toString()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfDatetime && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        boolean negative = tzHour < 0 || (tzHour == 0 && tzMinute < 0);
        return String.format("%04d-%02d-%02dT%02d:%02d:%02d.%06d%s%02d:%02d", year, month, day,
                hour, minute, second, micro, negative ? "-" : "+", Math.abs(tzHour),
                Math.abs(tzMinute));
    }
}
