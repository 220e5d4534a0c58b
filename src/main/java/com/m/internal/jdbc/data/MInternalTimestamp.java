/*
 * A Timestamp subtype that fromMInternalTimestamp writes as 11 bytes.
 */
package com.m.internal.jdbc.data;

import java.sql.Timestamp;

/**
 * A TIMESTAMP value.
 */
public class MInternalTimestamp extends Timestamp {

    public MInternalTimestamp(long time) {
        super(time);
    }
}
