/*
 * Holds decoded stock data and fills it from one binary message whose bytes at offsets 2 and 3 are
 * two bit masks, where each set bit announces one section. The sections are read in a fixed order
 * with a single running offset. Most values go into reusable StringBuffer slots in bufferRows,
 * cellBuffers, bufferCols and the auxiliary buffers; these are cleared and refilled in place
 * rather than replaced. Static text goes into the cells array, and keyed rows go into the cache
 * table. lastStatus, dataFlag2 and industryCatId are static, so every instance shares them. A
 * parse error is logged with a hex dump and leaves whatever was already written in place.
 */
package app.quote;

import broker.AuxDataDecoder;
import app.bytes.ByteUtils;
import app.bytes.HexDump;
import codec.PacketCodec;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;

public class ClientStore {
    /**
     * Character set for the news title and body bytes and for the text after the stock name at the
     * end of the message. If the JVM does not support it, news falls back to the platform default
     * charset.
     */
    public static String charset = "UTF-8";
    /**
     * Static, so every instance shares it; it is set from a four-byte integer in the static
     * section and holds the value from the last message that carried one.
     */
    public static int lastStatus;
    public static boolean debugMode;
    /**
     * Static and shared; reset to 0 when the presence byte in the static section is zero,
     * otherwise set to the next raw byte.
     */
    public static int dataFlag2 = 0;
    /**
     * Static and shared; overwritten with a four-byte integer from the static section, and stays
     * -1 until a message supplies one.
     */
    public static int industryCatId = -1;
    /**
     * pageNoKey and PAGE_NO_ALT hold the same text.
     */
    public static String pageNoKey = "PAGENO";
    public static String filterStockKey = "FILTERSTOCK";
    public static String filterCallPutKey = "FILTERCALLPUT";
    public static String sortingKey = "SORTING";
    public static String totalPageAltKey = "TOTALPAGE";
    public static String PAGE_NO_ALT = "PAGENO";
    public PacketCodec session;
    /**
     * Slot 0 holds the current stock id that each message's id is compared with. Parsing writes
     * fixed slots up to 74 directly and the quote groups reach further, so the array must be
     * allocated with enough filled slots before any message arrives.
     */
    public StringBuffer[] bufferRows;
    /**
     * Slot 3 holds the one-character type code that selects which extra fields follow. Slots 19
     * and 20 hold the ids logged as previous and next stock.
     */
    public String[] cells;
    /**
     * Replaced by a new array sized to the free-text count when a message carries at least one
     * free-text line.
     */
    public String[] columnNames;
    /**
     * One row of five buffers per entry of the table section; rows past the count sent are set to
     * a single space.
     */
    public StringBuffer[][] cellBuffers;
    /**
     * Maps a key to a String[] row whose slots 1 to 7 are refreshed in place by the keyed-row
     * section.
     */
    public Hashtable cache;
    /**
     * Reallocated only when its length differs from half of the section's byte size.
     */
    public StringBuffer[] bufferCols;
    public StringBuffer[][] tableBuffers;
    public String[] headers;
    public Hashtable headerMap;
    public int[] sizes;
    public short marketCode;
    public short boardCode;
    public NewsEntry[] items;
    public String[] extraStrings2;
    /**
     * Filled together with auxBuffersB by AuxDataDecoder, and only when the broker-queue section
     * reports at least one entry and more than two bytes.
     */
    public StringBuffer[] auxBuffersA;
    public StringBuffer[] auxBuffersB;
    /**
     * True only when the trailing byte after all sections is 1; left unchanged when no byte
     * remains.
     */
    public boolean dataFlag;
    /**
     * Replaced only when exactly four or two bytes remain after the trailing flag byte, holding
     * two or one entries respectively.
     */
    public String[] extraStrings;
    /**
     * Bits 1, 2 and 4 of one byte in the extended static section set isCas, isLoaded and isDone
     * respectively.
     */
    public boolean isCas;
    public boolean isLoaded;
    public boolean isDone;
    /**
     * Copy of message bytes 2 and 3. It must be allocated with at least two entries before
     * parsing, and it is read again after the sections to choose the return code.
     */
    private byte[] flagBytes;
    private DetailedHeader[] subRecords;
    private List itemList;

