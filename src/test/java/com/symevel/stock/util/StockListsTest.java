package com.symevel.stock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.HttpStandIn;
import testsupport.App;
import testsupport.StandIn;

/** The stock-name and broker-name lists the app fetches at login, saves, and reads. */
@RunWith(RobolectricTestRunner.class)
public class StockListsTest {

    /**
     * The phone holds yesterday's stock list; the web has a newer one, with a stock that is new:
     * at login the app fetches it and saves it, and search finds the new stock.
     */
    @Test
    public void aNewerStockListIsFetchedSavedAndSearched() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a new run of the app: the list's state starts empty, as in a new process
        ReflectionHelpers.setStaticField(MainStockName.class, "mainStockName", null);
        ReflectionHelpers.setStaticField(MainStockName.class, "ctx", null);
        ReflectionHelpers.setStaticField(MainStockName.class, "sdStockNameListVersion", null);
        ReflectionHelpers.setStaticField(MainStockName.class, "stockNameFileUptodate", false);
        try (FileOutputStream out = app.openFileOutput(MainStockName.stockFileList, Context.MODE_PRIVATE)) {
            out.write("20261215\nSTART\n5|匯豐控股|HSBC HOLDINGS|汇丰控股\nEND\n".getBytes(StandardCharsets.UTF_8));
        }
        HttpStandIn web = StandIn.server().http();
        String host = "www.quotes.example", version = "/stocklist/main_version.txt";
        byte[] usual = Files.readAllBytes(Paths.get("stubs/server/http", host, version));
        web.publish(host, "/stocklist/main_stock_20261217.txt", ("20261217\nSTART\n5|匯豐控股|HSBC HOLDINGS|汇丰控股\n"
                + "700|騰訊控股|TENCENT|腾讯控股\n9999|新港科技|SUNPORT TECH|新港科技\nEND\n").getBytes(StandardCharsets.UTF_8));
        web.publish(host, version, "20261217\nmain_stock_20261217.txt\n".getBytes(StandardCharsets.UTF_8));
        try {
            Main main = App.loginAndOpenMain();
            String saved = App.waitFor(() -> {
                String text = read(app);
                return text.endsWith("END\n") && text.startsWith("20261217") ? text : null;
            });
            assertTrue(saved.contains("9999|新港科技"));

            ActivityGroup quote = (ActivityGroup) App.openTab(main, MainTabIndex.QUOTE);
            App.shownScreenAnswered(quote);
            ((RadioGroup) quote.findViewById(R.id.quoteTopMenu)).check(8);
            Activity search = App.waitFor(() -> quote.getLocalActivityManager().getActivity("Searching"));
            ListView list = (ListView) search.findViewById(R.id.stock_search_listView);
            ((SearchView) search.findViewById(R.id.stock_search_view)).setQuery("新港", false);
            App.waitUntil(() -> list.getAdapter().getCount() == 1);
            TextView code = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.subtitle);
            assertEquals("09999", code.getText().toString());
        } finally {
            web.publish(host, version, usual);
        }
    }

    /** The broker queue shows the brokers by the names of the broker list fetched at login. */
    @Test
    public void theBrokerQueueShowsTheListsNames() {
        // a new run of the app: the list's state starts empty, as in a new process
        ReflectionHelpers.setStaticField(BrokerChineseName.class, "brokerChineseName", null);
        ReflectionHelpers.setStaticField(BrokerChineseName.class, "ctx", null);
        ReflectionHelpers.setStaticField(BrokerChineseName.class, "sdBrokerVersion", "");
        ReflectionHelpers.setStaticField(BrokerChineseName.class, "brokerFileUptodate", false);
        ReflectionHelpers.setStaticField(com.symevel.stock.StockInputHistory.class, "stockInputHistory", null);
        Main main = App.loginAndOpenMain();
        ActivityGroup quote = (ActivityGroup) App.openTab(main, MainTabIndex.QUOTE);
        Activity stock = App.waitFor(() -> quote.getLocalActivityManager().getActivity(TabIndex.QUOTE_MAIN));
        GridView queue = (GridView) stock.findViewById(R.id.stock_broker_list);
        // the stock shown first, 388: bid queue 1194 first, ask queue 6998 first (in ranges of the list)
        App.waitUntil(() -> "華峰證券".equals(cell(queue, 0)) && "海德證券".equals(cell(queue, 3)));
    }

    private static String cell(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.stock_broker_cell)).getText().toString();
    }

    private static String read(Context app) {
        try (FileInputStream in = app.openFileInput(MainStockName.stockFileList)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
