/*
 * Holds the quote client's in-memory tables and fills them from binary server packets. Each parse
 * method walks a byte array with a running position, reading length-prefixed or fixed-width codes
 * plus numeric fields through ByteUtils, AuxDataDecoder or decodeIntoStrings, and stores String[]
 * rows in hashtables keyed by code. Rows are usually updated in place, so an array already fetched
 * from a table sees later packets. resetAll and resetAllSilent run chains of clear methods and
 * differ in which tables survive and which flags they set. Static fields such as usageType,
 * indexTable, maxFields, charset and the service flags are shared by every instance.
 */
package app.quote;

import android.util.Log;
import app.bytes.ByteUtils;
import bytes.PacketData;
import codec.AuxDataDecoder;
import format.LabelFormatter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import app.model.data.CompanyInfo;
import app.model.data.TextBuffers;

/**
 * State holder for the quote client. Parses incoming server packets into
 * in-memory tables (quotes, indexes, HK index, forex, futures).
 */
public class ClientStore {
    /**
     * HK index rows from parseHkIndex, keyed by the trimmed 12-byte code, plus one two-slot entry
     * under "MAIN".
     */
    public Hashtable byCode;
    /**
     * Index rows from parseIndexes: slot 0 is the code and slots 1 to 4 hold the four decoded
     * values; getNames reads slot 0.
     */
    public Hashtable nameTable;
    public HashMap<String, Integer> columnIndex;
    private QuoteGroup group;
    /**
     * Queue of Line entries; pollSlot takes entries from the front.
     */
    protected Vector<Line> lines;
    public String[][] rows2;
    public IndexedName[] codes;
    public CompanyInfo[] instruments;
    public int ints1[];
    public TextBuffers banks[];
    public boolean isDone;
    public boolean dataFlag;
    public int sizes[];
    /**
     * Slot 0 is the key that parseStockName uses in headerMap, so clearBufferB leaves its content
     * alone.
     */
    public StringBuffer bufferRows[];
    public StringBuffer bufferCols[];
    public StringBuffer gridBuffers[][];
    public StringBuffer auxBuffersA[];
    public StringBuffer auxBuffersB[];
    public String[] extraStrings;
    public String[] extraStrings2;
    public String[] descriptions;
    /**
     * Future quote rows keyed by code, eleven slots each; parseFutureQuote only replaces rows
     * whose key is already present.
     */
    public Hashtable<String, String[]> rowsByKey;
    /**
     * Rows from lookupValue's parse mode, thirteen slots with the key in slot 0; the cache mode of
     * lookupValue reads them.
     */
    public Hashtable indexMap;
    /**
     * Copies of the two header names, keyed by the text of bufferRows[0] at the time
     * parseStockName runs.
     */
    public Hashtable headerMap;
    /**
     * Forex rows from parseForex, keyed by the trimmed 15-byte code.
     */
    public Hashtable byName;
    /**
     * Sub-item arrays from the tail of an HK index packet, keyed by a trimmed 5-byte code.
     */
    public Hashtable hkIndexHashTable;
    public boolean isLoaded;
    /**
     * Two-slot array that parseStockName fills with the first and second name.
     */
    public String[] headers;
    public StatusInfo[] filters;
    public boolean isCas;
    public boolean hasMore;
    public String tradeCode;
    public static boolean enableFlagA = true;
    public static boolean enableFlagB = true;
    public static boolean resetFlag;
    public static boolean enableFlagC = true;
    public ListHeader newsHeader;

    /**
     * Charset used to decode length-prefixed codes and names in the parsers.
     */
    public static String charset = "UTF-8";
    /**
     * Replaced by parseUsageType with the last 16-bit value it reads.
     */
    public static int maxFields = 38;
    public static boolean fullSet;
    public static boolean debugMode;
    public static boolean hasTotal;
    private int state;
    /**
     * Set from the first byte that parseUsageType reads and returned by getUsageType; it is 4
     * until then.
     */
    private static int usageType = 4;
    /**
     * One 0/1 entry per flag, unpacked by parseUsageType and read by isFlagSet; it stays null
     * until the first successful unpack.
     */
    private static int indexTable[] = null;
    private List itemList;
    private List detailRows;

