/*
 * Draws a candlestick chart on an Android view: price candles with wicks, volume bars below, year
 * divider lines, moving-average lines and a right-aligned label row, and it lets a tap select one
 * candle. setData stores candle geometry, spacing, moving-average labels and a CandleChart
 * listener, then recomputes colours and sizes. onDraw reads those fields on every redraw.
 * onTouchEvent turns a tap's x position into a candle index, stores it in selectedIndex, redraws
 * and notifies the listener. Until setData is called, candles is null and only the background and
 * grid are drawn.
 */
package com.symevel.stock.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.symevel.R;
import com.symevel.stock.CandleChart;



public class CandleChartView extends View {

	// canvas parameters
	int canvasWidth, canvasHeight; 
	/**
	 * touchDownX set to 0 marks the current tap as cancelled, so ACTION_UP ignores it.
	 */
	int touchDownX, touchDownY;
	
	/**
	 * Pixel offsets for each candle, measured upward from the candle's baseline. Index 0 is never
	 * drawn or selectable.
	 */
	CandleStick[] candles = null;
	int barSpacing = 5;
	int barGap = 2;
    String[] maLabels;
    int[] maColors;
    int fontSize = 15;
    int textOffset = 12;
    String headerText = "";
    String footerText = "";
    int selectedIndex = 1; // the 1st record is virtual
    CandleChart chartListener = null;
    
