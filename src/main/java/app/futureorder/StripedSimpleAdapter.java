package app.futureorder;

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
 * This class is an implementation of the SimpleAdapter that sets the background color in alternating rows, like zebra-stripes
 */
class StripedSimpleAdapter extends SimpleAdapter {

	Resources resources;

	/**
	 * An implementation of the SimpleAdapter that provides a constructor to define the background color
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
	public StripedSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String from[],
			int to[]) {
		super(context, data, resource, from, to);
		this.resources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Set on every call because recycled views keep their old background; odd rows get the
		// interleave color and even rows black, e.g. rows 0 and 2 black, 1 and 3 striped.
		v.setBackgroundColor((position % 2 == 1) ? resources.getColor(R.color.table_interleave) : Color.BLACK);
		return v;
	}

}
