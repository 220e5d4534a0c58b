/*
 * Streams an InputStream parameter in chunks of at most MAX_DFR_BYTES, each written at the same
 * buffer position behind a 4-byte length, with a size field patched and the stream flushed per
 * chunk. For character SQL types, a chunk that ends mid-character has its partial trailing bytes
 * held back in brem and placed at the front of the next chunk. The bind methods only write an
 * empty column entry.
 */
package com.m.internal.jdbc.data.binder;

import com.m.internal.jdbc.comm.MInternalStream;
import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.DataTypeConverter;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.driver.MInternalConnection;
import com.m.internal.jdbc.err.MInternalError;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Types;

/**
 * <pre>
 * {@link InputStream} binder.
 *
 * This class will {@link MInternalStream#flush() flush} for every
 * chunk of at most 65532 bytes.
 *
 * </pre>
 *
 */
public class StreamBinder extends Binder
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
        final InputStream is = container.getParamStream(batchIdx, pos);
        // The SQL type is looked up by position alone; it decides whether chunk boundaries must
        // respect character boundaries.
        final int sqlType = container.getBindData().getBindItem(pos).getSQLType();
        final MInternalStream os = con.getMInternalComm().getStream();
        int nchunk = 0;
        int curPos;
        int flag_bytesPerChar = 0;
        int flag_bytesPerNChar = 0;
        byte[] brem = null;
        int len = 0;

        curPos = out.getBufferedDataSize();
        final DataTypeConverter typeConverter = con.getTypeConverter();

        switch (sqlType)
        {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            {
                // Character types get a carry buffer sized for one character's maximum byte width,
                // enough to hold any split tail; other types leave brem null and both flags zero,
                // so their bytes are sent as read.
                flag_bytesPerChar = 1;
                brem = new byte[typeConverter.getMaxBytesPerChar()];
                break;
            }

            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.NCHAR:
            {
                flag_bytesPerNChar = 1;
                brem = new byte[typeConverter.getMaxBytesPerNChar()];
                break;
            }
            default:
                break;
        }

        int length;
        int incLen;
        try
        {
            while (remain > 0)
            {
                out.setCurDataSize(curPos);

                // read chunk from InputStream
                if (remain < MInternalConnection.MAX_DFR_BYTES)
                {
                    length = (int) remain;
                }
                else
                {
                    length = MInternalConnection.MAX_DFR_BYTES;
                }

                out.makeBufferAvailable(length + 4);

                final byte[] buffer = out.getStreamBuf().getRawBytes();

                // len holds the bytes carried over from the previous chunk; they go first and
                // shrink this read so the chunk still fits the limit.
                if (len > 0)
                {
                    // a remainder was existed fill the remainder
                    length -= len;
                    System.arraycopy(brem, 0, buffer, curPos + 4, len);
                }

                nchunk = is.read(buffer, curPos + 4 + len, length);

                if (nchunk == -1)
                {
                    // At end of stream with nothing carried, the loop ends; with carried bytes,
                    // one final chunk of just those bytes is sent and len is cleared.
                    if (len <= 0)
                    {
                        // no more data
                        break;
                    }

                    // remainder exists
                    incLen = len;
                    len = 0;
                }
                else
                {
                    incLen = nchunk + len;

                    int eos = curPos + 4 + incLen - 1;

                    if (flag_bytesPerChar != 0
                            && isFirstLobOfContinuousLob(out, curPos)
                            && !typeConverter.isEndingByte(buffer, eos))
                    {
                        // len becomes the size of the incomplete trailing character: with eos at
                        // curPos + 103 and its leading byte at curPos + 102, len is 2, so 2 bytes
                        // move to brem and incLen drops by 2.
                        len = eos - typeConverter.getLeadingBytePos(buffer, eos)
                                + 1;
                    }
                    else if (flag_bytesPerNChar != 0
                            && isFirstLobOfContinuousLob(out, curPos)
                            && !typeConverter.isEndingByteNCharset(buffer, eos))
                    {
                        len = eos
                                - typeConverter.getLeadingBytePosNCharset(buffer,
                                        eos) + 1;
                    }
                    else
                    {
                        len = 0;
                    }

                    if (len > 0)
                    {
                        // Get Remainder
                        incLen -= len;
                        //noinspection ConstantConditions
                        System.arraycopy(buffer, eos + 1 - len, brem, 0, len);
                    }
                }

                // The 4-byte length is written at curPos, overwriting the slot zeroed by
                // isFirstLobOfContinuousLob.
                out.writeInt(incLen, 4);
                out.moveOffset(incLen);
                out.writePadding(incLen);
                out.reWriteInt(4, out.getBufferedDataSize() - 16, 4);
                // flush to stream
                os.flush();
                // remain drops by the bytes actually sent, so held-back bytes are counted in the
                // chunk that carries them.
                remain -= incLen;
            }
        }
        catch (IOException ioe)
        {
            throw MInternalError.newSQLException(-90202);
        }
    }

    private boolean isFirstLobOfContinuousLob(MInternalStreamDataWriter out, int curPos)
    {
        // Writes 0 into the 4-byte slot at curPos through reWriteInt and tests whether the
        // returned int is positive; the slot receives the real length right after.
        return out.reWriteInt(curPos, 0, 4) > 0;
    }
}
