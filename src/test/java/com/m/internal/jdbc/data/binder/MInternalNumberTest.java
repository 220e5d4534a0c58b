/*
 * Checks MInternalNumber's encoding directly and the BigDecimal binder through both bind forms.
 */
package com.m.internal.jdbc.data.binder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.m.internal.jdbc.data.MInternalNumber;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.Test;

public class MInternalNumberTest extends BinderTestBase {

    static byte[] number(String text) {
        byte[]  buf =   new byte[22];
        // 22 bytes fit the exponent byte, twenty digits and the negative closing byte.
        return Arrays.copyOf(buf, MInternalNumber.fromString(buf, 0, text));
    }

    @Test
    public void bigDecimalBinderBothFormsWriteLengthByte() throws SQLException {
        assertArrayEquals(hex("03 C2 02 18"), bind(new BigDecimalBinder(), new BigDecimal("123"), 0));

        pc.setParam(0, 0, new BigDecimal("0.5"));
        new BigDecimalBinder().bind(con, pc, out, 0, 0, 0, true);
        // 0.5 has power -1, its digit padded to pair 50 and written as 33 under exponent C0, then
        // one padding byte.
        assertArrayEquals(hex("03 C2 02 18 02 C0 33 00"), written(0));
    }

    @Test
    public void numberFormatRules() {
        assertArrayEquals(hex("80"), number("0.00"));
        // -123 gives decimals 0123 and exponent 3E - 1 = 3D; pairs 01 and 23 become 101 - 1 and
        // 101 - 23, then closing 66.
        assertArrayEquals(hex("3D 64 4E 66"), number("-123"));
        // twenty digits leave no room for the closing byte
        assertEquals(21, number("-1234567890123456789012345678901234567890").length);
        assertArrayEquals(hex("C6 02"), number("1E+10"));
        // 42 nines round half up past 20 digits, carrying into a new first digit: 10^42
        assertArrayEquals(hex("D6 02"), number(BinderTest.repeat("9", 42)));
    }
}
