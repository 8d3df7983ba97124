/*
 * Keeps the client side of a binary trading and quote connection: it holds login credentials and
 * session state, turns each outgoing request into a record through a MessageBuilder, and hands
 * that record to a ConSocket. Incoming packets arrive at handleBytes, which gets a message id from
 * ClientStore (and, for id -128, from TradeStore and TradingMessageDecoder), then drives login,
 * quote-status and session handling and reports to the ConCallback. The send methods dereference
 * socket, which stays null until connect creates it. While batch mode is on, many request methods
 * append to a shared buffer through a caret-separated builder instead of sending, and nothing goes
 * out until flushBatch. lastText, loginFailed, sessionId and otpLogin are static, so every
 * ConModel instance shares them.
 */
package app.conn;

import android.util.Log;

import api.ConApi;
import api.ConCallback;
import app.bytes.ByteUtils;
import app.bytes.HexDump;
import app.bytes.MessageBuilder;
import manager.ConnectionManager;
import app.model.data.Selection2;
import app.otp.OtpKeyLoader;
import app.quote.ClientStore;
import app.quote.TradeStore;
import app.quote.TradingMessageDecoder;

public class ConModel implements ConApi {

    /**
     * Cleared at the start of every connect and set true only when handleBytes receives a packet
     * whose id resolves to 2.
     */
    boolean loggedIn = false;
    /**
     * Text of the most recent id-1060 packet, decoded as UTF-8 from the bytes after its two-byte
     * id; it is also passed to the socket as its seed.
     */
    public static String lastText = "";
    /**
     * Set by failure replies -13 and -15 and cleared by a successful id-2 reply; isSessionPending
     * returns it, and while it is true login and autoLogin fetch a fresh OTP instead of reusing
     * sessionId.
     */
    protected static boolean loginFailed = false;

    /**
     * Builds records that are sent straight away; batchBuilder below gets a "^" separator in the
     * constructor and is used only for text appended to buffer.
     */
    private MessageBuilder msgBuilder = new MessageBuilder();
    private MessageBuilder batchBuilder = new MessageBuilder();
    /**
     * Inbound packets pass through this store first, and several outgoing requests record their
     * security code and rowCount in it before sending.
     */
    private ClientStore config = new ClientStore();
    private TradeStore quoteCache = new TradeStore();
    private TradingMessageDecoder rxHandler = new TradingMessageDecoder();

    /**
     * Filled from an id-61 reply; cleared on reply -15, on a blank id given to loginWithOtp, and
     * when an OTP fetch returns nothing.
     */
    protected static String sessionId = "";
    /**
     * Once true, login and autoLogin send an empty eToken instead of a session id or OTP; only
     * loginWithOtp sets it.
     */
    protected static boolean otpLogin = false;
    private String token = "";
    /**
     * Defaults to 300; setInterval replaces it, and a later successful login with persistLogin on
     * sends it again.
     */
    private short interval = 300;

    private ConSocket socket = null;
    public ConCallback listener;

    /**
     * Stays null until resetBatch creates it, so resetBatch must run before any batched method
     * appends while batchMode is true.
     */
    private StringBuffer buffer;
    private String userId = "";
    /**
     * Empty until the first successful login, which copies userId into it; after that a successful
     * login counts as a repeat login.
     */
    private String lastUser = "";
    private String loginName = "";
    private String lastAccount = "";
    private String pin = "";
    private boolean batchMode = false;
    private boolean ready = false;
    /**
     * Reset to 0 by markReady and resetSequence, raised only by incrementSequence; nothing in this
     * class reads it except getSequence.
     */
    private int sequence = 0;
    /**
     * When true, connect stops the ConnectionManager first, a successful login marks it logged in
     * and resends the interval, and the pending socket command is not resent after login.
     */
    private boolean persistLogin = false;
    public boolean uiFlag = false;

    /**
     * While null, connect lets the socket choose its own endpoint through connect(); once
     * setServer has run, connectTo uses this host and serverPort.
     */
    private String serverHost = null;
    private int serverPort = 0;

    /**
     * Sent as-is by requestAllQuotes; it is public and static, so a change anywhere alters what
     * every instance requests.
     */
    public static String[] quoteTypes =
            new String[] {"HSFC", "HHI_C", "HSFN", "HHI_E", "MHIF_C", "MHIF_E", "HTI_C", "HTI_E"};



    public ConModel(ConCallback listener) {
        // The separator is set before any batched call can use batchBuilder, so batched records
        // are joined with "^".
        batchBuilder.setSeparator("^");

        setCallback(listener);

        // Any exception from the encoding check or the reset is swallowed, so construction always
        // completes with the listener set.
        try {
            config.checkEncoding("UTF-8");
            config.resetAll();
        }
        catch(Exception ex) {}
    }

    /**
     * Turns a quote status id into synthetic two-byte status packets fed to TradeStore and
     * ClientStore, with a matching onStatus call. For example, 1084 feeds 8000 and 8001, then
     * falls through to feed 1073, giving three onStatus calls; 1081 gives only 1073.
     */
    private void checkQuoteStatus(short msgId) {
        // The raw id is stored even for ids that produce no status packets, such as 1082 and 1086.
        config.colCount = msgId;

        switch (msgId) {
            case 1083:
            case 1084:
                quoteCache.handleResponse(ByteUtils.shortToBytes((short)8000));
                config.dispatchMessage(ByteUtils.shortToBytes((short)8000));
                listener.onStatus(8000);
                quoteCache.handleResponse(ByteUtils.shortToBytes((short)8001));
                config.dispatchMessage(ByteUtils.shortToBytes((short)8001));
                listener.onStatus(8001);
                // fall through
            case 1081:
                quoteCache.handleResponse(ByteUtils.shortToBytes((short)1073));
                config.dispatchMessage(ByteUtils.shortToBytes((short)1073));
                listener.onStatus(1073);
                break;
            case 1082:
            case 1086:
                break;
            // Any unlisted id is treated as disabled: TradeStore gets only 1072, ClientStore gets
            // both 1072 and 1073, and the listener hears 1072 alone.
            default:
                quoteCache.handleResponse(ByteUtils.shortToBytes((short)1072));
                config.dispatchMessage(ByteUtils.shortToBytes((short)1072));
                config.dispatchMessage(ByteUtils.shortToBytes((short)1073));
                listener.onStatus(1072);
                break;
        }
        // Only prints a label for the id and has no effect on state; unlisted ids print the
        // disabled label.
        switch (msgId) {
            case 1081:
                System.out.println("QUOT_ENABLE");
                break;
            case 1082:
                System.out.println("USAGE_ENABLE");
                break;
            case 1083:
                System.out.println("PERQUOT_ENABLE");
                break;
            case 1084:
                System.out.println("FREEQUOTE_ENABLE");
                break;
            case 1086:
                System.out.println("UNLIMITEDPQ_ENABLE");
                break;
            default:
                System.out.println("QUOT_DISABLE");
        }
    }

