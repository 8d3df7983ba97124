package com.symevel.tablet.quote;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;

import java.util.List;
import java.util.Map;

class TradeHistory extends SimpleAdapter {

	Resources resources;
	
	/**
	 * Creates the adapter for the trade history list.
	 * 
	 * @param data
	 *            rows to show.
	 * @param layout
	 *            layout id of a row.
	 * @param fieldName
	 *            keys of the row data to bind.
	 * @param fieldId
	 *            view ids the keys are bound to.
	 */
	public TradeHistory(Context context,
			List<? extends Map<String, ?>> data, int layout,
			String[] fieldName, int[] fieldId) {
        super(context, data, layout, fieldName, fieldId);
        resources = context.getResources();
	}
	
	/**
	 * No row can be selected; the history is display only.
	 */
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Overrides getView to colour the cell by its row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells come in groups of three. Only the middle one (positions 1, 4, 7 and so on) takes
		// the content colour; the rest take the header colour.
		int row = position % 3;
		View v = super.getView(position, convertView, parent);
		TextView tv = (TextView) v.findViewById(R.id.stock_history_cell);
		tv.setPadding(2, -3, 0, -3);
		if (row == 1)
			tv.setTextColor(resources.getColor(R.color.bid_content_color));
		else {
			tv.setTextColor(resources.getColor(R.color.bid_header_color));
		}
		return v;
	}

}
