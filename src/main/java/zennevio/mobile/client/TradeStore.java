/*
 * Decodes binary server replies into public trading state that screens read directly, and pages
 * the holdings and order lists. receive takes the message id from the first two bytes and hands
 * the whole body to one parser per id. Each parser overwrites fields or lists here, and receive
 * returns the id so the caller knows which state changed. Holding and order conversions set a
 * count and a last-page index; the page-up, page-down and refresh methods then copy the current
 * slice into stkPage or orderPage. Some replies only take effect after a matching setup call:
 * resetMaxTrade must run before a max-trade reply is accepted, and the clear and reset methods
 * return state to "no reply yet".
 */
package zennevio.mobile.client;

import com.symevel.trade.util.TradeStorageOrderList;

import zennevio.mobile.midp.Compress;
import zennevio.mobile.objects.CltInfo;
import zennevio.mobile.objects.EFOOrderItem;
import zennevio.mobile.objects.LoginLog;
import zennevio.mobile.objects.Order;
import zennevio.mobile.objects.OrderDetail;
import zennevio.mobile.objects.StkOnHand;
import zennevio.mobile.util.CalUtil;
import zennevio.mobile.util.IdChecker;
import zennevio.mobile.util.TypeConverter;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

public class TradeStore {

    /**
     * Only convertCltInfo2 changes this, copying the signed byte at body offset 2; no other shown
     * parser touches it.
     */
    public int acctType = ACCT_TYPE_CASH;
    public static final int ACCT_TYPE_CASH = 0;
    public static final int ACCT_TYPE_MARGIN = 1;
    // trade.acount2 Info.
    public long[] ac2 = new long[11];
    public static final short AC2_AB1 = 0;
    public static final short AC2_AB2 = 1;
    public static final short AC2_AB3 = 2;
    public static final short AC2_AVB = 3;
    public static final short AC2_OC1 = 4;
    public static final short AC2_OC2 = 5;
    public static final short AC2_OC3 = 6;
    public static final short AC2_US1 = 7;
    public static final short AC2_US2 = 8;
    public static final short AC2_CRI = 9;
    public static final short AC2_DRI = 10;

    /**
     * Five slots indexed by AC_*, written by convertAc and convertCltInfo from consecutive 8-byte
     * fields starting at body offset 2.
     */
    public long[] ac = new long[5];
    public static final short AC_BALANCE = 0; // 賬戶結存
    public static final short AC_UNSETTLE = 1; //未結算賬項
    public static final short AC_NETBAL = 2; //結算後賬戶結存
    public static final short AC_AVAILABLE = 3;
    public static final short AC_UNCLEAR_CHK = 4;

    /**
     * Slot meaning depends on which message filled it. convertCltRef uses the plain indexes and,
     * for 5011, a previous price in slot 8. convertCltRefExtend puts the two names in slots 7 and
     * 8, which the *_EXTEND constants below name.
     */
    public String[] cltRef;
    public static final short CLT_REF = 0;
    public static final short STK_CODE = 1;
    public static final short LOT_SIZE = 2;
    public static final short NOMINAL = 3;
    public static final short BID_PRICE = 4;
    public static final short ASK_PRICE = 5;
    public static final short ENG_NAME = 6;
    public static final short CHI_NAME = 7;
    /**
     * These three indexes are for arrays built by convertCltRefExtend, which fills slot 6 from the
     * last of four 3-byte fields and slots 7 and 8 from the two length-prefixed names.
     */
    public static final short ENG_NAME_EXTEND = 7;
    public static final short CHI_NAME_EXTEND = 8;
    public static final short PREV_PRICE_EXTEND = 6;
    // Stock on-hand content
    public int numOfStks = 0;
    /**
     * Slice size used by the holding page methods, and the divisor in every stock page count;
     * setStkPerPage keeps it at 1 or more.
     */
    private int stkPerPage = 8;
    private int stkPageNo = 0;
    /**
     * Index of the last holding page, not a page count. It is ceil(numOfStks / stkPerPage) - 1, so
     * an empty list gives -1.
     */
    private int totalStkPage = 0;
    /**
     * Full sorted holding list. Each stock conversion replaces it and then reorders it with
     * sortStockOnHand.
     */
    public StkOnHand[] onHand = new StkOnHand[0];
    /**
     * Current page slice handed to screens, rebuilt with its exact length by each page method.
     */
    public StkOnHand[] stkPage = new StkOnHand[8];

    // Order Monitor content
    public int numOfOrders = 0;
    /**
     * Order page size; setOrderPerPage keeps it at 1 or more, and every order page count divides
     * by it.
     */
    private int orderPerPage = 8;
    private int orderPageNo = 0;
    /**
     * Last order page index, computed the same way as totalStkPage; it is -1 when there are no
     * orders.
     */
    private int totalOrderPage = 0;
    /**
     * Full order list. convertOrderMon3 replaces it, and the update parsers either swap one
     * matching element or grow it by one.
     */
    public Order[] order = new Order[0];
    /**
     * Current order page slice, rebuilt by the order page methods.
     */
    public Order[] orderPage = new Order[8];

    // for Order Update
    public Order latestOrder = null;

    // Order Detail content
    public OrderDetail[] orderDetail = new OrderDetail[0];

    /**
     * Written only by convertChgPW from the two bytes at offset 2; it keeps its start value until
     * such a reply arrives.
     */
    public int pwStatus = 2;
    /**
     * Text of the last error reply. convertERR or convertErrMsg sets it, and both leave "" when
     * the body can't be read.
     */
    public String errorMsg = "Error";
    /**
     * Set by convertBlock from the two bytes after the message id.
     */
    public short refId = 0;
    /**
     * Set by convertCltRef on a 5012 body, and zeroed by resetSpreadRule or when that parse fails.
     */
    public int no_of_spread = 8;
    /**
     * Ten slots indexed by the TSUSER_* constants, replaced on each 5107 reply.
     */
    public String[] tsuser;
    public static TradeStorageOrderList storageOrderList;

    /**
     * Bit masks tested against the control byte of each pre-order record. A record can carry
     * several bits at once.
     */
    public static final byte PREORDER_SIDE = 0x01;
    public static final byte PREORDER_CONFIRMED = 0x02;
    public static final byte PREORDER_MODIFY = 0x04;
    public static final byte PREORDER_RESEND = 0x08;
    public static final byte PREORDER_CANCEL = 0x10;
    public static final int PEFO_SCTY = 0, PEFO_SIDE = 1, PEFO_OPRICE = 2, PEFO_QTY = 3, PEFO_TPRICE = 4;
    public static final int EFO_RELATED = 0, EFO_REVERSE = 1, EFO_TRIGGER = 2, EFO_TIME = 3;
    /**
     * Slot indexes into tsuser, in the same order receiveTrxStockUser reads the fields from the
     * body.
     */
    public static final int TSUSER_REFID = 0, TSUSER_CLTSEQ = 1, TSUSER_SEQ = 2, TSUSER_MSG = 3,
            TSUSER_MSGTYPE = 4, TSUSER_SCTY = 5, TSUSER_BIDASK = 6, TSUSER_PRICE = 7, TSUSER_QTY = 8, TSUSER_ORDERTYPE = 9;

    private final int offset = 2;
    /**
     * Holds String[2] pairs (two decoded strings per entry) read by convertPerQ. Both PerQ parsers
     * empty it first.
     */
    public Vector freeList = new Vector();
    /**
     * Holds String[3] rules. convertCltRef's 5012 path clears it before refilling, but
     * convertCltRefExtend only appends.
     */
    public Vector spreadrule = new Vector();

    /**
     * preOrderList is null until the first 6120 reply and after resetAllPreOrderList; cltInfoList
     * is never null because it starts as an empty list.
     */
    private List preOrderList = null, preOrderUpdateList = null, cltInfoList = new ArrayList();

    /**
     * Order sequence strings referenced by EFO items. efoMarkRelated gains and loses entries as
     * monitoring items change state, while convertEFOItem only ever adds to efoMarkSent.
     */
    public HashSet<String> efoMarkRelated = new HashSet<String>();
    public HashSet<String> efoMarkSent = new HashSet<String>();
    /**
     * Items from the latest 6472 update only; convertEFO clears it at the start of every EFO
     * message.
     */
    private List<EFOOrderItem> efoUpdateList = new ArrayList<EFOOrderItem>();
    /**
     * All known EFO items keyed by id, so a repeated id replaces the older item and iteration runs
     * in ascending id order.
     */
    public TreeMap<Integer, EFOOrderItem> efoitems = new TreeMap<Integer, EFOOrderItem>();
    /**
     * Never null: the reset method stores an empty array and setEfoInputInfo ignores null.
     */
    private String[] efoInputInfo = new String[0];

    /**
     * Code-to-ratio strings from 6512 replies; a later ratio for the same code overwrites the
     * earlier one.
     */
    public HashMap<String, String> marginratio = new HashMap<String, String>();

    /**
     * One [code, quantity] pair, holding only the most recent 6513 reply.
     */
    public String[] qtyRemains = {null, null};

    public long pwdReminderTime = 0;
    public String pwdReminder = null;

    public boolean pwdChangeRequest = false;

    public boolean skipTradeConfirm = false;

    /**
     * Null means no max-trade request is pending, and convertMaxTrade then drops any reply.
     */
    public MaxTradeQty maxTrade = null;

    /**
     * Null when no price EFO request is pending. Otherwise five strings in the order priceEFOReq
     * stores them.
     */
    public String[] priceEFO = null;

    /**
     * Null until a 1093 reply or after clearTxPwdResponse, so null means no answer since the last
     * clear.
     */
    public Integer txPwdErrorCode = null;
    public String txPwdErrorDesc = null;

    /**
     * Null until a 6514 reply, then limit item id mapped to its formatted amount, in ascending id
     * order.
     */
    public TreeMap<Integer, String> trxLimit = null;

    /**
     * Rebuilt from scratch by each login-log reply.
     */
    public Vector<LoginLog> cltLog = new Vector<LoginLog>();

    /**
     * An empty cltRef makes index reads throw until a client reference arrives; the price helpers
     * catch this and fall back to their defaults.
     */
    public TradeStore() {
        cltRef = new String[0];
    }

    /**
     * Values below 1 become 1, which keeps the page divisions defined. The page index and
     * totalOrderPage are not recomputed here; they change at the next order conversion.
     */
    public void setOrderPerPage(int perpage) {
        if (perpage < 1) orderPerPage = 1;
        else
            orderPerPage = perpage;
        orderPage = new Order[orderPerPage];
    }

    /**
     * Same clamping as setOrderPerPage. totalStkPage keeps its old value until the next holding
     * conversion divides by the new size.
     */
    public void setStkPerPage(int perpage) {
        System.out.println("TradeStore: setStkPerPage(" + perpage + ")");
        if (perpage < 1) stkPerPage = 1;
        else
            stkPerPage = perpage;
        stkPage = new StkOnHand[stkPerPage];
    }

    /**
     * Steps back one page, but not below page 0, then copies that slice. Example: 17 stocks, 8 per
     * page, on page 2: it moves to page 1 and copies positions 8 to 15.
     */
    public StkOnHand[] onHandPageUp() {
        if (stkPageNo > 0)
            stkPageNo--;

        int startPos = stkPageNo * stkPerPage;
        int endPos = stkPageNo * stkPerPage + stkPerPage;

        if (endPos > numOfStks)
            endPos = numOfStks;

        System.out.println("TradeStore: onHandPageUp(): startPos=" + startPos + " endPos=" + endPos + " stkPerPage=" + stkPerPage + " numOfStks=" + numOfStks);

        // The slice is sized exactly, so the last page can be shorter than stkPerPage; with 17
        // stocks page 2 holds one element.
        stkPage = new StkOnHand[endPos - startPos];

        System.arraycopy(onHand, startPos, stkPage, 0, endPos - startPos);

        return stkPage;
    }

