/*
 * Decodes binary trading packets into fields that the caller reads back. dispatchPacket takes a
 * two-byte message id from the start of each packet and sends the packet to one reader. Each
 * reader walks the bytes from offset 2 with a running index, taking length-prefixed UTF-8 strings,
 * single-byte chars and fixed-width numbers in a set order. Orders and detail rows go through
 * shared helpers that return how many bytes they used, so the caller's index lands on the next
 * record. Results stay in instance fields until the next packet of the same kind replaces them,
 * while order entries build up in a key map that a new first detail list empties. Every reader
 * catches and prints its own exceptions, so a short packet leaves state partly filled rather than
 * throwing.
 */
package app.quote;

import java.util.Hashtable;

import app.bytes.ByteUtils;
import app.bytes.ShortHeaderReader;
import app.codec.AuxDataDecoder;
import app.model.Grid;
import app.model.Label;
import app.model.data.AlertRecord;
import app.model.data.TradeRecord;

public class TradingMessageDecoder {
	
	/**
	 * Size of the message id header; every reader except readKey starts its index here, and
	 * readKey uses the matching offsets 2 and 3 directly.
	 */
	private final int prefixSize=2;
	public String errorMessage="Error";
	/**
	 * Replaced by an 18-slot array on each market quote packet; only slot 0, the reference id as
	 * text, is written.
	 */
	public String []fields=new String[0];
	/**
	 * readAccountInfo writes values[0] through values[8], so the grid's array needs at least nine
	 * slots, or the read stops at the index error, which is caught and printed.
	 */
	public Grid account=new Grid();
	/**
	 * Replaced on each account packet with a new array sized by a one-byte count, so it holds at
	 * most 255 entries.
	 */
	public Label []labels=new Label[0];
	/**
	 * null until the first order list packet; each such packet replaces the array.
	 */
	TradeRecord[] orders=null;
	AlertRecord[] detailsSecond=null;
	AlertRecord[] detailsFirst=null;
	
	/**
	 * Set by the caller; getSelectedOrder looks it up in ordersByKey, and readDetailList resets it
	 * to null.
	 */
	public String selectedKey=null;
	
