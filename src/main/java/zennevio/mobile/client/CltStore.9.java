/*
 * Decodes binary server messages for a single stock into the shared text buffers and arrays that
 * the rest of the client reads. receiveStockWithCategoryBuffer takes two flag bytes from the
 * message head and walks the body section by section. Each set bit means one more block follows,
 * so every block's offset depends on the blocks before it. receiveTxOnlyStockCode parses a fixed,
 * simpler layout for transaction-only accounts into txOnlyStock. Both methods compare the incoming
 * stock code with the one already held and return 1010 on a mismatch, and both write the static
 * spreadCode, which every instance shares.
 */
package zennevio.mobile.client;

import zennevio.mobile.Layout;
import zennevio.mobile.midp.Compress;
import zennevio.mobile.util.TypeConverter;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class CltStore {

	/**
	 * Charset used to turn news codes, headlines and the short name into strings.
	 */
	public static String encoding = "UTF-8";
	
	/**
	 * Static, so it holds whatever the last message parsed by any instance set; both receive
	 * methods write it.
	 */
	public static int spreadCode;
	public static int stockTypeAHS = 0;
	public static int catId = -1;

	public String[] spreads;
	public Layout layout;
	public StringBuffer[] dynBuffer;
	public String[] stat;
	public StringBuffer[][] tt;
	public Hashtable idxTbl;
	public StringBuffer[] intraday;
	public String[] name;
	public StringBuffer[] bidbroker;
	public StringBuffer[] askbroker;
	public boolean suspension;
		
	public StringBuffer[] txOnlyStock;
	/**
	 * Holds the two flag bytes copied from bytes 2 and 3 of each message; they select which
	 * sections follow and must be set before any section is read.
	 */
	private byte[] hdr;

	/**
	 * Receive stock combine index and category data
	 * @param status - server command id
	 * @param c - byte information received from server
	 * @return server command id, 1010 on stock code mismatch, 209 on full refresh
	 */
	private int receiveStockWithCategoryBuffer(int status, byte[] c)
	{
		// Bytes 0 and 1 are not read here and bytes 2 and 3 are the flags, so the body begins at
		// offset 4. Each helper returns the number of bytes it consumed, which is added to pos, so
		// the blocks must be read in strict order.
		int pos = 4;
		int subpos;
		// Any parse failure in the body is printed and swallowed, which leaves the buffers partly
		// updated, and the method still returns a status.
		try {
		hdr[0] = c[2];
		hdr[1] = c[3];
		
		// With the top bit set, the message starts with a stock code. If that code differs from
		// dynBuffer[0], the method returns 1010 before any buffer is changed.
		if((hdr[0] & 0x80) > 0) {
			try {
				String[] code = new String[1];
				pos += decompress(c, code, pos, 5, 0);	// stock code
				if(!code[0].equals(dynBuffer[0].toString())) { return 1010; }
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		if((hdr[0] & 0x40) > 0) {
			pos += getBytesD3Buffer(c, dynBuffer, pos,  1, 3);
			pos += deCompress(c, dynBuffer, pos,  0, 29);	// brd
			// The length byte is read signed, so only lengths 0 to 127 are copied as text. A
			// negative value skips the copy, and pos moves only past the length byte.
			int len = c[pos++];
			if(len >= 0) {
				String brdStatus = new String(c, pos, len);
				dynBuffer[32].setLength(0);
				dynBuffer[32].append(brdStatus);
				pos += len;			
			}
			pos += getBytesD3Buffer(c, dynBuffer, pos,  2, 3);
			pos += getBytesD3Buffer(c, dynBuffer, pos,  3, 3);
			pos += getBytesD3Buffer(c, dynBuffer, pos,  57, 3);
			pos += getBytesD3BufferPremium(c, dynBuffer, pos,  58, 3);	// premium
			pos += getBytesD3Buffer(c, dynBuffer, pos,  59, 3);
		}
		
		// Bits 2 to 5 give the depth count; for example, hdr[0] = 0x14 yields (0x14 >> 2) & 0x0F =
		// 5 levels.
		int xx = (hdr[0] >> 2) & 0x0F;	// # of depths in MTD
		if(xx > 0) {
			short tmp = 0;
			String st = new String();
			tmp = TypeConverter.byteToShort(c, pos);				
			pos += 2;

			// each bit of tmp flags whether the depth at that level is present
			for(int i = 0; i < xx; i++) {
				// Bit i of the mask marks whether level i is sent; with tmp = 0b101 and xx = 3,
				// only levels 0 and 2 are read. Levels 0 to 3 fill dynBuffer[4..19], four slots
				// each, and higher levels start at 33, so level 4 uses 33..36.
				if((tmp & 1) != 0) {
					if(i < 4) {
						pos += deCompress(c, dynBuffer, pos,  0, 4 + 4 * i);
						pos += deCompress(c, dynBuffer, pos,  1, 4 + 4 * i + 1);
						pos += deCompress(c, dynBuffer, pos,  0, 4 + 4 * i + 2);
						pos += deCompress(c, dynBuffer, pos,  1, 4 + 4 * i + 3);
					} else {
						pos += deCompress(c, dynBuffer, pos,  0, 33 + 4 * (i - 4));
						pos += deCompress(c, dynBuffer, pos,  1, 33 + 4 * (i - 4) + 1);
						pos += deCompress(c, dynBuffer, pos,  0, 33 + 4 * (i - 4) + 2);
						pos += deCompress(c, dynBuffer, pos,  1, 33 + 4 * (i - 4) + 3);
					}
				}
				tmp = (short)(tmp >> 1);
			}
		}

		if((hdr[0] & 0x02) > 0) {
			pos += getBytesD3Buffer(c, dynBuffer, pos,  20, 3);
			pos += getBytesD3Buffer(c, dynBuffer, pos,  21, 3);
			int len = c[pos++];
			if(len >= 0) {
				String ndlStatus = new String(c, pos, len);
				dynBuffer[30].setLength(0);
				dynBuffer[30].append(ndlStatus);
				pos += len;
			}
		}
		// Fincode, syariah information
		if((hdr[0] & 0x01) > 0) {
			pos += deCompress(c, dynBuffer, pos, 1, 22);			// FinCode
			pos += deCompress(c, dynBuffer, pos, 1, 23);			// Syariah code
			pos += getBytesD3Buffer(c, dynBuffer, pos, 31, 3);	// shares in issued
		}			
		// Net Foreign information in ASD
		if((hdr[1] & 0x80) > 0) {
			pos += getBytesD3Buffer(c, dynBuffer, pos, 24, 3);	// Net buy
			pos += getBytesD3Buffer(c, dynBuffer, pos, 25, 3);	// Net sell
		}	
		// UMA information in ASD
		if((hdr[1] & 0x40) > 0) {
			pos += deCompress(c, dynBuffer, pos, 0, 26);		// indicator 
			pos += checkNullStringBuffer(c, dynBuffer, pos, 6, 27);
			pos += deCompress(c, dynBuffer, pos, 0, 28);
		}

		// stock header information
		if((hdr[1] & 0x20) > 0) {
			// The header section keeps the current code in stat[0]. The first byte at pos is
			// skipped, so decoding starts at pos + 1.
			stat[0] = dynBuffer[0].toString();
			subpos = pos + 1;
			byte statcode = c[pos];
			subpos += getBytesD3(c, stat, subpos, 1, 3);
			subpos += getBytesD3(c, stat, subpos, 2, 3);
			subpos += decompress(c, stat, subpos, 5, 9);
			int len = c[subpos++];
			if(len >= 0) {
				String buf = new String(c, subpos, len);
				stat[12] = buf;
				subpos += len;
				spreadCode = TypeConverter.byteToInt(c, subpos);
				subpos += 4;
				// A nonzero flag byte means an AHS type byte and a four-byte value follow.
				// Otherwise stockTypeAHS is reset to 0, so a previous stock's type does not
				// remain.
				if(c[subpos++] != 0) {
					stockTypeAHS = c[subpos++];
					int ahsValue = TypeConverter.byteToInt(c, subpos);
					stat[21] = "" + ahsValue;
					subpos += 4;
				} else {
					stockTypeAHS = 0;
				}
				catId = TypeConverter.byteToInt(c, subpos);
				subpos += 4;
				System.out.println("Industry Cat Id : " + catId);
			}
			int value19 = TypeConverter.byteToInt(c, subpos);
			subpos += 4;
			stat[19] = "" + value19;
			int value20 = TypeConverter.byteToInt(c, subpos);
			subpos += 4;
			stat[20] = "" + value20;
			stat[3] = new String(c, subpos, 1).trim();		// stock type
			subpos++;
			if(stat[3].equals("S") || stat[3].equals("O")) {
				subpos += decompress(c, stat, subpos,  0, 4);
				subpos += getBytesD3(c, stat, subpos, 5, 3);
				subpos += getBytesD3(c, stat, subpos, 6, 3);
				len = c[subpos++];
				if(len >= 0) {
					String buf = new String(c, subpos, len);
					stat[13] = buf;					// 13- trname
					subpos += len;
				}
				len = c[subpos++];
				if(len >= 0) {
					String buf = new String(c, subpos, len);
					stat[14] = buf;					// 14- islamic name
					subpos += len;
				}
				if(stat[3].equals("S"))
					subpos += decompress(c, stat, subpos,  1, 15);	// sectorcode
			} else if(stat[3].equals("W") || stat[3].equals("I")) {
				stat[7] = new String(c, subpos,  1);			// 7- covwcode
				subpos += 1;
				subpos += decompress(c, stat, subpos,  3, 8);
				subpos += decompress(c, stat, subpos,  6, 10);	// exercise price
				subpos += decompress(c, stat, subpos,  6, 11);	// ttl outstanding warrant
				subpos += decompress(c, stat, subpos,  5, 16);	// 16- exercise ratio
				len = c[subpos++];
				if(len >= 0) {
					String buf = new String(c, subpos, len);
					stat[17] = buf;						// 17- underlying code
					subpos += len;
				}
			}
			pos = subpos;
		}

		if((hdr[1] & 0x10) > 0) {
			// The first byte of the trade section is skipped, and the unsigned count after it sets
			// how many rows are filled.
			subpos = pos + 1;
			byte ttLen = c[pos];
			int count = TypeConverter.byteToUnsignInt1(c, subpos);
			subpos++;
			resetTT(count);
			
			int j = 0;
			for(int i = 0; i < count; i++, j++) {
				subpos += deCompress(c, tt[j], subpos, 2, 0);	// Date short
				subpos += deCompress(c, tt[j], subpos, 1, 1);	// Time short
				subpos += getBytesD3Buffer(c, tt[j], subpos, 2, 3);		// Volume int 3 byte

				tt[j][3].setLength(0);
				tt[j][3].append(new String(c, subpos, 1));				// D int byte
				subpos++;
				tt[j][4].setLength(0);
				tt[j][4].append(new String(c, subpos, 1));				// B int byte
				subpos++;
			} 			
			
			// Rows past count are set to a single space, so rows from an earlier message do not
			// remain.
			for(int i = count; i < tt.length; i++) {
				for(int k = 0; k < tt[i].length; k++) {
					tt[i][k].setLength(0);
					tt[i][k].append(" ");	// clear unused tt buffer
				}
			}
			pos = subpos;
		}

		if((hdr[1] & 0x08) > 0) {
			// One unsigned length byte bounds the index block. Each record is a 5-byte code
			// followed by seven packed fields. A code not yet in idxTbl gets a fresh array from
			// initIdxArray, and the array is stored under str[0].
			int end = (int)c[pos] & 0x000000ff;
			pos++;
			end += pos;
			int i = pos;
			String code = "";
			while(i < end) {
				code = new String(c, i,  5);
				i += 5;				
				
				String str[] = (String[])idxTbl.get(code.trim());
				if(str == null) 
					str = initIdxArray(code.trim());
								
				i += decompress(c, str, i, 4, 1);
				i += decompress(c, str, i, 4, 2);
				i += decompress(c, str, i, 4, 3);
				i += decompress(c, str, i, 4, 4);
				i += decompress(c, str, i, 4, 5);
				i += decompress(c, str, i, 4, 6);
				i += decompress(c, str, i, 1, 7);
				idxTbl.put(str[0], str);				
			}
			pos = i;
		}

		try {
			if((hdr[1] & 0x04) > 0) {
				pos += 1;
				// The unsigned byte is the block length in bytes, and the array is sized to half
				// of it; for example, 20 gives 10 buffers. The array is reallocated only when that
				// size changes, and entries are decoded until pos reaches the block end.
				int time = (int)c[pos - 1] & 0x000000ff;	// & 0xff for unsigned value to get unsigned index				
				if(intraday.length != time/2)
					intraday = new StringBuffer[time/2];
				resetIntraday();
				
				int j = 0;
				time += pos;
				pos += deCompress(c, intraday, pos, 0, j++);	// last
				pos += deCompress(c, intraday, pos, 0, j);		// time
				
				for(; pos < time; pos += deCompress(c, intraday, pos, 0, ++j));				
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if((hdr[1] & 0x02) > 0) {		
			String[][] newsMajor = new String[layout.NEWS_DEPTH][3];
			pos++;
			// The news length is two bytes, high byte first; for example, 0x01 0x2C gives 300.
			// Each record is a four-byte big-endian number, then a length-prefixed code, then a
			// length-prefixed headline.
			int datasize = (int)c[pos - 1] & 0x000000ff;
			datasize <<= 8;
			datasize += (int)c[pos] & 0x000000ff;
			pos++;
			int end = datasize + pos;				// end of news data
			System.out.println("News Header position:" + pos + ", size:" + datasize + ", end:" + end);
			int i = pos;
			int cnt = 0;
			byte[] code = null;
			byte[] hlist = null;
			while(i < end) {
				int x = (int)c[i] & 0x000000ff;
				x <<= 8;
				i++;
				x += (int)c[i] & 0x000000ff;
				x <<= 8;
				i++;
				x += (int)c[i] & 0x000000ff;
				x <<= 8;
				i++;
				x += (int)c[i] & 0x000000ff;
				i++;
				
				int y = (int)c[i] & 0x000000ff;			// length of stock code
				code = new byte[y];
				System.arraycopy(c, ++i, code, 0, y);	// stock code
				i += y;
				y = (int)c[i] & 0x000000ff;				// length of headline
				hlist = new byte[y];
				System.arraycopy(c, ++i, hlist, 0, y);	// headline
				i += y;				
				
				try {
					newsMajor[cnt][0] = String.valueOf(x);
					newsMajor[cnt][1] = new String(code,encoding);
					newsMajor[cnt][2] = new String(hlist,encoding);
				} catch (UnsupportedEncodingException e) {
					// fall back to the platform default encoding
					newsMajor[cnt][0] = String.valueOf(x);
					newsMajor[cnt][1] = new String(code);
					newsMajor[cnt][2] = new String(hlist);						
				}
				
				cnt++;
			}	
			pos = i;
			
			// The rows collected are copied into an array trimmed to cnt entries.
			String[][] news = new String[cnt][3];
			for(int k = 0; k < cnt; k++) {
				System.arraycopy(newsMajor[k], 0, news[k], 0, 3);
			}	
		}
		
		if((hdr[1] & 0x01) > 0) {
			// update size
			int bid = 0, ask = 0; 

			pos++;
			// u counts the bid and ask count bytes plus the broker data, so after those two bytes
			// are read, pos advances u - 2. For example, u = 10 skips 8 bytes of broker data,
			// which are parsed only when some count is nonzero.
			int u = (int)c[pos - 1] & 0x000000ff;	// Update 1 

			bid = (int) c[pos] & 0x000000ff;
			pos++;
			ask = (int) c[pos] & 0x000000ff;
			pos++;

			if(((bid + ask) > 0) && (u > 2))
				Compress.dbrokerBuffer(c, pos, bid, ask, bidbroker, askbroker);
			pos += (u - 2);		// update point			
		}
				
		// This block uses the same flag as the header section above but comes after all other
		// blocks, so it must stay here. name returns the offset just past the full name, where a
		// two-byte length and the short name in the configured encoding follow.
		if((hdr[1] & 0x20) > 0) {
			int nameLength = name(c,pos);
			short shortNameLength = TypeConverter.byteToShort(c,nameLength); // 2bytes
			nameLength += 2;
			String shortName = TypeConverter.byteToString(c,nameLength,(int)shortNameLength ,encoding);
			pos = nameLength + (int)shortNameLength;
			stat[18] = shortName; // reference 18
		}
		
		// ADF Suspension
		try	{
			// A trailing byte of 1 marks suspension and any other value clears it; if the message
			// ends before this byte, the flag keeps its old value.
			if(c.length > pos) {
				if(c[pos++] != 1)
					suspension = false;
				else 
					suspension = true;				
			}
			
			if(c.length > pos) {
				// The number of bytes left picks the form: four remaining means two spread values,
				// and two remaining means one.
				if(c.length - 4 == pos) {
					spreads = new String[2];	// 0-snc, 1- sncstat
					pos += decompress(c, spreads, pos, 0, 0);
					pos += decompress(c, spreads, pos, 0, 1);
				} else if(c.length - 2 == pos) {
					spreads = new String[1];
					pos += decompress(c, spreads, pos, 0, 0);
				}					
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		} catch(ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch(StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}

		// A message that carries a stock code and whose second flag byte is exactly 8, meaning the
		// index block alone, is reported as 209.
		if((hdr[1] == 8) && ((hdr[0] & 0x80) == 128))
			status = 209;				// fullrefresh RCL 209
		return status;
	}
		
	/**
	 * Receive the Stock Code information from the server and update
	 * the client information such as left side values, right side values
	 * and trading summary information
	 * criteria:
	 * zenneVio Client Tx Only Account
	 * 
	 * @param status - server command id
	 * @param c - byte information received from server
	 * @return server command id, 1010 on stock code mismatch
	 */
	private int receiveTxOnlyStockCode(int status, byte[] c) {

		try {
			// Byte 2 is the unsigned name length, and the UTF-8 name starts at byte 3; the other
			// fields follow right after it in fixed order.
			int stocknameLength = TypeConverter.byteToUnsignInt1(c,2); // 1bytes
			String stockname = TypeConverter.byteToString(c,3,(int)stocknameLength ,"utf-8");
			int pos = 3 + (int)stocknameLength;					
			if(stockname.equals(txOnlyStock[0].toString()) == false)
				return 1010;
			
			// The fields are appended to the buffers, so the buffers are cleared first. Clearing
			// happens only after the name check, so a mismatch leaves them untouched.
			this.resetTxOnly();
			int baf = TypeConverter.byteToInt(c,pos);pos+=4;
			txOnlyStock[1].append(String.valueOf(baf));

			// The local variable hides the static field, so the assignment below names the class
			// explicitly.
			int spreadCode = TypeConverter.byteToInt(c,pos);pos+=4;
			txOnlyStock[2].append(String.valueOf(spreadCode));		
			CltStore.spreadCode = spreadCode;	// set spread code			
			
			// digit information 
			pos += getBytesD3Buffer(c, txOnlyStock, pos, 3, 3);	// 3 - digit
			
			// base price
			pos += getBytesD3Buffer(c, txOnlyStock, pos, 4, 3);	// base price	
			
			// last done price
			pos += getBytesD3Buffer(c, txOnlyStock, pos, 5, 3);	// last done price
			
			// open price 
			int open = TypeConverter.byteToInt(c,pos);pos+=4;
			txOnlyStock[6].append(String.valueOf(open));

			// last done shares
			int last = TypeConverter.byteToInt(c,pos);pos+=4;
			txOnlyStock[7].append(String.valueOf(last));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}
}
