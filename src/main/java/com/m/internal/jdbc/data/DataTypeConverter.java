/*
 * Turns parameter values into wire bytes at a caller-given offset of a caller-owned buffer, and
 * the converting methods return the byte count so the caller can advance its offset. Text goes
 * through one of two charsets fixed at construction. The boundary helpers find where a multi-byte
 * character starts or ends inside encoded bytes. Dates are built from Calendar fields, with
 * TIMESTAMP adding nanoseconds and TIMESTAMP WITH TIME ZONE adding a zone byte, and the numeric
 * methods hand decimal text to MInternalNumber.
 */
package com.m.internal.jdbc.data;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Converts parameter values to their wire bytes: text in the database and national character sets
 * (UTF-8 or a single-byte set), DATE, TIMESTAMP, BINARY_FLOAT/BINARY_DOUBLE and NUMBER.
 */
public class DataTypeConverter {

    private final Charset   charset;
    private final Charset   nCharset;
    private final int       maxBytesPerChar;
    private final int       maxBytesPerNChar;

    public DataTypeConverter(String charsetName, String nCharsetName) {
        charset             =   Charset.forName(charsetName);
        nCharset            =   Charset.forName(nCharsetName);
        // Rounded up from the encoder's float maximum; getLeadingBytePos treats any value above 1
        // as a set with UTF-8-style continuation bytes.
        maxBytesPerChar     =   (int)Math.ceil(charset.newEncoder().maxBytesPerChar());
        maxBytesPerNChar    =   (int)Math.ceil(nCharset.newEncoder().maxBytesPerChar());
    }

    public int getMaxBytesPerChar() {
        return maxBytesPerChar;
    }

    public int getMaxBytesPerNChar() {
        return maxBytesPerNChar;
    }

    public int fromString(byte[] buf, int off, String s) {
        return encode(charset, buf, off, s);
    }

    public int fromNString(byte[] buf, int off, String s) {
        return encode(nCharset, buf, off, s);
    }

    /**
     * Encodes through a temporary String and copies the whole encoding, so dst needs room for all
     * of it past dstOff.
     */
    public int charsToBytes(char[] src, int srcOff, int count, byte[] dst, int dstOff, int dstLen) {
        return encode(charset, dst, dstOff, new String(src, srcOff, count));
    }

    public int nCharsToBytes(char[] src, int srcOff, int count, byte[] dst, int dstOff, int dstLen) {
        return encode(nCharset, dst, dstOff, new String(src, srcOff, count));
    }

    /**
     * If buf lacks room from off, arraycopy throws an IndexOutOfBoundsException; nothing is
     * truncated.
     */
    private static int encode(Charset cs, byte[] buf, int off, String s) {
        byte[]  bytes   =   s.getBytes(cs);
        System.arraycopy(bytes, 0, buf, off, bytes.length);
        return bytes.length;
    }

    public boolean isEndingByte(byte[] buf, int pos) {
        return isEndingByte(maxBytesPerChar, buf, pos);
    }

    public boolean isEndingByteNCharset(byte[] buf, int pos) {
        return isEndingByte(maxBytesPerNChar, buf, pos);
    }

    public int getLeadingBytePos(byte[] buf, int pos) {
        return getLeadingBytePos(maxBytesPerChar, buf, pos);
    }

    public int getLeadingBytePosNCharset(byte[] buf, int pos) {
        return getLeadingBytePos(maxBytesPerNChar, buf, pos);
    }

    /**
     * In UTF-8 a character is a lead byte and up to 3 continuation bytes (10xxxxxx); in a single-byte set each byte.
     */
    private static int getLeadingBytePos(int maxBytes, byte[] buf, int pos) {
        int lead    =   pos;
        // Steps back over at most three continuation bytes, so the result lies between pos - 3 and
        // pos; in a single-byte set pos comes back unchanged.
        while (maxBytes > 1 && lead > pos - 3 && (buf[lead] & 0xC0) == 0x80) {
            lead--;
        }
        return lead;
    }

    private static boolean isEndingByte(int maxBytes, byte[] buf, int pos) {
        int lead    =   getLeadingBytePos(maxBytes, buf, pos);
        int b       =   buf[lead] & 0xFF;
        // The length is read from the lead byte. For C3 A9 with pos on A9, the lead is pos - 1,
        // charLen is 2 and 2 >= 2 gives true; with pos on C3 the result is false.
        int charLen =   maxBytes == 1 || b < 0xC0 ? 1 : b < 0xE0 ? 2 : b < 0xF0 ? 3 : 4;
        return pos - lead + 1 >= charLen;
    }

