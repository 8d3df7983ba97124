/*
 * Decodes binary response packets into client-side quote state: each parse method skips two
 * leading bytes, reads a kind or count at byte 2, then walks a running offset through
 * length-prefixed strings and fixed-width big-endian numbers. Results land in instance fields such
 * as listR, rows2, syncmonList, pageCursor, headerMap, cache2 and gridBuffers, or in the shared
 * MessageHistory, and the getters hand those fields back. Several parsers write into arrays that
 * must already be sized before the packet arrives: rows2, ints1, sizes, gridBuffers and
 * bufferRows. Static fields such as charset, alertProfile and inputContentLayout are shared by
 * every instance.
 */
package app.quote;

import app.bytes.BoundedCache;
import app.bytes.ByteUtils;
import app.codec.AuxDataDecoder;
import app.history.MessageHistory;
import app.model.data.CompanyInfo;
import app.model.data.SettingParser;
import app.model.data.TextBuffers;
import app.net.PacketCodec;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ClientStore {
   /**
    * Shared by all instances and returned by getCurrent.
    */
   public static SettingParser.PriceAlertSetting alertProfile = null;
   public static int industryCatId = -1;
   /**
    * The key constants below name entries in columnIndex; TOTAL_PAGE_KEY and totalPageKey, and the
    * three PAGENO constants, hold equal text, so any of them reaches the same map entry.
    */
   private static int headerLength = 4;
   private static int[] indexTable = null;
   public static String TOTAL_PAGE_KEY = "TOTALPAGE";
   public static String ROWPERPAGE_KEY = "ROWPERPAGE";
   public static String pageNoKey = "PAGENO";
   public static String sortingKey = "SORTING";
   public static String filterStockKey = "FILTERSTOCK";
   public static String filterCallPutKey = "FILTERCALLPUT";
   public static String totalPageKey = "TOTALPAGE";
   public static String pageNoAltKey = "PAGENO";
   public static String ROW_PER_PAGE_NAME = "ROWPERPAGE";
   public static String PAGE_NO_ALT = "PAGENO";
   public StringBuffer[] syncmonList;
   public int columnCount;
   public StringBuffer pendingText;
   private QuoteGroup quoteGroup;
   public BlockGroup pageCursor;
   private ClientStore.NamedStringTable namedTable;
   public PacketCodec session;
   public StringBuffer[] bufferRows;
   public String[] cells;
   public String[] columnNames;
   public StringBuffer[][] cellBuffers;
   public Hashtable cache;
   public StringBuffer[] bufferCols;
   public Hashtable<String, String[]> rowsByKey;
   public Hashtable indexMap;
   public StringBuffer[][] gridBuffers;
   public String[][] rows2;
   public String[] headers;
   public Hashtable headerMap;
   public Hashtable nameTable;
   public Hashtable byCode;
   public Hashtable accounts;
   public Hashtable byName;
   public int[] ints1;
   public int[] sizes;
   public short marketCode;
   public short boardCode;
   public NewsEntry[] items;
   public Hashtable cache2;
   private StringBuffer logBuffer = new StringBuffer();
   private int state;
   private int messageType;
   public TextBuffers[] banks;
   public CompanyInfo[] instruments;
   public String tradeCode;
   /**
    * Charset for the names and bodies read by parseRecordList and the labels walked by
    * parseMarketInfo; the other string fields are decoded as UTF-8 regardless of this value.
    */
   public static String charset = "UTF-8";
   public static int lastStatus;
   private static boolean fullUpdate;
   public boolean hasMore;
   private BoundedCache cacheA;
   private ClientStore.BrokerList brokerList;
   protected Vector<ClientStore.Line> lines;
   /**
    * Holds the StockRecord objects built by parseResultSet; it is cleared only by a full-set
    * result, so partial results update and extend it.
    */
   private List listR = new Vector();
   public HashMap<String, Integer> columnIndex;
   public HashMap<String, Integer> filterParams;
   private boolean loaded;
   public static boolean inputContentLayout = false;
   public static boolean debugMode = false;
   protected Vector<String> alertMessages;
   public ClientStore.PageTable callback;

   /**
    * Byte 2 gives the record count. Each record is read in order: a 4-byte id, a 2-byte symbol, a
    * length-prefixed name, a skipped 2-byte field, a length-prefixed title, a 2-byte body length
    * and body, then a link byte. Each record becomes one MessageHistory entry.
    */
   public void parseRecordList(byte[] data) {
      int total = data[2];
      // The record count is also what getMessageType later returns.
      messageType = total;
      // logBuffer is rebuilt from scratch per packet, so it only describes the latest list.
      logBuffer.setLength(0);
      int offset = 3;

      for(int counter = 0; counter < total; ++counter) {
         int id = ByteUtils.getInt(data, offset);
         offset += 4;
         short rawSymbol = ByteUtils.getShort(data, offset);
         offset += 2;
         // Name length is a single signed byte, and the name is decoded with the shared charset.
         byte nameLen = data[offset++];
         String name = ByteUtils.newStringWithCharset(data, offset, (int)nameLen, charset);
         offset += nameLen;
         // This short is read only to step past it; the offset moves by two either way.
         ByteUtils.getShort(data, offset);
         offset += 2;
         byte topLen2 = data[offset++];
         String topText = ByteUtils.newStringWithCharset(data, offset, (int)topLen2, "utf-8");
         offset += topLen2;
         short bodyLen = ByteUtils.getShort(data, offset);
         offset += 2;
         String bodyText = ByteUtils.newStringWithCharset(data, offset, (int)bodyLen, charset);
         offset += bodyLen;
         String action = new String();
         byte link = data[offset++];
         // A link byte of 1 turns the action into a reference to the record; for id 42 and symbol
         // 7 the action is "<A>42,7", and the log gains "42,7|".
         if (link == 1) {
            action = new String("<A>" + id + "," + rawSymbol);
         }

         // state counts every decoded record, the same counter incrementUpdateCount bumps.
         ++state;
         MessageHistory.getInstance().addMessage(name, "[ " + topText + " ] " + bodyText, action, true);
         this.logBuffer.append(id + "," + rawSymbol + "|");
      }

      // The history is saved once per packet rather than per message, and not at all for an empty
      // list.
      if (total > 0) {
         MessageHistory.getInstance().save();
      }

   }

   public ClientStore.NamedStringTable getTable() {
      return this.namedTable;
   }

   public void handleResult(byte[] data) {
      this.parseResultSet(data, 1);
   }

   public SettingParser.PriceAlertSetting getCurrent() {
      return alertProfile;
   }

   /**
    * Byte 2 selects the layout: 0 is empty, 1 is a full set with a paging header, 2 is a partial
    * set of records; version above 1 adds a prevClose float and a tag string to each record.
    * Records live in listR and are matched by key, so repeated keys update one object.
    */
   public void parseResultSet(byte[] data, int version) {
      byte kind = data[2];
      // Reset on every call, so it is true only after the most recent packet was a full set.
      inputContentLayout = false;
      int offset = 3;
      switch(kind) {
         case 0:
            System.out.println("Empty Result");
            break;
         case 1:
            inputContentLayout = true;
            System.out.println("RESULT_FULLSET");
            // Paging values are unsigned single bytes, so each ranges 0 to 255.
            this.columnIndex.put(TOTAL_PAGE_KEY, ByteUtils.getUnsignedByte(data, 3));
            this.columnIndex.put(ROWPERPAGE_KEY, ByteUtils.getUnsignedByte(data, 4));
            this.columnIndex.put(pageNoKey, ByteUtils.getUnsignedByte(data, 5));
            byte filterByte = data[6];
            // The filter byte packs two 4-bit values; 0x31 gives a stock filter of 3 and a
            // call/put filter of 1.
            this.columnIndex.put(filterStockKey, (filterByte & 240) >> 4);
            this.columnIndex.put(filterCallPutKey, filterByte & 15);
            // Sorting is stored as a signed byte, unlike the paging values.
            this.columnIndex.put(sortingKey, (int) data[7]);
            // Clearing listR here means a full set replaces every record, while a partial set only
            // touches the keys it names.
            this.listR.clear();
            offset = 8;
            // a full set carries the paging header, then continues like a partial set
         case 2:
            int count = ByteUtils.getUnsignedByte(data, offset++);

            for(int i = 0; i < count; ++i) {
               ClientStore.StockRecord info = null;
               // Each record key is a 3-byte unsigned value, found by a linear scan of listR.
               int key = ByteUtils.getUnsignedMedium(data, offset);
               offset += 3;

               for(int p = 0; p < this.listR.size(); ++p) {
                  ClientStore.StockRecord t = (ClientStore.StockRecord)this.listR.get(p);
                  if (t.key == key) {
                     info = t;
                     break;
                  }
               }

               if (info == null) {
                  info = new ClientStore.StockRecord();
               }

               info.key = key;
               // Each flag bit enables one section in this fixed order: 1 static data, 2 ratio and
               // side, 4 bid and ask, 8 note, 16 memo and remark. A flag of 0x05 reads only the
               // static block and the bid/ask pair, leaving the other fields as they were.
               byte flag = data[offset++];
               if ((flag & 1) > 0) {
                  byte codeLen = data[offset++];
                  info.nameText = ByteUtils.newStringWithCharset(data, offset, (int)codeLen, "utf-8");
                  offset += codeLen;
                  // The code is always a fixed 6 bytes with no length prefix.
                  info.codeText = ByteUtils.newStringWithCharset(data, offset, 6, "utf-8");
                  offset += 6;
                  info.open = ByteUtils.getFloat(data, offset);
                  offset += 4;
                  info.high = ByteUtils.getFloat(data, offset);
                  offset += 4;
                  // prevClose sits between high and low in the wire order, so version must match
                  // the sender or every later offset shifts.
                  if (version > 1) {
                     info.prevClose = ByteUtils.getFloat(data, offset);
                     offset += 4;
                  }

                  info.low = ByteUtils.getFloat(data, offset);
                  offset += 4;
                  byte labelLen = data[offset++];
                  info.label = ByteUtils.newStringWithCharset(data, offset, (int)labelLen, "utf-8");
                  offset += labelLen;
                  info.flag = data[offset++];
                  // labelLen is reused for the extra text's length byte.
                  labelLen = data[offset++];
                  info.extra = ByteUtils.newStringWithCharset(data, offset, (int)labelLen, "utf-8");
                  offset += labelLen;
                  System.out.println(info.key + " : DATA_STATIC : " + info.nameText + ", " + info.codeText + ", " + info.open + ", " + info.high + "," + info.prevClose + ", " + info.low + ", " + info.label + ", " + info.flag + ", " + info.extra);
               }

               byte[] sideBytes;
               if ((flag & 2) > 0) {
                  info.ratio = ByteUtils.getFloat(data, offset);
                  offset += 4;
                  // The side value is two raw bytes turned into text by AuxDataDecoder in mode 1.
                  sideBytes = new byte[2];
                  sideBytes[0] = data[offset++];
                  sideBytes[1] = data[offset++];
                  info.sideText = AuxDataDecoder.decode(sideBytes, 1);
               }

               if ((flag & 4) > 0) {
                  info.bid = ByteUtils.getFloat(data, offset);
                  offset += 4;
                  info.ask = ByteUtils.getFloat(data, offset);
                  offset += 4;
               }

               if ((flag & 8) > 0) {
                  byte noteLen = data[offset++];
                  info.note = ByteUtils.newStringWithCharset(data, offset, (int)noteLen, "utf-8");
                  offset += noteLen;
               }

               if ((flag & 16) > 0) {
                  byte memoLen = data[offset++];
                  info.memo = ByteUtils.newStringWithCharset(data, offset, (int)memoLen, "utf-8");
                  offset += memoLen;
                  byte remarkLen = data[offset++];
                  info.remark = ByteUtils.newStringWithCharset(data, offset, (int)remarkLen, "utf-8");
                  offset += remarkLen;
                  if (version > 1) {
                     byte tagLen = data[offset++];
                     info.tag = ByteUtils.newStringWithCharset(data, offset, (int)tagLen, "utf-8");
                     offset += tagLen;
                  }

                  System.out.println(info.key + " : DATA_D4 : " + info.memo + ", " + info.remark + ", " + info.tag);
               }

               // contains guards against adding an updated existing record a second time.
               if (!this.listR.contains(info)) {
                  this.listR.add(info);
               }
            }

            return;
         default:
            System.out.println("Unknow Result Type");
      }

   }

   /**
    * Pads or cuts the digits to the given width, then inserts colons in place: "93015" with 6
    * digits becomes "093015" and then "09:30:15", and "930" with 4 becomes "09:30". Extra
    * characters are cut from the right end. Returns the width used, or 0 with the buffer untouched
    * when it is null or blank.
    */
   public int formatTime(StringBuffer timeStr, int digits) {
      int rd = digits;
      if (timeStr == null || timeStr.toString().trim().length() == 0) {
         return 0;
      }

      if (timeStr.length() > digits) {
         timeStr.delete(digits, timeStr.length());
      }

      while(timeStr.length() < digits) {
         timeStr.insert(0, "0");
      }

      // The second colon goes in first at index 4, so that inserting at index 2 afterwards does
      // not shift it.
      if (digits == 6) {
         timeStr.insert(4, ":");
      }

      timeStr.insert(2, ":");
      return rd;
   }

   /**
    * Takes the oldest queued alert message and removes it; when the queue is empty, Vector.get
    * throws ArrayIndexOutOfBoundsException and the default "Price Alert" text is returned.
    */
   public String nextAlertMessage() {
      String ret = "Price Alert";

      try {
         ret = this.alertMessages.get(0);
         this.alertMessages.remove(0);
      } catch (ArrayIndexOutOfBoundsException ignored) {
      }

      return ret;
   }

   /**
    * Byte 2 equal to 0 means success with the list number in byte 3; any other value carries a
    * length-prefixed error text starting at byte 4. The outcome is only printed.
    */
   public void handleSaveSyncmon(byte[] result) {
      if (result[2] == 0) {
         int response = ByteUtils.getUnsignedByte(result, 3);
         System.out.println("save syncmon list OK! , listNo:" + response);
      } else {
         int msgLen = ByteUtils.getUnsignedByte(result, 3);
         String msg = ByteUtils.newStringWithCharset(result, 4, msgLen, "utf-8");
         System.out.print("save syncmon error msg : " + msg);
      }

   }

   /**
    * Byte 2 is the row kind and byte 3 the unsigned row count; each row fills four columns of
    * rows2, which must already hold at least that many rows of at least four cells. Every helper
    * returns the number of bytes it consumed, which advances offset.
    */
   public void parseRowData(byte[] data) {
      byte kind = data[2];
      int rowCount = ByteUtils.getUnsignedByte(data, 3);
      boolean plainFields;
      // Kinds 1, 2, 5 and 6 carry the third field as a price, so it goes through
      // formatPriceToString; every other kind decodes it as plain text.
      if (kind != 1 && kind != 2 && kind != 5 && kind != 6) {
         plainFields = true;
      } else {
         plainFields = false;
      }

      int offset = 4;

      for(int row = 0; row < rowCount; ++row) {
         offset += this.decodeIntoStrings(data, this.rows2[row], offset, 5, 0);
         offset += this.formatPriceToString(data, this.rows2[row], offset, 1, 3);
         if (plainFields) {
            offset += this.decodeIntoStrings(data, this.rows2[row], offset, 1, 2);
         } else {
            offset += this.formatPriceToString(data, this.rows2[row], offset, 2, 1);
         }

         // The last field of each row is a length-prefixed UTF-8 note kept in column 3.
         byte noteLen = data[offset++];
         this.rows2[row][3] = ByteUtils.newStringWithCharset(data, offset, (int)noteLen, "utf-8");
         offset += noteLen;
      }

   }

   public int getCount2() {
      return this.columnCount;
   }

   /**
    * On success, byte 3 is the list number and byte 4 the count, followed by that many
    * length-prefixed names. The array is replaced on each call, so its length always equals the
    * latest count.
    */
   public void parseSyncmonList(byte[] data) {
      byte kind = data[2];
      if (kind == 0) {
         int listNo = ByteUtils.getUnsignedByte(data, 3);
         int offset = 5;
         int totalListCount = ByteUtils.getUnsignedByte(data, 4);
         this.syncmonList = new StringBuffer[totalListCount];

         for(int i = 0; i < totalListCount; ++i) {
            int length = ByteUtils.getUnsignedByte(data, offset++);
            String str = ByteUtils.newStringWithCharset(data, offset, length, "utf-8");
            this.syncmonList[i] = new StringBuffer(str);
            offset += length;
            System.out.println("receive syncmon list : " + str + " listNo:" + listNo);
         }
      } else {
         int msgLen = ByteUtils.getUnsignedByte(data, 3);
         String msg = ByteUtils.newStringWithCharset(data, 4, msgLen, "utf-8");
         System.out.print("receive syncmon error msg : " + msg);
         // On error the list becomes a single "Error:" entry carrying the server text, so readers
         // still find one row to show.
         this.syncmonList = new StringBuffer[1];
         this.syncmonList[0] = new StringBuffer("Error:" + msg);
      }

   }

   /**
    * Replaces pageCursor with a new group built from a length-prefixed title and a signed count
    * byte. Each tick takes 26 bytes: two single-byte chars, then avgPrice, totalQty and amount at
    * 8 bytes each. Always returns 330.
    */
   public int parseTradeAnalysis(byte[] data) {
      System.out.println("ttAnalysisPieChart~~~~~ length:" + data.length);
      int offset = 2;
      byte titleLen = data[offset++];
      this.pageCursor = new ClientStore.BlockGroup();
      this.pageCursor.title = ByteUtils.newStringWithCharset(data, offset, (int)titleLen, "utf-8");
      offset += titleLen;
      byte count = data[offset++];
      System.out.println("ttAnalysisPieChart~~~~~ count:" + count);
      this.pageCursor.groups = new ClientStore.PriceTick[count];

      for(int i = 0; i < count; ++i) {
         this.pageCursor.groups[i] = new ClientStore.PriceTick();
         this.pageCursor.groups[i].bidAsk = (char)data[offset++];
         this.pageCursor.groups[i].qtyType = (char)data[offset++];
         this.pageCursor.groups[i].avgPrice = ByteUtils.getDouble(data, offset);
         offset += 8;
         this.pageCursor.groups[i].totalQty = ByteUtils.getLong(data, offset);
         offset += 8;
         this.pageCursor.groups[i].amount = ByteUtils.getDouble(data, offset);
         offset += 8;
         System.out.println("ttAnalysisChart.ttAnalysis[i].bidask:" + this.pageCursor.groups[i].bidAsk);
         System.out.println("ttAnalysisChart.ttAnalysis[i].qtyType:" + this.pageCursor.groups[i].qtyType);
         System.out.println("ttAnalysisChart.ttAnalysis[i].avgPrice:" + this.pageCursor.groups[i].avgPrice);
         System.out.println("ttAnalysisChart.ttAnalysis[i].totalQty:" + this.pageCursor.groups[i].totalQty);
         System.out.println("ttAnalysisChart.ttAnalysis[i].totalTvr:" + this.pageCursor.groups[i].amount);
      }

      return 330;
   }

   public List getResults() {
      return this.listR;
   }

   /**
    * For dataId 1006, a three-byte packet sets all seven usage slots to -1 when byte 2 is 0 and to
    * 10000 otherwise. Longer packets hold groups of seven big-endian ints from byte 2 on, each
    * group overwriting the slots, so the last full group remains. Any other id reads three ints
    * into sizes.
    */
   public void parseUsage(byte[] data, int dataId) {
      int len = data.length;
      int i;
      if (dataId == 1006) {
         int offset;
         int j;
         if (len == 3) {
            if (data[2] == 0) {
               for(i = 0; i <= 6; ++i) {
                  this.ints1[i] = -1;
               }
            } else {
               for(i = 0; i <= 6; ++i) {
                  this.ints1[i] = 10000;
               }
            }
         } else {
            for(i = 2; i < len; i = offset) {
               for(j = 0; j <= 6; ++j) {
                  // The four bytes are masked with 255 before shifting so sign extension does not
                  // spill into the higher bytes.
                  this.ints1[j] = (data[i] & 255) << 24 | (data[i + 1] & 255) << 16 | (data[i + 2] & 255) << 8 | data[i + 3] & 255;
                  i += 4;
               }

               offset = i;
            }
         }
      } else {
         i = 2;

         for(int j = 0; j < 3; ++j) {
            this.sizes[j] = (data[i] & 255) << 24 | (data[i + 1] & 255) << 16 | (data[i + 2] & 255) << 8 | data[i + 3] & 255;
            i += 4;
         }
      }

      // ints1 is printed on both branches, so the sizes branch prints the slots left from earlier.
      System.out.println("Usage : " + this.joinInts(this.ints1));
   }

   public int getMessageType() {
      return this.messageType;
   }

   /**
    * Byte 2 gives the field count; each field is three length-prefixed strings, with the value and
    * unit stored under the label as a two-element array. The map is cleared first, so a packet
    * that fails midway leaves only the fields read before the failure.
    */
   public void parseStockInfo(byte[] data) {
      try {
         int offset = 2;
         byte count = data[offset++];
         this.headerMap.clear();

         for(int c = 0; c < count; ++c) {
            byte fieldLen = data[offset++];
            String label = ByteUtils.newStringWithCharset(data, offset, (int)fieldLen, "utf-8");
            offset += fieldLen;
            fieldLen = data[offset++];
            String value = ByteUtils.newStringWithCharset(data, offset, (int)fieldLen, "utf-8");
            offset += fieldLen;
            fieldLen = data[offset++];
            String unit = ByteUtils.newStringWithCharset(data, offset, (int)fieldLen, "utf-8");
            offset += fieldLen;
            String[] row = new String[]{value, unit};
            this.headerMap.put(label, row);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns 1010 without changing anything when bytes 2 to 4, decoded in mode 5, do not match the
    * code in bufferRows[0]; an exception during that check is printed and parsing goes on.
    * Otherwise returns dataId.
    */
   public int parseTemplates(byte[] data, int dataId) {
      byte[] bufValue = new byte[3];
      System.arraycopy(data, 2, bufValue, 0, 3);

      try {
         if (!AuxDataDecoder.decode(bufValue, 5).equals(this.bufferRows[0].toString())) {
            return 1010;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Byte 5 is handed on as an unsigned value, 0 to 255.
      this.expireRowsAfter(data[5] & 255);
      // Bytes 6 and 7 give the body length, and adding the 8 header bytes yields the end offset:
      // 0x00 0x40 gives 64 + 8 = 72, so records are read from 8 up to 72.
      int size = ((data[6] & 255) << 8 | data[7] & 255) + 8;
      int offset = 8;

      while(offset < size) {
         byte[] key = new byte[3];
         System.arraycopy(data, offset, key, 0, 3);
         String key2 = AuxDataDecoder.decode(key, 5);
         offset += 3;
         // Rows are reused from cache2 by decoded key, and makeRow12 supplies one when the key is
         // new.
         String[] row = (String[])this.cache2.get(key2);
         if (row == null) {
            row = this.makeRow12(key2);
         }

         // Column 8 must hold a numeric string, both before and after the update, or
         // Integer.parseInt throws out of this method.
         int oldTime = Integer.parseInt(row[8]);
         offset += this.readStringInto(data, row, offset, 25, 1);
         offset += this.readStringInto(data, row, offset, 10, 2);
         offset += this.decodeIntoStrings(data, row, offset, 0, 3);
         offset += this.readStringInto(data, row, offset, 1, 4);
         offset += this.readStringInto(data, row, offset, 6, 5);
         offset += this.decodeIntoStrings(data, row, offset, 0, 6);
         offset += this.decodeIntoStrings(data, row, offset, 0, 7);
         offset += this.decodeIntoStrings(data, row, offset, 0, 8);
         offset += this.decodeIntoStrings(data, row, offset, 1, 9);
         offset += this.readStringInto(data, row, offset, 6, 10);
         offset += this.readStringInto(data, row, offset, 6, 11);
         int newTime = Integer.parseInt(row[8]);
         // Only a changed column 8 value calls clearRowsWithKey for that row.
         if (newTime != oldTime) {
            this.clearRowsWithKey(row[0], row[8]);
         }

         // The row is stored under its column 0 value.
         this.cache2.put(row[0], row);
      }

      return dataId;
   }

   public ClientStore.PageTable getPageTable() {
      return this.callback;
   }

   /**
    * Reads a 4-byte code at byte 2, the market and board shorts at bytes 6 and 8, then walks a
    * count of entries, each 2 + 4 + 4 bytes followed by a length-prefixed label in the shared
    * charset.
    */
   public void parseMarketInfo(byte[] data) {
      int sctyCode = ByteUtils.getInt(data, 2);
      System.out.println("sctyCode : " + sctyCode);
      int offset = 6;
      this.marketCode = ByteUtils.getShort(data, offset);
      offset += 2;
      this.boardCode = ByteUtils.getShort(data, offset);
      offset += 2;
      byte topLen = data[offset++];
      byte[] tb = new byte[4];

      for(int i = 0; i < topLen; ++i) {
         ByteUtils.getShort(data, offset);
         offset += 2;
         ByteUtils.getInt(data, offset);
         offset += 4;
         System.arraycopy(data, offset, tb, 0, 4);
         offset += 4;
         AuxDataDecoder.decode(tb, 9);
         int labelLen = data[offset++];
         ByteUtils.newStringWithCharset(data, offset, labelLen, charset);
         offset += labelLen;
      }

      this.items = this.items;
   }

   /**
    * Bumps the same counter that parseRecordList advances for each record.
    */
   public void incrementUpdateCount() {
      ++state;
   }

   /**
    * Looks up headerMap by the code in bufferRows[0], giving the value and unit pair stored by
    * parseStockInfo under that label, or null.
    */
   public String[] getStockInfo() {
      return (String[])this.headerMap.get(this.bufferRows[0].toString());
   }

   /**
    * Byte 2 is the kind and is followed by a length-prefixed symbol. Kind 0 returns 1030; kinds 1
    * and 2 fill gridBuffers and, like any other kind, return 305. Row 0 holds the symbol and
    * header fields, and candles go in the rows below it.
    */
   public int parseCandleData(byte[] data) {
      byte kind = data[2];
      int offset = 3;
      int symbolLen = ByteUtils.getUnsignedByte(data, offset++);
      String symbol = ByteUtils.newString(data, offset, symbolLen);
      offset += symbolLen;
      switch(kind) {
         case 0:
            System.out.println("Candle Not Exist : " + symbol);
            return 1030;
         case 1:
            this.gridBuffers[0][0].setLength(0);
            this.gridBuffers[0][0].append(symbol);
            int count = ByteUtils.getUnsignedByte(data, offset++);
            String currentTime = ByteUtils.newStringWithCharset(data, offset, count, "utf-8");
            offset += count;
            int levelLen = ByteUtils.getUnsignedByte(data, offset++);
            String level = ByteUtils.newString(data, offset, levelLen);
            offset += levelLen;
            System.out.println(currentTime + ", " + level);
            // The last two header values are decoded in mode 0 for kind 1 and mode 4 for kind 2;
            // the rest of the layout is the same in both kinds.
            offset += this.decodeIntoBuffer(data, this.gridBuffers[0], offset, 1, 5);
            offset += this.decodeIntoBuffer(data, this.gridBuffers[0], offset, 0, 3);
            offset += this.decodeIntoBuffer(data, this.gridBuffers[0], offset, 0, 4);
            int candleCount = ByteUtils.getUnsignedShort(data, offset);
            offset += 2;

            // candle rows are filled from the last row backwards
            for(int t = session.lastRow; candleCount > 0 && t > 0 && t < this.gridBuffers.length; --t) {
               // The loop stops at the first of three limits: the candle count runs out, row 0 is
               // reached, or the row index leaves gridBuffers. With lastRow 10 and 3 candles, rows
               // 10, 9 and 8 are filled.
               offset += this.decodeIntoBuffer(data, this.gridBuffers[t], offset, 3, 0);
               offset += this.decodeIntoBuffer(data, this.gridBuffers[t], offset, 0, 1);
               offset += this.decodeIntoBuffer(data, this.gridBuffers[t], offset, 0, 2);
               offset += this.decodeIntoBuffer(data, this.gridBuffers[t], offset, 0, 3);
               offset += this.decodeIntoBuffer(data, this.gridBuffers[t], offset, 0, 4);
               offset += this.decodeIntoBuffer(data, this.gridBuffers[t], offset, 1, 5);
               --candleCount;
            }

            return 305;
         case 2:
            this.gridBuffers[0][0].setLength(0);
            this.gridBuffers[0][0].append(symbol);
            int count1 = ByteUtils.getUnsignedByte(data, offset++);
            String currentTime1 = ByteUtils.newStringWithCharset(data, offset, count1, "utf-8");
            offset += count1;
            int levelLen1 = ByteUtils.getUnsignedByte(data, offset++);
            String level1 = ByteUtils.newString(data, offset, levelLen1);
            offset += levelLen1;
            System.out.println(currentTime1 + ", " + level1);
            offset += this.decodeIntoBuffer(data, this.gridBuffers[0], offset, 1, 5);
            offset += this.decodeIntoBuffer(data, this.gridBuffers[0], offset, 4, 3);
            offset += this.decodeIntoBuffer(data, this.gridBuffers[0], offset, 4, 4);
            int candleCount1 = ByteUtils.getUnsignedShort(data, offset);
            offset += 2;

            for(int s = session.lastRow; candleCount1 > 0 && s > 0 && s < this.gridBuffers.length; --s) {
               offset += this.decodeIntoBuffer(data, this.gridBuffers[s], offset, 3, 0);
               offset += this.decodeIntoBuffer(data, this.gridBuffers[s], offset, 4, 1);
               offset += this.decodeIntoBuffer(data, this.gridBuffers[s], offset, 4, 2);
               offset += this.decodeIntoBuffer(data, this.gridBuffers[s], offset, 4, 3);
               offset += this.decodeIntoBuffer(data, this.gridBuffers[s], offset, 4, 4);
               offset += this.decodeIntoBuffer(data, this.gridBuffers[s], offset, 1, 5);
               --candleCount1;
            }

            return 305;
         default:
            return 305;
      }
   }

   /**
    * Returns the text of one code row, with no bounds check beyond the array's own.
    */
   public String getCodeAt(int row) {
      return this.bufferRows[row].toString();
   }

   public boolean isLoaded() {
      return this.loaded;
   }

   public ClientStore.BlockGroup getTradeAnalysis() {
      return this.pageCursor;
   }

   /**
    * One bid or ask bucket of a trade analysis; bidAsk defaults to 'A' (char 65) until
    * parseTradeAnalysis sets it.
    */
   public class PriceTick {
      public double avgPrice;
      public long totalQty;
      public double amount;
      public char bidAsk = 65;
      public char qtyType = '?';
   }

   public class BlockGroup {
      public ClientStore.PriceTick[] groups;
      public String title = "";
   }

   /**
    * Its entries array is sized by total and every slot starts as null, while firstRow and
    * rowCount record the page window.
    */
   public class PageTable {
      public int firstRow = 0;
      public int rowCount = 0;
      public ClientStore.SeriesBlock[] entries = null;

      public PageTable(int total, int firstRow, int rowCount) {
         this.entries = new ClientStore.SeriesBlock[total];
         this.firstRow = firstRow;
         this.rowCount = rowCount;
      }
   }

   public class BrokerList extends ClientStore.BaseCode {
      public ClientStore.BrokerEntry[] children;

      public BrokerList() {
      }
   }

   public class NamedStringTable {
      public String title;
      public String[][] rows;
   }

   /**
    * One record of a result set; parseResultSet fills only the fields whose flag bits were set, so
    * the rest keep earlier values or their defaults.
    */
   public class StockRecord {
      public int key;
      public String nameText;
      public String codeText;
      public float open;
      public float high;
      public float low;
      public byte flag;
      public String label;
      public String extra;
      public float ratio;
      public String sideText;
      public float bid;
      public float ask;
      public String note;
      public String memo;
      public String remark;
      public float prevClose = 0.0F;
      public String tag = "";

      /**
       * Lists all fields in the wire order, with prevClose between high and low.
       */
      @Override
      public String toString() {
         return this.key + ", " + this.nameText + ", " + this.codeText + ", " + this.open + ", " + this.high + ", " + this.prevClose + "," + this.low + ", " + this.flag + ", " + this.label + "," + this.extra + ", " + this.ratio + ", " + this.sideText + ", " + this.bid + ", " + this.ask + ", " + this.note + ", " + this.memo + ", " + this.remark + ", " + this.tag;
      }
   }
}
