package com.symevel.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;
import com.symevel.trade.TradeTest;
import com.symevel.trade.activity.Trade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import standin.CsArea;
import standin.LoginArea;
import standin.TradeArea;
import testsupport.App;
import testsupport.StandIn;

/** The settings screen as a user reaches it: Main's setup tab, an item tapped, its dialog filled in. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static Setting shown;

    /**
     * Runs the app until the screen's request is answered: its wait dialog closed and its request
     * timer stopped (one left running closes the connection later, in another test).
     */
    static void answered(Setting setting) {
        App.waitUntil(() -> !setting.isRequesting && (setting.progressDialog == null || !setting.progressDialog.isShowing()));
    }

    @After
    public void restoreServer() {
        if (shown != null) {
            answered(shown);
            shown = null;
        }
        StandIn.server().area(LoginArea.class).account(App.ID).password = App.PASSWORD;
        StandIn.server().area(CsArea.class).client(App.ID).limits.put(0, new BigDecimal("1000000"));
        StandIn.server().area(TradeArea.class).book(App.ID).tradePassword = "888888";
    }

    /** Logs in and opens Main's setup tab; the settings screen once it holds the connection. */
    static Setting openSettings() {
        return openSettings(App.loginAndOpenMain());
    }

    static Setting openSettings(Main main) {
        SystemSetup setup = (SystemSetup) App.openTab(main, MainTabIndex.SYSTEM_SETUP);
        Setting setting = (Setting) App.waitFor(() -> setup.getLocalActivityManager().getActivity("SysMenu"));
        App.waitUntil(() -> setting.session != null);
        answered(setting); // the trading limit it asks for as it gets the connection
        return shown = setting;
    }

    /** Taps the item with this key and returns the dialog it opens. */
    static AlertDialog tap(Setting setting, String key) {
        ListView list = setting.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, 0);
                App.idle();
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no item " + key);
    }

    static void changePassword(AlertDialog dialog, String old, String new1, String new2) {
        ((EditText) dialog.findViewById(R.id.EditText_OldPwd)).setText(old);
        ((EditText) dialog.findViewById(R.id.EditText_Pwd1)).setText(new1);
        ((EditText) dialog.findViewById(R.id.EditText_Pwd2)).setText(new2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginTakes() {
        Setting setting = openSettings();
        changePassword(tap(setting, "dia_changepw_key"), App.PASSWORD, "new5678", "new5678");
        App.waitUntil(() -> "登入密碼己更改".equals(App.lastToast()));

        assertNull(App.login(App.startLogin(), App.ID, App.PASSWORD));
        assertNotNull(App.login(App.startLogin(), App.ID, "new5678"));
    }

    @Test
    public void mismatchedOrWrongOldPasswordIsRefusedOnTheScreen() {
        Setting setting = openSettings();
        AlertDialog dialog = tap(setting, "dia_changepw_key");
        changePassword(dialog, App.PASSWORD, "new5678", "new5679");
        assertEquals("新密碼不相符", ((TextView) dialog.findViewById(R.id.TextView_PwdProblem)).getText().toString());
        assertEquals("新密碼不相符", App.lastToast());
        assertFalse(setting.isRequesting);

        changePassword(tap(setting, "dia_changepw_key"), "wrong", "new5678", "new5678");
        assertEquals("原有密碼不正確", App.lastToast());
        assertFalse(setting.isRequesting);
        assertEquals(App.PASSWORD, StandIn.server().area(LoginArea.class).account(App.ID).password);
    }

    @Test
    public void wrongOldTradingPasswordIsRefusedAndTheOldOneStillUnlocks() {
        Main main = App.loginAndOpenMain();
        changePassword(tap(openSettings(main), "dia_change_tradepw_key"), "999999", "135790", "135790");
        App.waitUntil(() -> "交易密碼錯誤".equals(App.lastToast()));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("temp_old_password"));
        TradeTest.unlockedTicket((Trade) App.openTab(main, MainTabIndex.TRADE));
    }

    @Test
    public void quoteSpeedChangeIsAnswered() {
        Setting setting = openSettings();
        tap(setting, "speed_list_prefs").getListView().performItemClick(null, 0, 0);
        App.waitUntil(() -> "時間己更改".equals(App.lastToast()));
    }

    @Test
    public void transactionLimitIsShownAndChanged() {
        Setting setting = openSettings();
        AlertDialog dialog = tap(setting, "dia_change_trx_limit_key");
        TextView now = (TextView) dialog.findViewById(R.id.modify_trx_limit_old);
        App.waitUntil(() -> "1,000,000".equals(now.getText().toString()));
        Spinner currency = (Spinner) dialog.findViewById(R.id.modify_trx_limit_currency);
        currency.setSelection(1);
        App.waitUntil(() -> "500,000".equals(now.getText().toString()));
        currency.setSelection(0);
        App.waitUntil(() -> "1,000,000".equals(now.getText().toString()));

        // in thousands, as the dialog asks
        ((EditText) dialog.findViewById(R.id.modify_trx_limit_next)).setText("800");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil(() -> "設定每宗交易金額上限\n更改成功!".equals(App.lastToast()));
        assertEquals(0, new BigDecimal("800000").compareTo(StandIn.server().area(CsArea.class).client(App.ID).limits.get(0)));

        TextView shown = (TextView) tap(setting, "dia_change_trx_limit_key").findViewById(R.id.modify_trx_limit_old);
        App.waitUntil(() -> "800,000".equals(shown.getText().toString()));
    }
}
