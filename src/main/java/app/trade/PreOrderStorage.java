/*
 * Keeps one user's pre-orders in a static list, mirrored one PreOrder line per entry to a private
 * file named after the user id. The constructor stores the context and user id in static fields
 * and loads the file. load and save throw IOException until that has happened. add and remove
 * change the list first and then rewrite the whole file, so a failed save leaves memory and file
 * out of step.
 */
package app.trade;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import preorder.PreOrder;

public class PreOrderStorage {
	public static ArrayList<PreOrder> orders = new ArrayList<PreOrder>();
	public static String userId = null;
	public static Context appContext = null;

	public PreOrderStorage(Context context, String userId){
		PreOrderStorage.appContext = context;
		PreOrderStorage.userId = userId;
		try {
			load();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void add(PreOrder order) throws IOException {
		orders.add(order);
		save();
	}
	
	public static void load() throws IOException {
		if(userId == null || appContext == null)
			throw new IOException("TradePreOrderStorage class not init.");
		// Clearing first makes load replace rather than append; a missing file for this user
		// therefore yields an empty list.
		orders.clear();
		FileInputStream fi;
		String filename = "trade_pre_order_" + userId;
		try {
			fi = appContext.openFileInput(filename);
		} catch (FileNotFoundException e) {
			return;
		}
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(fi));
		String line;
		try {
			while((line = reader.readLine()) != null){
				PreOrder order = PreOrder.fromLine(line);
				// Lines that fromLine turns into null are skipped.
				if(order != null)
					orders.add(order);
			}
		} finally {
			reader.close();
		}
	}
	
	public static void remove(int index) throws IOException {
		// An out-of-range index throws here, before save, leaving the file untouched.
		orders.remove(index);
		save();
	}
	
	public static void save() throws IOException {
		if(userId == null || appContext == null)
			throw new IOException("TradePreOrderStorage class not init.");
		
		String filename = "trade_pre_order_" + userId;
		// Mode 0 is Context.MODE_PRIVATE, which truncates, so each save replaces the previous
		// content with the current list.
		FileOutputStream fo = appContext.openFileOutput(filename, 0);
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fo));
		for (int i = 0; i < orders.size(); i++) {
			PreOrder order = orders.get(i);
			writer.write(order.toLine());
			writer.newLine();
		}
		writer.close();
		fo.close();
	}
}
