/*
 * Keeps an in-memory table from broker numbers to display names, plus a colour for names matching
 * fixed fragments, filled from a private app file or a downloaded copy. checkForUpdate starts
 * VersionCheckTask, which first loads the local file and then fetches a two-line version file. If
 * the local file date does not match the remote version, its onPostExecute starts
 * BrokerFileDownloadTask, which parses each downloaded line into the maps and rewrites the local
 * file. Most state is static and shared by the singleton, the background tasks and the translate
 * lookups, and getInstance must run first so the maps exist.
 */
package app.broker;

import android.content.Context;
import android.os.AsyncTask;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import com.symevel.conn.service.BaseActivity;

/**
 * 经纪中文名称
 */
public class BrokerChineseNames {
    public static BrokerChineseNames instance = null;
    /**
     * Keys are broker numbers as strings. Codes from a range are stored without leading zeros, and
     * a single code is stored exactly as written.
     */
    static HashMap<String, String> nameMap = null;//名称
    /**
     * Only brokers whose name matches one of assignColor's fragments get an entry. Values are
     * colour names or hex strings.
     */
    static HashMap<String, String> colorMap = null;//颜色
    //是否使用
    public static boolean enabled = true;
    BaseActivity service = null;//服务
    //是否最新
    public static boolean upToDate = false;
    /**
     * First line of the remote version file, empty until it is fetched.
     */
    public static String remoteVersion = "";
    /**
     * Second line of the remote version file, appended to the download base address.
     */
    public static String downloadPath = null;
    /**
     * Date line of the loaded local file. Empty means nothing is loaded, and loadBrokerFile resets
     * it to empty when the file proves corrupt.
     */
    public static String fileDate = "";
    /**
     * Used for all file access and set through checkForUpdate.
     */
    static Context context = null;

    /**
     * The first matching group of name fragments sets the colour: magenta, then a purple hex, then
     * a green hex. A name matching none leaves any earlier colour for that key in place.
     */
    private static void assignColor(String key, String o) {
        if (o.contains("民眾證券") || o.contains("民銀證券") || o.contains("萬贏證券") || o.contains("中達證券") ||
                o.contains("茂宸證券") || o.contains("高富金融") || o.contains("石匠環球") || o.contains("宏昌證券") ||
                o.contains("威華達證券") || o.contains("中南金融")) {
            colorMap.put(key, "magenta");
        } else if (o.contains("結好") || o.contains("海通") || o.contains("進陞證券") || o.contains("匯盈證券") ||
                o.contains("興業金融") || o.contains("浩豐") || o.contains("路華證券")) {
            colorMap.put(key, "#9F35FF");
        } else if (o.contains("中國創盈市場") || o.contains("中國投資信息")) {
            colorMap.put(key, "#8CEA00");
        }
    }

