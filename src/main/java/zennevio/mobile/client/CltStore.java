/*
 * Holds the client's market data state and the index constants used to address it. Instance fields
 * hold per-session buffers and tables such as quotes, news, top ten lists, candles and usage
 * figures. Public static fields hold flags, keys and settings, with one copy shared by every
 * instance. The integer constants are slot positions and field ids, so code that fills an array
 * and code that reads it must use the same constant. The three inner classes wrap chart, payment
 * and A/H data; they are non-static, so each needs an enclosing CltStore to be created.
 */
package zennevio.mobile.client;

import android.util.Log;
import com.symevel.message.SymevelMessageHistory;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;
import com.symevel.trade.util.DisplayFormat;
import zennevio.mobile.Layout;
import zennevio.mobile.midp.Compress;
import zennevio.mobile.objects.PriceAlert;
import zennevio.mobile.objects.WdBankList;
import zennevio.mobile.objects.WithdrawDepositDetail;
import zennevio.mobile.util.Cal;
import zennevio.mobile.util.LimitSizeCache;
import zennevio.mobile.util.StringBreaker;
import zennevio.mobile.util.StringBufferCache;
import zennevio.mobile.util.TypeConverter;
import zennevio.mobile.util.Util;
/**
 * The class declares no constructor, so every instance field starts at its Java default (null, 0
 * or false) and readers must handle null until something assigns it. Static fields that are not
 * final behave differently: changing one through any instance changes it for all of them.
 */
public class CltStore {

    public StringBuffer[] serverSynMon;
  public  Layout layout        = new Layout();
  public  StringBuffer[] dynBuffer = new StringBuffer[75];
  public String[] stat   = new String[23];
  public String[] freetext  = new String[]{""};
  public  StringBuffer[][] tt   = new StringBuffer[layout.TT_DEPTH][5];
  public Hashtable idxTbl  = new Hashtable();
  public StringBuffer[] intraday = new StringBuffer[100];
    /**
     * syncMon is the only generic table, mapping String keys to String arrays; the other
     * Hashtables are raw, so their values need casts and get no type check at compile time.
     */
  public Hashtable<String,String[]> syncMon    = new Hashtable<String,String[]>();
    public TTAnalysisChart ttAnalysisChart;
  public Hashtable fTbl = new Hashtable();
  public Hashtable newindex  = new Hashtable();
  public  Hashtable hkindex = new Hashtable();
  public Hashtable indexGraph = new Hashtable();
  public Hashtable forexTbl = new Hashtable();
  public  Hashtable nameTbl = new Hashtable();
  public StringBuffer[][] candle = new StringBuffer[layout.CANDLE_DEPTH+1][6];
  public String[][] top10  = new String[NUM_ACTIVE_STOCKS][4];
  public String[] name = new String[]{"0","0"};
  public Hashtable wrntTbl  = new Hashtable();
  public NewsType[] newsTypes = new NewsType[0];
  public short newsHeaderTotalPage = -1;
  public short newsHeaderPageNo = -1;
  public NewsHeader[] newsHeaders = new NewsHeader[0];
    public int newsAlertStatus;
  public String[] currNewsContent = new String[] {" " , " "};
  public Hashtable newsContent = new Hashtable();
    // Price Alert List
    public int priceAlertStatus;
    /**
     * The C-style brackets make priceAlertCount the same type as int[].
     */
  public int[] priceAlertCount =new int[3];
  public StringBuffer[]  bidbroker = new StringBuffer[40];
  public StringBuffer[]  askbroker = new StringBuffer[40];
  public String[] spreads  = new String[1];
  public int      top10Mode = 1;
  public int mode     = 102;
  public int quoteType = 1072;
  public int stkNotExist = 0;
  public StringBuffer stockNotExist  = new StringBuffer();
    public StringBuffer wdError;
  public StringBuffer[] txOnlyStock = new StringBuffer[8];
    /**
     * If usage is indexed by the usage field constants below, it needs at least seven slots,
     * indices 0 through 6.
     */
  public int[] usage = new int[7];
  public Vector services = new Vector();
  public boolean  suspension = false;
    /**
     * NUM_ACTIVE_STOCKS is static but not final, so code that sizes an array from it sees whatever
     * value it holds at that moment.
     */
    public static int NUM_ACTIVE_STOCKS = 20;
    public static final int BROKER_LEN = 40;
    public static final int STOCK = 0;
    // plan item code
    public static final int PLAN_ITEM_STOCK = 0;
    public static final int PLAN_ITEM_STOCK_UPQ = 1;
    public static final int PLAN_ITEM_HSI = 2;
    public static final int PLAN_ITEM_HSF = 3;
    public static final int PLAN_ITEM_HSF_UPQ = 4;
    public static final int PLAN_ITEM_USF = 5;
    public static final int PLAN_ITEM_AH = 6;
    public static final int PLAN_ITEM_HSCEI = 7;
    public static final int PLAN_ITEM_WORLD = 8;
    public static final int PLAN_ITEM_INDEX = 9;
    public static final int PLAN_ITEM_DJ = 10;
    public static final int PLAN_ITEM_EXPERTNEWS = 11;
    public static final int PLAN_ITEM_HORSE = 12;
    public static final int PLAN_ITEM_FOOTBALL = 13;
    public static final int PLAN_ITEM_MARKSIX = 14;
    public static final int PLAN_ITEM_INDUSTRY_LIST = 15;
    public static final int PLAN_ITEM_ADR = 16;
    public static final int PLAN_ITEM_GOLD_OIL = 17;
    public static final int PLAN_ITEM_BOND = 18;
    public static final int PLAN_ITEM_INTEREST = 19;
    public static final int PLAN_ITEM_SYMEVEL_NEWS = 20;//include Symevel news
    // usage fields
    public static final int BASIC_MINS_LEFT = 0;
    public static final int STORE_VALUE_LEFT = 1;
    public static final int STORE_VALUE_LEFT_MINS = 2;
    public static final int TOTAL_SECS_CONSUMED = 3;
    public static final int TOTAL_MINS_CONSUMED = 4;
    public static final int TOTAL_STORE_VALUE_CONSUMED = 5;
    public static final int TOTAL_MINS_AVAILABLE = 6;
    // fid to be saved for Stock
    public static final int SYN_SCTY = 0;
    public static final int SYN_NOMINAL = 1;
    public static final int SYN_BID = 2;
    public static final int SYN_ASK = 3;
    public static final int SYN_PCLOSE = 4;
    public static final int SYN_TCHI_NAME = 5;
    public static final int SYN_ENG_NAME = 6;
    // fid to be saved for Dynamic Data
    public static final int DYN_BID_VOL_1 = 5;
    public static final int DYN_ASK_VOL_1 = 7;
    public static final int DYN_BID_VOL_2 = 9;
    public static final int DYN_ASK_VOL_2 = 11;
    public static final int DYN_BID_VOL_3 = 13;
    public static final int DYN_ASK_VOL_3 = 15;
    public static final int DYN_BID_VOL_4 = 17;
    public static final int DYN_ASK_VOL_4 = 19;
    public static final int DYN_BID_VOL_5 = 34;
    public static final int DYN_ASK_VOL_5 = 36;
    public static final int DYN_BID_VOL_6 = 38;
    public static final int DYN_ASK_VOL_6 = 40;
    public static final int DYN_BID_VOL_7 = 42;
    public static final int DYN_ASK_VOL_7 = 44;
    public static final int DYN_BID_VOL_8 = 46;
    public static final int DYN_ASK_VOL_8 = 48;
    public static final int DYN_BID_VOL_9 = 50;
    public static final int DYN_ASK_VOL_9 = 52;
    public static final int DYN_BID_VOL_10 = 54;
    public static final int DYN_ASK_VOL_10 = 56;
    public static final int DYN_BID_CNT_1 = 4;
    public static final int DYN_ASK_CNT_1 = 6;
    public static final int DYN_BID_CNT_2 = 8;
    public static final int DYN_ASK_CNT_2 = 10;
    public static final int DYN_BID_CNT_3 = 12;
    public static final int DYN_ASK_CNT_3 = 14;
    public static final int DYN_BID_CNT_4 = 16;
    public static final int DYN_ASK_CNT_4 = 18;
    public static final int DYN_BID_CNT_5 = 33;
    public static final int DYN_ASK_CNT_5 = 35;
    public static final int DYN_BID_CNT_6 = 37;
    public static final int DYN_ASK_CNT_6 = 39;
    public static final int DYN_BID_CNT_7 = 41;
    public static final int DYN_ASK_CNT_7 = 43;
    public static final int DYN_BID_CNT_8 = 45;
    public static final int DYN_ASK_CNT_8 = 47;
    public static final int DYN_BID_CNT_9 = 49;
    public static final int DYN_ASK_CNT_9 = 51;
    public static final int DYN_BID_CNT_10 = 53;
    public static final int DYN_ASK_CNT_10 = 55;
    /**
     * Nominal 1, best bid 2 and best ask 3 match SYN_NOMINAL, SYN_BID and SYN_ASK, so both layouts
     * share those positions.
     */
    public static final int DYN_BEST_BID = 2;
    public static final int DYN_BEST_ASK = 3;
    public static final int DYN_NOMINAL = 1;
    public static final int DYN_DAY_HIGH = 20;
    public static final int DYN_DAY_LOW = 21;
    public static final int DYN_TURNOVER = 22;
    public static final int DYN_VOLUME = 23;
    public static final int DYN_OPEN = 24;
    public static final int DYN_PCLOSE = 25;
    public static final int DYN_PE = 26;
    /**
     * PREMIUM is declared after GEARING but holds 27, so slots 20 to 32 are filled with no gaps.
     */
    public static final int DYN_GEARING = 28;
    public static final int DYN_PREMIUM = 27;
    // AHS Premium
    public static final int DYN_AH_PCLOSE = 59;
    public static final int DYN_AH_PRICE = 57;
    public static final int DYN_AH_PREMIUM = 58;
    public static final int DYN_FIELD_DIV_PER = 29;
    public static final int DYN_FIELD_TRADE_STATUS = 30;
    public static final int DYN_FIELD_AVG_PRICE = 31;
    public static final int DYN_FIELD_MKT_VALUE = 32;

