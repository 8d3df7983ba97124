/*
 * Drives the order-entry flow for one trading screen: it builds the current FutureOrder in the
 * shared EventDispatcher, sends login, price, new, amend and cancel requests through ConApi, and
 * shows the result and error dialogs. A two-step handshake runs over session.order.state:
 * sendCltRef marks the order 'W' and tags it with a reference number, handleCltRef2 checks that
 * number and sends the real request while moving to 'T', and the handle*Mon*2 callbacks accept
 * only 'T', move to 'S', then clear the order. Each send first calls checkPasswordTimeout, which
 * expires the saved trade password. TradeStore.clearPreOrders, persisted as "skip_trade_conf",
 * decides whether confirmation dialogs are skipped.
 */
package app.futureorder;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.trade.activity.TradeQuote;
import app.api.ConApi;
import app.connection.ConnectionManager;
import app.core.TradeBaseActivity;
import app.listener.TradeEventListener;
import app.order.EventDispatcher;
import app.order.FutureOrder;
import app.order.PreOrder;
import app.quote.ClientStore;
import app.quote.TradeStore;
import app.tab.MainTabs;
import app.tab.TabIndex;
import app.trade.TimerScheduler;
import app.trade.TradeFormat;
import app.util.DebugLog;

public class TradeAction {
	/**
	 * Shared with the dispatcher callbacks: order state, password and timing fields live in
	 * session, not here, so every method reads and writes the same EventDispatcher.
	 */
	private ConApi tradeClient = null;
	private EventDispatcher session = null;
	private BaseActivity context = null;
	/**
	 * Started after each outbound order, amend or cancel request and stopped when a confirmation
	 * dialog appears; this object is its listener.
	 */
	private TimerScheduler timeoutTimer = null;
	private boolean requestSent = false;
	private TradeEventListener callback = null;
	/**
	 * Set while the password-expired dialog is showing, so repeated checks do not stack more
	 * dialogs; cleared when that dialog's button is pressed.
	 */
	private boolean keyguardPrompted = false;
	/**
	 * Kept so dismissUserFO can close the dialog opened by askUserFO.
	 */
	private AlertDialog userFODialog = null;
	private AlertDialog stockUserDialog = null;
	
	/**
	 * Wires the timer to this object with a delay of 10000 and loads the saved skip-confirmation
	 * flag, so context must already be usable when it is built.
	 */
	public TradeAction(ConApi tradeClient, EventDispatcher session, BaseActivity context) {
		this.tradeClient = tradeClient;
		this.session = session;
		this.context = context;
		this.timeoutTimer = new TimerScheduler();
		this.timeoutTimer.setListener(this);
		this.timeoutTimer.setDelay(10000L);
		loadSkipConfirm();
	}

	private static int nextCounter(int counter) {
		return (counter + 1 > Integer.MAX_VALUE ? 0 : counter + 1);
	}

