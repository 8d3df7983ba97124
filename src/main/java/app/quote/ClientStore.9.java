/*
 * Decodes binary response packets and keeps the decoded results in the fields of this store,
 * mostly instance fields but also a few static ones. dispatchMessage reads a 16-bit opcode from
 * the first two bytes and either fills a field inline or hands the whole packet to a parse method.
 * It returns the opcode, or a substitute code such as -128, 1010 or 762, or whatever a helper
 * returns. Callers read fields such as recordCount, buffer, callback, group or alertMessages only
 * after the matching packet has been dispatched, and the clear methods drop the held results. The
 * nested classes are plain holders for the parsed rows, tables and records.
 */
package app.quote;

import app.bytes.ByteUtils;
import app.bytes.StringBufferPool;
import app.model.data.SettingParser;
import app.session.PacketCodec;
import java.lang.reflect.Array;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class ClientStore {
    
    public static int PAGE_SIZE_DEFAULT = 20;
    /**
     * Set from the byte at offset 2 of an opcode 36 packet; it is true only when that byte equals
     * 1.
     */
    public boolean active;
    /**
     * Set from the byte at offset 2 of an opcode 37 packet; it is true only when that byte equals
     * 1.
     */
    public boolean closed;
    /**
     * Dropped by clearListInfo.
     */
    private BoardRecord boardRecord;
    /**
     * Holds the short at offset 2 of an opcode 3401 or 3402 packet, or -1 when the packet has
     * nothing past its opcode.
     */
    public int pendingType;
    /**
     * Holds the int at offset 4 of an opcode 1030 packet, or 0 when the packet is 4 bytes or
     * shorter.
     */
    public int recordCount;
    /**
     * Opcode 1030 empties this buffer with setLength(0) and refills it in place, so it must
     * already hold a StringBuffer before such a packet arrives with a payload.
     */
    public StringBuffer buffer;
    public int sizes[];
    public Hashtable headerMap;
    public String columnNames[];
    public StringBuffer bufferRows[];
    public StringBuffer bufferCols[];
    /**
     * Holds the PageTable built from the last opcode 1300 packet that parsed completely; a packet
     * rejected by the count checks leaves the previous table in place.
     */
    public PageTable callback;
    /**
     * Emptied by clearIndex, which needs this map to be non-null.
     */
    public Hashtable indexMap;
    public Hashtable stockMap;
    public Hashtable cache;
    public Hashtable cache2;
    /**
     * Maps a key to a String array; lookupValue reads single entries from it.
     */
    public Hashtable byName;
    public Hashtable byCode;
    public Hashtable accounts;
    public StringBuffer gridBuffers[][];
    public StringBuffer cellBuffers[][];
    public String cells[];
    private boolean loaded;
    public static boolean enableFlagA = true;
    public static boolean enableFlagB = true;
    public static boolean resetFlag = false;
    public static boolean enableFlagC = true;
    /**
     * Charset used to decode the row names in parseQuoteRows and the rule text of opcode 3001;
     * opcode 6358 text is always decoded as UTF-8 instead.
     */
    public static String charset = "UTF-8";
    public static int maxFields = 38;
    private static NumberFormat numberFormat;
    private static SimpleDateFormat dateFormat;
    public static int lastStatus = 0;
    public static boolean fullSet = false;
    public static boolean debugMode = false;
    public static boolean boolFlags[] = { false, false };
    public static boolean overprice = false;
    /**
     * Replaced by a new table on every call to parseStringTable.
     */
    private StringTable stringTable;
    private static byte headerBuffer[] = new byte[2];
    private static byte longBuffer[] = new byte[3];
    /**
     * Holds the short at offset 2 of an opcode 3003 or 3005 packet, or 0 when there is no payload.
     */
    public int columnCount;
    public PacketCodec session;
    /**
     * Replaced by parseQuoteRows once every row of the packet is decoded.
     */
    private QuoteGroup group;
    /**
     * Dropped by clearReportInfo.
     */
    private MarketResult currentResult;
    /**
     * A new buffer is created for each opcode 6358 packet, so earlier text is not appended to.
     */
    public StringBuffer pendingText;
    private NamedStringTable namedTable;
    private KeyedStringTable keyedTable;
    /**
     * Opcode 3001 appends "ruleId:rule" entries here, so the vector must exist before such a
     * packet arrives.
     */
    protected Vector<String> alertMessages;
    /**
     * Replaced with the result of SettingParser.parseAlert on each opcode 3002 packet.
     */
    public static SettingParser.PriceAlertSetting alertProfile = null;
    private final static StringBufferPool bufferPool = StringBufferPool.getInstance();
    public static int dataFlag2 = 0;
    public static int selectedMode = -1;
    private DetailRecord detailB;
    private static int headerLength = 4;
    private static int indexTable[] = null;
    public static String TOTAL_PAGE_KEY = "TOTALPAGE";
    public static String ROWPERPAGE_KEY = "ROWPERPAGE";
    public static String pageNoKey = "PAGENO";
    public static String sortingKey = "SORTING";
    public static String filterStockKey = "FILTERSTOCK";
    public static String filterCallPutKey = "FILTERCALLPUT";
    public static String totalPageKey = "TOTALPAGE";
    public static String rowPerPageKey = "ROWPERPAGE";
    public static String pageNoAltKey = "PAGENO";
    public static String sortingKey2 = "SORTING";
    public static String totalPageAltKey = "TOTALPAGE";
    public static String PAGE_NO_ALT = "PAGENO";
    /**
     * When true, an opcode 752 packet makes dispatchMessage return 762 instead of 752 after
     * parsing.
     */
    private static boolean fullUpdate;
    public Hashtable nameTable;
    public HashMap<String, Integer> fieldIndex;
    public HashMap<String, Integer> columnIndex;
    public IndexedName[] codes;

    /**
     * The packet must hold at least two bytes for the opcode, and several cases index offset 2 or
     * beyond without checking the length. Opcodes that need no parsing still return themselves,
     * while unknown ones return -128, so a caller can tell recognized packets from the rest.
     */
    public int dispatchMessage(final byte[] packet) {
        // the opcode is the big-endian 16-bit value at the start of the packet
        final int cmd = (packet[1] & 0xFF) | ((packet[0] & 0xFF) << 8);
        // Narrowing to short wraps values above 32767 to negatives: 0xFFE2 (65506) becomes -30,
        // which is how the case -30 can match.
        final short opcode = new Integer(cmd).shortValue();
        // Every packet is logged with its opcode and length before it is routed.
        System.out.print("handleBytes ____rx-" + opcode + ", bytes length=" + packet.length + "\n");
        switch (opcode) {
            case 2: {
                return opcode;
            }
            case 36: {
                // Reads offset 2 without a length check, so the packet needs at least three bytes.
                this.active = (packet[2] == 1);
                return opcode;
            }
            case 40: {
                this.handleSaveSyncmon(packet);
                return opcode;
            }
            case 41: {
                this.parseSyncmonList(packet);
                return opcode;
            }
            case 60: {
                this.parseUsageType(packet, 2);
                return opcode;
            }
            case 61: {
                return opcode;
            }
            case 15: {
                return opcode;
            }
            case 1003: {
                return opcode;
            }
            case 871: {
                return opcode;
            }
            case 1006:
            case 3010: {
                this.parseUsage(packet, opcode);
                return opcode;
            }
            case -30: {
                return opcode;
            }
            case 1030: {
                // Layout: an int count at offset 4, a one-byte text length at offset 8, then the
                // text from offset 9; bytes 2 and 3 are not read.
                if (packet.length > 4) {
                    this.recordCount = ByteUtils.getInt(packet, 4);
                    // Decoded with ByteUtils.newString and no explicit charset, unlike the
                    // charset-aware reads elsewhere.
                    final String s = ByteUtils.newString(packet, 9, ByteUtils.getUnsignedByte(packet, 8));
                    this.buffer.setLength(0);
                    this.buffer.append(s);
                }
                else {
                    this.recordCount = 0;
                }
                return opcode;
            }
            case 7024: {
                this.receiveTradeLock(packet);
                return opcode;
            }
            case 1300: {
                // Layout: three ints (first row, row count, block count) at offsets 2, 6 and 10.
                // Blocks follow from offset 14, each an int group id and an int value count
                // followed by that many 10-byte entries of int, int and short.
                int n = 2;
                final int firstRow = ByteUtils.getInt(packet, n);
                n += 4;
                final int rowCount = ByteUtils.getInt(packet, n);
                n += 4;
                final int blockCount = ByteUtils.getInt(packet, n);
                n += 4;
                // Each block needs at least its 8 header bytes, so more blocks than remaining/8
                // cannot fit. Example: a 100-byte packet has 86 bytes left after offset 14,
                // allowing at most 10 blocks. Negative counts are also rejected before any array
                // is sized.
                if (blockCount < 0 || blockCount > (packet.length - n) / 8) {
                    return opcode;
                }
                final PageTable table = new PageTable(blockCount, firstRow, rowCount);
                for (int i = 0; i < blockCount; ++i) {
                    final int groupId = ByteUtils.getInt(packet, n);
                    n += 4;
                    final int valueCount = ByteUtils.getInt(packet, n);
                    n += 4;
                    // Each value takes 10 bytes. Returning here discards the partly filled table
                    // and keeps the previous callback.
                    if (valueCount < 0 || valueCount > (packet.length - n) / 10) {
                        return opcode;
                    }
                    table.entries[i] = new SeriesBlock(valueCount);
                    table.entries[i].groupId = groupId;
                    for (int j = 0; j < valueCount; ++j) {
                        final int first = ByteUtils.getInt(packet, n);
                        n += 4;
                        final int second = ByteUtils.getInt(packet, n);
                        n += 4;
                        final short third = ByteUtils.getShort(packet, n);
                        n += 2;
                        table.entries[i].values[j][0] = first;
                        table.entries[i].values[j][1] = second;
                        // The short is widened into the int row, so each values[j] row is {first,
                        // second, third}.
                        table.entries[i].values[j][2] = third;
                    }
                }
                // Assigned only after every block has been read, so readers never see a half-built
                // table.
                this.callback = table;
                return opcode;
            }
            case 3001: {
                if (packet.length > 2) {
                    // Layout: an int rule id at offset 2, a short text length at offset 6, then
                    // the rule text from offset 8, decoded with the configured charset.
                    final int ruleId = ByteUtils.getInt(packet, 2);
                    final String rule = ByteUtils.newStringWithCharset(packet, 8, ByteUtils.getShort(packet, 6), ClientStore.charset);
                    System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
                    System.out.println("+          MODE_PRICE_ALERT_ALERT_MESSAGE           +");
                    System.out.println("+ \t\t   rule_id: " + ruleId + "                     +");
                    System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
                    System.out.println("Rule: " + rule);
                    this.alertMessages.addElement(ruleId + ":" + rule);
                }
                return opcode;
            }
            case 3002: {
                System.out.println("----> Id.MODE_PRICE_ALERT_GET_PROFILE");
                // The profile is parsed from offset 2, just after the opcode.
                ClientStore.alertProfile = SettingParser.parseAlert(packet, 2);
                return opcode;
            }
            case 3003:
            case 3005: {
                if (packet.length > 2) {
                    this.columnCount = (int)ByteUtils.getShort(packet, 2);
                }
                else {
                    this.columnCount = 0;
                }
                return opcode;
            }
            case 3401:
            case 3402: {
                if (packet.length > 2) {
                    // -1 marks a packet with no payload.
                    this.pendingType = (int)ByteUtils.getShort(packet, 2);
                }
                else {
                    this.pendingType = -1;
                }
                return opcode;
            }
            case 3404: {
                this.parseStockAlert(packet);
                return opcode;
            }
            case 6351: {
                this.parseBankList(packet);
                return opcode;
            }
            case 6352: {
                this.parseInstrumentList(packet);
                return opcode;
            }
            case 6358: {
                // Layout: a one-byte length at offset 2 and UTF-8 text from offset 3. This case
                // returns -128 rather than its opcode.
                final int length = ByteUtils.getUnsignedByte(packet, 2);
                this.pendingText = new StringBuffer();
                final String text = ByteUtils.newStringWithCharset(packet, 3, length, "UTF-8");
                this.pendingText.append(text);
                return -128;
            }
            case 850: {
                this.receivePaymentNotify(packet);
                return opcode;
            }
            case 851: {
                this.parsePaymentNotify(packet);
                return opcode;
            }
            case 161:
            case 160: {
                this.parseFutureQuote(packet);
                return opcode;
            }
            case 1210: {
                this.parseSummaryRows(packet);
                return opcode;
            }
            case 209:
            case 208: {
                this.lookupValue(false, "", 0, packet);
                return opcode;
            }
            case 1201: {
                this.parseResultSet(packet, 2);
                return opcode;
            }
            case 1220: {
                this.parseDetailRows(packet);
                return opcode;
            }
            case 1200: {
                this.handleResult(packet);
                return opcode;
            }
            case 1222: {
                this.receiveCodes(packet);
                return opcode;
            }
            case 205:
            case 207: {
                this.parseIndexes(packet);
                return opcode;
            }
            case 305: {
                // The result of parseCandleData becomes the return value. An exception is logged,
                // and the opcode is returned so the failure does not reach the caller.
                try {
                    return this.parseCandleData(packet);
                }
                catch (Exception ex2) {
                    System.out.println("Exception : MODE_CHART_CANDLE2");
                    ex2.printStackTrace();
                    return opcode;
                }
            }
            case 330: {
                try {
                    // Same handling as opcode 305: the parser decides the return value, and an
                    // exception falls back to the opcode.
                    return this.parseTradeAnalysis(packet);
                }
                catch (Exception ex) {
                    System.out.println("Exception : MODE_CHART_CANDLE2");
                    ex.printStackTrace();
                    return opcode;
                }
            }
            case 134: {
                // A packet of 3 bytes or fewer is not parsed, and 1010 is returned in place of the
                // opcode.
                if (packet.length > 3) {
                    this.parseRowData(packet);
                }
                else {
                    return 1010;
                }
                return opcode;
            }
            case 220: {
                this.parseStockRecords(packet);
                return opcode;
            }
            case 180:
            case 184:
            case 185:
            case 186:
            case 187:
            case 188:
            case 189:
            case 190:
            case 191:
            case 192:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
            case 198:
            case 199: {
                // This whole opcode range is passed to parseTemplates with its opcode, and its
                // result is returned unchanged.
                return this.parseTemplates(packet, opcode);
            }
            case 125: {
                return this.readInt(opcode, packet);
            }
            case 123: {
                return this.parseStockMessage(opcode, packet);
            }
            case 870: {
                this.parseStringTable(packet);
                return opcode;
            }
            case 751: {
                System.out.println("Got Future Quote Result");
                this.receiveMarketData(packet);
                return opcode;
            }
            case 400: {
                System.out.println("Got News Header");
                this.parseNodes(packet);
                return opcode;
            }
            case 126: {
                return this.readInt(opcode, packet);
            }
            case 31: {
                this.parseRecordList(packet);
                return opcode;
            }
            case 401: {
                System.out.println("Got News Content");
                this.parseHeaderStrings(packet);
                return opcode;
            }
            case 402: {
                System.out.println("Got News Types");
                this.parseFilters(packet);
                return opcode;
            }
            case 411: {
                System.out.println("Got Stock News Header");
                this.parseMarketInfo(packet);
                return opcode;
            }
            case 830: {
                this.parsePlanInfo(packet);
                return opcode;
            }
            case 752: {
                System.out.println("Got Future Option2 Result");
                this.receiveFutureOptionResult(packet);
                // The packet is always parsed first; the returned code then depends on the static
                // fullUpdate flag.
                if (ClientStore.fullUpdate) {
                    return 762;
                }
                return opcode;
            }
            case 5050: {
                this.parsePreopenStatus(packet);
                return opcode;
            }
            case 5051: {
                this.parseOverprice(packet);
                return opcode;
            }
            case 5015: {
                return this.parseStockHeader(opcode, packet);
            }
            case 127:
            case 128: {
                return this.parseStockMessage(opcode, packet, true);
            }
            case 450: {
                System.out.println("currmode == Id.MODE_GENERAL_NEWS_TYPE");
                this.receiveBrokerList(packet);
                return opcode;
            }
            case 451: {
                System.out.println("currmode == Id.MODE_GENERAL_NEWS_HEADER");
                this.receiveNewsHeader(packet);
                return opcode;
            }
            case 452: {
                System.out.println("currmode == Id.MODE_GENERAL_NEWS_CONTENT");
                this.receiveQuoteA(packet);
                return opcode;
            }
            case 453: {
                System.out.println("currmode == Id.MODE_GENERAL_NEWS_HEADER");
                this.receiveUpdatedNewsHeader(packet);
                return opcode;
            }
            case 454: {
                System.out.println("currmode == Id.MODE_GENERAL_NEWS_CONTENT");
                this.receiveQuoteB(packet);
                return opcode;
            }
            case 790: {
                System.out.println("Got Line Graph Result");
                this.parseLineGraph(packet);
                return opcode;
            }
            case 204: {
                this.parseQuoteRows(packet);
                return opcode;
            }
            case 141: {
                this.parseStockInfo(packet);
                return opcode;
            }
            case 124: {
                return this.parseStockMessage(opcode, packet);
            }
            case 202: {
                this.parseHkIndex(packet);
                return opcode;
            }
            case 1060: {
                return opcode;
            }
            case 35: {
                final byte b = packet[2];
                return -128;
            }
            case 350: {
                this.parseForex(packet);
                return opcode;
            }
            case 37: {
                // Like opcode 36, but it sets closed and returns -128 instead of the opcode.
                this.closed = (packet[2] == 1);
                return -128;
            }
            case 1071:
            case 1072:
            case 1073:
            case 1080:
            case 1087:
            case 1089: {
                // Each of these opcodes is passed as the argument, so setDisableService receives
                // the exact value received.
                this.setDisableService(opcode);
                return opcode;
            }
            case 753: {
                this.parseMarketData(packet);
                return opcode;
            }
            default: {
                // unknown opcode
                return -128;
            }
        }
    }
    
    /**
     * Layout: a float at offset 2 becomes the group title through Float.toString, and a short row
     * count sits at offset 6. Rows start at offset 8, each a one-byte name length, the name, then
     * an int code, a float price, an int volume, a float change and a float rate. A row takes 17 +
     * nameLength bytes, so a 4-character name moves the next row 21 bytes on.
     */
    public void parseQuoteRows(final byte[] array) {
        final String value = Float.toString(ByteUtils.getFloat(array, 2));
        final short count = ByteUtils.getShort(array, 6);
        final QuoteRow[] rows = new QuoteRow[count];
        int pos = 8;
        int n = 0;
        while (n < count) {
            final int nameStart = pos + 1;
            final int nameLength = ByteUtils.getUnsignedByte(array, pos);
            final String name = ByteUtils.newStringWithCharset(array, nameStart, nameLength, ClientStore.charset);
            int offset = nameStart + nameLength;
            // The int code is turned into decimal text and passed to padLeft with width 6 and '0';
            // the volume below uses width 5.
            final String code = this.padLeft("" + ByteUtils.getInt(array, offset), 6, '0');
            offset += 4;
            // Float values go through Float.toString and then formatDecimal before they are stored
            // as text.
            final String price = this.formatDecimal(Float.toString(ByteUtils.getFloat(array, offset)));
            offset += 4;
            final String volume = this.padLeft("" + ByteUtils.getInt(array, offset), 5, '0');
            offset += 4;
            final String change = this.formatDecimal(Float.toString(ByteUtils.getFloat(array, offset)));
            offset += 4;
            final String rate = this.formatDecimal(Float.toString(ByteUtils.getFloat(array, offset)));
            rows[n] = new QuoteRow(name, code, price, volume, change, rate);
            ++n;
            // Skips the 4-byte rate so that pos points at the next row's length byte.
            pos = offset + 4;
        }
        // The group is built only after all count rows are read, and it replaces any earlier
        // group.
        this.group = new QuoteGroup(value, rows);
    }
    
    public void clearListInfo() {
        this.boardRecord = null;
    }
    
    public void clearReportInfo() {
        this.currentResult = null;
    }
    
    /**
     * Returns a single space both when the key is absent and when the index is outside the array.
     * A negative index also lands in the catch, so lookupValue("X", 5) on a 3-element entry yields
     * " ". The byName map itself must be non-null.
     */
    public String lookupValue(final String key, final int index) {
        final String[] array = (String[]) this.byName.get(key);
        if (array == null) {
            return " ";
        }
        try {
            return array[index];
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            return " ";
        }
    }
    
    /**
     * Layout: a one-byte entry count at offset 2, then from offset 3 each entry is an id byte, one
     * further byte, a length byte and that many bytes of text. An entry takes 3 + length bytes.
     * Example: id 7 with a 3-byte text gives the row {"7", text} and advances pos by 6. A count of
     * 0 leaves rows null.
     */
    public void parseStringTable(final byte[] array) {
        this.stringTable = null;
        this.stringTable = new StringTable();
        final int size = ByteUtils.getUnsignedByte(array, 2);
        System.out.println("Size : " + size);
        if (size > 0) {
            this.stringTable.rows = new String[size][2];
            int pos = 3;
            for (int i = 0; i < size; ++i) {
                final int idEnd = pos + 1;
                final int id = ByteUtils.getUnsignedByte(array, pos);
                // The id is kept as its decimal text in column 0, with the decoded text in column
                // 1.
                this.stringTable.rows[i][0] = new String(new StringBuilder().append(id).toString());
                final int lengthPos = idEnd + 1;
                // this byte is read but not used
                final int skipped = array[idEnd] & 0xFF;
                final int textStart = lengthPos + 1;
                final int length = ByteUtils.getUnsignedByte(array, lengthPos);
                final String text = ByteUtils.newString(array, textStart, length);
                this.stringTable.rows[i][1] = text;
                pos = textStart + length;
            }
        }
    }
    
    /**
     * Returns the stored array itself, so changes made by the caller show up in this store.
     */
    public StringBuffer[][] getGridBuffers() {
        return this.gridBuffers;
    }
    
    public void clearIndex() {
        this.indexMap.clear();
    }
    
    /**
     * Holds one decoded row from parseQuoteRows, with every value already formatted as text.
     */
    public class QuoteRow
    {
        private String name;
        private String code;
        private String price;
        private String volume;
        private String change;
        private String rate;
        
        public QuoteRow(final String name, final String code, final String price, final String volume, final String change, final String rate) {
            this.name = null;
            this.code = null;
            this.price = null;
            this.volume = null;
            this.change = null;
            this.rate = null;
            this.name = name;
            this.code = code;
            this.price = price;
            this.volume = volume;
            this.change = change;
            this.rate = rate;
        }
        
        public String getRate() {
            return this.rate;
        }
        
        public String getCode() {
            return this.code;
        }
        
        public String getPrice() {
            return this.price;
        }
        
        public String getVolume() {
            return this.volume;
        }
        
        public String getChange() {
            return this.change;
        }
        
        public String getName() {
            return this.name;
        }
    }
    
    /**
     * Groups the rows of one parseQuoteRows packet under the title decoded from offset 2.
     */
    public class QuoteGroup
    {
        private String title;
        private QuoteRow[] items;
        
        public QuoteGroup(final String title, final QuoteRow[] items) {
            this.title = null;
            this.items = null;
            this.title = title;
            this.items = items;
        }
        
        /**
         * Throws if the group was built with a null items array.
         */
        public int getSize() {
            return this.items.length;
        }
        
        /**
         * Returns null for any index outside the items array instead of throwing.
         */
        public QuoteRow getItem(final int n) {
            if (n < 0 || n >= this.items.length) {
                return null;
            }
            return this.items[n];
        }
        
        public String getTitle() {
            return this.title;
        }
    }
    
    /**
     * Element type of the codes array.
     */
    public static class IndexedName
    {
        public int index;
        public String label;
    }
    /**
     * Four int values per level; used as the element type of FullRecord.bounds and
     * MarketResult.bidAskLevels.
     */
    public class Bounds
    {
        public int bidVolume;
        public int bidPrice;
        public int askDemand;
        public int askPremium;
    }
    /**
     * Supplies the id field shared by BrokerList, DetailRecord and ListHeader.
     */
    public class BaseCode
    {
        public int id;
    }
    /**
     * The title starts as an empty string, so it is non-null even before it is filled.
     */
    public class BlockGroup
    {
        public String title;
        public PriceTick[] groups;
        
        public BlockGroup() {
            this.title = "";
        }
    }
    
    /**
     * The type of the record held in boardRecord; its items are DetailInfo entries, and count and
     * limit are stored alongside them as given.
     */
    public class BoardRecord
    {
        public String name;
        public byte type;
        public int openInterest;
        public int offset;
        public DetailInfo[] items;
        public int count;
        public int limit;
    
        /**
         * Private, yet reachable from the enclosing ClientStore because this is an inner class.
         */
        private BoardRecord(final String s, final byte type, final int openInterest, final int offset, final DetailInfo[] items, final int count, final int limit) {
            this.name = s;
            this.type = type;
            this.openInterest = openInterest;
            this.offset = offset;
            this.items = items;
            this.count = count;
            this.limit = limit;
        }
    
    }
    /**
     * Holds one broker id and name with its BrokerMember entries; BrokerList.children holds an
     * array of these.
     */
    public class BrokerEntry
    {
        public int brokerId;
        public String brokerName;
        public BrokerMember[] entries;
    }
    /**
     * Adds an array of BrokerEntry children to the inherited id.
     */
    public class BrokerList extends BaseCode
    {
        public BrokerEntry[] children;
    }
    public class BrokerMember
    {
        public int id;
        public String memberName;
    }
    /**
     * Element type of BoardRecord.items; the constructor is private and can only be called from
     * within ClientStore.
     */
    public class DetailInfo
    {
        public byte kind;
        public int size;
        public int bidPrice;
        public int askPrice;
        public int height;
        public long stamp;
        public int bidVolume;
        public int askVolume;
        public int highPrice;
        public int flags;
    
        private DetailInfo(final byte kind, final int size, final int bidPrice, final int askPrice, final int height, final long stamp, final int bidVolume, final int askVolume, final int highPrice, final int flags) {
            this.kind = kind;
            this.size = size;
            this.bidPrice = bidPrice;
            this.askPrice = askPrice;
            this.height = height;
            this.stamp = stamp;
            this.bidVolume = bidVolume;
            this.askVolume = askVolume;
            this.highPrice = highPrice;
            this.flags = flags;
        }
    
    }
    /**
     * The type of the detailB field; adds a count and a quote name to the inherited id.
     */
    public class DetailRecord extends BaseCode
    {
        public int count;
        public String quoteName;
    }
    
    /**
     * Text-only row type whose toString joins all ten fields with ", " in declaration order.
     */
    public class DetailRow
    {
        public String code;
        public String label;
        public String bid;
        public String ask;
        public String last;
        public String open;
        public String high;
        public String extra1;
        public String close;
        public String memo;
        
        @Override
        public String toString() {
            return this.code + ", " + this.label + ", " + this.bid + ", " + this.ask + ", " + this.last + ", " + this.open + ", " + this.high + ", " + this.extra1 + ", " + this.close + ", " + this.memo;
        }
    }

    /**
     * Extends BaseHeader with an array of TimedValue levels; being static, it can be created
     * without a ClientStore instance.
     */
    public static class DetailedHeader extends BaseHeader
    {
        public TimedValue[] levels;
    }
    /**
     * Carries its bid and ask levels as a Bounds array alongside the scalar price fields.
     */
    public class FullRecord
    {
        public String code;
        public byte flags;
        public long sequence;
        public int openPrice;
        public int high;
        public int height;
        public int bid;
        public int ask;
        public long stamp;
        public int level;
        public String label;
        public String expiry;
        public int closePrice;
        public Bounds[] bounds;
    }
    /**
     * Static base holder for a title and four int values; DetailedHeader extends it.
     */
    public static class BaseHeader
    {
        public String title;
        public int width;
        public int height;
        public int depth;
        public int count;
    }
    /**
     * The getters do not match the field names: getCode returns code2, getCount returns kind and
     * getAlertNews returns extra, while code has no getter.
     */
    public class Line
    {
        int code;
        int code2;
        int kind;
        StringBuffer text;
        StringBuffer extra;
        
        public Line(final int code, final int code2, final int kind, final StringBuffer text, final StringBuffer extra) {
            this.code = code;
            this.code2 = code2;
            this.kind = kind;
            this.text = text;
            this.extra = extra;
        }
        
        public int getCode() {
            return this.code2;
        }
        
        public StringBuffer getAlertNews() {
            return this.extra;
        }
        
        public int getCount() {
            return this.kind;
        }
        
        public StringBuffer getText() {
            return this.text;
        }
    }
    
    /**
     * Adds paging numbers and an array of NewsItem entries to the inherited id.
     */
    public class ListHeader extends BaseCode
    {
        public int sequenceNo;
        public int pageSize;
        public int flags;
        public NewsItem[] items;
    }
    /**
     * The type of currentResult, which clearReportInfo drops.
     */
    public class MarketResult
    {
        public byte dateType;
        public boolean complete;
        public String marketKey;
        public String label;
        public Bounds[] bidAskLevels;
        public int category;
        public int price;
        public int offset;
        public int bidPrice;
        public int askPrice;
        public long size;
        public int level;
        public int closeValue;
    }
    /**
     * The type of namedTable: a titled two-dimensional table of strings.
     */
    public class NamedStringTable
    {
        public String[][] rows;
        public String title;
    }
    
    public class NewsItem
    {
        public int id;
        public int level;
        public int channel;
        public String name;
        public String content;
    }
    /**
     * The type of keyedTable: a named two-dimensional table of string cells.
     */
    public class KeyedStringTable
    {
        public String name;
        public String[][] cells;
    }
    /**
     * Built by the opcode 1300 case; entries has one slot per block, and each slot stays null
     * until the parse loop fills it.
     */
    public class PageTable
    {
        public int firstRow;
        public int rowCount;
        public SeriesBlock[] entries;
        
        public PageTable(final int n, final int firstRow, final int rowCount) {
            this.firstRow = 0;
            this.rowCount = 0;
            this.entries = null;
            this.entries = new SeriesBlock[n];
            this.firstRow = firstRow;
            this.rowCount = rowCount;
        }
    }
    
    /**
     * A new tick starts with bidAsk 'A' and qtyType '?' until they are set.
     */
    public class PriceTick
    {
        public double avgPrice;
        public long totalQty;
        public double amount;
        public char bidAsk;
        public char qtyType;
        
        public PriceTick() {
            this.bidAsk = 'A';
            this.qtyType = '?';
        }
    }
    
    /**
     * Holds one block of the opcode 1300 payload: a group id and an n-by-3 int matrix.
     */
    public class SeriesBlock
    {
        public int groupId;
        public int[][] values;
        
        public SeriesBlock(final int n) {
            // Array.newInstance with Integer.TYPE and the sizes n and 3 builds the same shape as
            // new int[n][3], one row per decoded value.
            this.values = (int[][])Array.newInstance(Integer.TYPE, n, 3);
        }
    }
    
    /**
     * A new record starts with prevClose 0.0 and an empty tag rather than null.
     */
    public class StockRecord
    {
        public float prevClose;
        public String tag;
        public int key;
        public String nameText;
        public String codeText;
        public float open;
        public float high;
        public float low;
        public byte flag;
        public String label;
        public String extra;
        public float ratio;
        public String sideText;
        public float bid;
        public float ask;
        public String note;
        public String memo;
        public String remark;
        
        public StockRecord() {
            this.prevClose = 0.0f;
            this.tag = "";
        }
        
        /**
         * The output order differs from declaration order: prevClose is printed after high and tag
         * comes last.
         */
        @Override
        public String toString() {
            return this.key + ", " + this.nameText + ", " + this.codeText + ", " + this.open + ", " + this.high + ", " + this.prevClose + "," + this.low + ", " + (int) this.flag + ", " + this.label + "," + this.extra + ", " + this.ratio + ", " + this.sideText + ", " + this.bid + ", " + this.ask + ", " + this.note + ", " + this.memo + ", " + this.remark + ", " + this.tag;
        }
    }
    
    /**
     * The type built by parseStringTable; each row is {id text, decoded text}.
     */
    public class StringTable
    {
        public String[][] rows;
    }
    
    /**
     * Text-only row type whose toString joins all ten fields with ", " in declaration order.
     */
    public class SummaryRow
    {
        public String key;
        public String name;
        public String market;
        public String code;
        public String sector;
        public String type;
        public String expiry;
        public String extra1;
        public String extra2;
        public String memo;

        @Override
        public String toString() {
            return this.key + ", " + this.name + ", " + this.market + ", " + this.code + ", " + this.sector + ", " + this.type + ", " + this.expiry + ", " + this.extra1 + ", " + this.extra2 + ", " + this.memo;
        }
    }
    /**
     * A timestamp paired with a float value; the element type of DetailedHeader.levels.
     */
    public static class TimedValue
    {
        public long timestamp;
        public float value;
    }
}
