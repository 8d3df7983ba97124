package com.symevel.conn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.symevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.HttpStandIn;
import testsupport.App;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PopUpRequestTaskTest {
    static final String HOST = "www.popup.example", PATH = "/mobilepopup/androidPopup.txt",
            PAGE = "https://www.popup.example/mobilepopup/notice.html";

    /**
     * A notice put up on the pop-up file while the app runs is shown over the quote at the next
     * login, with the page the file links; closing it leaves the quote.
     */
    @Test
    public void aNewNoticeIsShownAtTheNextLogin() throws Exception {
        HttpStandIn web = StandIn.server().http();
        byte[] usual = Files.readAllBytes(Paths.get("stubs/server/http", HOST, PATH));
        App.loginAndOpenMain();
        App.waitUntil(() -> PopUpRequestTask.loaded);
        web.publish(HOST, PATH, ("time=20261217\npopup=Y\nlink=" + PAGE + "\n").getBytes(StandardCharsets.UTF_8));
        try {
            App.loginAndOpenMain();
            Dialog notice = App.waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.popup_web) != null ? d : null;
            });
            assertEquals(PAGE, shadowOf((WebView) notice.findViewById(R.id.popup_web)).getLastLoadedUrl());
            notice.findViewById(R.id.popup_close).performClick();
            assertFalse(notice.isShowing());
        } finally {
            web.publish(HOST, PATH, usual);
        }
    }

    /** A notice is shown once its number is newer than the last one shown, or when forced. */
    @Test
    public void aNoticeIsShownOnceUnlessForced() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_popup", "20261217").commit();
        PopUpRequestTask task = new PopUpRequestTask(app);
        task.getRequest("time=20261217");
        assertFalse(task.popupNeed());
        task.getRequest("popup=Y");
        assertFalse(task.popupNeed());
        task.getRequest("force=Y");
        assertTrue(task.popupNeed());

        task = new PopUpRequestTask(app);
        task.getRequest("popup=y");
        task.getRequest("time=20261218");
        assertTrue(task.popupNeed());
        task.popupMade("20261218", PAGE);
        task = new PopUpRequestTask(app);
        task.getRequest("popup=Y");
        task.getRequest("time=20261218");
        assertFalse(task.popupNeed());
    }
}
