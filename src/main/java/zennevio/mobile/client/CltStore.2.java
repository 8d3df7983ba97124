/*
 * Holds the client's market data: the currently selected stock, plus shared tables of indices,
 * forex, warrants, news, names and sync-monitor rows. Other code fills the public arrays and
 * Hashtables directly, and the getters read them back, returning " " when a key or index is
 * missing. setScty switches the stock by writing the code into entry 0 of dynBuffer, stat and
 * txOnlyStock, then calling resetExceptIdx, which clears everything else but keeps idxTbl and
 * syncMon. resetAll clears those too. Reset methods refill buffers with " " placeholders, so
 * readers see a space rather than null after a reset.
 */
package zennevio.mobile.client;

import zennevio.mobile.Layout;
import zennevio.mobile.objects.WdBankList;
import zennevio.mobile.objects.WithdrawDepositDetail;
import zennevio.mobile.util.LimitSizeCache;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

public class CltStore {
  public  Layout layout        = new Layout();
  
  /**
   * Entry 0 holds the current stock code, used by setScty and getStockName. Entries start null, so
   * resetDyn or resetAll must run before either of those is called.
   */
  public  StringBuffer[] dynBuffer = new StringBuffer[75];
  /**
   * stat[0] mirrors the stock code written by setScty. resetStat sets entries 1 to 22 to " ".
   */
  public String[] stat   = new String[23];
  public String[] freetext  = new String[]{""};
  
  /**
   * Sized from layout.TT_DEPTH at construction. resetTT replaces the whole array with at least
   * that many rows of 5 buffers.
   */
  public  StringBuffer[][] tt   = new StringBuffer[layout.TT_DEPTH][5];
  public Hashtable idxTbl  = new Hashtable();
  public StringBuffer[] intraday = new StringBuffer[100];
  /**
   * Keyed by the decimal string of a clinKey. Each row has 11 entries, created by setSynMon.
   */
  public Hashtable<String,String[]> syncMon    = new Hashtable<String,String[]>();
  public Hashtable fTbl = new Hashtable();
  /**
   * One row more than layout.CANDLE_DEPTH, 6 buffers per row. setCandleDepth reallocates it when
   * the depth changes.
   */
  public StringBuffer[][] candle = new StringBuffer[layout.CANDLE_DEPTH+1][6];
  /**
   * Read once when top10 is allocated, so changing it later does not resize an existing store.
   */
  public static int NUM_ACTIVE_STOCKS=20;
  public String[][] top10  = new String[NUM_ACTIVE_STOCKS][4];
  public String[] name = new String[]{"0","0"};
  public  Hashtable nameTbl = new Hashtable();
  public Hashtable newindex  = new Hashtable();
  public  Hashtable hkindex = new Hashtable();
  public Hashtable indexGraph = new Hashtable();
  public Hashtable forexTbl = new Hashtable();
  public int[] usage = new int[7];
  public int[] priceAlertCount =new int[3];
  public NewsType[] newsTypes = new NewsType[0];
  public short newsHeaderTotalPage = -1;
  public short newsHeaderPageNo = -1;
  public NewsHeader[] newsHeaders = new NewsHeader[0];
  public String[] currNewsContent = new String[] {" " , " "};
  public Hashtable newsContent = new Hashtable();

  public Hashtable wrntTbl  = new Hashtable();
  public StringBuffer[]  bidbroker = new StringBuffer[40];
  public StringBuffer[]  askbroker = new StringBuffer[40];
  public Vector services = new Vector();
  public boolean  suspension = false;
  public String[] spreads  = new String[1];
  public int      top10Mode = 1;
  public int mode     = 102;
  public int quoteType = 1072;
  public int stkNotExist = 0;
  public StringBuffer stockNotExist  = new StringBuffer();
  public StringBuffer[] txOnlyStock = new StringBuffer[8];
  public boolean isCAS=true;
  public boolean isVCM=true;
  public boolean isPOS=true;
  
  /**
   * spreadPrice gets userDefineDeep slots, all starting null. The two other depths are stored
   * exactly as passed.
   */
  public class SpreadList {
    public int spreadDeep = 0;
    public int otherSideSpreadDeep = 0;
    
    public SpreadPrice[] spreadPrice = null;
    
