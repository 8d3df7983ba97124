/*
 * Colours each cell of a trade list by a trailing side letter: "B" and "A" each select one colour
 * from the palette chosen by oldQuoteStyle, and the letter is removed before display. Cells with
 * neither letter are trimmed and shown in light gray. isEnabled returns false, so no row can be
 * clicked.
 */
package com.symevel.stock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;

import java.util.List;
import java.util.Map;

/**
 * 当日交易
 * 
 */
public class TTAdapter extends SimpleAdapter {

	Resources resources;

	boolean oldQuoteStyle = false;

	public TTAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.resources = context.getResources();
	}

	public void setOldQuoteStyle(boolean b) {
		oldQuoteStyle = b;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        TextView t = (TextView)v.findViewById(R.id.stock_history_cell);

    	String content =t.getText().toString();
		// The length is read before any stripping; for "123B" it is 4, so substring(0, 3) gives
		// "123".
		int length = content.length();

		// a trailing "B" or "A" marks the side and is stripped before display
		if (content.endsWith("B")) {
			content = content.substring(0, length-1);
			if (oldQuoteStyle) {
				t.setTextColor(resources.getColor(R.color.down_color));
			} else {
				t.setTextColor(resources.getColor(R.color.ask_dark_color));
			}
		} else if (content.endsWith("A")) {
			content = content.substring(0, length-1);
			if (oldQuoteStyle) {
				t.setTextColor(resources.getColor(R.color.up_color));
			} else {
				t.setTextColor(resources.getColor(R.color.bid_dark_color));
			}
		} else {
			// Only untagged text is trimmed; tagged text keeps any spaces it had before the
			// marker.
			content = content.trim();
			t.setTextColor(Color.LTGRAY);
		}

		t.setText(content);

        return v;
    }

}
