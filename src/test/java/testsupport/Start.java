package testsupport;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): starts the stand-in server, launches the launcher screen under Robolectric
 * pointed at it, and, given -Dlogin=ID -Dpassword=PASSWORD (and -Dcode=CODE, typed in the 保安編碼 box, for an
 * account with a security code), logs in to the phone main screen (with -Dlayout=tablet, chosen on the login
 * screen, to the tablet one, on a 1280x800 landscape screen). Once the screen's quotes have come in (no ~~
 * left), prints the text the screen shows and saves it as target/screen.png:
 *
 * <pre>
 *   mvn -q test -Dtest=Start                                  # the login screen
 *   mvn -q test -Dtest=Start -Dlogin=demo -Dpassword=demo1234 # Main after logging in
 *   mvn -q test -Dtest=Start -Dlayout=tablet -Dlogin=demo -Dpassword=demo1234 # the tablet layout's Main
 *   mvn -q test -Dtest=Start -Dlogin=stock -Dpassword=stock1234 -Dcode=135790 # with a security code
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        boolean tablet = "tablet".equals(System.getProperty("layout"));
        int width = tablet ? 1280 : 480, height = 800;
        if (tablet) {
            RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land"); // a tablet, held landscape
        }
        Activity screen = App.startLogin();
        if (tablet) {
            App.chooseTabletLayout((com.symevel.conn.service.LoginActivity) screen);
        }
        String id = System.getProperty("login");
        if (id != null) {
            ((EditText) screen.findViewById(com.symevel.R.id.login_otp)).setText(System.getProperty("code", ""));
            Class<? extends android.app.ActivityGroup> opens = tablet ? com.symevel.tablet.main.Main.class
                    : com.symevel.common.activity.Main.class;
            Activity main = App.login((com.symevel.conn.service.LoginActivity) screen, id,
                    System.getProperty("password", ""), opens);
            if (main != null) {
                screen = main;
            } else {
                System.out.println("Login refused: " + App.lastToast());
            }
        }
        View root = screen.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 15000; // a screen left without quotes is shown as it is
        App.waitUntil(() -> !shows(root, "~~") || System.currentTimeMillis() > end);
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        System.out.println("== " + screen.getClass().getName());
        print(root);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /** Whether a shown text view reads this text. */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of every shown text view; an empty field shows its hint in brackets. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
