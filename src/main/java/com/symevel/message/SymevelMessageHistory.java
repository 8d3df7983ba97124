/*
 * Keeps an in-memory history of up to 100 messages and saves it to a private app file. Each
 * message is a map with time, text, ack and star-icon entries. setMainActivity must be called
 * first: it stores the context once and loads the file through processRead, which parses the lines
 * back into addMess calls. processWrite turns the list into ack|time|text lines, newest first. The
 * static read and write pair handle the stream side and rejoin messages that spanned several
 * lines.
 */
package com.symevel.message;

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

public class SymevelMessageHistory {

	public static final String FILE_NAME = "messages_history.txt";
	
	
	private HashMap<String, Object> messMap = new HashMap<String, Object>();
	private ArrayList<HashMap<String, Object>> messHistoryList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Created on the first getInstance call; the public constructor can still make separate
	 * objects that share nothing with it.
	 */
	private static SymevelMessageHistory messageHistory = null;
	private Context mainActivity = null;
	
	public static final int NUM_OF_HISTORY = 100;
	
	public static SymevelMessageHistory getInstance(){
		if(messageHistory == null){
			messageHistory = new SymevelMessageHistory();
		}
		return messageHistory;
	}
	public SymevelMessageHistory(){
		
	}
	/**
	 * Only the first context passed is kept, and it triggers a load from the file; later calls do
	 * nothing once one is set.
	 */
	public void setMainActivity(Context mainActivity){
		if(this.mainActivity == null){
			this.mainActivity = mainActivity;
			processRead();
		}
	}
	public boolean isSetMainActivity(){
		return (mainActivity != null);
	}
	public HashMap<String, Object> getLastHistory(){
		if(!messHistoryList.isEmpty()){
			return (HashMap<String, Object>) messHistoryList.get(messHistoryList.size()-1);
		}else{
			return null;
		}
	}
	public int getMessHistorySize(){
		return messHistoryList.size();
	}
	/**
	 * Returns the live list, so changes made by the caller alter the history directly and are
	 * saved by the next processWrite.
	 */
	public ArrayList<HashMap<String, Object>> getMessList(){
		return  messHistoryList;
	}
	public void removeMessItem(int idx){
		messHistoryList.remove(idx);
	}
	public void clearMessList(){
		messHistoryList.clear();
	}
	/**
	 * An entry whose ack starts with <A> replaces the first existing entry with an equal ack, so a
	 * resent message moves to the end instead of appearing twice; other acks are never
	 * deduplicated.
	 */
	public void addMess(String itemTime, String itemText, String itemAck, boolean isDeal){
		if(itemAck.startsWith("<A>")==true){
			for (int i=0; i<messHistoryList.size(); i++){
				HashMap<String, Object> item = messHistoryList.get(i);
				
				String ack = (String)item.get("ItemAck");
				if(ack!=null && ack.compareTo(itemAck)==0){
					messHistoryList.remove(i);
					break;
				}
			}
		}
		try{
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemTime", itemTime+"");
			// isDeal chooses between the starred and unstarred built-in drawable, stored as a
			// resource id under ItemImage.
			if(isDeal){
				item.put("ItemImage", android.R.drawable.star_on);
			}else{
				item.put("ItemImage", android.R.drawable.star_off);
			}
			item.put("ItemText", itemText+"");
			item.put("ItemAck", itemAck);
			messHistoryList.add(item);
			// Keeps the cap: adding the 101st entry drops the oldest one at index 0.
			if(messHistoryList.size()>NUM_OF_HISTORY){
				messHistoryList.remove(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void processInit() throws Exception{
		messMap.clear();
		messHistoryList.clear();
	}
	public void processRead(){
		try{
			processInit();
			String[] messageHistory = read(); 
			if(messageHistory==null){
				return;
			}
			// The file holds messages newest first, so walking it backwards and appending restores
			// oldest-first order in the list.
			for(int i=messageHistory.length-1; i>=0; i--){
				System.out.println("processRead()" + i + " >>" +messageHistory[i]);
				if(messageHistory[i]!=null){
					// A limit of 3 keeps pipes inside the text: <A>7|10:30|a|b gives ack <A>7,
					// time 10:30 and text a|b. Lines with empty text or fewer than three fields
					// are skipped, and every loaded entry gets the unstarred icon.
					String[] ss = messageHistory[i].split("\\|", 3);
					if(ss.length==3 && !ss[2].equals("")){
						addMess(ss[1], ss[2], ss[0], false);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void processWrite(){				
		try{
			String[] messHistoryStrings = new String[messHistoryList.size()];
			// j fills the array from the front while i walks the list from its newest end.
			for(int i=messHistoryList.size()-1, j=0; i>=0; i--, j++){
				
					System.out.println("processWrite i:" + i);
					HashMap<String, Object> item = messHistoryList.get(i);
					messHistoryStrings[j]= item.get("ItemAck") + "|"
							+ item.get("ItemTime")+ "|"
							+ item.get("ItemText") ;
			}	
			write(messHistoryStrings);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private String[] read(){
		FileInputStream fin = null;
		String messageHistory[] = null;
		try{
			// A missing file or an unset context ends in the catch and returns null, so
			// processRead leaves the list empty.
			fin = mainActivity.openFileInput(FILE_NAME);
			messageHistory = read(fin);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(fin!=null){
				try{
					fin.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		return messageHistory;
	}
	
	private void write(String[] messageHistory){
		FileOutputStream fout = null;
		try{
			fout = mainActivity.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			write(messageHistory,fout);
		}catch (IOException e){
			e.printStackTrace();
		}finally{
			try{
				fout.close();
			}catch(IOException e){
				e.printStackTrace();
			}
			
		}
	}
	
	
	public static String[] read(FileInputStream fin){
		BufferedReader br = null;
		// Fixed at 100 slots; unused trailing slots stay null, and both processRead and write
		// treat a null slot as absent.
		String messageHistory[] = new String[ NUM_OF_HISTORY ]; 
		try{
			br = new BufferedReader(new InputStreamReader(fin));
			String line;
			int j =-1; 
			while((line = br.readLine()) != null && j!=NUM_OF_HISTORY){
				
				// A line starting with <A>, <N> or | opens a new message; any other line continues
				// the previous one, restoring newlines that write put out. Lines before the first
				// opener are dropped.
				if(line.startsWith("<A>") || line.startsWith("|") || line.startsWith("<N>")){
					j++;
					messageHistory[j] =line;
				}else{
					// continuation line of a multi-line message
					if(j>=0)
						messageHistory[j] += "\n"+line; 
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				br.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		return messageHistory;
	}
	
	public static void write(String[] messageHistory,  FileOutputStream fout){
		
		
		try{
			BufferedWriter buf = new BufferedWriter(new OutputStreamWriter(fout));
			int i=0;		
			
			// Stops at the cap, at the array end or at the first null slot, whichever comes first.
			while (i<messageHistory.length && i<NUM_OF_HISTORY && messageHistory[i]!=null){
								
				System.out.println("processwrite "+messageHistory[i].length()+" write messageHistory: " + messageHistory[i]);
				// Embedded newlines in a message become continuation lines, which read joins back
				// together.
				buf.write(messageHistory[i]+"\n");
				i++;					
			}
						
			buf.flush();
			
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				// The stream passed in is closed here, so callers must not reuse it.
				fout.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}		
		 
	}
}
