/*
 * Streams a Reader parameter as character data in the connection's character set. The bind methods
 * emit an empty column entry; bindDFR then loops, reading at most getMaxDFRCharCount characters,
 * encoding them after a 4-byte length at the same buffer position, fixing up a size field and
 * flushing, until remain reaches zero or the reader ends.
 */
package com.m.internal.jdbc.data.binder;

import com.m.internal.jdbc.comm.MInternalStream;
import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.DataTypeConverter;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.driver.MInternalConnection;
import com.m.internal.jdbc.err.MInternalError;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

/**
 * <pre>
 * {@link Reader} binder.
 *
 * This class will {@link MInternalStream#flush() flush} for every
 * {@link MInternalConnection#getMaxDFRCharCount() DFR buffer size}.
 *
 * </pre>
 *
 */
public class ReaderBinder extends Binder
{
    @Override
    public void bind(final MInternalConnection con,
            final ParamContainer container, final MInternalStreamDataWriter out,
            int batchIdx, int pos, int scale) throws SQLException
    {
        out.writeRpcolData(null, 0);
    }

    @Override
    public void bind(final MInternalConnection con,
            final ParamContainer container, final MInternalStreamDataWriter out,
            int batchIdx, int pos, int scale, final boolean outBind)
            throws SQLException
    {
        out.writeRpcolData(null, 0);
    }

    /**
     * write in streaming way.
     *
     */
    @Override
    public void bindDFR(final MInternalConnection con,
            final ParamContainer container, final MInternalStreamDataWriter out,
            int batchIdx, int pos, long remain) throws SQLException
    {
        final DataTypeConverter typeConverter = con.getTypeConverter();
        final Reader reader = container.getParamReader(batchIdx, pos);
        final MInternalStream os = con.getMInternalComm().getStream();
        final char[] chunk = new char[con.getMaxDFRCharCount()];
        int nchunk;
        int curPos;

        curPos = out.getBufferedDataSize();

        try
        {
            while (remain > 0)
            {
                // Rewinds the buffered size to curPos so this chunk overwrites the one flushed in
                // the previous pass.
                out.setCurDataSize(curPos);

                // read chunk from Reader
                if (remain < chunk.length)
                {
                    nchunk = reader.read(chunk, 0, (int) remain);
                }
                else
                {
                    nchunk = reader.read(chunk, 0, chunk.length);
                }

                // A reader that ends before remain is used up stops the loop quietly; whatever was
                // flushed so far stays sent.
                if (nchunk == -1)
                {
                    // no more data
                    return;
                }

                // write buffer to writer.
                int bytes_len = nchunk * typeConverter.getMaxBytesPerChar();
                // The reservation uses getMaxBytesPerChar as a worst case so charsToBytes has room
                // for any encoding; for example, 100 characters at 3 bytes each reserve 304 bytes.
                out.makeBufferAvailable(bytes_len + 4);
                final int len = typeConverter.charsToBytes(chunk, 0, nchunk, out
                        .getStreamBuf().getRawBytes(), curPos + 4, bytes_len);
                out.writeInt(len, 4);
                out.moveOffset(len);
                out.writePadding(len);
                // Rewrites the int at offset 4 with the current buffered size minus 16, after
                // moveOffset and padding have set that size.
                out.reWriteInt(4, out.getBufferedDataSize() - 16, 4);

                // flush to stream
                os.flush();
                remain -= nchunk;
            }
        }
        catch (IOException e)
        {
            // Reader failures surface as SQLException code -90202 carrying the I/O message.
            throw MInternalError.newSQLException(
                    -90202, e.getMessage());
        }
    }
}
