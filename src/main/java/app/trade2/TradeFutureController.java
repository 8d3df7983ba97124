/*
 * Drives futures order entry for one Activity. It turns the selected market and date-type indexes
 * into the codes used for queries, builds Settings2 records for new, modify and cancel requests,
 * and sends them through ConModel. The selection indexes, key arrays and ConModel are static, so
 * every controller shares them and the last constructor call sets them. A request goes out in two
 * steps: submitInfo marks the record 'W' and sends it, then handleClientRef sees the 'W', marks it
 * 'T' and sends the cancel, create or modify message chosen by valign. showResponse reports
 * failures and calls the task back once the user confirms.
 */
package app.trade2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.symevel.R;

import app.conn.ConModel;
import app.model.Settings2;
import app.model.data.TradeRecord;
import app.util.DebugLog;
import app.futures.EventDispatcher;
import app.futures.FutureOrder;
import app.task.TradeEventListener;

public class TradeFutureController {
	private Activity activity = null;
	
	/**
	 * Resource labels that getMarketCode compares against; marketIndex selects one of them.
	 */
	private static String[] marketKeys;
	private static int marketIndex = 0;
	
	private static String[] dateTypeKeys;	
	private static int dateTypeIndex = 0;	
		
	public Settings2 tradeFutureInfo = null;

	/**
	 * Receives onResponseConfirmed when the user closes a response dialog, reached through
	 * getTask.
	 */
	private TradeEventListener task = null;
	
	private static ConModel conModel = null;
	private FutureConfirmPanel dialog = null;
	
	private EventDispatcher tradeContext = null;		
	public TradeFutureController(Activity activity, ConModel conModel, EventDispatcher tradeContext) {
		super();
		this.activity = activity;
		// Assigns the static field, so every controller now sends through this ConModel.
		this.conModel = conModel;
		marketKeys = this.activity.getResources().getStringArray(R.array.tradef_marketkey_array);
		dateTypeKeys = this.activity.getResources().getStringArray(R.array.tradef_datetype_array);
		
		this.tradeContext = tradeContext;
	}
	
	/**
	 * Maps button codes 1, 2, 4 and 5, the same codes getDateTypeCode returns, to indexes 0 to 3.
	 * Any other code leaves the index unchanged.
	 */
	public static void setDateTypeFromButton(int dateTypeButton){
		switch (dateTypeButton){
			case 1:  // current month
				dateTypeIndex = 0;
				break;
			case 2:  //	Next  Month
				dateTypeIndex = 1;
				break;
			case 4:  //	Next Quarter
				dateTypeIndex = 2;
				break;
			case 5: //	2nd Next Quarter
				dateTypeIndex = 3;
				break;
		}
	}
	
	static TradeEventListener getTask(TradeFutureController controller) {
		return controller.task;
	}
	
	public static Settings2 createCancelInfo(char inputType, FutureOrder order) {
		Settings2 cancelInfo = new Settings2();
		cancelInfo.align = inputType;
		// 'C' in valign makes handleClientRef call sendCancel. mode is copied only when the
		// record's closeMarker is 'T'.
		cancelInfo.valign = 'C';
		TradeRecord r = order.record;
		if(r.closeMarker == 'T') cancelInfo.mode = 'T';
		cancelInfo.parent = r;
		return cancelInfo;
	}
	
	public static Settings2 createInfo(char inputType, char openMarker, int lot, char processingState) {
		Settings2 cancelInfo = new Settings2();
		cancelInfo.align = inputType;
		// valign chooses what handleClientRef does: 'N' sends a create, 'C' a cancel and 'M' a
		// modify. columnSpan carries the lot.
		cancelInfo.valign = processingState;
		cancelInfo.marker = openMarker;
		cancelInfo.columnSpan = lot;
		return cancelInfo;
	}
	
	public static Settings2 createModifyInfo(char inputType, FutureOrder order) {
		Settings2 modifyInfo = new Settings2();
		modifyInfo.align = inputType;
		modifyInfo.valign = 'M';
		TradeRecord r = order.record;
		modifyInfo.marker = r.openMarker;
		// Starts the modify record from the order's current values, height in columnSpan and
		// offsetY in rowSpan, which sendModify later sends as strings.
		modifyInfo.columnSpan = r.height;
		modifyInfo.rowSpan = r.offsetY;
		if(r.closeMarker == 'T') modifyInfo.mode = 'T';
		modifyInfo.parent = r;
		return modifyInfo;
	}
		
