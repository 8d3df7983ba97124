/*
 * Maintains a process-wide lookup from broker numbers to display names, plus an optional highlight
 * color per number, loaded from a cached private file and refreshed from a web server. A caller
 * gets the singleton, registers activities and calls checkVerionFromWeb. Its background task first
 * replays the cached file through readBrokerFileFrSd, then fetches a two-line version file that
 * names the current data file. When the cached version differs, a second task downloads that file,
 * feeds each line to mapping2 and rewrites the cache. State lives in static fields shared by both
 * tasks, and name lookups fall back to the number itself.
 */
package com.symevel.stock.util;

import android.content.Context;
import android.os.AsyncTask;

import com.symevel.conn.service.BaseActivity;
import com.symevel.conn.service.SymevelBaseActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BrokerChineseName
{
	/**
	 * Cache file in app-private storage, laid out as a version line, a START line, data lines,
	 * then an END line, as readBrokerFileFrSd checks.
	 */
	public static final String brokerFile = "broker_chinese.txt";
	public static final String webBrokerDir = "https://www.brokerdata.example/broker/";
	public static final String versionHttpPath = "https://www.brokerdata.example/broker/version.txt";
	/**
	 * Keyed by broker number as text, valued by the first field of a data line; created only in
	 * getInstance, so the null checks below fail until that call.
	 */
	static HashMap<String, String> brokerMap; 
	static HashMap<String, String> colorMap;
	/**
	 * sdBrokerVersion stays empty until a cached file is read through to its END line and is
	 * emptied again on a bad file; readBrokerFileFrSd treats a non-empty value as already loaded.
	 */
	public static String sdBrokerVersion=""; public static String webBrokerVersion="", webBrokerFileName;
	/**
	 * brokerFileUptodate is only ever set to true, once cached and web versions are equal, and
	 * then blocks the download in GetVersionFromUrl.onPostExecute.
	 */
	public static boolean brokerFileUptodate=false, showBrokerName=true;
    /**
     * Holds the first non-null context given to checkVerionFromWeb; the file helpers return null
     * without it.
     */
    static Context ctx=null;
    public static BrokerChineseName brokerChineseName;
    SymevelBaseActivity rb=null;
    
    public final static BrokerChineseName getInstance() {
    	if (brokerChineseName == null) {
    		brokerChineseName = new BrokerChineseName();
    		brokerMap = new HashMap<String, String>();
    		colorMap = new HashMap<String, String>();
    	}	
        return brokerChineseName;
    }
	public boolean isBrokerInit() {
		return brokerMap !=  null;
	}	
	public void setActivity(SymevelBaseActivity ra) {
	    rb = ra;
	}
	BaseActivity rc=null;
	public void setActivity(BaseActivity ra) {
	    rc = ra;
	}
	public static synchronized boolean mapping2(String allString, int lineCount) {
		if (lineCount < 2)
			return false;
		try {    
			String [] result = allString.split("\\|");
			if (result.length < 3) {
				System.out.println("BrokerChineseName mapping length<3");
				// A line with fewer than three fields, such as a bare END marker, counts as an
				// error.
				return true;
			}
			String key;
			try {
		    for (int i = 2; i < result.length; i++) {
		    	String [] range = result[i].split("\\-");
		    	if (range.length > 1) {
		    		int rangeFrom = Integer.parseInt(range[0].replaceFirst("^0*",""));
		    		int rangeTo = Integer.parseInt(range[1].replaceFirst("^0*","")) + 1;
		    		for (int j = rangeFrom; j < rangeTo; j++) {
		    			key = "" + j;
		    			// Entries put before a later bad field stay in the map.
		    			brokerMap.put(key, result[0]);
		    			chkMyBroker(key, result[0]);
		    		}	 
		    	}	else {
		    		brokerMap.put(range[0], result[0]);
		    		chkMyBroker(range[0], result[0]);
		    	}	
		    }
			} catch (NumberFormatException e) {
				System.out.println("BrokerChineseName numberformatexception");
				return true;
			}
		} catch (Exception e) {
			System.out.println("BrokerChineseName mapping2 exception");
			return true;
		}
	    return false;	
	}
	
	private static void chkMyBroker(String key, String value) {
		 // Groups are tested in order, so the first matching substring sets the color; a name
		 // matching none gets no colorMap entry and getColor returns null for it.
		 if (value.contains("民眾證券") || value.contains("民銀證券") || value.contains("萬贏證券") || value.contains("中達證券") || value.contains("茂宸證券") || value.contains("高富金融") || value.contains("石匠環球") || value.contains("宏昌證券") || value.contains("威華達證券") || value.contains("中南金融")) {
			 colorMap.put(key, "magenta");
		 }	else if (value.contains("結好") || value.contains("海通") || value.contains("進陞證券") || value.contains("匯盈證券") || value.contains("興業金融") || value.contains("浩豐") || value.contains("路華證券")) {
			 colorMap.put(key, "#9F35FF"); 
		 }	else if (value.contains("中國創盈市場") || value.contains("中國投資信息")) {
			 colorMap.put(key, "#8CEA00");
		 }	
	}	
	
	public static void setShowBrokerName(boolean show) {
		showBrokerName=show;
	}	
	/**
	 * Turning names back on with an empty map starts a load with a null context, so it relies on
	 * ctx stored by an earlier checkVerionFromWeb call.
	 */
	public static synchronized void toggleShowBrokerName() {
		if (showBrokerName) {
			showBrokerName = false;
		}	else {
			showBrokerName = true;
			//read from download file
			 if (brokerMap.isEmpty()) {
				 BrokerChineseName.getInstance().checkVerionFromWeb(null);
			 }
		}		
	}	
	
	/**
	 * Returns the mapped name only while showBrokerName is on, otherwise a copy of the number, so
	 * callers never get null; keys match as exact text, so "012" and "12" differ.
	 */
	public static synchronized String getName(String num) {
		String bName = null;
		if (showBrokerName && brokerMap != null)
			bName = brokerMap.get(num);
		if (bName == null) {
			return new String(num);
		}
		return bName;	
	}
	
	/**
	 * Same lookup as getName but ignores showBrokerName.
	 */
	public static synchronized String getBrokerName(String num) {
		String bName = null;
		if (brokerMap != null)
			bName = brokerMap.get(num);
		if (bName == null) {
			return new String(num);
		}
		return bName;	
	}
	
	/**
	 * Testing brokerMap suffices because getInstance creates both maps together.
	 */
	public static synchronized String getColor(String num) {
		if (brokerMap != null)
			return colorMap.get(num);
		return null;
	}	
	
	public void checkVerionFromWeb(Context currentContext) {
		System.out.println("BrokerChineseName checkVerionFromWeb");
		if (currentContext != null && ctx == null)
		    ctx = currentContext;
		GetVersionFromUrl getVersion = new GetVersionFromUrl();
	        getVersion.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, versionHttpPath);
	}
	
	private class GetVersionFromUrl extends AsyncTask<String, Void, String> {
		
		private GetVersionFromUrl (){
		}		
	    /**
	     * Loads the cache first so sdBrokerVersion is known before the comparison. Reads exactly
	     * two lines, version then file name; a missing second line makes new String(null) throw,
	     * which returns null and skips the download.
	     */
	    protected String doInBackground(String... url) {
	    		//first read from downloaded file
	    		readBrokerFileFrSd();
	    		try{
	    			String line;
	    			BufferedReader bufReader;
	    			StringBuilder allString = new StringBuilder();
	    			DefaultHttpClient client = new DefaultHttpClient();
	    			HttpGet httpGet = new HttpGet(url[0]);
	    			HttpResponse response = client.execute(httpGet);              
	    			HttpEntity entity = response.getEntity();
	    			BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
	    			InputStream input = b_entity.getContent(); 
	    			bufReader = new BufferedReader(new InputStreamReader(input));
	    			line = bufReader.readLine();
	    			allString.append(line + "\n");
	    			webBrokerVersion = line;
	    			line = bufReader.readLine();
	    			allString.append(line + "\n");
	    			webBrokerFileName = new String(line);
	    			//check whether need to downloading broker file
	    			if (!sdBrokerVersion.equals("")) {
	    				if (sdBrokerVersion.compareTo(webBrokerVersion) == 0) {
	    					System.out.println("BrokerChineseName broker file uptodate:"+sdBrokerVersion);
	    					brokerFileUptodate = true;
	    				}	
	    			}
	    			String result = allString.toString();
	    			System.out.println("BrokerChinsesName version.txt:"+result);
	    			return result;
	    		}catch(Exception e){
	    			System.out.println("BrokerChinsesName Get Url>> Error in downloading: " + e.toString());
	    			return null;
	    		}
	    } 

	    protected void onPostExecute(String result) {
	    		super.onPostExecute(result);
	    		if(result == null){
	    			System.out.println("BrokerChineseName Error in downloading. Please try again.");
	    		}else{
	    			System.out.println("BrokerChineseName downloading result:"+result);
	    			//GetBrokerFileFromWeb
	    			if (!brokerFileUptodate && webBrokerFileName != null) {
	    				GetBrokerFileFromWeb getData = new GetBrokerFileFromWeb();
	            			getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webBrokerDir+webBrokerFileName);
	    	    	 }		
	    	     }
		}
	}
	
	private class GetBrokerFileFromWeb extends AsyncTask<String, Void, String> {
		/**
		 * Maps each line as it arrives, counting from 0 so the version and START lines are
		 * skipped; mapping2's result is not checked, so a bad line does not stop the download. The
		 * whole text is then written over the cache for readBrokerFileFrSd to load on a later run.
		 */
		protected String doInBackground(String... url) {
	    		try{
	    			String line;
	    			BufferedReader bufReader;
	    			StringBuilder allString = new StringBuilder();
	    			DefaultHttpClient client = new DefaultHttpClient();
	    			HttpGet httpGet = new HttpGet(url[0]);
	    			HttpResponse response = client.execute(httpGet);  
	    	   		HttpEntity entity = response.getEntity();
	    	   		BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
	    	   		InputStream input = b_entity.getContent(); 
	    	   		int lineCount=0;
	    	   		bufReader = new BufferedReader(new InputStreamReader(input));
	    	   		while( (line = bufReader.readLine()) != null) {
	    	   			allString.append(line + "\n");
	    	   			mapping2(line, lineCount);
	    	   			lineCount++;
	    	    		}
	    	        String result = allString.toString();
	    	        FileOutputStream outFile = getBrokerFileOutputStream();
	    	        OutputStreamWriter outputStreamWriter = null;
	    	        BufferedWriter bw = null;
	    			try {	 
	    				if (outFile!=null) {	
	    					outputStreamWriter = new OutputStreamWriter(outFile);
				    	    bw = new BufferedWriter(
							outputStreamWriter);
	    					bw.write(result);	
	    				}	
	    			} catch (Exception e) {
	    				// A write failure returns null, but entries already mapped stay in memory.
	    				return null;
	    			} finally {
	    					try {	
	    						if (bw != null)
	    							bw.close();
	    						if (outputStreamWriter != null)
	    							outputStreamWriter.close();
	    						if (outFile != null)
	    							outFile.close();
	    					} catch (IOException e) {
	    						e.printStackTrace();
	    					}
	    			}
	    	         return result;
	    		}catch(Exception e){
	    			return null;
	    		}
	    }
	 
	    protected void onPostExecute(String result) {
	    		super.onPostExecute(result);
	    		if(result == null){
	    			System.out.println("BrokerChineseName Error in downloading broker file from web. Please try again.");

	    		}
	    }
	}
	
	private FileInputStream getBrokerFileInputStream() {
		try {
            return ctx.openFileInput(brokerFile);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
	}	
	
	private FileOutputStream getBrokerFileOutputStream() {
		FileOutputStream outFile = null;
		try {
			// MODE_PRIVATE replaces any existing cache file.
			outFile = ctx.openFileOutput(brokerFile, Context.MODE_PRIVATE);
		} catch (Exception e) {
		  	System.out.println("mainStockName openFileOutput failure - "+e.getMessage());
		  	e.printStackTrace();
		}
		return outFile;
	}	

	public void readBrokerFileFrSd() {
		if (!sdBrokerVersion.equals("")) {
			return;
		}	
		FileInputStream fis = getBrokerFileInputStream();
		if(fis!=null){
			InputStreamReader isr = null;
			BufferedReader br = null;
			String str = "", startEnd="";
			boolean error = false;
			int lineCount=0;
			try{
				isr = new InputStreamReader(fis);
				br = new BufferedReader(isr);
				while((str = br.readLine())!=null){
					// the last line read must be the END marker
					startEnd=str;
					if (lineCount == 0) {//first line is version date
						sdBrokerVersion=new String(str);
						System.out.println("BrokerChineseName sd broker file date:"+sdBrokerVersion);
						lineCount++;
					} else if (lineCount == 1) {
						lineCount++;
						if (!str.toUpperCase().startsWith("START")) {
							error=true;
							break;
						}	
					}	else if (!str.toUpperCase().startsWith("END")) {
						error=mapping2(str, lineCount);
				    	    lineCount++;
						if (error)
							break;
					}
				}
				// On success the registered activities redraw, and the flag is set only if the web
				// version is already known from an earlier fetch.
				if (!startEnd.toUpperCase().startsWith("END")) {
					System.out.println("BrokerChineseName broker file no END");
					error = true;
				}	else {
					if (rb != null) {
					    rb.refreshData();
					}
					if (rc != null) {
					    rc.refreshData2();
					}
					if (!webBrokerVersion.equals("")) {
						if (sdBrokerVersion.compareTo(webBrokerVersion) == 0) {
							System.out.println("BrokerChineseName broker file uptodate:"+sdBrokerVersion);
							brokerFileUptodate = true;
						}
					}
				}
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (br != null)
					    br.close();
					if (isr != null)
						isr.close();
					if (fis!=null)
					    fis.close();
					// Emptying the version lets a later call read the file again instead of
					// returning early.
					if (error)
						sdBrokerVersion = "";
					if (error && ctx != null)
						ctx.deleteFile(brokerFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
		} else {
			System.out.println("BrokerChineseName !file.exists");
		}
		return;
	}	

}
