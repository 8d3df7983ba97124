package zennevio.mobile.client;
import zennevio.mobile.midp.Compress;
import zennevio.mobile.objects.PriceAlert;
import zennevio.mobile.util.LimitSizeCache;
import zennevio.mobile.util.StringBufferCache;
import zennevio.mobile.util.TypeConverter;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

public class CltStore{
	
	public static String encoding = "UTF-8";
	public int newsAlertStatus;
	public int priceAlertStatus;
	public static PriceAlert.UserProfile priceAlertProfile = null;
	private static final StringBufferCache sbc = StringBufferCache.getInstance();
	public Hashtable nameTbl;
	public Hashtable forexTbl;
	public NewsType newsTypes[];					// News Type Array
	public short newsHeaderTotalPage;
	public short newsHeaderPageNo;
	public NewsHeader newsHeaders[];				// News Header Array
	public String currNewsContent[];				// News Content
	public Hashtable newsContent;
	public Hashtable wrntTbl;
	public StringBuffer bidbroker[];
	public StringBuffer askbroker[];
	private LimitSizeCache newsContentList;
	private GN_NewsType gn_NewType;
	private GN_NewsHeaderList gn_NewsHeaderList;
	private GN_NewsHeaderList gn_NewsHeaderList2;
	private LimitSizeCache gn_NewsContentList;
	private GN_NewsContent gn_NewsContent;
	private GN_NewsContent gn_NewsContent2;
	private FutureOptionResult futureOptionResult;
	private AHStore ahStore;
	
	public class AHStoreList{
		
		private String stockName;
		private String stockA_ID;
		private String stockA_last_price;
		private String stockH_ID;
		private String stockH_last_price;
		private String AH_percentage;   
		
		
		public AHStoreList(String stockName,String stockA_ID,String stockA_last_price,String stockH_ID,String stockH_last_price,String AH_percentage){
			this.stockName = stockName;
			this.stockA_ID = stockA_ID;
			this.stockA_last_price = stockA_last_price;
			this.stockH_ID = stockH_ID;
			this.stockH_last_price = stockH_last_price;
			this.AH_percentage = AH_percentage;
		}
		
		public String getStockName(){
			return stockName;
		}
		public String getStockA_ID(){
			return stockA_ID;
		}
		public String getStockH_ID(){
			return stockH_ID;
		}
		public String getStockA_last_price(){
			return stockA_last_price;
		}
		public String getStockH_last_price(){
			return stockH_last_price;
		}
		public String getAH_percentage(){
			return AH_percentage;
		}
		
	}
	
	public class AHStore{
		
		private String ratio;
		private AHStoreList ahsList[];
		
		public AHStore(String ratio,AHStoreList ahsList[]){
			this.ratio = ratio;
			this.ahsList = ahsList;
		}
		public String getRatio(){
			return ratio;
		}
		public int getAHStoreLength(){
			return ahsList.length;
		}
		
		public AHStoreList getAHStoreList(int index){
			if(index < 0 || index >= ahsList.length)
				return null;
			else
				return ahsList[index];
		}
		
	}
	
	public class GN_NewsContent extends GN_Language {
		public String content;
		public int newsId; 
	}
	
	public class GN_NewsHeader {
		public String dateTime;
		public String header;
		public int newsId;
		public int categoryId;
		public int sourceId;
	}

	public class GN_Category {
		public String name;
		public int catId;
	}

	public class GN_Source {
		public String sourceName;
		public GN_Category categorys[];
		public final static int SOURCE_SYMEVEL = 1;
		public final static int SOURCE_DOWJONES = 2;
		public int sourceId;
	}

	public class GN_NewsType extends GN_Language {
		public GN_Source sources[];
	}

