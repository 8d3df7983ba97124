/*
 * Decodes byte-array packets from a quote server into fields of this object and turns packed
 * integer prices into display text. Packet parsers start reading at index 2 and move a running
 * index through length-prefixed UTF-8 strings and fixed-width numbers, filling the bank list, the
 * instrument list, a payment flag and a market result. The static decode helpers read one typed
 * value, store it in a caller's slot and return how many bytes they used, so a caller can advance
 * its own offset. Both helpers share the same two static scratch arrays. parseMarketData keeps
 * currentResult between calls: a full packet creates it, update packets change only the fields
 * they carry, and an empty packet clears it, so a full packet has to come before any update.
 */
package app.quote;

import app.bytes.ByteUtils;
import app.decoder.AuxDataDecoder;
import app.model.data.CompanyInfo;
import app.model.data.TextBuffers;
import app.protocol.PacketCodec;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ClientStore {

    public static boolean fullSet;
    public static boolean debugMode;

    /**
     * Two-byte scratch array reused by both decode helpers for the two-byte markers; every call
     * overwrites it before handing it to the decoder.
     */
    private static byte headerBuffer[] = new byte[2];
    /**
     * Three-byte scratch array reused by both decode helpers for markers 3, 5, 6 and 8; it is
     * overwritten on each use.
     */
    private static byte longBuffer[] = new byte[3];

    public static String rowPerPageKey = "ROWPERPAGE";
    public static String pageNoKey = "PAGENO";

    public PacketCodec packetCodec;
    public String[] headerLabels;
    public StringBuffer[][] bufferGrid;
    public String[][] textGrid;
    public String[] rowLabels;
    public Hashtable primaryTable;
    public Hashtable secondaryTable;
    /**
     * getEntryByName casts each value to String[], so only String[] rows should be stored here.
     */
    public Hashtable byName;
    public int[] numericValues;
    public short majorCode;
    public short minorCode;
    public QuoteEntry[] quoteEntries;
    public String[] extraLabels;
    /**
     * Holds String[] rows whose slot 8 is position text: a number, or "-1" once the row has been
     * cleared by expireRowsAfter or clearRowsWithKey.
     */
    public Hashtable cache2;
    public StringBuffer[] primaryBuffers;
    public StringBuffer[] secondaryBuffers;
    public TextBuffers[] banks;
    public CompanyInfo[] instruments;

    /**
     * Reads a count byte at index 2 and then, for each bank, a 4-byte int followed by two UTF-8
     * strings, each with a one-byte length prefix. An exception is printed and stops the loop, so
     * later slots of banks stay null. Example: with the count at 2 and the first int at 3..6, an
     * extra-text length of 4 at byte 7 gives text at 8..11, and the next length byte is read at
     * 12.
     */
    private void parseBankList(byte[] bytes) {
        System.out.println("recieveWdBankList()");
        try {
            int index = 2;
            int count = ByteUtils.getUnsignedByte(bytes, index);
            index++;
            System.out.println("Bank List : " + count);
            banks = new TextBuffers[count];
            for (int i = 0; i < count; i++) {
                banks[i] = new TextBuffers();
                banks[i].length = ByteUtils.getInt(bytes, index);
                index += 4;
                // pos2 is the first byte after the length prefix; index then jumps past the string
                // so it lands on the next field.
                int pos2 = index + 1;
                int extraLen = ByteUtils.getUnsignedByte(bytes, index);
                banks[i].extraBuffer = new StringBuffer(ByteUtils.newStringWithCharset(bytes, pos2, extraLen, "UTF-8"));
                index = pos2 + extraLen;
                pos2 = index + 1;
                int textLen = ByteUtils.getUnsignedByte(bytes, index);
                banks[i].textBuffer = new StringBuffer(ByteUtils.newStringWithCharset(bytes, pos2, textLen, "UTF-8"));
                index = pos2 + textLen;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Decodes one value into dest[valueIndex] and returns the number of bytes consumed.
    public static int decodeIntoBuffer(byte bytes[], StringBuffer dest[], int offset, int markerType, int valueIndex) {
        // The copy of dest[valueIndex] is wiped by setLength(0) below, so the earlier text is lost
        // unless a branch reuses the original buffer object.
        StringBuffer buffer = new StringBuffer();
        buffer.append(dest[valueIndex]);
        byte firstByte = bytes[offset];
        buffer.setLength(0);
        // The default of 3 is the width of markers 3, 5, 6 and 8, which never set consumed
        // themselves.
        int consumed = 3;
        String decoded;
        // A first byte of -1 means no new value: the existing buffer is kept and one byte is used.
        if (firstByte == -1) {
            buffer = dest[valueIndex];
            consumed = 1;
        } else {
        // A single ASCII '0' byte is read as a literal zero in one byte, but for markers 0, 4, 5
        // and 6 that byte goes to the decoder as part of a wider value.
        if (((char) firstByte) == '0' && markerType != 5 && markerType != 4 && markerType != 0 && markerType != 6) {
            buffer.append("0");
            consumed = 1;
        } else {
        // Markers 0 and 10 both use two bytes; the marker itself is passed on so the decoder can
        // tell them apart.
        if (markerType == 0 || markerType == 10) {
            headerBuffer[0] = bytes[offset];
            headerBuffer[1] = bytes[offset + 1];
            decoded = AuxDataDecoder.decode(headerBuffer, markerType);
            buffer.append(decoded);
            consumed = 2;
        } else {
        if (markerType == 6) {
            longBuffer[0] = bytes[offset];
            // Increasing offset only moves the local copy; the caller learns the width from the
            // return value.
            offset++;
            longBuffer[1] = bytes[offset];
            offset++;
            longBuffer[2] = bytes[offset];
            offset++;
            decoded = AuxDataDecoder.decode(longBuffer, 6);
            buffer.append(decoded);
        } else {
        if (markerType == 1) {
            headerBuffer[0] = bytes[offset];
            offset++;
            headerBuffer[1] = bytes[offset];
            offset++;
            decoded = AuxDataDecoder.decode(headerBuffer, 1);
            buffer.append(decoded);
            consumed = 2;
        } else {
        if (markerType == 2) {
            headerBuffer[0] = bytes[offset];
            offset++;
            headerBuffer[1] = bytes[offset];
            offset++;
            decoded = AuxDataDecoder.decode(headerBuffer, 2);
            buffer.append(decoded);
            consumed = 2;
        } else {
        if (markerType == 3) {
            longBuffer[0] = bytes[offset];
            offset++;
            longBuffer[1] = bytes[offset];
            offset++;
            longBuffer[2] = bytes[offset];
            offset++;
            decoded = AuxDataDecoder.decode(longBuffer, 3);
            buffer.append(decoded);
        } else {
        if (markerType == 4) {
            headerBuffer[0] = bytes[offset];
            offset++;
            headerBuffer[1] = bytes[offset];
            offset++;
            decoded = AuxDataDecoder.decode(headerBuffer, 4);
            buffer.append(decoded);
            consumed = 2;
        } else {
        if (markerType == 5) {
            longBuffer[0] = bytes[offset];
            offset++;
            longBuffer[1] = bytes[offset];
            offset++;
            longBuffer[2] = bytes[offset];
            offset++;
            decoded = AuxDataDecoder.decode(longBuffer, 5);
            buffer.append(decoded);
        } else {
        if (markerType == 7) {
            // Marker 7 is variable-length: the decoder works out the total length from the first
            // byte, and exactly that many bytes are copied and reported as consumed.
            int length = AuxDataDecoder.getEncodedLength(bytes[offset]);
            byte temp[] = new byte[length];
            System.arraycopy(bytes, offset, temp, 0, length);
            decoded = AuxDataDecoder.decode(temp, 7);
            buffer.append(decoded);
            consumed = length;
        } else {
        if (markerType == 8) {
            longBuffer[0] = bytes[offset];
            offset++;
            longBuffer[1] = bytes[offset];
            offset++;
            longBuffer[2] = bytes[offset];
            offset++;
            decoded = AuxDataDecoder.decode(longBuffer, 8);
            buffer.append(decoded);
        } else {
            // Any other marker keeps the existing buffer and uses one byte.
            buffer = dest[valueIndex];
            consumed = 1;
        }}}}}}}}}}
        }
        // The slot gets a new StringBuffer in every decoding branch, so anyone holding the old
        // buffer object does not see the new text. Only the -1 and unknown-marker branches store
        // the same object back.
        dest[valueIndex] = buffer;
        return consumed;
    }

    /**
     * Reads a count byte at index 2, then that many records, each made of length-prefixed UTF-8
     * strings and fixed-width numbers. Records are stored from the last slot down, so the first
     * record in the packet ends up in instruments[len - 1]. On an exception the stack trace is
     * printed and the method returns, leaving the lower, unfilled slots null.
     */
    private void parseInstrumentList(byte[] bytes) {
        int len = ByteUtils.getUnsignedByte(bytes, 2);
        instruments = new CompanyInfo[len];
        int index = 3;
        try {
            for (int i = len - 1; i >= 0; i--) {
                instruments[i] = new CompanyInfo();
                int codeLen = ByteUtils.getUnsignedByte(bytes, index);
                index++;
                instruments[i].code = ByteUtils.newStringWithCharset(bytes, index, codeLen, "UTF-8");
                index += codeLen;
                // shortName is built from a 4-byte field through toDateTimeString, not from a
                // length-prefixed string, so this step moves the index by exactly 4.
                instruments[i].shortName = ByteUtils.toDateTimeString(bytes, index);
                index += 4;
                instruments[i].sector = ByteUtils.getInt(bytes, index);
                index += 4;
                instruments[i].ratio = ByteUtils.getDouble(bytes, index);
                index += 8;
                instruments[i].lotSize = ByteUtils.getInt(bytes, index);
                index += 4;
                instruments[i].boardLot = ByteUtils.getInt(bytes, index);
                index += 4;
                instruments[i].status = ByteUtils.getInt(bytes, index);
                index += 4;
                int fLen = ByteUtils.getUnsignedByte(bytes, index);
                index++;
                // A zero length byte gives an empty full name and reads no text bytes.
                instruments[i].fullName = (fLen > 0) ? ByteUtils.newStringWithCharset(bytes, index, fLen, "UTF-8") : "";
                index += fLen;
                instruments[i].market = ByteUtils.getInt(bytes, index);
                index += 4;
                // The currency is one raw byte cast to a char.
                instruments[i].currency = (char) bytes[index];
                index++;
                int iLen = ByteUtils.getUnsignedByte(bytes, index);
                index++;
                instruments[i].industry = ByteUtils.newStringWithCharset(bytes, index, iLen, "UTF-8");
                index += iLen;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Prints a tag for each of indices 0 to 20 that holds 1, all on one line, so the array needs
     * at least 21 elements. Tags come out in the fixed order below, not in index order; for
     * example, index 6 prints before index 2 and index 5 prints near the end.
     */
    private static final void printFlags(int flags[]) {
        if (flags[0] == 1) {
            System.out.print("[QUOTE]");
        }
        if (flags[1] == 1) {
            System.out.print("[QUOTE(UPQ)]");
        }
        if (flags[3] == 1) {
            System.out.print("[HSF]");
        }
        if (flags[4] == 1) {
            System.out.print("[HSF(UPQ)]");
        }
        if (flags[6] == 1) {
            System.out.print("[AH]");
        }
        if (flags[2] == 1) {
            System.out.print("[HSI]");
        }
        if (flags[7] == 1) {
            System.out.print("[HSCEI]");
        }
        if (flags[8] == 1) {
            System.out.print("[WORLD]");
        }
        if (flags[9] == 1) {
            System.out.print("[FOREX]");
        }
        if (flags[10] == 1) {
            System.out.print("[DJ]");
        }
        if (flags[11] == 1) {
            System.out.print("[EXPERT]");
        }
        if (flags[12] == 1) {
            System.out.print("[HORSE]");
        }
        if (flags[13] == 1) {
            System.out.print("[BALL]");
        }
        if (flags[14] == 1) {
            System.out.print("[MARKSIX]");
        }
        if (flags[5] == 1) {
            System.out.print("[USF]");
        }
        if (flags[15] == 1) {
            System.out.print("[INDUSTRY_LIST]");
        }
        if (flags[16] == 1) {
            System.out.print("[ADR]");
        }
        if (flags[17] == 1) {
            System.out.print("[GOLD_OIL]");
        }
        if (flags[18] == 1) {
            System.out.print("[BOND]");
        }
        if (flags[19] == 1) {
            System.out.print("[INTEREST]");
        }
        if (flags[20] == 1) {
            System.out.print("[SYMEVEL_NEWS]");
        }
        System.out.println();
    }

    private void parsePaymentNotify(byte[] bytes) {
        System.out.println("recievePaymentNotifyResult(): " + bytes.length);
        try {
            // loaded becomes true only when byte 2 is zero; a packet shorter than three bytes
            // throws here and ends with loaded set to false.
            loaded = bytes[2] == 0;
        } catch (Exception ex) {
            loaded = false;
            ex.printStackTrace();
        }
    }

    // Decodes one value into dest[valueIndex] and returns the number of bytes consumed.
    public static int decodeIntoStrings(byte bytes[], String dest[], int offset, int markerType, int valueIndex) {
        // The result starts as the current value, so the -1 and unknown-marker branches leave the
        // slot as it was.
        String result = dest[valueIndex];
        byte firstByte = bytes[offset];
        int consumed = 3;
        if (firstByte == -1) {
            result = dest[valueIndex];
            consumed = 1;
        } else {
        if (((char) firstByte) == '0' && markerType != 5 && markerType != 4 && markerType != 0 && markerType != 6) {
            // Unlike the -1 case, this replaces any previous string with "0" in one byte.
            result = "0";
            consumed = 1;
        } else {
        if (markerType == 0 || markerType == 10) {
            headerBuffer[0] = bytes[offset];
            headerBuffer[1] = bytes[offset + 1];
            // The width rules match decodeIntoBuffer: two bytes here and for markers 1, 2 and 4,
            // three bytes by default, and a decoder-given length for marker 7.
            result = AuxDataDecoder.decode(headerBuffer, markerType);
            consumed = 2;
        } else {
        if (markerType == 6) {
            longBuffer[0] = bytes[offset];
            offset++;
            longBuffer[1] = bytes[offset];
            offset++;
            longBuffer[2] = bytes[offset];
            offset++;
            result = AuxDataDecoder.decode(longBuffer, 6);
        } else {
        if (markerType == 1) {
            headerBuffer[0] = bytes[offset];
            offset++;
            headerBuffer[1] = bytes[offset];
            offset++;
            result = AuxDataDecoder.decode(headerBuffer, 1);
            consumed = 2;
        } else {
        if (markerType == 2) {
            headerBuffer[0] = bytes[offset];
            offset++;
            headerBuffer[1] = bytes[offset];
            offset++;
            result = AuxDataDecoder.decode(headerBuffer, 2);
            consumed = 2;
        } else {
        if (markerType == 3) {
            longBuffer[0] = bytes[offset];
            offset++;
            longBuffer[1] = bytes[offset];
            offset++;
            longBuffer[2] = bytes[offset];
            offset++;
            result = AuxDataDecoder.decode(longBuffer, 3);
        } else {
        if (markerType == 4) {
            headerBuffer[0] = bytes[offset];
            offset++;
            headerBuffer[1] = bytes[offset];
            offset++;
            result = AuxDataDecoder.decode(headerBuffer, 4);
            consumed = 2;
        } else {
        if (markerType == 5) {
            longBuffer[0] = bytes[offset];
            offset++;
            longBuffer[1] = bytes[offset];
            offset++;
            longBuffer[2] = bytes[offset];
            offset++;
            result = AuxDataDecoder.decode(longBuffer, 5);
        } else {
        if (markerType == 7) {
            int length = AuxDataDecoder.getEncodedLength(bytes[offset]);
            byte temp[] = new byte[length];
            System.arraycopy(bytes, offset, temp, 0, length);
            result = AuxDataDecoder.decode(temp, 7);
            consumed = length;
        } else {
        if (markerType == 8) {
            longBuffer[0] = bytes[offset];
            offset++;
            longBuffer[1] = bytes[offset];
            offset++;
            longBuffer[2] = bytes[offset];
            offset++;
            result = AuxDataDecoder.decode(longBuffer, 8);
        } else {
            consumed = 1;
        }}}}}}}}}}
        }
        dest[valueIndex] = result;
        return consumed;
    }

    private String[] makeRow7(String ticker) {
        // Builds a seven-column row with the ticker in slot 0 and single spaces in the other
        // slots, so display code never meets null cells.
        String row[] = new String[7];
        row[0] = ticker;
        for (int i = 1; i <= 6; i++) {
            row[i] = " ";
        }
        return row;
    }

    public HashMap<String, Integer> filterParams;

    private String[] makeRow13(String ticker) {
        String row[] = new String[13];
        row[0] = ticker;
        for (int i = 1; i <= 12; i++) {
            row[i] = " ";
        }
        return row;
    }

    /**
     * Marks every cached row whose slot 8 is a number greater than threshold with "-1". Example:
     * with threshold 3, rows at "4" and "5" become "-1", while rows at "2" and "-1" stay as they
     * are. Integer.parseInt throws if a slot 8 value is not numeric text.
     */
    private void expireRowsAfter(int threshold) {
        Enumeration e = cache2.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            String[] row = (String[]) cache2.get(key);
            int index = Integer.parseInt(row[8]);
            if (index > threshold) {
                row[8] = "-1";
            }
        }
    }

    private String[] makeRow5(String ticker) {
        String row[] = new String[5];
        row[0] = ticker;
        for (int i = 1; i <= 4; i++) {
            row[i] = " ";
        }
        return row;
    }

    /**
     * Marks with "-1" every cached row whose slot 8 equals value, except rows whose ticker is the
     * given one, so only that ticker's rows keep that position.
     */
    private void clearRowsWithKey(String ticker, String value) {
        Enumeration e = cache2.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            String[] row = (String[]) cache2.get(key);
            if (row[8].equals(value) && !row[0].equals(ticker)) {
                row[8] = "-1";
            }
        }
    }

    private String[] makeRow8(String ticker) {
        String row[] = new String[8];
        row[0] = ticker;
        for (int i = 1; i <= 7; i++) {
            row[i] = " ";
        }
        return row;
    }

    public static String filterCallPutKey = "FILTERCALLPUT";
    /**
     * Holds the same text as pageNoKey.
     */
    public static String pageNoAltKey = "PAGENO";

    private String[] makeRow12(String ticker) {
        // Slots 1 to 7 get spaces and slot 8 gets the next 1-based position; slots 9 to 11 stay
        // null. Example: with four rows in cache2 the new row gets "5".
        String row[] = new String[12];
        row[0] = ticker;
        for (int i = 1; i <= 7; i++) {
            row[i] = " ";
        }
        // The position comes from the current size, so the row has to be built before it is added
        // to cache2 to get the next number.
        String index = String.valueOf(cache2.size() + 1);
        row[8] = index;
        return row;
    }

    public static String sortingKey2 = "SORTING";

    /**
     * Maps the codes 1 to 5 to fixed labels; any other code gives "UNKNOW".
     */
    private static final String describeLimitType(int code) {
        switch (code) {
            case 1:
                return "BUNDLE FIX";

            case 2:
                return "USAGE";

            case 3:
                return "PER QUOTE";

            case 4:
                return "TRADE ONLY";

            case 5:
                return "UNLIMITED PQ";
        }
        return "UNKNOW";
    }

    /**
     * Reads a 4-byte int at offset as thousandths and writes it as decimal text into dest[index];
     * it always returns 4, the width read. Decimals 2 and 3 choose two or three places and any
     * other value chooses one. Values of zero or below leave the slot unchanged. Example: 1500
     * with decimals 3 gives "1.500".
     */
    private int formatPriceToString(byte buffer[], String dest[], int offset, int index, int decimals) {
        int value = ByteUtils.getInt(buffer, offset);
        DecimalFormat fmt = new DecimalFormat("0.0");
        if (decimals == 2) {
            fmt = new DecimalFormat("0.00");
        }
        if (decimals == 3) {
            fmt = new DecimalFormat("0.000");
        }
        if (value > 0) {
            // With three places, values from 10000 up switch to two places, so 25000 gives
            // "25.00".
            if (value >= 10000 && decimals == 3) {
                fmt = new DecimalFormat("0.00");
                if (value >= 100000) {
                    String text;
                    if (decimals == 2) {
                        text = "" + new DecimalFormat("0.0").format(value / 1000F);
                    } else {
                        text = "" + fmt.format(value / 1000F);
                    }
                    // For values from 100000 up, a six-character result ending in 0 loses that 0:
                    // 123400 gives "123.40", which is trimmed to "123.4". Longer results are kept,
                    // so 1234500 stays "1234.50".
                    if (text.length() == 6 && text.endsWith("0") && decimals == 3) {
                        text = text.substring(0, 5);
                    }
                    dest[index] = text;
                    return 4;
                }
            }
            dest[index] = "" + fmt.format(value / 1000F);
        }
        return 4;
    }

    /**
     * Joins the values with ", ", so {1, 2, 3} gives "1, 2, 3". The array needs at least one
     * element, because the last element is read at length - 1.
     */
    private String joinInts(int values[]) {
        String result = "";
        for (int i = 0; i < values.length - 1; i++) {
            result = result + values[i] + ", ";
        }
        result = result + values[values.length - 1];
        return result;
    }

    private int formatPriceIntoBuffer(byte buffer[], StringBuffer dest[], int offset, int index, int decimals) {
        // Passing false means values of zero or below leave the buffer untouched.
        return formatPriceIntoBufferOpt(buffer, dest, offset, index, decimals, false);
    }

    /**
     * Same joining rule as joinInts, with the same need for at least one element.
     */
    private String joinStrings(String values[]) {
        String result = "";
        for (int i = 0; i < values.length - 1; i++) {
            result = result + values[i] + ", ";
        }
        result = result + values[values.length - 1];
        return result;
    }

    /**
     * Same formatting rules as formatPriceToString, but the result replaces the contents of the
     * existing StringBuffer in place. force makes zero and negative values be written as well, so
     * 0 with one place gives "0.0" instead of keeping the old text.
     */
    private int formatPriceIntoBufferOpt(byte buffer[], StringBuffer dest[], int offset, int index, int decimals, boolean force) {
        int value = ByteUtils.getInt(buffer, offset);
        DecimalFormat fmt = new DecimalFormat("0.0");
        if (decimals == 2) {
            fmt = new DecimalFormat("0.00");
        }
        if (decimals == 3) {
            fmt = new DecimalFormat("0.000");
        }
        if (value > 0 || force) {
            dest[index].setLength(0);
            if (value >= 10000 && decimals == 3) {
                fmt = new DecimalFormat("0.00");
                if (value >= 100000) {
                    String text;
                    if (decimals == 2) {
                        text = "" + new DecimalFormat("0.0").format(value / 1000F);
                    } else {
                        text = "" + fmt.format(value / 1000F);
                    }
                    if (text.length() == 6 && text.endsWith("0") && decimals == 3) {
                        text = text.substring(0, 5);
                    }
                    dest[index].append(text);
                    return 4;
                }
            }
            dest[index].append("" + fmt.format(value / 1000F));
        }
        return 4;
    }

    public static final TimedValue readTimedValue(int base, byte buffer[], int offset) {
        // Fewer than 8 bytes from offset gives null instead of a partial value.
        if (buffer.length - offset < 8) {
            return null;
        } else {
            TimedValue tv = new TimedValue();
            // The timestamp is base minus the stored int, times 1000. Example: base 1000 and a
            // stored 40 give 960000. The subtraction is done in int arithmetic and widened to long
            // only for the multiplication.
            tv.timestamp = (base - ByteUtils.getInt(buffer, offset)) * 1000L;
            tv.value = ByteUtils.getFloat(buffer, offset + 4);
            return tv;
        }
    }

    /**
     * Like formatPriceIntoBufferOpt with force set: the buffer is always cleared and rewritten,
     * even for zero or negative values.
     */
    private int formatPriceIntoBufferFixed(byte buffer[], StringBuffer dest[], int offset, int index, int decimals) {
        int value = ByteUtils.getInt(buffer, offset);
        DecimalFormat fmt = new DecimalFormat("0.0");
        if (decimals == 2) {
            fmt = new DecimalFormat("0.00");
        }
        if (decimals == 3) {
            fmt = new DecimalFormat("0.000");
        }
        dest[index].setLength(0);
        if (value >= 10000 && decimals == 3) {
            fmt = new DecimalFormat("0.00");
            if (value >= 100000) {
                String text;
                if (decimals == 2) {
                    text = "" + new DecimalFormat("0.0").format(value / 1000F);
                } else {
                    text = "" + fmt.format(value / 1000F);
                }
                if (text.length() == 6 && text.endsWith("0") && decimals == 3) {
                    text = text.substring(0, 5);
                }
                dest[index].append(text);
            } else {
                dest[index].append("" + fmt.format(value / 1000F));
            }
        } else {
            dest[index].append("" + fmt.format(value / 1000F));
        }
        return 4;
    }

    public String[] getEntryByName(String name) {
        // Returns null for an unknown name.
        return (String[]) byName.get(name);
    }


    private BoardRecord boardRecord;
    protected Vector<Line> lines;

    public void resetSubscriptions() {
        // An empty array, not null, so code that loops over subRecords simply sees no entries.
        subRecords = new DetailedHeader[0];
    }

    private MarketResult currentResult;

    public class MarketResult {

        public String marketKey;

        /**
         * Copied from the byte that follows the market key in each packet.
         */
        public byte dateType;

        /**
         * The upper 12 bits of the 16-bit field read under flag bit 1.
         */
        public int categoryCode;

        /**
         * The low 4 bits of the same 16-bit field as categoryCode.
         */
        public int offset;

        public String label;

        public boolean complete;

        public int price;

        public int bidPrice;

        public int askPrice;

        public long volume;

        public int level;

        public int closeValue;

        /**
         * A full packet creates exactly five entries here; bid and ask counts above five are
         * capped so they fit.
         */
        public Bounds[] bidAskLevels;
    }

    public class Bounds {

        public int bidVolume;

        public int bidPrice;

        public int askDemand;

        public int askPremium;
    }

    private DetailedHeader[] subRecords;
    public static class DetailedHeader extends BaseHeader {

        public TimedValue[] levels;
    }

    public static class TimedValue {

        public long timestamp;

        public float value;
    }

    private FullRecord futureQuote;

    /**
     * Layout: byte 2 is the mode, then a UTF-8 market key with a one-byte length, a date type byte
     * and a flag byte that chooses which optional groups follow. Mode 0 starts a fresh result, 1
     * updates the current one, 2 clears it, and any other mode is ignored after the header has
     * been printed. Groups are read in a fixed order, so the flag bits must match the bytes that
     * are actually present.
     */
    void parseMarketData(byte[] bytes) {
        int buffer = 2;
        byte pos = bytes[buffer];
        buffer++;
        int bufLen = ByteUtils.getUnsignedByte(bytes, buffer);
        buffer++;
        String bufData = ByteUtils.newStringWithCharset(bytes, buffer, bufLen, "utf-8");
        buffer += bufLen;
        System.out.println("\nMarketkey : " + bufData);
        byte dateType = bytes[buffer];
        buffer++;
        System.out.println("DateType : " + dateType);
        boolean isComplete = false;
        // A full result gets five empty levels at once, so later bid and ask loops can index up to
        // 4 without null checks.
        switch (pos) {
            case 0:
                System.out.println("Full result");
                isComplete = true;
                currentResult = new MarketResult();
                currentResult.bidAskLevels = new Bounds[5];
                for (int i = 0; i < currentResult.bidAskLevels.length; i++) {
                    currentResult.bidAskLevels[i] = new Bounds();
                }
                break;
            case 1:
                isComplete = false;
                break;
            case 2:
                System.out.println("Empty result");
                // Returning here means an empty packet leaves currentResult null and sets none of
                // the fields below.
                currentResult = null;
                return;
            default:
                return;
        }
        if (!isComplete) {
            System.out.println("Update result");
        }
        MarketResult result = currentResult;
        result.marketKey = bufData;
        result.dateType = dateType;
        // Bit 1 selects the category field and label, bit 8 a 3-byte value, and bit 16 the price
        // group; update packets change only the groups they carry, and every other field keeps its
        // earlier value.
        byte switchVar = bytes[buffer];
        buffer++;
        if ((switchVar & 1) != 0) {
            short rawValue = ByteUtils.getShort(bytes, buffer);
            buffer += 2;
            // Splits one 16-bit field into two parts. Example: 0x1234 gives categoryCode 0x123,
            // which is 291, and offset 4. Masking with 0xfff removes sign bits carried in by the
            // shift.
            currentResult.categoryCode = rawValue >> 4 & 0xfff;
            currentResult.offset = rawValue & 0xf;
            int strLen = ByteUtils.getUnsignedByte(bytes, buffer);
            buffer++;
            String seriesId = ByteUtils.newStringWithCharset(bytes, buffer, strLen, "utf-8");
            buffer += strLen;
            System.out.println("series_id : " + seriesId);
            currentResult.label = seriesId;
        }
        if ((switchVar & 8) != 0) {
            currentResult.bidPrice = ByteUtils.getUnsignedMedium(bytes, buffer);
            buffer += 3;
            System.out.println("lastIndex : " + currentResult.bidPrice);
        }
        if ((switchVar & 16) != 0) {
            // In opType, bit 1 sets complete, and price is always read as 3 bytes. Bits 4, 8 and
            // 16 add 3-byte values, bit 32 adds a 5-byte volume, and bits 64 and 128 add bid and
            // ask lists.
            byte opType = bytes[buffer];
            buffer++;
            currentResult.complete = (opType & 1) != 0;
            currentResult.price = ByteUtils.getUnsignedMedium(bytes, buffer);
            buffer += 3;
            if ((opType & 4) != 0) {
                currentResult.askPrice = ByteUtils.getUnsignedMedium(bytes, buffer);
                buffer += 3;
            }
            if ((opType & 8) != 0) {
                currentResult.level = ByteUtils.getUnsignedMedium(bytes, buffer);
                buffer += 3;
            }
            if ((opType & 16) != 0) {
                currentResult.closeValue = ByteUtils.getUnsignedMedium(bytes, buffer);
                buffer += 3;
            }
            if ((opType & 32) != 0) {
                currentResult.volume = ByteUtils.getUnsignedInt40(bytes, buffer);
                buffer += 5;
            }
            if ((opType & 64) != 0) {
                int bidLen = ByteUtils.getUnsignedByte(bytes, buffer);
                buffer++;
                System.out.println("BID_LEN: " + bidLen);
                // The bid count is capped at five so the index stays inside bidAskLevels. Example:
                // a count of 3 reads 18 bytes and updates levels 0 to 2, while levels 3 and 4 keep
                // their earlier values.
                if (bidLen > 5) {
                    bidLen = 5;
                }
                for (int i = 0; i < bidLen; i++) {
                    currentResult.bidAskLevels[i].bidVolume = ByteUtils.getUnsignedMedium(bytes, buffer);
                    buffer += 3;
                    currentResult.bidAskLevels[i].bidPrice = ByteUtils.getUnsignedMedium(bytes, buffer);
                    buffer += 3;
                    System.out.println("bid_demand : " + currentResult.bidAskLevels[i].bidVolume + ", bid_premium: " + currentResult.bidAskLevels[i].bidPrice);
                }
            }
            if ((opType & 128) != 0) {
                int askLen = ByteUtils.getUnsignedByte(bytes, buffer);
                buffer++;
                System.out.println("ASK_LEN: " + askLen);
                // The ask count is capped at five in the same way; each level reads two 3-byte
                // values.
                int count = askLen > 5 ? 5 : askLen;
                for (int i = 0; i < count; i++) {
                    currentResult.bidAskLevels[i].askDemand = ByteUtils.getUnsignedMedium(bytes, buffer);
                    buffer += 3;
                    currentResult.bidAskLevels[i].askPremium = ByteUtils.getUnsignedMedium(bytes, buffer);
                    buffer += 3;
                }
            }
        }
    }

    private List detailRows;

    public String formatValue(String columnName, int position) {
        return lookupValue(true, columnName, position, null);
    }

    private List historyList;

    /**
     * Set by parsePaymentNotify: true only when the payment reply's status byte is zero.
     */
    private boolean loaded;
}