    public static String pageNoKey = "PAGENO";
    public static String filterStockKey = "FILTERSTOCK";
    public static String filterCallPutKey = "FILTERCALLPUT";
    public static String totalPageKey = "TOTALPAGE";

    public static String pageNoAltKey = "PAGENO";
    public static String sortingKey2 = "SORTING";
    public static String totalPageAltKey = "TOTALPAGE";
    public static String sortingAltKey = "SORTING";

    private NewsEntry currentResult;
    private DetailRecord detailA;
    private DetailRecord detailB;
    private PacketData packetData;
    private FullRecord futureQuote;
    private BlockGroup pageCursor;
    private BlockGroup nextPageCursor;
    private PageInfo pageInfo;

    public class Line {
        int code;
        int code2;
        int kind;

        StringBuffer text;
        StringBuffer extra;

        /**
         * Stores the five values as given; the getters below return code2, extra, kind and text,
         * and none of them returns the first code.
         */
        public Line(int c, int c2, int k, StringBuffer t, StringBuffer e) {
            code = c;
            code2 = c2;
            kind = k;
            text = t;
            extra = e;
        }

        public int getCode() {
            return code2;
        }

        public StringBuffer getAlertNews() {
            return extra;
        }

        public int getCount() {
            return kind;
        }

        public StringBuffer getText() {
            return text;
        }
    }

    public class Bounds {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    //FutureQuote
    public class FullRecord {
        public String code;
        public byte flags;
        public int high;
        public int level;
        public String label;
        public String expiry;
        /**
         * clearFutureQuote fills this with five empty Bounds.
         */
        public Bounds[] bounds;
        public int openPrice;
        public int closePrice;
        public long stamp;
        public int bid;
        public int ask;
        public int height;
        public long sequence;
    }

    public class QuoteGroup {
        private String title;
        private QuoteRow[] items;

        public QuoteGroup(String t, QuoteRow[] ts) {
            title = t;
            items = ts;
        }

        public int getSize() {
            return items.length;
        }

