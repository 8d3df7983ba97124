package com.symevel.tablet.quote;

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

/** Server Broker quote **/
class BrokerAdapterAsk extends SimpleAdapter {

	Resources resources;

	/**
	 * Creates the adapter for the ask side broker queue.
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
	public BrokerAdapterAsk(Context context,
			List<? extends Map<String, ?>> data, int layout,
			String[] fieldName, int[] fieldId) {
		super(context, data, layout, fieldName, fieldId);
		resources = context.getResources();
	}

	/**
	 * No row can be selected; the queue is display only.
	 */
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Overrides getView to colour the cell by its row and content.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells come in groups of four. Positions 1 and 3 of each group take the content colour
		// and 0 and 2 the header colour; for example, position 6 gives row 2, which is header.
		int row = position % 4;
		View v = super.getView(position, convertView, parent);
		TextView tv = (TextView) v.findViewById(R.id.stock_broker_cell);
		tv.setPadding(2, -3, 0, -3);

		// Exactly "4838" or "4839" turns green instead of taking the row colour, but a leading
		// sign below still overrides it.
		if (tv.getText().toString().compareTo("4838") == 0
				|| tv.getText().toString().compareTo("4839") == 0) {
			tv.setTextColor(Color.GREEN);
		} else if ((row == 1) || (row == 3)) {
			tv.setTextColor(resources.getColor(R.color.ask_content_color));
		} else {
			tv.setTextColor(resources.getColor(R.color.ask_header_color));
		}

		// "-" gives black on cyan and "+" black on yellow. Other cells get black set explicitly
		// because recycled views keep their last background.
		if (tv.getText().toString().startsWith("-")) {
			tv.setTextColor(Color.BLACK);
			tv.setBackgroundColor(Color.CYAN);
		} else if (tv.getText().toString().startsWith("+")) {
			tv.setTextColor(Color.BLACK);
			tv.setBackgroundColor(Color.YELLOW);
		} else {
			tv.setBackgroundColor(Color.BLACK);
		}
		return v;
	}

}
