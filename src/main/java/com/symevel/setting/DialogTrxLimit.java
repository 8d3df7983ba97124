/*
 * Preference dialog for changing a per-transaction amount limit in one of two currency slots,
 * chosen with a spinner. refreshTrxLimit fills each slot from a table keyed by account index, and
 * updateLimitView shows the current limit for the selected slot. When a slot has no account,
 * updateLimitView shows N/A and hides the input instead. When the positive button is pressed, the
 * owner's listener set through setDialogClickListener calls takeLimitValue and getLimitIndex to
 * build a request, or getErrorMessage to learn why nothing was returned. The view fields are set
 * only in onBindDialogView, so view updates before the dialog is first bound are skipped.
 */
package com.symevel.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.symevel.R;

import java.text.NumberFormat;
import java.util.TreeMap;

public class DialogTrxLimit extends DialogPreference {

	private SharedPreferences spref;
	private Context applicationContext;
	
	private TextView oldLimitView;
	private EditText nextLimitEdit;
    private Spinner currencySpinner;

	/**
	 * Set when takeLimitValue returns null; cleared by clearTrxLimit and by a successful
	 * takeLimitValue.
	 */
	String errorMessage = null;
	/**
	 * Limit text and account index for spinner positions 0 and 1. An index of -1 means that slot
	 * has no account, which hides the input field.
	 */
	String limitText0 = null;
	String limitText1 = null;
	int limitIndex0 = -1;
	int limitIndex1 = -1;
	/**
	 * Kept across binds so a reopened dialog restores the last spinner position; only positions 0
	 * and 1 change the view.
	 */
	int selectedPosition = 0;
	
	private DialogInterface.OnClickListener clickListener = null;

    public DialogTrxLimit(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.change_trx_limit);

		spref = PreferenceManager.getDefaultSharedPreferences(context);
		applicationContext = context;
    }

    /**
     * Resets both slots to "no account" before refreshTrxLimit refills them, so a key missing from
     * a new table does not leave an old limit behind.
     */
    public void clearTrxLimit() {
		System.out.println("TestingTrxLimit: clearTrxLimit");

		limitText0 = null;
		limitText1 = null;
		limitIndex0 = -1;
		limitIndex1 = -1;
		errorMessage = null;
	}

	/**
	 * Any position other than 1 maps to slot 0.
	 */
	public int getLimitIndex() {
		if (selectedPosition==1) {
			return limitIndex1;
		}
		else {
			return limitIndex0;
		}
	}	
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Parses the input with the default locale's number format and scales it by 1000; a parse
	 * failure leaves 0, which is reported as an error. On success the raw text gets "000.0"
	 * appended, so input "5" becomes "5000.0", matching the scaled value 5000, and the field is
	 * cleared. Returns null with errorMessage set when the value is not positive or the selected
	 * slot has no account.
	 */
	public String takeLimitValue() {
		
		String nextLimit = null;		
		float value = 0.0f;
		
		try {
			value = NumberFormat.getInstance().parse(nextLimitEdit.getText().toString())
					.floatValue() * 1000;
		} catch (Exception e) {	}

		String errmsg = null;
		try {
			// Zero, negative and unparseable input all end up here.
			if (value <= 0.0f) {
				errmsg = "更改時發生錯誤，請重新輸入!";
			}
			else {
				int index = getLimitIndex();
				if (index!=-1) {				
					nextLimit = nextLimitEdit.getText().toString() + "000.0";
					errorMessage = null;
					nextLimitEdit.setText("");
					return nextLimit;
				}
				else {
					errmsg = "沒有此幣值的戶口";
				}
			}
			errorMessage = errmsg;
			return nextLimit;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void setDialogClickListener(DialogInterface.OnClickListener dialogClickListener) {
        this.clickListener = dialogClickListener;
    }
	
	/**
	 * Called by the spinner listener on each selection change.
	 */
	static void refreshFromSpinner(DialogTrxLimit trxLimitDialog) {
		trxLimitDialog.updateLimitView();
	}

	/**
	 * Does nothing until onBindDialogView has found the views; the slot data stays in the fields
	 * and is shown on a later call, such as from the spinner listener.
	 */
	private void updateLimitView() {
		try {
			if (oldLimitView!=null) {
				if (selectedPosition==0) {
					if (limitIndex0==-1) {
						nextLimitEdit.setVisibility(View.INVISIBLE);
						oldLimitView.setText("N/A");
					}
					else {
						nextLimitEdit.setVisibility(View.VISIBLE);
						oldLimitView.setText(limitText0);
					}				
				}
				else if (selectedPosition==1) {
					if (limitIndex1==-1) {
						nextLimitEdit.setVisibility(View.INVISIBLE);
						oldLimitView.setText("N/A");
					}
					else {
						nextLimitEdit.setVisibility(View.VISIBLE);
						oldLimitView.setText(limitText1);
					}				
				}				
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null table leaves the current slots untouched. Slot 1 takes key 3, or else key 4; slot 0
	 * takes key 0, or else key 1. For example, the table {1:"A", 3:"B", 4:"C"} gives slot 0 index
	 * 1 with "A" and slot 1 index 3 with "B"; key 4 is ignored because key 3 takes priority.
	 */
	public void refreshTrxLimit(TreeMap<Integer, String> limitTable) {
		if (limitTable!=null) {
			try {
				System.out.println("TestingTrxLimit: refreshTrxLimit");

				clearTrxLimit();
				
				if (limitTable.containsKey(3)) {
					limitIndex1 = 3;
					limitText1 = limitTable.get(3);
				}
				else if (limitTable.containsKey(4)) {
					limitIndex1 = 4;
					limitText1 = limitTable.get(4);
				}
				
				if (limitTable.containsKey(0)) {
					limitIndex0 = 0;
					limitText0 = limitTable.get(0);
				}
				else if (limitTable.containsKey(1)) {
					limitIndex0 = 1;
					limitText0 = limitTable.get(1);
				}
				
				updateLimitView();
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}	
	}	
	
	@Override
    protected void onBindDialogView(View view) {
		try {
			oldLimitView = (TextView) view.findViewById(R.id.modify_trx_limit_old);
			currencySpinner = (Spinner) view.findViewById(R.id.modify_trx_limit_currency);
			currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					selectedPosition = pos;
					refreshFromSpinner(DialogTrxLimit.this);
				}
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// Restores the previous position so the same currency is shown again; the listener
			// updates selectedPosition on later changes.
			currencySpinner.setSelection(selectedPosition);
			nextLimitEdit = (EditText) view.findViewById(R.id.modify_trx_limit_next);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBindDialogView(view);
	}
    
    /**
     * Passes every button press to the owner's listener before the default handling records which
     * button was pressed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
		if  (clickListener!=null) {
			clickListener.onClick(dialog, which);
		}
		super.onClick(dialog, which);
	} 

	@Override
    protected void onDialogClosed(boolean positiveResult) {
          super.onDialogClosed(positiveResult);       
    }
    
    /**
     * The dialog exists only after super.showDialog, so the gravity change must follow it; it pins
     * the window to the top of the screen.
     */
    @Override 
    protected void showDialog(Bundle state) { 
           super.showDialog(state);
           this.getDialog().getWindow().setGravity(Gravity.TOP);
    }
    
}
