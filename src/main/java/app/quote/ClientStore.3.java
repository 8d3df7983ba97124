/*
 * Decodes binary quote messages for one instrument into the public buffers and arrays of
 * ClientStore, which other code then reads by slot index. parseStockMessage takes two flag bytes
 * from offsets 2 and 3, then moves a single cursor through the payload; each section is present
 * only when its bit is set, and sections are read in a fixed order. Each helper returns the number
 * of bytes it consumed, so a wrong width in one section shifts every later section. Both parsers
 * first compare the incoming code with the code already held in slot 0 of the row or header
 * buffers, and return 1010 on a mismatch without changing anything. The static fields lastStatus,
 * dataFlag2 and industryCatId are written by parsing and are shared by every instance.
 */
package app.quote;

import aux.AuxDataDecoder;
import app.bytes.ByteUtils;
import codec.PacketCodec;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds the decoded state of one instrument. Most fields are public and addressed by fixed slot
 * numbers that the parsers below hard-code.
 */
public class ClientStore {
    /**
     * Static, so the status last read by either parser is visible to every instance and is
     * overwritten by whichever parser ran last.
     */
    public static int lastStatus;
    /**
     * Written only in the static-info section: the byte after the presence flag, or 0 when that
     * flag byte is zero.
     */
    public static int dataFlag2 = 0;
    /**
     * Stays -1 until a static-info section with a non-negative text length is parsed.
     */
    public static int industryCatId = -1;
    /**
     * Several of these keys hold equal text (both sorting keys, both page-number keys, both
     * total-page keys), so they act as the same key in any map lookup.
     */
    public static String pageNoKey = "PAGENO";
    public static String sortingKey = "SORTING";
    public static String filterStockKey = "FILTERSTOCK";
    public static String filterCallPutKey = "FILTERCALLPUT";
    public static String totalPageKey = "TOTALPAGE";
    public static String rowPerPageKey = "ROWPERPAGE";
    public static String sortingKey2 = "SORTING";
    public static String totalPageAltKey = "TOTALPAGE";
    public static String PAGE_NO_ALT = "PAGENO";
    /**
     * Slot 0 must already hold the current stock id, because incoming ids are compared with it.
     * Other slots are filled by section: 30 and 32 hold texts, 4 to 19 hold the first four depth
     * groups, and 33 onward hold the later groups.
     */
    public StringBuffer[] bufferRows;
    public StringBuffer[] bufferCols;
    public StringBuffer[] headerBuffers;
    /**
     * One row of five cells for each entry in the row section. Rows past the count that was sent
     * are set to a single space, not left empty.
     */
    public StringBuffer[][] cellBuffers;
    public StringBuffer[][] gridBuffers;
    public String[] extraStrings;
    /**
     * Slot 3 holds a one-letter type that chooses which later slots the static-info section fills.
     * Slots 19 and 20 hold the previous and next stock, and slot 18 holds the name.
     */
    public String[] cells;
    public String[] headers;
    public String[] extraStrings2;
    public int[] intValues;
    public boolean dataFlag;
    public short marketCode;
    public short boardCode;
    public PacketCodec session;
    private DetailedHeader[] subRecords;
    public StringBuffer[] auxBuffersA, auxBuffersB;
    /**
     * parseStockMessage writes elements 0 and 1, so this must hold at least two bytes before that
     * call.
     */
    private byte[] flagBytes;
    /**
     * Maps a trimmed 5-character key to a String[] row. Rows are created by makeRow8 when missing,
     * and each row is stored back under its element 0.
     */
    public Hashtable cache;
    public Hashtable headerMap;
    private List listR;
    /**
     * Used for news titles and details and for the stock name. If the JVM rejects it, news text
     * falls back to the platform default charset.
     */
    public static String charset = "UTF-8";
    public static boolean debugMode;

