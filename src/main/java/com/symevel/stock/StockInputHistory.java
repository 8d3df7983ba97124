/*
 * Keeps the stock codes a user has entered: a newest-first list capped at NUM_OF_HISTORY, a
 * code-to-name map for those codes, and a shorter recurrent list that getNextStock cycles through.
 * One shared instance comes from getInstance, and setMainActivity must supply the Activity before
 * initStkRecurrentList, processRead or processWrite, since preferences and the private history
 * file are opened through it. Adding codes changes memory only; processWrite saves the list, and
 * only delThenGetLastHistory calls it here.
 */
package com.symevel.stock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

//行情输入历史记录
public class StockInputHistory {
    private static StockInputHistory stockInputHistory;   //单例
    private Activity mainActivity = null;
    private SharedPreferences prefs;
    private HashMap<String, String> stockCodeNameMap = new HashMap<String, String>();
    /**
     * Index 0 is the newest code; entries are unique and at most NUM_OF_HISTORY.
     */
    private ArrayList<String> stockCodeHistoryList = new ArrayList<String>();
    /**
     * Codes walked by getNextStock, newest first, unique and at most stkRecurrentNum long.
     */
    private ArrayList<String> stkRecurrentList =  new ArrayList<String>();

    /**
     * Default size of the recurrent list; initStkRecurrentList replaces it with the
     * stk_recurrent_num preference and updateStkRecurrentList with its argument.
     */
    public int stkRecurrentNum = 2;

    public static StockInputHistory getInstance() {
        if (stockInputHistory == null){
            stockInputHistory = new StockInputHistory();
        }
        return stockInputHistory;
    }

    public void setMainActivity(Activity mainActivity) {  //当前Activity为主界面
        System.out.println("~~~ StockInputHistory.setMainActivity");
        if (this.mainActivity == null) {
            this.mainActivity = mainActivity;
        }
    }
    public String getLastHistory () {
        // Returns the newest code when it parses as an int, else "388"; an empty list or a head of
        // "AAPL" gives "388", while "00700" is returned as the string "00700", not its parsed
        // value.
        String default_stock_str = "388";
        String code = default_stock_str;
        if (!stockCodeHistoryList.isEmpty()) {
            code = stockCodeHistoryList.get(0);

        }
        try {
            Integer.parseInt(code);
        } catch(Exception e) {
            code = default_stock_str;
        }
        return code;
    }

    public String delThenGetLastHistory (String code_thought_to_delete) {
        if (!stockCodeHistoryList.isEmpty()) {
            // The head is compared through getLastHistory, so a non-numeric head is seen as "388"
            // and is removed only when "388" is passed. After a removal the list is saved at once
            // and the new head or "388" is returned.
            if (getLastHistory().compareTo(code_thought_to_delete)==0) {
                stockCodeHistoryList.remove(0);
                processWrite();
			}
            code_thought_to_delete = getLastHistory();
		}
        return code_thought_to_delete;
	}

	public String getHistory (int index) {
		if (!stockCodeHistoryList.isEmpty()) {
			// On a non-empty list the index must be 0 to size-1 or the list throws
			// IndexOutOfBoundsException; an empty list gives null for any index.
			return stockCodeHistoryList.get(index);
		}
		return null;
	}

    public String[] getStockCodeArray () {
        int index = 0;
        String[] srcStrings = new String[stockCodeHistoryList.size()];

        for (String code : stockCodeHistoryList) {
            srcStrings[index] = code;
            index++;
        }
        return srcStrings;
    }

    public int getStockCodeHistorySize() {
        return stockCodeHistoryList.size();
    }
    public String getStockName(String stockCode) {
        if (stockCodeNameMap.containsKey(stockCode)) {
            return stockCodeNameMap.get(stockCode);
        } else {
            return "";
        }
    }

