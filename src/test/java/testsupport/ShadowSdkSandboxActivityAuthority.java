package testsupport;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets the tab hosts (ActivityGroups) start their screens under Robolectric on SDK 35: starting an
 * embedded activity asks whether the intent is for an SDK sandbox, which Robolectric's package
 * manager can't answer. No screen of this app is one. Set for all tests in robolectric.properties.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
