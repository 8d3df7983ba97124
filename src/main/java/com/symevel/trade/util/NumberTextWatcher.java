/*
 * Reformats an EditText's number with grouping separators as the user types. onTextChanged runs
 * before afterTextChanged and records whether the text holds a decimal separator. afterTextChanged
 * then strips grouping, parses, reformats with the decimal or integer pattern and shifts the
 * cursor by the change in length. The watcher detaches itself around setText so that its own edit
 * does not trigger it again.
 */
package com.symevel.trade.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.ParseException;

public class NumberTextWatcher implements TextWatcher {
	private DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
	private DecimalFormat integerFormat;
	private EditText editText;
	private boolean decimalTyped;
	
	public NumberTextWatcher(EditText editText){
		// Keeping the separator shown lets "1234." display as "1,234." while the fraction is still
		// being typed.
		decimalFormat.setDecimalSeparatorAlwaysShown(true);
		integerFormat = new DecimalFormat("#,###");
		this.editText = editText;
		this.decimalTyped = false;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		editText.removeTextChangedListener(this);
		
		try {
			int inilen = editText.getText().length();

			String v = s.toString().replace(String.valueOf(
					decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()),
					"");
			Number n = decimalFormat.parse(v);
			int cp = editText.getSelectionStart();
			if (decimalTyped) {
			    // fd counts the fraction digits typed, capped at the pattern's two: "1234.5" gives
			    // 1 and shows "1,234.5", while "1234.567" is formatted with two digits.
			    int fd = v.length() - v.indexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()) - 1;
			    decimalFormat.setMinimumFractionDigits(Math.min(fd, decimalFormat.getMaximumFractionDigits()));
			    editText.setText(decimalFormat.format(n));
			} else {
			    editText.setText(integerFormat.format(n));
			}
			int endlen = editText.getText().length();
			// At the end of "1234" cp is 4; the text grows to "1,234", so sel becomes 5 and the
			// cursor stays at the end.
			int sel = (cp + (endlen - inilen));
			if (sel > 0 && sel <= editText.getText().length()) {
				editText.setSelection(sel);
			} else if (sel <= 0) {
				editText.setSelection(0);
			} else {
				// Positions past the end are pulled back to one before the end.
				editText.setSelection(editText.getText().length() - 1);
			}
		} catch (NumberFormatException | ParseException nfe) {

		}

		editText.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		this.decimalTyped = str.contains(String.valueOf(
				decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()));
	}

}
