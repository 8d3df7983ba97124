/*
 * Holds the client's market data state and the index constants used to address it. Instance fields
 * hold per-session buffers and tables such as quotes, news, top ten lists, candles and usage
 * figures. Public static fields hold flags, keys and settings, with one copy shared by every
 * instance. The integer constants are slot positions and field ids, so code that fills an array
 * and code that reads it must use the same constant. The three inner classes wrap chart, payment
 * and A/H data; they are non-static, so each needs an enclosing CltStore to be created.
 */
package zennevio.mobile.client;

import zennevio.mobile.Layout;
import zennevio.mobile.objects.PriceAlert;
import zennevio.mobile.util.StringBufferCache;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The class declares no constructor, so every instance field starts at its Java default (null, 0
 * or false) and readers must handle null until something assigns it. Static fields that are not
 * final behave differently: changing one through any instance changes it for all of them.
 */
public class CltStore {

    public StringBuffer[] serverSynMon;
    public Layout layout;
    public StringBuffer[] dynBuffer;
    public String[] stat;
    public String[] freetext;
    public StringBuffer[][] tt;
    public Hashtable idxTbl;
    public StringBuffer[] intraday;
    /**
     * syncMon is the only generic table, mapping String keys to String arrays; the other
     * Hashtables are raw, so their values need casts and get no type check at compile time.
     */
    public Hashtable<String, String[]> syncMon;
    public TTAnalysisChart ttAnalysisChart;
    public Hashtable fTbl;
    public Hashtable newindex;
    public Hashtable hkindex;
    public Hashtable indexGraph;
    public Hashtable forexTbl;
    public Hashtable nameTbl;
    public StringBuffer[][] candle;
    public String[][] top10;
    public String[] name;
    public Hashtable wrntTbl;
    public NewsType[] newsTypes;
    public short newsHeaderTotalPage;
    public short newsHeaderPageNo;
    public NewsHeader[] newsHeaders;
    public int newsAlertStatus;
    public String[] currNewsContent;
    public Hashtable newsContent;
    // Price Alert List
    public int priceAlertStatus;
    /**
     * The C-style brackets make priceAlertCount the same type as int[].
     */
    public int priceAlertCount[];
    public StringBuffer[] bidbroker;
    public StringBuffer[] askbroker;
    public String[] spreads;
    public int top10Mode;
    public int mode;
    public int quoteType;
    public int stkNotExist;
    public StringBuffer stockNotExist;
    public StringBuffer wdError;
    public StringBuffer[] txOnlyStock;
    /**
     * If usage is indexed by the usage field constants below, it needs at least seven slots,
     * indices 0 through 6.
     */
    public int[] usage;
    public Vector services;
    public boolean suspension;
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
    private static SimpleDateFormat df;
    private static NumberFormat scf;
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

}
