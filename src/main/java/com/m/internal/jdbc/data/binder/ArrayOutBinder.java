/*
 * Encodes only the type identity of an array OUT parameter, not its elements. It writes a leading
 * byte holding COLLECTION_META_LENGTH, then the descriptor's OID string, then the tobj id and the
 * version number as 4-byte integers. The descriptor is taken from the bind item at idx and must be
 * an MInternalArrayDescriptor, or the cast fails. The seven-argument bind and bindDFR both refuse
 * the call by throwing the SQLException built for code -590705.
 */
package com.m.internal.jdbc.data.binder;

import com.m.internal.jdbc.MInternalArrayDescriptor;
import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.DataTypeConverter;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.driver.MInternalConnection;
import com.m.internal.jdbc.err.MInternalError;

import java.sql.SQLException;

public class ArrayOutBinder extends Binder {

    /**
     * Length of the collection metadata block; also written as the leading length byte.
     */
    public final int       COLLECTION_META_LENGTH  = 40;

    public void bind(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, int len) throws SQLException {
        DataTypeConverter   dtc     =   conn.getTypeConverter();
        MInternalArrayDescriptor   descriptor    =   (MInternalArrayDescriptor)pc.getBindData().getBindItem(idx).getTypeDescriptor(); 
        String              oid     =   descriptor.getOID();
        int                 tobjId  =   (int)descriptor.getTobjID();
        int                 version =   (int)descriptor.getVersionNo();

        int off =   sdw.getBufferedDataSize();
        // Reserves 3 + 40 = 43 bytes past the current end, so the raw array fetched next has room
        // for the direct writes that start at off.
        sdw.makeBufferAvailable( 3 + COLLECTION_META_LENGTH);

        byte[]  arr =   sdw.getStreamBuf().getRawBytes();
        arr[off++]  =   (byte)COLLECTION_META_LENGTH;

        // fromString writes the OID just after the length byte and returns the number of bytes it
        // wrote, so baseOffset marks where the OID ends in the array.
        int baseOffset  =   off + dtc.fromString(arr, off, oid);
        // include the leading length byte
        sdw.moveOffset( baseOffset - off + 1 );

        // binding tobj id
        sdw.writeInt(tobjId, 4);

        // binding version no
        sdw.writeInt(version, 4);

        // Padding is requested for 1 + 40 = 41 bytes whatever the OID length. For example, with a
        // 24-byte OID the writer has advanced 25 + 4 + 4 = 33 bytes by this point.
        sdw.writePadding( 1 + COLLECTION_META_LENGTH );

    }

    public void bind(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, int len, boolean last) throws SQLException {
        throw MInternalError.newSQLException(-590705);
    }

    public void bindDFR(MInternalConnection conn, ParamContainer pc, MInternalStreamDataWriter sdw, int row, int idx, long len) throws SQLException {
        throw MInternalError.newSQLException(-590705);
    }
}
