/*
 * Shares one UTF-8 connection whose writer the binders fill and whose stream flushes to an
 * in-memory sink, with helpers that parse hex, capture one bind's bytes and split the flushed
 * output into DFR chunks.
 */
package com.m.internal.jdbc.data.binder;

import static org.junit.Assert.assertEquals;

import com.m.internal.jdbc.comm.MInternalComm;
import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.DataTypeConverter;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.driver.MInternalConnection;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A UTF-8 connection over an in-memory server stream, and readers of what the binders wrote and sent.
 */
abstract class BinderTestBase {

    final ByteArrayOutputStream         server  =   new ByteArrayOutputStream();
    final MInternalConnection           con     =   new MInternalConnection(new MInternalComm(server), new DataTypeConverter("UTF-8", "UTF-8"));
    /**
     * The writer the connection's stream flushes, so bytes written here reach server on each
     * flush.
     */
    final MInternalStreamDataWriter     out     =   con.getMInternalComm().getStream().getWriter();
    final ParamContainer                pc      =   new ParamContainer(1, 1);

    static byte[] hex(String text) {
        String[]    parts   =   text.split(" ");
        byte[]      bytes   =   new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // The cast keeps the low eight bits, so 'C3' becomes a negative byte.
            bytes[i]    =   (byte)Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /**
     * Binds value at position 0 with the six-argument bind; returns the bytes it wrote.
     */
    byte[] bind(Binder binder, Object value, int len) throws SQLException {
        pc.setParam(0, 0, value);
        // Recording the offset first returns only this call's bytes even when earlier binds left
        // data in the buffer.
        int start   =   out.getBufferedDataSize();
        binder.bind(con, pc, out, 0, 0, len);
        return written(start);
    }

    byte[] written(int start) {
        return Arrays.copyOfRange(out.getStreamBuf().getRawBytes(), start, out.getBufferedDataSize());
    }

    /**
     * The chunks of the DFR messages sent, each message checked for its padded length at bytes 4-7.
     */
    List<byte[]> sentChunks() {
        ByteBuffer      in      =   ByteBuffer.wrap(server.toByteArray());
        List<byte[]>    chunks  =   new ArrayList<byte[]>();
        while (in.hasRemaining()) {
            // Each message is a 16-byte header with the body length at bytes 4-7, then a four-byte
            // chunk length, the chunk and padding; a 65531-byte chunk gives 4 + 65531 = 65535,
            // padded to 65536.
            int     bodyLen =   in.getInt(in.position() + 4);
            in.position(in.position() + 16);
            int     next    =   in.position() + bodyLen;
            byte[]  chunk   =   new byte[in.getInt()];
            in.get(chunk);
            assertEquals((4 + chunk.length + 3) & ~3, bodyLen);
            // Jumping by the body length skips the padding to the next header.
            in.position(next);
            chunks.add(chunk);
        }
        return chunks;
    }
}
