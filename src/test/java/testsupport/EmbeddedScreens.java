package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a phone the screens a tab host (ActivityGroup) shows have the host as their parent
 * (getParent()), and they build their dialogs and views on it. Robolectric's Activity answers
 * getParent() from a field of its own that stays empty; {@link #linkParents()} fills it with the
 * parent Android gave the screen, as each screen is created. Call it before the screens start
 * (e.g. in a test's @Before).
 */
public final class EmbeddedScreens {
    private EmbeddedScreens() {
    }

    public static void linkParents() {
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                Activity parent = ReflectionHelpers.getField(activity, "mParent");
                if (parent != null) {
                    shadowOf(activity).setParent(parent);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