    public SpreadList(int userDefineDeep, int exchSpreDeep, int acctSpreDeep) {
      spreadPrice = new SpreadPrice[userDefineDeep];
      spreadDeep = exchSpreDeep;
      otherSideSpreadDeep = acctSpreDeep;
    }
  };
  
  public class ServiceList {
    public String[][] serviceList;
  }

  public TreeMap<String,String[]> stockConnect   = new TreeMap<String,String[]>();
  
  public CltStore() {
  }
  
  public String[] getName(String stock){
    return (String[])nameTbl.get(stock);
  }
  
  public String[] getStockName(){
    return (String[])nameTbl.get(dynBuffer[0].toString());
  }

  public String getFuture(String fc, int idx){
	  return futuresIO(true, fc, idx, null);
  }
	
  public boolean enableGcmUserResult = false;
  public boolean resetGcmAcc = false;
  
  /**
   * Any ArrayIndexOutOfBoundsException, including one from a negative idx, maps to " ". For
   * example, a 3-entry row read with idx 5 yields " ", the same as an absent key.
   */
  public String getForex(String key, int idx)  {
    String[] tmp = (String[])forexTbl.get(key);
    if (tmp==null) return " ";
    try {
      return tmp[idx];
    } catch (ArrayIndexOutOfBoundsException e) {
      return " ";
    }
  }
  
  /**
   * Unlike the indexed overload, this returns null when the key is absent.
   */
  public String[] getForex(String key) {
    return (String[]) forexTbl.get(key);
  }
  
  /**
   * Same guard pattern as getForex, applied to idxTbl: a missing id or an out-of-range idx both
   * give " ".
   */
  public String getIndex(String id, int idx)  {
   String[] tmp = (String[])idxTbl.get(id);
   if (tmp==null) return " ";
   try {
    return tmp[idx];
   } catch (ArrayIndexOutOfBoundsException e) {
    return " ";
   }
  }
  
  public String getHKIndex(String id, int idx)  {
    String[] tmp = (String[])hkindex.get(id);
    if (tmp==null) return " ";
    try {
      return tmp[idx];
    } catch (ArrayIndexOutOfBoundsException e) {
      return " ";
    }
  }

  /**
   * Reads entry 1 of the "MAIN" row in hkindex, falling back to " " if the row is absent or
   * shorter than 2.
   */
  public String getHKIndexTurnover()  {
    String[] tmp = (String[])hkindex.get("MAIN");
    if (tmp==null) return " ";
    try {
      return tmp[1];
    } catch (ArrayIndexOutOfBoundsException e) {
      return " ";
    }
  }


  public String[] getIndexGraph(String id){
   return (String[])indexGraph.get(id);
  }
  
	private byte[] hdr = new byte[2];
    private StringBuffer messRxed = new StringBuffer();
    private int unReadMessageSize = 0;
    private int messRxedSize = 0;
  

  /**
   * There is no bounds guard here. Rows built by setSynMon accept fid 0 to 10; any other fid
   * throws ArrayIndexOutOfBoundsException instead of returning " ".
   */
  public String getSynMon(int clinKey, int fid)  {
    String[] row = (String[])syncMon.get(String.valueOf(clinKey));
    if (row!=null)
      return row[fid];
    else
      return " ";
  }
  
  public WdBankList[] wdBL=null;
  
  public WithdrawDepositDetail[] wddL=null;
  
  public String tradelockMsg = null;
  
  public boolean tradelockRead = true;
  
  /**
   * The key joins the two ids with a hyphen. For example, langId "2" and newsId "57" look up
   * "2-57".
   */
  public String getNewsContent(String langId, String newsId) {
      String result = (String)newsContent.get(langId + "-" + newsId);
      return (result==null) ? " " : result;
  }
  
