/*
 * Writes a byte-array parameter as a length header followed by the raw bytes, copied straight into
 * the stream writer's backing array at its current end. Lengths up to 250 use a one-byte header.
 * Longer lengths use a 0xFE marker followed by a two-byte length, high byte first. The
 * six-argument bind relies on the len argument for how many bytes to copy. The seven-argument bind
 * replaces len with the array's own length and requests padding only when channelSend is true.
 */
package com.m.internal.jdbc.data.binder;

import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.driver.MInternalConnection;

import java.sql.SQLException;

public class BytesBinder extends Binder {

    public void bind(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, int len) throws SQLException {
        byte[]  val =   pc.getParamBytes(row, idx);
        int off =   sdw.getBufferedDataSize();
        // len + 3 covers the larger three-byte header, whichever branch is taken.
        sdw.makeBufferAvailable(len + 3);

        byte[]  arr =   sdw.getStreamBuf().getRawBytes();

        int headerLen;
        if (len <= 250) {
            // 1 byte
            headerLen = 1;
            arr[off]    =   (byte)len;
            // Exactly len bytes are copied, so val must hold at least len bytes or arraycopy
            // throws IndexOutOfBoundsException.
            System.arraycopy(val, 0, arr, off + headerLen, len);
        }
        else {
            // For len = 300 (0x012C) the header is FE 01 2C and the writer advances 303 bytes.
            // Only the low 16 bits of len reach the header.
            headerLen = 3;
            arr[off]        =   (byte)(0xFE);
            arr[off + 1]    =   (byte)(0xFF & (len >> 8));
            arr[off + 2]    =   (byte)(0xFF & len);

            System.arraycopy(val, 0, arr, off + headerLen, len);
        }

        sdw.moveOffset(headerLen + len);
        sdw.writePadding(headerLen + len);
    }

    public void bind(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, int len, boolean channelSend) throws SQLException {
        byte[]  val =   pc.getParamBytes(row, idx);
        // The caller's len is overridden, so the header always matches the array. A null array
        // throws NullPointerException here.
        len     =   val.length;

        int off =   sdw.getBufferedDataSize();
        sdw.makeBufferAvailable(len + 3);

        byte[]  arr =   sdw.getStreamBuf().getRawBytes();

        int headerLen;
        if (len <= 250) {
            // 1 byte
            headerLen = 1;
            arr[off]    =   (byte)len;
            System.arraycopy(val, 0, arr, off + headerLen, len);
        }
        else {
            headerLen = 3;
            arr[off]        =   (byte)(0xFE);
            arr[off + 1]    =   (byte)(0xFF & (len >> 8));
            arr[off + 2]    =   (byte)(0xFF & len);

            System.arraycopy(val, 0, arr, off + headerLen, len);
        }

        sdw.moveOffset(headerLen + len);
        if (channelSend) {
            // Padding covers the header and the payload together, for example 1 + 10 = 11 bytes
            // for a 10-byte array.
            sdw.writePadding(headerLen + len);
        }
    }

    public void bindDFR(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, long len) throws SQLException {
        // noop
    }
}
