/*
 * Abstract base for trade screens. It reacts to service mode values, picks between an automatic
 * login from saved preferences and a manual login form, and hosts the shared dialogs for password
 * security and password reset. Control enters through onBinderReady and handleServiceMessage.
 * onBinderReady2 binds tradeState and tradeInfo, which most later branches read, and
 * tradeState.checkPwResult == 1 decides whether results go on to the subclass's handleTradeResult
 * or showTradeView. The wait indicator is showWaitDialog/closeWaitDialog2: they toggle timerAdjust
 * and call the parent's sendAction2/refreshData2, while this class's own overrides of those two
 * stay empty. Screens are swapped inside contentViewLayout, which onCreate must build first.
 */
package app.core;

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

import info.EventDispatcher;
import app.quote.TradeStore;
import tabs.MainTabs;
import app.trade.PreOrderStorage;
import app.util.DebugLog;

public abstract class TradeBaseActivity extends com.symevel.conn.service.BaseActivity {

	/**
	 * Stays null until onBinderReady2 runs; while it is null, handleServiceMessage ignores every
	 * mode after the first switch.
	 */
	public TradeStore tradeState = null;
	public EventDispatcher tradeInfo = null;
	/* trade part */
	private Button loginSubmitButton = null;
	private Button pwdSaveOptionButton = null;
	private Button disclaimerButton = null;
	private Button forgotPwdButton = null;
	/**
	 * Holds a password-save menu item id, not a duration. updatePwdSaveOption sets it, and both
	 * manual-login paths in setLoginView2 pass it as the last argument to login.
	 */
	private int pwdSaveTime = R.id.menu_pwd_save_0;
	private EditText loginPwdInput = null;
	/**
	 * Container that setContentViewLayout empties and refills; it is created in onCreate.
	 */
	public LinearLayout contentViewLayout = null;
	private LinearLayout.LayoutParams layoutParams;

	/**
	 * Read only when a quote request is made with sendQuoteReq false; it then decides whether the
	 * broadcast fallback is sent.
	 */
	public boolean quoteSendEnabled = false;
	/**
	 * Stays -1 until setContentViewLayout first runs, so callers can tell that no screen has been
	 * inflated yet.
	 */
	private int currentLayoutId = -1;
	/**
	 * Set true by both onPause and onResume and cleared after mode -30 is handled, so -30 is acted
	 * on once per pause/resume cycle.
	 */
	public boolean needsRelogin = false; // for trade

	/**
	 * Does nothing until setLoginView2 has found the button. Any nonzero id is stored as is. 0 is
	 * stored as the 30 option, but the label lookup still uses the original 0, so it hits the else
	 * branch and the label keeps its layout text.
	 */
	private void updatePwdSaveOption(int timeId) {
		if (pwdSaveOptionButton != null) {
			if (timeId == 0) {
				this.pwdSaveTime = R.id.menu_pwd_save_30;
			} else {
				this.pwdSaveTime = timeId;
			}
			int resourceId = 0;
			if (timeId == R.id.menu_pwd_save_5) {
				resourceId = R.string.trade_login_pwd_save_5;
			} else if (timeId == R.id.menu_pwd_save_10) {
				resourceId = R.string.trade_login_pwd_save_10;
			} else if (timeId == R.id.menu_pwd_save_15) {
				resourceId = R.string.trade_login_pwd_save_15;
			} else if (timeId == R.id.menu_pwd_save_30) {
				resourceId = R.string.trade_login_pwd_save_30;
			} else {
				return;
			}
			// Only the four known ids reach this line; any other id has already returned without
			// touching the label.
			pwdSaveOptionButton.setText(getString(resourceId));
		}
	}

