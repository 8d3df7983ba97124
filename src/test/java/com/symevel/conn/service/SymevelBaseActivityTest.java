package com.symevel.conn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;
import com.symevel.message.SymevelMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Account;
import standin.Reply;
import standin.Session;
import testsupport.App;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SymevelBaseActivityTest {

    /**
     * Exit, from the options menu of a screen in a tab: while messages are unread it shows them
     * instead; once they are read the app logs out, stops and closes.
     */
    @Test
    public void exitWaitsForUnreadMessagesAndThenClosesTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Main main = App.loginAndOpenMain();
        ActivityGroup forex = (ActivityGroup) App.openTab(main, MainTabIndex.FOREX);
        Activity screen = App.waitFor(() -> forex.getCurrentActivity());
        // the broker sends a message (31), as the server does to a client that is logged in
        for (Session session : StandIn.server().sessions()) {
            Account account = session.account();
            if (account != null && account.login.equals(App.ID)) {
                session.send(new Reply(31).i8(1).i32(9001).i16(1).str8("2026-12-16 10:00").i16(1).str8("客戶服務部")
                        .str16("請查閱新的服務條款。").i8(0));
            }
        }
        App.waitUntil(() -> ConnectionService.getConnection().getClientStore().getUnreadMessageSize() > 0);

        assertTrue(shadowOf(screen).clickMenuItem(R.id.menuExit));
        assertEquals(app.getString(R.string.unread_message), App.lastToast());
        assertNull(shadowOf(app).getNextStoppedService());
        assertFalse(screen.isFinishing());

        assertTrue(shadowOf(screen).clickMenuItem(R.id.menuInfo));
        Intent messages = shadowOf(screen).getNextStartedActivity();
        assertEquals(SymevelMessageActivity.class.getName(), messages.getComponent().getClassName());
        Robolectric.buildActivity(SymevelMessageActivity.class, messages).setup();
        App.waitUntil(() -> ConnectionService.getConnection().getClientStore().getUnreadMessageSize() == 0);

        assertTrue(shadowOf(screen).clickMenuItem(R.id.menuExit));
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertTrue(screen.isFinishing());
    }
}
