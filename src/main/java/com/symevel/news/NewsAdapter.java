/*
 * Extends SimpleAdapter to colour news rows. The row at the shared cache's cursor gets a selector
 * drawable, other odd rows get an interleave colour and even rows get black.
 */
package com.symevel.news;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.symevel.R;

import java.util.List;
import java.util.Map;

public class NewsAdapter extends SimpleAdapter {

	private ListCacheCtrl listCache;
	private Resources mResources;
	
	public NewsAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mResources = context.getResources();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// setListCache must be called before rows are drawn, since the cache is read here without
		// a null check.
		if(listCache.getCurIdx() == position) {
			view.setBackgroundResource(R.drawable.news_item_selector);
		} else if(position%2 == 1) {
			view.setBackgroundColor(mResources.getColor(R.color.table_interleave));
		} else {
			view.setBackgroundColor(Color.BLACK);
		}
		return view;
	}
	
	public void setListCache(ListCacheCtrl cacheCtrl)
	{
		listCache = cacheCtrl;
	}
}
