package app.component;

import runtime.RuntimeVersion;

public final class VersionProbe {
    public static String versionName() {
        try {
            return RuntimeVersion.current.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
