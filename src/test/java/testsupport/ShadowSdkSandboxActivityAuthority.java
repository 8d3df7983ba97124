package testsupport;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's answer, under Robolectric, to whether an activity a tab host starts inside itself
 * (LocalActivityManager) is an SDK sandbox activity: it never is. Android 14 and later ask the
 * package manager, which Robolectric cannot answer, so without this no tab host shows a screen.
 * Registered for every test in robolectric.properties.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
