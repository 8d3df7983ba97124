/*
 * Writes a debug message tagged with the calling context's runtime class name.
 */
package app.util;

import android.content.Context;
import android.util.Log;

public class DebugLog {
    public static void log(Context context, String message) {
        Log.d(context.getClass().getName(), message);
    }

}
