/*
 * Builds the trade login form or, when no form is wanted, shows a one-off login prompt toast. The
 * Enter key and the submit button both hand the trimmed password and the chosen save-time menu id
 * to reqTradeLogin. The save-time button opens a context menu, and each selection goes through
 * onMenuItemSelected into setSavePwdOptionButton, which stores it and relabels the button.
 * binderOk marks the binder ready before passing the callback to the superclass.
 */
package com.symevel.tablet.trade.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.tablet.trade.TradeOrderActionStore;

/**
 * Description: 交易基礎Peer Description
 * 
 * @filename : TradeBaseActivity.java
 */
public abstract class TradeBaseActivity extends com.symevel.trade.activity.TradeBaseActivity {

	private Button submitButton = null;
	private Button savePwdOptionButton = null;
	private Button disclaimerButton = null;
	private EditText loginPwdInput = null;
	/**
	 * Menu id of the chosen password save time, passed as the last argument of each login request;
	 * starts at the save_0 choice.
	 */
	private int currentSaveLoginTimeType = R.id.menu_pwd_save_0;

	/**
	 * Set by binderOk; runBinder forwards to the superclass binderOk only once it is true.
	 */
	private boolean hasBinder = false;
	protected boolean hasLoginView = false;
	protected boolean hasRequestLoginDialog = true;
	protected boolean hasInit = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Description: 設置登錄view
	 * 
	 * @param saveTimeType
	 */
	public void setLoginView(int saveTimeType) {
		DebugLog.log(this, ".setLoginView()-hasLoginView=" + hasLoginView);
		// With hasLoginView false no layout is set; only the login prompt branch below can run.
		if (hasLoginView) {
			setContentView(R.layout.trade_login);
			loginPwdInput = (EditText) findViewById(R.id.trade_login_pwd);
			loginPwdInput.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only key-down counts, so one Enter press sends one login request; returning
					// true consumes the key.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER:
							reqTradeLogin(false, loginPwdInput.getText().toString().trim(), 0, currentSaveLoginTimeType);
							return true;
						}
					}
					return false;
				}
			});
			disclaimerButton = (Button) findViewById(R.id.trade_disclaimer);
			disclaimerButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showDisclaimerDialog();
				}
			});
			submitButton = (Button) findViewById(R.id.trade_login_submit);
			submitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The keyboard is hidden before the request; Enter-key logins skip this step.
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(loginPwdInput.getWindowToken(), 0);
					reqTradeLogin(false, loginPwdInput.getText().toString().trim(), 0, currentSaveLoginTimeType);
				}
			});
			savePwdOptionButton = (Button) findViewById(R.id.trade_pwd_save_option_btn);
			savePwdOptionButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Registering just before opening lets onCreateContextMenu match this view and
					// build the save-time items.
					TradeBaseActivity.this.registerForContextMenu(view);
					TradeBaseActivity.this.openContextMenu(view);
				}
			});
			setSavePwdOptionButton(saveTimeType);
		}
		else if (!TradeOrderActionStore.getInstance().hasRequstLoginDialog()) {
			TradeOrderActionStore.getInstance().setRequestLoginDialog(true);
			try {
				showRequestLoginToast(getDialogContext(),"請登入交易戶口", false);
			} catch (Exception e) {
				// If the dialog context fails, the toast is retried on the grandparent activity;
				// if that also fails, the error is only printed and the store flag stays true.
				try {
					showRequestLoginToast(getParent().getParent(), "請登入交易戶口", false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Description:
	 * 
	 * @param menu
	 * @param v
	 * @param menuInfo
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v == savePwdOptionButton) {
			menu.setHeaderTitle("請選擇保存交易密碼時間");
			menu.add(0, R.id.menu_pwd_save_0, 0, getString(R.string.trade_login_pwd_save_0));
			menu.add(0, R.id.menu_pwd_save_5, 0, getString(R.string.trade_login_pwd_save_5));
			menu.add(0, R.id.menu_pwd_save_60, 0, getString(R.string.trade_login_pwd_save_60));
			menu.add(0, R.id.menu_pwd_save_240, 0, getString(R.string.trade_login_pwd_save_240));
		}
		else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	/**
	 * Description:
	 * 
	 * @param featureId
	 * @param item
	 * @return
	 * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Any item the superclass does not handle is treated as a save-time choice, and the method
		// reports every selection as handled by returning true.
		if (!super.onMenuItemSelected(featureId, item)) {
			this.setSavePwdOptionButton(item.getItemId());
		}
		return true;
	}

	/**
	 * Description: 設置保存交易密碼時間及按鈕文字, 0 視為不保存
	 * 
	 * @param buttonId
	 */
	private void setSavePwdOptionButton(int buttonId) {
		// Without the login layout the button is null, so neither the stored choice nor any label
		// changes.
		if (savePwdOptionButton != null) {
			// An id of 0 is stored as save_0; any other id is stored as given, and an id the chain
			// below does not match leaves the label unchanged. Example: menu_pwd_nosave is stored
			// as itself but shown with the save_0 label.
			if (buttonId == 0) {
				currentSaveLoginTimeType = R.id.menu_pwd_save_0;
			}
			else {
				currentSaveLoginTimeType = buttonId;
			}
			if (buttonId == R.id.menu_pwd_save_5) {
				savePwdOptionButton.setText(this.getString(R.string.trade_login_pwd_save_5));
			}
			else if (buttonId == R.id.menu_pwd_save_60) {
				savePwdOptionButton.setText(this.getString(R.string.trade_login_pwd_save_60));
			}
			else if (buttonId == R.id.menu_pwd_save_240) {
				savePwdOptionButton.setText(this.getString(R.string.trade_login_pwd_save_240));
			}
			else if (buttonId == R.id.menu_pwd_save_0) {
				savePwdOptionButton.setText(this.getString(R.string.trade_login_pwd_save_0));
			}
			else if (buttonId == R.id.menu_pwd_nosave) {
				savePwdOptionButton.setText(this.getString(R.string.trade_login_pwd_save_0));
			}
		}
	}

	/**
	 * Description: 顯示要求登入的提示
	 * @param context
	 * @param message
	 * @param isLogout
	 */
	public void showRequestLoginToast(Context context, String message, boolean isLogout){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		// Clearing the flag straight after showing the toast lets the next setLoginView call
		// without a login view prompt again.
		TradeOrderActionStore.getInstance().setRequestLoginDialog(false);
	}

	/**
	 * Description: 顯示警告dialog
	 * 
	 * @param warning
	 */
	public void showDialog(Context context, String warning, boolean isLogout) {
		final Resources resources = context.getResources();
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(resources.getString(R.string.popup_remind));
		alertDialog.setMessage(warning);
		alertDialog.setNeutralButton(resources.getString(R.string.popup_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	public void binderOk() {
		DebugLog.log(this, "TradeBaseActivity.binderOk()");
		// Exceptions from the superclass callback are printed and swallowed.
		try {
			hasBinder = true;
			runBinder();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void runBinder() {
		DebugLog.log(this, "TradeBaseActivity.runBinder()=" + hasBinder);
		if (hasBinder) {
			super.binderOk();
		}
	}

}