  /**
   * Only a missing fid maps to " ". An idx outside the row throws.
   */
  public String getWarrant(String fid, int idx) {
    String[] tmp = (String[])wrntTbl.get(fid);
    if (tmp!=null)
      return tmp[idx];
    else
      return " ";
  }

  
  /**
   * Each row's entry 8 is a 1-based display position, and entry 0 is placed at that position minus
   * one. Rows with position 0 or less are skipped. Positions must lie within 1..minimumLength, or
   * the store throws; they are also expected to run contiguously from 1. Example: three rows with
   * positions 1, 2 and 0, and WRNT_DEPTH 20, give minimumLength 3. Two codes are placed and index
   * is 2, so a 2-element copy is returned.
   */
  public String[] getWarrantList() {
    if (wrntTbl.size() == 0) return new String[] { " " };
    int minimumLength = Math.min(wrntTbl.size(), layout.WRNT_DEPTH);
    
    String[] result = new String[minimumLength];
    Enumeration enu = wrntTbl.keys();
    int index =0;
    while (enu.hasMoreElements()) {
      String[] tmp =(String[])wrntTbl.get(enu.nextElement());
      int newIndex = Integer.parseInt(tmp[8]);
      if (newIndex > 0) {
        result[newIndex-1] = tmp[0];
        index++;
      }
    }
    
    // minimumLength is already capped by WRNT_DEPTH, so this compares index against minimumLength.
    // The copy keeps only the first index slots.
    if (index < Math.min(minimumLength, layout.WRNT_DEPTH)) {
      String[] new_result = new String[index];
      System.arraycopy(result, 0, new_result, 0, index);
      return new_result;
    } else {
      return result;
    } 
  }
  
  public void setCurrNewsContentRequest(String langId , String newsId) {
    currNewsContent[0] = langId;
    currNewsContent[1]=newsId;
  }
  
  /**
   * Does nothing when the code is unchanged, so repeated selection keeps the current data. The
   * code is written before resetExceptIdx runs. This order works because the reset methods skip
   * entry 0 when it is non-null, so the new code survives. Switching also sets isCAS, isPOS and
   * isVCM to false.
   */
  public void setScty(String scty){
    System.out.println("Set Scty : "+scty);
    if(!scty.equals(dynBuffer[0].toString())){
      stat[0] = scty;
      dynBuffer[0]    = new StringBuffer(stat[0]);
      txOnlyStock[0]  = new StringBuffer(stat[0]);
      resetExceptIdx();
    }
  }
  
  public void setTop10Mode(int mode){
    top10Mode = mode;
    resetTop10();
  }

  
  /**
   * Acts as a check that the named charset is supported: getBytes throws
   * UnsupportedEncodingException otherwise. Nothing is stored.
   */
  public void setEncoding(String text) throws UnsupportedEncodingException {
    String myText = "12345一二三四五"+"OneTwoThreeFourFive";
    byte[] tempBytes = myText.getBytes(text);
  }
  
  /**
   * Writes the new depth into this store's Layout before reallocating, so later resets size the
   * grid from it. If the depth is unchanged, the existing candle data is kept.
   */
  public void setCandleDepth(int candleDepth) {
    if (candleDepth != layout.CANDLE_DEPTH) {
      layout.CANDLE_DEPTH = candleDepth;
      candle = null;
      candle = new StringBuffer[layout.CANDLE_DEPTH+1][6];
      resetCandle();
    }
  }
  
  public StringBuffer[][] getCandleData() {
    return candle;
  }
  
  public void setSynMon(int clinKey){
    setSynMon(String.valueOf(clinKey));
  }
  
  /**
   * Any existing row for the key is replaced by a fresh one: all " ", except entry 9 "0", entry 10
   * "N" and entry 0 the key itself.
   */
  public synchronized void setSynMon(String clinKey){
    String[] row = new String[11];
    for (int i=0;i<row.length;i++)
      row[i] = " ";
    row[9]  = "0";
    row[10] = "N";
    
    row[0]=clinKey;
    syncMon.put(row[0], row);
  }
  
  /**
   * Expects a non-empty array; an empty one throws at data[-1]. The output is comma-separated with
   * no trailing separator.
   */
  private String printArray(int[] data) {
    String result = "";
    for (int i=0;i<data.length-1;i++) {
      result += data[i] + ", ";
    }
    result += data[data.length-1];
    return result; 
  }
  
  private String printArray(String[] data) {
    String result = "";
    for (int i=0;i<data.length-1;i++) {
      result += data[i] + ", ";
    }
    result += data[data.length-1];
    return result; 
  }
  
