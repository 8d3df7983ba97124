/*
 * Keeps a static map from stock key to display name, filled from a local list file or from a
 * download. checkVersion starts a background task that reads a remote version file, whose first
 * line becomes webDate. loadStockList then parses the local file once and marks it up to date when
 * its first line matches webDate; the version file's second line names the remote list. If the
 * local list is not current, a second task downloads that list, writes every line to the local
 * file and adds its mappings. getInstance must run first so the map exists, and checkVersion
 * supplies the Context that all file access needs.
 */
package app.broker;

import android.content.Context;
import android.os.AsyncTask;

import com.symevel.conn.service.BaseActivity;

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

public class StockListManager {

    /**
     * Created by the first getInstance call; until then addStockMapping hits an exception and
     * reports the line as bad.
     */
    static HashMap<String, String> stockNameMap = null;
    /**
     * Only the first non-null Context passed to checkVersion is kept; opening, writing and
     * deleting the list file all go through it.
     */
    static Context context = null;
    public static StockListManager instance = null;
    public static String fileName = null; // stock list file name, second line of the version file
    /**
     * webDate holds the first line of the remote version file; fileDate holds the first line of
     * the local list, and once set it makes loadStockList return at once.
     */
    public static String webDate = "", fileDate = null;
    /**
     * Set by loadStockList when the local file is complete and its date equals webDate;
     * onPostExecute then skips the list download.
     */
    public static boolean upToDate = false;

    BaseActivity service = null;

    public static HashMap<String, String> getStockNameMap() {
        return stockNameMap;
    }

    /**
     * Lazily creates the single instance and, at the same time, the shared map; later calls return
     * the same instance.
     */
    public static final StockListManager getInstance() {
        if (instance == null) {
            instance = new StockListManager();
            stockNameMap = new HashMap<>();
        }
        return instance;
    }

