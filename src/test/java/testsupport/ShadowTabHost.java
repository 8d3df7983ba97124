package testsupport;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The tab hosts (ActivityGroup) as the phone runs them: the current activity is the one the
 * group's LocalActivityManager shows, where Robolectric's own shadow answers null until a test
 * sets one. The app's menus and back key, and App.openTab, ask for it. Registered for every
 * test in robolectric.properties.
 */
@Implements(ActivityGroup.class)
public class ShadowTabHost extends ShadowActivity {
    @RealObject
    private ActivityGroup group;

    @Implementation
    protected Activity getCurrentActivity() {
        return group.getLocalActivityManager().getCurrentActivity();
    }
}
