/*
 * Keeps a process-wide map from zero-padded stock codes to display names, filled from a private
 * app file and refreshed from a web server. checkVerionFromWeb starts a background task that
 * parses the local file first, then reads a two-line version file from the server. Unless the
 * local version already matches, a second task downloads the named list, feeds each line into the
 * shared map through mapping2 and rewrites the local file. All of this state is static, so
 * getInstance must run before the map is used, and a context must be passed to checkVerionFromWeb
 * before any file access.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class MainStockName {
	public static MainStockName mainStockName=null;
	/**
	 * Stays null until getInstance first runs, and isBrokerInit reports exactly that.
	 */
	static HashMap<String,String> mainStockNameMap;
	static Context ctx;
	/**
	 * Holds the first line of the local file. While non-null, readBrokerFileFrSd returns at once;
	 * it is reset to null when a parse fails, so a later call reads the file again.
	 */
	public static String sdStockNameListVersion=null;
	/**
	 * Starts empty, so the comparison in readBrokerFileFrSd cannot match until the version file
	 * has been fetched.
	 */
	public static String webStockListVersion="";
	/**
	 * Taken from the second line of the version file and appended to webStockListDir to form the
	 * download URL.
	 */
	public static String webStockListFileName;
	public static final String webStockListDir = "https://www.quotes.example/stocklist/";
	public static final String versionHttpPath = webStockListDir+"main_version.txt";
	public static final String stockFileList = "stock_name_list.txt";	
	/**
	 * Set by either version comparison and never cleared here; while true, no list download is
	 * started.
	 */
	public static boolean stockNameFileUptodate=false;
	
	SymevelBaseActivity rb=null;

	public static final MainStockName getInstance() {
		if (mainStockName==null){
			mainStockName = new MainStockName();
			mainStockNameMap = new HashMap<String,String>();
		}
		return mainStockName;
	}
	
	public boolean isBrokerInit(){
		if(mainStockNameMap!=null) 
			return true;
		else
			return false;
	}
	
	public void setActivity(SymevelBaseActivity rb){
		this.rb=rb;
	}
	BaseActivity ra=null;
	public void setActivity(BaseActivity ra){
		this.ra=ra;
	}
	/**
	 * Returns true on error. For index 2, "123|ABC|Name|X" stores key "00123" with value "ABC -
	 * Name", while "7|Q|-|Alt" stores "00007" with value "Q - Alt" because a third column of one
	 * character falls back to the fourth. Because split drops trailing empty strings, "1|A||"
	 * yields only two parts and counts as an error.
	 */
	public static synchronized boolean mapping2(String line,int index) {
		boolean ERR_FLAG = false;
		// the version line and the START line are not stock entries
		if (index < 2)
		{
			return false;
		}
		try
		{
			String[] splitStr = line.split("\\|");

			if (splitStr.length < 4)				// should be bigger then 3
			{
				System.out.println("mainStockName mapping length<3");
				ERR_FLAG = true;
			} else
			{
				StringBuffer sb = new StringBuffer();
				// Codes of five or more characters give zero or a negative count, so they are
				// stored unpadded.
				int lessLen = 5 - splitStr[0].length();
				
				// pad the code with leading zeros to 5 digits
				for (int i = 0; i < lessLen; i++)
 					sb.append("0");	
				
				sb.append(splitStr[0]);

				// prefer the name in the third column, fall back to the fourth
				if(splitStr[2].length()>1){
					mainStockNameMap.put(sb.toString(), splitStr[1]+" - "+splitStr[2]);
				}else{
					mainStockNameMap.put(sb.toString(), splitStr[1]+" - "+splitStr[3]);
				}
			}
		} catch (Exception ex)
		{
			System.out.println("mainStockName mapping2 exception");
			ERR_FLAG = true;
		}
		
		return ERR_FLAG;
	}
	
	public static HashMap<String,String> getMap(){
		return mainStockNameMap;
	}
	public void checkVerionFromWeb(Context ctx){
		System.out.println("mainStockName checkVerionFromWeb");
		// Only the first non-null context is kept; later ones are ignored.
		if(ctx!=null&&MainStockName.ctx ==null) MainStockName.ctx =ctx;
		new GetVersionFromUrl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,versionHttpPath);
	}
    private FileInputStream getStockNameFileInputStream(){
		try {
			// A missing file lands in the catch and returns null, which the caller treats as no
			// local list.
			return ctx.openFileInput(stockFileList);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} 
	}
	
	private FileOutputStream getStockNameFileOutputStream() {
		FileOutputStream fos=null;
		try {		
			fos = ctx.openFileOutput(stockFileList, Context.MODE_PRIVATE);
		} catch (Exception e) {
			System.out.println("mainStockName openFileOutput failure - "+e.getMessage());
			e.printStackTrace();
			return null;
		}
		return fos;
	}
	
	/**
	 * Expects a version line, then a START line, then entries, then an END line. On success it
	 * notifies the registered activities and compares the local and web versions.
	 */
	public void readBrokerFileFrSd() {

		if(sdStockNameListVersion!=null){
			return;
		}
		FileInputStream file=getStockNameFileInputStream();
		if(file!=null){
			InputStreamReader inputStreamReader = null;
			BufferedReader bufferedReader = null;
			boolean ERR_FLAG = false;
			int lineCounter = 0;
			try {
				String lineInfo="";   // last line read
				String newLine;
	
				inputStreamReader = new InputStreamReader(file);
				bufferedReader = new BufferedReader(inputStreamReader);
				// line 0 is the version, line 1 must be START, the following lines are stock entries
				while ((newLine = bufferedReader.readLine()) != null) {
					lineInfo = newLine;
					if (lineCounter == 0) {
						lineCounter++;
						sdStockNameListVersion=new String(lineInfo);
						System.out.println("mainStockName sd stock list file date:"+sdStockNameListVersion);
					} else if (lineCounter == 1) {
						lineCounter++;
						if(!lineInfo.toUpperCase().startsWith("START")){
							ERR_FLAG=true;
							break;
						}
					} else {
						if(!lineInfo.toUpperCase().startsWith("END")) {
							lineCounter++;
							// lineCounter is at least 3 here, so mapping2 gets an index of 2 or
							// more and parses the line. Lines that start with END are neither
							// counted nor mapped.
							ERR_FLAG=mapping2(lineInfo,lineCounter-1);
							if(ERR_FLAG){
								break;
							}
						}
					}
				}   //end of while
				// verify whether end of file meet
				if (!lineInfo.toUpperCase().startsWith("END")) {

					System.out.println("mainStockName stock list file no END");
					ERR_FLAG = true;

				} else {
					// let the activity refresh its data
					if(rb!=null)  rb.refreshData();
					if(ra!=null)  ra.refreshData2();

					// When this runs inside GetVersionFromUrl, the web version has not been
					// fetched yet, so only a value from an earlier run can match here.
					if(sdStockNameListVersion.compareTo(webStockListVersion)==0){
						System.out.println("mainStockName stock list file uptodate:"+sdStockNameListVersion);
						stockNameFileUptodate=true;
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// release readers
				try {
					if (bufferedReader != null)
						bufferedReader.close();
					if (inputStreamReader != null)
						inputStreamReader.close();
					if (file != null)
						file.close();
					// should be deleted
					if (ERR_FLAG) {
						sdStockNameListVersion=null;
						ctx.deleteFile(stockFileList);
					}
	
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}else{
			System.out.println("mainStockName !file.exists");// not exist, do nothing
		}
	}
	
	private class GetVersionFromUrl extends AsyncTask<String, Void, String> {
	
		@Override
		protected String doInBackground(String... params) {
			// load the locally stored list first
			 readBrokerFileFrSd();
			 String result="";
			HttpURLConnection myConnection = null;
			BufferedReader myReader = null;
			try {
				URL myUri = new URL(params[0]);
				myConnection = (HttpURLConnection) myUri.openConnection();
				myConnection.setRequestProperty("User-Agent", "");
				myConnection.setRequestMethod("POST");
				myConnection.setDoInput(true);
				
				myConnection.connect();
				InputStream myInputStream = myConnection.getInputStream();
				myReader = new BufferedReader(new InputStreamReader(myInputStream));
				String line = myReader.readLine(); // read 1st line
				webStockListVersion=line;
				if(sdStockNameListVersion!=null&&sdStockNameListVersion.equals(webStockListVersion)){
					stockNameFileUptodate=true;
				}
				result += line + "\n";
				// If the response has no second line, new String(null) throws, the catch runs and
				// the task returns null.
				line = myReader.readLine(); // read 2nd line
				webStockListFileName=new String(line);
				result += line + "\n";
		
				return result; 
			} catch (Exception ex)  {
				System.out.println("MainStockName Get Url>> Error in downloading: " + ex.toString());
				return null;
			} finally {
				try {
					if (myReader != null)
						myReader.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				if (myConnection != null)
					myConnection.disconnect();
			}
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result == null) {
				System.out.println("mainStockName Error in downloading. Please try again.");
			} else {
				System.out.println("mainStockName downloading result:" + result);
				// The list is downloaded only when neither comparison found matching versions and
				// a file name was received.
				if(!stockNameFileUptodate&&webStockListFileName!=null){
					// only do this when web and sd file are different
					new GetManStockNamesFromWeb().execute(new String[]{webStockListDir+webStockListFileName});
				}
			}
		}
		
	}
	
	/**
	 * Streams the remote list and stores each line both in the map and in the local file. The
	 * output is opened in private mode, which replaces any existing file.
	 */
	private class GetManStockNamesFromWeb extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			BufferedReader myReader = null;
			BufferedWriter buffWriter=null;
			OutputStreamWriter outWriter=null;
			HttpURLConnection myConnection = null;
			FileOutputStream fos = null; 
			try
			{
				URL myUri = new URL(params[0]);
				myConnection = (HttpURLConnection) myUri.openConnection();
				myConnection.setRequestProperty("User-Agent", "");
				myConnection.setRequestMethod("POST");
				myConnection.setDoInput(true);
		
				myConnection.connect();
				InputStream myInputStream = myConnection.getInputStream();
				myReader = new BufferedReader(new InputStreamReader(myInputStream));
				String newLine;
				StringBuilder result = new StringBuilder();
				
				fos=getStockNameFileOutputStream();
				// When the file cannot be opened, lines are still mapped but not saved.
				if(fos!=null){
					outWriter=new OutputStreamWriter(fos);
					buffWriter=new BufferedWriter(outWriter);
				}
				int itemNo=0;
				while ((newLine = myReader.readLine()) != null)
				{
					result.append(newLine + "\n");
					// The first two lines (version and START) are skipped by the index check.
					// mapping2's error result is ignored, so an END line or another malformed line
					// only prints a message.
					mapping2(newLine,itemNo);  // map to global map
					itemNo++;
					if(buffWriter!=null){
						buffWriter.write(newLine);		
						buffWriter.write("\n");
						buffWriter.flush();
					}else{
						System.out.println("alex mainStockName buffwrite==null");
					}
				}
				
				return result.toString();
			} catch (Exception ex)
			{ /* Do nothing */ }
			finally{
				// release writers
				try {
					if (buffWriter != null)
						buffWriter.close();
					if (outWriter != null)
						outWriter.close();
					if (fos != null)
						fos.close();
					if (myReader != null)
						myReader.close();
	
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				if (myConnection != null)
					myConnection.disconnect();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
		
			if (result == null)
			{
				System.out.println("mainStockName Error in downloading stock list file from web. Please try again.");
			}
		}	
	}



}
