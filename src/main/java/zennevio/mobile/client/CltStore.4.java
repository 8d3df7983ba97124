/*
 * Holds the latest futures quote, option series table and single-option quote for the mobile
 * client, decoding each from a server byte packet. Each receive method reads a result code at byte
 * 2 and then walks a running offset through fields gated by flag bits, so every read must advance
 * the offset by exactly the bytes it consumed. Full-set packets build a new result object. Update
 * packets patch the object already stored, so a full set has to arrive before updates. Getters
 * return the stored objects directly, which means later updates also change what callers already
 * hold. Line graphs are kept in a separate array that resetGraph initialises.
 */
package zennevio.mobile.client;
import zennevio.mobile.util.TypeConverter;

public class CltStore  {
    public static class LineGraph extends GraphData {
        public LineData[] lineDatas;
    }
    
    
    /**
     * Static, so it is shared by every CltStore instance. It is cleared at the start of each
     * receiveFutureOptionResult2 call and set only by the full-set and empty branches; it then
     * chooses between building new series items and patching stored ones.
     */
    private static boolean opt_full_set;
    
    
	/**
	 * One depth level of the order book. Futures quotes and option detail quotes each hold five of
	 * these, created only by their full-set branches.
	 */
	public class BidAskItem {
		public int bid_premium;
		public int bid_demand;
		public int ask_premium;
		public int ask_demand;
	}
	
	/**
	 * Filled field by field by receiveFutureQuoteResult. Update packets overwrite only the field
	 * groups whose flag bits are set, so unflagged fields keep their earlier values.
	 */
	public class FutureQuoteResult {
		public String marketKey;
		public byte dateType;
		
		public int year;
		public int month;
		public String insId;
		public String name;
		
		public int last;
		public long vol;
		
		public int prevClosed;
		public int open;
		public int high;
		public int low;
		public long prevUncovered;
		
		public BidAskItem[] items;
	}
	
	private FutureQuoteResult futureQuoteResult;

	/**
	 * rangeFrom and rangeTo come from the two 3-byte values behind option flag bit 2 of a full
	 * set, and stay 0 when that bit is absent.
	 */
	public class FutureOptionResult {
		public String marketKey;
		public byte dateType;
		
		public int year;
		public int month;
		public SeriesItem[] data;
		public int rangeFrom;
		public int rangeTo;
		
		private FutureOptionResult(String marketKey, byte dateType, int year, int month, SeriesItem[] items, int rangeFrom, int rangeTo) {
			this.marketKey = marketKey;
			this.dateType = dateType;
			this.year = year;
			this.month = month;
			this.data = items;
			this.rangeFrom = rangeFrom;
			this.rangeTo = rangeTo;
		}
	}
	
	public class SeriesItem {
		public static final byte CALLPUT_TYPE_CALL = 0;
		public static final byte CALLPUT_TYPE_PUT = 1;
		
		public byte callPut;
		public int strike_price;
		
		public int last;
		public int high;
		public int low;
		public long volume;
		
		public int bid_premium;
		public int bid_demand;
		public int ask_premium;
		public int ask_demand;
		
		/**
		 * Takes demand before premium on each side, matching the order receiveFutureOptionResult2
		 * reads them from the packet.
		 */
		private SeriesItem(byte callPut, int strikePrice, int last, int high, int low, long volume, int bid_demand, int bid_premium, int ask_demand, int ask_premium) {
			this.callPut = callPut;
			this.strike_price = strikePrice;
			this.last = last;
			this.high = high;
			this.low = low;
			this.volume = volume;
			this.bid_demand = bid_demand;
			this.bid_premium = bid_premium;
			this.ask_demand = ask_demand;
			this.ask_premium = ask_premium;
		}
	}
	
	/**
	 * Null after a packet shorter than 3 bytes, after any parse exception, or when an update names
	 * a strike not found; an empty result leaves a non-null object whose data is null.
	 */
	private FutureOptionResult futureOptionResult;

	// Результат (серии опционов)
	public FutureOptionResult getFutureOptionResult() {
		return futureOptionResult;
	}

