/*
 * Checks the encoded bytes of the date, timestamp, binary floating-point and number binders, built
 * from one local wall-clock time, and the converter's UTF-8 character-boundary queries.
 */
package com.m.internal.jdbc.data.binder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.m.internal.jdbc.data.DataTypeConverter;
import com.m.internal.jdbc.data.MInternalDate;
import com.m.internal.jdbc.data.MInternalTimestamp;
import com.m.internal.jdbc.data.MInternalTimestampTZ;

import java.sql.SQLException;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class DataTypeConverterTest extends BinderTestBase {

    /**
     * Length byte 07 and the seven date bytes; eight bytes need no padding.
     */
    static final String     DATE    =   "07 78 7E 0C 0B 0E 2E 1F";

    static long time() {
        // GregorianCalendar months count from 0, so 11 is December; the default time zone applies.
        return new GregorianCalendar(2026, 11, 11, 13, 45, 30).getTimeInMillis();
    }

    @Test
    public void dateBindersWriteTheSevenDateBytes() throws SQLException {
        assertArrayEquals(hex(DATE), bind(new DateBinder(), new GregorianCalendar(2026, 11, 11, 13, 45, 30), 0));
        assertArrayEquals(hex(DATE), bind(new MInternalDateBinder(), new MInternalDate(time()), 0));
    }

    @Test
    public void timestampBinderAddsTheNanoseconds() throws SQLException {
        MInternalTimestamp  ts  =   new MInternalTimestamp(time());
        ts.setNanos(123456789);
        // Length 0B is eleven: the seven date bytes plus 123456789 as four big-endian bytes, 07 5B
        // CD 15.
        assertArrayEquals(hex("0B 78 7E 0C 0B 0E 2E 1F 07 5B CD 15"), bind(new MInternalTimestampBinder(), ts, 0));
    }

    @Test
    public void timestampTZBinderWritesUtcTimeAndZoneOffset() throws SQLException {
        // 13:45:30 UTC, given in a zone at -03:30: -14 quarter hours
        GregorianCalendar   utc =   new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(2026, 11, 11, 13, 45, 30);
        MInternalTimestampTZ    ts  =   new MInternalTimestampTZ(utc.getTimeInMillis(), TimeZone.getTimeZone("America/St_Johns"));
        // Length 0C counts the seven date bytes, four zero nanosecond bytes and F2, the -14 offset
        // as a signed byte; 13 bytes pad with three zeros.
        assertArrayEquals(hex("0C 78 7E 0C 0B 0E 2E 1F 00 00 00 00 F2 00 00 00"), bind(new MInternalTimestampTZBinder(), ts, 0));
    }

    @Test
    public void binaryFloatAndDoubleFlipTheSign() throws SQLException {
        // 1.0f is 3F800000 in IEEE 754; the expected bytes set the sign bit for positives and
        // invert every bit for negatives, then pad 1 + 4 or 1 + 8 with three zeros.
        assertArrayEquals(hex("04 BF 80 00 00 00 00 00"), bind(new BinaryFloatBinder(), 1.0f, 0));
        assertArrayEquals(hex("04 40 7F FF FF 00 00 00"), bind(new BinaryFloatBinder(), -1.0f, 0));
        assertArrayEquals(hex("08 BF F0 00 00 00 00 00 00 00 00 00"), bind(new BinaryDoubleBinder(), 1.0, 0));
        assertArrayEquals(hex("08 40 0F FF FF FF FF FF FF 00 00 00"), bind(new BinaryDoubleBinder(), -1.0, 0));
    }

    @Test
    public void numberBindersWriteTheNumberFormat() throws SQLException {
        assertArrayEquals(hex("02 C1 2B 00"), bind(new IntBinder(), 42, 0));
        // 12345678901 has power 10, even, so its digits become pairs 01 23 45 67 89 01, each
        // written plus one after exponent byte C1 + 5 = C6.
        assertArrayEquals(hex("07 C6 02 18 2E 44 5A 02"), bind(new LongBinder(), 12345678901L, 0));
        assertArrayEquals(hex("02 C0 0B 00"), bind(new FloatBinder(), 0.1f, 0));
        // 1234.5 gives pairs 12 34 50 under exponent C2; five bytes pad with three zeros.
        assertArrayEquals(hex("04 C2 0D 23 33 00 00 00"), bind(new DoubleBinder(), 1234.5, 0));
    }

    @Test
    public void utf8CharacterBoundaries() {
        DataTypeConverter   dtc =   con.getTypeConverter();
        byte[]              buf =   hex("61 C3 A9 E2 82 AC");
        // The buffer holds 'a', e-acute as C3 A9 and the euro sign as E2 82 AC, so only positions
        // 0, 2 and 5 end a character.
        assertTrue(dtc.isEndingByte(buf, 0));
        assertFalse(dtc.isEndingByte(buf, 1));
        assertTrue(dtc.isEndingByte(buf, 2));
        assertFalse(dtc.isEndingByte(buf, 4));
        assertTrue(dtc.isEndingByte(buf, 5));
        // From a continuation byte, the position of its character's leading byte is returned.
        assertEquals(1, dtc.getLeadingBytePos(buf, 2));
        assertEquals(3, dtc.getLeadingBytePos(buf, 4));

        // in a single-byte set every byte is a whole character
        assertTrue(new DataTypeConverter("ISO-8859-1", "ISO-8859-1").isEndingByte(buf, 3));
    }
}
