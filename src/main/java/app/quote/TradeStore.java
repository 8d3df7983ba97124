/*
 * Decodes binary response packets from a trading server into public fields and collections that
 * other code then reads. dispatchPacket reads a two-byte message type from the head of each packet
 * and passes the bytes to one parser per type; every parser reads its fields from offset 2 onward,
 * right after the type. The stock-list and order-list parsers also recompute paging state, and
 * refreshOnHandPage and refreshOrderPage slice the latest arrays into pages of eight. Some flows
 * depend on call order: createMaxTradeRequest must precede the matching max-trade reply, and the
 * EFO/FO item parsers fill the maps and id sets that buildMonitorMessages, buildOrderMessages and
 * the isNotPending checks query later. No synchronization guards any of this state.
 */
package app.quote;

import app.trade.AppContext;
import q4.AuxDataDecoder;
import app.model.data.AccountInfo;
import app.model.data.ExtendedQuote;
import app.model.data.ProfileRecord;
import app.model.data.QuoteRecord;
import app.model.data.ShortQuote;
import app.model.data.StockEntry;
import app.bytes.ByteUtils;
import app.bytes.ShortHeaderReader;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

public class TradeStore {

	public static AppContext appContext;

	public int clearResetPwd = 0;
	/**
	 * Eleven balance values of the last account read by parseClientInfoList. That method assigns
	 * the account's own array here, so this field and the last AccountInfo in accountBalances
	 * share one array.
	 */
	public long[] dailyBalances = new long[11];

	/**
	 * Five 64-bit values that parseHoldings reads from offsets 2, 10, 18, 26 and 34 of a 6001
	 * packet.
	 */
	public long[] clearMaxTradeRequest = new long[5];

	/**
	 * Number of entries in parseCheckPwResult. Both stock-list parsers set it, and the page
	 * slicing uses it as the upper clamp.
	 */
	public int stockCount = 0;
	private int pageSize = 8;
	/**
	 * Zero-based index of the stock page that refreshOnHandPage copies out.
	 */
	private int parseHoldings = 0;
	/**
	 * Zero-based index of the last stock page, recomputed after each stock list; -1 when the list
	 * is empty.
	 */
	private int parseStatus = 0;
	/**
	 * Full stock list after sortStocks; refreshOnHandPage copies its pages from this array.
	 */
	public StockEntry[] parseCheckPwResult = new StockEntry[0];
	/**
	 * Current page of at most pageSize entries copied out of parseCheckPwResult.
	 */
	public StockEntry[] onHandPage = new StockEntry[8];

	public int orderCount = 0;
	private int orderPageSize = 8;
	/**
	 * Zero-based order page that refreshOrderPage copies out; orderPageCount below holds the last
	 * page index, computed the same way as parseStatus.
	 */
	private int orderPage = 0;
	private int orderPageCount = 0;
	/**
	 * All orders in packet order; it grows by one for each appended update.
	 */
	public ExtendedQuote[] orders = new ExtendedQuote[]{};
	public ExtendedQuote[] orderPageItems = new ExtendedQuote[8];
	/**
	 * Order decoded by the most recent replace or append update, set even when a replace finds no
	 * order with its stamp.
	 */
	public ExtendedQuote lastOrder = null;
	/**
	 * Stock details from a 6280 packet, one per entry, each decoded by readStockDetail.
	 */
	public ShortQuote[] parseErrorMessage = new ShortQuote[0];

	/**
	 * Short read from offset 2 of a 1052 packet.
	 */
	public int parseMarginRatio = 2;
	/**
	 * Text of the latest error packet; set to empty when decoding throws.
	 */
	public String errorMessage = "Error";
	/**
	 * Short read from offset 2 of a 5021 packet.
	 */
	public short parseOrderList = 0;

	/**
	 * Client fields written by parseClientInfo or parseSpreadInfo; each call replaces the whole
	 * array.
	 */
	public String[] clientInfo = new String[]{};

	private final int parseDepositInfo = 2;
	/**
	 * These four texts are filled by parseDepositInfo and parseDepositValues, which both reset
	 * them to empty before reading.
	 */
	public String depositValue = "";
	public String hsiExpiry = "";
	public String hsfExpiry = "";
	public String depositExpiry = "";
	/**
	 * String[2] entries (expiry text, remaining text) read from the tail of a 1015 packet.
	 */
	public Vector freeExpiries = new Vector();
	/**
	 * Spread rules, each a String[3], from parseClientInfo's 5012 branch or from parseSpreadInfo.
	 */
	public Vector parseStockList = new Vector();
	public int parseTradeLimits = 8;	// number of spreads

	/**
	 * Signed result byte of a 1085 packet; stays -1 until one arrives.
	 */
	public int checkPwResult = -1;

	public final int defaultMode = 1;

	/**
	 * Message text of the latest 1085 packet; it is emptied at the start of each such packet so
	 * older text does not remain.
	 */
	public StringBuffer monitorMessage = new StringBuffer();

	/**
	 * Pre-orders kept in descending order number; null until the first 6120 packet and again after
	 * clearPreOrderLists.
	 */
	private List preOrderList = null;
	/**
	 * Records of the latest 6121 packet with a positive count, in packet order.
	 */
	private List preOrderUpdates = null;
	/**
	 * AccountInfo objects from the latest 6260 packet that carried at least one account.
	 */
	private List accountBalances = new ArrayList();

	// stock codes of watched / sell-flagged EFO items
	public HashSet<String> efoBuyIds = new HashSet<>();
	public HashSet<String> efoSellIds = new HashSet<>();
	/**
	 * EFO records of the latest 6472 packet; every EFO parse empties this list first.
	 */
	private List<ProfileRecord> efoOrders = new ArrayList<>();
	/**
	 * Every EFO record by code, in ascending code order; a later record with the same code
	 * replaces the earlier one.
	 */
	public TreeMap<Integer, ProfileRecord> getMarginRatio = new TreeMap<>();

	// stock codes of watched / sell-flagged FO items
	public HashSet<String> foBuyIds = new HashSet<>();
	public HashSet<String> foSellIds = new HashSet<>();
	/**
	 * FO records of the latest 6452 packet; every FO parse empties this list first.
	 */
	private List<ProfileRecord> foOrders = new ArrayList<>();
	/**
	 * Every FO record by code, in ascending order; a repeated code replaces the earlier record.
	 */
	public TreeMap<Integer, ProfileRecord> foOrderMap = new TreeMap<>();

	/**
	 * Changed only through setTradeRefs, which ignores null, and emptied by resetTradeRefs.
	 */
	private String[] tradeRefs = {};
	/**
	 * Ratio text by code from 6512 packets; a repeated code overwrites the earlier value.
	 */
	public HashMap<String, String> marginRatios = new HashMap<>();
	/**
	 * Label and item count, as decimal text, from the latest 6513 packet; getUserInfoValue reads
	 * it.
	 */
	public String[] handleResponse = {null, null};
	/**
	 * Long read from offset 2 of a 1091 packet; refreshStockPage holds that packet's text.
	 */
	public long parseAskUserInfo = 0;
	public String refreshStockPage = null;
	public boolean updated = false;
	public boolean refreshed = false;
	/**
	 * Pending max-trade request. parseMaxTrade fills its quantities only when a reply matches its
	 * code and side.
	 */
	public MaxTradeRequest clearClientInfo = null;
	/**
	 * Five strings stored by setPendingRequest; null means no request is pending.
	 */
	public String[] pendingRequest = null;
	/**
	 * Result byte of the latest 1093 packet, null before one arrives and after clearResetState;
	 * clearTradeRefs holds its text.
	 */
	public Integer clearFoOrders = null;
	public String clearTradeRefs = null;
	/**
	 * Formatted limit text by limit type from the latest 6514 packet; null before the first one
	 * arrives.
	 */
	public TreeMap<Integer, String> createMaxTradeRequest = null;
	/**
	 * Login records from the latest 21 packet, rebuilt on each packet.
	 */
	public Vector<QuoteRecord> clearPendingRequest = new Vector<>();
	/**
	 * Ten fields from the latest 5107 packet; the first three are integers rendered as text.
	 */
	public String[] askUserFields = null;