	/**
	 * Filled by readOrderEntry and keyed by order number, so a repeated number replaces the
	 * earlier record; readDetailList clears it.
	 */
	Hashtable<String, TradeRecord> ordersByKey=new Hashtable<String, TradeRecord>();
	
	
	/**
	 * Twelve text fields set by readSummary; null until the first summary packet.
	 */
	public String[] summaryFields=null;
	
			
	/**
	 * Reads a quote laid out as a 4-byte reference id, two length-prefixed strings, a 4-byte int,
	 * an 8-byte long, then four 4-byte ints. The values are only printed, apart from the reference
	 * id kept in fields[0].
	 */
	public void readMarketQuote(byte[] data){
		int iLen;
		int iDataIdx=prefixSize;
		
		try {
			fields=new String[18];
			//RefId
			int refId = ByteUtils.getInt( data ,iDataIdx);  iDataIdx+=4;
			System.out.println("RefId : "+refId);
			fields[0] = ""+refId;
			//Key
			iLen=ByteUtils.getUnsignedByte( data,iDataIdx );  iDataIdx+=1;			
			String key = ByteUtils.newStringWithCharset(data, iDataIdx, iLen, "utf-8");  iDataIdx+=iLen;			
			System.out.println("Key : "+key);
			//Name			
			iLen=ByteUtils.getUnsignedByte( data,iDataIdx ); iDataIdx+=1;			
			String name = ByteUtils.newStringWithCharset(data, iDataIdx, iLen, "utf-8");  iDataIdx+=iLen;
			System.out.println("Name : "+name);			
			//Last Item
			int last = ByteUtils.getInt(data, iDataIdx);  iDataIdx+=4;
			System.out.println("Last : "+last);
			//Todya Vol
			long vol = ByteUtils.getLong(data, iDataIdx);  iDataIdx+=8;
			System.out.println("Vol : "+vol);
			//Bid Price
			int bidPrice = ByteUtils.getInt(data, iDataIdx);  iDataIdx+=4;
			System.out.println("Bid premium : "+bidPrice);
			//Bid Qty
			int bidQty = ByteUtils.getInt(data, iDataIdx);  iDataIdx+=4;
			System.out.println("Bid demand : "+bidQty);
			//Ask Price
			int askPrice = ByteUtils.getInt(data, iDataIdx);  iDataIdx+=4;
			System.out.println("Ask premium : "+askPrice);		
			//Ask Qty
			int askQty = ByteUtils.getInt(data, iDataIdx);
			System.out.println("Ask demand : "+askQty);		
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Reads nine 8-byte amounts, then a one-byte count of position entries. Each entry has two
	 * length-prefixed strings, a 3-byte month, a side byte and three 4-byte quantities.
	 */
	public void readAccountInfo(byte[] data){
		int iLen;
		int iDataIdx=prefixSize;
		int iSize;
		int iCount=0;
		
	    try { 
	    	StringBuilder sb = new StringBuilder();
	    	
	    	account.values[0]=ByteUtils.getLong(data, iDataIdx);   
	    	// Amounts are printed divided by 1000.0, so a raw 12345 prints as 12.345, while the
	    	// stored value stays the raw long.
	    	sb.append("戶口結餘 : $").append(account.values[0]/1000.0).append('\n');  
	    	iDataIdx=iDataIdx+8;
	    	
	    	account.values[1]=ByteUtils.getLong(data, iDataIdx);   
	    	sb.append("損益 : $").append(account.values[1]/1000.0).append('\n');
	    	iDataIdx=iDataIdx+8;
	    	
	    	account.values[2]=ByteUtils.getLong(data, iDataIdx);
	    	sb.append("純資產值 : $").append(account.values[2]/1000.0).append('\n');
	    	iDataIdx=iDataIdx+8;
	    	
	    	account.values[3]=ByteUtils.getLong(data, iDataIdx);
	    	sb.append("實質保證金 : $").append(account.values[3]/1000.0).append('\n');
	    	iDataIdx=iDataIdx+8;
	    	
	    	account.values[4]=ByteUtils.getLong(data, iDataIdx);
	    	sb.append("潛在保證金 : $").append(account.values[4]/1000.0).append('\n');
	    	iDataIdx=iDataIdx+8;
	    	
	    	account.values[5]=ByteUtils.getLong(data, iDataIdx);
	    	sb.append("維持保證金 : $").append(account.values[5]/1000.0).append('\n');
	    	iDataIdx=iDataIdx+8;
	    	
	    	account.values[6]=ByteUtils.getLong(data, iDataIdx);
	    	sb.append("保證金差 : $").append(account.values[6]/1000.0).append('\n');
	    	iDataIdx=iDataIdx+8;
	    	
	    	account.values[7]=ByteUtils.getLong(data, iDataIdx);
	    	sb.append("未結算支票 : $").append(account.values[7]/1000.0).append('\n');
	    	iDataIdx=iDataIdx+8;
	    	
	    	account.values[8]=ByteUtils.getLong(data, iDataIdx);
	    	sb.append("可用金額 : $").append(account.values[8]/1000.0).append('\n');
	    	iDataIdx=iDataIdx+8;
	    	
	    	System.out.println(sb.toString());
	    	
	    	// The count is one unsigned byte, 0 to 255; zero gives an empty array and skips the
	    	// loop.
	    	iSize=ByteUtils.getUnsignedByte( data,iDataIdx);  iDataIdx+=1;
	    	System.out.println("size : "+iSize);
	    	
	    	labels=new Label[iSize];
	        while(iCount < iSize) {
	        	labels[iCount]=new Label();
	        	
	        	//產品編號
				iLen=ByteUtils.getUnsignedByte( data,iDataIdx ); iDataIdx+=1;	
				String keyString = ByteUtils.newStringWithCharset(data, iDataIdx, iLen, "utf-8");  iDataIdx+=iLen;
				System.out.println("產品編號 : "+keyString);  labels[iCount].productCode=new String(keyString);
				//產品名稱
				iLen=ByteUtils.getUnsignedByte( data,iDataIdx ); iDataIdx+=1;			
				String nameString  = ByteUtils.newStringWithCharset(data, iDataIdx, iLen, "utf-8");  iDataIdx+=iLen;
				System.out.println("產品名稱 : "+nameString);   labels[iCount].productName=new String(nameString);
				//結算月份
				int month=ByteUtils.getUnsignedMedium( data,iDataIdx);  iDataIdx+=3;
				// The 3-byte value is kept as its decimal text.
				System.out.println("結算月份 : "+month);      labels[iCount].settlementMonth=String.valueOf(month);
				//買/沽
				labels[iCount].side=(char)data[iDataIdx]; iDataIdx+=1;
				System.out.println("認購/沽 : "+labels[iCount].side);				
				//淨數量
				labels[iCount].netQuantity=ByteUtils.getInt(data, iDataIdx);  iDataIdx = iDataIdx + 4;
				System.out.println("淨數量 : "+labels[iCount].netQuantity); 				
				//買入中
				labels[iCount].buyingQuantity=ByteUtils.getInt(data, iDataIdx);  iDataIdx = iDataIdx + 4;
				System.out.println("買入中 : "+labels[iCount].buyingQuantity);
				//賣出中
				labels[iCount].sellingQuantity=ByteUtils.getInt(data, iDataIdx);  iDataIdx = iDataIdx + 4;
				System.out.println("賣出中 : "+labels[iCount].sellingQuantity);
				
	            iCount++;
	        } 
	    } catch (Exception e) { 
	      e.printStackTrace(); 
	    } 
	}

	// returns the number of bytes consumed
	private int parseOrder(byte[] data, int iDataIdx, TradeRecord order, boolean requestStatus) {
		// Fills the given record from data starting at iDataIdx and returns the span it read,
		// which callers add to their own index. The fixed parts take 34 bytes plus the three
		// string lengths, so strings of 3, 5 and 4 bytes give 46.
		int start = iDataIdx;
		int iLen;

		//產品編號
		iLen = ByteUtils.getUnsignedByte(data, iDataIdx);
		iDataIdx += 1;
		String keyString = ByteUtils.newStringWithCharset(data, iDataIdx, iLen, "utf-8");
		System.out.println("產品編號 : " + keyString);
		iDataIdx += iLen;
		order.productCode = keyString;

		//訂單編號
		iLen = ByteUtils.getUnsignedByte(data, iDataIdx);
		iDataIdx += 1;
		String orderNoString = ByteUtils.newStringWithCharset(data, iDataIdx, iLen, "utf-8");
		System.out.println("編號 : " + orderNoString);
		iDataIdx += iLen;
		order.orderNo = orderNoString;

		//買/沽
		order.side = (char) data[iDataIdx];
		System.out.println("買/沽 : " + order.side);
		iDataIdx += 1;

		//種類
		order.type = (char) data[iDataIdx];
		System.out.println("種類 : " + order.type);
		iDataIdx += 1;

		//名稱
		iLen = ByteUtils.getUnsignedByte(data, iDataIdx);
		iDataIdx += 1;
		String nameString = ByteUtils.newStringWithCharset(data, iDataIdx, iLen, "utf-8");
		System.out.println("名稱 : " + nameString);
		iDataIdx += iLen;
		order.name = nameString;

		//時間
		String timeString = AuxDataDecoder.decodeTime(data, iDataIdx);
		iDataIdx += 4;
		System.out.println("時間 : " + timeString);
		StringBuilder sb = new StringBuilder();
		// With requestStatus, the first six characters are grouped in pairs before the time, so
		// "0102030405" becomes "01-02-03 04:05"; without it, only "04:05" is kept.
		if(requestStatus) {
			sb.append(timeString.substring(0, 2));
			sb.append("-");
			sb.append(timeString.substring(2, 4));
			sb.append("-");
			sb.append(timeString.substring(4, 6));
			sb.append(" ");
		}

		sb.append(timeString.substring(6, 8));
		sb.append(":");
		sb.append(timeString.substring(8, 10));
		order.time=sb.toString();

		//數量
		order.quantity = ByteUtils.getInt(data, iDataIdx);
		iDataIdx += 4;
		System.out.println("數量 : " + order.quantity);

		//價錢
		order.price = ByteUtils.getInt(data, iDataIdx);
		iDataIdx += 4;
		System.out.println("價錢 : " + order.price);

		//未成交
		order.unfilledQuantity = ByteUtils.getInt(data, iDataIdx);
		iDataIdx += 4;
		System.out.println("未成交 : " + order.unfilledQuantity);

		//已成交
		order.filledQuantity = ByteUtils.getInt(data, iDataIdx);
		iDataIdx += 4;
		System.out.println("已成交 : " + order.filledQuantity);

		//減少
		order.reducedQuantity = ByteUtils.getInt(data, iDataIdx);
		iDataIdx += 4;
		System.out.println("減少 : " + order.reducedQuantity);

		//被拒絕
		order.rejectedQuantity = ByteUtils.getInt(data, iDataIdx);
		iDataIdx += 4;
		System.out.println("被拒絕 : " + order.rejectedQuantity);


		//狀況
		order.status = (char) data[iDataIdx];
		iDataIdx += 1;
		System.out.println("狀況 : " + order.status);

		return  iDataIdx-start;
	}

	// returns the number of bytes consumed
	private int parseDetail(byte[] data, int iDataIdx, int index) {
		// Writes into detailsFirst[index], which the caller must already have allocated and filled
		// with a new record. It consumes 16 fixed bytes plus the lengths of the order number, code
		// and name.
		int start = iDataIdx;
		int iLen;

		//時間
		String timeString = AuxDataDecoder.decodeTime(data, iDataIdx);
		iDataIdx += 4;
		System.out.println("時間 : " + timeString);
		detailsFirst[index].time=timeString.substring(6, 8)+":"+timeString.substring(8, 10);

		//Order No
		iLen = ByteUtils.getUnsignedByte(data, iDataIdx);
		iDataIdx += 1;
		String orderNoString = ByteUtils.newStringWithCharset(data, iDataIdx, iLen, "utf-8");
		System.out.println("Order No. : " + orderNoString);
		iDataIdx += iLen;
		detailsFirst[index].orderNo=orderNoString;

		//產品編號
		iLen = ByteUtils.getUnsignedByte(data, iDataIdx);
		iDataIdx += 1;
		String keyString = ByteUtils.newStringWithCharset(data, iDataIdx, iLen, "utf-8");
		System.out.println("產品編號 : " + keyString);
		iDataIdx += iLen;
		detailsFirst[index].productCode=keyString;

		//名稱
		iLen = ByteUtils.getUnsignedByte(data, iDataIdx);
		iDataIdx += 1;
		String nameString = ByteUtils.newStringWithCharset(data, iDataIdx, iLen, "utf-8");
		System.out.println("名稱 : " + nameString);
		iDataIdx += iLen;
		detailsFirst[index].name=nameString;

		//買/沽
		String buyingString = String.valueOf((char) data[iDataIdx]);
		System.out.println("買/沽 : " + buyingString);
		iDataIdx += 1;
		detailsFirst[index].side=buyingString.charAt(0);

		//數量
		String int32Quantity = ByteUtils.getInt(data, iDataIdx) + "";
		iDataIdx += 4;
		System.out.println("數量 : " + int32Quantity);
		detailsFirst[index].quantity=Integer.valueOf(int32Quantity);

		//價錢
		String int32Price = ByteUtils.getInt(data, iDataIdx) + "";
		iDataIdx += 4;
		System.out.println("價錢 : " + int32Price);
		detailsFirst[index].price=Integer.valueOf(int32Price);

		return  iDataIdx-start;
	}

	// returns the number of bytes consumed
	private int parseSecondDetail(byte[] data, int iDataIdx, int index) {
		// Works like parseDetail but writes to detailsSecond and has no order number or name: 14
		// fixed bytes plus the code length, so a 6-byte code consumes 20.
		int start = iDataIdx;
		int iLen;

		//時間
		String timeString = AuxDataDecoder.decodeTime(data, iDataIdx);
		iDataIdx += 4;
		System.out.println("時間 : " + timeString);
		detailsSecond[index].time=timeString.substring(6, 8)+":"+timeString.substring(8, 10);

		//產品編號
		iLen = ByteUtils.getUnsignedByte(data, iDataIdx);
		iDataIdx += 1;
		String keyString = ByteUtils.newStringWithCharset(data, iDataIdx, iLen, "utf-8");
		System.out.println("產品編號 : " + keyString);
		iDataIdx += iLen;
		detailsSecond[index].productCode=keyString;

		//買/沽
		String buyingString = String.valueOf((char) data[iDataIdx]);
		System.out.println("買/沽 : " + buyingString);
		iDataIdx += 1;
		detailsSecond[index].side=buyingString.charAt(0);

		//數量
		String int32Quantity = ByteUtils.getInt(data, iDataIdx) + "";
		iDataIdx += 4;
		System.out.println("數量 : " + int32Quantity);
		detailsSecond[index].quantity=Integer.valueOf(int32Quantity);

		//價錢
		String int32Price = ByteUtils.getInt(data, iDataIdx) + "";
		iDataIdx += 4;
		System.out.println("價錢 : " + int32Price);
		detailsSecond[index].price=Integer.valueOf(int32Price);

		return  iDataIdx-start;
	}
	
	
	
	// returns the index after the last field read, or 0 on failure
	private int readSummary(byte[] data){ 
		// Reads, in order, three 4-byte ints, a length-prefixed string, a char, a second string, a
		// char, two ints, a third string, a char and a 2-byte short into summaryFields[0..11].
		try {

			// The array is replaced before reading, so a failed read leaves null in every slot
			// after the failure point.
			summaryFields = new String[12];

			int iDataIdx=prefixSize;
			summaryFields[0] = "" + ByteUtils.getInt(data, iDataIdx); iDataIdx=iDataIdx+4;
			summaryFields[1] = "" + ByteUtils.getInt(data, iDataIdx); iDataIdx=iDataIdx+4;
			summaryFields[2] = "" + ByteUtils.getInt(data, iDataIdx); iDataIdx=iDataIdx+4;

			int refIdLen = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx++;
			String refIdString = ByteUtils.newStringWithCharset(data, iDataIdx, refIdLen, "utf-8");
			summaryFields[3] = refIdString; iDataIdx=iDataIdx+refIdLen;

			summaryFields[4] = String.valueOf((char) data[iDataIdx]); iDataIdx++;

			int failedLen = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx++;
			String failedString = ByteUtils.newStringWithCharset(data, iDataIdx, failedLen, "utf-8");
			summaryFields[5] = failedString; iDataIdx=iDataIdx+failedLen;

			summaryFields[6] = String.valueOf((char) data[iDataIdx]); iDataIdx++;

			summaryFields[7] = "" + ByteUtils.getInt(data, iDataIdx); iDataIdx=iDataIdx+4;
			summaryFields[8] = "" + ByteUtils.getInt(data, iDataIdx); iDataIdx=iDataIdx+4;

			int messageLen = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx++;
			String messageString = ByteUtils.newStringWithCharset(data, iDataIdx, messageLen, "utf-8");
			summaryFields[9] = messageString; iDataIdx=iDataIdx+messageLen;

			summaryFields[10] = String.valueOf((char) data[iDataIdx]); iDataIdx++;

			summaryFields[11] = "" + ByteUtils.getShort(data, iDataIdx); iDataIdx=iDataIdx+2;

			String outString = "\ndebug FutureStore->TRX_FUTURE_ASK_USER_FO : ";
			for (String s : summaryFields) {
              outString += s + "/";
			}
			System.out.println(outString);

			return iDataIdx;
		}
		catch (Exception e) {
	      e.printStackTrace();
	    }
		return 0;
	}

	/**
	 * Reads three header bytes, of which only the record count is used, then that many order
	 * records back to back, then a second block with one date-type byte per record.
	 */
	private void readOrders(byte[] data) {
		int iDataIdx=prefixSize;
		
		try {
			//Not in use
			int pageFlag = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx+=1;
			int totalRec = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx+=1;
			int numRec = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx+=1;

			// The array is sized before parsing; if a record fails, entries up to the failed one
			// exist and later ones stay null.
			orders = new TradeRecord[numRec];
			if(numRec > 0){
				int i=0;
				for (i=0;i<numRec;i++) {
					orders[i]=new TradeRecord(); iDataIdx+=parseOrder(data, iDataIdx, orders[i],false);
				}
				
				// Date-type bytes come only after all records, so this second loop must follow the
				// first; a short packet stops it early and leaves the remaining dateType values
				// unset.
				for (i=0;i<numRec;i++) {
					try{
						orders[i].dateType=data[iDataIdx];
						System.out.println("Date Type : "+orders[i].dateType);
						iDataIdx=iDataIdx+1;
					}
					catch(Exception e){
						e.printStackTrace();
						break;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Reads a three-byte header of total, page and record count, then that many detail rows into
	 * detailsFirst.
	 */
	private void readDetailList(byte[] data) {
		int iDataIdx=prefixSize;
		try {
			int totalOrder = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx+=1;
			int pageFlag = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx+=1;
			int numRec = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx+=1;
			System.out.println("\nreceiveFTradingDetail : totalOrder:"+totalOrder+" pageNo:"+pageFlag+" numRec:"+numRec);

			detailsFirst = new AlertRecord[numRec];

			// The reset happens right after the header is read, so order entries stored earlier
			// are dropped even if the rows then fail to parse.
			selectedKey=null;
			ordersByKey.clear();
			
			if(numRec > 0){
				int i=0;
				for (i=0;i<numRec;i++) {
					detailsFirst[i]=new AlertRecord(); iDataIdx+=parseDetail(data, iDataIdx, i);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads an order number, a product code and a side, then a flag byte. Only a flag above zero
	 * is followed by an order record, which is parsed with the date pairs in its time and stored
	 * by order number.
	 */
	private void readOrderEntry(byte[] data) {
		int iDataIdx=prefixSize;
		
		try {
			//訂單編號
			int orderNoLen = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx+=1;
			String orderNoString = ByteUtils.newStringWithCharset(data, iDataIdx, orderNoLen, "utf-8");  iDataIdx+=orderNoLen;
			System.out.println("AFHT - 編號 : "+orderNoString);
			
			//產品編號
			int productNoLen = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx+=1;
			String productNoString = ByteUtils.newStringWithCharset(data, iDataIdx, productNoLen, "utf-8");  iDataIdx+=productNoLen;
			System.out.println("AHFT - 產品編號 : "+productNoString);
			
			//Buy/Sell
			char buySell= (char)data[iDataIdx]; iDataIdx+=1;
			System.out.println("AHFT - 買/沽 : "+buySell);			
			
			// a positive flag byte means an order record follows
			byte flag = data[iDataIdx]; iDataIdx+=1;
			// The byte is signed, so flags from 0x80 to 0xFF are negative and, like zero, add no
			// record.
			if(flag>0){
				TradeRecord order=new TradeRecord();
				iDataIdx+=parseOrder(data, iDataIdx, order,true);
				ordersByKey.put(order.orderNo, order);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Uses the same header as readDetailList, but rows go to detailsSecond and neither the
	 * selected key nor the order map is touched.
	 */
	private void readSecondDetailList(byte[] data) {

		int iDataIdx=prefixSize;
		try {
			int totalOrder = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx+=1;
			int pageFlag = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx+=1;
			int numRec = ByteUtils.getUnsignedByte(data, iDataIdx); iDataIdx+=1;
			System.out.println("\nreceiveFTradingDetail : totalOrder:"+totalOrder+" pageNo:"+pageFlag+" numRec:"+numRec);

			detailsSecond = new AlertRecord[numRec];

			if(numRec > 0){
				int i=0;
				for (i=0;i<numRec;i++) {
					detailsSecond[i]=new AlertRecord(); iDataIdx+=parseSecondDetail(data, iDataIdx, i);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the array the decoder holds; the next matching packet assigns a new one, and it is
	 * null before any first detail list.
	 */
	public AlertRecord[] getDetailsFirst(){
		return detailsFirst;
	}

	/**
	 * Returns null when nothing is selected, since Hashtable.get throws NullPointerException on a
	 * null key; an unknown key also gives null.
	 */
	public TradeRecord getSelectedOrder(){
		if(selectedKey==null){
			return null;
		}

		return ordersByKey.get(selectedKey);
	}

	/**
	 * A null key throws NullPointerException from Hashtable.get, and a key never stored gives
	 * null.
	 */
	public TradeRecord getOrderByKey(String key){
		return ordersByKey.get(key);
	}

	/**
	 * null until the first order list, and after a failed record the array may hold null entries.
	 */
	public TradeRecord[] getOrders(){
		return orders;
	}

	public AlertRecord[] getDetailsSecond(){
		return detailsSecond;
	}
	
	// the first two bytes carry the message id
	public short dispatchPacket(byte[] data){
		// Fewer than two bytes cannot hold an id, so -1 is returned and nothing is read.
		if(data.length<2){
			return -1;
		}
		
		byte[] bData2 = new byte[2];
		short resultID=0;
		// If the first byte has its top bit set, ShortHeaderReader reads the id; otherwise the two
		// bytes form a big-endian value, so 0x18 0xA6 gives 6310 and goes to readOrderEntry.
		if((data[0] & 0x80)== 0x80){					
			System.arraycopy(data, 0, bData2, 0 ,2);
			resultID=ShortHeaderReader.readLeadingShort(data);
		}
		else{
			resultID=(short) (((data[0]&0xFF) << 8) | (data[1]&0xFF));
		}

		System.out.print(" ,___fs.rx-"+resultID);

		// Ids not listed here are not parsed but are still returned, so the caller can tell which
		// packet arrived.
		switch (resultID){
			case 1031:
				readKey(data);
				break;
			case 5302:
				readMarketQuote(data);	
				break;
			case 6301:
				readAccountInfo(data);
				break;
			case 5307://TRX_FUTURE_ASK_USER_FO
				readSummary(data);
				break;
			case 6308:
				readDetailList(data);
				break;
			case 6302:
				readOrders(data);
				break;
			case 6310:
				readOrderEntry(data);
				break;
			case 6305:
				readSecondDetailList(data);
				break;
			default:
				break;
		}
		
		return resultID;
	}

	/**
	 * Reads a one-byte length at offset 2 and that many UTF-8 bytes from offset 3; the key is only
	 * printed.
	 */
	public void readKey(byte[] data){
		try {
			String key = ByteUtils.newStringWithCharset(data, 3, ByteUtils.getUnsignedByte(data, 2), "utf-8");
			System.out.println("Key : "+key);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