	/**
	 * Установить содержимое серий опционов
	 * 
	 * Пакет бывает:
	 * 1. Полный: с полным списком страйков (strike_price);
	 * 2. Обновление;
	 * 3. Пустой.
	 * Структура хранения данных: FutureOptionResult.data (SeriesItem[])
	 * 
	 * data - данные полученные от сервера
	 */
	public void receiveFutureOptionResult2(byte[] data) {
    	
        // Packet layout: result code at byte 2, market key length at byte 3, UTF-8 key from byte
        // 4, then one date-type byte, after which pos tracks the read offset.
        int pos;
                
        if (data.length < 3) {
        	System.out.println("FutureOptionResult : NULL");
        	futureOptionResult = null;
            return;
        }
        
        try {
            byte res = data[2];
            
            int mlen = TypeConverter.byteToUnsignInt1(data, 3);
            String marketKey = TypeConverter.byteToString(data, 4, mlen, "utf-8");
            
            pos = 4 + mlen;
            
   
            byte dateType = data[pos++];
            
            // Reset on every call so a previous full set cannot make an update packet rebuild the
            // table.
            opt_full_set = false;
            
            SeriesItem[] newOpt;
            
            // Case 0 has no break and falls into case 1, so full sets and updates share one
            // parser; opt_full_set decides whether values go into new SeriesItems or patch
            // existing ones.
            switch(res) {
            	case 0 : // полный набор
            		System.out.println("Full result");
            		opt_full_set = true;
            case 1 : // обновление

                if (!opt_full_set)  {
                	System.out.println("Update result");            	
                }
            	
                // Flag bits: 1 adds a packed date plus two skipped strings, 2 adds the auction
                // price range, 4 adds a strike list that is read past.
                int optFlag = data[pos++];
            	
                int year = 0;
                int month = 0;
                
                if ((optFlag & 1) != 0) {
                    short date = TypeConverter.byteToShort(data, pos);
                    
                    pos+=2;
                    
                    // The short packs month in the low 4 bits and year in the next 12, e.g. 32389
                    // = 2024 << 4 | 5 gives month 5 and year 2024.
                    month = (date & 15);
                    year = (date >> 4 & 4095);
                   
                    // идентификатор серии и имя пропускаются
                    int idlen = TypeConverter.byteToUnsignInt1(data, pos++);
                    TypeConverter.byteToString(data, pos, idlen, "utf-8");
                    
                    pos+=idlen;
                    
                    idlen = TypeConverter.byteToUnsignInt1(data, pos++);
                    TypeConverter.byteToString(data, pos, idlen, "utf-8");
                    
                    pos+=idlen;
                }
                int auctionPriceFrom = 0;
                int auctionPriceTo = 0;

                // Both bounds are unsigned 3-byte values, and they are stored only when a full set
                // builds its result.
                if ((optFlag & 2) != 0) {
                	auctionPriceFrom = TypeConverter.byteToUnsignInt3(data, pos);
                	pos +=3;
                	
                	auctionPriceTo = TypeConverter.byteToUnsignInt3(data, pos);
                	pos +=3;
                }
                if ((optFlag & 4) != 0) {
                	int len = TypeConverter.byteToUnsignInt1(data, pos++);
                	                	
                	// список страйков пропускается
                	for (int i = 0; i < len; i++) {
                		TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                	}
                }
                
            	// One-byte count of series entries that follow, so at most 255 entries per packet.
            	int len = TypeConverter.byteToUnsignInt1(data, pos++);
            	
            	// A full set sizes a fresh array to the count. An update patches the stored array
            	// in place, and with nothing stored the call returns null, the next dereference
            	// throws, and the catch clears the result.
            	if (opt_full_set) {
                	futureOptionResult = null;

                	newOpt = new SeriesItem[len];
            	} else {
            		newOpt = getFutureOptionResult().data;
            	}
            	
            	// Update matching only moves forward through the stored array, so update entries
            	// must arrive in the same strike order as the full set.
            	int cur_index = 0;
            	
            	for (int i=0;i<len;i++) {
            		
            		// Entry flag bits: 1 marks a call (otherwise put), 4 last, 8 high, 16 low, 32
            		// a 5-byte volume, 64 bid demand and premium, 128 ask demand and premium. The
            		// byte is sign-extended, which leaves bit 128 intact for the test.
            		int typeput = data[pos++];
            		byte callPut;

            		if ((typeput & 1) != 0) {
            			callPut = SeriesItem.CALLPUT_TYPE_CALL;
            		} else {
            			callPut = SeriesItem.CALLPUT_TYPE_PUT;
            		}

           			int strikePrice = TypeConverter.byteToUnsignInt3(data, pos);
            		pos +=3;
            		
             		if (!opt_full_set) {
	            		// Matches by strike only, ignoring call/put. With stored strikes 100, 110,
	            		// 120 and updates for 110 then 120, cur_index moves 0→1, is bumped to 2,
	            		// then matches at once. Updates for 120 then 110 push cur_index to 3 and
	            		// the next read throws, so the result is cleared.
	            		while(newOpt[cur_index].strike_price != strikePrice) {
	            			cur_index++;
	            			if (cur_index >= newOpt.length) {
	                        	futureOptionResult = null;
	            				return;
	            			}
	            		}
            		}
            		
            		// In a full set, fields missing from an entry are built as 0. In an update,
            		// they keep their stored values.
            		int lastPrice = 0;

            		if ((typeput & 4) != 0) {
                		lastPrice = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].last = lastPrice;
                		}
            		}
            		
            		int actionPriceHigh = 0;
            		if ((typeput & 8) != 0) {
            			actionPriceHigh = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].high = actionPriceHigh;
                		}
            		}
            		
