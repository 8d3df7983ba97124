/*
 * Holds the plain data records the client fills and reads for market data: chart series, news
 * listings, futures and option quotes, related warrant rows, tick analysis and A/H share pairs.
 * Most classes are public-field structs with no behaviour, and a few set their fields once through
 * a constructor and expose getters. The graph classes are static nested and can be created alone.
 * Every other class is an inner class, so creating one needs an enclosing CltStore instance.
 */
package zennevio.mobile.client;

/**
 * Nested data holders for related warrants, graphs, futures quotes and options, news, and AH share pairs.
 */
public class CltStore {

	/**
	 * Describes a chart request by symbol, a period and an interval, each a count plus a unit. The
	 * unit constants are bytes while periodType and intervalType are ints, so they widen on
	 * assignment and compare.
	 */
	public static class GraphData {

		public static final byte GRAPH_INTERVAL_TYPE_MINUTE = 0;
		public static final byte GRAPH_INTERVAL_TYPE_HOUR = 1;
		public static final byte GRAPH_INTERVAL_TYPE_DAY = 2;
		public static final byte GRAPH_INTERVAL_TYPE_WEEK = 3;
		public static final byte GRAPH_INTERVAL_TYPE_MONTH = 4;
		public static final byte GRAPH_INTERVAL_TYPE_YEAR = 5;

		public static final byte GRAPH_PERIOD_TYPE_DAY = 0;
		public static final byte GRAPH_PERIOD_TYPE_WEEK = 1;
		public static final byte GRAPH_PERIOD_TYPE_MONTH = 2;
		public static final byte GRAPH_PERIOD_TYPE_YEAR = 3;

		public String symbol;

		public int period;
		public int periodType;

		public int interval;
		public int intervalType;
	}

	/**
	 * Adds only the bar array to the shared chart description; the array stays null until
	 * assigned.
	 */
	public static class CandleGraph extends GraphData {
		public CandleData[] candleDatas;		// the data array
	}

	public static class CandleData {
		public long date;

		public float high;
		public float low;
		public float open;
		public float close;
		/**
		 * Turnover is a long while the four prices are floats.
		 */
		public long turnover;
	}

	public static class LineGraph extends GraphData {
		public LineData[] lineDatas;			// the data array
	}

	public static class LineData {
		public long date;
		public float price;
	}

	/**
	 * Inherits languageId from GN_Language, so content is tagged with one of the LANGUAGE_
	 * constants.
	 */
	public class GN_NewsContent extends GN_Language
	{
		public int newsId;
		public String content;
	}

	public class GN_Category {
		public int catId;
		public String name;
	}

	/**
	 * Base for the news records that carry a language; languageId defaults to 0, which matches
	 * none of the constants below.
	 */
	public class GN_Language {
		public int languageId;
		public static final int LANGUAGE_ENGLISH = 1;
		public static final int LANGUAGE_TCHI = 2;
		public static final int LANGUAGE_SCHI = 3;
	}

	public class GN_NewsHeader
	{
		public String header;
		public String dateTime;
		public int newsId;
		public int sourceId;
		public int categoryId;
	}

	public class GN_NewsHeaderList extends GN_Language
	{
		/**
		 * Paging state for one fetched page of headers; headers holds that page's entries.
		 */
		public int total_page;
		public int page_no;
		public int header_per_page;
		public GN_NewsHeader[] headers;
	}


	public class GN_Source {
		public String sourceName;
		public int sourceId;
		public static final int SOURCE_SYMEVEL = 1;
		public static final int SOURCE_DOWJONES = 2;
		public GN_Category[] categorys;
	}

	public class GN_NewsType extends GN_Language
	{
		public GN_Source[] sources;
	}

	/**
	 * Fields are set only by the constructor and have no setters.
	 */
	public class AlertNews {
		int ruleId;
		int langId;
		int newsId;
		StringBuffer stockCode;
		StringBuffer message;

		public AlertNews(int ruleId, int langId, int newsId, StringBuffer stockCode, StringBuffer message) {
			this.ruleId		= ruleId;
			this.langId		= langId;
			this.newsId		= newsId;
			this.stockCode	= stockCode;
			this.message	= message;
		}

		public int getRuleId() { return ruleId; }
		public int getLangId() { return langId; }
		public int getNewsId() { return newsId; }
		/**
		 * Returns the stored StringBuffer itself, so edits made through it change this record.
		 */
		public StringBuffer getStockCodes() { return stockCode; }
		public StringBuffer getMessage() { return message; }
	}

	public class RelatedWntData
	{
		public int stockCode;
		public float prevCloseingPrice;
		public String name;
		public String expire;
		public float Strike;
		public float Strike2;
		public float Conversion;
		public byte wntType;
		public String cp;
		public String callput;
		public float nominal;
		public String volume;
		public float bid;
		public float ask;
		public String intrin;
		public String Gear;
		public String Permium;
		public String Permium2;

		/**
		 * Strike2 is already 0 by default; setting Permium2 to "" makes toString print an empty
		 * field there instead of "null", while other unset String fields still print "null".
		 */
		public RelatedWntData()
		{
			Strike2 = 0;
			Permium2 = "";
		}

		public String toString()
		{
			// Joins the fields in a fixed order. Most separators are ", " but those before
			// Conversion, callput and the pair around cp use a bare ",".
			return stockCode + ", " +name+", "+ expire+", " + prevCloseingPrice + ", " + Strike+", "
					+ Strike2+","+Conversion+", " + wntType+", " + cp+","+ callput+", " + nominal+", "
					+ volume + ", " +bid +", "+ ask+", " + intrin+", " + Gear+", " + Permium+ ", "+Permium2;
		}
	}

