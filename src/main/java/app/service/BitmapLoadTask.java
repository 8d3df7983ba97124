/*
 * Downloads an image from a URL on a background thread and shows it in the assigned ImageView. It
 * times each download: loads under five seconds mark loading as fast and notify the connection
 * service, while slower ones disable it. The enabled and fastLoad flags are static, so all tasks
 * share them.
 */
package app.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Utility Class used to load bitmaps in a non-blocking way
 *
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    private static BitmapLoadTask instance;

    public static final BitmapLoadTask getInstance() {
        // Returns a new task whenever instance is null; an AsyncTask can run only once, so each
        // load needs its own task.
        return (instance == null) ? new BitmapLoadTask() : instance;
    }

    ImageView imageView;
    Context context;
    static boolean enabled;
    static boolean fastLoad;

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used, and try-with-resources closes the stream even if decoding
        // fails.
        String urldisplay = urls[0];
        Bitmap mIcon = null;
        long t1 = System.currentTimeMillis();
        try {

            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
            return null;
        }
        // Elapsed time is only checked for loads that did not throw.
        long timeElapsed = System.currentTimeMillis() - t1;
        // A failed load has already returned null, so it changes neither flag. For example, a 1200
        // ms load sets fastLoad and broadcasts, while a 6000 ms load calls disable.
        if (timeElapsed<5000) {
            fastLoad = true;
            Intent intent = new Intent("com.symevel.conn.service.ConnectionService");
            intent.putExtra("modeValue", 1003);
            if(context != null) {
                context.sendBroadcast(intent);
            }
        }
        else {
            disable();
        }
        return mIcon;
    }

    public boolean isFastLoad() {
        return fastLoad;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // setImageView must be called before execute; a null result clears the image.
        imageView.setImageBitmap(result);
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
