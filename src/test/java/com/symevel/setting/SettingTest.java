package com.symevel.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import standin.CsArea;
import standin.LoginArea;
import testsupport.App;
import testsupport.StandIn;
import zennevio.mobile.client.TradeStore;
import zennevio.mobile.connection.ConModel;

/**
 * The settings' requests as the settings screen sends them (Setting.sendPendingRequest) on the
 * logged-in connection. Robolectric can't start Main's tab children here, so the screen itself is
 * not driven.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @After
    public void restoreServer() {
        StandIn.server().area(LoginArea.class).account(App.ID).password = App.PASSWORD;
        StandIn.server().area(CsArea.class).client(App.ID).limits.put(0, new BigDecimal("1000000"));
    }

    @Test
    public void wrongOldPasswordLeavesThePassword() {
        App.loginAndOpenMain();
        TradeStore store = App.model().getTradeStore();
        App.model().chgLoginPw("wrong", "new5678");
        App.waitUntil(() -> "原有密碼錯誤".equals(store.errorMsg));
        assertEquals(App.PASSWORD, StandIn.server().area(LoginArea.class).account(App.ID).password);
    }

    @Test
    public void transactionLimitIsReadAndChanged() {
        App.loginAndOpenMain();
        ConModel model = App.model();
        TradeStore store = model.getTradeStore();
        model.getTrxLimit();
        App.waitUntil(() -> store.trxLimit != null && "1,000,000".equals(store.trxLimit.get(0)));
        assertEquals("500,000", store.trxLimit.get(3));

        // as DialogTrxLimit.takeLimitValue gives it: the thousands typed, then "000.0"
        model.setTrxLimit(0, "800" + "000.0");
        App.waitUntil(() -> "800,000".equals(store.trxLimit.get(0)));
        assertEquals(0, new BigDecimal("800000").compareTo(StandIn.server().area(CsArea.class).client(App.ID).limits.get(0)));

        store.trxLimit = null;
        model.setTrxLimit(1, "100000.0");
        App.waitUntil(() -> store.errorMsg.equals("交易金額上限未能更改"));
        assertNull(store.trxLimit);
        assertFalse(StandIn.server().area(CsArea.class).client(App.ID).limits.containsKey(1));
        assertTrue(StandIn.server().area(CsArea.class).client(App.ID).limits.containsKey(0));
    }
}