    /**
     * Ids 1087 and 1089 clear uiFlag before the id is dispatched, so a flag set earlier in the
     * same logon packet is undone.
     */
    private void changeUsageStatus(short msgId) {
        if(msgId == 1087 || msgId == 1089) setFlagged(false);
        quoteCache.handleResponse(ByteUtils.shortToBytes(msgId));
        config.dispatchMessage(ByteUtils.shortToBytes(msgId));
        listener.onStatus(msgId);
    }

    /**
     * Only resets and writes to ServerLog; it does not close or reconnect the socket.
     */
    public void changeServer() {
        ServerLog.reset();
        ServerLog.log("ConModel.changeServer ");
    }

    /**
     * Returns true when a new socket was created or a pending command was handed on, and false
     * only when a socket with a live inner socket already exists. Login state and batch mode are
     * cleared in every case, before the socket is checked.
     */
    @Override
    public boolean connect() {
        boolean socketFlag = true;
        // With persistence on, the shared ConnectionManager is stopped and marked logged out
        // before any reconnect begins.
        if (persistLogin) {
            ConnectionManager.getInstance().stop();
            ConnectionManager.getInstance().setLoggedIn(false);
        }
        loggedIn = false;
        clearBatchMode();
        System.out.println("----------------------ConSocket. init 0");
        // First use: a socket is created and connected either to its own default endpoint or to
        // the host and port stored by setServer.
        if (socket == null) {
            System.out.println("----------------------ConSocket. init 1");
            socket = new ConSocket(this);
            if (serverHost == null) socket.connect();
            else socket.connectTo(serverHost, serverPort);
        }
        else if(socket.socket == null) {

            // The pending command is copied before the old socket can be closed and replaced, so
            // the command survives reconnection.
            String pendingMsg = new String(socket.getPendingCommand());

            // Still connecting, so the copied command is put back on the same socket and no new
            // socket is made.
            if(socket.isConnected()) {
                System.out.println("----------------------ConSocket. init 2 connecting.....");
                socket.setPendingCommand(pendingMsg);
            } else {
                System.out.println("----------------------ConSocket. init 2");
                // The old socket is closed before being replaced, and the copied command moves to
                // the new one.
                close();
                socket = new ConSocket(this);
                socket.setPendingCommand(pendingMsg);
                if (serverHost == null) socket.connect();
                else socket.connectTo(serverHost, serverPort);
            }
        } else {
            System.out.println("----------------------ConSocket. init 3");
            // An open inner socket is reused, and the false return tells the caller no new
            // connection was started.
            socketFlag = false;
        }
        return socketFlag;
    }

    /**
     * Stores the credentials used later by autoLogin and sends one login record. The sessionId
     * parameter shadows the static field, so the static field is touched only when the argument is
     * null or blank.
     */
    public void loginWithOtp(String id, String account, String password, int type, String stocks, String p, String sessionId) {
        System.out.println("----------------------ConSocket.login ( otp ) _________________________");
        this.token = p;
        userId = id;
        loginName = account;
        pin = password;
        config.setSecurityCode("388");
        config.rowCount = type;

        // A null, empty or whitespace-only session id switches this model to OTP login, clears the
        // shared session id, and sends an empty token in the record. A non-blank id leaves
        // otpLogin unchanged.
        if(sessionId == null) sessionId = "";
        if(sessionId.equals("") || sessionId.trim().equals("")){
            otpLogin = true;
            ConModel.sessionId = "";
            sessionId = "";
        }

        // socket must already exist, so connect has to run before this method.
        socket.sendMessage(msgBuilder.buildRecord17(id, account, password, type, stocks, token, sessionId));
    }

    /**
     * Stores the credentials and sends one login record; returns false, with nothing sent, only
     * when a needed OTP cannot be fetched.
     */
    public boolean login(String id, String account, String password, int type, String stocks, String p) {
        String eToken = "";
        this.token = p;
        userId = id;
        loginName = account;
        pin = password;
        config.rowCount = type;

        if(otpLogin){
            System.out.println("----------------------ConSocket.login  _________________________");
            socket.sendMessage(msgBuilder.buildRecord17(id, account, password, type, stocks, this.token, eToken));
        }
        else {
            System.out.println("----------------------ConSocket.login ( session ) _________________________");
            eToken = sessionId;
            System.out.println("----------------------ConSocket.login  session_id : <hidden>");
            // a stored session that failed or is missing is replaced by a fresh OTP
            if(isSessionPending()||sessionId.equals("")) {
                eToken = OtpKeyLoader.fetchOtp(id);
                // A null or empty OTP clears the shared session id so the next attempt also
                // fetches an OTP.
                if(eToken == null || eToken.equals("")){
                    sessionId = "";
                    return false;
                }
            }
            System.out.println("----------------------ConSocket.login ( session ) : <hidden>");
            // eToken is now either the stored session id or a freshly fetched OTP.
            socket.sendMessage(msgBuilder.buildRecord17(id, account, password, type, stocks, this.token, eToken));
        }
        return true;
    }

