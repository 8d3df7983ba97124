/*
 * A preference dialog that edits the number of recurrent stocks. On bind it fills an EditText from
 * the stk_recurrent_num preference (default 2) and keeps the typed value parsed in recurrentNum.
 * On the positive button the value is saved and pushed to StockInputHistory only when it lies
 * between 2 and maxRecurrentNum; a toast reports success or out-of-range either way.
 */
package com.symevel.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.conn.service.ConnectionService;

import com.symevel.stock.StockInputHistory;

import zennevio.mobile.connection.ConModel;

public class DialogRecurrentStock extends DialogPreference
{
	/**
	 * The last parsed entry; each bind resets it from preferences, so an unedited dialog resubmits
	 * the stored value.
	 */
	private int recurrentNum = 2;
	/**
	 * Inclusive upper bound checked in onClick; it is public, so callers can widen or narrow the
	 * accepted range.
	 */
	public int maxRecurrentNum = 20;
    public ConModel presenter = null;
    ConnectionService.ServiceBinder connection = null;
    ProgressDialog progressDialog = null;
    private DialogInterface.OnClickListener clickListener = null;
    
	private SharedPreferences preferences;
	private Context context;
	
	public DialogRecurrentStock(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		this.setDialogLayoutResource(R.layout.recurrent_stock);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context;
	}
	
	@Override
	protected void onBindDialogView(View view) 
	{
		this.getDialog();
		final int initStkRecurrentNum = preferences.getInt("stk_recurrent_num", 2);
		recurrentNum = initStkRecurrentNum;

		System.out.println("onBindDialogView==null ~~~ initStkRecurrentNum:" + initStkRecurrentNum);

		final EditText recurrentView = (EditText) view.findViewById(R.id.RecurrentNum);
		
		// 設定值
		recurrentView.setText(initStkRecurrentNum + "");
		
		recurrentView.addTextChangedListener(new TextWatcher() 
		{
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

			public void afterTextChanged(Editable arg0) 
			{
				try
				{
					// Text that does not parse, such as "", "abc" or "99999999999" (too large for
					// an int), sets 0, which onClick rejects as out of range.
					recurrentNum = Integer.parseInt(recurrentView.getText().toString());
				}
				catch(Exception e)
				{
					recurrentNum = 0;
					
				}
			}
		});
		
		super.onBindDialogView(view);
	}

	@Override
	public void onClick(final DialogInterface dialogInterface,final int which) 
	{
		String msg = "";
		
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			SharedPreferences.Editor editor = preferences.edit();
			
			// With the default bound, 2 and 20 are saved, while 1 and 21 are rejected.
			if(recurrentNum > 1 && recurrentNum <= maxRecurrentNum)
			{
				System.out.println("DialogRecurrentStock.RecurrentNum: "+ recurrentNum);
				// 存
				editor.putInt("stk_recurrent_num", recurrentNum);
				editor.commit();
				
				// The preference is committed before StockInputHistory is updated with the same
				// count.
				StockInputHistory.getInstance().updateStkRecurrentList(recurrentNum);
				msg = "成功更改設定!";
			}
			else
			{
				msg = "超出可設定數量範圍!";
			}
			
			// A toast appears on every positive click, whether or not the value was saved.
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}

		// The listener runs after the save and toast, followed by the superclass handling.
		if (clickListener != null) 
		{
			clickListener.onClick(dialogInterface, which);
		}
		
		super.onClick(dialogInterface, which);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);
	}
}
