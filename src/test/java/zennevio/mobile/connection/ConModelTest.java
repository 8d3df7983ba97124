package zennevio.mobile.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.symevel.trade.vo.TradeInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;
import testsupport.StandIn;
import zennevio.mobile.client.CltStore;
import zennevio.mobile.interfaces.IfUI;

/** The model connects over TLS, logs in, and turns the server's replies into login state. */
@RunWith(RobolectricTestRunner.class)
public class ConModelTest {

    /** Records what the model tells its owner. */
    static class Recorder implements IfUI {
        final List<Integer> messages = new CopyOnWriteArrayList<>();
        volatile boolean connected, loggedIn;

        public void setWait() {
        }

        public void handleMsg(int type) {
            messages.add(type);
        }

        public void loginSuccess() {
            loggedIn = true;
        }

        public void connectSuccessful() {
            connected = true;
        }

        public void refreshData() {
        }

        public TradeInfo getTradeInfo() {
            return null;
        }
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static ConModel connect(Recorder ui) throws InterruptedException {
        App.stopService(); // an earlier test's screens would log in again beside this model
        ConModel.reset();
        ConModel model = new ConModel(ui);
        model.setDedicateSite("127.0.0.1", StandIn.port());
        model.initConnection();
        await(() -> ui.connected);
        return model;
    }

    @Test
    public void loginOverTheSocketSetsTheLoginState() throws Exception {
        Recorder ui = new Recorder();
        ConModel model = connect(ui);
        model.login("demo", "demo1234", "test", 127, "388", "6", "");
        await(() -> ui.loggedIn);
        assertTrue(model.isLogin());
        assertEquals("demo", model.getLoginId());
        assertEquals(1081, model.getClientStore().quoteType);
        assertTrue(ui.messages.contains(1089)); // stock and futures trading
        assertTrue(ui.messages.contains(1073)); // quotes enabled
        model.close();
    }

    @Test
    public void wrongPasswordIsReportedAndMarksTheFailure() throws Exception {
        Recorder ui = new Recorder();
        ConModel model = connect(ui);
        model.login("demo", "wrong", "test", 127, "388", "6", "");
        await(() -> ui.messages.contains(-13));
        assertFalse(model.isLogin());
        assertTrue(model.isLoginFailure());
        model.close();
    }

    @Test
    public void quoteHeadersTellTheOwnerWhichQuotesAreOpen() {
        Recorder ui = new Recorder();
        ConModel model = new ConModel(ui);
        model.handleBytes(new byte[] {0x04, 0x3B}); // 1083: quotes paid per quote
        assertEquals(List.of(8000, 8001, 1073), ui.messages);
        assertEquals(1083, model.getClientStore().quoteType);
        ui.messages.clear();
        try {
            model.handleBytes(new byte[] {0x04, 0x30}); // 1072: quotes disabled
            assertEquals(List.of(1072), ui.messages);
            assertFalse(zennevio.mobile.client.CltStore.quoteSrv);
        } finally {
            zennevio.mobile.client.CltStore.quoteSrv = true; // process-wide, as at a new start
        }
    }
}