  /**
   * Each row must be non-empty. Rows are joined with ", " and each row ends with a newline.
   */
  private String printArray(String[][] data) {
    String result = "";
    for (int i=0;i<data.length;i++) {
      for (int j=0;j<data[i].length-1;j++) {
        result += data[i][j] + ", ";
      }
      result += data[i][data[i].length-1] + "\n";
    }
    return result;
  }
  
  private String printBytes(byte[] msg) {
    String result = "";
    for (int i=0;i<msg.length-1;i++) {
      result += msg[i] + ", ";
    }
    result += msg[msg.length-1];
    return result;
  }
  
  /**
   * Rows appear in Hashtable enumeration order, which has no defined sequence.
   */
  public String printSyncMon() {
    Enumeration enu = syncMon.elements();
    String result = "printSyncMon>>>";
    while(enu.hasMoreElements())
      result +=printArray((String[])enu.nextElement())+", ";
    return result;
  }
  
  public String printName() {
    Enumeration enu = nameTbl.keys();
    String result = "";
    while(enu.hasMoreElements()) {
      String next = (String)enu.nextElement();
      result += next + ", " + printArray((String[])nameTbl.get(next)) + "\n";
    }
    return result;
  }
  
  public String printNewsContent() {
      Enumeration enu = newsContent.keys();
      String result = "";
      while(enu.hasMoreElements()) {
        String next = (String)enu.nextElement();
        result += next + ", " + (String)newsContent.get(next);
      }
      return result;
  }

  
  public String printWrnt() {
    Enumeration enu = wrntTbl.elements();
    String result = "";
    while(enu.hasMoreElements())
      result +=printArray((String[])enu.nextElement())+", ";
    return result;
  }
  
  /**
   * Every bidbroker and askbroker entry must be non-null, or toString throws.
   */
  public String printBroker() {  
    String result = "Broker Queue : Bid ";
    for (int i=0;i<bidbroker.length;i++)
      result +=bidbroker[i].toString()+", ";
    result += "\nBroker Queue : Ask ";
    for (int i=0;i<askbroker.length;i++)
      result +=askbroker[i].toString()+", ";
    return result;
  }
  
  public String printExtra() {
    String result = suspension?"suspension true":"suspension false";
    result+="\nspread "+printArray(spreads);
    return result;
  }
    
  /**
   * Unlike resetExceptIdx, this also clears idxTbl and all sync-monitor rows, and it sets the
   * three flags to true rather than false.
   */
  public void resetAll(){
    resetDyn();
    resetStat();
    resetFreetext();
    resetIdx();
    resetFuture();
    clrAllSynMon();
    resetTT();
    resetIntraday();
    resetTop10();
    resetName();
    resetNewIndex();  
    resetHKIndex();
    resetIndexGraph();
    resetForex();
    resetBQueue();
    resetCurrNewsContent();
    resetWrnt();
	  resetExtra();
	  resetFutureOption();
    resetGraph();
    resetTxOnly();
    isCAS = true;
    isPOS = true;
    isVCM = true;
  }
  
  /**
   * Keeps idxTbl and syncMon, so index data and sync-monitor rows survive a change of stock.
   */
  public void resetExceptIdx(){
    resetDyn();
    resetStat();
    resetFreetext();
    resetTT();
    resetIntraday();
    resetCandle();
    resetTop10();
    resetName();
    resetHKIndex();
    resetIndexGraph();
    resetFuture();
    resetForex();
    resetBQueue();
    resetCurrNewsContent();
    resetWrnt();
    resetExtra();
    resetFutureOption();
    resetTxOnly();
    isCAS = false;
    isPOS = false;
    isVCM = false;
  }
  
  public void resetExtra(){
    suspension  = false;
    // Leaves a single null entry, which printExtra prints as "null".
    spreads   = new String[1];
  }
  
  public void resetCurrNewsContent() {
    currNewsContent[0]=" ";
    currNewsContent[1]=" ";
  }

  public void resetName(){
    name[1] = "";
    name[0] = "";
  }
  
  /**
   * Fills every cell with " " rather than null, so callers can read any slot.
   */
  public void resetTop10(){
//  preset top 10 object 
    for(int i=0; i<top10.length ;i++){
      for(int j = 0 ; j<top10[i].length;j++){
        top10[i][j] = " ";
      }
    }
  }
  
