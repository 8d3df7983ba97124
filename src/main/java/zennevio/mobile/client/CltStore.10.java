/*
 * Decodes one binary stock-update message into the buffers and arrays this store keeps for the
 * screen. Two header bytes act as flag sets, and each set bit enables one optional section. Every
 * section is read from a single running offset, in the order the flags are tested, so a wrong
 * length in one section shifts every field after it. Results go to dynBuffer (live quote), stat
 * (stock details), tt (trade rows), idxTbl (index records), intraday and the broker queues, and
 * some go to static fields that all instances share. A runtime exception is printed and ends
 * parsing, keeps whatever was already written, and still lets the command code be returned.
 */
package zennevio.mobile.client;

import zennevio.mobile.Layout;
import zennevio.mobile.midp.Compress;
import zennevio.mobile.util.TypeConverter;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class CltStore {
    /**
     * Only NEWS_DEPTH is read here; it fixes how many news records one message can hold.
     */
    public Layout layout;
    /**
     * Holds the two flag bytes of the message being parsed and is read again after parsing to pick
     * the return code, so it must already have at least two elements.
     */
    private byte[] hdr;
    /**
     * Stock details by slot; the parser fills slots 0 to 21, and a slot is left as it was when its
     * section or string is absent.
     */
    public String[] stat;
    public String[] name;
    /**
     * Live quote fields by slot; slot 0 must already hold the current stock id, because incoming
     * ids are compared against it.
     */
    public StringBuffer[] dynBuffer;
    public StringBuffer[] intraday;
    /**
     * One row per trade, with five buffers per row (slots 0 to 4).
     */
    public StringBuffer[][] tt; //trade table
    /**
     * Maps an index symbol to its String[] record, and records are updated in place when the
     * symbol is already present.
     */
    public Hashtable idxTbl;
    public StringBuffer[] bidbroker;
    public StringBuffer[] askbroker;
    /**
     * Static, so the last spread code parsed is shared by every instance.
     */
    public static int spreadCode;
    /**
     * Changed only when a trailing suspension byte is present; otherwise it keeps its previous
     * value.
     */
    public boolean suspension;
    /**
     * Replaced with one or two entries depending on how many bytes remain at the end of the
     * message.
     */
    public String[] spreads;
    /**
     * Stays -1 until a message whose static-details section has a non-negative length byte is
     * parsed.
     */
    public static int catId = -1;
	/**
	 * Charset for news headlines and stat[18]; the other strings in this method use UTF8 or the
	 * platform default.
	 */
	public static String encoding="UTF-8"; //Default UTF-8
    /**
     * Static and reset to 0 whenever a message carries a zero check byte.
     */
    public static int stockTypeAHS=0;


  
    /**
     * Returns 1010 when the incoming stock id differs from dynBuffer[0]; otherwise returns cmd, or
     * 209 under the header test at the end.
     */
    private int receiveStockWithMarketCode(int cmd, byte data[]) {
        // Parsing starts at offset 2, so the first two bytes are never read here.
        int index = 2;
        try {
        	
        	hdr[0] = data[index++];
            hdr[1] = data[index++];

            // Check Stock Id
    		if((hdr[0] & 0x80) > 0){
    			// Steps past the one-byte id length first, which is why the length is read back at
    			// index-1 and the id starts at index.
    			index++;
                try{
                    int stockIdLen = TypeConverter.byteToUnsignInt1(data,index-1);
                    String stockId = TypeConverter.byteToString(data, index, stockIdLen, "UTF8");
                    index+=stockIdLen;
                    System.out.println("Stock Id : "+stockId);
                    // On a mismatch nothing past the id is parsed; an exception inside this block
                    // is only printed, and parsing carries on.
                    if(!stockId.equals(dynBuffer[0].toString())){
                    	return 1010;
                    }
                }catch(Exception e){
                	e.printStackTrace();
                }
    		}
            
            if ((hdr[0] & 0x40) > 0) { //Ask Bid Broker
                index += getBytesD3Buffer(data,dynBuffer,index,1,3);
                index += deCompress(data,dynBuffer,index,0,29);
                //broker
                index ++;
                short lenBroker = data[index-1];
                String strBroker = null;
                // The length byte is signed, so a byte above 127 reads as negative: no string is
                // read and no bytes are skipped.
                if(lenBroker >= 0){
                	strBroker = new String(data, index, lenBroker);
					dynBuffer[32].setLength(0);
					dynBuffer[32].append(strBroker);
                    index += lenBroker;
                }
                index +=getBytesD3Buffer(data,dynBuffer,index,2,3);
                index +=getBytesD3Buffer(data,dynBuffer,index,3,3);
                index +=getBytesD3Buffer(data,dynBuffer,index,57,3);
                index +=getBytesD3BufferPremium(data,dynBuffer,index,58,3);
                index +=getBytesD3Buffer(data,dynBuffer,index,59,3);
            }

            // Bits 2 to 5 of the first header byte give the group count; for example, 0x14 gives
            // (0x14>>2)&15 = 5 groups.
            int brokerCount = (hdr[0] >> 2) & 15;
            if (brokerCount > 0) {
                // each bit of the mask tells whether the next broker group is present
                int brokerMask = TypeConverter.byteToShort(data,index);
                index += 2;
                for (int i = 0; i < brokerCount; i++) {
                    // Groups 0 to 3 fill dynBuffer slots 4 to 19, and later groups start at slot
                    // 33; for example, i=5 gives i1=1, base 4, slots 37 to 40. A group whose mask
                    // bit is clear takes no bytes and keeps its old values.
                    if (i < 4) {
                        if ((brokerMask & 1) != 0) {
                            int base = i*4;
                            index += deCompress(data,dynBuffer,index,0,4+base);
                            index += deCompress(data,dynBuffer,index,1,5+base);
                            index += deCompress(data,dynBuffer,index,0,6+base);
                            index += deCompress(data,dynBuffer,index,1,7+base);
                        }
                    } else {
                        int i1 = i - 4;
                        if ((brokerMask & 1) != 0) {
                            int base = i1*4;
                            index += deCompress(data,dynBuffer,index,0,33+base);
                            index += deCompress(data,dynBuffer,index,1,34+base);
                            index += deCompress(data,dynBuffer,index,0,35+base);
                            index += deCompress(data,dynBuffer,index,1,36+base);
                        }
                    }
                    // The mask shifts after every group, present or not, so that bit i always
                    // belongs to group i.
                    brokerMask >>= 1;
                }
            }

            //trade summary
            if ((hdr[0] & 2) > 0) {
                index +=getBytesD3Buffer(data,dynBuffer,index,20,3);
                index +=getBytesD3Buffer(data,dynBuffer,index,21,3);
                // Same signed length-prefix pattern as the broker string: a negative length leaves
                // dynBuffer[30] unchanged.
                index ++;
                short lenTrVol = data[index-1];
                String strTrVol = null;
                if(lenTrVol >= 0){
                	strTrVol = new String(data, index, lenTrVol);
					dynBuffer[30].setLength(0);
					dynBuffer[30].append(strTrVol);
                    index += lenTrVol;
                }
            }

            if ((hdr[0] & 1)>0) {
            	index +=deCompress(data,dynBuffer,index,1,22);
                index +=deCompress(data,dynBuffer,index,1,23);
                index +=getBytesD3Buffer(data,dynBuffer,index,31,3);
            }

            if ((hdr[1] & 0x80) > 0) {
                index +=getBytesD3Buffer(data,dynBuffer,index,24,3);
                index +=getBytesD3Buffer(data,dynBuffer,index,25,3);
            }

            if ((hdr[1] & 0x40) > 0) {
            	index+=deCompress(data,dynBuffer,index,0,26);
            	index+=checkNullStringBuffer(data,dynBuffer,index,6,27);
            	index+=deCompress(data,dynBuffer,index,0,28);
            }

            if ((hdr[1] & 0x20) > 0) {
                //long code, already done
                stat[0] = dynBuffer[0].toString();
                // This byte is consumed but does not set how many bytes follow; the next two reads
                // begin right after it.
                int len = data[index++]; //short code
                index+=getBytesD3(data,stat,index,1,3);
                index+=getBytesD3(data,stat,index,2,3);
                index+=decompress(data,stat,index,5,9);
                
                len = data[index++];
                // A negative length skips the spread code, market code, AHS block and category id,
                // and reading goes straight to the previous-stock field.
                if(len >=0)
                {
                	stat[12] = new String(data,index,len);
                	index += len;
                	spreadCode = TypeConverter.byteToInt(data, index);
                	index += 4;

                	// The market code is read only to advance the offset and be printed; nothing
                	// stores it.
                	int marketCodeLength = TypeConverter.byteToUnsignInt1(data,index++);
                	String marketCode = TypeConverter.byteToString(data, index, marketCodeLength, "UTF8");
                	index += marketCodeLength;
                	System.out.println("Market Code : "+marketCode);

            		int checkByte = data[index++];
            		// A non-zero check byte means an AHS type byte and a category string follow; a
            		// zero byte consumes nothing more and resets the type to 0.
            		if(checkByte != 0){
            			 stockTypeAHS = data[index++];
            		
            			 int stockCategoryLen = TypeConverter.byteToUnsignInt1(data,index++);
            			 String stockCategory = TypeConverter.byteToString(data, index, stockCategoryLen, "UTF8");
            			 index += stockCategoryLen;
            			 stat[21] = stockCategory;
            		}else
            		{
            			stockTypeAHS = 0;
            		}
            		// The category id is read in both branches, as a 4-byte int.
            		catId  = TypeConverter.byteToInt(data, index);
            		index += 4;
            		System.out.println("Industry Cat Id : "+catId);
                }
            	
            	// Previous and next stock codes use an unsigned one-byte length, so each can be up
            	// to 255 bytes.
            	int prevStockLen = TypeConverter.byteToUnsignInt1(data,index++);
		        String prevStock = TypeConverter.byteToString(data, index, prevStockLen, "UTF8");
            	index+= prevStockLen;
            	System.out.println("Prev Stock : "+prevStock);
            	stat[19] = prevStock;
            	
            	int nextStockLen = TypeConverter.byteToUnsignInt1(data,index++);
		        String nextStock = TypeConverter.byteToString(data, index, nextStockLen, "UTF8");
            	index+= nextStockLen;
            	System.out.println("Next Stock : "+nextStock);
            	stat[20] = nextStock;
             
                // This one-character type decides the rest of the layout: S, O, W or I; any other
                // type reads nothing more in this section.
                stat[3] = new String(data, index, 1).trim(); //byte TYPE
                index++;
              
                if(stat[3].equals("S")) {
                    index+=decompress(data,stat,index,0,4);
                    index+=getBytesD3(data,stat,index,5,3);
                    index+=getBytesD3(data,stat,index,6,3);
                    
                    len = data[index++]; //string product1
                    if(len >= 0)
                    {
                    	stat[13] = new String(data, index, len);
                     index += len;
                    }              
                    len = data[index++]; //product2
                    if(len >= 0)
                    {
                    	stat[14] = new String(data, index, len);
                     index += len;
                    }

                    index+=decompress(data,stat,index,1,15);
                } else if(stat[3].equals("O")) { //option
                    index+=decompress(data,stat,index,0,4);
                    index+=getBytesD3(data,stat,index,5,3);
                    index+=getBytesD3(data,stat,index,6,3);
                    
                    len = data[index++];
                    if(len >= 0) {
                    	stat[13] = new String(data, index, len);
                         index+=len; 
                    }
                    len = data[index++]; //product2
                    if(len >= 0) {
                    	stat[14] = new String(data, index, len);
                         index+=len; 
                    }
                } else if(stat[3].equals("W") || stat[3].equals("I")) { //warrant/inline warrant
                    // The exercise-style flag is stored as one raw character, with no trim.
                    stat[7] = new String(data, index, 1);
                    index++;
                    index+=decompress(data,stat,index,3,8);
                    index +=decompress(data,stat,index,6,10);
                    index +=decompress(data,stat,index,6,11);

                    int parentStockCodeLen = TypeConverter.byteToUnsignInt1(data,index++);
                    String parentStockCode1 = TypeConverter.byteToString(data, index, parentStockCodeLen, "UTF8");
                    index += parentStockCodeLen;
    				System.out.println("PARENT_STOCK_CODE : "+parentStockCode1);
                    stat[16]= parentStockCode1;
                    
                    len = data[index++];
                    if(len >= 0)
                    {
                    	stat[17] = new String(data, index, len);
                     index += len;
                    }
                }
            }
            
            if ((hdr[1] & 0x10)>0) { //trade table
                // The first byte is read only to move the offset; the unsigned byte after it is
                // the row count, and resetTT(len) runs before the rows are filled.
                int len = data[index++]; //actual data length, not useful
             
                len= TypeConverter.byteToUnsignInt1(data,index);
                index++;
                resetTT(len);
                
                int i = 0;

                for (i = 0; i < len; i++, index++) {
                	StringBuffer[] tradeEntry = tt[i];
                	
                    index +=deCompress(data,tradeEntry,index,2,0);
                    index +=deCompress(data,tradeEntry,index,1,1);
                    index +=getBytesD3Buffer(data,tradeEntry,index,2,3);

                	tradeEntry[3].setLength(0);
                    tradeEntry[3].append(new String(data, index, 1)); //c flag
                    index++;

                    tradeEntry[4].setLength(0);
                    tradeEntry[4].append(new String(data, index, 1)); //s flag
                }
            
                // Rows from len on are blanked to a single space, so rows left over from a longer
                // earlier table are not shown.
                for (int j=i; j<tt.length; j++) {
                	StringBuffer[] tradeEntry = tt[j];
                	for (int k=0; k < tradeEntry.length; k++) {
                		tradeEntry[k].setLength(0);
                		tradeEntry[k].append(" ");
                	}
                }
            }
		
            //Index Pop up Window
            if ((hdr[1] & 8)>0) {
            	String symbol;
                // The length byte is consumed before the addition runs, so docLen is the end
                // offset; for example, a length of 24 read at offset 100 gives docLen 101+24 =
                // 125.
                int docLen = (data[index++] & 0x00FF) + index;
                for (; index < docLen;) {
                    // Each record is a 5-byte space-padded symbol followed by seven compressed
                    // fields, read until the end offset.
                    symbol = new String(data, index, 5).trim();
                    index+=5;
                    String[] rec = (String[])idxTbl.get(symbol);
                    if (rec == null) {
                        rec = initIdxArray(symbol);
                    }
                    index+=decompress(data,rec,index,4,1);
                    index+=decompress(data,rec,index,4,2);
                    index+=decompress(data,rec,index,4,3);
                    index+=decompress(data,rec,index,4,4);
                    index+=decompress(data,rec,index,4,5);
                    index+=decompress(data,rec,index,4,6);
                    index+=decompress(data,rec,index,1,7);
                    
                    idxTbl.put(rec[0], rec); //symbol as key
                }
            }
			
            //intraday
            if ((hdr[1] & 4)>0) {
                try {
                    // The unsigned length byte counts data bytes; the buffer array is reallocated
                    // only when length/2 changes (40 gives 20 buffers) and is then reset.
                    int intrDateLen = data[index++] & 0xFF;
                    if (intraday.length != (intrDateLen/2))
                        intraday = new StringBuffer[(intrDateLen/2)];
                    resetIntraday();
                    int intrVolumeLen = index + intrDateLen;
                    index+=deCompress(data,intraday,index,0,0);
                    index+=deCompress(data,intraday,index,0,1);
                    int k = 2;
                    // The first two values are read unconditionally, and the rest are read until
                    // the end offset.
                    while (index < intrVolumeLen) {
                        index+=deCompress(data,intraday,index,0,k++);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
			
			/*News*/
            if ((hdr[1] & 2)>0) {
                String[][]news = new String[layout.NEWS_DEPTH][3];
              	
                // Big-endian two-byte total length; for example, the bytes 0x01,0x2C give 300.
                int len1 = ((int) data[index++] & 0x00ff) << 8;
				len1 = len1 | ((int) data[index++] & 0x00ff);
				int newsTotalLen = len1;
				int newsEnd = index + newsTotalLen;
				System.out.println("News Header position:"+index+", size:"+newsTotalLen+", end:"+newsEnd);
				
				int i =0;
				while (index < newsEnd) {
					// 4 byte news id
					int newsId = ((int) data[index++] & 0x000000ff) << 24;
					newsId = newsId | (((int) data[index++] & 0x000000ff) << 16);
					newsId = newsId | (((int) data[index++] & 0x000000ff) << 8);
					newsId = newsId | ((int) data[index++] & 0x000000ff);
					
					// Each record is a 4-byte big-endian id, then an English headline and then a
					// Chinese headline, each with an unsigned one-byte length.
					int headlineSize = data[index++] & 0xff;
					byte[] headline = new byte[headlineSize];
					System.arraycopy(data, index, headline, 0, headlineSize);
					index += headlineSize;

					int chiHeadlineSize = data[index++] & 0xff;
					byte[] chiHeadline = new byte[chiHeadlineSize];
					System.arraycopy(data, index, chiHeadline, 0, chiHeadlineSize);
					index += chiHeadlineSize;
					
					// Headlines are decoded with encoding, and the platform default is used only
					// if that charset is unsupported.
					try {
						news[i][0] = String.valueOf(newsId);
						news[i][1] = new String(headline,encoding);
						news[i][2] = new String(chiHeadline,encoding);
					} catch (UnsupportedEncodingException ex) {
						news[i][0] = String.valueOf(newsId);
						news[i][1] = new String(headline);
						news[i][2] = new String(chiHeadline);
					}
					// More records than NEWS_DEPTH makes news[i] throw, and the outer handler then
					// ends parsing.
					i++;
				}
				// Copies the i parsed rows into an array of exactly that size.
				String[][] thenews = new String[i][3];
                for (int k=0; k<i; k++)
                    System.arraycopy(news[k], 0, thenews[k], 0, 3);
            }
            /*News ends*/
			
			/*Broker Queue*/
            if ((hdr[1] & 1)>0) {
                // The length covers the two count bytes plus the queue data, so index always
                // advances by length-2 past the counts, whether or not the queue is decoded.
                int length = (int)(data[index++] & 0x00ff);
                System.out.println("Broker Queue bytes size: "+length);
                int bidCount = (int)(data[index++] & 0x00ff);
                int askCount = (int)(data[index++] & 0x00ff);
                
                if ((bidCount+askCount)>0 && length > 2) {
                    // This call takes the start offset but does not return one, which is why the
                    // fixed length-2 step below is needed.
                    Compress.dbrokerBuffer(data,index,bidCount,askCount,bidbroker,askbroker);
                }
                
                index += length-2;
            }
			/*Broker Que Ends*/
                
            if ((hdr[1] & 0x20)>0) {
            	// Shares flag 0x20 with the static-details section; name() returns the offset
            	// after what it consumes, and a 2-byte length then prefixes the stat[18] string.
            	index = name(data,index);
            	
            	int lenBroker = TypeConverter.byteToShort(data,index);
            	index += 2;
			
				String strBroker = TypeConverter.byteToString(data, index, lenBroker, encoding);
			
				index += lenBroker;
				stat[18] = strBroker;
            }
            
            /**SUSPENSION TIME **/
            try {
            	// Trailing fields are optional and are detected only by how many bytes remain.
            	if (data.length > index){
        	    	byte b = data[index++];
        	    	if(b != 1){
        	    		suspension = false;
        	    	}else{
        	    		suspension = true;
        	    	}
        	    }
            	if (data.length > index) {
            		// Exactly four remaining bytes give two spread values and exactly two give
            		// one; any other remainder leaves spreads as it was.
            		if (data.length - 4 == index) {
            			spreads = new String[2];
            			index+=decompress(data,spreads,index,0,0);
            			decompress(data,spreads,index,0,1);
            		} else if (data.length - 2 == index) {
            			spreads = new String[1];
            			decompress(data,spreads,index,0,0);
            		}
			    }
            }catch(Exception e){
            	e.printStackTrace();
            }
        } 

        catch (ArrayIndexOutOfBoundsException aioobe) {
        	aioobe.printStackTrace();
        }
        catch (StringIndexOutOfBoundsException  sioobe) {
        	sioobe.printStackTrace();
        }
        catch (NullPointerException  npe) {
        	npe.printStackTrace();
        }
        catch (Exception ee) {
        	ee.printStackTrace();
        }
        // Runs even after a caught exception, but not after the early 1010 return: when only the
        // 0x08 flag is set in hdr[1] and the id bit is set in hdr[0], 209 is returned instead of
        // cmd.
        if (hdr[1] == 8) {
            if ((hdr[0] & 128) == 128) { //quote
                cmd = 209;
            }
        }
        return cmd;
    }
    
    private int receiveStockSupportInlineWarrant(int cmd, byte data[]) {
    	// Delegates to the three-argument overload with false as the third argument.
    	return receiveStockSupportInlineWarrant(cmd, data, false);
	}
}
