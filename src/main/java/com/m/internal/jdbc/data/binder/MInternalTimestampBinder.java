/*
 * Encodes one timestamp parameter, taken by batch index and position, into the stream buffer as a
 * one-byte length followed by the converter's encoded bytes. The bind variant taking outBind pads
 * after the value only when outBind is true; the other always pads, and bindDFR writes nothing.
 */
package com.m.internal.jdbc.data.binder;

import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.DataTypeConverter;
import com.m.internal.jdbc.data.MInternalTimestamp;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.driver.MInternalConnection;

import java.sql.SQLException;

/**
 * <pre>
 * MInternalTimestamp binder.
 * 
 * </pre>
 *
 */
public class MInternalTimestampBinder extends Binder
{
    /**
     * Bind MInternal timestamp.
     * 
     */
    @Override
    public void bind(final MInternalConnection con,
            final ParamContainer container, final MInternalStreamDataWriter out,
            int batchIdx, int pos, int scale) throws SQLException
    {
        final DataTypeConverter typeConverter = con.getTypeConverter();
        final MInternalTimestamp value = container.getParamMInternalTimestamp(
                batchIdx, pos);
        int curPos = out.getBufferedDataSize();

        // Reserves one byte for the length prefix plus room for the converter's output, which is
        // written straight into the raw array at curPos + 1.
        out.makeBufferAvailable(13);
        final byte[] buffer = out.getStreamBuf().getRawBytes();
        final int len = typeConverter.fromMInternalTimestamp(buffer, curPos + 1, value);

        // The prefix is filled after encoding because only the converter knows the byte count; a
        // 7-byte encoding sets buffer[curPos] to 7, and moveOffset then advances 8.
        buffer[curPos] = (byte) len;
        out.moveOffset(len + 1);
        out.writePadding(len + 1);
    }

    /**
     * Bind MInternal timestamp.
     * 
     */
    @Override
    public void bind(final MInternalConnection con,
            final ParamContainer container, final MInternalStreamDataWriter out,
            int batchIdx, int pos, int scale, final boolean outBind)
            throws SQLException
    {
        final DataTypeConverter typeConverter = con.getTypeConverter();
        final MInternalTimestamp value = container.getParamMInternalTimestamp(
                batchIdx, pos);
        int curPos = out.getBufferedDataSize();

        out.makeBufferAvailable(13);
        final byte[] buffer = out.getStreamBuf().getRawBytes();
        final int len = typeConverter.fromMInternalTimestamp(buffer, curPos + 1, value);

        buffer[curPos] = (byte) len;
        out.moveOffset(len + 1);

        // Padding is computed from the same prefix-plus-data size that moveOffset just skipped.
        if (outBind)
        {
            out.writePadding(len + 1);
        }
    }

    @Override
    public void bindDFR(final MInternalConnection con,
            final ParamContainer container, final MInternalStreamDataWriter out,
            int batchIdx, int pos, long remain) throws SQLException
    {
        // not used
    }
}