    /**
     * PCLOSE is 2, ahead of HIGH 3 and LOW 4, though it is declared last.
     */
    public static final int HKIDX_CODE = 0;
    public static final int HKIDX_NOMINAL = 1;
    public static final int HKIDX_HIGH = 3;
    public static final int HKIDX_LOW = 4;
    public static final int HKIDX_PCLOSE = 2;
    // fid to be saved for Static Field
    public static final int STATIC_FIELD_STOCK_TYPE_NAME = 12;
    public static final int STATIC_FIELD_LAST_DIV = 13;
    public static final int STATIC_FIELD_LAST_DIV_DATE = 14;
    public static final int STATIC_FIELD_ISSUED_SHARE = 15;
    public static final int STATIC_FIELD_CALL_LEVEL = 17;
    public static final int STATIC_FIELD_CURRENCY = 18;
    public static final int STATIC_PREVIOUS_STOCK = 19;
    public static final int STATIC_NEXT_STOCK = 20;
    public static final int STATIC_FIELD_PARENT_STOCK_CODE = 16;
    // AHS Premium
    public static final int STATIC_AH_STOCK = 21;
    // static fields
    public static final int STAT_HIGH52 = 1;
    public static final int STAT_LOW52 = 2;
    public static final int STAT_TYPE = 3;
    public static final int STAT_RSI = 4;
    public static final int STAT_MA50 = 5;
    public static final int STAT_MA10 = 6;
    public static final int STAT_PUTCALL = 7;
    public static final int STAT_EXPIRY = 8;
    public static final int STAT_LOT_SIZE = 9;
    public static final int STAT_CONV_RATIO = 10;
    public static final int STAT_STRIKE = 11;
    public static final int STAT_STRIKE2 = 22;
    /**
     * FT_ slots run 0 to 12 with no gaps.
     */
    public static final int FT_CODE = 0;
    public static final int FT_VALUE = 1;
    public static final int FT_PVALUE = 2;
    public static final int FT_BIDP = 3;
    public static final int FT_BIDV = 4;
    public static final int FT_ASKP = 5;
    public static final int FT_ASKV = 6;
    public static final int FT_VOL = 7;
    public static final int FT_HIGH = 8;
    public static final int FT_LOW = 9;
    public static final int FT_UNSETTLE = 10;
    public static final int FT_OPEN = 11;
    public static final int FT_PARENT = 12;
    /**
     * Slots 60 to 74 continue the dynamic layout with no gaps. Premium2 is 60, IEP 61, IEV 62, the
     * POS pair 63 and 64, CAS 65 to 69 and VCM 70 to 74. The highest dynamic index is therefore
     * 74, so an array holding all of them needs 75 slots.
     */
    public static final int DYN_POS_UPPER = 64;
    public static final int DYN_POS_LOWER = 63;
    public static final int DYN_IEP = 61;
    public static final int DYN_PREMIUM2 = 60;
    public static final int DYN_IEV = 62;
    public static final int DYN_CAS_REFER = 65;
    public static final int DYN_CAS_IMBAL_DIR = 68;
    public static final int DYN_CAS_UPPER = 67;
    public static final int DYN_CAS_LOWER = 66;
    public static final int DYN_CAS_IMBAL_QTY = 69;
    public static final int DYN_VCM_START = 73;
    public static final int DYN_VCM_END = 74;
    public static final int DYN_VCM_UPPER = 72;
    public static final int DYN_VCM_LOWER = 71;
    public static final int DYN_VCM_REFER = 70;
    /**
     * IDX_ slots run 0 to 7.
     */
    public static final int IDX_NAME = 0;
    public static final int IDX_VALUE = 1;
    public static final int IDX_BEST_BID = 2;
    public static final int IDX_BEST_ASK = 3;
    public static final int IDX_HIGH = 4;
    public static final int IDX_LOW = 5;
    public static final int IDX_PCLOSE = 6;
    public static final int IDX_VOL = 7;
    // fid to be saved for Wrnt Summary Data
    public static final int WRNT_CODE = 0;
    public static final int WRNT_NAME = 1;
    public static final int WRNT_EXPIRY = 2;
    public static final int WRNT_STRIKE = 3;
    public static final int WRNT_CALLPUT = 4;
    public static final int WRNT_PREMIUM = 5;
    public static final int WRNT_GEARING = 6;
    public static final int WRNT_NOMINAL = 7;
    public static final int WRNT_SEQ = 8;
    public static final int WRNT_VOL = 9;
    public static final int WRNT_INTVALUE = 10;
    public static final int WRNT_CHG = 11;
    /**
     * In the STKCONN_ slots, each turnover and quota value is followed by an _ABBR slot, so the
     * full and abbreviated forms are always adjacent, for example 2 and 3.
     */
    public static final int STKCONN_MARKET = 0;
    public static final int STKCONN_BOUND = 1;
    public static final int STKCONN_BUY_TURN = 2;
    public static final int STKCONN_BUY_TURN_ABBR = 3;
    public static final int STKCONN_SELL_TURN = 4;
    public static final int STKCONN_SELL_TURN_ABBR = 5;
    public static final int STKCONN_TTL_TURN = 6;
    public static final int STKCONN_TTL_TURN_ABBR = 7;
    public static final int STKCONN_QUOTA = 8;
    public static final int STKCONN_QUOTA_ABBR = 9;
    public static final int STKCONN_QUOTA_MAX = 10;
    public static final int STKCONN_QUOTA_LEFT = 11;
    public static final int STKCONN_UNIXTIME = 12;
    public static final int STKCONN_TIME = 13;
    public static final int STKCONN_CASH_FLOW = 14;
    // stock categories
    public static final int STOCK_CAT_BANKING = 1;
    public static final int STOCK_CAT_PROPERTY = 2;
    public static final int STOCK_CAT_TELECOM = 3;
    public static final int STOCK_CAT_BUILDING = 4;
    public static final int STOCK_CAT_CONSOLIDATE = 5;
    public static final int STOCK_CAT_AIRLINE = 6;
    public static final int STOCK_CAT_METAL = 7;
    public static final int STOCK_CAT_OIL = 8;
    public static final int STOCK_CAT_INDUSTRY = 9;
    public static final int STOCK_CAT_TECHNOLOGY = 10;
    public static final int STOCK_CAT_RETAIL = 11;
    public static final int STOCK_CAT_FOOD = 12;
    public static final int STOCK_CAT_HOTEL = 13;
    public static final int STOCK_CAT_MEDICINE = 14;
    public static final int STOCK_CAT_ENTERTAINMENT = 15;
    public static final int STOCK_CAT_OTHERS = 16;
    // stock types
    public static final int STOCK_TYPE_NORMAL = 0;
    public static final int STOCK_TYPE_STOCK_H = 1;
    public static final int STOCK_TYPE_STOCK_A = 2;
    /**
     * Each sort key is a pair: ascending is even and descending is the next odd number. So code ^
     * 1 flips the direction, and code / 2 gives the key. For example, SORT_VOLUME_DC 5 gives key
     * 2, and 5 ^ 1 = 4 is SORT_VOLUME_AC.
     */
    public static final int SORT_STOCKCODE_AC = 0;
    public static final int SORT_STOCKCODE_DC = 1;
    public static final int SORT_NOMINAL_AC = 2;
    public static final int SORT_NOMINAL_DC = 3;
    public static final int SORT_VOLUME_AC = 4;
    public static final int SORT_VOLUME_DC = 5;
    public static final int SORT_PECENTCHANGE_AC = 6;
    public static final int SORT_PECENTCHANGE_DC = 7;
    public static final int SORT_EXPIRYDATE_AC = 8;
    public static final int SORT_EXPIRYDATE_DC = 9;
    public static final int SORT_NAME_AC = 10;
    public static final int SORT_NAME_DC = 11;
    public static final int SORT_GEAR_AC = 12;
    public static final int SORT_GEAR_DC = 13;
    public static final int SORT_PERMIUM_AC = 14;
    public static final int SORT_PERMIUM_DC = 15;
    /**
     * Stock filter values run 0 to 4 and call/put filter values run 0 to 3; in both sets, 0 means
     * all.
     */
    public static final int FILTER_STOCK_TYPE_ALL = 0;
    public static final int FILTER_STOCK_TYPE_WNT = 1;
    public static final int FILTER_STOCK_TYPE_CB = 2;
    public static final int FILTER_STOCK_TYPE_ELI = 3;
    public static final int FILTER_STOCK_TYPE_INLINE = 4;
    public static final int FILTER_CALLPUT_TYPE_ALL = 0;
    public static final int FILTER_CALLPUT_TYPE_CALL = 1;
    public static final int FILTER_CALLPUT_TYPE_PUT = 2;
    public static final int FILTER_CALLPUT_TYPE_OTHER = 3;
    public static final String TYPE_OTHERS = "O";
    // quick / full
    public static final int RESULT_EMPTY = 0;
    public static final int RESULT_FULLSET = 1;
    public static final int RESULT_UPDATE = 2;
    public static final byte RESULT_TYPE_FULLLIST = 0;
    public static final byte RESULT_TYPE_UPDATE = 1;
    public static final byte RESULT_TYPE_EMPTY = 2;
    // modes
    public static final int INTRADAY_MAX = 0;
    public static final int INTRADAY_MIN = 1;
    /**
     * Each DATA_ value is a single bit, so several combine with | and are tested with &. For
     * example, DATA_D1 | DATA_BIDQ is 0x0A.
     */
    public static final byte DATA_STATIC = 0x01;
    public static final byte DATA_D1 = 0x02;
    public static final byte DATA_D2 = 0x04;
    public static final byte DATA_BIDQ = 0x08;
    public static final byte DATA_ASKQ = 0x10;
    /**
     * These private flags reuse the bit values 0x01 to 0x10 of the public DATA_ flags, so a mask
     * byte makes sense only against one group.
     */
    private static final byte DATA_SERIES_ID = 0x01;
    private static final byte DATA_RANGE = 0x02;
    private static final byte DATA_REMOVE_LIST = 0x04;
    private static final byte DATA_LAST_INDEX = 0x08;
    private static final byte DATA_CONTENT = 0x10;
    private static final int LINEDATALENGTH = 8;
    private static final int CANDLEDATALENGTH = 28;
    private static final int CANDLE_INDEX = 2;
    public static final int CANDLE_DATE = 0;
    public static final int CANDLE_OPEN = 1;
    public static final int CANDLE_CLOSE = 2;
    public static final int CANDLE_HIGH = 3;
    public static final int CANDLE_LOW = 4;
    public static final int CANDLE_TURN = 5;
    private static final int CANDLE_NOT_EXIST = 0;
    private static final int CANDLE_STOCK = 1;
    /**
     * The static formatters are never assigned in this class, so they stay null until set. Once
     * set, they are shared by every instance.
     */
	private static SimpleDateFormat df = null;
	private static NumberFormat scf = null;
    // fid to be saved for Dynamic News Data
    public static final int NEW_SYN_SCTY = 0;
    public static final int NEW_SYN_NOMINAL = 1;
    public static final int NEW_SYN_BID = 2;
    public static final int NEW_SYN_ASK = 3;
    public static final int NEW_SYN_PCLOSE = 4;
    public static final int NEW_SYN_HTPRICE = 5;
    public static final int NEW_SYN_LTPRICE = 6;
    public static final int NEW_SYN_TURNOVER = 7;
    public static final int NEW_SYN_SHARED = 8;
    public static final int NEW_SYN_PNOMINAL = 9;
    public static final int NEW_SYN_NFLASH = 10;
    /**
     * The (byte) cast is required because 0x80 is 128, above the byte maximum of 127, so SD_ASK
     * holds -128. Comparing an unwidened byte with it works, but masking with & 0xFF gives 128.
     */
    private static final byte SD_ASK = (byte) 0x80;
    private static final byte SD_BID = (byte) 0x40;
    private static final byte SD_VOLUME = (byte) 0x20;
    private static final byte SD_LOW = (byte) 0x10;
    private static final byte SD_HIGH = (byte) 0x08;
    private static final byte SD_LAST = (byte) 0x04;
    /**
     * CALL and PUT use the two lowest bits, below the LAST bit 0x04.
     */
    private static final byte SD_CALL = (byte) 0x01;
    private static final byte SD_PUT = (byte) 0x02;
    /**
     * The DYN_FLAG_ values are the bits 1, 2 and 4, so they can be combined; for example, CAS |
     * POS is 5.
     */
    private static final int DYN_FLAG_VCM = 2;
    private static final int DYN_FLAG_CAS = 1;
    private static final int DYN_FLAG_POS = 4;
    // fid to be saved for FOREX
    public static final int FOREX_CODE = 0;
    public static final int FOREX_NOMINAL = 1;
    public static final int FOREX_BID = 2;
    public static final int FOREX_ASK = 3;
    public static final int FOREX_HIGH = 4;
    public static final int FOREX_LOW = 5;
    public static final int FOREX_PCLOSE = 6;
    // fid to be saved for T10
    public static final int T10_CODE = 0;
    public static final int T10_PRICE = 1;
    public static final int T10_VALUE = 2;
    public static final int T10_NAME = 3;
    // transaction fields
    public static final int TX_TIME = 0;
    public static final int TX_VOL = 1;
    public static final int TX_PRICE = 2;
    public static final int TX_TYPE = 3;
    public static final int TX_BS_IND = 4;
    public static final int TX_ONLY_LOT_SIZE = 1;
    public static final int TX_ONLY_SPREAD = 2;
    public static final int TX_ONLY_NOMINAL = 3;
    public static final int TX_ONLY_BESTBID = 4;
    public static final int TX_ONLY_BESTASK = 5;
    public static final int TX_ONLY_BESTBID_VOL = 6;
    public static final int TX_ONLY_BESTASK_VOL = 7;
    //News
    public static final int NEWS_ID = 0;
    public static final int NEWS_TYPE = 1;
    public static final int NEWS_HEAD = 2;
    /**
     * buf2 and buf3 are static arrays of fixed length 2 and 3, so every instance reuses the same
     * two arrays.
     */
    private static byte[] buf2 = new byte[2];
    private static byte[] buf3 = new byte[3];
    public static final int TYPE_BUNDLE_FIX = 1;
    public static final int TYPE_USAGE = 2;
    public static final int TYPE_PQ = 3;
    public static final int TYPE_TRX = 4;
    public static final int TYPE_UPQ = 5;
    public static final String TYPE_STOCK = "S";
    public static final String TYPE_WRNT = "W";
    public static final String TYPE_IDXWRNT = "I";
    /**
     * Each group value is a distinct bit (1, 2, 4, 8); the hex literals fit in a byte, so no cast
     * is needed.
     */
    public static final byte NEWSYNCMON_GROUP1 = 0x0001;
    public static final byte NEWSYNCMON_GROUP2 = 0x0002;
    public static final byte NEWSYNCMON_GROUP3 = 0x0004;
    public static final byte NEWSYNCMON_GROUP4 = 0x0008;
    /**
     * maxSyncMon is static and not final, so its value of 38 can be changed at runtime.
     */
    public static int maxSyncMon = 38;
    //INDEX
    public static final int INDEX_KEY_HK_HSI = 99001;
    public static final int INDEX_KEY_US_COMP = 99002;
    public static final int INDEX_KEY_US_SPX = 99003;
    public static final int INDEX_KEY_TW_IXTA = 99004;
    public static final int INDEX_KEY_US_DJI = 99005;
    public static final int INDEX_KEY_HK_HCI = 99006;
    public static final int INDEX_KEY_JP_NINK = 99007;
    public static final int INDEX_KEY_KR_KSPI = 99008;
    //MONLIST
    public static final int MONLIST_KEY_HSI = 1;
    public static final int MONLIST_KEY_HSCEI = 6;
    public static final int MONLIST_KEY_HSCCI = 7;
    //Connect
    public static final String SOUTH_BOUND = "SB";
    public static final String NORTH_BOUND = "NB";
    public static final String SHANGHAI_CONNECT = "SH";
    public static final String SHENZHEN_CONNECT = "SZ";
    //Related Warrant
    public static String RELATEDWNT_TOTAL = "TOTALPAGE";
    public static String RELATEDWNT_ROW = "ROWPERPAGE";
    public static String RELATEDWNT_PAGENO = "PAGENO";
    public static String RELATEDWNT_SORTING = "SORTING";
    public static String RELATEDWNT_FILTERSTOCK = "FILTERSTOCK";
    public static String RELATEDWNT_FILTERCALLPUT = "FILTERCALLPUT";
    /**
     * The full-list flags for related warrants, industry and monitor lists all start false.
     */
    public static boolean related_full_list = false;
    //Industry List
    public static String INDUSTRY_TOTAL = "TOTALPAGE";
    public static String INDUSTRY_ROW = "ROWPERPAGE";
    public static String INDUSTRY_PAGENO = "PAGENO";
    public static String INDUSTRY_SORTING = "SORTING";
    public static boolean industry_full_list = false;
    public static String MONLIST_TOTAL = "TOTALPAGE";
    public static String MONLIST_ROW = "ROWPERPAGE";
    public static String MONLIST_PAGENO = "PAGENO";
    public static String MONLIST_SORTING = "SORTING";
    public static boolean monlist_full_list = false;
    public static int spreadCode = 0;
    /**
     * preopenstatus has two elements, both initially false; its elements can be changed in place
     * without replacing the array.
     */
    public static boolean[] preopenstatus = {false, false};
    public static boolean quoteSrv = true;
    public static boolean tradeSrv = true;
    public static boolean usageSrv = true;
    public static boolean futureSrv = false;
    /**
     * priceAlertProfile is null until assigned, so readers must check it first.
     */
    public static PriceAlert.UserProfile priceAlertProfile = null;
    private static boolean opt_full_set = false;
    private AHStore ahStore;
    public static int stockTypeAHS = 0;
    /**
     * The cache is fetched once, when the class is initialized, and the final reference never
     * changes after that.
     */
    private static final StringBufferCache sbc = StringBufferCache.getInstance();
    public static boolean OVERPRICE_TO_EFO = false;
    private static int userType = 4;
    private static int[] item = null;
    /**
     * encoding defaults to UTF-8 but is static and not final, so it can be reassigned globally.
     */
    public static String encoding = "UTF-8";
    public static int catId = -1;
    private PaymentMethod pm;

    /**
     * Being an inner class, TTAnalysisChart is created through an existing store, as store.new
     * TTAnalysisChart().
     */
    public class TTAnalysisChart   {

        public String stockCode;
        public TTAnalysis[] ttAnalysis;

        /**
         * stockCode starts non-null, so string methods can be called on it at once, while
         * ttAnalysis stays null until assigned.
         */
        public TTAnalysisChart() {
            this.stockCode = "";
        }
    }

    /**
     * PaymentMethod has no constructor, so both of its fields start null.
     */
    public class PaymentMethod {

        public String[][] paymentMethod;
        public String cname;
    }

    /**
     * AHStore has no setters, so ratio and the list reference are fixed after construction.
     */
    public class AHStore {

        private String ratio;
        private AHStoreList[] ahsList;

        /**
         * The caller's array reference is stored as given, so later changes to that array by the
         * caller show through here.
         */
        public AHStore(String ratio, AHStoreList[] ahsList) {
            this.ratio = ratio;
            this.ahsList = ahsList;
        }

        public String getRatio() {
            return ratio;
        }

        /**
         * ahsList must be non-null; otherwise reading its length throws NullPointerException.
         */
        public int getAHStoreLength() {
            return ahsList.length;
        }

        /**
         * An out-of-range index returns null instead of throwing; for example, index == length
         * gives null. Callers must null-check the result, and an element inside the array may
         * itself be null.
         */
        public AHStoreList getAHStoreList(int index) {
            if (index < 0 || index >= ahsList.length) {
                return null;
            }
            return ahsList[index];
        }
    }

    // ---- members first kept in CltStore.2.java ----
    /*
     * Holds the client's market data: the currently selected stock, plus shared tables of indices,
     * forex, warrants, news, names and sync-monitor rows. Other code fills the public arrays and
     * Hashtables directly, and the getters read them back, returning " " when a key or index is
     * missing. setScty switches the stock by writing the code into entry 0 of dynBuffer, stat and
     * txOnlyStock, then calling resetExceptIdx, which clears everything else but keeps idxTbl and
     * syncMon. resetAll clears those too. Reset methods refill buffers with " " placeholders, so
     * readers see a space rather than null after a reset.
     */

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
    newindex.clear();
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

