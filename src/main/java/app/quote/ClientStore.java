/*
 * Holds the client-side state of one quote session and decodes some incoming byte messages into
 * it. The PacketCodec created first sets the row counts of recordTable and rowTable, and many
 * public tables and maps hold values for other code to read. Static flags, settings and formatters
 * are shared by every instance. receivePaymentNotify and parseStockRecords each walk a byte array
 * with a running offset: the first fills namedTable with id/text pairs and a title, and the second
 * fills seriesByKey with 15-slot string records. putDetail and putRecord build "first-second" keys
 * with a shared StringBuffer pool and store values in two bounded caches.
 */
package app.quote;

import app.bytes.BoundedCache;
import app.bytes.ByteUtils;
import app.bytes.StringBufferPool;
import codec.PacketCodec;
import app.model.data.CompanyInfo;
import app.model.data.SettingParser;
import app.model.data.TextBuffers;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

public class ClientStore {

	/**
	 * Field initializers run in the order they are written, so session must stay above recordTable
	 * and rowTable, which read its recordLimit and rowLimit when the object is built.
	 */
	public PacketCodec session = new PacketCodec();

	/**
	 * These flags are static, so a change made through one ClientStore is seen by every other
	 * instance.
	 */
	public static boolean enableFlagA = true;
	public static boolean enableFlagB = true;
	public static boolean resetFlag = false;

	public static boolean enableFlagC = true;
	public static String charset = "UTF-8";
	public static int maxFields = 38;

	/**
	 * Both formatters are created on first use and then reused by all instances; numberFormat is
	 * shared by formatPercent and formatVolume.
	 */
	private static NumberFormat numberFormat;
	private static SimpleDateFormat dateFormat;

	public static int activeIndex;

	public static boolean fullUpdate, fullSet;
	public static boolean debugMode = false;

	private static boolean hasTotal = false;
	public static boolean[] boolFlags = { false, false };
	public static boolean overprice = false;

	private static byte[] twoByteBuffer = new byte[2];
	private static byte[] threeByteBuffer = new byte[3];

	public static SettingParser.PriceAlertSetting alertProfile = null;
	/**
	 * formatPercent, formatVolume and formatTime do not use this pool; only putDetail and
	 * putRecord take buffers from it.
	 */
	private static final StringBufferPool bufferPool = StringBufferPool.getInstance();

	public static int dataFlag2 = 0;
	public static int industryCatId = -1;


	private static int headerLength = 4;
	private static int[] indexTable = null;

	/**
	 * Several groups below repeat the same four parameter names under different field names, so
	 * editing one field leaves its twins with the old text.
	 */
	public static String PAGE_NO_KEY = "PAGENO";
	public static String TOTAL_PAGE_KEY = "TOTALPAGE";
	public static String ROWPERPAGE_KEY = "ROWPERPAGE";
	public static String SORTING_KEY = "SORTING";

	public static String FILTERSTOCK_KEY = "FILTERSTOCK";
	public static String FILTERCALLPUT_KEY = "FILTERCALLPUT";

	public static String TOTALPAGE_KEY = "TOTALPAGE";
	public static String ROWPERPAGE_KEY2 = "ROWPERPAGE";
	public static String PAGENO_KEY = "PAGENO";
	public static String SORTING_KEY2 = "SORTING";

	public static String totalPageKey = "TOTALPAGE";
	public static String ROW_PER_PAGE_NAME = "ROWPERPAGE";
	public static String PAGE_NO_ALT = "PAGENO";
	public static String sortingAltKey = "SORTING";

	/**
	 * Read only when an instance is built, when it sets the row count of pageRows; a later change
	 * affects only instances created after it.
	 */
	public static int ITEM_PER_PAGE = 20;

	public int pendingType;
	public int currentPage;
	public StringBuffer pendingText;
	private QuoteGroup group;

	public BlockGroup pageCursor;
	private NamedStringTable namedTable;
	public StringBuffer[] syncmonList;

