/*
 * Base for the trade screens: it keeps one swappable content area inside a fixed layout, runs the
 * trade-password login, and routes connection-service mode codes to subclass handlers. After the
 * service binds, binderOk loads the trade store and trade info. It then auto-logs in with values
 * kept in the per-login "tradepref_" preferences, shows the login view, or calls setView when the
 * password check has already passed. modeChecking filters incoming mode codes and forwards most of
 * them to handleMode only once tradeStore.checkPwRes equals 1. Login settings are written back to
 * those preferences after a typed login succeeds and on every pause.
 */
package com.symevel.trade.activity;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;
import app.util.DebugLog;
import com.symevel.conn.service.SymevelBaseActivity;
import com.symevel.trade.util.TradeStorageOrderList;
import com.symevel.trade.vo.TradeInfo;

import zennevio.mobile.client.TradeStore;

public abstract class TradeBaseActivity extends SymevelBaseActivity {
	/**
	 * Keys inside the per-login preferences file; onPause and reqTradeLogin write them, and
	 * _binderOk reads them.
	 */
	public static final String PREF_KEY_LOGIN_PWD = "LOGIN_PWD";
	public static final String PREF_KEY_LOGIN_TIME = "LAST_LOGIN_TIME";
	public static final String PREF_KEY_LOGIN_TYPE = "SAVE_LOGIN_TIME_TYPE";

	private Button submitButton = null;
	private Button savePwdOptionButton = null;
	private Button disclaimerButton = null;
	private Button forgotPwdButton = null;
	private EditText loginPwdInput = null;

	/**
	 * Holder that setContentViewLayout fills with the current screen; it is assigned in onCreate,
	 * so setContentViewLayout must not run before onCreate.
	 */
	public LinearLayout contentViewLayout = null;
	private LinearLayout.LayoutParams contentViewLayoutParams;
	/**
	 * Layout resource id last passed to setContentViewLayout; it stays -1 until the first call.
	 */
	private int currentViewId = -1;

	public TradeInfo tradeInfo = null;

