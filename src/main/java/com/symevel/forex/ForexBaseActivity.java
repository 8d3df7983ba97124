/*
 * Lists currency rows, each with bid, ask, high and low prices split into a leading part and a
 * two-digit tail, plus a small line chart. The user reorders rows by long-clicking one row and
 * then another. Subclasses fill keys, keyNames and charts_forex_keys in setForexKeys, and
 * items_name maps each row to an index into those arrays. The order is saved to a file and
 * restored from it when locationFileName is set. binderOk gives the store to the charts and the
 * adapter, and modeChecking routes update codes to refreshData, which copies prices into the row
 * maps.
 */
package com.symevel.forex;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.conn.service.SymevelBaseActivity;
import com.symevel.stock.view.ChartView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

abstract public class ForexBaseActivity extends SymevelBaseActivity
{
	static public final int INTERVAL_IN_MIN = 30;
	
	private ListView list;
	private ArrayList<Map<String,Object>> listItems; 
	public String[] charts_forex_keys;
	public String[] keys;
	public String[] keyNames;
	/**
	 * Each row has ten columns. Columns 0 to 3 hold the leading part of bid, ask, high and low, 4
	 * to 7 hold their two-digit tails, 8 holds the display name and 9 the quote key.
	 */
	private String[][] data = null;
	private ChartView[] cv = null;
	public ForexBaseAdapter forexAdapter;
	
	/**
	 * Sets the display order: row i shows currency items_name[i]. The adapter holds this same
	 * array, so swaps made here also change its chart symbols.
	 */
	public int[] items_name =  {0,1,2,3,4,5,6,7};	//default values
	
	public String locationFileName = null;
	
	public abstract void setForexKeys();

    


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// This call must come first, because everything below reads keys and keyNames.
		setForexKeys();		//for setting the following keys:keys[], charts_forex_keys[], keyNames[]
		
			
		if(locationFileName!=null) { //open the saved layout
			File folder = getFilesDir();
			String base_dir = folder.getParent();
			String temp = base_dir + File.separator + folder.getName();
			System.out.println("ForexBaseActivity>> file path:"+temp);
			folder = new File(temp);
			
			if(!folder.exists())
			{
				folder.mkdir();
			}
			
			// The name is appended with no separator added, so any separator must already be part
			// of locationFileName.
			locationFileName = temp+locationFileName;
			File f = new File(locationFileName);
			
			if(f.exists()) {
				try {
					FileInputStream fis = new FileInputStream(f);
					StringBuffer buffer = new StringBuffer();
					int ch, i=0;
					// Read until end of file
					while ((ch = fis.read()) != -1) {
						buffer.append((char) ch);
						System.out.println("ForexBaseActivity read item:"+ch);
						// Each byte read becomes one row's index. Reading stops after keys.length
						// bytes, so any later entries keep their default values.
						items_name[i++] = ch;
						if(i==keys.length) break;
					}
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				System.out.println("ForexBaseActivity>> file not found!");
			}
		}
			
		setContentView(R.layout.forex_usd);
		list = (ListView)findViewById(R.id.forex_usd_list);
	    	    
	    listItems = new ArrayList<Map<String,Object>>();
	    
	    // Every cell starts as the string 0, so rows show a value before the first quote arrives.
	    data = new String[keys.length][10];
	    
	    cv = new ChartView[keys.length];

	    for(int j=0; j<keys.length; j++) {
	        for(int i=0; i<10; i++)
	        	data[j][i] = "0";
	    }
	    
	    for(int i=0;i<keys.length;i++)
	    {
	    	Map<String,Object> listItem = new HashMap<String,Object>();
	    	cv[i] = null;
	    	cv[i] = new ChartView(getApplicationContext());
	    	listItem.put("chart", cv[i]);
	    	listItem.put("bid", data[i][0]);
	    	listItem.put("ask", data[i][1]);
	    	listItem.put("high", data[i][2]);
	    	listItem.put("low", data[i][3]);
	    	listItem.put("bid2", data[i][4]);
	    	listItem.put("ask2", data[i][5]);
	    	listItem.put("high2", data[i][6]);
	    	listItem.put("low2", data[i][7]);
	    	// The name and key are looked up through items_name, so a restored order takes effect
	    	// here.
	    	data[i][8] = keyNames[items_name[i]];
	    	listItem.put("name", data[i][8]);
			listItems.add(listItem);
			data[i][9] = keys[items_name[i]]; 
         }
	    
	    // The from keys and the to view ids are matched by position, in ten pairs.
	    forexAdapter = new ForexBaseAdapter(this, listItems, R.layout.forex_list,
	    		new String[]{"chart","bid","ask","high","low","bid2","ask2","high2","low2","name"},
	    		new int[]{R.id.forex_chart_view,R.id.forex_bid,R.id.forex_ask,R.id.forex_high,R.id.forex_low,
	    		R.id.forex_bid2,R.id.forex_ask2,R.id.forex_high2,R.id.forex_low2,R.id.forex_currency});

	    list.setAdapter(forexAdapter);
	}
	
	public int selectedPos = -1;
	
	private void savePos()
	{
		if(locationFileName == null) return;
		 // open a file in a context
		try {
			// Rewrites the whole file with one char per items_name entry, in the same order that
			// onCreate reads them back.
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File (locationFileName)));