    // Parses one stock message into the store's buffers. Returns 1010 when the message belongs
    // to another stock than the one in bufferRows[0].
    private int parseStockMessage(int result, byte[] data, boolean extended) {
        // Offset of the next unread byte, also printed by the error logs. Sections start at 4
        // unless a stock id is present.
        int pos = 4;
        try {
            byte[] flags = this.flagBytes;
            // Byte 2 selects the stock id, the price block, the quote groups and two small blocks;
            // byte 3 selects the later sections, one bit each.
            flags[0] = data[2];
            flags[1] = data[3];
            // With the top bit set, a one-byte length and that many UTF-8 bytes of stock id follow
            // from offset 4. Example: a length of 5 moves the next section to offset 10.
            if ((flags[0] & 0x80) > 0) {
                pos = 5;
                try {
                    int n = ByteUtils.readLength(data, 4);
                    String stockId = ByteUtils.readString(data, 5, n, "UTF8");
                    pos = n + 5;
                    System.out.println("Stock Id : " + stockId);
                    // A mismatch stops at once with 1010 and skips the 209 check at the end. An
                    // exception while reading the id is only logged, and parsing continues from
                    // offset 5.
                    if (!stockId.equals(this.bufferRows[0].toString())) {
                        return 1010;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                pos = 4;
            }

            // Each helper returns the number of bytes it consumed, which is added to pos, so the
            // order of these calls must match the field order on the wire.
            if ((this.flagBytes[0] & 0x40) > 0) {
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 1, 3);
                pos += decodeIntoBuffer(data, this.bufferRows, pos, 0, 29);
                // The length is a signed byte, so values 128 to 255 read as negative; then no text
                // is taken and pos does not move past any text.
                byte len = data[pos++];
                if (len >= 0) {
                    String s = new String(data, pos, len);
                    this.bufferRows[32].setLength(0);
                    this.bufferRows[32].append(s);
                    pos += len;
                }

                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 2, 3);
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 3, 3);
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 57, 3);
                pos += this.formatPriceIntoBufferFixed(data, this.bufferRows, pos, 58, 3);
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 59, 3);
            }

            // Bits 2 to 5 of the first flag byte give the number of quote groups announced, 0 to
            // 15, and each present group fills four buffers.
            int count = this.flagBytes[0] >> 2 & 0xf;
            if (count > 0) {
                new String();
                // Bit i of this two-byte mask says whether group i is present, and an absent group
                // consumes no bytes. Example: count 3 with mask 0b101 decodes groups 0 and 2 into
                // slots 4 to 7 and 12 to 15 and leaves slots 8 to 11 untouched.
                int mask = ByteUtils.readShort(data, pos);
                pos += 2;
                for (int i = 0; i < count; i++) {
                    if (i < 4) {
                        if ((mask & 1) != 0) {
                            int base = i * 4;
                            pos += decodeIntoBuffer(data, this.bufferRows, pos, 0, base + 4);
                            pos += decodeIntoBuffer(data, this.bufferRows, pos, 1, base + 5);
                            pos += decodeIntoBuffer(data, this.bufferRows, pos, 0, base + 6);
                            pos += decodeIntoBuffer(data, this.bufferRows, pos, 1, base + 7);
                        }
                    } else if ((mask & 1) != 0) {
                        int base = (i - 4) * 4;
                        pos += decodeIntoBuffer(data, this.bufferRows, pos, 0, base + 33);
                        pos += decodeIntoBuffer(data, this.bufferRows, pos, 1, base + 34);
                        pos += decodeIntoBuffer(data, this.bufferRows, pos, 0, base + 35);
                        pos += decodeIntoBuffer(data, this.bufferRows, pos, 1, base + 36);
                    }

                    // Shifting after every index keeps bit 0 aligned with the next group, whether
                    // or not the current one was present.
                    mask >>= 1;
                }
            }

            // Bit 1 of the first flag byte adds slots 20, 21 and a signed-length text in slot 30;
            // bit 0 adds slots 22, 23 and 31.
            if ((this.flagBytes[0] & 2) > 0) {
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 20, 3);
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 21, 3);
                byte len = data[pos++];
                if (len >= 0) {
                    String s = new String(data, pos, len);
                    this.bufferRows[30].setLength(0);
                    this.bufferRows[30].append(s);
                    pos += len;
                }
            }

            if ((this.flagBytes[0] & 1) > 0) {
                pos += decodeIntoBuffer(data, this.bufferRows, pos, 1, 22);
                pos += decodeIntoBuffer(data, this.bufferRows, pos, 1, 23);
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 31, 3);
            }

            if ((this.flagBytes[1] & 0x80) > 0) {
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 24, 3);
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 25, 3);
                // The extended form adds slots 61 to 74 after slot 25: an eight-byte value in slot
                // 62, then three blocks. Each block is introduced by a byte that must be positive
                // for it to follow; a zero or negative byte skips the block and leaves its slots
                // unchanged.
                if (extended) {
                    pos += this.formatPriceIntoBufferOpt(data, this.bufferRows, pos, 61, 3, true);
                    long iev = ByteUtils.readLong(data, pos);
                    this.bufferRows[62].setLength(0);
                    this.bufferRows[62].append(ByteUtils.formatNumber(iev));
                    pos += 8;
                    System.out.println("DEBUG CltStore dyn - IEP " + this.bufferRows[61].toString() + " / IEV "
                            + this.bufferRows[62].toString() + " ( " + String.valueOf(iev) + ") ");

                    if (data[pos++] > 0) {
                        pos += this.formatPriceIntoBufferOpt(data, this.bufferRows, pos, 63, 3, true);
                        pos += this.formatPriceIntoBufferOpt(data, this.bufferRows, pos, 64, 3, true);
                        System.out.println("DEBUG CltStore dyn - POS LOWER " + this.bufferRows[63].toString()
                                + " / UPPER " + this.bufferRows[64].toString());
                    }

                    if (data[pos++] > 0) {
                        pos += this.formatPriceIntoBufferOpt(data, this.bufferRows, pos, 65, 3, true);
                        pos += this.formatPriceIntoBufferOpt(data, this.bufferRows, pos, 66, 3, true);
                        pos += this.formatPriceIntoBufferOpt(data, this.bufferRows, pos, 67, 3, true);
                        System.out.println("DEBUG CltStore dyn - CAS REFER " + this.bufferRows[65].toString()
                                + " / LOWER " + this.bufferRows[66].toString() + " / UPPER "
                                + this.bufferRows[67].toString());

                        // The direction is one raw byte taken as a character, followed by an
                        // eight-byte quantity.
                        char direction = (char) data[pos++];
                        this.bufferRows[68].setLength(0);
                        this.bufferRows[68].append(direction);
                        long quantity = ByteUtils.readLong(data, pos);
                        this.bufferRows[69].setLength(0);
                        this.bufferRows[69].append(ByteUtils.formatNumber(quantity));
                        pos += 8;
                        System.out.println("DEBUG CltStore dyn - CAS INBAL DIR '" + this.bufferRows[68].toString()
                                + "' / QTY '" + this.bufferRows[69].toString() + "' ( '" + String.valueOf(iev)
                                + "' ) ");
                    }

                    if (data[pos++] > 0) {
                        pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 70, 3);
                        pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 71, 3);
                        pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 72, 3);
                        System.out.println("DEBUG CltStore dyn - VCM REFER '" + this.bufferRows[70].toString()
                                + "' / LOWER '" + this.bufferRows[71].toString() + "' / UPPER '"
                                + this.bufferRows[72].toString() + "'");

                        pos += decodeIntoBuffer(data, this.bufferRows, pos, 5, 73);
                        // Each time buffer is passed to formatTime right after it is filled,
                        // before the next field is decoded.
                        this.formatTime(this.bufferRows[73], 6);
                        pos += decodeIntoBuffer(data, this.bufferRows, pos, 5, 74);
                        this.formatTime(this.bufferRows[74], 6);
                        System.out.println("DEBUG CltStore dyn - VCM START '" + this.bufferRows[73].toString()
                                + "' / END '" + this.bufferRows[74].toString() + "'");
                    }
                }
            }

            // Bit 6 of the second flag byte fills slots 26, 27, 60 and 28 in that order; slots 27
            // and 60 use readBufferField rather than the decoder.
            if ((this.flagBytes[1] & 0x40) > 0) {
                pos += decodeIntoBuffer(data, this.bufferRows, pos, 0, 26);
                pos += this.readBufferField(data, this.bufferRows, pos, 6, 27);
                pos += this.readBufferField(data, this.bufferRows, pos, 6, 60);
                System.out.println("DEBUG CltStore dyn - PREMIUM2: " + this.bufferRows[60]);
                pos += decodeIntoBuffer(data, this.bufferRows, pos, 0, 28);
            }

            if ((this.flagBytes[1] & 0x20) > 0) {
                // The static section starts by copying the current stock id into cells[0], and the
                // byte after it is read only to step over it.
                this.cells[0] = this.bufferRows[0].toString();
                byte skipped = data[pos++];
                pos += this.formatPriceToString(data, this.cells, pos, 1, 3);
                pos += this.formatPriceToString(data, this.cells, pos, 2, 3);
                pos += decodeIntoStrings(data, this.cells, pos, 5, 9);
                byte len = data[pos++];
                if (len >= 0) {
                    String s = new String(data, pos, len);
                    this.cells[12] = s;
                    pos += len;
                    // The status, market code, optional extra code and industry id are read only
                    // when the signed length byte is non-negative. With a negative length they are
                    // all absent, and parsing goes straight to the two neighbour ids.
                    lastStatus = ByteUtils.readInt(data, pos);
                    pos += 4;

                    int n = ByteUtils.readLength(data, pos++);
                    String market = ByteUtils.readString(data, pos, n, "UTF8");
                    pos += n;
                    System.out.println("Market Code : " + market);

                    // A zero byte means no extra code follows. Otherwise one raw byte goes to
                    // dataFlag2 and a length-prefixed UTF-8 string goes to cells[21].
                    if (data[pos++] == 0) {
                        dataFlag2 = 0;
                    } else {
                        dataFlag2 = data[pos++];
                        n = ByteUtils.readLength(data, pos++);
                        this.cells[21] = ByteUtils.readString(data, pos, n, "UTF8");
                        pos += n;
                    }

                    industryCatId = ByteUtils.readInt(data, pos);
                    pos += 4;
                    System.out.println("Industry Cat Id : " + industryCatId);
                }

                int n = ByteUtils.readLength(data, pos++);
                String prevStock = ByteUtils.readString(data, pos, n, "UTF8");
                pos += n;
                System.out.println("Prev Stock : " + prevStock);
                this.cells[19] = prevStock;

                n = ByteUtils.readLength(data, pos++);
                String nextStock = ByteUtils.readString(data, pos, n, "UTF8");
                pos += n;
                System.out.println("Next Stock : " + nextStock);
                this.cells[20] = nextStock;

                // A count of zero or less leaves columnNames holding the previous message's lines.
                int textCount = ByteUtils.readLength(data, pos++);
                if (textCount <= 0) {
                    System.out.println("DEBUG CltStore stat - FREETEXT: nil ");
                } else {
                    this.columnNames = new String[textCount];
                    for (int i = 0; i < textCount; i++) {
                        int textLen = ByteUtils.readLength(data, pos++);
                        this.columnNames[i] = ByteUtils.readString(data, pos, textLen, "UTF8");
                        pos += textLen;
                        System.out.println("DEBUG CltStore stat - FREETEXT[" + i + "] : " + this.columnNames[i]);
                    }
                }

                // Only the extended form carries this byte, so a non-extended message leaves the
                // three flags at their previous values.
                if (extended) {
                    byte flag = data[pos++];
                    this.isDone = (flag & 4) > 0;
                    this.isCas = (flag & 1) > 0;
                    this.isLoaded = (flag & 2) > 0;
                    System.out.println("DEBUG CltStore flag - isPOS " + this.isDone + ", isCAS" + this.isCas
                            + ", isVCM" + this.isLoaded);
                }

                this.cells[3] = (new String(data, pos, 1)).trim();
                ++pos;
                if (this.cells[3].equals("S")) {
                    pos += decodeIntoStrings(data, this.cells, pos, 0, 4);
                    pos += this.formatPriceToString(data, this.cells, pos, 5, 3);
                    pos += this.formatPriceToString(data, this.cells, pos, 6, 3);
                    len = data[pos++];
                    if (len >= 0) {
                        String s = new String(data, pos, len);
                        this.cells[13] = s;
                        pos += len;
                    }

                    len = data[pos++];
                    if (len >= 0) {
                        String s = new String(data, pos, len);

                        // Shown as xx/xx/rest when the value is long enough.
                        try {
                            // Example: 123456 becomes 12/34/56, and 1234 becomes 12/34/. Anything
                            // shorter than four characters makes substring throw, so the raw text
                            // is kept.
                            this.cells[14] = s.substring(0, 2) + "/" + s.substring(2, 4) + "/" + s.substring(4);
                        } catch (Exception e) {
                            this.cells[14] = s;
                        }

                        pos += len;
                    }

                    pos += decodeIntoStrings(data, this.cells, pos, 1, 15);
                } else if (this.cells[3].equals("O")) {
                    pos += decodeIntoStrings(data, this.cells, pos, 0, 4);
                    pos += this.formatPriceToString(data, this.cells, pos, 5, 3);
                    pos += this.formatPriceToString(data, this.cells, pos, 6, 3);
                    len = data[pos++];
                    if (len >= 0) {
                        String s = new String(data, pos, len);
                        this.cells[13] = s;
                        pos += len;
                    }

                    len = data[pos++];
                    if (len >= 0) {
                        String s = new String(data, pos, len);
                        this.cells[14] = s;
                        pos += len;
                    }
                } else if (this.cells[3].equals("W") || this.cells[3].equals("I")) {
                    this.cells[7] = new String(data, pos, 1);
                    ++pos;
                    pos += decodeIntoStrings(data, this.cells, pos, 3, 8);
                    pos += decodeIntoStrings(data, this.cells, pos, 6, 10);
                    pos += decodeIntoStrings(data, this.cells, pos, 6, 11);
                    pos += decodeIntoStrings(data, this.cells, pos, 6, 22);
                    System.out.println("DEBUG CltStore stat - STIRKE2: " + this.cells[22]);

                    n = ByteUtils.readLength(data, pos++);
                    String parentCode = ByteUtils.readString(data, pos, n, "UTF8");
                    pos += n;
                    System.out.println("DEBUG CltStore stat - PARENT_STOCK_CODE : " + parentCode);
                    this.cells[16] = parentCode;

                    len = data[pos++];
                    if (len >= 0) {
                        String s = new String(data, pos, len);
                        this.cells[17] = s;
                        pos += len;
                    }
                }
            }

            // The table section has a skipped byte and then a row count. Each row has two decoded
            // fields, a price and two single characters. resizeCellBuffers is called with the
            // count before any row is written.
            if ((this.flagBytes[1] & 0x10) > 0) {
                byte skipped = data[pos++];
                int rows = ByteUtils.readLength(data, pos++);
                this.resizeCellBuffers(rows);
                for (int i = 0; i < rows; i++) {
                    pos += decodeIntoBuffer(data, this.cellBuffers[i], pos, 2, 0);
                    pos += decodeIntoBuffer(data, this.cellBuffers[i], pos, 1, 1);
                    pos += this.formatPriceIntoBuffer(data, this.cellBuffers[i], pos, 2, 3);
                    this.cellBuffers[i][3].setLength(0);
                    this.cellBuffers[i][3].append(new String(data, pos, 1));
                    ++pos;
                    this.cellBuffers[i][4].setLength(0);
                    this.cellBuffers[i][4].append(new String(data, pos, 1));
                    ++pos;
                }

                // Blank out the rows that were not sent.
                for (; rows < this.cellBuffers.length; rows++) {
                    for (int k = 0; k < this.cellBuffers[rows].length; k++) {
                        this.cellBuffers[rows][k].setLength(0);
                        this.cellBuffers[rows][k].append(" ");
                    }
                }
            }

            if ((this.flagBytes[1] & 8) > 0) {
                // The keyed-row section is a one-byte length followed by entries, each a five-byte
                // key plus seven fields. Reading stops once pos reaches the end computed from that
                // length.
                int size = data[pos++] & 0xff;
                int end = size + pos;
                while (pos < end) {
                    String key = (new String(data, pos, 5)).trim();
                    pos += 5;
                    // A key not yet cached gets a fresh row from makeRow8. The row is then stored
                    // under row[0], so later messages update the same array.
                    String[] row = (String[]) this.cache.get(key);
                    if (row == null) {
                        row = this.makeRow8(key);
                    }

                    pos += decodeIntoStrings(data, row, pos, 4, 1);
                    pos += decodeIntoStrings(data, row, pos, 4, 2);
                    pos += decodeIntoStrings(data, row, pos, 4, 3);
                    pos += decodeIntoStrings(data, row, pos, 4, 4);
                    pos += decodeIntoStrings(data, row, pos, 4, 5);
                    pos += decodeIntoStrings(data, row, pos, 4, 6);
                    pos += decodeIntoStrings(data, row, pos, 1, 7);
                    this.cache.put(row[0], row);
                }
            }

            if ((this.flagBytes[1] & 4) > 0) {
                // end starts just after the size byte, so an exception before the size is applied
                // resumes parsing there. Once end is recomputed, an exception skips to the end of
                // the section instead.
                int end = pos + 1;
                try {
                    int size = data[pos++] & 0xff;
                    // Example: a size of 20 bytes gives 10 slots. The first two fields are always
                    // read, then the loop continues until the section's bytes are used up.
                    if (this.bufferCols.length != size / 2) {
                        this.bufferCols = new StringBuffer[size / 2];
                    }

                    this.resetCellBuffers();
                    end = size + pos;
                    pos += decodeIntoBuffer(data, this.bufferCols, pos, 0, 0);
                    pos += decodeIntoBuffer(data, this.bufferCols, pos, 0, 1);
                    for (int k = 2; pos < end; k++) {
                        pos += decodeIntoBuffer(data, this.bufferCols, pos, 0, k);
                    }
                } catch (Exception e) {
                    pos = end;
                    e.printStackTrace();
                }
            }

            if ((this.flagBytes[1] & 2) > 0) {
                // There is room for session.maxNewsCount entries; a message with more entries
                // throws ArrayIndexOutOfBoundsException, which the outer handler logs.
                String[][] news = new String[this.session.maxNewsCount][3];
                // The section length is two bytes, high byte first; for example 0x01 0x2C gives
                // 300. Each entry is a four-byte big-endian id, then a title and a body, each
                // prefixed by an unsigned one-byte length.
                int size = (data[pos++] & 0xff) << 8;
                size |= data[pos++] & 0xff;
                int end = pos + size;
                System.out.println("News Header position:" + pos + ", size:" + size + ", end:" + end);

                int newsCount = 0;
                while (pos < end) {
                    int newsId = (data[pos++] & 0xff) << 24;
                    newsId |= (data[pos++] & 0xff) << 16;
                    newsId |= (data[pos++] & 0xff) << 8;
                    newsId |= data[pos++] & 0xff;
                    int len = data[pos++] & 0xff;
                    byte[] title = new byte[len];
                    System.arraycopy(data, pos, title, 0, len);
                    pos += len;
                    len = data[pos++] & 0xff;
                    byte[] body = new byte[len];
                    System.arraycopy(data, pos, body, 0, len);
                    pos += len;

                    try {
                        news[newsCount][0] = String.valueOf(newsId);
                        news[newsCount][1] = new String(title, charset);
                        news[newsCount][2] = new String(body, charset);
                    } catch (UnsupportedEncodingException e) {
                        news[newsCount][0] = String.valueOf(newsId);
                        news[newsCount][1] = new String(title);
                        news[newsCount][2] = new String(body);
                    }

                    newsCount++;
                }

                String[][] trimmed = new String[newsCount][3];
                for (int k = 0; k < newsCount; k++) {
                    System.arraycopy(news[k], 0, trimmed[k], 0, 3);
                }
            }

            if ((this.flagBytes[1] & 1) > 0) {
                // The size byte counts the two entry-count bytes plus the queue data.
                int size = data[pos++] & 0xff;
                System.out.println("Broker Queue bytes size: " + size);
                int firstCount = data[pos++] & 0xff;
                int secondCount = data[pos++] & 0xff;
                if (firstCount + secondCount > 0 && size > 2) {
                    AuxDataDecoder.decodeBrokerQueue(data, pos, firstCount, secondCount, this.auxBuffersA,
                            this.auxBuffersB);
                }

                // The two count bytes were already read, so this steps over only the queue data,
                // whether or not it was decoded. Example: size 10 with counts 3 and 2 skips the
                // remaining 8 bytes.
                pos += size - 2;
            }

            // The stock name comes after every other section, so this second check on the same bit
            // reads it here. parseStockName returns the new offset rather than a byte count.
            if ((this.flagBytes[1] & 0x20) > 0) {
                pos = this.parseStockName(data, pos);
                // The text after the name has a two-byte length and is decoded with the charset
                // field, not UTF-8.
                short len = ByteUtils.readShort(data, pos);
                pos += 2;
                String s = ByteUtils.readString(data, pos, len, charset);
                pos += len;
                this.cells[18] = s;
            }

            try {
                // The trailing fields are optional and read only while bytes remain. Their own
                // exceptions are logged here and do not reach the outer handlers.
                if (data.length > pos) {
                    if (data[pos++] != 1) {
                        this.dataFlag = false;
                    } else {
                        this.dataFlag = true;
                    }
                }

                if (data.length > pos) {
                    // The number of bytes left after the flag byte picks the case: four gives two
                    // entries, two gives one, and any other amount leaves extraStrings unchanged.
                    if (data.length - 4 == pos) {
                        this.extraStrings = new String[2];
                        pos += decodeIntoStrings(data, this.extraStrings, pos, 0, 0);
                        decodeIntoStrings(data, this.extraStrings, pos, 0, 1);
                    } else if (data.length - 2 == pos) {
                        this.extraStrings = new String[1];
                        decodeIntoStrings(data, this.extraStrings, pos, 0, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Any parse error ends parsing at the current offset, logs pos with a hex dump and
            // falls through to the return-code check. Slots filled before the error keep their new
            // values.
            e.printStackTrace();
            System.out.println("DEBUG CltStore.receiveStockSupportInlineWarrant int (" + pos + ")");
            System.out.println("DEBUG : " + HexDump.toHexDump(data));
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            System.out.println("DEBUG CltStore.receiveStockSupportInlineWarrant (" + pos + ")");
            System.out.println("DEBUG : " + HexDump.toHexDump(data));
        } catch (NullPointerException e) {
            e.printStackTrace();
            System.out.println("DEBUG CltStore.receiveStockSupportInlineWarrant (" + pos + ")");
            System.out.println("DEBUG : " + HexDump.toHexDump(data));
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("DEBUG CltStore.receiveStockSupportInlineWarrant (" + pos + ")");
            System.out.println("DEBUG : " + HexDump.toHexDump(data));
        }

        byte[] flags = this.flagBytes;
        // 209 is returned when the message carried a stock id and the only section selected by the
        // second flag byte was the keyed-row one, for example flag bytes 0x80 and 0x08. Otherwise
        // the passed-in result comes back unchanged.
        if (flags[1] == 8 && (flags[0] & 0x80) == 128) {
            return 209;
        }
        return result;
    }
}
