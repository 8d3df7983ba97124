/*
 * Turns binary server reply payloads into in-memory data that the screens read back through
 * getters. Each receive method walks a byte array from index 2 with a running offset. It reads
 * counts, fixed-width numbers and length-prefixed strings through TypeConverter, and packed price
 * fields through Compress. The industry and monitor-list handlers share one layout: a result-type
 * byte picks empty, full page (with paging settings and a cleared list) or partial update, and
 * records are merged into the list by stock code. The other handlers replace their field on each
 * reply.
 */
package zennevio.mobile.client;
import zennevio.mobile.midp.Compress;
import zennevio.mobile.objects.WdBankList;
import zennevio.mobile.objects.WithdrawDepositDetail;
import zennevio.mobile.util.TypeConverter;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class CltStore {
	
	/**
	 * Charset used by the plan-info and payment-method parsers; the other handlers pass "utf-8" or
	 * "UTF-8" literally, so changing this does not affect them.
	 */
	public static String encoding = "UTF-8";
	
	/**
	 * Set only by receiveIndustryList. It is reset to false at the start of every call, so it is
	 * true only when the latest reply had result type 0x01.
	 */
	public static boolean industry_full_list = false;
	public static boolean monlist_full_list = false;
	
	/**
	 * Bank list, rebuilt by each receiveWdBankList call.
	 */
	public WdBankList wdBL[];
	/**
	 * Withdraw/deposit records, rebuilt by each receiveWddList call in reverse arrival order.
	 */
	public WithdrawDepositDetail wddL[];
	
	public Industries IndustriesArray[];
	/**
	 * Paging settings keyed by the INDUSTRY_* constants and written only on full-list replies.
	 * receiveIndustryList puts into it without creating it, so it must be assigned before such a
	 * reply arrives.
	 */
	public HashMap<String, Integer> industryConf;
	public static String INDUSTRY_TOTAL = "TOTALPAGE";
	public static String INDUSTRY_ROW = "ROWPERPAGE";
	public static String INDUSTRY_PAGENO = "PAGENO";
	public static String INDUSTRY_SORTING = "SORTING";
	/**
	 * Raw list of IndustryData that stays across replies. Merging by stockCode keeps at most one
	 * entry per code once a code has been seen.
	 */
	private List industryList;
	
	public class IndustryData{
		public String stockCode;
		public String nominal;
		public String bid;
		public String ask;
		public String prevClose;
		public String high;
		public String low;
		public String turnover;
		public String shareTraded;
		public String name;
		
		@Override
		public String toString()
		{
			return stockCode + ", " + nominal + ", " + bid + ", " + ask + ", " + prevClose + ", " + high +
				", " + low + ", " + turnover + ", " + shareTraded + ", " + name;
		}
	}
	
	/**
	 * Static nested class, so instances can be created without an enclosing CltStore.
	 */
	public static class Industries {
		public int id;
		public String title;
	}
	
	/**
	 * Payload: byte 2 is the entry count, then each entry has a 2-byte id, a 1-byte title length
	 * and the title bytes. With a count of 2, the first entry starts at offset 3 and the second at
	 * 3 + 2 + 1 + the first title's length.
	 */
	public void receiveIndustries(byte data[])
	{
		int pos = 2;
		int size = TypeConverter.byteToUnsignInt1(data, pos);
		
		IndustriesArray = new Industries[size];
				
		byte lenOfChar;
		int id;
		String title;
		// Steps past the count byte, which byteToUnsignInt1 read without moving pos.
		pos ++;
		for (int i = 0;i< size ;i++)
		{
			id = TypeConverter.byteToShort(data, pos);
			pos += 2;
			lenOfChar = data[pos];
			pos ++;
			title = TypeConverter.byteToString(data,pos, lenOfChar,"utf-8");
			pos += lenOfChar;			

			IndustriesArray[i] = new Industries();
			IndustriesArray[i].id = id;
			IndustriesArray[i].title = title;
		}
	}
	

	public List getIndustryList()
	{
		return this.industryList;
	}
	
	/**
	 * Byte 2 is the result type. For a full list, bytes 3 to 6 hold the paging settings and byte 7
	 * holds the record count. For a partial list, byte 3 holds the count. Example: a reply
	 * starting with 0x01, 5, 20, 1, 0 stores TOTALPAGE 5, ROWPERPAGE 20, PAGENO 1 and SORTING 0,
	 * and the records start at offset 8.
	 */
	public void receiveIndustryList(byte[] dataBytes)
	{
		int index = 2;
		int industrySize ;
		byte resultType = dataBytes[index];
		// Cleared before the switch so that empty, partial and unknown replies all leave it false.
		industry_full_list = false;			
		switch (resultType) {
		case 0x00: // empty
			System.out.println("Empty Result");
			return;
		case 0x01: // full list
			industry_full_list = true;
			industryConf.put(INDUSTRY_TOTAL, TypeConverter.byteToUnsignInt1(dataBytes, 3));
			industryConf.put(INDUSTRY_ROW, TypeConverter.byteToUnsignInt1(dataBytes, 4));
			industryConf.put(INDUSTRY_PAGENO, TypeConverter.byteToUnsignInt1(dataBytes, 5));
			// Sorting is read as a signed byte and widened, unlike the three unsigned values above
			// it.
			industryConf.put(INDUSTRY_SORTING, (int)dataBytes[6]);
			index = 7;
			// A full page replaces the previous page, so old rows are dropped before the merge
			// below.
			industryList.clear();
			break;
		
		case 0x02: // patial list
			index = 3;
			break;
		
		default:
			System.out.println("Unknow Result Type");
			return;
		}
		
		// Each record has seven 3-byte packed fields, two 2-byte packed fields, then a 1-byte name
		// length and the name. That is 21 + 4 + 1 = 26 bytes plus the name, so a 4-byte name makes
		// a 30-byte record.
		industrySize = dataBytes[index];
		index ++;
		for ( int i = 0 ; i < industrySize ; i++ )
		{
			IndustryData data = new IndustryData();
			
			// stock code
			byte[] b = new byte[3];		
			// One 3-byte buffer is reused for all seven 3-byte fields. This works because
			// decompress is called before the next field overwrites the buffer.
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			// The 3-byte fields are always decompressed with 6 as the second argument; the 2-byte
			// turnover and share-traded fields use 1.
			data.stockCode = Compress.decompress(b, 6);
			
			// Nominal
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.nominal = Compress.decompress(b, 6);
			
			// bid
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.bid = Compress.decompress(b, 6);
			
			// ask
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.ask = Compress.decompress(b, 6);
			
			// prevClose
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.prevClose = Compress.decompress(b, 6);
			
			// high
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.high = Compress.decompress(b, 6);
			
			// low
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.low = Compress.decompress(b, 6);
			
			// turnOver
			byte[] b2 = new byte[2];
			b2[0] = dataBytes[index];
			index++;
			b2[1] = dataBytes[index];
			index++;
			data.turnover = Compress.decompress(b2, 1);
			
			// share traded
			b2[0] = dataBytes[index];
			index++;		
			b2[1] = dataBytes[index];
			index++;		
			data.shareTraded = Compress.decompress(b2, 1);
			
			
			// stock code name
			byte nameLength = dataBytes[index];
			index++;
			data.name =  TypeConverter.byteToString(dataBytes, index, nameLength,"utf-8");
			index += nameLength;
			
			
			// check again if new data -> update if old data
			boolean isAdd = true;
			// Linear scan over every stored row. Each row with the same stock code is replaced in
			// place, keeping its position, and isAdd stays true only if no row matched.
			try
			{
				for ( int k = 0 ; k < industryList.size() ; k ++ )
				{
					IndustryData inddata = (IndustryData)industryList.get(k);
					if (inddata.stockCode.equals(data.stockCode )){
						industryList.set(k, data);
						isAdd = false;
					}
				}
			} catch (Exception e)
			{
			}
			
			// Stock codes not yet present are appended, so new codes keep their arrival order at
			// the end of the list.
			if (isAdd)
			{
				industryList.add(data);
			}
							
		}
						
	}
	
	
	
	
	/**
	 * These keys have the same text as the INDUSTRY_* keys but go into the separate monlistConf
	 * map.
	 */
	public static String MONLIST_TOTAL = "TOTALPAGE";
	public static String MONLIST_ROW = "ROWPERPAGE";
	public static String MONLIST_PAGENO = "PAGENO";
	public static String MONLIST_SORTING = "SORTING";
	
	/**
	 * Written only on full monitor-list replies and never created here, so it must be assigned
	 * before one arrives.
	 */
	public HashMap<String, Integer> monlistConf;
	/**
	 * Live list returned by getMonlistList; later replies change it in place.
	 */
	private List monlistList;
	
	public class MonlistData{
		public String stockCode;
		public String nominal;
		public String bid;
		public String ask;
		public String prevClose;
		public String high;
		public String low;
		public String turnover;
		public String shareTraded;
		public String name;
		
		@Override
		public String toString()
		{
			return stockCode + ", " + nominal + ", " + bid + ", " + ask + ", " + prevClose + ", " + high +
				", " + low + ", " + turnover + ", " + shareTraded + ", " + name;
		}
	}
	
	public List getMonlistList()
	{
		return this.monlistList;
	}
	
	/**
	 * Same wire layout and merge rules as receiveIndustryList, but it fills monlistConf,
	 * monlistList and monlist_full_list instead.
	 */
	public void receiveMonList(byte[] dataBytes)
	{
		int index = 2;
		int monlistSize ;
		byte resultType = dataBytes[index];
		monlist_full_list = false;			
		switch (resultType) {
		case 0x00: // empty
			System.out.println("Empty Result");
			return;
		case 0x01: // full list
			monlist_full_list = true;
			monlistConf.put(MONLIST_TOTAL, TypeConverter.byteToUnsignInt1(dataBytes, 3));
			monlistConf.put(MONLIST_ROW, TypeConverter.byteToUnsignInt1(dataBytes, 4));
			monlistConf.put(MONLIST_PAGENO, TypeConverter.byteToUnsignInt1(dataBytes, 5));
			monlistConf.put(MONLIST_SORTING, (int)dataBytes[6]);
			index = 7;
			monlistList.clear();
			break;
		
		case 0x02: // patial list
			index = 3;
			break;
		
		default:
			System.out.println("Unknow Result Type");
			return;
		}
		
		// Full lists read the count at offset 7, partial lists at offset 3; each record then takes
		// 26 bytes plus its name.
		monlistSize = dataBytes[index];
		index ++;
		for ( int i = 0 ; i < monlistSize ; i++ )
		{
			MonlistData data = new MonlistData();
			
			// stock code
			byte[] b = new byte[3];		
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.stockCode = Compress.decompress(b, 6);
			
			// Nominal
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.nominal = Compress.decompress(b, 6);
			
			// bid
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.bid = Compress.decompress(b, 6);
			
			// ask
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.ask = Compress.decompress(b, 6);
			
			// prevClose
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.prevClose = Compress.decompress(b, 6);
			
			// high
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.high = Compress.decompress(b, 6);
			
			// low
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.low = Compress.decompress(b, 6);
			
			// turnOver
			byte[] b2 = new byte[2];
			b2[0] = dataBytes[index];
			index++;
			b2[1] = dataBytes[index];
			index++;
			data.turnover = Compress.decompress(b2, 1);
			
			// share traded
			b2[0] = dataBytes[index];
			index++;		
			b2[1] = dataBytes[index];
			index++;		
			data.shareTraded = Compress.decompress(b2, 1);
			
			
			// stock code name
			byte nameLength = dataBytes[index];
			index++;
			data.name =  TypeConverter.byteToString(dataBytes, index, nameLength,"utf-8");
			index += nameLength;
			
			// check again if new data -> update if old data
			boolean isAdd = true;
			try
			{
				// Replaces every stored row with a matching code; a code not found in the list is
				// appended below.
				for ( int k = 0 ; k < monlistList.size() ; k ++ )
				{
					MonlistData mondata = (MonlistData)monlistList.get(k);
					if (mondata.stockCode.equals(data.stockCode )){
						monlistList.set(k, data);
						isAdd = false;
					}
				}
			} catch (Exception e)
			{
			}
			
			if (isAdd)
			{
				monlistList.add(data);
			}
						
		}
	
	}
	
	/**
	 * Replaced as a whole by each receivePlanInfo call; stays null until the first one.
	 */
	private PlanInfo planInfo;

	public class PlanInfo
	{
		public String header;
		public String[][] content;
	}
	
	public class ServiceList{
		public String[][] serviceList;
	}

	private ServiceList sList;

	/**
	 * Returns the PlanInfo built by receivePlanInfo, or null before any plan reply.
	 */
	public PlanInfo getPaymentInfo()
	{
		return planInfo;
	}
	
	
	/**
	 * Payload: 1-byte header length and header, a 1-byte pair count, then for each pair two
	 * strings, each with a 1-byte length. A count of 3 gives a 3x2 content array.
	 */
	public void receivePlanInfo(byte[] dataBytes)
	{
		System.out.println("receivePlanInfo()");
		planInfo = null;

		int index = 2;
		planInfo = new PlanInfo();

		planInfo.header = null;
		planInfo.content = null;

		byte textLength = dataBytes[index];
		index++;
		planInfo.header = TypeConverter.byteToString(dataBytes,index,
				textLength,encoding);
		index += textLength;
		byte listLenth = dataBytes[index];
		index++;
		planInfo.content = new String[listLenth][2];
		for (int i = 0; i < listLenth; i++)
		{
			byte clen = dataBytes[index];
			index++;
			String content1 = TypeConverter
					.byteToString(dataBytes,index, clen,encoding);
			index += clen;

			clen = dataBytes[index];
			index++;
			String content2 = TypeConverter
					.byteToString(dataBytes,index, clen,encoding);
			index += clen;

			// Column 0 holds the first string of the pair and column 1 the second.
			planInfo.content[i][0] = content1;
			planInfo.content[i][1] = content2;

		}
	}
	
	private PaymentMethod pm;
	
	public class PaymentMethod
	{
		public String cname;
		public String[][] paymentMethod;
	}
	
	public PaymentMethod getPaymentMethod()
	{
		return pm;
	}
	
	/**
	 * Unlike the other handlers, counts and lengths here take two bytes. Payload: 2-byte entry
	 * count; per entry a 2-byte value, a 2-byte text length and the text; then a 2-byte length and
	 * the client name.
	 */
	private void receivePaymentNotifyMethod(byte[] dataBytes)
	{
		pm = null;
		// A fresh object is made before parsing, so a failed parse leaves pm with whatever was
		// filled before the exception.
		pm = new PaymentMethod();
		System.out.println("recievePaymentNotifyMethod()");
		try
		{
			int offset = 2;

			short arraySize = TypeConverter.byteToShort(dataBytes, offset);
			offset += 2;
			System.out.println(arraySize);
			short value;
			pm.paymentMethod = new String[arraySize][2];

			for (int i = 0; i < arraySize; i++)
			{
				value = TypeConverter.byteToShort(dataBytes, offset);
				offset += 2;

				// The numeric code is stored as its decimal text in column 0, and the label goes
				// in column 1.
				pm.paymentMethod[i][0] = "" + value;

				// string name
				short textLength = TypeConverter
						.byteToShort(dataBytes, offset);
				offset += 2;

				String content = TypeConverter.byteToString(dataBytes,
						offset, textLength, encoding);
				offset += textLength;

				pm.paymentMethod[i][1] = content;
			}

			// get client name
			short textLength = TypeConverter.byteToShort(dataBytes, offset);
			offset += 2;

			pm.cname = TypeConverter.byteToString(dataBytes,
					offset, textLength, encoding);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	public WdBankList[] getWdBL() {
		return wdBL;
	}

	public WithdrawDepositDetail[] getWddL() {
		return wddL;
	}

	/**
	 * Payload: 1-byte bank count; per bank a 4-byte id, then an English name and a Chinese name,
	 * each with a 1-byte length. A bank with a 5-byte and a 4-byte name uses 4 + 1 + 5 + 1 + 4 =
	 * 15 bytes.
	 */
	private void receiveWdBankList(byte[] dataBytes)
	{
		System.out.println("recieveWdBankList()");
		try
		{
			int offset = 2;

			int arraySize = TypeConverter.byteToUnsignInt1(dataBytes, offset);
			offset++;

			System.out.println("Bank List : " + arraySize);
			
			// The array is sized before parsing, so an exception partway leaves the later slots
			// null.
			this.wdBL = new WdBankList[arraySize];
			
			for (int i = 0; i < arraySize; i++)
			{
				this.wdBL[i] = new WdBankList();
				// get bank id
				wdBL[i].bankId = TypeConverter.byteToInt(dataBytes, offset);
				offset += 4;
				// get Eng Name
				int textLength = TypeConverter.byteToUnsignInt1(dataBytes, offset);
				offset ++;
				this.wdBL[i].engName = new StringBuffer(TypeConverter.byteToString(dataBytes,offset, textLength,"UTF-8"));
				offset += textLength;
				
				// get Chi Name
				textLength = TypeConverter.byteToUnsignInt1(dataBytes, offset);
				offset ++;
				this.wdBL[i].chiName = new StringBuffer(TypeConverter.byteToString(dataBytes,offset, textLength,"UTF-8"));
				offset += textLength;
				
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	

	/**
	 * Each record has three strings with 1-byte lengths (seq, transfer client, error) plus 4-byte
	 * times and ints, an 8-byte amount and a status byte: 39 fixed bytes plus the three strings.
	 * The first record in the bytes lands at the last index; with 3 records it goes to wddL[2].
	 */
	private void receiveWddList(byte[] dataBytes)
	{
		int offset = 2;

		int arraySize = TypeConverter.byteToUnsignInt1(dataBytes, offset);
		offset++;
		
		this.wddL = new WithdrawDepositDetail[arraySize];
		
		// entries are stored from the last index down to the first
		for (int i = arraySize - 1; i >= 0; i--)
		{
			try{
			this.wddL[i] = new WithdrawDepositDetail();
			// get seq
			int textLength = TypeConverter.byteToUnsignInt1(dataBytes, offset);
			offset ++;
			this.wddL[i].seq = TypeConverter.byteToString(dataBytes,offset, textLength,"UTF-8");
			offset += textLength;
			
			this.wddL[i].createTime = TypeConverter.byteToDateTimeString(dataBytes,offset);
			offset += 4;
			
			this.wddL[i].accType = TypeConverter.byteToInt(dataBytes, offset);
			offset += 4;
			
			this.wddL[i].amount = TypeConverter.byteToDouble(dataBytes, offset);
			offset += 8;
			
			this.wddL[i].actionType = TypeConverter.byteToInt(dataBytes, offset);
			offset += 4;
			
			this.wddL[i].bankId = TypeConverter.byteToInt(dataBytes, offset);
			offset += 4;
			
			this.wddL[i].cashChq = TypeConverter.byteToInt(dataBytes, offset);
			offset += 4;
			
			textLength = TypeConverter.byteToUnsignInt1(dataBytes, offset);
			offset ++;
			// A zero length gives an empty string without calling the converter, and index then
			// advances by 0.
			this.wddL[i].transferToClient = textLength > 0? TypeConverter.byteToString(dataBytes, offset, textLength, "UTF-8") : "";
			offset += textLength;
			
			this.wddL[i].transferToAccType = TypeConverter.byteToInt(dataBytes, offset);
			offset += 4;
						
			// The raw status byte is kept as a char, not decoded.
			this.wddL[i].status =  (char)(dataBytes[offset]);
			offset++;
			
			textLength = TypeConverter.byteToUnsignInt1(dataBytes, offset);
			offset ++;
			this.wddL[i].error = TypeConverter.byteToString(dataBytes,offset, textLength,"UTF-8");
			offset += textLength;
		}catch (Exception e)
		{
			e.printStackTrace();
			// Parsing stops at the first failing record. Because filling runs downward, that slot
			// and all lower indices stay null or partly filled.
			break;
		}
			
		}
	}		



	private boolean isSuccessSubmitPayment;
	
	/**
	 * False until a result arrives and after any reply whose byte 2 is not 0x00.
	 */
	public boolean getSubmitPaymentStatus()
	{
		return isSuccessSubmitPayment;
	}
	
	/**
	 * Success only when byte 2 is 0x00. A payload too short to have byte 2 throws inside the try
	 * and is recorded as failure.
	 */
	private void recievePaymentNotifyResult(byte[] dataBytes)
	{
		System.out.println("recievePaymentNotifyResult(): "+dataBytes.length);
		try{
			
		if (dataBytes[2] == 0x00)
		{
			isSuccessSubmitPayment = true;
		} else 
		{
			isSuccessSubmitPayment = false;
		}
		} catch (Exception e)
		{
			isSuccessSubmitPayment = false;
			e.printStackTrace();
		}
	}
	
	
	public ServiceList getServiceList() {
		return sList;
	}
	

	/**
	 * Payload: byte 2 is the item count; each item has a 1-byte id, a 1-byte flag, a 1-byte title
	 * length and the title. The title is decoded with the converter's overload that takes no
	 * charset.
	 */
	public void receiveApplyServiceList(byte dataBytes[]) {
		sList = null;
		sList = new ServiceList();

		int pos = 2;
		int listSize = TypeConverter.byteToUnsignInt1(dataBytes, pos);

		System.out.println("Size : " + listSize);

		// On a zero count sList is a new object whose serviceList is still null, so getServiceList
		// callers must check that array.
		if(listSize <= 0){
			return;
		}
		
		sList.serviceList = new String[listSize][2];
		
		
		pos++;
		boolean flag = true;
		
		int charLen;
		int itemId;
		String title;
		for(int i=0; i < listSize; i++){
			itemId = TypeConverter.byteToUnsignInt1(dataBytes, pos);
			sList.serviceList[i][0] = "" + itemId;
			pos ++;
			
			// The flag byte is read so that pos moves over it; only the id and title are stored
			// per row.
			flag = (dataBytes[pos]) == (byte)0 ? false : true;
			pos++;
			
			charLen = TypeConverter.byteToUnsignInt1(dataBytes, pos);
			pos += 1;
			title = TypeConverter.byteToString(dataBytes, pos, charLen);
			sList.serviceList[i][1] = title;
			pos += charLen;
		}
		
	}
	public StringBuffer[] serverSynMon;
	/**
	 * Byte 2 is the status. On 0, the list number is at 3, the name count at 4 and the names start
	 * at 5. Otherwise a 1-byte message length is at 3 and the text at 4, and the array becomes one
	 * "Error:"-prefixed entry, which is how readers can tell a failure apart.
	 */
	public void receiveSavedSynMonList(byte dataBytes[]){

		if(dataBytes[2] == (byte)0){
			int pos = 3;
			int listNo = TypeConverter.byteToUnsignInt1(dataBytes, pos);
			pos++;
			int listSize = TypeConverter.byteToUnsignInt1(dataBytes, pos);
			pos++;	
			serverSynMon = new StringBuffer[listSize];
			int charLen;
			String title;
			for(int i =0 ;i<listSize; i++){
				charLen = TypeConverter.byteToUnsignInt1(dataBytes, pos);
				pos += 1;
				title = TypeConverter.byteToString(dataBytes, pos, charLen,"utf-8");				
				serverSynMon[i] = new StringBuffer(title);
				pos += charLen;
				System.out.println("receive syncmon list : "+title+" listNo:"+listNo);
			}
		} else {
			int l = TypeConverter.byteToUnsignInt1(dataBytes, 3);
			String msg = TypeConverter.byteToString(dataBytes, 4, l, "utf-8");
			System.out.print("receive syncmon error msg : "+msg);
			serverSynMon = new StringBuffer[1];
			serverSynMon[0] = new StringBuffer("Error:" + msg);
		}			
	}
	
	
	/**
	 * Only logs the outcome. On status 0 the list number is at byte 3; otherwise a length-prefixed
	 * message starts at byte 3.
	 */
	public void receiveSaveSynMon(byte dataBytes[]){
		if(dataBytes[2] == (byte)0){
			int pos = 3;
			int listNo = TypeConverter.byteToUnsignInt1(dataBytes, pos);
			System.out.println("save syncmon list OK! , listNo:"+listNo);
		} else {
			int l = TypeConverter.byteToUnsignInt1(dataBytes, 3);
			String msg = TypeConverter.byteToString(dataBytes, 4, l, "utf-8");
			System.out.print("save syncmon error msg : "+msg);
		}			
	}
	
	
	/**
	 * Queue of rule texts that getPriceAlertRule consumes from the front.
	 */
	protected Vector<String> priceAlertRule;
	
	/**
	 * Returns the oldest rule and removes it. On an empty Vector, get(0) throws
	 * ArrayIndexOutOfBoundsException, which is caught, and "Price Alert" is returned with nothing
	 * removed.
	 */
	public String getPriceAlertRule()
	{
		String text = "Price Alert";
		try{
			text = priceAlertRule.get(0);
			priceAlertRule.remove(0);
		}catch (ArrayIndexOutOfBoundsException ex)
		{			
		}
		return text;
	}
	
	public SpreadList spreadList;
	
	public class SpreadList{
		public int spreadDeep = 0;
		public int otherSideSpreadDeep = 0;
		public SpreadPrice[] spreadPrice = null;
		
		/**
		 * Sizes the price array to size slots, all null until filled, and records both depth
		 * values.
		 */
		public SpreadList(int size, int spreadDeep, int otherSideSpreadDeep)
		{
			spreadPrice = new SpreadPrice[size];
			this.spreadDeep = spreadDeep;
			this.otherSideSpreadDeep = otherSideSpreadDeep;
		}
	}

	/**
	 * CltStore.this names the enclosing instance and reads the same field as this.spreadList would
	 * here.
	 */
	public SpreadList getSpreadList(){
		return CltStore.this.spreadList;
	}
}
