package com.symevel.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.common.activity.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        SymevelMessageActivity screen = Robolectric.buildActivity(SymevelMessageActivity.class, next).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.ListViewMess01);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            shown.add(row.get("ItemTime") + " " + row.get("ItemText"));
        }
        assertTrue(shown.toString(), shown.contains("2026-12-16 09:00 [ 客戶服務部 ] 新版本程式已推出，請到應用程式商店更新。"));
        assertTrue(shown.toString(), shown.contains("2026-12-16 09:30 [ 交易部 ] 閣下的入金指示已完成，款項已存入戶口。"));
        // the one the broker asks to be acknowledged is, once the list is shown
        App.waitUntil(() -> client.acknowledged.contains("1002,2"));
        assertEquals(1, client.acknowledged.size());
    }
}