    /**
     * Re-slices the current page without moving. If the index no longer fits the list, for example
     * after a shorter list arrived, the copy throws and null is returned.
     */
    public StkOnHand[] refreshOnHandPage() {
        try {
            int startPos = stkPageNo * stkPerPage;
            int endPos = stkPageNo * stkPerPage + stkPerPage;

            if (endPos > numOfStks)
                endPos = numOfStks;

            System.out.println("TradeStore: refreshOnHandPage(): startPos=" + startPos + " endPos=" + endPos + " stkPerPage=" + stkPerPage + " numOfStks=" + numOfStks);

            stkPage = new StkOnHand[endPos - startPos];

            System.arraycopy(onHand, startPos, stkPage, 0, endPos - startPos);

            return stkPage;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Moves forward only while the index is below totalStkPage, so it stops on the last page. With
     * an empty list totalStkPage is -1 and the index stays where it is.
     */
    public StkOnHand[] onHandPageDown() {
        if (stkPageNo < totalStkPage)
            stkPageNo++;

        int startPos = stkPageNo * stkPerPage;
        int endPos = stkPageNo * stkPerPage + stkPerPage;

        if (endPos > numOfStks)
            endPos = numOfStks;

        System.out.println("TradeStore: onHandPageDown(): startPos=" + startPos + " endPos=" + endPos + " stkPerPage=" + stkPerPage + " numOfStks=" + numOfStks);

        stkPage = new StkOnHand[endPos - startPos];

        System.arraycopy(onHand, startPos, stkPage, 0, endPos - startPos);

        return stkPage;
    }

    public int onHandPageNum() {
        return stkPageNo;
    }

    public int totalOnHandPageNum() {
        return totalStkPage;
    }

    /**
     * Same paging as onHandPageUp, over order and numOfOrders.
     */
    public Order[] orderPageUp() {
        if (orderPageNo > 0)
            orderPageNo--;

        int startPos = orderPageNo * orderPerPage;
        int endPos = orderPageNo * orderPerPage + orderPerPage;

        if (endPos > numOfOrders)
            endPos = numOfOrders;

        orderPage = new Order[endPos - startPos];

        System.arraycopy(order, startPos, orderPage, 0, endPos - startPos);

        return orderPage;
    }

    /**
     * Returns null instead of a slice when the current order page no longer fits the list.
     */
    public Order[] refreshOrderPage() {
        try {
            int startPos = orderPageNo * orderPerPage;
            int endPos = orderPageNo * orderPerPage + orderPerPage;

            if (endPos > numOfOrders)
                endPos = numOfOrders;

            orderPage = new Order[endPos - startPos];

            System.arraycopy(order, startPos, orderPage, 0, endPos - startPos);

            return orderPage;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stops at totalOrderPage, the last page index.
     */
    public Order[] orderPageDown() {
        if (orderPageNo < totalOrderPage)
            orderPageNo++;

        int startPos = orderPageNo * orderPerPage;
        int endPos = orderPageNo * orderPerPage + orderPerPage;

        if (endPos > numOfOrders)
            endPos = numOfOrders;

        orderPage = new Order[endPos - startPos];

        System.arraycopy(order, startPos, orderPage, 0, endPos - startPos);

        return orderPage;
    }

    public int getOrderPageNo() {
        return orderPageNo;
    }

    public int getTotalOrderPage() {
        return totalOrderPage;
    }

    /**
     * Finds the order with the largest orderSeq, points orderPageNo at that order's page, and
     * returns its position within the page. Example: largest at index 19 with 8 per page gives
     * page 2 and a return of 3. It does not rebuild orderPage; a page method must run after it.
     * With no orders it returns 0 and leaves the page index alone.
     */
    public int showLatestOrder() {
        if (order.length == 0)
            return 0;

        Order largest = order[0];
        int pos = 0;

        for (int i = 1; i < order.length; i++) {
            if (order[i].orderSeq > largest.orderSeq) {
                largest = order[i];
                pos = i;
            }
        }

        // Both branches give pos / orderPerPage, since a pos below the page size divides to 0.
        if (pos < orderPerPage)
            orderPageNo = 0;
        else
            orderPageNo = pos / orderPerPage;

        return pos - (orderPageNo * orderPerPage); // return the pos of latest order
    }

    /**
     * Dispatches one message body by its id and returns that id, or -1 for a body under two bytes
     * or an error reply. An id not listed falls through and is returned unchanged without any
     * state change. Parsers read at fixed offsets, so a short body makes most of them throw out of
     * this method.
     */
    public short receive(byte[] body) {

        short id;
        byte[] tempBuffer;

        if (body.length < 2)
            return -1;


        // A set high bit on the first byte sends id decoding to IdChecker. Otherwise the id is the
        // first two bytes as a 16-bit value: 0x18 0x6C gives (0x18 << 8) | 0x6C = 6252.
        if ((body[0] & 0x80) == 0x80) {
            tempBuffer = new byte[2];
            System.arraycopy(body, 0, tempBuffer, 0, 2);
            id = (short) IdChecker.getID(body);
        } else {
            id = (short) (((body[0] & 0xFF) << 8) | (body[1] & 0xFF));
        }

        System.out.print(", ____ts.rx-" + id);
        switch (id) {
            case -1: convertERR(body);
                return -1;// ERR
            case 1015:
                convertPerQ(body);
                return 1015; //PERQ 
            case 6503:
            case 6504:
                convertOrderMonUpdate3(body, id); // Order Monitor Update
                return id;
            case 8400:
                convertPerQUsage(body);
                return 8400;
            case 6260:
                convertCltInfo3(body, (short) 6260);
                return 6260;
            case 6252:
                convertStkOnHand(body);
                // After holdings are replaced, the current page is re-sliced so stkPage matches
                // the new list; refreshOrderPage does the same for 6502.
                refreshOnHandPage();
                return 6252;
            case 6502:
                convertOrderMon3(body); // Order Monitor
                refreshOrderPage();
                return 6502;
            case 5011:
                convertCltRef(body);    //convert client reference
                return 5011; //Client Ref
            case 5014:           //Convert extended Client Ref
                convertCltRefExtend(body);
                return 5014; //Extended Client Ref
            case 6280:                        //convert trade log
                // Trade log: a 4-byte count at offset 2, then records decoded one after another by
                // toTradeItem. Each call returns its record length, which moves the offset to the
                // next record.
                int offset = 0;
                int offset1 = 2;
                int totalNumber = TypeConverter.byteToInt(body, offset1);
                offset += offset1 + 4;
                orderDetail = new OrderDetail[totalNumber];
                for (int i = 0; i < totalNumber; i++) {
                    orderDetail[i] = new OrderDetail();
                    int reminder = toTradeItem(body, offset, orderDetail[i]);
                    offset += reminder;
                }
                return 6280;
            case 5021:
                convertBlock(body);     //convert Block
                return 5021; //Block
            case 5022:
                convertErrMsg(body);    //convert ErrMsg
                return 5022; //ErrMsg
            case 1052:
                convertChgPW(body);     //convert ChgPW
                return 1052; //ChgPW
            case 1085:
                convertCheckPw(body);
                return 1085;
            case 6001:
                convertAc(body);        //Convert Ac info.
                return 6001; //AC Info.
            case 5107:
                receiveTrxStockUser(body); // TX_STOCK_ASK_USER
                return 5107;
            case 6120:
                convertPreOrderMon(body);
                return id;
            case 6121:
                convertPreOrderMonUpdate(body);
                return id;
            case 6513:
                convertQtyRemains(body, id);
                return id;
            case 6512:
                convertMarginRatio(body, id);
                return id;
            // No break here: 6471 clears every stored EFO item and then falls into the 6472 parse.
            // So 6471 replaces the whole set, while 6472 adds to or updates it.
            case 6471:
                resetEFO();
            case 6472:
                convertEFO(body, id);
                return id;

            case 6514:
                convertTrxLimit(body);
                return id;
            case 5018:
                convertMaxTrade(body);
                return id;
            case 1093:
                txPwdResonse(body);
                return id;

            case 1091:
                convertPwdReminder(body);
                return id;

            case 21:
                cltLoginLog(body);
                return id;

        }
        return id;
    }

    /**
     * Debug dump of the five ac slots; any failure is ignored.
     */
    public void printAC() {
        try {
            System.out.println("AC Balance: " + ac[AC_BALANCE]);
            System.out.println("Unsettle: " + ac[AC_UNSETTLE]);
            System.out.println("Net Balance: " + ac[AC_NETBAL]);
            System.out.println("Available: " + ac[AC_AVAILABLE]);
            System.out.println("Unclear Chq: " + ac[AC_UNCLEAR_CHK]);
        } catch (Exception e) {
        }
    }

    public void printOrderMon() {
        try {
            for (int i = 0; i < order.length; i++) {
                if (order[i] != null) {
                    System.out.println("====== Order Mon ======");
                    System.out.println(order[i].orderSeq);
                    System.out.println(order[i].stkCode);
                    System.out.println(order[i].side);
                    System.out.println(order[i].qty);
                    System.out.println(order[i].outstand);
                    System.out.println(order[i].filled);
                    System.out.println(order[i].reduced);
                    System.out.println(order[i].status);
                    System.out.println(order[i].sequence);
                    System.out.println("========================");
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Takes every byte after the two-byte id as the error text, decoded with the platform default
     * charset.
     */
    private void convertERR(byte[] body) {
        try {
            byte[] data = new byte[body.length - 2];
            System.arraycopy(body, 2, data, 0, body.length - 2);
            errorMsg = new String(data);
        } catch (Exception e) {
            errorMsg = "";
            e.printStackTrace();
        }
    }

    /**
     * The two bytes after the id are read into msgId, which nothing else uses; the text length
     * comes from the single unsigned byte at offset 4.
     */
    private void convertErrMsg(byte[] body) {
        byte[] id = new byte[2];
        System.arraycopy(body, 2, id, 0, 2);

        short msgId = 0;
        // message length at offset 4, message text from offset 5
        short packetContent = 0;
        try {
            // A body too short to reach offset 4 gives length 0, so the text becomes empty.
            packetContent = (short) (body[4] & 0xFF);
        } catch (Exception e) {
            e.printStackTrace();
            packetContent = 0;
        }
        try {
            msgId = TypeConverter.byteToShort(id);
            byte[] data = new byte[packetContent];
            System.arraycopy(body, 5, data, 0, packetContent);
            errorMsg = new String(data);
        } catch (Exception e) {
            errorMsg = "";
            e.printStackTrace();
        }
    }

    /**
     * refId comes from body bytes 2 and 3, right after the message id.
     */
    private void convertBlock(byte[] body) {
        byte[] temp = new byte[2];
        System.arraycopy(body, 2, temp, 0, 2);
        refId = (short) TypeConverter.byteToShort(temp);
    }

    /**
     * Widens the 16-bit value at offset 2 into pwStatus.
     */
    private void convertChgPW(byte[] body) {
        byte[] temp = new byte[2];
        System.arraycopy(body, 2, temp, 0, 2);
        pwStatus = (int) TypeConverter.byteToShort(temp);
    }

    /**
     * Result byte at offset 2, optionally followed by a 2-byte message length
     * at offset 3 and the UTF-8 message from offset 5.
     */
    private void convertCheckPw(byte[] body) {
        System.out.println("TradeStore: convertCheckPw()");
        // Clearing first means a reply without a message part leaves no text from an earlier check
        // behind.
        checkPwdMsg.setLength(0);
        try {
            checkPwRes = body[2];

            if (body.length > 3) {
                short msgLength = TypeConverter.byteToShort(body, 3);
                checkPwdMsg.append(TypeConverter.byteToString(body, 5, msgLength, "utf-8"));
                System.out.println(checkPwdMsg.toString());
            }

            int size = checkPwdMsg.length();

        } catch (Exception e) {
        }

    }

    /**
     * Five 8-byte values at offsets 2, 10, 18, 26 and 34, each copied through one reused buffer,
     * so the body needs at least 42 bytes.
     */
    private void convertAc(byte[] body) {
        byte[] temp = new byte[8];

        System.arraycopy(body, 2, temp, 0, 8);
        ac[AC_BALANCE] = TypeConverter.byteToLong(temp);
        System.arraycopy(body, 10, temp, 0, 8);
        ac[AC_UNSETTLE] = TypeConverter.byteToLong(temp);
        System.arraycopy(body, 18, temp, 0, 8);
        ac[AC_NETBAL] = TypeConverter.byteToLong(temp);
        System.arraycopy(body, 26, temp, 0, 8);
        ac[AC_AVAILABLE] = TypeConverter.byteToLong(temp);
        System.arraycopy(body, 34, temp, 0, 8);
        ac[AC_UNCLEAR_CHK] = TypeConverter.byteToLong(temp);
    }

    /**
     * Layout: a one-byte client record count at offset 2. Each record is 93 bytes: account type,
     * type, a 3-byte currency and eleven 8-byte amounts. Then come a 4-byte stock count and the
     * stock entries. Each client record is appended to cltInfoList, and ac2 ends up as the last
     * record's amounts.
     */
    private void convertCltInfo3(byte[] body, short id) {
        int numClt = TypeConverter.byteToUnsignInt1(body, 2);
        // With zero client records the earlier cltInfoList is kept rather than emptied.
        if (numClt > 0) {
            System.out.println("TradeStore: clear cltInfoList");
            cltInfoList = null;
            cltInfoList = new ArrayList();
        }
        // Records start right after the count byte. Example: with two records the stock count
        // starts at 3 + 2 * 93 = 189.
        int j = 3;
        for (int i = 0; i < numClt; i++) {
            CltInfo ci = new CltInfo();
            ci.accType = body[j];
            j++;
            ci.type = body[j];
            j++;
            ci.currSymbol = TypeConverter.byteToString(body, j, 3, "UTF-8");
            j += 3;
            ci.ac = new long[11];
            for (int k = 0; k < 11; k++) {
                ci.ac[k] = TypeConverter.byteToLong(body, j);
                j += 8;
            }
            StringBuilder info = new StringBuilder(200).append("convertAcBal3 : [").append(i).append(']')
                    .append("accType=").append(ci.accType)
                    .append("type=").append(ci.type)
                    .append("currencySymbol='").append(ci.currSymbol).append('\'')
                    .append(", 今日結存(欠)=").append(ci.ac[AC2_AB1])
                    .append(", 明日結存(欠)=").append(ci.ac[AC2_AB2])
                    .append(", 後日結存(欠)=").append(ci.ac[AC2_AB3])
                    .append(", 可用金額=").append(ci.ac[AC2_AVB])
                    .append(", 未結算支票=").append(ci.ac[AC2_OC1])
                    .append(", 今日未結算支票=").append(ci.ac[AC2_OC2])
                    .append(", 上日未結算支票=").append(ci.ac[AC2_OC3])
                    .append(", 明日(交) 收金額=").append(ci.ac[AC2_US1])
                    .append(", 後日(交) 收金額=").append(ci.ac[AC2_US2])
                    .append(", 累積利息=").append(ci.ac[AC2_CRI])
                    .append(", 累積欠息=").append(ci.ac[AC2_DRI]);
            System.out.println(info);
            // ac2 is re-pointed at each record's array, so only the last record's amounts stay in
            // ac2.
            ac2 = ci.ac;
            System.out.println(ci);
            cltInfoList.add(ci);
            System.out.println("TradeStore: add ci to cltInfoList: " + cltInfoList.size());
        }
        numOfStks = TypeConverter.byteToInt(body, j);
        j += 4;
        onHand = new StkOnHand[numOfStks];
        for (int i = 0; i < numOfStks; i++) {
            if (onHand[i] == null) {
                onHand[i] = new StkOnHand();
            }

            // Message 6260 sends the stock code as a length-prefixed string; any other id reads it
            // as a 4-byte number turned into decimal text. receive only calls this with 6260.
            if (id == 6260) {
                int len = TypeConverter.byteToUnsignInt1(body, j);
                j++;
                onHand[i].stkCode = TypeConverter.byteToString(body, j, len);
                j += len;
            } else {
                onHand[i].stkCode = "" + TypeConverter.byteToInt(body, j);
                j += 4;
            }
            onHand[i].onHand = TypeConverter.byteToInt(body, j);
            j += 4;
            onHand[i].inTransit = TypeConverter.byteToInt(body, j);
            j += 4;
            onHand[i].currencySymbol = TypeConverter.byteToString(body, j, 3, "UTF-8");
            j += 3;
        }
        onHand = sortStockOnHand(onHand);
        // Example: 17 stocks at 8 per page: 17 / 8 = 2, the remainder 1 lifts it to 3, and the
        // final decrement gives 2, the index of the last page.
        totalStkPage = numOfStks / stkPerPage;

        if (numOfStks % stkPerPage != 0)
            totalStkPage++;

        totalStkPage--;

        System.out.println("TradeStore: totalStkPage=" + totalStkPage + " numOfStks=" + numOfStks + " stkPerPage=" + stkPerPage);

    }

    /**
     * Fixed layout: the account type byte at offset 2, eleven 8-byte amounts at offsets 3 through
     * 83, and then the stock list. Each stock is three 4-byte numbers: code, on-hand and
     * in-transit.
     */
    private void convertCltInfo2(byte[] body) {
        //convert Account2 information
        acctType = (int) body[2];
        ac2[AC2_AB1] = TypeConverter.byteToLong(body, 3);
        ac2[AC2_AB2] = TypeConverter.byteToLong(body, 11);
        ac2[AC2_AB3] = TypeConverter.byteToLong(body, 19);
        ac2[AC2_AVB] = TypeConverter.byteToLong(body, 27);
        ac2[AC2_OC1] = TypeConverter.byteToLong(body, 35);
        ac2[AC2_OC2] = TypeConverter.byteToLong(body, 43);
        ac2[AC2_OC3] = TypeConverter.byteToLong(body, 51);
        ac2[AC2_US1] = TypeConverter.byteToLong(body, 59);
        ac2[AC2_US2] = TypeConverter.byteToLong(body, 67);
        ac2[AC2_CRI] = TypeConverter.byteToLong(body, 75);
        ac2[AC2_DRI] = TypeConverter.byteToLong(body, 83);

        for (int i = 0; i < ac2.length; i++) {
            System.out.println("TradeStore: convertCltInfo2(): [" + i + "]: " + ac2[i]);
        }

        // 3 + 11 * 8 = 91, the first byte after the amounts.
        int j = 91; // start of stkListTotal

        numOfStks = TypeConverter.byteToInt(body, j);
        j += 4;
        onHand = new StkOnHand[numOfStks];
        for (int i = 0; i < numOfStks; i++) {
            if (onHand[i] == null) {
                onHand[i] = new StkOnHand();
            }

            onHand[i].stkCode = "" + TypeConverter.byteToInt(body, j);
            j += 4;
            onHand[i].onHand = TypeConverter.byteToInt(body, j);
            j += 4;
            onHand[i].inTransit = TypeConverter.byteToInt(body, j);
            j += 4;
        }

        onHand = sortStockOnHand(onHand);
        totalStkPage = numOfStks / stkPerPage;
        if (numOfStks % stkPerPage != 0)
            totalStkPage++;
        totalStkPage--;
    }

    /**
     * Same five amounts as convertAc. The stock count is at offset 44, so bytes 42 and 43 are not
     * read. Twelve-byte stock records follow from offset 48.
     */
    private void convertCltInfo(byte[] body) {
        //convert Account information
        byte[] temp = new byte[8];
        System.arraycopy(body, 2, temp, 0, 8);
        ac[AC_BALANCE] = TypeConverter.byteToLong(temp);
        System.arraycopy(body, 10, temp, 0, 8);
        ac[AC_UNSETTLE] = TypeConverter.byteToLong(temp);
        System.arraycopy(body, 18, temp, 0, 8);
        ac[AC_NETBAL] = TypeConverter.byteToLong(temp);
        System.arraycopy(body, 26, temp, 0, 8);
        ac[AC_AVAILABLE] = TypeConverter.byteToLong(temp);
        System.arraycopy(body, 34, temp, 0, 8);
        ac[AC_UNCLEAR_CHK] = TypeConverter.byteToLong(temp);

        temp = new byte[4];
        System.arraycopy(body, 44, temp, 0, 4);
        numOfStks = TypeConverter.byteToInt(temp);
        onHand = new StkOnHand[numOfStks];
        for (int i = 0; i < numOfStks; i++) {
            onHand[i] = new StkOnHand();
            temp = new byte[4];
            // Record i starts at 48 + 12 * i, so the third stock (i = 2) starts at 72.
            System.arraycopy(body, 48 + (i * 12), temp, 0, 4);
            onHand[i].stkCode = "" + TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 52 + (i * 12), temp, 0, 4);
            onHand[i].onHand = TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 56 + (i * 12), temp, 0, 4);
            onHand[i].inTransit = TypeConverter.byteToInt(temp);
        }
        onHand = sortStockOnHand(onHand);
        totalStkPage = numOfStks / stkPerPage;
        if (numOfStks % stkPerPage != 0)
            totalStkPage++;
        totalStkPage--;
    }

    /**
     * Layout: a 4-byte count at offset 2, then records of a length-prefixed code, two 4-byte
     * quantities and a 3-byte currency. The local count shadows the field, and both get the same
     * value.
     */
    private void convertStkOnHand(byte[] body) {

        int offset = 0;
        int offset1 = 2;
        int numOfStks = TypeConverter.byteToInt(body, offset1);
        this.numOfStks = numOfStks;
        offset += offset1 + 4;
        this.onHand = new StkOnHand[numOfStks];
        for (int i = 0; i < numOfStks; i++) {
            onHand[i] = new StkOnHand();
            int len = TypeConverter.byteToUnsignInt1(body, offset);
            offset += 1;
            onHand[i].stkCode = TypeConverter.byteToString(body, offset, len);
            offset += len;
            onHand[i].onHand = TypeConverter.byteToInt(body, offset);
            offset += 4;
            onHand[i].inTransit = TypeConverter.byteToInt(body, offset);
            offset += 4;

            onHand[i].currencySymbol = TypeConverter.byteToString(body, offset, 3, "UTF-8");
            offset += 3;
        }

        this.onHand = sortStockOnHand(this.onHand);
        this.totalStkPage = numOfStks / stkPerPage;
        if (numOfStks % stkPerPage != 0)
            this.totalStkPage++;

        this.totalStkPage--;
    }

    /**
     * One-based page number for display.
     */
    public int getCurStkPage() {
        return stkPageNo + 1;
    }

    /**
     * One-based page count for display. An empty list (totalStkPage -1) or a single page (0) both
     * show as 1.
     */
    public int getTotalStkPage() {
        if (totalStkPage <= 0)
            return 1;

        return totalStkPage + 1;
    }

    /**
     * Orders codes that don't start with "0" ascending by numeric value, then codes that start
     * with "0" ascending by value. Example: "700", "5", "0005" become 5, 700, 0005. Codes with the
     * same numeric value within a group keep only the last one, so the result can be shorter than
     * the input. A non-numeric code makes parseInt throw.
     */
    private StkOnHand[] sortStockOnHand(StkOnHand[] onhand) {

        TreeMap<Integer, StkOnHand> treemap = new TreeMap<Integer, StkOnHand>();
        TreeMap<Integer, StkOnHand> zerotreemap = new TreeMap<Integer, StkOnHand>();

        for (int i = 0; i < onhand.length; i++) {
            if (onhand[i].stkCode.startsWith("0"))
                zerotreemap.put(Integer.parseInt(onhand[i].stkCode), onhand[i]);
            else
                treemap.put(Integer.parseInt(onhand[i].stkCode), onhand[i]);
        }

        ArrayList arraylist = new ArrayList();
        arraylist.addAll(treemap.values());
        arraylist.addAll(zerotreemap.values());

        return (StkOnHand[]) arraylist.toArray(new StkOnHand[0]);
    }

    /**
     * A 4-byte count at offset 2, then fixed 49-byte records: 8-byte sequence, eight 4-byte
     * fields, a 5-byte price string and a 4-byte broker.
     */
    private void convertOrderMon(byte[] body) {
        byte[] temp = new byte[4];
        System.arraycopy(body, 2, temp, 0, 4);
        numOfOrders = TypeConverter.byteToInt(temp);
        System.out.println("TradeStore: ***** convertOrderMon(): numOfOrders = " + numOfOrders);
        order = new Order[numOfOrders];
        for (int i = 0; i < numOfOrders; i++) {
            order[i] = new Order();
            temp = new byte[8];
            // Record i starts at 6 + 49 * i, so record 2 starts at 104 and its broker field ends
            // at 104 + 49 = 153.
            System.arraycopy(body, 6 + (i * 49), temp, 0, 8);
            order[i].orderSeq = TypeConverter.byteToLong(temp);
            temp = new byte[4];
            System.arraycopy(body, 14 + (i * 49), temp, 0, 4);
            order[i].stkCode = "" + TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 18 + (i * 49), temp, 0, 4);
            order[i].side = (char) TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 22 + (i * 49), temp, 0, 4);
            order[i].qty = TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 26 + (i * 49), temp, 0, 4);
            order[i].outstand = TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 30 + (i * 49), temp, 0, 4);
            order[i].filled = TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 34 + (i * 49), temp, 0, 4);
            order[i].reduced = TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 38 + (i * 49), temp, 0, 4);
            order[i].status = (char) TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 42 + (i * 49), temp, 0, 4);
            order[i].sequence = TypeConverter.byteToInt(temp);
            temp = new byte[5];
            System.arraycopy(body, 46 + (i * 49), temp, 0, 5);
            order[i].price = TypeConverter.byteToString(temp);
            temp = new byte[4];
            System.arraycopy(body, 51 + (i * 49), temp, 0, 4);
            order[i].broker = TypeConverter.byteToInt(temp);
        }
        totalOrderPage = numOfOrders / orderPerPage;
        if (numOfOrders % orderPerPage != 0)
            totalOrderPage++;
        totalOrderPage--;
    }

    /**
     * One order record at offset 2, in the same field order as a convertOrderMon record. The
     * sub-id in the first two bytes decides whether the record replaces an existing order or is
     * appended. Any read failure is printed and leaves the list as it was.
     */
    private void convertOrderMonUpdate(byte[] body) {

        try {
            byte[] temp = new byte[2];
            System.arraycopy(body, 0, temp, 0, 2);
            short plcID = TypeConverter.byteToShort(temp);


            Order update = new Order();

            temp = new byte[8];
            System.arraycopy(body, 2, temp, 0, 8);
            update.orderSeq = TypeConverter.byteToLong(temp);
            temp = new byte[4];

            System.arraycopy(body, 10, temp, 0, 4);
            update.stkCode = "" + TypeConverter.byteToInt(temp);
            temp = new byte[4];

            System.arraycopy(body, 14, temp, 0, 4);
            update.side = (char) TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 18, temp, 0, 4);
            update.qty = TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 22, temp, 0, 4);
            update.outstand = TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 26, temp, 0, 4);
            update.filled = TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 30, temp, 0, 4);
            update.reduced = TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 34, temp, 0, 4);
            update.status = (char) TypeConverter.byteToInt(temp);
            temp = new byte[4];
            System.arraycopy(body, 38, temp, 0, 4);
            update.sequence = TypeConverter.byteToInt(temp);
            temp = new byte[5];
            System.arraycopy(body, 42, temp, 0, 5);
            update.price = TypeConverter.byteToString(temp);
            temp = new byte[4];
            System.arraycopy(body, 47, temp, 0, 4);
            update.broker = TypeConverter.byteToInt(temp);

            // 6008 replaces the first order with the same orderSeq, and changes nothing if none
            // matches. 6009 appends without checking for a duplicate sequence.
            if (plcID == 6008) {
                //Update Order
                for (int i = 0; i < order.length; i++) {
                    if (order[i].orderSeq == update.orderSeq) {
                        order[i] = update;
                        break;
                    }
                }
            } else if (plcID == 6009) {
                //Add Order
                numOfOrders++;
                // Grows the array by one and copies the old contents, so readers holding the old
                // array still see a consistent list.
                Order newVect[] = new Order[order.length + 1];
                System.arraycopy(order, 0, newVect, 0, order.length);
                newVect[newVect.length - 1] = update;
                order = newVect;
            }
            totalOrderPage = numOfOrders / orderPerPage;
            if (numOfOrders % orderPerPage != 0)
                totalOrderPage++;
            totalOrderPage--;
            latestOrder = update;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // returns the number of bytes consumed
    public static final int toTradeItem(byte[] body, int offset, OrderDetail tradeItem) {
        // Layout: an 8-byte group ref, a one-byte length and the code, a one-byte side, 4-byte
        // quantity, outstanding quantity, float price and broker, and a 5-byte time. It uses 31 +
        // code length bytes, so the code "700" gives 34.
        int start = offset;
        tradeItem.tradeRefGroup = TypeConverter.byteToLong(body, offset);
        offset += 8;

        int len = TypeConverter.byteToUnsignInt1(body, offset);
        offset += 1;
        tradeItem.sctyCode = TypeConverter.byteToString(body, offset, len);
        offset += len;

        tradeItem.tradeSide = (char) body[offset];
        offset += 1;

        tradeItem.tradeQty = TypeConverter.byteToInt(body, offset);
        offset += 4;

        tradeItem.orderOutQty = TypeConverter.byteToInt(body, offset);
        offset += 4;

        tradeItem.tradePrice = TypeConverter.byteToFloat(body, offset);
        offset += 4;

        tradeItem.broker = TypeConverter.byteToInt(body, offset);
        offset += 4;

        tradeItem.tradeTime = TypeConverter.byteToDateTimeWithSecString(body, offset);
        offset += 5;

        return offset - start;
    }

    // returns the number of bytes consumed
    public static final int toOrderItem(byte[] body, int offset, Order orderItem) {
        // Layout: an 8-byte sequence, a length-prefixed code, a side byte, seven 4-byte fields
        // (qty, outstand, filled, reduced, status, price, broker), two 8-byte times, an order-type
        // byte and a 4-byte average price. That is 59 + code length bytes, so a one-character code
        // uses 60.
        int start = offset;
        orderItem.orderSeq = TypeConverter.byteToLong(body, offset);
        // sequence keeps only the low 32 bits of orderSeq through the int cast.
        orderItem.sequence = (int) orderItem.orderSeq;
        offset += 8;

        int len = TypeConverter.byteToUnsignInt1(body, offset);
        offset += 1;
        orderItem.stkCode = TypeConverter.byteToString(body, offset, len);
        offset += len;

        orderItem.side = (char) body[offset];
        offset += 1;

        orderItem.qty = TypeConverter.byteToInt(body, offset);
        offset += 4;

        orderItem.outstand = TypeConverter.byteToInt(body, offset);
        offset += 4;

        orderItem.filled = TypeConverter.byteToInt(body, offset);
        offset += 4;

        orderItem.reduced = TypeConverter.byteToInt(body, offset);
        offset += 4;

        orderItem.status = (char) TypeConverter.byteToInt(body, offset);
        offset += 4;

        orderItem.orderPrice = TypeConverter.byteToFloat(body, offset);
        // The text price is built from the float, so it shows Java's float-to-string form, for
        // example "10.5".
        orderItem.price = "" + orderItem.orderPrice;
        offset += 4;

        orderItem.broker = TypeConverter.byteToInt(body, offset);
        offset += 4;

        orderItem.createdtime = TypeConverter.byteToLong(body, offset);
        offset += 8;

        orderItem.updatedtime = TypeConverter.byteToLong(body, offset);
        offset += 8;

        orderItem.orderType = (char) body[offset];
        offset += 1;

        orderItem.avgPrice = TypeConverter.byteToFloat(body, offset);
        offset += 4;
        return offset - start;
    }

    /**
     * A 4-byte count at offset 2, then variable-length records whose lengths come back from
     * toOrderItem. The page count is recomputed, but orderPageNo is not reset.
     */
    private void convertOrderMon3(byte[] body) {
        int offset = 0;
        int offset1 = 2;
        int no = TypeConverter.byteToInt(body, offset1);
        System.out.println("====> TradeStore.convertOrderMon3 - no of Order : " + no);
        offset += offset1 + 4;
        // Filled before it replaces the list: the screens read the list on their own thread.
        Order[] list = new Order[no];

        for (int i = 0; i < no; i++) {
            list[i] = new Order();
            int reminder = toOrderItem(body, offset, list[i]);
            offset += reminder;
        }
        order = list;
        numOfOrders = no;
        totalOrderPage = numOfOrders / orderPerPage;
        if (numOfOrders % orderPerPage != 0)
            totalOrderPage++;
        totalOrderPage--;
    }

    /**
     * One toOrderItem record at offset 2. 6503 replaces the order with the same sequence and 6504
     * appends. latestOrder is set even when a 6503 update matched nothing.
     */
    private void convertOrderMonUpdate3(byte[] body, int plcID) {
        System.out.println("====> TradeStore.Order Mon Update. date length: " + body.length);
        try {
            Order update = new Order();
            toOrderItem(body, 2, update);

            if (plcID == 6503) {
                //Update Order
                for (int i = 0; i < order.length; i++) {
                    if (order[i].orderSeq == update.orderSeq) {
                        order[i] = update;
                        break;
                    }
                }
            } else if (plcID == 6504) {
                //Add Order
                numOfOrders++;
                Order newVect[] = new Order[order.length + 1];
                System.arraycopy(order, 0, newVect, 0, order.length);
                newVect[newVect.length - 1] = update;
                order = newVect;
            }
            totalOrderPage = numOfOrders / orderPerPage;
            if (numOfOrders % orderPerPage != 0)
                totalOrderPage++;
            totalOrderPage--;
            latestOrder = update;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces preOrderList with records sorted by descending preopenRef. Each record is 27 +
     * session length bytes: 4-byte ref, 4 packed time bytes, 4-byte code, volume, float price and
     * broker, then a status byte, a control byte, and a length-prefixed session.
     */
    private void convertPreOrderMon(byte[] body) {

        int offset = 2;
        int numOfPreOrder = TypeConverter.byteToInt(body, offset);
        System.out.println("TradeStore: convertPreOrderMon(): Size : " + numOfPreOrder);

        offset += 4;

        // A negative count keeps the old list, and the loop below then runs zero times.
        if (numOfPreOrder >= 0) {
            preOrderList = null;
            preOrderList = new ArrayList();
        }
        for (int i = 0; i < numOfPreOrder; i++) {

            PreOrderMonDetails preOrderDet = new PreOrderMonDetails();

            preOrderDet.preopenRef = TypeConverter.byteToInt(body, offset);
            offset += 4;

            byte[] time = new byte[4];
            System.arraycopy(body, offset, time, 0, 4);
            offset += 4;
            // The four time bytes go to Compress.decompress with mode 9 and are stored as the
            // returned text.
            preOrderDet.create_time = Compress.decompress(time, 9); //date

            preOrderDet.sctyCode = TypeConverter.byteToInt(body, offset);
            offset += 4;

            preOrderDet.volume = TypeConverter.byteToInt(body, offset);
            offset += 4;

            preOrderDet.price = TypeConverter.byteToFloat(body, offset);
            offset += 4;

            preOrderDet.broker = TypeConverter.byteToInt(body, offset);
            offset += 4;

            preOrderDet.status = (char) body[offset];
            offset++;

            // Each flag is one bit of the control byte. Example: 0x15 = 0x10 + 0x04 + 0x01 sets
            // isBid, canModify and canCancel, and leaves confirmed and canResend false.
            byte control = body[offset];
            offset++;
            preOrderDet.isBid = ((control & PREORDER_SIDE) > 0x00);
            preOrderDet.confirmed = ((control & PREORDER_CONFIRMED) > 0x00);
            preOrderDet.canModify = ((control & PREORDER_MODIFY) > 0x00);
            preOrderDet.canResend = ((control & PREORDER_RESEND) > 0x00);
            preOrderDet.canCancel = ((control & PREORDER_CANCEL) > 0x00);

            // The session length is taken unsigned, so 0x80 through 0xFF mean 128 through 255
            // bytes.
            int sescode = body[offset] & 0xFF;

            offset++;
            preOrderDet.session = TypeConverter.byteToString(body, offset, sescode);
            offset += sescode;

            boolean exist = false;

            // Inserts before the first entry with a smaller ref, or appends after the last.
            // Example: refs 30, 20, 10 plus 25 give 30, 25, 20, 10. An equal ref goes after the
            // existing equal one.
            if (preOrderList.size() != 0) {
                // keep the list ordered by descending preopenRef
                for (int j = 0; j < preOrderList.size(); j++) {

                    PreOrderMonDetails cpreOrderDet = (PreOrderMonDetails) preOrderList.get(j);

                    if (preOrderDet.preopenRef > cpreOrderDet.preopenRef) {
                        preOrderList.add(j, preOrderDet);
                        exist = true;
                        break;
                    } else {

                        if (j == preOrderList.size() - 1) {
                            preOrderList.add(preOrderDet);
                            exist = true;
                            break;
                        }

                    }
                }
            } else {
                preOrderList.add(preOrderDet);
                System.out.println("added: [0]: " + preOrderDet);
                exist = true;
            }

            if (!exist) {
                preOrderList.add(preOrderDet);
            }

            System.out.println("TradeStore: convertPreOrderMon(): " + preOrderDet);

        }

    }

    /**
     * Same record layout as convertPreOrderMon. Each record goes into preOrderUpdateList and is
     * also merged into the matching entry of preOrderList.
     */
    private void convertPreOrderMonUpdate(byte[] body) {

        int offset = 2;
        int numOfPreOrder = TypeConverter.byteToInt(body, offset);
        System.out.println("TradeStore: convertPreOrderMonUpdate(): Size : " + numOfPreOrder);

        offset += 4;

        // Only a positive count replaces the update list. A zero-count reply keeps the previous
        // update list, so getLastPreOrder still returns the older record.
        if (numOfPreOrder > 0) {
            preOrderUpdateList = null;
            preOrderUpdateList = new ArrayList();
        }
        for (int i = 0; i < numOfPreOrder; i++) {

            PreOrderMonDetails preOrderDet = new PreOrderMonDetails();

            preOrderDet.preopenRef = TypeConverter.byteToInt(body, offset);
            offset += 4;

            byte[] time = new byte[4];
            System.arraycopy(body, offset, time, 0, 4);
            offset += 4;
            preOrderDet.create_time = Compress.decompress(time, 9); //date

            preOrderDet.sctyCode = TypeConverter.byteToInt(body, offset);
            offset += 4;

            preOrderDet.volume = TypeConverter.byteToInt(body, offset);
            offset += 4;

            preOrderDet.price = TypeConverter.byteToFloat(body, offset);
            offset += 4;

            preOrderDet.broker = TypeConverter.byteToInt(body, offset);
            offset += 4;

            preOrderDet.status = (char) body[offset];
            offset++;

            byte control = body[offset];
            offset++;
            preOrderDet.isBid = ((control & PREORDER_SIDE) > 0x00);
            preOrderDet.confirmed = ((control & PREORDER_CONFIRMED) > 0x00);
            preOrderDet.canModify = ((control & PREORDER_MODIFY) > 0x00);
            preOrderDet.canResend = ((control & PREORDER_RESEND) > 0x00);
            preOrderDet.canCancel = ((control & PREORDER_CANCEL) > 0x00);

            int sescode = body[offset] & 0xFF;

            offset++;
            preOrderDet.session = TypeConverter.byteToString(body, offset, sescode);
            offset += sescode;

            preOrderUpdateList.add(preOrderDet);
            System.out.println("TradeStore: convertPreOrderMonUpdate(): GOT: " + preOrderDet);
            // Copies the changeable fields onto the stored object in place, so anyone holding
            // preOrderList sees the change. Ref, create time, code and isBid are not copied.
            if (preOrderList != null)
                for (int k = 0; k < preOrderList.size(); k++) {
                    PreOrderMonDetails cpreOrderDet = (PreOrderMonDetails) preOrderList.get(k);
                    if (cpreOrderDet.preopenRef == preOrderDet.preopenRef) {
                        cpreOrderDet.broker = preOrderDet.broker;
                        cpreOrderDet.status = preOrderDet.status;
                        cpreOrderDet.canModify = preOrderDet.canModify;
                        cpreOrderDet.canCancel = preOrderDet.canCancel;
                        cpreOrderDet.canResend = preOrderDet.canResend;
                        cpreOrderDet.confirmed = preOrderDet.confirmed;
                        cpreOrderDet.volume = preOrderDet.volume;
                        cpreOrderDet.price = preOrderDet.price;
                        cpreOrderDet.session = preOrderDet.session;
                        System.out.println("TradeStore: convertPreOrderMonUpdate(): UPDATED[" + k + "]: " + cpreOrderDet);
                        break;
                    }
                }

        }

    }

    /**
     * The message id is read again from the body. 5011 builds nine slots and ends with a previous
     * price in slot 8; 5012 builds eight and then reads spread rules. Six packed fields come
     * first, then two length-prefixed names.
     */
    public void convertCltRef(byte[] body) {
        int offset = 2;
        byte[] temp = new byte[2];
        System.arraycopy(body, 0, temp, 0, 2);
        int msgId = TypeConverter.byteToShort(temp);
        temp = new byte[3];
        if (msgId == 5011) {
            cltRef = new String[9]; //1:Extended
        } else {
            cltRef = new String[8];
        }
        // Slots 1 and 2 take 3 bytes each and the rest 2 bytes, so the fixed part ends at offset 2
        // + 2 + 3 + 3 + 2 + 2 + 2 = 16. A slot whose decompress throws keeps the single space set
        // just before.
        for (int i = 0; i < 6; i++) {
            cltRef[i] = " ";
            if (i == 2 || i == 1) temp = new byte[3];
            else
                temp = new byte[2];

            System.arraycopy(body, offset, temp, 0, temp.length);
            offset += temp.length;

            try {
                if (i == 2 || i == 1) cltRef[i] = Compress.decompress(temp, 5);
                else if (i == 0) {
                    cltRef[0] = Compress.decompress(temp, 4); //for C Ref
                    System.out.println("cltRef[0]=" + cltRef[0]);
                } else
                    cltRef[i] = Compress.decompress(temp, 0);

            } catch (Exception e) {
            }
        }

        byte[] data;
        // Name lengths are unsigned single bytes, so each name is at most 255 bytes.
        int len = (int) body[offset]&0x000000FF;   //English name
        offset += 1;
        byte[] tmp = new byte[len];
        System.arraycopy(body, offset, tmp, 0, len);
        offset += len;

        len = (int) body[offset]&0x000000FF;    //Chinese name
        offset += 1;
        byte[] tmpChi = new byte[len];
        System.arraycopy(body, offset, tmpChi, 0, len);
        offset += len;

        // If UTF-8 is unavailable, both names fall back to the platform default charset.
        try {
            cltRef[ENG_NAME] = new String(tmp, "UTF-8");
            cltRef[CHI_NAME] = new String(tmpChi, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            cltRef[ENG_NAME] = new String(tmp);
            cltRef[CHI_NAME] = new String(tmpChi);
        }

        // A missing or unreadable previous-price field leaves "0" rather than an unset slot.
        if (msgId == 5011) { //Extended
            try {
                data = new byte[2]; // Previous Price

                System.arraycopy(body, offset, data, 0, 2);
                offset += 2;
                cltRef[8] = Compress.decompress(data, 0);
            } catch (Exception e) {
                cltRef[8] = "0";
            }
        } else if (msgId == 5012) {
            try {
                data = new byte[2];
                System.arraycopy(body, offset, data, 0, 2);
                // The end offset counts from the start of this 2-byte field. Example: a field at
                // offset 30 that decodes to 16 gives an end of 46; rules then start at 34, and two
                // 6-byte rules are read before offset 46 stops the loop.
                int spreadDepthEnd = Integer.parseInt(Compress.decompress(data, 0)) + offset;
                offset += 2;

                data = new byte[2];
                System.arraycopy(body, offset, data, 0, 2);
                offset += 2;
                spreadrule.removeAllElements();
                no_of_spread = Integer.parseInt(Compress.decompress(data, 0));
                System.out.println(cltRef[STK_CODE] + " No. of Spread : " + no_of_spread);
                // The bound is checked only before each rule, so a rule that starts before the end
                // is read in full.
                while (offset < spreadDepthEnd) {
                    String[] rule = new String[3];
                    for (int i = 0; i < rule.length; i++) {
                        data = new byte[2];
                        System.arraycopy(body, offset, data, 0, 2);
                        rule[i] = Compress.decompress(data, 0);
                        System.out.println(i + "=Spread Rule [" + i + "] : " + rule[i]);
                        offset += 2;
                        System.out.println(offset + "<" + spreadDepthEnd);
                    }
                    spreadrule.addElement(rule);
                }
                System.out.println("spreadrule=" + spreadrule.size());
            } catch (Exception e) {
                no_of_spread = 0;
                spreadrule.removeAllElements();
            }
        }
    }

    /**
     * Layout: a 2-byte packed client ref, a length-prefixed UTF-8 code, a 3-byte packed field in
     * slot 2, four getBytesD3 fields into slots 3 to 6, two length-prefixed names into slots 7 and
     * 8, and optional spread rules. getBytesD3's return value moves the offset past each field it
     * reads.
     */
    public void convertCltRefExtend(byte[] body) {
        int offset = 2;

        cltRef = new String[9];
        byte[] data = new byte[2];
        System.arraycopy(body, offset, data, 0, 2);
        offset += 2;
        cltRef[0] = Compress.decompress(data, 4); // clientReference
        int cRefLen = TypeConverter.byteToUnsignInt1(body, offset);
        offset += 1;
        cltRef[1] = TypeConverter.byteToString(body, offset, cRefLen, "UTF8");
        offset += cRefLen;
        int previousPrice = TypeConverter.byteToUnsignInt3(body, offset);
        data = new byte[3];
        System.arraycopy(body, offset, data, 0, 3);
        cltRef[2] = Compress.decompress(data, 5);
        offset += 3;
        offset += TypeConverter.getBytesD3(body, cltRef, offset, 3, 3);
        offset += TypeConverter.getBytesD3(body, cltRef, offset, 4, 3);
        offset += TypeConverter.getBytesD3(body, cltRef, offset, 5, 3);
        offset += TypeConverter.getBytesD3(body, cltRef, offset, 6, 3);
        int nameLength = TypeConverter.byteToUnsignInt1(body, offset);
        offset++;

        cltRef[7] = TypeConverter.byteToString(body, offset, nameLength, "utf-8");
        offset += nameLength;

        nameLength = TypeConverter.byteToUnsignInt1(body, offset);
        offset++;

        cltRef[8] = TypeConverter.byteToString(body, offset, nameLength, "utf-8");
        offset += nameLength;

        // A depth byte of 0 means no rule count or rules follow.
        int SPREAD_DEPTH = TypeConverter.byteToUnsignInt1(body, offset);
        offset++;
        System.out.println("SPREAD_DEPTH : " + SPREAD_DEPTH);
        if (SPREAD_DEPTH > 0) {
            int sRule = TypeConverter.byteToUnsignInt1(body, offset);
            offset++;
            for (int i = 0; i < sRule; i++) {
                String[] rule = new String[3];
                for (int j = 0; j < 3; j++) {
                    offset += TypeConverter.getBytesD3(body, rule, offset, j, 3);
                }
                // Rules are appended to whatever spreadrule already holds; resetSpreadRule empties
                // it.
                spreadrule.addElement(rule);
            }
        }
    }

    /**
     * Puts cltRef back to its empty start state, so price helpers return their defaults until a
     * new reference arrives.
     */
    public void resetCltRef() {
        cltRef = new String[0];
    }

    public void resetSpreadRule() {
        no_of_spread = 0;
        spreadrule.removeAllElements();
    }

    /**
     * Layout: four 4-byte lengths at offsets 2, 6, 10 and 14, then the deposit, hsiExpiry,
     * hsfExpiry and depositExpiry strings in that order, then optional free-list entries. Strings
     * use the platform default charset. All four fields and freeList are cleared first, so a
     * failed parse leaves them partly filled.
     */
    public void convertPerQ(byte[] body) {
        deposit = "";
        hsiExpiry = "";
        hsfExpiry = "";
        depositExpiry = "";
        freeList.removeAllElements();

        int offset = 2;
        byte[] temp = new byte[4];
        System.arraycopy(body, offset, temp, 0, 4);
        int depoLength = TypeConverter.byteToInt(temp);
        offset += 4;

        System.arraycopy(body, offset, temp, 0, 4);
        int hsiLength = TypeConverter.byteToInt(temp);
        offset += 4;

        System.arraycopy(body, offset, temp, 0, 4);
        int hsfLength = TypeConverter.byteToInt(temp);
        offset += 4;

        System.arraycopy(body, offset, temp, 0, 4);
        int dpexpLength = TypeConverter.byteToInt(temp);
        offset += 4;

        // Example: lengths 5, 10, 10 and 10 put the deposit at 18 to 22 and the last string ending
        // at offset 53.
        temp = new byte[depoLength];
        System.arraycopy(body, offset, temp, 0, depoLength);
        deposit = new String(temp);
        offset += depoLength;

        temp = new byte[hsiLength];
        System.arraycopy(body, offset, temp, 0, hsiLength);
        hsiExpiry = new String(temp);
        offset += hsiLength;

        temp = new byte[hsfLength];
        System.arraycopy(body, offset, temp, 0, hsfLength);
        hsfExpiry = new String(temp);
        offset += hsfLength;

        temp = new byte[dpexpLength];
        System.arraycopy(body, offset, temp, 0, dpexpLength);
        depositExpiry = new String(temp);
        offset += dpexpLength;

        System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> Deposit Value :  " + deposit);
        System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> HSI Expiry :  " + hsiExpiry);
        System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> HSF Expiry :  " + hsfExpiry);
        System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> Deposit Expiry :  " + depositExpiry);

        // Each entry is two 4-byte lengths followed by two strings. The loop continues while more
        // than 8 bytes remain, so an entry whose two strings are empty, exactly 8 bytes at the
        // end, is not read.
        while (body.length > offset + 8) {
            temp = new byte[4];
            System.arraycopy(body, offset, temp, 0, 4);
            int freeLength = TypeConverter.byteToInt(temp);
            offset += 4;

            System.arraycopy(body, offset, temp, 0, 4);
            int remainLength = TypeConverter.byteToInt(temp);
            offset += 4;

            String[] tmp = new String[2];
            temp = new byte[freeLength];
            System.arraycopy(body, offset, temp, 0, freeLength);
            tmp[0] = new String(temp);
            offset += freeLength;
            temp = new byte[remainLength];
            System.arraycopy(body, offset, temp, 0, remainLength);
            tmp[1] = new String(temp);
            offset += remainLength;
            System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> Free Expiry :  " + tmp[0] + " Remain : " + tmp[1]);
            freeList.addElement(tmp);
        }
    }

    /**
     * Same header and four strings as convertPerQ but no entry loop, so freeList stays empty after
     * this reply.
     */
    public void convertPerQUsage(byte[] body) {
        deposit = "";
        hsiExpiry = "";
        hsfExpiry = "";
        depositExpiry = "";
        freeList.removeAllElements();

        int offset = 2;
        byte[] temp = new byte[4];
        System.arraycopy(body, offset, temp, 0, 4);
        int depoLength = TypeConverter.byteToInt(temp);
        offset += 4;

        System.arraycopy(body, offset, temp, 0, 4);
        int hsiLength = TypeConverter.byteToInt(temp);
        offset += 4;

        System.arraycopy(body, offset, temp, 0, 4);
        int hsfLength = TypeConverter.byteToInt(temp);
        offset += 4;

        System.arraycopy(body, offset, temp, 0, 4);
        int dpexpLength = TypeConverter.byteToInt(temp);
        offset += 4;

        temp = new byte[depoLength];
        System.arraycopy(body, offset, temp, 0, depoLength);
        deposit = new String(temp);
        offset += depoLength;

        temp = new byte[hsiLength];
        System.arraycopy(body, offset, temp, 0, hsiLength);
        hsiExpiry = new String(temp);
        offset += hsiLength;

        temp = new byte[hsfLength];
        System.arraycopy(body, offset, temp, 0, hsfLength);
        hsfExpiry = new String(temp);
        offset += hsfLength;

        temp = new byte[dpexpLength];
        System.arraycopy(body, offset, temp, 0, dpexpLength);
        depositExpiry = new String(temp);
        offset += dpexpLength;

        System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> Deposit Value :  " + deposit);
        System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> HSI Expiry :  " + hsiExpiry);
        System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> HSF Expiry :  " + hsfExpiry);
        System.out.println(" XXXXXXXXXXXXXXXXXXXXXXXXX> Deposit Expiry :  " + depositExpiry);

    }

    /**
     * Returns the ask when it is positive. Otherwise it returns the higher of bid and nominal, and
     * the bid on a tie. Values are compared after CalUtil.multiple1000. Example: ask "0", bid
     * "10.2", nominal "10.5" returns "10.5". A missing cltRef slot or unparsable text returns "0".
     */
    public String bestBid() {
        String result = "0";
        try {
            if (CalUtil.multiple1000(cltRef[ASK_PRICE]) > 0) {
                return cltRef[ASK_PRICE];
            } else if (CalUtil.multiple1000(cltRef[BID_PRICE]) >= CalUtil.multiple1000(cltRef[NOMINAL])) {
                return cltRef[BID_PRICE];
            } else if (CalUtil.multiple1000(cltRef[BID_PRICE]) < CalUtil.multiple1000(cltRef[NOMINAL])) {
                return cltRef[NOMINAL];
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Mirror of bestBid: returns the bid when it is positive, otherwise the lower of ask and
     * nominal, and the ask on a tie. Failures return "0".
     */
    public String bestAsk() {
        String result = "0";
        try {
            if (CalUtil.multiple1000(cltRef[BID_PRICE]) > 0) {
                return cltRef[BID_PRICE];
            } else if (CalUtil.multiple1000(cltRef[ASK_PRICE]) <= CalUtil.multiple1000(cltRef[NOMINAL])) {
                return cltRef[ASK_PRICE];
            } else if (CalUtil.multiple1000(cltRef[ASK_PRICE]) > CalUtil.multiple1000(cltRef[NOMINAL])) {
                return cltRef[NOMINAL];
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * True when side is true and the input is at or above the ask, or side is false and the input
     * is at or below the bid. Example: input "10.5" with ask "10.4" and side true gives true. An
     * empty input counts as "0", and any failure gives false.
     */
    public boolean marketOrder(String inputPrice, boolean side) {
        boolean result = false;
        try {
            if (inputPrice.length() == 0)
                inputPrice = "0";
            if (side) {
                if (CalUtil.multiple1000(inputPrice) >= CalUtil.multiple1000(cltRef[ASK_PRICE]))
                    result = true;
            } else {
                if (CalUtil.multiple1000(inputPrice) <= CalUtil.multiple1000(cltRef[BID_PRICE]))
                    result = true;
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the live list rather than a copy; it is null before the first 6120 reply and after
     * resetAllPreOrderList.
     */
    public List getPreOrderList() {
        return this.preOrderList;
    }

    public List getPreOrderUpdate() {
        return this.preOrderUpdateList;
    }

    /**
     * The first record of the latest update batch, or null when there has been no update yet.
     */
    public PreOrderMonDetails getLastPreOrder() {
        try {
            return (PreOrderMonDetails) preOrderUpdateList.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    public void resetAllPreOrderList() {
        this.preOrderList = null;
        this.preOrderUpdateList = null;
    }

    /**
     * The live list from the last client-info reply that had at least one record.
     */
    public List getCltInfoList() {
        return cltInfoList;
    }

    // EFO
    public void resetEfoInputInfo() {
        efoInputInfo = new String[0];
    }

    /**
     * Keeps the caller's array itself, and ignores null so getEfoInputInfo never returns null.
     */
    public void setEfoInputInfo(String[] array) {
        if (array != null) efoInputInfo = array;
    }

    public String[] getEfoInputInfo() {
        return efoInputInfo;
    }

    /**
     * Null when empty; otherwise a new list of items in ascending id order, so changing it leaves
     * efoitems unchanged.
     */
    public List getEFOList() {
        if (efoitems.size() == 0) return null;

        return new ArrayList(efoitems.values());
    }

    public List<EFOOrderItem> getEFOUpdate() {
        return this.efoUpdateList;
    }

    /**
     * The first item of the latest 6472 update, or null when that update held none.
     */
    public EFOOrderItem getLastEFO() {
        if (efoUpdateList != null && efoUpdateList.size() > 0)
            return efoUpdateList.get(0);
        return null;
    }

    /**
     * One entry per matching order slot of an item whose status is A, S or H. Item type 1 adds the
     * first fixed phrase but only while not expired, type 2 adds the second, and any other type
     * leaves only the name-and-id prefix. Returns null rather than an empty list.
     */
    public List getEFOItemList(String orderSeq) {
        List l = new ArrayList();
        for (Iterator iter = efoitems.keySet().iterator(); iter.hasNext(); ) {
            EFOOrderItem efoitem = efoitems.get(iter.next());
            if (efoitem.orderSeq == null) continue;
            for (int i = 0; i < efoitem.orderSeq.length; i++)
                if (orderSeq.equals(efoitem.orderSeq[i]) && (efoitem.status == 'A' || efoitem.status == 'S' || efoitem.status == 'H')) {
                    String text = efoitem.typeName + "編號 " + efoitem.id + " ";
                    if (1 == efoitem.itemType[i] && !efoitem.expired)
                        text += "正在監察此交易";
                    else if (2 == efoitem.itemType[i]) text += "發出此交易";
                    l.add(text);
                }
        }
        if (l.size() == 0) return null;

        return l;
    }

    /**
     * Like the one-argument form but tests item bits. The monitoring phrase needs bit 0, a
     * non-expired item and operate P, O or Q; the action phrase needs bit 1. Example: type byte 3
     * with operate 'P' gives both, separated by a newline. An entry can be empty when neither
     * applies.
     */
    public List getEFOItemList(String orderSeq, char operate) {
        List l = new ArrayList();
        for (Iterator iter = efoitems.keySet().iterator(); iter.hasNext(); ) {
            EFOOrderItem efoitem = efoitems.get(iter.next());
            if (efoitem.orderSeq == null) continue;
            for (int i = 0; i < efoitem.orderSeq.length; i++)
                if (orderSeq.equals(efoitem.orderSeq[i]) && (efoitem.status == 'A' || efoitem.status == 'S' || efoitem.status == 'H')) {
                    String text = "";
                    if (isMonItem(efoitem.itemTypeByte[i]) && !efoitem.expired && (operate == 'P' || operate == 'O' || operate == 'Q'))
                        text = efoitem.typeName + "編號 " + efoitem.id + " " + "正在監察此交易";
                    if (isActionItem(efoitem.itemTypeByte[i])) {
                        if (text.length() > 1) text += "\n";
                        text += efoitem.typeName + "編號 " + efoitem.id + " " + "發出此交易";
                    }
                    l.add(text);
                }
        }
        if (l.size() == 0) return null;

        return l;
    }

    /**
     * False when any item of type 8 with status A or H references the sequence. If the scan
     * throws, the stack trace is printed and true is returned.
     */
    public boolean canSetReverse(String orderSeq) {
        try {
            for (Iterator iter = efoitems.keySet().iterator(); iter.hasNext(); ) {
                EFOOrderItem efoitem = efoitems.get(iter.next());
                if (efoitem.orderSeq == null) continue;
                for (int i = 0; i < efoitem.orderSeq.length; i++)
                    if (orderSeq.equals(efoitem.orderSeq[i]) && efoitem.type == 8 && (efoitem.status == 'A' || efoitem.status == 'H')) return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Unlike getEFOUpdate, this returns null instead of an empty list.
     */
    public List<EFOOrderItem> getLastUpdateEFO() {
        if (efoUpdateList.size() == 0)
            return null;
        else
            return efoUpdateList;
    }

    /**
     * Empties the item map and update list in place, so references held elsewhere become empty
     * too. The efoMark sets are not touched.
     */
    public void resetEFO() {
        efoitems.clear();
        efoUpdateList.clear();
    }

    /**
     * A 4-byte count at offset 2, then variable-length items decoded by convertEFOItem. Only the
     * 6472 id marks items as updates. With exactly one item, the returned value is the 4 bytes at
     * offset 6, which is that item's id; otherwise it is 0.
     */
    public int convertEFO(byte[] body, short plcid) {


        int offset = 0;
        int offset1 = 2;
        int no = TypeConverter.byteToInt(body, offset1);
        boolean isUpdate = (plcid == 6472);
        offset += offset1 + 4;
        System.out.println("convertEFOItem: no of Order : " + no);
        efoUpdateList.clear();
        int pref = 0;
        // The first item begins at offset 6 with its 4-byte id, so this reads the id of the only
        // item.
        if (no == 1) {
            pref = TypeConverter.byteToInt(body, 6);
        }
        for (int i = 0; i < no; i++) {
            int reminder = convertEFOItem(body, offset, isUpdate);
            offset += reminder;
        }

        return pref;
    }

    // returns the number of bytes consumed
    protected int convertEFOItem(byte[] data, int offset, boolean isUpdate) {
        // Layout: 4-byte id and 2-byte type; a 2-byte-length type name; status and expired bytes;
        // an 8-byte create time; four 2-byte-length strings (code, setting, current, action); a
        // one-byte item count with per-item type, order type and length-prefixed sequence; and a
        // trailing length-prefixed block. Returns the bytes used.
        int offset2 = 0;

        EFOOrderItem efoOrder = new EFOOrderItem();
        efoOrder.id = TypeConverter.byteToInt(data, offset + offset2);
        offset2 += 4;
        efoOrder.type = TypeConverter.byteToShort(data, offset + offset2);
        offset2 += 2;
        short len = TypeConverter.byteToShort(data, offset + offset2);
        offset2 += 2;
        efoOrder.typeName = TypeConverter.byteToString(data, offset + offset2, len, "utf-8");
        offset2 += len;
        efoOrder.status = (char) data[offset + offset2];
        offset2 += 1;
        efoOrder.expired = data[offset + offset2] == 1;
        offset2 += 1;
        efoOrder.createTime = TypeConverter.byteToLong(data, offset + offset2);
        offset2 += 8;
        len = TypeConverter.byteToShort(data, offset + offset2);
        offset2 += 2;
        efoOrder.monStockCode = TypeConverter.byteToString(data, offset + offset2, len, "utf-8");
        offset2 += len;
        len = TypeConverter.byteToShort(data, offset + offset2);
        offset2 += 2;
        efoOrder.setting = TypeConverter.byteToString(data, offset + offset2, len, "utf-8");
        offset2 += len;
        len = TypeConverter.byteToShort(data, offset + offset2);
        offset2 += 2;
        efoOrder.current = TypeConverter.byteToString(data, offset + offset2, len, "utf-8");
        offset2 += len;
        len = TypeConverter.byteToShort(data, offset + offset2);
        offset2 += 2;
        System.out.println("convertEFOItem current: " + efoOrder.current);
        efoOrder.action = TypeConverter.byteToString(data, offset + offset2, len, "utf-8");
        offset2 += len;

        System.out.println("convertEFOItem: " + efoOrder.id + ", " + efoOrder.type + ", " + efoOrder.typeName + ", " + efoOrder.status + ", " + efoOrder.expired + ", " + efoOrder.monStockCode + ", " + efoOrder.createTime + "(" + new Date(efoOrder.createTime) + ")");
        System.out.println("convertEFOItem setting: " + efoOrder.setting);
        System.out.println("convertEFOItem current: " + efoOrder.current);
        System.out.println("convertEFOItem action: " + efoOrder.action);

        // A count of 0 leaves the item arrays null; the readers skip such items by testing
        // orderSeq for null.
        efoOrder.noOfItem = TypeConverter.byteToUnsignInt1(data, offset + offset2);
        offset2 += 1;

        if (efoOrder.noOfItem > 0) {
            efoOrder.itemType = new int[efoOrder.noOfItem];
            efoOrder.orderType = new int[efoOrder.noOfItem];
            efoOrder.orderSeq = new String[efoOrder.noOfItem];
            efoOrder.itemTypeByte = new byte[efoOrder.noOfItem];

            for (int i = 0; i < efoOrder.noOfItem; i++) {
                byte b = data[offset + offset2];
                offset2 += 1;
                efoOrder.itemType[i] = b;
                efoOrder.itemTypeByte[i] = b;
                efoOrder.orderType[i] = data[offset + offset2];
                offset2 += 1;
                int seqLen = TypeConverter.byteToUnsignInt1(data, offset + offset2);
                offset2 += 1;
                efoOrder.orderSeq[i] = TypeConverter.byteToString(data, offset + offset2, seqLen, "utf-8");
                offset2 += seqLen;
                System.out.println("convertEFOItem detail: " + efoOrder.itemType[i] + ", " + efoOrder.orderType[i] + ", " + efoOrder.orderSeq[i]);
            }
        }
        // The trailing block is only stepped over, so its length counts toward the bytes used but
        // its content is not kept.
        len = TypeConverter.byteToShort(data, offset + offset2);
        offset2 += 2;
        offset2 += len;
        // Stored before the mark sets are updated, so the item stays stored even if marking
        // throws.
        efoitems.put(efoOrder.id, efoOrder);
        if (isUpdate) {
            efoUpdateList.add(efoOrder);
        }

        // Bit 1 adds the sequence to efoMarkSent. Bit 0 adds it to efoMarkRelated when the status
        // is A or H and the item is not expired; otherwise it is removed, but only during a 6472
        // update.
        try {
            if (efoOrder.orderSeq != null) {
                for (int i = 0; i < efoOrder.orderSeq.length; i++) {
                    if (isActionItem(efoOrder.itemTypeByte[i]))
                        efoMarkSent.add(efoOrder.orderSeq[i]);
                    if (isMonItem(efoOrder.itemTypeByte[i]))
                        if ((efoOrder.status == 'A' || efoOrder.status == 'H') && !efoOrder.expired)
                            efoMarkRelated.add(efoOrder.orderSeq[i]);
                        else {
                            if (efoMarkRelated.contains(efoOrder.orderSeq[i]) && isUpdate) {
                                efoMarkRelated.remove(efoOrder.orderSeq[i]);
                            }
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return offset2;
    }

    /**
     * Bit 1 of the item type byte: values 2 and 3 are action items.
     */
    public boolean isActionItem(byte b) {
        return (b & 2) > 0;
    }

    /**
     * Bit 0: values 1 and 3 are monitoring items, so type 3 is both.
     */
    public boolean isMonItem(byte b) {
        return (b & 1) > 0;
    }

    public void resetMarginRatio() {
        marginratio.clear();
    }

    public String getMarginRatio(String code) {
        return marginratio.get(code);
    }

    /**
     * Two length-prefixed UTF-8 strings, code then ratio. It returns the absolute end offset, not
     * a count. Example: code "5" and ratio "0.5" end at 2 + 1 + 1 + 1 + 3 = 8.
     */
    protected int convertMarginRatio(byte[] data, short plcid) {
        int offset = 2;
        int offset1 = 0;

        int len = TypeConverter.byteToUnsignInt1(data, offset + offset1);
        offset1 += 1;
        String code = TypeConverter.byteToString(data, offset + offset1, len, "utf-8");
        offset1 += len;
        len = TypeConverter.byteToUnsignInt1(data, offset + offset1);
        offset1 += 1;
        String ratio = TypeConverter.byteToString(data, offset + offset1, len, "utf-8");
        offset1 += len;

        System.out.println("debug: DB_MARGIN_RATIO : " + code + ", " + ratio);
        marginratio.put(code, ratio);
        return offset + offset1;
    }

    /**
     * Resets both slots to null, so getQtyRemains returns null until the next 6513 reply.
     */
    public void resetQtyRemains() {
        qtyRemains = new String[2];
    }

    /**
     * The stored code is trimmed before comparing; the argument is not, so it must already be
     * trimmed to match.
     */
    public String getQtyRemains(String code) {
        if (qtyRemains[0] != null && qtyRemains[0].trim().equals(code))
            return qtyRemains[1];
        else
            return null;
    }

    /**
     * A length-prefixed code, then a 4-byte quantity stored as decimal text. The return is the
     * absolute end offset: 2 + 1 + code length + 4.
     */
    protected int convertQtyRemains(byte[] data, short plcid) {
        int offset = 2;
        int offset1 = 0;

        int len = TypeConverter.byteToUnsignInt1(data, offset + offset1);
        offset1 += 1;
        qtyRemains[0] = TypeConverter.byteToString(data, offset + offset1, len, "utf-8");
        offset1 += len;
        int qty = TypeConverter.byteToInt(data, offset + offset1);
        qtyRemains[1] = String.format("%d", qty);
        offset1 += 4;


        System.out.println("mode : DB_STOCK_ON_HAND : " + qtyRemains[0] + ", " + qtyRemains[1]);
        return offset + offset1;
    }

    /**
     * An 8-byte time at offset 2, a 2-byte length at 10, and the reminder text from offset 12.
     */
    private void convertPwdReminder(byte[] body) {
        System.out.println("TradeStore: convertPwdReminder()");

        int offset = 2;
        pwdReminderTime = TypeConverter.byteToLong(body, offset);
        offset += 8;
        short i = TypeConverter.byteToShort(body, offset);
        offset += 2;
        pwdReminder = TypeConverter.byteToString(body, offset, i, "utf-8");
    }

    /**
     * Result byte of the last password check, -1 before any reply. CORRECT holds 1.
     */
    public int checkPwRes = -1;
    public final int CORRECT = 1;
    public StringBuffer checkPwdMsg = new StringBuffer();

    /**
     * The four strings convertPerQ and convertPerQUsage fill; both reset them to "" before
     * parsing.
     */
    public String deposit = "";
    public String hsiExpiry = "";
    public String hsfExpiry = "";
    public String depositExpiry = "";

    public void clearMaxTrade() {
        maxTrade = null;
    }

    /**
     * Opens a request: convertMaxTrade accepts only a reply with this exact code and side. The
     * quantities start at two zeros until a matching reply replaces them.
     */
    public void resetMaxTrade(String stkcode, char side, float price) {
        clearMaxTrade();
        maxTrade = new MaxTradeQty();
        maxTrade.stkcode = stkcode;
        maxTrade.side = side;
        maxTrade.price = price;
        maxTrade.qtys = new long[]{0, 0};
    }

    /**
     * The reply's code and side must match the pending request, or it is rejected and false is
     * returned with qtys untouched. The reply price is read only to move past it. A count byte
     * then sets how many 8-byte quantities replace qtys, so the array length follows the reply.
     */
    private boolean convertMaxTrade(byte[] body) {
        System.out.println("TradeStore: convertMaxTrade()");
        if (maxTrade == null) {
            System.out.println("TradeStore: convertMaxTrade() failure - without request");
            return false;
        }

        int offset = 2;
        int i = TypeConverter.byteToUnsignInt1(body, offset);
        offset += 1;
        String stkcode = TypeConverter.byteToString(body, offset, i, "utf-8");
        offset += i;
        if (!maxTrade.stkcode.equals(stkcode)) {
            System.out.println("TradeStore: convertMaxTrade() failure - different scty, request : \"" + maxTrade.stkcode + "\", receive : \"" + stkcode + "\"");
            return false;
        }
        char side = (char) body[offset];
        offset += 1;
        if (maxTrade.side != side) {
            System.out.println("TradeStore: convertMaxTrade() failure - different side, request : \"" + maxTrade.side + "\", receive : \"" + side + "\"");
            return false;
        }
        float price = TypeConverter.byteToFloat(body, offset);
        offset += 4;
        i = TypeConverter.byteToUnsignInt1(body, offset);
        offset += 1;
        // A count of 0 leaves an empty array rather than the two zeros set by resetMaxTrade.
        maxTrade.qtys = new long[i];
        for (int j = 0; j < i; j++) {
            maxTrade.qtys[j] = TypeConverter.byteToLong(body, offset);
            offset += 8;
        }
        System.out.print("TradeStore: convertMaxTrade() success - scty: \"" + maxTrade.stkcode + "\", side : \"" + maxTrade.side + "\", price : \"" + maxTrade.price + "\", ");
        for (long qty : maxTrade.qtys) System.out.print(qty + "/");
        System.out.println("");
        return true;
    }

    public void resetPriceEFOReq() {
        priceEFO = null;
    }

    /**
     * The slots hold code, side, min, max and name in that order; the side char becomes a
     * one-character string.
     */
    public void priceEFOReq(String s, char side, String min, String max, String name) {
        priceEFO = new String[5];
        priceEFO[0] = s;
        priceEFO[1] = String.valueOf(side);
        priceEFO[2] = min;
        priceEFO[3] = max;
        priceEFO[4] = name;
    }

    public boolean isPriceEFOReq() {
        return priceEFO != null;
    }

    /**
     * Layout: an error code byte at offset 2, a one-byte length at 3, and the description from
     * offset 4.
     */
    private void txPwdResonse(byte[] body) {
        System.out.println("TradeStore: reset trade pwd response");

        int offset = 2;
        txPwdErrorCode = TypeConverter.byteToUnsignInt1(body, offset);
        offset += 1;
        int i = TypeConverter.byteToUnsignInt1(body, offset);
        offset += 1;
        txPwdErrorDesc = TypeConverter.byteToString(body, offset, i, "utf-8");

        System.out.println("TradeStore: reset trade pwd response result " + txPwdErrorCode + "/" + "\"" + txPwdErrorDesc + "\"");
    }

    /**
     * Nulls both fields so the next reply can be told apart from an earlier one.
     */
    public void clearTxPwdResponse() {
        txPwdErrorCode = null;
        txPwdErrorDesc = null;
    }


    /**
     * A count byte, then entries of a 2-byte item id and a 4-byte float. Amounts are formatted in
     * the default locale with grouping and no fraction digits, for example 50000.0 becomes
     * "50,000" where the locale groups with commas. A later entry with the same id replaces the
     * earlier one.
     */
    private void convertTrxLimit(byte[] body) {
        System.out.println("TradeStore: trade limit");

        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(true);
        nf.setMaximumFractionDigits(0);
        nf.setMinimumFractionDigits(0);

        trxLimit = new TreeMap<Integer, String>();

        int offset = 2;
        int size = TypeConverter.byteToUnsignInt1(body, offset);
        offset += 1;

        for (int i = 0; i < size; i++) {
            // item id
            short s = TypeConverter.byteToShort(body, offset);
            offset += 2;
            // item limit
            float f = TypeConverter.byteToFloat(body, offset);
            offset += 4;

            trxLimit.put((int) s, nf.format(f));
            System.out.println("TradeStore: trade limit " + (int) s + "/" + nf.format(f));
        }
    }

    public void clearTrxLimit() {
        trxLimit = null;
    }

    /**
     * A 2-byte count at offset 2, then records of an 8-byte time, a status byte, and three
     * one-byte-length strings: type, version and address. The list is cleared first, so a parse
     * failure leaves the records read so far.
     */
    public void cltLoginLog(byte[] body) {
        try {
            cltLog.clear();

            short count = TypeConverter.byteToShort(body, 2);
            int i = 4, l;
            while (count-- > 0) {
                LoginLog log = new LoginLog();
                log.rectime = TypeConverter.byteToLong(body, i);
                i += 8;
                // A status byte of 0 means success; any other value means failure.
                log.succeed = body[i++] == 0;
                l = TypeConverter.byteToUnsignInt1(body, i++);
                log.type = TypeConverter.byteToString(body, i, l, "utf-8");
                i += l;
                l = TypeConverter.byteToUnsignInt1(body, i++);
                log.version = TypeConverter.byteToString(body, i, l, "utf-8");
                i += l;
                l = TypeConverter.byteToUnsignInt1(body, i++);
                log.address = TypeConverter.byteToString(body, i, l, "utf-8");
                i += l;
                cltLog.add(log);
                System.out.println("Trade Store: Login Log : " + new Date(log.rectime) + ", " + (log.succeed ? "Success" : "Fail") + ", " + log.type + ", " + log.version + ", " + log.address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three 4-byte numbers stored as text. The message string has a 2-byte length, and the other
     * six strings have one-byte lengths. Returns the offset after the last field, or 0 on failure;
     * the new tsuser array stays partly filled in that case.
     */
    private int receiveTrxStockUser(byte[] body) {
        try {
            int offset = 2, i;
            tsuser = new String[10];
            tsuser[TSUSER_REFID] = String.valueOf(TypeConverter.byteToInt(body, offset));
            offset += 4;
            tsuser[TSUSER_CLTSEQ] = String.valueOf(TypeConverter.byteToInt(body, offset));
            offset += 4;
            tsuser[TSUSER_SEQ] = String.valueOf(TypeConverter.byteToInt(body, offset));
            offset += 4;
            i = TypeConverter.byteToShort(body, offset);
            offset += 2;
            tsuser[TSUSER_MSG] = TypeConverter.byteToString(body, offset, i, "utf-8");
            offset += i;
            i = TypeConverter.byteToUnsignInt1(body, offset);
            offset += 1;
            tsuser[TSUSER_MSGTYPE] = TypeConverter.byteToString(body, offset, i, "utf-8");
            offset += i;
            i = TypeConverter.byteToUnsignInt1(body, offset);
            offset += 1;
            tsuser[TSUSER_SCTY] = TypeConverter.byteToString(body, offset, i, "utf-8");
            offset += i;
            i = TypeConverter.byteToUnsignInt1(body, offset);
            offset += 1;
            tsuser[TSUSER_BIDASK] = TypeConverter.byteToString(body, offset, i, "utf-8");
            offset += i;
            i = TypeConverter.byteToUnsignInt1(body, offset);
            offset += 1;
            tsuser[TSUSER_PRICE] = TypeConverter.byteToString(body, offset, i, "utf-8");
            offset += i;
            i = TypeConverter.byteToUnsignInt1(body, offset);
            offset += 1;
            tsuser[TSUSER_QTY] = TypeConverter.byteToString(body, offset, i, "utf-8");
            offset += i;
            i = TypeConverter.byteToUnsignInt1(body, offset);
            offset += 1;
            tsuser[TSUSER_ORDERTYPE] = TypeConverter.byteToString(body, offset, i, "utf-8");
            offset += i;
            String a = "\ndebug TradeStore->TRX_STOCK_ASK_USER : ";
            for (String s : tsuser) a += s + "/";
            System.out.println(a);
            return offset;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns false for each listed id and true for every other id, including ids receive does not
     * handle.
     */
    public boolean hasCltStore(int command) {
        switch (command) {
            case -1:
            case 1085:
            case 5011:
            case 6001:
            case 6003:
            case 6252:
            case 6260:
            case 6514:
            case 6008:
            case 6009:
            case 6120:
            case 6121:
            case 7012:
            case 7013:
            case 7015:
            case 7016:
            case 7001:
            case 7002:
            case 7003:
            case 7004:
            case 7005:
            case 7006:
            case 7007:
            case 7008:
            case 7020:
            case 7021:
            case 7022:
            case 7023:
                return false;
            default:
                return true;
        }
    }

    /**
     * A non-static inner class, so each instance belongs to the TradeStore that created it. Both
     * pre-order parsers create instances.
     */
    public class PreOrderMonDetails {
        public int preopenRef;
        public String create_time;
        public int sctyCode, volume, broker;
        public float price;
        public char status;
        public String session;
        public boolean canModify, canCancel, confirmed, isBid, canResend;

        @Override
        public String toString() {
            // Comma-joined fields in a fixed order, used by the parsers' debug prints.
            return new StringBuffer().append("PreOrder:").append(",").append(preopenRef).append(",").append(create_time).append(",").append(sctyCode).append(",").append(volume).append(",").append(price).append(",").append(broker).append(",").append(status).append(",").append(isBid).append(",").
                    append(confirmed).append(",").append(canModify).append(",").append(canResend).append(",").append(canCancel).append(",").append(session).toString();
        }
    }

    /**
     * The setup state for one max-trade request, created by resetMaxTrade and filled in by
     * convertMaxTrade.
     */
    public class MaxTradeQty {
        public String stkcode = "";
        public char side = 'B';
        public float price = 0;
        public long[] qtys = {0, 0};
    }

    /** Set to open the settings' transaction limit item as the settings screen opens (Setting consumes it). */
    public boolean showTrxLimit = false;
    /** The device the app runs as: 1 the phone layout, on which the transaction limit may be changed. */
    public int deviceType = 1;
}