    /**
     * Resends a login from the fields kept by the last login call; handleBytes calls it on an
     * id-1060 packet when userId is set, and a false return makes it ask the listener for a login
     * instead.
     */
    public boolean autoLogin() {
        String eToken = "";
        if(otpLogin){
            System.out.println("----------------------ConSocket.autoLogin  _________________________");
            // For rowCount 125, 126, 127 or 128 the first code held by ClientStore goes into the
            // stocks field; any other type sends an empty string.
            if(config.rowCount == 127 || config.rowCount == 128 || config.rowCount == 125 || config.rowCount == 126) {
                socket.sendMessage(msgBuilder.buildRecord17(userId, loginName, pin, config.rowCount, config.getCodeAt(0), token, eToken));
            }
            else {
                socket.sendMessage(msgBuilder.buildRecord17(userId, loginName, pin, config.rowCount, "", token, eToken));
            }
        }
        else {
            System.out.println("----------------------ConSocket.autoLogin ( session ) _________________________");
            eToken = sessionId;
            System.out.println("----------------------ConSocket.autoLogin session_id : <hidden>");
            // a stored session that failed or is missing is replaced by a fresh OTP
            if (isSessionPending() || sessionId.equals("")) {
                eToken = OtpKeyLoader.fetchOtp(userId);
                if (eToken == null || eToken.equals("")) {
                    sessionId = "";
                    return false;
                }
            }
            System.out.println("----------------------ConSocket.autoLogin ( session ) : <hidden>");
            if(config.rowCount == 127 || config.rowCount == 128 || config.rowCount == 125 || config.rowCount == 126)
                socket.sendMessage(msgBuilder.buildRecord17(userId, loginName, pin, config.rowCount, config.getCodeAt(0), token, eToken));
            else
                socket.sendMessage(msgBuilder.buildRecord17(userId, loginName, pin, config.rowCount, "", token, eToken));
        }
        return true;
    }

    // client send msg
    public void sendOrderDetail(String p1, String side, char p2, String price, long qty, char p3, String validity) {
        socket.send(msgBuilder.buildRecord6477(p1, side, p2, price, qty, p3, validity));
    }

    public void sendOrderFull(String code, int amount, char orderType, String acctType, String side, char p1, String price, long qty, char p3, String validity) {
        socket.send(msgBuilder.buildRecord6478(code, amount, orderType, acctType, side, p1, price, qty, p3, validity));
    }

    public void sendTenFieldOrder(String userId, char side, String terminal, String acctNo, char p1, char p2, char p3, String ordtype, String code, String validity) {
        socket.send(msgBuilder.buildRecord5325(userId, side, terminal, acctNo, p1, p2, p3, ordtype, code, validity));
    }

    public void sendNineFieldOrder(String userId, char side, String terminal, String acctNo, char p1, char p2, char p3, String code, String validity) {
        socket.send(msgBuilder.buildRecord5323(userId, side, terminal, acctNo, p1, p2, p3, code, validity));
    }

    public void sendEightFieldOrder(String code, String name, char side, String price, String amount, String specified, String ordtype, String validity) {
        socket.send(msgBuilder.buildRecord5324(code, name, side, price, amount, specified, ordtype, validity));
    }

    public void sendStringIntOrder(String userId, String terminal, char side, int amount, int extra) {
        socket.send(msgBuilder.buildMixedRecord6305(userId, terminal, side, amount, extra));
    }

    public void sendCharOrder(String code, char side, int p1, int p2, char orderType, char validity, char condition) {
        socket.send(msgBuilder.buildRecord5302(code, side, p1, p2, orderType, validity, condition));
    }

    public void sendStringOrder(String userId, String terminal, char side, String amount, String code) {
        socket.send(msgBuilder.buildRecord5305(userId, terminal, side, amount, code));
    }

    public void sendPlainOrder(int orderType, String userId, String acctType, char side, String terminal, String specified) {
        socket.send(msgBuilder.buildRecord6453(orderType, userId, acctType, side, terminal, specified));
    }

    public void sendOrderExt(int orderType, String userId, String acctType, char side, String terminal, long qty, char validity, String price) {
        socket.send(msgBuilder.buildExtendedRecord(orderType, userId, acctType, side, terminal, qty, validity, price));
    }

    public void sendQuadString(int orderType, String userId, String acctType, String terminal) {
        socket.send(msgBuilder.buildQuadStringRecord(orderType, userId, acctType, terminal));
    }

    /**
     * Uses sendMessage, the same socket path as the login records, rather than send.
     */
    @Override
    public void sendLongOrder(String userId, char side, String terminal, long amount, String specified, String ordtype) {
        socket.sendMessage(msgBuilder.buildRecord5105(userId, side, terminal, amount, specified, ordtype));
    }

    @Override
    public void sendQuoteInfo(String userId, char side, String terminal, long qty, String price, String code) {
        socket.sendMessage(msgBuilder.buildRecord5104(userId, side, terminal, qty, price, code));
    }

    @Override
    public void sendQuoteUpdate(String userId, char side, String terminal, long qty, String price, String code) {
        socket.sendMessage(msgBuilder.buildRecord5101(userId, side, terminal, qty, price, code));
    }

    @Override
    public void sendQuoteOrder(int orderType, long qty, String userId, char side, String terminal, String specified) {
        socket.sendMessage(msgBuilder.buildRecord5003(orderType, qty, userId, side, terminal, specified));
    }

    @Override
    public void sendLongOrder4(int msgId, long total, String code,
                               char flag1, String rollNo, String code1,
                               String p1, String stockCode, int orderMode) {
        socket.sendMessage(msgBuilder.buildRecord5102(msgId, total,
                                        code, flag1, rollNo, code1, p1, stockCode, orderMode));
    }

    @Override
    public void sendComplexOrder(String userId, char orderType,
                                 String stockCode, String terminal, char side, int extra) {
        socket.send(msgBuilder.buildRecord5011(userId, orderType, stockCode, terminal, side, extra));
    }