	/**
	 * Resets the requester before starting Main with the parent activity as context; any exception
	 * is printed and not rethrown.
	 */
	protected void openMainActivity(){
		try{
			tradeRequester.resetTrade();
			Intent mainPageIntent = new Intent(getParent(), Main.class);
			startActivity(mainPageIntent);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void handleServiceMessage(int modeValue) {
		DebugLog.log(this, "TradeBaseActivity.modeChecking=>model=" + (tradeModel != null) + "," + modeValue);
		// Runs the parent handling first, so the checks below only add to it.
		super.handleServiceMessage(modeValue);
	
		// Phone mode only: these two modes trigger the parent's sendAction2, the same call
		// showWaitDialog makes, and skip everything below.
		if ((modeValue == -14 || modeValue == -1113) && !tabletMode) {
			super.sendAction2();
			return;
		}
	
		switch (modeValue) {
		// Mode 2 always reruns the binder setup before forwarding, so tradeState is refreshed even
		// when it was null.
		case 2:
			onBinderReady();
			handleTradeResult(modeValue);
			return;
		case -30:
			// -30 repeats the same work as mode 2, but only once after a pause or resume, because
			// needsRelogin is cleared right away.
			if(needsRelogin){
				onBinderReady();
				handleTradeResult(modeValue);
				needsRelogin = false;
			}
			return;
		default:
			break;
		}

		// Every mode below reads tradeState, so they are all dropped until onBinderReady2 has
		// bound it.
		if (tradeState == null) {
			return;
		}
		switch (modeValue) {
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
		case 6451:
		case 6452:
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
		case 100001:
			try {
				// All of these modes are forwarded to the subclass only when the password check
				// has passed; otherwise they are silently ignored.
				if (tradeState.checkPwResult == 1) {
					handleTradeResult(modeValue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		case 1003:
			// In tablet mode this mode is ignored. On phones a failed password check closes the
			// wait indicator instead of forwarding.
			if (!tabletMode) {
				if (tradeState.checkPwResult == 1) {
					handleTradeResult(modeValue);
				} else {
					closeWaitDialog2();
				}
			}
			return;
		case 1085:
			DebugLog.log(this, "TradeBaseActivity.modeChecking=>Id.CHECK_TRADE_PWD=" + tradeState.checkPwResult);
			if (tradeState.checkPwResult == 1) {
				// The pre-order storage is static and is built once, using the current account id,
				// on the first successful password check.
				if (TradeStore.preOrderStorage == null) {
					TradeStore.preOrderStorage = new PreOrderStorage(this, tradeModel.getAccountId());
				}
				showTradeView();
			} else {
				try {
					if (tradeState.loginMessage.length() < 1) {
						tradeRequester.handleLoginFailure();
					} else {
						closeWaitDialog2();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (tradeState.loginMessage.length() > 0) {
				handler.sendEmptyMessageDelayed(6, 0L);
			}
			return;
		case 1091:
			// The text stored in refreshStockPage becomes the dialog message.
			showPwdSecurityDialog(getDialogContext(), tradeState.refreshStockPage);
			return;
		case 1093:
			DebugLog.log(this, "TradeBaseActivity.modeChecking=>Id.TRADE_PWD_RESET_REQ RESPONSE =" + tradeState.clearFoOrders);
			// Closes the wait indicator opened by showPwdResetRequest before showing the outcome.
			closeWaitDialog2();
			showPwdResetResult(getParent());
			return;
		case 5011:
			try {
				if (tradeState.checkPwResult == 1) {
					// When logged in, this mode only triggers a trade update request and is never
					// forwarded to handleTradeResult.
					tradeRequester.requestTradeUpdate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		default:
			return;
		}
	}
	
	/**
	 * 跟進交易結果
	 * @param modeValue Action Id
	 */
	public abstract void handleTradeResult(int modeValue);

	@Override
	public void onBinderReady() {
		try {
			super.onBinderReady();
			// A model that is ready with login status 0 gets the parent's sendAction2 instead of
			// loading login state; every other case, including a null model, goes to
			// onBinderReady2.
			if (tradeModel != null && tradeModel.isReady() && tradeModel.getLoginStatus() == 0){
				super.sendAction2();
			} else {
				onBinderReady2();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the shared state, then either shows the trade view, tries an automatic login, or
	 * builds the login form. Exceptions at either level are printed, which can leave the screen
	 * unchanged.
	 */
	protected void onBinderReady2() {
		try {
			tradeState = tradeModel.getTradeStore();
			tradeInfo = tradeInfoStore.getTradeInfo();
			DebugLog.log(this, "TradeBaseActivity.binderOk()-tradeInfo=" + tradeInfo);
			try {
				String savedPwd = null;
				int savedTimeType = 0;
				long savedTime = 0;
				// no login data in memory yet: read the saved one
				if (tradeInfo.c == 0 && tradeInfo.d == 0L && tradeInfo.e == 0L) {
					// Preferences are read only when there is an account id. When they are not
					// read, savedTimeType stays 0, so the form gets 0 and pwdSaveTime ends up as
					// the 30 option.
					if (tradeModel.getAccountId() != null) {
						SharedPreferences pref = getSharedPreferences("tradepref_" + tradeModel.getAccountId(), 0);
						savedTimeType = pref.getInt("SAVE_LOGIN_TIME_TYPE", R.id.menu_pwd_save_30);
						savedPwd = pref.getString("LOGIN_PWD", null);
						savedTime = pref.getLong("LAST_LOGIN_TIME", 0L);
					}
				}
				DebugLog.log(this, "TradeBaseActivity.binderOk-checkPwRes=>" + tradeState.checkPwResult);
				boolean loggedIn = (tradeState.checkPwResult == 1);
				if (loggedIn) {
					showTradeView();
				} else {
					// Automatic login needs all three saved values: a password, a nonzero last
					// time and a nonzero save option. Missing any one of them falls back to the
					// form.
					if (savedPwd != null && savedTime != 0L && savedTimeType != 0) {
						DebugLog.log(this, "TradeBaseActivity.binderOk()=>reqTradeLogin()-AUTO");
						login(true, savedPwd, savedTime, savedTimeType);
					} else {
						System.out.println("TradeBaseActivity.binderOK().setLoginView()~~~~~~~~~~~~~~~~~~~~~~~~~~");
						setLoginView2(savedTimeType);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * largePwd is true only on the automatic path from onBinderReady2; the form passes false, a
	 * typed password and 0 for the time.
	 */
	public void login(boolean largePwd, String password, long lastMilliSec, int secSelected) {
		try {
			// The login button exists only after setLoginView2, so an automatic login skips hiding
			// the keyboard.
			if (loginSubmitButton != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(loginSubmitButton.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The wait indicator opens before the request, and each failure branch below is
			// responsible for closing or handing it off.
			showWaitDialog();
			if (tradeRequester.requestLogin(largePwd, password, lastMilliSec, secSelected)) {
				// After a successful manual login, tradeInfo fields c, e and b are written under
				// the preference file named after field a. These are the same keys onBinderReady2
				// reads and onPause rewrites, and the values stored are whatever tradeInfo holds
				// after requestLogin returns.
				if (!largePwd && tradeInfo != null) {
					try {
						if (tradeInfo.a != null) {
							SharedPreferences pref = getSharedPreferences("tradepref_" + tradeInfo.a, 0);
							SharedPreferences.Editor editor = pref.edit();
							editor.putInt("SAVE_LOGIN_TIME_TYPE", tradeInfo.c);
							editor.putLong("LAST_LOGIN_TIME", tradeInfo.e);
							editor.putString("LOGIN_PWD", tradeInfo.b);
							editor.commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// A failed automatic login falls back to the manual form, keeping the saved
				// option; a failed manual login goes to the requester's failure handler.
				if (largePwd) {
					System.out.println("TradeBaseActivity.reqTradeLogin.setLoginView.hasRecord~~~~~~~~~~~~~~~~~~~~~~~~~~");
					setLoginView2(secSelected);
					closeWaitDialog2();
				} else {
					tradeRequester.handleLoginFailure();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLoginView2(int saveTypeId) {

		// The layout must be inflated into the container first, because the findViewById lookups
		// below search the views it adds.
		setContentViewLayout(R.layout.trade_login);
		loginPwdInput = (EditText) findViewById(R.id.trade_login_pwd);
		if (loginPwdInput == null) {
			System.out.println("TradeBaseActivity.setLoginView.loginPwdInput~~~NULL!!!");
		} else
			loginPwdInput.requestFocus();
		loginPwdInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Only an Enter key-down is consumed. If neither buy nor sell is enabled, handler
				// message 1 is posted after 500 ms and no login is sent.
				if ((arg2.getAction() == KeyEvent.ACTION_DOWN) && (arg1 == KeyEvent.KEYCODE_ENTER)) {
					if (isTradeBuyEnabled() || isTradeSellEnabled())
						login(false, loginPwdInput.getText().toString().trim(), 0, pwdSaveTime);
					else
						handler.sendEmptyMessageDelayed(1, 500);
					return true;
				}
				return false;
			}
		});
		disclaimerButton = ((Button) findViewById(R.id.trade_disclaimer));
		disclaimerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDisclaimer();
			}
		});
		loginSubmitButton = ((Button) findViewById(R.id.trade_login_submit));
		loginSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isTradeBuyEnabled() || isTradeSellEnabled())
					login(false, loginPwdInput.getText().toString().trim(), 0, pwdSaveTime);
				else
					handler.sendEmptyMessageDelayed(1, 500);
			}
		});

		pwdSaveOptionButton = ((Button) findViewById(R.id.trade_pwd_save_option_btn));
		// Opens the context menu built in onCreateContextMenu; the chosen item comes back through
		// onContextItemSelected.
		pwdSaveOptionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerForContextMenu(v);
				openContextMenu(v);
			}
		});
		// When called with 0 from onBinderReady2, this sets pwdSaveTime to the 30 option and
		// leaves the label as laid out.
		updatePwdSaveOption(saveTypeId);

		forgotPwdButton = (Button) findViewById(R.id.trade_pwd_forgot);
		forgotPwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.log(TradeBaseActivity.this, "reset trade password button clicked.");
				showPwdResetRequest(getParent());
			}
		});
		
		KeyguardManager myKM = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		if (myKM.isKeyguardSecure()) {
			DebugLog.log(this, "is screen lock enabled.");
			pwdSaveOptionButton.setEnabled(false);
		}
	}

	/**
	 * Called when the password check has passed, both from onBinderReady2 and from mode 1085.
	 */
	public abstract void showTradeView();

	public void closeWaitDialog2() {
		DebugLog.log(this, "TradeBaseActivity.closeWaitDialog()");
		// timerAdjust false tells showWaitAndStart that no wait is in progress.
		timerAdjust = false;
		super.refreshData2();
	}

	public void showWaitDialog() {
		// Set before the parent call, so a showWaitAndStart that arrives meanwhile will not start
		// a second request.
		timerAdjust = true;
		DebugLog.log(this, "TradeBaseActivity.showWaitDialog()");
		super.sendAction2();
	}

	// left empty; showWaitDialog() calls the parent's version
	@Override
	public void sendAction2() {
	}

	// left empty; closeWaitDialog2() calls the parent's version
	@Override
	public void refreshData2() {
	}

	/**
	 * Overridden with no body, so the parent's refreshView2 never runs for these screens.
	 */
	@Override
	public void refreshView2() {
	}

	public void setupInfoUrl(ImageButton mBtn, final String urlInfo) {
		try {
			if (mBtn == null) {
				System.out.println("-------->TradeBasicActivity.setupInfoURL - null button");
			}
			// The URL is captured once, when the listener is set; each click then opens it through
			// openUrl.
			mBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					openUrl(urlInfo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openUrl(String strUrl) {
		// startActivity throws ActivityNotFoundException if no installed app handles ACTION_VIEW
		// for this URI; the exception is not caught here.
		Uri uri = Uri.parse(strUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	public void showDisclaimer() {
		// Uses the parent activity as the dialog context, like the other dialogs here; the OK
		// button only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage(TradeBaseActivity.this.getString(R.string.trade_disclaimer_a));
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}

	public void showPwdSecurityDialog(final Context context, String checkPwResult) {
		final Resources r = context.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(r.getString(R.string.popup_pwd_security));
		builder.setMessage(checkPwResult);
		// Both buttons clear refreshStockPage. Change also sets hasPendingOrders and broadcasts a
		// request to switch to the trade tab with an empty sub-tab index.
		builder.setPositiveButton(R.string.popup_pwd_change, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				tradeState.refreshStockPage = null;
				tradeState.hasPendingOrders = true;
				Intent mainIntent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
				mainIntent.putExtra("MAIN_TAB_INDEX", MainTabs.tradeTab);
				mainIntent.putExtra("TAB_INDEX", "");
				sendBroadcast(mainIntent);
			}
		});
		builder.setNeutralButton(R.string.popup_pwd_bypass, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				tradeState.refreshStockPage = null;
				// Bypass leaves tab navigation alone and only asks the model to skip the password
				// change.
				tradeModel.bypassPwdChange();
			}
		});
		builder.show();
	}

	public void hideSoftKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMgr != null) {
			inputMgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	public void showLongToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		// Both toast helpers center the toast vertically and differ only in duration.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	public void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the container every trade screen is inflated into; setContentViewLayout fails
		// until this has run.
		setContentView(R.layout.trade_content);
		contentViewLayout = (LinearLayout) this.findViewById(R.id.trade_ContentViewLayout);
		// These fill-parent params are reused for every layout that setContentViewLayout inflates.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu is built only for the save-option button, and its item ids equal the ids
		// updatePwdSaveOption maps to labels. All items share order 0, so they appear in the order
		// they are added, 30 down to 5.
		if (v == pwdSaveOptionButton) {
			menu.setHeaderTitle("請選擇保存交易密碼時間");
			menu.add(0, R.id.menu_pwd_save_30, 0, getString(R.string.trade_login_pwd_save_30));
			menu.add(0, R.id.menu_pwd_save_15, 0, getString(R.string.trade_login_pwd_save_15));
			menu.add(0, R.id.menu_pwd_save_10, 0, getString(R.string.trade_login_pwd_save_10));
			menu.add(0, R.id.menu_pwd_save_5, 0, getString(R.string.trade_login_pwd_save_5));
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		DebugLog.log(this, "TradeBaseActivity.onMenuItemSelected()");
		// Routes every selected menu item id into updatePwdSaveOption before the parent handles
		// it.
		updatePwdSaveOption(item.getItemId());
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		DebugLog.log(this, "123 TradeBaseActivity.onContextItemSelected()");
		updatePwdSaveOption(item.getItemId());
		return super.onContextItemSelected(item);
	}

	@Override
	public void onPause() {
		// Marks that a later -30 mode should rerun the login setup.
		needsRelogin = true;
		DebugLog.log(this, "TradeBaseActivity.onPause()=>tradeInfo=" + (tradeInfo != null));
		// Writes the same three values that a successful manual login saves, so the saved state
		// follows any changes made since the login.
		if (tradeInfo != null) {
			try {
				if (tradeInfo.a != null) {
					SharedPreferences pref = getSharedPreferences("tradepref_" + tradeInfo.a, 0);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("SAVE_LOGIN_TIME_TYPE", tradeInfo.c);
					editor.putLong("LAST_LOGIN_TIME", tradeInfo.e);
					editor.putString("LOGIN_PWD", tradeInfo.b);
					editor.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onPause();
		try {
			// In phone mode the connection is stopped and unbound on pause. If stopping throws,
			// the catch still unbinds; in tablet mode the connection stays bound.
			if (!tabletMode) {
				stopTx2();
				unbindConnectionService();
			}
		} catch (Exception e) {
			e.printStackTrace();
			unbindConnectionService();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		needsRelogin = true;
	}

	public void setContentViewLayout(int resourceId) {
		try {
			// The id is recorded before inflating, so getCurrentLayoutId reports the requested
			// layout even if inflation fails.
			this.currentLayoutId = resourceId;
			// Inflates with the parent activity's context, then replaces all existing children and
			// moves focus to the container.
			LayoutInflater inflater = LayoutInflater.from(getParent());
			View view = inflater.inflate(resourceId, null);
			contentViewLayout.removeAllViews();
			contentViewLayout.addView(view, layoutParams);
			contentViewLayout.setFocusable(true);
			contentViewLayout.setFocusableInTouchMode(true);
			contentViewLayout.requestFocus();
		} catch (Exception e) {
			System.out.println("Err-setContentViewLayout");
			e.printStackTrace();
		}
	}

	public int getCurrentLayoutId() {
		return this.currentLayoutId;
	}

	/**
	 * timerAdjust works as a busy flag, so no new login check is sent while a wait is shown.
	 */
	public void showWaitAndStart() {
		try {
			if (!timerAdjust) {
				showWaitDialog();
				tradeRequester.requestLoginCheck();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showPwdResetRequest(final Context context) {
		final Resources r = context.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.reset_trade_password_req, null);
		builder.setView(dialogView);
		// Buttons are given null listeners here and real ones in onShow, so a click does not
		// dismiss the dialog on its own; that lets an empty input keep the dialog open with an
		// error.
		builder.setNegativeButton(R.string.trade_pwd_reset_back, null);
		builder.setPositiveButton(R.string.trade_pwd_reset_confirm, null);
		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EditText resetPwdFormInput = (EditText) dialogView.findViewById(R.id.resetPwdInput);
						TextView resetPwdFormError = (TextView) dialogView.findViewById(R.id.resetPwdError);
						resetPwdFormError.setText("");
						String resetAccountId = resetPwdFormInput.getText().toString();
						// Input that is blank after trimming shows an error and keeps the dialog
						// open. Otherwise the untrimmed text is sent, and the reply arrives later
						// as mode 1093.
						if (resetAccountId.trim().equals("")) {
							DebugLog.log(context, "TradeBaseActivity.reqPwdResetDialog ~ input null");
							resetPwdFormError.setText(R.string.trade_pwd_reset_input_error);
						} else {
							dialog.dismiss();
							DebugLog.log(context, "TradeBaseActivity.reqPwdResetDialog ~ reset request");
							tradeModel.requestPwdReset(resetAccountId);
							showWaitDialog();
						}
					}
				});
				button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.cancel();
					}
				});
			}
		});
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
	}

	public void showPwdResetResult(final Context context) {
		final Resources r = context.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.reset_trade_password_res, null);
		builder.setView(dialogView);
		TextView resetPwdFormResult = (TextView) dialogView.findViewById(R.id.resetPwdResult);
		TextView resetPwdFormMsg = (TextView) dialogView.findViewById(R.id.resetPwdResult2);
		// A clearFoOrders value of 0 takes the success layout; any other value shows the failure
		// text together with clearTradeRefs.
		if (tradeState.clearFoOrders.intValue() == 0) {
			DebugLog.log(context, "TradeBaseActivity.pwdResetResponseDialog ~ success");
			resetPwdFormResult.setText(R.string.trade_pwd_reset_success_1);
			resetPwdFormResult.setVisibility(View.GONE);
			String msgAfterReplacement = getResources().getString(R.string.trade_pwd_reset_success_2);
			String email = tradeState.clearTradeRefs;
			if (email != null) {
				int atPosition = email.indexOf(64);
				// Masking keeps the first character, replaces everything before atPosition with
				// four asterisks, and keeps the rest from atPosition on. For example, with
				// atPosition 5 in an 11-character string, the result is the first character, then
				// ****, then the last 6 characters. A match at index 0, or no match (-1), leaves
				// the string whole.
				if (atPosition > 0) {
					char firstChar = email.charAt(0);
					email = firstChar + "****" + email.substring(atPosition);
				}
			}
			// A null address is replaced by an empty string, so the placeholder never stays in the
			// message.
			msgAfterReplacement = msgAfterReplacement.replaceAll("~~EMAIL~~", email != null ? email : "");
			resetPwdFormMsg.setText(msgAfterReplacement);
			builder.setPositiveButton(R.string.trade_pwd_reset_change, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					DebugLog.log(context, "TradeBaseActivity.pwdResetResponseDialog ~ to change password");
					// Both result buttons clear the reset state; the success button then switches
					// to the trade tab the same way the security dialog does.
					tradeState.clearResetPwd();
					// send user to change password
					tradeState.hasPendingOrders = true;
					Intent mainIntent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
					mainIntent.putExtra("MAIN_TAB_INDEX", MainTabs.tradeTab);
					mainIntent.putExtra("TAB_INDEX", "");
					sendBroadcast(mainIntent);
				}
			});
		} else {
			DebugLog.log(context, "TradeBaseActivity.pwdResetResponseDialog ~ failure");
			resetPwdFormResult.setText(R.string.trade_pwd_reset_fail);
			resetPwdFormResult.setVisibility(View.VISIBLE);
			// Reads clearTradeRefs from a fresh getTradeStore() call rather than the bound
			// tradeState.
			TradeStore bs = tradeModel.getTradeStore();
			String account = bs.clearTradeRefs;
			resetPwdFormMsg.setText(account);
			builder.setNegativeButton(R.string.trade_pwd_reset_back, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					tradeState.clearResetPwd();
					dialog.cancel();
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
	}

	public void requestQuote(final String sctyCode, boolean sendQuoteReq) {
		try {
			DebugLog.log(this, "TradeBaseActivity.reqQuoteForTrade()-sctyCode=" + sctyCode + ",sendQuoteReq=" + sendQuoteReq);
			// A direct request wins. Otherwise the request is broadcast to the connection service
			// only if quoteSendEnabled is set; with both false, nothing is sent. The mode value
			// 100000 used here is also in the forwarded list in handleServiceMessage.
			if (sendQuoteReq) {
				tradeRequester.requestQuote(sctyCode);
			} else if (quoteSendEnabled) {
				Intent broadcastIntent = new Intent("com.symevel.conn.service.ConnectionService");
				broadcastIntent.putExtra("modeValue", 100000);
				broadcastIntent.putExtra("stockSel", sctyCode);
				sendBroadcast(broadcastIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestStockQuote(String scTyCode) {
		try {
			DebugLog.log(this, "TradeBaseActivity.reqTxOnlyStockQuote()-sctyCode=" + scTyCode);
			tradeRequester.requestStockQuote(scTyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void requestPriceList(final String scTyNum, final char type, boolean sendQuoteReq) {
		try {
			DebugLog.log(this, "TradeBaseActivity.reqTradePriceList()-sctyCode=" + scTyNum + ",sendQuoteReq=" + sendQuoteReq);
			if (sendQuoteReq) {
				tradeRequester.requestQuote(scTyNum);
			} else if (quoteSendEnabled) {
				Intent broadcastIntent = new Intent("com.symevel.conn.service.ConnectionService");
				broadcastIntent.putExtra("modeValue", 100000);
				broadcastIntent.putExtra("stockSel", scTyNum);
				sendBroadcast(broadcastIntent);
			}
			tradeRequester.requestPriceList(scTyNum, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