	public CandleChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLabels(context);
		getCanvasPara();
		Log.d("CandleChartView", "~~~ !! ~~~ w:" + canvasWidth + " h:" + canvasHeight);
	}

	/**
	 * Sizes the colour array to match the label array, because getCanvasPara fills one colour per
	 * label. setData later replaces both arrays.
	 */
	private void initLabels(Context context) {
        // 0: 10MA, 1: 50MA, 2: 100MA, 3: 200MA, 4 :250MA
        maLabels = new String[2];
        maColors = new int[maLabels.length];
	}
	
	/**
	 * Assigns colours by label position: positions 0 to 4 get ma_1 to ma_5, and any later position
	 * falls back to ma_1. Also reads the font size, which sets the vertical text offset. The width
	 * and height read here are only current after layout, so onDraw reads them again.
	 */
	private void getCanvasPara() {
		Resources resources = getContext().getResources();
        // prepare canvas
        canvasWidth = getWidth() - 2; // adjust for boundary
        canvasHeight = getHeight() - 2; // adjust for boundary
        fontSize = getResources().getDimensionPixelSize(R.dimen.candleCanvasFontSize);
        textOffset = fontSize;
        for(int i = 0; i < maLabels.length; i++) {
        	switch(i) {
        	case 0 :
        		maColors[i] = resources.getColor(R.color.ma_1);
        		break;
        	case 1 :
        		maColors[i] = resources.getColor(R.color.ma_2);
        		break;
        	case 2 :
        		maColors[i] = resources.getColor(R.color.ma_3);
        		break;
        	case 3 :
        		maColors[i] = resources.getColor(R.color.ma_4);
        		break;
        	case 4 :
        		maColors[i] = resources.getColor(R.color.ma_5);
        		break;
        	default :
        		maColors[i] = resources.getColor(R.color.ma_1);
        	}
        }
        setFocusable(true);
	}

	public void setSpacing(int spacing, int gap) {
		this.barSpacing = spacing;
		this.barGap = gap;
	}
	
    /**
     * Colours are rebuilt for the new label count before the labels are rewritten below. The last
     * candle becomes the selection.
     */
    public void setData(CandleStick[] cand, int spacing, String[] ma, CandleChart cc, int gap) {
    	this.candles = cand;
    	this.barSpacing = spacing;
    	this.barGap = gap;
    	this.maLabels = ma;
    	this.maColors = new int[maLabels.length];
    	getCanvasPara();
    	this.selectedIndex = cand.length - 1;
    	
    	this.chartListener = cc;
    	
        // Prefixes each value with its period by position. For example, "12.3" at index 1 becomes
        // "50MA 12.3  ", and a value starting with "-" shows as "---". Positions past 4 keep their
        // raw value.
        for(int i = 0; i < maLabels.length; i++) {
        	String validMa = "";
    		if(maLabels[i].startsWith("-")) {
    			validMa = "---  ";
    		}
    		else {
    			validMa = maLabels[i] + "  ";
    		}
        	switch(i) {
        	case 0 :
        		maLabels[i] = new String("10MA " + validMa);
        		break;
        	case 1 :
        		maLabels[i] = new String("50MA " + validMa);
        		break;
        	case 2 :
        		maLabels[i] = new String("100MA " + validMa);
        		break;
        	case 3 :
        		maLabels[i] = new String("200MA " + validMa);
        		break;
        	case 4 :
        		maLabels[i] = new String("250MA " + validMa);
        		break;
        	}
        }
    }
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Resources resources = getContext().getResources();
        // prepare canvas
        canvasWidth = getWidth() - 2; // adjust for boundary
        canvasHeight = getHeight() - 2; // adjust for boundary
        Log.d("CandleChartView", "~~~ onDraw ~~~ w:" + canvasWidth + " h:" + canvasHeight);
        
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.create("Helvetica", Typeface.NORMAL));
        paint.setColor(resources.getColor(R.color.table_interleave));
        // Splits the height into a price area above and a volume band in the bottom fifth. For
        // example, with canvasHeight 500, volumeEnd is 398, price fills down to 398 minus
        // textOffset, and volume fills 400 to 500.
        int volumeEnd =  canvasHeight / 5 * 4 - 2;
		canvas.drawRect(1, 1, canvasWidth, volumeEnd - textOffset, paint);
		canvas.drawRect(1, (canvasHeight / 5 * 4), canvasWidth, canvasHeight, paint);
		
        // Four gray grid lines, each one fifth of the height apart, shifted down by fontSize.
        for(int i = 0; i < 4; i++) {
			paint.setColor(Color.GRAY);
			canvas.drawLine(1, (fontSize + canvasHeight / 5 * i), canvasWidth, 1 + (fontSize + canvasHeight / 5 * i), paint);
        }
               
		paint.setStrokeWidth(1);
		if(candles != null) {
			boolean[] maStarted = new boolean[maLabels.length];
			Path[] maPaths = new Path[maLabels.length];
	        for(int i = 0; i < maLabels.length; i++) {
	        	maStarted[i] = false;
	        	maPaths[i] = new Path();
	        }
	    	paint.setTextSize(resources.getDimensionPixelSize(R.dimen.candleCanvasFontSize));
			// Candle i sits at a fixed horizontal step of spacing plus gap. With spacing 5 and gap
			// 2, candle 3 has left 22, right 27 and its centre line at 24.
			for(int i = 1; i < candles.length; i++) {
				int left = 1 + (barSpacing + barGap) * i;
				int right = left + barSpacing;
				int cursorLine = left + barSpacing / 2;
				int top = fontSize + candles[i].candleChartH;
				int yHigh = top - candles[i].lineHigh;
				int yLow = top - candles[i].lineLow;
				
				// Yearly divide line
				if(i > 1 && candles[i - 1].sDate.length() > 4) {
					try {
						String searched = candles[i].sDate;
						String searchYear = searched.substring(0, 4);
						String currentYear = candles[i - 1].sDate;
						if(searchYear.compareTo(currentYear.substring(0, 4)) != 0) {
							paint.setColor(Color.GRAY);
							canvas.drawLine(cursorLine, 1, cursorLine, volumeEnd - textOffset, paint); 
							canvas.drawLine(cursorLine, (canvasHeight / 5 * 4), cursorLine, canvasHeight, paint); 
							paint.setAntiAlias(true);
							if(barSpacing <= 5)
								searchYear = searchYear.substring(2);
							float yearWidth = paint.measureText(searchYear);
							if(cursorLine + yearWidth - barSpacing > canvasWidth)
								canvas.drawText(searchYear, canvasWidth - yearWidth - barSpacing, volumeEnd, paint);
							else
								canvas.drawText(searchYear, cursorLine - barSpacing, volumeEnd, paint);
						}
					} catch (Exception ex) {
					}
				}
				
				// The selected candle gets a cyan line through both the price and the volume
				// areas.
				if(i == selectedIndex) {
					paint.setColor(Color.CYAN);
					canvas.drawLine(cursorLine, 1, cursorLine, volumeEnd - textOffset, paint); 
					canvas.drawLine(cursorLine, (canvasHeight / 5 * 4), cursorLine, canvasHeight, paint); 
				}
				
				paint.setAntiAlias(false);
				paint.setColor(Color.LTGRAY);
				canvas.drawRect(left, canvasHeight - candles[i].stickPosition, right, canvasHeight, paint);

				// The first drawn candle is coloured by open against close. Later candles are
				// coloured by their close against the previous close.
				if((i > 1 ? (candles[i].rectClose < candles[i - 1].rectClose) : (candles[i].rectOpen > candles[i].rectClose))) {
					paint.setColor(resources.getColor(R.color.down_color));
				} else {
					paint.setColor(resources.getColor(R.color.up_color));
				}
				canvas.drawLine(cursorLine, yHigh, cursorLine, yLow, paint);
								
				// A flat body is forced to at least 1 pixel tall. Rising bodies are filled and
				// then overpainted inside with the background colour, which makes them hollow, but
				// only when taller than 2 pixels.
				if(candles[i].sDate.length() > 4) {
					int diff = 0;
					if(candles[i].rectOpen > candles[i].rectClose) {
						diff = Math.abs(candles[i].rectOpen - candles[i].rectClose);
						if(diff <= 0)
							diff = 1;
						canvas.drawRect(left, top - candles[i].rectOpen, right,
								top - candles[i].rectOpen + diff, paint);
					} else {
						diff = Math.abs(candles[i].rectClose - candles[i].rectOpen);
						if(diff <= 0)
							diff = 1;
						canvas.drawRect(left, top - candles[i].rectClose, right,
								top - candles[i].rectClose + diff, paint);
						paint.setColor(resources.getColor(R.color.table_interleave));
						// hollow body unless open and close price are equal
						if(candles[i].rectOpen != candles[i].rectClose && diff > 2) {
							canvas.drawRect(left + 1, top - candles[i].rectClose + 1, right - 1,
									top - candles[i].rectClose + diff - 1, paint);
						}
					}
				}
				
				// Each average's path begins at the first candle with a positive value. After
				// that, every later candle extends the path, including zero values.
				for(int j = 0; j < maLabels.length; j++) {
					if(maStarted[j] == false) {
						if(candles[i].ma[j] > 0) {
							maStarted[j] = true;
							maPaths[j].moveTo(cursorLine, top - candles[i].ma[j]);
						}
					} else
						maPaths[j].lineTo(cursorLine, top - candles[i].ma[j]);
				}
			}
			// write labels
			paint.setAntiAlias(true);
	    	paint.setTextSize(resources.getDimensionPixelSize(R.dimen.candleCanvasFontSize));
			String lastInfo = resources.getString(R.string.last);
			lastInfo = new String(lastInfo + ": " + candles[candles.length - 1].sDate + " ");
			float lastMaWidth = 0.0f;
			// Labels are laid out from right to left. The "last" date text is placed against the
			// right edge, then each average label is placed to the left of the accumulated width,
			// starting with the highest index.
			for(int i = maLabels.length; i >= 0; i--) {
				// write close price
				if(i == maLabels.length) {
					paint.setColor(Color.WHITE);
					lastMaWidth = paint.measureText(lastInfo);
			        canvas.drawText(lastInfo, canvasWidth - lastMaWidth, textOffset, paint); 
				} else {
					paint.setColor(maColors[i]);
					lastMaWidth += paint.measureText(maLabels[i]);
			        canvas.drawText(maLabels[i], canvasWidth - lastMaWidth, textOffset, paint); 
				}
			}
			// draw lines
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
		    for(int i = 0; i < maLabels.length; i++) {
		    	paint.setColor(maColors[i]);
		    	canvas.drawPath(maPaths[i], paint);
		    }
		}
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int eventX = (int) event.getX();
        final int eventY = (int) event.getY();
    	switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDownX = eventX;
            touchDownY = eventY;
            System.out.println("onTouchEvent down x:" + eventX + " y:" + eventY);
            break;
        case MotionEvent.ACTION_UP:
            // User finished the tap: select the candle under the finger
        	if(touchDownX != 0 && candles != null &&
        			eventX > (barSpacing + barGap) && eventX < (canvasWidth - barSpacing - barGap)) {
            	// Reverses the horizontal layout. For example, with spacing 5 and gap 2, x=24
            	// gives 1 + 17/7 = 3. The lower bound on x keeps the result at 1 or more.
            	int selected = 1 + (eventX - barSpacing - barGap) / (barSpacing + barGap);
            	// Only candles whose date is longer than four characters can be selected.
            	if(selected < candles.length && candles[selected].sDate.length() > 4) {
            		selectedIndex = selected;
            		invalidate();
            		if(chartListener != null) {
            			chartListener.showCandleInfo(selectedIndex);
            		}
            	}
        	}
            break;
        case MotionEvent.ACTION_MOVE:
            // Cancel the tap once the finger moved more than 5 pixels
    		if(eventX > (touchDownX + 5) || eventX < (touchDownX - 5)) {
    			touchDownX = 0;
    		}
    		touchDownY = 0;
            break;
        default:
            break;
    	}
        // Consuming every event keeps the MOVE and UP events coming to this view after DOWN.
        return true;
    }
}
