/*
 * Holds each batch row's parameter values as plain Objects, plus one BindData sized to the
 * parameter count that every row shares. Values go in untyped through setParam, and the typed
 * getters cast on the way out. The caller must therefore read each position with the getter that
 * matches what was stored there.
 */
package com.m.internal.jdbc.data;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.Calendar;

/**
 * The parameter values of a statement by batch row and position, and their bind data.
 */
public class ParamContainer {

    private final Object[][]    values;
    private final BindData      bindData;

    public ParamContainer(int rowCount, int paramCount) {
        // Rows and positions are fixed here; setParam or a getter outside them throws
        // ArrayIndexOutOfBoundsException.
        values      =   new Object[rowCount][paramCount];
        bindData    =   new BindData(paramCount);
    }

    public void setParam(int row, int idx, Object value) {
        values[row][idx]    =   value;
    }

    public BindData getBindData() {
        return bindData;
    }

    public BigDecimal getParamBigDecimal(int row, int idx) {
        return (BigDecimal)values[row][idx];
    }

    public double getParamDouble(int row, int idx) {
        // Casts and then unboxes, with no widening: a null value throws NullPointerException, and
        // an Integer stored here throws ClassCastException.
        return (Double)values[row][idx];
    }

    public float getParamFloat(int row, int idx) {
        return (Float)values[row][idx];
    }

    public int getParamInt(int row, int idx) {
        return (Integer)values[row][idx];
    }

    public long getParamLong(int row, int idx) {
        return (Long)values[row][idx];
    }

    public byte[] getParamBytes(int row, int idx) {
        return (byte[])values[row][idx];
    }

    public String getParamString(int row, int idx) {
        return (String)values[row][idx];
    }

    public Calendar getParamCalendar(int row, int idx) {
        return (Calendar)values[row][idx];
    }

    public MInternalDate getParamMInternalDate(int row, int idx) {
        return (MInternalDate)values[row][idx];
    }

    public MInternalTimestamp getParamMInternalTimestamp(int row, int idx) {
        return (MInternalTimestamp)values[row][idx];
    }

    public MInternalTimestampTZ getParamMInternalTimestampTZ(int row, int idx) {
        return (MInternalTimestampTZ)values[row][idx];
    }

    public Reader getParamReader(int row, int idx) {
        return (Reader)values[row][idx];
    }

    public InputStream getParamStream(int row, int idx) {
        return (InputStream)values[row][idx];
    }
}