	public static int getDateTypeIndex() {
		return dateTypeIndex;
	}

	public static int getMarketIndex() {
		return marketIndex;
	}

	
	public static int readInt(EditText editText) {
		String val = null;
		val = readText(editText);
		// Missing, blank or non-integer text all give 0: " 12 " gives 12, and "1.5" gives 0.
		int num = 0;
		if (val == null)
			return num;
		try {
			num = Integer.parseInt(val);
		} catch (Exception e) {
		}
		return num;
	}
	
	public static String readText(EditText editText) {
		if (editText == null)
			return null;
		if (editText.getText().toString().trim().equals(""))
			return null;
		else
			return editText.getText().toString().trim();
	}
	public static void setIndexesIfUnset(int mktSpiner, int dateTypeSpiner) {
		// Fills in only while both indexes are 0. Since 0 is also a real choice, a selection of
		// index 0 for both is replaced too.
		if(marketIndex == 0 && dateTypeIndex == 0){
			marketIndex = mktSpiner;
			dateTypeIndex = dateTypeSpiner;
		}			
	}

	public static void setDateType(int dateType){
		dateTypeIndex = dateType;
	}
	
	public static void setMarketIndex(int market){
		marketIndex = market;
	}
	
	/**
	 * Matches by prefix, so "HSIZ4" gives 0, and any unknown code also gives 0.
	 */
	public static void setMarketFromCode(String market) {
		int m = 0;
		if (market.startsWith("HSI"))
			m = 0;
		else if (market.startsWith("MHI"))
			m = 1;
		else if (market.startsWith("HHI"))
			m = 2;
		else if (market.startsWith("MCH"))
			m = 3;
		else if (market.startsWith("HTI"))
			m = 4;
		else  
			m = 0;
		
		setMarketIndex(m);
	}
	
	public void setTask(TradeEventListener task) {
		this.task = task;
	}
	

	public void setTradeFutureInfo(Settings2 info) {
		tradeFutureInfo = null;		
		tradeFutureInfo = info;
	}
	
