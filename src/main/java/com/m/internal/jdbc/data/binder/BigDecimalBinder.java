/*
 * Serialises a BigDecimal parameter, read from the ParamContainer by row and idx, as a
 * length-prefixed number. MInternalNumber.fromString encodes the value's toString() text into the
 * writer's raw buffer one byte past the current end. The byte count it returns is stored in the
 * slot in front of the number. Both bind variants advance the writer past the prefix and the body.
 * The six-argument form always requests padding; the seven-argument form does so only when send is
 * true.
 */
package com.m.internal.jdbc.data.binder;

import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.MInternalNumber;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.driver.MInternalConnection;

import java.math.BigDecimal;
import java.sql.SQLException;

public class BigDecimalBinder extends Binder {

    public void bind(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, int dbType) throws SQLException {
        BigDecimal  bd  =   pc.getParamBigDecimal(row, idx);
        int off =   sdw.getBufferedDataSize();
        // Reserves room for the one-byte prefix plus 22 bytes of encoded number. A null BigDecimal
        // throws NullPointerException at toString().
        sdw.makeBufferAvailable(22 + 1);
        byte[] buf =   sdw.getStreamBuf().getRawBytes();

        int len =   MInternalNumber.fromString(buf, off + 1, bd.toString());
        buf[off]    =   (byte)len;
        sdw.moveOffset(len + 1);
        sdw.writePadding( len + 1 );
    }

    public void bind(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, int len, boolean send) throws SQLException {
        BigDecimal  number  =   pc.getParamBigDecimal(row, idx);
        int off =   sdw.getBufferedDataSize();
        sdw.makeBufferAvailable(22 + 1);

        byte[]  arr =   sdw.getStreamBuf().getRawBytes();

        // baseOffset - off - 1 is the encoded length. For example, a 5-byte number at off = 100
        // gives baseOffset 106, prefix byte 5 and an advance of 6.
        int baseOffset  =   off + 1 + MInternalNumber.fromString(arr, off + 1, number.toString());
        arr[off]    =   (byte)(baseOffset - off - 1);
        sdw.moveOffset( baseOffset - off );

        if (send) {
            sdw.writePadding( baseOffset- off );
        }
    }

    public void bindDFR(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, long len) throws SQLException {
        // noop
    }
}
