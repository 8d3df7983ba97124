/*
 * Keeps stored orders in one static list shared across the process and mirrors it to a private app
 * file named from PREORDER plus the login id, one line per order. The constructor must run first,
 * because it sets the static context and loginId and loads the file. Until both are set, save and
 * load throw IOException. Every mutating method changes the list in memory before rewriting the
 * whole file, so a failed save leaves the change in memory only. The R methods count from the
 * newest entry.
 */
package com.symevel.trade.util;

import android.content.Context;

import com.symevel.trade.vo.TradeStorageOrder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class TradeStorageOrderList {

	protected static final String PREORDER = "trade_pre_order_";
	
	public static ArrayList<TradeStorageOrder> list = new ArrayList<TradeStorageOrder>();
	
	public static String loginId = null;
	
	public static Context context = null;
	
	public TradeStorageOrderList(Context context, String loginId) {
		TradeStorageOrderList.context = context;
		TradeStorageOrderList.loginId = loginId;
		
		try {
			load();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void reset() throws IOException {
		list.clear();
		save();
	}
	
	public static void add(TradeStorageOrder order) throws IOException {
		list.add(order);
		save();
	}
	
	public static void remove(int index) throws IOException {
		list.remove(index);
		save();
	}
	
	public static void removeR(int index) throws IOException, ArrayIndexOutOfBoundsException {
		// Index 0 is the last entry added. With 5 orders, 0 maps to 4, and 5 maps to -1, which
		// throws.
		index = list.size() - 1 - index;
		if (index<0||index>list.size()-1) {
			throw new ArrayIndexOutOfBoundsException("out of storage list");
		}
		list.remove(index);
		save();
	}
	
	public static TradeStorageOrder getR(int index) throws ArrayIndexOutOfBoundsException {
		index = list.size() - 1 - index;
		if (index<0||index>list.size()-1) {
			throw new ArrayIndexOutOfBoundsException("out of storage list");
		}
		return list.get(index);
	}
	
	public static void remove(TradeStorageOrder order) throws IOException {
		list.remove(order);
		save();
	}
	
	public static void save() throws IOException {
		if (loginId==null||context==null){
			throw new IOException ("TradePreOrderStorage class not init.");
		}
		String filename = PREORDER+loginId;

		// MODE_PRIVATE replaces any existing file, so each save writes out the full current list.
		FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
		
    	BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fos));   
    	
    	for (int i=0;i<list.size();i++){
    		TradeStorageOrder po = list.get(i);
    		out.write(po.toStorage());
    		out.newLine();
    	}
		
    	out.close();
    	
    	fos.close();
	}
	
	public static void load() throws IOException{
		
		if (loginId==null||context==null){
			throw new IOException ("TradePreOrderStorage class not init.");
		}
		
		// The list is cleared before reading, so a missing file leaves it empty rather than
		// holding orders from an earlier load.
		list.clear();
		
		String filename = PREORDER+loginId;
	
		try {
			FileInputStream fis = context.openFileInput(filename);
		
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			try {
			String line = in.readLine();
			
			while (line!=null) {
				TradeStorageOrder po = TradeStorageOrder.getInstance(line);
				
				// Lines for which getInstance returns null are skipped.
				if (po!=null){
					list.add(po);
				}
				line = in.readLine();
			}
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			//do nothing
		}
	
	}
	
}
