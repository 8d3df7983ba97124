package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.uiwidgets.ScrollableTabActivity;
import com.symevel.conn.service.BaseActivity;
import com.symevel.conn.service.ConnectionService;
import com.symevel.conn.service.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.symevel.trade.vo.TradeInfo;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.connection.ConModel;
import zennevio.mobile.reqctrl.MultiReq;
import zennevio.mobile.interfaces.IfUI;

/**
 * Runs the app under Robolectric against the stand-in server ({@link StandIn}), the way a user
 * and the phone would. In a Robolectric test:
 *
 * <pre>
 *   Main main = App.loginAndOpenMain();                   // account demo / demo1234
 *   Main main = App.loginAndOpenMain("stock", "stock1234");
 *   Activity host = App.openTab(main, MainTabIndex.QUOTE); // the tab host now shown in Main
 *   App.waitUntil(() -> list.getCount() > 0);             // runs the app until true (30 s at most)
 *   App.waitFor(() -> view.getText().toString());         // ... until non-null; returns it
 * </pre>
 *
 * Logging in: {@link #startLogin()} opens the launcher screen and points it at the stand-in through
 * its own hidden site dialog (the backup-site box tapped five times, address and port typed in);
 * {@link #login(LoginActivity, String, String)} types the id and password, presses the login
 * button and runs the app until it opens Main (returned) or shows a message (null; read it with
 * {@link #lastToast()}). Accounts are in stubs/server/data/accounts.tsv.
 *
 * Running the app: every wait runs the main looper, its clock kept with real time, and sleeps a
 * little in real time, since the replies come from the socket's own thread. The phone's part is
 * played here: a service the app starts is created (ConnectionService), bound when the app binds
 * it (the first binding counted from the start, as the app binds at once when told it is
 * connected), unbound and destroyed when the app lets go of it or it stops itself.
 */
public final class App {
    public static final String ID = "demo", PASSWORD = "demo1234";
    private static final long TIMEOUT_MS = 30000;

    private static ActivityController<LoginActivity> loginScreen;
    private static ActivityGroup main;
    private static ServiceController<ConnectionService> service;
    private static boolean serviceBound, serviceWasBound, firstBindAhead;
    private static long lastIdle;

    private App() {
    }

    private static final IfUI QUIET = new IfUI() {
        public void setWait() {
        }

        public void handleMsg(int type) {
        }

        public void loginSuccess() {
        }

        public void connectSuccessful() {
        }

        public void refreshData() {
        }

        public TradeInfo getTradeInfo() {
            return null;
        }
    };

    /** Logs in as {@link #ID} and returns the phone main screen. */
    public static Main loginAndOpenMain() {
        return loginAndOpenMain(ID, PASSWORD);
    }

    public static Main loginAndOpenMain(String id, String password) {
        Main main = login(startLogin(), id, password);
        if (main == null) {
            throw new AssertionError("login as " + id + " did not reach Main: " + lastToast());
        }
        return main;
    }

    /** The launcher screen, pointed at the stand-in server. */
    public static LoginActivity startLogin() {
        stopService();
        if (loginScreen != null && loginScreen.get().getApplication() == RuntimeEnvironment.getApplication()
                && !loginScreen.get().isDestroyed()) {
            loginScreen.pause().stop().destroy();
        }
        ConModel.reset();
        // A new process starts with quotes served; a quote-disabled header (1072) of an earlier
        // login in this run would otherwise stay in the static flag.
        CltStore.quoteSrv = true;
        // a new start of the app: the tablet Main's batching of requests (process-wide) is off
        MultiReq.getInstance().setIsEnable(false);
        StandIn.server(); // up first: the screen fetches the version file as it opens
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        for (int i = 0; i < 5; i++) {
            login.findViewById(R.id.bkup_checkBox1).performClick();
        }
        Dialog site = ShadowDialog.getLatestDialog();
        ((RadioGroup) site.findViewById(R.id.login_site_group)).check(R.id.radio_site_input);
        ((EditText) site.findViewById(R.id.site_addr)).setText("127.0.0.1");
        ((EditText) site.findViewById(R.id.site_port)).setText(String.valueOf(StandIn.port()));
        site.findViewById(R.id.site_submit).performClick();
        idle();
        return login;
    }

