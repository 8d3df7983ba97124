/*
 * Turns one account's balance figures into title/value rows for a striped table. refresh takes a
 * list of AccountInfo records and rebuilds the rows list from the matching record's accountCodes
 * array. The adapter is built once, on the first refresh, around that same rows list. setColumns
 * must run before that first refresh, because the layout, keys and view ids are read only when the
 * adapter is created.
 */
package app.futureorder;

import android.app.Activity;
import android.widget.SimpleAdapter;

import com.symevel.R;

import app.adapter.StripedTableAdapter;
import app.model.data.AccountInfo;
import app.util.DebugLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountInfoList {
	protected StripedTableAdapter adapter = null;
	protected Activity activity;
	protected int layoutId = 0;
	protected String[] columnKeys ;
	protected int[] columnViewIds;
	/**
	 * Cleared and refilled in place, never replaced, so the list given to the adapter on the first
	 * refresh stays the one that later refreshes fill.
	 */
	protected ArrayList<Map<String, Object>> rows = null;
	protected List<?> accInfoList = null;
	protected boolean expanded = false;
	/**
	 * Example: a stored code of 1234567 is divided by 1000 to 1234.567 and shown as "1,234.57".
	 */
	protected DecimalFormat amountFormat = new DecimalFormat("#,##0.00"); 

	public AccountInfoList(Activity act, boolean expanded) {
		activity = act;
		rows = new ArrayList<Map<String, Object>>();
		this.expanded = expanded;
	}

	public static HashMap<String, Object> createRow(CharSequence title, String value) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("title", title);
		item.put("value", value);
		return item;
	}

	private void fillAccountRows(AccountInfo info){
		// Rows from the previously shown account are dropped first, so the table holds only this
		// record's figures.
		rows.clear();	
		amountFormat.setMaximumFractionDigits(2);
		// Each row has its own try block, so a failing lookup, such as an accountCodes array
		// shorter than the index, drops only that row and the others still appear in the order
		// below.
		try{
			rows.add(createRow(activity.getString(R.string.trade_accinfo_acBalT),amountFormat.format(info.accountCodes[CashBalT]/1000.0)));
		}catch(Exception e){}
		try{
			rows.add(createRow(activity.getString(R.string.trade_accinfo_acBalT1),amountFormat.format(info.accountCodes[CashBalT1]/1000.0)));
		}catch(Exception e){}
		try{
			rows.add(createRow(activity.getString(R.string.trade_accinfo_acBalT2),amountFormat.format(info.accountCodes[CashBalT2]/1000.0)));
		}catch(Exception e){}
		try{
			rows.add(createRow(activity.getString(R.string.trade_accinfo_availBal),amountFormat.format(info.accountCodes[AvailBal]/1000.0)));
		}catch(Exception e){}
		try{
			rows.add(createRow(activity.getString(R.string.trade_accinfo_osChq),amountFormat.format(info.accountCodes[OSChq]/1000.0)));
		}catch(Exception e){}
		try{
			rows.add(createRow(activity.getString(R.string.trade_accinfo_osChqT),amountFormat.format(info.accountCodes[OSChqT]/1000.0)));
		}catch(Exception e){}
		try{
			rows.add(createRow(activity.getString(R.string.trade_accinfo_osChqT1),amountFormat.format(info.accountCodes[OSChqT1]/1000.0)));
		}catch(Exception e){}
		try{
			rows.add(createRow(activity.getString(R.string.trade_accinfo_settAmtT1),amountFormat.format(info.accountCodes[SettAmtT1]/1000.0)));
		}catch(Exception e){}
		try{
			rows.add(createRow(activity.getString(R.string.trade_accinfo_settAmtT2),amountFormat.format(info.accountCodes[SettAmtT2]/1000.0)));
		}catch(Exception e){}
		try{
			rows.add(createRow(activity.getString(R.string.trade_accinfo_crInt),amountFormat.format(info.accountCodes[CrInt]/1000.0)));
		}catch(Exception e){}
		try{
			rows.add(createRow(activity.getString(R.string.trade_accinfo_drInt),amountFormat.format(info.accountCodes[DrInt]/1000.0)));
		}catch(Exception e){}
	}

	/**
	 * Scans in list order and fills rows from the first record whose accountType matches,
	 * returning true. If none matches, it returns false and leaves rows untouched. Every element
	 * is cast to AccountInfo.
	 */
	private boolean updateByAccType(int accType, List<?> list) {
		DebugLog.log(activity, "updateAccInfoList()=>list.size()=" + list.size());
		accInfoList = list;
		for (int i = 0; i < list.size(); i++) {
			AccountInfo cltInfo = (AccountInfo) list.get(i);
			DebugLog.log(activity, "updateAccInfoList()=>cltInfo.accType=" + cltInfo.accountType);
			if (cltInfo.accountType == accType) {
				fillAccountRows(cltInfo);
				return true;
			}
		}
		return false;
	}

	public SimpleAdapter getAdapter() {
		return adapter;
	}

	
	public void setColumns(int layoutid, String[] columns, int[] viewIds) {
		layoutId = layoutid;
		columnKeys = columns;
		columnViewIds = viewIds;
	}

	public void refresh(List<?> list, int accType) {
		// A null list skips the update and keeps the current rows, as does a list holding neither
		// the requested type nor type 1.
		if( list != null ){
			// fall back to account type 1 when the requested type is absent
			if( !updateByAccType(accType, list) ){
				updateByAccType(1, list);
			}
		}
		if(adapter == null) {
			adapter = new StripedTableAdapter(activity, rows, layoutId, columnKeys, columnViewIds);
			adapter.setStriped(expanded);
		}
	}

	/**
	 * Indexes into AccountInfo.accountCodes, one per row that fillAccountRows shows, in display
	 * order.
	 */
	protected static final int CashBalT = 0;
	protected static final int CashBalT1 = 1;
	protected static final int CashBalT2 = 2;
	protected static final int AvailBal = 3;
	protected static final int OSChq = 4;
	protected static final int OSChqT = 5;
	protected static final int OSChqT1 = 6;
	protected static final int SettAmtT1 = 7;
	protected static final int SettAmtT2 = 8;
	protected static final int CrInt = 9;
	protected static final int DrInt = 10;
}
