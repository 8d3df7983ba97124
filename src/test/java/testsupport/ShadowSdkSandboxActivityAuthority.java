package testsupport;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's SDK 35 has no system context in its ActivityThread, so a tab host's embedded
 * screen (LocalActivityManager.startActivity) fails where the framework asks whether the intent is
 * for the SDK sandbox. No intent of this app is: answered here (registered in
 * robolectric.properties).
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
