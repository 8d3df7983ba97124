/*
 * Paints a dark-gray background, an icon bitmap at the top-left and two blocks of text taken from
 * the buy and sell string arrays given to setBrokerData. The constructors allocate empty arrays
 * and decode the bitmap. onDraw splits the width into six sections and the height into 13 rows.
 * Each array fills three columns of 13 rows, buy entries in the left half and sell entries in the
 * right half.
 */
package com.symevel.stock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.symevel.R;

public class BrokerView extends View {

	/**
	 * Read by onDraw as three columns of 13 rows, so index x*13+y is column x, row y, and indexes
	 * 0 to 38 are used.
	 */
	String[] bBroker = null;
	String[] aBroker = null;
	Bitmap plane = null;

	public BrokerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.d("BrokerView", "~~~ !!! ~~~");

		bBroker = new String[40];
		aBroker = new String[40];

		plane = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);

		setFocusable(true);
	}

	public BrokerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("BrokerView", "~~~ !! ~~~");

		bBroker = new String[40];
		aBroker = new String[40];

		plane = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);

		setFocusable(true);
	}

	public BrokerView(Context context) {
		super(context);
		Log.d("BrokerView", "~~~ ! ~~~");

		// Only 24 slots, so until setBrokerData supplies longer arrays, drawing stops with an
		// out-of-bounds exception at index 24, which the catch in onDraw absorbs.
		bBroker = new String[24];
		aBroker = new String[24];

		plane = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_tab_name_selected);

		setFocusable(true);
	}

	/**
	 * Takes the full size offered by the parent, ignoring the spec mode, so onDraw's sections and
	 * rows scale with whatever space the layout grants.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();

		canvas.drawColor(Color.DKGRAY);
		canvas.drawBitmap(plane, 0, 0, mPaint);

		mPaint.setTextSize(18);
		mPaint.setColor(Color.YELLOW);

		try {
			// For example, a 600x520 view gives sections 100 wide and rows 40 high, so buy column
			// 1 starts at x=100, sell column 0 at x=300, and row 2 has its baseline at 16+80=96.
			int wBrolkerSection = getWidth() / 6;
			int hBrokerItem = getHeight() / 13;

			for (int x = 0; x < 3; x++) {
				// Alternating colours: columns 0 and 2 share one colour and column 1 differs, so
				// neighbouring columns stay distinguishable.
				if ((x % 2) == 0)
					mPaint.setColor(Color.YELLOW);
				else
					mPaint.setColor(Color.WHITE);
				for (int y = 0; y < 13; y++)
					canvas.drawText(bBroker[x * 13 + y],
							x * wBrolkerSection, 16 + y * hBrokerItem, mPaint);
			}
			for (int x = 0; x < 3; x++) {
				if ((x % 2) == 0)
					mPaint.setColor(Color.MAGENTA);
				else
					mPaint.setColor(Color.BLUE);
				// Sell columns are shifted right by three sections so they sit beside the buy
				// columns.
				for (int y = 0; y < 13; y++)
					canvas.drawText(aBroker[x * 13 + y], wBrolkerSection * 3
							+ x * wBrolkerSection, 16 + y * hBrokerItem,
							mPaint);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Stores the references as given. The view is not invalidated here, so the new text appears on
	 * the next redraw.
	 */
	public void setBrokerData(String[] buyBroker, String[] sellBroker) {
		bBroker = buyBroker;
		aBroker = sellBroker;
	}
}
