/*
 * Lets the user pick a stock from a searchable list of code and name pairs and open it in the
 * quote screen. populateList copies the keys of the map for the chosen market (MainStockName in
 * hkMode, OtherStockName otherwise) and sorts them. It wraps each key as a SpreadPair of value and
 * key and builds a fresh StockAdapter. Every query change filters that adapter by substring, and
 * getView bolds the matched part. A tap reads the code from the row, strips leading zeros in
 * hkMode and broadcasts either to the connection service or to the tab activity.
 */
package com.symevel.stock;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import app.broker.SpreadPair;
import com.symevel.stock.util.MainStockName;
import com.symevel.stock.util.OtherStockName;
import zennevio.mobile.reqctrl.MultiReq;
import com.symevel.conn.service.SymevelSlaveBaseActivity;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends SymevelSlaveBaseActivity  implements SearchView.OnQueryTextListener {

	private SearchView searchView;
	private ListView listView;
	private StockAdapter adapter;
	private ArrayList<SpreadPair> stockList;
	private boolean hkMode=true;
	private RadioGroup marketGroup;

	/**
	 * Each call replaces the adapter and reapplies the current query text, so switching market
	 * keeps the search in place.
	 */
	private void populateList() {
		HashMap<String, String> m;
		if (hkMode){
			m  = MainStockName.getMap();
		} else {
			m  = OtherStockName.getMap();
		}
		
		
		ArrayList<String> keyList = new ArrayList<String>();
		// Keys are copied while holding the lock of the chosen holder class, so the sort and loop
		// below work on a snapshot of the key set.
		synchronized (hkMode ? MainStockName.class : OtherStockName.class) {
			keyList.addAll(m.keySet());
		}

		// Sorting is plain string order, so "10" comes before "2".
		Collections.sort(keyList);
		stockList.clear();
		for (int i = 0; i < keyList.size(); ++i) {
			String key = keyList.get(i);
			// The map value becomes the first element, shown as the row title, and the key becomes
			// the second, shown as the subtitle and used as the code on a tap.
			SpreadPair sp = new SpreadPair(m.get(key), key);
			stockList.add(sp);
		}

		adapter = new StockAdapter(stockList, this);
		listView.setAdapter(adapter);
		adapter.filter(searchView.getQuery().toString().trim());
	}

	private void setupSearchView() {
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(true);
		searchView.setQueryHint("請輸入關鍵字搜尋股票編號...");
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stock_code_search);
		searchView = (SearchView) findViewById(R.id.stock_search_view);
		stockList = new ArrayList<SpreadPair>();
		MainStockName.getInstance().setActivity(this);
		OtherStockName.getInstance().setActivity(this);
		setupSearchView();
		
		listView = (ListView) findViewById(R.id.stock_search_listView);
		listView.setClickable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				
				TextView tv = (TextView) view.findViewById(R.id.subtitle);
				String tag = tv.getText().toString();
				
				Intent intent;
				
				// In hkMode leading zeros are removed, so "00005" becomes "5"; a code made only of
				// zeros becomes empty.
				if (hkMode)
					while (tag.startsWith("0"))
						tag = tag.substring(1);
				
				if (MultiReq.getInstance().getIsEnable()) {
					intent = new Intent(
							"com.symevel.conn.service.ConnectionService");
					intent.putExtra("modeValue", 100000);
					intent.putExtra("stockSel", tag);
				} else {
					stopTx();
					
					intent = new Intent(
							"com.symevel.tablet.common.ScrollableTabActivity");
					intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
					intent.putExtra("TAB_INDEX", TabIndex.QUOTE_MAIN);
					
					String tempTag = StockInputHistory.getInstance()
							.getStockName(tag);

					StockInputHistory.getInstance().addStockCodeName(tag, tempTag);
					StockInputHistory.getInstance().processWrite();
					
					// The pending tab is the literal "Searching", not a TabIndex constant.
					BaseActivity.pendingMainTab=MainTabIndex.QUOTE;
					BaseActivity.pendingTab="Searching";
				}
				sendBroadcast(intent);

			}
		});
		populateList();
		
		marketGroup=(RadioGroup ) findViewById(R.id.stock_search_rdg);
		
		marketGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
					switch(checkedId) {
					case R.id.stock_search_hk:
						hkMode=true;
						populateList();
						break;
						
					case R.id.stock_search_ml:
						hkMode=false;	
						populateList();
						break;
					}
				
				
			}
		});
		
			// Without trade-sell enabled the market selector is hidden, leaving the list in
			// hkMode.
			if (!BaseActivity.isTradeSellEnabled()) {
				marketGroup.setVisibility(View.GONE);
			}

		
		searchView.setFocusable(true);
		searchView.setIconified(false);
		searchView.requestFocusFromTouch();
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		if (id == R.id.action_stock_search) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returning false leaves the SearchView's default handling in place after the list is
	 * filtered.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
			System.out.println("jdoe111 "+"onQueryTextChange");
			adapter.filter(newText.toString().trim());
			listView.invalidate();
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	/**
	 * allItems is the full snapshot taken at construction, and items is the visible list. items is
	 * the same list object as the activity's stockList, so filter's clear and add also change
	 * stockList.
	 */
	public class StockAdapter extends BaseAdapter {

		public List<SpreadPair> items;
		public Context context;

		ArrayList<SpreadPair> allItems;
		Resources resources;
		public String query="";
		
		public class ViewHolder {
			TextView title;
			TextView subtitle;
		}

		private StockAdapter(List<SpreadPair> items, Context context) {
			super();
			this.items = items;
			this.context = context;
			this.allItems = new ArrayList<SpreadPair>();
			this.allItems.addAll(this.items);
			this.resources=context.getResources();
		}

		/**
		 * Lower-cases the query with the default locale and stores it for highlighting. An empty
		 * query shows every item; otherwise an item stays if its lower-cased first or second
		 * element contains the query.
		 */
		public void filter(String query) {
			query = query.toLowerCase(Locale.getDefault());
			this.query=query;
			try {
				Integer.parseInt(query);
			}catch (NumberFormatException nf){
			}
			
			items.clear();
			if (query.length() == 0) {
				items.addAll(allItems);
			} else {
				for (SpreadPair sp : allItems) {
					
					if ( (query.length()!=0
							&& sp.getFirst().toLowerCase(Locale.getDefault())
									.contains(query)) ||
							(query.length()!=0
									&& sp.getSecond().toLowerCase(Locale.getDefault())
											.contains(query))
							
							) {
						items.add(sp);
					}
				}
			}
			notifyDataSetChanged();
			
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its ViewHolder tag when one is given. The stored lower-case query
		 * is searched in the original text, so bolding only appears where the case matches. For
		 * example, query "ab" bolds part of "xaby" but nothing in "XABY", although filter kept
		 * both.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			
			ViewHolder holder = null;

			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.stock_search_item_post, null);
				holder = new ViewHolder();
				holder.title = (TextView) row.findViewById(R.id.title);
				holder.subtitle = (TextView) row.findViewById(R.id.subtitle);
				row.setTag(holder);
			} else {
				holder = (ViewHolder)row.getTag();
			}
			
			String s = query;
			String tmpCode = "" + items.get(position).getSecond();
			SpannableString tmpCodeSpan = new SpannableString(tmpCode);
			int idx = tmpCode.indexOf(s);

			if (idx >= 0) {
				tmpCodeSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						idx, idx + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.subtitle.setText(tmpCodeSpan);
				
			
			tmpCode = "" + items.get(position).getFirst();
			tmpCodeSpan = new SpannableString(tmpCode);
			idx = tmpCode.indexOf(s);
			
			if (idx >= 0) {
				tmpCodeSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						idx, idx + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.title.setText(tmpCodeSpan);
				
			
			// Rows alternate between the interleave color for odd positions and dark gray for even
			// ones.
			if (position % 2 == 1)
				row.setBackgroundColor(resources.getColor(R.color.table_interleave));
			else
				row.setBackgroundColor(Color.DKGRAY);

			return row;
		}

	}

}