	/**
	 * One depth level of bids and asks, each side a demand and premium pair held as ints.
	 */
	public class BidAskItem
	{
		public int ask_premium;
		public int ask_demand;
		public int bid_demand;
		public int bid_premium;
	}

	public class FutureQuoteResult
	{
		public byte dateType;
		public String insId;
		public String marketKey;
		public String name;
		public int year, month;
		/**
		 * Prices here are ints, unlike the float graph data, and no scaling is applied in this
		 * class.
		 */
		public int last, open, low, high, prevClosed;
		public long prevUncovered;
		public long vol;
		public BidAskItem[] items;
	}

	public class FutureOptionResult
	{
		public String marketKey;
		public byte dateType;
		public int year;
		public int month;
		public SeriesItem[] data;
		public int rangeFrom;
		public int rangeTo;
		
		/**
		 * Private, so only code inside CltStore can build one.
		 */
		private FutureOptionResult(String marketKey, byte dateType, int year, int month, SeriesItem[] data, int rangeFrom, int rangeTo)
		{
			this.marketKey = marketKey;
			this.dateType = dateType;
			this.year = year;
			this.month = month;
			this.data = data;
			this.rangeFrom = rangeFrom;
			this.rangeTo = rangeTo;
		}
	}

	public class SeriesItem
	{
		/**
		 * Values for callPut below; a put is 1 and a call 0.
		 */
		public static final byte CALLPUT_TYPE_CALL = 0;
		public static final byte CALLPUT_TYPE_PUT = 1;

		public byte callPut;
		public int strike_price;
		public int last;
		public int high;
		public int low;
		public long volume;
		public int bid_demand;
		public int bid_premium;
		public int ask_demand;
		public int ask_premium;
		
		private SeriesItem(byte callPut, int strike_price,
				int last, int high, int low, long volume,
				int bid_demand, int bid_premium, int ask_demand, int ask_premium)
		{
			this.callPut = callPut;
			this.strike_price = strike_price;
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

	public class FutureOptionQuoteResult
	{
		public byte dateType;
		public String insId;
		public String marketKey;
		public String name;
		public int lastIndex;
		public int year, month;
		public int last, low, high;
		public long vol;
		public BidAskItem[] items;
		public int strike_price;
		/**
		 * Call or put is a boolean here, while SeriesItem uses the byte callPut.
		 */
		public boolean callType;
	}

	public class TTAnalysisChart {
		public String stockCode;
		public TTAnalysis[] ttAnalysis;
		/**
		 * stockCode starts as "" rather than null, but ttAnalysis stays null until assigned.
		 */
		public TTAnalysisChart()
		{
			stockCode = "";
		}
	}
	
	public class TTAnalysis {
		public double avgPrice;
		public long totalQty;
		public double totalTvr;
		public char bidask;
		public char qtyType;
		/**
		 * Starts with side 'A' and qtyType '?' until the fields are filled.
		 */
		public TTAnalysis() {
			bidask = 'A';
			qtyType = '?';
		}
	}

	/*
	 *  for A / H Stock relation
	 */
	public class AHStoreList {
		private String stockName;
		private String stockA_ID;
		private String stockA_last_price;
		private String stockH_ID;
		private String stockH_last_price;
		private String AH_percentage;

		/**
		 * Prices and the percentage are kept as the strings passed in; there are no setters, so a
		 * row cannot change after construction.
		 */
		public AHStoreList(
				String stockName,
				String stockA_ID,
				String stockA_last_price,
				String stockH_ID,
				String stockH_last_price,
				String AH_percentage) {
			this.stockName = stockName;
			this.stockA_ID = stockA_ID;
			this.stockA_last_price = stockA_last_price;
			this.stockH_ID = stockH_ID;
			this.stockH_last_price = stockH_last_price;
			this.AH_percentage = AH_percentage;
		}

		public String getStockName() {
			return stockName;
		}

		public String getStockA_ID() {
			return stockA_ID;
		}

		public String getStockH_ID() {
			return stockH_ID;
		}

		public String getStockA_last_price() {
			return stockA_last_price;
		}

		public String getStockH_last_price() {
			return stockH_last_price;
		}

		public String getAH_percentage() {
			return AH_percentage;
		}
	}

	public class AHStore {
		private String ratio;
		private AHStoreList[] ahsList;

		public AHStore(
				String ratio,
				AHStoreList[] ahsList) {
			this.ratio = ratio;
			this.ahsList = ahsList;

		}

		public String getRatio(){
			return ratio;
		}

		/**
		 * Throws NullPointerException if the list passed to the constructor was null.
		 */
		public int getAHStoreLength(){
			return ahsList.length;
		}

		/**
		 * An index out of range gives null instead of an exception. With three rows, index 3 or -1
		 * returns null.
		 */
		public AHStoreList getAHStoreList(int index){
			if(index<0 || index >=ahsList.length)
				return null;
			return ahsList[index];
		}
	}


	/**
	 * Each constant is a distinct bit, 1, 2, 4, 8 and 16, so they can be ORed into one mask. For
	 * example DATA_STATIC | DATA_D2 is 5, and testing mask & DATA_D1 gives 0.
	 */
	public class WntMapStore3 {
		public static final byte DATA_STATIC = 1;
		public static final byte DATA_D1 = 2;
		public static final byte DATA_D2 = 4;
		public static final byte DATA_D3 = 8;
		public static final byte DATA_D4 = 0x10;
	}
}
