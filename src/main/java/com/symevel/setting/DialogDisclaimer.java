/*
 * Preference dialog that sets its positive button text to an empty string and otherwise uses
 * DialogPreference's own behaviour.
 */
package com.symevel.setting;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class DialogDisclaimer extends DialogPreference
{
	public DialogDisclaimer(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setPositiveButtonText("");
	}
}