            		int actionPriceLow = 0;
            		if ((typeput & 16) != 0) {
            			actionPriceLow = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].low = actionPriceLow;
                		}
            		}
            		
            		long vol = 0;
            		if ((typeput & 32) != 0) {
                		vol = TypeConverter.byteToUnsignLong5(data, pos);
                		pos +=5;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].volume = vol;
                		}
            		}
            		
            		int bid_demand = 0;
            		int bid_premium = 0;
            		
            		// Demand is read before premium, the reverse of the BidAskItem field order.
            		if ((typeput & 64) != 0) {
                		bid_demand = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].bid_demand = bid_demand;
                		}

                		bid_premium = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].bid_premium = bid_premium;
                		}
            		}
            		
            		int ask_demand = 0;
            		int ask_premium = 0;
            		
            		if ((typeput & 128) != 0) {
            			ask_demand = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].ask_demand = ask_demand;
                		}

                		ask_premium = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].ask_premium = ask_premium;
                		}
            		}
            		
            		// Full sets fill the array by loop index i, so stored order is packet order.
            		if (opt_full_set) {
                	System.out.println("SeriesItem : "+callPut+", "+strikePrice+", "+lastPrice+", "+actionPriceHigh+", "+actionPriceLow+", "+vol+", "+bid_demand+", "+bid_premium+", "+ask_demand+", "+ask_premium);
            		
                    	newOpt[i] = new SeriesItem(callPut, strikePrice, lastPrice, actionPriceHigh, actionPriceLow, vol, bid_demand, bid_premium, ask_demand, ask_premium);
            		}
        			
        			// Bumped after every entry so the next search starts past the item just
        			// matched; in a full set the value is unused.
        			cur_index++;
            	}
           	
            	// Only a full set replaces the result object; year, month and the range are
            	// otherwise parsed just to advance pos.
            	if (opt_full_set) {
                    futureOptionResult = new FutureOptionResult(
                            marketKey,
                            dateType,
                            year,
                            month,
                            newOpt,
                            auctionPriceFrom,
                            auctionPriceTo);
            	}
            	
            	break;
            // Stores a result with zero date, zero range and null data, so callers must check data
            // before iterating.
            case 2 : // пустой результат
            	System.out.println("Empty result");            	
            	opt_full_set = true;
                this.futureOptionResult = null;
                this.futureOptionResult = new FutureOptionResult(
                        marketKey,
                        dateType,
                        0,
                        0,
                        null,
                        0,
                        0);
            }
        
        } catch (Exception e) {
        	// Any read past the end of the packet or failed lookup lands here and discards the
        	// whole series table.
        	this.futureOptionResult = null;
        	System.out.println("receiveFutureOptionResult Exceptino : "+e.getMessage());
        }		
	}
	
	// Котировка опциона
	public class FutureOptionQuoteResult {
		public String marketKey;
		public byte dateType;
		
		public int year;
		public int month;
		public String insId;
		public String name;
		
		public boolean callType;	// true - call, false - put
		public int strike_price;
		
		public int last;
		public int high;
		public int low;
		public long vol;
		
		/**
		 * Set only from the 3-byte value behind option flag bit 8; otherwise it keeps its earlier
		 * value.
		 */
		public int lastIndex;
		
		public BidAskItem[] items;
	}
	
	/**
	 * Replaced by full sets, patched by updates, and cleared by empty results, exceptions and
	 * resetFutureOptionDetail.
	 */
	private FutureOptionQuoteResult futureOptionQuoteDetail;
	
	public FutureOptionQuoteResult getFutureOptionDetail() {
		return futureOptionQuoteDetail;
	}

	// очистить котировку опциона
	public void resetFutureOptionDetail() {
		futureOptionQuoteDetail = null;
	}
	
	/**
	 * Same header layout as the series packet but needs at least 4 bytes. A null array is accepted
	 * and simply ignored, leaving the stored quote untouched.
	 */
	void receiveFutureOptionDetail(byte[] data) {
		if (data == null || data.length < 4) {
			System.out.println("FutureOptionDetail : NULL");
			return;
		}
		
		try {
		byte res = data[2];
		int oD_MK_LEN = TypeConverter.byteToUnsignInt1(data, 3);
		String marketKey = TypeConverter.byteToString(data, 4, oD_MK_LEN, "utf-8");
		
		System.out.println("\nMarketkey : "+marketKey);
		
		int pos = 4 + oD_MK_LEN;
		
        byte dateType = data[pos++];
        System.out.println("DateType : "+dateType);

		
		// Codes: 0 full, 1 update, 2 empty. Case 0 creates a fresh quote with five blank levels
		// and falls into the update parser.
		switch(res) {
			case 0 : // полный набор
				System.out.println("Full result");
				
				futureOptionQuoteDetail = new FutureOptionQuoteResult();
				futureOptionQuoteDetail.items = new BidAskItem[5];
				for (int i=0; i<futureOptionQuoteDetail.items.length; i++) {
					futureOptionQuoteDetail.items[i] = new BidAskItem();
				}
			case 1 : // обновление
                if (res != 0)
                	System.out.println("Update result");            	
				
				// An update that arrives before any full set is dropped without touching state.
				if (futureOptionQuoteDetail == null) {
					break;
				}
				
				futureOptionQuoteDetail.marketKey = marketKey;
				futureOptionQuoteDetail.dateType = dateType;
				
				// Flag bits: 1 packed date plus series id, 8 lastIndex, 16 the price and depth
				// block.
				int optFlag = data[pos++];
            	
                if ((optFlag & 1) != 0) {
                    short date = TypeConverter.byteToShort(data, pos);
                    
                    pos+=2;
                    
                    futureOptionQuoteDetail.month = (date & 15);
                    futureOptionQuoteDetail.year = (date >> 4 & 4095);

                    int idlen = TypeConverter.byteToUnsignInt1(data, pos++);
                    String seriesId = TypeConverter.byteToString(data, pos, idlen, "utf-8");
                    
                    System.out.println("series_id : "+seriesId);
                    
                    futureOptionQuoteDetail.insId = seriesId;
                   
                    pos+=idlen;
                }
                
                if ((optFlag & 8) != 0) {
                	futureOptionQuoteDetail.lastIndex = TypeConverter.byteToUnsignInt3(data, pos);
                	pos +=3;
                	System.out.println("lastIndex : "+futureOptionQuoteDetail.lastIndex);
                }
                
                if ((optFlag & 16) != 0) {
                	// Bit 1 sets callType to true for a call; the remaining bits gate fields as in
                	// the series packet, except that bid and ask carry their own level counts.
                	int typeput = data[pos++];

            		futureOptionQuoteDetail.callType = (typeput & 1) != 0;

           			futureOptionQuoteDetail.strike_price = TypeConverter.byteToUnsignInt3(data, pos);
            		pos +=3;

            		if ((typeput & 4) != 0) {
            			futureOptionQuoteDetail.last = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
            		}
            		
            		if ((typeput & 8) != 0) {
            			futureOptionQuoteDetail.high = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
            		}
            		
            		if ((typeput & 16) != 0) {
            			futureOptionQuoteDetail.low = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
            		}
            		
            		if ((typeput & 32) != 0) {
            			futureOptionQuoteDetail.vol = TypeConverter.byteToUnsignLong5(data, pos);
                		pos +=5;
            		}
            		
            		if ((typeput & 64) != 0) {
            			int len = TypeConverter.byteToUnsignInt1(data, pos++);
            			System.out.println("BID_LEN: "+len);

            			// Only five BidAskItem slots exist, so at most five levels are read;
            			// levels not in the packet keep earlier values.
            			len = (len > 5) ? 5 : len;
            			for (int j=0;j < len; j++) {
            				futureOptionQuoteDetail.items[j].bid_demand = TypeConverter.byteToUnsignInt3(data, pos);
            				pos+= 3;
            				futureOptionQuoteDetail.items[j].bid_premium = TypeConverter.byteToUnsignInt3(data, pos);
            				pos+= 3;

                			System.out.println("bid_demand : "+futureOptionQuoteDetail.items[j].bid_demand+", bid_premium: "+futureOptionQuoteDetail.items[j].bid_premium);
            			}
            		}
            		
            		if ((typeput & 128) != 0) {
            			int len = TypeConverter.byteToUnsignInt1(data, pos++);
            			System.out.println("ASK_LEN: "+len);

            			len = (len > 5) ? 5 : len;
            			for (int j=0;j < len; j++) {
            				futureOptionQuoteDetail.items[j].ask_demand = TypeConverter.byteToUnsignInt3(data, pos);
            				pos+= 3;
            				futureOptionQuoteDetail.items[j].ask_premium = TypeConverter.byteToUnsignInt3(data, pos);
            				pos+= 3;
            			}
            		}
                }
                break;
			case 2 : // пустой результат
				System.out.println("Empty result");
				// Empty results drop the quote entirely, unlike the series packet, which keeps an
				// object.
				futureOptionQuoteDetail = null;
		}
		} catch (Exception e) {
			futureOptionQuoteDetail = null;
			System.out.println("receiveFutureOptionDetail Exception : "+e.getMessage());
		}
	}
	
	
	// Котировка фьючерса
	public FutureQuoteResult getFutureQuoteResult() {
		return futureQuoteResult;
	}

	/**
	 * Result codes here differ from the option packets: 0 empty, 1 full, 2 update. There is no
	 * length or null check; exceptions are only printed, and the previously stored quote is kept.
	 */
	public void receiveFutureQuoteResult(byte[] data) {

        try {
            byte res = data[2];
            
            // Byte 3 is a record count, not a key length; records start at offset 4, and len2 is
            // the running offset.
            int len = TypeConverter.byteToUnsignInt1(data, 3);

            switch(res) {
            	case 0 : // пустой результат
            		System.out.println("Result: RESULT_EMPTY");
            		this.futureQuoteResult = null;
                	return;
            	case 1 : // полный набор
            		System.out.println("Result: RESULT_FULLSET");
                    futureQuoteResult = new FutureQuoteResult();

                    futureQuoteResult.items = new BidAskItem[5];
                    for (int i = 0; i < futureQuoteResult.items.length; i++) {
                    	futureQuoteResult.items[i] = new BidAskItem();
            		}
            	// Case 1 falls through after allocating. An update with no stored quote throws on
            	// the first field write, and the outer catch prints it.
            	case 2 : // обновление
                	System.out.println("Result: RESULT_UPDATE");
                    
                	int len2 = 4;
                    	
                    // Every record writes into the same object, so with several records the last
                    // one's fields win.
                    for (int i=0; i < len; i++) {
                        int flag = data[len2++];                    	

                		int oT_MK_LEN = TypeConverter.byteToUnsignInt1(data, len2++);
                		String marketKey = TypeConverter.byteToString(data, len2, oT_MK_LEN, "utf-8");
                		len2 += oT_MK_LEN;
                		byte dateType = data[len2++];
                		
                		futureQuoteResult.marketKey = marketKey;
                		futureQuoteResult.dateType = dateType;
                		
                		System.out.println(marketKey+"-"+dateType);

                		if ((flag & 1) != 0) {
                    		// Year is one byte offset from 2000, e.g. 24 gives 2024; month is a
                    		// plain byte.
                    		int year = TypeConverter.byteToUnsignInt1(data, len2++)+2000;
                    		int month = TypeConverter.byteToUnsignInt1(data, len2++);

                    		int lenId = TypeConverter.byteToUnsignInt1(data, len2++);
                    		String insId = TypeConverter.byteToString(data, len2, lenId, "utf-8");
                    		len2 += lenId;

                    		int lenName = TypeConverter.byteToUnsignInt1(data, len2++);
                    		String name = TypeConverter.byteToString(data, len2, lenName, "utf-8");
                    		len2 += lenName;
                    		
                    		futureQuoteResult.year = year;
                    		futureQuoteResult.month = month;
                    		futureQuoteResult.insId = insId;
                    		futureQuoteResult.name = name;
                    		
                    		System.out.println("STATIC : "+year+"-"+month+" : "+insId+" : "+name);
                		}
                		if ((flag & 2) != 0) {
                			// Futures fields are signed 4-byte ints and 8-byte longs, unlike the
                			// unsigned 3- and 5-byte option fields.
                			int last = TypeConverter.byteToInt(data, len2);
                			len2 += 4;
                			long vol = TypeConverter.byteToLong(data, len2);
                			len2 += 8;

                    		futureQuoteResult.last = last;
                    		futureQuoteResult.vol = vol;

                    		System.out.println("D1 : "+last+", "+vol);
                		}
                		
                		if ((flag & 4) != 0) {
                			int closed = TypeConverter.byteToInt(data, len2);
                			len2 += 4;
                			int open = TypeConverter.byteToInt(data, len2);
                			len2 += 4;
                			int high = TypeConverter.byteToInt(data, len2);
                			len2 += 4;
                			int low = TypeConverter.byteToInt(data, len2);
                			len2 += 4;
                			long prevUncovered = TypeConverter.byteToLong(data, len2);
                			len2 += 8;

                    		futureQuoteResult.prevClosed = closed;
                    		futureQuoteResult.open = open;
                    		futureQuoteResult.high = high;
                    		futureQuoteResult.low = low;
                    		futureQuoteResult.prevUncovered = prevUncovered;

                    		System.out.println("D2 : "+closed+", "+open+", "+high+", "+low+", "+prevUncovered);
                		}

                		if ((flag & 8) != 0) {
                			int bid_len = TypeConverter.byteToUnsignInt1(data, len2++); 
                			// All levels are consumed from the packet to keep len2 aligned, but
                			// only indices below five are stored.
                			for (int j = 0; j < bid_len; j++) {
                				int bid_premium = TypeConverter.byteToInt(data, len2);
                    			len2 += 4;
                				int bid_demand = TypeConverter.byteToInt(data, len2);
                    			len2 += 4;
                    			
                    			try {
                    				if (j < futureQuoteResult.items.length) {
	                    				futureQuoteResult.items[j].bid_premium = bid_premium;
	                    				futureQuoteResult.items[j].bid_demand = bid_demand;
                    				}
                                } catch (Exception e) {
                                	e.printStackTrace();
                                }
                    			System.out.println("BQ : "+j+","+bid_premium+", "+bid_demand);	
                			}
                		}

                		if ((flag & 16) != 0) {
                			int ask_len = TypeConverter.byteToUnsignInt1(data, len2++); 
                			for (int j = 0; j < ask_len; j++) {
                				int ask_premium = TypeConverter.byteToInt(data, len2);
                    			len2 += 4;
                				int ask_demand = TypeConverter.byteToInt(data, len2);
                    			len2 += 4;
                    			
                    			try {
                    				if (j < futureQuoteResult.items.length) {
	                    				futureQuoteResult.items[j].ask_premium = ask_premium;
	                    				futureQuoteResult.items[j].ask_demand = ask_demand;
                    				}
                                } catch (Exception e) {
                                	e.printStackTrace();
                                }
                    			System.out.println("AQ : "+j+","+ask_premium+", "+ask_demand);
                			}
                		}
                	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/*************************************************************************************
	 *  Функции получения графика
	 **************************************************************************************/
	private LineGraph[] lineGraphs; 

	/**
	 * resetGraph must run first, because the array field starts null and the loop reads its
	 * length. Returns the first graph whose symbol equals the argument, or null.
	 */
	public LineGraph getLineGraph(String symbol) {
		for (int i = 0; i < lineGraphs.length; i++) {
			if (lineGraphs[i].symbol.equals(symbol)) {
				return lineGraphs[i];
			}
		}
		return null;
	}
	
	
	public void resetGraph() {
		// An empty array makes every lookup return null rather than fail.
		lineGraphs = new LineGraph[0];
	}

}