  /** 
   * Entry 0 holds the stock code and is kept;
   * only the other entries are cleared.
   */
  public void resetDyn(){
    // Starts at 1 so the stock code in entry 0 is kept. Existing buffers are emptied in place, so
    // any outside reference to them sees the new " ".
    for(int i=1; i<dynBuffer.length;i++){
      if (dynBuffer[i]==null)
      {
        dynBuffer[i] = new StringBuffer();
      }
      else
      {
        dynBuffer[i].setLength(0);
      }
      dynBuffer[i].append(" ");
    }
    // Entry 0 is given a placeholder only when it was never set.
    if (dynBuffer[0]==null)
    {
      dynBuffer[0] = new StringBuffer();
      dynBuffer[0].append(" ");
    }
  }
  
  /**
   * Entries 1 onward are left empty (""), not " " as in resetDyn. Entry 0 gets " " only when it is
   * null.
   */
  public void resetTxOnly() {
    for(int i=1; i<txOnlyStock.length;i++){
      if (txOnlyStock[i]==null) {
        txOnlyStock[i] = new StringBuffer();
      } else {
        txOnlyStock[i].setLength(0);
      }
    }
    if (txOnlyStock[0]==null)
    {
      txOnlyStock[0] = new StringBuffer();
      txOnlyStock[0].append(" ");
    }
  }
  
  public void resetNewIndex(){
    hkindex.clear();
  }
  
  public void resetHKIndex() {
    hkindex.clear();
  }
  
  public void resetIndexGraph() {
    indexGraph.clear();
  }
  
  public void resetIdx(){
    idxTbl.clear();
  }
  
  public void resetFuture(){
    fTbl.clear();
  }
  
  public void clrSynMon(int clinKey){
    syncMon.remove(String.valueOf(clinKey));
  }
  public void clrAllSynMon(){
    syncMon.clear();
  }
   
  /**
   * Entry 0 is overwritten only when null, so a stock code set by setScty stays.
   */
  public void resetStat(){
    for(int i=1; i<stat.length;i++){
      stat[i] = " ";
    }
    if (stat[0]==null)
      stat[0] = " ";
  }
  
  /**
   * Replaces the array instead of clearing it, so references to the old array keep their contents.
   */
  public void resetFreetext(){
    freetext  = new String[1];
    freetext[0] = "";
  }

  public void resetTT(){
    resetTT(layout.TT_DEPTH);
  }
  
  /**
   * Rows = max(layout.TT_DEPTH, depth). For example, with TT_DEPTH 10, depth 25 gives 25 rows and
   * depth 5 gives 10. A new array is allocated each time, so holders of the old tt keep the old
   * buffers.
   */
  public void resetTT(int depth){
    tt   = new StringBuffer[Math.max(layout.TT_DEPTH,depth)][5];
    for(int i=0; i<tt.length ;i++){
      for(int j = 0 ; j<tt[i].length;j++){
        if (tt[i][j]==null){
          tt[i][j] = new StringBuffer(" ");
        }else{
          tt[i][j].setLength(0);
          tt[i][j].append(" ");
        }
      } 
    }
  }

  /**
   * Reuses existing buffers in place, so this relies on candle already being allocated with the
   * current depth.
   */
  public void resetCandle(){
    for(int i=0; i<candle.length ;i++){
      for(int j = 0 ; j<candle[i].length;j++){
        if (candle[i][j]==null){
          candle[i][j] = new StringBuffer(" ");
        }else{        
          candle[i][j].setLength(0);
          candle[i][j].append(" ");
        }
      } 
    }
  }
  
  /**
   * Empties existing buffers in place and creates missing ones, leaving each slot holding " ".
   */
  public void resetIntraday(){
    for(int i=0; i<intraday.length ;i++){
      if (intraday[i]==null)
        intraday[i] = new StringBuffer(" ");
      else
      {
        intraday[i].setLength(0);
        intraday[i].append(" ");
      }
    }
  }
  