			System.out.println("ForexBaseActivity open a file");
			int i;
			for (i=0;i<items_name.length;i++)
			{
				char c = (char)items_name[i];
			    // write the char to the file by using the write method
		
				System.out.println("ForexBaseActivity write a char:"+(int)c);
				bw.write(c);
			}
			bw.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void setPos(int pos)
	{
		// Passes the highlighted row to the adapter, with -1 meaning none, and redraws the list.
		// refreshData then reloads prices, so swapped rows show their new currencies.
		forexAdapter.setSeletedPos(pos);
		forexAdapter.notifyDataSetChanged();
		refreshData();
	}
	
	public void swapPos(int pos)
	{

	    // Requires selectedPos to hold a row marked by an earlier long-click. For example, with
	    // items_name 0,1,2,..., marking row 0 and then long-clicking row 2 gives 2,1,0,..., and
	    // the new order is saved at once.
	    int temp = items_name[selectedPos];
	    items_name[selectedPos] = items_name[pos];
	    items_name[pos] = temp;
	    
	    System.out.println("items_name[]:" +items_name[0] +"," +items_name[1] +","+items_name[2] +","+items_name[3] +"," +
	    		items_name[4] +","+items_name[5] +","+items_name[6] +","+items_name[7]);
	    
	    
	    savePos();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The first long-click marks a row and turns it gray. A second long-click swaps the marked
		// row with the pressed one and clears the mark. Returning true consumes the event, so no
		// ordinary click follows.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				System.out.println("Listview item selected!!! position:"+position);

				if(selectedPos == -1)
				{
					selectedPos = position;
					setPos(selectedPos);
		            view.setBackgroundColor(Color.GRAY);
					view.invalidate();
				}
				else
				{
					swapPos(position);
					selectedPos = -1;
					setPos(selectedPos);
				}
				return true;
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{		
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				System.out.println("Listview item click!!! position:"+position);

				// A plain click cancels any pending swap.
				selectedPos = -1;
				setPos(selectedPos);
				parent.invalidate();
			}
		});
		
		list.setItemsCanFocus(false);
	}
	
	public void reqLineGraph() 
	{
		// Requests line-graph data for every chart key, using INTERVAL_IN_MIN as the interval.
		model.reqLineGraph(charts_forex_keys, INTERVAL_IN_MIN, 2);
	}
	
	public void reqForex() 
	{
		model.reqForex(keys);
	}	
	
	@Override
	public void binderOk()
	{
		forexAdapter.setDataStorePara(store, charts_forex_keys, items_name);
		// Each row's chart gets the shared store, an amplifier of 10000 and the chart key of the
		// currency that row currently shows.
		for(int i=0;i<keys.length;i++)
		{
			int W = cv[i].getWidth();
	        int P = 82;
			int xspace = W / P;   
	        if (xspace ==0) xspace = 1;
			System.out.println("bindView 2 height:"+cv[i].getHeight()+" width:"+cv[i].getWidth()+" xspace:"+xspace+", points:"
					+P);					
			cv[i].setMode(350);	
			cv[i].setDataStore(store);
			cv[i].setAmplifier(10000);
			cv[i].setChartSymbol(charts_forex_keys[items_name[i]]);
			cv[i].setShowText(false);
		}
	}
	
	@Override
	public void requestData()
	{
		// Sets the store's mode to 350, the code for which modeChecking calls refreshData, before
		// asking for quotes and line graphs.
		model.getClientStore().mode = 350;
		reqForex();
		reqLineGraph();
	}
	
	@Override
	public void modeChecking(int mode)
	{
		// Code 350 reloads prices into the rows, 790 only redraws the list, and any other code
		// goes to the base class.
		if (mode == 350) 
		{
			refreshData();
		}
		else if(mode == 790)
		{
			forexAdapter.notifyDataSetChanged();
		}
		else
		{
			super.modeChecking(mode);
		}
	}
	
	public void splitFigureAndPips(String price, String [] data, int figureIndex, int pipsIndex)
	{
		// Padding with six zeros keeps the substrings in range for short prices. With two digits
		// before the point, 12.345 becomes 12.34 and 50; otherwise 1.2345 becomes 1.23 and 45.
		price += "000000";
		String z = new String(new StringBuffer(price));
		if(z.indexOf(".") == 2)
		{	
			data[figureIndex] = z.substring(0, 5);
			data[pipsIndex] = z.substring(5,7);
		}
		else
		{
			data[figureIndex] = z.substring(0, 4);
			data[pipsIndex] = z.substring(4,6);
		}
	}
	
	@Override
	public void refreshData()
	{
		super.refreshData();
		
		Log.d("ForexBaseActivity", "~~refreshData~~");

		
		String key; 
		Map<String, Object> listItem;	
		for(int i=0; i<keys.length; i++) {
				// Any exception skips this row and leaves the values it had before.
				try {
					key = keys[items_name[i]];
					Log.d("ForexBaseActivity", "key:"+key);

					// fields 2..5 (bid, ask, high, low) go to columns 0..3 and their tails to 4..7
					for(int j=2; j<6;j++) 
					{
						splitFigureAndPips(store.getForex(key,  j),data[i],j-2,j+2);
					}
					
					listItem = listItems.get(i);
			    	listItem.put("bid", data[i][0]);
			    	listItem.put("ask", data[i][1]);
			    	listItem.put("high", data[i][2]);
			    	listItem.put("low", data[i][3]);
			    	listItem.put("bid2", data[i][4]);
			    	listItem.put("ask2", data[i][5]);
			    	listItem.put("high2", data[i][6]);
			    	listItem.put("low2", data[i][7]);
			    	data[i][8] = keyNames[items_name[i]];
			    	listItem.put("name", data[i][8]);
					}
					catch (Exception e) {
				}
		
			
		}
		
		forexAdapter.notifyDataSetChanged();
	    
		
	}
	
}
