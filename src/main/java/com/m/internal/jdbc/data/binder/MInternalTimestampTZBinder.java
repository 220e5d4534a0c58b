/*
 * Encodes one timestamp-with-time-zone parameter into the stream buffer as a one-byte length
 * followed by the converter's encoded bytes. The instant is handed over as a UTC calendar set to
 * the value's milliseconds, with its nanoseconds and its own time zone passed alongside. The
 * outBind variant pads only when outBind is true; bindDFR writes nothing.
 */
package com.m.internal.jdbc.data.binder;

import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.DataTypeConverter;
import com.m.internal.jdbc.data.MInternalTimestampTZ;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.driver.MInternalConnection;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * <pre>
 * MInternalTimestampTZ binder.
 *
 * </pre>
 */
public class MInternalTimestampTZBinder extends Binder
{
    /**
     * Shared zone used to build the calendar; each call creates its own Calendar from it, so no
     * mutable calendar state is shared between calls.
     */
    static final private TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * Bind MInternal timestamp with timezone.
     */
    @Override
    public void bind(final MInternalConnection con,
        final ParamContainer container, final MInternalStreamDataWriter out,
        int batchIdx, int pos, int scale) throws SQLException
    {
        final DataTypeConverter typeConverter = con.getTypeConverter();
        final MInternalTimestampTZ value = container.getParamMInternalTimestampTZ(
            batchIdx, pos);
        int curPos = out.getBufferedDataSize();

        out.makeBufferAvailable(13);
        final byte[] buffer = out.getStreamBuf().getRawBytes();
        // Fixing the calendar to UTC makes its fields give the UTC form of the instant,
        // independent of the JVM default zone; the value's own zone travels as a separate
        // argument.
        Calendar utcCal = Calendar.getInstance(UTC);
        utcCal.setTimeInMillis(value.getTime());
        int len = typeConverter.fromTimestampTZ(buffer, 
            curPos + 1, utcCal,
            value.getNanos(), 
            value.getTimeZone());
        // The length prefix goes at curPos before the data, and moveOffset skips prefix and data
        // together, so 12 bytes of encoding advance the offset by 13.
        buffer[curPos] = (byte) len;
        out.moveOffset(len + 1);
        out.writePadding(len + 1);
    }

    /**
     * Bind MInternal timestamp with timezone.
     *
     */
    @Override
    public void bind(final MInternalConnection con,
        final ParamContainer container, final MInternalStreamDataWriter out,
        int batchIdx, int pos, int scale, final boolean outBind)
        throws SQLException
    {
        final DataTypeConverter typeConverter = con.getTypeConverter();
        final MInternalTimestampTZ value = container.getParamMInternalTimestampTZ(
            batchIdx, pos);
        int curPos = out.getBufferedDataSize();

        out.makeBufferAvailable(13);
        final byte[] buffer = out.getStreamBuf().getRawBytes();
        Calendar utcCal = Calendar.getInstance(UTC);
        utcCal.setTimeInMillis(value.getTime());
        final int len = typeConverter.fromTimestampTZ(buffer,
            curPos + 1, utcCal,
            value.getNanos(),
            value.getTimeZone());
        buffer[curPos] = (byte) len;
        out.moveOffset(len + 1);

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
