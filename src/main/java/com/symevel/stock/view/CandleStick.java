/*
 * Turns one period's price strings into pixel offsets for drawing a candlestick, its volume bar
 * and its average lines. The constructor fixes the chart-wide scale from the maximum turnover, the
 * maximum high, the low and the view size. initCandlePara then stores the raw strings and calls
 * themain, which maps each price through ChartUtilities.getStkHeight over the candle area and the
 * turnover through getVolHeight over one fifth of the height. The int fields stay 0 until
 * initCandlePara has run.
 */
package com.symevel.stock.view;

import zennevio.mobile.util.ChartUtilities;

public class CandleStick {

	private String max_Turn = "";
	private String max_High = "";
	private String low = "";

	public int stickPosition = 0;
	public int lineLow = 0;
	public int lineHigh = 0;
	public int rectClose = 0;
	public int rectOpen = 0;
	public int ma[] = null;
	
	public String sDate = "";
	public String sOpen = "";
	public String sClose = "";
	public String sHigh = "";
	public String sLow = "";
	public String sTurnover = "";
	
	public int width = 0;
	public int height = 0;
	public int candleChartH = 0;

	public CandleStick(String max_Turn, String max_High, String low, int width,
			int height) {
		this.max_Turn = max_Turn;
		this.max_High = max_High;
		this.low = low;
		this.width = width;
		this.height = height;
		// Divides before multiplying, so the candle area is three fifths of the height rounded
		// down per step; a height of 503 gives 100*3=300.
		this.candleChartH = this.height / 5 * 3;
	}

	public CandleStick(StringBuffer max_Turn, StringBuffer max_High,
			StringBuffer low, int width, int height) {
		this.max_Turn = max_Turn.toString();
		this.max_High = max_High.toString();
		this.low = low.toString();
		this.width = width;
		this.height = height;
		this.candleChartH = this.height / 5 * 3;
	}

	public void initCandlePara(String sDate, String sHigh, String sLow,
			String sOpen, String sClose, String sTurnover, String mas[]) {
		this.sDate = sDate;
		this.sOpen = sOpen;
		this.sClose = sClose;
		this.sHigh = sHigh;
		this.sLow = sLow;
		this.sTurnover = sTurnover;

		// One slot per average string, so the caller decides how many average lines are scaled.
		this.ma = new int[mas.length];

		themain(sHigh, sLow, sOpen, sClose, sTurnover, mas);
	}

	/**
	 * Expects sb in the order date, open, close, high, low, turnover; fewer than six entries
	 * throws out of bounds before anything is scaled.
	 */
	public void initCandlePara(StringBuffer sb[], String mas[]) {
		this.sDate = sb[0].toString();
		this.sOpen = sb[1].toString();
		this.sClose = sb[2].toString();
		this.sHigh = sb[3].toString();
		this.sLow = sb[4].toString();
		this.sTurnover = sb[5].toString();

		this.ma = new int[mas.length];

		themain(sb[3].toString(), sb[4].toString(), sb[1].toString(), sb[2]
				.toString(), sb[5].toString(), mas);
	}

	private void themain(String sHigh, String sLow, String sOpen,
			String sClose, String sTurnover, String mas[]) {

		// stick position
		stickPosition = ChartUtilities.getVolHeight(sTurnover, max_Turn, 00,
				this.height / 5);
		// LowLine
		lineLow = ChartUtilities.getStkHeight(sLow, max_High, low, 00,
				candleChartH);
		// High
		lineHigh = ChartUtilities.getStkHeight(sHigh, max_High, low, 00,
				candleChartH);
		// Open
		rectOpen = ChartUtilities.getStkHeight(sOpen, max_High, low, 00,
				candleChartH);
		// Close
		rectClose = ChartUtilities.getStkHeight(sClose, max_High, low, 00,
				candleChartH);

		if (this.ma != null) {
			for (int i = 0; i < this.ma.length; i++) {
				// A null average string leaves its slot at 0, so callers get a value for every
				// index even when an average is missing.
				if (mas[i] != null)
					this.ma[i] = ChartUtilities.getStkHeight(mas[i], max_High,
							low, 00, candleChartH);
			}
		}
	}
}