	/**
	 * Copies the "skip_trade_conf" preference into TradeStore.clearPreOrders, defaulting to false;
	 * with a null context the flag is left as it was, and errors are only printed.
	 */
	private void loadSkipConfirm() {
		try {
			if (context != null) {
				SharedPreferences preference = PreferenceManager
						.getDefaultSharedPreferences(context);
				tradeClient.getTradeStore().clearPreOrders = preference.getBoolean(
						"skip_trade_conf", false);
			}
		} catch (Exception e) {
			System.out.println("##############TradeAction.loadSkipConfirm exception : " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Writes the current in-memory clearPreOrders flag back under the same key that
	 * loadSkipConfirm reads.
	 */
	private void saveSkipConfirm() {
		try {
			if (context != null) {
				SharedPreferences preference = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = preference.edit();
				editor.putBoolean("skip_trade_conf", tradeClient.getTradeStore().clearPreOrders);
				editor.commit();
			}
		} catch (Exception e) {
			System.out.println("##############TradeAction.saveSkipConfirm exception : " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void beginOrder(String code) {
		createOrderSession(code, 0);
	}

	public void beginPriceSession(String code) {
		createPriceSession(code, 0);
	}

	/**
	 * Replaces any current order with a fresh one at type 'N'; it differs from createOrderSession
	 * only in setting side 'B' instead of 'A'.
	 */
	public void createPriceSession(String code, long quantity) {
		clearOrder();
		session.order = new FutureOrder();
		session.order.code = code;
		session.order.side = 'B';
		session.order.quantity = quantity;
		session.order.type = 'N';
	}

	public void createOrderSession(String code, long quantity) {
		clearOrder();
		session.order = new FutureOrder();
		session.order.code = code;
		session.order.side = 'A';
		session.order.quantity = quantity;
		session.order.type = 'N';
	}

	/**
	 * Order matters: the order must exist before requestPriceList, because that method compares
	 * the code with session.order.code and reads its side.
	 */
	public void beginOrderAndLogin(String code, long quantity) {
		createOrderSession(code, quantity);
		sendLoginRequest(code);
		requestPriceList(code, 'A');
	}

	/**
	 * A null pre-order leaves the current order untouched rather than clearing it.
	 */
	public void beginOrderFromPreOrder(PreOrder preOrder) {
		if (preOrder != null) {
			clearOrder();
			session.order = FutureOrder.fromPreOrder(preOrder);
		}
	}

	public void sendRefText(String refText) {
		tradeClient.setRefText(refText);
	}

	public void clearOrder() {
		session.order = null;
	}

	/**
	 * Forgets the user id, password, save option and login time, so a later checkPasswordTimeout
	 * finds no save window and lastLoginTime 0.
	 */
	public void resetSession() {
		session.userId = null;
		session.password = null;
		session.pwdSaveOption = 0;
		session.lastLoginTime = 0;
	}

	public void setCallback(TradeEventListener callback) {
		this.callback = callback;
	}

	/**
	 * Requires session.order to be set.
	 */
	public void setOrderPrice(String price) {
		session.order.price = price;
	}

	/**
	 * Only 'N', 'E', 'A' and 'S' send anything; 'N' and 'E' share sendOrderN, and bulkortype
	 * becomes its name argument, whose null-ness picks the plain or the reference variant. Any
	 * other type is ignored.
	 */
	public void dispatchNewOrder(char orderType, String code, char side,
			String price, long quantity, String ref, String bulkortype) {
		checkPasswordTimeout(true);
		switch (orderType) {
		case 'N':
		case 'E':
			sendOrderN(code, side, price, quantity, ref, bulkortype);
			break;
		case 'A':
			sendOrderAO(code, side, price, quantity, ref);
			break;
		case 'S':
			sendOrderSpecial(code, side, price, quantity, ref);
			break;
		}
	}

	/**
	 * Each of the send methods logs the request, passes the session password with it and starts
	 * the timeout timer after the call.
	 */
	private void sendOrderAO(String code, char side, String price,
			long quantity, String ref) {
		DebugLog.log(context, "reqNewOrderAO=>" + code + "," + side + "," + price + 
				"," + quantity +"," + ref);
		tradeClient.placeOrderAO(code, side, price, quantity, session.password, ref);
		requestSent=true;
		this.timeoutTimer.start();
	}

	private void sendOrderN(String code, char side, String price,
			long quantity, String ref,String name) {
		DebugLog.log(context, "reqNewOrderN=>" + code + "," + side + "," + price
				+ "," + quantity +"," + ref + ", " + name);
		if(name == null) {
			tradeClient.placeOrderN(code, side, price, quantity, session.password, ref);
		}else {
			tradeClient.placeOrderNRef(code, side, price, quantity, session.password, ref, name);
		}
		requestSent=true;
		this.timeoutTimer.start();
	}

	private void sendOrderSpecial(String code, char side, String price,
			long quantity, String ref) {
		DebugLog.log(context, "reqNewOrderSpecial=>" + code + "," + side + "," + price +
				"," +quantity +"," + ref);
		tradeClient.placeOrderSpecial(code, side, price, quantity, session.password, ref);
		requestSent=true;
		this.timeoutTimer.start();
	}

	/**
	 * Only sends when the order carries a quote; unlike sendCancelOrder it does not start the
	 * timeout timer.
	 */
	private void sendBulkCancel(String code, char side, String ref) {
		checkPasswordTimeout(true);
		if (session.order.quote != null) {
			session.order.state = 'T';
			DebugLog.log(context, "reqBulkCancel=>" + code + "," + side +","+ ref);
			tradeClient.bulkCancel(code, side, session.password, ref);
			requestSent=true;
		}
	}

	/**
	 * Cancels a live order by its quote fields, or failing that a pre-order by its number; the
	 * first clientInfo entry goes along with either. The timer starts even when neither branch
	 * sent anything.
	 */
	private void sendCancelOrder() {
		checkPasswordTimeout(true);
		if (session.order.quote != null) {
			session.order.state = 'T';
			tradeClient.cancelOrder(session.order.quote.level, session.order.quote.stamp,
							session.order.quote.title, session.order.quote.flag, 
							session.password, tradeClient.getTradeStore().clientInfo[0]);
			requestSent=true;
		} else if (session.order.preOrder != null) {
			session.order.state = 'T';
			tradeClient.cancelPreOrder(session.order.preOrder.orderNo,
					session.password, tradeClient.getTradeStore().clientInfo[0]);
			requestSent=true;
		}
		
		this.timeoutTimer.start();
	}

	/**
	 * A quote-backed order sends quantity as a string with the stored price; a pre-order needs
	 * quantity to fit an int and a price parseable as float. For example quantity 3000000000
	 * exceeds Integer.MAX_VALUE and shows error 7003 instead of sending. With neither quote nor
	 * pre-order it returns before requestSent is set.
	 */
	public void sendAmendOrder() {
		checkPasswordTimeout(true);
		FutureOrder order = session.order;
		DebugLog.log(context, "=>" + order.toString());
		if (order.quote != null) {
			this.timeoutTimer.start();
			tradeClient.amendOrder(order.quote.level, order.quote.stamp,order.quote.title, 
					order.quote.flag, order.quantity + "", order.price,
					session.password,tradeClient.getTradeStore().clientInfo[0], order.quote.minor);
		} else if (order.preOrder != null) {
			if(order.quantity>Integer.MAX_VALUE){
				showResponseError(7003);
			} else {
				this.timeoutTimer.start();
				tradeClient.amendPreOrder(order.preOrder.orderNo,
						Float.parseFloat(order.price),
						Integer.parseInt(order.quantity+""), 
						session.password, tradeClient.getTradeStore().clientInfo[0]);
			}
		}else
			return;
		requestSent=true;
	}

	/**
	 * requestSent is set here for price requests too, but no timeout is started.
	 */
	private void sendPriceRequest(String code, char side, String qty,
			String price, char bulkortype) {
		tradeClient.requestPrice(code, side, qty, price, bulkortype);
		requestSent=true;
	}

	/**
	 * Requires a current order; a code that differs from it is ignored, and the quantity and price
	 * go out as "0".
	 */
	public void requestPriceList(String code, char type) {
		if (code.equals(session.order.code)) {
			DebugLog.log(context, "reqPriceList()=>" + code + "," + session.order.side);
			sendPriceRequest(code, session.order.side, "0", "0", type);
		}
	}

	/**
	 * getClient is called before the enableFlagA check; when that flag is false no login is sent
	 * and the connection manager is not paused.
	 */
	public void sendLoginRequest(String refText) {
		checkPasswordTimeout(true);
		tradeClient.getClient();
		if (!ClientStore.enableFlagA){
			return;
		}
		ConnectionManager.getInstance().setPaused(true);
		tradeClient.login(refText, getSessionFlag());
		requestSent=true;
	}

	/**
	 * 127 when a client exists and reports flag 0 set, otherwise 128 (including when there is no
	 * client).
	 */
	public short getSessionFlag() {
		return (short) (tradeClient.getClient()!=null && tradeClient.getClient().isFlagSet(0) ? 127
				: 128);
	}

	/**
	 * Runs when the server answers a reference request. It acts only on an order in state 'W' and,
	 * when clientInfo has at least nine entries, only if entry 8 parses to the order's ref; a
	 * parse failure skips this check. It then moves the order to 'T' and sends the request
	 * matching its type.
	 */
	public void handleCltRef2() {
		DebugLog.log(context, "handleCltRef()");
		DebugLog.log(context, "=>" + session.order);
		if (session.order == null)
			return;
		if (session.order.state != 'W')
			return;
		if(tradeClient.getTradeStore().clientInfo!=null && tradeClient.getTradeStore().clientInfo.length>8) {
			try {
				if(Integer.parseInt(tradeClient.getTradeStore().clientInfo[8])!=session.order.ref)
					return;
			}catch(Exception e) {
			}
		}
		switch (session.order.type) {
		case 'D':
			DebugLog.log(context, "handleCltRef()=>68!!");
			session.order.state = 'T';
			sendBulkCancel(session.order.code, session.order.side,
					tradeClient.getTradeStore().clientInfo[0]);
			break;
		case 'C':
			DebugLog.log(context, "handleCltRef()=>67!!");
			session.order.state = 'T';
			sendCancelOrder();
			break;
		case 'M':
			DebugLog.log(context, "handleCltRef()=>77!!");
			session.order.state = 'T';
			sendAmendOrder();
			break;
		case 'N':
			DebugLog.log(context, "handleCltRef()=>78!!");
			session.order.state = 'T';
			// askUserFO reads rows2, so clearing it before a new order keeps a null there, where
			// askUserFO shows error 5307, until fresh rows arrive.
			tradeClient.getClientData().rows2 = null;
			dispatchNewOrder(session.order.action, session.order.code, session.order.side, session.order.price, session.order.quantity,
					tradeClient.getTradeStore().clientInfo[0], session.order.extra);
			break;
		}
	}

	/**
	 * context must be a TradeBaseActivity here; the cast fails otherwise.
	 */
	public void handleLoginFail() {
		((TradeBaseActivity) context).closeWaitDialog2();
		((TradeBaseActivity) context).showLongToast(context.getString(R.string.trade_login_fail));
		resetSession();
	}

	/**
	 * Confirms a bulk-cancel, cancel or amend that reached state 'T'; the message names
	 * TradeStore.lastOrder's order number. Any other type leaves msg null and goes straight to the
	 * refresh path, as does a set clearPreOrders flag.
	 */
	public void handleOrderMonUpdate2() {
		DebugLog.log(context, "handleOrderMonUpdate()");
		DebugLog.log(context, "=>" + session.order);
		if (session.order == null)
			return;
		if (session.order.state != 'T')
			return;
		
		TradeQuote.Q2 = 1; 
		
		String msg = null;
		switch (session.order.type) {
		case 'D':
			DebugLog.log(context, "handleOrderMonUpdate()=>BulkCancel!!");
			session.order.state = 'S';
			msg = "系統已收到取消盤指示, Ref#:" + tradeClient.getTradeStore().lastOrder.orderNo;
			break;
		case 'C':
			DebugLog.log(context, "handleOrderMonUpdate()=>67!!");
			session.order.state = 'S';
			msg = "系統已收到取消盤指示, Ref#:" + tradeClient.getTradeStore().lastOrder.orderNo;
			break;
		case 'M':
			DebugLog.log(context, "handleOrderMonUpdate()=>77!!");
			session.order.state = 'S';
			msg = "系統已收到改盤指示, Ref#:" + tradeClient.getTradeStore().lastOrder.orderNo;
			break;
		}
		if (msg == null || tradeClient.getTradeStore().clearPreOrders) {
			// The refresh path broadcasts the current MainTabs and TabIndex positions, drops the
			// order and notifies the callback, so callback must have been set.
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabs.index);
			intent.putExtra("TAB_INDEX", TabIndex.index);
			context.sendBroadcast(intent);
			clearOrder();
			callback.onTradeUpdate();
		} else {
			// Stopping the timer first keeps it from firing while the user reads the
			// non-cancelable dialog.
			this.timeoutTimer.stop();
			View danceView = View.inflate(context, R.layout.skip_dialog, null);
			final CheckBox skipCheck = (CheckBox) danceView.findViewById(R.id.skip);
			// Ticking the box changes clearPreOrders in memory at once, but it is persisted only
			// when the box is still ticked at the OK press.
			skipCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
	        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        		tradeClient.getTradeStore().clearPreOrders = isChecked;
	        	}
			});
			final String msg0 = msg;
			DebugLog.log(context, "handleOrderMonUpdate=>" + msg0);
			// Dialogs are built on the parent activity, so context must have one.
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(context.getParent());
			alertDlg.setMessage(msg0);
			alertDlg.setView(danceView);
			alertDlg.setNegativeButton("確定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							try {
								if (skipCheck.isChecked()) {
									saveSkipConfirm();
								}
								Intent intent = new Intent(
											"com.symevel.tablet.common.ScrollableTabActivity");
								intent.putExtra(
										"MAIN_TAB_INDEX", MainTabs.index);
								intent.putExtra(
										"TAB_INDEX", TabIndex.index);
								context.sendBroadcast(intent);
								clearOrder();
								callback.onTradeUpdate();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			alertDlg.setCancelable(false);
			alertDlg.show();
		}
	}

	/**
	 * Same flow as handleOrderMonUpdate2 for new-order ('N') and amend ('M') confirmations; cancel
	 * types leave msg null and refresh without a dialog.
	 */
	public void handleOrderMonAsk2() {
		DebugLog.log(context, "handleOrderMonAsk()");
		DebugLog.log(context, "=>" + session.order);
		if (session.order == null)
			return;
		if (session.order.state != 'T')
			return;
		String msg = null;
		switch (session.order.type) {
		case 'N':
			DebugLog.log(context, "handleOrderMonAsk()=>78!!");
			session.order.state = 'S';
			msg = "系統已收到新盤指示, Ref#:" + tradeClient.getTradeStore().lastOrder.orderNo;
			break;
		case 'M':
			DebugLog.log(context, "handleOrderMonAsk()=>77!!");
			session.order.state = 'S';
			msg = "系統已收到改盤指示, Ref#:" + tradeClient.getTradeStore().lastOrder.orderNo;
			break;
		}
		if (msg == null || tradeClient.getTradeStore().clearPreOrders) {
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabs.index);
			intent.putExtra("TAB_INDEX", TabIndex.index);
			context.sendBroadcast(intent);
			clearOrder();
			callback.onTradeUpdate();
		} else {
			this.timeoutTimer.stop();
			View danceView = View.inflate(context, R.layout.skip_dialog, null);
			final CheckBox skipCheck = (CheckBox) danceView.findViewById(R.id.skip);
			skipCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
	        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        		tradeClient.getTradeStore().clearPreOrders = isChecked;
	        	}
			});
			final String msg0 = msg;
			DebugLog.log(context, "handleOrderMonAsk=>" + msg0);
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(context.getParent());
			alertDlg.setView(danceView);
			alertDlg.setMessage(msg0);
			alertDlg.setNegativeButton("確定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							try {
								DebugLog.log(context, "setTabIndex()");
								if (skipCheck.isChecked()) {
									saveSkipConfirm();
								}
								Intent intent = new Intent(
										"com.symevel.tablet.common.ScrollableTabActivity");
								intent.putExtra(
										"MAIN_TAB_INDEX", MainTabs.index);
								intent.putExtra(
										"TAB_INDEX", TabIndex.index);
								context.sendBroadcast(intent);
								clearOrder();
								callback.onTradeUpdate();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			alertDlg.setCancelable(false);
			alertDlg.show();
		}
	}

