/*
 * Holds the client's decoded market data and turns raw server messages into display strings. Byte
 * records are read field by field. Each field helper writes into a String or StringBuffer slot and
 * returns the number of bytes it consumed, so callers advance their read index by that amount. A
 * 0xFF byte means "unchanged": the slot keeps its old value and only one byte is consumed. Stock
 * Connect quotas are kept in a map keyed "code-market", and trade-lock, pre-open and over-price
 * notices update the fields and static flags below.
 */
package zennevio.mobile.client;
import zennevio.mobile.midp.Compress;
import zennevio.mobile.util.TypeConverter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class CltStore {
	/**
	 * Must be non-null before initWrnt runs, because its size supplies the next warrant's sequence
	 * number.
	 */
	public Hashtable wrntTbl;
	private static SimpleDateFormat df = null;
	private static NumberFormat scf = null;
	/**
	 * Static, so every CltStore shares it; slot 0 takes byte 2 and slot 1 takes byte 3 of the
	 * pre-open notice.
	 */
	public static boolean [] preopenstatus = {false, false};
	public static boolean OVERPRICE_TO_EFO = false;
	
	/**
	 * Per-field text buffers for one stock; getStockRelData reads them by position.
	 */
	public StringBuffer [] dynBuffer;
	/**
	 * Slot 0 is the code and slots 1 to 7 start as a single space, so an untouched field shows
	 * blank rather than null.
	 */
	private String [] initIdxArray(String code){
		String s[] = new String[8];
		s[0] = code;
		for(int i=1;i<=7;i++)
			s[i] = " ";
		return s;
	}
	private String [] initForex(String code){
		String s[] = new String[7];
		s[0] = code;
		for(int i=1;i<=6;i++)
			s[i] = " ";
		return s;
	}
	private String [] initHkIdx(String code){
		String s[] = new String[5];
		s[0] = code;
		for(int i=1;i<=4;i++)
			s[i] = " ";
		return s;
	}
	/**
	 * Slots 9 to 11 stay null. Slot 8 is a 1-based sequence: with three entries already in wrntTbl
	 * it becomes "4".
	 */
	private String [] initWrnt(String code){
		String s[] = new String[12];
		s[0] = code;
		for(int i=1;i<=7;i++)
			s[i] = " ";
		s[8] = String.valueOf(wrntTbl.size()+1);
		return s;
	}
	private String [] initFutureArray(String code) {
		String s[] = new String[13];
	
		s[0] = code;
		for(int i=1;i<=12;i++)
			s[i] = " ";
		
		return s;
	}
	/**
	 * Reads a fixed-width text field. The result is 1 when the field is the 0xFF marker, otherwise
	 * the full width, even though trimming may shorten the stored text.
	 */
	private int checkNullString(byte [] b,String [] dst,int index,int length,int itemPos){
		String t = dst[itemPos];
		if(b[index] == (byte)0xFF){
			t = dst[itemPos];
			length = 1;
		}else{
			byte b1[] = new byte[length];
			System.arraycopy(b,index,b1,0,length);
			t = new String(b1).trim();
		}
		dst[itemPos] = t;
		return length;
	}

	/**
	 * Static scratch arrays shared by every call of decompress and deCompress; each call refills
	 * them before handing them to Compress.
	 */
	private static byte[] buf2 = new byte[2];
	private static byte[] buf3 = new byte[3];

	// returns the number of bytes consumed from b1
	public static int decompress(byte[] b1,String[] t, int index, int type, int pos){
        // The old value is the fallback, kept for the 0xFF marker and for unrecognised types.
        String tmp = t[pos];
		int r = 3;

		if(b1[index] == (byte)0xFF) {
			tmp = t[pos];
			r = 1;
		} else
		if ((char)b1[index] == '0' && type != 5 && type != 4 && type != 0 && type != 6)
		{
			tmp = "0";
			r = 1;
		}
        else
		{
            // Types 0, 10, 1, 2 and 4 take two bytes; types 3, 5, 6 and 8 keep the default width
            // of 3.
            if(type == 0 || type == 10)
                {buf2[0] = b1[index];buf2[1] = b1[index+1]; tmp = Compress.decompress(buf2,type);r = 2;}
            else if(type == 6)
                {buf3[0] = b1[index];buf3[1] = b1[index+1];buf3[2] = b1[index + 2];tmp = Compress.decompress(buf3,6);}
            else if(type == 1)
                {buf2[0] = b1[index];buf2[1] = b1[index+1]; tmp = Compress.decompress(buf2,1);r = 2;}
            else if(type == 2)
                {buf2[0] = b1[index];buf2[1] = b1[index+1]; tmp = Compress.decompress(buf2,2);r = 2;}
            else if(type == 3)
                {buf3[0] = b1[index];buf3[1] = b1[index+1];buf3[2] = b1[index + 2];tmp = Compress.decompress(buf3,3);}
            else if (type == 4)
                {buf2[0] = b1[index];buf2[1] = b1[index+1]; tmp = Compress.decompress(buf2,4);r = 2;}
            else if (type == 5)
                {buf3[0] = b1[index];buf3[1] = b1[index+1];buf3[2] = b1[index + 2];tmp = Compress.decompress(buf3,5);}
            else if (type == 7)
            {
                // Broker-queue items have a variable width, which Compress works out from their
                // first byte.
                r = Compress.brokerqueueitem(b1[index]);
                byte [] b2 = new byte[r];
                System.arraycopy(b1,index,b2,0,r);
                tmp = Compress.decompress(b2, 7);
            }
            else if(type == 8)
                {buf3[0] = b1[index];buf3[1] = b1[index+1];buf3[2] = b1[index + 2];tmp = Compress.decompress(buf3,8);}
            else
                r = 1;
		}

        t[pos] = tmp;
		return r;
	}

	
	/**
	 * Same decoding and widths as decompress, but into StringBuffer slots. A decoded value always
	 * goes into a new buffer that replaces t[pos]; the marker and unknown-type cases keep the
	 * existing buffer object.
	 */
	public static int deCompress(byte [] b1, StringBuffer [] t, int index,int type,int pos){
		StringBuffer tmp = new StringBuffer();
        tmp.append(t[pos]);
        int r = 3;


        // This clears the copy just appended, so every decoded value starts from an empty buffer.
        tmp.setLength(0);


		if(b1[index] == (byte)0xFF) {
			tmp = t[pos];
            r = 1;
		}
		else if ((char)b1[index] == '0' && type != 5 && type != 4 && type != 0 && type != 6)
		{
			tmp.append("0");
            r = 1;
		}
        else
		{
            if(type == 0 || type == 10)
                {buf2[0] = b1[index];buf2[1] = b1[index+1]; tmp.append(Compress.decompress(buf2,type));r = 2;}
            else if(type == 6)
                {buf3[0] = b1[index];buf3[1] = b1[index+1];buf3[2] = b1[index + 2];tmp.append(Compress.decompress(buf3,6));}
            else if(type == 1)
                {buf2[0] = b1[index];buf2[1] = b1[index+1]; tmp.append(Compress.decompress(buf2,1));r = 2;}
            else if(type == 2)
                {buf2[0] = b1[index];buf2[1] = b1[index+1]; tmp.append(Compress.decompress(buf2,2));r = 2;}
            else if(type == 3)
                {buf3[0] = b1[index];buf3[1] = b1[index+1];buf3[2] = b1[index + 2];tmp.append(Compress.decompress(buf3,3));}
            else if (type == 4)
                {buf2[0] = b1[index];buf2[1] = b1[index+1]; tmp.append(Compress.decompress(buf2,4));r = 2;}
            else if (type == 5)
                {buf3[0] = b1[index];buf3[1] = b1[index+1];buf3[2] = b1[index + 2];tmp.append(Compress.decompress(buf3,5));}
            else if (type == 7)
            {
                r = Compress.brokerqueueitem(b1[index]);
                byte [] b2 = new byte[r];
                System.arraycopy(b1,index,b2,0,r);
                tmp.append(Compress.decompress(b2,7));
            }
            else if(type == 8)
                {buf3[0] = b1[index];buf3[1] = b1[index+1];buf3[2] = b1[index + 2];tmp.append(Compress.decompress(buf3,8));}
            else
                { tmp = t[pos]; r = 1;}

		}
		
		
        
		t[pos] = tmp;
		return r;
	}
	
	private int getBytesD3Buffer(byte [] b,StringBuffer [] t,int index,int pos,int dot){
		return getBytesD3Buffer(b,t,index,pos,dot,false);
	}

	/**
	 * Reads a 4-byte integer scaled by 1000. dot picks 2 or 3 decimals; any other value gives 1.
	 * Only a positive value, or zero with showZero, replaces the text, so zero leaves the old
	 * display. It always reports 4 bytes.
	 */
	private int getBytesD3Buffer(byte [] b,StringBuffer [] t,int index,int pos,int dot,boolean showZero){
		float tmp  = TypeConverter.byteToInt(b,index);
		DecimalFormat df = new DecimalFormat("0.0");
		if(dot == 2)
			df = new DecimalFormat("0.00");
		if(dot == 3)
			df = new DecimalFormat("0.000");
		if(tmp > 0 || showZero){
			t[pos].setLength(0);
			// With 3 decimals, values of 10 or more lose a decimal so the text stays short. Raw
			// 12500 becomes "12.50", and raw 150000 becomes "150.00", which is then cut to
			// "150.0".
			if(tmp < 10000 || dot != 3) {
				t[pos].append("" + df.format(tmp/1000));
				return 4;
			}
			df = new DecimalFormat("0.00");
			if(tmp < 100000) {
				t[pos].append("" + df.format(tmp/1000));
				return 4;
			}
			// Only dot 3 reaches this point, so this branch never changes the format.
			if(dot == 2)
				df = new DecimalFormat("0.0");
			String s = "" + df.format(tmp/1000);
			if(s.length() == 6 && s.endsWith("0") && dot == 3)
				s = s.substring(0,5);
            t[pos].append(s);
		}
		return 4;
	}
	
	/**
	 * Same formatting as getBytesD3Buffer, except that the buffer is always overwritten, so zero
	 * is shown as "0.0", "0.00" or "0.000".
	 */
	private int getBytesD3BufferPremium(byte [] b,StringBuffer [] t,int index,int pos,int dot){
		float tmp  = TypeConverter.byteToInt(b,index);
		DecimalFormat df = new DecimalFormat("0.0");
		if(dot == 2)
			df = new DecimalFormat("0.00");
		if(dot == 3)
			df = new DecimalFormat("0.000");
			t[pos].setLength(0);
			if(tmp < 10000 || dot != 3) {
				t[pos].append("" + df.format(tmp/1000));
				return 4;
			}
			df = new DecimalFormat("0.00");
			if(tmp < 100000) {
				t[pos].append("" + df.format(tmp/1000));
				return 4;
			}
			if(dot == 2)
				df = new DecimalFormat("0.0");
			String s = "" + df.format(tmp/1000);
			if(s.length() == 6 && s.endsWith("0") && dot == 3)
				s = s.substring(0,5);
            t[pos].append(s);
		return 4;
	}
	
	
	/**
	 * Unlike checkNullString, this rewrites the existing buffer in place, so any holder of that
	 * buffer sees the new text.
	 */
	private int checkNullStringBuffer(byte [] b,StringBuffer [] t,int index, int length, int pos){
		StringBuffer tmp = t[pos];
		if(b[index] == (byte)0xFF){
			tmp = t[pos];
			length = 1;
		}else{
			byte b1[] = new byte[length];
			System.arraycopy(b,index,b1,0,length);
			String t1 = new String(b1).trim();
			tmp.setLength(0);
			tmp.append(t1);
		}
		t[pos] = tmp;
		return length;
	}
	
	public String getStockRelData(int pos){
		return dynBuffer[pos].toString();
	}
	
	/**
	 * Replaces the held future quote with a fresh one with five empty bid/ask levels, all counters
	 * zero.
	 */
	public void clearFutureQuoteResult() {
		System.out.println("Clear FutureQuoteResult");
		
		futureQuoteResult = new FutureQuoteResult();
		futureQuoteResult.items = new BidAskItem[5];
		
		for (int i = 0; i < futureQuoteResult.items.length; i++) {
			futureQuoteResult.items[i] = new BidAskItem();
		}
	}
	
	/**
	 * Pads a numeric time with leading zeros to timetype digits, then inserts colons. "930" with 4
	 * becomes "09:30", and "93000" with 6 becomes "09:30:00". The colon at 4 goes in first so the
	 * later insert at 2 does not shift it. The result is the digit count, not the final length,
	 * and 0 for null or blank input, which is left untouched.
	 */
	public int timeformat(StringBuffer t, int timetype){
		if(t==null || t.toString().trim().length()==0) return 0;
		if(t.length()>timetype) {
			t.delete(timetype,t.length()-1);
		}
		while(t.length()<timetype) t.insert(0,"0");
		if(timetype==6) t.insert(4,":");
		t.insert(2,":");
		return timetype;
	}
	
	/**
	 * Returns null when no record exists for that pair. The stockConnect map must already be
	 * assigned.
	 */
	public String[] stockConnect(String stockCode, String stockCodeMkt){
		return stockConnect.get(stockCode + "-" + stockCodeMkt);
	}
	
	/**
	 * Records come out in the map's sorted key order; an empty map gives null, not an empty
	 * Vector.
	 */
	public Vector<String[]> stockConnect(){
		Vector<String[]> tmp = new Vector<String[]>();
		Iterator<String> it = stockConnect.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			tmp.add(stockConnect.get(key));
		}
		
		return tmp.size() == 0? null : tmp;
		
	}
	
	/**
	 * Scales to B, M or K by magnitude, keeping the sign: 2,500,000,000 becomes "2.5B" and 950
	 * stays "950". The shared formatter gets its digit limit from whichever of this method or
	 * stockConnectPercent creates it first.
	 */
	private String stockConnectTurnover(long val){
		if (scf == null) {
			scf  = NumberFormat.getInstance();
			scf.setGroupingUsed(true);
			scf.setMaximumFractionDigits(2);
		}
		
		long nominal = Math.abs(val);
		String res = null;
		if (nominal >= 1000000000) {
			res = scf.format((double) val / 1E9) + "B";
		} else if (nominal >= 1000000) {
			res = scf.format((double) val / 1E6) + "M";
		} else if (nominal >= 1000) {
			res = scf.format((double) val / 1E3) + "K";
		} else {
			res = scf.format(val);
		}
		
		return res;
	}

	private String stockConnectPercent(double val){
		if (scf == null) {
			scf  = NumberFormat.getInstance();
			scf.setGroupingUsed(true);
			scf.setMaximumFractionDigits(3);
		}
		
		return scf.format(val);
	}
	
	/**
	 * The value is epoch milliseconds; the lazily created formatter uses the default time zone.
	 */
	private String stockConnectTime(long val){
		if (df == null) {
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");	
		}
		
		return df.format(new Date(val));
	}
	
	/**
	 * One price level of a future quote; clearFutureQuoteResult allocates five.
	 */
	public class BidAskItem {
		public int bid_premium;
		public int ask_premium;
		public int bid_demand;
		public int ask_demand;
	}
	
	public class FutureQuoteResult {
		public String insId;
		public String marketKey;
		public byte dateType;
		public int year;
		public int month;
		public String name;
		
		public int open;
		public int low;
		public int high;
		public int last;
		public int prevClosed;
		public long vol;
		public long prevUncovered;
		public BidAskItem[] items; 
		
	}
	
	public static class Industries {
		public int id;
		public String title;
	}
	
	public class IndustryData {
		public String stockCode;
		public String name;
		public String nominal;
		public String bid;
		public String ask;
		public String high;
		public String low;
		public String shareTraded;
		public String turnover;
		public String prevClose;
			
		/**
		 * The output order differs from the field order: prevClose comes before high and low,
		 * turnover before shareTraded, and name is last.
		 */
		public String toString() {
			StringBuffer buff = new StringBuffer();
			
			buff.append(stockCode).append(", ").append(nominal).append(", ").append(bid).append(", ").append(ask)
			    .append(", ").append(prevClose).append(", ").append(high).append(", ").append(low)
			    .append(", ").append(turnover).append(", ").append(shareTraded).append(", ")
			    .append(name);
			return buff.toString(); 
		}
	}
	
	public class MonlistData {
		public String stockCode;
		public String name;
		public String nominal;
		public String bid;
		public String ask;
		public String high;
		public String low;
		public String shareTraded;
		public String turnover;
		public String prevClose;
			
		public String toString() {
			StringBuffer buff = new StringBuffer();
			
			buff.append(stockCode).append(", ").append(nominal).append(", ").append(bid).append(", ").append(ask)
			    .append(", ").append(prevClose).append(", ").append(high).append(", ").append(low)
			    .append(", ").append(turnover).append(", ").append(shareTraded).append(", ")
			    .append(name);
			return buff.toString(); 
		}
	}
	
	public TreeMap<String, String[]> stockConnect;
	public String tradelockMsg;
	public boolean tradelockRead;
	private FutureQuoteResult futureQuoteResult;
    
	public int correctMode(int mode) {
		return mode;
	}
		
	public class PaymentMethod {public String cname;public String [][] paymentMethod;}
	public class PlanInfo {public String header;public String [][] content;}
	public class ServiceList {public String [][] serviceList;}

	/**
	 * The constructor only sizes the array; every SpreadPrice slot stays null until the caller
	 * fills it.
	 */
	public class SpreadList {
		public int spreadDeep = 0;
		public int otherSideSpreadDeep = 0;
		public SpreadPrice[] spreadPrice = null;
		
		public SpreadList(int count, int spreadDeep, int otherSideSpreadDeep ) {
			spreadPrice = new SpreadPrice[count];
			this.spreadDeep = spreadDeep;
			this.otherSideSpreadDeep = otherSideSpreadDeep;
		}
	}
	
	public class SpreadPrice {
		/**
		 * Column indexes into each 3-wide row of spreadPara.
		 */
		public static final int SPREAD_FROM = 0;
		public static final int SPREAD_TO = 1;
		public static final int SPREAD_VALUE = 2;
		
		public int spreadCode;
		public int[][] spreadPara;
		public SpreadPrice( int spreadDeep ) { 
			spreadPara = new int[spreadDeep][3];
		}
	}
	
	/**
	 * Layout after a 2-byte header: a count byte, then for each code a length-prefixed UTF-8 code
	 * followed by two lists. The first is quota records and the second is buy/sell records. Each
	 * record is a length-prefixed market name plus 8-byte longs. Existing records are updated in
	 * place, so each list fills only its own slots.
	 */
	private void receiveStockConnect(byte[] data) {
		int index = 2;
		int loop = TypeConverter.byteToUnsignInt1(data, index++);
		
		for (int i = 0; i < loop; i++) {
			int len = TypeConverter.byteToUnsignInt1(data, index++);
			String code = TypeConverter.byteToString(data, index, len, "utf-8");
			index += len;
			len = TypeConverter.byteToUnsignInt1(data, index++);

			for (int j = 0; j < len; j++) {
				int len1 = TypeConverter.byteToUnsignInt1(data, index++);
				String codeMkt = TypeConverter.byteToString(data, index, len1, "utf-8");
				index += len1;
				
				String[] sc = stockConnect(code, codeMkt);
				if (sc == null) {
					sc = new String[15];
					sc[0] = code;
					sc[1] = codeMkt;
				}
				
				// Slots 8, 10 and 12 hold raw values and slots 9, 13 and 14 hold formatted text.
				// Slot 14 is second minus first, so 300 of 1000 leaves 700. Slot 11 is first over
				// second as a percent, "30%" in that case. A zero second value gives an infinite
				// or NaN ratio, not an exception.
				long val = TypeConverter.byteToLong(data, index); index += 8;
				sc[8] = String.format("%d", val);
				sc[9] = stockConnectTurnover(val);
				val = TypeConverter.byteToLong(data, index); index += 8;
				sc[10] = String.format("%d", val);
				long buyRemain = val - Long.parseLong(sc[8]);
				sc[14] = stockConnectTurnover(buyRemain);
				sc[11] = stockConnectPercent(((double) Long.parseLong(sc[8])) / ((double) val) * 100) + "%";
				val = TypeConverter.byteToLong(data, index); index += 8;
				sc[12] = String.format("%d", val);
				sc[13] = stockConnectTime(val);
				
				stockConnect.put(sc[0] + "-" + sc[1], sc);
				
				System.out.println("DBEUG Stock Connect: " + sc[0] + ", " + sc[1] + ", QUOTA " + sc[9] + " (" + sc[11] + "), "+ sc[13]);
			}
	
			len = TypeConverter.byteToUnsignInt1(data, index++);
			for (int j = 0; j < len; j++) {
				int len1 = TypeConverter.byteToUnsignInt1(data, index++);
				String codeMkt = TypeConverter.byteToString(data, index, len1, "utf-8");
				index += len1;
				
				String[] sc = stockConnect(code, codeMkt);
				if (sc == null) {
					sc = new String[14];
					sc[0] = code;
					sc[1] = codeMkt;
				}
				
				// Slots 2 and 4 hold the two amounts and slot 6 their sum, parsed back from the
				// stored text; slots 3, 5 and 7 are their scaled forms.
				long val = TypeConverter.byteToLong(data, index); index += 8;
				sc[2] = String.format("%d", val);
				sc[3] = stockConnectTurnover(val);
				val = TypeConverter.byteToLong(data, index); index += 8;
				sc[4] = String.format("%d", val);
				sc[5] = stockConnectTurnover(val);
				val = Long.parseLong(sc[2]) + Long.parseLong(sc[4]);
				sc[6] = String.format("%d", val);
				sc[7] = stockConnectTurnover(val);
				
				stockConnect.put(sc[0] + "-" + sc[1], sc);
				
				System.out.println("DEBUG Stock Connect: " + sc[0] + ", " + sc[1] + ", B: " + sc[3] + ", S: " + sc[5] + ", TTL: " + sc[7]);
			}
		}
	}
	
	
    
    /**
     * Everything after the 2-byte header is decoded with the platform default charset.
     * tradelockRead is reset so the new message counts as unread. Input shorter than two bytes
     * throws inside the try and leaves an empty message.
     */
    public void receiveTradeLock( byte [] data ){
		try{
			byte [] b = new byte[ data.length - 2 ];
			System.arraycopy(data, 2, b, 0, data.length - 2);
			tradelockMsg = new String( b );
			tradelockRead = false;
			System.out.println("---------------------------------------- CltStore.receive trade lock " +tradelockMsg);
		}catch( Exception e ){
			tradelockMsg = "";
			e.printStackTrace() ;
		}
	}
    
    /**
     * Fewer than four bytes, or any other exception, resets both flags to false rather than
     * keeping old values.
     */
    public void receivePreopenStatus( byte [] data ){
		try{
			if(data.length<4) throw new NullPointerException("Preopen Status Notice Corrupt");
			preopenstatus[0] = data[2] == 0x01;
			preopenstatus[1] = data[3] == 0x01;
			System.out.println("---------------------------------------- CltStore.receive preopen status : " + preopenstatus[0] + "/"+preopenstatus[1]);
		}catch( Exception e ){
			preopenstatus[0] = false;
			preopenstatus[1] = false;
			e.printStackTrace() ;
		}
	}
	/**
	 * A zero byte at position 2 turns the flag on and any other value turns it off. Short input
	 * only prints the exception, so the flag keeps its previous value.
	 */
	public void receiveOverPrice2EFO ( byte [] data ){
		try{
			if(data.length<3) throw new NullPointerException("Overprice to EFO Notice Corrupt");
			if(data[2]==0x00) OVERPRICE_TO_EFO = true;
			else OVERPRICE_TO_EFO = false;
			System.out.println("---------------------------------------- CltStore.receive Overprice to EFO : "+OVERPRICE_TO_EFO+"/"+data[2]);
		}catch( Exception e ){
			e.printStackTrace() ;
		}
	}
	
	/**
	 * Codes outside 1 to 5 map to "UNKNOW".
	 */
	private static final String getActualUsageTypeName(final int type) {
		switch (type) {
			case 1: return "BUNDLE FIX";
			case 2: return "USAGE";
			case 3: return "PER QUOTE";
			case 4: return "TRADE ONLY";
			case 5: return "UNLIMITED PQ";
			default: return "UNKNOW";
		}
	}
	
    /**
     * 0, 1 and 2 map to normal, H and A; anything else maps to "Unknown Type".
     */
    private static String toAHStockTypeString(int b){
        switch(b){
            case 0:
                return "Normal Stock";
            case 1:
                return "Stock H";
            case 2:
                return "Stock A";
            default:
                return "Unknown Type";
        }
    }
}