    public void addStockCodeNameOnly(String stockCode, String stockName) { //只进行历史栈中的删除和添加
        try {

            // An existing code is taken out of the list so it is not duplicated, then every code
            // goes to the front with its name refreshed.
            if (stockCodeHistoryList.indexOf(stockCode) == -1) {
                stockCodeNameMap.put(stockCode, stockName);
            } else {
                stockCodeNameMap.remove(stockCode);
                stockCodeHistoryList.remove(stockCode);
                stockCodeNameMap.put(stockCode, stockName);
            }
            stockCodeHistoryList.add(0, stockCode);
            if (stockCodeHistoryList.size() > NUM_OF_HISTORY) {   //当列表存储数超过最大存储数，删除列表中最后一个并删除其在Map中的存储
                // With 20 codes stored, adding a 21st leaves index 20 holding the oldest code,
                // which is dropped from both list and map.
                String lastCode = stockCodeHistoryList.get(NUM_OF_HISTORY);
                stockCodeNameMap.remove(lastCode);
                stockCodeHistoryList.remove(NUM_OF_HISTORY);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void addStockCodeName(String stockCode, String stockName) {
        try{
            addStockCodeNameOnly(stockCode, stockName);
            addStkRecurrentList(stockCode);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addStkRecurrentList(String stockCode) {
        // A code already in the recurrent list keeps its place. A new one goes to the front and
        // the list is trimmed: with size 2 and [B, A], adding C gives [C, B, A] and then [C, B].
        if(stkRecurrentList.contains(stockCode)==false) {
            System.out.println("StockInputHistory.addStkRecurrentList.add: " + stockCode);
            stkRecurrentList.add(0, stockCode);
            if(stkRecurrentList.size()>stkRecurrentNum) {
                System.out.println("StockInputHistory.addStkRecurrentList.remove: " + stkRecurrentList.get(stkRecurrentNum));
                stkRecurrentList.remove(stkRecurrentNum);
            }
        }
        System.out.println("StockInputHistory.StkRecurrentList.size(): " + stkRecurrentList.size());
        for(int i = 0; i<stkRecurrentList.size(); i++) {
            System.out.println("StockInputHistory.StkRecurrentList["+i+"] :" + stkRecurrentList.get(i));
        }
    }

    public void initStkRecurrentList() {
        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
            // Preferences and the file both go through mainActivity, so setMainActivity must run
            // first; any failure is caught and printed.
            stkRecurrentNum = prefs.getInt("stk_recurrent_num", 2);
            System.out.println("StockInputHistory.initStkRecurrentList: " + stkRecurrentNum);
            processRead();
            // Seeding happens only when more than one code was loaded; the first stkRecurrentNum
            // codes are copied in order, so with size 2 and history [A, B, C] the list becomes [A,
            // B].
            if(stockCodeHistoryList.size()>1) {
                System.out.println("StockInputHistory.stockcodeHistoruList ~~~");
                for(int i = 0; i<stockCodeHistoryList.size(); i++) {
                    System.out.println("StockInputHistory.stockCodeHistoryList["+i+"] :" + stockCodeHistoryList.get(i));
                    if(i<stkRecurrentNum) {
                        stkRecurrentList.add(i, stockCodeHistoryList.get(i));
                    }
                }
                for(int i = 0; i<stkRecurrentList.size(); i++) {
                    System.out.println("StockInputHistory.StkRecurrentList["+i+"] :" + stkRecurrentList.get(i));
                }
            }
        }catch (Exception e) {
            System.out.println("StockInputHistory.initStkRecurrentList.e: " + e);
        }
    }

    public void updateStkRecurrentList(int num) {
        try {
            System.out.println("StockInputHistory.updateStkRecurrentList: " + num + " " + stkRecurrentList.size());
            stkRecurrentNum = num;
            // Shrinking keeps the first num codes, e.g. [C, B, A] with num 1 becomes [C]; a larger
            // num only raises the cap and adds nothing.
            if(num<stkRecurrentList.size()) {
                stkRecurrentList.subList(num, stkRecurrentList.size()).clear();
            }
            for(int i = 0; i<stkRecurrentList.size(); i++) {
                System.out.println("StockInputHistory.UpdateStkRecurrentList["+i+"] :" + stkRecurrentList.get(i));
            }
        }catch (Exception e) {
            System.out.println("StockInputHistory.updateStkRecurrentList.e: " + e);
        }
    }

    public String getNextStock(String currStock) {
        if(currStock==null) return currStock;
        String stock = currStock;
        try {
            // With [C, B], C gives B and B wraps to C; a code not in the list gives the newest
            // entry, and a null code is returned as is.
            int index = stkRecurrentList.indexOf(currStock);
            if(index==-1) {         //currStock is not recently used
                return stkRecurrentList.get(0);
            }
            if(index==stkRecurrentList.size()-1) {  //currStock is the last
                index = 0;
            } else {
                index++;
            }
            System.out.println("StockInputHistory.getNextStock: " + index + "<->" + stkRecurrentList.get(index));
            stock = stkRecurrentList.get(index);
        }
        catch (Exception e) {
            // On an empty list get(0) throws, which is caught here so the current code comes back
            // unchanged.
            System.out.println("StockInputHistory.getNextStock.e: " + e);
        }
        return stock;
    }

    private void processInit() throws Exception {
        stockCodeNameMap.clear();
        stockCodeHistoryList.clear();
    }

    public void processRead() {
        System.out.println("~~~ StockInputHistory.processRead");
        try {
            processInit();
            // read() returns null when the file can't be opened; the loop then throws, the catch
            // prints it and the history stays empty.
            String[] datas = read();
            for(int i =0; i < datas.length; i++) {
                if (datas[i] == null) {
                    continue;
                }

                // Each line is name|code: "Foo|600" gives name Foo and code 600, "|600" is kept
                // with an empty name, and "Foo|" splits to one part and is skipped because split
                // drops trailing empty strings.
                String[] datalist = datas[i].split("\\|");
                if (datalist.length == 2 && !datalist[1].equals("")) {
                    // Lines are stored oldest first, so putting each one at the front rebuilds the
                    // list newest first.
                    addStockCodeNameOnly(datalist[1].toString(), datalist[0].toString());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }
    public void processWrite() {
        try {
            String[] datas = new String[stockCodeHistoryList.size()];
            int index = 0;
            // Writes from the oldest end, e.g. history [A, B] becomes the lines "nameB|B" then
            // "nameA|A", which processRead turns back into [A, B].
            for (int i = stockCodeHistoryList.size() - 1; i >= 0; i--) {
                String code = stockCodeHistoryList.get(i);
                datas[index] = stockCodeNameMap.get(code) + "|" + code;
                index++;
            }
            this.write(datas);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String FILE_NAME = "stock_inout_history.txt";
    public static final int NUM_OF_HISTORY = 20;
    private String[] read(){
        FileInputStream is = null;
        try {
            is = mainActivity.openFileInput(FILE_NAME);
            return read(is);
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private void write(String[] values){
        FileOutputStream os = null;
        try {
            os = mainActivity.openFileOutput(FILE_NAME, 0);
            write(values, os);
        }
        catch(IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public static String[] read(FileInputStream is) {
        // At most NUM_OF_HISTORY lines are read; slots past the last line stay null, which
        // processRead skips.
        String[] strs = new String[NUM_OF_HISTORY];   //最多读取的行数
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            int index = 0;
            while((line=reader.readLine())!=null) {
                if (index==NUM_OF_HISTORY) break;   //读取到设定大小就停止
                strs[index] = line;
                index ++;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strs;
    }
    public static void write(String[] datas, FileOutputStream os) {
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
            // Writing stops at NUM_OF_HISTORY lines or the first null entry, whichever comes
            // first; the stream is closed in the finally block.
            for (int i = 0;i<datas.length;i++) {
                if (i == NUM_OF_HISTORY) break;   //写入指定大小停止
                String data = datas[i];
                if (data != null) {
                    writer.write(data + "\n");
                } else {
                    break;
                }
            }
            writer.flush();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