    /**
     * 7 bytes: century + 100, year of the century + 100, month, day, hour + 1, minute + 1, second + 1.
     */
    public int fromDate(byte[] buf, int off, Calendar cal) {
        int year    =   cal.get(Calendar.YEAR);
        // 2026-12-11 13:45:30 gives 120, 126, 12, 11, 14, 46, 31; Calendar.MONTH counts from 0,
        // hence the + 1.
        buf[off]        =   (byte)(year / 100 + 100);
        buf[off + 1]    =   (byte)(year % 100 + 100);
        buf[off + 2]    =   (byte)(cal.get(Calendar.MONTH) + 1);
        buf[off + 3]    =   (byte)cal.get(Calendar.DAY_OF_MONTH);
        buf[off + 4]    =   (byte)(cal.get(Calendar.HOUR_OF_DAY) + 1);
        buf[off + 5]    =   (byte)(cal.get(Calendar.MINUTE) + 1);
        buf[off + 6]    =   (byte)(cal.get(Calendar.SECOND) + 1);
        return 7;
    }

    public int fromMInternalDate(byte[] buf, int off, MInternalDate md) {
        // Calendar.getInstance uses the default time zone, so the bytes hold local wall-clock
        // fields.
        Calendar    cal =   Calendar.getInstance();
        cal.setTime(md);
        return fromDate(buf, off, cal);
    }

    /**
     * 11 bytes: the 7 DATE bytes, then the nanoseconds, big-endian.
     */
    public int fromMInternalTimestamp(byte[] buf, int off, MInternalTimestamp ts) {
        // The nanos go in first at off + 7; the DATE bytes then fill off to off + 6 and drop the
        // sub-second part.
        ByteBuffer.wrap(buf, off + 7, 4).putInt(ts.getNanos());
        return fromMInternalDate(buf, off, new MInternalDate(ts.getTime())) + 4;
    }

    /**
     * 12 bytes: the 11 TIMESTAMP bytes of the UTC time, then the zone's offset in quarter hours.
     */
    public int fromTimestampTZ(byte[] buf, int off, Calendar utcCal, int nanos, TimeZone tz) {
        // The DATE bytes come from utcCal's own fields, so it must already be in UTC. The zone
        // offset is taken at that instant, daylight saving included: +05:30 is 19800000 ms, or 22
        // quarter hours, and a negative offset is stored as a two's-complement byte.
        ByteBuffer.wrap(buf, off + 7, 5).putInt(nanos).put((byte)(tz.getOffset(utcCal.getTimeInMillis()) / (15 * 60 * 1000)));
        return fromDate(buf, off, utcCal) + 5;
    }

    /**
     * The IEEE 754 bits, big-endian: the sign bit set for a positive value, every bit inverted for a negative one.
     */
    public int fromBinaryFloat(byte[] buf, int off, float value) {
        int bits    =   Float.floatToIntBits(value);
        // This makes unsigned byte order match numeric order: 1.0f (3F800000) becomes BF800000 and
        // -1.0f (BF800000) becomes 407FFFFF.
        ByteBuffer.wrap(buf, off, 4).putInt(bits < 0 ? ~bits : bits | 0x80000000);
        return 4;
    }

    public int fromBinaryDouble(byte[] buf, int off, double value) {
        long    bits    =   Double.doubleToLongBits(value);
        ByteBuffer.wrap(buf, off, 8).putLong(bits < 0 ? ~bits : bits | 0x8000000000000000L);
        return 8;
    }

    public int fromInt(byte[] buf, int off, int value) {
        // For example, 42 writes 0xC1 then 0x2B and returns 2.
        return MInternalNumber.fromString(buf, off, Integer.toString(value));
    }

    public int fromLong(byte[] buf, int off, long value) {
        return MInternalNumber.fromString(buf, off, Long.toString(value));
    }

    public int fromFloat(byte[] buf, int off, float value) {
        return MInternalNumber.fromString(buf, off, Float.toString(value));
    }

    public int fromDouble(byte[] buf, int off, double value) {
        return MInternalNumber.fromString(buf, off, Double.toString(value));
    }
}