    /**
     * The terminal string must parse as a float, for example "12.5" becomes 12.5f. If parsing
     * fails, the exception is printed, no trade request is created and nothing is sent.
     */
    public void sendParsedOrder(String accountId, char side, String terminal, String username) {
        try {
            quoteCache.createMaxTradeRequest(accountId, side, Float.parseFloat(terminal));
            socket.sendMessage(msgBuilder.buildRecord5018(accountId, side, terminal, username));
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendCodeOrder(String orderTime, String orderNo, char side) {
        socket.send(msgBuilder.buildCharRecord(orderTime, orderNo, side));
    }

    @Override
    public void sendBoolOrder(boolean flag, String side, String terminal, String specified, String ordtype) {
        socket.send(msgBuilder.buildBooleanRecord(flag, side, terminal, specified, ordtype));
    }

    @Override
    public void sendFlagOrder(boolean flag, String side, String terminal, String specified, String ordtype) {
        socket.send(msgBuilder.buildBooleanRecordAlt(flag, side, terminal, specified, ordtype));
    }

    public void sendByteOrder(byte accountType, String plainAcctType, int specified1, int userId, int userIdLen) {
        socket.send(msgBuilder.buildCountedRecord752(accountType, plainAcctType, specified1, userId, userIdLen));
    }

    public void sendByteStringInt(byte accountType, String plainAcctType, int specified1) {
        socket.send(msgBuilder.buildRecord752(accountType, plainAcctType, specified1));
    }

    public void sendIntStringInt(int msgId, String plainAcctType, int specified1) {
        socket.send(msgBuilder.buildRecord753(msgId, plainAcctType, specified1));
    }

    @Override
    public void sendNotice(String notice) {
        socket.send(msgBuilder.buildMessage1085(notice));
    }

    public void sendStringByte(String userId, byte accountType) {
        socket.send(msgBuilder.buildRecord751(userId, accountType));
    }

    @Override
    public void sendTypedStatus(short intervalType, byte samplePeriod, short timeInterval) {
        socket.send(msgBuilder.buildMessage400(intervalType, samplePeriod, timeInterval));
    }

    @Override
    public void sendShortInt(short type, int interval) {
        socket.send(msgBuilder.buildMessage401(type, interval));
    }

    public void sendNamed(int orderType, String plainAcctType) {
        socket.send(msgBuilder.buildMessage6515(orderType, plainAcctType));
    }

    @Override
    public void sendTriple(int orderType, String plainAcctType1, String plainAcctType2) {
        socket.send(msgBuilder.buildTaggedRecord(orderType, plainAcctType1, plainAcctType2));
    }

    public void sendIntString(int orderType, String plainAcctType) {
        socket.send(msgBuilder.buildMessage6475(orderType, plainAcctType));
    }

    /**
     * Goes through sendWithPrefix with the "GNEWS" tag, like sendIntPair and requestNews.
     */
    @Override
    public void sendQuotes(Selection2[] selections, int orderType, int msgId, int extra) {
        socket.sendWithPrefix("GNEWS", msgBuilder.buildGroupedMessage451(selections, orderType, msgId, extra));
    }

    @Override
    public void sendIntPair(int orderType, int msgId) {
        socket.sendWithPrefix("GNEWS", msgBuilder.buildPairMessage452(orderType, msgId));
    }

    /**
     * Shows the batch pattern used by many methods here: with batchMode off the record is sent
     * now; with it on, the "^"-separated form is appended to buffer and goes out only on
     * flushBatch.
     */
    public void sendSixInt(int orderType, int msgId, int val1, int val2, int val3, int val4) {
        if(batchMode == false) {
            socket.send(msgBuilder.buildNumericRecord(orderType, msgId, val1, val2, val3, val4));
        }
        else {
            buffer.append(batchBuilder.buildNumericRecord(orderType, msgId, val1, val2, val3, val4));
        }
    }

    public void sendTripleBatch(int val1, int orderType, int msgId) {
        if(batchMode == false) {
            socket.send(msgBuilder.buildSequenceMessage451(val1, orderType, msgId));
        }
        else {
            // The batched form comes from a different builder method than the direct one, not just
            // from the other builder instance.
            buffer.append(batchBuilder.buildCaretSequence451(val1, orderType, msgId));
        }
    }

    public void sendTripleTwo(int orderType, int msgId, int extra) {
        if(batchMode == false) {
            socket.send(msgBuilder.buildSequenceMessage453(orderType, msgId, extra));
        }
        else {
            buffer.append(batchBuilder.buildCaretSequence453(orderType, msgId, extra));
        }
    }

    @Override
    public void sendFloat(int msgId, float angle, int mode, String name, String amount) {
        socket.send(msgBuilder.buildMeasuredRecord(msgId, angle, mode, name, amount));
    }

    public void sendBatchArray(String[] selections) {
        if(batchMode == false) {
            socket.send(msgBuilder.buildListMessage202(selections));
        }
        else {
            buffer.append(batchBuilder.buildListMessage202(selections));
        }
    }

    public void requestByText(String orderType) {
        String busMsg = msgBuilder.buildTextMessage40(orderType);
        socket.send(busMsg);
    }

    /**
     * Each monitor list has its own socket prefix when sent directly; in batch mode the prefix is
     * dropped and only the record is buffered.
     */
    public void sendMonitorName(String[] selections) {
        if(batchMode == false) {
            socket.sendWithPrefix("SYN_MON_NAME", msgBuilder.buildListMessage141(selections));
        }
        else {
            buffer.append(batchBuilder.buildListMessage141(selections));
        }
    }

    public void sendMonitor(String[] selections) {
        if(batchMode == false) {
            socket.sendWithPrefix("SYN_MON", msgBuilder.buildListMessage160(selections));
        }
        else {
            buffer.append(batchBuilder.buildListMessage160(selections));
        }
    }

    public void sendUpqMonitor(String[] selections) {
        if(batchMode == false) {
            socket.sendWithPrefix("SYN_MON_UPQ", msgBuilder.buildListMessage161(selections));
        }
        else {
            buffer.append(batchBuilder.buildListMessage161(selections));
        }
    }

    public void sendArrayRange(String[] selections, int em, int msgId) {
        socket.send(msgBuilder.buildDefaultListRecord(selections, em, msgId));
    }

    public void sendArray(String[] selections) {
        socket.send(msgBuilder.buildListMessage205(selections));
    }

    public void sendSymbolRequest(String userId) {
        socket.send(msgBuilder.buildTextMessage6513(userId));
    }

    public void sendSixFields(String code, String name, String price, String userId, String specified, String terminal) {
        socket.send(msgBuilder.buildRecord1085Six(code, name, price, userId, specified, terminal));
    }

    /**
     * The security code is recorded in both modes, but rowCount is set to 305 only when the record
     * is sent directly.
     */
    public void sendCommand(String terminal) {
        config.setSecurityCode(terminal);
        if (batchMode == false) {
            String busMsg = msgBuilder.buildTextMessage6356(terminal);
            config.rowCount = 305;
            socket.send(busMsg);
        }
        else {
            String busMsg = batchBuilder.buildTextMessage6356(terminal);
            buffer.append(busMsg);
        }
    }

    /**
     * ClientStore rows are resized to count in both modes; the security code and rowCount 305 are
     * set only on a direct send.
     */
    public void sendOrderWithMode(String code, int count) {
        getConfig().resizeRows(count);
        if (batchMode == false) {
            config.setSecurityCode(code);
            config.rowCount = 305;
            socket.send(msgBuilder.buildTextMessage305(code, count));
        }
        else {
            buffer.append(batchBuilder.buildTextMessage305(code, count));
        }
    }

    /**
     * Unlike sendOrderWithMode, this always sends directly, even in batch mode, and leaves the
     * security code and rowCount unchanged.
     */
    public void sendOrderNumber(String side, int amount) {
        getConfig().resizeRows(amount);
        socket.send(msgBuilder.buildTextMessage305(side, amount));
    }

    public void sendNamedInt(int orderType, String plainAcctType) {
        socket.send(msgBuilder.buildMessage6455(orderType, plainAcctType));
    }

    public void sendIntPairBatch(int orderType, int msgId) {
        if(batchMode == false) {
            socket.send(msgBuilder.buildPairMessage454(orderType, msgId));
        }
        else {
            buffer.append(batchBuilder.buildPairMessage454(orderType, msgId));
        }
    }

    /**
     * Synchronized with the other synchronized senders on this instance. The local config names
     * the same ClientStore as this.config, so the security code is set once for both modes.
     */
    public synchronized void sendWithArray(String userId, int specified1, int specified2, String[] selections) {
        ClientStore config = this.config;
        config.setSecurityCode(userId);

        String busMsg;
        if(batchMode == false) {
            busMsg = msgBuilder.joinWithList(userId, specified1, specified2, selections);
            // rowCount takes specified1 only on a direct send; a batched call leaves the value set
            // by markBatchMode.
            this.config.rowCount = specified1;
            socket.send(busMsg);
        }
        else {
            busMsg = batchBuilder.joinWithList(userId, specified1, specified2, selections);
            buffer.append(busMsg);
        }
    }

    @Override
    public synchronized void sendCode(String code) {
        // The fixed id 5015 takes the place that sendRequest fills from its argument.
        String busMsg = msgBuilder.joinPair(code, 5015);
        socket.send(busMsg);
    }

    @Override
    public synchronized void sendRequest(String userId, int specified) {
        // The security code and rowCount are stored before the record is built, so ClientStore
        // already holds them when the reply arrives.
        config.setSecurityCode(userId);
        config.rowCount = specified;

        String busMsg = msgBuilder.joinPair(userId, specified);
        socket.send(busMsg);
    }

    @Override
    public synchronized void sendCharPair(String text2, char side, String userId, String specified, char terminal) {
        // Cached quotes and orders are dropped before this request goes out.
        flushQuoteCache();
        String busMsg = msgBuilder.buildRecord5014(text2, side, userId, specified, terminal);
        socket.send(busMsg);
    }

    @Override
    public synchronized void requestRefresh() {
        socket.send(msgBuilder.getCode6451());
    }

    /**
     * Restarting the sequence at 0 together with setting ready lets a fresh count begin each time
     * the model becomes ready; an id-1060 packet clears ready again.
     */
    public void markReady() {
        sequence = 0;
        ready = true;
    }

    public void clearReady() {
        ready = false;
    }

    public void setSocketFlag(boolean flag) {
        socket.setAlive(flag);
    }

    /**
     * Clears quotes and then orders; the first cache is left as it is (requestByName clears that
     * one).
     */
    public void flushQuoteCache() {
        quoteCache.clearQuotes();
        quoteCache.clearOrders();
    }

    public String getLoginId() {
        return userId;
    }

    /**
     * Returns userId, loginName, pin and token in that order, the order setLoginFields reads back.
     * setLoginFields needs at least four entries and throws on null ones.
     */
    public String[] getLoginFields() {
        return new String[]{userId, loginName, pin, token};
    }

    public void setLoginFields(String[] arrayItems) {
        userId = new String(arrayItems[0]);
        loginName = new String(arrayItems[1]);
        pin = new String(arrayItems[2]);
        token = new String(arrayItems[3]);
    }

    @Override
    public void setAccountId(String id) {
        loginName = new String(id);
    }

    public String getAccountId() {
        return loginName;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * The id-2 logon handling sets this when the quote status is neither 1081 nor 1082, unless
     * ClientStore.resetFlag is set; usage ids 1087 and 1089 clear it.
     */
    public void setFlagged(boolean flag) {
        uiFlag = flag;
    }

    public boolean isUpdated() {
        return uiFlag;
    }

    /**
     * There is no method here to turn persistence off again once it is enabled.
     */
    public void enablePersist() {
        persistLogin = true;
    }

    public boolean isPersist() {
        return persistLogin;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void incrementSequence() {
        sequence++;
    }

    public ConSocket getSocket() {
        return socket;
    }

    @Override
    public ClientStore getConfig() {
        return config;
    }

    @Override
    public TradingMessageDecoder getRxHandler() {
        return rxHandler;
    }

    @Override
    public TradeStore getQuoteCache() {
        return quoteCache;
    }

    /**
     * The listener is replaced outright; the interim null assignment has no lasting effect.
     */
    public void setCallback(ConCallback listener) {
        this.listener = null;
        this.listener = listener;
    }

    /**
     * Dereferences socket directly, so it throws before connect; isSocketReady instead returns
     * false when there is no socket.
     */
    public boolean isConnected() {
        return socket.isAlive();
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Despite its name, returns the host set by setServer, otherwise the socket's host, or null
     * when neither exists.
     */
    public String getSessionId() {
        return serverHost != null ? serverHost : (getSocket() != null ? getSocket().host : null);
    }

    /**
     * Takes effect only when connect next creates a socket; an existing connection is not touched.
     */
    public void setServer(String host, int port) {
        this.serverHost = host;
        this.serverPort = port;
    }

    public boolean isSocketReady() {
        return socket == null ? false : socket.isReceiving();
    }

    /**
     * Stores the new interval and sends it at once, so socket must exist.
     */
    public void setInterval(short nTimer) {
        interval = nTimer;
        socket.send(msgBuilder.buildMessage1007(nTimer));
    }

    /**
     * A port from setServer wins only when it is positive; otherwise the socket's port, or 0 with
     * no socket.
     */
    public int getPort() {
        return serverPort > 0 ? serverPort : (getSocket() != null ? getSocket().port : 0);
    }

    public boolean isSessionPending() {
        return loginFailed;
    }

    /**
     * Clearing userId means a later id-1060 packet asks the listener for a login instead of
     * running autoLogin.
     */
    @Override
    public void resetLogin(String id, String password) {
        userId = "";
        loginName = "";
        socket.sendMessage(msgBuilder.buildMessage1051(id, password));
    }

    @Override
    public void sendCredentials(String id, String password) {
        socket.sendMessage(msgBuilder.buildCredentialMessage(id, password));
    }

    @Override
    public void sendVerification(String text) {
        socket.sendMessage(msgBuilder.buildVerificationMessage(text));
    }

    @Override
    public void close() {
        socket.close();
    }

    /**
     * Parses logon and status packets whose first two bytes give the id. For id 2, the trading
     * status is read at offset 2, the quote status at offset 4, and the usage data from offset 6.
     */
    public void processNewLogonMsg(byte[] tradingRsp) {
        short msgId = ByteUtils.getShort(tradingRsp, 0);
        System.out.println("processNewLogonMsg-id="+msgId);
        switch (msgId) {
            case 2: {
                try {
                    short tradingStatus = ByteUtils.getShort(tradingRsp, 2);
                    short quoteStatus = ByteUtils.getShort(tradingRsp, 4);
                    System.out.println("tradeHeader : "+tradingStatus);
                    System.out.println("quoteHeader : "+quoteStatus);
                    // uiFlag is set before changeUsageStatus runs, so a trading status of 1087 or
                    // 1089 in the same packet clears it again.
                    if(quoteStatus != 1081 && quoteStatus != 1082) {
                        if(!ClientStore.resetFlag) setFlagged(true);
                    }

                    // Usage status is dispatched before quote status, so the listener hears the
                    // trading status first.
                    changeUsageStatus(tradingStatus);
                    checkQuoteStatus(quoteStatus);

                    config.parseUsageType(tradingRsp, 6);
                } catch (Exception ed) {

                }
                break;
            }

            case 1072:
            case 1086:
            case 1081:
            case 1082:
            case 1083:
            case 1084: {
                checkQuoteStatus(msgId);
                break;
            }

            case 1089:
            case 1071:
            case 1087:
            case 1080: {
                changeUsageStatus(msgId);
                break;
            }

            // A bare id-60 packet carries usage data straight after its two-byte id.
            case 60: {
                config.parseUsageType(tradingRsp,2);
                break;
            }
        }
    }

    /**
     * Entry point for every inbound packet. Any exception, including a missing socket or an
     * undecodable string, is caught and printed, so one bad packet does not stop later ones.
     */
    @Override
    public void handleBytes(byte[] trading) {
        try {
            // ClientStore gets the first look; -128 means the id must come from the trading
            // decoder instead, after TradeStore has also seen the packet.
            short msgId = (short) config.dispatchMessage(trading);
            System.out.println("----------------------ConModel.handleBytes ~~~" + msgId);
            if (msgId == -128) {
                quoteCache.handleResponse(trading);
                msgId = rxHandler.dispatchPacket(trading);
                System.out.println("----------------------ConModel.handleBytes ~~~ ,  after ??.rx(msg)___result-" + msgId);
            }

            switch (msgId) {
                case 1060: {
                    clearReady();

                    // Drops the two-byte id: a 10-byte packet yields 8 bytes copied from offset 2,
                    // which become lastText and the socket seed.
                    byte[] newTrading = new byte[(trading.length - 2)];
                    System.arraycopy(trading, 2, newTrading, 0, trading.length - 2);

                    lastText = new String(newTrading, "UTF-8");
                    socket.setSeed("" + lastText, null, null);
                    // A prior login leaves userId set, so the model logs in again on its own;
                    // otherwise, or if autoLogin fails, the listener must supply credentials.
                    if (userId.length() > 0) {
                        if (!autoLogin()) listener.onLoginRequired();
                    } else listener.onLoginRequired();
                    break;
                }

                // Successful login: the failure flag is cleared before logon parsing, so
                // isSessionPending is false for anything the listener starts.
                case 2: {
                    loggedIn = true;
                    System.out.println("----------------------ConModel.handleBytes :  login success " + HexDump.toUpperCaseString(trading));
                    loginFailed = false;

                    if (persistLogin) ConnectionManager.getInstance().setLoggedIn(true);
                    processNewLogonMsg(trading);

                    // The first success records the user and account; later successes with
                    // persistence on resend the stored interval through setInterval.
                    if (lastUser.length() == 0) {
                        lastUser = userId;
                        lastAccount = loginName;
                    } else if (persistLogin) setInterval(interval);
                    listener.onLoginSuccess();
                    // Session and status info are requested only after the listener has been told
                    // of the login.
                    requestSessionInfo();
                    requestStatusInfo();

                    // A command queued while disconnected is replayed only when persistence is
                    // off.
                    if(!persistLogin) socket.resendPendingCommand();
                    break;
                }

                case -15: {
                    // Reply -15 also drops the stored session id, then falls into the -13
                    // handling, so both mark the login failed and report their own id to the
                    // listener.
                    if (sessionId != null) sessionId = "";
                }
                // fall through
                case -13: {
                    System.out.println("----------------------ConModel.handleBytes : login failure " + msgId);
                    loginFailed = true;
                    listener.onStatus(msgId);
                    break;
                }

                case 14: {
                    // Only logs the event through changeServer; the connection is left as it is.
                    changeServer();
                    break;
                }

                case 15: {
                    setSocketFlag(true);
                    break;
                }

                case 16: {
                    requestStatusBlock();
                    break;
                }

                // Byte 2 holds the length and the id text starts at byte 3: a length byte of 5
                // reads bytes 3 to 7 as UTF-8.
                case 61: {
                    Log.d("session_id msg : ", String.valueOf(trading.length));
                    int sessionTextLength = ByteUtils.getUnsignedByte(trading, 2);
                    sessionId = ByteUtils.newStringWithCharset(trading, 3, sessionTextLength, "utf-8");
                    Log.d("session_id : ", "received");
                    break;
                }

                // These quote-status ids go through processNewLogonMsg, which hands each one to
                // checkQuoteStatus.
                case 1072:
                case 1086:
                case 1081:
                case 1082:
                case 1083:
                case 1084: {
                    processNewLogonMsg(trading);
                    break;
                }

                // Any other id, including any value the decoder returns, is passed to the listener
                // untouched.
                default: {
                    listener.onStatus(msgId);
                    break;
                }
            }
        } catch (Exception ex) {
            // A missing socket before connect also ends up here, since several branches send.
            System.out.println("handleBytes Error: " + ex);
            ex.printStackTrace();
        }
    }

    public void requestStatus2() {
        socket.send(msgBuilder.getCode6120());
    }

    public void requestStatus() {
        socket.send(msgBuilder.getCode1003());
    }

    public void requestSessionInfo() {
        socket.send(msgBuilder.getSessionInfoCode());
    }

    public void requestStatusInfo() {
        socket.send(msgBuilder.getCode6502());
    }

    /**
     * Uses the socket's alive-check path rather than send, as requestFull does; an id-16 packet
     * triggers it.
     */
    public void requestStatusBlock() {
        socket.sendAliveCheck(msgBuilder.getCode16());
    }

    public void requestAccountStatus() {
        socket.send(msgBuilder.getCode1006());
    }

    /**
     * Same three codes as requestHsAll, but built as a different list record.
     */
    public void requestHeadQuotes() {
        socket.send(msgBuilder.buildListMessage208(new String[]{"HSFC", "HHI_C", "HTIC"}));
    }

    public void requestHsQuotes() {
        socket.send(msgBuilder.buildListMessage209(new String[]{"HSFC", "HSFN"}));
    }

    public void requestAllQuotes() {
        socket.send(msgBuilder.buildListMessage208(quoteTypes));
    }

    public void requestHsAll() {
        socket.send(msgBuilder.buildListMessage209(new String[]{"HSFC", "HHI_C", "HTIC"}));
    }

    public void requestQuote(String code) {
        socket.send(msgBuilder.buildTextMessage33(code));
    }

    public void requestDetail(String code) {
        socket.send(msgBuilder.buildTextMessage32(code));
    }

    /**
     * Follows the batch pattern: direct send, or append to buffer when batching.
     */
    public void requestAllData() {
        if(batchMode == false) {
            socket.send(msgBuilder.getCode207());
        }
        else {
            buffer.append(batchBuilder.getCode207());
        }
    }

    public void requestOverview() {
        if(batchMode == false) {
            socket.send(msgBuilder.getOverviewCode());
        }
        else {
            buffer.append(batchBuilder.getOverviewCode());
        }
    }

    public void requestTime() {
        socket.send(msgBuilder.getCode1300());
    }

    public void requestServerTime() {
        socket.send(msgBuilder.getCode6352());
    }

    public void requestHistory(int orderType, String plainAcctType) {
        socket.send(msgBuilder.buildHistoryMessage(orderType, plainAcctType));
    }

    public void sendStringArray(String[] val1) {
        if(batchMode == false) {
            socket.send(msgBuilder.buildListMessage350(val1));
        }
        else {
            buffer.append(batchBuilder.buildListMessage350(val1));
        }
    }

    public void requestAccount() {
        socket.send(msgBuilder.getCode6471());
    }

    @Override
    public void sendSevenField(String userId, char side, String terminal, long qty, String code, String ordtype, String extra) {
        socket.sendMessage(msgBuilder.buildRecord6476(userId, side, terminal, qty, code, ordtype, extra));
    }

    public void requestBlock(int orderType) {
        socket.send(msgBuilder.buildBlockMessage(orderType));
    }

    public void requestStat(int msgId) {
        socket.send(msgBuilder.buildCountMessage(msgId));
    }

    public void requestNews(int val1, int val2) {
        socket.sendWithPrefix("GNEWS", msgBuilder.buildNewsMessage(val1, val2));
    }

    public void requestIntMarket(int msgId) {
        socket.send(msgBuilder.buildMessage3009(msgId));
    }

    public void sendEmptyAction() {
        socket.send(msgBuilder.getCode6301());
    }

    public void requestSummary() {
        socket.send(msgBuilder.getCode6514());
    }

    @Override
    public void sendIntStr2(int margin, String subKey) {
        socket.send(msgBuilder.buildPairMessage134(margin, subKey));
    }

    public void sendIntPair2(int id, int action) {
        socket.send(msgBuilder.buildPairRecord6308(id, action));
    }

    /**
     * rowCount 3500 matches the "3500|" header that resetBatch writes at the start of the buffer.
     */
    public void markBatchMode() {
        batchMode = true;
        config.rowCount = 3500;
    }

    public void clearBatchMode() {
        batchMode = false;
    }

    /**
     * Closes the batch with "|" and sends the whole buffer. It neither clears buffer nor ends
     * batch mode, so a second flush without resetBatch resends the earlier records.
     */
    public void flushBatch() {
        buffer.append("|");
        socket.send(buffer.toString());
    }

    /**
     * Adds a "|" to the buffer without sending, separating groups inside one batch.
     */
    public void appendSeparator() {
        buffer.append("|");
    }

    public void resetSequence() {
        sequence = 0;
    }

    /**
     * The first cache is cleared before the request goes out.
     */
    public void requestByName(String text2) {
        quoteCache.clearFirstCache();
        socket.send(msgBuilder.buildNameMessage(text2));
    }

    /**
     * Starts a fresh batch with its "3500|" header and discards anything not yet flushed.
     */
    public void resetBatch() {
        buffer = new StringBuffer("3500|");
    }

    public void sendTripleInts(int val1, int msgId, int extra) {
        socket.send(msgBuilder.buildTripleInts(val1, msgId, extra));
    }

    public void requestCancel(long msgId) {
        // The stored parse error is cleared before the request goes out.
        this.quoteCache.parseErrorMessage = null;
        socket.send(msgBuilder.buildMessage6280(msgId));
    }

    public void sendTripleStr(int val1, int msgId, int extra, String eTerminal, String selectedOrdType) {
        socket.send(msgBuilder.buildTripleStrRecord(val1, msgId, extra, eTerminal, selectedOrdType));
    }

    public void sendIntStr(int orderType, String plainAcctType) {
        socket.send(msgBuilder.buildIntStrMessage(orderType, plainAcctType));
    }

    /**
     * Goes through the alive-check path, like requestStatusBlock.
     */
    public void requestFull() {
        socket.sendAliveCheck(msgBuilder.getCodeMinusTwo());
    }

    public void requestLines() {
        if(batchMode == false) {
            socket.send(msgBuilder.getLinesCode());
        }
        else {
            buffer.append(batchBuilder.getLinesCode());
        }
    }

    public void requestBalance() {
        socket.send(msgBuilder.getCode6260());
    }

    public void requestPositions() {
        socket.send(msgBuilder.getCode1092());
    }

    public void requestStats() {
        socket.send(msgBuilder.getCode220());
    }

    public void requestHistoryAll() {
        socket.send(msgBuilder.getHistoryCode());
    }

    public void requestIntPair(int val1, int msgId) {
        socket.send(msgBuilder.buildMessage3402(val1, msgId));
    }

    public void requestQuoteBook() {
        socket.send(msgBuilder.getCode830());
    }

    @Override
    public void requestQuoteList() {
        socket.send(msgBuilder.getCode1222());
    }

    public void sendQuadInt(int msgId, int extra, int orderType, int val2) {
        if (batchMode == false) {
            socket.send(msgBuilder.buildMessage1220(msgId, extra, orderType, val2));
        } else {
            buffer.append(batchBuilder.buildMessage1220(msgId, extra, orderType, val2));
        }
    }

    public void sendQuadIntBatched(int msgId, int extra, int orderType, int val2) {
        if (batchMode == false) {
            socket.send(msgBuilder.buildMessage1210(msgId, extra, orderType, val2));
        } else {
            buffer.append(batchBuilder.buildMessage1210(msgId, extra, orderType, val2));
        }
    }

    public void requestRaw(String text2) {
        socket.send(msgBuilder.buildMessage1004(text2));
    }

    public void requestRoute() {
        socket.send(msgBuilder.getRouteCode());
    }

    public void requestSnapshot() {
        socket.send(msgBuilder.getSnapshotCode());
    }

    public void requestPrice(String accountId) {
        socket.send(msgBuilder.buildTextMessage6512(accountId));
    }

    @Override
    public void sendAlert(String userId, char side, String specified, String extra) {
        socket.sendMessage(msgBuilder.buildRecord5004(userId, side, specified, extra));
    }

    public void requestBook(String code) {
        socket.send(msgBuilder.buildTextMessage41(code));
    }

    public void requestQuoteByCode(String code) {
        socket.send(msgBuilder.buildQuoteCodeMessage(code));
    }

    public void requestSymbol(String text2) {
        socket.send(msgBuilder.buildMessage36F(text2));
    }

    public void sendQuadArg(int msgId, String eTerminal, String selectedOrdType, int extra) {
        socket.send(msgBuilder.buildMixedRecord6355(msgId, eTerminal, selectedOrdType, extra));
    }

    public void requestPing() {
        // Sends the bare text "21" with no builder framing.
        socket.send(String.valueOf(21));
    }

    public void notifyRefresh() {
        listener.onRefresh();
    }

    /**
     * The listener is notified before the logout record is sent; socket must exist, although a
     * null listener is skipped.
     */
    public void disconnect() {
        if(listener != null) listener.onDisconnect();
        socket.send(msgBuilder.getLogoutCode());
    }

    /**
     * Only a login time that is already nonzero is moved to the current time; a zero value is left
     * as it is.
     */
    @Override
    public void updateLastLoginTime() {
        if (listener.getLoginInfo() != null && listener.getLoginInfo().lastLoginTime != 0L) {
            listener.getLoginInfo().lastLoginTime = System.currentTimeMillis();
            System.out.println("----------------------ConModel.udpateLastLoginTime : " + listener.getLoginInfo().lastLoginTime);
        }
    }

    public void requestIndex(int msgId) {
        socket.send(msgBuilder.buildIndexMessage(msgId));
    }

    /**
     * Sends one text record built from text, always directly, whatever the batch mode.
     */
    public void sendText(String text) {
        socket.send(msgBuilder.buildMessage36T(text));
    }
}