	/**
	 * Reads an int count at offset 2, then for each entry a one-byte name length and the name, two
	 * ints, and a three-byte UTF-8 tag, so each entry takes 11 bytes plus the name.
	 */
	private void parseStockList(byte[] data){
		parseCheckPwResult = new StockEntry[stockCount = ByteUtils.getInt(data, 2)];
		int pos  = 6;
		for (int i = 0; i < stockCount; i++) {
			parseCheckPwResult[i] = new StockEntry();
			int j = ByteUtils.getUnsignedByte(data, pos++);
			parseCheckPwResult[i].name = ByteUtils.newString(data, pos, j);
			pos += j;
			parseCheckPwResult[i].startIndex = ByteUtils.getInt(data, pos);
			pos += 4;
			parseCheckPwResult[i].endIndex = ByteUtils.getInt(data, pos);
			pos += 4;
			parseCheckPwResult[i].tag = ByteUtils.newStringWithCharset(data, pos, 3, "UTF-8");
			pos += 3;
		}
		parseCheckPwResult = sortStocks(parseCheckPwResult);
		// The result is the last page index. With 17 stocks, 17/8-1 = 1 and the remainder adds 1,
		// giving 2 (pages 0 to 2); 16 stocks give 1; 0 stocks give -1.
		parseStatus = stockCount / pageSize - 1;
		if (stockCount % pageSize != 0) {
			parseStatus++;
		}
	}

	/**
	 * Reads a count byte at offset 2, then count pairs of a two-byte limit type and a four-byte
	 * float, six bytes per pair.
	 */
	private void parseTradeLimits(byte[] data) {
		System.out.println("TradeStore: trade limit");
		// Formats with grouping and no fraction digits in the default locale, so 2500000.0f
		// becomes "2,500,000" where the locale groups with commas.
		NumberFormat numberformat = NumberFormat.getInstance();
		numberformat.setGroupingUsed(true);
		numberformat.setMaximumFractionDigits(0);
		numberformat.setMinimumFractionDigits(0);
		createMaxTradeRequest = new TreeMap<>();
		int count = ByteUtils.getUnsignedByte(data, 2);
		int pos = 3;
		for (int i = 0; i < count; i++) {
			short limitType =ByteUtils.getShort(data, pos);
			pos += 2;
			float limit =ByteUtils.getFloat(data, pos);
			pos += 4;
			// A repeated limit type keeps only the last value.
			createMaxTradeRequest.put((int)limitType, numberformat.format(limit));
			System.out.println("TradeStore: trade limit "+(int)limitType+"/"+numberformat.format(limit));
		}
	}