  /**
   * News
   */
  private LimitSizeCache newsContentList = new LimitSizeCache(10);
  /**
   * Holds one news alert; the stock codes and message are kept as the StringBuffers passed in.
   */
  public class AlertNews {
    int ruleId;
    int langId;
    int newsId;
    StringBuffer stockCode;
    StringBuffer message;
    public AlertNews(int ruleId, int langId, int newsId, StringBuffer stockCode, StringBuffer message) {
      this.ruleId = ruleId;
      this.langId = langId;
      this.newsId = newsId;
      this.stockCode = stockCode;
      this.message = message;
    }
    public int getRuleId() {
      return ruleId;
    }
    public int getLangId() {
      return langId;
    }
    public int getNewsId() {
      return newsId;
    }
    public StringBuffer getStockCodes() {
      return stockCode;
    }
    public StringBuffer getMessage(){
      return message;
    }  
  }
  
  public class GN_NewsType extends GN_Language {
    public GN_Source[] sources;
  }
  
  public class GN_NewsHeaderList extends GN_Language {
    public int total_page;
    public int page_no;
    public int header_per_page;
    public GN_NewsHeader[] headers;
  }
  
  public class GN_NewsContent extends GN_Language {
    public int newsId;
    public String content;
  }
  
  private GN_NewsType gn_NewType = new GN_NewsType();
  private GN_NewsHeaderList gn_NewsHeaderList = new GN_NewsHeaderList();
  private GN_NewsHeaderList gn_NewsHeaderList2 = new GN_NewsHeaderList();
  private LimitSizeCache gn_NewsContentList = new LimitSizeCache(10);
  private GN_NewsContent gn_NewsContent = new GN_NewsContent();
  private GN_NewsContent gn_NewsContent2 = new GN_NewsContent();
  
  /**
   * Futures
   */
  public class FutureOptionResult {
    public String marketKey;
    public byte dateType;
    public int year;
    public int month;
    public SeriesItem[] data;
    public int rangeFrom;
    public int rangeTo;
    /**
     * Private, so only code inside CltStore can build one. The month parameter is stored in the
     * month field.
     */
    private FutureOptionResult(String marketKey, byte datetype, int y, int ym, SeriesItem[] data, int from, int to) {
      this.marketKey = marketKey;
      this.dateType = datetype;
      this.year = y;
      this.month = ym;
      this.data = data;
      this.rangeFrom = from;
      this.rangeTo = to;  
    }
  }
  public class FutureQuoteResult {
    public String marketKey;
    public byte dateType;
    public String insId;
    public int year;
    public int month;
    public String name;
    public int high;
    public int low;
    public int open;
    public int last;
    public long prevUncovered;
    public BidAskItem[] items;
    public long vol;
    public int prevClosed;
  }
  
  public class FutureOptionQuoteResult {
    public String marketKey;
    public byte dateType;
    public String insId;
    public int year;
    public int month;
    public String name;
    public int strike_price;
    public boolean callType;
    public int last;
    public int high;
    public int low;
    public int lastIndex;
    public long vol;
    public BidAskItem[] items;
  }
  
  private  FutureOptionResult futureOptionResult = null;
  private  FutureQuoteResult futureQuoteResult = null;
  private  FutureOptionQuoteResult futureOptionQuoteDetail = null;
  
  /**
   * Graph data
   */
  private LineGraph[] lineGraphs = new LineGraph[0];
  

  /**
   * Static nested, so it can be created without a CltStore instance.
   */
  public static class LineGraph  extends GraphData{
    public LineData[] lineDatas;
  }
  
  /**
   * News alerts
   */
  protected Vector<AlertNews> alertNews = new Vector<AlertNews>();
  
  
  /**
   * Related warrant list
   */
  private List relatedWntList = new ArrayList();
  public HashMap<String,Integer> relatedwntConf = new HashMap<String,Integer>();
  
  /**
   * Industries
   */
  public Industries[] IndustriesArray =null;
  /**
   * Static nested pair of a title and a numeric id.
   */
  public static class Industries {
	public String title;
	public int id;
  }
  public HashMap<String,Integer> industryConf = new HashMap<String,Integer>();
  
  private List industryList = new ArrayList();
  
  private List monlistList = new ArrayList();
  public HashMap<String,Integer> monlistConf = new HashMap<String,Integer>();
  
  public class PlanInfo {
	public String header;
	public String[][] content;
  }
  private PlanInfo planInfo = null;
  private boolean isSuccessSubmitPayment = false;
 
  private ServiceList sList = null;
  protected Vector<String> priceAlertRule = new Vector<String>();
  
  /*
   * SPREAD_PRICE
   */
  public SpreadList spreadList = null;
   
}
