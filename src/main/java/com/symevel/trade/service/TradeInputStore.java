/*
 * Keeps a list of at most ten saved trade inputs in memory and mirrors it to a private app file,
 * one TradeInput.toStorage line per entry. The class is a lazily created singleton whose list is
 * static. setActivity must be called first, because load and store reach the file through that
 * activity. load clears the list and rebuilds it from the file; clearAll, add, remove and update
 * each rewrite the whole file through store.
 */
package com.symevel.trade.service;

import android.app.Activity;
import android.content.Context;

import com.symevel.trade.vo.TradeInput;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedList;

public class TradeInputStore {
    private static LinkedList<TradeInput> inputList = new LinkedList<TradeInput>();
    private static TradeInputStore inputStore = null;
    private String FILE_NAME = "tradeinput.txt";
    private int maxInput = 10;
    private Activity activity = null;
    private FileInputStream fis =  null;
    private FileOutputStream fos = null;

    private TradeInputStore() {
        super();
    }

    public static synchronized TradeInputStore getInstance() {
        if (inputStore == null) {
            inputStore = new TradeInputStore();
        }
        return inputStore;
    }

    public void setActivity(Activity act) {
        activity = act;
        load();
    }

    /**
     * Returns the live list itself, so changes made through it skip add's checks and are not saved
     * until the next store.
     */
    public LinkedList<TradeInput> getInputList() {
    	return inputList;
    }

    public void reload() {
        load();
    }

    public synchronized void clearAll() {
    	inputList.clear();
    	store();
    }

    /**
     * Accepts an entry only while fewer than ten are held, its code parses to a positive integer,
     * and its side is 'B' or 'A'. A non-numeric code throws NumberFormatException instead of
     * returning false.
     */
    public synchronized boolean add(TradeInput inputObj) {
    	if(inputList.size()<maxInput) {
    		if(Integer.parseInt(inputObj.sctyCode)>0 && (inputObj.buySellType=='B' || inputObj.buySellType=='A')) {
    			inputList.add(inputObj);
		    	store();
		    	return true;
    		}
    	}
    	return false;
    }

    /**
     * The entry at toIndex must match inputObj's code and side, so a stale index that now points
     * elsewhere changes nothing. An index outside the list throws from LinkedList.get.
     */
    public synchronized boolean remove(int toIndex, TradeInput inputObj) {
    	TradeInput compTarget = inputList.get(toIndex);
    	if(compTarget!=null && compTarget.sctyCode.equals(inputObj.sctyCode)
    			&& compTarget.buySellType==inputObj.buySellType) {
    		inputList.remove(toIndex);
    		store();
    		return true;
    	}
    	return false;
    }

    /**
     * Replaces the entry in place under the same match rule as remove, keeping its position.
     */
    public synchronized boolean update(int toIndex, TradeInput inputObj) {
    	TradeInput compTarget = inputList.get(toIndex);
    	if(compTarget!=null && compTarget.sctyCode.equals(inputObj.sctyCode)
    			&& compTarget.buySellType==inputObj.buySellType) {
    		inputList.remove(toIndex);
    		inputList.add(toIndex,inputObj);
    		store();
    		return true;
    	}
    	return false;
    }

    /**
     * Private mode truncates the file, so each call writes the full current list. The stream is
     * closed and cleared in finally, so the next call opens it again.
     */
    private void store() {
        try {
        	if(fos==null) {
        		fos = activity.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
        	}
    		BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(fos));
        	for(int i=0;i<inputList.size();i++) {
        		fw.write(inputList.get(i).toStorage()+"\n");
        	}
        	fw.flush();
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
            try{
            	if(fos!=null) fos.close();
            } catch (IOException e) {
                    e.printStackTrace();
            }
            fos = null;
        }
    }

    /**
     * A missing file leaves the list empty. Lines that TradeInput.getInstance turns into null are
     * skipped, and a failure part way through keeps the entries read so far.
     */
    private synchronized void load() {
    	inputList.clear();
    	if (!activity.getFileStreamPath(FILE_NAME).exists()) {
    		return;
    	}
        try {
        	if(fis==null) {
        		fis = activity.openFileInput(FILE_NAME);
        	}
        	BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        	String st = br.readLine();
        	TradeInput inputObj;
        	while (st!=null) {
        		inputObj = TradeInput.getInstance(st);
        		if(inputObj!=null)
        			inputList.add(inputObj);
        		st = br.readLine();
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            try {
            	if(fis!=null) fis.close();
            } catch (IOException e) {
                    e.printStackTrace();
            }
            fis = null;
        }
    }
}