	public class GN_NewsHeaderList extends GN_Language{
		public int header_per_page;
		public int page_no;
		public int total_page;
		public GN_NewsHeader[] headers;
	}

	
	public void resetBQueue(){
		if(bidbroker[0] == null){
			for(int i=0;i<bidbroker.length;i++){
				bidbroker[i] = new StringBuffer(" ");
			}
			for(int i=0;i<askbroker.length;i++){
				askbroker[i] = new StringBuffer(" ");
			}
		}else{
			for(int i=0;i<bidbroker.length;i++){
				bidbroker[i].setLength(0);
				bidbroker[i].append(" ");
			}
			for(int i=0;i<askbroker.length;i++){
				askbroker[i].setLength(0);
				askbroker[i].append(" ");
			}
		}
	}
	
	public void resetForex(){
		forexTbl.clear();
	}
	

	public void resetNewsContent(){
		// clear all news content
		newsContent.clear();
	}
	
	public void resetNewsContent(String newsTypeId, String newsId){
		// clear some news content
		newsContent.remove(newsTypeId + "-" + newsId);
	}
	
	public void resetWrnt(){
		wrntTbl.clear();
	}
	
	private void removeWrntSeq(String instCode, String seq){
		Enumeration e = wrntTbl.keys();
		while (e.hasMoreElements()){
			String[]wrntList = (String[])wrntTbl.get(e.nextElement());
			if((wrntList[8].equals(seq)) && (!wrntList[0].equals(instCode))){
				wrntList[8] = "-1";
			}
		}
	}
	
	private void removeWrntSeq(int seq){
		Enumeration e = wrntTbl.keys();
		while (e.hasMoreElements()){
			String[]wrntList = (String[])wrntTbl.get(e.nextElement());
			if(Integer.parseInt(wrntList[8]) > seq){
				wrntList[8] = "-1";
			}
		}
	}
	
	public void receiveStockNewsHeader(byte[] data) {

		int pos = 2;
		int instCode = TypeConverter.byteToInt(data, pos);
		pos += 4;
		System.out.println("sctyCode : " + instCode);
		
		short tmpShort;
		int tmpInt;
		byte tmpByte;
		byte tmp[] = new byte[4];

		newsHeaderTotalPage = TypeConverter.byteToShort(data, pos);
		pos += 2;
		newsHeaderPageNo = TypeConverter.byteToShort(data, pos);
		pos += 2;
		byte totalRecord = data[pos++];
	
		for (int i = 0; i < totalRecord; i++) {
			tmpShort = TypeConverter.byteToShort(data, pos);
			pos += 2;

			tmpInt = TypeConverter.byteToInt(data, pos);
			pos += 4;

			System.arraycopy(data, pos, tmp, 0, 4);
			pos += 4;

			Compress.decompress(tmp, 9);

			tmpByte = data[pos++];
			TypeConverter.byteToString(data, pos, tmpByte,encoding);
			pos += tmpByte;

		}
		newsHeaders = newsHeaders;
		
	}
	
	public void receiveNewsHeader(byte[] data) {

		int pos = 2;
		short categoryId;

		if(data.length > pos){
			categoryId = TypeConverter.byteToShort(data, pos);
			pos += 2;
			
			int tmpInt;
			byte tmpByte;
			byte tmp[] = new byte[4];
	
			newsHeaderTotalPage = TypeConverter.byteToShort(data, pos);
			pos += 2;
			newsHeaderPageNo = TypeConverter.byteToShort(data, pos);
			pos += 2;
			
			byte totalRecord = data[pos++];
			NewsHeader nhArray[] = new NewsHeader[totalRecord];
			for (int i = 0; i < totalRecord; i++) {
				tmpInt = TypeConverter.byteToInt(data, pos);
				pos += 4;
	
				System.arraycopy(data, pos, tmp, 0, 4);
				pos += 4;
	
				Compress.decompress(tmp, 9);
		
				tmpByte = data[pos++];
		
				nhArray[i] = new NewsHeader(categoryId,tmpInt,TypeConverter.byteToString(data, pos, tmpByte,encoding));
				pos += tmpByte;
			}
			
			newsHeaders = nhArray;
			
		}else{
			newsHeaders = new NewsHeader[0];
		}
		
		
	}