    private FileInputStream openInputFile() {
        try {
            return context.openFileInput("broker_chinese.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private FileOutputStream openOutputFile() {
        try {
            return context.openFileOutput("broker_chinese.txt", Context.MODE_PRIVATE);
        } catch (Exception e) {
            System.out.println("mainStockName openFileOutput failure - " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to a copy of the number itself when the map is missing or has no entry, so the
     * result is not null for a non-null number.
     */
    public static synchronized String translate(String brokerno) {
        String name = null;
        if (nameMap != null) {
            name = nameMap.get(brokerno);
        }
        if (name == null)
            name = new String(brokerno);
        return name;
    }

    public static final BrokerChineseNames getInstance() {
        if (instance == null) {
            instance = new BrokerChineseNames();
            nameMap = new HashMap<String, String>();
            colorMap = new HashMap<String, String>();
        }
        return instance;
    }

    /**
     * Same lookup as translate, but while disabled it always returns the copy of the number.
     */
    public static synchronized String translateIfEnabled(String brokerno) {
        String name = null;
        if (enabled && nameMap != null) {
            name = nameMap.get(brokerno);
        }
        if (name == null)
            name = new String(brokerno);
        return name;
    }

    /**
     * Line layout is name|field|code|code…, where the second field is ignored and each code is a
     * number or a min-max range. Example: "N|x|0012-0014|20" maps 12, 13, 14 and 20 to N. Returns
     * true only for a bad line: fewer than three fields, an unparsable range, or any other
     * exception, including missing maps. Entries put before the failure stay.
     */
    public static synchronized boolean parseBrokerLine(String line, int counter) {
        if (counter < 2) // first line = date , 2==3rd line ; skip it
            return false;
        try {
            String records[] = line.split("\\|");
            if (records.length < 3) {
                System.out.println("BrokerChineseName mapping length<3");
                return true;
            }
            try {
                for (int i = 2; i < records.length; i++) {
                    String[] brokers = records[i].split("\\-");
                    if (brokers.length > 1) {
                        // A bound made only of zeros becomes empty here and fails parseInt, which
                        // marks the line bad.
                        String minNo = brokers[0].replaceFirst("^0*", ""); //remove leading 0
                        String maxNo = brokers[1].replaceFirst("^0*", ""); //remove leading 0
                        // Adding one to the upper bound makes the range inclusive. If min is above
                        // max, nothing is stored.
                        for (int j = Integer.parseInt(minNo), x = 1 + Integer.parseInt(maxNo); j < x; j++) {
                            nameMap.put("" + j, records[0]);
                            assignColor("" + j, records[0]);
                        }
                    } else {
                        nameMap.put(brokers[0], records[0]);
                        assignColor(brokers[0], records[0]);
                    }
                }
            } catch (NumberFormatException ee) {
                System.out.println("BrokerChineseName numberformatexception");
                return true;
            }
        } catch (Exception e) {
            System.out.println("BrokerChineseName mapping2 exception");
            return true;
        }
        return false;
    }

    /**
     * The file must have a date line, a line starting with START, broker lines for
     * parseBrokerLine, and a last line starting with END. Any deviation marks it corrupt, which
     * clears fileDate and deletes the file in the finally block.
     */
    public void loadBrokerFile() {
        // A non-empty fileDate means a file was already read in this process, so repeated calls do
        // nothing.
        if (!fileDate.equals(""))//if has loaded, skip
        {
            return;
        }
        FileInputStream file = this.openInputFile();
        if (file != null) {
            BufferedReader br = null;
            InputStreamReader re = null;
            boolean isNotCorrupted = true;
            try {
                re = new InputStreamReader(file);
                br = new BufferedReader(re);
                String line = "";
                String lastline = "";
                int counter = 0;
                while ((line = br.readLine()) != null) {
                    if (counter == 0) // first line = date;
                    {
                        counter++;
                        this.fileDate = new String(line);
                        System.out.println("BrokerChineseName sd broker file date:" + this.fileDate);
                    } else if (counter == 1) // 2nd line = start
                    {
                        counter++;
                        // Case is ignored for both the START and END markers.
                        if (!line.toUpperCase().startsWith("START")) {
                            lastline = line;
                            isNotCorrupted = false;
                            break;
                        }
                    } else if (line.toUpperCase().startsWith("END")) // END line is only remembered, reading goes on
                    {
                    } else if (this.parseBrokerLine(line, counter++)) {
                        // counter is 2 or more here, so parseBrokerLine skips none of these lines.
                        // A bad line stops reading and becomes lastline, so it fails the END check
                        // below as well.
                        lastline = line;
                        isNotCorrupted = false;
                        break;
                    }
                    // Only the last line read counts as the end marker. So END followed by more
                    // lines, or an empty file leaving lastline empty, counts as corrupt.
                    lastline = line;
                }
                if (!lastline.toUpperCase().startsWith("END")) {
                    System.out.println("BrokerChineseName broker file no END");
                    isNotCorrupted = false;
                } else {
                    if (this.service != null) {
                        // The service refresh happens only after a complete file has been parsed.
                        this.service.refreshData2();
                    }
                    // Marks the cache current only when the version file was already fetched and
                    // its version equals the file date.
                    if (!this.remoteVersion.equals("") && this.fileDate.compareTo(this.remoteVersion) == 0) {
                        System.out.println("BrokerChineseName broker file uptodate:" + this.fileDate);
                        upToDate = true;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                    if (re != null) {
                        re.close();
                    }
                    if (file != null) {
                        file.close();
                    }
                    // Runs after the streams are closed, but is skipped if a close throws. Entries
                    // parsed before the corruption was found remain in nameMap.
                    if (!isNotCorrupted) {
                        fileDate = "";
                        context.deleteFile("broker_chinese.txt");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            System.out.println("BrokerChineseName !file.exists");
        }
    }

    /**
     * The given context is stored only when none is stored yet, so null is accepted once one
     * exists. The task runs on the shared thread pool rather than on the caller's thread.
     */
    public void checkForUpdate(Context context) {
        System.out.println("BrokerChineseName checkVerionFromWeb");
        if (context != null && this.context == null) {
            this.context = context;
        }
        VersionCheckTask task = new VersionCheckTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"https://www.broker-data.example/broker/version.txt"});
    }

    /**
     * Turning on with an empty nameMap starts a fresh check that relies on the stored context.
     * Turning off leaves the maps as they are.
     */
    public static void toggleEnabled() {
        if (enabled) {//toggle off
            enabled = false;
        } else //toggle on
        {
            enabled = true;
            if (nameMap.isEmpty()) {
                BrokerChineseNames.getInstance().checkForUpdate(null);
            }
        }
    }

    public void setService(BaseActivity context) {
        service = context;
    }

    private class VersionCheckTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Loads the local file first, on this background thread, so fileDate is known before
            // it is compared with the remote version.
            BrokerChineseNames.this.loadBrokerFile();
            StringBuilder builder = new StringBuilder();
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(urls[0]);
                HttpEntity entity = client.execute(httpGet).getEntity();
                BufferedHttpEntity buf = new BufferedHttpEntity(entity);
                InputStream inputStream = buf.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // Only two lines are read. A shorter response makes new String fail on the null
                // second line, which the catch turns into a null result.
                remoteVersion = reader.readLine();
                builder.append(remoteVersion + "\n");
                line = reader.readLine();
                builder.append(line + "\n");
                BrokerChineseNames.downloadPath = new String(line);
                //read 2 lines only: 1st=version; 2nd=path of the broker file
                if (!fileDate.equals("") && fileDate.compareTo(remoteVersion) == 0) {
                    System.out.println("BrokerChineseName broker file uptodate:" + fileDate);
                    upToDate = true;
                }
                String reStr = builder.toString();
                System.out.println("BrokerChinsesName version.txt:" + reStr);
                // onPostExecute only logs the returned text and checks it for null.
                return reStr;

            } catch (Exception e) {
                System.out.println("BrokerChinsesName Get Url>> Error in downloading: " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null) {
                System.out.println("BrokerChineseName Error in downloading. Please try again.");
            } else {
                System.out.println("BrokerChineseName downloading result:" + result);
                // Runs on the main thread and downloads only when the local file is not current
                // and a path arrived. The path is appended to the fixed base address.
                if (!BrokerChineseNames.upToDate && BrokerChineseNames.this.downloadPath != null) {
                    BrokerFileDownloadTask task = new BrokerFileDownloadTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"https://www.broker-data.example/broker/" + BrokerChineseNames.this.downloadPath});
                }
            }
        }
    }

    private class BrokerFileDownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            StringBuilder builder = new StringBuilder();
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(urls[0]);
                HttpEntity entity = client.execute(httpGet).getEntity();
                BufferedHttpEntity buf = new BufferedHttpEntity(entity);
                InputStream inputStream = buf.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                int counter = 0;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                    // Each line is parsed into the maps as it arrives. counter starts at 0 so the
                    // date and START lines are skipped, and the parse results are ignored, so bad
                    // lines are still saved.
                    BrokerChineseNames.parseBrokerLine(line, counter++);
                }
                String reStr = builder.toString();
                FileOutputStream out = null;
                BufferedWriter bw = null;
                OutputStreamWriter osr = null;
                try {
                    // Saving the full text lets the next loadBrokerFile read and validate it. A
                    // write failure returns null, but the parsed entries stay in memory and
                    // fileDate is not updated.
                    out = BrokerChineseNames.this.openOutputFile();
                    if (out != null) {

                        osr = new OutputStreamWriter(out);
                        bw = new BufferedWriter(osr);
                        bw.write(reStr);
                    }
                } catch (Exception e) {
                    return null;
                } finally {
                    try {
                        if (bw != null) {
                            bw.close();
                        }
                        if (osr != null) {
                            osr.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return reStr;
            } catch (Exception e) {
                System.out.println("BrokerChineseName broker file download exception: " + e.toString());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null) {
                System.out.println("BrokerChineseName Error in downloading broker file from web. Please try again.");
            }
        }
    }
}
