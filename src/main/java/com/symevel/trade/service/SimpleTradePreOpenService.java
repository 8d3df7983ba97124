/*
 * Keeps the pre-open order details and the display maps built from them.
 * updatePreOrderMonDetailList stores the given list and appends one createTradePreOpenMonDetail
 * result per entry to displayList, so a row position indexes both. getPreOrderMonDetails reads
 * back by that position. setAdapter only records the layout and field mapping.
 */
package com.symevel.trade.service;

import android.widget.SimpleAdapter;

import app.util.DebugLog;
import com.symevel.trade.activity.TradeBaseActivity;

import zennevio.mobile.client.TradeStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleTradePreOpenService{
	protected TradeBaseActivity thisActivity;
	protected SimpleAdapter simpleAdapter;
	protected int resourceId = 0;
	protected ArrayList<Map<String, Object>> displayList = null;
	protected String[] keys;
	protected int[] resourceIds;

	protected List<TradeStore.PreOrderMonDetails> preOrderMonDetailList = null;
	protected ITradePreOpenService iService = null;
	
	public SimpleTradePreOpenService(TradeBaseActivity thisActivity) {
		this.thisActivity = thisActivity;
		displayList = new ArrayList<Map<String, Object>>();
	}
	
	public TradeStore.PreOrderMonDetails getPreOrderMonDetails(int position)
			throws Exception {
		// Returns null until the first update has stored a list; a position out of range throws
		// from List.get.
		if (preOrderMonDetailList != null) {
			return (TradeStore.PreOrderMonDetails) preOrderMonDetailList.get(position);
		}
		return null;
	}
	
	public void updatePreOrderMonDetailList(List<?> tempPreOrderMonDetailList)
			throws Exception {
		// Cleared first so that no rows from an earlier call remain.
		displayList.clear();
		DebugLog.log(thisActivity, "updatePreOrderMonDetailList()=>list.size()="
				+ tempPreOrderMonDetailList.size());
		// The caller's list is kept by reference, so later changes the caller makes to it show up
		// in getPreOrderMonDetails but not in displayList.
		this.preOrderMonDetailList = (List<TradeStore.PreOrderMonDetails>) tempPreOrderMonDetailList;
		for (int i = 0; i < tempPreOrderMonDetailList.size(); i++) {
			// Each entry is cast to PreOrderMonDetails as it is read, so an entry of any other
			// type throws ClassCastException here, after the earlier entries have already been
			// added.
			displayList
					.add(createTradePreOpenMonDetail((TradeStore.PreOrderMonDetails) tempPreOrderMonDetailList
							.get(i)));
		}
	}
	
	public void updateAdapter(List<?> tempPreOrderMonDetailList)
			throws Exception {
	}

	// Getter and Setter
	public SimpleAdapter getAdapter() {
		return simpleAdapter;
	}

	public void setAdapter(int resourceId, String[] keys, int[] resourceIds) {
		this.resourceId = resourceId;
		this.keys = keys;
		this.resourceIds = resourceIds;
	}

	// IService Interface
	public HashMap<String, Object> createTradePreOpenMonDetail(
			TradeStore.PreOrderMonDetails preOrderDetail) {
		return null;
	}

	public void editPreOrder(int position) {
	}

	public void cancelPreOrder(int position) {
	}

}
