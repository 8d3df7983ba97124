/*
 * Turns bracketed numeric codes in a TextView into tappable spans and handles taps on them.
 * linkify scans the text for "[...]" pairs, attaches a LinkSpan to each numeric code, and installs
 * a touch handler that highlights the span under the finger. A tap broadcasts one of two intents,
 * depending on whether ConnectionManager reports a connection. With a connection, the intent
 * carries the stock code. Without one, it is a tab-switch request, sent after the stock's pending
 * state is committed and BaseActivity's pending tabs are set. Each span holds its own selected
 * flag, and only the touch handler changes it.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.connection.ConnectionManager;
import app.state.ActivityTracker;
import app.tabs.MainTabs;
import app.tabs.TabIndex;

import com.symevel.conn.service.BaseActivity;

public class LinkSpan extends ClickableSpan {

    /**
     * Used by updateDrawState: textColor normally, and the selected pair while the span is
     * pressed.
     */
    private int textColor;
    private int selectedTextColor;
    private int selectedBgColor;
    private String stockCode;
    private Activity activity;
    private boolean selected;

    public static void linkify(TextView view, Activity activity) {

        String text = view.getText().toString();
        Spannable spannable = new SpannableString(text);

        // pos moves to each closing bracket, so the next search starts after the previous link.
        // Example: "a[700]b[x]c[5" links 700, skips x because parseInt fails, and stops at the
        // unclosed "[5".
        int pos = 0;
        while (true) {
            int beg = text.indexOf("[", pos);
            if (beg < 0)
                break;
            pos = text.indexOf("]", beg);
            if (pos < 0)
                break;
            String code = text.substring(beg + 1, pos);
            boolean isValid = false;
            try {
                // Only codes Integer.parseInt accepts are linked, so a signed value such as "-5"
                // passes, while an empty "[]" or a number beyond int range does not.
                Integer.parseInt(code);
                isValid = true;
            } catch (NumberFormatException ex) {
            }
            if (isValid) {
                // The span covers only the code between the brackets, not the brackets themselves.
                spannable.setSpan(new LinkSpan(code, Color.CYAN, Color.YELLOW, Color.BLACK, activity), beg + 1, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The view gets a new spannable built from the plain text, so any spans on the previous
        // text are not carried over.
        view.setText(spannable, TextView.BufferType.SPANNABLE);
        view.setMovementMethod(new LinkTouchHandler());
    }

    /**
     * Private, so spans come only from linkify, always with cyan text, or yellow on black while
     * selected.
     */
    private LinkSpan(String code, int textColor, int selectedTextColor, int selectedBgColor, Activity activity) {
        super();
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.selectedBgColor = selectedBgColor;
        this.stockCode = code;
        this.activity = activity;
    }

    private void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void onClick(View widget) {
        Intent intent;
        if (ConnectionManager.getInstance().isConnected()) {
            intent = new Intent("com.symevel.conn.service.ConnectionService");
            intent.putExtra("modeValue", 100000);
            intent.putExtra("stockSel", stockCode);
        }
        else {
            intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
            intent.putExtra("MAIN_TAB_INDEX", MainTabs.defaultTab);
            intent.putExtra("TAB_INDEX", TabIndex.defaultTab);
            // re-save the stock's pending state and commit it before switching tabs
            String infoState = ActivityTracker.getInstance().loadPendingState(stockCode);
            ActivityTracker.getInstance().savePendingState(stockCode, infoState);
            ActivityTracker.getInstance().commitPendingState();
            BaseActivity.pendingMainTab = MainTabs.defaultTab;
            BaseActivity.pendingTab = TabIndex.alternateTab;
        }
        activity.sendBroadcast(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(this.selected ? selectedTextColor : textColor);
        // A bgColor of 0 draws no background when the span is not selected.
        ds.bgColor = this.selected ? selectedBgColor : 0;
        ds.setUnderlineText(false);// Clickable Url without Underline in TextView
    }

    /**
     * Remembers the span pressed on ACTION_DOWN. Moving off it clears the highlight and forgets
     * it. On any other action, the base LinkMovementMethod runs only if a span is still pressed,
     * so a drag that left the link does not click it.
     */
    private static class LinkTouchHandler extends LinkMovementMethod {
        private LinkSpan pressedSpan;

        private LinkSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
            // Converts the touch point to layout coordinates by removing padding and adding
            // scroll, then finds the line and the character offset under it.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            int line = widget.getLayout().getLineForVertical(y);
            int off = widget.getLayout().getOffsetForHorizontal(line, x);

            // If several spans cover the offset, the first one returned is used.
            LinkSpan[] spans = buffer.getSpans(off, off, LinkSpan.class);
            if (spans.length > 0) {
                return spans[0];
            }
            return null;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.pressedSpan = findSpanAt(widget, buffer, event);
                if (this.pressedSpan != null) {
                    this.pressedSpan.setSelected(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(this.pressedSpan), buffer.getSpanEnd(this.pressedSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                final LinkSpan touchedSpan = findSpanAt(widget, buffer, event);
                if (this.pressedSpan != null && touchedSpan != this.pressedSpan) {
                    this.pressedSpan.setSelected(false);
                    this.pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                if (this.pressedSpan != null) {
                    this.pressedSpan.setSelected(false);
                    super.onTouchEvent(widget, buffer, event);
                }
                this.pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            // Always reports the event as handled, so touches on the text outside links are
            // consumed too.
            return true;
        }
    }
}
