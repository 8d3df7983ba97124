/*
 * Shows withdraw/deposit requests and lets the user cancel one. requestData asks the model for the
 * bank list when none is held. The 6351 branch of modeChecking stores that list and asks for the
 * status list, and the 6352 branch runs refreshData, which turns store.getWddL() into rows and
 * names each bank from the bank list. A long-click selects a row and shows the cancel button,
 * whose click sends reqWdCancel with that row's seq. The 6357 and 6358 branches re-request data
 * and show a toast.
 */
package com.symevel.cs;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.conn.service.SymevelBaseActivity;

import zennevio.mobile.objects.WdBankList;
import zennevio.mobile.objects.WithdrawDepositDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WDStatusActivity extends SymevelBaseActivity {
	private ListView list;

	private WithdrawDepositDetail[] wdd = null;
	private WdBankList[] wdl = null;
	/**
	 * Holds only the entries whose row was built, so its indices match listItems and the list
	 * positions used by the long-click handler.
	 */
	private ArrayList<WithdrawDepositDetail> shownWdd = new ArrayList<WithdrawDepositDetail>();

	public Button butRefresh;
	public Button butCancelOrder;

	/**
	 * The value -1 means no row is selected; each long-click toggles between selecting a row and
	 * clearing the selection.
	 */
	public int selectedPos = -1;
	private String wdSeq = null;
	public WDDetailAdapter wddAdapter;

	/**
	 * This list is shared with the adapter, and refreshData clears and refills it in place.
	 */
	private ArrayList<Map<String, Object>> listItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_deposit_status);

		butRefresh = (Button) findViewById(R.id.wd_status_refresh);
		butRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});

		butCancelOrder = (Button) findViewById(R.id.wd_cancel_order);
		butCancelOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wdSeq != null)
					model.reqWdCancel(wdSeq);
			}
		});
		// The button stays hidden until a long-click selects a row that can be cancelled.
		butCancelOrder.setVisibility(View.INVISIBLE);

		list = (ListView) findViewById(R.id.wd_status_listview);

		listItems = new ArrayList<Map<String, Object>>();

		// placeholder row shown until the status list arrives
		Map<String, Object> listItem = new HashMap<String, Object>();

		listItem.put("wds_seq", "---");
		listItem.put("wds_accType", "---");
		listItem.put("wds_actionType", "---");
		listItem.put("wds_amount", "---");
		listItem.put("wds_bandId", "---");
		listItem.put("wds_cashChq", "---");
		listItem.put("wds_createTime", "---");
		listItem.put("wds_error", "---");
		listItem.put("wds_status", "---");
		listItem.put("wds_transferToAccType", "---");
		listItem.put("wds_transferToClient", "---");

		listItems.add(listItem);

		// Each key in the String array pairs in order with the view id at the same index;
		// refreshData repeats this mapping.
		wddAdapter = new WDDetailAdapter(this, listItems, R.layout.wd_status_detail_list, new String[] { "wds_seq", "wds_accType", "wds_actionType", "wds_amount", "wds_bandId", "wds_cashChq", "wds_createTime",
				"wds_error", "wds_status", "wds_transferToAccType", "wds_transferToClient" }, new int[] { R.id.wds_seq, R.id.wds_accType, R.id.wds_actionType, R.id.wds_amount, R.id.wds_bandId, R.id.wds_cashChq,
				R.id.wds_createTime, R.id.wds_error, R.id.wds_status, R.id.wds_transferToAccType, R.id.wds_transferToClient });

		list.setAdapter(wddAdapter);

	}

	@Override
	public void onResume() {
		super.onResume();

		// The listener is set in onResume, so each resume replaces the previous listener.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("Listview item selected!!! position:" + position);

				if (selectedPos == -1) {
					// Positions index the rows shown (shownWdd), so only rows that exist there and
					// whose status is not 'C' can be selected.
					if (position < shownWdd.size() && shownWdd.get(position).status != 'C') {
						selectedPos = position;
						view.setBackgroundColor(Color.GRAY);
						view.invalidate();
						wdSeq = "" + shownWdd.get(position).seq;
						butCancelOrder.setVisibility(View.VISIBLE);
					}
				} else {
					// A second long-click on any row clears the selection, and refreshData
					// rebuilds the rows, which removes the grey background.
					selectedPos = -1;
					butCancelOrder.setVisibility(View.INVISIBLE);
					refreshData();
				}
				// Returning true consumes the long-click, so no ordinary item click follows it.
				return true;
			}
		});
		list.setItemsCanFocus(false);
	}

	public void reqBankList() {
		model.reqWdBankList();
	}

	@Override
	public void binderOk() {
		// Picks up any bank list the store already holds, so requestData can go straight to the
		// status list.
		wdl = store.getWdBL();
	}

	@Override
	public void requestData() {
		// The bank list is fetched first because refreshData looks up bank names in wdl.
		if (wdl == null) {
			model.reqWdBankList();
		} else {
			model.reqWdStatusList();
		}

	}

	@Override
	public void modeChecking(int mode) {
		if (mode == 6351) {
			wdl = store.getWdBL();
			model.reqWdStatusList();
			System.out.println("size of bank list :" + wdl.length);
		} else if (mode == 6352) {
			refreshData();
		} else if (mode == 6357) {
			// The selection is cleared before re-requesting, so the cancel button cannot resend
			// the seq of the order just handled.
			selectedPos = -1;
			wdSeq = null;
			butCancelOrder.setVisibility(View.INVISIBLE);
			requestData();

			Toast toast = Toast.makeText(WDStatusActivity.this, "指示已發出", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		} else if (mode == 6358) {
			requestData();

			Toast toast = Toast.makeText(WDStatusActivity.this, "指示錯誤", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		} else {
			super.modeChecking(mode);
		}

	}

	@Override
	public void refreshData() {
		super.refreshData();
		Log.d("WDStatusActivity", "~~refreshData~~");

		int i;
		Resources resources = getResources();
		// These arrays are indexed by the numeric codes in each detail record below.
		String[] dep_wd_acc = resources.getStringArray(R.array.dep_wd_acc);
		String[] dep_wd_action = resources.getStringArray(R.array.dep_wd_action);
		String[] dep_wd_type = resources.getStringArray(R.array.dep_wd_type);
		String[] dep_wd_status = resources.getStringArray(R.array.dep_wd_status);

		wdd = store.getWddL();

		// The rows are rebuilt, so the old positions no longer apply and the selection is reset
		// with them.
		listItems.clear();
		shownWdd.clear();
		selectedPos = -1;
		wdSeq = null;
		butCancelOrder.setVisibility(View.INVISIBLE);

	
		
		for (i = 0; i < wdd.length; i++) {

			// A code that falls outside its array throws, and only that row is skipped. It is then
			// added to neither listItems nor shownWdd, which keeps the two aligned.
			try {
				Map<String, Object> listItem = new HashMap<String, Object>();

				listItem.put("wds_seq", wdd[i].seq);
			System.out.println("db_wd Seq:"+ wdd[i].seq);
				listItem.put("wds_accType", dep_wd_acc[wdd[i].accType]);
				// An actionType of 1 uses index 0; any other actionType uses 1 when accType is 0
				// and 2 otherwise. For example, actionType 2 with accType 3 gives index 2.
				listItem.put("wds_actionType", dep_wd_action[wdd[i].actionType == 1 ? 0 : wdd[i].accType == 0 ? 1 : 2]);
				listItem.put("wds_amount", "" + wdd[i].amount);
				String Remark = "N/A";
				// This is a linear search by bankId; the first match supplies the Chinese name,
				// and "N/A" stays when none matches.
				for (int j = 0; j < this.wdl.length; j++) {
					if (this.wdl[j].bankId == wdd[i].bankId) {
						Remark = this.wdl[j].getChiName();
						break;
					}
				}
				listItem.put("wds_bandId", Remark);
				// A cashChq of 0 takes dep_wd_type[1] and 1 takes dep_wd_type[0]; any other value
				// shows "N/A".
				if (wdd[i].cashChq == 0) {
					listItem.put("wds_cashChq", dep_wd_type[1]);

				} else if (wdd[i].cashChq == 1) {
					listItem.put("wds_cashChq", dep_wd_type[0]);

				} else {
					listItem.put("wds_cashChq", "N/A");
				}

				listItem.put("wds_createTime", wdd[i].createTime);

				listItem.put("wds_error", wdd[i].error);
				int k = 0;
				// The status letters N, C, A and P map to indexes 0 to 3; any other letter gives k
				// = 4 and shows "N/A".
				if (wdd[i].status == 'N') {
					k = 0;
				} else if (wdd[i].status == 'C') {
					k = 1;
				} else if (wdd[i].status == 'A') {
					k = 2;
				} else if (wdd[i].status == 'P') {
					k = 3;
				} else {
					k = 4;
				}
				if (k < 4) {
					listItem.put("wds_status", dep_wd_status[k]);
				} else {
					listItem.put("wds_status", "N/A");
				}

				// A negative transferToAccType shows "N/A" instead of indexing the array.
				if (wdd[i].transferToAccType >= 0) {
					listItem.put("wds_transferToAccType", dep_wd_acc[wdd[i].transferToAccType]);
				} else {
					listItem.put("wds_transferToAccType", "N/A");
				}

				listItem.put("wds_transferToClient", wdd[i].transferToClient);

				listItems.add(listItem);
				shownWdd.add(wdd[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

System.out.println("testing 123");
		// A new adapter is built over the same listItems and set on the list; notifyDataSetChanged
		// then redraws the rows.
		wddAdapter = new WDDetailAdapter(this, listItems, R.layout.wd_status_detail_list, new String[] { "wds_seq", "wds_accType", "wds_actionType", "wds_amount", "wds_bandId", "wds_cashChq", "wds_createTime",
				"wds_error", "wds_status", "wds_transferToAccType", "wds_transferToClient" }, new int[] { R.id.wds_seq, R.id.wds_accType, R.id.wds_actionType, R.id.wds_amount, R.id.wds_bandId, R.id.wds_cashChq,
				R.id.wds_createTime, R.id.wds_error, R.id.wds_status, R.id.wds_transferToAccType, R.id.wds_transferToClient });

		list.setAdapter(wddAdapter);

		wddAdapter.notifyDataSetChanged();
		
	}

}