        /**
         * Any index outside 0 to size-1 gives null instead of an exception.
         */
        public QuoteRow getItem(int i) {
            if (i >= 0 && i < items.length)
                return items[i];

            return null;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Packet layout: byte 2 is the update flag, byte 3 is the unsigned row count, and rows start
     * at byte 4. Each row is an optional mask byte, a signed code-length byte and the code, then
     * one field group for each mask bit, in the order 0x8, 0x1, 0x2, 0x4.
     */
    public void parseFutureQuote(byte[] data) {
        // a zero flag byte means every row carries all fields
        boolean fullUpdate = false;
        if (data[2] == 0) {
            fullUpdate = true;
        }

        int count = data[3] & 0xFF;
        int pos = 4;
        for (int row = 0; row < count; row++) {
            String[] fields = new String[11];

            byte mask;
            if (fullUpdate) {
                // 15 sets all four group bits (0x8|0x4|0x2|0x1), so a full-update row carries
                // every group without its own mask byte.
                mask = 15;
            } else {
                mask = data[pos];
                pos++;
            }

            byte codeLength = data[pos];
            pos++;
            // A negative length or one longer than the remaining bytes stops the whole packet, so
            // later rows are dropped rather than read from a misaligned position.
            if (codeLength < 0 || codeLength > data.length - pos) {
                break;
            }
            String code = ByteUtils.newStringWithCharset(data, pos, codeLength, charset);
            pos += codeLength;
            if (fullUpdate) {
                // In a full update the row is a new array in which only the code is set; the other
                // slots are filled only by the groups that follow, and the row replaces any stored
                // one.
                fields[0] = new String(code);
            } else {
                for (int k = 0; k < 11; k++) {
                    fields[k] = new String("--");
                }
                String[] existing = rowsByKey.get(code);
                if (existing == null) {
                    fields[0] = new String(code);
                } else {
                    // Reusing the stored array means a partial update changes only the slots of
                    // its mask groups, and the "--" defaults are discarded.
                    fields = existing;
                }
            }

            // codes not starting with a digit show whole numbers
            boolean wholeNumbers = false;
            // Example: a code "AB12" has a letter first, so prices are shown as whole numbers;
            // "0700" keeps decimals. One-character codes always keep decimals.
            if ((code != null) && (code.length() > 1) &&
                    (!Character.isDigit(code.charAt(0)))) {
                wholeNumbers = true;
            }

            if ((mask & 0x8) > 0) {
                int price = ByteUtils.getInt(data, pos); // price / 10000
                pos += 4;
                if (wholeNumbers) {
                    // Prices arrive scaled by 10000. Integer division truncates, so 1239999 shows
                    // as "123", while the decimal branch formats 123.9999.
                    fields[1] = new String("" + price / 10000);
                } else {
                    fields[1] = LabelFormatter.format(price / 10000.0D);
                }

                int prevPrice = 0;
                try {
                    // Slot 9 keeps the last raw scaled price. A null slot (full update) or "--"
                    // throws NumberFormatException, leaving prevPrice at 0 so the direction is
                    // "N".
                    prevPrice = Integer.parseInt(fields[9]);
                } catch (NumberFormatException e) {}
                // Example: stored 1230000 and new 1240000 give "U", new 1220000 gives "D", and an
                // equal price gives "N". Slot 9 is then overwritten so the next packet compares
                // against this one.
                if ((prevPrice != 0) && (prevPrice != price)) {
                    if (price > prevPrice) {
                        fields[10] = new String("U");
                    } else {
                        fields[10] = new String("D");
                    }
                } else {
                    fields[10] = new String("N");
                }
                fields[9] = new String("" + price);
            } else {
                fields[10] = new String("N");
            }

            // The bid is read before the ask and goes to slot 2, the ask to slot 3; both are
            // scaled like the price.
            if ((mask & 0x1) > 0) {
                int bid = ByteUtils.getInt(data, pos);
                pos += 4;
                if (wholeNumbers) {
                    fields[2] = new String("" + bid / 10000);
                } else {
                    fields[2] = LabelFormatter.format(bid / 10000.0D);
                }

                int ask = ByteUtils.getInt(data, pos);
                pos += 4;
                if (wholeNumbers) {
                    fields[3] = new String("" + ask / 10000);
                } else {
                    fields[3] = LabelFormatter.format(ask / 10000.0D);
                }

            }

            // Three scaled values follow one another and go to slots 4, 5 and 6.
            if ((mask & 0x2) > 0) {
                int fierceDemand = ByteUtils.getInt(data, pos);
                pos += 4;
                if (wholeNumbers) {
                    fields[4] = new String("" + fierceDemand / 10000);
                } else {
                    fields[4] = LabelFormatter.format(fierceDemand / 10000.0D);
                }

                int csi = ByteUtils.getInt(data, pos);
                pos += 4;
                if (wholeNumbers) {
                    fields[5] = new String("" + csi / 10000);
                } else {
                    fields[5] = LabelFormatter.format(csi / 10000.0D);
                }

                int reputation = ByteUtils.getInt(data, pos);
                pos += 4;
                if (wholeNumbers) {
                    fields[6] = new String("" + reputation / 10000);
                } else {
                    fields[6] = LabelFormatter.format(reputation / 10000.0D);
                }

            }

            if ((mask & 0x4) > 0) {
                String[] firstText = new String[1];
                // The return value of decodeIntoStrings is added to the position, so it counts the
                // bytes consumed; the last argument picks the slot written.
                pos += decodeIntoStrings(data, firstText, pos, 1, 0);
                fields[7] = new String(firstText[0]);

                String[] secondText = new String[1];
                pos += decodeIntoStrings(data, secondText, pos, 1, 0);
                fields[8] = new String(secondText[0]);
            }

            // Unknown codes are only logged, never inserted, so rows must already be in rowsByKey
            // for updates to be kept.
            if (rowsByKey.get(fields[0]) != null) {
                rowsByKey.put(fields[0], fields);
            } else {
                Log.d("REQ", "[REP][" + row + "]" + joinStrings(fields) + ", isExist=false");
            }
        }
    }

    //FutureQuote
    public void clearFutureQuote() {
        System.out.println("Clear FutureQuoteResult");
        futureQuote = new FullRecord();
        futureQuote.bounds = new Bounds[5];
        for (int i = 0; i < futureQuote.bounds.length; i++) {
            futureQuote.bounds[i] = new Bounds();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Bytes from index 2 on are decoded with the platform default charset. Data shorter than two
     * bytes throws inside the try, and tradeCode becomes "".
     */
    public void receiveTradeLock(byte[] data) {
        try {
            byte[] payload = new byte[data.length - 2];
            System.arraycopy(data, 2, payload, 0, data.length - 2);
            tradeCode = new String(payload);
            hasMore = false;
            System.out.println("---------------------------------------- CltStore.receive trade lock " + tradeCode);
        } catch (Exception e) {
            tradeCode = "";
            e.printStackTrace();
        }
    }

    public void resetState() {
        state = 0;
    }

    public int getUsageType() {
        return usageType;
    }

    public void clearQuoteTable() {
        rowsByKey.clear();
    }

    public void clearPendingTable() {
        hkIndexHashTable.clear();
    }

    public TextBuffers[] getQuoteInfos() {
        return banks;
    }

    public CompanyInfo[] getPriceItems() {
        return instruments;
    }

    /**
     * Byte 2 is the unsigned length of the main section that starts at byte 3. That section holds
     * 12-byte-code records, each followed by four decoded slots, and may end with a 2-byte
     * trailer. Bytes after it are sub-item records for hkIndexHashTable.
     */
    public void parseHkIndex(byte[] data) {
        try {
            int size = data[2] & 0xFF;
            int i = 3;
            int end = i + size;
            System.out.println("Full Size " + data.length + ", Size : " + size + ", End : " + end + ", Position : " + i);

            // Stopping two bytes before the end leaves room for the trailer read below.
            while (i < end - 2) {
                System.out.println(i);
                String code = new String(data, i, 12).trim();
                i += 12;
                String strs[] = (String[]) byCode.get(code);
                if (null == strs) {
                    strs = makeRow5(code);
                }

                // The row is stored before decoding, so a row exists under its code even if
                // decoding throws partway through.
                byCode.put(strs[0], strs);

                i += decodeIntoStrings(data, strs, i, 4, 1);
                i += decodeIntoStrings(data, strs, i, 4, 2);
                i += decodeIntoStrings(data, strs, i, 4, 3);
                i += decodeIntoStrings(data, strs, i, 4, 4);

                byCode.put(strs[0], strs);
            }

            // The 2-byte trailer is decoded with AuxDataDecoder and stored under the fixed key
            // "MAIN", with the key itself in slot 0.
            if (i < end) {
                byte[] buffer = new byte[2];
                buffer[0] = data[(i++)];
                buffer[1] = data[(i++)];
                String[] resName = new String[2];
                resName[1] = AuxDataDecoder.decode(buffer, 1);
                resName[0] = "MAIN";
                byCode.put(resName[0], resName);
            }

            // The sub-item table is emptied only when the packet actually has sub-items, so a
            // packet without them keeps the previous entries.
            if (i < data.length) {
                clearPendingTable();
            }

            while (i < data.length) {
                // Each sub-item is a length byte, a 5-byte code and decoded slots. The slot count
                // is (length - 5) / 2; for example, length 13 gives 4 slots. Slots 0 and 1 are
                // always decoded, and more are decoded until the item's end.
                int itemLen = data[(i++)] & 0xFF;
                int itemEnd = i + itemLen;
                String itemCode = new String(data, i, 5).trim();
                i += 5;
                itemLen = (itemLen - 5) / 2;
                String subNameItem[] = new String[itemLen];
                i += decodeIntoStrings(data, subNameItem, i, 4, 0);
                i += decodeIntoStrings(data, subNameItem, i, 4, 1);

                int itemIndex = 2;
                while (i < itemEnd) {
                    i += decodeIntoStrings(data, subNameItem, i, 4, itemIndex);
                    itemIndex++;
                }

                hkIndexHashTable.put(itemCode, subNameItem);
            }

        } catch (Exception e) {
            System.out.println("Error hkIndex");
            e.printStackTrace();
            System.out.println("Error hkIndex End");
        }
    }

    /**
     * Layout from offset: the usage-type byte, a 16-bit flag count, a byte giving the number of
     * 32-bit words, those words, an ignored 16-bit value, then the 16-bit maxFields.
     */
    public void parseUsageType(byte[] data, int offset) {

        int i = offset + 1;
        try {
            byte actualUsageType = data[offset];
            // usageType is set before anything else is read, so it changes even if the rest of the
            // parse fails.
            usageType = actualUsageType;
            int indexSize = ByteUtils.getShort(data, i);
            i += 2;

            System.out.println("actualUsageType = [" + actualUsageType + "][" + describeLimitType(actualUsageType) + "]");

            int indexTableTemp[] = new int[indexSize];

            int k = 0;
            byte nSize = data[(i++)];
            for (int j = 0; j < nSize; j++) {
                int tmpInt = ByteUtils.getInt(data, i);
                System.out.println(" tmpInt=" + tmpInt + " " + Integer.toBinaryString(tmpInt));
                i += 4;

                // unpack one flag per bit, lowest bit first
                int nb = 1;
                // Bits go out lowest first until indexSize flags are filled. Example: indexSize 5
                // and a word of 22 (binary 10110) give [0,1,1,0,1].
                for (int m = 0; m < 32 && k < indexSize; m++) {
                    indexTableTemp[(k++)] = ((tmpInt & nb) == 0 ? 0 : 1);

                    nb = nb << 1;
                    if (k >= indexSize) {
                        break;
                    }
                }
                if (k >= indexSize)
                    break;
            }
            printFlags(indexTableTemp);
            // The static table is swapped in only after unpacking succeeds, so an exception keeps
            // the previous table.
            indexTable = indexTableTemp;

            ByteUtils.getShort(data, i);
            i += 2;
            maxFields = ByteUtils.getShort(data, i);
            System.out.println("SYNMON SET MAX : " + maxFields);
        } catch (Exception e) {
        }
    }

    public void setDisableService(int service) {
        System.out.println("disableService=" + service);
        // Only the listed service codes change the static flags; any other value is ignored.
        switch (service) {
            case 1087:
                enableFlagB = false;
                resetFlag = true;
                break;
            case 1089:
                enableFlagB = true;
                resetFlag = true;
                break;
            case 1080:
                enableFlagB = true;
                resetFlag = false;
                break;
            case 1071:
                enableFlagB = false;
                resetFlag = false;
                break;
            case 1072:
                enableFlagA = false;
                break;
            case 1073:
                enableFlagC = false;
                break;
        }
    }

    public void parseForex(byte[] data) {
        int i = 4;
        // Bytes 2 and 3 are an unsigned big-endian length, counted from byte 4 and capped at the
        // array length. Example: 0x01 0x2C gives 300, so the end is 304.
        int end = (data[2] & 0xFF) << 8 | data[3] & 0xFF;
        end += i;
        if (end > data.length) {
            end = data.length;
        }
        // A record starts only if its whole 15-byte code fits before the end; the six decoded
        // slots after it are not checked against the end.
        while (i + 15 <= end) {
            String code = new String(data, i, 15).trim();
            i += 15;
            String[] fields = (String[]) byName.get(code);
            if (null == fields) {
                fields = makeRow7(code);
            }

            byName.put(fields[0], fields);

            i += decodeIntoStrings(data, fields, i, 6, 1);
            i += decodeIntoStrings(data, fields, i, 6, 2);
            i += decodeIntoStrings(data, fields, i, 6, 3);
            i += decodeIntoStrings(data, fields, i, 6, 4);
            i += decodeIntoStrings(data, fields, i, 6, 5);
            i += decodeIntoStrings(data, fields, i, 6, 6);

            System.out.println("Forex : " + joinStrings(fields));

            byName.put(fields[0], fields);
        }
    }

    /**
     * Has two modes. With fromCache, it returns slot column of the cached row, " " for an unknown
     * code or "!" for a column outside the row. Otherwise it ignores code and column, parses data
     * into indexMap and returns null. Synchronization keeps reads and parses on one instance from
     * interleaving.
     */
    public synchronized String lookupValue(boolean fromCache,
                                           String code, int column, byte[] data) {
        if (fromCache) {
            String[] fields = (String[]) indexMap.get(code);
            if (null == fields) {
                return " ";
            }
            try {
                return fields[column];
            } catch (ArrayIndexOutOfBoundsException e) {
                return "!";
            }
        }
        // The unsigned record count is at byte 2, and records start at byte 3 as a signed length
        // byte, the key and twelve decoded slots.
        int count = ByteUtils.getUnsignedByte(data, 2);
        int j = 3;
        for (int k = 0; k < count; k++) {
            byte length = data[(j++)];
            if (length < 0 || length > data.length - j) {
                break;
            }
            String key = ByteUtils.newStringWithCharset(data, j, length, charset);
            j += length;

            String[] fields = (String[]) indexMap.get(key);
            if (null == fields) {
                // Rows for keys not seen before come from makeRow13 and are inserted below; known
                // rows are updated in place.
                fields = makeRow13(key);
            }

            j += decodeIntoStrings(data, fields, j, 4, 1);
            j += decodeIntoStrings(data, fields, j, 4, 2);
            j += decodeIntoStrings(data, fields, j, 4, 3);
            j += decodeIntoStrings(data, fields, j, 5, 4);
            j += decodeIntoStrings(data, fields, j, 4, 5);
            j += decodeIntoStrings(data, fields, j, 5, 6);
            j += decodeIntoStrings(data, fields, j, 5, 7);
            j += decodeIntoStrings(data, fields, j, 4, 8);
            j += decodeIntoStrings(data, fields, j, 4, 9);
            j += decodeIntoStrings(data, fields, j, 5, 10);
            j += decodeIntoStrings(data, fields, j, 4, 11);
            j += decodeIntoStrings(data, fields, j, 4, 12);

            indexMap.put(fields[0], fields);
        }
        return null;
    }

    /**
     * Clears every table except the pending index lines and leaves isDone, isCas and isLoaded
     * true. Unlike resetAllSilent, it also clears the future quote rows, the report info, the
     * subscriptions and the first cache, and it skips clearMatrix.
     */
    public void resetAll() {
        clearBufferB();
        resetCells();
        resetDescriptions();
        clearReportInfo();
        clearIndex();
        clearQuoteTable();
        refreshDefault();
        resetCellBuffers();
        clearCells();
        clearLabels();
        resetSubscriptions();
        clearValueTable();
        clearPendingTable();
        clearForexMap();
        clearBuffers();
        clearPair();
        clearCache();
        clearBusy();
        clearListInfo();
        clearFirstCache();
        resetBuffers();
        isDone = true;
        isCas = true;
        isLoaded = true;
    }

    /**
     * Cuts a decimal string to two places or pads a single decimal place. Examples: "12.3456"
     * becomes "12.34", "12.3" becomes "12.30", and "12.34", "12." and "12" stay as they are. A
     * null value throws inside the try and comes back as null.
     */
    public String formatDecimal(String value) {
        try {
            int length = value.length();
            int dot = value.indexOf(".");
            if ((length > 0) && (dot != -1) && (length > dot)) {
                int tail = length - dot;
                if (tail > 3) {
                    return value.substring(0, dot + 3);
                }
                if (tail == 2)
                    return value + "0";
            }
        } catch (Exception e) {
        }
        return value;
    }

    public void clearBuffers() {
        // Only the first slot decides whether the buffers are allocated or reset, and both arrays
        // must already exist. Either way each buffer ends up holding a single space.
        if (auxBuffersA[0] == null) {
            for (int i = 0; i < auxBuffersA.length; i++) {
                auxBuffersA[i] = new StringBuffer(" ");
            }
            for (int j = 0; j < auxBuffersB.length; j++) {
                auxBuffersB[j] = new StringBuffer(" ");
            }
        } else {
            for (int i = 0; i < auxBuffersA.length; i++) {
                auxBuffersA[i].setLength(0);
                auxBuffersA[i].append(" ");
            }
            for (int j = 0; j < auxBuffersB.length; j++) {
                auxBuffersB[j].setLength(0);
                auxBuffersB[j].append(" ");
            }
        }
    }

    public String[] getNames() {
        // An empty table yields one single-space entry, so callers always get at least one
        // element.
        if (nameTable.size() == 0) {
            return new String[]{" "};
        }
        String[] names = new String[nameTable.size()];

        int n = 0;
        Enumeration keys = nameTable.keys();
        // Order follows Hashtable enumeration, not insertion order.
        while (keys.hasMoreElements()) {
            String[] nameList = (String[]) nameTable.get(keys
                    .nextElement());
            // Keeps the text after the first ";", so "A1;Alpha" gives "Alpha". Without a ";" the
            // index is -1 + 1 = 0 and the whole string is kept.
            names[n] = nameList[0].substring(nameList[0].indexOf(";") + 1);
            n++;
        }

        return names;
    }

    public boolean isFlagSet(int index) {
        boolean set = false;
        try {
            // A null table or an index out of range throws, is caught and gives false.
            if (indexTable[index] == 1) {
                set = true;
            }
        } catch (Exception e) {
        }
        return set;
    }

    public void clearMatrix() {
        for (int i = 0; i < gridBuffers.length; i++) {
            for (int j = 0; j < gridBuffers[i].length; j++) {
                if (gridBuffers[i][j] == null) {
                    gridBuffers[i][j] = new StringBuffer(" ");
                } else {
                    gridBuffers[i][j].setLength(0);
                    gridBuffers[i][j].append(" ");
                }
            }
        }
    }

    public QuoteGroup getGroup() {
        return group;
    }

    /**
     * Reads two length-prefixed names into headers. It returns the offset past them only if both
     * were read, and otherwise the original offset.
     */
    public int parseStockName(byte[] data, int offset) {
        int i = offset;
        if (i < data.length - 1) {
            int j = data[(i++)] & 0xFF;
            // The strict test leaves at least one byte after the first name for the second length
            // byte.
            if (j < data.length - i) {
                byte[] firstName = new byte[j];
                System.arraycopy(data, i, firstName, 0, j);
                i += j;
                try {
                    headers[0] = new String(firstName, charset);
                } catch (UnsupportedEncodingException e) {
                    headers[0] = new String(firstName);
                }

                int k = data[(i++)] & 0xFF;
                if (k <= data.length - i) {
                    byte[] secondName = new byte[k];
                    System.arraycopy(data, i, secondName, 0, k);
                    i += k;
                    try {
                        headers[1] = new String(secondName, charset);
                    } catch (UnsupportedEncodingException e) {
                        headers[1] = new String(secondName);
                    }

                    offset = i;
                }
            }
        }
        // Runs even when nothing was parsed. The clone stops later writes to headers from changing
        // the stored entry.
        headerMap.put(bufferRows[0].toString(), headers.clone());
        return offset;
    }

    public void clearPair() {
        // Requires extraStrings2 to have at least two slots.
        String[] pair = extraStrings2;
        pair[0] = " ";
        pair[1] = " ";
    }

    public void parseIndexes(byte[] data) {
        int i = 3;
        int count = data[2] & 0xFF;
        byte[] raw = new byte[3];


        for (int j = 0; j < count; j++) {
            byte length = data[(i++)];
            // The extra 12 bytes are the four 3-byte fields, so a record is read only if the code
            // and all its fields fit.
            if (length < 0 || length + 12 > data.length - i) {
                break;
            }
            String stockCode = ByteUtils.newStringWithCharset(data, i, length, charset);

            i += length;
            // One 3-byte buffer is refilled for each of the four fields, and each is decoded by
            // AuxDataDecoder with the same second argument.
            raw[0] = data[(i++)];
            raw[1] = data[(i++)];
            raw[2] = data[(i++)];
            String value = AuxDataDecoder.decode(raw, 8);
            raw[0] = data[(i++)];
            raw[1] = data[(i++)];
            raw[2] = data[(i++)];
            String change = AuxDataDecoder.decode(raw, 8);
            raw[0] = data[(i++)];
            raw[1] = data[(i++)];
            raw[2] = data[(i++)];
            String percent = AuxDataDecoder.decode(raw, 8);
            raw[0] = data[(i++)];
            raw[1] = data[(i++)];
            raw[2] = data[(i++)];
            String turnover = AuxDataDecoder.decode(raw, 8);

            String strs[] = (String[]) nameTable.get(stockCode);
            if (null == strs) {
                // A new code gets a five-slot row with empty values that is inserted at once, so
                // the writes below fill it in place.
                strs = new String[5];
                strs[0] = stockCode;
                strs[1] = "";
                strs[2] = "";
                strs[3] = "";
                strs[4] = "";
                nameTable.put(stockCode, strs);
            }

            strs[1] = value;
            strs[2] = change;
            strs[3] = percent;
            strs[4] = turnover;
        }
    }

    public void clearBufferB() {
        // Slots 1 and up are reset to a single space; slot 0 is only created when it is null and
        // otherwise keeps its text.
        for (int i = 1; i < bufferRows.length; i++) {
            if (bufferRows[i] == null) {
                bufferRows[i] = new StringBuffer();
            } else {
                bufferRows[i].setLength(0);
            }
            bufferRows[i].append(" ");
        }

        if (bufferRows[0] == null) {
            bufferRows[0] = new StringBuffer();
            bufferRows[0].append(" ");
        }
    }

    public Line pollSlot() {
        Line line = null;
        try {
            // On an empty Vector, get(0) throws ArrayIndexOutOfBoundsException, which is caught,
            // so the result is null.
            line = lines.get(0);
            lines.remove(0);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return line;
    }

    public String padLeft(String value, int width, char padChar) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(value);
        if (value.length() < width) {
            // Inserts pad characters at the front until the width is reached; padLeft("7", 3, '0')
            // gives "007", and longer values come back unchanged.
            for (int i = value.length(); i < width; i++) {
                buffer.insert(0, padChar);
            }
        }
        return buffer.toString();
    }

    /**
     * Same chain as resetAll but keeps the future quote rows, report info, subscriptions and first
     * cache, also blanks the grid buffers, and sets isDone, isCas and isLoaded to false.
     */
    public void resetAllSilent() {
        clearBufferB();
        resetCells();
        resetDescriptions();
        refreshDefault();
        resetCellBuffers();
        clearMatrix();
        clearCells();
        clearLabels();
        clearValueTable();
        clearPendingTable();
        clearIndex();
        clearForexMap();
        clearBuffers();
        clearPair();
        clearCache();
        clearBusy();
        clearListInfo();
        resetBuffers();
        isDone = false;
        isCas = false;
        isLoaded = false;
    }

    public void clearBusy() {
        dataFlag = false;
        // The new one-slot array holds null until something writes it.
        extraStrings = new String[1];
    }

    public void clearForexMap() {
        byName.clear();
    }

    public void resetDescriptions() {
        descriptions = new String[1];
        descriptions[0] = "";
    }
}
