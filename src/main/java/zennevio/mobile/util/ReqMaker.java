/*
 * Builds the text request strings a client sends for login, quotes, charts, news, orders, futures,
 * banking, alerts and push control, without sending anything itself. Each method returns a numeric
 * command code followed by its arguments in a fixed order, joined by the instance's delimiter. The
 * delimiter field is the only state, and changeDe replaces it for every later call on the same
 * instance. Builders that take arrays put a separator after every element, so their output ends in
 * a trailing delimiter, while most scalar builders do not. Numbers are written as decimal text,
 * and a null String argument is written as the text "null".
 */
package zennevio.mobile.util;

import zennevio.mobile.objects.GeneralNewsFilter;

public class ReqMaker
{
	/**
	 * Period-type codes for the graph requests; within this class only DAY is referenced, and
	 * reqLineGraph and reqCandleGraph pass it as the multi_unit argument of reqGraph.
	 */
	public static final byte GRAPH_PERIOD_TYPE_DAY=0;
	public static final byte GRAPH_PERIOD_TYPE_WEEK=1;
	public static final byte GRAPH_PERIOD_TYPE_MONTH=2;
	public static final byte GRAPH_PERIOD_TYPE_YEAR=3;
	
	/**
	 * Interval-type codes for the graph requests; only MINUTE is referenced here, where it is
	 * passed as reqGraph's accu_type, so these values reach the wire as the fifth field.
	 */
	public static final byte GRAPH_INTERVAL_TYPE_MINUTE=0;
	public static final byte GRAPH_INTERVAL_TYPE_HOUR=1;
	public static final byte GRAPH_INTERVAL_TYPE_DAY=2;
	public static final byte GRAPH_INTERVAL_TYPE_WEEK=3;
	public static final byte GRAPH_INTERVAL_TYPE_MONTH=4;
	public static final byte GRAPH_INTERVAL_TYPE_YEAR=5;
	
	/**
	 * Separator placed between every field by every builder; changeDe can replace it, but
	 * separators written inside string literals (the related-news filters) stay fixed whatever
	 * this holds.
	 */
	private String delimiter="|";
	
	public ReqMaker()
	{
	}
	
	/**
	 * Produces command 13 with user id, password, country code and language; for example
	 * login("u","p","HK",1) yields "13|u|p|HK|1" with the default delimiter.
	 */
	public String login(String userid,String password,String countryCode,int lang)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append("13");//char(command_pwid).
		sbf.append(delimiter);
		sbf.append(userid);//string(mb_username).
		sbf.append(delimiter);
		sbf.append(password);//string(mb_pwd).
		sbf.append(delimiter);
		sbf.append(countryCode);//static
		sbf.append(delimiter);
		sbf.append(lang);//language.(1 for English,2 for TC,3 for SC).

