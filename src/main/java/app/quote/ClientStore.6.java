/*
 * Decodes binary message payloads, all read from offset 2 onward, into in-memory rows, series,
 * alerts, news entries, filters and plan info, and keeps grids of display buffers. Each parser
 * checks its reads against the payload length, mostly through fits, and returns early on a short
 * payload. The paged row lists are merged row by row, so rows merged before a failure stay.
 * Parsers that build a local array assign it only after the loop finishes. Static flags
 * (debugMode, hasTotal, overprice, boolFlags) are shared by every instance and overwritten by each
 * parse, while getters and lookups such as findSeries, getCellValue and getKeyedRow read what the
 * parsers stored.
 */
package app.quote;

import app.bytes.BoundedCache;
import app.bytes.ByteUtils;
import app.bytes.StringBufferPool;
import codec.AuxDataDecoder;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;
import net.PacketCodec;

// Client-side data store: decodes incoming message payloads and keeps the
// buffers and tables built from them.
public class ClientStore {

	/**
	 * Charset for most decoded strings; the memo of detail and summary rows is decoded with a
	 * literal "utf-8" instead.
	 */
	public static String charset = "UTF-8";
	public static int maxFields = 38;

	private static NumberFormat numberFormat;
	private static SimpleDateFormat dateFormat;

