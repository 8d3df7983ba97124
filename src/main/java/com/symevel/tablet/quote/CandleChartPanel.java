/*
 * Tablet candle chart that follows service messages. Message 305 refreshes the chart. Message 1030
 * compares the code in the first cell of the candle data with stockCode: on a match it refreshes,
 * otherwise refreshTabSelection restores prevStockCode, marks its button and requests data again.
 * onResume reloads stockCode from the last input history.
 */
package com.symevel.tablet.quote;

import android.content.res.Configuration;
import android.os.Bundle;

import com.symevel.conn.service.BaseActivity;
import com.symevel.stock.CandleChart;

import com.symevel.stock.StockInputHistory;

public class CandleChartPanel extends CandleChart {

	@Override
	public void onCreate(Bundle arg0) {
		// Set before super.onCreate, unlike the other panels, so it is already true while the base
		// setup runs.
		this.tabletMode = true;
		super.onCreate(arg0);
		rebindService();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// configuration changes are ignored
	}

	@Override
	public void handleServiceMessage(int i) {
		if (i == 305) {
			refreshData2();
		} else if (i == 1030) {
			StringBuffer[][] stringBuffer = appConfig.getCandleData();
			if (stringBuffer != null) {
				codeBuffer = stringBuffer[0][0];
				try {
					// A non-numeric code skips the return and falls through to
					// refreshTabSelection, just like a mismatch.
					if (stockCode == Integer.parseInt(codeBuffer.toString())) {
						refreshData2();
						return;
					}
				} catch (NumberFormatException e) {
					// non-numeric code: fall back to the previous selection
				}
			}
			refreshTabSelection();
		}
	}

	@Override
	public void requestData() {
		BaseActivity.tradeModel.reqTabletCandle(Integer.toString(stockCode),
				barCount);
	}

	public void loadDefaultChart() {
		// Uses the client type as the stock code and clears every button selection before
		// requesting.
		stockCode = BaseActivity.clientType;
		clearSelection();
		requestData();
	}

	private void refreshTabSelection() {
		// When the current code is 787, nothing changes and no request is sent.
		if(stockCode == 787)
			return;
		stockCode = this.prevStockCode;
		// Only 788 and 787 select a button; any other restored code keeps the current selection
		// but is still requested.
		if (stockCode == 788) {
			clearSelection();
			hsiButton.setSelected(true);
		} else if (stockCode == 787) {
			clearSelection();
			ceiButton.setSelected(true);
		}
		requestData();
	}

	@Override
	public void onResume() {
		super.onResume();
		stockCode = Integer.parseInt(StockInputHistory.getInstance().getLastHistory());
	}
	
}
