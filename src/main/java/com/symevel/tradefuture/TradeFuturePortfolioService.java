/*
 * Turns an array of portfolio entries into rows of item code and net quantity and serves them
 * through a portfolio adapter. setAdapter has to run before the first updatePortfolioAdapter,
 * because the layout id, keys and view ids are read only when the adapter is first built.
 */
package com.symevel.tradefuture;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.symevel.trade.adapter.TradeFuturePortfolioAdapter;
import com.symevel.tradefuture.vo.PortfolioInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TradeFuturePortfolioService
{
	private TradeFuturePortfolioAdapter portfolioAdapter = null ;
	private SimpleAdapter simpleAdapter		= null;
	private Context context = null;
	private int resourceId = 0;
	private String[] keys = null;
	private int[] resourceIds = null;
	private ArrayList<Map<String, Object>> displayList = null;
	
	public	PortfolioInfo[]	portfolioInfoList		= null ;
	
	public TradeFuturePortfolioService(Context context)
	{
		this.context = context;
		displayList = new ArrayList<Map<String, Object>>();
	}
	
	private boolean updatePortfolioList(int request,PortfolioInfo[] pList)
	{
		// Refills displayList in place, so the list object handed to the adapter stays the same.
		// Each row maps "itemCode" to the item name and "netQty" to the net as a decimal string.
		displayList.clear();
		portfolioInfoList = pList;
		for(int index=0;index<portfolioInfoList.length;index++)
		{
			displayList
			.add(createTradePortfolio(portfolioInfoList[index].itemName, ""+portfolioInfoList[index].net));
		}
		
		return false;
	}
	
	public SimpleAdapter getAdapter()
	{
		// Null until the first updatePortfolioAdapter call.
		return portfolioAdapter;
	}
	
	public void setAdapter(int resourceId, String[] keys, int[] resourceIds)
	{
		this.resourceId		= resourceId;
		this.keys 			= keys;
		this.resourceIds 	= resourceIds;
	}
	
	
	private static HashMap<String, Object> createTradePortfolio(String itemCode, String netQty)
	{
		HashMap<String, Object> bt = new HashMap<String, Object>();

			bt.put("itemCode",			itemCode);
			bt.put("netQty",	netQty);

		return bt;
	}
	
	public void updatePortfolioAdapter(PortfolioInfo[] portfolios)
	{
		// A null array keeps the current rows, and the adapter is built only on the first call.
		if(portfolios!=null)
			updatePortfolioList(0,portfolios);
		
		if(portfolioAdapter==null)
			portfolioAdapter = new TradeFuturePortfolioAdapter(context, displayList, resourceId, keys, resourceIds);
	}
}
