package zennevio.mobile.midp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The number packing that every quote reply is read with. */
public class CompressTest {

    @Test
    public void numericKeepsTheDotInTheTopBits() {
        byte[] packed = Compress.compress("1.5", Compress.NUMERIC);
        assertArrayEquals(new byte[] {(byte) 0xC0, 0x0F}, packed);
        assertEquals("1.5", Compress.decompress(packed, Compress.NUMERIC));
        assertEquals("12.34", Compress.decompress(Compress.compress("12.34", Compress.NUMERIC), Compress.NUMERIC));
    }

    @Test
    public void abbreviationCarriesItsUnit() {
        byte[] packed = Compress.compress("1.5K", Compress.ABBR);
        assertEquals(0x24, packed[0] & 0xFF);
        assertEquals("1.5K", Compress.decompress(packed, Compress.ABBR));
        assertEquals("250M", Compress.decompress(Compress.compress("250M", Compress.ABBR), Compress.ABBR));
    }

    @Test
    public void tooManyDigitsAreRefused() {
        try {
            Compress.compress("12345", Compress.NUMERIC);
            fail("five digits do not fit a NUMERIC field");
        } catch (StringIndexOutOfBoundsException expected) {
        }
        try {
            Compress.compress("2097152", Compress.FLOAT4);
            fail("a FLOAT4 value takes 21 bits, up to 2097151");
        } catch (StringIndexOutOfBoundsException expected) {
        }
        assertEquals("2097151", Compress.decompress(Compress.compress("2097151", Compress.FLOAT4), Compress.FLOAT4));
        try {
            Compress.decompress(new byte[3], Compress.NUMERIC);
            fail("a NUMERIC field is two bytes");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }
}
