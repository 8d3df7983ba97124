/*
 * Decodes raw server packets for a quote client into nested record objects and keeps the latest
 * result of each kind for the display code. Each receive method starts reading at byte 2. It moves
 * a running offset through fixed-width integers and length-prefixed strings with ByteUtils, then
 * stores the finished record in a field, most of which a getter returns. The futures/options board
 * parser keeps state between calls: a full or empty packet replaces boardRecord, and a later
 * update packet patches that same board's items in place, so a full packet must come first. The
 * cell, header and hashtable fields are shared display state that small helpers reset.
 */
package app.quote;

import app.bytes.ByteUtils;
import codec.PacketCodec;
import java.util.Hashtable;
import java.util.Vector;

public class ClientStore {
	public static int PAGE_SIZE_DEFAULT = 20;
	public PacketCodec session;

	/**
	 * One entry decoded by receiveCodes: a 16-bit index read from the packet and its utf-8 label.
	 */
	public static class IndexedName {
		public int index;
		public String label;
	}

	public static String pageNoKey = "PAGENO";
	public static String filterCallPutKey = "FILTERCALLPUT";
	public static String totalPageKey = "TOTALPAGE";
	public static String pageNoAltKey = "PAGENO";
	public static String totalPageAltKey = "TOTALPAGE";
	public static String PAGE_NO_ALT = "PAGENO";

	public int rowCount;
	public int colCount;
	public int recordCount;
	public int currentPage;
	public StringBuffer[] bufferCols;
	public StringBuffer[] bufferRows;
	public String[] headers;
	public String[] cells;
	public StringBuffer buffer;
	public PageTable callback;

	public boolean dataFlag;

	public int[] rowValues;
	public int[] sizes;
	public String[] extraStrings;
	public Vector records;

	private DetailRecord detailA;
	private DetailRecord detailB;
	public IndexedName[] codes;
	private BrokerList brokerList;
	/**
	 * Two-level list built by receiveBrokerList: each entry carries an id, a name and its own
	 * array of members.
	 */
	public class BrokerList extends BaseCode {
		public BrokerEntry[] children;
	}
	public class BrokerEntry {
		public int brokerId;
		public String brokerName;
		public BrokerMember[] entries;
	}
	public class BrokerMember {
		public int id;
		public String memberName;
	}
	/**
	 * Filled by receiveQuoteA and receiveQuoteB from the same packet layout; the id it sets is a
	 * member inherited from BaseCode.
	 */
	public class DetailRecord extends BaseCode {
		public int count;
		public String quoteName;
	}
	private ListHeader newsHeader;
	private ListHeader pendingB;
	/**
	 * Filled by both news header receivers, which read the same layout.
	 */
	public class ListHeader extends BaseCode {
		public int sequenceNo;
		public int pageSize;
		public int flags;
		public NewsItem[] items;
	}
	public class NewsItem {
		public int id;
		public int channel;
		public int level;
		public String name;
		public String content;
	}

	private MarketResult currentResult;
	/**
	 * One depth level inside FullRecord.bounds; the bid-quote block writes bidPrice and bidVolume,
	 * and the ask-quote block writes askPremium and askDemand.
	 */
	public class Bounds {
		public int bidVolume;
		public int bidPrice;
		public int askDemand;
		public int askPremium;
	}

