/*
 * Sits between the user interface (IfUI) and one ConSocket connection. Outgoing calls turn their
 * arguments into request strings through ReqMaker and send them with sk.send, or with sk.sendE for
 * logins, passwords, orders and other credential-bearing requests. Incoming messages arrive in
 * handleBytes, which offers each one to CltStore first, then TradeStore and FutureStore, and then
 * acts on the resulting type code or passes it to the UI. The static seed, disableotp, sessionId
 * and logonFailure fields are shared by every instance. The usual order of calls is
 * initConnection, then a 1060 message that carries the seed (which may trigger autoLogin), then a
 * type 2 message that marks the login as done. Requests can also be batched: setGroupReq and
 * groupReqStart begin a batch, later calls append fragments to it, and groupReqEnd sends it.
 */
package zennevio.mobile.connection;

import android.util.Log;

import com.symevel.otp.KeyLoader;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.client.FutureStore;
import zennevio.mobile.client.TradeStore;
import zennevio.mobile.interfaces.IfMODEL;
import zennevio.mobile.interfaces.IfUI;
import zennevio.mobile.objects.GeneralNewsFilter;
import zennevio.mobile.reqctrl.MultiReq;
import zennevio.mobile.util.ReqMaker;
import zennevio.mobile.util.TypeConverter;
import zennevio.mobile.util.Util;

public class ConModel implements IfMODEL {
    /**
     * Set from the body of message 1060 and handed to sk.setSeed. Because the field is public
     * static, every instance sees the latest value.
     */
    public static  String seed = "";
	/**
	 * When true, login and autoLogin send an empty session id and never call KeyLoader.otp. Only
	 * the otp overload of login sets it, when the otp is blank, and only reset() clears it.
	 */
	protected static boolean disableotp;
	/**
	 * Filled by message 61 and emptied by message -15, by a failed KeyLoader lookup, by a blank
	 * otp login, or by reset(). login and autoLogin reuse it when it is non-empty and the last
	 * logon did not fail.
	 */
	protected static String sessionId = "";
    /**
     * Set by messages -13 and -15 and cleared by message 2 or reset(). While it is true, the next
     * login or autoLogin asks KeyLoader.otp for a fresh session id instead of reusing sessionId.
     */
    protected static boolean logonFailure;

	/**
	 * The symbol list that reqHKFE_SPOT_NEXT sends. It is a public mutable array, so anything that
	 * changes it alters that request.
	 */
	public static String HKFE_SPOT_NEXT[]={"HSFC","HHI_C","HSFN","HHI_E","MHIF_C","MHIF_E","HTI_C","HTI_E"};

	/**
	 * initConnection and handShake clear this flag. Only message type 2 sets it back to true.
	 */
	boolean isLogin = false;
	public IfUI ui;
	private ReqMaker rm=new ReqMaker();  //for creation of request only
    /**
     * In the constructor this builder gets changeDe("^"), while the batch wrapper built in
     * groupReqStart and groupReqNext separates its entries with '|'.
     */
    private ReqMaker rmgroup=new ReqMaker();  //rm for group req
	private CltStore cs=new CltStore(); //stores client data
	private TradeStore ts=new TradeStore();
	private FutureStore fs=new FutureStore();
	/**
	 * Remembered from the last login so autoLogin can send the same value again after a reconnect.
	 */
	private String updateTime = "";
	/**
	 * Holds 300 until setPauseTime changes it. On a tablet it is sent again whenever a login
	 * succeeds after the first one.
	 */
	private short stopPushTime = 300;
	/**
	 * Stays null until initConnection runs. Almost every request method dereferences it, so
	 * initConnection must come first.
	 */
	private ConSocket sk = null;
	/**
	 * pId and pPw are the credentials that autoLogin replays. loginId and loginPw are copied from
	 * them on the first successful login only.
	 */
	private String pId ="", loginId="" , pPw ="" , loginPw="" , ver="";
    /**
     * Stays null until groupReqStart or groupReqUpdateStart runs, so one of those must be called
     * before any request is appended in group mode.
     */
    private StringBuffer groupRequest;
    private boolean isGroupReq = false;
	private boolean isForceLogout = false;
    private int forceLogoutCount = 0;
	private boolean	tablet=false;
    
    /**
     * Turned on at login when the quote header is neither 1081 nor 1082 and CltStore.futureSrv is
     * false. A trade header of 1087 or 1089 turns it off.
     */
    public boolean ignoreRequest = false;
    /**
     * When non-null, initConnection connects to this address and port rather than calling
     * connect() with no arguments, and getAddress and getPort report it first.
     */
    private String dedicateAddress = null;
    private int dedicatePort = 0;



