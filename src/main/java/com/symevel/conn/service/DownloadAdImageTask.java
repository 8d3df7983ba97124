/*
 * Downloads one image from the URL passed to execute and shows it in the ImageView set beforehand;
 * when the download is quick, it also broadcasts a notice to the connection service. Static flags
 * shared by every instance record whether a download is wanted and whether an image has loaded.
 * setImageView must be called before the task finishes, because onPostExecute writes to that view.
 */
package com.symevel.conn.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class DownloadAdImageTask extends AsyncTask<String, Void, Bitmap> 
{
	public static final int PROGRESS_BAR_DIALOG = 1;
	
	private static DownloadAdImageTask downloadAdImageTask;
	Context context;
	ImageView bmImage;
	static String adDetailLink = "https://www.adlink.example/duration_dev/web/comment_form.jsp?lang=tchi";
	static boolean isDownload = false;
	static boolean imgLoaded = false;

	public final static DownloadAdImageTask getInstance()
	{

		if(downloadAdImageTask == null)
		{
			return new DownloadAdImageTask();
		}
		return downloadAdImageTask;
	}

	public void setImageView(ImageView bmImage)
	{
		this.bmImage = bmImage;
	}
	
	public void setImageContext(Context context)
	{
		this.context = context;
	}

	public void setDownload()
	{
		isDownload = true;
	}

	public void resetDownload()
	{
		isDownload = false;
	}

	public boolean needDownload()
	{
		return isDownload;
	}

	protected Bitmap doInBackground(String... params) 
	{
		String urldisplay = params[0];
		Bitmap mIcon11 = null;
		long startTime = System.currentTimeMillis();
		InputStream in = null;
		// Any failure logs and returns null, so onPostExecute sets a null bitmap and the view
		// shows no image.
		try 
		{
			in = new URL(urldisplay).openStream();
			mIcon11 = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		long end = System.currentTimeMillis();
		// Only a fetch under 5000 ms counts as loaded and triggers the broadcast; a slower one
		// clears isDownload instead, though its bitmap is still returned and shown. For example,
		// 3200 ms sets imgLoaded, while 6000 ms calls resetDownload.
		if ((end - startTime) < 5000)
		{
			imgLoaded = true;
			Intent intent = new Intent("com.symevel.conn.service.ConnectionService");
			intent.putExtra("modeValue", 1003);
			if(context != null)
				context.sendBroadcast(intent);
		} else {
			resetDownload();
		}

		return mIcon11;
	}

	public boolean isImgLoaded()
	{
		return imgLoaded;
	}

	protected void onPostExecute(Bitmap result) 
	{
		bmImage.setImageBitmap(result);
	}
	
	public String getAdLink()
	{
		return adDetailLink;
	}
}
