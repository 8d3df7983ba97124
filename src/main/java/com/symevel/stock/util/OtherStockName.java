/*
 * Keeps a process-wide map from the first pipe-separated field of each list line to a "name,
 * detail" string, filled from a private app file and refreshed from a web server.
 * checkVerionFromWeb stores the Context and starts GetVersionFromUrl, whose background step first
 * loads the local file through readBrokerFileFrSd and then reads a version line and a file-name
 * line from versionHttpPath. Its onPostExecute starts GetManStockNamesFromWeb when
 * stockNameFileUptodate is still false, and that task parses each downloaded line into the map and
 * saves it to the same file. All of them share the static map, version strings, flag and Context,
 * and getInstance must run first because it creates the map that mapping2 writes to.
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

public class OtherStockName {

    public static OtherStockName otherStockName = null;
    public static final String stockListFile = "other_stock_name_list.txt";
    /**
     * Map from first field to "second, third" or "second, fourth" field; null until getInstance
     * runs.
     */
    static HashMap<String,String> otherStockNameMap = null;
    public static final String webStockListDir ="https://www.stocklist.example/stocklist/";
    public static final String versionHttpPath ="https://www.stocklist.example/stocklist/other_version.txt";
    /**
     * First line of the local file; null means not loaded yet or cleared after a malformed read,
     * which lets readBrokerFileFrSd load again.
     */
    public static String sdStockNameListVersion = null;
    /**
     * First line of the version response; starts empty so the compareTo in readBrokerFileFrSd has
     * a non-null argument before any download.
     */
    public static String webStockListVersion = "";
    /**
     * Second line of the version response, appended to webStockListDir to build the download URL.
     */
    public static String webStockListFileName = null;
    SymevelBaseActivity rb = null;
    /**
     * Set true when the local and web versions match; onPostExecute of GetVersionFromUrl then
     * skips the download.
     */
    public static boolean stockNameFileUptodate = false;


    /**
     * Static, so the file helpers and the download tasks use the Context stored by
     * checkVerionFromWeb.
     */
    static Context ctx = null;

    /**
     * The first call creates both the instance and the empty map.
     */
    public static final OtherStockName getInstance(){
        if(null == otherStockName){
            otherStockName =new OtherStockName();
            otherStockNameMap = new HashMap<String, String>();

        }
        return otherStockName;
    }
    /**
     * True once getInstance has created the map, even if no entries are loaded yet.
     */
    public boolean isBrokerInit(){
        if(null == otherStockNameMap){
            return false;
        }
        return true;
    }

    public void setActivity(SymevelBaseActivity rb){
        this.rb = rb;
    }
    BaseActivity ra = null;
    public void setActivity(BaseActivity ra){
        this.ra = ra;
    }

    /**
     * Returns true only to report a malformed line; lines with count below 2 (version and START)
     * are skipped and count as fine. "A|Name|Long|X" stores "Name, Long", while "A|Name|-|X" has a
     * one-character third field and stores "Name, X". "A|Name||" splits into two fields because
     * split drops trailing empty strings, so it is rejected.
     */
    public static synchronized boolean mapping2(String line, int count){
        if(count<2)
            return false;
        try {
            String[] fields = line.split("\\|");
            if(fields.length <4){
                System.out.println("otherStockName mapping length<3");
                return true;
            }
            String key = new StringBuffer().append(fields[0]).toString();
            if(fields[2].length() >1) {
                otherStockNameMap.put(key, fields[1] + ", " + fields[2]);
            } else {
                otherStockNameMap.put(key, fields[1]+", "+fields[3]);
            }
        }  catch (Exception e) {
            System.out.println("otherStockName mapping2 exception");
            return true;
        }
        return false;
    }
    public static HashMap<String,String> getMap(){
        return otherStockNameMap;
    }

    /**
     * Keeps only the first non-null Context passed in; later Contexts are ignored.
     */
    public void checkVerionFromWeb(Context ctx){
        System.out.println("otherStockName checkVerionFromWeb");
        if(ctx !=null && this.ctx==null) {
            this.ctx = ctx;
        }
        OtherStockName.GetVersionFromUrl getVrsUrl = new OtherStockName.GetVersionFromUrl();
        // Runs on the thread pool, so it can run alongside any other AsyncTask queued on the
        // serial executor.
        getVrsUrl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, versionHttpPath);


    }


    /**
     * Returns null when the file cannot be opened, including when no Context has been stored,
     * since the catch covers any Exception.
     */
    private FileInputStream getStockNameFileInputStream(){
        FileInputStream fis = null;
        try {
            fis = ctx.openFileInput(stockListFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fis;
    }
    private FileOutputStream getStockNameFileOutputStream(){
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file, so each download rewrites the list from the
            // start.
            fos = ctx.openFileOutput(stockListFile,ctx.MODE_PRIVATE);
        } catch (Exception e) {
            System.out.println("otherStockName openFileOutput failure - "+e.getMessage());
            e.printStackTrace();
        }
        return fos;
    }

    // File layout: version line, "START" line, entry lines, last line "END".
    // A malformed file is deleted so it gets downloaded again.
    public void readBrokerFileFrSd(){
        // A non-null version shows the file was already read, so the map is not parsed twice.
        if(sdStockNameListVersion!=null){
            return;
        }
        FileInputStream fis = getStockNameFileInputStream();
        if(fis==null){
            System.out.println("otherStockName !file.exists");
            return;
        }
        InputStreamReader myInputStreamReader = null;
        BufferedReader myBufferedReader = null;
        boolean error = false;
        try {
            myInputStreamReader = new InputStreamReader(fis);
            myBufferedReader = new BufferedReader(myInputStreamReader);
            String newLine = "";
            String lastLine = "";
            int count =0;

            while ((newLine = myBufferedReader.readLine()) != null) {
                lastLine = newLine;
                if(count==0){
                    count++;
                    sdStockNameListVersion = new String(newLine);
                    System.out.println("otherStockName sd stock list file date:"+sdStockNameListVersion);
                    continue;
                } else if(count==1){
                    count++;
                    if(!newLine.toUpperCase().startsWith("START")) {
                        error = true;
                        break;
                    }
                    continue;
                } else if(newLine.toUpperCase().startsWith("END")) {
                    continue;
                }
                if(mapping2(newLine, count)) {
                    error = true;
                    break;
                }
                count++;
            }
            // The return still passes through finally, so error causes the file to be deleted.
            if(!lastLine.toUpperCase().startsWith("END")) {
                System.out.println("otherStockName stock list file no END");
                error = true;
                return;
            }

            // Listeners are told to refresh only after the whole file parsed without error.
            if(null!=this.rb) {
                this.rb.refreshData();
            }
            if(null!=this.ra) {
                this.ra.refreshData2();
            }

            // Before the web version is fetched it is empty, so this matches only a local file
            // with an empty version line.
            if(sdStockNameListVersion.compareTo(webStockListVersion)==0){
                System.out.println("otherStockName stock list file uptodate:"+sdStockNameListVersion);
                stockNameFileUptodate =true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (myBufferedReader != null) {
                    myBufferedReader.close();
                }
                if (myInputStreamReader != null) {
                    myInputStreamReader.close();
                }
                if (fis != null) {
                    fis.close();
                }
                // The version is cleared as well as the file, so the next readBrokerFileFrSd call
                // does not return early.
                if(error){
                    sdStockNameListVersion = null;
                    ctx.deleteFile(stockListFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the version file; the result is the two lines read, or null on any failure.
     */
    private class GetVersionFromUrl extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Loading the local file first makes sdStockNameListVersion available for the
            // comparison below.
            readBrokerFileFrSd();
            StringBuilder content = new StringBuilder();
            HttpURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;
            try
            {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection)url.openConnection();
                // Sends an empty User-Agent with a POST request, as does the list download.
                urlConnection.setRequestProperty("User-Agent", "");
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                line = bufferedReader.readLine();
                content.append(line + "\n");
                webStockListVersion = line;
                // This check covers a local file read before the web version was known; the check
                // in readBrokerFileFrSd covers the other order.
                if(sdStockNameListVersion!=null && sdStockNameListVersion.equals(webStockListVersion)){
                    System.out.println("otherStockName stock list file uptodate:"+sdStockNameListVersion);
                    stockNameFileUptodate =true;
                }
                line = bufferedReader.readLine();
                content.append(line +"\n");
                // A response with only one line gives a null here, new String throws, and the
                // catch returns null, so no download starts.
                webStockListFileName = new String(line);
            }
            catch(Exception e)
            {
                System.out.println("OtherStockName Get Url>> Error in downloading: " +e.toString());

                return null;
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return content.toString();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means the fetch failed, so nothing further is started.
            if (result == null) {
                System.out.println("otherStockName Error in downloading. Please try again.");
            } else {
                System.out.println("otherStockName downloading result:"+result);
                if(!stockNameFileUptodate &&webStockListFileName!=null) {
                    OtherStockName.GetManStockNamesFromWeb getNamesFrWeb = new OtherStockName.GetManStockNamesFromWeb();
                    // execute uses the serial executor, unlike the version fetch.
                    getNamesFrWeb.execute(webStockListDir + webStockListFileName);
                }
            }
        }
    }
    /**
     * Downloads the named list, parsing each line into the map and copying it to the private file
     * so readBrokerFileFrSd can check it on the next load.
     */
    private class GetManStockNamesFromWeb   extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params){

            StringBuilder content = new StringBuilder();
            FileOutputStream fos = null;
            OutputStreamWriter osw = null;
            BufferedWriter buffw = null;
            int count = 0;
            HttpURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;
            try
            {
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestProperty("User-Agent", "");
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                // When the file cannot be opened the lines are still parsed into the map but not
                // saved.
                fos = getStockNameFileOutputStream();
                if(fos!=null) {
                    osw = new OutputStreamWriter(fos);
                    buffw = new BufferedWriter(osw);
                }
                while((line = bufferedReader.readLine())!=null)
                {
                    content.append(line + "\n");
                    // The running count makes mapping2 skip the version and START lines; the END
                    // line yields one field and returns true, and the result is ignored here. Keys
                    // from an earlier local load stay unless a downloaded line replaces them.
                    mapping2(line, count);

                    if(buffw != null) {
                        buffw.write(line + "\n");
                        // Flushing each line means a failed download leaves the lines read so far
                        // on disk; without END, the next readBrokerFileFrSd rejects and deletes
                        // that file.
                        buffw.flush();
                    } else {
                        System.out.println("tester otherStockName buffwrite==null");
                    }
                    count++;
                }
            }
            catch(Exception e)
            {
                // Any read or parse failure returns null after the finally closes the file and
                // connection.
                return null;
            } finally {
                try {
                    if (buffw != null) {
                        buffw.close();
                    }
                    if (osw != null) {
                        osw.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return content.toString();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null) {
                System.out.println("otherStockName Error in downloading stock list file from web. Please try again.");
            }
        }
    }


}
