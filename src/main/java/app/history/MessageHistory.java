/*
 * Keeps an in-memory list of up to 100 message entries and saves it to a private app file. Each
 * entry is a map of time, text, ack and star icon. attach supplies the Context and triggers load,
 * and any file access needs that Context first. save writes entries newest first as ack|time|text
 * lines, and load reads them back in reverse so the list order is restored. readLines and
 * writeLines do the line-level parsing and writing and are static, so they work on any stream.
 */
package app.history;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class MessageHistory {
    private static MessageHistory instance = null;
	private Context context = null;
	private HashMap<String, Object> attributes = new HashMap<String, Object>();
	/**
	 * Entries in insertion order: index 0 is the oldest and the end is the newest. addMessage
	 * drops index 0 once the size passes MAX_HISTORY_SIZE.
	 */
	private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    private static final int MAX_HISTORY_SIZE = 100;
	
	public static MessageHistory getInstance() {
		if(instance != null) return instance;
		instance = new MessageHistory();
		return instance;
	}
	
	private void clearAll() {
		attributes.clear();
		items.clear();
	}

	/**
	 * Returns null if the file cannot be opened or read, for example before the first save, and
	 * load then leaves the history empty.
	 */
	private String[] readHistoryFile() {
		FileInputStream fin = null;
		String[] messageHistory = null;
		try {
			fin = context.openFileInput("messages_history.txt");
            messageHistory = readLines(fin);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fin != null) try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return messageHistory;
	}

    public static String[] readLines(FileInputStream fin) {
        // Fixed at MAX_HISTORY_SIZE slots; slots that get no entry stay null, and writeLines and
        // load stop at or skip null slots.
        String[] messageHistory = new  String[MAX_HISTORY_SIZE];
        int i = -1, max = 0;
        String line = "";
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(fin));
            while ((line = in.readLine()) != null && max != MAX_HISTORY_SIZE) {
                // a line with one of these prefixes starts a new entry; other lines continue the previous one
                if(line.startsWith("<A>") || line.startsWith("|") || line.startsWith("<N>")){
                    i++;
                    max = i;
                    messageHistory[i] = line;
                }else{
                    // Continuation lines are joined back with the newline that writeLines split
                    // them on, so the lines "<A>1|t|a" and "b" read back as one entry
                    // "<A>1|t|a\nb". Lines before the first entry (i still -1) are dropped.
                    if(i>=0) messageHistory[i] += '\n' + line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return messageHistory;

    }

	private void writeHistoryFile(String[] messageHistory) {
		FileOutputStream fout = null;
		try {
			fout = context.openFileOutput("messages_history.txt", Context.MODE_PRIVATE);
            writeLines(messageHistory, fout);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    public static void writeLines(String[] messageHistory, FileOutputStream fout){
        int max = MAX_HISTORY_SIZE;
        BufferedWriter bw;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(fout));
            // Stops at the first null slot or after 100 entries, whichever comes first; the array
            // built by save has no gaps, so all of it is written up to that limit.
            for(int i=0; i < messageHistory.length && i < max && messageHistory[i]!=null; i++){
                System.out.println("processwrite "+messageHistory[i].length()+" write messageHistory: "+messageHistory[i]);
                bw.write(messageHistory[i] + '\n');
            }
            bw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                // Closes the stream it was given, so the caller cannot write to it after this
                // returns.
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

	public void addMessage(String transactionTime,String messageText, String ack, boolean starred){		
		// For an ack starting with <A>, the first existing entry with exactly the same ack is
		// removed, so the new entry replaces it at the newest position. Any other ack may appear
		// more than once.
		if(ack.startsWith("<A>"))
			for(int i = 0; i < items.size(); i++){
				HashMap<String, Object> item = new HashMap<String, Object>();
				item = items.get(i);
				String ack2 = (String) item.get("ItemAck");
				if(ack2 != null){						
					if(ack2.compareTo(ack) == 0){
						items.remove(i);
						break;
					}
				}	
			}

		try{
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemTime", "" + transactionTime );	
			// ItemImage holds an Android drawable resource id. load always passes false, so the
			// star state does not survive a save and load.
			if(starred)
				item.put("ItemImage", android.R.drawable.star_on);
			else
				item.put("ItemImage", android.R.drawable.star_off);
			item.put("ItemText", "" + messageText);	
			item.put("ItemAck", ack);
			items.add(item);
			if(items.size() > MAX_HISTORY_SIZE)
				items.remove(0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public int size() {
		return items.size();
	}	

	/**
	 * Returns the list itself, so changes made by a caller change the history and what save
	 * writes.
	 */
	public ArrayList<HashMap<String, Object>> getItems() {
		return items;
	}	
	
	public boolean isAttached() {
		return context != null;
	}
	
	public void load() {
        try{
            clearAll();
            String[] messageHistory = readHistoryFile();
            if(messageHistory == null) return;
            // The file holds the newest entry first, so walking it backwards adds the oldest first
            // and leaves the newest at the end of items, as it was before saving.
            for (int i = messageHistory.length - 1; i >= 0; i--) {
                System.out.println("processRead()" + i + " >>" + 		messageHistory[i]);
                if(messageHistory[i]==null) continue;
                // The limit of 3 keeps any '|' inside the text: "<A>7|10:30|a|b" splits into
                // "<A>7", "10:30" and "a|b". Entries with empty text are skipped, and because
                // addMessage is used, repeated <A> acks collapse to one entry.
                String temp[] = messageHistory[i].split("\\|",3);
                if(temp.length == 3){
                    if(!temp[2].equals("")) addMessage(temp[1], temp[2], temp[0], false);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
	}

	public void save() {
        try{
            String messageHistory[] = new String[items.size()];
            int count = 0;
            for(int i= items.size()-1; i>= 0; i--){
                System.out.println("processWrite i:" + i);
                HashMap<String,Object> item =  items.get(i);
                // Builds ack|time|text, the layout that load splits apart again; the star icon is
                // not written.
                messageHistory[count] = item.get("ItemAck") + "|" + item.get("ItemTime") + "|" + item.get("ItemText");
                count ++;
            }

            writeHistoryFile(messageHistory);
        }catch(Exception e){
            e.printStackTrace();
        }
	}

	public void attach(Context context) {		
		// Only the first Context is kept, and only that first call loads the file; later calls do
		// nothing.
		if(this.context == null) {
			this.context = context;
			load();
		}
	}
}
