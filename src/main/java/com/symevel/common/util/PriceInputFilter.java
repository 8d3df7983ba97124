/*
 * Accepts an inserted run of text only if it is all digits with at most one dot, and refuses any
 * dot while the field already has one; an empty string rejects the whole insertion and null keeps
 * it.
 */
package com.symevel.common.util;

import android.text.InputFilter;
import android.text.Spanned;

public class PriceInputFilter implements InputFilter
{
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		boolean dot = false;
		for(int i = start; i < end; i++)
		{
			if (source.charAt(i) == '.')
			{
				if (dot)
					return "";
				dot = true;
				// The whole current text is checked, including a range the insertion would
				// replace, so typing "." into "12.5" is refused even over a selected dot.
				int length = dest.length();
				for (int k = 0; k < length; k++)
					if (dest.charAt(k) == '.')
						return "";
			}
			else
			{
				if (!(Character.isDigit(source.charAt(i))))
				{
					return "";
				}
			}
		}
		return null;
	}
}
