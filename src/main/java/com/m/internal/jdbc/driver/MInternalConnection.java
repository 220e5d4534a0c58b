/*
 * Gives the binders their channel and type converter, and turns the fixed DFR chunk size in bytes
 * into a per-chunk character limit for each character set.
 */
package com.m.internal.jdbc.driver;

import com.m.internal.jdbc.comm.MInternalComm;
import com.m.internal.jdbc.data.DataTypeConverter;

/**
 * A connection as the binders see it: its channel and its type converter.
 */
public class MInternalConnection {

    /**
     * Bytes one DFR chunk carries.
     */
    public static final int     MAX_DFR_BYTES   =   65532;

    private final MInternalComm         comm;
    private final DataTypeConverter     typeConverter;

    public MInternalConnection(MInternalComm comm, DataTypeConverter typeConverter) {
        this.comm           =   comm;
        this.typeConverter  =   typeConverter;
    }

    public MInternalComm getMInternalComm() {
        return comm;
    }

    public DataTypeConverter getTypeConverter() {
        return typeConverter;
    }

    /**
     * Integer division by the widest encoded character: a converter reporting 4 bytes per
     * character gives 65532 / 4 = 16383 characters, so a full chunk never exceeds MAX_DFR_BYTES.
     */
    public int getMaxDFRCharCount() {
        return MAX_DFR_BYTES / typeConverter.getMaxBytesPerChar();
    }

    /**
     * The same limit for the national character set.
     */
    public int getMaxDFRNCharCount() {
        return MAX_DFR_BYTES / typeConverter.getMaxBytesPerNChar();
    }
}