	/**
	 * The array slots start as null and must be filled before they are used.
	 */
	public StringBuffer[] lineBuffers = new StringBuffer[75];
	public String[] fieldValues = new String[23];
	public String[] defaultTexts = { "" };
	/**
	 * One row per session.recordLimit with 5 columns; rowTable below gets session.rowLimit + 1
	 * rows of 6 columns.
	 */
	public StringBuffer[][] recordTable = new StringBuffer[session.recordLimit][5];
	public Hashtable recordMap = new Hashtable<>();
	public StringBuffer[] messageBuffers = new StringBuffer[100];
	public Hashtable<String, String[]> stringArrayMap = new Hashtable<>();
	public Hashtable entryMap = new Hashtable<>();
	public StringBuffer[][] rowTable = new StringBuffer[session.rowLimit + 1][6];
	public String[][] pageRows = new String[ITEM_PER_PAGE][4];
	public String[] counterTexts = { "0", "0" };
	public Hashtable codeMap = new Hashtable<>();
	public Hashtable nameMap = new Hashtable<>();
	public Hashtable priceMap = new Hashtable<>();
	public Hashtable groupMap = new Hashtable<>();
	public Hashtable itemMap = new Hashtable<>();
	public int[] settingValues = new int[7];
	public int[] rangeValues = new int[3];
	public BoardInfo[] boardInfos = new BoardInfo[0];
	/**
	 * Both start at -1, which is outside any valid array index.
	 */
	public short selectedRow = -1;
	public short selectedColumn = -1;
	public MarketInfo[] marketInfos = new MarketInfo[0];
	public String[] blankTexts = { " ", " " };
	public Hashtable quoteMap = new Hashtable<>();
	public Hashtable detailMap = new Hashtable<>();
	public StringBuffer[] leftBuffers = new StringBuffer[40];
	public StringBuffer[] rightBuffers = new StringBuffer[40];
	public Vector pendingItems = new Vector<>();
	public boolean busy = false;
	public String[] singleValue = new String[1];
	public int startIndex = 1;
	public int requestCode = 102;
	public int responseCode = 1072;
	public int retryCount = 0;
	public StringBuffer workBuffer = new StringBuffer();
	public StringBuffer[] headerBuffers = new StringBuffer[8];
	public boolean autoRefresh = true;
	public boolean showHeader = true;
	public boolean showFooter = true;
	/**
	 * A TreeMap, so iteration follows the string order of the "market-code" keys written by
	 * parseStockRecords.
	 */
	public TreeMap<String, String[]> seriesByKey = new TreeMap<>();
	public boolean loaded = false;
	public boolean updated = false;
	private byte[] shortBytes = new byte[2];
	private StringBuffer textBuffer = new StringBuffer();
	private int columnCount = 0;
	private int lastPage = 0;
	public CompanyInfo[] companies = null;
	public TextBuffers[] textBlocks = null;
	public String extraText = null;
	public boolean firstLoad = true;
	/**
	 * Receives the String[] records from putRecord; cacheB below receives the DetailRecord values
	 * from putDetail; both are built with 10.
	 */
	private BoundedCache cacheA = new BoundedCache(10);
	private BrokerList brokerList = new BrokerList();
	private ListHeader primaryList = new ListHeader();
	private ListHeader secondaryList = new ListHeader();
	private BoundedCache cacheB = new BoundedCache(10);
	private DetailRecord primaryDetail = new DetailRecord();
	private DetailRecord secondaryDetail = new DetailRecord();
	private BoardRecord boardRecord = null;
	private FullRecord fullRecord = null;
	private MarketResult marketResult = null;
	private DetailedHeader[] detailedHeaders = new DetailedHeader[0];
	protected Vector<Line> lines = new Vector<>();
	private List itemList = new ArrayList<>();
	public HashMap<String, Integer> indexByName = new HashMap<>();
	public IndexedName[] indexedNames = null;
	public HashMap<String, Integer> positionByCode = new HashMap<>();
	private List pendingList = new ArrayList<>();
	private List resultList = new ArrayList<>();
	public HashMap<String, Integer> countByKey = new HashMap<>();
	private KeyedStringTable keyedTable = null;
	private boolean waiting = false;
	private StringTable stringTable = null;
	protected Vector<String> messages = new Vector<>();
	public PageTable callback = null;

	public class DetailRecord extends BaseCode {
		public int instId;
		public String name;
	}

	public class PageTable {
		public int firstRow = 0;
		public int rowCount = 0;
		public SeriesBlock[] entries = null;