    /**
     * Stores the Context if none is held yet and runs the version check on the thread pool
     * executor; its result is handled in StockVersionTask.onPostExecute.
     */
    public void checkVersion(Context context) {
        System.out.println("otherStockName checkVerionFromWeb");
        if (context != null && StockListManager.context == null)
            StockListManager.context = context;
        new StockVersionTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, "https://www.stocks.example/stocklist/other_version.txt");
    }

    /**
     * Reads the local list into the map. The file needs a date line, a line starting with START,
     * mapping lines and a last line starting with END, all matched case-insensitively; a bad START
     * line, a rejected mapping or a missing END deletes the file.
     */
    public void loadStockList() {
        if (fileDate != null)
            return;
        boolean shouldDelete = false;
        FileInputStream fis = openInputFile();
        if (fis != null) {
            InputStreamReader isr = null;
            BufferedReader buffreader = null;
            try {
                isr = new InputStreamReader(fis);
                buffreader = new BufferedReader(isr);
                String readString, update = "";
                int count = 0;
                // file layout: date line, START line, mapping lines, END line
                while ((readString = buffreader.readLine()) != null) {
                    update = readString;
                    // count tracks position: 0 means the date line is next, 1 the START line, and
                    // from 2 on each accepted mapping increments it, while lines starting with END
                    // are skipped uncounted. Example: date, START, "A|Alpha|NY|X", END ends with
                    // count at 3.
                    if (count != 0) {
                        if (count == 1) {
                            count++;
                            if (!readString.toUpperCase().startsWith("START")) {
                                shouldDelete = true;
                                break;
                            }
                        } else if (!readString.toUpperCase().startsWith("END")) {
                            if (addStockMapping(readString, count)) {
                                shouldDelete = true;
                                break;
                            }
                            count++;
                        }
                    } else {
                        count++;
                        fileDate = new String(readString);
                        System.out.println("otherStockName sd stock list file date:" + fileDate);
                    }
                }
                // update holds the last line read, so the file counts as complete only if it ends
                // with an END line.
                if (!update.toUpperCase().startsWith("END")) {
                    System.out.println("otherStockName stock list file no END");
                    shouldDelete = true;
                } else {
                    if (service != null)
                        service.refreshData2();
                    // An exact string match with the remote date marks the list current and
                    // prevents a new download.
                    if (fileDate.compareTo(webDate) == 0) {
                        System.out.println("otherStockName stock list file uptodate:" + fileDate);
                        upToDate = true;
                    }
                }
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (IOException io) {
                io.printStackTrace();
            } finally {
                try {
                    if (buffreader != null)
                        buffreader.close();
                    if (isr != null)
                        isr.close();
                    fis.close();
                    // The delete runs after the streams are closed; fileDate stays set, so later
                    // calls in the same process still return early.
                    if (shouldDelete)
                        context.deleteFile("other_stock_name_list.txt");
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            System.out.println("otherStockName !file.exists");
        }
    }

    /**
     * Parses one "key|name|a|b" line into the map and returns true only for a bad line; counts
     * below 2 (the date and START lines) are ignored and return false. The value is name plus
     * field 2 when that is longer than one character, else plus field 3: "ABC|Alpha|NY|X" maps ABC
     * to "Alpha, NY", and "ABC|Alpha|N|LSE" to "Alpha, LSE".
     */
    public static boolean addStockMapping(String mapping, int count) {
        if (count < 2)
            return false;
        try {
            String mstr[] = mapping.split("\\|");
            // Fewer than four fields, as in a bare END line, counts as a bad line.
            if(mstr.length < 4) {
                System.out.println("otherStockName mapping length<3");
                return true;
            }
            String key = new StringBuffer().append(mstr[0]).toString();
            if (mstr[2].length() > 1)
                stockNameMap.put(key, mstr[1] + ", " + mstr[2]);
            else
                stockNameMap.put(key, mstr[1] + ", " + mstr[3]);
            return false;
        } catch (Exception e2) {
            // Any exception, such as a null map, is reported as a bad line.
            System.out.println("otherStockName mapping2 exception");
            return true;
        }
    }

    private FileInputStream openInputFile() {
        try {
            return context.openFileInput("other_stock_name_list.txt");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private FileOutputStream openOutputFile() {
        try {
            return context.openFileOutput("other_stock_name_list.txt", Context.MODE_PRIVATE);
        } catch (Exception e) {
            System.out.println("otherStockName openFileOutput failure - " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the remote version file in the background, records its date and list file name, and
     * loads the local list between the two reads.
     */
    private class StockVersionTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader br = null;
            InputStream is;
            String httpReadResult;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("User-Agent", "");
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                is = urlConnection.getInputStream();

                br = new BufferedReader(new InputStreamReader(is));
                // first line is the version date, second line the list file name
                String line = br.readLine();
                httpReadResult = line + "\n";
                webDate = line;
                // Must follow the webDate assignment, since loadStockList compares the local file
                // date against it.
                loadStockList();
                line = br.readLine();
                httpReadResult += line + "\n";
                // If the second line is missing, line is null and new String throws, so the catch
                // returns null and no list download starts.
                fileName = new String(line);

            } catch (Exception e) {
                System.out.println("OtherStockName Get Url>> Error in downloading: " + e.toString());
                // The local list is still loaded when the version check fails.
                loadStockList();
                return null;
            } finally {
                try {
                    if (br != null)
                        br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return httpReadResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                // Download failed.
                System.out.println("otherStockName Error in downloading. Please try again.");
            } else {
                System.out.println("otherStockName downloading result:" + result);
                // Runs on the main thread; the list is fetched only when the local file was not
                // current and a file name was read, using execute() rather than the thread pool.
                if (!upToDate && fileName != null) {
                    new StockListSaveTask().execute("https://www.stocks.example/stocklist/" + fileName);
                }
            }
        }
    }

    /**
     * Downloads the named list, copying each line to the local file as it arrives and adding its
     * mappings to the map.
     */
    private class StockListSaveTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params comes from the execute() call: params[0] is the url.
            HttpURLConnection urlConnection = null;
            BufferedReader br = null;
            FileOutputStream outputStream = null;
            OutputStreamWriter osw = null;
            BufferedWriter buffwriter = null;

            InputStream is;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("User-Agent", "");
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.connect();

                is = urlConnection.getInputStream();

                br = new BufferedReader(new InputStreamReader(is));

                StringBuilder totalResponse = new StringBuilder();
                // If the file cannot be opened, lines are still parsed into the map but nothing is
                // saved.
                outputStream = openOutputFile();

                if (outputStream != null) {
                    osw = new OutputStreamWriter(outputStream);
                    buffwriter = new BufferedWriter(osw);
                }

                String line = null;
                int rows = 0;
                while ((line = br.readLine()) != null) {
                    totalResponse.append(line + "\n");
                    // rows starts at 0, so addStockMapping skips the date and START lines; its
                    // result is not checked, so every line is written whatever its content.
                    addStockMapping(line, rows);
                    rows++;
                    if (buffwriter != null) {
                        buffwriter.write(line + "\n");
                        buffwriter.flush();
                    } else
                        System.out.println("pat otherStockName buffwrite==null");
                }
                return totalResponse.toString();

            } catch (Exception e) {
                // Any failure returns null; lines already flushed stay in the file.
                return null;
            } finally {
                try {
                    if (buffwriter != null)
                        buffwriter.close();
                    if (osw != null)
                        osw.close();
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (br != null)
                        br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                // Download failed.
                System.out.println("otherStockName Error in downloading stock list file from web. Please try again.");
            }
        }
    }

    /**
     * Sets the activity whose refreshData2 is called after loadStockList reads a complete file.
     */
    public void setService(BaseActivity be) {
        service = be;
    }
}
