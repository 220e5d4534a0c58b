package com.m.internal.jdbc.data.binder;

import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.driver.MInternalConnection;

import java.sql.SQLException;

/**
 * Writes one kind of parameter into the outgoing message.
 */
public abstract class Binder {

    /**
     * Binds the value at (row, idx); len is the binder's own argument (BytesBinder: the byte length).
     */
    public abstract void bind(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, int len) throws SQLException;

    /**
     * Binds the value at (row, idx), writing the padding only when the flag is set.
     */
    public abstract void bind(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, int len, boolean channelSend) throws SQLException;

    /**
     * Sends len units of a LOB parameter in chunks, flushing each one (DFR).
     */
    public abstract void bindDFR(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, long len) throws SQLException;
}
