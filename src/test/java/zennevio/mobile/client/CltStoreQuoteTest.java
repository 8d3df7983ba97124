package zennevio.mobile.client;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import zennevio.mobile.midp.Compress;

/** A stock quote reply (type 127) fills the buffers that the quote screens read. */
public class CltStoreQuoteTest {

    private static byte[] quote(String code) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(127);
        out.writeByte(0x80 | 0x40 | (1 << 2) | 0x02); // code, dynamic prices, one depth level, high/low
        out.writeByte(0);
        out.writeByte(code.length());
        out.write(code.getBytes(StandardCharsets.UTF_8));
        out.writeInt(350400); // nominal 350.4
        out.write(Compress.compress("1.5", Compress.NUMERIC));
        out.writeByte(4);
        out.write("3.3T".getBytes(StandardCharsets.UTF_8));
        out.writeInt(350200); // bid
        out.writeInt(350600); // ask
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeShort(1); // depth level 0 present
        out.write(Compress.compress("12", Compress.NUMERIC));
        out.write(Compress.compress("1.5M", Compress.ABBR));
        out.write(Compress.compress("7", Compress.NUMERIC));
        out.write(Compress.compress("820K", Compress.ABBR));
        out.writeInt(355000); // high
        out.writeInt(348000); // low
        out.writeByte(0);
        return bytes.toByteArray();
    }

    @Test
    public void quoteReplyFillsPriceDepthAndRange() throws Exception {
        CltStore cs = new CltStore();
        cs.resetAll();
        cs.setScty("00700");
        assertEquals(127, cs.receive(quote("00700")));
        assertEquals("350.4", cs.dynBuffer[1].toString());
        assertEquals("350.2", cs.dynBuffer[2].toString());
        assertEquals("350.6", cs.dynBuffer[3].toString());
        assertEquals("3.3T", cs.dynBuffer[32].toString());
        assertEquals("12", cs.dynBuffer[4].toString());
        assertEquals("1.5M", cs.dynBuffer[5].toString());
        assertEquals("820K", cs.dynBuffer[7].toString());
        assertEquals("355.0", cs.dynBuffer[20].toString());
        assertEquals("348.0", cs.dynBuffer[21].toString());
    }

    @Test
    public void replyForAnotherStockIsLeftAlone() throws Exception {
        CltStore cs = new CltStore();
        cs.resetAll();
        cs.setScty("00005");
        assertEquals(1010, cs.receive(quote("00700")));
        assertEquals("00005", cs.dynBuffer[0].toString());
        assertEquals(-1, cs.dynBuffer[1].indexOf("350"));
    }
}
