/*
 * Formats byte arrays as text for logs and debugging, and starts Android activities that pass a
 * message or a contact to another app. The printBytes pair writes signed decimal values into a
 * StringBuffer, which TypeConverter.printBytes wraps in brackets; debugBytes and printHex give hex
 * forms. The two share methods build an intent from the given Activity and start it, showing a
 * toast or returning early when no target is found.
 */
package zennevio.mobile.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.widget.Toast;

import java.util.List;

import org.apache.commons.codec.binary.Hex;

public class Util {
    /**
     * System log output
     *
     * @param logMsg
     */
    static public void println(String logMsg) {
        System.out.println(logMsg);
    }

    public static final String printBytes(byte[] data) {
        StringBuffer buff = new StringBuffer();
        printBytes(data, buff);
        return buff.toString();
    }

    /**
     * Appends signed decimal values separated by ", " with none after the last; null or empty
     * input leaves buff unchanged. Example: {1, -1} appends "1, -1".
     */
    public static final void printBytes(byte[] data, StringBuffer buff) {
        if (data == null || data.length <= 0) {
            return;
        }

        for (int i = 0; i < data.length - 1; i++) {
            buff.append(data[i]);
            buff.append(", ");
        }

        buff.append(data[data.length - 1]);
        return;
    }

    /**
     * Returns null for null or empty input. Each byte becomes two uppercase hex digits, with trim
     * dropping the format's space, followed by ", ", even after the last byte. Example: {0x0A, -1}
     * gives "0A, FF, ".
     */
    public static final String debugBytes(byte[] data) {
        if (data == null || data.length == 0)
            return null;
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            buff.append(String.format("%02X ", data[i]).trim());
            buff.append(", ");
            // True after the 20th, 40th and later bytes, so each output line holds at most 20
            // values.
            if ((i % 20) == 19) {
                buff.append("\n");
            }
        }

        return buff.toString();
    }

    public static final String printHex(byte[] data) {
        if (data == null)
            return null;
        return Hex.encodeHexString(data).toUpperCase();
    }

    /**
     * 分享WhatsApp信息
     *
     * @param activity
     * @param message
     */
    public static void shareWhatsApp(Activity activity, String message) {
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        String text = message;
        waIntent.putExtra(Intent.EXTRA_TEXT, text);
        waIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, "85200000000");

        // find the activities that can handle the share intent
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        List<ResolveInfo> lPI = pm.queryIntentActivities(waIntent, 0);

        boolean bFilter = false;
        // Takes the first resolved activity whose package starts with com.whatsapp and points the
        // intent at it explicitly; bFilter records whether one was found.
        for (ResolveInfo rInfo : lPI) {
            String PackageName = rInfo.activityInfo.packageName;

            if (PackageName.startsWith("com.whatsapp")) {
                ComponentName comp = new ComponentName(rInfo.activityInfo.applicationInfo.packageName,
                        rInfo.activityInfo.name);
                waIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                waIntent.setComponent(comp);
                bFilter = true;
                break;
            }
        }

        // Without a match no activity is started; only the short toast is shown.
        if (bFilter) {
            activity.startActivity(waIntent);
            Toast.makeText(activity, "share message with? ", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "Whatsapp not installed!", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 发送WhatsApp信息给指定人员
     *
     * @param activity
     * @param phoneNumber
     */
    public static void sendWhatsAppMessageTo(Activity activity, String phoneNumber) {
        ContentResolver contentResolver = activity.getContentResolver();
        // Finds contact data rows whose DATA1 column equals phoneNumber, and uses the first row's
        // _ID to build the contacts data URI below.
        Cursor cursor = contentResolver.query(Data.CONTENT_URI, new String[]{Data._ID}, Data.DATA1 + "=?",
                new String[]{phoneNumber}, "");
        // No matching row: the cursor is closed and nothing is started.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://com.android.contacts/data/" + cursor.getString(0)));
        cursor.close();

        sendIntent.putExtra(Intent.ACTION_SEND, "YOUR TEXT HERE");
        activity.startActivity(sendIntent);

    }

}
