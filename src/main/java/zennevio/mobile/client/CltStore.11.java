/*
 * Parses one binary stock-quote reply into the public buffers and arrays of a CltStore, which
 * screens read after a call. The parser reads two header bytes and then walks a single offset
 * through optional sections, one per header bit, in a fixed order. The order is dynamic prices,
 * bid/ask depth, auction and limit data, static stock data, trade ticker, index table, intraday,
 * news, broker queue and names, with an optional tail after that. Each section advances the offset
 * by exactly what it read, so a later section can only be found if every earlier one was consumed
 * correctly. The result code tells the caller whether the reply was applied, belonged to another
 * stock, or was an index-only update.
 */
package zennevio.mobile.client;

import zennevio.mobile.Layout;
import zennevio.mobile.midp.Compress;
import zennevio.mobile.util.TypeConverter;
import zennevio.mobile.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class CltStore {
	
	/**
	 * Static stock fields filled by the 0x20 section of the second header byte: slot 3 is the
	 * stock type letter, and slots 19 and 20 hold the previous and next stock codes.
	 */
	public String[] stat;
	/**
	 * Live quote fields, indexed by slot; slot 0 must already hold the current stock id, because
	 * replies carrying an id are compared against it.
	 */
	public StringBuffer[] dynBuffer; //dyn construct
	/**
	 * Copy of the two header bytes of the last reply. It must be allocated with at least two
	 * entries, since the final result check reads it outside the try block.
	 */
	private byte[] hdr;

	public static int spreadCode;
	/**
	 * Index rows keyed by their trimmed five-character code; each value is a String array whose
	 * slot 0 is used as the key when the row is stored back.
	 */
	public Hashtable  idxTbl;
	public  static int catId = -1;

	public static int stockTypeAHS = 0;

	public Layout layout;
	public String[] spreads;

	public boolean isPOS, isCAS, isVCM;
	
	public StringBuffer[] intraday;
	public String[] freetext;
	public boolean suspension;
	
	public StringBuffer[] bidbroker, askbroker;
	/**
	 * Trade ticker rows by column; the reply rewrites columns 0 to 4 of each row it sends.
	 */
	public StringBuffer[][] tt;
	
	public static String encoding = "UTF-8";
	public String[] name;

	/**
	 * Returns 1010 when the reply names a different stock and 209 for an index-only reply with a
	 * stock id. Otherwise it returns code unchanged, including after a parse error, which is only
	 * printed.
	 */
	private int receiveStockSupportInlineWarrant(int code, byte[] data, boolean extended) {
		int offset = 4;
		try {
			// The first header byte selects the stock id, dynamic, depth, ticker and price
			// sections; the second selects the rest.
			this.hdr[0] = data[2];
			this.hdr[1] = data[3];

			// stock id check
			if ((this.hdr[0] & 0x80) > 0) {
				// An id section is one unsigned length byte at offset 4 followed by the id, so the
				// body starts at 5 + idLen. A length of 6 puts the body at offset 11.
				offset = 5;
				try {
					int idLen = TypeConverter.byteToUnsignInt1(data, 4);
					String stockId = TypeConverter.byteToString(data, 5, idLen, "UTF8");
					offset = idLen + 5;
					System.out.println("Stock Id : " + stockId);
					if (!stockId.equals(this.dynBuffer[0].toString())) {
						// reply belongs to another stock
						return 1010;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if ((this.hdr[0] & 0x40) > 0) {
				// Each helper's return value is added to offset, so each one reports the number of
				// bytes it consumed.
				offset += getBytesD3Buffer(data, this.dynBuffer, offset, 1, 3);
				offset += deCompress(data, this.dynBuffer, offset, 0, 29);
				// The length is a signed byte. Values 0 to 127 are read, while a byte of 128 or
				// more is negative, so the text is skipped and the offset is not moved past it.
				byte textLen = data[offset++];
				if (textLen >= 0) {
					String text = new String(data, offset, textLen);
					this.dynBuffer[32].setLength(0);
					this.dynBuffer[32].append(text);
					offset += textLen;
				}
				offset += getBytesD3Buffer(data, this.dynBuffer, offset, 2, 3);
				offset += getBytesD3Buffer(data, this.dynBuffer, offset, 3, 3);
				offset += getBytesD3Buffer(data, this.dynBuffer, offset, 57, 3);
				offset += getBytesD3BufferPremium(data, this.dynBuffer, offset, 58, 3);
				offset += getBytesD3Buffer(data, this.dynBuffer, offset, 59, 3);
			}

			// bid/ask depth, one bit per level in the mask
			int depth = this.hdr[0] >> 2 & 0xf;
			if (depth > 0) {
				new String();
				// Bit k of this 16-bit mask marks level k as present, tested from the low bit
				// upward. A clear bit reads nothing and leaves that level's previous values in
				// place.
				int mask = TypeConverter.byteToShort(data, offset);
				offset += 2;
				for (int level = 0; level < depth; level++) {
					if (level < 4) {
						if ((mask & 1) != 0) {
							// Levels 0 to 3 fill slots 4 to 19, four per level. For example, level
							// 2 fills slots 12 to 15.
							int base = level * 4;
							offset += deCompress(data, this.dynBuffer, offset, 0, base + 4);
							offset += deCompress(data, this.dynBuffer, offset, 1, base + 5);
							offset += deCompress(data, this.dynBuffer, offset, 0, base + 6);
							offset += deCompress(data, this.dynBuffer, offset, 1, base + 7);
						}
					} else {
						if ((mask & 1) != 0) {
							// Levels from 4 on fill slots from 33, so level 4 fills slots 33 to 36
							// and level 5 fills slots 37 to 40.
							int base = (level - 4) * 4;
							offset += deCompress(data, this.dynBuffer, offset, 0, base + 33);
							offset += deCompress(data, this.dynBuffer, offset, 1, base + 34);
							offset += deCompress(data, this.dynBuffer, offset, 0, base + 35);
							offset += deCompress(data, this.dynBuffer, offset, 1, base + 36);
						}
					}
					mask >>= 1;
				}
			}
			if ((this.hdr[0] & 2) > 0) {
				offset += getBytesD3Buffer(data, this.dynBuffer, offset, 20, 3);
				offset += getBytesD3Buffer(data, this.dynBuffer, offset, 21, 3);
				byte textLen = data[offset++];
				if (textLen >= 0) {
					String text = new String(data, offset, textLen);
					this.dynBuffer[30].setLength(0);
					this.dynBuffer[30].append(text);
					offset += textLen;
				}
			}

			if ((this.hdr[0] & 1) > 0) {
				offset += deCompress(data, this.dynBuffer, offset, 1, 22);
				offset += deCompress(data, this.dynBuffer, offset, 1, 23);
				offset += getBytesD3Buffer(data, this.dynBuffer, offset, 31, 3);
			}
			if ((this.hdr[1] & 0x80) > 0) {
				offset += getBytesD3Buffer(data, this.dynBuffer, offset, 24, 3);
				offset += getBytesD3Buffer(data, this.dynBuffer, offset, 25, 3);
				// The extended layout adds the auction price and volume, then three sections, each
				// behind its own presence byte.
				if (extended) {
					// IEP / IEV
					offset += getBytesD3Buffer(data, this.dynBuffer, offset, 61, 3, true);
					// The eight-byte volume is stored in abbreviated text form, and the raw value
					// is printed for comparison.
					long iev = TypeConverter.byteToLong(data, offset);
					this.dynBuffer[62].setLength(0);
					this.dynBuffer[62].append(TypeConverter.long2Abbr(iev));
					offset += 8;
					System.out.println("DEBUG CltStore dyn - IEP "
							+ this.dynBuffer[61].toString()
							+ " / IEV "
							+ this.dynBuffer[62].toString() + " ( "
							+ String.valueOf(iev) + ") ");

					// POS limits
					if (data[offset++] > 0) {
						offset += getBytesD3Buffer(data, this.dynBuffer, offset, 63, 3, true);
						offset += getBytesD3Buffer(data, this.dynBuffer, offset, 64, 3, true);
						System.out.println("DEBUG CltStore dyn - POS LOWER "
								+ this.dynBuffer[63].toString()
								+ " / UPPER "
								+ this.dynBuffer[64].toString());
					}

					// CAS reference, limits and imbalance
					if (data[offset++] > 0) {
						offset += getBytesD3Buffer(data, this.dynBuffer, offset, 65, 3, true);
						offset += getBytesD3Buffer(data, this.dynBuffer, offset, 66, 3, true);
						offset += getBytesD3Buffer(data, this.dynBuffer, offset, 67, 3, true);
						System.out.println("DEBUG CltStore dyn - CAS REFER "
								+ this.dynBuffer[65].toString()
								+ " / LOWER "
								+ this.dynBuffer[66].toString()
								+ " / UPPER "
								+ this.dynBuffer[67].toString());
						// A single byte is taken as the imbalance direction character, followed by
						// an eight-byte quantity.
						char direction = (char) data[offset++];
						this.dynBuffer[68].setLength(0);
						this.dynBuffer[68].append(direction);
						long inbalance = TypeConverter.byteToLong(data, offset);
						this.dynBuffer[69].setLength(0);
						this.dynBuffer[69].append(TypeConverter.long2Abbr(inbalance));
						offset += 8;
						System.out.println("DEBUG CltStore dyn - CAS INBAL DIR '"
								+ this.dynBuffer[68].toString()
								+ "' / QTY '"
								+ this.dynBuffer[69].toString()
								+ "' ( '" + String.valueOf(inbalance)
								+ "' ) ");
					}

					// VCM reference, limits and period
					if (data[offset++] > 0) {
						offset += getBytesD3Buffer(data, this.dynBuffer, offset, 70, 3);
						offset += getBytesD3Buffer(data, this.dynBuffer, offset, 71, 3);
						offset += getBytesD3Buffer(data, this.dynBuffer, offset, 72, 3);
						System.out.println("DEBUG CltStore dyn - VCM REFER '"
								+ this.dynBuffer[70].toString()
								+ "' / LOWER '"
								+ this.dynBuffer[71].toString()
								+ "' / UPPER '"
								+ this.dynBuffer[72].toString() + "'");
						// The start and end times pass through timeformat with 6 after being
						// decoded.
						offset += deCompress(data, this.dynBuffer, offset, 5, 73);
						timeformat(this.dynBuffer[73], 6);
						offset += deCompress(data, this.dynBuffer, offset, 5, 74);
						timeformat(this.dynBuffer[74], 6);
						System.out.println("DEBUG CltStore dyn - VCM START '"
								+ this.dynBuffer[73].toString()
								+ "' / END '"
								+ this.dynBuffer[74].toString() + "'");
					}
				}
			}

			if ((this.hdr[1] & 0x40) > 0) {
				offset += deCompress(data, this.dynBuffer, offset, 0, 26);
				offset += checkNullStringBuffer(data, this.dynBuffer, offset, 6, 27);
				offset += checkNullStringBuffer(data, this.dynBuffer, offset, 6, 60);
				System.out.println("DEBUG CltStore dyn - PREMIUM2: " + this.dynBuffer[60]);
				offset += deCompress(data, this.dynBuffer, offset, 0, 28);
			}

			// static stock data
			if ((this.hdr[1] & 0x20) > 0) {
				// The static section copies the current id into stat[0], so the id in slot 0 of
				// dynBuffer has to be set before the reply arrives.
				stat[0] = this.dynBuffer[0].toString();
				offset++; // byte not used
				offset += getBytesD3(data, stat, offset, 1, 3);
				offset += getBytesD3(data, stat, offset, 2, 3);
				offset += decompress(data, stat, offset, 5, 9);
				byte textLen = data[offset++];
				// Spread code, market code, AHS type and category are only read when this text
				// length is non-negative; otherwise those bytes are not expected.
				if (textLen >= 0) {
					String text = new String(data, offset, textLen);
					stat[12] = text;
					offset += textLen;

					// The spread code and category id are static, so every CltStore instance sees
					// the most recently parsed values.
					spreadCode = TypeConverter.byteToInt(data, offset);
					offset += 4;

					int marketLen = TypeConverter.byteToUnsignInt1(data, offset++);
					String marketCode = TypeConverter.byteToString(data, offset, marketLen, "UTF8");
					offset += marketLen;
					System.out.println("Market Code : " + marketCode);

					// A zero byte means there is no AHS type or industry. Any other byte is
					// followed by the type byte, then the industry name.
					if (data[offset++] == 0) {
						stockTypeAHS = 0;
					} else {
						stockTypeAHS = data[offset++];
						int industryLen = TypeConverter.byteToUnsignInt1(data, offset++);
						String industry = TypeConverter.byteToString(data, offset, industryLen, "UTF8");
						offset += industryLen;
						stat[21] = industry;
					}

					catId = TypeConverter.byteToInt(data, offset);
					offset += 4;
					System.out.println("Industry Cat Id : " + catId);
				}

				int prevLen = TypeConverter.byteToUnsignInt1(data, offset++);
				String prevStock = TypeConverter.byteToString(data, offset, prevLen, "UTF8");
				offset += prevLen;
				System.out.println("Prev Stock : " + prevStock);
				stat[19] = prevStock;

				int nextLen = TypeConverter.byteToUnsignInt1(data, offset++);
				String nextStock = TypeConverter.byteToString(data, offset, nextLen, "UTF8");
				offset += nextLen;
				System.out.println("Next Stock : " + nextStock);
				stat[20] = nextStock;

				// When the count is zero, the freetext array from the previous reply is kept.
				int textCount = TypeConverter.byteToUnsignInt1(data, offset++);
				if (textCount <= 0) {
					System.out.println("DEBUG CltStore stat - FREETEXT: nil ");
				} else {
					freetext = new String[textCount];
					for (int k = 0; k < textCount; k++) {
						int len = TypeConverter.byteToUnsignInt1(data, offset++);
						freetext[k] = TypeConverter.byteToString(data, offset, len, "UTF8");
						offset += len;
						System.out.println("DEBUG CltStore stat - FREETEXT["
								+ k + "] : " + freetext[k]);
					}
				}

				if (extended) {
					byte flags = data[offset++];
					// In the flag byte, bit 0 marks CAS, bit 1 marks VCM and bit 2 marks POS.
					isPOS = (flags & 4) > 0;
					isCAS = (flags & 1) > 0;
					isVCM = (flags & 2) > 0;
					System.out.println("DEBUG CltStore flag - isPOS "
							+ isPOS + ", isCAS" + isCAS + ", isVCM"
							+ isVCM);
				}

				stat[3] = new String(data, offset, 1).trim();
				offset++;
				if (stat[3].equals("S")) {
					offset += decompress(data, stat, offset, 0, 4);
					offset += getBytesD3(data, stat, offset, 5, 3);
					offset += getBytesD3(data, stat, offset, 6, 3);
					byte len = data[offset++];
					if (len >= 0) {
						String s = new String(data, offset, len);
						stat[13] = s;
						offset += len;
					}
					byte dateLen = data[offset++];
					if (dateLen >= 0) {
						String date = new String(data, offset, dateLen);
						try {
							// A six-character date such as "123456" becomes "12/34/56". A date
							// shorter than four characters makes substring throw, and the raw text
							// is kept instead.
							stat[14] = date.substring(0, 2) + "/"
									+ date.substring(2, 4) + "/"
									+ date.substring(4);
						} catch (Exception e) {
							stat[14] = date;
						}
						offset += dateLen;
					}
					offset += decompress(data, stat, offset, 1, 15);
				} else if (stat[3].equals("O")) {
					offset += decompress(data, stat, offset, 0, 4);
					offset += getBytesD3(data, stat, offset, 5, 3);
					offset += getBytesD3(data, stat, offset, 6, 3);
					byte len = data[offset++];
					if (len >= 0) {
						String s = new String(data, offset, len);
						stat[13] = s;
						offset += len;
					}
					int dateLen = data[offset++];
					if (dateLen >= 0) {
						String date = new String(data, offset, dateLen);
						stat[14] = date;
						offset += dateLen;
					}
				} else if (stat[3].equals("W") || stat[3].equals("I")) {
					// For W and I, stat[7] gets one raw character before the numeric fields and
					// the parent stock code.
					stat[7] = new String(data, offset, 1);
					offset++;
					offset += decompress(data, stat, offset, 3, 8);
					offset += decompress(data, stat, offset, 6, 10);
					offset += decompress(data, stat, offset, 6, 11);
					offset += decompress(data, stat, offset, 6, 22);
					System.out.println("DEBUG CltStore stat - STIRKE2: " + stat[22]);
					int parentLen = TypeConverter.byteToUnsignInt1(data, offset++);
					String parent = TypeConverter.byteToString(data, offset, parentLen, "UTF8");
					offset += parentLen;
					System.out.println("DEBUG CltStore stat - PARENT_STOCK_CODE : " + parent);
					stat[16] = parent;
					byte len = data[offset++];
					if (len >= 0) {
						String s = new String(data, offset, len);
						stat[17] = s;
						offset += len;
					}
				}
			}

			if ((this.hdr[1] & 0x10) > 0) {
				offset++; // byte not used
				// The number of ticker rows sent; resetTT is called with it before any row is
				// written.
				int rows = TypeConverter.byteToUnsignInt1(data, offset++);
				resetTT(rows);
				for (int row = 0; row < rows; row++) {
					offset += deCompress(data, this.tt[row], offset, 2, 0);
					offset += deCompress(data, this.tt[row], offset, 1, 1);
					offset += getBytesD3Buffer(data, this.tt[row], offset, 2, 3);
					this.tt[row][3].setLength(0);
					this.tt[row][3].append(new String(data, offset, 1));
					offset++;
					this.tt[row][4].setLength(0);
					this.tt[row][4].append(new String(data, offset, 1));
					offset++;
				}
				// blank the rows not sent
				for (int row = rows; row < this.tt.length; row++) {
					for (int col = 0; col < this.tt[row].length; col++) {
						this.tt[row][col].setLength(0);
						this.tt[row][col].append(" ");
					}
				}
			}

			// index table
			if ((this.hdr[1] & 8) > 0) {
				// The length byte counts only the bytes after itself. With offset 100 and a length
				// of 40, records are read until offset 141.
				int end = (data[offset] & 0xff) + offset + 1;
				offset++;
				while (offset < end) {
					String key = new String(data, offset, 5).trim();
					offset += 5;
					String[] idx = (String[]) idxTbl.get(key);
					if (idx == null) {
						// A code not yet in the table gets a new array from initIdxArray; slots 1
						// to 7 are then filled from the record.
						idx = initIdxArray(key);
					}
					offset += decompress(data, idx, offset, 4, 1);
					offset += decompress(data, idx, offset, 4, 2);
					offset += decompress(data, idx, offset, 4, 3);
					offset += decompress(data, idx, offset, 4, 4);
					offset += decompress(data, idx, offset, 4, 5);
					offset += decompress(data, idx, offset, 4, 6);
					offset += decompress(data, idx, offset, 1, 7);
					idxTbl.put(idx[0], idx);
				}
			}

			// intraday
			if ((this.hdr[1] & 4) > 0) {
				offset++;
				try {
					// The size byte counts the bytes that follow it. The array is resized to half
					// that size, so a size of 20 gives 10 buffers, and values are read until the
					// size is consumed.
					int size = data[offset - 1] & 0xff;
					if (intraday.length != size / 2) {
						intraday = new StringBuffer[size / 2];
					}
					resetIntraday();
					int end = size + offset;
					// Slots 0 and 1 are always read, and the remaining values fill slots 2 onward
					// in order.
					offset += deCompress(data, intraday, offset, 0, 0);
					offset += deCompress(data, intraday, offset, 0, 1);
					int ptr = 2;
					while (offset < end) {
						offset += deCompress(data, intraday, offset, 0, ptr);
						ptr++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// news headers
			if ((this.hdr[1] & 2) > 0) {
				String[][] news = new String[layout.NEWS_DEPTH][3];
				// The news block length is two bytes, high byte first. Each entry is a four-byte
				// big-endian serial, a one-byte headline length and headline, and a one-byte body
				// length and body.
				int size = (data[offset] & 0xff) << 8;
				offset++;
				size = size | data[offset] & 0xff;
				offset++;
				int end = offset + size;
				System.out.println("News Header position:" + offset
						+ ", size:" + size + ", end:" + end);
				int count = 0;
				while (offset < end) {
					int serial = (data[offset] & 0xff) << 24
							| (data[offset + 1] & 0xff) << 16
							| (data[offset + 2] & 0xff) << 8
							| data[offset + 3] & 0xff;
					offset += 4;
					int headLen = data[offset++] & 0xff;
					byte[] head = new byte[headLen];
					System.arraycopy(data, offset, head, 0, headLen);
					offset += headLen;
					int bodyLen = data[offset++] & 0xff;
					byte[] body = new byte[bodyLen];
					System.arraycopy(data, offset, body, 0, bodyLen);
					offset += bodyLen;
					try {
						news[count][0] = String.valueOf(serial);
						// The text is decoded with the class encoding, falling back to the
						// platform default if that encoding is not supported.
						news[count][1] = new String(head, encoding);
						news[count][2] = new String(body, encoding);
					} catch (UnsupportedEncodingException e) {
						news[count][0] = String.valueOf(serial);
						news[count][1] = new String(head);
						news[count][2] = new String(body);
					}
					count++;
				}
				String[][] received = new String[count][3];
				for (int k = 0; k < count; k++) {
					System.arraycopy(news[k], 0, received[k], 0, 3);
				}
			}

			// broker queue
			if ((this.hdr[1] & 1) > 0) {
				// The size includes the two count bytes that follow it. Advancing by size - 2
				// afterwards skips the broker data whether or not it was decoded; for example, a
				// size of 10 covers eight bytes of broker data.
				int size = data[offset++] & 0xff;
				System.out.println("Broker Queue bytes size: " + size);
				int bidCount = data[offset++] & 0xff;
				int askCount = data[offset++] & 0xff;
				// Broker data is only decoded when at least one side has entries and the block
				// holds more than the two count bytes.
				if (bidCount + askCount > 0 && size > 2) {
					Compress.dbrokerBuffer(data, offset, bidCount, askCount,
							bidbroker, askbroker);
				}
				offset += size - 2;
			}

			if ((this.hdr[1] & 0x20) > 0) {
				// When static data is present, name() reads from the current offset and returns
				// the new offset. Then a two-byte length and text fill stat[18].
				offset = name(data, offset);
				short textLen = TypeConverter.byteToShort(data, offset);
				offset += 2;
				String text = TypeConverter.byteToString(data, offset, textLen, encoding);
				offset += textLen;
				stat[18] = text;
			}

			// optional trailing suspension flag and spreads
			try {
				// Each trailing field is optional and read only if bytes remain. After the
				// suspension byte, exactly four remaining bytes give two spreads, exactly two give
				// one, and any other count leaves spreads unchanged.
				if (data.length > offset) {
					suspension = data[offset++] == 1;
				}
				if (data.length > offset) {
					if (data.length - 4 == offset) {
						spreads = new String[2];
						offset += decompress(data, spreads, offset, 0, 0);
						decompress(data, spreads, offset, 0, 1);
					} else if (data.length - 2 == offset) {
						spreads = new String[1];
						decompress(data, spreads, offset, 0, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			System.out.println("DEBUG CltStore.receiveStockSupportInlineWarrant int (" + offset + ")");
			System.out.println("DEBUG : " + Util.debugBytes(data));
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			System.out.println("DEBUG CltStore.receiveStockSupportInlineWarrant (" + offset + ")");
			System.out.println("DEBUG : " + Util.debugBytes(data));
		} catch (NullPointerException e) {
			e.printStackTrace();
			System.out.println("DEBUG CltStore.receiveStockSupportInlineWarrant (" + offset + ")");
			System.out.println("DEBUG : " + Util.debugBytes(data));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("DEBUG CltStore.receiveStockSupportInlineWarrant (" + offset + ")");
			System.out.println("DEBUG : " + Util.debugBytes(data));
		}
		// A second header byte of exactly 8 means only the index table was sent, and the high bit
		// of the first byte shows that a stock id was present.
		if (this.hdr[1] == 8 && (this.hdr[0] & 0x80) == 128) {
			return 209;
		}
		return code;
	}
}
