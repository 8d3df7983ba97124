package testsupport;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * A screen a tab host starts inside itself knows its host as its parent (getParent()), as on a
 * phone: Robolectric's own shadow answers only a parent a test set, and the screens inflate their
 * layouts and open their dialogs on the parent. Registered for every test in
 * robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(activity, "mParent");
    }
}
