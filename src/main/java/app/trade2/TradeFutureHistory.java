/*
 * Keeps the last chosen future and option selections as string key/value pairs in one shared
 * instance, and persists them to the app-private file trade_future_history.txt as one "key|value"
 * line per entry. setActivity must supply the Activity before load or save, because both open the
 * file through it. load clears the map and rebuilds it from the file. The add methods overwrite
 * entries in memory. save writes the map back, but only after load has run, since load is the only
 * path that sets the dirty flag.
 */
package app.trade2;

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
	private static TradeFutureHistory instance;
	private Activity activity =null;
	/**
	 * Static, and set only by reset, which load calls. No method here clears it, so every save
	 * after the first load writes, and a save before any load writes nothing.
	 */
	private static boolean dirty;

    private HashMap<String,String> values = new HashMap<String,String>();
    
    public static TradeFutureHistory getInstance(){
    	if (instance==null){
    		instance = new TradeFutureHistory();
    	}
    	return instance;
    }
  private void reset(){
      dirty=true;
      values.clear();
    }
  private String[]  readHistoryFile(){
      FileInputStream fis = null;
      try {
       fis = activity.openFileInput("trade_future_history.txt");
       return readLines(fis);
      }
      catch (Exception e) {
          e.printStackTrace();
      }
      finally{
        try {
            fis.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
      }
        return null;
      }

    /**
     * Returns a fixed six-slot array, so a file of three lines gives three strings followed by
     * three nulls; callers must skip null slots, as load does.
     */
    public static String[] readLines(FileInputStream fis){
        BufferedReader reader = null;
        String[] results=new String[6];
        try{
            reader = new BufferedReader(new InputStreamReader(fis));
            int i=0;
            String line;
            // at most six lines are kept
            while ((line = reader.readLine())!= null && i!=6 ) {
                results[i]=line;
                i++;
            }
          }
          catch(Exception e2){
              e2.printStackTrace();
          }finally {
              try {
                  reader.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
            }
        return results;
      }
    private void writeHistoryFile(String[] values){
      FileOutputStream output = null;
      try {
       output = activity.openFileOutput("trade_future_history.txt", Context.MODE_PRIVATE);
       writeLines(values,output);
      }catch (IOException e) {
          e.printStackTrace();
      }finally{
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
      }
      }

   /**
    * Writes one entry per line with a trailing newline, stopping at the first null or after six
    * entries. The writer is flushed before the stream is closed, so the buffered text reaches the
    * file.
    */
   public static void writeLines(String[] values,FileOutputStream output){
       BufferedWriter writer = null;
       try{
           writer = new BufferedWriter(new OutputStreamWriter(output));
           int i=0;
           while(i<values.length && i!=6 && (values[i]!= null)) {
               writer.write(values[i]+"\n");
               i++;
           }
           writer.flush();
       }catch(IOException e2){
           e2.printStackTrace();
       }finally {
           try {
               output.close();
           } catch (IOException e) {
               e.printStackTrace();
           }
       }
   }

	public void addFutureHistory(int marketIndex,int monthIndex){
        System.out.println("TradeFutureHistory.addFutureHistory ~~~ "+marketIndex+":"+monthIndex);
		try {
			values.put("FUTUREMARKET",marketIndex+"");
			values.put("FUTUREMONTH", monthIndex+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

  /**
   * The call flag is stored as "true" or "false", so getHistoryInt gives 0 for OPTIONCALL and
   * getHistoryValue is needed to read it. Together with the two future keys this makes six
   * distinct keys, the number readLines and writeLines keep.
   */
  public void addOptionHistory(int optionMarketIndex,int optionMonthIndex,boolean optionCall,int optionStrikeprice){
      System.out.println("TradeFutureHistory.addOptionHistory ~~~ "+optionMarketIndex+" :"+optionMonthIndex+":"+optionCall+":"+optionStrikeprice);
  try {
      values.put("OPTIONMARKET",optionMarketIndex+"");
      values.put("OPTIONMONTH", optionMonthIndex+"");
      values.put("OPTIONCALL",optionCall+"");
      values.put("OPTIONSTRIKE",optionStrikeprice+"");
  } catch (Exception e) {
      e.printStackTrace();
  }
}
  
    public String getHistoryValue(String key){
        try {
            if(values.containsKey(key)){
               return values.get(key);
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	/**
	 * A stored "3" gives 3, but a missing key also gives 0, so the result can't tell an absent
	 * entry from a stored zero.
	 */
	public int getHistoryInt(String key){
	      int result=0;
		try {
	          String value =getHistoryValue(key);
	          if(value!=null){
	            return Integer.parseInt(value);
	        }
          } catch (Exception e) {
              // non-numeric values fall back to 0
          }
	      return result;
	  }
	
	public void load(){
	  try {
        System.out.println("TradeFutureHistory.processRead ~~~ ");
        reset();
        String[] lines = readHistoryFile();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
              // The pipe is escaped because split takes a regular expression. "FUTUREMONTH|2"
              // yields two parts and is kept. "FUTUREMONTH|" yields one part, since split drops
              // trailing empty strings, so it is skipped, as is a value that itself contains a
              // pipe.
              String[] pairs = lines[i].split("\\|");
          
              if (pairs.length == 2) {
                  DebugLog.log(activity,"TradeFutureHistory.processRead.tmp ~~~ "+pairs[0]+"<=>"+pairs[1]);
                  try {
                      values.put(pairs[0],pairs[1]);
                  } catch (Exception e1) {
                  }
              }
          }
      }
  } catch (Exception e) {
      e.printStackTrace();
  }
	}
  
    public void save() {
    	try {
    		if (!dirty)
    			return;
    		System.out.println("TradeFutureHistory.processWrite ~~~ ");
			String[] messages = new String[values.size()];
			
			Object[] value = values.entrySet().toArray();  
	        for (int i = 0; i < value.length; i++){ 
	          // FUTUREMONTH=2 becomes "FUTUREMONTH|2". HashMap order is unspecified, which is
	          // harmless because load rebuilds the entries by key.
	          messages[i] = ((Map.Entry)value[i]).getKey() + "|" + ((Map.Entry)value[i]).getValue();
	              DebugLog.log(activity,"TradeFutureHistory.processWrite.processWrite ~~~ "+messages[i]);
	        }
	        writeHistoryFile(messages);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Only the first Activity is kept and later calls are ignored, so the shared instance goes on
	 * using that first one for file access.
	 */
	public void setActivity(Activity activity) {
		if (this.activity == null)
			this.activity = activity;
	}
}
