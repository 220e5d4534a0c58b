package com.m.internal.jdbc.data;

import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * A TIMESTAMP WITH TIME ZONE value: the instant and the zone it was given in.
 */
public class MInternalTimestampTZ extends Timestamp {

    private final TimeZone  timeZone;

    public MInternalTimestampTZ(long time, TimeZone timeZone) {
        super(time);
        this.timeZone   =   timeZone;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }
}
