package com.symevel.trade.service;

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
 * Alternates row backgrounds and colours the side column by buy or sell.
 */
class OrderDetailAdapter extends SimpleAdapter {
	Resources resources;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The context where the View associated with this SimpleAdapter
	 *            is running
	 * @param data
	 *            A List of Maps. Each entry in the List corresponds to one row
	 *            in the list. The Maps contain the data for each row, and
	 *            should include all the entries specified in "from"
	 * @param resource
	 *            Resource identifier of a view layout that defines the views
	 *            for this list item. The layout file should include at least
	 *            those named views defined in "to"
	 * @param from
	 *            A list of column names that will be added to the Map associated
	 *            with each item.
	 * @param to
	 *            The views that should display column in the "from" parameter.
	 *            These should all be TextViews. The first N views in this list
	 *            are given the values of the first N columns in the from
	 *            parameter.
	 */

	public OrderDetailAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.resources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Odd positions take table_interleave and even positions take black. Both are always set,
		// so recycled rows are repainted.
		if (position % 2 == 1) {
			view.setBackgroundColor(resources
					.getColor(R.color.table_interleave));
		} else {
			view.setBackgroundColor(Color.BLACK);
		}

		// highlight buy or sell
		TextView sideTextText = (TextView) view.findViewById(R.id.ordd_trade_side);
		// The layout must contain ordd_trade_side, because nothing here guards a missing view. The
		// text is compared case-insensitively with the sell title. Any other text, including empty
		// text, gets the bid colour.
		if (sideTextText.getText().toString().equalsIgnoreCase(resources.getString(R.string.trade_input_title_bar_sell))) {
			sideTextText.setTextColor(resources.getColor(R.color.ask_header_color));
		} else {
			sideTextText.setTextColor(resources.getColor(R.color.bid_header_color));
		}

		return view;
	}
}
