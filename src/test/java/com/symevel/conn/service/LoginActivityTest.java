package com.symevel.conn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.symevel.R;
import com.symevel.common.activity.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.HttpStandIn;

import testsupport.App;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void goodIdAndPasswordReachMain() {
        LoginActivity login = App.startLogin();
        Main main = App.login(login, App.ID, App.PASSWORD);
        assertNotNull(main);
        assertEquals(App.ID, ConnectionService.getConnection().getLoginId());
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStays() {
        LoginActivity login = App.startLogin();
        assertNull(App.login(login, App.ID, "wrong"));
        assertEquals("密碼錯誤...請重新輸入", App.lastToast());
        assertFalse(login.isFinishing());
        assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void refusalsShowTheirMessages() {
        // an account that needs a security code, logging in without one (-15)
        assertNull(App.login(App.startLogin(), "stock", "stock1234"));
        assertEquals("保安編碼錯誤...請重新輸入", App.lastToast());
        // a login id the server does not know (-1113)
        assertNull(App.login(App.startLogin(), "nobody", "x"));
        assertEquals("登入異常...請檢查登入名稱!", App.lastToast());
    }

    @Test
    public void siteDialogPicksAListedSiteAndRefusesABlankOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.showSiteDialog();
        Dialog site = ShadowDialog.getLatestDialog();
        ((RadioGroup) site.findViewById(R.id.login_site_group)).check(R.id.radio_site_input);
        site.findViewById(R.id.site_submit).performClick();
        assertEquals("Invalid Address", App.lastToast());
        assertTrue(site.isShowing());

        ((RadioGroup) site.findViewById(R.id.login_site_group)).check(R.id.radio_site_list);
        ((Spinner) site.findViewById(R.id.site_spinner)).setSelection(1);
        site.findViewById(R.id.site_submit).performClick();
        assertTrue(LoginActivity.useCustomSite);
        assertEquals("127.0.0.1", LoginActivity.customAddress);
        assertEquals(15443, LoginActivity.customPort);
        assertEquals("指定站點:127.0.0.1", ((CheckBox) login.findViewById(R.id.bkup_checkBox1)).getText().toString());
    }

    /** Once another layout is picked with the layout button, ticking that layout's backup-site box picks the backup site. */
    @Test
    public void theBackupBoxOfAPickedLayoutPicksTheBackupSite() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        App.chooseTabletLayout(login);
        login.findViewById(R.id.bkup_checkBox1).performClick();
        try {
            assertTrue(LoginActivity.backupChecked);
        } finally {
            LoginActivity.backupChecked = false;
        }
    }

    @Test
    public void emptyIdStartsNoLogin() {
        LoginActivity login = App.startLogin();
        ((EditText) login.findViewById(R.id.login_password)).setText(App.PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        App.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    /**
     * The version file's lowest version is above this one: after login the app offers the update,
     * and "later" closes the app instead of opening Main.
     */
    @Test
    public void aVersionBelowTheLowestClosesAfterLogin() throws Exception {
        HttpStandIn web = StandIn.server().http();
        String host = "setting.quotes.example", path = "/mobileversion/androidVersion.txt";
        byte[] usual = Files.readAllBytes(Paths.get("stubs/server/http", host, path));
        web.publish(host, path, "min=5.0\ncurr=5.0.1\n".getBytes(StandardCharsets.UTF_8));
        try {
            LoginActivity login = App.startLogin();
            // the screen reads the version file as it opens, while the user types
            App.waitUntil(() -> ((AsyncTask<?, ?, ?>) login.versionChecker).getStatus() == AsyncTask.Status.FINISHED);
            ((EditText) login.findViewById(R.id.login_id)).setText(App.ID);
            ((EditText) login.findViewById(R.id.login_password)).setText(App.PASSWORD);
            login.findViewById(R.id.login_button).performClick();
            AlertDialog update = App.waitFor(() -> {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && "程式更新".equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
            });
            update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            App.idle();
            assertTrue(login.isFinishing());
            assertNull(shadowOf(login).peekNextStartedActivity());
            assertFalse(ConnectionService.getConnection().isConnected());
        } finally {
            web.publish(host, path, usual);
        }
    }
}