	/**
	 * Reads three ints at offsets 2, 6 and 10, a two-byte length at 14 with UTF-8 text from 16,
	 * then six texts that each follow a one-byte length. Returns the offset just past the last
	 * text. On any exception it prints the trace and returns 0, leaving askUserFields partly
	 * filled.
	 */
	private int parseAskUserInfo(byte[] data) {
		try {
			askUserFields = new String[10];
			askUserFields[0] = String.valueOf(ByteUtils.getInt(data, 2));
			askUserFields[1] = String.valueOf(ByteUtils.getInt(data, 6));
			askUserFields[2] = String.valueOf(ByteUtils.getInt(data, 10));
			short first = ByteUtils.getShort(data, 14);
			askUserFields[3] = ByteUtils.newStringWithCharset(data,16,first,"utf-8");
			// The next length byte follows the first text directly; a 5-byte first text puts it at
			// offset 21.
			int pos = 16 + first;
			int length = ByteUtils.getUnsignedByte(data, pos++);
			askUserFields[4] = ByteUtils.newStringWithCharset(data,pos,length, "utf-8");
			pos += length;
			length = ByteUtils.getUnsignedByte(data, pos++);
			askUserFields[5] = ByteUtils.newStringWithCharset(data,pos,length, "utf-8");
			pos += length;
			length = ByteUtils.getUnsignedByte(data, pos++);
			askUserFields[6] = ByteUtils.newStringWithCharset(data,pos,length, "utf-8");
			pos += length;
			length = ByteUtils.getUnsignedByte(data, pos++);
			askUserFields[7] =ByteUtils.newStringWithCharset(data,pos,length, "utf-8");
			pos += length;
			length = ByteUtils.getUnsignedByte(data, pos++);
			askUserFields[8] =ByteUtils.newStringWithCharset(data,pos,length, "utf-8");
			pos += length;
			length = ByteUtils.getUnsignedByte(data, pos++);
			askUserFields[9] =ByteUtils.newStringWithCharset(data,pos,length, "utf-8");
			pos += length;

			String msg = "\ndebug TradeStore->TRX_STOCK_ASK_USER : ";
			for (String field : askUserFields) {
				msg += field + "/";
			}
			System.out.println(msg);
			return pos;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Reads five consecutive eight-byte values through one scratch buffer. The packet needs at
	 * least 42 bytes, or arraycopy throws out of dispatchPacket.
	 */
	private void parseHoldings(byte[] data) {
		byte[] buf = new byte[8];
		System.arraycopy(data, 2, buf, 0, 8);
		clearMaxTradeRequest[0] = ByteUtils.getLongSafe(buf);
		System.arraycopy(data, 10, buf, 0, 8);
		clearMaxTradeRequest[1]= ByteUtils.getLongSafe(buf);
		System.arraycopy(data, 18, buf, 0, 8);
		clearMaxTradeRequest[2] = ByteUtils.getLongSafe(buf);
		System.arraycopy(data, 26, buf, 0, 8);
		clearMaxTradeRequest[3] = ByteUtils.getLongSafe(buf);
		System.arraycopy(data, 34, buf, 0, 8);
		clearMaxTradeRequest[4] = ByteUtils.getLongSafe(buf);
	}

	private void parseStatus(byte[] data) {
		byte[] buf = new byte[2];
		System.arraycopy(data, 2, buf, 0, 2);
		parseOrderList = ByteUtils.getShortSafe(buf);
	}

	// codes without a leading zero come first, both groups in numeric order
	private StockEntry[] sortStocks(StockEntry[] stks) {
		// Names are parsed as ints, so a non-numeric name throws NumberFormatException out of the
		// calling stock parser. Within one group, names with the same numeric value, such as "05"
		// and "005", keep only the last entry.
		TreeMap sorted = new TreeMap();
		TreeMap unsorted = new TreeMap();

		ArrayList<StockEntry> sortedStks = new ArrayList();
		for (int i = 0; i < stks.length; i++) {
			if (stks[i].name.startsWith("0")) {
				unsorted.put(Integer.parseInt(stks[i].name), stks[i]);
			} else {
				sorted.put(Integer.parseInt(stks[i].name), stks[i]);
			}
		}

		// Example: names "700", "5", "0005" and "0388" come out as 5, 700, 0005, 0388.
		sortedStks.addAll(sorted.values());

		sortedStks.addAll(unsorted.values());
		return sortedStks.toArray(new StockEntry[0]);
	}

	/**
	 * Reads a result byte at offset 2. Only when the packet is longer than three bytes, it then
	 * reads a two-byte length at 3 and UTF-8 text from 5. Any exception is swallowed after the
	 * result has been stored.
	 */
	private void parseCheckPwResult(byte[] data) {
		System.out.println("TradeStore: convertCheckPw()");
		monitorMessage.setLength(0);
		try {
			checkPwResult =  data[2];
			if (data.length > 3) {
				int i = ByteUtils.getShort(data, 3);
				monitorMessage.append(ByteUtils.newStringWithCharset(data,5,i,"utf-8"));
				System.out.println(monitorMessage.toString());
			}
			monitorMessage.length();

		} catch (Exception e) {
		}

	}

	/**
	 * Decodes one order starting at index and returns the bytes consumed: 59 plus the title
	 * length, so 63 for a four-byte title. Callers add the result to their running offset.
	 */
	public static final  int readOrder(byte[] data, int index, ExtendedQuote order) {
		int start = index;
		// count takes the low 32 bits of the same eight-byte value that is stored in stamp.
		order.count = (int) (order.stamp = ByteUtils.getLong(data, index));
		int length = ByteUtils.getUnsignedByte(data, index += 8);
		order.title = ByteUtils.newString(data, ++index, length);
		index += length;
		order.flag = (char) data[index++];
		order.major = ByteUtils.getInt(data, index);
		index += 4;
		order.minor = ByteUtils.getInt(data, index);
		index += 4;
		order.depth = ByteUtils.getInt(data, index);
		index += 4;
		order.size = ByteUtils.getInt(data, index);

		index += 4;
		// The marker is sent as a four-byte int and narrowed to a char.
		order.marker = (char) ByteUtils.getInt(data, index);
		index += 4;
		order.ratio = ByteUtils.getFloat(data, index);
		index += 4;
		// label is the ratio rendered as text, so a ratio of 1.5 gives "1.5".
		order.label = "" + order.ratio;
		order.level = ByteUtils.getInt(data, index);
		index += 4;
		order.start = ByteUtils.getLong(data, index);
		index += 8;
		order.end = ByteUtils.getLong(data, index);
		index += 8;
		order.tag = (char) data[index++];
		order.weight = ByteUtils.getFloat(data, index);
		index += 4;
		// Converts the end position into a length measured from start.
		index -= start;
		return index;
	}

	/**
	 * Stores the short at offset 2 of a 1052 packet.
	 */
	private void parseErrorMessageFlag(byte[] data) {
		byte[] buf = new byte[2];
		System.arraycopy(data, 2, buf, 0, 2);
		parseMarginRatio = ByteUtils.getShortSafe(buf);
	}

	/**
	 * Decodes one stock detail and returns the bytes consumed: 31 plus the title length. ByteUtils
	 * turns the final five bytes into date-time text.
	 */
	public static final int readStockDetail(byte[] data, int index, ShortQuote stock) {
		int start = index;
		stock.stamp = ByteUtils.getLong(data, index);
		int length = ByteUtils.getUnsignedByte(data, index+=8);
		stock.title = ByteUtils.newString(data, ++index, length);
		index += length;
		stock.flag = (char) data[index++];
		stock.major = ByteUtils.getInt(data, index);
		index += 4;
		stock.minor = ByteUtils.getInt(data, index);
		index += 4;
		stock.ratio = ByteUtils.getFloat(data, index);
		index += 4;
		stock.level = ByteUtils.getInt(data, index);
		index += 4;
		stock.label = ByteUtils.toLongDateTimeString(data,index);
		index += 5;
		index -= start;
		return index;
	}

	/**
	 * Reads an account count byte at offset 2, then 93 bytes per account (type byte, kind byte,
	 * three-byte currency, eleven longs). An int stock count and stock entries follow, laid out as
	 * in parseStockList, except that a mode other than 6260 reads each name as a four-byte int.
	 */
	private void parseClientInfoList(byte[] data,short mode) {
		int length = ByteUtils.getUnsignedByte(data, 2);

		// A packet with no accounts keeps the previous account list.
		if (length > 0) {
			System.out.println("TradeStore: clear cltInfoList");
			accountBalances = null;
			accountBalances = new ArrayList();
		}
		int offset = 3;
		for (int i = 0; i < length; i++) {
			AccountInfo acc = new AccountInfo();
			acc.accountType = data[offset++];
			acc.kind = data[offset++];
			acc.currencySymbol = ByteUtils.newStringWithCharset(data,offset,3,"UTF-8");
			offset += 3;
			acc.accountCodes = new long[11];
			for (int j = 0;  j < 11; j++) {
				acc.accountCodes[j] = ByteUtils.getLong(data,offset);
				offset += 8;
			}

			System.out.println("convertAcBal3 : [" + i + "]" + "accType=" + acc.accountType + "type=" + acc.kind
					+ "currencySymbol='" + acc.currencySymbol + "'"
					+ ", \u4eca\u65e5\u7d50\u5b58(\u6b20)=" + acc.accountCodes[0]
					+ ", \u660e\u65e5\u7d50\u5b58(\u6b20)=" + acc.accountCodes[1]
					+ ", \u5f8c\u65e5\u7d50\u5b58(\u6b20)=" + acc.accountCodes[2]
					+ ", \u53ef\u7528\u91d1\u984d=" + acc.accountCodes[3]
					+ ", \u672a\u7d50\u7b97\u652f\u7968=" + acc.accountCodes[4]
					+ ", \u4eca\u65e5\u672a\u7d50\u7b97\u652f\u7968=" + acc.accountCodes[5]
					+ ", \u4e0a\u65e5\u672a\u7d50\u7b97\u652f\u7968=" + acc.accountCodes[6]
					+ ", \u660e\u65e5(\u4ea4) \u6536\u91d1\u984d=" + acc.accountCodes[7]
					+ ", \u5f8c\u65e5(\u4ea4) \u6536\u91d1\u984d=" + acc.accountCodes[8]
					+ ", \u7d2f\u7a4d\u5229\u606f=" + acc.accountCodes[9]
					+ ", \u7d2f\u7a4d\u6b20\u606f=" + acc.accountCodes[10]);

			// Each account overwrites dailyBalances, so after the loop it holds the last account's
			// values.
			dailyBalances = acc.accountCodes;
			System.out.println(acc);
			accountBalances.add(acc);
			System.out.println("TradeStore: add ci to cltInfoList: " + accountBalances.size());
		}
		stockCount = ByteUtils.getInt(data, offset);
		offset += 4;

		parseCheckPwResult = new StockEntry[stockCount];
		int j;
		for (int i = 0; i < stockCount; i++) {
			if (parseCheckPwResult[i] == null) {
				parseCheckPwResult[i] = new StockEntry();
			}
			if (mode == 6260) {
				j = ByteUtils.getUnsignedByte(data, offset++);
				parseCheckPwResult[i].name = ByteUtils.newString(data,offset, j);
				offset += j;
			} else {
				parseCheckPwResult[i].name = "" + ByteUtils.getInt(data, offset);
				offset += 4;
			}
			parseCheckPwResult[i].startIndex = ByteUtils.getInt(data, offset);
			offset += 4;
			parseCheckPwResult[i].endIndex = ByteUtils.getInt(data,offset);
			offset += 4;
			parseCheckPwResult[i].tag = ByteUtils.newStringWithCharset(data,offset,3,"UTF-8");
			offset += 3;
		}

		// Sorting and paging work as in parseStockList. dispatchPacket does not refresh onHandPage
		// after this parser.
		parseCheckPwResult = sortStocks(parseCheckPwResult);
		parseStatus = stockCount / pageSize - 1;
		if (stockCount % pageSize != 0) {
			parseStatus++;
		}

		System.out.println("TradeStore: totalStkPage=" + parseStatus + " numOfStks=" + stockCount + " stkPerPage=" + pageSize);
	}

	/**
	 * Reads a result byte at offset 2, a length byte at 3, and UTF-8 text from 4.
	 */
	private void parseResetPwdResult(byte[] data) {
		System.out.println("TradeStore: reset trade pwd response");

		clearFoOrders = ByteUtils.getUnsignedByte(data, 2);
		clearTradeRefs = ByteUtils.newStringWithCharset(data,4,ByteUtils.getUnsignedByte(data,3),"utf-8");
		System.out.println("TradeStore: reset trade pwd response result " + clearFoOrders + "/\"" + clearTradeRefs + "\"");

	}

	/**
	 * Decodes every byte after the two type bytes with the platform default charset; a two-byte
	 * packet gives an empty string.
	 */
	private void parseErrorText(byte[] data) {
		try  {
			byte[] text = new byte[data.length - 2];
			System.arraycopy(data, 2, text, 0, data.length - 2);
			errorMessage = new String(text);
		} catch (Exception e) {
			errorMessage = "";
			e.printStackTrace();
		}

	}

	/**
	 * Reads a length byte at offset 4 and text from 5 in the default charset; the short at offset
	 * 2 is read but not kept. Any failure after the first copy leaves errorMessage empty.
	 */
	private void parseErrorMessage(byte[] data) {

		byte[] buf = new byte[2];
		System.arraycopy(data, 2, buf, 0, 2);
		short length = 0;
		try  {
			length = (short) (data[4] & 0xff);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ByteUtils.getShortSafe(buf);
			byte[] smsg = new byte[length];
			System.arraycopy(data, 5, smsg, 0, length);
			errorMessage = new String(smsg);
		} catch (Exception e) {
			errorMessage = "";
			e.printStackTrace();
		}
	}

	/**
	 * Accepts a reply only for the request set by createMaxTradeRequest. The UTF-8 code after a
	 * length byte at offset 2 must equal stockCode, and the next byte must equal side; otherwise
	 * the method returns false and leaves the request unchanged.
	 */
	private boolean parseMaxTrade(byte[] data) {
		System.out.println("TradeStore: convertMaxTrade()");
		if (clearClientInfo == null) {
			System.out.println("TradeStore: convertMaxTrade() failure - without request");
			return false;
		}
		int pos = 2;

		int len = ByteUtils.getUnsignedByte(data, pos);
		String scty = ByteUtils.newStringWithCharset(data,pos+1,len,"utf-8");
		pos += 1 + len;

		if (!clearClientInfo.stockCode.equals(scty)) {
			System.out.println("TradeStore: convertMaxTrade() failure - different scty, request : \"" + clearClientInfo.stockCode + "\", receive : \"" + scty + "\"");
			return false;
		}

		char side = (char) data[pos++];

		if (clearClientInfo.side != side) {
			System.out.println("TradeStore: convertMaxTrade() failure - different side, request : \"" + clearClientInfo.side + "\", receive : \"" + side + "\"");
			return false;
		}
		// Skips a four-byte float between the side and the quantity count.
		ByteUtils.getFloat(data,pos);
		pos += 4;
		// A count byte and that many longs replace quantities, so a count of 0 leaves an empty
		// array.
		int i = ByteUtils.getUnsignedByte(data, pos++);
		clearClientInfo.quantities = new long[i];

		for (int k = 0; k < i; k++) {
			clearClientInfo.quantities[k] = ByteUtils.getLong(data, pos);
			pos = pos + 8;
		}
		System.out.print("TradeStore: convertMaxTrade() success - scty: \"" + clearClientInfo.stockCode + "\", side : \"" + clearClientInfo.side + "\", price : \"" + clearClientInfo.price + "\", ");
		for (long l : clearClientInfo.quantities) {
			System.out.print(l + "/");
		}
		System.out.println("");

		return true;
	}

	/**
	 * Reads an int count at offset 2; orders start at offset 6, each sized by readOrder.
	 */
	private void parseOrderList(byte[] data)  {
		int count = ByteUtils.getInt(data, 2);

		System.out.println("====> TradeStore.convertOrderMon3 - no of Order : " + count);

		orders = new ExtendedQuote[count];
		orderCount = count;
		int pos = 6;
		for (int i = 0; i < count; i++) {
			orders[i] = new ExtendedQuote();
			pos = pos+readOrder(data, pos, orders[i]);
		}

		// 8 orders give 8/8-1 = 0, a single page; 9 orders give 0+1 = 1.
		orderPageCount = orderCount / orderPageSize -1;
		if (orderCount % orderPageSize != 0) {
			orderPageCount++;
		}
	}

	/**
	 * Decodes one order from offset 2. Type 6503 replaces the first order with the same stamp and
	 * leaves orders unchanged when none matches; type 6504 appends. Both recompute the last order
	 * page.
	 */
	private void updateOrder(byte[] data, int messageType)  {
		System.out.println("====> TradeStore.Order Mon Update. date length: " + data.length);
		try  {
			ExtendedQuote tempOrder = new ExtendedQuote();
			readOrder(data, 2, tempOrder);
			if (messageType == 6503) {
				// replace the order with the same stamp
				for (int i = 0; i < orders.length; i++) {
					if (orders[i].stamp == tempOrder.stamp) {
						orders[i] = tempOrder;
						break;
					}
				}
			} else if (messageType == 6504) {
				// append a new order
				orderCount = orderCount+1;
				ExtendedQuote[] newlist = new ExtendedQuote[orders.length + 1];
				System.arraycopy(orders, 0, newlist, 0, orders.length);
				newlist[newlist.length - 1] = tempOrder;
				orders = newlist;
			}
			orderPageCount = orderCount / orderPageSize -1;
			if (orderCount % orderPageSize != 0) {
				orderPageCount++;
			}
			lastOrder = tempOrder;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each record is 27 bytes plus its remark: order number, four bytes decoded by AuxDataDecoder,
	 * quantity, filled quantity, float average price, update time, side byte, status bit byte,
	 * remark length byte.
	 */
	private void parsePreOrderList(byte[] data) {

		int size = ByteUtils.getInt(data, 2);
		int pos = 6;
		System.out.println("TradeStore: convertPreOrderMon(): Size : " + size);

		// A negative count keeps the existing list; a count of 0 leaves it empty.
		if (size >= 0) {
			preOrderList = null;
			preOrderList = new ArrayList();
		}
		for (int i = 0; i < size; i++) {
			PreOrder preOrder = new PreOrder();
			preOrder.orderNo = ByteUtils.getInt(data, pos);
			pos += 4;
			byte[] buf = new byte[4];
			System.arraycopy(data, pos, buf, 0, 4);
			pos += 4;
			preOrder.stockName = AuxDataDecoder.decode(buf,9);
			preOrder.quantity =ByteUtils.getInt(data,pos);
			pos += 4;
			preOrder.filledQty =ByteUtils.getInt(data,pos);
			pos += 4;
			preOrder.avgPrice =ByteUtils.getFloat(data,pos);
			pos += 4;
			preOrder.updateTime =ByteUtils.getInt(data,pos);
			pos += 4;
			preOrder.side =(char) data[pos++];
			byte stat2 = data[pos++];
			preOrder.isMarket = (stat2 & 0x01) > 0;
			preOrder.isLimit = (stat2 & 0x02)  > 0;
			preOrder.isExpired = (stat2 & 0x04)  > 0;
			preOrder.isCancelled = (stat2 & 0x08)  > 0;
			preOrder.isActive = (stat2 & 0x10)  > 0;
			int length = data[pos++] & 0xff;
			preOrder.remark = ByteUtils.newString(data,pos,length);
			pos += length;
			// keep the list in descending order number
			boolean added = false;
			// Inserts before the first entry with a smaller order number, otherwise appends.
			// Adding 20 to [30, 10] gives [30, 20, 10]; adding 10 to [30, 10] gives [30, 10, 10].
			if (preOrderList.size() != 0) {
				for (int j = 0; j < preOrderList.size(); j++) {
					PreOrder compare = (PreOrder) preOrderList.get(j);

					if (preOrder.orderNo > compare.orderNo) {
						preOrderList.add(j, preOrder);
						added = true;
						break;
					} else {
						if (j == preOrderList.size() - 1) {
							preOrderList.add(preOrder);
							added = true;
							break;
						}
					}
				}
			} else {
				preOrderList.add(preOrder);
				added = true;
				System.out.println("added: [0]: " + preOrder);
			}
			if (!added) {
				preOrderList.add(preOrder);
			}
			System.out.println("TradeStore: convertPreOrderMon(): " + preOrder);
		}
	}

	/**
	 * Records use the same 27-byte-plus-remark layout as parsePreOrderList.
	 */
	private void parsePreOrderUpdate(byte[] data) {

		int size = ByteUtils.getInt(data, 2);
		int pos = 6;

		System.out.println("TradeStore: convertPreOrderMonUpdate(): Size : " + size);

		// A count of 0 keeps the updates from an earlier packet.
		if (size > 0) {
			preOrderUpdates = null;
			preOrderUpdates = new ArrayList();
		}

		for (int i = 0; i < size; i++) {
			PreOrder preOrder = new PreOrder();
			preOrder.orderNo = ByteUtils.getInt(data, pos);
			pos += 4;
			byte[] buf = new byte[4];
			System.arraycopy(data, pos, buf, 0, 4);
			pos += 4;
			preOrder.stockName = AuxDataDecoder.decode(buf,9);
			preOrder.quantity = ByteUtils.getInt(data,pos);
			pos += 4;
			preOrder.filledQty = ByteUtils.getInt(data,pos);
			pos += 4;
			preOrder.avgPrice =ByteUtils.getFloat(data,pos);
			pos += 4;
			preOrder.updateTime =ByteUtils.getInt(data,pos);
			pos += 4;
			preOrder.side = (char)data[pos++];
			byte stat2 = data[pos++];
			preOrder.isMarket = (stat2 & 0x01) > 0;
			preOrder.isLimit = (stat2 & 0x02)  > 0;
			preOrder.isExpired = (stat2 & 0x04)  > 0;
			preOrder.isCancelled = (stat2 & 0x08)  > 0;
			preOrder.isActive = (stat2 & 0x10)  > 0;
			int l =(data[pos++] & 0xff);
			preOrder.remark = ByteUtils.newString(data,pos,l);
			pos += l;

			preOrderUpdates.add(preOrder);

			System.out.println("TradeStore: convertPreOrderMonUpdate(): GOT: "+ preOrder);
			// Merges each update into the entry with the same order number. quantity, stockName
			// and isMarket keep their earlier values, and an update with no matching entry appears
			// only in preOrderUpdates.
			if (preOrderList != null) {
				for (int j = 0; j < preOrderList.size(); j++) {
					PreOrder preOrder2 = (PreOrder) preOrderList.get(j);

					if (preOrder2.orderNo == preOrder.orderNo) {
						preOrder2.updateTime = preOrder.updateTime;
						preOrder2.side = preOrder.side;
						preOrder2.isExpired = preOrder.isExpired;
						preOrder2.isActive = preOrder.isActive;
						preOrder2.isCancelled = preOrder.isCancelled;
						preOrder2.isLimit = preOrder.isLimit;
						preOrder2.filledQty = preOrder.filledQty;
						preOrder2.avgPrice = preOrder.avgPrice;
						preOrder2.remark = preOrder.remark;
						System.out.println("TradeStore: convertPreOrderMonUpdate(): UPDATED[" + j + "]: " + preOrder2);
						break;
					}
				}
			}
		}
	}

	/**
	 * Reads a long at offset 2, a two-byte length at 10, and UTF-8 text from 12.
	 */
	private void parsePwdReminder(byte[] data) {
		System.out.println("TradeStore: convertPwdReminder()");
		parseAskUserInfo = ByteUtils.getLong(data,2);
		refreshStockPage = ByteUtils.newStringWithCharset(data,12,ByteUtils.getShort(data,10),"utf-8");
	}

	/**
	 * Reads a UTF-8 label after a length byte at offset 2, then an int count stored as decimal
	 * text. Returns the offset after the count; dispatchPacket ignores this value.
	 */
	protected int parseStockOnHand(byte[] data, short mode) {
		int index = 2;

		int len = ByteUtils.getUnsignedByte(data, index);
		handleResponse[0] = ByteUtils.newStringWithCharset(data,index+1,len,"utf-8");
		index +=1+len;
		int itemCount =  ByteUtils.getInt(data, index);
		handleResponse[1] = String.format("%d", itemCount);
		System.out.println("mode : DB_STOCK_ON_HAND : " + handleResponse[0] + ", " + handleResponse[1]);
		index += 4;
		return index;
	}


	public List getAccountBalances() {
		return accountBalances;
	}

	/**
	 * Returns the FO records from the latest 6452 packet, not the pre-order list.
	 */
	public List<ProfileRecord> getPreOrders() {
		return foOrders;
	}

	/**
	 * Walks the FO or EFO map in ascending code order. For each name equal to sctyCode on a record
	 * with marker A, S or H, it builds one message. The watch text needs watch flag 0x01, a record
	 * that is not enabled, and code P, O or Q. The sell text needs flag 0x02. Flags 0x03 on a
	 * disabled record with code 'P' give both texts separated by a newline. A matching record with
	 * neither part still adds an empty string. Returns null when nothing matched.
	 */
	public List buildMonitorMessages(String sctyCode, char code, boolean isFo) {
		List msgs = new ArrayList();

		TreeMap<Integer, ProfileRecord> rts = isFo ? foOrderMap : getMarginRatio;
		for (Integer key : rts.keySet()) {
			ProfileRecord pr = rts.get(key);
			if (pr.names != null) {
				for (int i = 0; i < pr.names.length; i++) {
					if (sctyCode.equals(pr.names[i])) {
						if (pr.marker == 'A' || pr.marker == 'S' || pr.marker == 'H') {
							String msg = "";
							if (isWatchFlag(pr.payload[i]) && !pr.enabled && (code == 'P' || code == 'O' || code == 'Q')) {
								msg = pr.text + "編號 " + pr.code + " 正在監察此交易";
							}
							if (isSellFlag(pr.payload[i])) {
								// Adds the newline only when the watch text is already present.
								if (msg.length() > 1) {
									msg = msg + "\n";
								}
								msg = msg + pr.text + "編號 " + pr.code + " 發出此交易";
							}
							msgs.add(msg);
						}
					}
				}
			}
		}

		if (msgs.size() == 0) {
			return null;
		}
		return msgs;
	}

	/**
	 * Uses the flag byte as a whole value, not as bits: 1 on a disabled record gives the watch
	 * text, 2 gives the sell text. Any other value, such as 3, adds only the record text and code.
	 * Returns null when no name matched.
	 */
	public List buildOrderMessages(String sctyCode, boolean isFo) {
		List msgs = new ArrayList();

		TreeMap<Integer, ProfileRecord> rts = isFo ? foOrderMap : getMarginRatio;
		for (Integer key : rts.keySet()) {
			ProfileRecord pr = rts.get(key);
			if (pr.names != null) {
				for (int i = 0; i < pr.names.length; i++) {
					if (sctyCode.equals(pr.names[i])) {
						if (pr.marker == 'A' || pr.marker == 'S' || pr.marker == 'H') {

							String msg = pr.text + "編號 " + pr.code + " ";
							if (pr.volumes[i] == 1 && !pr.enabled) {
								msg = msg + "正在監察此交易";
							} else if (pr.volumes[i] == 2) {
								msg = msg + "發出此交易";
							}
							msgs.add(msg);
						}
					}
				}
			}
		}

		if (msgs.size() == 0) {
			return null;
		}

		return msgs;
	}

	public List<ProfileRecord> getEfoOrderList() {
		return efoOrders;
	}

	public String[] getTradeRefs() {
		return tradeRefs;
	}

	/**
	 * Returns the first EFO record of the latest 6472 packet, or null when there is none.
	 */
	public ProfileRecord getFirstEfoOrder() {
		if (efoOrders != null && efoOrders.size() > 0) {
			return efoOrders.get(0);
		}
		return null;
	}

	public ProfileRecord getFirstFoOrder() {
		if (foOrders != null && foOrders.size() > 0) {
			return foOrders.get(0);
		}
		return null;
	}

	/**
	 * Returns null both when no update list exists and when it is empty, because the exception is
	 * caught.
	 */
	public PreOrder getFirstPreOrderUpdate() {
		try  {
			return (PreOrder) preOrderUpdates.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	public String getMarginRatio(String code) {
		return  marginRatios.get(code);
	}

	public List getPreOrderList() {
		return preOrderList;
	}

	/**
	 * Matches the trimmed 6513 label against key and returns the stored count text, or null.
	 */
	public String getUserInfoValue(String key) {
		String value = null;
		if ((handleResponse[0] != null) && (handleResponse[0].trim().equals(key))) {
			value = handleResponse[1];
		}
		return value;
	}

	/**
	 * Bit 0x02 of an item's flag byte marks a sell item.
	 */
	public boolean isSellFlag(byte flags) {
		return (flags & 0x02) > 0;
	}

	/**
	 * Bit 0x01 of an item's flag byte marks a watched item.
	 */
	public boolean isWatchFlag(byte flags) {
		return (flags & 0x01) > 0;
	}

	public boolean hasPendingRequest() {
		return pendingRequest != null;
	}

	/**
	 * Stores the five values in fixed slots 0 to 4, with side as one-character text.
	 */
	public void setPendingRequest(String expiry, char side, String qty, String fillOrKill, String tif) {
		pendingRequest = new String[5];
		pendingRequest[0] = expiry;
		pendingRequest[1] = String.valueOf(side);
		pendingRequest[2] = qty;
		pendingRequest[3] = fillOrKill;
		pendingRequest[4] = tif;
	}

	/**
	 * Returns the decoded message type, or -1 without parsing when the packet is shorter than two
	 * bytes. Parser exceptions that are not caught inside a parser propagate to the caller.
	 */
	public short dispatchPacket(byte[] data) {
		if (data.length < 2) {
			return -1;
		}
		short messageType;

		// When the high bit of the first byte is set, ShortHeaderReader decodes the type;
		// otherwise the first two bytes form it with the first byte high.
		if ((data[0] & 0x80) == 128) {
			byte[] buf = new byte[2];
			System.arraycopy(data, 0, buf, 0, 2);
			messageType = ShortHeaderReader.readLeadingShort(data);
		} else {
			// For example, bytes 0x03 0xF7 give 0x03F7 = 1015.
			messageType = (short) (data[1] & 0xFF | (data[0] & 0xFF) << 8);
		}
		System.out.print(", ____ts.rx-" + (int) messageType);

		switch (messageType) {
			case -1:
				parseErrorText(data);
				break;

			case 21:
				parseLoginLog(data);
				break;

			case 1015:
				parseDepositInfo(data);
				break;

			case 1052:
				parseErrorMessageFlag(data);
				break;

			case 1085:
				parseCheckPwResult(data);
				break;

			case 1091:
				parsePwdReminder(data);
				break;

			case 1093:
				parseResetPwdResult(data);
				break;

			case 5011:
				parseClientInfo(data);
				break;

			case 5014:
				parseSpreadInfo(data);
				break;

			case 5018:
				parseMaxTrade(data);
				break;

			case 5021:
				parseStatus(data);
				break;

			case 5022:
				parseErrorMessage(data);
				break;

			case 5107:
				parseAskUserInfo(data);
				break;

			case 6001:
				parseHoldings(data);
				break;

			case 6120:
				parsePreOrderList(data);
				break;

			case 6121:
				parsePreOrderUpdate(data);
				break;

			case 6252:
				parseStockList(data);
				refreshOnHandPage();
				break;

			case 6260:
				parseClientInfoList(data, (short) 6260);
				break;

			// Reads an int count at offset 2 and the details from offset 6, advancing by each
			// detail's consumed length.
			case 6280: {
				int count = ByteUtils.getInt(data, 2);
				int pos = 6;
				parseErrorMessage = new ShortQuote[count];
				for (int i = 0; i < count; i++) {
					parseErrorMessage[i] = new ShortQuote();
					pos += readStockDetail(data, pos, parseErrorMessage[i]);
				}
				break;
			}

			// 6451 clears the FO map and list and then parses, so the map holds only this packet's
			// items; 6452 parses on top of the existing map. Only 6452 items reach the foOrders
			// list. 6471 and 6472 work the same way for EFO.
			case 6451:
				clearFoOrderMaps();
				// falls through
			case 6452:
				parseFoOrders(data, messageType);
				break;

			case 6471:
				clearEfoOrderMaps();
				// falls through
			case 6472:
				parseEfoOrders(data, messageType);
				break;

			// The first page is refreshed right after a full order list arrives.
			case 6502:
				parseOrderList(data);
				refreshOrderPage();
				break;

			case 6503:
			case 6504:
				updateOrder(data, messageType);
				break;

			case 6512:
				parseMarginItem(data, messageType);
				break;

			case 6513:
				parseStockOnHand(data, messageType);
				break;

			case 6514:
				parseTradeLimits(data);
				break;

			case 8400:
				parseDepositValues(data);
				break;

			default:
				break;
		}
		return messageType;
	}

	/**
	 * Copies the page at parseHoldings, clamped to stockCount: page 0 with 5 stocks copies entries
	 * 0 to 4. If the start passes stockCount, the negative array size throws, the method returns
	 * null, and onHandPage keeps the previous page.
	 */
	public StockEntry[] refreshOnHandPage() {
		try {
			int startPos = parseHoldings * pageSize;
			int endPos = (startPos + pageSize) > stockCount ? stockCount : startPos + pageSize;
			System.out.println("TradeStore: refreshOnHandPage(): startPos=" + startPos + " endPos=" + endPos + " stkPerPage=" + pageSize + " numOfStks=" + stockCount);
			onHandPage = new StockEntry[endPos - startPos];
			System.arraycopy(parseCheckPwResult, startPos, onHandPage, 0, endPos - startPos);
			return onHandPage;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Copies the page at orderPage, clamped to orderCount. A start past orderCount returns null
	 * and leaves orderPageItems unchanged.
	 */
	public ExtendedQuote[] refreshOrderPage() {
		try {

			int startPos = orderPage * orderPageSize;
			int endPos = (startPos + orderPageSize) > orderCount ? orderCount : startPos + orderPageSize;

			orderPageItems = new ExtendedQuote[endPos - startPos];
			System.arraycopy(orders, startPos, orderPageItems, 0, endPos - startPos);
			return orderPageItems;
		} catch (Exception e) {
		}
		return null;
	}

	public void clearPreOrderLists() {
		preOrderList = null;
		preOrderUpdates = null;
	}

	public void clearUserInfo() {
		clientInfo = new String[0];
	}

	/**
	 * Empties the EFO map and list but not efoBuyIds or efoSellIds.
	 */
	public void clearEfoOrderMaps() {
		getMarginRatio.clear();
		efoOrders.clear();
	}

	/**
	 * Returns false when some EFO record with level 8 and marker A or H lists stockCode. Returns
	 * true otherwise, including when an exception stops the scan.
	 */
	public boolean isNotPendingEfo(String stockCode) {
		try {

			for (Iterator<Integer> i = getMarginRatio.keySet().iterator(); i.hasNext(); ) {
				ProfileRecord pr = getMarginRatio.get(i.next());
				if (pr.names != null) {
					for (int j = 0; j < pr.names.length; j++) {
						if ((stockCode.equals(pr.names[j])) &&
								(pr.level== 8)) {
							if ((pr.marker == 'A') || (pr.marker == 'H')) {
								return false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void clearFoOrderMaps() {
		foOrderMap.clear();
		foOrders.clear();
	}

	/**
	 * Runs the same check as isNotPendingEfo over the FO map.
	 */
	public boolean isNotPendingFo(String stockCode) {
		try {
			for (Iterator<Integer> i = foOrderMap.keySet().iterator(); i.hasNext(); ) {
				ProfileRecord pr = foOrderMap.get(i.next());
				if (pr.names != null) {
					for (int j = 0; j < pr.names.length; j++) {
						if ((stockCode.equals(pr.names[j])) &&
								(pr.level== 8)) {
							if ((pr.marker == 'A') || (pr.marker == 'H')) {
								return false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void resetTradeRefs() {
		tradeRefs = new String[0];
	}

	public void clearMaxTrade() {
		clearClientInfo = null;
	}

	/**
	 * Replaces any earlier request. Quantities start as two zeros until a matching reply fills
	 * them.
	 */
	public void createMaxTradeRequest(String stockCode, char side, float price) {
		clearMaxTrade();

		clearClientInfo = new MaxTradeRequest();
		clearClientInfo.stockCode = stockCode;
		clearClientInfo.side = side;
		clearClientInfo.price = price;
		clearClientInfo.quantities = new long[]{0, 0};
	}

	public void clearResetState() {
		clearFoOrders = null;
		clearTradeRefs = null;
	}

	public void clearPendingRequest() {
		pendingRequest = null;
	}

	/**
	 * Reads a two-byte count at offset 2. Each record is an eight-byte timestamp, a status byte
	 * where 0 means active, and three UTF-8 texts that each follow a length byte. On an exception,
	 * the records parsed so far stay in the vector.
	 */
	public void parseLoginLog(byte[] response) {
		try {
			clearPendingRequest.clear();
			short length = ByteUtils.getShort(response,2);
			int index = 4;
			for (int i = 0; i < length; i++) {
				QuoteRecord qr = new QuoteRecord();
				qr.timestamp = ByteUtils.getLong(response,index);
				index += 8;
				qr.active = response[index++] == 0;
				int x = ByteUtils.getUnsignedByte(response,index);
				qr.left = ByteUtils.newStringWithCharset(response,index+1,x,"utf-8");
				index += 1+x;
				x = ByteUtils.getUnsignedByte(response,index);
				qr.right = ByteUtils.newStringWithCharset(response,index+1,x,"utf-8");
				index += 1+x;
				x = ByteUtils.getUnsignedByte(response,index);
				qr.middle = ByteUtils.newStringWithCharset(response,index+1,x,"utf-8");
				index += 1+x;
				clearPendingRequest.add(qr);
				System.out.println("Trade Store: Login Log : " + new Date(qr.timestamp) + ", " + (qr.active ? "Success" : "Fail") + ", " + qr.left + ", " + qr.right + ", " + qr.middle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the spread count to 0 and removes every rule.
	 */
	public void clearSpreadRules() {
		parseTradeLimits = 0;
		parseStockList.removeAllElements();
	}

	public void setTradeRefs(String[] data) {
		if (data != null) {
			tradeRefs = data;
		}
	}

	/**
	 * Reads the message type again from the first two bytes: 5011 needs nine slots, other types
	 * eight.
	 */
	public void parseClientInfo(byte[] data) {
		byte[] buf = new byte[2];
		System.arraycopy(data, 0, buf, 0, 2);
		short messageType = ByteUtils.getShortSafe(buf);
		if (messageType == 5011) {
			clientInfo = new String[9];
		} else {
			clientInfo = new String[8];
		}
		int pos = 2;
		// Reads six short fields, 3 bytes for slots 1 and 2 and 2 bytes for the rest, 14 bytes in
		// total, so the texts start at offset 16. A field that fails to decode stays " ".
		for (int i = 0; i < 6; i++) {
			clientInfo[i] = " ";
			byte[] field;
			if (i != 2 && i != 1) {
				field = new byte[2];
			} else {
				field = new byte[3];
			}
			System.arraycopy(data, pos, field, 0, field.length);
			pos += field.length;
			try {
				if (i != 2 && i != 1) {
					if (i == 0) {
						clientInfo[0] = AuxDataDecoder.decode(field, 4);
						System.out.println("cltRef[0]=" + clientInfo[0]);
					} else {
						clientInfo[i] = AuxDataDecoder.decode(field, 0);
					}
				} else {
					clientInfo[i] = AuxDataDecoder.decode(field, 5);
				}
			} catch (Exception e) {
			}
		}
		// Two texts, each after a length byte, go into slots 6 and 7 as UTF-8.
		int length1 = data[pos++] & 0xff;
		byte[] text1 = new byte[length1];
		System.arraycopy(data, pos, text1, 0, length1);
		pos += length1;
		int length2 = data[pos++] & 0xff;
		byte[] text2 = new byte[length2];
		System.arraycopy(data, pos, text2, 0, length2);
		pos += length2;
		try {
			clientInfo[6] = new String(text1, "UTF-8");
			clientInfo[7] = new String(text2, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			clientInfo[6] = new String(text1);
			clientInfo[7] = new String(text2);
		}
		// A 5011 packet adds two bytes decoded into slot 8, or "0" if that fails.
		if (messageType == 5011) {
			try {
				byte[] countBuf = new byte[2];
				System.arraycopy(data, pos, countBuf, 0, 2);
				pos += 2;
				clientInfo[8] = AuxDataDecoder.decode(countBuf, 0);
			} catch (Exception e) {
				clientInfo[8] = "0";
			}
		}
		// The decoded length counts from the start of the length field itself. A length of 10 ends
		// 10 bytes past pos; after the 4 header bytes, 6 bytes remain, which is one rule of three
		// two-byte fields. Any failure empties the rules and sets the count to 0.
		if (messageType == 5012) {
			try {
				byte[] lengthBuf = new byte[2];
				System.arraycopy(data, pos, lengthBuf, 0, 2);
				int end = Integer.parseInt(AuxDataDecoder.decode(lengthBuf, 0)) + pos;
				int index = pos + 2;
				byte[] countBuf = new byte[2];
				System.arraycopy(data, index, countBuf, 0, 2);
				index += 2;
				parseStockList.removeAllElements();
				parseTradeLimits = Integer.parseInt(AuxDataDecoder.decode(countBuf, 0));
				System.out.println(clientInfo[1] + " No. of Spread : " + parseTradeLimits);
				while (index < end) {
					String[] rule = new String[3];
					for (int i = 0; i < 3; i++) {
						byte[] ruleBuf = new byte[2];
						System.arraycopy(data, index, ruleBuf, 0, 2);
						rule[i] = AuxDataDecoder.decode(ruleBuf, 0);
						System.out.println(i + "=Spread Rule [" + i + "] : " + rule[i]);
						index += 2;
						System.out.println(index + "<" + end);
					}
					parseStockList.addElement(rule);
				}
				System.out.println("spreadrule=" + parseStockList.size());
			} catch (Exception e) {
				parseTradeLimits = 0;
				parseStockList.removeAllElements();
			}
		}
	}

	/**
	 * Reads a two-byte field at offset 2, a UTF-8 name after a length byte at 4, a three-byte
	 * field, four fields through readIntoArray (whose return value advances pos), then two texts
	 * after length bytes. A nonzero depth byte introduces a rule count byte and that many
	 * three-field rules.
	 */
	public void parseSpreadInfo(byte[] data) {
		clientInfo = new String[9];
		byte[] buf = new byte[2];
		System.arraycopy(data, 2, buf, 0, 2);
		clientInfo[0] = AuxDataDecoder.decode(buf, 4);
		int length = ByteUtils.getUnsignedByte(data, 4);
		clientInfo[1] = ByteUtils.newStringWithCharset(data, 5, length, "UTF8");
		int pos = length + 5;
		ByteUtils.getUnsignedShort(data, pos);
		byte[] field = new byte[3];
		System.arraycopy(data, pos, field, 0, 3);
		clientInfo[2] = AuxDataDecoder.decode(field, 5);
		pos += 3;
		pos += ByteUtils.readIntoArray(data, clientInfo, pos, 3, 3);
		pos += ByteUtils.readIntoArray(data, clientInfo, pos, 4, 3);
		pos += ByteUtils.readIntoArray(data, clientInfo, pos, 5, 3);
		pos += ByteUtils.readIntoArray(data, clientInfo, pos, 6, 3);
		length = ByteUtils.getUnsignedByte(data, pos++);
		clientInfo[7] = ByteUtils.newStringWithCharset(data, pos, length, "utf-8");
		pos += length;
		length = ByteUtils.getUnsignedByte(data, pos++);
		clientInfo[8] = ByteUtils.newStringWithCharset(data, pos, length, "utf-8");
		pos += length;
		int depth = ByteUtils.getUnsignedByte(data, pos++);
		System.out.println("SPREAD_DEPTH : " + depth);
		// Rules are appended without clearing the earlier ones, and parseTradeLimits is not
		// changed here.
		if (depth > 0) {
			int count = ByteUtils.getUnsignedByte(data, pos++);
			for (int i = 0; i < count; i++) {
				String[] rule = new String[3];
				for (int j = 0; j < 3; j++) {
					pos += ByteUtils.readIntoArray(data, rule, pos, j, 3);
				}
				parseStockList.addElement(rule);
			}
		}
	}

	/**
	 * Empties efoOrders and parses count items from offset 6. When exactly one item arrives, it
	 * returns that item's code, read from offset 6 where parseProfileItem reads it; otherwise it
	 * returns 0. Items join the list only for 6472.
	 */
	public int parseEfoOrders(byte[] data, short messageType) {
		int count = ByteUtils.getInt(data, 2);
		boolean addToList = messageType == 6472;
		int pos = 6;
		System.out.println("convertEFOItem: no of Order : " + count);
		efoOrders.clear();
		int firstCode = count == 1 ? ByteUtils.getInt(data, 6) : 0;
		for (int i = 0; i < count; i++) {
			pos += parseProfileItem(data, pos, addToList, false);
		}
		return firstCode;
	}

	/**
	 * Works like parseEfoOrders but for the FO map and list, with 6452 as the list-adding type.
	 */
	public int parseFoOrders(byte[] data, short messageType) {
		int count = ByteUtils.getInt(data, 2);
		boolean addToList = messageType == 6452;
		int pos = 6;
		System.out.println("convertEFOFOItem: no of Order : " + count);
		foOrders.clear();
		int firstCode = count == 1 ? ByteUtils.getInt(data, 6) : 0;
		for (int i = 0; i < count; i++) {
			pos += parseProfileItem(data, pos, addToList, true);
		}
		return firstCode;
	}

	// reads one item into the EFO or FO map and returns the number of bytes consumed
	protected int parseProfileItem(byte[] data, int start, boolean addToList, boolean isFo) {
		ProfileRecord pr = new ProfileRecord();
		int pos = start;
		pr.code = ByteUtils.getInt(data, pos);
		pos += 4;
		pr.level = ByteUtils.getShort(data, pos);
		pos += 2;
		short length = ByteUtils.getShort(data, pos);
		pos += 2;
		pr.text = ByteUtils.newStringWithCharset(data, pos, length, "utf-8");
		pos += length;
		pr.marker = (char) data[pos++];
		byte enabledFlag = data[pos++];
		pr.enabled = enabledFlag == 1;
		pr.time = ByteUtils.getLong(data, pos);
		pos += 8;
		length = ByteUtils.getShort(data, pos);
		pos += 2;
		pr.status = ByteUtils.newStringWithCharset(data, pos, length, "utf-8");
		pos += length;
		length = ByteUtils.getShort(data, pos);
		pos += 2;
		pr.detail = ByteUtils.newStringWithCharset(data, pos, length, "utf-8");
		pos += length;
		length = ByteUtils.getShort(data, pos);
		pos += 2;
		pr.current = ByteUtils.newStringWithCharset(data, pos, length, "utf-8");
		pos += length;
		System.out.println("convertEFOItem current: " + pr.current);
		length = ByteUtils.getShort(data, pos);
		pos += 2;
		pr.remark = ByteUtils.newStringWithCharset(data, pos, length, "utf-8");
		pos += length;
		System.out.println("convertEFOItem: " + pr.code + ", " + (int) pr.level + ", " + pr.text + ", " + pr.marker + ", " + pr.enabled
				+ ", " + pr.status + ", " + pr.time + "(" + new Date(pr.time) + ")");
		int count = ByteUtils.getUnsignedByte(data, pos++);
		pr.count = count;
		if (count > 0) {
			pr.volumes = new int[count];
			pr.types = new int[count];
			pr.names = new String[count];
			pr.payload = new byte[count];
			// Each entry is a flag byte, a type byte, and a UTF-8 name after a length byte. The
			// flag byte goes into both volumes and payload.
			for (int i = 0; i < pr.count; i++) {
				byte flags = data[pos++];
				pr.volumes[i] = flags;
				pr.payload[i] = flags;
				pr.types[i] = data[pos++];
				int nameLength = ByteUtils.getUnsignedByte(data, pos++);
				pr.names[i] = ByteUtils.newStringWithCharset(data, pos, nameLength, "utf-8");
				pos += nameLength;
			}
		}
		// The trailer bytes are skipped, and the return value includes them.
		short trailer = ByteUtils.getShort(data, pos);
		pos += 2;
		int end = pos + trailer;
		if (isFo) {
			foOrderMap.put(pr.code, pr);
			if (addToList) {
				foOrders.add(pr);
			}
		} else {
			getMarginRatio.put(pr.code, pr);
			if (addToList) {
				efoOrders.add(pr);
			}
		}
		// A sell flag always adds the name to the sell set. A watched name on a disabled A or H
		// record joins the buy set. Otherwise, a list-adding packet removes it: a later 6452
		// packet whose record has become enabled takes the name out of foBuyIds.
		try {
			if (pr.names != null) {
				for (int i = 0; i < pr.names.length; i++) {
					if (isSellFlag(pr.payload[i])) {
						(isFo ? foSellIds : efoSellIds).add(pr.names[i]);
					}
					if (isWatchFlag(pr.payload[i])) {
						if ((pr.marker != 'A' && pr.marker != 'H') || pr.enabled) {
							HashSet<String> watched = isFo ? foBuyIds : efoBuyIds;
							if (watched.contains(pr.names[i]) && addToList) {
								watched.remove(pr.names[i]);
							}
						} else {
							(isFo ? foBuyIds : efoBuyIds).add(pr.names[i]);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return end - start;
	}

	/**
	 * Reads a UTF-8 code and ratio, each after a length byte, starting at offset 2, and returns
	 * the offset after the ratio.
	 */
	protected int parseMarginItem(byte[] data, short mode) {
		int length = ByteUtils.getUnsignedByte(data, 2);
		String code = ByteUtils.newStringWithCharset(data, 3, length, "utf-8");
		int pos = 3 + length;
		int ratioLength = ByteUtils.getUnsignedByte(data, pos++);
		String ratio = ByteUtils.newStringWithCharset(data, pos, ratioLength, "utf-8");
		System.out.println("debug: DB_MARGIN_RATIO : " + code + ", " + ratio);
		marginRatios.put(code, ratio);
		return pos + ratioLength;
	}

	/**
	 * Four lengths sit at offsets 2, 6, 10 and 14, and the four texts follow one another from
	 * offset 18 in the default charset. With lengths 3, 8, 8 and 8, the texts start at 18, 21, 29
	 * and 37, and the entries start at 45.
	 */
	public void parseDepositInfo(byte[] data) {
		depositValue = "";
		hsiExpiry = "";
		hsfExpiry = "";
		depositExpiry = "";
		freeExpiries.removeAllElements();
		byte[] buf = new byte[4];
		System.arraycopy(data, 2, buf, 0, 4);
		int len1 = ByteUtils.getIntSafe(buf);
		System.arraycopy(data, 6, buf, 0, 4);
		int len2 = ByteUtils.getIntSafe(buf);
		System.arraycopy(data, 10, buf, 0, 4);
		int len3 = ByteUtils.getIntSafe(buf);
		System.arraycopy(data, 14, buf, 0, 4);
		int len4 = ByteUtils.getIntSafe(buf);
		byte[] text1 = new byte[len1];
		System.arraycopy(data, 18, text1, 0, len1);
		depositValue = new String(text1);
		byte[] text2 = new byte[len2];
		System.arraycopy(data, len1 + 18, text2, 0, len2);
		hsiExpiry = new String(text2);
		byte[] text3 = new byte[len3];
		System.arraycopy(data, len2 + 18 + len1, text3, 0, len3);
		hsfExpiry = new String(text3);
		byte[] text4 = new byte[len4];
		int pos = len3 + 18 + len2 + len1;
		System.arraycopy(data, pos, text4, 0, len4);
		depositExpiry = new String(text4);
		System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> Deposit Value :  " + depositValue);
		System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> HSI Expiry :  " + hsiExpiry);
		System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> HSF Expiry :  " + hsfExpiry);
		System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> Deposit Expiry :  " + depositExpiry);
		int index = pos + len4;
		// Each entry is an expiry length, a remaining length, then both texts. The loop ends once
		// fewer than nine bytes remain from the entry start, so a 45-byte packet in the example
		// yields no entries.
		while (true) {
			int textStart = index + 8;
			if (data.length <= textStart) {
				return;
			}
			System.arraycopy(data, index, buf, 0, 4);
			int expiryLength = ByteUtils.getIntSafe(buf);
			index += 4;
			System.arraycopy(data, index, buf, 0, 4);
			int remainLength = ByteUtils.getIntSafe(buf);
			String[] entry = new String[2];
			byte[] expiry = new byte[expiryLength];
			System.arraycopy(data, textStart, expiry, 0, expiryLength);
			entry[0] = new String(expiry);
			byte[] remain = new byte[remainLength];
			int remainStart = textStart + expiryLength;
			System.arraycopy(data, remainStart, remain, 0, remainLength);
			entry[1] = new String(remain);
			System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> Free Expiry :  " + entry[0] + " Remain : " + entry[1]);
			freeExpiries.addElement(entry);
			index = remainLength + remainStart;
		}
	}

	/**
	 * Reads the same four texts as parseDepositInfo but no trailing entries, so freeExpiries is
	 * left empty.
	 */
	public void parseDepositValues(byte[] data) {
		depositValue = "";
		hsiExpiry = "";
		hsfExpiry = "";
		depositExpiry = "";
		freeExpiries.removeAllElements();
		byte[] buf = new byte[4];
		System.arraycopy(data, 2, buf, 0, 4);
		int len1 = ByteUtils.getIntSafe(buf);
		System.arraycopy(data, 6, buf, 0, 4);
		int len2 = ByteUtils.getIntSafe(buf);
		System.arraycopy(data, 10, buf, 0, 4);
		int len3 = ByteUtils.getIntSafe(buf);
		System.arraycopy(data, 14, buf, 0, 4);
		int len4 = ByteUtils.getIntSafe(buf);
		byte[] text1 = new byte[len1];
		System.arraycopy(data, 18, text1, 0, len1);
		depositValue = new String(text1);
		byte[] text2 = new byte[len2];
		System.arraycopy(data, len1 + 18, text2, 0, len2);
		hsiExpiry = new String(text2);
		byte[] text3 = new byte[len3];
		System.arraycopy(data, len2 + 18 + len1, text3, 0, len3);
		hsfExpiry = new String(text3);
		byte[] text4 = new byte[len4];
		System.arraycopy(data, len3 + 18 + len2 + len1, text4, 0, len4);
		depositExpiry = new String(text4);
		System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> Deposit Value :  " + depositValue);
		System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> HSI Expiry :  " + hsiExpiry);
		System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> HSF Expiry :  " + hsfExpiry);
		System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> Deposit Expiry :  " + depositExpiry);
	}

	/**
	 * A max-trade request: code, side and price are set by createMaxTradeRequest, and quantities
	 * are filled by parseMaxTrade.
	 */
	public class MaxTradeRequest
	{
		public String stockCode = "";
		public char side = 'B';
		public float price = 0.0F;
		public long[] quantities = new long[] { 0L, 0L };

		public MaxTradeRequest()
		{
		}
	}

	/**
	 * One pre-order record; the five booleans come from bits 0x01 to 0x10 of its status byte.
	 */
	public class PreOrder
	{
		public int orderNo;
		public String stockName;
		public int quantity;
		public int filledQty;
		public float avgPrice;
		public int updateTime;
		public char side;
		public boolean isMarket;
		public boolean isLimit;
		public boolean isExpired;
		public boolean isCancelled;
		public boolean isActive;
		public String remark;

		public PreOrder()
		{
		}

		@Override
		public String toString()
		{
			// The char ',' joins to the string as a character, so the output starts "PreOrder:,"
			// followed by comma-separated fields.
			return "PreOrder:" + ',' + orderNo + ',' + stockName + ',' +

					quantity +','+
					filledQty +','+
					avgPrice +','+
					updateTime +','+
					side + ',' +
					isMarket  + ',' +
					isLimit + ',' +
					isExpired + ',' +
					isCancelled + ',' +
					isActive + ',' +
					remark;
		}
	}
}
