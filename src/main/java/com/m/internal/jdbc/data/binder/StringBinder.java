package com.m.internal.jdbc.data.binder;

import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.DataTypeConverter;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.driver.MInternalConnection;

import java.sql.SQLException;

/**
 * <pre>
 * String binder.
 *
 *
 * </pre>
 *
 */
public class StringBinder extends Binder
{
    @Override
    public void bind(final MInternalConnection con,
            final ParamContainer container, final MInternalStreamDataWriter out,
            int batchIdx, int pos, int scale) throws SQLException
    {
        final DataTypeConverter typeConverter = con.getTypeConverter();
        final String value = container.getParamString(batchIdx, pos);
        // Upper bound on the encoded size: every character at the charset's maximum width. A null
        // value throws NullPointerException here.
        final int byte_len = value.length() * typeConverter.getMaxBytesPerChar();
        int len;
        int offset;
        int curPos = out.getBufferedDataSize();

        // Room for the worst case: the 3-byte header plus byte_len of data.
        out.makeBufferAvailable(byte_len + 3);
        final byte[] buffer = out.getStreamBuf().getRawBytes();

        if (byte_len <= 250)
        {
            // fill one-byte length and data
            // byte_len <= 250 (0xFA), so offset = 1, and the len size also <= 250 bytes
            len = typeConverter.fromString(buffer, curPos + 1, value);
            // The prefix is written after the data because only then is len known; the byte cast
            // is exact since len <= 250.
            buffer[curPos] = (byte) len;

            offset = 1;
        }
        else
        {
            // do fill data first
            // and then do fill length according to data length filled
            // byte_len >  250 (0xFA), so offset = 3, and the len size may  > or <= 250 bytes
            len = typeConverter.fromString(buffer, curPos + 3, value);

            if (len <= 250)
            {
                // not longer than 250, make a place for one byte length
                buffer[curPos] = (byte) len;
                offset = 1;

                // Move the data 2 bytes back next to the one-byte prefix; arraycopy copies
                // overlapping ranges correctly. Example: a 100-character ASCII string with 3 max
                // bytes per char has byte_len 300 but len 100.
                System.arraycopy(buffer, curPos + 3, buffer,
                        curPos + 1, len);
            }
            else
            {
                // longer than 250: marker byte and BIG-ENDIAN two-byte length
                buffer[curPos] = (byte) -2;
                // Example: len 1000 is written as 0xFE, 0x03, 0xE8. Two bytes hold lengths up to
                // 65535.
                buffer[curPos + 1] = (byte) (0xff & (len >> 8));
                buffer[curPos + 2] = (byte) (0xff & len);

                offset = 3;
            }
        }

        // Advance past the header and data together; offset is 1 or 3.
        out.moveOffset(len + offset);
        out.writePadding(len + offset);
    }

    @Override
    public void bind(final MInternalConnection con,
            final ParamContainer container, final MInternalStreamDataWriter out,
            int batchIdx, int pos, int scale, final boolean outBind)
            throws SQLException
    {
        final DataTypeConverter typeConverter = con.getTypeConverter();
        final String value = container.getParamString(batchIdx, pos);
        final int byte_len = value.length() * typeConverter.getMaxBytesPerChar();
        int len;
        int offset;
        int curPos = out.getBufferedDataSize();

        out.makeBufferAvailable(byte_len + 3);
        final byte[] buffer = out.getStreamBuf().getRawBytes();

        if (byte_len <= 250)
        {
            // fill one-byte length and data
            // byte_len <= 250 (0xFA), so offset = 1, and the len size also <= 250 bytes
            len = typeConverter.fromString(buffer, curPos + 1, value);
            buffer[curPos] = (byte) len;

            offset = 1;
        }
        else
        {
            // do fill data first
            // and then do fill length according to data length filled
            // byte_len >  250 (0xFA), so offset = 3, and the len size may  > or <= 250 bytes
            len = typeConverter.fromString(buffer, curPos + 3, value);

            if (len <= 250)
            {
                // not longer than 250, make a place for one byte length
                buffer[curPos] = (byte) len;
                offset = 1;

                System.arraycopy(buffer, curPos + 3, buffer,
                        curPos + 1, len);
            }
            else
            {
                // longer than 250: marker byte and BIG-ENDIAN two-byte length
                buffer[curPos] = (byte) -2;
                buffer[curPos + 1] = (byte) (0xff & (len >> 8));
                buffer[curPos + 2] = (byte) (0xff & len);

                offset = 3;
            }
        }

        out.moveOffset(len + offset);

        // Only out binds get padding after the string here.
        if (outBind)
        {
            out.writePadding(len + offset);
        }
    }

    @Override
    public void bindDFR(final MInternalConnection con,
            final ParamContainer container, final MInternalStreamDataWriter out,
            int batchIdx, int pos, long remain) throws SQLException
    {
    }
}