    /**
     * Any exception thrown while setting the client store's encoding or resetting it is swallowed,
     * so construction always finishes.
     */
    public ConModel(IfUI i) {
        rmgroup.changeDe("^");
		setUI(i);
		try {
			cs.setEncoding("UTF-8");
			cs.resetAll();
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the static login state that every instance shares: OTP mode, the cached session id
	 * and the failure flag.
	 */
	public static void reset(){
		disableotp = false;
		sessionId = "";
		logonFailure = false;
	}

    /**
     * Handles three cases. If there is no ConSocket yet, it creates one, connects it and returns
     * true. If a ConSocket exists but its socket field is null, it keeps the pending pre-command:
     * a socket that is still running just has that command set again, while a stopped one is
     * closed and replaced by a new, connected socket that carries it. If a live socket already
     * exists it does nothing and returns false.
     */
    @Override
	public boolean initConnection() {
		// On tablets every MultiReq service is dropped and MultiReq is disabled. Only a successful
		// login (message 2) enables it again.
		if( tablet ) {
			MultiReq.getInstance().removeAllServices(); //when reconnect, remove all the services
			MultiReq.getInstance().setIsEnable(false);
		}
        
        isLogin = false;
        
        // Any batch that was in progress is abandoned, so requests made after the reconnect are
        // sent one by one.
        resetGroupReq();
        
        System.out.println("----------------------ConSocket. init " + 0 );
		if (sk == null) {
			System.out.println("----------------------ConSocket. init " + 1 );
			sk = new ConSocket(this);
            if(dedicateAddress==null) sk.connect();
            else sk.connect(dedicateAddress,dedicatePort);
			return true;
		} else if ( sk.socket == null ) {
			// The pending command is copied before close() so that the replacement socket can be
			// given it. After the next login, reSendPreCommand replays it.
			String preCommand = new String(sk.getPreCommand());
			if( sk.isRunning() ) {
				System.out.println("----------------------ConSocket. init "+2+" connecting.....");
				sk.setPreCommand(preCommand);
			} else {
				System.out.println("----------------------ConSocket. init " + 2  );
				close();
				sk = new ConSocket(this);
				sk.setPreCommand(preCommand); 
				if(dedicateAddress==null) sk.connect();
	            else sk.connect(dedicateAddress,dedicatePort);
			}
			return true;
		}
		
		System.out.println("----------------------ConSocket. init "+3  );
        
		return false;
	}	
	
	public boolean isConnected() {
		if( sk != null ) return sk.isConnected() ;
		return false;
	}

	/////////////////////////////////////////////////////////////////////////////////

	// set UI
	@Override
	public void setUI(IfUI u) {
		ui = null;
		ui = u;
	}

	////////////////////////////////////////////////////////////////////////////////

	// send request to w2w

	// login
	@Override
	public void handShake(long t) {
        // The timestamp becomes the socket seed before the handshake request goes out. Any earlier
        // login counts as void until a new type 2 message arrives.
        isLogin = false;
		sk.setSeed("" + t,null,null);
		sk.send(rm.handShake(t));
	}

	/**
	 * Returns false only in OTP mode when no session id can be found: sessionId is empty or the
	 * last logon failed, and KeyLoader.otp returns null or "". In that case sessionId is cleared
	 * and nothing is sent. In every other case the request is sent and the method returns true.
	 */
	@Override
	public boolean login(String pId, String pPw, String ver, int mode,
			String preference, String updateTime) {
		this.updateTime = updateTime;
		this.pId = pId;
		this.pPw = pPw;
		this.ver = ver;
		cs.mode = mode;
        if(disableotp){

            System.out.println("----------------------ConSocket.login " + " _________________________");
            sk.sendE(rm.login3(pId, pPw, ver, mode, preference, updateTime,""));
            return true;
        }else{

            System.out.println("----------------------ConSocket.login ( session ) " + " _________________________");
            String session_id = sessionId;

            // if login failed or no session_id is held then request a new session_id instead of using the existing one
            if(isLoginFailure() || sessionId.equals(""))
            {
                // The fresh id is used only for this request. The static sessionId is not updated
                // here; only message 61 stores a new one.
                session_id = KeyLoader.otp(pId);

                if(session_id == null || session_id.equals(""))
                {
                    sessionId = "";
                    return false;
                }
            }

            sk.sendE(rm.login3(pId, pPw, ver, mode, preference, updateTime, session_id));
            return true;
        }
	}

    /**
     * A null, empty or all-blank otp switches the shared disableotp flag on and clears sessionId.
     * After that, later login and autoLogin calls skip the session-id path until reset() runs.
     */
    @Override
    public void login(String pId, String pPw, String ver,
                      int mode, String preference, String updateTime, String otp) {
        System.out.println("----------------------ConSocket.login " + " ( otp ) _________________________");
        this.updateTime = updateTime;
        this.pId = pId;
        this.pPw = pPw;
        this.ver = ver;
        cs.setScty("388");
        cs.mode = mode;

        if(otp == null) otp = "";
        if(otp.equals("") || otp.trim().equals("") )
        {
            disableotp = true;
            sessionId = "";
            otp = "";
        }

        sk.sendE(rm.login3(pId, pPw, ver, mode, preference, updateTime, otp));
    }

	/**
	 * Sends the credentials and version remembered from the last login. handleBytes calls it on
	 * message 1060 whenever pId is non-empty. For modes 125, 126, 127 and 128 it sends
	 * cs.getStockRelData(0) as the preference; for every other mode it sends "". The false return
	 * means the same as in login.
	 */
	public boolean autoLogin() {

        if(disableotp){
            System.out.println("----------------------ConSocket.autoLogin " + " _________________________");
            if (cs.mode != 127 && cs.mode != 128 && cs.mode != 125 && cs.mode != 126) {
                sk.sendE(rm.login3(pId, pPw, ver, cs.mode, "", updateTime, ""));
            } else {
                sk.sendE(rm.login3(pId, pPw, ver, cs.mode, cs.getStockRelData(0), updateTime, ""));
            }
            return true;
        }
        else{

            System.out.println("----------------------ConSocket.autoLogin ( session ) " + " _________________________");
            String session_id = sessionId;

            // if login failed or no session_id is held then request a new session_id instead of using the existing one
            if(isLoginFailure() || sessionId.equals("")) {
                session_id = KeyLoader.otp(pId);

                if(session_id == null || session_id.equals("")) {
                    sessionId = "";
                    return false;
                }

            }

            if (cs.mode != 127 && cs.mode != 128 && cs.mode != 125 && cs.mode != 126) {
                sk.sendE(rm.login3(pId, pPw, ver, cs.mode, "", updateTime,
                        session_id));
            } else {
                sk.sendE(rm.login3(pId, pPw, ver, cs.mode, cs
                                .getStockRelData(0), updateTime,
                        session_id));
            }
            return true;
        }

	}

	@Override
	public String getLoginId() {
		return pId;
	}

	@Override
	public void resetPriceLot() {
		ts.resetCltRef();
		ts.resetSpreadRule();
	}

	// logout
	@Override
	public void logout() {
		sk.send(rm.logout());
	}

	@Override
	public void chgLoginPw(String oldPw, String newPw) {
		// The remembered login is wiped before the change is sent, so the next 1060 message finds
		// pId empty and calls ui.connectSuccessful instead of logging in again automatically.
		pId = "";
		pPw = "";
		sk.sendE(rm.chgLoginPw(oldPw, newPw));
	}

	@Override
	public void chgTradePw(String oldPw, String newPw) {
		sk.sendE(rm.chgTradePw(oldPw, newPw));
	}

    @Override
    public void checkTradePw(String oldPw) {
        sk.sendE(rm.checkTradePw(oldPw));
    }

	@Override
	public void setUpdateTime(String updateTime) {
		sk.send(rm.setUpdateTime(updateTime));
	}

	// Usage left
	@Override
	public void usageLeft() {
		sk.send(rm.usageLeft());
	}

	// pq left
	@Override
	public void pqLeft() {
		sk.send(rm.pqLeft());
	}

	@Override
	public void setPauseTime(short t) {
        // The value is also kept in a field so that a later tablet re-login can send it again.
        stopPushTime = t;
		sk.send(rm.setPauseTime(t));
	}

	// Close the connection
	@Override
	public void close() {
		sk.close();
	}

    public void changeServer(){
        ConPool.changeServer();
        ConPool.debugServerPool("ConModel.changeServer ");
    }

	// setPull
	@Override
	public void setPull() {
		sk.send(rm.pushData(false));
	}

	// setPush
	@Override
	public void setPush() {
		sk.send(rm.pushData(true));
	}

	// Request of stock Info
	@Override
	synchronized public void reqStock(String exchCode, int mode) {
		cs.setScty(exchCode);
		cs.mode = mode;
		
        String cmd = rm.reqStk(exchCode, mode);
		sk.send(cmd);
	}

    @Override
    synchronized public void reqStock(String exchCode, int mode, int symCount,
                                      String symbol[]) {
        
		cs.setScty(exchCode);
		// In group mode cs.mode is left unchanged, because setGroupReq already set it to 3500, and
		// the fragment is appended to the batch instead of being sent.
		if( !isGroupReq ){
			String cmd = rm.reqStk(exchCode, mode, symCount, symbol);
			cs.mode = mode;
			sk.send(cmd);
		} else {
			String cmd = rmgroup.reqStk(exchCode, mode, symCount, symbol);  //use group handler
			groupRequest.append(cmd);
		}
	}
	
    //request of TT
    
    public void reqTTAnalysisChart(String tt){
        cs.setScty(tt);
        if( !isGroupReq ){
            String cmd = rm.reqAnalysisChart(tt);
            // The mode 305 is recorded only when the request is sent directly. A grouped request
            // keeps the 3500 that setGroupReq set.
            cs.mode = 305;
            sk.send(cmd);
        } else {
            String cmd = rmgroup.reqAnalysisChart(tt);  //use group handler
            groupRequest.append(cmd);
        }
    }
   
    @Override
    public void reqCandle(String exchCode,int type){
		// This local variable hides the field but refers to the same object. The candle depth is
		// set in both paths; the security and mode are set only when the request is sent directly.
		CltStore cs = getClientStore();
        cs.setCandleDepth(type);
        if( !isGroupReq ){
                cs.setScty(exchCode);
                cs.mode = 305;
                sk.send(rm.reqCandle(exchCode, type));
        } else {
                groupRequest.append( rmgroup.reqCandle(exchCode, type) );
        }
    }

    /**
     * Always sends directly, even when group mode is on, and leaves the stored security and mode
     * unchanged.
     */
    public void reqTabletCandle(String exchCode,int type){
        CltStore cs = getClientStore();
        cs.setCandleDepth(type);
        sk.send(rm.reqCandle(exchCode, type));
    }

    // synchronized monitor
	@Override
	public void reqSynMon(String symbol[]) {
        // The first argument to sk.send, here "SYN_MON", travels with the request; the other
        // monitor methods pass their own tags in the same way.
        if( !isGroupReq )
            sk.send("SYN_MON", rm.reqSynMon(symbol));
        else groupRequest.append( rmgroup.reqSynMon(symbol) );
	}

    @Override
    public void reqSynMonUPQ(String symbol[]) {
        if( !isGroupReq )
            sk.send("SYN_MON_UPQ", rm.reqSynMonUPQ(symbol));
        else groupRequest.append( rmgroup.reqSynMonUPQ(symbol) );
	}

    // add synchronized monitor
	@Override
	public void addSynMon(String symbol) {
		sk.send( "SYN_MON_ADD", rm.addSynMon(symbol) );
	}

	// add synchronized monitor for several symbols
    
    @Override
    public void addSynMon(String symbols[]) {
		sk.send( "SYN_MON_ADD_ARRAY", rm.addSynMon(symbols) );
	}
    
	// delete synchronized monitor
	@Override
	public void delSynMon(String symbol) {
		// Even though only one symbol is deleted, the request is tagged "SYN_MON_DEL_ARRAY".
		sk.send( "SYN_MON_DEL_ARRAY", rm.delSynMon(symbol) );
	}

    //request of stock names
	public void reqStockName( String symbol[] ) {
        if( !isGroupReq )   //use group handler
            sk.send( "SYN_MON_NAME", rm.reqStockName(symbol) );
        else groupRequest.append( rmgroup.reqStockName(symbol)  );
	}

    public void reqTopList(int count, int type) {
        if( !isGroupReq )   //use group handler
            sk.send( rm.reqTopList(count, type) );
        else groupRequest.append( rmgroup.reqTopList(count, type) );
	}

	// forex
	@Override
	public void reqForex(String[] currlist) {
        if( !isGroupReq )   //use group handler
            sk.send( rm.reqForex(currlist) );
        else groupRequest.append( rmgroup.reqForex(currlist) );
	}

	/*
	 * News Address List
	 */
    // request of new type
    @Override
    public void reqNewsType() {
		
		sk.send( rm.reqNewsType() );
	}
	
	// request of news header, with news type and start piont and req counts
	@Override
	public void reqNewsHeader(short pt, byte i, short ct) {
		
		sk.send( rm.reqNewsHeader(pt, i, ct) );
	}

	// request of stock news header, with start point and req counts
	@Override
	public void reqStockNewsHeader(int pt, byte i, short ct) {
		
		sk.send( rm.reqStockNewsHeader(pt, i, ct) );
	}

	// request of news content, with news type and start point
	@Override
	public void reqNewsContent(short tp, int id) {
		sk.send( rm.reqNewsContent(tp, id) );
	}

    //request of general news type
    @Override
    public void reqGeneralNewsType(int lang) {

        sk.send( rm.reqGeneralNewsType(lang) );
    }

    //get general news header
    @Override
    public void reqGeneralNewsHeader(int startPoint,int endPoint,int index) {
        sk.send("GNEWS", rm.reqGeneralNewsHeader( startPoint, endPoint, index ) );
    }

    @Override
    public void reqGeneralNewsHeader(GeneralNewsFilter[] filters, int startPoint,int endPoint,int index) {
        sk.send("GNEWS", rm.reqGeneralNewsHeader( filters, startPoint, endPoint, index ) );
    }


    //get general news content
    @Override
    public void reqGeneralNewsContent(int topicCode, int serialNum) {

        sk.send("GNEWS", rm.reqGeneralNewsContent(topicCode,serialNum));
    }


	// request of stock relative news header, with news type and start point and
	// req counts
	@Override
	public void reqRelStockNewsHeader(int startPoint,int endPoint, int index) {
        // In group mode a separate builder, reqRelStockNewsHeaderGroup, produces the fragment, not
        // the same method run on rmgroup.
        if( !isGroupReq )   //use group handler
            sk.send( rm.reqRelStockNewsHeader(startPoint,endPoint,index) );
        else
            groupRequest.append( rmgroup.reqRelStockNewsHeaderGroup(startPoint,endPoint,index) );
	}

    public void reqGeneralNewsContent2( int topicCode,int serialNum) {
        sk.send("GNEWS", rm.reqGeneralNewsContent2( topicCode,serialNum ) );
    }

    public void reqRelStockNewsHeader2( int topicCode,int serialNum ,int index) {
        if( !isGroupReq )   //use group handler
            sk.send( rm.reqRelStockNewsHeader2(topicCode,serialNum,index) );
        else   //use group handler
            groupRequest.append( rmgroup.reqRelStockNewsHeader2Group(topicCode,serialNum,index) );
	}

	@Override
	public void sendReceivedMsg(String i) {
		
		sk.send( rm.reqReceivedMsg(i) );
	}
	
	@Override
	public void sendAcknowledgeMsg(String i) {
		
		sk.send( rm.reqAcknowledgeMsg(i) );
	}

	// save stock to address book
	@Override
	public void reqSaveSyncMon(String tp) {
		String cmd = rm.reqSaveSyncMon(tp);
		
		sk.send(cmd);
	}

	// load stock from address book
	@Override
	public void reqLoadSyncMon(String tp) {
		
		sk.send( rm.reqLoadSyncMon(tp) );
	}

	/*
	 * Futures Option
	 */
	// request of client information for futures option
	public void reqFutureCltInfo() {
		
		sk.send( rm.reqFutureCltInfo() );
	}

	// request of price and lot for futures option
	public void reqFutureCltRef(String scty, char side, int price, int qty,
			char openclose, char c, char sellsso) {
		
        sk.send( rm.reqFutureCltRef(scty, side, price, qty, openclose, c, sellsso) );
	}

	public void reqFutureQuote(String tt, byte optiontype) {
		
		sk.send( rm.reqFutureQuote(tt, optiontype) );
	}

	@Override
	public void reqFutureOption2First(byte exch_type, String scty, int type) {
		
		sk.send( rm.reqFutureOption2First(exch_type, scty, type) );
	}

	@Override
	public void reqFutureOption2Second(byte exch_type, String scty, int exch,
			int T1, int lot_size) {
		
		sk.send( rm.reqFutureOption2Second(exch_type, scty, exch, T1, lot_size) );
	}

	@Override
	public void reqFutureOption2Detail(int old_exch, String scty, int T3) {
		
		sk.send(rm.reqFutureOption2Detail(old_exch, scty, T3));
	}

	@Override
	public void reqLineGraph(String scty[], int dateno, int datetype) {
		
		sk.send( rm.reqLineGraph(scty, dateno, datetype) );
	}

	@Override
	public void reqCandleGraph(String scty[], int dateno, int datetype) {
		
		sk.send( rm.reqCandleGraph(scty, dateno, datetype) );
	}

	@Override
	public void reqNewIndex(String scty[]) {
        if( !isGroupReq )   //use group handler
            sk.send( rm.reqNewIndex(scty) );
        else   //use group handler
            groupRequest.append( rmgroup.reqNewIndex(scty) );
	}

	public void reqADRList() {
		
        if( !isGroupReq )   //use group handler
            sk.send( rm.reqADRList() );
        else   //use group handler
            groupRequest.append( rmgroup.reqADRList() );
	}

	@Override
	public void reqHKIndex(String market[]) {
		
		sk.send( rm.reqHKIndex(market) );
	}

    //Request for A+H
    @Override
    public void reqAHIndex() {
		
        sk.send( rm.reqAHIndex() );
    }

	// request for HSF market
	@Override
	public void reqHKFE_SPOT_NEXT() {
		// Sends the whole shared HKFE_SPOT_NEXT array. The two SPOT methods below build their own
		// fixed lists instead.
		sk.send(rm.reqHSFIndex(HKFE_SPOT_NEXT));
	}
	
	@Override
	public void reqHKFE_SPOT() {
		
		sk.send( rm.reqHSFIndex( new String[] {"HSFC", "HHI_C", "HTIC"} ) );
	}
	
	@Override
	public void reqHKFE_SPOT_UNPUSH() {
		
		sk.send( rm.reqHSFIndex_UNPUSH( new String[] {"HSFC", "HHI_C", "HTIC"} ) );	
    }
    
    public void reqHKFE_NEXT_UNPUSH() {
    
        sk.send( rm.reqHSFIndex_UNPUSH( new String[] {"HSFC", "HSFN"} ) );
    }

	@Override
	public synchronized void stopAll() {
		sk.send(rm.stopData());
	}

	// pay for HSI market
	@Override
	public void payHSI() {
		
		sk.send( rm.payHSI() );
	}

	// pay for HSF market
	@Override
	public void payHSF() {
		
		sk.send( rm.payHSF() );
	}

	// reqCltRef request
	@Override
	public void getCltRef(String stockCode, char side, String price, String qty,
			char orderType, int orderRef) {
		
        sk.send( rm.getCltRef(stockCode, side, price, qty, orderType, orderRef) );
	}

	// request the price to trade
	@Override
	synchronized public void getPriceLot(String acc, char type, String scty,
			String exch, char sssod) {
		// The client reference and spread rule in the trade store are cleared before the request,
		// so values left over from an earlier instrument cannot mix with this reply.
		resetPriceLot();
        
		String cmd = rm.getPriceLot(acc, type, scty, exch, sssod);
		sk.send(cmd);
	}

	// request the extended price and lot
	@Override
	synchronized public void getPriceLotExtend(String acc, char type,
			String scty, String exch, char sssod) {
		resetPriceLot();
        
		String cmd = rm.getPriceLotExtend(acc, type, scty, exch, sssod);
		sk.send(cmd);
	}

	@Override
	synchronized public void getTxOnlyStockQuote(String scty) {
		
		// A plain stock request with the fixed mode 5015. Unlike reqStock, it does not record the
		// security or mode on the client store.
		String cmd = rm.reqStk(scty, 5015);
		sk.send(cmd);
	}

	/*
	 * Trade
	 */
	@Override
	public void newOrder(String stockCode, char side, String price, long qty,
			String tradePwd, String clientRef) {
		
		// Orders go through sendE like the login and password requests; this holds for every
		// order, cancel and EFO method that carries a password.
		sk.sendE( rm.newOrder(stockCode, side, price, qty, tradePwd, clientRef) );
	}
    
	@Override
	public void modifyOrder(int price, long filled, String pwd, char oType,
			String optionNo, String exch, String orderType, String qty) {
		
		sk.sendE( rm.modifyOrder(price, filled, pwd, oType, optionNo, exch, orderType, qty) );
	}

	@Override
	public void modifyOrder2(int price, long filled, String pwd, char oType,
			String optionNo, String exch, String orderType, String qty,
			int timeInForce) {
		
		sk.sendE( rm.modifyOrder2(price, filled, pwd, oType, optionNo, exch, orderType, qty, timeInForce) );
	}

	// cancel Order
	@Override
	public void cancelOrder(int price, long filled, String pwd, char oType,
			String optionNo, String exch) {
		
		sk.sendE( rm.cancelOrder(price, filled, pwd, oType, optionNo, exch) );
	}

	// bulk cancel
	@Override
	public void bulkCancel(String acc, char cType, String exch, String pw) {
		
		sk.sendE( rm.bulkCancel(acc, cType, exch, pw) );
	}

	// new order
	@Override
	public void newOrderSpecial(String stockCode, char side, String price,
			long qty, String tradePwd, String clientRef) {
		
		sk.sendE( rm.newOrderSpecial(stockCode, side, price, qty, tradePwd, clientRef) );
	}
    
	@Override
	public void newOrderAO(String stockCode, char side, String price,
			long qty, String tradePwd, String clientRef) {
		
		sk.sendE( rm.newOrderAO(stockCode, side, price, qty, tradePwd, clientRef) );
	}

	// reqOrderMon
	public void reqOrderMon() {
		
		sk.send( rm.reqOrderMon() );
	}

	// reqOrderMon5
	@Override
	public void reqOrderMon5() {
		
		sk.send( rm.reqOrderMon5() );
		
	}

	// request of order detail
	public void reqOrderDetail(long ev) {
        // Clearing the previous detail first means any non-null orderDetail seen afterwards came
        // from this request's reply.
        ts.orderDetail=null;
		sk.send( rm.reqOrderDetail4(ev) );
	}

	// reqPreOpen
	@Override
	public void reqPreOpen() {
		
		sk.send( rm.reqPreOpen() );
	}

	// preopenCancel
	@Override
	public void preOpenCancel(int ts, String acc, String in) {
		
		sk.send( rm.preOpenCancel(ts, acc, in));
	}

	// preorderMod
	@Override
	public void preOrderModify(int price, float qty, int lot, String acc,
			String no) {
		
		sk.send( rm.preOrderModify(price, qty, lot, acc, no) );
	}

	// reqEFO
	public void reqEFO() {
		
		sk.send( rm.reqEFO() );
	}

	@Override
	public void cancelEFO(int efoType, String effNumber) {
		
		sk.send( rm.efoCancel(efoType, effNumber) );

	}

	@Override
	public void reverseEFO(int efoType, String filler, String acc,
			String pwd) {
		
		sk.sendE( rm.efoReverse(efoType, filler, acc, pwd) );
	}

	public void relatedEFO(int efoType, String acc, String scty,
			char sssod, String price, long volume, String pwd) {
		
		// This overload always passes 'E' as the trade type. The overload below lets the caller
		// choose it.
		sk.sendE( rm.efoRelated(efoType, acc, scty, sssod, price, volume, 'E', pwd) );
	}

	public void relatedEFO(int efoType, String acc, String scty,
			char sssod, String price, long volume, char tradeType, String pwd) {
		
		sk.sendE( rm.efoRelated(efoType, acc, scty, sssod, price, volume, tradeType, pwd) );
	}

	public void timeEFO(String acc, String scty, char sssod, String price,
			long volume, String pwd) {
		
        // This overload always passes 'E' for the alternative trade. The overload below lets the
        // caller choose it.
        sk.sendE( rm.efoTime(acc, scty, sssod, price, volume, 'E', pwd) );
	}

	public void timeEFO(String acc, String scty, char sssod, String price,
			long volume, char alternativeTrade, String pwd) {
		
        sk.sendE( rm.efoTime(acc, scty, sssod, price, volume, alternativeTrade, pwd) );
	}

    public void triggeredEFO(String acc, int trigger, char sssod, String scty,
                             String price, char openclose, String T1, long qty,
                             String pwd) {
		
		// This overload always passes 'E' for the alternative trade. The next overload lets the
		// caller choose it.
		sk.sendE( rm.efoTrigger(acc, trigger, sssod, scty, price, openclose, T1, qty, 'E', pwd) );
	}
    
    public void triggeredEFO(String acc, int trigger, char sssod, String scty,
                             String price, char openclose, String T1, long qty,
                             char alternativeTrade, String pwd) {
        
		sk.sendE( rm.efoTrigger(acc, trigger, sssod, scty, price, openclose, T1, qty, alternativeTrade, pwd) );
	}

	/*
	 * Portfolio
	 */
	public void reqAcBal() {
		// The UI is put into its waiting state before the balance request goes out. A null ui just
		// skips that step.
		if (ui != null)
			ui.setWait();
		sk.send( rm.reqAcBal() );
	}

	public void reqAcBal2() {
		if (ui != null)
			ui.setWait();
		sk.send( rm.reqAcBal2() );
	}
    
	@Override
	public void reqAcBal4() {
		if (ui != null)
			ui.setWait();
		sk.send( rm.reqAcBal4() );
	}
	
	
	@Override
	public void reqOnHand() {
		
		sk.send(rm.reqOnHand());
	}

	@Override
	public void reqTrxFutureCancelOrder(String no, String acc, char sssod,
			String ttscty, String rft) {
		
		sk.send( rm.reqTrxFutureCancelOrder(no, acc, sssod, ttscty, rft));
	}

	@Override
	public void reqTrxFutureModifyOrder2(String no, String acc, char sssod,
			String ttscty, String openClose, String lot, String price,
			String rft) {
		
		sk.send(rm.reqTrxFutureModifyOrder2(no, acc, sssod, ttscty, openClose,
				lot, price, rft));
	}
	
	@Override
	public void reqTrxFutureNew2(String no, char sssod, String ttscty,
			String openclose, char tradeType, char tradeFlags, char timeInForce, 
			String lot, String price) {
		
		sk.send( rm.reqTrxFutureNew2(no, sssod, ttscty, openclose, tradeType, tradeFlags, timeInForce, lot, price) );
	}
	
	@Override
	public void reqFOmonTrade( int startIdx, int index, int type ){
		
		sk.send( rm.reqFOmonTrade(startIdx, index, type) );
		
	}
	
	@Override
	public void reqFOmonTradeDetail( String no, String acc, char type, int startIdx, int index ){
		
		sk.send( rm.reqFOmonTradeDetail(no, acc, type, startIdx, index) );
	}
	
	@Override
	public void reqAHTFOmonTradeDetail( int startPoint, int count ) {
		
		sk.send(rm.reqAHTFOmonTradeDetail(startPoint, count));
	}

    public void reqAHTFOOrder( String ti, String accno, char sssod ) {
        sk.send(rm.reqAHTFOOrder(ti,accno,sssod));
    }


	/*
	 * keep Alive
	 */
	@Override
	public void reqAlive() {
		
		// Keep-alive messages use sendAlive, not send. The reply, type 15, sets the alive status
		// back to true in handleBytes.
		sk.sendAlive( rm.keepAlive() );
	}

	public void serverReqAlive(){
		
		sk.sendAlive( rm.serverKeepAlive() );
	}
	/////////////////////////////////////////////////////////////////////////////////

	@Override
	public CltStore getClientStore() {
		return cs;
	}

	@Override
	public TradeStore getTradeStore() {
		return ts;
	}

	@Override
	public FutureStore getFutureStore() {
		return fs;
	}

    /**
     * Every incoming message goes through the client store first. The type it returns picks the
     * action below: keep-alive, server change, session id, logon failure or success, seed, or
     * quote header. Any other type is handed to ui.handleMsg.
     */
    @Override
    public void handleBytes(byte[] b) {
        try {
            short type = (short) cs.receive(b);
            System.out.println("----------------------ConModel.handleBytes ~~~" + type );
            
            // When this step runs, the trade store's own result is ignored and the future store's
            // result replaces type. So a message neither store claims reaches the switch with
            // whatever code FutureStore returns.
            if (type == -128) { //not handled by the client store, pass on to the trade and future stores
                ts.receive(b);
                type = fs.receive(b);
                
                System.out.println("----------------------ConModel.handleBytes ~~~"+
                                   " ,  after ??.rx(msg)___result-" +
                                   type);
            }
            
            switch( type ){
                case 15:
                    // keep alive reply
                    setAliveStatus(true);
                    return;
                case 16:   //server requests keep alive
                    // answered on a thread of its own: the answer waits for the server's reply,
                    // which only this reader thread can read
                    new Thread(new Runnable() {
                        public void run() {
                            serverReqAlive();   //response
                        }
                    }).start();
                    return;
                case 14:
                    // Type 14 moves ConPool on to its next server and logs the pool. It does not
                    // reconnect by itself.
                    changeServer();
                    return;
                    
                case 61:
                    Log.d("session_id msg : ", String.valueOf(b.length));
                    // The layout is read as: byte 2 holds the unsigned length and the id starts at
                    // byte 3. For example, b[2] = 6 makes bytes 3 to 8 the UTF-8 session id.
                    sessionId= TypeConverter.byteToString(b, 3, TypeConverter.byteToUnsignInt1(b, 2), "utf-8");
                    return;

                // Type -15 clears the cached session id and then falls through into the -13
                // handling, so both mark the logon as failed and tell the UI.
                case -15:
                    if (sessionId != null) sessionId="";
                case -13:
                    System.out.println("----------------------ConModel.handleBytes : login failure " + type);
                    logonFailure = true;
                    ui.handleMsg(type);
                    return;
                case 2:
                    // Marking the login and clearing the failure flag happen before the logon body
                    // is parsed, so the next reconnect reuses the cached session id.
                    isLogin = true;
                    System.out.println("----------------------ConModel.handleBytes :  login success " + Util.printHex(b));
                    logonFailure = false;
                    if (tablet){
                        MultiReq.getInstance().setIsEnable(true);
                    }

                    //new logon msg processing
                    processNewLogonMsg(b);
                    
                    // Only the first success copies the credentials into loginId and loginPw. On
                    // later successes, which are re-logins after a reconnect, a tablet sends the
                    // stored pause time again.
                    if (loginId.length() == 0) {
                        loginId=pId;
                        loginPw=pPw;
                    } else
                    	if(tablet)
                    		setPauseTime(stopPushTime);
                    
					ui.loginSuccess();
                    
                    //get price alert profile
                    reqPriceAlertProfile();
                    
                    //get spread table
                    reqSpreadList();

                    // Only on non-tablets is the command that was pending before the reconnect
                    // sent again. Tablets rely on MultiReq, which was just re-enabled above.
                    if(!tablet)
                        sk.reSendPreCommand();
                    return;
                case 1060:
                    // The seed is everything after the two-byte type. For example, a 10-byte
                    // message gives an 8-byte seed decoded as UTF-8.
                    byte[] bseed = new byte[b.length-2];
                    System.arraycopy(b, 2, bseed, 0, b.length - 2);
                    resetForceLogout();
                    seed = new String(bseed,"UTF-8");
                    sk.setSeed(""+seed,null,null);
                    // When autoLogin cannot get a session id it returns false, and the UI is told
                    // the connection is up so that it can ask for a manual login.
                    if (pId.length() > 0) { //auto login again if a login id is remembered
                        if (!autoLogin()) ui.connectSuccessful();
                    } else
                        ui.connectSuccessful();
                    return;
                    
                // These types each carry a quote header alone. processNewLogonMsg reads the type
                // again from bytes 0 and 1 and handles it.
                case 1072:
                case 1086:
                case 1081:
                case 1082:
                case 1083:
                case 1084:
                    //new logon msg processing
                    processNewLogonMsg(b);
                    return;
                    
                default :
                    ui.handleMsg(type);
            }
            
        } catch (Exception e) {
            // A failure while parsing or handling a message is only logged, and that message is
            // dropped.
            System.out.println("handleBytes Error: " + e);
            e.printStackTrace();
        }

    }//end of handle msg

    
    
    //////////////////////////////////////////////////////////
    // Process new login request
    //////////////////////////////////////////////////////////
    
    public void processNewLogonMsg( byte[] b ){
        
        // Read from bytes 0 and 1, so this method can be given either a full logon reply or a bare
        // two-byte header.
        short type = TypeConverter.byteToShort(b, 0);
        System.out.println( "processNewLogonMsg-id="+type );

        
        switch (type) {
            case 2:

                try {
                    // A logon reply is laid out as: bytes 2-3 trade header, bytes 4-5 quote
                    // header, plan details from byte 6 on. Any exception while parsing is
                    // swallowed.
                    short tradeHeader = TypeConverter.byteToShort(b, 2);
                    short quoteHeader = TypeConverter.byteToShort(b, 4);
                    
                    System.out.println("tradeHeader : " + tradeHeader);
                    System.out.println("quoteHeader : " + quoteHeader);
                    
                    if( quoteHeader != 1081 && quoteHeader != 1082 &&
                        !CltStore.futureSrv )
                        setIgnoreRequest(true);
                    
                    
                    // Trade headers are handled after the ignore flag is set. For example, trade
                    // header 1087 with quote header 1072 first sets ignoreRequest true, then
                    // processTradeHeader sets it back to false.
                    processTradeHeader(tradeHeader);
                    processQuoteHeader(quoteHeader);
                    
                    cs.recievePlanDetails( b, 6 );
                    
                } catch ( Exception e ){
                    
                }
                
                break;
            case 1072:
            case 1081:
            case 1082:
            case 1083:
            case 1084:
            case 1086:
                //process quote header
                processQuoteHeader( type );
                break;
                
            case 1071:
            case 1080:
			case 1087:
			case 1089:
                //process trade header
                processTradeHeader(type);
                break;
                
            case 60:
                // Type 60 carries plan details alone, starting right after its two-byte type.
                cs.recievePlanDetails( b, 2 );
                break;
                
            default:
                break;
        }
        
    }
    
    /**
     * The header is turned back into a bare two-byte message and passed to the trade store, then
     * the client store, and then its type is passed to the UI.
     */
    private void processTradeHeader(short type) {
        if (type == 1089 || type == 1087) setIgnoreRequest(false);
        ts.receive(TypeConverter.shortToByte(type));
        cs.receive(TypeConverter.shortToByte(type));
        ui.handleMsg(type);
    }
    
    /**
     * The type is saved on the client store, and then synthetic messages are fed to the stores.
     * 1083 and 1084 send 8000 and 8001 and then fall through into the 1081 branch, which sends
     * 1073. 1082 and 1086 send nothing. Any other value sends 1072 to both stores and 1073 only to
     * the client store, and the UI is told only 1072.
     */
    private void  processQuoteHeader( short quoteType ){
        
        cs.quoteType = quoteType;
        
        switch (quoteType) {
                case 1083:
                case 1084:
                        {
                                ts.receive(TypeConverter.shortToByte((short) 8000));
                                cs.receive(TypeConverter.shortToByte((short) 8000));
                                ui.handleMsg(8000);
                                ts.receive(TypeConverter.shortToByte((short) 8001));
                                cs.receive(TypeConverter.shortToByte((short) 8001));
                                ui.handleMsg(8001);
                        }
                // 1083 and 1084 reach this branch by falling through, so they also send 1073 after
                // 8000 and 8001.
                case 1081:
                        {
                                ts.receive(TypeConverter.shortToByte((short) 1073));
                                cs.receive(TypeConverter.shortToByte((short) 1073));
                                ui.handleMsg(1073);
                                break;
                        }
                case 1082:
                case 1086:
                        break;
                default:
                        {
                                ts.receive(TypeConverter.shortToByte((short) 1072));
                                cs.receive(TypeConverter.shortToByte((short) 1072));
                                cs.receive(TypeConverter.shortToByte((short) 1073));
                                ui.handleMsg(1072);
                                break;
                        }
                }
        
        // This second switch only logs the quote mode. It does not change any state.
        switch (quoteType) {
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
    
    
	/////////////////////////////////////////////////////////////////////////////////

	// FO WNT
	@Override
	public void reqRelatedWnt(int tot, int start, int cnt, int category,
			int aotype, int congtype) {
		
        if( !isGroupReq )   //use group handler
            sk.send( rm.reqRelatedWnt(tot, start, cnt, category, aotype, congtype) );
        else   //use group handler
            groupRequest.append( rmgroup.reqRelatedWnt(tot, start, cnt, category, aotype, congtype) );
	}

	/**
	 * MON LIST
	 * 
	 * @param tot
	 * @param start
	 * @param count
	 * @param monType
	 */
	@Override
	public void reqMonList(int tot, int start, int count, int monType) {
		
        if( !isGroupReq )   //use group handler
            sk.send( rm.reqMonList(tot, start, count, monType) );
        else
            groupRequest.append( rmgroup.reqMonList( tot, start, count, monType) );
	}

    public void reqIndustries() {
        if( !isGroupReq )   //use group handler
            sk.send( rm.reqIndustries() );
        else groupRequest.append( rmgroup.reqIndustries() );
    }
    
	@Override
	public void reqIndustryList(int tot, int start, int count, int monType) {
        if( !isGroupReq )   //use group handler
            sk.send( rm.reqIndustryList(tot, start, count, monType) );
        else
            groupRequest.append( rmgroup.reqIndustryList( tot, start, count, monType) );
	}
	
	public void reqWdBankList() {
        sk.send( rm.reqWdBankList() );
	}
	
	public void reqWdStatusList() {
        sk.send( rm.reqWdStatusList() );
	}
	
	public void reqBankWithdraw( int exch,String pwd ) {
		
        sk.sendE( rm.reqBankWithdraw(exch, pwd) );
	}
	
	public void reqBankDeposit(int exch, int bank, int acId, String amtCurr, String amt) {
        sk.send( rm.reqBankDeposit( exch, bank, acId, amtCurr, amt) );
	}
	
	public void reqBankTransfer( int exch, String fmAcNo, String toAcNo, int value ) {
		
        sk.send( rm.reqBankTransfer( exch, fmAcNo, toAcNo, value) );
	}
	
	public void reqWdCancel( String ts) {
		
        sk.send( rm.reqWdCancel( ts ) );
	}

	@Override
	public void reqPlanInfo() {
		
        sk.send( rm.reqPlanInfo() );
	}

	////////////////////////////////////////////////////////////////////////

    //get payment method from server
    @Override
    public void reqPaymentNotifyMethod() {
        
        sk.send( rm.reqPaymentNotifyMethod() );
    }

	@Override
	public void reqPaymentNotify(String option, String amount, String bankName,
			String bankAccNo, String bankAccName, String remark) {
		
        sk.send( rm.reqPaymentNotify(option, amount, bankName, bankAccNo, bankAccName,
			remark) );
	}

    //apply service list
	@Override
	public void reqApplyServiceList() {
		
        sk.send( rm.reqApplyServiceList() );
	}

    //apply service form
    @Override
    public void reqApplyServiceForm(String[] nameValues) {

        sk.send( rm.reqApplyServiceForm(nameValues) );
    }

    /////////////////////////////////////////
    // Price Alert
    /////////////////////////////////////////
    @Override
    public void reqPriceAlertProfile() {
        sk.send( rm.reqPriceAlertProfile() );
    }
    
    @Override
    public void reqPriceAlertAddRule( String serverRule ) {
        sk.send( rm.reqPriceAlertAddRule( serverRule ) );
    }
    
    @Override
    public void reqPriceAlertRemoveRule(int id) {
        sk.send( rm.reqPriceAlertRemoveRule(id) );
    }
    
    @Override
    public void reqPriceAlertModifyRule(int id,String serverRule) {
        sk.send( rm.reqPriceAlertModifyRule(id,serverRule) );
    }
    
    @Override
    public void reqPriceAlertDisableRule(int id) {
        sk.send( rm.reqPriceAlertDisableRule(id) );
    }
    
    @Override
    public void reqPriceAlertEnableRule(int id) {
        sk.send( rm.reqPriceAlertEnableRule(id) );
    }
    
    @Override
    public void sendPriceAlertAck(int id) {
        sk.send( rm.sendPriceAlertAck(id) );
    }
    
    /////////////////////////////////////////
    
    public void reqNewsAlertAddStock(int newsType, String stkCode) {
        sk.send(rm.reqNewsAlertAddStock(newsType,stkCode));
    }
    
    public void reqNewsAlertDelStock(int newsType, int index) {
        sk.send(rm.reqNewsAlertDelStock(newsType,index));
    }

    public void reqSpreadList() {
        sk.send( rm.reqSpreadTable() );
    }
    
    /////////////////////////////////////////
    
    
	@Override
	public boolean getAliveStatus() {
        return sk.getAliveStatus();
    }

    @Override
    public void setAliveStatus(boolean status) {
        sk.setAliveStatus(status);
    }

	/**
	 * Starting a forced logout sets the counter back to zero. Only addLogoutCount increases it,
	 * one call at a time.
	 */
	public void setForceLogout() {
        forceLogoutCount=0;
		this.isForceLogout = true;
	}

	public void resetForceLogout() {
		this.isForceLogout = false;
	}

	public boolean getForceLogout() {
		return this.isForceLogout;
    }
    
    public boolean isLoginFailure() {
        return logonFailure;
    }

	public int getlogoutCount() {
		return this.forceLogoutCount;
	}

    public void resetLogoutCount() {
		this.forceLogoutCount = 0;
	}
	
	public void addLogoutCount() {
		this.forceLogoutCount ++;		
	}

    public ConSocket getConSocket() {
        return this.sk;
    }
    
    /**
     * Each start throws away any earlier buffer. This form begins the batch with 3500;
     * groupReqUpdateStart below uses 3502 instead.
     */
    public void groupReqStart(){
        groupRequest = new StringBuffer("3500|");
    }
    
    public void groupReqUpdateStart(){
        groupRequest = new StringBuffer("3502|");
    }
    
    /**
     * Separates the fragment just appended from the next one.
     */
    public void groupReqNext(){
        groupRequest.append("|");
    }
    
    /**
     * Adds the closing '|' and sends the whole batch. For example, start, fragment A, next,
     * fragment B, end gives "3500|A|B|". The buffer and isGroupReq stay as they are, so group mode
     * lasts until resetGroupReq or initConnection.
     */
    public void groupReqEnd(){
        groupRequest.append("|");
        sk.send( groupRequest.toString() );
    }
    
    /**
     * Sets the client-store mode to 3500 for all grouped requests. It does not create a buffer, so
     * groupReqStart or groupReqUpdateStart must also be called before any request is appended.
     */
    public void setGroupReq(){
        isGroupReq = true;
        cs.mode = 3500;
    }
    
    public void resetGroupReq(){
        isGroupReq = false;
    }
    
    public void reSend(){
		sk.reSendPreCommand();
    }
    
    public boolean isLogin(){
        return isLogin;
    }
    
    public String getPid(){
        return pId;
    }
    
    public String getPpw(){
        return pPw;
    }
    
    @Override
    public void setPpw(String ppw){
        pPw = new String(ppw);
    }

	/**
	 * Returns pId, pPw, ver and updateTime in that order, which is the order setLoginPara reads
	 * them back in.
	 */
	public String[] getLoginPara(){
		return new String[]{pId,pPw,ver,updateTime};
	}
	/**
	 * Needs an array of at least four elements. Each value is copied into a new String.
	 */
	public void setLoginPara(String para[]){
		pId = new String( para[0] );
		pPw = new String( para[1] );	
		ver = new String( para[2] );
		updateTime = new String( para[3] );
	}

    public void setTabletMode(){
        tablet = true;
    }

    public boolean isTabletMode(){
        return tablet;
    }
    
    ////////////////////////////////////////////////////////////
    // Google Cloud Message
    ////////////////////////////////////////////////////////////
    
    public void enableGoogleCloudMessage(String regId) {
        sk.send( rm.enableGoogleCloudMessage(regId) );
    }
    
    public void disableGoogleCloudMessage(String regId) {
        sk.send( rm.disableGoogleCloudMessage(regId) );
    }
    
    public void resetGoogleCloudMessage(){
        sk.send( rm.resetGoogleCloudMessage() );
    }
	
	@Override
	public boolean requestIgnorable() {
        return this.ignoreRequest;
    }
    @Override
    public void setIgnoreRequest(boolean ignore) {
        this.ignoreRequest = ignore;
    }
	@Override
	public void refreshData() {
        ui.refreshData();
    }
	
	@Override
	public void newOrderReverse(String stockCode, char side, String price,
			long qty, String tradePwd, String clientRef, String reversePrice) {

		sk.sendE( rm.newOrderWithReverse(stockCode, side, price, qty, tradePwd, clientRef, reversePrice) );
    }

	public void reqMarginRatio(String exch) {
        
        sk.send(rm.reqMarginRatio(exch));

	}

    ////////////////////////////////////////////
    // special stock connect
    ////////////////////////////////////////////

    public void reqStockConnecct() {

        if( !isGroupReq )   //use group handler
            sk.send( rm.reqStockConnect() );
        else groupRequest.append( rmgroup.reqStockConnect() );
    }

    public void reqStockOnHand(String ti) {
        
        sk.send(rm.reqStockOnHand(ti));
    }

	////////////////////////////////////////////////////
	public void reqMaxTradeQty(String scty, char sssod, String price, String cltRef) {
		
		try {
            // The price is parsed before anything is sent. A price that is not a number throws,
            // the exception is caught and printed, and no request goes out.
            ts.resetMaxTrade(scty, sssod, Float.parseFloat(price));
			sk.sendE( rm.reqMaxTradeQty(scty, sssod, price, cltRef)  );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	//////////////////////////////////////////////////
    
    @Override
    public String getAddress(){
        // A dedicated address set through setDedicateSite takes precedence over the socket's own
        // address. Null is returned only when neither exists.
        if(dedicateAddress!=null) return dedicateAddress;
        if( getConSocket() != null ) return getConSocket().address;
        return null;
    }
    
    @Override
    public int getPort(){
        // Only a positive dedicated port takes precedence. Without it and without a socket, the
        // result is 0.
        if(dedicatePort>0) return dedicatePort;
        if( getConSocket() != null ) return getConSocket().port;
        return 0;
    }
    
    @Override
    public void setDedicateSite(String address, int port){
		dedicateAddress = address;
		dedicatePort = port;
	}

    @Override
    public void updateLastLoginTime() {
        // Only updates a login time that is already non-zero. A missing trade info or a zero time
        // leaves things unchanged.
        if( ui.getTradeInfo() == null || ui.getTradeInfo().lastLoginTime == 0 ) return;
        ui.getTradeInfo().lastLoginTime = System.currentTimeMillis();
        System.out.println("----------------------ConModel.udpateLastLoginTime : " + ui.getTradeInfo().lastLoginTime);
    }

    public void txPwdBypass() {
        sk.send( rm.reqTxPwdBypass());
    }

	
	 public void reqPreopenStatus() {
	     sk.send(rm.reqPreopenStatus());
	   	}

	 @Override
	 public void getTrxLimit(){
		 sk.send(rm.getTrxLimit());
	 }
	 @Override
	 public void setTrxLimit(int orderAmount, String tradeLimit){
		 sk.send(rm.setTrxLimit(orderAmount,tradeLimit));

	 }

     public void resetTradePwd(String pwd) {
         ts.clearTxPwdResponse();
         sk.sendE( rm.resetTradePwd(pwd) );
     }
	
	@Override
	public void reconnect() {
	}

	@Override
	public void replyUserFO(boolean accept, String loginid, String timestamp, String orderno, String pwd) {
		sk.sendE(rm.replyUserFO(accept,loginid,timestamp,orderno,pwd));	
	}

	public void reqCltLoginLog() {
		// Sends the bare string "21" without going through ReqMaker, unlike the other requests.
		sk.send(String.valueOf(21));		
	}

	@Override
	public void replyTradeStockUser(boolean accept, String loginid, String timestamp, String orderno, String pwd) {
		sk.sendE(rm.replyTradeStockUser(accept,loginid,timestamp,orderno,pwd));
	}

}
