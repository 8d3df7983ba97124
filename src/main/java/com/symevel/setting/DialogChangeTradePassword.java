/*
 * A preference dialog for the trade password, built on the change_trade_password layout. Text
 * watchers record the old, new and confirm entries and show whether new and confirm match. On the
 * positive button both temp keys are cleared, then the new and old passwords are written together
 * when new equals confirm. The old password is not checked against any stored value here; it is
 * passed on as entered. The listener runs before the superclass click handling, and showDialog
 * moves the window to the top.
 */
package com.symevel.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.conn.service.ConnectionService;

import zennevio.mobile.connection.ConModel;

public class DialogChangeTradePassword extends DialogPreference
{
	/**
	 * Written only by text watchers; null until the matching field is edited, which onClick treats
	 * as no input.
	 */
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;
	
    TextView problemView;
    public ConModel presenter = null;
    ConnectionService.ServiceBinder connection = null;
    ProgressDialog progressDialog = null;
    private DialogInterface.OnClickListener clickListener = null;
    
	private SharedPreferences preferences;
	private Context context;
	
	public DialogChangeTradePassword(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		this.setDialogLayoutResource(R.layout.change_trade_password);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context;
	}
	
	public void setClickListener(final DialogInterface.OnClickListener listener) 
	{
		clickListener = listener;
	}
	
	@Override
	protected void onBindDialogView(View view) 
	{
		// With a dialog present the fields come from it, otherwise from the bound view; only the
		// second path adds the watcher that records oldPassword.
		Dialog dialog = this.getDialog();

		TextWatcher textWatcher = null;

		EditText oldPasswordEditText;
		EditText newPassword1EditText;
		final EditText newPassword2EditText;

		if (dialog != null) 
		{
			System.out.println("onBindDialogView!=null");

			oldPasswordEditText = (EditText) dialog.findViewById(R.id.EditText_OldPwd);
			newPassword1EditText = (EditText) dialog.findViewById(R.id.EditText_Pwd1);
			newPassword2EditText = (EditText) dialog.findViewById(R.id.EditText_Pwd2);
			problemView = (TextView) dialog.findViewById(R.id.TextView_PwdProblem);

			final EditText EditText_pwd2 = newPassword2EditText;

			textWatcher = new TextWatcher() 
			{
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}

				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

				public void afterTextChanged(Editable arg0) 
				{
					newPassword = newPassword1EditText.getText().toString();
					confirmPassword = EditText_pwd2.getText().toString();
					
					// For example "12" and "12" show settings_pwd_equal, while "12" and "21" show
					// settings_pwd_not_equal.
					problemView.setText(newPassword.equals(confirmPassword) ? R.string.settings_pwd_equal : R.string.settings_pwd_not_equal);
				}
			};
		} 
		else 
		{
			System.out.println("onBindDialogView==null");

			oldPasswordEditText = (EditText) view.findViewById(R.id.EditText_OldPwd);
			newPassword1EditText = (EditText) view.findViewById(R.id.EditText_Pwd1);
			newPassword2EditText = (EditText) view.findViewById(R.id.EditText_Pwd2);
			problemView = (TextView) view.findViewById(R.id.TextView_PwdProblem);

			oldPasswordEditText.addTextChangedListener(new TextWatcher() 
			{
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}

				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

				public void afterTextChanged(Editable arg0) 
				{
					oldPassword = oldPasswordEditText.getText().toString();
				}
			});

			final EditText EditText_pwd2 = newPassword2EditText;
			textWatcher = new TextWatcher() 
			{
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}

				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

				public void afterTextChanged(Editable arg0) 
				{
					newPassword = newPassword1EditText.getText().toString();
					confirmPassword = EditText_pwd2.getText().toString();
					
					problemView.setText(newPassword.equals(confirmPassword) ? R.string.settings_pwd_equal : R.string.settings_pwd_not_equal);
				}
			};
		}
		
		// One watcher on both new-password fields, so editing either one re-compares them.
		newPassword1EditText.addTextChangedListener(textWatcher);
		newPassword2EditText.addTextChangedListener(textWatcher);
		super.onBindDialogView(view);
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int which) 
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			final SharedPreferences.Editor editor = preferences.edit();

			// Old and new passwords are handed on through preferences (Setting removes them once read); empty means no change
			editor.putString("temp_password", "");
			// Both keys are reset and committed before any checks, so every outcome other than a
			// full match leaves them empty.
			editor.putString("temp_old_password", "");
			editor.commit();

			// Writes happen only when oldPassword, newPassword and confirmPassword are all
			// non-null and new equals confirm; unlike the other password dialog, no message is
			// shown on failure.
			if (oldPassword != null)
			{
				if ((newPassword != null) && (confirmPassword != null))
				{
					if (newPassword.equals(confirmPassword))
					{
						editor.putString("temp_password", newPassword);
						editor.putString("temp_old_password", oldPassword);
						editor.commit();
					}
				}
			}
		}

		// Called after the commits, so the listener sees the final values of both keys.
		if (clickListener != null) 
		{
			clickListener.onClick(dialogInterface, which);
		}
		
		super.onClick(dialogInterface, which);
	}

	@Override
	protected void showDialog(Bundle state)
	{
		super.showDialog(state);
		
		// The dialog exists only after super.showDialog, so the gravity change must follow it.
		Dialog dialog = this.getDialog();
		Window window = dialog.getWindow();
		
		window.setGravity(Gravity.TOP);
	}
}