        public StringBuffer getMessage() {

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

    public static class LineGraph extends GraphData {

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
	 * Static nested class, so instances can be created without an enclosing CltStore.
	 */
	public static class Industries {
		public int id;
		public String title;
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

    // ---- members first kept in CltStore.3.java ----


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
		public int sourceId;
		public static final int SOURCE_SYMEVEL = 1;
		public static final int SOURCE_DOWJONES = 2;
		public GN_Category[] categorys;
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
		int str_l;
		
		ratio = Float.toString(TypeConverter.byteToFloat(data, pos));
		pos += 4;
		
		number_of_data = TypeConverter.byteToShort(data, pos);
		pos += 2;
		
		AHStoreList ahsList[] = new AHStoreList[number_of_data];
 
		for(int i=0;i<number_of_data;i++){
			str_l = data[pos++] & 0xff;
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

    // ---- members first kept in CltStore.4.java ----
    /*
     * Holds the latest futures quote, option series table and single-option quote for the mobile
     * client, decoding each from a server byte packet. Each receive method reads a result code at byte
     * 2 and then walks a running offset through fields gated by flag bits, so every read must advance
     * the offset by exactly the bytes it consumed. Full-set packets build a new result object. Update
     * packets patch the object already stored, so a full set has to arrive before updates. Getters
     * return the stored objects directly, which means later updates also change what callers already
     * hold. Line graphs are kept in a separate array that resetGraph initialises.
     */

    
    
	/**
	 * One depth level of the order book. Futures quotes and option detail quotes each hold five of
	 * these, created only by their full-set branches.
	 */
	public class BidAskItem {
		public int bid_premium;
		public int bid_demand;
		public int ask_premium;
		public int ask_demand;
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

	// Результат (серии опционов)
	public FutureOptionResult getFutureOptionResult() {
		return futureOptionResult;
	}

	/**
	 * Установить содержимое серий опционов
	 * 
	 * Пакет бывает:
	 * 1. Полный: с полным списком страйков (strike_price);
	 * 2. Обновление;
	 * 3. Пустой.
	 * Структура хранения данных: FutureOptionResult.data (SeriesItem[])
	 * 
	 * data - данные полученные от сервера
	 */
	public void receiveFutureOptionResult2(byte[] data) {
    	
        // Packet layout: result code at byte 2, market key length at byte 3, UTF-8 key from byte
        // 4, then one date-type byte, after which pos tracks the read offset.
        int pos;
                
        if (data.length < 3) {
        	System.out.println("FutureOptionResult : NULL");
        	futureOptionResult = null;
            return;
        }
        
        try {
            byte res = data[2];
            
            int mlen = TypeConverter.byteToUnsignInt1(data, 3);
            String marketKey = TypeConverter.byteToString(data, 4, mlen, "utf-8");
            
            pos = 4 + mlen;
            
   
            byte dateType = data[pos++];
            
            // Reset on every call so a previous full set cannot make an update packet rebuild the
            // table.
            opt_full_set = false;
            
            SeriesItem[] newOpt;
            
            // Case 0 has no break and falls into case 1, so full sets and updates share one
            // parser; opt_full_set decides whether values go into new SeriesItems or patch
            // existing ones.
            switch(res) {
            	case 0 : // полный набор
            		System.out.println("Full result");
            		opt_full_set = true;
            case 1 : // обновление

                if (!opt_full_set)  {
                	System.out.println("Update result");            	
                }
            	
                // Flag bits: 1 adds a packed date plus two skipped strings, 2 adds the auction
                // price range, 4 adds a strike list that is read past.
                int optFlag = data[pos++];
            	
                int year = 0;
                int month = 0;
                
                if ((optFlag & 1) != 0) {
                    short date = TypeConverter.byteToShort(data, pos);
                    
                    pos+=2;
                    
                    // The short packs month in the low 4 bits and year in the next 12, e.g. 32389
                    // = 2024 << 4 | 5 gives month 5 and year 2024.
                    month = (date & 15);
                    year = (date >> 4 & 4095);
                   
                    // идентификатор серии и имя пропускаются
                    int idlen = TypeConverter.byteToUnsignInt1(data, pos++);
                    TypeConverter.byteToString(data, pos, idlen, "utf-8");
                    
                    pos+=idlen;
                    
                    idlen = TypeConverter.byteToUnsignInt1(data, pos++);
                    TypeConverter.byteToString(data, pos, idlen, "utf-8");
                    
                    pos+=idlen;
                }
                int auctionPriceFrom = 0;
                int auctionPriceTo = 0;

                // Both bounds are unsigned 3-byte values, and they are stored only when a full set
                // builds its result.
                if ((optFlag & 2) != 0) {
                	auctionPriceFrom = TypeConverter.byteToUnsignInt3(data, pos);
                	pos +=3;
                	
                	auctionPriceTo = TypeConverter.byteToUnsignInt3(data, pos);
                	pos +=3;
                }
                if ((optFlag & 4) != 0) {
                	int len = TypeConverter.byteToUnsignInt1(data, pos++);
                	                	
                	// список страйков пропускается
                	for (int i = 0; i < len; i++) {
                		TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                	}
                }
                
            	// One-byte count of series entries that follow, so at most 255 entries per packet.
            	int len = TypeConverter.byteToUnsignInt1(data, pos++);
            	
            	// A full set sizes a fresh array to the count. An update patches the stored array
            	// in place, and with nothing stored the call returns null, the next dereference
            	// throws, and the catch clears the result.
            	if (opt_full_set) {
                	futureOptionResult = null;

                	newOpt = new SeriesItem[len];
            	} else {
            		newOpt = getFutureOptionResult().data;
            	}
            	
            	// Update matching only moves forward through the stored array, so update entries
            	// must arrive in the same strike order as the full set.
            	int cur_index = 0;
            	
            	for (int i=0;i<len;i++) {
            		
            		// Entry flag bits: 1 marks a call (otherwise put), 4 last, 8 high, 16 low, 32
            		// a 5-byte volume, 64 bid demand and premium, 128 ask demand and premium. The
            		// byte is sign-extended, which leaves bit 128 intact for the test.
            		int typeput = data[pos++];
            		byte callPut;

            		if ((typeput & 1) != 0) {
            			callPut = SeriesItem.CALLPUT_TYPE_CALL;
            		} else {
            			callPut = SeriesItem.CALLPUT_TYPE_PUT;
            		}

           			int strikePrice = TypeConverter.byteToUnsignInt3(data, pos);
            		pos +=3;
            		
             		if (!opt_full_set) {
	            		// Matches by strike only, ignoring call/put. With stored strikes 100, 110,
	            		// 120 and updates for 110 then 120, cur_index moves 0→1, is bumped to 2,
	            		// then matches at once. Updates for 120 then 110 push cur_index to 3 and
	            		// the next read throws, so the result is cleared.
	            		while(newOpt[cur_index].strike_price != strikePrice) {
	            			cur_index++;
	            			if (cur_index >= newOpt.length) {
	                        	futureOptionResult = null;
	            				return;
	            			}
	            		}
            		}
            		
            		// In a full set, fields missing from an entry are built as 0. In an update,
            		// they keep their stored values.
            		int lastPrice = 0;

            		if ((typeput & 4) != 0) {
                		lastPrice = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].last = lastPrice;
                		}
            		}
            		
            		int actionPriceHigh = 0;
            		if ((typeput & 8) != 0) {
            			actionPriceHigh = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].high = actionPriceHigh;
                		}
            		}
            		
            		int actionPriceLow = 0;
            		if ((typeput & 16) != 0) {
            			actionPriceLow = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].low = actionPriceLow;
                		}
            		}
            		
            		long vol = 0;
            		if ((typeput & 32) != 0) {
                		vol = TypeConverter.byteToUnsignLong5(data, pos);
                		pos +=5;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].volume = vol;
                		}
            		}
            		
            		int bid_demand = 0;
            		int bid_premium = 0;
            		
            		// Demand is read before premium, the reverse of the BidAskItem field order.
            		if ((typeput & 64) != 0) {
                		bid_demand = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].bid_demand = bid_demand;
                		}

