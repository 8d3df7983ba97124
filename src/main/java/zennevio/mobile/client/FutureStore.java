/*
 * Decodes binary futures-trading replies from the server and keeps the results in public fields
 * and arrays that the getters return. receive takes a two-byte message id from the front of the
 * buffer, passes the whole buffer to the handler for that id, and returns the id. Each handler
 * starts at byte 2 and moves a cursor through one-byte-length-prefixed UTF-8 strings, 4-byte ints,
 * 8-byte longs and single-byte chars. The order and deal helpers return the number of bytes they
 * consumed, so their callers can add it to their cursors. A 6308 detail list also clears the AFHT
 * order table that 6310 messages fill.
 */
package zennevio.mobile.client;

import com.symevel.tradefuture.vo.AccInfo;
import com.symevel.tradefuture.vo.PortfolioInfo;

import zennevio.mobile.midp.Compress;
import zennevio.mobile.objects.FOOrder;
import zennevio.mobile.objects.FTradingDetail;
import zennevio.mobile.util.IdChecker;
import zennevio.mobile.util.TypeConverter;

import static zennevio.mobile.util.TypeConverter.byteToInt;
import static zennevio.mobile.util.TypeConverter.byteToString;
import static zennevio.mobile.util.TypeConverter.byteToUnsignInt1;
import static zennevio.mobile.util.TypeConverter.byteToUnsignInt3;

import java.util.Hashtable;

public class FutureStore {

	public static final short CLT_REF = 0;
	/**
	 * Each constant is a slot in accInfo.accInfoList, in the order receiveFutureCltInfo reads its
	 * nine longs. Renumbering a constant changes which wire value lands in that slot.
	 */
	public static final short ACCINFO_AB = 0;
	public static final short ACCINFO_PL = 1;
	public static final short ACCINFO_EQUITY = 2;
	public static final short ACCINFO_AMARGIN = 3;
	public static final short ACCINFO_PMARGIN = 4;
	public static final short ACCINFO_MAINTAIN = 5;
	public static final short ACCINFO_MARGINCALL = 6;
	public static final short ACCINFO_CHEQUE = 7;
	public static final short ACCINFO_AMOUNT = 8;
	
	/**
	 * Each constant is a slot in the 12-element userFO array, in the order receiveUserFO reads the
	 * fields. Indices 0 to 11 match that array length, so adding a field needs a larger array.
	 */
	public static final int USERFO_REFID = 0;
	public static final int USERFO_CLTSEQ = 1;
	public static final int USERFO_SEQ = 2;
	public static final int USERFO_MSG = 3;
	public static final int USERFO_MODE = 4;
	public static final int USERFO_SERIESID = 5;
	public static final int USERFO_BIDASK = 6;
	public static final int USERFO_PREMIUM = 7;
	public static final int USERFO_ORDRERQTY = 8;
	public static final int USERFO_VALIDITY = 9;
	public static final int USERFO_ORDERTYPE = 10;
	public static final int USERFO_EXCHTYPE = 11;

	private final int offset = 2;

	/** Login Server 提供Ref No資訊 */
	public String[] cltRef = new String[]{};//18項varlue

	/** 期貨戶口資訊 */
	public AccInfo accInfo = new AccInfo() ;

	/** 查詢當天下期貨訂單訊息 */
	FOOrder[] foorder;
	/**
	 * Starts as an empty array so callers can iterate before any 6301 reply. receiveFutureCltInfo
	 * replaces the whole array on each reply.
	 */
	public PortfolioInfo[] portfolioInfoList = new PortfolioInfo[]{};
	/**
	 * Null until a 6305 reply arrives, and null again after resetFTradingDetail.
	 */
	FTradingDetail[] orderDetail;
	FTradingDetail[] afhtDetail;
	/**
	 * Key that the no-argument getAFHTOrder looks up in afhtOrder. receiveAFHTDetail resets it to
	 * null.
	 */
	public String afhtno;
	/**
	 * Filled by receiveAFHTOrder and keyed by the order's tradeCode, so a later order with the
	 * same code replaces the earlier one. receiveAFHTDetail empties it.
	 */
	Hashtable<String, FOOrder> afhtOrder = new Hashtable<String, FOOrder>();
	/**
	 * Null until a 5307 reply arrives.
	 */
	public String[] userFO;