    // Reads a fixed-width trimmed string; a leading 0xff byte keeps the current value and consumes one byte.
    private int readStringInto(byte[] data, String[] values, int offset, int count, int index) {
        String defval = values[index];
        String result;
        // The 0xff marker means the field is unchanged: the stored value stays and count becomes
        // 1. The caller then advances one byte instead of the field width. For example, with width
        // 6 a marker returns 1; otherwise six bytes are decoded and trimmed.
        if (data[offset] == ((byte) 0xff)) {
            result = values[index];
            count = 1;
        } else {
            byte[] tmp = new byte[count];
            System.arraycopy(data, offset, tmp, 0, count);
            // Decoded with the platform default charset, not the charset field.
            result = new String(tmp).trim();
        }
        values[index] = result;
        return count;
    }

    // Parses a stock update; the flag bits in bytes 2 and 3 select which sections follow.
    // Returns 1010 when the stock id does not match the current one.
    private int parseStockMessage(int status, byte[] data) {
        try {
            this.flagBytes[0] = data[2];
            this.flagBytes[1] = data[3];
            int pos;
            // If bit 0x80 of the first flag is set, a length-prefixed id sits at offset 4 and the
            // body starts after it. For example, an id length of 4 gives pos 9. Without the bit,
            // the body starts at 4.
            if ((this.flagBytes[0] & 0x80) <= 0) {
                pos = 4;
            } else {
                pos = 5;
                try {
                    int idLen = ByteUtils.getUnsignedByte(data, 4);
                    String stockId = ByteUtils.newStringWithCharset(data, 5, idLen, "UTF8");
                    pos = idLen + 5;
                    System.out.println("Stock Id : " + stockId);
                    // The mismatch returns before any buffer is touched. If reading the id throws,
                    // the error is printed and parsing goes on from offset 5.
                    if (!stockId.equals(this.bufferRows[0].toString())) {
                        return 1010;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if ((this.flagBytes[0] & 0x40) > 0) {
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 1, 3);
                pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 0, 29);
                // The length is a signed byte: values 128 to 255 read as negative, so no text is
                // copied and no text bytes are skipped.
                byte textLen = data[pos++];
                if (textLen >= 0) {
                    String text = new String(data, pos, textLen);
                    this.bufferRows[32].setLength(0);
                    this.bufferRows[32].append(text);
                    pos += textLen;
                }
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 2, 3);
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 3, 3);
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 57, 3);
                pos += this.formatPriceIntoBufferFixed(data, this.bufferRows, pos, 58, 3);
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 59, 3);
            }

            // Bits 2 to 5 of the first flag give 0 to 15 depth groups. For example, flag 0x14
            // gives (0x14>>2)&15 = 5. A 16-bit mask then marks which groups carry data, lowest bit
            // first.
            int groupCount = this.flagBytes[0] >> 2 & 15;
            if (groupCount > 0) {
                new String();
                int mask = ByteUtils.getShort(data, pos);
                pos += 2;
                for (int group = 0; group < groupCount; ++group) {
                    // Groups 0 to 3 write slots 4 to 19 in steps of four. Later groups restart at
                    // slot 33, so group 5 has base 4 and fills slots 37 to 40.
                    if (group < 4) {
                        if ((mask & 1) != 0) {
                            int base = group * 4;
                            pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 0, base + 4);
                            pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 1, base + 5);
                            pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 0, base + 6);
                            pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 1, base + 7);
                        }
                    } else if ((mask & 1) != 0) {
                        int base = (group - 4) * 4;
                        pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 0, base + 33);
                        pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 1, base + 34);
                        pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 0, base + 35);
                        pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 1, base + 36);
                    }
                    // The mask shifts for every group, even when that group's bit is clear, so bit
                    // n always belongs to group n. At most 15 groups means only the low 15 bits
                    // are tested, whatever the sign of the 16-bit value.
                    mask >>= 1;
                }
            }

            // Bit 0x02 of the first flag: two prices and a length-prefixed text, which goes to
            // slot 30.
            if ((this.flagBytes[0] & 2) > 0) {
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 20, 3);
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 21, 3);
                byte textLen = data[pos++];
                if (textLen >= 0) {
                    String text = new String(data, pos, textLen);
                    this.bufferRows[30].setLength(0);
                    this.bufferRows[30].append(text);
                    pos += textLen;
                }
            }

            if ((this.flagBytes[0] & 1) > 0) {
                pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 1, 22);
                pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 1, 23);
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 31, 3);
            }

            if ((this.flagBytes[1] & 128) > 0) {
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 24, 3);
                pos += this.formatPriceIntoBuffer(data, this.bufferRows, pos, 25, 3);
            }

            // Slot 27 is a fixed 6-byte field read with the same 0xff no-change marker as
            // readStringInto.
            if ((this.flagBytes[1] & 64) > 0) {
                pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 0, 26);
                pos += this.readBufferField(data, this.bufferRows, pos, 6, 27);
                pos += this.decodeIntoBuffer(data, this.bufferRows, pos, 0, 28);
            }

            // Static-info section. cells[0] mirrors the current id so the cells array can stand
            // alone.
            if ((this.flagBytes[1] & 32) > 0) {
                this.cells[0] = this.bufferRows[0].toString();
                // one byte that is read and not used
                byte reserved = data[pos++];
                pos += this.formatPriceToString(data, this.cells, pos, 1, 3);
                pos += this.formatPriceToString(data, this.cells, pos, 2, 3);
                pos += this.decodeIntoStrings(data, this.cells, pos, 5, 9);
                byte textLen = data[pos++];
                // A negative length skips the whole block, not just the text: status, market, the
                // optional extra field and the industry id are then not read.
                if (textLen >= 0) {
                    this.cells[12] = new String(data, pos, textLen);
                    pos += textLen;
                    lastStatus = ByteUtils.getInt(data, pos);
                    pos += 4;
                    int marketLen = ByteUtils.getUnsignedByte(data, pos++);
                    String market = ByteUtils.newStringWithCharset(data, pos, marketLen, "UTF8");
                    pos += marketLen;
                    System.out.println("Market Code : " + market);
                    // The presence byte is consumed either way; only a non-zero value is followed
                    // by dataFlag2 and a length-prefixed extra string for cells[21].
                    if (data[pos++] != 0) {
                        dataFlag2 = data[pos++];
                        int extraLen = ByteUtils.getUnsignedByte(data, pos++);
                        String extra = ByteUtils.newStringWithCharset(data, pos, extraLen, "UTF8");
                        pos += extraLen;
                        this.cells[21] = extra;
                    } else {
                        dataFlag2 = 0;
                    }
                    industryCatId = ByteUtils.getInt(data, pos);
                    pos += 4;
                    System.out.println("Industry Cat Id : " + industryCatId);
                }

                int prevLen = ByteUtils.getUnsignedByte(data, pos++);
                String prevStock = ByteUtils.newStringWithCharset(data, pos, prevLen, "UTF8");
                pos += prevLen;
                System.out.println("Prev Stock : " + prevStock);
                this.cells[19] = prevStock;
                int nextLen = ByteUtils.getUnsignedByte(data, pos++);
                String nextStock = ByteUtils.newStringWithCharset(data, pos, nextLen, "UTF8");
                pos += nextLen;
                System.out.println("Next Stock : " + nextStock);
                this.cells[20] = nextStock;
                this.cells[3] = (new String(data, pos, 1)).trim();
                ++pos;
                if (this.cells[3].equals("S")) {
                    pos += this.decodeIntoStrings(data, this.cells, pos, 0, 4);
                    pos += this.formatPriceToString(data, this.cells, pos, 5, 3);
                    pos += this.formatPriceToString(data, this.cells, pos, 6, 3);
                    byte len13 = data[pos++];
                    if (len13 >= 0) {
                        this.cells[13] = new String(data, pos, len13);
                        pos += len13;
                    }
                    byte len14 = data[pos++];
                    if (len14 >= 0) {
                        this.cells[14] = new String(data, pos, len14);
                        pos += len14;
                    }
                    pos += this.decodeIntoStrings(data, this.cells, pos, 1, 15);
                } else if (this.cells[3].equals("O")) {
                    pos += this.decodeIntoStrings(data, this.cells, pos, 0, 4);
                    pos += this.formatPriceToString(data, this.cells, pos, 5, 3);
                    pos += this.formatPriceToString(data, this.cells, pos, 6, 3);
                    byte len13 = data[pos++];
                    if (len13 >= 0) {
                        this.cells[13] = new String(data, pos, len13);
                        pos += len13;
                    }
                    byte len14 = data[pos++];
                    if (len14 >= 0) {
                        this.cells[14] = new String(data, pos, len14);
                        pos += len14;
                    }
                } else if (this.cells[3].equals("W") || this.cells[3].equals("I")) {
                    this.cells[7] = new String(data, pos, 1);
                    ++pos;
                    pos += this.decodeIntoStrings(data, this.cells, pos, 3, 8);
                    pos += this.decodeIntoStrings(data, this.cells, pos, 6, 10);
                    pos += this.decodeIntoStrings(data, this.cells, pos, 6, 11);
                    int parentLen = ByteUtils.getUnsignedByte(data, pos++);
                    String parentCode = ByteUtils.newStringWithCharset(data, pos, parentLen, "UTF8");
                    pos += parentLen;
                    System.out.println("PARENT_STOCK_CODE : " + parentCode);
                    this.cells[16] = parentCode;
                    byte len17 = data[pos++];
                    if (len17 >= 0) {
                        this.cells[17] = new String(data, pos, len17);
                        pos += len17;
                    }
                }
            }

            // Row section: after a skipped byte, a count byte gives the number of rows. Each row
            // is two decoded fields, a price, and two single characters.
            if ((this.flagBytes[1] & 16) > 0) {
                // one byte that is read and not used
                byte reserved = data[pos++];
                int rowCount = ByteUtils.getUnsignedByte(data, pos++);
                this.resizeCellBuffers(rowCount);

                for (int row = 0; row < rowCount; ++row) {
                    pos += this.decodeIntoBuffer(data, this.cellBuffers[row], pos, 2, 0);
                    pos += this.decodeIntoBuffer(data, this.cellBuffers[row], pos, 1, 1);
                    pos += this.formatPriceIntoBuffer(data, this.cellBuffers[row], pos, 2, 3);
                    this.cellBuffers[row][3].setLength(0);
                    this.cellBuffers[row][3].append(new String(data, pos, 1));
                    ++pos;
                    this.cellBuffers[row][4].setLength(0);
                    this.cellBuffers[row][4].append(new String(data, pos, 1));
                    ++pos;
                }

                // blank the rows that were not sent
                for (; rowCount < this.cellBuffers.length; ++rowCount) {
                    for (int col = 0; col < this.cellBuffers[rowCount].length; ++col) {
                        this.cellBuffers[rowCount][col].setLength(0);
                        this.cellBuffers[rowCount][col].append(" ");
                    }
                }
            }

            // Cache section: the length byte is the byte span of its entries, and the loop runs
            // until the cursor reaches its end. A span of 0 reads no entries.
            if ((this.flagBytes[1] & 8) > 0) {
                ++pos;
                int end = (data[pos - 1] & 255) + pos;

                while (pos < end) {
                    String key = (new String(data, pos, 5)).trim();
                    pos += 5;
                    // Existing rows are reused, so their fields are updated in place and fields
                    // missing from the message keep their old values.
                    String[] row = (String[]) this.cache.get(key);
                    if (row == null) {
                        row = this.makeRow8(key);
                    }

                    pos += this.decodeIntoStrings(data, row, pos, 4, 1);
                    pos += this.decodeIntoStrings(data, row, pos, 4, 2);
                    pos += this.decodeIntoStrings(data, row, pos, 4, 3);
                    pos += this.decodeIntoStrings(data, row, pos, 4, 4);
                    pos += this.decodeIntoStrings(data, row, pos, 4, 5);
                    pos += this.decodeIntoStrings(data, row, pos, 4, 6);
                    pos += this.decodeIntoStrings(data, row, pos, 1, 7);
                    this.cache.put(row[0], row);
                }
            }

            // Column section: a size byte, then two leading fields and as many further fields as
            // fit before size+1 bytes from the start. The array is sized to size/2, so a size of
            // 20 gives 10 buffers.
            if ((this.flagBytes[1] & 4) > 0) {
                // errors in this section are logged and parsing goes on
                int next = pos + 1;
                try {
                    int size = data[pos] & 255;
                    if (this.bufferCols.length != size / 2) {
                        this.bufferCols = new StringBuffer[size / 2];
                    }

                    this.resetCellBuffers();
                    int end = size + next;
                    next += this.decodeIntoBuffer(data, this.bufferCols, next, 0, 0);
                    pos = next + this.decodeIntoBuffer(data, this.bufferCols, next, 0, 1);
                    int col = 2;
                    try {
                        while (pos < end) {
                            pos += this.decodeIntoBuffer(data, this.bufferCols, pos, 0, col);
                            ++col;
                        }
                    } catch (Exception e) {
                        pos = end;
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // Reached only before pos moves off the size byte, so this skips the length
                    // byte plus its span.
                    pos += 1 + (data[pos] & 255);
                    e.printStackTrace();
                }
            }

            if ((this.flagBytes[1] & 2) > 0) {
                String[][] news = new String[this.session.maxNewsCount][3];
                // News section: a 2-byte big-endian span. Each item is a 4-byte big-endian id, a
                // 1-byte title length and the title, then a 1-byte detail length and the detail.
                int size = (data[pos] & 255) << 8 | data[pos + 1] & 255;
                pos += 2;
                int end = pos + size;
                System.out.println("News Header position:" + pos + ", size:" + size + ", end:" + end);
                int count = 0;

                while (pos < end) {
                    int newsId = (data[pos] & 255) << 24;
                    newsId |= (data[pos + 1] & 255) << 16;
                    newsId |= (data[pos + 2] & 255) << 8;
                    newsId |= data[pos + 3] & 255;
                    pos += 4;
                    int titleLen = data[pos] & 255;
                    ++pos;
                    byte[] titleBytes = new byte[titleLen];
                    System.arraycopy(data, pos, titleBytes, 0, titleLen);
                    pos += titleLen;
                    int detailLen = data[pos] & 255;
                    ++pos;
                    byte[] detailBytes = new byte[detailLen];
                    System.arraycopy(data, pos, detailBytes, 0, detailLen);
                    pos += detailLen;

                    try {
                        news[count][0] = String.valueOf(newsId);
                        news[count][1] = new String(titleBytes, charset);
                        news[count][2] = new String(detailBytes, charset);
                    } catch (UnsupportedEncodingException e) {
                        news[count][0] = String.valueOf(newsId);
                        news[count][1] = new String(titleBytes);
                        news[count][2] = new String(detailBytes);
                    }

                    ++count;
                }

                // Copies only the filled rows, so the result holds exactly count items.
                String[][] trimmed = new String[count][3];

                for (int i = 0; i < count; ++i) {
                    System.arraycopy(news[i], 0, trimmed[i], 0, 3);
                }
            }
//券商
            if ((this.flagBytes[1] & 1) > 0) {
                // The size byte counts the two count bytes plus the payload. The cursor passes the
                // 3-byte header and then size-2 more bytes, so a size of 10 consumes 11 bytes in
                // all.
                int size = data[pos] & 255;
                System.out.println("Broker Queue bytes size: " + size);
                int firstCount = data[pos + 1] & 255;
                int secondCount = data[pos + 2] & 255;
                pos += 3;
                // The decoder runs only when at least one count is non-zero and payload bytes
                // exist. The cursor advances either way.
                if (firstCount + secondCount > 0 && size > 2) {
                    AuxDataDecoder.decodeBrokerQueue(data, pos, firstCount, secondCount, this.auxBuffersA, this.auxBuffersB);
                }

                pos += size - 2;
            }

            // The 0x20 bit is checked again: once the other sections are read, parseStockName
            // returns a position, and a 2-byte length and the name in charset follow for
            // cells[18].
            if ((this.flagBytes[1] & 32) > 0) {
                int namePos = this.parseStockName(data, pos);
                short nameLen = ByteUtils.getShort(data, namePos);
                namePos += 2;
                String name = ByteUtils.newStringWithCharset(data, namePos, nameLen, charset);
                pos = namePos + nameLen;
                this.cells[18] = name;
            }

            try {
                // An optional trailing byte: 1 sets dataFlag, any other value clears it, and if
                // the byte is absent dataFlag keeps its old value.
                if (data.length > pos) {
                    ++pos;
                    if (data[pos - 1] != 1) {
                        this.dataFlag = false;
                    } else {
                        this.dataFlag = true;
                    }
                }

                if (data.length > pos) {
                    // The number of bytes left chooses the tail: exactly 4 fills two extra
                    // strings, exactly 2 fills one, and any other remainder is ignored.
                    if (data.length - 4 == pos) {
                        this.extraStrings = new String[2];
                        int next = pos + this.decodeIntoStrings(data, this.extraStrings, pos, 0, 0);
                        this.decodeIntoStrings(data, this.extraStrings, next, 0, 1);
                    } else if (data.length - 2 == pos) {
                        this.extraStrings = new String[1];
                        this.decodeIntoStrings(data, this.extraStrings, pos, 0, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 209 only when the second flag is exactly 8 (cache section only) and an id was
        // sent; otherwise the caller's status passes through.
        if (this.flagBytes[1] == 8 && (this.flagBytes[0] & 128) == 128) {
            return 209;
        }
        return status;
    }

    // Reads a fixed-width trimmed string into a buffer; a leading 0xff byte keeps the current value and consumes one byte.
    private int readBufferField(byte[] data, StringBuffer[] buffers, int offset, int len, int index) {
        StringBuffer buffer = buffers[index];
        // -1 is the 0xff no-change marker: the buffer keeps its content and only one byte is
        // consumed. Otherwise len bytes are trimmed into it.
        if (data[offset] == -1) {
            buffer = buffers[index];
            len = 1;
        } else {
            byte[] tmp = new byte[len];
            System.arraycopy(data, offset, tmp, 0, len);
            String text = (new String(tmp)).trim();
            buffer.setLength(0);
            buffer.append(text);
        }
        buffers[index] = buffer;
        return len;
    }

    /**
     * Parses a header message into headerBuffers. At offset 2 there is a length-prefixed code that
     * must match slot 0, or 1010 is returned before anything is reset. Then come an int for slot
     * 1, a status int for slot 2 and lastStatus, three prices for slots 3 to 5, and two ints for
     * slots 6 and 7. On an error the trace is printed, the buffers written so far stay filled, and
     * the given status is returned.
     */
    private int parseStockHeader(int status, byte[] data) {
        StringBuffer buffer;
        try {
            int pos = 2;
            int codeLen = ByteUtils.getUnsignedByte(data, pos);
            ++pos;
            String code = ByteUtils.newStringWithCharset(data, pos, codeLen, "utf-8");
            pos += codeLen;
            if (!code.equals(this.headerBuffers[0].toString())) {
                return 1010;
            }

            this.resetBuffers();
            int value = ByteUtils.getInt(data, pos);
            buffer = this.headerBuffers[1];
            String text = String.valueOf(value);
            buffer.append(text);
            pos += 4;
            int status2 = ByteUtils.getInt(data, pos);
            buffer = this.headerBuffers[2];
            String statusText = String.valueOf(status2);
            buffer.append(statusText);
            pos += 4;
            lastStatus = status2;
            pos += this.formatPriceIntoBuffer(data, this.headerBuffers, pos, 3, 3);
            pos += this.formatPriceIntoBuffer(data, this.headerBuffers, pos, 4, 3);
            pos += this.formatPriceIntoBuffer(data, this.headerBuffers, pos, 5, 3);
            value = ByteUtils.getInt(data, pos);
            buffer = this.headerBuffers[6];
            text = String.valueOf(value);
            buffer.append(text);
            pos += 4;
            value = ByteUtils.getInt(data, pos);
            buffer = this.headerBuffers[7];
            text = String.valueOf(value);
            buffer.append(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
}
