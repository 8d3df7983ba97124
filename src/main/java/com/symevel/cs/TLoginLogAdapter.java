/*
 * Binds login-log rows through SimpleAdapter and stripes them black on odd positions and
 * table_interleave on even ones. It then colours the trade_login_result text by its bound value:
 * one colour for "Success" in any letter case, and #FF3333 otherwise.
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

class TLoginLogAdapter extends SimpleAdapter {
	
	Resources resources;

	public TLoginLogAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	
		resources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (position % 2 == 1) {
			view.setBackgroundColor(Color.BLACK);	// 黑色背景			
		} else {
			view.setBackgroundColor(resources.getColor(R.color.table_interleave));
		}

		// The text is read after super.getView has bound this row's data, so the colour follows
		// the current value, and a recycled view gets both colours reset.
		TextView t = (TextView) view.findViewById(R.id.trade_login_result);
		String result = t.getText().toString();
		
		if(result.equalsIgnoreCase("Success")){
            t.setTextColor(Color.parseColor("#8FFFFF"));
		}else
            t.setTextColor(Color.parseColor("#FF3333"));
		return view;
	}

}