    /** Picks the tablet layout on the login screen through its layout button's menu, as a user does. */
    public static void chooseTabletLayout(LoginActivity login) {
        login.findViewById(R.id.site_button).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, items.getAdapter().getItemId(1));
        idle();
    }

    /**
     * Types id and password, presses login and runs the app until it opens Main (returned, set
     * up) or shows a message (null).
     */
    public static Main login(LoginActivity login, String id, String password) {
        return login(login, id, password, Main.class);
    }

    /** As above, for the main screen the chosen layout opens (the tablet one: com.symevel.tablet.main.Main). */
    public static <T extends ActivityGroup> T login(LoginActivity login, String id, String password, Class<T> screen) {
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.login_id)).setText(id);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        Intent next = waitFor(() -> {
            Intent started = shadowOf(login).peekNextStartedActivity();
            return started != null ? started : lastToast() != null ? new Intent() : null;
        });
        if (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName())) {
            return null;
        }
        shadowOf(login).getNextStartedActivity();
        if (screen != Main.class && service != null && !serviceBound) {
            // The tablet Main binds as it opens, and its panels ask for data once, as soon as they
            // hear of the binding (within setup()); on a phone the service has been told of it by
            // then. (The phone Main's screens ask again on their own.)
            service.get().onRebind(service.getIntent());
            serviceBound = serviceWasBound = firstBindAhead = true;
        }
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        main = opened;
        idle();
        return opened;
    }

    /**
     * Runs the app until the screens' requests are answered: until then a screen's request timer asks
     * again, and, left running as the user goes to another tab (the flag it runs on is shared), it asks
     * again from the background for what the paused screen holds (the stock quote: stock "0"), and
     * the refusal reaches the screen shown.
     */
    public static void screensAnswered() {
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && t.getName().equals("SymevelBaseActivity-runner-thread")));
    }

    /**
     * Runs the app until the screen the host shows is bound and its opening request answered, as a
     * user waits for a screen before picking another tab of its host: a screen picked before that
     * hears the shown screen's reply as it comes, still unbound (it has no client store yet).
     */
    public static void shownScreenAnswered(ActivityGroup host) {
        LocalActivityManager tabs = host.getLocalActivityManager();
        waitUntil(() -> {
            Activity shown = tabs.getCurrentId() == null ? null : tabs.getActivity(tabs.getCurrentId());
            return !(shown instanceof BaseActivity) || ((BaseActivity) shown).appConfig != null;
        });
        screensAnswered();
    }

    /**
     * Picks a main tab as the app's own screens do (ScrollableTabActivity's broadcast), once the
     * screens have their data as a user waits for them; returns its host.
     */
    public static Activity openTab(Main main, String mainTab) {
        screensAnswered();
        Intent change = new Intent(ScrollableTabActivity.ACTION_CHANGE_TAB);
        change.putExtra("MAIN_TAB_INDEX", mainTab);
        main.sendBroadcast(change);
        LocalActivityManager tabs = main.getLocalActivityManager();
        return waitFor(() -> mainTab.equals(tabs.getCurrentId()) ? tabs.getActivity(mainTab) : null);
    }

    /** The text of the last toast, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the app until the condition holds; fails after 30 s. */
    public static void waitUntil(BooleanSupplier condition) {
        waitFor(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    /** Runs the app until the supplier gives a non-null value, and returns it; fails after 30 s. */
    public static <T> T waitFor(java.util.function.Supplier<T> value) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in " + TIMEOUT_MS + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs what is due on the main looper, its clock moved on as far as real time has since the
     * last call (so delayed messages come on time), and plays the phone's part for the service.
     */
    public static void idle() {
        long now = System.currentTimeMillis();
        long elapsed = lastIdle == 0 ? 0 : Math.min(now - lastIdle, 1000);
        lastIdle = now;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
        if (main != null && main.getApplication() == RuntimeEnvironment.getApplication()) {
            showCurrent(main);
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        Intent started;
        while ((started = shadowApp.getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(ConnectionService.class, started);
                ConnectionService s = service.get();
                shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionService.class),
                        s.new ServiceBinder());
                // The app binds as soon as the service says it is connected; on a phone that takes
                // a moment, here a wait of the main looper, so the binding is counted from the
                // start (the service may hear from the server before create() returns).
                ReflectionHelpers.setField(s, "bound", true);
                service.create();
                s.onBind(started);
                serviceBound = serviceWasBound = firstBindAhead = true;
            }
            service.startCommand(0, 1);
        }
        if (service == null) {
            return;
        }
        boolean stop = shadowApp.getNextStoppedService() != null || shadowOf(service.get()).isStoppedBySelf();
        int bound = shadowApp.getBoundServiceConnections().size();
        if (bound > 0) {
            firstBindAhead = false;
        }
        if (bound > 0 && !serviceBound) {
            if (serviceWasBound) {
                service.get().onRebind(service.getIntent());
            } else {
                service.get().onBind(service.getIntent());
            }
            serviceBound = serviceWasBound = true;
        } else if (bound <= 0 && serviceBound && !firstBindAhead) {
            service.get().onUnbind(service.getIntent());
            serviceBound = false;
        }
        if (stop) {
            stopService();
        }
    }

    /**
     * Robolectric's ActivityGroup answers getCurrentActivity() from a field of its own; it is set
     * to the screen each tab host really shows, so that the menu and back reach it as on a phone.
     */
    private static void showCurrent(ActivityGroup group) {
        LocalActivityManager tabs = group.getLocalActivityManager();
        Activity current = tabs.getCurrentId() == null ? null : tabs.getActivity(tabs.getCurrentId());
        shadowOf(group).setCurrentActivity(current);
        if (current instanceof ActivityGroup) {
            showCurrent((ActivityGroup) current);
        }
    }

    /** Stops the app of an earlier test, whose screens may still be asking (also done by {@link #startLogin()}). */
    public static void stopService() {
        if (service != null) {
            ServiceController<ConnectionService> s = service;
            service = null;
            serviceBound = serviceWasBound = firstBindAhead = false;
            // Its model is cut off from it, forgets the login and is closed; a request that the
            // screens still send on it finds no server (or it would connect and log in again, and
            // the new login screen would take its reply for its own).
            ConModel model = s.get().new ServiceBinder().getConnection();
            if (model != null) {
                model.setUI(QUIET);
                model.setLoginPara(new String[] {"", "", "", ""});
                model.setDedicateSite("127.0.0.1", 1);
                model.close();
            }
            if (s.get().getApplication() == RuntimeEnvironment.getApplication()) {
                s.destroy(); // the service of this test: it goes as the app lets go of it
            }
        }
    }

    /** The model the app's screens talk to (ConnectionService's connection). */
    public static ConModel model() {
        try {
            java.lang.reflect.Method m = ConnectionService.class.getDeclaredMethod("getConnection");
            m.setAccessible(true);
            return (ConModel) m.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