	public void receiveNewsTypes(byte[] data) {
		int pos = 2;
		short newsType;
		byte tmpByte;
		
		if(data.length > pos){
			byte totalRecord = data[pos++];
			NewsType nhArray[] = new NewsType[totalRecord];
			for (int i = 0; i < totalRecord; i++) {
				newsType = TypeConverter.byteToShort(data, pos);
				pos += 2;
	
				tmpByte = data[pos++];
	
				nhArray[i] = new NewsType(newsType,TypeConverter.byteToString(data, pos, tmpByte,encoding));
				pos += tmpByte;
			}
			newsTypes = nhArray;
		}else{
			newsTypes = new NewsType[0];
		}
	}
	
	public void receiveNewsContent(final byte[] data) {
		int pos = 2;
		short tmpShort;
		int tmpInt;
		String[] newsContent ;
		int dataLength = data.length - pos;
		
		if(dataLength > 0){		
			tmpShort = TypeConverter.byteToShort(data, pos);
			pos += 2;
			
			tmpInt = TypeConverter.byteToInt(data, pos);
			pos += 4;
			
			byte totalRecord = data[pos++];
			newsContent = new String[totalRecord];
			
			int length ;
			for(int i = 0 ; i < totalRecord ; i++){
				length = data[pos++] & 0xFF;
				newsContent[i] = TypeConverter.byteToString(data, pos,length,encoding);
				pos += length;
			}
			
			addNewsContent(tmpShort, tmpInt, newsContent);
		}
	}
	
	private  void addNewsContent(final short newsType,final int newsId,final String[] content){
		StringBuffer buffer = sbc.get();
		buffer.append(newsType);
		buffer.append('-');
		buffer.append(newsId);
		String key = buffer.toString();
		sbc.release(buffer);
		newsContentList.add(key, content);
	}
	
	public String[] getNewsContent(final short newsType,final int newsId){
		StringBuffer buffer = sbc.get();
		buffer.append(newsType);
		buffer.append('-');
		buffer.append(newsId);
		String key = buffer.toString();
		sbc.release(buffer);
		return (String[])newsContentList.get(key);
	}
	
	public int handlerNewsContent(final byte[] data) {// check
													// currNewsContent

		int pos = 2;

		int newsId = ((data[pos++] & 0xFF) << 24)
				| ((data[pos++] & 0xFF) << 16)
				| ((data[pos++] & 0xFF) << 8)
				| (data[pos++] & 0xFF);
		
		int newsType = ((data[pos++] & 0xFF) << 8) 
						| (data[pos++] & 0xFF);
		
		byte[] byte_newsType = new byte[newsType];
		System.arraycopy(data, pos, byte_newsType, 0, newsType);
		pos += newsType;
		
		int byte_news_len = ((data[pos++] & 0xFF) << 8) 
							| (data[pos++] & 0xFF);
		byte[] byte_news_content = new byte[byte_news_len];
		System.arraycopy(data, pos, byte_news_content, 0, byte_news_len);
		pos += byte_news_len;
		
		String news_id_text = "", news_type_text = "", news_content_text = "";
		
		try {
			news_id_text = String.valueOf(newsId);
			news_type_text = new String (byte_newsType, encoding);
			news_content_text = new String (byte_news_content, encoding);
		} catch (UnsupportedEncodingException e) {
			news_id_text = String.valueOf(newsId);
			news_type_text = new String (byte_newsType);
			news_content_text = new String (byte_news_content);
		}
		
		System.out.println("NewsID : " + news_id_text + ", NewsType : " + news_type_text);
		System.out.println("News Content : " + news_content_text);
		
		this.newsContent.put(news_id_text + "-" + news_type_text, news_content_text);

		if (news_id_text.equals(this.currNewsContent[0]) && news_type_text.equals(this.currNewsContent[1])) {
			System.out.println("News Content Matched");
			return 401;
		} else {
			System.out.println("News Content Failed");
			return 1010;
		}
	}
	
