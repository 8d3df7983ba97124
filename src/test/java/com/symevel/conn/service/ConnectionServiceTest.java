package com.symevel.conn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.symevel.common.activity.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import testsupport.App;
import standin.Reply;
import standin.Session;
import testsupport.StandIn;
import zennevio.mobile.cert.SSLTools;
import zennevio.mobile.connection.ConModel;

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

    /**
     * The screen off, the keep-alive alarm sends a heartbeat (15); the link has gone silent, so no
     * answer comes, and the next alarm closes the connection. Back on screen, the app connects
     * again and logs in by itself (1060, 17, 2).
     */
    @Test
    public void aLostHeartbeatClosesAndTheAppReconnects() throws Exception {
        try (Link link = new Link(StandIn.port())) {
            LoginActivity login = App.startLogin();
            LoginActivity.customPort = link.port();
            Main main = App.login(login, App.ID, App.PASSWORD);
            ConModel model = ConnectionService.getConnection();
            Context app = RuntimeEnvironment.getApplication();
            PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
            // the phone's battery state, a sticky broadcast that is always there on a phone
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
            shadowOf(power).setIsInteractive(false);
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
            keepAliveAlarm(); // the first run after the alarm is set only starts the count
            // the replies to the opening screen's requests come first: any reply answers a heartbeat
            App.waitUntil(() -> System.currentTimeMillis() - link.lastPassed > 1000);
            link.silent = true;
            Object socket = model.getConSocket();
            long pinged = System.currentTimeMillis();
            keepAliveAlarm();
            // the heartbeat waits 10 s for an answer
            App.waitUntil(() -> System.currentTimeMillis() - pinged > 10500);
            synchronized (socket) {
            }
            assertFalse(model.getAliveStatus());
            keepAliveAlarm();
            assertFalse(model.isConnected());

            link.silent = false;
            shadowOf(power).setIsInteractive(true);
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
            App.waitUntil(() -> model.isConnected() && model.isLogin());
            assertTrue(link.connections > 1);
        }
    }

    /**
     * The network goes away: the service closes the connection. It comes back: the service
     * connects again and logs in by itself.
     */
    @Test
    public void theNetworkComingBackReconnects() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = network.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // the network state, a sticky broadcast that a receiver gets as it registers
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Main main = App.loginAndOpenMain();
        ConModel model = ConnectionService.getConnection();
        // the phone put away: its screens rest, so that only the network's return reconnects (a
        // screen's request while the link is down starts a connection of its own beside it)
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);

        shadowOf(mobile).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        App.idle();
        assertFalse(model.isConnected());

        shadowOf(mobile).setConnectionStatus(NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.waitUntil(() -> model.isConnected() && model.isLogin());
    }

    /**
     * The server asks whether the app is still there (16): the app answers (16), the server's
     * reply (15) reaches it in moments, and the connection is still taken as alive.
     */
    @Test
    public void theServersHeartbeatIsAnswered() throws Exception {
        App.loginAndOpenMain();
        ConModel model = ConnectionService.getConnection();
        Session session = StandIn.server().sessions().stream().filter(s -> s.account() != null)
                .reduce((first, last) -> last).get();
        long asked = System.currentTimeMillis();
        session.send(new Reply(16));
        App.waitUntil(() -> session.lastHeard() >= asked);
        synchronized (model.getConSocket()) {
            // the answer's wait for the server's reply is over
        }
        assertTrue(System.currentTimeMillis() - asked < 5000);
        assertTrue(model.getAliveStatus());
    }

    /** Fires the keep-alive alarm (KEEP_CONNECTION_ALIVE) that the service set. */
    private static void keepAliveAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        App.idle();
    }

    /** A link to the stand-in server that can go silent: what is sent then is dropped. */
    private static final class Link implements AutoCloseable {
        private final ServerSocket listener = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        volatile boolean silent;
        volatile int connections;
        /** When bytes last went through, either way. */
        volatile long lastPassed = System.currentTimeMillis();

        Link(int serverPort) throws IOException {
            Thread accept = new Thread(() -> {
                while (!listener.isClosed()) {
                    try {
                        Socket app = listener.accept();
                        Socket server = new Socket("127.0.0.1", serverPort);
                        connections++;
                        pump(app.getInputStream(), server.getOutputStream());
                        pump(server.getInputStream(), app.getOutputStream());
                    } catch (IOException e) {
                        // closed
                    }
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        int port() {
            return listener.getLocalPort();
        }

        private void pump(InputStream in, OutputStream out) {
            Thread t = new Thread(() -> {
                byte[] buffer = new byte[4096];
                try (InputStream i = in; OutputStream o = out) {
                    for (int n; (n = i.read(buffer)) > 0;) {
                        if (!silent) {
                            o.write(buffer, 0, n);
                            o.flush();
                            lastPassed = System.currentTimeMillis();
                        }
                    }
                } catch (IOException e) {
                    // one side went away
                }
            });
            t.setDaemon(true);
            t.start();
        }

        @Override
        public void close() throws IOException {
            listener.close();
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
