package com.symevel.conn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.symevel.R;
import com.symevel.common.activity.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.App;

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
    public void emptyIdStartsNoLogin() {
        LoginActivity login = App.startLogin();
        ((EditText) login.findViewById(R.id.login_password)).setText(App.PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        App.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
