/*
 * Shows a horizontally scrollable candlestick chart for one stock code or for one of three
 * indices, with high, low and volume labels and two moving averages. setupViews inflates the
 * portrait or landscape layout and wires up the code input, the index buttons, the day-range
 * spinner, the zoom seek bar and the pinch gesture. Each of these changes the bar geometry or
 * stockCode and then calls sendAction2 or requestData. Candle rows come from
 * appConfig.getCandleData, and refreshData2 (run on service message 305) turns them into
 * CandleStick objects and averages for CandleChartView. Each layout update sizes the view as
 * (barWidth+barGap)*(barCount+2) pixels.
 */
package com.symevel.stock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.symevel.stock.view.CandleStick;
import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.stock.view.CandleChartView;
import zennevio.mobile.util.Cal;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import app.util.DebugLog;

import java.util.Locale;

public class CandleChart extends BaseActivity {

	int[] maPeriods;
	CandleChartView candleView;
	HorizontalScrollView hScroll;
	private ScaleGestureDetector scaleDetector;

	CandleStick[] candles;
	/**
	 * stockCode is the code currently charted. prevStockCode keeps the code before the last
	 * change, so a not-found reply (message 1030) can switch back to it.
	 */
	protected int stockCode, prevStockCode;
	int chartWidth;
	int chartHeight;
	TextView highText;
	TextView lowText;
	TextView ma1Text;
	TextView ma2Text;

	TextView volHighText;
	TextView volLowText;

	TextView stockCodeText;
	EditText codeInput;
	/**
	 * Taken from header row 0 of the candle data in refreshData2: code, volume high, price high
	 * and price low.
	 */
	protected StringBuffer codeBuffer = null, volHighBuffer = null, highBuffer = null, lowBuffer = null;
	LinearLayout panel;
	Spinner daysSpinner;

