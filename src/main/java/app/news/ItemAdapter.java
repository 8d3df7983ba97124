/*
 * Extends SimpleAdapter so each row's background depends on its position: the row at the
 * navigator's current position gets a selector drawable, other odd rows the interleave colour and
 * even rows black.
 */
package app.news;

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
 * 新闻列表适配器。
 */
public class ItemAdapter extends SimpleAdapter {
	private PageNavigator navigator;
	private Resources resources;

	public ItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		resources = context.getResources();
	}

	public void setNavigator(PageNavigator data) {
		navigator = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// setNavigator must have run before the first row is drawn. Each branch sets a background,
		// so a recycled convertView never keeps the highlight of the row it last showed.
		if (navigator.getPosition() == position) {
			view.setBackgroundResource(R.drawable.news_item_selector);
		} else {
			if (position % 2 == 1) {
				view.setBackgroundColor(resources.getColor(R.color.table_interleave));
			} else {
				view.setBackgroundColor(Color.BLACK);
			}
		}
		return view;
	}
}