	public class MarketResult {
		public String categoryCode;
		public String label;
		public byte dateType;
		public int offset;
		public int level;
		public int price;
		public long volume;
		public int closeValue;
		public int bidPrice;
		public int askPrice;
		public int askVolume;
		public Bounds[] bidAskLevels;
		public boolean complete;
	}
	private FullRecord futureQuote;
	/**
	 * Built by receiveMarketData; when made for a full-set result it holds exactly five Bounds
	 * levels.
	 */
	public class FullRecord {
		public String code;
		public String label;
		public String expiry;
		public int bid;
		public int ask;
		public int height;
		public long stamp;
		public int openPrice;
		public int high;
		public int level;
		public int closePrice;
		public long sequence;
		public byte flags;
		public Bounds[] bounds;
	}
	private BoardRecord boardRecord;
	/**
	 * Set on every call to receiveFutureOptionResult: true for full and empty results, false for
	 * updates. Being static, it is shared by all instances.
	 */
	private static boolean fullUpdate;
	/**
	 * Only the enclosing class can create it, through the private constructor;
	 * receiveFutureOptionResult passes the total bid value as count and the total ask value as
	 * limit.
	 */
	public class BoardRecord {
		private BoardRecord(String name, byte type, int openInterest, int offset, DetailInfo[] items, int count, int limit) {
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
	/**
	 * One series row of a board; kind holds the side, 0 or 1, taken from bit 0 of the item's kind
	 * byte.
	 */
	public class DetailInfo {
		private DetailInfo(byte kind, int size, int bidPrice, int askPrice, int height, long stamp, int bidVolume, int askVolume, int highPrice, int flags) {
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
	}
	public static boolean enableFlagA = true;
	public static boolean enableFlagB = true;
	public static boolean resetFlag;
	public static boolean enableFlagC = true;
	/**
	 * Charset for the length-prefixed strings of broker, quote and news packets; the code, board
	 * and market parsers name utf-8 directly.
	 */
	public static String charset = "UTF-8";
	public static boolean debugMode;
	public static boolean optionFlag;

	/**
	 * 현재 선물옵션 Result를 return 합니다.
	 */
	public BoardRecord getFutureResult() {
		// Null until a full or empty result arrives, and null again after a too-short packet, a
		// failed parse or an update whose size matches no item.
		return boardRecord;
	}

	public MarketResult getCurrentResult() {
		return currentResult;
	}

	public FullRecord getMarketData() {
		// Null after an empty result type, until the next full-set packet builds a new record.
		return futureQuote;
	}

	/**
	 * Clears the table that getTableValue reads, so every lookup then returns a single space.
	 */
	public void clearValueTable() {
		byCode.clear();
	}
	public void resetValueTable() {
		byCode.clear();
	}
	public void clearAccounts() {
		accounts.clear();
	}
	public DetailRecord getLastContract() {
		return detailA;
	}
	public DetailRecord getLastQuote() {
		return detailB;
	}
	public ListHeader getNewsHeader() {
		return newsHeader;
	}
	public ListHeader getUpdatedNewsHeader() {
		return pendingB;
	}
	public void clearFirstCache() {
		cache.clear();
	}
	/**
	 * Every slot ends up holding one space; existing buffers are emptied and reused, and only null
	 * slots get a new buffer.
	 */
	public void resetCellBuffers() {
		for (int i = 0; i < bufferCols.length; i++) {
			if (bufferCols[i] == null) {
				bufferCols[i] = new StringBuffer(" ");
			} else {
				bufferCols[i].setLength(0);
				bufferCols[i].append(" ");
			}
		}
	}
	/**
	 * Slots from 1 on are always overwritten, but slot 0 is set only when null, so a value already
	 * there survives. The array must be non-empty, because slot 0 is always read.
	 */
	public void resetCells() {
		for (int i = 1; i < cells.length; i++) {
			cells[i] = " ";
		}
		if (cells[0] == null) {
			cells[0] = " ";
		}
	}
	/**
	 * Returns a single space when the key is absent or the index falls outside the stored array,
	 * including negative indexes; e.g. a three-element array asked for index 5 gives " ".
	 */
	public String getTableValue(String key, int index) {
		String[] values = (String[]) byCode.get(key);
		if (values == null) {
			return " ";
		}
		try {
			return values[index];
		} catch (ArrayIndexOutOfBoundsException e) {
			return " ";
		}
	}
	/**
	 * Layout: an unsigned count byte at offset 2, so at most 255 entries, then per entry a 2-byte
	 * index, a 1-byte length and that many utf-8 bytes. An entry with a 4-byte label moves the
	 * offset by 2+1+4 = 7. The codes array is replaced on every call.
	 */
	public void receiveCodes(byte[] packet) {
		int offset = 2;
		int count = ByteUtils.getUnsignedByte(packet, offset);
		offset++;
		codes = new IndexedName[count];
		for (int i = 0; i < count; ++i) {
			int index = ByteUtils.getShort(packet, offset);
			offset += 2;
			int stringLength = ByteUtils.getUnsignedByte(packet, offset);
			++offset;
			String title = ByteUtils.newStringWithCharset(packet, offset, stringLength, "utf-8");
			offset += stringLength;
			codes[i] = new IndexedName();
			codes[i].index = index;
			codes[i].label = title;
		}
	}
	/**
	 * Layout: an int at 2, the broker count at 6 and entries from 10. Each broker is a 4-byte id,
	 * a 2-byte name length and the name, then a 4-byte member count and its members, each a 4-byte
	 * id with a 2-byte length and name. brokerList is assigned only after the whole packet parses,
	 * so an exception leaves the previous list in place.
	 */
	public void receiveBrokerList(byte[] packet) {
		BrokerList outer = new BrokerList();
		// The value is read and discarded; the following offsets are fixed, so it does not affect
		// parsing.
		ByteUtils.getInt(packet, 2);
		int length = ByteUtils.getInt(packet, 6);
		int offset = 10;
		// Ten is the smallest broker entry (4-byte id, 2-byte length, empty name, 4-byte member
		// count), so counts that cannot fit in the remaining bytes are rejected before the array
		// is allocated.
		checkCount(length, packet, offset, 10);
		outer.children = new BrokerEntry[length];
		for (int i = 0; i < length; ++i) {
			outer.children[i] = new BrokerEntry();
			int brokerId = ByteUtils.getInt(packet, offset);
			offset += 4;
			outer.children[i].brokerId = brokerId;
			int titleLength = ByteUtils.getShort(packet, offset);
			offset += 2;
			String title = ByteUtils.newStringWithCharset(packet, offset, titleLength, charset);
			offset += titleLength;
			outer.children[i].brokerName = title;
			int subLength = ByteUtils.getInt(packet, offset);
			offset += 4;
			// Six is the smallest member entry: a 4-byte id plus a 2-byte length with an empty
			// name.
			checkCount(subLength, packet, offset, 6);
			outer.children[i].entries = new BrokerMember[subLength];
			for (int j = 0; j < subLength; ++j) {
				outer.children[i].entries[j] = new BrokerMember();
				int subId = ByteUtils.getInt(packet, offset);
				offset += 4;
				outer.children[i].entries[j].id = subId;
				int subName = ByteUtils.getShort(packet, offset);
				offset += 2;
				String subTitle = ByteUtils.newStringWithCharset(packet, offset, subName, charset);
				offset += subName;
				outer.children[i].entries[j].memberName = subTitle;
			}
		}
		brokerList = outer;
	}
	/**
	 * Caps the count at the remaining bytes divided by the smallest entry size; e.g. a 100-byte
	 * packet at offset 10 with size 10 allows 9 entries, so a count of 10 throws. Negative counts
	 * from a signed int also throw.
	 */
	private static void checkCount(int count, byte[] packet, int offset, int minEntrySize) {
		if (count < 0 || count > (packet.length - offset) / minEntrySize) {
			throw new IllegalArgumentException("Invalid entry count: " + count);
		}
	}
	/**
	 * Layout: a result type byte at 2, a 1-byte title length and title, a board type byte, then,
	 * for full and update results, a detail flags byte. Any exception clears boardRecord.
	 */
	public void receiveFutureOptionResult(byte[] packet) {
		// A packet shorter than 3 bytes cannot hold the result type, so the board is cleared
		// instead.
		if (packet.length < 3) {
			System.out.println("FutureOptionResult : NULL");
			boardRecord = null;
			return;
		}
		try {
			String titleName = "";
			int titleLen = 0;
			int titleOffset = 2;
			byte resultType = packet[titleOffset];
			titleOffset++;
			titleLen = ByteUtils.getUnsignedByte(packet, titleOffset);
			titleOffset++;
			titleName = ByteUtils.newStringWithCharset(packet, titleOffset, titleLen, "utf-8");
			titleOffset += titleLen;
			byte boardType = packet[titleOffset];
			titleOffset++;
			fullUpdate = false;
			// Type 0 is a full list and 1 an update. Type 2 builds an item-less board that keeps
			// the title and board type. Any other type returns and leaves the board untouched.
			switch (resultType) {
			case 0:
				System.out.println("Full result");
				fullUpdate = true;
				break;
			case 1:
				System.out.println("Update result");
				break;
			case 2:
				System.out.println("Empty result");
				fullUpdate = true;
				boardRecord = null;
				boardRecord = new BoardRecord(titleName, boardType, 0, 0, null, 0, 0);
				return;
			default:
				return;
			}
			byte detailFlags = packet[titleOffset];
			titleOffset++;
			int openInterest = 0, offset = 0;
			// Bit 0 packs a 16-bit word whose low 4 bits are the offset and next 12 bits the open
			// interest; e.g. 0x0123 gives offset 3 and open interest 0x12 = 18. The name and
			// description that follow are read only to move past them.
			if ((detailFlags & (1 << 0)) != 0) {
				int prevId = ByteUtils.getShort(packet, titleOffset);
				titleOffset += 2;
				offset = prevId & 0xf;
				openInterest = (prevId >> 4) & 0xfff;
				int nameLen = 0;
				String name = "";
				nameLen = ByteUtils.getUnsignedByte(packet, titleOffset);
				titleOffset++;
				name = ByteUtils.newStringWithCharset(packet, titleOffset, nameLen, "utf-8");
				titleOffset += nameLen;
				int descLen = 0;
				String desc = "";
				descLen = ByteUtils.getUnsignedByte(packet, titleOffset);
				titleOffset++;
				desc = ByteUtils.newStringWithCharset(packet, titleOffset, descLen, "utf-8");
				titleOffset += descLen;
			}
			int totalBid = 0;
			int totalAsk = 0;
			// Bit 1 adds two 3-byte totals, which later become the board's count and limit.
			if ((detailFlags & (1 << 1)) != 0) {
				totalBid = ByteUtils.getUnsignedMedium(packet, titleOffset);
				titleOffset += 3;
				totalAsk = ByteUtils.getUnsignedMedium(packet, titleOffset);
				titleOffset += 3;
			}
			int dayTotalVolume = 0;
			// Bit 2 adds a count byte and that many 3-byte values, which are skipped; a count of 4
			// moves the offset by 1+12 = 13 bytes.
			if ((detailFlags & (1 << 2)) != 0) {
				dayTotalVolume = ByteUtils.getUnsignedByte(packet, titleOffset);
				titleOffset++;
				for (int k = 0; k < dayTotalVolume; ++k) {
					ByteUtils.getUnsignedMedium(packet, titleOffset);
					titleOffset += 3;
				}
			}
			int itemCount = ByteUtils.getUnsignedByte(packet, titleOffset);
			titleOffset++;
			DetailInfo[] items = null;
			int itemIndex = 0;
			int itemNum = 0;
			// A full result allocates a fresh array sized by itemCount. An update reuses the
			// current board's array, so the matched items change in place on the object
			// getFutureResult already returned.
			if (fullUpdate) {
				boardRecord = null;
				items = new DetailInfo[itemCount];
			} else {
				items = boardRecord.items;
				itemIndex = 0;
			}
			while (itemNum < itemCount) {
				// Bit 0 of the kind byte picks the side. Bits 2 to 7 say which optional fields
				// follow, always in this order: bid price, ask price, height, a 5-byte stamp, a
				// volume pair, and a high price with flags.
				byte kind = packet[titleOffset];
				titleOffset++;
				int side = 0;
				if ((kind & (1 << 0)) != 0) {
					side = 0;
				} else {
					side = 1;
				}
				int size = ByteUtils.getUnsignedMedium(packet, titleOffset);
				titleOffset += 3;
				// The search only moves forward from just after the previous match, so update
				// items must come in the same order as the full list. If a size is never found,
				// the board is cleared and parsing stops.
				if (!fullUpdate) {
					// 기존 목록에서 같은 size의 항목을 찾는다
					while (size != items[itemIndex].size) {
						++itemIndex;
						if (itemIndex >= items.length) {
							boardRecord = null;
							return;
						}
					}
				}
				// In update mode each present field overwrites the matched item and absent fields
				// keep their old values; in full mode absent fields become 0.
				int bidPrice = 0;
				if ((kind & (1 << 2)) != 0) {
					bidPrice = ByteUtils.getUnsignedMedium(packet, titleOffset);
					titleOffset += 3;
					if (!fullUpdate) {
						items[itemIndex].bidPrice = bidPrice;
					}
				}
				int askPrice = 0;
				if ((kind & (1 << 3)) != 0) {
					askPrice = ByteUtils.getUnsignedMedium(packet, titleOffset);
					titleOffset += 3;
					if (!fullUpdate) {
						items[itemIndex].askPrice = askPrice;
					}
				}
				int height = 0;
				if ((kind & (1 << 4)) != 0) {
					height = ByteUtils.getUnsignedMedium(packet, titleOffset);
					titleOffset += 3;
					if (!fullUpdate) {
						items[itemIndex].height = height;
					}
				}
				long stamp = 0;
				if ((kind & (1 << 5)) != 0) {
					// The stamp is a 40-bit unsigned value, hence the 5-byte step.
					stamp = ByteUtils.getUnsignedInt40(packet, titleOffset);
					titleOffset += 5;
					if (!fullUpdate) {
						items[itemIndex].stamp = stamp;
					}
				}
				int bidVolume = 0;
				int askVolume = 0;
				if ((kind & (1 << 6)) != 0) {
					bidVolume = ByteUtils.getUnsignedMedium(packet, titleOffset);
					titleOffset += 3;
					if (!fullUpdate) {
						items[itemIndex].bidVolume = bidVolume;
					}
					askVolume = ByteUtils.getUnsignedMedium(packet, titleOffset);
					titleOffset += 3;
					if (!fullUpdate) {
						items[itemIndex].askVolume = askVolume;
					}
				}
				int highPrice = 0;
				int flags = 0;
				// 0x80 is bit 7, which adds the high price and flags pair.
				if ((kind & 0x80) != 0) {
					highPrice = ByteUtils.getUnsignedMedium(packet, titleOffset);
					titleOffset += 3;
					if (!fullUpdate) {
						items[itemIndex].highPrice = highPrice;
					}
					flags = ByteUtils.getUnsignedMedium(packet, titleOffset);
					titleOffset += 3;
					if (!fullUpdate) {
						items[itemIndex].flags = flags;
					}
				}
				// Only a full result creates items, stored by arrival position itemNum.
				if (fullUpdate) {
					System.out.println("SeriesItem : " + side + ", " + size + ", " + bidPrice + ", " + askPrice + ", " + height + ", " + stamp + ", " + bidVolume + ", " + askVolume + ", " + highPrice + ", " + flags);
					items[itemNum] = new DetailInfo((byte) side, size, bidPrice, askPrice, height, stamp, bidVolume, askVolume, highPrice, flags);
				}
				// Moving itemIndex past the match makes the next search start after it.
				itemIndex++;
				itemNum++;
			}
			// During a full parse boardRecord stays null, because it was cleared above; it is
			// published only after every item is read.
			if (fullUpdate) {
				boardRecord = new BoardRecord(titleName, boardType, openInterest, offset, items, totalBid, totalAsk);
			}
		} catch (Exception e) {
			boardRecord = null;
			System.out.println("receiveFutureOptionResult Exceptino : " + e.getMessage());
		}
	}
	public void refreshDefault() {
		resizeCellBuffers(session.columnCount);
	}
	/**
	 * Layout: a result type at 2, a record count at 3 and records from 4. Type 0 clears
	 * futureQuote, 1 builds a new record with five levels and parses into it, and 2 parses into
	 * the existing record; other types are ignored. Exceptions are printed, so a record may be
	 * left half updated.
	 */
	public void receiveMarketData(byte[] packet) {
		try {
			byte resultType = (byte) packet[2];
			int count = ByteUtils.getUnsignedByte(packet, 3);
			switch (resultType) {
			case 0:
				System.out.println("Result: RESULT_EMPTY");
				futureQuote = null;
				return;
			case 2:
				break;
			case 1:
				System.out.println("Result: RESULT_FULLSET");
				futureQuote = new FullRecord();
				futureQuote.bounds = new Bounds[5];
				for (int k = 0; k < futureQuote.bounds.length; ++k) {
					futureQuote.bounds[k] = new Bounds();
				}
				break;
			default:
				return;
			}
			System.out.println("Result: RESULT_UPDATE");
			int offset = 4;
			// Every record in the packet writes into the same futureQuote, so with several records
			// the last one that carries a field decides its value.
			for (int i = 0; i < count; ++i) {
				int stringLen = 0;
				String name = "";
				byte upDown = (byte) packet[offset];
				offset++;
				stringLen = ByteUtils.getUnsignedByte(packet, offset);
				offset++;
				name = ByteUtils.newStringWithCharset(packet, offset, stringLen, "utf-8");
				offset += stringLen;
				byte exChange = packet[offset];
				offset++;
				futureQuote.code = name;
				futureQuote.flags = exChange;
				System.out.println(name + "-" + exChange);
				// Bit 0 adds two bytes, the first stored in bid after adding 2000 and the second
				// stored raw in ask, then the label and expiry strings, each with a 1-byte length.
				if ((upDown & (1 << 0)) != 0) {
					int bidMonth = ByteUtils.getUnsignedByte(packet, offset) + 2000;
					offset++;
					int askMonth = ByteUtils.getUnsignedByte(packet, offset);
					offset++;
					int nameLen = 0;
					String label = "";
					nameLen = ByteUtils.getUnsignedByte(packet, offset);
					offset++;
					label = ByteUtils.newStringWithCharset(packet, offset, nameLen, "utf-8");
					offset += nameLen;
					int descLen = 0;
					String expiry = "";
					descLen = ByteUtils.getUnsignedByte(packet, offset);
					offset++;
					expiry = ByteUtils.newStringWithCharset(packet, offset, descLen, "utf-8");
					offset += descLen;
					futureQuote.bid = bidMonth;
					futureQuote.ask = askMonth;
					futureQuote.label = label;
					futureQuote.expiry = expiry;
					System.out.println("STATIC : " + bidMonth + "-" + askMonth + " : " + label + " : " + expiry);
				}
				// Bit 1 adds a 4-byte height and an 8-byte stamp, 12 bytes in all.
				if ((upDown & (1 << 1)) != 0) {
					int height = ByteUtils.getInt(packet, offset);
					offset += 4;
					long stamp = ByteUtils.getLong(packet, offset);
					offset += 8;
					futureQuote.height = height;
					futureQuote.stamp = stamp;
					System.out.println("D1 : " + height + ", " + stamp);
				}
				// Bit 2 adds four ints and a long, 24 bytes, stored into openPrice, high, level,
				// closePrice and sequence in that order.
				if ((upDown & (1 << 2)) != 0) {
					int bidDemand = ByteUtils.getInt(packet, offset);
					offset += 4;
					int bidPremium = ByteUtils.getInt(packet, offset);
					offset += 4;
					int bidVolume = ByteUtils.getInt(packet, offset);
					offset += 4;
					int askVolume = ByteUtils.getInt(packet, offset);
					offset += 4;
					long askPremium = ByteUtils.getLong(packet, offset);
					offset += 8;
					futureQuote.openPrice = bidDemand;
					futureQuote.high = bidPremium;
					futureQuote.level = bidVolume;
					futureQuote.closePrice = askVolume;
					futureQuote.sequence = askPremium;
					System.out.println("D2 : " + bidDemand + ", " + bidPremium + ", " + bidVolume + ", " + askVolume + ", " + askPremium);
				}
				// Bit 3 adds a count byte and pairs of ints. Pairs past the bounds length are
				// still read, so the offset stays aligned. A count of 7 moves 1+56 bytes and
				// stores only the first five pairs.
				if ((upDown & (1 << 3)) != 0) {
					int priceData = ByteUtils.getUnsignedByte(packet, offset);
					offset++;
					for (int j = 0; j < priceData; ++j) {
						int bidPrice = ByteUtils.getInt(packet, offset);
						offset += 4;
						int askPrice = ByteUtils.getInt(packet, offset);
						offset += 4;
						try {
							if (j < futureQuote.bounds.length) {
								futureQuote.bounds[j].bidPrice = bidPrice;
								futureQuote.bounds[j].bidVolume = askPrice;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						System.out.println("BQ : " + j + "," + bidPrice + ", " + askPrice);
					}
				}
				// Bit 4 has the same layout as the bid block but fills the ask-side fields of each
				// level.
				if ((upDown & (1 << 4)) != 0) {
					int priceData = ByteUtils.getUnsignedByte(packet, offset);
					offset++;
					for (int j = 0; j < priceData; ++j) {
						int bidPrice = ByteUtils.getInt(packet, offset);
						offset += 4;
						int askPrice = ByteUtils.getInt(packet, offset);
						offset += 4;
						try {
							if (j < futureQuote.bounds.length) {
								futureQuote.bounds[j].askPremium = bidPrice;
								futureQuote.bounds[j].askDemand = askPrice;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						System.out.println("AQ : " + j + "," + bidPrice + ", " + askPrice);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps a key to a String array that getTableValue indexes into.
	 */
	public Hashtable byCode;
	public Hashtable cache;
	public Hashtable accounts;
	public Hashtable indexTable;
	protected Vector<String> alertMessages;
	private StringTable stringTable;

	/**
	 * Layout: an id at 2, a count at 6, a 4-byte name length at 10 and the name at 14; the record
	 * becomes the one getLastContract returns.
	 */
	public void receiveQuoteA(byte[] packet) {
		DetailRecord result = new DetailRecord();
		int id = ByteUtils.getInt(packet, 2);
		result.id = id;
		int count = ByteUtils.getInt(packet, 6);
		result.count = count;
		int nameLength = ByteUtils.getInt(packet, 10);
		String name = ByteUtils.newStringWithCharset(packet, 14, nameLength, charset);
		result.quoteName = name;
		detailA = result;
		putDetail(count, id, result);
	}

	/**
	 * Same layout as receiveQuoteA, but the record becomes the one getLastQuote returns.
	 */
	public void receiveQuoteB(byte[] packet) {
		DetailRecord result = new DetailRecord();
		int id = ByteUtils.getInt(packet, 2);
		result.id = id;
		int count = ByteUtils.getInt(packet, 6);
		result.count = count;
		int nameLength = ByteUtils.getInt(packet, 10);
		String name = ByteUtils.newStringWithCharset(packet, 14, nameLength, charset);
		result.quoteName = name;
		detailB = result;
		putDetail(count, id, result);
	}

	/**
	 * Layout: an id at 2, the sequence at 6, the page size at 10, flags at 14 and a 2-byte item
	 * count at 18, with items from 20. Each item is a 4-byte id, a 4-byte channel, a name and
	 * content each with a 4-byte length, and a 4-byte level. A 3-byte name with 10-byte content
	 * takes 4+4+4+3+4+10+4 = 33 bytes.
	 */
	public void receiveNewsHeader(byte[] packet) {
		System.out.println("receiveGeneralNewsHeader");
		ListHeader result = new ListHeader();
		int id = ByteUtils.getInt(packet, 2);
		result.id = id;
		int seqNo = ByteUtils.getInt(packet, 6);
		result.sequenceNo = seqNo;
		int pageSize = ByteUtils.getInt(packet, 10);
		result.pageSize = pageSize;
		int flags = ByteUtils.getInt(packet, 14);
		result.flags = flags;
		int itemCount = ByteUtils.getShort(packet, 18);
		result.items = new NewsItem[itemCount];
		int offset = 20;
		for (int i = 0; i < itemCount; ++i) {
			result.items[i] = new NewsItem();
			int key = ByteUtils.getInt(packet, offset);
			result.items[i].id = key;
			offset += 4;
			int length = ByteUtils.getInt(packet, offset);
			result.items[i].channel = length;
			offset += 4;
			int subLength = ByteUtils.getInt(packet, offset);
			offset += 4;
			String load = ByteUtils.newStringWithCharset(packet, offset, subLength, charset);
			result.items[i].name = load;
			offset += subLength;
			subLength = ByteUtils.getInt(packet, offset);
			offset += 4;
			load = ByteUtils.newStringWithCharset(packet, offset, subLength, charset);
			result.items[i].content = load;
			offset += subLength;
			length = ByteUtils.getInt(packet, offset);
			result.items[i].level = length;
			offset += 4;
		}
		newsHeader = result;
	}

	/**
	 * Reads the same layout as receiveNewsHeader but stores into a separate field, so the first
	 * header and the latest update are both kept.
	 */
	public void receiveUpdatedNewsHeader(byte[] packet) {
		System.out.println("receiveGeneralNewsHeader");
		ListHeader result = new ListHeader();
		int id = ByteUtils.getInt(packet, 2);
		result.id = id;
		int seqNo = ByteUtils.getInt(packet, 6);
		result.sequenceNo = seqNo;
		int pageSize = ByteUtils.getInt(packet, 10);
		result.pageSize = pageSize;
		int flags = ByteUtils.getInt(packet, 14);
		result.flags = flags;
		int count = ByteUtils.getShort(packet, 18);
		result.items = new NewsItem[count];
		int offset = 20;
		for (int i = 0; i < count; ++i) {
			result.items[i] = new NewsItem();
			int key = ByteUtils.getInt(packet, offset);
			result.items[i].id = key;
			offset += 4;
			int length = ByteUtils.getInt(packet, offset);
			result.items[i].channel = length;
			offset += 4;
			int subLength = ByteUtils.getInt(packet, offset);
			offset += 4;
			String load = ByteUtils.newStringWithCharset(packet, offset, subLength, charset);
			result.items[i].name = load;
			offset += subLength;
			subLength = ByteUtils.getInt(packet, offset);
			offset += 4;
			load = ByteUtils.newStringWithCharset(packet, offset, subLength, charset);
			result.items[i].content = load;
			offset += subLength;
			subLength = ByteUtils.getInt(packet, offset);
			result.items[i].level = subLength;
			offset += 4;
		}
		pendingB = result;
	}

	/**
	 * The headers array needs at least two slots; these are blanked with empty strings, not the
	 * single space the cell helpers use.
	 */
	public void clearLabels() {
		headers[0] = "";
		headers[1] = "";
	}

}
