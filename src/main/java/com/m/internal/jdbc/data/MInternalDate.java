package com.m.internal.jdbc.data;

import java.util.Date;

/**
 * A DATE value, to the second.
 */
public class MInternalDate extends Date {

    public MInternalDate(long time) {
        super(time);
    }
}