	public void showDialog() {
		// Makes a new panel on each call and binds its views before refreshConfirmInfo fills them
		// with the current info.
		dialog = new FutureConfirmPanel(TradeFutureController.this);
		dialog.bindViews();
		dialog.refreshConfirmInfo(getTradeFutureInfo());		
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	/**
	 * Compares the key at index with each localized label and returns 1, 2, 4 or 5, or 0 when none
	 * matches. An index outside dateTypeKeys throws.
	 */
	public byte getDateTypeCode(int index) {
		
		if (dateTypeKeys[index].equals(activity.getResources().getString(R.string.tradef_curr_m))){
			return 1;
		}
		if (dateTypeKeys[index].equals(activity.getResources().getString(R.string.tradef_next_m))){
			return 2;
		}
		if (dateTypeKeys[index].equals(activity.getResources().getString(R.string.tradef_next_q))){
			return 4;
		}
		if (dateTypeKeys[index].equals(activity.getResources().getString(R.string.tradef_next_2q))){
			return 5;
		}
		
		return 0;
	}

	public String[] getDateTypeKeys() {
		return dateTypeKeys;
	}

	/**
	 * Same lookup for markets; returns null when no label matches.
	 */
	public String getMarketCode(int index) {
		
		if (marketKeys[index].equals(activity.getResources().getString(R.string.tradef_hsi))){
			return "HSI";
		}
		if (marketKeys[index].equals(activity.getResources().getString(R.string.tradef_mini_hsi))){
			return "MHI";
		}
		if (marketKeys[index].equals(activity.getResources().getString(R.string.tradef_hhi))){
			return "HHI";
		}
		if (marketKeys[index].equals(activity.getResources().getString(R.string.tradef_mini_hhi))){
			return "MCH";
		}
		if (marketKeys[index].equals(activity.getResources().getString(R.string.tradef_hti))){
			return "HTI";
		}
		
		return null;
	}

	public String[] getMarketKeys() {
		return marketKeys;
	}

	

	public Settings2 getTradeFutureInfo() {
		return tradeFutureInfo;
	}
	
	public void handleClientRef() {
		DebugLog.log(activity, "handleCltRef()");
		if (tradeFutureInfo == null) {			
			DebugLog.log(activity, "=> tradeFutureConfirmInfo==null");
			return;
		}
		// Acts only on a record that submitInfo marked 'W'. Setting align to 'T' before sending
		// makes a second call return early instead of sending the same request again.
		if (tradeFutureInfo.align != 'W')
		{			
			DebugLog.log(activity, "=> tradeFutureConfirmInfo.processingState != 'W'");
			return;
		}		
		switch (tradeFutureInfo.valign) {
		case 'C':
			DebugLog.log(activity, "handleCltRef()=>"+67+"!!");
			tradeFutureInfo.align = 'T';
			sendCancel();
			break;
		case 'N':
			DebugLog.log(activity, "handleCltRef()=>"+78+"!!");
			tradeFutureInfo.align = 'T';
			sendCreate(tradeFutureInfo);
			break;
		case 'M':
			DebugLog.log(activity, "handleCltRef()=>"+77+"!!");
			tradeFutureInfo.align = 'T';
			sendModify(tradeFutureInfo);
		}		
	}
	
	public void showResponse(int response) {
		String msg;	
		// -1 shows the server message from the quote cache with a fixed suffix; every other value
		// shows one fixed generic text.
		if(response == -1) {
			msg = conModel.getQuoteCache().message;
			msg += "\n  操作不允許!";
		}	
		else
			msg = "不知名的錯誤!";
		
		DebugLog.log(activity, "setResponse=>" + msg);
		AlertDialog.Builder alert = new AlertDialog.Builder(activity.getParent());
		alert.setMessage(msg);
		alert.setNegativeButton("確定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{				
					// Calls the task only while an info record is set. A missing task raises
					// NullPointerException, which is caught and printed.
					if(tradeFutureInfo != null){
						TradeFutureController.getTask(TradeFutureController.this).onResponseConfirmed();
					}					
				}catch(Exception e){
					e.printStackTrace();
				}
			}			
		});
		alert.show();
	}

	public void requestRefresh() {
		if(conModel != null)
			conModel.sendEmptyAction();
	}

	public void submitInfo(Settings2 info) {
		// 'W' is the state handleClientRef waits for before sending the follow-up request.
		info.align = 'W';		
		if(conModel != null)
			conModel.sendCharOrder(info.label, info.marker, info.columnSpan, info.rowSpan, info.valign, info.pattern, info.style);
	}

	public void sendQuery() {	
		if(conModel != null)
			conModel.sendStringByte(getMarketCode(marketIndex), getDateTypeCode(dateTypeIndex));
	}
	
	public void sendCancel() {
		if(conModel != null) {
			// Cancel and modify take the order from the EventDispatcher, not from the info's
			// parent record.
			TradeRecord r = tradeContext.order.record;
			conModel.sendStringOrder(r.title, r.code, r.openMarker, tradeContext.account, conModel.getRxHandler().values[0]);
		}
	}	
	
	public void sendModify(Settings2 info) {
		if(conModel != null) {
			TradeRecord r = tradeContext.order.record;
			conModel.sendEightFieldOrder(r.title, r.code, r.openMarker, ""+info.columnSpan, ""+info.rowSpan, tradeContext.account, conModel.getRxHandler().values[0], ""+r.offsetY);
		}
	}
	
	public void sendCreate(Settings2 info) {		
		if(conModel != null) {
			// A non-null note switches to the ten-field message, which carries the note as its
			// last field.
			if (info.note == null)
				conModel.sendNineFieldOrder(info.label, info.marker, ""+info.columnSpan, ""+info.rowSpan, info.pattern, info.style, info.mode, tradeContext.account, conModel.getRxHandler().values[0]);
			else 
				conModel.sendTenFieldOrder(info.label, info.marker, ""+info.columnSpan, ""+info.rowSpan, info.pattern, info.style, info.mode, tradeContext.account, conModel.getRxHandler().values[0], info.note);
		}
	}
}