		return sbf.toString();
	}
	
	/**
	 * Uses the same command 13 as login but appends model number and OS version, giving seven
	 * fields instead of five.
	 */
	public String login2(String userid,String password,String countryCode,int lang,String model_no,String osVer)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append("13");//char(command_pwid).
		sbf.append(delimiter);
		sbf.append(userid);//string(mb_username).
		sbf.append(delimiter);
		sbf.append(password);//string(mb_pwd).
		sbf.append(delimiter);
		sbf.append(countryCode);//static
		sbf.append(delimiter);
		sbf.append(lang);//language.(1 for English,2 for TC,3 for SC).
		sbf.append(delimiter);
		sbf.append(model_no);
		sbf.append(delimiter);
		sbf.append(osVer);
		
		return sbf.toString();
	}
	
	/**
	 * Switches to command 17 and inserts cstId right after the password, ahead of the country
	 * code, so the field order differs from login2 beyond the extra field.
	 */
	public String login3(String userid,String password,String countryCode,int lang,String model_no,String osVer,String cstId)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append("17");//char(command_pwid).
		sbf.append(delimiter);
		sbf.append(userid);//string(mb_username).
		sbf.append(delimiter);
		sbf.append(password);//string(mb_pwd).
		sbf.append(delimiter);
		sbf.append(cstId);
		sbf.append(delimiter);
		sbf.append(countryCode);//static
		sbf.append(delimiter);
		sbf.append(lang);//language.(1 for English,2 for TC,3 for SC).
		sbf.append(delimiter);
		sbf.append(model_no);
		sbf.append(delimiter);
		sbf.append(osVer);
		
		return sbf.toString();
	}
	
	/**
	 * Single-code form: no trailing delimiter, e.g. "151|ABC".
	 */
	public String addSynMon(String syncode)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append("151");//char(Command_addsyn).
		sbf.append(delimiter);
		sbf.append(syncode);//u_string(Command_literal1).

		return sbf.toString();	
	}
	
	/**
	 * Mirror of the single-code addSynMon with command 152; the output is the command, the
	 * delimiter, then the code.
	 */
	public String delSynMon(String syncode)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append("152");//char(command_delsyn).
		sbf.append(delimiter);
		sbf.append(syncode);//u_string(sync_code).

		return sbf.toString();
	}
	
	/**
	 * Appends the int 151, which produces the same text as the string form; each code is followed
	 * by a delimiter, so {"A","B"} gives "151|A|B|". An empty array gives "151|", and a null array
	 * throws.
	 */
	public String addSynMon(String[] syncodes)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(151);//char(Command_addsyn).
		sbf.append(delimiter);
		for (int i=0;i<syncodes.length;++i)
		{
			sbf.append(syncodes[i]);
			sbf.append(delimiter);
		}

		return sbf.toString();	
	}
	
	/**
	 * The command id comes first, then the sync id; the push-end marker and stock list are added
	 * only when push_end is positive.
	 */
	public String reqAll(String synchrid,int Commandid,int push_end, String updatestk[])
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(Commandid);//char(Command_All,Command_All_ON,Command_All_OFF).
		sbf.append(delimiter);
		sbf.append(synchrid);//u_string(Command_synchrid).
		// When push_end is zero or negative, updatestk is never read and may be null; when
		// positive it must be non-null, and each entry ends with a delimiter, e.g. push_end 1 with
		// {"X"} yields "cmd|sync|1|X|".
		if(push_end>0)
		{		
	
			sbf.append(delimiter);
			sbf.append(push_end);//char(push_end).
			sbf.append(delimiter);
			for (int i=0;i<updatestk.length;i++)
			{
				sbf.append(updatestk[i]);//strin60x4(updatestk).
				sbf.append(delimiter);
			
			}
		}
		return sbf.toString();
	
	}
	
	/**
	 * Minimal form of the stock request: "commandId|synchrid", with no push fields.
	 */
	public String reqStk(String synchrid,int commandId)
	{
		return commandId+delimiter+synchrid;
	}
	
	/**
	 * Unlike reqAll, pushEnd is always written whatever its value, and a null updatestk is
	 * accepted and just omitted; entries are prefixed rather than suffixed with the delimiter, so
	 * no trailing separator appears, e.g. "cmd|sync|0|A|B".
	 */
	public String reqStk(String synchrid,int commandId,int pushEnd,String[] updatestk)
	{
		String req=commandId+delimiter+synchrid+delimiter+pushEnd;
		if(updatestk!=null)
		{
			for (int i=0;i<updatestk.length;i++)
			{
				req=req+delimiter+updatestk[i];
			}
		}
		return req;
	}
	
	
	/**
	 * Command 141 followed by each code and a delimiter; the result always ends in a separator,
	 * and "141|" is produced for an empty array.
	 */
	public String reqStockName(String[] synMonData)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(141);
		sbf.append(delimiter);
		for (int i=0;i<synMonData.length;++i)
		{
			sbf.append(synMonData[i]);
			sbf.append(delimiter);
		}
		return sbf.toString();
	}
	
	/**
	 * Same layout as reqStockName but with command 160; reqSynMonUPQ below differs only in using
	 * 161.
	 */
	public String reqSynMon(String[] synMonData)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(160);
		sbf.append(delimiter);
		for (int i=0;i<synMonData.length;++i)
		{
			sbf.append(synMonData[i]);
			sbf.append(delimiter);
		}
		return sbf.toString();
	}
	
	public String reqSynMonUPQ(String[] synMonData)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(161);
		sbf.append(delimiter);
		for (int i=0;i<synMonData.length;++i)
		{
			sbf.append(synMonData[i]);
			sbf.append(delimiter);
		}
		return sbf.toString();
	}
	
	/**
	 * Command 305, the stock code, then the numeric candle interval, e.g. "305|700|2".
	 */
	public String reqCandle(String stockCode,int intType)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(305);
		sbf.append(delimiter);
		sbf.append(stockCode);
		sbf.append(delimiter);
		sbf.append(intType);//char(command_candle_interval)
		return sbf.toString();
	}
	
	/**
	 * Command 330 plus one stock code, no trailing delimiter.
	 */
	public String reqAnalysisChart(String stockCode)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(330);
		sbf.append(delimiter);
		sbf.append(stockCode);
		return sbf.toString();
	}
	
	/**
	 * Command 134 with the ranking selector and the number of entries wanted, in that order.
	 */
	public String reqTopList(int byVal,int topCount)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(134);
		sbf.append(delimiter);
		sbf.append(byVal);
		sbf.append(delimiter);
		sbf.append(topCount);
		return sbf.toString();
	}
	
	/**
	 * The market field precedes the code list; each code is followed by a delimiter, so the output
	 * ends with one.
	 */
	public String reqIndex(String market,String[] synMonData)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(201);
		sbf.append(delimiter);
		sbf.append(market);
		sbf.append(delimiter);
		for (int i=0;i<synMonData.length;++i)
		{
			sbf.append(synMonData[i]);
			sbf.append(delimiter);
		}
		return sbf.toString();
	}
	
	/**
	 * Command 205 with the codes only, no market field.
	 */
	public String reqNewIndex(String[] synMonData)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(205);
		sbf.append(delimiter);
		for (int i=0;i<synMonData.length;++i)
		{
			sbf.append(synMonData[i]);
			sbf.append(delimiter);
		}
		return sbf.toString();
	}
	
	/**
	 * A fixed "-1" field sits between command 208 and the code list, e.g. {"A"} gives "208|-1|A|".
	 */
	public String reqHSFIndex(String[] synMonData)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(208); 
		sbf.append(delimiter);
		sbf.append("-1");
		sbf.append(delimiter);
		for (int i=0;i<synMonData.length;++i)
		{
			sbf.append(synMonData[i]);
			sbf.append(delimiter);
		}
		return sbf.toString();
	}
	
	/**
	 * Same as reqHSFIndex, including the fixed "-1" field, but with command 209.
	 */
	public String reqHSFIndex_UNPUSH(String[] synMonData)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(209);
		sbf.append(delimiter);
		sbf.append("-1");
		sbf.append(delimiter);
		for (int i=0;i<synMonData.length;++i)
		{
			sbf.append(synMonData[i]);
			sbf.append(delimiter);
		}
		return sbf.toString();
	}
	
	/**
	 * Command 202 followed by each index code and a trailing delimiter.
	 */
	public String reqHKIndex(String[] hkIndex)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(202);
		sbf.append(delimiter);
		for (int i=0;i<hkIndex.length;++i)
		{
			sbf.append(hkIndex[i]);
			sbf.append(delimiter);
		}
		return sbf.toString();
	}
	
	// AH Index
	public String reqAHIndex()
	{
		// No fields follow the command, so the result is just "204" and the delimiter is not used.
		StringBuffer sbf=new StringBuffer();
		sbf.append(204);
		return sbf.toString();
	}
	
	/**
	 * Command 350 followed by each currency code with a trailing delimiter.
	 */
	public String reqForex(String[] fxCode)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(350);
		sbf.append(delimiter);
		// Side effect: the number of codes is printed to standard output on every call, and a null
		// array throws here before any code is appended.
		System.out.println("key's length : "+fxCode.length);
		for (int i=0;i<fxCode.length;++i)
		{
			sbf.append(fxCode[i]);
			sbf.append(delimiter);
		}
		return sbf.toString();
	}
	
	/**
	 * A request with no arguments, returned as the bare text "402".
	 */
	public String reqNewsType()
	{
		return String.valueOf(402);
	}
	
	/**
	 * The short and byte parameters are appended as decimal numbers, e.g. (5,(byte)7,(short)1)
	 * gives "400|5|7|1".
	 */
	public String reqNewsHeader(short newsType,byte lastNDays,short pageNo)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(400); //news_req_header
		sbf.append(delimiter);
		sbf.append(newsType); //news_type
		sbf.append(delimiter);
		sbf.append(lastNDays); //last_no_days
		sbf.append(delimiter);
		sbf.append(pageNo); //page_no
		return sbf.toString();
	}
	
	/**
	 * Same field layout as reqNewsHeader but command 411, and the first field is a stock id
	 * instead of a news type.
	 */
	public String reqStockNewsHeader(int stock_id,byte lastNDays,short pageNo)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(411); //4xx: News
		sbf.append(delimiter);
		sbf.append(stock_id); //stockid
		sbf.append(delimiter);
		sbf.append(lastNDays); //last_no_days
		sbf.append(delimiter);
		sbf.append(pageNo); //page_no
		return sbf.toString();
	}
	
	/**
	 * Command 401 with the news type and the id of the article to fetch.
	 */
	public String reqNewsContent(short newsType,int newsId)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(401); //news_req_detail
		sbf.append(delimiter);
		sbf.append(newsType); //news_type
		sbf.append(delimiter);
		sbf.append(newsId); //news_id
		return sbf.toString();
	}
	
	/**
	 * Command 450 with a single source id.
	 */
	public String reqGeneralNewsType(int sourceId)
	{
		return new StringBuffer().append(450).append(delimiter).append(sourceId).toString();
	}
	
	/**
	 * Delegates with an empty filter array, so the result ends with a filter count of 0, e.g.
	 * "451|1|0|20|0".
	 */
	public String reqGeneralNewsHeader(int sourceId,int indexFrom,int indexTo)
	{
		return reqGeneralNewsHeader(new GeneralNewsFilter[0],sourceId,indexFrom,indexTo);
	}
	
	/**
	 * Layout: command 451, source, index range, filter count, then for each filter its source id,
	 * a category count with the categories, and a stock count with the stocks.
	 */
	public String reqGeneralNewsHeader(GeneralNewsFilter[] filter,int sourceId,int indexFrom,int indexTo)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(451); //news_req_header
		sbf.append(delimiter);
		sbf.append(sourceId);
		sbf.append(delimiter);
		sbf.append(indexFrom);
		sbf.append(delimiter);
		sbf.append(indexTo);
		// A null filter array is treated like an empty one, so the count field is 0 and no filter
		// fields follow.
		int size = filter==null ? 0:filter.length;
		sbf.append(delimiter).append(size);
		for(int i=0;i<size;++i)
		{
			// Each array element must be non-null, since its getters are called without a check.
			sbf.append(delimiter).append(filter[i].getSourceId());
			// Counts are written before their values so the receiver knows how many ids to read; a
			// null category array is sent as count 0 with no ids.
			int[] catId = filter[i].getCatId();
			int len = catId==null ? 0:catId.length;
			sbf.append(delimiter).append(len);
			for(int j =0;j<len;++j)
				sbf.append(delimiter).append(catId[j]);
			// Same rule for stock codes: for filter source 3 with categories {5,6} and null stocks
			// the block is "|3|2|5|6|0".
			int[] stockCode = filter[i].getStockCode();
			len = stockCode==null ? 0:stockCode.length;
			sbf.append(delimiter).append(len);
			for(int j =0;j<len;++j)
				sbf.append(delimiter).append(stockCode[j]);
		}
		return sbf.toString();
	}

	/**
	 * Command 452 with source id and news id.
	 */
	public String reqGeneralNewsContent(int sourceId,int newsId)
	{
		return new StringBuffer().append(452).append(delimiter).append(sourceId).append(delimiter).append(newsId).toString();
	}
	/**
	 * Encodes a fixed filter set in the reqGeneralNewsHeader layout: for (700,0,20) the result is
	 * "451|2|0|20|2|1|0|1|700|2|9|1|2|3|4|5|6|7|8|9|1|700".
	 */
	public String reqRelStockNewsHeader(int stockCode,int startPage,int endPage)
	{
		StringBuffer sbf=new StringBuffer();
		// Read against the general layout, that is source 2, range startPage to endPage, two
		// filters: source 1 with no categories and one stock, then source 2 with categories 1
		// through 9 and one stock; the stock is written twice, here and after the buffer.
		StringBuffer filter = new StringBuffer().append(2).append(delimiter).append(startPage).append(delimiter).append(endPage).append( "|2|1|0|1" + delimiter + stockCode + delimiter + "2|9|1|2|3|4|5|6|7|8|9|1" + delimiter);
		sbf.append(451); //news_req_header
		sbf.append(delimiter);
		sbf.append(filter);
		sbf.append(stockCode);
		return sbf.toString();
	}
	
	/**
	 * Like reqGeneralNewsContent but with command 454.
	 */
	public String reqGeneralNewsContent2(int sourceId, int newsId) {
		return new StringBuffer().append(454).append(delimiter).append(sourceId).append(delimiter).append(newsId).toString();
	}
	
	/**
	 * Same fixed filter text as reqRelStockNewsHeader, sent under command 453.
	 */
	public String reqRelStockNewsHeader2(int stockCode,int startPage,int endPage){
		StringBuffer sbf=new StringBuffer();
		StringBuffer filter = new StringBuffer().append(2).append(delimiter).append(startPage).append(delimiter).append(endPage).append( "|2|1|0|1" + delimiter + stockCode + delimiter + "2|9|1|2|3|4|5|6|7|8|9|1" + delimiter);
		sbf.append(453); //news_req_header
		sbf.append(delimiter);
		sbf.append(filter);
		sbf.append(stockCode);
		return sbf.toString();
	}
	//Caution that dsv delimiter cannot use '^' character.
	public String reqRelStockNewsHeaderGroup(int stockCode,int startPage,int endPage)
	{
		// Uses '^' inside the literals and the delimiter only around them, so with the default
		// delimiter (700,0,20) gives "451|2|0|20^2^1^0^1|700|2^9^1^2^3^4^5^6^7^8^9^1|700".
		StringBuffer sbf=new StringBuffer();
		StringBuffer filter = new StringBuffer().append(2).append(delimiter).append(startPage).append(delimiter).append(endPage).append( "^2^1^0^1" + delimiter + stockCode + delimiter + "2^9^1^2^3^4^5^6^7^8^9^1" + delimiter);
		sbf.append(451); //news_req_header
		sbf.append(delimiter);
		sbf.append(filter);
		sbf.append(stockCode);
		return sbf.toString();
	}
	
	/**
	 * The '^'-separated filter of reqRelStockNewsHeaderGroup, sent under command 453.
	 */
	public String reqRelStockNewsHeader2Group(int stockCode,int startPage,int endPage){
		StringBuffer sbf=new StringBuffer();
		StringBuffer filter = new StringBuffer().append(2).append(delimiter).append(startPage).append(delimiter).append(endPage).append( "^2^1^0^1" + delimiter + stockCode + delimiter + "2^9^1^2^3^4^5^6^7^8^9^1" + delimiter);
		sbf.append(453); //news_req_header
		sbf.append(delimiter);
		sbf.append(filter);
		sbf.append(stockCode);
		return sbf.toString();
	}
	
	/**
	 * The char parameters are appended as characters, not numeric codes, so a clt_ref_rule_id of
	 * 'A' is sent as "A".
	 */
	public String reqFutureCltRef(String userid, char clt_ref_rule_id, int country_id, int comp_id, char exchg_id, char ui_rule_id, char header_layout)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(5302); // Extended get user-specific client ref
		sbf.append(delimiter);
		sbf.append(userid);
		sbf.append(delimiter);
		sbf.append(clt_ref_rule_id);
		sbf.append(delimiter);
		sbf.append(country_id);
		sbf.append(delimiter);
		sbf.append(comp_id);
		sbf.append(delimiter);
		sbf.append(exchg_id);
		sbf.append(delimiter);
		sbf.append(ui_rule_id);
		sbf.append(delimiter);
		sbf.append(header_layout);
		return sbf.toString();
	}
	
	/**
	 * The byte market id is appended as its decimal value after the stock code.
	 */
	public String reqFutureQuote(String stockCode, byte marketId)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(751); // Single futures detail quote
		sbf.append(delimiter);
		sbf.append(stockCode);
		sbf.append(delimiter);
		sbf.append(marketId);
		return sbf.toString();
	}
	
	/**
	 * Expiry month comes before the stock code here, the reverse of reqFutureQuote's code-first
	 * order.
	 */
	public String reqFutureOption(byte expiryMonth, String stockCode)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(750); // Options detail quote with expiry month
		sbf.append(delimiter);
		sbf.append(expiryMonth);
		sbf.append(delimiter);
		sbf.append(stockCode);
		return sbf.toString();
	}
	
	/**
	 * First page of command 752: expiry month, code and strike price only.
	 */
	public String reqFutureOption2First(byte expiryMonth, String stockCode, int strike_price)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(752); // Full Options detail quote
		sbf.append(delimiter);
		sbf.append(expiryMonth);
		sbf.append(delimiter);
		sbf.append(stockCode);
		sbf.append(delimiter);
		sbf.append(strike_price);
		return sbf.toString();
	}
	
	/**
	 * Same command 752 as reqFutureOption2First, extended with the start offset and row count for
	 * paging.
	 */
	public String reqFutureOption2Second(byte expiryMonth, String stockCode, int strike_price, int start, int count)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(752); // Full Options detail quote
		sbf.append(delimiter);
		sbf.append(expiryMonth);
		sbf.append(delimiter);
		sbf.append(stockCode);
		sbf.append(delimiter);
		sbf.append(strike_price);
		sbf.append(delimiter);
		sbf.append(start);
		sbf.append(delimiter);
		sbf.append(count);
		return sbf.toString();
	}
	
	/**
	 * Command 753 takes an int expiry month where the 75x requests above take a byte; the text
	 * form is the same decimal number.
	 */
	public String reqFutureOption2Detail(int expiryMonth, String stockCode, int strike_price)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(753);
		sbf.append(delimiter);
		sbf.append(expiryMonth);
		sbf.append(delimiter);
		sbf.append(stockCode);
		sbf.append(delimiter);
		sbf.append(strike_price);
		return sbf.toString();
	}
	
	/**
	 * Delegates to reqGraph with command 790; codes {"A","B"}, multi_type 1, multi_count 5 give
	 * "790|1|0|5|0|A|B|".
	 */
	public String reqLineGraph(String[] codes, int multi_type, int multi_count)
	{
		return reqGraph((short)790, codes, multi_type, GRAPH_PERIOD_TYPE_DAY, multi_count, GRAPH_INTERVAL_TYPE_MINUTE);
	}
	
	/**
	 * Identical to reqLineGraph apart from command 791.
	 */
	public String reqCandleGraph(String[] codes, int multi_type, int multi_count)
	{
		return reqGraph((short)791, codes, multi_type, GRAPH_PERIOD_TYPE_DAY, multi_count, GRAPH_INTERVAL_TYPE_MINUTE);
	}	
	
	/**
	 * Field order is command, multi_type, multi_unit, multi_count, accu_type, then each code
	 * followed by a delimiter, so the output always ends with one.
	 */
	public String reqGraph(short commandType,String[] codes, int multi_type, byte multi_unit, int multi_count, byte accu_type)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(commandType); // Graph command
		sbf.append(delimiter);
		sbf.append(multi_type); // Period type
		sbf.append(delimiter);
		sbf.append(multi_unit); // Unit of the period type
		sbf.append(delimiter);
		sbf.append(multi_count); // Value of the period type
		sbf.append(delimiter);
		sbf.append(accu_type); // Interval type
		sbf.append(delimiter);
		for (int i=0;i<codes.length;++i)
		{
			sbf.append(codes[i]);
			sbf.append(delimiter);
		}
		return sbf.toString();
	}
	
	/**
	 * Six numeric fields after command 1201, each followed by a delimiter, so the string ends with
	 * a separator.
	 */
	public String reqRelatedWnt(int so,int mo1,int mo2,int mo3,int di,int wno)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(1201); // Related Warrant
		sbf.append(delimiter);
		sbf.append(so);				//sort_order
		sbf.append(delimiter);
		sbf.append(mo1);			//moneyness1
		sbf.append(delimiter);
		sbf.append(mo2);			//moneyness2
		sbf.append(delimiter);
		sbf.append(mo3);			//moneyness3
		sbf.append(delimiter);
		sbf.append(di);				//deal_index
		sbf.append(delimiter);
		sbf.append(wno);			//warrant_no
		sbf.append(delimiter);
		return sbf.toString();
	}
	
	/**
	 * Command 1210 with the sort order and three selector values, with a trailing delimiter like
	 * reqRelatedWnt.
	 */
	public String reqMonList(int so,int mi1,int mi2,int mi3)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(1210);
		sbf.append(delimiter);
		sbf.append(so);				//sort_order
		sbf.append(delimiter);
		sbf.append(mi1);			//monitiveis1
		sbf.append(delimiter);
		sbf.append(mi2);			//monitiveis2
		sbf.append(delimiter);
		sbf.append(mi3);			//monitiveis3
		sbf.append(delimiter);

		return sbf.toString();
	}
	
	/**
	 * Same shape as reqMonList with command 1220.
	 */
	public String reqIndustryList(int so,int iu1,int iu2,int iu3)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(1220);
		sbf.append(delimiter);
		sbf.append(so);				//sort_order
		sbf.append(delimiter);
		sbf.append(iu1);			//industries1
		sbf.append(delimiter);
		sbf.append(iu2);			//industries2
		sbf.append(delimiter);
		sbf.append(iu3);			//industries3
		sbf.append(delimiter);

		return sbf.toString();
	}
	
	/**
	 * No command code is prefixed, and the stock code is written before the warrant even though
	 * the warrant is the first parameter.
	 */
	public String reqLinkedWrnt(String wrnt,String stk_code ,String symbol)
	{
		String reqLinkedWrnt=stk_code+delimiter+wrnt+delimiter+symbol;
		return  reqLinkedWrnt;
	}
	
	/**
	 * Command 1004 followed by the given date-time text, unchanged.
	 */
	public String setUpdateTime(String isoDT)
	{
		return "1004"+delimiter+isoDT;
	}
	
	//Change PW 
	public String chgLoginPw(String old,String new_pw)
	{
		// Old password, then new password, after command 1051.
		return "1051"+delimiter+old+delimiter+new_pw;
	}
	
	//Change TradePW
	public String chgTradePw(String old,String new_pw)
	{
		// Same layout as chgLoginPw under command 1052.
		return "1052"+delimiter+old+delimiter+new_pw;
	}
	
	
	/**
	 * Command 1085 followed by the given text as a single field.
	 */
	public String checkTradePw(String txPwdHash)
	{
		return "1085"+delimiter+txPwdHash;
	}

	/**
	 * Bare command with no fields; serverKeepAlive below returns "16" the same way.
	 */
	public String keepAlive()
	{
		return "15";
	}

	public String serverKeepAlive()
	{
		return "16";
	}

	//Push Control 
	public String setPauseTime(short min )
	{
		// The short minute count is written as decimal, e.g. 5 gives "1007|5".
		return "1007" + delimiter + min;
	}
	
	public String setUnPushTime()
	{
		// Produces exactly what setPauseTime((short)1) would.
		return "1007" +delimiter+ "1";
	}
	
	public String pushData(boolean pushNow)
	{
		// true selects 1001 and false selects 1002.
		if(pushNow){
			return "1001";
		}else{
			return "1002";
		}
	}
	
	public String stopData()
	{
		// Bare command with no fields.
		return "1003";
	}
	
	public String sendDummy()
	{
		// Returns "1" alone, with no delimiter.
		return "1";
	}

	public String reqSpreadTable()
	{
		return "1300";
	}
	//Push Control 

	public String reqIndexGraph(String filler)
	{
		return "301";
	}
	
	public String reqADRList()
	{
		return "207";
	}
	
	public String reqMaxTradeQty(String broker, char exchange, String agent, String stockCode)
	{
		// Broker, exchange char, agent and stock code follow command 5018 in that order.
		return new StringBuffer().append(5018).append(delimiter).append(broker).append(delimiter).append(exchange).append(delimiter).append(agent).append(delimiter).append(stockCode).toString();
	}
	
	public String reqPreopenStatus(){
		return String.valueOf(5050);
	}
	
	public String reqEFO()//command_efo
	{
		return String.valueOf(6471);
	}
	
	public String pqLeft()//command_pq_left
	{
		return String.valueOf(1015);
	}
	
	public String usageLeft()//command_usage_left
	{
		return String.valueOf(1006);
	}
	
	public String getTrxLimit()//command_get_trx_limit
	{
		return String.valueOf(6514);
	}
	
	public String setTrxLimit(int limitType,String value){//command_set_trx_limit
		// The limit type is converted to text before appending, giving the same result as
		// appending the int.
		return new StringBuffer().append(6515).append(delimiter).append(String.valueOf(limitType)).append(delimiter).append(value).toString();
	}
	
	public String reqWorldIndex(){
		return String.valueOf(203);
	}
	
	public String reqFutureCltInfo(){
		return String.valueOf(6301);
	}
	
	public String payHSI(){
		return String.valueOf(8003);
	}
	
	public String payHSF(){
		return String.valueOf(8004);
	}
	
	//Reset Password 
	public String resetTradePwd(String loginId)
	{
		// Command 1093 with the login id.
		return new StringBuffer().append(1093).append(delimiter).append(loginId).toString();
	}
	
	public String replyUserFO(boolean toConfirm, String userid, String cltRef,String stockId, String dummy)
	{
		// The boolean is sent as "Y" for true or "N" for false, followed by user, client
		// reference, stock id and the last parameter.
		return new StringBuffer().append(5308).append(delimiter).append((toConfirm?"Y":"N")).append(delimiter).append(userid).append(delimiter).append(cltRef).append(delimiter).append(stockId).append(delimiter).append(dummy).toString();
	}
	public String replyTradeStockUser(boolean toConfirm, String userid, String cltRef,String cltOrderNo, String cltOpt)
	{
		// Same Y/N encoding as replyUserFO under command 5108, ending with order number and option
		// fields.
		return new StringBuffer().append(5108).append(delimiter).append((toConfirm?"Y":"N")).append(delimiter).append(userid).append(delimiter).append(cltRef).append(delimiter).append(cltOrderNo).append(delimiter).append(cltOpt).toString();
	}
	
	public String logout(){
		// The logout request is the negative code, sent as "-2".
		return String.valueOf(-2);
	}
	
	public String getCltRef(String stockId, char orderSide, String price, String qty, char orderType,int orderRef)
	{
		// Price and quantity are passed as text and written unchanged; the order reference int
		// ends the request.
		return new StringBuffer().append(5011).append(delimiter).append(stockId).append(delimiter).append(orderSide).append(delimiter).append(price).append(delimiter).append(qty).append(delimiter)
				.append(orderType).append(delimiter).append(orderRef).toString();
	}
	public String getPriceLot(String stockId, char orderType,String buyAccountId, String buyExchangeId, char orderSide)
	{
		// Stock, order type, account, exchange, then side after command 5012.
		return new StringBuffer().append(5012).append(delimiter).append(stockId).append(delimiter).append(orderType).append(delimiter).append(buyAccountId).append(delimiter).append(buyExchangeId).append(delimiter)
				.append(orderSide).toString();
	}
	
	public String getPriceLotExtend(String stockId, char orderType,String buyAccountId, String buyExchangeId, char orderSide)
	{
		// Same fields as getPriceLot under command 5014.
		return new StringBuffer().append(5014).append(delimiter).append(stockId).append(delimiter).append(orderType).append(delimiter).append(buyAccountId).append(delimiter).append(buyExchangeId).append(delimiter)
				.append(orderSide).toString();
	}
	
	/**
	 * The fixed 6473 before reversePrice is the same number efoReverse uses as its command.
	 */
	public String newOrderWithReverse(String stockCode, char orderSide, String price, long qty, String tradePwd,String clientRef, String reversePrice)
	{
		// Fields after 5106 match newOrder's seven-field layout, then the fixed 6473 field and the
		// reverse price, nine fields in total.
		return new StringBuffer().append(5106).append(delimiter).append(stockCode).append(delimiter).append(orderSide).append(delimiter).append(price).append(delimiter).append(qty).append(delimiter)
				.append(tradePwd).append(delimiter).append(clientRef).append(delimiter).append(String.valueOf(6473)).append(delimiter).append(reversePrice).toString();
	}
	
	public String newOrder(String stockCode, char orderSide, String price, long qty, String tradePwd,String clientRef)
	{
		// Command 5101 with stock, side char, price text, quantity, trade password and client
		// reference.
		return new StringBuffer().append(5101).append(delimiter).append(stockCode).append(delimiter).append(orderSide).append(delimiter).append(price).append(delimiter).append(qty).append(delimiter)
				.append(tradePwd).append(delimiter).append(clientRef).toString();
	}
	
	public String reqMarginRatio(String stockId)
	{
		return new StringBuffer().append(6512).append(delimiter).append(stockId).toString();
	}
	
	public String reqStockConnect(){
		return new StringBuffer().append(220).toString();	
	}
	
	public String reqStockOnHand(String orderBuyAccountId)
	{
		return new StringBuffer().append(6513).append(delimiter).append(orderBuyAccountId).toString();
	}
	
	public String reqTxPwdBypass()
	{
		return new StringBuffer().append(1092).toString();
	}
	
	public String reqAcBal(){
		return new StringBuffer().append(6010).toString();
	}
	public String reqAcBal2(){
		return new StringBuffer().append(6110).toString();
	}
	
	public String reqAcBal4(){
		return new StringBuffer().append(6260).toString();
	}
	
	public String reqOnHand(){
		return new StringBuffer().append(6252).toString();
	}
	
	public String reqOrderMon(){
		return new StringBuffer().append(6003).toString();
	}
	
	public String reqOrderMon5(){
		return new StringBuffer().append(6502).toString();
	}
	
	public String reqIndustries(){
		return new StringBuffer().append(1222).toString();
	}
	
	/**
	 * Command 5002 with reference, order number, account, client char, exchange, quantity, price
	 * and the extra parameter.
	 */
	public String modifyOrder(int refNo, long orderNo, String orderBuyAccountId, char clientId, String orderBuyExchId, String qty, String price, String extraParam)
	{
		return new StringBuffer().append(5002).append(delimiter).append(refNo).append(delimiter).append(orderNo).append(delimiter).append(orderBuyAccountId).append(delimiter).append(clientId).append(delimiter).append(orderBuyExchId).append(delimiter).append(qty).append(delimiter).append(price).append(delimiter).append(extraParam).toString();
	}
	public String modifyOrder2(	int refNo,
							long orderNo,
							String orderBuyAccountId,
							char clientId,
							String orderBuyExchId,
							String qty,
							String price,
							String extraParam,
							int modifyMode){
		// Same eight fields as modifyOrder but command 5102, with modifyMode appended last.
		return new StringBuffer().append(5102).append(delimiter).append(refNo).append(delimiter).append(orderNo).append(delimiter).append(orderBuyAccountId).append(delimiter).append(clientId).append(delimiter).append(orderBuyExchId).append(delimiter).append(qty).append(delimiter).append(price).append(delimiter).append(extraParam).append(delimiter).append(modifyMode).toString();
	}
	
	public String cancelOrder(int refNo, long orderNo, String orderBuyAccountId, char clientId, String orderBuyExchId, String OrderPrice){
		// Reference and order number identify the order; the price is the last field.
		return new StringBuffer().append(5003).append(delimiter).append(refNo).append(delimiter).append(orderNo).append(delimiter).append(orderBuyAccountId).append(delimiter).append(clientId).append(delimiter).append(orderBuyExchId).append(delimiter).append(OrderPrice).toString();	
	}
	public String bulkCancel(String orderBuyAccountId, char clientId, String orderBuyExchId, String OrderPrice){
		// Two fixed "0" fields sit between the client id and the exchange id, so the request has
		// the same field count as cancelOrder without a reference or order number.
		return new StringBuffer().append(5004).append(delimiter).append(orderBuyAccountId).append(delimiter).append(clientId).append(delimiter).append("0").append(delimiter).append("0").append(delimiter).append(orderBuyExchId).append(delimiter).append(OrderPrice).toString();	
	}
	
	public String handShake(long userID)
	{
		// Command 1060 with the numeric user id.
		return new StringBuffer().append(1060).append(delimiter).append(userID).toString();
	}
	
	public String newOrderSpecial(String stockCode, char orderSide, String price, long qty, String tradePwd,String clientRef)
	{
		// Same layout as newOrder under command 5104; newOrderAO below uses 5105.
		return new StringBuffer().append(5104).append(delimiter).append(stockCode).append(delimiter).append(orderSide).append(delimiter).append(price).append(delimiter).append(qty).append(delimiter)
				.append(tradePwd).append(delimiter).append(clientRef).toString();
	}
	
	public String newOrderAO(String stockCode, char orderSide, String price, long qty, String tradePwd,String clientRef)
	{
		return new StringBuffer().append(5105).append(delimiter).append(stockCode).append(delimiter).append(orderSide).append(delimiter).append(price).append(delimiter).append(qty).append(delimiter)
				.append(tradePwd).append(delimiter).append(clientRef).toString();
	}
	
	public String reqOrderDetail4(long orderNo){
		// Command 6280 with one order number.
		return new StringBuffer().append(6280).append(delimiter).append(orderNo).toString();	
	}
	
	public String reqTrxFutureCancelOrder(String stockId,String price, char clientId, String exchange_id, String order_no)
	{
		// The client id char is written as a character between price and exchange.
		return new StringBuffer().append(5305).append(delimiter).append(stockId).append(delimiter).append(price).append(delimiter).append(clientId).append(delimiter).append(exchange_id).append(delimiter)
				.append(order_no).toString();
	}
	
	public String reqTrxFutureModifyOrder2(String stockId, String price, char clientId, String exchange_id, String order_no, String allowFutureOrder, String order_qty, String contract_type)
	{
		// Extends the future cancel layout with the allow flag, quantity and contract type after
		// the order number, under command 5324.
		return new StringBuffer().append(5324).append(delimiter).append(stockId).append(delimiter).append(price).append(delimiter).append(clientId).append(delimiter).append(exchange_id).append(delimiter)
				.append(order_no).append(delimiter).append(allowFutureOrder).append(delimiter).append(order_qty).append(delimiter).append(contract_type).toString();
	}
	
	public String reqTrxFutureNew2(String futureCode, char contractType, String expiryMonth, String strikePrice, char clientId, char optionType, char exchangeId, String quantity, String price)
	{
		// Nine fields follow command 5323; contract type, client, option type and exchange are
		// single characters.
		return new StringBuffer().append(5323).append(delimiter).append(futureCode).append(delimiter).append(contractType).append(delimiter).append(expiryMonth).append(delimiter).
				append(strikePrice).append(delimiter).append(clientId).append(delimiter).
				append(optionType).append(delimiter).append(exchangeId).append(delimiter).
				append(quantity).append(delimiter).append(price).toString();
	}
	
	
	public String reqFOmonTrade(int status,int from, int to){
		// Command 6302 with a status code and a from/to range.
		return new StringBuffer().append(6302).append(delimiter).append(status).append(delimiter).append(from).append(delimiter).append(to).toString();	
	}
	
	public String reqFOmonTradeDetail(String clientId, String exchangeId, char buysell, int orderNo, int version){
		// Command 6305 with client, exchange, side char, order number and version.
		return new StringBuffer().append(6305).append(delimiter).append(clientId).append(delimiter).append(exchangeId).append(delimiter).append(buysell).append(delimiter).
		append(orderNo).append(delimiter).append(version).toString();	
	}
	
	public String reqAHTFOmonTradeDetail(int from, int to){
		// Command 6308 with only a from/to range.
		return new StringBuffer().append(6308).append(delimiter).append(from).append(delimiter).append(to).toString();	
	}
	
	public String reqAHTFOOrder(String clientId, String exchangeId, char buysell){
		// Command 6310 with client, exchange and side.
		return new StringBuffer().append(6310).append(delimiter).append(clientId).append(delimiter).append(exchangeId).append(delimiter).append(buysell).toString();	
	}
	
	public String preOpenCancel(int account, String exchangeId, String orderNo){
		
		// Account, exchange and order number after command 6124.
		return new StringBuffer().append(6124).append(delimiter).append(account).append(delimiter).append(exchangeId).append(delimiter).append(orderNo).toString();		
	}
	
	public String preOrderModify(int account, float price, int qty, String exchangeId, String  orderNo){
	
		// The float price is written by Float's text form, so 12.5f gives "12.5" and 10f gives
		// "10.0".
		return new StringBuffer().append(6122).append(delimiter).append(account).append(delimiter).append(price).append(delimiter).append(qty).append(delimiter).append(exchangeId)
				.append(delimiter).append(orderNo).toString();		
	}
	
	//EFO---
	public String efoCancel(int accountNo, String efoID){
		// Command 6475 with account number and order id.
		return new StringBuffer().append(6475).append(delimiter).append(accountNo).append(delimiter).append(efoID).toString();
	}
	
	public String efoReverse(int accountNo, String orderNo, String exchangeId, String stockNo)
	{
		// Command 6473 with account, order number, exchange and stock.
		return new StringBuffer().append(6473).append(delimiter).append(accountNo).append(delimiter).append(orderNo).append(delimiter).append(exchangeId).append(delimiter).append(stockNo).toString();
		
	}
	
	public String efoRelated(int accountNo, String efoID, String side, char exchangeId, String stockNo, long price,char clientId, String qty)
	{
		// The long price is written as an integer, with no decimal point added.
		return new StringBuffer().append(6476).append(delimiter).append(accountNo).append(delimiter).append(efoID).append(delimiter).append(side).append(delimiter).append(exchangeId).append(delimiter)
				.append(stockNo).append(delimiter).append(price).append(delimiter).append(clientId).append(delimiter).append(qty).toString();
		
	}
	
	public String efoTime(String cltRef, String side, char exchangeId, String stockNo, long price,char clientId, String qty)
	{
		// Same fields as efoRelated minus account number, with a client reference first, under
		// 6477.
		return new StringBuffer().append(6477).append(delimiter).append(cltRef).append(delimiter).append(side).append(delimiter).append(exchangeId).append(delimiter).append(stockNo).append(delimiter)
				.append(price).append(delimiter).append(clientId).append(delimiter).append(qty).toString();
		
	}
	
	public String efoTrigger(String orderNo, int accountNo, char side, String exchangeId, String stockNo, char clientId, String qty, long price,char orderType, String cltRef)
	{
		// Eleven fields after 6478, ending with the order type char and client reference.
		return new StringBuffer().append(6478).append(delimiter).append(orderNo).append(delimiter).append(accountNo).append(delimiter).append(side).append(delimiter).append(exchangeId).append(delimiter)
				.append(stockNo).append(delimiter).append(clientId).append(delimiter).append(qty).append(delimiter).append(price).append(delimiter).append(orderType).append(delimiter).append(cltRef).toString();
		
	}
	//Bank / Withdraw
	public String reqWdBankList(){
		// Bare commands; reqWdStatusList below returns "6352".
		return "6351";
	}
	
	public String reqWdStatusList(){
		return "6352";
	}
	
	public String reqBankWithdraw(int bankCode,String bankAmount){
		// Bank code then the amount text after command 6353.
		return new StringBuffer().append(6353).append(delimiter).append(bankCode).append(delimiter).append(bankAmount).toString();
	}
	public String reqBankDeposit(int bankId,int bankCode, int bankAmount, String exchangeId,String stockCode){
		// Here the amount is an int, unlike the text amount of reqBankWithdraw.
		return  new StringBuffer().append(6354).append(delimiter).append(bankId).append(delimiter).append(bankCode).append(delimiter).append(bankAmount).append(delimiter).append(exchangeId).append(delimiter).append(stockCode).toString();
	}
	
	public String reqBankTransfer(int buyPortionId,String exchangeId, String stockCode, int amount){
		// Portion id, exchange, stock and amount after command 6355.
		return new StringBuffer().append(6355).append(delimiter).append(buyPortionId).append(delimiter).append(exchangeId).append(delimiter).append(stockCode).append(delimiter).append(amount).toString();
	}
	
	public String reqWdCancel(String userId){
		// Command 6356 with the user id.
		return new StringBuffer().append(6356).append(delimiter).append(userId).toString();
	}
	//Bank
	
	//Payment Notify	
	public String reqPaymentNotify(String username, String Bank, String BankBranch, String ReferenceNumber, String Amount, String Remark)
	{
		// Six text fields after command 851, in the parameter order.
		return new StringBuffer().append(851).append(delimiter)
				.append(username).append(delimiter)
				.append(Bank).append(delimiter)
				.append(BankBranch).append(delimiter)
				.append(ReferenceNumber).append(delimiter)
				.append(Amount).append(delimiter)
				.append(Remark).toString();
	}
	
	public String reqPaymentNotifyMethod()
	{
		// Bare command with no fields.
		return "850";
	}
	//Payment Notify 
	
	//Apply Service
	public String reqApplyServiceList(){
		// Bare command, like reqPlanInfo below.
		return "870";
	}
	
	/**
	 * The ids form one field joined by commas rather than the delimiter.
	 */
	public String reqApplyServiceForm(String[] serviceIdLst)
	{
		StringBuffer sbf=new StringBuffer();
		sbf.append(871);
		sbf.append(delimiter);
		for (int i=0;i<serviceIdLst.length;i++)
		{
			sbf.append(serviceIdLst[i]);
			// A comma is added only between ids, so {"a","b"} gives "871|a,b"; an empty array
			// leaves "871|".
			if(i!=serviceIdLst.length-1){
				sbf.append(",");
			}
		}
		
		return sbf.toString();
	}
	
	public String reqPlanInfo()
	{
		return "830";
	}
	
	//Apply Service
	
	public String reqReceivedMsg(String time)
	{
		// Command 32 with the time text.
		return new StringBuffer().append(32).append(delimiter).append(time).toString();
	}
	public String reqAcknowledgeMsg(String param)
	{
		// Command 33 with one field.
		return new StringBuffer().append(33).append(delimiter).append(param).toString(); 
	}
	
	
	//Save SyncMon
	public String reqSaveSyncMon(String syncmon)
	{
		// Command 40 followed by the given text as one field.
		return new StringBuffer().append(40).append(delimiter).append(syncmon).toString(); 
	}
	
	public String reqLoadSyncMon(String deviceID){
		// Command 41 with the device id.
		return new StringBuffer().append(41).append(delimiter).append(deviceID).toString();
	}
	//Save SyncMon
	
	//Price Alert
	public String reqPriceAlertProfile()
	{
		// A fixed "1" field always follows command 3002.
		return "3002"+delimiter+"1"; 
	}
	public String reqPriceAlertAddRule(String alertRuleAddString)
	{
		// The rule text is appended as given.
		return "3003"+delimiter+alertRuleAddString; 
	}
	public String reqPriceAlertRemoveRule(int oid)
	{
		// Command 3004 with the rule id.
		return "3004"+delimiter+oid; 
	}
	
	public String reqPriceAlertModifyRule(int oid, String alertRuleModifyString)
	{
		// Rule id precedes the modification text.
		return "3005"+delimiter+oid+delimiter+alertRuleModifyString; 
	}
	public String reqPriceAlertDisableRule(int oid)
	{
		// Disable uses 3007 while enable below uses 3006.
		return "3007"+delimiter+oid;  
	}
	public String reqPriceAlertEnableRule(int oid)
	{
		return "3006"+delimiter+oid;  
	}
	public String sendPriceAlertAck(int receipt)
	{
		// Command 3009 with the receipt number.
		return "3009"+delimiter+receipt;
	}
	//Price Alert
	
	
	//News Alert
	public String reqNewsAlertAddStock(int typeID, String stockCode)
	{
		// A fixed "1" ends every add request, e.g. (2,"700") gives "3401|2|700|1".
		return "3401"+delimiter+typeID+delimiter+stockCode+delimiter+"1";   
	}
	public String reqNewsAlertDelStock(int typeID, int group)
	{
		// Command 3402 with type id and group number.
		return "3402"+delimiter+typeID+delimiter+group;   
	}
	//News Alert
	
	//Google Cloud Message Part
	public String enableGoogleCloudMessage(String regID)
	{
		// The fixed "6" field follows command 36, and the final flag is "T"; disable sends the
		// same fields with "F".
		return "36"+delimiter+"6"+delimiter+regID+delimiter+"T";   
	}
		
	public String disableGoogleCloudMessage(String regID)
	{
		return "36"+delimiter+"6"+delimiter+regID+delimiter+"F";   
	}
		
	public String resetGoogleCloudMessage()
	{
		// Returns command 37 with a trailing delimiter and no further fields.
		return "37"+delimiter;   
	}
	//Google Cloud Message Part

	public void changeDe(String de)
	{
		// Affects every later request from this instance; the literal separators in the
		// related-news filters do not change.
		delimiter = de;
	}

	/**
	 * The pre-open order list.
	 */
	public String reqPreOpen(){
		// Bare command with no fields.
		return new StringBuffer().append(6120).toString();
	}
}