	public TradeStore tradeStore = null;
	/**
	 * Menu item id of the chosen password-save period; the login view passes it to reqTradeLogin
	 * as saveTimeType.
	 */
	private int currentSaveLoginTimeType = R.id.menu_pwd_save_0; 
	/**
	 * When no direct quote request is sent, reqQuoteForTrade and reqTradePriceList broadcast the
	 * quote only while this is true.
	 */
	public boolean hasCommit = false;
	/**
	 * Mode -30 reruns binderOk only while this is true, and then clears it; both onResume and
	 * onPause set it.
	 */
	public boolean enterOnPause = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trade_content);
		contentViewLayout = (LinearLayout) findViewById(R.id.trade_ContentViewLayout);
		// Fill-parent params make each inflated screen take up the whole holder.
		contentViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
	}

	public void onResume() {
		super.onResume();

		enterOnPause = true;
	}

	public void onPause() {
		// clean up
		enterOnPause = true;

		DebugLog.log(this, "TradeBaseActivity.onPause()=>tradeInfo="
				+ (tradeInfo != null));
		// Saves the same three values that reqTradeLogin writes, and only when a login id exists;
		// any exception is printed so the rest of the pause still runs.
		if (tradeInfo != null) {
			try {
				if (tradeInfo.loginId != null) {
					SharedPreferences.Editor editor = getSharedPreferences("tradepref_"
							+ tradeInfo.loginId, MODE_PRIVATE).edit();
					editor.putInt(PREF_KEY_LOGIN_TYPE,
							tradeInfo.saveLoginTimeType);
					editor.putLong(PREF_KEY_LOGIN_TIME,
							tradeInfo.lastLoginTime);
					editor.putString(PREF_KEY_LOGIN_PWD, tradeInfo.loginPwd);
					editor.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onPause();

		try {
			// On a phone (not tabletMode) each pause stops the transaction feed and unbinds the
			// service; if stopping throws, the catch block still tries to unbind.
			if (!tabletMode) {
				stopTx();
				unbindService();
			}
		} catch (Exception e) {
			e.printStackTrace();
			unbindService();
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Only the save-option button gets this menu; its four item ids are the ones
		// setSavePwdOptionButton knows how to label.
		if (v == savePwdOptionButton) {
			menu.setHeaderTitle("請選擇保存交易密碼時間");
			menu.add(0, R.id.menu_pwd_save_30, 0, getString(R.string.trade_login_pwd_save_30));
			menu.add(0, R.id.menu_pwd_save_15, 0, getString(R.string.trade_login_pwd_save_15));
			menu.add(0, R.id.menu_pwd_save_10, 0, getString(R.string.trade_login_pwd_save_10));
			menu.add(0, R.id.menu_pwd_save_5, 0, getString(R.string.trade_login_pwd_save_5));
		}
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		DebugLog.log(this, "TradeBaseActivity.onMenuItemSelected()");
		// Both the options-menu path and the context-menu path pass the item id here, so the id of
		// any selected item becomes the current save type.
		setSavePwdOptionButton(item.getItemId());

		return super.onMenuItemSelected(featureId, item);
	}

	public boolean onContextItemSelected(MenuItem item) {
		DebugLog.log(this, "123 TradeBaseActivity.onContextItemSelected()");
		setSavePwdOptionButton(item.getItemId());

		return super.onContextItemSelected(item);
	}

	/**
	 * Does nothing until setLoginView has found the button. Id 0 maps to the 30 period and any
	 * other id is stored as it is, but the label changes only for the four known ids. Example:
	 * setLoginView(0) from _binderOk with empty preferences stores menu_pwd_save_30 and leaves the
	 * label unchanged.
	 */
	private void setSavePwdOptionButton(int selectedItem) {
		if (savePwdOptionButton != null) {
			if (selectedItem == 0)
				currentSaveLoginTimeType = R.id.menu_pwd_save_30;
			else
				currentSaveLoginTimeType = selectedItem;

			if (selectedItem == R.id.menu_pwd_save_5)
				savePwdOptionButton.setText(getString(R.string.trade_login_pwd_save_5));
			else if (selectedItem == R.id.menu_pwd_save_10)
				savePwdOptionButton.setText(getString(R.string.trade_login_pwd_save_10));
			else if (selectedItem == R.id.menu_pwd_save_15)
				savePwdOptionButton.setText(getString(R.string.trade_login_pwd_save_15));
			else if (selectedItem == R.id.menu_pwd_save_30)
				savePwdOptionButton.setText(getString(R.string.trade_login_pwd_save_30));
		}
	}

	public int getCurrentViewId() {
		return currentViewId;
	}

	public void setLoginView(int savePwdTimeType) {
		// Puts the login layout into the holder first, so the findViewById calls below can reach
		// its controls.
		setContentViewLayout(R.layout.trade_login); // inside view
		loginPwdInput = (EditText) findViewById(R.id.trade_login_pwd);

		if (loginPwdInput == null) {
			System.out
			.println("TradeBaseActivity.setLoginView.loginPwdInput~~~NULL!!!");
		} else
			loginPwdInput.requestFocus();

		// keyboard enter function
		loginPwdInput.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter is consumed; every other key and the key-up return
				// false, so the field handles them as usual.
				if ((event.getAction() != KeyEvent.ACTION_DOWN)
						|| (keyCode != KeyEvent.KEYCODE_ENTER)) {
					return false;
				}

				// With neither a future service nor a trade service, message 1 is posted to
				// closeHandler after 500 ms instead of logging in. Otherwise the trimmed password
				// is sent with hasRecord false and a last login time of 0.
				if (!hasFutureService() && !hasTradeService()) {
					closeHandler.sendEmptyMessageDelayed(1, 500L);
				} else {
					reqTradeLogin(false, loginPwdInput.getText().toString()
							.trim(), 0L, currentSaveLoginTimeType);
				}

				return true;
			}
		});

		disclaimerButton = (Button) findViewById(R.id.trade_disclaimer);
		disclaimerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDisclaimerDialog();
			}
		});

		submitButton = (Button) findViewById(R.id.trade_login_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same decision as the Enter key path, so clicking and pressing Enter behave
				// alike.
				if (!hasFutureService() && !hasTradeService())
					closeHandler.sendEmptyMessageDelayed(1, 500L);
				else {
					reqTradeLogin(false, loginPwdInput.getText().toString()
							.trim(), 0L, currentSaveLoginTimeType);
				}
			}
		});

		savePwdOptionButton = (Button) findViewById(R.id.trade_pwd_save_option_btn);
		savePwdOptionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Registering at click time and opening the menu at once shows the save periods;
				// onCreateContextMenu identifies the button by reference.
				registerForContextMenu(v);
				openContextMenu(v);
			}
		});
		// Applies the caller's save type, so the label and currentSaveLoginTimeType agree before
		// the user picks a period.
		setSavePwdOptionButton(savePwdTimeType);

		forgotPwdButton = (Button) findViewById(R.id.trade_pwd_forgot);
		forgotPwdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DebugLog.log(TradeBaseActivity.this, "reset trade password button clicked.");
				reqPwdResetDialog(TradeBaseActivity.this.getParent());
			}
		});

		KeyguardManager km = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		// When the device has a secure lock screen, the save-period button is disabled, so the
		// period cannot be changed from this view.
		if (km.isKeyguardSecure()) {
			DebugLog.log(this, "is screen lock enabled.");
			savePwdOptionButton.setEnabled(false);
		}
	}


	/**
	 * hasRecord true means the credentials came from preferences (auto-login); false means the
	 * user typed them. The soft keyboard is hidden first, then a wait dialog is shown before the
	 * request goes out.
	 */
	public void reqTradeLogin(boolean hasRecord, String loginPwd, long lastLoginTime, int saveTimeType) {
		try {
			if (submitButton != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}

		try {
			showWaitDialog();

			// On failure, an auto-login falls back to the login view with its stored save type and
			// closes the wait dialog, while a typed login goes to handleLoginFail. On success,
			// only a typed login rewrites the preferences, using the values now on tradeInfo.
			if (!tradeAction.reqLogin(hasRecord, loginPwd, lastLoginTime,saveTimeType)) {
				if (hasRecord) {
					System.out.println("TradeBaseActivity.reqTradeLogin.setLoginView.hasRecord~~~~~~~~~~~~~~~~~~~~~~~~~~");
					setLoginView(saveTimeType);
					closeWaitDialog();
				} else {
					tradeAction.handleLoginFail();
				}
			} else if (!hasRecord) {
				if (tradeInfo != null) {
					try {
						if (tradeInfo.loginId != null) {
							SharedPreferences.Editor editor = getSharedPreferences(
									"tradepref_" + tradeInfo.loginId, MODE_PRIVATE).edit();
							editor.putInt(PREF_KEY_LOGIN_TYPE,
									tradeInfo.saveLoginTimeType);
							editor.putLong(PREF_KEY_LOGIN_TIME,
									tradeInfo.lastLoginTime);
							editor.putString(PREF_KEY_LOGIN_PWD,
									tradeInfo.loginPwd);
							editor.commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void reqTradeLogout() {
		try {
			// After logout, Main is started from the parent activity.
			tradeAction.reqLogout();
			startActivity(new Intent(getParent(), Main.class));
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public void reqQuoteForTrade(String stockCode, boolean sendReq) {
		try {
			DebugLog.log(this,	"TradeBaseActivity.reqQuoteForTrade()-sctyCode=" + stockCode+ ",sendQuoteReq=" + sendReq);

			// sendReq true asks tradeAction for a quote directly. Otherwise, once hasCommit is
			// set, the stock code is broadcast to the connection service with modeValue 100000.
			// When both are false, no quote is requested.
			if (sendReq) {
				tradeAction.reqQuote(stockCode);
			} else if (hasCommit) {
				Intent intent = new Intent("com.symevel.conn.service.ConnectionService");

				intent.putExtra("modeValue", 100000);
				intent.putExtra("stockSel", stockCode);

				sendBroadcast(intent);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public void reqTradePriceListOnly(String stockCode, char direction) {
		try {
			tradeAction.reqPriceList(stockCode, direction);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public void reqTxOnlyStockQuote(String sctyCode) {
		try {
			DebugLog.log(this, "TradeBaseActivity.reqTxOnlyStockQuote()-sctyCode=" + sctyCode);

			tradeAction.reqTxOnlyStockQuote(sctyCode);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Handles the quote exactly as reqQuoteForTrade does, then requests the price list in every
	 * case.
	 */
	public void reqTradePriceList(String stockCode, char direction,
			boolean sendReq) {
		try {
			DebugLog.log(this,	"TradeBaseActivity.reqTradePriceList()-sctyCode=" + stockCode + ",sendQuoteReq=" + sendReq);

			if (sendReq) {
				tradeAction.reqQuote(stockCode);
			} else if (hasCommit) {
				Intent intent = new Intent("com.symevel.conn.service.ConnectionService");

				intent.putExtra("modeValue", 100000);
				intent.putExtra("stockSel", stockCode);

				sendBroadcast(intent);
			}

			tradeAction.reqPriceList(stockCode, direction);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public void reqCltRef() {
		try {
			// Skipped while a wait dialog is showing, so repeated calls do not stack
			// client-reference requests.
			if (!isWaitingDialogShow) {
				showWaitDialog();

				tradeAction.reqCltRef();
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public void binderOk() {
		try {
			super.binderOk();

			// When the model reports a forced logout with a logout count of 0, the base sendAction
			// runs and the trade setup in _binderOk is skipped.
			if (model != null && model.getForceLogout()) {
				if (model.getlogoutCount() == 0) {
					super.sendAction();
					return;
				}
			}

			_binderOk();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	protected void _binderOk() {
		try {
			tradeStore = model.getTradeStore();
			tradeInfo = binder.getTradeInfo();

			DebugLog.log(this, "TradeBaseActivity.binderOk()-tradeInfo=" + tradeInfo);

			try {
				int savePwdType = 0;
				String loginPwd = null;
				long lastLoginTime = 0L;

				// Stored values are read only when tradeInfo has no save type, access time or
				// login time yet and the model has a login id. Otherwise the three locals keep
				// their defaults, and the login view is shown unless the password check has
				// already passed.
				if ((tradeInfo.saveLoginTimeType == 0)
						&& (tradeInfo.lastAccessTime == 0L)
						&& (tradeInfo.lastLoginTime == 0L) 
						&& (model.getLoginId() != null)) {
					SharedPreferences sp = getSharedPreferences("tradepref_" + model.getLoginId(), MODE_PRIVATE);
					// A missing type defaults to the 30 period, so a file holding only a password
					// and a time can still auto-login.
					savePwdType = sp.getInt(PREF_KEY_LOGIN_TYPE, R.id.menu_pwd_save_30);
					loginPwd = sp.getString(PREF_KEY_LOGIN_PWD, null);
					lastLoginTime = sp.getLong(PREF_KEY_LOGIN_TIME, 0L);
				}

				DebugLog.log(this, "TradeBaseActivity.binderOk-checkPwRes=>"+tradeStore.checkPwRes);
				// 1: trade password check passed
				if(tradeStore.checkPwRes != 1){
					// Auto-login needs all three values; for example, a stored password with
					// lastLoginTime 0 leads to the login view instead.
					if ((loginPwd != null) && (lastLoginTime != 0L)	&& (savePwdType != 0)) {
						DebugLog.log(this, "TradeBaseActivity.binderOk()=>reqTradeLogin()-AUTO");
						reqTradeLogin(true, loginPwd, lastLoginTime, savePwdType);
					} else {
						System.out.println("TradeBaseActivity.binderOK().setLoginView()~~~~~~~~~~~~~~~~~~~~~~~~~~");
						setLoginView(savePwdType);
					}
				} else {					//Already login
					setView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void modeChecking(int mode) {
		DebugLog.log(this, "TradeBaseActivity.modeChecking=>model=" + (model != null)	+ "," + mode);
		super.modeChecking(mode);

		// Modes -14 and -1113 stop here after the base class has seen them; on a phone, the base
		// sendAction runs first.
		if ((mode == -14)	|| (mode == -1113)) {
			if (!tabletMode) {
				super.sendAction();
			}

			return;
		}

		// Mode 2 always reruns binderOk and then handleMode; -30 does the same, but only once each
		// time enterOnPause is set.
		if (mode == 2) {
			binderOk();

			handleMode(mode);
		} else if (mode == -30) {
			if (enterOnPause) {
				binderOk();

				handleMode(mode);

				enterOnPause = false;
			}
		} else if (tradeStore != null) {
			// These codes reach the subclass's handleMode only after the trade password check has
			// passed (checkPwRes 1).
			switch (mode) {
			case -1:
			case 125:
			case 126:
			case 127:
			case 128:
			case 751:
			case 753:
			case 1030:
			case 1031:
			case 5012:
			case 5014:
			case 5015:
			case 5018:
			case 5021:
			case 5022:
			case 5107:
			case 5302:
			case 5307:
			case 6003:
			case 6008:
			case 6009:
			case 6120:
			case 6121:
			case 6252:
			case 6260:
			case 6280:
			case 6301:
			case 6302:
			case 6303:
			case 6305:
			case 6308:
			case 6310:
			case 6351:
			case 6352:
			case 6357:
			case 6358:
			case 6471:
			case 6472:
			case 6502:
			case 6503:
			case 6504:
			case 6512:
			case 6513:
			case 6514:
			case 7001:
			case 7002:
			case 7003:
			case 7004:
			case 7005:
			case 7006:
			case 7007:
			case 7008:
			case 7012:
			case 7013:
			case 7015:
			case 7016:
			case 7020:
			case 7021:
			case 7022:
			case 7023:
			case 9002:
			case 9003:
			case 9004:
			case 9005:
			case 9101:
			case 100000:
			case 100001: {
				try {
					if (tradeStore.checkPwRes == 1) {
						handleMode(mode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			// Handled by tradeAction.handleCltRef instead of the subclass.
			case 5011:
				try {
					if (tradeStore.checkPwRes == 1) {
						tradeAction.handleCltRef();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1003:
				// On a tablet this mode is ignored here. On a phone it goes to handleMode after a
				// passed check; otherwise it only closes the wait dialog.
				if (tabletMode) {
					return;
				}

				if (tradeStore.checkPwRes == 1) {
					handleMode(mode);
				} else {
					closeWaitDialog();
				}

				break;
			case 1085: {
				// Result of the trade password check. On success, a shared static order list is
				// created once for the login id, and then the subclass view is built. On failure,
				// an empty server message means handleLoginFail; a non-empty one only closes the
				// wait dialog and is shown through message 6 below.
				DebugLog.log(this,	"TradeBaseActivity.modeChecking=>Id.CHECK_TRADE_PWD="+ tradeStore.checkPwRes);

				if (tradeStore.checkPwRes == 1) {
					if (TradeStore.storageOrderList == null) {
						TradeStore.storageOrderList = new TradeStorageOrderList(this, model.getLoginId());
					}

					setView();
				} else {
					try {
						if (tradeStore.checkPwdMsg.length() < 1) {
							tradeAction.handleLoginFail();
						} else {
							closeWaitDialog();
						}
					} catch (Exception localException1) {
						localException1.printStackTrace();
					}
				}

				// a message from the server is shown through the close handler
				if (tradeStore.checkPwdMsg.length() > 0) {
					closeHandler.sendEmptyMessageDelayed(6, 0L);
				}

				break;
			}
			case 1091: {
				// Shows the reminder text held in tradeStore.pwdReminder.
				showPwdReminderDialog(getDialogContext(), tradeStore.pwdReminder);
				break;
			}
			case 1093: {
				DebugLog.log(this, "TradeBaseActivity.modeChecking=>Id.TRADE_PWD_RESET_REQ RESPONSE ="	+ tradeStore.txPwdErrorCode);
				// Ends the wait started by reqPwdResetDialog before the result dialog appears.
				closeWaitDialog();   
				pwdResetResponseDialog(TradeBaseActivity.this.getParent());
				break;
			}
			default:
				break;
			}
		} 
	}

	/**
	 * These empty bodies replace the base versions, so the base sendAction and refreshData run
	 * here only through the super calls in showWaitDialog, closeWaitDialog, binderOk and
	 * modeChecking.
	 */
	public void requestData() {
	}

	public void refreshData() {
	}

	public void sendAction() {
	}

	/**
	 * setView is called once the password check has passed; handleMode receives the mode codes
	 * that modeChecking lets through.
	 */
	public abstract void setView();

	public abstract void handleMode(int mode);

	public void setContentViewLayout(int resourceViewId) {
		try {
			// currentViewId is set before inflating, so it changes even if inflation throws; the
			// new view replaces every child of the holder and is inflated with the parent
			// activity's inflater.
			currentViewId = resourceViewId;

			LayoutInflater mInflater = LayoutInflater.from(getParent());
			View mCurrentView = mInflater.inflate(resourceViewId, null);

			contentViewLayout.removeAllViews();

			contentViewLayout.addView(mCurrentView, contentViewLayoutParams);

			contentViewLayout.setFocusable(true);
			contentViewLayout.setFocusableInTouchMode(true);
			contentViewLayout.requestFocus();
		} catch (Exception e) {
			System.out.println("Err-setContentViewLayout");

			e.printStackTrace();
		}
	}

	/**
	 * The change button clears the reminder, flags a password change and broadcasts a request to
	 * open the system-setup tab. The neutral button clears the reminder and tells the model to
	 * bypass the change.
	 */
	public void showPwdReminderDialog(Context context, String message) {
		Resources res = context.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(res.getString(R.string.popup_pwd_security));

		builder.setMessage(message);

		builder.setPositiveButton(R.string.popup_pwd_change,
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				tradeStore.pwdReminder = null;
				tradeStore.pwdChangeRequest = true;

				Intent intent = new Intent(
						"com.symevel.tablet.common.ScrollableTabActivity");
				intent.putExtra("MAIN_TAB_INDEX",
						MainTabIndex.SYSTEM_SETUP);
				intent.putExtra("TAB_INDEX", "");

				sendBroadcast(intent);
			}
		});

		builder.setNeutralButton(R.string.popup_pwd_bypass,
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				tradeStore.pwdReminder = null;

				model.txPwdBypass();
			}
		});

		builder.show();
	}

	public void setupInfoURL(ImageButton btn, final String url) {
		try {
			if (btn == null)
				System.out
				.println("-------->TradeBasicActivity.setupInfoURL - null button");

			// The url is captured as final, so each click opens the same link through goToInfoURL.
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goToInfoURL(url);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void goToInfoURL(String url) {
		Uri uri = Uri.parse(url);

		startActivity(new Intent("android.intent.action.VIEW", uri));
	}

	public void showWaitDialog() {
		// isWaitingDialogShow is the flag reqCltRef checks; showWaitDialog and closeWaitDialog
		// keep it paired with the base sendAction and refreshData calls.
		isWaitingDialogShow = true;

		DebugLog.log(this, "TradeBaseActivity.showWaitDialog()");

		super.sendAction();
	}

	public void closeWaitDialog() {
		DebugLog.log(this, "TradeBaseActivity.closeWaitDialog()");

		isWaitingDialogShow = false;
		super.refreshData();
	}

	/**
	 * Uses the decor view's window token, so the keyboard is hidden no matter which field has
	 * focus.
	 */
	public void hideInputMethodManager() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	/**
	 * Both toast helpers centre the message vertically and differ only in duration.
	 */
	public void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);	
		toast.show();
	}

	public void showToastShort(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);	
		toast.show();
	}

	public void showDisclaimerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

		builder.setMessage(getString(R.string.trade_disclaimer_a));

		// The button's listener is empty; the dialog closes on its own when the button is clicked.
		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	public void pwdResetResponseDialog(Context context) {
		context.getResources();
		AlertDialog alert;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View layout = getLayoutInflater().inflate(R.layout.reset_trade_password_res, null);

		builder.setView(layout);
		TextView resultText = (TextView) layout.findViewById(R.id.resetPwdResult);
		TextView resultText2 = (TextView) layout.findViewById(R.id.resetPwdResult2);

		if (tradeStore.txPwdErrorCode.intValue() == 0) {
			DebugLog.log(context,"TradeBaseActivity.pwdResetResponseDialog ~ success");
			resultText.setText(R.string.trade_pwd_reset_success_1);
			resultText.setVisibility(View.GONE);

			String successStr2 = getResources().getString(R.string.trade_pwd_reset_success_2);
			String email = tradeStore.txPwdErrorDesc;
			if (email != null) {
				int index = email.indexOf('@');	
				if (index > 0)
					email = email.charAt(0) + "****" + email.substring(index);
			}

			resultText2.setText(successStr2.replaceAll("~~EMAIL~~", email == null ? "" : email));

			// The success dialog offers only the change button, which clears the stored response
			// and opens the system-setup tab with the same broadcast as the reminder dialog.
			builder.setPositiveButton(R.string.trade_pwd_reset_change,
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {

					DebugLog.log(context,"TradeBaseActivity.pwdResetResponseDialog ~ to change password");

					tradeStore.clearTxPwdResponse();
					tradeStore.pwdChangeRequest = true;

					Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
					intent.putExtra("MAIN_TAB_INDEX",MainTabIndex.SYSTEM_SETUP);
					intent.putExtra("TAB_INDEX", "");

					sendBroadcast(intent);  
				}
			});
		} else {
			DebugLog.log(context, "TradeBaseActivity.pwdResetResponseDialog ~ failure");

			// The failure dialog shows the server's error description, and its back button clears
			// the stored response.
			resultText.setText(R.string.trade_pwd_reset_fail);
			resultText.setVisibility(View.VISIBLE);
			resultText2.setText(model.getTradeStore().txPwdErrorDesc);
			builder.setNegativeButton(R.string.trade_pwd_reset_back,
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					tradeStore.clearTxPwdResponse();
					dialog.cancel();
				}
			});
		}

		alert = builder.create();
		alert.show();
		alert.getWindow().setGravity(Gravity.CENTER);
	}

	public void reqPwdResetDialog(Context context) {
		context.getResources();
		AlertDialog alert;
		// Both buttons get null listeners when built and are replaced in onShow, once the buttons
		// exist. This lets a positive click leave the dialog open when the input is blank, which
		// the default handler would not allow.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View layout = getLayoutInflater().inflate(R.layout.reset_trade_password_req, null);

		builder.setView(layout);

		builder.setNegativeButton(R.string.trade_pwd_reset_back, null);

		builder.setPositiveButton(R.string.trade_pwd_reset_confirm, null);

		alert = builder.create();
		alert.setOnShowListener(new DialogInterface.OnShowListener() {

			public void onShow(DialogInterface dialog) {
				Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);

				b.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {						
						EditText pwdInput = (EditText) layout.findViewById(R.id.resetPwdInput);
						TextView txerrMsg = (TextView) layout.findViewById(R.id.resetPwdError);
						txerrMsg.setText("");

						String password = pwdInput.getText().toString();

						// Input made only of spaces counts as empty, but an accepted password is
						// sent untrimmed.
						if (password.trim().equals("")) {
							DebugLog.log(context, "TradeBaseActivity.reqPwdResetDialog ~ input null");
							txerrMsg.setText(R.string.trade_pwd_reset_input_error);

						} else {
							alert.dismiss();
							DebugLog.log(context, "TradeBaseActivity.reqPwdResetDialog ~ reset request");
							// The reset request goes out, then the wait dialog is shown; mode 1093
							// closes it and shows the result.
							model.resetTradePwd(password);
							showWaitDialog();
						}
					}
				});  

				Button btn = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

				btn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						alert.cancel();
					}
				}); 
			}
		}); 
		alert.show();
		alert.getWindow().setGravity(Gravity.CENTER);
	}
}
