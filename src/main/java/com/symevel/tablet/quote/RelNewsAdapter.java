package com.symevel.tablet.quote;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.symevel.R;

import java.util.List;
import java.util.Map;

class RelNewsAdapter extends SimpleAdapter {

	Resources resources;

	/**
	 * Creates the adapter for the related news list.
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
	public RelNewsAdapter(Context context,
			List<? extends Map<String, ?>> data, int layout,
			String[] fieldName, int[] fieldId) {
		super(context, data, layout, fieldName, fieldId);
		resources = context.getResources();
	}

	/**
	 * Overrides getView to give odd rows an interleave background.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Even positions are black and odd ones interleaved; for example, 0 is black and 1 is
		// interleaved. Both branches set a colour because rows are recycled.
		if (position % 2 == 1)
			v.setBackgroundColor(resources.getColor(R.color.table_interleave));
		else {
			v.setBackgroundColor(Color.BLACK);
		}
		return v;
	}

}