	public String divider(int number, int divisor,String defaultValue){
		return divider(number+"",divisor,defaultValue);
	}
	
   
	public String divider(String number, int divisor,String defaultValue) {
		try {
			StringBuffer result = new StringBuffer();
			int quotient = Integer.parseInt(number)/ divisor;
			int l = (quotient + "").length();
			result.append(quotient).append('.').append(number.substring(l, number.length()));
			return result.toString();
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public String padding(final String str, final int length, final char pad) {

		StringBuffer result = new StringBuffer();
		result.append(str);
		if (str.length() < length) {
			for (int i = str.length(); i < length; i++) {
				result.insert(0, pad);
			}
		}
		return result.toString();
	}

	public void receiveAHIndex(byte[] data){
		
		int pos = 2;
		String ratio;
		short number_of_data;
		byte str_l;
		
		ratio = Float.toString(TypeConverter.byteToFloat(data, pos));
		pos += 4;
		
		number_of_data = TypeConverter.byteToShort(data, pos);
		pos += 2;
		
		AHStoreList ahsList[] = new AHStoreList[number_of_data];
 
		for(int i=0;i<number_of_data;i++){
			str_l = data[pos++];
			String stockName = TypeConverter.byteToString(data,pos,str_l,encoding);
			pos += str_l;
			
			String stockA_ID = padding((TypeConverter.byteToInt(data, pos) ) +"",6,'0');
			pos += 4;
			
			String stockA_last_price = get2DP(Float.toString(TypeConverter.byteToFloat(data, pos)));
			pos += 4;
			
			String stockH_ID = padding((TypeConverter.byteToInt(data, pos) ) + "",5,'0');
			pos += 4;
			
			String stockH_last_price = get2DP(Float.toString(TypeConverter.byteToFloat(data, pos)));
			pos += 4;
			
			String AH_percentage = get2DP(Float.toString(TypeConverter.byteToFloat(data, pos)));
			pos += 4;
			
			ahsList[i] = new AHStoreList(stockName,stockA_ID,stockA_last_price,stockH_ID,stockH_last_price,AH_percentage); 			
		}
		
		ahStore = new AHStore(ratio,ahsList);
	}
	
	public String get2DP(String price){
		try {
			int priceLength = price.length();
			int dotIndex = price.indexOf(".");
			
			if(priceLength > 0 && dotIndex != -1 && priceLength > dotIndex){
				int diff = priceLength - dotIndex;
				if(diff > 3){
					price = price.substring(0,dotIndex + 3); 
				}else if (diff == 2){
					price += "0"; 
				}
			}
		} catch (Exception e) {
		}
		return price;
	}
	
	public AHStore getAHStore(){
		return ahStore;
	}
	
	
	public void receiveStockName(byte[] data){
		try {
			byte str_l;
			String stockCode;
			String stockNameEng;
			String stockNameTC;
			String[] value;
			
			int pos = 2;
			byte nameListLen = data[pos++];			
			nameTbl.clear();
			for (int ni = 0; ni < nameListLen; ++ni) {
				str_l = data[pos++];
				stockCode = TypeConverter.byteToString(data, pos,str_l,"utf-8");
				pos += str_l;
				
				str_l = data[pos++];
				stockNameEng = TypeConverter.byteToString(data, pos,str_l,"utf-8");
				pos += str_l;
				
				str_l = data[pos++];
				stockNameTC = TypeConverter.byteToString(data, pos,str_l,"utf-8");
				pos += str_l;
						
				value = new String[]{stockNameEng, stockNameTC};
				nameTbl.put(stockCode,value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/************************************************/
	/*******************news related*****************/
	public GN_NewsType getGeneralNewsType() {
		return this.gn_NewType;
	}

	public void receiveGeneralNewsType(byte[] data) {

		int pos = 2;

		GN_NewsType news = new GN_NewsType();
		int dataLength;

		// language id is read but not stored
		TypeConverter.byteToInt(data, pos);
		pos += 4;


		dataLength = TypeConverter.byteToInt(data, pos);
		pos += 4;
		news.sources = new GN_Source[dataLength];

		for (int ni = 0; ni < dataLength; ++ni) {
			news.sources[ni] = new GN_Source();

			int sourceId = TypeConverter.byteToInt(data, pos);
			pos += 4;
			news.sources[ni].sourceId = sourceId;

			short tmpShort = TypeConverter.byteToShort(data, pos);
			pos += 2;
			news.sources[ni].sourceName = TypeConverter.byteToString(data, pos, tmpShort, encoding);
			pos += tmpShort;

			int categoryLength = TypeConverter.byteToInt(data, pos);
			pos += 4;
			news.sources[ni].categorys = new GN_Category[categoryLength];

			for (int nci = 0; nci < categoryLength; ++nci) {
				news.sources[ni].categorys[nci] = new GN_Category();

				int tmpInt = TypeConverter.byteToInt(data, pos);
				pos += 4;
				news.sources[ni].categorys[nci].catId = tmpInt;

				tmpShort = TypeConverter.byteToShort(data, pos);
				pos += 2;
				news.sources[ni].categorys[nci].name = TypeConverter.byteToString(data, pos, tmpShort, encoding);
				pos += tmpShort;
			}
		}
		this.gn_NewType = news;

	}

	public GN_NewsHeaderList getGeneralNewsHeader() {
		return this.gn_NewsHeaderList;
	}

	public void receiveGeneralNewsHeader(byte[] data) {

		System.out.println("receiveGeneralNewsHeader");
		GN_NewsHeaderList news = new GN_NewsHeaderList();
		int pos = 2;
		int dataLength;
		int tmpInt;
		
		tmpInt = TypeConverter.byteToInt(data, pos);
		pos += 4;
		news.languageId = tmpInt;
		
		news.header_per_page = TypeConverter.byteToInt(data, pos);
		pos += 4;
		
		news.page_no = TypeConverter.byteToInt(data, pos);
		pos += 4;
		
		news.total_page = TypeConverter.byteToInt(data, pos);
		pos += 4;
		
		dataLength = TypeConverter.byteToShort(data, pos);
		pos += 2;
		news.headers = new GN_NewsHeader[dataLength];

		for (int ni = 0; ni < dataLength; ++ni) {
			news.headers[ni] = new GN_NewsHeader();

			tmpInt = TypeConverter.byteToInt(data, pos);
			news.headers[ni].sourceId = tmpInt;
			pos += 4;

			tmpInt = TypeConverter.byteToInt(data, pos);
			news.headers[ni].newsId = tmpInt;
			pos += 4;

			tmpInt = TypeConverter.byteToInt(data, pos);
			pos += 4;
			news.headers[ni].dateTime = TypeConverter.byteToString(data, pos, tmpInt, encoding);
			pos += tmpInt;

			tmpInt = TypeConverter.byteToInt(data, pos);
			pos += 4;
			news.headers[ni].header = TypeConverter.byteToString(data, pos, tmpInt, encoding);
			pos += tmpInt;

			tmpInt = TypeConverter.byteToInt(data, pos);
			news.headers[ni].categoryId = tmpInt;
			pos += 4;
		}
		this.gn_NewsHeaderList = news;
	}
	
	public GN_NewsHeaderList getGeneralNewsHeader2() {
		return this.gn_NewsHeaderList2;
	}

	public void receiveGeneralNewsHeader2(byte[] data) {

		System.out.println("receiveGeneralNewsHeader");
		GN_NewsHeaderList news = new GN_NewsHeaderList();
		int pos = 2;
		int dataLength;
		int tmpInt;
		
		tmpInt = TypeConverter.byteToInt(data, pos);
		pos += 4;
		news.languageId = tmpInt;
		
		news.header_per_page = TypeConverter.byteToInt(data, pos);
		pos += 4;
		
		news.page_no = TypeConverter.byteToInt(data, pos);
		pos += 4;
		
		news.total_page = TypeConverter.byteToInt(data, pos);
		pos += 4;
		
		dataLength = TypeConverter.byteToShort(data, pos);
		pos += 2;
		news.headers = new GN_NewsHeader[dataLength];

		for (int ni = 0; ni < dataLength; ++ni) {
			news.headers[ni] = new GN_NewsHeader();

			tmpInt = TypeConverter.byteToInt(data, pos);
			news.headers[ni].sourceId = tmpInt;
			pos += 4;

			tmpInt = TypeConverter.byteToInt(data, pos);
			news.headers[ni].newsId = tmpInt;
			pos += 4;

			tmpInt = TypeConverter.byteToInt(data, pos);
			pos += 4;
			news.headers[ni].dateTime = TypeConverter.byteToString(data, pos, tmpInt, encoding);
			pos += tmpInt;

			tmpInt = TypeConverter.byteToInt(data, pos);
			pos += 4;
			news.headers[ni].header = TypeConverter.byteToString(data, pos, tmpInt, encoding);
			pos += tmpInt;

			tmpInt = TypeConverter.byteToInt(data, pos);
			news.headers[ni].categoryId = tmpInt;
			pos += 4;
		}
		this.gn_NewsHeaderList2 = news;
	}
	
	
	private  void addGN_NewsContent(final int newsType,final int newsId,final GN_NewsContent content){
		StringBuffer buffer = sbc.get();
		buffer.append(newsType);
		buffer.append('-');
		buffer.append(newsId);
		String key = buffer.toString();
		sbc.release(buffer);
		gn_NewsContentList.add(key, content);
	}
	
	
	
	public GN_NewsContent getGeneralNewsContent(final int newsType,final int newsId){
		StringBuffer buffer = sbc.get();
		buffer.append(newsType);
		buffer.append('-');
		buffer.append(newsId);
		String key = buffer.toString();
		sbc.release(buffer);
		return (GN_NewsContent)gn_NewsContentList.get(key);
	}
	
	public GN_NewsContent getGeneralNewsContent() {
		return this.gn_NewsContent;
	}
	
	public void receiveGeneralNewsContent(byte[] data) {

		GN_NewsContent news = new GN_NewsContent();
		int pos = 2;
		int tmp;

		int languageId = TypeConverter.byteToInt(data, pos);
		pos += 4;
		news.languageId = languageId;

		tmp = TypeConverter.byteToInt(data, pos);
		pos += 4;
		news.newsId = tmp;

		tmp = TypeConverter.byteToInt(data, pos);
		pos += 4;
		news.content = TypeConverter.byteToString(data, pos, tmp, encoding);

		this.gn_NewsContent = news;
		addGN_NewsContent(news.newsId, languageId, news);
	}

	
	
	public GN_NewsContent getGeneralNewsContent2() {
		return this.gn_NewsContent2;
	}
	
	public void receiveGeneralNewsContent2(byte[] data) {

		GN_NewsContent news = new GN_NewsContent();
		int pos = 2;
		int tmp;

		int languageId = TypeConverter.byteToInt(data, pos);
		pos += 4;
		news.languageId = languageId;

		tmp = TypeConverter.byteToInt(data, pos);
		pos += 4;
		news.newsId = tmp;

		tmp = TypeConverter.byteToInt(data, pos);
		pos += 4;
		news.content = TypeConverter.byteToString(data, pos, tmp, encoding);

		this.gn_NewsContent2 = news;
		addGN_NewsContent(news.newsId, languageId, news);
	}
	
	public PriceAlert.UserProfile getPriceAlertProfile(){
		return priceAlertProfile;
	}
	
	public int getNewsAlertStatus(){
		return this.newsAlertStatus;
	}
	
	public int getPriceAlertStatus(){
		return this.priceAlertStatus;
	}
	
	public void resetFutureOption(){
		futureOptionResult = null;
	}

	
}
