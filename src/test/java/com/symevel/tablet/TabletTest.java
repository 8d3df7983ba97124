package com.symevel.tablet;

import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.conn.service.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class TabletTest {

    /** The login screen, switched to the tablet layout through its layout button's menu, as a user does. */
    static LoginActivity tabletLogin() {
        LoginActivity login = App.startLogin();
        login.findViewById(R.id.site_button).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, items.getAdapter().getItemId(1));
        App.idle();
        return login;
    }

    @Test
    public void theTabletLayoutIsChosenOnTheLoginScreen() {
        LoginActivity login = tabletLogin();
        assertNotNull(login.findViewById(R.id.rightBanner));
    }
}
