package com.symevel.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.CsArea;
import testsupport.App;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Test
    public void brokersMessagesAreListedFromTheMenuAndAcknowledged() {
        CsArea.Client client = StandIn.server().area(CsArea.class).client(App.ID);
        client.delivered.clear();
        client.acknowledged.clear();
        Main main = App.loginAndOpenMain();
        App.waitUntil(() -> SymevelMessageHistory.getInstance().getMessHistorySize() > 0);

        assertTrue(shadowOf(main).clickMenuItem(R.id.menuInfo));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SymevelMessageActivity.class.getName(), next.getComponent().getClassName());
        List<String> shown = shown(Robolectric.buildActivity(SymevelMessageActivity.class, next).setup().get());
        assertTrue(shown.toString(), shown.contains("2026-12-16 09:00 [ 客戶服務部 ] 新版本程式已推出，請到應用程式商店更新。"));
        assertTrue(shown.toString(), shown.contains("2026-12-16 09:30 [ 交易部 ] 閣下的入金指示已完成，款項已存入戶口。"));
        // the one the broker asks to be acknowledged is, once the list is shown
        App.waitUntil(() -> client.acknowledged.contains("1002,2"));
        assertEquals(1, client.acknowledged.size());
    }

    /** The notice of a message, tapped, opens Main on its messages tab, which lists the message. */
    @Test
    public void aMessageNoticeOpensMainOnTheMessagesTab() {
        StandIn.server().area(CsArea.class).client(App.ID).delivered.clear();
        App.loginAndOpenMain();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = App.waitFor(() -> shadowOf(manager).getAllNotifications().stream()
                .filter(n -> n.contentIntent != null).findFirst().orElse(null));
        Main main = Robolectric.buildActivity(Main.class, shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
        App.idle();
        assertEquals(MainTabIndex.INFO, main.getLocalActivityManager().getCurrentId());
        List<String> shown = shown((SymevelMessageActivity) main.getLocalActivityManager().getActivity(MainTabIndex.INFO));
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.endsWith(shadowOf(notice).getContentText().toString())));
    }

    /** The rows of the screen's list: the time and the text of each message. */
    static List<String> shown(SymevelMessageActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.ListViewMess01);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            shown.add(row.get("ItemTime") + " " + row.get("ItemText"));
        }
        return shown;
    }
}
