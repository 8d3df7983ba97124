package com.symevel.synmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.quote.activity.Quote;
import com.symevel.stock.StockQuote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AlertArea;
import standin.WatchArea;
import testsupport.App;
import testsupport.StandIn;

/** The watch list of Main's SynMon tab against the stand-in server (account demo). */
@RunWith(RobolectricTestRunner.class)
public class SynMonListTest {

    /** The main screen the last {@link #openTab()} logged in to. */
    static Main main;

    /** Opens Main's SynMon tab as a user does and returns its host. */
    public static SynMon openTab() {
        main = App.loginAndOpenMain();
        return (SynMon) App.openTab(main, MainTabIndex.SYNMON);
    }

    /** Opens Main's SynMon tab and returns its list screen once it shows its rows. */
    static SynMonList openList() {
        SynMon host = openTab();
        SynMonList list = App.waitFor(() -> (SynMonList) host.getLocalActivityManager().getActivity("MonList"));
        App.waitUntil(() -> {
            int n = codes(list).size();
            return n > 0 && !nominal(list, n - 1).isEmpty() && !nominal(list, 0).isEmpty();
        });
        return list;
    }

    /** The codes of the list's rows, in order. */
    static List<String> codes(SynMonList list) {
        TableLayout table = (TableLayout) list.findViewById(R.id.synmon_tbl_stkcode);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            codes.add(((TextView) table.getChildAt(i).findViewById(R.id.synmon_stkcode)).getText().toString().trim());
        }
        return codes;
    }

    static String cell(SynMonList list, int row, int id) {
        TableLayout table = (TableLayout) list.findViewById(R.id.synmon_tbl_data);
        return ((TextView) table.getChildAt(row).findViewById(id)).getText().toString();
    }

    static String nominal(SynMonList list, int row) {
        return cell(list, row, R.id.synmon_c1).trim(); // a row not yet filled shows a space
    }

    /** Types a code into the entry field and presses Enter. */
    static void add(SynMonList list, String code) {
        EditText entry = (EditText) list.findViewById(R.id.synmon_sctycode_txt);
        entry.setText(code);
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addedStocksAreSavedAndLoadedBack() {
        SynMonList list = openList();
        // the stocks of the account's price and news alerts come first
        assertEquals(Arrays.asList("700", "5"), codes(list));
        App.waitUntil(() -> "TENCENT".equals(cell(list, 0, R.id.synmon_c9))); // the code shows until the names come
        assertEquals("352.4", nominal(list, 0));
        assertEquals("+0.74%", cell(list, 0, R.id.synmon_c2));
        assertEquals("62.30/62.35", cell(list, 1, R.id.synmon_c4));

        add(list, "388");
        App.waitUntil(() -> codes(list).size() == 3);
        add(list, "2800");
        App.waitUntil(() -> codes(list).size() == 4 && cell(list, 3, R.id.synmon_c9).equals("TRACKER FUND")
                && !nominal(list, 3).isEmpty());
        assertEquals("17.62", nominal(list, 3));

        list.findViewById(R.id.save_monlist).performClick();
        confirm();
        App.waitUntil(() -> "  已儲存監察表  ! ".equals(App.lastToast()));
        WatchArea watch = StandIn.server().area(WatchArea.class);
        assertEquals(Arrays.asList("700", "5", "388", "2800"), watch.listsOf("demo").get(1));

        // remove 388 in remove mode, then load the saved list: it comes back
        ((ToggleButton) list.findViewById(R.id.synmon_remove_btn)).setChecked(true);
        TableLayout codeTable = (TableLayout) list.findViewById(R.id.synmon_tbl_stkcode);
        ((ToggleButton) codeTable.getChildAt(2).findViewById(R.id.synmon_rm_tgbtn)).setChecked(true);
        // each code stands level with its quote row, the row's toggle and remove button shown too
        TableLayout dataTable = (TableLayout) list.findViewById(R.id.synmon_tbl_data);
        App.idle();
        for (int i = 0; i < codeTable.getChildCount(); i++) {
            assertEquals(dataTable.getChildAt(i).getTop(), codeTable.getChildAt(i).getTop());
            assertEquals(dataTable.getChildAt(i).getHeight(), codeTable.getChildAt(i).getHeight());
        }
        codeTable.getChildAt(2).findViewById(R.id.synmon_rm_btn).performClick();
        assertEquals(Arrays.asList("700", "5", "2800"), codes(list));

        list.findViewById(R.id.load_monlist).performClick();
        confirm();
        App.waitUntil(() -> codes(list).size() == 4 && cell(list, 2, R.id.synmon_c9).equals("HKEX")
                && !nominal(list, 2).isEmpty());
        assertEquals(Arrays.asList("700", "5", "388", "2800"), codes(list));
        assertEquals("265.0", nominal(list, 2));
    }

    @Test
    public void removingAStockRemovesItsAlertsOnTheServerFirst() {
        AlertArea.Profile demo = StandIn.server().area(AlertArea.class).profile(App.ID);
        List<AlertArea.News> news = new ArrayList<>(demo.news);
        try {
            SynMonList list = openList();
            ((ToggleButton) list.findViewById(R.id.synmon_remove_btn)).setChecked(true);
            TableLayout codeTable = (TableLayout) list.findViewById(R.id.synmon_tbl_stkcode);
            ((ToggleButton) codeTable.getChildAt(1).findViewById(R.id.synmon_rm_tgbtn)).setChecked(true);
            codeTable.getChildAt(1).findViewById(R.id.synmon_rm_btn).performClick();
            // 5 has a news alert: the row goes once the server has removed it
            App.waitUntil(() -> codes(list).equals(Arrays.asList("700")));
            assertTrue(demo.news.isEmpty());
        } finally {
            demo.news.clear();
            demo.news.addAll(news);
        }
    }

    @Test
    public void tappedCodeOpensItsQuote() {
        SynMonList list = openList();
        TableLayout codeTable = (TableLayout) list.findViewById(R.id.synmon_tbl_stkcode);
        codeTable.getChildAt(1).findViewById(R.id.synmon_stkcode).performClick();
        LocalActivityManager tabs = main.getLocalActivityManager();
        App.waitUntil(() -> MainTabIndex.QUOTE.equals(tabs.getCurrentId()));
        Quote quote = (Quote) tabs.getActivity(MainTabIndex.QUOTE);
        // the quote tab's screen and its layout may be set up again as it opens: look them up each time
        App.waitUntil(() -> {
            StockQuote screen = (StockQuote) quote.getLocalActivityManager().getActivity(TabIndex.QUOTE_MAIN);
            TextView name = (TextView) screen.findViewById(screen.findViewById(R.id.stock_name) != null
                    ? R.id.stock_name : R.id.upq_stock_name);
            return name != null && name.getText().toString().equals("5)匯豐控股");
        });
    }

    @Test
    public void unknownCodeIsRefusedWithTheStockNotFoundMessage() {
        SynMonList list = openList();
        // the tab asks for its rows twice as it opens, and a late reply clears the code being added
        // (the screen's own race): let those replies land first
        long settled = System.currentTimeMillis() + 3000;
        App.waitUntil(() -> System.currentTimeMillis() > settled);
        add(list, "9999");
        // the list's rows are redrawn on the main thread after the refusal; wait for both
        App.waitUntil(() -> App.lastToast() != null && App.lastToast().startsWith("找不到")
                && !codes(list).contains("9999"));
    }
}
