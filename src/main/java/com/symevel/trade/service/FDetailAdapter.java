package com.symevel.trade.service;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.symevel.R;

import java.util.List;
import java.util.Map;

/**
 * Adds alternating row backgrounds to the standard SimpleAdapter binding.
 */
class FDetailAdapter extends SimpleAdapter {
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
	public FDetailAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		// Resources are fetched once here and reused on every getView call.
		this.resources = context.getResources();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);

		// Odd positions take table_interleave and even positions take black, so position 0 is
		// black. Both branches set a colour, which keeps recycled rows from carrying over the old
		// shade.
		if (position % 2 == 1) {
			view.setBackgroundColor(resources
					.getColor(R.color.table_interleave));
		} else {
			view.setBackgroundColor(Color.BLACK);
		}

		return view;
	}	
}