	/**
	 * Login No Future No Exist
	 * @param data
	 */
	public void receiveFutureNotExist(byte[] data) {
		// Reads one unsigned length byte at offset 2, then that many UTF-8 bytes as a key. The key
		// is only logged, and a short buffer throws an exception that is printed and swallowed.
		try {
			int offset = 2;
			int len = TypeConverter.byteToUnsignInt1(data, offset++);
			String key = TypeConverter.byteToString(data, offset, len, "utf-8");
			offset += len;
			System.out.println("Key : " + key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void receiveFutureError(byte[] data) {
		try {
			// Treats every byte after the two-byte id as UTF-8 error text.
			String error = TypeConverter.byteToString(data, 2, data.length-2, "utf-8");
			System.out.println("Error : " + error);
			System.out.println("---END---");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request Futrue ShortPrice : 接收
	 * 18個varlue
	 */
	public void receiveFutureCltRef(byte[] data) {
		try {
			int offset = 2;
			// A fresh 18-slot array is made on each reply, but only slot CLT_REF gets a value
			// here. All other slots stay null.
			cltRef = new String[18];
			// Layout: refid in bytes 2-5, then a key length byte and the key, a name length byte
			// and the name, then 4-, 8-, 4-, 4-, 4- and 4-byte numbers. For example, a 3-byte key
			// occupies bytes 7-9, so the name length sits at byte 10.
			int refid = TypeConverter.byteToInt(data, offset);
			offset += 4;
			System.out.println("RefId : " + refid);

			cltRef[CLT_REF] = refid + "";

			int len = TypeConverter.byteToUnsignInt1(data, offset++);
			String key = TypeConverter.byteToString(data, offset, len, "utf-8");
			offset += len;
			System.out.println("Key : " + key);

			len = TypeConverter.byteToUnsignInt1(data, offset++);
			String name = TypeConverter.byteToString(data, offset, len, "utf-8");
			offset += len;
			System.out.println("Name : " + name);

			int isLastAvailble = TypeConverter.byteToInt(data, offset);
			offset += 4;
			System.out.println("Last : " + isLastAvailble);

			// This field is 8 bytes wide, unlike the 4-byte fields around it. Reading it as an int
			// would misalign every later field.
			long isVolAvailable = TypeConverter.byteToLong(data, offset);
			offset += 8;
			System.out.println("Vol : " + isVolAvailable);

			int isBidAvailable = TypeConverter.byteToInt(data, offset);
			offset += 4;
			System.out.println("Bid premium : " + isBidAvailable);

			int isBidVolAvailable = TypeConverter.byteToInt(data, offset);
			offset += 4;
			System.out.println("Bid demand : " + isBidVolAvailable);

			int isAskAvailable = TypeConverter.byteToInt(data, offset);
			offset += 4;
			System.out.println("Ask premium : " + isAskAvailable);

			int isAskVolAvailable = TypeConverter.byteToInt(data, offset);
			offset += 4;
			System.out.println("Ask demand : " + isAskVolAvailable);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request Future Trading Account Info
	 */
	public void receiveFutureCltInfo(byte[] data) {
		try {
			int offset = 2;
			// Nine 8-byte longs fill bytes 2 to 73, and the portfolio count follows at byte 74.
			// The raw longs are stored unscaled, and the log divides by 1000.0, so 1234500 prints
			// as $1234.5.
			long data2Long = TypeConverter.byteToLong(data, offset);
			offset += 8;
			accInfo.accInfoList[ACCINFO_AB] = data2Long;
			StringBuilder sb = new StringBuilder();
			sb.append("戶口結餘").append(" : $").append(data2Long / 1000.0).append('\n');

			data2Long = TypeConverter.byteToLong(data, offset);
			offset += 8;
			accInfo.accInfoList[ACCINFO_PL] = data2Long;
			sb.append("損益").append(" : $").append(data2Long / 1000.0).append('\n');

			data2Long = TypeConverter.byteToLong(data, offset);
			offset += 8;
			accInfo.accInfoList[ACCINFO_EQUITY] = data2Long;
			sb.append("純資產值").append(" : $").append(data2Long / 1000.0).append('\n');

			data2Long = TypeConverter.byteToLong(data, offset);
			offset += 8;
			accInfo.accInfoList[ACCINFO_AMARGIN] = data2Long;
			sb.append("實質保證金").append(" : $").append(data2Long / 1000.0).append('\n');

			data2Long = TypeConverter.byteToLong(data, offset);
			offset += 8;
			accInfo.accInfoList[ACCINFO_PMARGIN] = data2Long;
			sb.append("潛在保證金").append(" : $").append(data2Long / 1000.0).append('\n');

			data2Long = TypeConverter.byteToLong(data, offset);
			offset += 8;
			accInfo.accInfoList[ACCINFO_MAINTAIN] = data2Long;
			sb.append("維持保證金").append(" : $").append(data2Long / 1000.0).append('\n');

			data2Long = TypeConverter.byteToLong(data, offset);
			offset += 8;
			accInfo.accInfoList[ACCINFO_MARGINCALL] = data2Long;
			sb.append("保證金差").append(" : $").append(data2Long / 1000.0).append('\n');

			data2Long = TypeConverter.byteToLong(data, offset);
			offset += 8;
			accInfo.accInfoList[ACCINFO_CHEQUE] = data2Long;
			sb.append("未結算支票").append(" : $").append(data2Long / 1000.0).append('\n');

			data2Long = TypeConverter.byteToLong(data, offset);
			offset += 8;
			accInfo.accInfoList[ACCINFO_AMOUNT] = data2Long;
			sb.append("可用金額").append(" : $").append(data2Long / 1000.0).append('\n');
			System.out.println(sb.toString());

			// The portfolio count is one unsigned byte, so a reply holds 0 to 255 entries.
			int len = TypeConverter.byteToUnsignInt1(data, offset++);
			System.out.println("size : " + len);
			String temp;
			int intValue;

			portfolioInfoList = new PortfolioInfo[len];

			// Each entry is: code length and code, name length and name, a 3-byte unsigned number,
			// a side byte, then three 4-byte ints. A 3-byte code and a 4-byte name give 4 + 5 + 3
			// + 1 + 12 = 25 bytes.
			for (int i = 0; i < len; i++) {
				portfolioInfoList[i] = new PortfolioInfo();
				intValue = TypeConverter.byteToUnsignInt1(data, offset++);
				temp = TypeConverter.byteToString(data, offset, intValue, "utf-8");
				offset += intValue;
				System.out.println("產品編號" + " : " + temp);
				portfolioInfoList[i].itemCode = new String(temp);

				intValue = TypeConverter.byteToUnsignInt1(data, offset++);
				temp = TypeConverter.byteToString(data, offset, intValue, "utf-8");
				offset += intValue;
				System.out.println("產品名稱" + " : " + temp);
				portfolioInfoList[i].itemName = new String(temp);

				intValue = TypeConverter.byteToUnsignInt3(data, offset);
				offset += 3;
				System.out.println("結算月份" + " : " + intValue);
				// The 3-byte value is kept as its decimal text, not as a number.
				portfolioInfoList[i].delivery = String.valueOf(intValue);

				// The raw byte is cast straight to char, so only single-byte codes come through
				// unchanged.
				portfolioInfoList[i].buySellType = (char) data[offset++];
				System.out.println("認購/沽" + " : " + portfolioInfoList[i].buySellType);

				intValue = TypeConverter.byteToInt(data, offset);
				offset += 4;
				System.out.println("淨數量" + " : " + intValue);
				portfolioInfoList[i].net = intValue;

				intValue = TypeConverter.byteToInt(data, offset);
				offset += 4;
				System.out.println("買入中" + " : " + intValue);
				portfolioInfoList[i].bidQty = intValue;

				intValue = TypeConverter.byteToInt(data, offset);
				offset += 4;
				System.out.println("賣出中" + " : " + intValue);
				portfolioInfoList[i].askQty = intValue;
			}
		} catch (Exception e) {
			// If parsing fails midway, portfolioInfoList keeps its new length, and the slots after
			// the failing entry stay null.
			e.printStackTrace();
		}
	}

	public String errorMsg = "Error";

	private void receiveError(byte[] data) {
		try
		{
			// Decodes with the platform default charset, unlike the UTF-8 handlers. A buffer
			// shorter than two bytes makes a negative array size, and the catch then sets errorMsg
			// to an empty string.
			byte[] message = new byte[data.length - 2];

			System.arraycopy(data, 2, message, 0, data.length - 2);

			this.errorMsg = new String(message);
		}
		catch (Exception e)
		{
			this.errorMsg = "";
			e.printStackTrace();
		}

	}

	public short receive(byte[] data) {

		// Buffers too short to hold an id return -1 without reaching any handler.
		if (data.length < 2)
		{
			return -1;
		}

		short id = 0;

		// high bit set: the id is decoded by IdChecker
		if ((data[0] & 0x80) == 0x80)
		{

			byte[] id_arrary = new byte[2];
			System.arraycopy(data, 0, id_arrary, 0, 2);
			// IdChecker.getID receives the whole buffer, not only the first two bytes.
			id = IdChecker.getID(data);

		}else {
			// The id is big-endian. For example, bytes 0x14 0xB6 give 0x14B6, which is 5302.
			id = (short) ((data[0] & 0xFF) << 8 | (data[1] & 0xFF));
		}

		System.out.print(" ,___fs.rx-" + id);
		// An id with no case here is logged and returned without changing any state.
		switch (id)
		{
			case 1031:
				receiveFutureNotExist(data);
				break;
			case 5302:
				receiveFutureCltRef(data);
				break;
			case 6301:
				receiveFutureCltInfo(data);
				break;
			case 6305:
				receiveFTradingDetail(data);
				break;
			case 6310:
				receiveAFHTOrder(data);
				break;
			case 6308:
				receiveAFHTDetail(data);
				break;
			case 6302:
				receiveFOOrders(data);
				break;
			case 5307:
				receiveUserFO(data);
				break;
		}
		return id;
	}

	/**
	 * Walks one portfolio entry with the same layout as the loop in receiveFutureCltInfo, but only
	 * logs the fields. It returns the absolute position after the entry, not the number of bytes
	 * consumed.
	 */
	private static final int decompressPortfolio(byte[] data, int pos) {
		String temp;
		int intValue;
		
		intValue = byteToUnsignInt1(data, pos++);
		temp = byteToString(data, pos, intValue, "utf-8");
		pos += intValue;
		System.out.println("產品編號" + " : " + temp);

		intValue = byteToUnsignInt1(data, pos++);
		temp = byteToString(data, pos, intValue, "utf-8");
		pos += intValue;
		System.out.println("產品名稱" + " : " + temp);
		
		intValue = byteToUnsignInt3(data, pos);
		pos += 3;
		System.out.println("結算月份" + " : " + intValue);
		
		temp = "" + (char)data[pos++];
		System.out.println("認購/沽" + " : " + temp);
		
		intValue = byteToInt(data, pos);
		pos += 4;
		System.out.println("淨數量" + " : " + intValue);
		
		intValue = byteToInt(data, pos);
		pos += 4;
		System.out.println("買入中" + " : " + intValue);
		
		intValue = byteToInt(data, pos);
		pos += 4;
		System.out.println("賣出中" + " : " + intValue);

		return pos;
	}
	
	/** 取得期貨訂單訊息 */
	public FOOrder[] getFOOrders()	{
		return foorder;
	}
	
	/** 取得經紀商處理 */
	public FOOrder getAFHTOrder() {
		// The null check avoids Hashtable.get(null), which would throw a NullPointerException.
		if (afhtno == null) return null;
		return afhtOrder.get(afhtno);
	}

	public FOOrder getAFHTOrder(String nos) {
		return afhtOrder.get(nos);
	}

	private void receiveAFHTOrder(byte[] data) {
		int pos = 2, len;
		String s;
		
		// Layout: AFHT number string, product code string, side byte, then a flag byte. An order
		// record follows only when the flag is positive. Because the flag is a signed byte, 0x80
		// to 0xFF count as no order.
		len = byteToUnsignInt1(data, pos);
		s = byteToString(data, pos+1, len, "utf-8");
		pos += 1+len;
		System.out.println("AFHT - 編號 : " + s);

		len = byteToUnsignInt1(data, pos);
		s = byteToString(data, pos+1, len, "utf-8");
		pos += 1+len;
		System.out.println("AHFT - 產品編號 : " + s);
		
		char side = (char)data[pos++];
		System.out.println("AHFT - 買/沽 : " + side);
		
		// There is no try/catch here, so reading past the end of a short buffer throws to whoever
		// called receive.
		if (data[pos++] > 0) {
			FOOrder o = new FOOrder();
			pos += 
			decompressFOOrder(data, pos, o, true);
			afhtOrder.put(o.tradeCode, o);
		}
	}
	
	private void receiveFOOrders(byte[] data) {
		int pos = 2;
		// Only the third count byte sizes the array; the first two are read just to skip them. A
		// count of zero still replaces foorder with an empty array, not null.
		int nos = byteToUnsignInt1(data, pos++);
		int pnos = byteToUnsignInt1(data, pos++);
		int pnos2 = byteToUnsignInt1(data, pos++);

		foorder = new FOOrder[pnos2];
		
		if (pnos2 > 0) {
			for (int i = 0; i < pnos2; i++) {
				foorder[i] = new FOOrder();
				// decompressFOOrder returns the bytes it consumed, so adding its result moves pos
				// to the next record.
				pos += decompressFOOrder(data, pos, foorder[i], false);
			}
			
			try {
				// One dateType byte per order follows all the order records, in the same order.
				// These bytes are read inside their own try, so missing trailing bytes leave the
				// remaining orders' dateType unset while the orders already parsed are kept.
				for (int i = 0; i < pnos2; i++, pos++) {
					foorder[i].dateType = data[pos];
					System.out.println("Date Type : " + foorder[i].dateType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns pos minus the starting position, the number of bytes consumed. For a 3-byte product
	 * code, a 5-byte trade code and a 4-byte name, that is 4 + 6 + 2 + 5 + 4 (time) + 24 (six
	 * ints) + 1 (status) = 46.
	 */
	private int decompressFOOrder(byte[] data, int pos, FOOrder o, boolean afht) {
		String s;
		int i = pos, i2, len;
		
		len = byteToUnsignInt1(data, pos++);
		s = byteToString(data, pos, len, "utf-8");
		pos += len;
		System.out.println("產品編號 : " + s);
		o.productCode = s;
				
		len = byteToUnsignInt1(data, pos++);
		s = byteToString(data, pos, len, "utf-8");
		pos += len;
		System.out.println("編號 : " + s);
		o.tradeCode = s;
		
		char side = (char)data[pos++];
		System.out.println("買/沽 : " + side);
		o.side = side;
		
		char cp = (char)data[pos++];
		System.out.println("種類 : " + cp);
		o.type = cp;
		
		len = byteToUnsignInt1(data, pos++);
		s = byteToString(data, pos, len, "utf-8");
		pos += len;
		System.out.println("名稱 : " + s);
		o.productName = s;
		
		// 日期時間
		s = Compress.decompressDateTime(data, pos);
		pos += 4;
		System.out.println("時間 : " + s);
		if (afht) {
			o.time = s.substring(0, 2) + "-" + s.substring(2, 4) + "-" + s.substring(4, 6) + " " + s.substring(6, 8) + ":" + s.substring(8, 10);
		}else {
			o.time = s.substring(6, 8) + ":" + s.substring(8, 10);
		}
		
		i2 = byteToInt(data, pos);			
		pos += 4;
		System.out.println("數量 : " + i2);
		o.vol = i2;
		
		i2 = byteToInt(data, pos);
		pos += 4;
		System.out.println("價錢 : " + i2);
		o.price = i2;
		
		i2 = byteToInt(data, pos);
		pos += 4;
		System.out.println("未成交 : " + i2);
		o.outstand = i2;

		i2 = byteToInt(data, pos);
		pos += 4;
		System.out.println("已成交 : " + i2);
		o.filled = i2;
		
		i2 = byteToInt(data, pos);
		pos += 4;
		System.out.println("減少 : " + i2);
		o.reduce = i2;
		
		i2 = byteToInt(data, pos);
		pos += 4;
		System.out.println("被拒絕 : " + i2);
		o.reject = i2;
		
		char status = (char)data[pos++];
		System.out.println("狀況 : " + status);
		o.status = status;
		
		return pos - i;
	}

	/** 取得交易詳情 */
	public FTradingDetail[] getFTradingDetail() {
		return orderDetail;
	}

	public void resetFTradingDetail(){
		orderDetail = null;
	}
	
	/**
	 * totalOrder and pageNo are only logged; numRec sizes the array. Each reply replaces
	 * orderDetail, so the earlier page is dropped.
	 */
	private void receiveFTradingDetail(byte[] data) {
		int pos = 2;
		int totalOrder = byteToUnsignInt1(data, pos++);
		int pageNo = byteToUnsignInt1(data, pos++);
		int numRec = byteToUnsignInt1(data, pos++);
		
		System.out.println("\nreceiveFTradingDetail : totalOrder:"+totalOrder+" pageNo:"+pageNo+" numRec:"+numRec);
		orderDetail = new FTradingDetail[numRec];
		
		if (numRec > 0) {
			for (int i = 0; i < numRec; i++) {
				orderDetail[i] = new FTradingDetail();
				// The slot is created on the line above because decompressFODeal writes into
				// orderDetail[i] directly.
				pos += decompressFODeal(data, pos, i);
				
			}
		}
	}

	/**
	 * Layout: 4-byte time, product code string, side byte, then quantity and price as 4-byte ints.
	 * The method returns the bytes consumed; a 3-byte code gives 4 + 4 + 1 + 8 = 17.
	 */
	private int decompressFODeal(byte[] data,int pos, int i) {
		String s;
		int len;
		// 日期時間
		int i2, i3 = pos;
		s = Compress.decompressDateTime(data, pos);
		pos += 4;
		System.out.println("時間 : " + s);
		orderDetail[i].time = s.substring(6, 8) + ":" + s.substring(8, 10);
				
		len = byteToUnsignInt1(data, pos++);
		s = byteToString(data, pos, len, "utf-8");
		pos += len;
		System.out.println("產品編號 : " + s);
		orderDetail[i].productCode = s;
		
		char side = (char)data[pos++];
		System.out.println("買/沽 : " + side);
		orderDetail[i].side = side;
		
		i2 = byteToInt(data, pos);			
		pos += 4;
		System.out.println("數量 : " + i2);
		orderDetail[i].vol = i2;
		
		i2 = byteToInt(data, pos);
		pos += 4;
		System.out.println("價錢 : " + i2);
		orderDetail[i].price = i2;
		
		return pos - i3;
	}
	
	
	/** 取得交易詳情 */
	public FTradingDetail[] getAFHTDetail() {
		return afhtDetail;
	}

	public void resetAFHTDetail() {
		afhtDetail = null;
	}

	private void receiveAFHTDetail(byte[] data) {
		int pos = 2;
		int totalOrder = byteToUnsignInt1(data, pos++);
		int pageNo = byteToUnsignInt1(data, pos++);
		int numRec = byteToUnsignInt1(data, pos++);

		System.out.println("\nreceiveFTradingDetail : totalOrder:"+totalOrder+" pageNo:"+pageNo+" numRec:"+numRec);
		afhtDetail = new FTradingDetail[numRec];
		// Resetting afhtno and clearing afhtOrder means AFHT orders from earlier 6310 messages
		// disappear whenever a 6308 list arrives.
		afhtno = null;
		afhtOrder.clear();
		
		if (numRec > 0) {
			for (int i = 0; i < numRec; i++) {
				afhtDetail[i] = new FTradingDetail();
				pos += decompressAFHTDeal(data, pos, i);
			}	
		}
	}

	/**
	 * Layout: 4-byte time, then three strings (order number, product code, name), a side byte,
	 * then quantity and price as 4-byte ints. The method returns the bytes consumed and needs
	 * afhtDetail[i] to exist already.
	 */
	private int decompressAFHTDeal(byte[] data,int pos, int i) {
		String s;
		int i2, i3 = pos, len;

		// 日期時間
		s = Compress.decompressDateTime(data, pos);
		pos += 4;
		System.out.println("時間 : " + s);
		afhtDetail[i].time = s.substring(6, 8) + ":" + s.substring(8, 10);

		len = byteToUnsignInt1(data, pos++);
		s = byteToString(data, pos, len, "utf-8");
		pos += len;
		System.out.println("Order No. : " + s);
		afhtDetail[i].orderno = s;

		len = byteToUnsignInt1(data, pos++);
		s = byteToString(data, pos, len, "utf-8");
		pos += len;
		System.out.println("產品編號 : " + s);
		afhtDetail[i].productCode = s;

		len = byteToUnsignInt1(data, pos++);
		s = byteToString(data, pos, len, "utf-8");
		pos += len;
		System.out.println("名稱 : " + s);
		afhtDetail[i].name = s;

		char side = (char)data[pos++];
		System.out.println("買/沽 : " + side);
		afhtDetail[i].side = side;

		i2 = byteToInt(data, pos);
		pos += 4;
		System.out.println("數量 : " + i2);
		afhtDetail[i].vol = i2;

		i2 = byteToInt(data, pos);
		pos += 4;
		System.out.println("價錢 : " + i2);
		afhtDetail[i].price = i2;

		return pos - i3;
	}

	/** 用戶期貨監控 */
	private int receiveUserFO(byte[] data) {
		try {
			// The array is made before parsing starts, so a failure partway leaves the later slots
			// null.
			userFO = new String[12];
			int offset = 2;
			userFO[USERFO_REFID] =  String.valueOf(TypeConverter.byteToInt(data, offset));
			offset += 4;
			userFO[USERFO_CLTSEQ] = String.valueOf(TypeConverter.byteToInt(data, offset));
			offset += 4;
			userFO[USERFO_SEQ] = String.valueOf(TypeConverter.byteToInt(data, offset));
			offset += 4;
			
			int len = TypeConverter.byteToUnsignInt1(data, offset++);
			userFO[USERFO_MSG] = TypeConverter.byteToString(data, offset, len, "utf-8");
			offset += len;
			userFO[USERFO_MODE] = String.valueOf((char)data[offset++]);
			
			len = TypeConverter.byteToUnsignInt1(data, offset++);
			userFO[USERFO_SERIESID] = TypeConverter.byteToString(data, offset, len, "utf-8");
			offset += len;
			userFO[USERFO_BIDASK] = String.valueOf((char)data[offset++]);
			
			userFO[USERFO_PREMIUM] = String.valueOf(TypeConverter.byteToInt(data, offset));
			offset += 4;
			userFO[USERFO_ORDRERQTY] = String.valueOf(TypeConverter.byteToInt(data, offset));
			offset += 4;
			
			len = TypeConverter.byteToUnsignInt1(data, offset++);
			userFO[USERFO_VALIDITY] = TypeConverter.byteToString(data, offset, len, "utf-8");
			offset += len;
			userFO[USERFO_ORDERTYPE] = String.valueOf((char)data[offset++]);
			userFO[USERFO_EXCHTYPE] = String.valueOf(TypeConverter.byteToShort(data, offset));
			offset += 2;
			
			String temp = "\ndebug FutureStore->TRX_FUTURE_ASK_USER_FO : ";
			int size = userFO.length;
			for (int i = 0; i < size; i++)
			{
				temp += userFO[i] +  "/";
			}
			System.out.println(temp);
			
			return offset;//返回下次,指的byte位置
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public boolean hasCltStore(int cltDataType) {
		// Returns false only for ids 1031, 5302 and 6301, and true for every other value,
		// including ids that receive does not handle.
		return cltDataType != 1031 && cltDataType != 5302 && cltDataType != 6301;
	}

}
