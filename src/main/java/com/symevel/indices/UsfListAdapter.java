/*
 * Inflates usf_list rows itself and binds them with bindRow. Each key's value is written as text
 * into the TextView with the matching id, and chart views are configured from the settings given
 * to setChartConfig. After text is bound, the change and percent colours follow the change text: a
 * leading "-" gives down_color, exactly "0" gives white, and anything else gives up_color. getView
 * applies the colours again for recycled rows.
 */
package com.symevel.indices;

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

	class UsfListAdapter extends SimpleAdapter {
		/**
		 * Kept alongside the base class copies because bindRow reads them; keys[i] is bound to the
		 * view with ids[i].
		 */
		private List<? extends Map<String, ?>> rows;

		private String[] keys;

		private int[] ids;
		
		Resources resources;
		
		Context context;
		
		public UsfListAdapter(Context context,
				List<? extends Map<String, ?>> rows, int main,
				String[] keys, int[] ids) {
			super(context, rows, main, keys, ids);
			resources = context.getResources();
			
			this.context = context;
			this.rows = rows;
			this.keys = keys;
			this.ids = ids;
		}
	
		/**
		 * Null until setChartConfig is called; while it is null, bindRow only sets chart mode -2.
		 */
		CltStore dataStore=null;
		/**
		 * Indexed by row position in bindRow, so it needs an entry for every row.
		 */
		String[] chartSymbols;
		int chartScale;
		
		private void bindRow(int position, View v) {
			
			final Map<String, ?> entry = rows.get(position);
			if (entry == null) {
				return;
			}

			final ViewBinder vb = viewBinder;
			final String[] index = this.keys;
			final int[] ids = this.ids;

			final int count = ids.length;
			for (int i = 0; i < count; i++) {
				final View view = v.findViewById(ids[i]);
				if (view != null) {
					final Object field = entry.get(index[i]);

					// A missing value becomes empty text.
					String text = field == null ? "" : field.toString();

					if (text == null)
						text = "";

					boolean bound = false;
					if (vb != null) {
						bound = vb.setViewValue(view, field, text);
					}

					if (!bound) {
						if (view instanceof TextView) {
							setViewText((TextView) view, text);
							
							// Set up and Down and Equal Color
							int text_color1, text_color2;
							// Colours are recomputed after every TextView is bound, from whatever
							// the change view holds at that moment. With the ids in the order the
							// activity passes them, the last pass reads the bound change text. For
							// example, "-1.20" gives down_color, "0" gives white and "0.0" gives
							// up_color.
							TextView change = (TextView)v.findViewById(R.id.usf_change);
							TextView percent = (TextView)v.findViewById(R.id.usf_percent);
							if (change.getText().toString().startsWith("-")) {
								text_color1 = resources.getColor(R.color.down_color);
								text_color2 = resources.getColor(R.color.down_color);
							}
							else if (change.getText().toString().equals("0")) {
								text_color1 = Color.WHITE;
								text_color2 = Color.WHITE;
								change.setTextColor(text_color1);
								percent.setTextColor(text_color2);
								continue;
							}
							else {
								text_color1 = resources.getColor(R.color.up_color);
								text_color2 = resources.getColor(R.color.up_color);
							}
							change.setTextColor(text_color1);
							percent.setTextColor(text_color2);
							
						} else if (view instanceof ChartView) {
							ChartView chartView=(ChartView) view;
							chartView.setMode(-2);
							if(dataStore!=null) {
								chartView.setDataStore(dataStore);
								chartView.setChartSymbol(chartSymbols[position]);
								chartView.setShowText(false);
								chartView.setScale(chartScale);
							}

						} else {
							// Any other view type stops binding with an exception.
							throw new IllegalStateException(view.getClass()
									.getName()
									+ " is not a "
									+ " view that can be bounds by this SimpleAdapter");
						}
					}
				}
			}
		}		
		
		/**
		 * Rows bound after this call pick up the new store, symbols and scale.
		 */
		public void setChartConfig(CltStore dataStore,String[] chartSymbols,int scale) {
			this.dataStore=dataStore;
			this.chartSymbols=chartSymbols;
			this.chartScale=scale;
		}
		 
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v;
			
			// A row is bound when it is inflated here and when a convertView is reused. A reused
			// row then has its colours set again from the text just bound.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Always inflates usf_list with no parent, whatever layout id reached the
				// constructor.
				v = vi.inflate(R.layout.usf_list, null);
			
				bindRow(position, v);
				
				// A freshly inflated row returns here, since bindRow already coloured it.
				return v;
			} 
			else{
				v = convertView;
				bindRow(position, v);
			}	
			
			TextView change = (TextView)v.findViewById(R.id.usf_change);
			TextView percent = (TextView)v.findViewById(R.id.usf_percent);
			
			View chartView = (ChartView)v.findViewById(R.id.usf_chart_view);
		    	 	    
			System.out.println("bindView aaa:" + chartView.getWidth() + " bbb:" + change.getWidth());
			
			int text_color1, text_color2;
			
			// Same colour rule as in bindRow, applied again to the reused row.
			if (change.getText().toString().startsWith("-")) {
				text_color1 = resources.getColor(R.color.down_color);
				text_color2 = resources.getColor(R.color.down_color);
			}
			else if (change.getText().toString().equals("0")) {
				text_color1 = Color.WHITE;
				text_color2 = Color.WHITE;
				change.setTextColor(text_color1);
				percent.setTextColor(text_color2);	
				return v;
			}
			else {
				text_color1 = resources.getColor(R.color.up_color);
				text_color2 = resources.getColor(R.color.up_color);
			}
			change.setTextColor(text_color1);
			percent.setTextColor(text_color2);	

			return v;
		}	

		private SimpleAdapter.ViewBinder viewBinder;
			
	
}
