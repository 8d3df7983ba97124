/*
 * Binds the currency row maps into rows inflated from forex_list. It sets text fields from each
 * map and configures the row's chart view, coloring the selected row gray and the rest black. The
 * chart settings come from setDataStorePara, and until that is called the charts are left
 * unconfigured. setSeletedPos chooses the highlighted row.
 */
package com.symevel.forex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.stock.view.ChartView;

import zennevio.mobile.client.CltStore;

import java.util.List;
import java.util.Map;

class ForexBaseAdapter extends SimpleAdapter {

	private List<? extends Map<String, ?>> mData;
 
	Resources resources;
	 
	private String[] mFrom;
 
	private int[] mTo;
	
	private SimpleAdapter.ViewBinder mViewBinder;
	
	Context mContext;
	
	int rxMode;
	
	CltStore myStore = null;
	
	String[] charts_forex_MODE;
	
	/**
	 * Shared with the activity, this array maps a row position to an index into charts_forex_MODE.
	 */
	int[] items_name;
	public ForexBaseAdapter(Context c, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(c, data, resource, from, to);
		resources = c.getResources();
		mContext = c;
		mData = data;
		mFrom = from;
		mTo = to;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View myInflaterView = null;
		
		LayoutInflater inflater = null;
		// With no recycled view a fresh row is inflated. In both cases bindView rewrites every
		// field.
		if (convertView == null)
		{
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myInflaterView = inflater.inflate(R.layout.forex_list, null);
			bindView(position, myInflaterView);
			return myInflaterView;
		}
		else 
		{
			bindView(position, convertView);
			return convertView;
		}
		
	}
	
	private void bindView(int position, View view) 
	{
		final Map dataSet = mData.get(position);
		if (dataSet == null) return;

		final ViewBinder binder = mViewBinder;
		final String[] from = mFrom;
		final int[] to = mTo;
		final int count = to.length;

		for (int i = 0; i < count; i++) 
		{
			final View v = view.findViewById(to[i]);
			// Only the row whose position equals selectedPos is gray, and -1 matches no row.
			if( selectedPos == position)
			{
				view.setBackgroundColor(Color.GRAY);
			}
			else
			{
				view.setBackgroundColor(Color.BLACK);
			}		
			
			if (v != null) {
				final Object data = dataSet.get(from[i]);
				// A missing map value is shown as an empty string.
				String text = data == null ? "" : data.toString();
				if (text == null) {
					text = "";
				}

				boolean bound = false;
				if (binder != null) {
					bound = binder.setViewValue(v, data, text);
				}

				if (!bound) 
				{
					if (v instanceof TextView) 
					{
						setViewText((TextView) v, text);
					} else if (v instanceof ChartView) 
					{

						// In this branch the map value is ignored, and the chart found by its
						// fixed id in the row is set up instead.
						ChartView cv = (ChartView)view.findViewById(R.id.forex_chart_view);
				        int W = cv.getWidth();
				        int P = 82;
						int xspace = W / P;   

						if (myStore != null)
						{					
							cv.setDataStore(myStore);
							cv.setMode(350);	
							cv.setAmplifier(10000);
							cv.setChartSymbol(charts_forex_MODE[items_name[position]]);
							cv.setShowText(false);
							cv.invalidate();		
						}

					}
					else
					{
						// Any view other than a TextView or ChartView that no binder handled stops
						// binding with an exception.
						throw new IllegalStateException(v.getClass().getName() +
								" is not a " +
								" view that can be bounds by this SimpleAdapter");
					}
				}
			}
		}
	}	
	
	public void refill(){
		// Sends a data-changed notice followed by an invalidation notice.
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	private int selectedPos = -1;
	
	public void setDataStorePara(CltStore CltStore, String[] MODE, int[] itemn) 
	{
		myStore = CltStore;
		charts_forex_MODE = MODE;
		items_name = itemn;
	}
	
	public void setRxMode(int mode) {
		rxMode = mode;
	}
	
	public void setSeletedPos(int pos)
	{
		selectedPos = pos;
	}


}
