/*
 * Checks the bytes each binder writes into the shared writer and the DFR messages the stream
 * binders flush to the in-memory server: one- and three-byte length headers, padding to four
 * bytes, array out-parameter metadata and refusals, and how long LOBs are cut into chunks.
 */
package com.m.internal.jdbc.data.binder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.m.internal.jdbc.MInternalArrayDescriptor;
import com.m.internal.jdbc.data.BindItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class BinderTest extends BinderTestBase {

    @Test
    public void bytesBinderWritesOneOrThreeByteLength() throws SQLException {
        // Three bytes plus the one-byte header make four, so no padding follows.
        assertArrayEquals(hex("03 01 02 03"), bind(new BytesBinder(), hex("01 02 03"), 3));

        byte[]  big     =   new byte[300];
        byte[]  sent    =   bind(new BytesBinder(), big, 300);
        // 300 exceeds 250, so the header is FE and then 300 as two bytes, 01 2C; 3 + 300 = 303
        // rounds up to 304.
        assertArrayEquals(hex("FE 01 2C"), Arrays.copyOf(sent, 3));
        assertEquals(304, sent.length);
    }

    @Test
    public void nullBinderWritesZeroLengthAndPadding() throws SQLException {
        // A zero length still takes its header byte, followed by three padding bytes.
        assertArrayEquals(hex("00 00 00 00"), bind(new NullBinder(), null, 0));
    }

    @Test
    public void stringBindersPickTheLengthHeaderFromTheEncodedText() throws SQLException {
        for (Binder binder : new Binder[] { new StringBinder(), new NStringBinder() }) {
            out.setCurDataSize(0);
            // The header counts encoded bytes: 'a' and the two-byte e-acute make 03, and four
            // bytes need no padding.
            assertArrayEquals(hex("03 61 C3 A9"), bind(binder, "a\u00e9", 0));

            // 100 characters could take 300 bytes, but encode to 100
            byte[]  sent    =   bind(binder, repeat("a", 100), 0);
            assertEquals(100, sent[0]);
            assertEquals(104, sent.length);
            assertEquals('a', sent[100]);

            // 200 two-byte characters encode to 400 = 0x0190 bytes, past 250, so FE 01 90 leads; 3
            // + 400 = 403 pads to 404.
            sent    =   bind(binder, repeat("\u00e9", 200), 0);
            assertArrayEquals(hex("FE 01 90 C3 A9"), Arrays.copyOf(sent, 5));
            assertEquals(404, sent.length);
        }
    }

    @Test
    public void arrayOutBinderWritesMetadataAndRefusesTheOtherBindings() throws SQLException {
        String  oid =   "0123456789ABCDEF0123456789ABCDEF";
        pc.getBindData().setBindItem(0, new BindItem(Types.ARRAY, new MInternalArrayDescriptor(oid, 7, 2)));
        byte[]  sent    =   bind(new ArrayOutBinder(), null, 0);

        // The length 40 covers the 32 OID characters and two four-byte big-endian ids, tobj 7 then
        // version 2; 41 bytes pad with three zeros.
        assertEquals(40, sent[0]);
        assertEquals(oid, new String(sent, 1, 32, StandardCharsets.US_ASCII));
        assertArrayEquals(hex("00 00 00 07 00 00 00 02 00 00 00"), Arrays.copyOfRange(sent, 33, sent.length));

        // Only the six-argument bind is allowed; the other two forms fail with the array
        // out-parameter error code.
        SQLException    e   =   assertThrows(SQLException.class, () -> new ArrayOutBinder().bind(con, pc, out, 0, 0, 0, true));
        assertEquals(-590705, e.getErrorCode());
        e   =   assertThrows(SQLException.class, () -> new ArrayOutBinder().bindDFR(con, pc, out, 0, 0, 1));
        assertEquals(-590705, e.getErrorCode());
    }

    @Test
    public void paddingOnlyWhenSending() throws SQLException {
        pc.setParam(0, 0, 42);
        new IntBinder().bind(con, pc, out, 0, 0, 0, false);
        // With the flag false the three bytes stay unpadded, and the next bind starts right after
        // them.
        assertArrayEquals(hex("02 C1 2B"), written(0));
        new IntBinder().bind(con, pc, out, 0, 0, 0, true);
        assertArrayEquals(hex("02 C1 2B 02 C1 2B 00"), written(0));
    }

    @Test
    public void readerBindersSendALongTextInSeveralMessages() throws SQLException {
        // 51000 characters make 102000 UTF-8 bytes, which two 65532-byte chunks could hold;
        // expecting three messages means the split follows a character limit, not the byte size
        // alone.
        String  text    =   repeat("a\u00e9\u20ac", 17000);
        for (Binder binder : new Binder[] { new ReaderBinder(), new NReaderBinder() }) {
            server.reset();
            // Clears what the previous binder sent and leaves room for the 16-byte header at the
            // front.
            out.setCurDataSize(16);
            pc.setParam(0, 0, new StringReader(text));
            binder.bindDFR(con, pc, out, 0, 0, text.length());

            List<byte[]>            chunks  =   sentChunks();
            ByteArrayOutputStream   joined  =   new ByteArrayOutputStream();
            for (byte[] chunk : chunks) {
                joined.write(chunk, 0, chunk.length);
            }
            assertEquals(3, chunks.size());
            assertEquals(text, new String(joined.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void streamBinderSendsChunksOfAtMost65532Bytes() throws SQLException {
        byte[]  data    =   new byte[150000];
        new Random(1).nextBytes(data);

        List<byte[]>    chunks  =   sendStream(data, Types.BLOB);
        assertEquals(3, chunks.size());
        // 150000 bytes split as 65532, 65532 and the remaining 18936, in order.
        assertArrayEquals(Arrays.copyOfRange(data, 0, 65532), chunks.get(0));
        assertArrayEquals(Arrays.copyOfRange(data, 65532, 131064), chunks.get(1));
        assertArrayEquals(Arrays.copyOfRange(data, 131064, 150000), chunks.get(2));
    }

    @Test
    public void streamBinderCarriesACutCharacterToTheNextChunk() throws SQLException {
        // the euro sign's three bytes start at byte 65531, the last of the first chunk
        byte[]  data    =   (repeat("a", 65531) + "\u20acb").getBytes(StandardCharsets.UTF_8);

        List<byte[]>    chunks  =   sendStream(data, Types.LONGVARCHAR);
        assertEquals(2, chunks.size());
        // The text is 65535 bytes; cutting at 65532 would keep only the euro sign's first byte, so
        // the first chunk stops before it and the second carries all three bytes plus 'b'.
        assertEquals(65531, chunks.get(0).length);
        assertArrayEquals(hex("E2 82 AC 62"), chunks.get(1));
    }

    List<byte[]> sendStream(byte[] data, int sqlType) throws SQLException {
        pc.setParam(0, 0, new ByteArrayInputStream(data));
        // The tests show BLOB cut at exact byte counts and LONGVARCHAR cut at character
        // boundaries.
        pc.getBindData().setBindItem(0, new BindItem(sqlType, null));
        out.setCurDataSize(16);
        new StreamBinder().bindDFR(con, pc, out, 0, 0, data.length);
        return sentChunks();
    }

    static String repeat(String s, int count) {
        StringBuilder   sb  =   new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(s);
        }
        return sb.toString();
    }
}
