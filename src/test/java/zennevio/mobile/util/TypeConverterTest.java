package zennevio.mobile.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The time fields of the trade replies (the withdraw/deposit status list's time column). */
public class TypeConverterTest {

    @Test
    public void aTimeOfThisYearDecodesPastTheIntRange() {
        long yyMMddHHmm = 2612162359L; // over Integer.MAX_VALUE, as every such time from year 22 on
        byte[] bytes = {(byte) (yyMMddHHmm >> 24), (byte) (yyMMddHHmm >> 16), (byte) (yyMMddHHmm >> 8), (byte) yyMMddHHmm};
        assertEquals("16-26-12 23:59", TypeConverter.byteToDateTimeString(bytes, 0));
    }
}
