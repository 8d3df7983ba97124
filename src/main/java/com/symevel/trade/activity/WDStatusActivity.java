/*
 * Shows the user's withdraw and deposit records in a list, turning each record's coded fields into
 * display text from string-array resources, and lets the user cancel a record whose status is 'N'.
 * setView builds the list and calls requestData, which asks the model for the bank list first and
 * for the status list once banks is set. handleMode reacts to the model's result codes by chaining
 * these requests and calling refreshData, which rebuilds the rows. The selection fields are shared
 * by the long-click handler, the cancel button and refreshData.
 */
package com.symevel.trade.activity;

import zennevio.mobile.objects.WithdrawDepositDetail;
import zennevio.mobile.objects.WdBankList;

import com.symevel.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WDStatusActivity extends TradeBaseActivity {
	public DepositStatusAdapter adapter;
	private WithdrawDepositDetail[] statusRecords = null;
	/**
	 * Stays null until the bank list arrives through code 6351 or binderOk; requestData uses the
	 * null check to choose which request to send.
	 */
	private WdBankList[] banks = null;
	Resources resources;
	private ListView listView;
	private ArrayList<Map<String, Object>> statusItems;
	/**
	 * -1 means no row is selected; at most one row is selected at a time.
	 */
	public int selectedPosition = -1;
	public Button refreshButton;
	public Button cancelButton;
	/**
	 * Seq of the selected record as text; while null, the cancel button sends nothing.
	 */
	private String pendingOrderId = null;
	/**
	 * Kept parallel to statusItems: both are appended together, so list position i maps to the
	 * record that produced row i.
	 */
	private ArrayList<WithdrawDepositDetail> shownRecords = new ArrayList<WithdrawDepositDetail>();

	@Override
	public void setView() {
		setContentViewLayout(R.layout.withdraw_deposit_status);
		refreshButton = (Button) findViewById(R.id.wd_status_refresh);
		refreshButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				requestData();
			}
		});
		cancelButton = (Button) findViewById(R.id.wd_cancel_order);
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The button is hidden after sending, so the same order is not sent twice from one
				// selection.
				if(pendingOrderId!=null){
					model.reqWdCancel(pendingOrderId);
					cancelButton.setVisibility(TableRow.INVISIBLE);
				}
			}
		});
		cancelButton.setVisibility(TableRow.INVISIBLE);
		listView = (ListView) findViewById(R.id.wd_status_listview);
		statusItems = new ArrayList<Map<String, Object>>();
		// Keys and view ids pair by index, so key i fills view i; refreshData repeats both arrays,
		// and the two copies must change together.
		adapter = new DepositStatusAdapter(this, statusItems,
				R.layout.wd_status_detail_list,
				// 每個item的key
				new String[] { "wds_seq", "wds_accType", "wds_actionType",
						"wds_amount", "wds_bandId", "wds_cashChq",
						"wds_createTime", "wds_error", "wds_status",
						"wds_transferToAccType","wds_transferToClient" },
				// 對應的控件id
				new int[] { R.id.wds_seq, R.id.wds_accType, R.id.wds_actionType,
						R.id.wds_amount, R.id.wds_bandId, R.id.wds_cashChq,
						R.id.wds_createTime, R.id.wds_error, R.id.wds_status,
						R.id.wds_transferToAccType,R.id.wds_transferToClient });

		listView.setAdapter(adapter);
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("Listview item selected!!! position:"+position);
				// The long-click acts as a toggle: with nothing selected it selects a row with
				// status 'N'; with a row already selected, any long-click only clears that
				// selection.
				if(selectedPosition==-1){
					WithdrawDepositDetail record = shownRecords.get(position);
					if(record.status != 'N'){//don't allowed to cancel
						return true;
					}
					selectedPosition = position;
					view.setBackgroundColor(Color.GRAY);
					view.invalidate();
					pendingOrderId = record.seq+"";
					cancelButton.setVisibility(TableLayout.VISIBLE);
				} else{
					// getChildAt counts visible children only, so the first visible position is
					// subtracted; for example, selected 12 with first visible 10 gives child 2,
					// and the result is null if that row is scrolled off.
					View selectedView = parent.getChildAt(selectedPosition - parent.getFirstVisiblePosition());
					if(selectedView!=null)
						selectedView.setBackgroundColor(selectedPosition%2==1?Color.BLACK:resources.getColor(R.color.table_interleave));
					selectedPosition = -1;
					cancelButton.setVisibility(TableLayout.INVISIBLE);
				}
				return true;
			}
			
		});
		listView.setItemsCanFocus(false);
		// The wait dialog is closed only when code 6352 arrives.
		showWaitDialog();
		requestData();
	}

	public void showMessageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage(model.getClientStore().wdError);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		Log.d("WDStatusActivity", "~~refreshData~~");
		Resources resources = getResources();
		String[] accTypes = resources.getStringArray(R.array.dep_wd_acc);
		String[] actTypes = resources.getStringArray(R.array.dep_wd_action);
		String[] chequeTypes = resources.getStringArray(R.array.dep_wd_type);
		String[] ordStatus = resources.getStringArray(R.array.dep_wd_status);
		// Selection is reset because the row positions may no longer match the new records.
		statusRecords = model.getClientStore().getWddL();
		statusItems.clear();
		shownRecords.clear();
		selectedPosition = -1;
		pendingOrderId = null;
		cancelButton.setVisibility(TableRow.INVISIBLE);

		int i;
		Map<String, Object> item;
		for (i = 0; i < statusRecords.length; i++) {
			// A record that throws while being converted is skipped and added to neither list, so
			// the two lists stay aligned.
			try {

				item = new HashMap<String, Object>();
				item.put("wds_seq", statusRecords[i].seq);
				// accType is used directly as an index into dep_wd_acc.
				item.put("wds_accType", accTypes[statusRecords[i].accType]);

				int actionType;
				// Values 0 and 1 keep their own index; any other value maps to index 2.
				if (statusRecords[i].actionType == 1)
					actionType = 1;
				else if (statusRecords[i].actionType == 0)
					actionType = 0;
				else
					actionType = 2;
				item.put("wds_actionType", actTypes[actionType]);
				item.put("wds_amount", "" + statusRecords[i].amount);
				String bankAccount = "---";

				// Linear search by bankId; if no bank matches, the row shows "---".
				for (int b = 0; b < banks.length; b++) {
					if (banks[b].bankId == statusRecords[i].bankId) {
						bankAccount = banks[b].getChiName();
						break;
					}
				}
				item.put("wds_bandId", bankAccount);
				// Code 0 shows chequeTypes[1] and code 1 shows chequeTypes[0]; any other value
				// shows "---".
				if (statusRecords[i].cashChq == 0) {
					item.put("wds_cashChq", chequeTypes[1]);
				} else if (statusRecords[i].cashChq == 1) {
					item.put("wds_cashChq", chequeTypes[0]);
				} else {
					item.put("wds_cashChq", "---");
				}
				item.put("wds_createTime", statusRecords[i].createTime);
				item.put("wds_error", statusRecords[i].error);
				// Maps the status character to an ordStatus index: N→0, C→1, A→2, P→3; any other
				// character keeps 4.
				int stCode = 4;
				if (statusRecords[i].status == 'N')
					stCode = 0;
				else if (statusRecords[i].status == 'C')
					stCode = 1;
				else if (statusRecords[i].status == 'A')
					stCode = 2;
				else if (statusRecords[i].status == 'P')
					stCode = 3;
				if (stCode < 4) // in case of undefined status
					item.put("wds_status", ordStatus[stCode]);
				else
					item.put("wds_status", "---");
				// A negative transferToAccType is shown as "---" instead of being used as an
				// index.
				if (statusRecords[i].transferToAccType >= 0)
					item.put("wds_transferToAccType",
							accTypes[statusRecords[i].transferToAccType]);
				else
					item.put("wds_transferToAccType", "---");
				item.put("wds_transferToClient", statusRecords[i].transferToClient);
				statusItems.add(item);
				shownRecords.add(statusRecords[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("testing 123");

		// A new adapter is built over the same statusItems list and replaces the old one on the
		// list view.
		adapter = new DepositStatusAdapter(this, statusItems,
				R.layout.wd_status_detail_list,
				// 每個item的key
				new String[] { "wds_seq", "wds_accType", "wds_actionType",
						"wds_amount", "wds_bandId", "wds_cashChq",
						"wds_createTime", "wds_error", "wds_status",
						"wds_transferToAccType","wds_transferToClient" },
				// 對應的控件id
				new int[] { R.id.wds_seq, R.id.wds_accType, R.id.wds_actionType,
						R.id.wds_amount, R.id.wds_bandId, R.id.wds_cashChq,
						R.id.wds_createTime, R.id.wds_error, R.id.wds_status,
						R.id.wds_transferToAccType,R.id.wds_transferToClient });
		// 設定適配器
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void requestData() {
		// the bank list is fetched first, then the status list
		if (banks == null)
			model.reqWdBankList();
		else
			model.reqWdStatusList();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		resources = getResources();
	}

	@Override
	public void handleMode(int code) {
		// 6351 means the bank list is ready: it is stored and the status request is chained, so
		// later calls to requestData skip the bank list.
		if (code == 6351) {
			banks = model.getClientStore().getWdBL();
			model.reqWdStatusList();
			System.out.println("size of bank list :" + banks.length);
		} else if (code == 6352) {
			super.closeWaitDialog();
			refreshData();
		} else if (code == 6357) {
			requestData();
			Toast toast = Toast.makeText(this, "指示已發出", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		} else if (code == 6358) {
			requestData();

			showMessageDialog();
		} else if (code == 1003) {
			model.reconnect();
		}
	}

	@Override
	public void binderOk() {
		// Loaded before super.binderOk, so a later requestData skips the bank list request if the
		// store already holds one.
		banks = model.getClientStore().getWdBL();
		super.binderOk();
	}

}