	/**
	 * Bar geometry in pixels. barStep is how much barWidth grows per seek-bar step; setupViews
	 * raises all three on denser screens.
	 */
	int barWidth = 5;
	int barGap = 2;
	int barStep = 2;
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	        @Override
	        public boolean onScale(ScaleGestureDetector detector) {
	            // mScaleFactor accumulates across pinches and is clamped to 0.1..10. Only its
	            // integer part changes the bars: with scaleLevel 5 and a factor of 2.4, w=7 and
	            // g=3+2/3=3.
	            mScaleFactor *= detector.getScaleFactor();
	    	    
	            // Don't let the object get too small or too large.
	            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
	            System.out.println("testing scaling..........mScaleFactor:"+mScaleFactor);
	            int w = scaleLevel + (int)mScaleFactor;
	            int g = (scaleLevel - 2) +((int)mScaleFactor)/3;
    			// Relayout only happens when the width actually changes. Because of the integer
    			// cut, small pinches in the same unit do nothing.
    			if (w!=barWidth){
    				barWidth = w;
    				barGap = g;
    				
    		        candleView.setLayoutParams(new LinearLayout.LayoutParams(
    		                (w+g) * (barCount+2), LinearLayout.LayoutParams.FILL_PARENT));
    				candleView.setSpacing(w,g);
    				candleView.invalidate();
    				// Jumps to the right end so the newest candles stay in view after a resize.
    				hScroll.fullScroll(View.FOCUS_RIGHT);
    	    	    	
    			}
    			
                return true;
            }
	    }
	
	/**
	 * Lets the first onItemSelected call through without effect; it comes from the initial
	 * setSelection, not from the user.
	 */
	boolean skipSpinnerEvent = true;
	public int barCount = 100, minBarWidth = 3,  orientationState = 0;
	public boolean pendingRefresh = false;
	protected Button hsiButton, ceiButton, htiButton, rotateButton;
	private boolean isDestroying = false;
	
	public boolean isLoaded = false;
	
	/**
	 * pw holds the seek-bar progress; the spinner listener reuses it when it rebuilds the bar
	 * width.
	 */
	int pw = 1;
	private float mScaleFactor = 1.f;
	/**
	 * The base pixel width that onScale adds the pinch factor to. It is 5 for ranges up to 250
	 * days and 2 for longer ones.
	 */
	private int scaleLevel = 5;
	
	/**
	 * Builds the whole screen again; onResume and toggleOrientation also call it, so every
	 * listener and the candles array are recreated each time. The layout is picked from the
	 * requested orientation, so that must be set first.
	 */
	private void setupViews() {
		maPeriods = new int [2];
		
		if (tabletMode) {
			barWidth=9;
			minBarWidth = 5;
		} else {
			DisplayMetrics metrics = new DisplayMetrics();
			try {
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Densities 160 and 240, and any others, keep the defaults of 5/3/2.
				switch (metrics.densityDpi) {
				case 240:
					break;
				case 320:
					barWidth = 9;
					minBarWidth = 5;
					barStep = 4;
					break;
				case 480:
					barWidth = 15;
					minBarWidth = 9;
					barStep = 6;
					break;
				case 640:
					barWidth = 21;
					minBarWidth = 13;
					barStep = 8;
					break;
				case 160:
				default:
					break;
				}
			} catch (Exception e) {}
		}
		// Index 0 is never filled; refreshData2 stores data row i at candles[i]. The array
		// therefore needs room for barCount rows plus the header.
		candles = new CandleStick [barCount + 1 + 0] ;
		// maPeriods has two slots, so only the 10 and 50 periods are assigned.
		for (int i = 0; i< maPeriods.length; i++) {
			switch (i) {
			case 0:
				maPeriods[i] = 10; break;
			case 1:
				maPeriods[i] = 50; break;
			case 2:
				maPeriods[i] = 100; break;
			case 3:
				maPeriods[i] = 200; break;
			case 4:
				maPeriods[i] = 250; break;
			}
		}

		
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			//Landscape
			setContentView(LayoutInflater.from(getActivityContext()).inflate(R.layout.candle, null));
		}
		else{
			//Portrait
			setContentView(LayoutInflater.from(getActivityContext()).inflate(R.layout.candle_portrait, null));
		}

		candleView = (CandleChartView)findViewById(R.id.candle_view);
		hScroll = (HorizontalScrollView)findViewById(R.id.candle_hscroll_p1);
	    // Passes every touch to the pinch detector. Returning false still lets the scroll view
	    // scroll. scaleDetector is assigned below, but it is read only when a touch arrives.
	    hScroll.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
	    	public boolean onTouch(View v, MotionEvent event) {
	    		scaleDetector.onTouchEvent(event);
	    		return false;
	    	}});


	    
	    // Create our ScaleGestureDetector
	    scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
		
		highText = (TextView)findViewById(R.id.candle_high);
		lowText = (TextView)findViewById(R.id.candle_low);
		ma1Text = (TextView)findViewById(R.id.candle_m1);
		ma2Text = (TextView)findViewById(R.id.candle_m2);

		volHighText = (TextView)findViewById(R.id.candle_vol_h);
		volLowText = (TextView)findViewById(R.id.candle_vol_l);

		codeInput = (EditText)findViewById(R.id.candle_stock_code_input);
		stockCodeText = (TextView)findViewById(R.id.candle_stock_code);
		
		dateText = (TextView)findViewById(R.id.candlestick_date);
		openText = (TextView)findViewById(R.id.candlestick_open);
		closeText = (TextView)findViewById(R.id.candlestick_close);
		barHighText = (TextView)findViewById(R.id.candlestick_high);
		barLowText = (TextView)findViewById(R.id.candlestick_low);
		volumeText = (TextView)findViewById(R.id.candlestick_vol);
		
		panel = (LinearLayout)findViewById(R.id.candle_linear_p1);
		candleView.setLayoutParams(new LinearLayout.LayoutParams(
                (barWidth+barGap) * (barCount + 0 + 2), LinearLayout.LayoutParams.FILL_PARENT));
		
		codeInput.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode,
					KeyEvent event) {

				if ( (event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {

					// Enter clears any index selection, so the typed code is charted as a plain
					// stock.
					clearSelection();
					sendAction2();
					return true;
				}
				return false;
			}
		});
		
		// orientation
		rotateButton = (Button)findViewById(R.id.candle_rotate);
		rotateButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(final View v) {
    			System.out.println("CandleChartP.onClick");
    			toggleOrientation();
    		}
    	});
		hsiButton = (Button)findViewById(R.id.candle_hsi);
		hsiButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(final View v) {
    			clearSelection();
    			hsiButton.setSelected(true);
    			prevStockCode = stockCode;
    			// Fixed internal code for the index; requestData maps it back to the name sent in
    			// the request.
    			stockCode = 1000788;
    			sendAction2();
    		}
    	});
		ceiButton = (Button)findViewById(R.id.candle_cei);
		ceiButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(final View v) {
    			clearSelection();
    			ceiButton.setSelected(true);
    			prevStockCode = stockCode;
    			stockCode = 1000787;
    			sendAction2();
    		}
    	});
		htiButton = (Button)findViewById(R.id.candle_hti);
		htiButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(final View v) {
    			clearSelection();
    			htiButton.setSelected(true);
    			prevStockCode = stockCode;
    			stockCode = 1000900;
    			sendAction2();
    		}
    	});
		
		daysSpinner = (Spinner)findViewById(R.id.candle_days_spinner);
		daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (skipSpinnerEvent) {
					skipSpinnerEvent = false;
				} else {
	  				switch (position) {
	  				case 0: barCount = 100; break;
	  				case 1: barCount = 150; break;
	  				case 2: barCount = 250; break;
	  				case 3: barCount = 750; break;
	  				case 4: barCount = 1250; break;
	  				default: barCount = 2500; break;
					}	
	  				// Ranges of 750 days or more reset to narrow bars. With pw 1 the result is
	  				// 3+2*1=5, the same as the reset width, so no relayout occurs. With pw 3 the
	  				// width becomes 9 and the gap 2+1=3.
	  				if(position>2){
	  					barWidth=5;
	  					minBarWidth = 3;
	  					barStep = 2;
	  					scaleLevel = 2;
		  				if (barWidth!=(minBarWidth +(barStep) * pw)){
	  					barWidth=minBarWidth +(barStep) * pw;
			  			barGap = 2+pw/3;
			  	        candleView.setLayoutParams(new LinearLayout.LayoutParams(
			  	                (barWidth+barGap) * (barCount + 0 + 2), LinearLayout.LayoutParams.FILL_PARENT));
		  				candleView.setSpacing(barWidth, barGap);
		  				candleView.invalidate();
		  				hScroll.fullScroll(View.FOCUS_RIGHT);
		  			}
	  				}
	  				else
	  					scaleLevel = 5;
	  				// The array is reallocated to fit the new row count. The old candles are
	  				// dropped, and appConfig.resetCandle clears the cached data before the new
	  				// request.
	  				candles = new CandleStick [barCount + 1 + 0] ;
					candleView.setLayoutParams(new LinearLayout.LayoutParams(
		  	                (barWidth+barGap) * (barCount + 0 + 2), LinearLayout.LayoutParams.FILL_PARENT));
	  				
	  				if (tradeModel != null && appConfig !=null) {
	  					appConfig.resetCandle();
		  				sendAction2();
	  				}
	  				
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				Log.d("spinner", "onNothingSelected!!!!!!!!!!!!");
			}
		});
		// Each barCount restores its own spinner entry, as the listener maps them.
		if (barCount == 100) {
			daysSpinner.setSelection(0);
		} else if (barCount == 150) {
			daysSpinner.setSelection(1);
		} else if (barCount == 250) {
			daysSpinner.setSelection(2);
		} else if (barCount == 750) {
			daysSpinner.setSelection(3);
		} else if (barCount == 1250) {
			daysSpinner.setSelection(4);
		} else {
			daysSpinner.setSelection(5);
		}
	
		SeekBar seekbar = (SeekBar)findViewById(R.id.candle_seekbar);
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				System.out.println("seekbar value:"+String.valueOf(progress));
				pw = progress;
				// Width grows linearly with progress: at 320 dpi (min 5, step 4), progress 3 gives
				// 17 px bars with a gap of 2+3/3=3.
				if (barWidth!=(minBarWidth +(barStep) * pw)){
					barWidth=minBarWidth +(barStep) * pw;
	  				barGap = 2+pw/3;
	  			    candleView.setLayoutParams(new LinearLayout.LayoutParams(
	  		                (barWidth+barGap) * (barCount + 0 + 2), LinearLayout.LayoutParams.FILL_PARENT));
	  				candleView.setSpacing(barWidth, barGap);
	  				candleView.invalidate();
	  				hScroll.fullScroll(View.FOCUS_RIGHT);
	  			}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		});
		
		
		 	
		// Tablet mode keeps only the chart and its controls, hiding code entry and the index
		// shortcuts.
		if (tabletMode) {
			codeInput.setVisibility(View.INVISIBLE);
			hsiButton.setVisibility(View.INVISIBLE);
			ceiButton.setVisibility(View.INVISIBLE);
			htiButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void handleServiceMessage(int msgCode) {
		switch (msgCode) {
		// 305 brings new candle data. 1030 means the code was not found. 1003 is swallowed here.
		// Other codes go to the base class.
		case 305:
			refreshData2();
			break;
		case 1030:
			// Calls the base refresh only, so the chart keeps showing the previous data under the
			// toast.
			super.refreshData2();
			Toast toast = Toast.makeText(CandleChart.this, R.string.stock_not_found, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		
			// Falls back to the previous code, when it differs, and asks for its candles again.
			if (stockCode != prevStockCode) {
				stockCode = prevStockCode;
				requestData();
			}
			break;
		case 1003:
			//do nothing
			break;
		default:
			super.handleServiceMessage(msgCode);
			break;
		}
	}

	@Override
	public void quitApp() {
		sessionFlag = true;
		finish();
	}

	@Override
	public void refreshData2() {
		super.refreshData2();

		// chartWidth and chartHeight are read from the view on each refresh, and every CandleStick
		// is built against them.
		StringBuffer[][] g = appConfig.getCandleData();
		chartWidth = candleView.getWidth();
		chartHeight = candleView.getHeight();
		if (g != null) {
			// Header row columns: 0 code, 3 high, 4 low, 5 volume high. Nothing is drawn unless
			// those three value columns hold more than blanks.
			codeBuffer = g[0][0];
			volHighBuffer = g[0][5];
			highBuffer =  g[0][3];
			lowBuffer =  g[0][4];
			if (volHighBuffer != null && highBuffer != null && lowBuffer != null
					&& volHighBuffer.toString().trim().length()>0 && highBuffer.toString().trim().length() >0 && lowBuffer.toString().trim().length() >0) {

				if (hsiButton.isSelected()) {
					stockCodeText.setText(" "+getResources().getString(R.string.indices_hsi));
				} else if (ceiButton.isSelected()) {
					stockCodeText.setText(" "+getResources().getString(R.string.indices_cei));
				} else if (htiButton.isSelected()) {
					stockCodeText.setText(" "+getResources().getString(R.string.indices_hti));
				} else {
					stockCodeText.setText(" #"+codeBuffer);
				}
				// Cal works on the high and low texts to get hp, and clpr is hp divided by 3. The
				// low plus one clpr is shown in ma2Text and the low plus two in ma1Text, giving
				// two grid labels between low and high.
				String hp = Cal.getDiff(highBuffer.toString(), lowBuffer.toString());
				String clpr = Cal.getDivision(hp,"3");
				float LclprNew = Float.parseFloat(lowBuffer.toString());
				float clprNew = Float.parseFloat(clpr);
				LclprNew+=clprNew;
				String temp1 = StockQuote.formatPriceText(""+LclprNew);
				// Labels are cut to 6 characters, or 5 when the value reaches 10000, to fit the
				// axis.
				int temp2 = 6;
				if(LclprNew>=10000){
					temp2 = 5;
				}
				if(temp1.length() > temp2){
					temp1 = temp1.substring(0, temp2);	
				}
				ma2Text.setText(temp1);
				LclprNew+=clprNew;
				temp1 = StockQuote.formatPriceText(""+LclprNew);
				temp2 = 6;
				if(LclprNew>=10000){
					temp2 = 5;
				}
				if(temp1.length() > temp2){
					temp1 = temp1.substring(0, temp2);	
				}
				ma1Text.setText(temp1);
				highText.setText(highBuffer);
				lowText.setText(lowBuffer);
				volHighText.setText(" " + volHighBuffer);

				// tempMaf[i] is column 2 of row i as a float. Row 0 is the header and stays 0.
				// Unparsable rows become -1.
				float[] tempMaf = new float [g.length];
				String[] maf = new String[maPeriods.length];
				for (int i = 0; i< maPeriods.length; i++) {
					maf[i] = null;
				}
				for (int i = 1; i< g.length; i++) {
					try {
						tempMaf[i] = Float.parseFloat(g[i][2].toString());
					} catch (NumberFormatException nfe) {
						tempMaf[i] = -1;
					}
				}

					// moving averages of the closing prices over each period
					for (int i = 1; i< g.length; i++) {
						candles[i] = new CandleStick(volHighBuffer , highBuffer,  lowBuffer, chartWidth,chartHeight);

						for (int j=maPeriods.length-1; j>= 0;j--) {
							// A period p needs i >= p. The window covers rows i-p+1 through i; for
							// p 10 and i 10 it sums rows 1..10 and divides by 10.
							if (i > maPeriods[j]-1) {
								int start = i-maPeriods[j], end = i;
								// An average is skipped when any row inside its window is
								// marked -1.
								if (isWindowValid(tempMaf, start, end)) {
								float sum = 0;
								for (int k = end; k > start; k--) {
									sum+=tempMaf[k];
								}
								System.out.println(i + " CandelChart maf" + j + ":" + sum);
								sum/=maPeriods[j];
								// The average is formatted to three decimals, passed through
								// formatPriceText, then cut to 6 characters.
								maf[j] = StockQuote.formatPriceText(String.format(Locale.TAIWAN,"%.3f",sum));
								if (maf[j].length() > 6) {
									maf[j] =maf[j].substring(0, 6);
								}
							}
						}
					}
					// Each candle gets its own row and the averages as they stand after this row.
					candles[i].initCandlePara(g[i], maf);
				}
				// An average with no window of valid rows is shown as "---".
				for (int i = 0; i< maf.length; i++) {
					// A period that never had a full valid window is shown as "-".
					if (maf[i] == null)
						maf[i] = "-";
				}
				// For the HSI and CEI indices, a trailing decimal point left by truncation is
				// removed.
				if(hsiButton.isSelected()||ceiButton.isSelected()){
					for (int i = 0; i< maf.length; i++) {
						if(maf[i].endsWith(".")){
							maf[i] = maf[i].substring(0, maf[i].length()-1);
						}
					}
				}
				
				// The info bar shows the last, newest row.
				showCandleInfo(g.length -1);
				candleView.setData(candles,barWidth, maf,this,barGap);
				candleView.invalidate();
				hScroll.fullScroll(View.FOCUS_RIGHT);
			}
		}
		
		// onResume sets this flag, and each refresh clears it.
		if (pendingRefresh) {
			pendingRefresh = false;
			
		}
	}
	@Override
	public void requestData() {
		if (stockCode == 1000788 ) {
			tradeModel.reqCandle("HSI", barCount + 0);
		} else if (stockCode == 1000787 ) {
			tradeModel.reqCandle("CEI", barCount + 0);
		} else if (stockCode == 1000900 ) {
			tradeModel.reqCandle("HTI", barCount + 0);
		} else {
			tradeModel.reqCandle(Integer.toString(stockCode), barCount + 0);
		}
	}
	@Override
	public void sendAction2() {
		InputMethodManager imm =
			(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard. A non-numeric entry is ignored and the current code stays. The input
		// box is emptied in both cases.
		imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);

		if (codeInput.getText().toString().length() != 0) {
			try {
				int code = Integer.parseInt(codeInput.getText().toString());
				prevStockCode= stockCode;
				stockCode = code;
			} catch (NumberFormatException e) {}
		}
		codeInput.clearFocus();
		codeInput.setText("");


		StringBuffer[][] g = appConfig.getCandleData();
		if(g!=null)
		try {
			// If the cached data already belongs to this code, the chart is redrawn from the cache
			// right away and fresh data is requested. Otherwise, or if the cache is missing or its
			// code is unreadable, the base class handles it.
			if (Integer.parseInt(g[0][0].toString()) == stockCode) {
				refreshData2();
				requestData();
				return;
			} else {
				super.sendAction2();
				return;
			}
		} catch (Exception e) {}
		super.sendAction2();

	}


	@Override
	public void onConfigurationChanged(Configuration conf) {
		System.out.println("CandleChart.onConfigurationChanged~~");

		super.onConfigurationChanged(conf);
	}

	TextView dateText;
	TextView openText;
	TextView closeText;
	TextView barHighText;
	TextView barLowText;
	TextView volumeText;
	
    /**
     * i indexes candles, so it must point at a filled entry (1..rows).
     */
    public void showCandleInfo(int i) {
		dateText.setText(candles[i].sDate);
		openText.setText(candles[i].sOpen);
		closeText.setText(candles[i].sClose);
		barHighText.setText(candles[i].sHigh);
		barLowText.setText(candles[i].sLow);
		volumeText.setText(candles[i].sTurnover);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("CandleChart ~~ onCreate");
		setupViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Intent intent=new Intent("com.symevel.tablet.common.ScrollableTabActivity");
		intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
		intent.putExtra("TAB_INDEX", TabIndex.QUOTE_CANDLE);
		isDestroying = true;
		sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press is consumed and only logged, so Back does not close this screen.
		// Repeats and other keys go to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			DebugLog.log(this, "SymevelBaseActivity.onKeyDown()");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		System.out.println("CandleChart.onPause~~ ");
		// The portrait request is made before super.onPause, so the screen comes back upright.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onPause();
                if(appConfig !=null) {
                        String lastSymbol = appConfig.stat[0];
						// Index names are not recorded; any other last symbol is looked up and
						// added to the input history, which is then written out.
						if(!(lastSymbol.equalsIgnoreCase("HSI") || lastSymbol.equalsIgnoreCase("CEI") || lastSymbol.equalsIgnoreCase("HTI"))){
							String lastName2 = StockInputHistory.getInstance().getStockName(lastSymbol);
                            StockInputHistory.getInstance().addStockCodeName(lastSymbol, lastName2);
							StockInputHistory.getInstance().processWrite();
						}
                }
	}

	@Override
	public void onResume() {
		System.out.println("CandleChart.onResume~~ ");
		// setupViews runs before super.onResume, so the views exist when the base class resumes.
		// The spinner position set there then decides barCount.
		setupViews();
		super.onResume();
		pendingRefresh = true;
		
		SharedPreferences settings = getSharedPreferences("STOCK_CODE_INPUT",Context.MODE_PRIVATE);
		// Both codes start from the saved code, or 1 if none was stored, so a later not-found has
		// nothing different to fall back to.
		prevStockCode = stockCode = settings.getInt("STOCK_CODE", 1);
		
		switch (daysSpinner.getSelectedItemPosition()) {
  			case 0: barCount = 100; break;
  			case 1: barCount = 150; break;
  			case 2: barCount = 250; break;
  			case 3: barCount = 750; break;
  			case 4: barCount = 1250; break;
  			default: barCount = 2500; break;
		}
	}



	private boolean isWindowValid(float[] values, int start, int end) {
		for (int k = end; k > start; k--) {
			if (values[k] == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Clear on button selection(hsi, hti, cei)
	 */
	protected void clearSelection() {
		System.out.println("Candelchart clearAllButtonSelected!!!!!!!!!!!!!!");
		hsiButton.setSelected(false);
		ceiButton.setSelected(false);
		htiButton.setSelected(false);
		stockCodeText.setText("");
	}
	
	public void toggleOrientation() {
		
		// Only a portrait or landscape request is flipped. Any other request returns without
		// rebuilding. setupViews then inflates the layout for the new request.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			System.out.println("CandleChartP.setView ~~ Landscape");
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			System.out.println("CandleChartP.setView ~~ Portrait");
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			return;
		}
		
		
		setupViews();
	}

	@Override
	public void onBinderReady() {
		// Reads the symbol last queried from appConfig.stat[0]. An index name selects its button
		// and internal code. A number becomes both stockCode and prevStockCode, and any other text
		// leaves the codes unchanged.
		stopTx2();
		
		chartWidth = candleView.getWidth();
		chartHeight = candleView.getHeight();
		String query = appConfig.stat[0];
		
		
		if (query.equalsIgnoreCase("HSI")) {
			hsiButton.setSelected(true);
			stockCode = 1000788;
		}
		else if (query.equalsIgnoreCase("CEI")) {
			ceiButton.setSelected(true);
			stockCode = 1000787;
		}
		else if (query.equalsIgnoreCase("HTI")) {
			htiButton.setSelected(true);
			stockCode = 1000900;
		} else {
			clearSelection();
			try {
				stockCode = Integer.parseInt(appConfig.stat[0]);
				prevStockCode = stockCode;
			} catch (NumberFormatException nfex) {
				
			}
		}
		
		
		
		
		super.onBinderReady();
	}
}
