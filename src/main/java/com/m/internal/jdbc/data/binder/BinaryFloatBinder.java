/*
 * Writes a float parameter as a one-byte length followed by the bytes
 * DataTypeConverter.fromBinaryFloat produces. Those bytes go straight into the stream writer's
 * backing array one position after its current end. The converter's returned count is stored in
 * the prefix slot, and the writer advances by count + 1. Padding for that span is always requested
 * by the six-argument bind, and by the seven-argument bind only when channelSend is true.
 */
package com.m.internal.jdbc.data.binder;

import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.DataTypeConverter;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.driver.MInternalConnection;

import java.sql.SQLException;

public class BinaryFloatBinder extends Binder {

    public void bind(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, int dbType) throws SQLException {
        DataTypeConverter   dtc =   conn.getTypeConverter();
        float   floatValue      =   pc.getParamFloat(row, idx);
        int off =   sdw.getBufferedDataSize();
        // Room for the prefix plus 22 encoded bytes must exist before the raw array is read,
        // because the converter writes into it without going through the writer.
        sdw.makeBufferAvailable(22 + 1);

        byte[]  arr =   sdw.getStreamBuf().getRawBytes();
        int len =   dtc.fromBinaryFloat(arr, off + 1, floatValue);

        arr[off]    =   (byte)len;

        sdw.moveOffset(len + 1);
        sdw.writePadding( len + 1 );
   }

    public void bind(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, int len, boolean channelSend) throws SQLException {
        DataTypeConverter   dtc =   conn.getTypeConverter();
        float   floatValue      =   pc.getParamFloat(row, idx);

        int off =   sdw.getBufferedDataSize();
        sdw.makeBufferAvailable(22 + 1);

        byte[]  arr =   sdw.getStreamBuf().getRawBytes();
        int len2 =   dtc.fromBinaryFloat(arr, off + 1, floatValue);

        // A 4-byte result, for instance, sets arr[off] to 4 and moves the writer 5 bytes.
        arr[off]    =   (byte)len2;

        sdw.moveOffset(len2 + 1);
        if (channelSend) {
            sdw.writePadding( len2 + 1 );
        }
    }

    public void bindDFR(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, long len) throws SQLException {
        // noop
    }
}
