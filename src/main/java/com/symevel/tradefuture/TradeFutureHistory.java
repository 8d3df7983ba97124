/*
 * Keeps the latest future selection (market, month) and option selection (market, month, call
 * flag, strike) as string key/value pairs, and saves them to a private app file. processRead
 * clears the map and loads up to NUM_OF_HISTORY "key|value" lines from that file. processWrite
 * writes the map back, but does nothing until processRead has run in this process. setMainActivity
 * must be called before either, because all file access goes through that Activity.
 */
package com.symevel.tradefuture;

import android.app.Activity;
import android.content.Context;

import app.util.DebugLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

public class TradeFutureHistory {
	/**
	 * Caps the lines read and written; it matches the six keys the two add methods store.
	 */
	public static final int NUM_OF_HISTORY = 6;
	public static final String FILE_NAME = "trade_future_history.txt";
	
	private static TradeFutureHistory tradeFutureHistory = null;
	private Activity mainActivity = null;
	
	private HashMap<String, String> historyMap = null;
	
	public static TradeFutureHistory getInstance() {
		if(tradeFutureHistory == null) {
			tradeFutureHistory = new TradeFutureHistory();
		}
		return tradeFutureHistory;
	}
	
	public TradeFutureHistory() {
		historyMap = new HashMap<String, String>();
	}
	
	public void setMainActivity(Activity mainActivity) {
		// Only the first Activity is kept; later calls are ignored.
		if(this.mainActivity == null) this.mainActivity = mainActivity;
	}
	
	/**
	 * Returns 0 when the key is absent or its value is not an integer, e.g. OPTIONCALL holding
	 * "true" gives 0.
	 */
	public int getHistoryInt(String key) {
		try {
			String v = this.getHistory(key);
			if(v != null) return Integer.parseInt(v);
		} catch(Exception e) {}
		
		return 0;
	}
	
	public String getHistory(String key) {
		try {
			if(this.historyMap.containsKey(key)) return this.historyMap.get(key);
			return null;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Values are stored as decimal strings and overwrite earlier ones, so only the latest
	 * selection is kept.
	 */
	public void addFutureHistory(int market, int month) {
		System.out.println("TradeFutureHistory.addFutureHistory ~~~ " + market + ":" + month);
		try {
			this.historyMap.put("FUTUREMARKET", "" + market);
			this.historyMap.put("FUTUREMONTH", "" + month);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addOptionHistory(int market, int month, boolean isCall, int strike) {
		System.out.println("TradeFutureHistory.addOptionHistory ~~~ " + market + " :" + month + ":" + isCall + ":" + strike);
		try {
			this.historyMap.put("OPTIONMARKET", "" + market);
			this.historyMap.put("OPTIONMONTH", "" + month);
			// Stored as "true" or "false"; read it with getHistory, not getHistoryInt.
			this.historyMap.put("OPTIONCALL", "" + isCall);
			this.historyMap.put("OPTIONSTRIKE", "" + strike);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static flag set by processRead; without it, a write before any read would replace the file
	 * with only what was added in memory.
	 */
	private static boolean processInit = false;
	private void processInit() throws Exception {
		processInit = true;
		this.historyMap.clear();
	}
	
	public void processRead() {
		try {
			System.out.println("TradeFutureHistory.processRead ~~~ ");
			this.processInit();
			
			// read() returns null when the file cannot be opened, e.g. on first run; the length
			// access then throws, the outer catch handles it, and the map stays empty.
			String[] readLine = this.read();
			for (int i = 0; i < readLine.length; i++) {
				if (readLine[i] != null) {
					// Splits on a literal pipe; "OPTIONSTRIKE|250" gives key OPTIONSTRIKE and
					// value "250", while lines with no pipe or several pipes are skipped.
					String[] ss = readLine[i].split("\\|");
					if (ss.length == 2) {
						DebugLog.log(this.mainActivity, "TradeFutureHistory.processRead.tmp ~~~ " + ss[0] + "<=>" + ss[1]);
						try{
							historyMap.put(ss[0], ss[1]);
						}catch(Exception e){
							
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void processWrite() {
		try {
			if(!processInit) return;
			
			System.out.println("TradeFutureHistory.processWrite ~~~ ");
			// HashMap order is unspecified, so the line order in the file may vary between writes.
			int num = this.historyMap.size();
			
			String[] writeLine = new String[num];
			Object[] keys = this.historyMap.entrySet().toArray();
			for(int i = 0; i < keys.length; i++) {
				writeLine[i] = ((Map.Entry<String, String>)keys[i]).getKey() + "|" + ((Map.Entry<String, String>)keys[i]).getValue();
				DebugLog.log(this.mainActivity, "TradeFutureHistory.processWrite.processWrite ~~~ " + writeLine[i]);
			}
			
			// write stops after NUM_OF_HISTORY lines, so any extra entries are dropped.
			this.write(writeLine);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private String[] read() {
		FileInputStream fis = null;
		try {
			fis = mainActivity.openFileInput(FILE_NAME);
			return read(fis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != fis) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	private void write(String[] strings) {
		FileOutputStream fos = null;
		try {
			fos = mainActivity.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			write(strings, fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Always returns NUM_OF_HISTORY slots, with unused ones left null, e.g. a two-line file gives
	 * two strings and four nulls; lines past the sixth are ignored.
	 */
	public static String[] read(FileInputStream is) {
		BufferedReader reader = null;
		String[] strings = new String[NUM_OF_HISTORY];
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String readLine = null;
			int i = 0;
			while ((readLine = reader.readLine()) != null) {
				if (i == NUM_OF_HISTORY) {
					break;
				}
				strings[i] = readLine;
				i++;
			}
			return strings;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != reader) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// lines read before a failure are still returned
		return strings;
	}
	
	public static void write(String[] strings, FileOutputStream os) {
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(os));
			for (int i = 0; i < strings.length; i++) {
				// Stops at the first null, so the unused tail of a read-sized array is not
				// written.
				if (i == NUM_OF_HISTORY || null == strings[i]) {
					break;
				}
				bw.write(strings[i] + "\n");
			}
			bw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != bw) {
					// Closes the caller's stream directly; the buffered data was already flushed
					// above.
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