                		bid_premium = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].bid_premium = bid_premium;
                		}
            		}
            		
            		int ask_demand = 0;
            		int ask_premium = 0;
            		
            		if ((typeput & 128) != 0) {
            			ask_demand = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].ask_demand = ask_demand;
                		}

                		ask_premium = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
                		
                		if (!opt_full_set) {
                			newOpt[cur_index].ask_premium = ask_premium;
                		}
            		}
            		
            		// Full sets fill the array by loop index i, so stored order is packet order.
            		if (opt_full_set) {
                	System.out.println("SeriesItem : "+callPut+", "+strikePrice+", "+lastPrice+", "+actionPriceHigh+", "+actionPriceLow+", "+vol+", "+bid_demand+", "+bid_premium+", "+ask_demand+", "+ask_premium);
            		
                    	newOpt[i] = new SeriesItem(callPut, strikePrice, lastPrice, actionPriceHigh, actionPriceLow, vol, bid_demand, bid_premium, ask_demand, ask_premium);
            		}
        			
        			// Bumped after every entry so the next search starts past the item just
        			// matched; in a full set the value is unused.
        			cur_index++;
            	}
           	
            	// Only a full set replaces the result object; year, month and the range are
            	// otherwise parsed just to advance pos.
            	if (opt_full_set) {
                    futureOptionResult = new FutureOptionResult(
                            marketKey,
                            dateType,
                            year,
                            month,
                            newOpt,
                            auctionPriceFrom,
                            auctionPriceTo);
            	}
            	
            	break;
            // Stores a result with zero date, zero range and null data, so callers must check data
            // before iterating.
            case 2 : // пустой результат
            	System.out.println("Empty result");            	
            	opt_full_set = true;
                this.futureOptionResult = null;
                this.futureOptionResult = new FutureOptionResult(
                        marketKey,
                        dateType,
                        0,
                        0,
                        null,
                        0,
                        0);
            }
        
        } catch (Exception e) {
        	// Any read past the end of the packet or failed lookup lands here and discards the
        	// whole series table.
        	this.futureOptionResult = null;
        	System.out.println("receiveFutureOptionResult Exceptino : "+e.getMessage());
        }		
	}
	
	public FutureOptionQuoteResult getFutureOptionDetail() {
		return futureOptionQuoteDetail;
	}

	// очистить котировку опциона
	public void resetFutureOptionDetail() {
		futureOptionQuoteDetail = null;
	}
	
	/**
	 * Same header layout as the series packet but needs at least 4 bytes. A null array is accepted
	 * and simply ignored, leaving the stored quote untouched.
	 */
	void receiveFutureOptionDetail(byte[] data) {
		if (data == null || data.length < 4) {
			System.out.println("FutureOptionDetail : NULL");
			return;
		}
		
		try {
		byte res = data[2];
		int oD_MK_LEN = TypeConverter.byteToUnsignInt1(data, 3);
		String marketKey = TypeConverter.byteToString(data, 4, oD_MK_LEN, "utf-8");
		
		System.out.println("\nMarketkey : "+marketKey);
		
		int pos = 4 + oD_MK_LEN;
		
        byte dateType = data[pos++];
        System.out.println("DateType : "+dateType);

		
		// Codes: 0 full, 1 update, 2 empty. Case 0 creates a fresh quote with five blank levels
		// and falls into the update parser.
		switch(res) {
			case 0 : // полный набор
				System.out.println("Full result");
				
				futureOptionQuoteDetail = new FutureOptionQuoteResult();
				futureOptionQuoteDetail.items = new BidAskItem[5];
				for (int i=0; i<futureOptionQuoteDetail.items.length; i++) {
					futureOptionQuoteDetail.items[i] = new BidAskItem();
				}
			case 1 : // обновление
                if (res != 0)
                	System.out.println("Update result");            	
				
				// An update that arrives before any full set is dropped without touching state.
				if (futureOptionQuoteDetail == null) {
					break;
				}
				
				futureOptionQuoteDetail.marketKey = marketKey;
				futureOptionQuoteDetail.dateType = dateType;
				
				// Flag bits: 1 packed date plus series id, 8 lastIndex, 16 the price and depth
				// block.
				int optFlag = data[pos++];
            	
                if ((optFlag & 1) != 0) {
                    short date = TypeConverter.byteToShort(data, pos);
                    
                    pos+=2;
                    
                    futureOptionQuoteDetail.month = (date & 15);
                    futureOptionQuoteDetail.year = (date >> 4 & 4095);

                    int idlen = TypeConverter.byteToUnsignInt1(data, pos++);
                    String seriesId = TypeConverter.byteToString(data, pos, idlen, "utf-8");
                    
                    System.out.println("series_id : "+seriesId);
                    
                    futureOptionQuoteDetail.insId = seriesId;
                   
                    pos+=idlen;
                }
                
                if ((optFlag & 8) != 0) {
                	futureOptionQuoteDetail.lastIndex = TypeConverter.byteToUnsignInt3(data, pos);
                	pos +=3;
                	System.out.println("lastIndex : "+futureOptionQuoteDetail.lastIndex);
                }
                
                if ((optFlag & 16) != 0) {
                	// Bit 1 sets callType to true for a call; the remaining bits gate fields as in
                	// the series packet, except that bid and ask carry their own level counts.
                	int typeput = data[pos++];

            		futureOptionQuoteDetail.callType = (typeput & 1) != 0;

           			futureOptionQuoteDetail.strike_price = TypeConverter.byteToUnsignInt3(data, pos);
            		pos +=3;

            		if ((typeput & 4) != 0) {
            			futureOptionQuoteDetail.last = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
            		}
            		
            		if ((typeput & 8) != 0) {
            			futureOptionQuoteDetail.high = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
            		}
            		
            		if ((typeput & 16) != 0) {
            			futureOptionQuoteDetail.low = TypeConverter.byteToUnsignInt3(data, pos);
                		pos +=3;
            		}
            		
            		if ((typeput & 32) != 0) {
            			futureOptionQuoteDetail.vol = TypeConverter.byteToUnsignLong5(data, pos);
                		pos +=5;
            		}
            		
            		if ((typeput & 64) != 0) {
            			int len = TypeConverter.byteToUnsignInt1(data, pos++);
            			System.out.println("BID_LEN: "+len);

            			// Only five BidAskItem slots exist, so at most five levels are read;
            			// levels not in the packet keep earlier values.
            			len = (len > 5) ? 5 : len;
            			for (int j=0;j < len; j++) {
            				futureOptionQuoteDetail.items[j].bid_demand = TypeConverter.byteToUnsignInt3(data, pos);
            				pos+= 3;
            				futureOptionQuoteDetail.items[j].bid_premium = TypeConverter.byteToUnsignInt3(data, pos);
            				pos+= 3;

                			System.out.println("bid_demand : "+futureOptionQuoteDetail.items[j].bid_demand+", bid_premium: "+futureOptionQuoteDetail.items[j].bid_premium);
            			}
            		}
            		
            		if ((typeput & 128) != 0) {
            			int len = TypeConverter.byteToUnsignInt1(data, pos++);
            			System.out.println("ASK_LEN: "+len);

            			len = (len > 5) ? 5 : len;
            			for (int j=0;j < len; j++) {
            				futureOptionQuoteDetail.items[j].ask_demand = TypeConverter.byteToUnsignInt3(data, pos);
            				pos+= 3;
            				futureOptionQuoteDetail.items[j].ask_premium = TypeConverter.byteToUnsignInt3(data, pos);
            				pos+= 3;
            			}
            		}
                }
                break;
			case 2 : // пустой результат
				System.out.println("Empty result");
				// Empty results drop the quote entirely, unlike the series packet, which keeps an
				// object.
				futureOptionQuoteDetail = null;
		}
		} catch (Exception e) {
			futureOptionQuoteDetail = null;
			System.out.println("receiveFutureOptionDetail Exception : "+e.getMessage());
		}
	}
	
	
	// Котировка фьючерса
	public FutureQuoteResult getFutureQuoteResult() {
		return futureQuoteResult;
	}

	/**
	 * Result codes here differ from the option packets: 0 empty, 1 full, 2 update. There is no
	 * length or null check; exceptions are only printed, and the previously stored quote is kept.
	 */
	public void receiveFutureQuoteResult(byte[] data) {

        try {
            byte res = data[2];
            
            // Byte 3 is a record count, not a key length; records start at offset 4, and len2 is
            // the running offset.
            int len = TypeConverter.byteToUnsignInt1(data, 3);

            switch(res) {
            	case 0 : // пустой результат
            		System.out.println("Result: RESULT_EMPTY");
            		this.futureQuoteResult = null;
                	return;
            	case 1 : // полный набор
            		System.out.println("Result: RESULT_FULLSET");
                    futureQuoteResult = new FutureQuoteResult();

                    futureQuoteResult.items = new BidAskItem[5];
                    for (int i = 0; i < futureQuoteResult.items.length; i++) {
                    	futureQuoteResult.items[i] = new BidAskItem();
            		}
            	// Case 1 falls through after allocating. An update with no stored quote throws on
            	// the first field write, and the outer catch prints it.
            	case 2 : // обновление
                	System.out.println("Result: RESULT_UPDATE");
                    
                	int len2 = 4;
                    	
                    // Every record writes into the same object, so with several records the last
                    // one's fields win.
                    for (int i=0; i < len; i++) {
                        int flag = data[len2++];                    	

                		int oT_MK_LEN = TypeConverter.byteToUnsignInt1(data, len2++);
                		String marketKey = TypeConverter.byteToString(data, len2, oT_MK_LEN, "utf-8");
                		len2 += oT_MK_LEN;
                		byte dateType = data[len2++];
                		
                		futureQuoteResult.marketKey = marketKey;
                		futureQuoteResult.dateType = dateType;
                		
                		System.out.println(marketKey+"-"+dateType);

                		if ((flag & 1) != 0) {
                    		// Year is one byte offset from 2000, e.g. 24 gives 2024; month is a
                    		// plain byte.
                    		int year = TypeConverter.byteToUnsignInt1(data, len2++)+2000;
                    		int month = TypeConverter.byteToUnsignInt1(data, len2++);

                    		int lenId = TypeConverter.byteToUnsignInt1(data, len2++);
                    		String insId = TypeConverter.byteToString(data, len2, lenId, "utf-8");
                    		len2 += lenId;

                    		int lenName = TypeConverter.byteToUnsignInt1(data, len2++);
                    		String name = TypeConverter.byteToString(data, len2, lenName, "utf-8");
                    		len2 += lenName;
                    		
                    		futureQuoteResult.year = year;
                    		futureQuoteResult.month = month;
                    		futureQuoteResult.insId = insId;
                    		futureQuoteResult.name = name;
                    		
                    		System.out.println("STATIC : "+year+"-"+month+" : "+insId+" : "+name);
                		}
                		if ((flag & 2) != 0) {
                			// Futures fields are signed 4-byte ints and 8-byte longs, unlike the
                			// unsigned 3- and 5-byte option fields.
                			int last = TypeConverter.byteToInt(data, len2);
                			len2 += 4;
                			long vol = TypeConverter.byteToLong(data, len2);
                			len2 += 8;

                    		futureQuoteResult.last = last;
                    		futureQuoteResult.vol = vol;

                    		System.out.println("D1 : "+last+", "+vol);
                		}
                		
                		if ((flag & 4) != 0) {
                			int closed = TypeConverter.byteToInt(data, len2);
                			len2 += 4;
                			int open = TypeConverter.byteToInt(data, len2);
                			len2 += 4;
                			int high = TypeConverter.byteToInt(data, len2);
                			len2 += 4;
                			int low = TypeConverter.byteToInt(data, len2);
                			len2 += 4;
                			long prevUncovered = TypeConverter.byteToLong(data, len2);
                			len2 += 8;

                    		futureQuoteResult.prevClosed = closed;
                    		futureQuoteResult.open = open;
                    		futureQuoteResult.high = high;
                    		futureQuoteResult.low = low;
                    		futureQuoteResult.prevUncovered = prevUncovered;

                    		System.out.println("D2 : "+closed+", "+open+", "+high+", "+low+", "+prevUncovered);
                		}

                		if ((flag & 8) != 0) {
                			int bid_len = TypeConverter.byteToUnsignInt1(data, len2++); 
                			// All levels are consumed from the packet to keep len2 aligned, but
                			// only indices below five are stored.
                			for (int j = 0; j < bid_len; j++) {
                				int bid_premium = TypeConverter.byteToInt(data, len2);
                    			len2 += 4;
                				int bid_demand = TypeConverter.byteToInt(data, len2);
                    			len2 += 4;
                    			
                    			try {
                    				if (j < futureQuoteResult.items.length) {
	                    				futureQuoteResult.items[j].bid_premium = bid_premium;
	                    				futureQuoteResult.items[j].bid_demand = bid_demand;
                    				}
                                } catch (Exception e) {
                                	e.printStackTrace();
                                }
                    			System.out.println("BQ : "+j+","+bid_premium+", "+bid_demand);	
                			}
                		}

                		if ((flag & 16) != 0) {
                			int ask_len = TypeConverter.byteToUnsignInt1(data, len2++); 
                			for (int j = 0; j < ask_len; j++) {
                				int ask_premium = TypeConverter.byteToInt(data, len2);
                    			len2 += 4;
                				int ask_demand = TypeConverter.byteToInt(data, len2);
                    			len2 += 4;
                    			
                    			try {
                    				if (j < futureQuoteResult.items.length) {
	                    				futureQuoteResult.items[j].ask_premium = ask_premium;
	                    				futureQuoteResult.items[j].ask_demand = ask_demand;
                    				}
                                } catch (Exception e) {
                                	e.printStackTrace();
                                }
                    			System.out.println("AQ : "+j+","+ask_premium+", "+ask_demand);
                			}
                		}
                	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	} 

	/**
	 * resetGraph must run first, because the array field starts null and the loop reads its
	 * length. Returns the first graph whose symbol equals the argument, or null.
	 */
	public LineGraph getLineGraph(String symbol) {
		for (int i = 0; i < lineGraphs.length; i++) {
			if (lineGraphs[i].symbol.equals(symbol)) {
				return lineGraphs[i];
			}
		}
		return null;
	}
	
	
	public void resetGraph() {
		// An empty array makes every lookup return null rather than fail.
		lineGraphs = new LineGraph[0];
	}

    // ---- members first kept in CltStore.5.java ----


    public static class LineData {

        public long date;
        public float price;
    }

    public void receiveLineGraphResult(byte[] response) {
        resetGraph();
        if (response.length < 3) {
            System.out.println("LineGraphResult : NULL");
            return;
        }
        int k = 2;
        byte recordCount = response[k++];
        System.out.println("recordCount : " + recordCount);
        LineGraph result[] = new LineGraph[recordCount];

        for (int i = 0; i < recordCount; i++) {

            LineGraph graph = new LineGraph();

            byte len = response[k++];

            graph.symbol = TypeConverter.byteToString(response, k, len, encoding);
            k += len;

            graph.period = response[k++];
            graph.periodType = response[k++];
            graph.interval = response[k++];
            graph.intervalType = response[k++];

            int baseTime = TypeConverter.byteToInt(response, k);
            k += 4;

            short numData = TypeConverter.byteToShort(response, k);
            k += 2;

            graph.lineDatas = new LineData[numData];

            for (int j = 0; j < numData; j++) {
                LineData lineData = readLineData(baseTime, response, k);
                k += 8;
                graph.lineDatas[j] = lineData;
            }
            result[i] = graph;
        }
        lineGraphs = result;
    }

   public final static LineData readLineData(int baseTime, byte[] payload, int pos) {

        if (payload.length - pos < 8) {
            return null;
        }
        LineData lineData = new LineData();
        lineData.date = (baseTime - TypeConverter.byteToInt(payload, pos)) * 1000L;
        lineData.price = TypeConverter.byteToFloat(payload, pos + 4);
        return lineData;
    }

    public static class CandleData {

        public long date;
        public float open;
        public float high;
        public float low;
        public float close;
        public long turnover;
    }

    public final static CandleData readCandleData(int baseTime, byte[] payload, int pos) {

        if (payload.length - pos < 28) {
            return null;
        }
        CandleData data = new CandleData();
        data.date = (baseTime - TypeConverter.byteToInt(payload, pos)) * 1000L;
        data.open = TypeConverter.byteToFloat(payload, pos + 4);
        data.high = TypeConverter.byteToFloat(payload, pos + 8);
        data.low = TypeConverter.byteToFloat(payload, pos + 12);
        data.close = TypeConverter.byteToFloat(payload, pos + 16);
        data.turnover = TypeConverter.byteToLong(payload, pos + 20);
        return data;
    }

    public String getMessageId() {

        return messRxed.toString();
    }

    public void clearMessageId() {

        messRxed.setLength(0);
    }

    public int getUnreadMessageSize() {
        return unReadMessageSize;
    }

    public int getRxedMessSize() {
        return messRxedSize;
    }

    public void addUnreadMessageSize() {
        unReadMessageSize++;
    }

    public void clearUnreadMessageSize() {
        unReadMessageSize = 0;
    }

    public void receiveSymevelMessage(byte[] response) {

        int k = 2;
        byte mesCount = response[k++];
        messRxedSize = mesCount;
        messRxed.setLength(0);

        int messageId = 0;
        Short ruleNo;
        String title;
        Short teamId;
        String sender;
        String string;
        short len;
        byte len1;

        for (int i = 0; i < mesCount; i++) {

            messageId = TypeConverter.byteToInt(response, k);
            k += 4;
            ruleNo = TypeConverter.byteToShort(response, k);
            k += 2;

            len1 = response[k++];
            title = TypeConverter.byteToString(response, k, len1, encoding);

            k += len1;
            teamId = TypeConverter.byteToShort(response, k);
            k += 2;

            len1 = response[k++];
            sender = TypeConverter.byteToString(response, k, len1, "utf-8");

            k += len1;
            len = TypeConverter.byteToShort(response, k);
            k += 2;

            string = TypeConverter.byteToString(response, k, len, encoding);
            k += len;

            String subscribedIds = new String();
            byte isSubscribed = response[k++];

            if (isSubscribed == (byte) 1) {

                subscribedIds = new String("<A>" + messageId + "," + ruleNo);
            }
            unReadMessageSize++;
            SymevelMessageHistory.getInstance().addMess(title, "[ " + sender + " ] " + string, subscribedIds, true);
            messRxed.append(messageId + "," + ruleNo + "|");
        }
        if (mesCount > 0) {
            SymevelMessageHistory.getInstance().processWrite();
        }
    }

    public AlertNews getAlertNews() {
        try {
            AlertNews news = alertNews.get(0);
            alertNews.remove(0);
            return news;
        } catch (ArrayIndexOutOfBoundsException aie) {
            return null;
        }
    }

    void receiveNewsAlert(byte[] response) {

        int ruleId = TypeConverter.byteToInt(response, 2);
        int langId = TypeConverter.byteToInt(response, 6);
        int newsId = TypeConverter.byteToInt(response, 10);

        short len = TypeConverter.byteToShort(response, 14);
        StringBuffer stockCode = new StringBuffer();
        stockCode.append(TypeConverter.byteToString(response, 16, len, encoding));
        int k = 16 + len;

        int len2 = TypeConverter.byteToInt(response, k);
        StringBuffer message = new StringBuffer();
        message.append(TypeConverter.byteToString(response, k + 4, len2, encoding));
        AlertNews news = new AlertNews(ruleId, langId, newsId, stockCode, message);
        alertNews.addElement(news);
        System.out.println("+++ stock include: " + stockCode.toString());
        System.out.println("+++ alert news: " + message.toString());

    }

    public void usageLeft(byte[] payload, int status) {

        int k = 2;
        int l = payload.length;
        if (status == 1006) {
            if (l == 3) {
                if (payload[2] == 0) {
                    for (int i = 0; i <= 6; i++) {
                        usage[i] = -1;
                    }
                } else {
                    for (int i = 0; i <= 6; i++) {
                        usage[i] = 10000;
                    }
                }
            } else {
                while (k < l) {
                    for (int i = 0; i <= 6; i++) {
                        usage[i] = ((payload[k] & 0xff) << 24) | ((payload[k + 1] & 0xff) << 16) | ((payload[k + 2] & 0xff) << 8) | (payload[k + 3] & 0xff);
                        k = k + 4;
                    }
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                priceAlertCount[i] = ((payload[k] & 0xff) << 24) | ((payload[k + 1] & 0xff) << 16) | ((payload[k + 2] & 0xff) << 8) | (payload[k + 3] & 0xff);
                k = k + 4;
            }
        }
        System.out.println("Usage : " + printArray(usage));
    }

    public synchronized String futuresIO(boolean button, String stockCode, int index, byte[] payload) {
        String[] futuresArray;
        int k = 2;
        if (button) {
            //For button set

            futuresArray = (String[]) fTbl.get(stockCode);
            if (futuresArray == null) {
                return " ";
            }
            try {
                return futuresArray[index];
            } catch (ArrayIndexOutOfBoundsException e) {
                return "!";
            }
        } else {

            int records = TypeConverter.byteToUnsignInt1(payload, k++);
            for (int i = 0; i < records; i++) {

                byte len = payload[k++];
                stockCode = TypeConverter.byteToString(payload, k, len, encoding);
                k += len;
                futuresArray = (String[]) fTbl.get(stockCode);
                if (futuresArray == null) {
                    futuresArray = initFutureArray(stockCode);
                }
                k += decompress(payload, futuresArray, k, 4, 1);
                k += decompress(payload, futuresArray, k, 4, 2);
                k += decompress(payload, futuresArray, k, 4, 3);
                k += decompress(payload, futuresArray, k, 5, 4);
                k += decompress(payload, futuresArray, k, 4, 5);
                k += decompress(payload, futuresArray, k, 5, 6);
                k += decompress(payload, futuresArray, k, 5, 7);
                k += decompress(payload, futuresArray, k, 4, 8);
                k += decompress(payload, futuresArray, k, 4, 9);
                k += decompress(payload, futuresArray, k, 5, 10);
                k += decompress(payload, futuresArray, k, 4, 11);
                k += decompress(payload, futuresArray, k, 4, 12);
                fTbl.put(futuresArray[0], futuresArray);
            }

            return null;
        }
    }

    public String[] getADRList() {

        if (newindex.size() == 0) {
            return new String[]{" "};
        } else {

            String[] keySet = new String[newindex.size()];
            int k = 0;
            String[] newIndexArray = null;

            for (Enumeration i = newindex.keys(); i.hasMoreElements();) {
                newIndexArray = (String[]) (String[]) newindex.get(i.nextElement());
                keySet[k] = newIndexArray[0].substring(newIndexArray[0].indexOf(";") + 1);
                k++;
            }
            return keySet;
        }
    }

    public void newIndex(byte[] payload) {
        byte[] x = new byte[3];
        int k = 3;
        int records = payload[2] & 0xff;

        String symbol;
        byte len;

        for (int i = 0; i < records; i++) {

            len = payload[k++];
            symbol = TypeConverter.byteToString(payload, k, len, encoding);
            k = k + len;
            x[0] = payload[k++];
            x[1] = payload[k++];
            x[2] = payload[k++];
            String str0 = Compress.decompress(x, 8);
            x[0] = payload[k++];
            x[1] = payload[k++];
            x[2] = payload[k++];
            String chanAmt = Compress.decompress(x, 8);
            x[0] = payload[k++];
            x[1] = payload[k++];
            x[2] = payload[k++];
            String str2 = Compress.decompress(x, 8);
            x[0] = payload[k++];
            x[1] = payload[k++];
            x[2] = payload[k++];
            String chanPct = Compress.decompress(x, 8);

            String[] str = (String[]) newindex.get(symbol);
            if (str == null) {
                str = new String[]{symbol, "", "", "", ""};
                newindex.put(symbol, str);
            }
            str[1] = str0;
            str[2] = chanAmt;
            str[3] = str2;
            str[4] = chanPct;
        }
    }

    public void hkIndex(byte[] payload) {

        try {
            int k = 3;

            int wholeSize = (payload[2] & 0xff) + k;

            System.out.println("Full Size " + payload.length + ", Size : " + (payload[2] & 0xff) + ", End : " + wholeSize + ", Position : " + k);

            String symbol;
            String[] hkIndexDetail;

            while (k < (wholeSize - 2)) {

                System.out.println(k);
                symbol = new String(payload, k, 12).trim();
                k += 12;

                hkIndexDetail = (String[]) hkindex.get(symbol);
                if (hkIndexDetail == null) {
                    hkIndexDetail = initHkIdx(symbol);
                }

                hkindex.put(hkIndexDetail[0], hkIndexDetail);

                k += decompress(payload, hkIndexDetail, k, 4, 1);
                k += decompress(payload, hkIndexDetail, k, 4, 2);
                k += decompress(payload, hkIndexDetail, k, 4, 3);
                k += decompress(payload, hkIndexDetail, k, 4, 4);

                hkindex.put(hkIndexDetail[0], hkIndexDetail);
            }
            if (k < wholeSize) {

                String x[] = {"MAIN", Compress.decompress(new byte[]{payload[k++], payload[k++]}, 1)};
                hkindex.put(x[0], x);
            }
            if (k < payload.length) {
                // If this packet also has graph data.
                resetIndexGraph();

            }
            while (k < payload.length) {
                byte len = payload[k++];

                int kFinalPointer = k + (len & 0xff);

                String keyCode = new String(payload, k, 5).trim();

                k += 5;

                String[] graphData = new String[((len & 0xff) - 5) / 2];
                int nextpos = 0;

                k += decompress(payload, graphData, k, 4, 0);
                k += decompress(payload, graphData, k, 4, 1);

                while (k < kFinalPointer) {
                    k += decompress(payload, graphData, k, 4, nextpos + 2); // slots 0 and 1 are filled above
                    nextpos++;
                }
                indexGraph.put(keyCode, graphData);
            }
        } catch (Exception e) {
            System.out.println("Error hkIndex");
            e.printStackTrace();
            System.out.println("Error hkIndex End");
        }
    }

    public void forex(byte[] payload) {

        int k = 4;
        int totalLength = k + ((payload[2] & 0xff) << 8 | (payload[3] & 0xff)); // data starts after the 2 length bytes at 2 and 3.

        String symbol;
        String[] forexData;

        while (k < totalLength) {

            symbol = new String(payload, k, 15).trim();
            k = k + 15;

            forexData = (String[]) forexTbl.get(symbol);
            if (forexData == null) {
                forexData = initForex(symbol);
            }
            forexTbl.put(forexData[0], forexData);
            k += decompress(payload, forexData, k, 6, 1);
            k += decompress(payload, forexData, k, 6, 2);
            k += decompress(payload, forexData, k, 6, 3);
            k += decompress(payload, forexData, k, 6, 4);
            k += decompress(payload, forexData, k, 6, 5);
            k += decompress(payload, forexData, k, 6, 6);

            System.out.println("Forex : " + printArray(forexData));

            forexTbl.put(forexData[0], forexData);
        }
    }

    public int wrnt(byte[] payload, int status) {

        byte[] x = new byte[3];
        System.arraycopy(payload, 2, x, 0, 3);

        try {
            String symbol = Compress.decompress(x, 5);
            if (!symbol.equals(((StringBuffer) dynBuffer[0]).toString())) {

                return 1010;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int xxx = payload[5] & 0xff;
        removeWrntSeq(xxx);

        int k = 8;
        int lll = k + ((payload[6] & 0xff) << 8) + (payload[7] & 0xff);

        String symbol;
        String[] warrantData;
        int previousSequence;

        while (k < lll) {

            x = new byte[3];
            System.arraycopy(payload, k, x, 0, 3);

            symbol = Compress.decompress(x, 5);

            k = k + 3;

            warrantData = (String[]) wrntTbl.get(symbol);
            if (warrantData == null) {
                warrantData = initWrnt(symbol);
            }

            previousSequence = Integer.parseInt(warrantData[8]);

            k += checkNullString(payload, warrantData, k, 25, 1);
            k += checkNullString(payload, warrantData, k, 10, 2);
            k += decompress(payload, warrantData, k, 0, 3);
            k += checkNullString(payload, warrantData, k, 1, 4);
            k += checkNullString(payload, warrantData, k, 6, 5);
            k += decompress(payload, warrantData, k, 0, 6);
            k += decompress(payload, warrantData, k, 0, 7);

            k += decompress(payload, warrantData, k, 0, 8);
            k += decompress(payload, warrantData, k, 1, 9);
            k += checkNullString(payload, warrantData, k, 6, 10);

            k += checkNullString(payload, warrantData, k, 6, 11);

            if (Integer.parseInt(warrantData[8]) != previousSequence) {
                removeWrntSeq(warrantData[0], warrantData[8]);
            }
            wrntTbl.put(warrantData[0], warrantData);
        }
        return status;
    }

    public int candle2(byte[] payload) {

        int k = 2;
        int candleStatus = payload[k++];
        int length = TypeConverter.byteToUnsignInt1(payload, k++);
        String xx = TypeConverter.byteToString(payload, k, length);
        k = k + length;
        int lenlen;
        int records;
        String tmp, tmp2;
        switch (candleStatus) {
            case 0:

                System.out.println("Candle Not Exist : " + xx);
                return 1030;

            case 1:

                candle[0][0].setLength(0); //Stock Code
                candle[0][0].append(xx);
                lenlen = TypeConverter.byteToUnsignInt1(payload, k++);
                tmp = TypeConverter.byteToString(payload, k, lenlen, "utf-8");
                k = k + lenlen;
                lenlen = TypeConverter.byteToUnsignInt1(payload, k++);
                tmp2 = TypeConverter.byteToString(payload, k, lenlen);
                k = k + lenlen;
                System.out.println(tmp + ", " + tmp2);

                k = k + deCompress(payload, candle[0], k, 1, 5); //Date
                k = k + deCompress(payload, candle[0], k, 0, 3);
                k = k + deCompress(payload, candle[0], k, 0, 4);
                records = TypeConverter.byteToUnsignInt2(payload, k);
                k = k + 2;
                int index = layout.CANDLE_DEPTH;
                while (records > 0 && index > 0 && index < candle.length) {

                    k = k + deCompress(payload, candle[index], k, 3, 0); //Open
                    k = k + deCompress(payload, candle[index], k, 0, 1); //HIGH
                    k = k + deCompress(payload, candle[index], k, 0, 2); //LOW
                    k = k + deCompress(payload, candle[index], k, 0, 3); //Close
                    k = k + deCompress(payload, candle[index], k, 0, 4); //Vol
                    k = k + deCompress(payload, candle[index], k, 1, 5); //Timestamp
                    records--;
                    index--;
                }
                return 305;

            case 2:

                candle[0][0].setLength(0); //Stock Code
                candle[0][0].append(xx);
                lenlen = TypeConverter.byteToUnsignInt1(payload, k++);
                tmp = TypeConverter.byteToString(payload, k, lenlen, "utf-8");
                k = k + lenlen;
                lenlen = TypeConverter.byteToUnsignInt1(payload, k++);
                tmp2 = TypeConverter.byteToString(payload, k, lenlen);
                k = k + lenlen;
                System.out.println(tmp + ", " + tmp2);

                k = k + deCompress(payload, candle[0], k, 1, 5); //Date
                k = k + deCompress(payload, candle[0], k, 4, 3);
                k = k + deCompress(payload, candle[0], k, 4, 4);
                records = TypeConverter.byteToUnsignInt2(payload, k);
                k = k + 2;
                index = layout.CANDLE_DEPTH;
                while (records > 0 && index > 0 && index < candle.length) {

                    k = k + deCompress(payload, candle[index], k, 3, 0); //Open
                    k = k + deCompress(payload, candle[index], k, 4, 1); //HIGH
                    k = k + deCompress(payload, candle[index], k, 4, 2); //LOW
                    k = k + deCompress(payload, candle[index], k, 4, 3); //Close
                    k = k + deCompress(payload, candle[index], k, 4, 4); //Vol
                    k = k + deCompress(payload, candle[index], k, 1, 5); //Timestamp
                    records--;
                    index--;
                }
                return 305;

            default:
                return 305;
        }

    }

    public TTAnalysisChart getTtAnalysisChart() {
        return ttAnalysisChart;
    }

    // ---- members first kept in CltStore.6.java ----

	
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
	public int ttAnalysisPieChart(byte[] cmd){
		System.out.println( "ttAnalysisPieChart~~~~~ length:"+cmd.length);
    	int len ;
		int pos = 2;
		len = cmd[pos];pos=pos+1;
		// Filled before it is swapped in (the field is set at the end): the bid/ask chart reads it on
		// the main thread while a later reply is read here.
		TTAnalysisChart ttAnalysisChart=new TTAnalysisChart();
		ttAnalysisChart.stockCode = TypeConverter.byteToString(cmd, pos, len, "utf-8");
		pos += len;
		len=cmd[pos];pos=pos+1;
		System.out.println( "ttAnalysisPieChart~~~~~ count:"+len);
		ttAnalysisChart.ttAnalysis = new TTAnalysis[len];
		for (int i=0; i<len; i++){
			ttAnalysisChart.ttAnalysis[i]=new TTAnalysis();
			ttAnalysisChart.ttAnalysis[i].bidask =(char) cmd[pos];pos=pos+1;
			ttAnalysisChart.ttAnalysis[i].qtyType = (char)cmd[pos];pos=pos+1;
			ttAnalysisChart.ttAnalysis[i].avgPrice = TypeConverter.byteToDouble(cmd, pos);pos=pos+8;
			ttAnalysisChart.ttAnalysis[i].totalQty = TypeConverter.byteToLong(cmd, pos);pos=pos+8;
			ttAnalysisChart.ttAnalysis[i].totalTvr = TypeConverter.byteToDouble(cmd, pos);pos=pos+8;
			System.out.println( "ttAnalysisChart.ttAnalysis[i].bidask:"+ttAnalysisChart.ttAnalysis[i].bidask);
			System.out.println( "ttAnalysisChart.ttAnalysis[i].qtyType:"+ttAnalysisChart.ttAnalysis[i].qtyType);
			System.out.println( "ttAnalysisChart.ttAnalysis[i].avgPrice:"+ttAnalysisChart.ttAnalysis[i].avgPrice);
			System.out.println( "ttAnalysisChart.ttAnalysis[i].totalQty:"+ttAnalysisChart.ttAnalysis[i].totalQty);
			System.out.println( "ttAnalysisChart.ttAnalysis[i].totalTvr:"+ttAnalysisChart.ttAnalysis[i].totalTvr);
		}
		this.ttAnalysisChart = ttAnalysisChart;
		return 330;
	}

	private int getBytesD3(byte[] byte0, String s[], int i, int line, int trunc) {
		int value = TypeConverter.byteToInt(byte0, i);
		DecimalFormat d;
		d = new DecimalFormat("0.0");
		if (trunc==2)
			d = new DecimalFormat("0.00");
		if (trunc==3)
			d = new DecimalFormat("0.000");
		if (value>0) {
		    if (value>=10000 && trunc==3) {
			d = new DecimalFormat("0.00");
			if (value>=100000) {
                String temp=""+ (trunc==2?new DecimalFormat("0.0"):d).format(value / 1000f);
                if (temp.length()==6 && temp.endsWith("0") && trunc==3)
                    temp=temp.substring(0, 5);
                s[line] = temp;
                return 4;
            }
		    }
			s[line] = ""+d.format(value / 1000f);
		}
		return 4;
	}

	public class RelatedWntData {
		public String cp;
		public byte wntType;
		public String expire;
		public int stockCode;
		public float prevCloseingPrice;
		public float Strike;
		public float Strike2;
		public float Conversion;
		public String callput;
		public float nominal;
		public String volume;
		public float bid;
		public float ask;
		public String intrin;
		public String name;
		public String Gear;
		public String Permium;
		public String Permium2;
		public RelatedWntData() {
			Strike2 = 0;
			Permium2 = "";
		}
		public String toString() {
			String s = stockCode + ", " + name + ", " + expire + ", " + prevCloseingPrice + ", " + Strike + ", " + Strike2 + "," + Conversion
                    + ", " + wntType + ", " + cp + "," + callput + ", "
					+ nominal + ", " + volume + ", " + bid + ", " + ask + ", "
                    + intrin + ", " + Gear + ", " + Permium + ", "+ Permium2;
			return s;
		}
	}
	public List getRelatedWntList() {
		return relatedWntList;
	}
	
	public void topList(byte[] cmd)
	{
		byte topCode = cmd[2];
		int noOfItemsInt1 = TypeConverter.byteToUnsignInt1(cmd, 3);
		int sl = 4;
		int len;
		boolean notMoney = !(topCode==1 || topCode==2 || topCode==5 || topCode==6);
		for (int i=0;i<noOfItemsInt1 && i<top10.length;i++) {
			sl += decompress(cmd,top10[i],sl,5,0);
			sl += this.getBytesD3(cmd,top10[i],sl,1,3);
			if (notMoney)
			    sl += decompress(cmd,top10[i],sl,1,2);
			else
			    sl += getBytesD3(cmd,top10[i],sl,2,1);
			len=(int)cmd[sl++];
			if (len < 0 || sl + len > cmd.length)
				break;
			top10[i][3] = TypeConverter.byteToString(cmd, sl, len, "utf-8");
			sl += len;
		}
	}

	public void receiveSyncmon32(byte[] cmd) {
        int sl = 2;
		int len;
		boolean fullMode = (cmd[sl] == 0x00);
		sl++;
		int noObj = cmd[sl] & 0xff;
		sl++;
		
		for (int i = 0; i < noObj; i++) {
			String[] listValue = new String[11];
			int score = 0x0F;
			if (!fullMode) {
				score = (int) cmd[sl];
				sl++;
			}
			
			len = (int) cmd[sl];
			sl++;

			String key = TypeConverter.byteToString(cmd, sl, len, encoding);
			sl += len;

			if (!fullMode) {
				boolean isExist = true;
				for (int n =0; n<11; n++)
					listValue[n] = new String("--");
				String[] old = syncMon.get(key);
				if (old == null) {
					isExist = false;
				} else {
					listValue = old;
				}
				if (!isExist)
					listValue[0] = new String(key);
			} else {
				listValue[0] = new String(key);
			}
			
			boolean isIndex = (key==null || key.length()<=1) ? false : (!Character.isDigit(key.charAt(0)));		

			if ((score & 0x08) > 0) {
				int priceRaw = TypeConverter.byteToInt(cmd, sl);
				sl+=4;
				if (isIndex) {
					listValue[1] = new String("" + (priceRaw / 10000));
				} else {
					listValue[1] = new String(DisplayFormat.formatPrice(Cal.getDivision(priceRaw + "", "" + 10000)));
				}
				int temp=0;
				try { 
					temp = Integer.parseInt(listValue[9]);
					
				} catch (NumberFormatException nfe) {}
				if ( temp != 0 && temp != priceRaw) {
					if (priceRaw > temp) 
					    listValue[10] = new String("U");
					else
					    listValue[10] = new String("D");
				}
				else
					listValue[10] = new String("N");
				listValue[9] = new String (""+priceRaw);
			}
			else
				listValue[10] = new String("N");
			
			if ((score & 0x01) > 0) {
				int askRaw = TypeConverter.byteToInt(cmd, sl);
				sl+=4;
				if (isIndex) {
					listValue[2] = new String("" + (askRaw / 10000));
				} else {
					listValue[2] = new String(DisplayFormat.formatPrice(Cal.getDivision(askRaw + "", "" + 10000)));
				}

				int bidRaw = TypeConverter.byteToInt(cmd, sl);
				sl+=4;
				if (isIndex) {
					listValue[3] = new String("" + (bidRaw / 10000));
				} else {
					listValue[3] = new String(DisplayFormat.formatPrice(Cal.getDivision(bidRaw + "", "" + 10000)));
				}
			}
			if ((score & 0x02) > 0) {
				int highRaw = TypeConverter.byteToInt(cmd, sl);
				sl+=4;
				if (isIndex) {
					listValue[4] = new String("" + (highRaw / 10000));
				} else {
					listValue[4] = new String(DisplayFormat.formatPrice(Cal.getDivision(highRaw + "", "" + 10000)));
				}
				
				int lowRaw = TypeConverter.byteToInt(cmd, sl);
				sl+=4;
				if (isIndex) {
					listValue[5] = new String("" + (lowRaw / 10000));
				} else {
					listValue[5] = new String(DisplayFormat.formatPrice(Cal.getDivision(lowRaw + "", "" + 10000)));
				}

				int lastRaw = TypeConverter.byteToInt(cmd, sl);
				sl+=4;
				if (isIndex) {
					listValue[6] = new String("" + (lastRaw / 10000));
				} else {
					listValue[6] = new String(DisplayFormat.formatPrice(Cal.getDivision(lastRaw + "", "" + 10000)));
				}
			}

			if ((score & 0x04) > 0) {
				String[] volTmp= new String[1];
				sl += decompress(cmd, volTmp, sl, 1, 0);
				listValue[7] = new String(volTmp[0]);

				volTmp= new String[1];
				sl += decompress(cmd, volTmp, sl, 1, 0);
				listValue[8] = new String(volTmp[0]);
			}
			
			String old[] = (String[]) syncMon.get(listValue[0]);
			if (old != null) {
			  syncMon.put(listValue[0], listValue);
			}
			else {
			  Log.d("REQ","[REP]["+i+"]"+printArray(listValue)+", isExist=false");
			}
		}
	}

	public int name(byte[] cmd, int sl) {
		if (sl<cmd.length-1) {
			int len = (int) (0x00FF & cmd[sl]);
			sl++;
			byte[] byteB = new byte[len];
			System.arraycopy(cmd, sl, byteB, 0, len);
			sl += len;
			try {
			  name[0] = new String(byteB,encoding);
			} catch (UnsupportedEncodingException ue) {
			  name[0] = new String(byteB);
			}
	
			len = (int) (0x00FF & cmd[sl]);
			sl++;
			byteB = new byte[len];
			System.arraycopy(cmd, sl, byteB, 0, len);
			sl += len;
	
			try {
			  name[1] = new String(byteB,encoding);
			} catch (UnsupportedEncodingException ue) {
			  name[1] = new String(byteB);
			}
		}
		nameTbl.put(dynBuffer[0].toString(), new String[]{name[0], name[1]});
		return sl;
	}

	public void setService(byte[] cmd) {
		int len=cmd.length-2;
		byte[] service = new byte[len];
		System.arraycopy(cmd, 2, service, 0, len);
		String svrList = new String(service);
		System.out.println("Service Registered: " + svrList);
		services = StringBreaker.breaks(svrList, '|');
		if (!services.contains("2"))
			tradeSrv = false;
		if (!services.contains("3") && !services.contains("5"))
			quoteSrv = false;
		if (services.contains("18"))
			usageSrv = true;
	}
	
	public void disableService(int serviceId) {
		System.out.println("disableService="+serviceId);
		switch(serviceId) {
			case 1071:	// trade and future disabled
				tradeSrv = futureSrv = false;
				break;
			case 1072:	// quoteSrv
				quoteSrv = false;
				break;
			case 1073:	// usageSrv
				usageSrv = false;
				break;
			case 1080:	// trade only
				tradeSrv = true;
				futureSrv = false;
				break;
			case 1087:	// future only
				tradeSrv = false;
				futureSrv = true;
				break;
			case 1089:	// enable both
				tradeSrv = futureSrv = true;
		}
	}
	
	public int getUserType() {return userType;}
	public boolean isValidPlanItem(int index) { 
		boolean r = false;
		try { 
			r = item[index] == 0x01;
		} catch (Exception e) {
			r = false;
		}
		return r;
	}
	
	private static final void debugItems(int[] item)
	{
    	if (item[0] == 0x01)
    		System.out.print("[QUOTE]");
    	if (item[1] == 0x01)
    		System.out.print("[QUOTE(UPQ)]");
    	if (item[3] == 0x01)
    		System.out.print("[HSF]");
    	if (item[4] == 0x01)
    		System.out.print("[HSF(UPQ)]");
    	if (item[6] == 0x01)
    		System.out.print("[AH]");
    	if (item[2] == 0x01)
    		System.out.print("[HSI]");
    	if (item[7] == 0x01)
    		System.out.print("[HSCEI]");
    	if (item[8] == 0x01)
    		System.out.print("[WORLD]");
    	if (item[9] == 0x01)
    		System.out.print("[FOREX]");
    	if (item[10] == 0x01)
    		System.out.print("[DJ]");
    	if (item[11] == 0x01)
    		System.out.print("[EXPERT]");
    	if (item[12] == 0x01)
    		System.out.print("[HORSE]");
    	if (item[13] == 0x01)
    		System.out.print("[BALL]");
    	if (item[14] == 0x01)
    		System.out.print("[MARKSIX]");
    	
    	if (item[5] == 0x01)
    		System.out.print("[USF]");
    	if (item[15] == 0x01)
    		System.out.print("[INDUSTRY_LIST]");
    	if (item[16] == 0x01)
    		System.out.print("[ADR]");
    	if (item[17] == 0x01)
    		System.out.print("[GOLD_OIL]");
    	if (item[18] == 0x01)
    		System.out.print("[BOND]");
    	if (item[19] == 0x01)
    		System.out.print("[INTEREST]");
    	if (item[20] == 0x01)
    		System.out.print("[SYMEVEL_NEWS]");
    	System.out.println();
    	
	}
	
	public void recievePlanDetails(byte[] cmd, int p) {
		try { // malformed packets are ignored
		byte actualUsageType = cmd[p];p++;
		userType = actualUsageType;
		
		int listSize = TypeConverter.byteToShort(cmd, p);p+=2;
		System.out.println("actualUsageType = ["+actualUsageType+"]["+getActualUsageTypeName(actualUsageType)+"]");
		int[] item = new int[listSize];
		int noint32 = cmd[p];p++;
		int tmpInt;
		int idx = 0;
		int o = 0;
		int i = noint32;
		// each 32-bit word carries one flag per bit, lowest bit first
		for (int j=0;j<i;j++) {
			
			tmpInt = TypeConverter.byteToInt(cmd, p);p+=4;
			System.out.println(" tmpInt="+tmpInt+" "+Integer.toBinaryString(tmpInt));
			o = 1;
			for (int k=0; k<32; k++) {
				item[idx] = ((tmpInt & o) == 0) ? 0 : 1;
				idx++;
				o<<=1;
				if (idx >= listSize)
					break;
			}
			if (idx >= listSize)
				break;
		}
		
		if (item.length > PLAN_ITEM_SYMEVEL_NEWS)
			debugItems(item);
		CltStore.item = item;

		TypeConverter.byteToShort(cmd, p);p+=2;
		maxSyncMon = TypeConverter.byteToShort(cmd, p);p+=2;
		System.out.println("SYNMON SET MAX : " + maxSyncMon);
		} catch (Exception e) { }
	}

	public void receiveRelatedWnt(byte[] cmd) {
		receiveRelatedWnt(cmd, 1);
	}
	public void receiveRelatedWnt(byte[] cmd, int structureVersion) {
		byte format = cmd[2];
		int prosition = 3;
		int aRC;
		related_full_list = false;
		if (format==0) {
		    System.out.println("Empty Result");
		    return;
		}
		switch (format) {
			case 2:
				break;
			case 1: // full set
				related_full_list = true;
				System.out.println("RESULT_FULLSET");
				relatedwntConf.put(RELATEDWNT_TOTAL, TypeConverter.byteToUnsignInt1(cmd, prosition++));
				relatedwntConf.put(RELATEDWNT_ROW, TypeConverter.byteToUnsignInt1(cmd, prosition++));
				relatedwntConf.put(RELATEDWNT_PAGENO, TypeConverter.byteToUnsignInt1(cmd, prosition++));
				int conf = cmd[prosition++];
				relatedwntConf.put(RELATEDWNT_FILTERSTOCK, (conf & 0xF0) >> 4);	//F0
				relatedwntConf.put(RELATEDWNT_FILTERCALLPUT, (conf & 0x0F));		//0F
				relatedwntConf.put(RELATEDWNT_SORTING, (int)cmd[prosition++]);
				relatedWntList.clear();
				break;
			default:
				System.out.println("Unknow Result Type");
				return;
		}
		int numItems = TypeConverter.byteToUnsignInt1(cmd, prosition++);
        for (int i = 0; i < numItems; i++) {
        	RelatedWntData wntData = null;
			aRC = TypeConverter.byteToUnsignInt3(cmd, prosition);
			prosition+=3;
            for (int j = 0; j < relatedWntList.size(); j++) {
                RelatedWntData data = (RelatedWntData)relatedWntList.get(j);
	            if (data.stockCode==aRC) {
	                wntData = data;
	                break;
	            }
            }
            if (wntData == null) wntData = new RelatedWntData();
            wntData.stockCode = aRC;
            int v = cmd[prosition++];
            if ((v&0x01)>0) {
                int l = cmd[prosition++];
                wntData.name = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                prosition += l;
                wntData.expire = TypeConverter.byteToString(cmd, prosition, 6, "utf-8");
                prosition += 6;
                wntData.prevCloseingPrice = TypeConverter.byteToFloat(cmd, prosition);
                prosition += 4;
                wntData.Strike = TypeConverter.byteToFloat(cmd, prosition);
                prosition += 4;
                if (structureVersion>1) {
                	wntData.Strike2 = TypeConverter.byteToFloat(cmd, prosition);
                	prosition += 4;
                }
                wntData.Conversion = TypeConverter.byteToFloat(cmd, prosition);
                prosition += 4;
                l = cmd[prosition++];
                wntData.cp = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                prosition += l;
                wntData.wntType = cmd[prosition++];
                l = cmd[prosition++];
                wntData.callput = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                prosition += l;
                System.out.println(wntData.stockCode+" : DATA_STATIC : "+wntData.name+", "+wntData.expire+", "+wntData.prevCloseingPrice+", "+wntData.Strike+","+wntData.Strike2+", "+wntData.Conversion+", "+wntData.cp+", "+wntData.wntType+", "+wntData.callput);
            }
            
            if ((v&0x02)>0) {
                wntData.nominal = TypeConverter.byteToFloat(cmd, prosition);
                prosition += 4;
                byte[] vol = new byte[2];
                vol[0] = cmd[prosition++];
                vol[1] = cmd[prosition++];
                wntData.volume = Compress.decompress(vol,1);
            }
            
            if ((v&0x04)>0) {
                wntData.bid = TypeConverter.byteToFloat(cmd, prosition);
                prosition += 4;
                wntData.ask = TypeConverter.byteToFloat(cmd, prosition);
                prosition += 4;
            }
            
			if ((v&0x08)>0) {
			    int l = cmd[prosition++];
                wntData.intrin = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                prosition += l;
            }
            
            if ((v&0x10)>0) {
			    int l = cmd[prosition++];
                wntData.Gear = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                prosition += l;
			    l = cmd[prosition++];
                wntData.Permium = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                prosition += l;
                if (structureVersion>1) {
                	l = cmd[prosition++];
                	wntData.Permium2 = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                	prosition += l;
                }
                System.out.println(wntData.stockCode+" : DATA_D4 : "+wntData.Gear+", "+wntData.Permium+", "+wntData.Permium2);
			}
            
            if (!relatedWntList.contains(wntData)) relatedWntList.add(wntData);
        }
	}

	public Industries[] getIndustries() {
		return IndustriesArray;
	}

    // ---- members first kept in CltStore.7.java ----
    /*
     * Turns binary server reply payloads into in-memory data that the screens read back through
     * getters. Each receive method walks a byte array from index 2 with a running offset. It reads
     * counts, fixed-width numbers and length-prefixed strings through TypeConverter, and packed price
     * fields through Compress. The industry and monitor-list handlers share one layout: a result-type
     * byte picks empty, full page (with paging settings and a cleared list) or partial update, and
     * records are merged into the list by stock code. The other handlers replace their field on each
     * reply.
     */

	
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
	
	/**
	 * Payload: byte 2 is the entry count, then each entry has a 2-byte id, a 1-byte title length
	 * and the title bytes. With a count of 2, the first entry starts at offset 3 and the second at
	 * 3 + 2 + 1 + the first title's length.
	 */
	public void receiveIndustries(byte data[])
	{
		int pos = 2;
		int size = TypeConverter.byteToUnsignInt1(data, pos);
		
		// Filled before it is swapped in: the screens read the list on the main thread while a
		// later reply is read here.
		Industries[] industries = new Industries[size];
				
		int lenOfChar;
		int id;
		String title;
		// Steps past the count byte, which byteToUnsignInt1 read without moving pos.
		pos ++;
		for (int i = 0;i< size ;i++)
		{
			id = TypeConverter.byteToShort(data, pos);
			pos += 2;
			lenOfChar = data[pos] & 0xff;
			pos ++;
			title = TypeConverter.byteToString(data,pos, lenOfChar,"utf-8");
			pos += lenOfChar;			

			industries[i] = new Industries();
			industries[i].id = id;
			industries[i].title = title;
		}
		IndustriesArray = industries;
	}
	

	public List getIndustryList()
	{
		return this.industryList;
	}
	
	/**
	 * Byte 2 is the result type. For a full list, bytes 3 to 6 hold the paging settings and byte 7
	 * holds the record count. For a partial list, byte 3 holds the count. Example: a reply
	 * starting with 0x01, 5, 20, 1, 0 stores TOTALPAGE 5, ROWPERPAGE 20, PAGENO 1 and SORTING 0,
	 * and the records start at offset 8.
	 */
	public void receiveIndustryList(byte[] dataBytes)
	{
		int index = 2;
		int industrySize ;
		byte resultType = dataBytes[index];
		// Cleared before the switch so that empty, partial and unknown replies all leave it false.
		industry_full_list = false;			
		switch (resultType) {
		case 0x00: // empty
			System.out.println("Empty Result");
			return;
		case 0x01: // full list
			industry_full_list = true;
			industryConf.put(INDUSTRY_TOTAL, TypeConverter.byteToUnsignInt1(dataBytes, 3));
			industryConf.put(INDUSTRY_ROW, TypeConverter.byteToUnsignInt1(dataBytes, 4));
			industryConf.put(INDUSTRY_PAGENO, TypeConverter.byteToUnsignInt1(dataBytes, 5));
			// Sorting is read as a signed byte and widened, unlike the three unsigned values above
			// it.
			industryConf.put(INDUSTRY_SORTING, (int)dataBytes[6]);
			index = 7;
			// A full page replaces the previous page, so old rows are dropped before the merge
			// below.
			industryList.clear();
			break;
		
		case 0x02: // patial list
			index = 3;
			break;
		
		default:
			System.out.println("Unknow Result Type");
			return;
		}
		
		// Each record has seven 3-byte packed fields, two 2-byte packed fields, then a 1-byte name
		// length and the name. That is 21 + 4 + 1 = 26 bytes plus the name, so a 4-byte name makes
		// a 30-byte record.
		industrySize = dataBytes[index];
		index ++;
		for ( int i = 0 ; i < industrySize ; i++ )
		{
			IndustryData data = new IndustryData();
			
			// stock code
			byte[] b = new byte[3];		
			// One 3-byte buffer is reused for all seven 3-byte fields. This works because
			// decompress is called before the next field overwrites the buffer.
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			// The 3-byte fields are always decompressed with 6 as the second argument; the 2-byte
			// turnover and share-traded fields use 1.
			data.stockCode = Compress.decompress(b, 6);
			
			// Nominal
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.nominal = Compress.decompress(b, 6);
			
			// bid
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.bid = Compress.decompress(b, 6);
			
			// ask
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.ask = Compress.decompress(b, 6);
			
			// prevClose
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.prevClose = Compress.decompress(b, 6);
			
			// high
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.high = Compress.decompress(b, 6);
			
			// low
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.low = Compress.decompress(b, 6);
			
			// turnOver
			byte[] b2 = new byte[2];
			b2[0] = dataBytes[index];
			index++;
			b2[1] = dataBytes[index];
			index++;
			data.turnover = Compress.decompress(b2, 1);
			
			// share traded
			b2[0] = dataBytes[index];
			index++;		
			b2[1] = dataBytes[index];
			index++;		
			data.shareTraded = Compress.decompress(b2, 1);
			
			
			// stock code name
			byte nameLength = dataBytes[index];
			index++;
			data.name =  TypeConverter.byteToString(dataBytes, index, nameLength,"utf-8");
			index += nameLength;
			
			
			// check again if new data -> update if old data
			boolean isAdd = true;
			// Linear scan over every stored row. Each row with the same stock code is replaced in
			// place, keeping its position, and isAdd stays true only if no row matched.
			try
			{
				for ( int k = 0 ; k < industryList.size() ; k ++ )
				{
					IndustryData inddata = (IndustryData)industryList.get(k);
					if (inddata.stockCode.equals(data.stockCode )){
						industryList.set(k, data);
						isAdd = false;
					}
				}
			} catch (Exception e)
			{
			}
			
			// Stock codes not yet present are appended, so new codes keep their arrival order at
			// the end of the list.
			if (isAdd)
			{
				industryList.add(data);
			}
							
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
	
	public List getMonlistList()
	{
		return this.monlistList;
	}
	
	/**
	 * Same wire layout and merge rules as receiveIndustryList, but it fills monlistConf,
	 * monlistList and monlist_full_list instead.
	 */
	public void receiveMonList(byte[] dataBytes)
	{
		int index = 2;
		int monlistSize ;
		byte resultType = dataBytes[index];
		monlist_full_list = false;			
		switch (resultType) {
		case 0x00: // empty
			System.out.println("Empty Result");
			return;
		case 0x01: // full list
			monlist_full_list = true;
			monlistConf.put(MONLIST_TOTAL, TypeConverter.byteToUnsignInt1(dataBytes, 3));
			monlistConf.put(MONLIST_ROW, TypeConverter.byteToUnsignInt1(dataBytes, 4));
			monlistConf.put(MONLIST_PAGENO, TypeConverter.byteToUnsignInt1(dataBytes, 5));
			monlistConf.put(MONLIST_SORTING, (int)dataBytes[6]);
			index = 7;
			monlistList.clear();
			break;
		
		case 0x02: // patial list
			index = 3;
			break;
		
		default:
			System.out.println("Unknow Result Type");
			return;
		}
		
		// Full lists read the count at offset 7, partial lists at offset 3; each record then takes
		// 26 bytes plus its name.
		monlistSize = dataBytes[index];
		index ++;
		for ( int i = 0 ; i < monlistSize ; i++ )
		{
			MonlistData data = new MonlistData();
			
			// stock code
			byte[] b = new byte[3];		
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.stockCode = Compress.decompress(b, 6);
			
			// Nominal
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.nominal = Compress.decompress(b, 6);
			
			// bid
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.bid = Compress.decompress(b, 6);
			
			// ask
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.ask = Compress.decompress(b, 6);
			
			// prevClose
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.prevClose = Compress.decompress(b, 6);
			
			// high
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.high = Compress.decompress(b, 6);
			
			// low
			b[0] = dataBytes[index];
			index++;			
			b[1] = dataBytes[index];
			index++;
			b[2] = dataBytes[index];
			index++;
			data.low = Compress.decompress(b, 6);
			
			// turnOver
			byte[] b2 = new byte[2];
			b2[0] = dataBytes[index];
			index++;
			b2[1] = dataBytes[index];
			index++;
			data.turnover = Compress.decompress(b2, 1);
			
			// share traded
			b2[0] = dataBytes[index];
			index++;		
			b2[1] = dataBytes[index];
			index++;		
			data.shareTraded = Compress.decompress(b2, 1);
			
			
			// stock code name
			byte nameLength = dataBytes[index];
			index++;
			data.name =  TypeConverter.byteToString(dataBytes, index, nameLength,"utf-8");
			index += nameLength;
			
			// check again if new data -> update if old data
			boolean isAdd = true;
			try
			{
				// Replaces every stored row with a matching code; a code not found in the list is
				// appended below.
				for ( int k = 0 ; k < monlistList.size() ; k ++ )
				{
					MonlistData mondata = (MonlistData)monlistList.get(k);
					if (mondata.stockCode.equals(data.stockCode )){
						monlistList.set(k, data);
						isAdd = false;
					}
				}
			} catch (Exception e)
			{
			}
			
			if (isAdd)
			{
				monlistList.add(data);
			}
						
		}
	
	}

	/**
	 * Returns the PlanInfo built by receivePlanInfo, or null before any plan reply.
	 */
	public PlanInfo getPaymentInfo()
	{
		return planInfo;
	}
	
	
	/**
	 * Payload: 1-byte header length and header, a 1-byte pair count, then for each pair two
	 * strings, each with a 1-byte length. A count of 3 gives a 3x2 content array.
	 */
	public void receivePlanInfo(byte[] dataBytes)
	{
		System.out.println("receivePlanInfo()");
		planInfo = null;

		int index = 2;
		planInfo = new PlanInfo();

		planInfo.header = null;
		planInfo.content = null;

		byte textLength = dataBytes[index];
		index++;
		planInfo.header = TypeConverter.byteToString(dataBytes,index,
				textLength,encoding);
		index += textLength;
		byte listLenth = dataBytes[index];
		index++;
		planInfo.content = new String[listLenth][2];
		for (int i = 0; i < listLenth; i++)
		{
			byte clen = dataBytes[index];
			index++;
			String content1 = TypeConverter
					.byteToString(dataBytes,index, clen,encoding);
			index += clen;

			clen = dataBytes[index];
			index++;
			String content2 = TypeConverter
					.byteToString(dataBytes,index, clen,encoding);
			index += clen;

			// Column 0 holds the first string of the pair and column 1 the second.
			planInfo.content[i][0] = content1;
			planInfo.content[i][1] = content2;

		}
	}
	
	public PaymentMethod getPaymentMethod()
	{
		return pm;
	}
	
	/**
	 * Unlike the other handlers, counts and lengths here take two bytes. Payload: 2-byte entry
	 * count; per entry a 2-byte value, a 2-byte text length and the text; then a 2-byte length and
	 * the client name.
	 */
	private void receivePaymentNotifyMethod(byte[] dataBytes)
	{
		pm = null;
		// A fresh object is made before parsing, so a failed parse leaves pm with whatever was
		// filled before the exception.
		pm = new PaymentMethod();
		System.out.println("recievePaymentNotifyMethod()");
		try
		{
			int offset = 2;

			short arraySize = TypeConverter.byteToShort(dataBytes, offset);
			offset += 2;
			System.out.println(arraySize);
			short value;
			pm.paymentMethod = new String[arraySize][2];

			for (int i = 0; i < arraySize; i++)
			{
				value = TypeConverter.byteToShort(dataBytes, offset);
				offset += 2;

				// The numeric code is stored as its decimal text in column 0, and the label goes
				// in column 1.
				pm.paymentMethod[i][0] = "" + value;

				// string name
				short textLength = TypeConverter
						.byteToShort(dataBytes, offset);
				offset += 2;

				String content = TypeConverter.byteToString(dataBytes,
						offset, textLength, encoding);
				offset += textLength;

				pm.paymentMethod[i][1] = content;
			}

			// get client name
			short textLength = TypeConverter.byteToShort(dataBytes, offset);
			offset += 2;

			pm.cname = TypeConverter.byteToString(dataBytes,
					offset, textLength, encoding);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	public WdBankList[] getWdBL() {
		return wdBL;
	}

	public WithdrawDepositDetail[] getWddL() {
		return wddL;
	}

	/**
	 * Payload: 1-byte bank count; per bank a 4-byte id, then an English name and a Chinese name,
	 * each with a 1-byte length. A bank with a 5-byte and a 4-byte name uses 4 + 1 + 5 + 1 + 4 =
	 * 15 bytes.
	 */
	private void receiveWdBankList(byte[] dataBytes)
	{
		System.out.println("recieveWdBankList()");
		try
		{
			int offset = 2;

			int arraySize = TypeConverter.byteToUnsignInt1(dataBytes, offset);
			offset++;

			System.out.println("Bank List : " + arraySize);
			
			// The array is sized before parsing, so an exception partway leaves the later slots
			// null.
			this.wdBL = new WdBankList[arraySize];
			
			for (int i = 0; i < arraySize; i++)
			{
				this.wdBL[i] = new WdBankList();
				// get bank id
				wdBL[i].bankId = TypeConverter.byteToInt(dataBytes, offset);
				offset += 4;
				// get Eng Name
				int textLength = TypeConverter.byteToUnsignInt1(dataBytes, offset);
				offset ++;
				this.wdBL[i].engName = new StringBuffer(TypeConverter.byteToString(dataBytes,offset, textLength,"UTF-8"));
				offset += textLength;
				
				// get Chi Name
				textLength = TypeConverter.byteToUnsignInt1(dataBytes, offset);
				offset ++;
				this.wdBL[i].chiName = new StringBuffer(TypeConverter.byteToString(dataBytes,offset, textLength,"UTF-8"));
				offset += textLength;
				
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	

	/**
	 * Each record has three strings with 1-byte lengths (seq, transfer client, error) plus 4-byte
	 * times and ints, an 8-byte amount and a status byte: 39 fixed bytes plus the three strings.
	 * The first record in the bytes lands at the last index; with 3 records it goes to wddL[2].
	 */
	private void receiveWddList(byte[] dataBytes)
	{
		int offset = 2;

		int arraySize = TypeConverter.byteToUnsignInt1(dataBytes, offset);
		offset++;
		
		this.wddL = new WithdrawDepositDetail[arraySize];
		
		// entries are stored from the last index down to the first
		for (int i = arraySize - 1; i >= 0; i--)
		{
			try{
			this.wddL[i] = new WithdrawDepositDetail();
			// get seq
			int textLength = TypeConverter.byteToUnsignInt1(dataBytes, offset);
			offset ++;
			this.wddL[i].seq = TypeConverter.byteToString(dataBytes,offset, textLength,"UTF-8");
			offset += textLength;
			
			this.wddL[i].createTime = TypeConverter.byteToDateTimeString(dataBytes,offset);
			offset += 4;
			
			this.wddL[i].accType = TypeConverter.byteToInt(dataBytes, offset);
			offset += 4;
			
			this.wddL[i].amount = TypeConverter.byteToDouble(dataBytes, offset);
			offset += 8;
			
			this.wddL[i].actionType = TypeConverter.byteToInt(dataBytes, offset);
			offset += 4;
			
			this.wddL[i].bankId = TypeConverter.byteToInt(dataBytes, offset);
			offset += 4;
			
			this.wddL[i].cashChq = TypeConverter.byteToInt(dataBytes, offset);
			offset += 4;
			
			textLength = TypeConverter.byteToUnsignInt1(dataBytes, offset);
			offset ++;
			// A zero length gives an empty string without calling the converter, and index then
			// advances by 0.
			this.wddL[i].transferToClient = textLength > 0? TypeConverter.byteToString(dataBytes, offset, textLength, "UTF-8") : "";
			offset += textLength;
			
			this.wddL[i].transferToAccType = TypeConverter.byteToInt(dataBytes, offset);
			offset += 4;
						
			// The raw status byte is kept as a char, not decoded.
			this.wddL[i].status =  (char)(dataBytes[offset]);
			offset++;
			
			textLength = TypeConverter.byteToUnsignInt1(dataBytes, offset);
			offset ++;
			this.wddL[i].error = TypeConverter.byteToString(dataBytes,offset, textLength,"UTF-8");
			offset += textLength;
		}catch (Exception e)
		{
			e.printStackTrace();
			// Parsing stops at the first failing record. Because filling runs downward, that slot
			// and all lower indices stay null or partly filled.
			break;
		}
			
		}
	}
	
	/**
	 * False until a result arrives and after any reply whose byte 2 is not 0x00.
	 */
	public boolean getSubmitPaymentStatus()
	{
		return isSuccessSubmitPayment;
	}
	
	/**
	 * Success only when byte 2 is 0x00. A payload too short to have byte 2 throws inside the try
	 * and is recorded as failure.
	 */
	private void recievePaymentNotifyResult(byte[] dataBytes)
	{
		System.out.println("recievePaymentNotifyResult(): "+dataBytes.length);
		try{
			
		if (dataBytes[2] == 0x00)
		{
			isSuccessSubmitPayment = true;
		} else 
		{
			isSuccessSubmitPayment = false;
		}
		} catch (Exception e)
		{
			isSuccessSubmitPayment = false;
			e.printStackTrace();
		}
	}
	
	
	public ServiceList getServiceList() {
		return sList;
	}
	

	/**
	 * Payload: byte 2 is the item count; each item has a 1-byte id, a 1-byte flag, a 1-byte title
	 * length and the title. The title is decoded with the converter's overload that takes no
	 * charset.
	 */
	public void receiveApplyServiceList(byte dataBytes[]) {
		sList = null;
		sList = new ServiceList();

		int pos = 2;
		int listSize = TypeConverter.byteToUnsignInt1(dataBytes, pos);

		System.out.println("Size : " + listSize);

		// On a zero count sList is a new object whose serviceList is still null, so getServiceList
		// callers must check that array.
		if(listSize <= 0){
			return;
		}
		
		sList.serviceList = new String[listSize][2];
		
		
		pos++;
		boolean flag = true;
		
		int charLen;
		int itemId;
		String title;
		for(int i=0; i < listSize; i++){
			itemId = TypeConverter.byteToUnsignInt1(dataBytes, pos);
			sList.serviceList[i][0] = "" + itemId;
			pos ++;
			
			// The flag byte is read so that pos moves over it; only the id and title are stored
			// per row.
			flag = (dataBytes[pos]) == (byte)0 ? false : true;
			pos++;
			
			charLen = TypeConverter.byteToUnsignInt1(dataBytes, pos);
			pos += 1;
			title = TypeConverter.byteToString(dataBytes, pos, charLen);
			sList.serviceList[i][1] = title;
			pos += charLen;
		}
		
	}
	/**
	 * Byte 2 is the status. On 0, the list number is at 3, the name count at 4 and the names start
	 * at 5. Otherwise a 1-byte message length is at 3 and the text at 4, and the array becomes one
	 * "Error:"-prefixed entry, which is how readers can tell a failure apart.
	 */
	public void receiveSavedSynMonList(byte dataBytes[]){

		if(dataBytes[2] == (byte)0){
			int pos = 3;
			int listNo = TypeConverter.byteToUnsignInt1(dataBytes, pos);
			pos++;
			int listSize = TypeConverter.byteToUnsignInt1(dataBytes, pos);
			pos++;	
			serverSynMon = new StringBuffer[listSize];
			int charLen;
			String title;
			for(int i =0 ;i<listSize; i++){
				charLen = TypeConverter.byteToUnsignInt1(dataBytes, pos);
				pos += 1;
				title = TypeConverter.byteToString(dataBytes, pos, charLen,"utf-8");				
				serverSynMon[i] = new StringBuffer(title);
				pos += charLen;
				System.out.println("receive syncmon list : "+title+" listNo:"+listNo);
			}
		} else {
			int l = TypeConverter.byteToUnsignInt1(dataBytes, 3);
			String msg = TypeConverter.byteToString(dataBytes, 4, l, "utf-8");
			System.out.print("receive syncmon error msg : "+msg);
			serverSynMon = new StringBuffer[1];
			serverSynMon[0] = new StringBuffer("Error:" + msg);
		}			
	}
	
	
	/**
	 * Only logs the outcome. On status 0 the list number is at byte 3; otherwise a length-prefixed
	 * message starts at byte 3.
	 */
	public void receiveSaveSynMon(byte dataBytes[]){
		if(dataBytes[2] == (byte)0){
			int pos = 3;
			int listNo = TypeConverter.byteToUnsignInt1(dataBytes, pos);
			System.out.println("save syncmon list OK! , listNo:"+listNo);
		} else {
			int l = TypeConverter.byteToUnsignInt1(dataBytes, 3);
			String msg = TypeConverter.byteToString(dataBytes, 4, l, "utf-8");
			System.out.print("save syncmon error msg : "+msg);
		}			
	}
	
	/**
	 * Returns the oldest rule and removes it. On an empty Vector, get(0) throws
	 * ArrayIndexOutOfBoundsException, which is caught, and "Price Alert" is returned with nothing
	 * removed.
	 */
	public String getPriceAlertRule()
	{
		String text = "Price Alert";
		try{
			text = priceAlertRule.get(0);
			priceAlertRule.remove(0);
		}catch (ArrayIndexOutOfBoundsException ex)
		{			
		}
		return text;
	}

	/**
	 * CltStore.this names the enclosing instance and reads the same field as this.spreadList would
	 * here.
	 */
	public SpreadList getSpreadList(){
		return CltStore.this.spreadList;
	}

    // ---- members first kept in CltStore.8.java ----

	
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

	public int receive(byte[] bytes) {
		int mode = (bytes[1] & 0x00ff) | ((bytes[0] & 0x00ff) << 8);
		short modeShort = new Integer(mode).shortValue();

		System.out.print("handleBytes ____rx-" + modeShort + ", bytes length=" + bytes.length + "\n");

		switch (modeShort) {
			case 141:
				receiveStockName(bytes);
				return modeShort;
			case 202:
				hkIndex(bytes);
				return modeShort;
			case 1210:
				receiveMonList(bytes);
				return modeShort;
			case 5015:
				return receiveTxOnlyStockCode(modeShort, bytes);
			case 160:
			case 161:
				receiveSyncmon32(bytes);
				return modeShort;
			case 208:
			case 209:
				futuresIO(false, "", 0, bytes);
				return modeShort;
			case 123:
			case 124:
				return receiveStockWithMarketCode(modeShort, bytes);
			case 125:
			case 126:
				return receiveStockSupportInlineWarrant(modeShort, bytes);
			case 127:
			case 128:
				return receiveStockSupportInlineWarrant(modeShort, bytes, true);
			case 31:
				receiveSymevelMessage(bytes);
				return modeShort;
			case -30:
			case 2:
			case 15:
			case 61:
			case 871:
			case 1003:
			case 1060:
				// Do nothing
				return modeShort;
			case 35:
			{
				byte overpriceFlag = bytes[2];
				break;
			}
			case 36:
				enableGcmUserResult = bytes[2] == 1;
				return modeShort;
			case 37:
				resetGcmAcc = bytes[2] == 1;
				break;
			case 400:
				System.out.println("Got News Header");
				receiveNewsHeader(bytes);
				return modeShort;
			case 401:
				System.out.println("Got News Content");
				receiveNewsContent(bytes);
				return modeShort;
			case 402:
				System.out.println("Got News Types");
				receiveNewsTypes(bytes);
				return modeShort;
			case 411:
				System.out.println("Got Stock News Header");
				receiveStockNewsHeader(bytes);
				return modeShort;
			case 751:
				System.out.println("Got Future Quote Result");
				receiveFutureQuoteResult(bytes);
				return modeShort;
			case 790:
				System.out.println("Got Line Graph Result");
				receiveLineGraphResult(bytes);
				return modeShort;
			case 752:
				System.out.println("Got Future Option2 Result");
				receiveFutureOptionResult2(bytes);
				return opt_full_set ? 762 : modeShort;
			case 753:
				receiveFutureOptionDetail(bytes);
				return modeShort;
			case 40:
				receiveSaveSynMon(bytes);
				return modeShort;
			case 41:
				receiveSavedSynMonList(bytes);
				return modeShort;
			case 60:
				recievePlanDetails(bytes, 2);
				return modeShort;
			case 830:
				receivePlanInfo(bytes);
				return modeShort;
			case 850:
				receivePaymentNotifyMethod(bytes);
				return modeShort;
			case 851:
				recievePaymentNotifyResult(bytes);
				return modeShort;
			case 870:
				receiveApplyServiceList(bytes);
				return modeShort;
			case 1006:
			case 3010:
				usageLeft(bytes, modeShort);
				return modeShort;

			case 1030:
				if (bytes.length > 4) {
					stkNotExist = TypeConverter.byteToInt(bytes, 4);
					int bookSize = TypeConverter.byteToUnsignInt1(bytes, 8);
					String tempStockNotExist = TypeConverter.byteToString(bytes, 9, bookSize);
					stockNotExist.setLength(0);
					stockNotExist.append(tempStockNotExist);
				} else {
					stkNotExist = 0;
				}
				return modeShort;
			case 1071:
			case 1072:
			case 1073:
			case 1080:
			case 1087:
			case 1089:
				disableService(modeShort);
				return modeShort;
			case 1300: {
				if (bytes.length < 14) {
					return modeShort;
				}
				int spreadDeep = TypeConverter.byteToInt(bytes, 2);
				int otherSideSpreadDeep = TypeConverter.byteToInt(bytes, 6);
				int spreadCount = TypeConverter.byteToInt(bytes, 10);
				int offset = 14;
				if (spreadCount < 0 || spreadCount > (bytes.length - offset) / 8) {
					return modeShort;
				}
				SpreadList receivedList = new SpreadList(spreadCount, spreadDeep, otherSideSpreadDeep);
				for (int i = 0; i < spreadCount; i++) {
					if (bytes.length - offset < 8) {
						return modeShort;
					}
					int spreadCode = TypeConverter.byteToInt(bytes, offset);
					offset += 4;
					int dataNum = TypeConverter.byteToInt(bytes, offset);
					offset += 4;
					if (dataNum < 0 || dataNum > (bytes.length - offset) / 10) {
						return modeShort;
					}
					receivedList.spreadPrice[i] = new SpreadPrice(dataNum);
					receivedList.spreadPrice[i].spreadCode = spreadCode;
					for (int j = 0; j < dataNum; j++) {
						int spreadFrom = TypeConverter.byteToInt(bytes, offset);
						offset += 4;
						int spreadTo = TypeConverter.byteToInt(bytes, offset);
						offset += 4;
						short spreadValue = TypeConverter.byteToShort(bytes, offset);
						offset += 2;
						receivedList.spreadPrice[i].spreadPara[j][SpreadPrice.SPREAD_FROM] = spreadFrom;
						receivedList.spreadPrice[i].spreadPara[j][SpreadPrice.SPREAD_TO] = spreadTo;
						receivedList.spreadPrice[i].spreadPara[j][SpreadPrice.SPREAD_VALUE] = spreadValue;
					}
				}
				spreadList = receivedList;
				return modeShort;
			}
			case 3001: {
				if (bytes.length > 2) {
					int rule_id = TypeConverter.byteToInt(bytes, 2);
					int length = TypeConverter.byteToShort(bytes, 6);
					String rule_string = TypeConverter.byteToString(bytes, 8, length, encoding);

					System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
					System.out.println("+          MODE_PRICE_ALERT_ALERT_MESSAGE           +");
					System.out.println("+ \t\t   rule_id: " + rule_id + "                     +");
					System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
					System.out.println("Rule: " + rule_string);

					priceAlertRule.addElement(rule_id + ":" + rule_string);
				}
				return modeShort;
			}
			case 3002: {
				System.out.println("----> Id.MODE_PRICE_ALERT_GET_PROFILE");
				priceAlertProfile = PriceAlert.convertUserProfile(bytes, 2);
				return modeShort;
			}
			case 3003:
			case 3005:
				priceAlertStatus = (bytes.length > 2) ? TypeConverter.byteToShort(bytes, 2) : 0;
				return modeShort;
			case 3401:
			case 3402:
				newsAlertStatus = (bytes.length > 2) ? TypeConverter.byteToShort(bytes, 2) : -1;
				return modeShort;
			case 3404:
				receiveNewsAlert(bytes);
				return modeShort;
			case 450:
				System.out.println("currmode == Id.MODE_GENERAL_NEWS_TYPE");
				receiveGeneralNewsType(bytes);
				return modeShort;
			case 453:
				System.out.println("currmode == Id.MODE_GENERAL_NEWS_HEADER");
				receiveGeneralNewsHeader2(bytes);
				return modeShort;
			case 454:
				System.out.println("currmode == Id.MODE_GENERAL_NEWS_CONTENT");
				receiveGeneralNewsContent2(bytes);
				return modeShort;
			case 451:
				System.out.println("currmode == Id.MODE_GENERAL_NEWS_HEADER");
				receiveGeneralNewsHeader(bytes);
				return modeShort;
			case 452:
				System.out.println("currmode == Id.MODE_GENERAL_NEWS_CONTENT");
				receiveGeneralNewsContent(bytes);
				return modeShort;
			case 204:
				receiveAHIndex(bytes);
				return modeShort;

			case 6351:
				receiveWdBankList(bytes);
				return modeShort;
			case 6352:
				receiveWddList(bytes);
				return modeShort;
			case 6358:
				int datalen = TypeConverter.byteToUnsignInt1(bytes, 2);
				wdError = new StringBuffer();
				String wdMessage = TypeConverter.byteToString(bytes, 3, datalen, "UTF-8");
				wdError.append(wdMessage);
				break;
			default:
				break;
		}
		
		if (modeShort == 350) {
			forex(bytes);
			return modeShort;
		}
		if (modeShort == 205 || modeShort == 207) {
			newIndex(bytes);
			return modeShort;
		}
		if (modeShort == 305) {
			// on failure the mode itself is reported back
			int candleResult = modeShort;
			try {
				candleResult = candle2(bytes);
			} catch (Exception e) {
				System.out.println("Exception : MODE_CHART_CANDLE2");
				e.printStackTrace();
			}
			return candleResult;
		}
		if (modeShort == 330) {
			int pieChartResult = modeShort;
			try {
				pieChartResult = ttAnalysisPieChart(bytes);
			} catch (Exception e) {
				System.out.println("Exception : MODE_CHART_CANDLE2");
				e.printStackTrace();
			}
			return pieChartResult;
		}
		if (modeShort == 134) {
			if (bytes.length > 3) {
				topList(bytes);
			} else {
				return 1010;
			}
			return modeShort;
		}
		if (modeShort==180||modeShort==184||modeShort==185||modeShort==186||modeShort==187||modeShort==188||modeShort==189||modeShort==190||modeShort==191||modeShort==192||modeShort==193||modeShort==194||modeShort==195||modeShort==196||modeShort==197||modeShort==198||modeShort==199) {
			return wrnt(bytes, modeShort);
		}

		if (modeShort == 1200) {
			receiveRelatedWnt(bytes);
			return modeShort;
		} else if (modeShort == 1201) {
			receiveRelatedWnt(bytes, 2);
			return modeShort;
		}
		if (modeShort == 1201) {
			receiveRelatedWnt(bytes);
			return modeShort;
		}
		if (modeShort == 1220) {
			receiveIndustryList(bytes);
			return modeShort;
		}
		if (modeShort == 1222) {
			receiveIndustries(bytes);
			return modeShort;
		}
		if(modeShort == 220){
			receiveStockConnect(bytes);
			return modeShort;
		}
		if (modeShort == 7024) {
			receiveTradeLock(bytes);
			return modeShort;
		}
		if (modeShort == 5050) {
			receivePreopenStatus(bytes);
			return modeShort;
		}
		if (modeShort == 5051) {
			receiveOverPrice2EFO(bytes);
			return modeShort;
		}
		return -128;
	}

    // ---- members first kept in CltStore.9.java ----
    /*
     * Decodes binary server messages for a single stock into the shared text buffers and arrays that
     * the rest of the client reads. receiveStockWithCategoryBuffer takes two flag bytes from the
     * message head and walks the body section by section. Each set bit means one more block follows,
     * so every block's offset depends on the blocks before it. receiveTxOnlyStockCode parses a fixed,
     * simpler layout for transaction-only accounts into txOnlyStock. Both methods compare the incoming
     * stock code with the one already held and return 1010 on a mismatch, and both write the static
     * spreadCode, which every instance shares.
     */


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

		int timeEnd = pos;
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
				timeEnd = time;
				pos += deCompress(c, intraday, pos, 0, j++);	// last
				pos += deCompress(c, intraday, pos, 0, j);		// time
				
				for(; pos < time; pos += deCompress(c, intraday, pos, 0, ++j));				
			}
		} catch(Exception e) {
			pos = timeEnd;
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
			String stockname = TypeConverter.byteToString(c,3,stocknameLength ,"utf-8");
			int pos = 3 + stocknameLength;					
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

    // ---- members first kept in CltStore.10.java ----
    /*
     * Decodes one binary stock-update message into the buffers and arrays this store keeps for the
     * screen. Two header bytes act as flag sets, and each set bit enables one optional section. Every
     * section is read from a single running offset, in the order the flags are tested, so a wrong
     * length in one section shifts every field after it. Results go to dynBuffer (live quote), stat
     * (stock details), tt (trade rows), idxTbl (index records), intraday and the broker queues, and
     * some go to static fields that all instances share. A runtime exception is printed and ends
     * parsing, keeps whatever was already written, and still lets the command code be returned.
     */



  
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
                int intrVolumeLen = index;
                try {
                    // The unsigned length byte counts data bytes; the buffer array is reallocated
                    // only when length/2 changes (40 gives 20 buffers) and is then reset.
                    int intrDateLen = data[index++] & 0xFF;
                    if (intraday.length != (intrDateLen/2))
                        intraday = new StringBuffer[(intrDateLen/2)];
                    resetIntraday();
                    intrVolumeLen = index + intrDateLen;
                    index+=deCompress(data,intraday,index,0,0);
                    index+=deCompress(data,intraday,index,0,1);
                    int k = 2;
                    // The first two values are read unconditionally, and the rest are read until
                    // the end offset.
                    while (index < intrVolumeLen) {
                        index+=deCompress(data,intraday,index,0,k++);
                    }
                } catch (Exception ee) {
                    index = intrVolumeLen;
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

    // ---- members first kept in CltStore.11.java ----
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
				int end = offset;
				try {
					// The size byte counts the bytes that follow it. The array is resized to half
					// that size, so a size of 20 gives 10 buffers, and values are read until the
					// size is consumed.
					int size = data[offset - 1] & 0xff;
					if (intraday.length != size / 2) {
						intraday = new StringBuffer[size / 2];
					}
					resetIntraday();
					end = size + offset;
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
					offset = end;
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

    // ---- members first kept in CltStore.12.java ----
    /*
     * Holds the client's decoded market data and turns raw server messages into display strings. Byte
     * records are read field by field. Each field helper writes into a String or StringBuffer slot and
     * returns the number of bytes it consumed, so callers advance their read index by that amount. A
     * 0xFF byte means "unchanged": the slot keeps its old value and only one byte is consumed. Stock
     * Connect quotas are kept in a map keyed "code-market", and trade-lock, pre-open and over-price
     * notices update the fields and static flags below.
     */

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
			t.delete(timetype,t.length());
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
	 * stays "950". Each call sets the shared formatter's digit limit before formatting.
	 */
	private String stockConnectTurnover(long val){
		if (scf == null) {
			scf  = NumberFormat.getInstance();
			scf.setGroupingUsed(true);
		}
		scf.setMaximumFractionDigits(2);
		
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
		}
		scf.setMaximumFractionDigits(3);
		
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
    
	public int correctMode(int mode) {
		return mode;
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
					sc = new String[15];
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
			case TYPE_BUNDLE_FIX: return "BUNDLE FIX";
			case TYPE_USAGE: return "USAGE";
			case TYPE_PQ: return "PER QUOTE";
			case TYPE_TRX: return "TRADE ONLY";
			case TYPE_UPQ: return "UNLIMITED PQ";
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

    // ---- members first kept in CltStore.13.java ----
    /*
     * Holds the plain data records the client fills and reads for market data: chart series, news
     * listings, futures and option quotes, related warrant rows, tick analysis and A/H share pairs.
     * Most classes are public-field structs with no behaviour, and a few set their fields once through
     * a constructor and expose getters. The graph classes are static nested and can be created alone.
     * Every other class is an inner class, so creating one needs an enclosing CltStore instance.
     */
    /**
     * Nested data holders for related warrants, graphs, futures quotes and options, news, and AH share pairs.
     */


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