		/**
		 * The entries slots start as null, and firstRow and rowCount are stored as given without
		 * any check against size.
		 */
		public PageTable(int size, int firstRow, int rowCount) {
			entries = new SeriesBlock[size];
			this.firstRow = firstRow;
			this.rowCount = rowCount;
		}
	}

	public class StringTable {
		public String[][] rows;
	}

	public class NamedStringTable {
		public String[][] rows;
		public String title;
	}

	public class KeyedStringTable {
		public String name;
		public String[][] cells;
	}

	public static class IndexedName {
		public int index;
		public String label;
	}

	public class BlockGroup {
		public PriceTick[] groups;
		public String title = "";
	}

	/**
	 * The getters do not match the field names: getCode returns code2, getCount returns kind,
	 * getAlertNews returns extra, and no getter reads code.
	 */
	public class Line {
		int code;
		int code2;
		int kind;
		StringBuffer text;
		StringBuffer extra;

		public Line(int code, int code2, int kind, StringBuffer lineBuffer, StringBuffer summaryBuffer) {
			this.code = code;
			this.code2 = code2;
			this.kind = kind;
			this.text = lineBuffer;
			this.extra = summaryBuffer;
		}

		/**
		 * Returns the second constructor argument, not the first.
		 */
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

	public static class DetailedHeader extends BaseHeader {
		public TimedValue[] levels;
	}

	public class FullRecord {
		public String label;
		public byte flags;
		public int bid, ask;
		public String expiry;
		public String code;
		public Bounds[] bounds;
		public int openPrice;
		public int height;
		public long sequence;
		public int high;
		public int level;
		public int closePrice;
		public long stamp;
	}

	public class MarketResult {
		public String marketKey;
		public byte dateType;
		public int price;
		public int level;
		public String label;
		public Bounds[] bounds;
		public boolean complete;
		public int offset;
		public int closeValue;
		public int bidPrice;
		public long volume;
		public int askPrice;
		public int categoryCode;
	}

	/**
	 * The constructor is private, but the enclosing ClientStore can still call it because nested
	 * classes share private access with their outer class.
	 */
	public class BoardRecord {
		private BoardRecord(String name, byte type, int openInterest, int offset, DetailInfo[] items, int count,
				int limit) {
			this.name = name;
			this.type = type;
			this.openInterest = openInterest;
			this.offset = offset;
			this.items = items;
			this.count = count;
			this.limit = limit;
		}

		public String name;
		public byte type;
		public int openInterest;
		public int offset;
		public DetailInfo[] items;
		public int count;
		public int limit;
	}

	public class ListHeader extends BaseCode {
		public int sequenceNo;
		public int pageSize;
		public int flags;
		public NewsItem[] items;
	}

	public class BrokerList extends BaseCode {
		public BrokerEntry[] children;
	}
	
	public class BrokerMember {
		public String memberName;
		public int id;
	}

	/**
	 * getSize assumes items is not null, while getItem checks its index and returns null instead
	 * of throwing.
	 */
	public class QuoteGroup {
		private String title;
		private QuoteRow[] items;

		public QuoteGroup(String title, QuoteRow[] items) {
			this.title = title;
			this.items = items;
		}

		public int getSize() {
			return this.items.length;
		}

		public QuoteRow getItem(int idx) {
			// With three items, getItem(2) returns the last item, and getItem(3) or getItem(-1)
			// returns null.
			return idx >= 0 && idx < this.items.length ? this.items[idx] : null;
		}

		public String getTitle() {
			return this.title;
		}
	}