	/**
	 * Same flow for pre-open orders, where 'N', 'M' and 'C' get a message; when both a message and
	 * TradeStore's last pre-order exist, the pre-order's number, average price, filled quantity,
	 * side text and side are appended.
	 */
	public void handlePreOpenMonUpdate2() {
		DebugLog.log(context, "handlePreOpenMonUpdate()");
		DebugLog.log(context, "=>" + session.order);
		if (session.order == null)
			return;
		if (session.order.state != 'T')
			return;
		String msg = null;
		switch (session.order.type) {
		case 'N':
			DebugLog.log(context, "handleOrderMonAsk()=>78!!");
			session.order.state = 'S';
			msg = "新的預設盤指示, ";
			break;
		case 'M':
			DebugLog.log(context, "handleOrderMonAsk()=>77!!");
			session.order.state = 'S';
			msg = "新的預設盤指示, ";
			break;
		case 'C':
			DebugLog.log(context, "handleOrderMonAsk()=>77!!");
			session.order.state = 'S';
			msg = "已取消的預設盤指示, ";
			break;
		}
		TradeStore.PreOpenOrder preOrder = tradeClient.getTradeStore().getLastPreOrder();
		if (msg != null && preOrder != null) {
			msg += "Ref#:" + preOrder.orderNo 
					+ ",$" + preOrder.avgPrice
					+ ", " + preOrder.filledQty + "," + TradeFormat.sideTextFromFlag(preOrder.isMarket) 
					+ " (" + preOrder.side + ")";
		}
		if (msg == null || tradeClient.getTradeStore().clearPreOrders) {
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabs.index);
			intent.putExtra("TAB_INDEX", TabIndex.index);
			context.sendBroadcast(intent);
			clearOrder();
			callback.onTradeUpdate();
		} else {
			this.timeoutTimer.stop();
			final String msg0 = msg;
			DebugLog.log(context, "handleOrderMonAsk=>" + msg0);
			View danceView = View.inflate(context, R.layout.skip_dialog, null);
			final CheckBox skipCheck = (CheckBox) danceView.findViewById(R.id.skip);
			skipCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
	        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        		tradeClient.getTradeStore().clearPreOrders = isChecked;
	        	}
			});
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(context.getParent());
			alertDlg.setMessage(msg0);
			alertDlg.setView(danceView);
			alertDlg.setNegativeButton("確定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							try {
								if (skipCheck.isChecked()) {
									saveSkipConfirm();
								}
								Intent intent = new Intent(
										"com.symevel.tablet.common.ScrollableTabActivity");
								intent.putExtra(
										"MAIN_TAB_INDEX", MainTabs.index);
								intent.putExtra(
										"TAB_INDEX", TabIndex.index);
								context.sendBroadcast(intent);
								clearOrder();
								callback.onTradeUpdate();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}//onClick
					});
			alertDlg.setCancelable(false);
			alertDlg.show();
		}
	}

	/**
	 * Starts the handshake that handleCltRef2 completes: it advances session.refCounter, stores it
	 * as the order's ref and sets state 'W'. Amend and cancel send their own type letter, bulk
	 * cancel 'D' sends "0" price and quantity, and every other type sends the order's action.
	 */
	public void sendCltRef() {
		session.refCounter = nextCounter(session.refCounter);
		session.order.state = 'W';
		session.order.ref = session.refCounter;
		DebugLog.log(context, "reqCltRef()=>" + session.order.toString());
		switch (session.order.type) {
		case 'M':
			tradeClient.sendCltRequest(session.order.code, session.order.side,
					session.order.price, session.order.quantity + "", 
					'M', session.order.ref);
			break;
		case 'C':
			tradeClient.sendCltRequest(session.order.code, session.order.side,
					session.order.price, session.order.quantity + "", 
					'C', session.order.ref);
			break;
		case 'D':
			tradeClient
					.sendCltRequest(
							session.order.code,
							session.order.side,
							"0",
							"0",
							'D',
							session.order.ref);
			break;
		default:
			tradeClient.sendCltRequest(session.order.code, session.order.side,
					session.order.price, session.order.quantity + "",
					session.order.action, session.order.ref);
			break;
		}
		requestSent=true;
	}

	/**
	 * Returns false without storing anything for a null or empty password. With bNeedSave the save
	 * option changes only for the four timed ids or the no-save id, lastTime is taken as the login
	 * time, and an already expired window rejects the password. Otherwise the raw typeId and the
	 * current time are recorded along with the login account.
	 */
	public boolean saveLoginCredentials(boolean bNeedSave, String pwd,long lastTime, int typeId) {
		DebugLog.log(context, bNeedSave + "," + "***" + "," + lastTime + "," + typeId);
		if (pwd == null || pwd.length() <= 0)
			return false;
		if (bNeedSave) {
			if (typeId == R.id.menu_pwd_save_5 || typeId == R.id.menu_pwd_save_10
					|| typeId == R.id.menu_pwd_save_15 || typeId == R.id.menu_pwd_save_30) {
				session.pwdSaveOption = typeId;
			} else if (typeId == R.id.menu_pwd_nosave) {
				session.pwdSaveOption = 0;
			}
			session.lastLoginTime = lastTime;
			if (!checkPasswordTimeout(false))
				return false;
		} else {
			session.userId = tradeClient.getLoginAccount();
			session.pwdSaveOption = typeId;
			session.lastLoginTime = System.currentTimeMillis();
		}
		session.password = pwd;
		tradeClient.setTradePassword(session.password);
		requestSent=true;
		return true;
	}

	/**
	 * Clears the per-account "tradepref_" file, pending requests and both timestamps; with
	 * lastLoginTime 0, checkPasswordTimeout will not show its expiry dialog again.
	 */
	public void clearLoginPreferences() {
		if (context != null) {
			String strPref = "tradepref_"
					+ tradeClient.getLoginAccount();
			SharedPreferences sharePref = context.getSharedPreferences(strPref, 0);
			SharedPreferences.Editor editor = sharePref.edit();
			editor.putInt("SAVE_LOGIN_TIME_TYPE", 0);
			editor.putLong("LAST_LOGIN_TIME", 0);
			editor.putString("LOGIN_PWD", "");
			editor.commit();
		}
		tradeClient.getTradeStore().clearPendingRequest.clear();
		tradeClient.getTradeStore().checkPwResult = -1;
		session.lastAccessTime = 0;
		session.lastLoginTime = 0;
	}

	/**
	 * Returns true when a secure screen lock is set, when no timed save option is chosen, or when
	 * the time since login is within the window. For example save_5 allows 300000 ms: login at
	 * 1000000 and access at 1250000 gives 250000, which is valid. Otherwise, or on an exception,
	 * it returns false and, if asked to and a login time exists, shows one expiry dialog.
	 */
	public boolean checkPasswordTimeout(boolean bShowMessage) {
		try {
			KeyguardManager keyguardManager = (KeyguardManager) context
					.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
			if (keyguardManager.isKeyguardSecure()) {
				// a secure screen lock is set, so the saved password does not expire
				DebugLog.log(context, "is screen lock enabled.");
				return true;
			}
			// lastAccessTime is refreshed on every check past the screen-lock test, so it always
			// holds the time of this call.
			session.lastAccessTime = System.currentTimeMillis();
			long validTimeMilli = 0;
			if (session.pwdSaveOption == R.id.menu_pwd_save_5) {
				validTimeMilli = (long) 300 * 1000;
			} else if (session.pwdSaveOption == R.id.menu_pwd_save_10) {
				validTimeMilli = (long) 600 * 1000;
			} else if (session.pwdSaveOption == R.id.menu_pwd_save_15) {
				validTimeMilli = (long) 900 * 1000;
			} else if (session.pwdSaveOption == R.id.menu_pwd_save_30) {
				validTimeMilli = (long) 1800 * 1000;
			}
			DebugLog.log(context, "lastAccessTime=" + session.lastAccessTime + ","
					+ "lastLoginTime=" + session.lastLoginTime + "," + "accessTime="
					+ validTimeMilli);
			DebugLog.log(context, "usingTime="
					+ (session.lastAccessTime - session.lastLoginTime) + "<="
					+ validTimeMilli);
			if (validTimeMilli == 0)
				return true;
			if (session.lastAccessTime - session.lastLoginTime <= validTimeMilli)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (bShowMessage && session.lastLoginTime > 0 && !keyguardPrompted) {
				keyguardPrompted = true;
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(context.getParent());
				alertDlg.setMessage("保存交易密碼時間已過, 請重新登入");
				alertDlg.setNegativeButton("確定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							try {
								keyguardPrompted = false;
								// Clears saved login data before reopening the login view with the
								// old save option.
								clearLoginPreferences();
								((TradeBaseActivity) context)
										.setLoginView2(session.pwdSaveOption);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				alertDlg.setCancelable(false);
				alertDlg.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only 1030 has its own text; every other code shows the generic unknown-error message, in a
	 * dialog that stays cancelable.
	 */
	public void handleQuoteResponse(int errorCode) {
		String msg = null;
		switch (errorCode) {
			default:
				msg = "不知名的錯誤!";
				break;
			case 1030:
				msg = "股票號碼錯誤!\nStock Not Exist!";
				break;
		}
		DebugLog.log(context, "handleQuoteResponse=>" + msg);
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(context.getParent());
		alertDlg.setMessage(msg);
		alertDlg.setNegativeButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alertDlg.show();
	}

	/**
	 * Maps a server or local error code to a message; 7007 keeps the initial delay text because
	 * its case assigns nothing, and -1 appends TradeStore.errorMessage.
	 */
	public void showResponseError(int errorCode) {
		String msg = "由於傳送延誤而被拒絕.";
		switch (errorCode) {
			case 5021:
				msg = tradeClient.getTradeStore().clientInfo[0] + "由於傳送延誤而被拒絕.";
				break;
			case 5022:
				msg = tradeClient.getTradeStore().errorMessage;
				break;
			case 7001:
				msg = "價格超出限制";
				break;
			case 7002:
				msg = "價錢不正確";
				break;
			case 7003:
				msg = "交易單位不正確";
				break;
			case 7004:
				msg = "非交易時段";
				break;
			case 7005:
				msg = "無此股票";
				break;
			case 7006:
				msg = "聯會尚未回復你的上一個指令";
				break;
			case 7007:
				break;
			case 7008:
				msg = "拒絕交易";
				break;
			case 7020:
				msg = "超出網上交易總上限";
				break;
			case 7021:
				msg = "如落競價盤, 價錢必須為$0";
				break;
			case 7012:
				msg = "按金不足";
				break;
			case 7016:
				msg = "所持股票不足";
				break;
			case 7015:
				msg = "超出交易限額";
				break;
			case 7013:
				msg = "交易密碼錯誤";
				break;
			case 7022:
				msg = "交易金額超出上限";
				break;
			case 7023:
				msg = "沒有預設盤限制資料";
				break;
			case -1:
				msg = tradeClient.getTradeStore().errorMessage + " 操作不允許!";
				break;
			default:
				msg = "不知名的錯誤!";
				break;
		}
		DebugLog.log(context, "setResponse=>" + msg);
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(context.getParent());
		alertDlg.setMessage(msg);
		alertDlg.setNegativeButton("確定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							// A failed cancel drops the order; any other failure keeps it with
							// state 'C' so the screen can show it again. A null order throws here
							// and is only printed.
							if (session.order.type == 'C') {
								clearOrder();
								callback.onTradeUpdate();
							}
							else {
								session.order.state = 'C';
								callback.onTradeUpdate();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		alertDlg.setCancelable(false);
		alertDlg.show();
	}
	/**
	 * Shows the stock-user question from TradeStore.askUserFields, displaying entry 3 and replying
	 * with entries 0, 1, 2 and 5 and the user's choice; a null array shows error 5107 instead.
	 */
	public boolean askTradeStockUser() {
		
		final String[] arrData = tradeClient.getTradeStore().askUserFields;
		final boolean[] isOk = { false };
		if (arrData == null) {
			System.out.println("debug TradeAction->askTradeStockUser : null ");
			showResponseError(5107);
		} else {
			System.out.println("debug TradeAction->askTradeStockUser : call ");
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(context.getParent());
			LayoutInflater inflater = context.getLayoutInflater();
			View mLoginForm = inflater.inflate(R.layout.ask_user_trade_stock, null);
			alertDlg.setView(mLoginForm);
			TextView textView = (TextView) mLoginForm.findViewById(R.id.tvTSUser1);
			textView.setText(arrData[3]);
			
			alertDlg.setPositiveButton("確認",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							isOk[0] = true;
							System.out.println("debug TradeAction->replyTradeStockUser : positive ");
							tradeClient.replyTradeStockUser(isOk[0], arrData[0], arrData[1], arrData[2], arrData[5]);
						}
					});
			alertDlg.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							try {
								System.out.println("debug TradeAction->replyTradeStockUser : negative ");
								isOk[0] = false;
								tradeClient.replyTradeStockUser(isOk[0], arrData[0], arrData[1], arrData[2], arrData[5]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			alertDlg.setCancelable(false);
			stockUserDialog = alertDlg.create();
			stockUserDialog.show();
		}
		return isOk[0];
	}
	
	/**
	 * Same question flow for the rows2 data of the client data, with error 5307 when it is null;
	 * the dialog is kept in userFODialog for dismissUserFO.
	 */
	public boolean askUserFO() {
		final String[] arrData = tradeClient.getClientData().rows2;
		final boolean[] isOk = { false };
		if (arrData == null) {
			System.out.println("debug TradeAction->askUserFO : null ");
			showResponseError(5307);
		} else {
			System.out.println("debug TradeAction->askUserFO : call ");
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(context.getParent());
			LayoutInflater inflater = context.getLayoutInflater();
			View mLoginForm = inflater.inflate(R.layout.ask_user_fo, null);
			alertDlg.setView(mLoginForm);
			TextView text = (TextView) mLoginForm.findViewById(R.id.tvUserFO1);
			text.setText(arrData[3]);
			
			alertDlg.setPositiveButton("確認",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							isOk[0] = true;
							System.out.println("debug TradeAction->replyUserFO : positive ");
							tradeClient.replyUserFO(isOk[0], arrData[0], arrData[1], arrData[2], arrData[5]);
						}
					});
			alertDlg.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							try {
								System.out.println("debug TradeAction->replyUserFO : negative ");
								isOk[0] = false;
								tradeClient.replyUserFO(isOk[0], arrData[0], arrData[1], arrData[2], arrData[5]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			alertDlg.setCancelable(false);
			userFODialog = alertDlg.create();
			userFODialog.show();
		}
		return isOk[0];
	}

	/**
	 * Closes the dialog only when TradeStore.errorMessage contains "Wait too Long"; any other
	 * message leaves it open.
	 */
	public void dismissUserFO() {
		System.out.println("debug TradeAction->dismissUserFO : call ");
		if (userFODialog != null) {
			try {
				if (tradeClient.getTradeStore().errorMessage != null 
						&& tradeClient.getTradeStore().errorMessage.contains("Wait too Long")) {
					System.out.println("debug TradeAction->dismissUserFO : executed ");
					userFODialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
