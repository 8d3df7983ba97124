/*
 * Turns bracketed integers in a TextView's text, such as "[700]", into stock links that recolor
 * while pressed and, on tap, broadcast a request for that stock code. makeClickableLinks builds
 * the spans and installs LinkTouchMovementMethod, which finds the span under the finger, sets its
 * pressed flag for updateDrawState and drops the highlight when the finger leaves it. A tap either
 * hands the code to the connection service by broadcast, or records it in StockInputHistory and
 * sets the static tab fields to the quote tab before broadcasting.
 */
package com.symevel.common.util;

import android.app.Activity;
import android.content.Intent;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.conn.service.SymevelBaseActivity;
import com.symevel.stock.StockInputHistory;

import zennevio.mobile.reqctrl.MultiReq;

public class TouchableSpan extends ClickableSpan
{
	/**
	 * Set only by LinkTouchMovementMethod and read by updateDrawState on the next redraw.
	 */
	private boolean mIsPressed;
	private int mNormalTextColor;
	private int mPressedTextColor;
	private int mPressedBackgroundColor;
	private String stockCode;
	private Activity activity;

	private TouchableSpan(String stockCode, int normalTextColor, int pressedTextColor, int pressedBackgroundColor, Activity activity)
	{
		this.mNormalTextColor = normalTextColor;
		this.mPressedTextColor = pressedTextColor;
		this.mPressedBackgroundColor = pressedBackgroundColor;
		this.stockCode = stockCode;
		this.activity = activity;
	}

	private void setPressed(boolean isPressed)
	{
		this.mIsPressed = isPressed;
	}

	public void updateDrawState(TextPaint textPaint)
	{
		super.updateDrawState(textPaint);
		textPaint.setColor(this.mIsPressed ? this.mPressedTextColor : this.mNormalTextColor);
		// A background color of 0 leaves an unpressed link with no background.
		textPaint.bgColor = (this.mIsPressed ? this.mPressedBackgroundColor : 0);
		textPaint.setUnderlineText(false);
	}

	@Override
	public void onClick(View view)
	{
		// With MultiReq enabled the code goes to the connection service by broadcast; otherwise it
		// is saved to the input history and a tab-switch intent is broadcast.
		if(MultiReq.getInstance().getIsEnable()){
			Intent intent = new Intent("com.symevel.conn.service.ConnectionService");
			intent.putExtra("modeValue", 100000);
			intent.putExtra("stockSel", stockCode);
			activity.sendBroadcast(intent);
		} else {
			Intent start_intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			start_intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
			start_intent.putExtra("TAB_INDEX", TabIndex.QUOTE_MAIN);
			String nameEng = StockInputHistory.getInstance().getStockName(stockCode);
			// The code is stored with its current name from the history and written out before the
			// tab switch.
			StockInputHistory.getInstance().addStockCodeName(stockCode, nameEng);
			StockInputHistory.getInstance().processWrite();

			SymevelBaseActivity.main_tab = MainTabIndex.QUOTE;
			SymevelBaseActivity.sub_tab = TabIndex.QUOTE_ADR;
			activity.sendBroadcast(start_intent);
		}
	}

	// Makes every numeric "[code]" in the text a clickable stock link
	public static void makeClickableLinks(TextView textView, Activity activity)
	{
		String str = textView.getText().toString();
		Spannable spannable = new SpannableString(str);

		// The update step moves j to the closing bracket of the pair just read, so the next search
		// for "[" starts after it. For "See [700] and [abc]", the first pass spans offsets 5 to 8
		// ("700", brackets excluded). The second finds "abc", which is not numeric, and the third
		// finds no "[" and stops.
		for(int j = 0; j >= 0; j = str.indexOf("]", j))
		{
			j = str.indexOf("[", j);
			if (j < 0)
				break;
			int k = str.indexOf("]", j);
			if (k < 0)
				break;
			j++;

			String substr = str.substring(j, k);
			boolean isNumeric = true;
			try
			{
				// Any text Integer.parseInt accepts counts, so "[-5]" becomes a link while "[]" or
				// a number beyond int range does not.
				Integer.parseInt(substr);
			}catch(NumberFormatException e)
			{
				isNumeric = false;
			}
			if (isNumeric)
				spannable.setSpan(new TouchableSpan(substr, -16711681, -256, -16777216, activity), j, k, 33);
		}
		textView.setText(spannable, TextView.BufferType.SPANNABLE);
		textView.setMovementMethod(new LinkTouchMovementMethod());
	}

	private static class LinkTouchMovementMethod extends LinkMovementMethod
	{
		private TouchableSpan mPressedSpan;

		public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event)
		{
			// Any action other than ACTION_DOWN or ACTION_MOVE ends the press. On ACTION_UP the
			// superclass calls onClick, but only if the finger never left the span.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				this.mPressedSpan=getPressedSpan(textView, spannable, event);
				if (this.mPressedSpan != null)
				{
					this.mPressedSpan.setPressed(true);
					Selection.setSelection(spannable, spannable.getSpanStart(this.mPressedSpan),
								spannable.getSpanEnd(this.mPressedSpan));
				}
			}else{
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
					if ((this.mPressedSpan != null) && (touchedSpan != this.mPressedSpan))
					{
						this.mPressedSpan.setPressed(false);
						this.mPressedSpan = null;
						Selection.removeSelection(spannable);
					}
				}else{
					if (this.mPressedSpan != null)
					{
						this.mPressedSpan.setPressed(false);
						super.onTouchEvent(textView, spannable, event);
					}
					this.mPressedSpan = null;
					Selection.removeSelection(spannable);
				}
			}
			// Returning true for every event consumes all touches on the TextView, over a span or
			// not.
			return true;
		}

		private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event)
		{
			int x = (int)event.getX();
			int y = (int)event.getY();
			// Touch coordinates become layout coordinates by removing the padding and adding the
			// scroll offset, then map to a character offset on the line under the finger.
			x -= textView.getTotalPaddingLeft();
			y -= textView.getTotalPaddingTop();
			x += textView.getScrollX();
			y += textView.getScrollY();
			Layout layout = textView.getLayout();
			int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			TouchableSpan[] spans = (TouchableSpan[])spannable.getSpans(offset, offset, TouchableSpan.class);
			TouchableSpan pressedSpan = null;
			// When spans overlap at that offset, the first one returned is taken.
			if (spans.length > 0)
				pressedSpan = spans[0];
			return pressedSpan;
		}
	}
}
