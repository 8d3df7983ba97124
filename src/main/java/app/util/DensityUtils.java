package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen helper: the display metrics, the orientation a screen asks for, dp to pixels, the size
 * class of the screen and the device text sent with the login.
 */
public class DensityUtils {

	private static DisplayMetrics metrics;

	/**
	 * Reads the window's metrics once for the later calls.
	 */
	public static void initDensity(Activity activity) {
		metrics = getDisplayMetrics(activity);
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Phones stay in portrait; large screens follow the sensor.
	 */
	public static int getOrientation(Activity activity) {
		return isLargeScreen(activity) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static boolean isLargeScreen(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * A normal-size screen at least 360 dp wide.
	 */
	public static boolean isMediumScreen(Context context) {
		return !isLargeScreen(context) && context.getResources().getConfiguration().screenWidthDp >= 360;
	}

	/**
	 * "widthxheight_dpi", for example "1080x1920_480".
	 */
	public static StringBuffer getDeviceInfo(Activity activity) {
		DisplayMetrics dm = metrics != null ? metrics : getDisplayMetrics(activity);
		return new StringBuffer().append(dm.widthPixels).append('x').append(dm.heightPixels).append('_')
				.append(dm.densityDpi);
	}

	public static String getInfoText(Activity activity) {
		DisplayMetrics dm = getDisplayMetrics(activity);
		return "Screen " + dm.widthPixels + "x" + dm.heightPixels + " density " + dm.density;
	}
}
