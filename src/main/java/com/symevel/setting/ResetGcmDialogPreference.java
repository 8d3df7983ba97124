/*
 * Confirmation preference dialog that passes each button press to an optional listener and stores
 * whether the dialog was confirmed.
 */
package com.symevel.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class ResetGcmDialogPreference extends DialogPreference {

	private DialogInterface.OnClickListener clickListener = null;
	
    public ResetGcmDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public void setDialogClickListener(DialogInterface.OnClickListener dialogClickListener) {
        this.clickListener = dialogClickListener;
    }
    
    /**
     * The listener runs first, then DialogPreference's own handling records the button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
		if  (clickListener!=null) {
			clickListener.onClick(dialog, which);
		}
		super.onClick(dialog, which);
	} 

	/**
	 * Saves true for the positive button and false otherwise under this preference's key, after
	 * the default closing steps.
	 */
	@Override
    protected void onDialogClosed(boolean positiveResult) {
          super.onDialogClosed(positiveResult);
          
          persistBoolean(positiveResult);
          System.out.println("gcm onDialogClosed: " + positiveResult);
    }
    
}
