package app.futureorder;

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
 * This class is an implementation of the SimpleAdapter that sets the background color in alternating rows, like zebra-stripes
 */
class SideColorAdapter extends SimpleAdapter {

	Resources resources;

	/**
	 * An implementation of the SimpleAdapter that provides a constructor to define the background color and text color
	 *
	 * @param context
	 *            Context of the parent activity
	 * @param data
	 *            List of objects to map to the listview
	 * @param resource
	 *            View to represent a single entry in the listView
	 * @param from
	 *            Columns to map to the view
	 * @param to
	 *            Fields to map to the columns defined in from
	 */
	public SideColorAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String from[],
			int to[]) {
		super(context, data, resource, from, to);
		this.resources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Set on every call since recycled views keep their old color; odd rows are striped and
		// even rows black.
		v.setBackgroundColor((position % 2 == 1) ? resources.getColor(R.color.table_interleave) : Color.BLACK);
		// The row layout must contain a view with this id.
		TextView label = (TextView) v.findViewById(R.id.ordd_trade_side);
		String side = label.getText().toString();
		int innerColor = 0;
		// Case-insensitive match against the localized sell label; any other text, including
		// empty, gets the bid color.
		if (side.equalsIgnoreCase(resources.getString(R.string.trade_input_title_bar_sell))) {
			innerColor = resources.getColor(R.color.ask_header_color);
		} else {
			innerColor = resources.getColor(R.color.bid_header_color);
		}
		label.setTextColor(innerColor);
		return v;
	}

}
