/*
 * Keeps one process-wide, insertion-ordered map of watch entries, keyed by the trimmed code, and
 * mirrors it to a private app file as one "key,value" line per entry. setActivity must be called
 * before any read or write, because file access goes through the activity, and it reloads the map.
 * Each change rewrites the whole file, and listChangeCount counts add and remove changes until it
 * is reset. getKeys caps the result at CltStore.maxSyncMon entries.
 */
package com.symevel.synmon;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import zennevio.mobile.client.CltStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SynMonStore
{
    /**
     * Changing the name through setUserId does not reload; setActivity after it reads that user's
     * file.
     */
    private String FILE_NAME = "monstore.txt";
    
    private static SynMonStore monStore = null;
    private Activity activity = null;
    /**
     * The streams are held only for one load or store and are closed and nulled in the finally
     * blocks.
     */
    private FileInputStream fis = null;
    private FileOutputStream fos = null;
    /**
     * The LinkedHashMap's insertion order defines the order in the file and in getKeys; putting an
     * existing key keeps its position.
     */
    private LinkedHashMap<String,String> conMap = new LinkedHashMap<String,String>();
    private int listChangeCount = 0;

    private SynMonStore()
    {
    }

    public void setUserId(String id)
    {
    	FILE_NAME = "monstore_" + id + ".txt";
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the other methods have no
     * locking.
     */
    public static synchronized SynMonStore getInstance()
    {
        if (monStore == null)
            monStore = new SynMonStore();

        return monStore;
    }

    public void resetListChangeCount()
    {
        listChangeCount=0;
    }
    public void listChange()
    {
        listChangeCount++;
    }
    public boolean isListChange()
    {
        return !(listChangeCount==0);
    }


    public void setActivity(Activity activity)
    {
        this.activity = activity;
        this.load();
    }

    /**
     * Returns the first maxSyncMon keys in map order. An empty map returns the empty array
     * unchanged.
     */
    public String[] getKeys()
    {
        String[] keys = getTotalKeys();
        
        if (keys==null || keys.length==0)
            return keys;
        
        int numOfKeys = Math.min(CltStore.maxSyncMon,keys.length);
        String[] retKeys = new String[numOfKeys];
        System.arraycopy(keys,0,retKeys,0,numOfKeys);
        return retKeys;
    }
    
    public String[] getTotalKeys()
    {
        return conMap.keySet().toArray(new String[0]);
    }

    public String getValue(String key)
    {
        return conMap.get(key);
    }
    
    private void loadStore()
    {
    	load();
    	store();
    }
    
    /**
     * Moves target_sctyCode to sit just before dest_sctyCode. With keys A,B,C,D, swapKeys("B","D")
     * removes D, finds B at index 1 and gives A,D,B,C. If dest is absent or equals target, target
     * goes last.
     */
    public void swapKeys(String dest_sctyCode, String target_sctyCode)
    {
        String[] keys = getTotalKeys();

        ArrayList<String> keyList = new ArrayList<String>();
        for (int i=0;i<keys.length;i++)
        {
            if (keys[i].compareTo(target_sctyCode)!=0)
                keyList.add(keys[i]);
        }
        int targetIdx = keyList.indexOf(dest_sctyCode);
        if (targetIdx >= 0)
            keyList.add(targetIdx, target_sctyCode);
        else
            keyList.add(target_sctyCode);

        keys = keyList.toArray(new String[0]);
        
        String[] values = new String[keys.length];
        for (int i=0;i<keys.length;i++)
        {
            values[i] = conMap.get(keys[i]);
            System.out.println("devuser:" + keys[i] + "," + values[i]+"\n");
        }
        
        // The map cannot be reordered in place, so the new order is written straight to the file
        // and load() below rebuilds the map from it. No list change is counted.
        try 
        {
            if (fos==null)
                fos = activity.openFileOutput(FILE_NAME,Context.MODE_PRIVATE);
            BufferedWriter br= new BufferedWriter(new OutputStreamWriter(fos));
            for (int i=0;i< keys.length;i++)
            {
                br.write(keys[i]+","+values[i]+"\n");
            }
            br.flush();
        } 
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally 
        {
            try
            {
                if (fos!=null)
                    fos.close();
            } 
            catch (IOException e)
            {
                e.printStackTrace();
            }
            fos=null;
        } 
        load();
    }

    private void load()
    {
        // Cleared first, so a missing file leaves an empty list.
        conMap.clear();
        
        File file = activity.getFileStreamPath(FILE_NAME);
        if (!file.exists())
            return;
        
        try
        {
            if (fis==null)
                fis = activity.openFileInput(FILE_NAME);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = br.readLine())!=null)
            {
                // Splits at the first comma, so values may contain commas. A line without one
                // makes substring throw; the catch ends the read with the earlier lines already
                // loaded.
                int seperator = line.indexOf(',');
                String key = line.substring(0,seperator);
                String value = line.substring(seperator+1);
                conMap.put(key,value);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (fis!=null)
                    fis.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            fis=null;
        }
    }

    public boolean isExist(String key)
    {
        // Trims like storeIfNewData, whereas remove matches the key exactly as passed.
        return conMap.containsKey(key.trim());
    }

    public boolean isFull()
    {
        return conMap.size() >= CltStore.maxSyncMon;
    }

    public boolean storeIfNewData(String key, String value)   
    {
        // The size check comes before the put, so once the map is full even an existing key's
        // value is not updated.
        if (conMap.size() >= CltStore.maxSyncMon)
            return false;
        
        key = key.trim();
        String prevValue = conMap.put(key, value);
        // True only for a new key or a changed value. Storing the same value again returns false
        // and skips the file write and the change count.
        boolean isChg = (prevValue==null || !prevValue.equals(value));
        if (isChg)
        {
            listChange();
            store();
            Log.d("SYNMON_STORE","[STORE][ADD]maxMon="+CltStore.maxSyncMon+
                    ", size="+conMap.size()+
                    ", "+conMap.toString());
        }
        return isChg;
    }

    /**
     * Each key is the trimmed string and each value the untrimmed one. No size cap is applied and
     * no change is counted. A null element stops the loop with the earlier entries kept in memory
     * but not written.
     */
    public void storelist(StringBuffer[] Symbols) 
    {
		try 
		{
			for (int i=0;i<Symbols.length;i++)
			{
				String st = Symbols[i].toString();
				String key = st.trim();
				conMap.put(key, st);
				System.out.println("syncmon store store [] "+st);
			}
			store();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    public void clearAll(boolean save)
    {
    	System.out.println("syncmon store clear "+save);
        conMap.clear();
        // With save false only memory is cleared, and the next load restores the file's entries.
        if (save)
            store();
    }
    
    public boolean remove(String key)
    {
        boolean res = (conMap.remove(key)!=null);
        if (res)
        {
            listChange();
            store();
            Log.d("SYNMON_STORE","[STORE][REMOVE]maxMon="+CltStore.maxSyncMon+
                    ", size="+conMap.size()+
                    ", "+conMap.toString()
                    );
        }
        return res;
    }

    private void store()
    {
        try
        {
            if (fos==null)
                fos = activity.openFileOutput(FILE_NAME,Context.MODE_PRIVATE);
            BufferedWriter br= new BufferedWriter(new OutputStreamWriter(fos));
            Set<Map.Entry<String,String>> entrys = conMap.entrySet();
            Iterator<Map.Entry<String,String>> i = entrys.iterator();
            while(i.hasNext())
            {
                Map.Entry<String,String> e = i.next();
                String key = e.getKey();
                String value = e.getValue();

                br.write(key+","+value+"\n");
            }
            br.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (fos!=null)
                    fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            fos=null;
        }
    }
}
