package com.symevel.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    /** Logs in and opens Main's customer service tab. */
    static CustomerService openCustomerService() {
        return (CustomerService) App.openTab(App.loginAndOpenMain(), MainTabIndex.CS_NEWS);
    }

    /** Taps the host's own bar at this tab and returns the screen it shows. */
    static Activity pick(CustomerService cs, int tab, String id) {
        App.shownScreenAnswered(cs);
        ((RadioGroup) cs.findViewById(R.id.tradeTopMenu)).getChildAt(tab).performClick();
        return App.waitFor(() -> id.equals(cs.getLocalActivityManager().getCurrentId()) ? cs.getLocalActivityManager().getActivity(id) : null);
    }

    /** Caption and content of each row, once the list shows n rows. */
    static String rows(Activity screen, int n) {
        ListView list = (ListView) screen.findViewById(R.id.payment_info_list);
        App.waitUntil(() -> list.getAdapter() != null && list.getCount() == n);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            b.append(row.get("caption")).append('=').append(row.get("content")).append(i < n - 1 ? "," : "");
        }
        return b.toString();
    }

    @Test
    public void accountAndUsageTabsShowTheAccountsData() {
        CustomerService cs = openCustomerService();
        Activity info = App.waitFor(() -> cs.getLocalActivityManager().getActivity("AccountInfo"));
        assertEquals("戶口號碼=12345678,客戶編號=12345678,客戶名稱=陳大文,服務計劃=全面報價及交易,計劃到期日=2027-12-31", rows(info, 5));
        assertEquals("戶口資料", ((TextView) info.findViewById(R.id.payment_info_title)).getText().toString());
        // the payment barcode, made from the customer number
        assertEquals("308011234567837", ((TextView) info.findViewById(R.id.payment_info_barcode_text)).getText().toString());

        Activity usage = pick(cs, 1, "CsUsageLeft");
        assertEquals("可使用分鐘=480,基本分鐘=600,儲值餘額=200,已使用分鐘=120,已使用儲值=50", rows(usage, 5));
    }

    @Test
    public void paymentTabOpensThePaymentPageAndStaysOnTheAccount() {
        CustomerService cs = openCustomerService();
        App.shownScreenAnswered(cs);
        ((RadioGroup) cs.findViewById(R.id.tradeTopMenu)).getChildAt(2).performClick();
        App.idle();
        Intent page = shadowOf(cs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("page=PAYMENT"));
        assertEquals("AccountInfo", cs.getLocalActivityManager().getCurrentId());
    }

    @Test
    public void loginLogListsTheLoginsMade() {
        assertNull(App.login(App.startLogin(), App.ID, "wrong"));
        Main main = App.loginAndOpenMain();
        // the trading password given, as the trade tab asks for it before the log is shown
        App.model().checkTradePw("888888");
        App.waitUntil(() -> App.model().getTradeStore().checkPwRes == 1);
        CustomerService cs = (CustomerService) App.openTab(main, MainTabIndex.CS_NEWS);
        Activity log = pick(cs, 7, "CsLoginLog");
        ListView list = (ListView) log.findViewById(R.id.trade_login_log_listview);
        App.waitUntil(() -> list.getAdapter() != null && list.getCount() >= 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Success", result(list, 0));
        assertEquals("Fail", result(list, 1));
    }

    static String result(ListView list, int row) {
        return (String) ((Map<?, ?>) list.getAdapter().getItem(row)).get("log_result");
    }
}
