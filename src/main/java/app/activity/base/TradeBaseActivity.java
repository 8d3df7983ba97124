/*
 * Adds a trade-password login form on top of the core trade activity and gates binder readiness.
 * When hasLoginView is set, setLoginView2 inflates the form and wires its Enter key, submit,
 * disclaimer and save-option controls. Otherwise it shows a login toast, guarded by the shared
 * LoginState in-progress flag. The save-option button opens a context menu, and the chosen item
 * flows through onMenuItemSelected into updatePwdSaveOption, whose stored id every login call
 * reads. onBinderReady records readiness and forwards to the superclass through runBinder.
 */
package app.activity.base;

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

import app.login.LoginState;
import app.util.DebugLog;

/**
 * Base activity for trade screens with the trade login view.
 */
public abstract class TradeBaseActivity extends app.core.TradeBaseActivity {
	private Button tradeSubmitButton = null;
	private Button pwdSaveOptionButton = null;
	private Button disclaimerButton2 = null;
	private EditText pwdEditText = null;
	/**
	 * Menu id of the chosen password-retention period. It starts at the zero-period entry and is
	 * passed as the last argument of each login call from the form.
	 */
	private int pwdSaveOptionId = R.id.menu_pwd_save_0;
	/**
	 * Set only by onBinderReady; until then runBinder does nothing.
	 */
	private boolean binderReady = false;
	/**
	 * Picks the branch of setLoginView2: true builds the form, false only shows the login toast.
	 */
	protected boolean hasLoginView  = false;
	protected boolean defaultEnabled = true;
	protected boolean loginRequired = false;

	/**
	 * Stores the id and relabels the button, and does nothing until setLoginView2 has bound the
	 * button. An id of 0 is stored as the zero-period entry, but it matches no text branch, so the
	 * label is unchanged. The no-save id is kept as given but gets the zero-period label. Any
	 * other unknown id is stored with the label untouched.
	 */
	private void updatePwdSaveOption(int menuId) {
		if (pwdSaveOptionButton != null) {				
			// Set Id
			if (menuId == 0) {
				pwdSaveOptionId = R.id.menu_pwd_save_0;
			} else {
				pwdSaveOptionId = menuId;
			}
			
			// Set Text
			if (menuId == R.id.menu_pwd_save_0 || menuId == R.id.menu_pwd_nosave) {
				pwdSaveOptionButton.setText(getString(R.string.trade_login_pwd_save_0));
			} else if (menuId == R.id.menu_pwd_save_5) {
				pwdSaveOptionButton.setText(getString(R.string.trade_login_pwd_save_5));
			} else if (menuId == R.id.menu_pwd_save_60) {
				pwdSaveOptionButton.setText(getString(R.string.trade_login_pwd_save_60));
			} else if (menuId == R.id.menu_pwd_save_240) {
				pwdSaveOptionButton.setText(getString(R.string.trade_login_pwd_save_240));
			}
		}		
	}

	@Override
	public void setLoginView2(int newPwdSaveOptionId) {
		DebugLog.log(this, ".setLoginView()-hasLoginView=" + hasLoginView);
		if (hasLoginView) {
			setContentView(R.layout.trade_login);
			pwdEditText = (EditText) findViewById(R.id.trade_login_pwd);
			pwdEditText.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only the key-down half of Enter logs in, so one press submits once;
					// returning true consumes the event.
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
						login(false, pwdEditText.getText().toString().trim(), 0, getPwdSaveOptionId(TradeBaseActivity.this));
						return true;
					}
					return false;
				}
			});

			disclaimerButton2 = (Button) findViewById(R.id.trade_disclaimer);
			disclaimerButton2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDisclaimer();
				}
			});
			tradeSubmitButton = (Button) findViewById(R.id.trade_login_submit);
			tradeSubmitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Hides the soft keyboard first; otherwise this login call is the same as the
					// Enter path.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(pwdEditText.getWindowToken(), 0);

					login(false, pwdEditText.getText().toString().trim(), 0, getPwdSaveOptionId(TradeBaseActivity.this));
				}
			});

			pwdSaveOptionButton = (Button) findViewById(R.id.trade_pwd_save_option_btn);
			pwdSaveOptionButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Registers on every tap just before opening; onCreateContextMenu recognises
					// this button by identity to build the period list.
					registerForContextMenu(v);
					openContextMenu(v);
				}
			});
			updatePwdSaveOption(newPwdSaveOptionId);
		} else {
			// The in-progress flag keeps repeated calls from stacking toasts, and showToast clears
			// it after showing. If both attempts below throw, the flag stays set and later calls
			// skip the toast.
			if (!LoginState.getInstance().isLoginInProgress()) {
				LoginState.getInstance().setLoginInProgress(true);
				try {
					this.showToast(getActivityContext(), "請登入交易戶口", false);				
				} catch (Exception e) {
					// Falls back to the grandparent activity when this activity's context cannot
					// show the toast.
					try {
						this.showToast(getParent().getParent(), "請登入交易戶口", false);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Run binder.
	 */
	public void runBinder() {
		DebugLog.log(this, "TradeBaseActivity.runBinder()=" + binderReady);
		// Calling this before onBinderReady is a no-op, so the superclass handling waits until the
		// binder has reported in.
		if (binderReady) {
			super.onBinderReady();
		}
	}

	/**
	 * Show toast.
	 * 
	 * @param text
	 *            the text
	 * @param loginView
	 *            the login view
	 */
	public void showToast(Context context, String text, boolean loginView) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		// Clears the flag that setLoginView2 sets before showing this toast.
		LoginState.getInstance().setLoginInProgress(false);
	}
	/**
	 * Show remind dialog.
	 * 
	 * @param text
	 *            the text
	 * @param loginView
	 *            the login view
	 */
	@Override
	public void showRemindDialog(Context context, String text, boolean loginView) {
		final Resources res = context.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(res.getString(R.string.popup_remind));
		builder.setMessage(text);
		builder.setNeutralButton(res.getString(R.string.popup_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only the save-option button gets the four retention periods; the no-save id that
		// updatePwdSaveOption handles is not offered here.
		if (v == pwdSaveOptionButton) {
			menu.setHeaderTitle("請選擇保存交易密碼時間");
			menu.add(0, R.id.menu_pwd_save_0, 0,
					getString(R.string.trade_login_pwd_save_0));
			menu.add(0, R.id.menu_pwd_save_5, 0,
					getString(R.string.trade_login_pwd_save_5));
			menu.add(0, R.id.menu_pwd_save_60, 0,
					getString(R.string.trade_login_pwd_save_60));
			menu.add(0, R.id.menu_pwd_save_240, 0,
					getString(R.string.trade_login_pwd_save_240));
		} else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Items the superclass consumes stop here. Every other selection is treated as a retention
		// choice and reported as handled.
		if (super.onMenuItemSelected(featureId, item)) {
			return true;
		}
		updatePwdSaveOption(item.getItemId());
		return true;
	}

	@Override
	public void onBinderReady() {
		DebugLog.log(this, "TradeBaseActivity.binderOk()");
		try {
			// The flag is set before runBinder so that its check passes; exceptions from the
			// superclass handling are printed, not rethrown.
			binderReady = true;
			runBinder();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lets the anonymous key and click listeners above read the current retention id.
	 */
	static int getPwdSaveOptionId(TradeBaseActivity activity) {
		return activity.pwdSaveOptionId;
	}

	static EditText getPwdEditText(TradeBaseActivity activity) {
		return activity.pwdEditText;
	}	
}
