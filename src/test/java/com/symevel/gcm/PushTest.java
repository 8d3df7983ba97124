package com.symevel.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.symevel.common.activity.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.CsArea;
import testsupport.App;
import testsupport.StandIn;

/** Push messages and tokens handed to the app's messaging service as Firebase hands them on. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static FCMNotficiationService service() {
        return Robolectric.buildService(FCMNotficiationService.class).create().get();
    }

    @Test
    public void deliveredPushShowsItsNotification() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("send_id", "7");
        push.putExtra("title", "成交通知");
        push.putExtra("message", "買入 00005 400股\n成交價 62.30");
        service().handleIntent(push);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("成交通知", shadowOf(shown).getContentTitle());
        assertEquals("買入 00005 400股\n成交價 62.30", shadowOf(shown).getContentText().toString());
        assertEquals("[買入 00005 400股, 成交價 62.30]", Arrays.toString(shown.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), tap.getComponent().getClassName());
        assertEquals("newMess", tap.getStringExtra("new_message"));

        // one without a numeric send id is not shown
        push.putExtra("send_id", "x");
        service().handleIntent(push);
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void tokenHandedToTheAppGoesToTheServerAtLogin() {
        CsArea.Client client = StandIn.server().area(CsArea.class).client(App.ID);
        client.tokens.clear();
        service().handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-7"));
        App.loginAndOpenMain();
        App.waitUntil(() -> Boolean.TRUE.equals(client.tokens.get("token-7")));
    }
}
