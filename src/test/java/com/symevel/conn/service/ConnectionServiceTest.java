package com.symevel.conn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import testsupport.App;
import testsupport.StandIn;
import zennevio.mobile.cert.SSLTools;

@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {

    /** The same id logging in on another connection: the server kicks this one (-14). */
    @Test
    public void doubleLoginClosesTheSessionAndTellsTheUser() throws Exception {
        App.loginAndOpenMain();
        try (Socket other = SSLTools.getSocket()) {
            other.connect(new InetSocketAddress("127.0.0.1", StandIn.port()), 5000);
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            send(out, "1060|" + System.currentTimeMillis());
            send(out, "17|" + App.ID + "|" + App.PASSWORD + "||other|127|388|6");
            Context app = RuntimeEnvironment.getApplication();
            NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notice = App.waitFor(() -> shadowOf(notices).getNotification(709394));
            assertEquals(app.getString(com.symevel.R.string.popup_double_login),
                    shadowOf(notice).getContentText().toString());
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("IS_DOUBLELOGIN", false));
        }
    }

    /** A 0xF4 text frame, as the app writes its requests. */
    private static void send(DataOutputStream out, String request) throws Exception {
        byte[] text = request.getBytes(StandardCharsets.UTF_8);
        out.writeInt(0);
        out.writeByte(0xF4);
        out.writeInt(text.length);
        out.write(text);
        out.writeInt(-1);
        out.flush();
    }
}
