/*
 * Keeps an inserted run of text only when every character is a digit, returning an empty string to
 * reject it all; deletions insert nothing and so pass.
 */
package com.symevel.common.util;

import android.text.InputFilter;
import android.text.Spanned;

public class QtyInputFilter implements InputFilter
{
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		for(int i = start; i < end; i++)
		{
			if (!(Character.isDigit(source.charAt(i))))
			{
				return "";
			}
		}
		return null;
	}
}
