package com.m.internal.jdbc.data;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The NUMBER wire format: an exponent byte, then up to 20 base-100 digits.
 */
public class MInternalNumber {

    private static final int    MAX_DIGITS  =   20;

    /**
     * Writes the number that text spells at buf[off]; returns the byte count.
     */
    public static int fromString(byte[] buf, int off, String text) {
        BigDecimal  value   =   new BigDecimal(text);
        if (value.signum() == 0) {
            buf[off]    =   (byte)0x80;
            return 1;
        }
        boolean negative    =   value.signum() < 0;

        // an even power of ten opens a base-100 digit with a 0: one decimal digit less fits
        int power   =   value.precision() - value.scale() - 1;
        value   =   value.abs().round(new MathContext(2 * MAX_DIGITS - 1 + (power & 1), RoundingMode.HALF_UP)).stripTrailingZeros();
        power   =   value.precision() - value.scale() - 1;

        String  decimals    =   ((power & 1) == 0 ? "0" : "") + value.unscaledValue();
        if ((decimals.length() & 1) == 1) {
            decimals    +=  "0";
        }
        int exponent    =   Math.floorDiv(power, 2);
        int count       =   decimals.length() / 2;

        int pos =   off;
        buf[pos++]  =   (byte)(negative ? 0x3E - exponent : 0xC1 + exponent);
        for (int i = 0; i < count; i++) {
            int digit   =   Integer.parseInt(decimals.substring(2 * i, 2 * i + 2));
            buf[pos++]  =   (byte)(negative ? 101 - digit : digit + 1);
        }
        if (negative && count < MAX_DIGITS) {
            buf[pos++]  =   (byte)0x66;
        }
        return pos - off;
    }
}