	/**
	 * One row decoded by parseSummaryRows; key is the field rows are merged on, and toString joins
	 * all fields with ", " in declaration order, printing "null" for unset fields.
	 */
	public class SummaryRow{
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
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append(key + ", ");
			strBuffer.append(name + ", ");
			strBuffer.append(market + ", ");
			strBuffer.append(code + ", ");
			strBuffer.append(sector + ", ");
			strBuffer.append(type + ", ");
			strBuffer.append(expiry + ", ");
			strBuffer.append(extra1 + ", ");
			strBuffer.append(extra2 + ", ");
			strBuffer.append(memo);
			return strBuffer.toString();
		}
	}	
	/**
	 * One row decoded by parseDetailRows; code is the field rows are merged on.
	 */
	public class DetailRow{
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
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append(code + ", ");
			strBuffer.append(label + ", ");
			strBuffer.append(bid + ", ");
			strBuffer.append(ask + ", ");
			strBuffer.append(last + ", ");
			strBuffer.append(open + ", ");
			strBuffer.append(high + ", ");
			strBuffer.append(extra1 + ", ");
			strBuffer.append(close + ", ");
			strBuffer.append(memo);
			return strBuffer.toString();
		}
	}	
	/**
	 * One entry of a DetailedHeader's levels, built by readTimedValue from 8 payload bytes.
	 */
	public static class TimedValue {
		public long timestamp;
		public float value;
	}

	/**
	 * One series read by parseLineGraph; findSeries looks it up by its title.
	 */
	public static class DetailedHeader extends BaseHeader {
		public TimedValue[] levels;
	}

	private BoundedCache cacheA;

	private byte[] rawBuffer;
	private StringBuffer logBuffer;
	public IndexedName[] pageInfos;
	public StatusInfo[] filters;
	public short marketCode;
	public short boardCode;
	public NewsEntry[] items;
	public int pendingType;
	public int columnCount;
	public int currentPage;
	public PacketCodec session;
	/**
	 * DetailRow list merged by code across pages; a status-1 result clears it before adding rows.
	 */
	private List detailRows;
	/**
	 * SummaryRow list merged by key across pages; cleared the same way by parseSummaryRows.
	 */
	private List historyList;
	public TreeMap<String,String[]> seriesByKey;
	public String[][] rows2;
	public StringBuffer[] bufferCols;
	public StringBuffer[][] gridBuffers;
	public StringBuffer[][] cellBuffers;
	public StringBuffer[] bufferRows;
	public String[] cells;

	public int[] sizes;

	public boolean isCas;

	public boolean isLoaded;
	public boolean isDone;

	/**
	 * Set by parseOverprice: true only when the status byte is 0.
	 */
	public static boolean overprice = false;

	/** preopen status flags: [0] and [1] as received */
	public static boolean[] boolFlags = new boolean[]{false, false};

	public boolean active;
	public boolean closed;

	public StringBuffer[] headerBuffers;
	public Hashtable indexMap;
	public Hashtable cache;
	public Hashtable cache2;

	private static byte[] headerBuffer = new byte[2];
	private static byte[] longBuffer = new byte[3];
	protected Vector<Line> lines;
	private static final StringBufferPool bufferPool = StringBufferPool.getInstance();

	public Hashtable headerMap;
	public StringBuffer[] syncmonList;
	public Hashtable nameTable;
	public Hashtable accounts;
	public Hashtable<String, String[]> rowsByKey;
	private DetailedHeader[] subRecords;

	public static int dataFlag = 0;

	/**
	 * True after a status-1 detail result, which moves the row count from offset 3 to offset 7.
	 */
	public static boolean debugMode;
	/**
	 * Plays the same role as debugMode for parseSummaryRows.
	 */
	public static boolean hasTotal;

	/**
	 * Several of these keys share the same text, so filterParams (first group) and fieldIndex
	 * (alternate group) end up with the same key strings.
	 */
	public static String pageNoKey = "PAGENO";
	public static String filterCallPutKey = "FILTERCALLPUT";

	public static String totalPageKey = "TOTALPAGE";
	public static String rowPerPageKey = "ROWPERPAGE";
	public static String pageNoAltKey = "PAGENO";
	public static String sortingKey2 = "SORTING";

	public static String totalPageAltKey = "TOTALPAGE";
	public static String ROW_PER_PAGE_NAME = "ROWPERPAGE";
	public static String PAGE_NO_ALT = "PAGENO";
	public static String sortingAltKey = "SORTING";

	/**
	 * Paging values of the last status-1 detail result: total pages, rows per page, page number,
	 * sorting.
	 */
	public HashMap<String, Integer> filterParams;
	/**
	 * Same paging values for the last status-1 summary result.
	 */
	public HashMap<String, Integer> fieldIndex;

	private KeyedStringTable headerRecord;


	public String[] cellBuffers0;


	/**
	 * Result of parsePlanInfo: a name plus pairs where cells[i][0] is a key and cells[i][1] its
	 * description.
	 */
	public class KeyedStringTable {
		public String name;
		public String[][] cells;
	}	

	/**
	 * Status byte 2 chooses the case: 0 is empty, 1 carries four paging bytes (offsets 3 to 6) and
	 * starts a new list, 2 continues the list. Then comes a signed row count and fixed-size rows,
	 * each followed by a length-prefixed memo. For example, a status-1 payload with two rows puts
	 * the count at offset 7 and the first row at 8.
	 */
	public void parseDetailRows(byte[] payload) {
		DetailRow digest;
		if (!fits(payload, 0, 3))
			return;
		byte statusFlag = payload[2];
		// Reset before the switch so that status 0, 2 or an unknown status leaves it false.
		debugMode = false;
		switch(statusFlag){
		case 0:
			System.out.println("Empty Result");
			return; 
		case 1:
			if (!fits(payload, 3, 4))
				return;
			debugMode = true;
			filterParams.put(totalPageKey, ByteUtils.getUnsignedByte(payload, 3));
			filterParams.put(rowPerPageKey, ByteUtils.getUnsignedByte(payload, 4));
			filterParams.put(pageNoAltKey, ByteUtils.getUnsignedByte(payload, 5));
			filterParams.put(sortingKey2, (int) payload[6]);

			// No break here: case 1 falls into case 2's break, so both reach the row loop, and
			// only status 1 empties the list.
			detailRows.clear();
		case 2:
			break;
		default:
			System.out.println("Unknow Result Type");
			return;
		}
		// a paged result carries four header bytes before the row count
		int cursor = 3;
		if(debugMode)
			cursor = 7;	
		if (!fits(payload, cursor, 1))
			return;
		// The count byte is signed, so a value above 127 reads as negative and no rows are parsed.
		int n = payload[cursor++];
		for(int i = 0; i < n; i++) {
			// 26 bytes cover seven 3-byte fields (21), two 2-byte fields (4) and the memo length
			// byte (1).
			if (!fits(payload, cursor, 26))
				return;
			digest = new DetailRow();
			byte[] temp = new byte[3];
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.code = AuxDataDecoder.decode(temp, 6);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.label = AuxDataDecoder.decode(temp, 6);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.bid = AuxDataDecoder.decode(temp, 6);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.ask = AuxDataDecoder.decode(temp, 6);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.last = AuxDataDecoder.decode(temp, 6);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.open = AuxDataDecoder.decode(temp, 6);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.high = AuxDataDecoder.decode(temp, 6);	


			temp = new byte[2];
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			digest.extra1 = AuxDataDecoder.decode(temp, 1);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			digest.close = AuxDataDecoder.decode(temp, 1);
			// Checks that the memo bytes after the length byte fit; a negative length makes fits
			// false and parsing stops.
			if (!fits(payload, cursor + 1, payload[cursor]))
				return;

			int length = (int) payload[cursor++];
			digest.memo = ByteUtils.newStringWithCharset(payload, cursor, length, "utf-8");
			cursor += length;

			boolean b = false;

			// Every existing row with the same code is replaced, since the scan does not stop at
			// the first match. The row is appended only if none matched, and an exception during
			// the scan is swallowed.
			try {
				for (int j = 0; j < detailRows.size(); j++) {
					if (((DetailRow)detailRows.get(j)).code.equals(digest.code)) {
						detailRows.set(j, digest);
						b = true;
					}
				}
			} catch (Exception localException) {
			}

			if (!b) {
				detailRows.add(digest);
			}
		}

	}


	/**
	 * Allocates a new grid of at least session.minRows rows by 5 columns with each cell holding a
	 * single space; for example rowCount 3 with minRows 10 gives 10 rows.
	 */
	public void resizeCellBuffers(int rowCount) {
		// never fewer rows than the session's minimum
		rowCount = Math.max(session.minRows, rowCount);
		//rows & columns
		cellBuffers = new StringBuffer[rowCount][5];
		for (int r = 0; r < cellBuffers.length; r++) {
			for (int c = 0; c < cellBuffers[r].length; c++) {
				if (cellBuffers[r][c] == null) {
					cellBuffers[r][c] = new StringBuffer(" ");
				} else {
					cellBuffers[r][c].setLength(0);
					cellBuffers[r][c].append(" ");
				}
			}
		}
	}

	/**
	 * Returns " " when no record is cached under key or when col is outside the record, negative
	 * values included.
	 */
	public String getCellValue(String key, int col) {
		String[] record = (String[]) cache.get(key);
		if(record == null) {
			return " ";
		}

		// the column may be out of range for this record
		try {
			return record[col];
		} catch(ArrayIndexOutOfBoundsException e) {
			return " ";
		}
	}


	/**
	 * Layout: record count at offset 2, then per record a length-prefixed title, four single bytes
	 * (width, height, depth, count), a 4-byte base time, a 2-byte level count and 8 bytes per
	 * level. The subscription reset runs before any length check, so it happens even for a short
	 * payload.
	 */
	public void parseLineGraph(byte[] payload){
		// Clear all of subs
		resetSubscriptions();

		if(payload.length < 3){
			System.out.println("LineGraphResult : NULL");
			return;
		} else{
			// Parse the LineGraphResult
			int cursor = 2;
			TimedValue item;
			byte recordCount = payload[cursor++];
			System.out.println("recordCount : "+recordCount);
			if (recordCount < 0)
				return;
			// This local shadows the field and is assigned to it only after every record parses,
			// so an early return keeps the previous series.
			DetailedHeader[] subRecords = new DetailedHeader[recordCount];

			for(int i = 0 ; i < recordCount ; i++){
				DetailedHeader header = new DetailedHeader();
				if (!fits(payload, cursor, 1))
					return;
				int length = (int) payload[cursor++];
				// The extra 10 bytes are the four single bytes, the 4-byte time and the 2-byte
				// level count; a title of length 5 needs 15 bytes from cursor.
				if (length < 0 || !fits(payload, cursor, length + 10))
					return;
				header.title = ByteUtils.newStringWithCharset(payload, cursor, length, charset);
				cursor += length;

				header.width = payload[cursor++];
				//height
				header.height = payload[cursor++];
				//depth
				header.depth = payload[cursor++];
				//count
				header.count = payload[cursor++];
				int theOldTime = ByteUtils.getInt(payload, cursor);
				cursor += 4;
				int limit = ByteUtils.getShort(payload, cursor);
				cursor += 2;
				// A negative level count makes limit * 8 negative, so fits rejects it.
				if (!fits(payload, cursor, limit * 8))
					return;
				header.levels = new TimedValue[limit];

				for (int j = 0; j < limit; j++) {
					item = readTimedValue(theOldTime, payload, cursor);
					cursor = cursor + 8;
					header.levels[j] = item;
				}
				subRecords[i] = header;
			}

			this.subRecords = subRecords;
		}
	}


	/**
	 * True when the range from offset of the given length lies inside payload. Comparing against
	 * payload.length - length avoids overflow in offset + length. With a 10-byte payload, offset 7
	 * and length 3 pass, while length 4 fails.
	 */
	private static boolean fits(byte[] payload, int offset, int length) {
		return offset >= 0 && length >= 0 && offset <= payload.length - length;
	}

	/**
	 * Blanks every cell of rows2 to a single space; setCurrentPage calls it after storing the
	 * page.
	 */
	public void clearCells() {
		for (int i = 0; i < rows2.length; i++)
			for (int j = 0; j < rows2[i].length; j++)
				rows2[i][j] = " ";
	}

	/**
	 * Method getPageRow.
	 * @param POS
	 * @return String[] resultRow
	 */
	public String[] getPageRow(String POS) {
		String[] resultRow = (String[])accounts.get(POS);
		return resultRow;
	}

	/**
	 * Same layout and flow as parseDetailRows, but it uses hasTotal, fieldIndex and historyList
	 * and merges rows by key.
	 */
	public void parseSummaryRows(byte[] payload) {
		SummaryRow digest;
		if (!fits(payload, 0, 3))
			return;
		byte statusFlag = payload[2];
		hasTotal = false;
		switch(statusFlag){
		case 0:
			System.out.println("Empty Result");
			return; 
		case 1:
			if (!fits(payload, 3, 4))
				return;
			hasTotal = true;
			fieldIndex.put(totalPageAltKey, ByteUtils.getUnsignedByte(payload, 3));
			fieldIndex.put(ROW_PER_PAGE_NAME, ByteUtils.getUnsignedByte(payload, 4));
			fieldIndex.put(PAGE_NO_ALT, ByteUtils.getUnsignedByte(payload, 5));
			fieldIndex.put(sortingAltKey, (int) payload[6]);

			historyList.clear();
		case 2:
			break;
		default:
			System.out.println("Unknow Result Type");
			return;
		}
		// a paged result carries four header bytes before the row count
		int cursor = 3;
		if(hasTotal)
			cursor = 7;	
		if (!fits(payload, cursor, 1))
			return;
		int n = payload[cursor++];
		for(int i = 0; i < n; i++) {
			if (!fits(payload, cursor, 26))
				return;
			digest = new SummaryRow();
			byte[] temp = new byte[3];
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.key = AuxDataDecoder.decode(temp, 6);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.name = AuxDataDecoder.decode(temp, 6);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.market= AuxDataDecoder.decode(temp, 6);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.code = AuxDataDecoder.decode(temp, 6);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.sector = AuxDataDecoder.decode(temp, 6);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.type = AuxDataDecoder.decode(temp, 6);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			temp[2] = payload[cursor++];
			digest.expiry = AuxDataDecoder.decode(temp, 6);	


			temp = new byte[2];
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			digest.extra1 = AuxDataDecoder.decode(temp, 1);
			temp[0] = payload[cursor++];
			temp[1] = payload[cursor++];
			digest.extra2 = AuxDataDecoder.decode(temp, 1);
			if (!fits(payload, cursor + 1, payload[cursor]))
				return;

			int length = (int) payload[cursor++];
			digest.memo = ByteUtils.newStringWithCharset(payload, cursor, length, "utf-8");
			cursor += length;

			boolean b = false;

			try {
				for (int j = 0; j < historyList.size(); j++) {
					if (((SummaryRow)historyList.get(j)).key.equals(digest.key)) {
						historyList.set(j, digest);
						b = true;
					}
				}
			} catch (Exception localException) {
			}

			if (!b) {
				historyList.add(digest);
			}
		}
	}	



	/**
	 * Slots from 1 up are emptied or created. Slot 0 is created with a single space only when
	 * null, so an existing slot 0, such as the code set by setSecurityCode, keeps its text.
	 */
	public void resetBuffers() {
		for (int i = 1; i < headerBuffers.length; ++i) {
			if (headerBuffers[i] == null) {
				headerBuffers[i] = new StringBuffer();
			} else {
				headerBuffers[i].setLength(0);
			}
		}

		//first default
		if (headerBuffers[0] == null) {
			headerBuffers[0] = new StringBuffer();
			headerBuffers[0].append(" ");
		}
	}

	public IndexedName[] getPageInfos() {
		return pageInfos;
	}


	/**
	 * Layout: three ints at offsets 2, 6 and 10, a short memo length at 14, the memo text at 16,
	 * then a 4-byte title length and the title. With memoLength 6 the title length sits at 22 and
	 * the title at 26.
	 */
	void parseStockAlert(byte[] payload) {
		if (!fits(payload, 2, 14))
			return;
		int id = ByteUtils.getInt(payload, 2);
		int code = ByteUtils.getInt(payload, 6);
		int kind = ByteUtils.getInt(payload, 10);
		short memoLength = ByteUtils.getShort(payload, 14);
		// The extra 4 bytes cover the title-length int that follows the memo.
		if (memoLength < 0 || !fits(payload, 16, memoLength + 4))
			return;
		StringBuffer stocks = new StringBuffer();
		String stockText = ByteUtils.newStringWithCharset(payload, 16, (int) memoLength, charset);
		stocks.append(stockText);
		int newsLength = 16 + memoLength; 
		int titleLength = ByteUtils.getInt(payload, newsLength);
		if (!fits(payload, newsLength + 4, titleLength))
			return;
		StringBuffer news = new StringBuffer();
		String newsTitle = ByteUtils.newStringWithCharset(payload, newsLength + 4, (int) titleLength, charset);
		news.append(newsTitle);
		// Argument order is id, code, kind, so Line.getCode returns the int at offset 6 and
		// Line.getCount the int at offset 10.
		Line line = new Line(id, code, kind, stocks, news);
		this.lines.addElement(line);
		System.out.println("+++ stock include: " + stocks.toString());
		System.out.println("+++ alert news: " + news.toString());
	}	



	public void clearCache() {
		cache2.clear();
	}

	public List getDetailRows(){
		return detailRows;
	}

	/**
	 * Layout: short type at 2, int id at 4, field count at 8, then from 9 fields of an unsigned
	 * length byte plus text. A length byte can reach 255 here, unlike the signed lengths
	 * elsewhere, and an early return stores nothing.
	 */
	public void parseHeaderStrings(byte[] payload) {
		if(payload.length > 2){
			// Seven bytes cover the short, the int and the field count (offsets 2 to 8).
			if (!fits(payload, 2, 7))
				return;
			short recordType = ByteUtils.getShort(payload, 2);
			int recordId = ByteUtils.getInt(payload, 4);
			int cursor = 9;
			byte fieldCount = payload[cursor - 1];
			if (fieldCount < 0)
				return;
			String[] fields = new String[fieldCount];
			for (int idx = 0; idx < fieldCount; idx++) {
				if (!fits(payload, cursor, 1))
					return;
				int dataLength = (payload[cursor++] & 0xFF);
				if (!fits(payload, cursor, dataLength))
					return;
				String fieldData = ByteUtils.newStringWithCharset(payload, cursor, dataLength, charset);
				fields[idx] = fieldData;
				cursor += dataLength;
			}
			this.putRecord(recordType, recordId, fields);
		}
	}	


	/**
	 * Acts only when the count changes: it updates session.visibleRows and allocates a grid one
	 * row larger than rowCount with 6 columns, so 20 rows gives 21.
	 */
	public void resizeRows(int rowCount) {
		if(rowCount!=session.visibleRows){
			session.visibleRows = rowCount;
			gridBuffers = null;
			gridBuffers = new StringBuffer[rowCount+1][6];

			clearMatrix();
		}
	}

	/**
	 * Linear scan returning the first series with an equal title, or null. It needs subRecords set
	 * by a completed parseLineGraph.
	 */
	public DetailedHeader findSeries(String title) {
		for (int i = 0; i < subRecords.length; i++) {
			if (subRecords[i].title.equals(title)) {
				return subRecords[i];
			}
		}
		return null;
	}

	/**
	 * Layout: short code at 2, market code at 4, board code at 6, entry count at 8, then per entry
	 * an int id, 4 more bytes, a length byte and a label. marketCode and boardCode are stored even
	 * if a later entry is cut short, but items changes only on success; a payload of 2 bytes or
	 * fewer yields an empty array.
	 */
	public void parseNodes(byte[] payload) {
		if(payload.length > 2){
			int cursor = 2;
			NewsEntry digest;
			if (!fits(payload, cursor, 7))
				return;
			short code = ByteUtils.getShort(payload, cursor);
			cursor += 2;
			marketCode = ByteUtils.getShort(payload, cursor);
			cursor += 2;
			boardCode = ByteUtils.getShort(payload, cursor);
			cursor += 2;
			byte n = payload[cursor++];
			if (n < 0)
				return;
			NewsEntry[] entries = new NewsEntry[n];
			// Reused for every entry; the copy overwrites all 4 bytes each time.
			byte[] temp = new byte[4];

			for (int i = 0; i < n; i++) {
				// Nine bytes are the int id, the 4 bytes copied into temp and the label length
				// byte.
				if (!fits(payload, cursor, 9))
					return;
				int recordId = ByteUtils.getInt(payload, cursor);
				cursor += 4;

				System.arraycopy(payload, cursor, temp, 0, 4);
				cursor += 4;
				// decoded, but the result is not kept
				AuxDataDecoder.decode(temp, 9);
				int length = (int) payload[cursor++];
				if (!fits(payload, cursor, length))
					return;
				String label = ByteUtils.newStringWithCharset(payload, cursor, length, charset);
				cursor += length;

				digest = new NewsEntry(code, recordId, label);
				entries[i] = digest;
			}

			items = entries;
		} else{
			items =  new NewsEntry[0];
		}
	}

	/**
	 * Succeeds silently when the platform supports the named encoding; the encoded bytes are
	 * discarded.
	 */
	public void checkEncoding(String encoding) throws UnsupportedEncodingException {
		String msg = "12345"+ "一二三四五" + "OneTwoThreeFourFive";		// test string
		msg.getBytes(encoding);		// may throw UnsupportedEncodingException
	}

	public String getText() {
		return logBuffer.toString();
	}

	/**
	 * Count byte at offset 2, then per filter a short code, a length byte and a description;
	 * filters is replaced only after all parse, and a payload of 2 bytes or fewer gives an empty
	 * array.
	 */
	public void parseFilters(byte[] payload) {
		if(payload.length > 2){
			int cursor = 3;
			byte n = payload[cursor-1];
			if (n < 0)
				return;
			StatusInfo[] newFilters = new StatusInfo[n];

			for (int i = 0; i < n; i++) {
				if (!fits(payload, cursor, 3))
					return;
				short code = ByteUtils.getShort(payload, cursor);
				cursor += 2;

				int length = (int) payload[cursor++];
				if (!fits(payload, cursor, length))
					return;
				String description = ByteUtils.newStringWithCharset(payload, cursor, length, charset);
				cursor += length;

				newFilters[i] = new StatusInfo(code, description);
			}
			filters = newFilters;
		} else{
			filters = new StatusInfo[0];
		}
	}

	/**
	 * Only a code differing from bufferRows[0] updates cells[0], bufferRows[0] and
	 * headerBuffers[0] and triggers resetAllSilent; bufferRows[0] must be non-null.
	 */
	public void setSecurityCode(String securityCode) {
		System.out.println("Set Scty : "+securityCode);
		if(!securityCode.equals(bufferRows[0].toString())){
			this.cells[0] = securityCode;
			bufferRows[0] = new StringBuffer(cells[0]);
			headerBuffers[0] = new StringBuffer(cells[0]);
			resetAllSilent();
		}
	}

	public List getSummaryRows(){
		return historyList;
	}

	/**
	 * A payload shorter than 3 bytes throws inside the try; the catch prints it and overprice
	 * keeps its previous value.
	 */
	public void parseOverprice(byte[] payload){
		try {
			if (payload.length<3){
				throw new NullPointerException("Overprice to EFO Notice Corrupt");
			}
			byte status = payload[2];
			if(status == 0){
				overprice  = true;
			}else{
				overprice = false;
			}
			System.out.println("---------------------------------------- CltStore.receive Overprice to EFO : "+overprice+"/"+status);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds an 11-element row of spaces with the key at index 0, "0" at 9 and "N" at 10,
	 * replacing any row already stored under the key.
	 */
	public synchronized void putRowDefault(String key) {
		String[] row = new String[11];
		for (int i =  0; i < row.length;i++){
			row[i] = " ";
		}
		row[9] = "0";
		row[10] = "N";
		row[0]=key;
		rowsByKey.put(row[0], row);
	}

	public String[] getHeaderRow(String headerKey) {
		return (String[]) headerMap.get(headerKey);
	}	

	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
		clearCells();
	}

	public int getCount() {return pendingType;}	

	/**
	 * headerRecord is replaced before parsing, so after an early return getPlanInfo sees a table
	 * with a null name, null cells or trailing null pairs. Layout: name length byte at 2, name,
	 * field count byte, then pairs of length-prefixed key and description. For name "AB" the count
	 * byte is at 5 and the first key length at 6.
	 */
	public void parsePlanInfo(byte[] payload){
		System.out.println("receivePlanInfo()");
		int cursor = 2;
		headerRecord= null;
		KeyedStringTable parsed = new KeyedStringTable();
		headerRecord = parsed;
		headerRecord.name = null;
		headerRecord.cells = null;
		if (!fits(payload, cursor, 1))
			return;
		int length = payload[cursor++];
		// The extra byte is the field count or, inside the loop, the description length that
		// follows the text.
		if (length < 0 || !fits(payload, cursor, length + 1))
			return;
		parsed.name = ByteUtils.newStringWithCharset(payload, cursor, length, charset);
		cursor += length;
		int fieldCount = payload[cursor++];
		if (fieldCount < 0)
			return;
		parsed.cells = new String[fieldCount][2];
		for (int i = 0; i < fieldCount; i++) {
			if (!fits(payload, cursor, 1))
				return;
			length = payload[cursor++];
			if (length < 0 || !fits(payload, cursor, length + 1))
				return;
			String key = ByteUtils.newStringWithCharset(payload, cursor, length, charset);
			cursor += length;

			length = payload[cursor++];
			if (!fits(payload, cursor, length))
				return;
			String description = ByteUtils.newStringWithCharset(payload, cursor, length, charset);
			cursor += length;
			headerRecord.cells[i][0] = key;
			headerRecord.cells[i][1] = description;
		}
	}


	/**
	 * Keys are joined with a hyphen, so base "A1" and broker "B2" look up "A1-B2".
	 */
	public String[] findRecord(String baseCode, String brokerCode) {
		return (String[]) seriesByKey.get(baseCode + "-" + brokerCode);
	}

	/**
	 * Builds the key "type-code", so type 3 and code 1001 give "3-1001". The pooled buffer is
	 * released after toString and before the cache lookup.
	 */
	public String[] getKeyedRow(short type, int code) {
		String keygen;
		StringBufferPool pool=bufferPool;
		StringBuffer buffer = pool.acquire();
		buffer.append(type);
		buffer.append('-');
		buffer.append(code);
		keygen = buffer.toString();
		pool.release(buffer);
		return (String[]) cacheA.get(keygen);
	}

	/**
	 * Bytes 2 and 3 each become true only when equal to 1. Unlike parseOverprice, a short payload
	 * resets both flags to false.
	 */
	public void parsePreopenStatus(byte[] payload)
	{
		try {
			if (payload.length<4){
				throw new NullPointerException("Preopen Status Notice Corrupt");
			}
			boolFlags[0] =  payload[2]==1;
			boolFlags[1]= payload[3]==1;
			System.out.println("---------------------------------------- CltStore.receive preopen status : "+boolFlags[0]+"/"+boolFlags[1]);
		} catch (Exception e){
			boolFlags[0] =  false;
			boolFlags[1]= false;
			e.printStackTrace();
		}
	}

	public KeyedStringTable getPlanInfo() {
		return headerRecord;
	}

	/**
	 * Alert built by parseStockAlert: text holds the stock text, extra the news title, and getCode
	 * returns the second int rather than the first.
	 */
	public class Line {
		int code;
		int code2;
		int kind;
		StringBuffer text;
		StringBuffer extra;

		public Line(int value1, int value2, int value3, StringBuffer text, StringBuffer extra) {
			this.code = value1;
			this.code2 = value2;
			this.kind = value3;
			this.text = text;
			this.extra = extra;
		}

		public int getCode(){
			return code2;
		}

		public StringBuffer getAlertNews(){
			return extra;
		}

		public int getCount(){
			return kind;
		}

		public StringBuffer getText(){
			return text;
		}
	}

	public static class IndexedName {
		public int index;
		public String label;
	}

	public class BrokerEntry extends BaseCode {
		public BrokerCode[] children;

		public BrokerEntry() {
			super();
		}
	}

}