	private void receivePaymentNotify(byte[] data) {
		// The old table is dropped before parsing, so a failed parse leaves a partly filled table
		// in its place, not the previous one.
		this.namedTable = null;
		this.namedTable = new NamedStringTable();
		System.out.println("recievePaymentNotifyMethod()");
		try {
			// The first two bytes are skipped; the row count is read from offset 2.
			int pos = 2;

			short rowCount = ByteUtils.getShort(data, pos);
			pos += 2;

			System.out.println(rowCount);
			// Each row holds the id as decimal text in column 0 and the decoded string in column
			// 1.
			this.namedTable.rows = new String[rowCount][2];

			for (int row = 0; row < rowCount; row++) {
				short id = ByteUtils.getShort(data, pos);
				pos += 2;
				this.namedTable.rows[row][0] = String.valueOf(id);

				// Each string has a two-byte length in front, is decoded with the static charset,
				// and advances pos by that many bytes.
				short len = ByteUtils.getShort(data, pos);
				pos += 2;
				String str = ByteUtils.newStringWithCharset(data, pos, len, charset);
				pos += len;
				this.namedTable.rows[row][1] = str;
			}

			// The title comes after the last row and uses the same length-prefixed layout.
			short len = ByteUtils.getShort(data, pos);
			pos += 2;
			this.namedTable.title = ByteUtils.newStringWithCharset(data, pos, len, charset);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String formatPercent(double value) {
		// The first formatter to run sets the maximum fraction digits, 3 here or 2 in
		// formatVolume, and the other reuses that setting because both check for null only.
		if (numberFormat == null) {
			numberFormat = NumberFormat.getInstance();
			numberFormat.setGroupingUsed(true);
			numberFormat.setMaximumFractionDigits(3);
		}
		return numberFormat.format(value);
	}

	private String formatTime(long value) {
		if (dateFormat == null)
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
		return dateFormat.format(new Date(value));
	}

	private String formatVolume(long value) {
		if (numberFormat == null) {
			numberFormat = NumberFormat.getInstance();
			numberFormat.setGroupingUsed(true);
			numberFormat.setMaximumFractionDigits(2);
		}
		// The threshold uses the absolute value while the sign is kept, so -1500 gives "-1.5K" and
		// 2,500,000 gives "2.5M", with '.' as the decimal point.
		long abs = Math.abs(value);
		if (abs >= 1000000000L)
			return numberFormat.format(value / 1E09).concat("B");
		if (abs >= 1000000L)
			return numberFormat.format(value / 1E06).concat("M");
		if (abs >= 1000L)
			return numberFormat.format(value / 1000.0).concat("K");
		return numberFormat.format(value);
	}

	// Per market: a list of quota entries, then a list of buy/sell totals.
	// Entries are stored under "market-code".
	private void parseStockRecords(byte[] data) {
		// The market count is one unsigned byte at offset 2, and each name or code that follows is
		// one length byte and then that many UTF-8 bytes.
		int marketCount = ByteUtils.getUnsignedByte(data, 2);
		int pos = 3;
		for (int k = 0; k < marketCount; k++) {
			int marketLen = ByteUtils.getUnsignedByte(data, pos);
			pos++;

			String market = ByteUtils.newStringWithCharset(data, pos, marketLen, "utf-8");
			pos += marketLen;

			int quotaCount = ByteUtils.getUnsignedByte(data, pos);
			pos++;
			for (int q = 0; q < quotaCount; q++) {
				int codeLen = ByteUtils.getUnsignedByte(data, pos);
				pos++;

				String code = ByteUtils.newStringWithCharset(data, pos, codeLen, "utf-8");
				pos += codeLen;
				// If findRecord returns an array, it is updated in place; otherwise a new 15-slot
				// array is made with the market in slot 0 and the code in slot 1.
				String[] record = findRecord(market, code);
				if (record == null) {
					record = new String[15];
					record[1] = code;
					record[0] = market;
				}
				long l1 = ByteUtils.getLong(data, pos);
				// Long.MIN_VALUE and Long.MAX_VALUE are treated as no value; each of the three
				// 8-byte quota fields is consumed in both branches, so the offsets stay aligned.
				if ((l1 > -9223372036854775808L) && (l1 < 9223372036854775807L)) {
					record[8] = String.format("%d", new Object[] { Long.valueOf(l1) });
					record[9] = formatVolume(l1);
					pos += 8;

					long l2 = ByteUtils.getLong(data, pos);
					record[10] = String.format("%d", new Object[] { Long.valueOf(l2) });
					// For l1 = 250 and l2 = 1000, slot 11 becomes "25%" and slot 14 becomes
					// formatVolume(750) = "750".
					record[14] = formatVolume(l2 - l1);
					record[11] = (formatPercent((double) l1 / (double) l2 * 100.0D) + "%");
					pos += 8;
				} else {
					record[8] = "--";
					record[9] = "--";
					// The second value is still stored raw in slot 10, but the difference and
					// percentage become "--" because l1 is missing.
					pos += 8;

					l1 = ByteUtils.getLong(data, pos);
					record[10] = String.format("%d", new Object[] { Long.valueOf(l1) });
					record[14] = "--";
					record[11] = "--";
					pos += 8;
				}
				// The third long is a millisecond time, kept raw in slot 12 and formatted in slot
				// 13.
				l1 = ByteUtils.getLong(data, pos);
				record[12] = String.format("%d", new Object[] { Long.valueOf(l1) });
				record[13] = formatTime(l1);
				pos += 8;

				// Quota and flow entries for the same market and code use the same key, so the
				// later put replaces the map entry.
				this.seriesByKey.put(record[0] + "-" + record[1], record);
				System.out.println("DBEUG Stock Connect: " + record[0] + ", " + record[1] + ", QUOTA "
						+ record[9] + " (" + record[11] + "), " + record[13]);
			}

			int flowCount = ByteUtils.getUnsignedByte(data, pos);
			pos++;
			for (int f = 0; f < flowCount; f++) {
				int codeLen = ByteUtils.getUnsignedByte(data, pos);
				pos++;

				String code = ByteUtils.newStringWithCharset(data, pos, codeLen, "utf-8");
				pos += codeLen;
				String[] record = findRecord(market, code);
				if (record == null) {
					record = new String[15];
					record[1] = code;
					record[0] = market;
				}
				long l1 = ByteUtils.getLong(data, pos);
				if ((l1 > -9223372036854775808L) && (l1 < 9223372036854775807L)) {
					record[2] = String.format("%d", new Object[] { Long.valueOf(l1) });
					record[3] = formatVolume(l1);
				} else {
					record[2] = "--";
					record[3] = "--";
				}
				// pos advances outside the if, so an entry uses 8 bytes whether or not the value
				// is present.
				pos += 8;

				long l2 = ByteUtils.getLong(data, pos);
				if ((l2 > -9223372036854775808L) && (l2 < 9223372036854775807L)) {
					record[4] = String.format("%d", new Object[] { Long.valueOf(l2) });
					record[5] = formatVolume(l2);
				} else {
					record[4] = "--";
					record[5] = "--";
				}
				pos += 8;
				// The total is written only when both values are present; for 300 and 200, slots 6
				// and 7 both become "500".
				if (((l1 > -9223372036854775808L) && (l1 < 9223372036854775807L))
						&& ((l2 > -9223372036854775808L) && (l2 < 9223372036854775807L))) {
					long l3 = l1 + l2;
					record[6] = String.format("%d", new Object[] { Long.valueOf(l3) });
					record[7] = formatVolume(l3);
				} else {
					record[6] = "--";
					record[7] = "--";
				}
				this.seriesByKey.put(record[0] + "-" + record[1], record);
				System.out.println(
						"DEBUG Stock Connect: " + record[0] + ", " + record[1] + ", B: " + record[3]
								+ ", S: " + record[5] + ", TTL: " + record[7]);
			}
		}
	}

	// Cache key is "first-second".
	private void putDetail(int first, int second, DetailRecord record) {
		StringBufferPool pool = ClientStore.bufferPool;
		StringBuffer buffer = pool.acquire();
		buffer.append(first);
		buffer.append('-');
		buffer.append(second);
		// toString copies the contents, so returning the buffer to the pool afterwards does not
		// change key; first 12 and second 5 give "12-5".
		String key = buffer.toString();
		pool.release(buffer);
		this.cacheB.put(key, record);
	}

	// Cache key is "first-second".
	private void putRecord(short first, int second, String[] record) {
		StringBufferPool pool = ClientStore.bufferPool;
		StringBuffer buffer = pool.acquire();
		// A negative short keeps its sign, so first -3 and second 5 give the key "-3-5".
		buffer.append(first);
		buffer.append('-');
		buffer.append(second);
		String key = buffer.toString();
		pool.release(buffer);
		this.cacheA.put(key, record);
	}

	private int readInt(int offset, byte[] data) {
		// Passes the arguments in the order (offset, data) with false as the third argument and
		// returns parseStockMessage's result unchanged.
		return parseStockMessage(offset, data, false);
	}

}
