package com.symevel.synmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.symevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.AlertArea;
import standin.QuoteArea;
import testsupport.App;
import testsupport.StandIn;

/** The price-alert editor, opened from a watch-list row, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AlertSetupTest {

    /** Taps the alert icon of the list's row for code and returns the editor it opens. */
    private static AlertSetup openEditor(SynMonList list, String code) {
        int row = SynMonListTest.codes(list).indexOf(code);
        TableLayout data = (TableLayout) list.findViewById(R.id.synmon_tbl_data);
        data.getChildAt(row).findViewById(R.id.synmon_price_alert_image).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AlertSetup.class.getName(), started.getComponent().getClassName());
        AlertSetup editor = Robolectric.buildActivity(AlertSetup.class, started).setup().get();
        App.waitUntil(() -> editor.groupId != 0);
        return editor;
    }

    private static String text(AlertSetup editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /** Sets the fields and presses confirm; returns the message the editor shows. */
    private static String confirm(AlertSetup editor, String high, String low) {
        ((EditText) editor.findViewById(R.id.price_alert_hi_edit)).setText(high);
        ((EditText) editor.findViewById(R.id.price_alert_lo_edit)).setText(low);
        return press(editor.findViewById(R.id.price_alert_confirm));
    }

    /** Clicks and runs the app until the editor shows its message, which is returned. */
    private static String press(View button) {
        ShadowToast.reset();
        button.performClick();
        return App.waitFor(App::lastToast);
    }

    private static AlertArea.Profile demo() {
        return StandIn.server().area(AlertArea.class).profile(App.ID);
    }

    private static AlertArea.Rule rule(String code) {
        for (AlertArea.Rule r : demo().rules) {
            if (r.rule.contains("{STOCK:" + code + ",")) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void ruleAddedFromTheListIsSentBackWhenTheQuoteMeetsIt() {
        SynMonList list = SynMonListTest.openList();
        AlertSetup editor = openEditor(list, "5");
        assertEquals("5", text(editor, R.id.price_alert_stock_code));
        assertEquals("62.35", text(editor, R.id.price_alert_nominal));
        // no rule on the stock yet, but a news alert
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.price_alert_delete).getVisibility());
        assertTrue(((CheckBox) editor.findViewById(R.id.relative_news_alert_checkBox)).isChecked());

        QuoteArea.Stock hsbc = StandIn.server().area(QuoteArea.class).stock("5");
        int nominal = hsbc.nominal, high = hsbc.high;
        long volume = hsbc.volume, turnover = hsbc.turnover;
        int ticks = hsbc.ticks.size();
        try {
            assertEquals("設定成功", confirm(editor, "63", ""));
            assertEquals("{OR:{STOCK:5,{FILTER:NOMINAL,GE,63000}}}", rule("5").rule);
            assertEquals(View.VISIBLE, editor.findViewById(R.id.price_alert_delete).getVisibility());

            StandIn.server().area(QuoteArea.class).trade("5", 63000, 4000, "1500");
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification alert = App.waitFor(() -> {
                for (Notification n : shadowOf(nm).getAllNotifications()) {
                    if ("到價提示".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                        return n;
                    }
                }
                return null;
            });
            String message = String.valueOf(alert.extras.getCharSequence(Notification.EXTRA_TEXT));
            assertTrue(message, message.startsWith("升至 股票代號5"));
            assertTrue(message, message.contains("63"));
        } finally {
            demo().rules.removeIf(r -> r.rule.contains("{STOCK:5,"));
            hsbc.nominal = nominal;
            hsbc.high = high;
            hsbc.volume = volume;
            hsbc.turnover = turnover;
            hsbc.ticks.subList(ticks, hsbc.ticks.size()).clear();
        }
    }

    @Test
    public void conditionsTheServerRefusesShowTheirMessages() {
        SynMonList list = SynMonListTest.openList();
        // neither price given: no condition at all
        assertEquals("設定失敗，請重試", confirm(openEditor(list, "5"), "", ""));
        // a price the stock is already at or above
        assertEquals("現價已在提示範圍內", confirm(openEditor(list, "5"), "60", ""));
        assertEquals(null, rule("5"));
    }

    @Test
    public void newsAlertIsTurnedOffAndOnAgain() {
        List<AlertArea.News> kept = new ArrayList<>(demo().news);
        try {
            AlertSetup editor = openEditor(SynMonListTest.openList(), "5");
            CheckBox news = (CheckBox) editor.findViewById(R.id.relative_news_alert_checkBox);
            assertEquals("設定成功", press(news));
            assertFalse(news.isChecked());
            assertTrue(demo().news.isEmpty());
            assertEquals("設定成功", press(news));
            assertEquals("5", demo().news.get(0).code);
        } finally {
            demo().news.clear();
            demo().news.addAll(kept);
        }
    }

    @Test
    public void existingRuleIsShownChangedDisabledAndRemoved() {
        List<AlertArea.Rule> kept = new ArrayList<>();
        for (AlertArea.Rule r : demo().rules) {
            kept.add(new AlertArea.Rule(r.id, r.status, r.lastValidDate, r.rule, r.enabled));
        }
        try {
            AlertSetup editor = openEditor(SynMonListTest.openList(), "700");
            App.waitUntil(() -> !text(editor, R.id.price_alert_hi_edit).isEmpty());
            assertEquals("380", text(editor, R.id.price_alert_hi_edit));
            CheckBox enabled = (CheckBox) editor.findViewById(R.id.price_alert_checkBox);
            assertTrue(enabled.isChecked());

            assertEquals("設定成功", confirm(editor, "390", "300"));
            assertEquals("{OR:{STOCK:700,{FILTER:NOMINAL,GE,390000}},{STOCK:700,{FILTER:NOMINAL,LE,300000}}}",
                    rule("700").rule);

            // the wait dialog keeps the user from tapping again before the reply
            enabled.performClick();
            App.waitUntil(() -> !rule("700").enabled && !editor.waitDialog.isShowing());
            assertFalse(enabled.isChecked());
            enabled.performClick();
            App.waitUntil(() -> rule("700").enabled && !editor.waitDialog.isShowing());

            assertEquals("設定成功", press(editor.findViewById(R.id.price_alert_delete)));
            assertEquals(null, rule("700"));
            assertEquals(View.INVISIBLE, editor.findViewById(R.id.price_alert_checkBox).getVisibility());
            assertEquals("", text(editor, R.id.price_alert_hi_edit));
        } finally {
            demo().rules.clear();
            demo().rules.addAll(kept);
        }
        assertNotNull(rule("700"));
    }
}
