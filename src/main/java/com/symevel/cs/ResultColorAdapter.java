/*
 * Colours the rows of the login-log list. Odd rows are black, and even rows, row 0 included, use
 * the interleave colour. The result text turns cyan when it reads "Success" in any letter case,
 * and red otherwise.
 */
package com.symevel.cs;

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

class ResultColorAdapter extends SimpleAdapter {
	Resources resources;

	public ResultColorAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);

		resources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setBackgroundColor((position % 2 == 1) ? Color.BLACK : resources.getColor(R.color.table_interleave)); // zebra
		// Every row layout must contain trade_login_result, since the view is used without a null
		// check. Its text is read after super.getView has bound it.
		TextView textview = (TextView) view.findViewById(R.id.trade_login_result);
		textview.setTextColor(Color.parseColor((textview.getText().toString().equalsIgnoreCase("Success")) ? "#8FFFFF"
				: "#FF3333")); // text color: cyan on success, red on failure
		return view;
	}
}
