/*
 * Fetches a small name=value text file and decides from it whether the app should show a popup.
 * The constructor reads the last shown popup number and link from the default SharedPreferences.
 * doInBackground reads the file line by line, parsing each line into the public fields through
 * getRequest, and onPostExecute sets the static loaded flag on success. popupNeed compares the
 * fetched time value with the stored one, and popupMade stores a shown popup so that later
 * instances compare against it.
 */
package com.symevel.conn.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PopUpRequestTask  extends AsyncTask<Void, Void, String> 
{
	public static final int LOAD_LIMIT = 10000;
	static String popupLink = "https://www.popup.example/mobilepopup/androidPopup.txt";

	private Context ctx;
	private SharedPreferences prefs;
	
	public String recordno = null;
	public boolean	popup = false;
	public boolean	force = false;
	public boolean  acknoeledge = false;
	public String	urlLink = null;
	
	public String lastpopup = null;
	public String lastpopupLink = null;
	
	public static boolean loaded = false;
	
	public PopUpRequestTask(Context ctx)
	{
		this.ctx = ctx;
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		lastpopup = prefs.getString("last_popup", null);
		lastpopupLink = prefs.getString("last_popuplink", null);
		// a new request is not loaded yet, whatever an earlier one of this run did
		loaded = false;
		System.out.println("PopUpRequest init : " + lastpopup + ", " + lastpopupLink);
	}

	@Override
	protected String doInBackground(Void... params) 
	{
		System.out.println("PopUpRequest run");
		String result = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		try 
		{
			URL url = new URL(popupLink);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("User-Agent", "");
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
		
			System.out.println("PopUpRequest run: url connecting");		
			urlConnection.connect();
			System.out.println("PopUpRequest run: url connected");
		
			InputStream is = urlConnection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();

			String line = null;
			// Lines are parsed as they arrive, so the fields are filled on the worker thread
			// before onPostExecute runs.
			while ((line = reader.readLine()) != null) 
			{
				sb.append(line + "\n");
				// save parameter
				getRequest(line);
			}
			result = sb.toString();
			System.out.println("PopUpRequest run: loaded : " + result);
		}
		catch(Exception e)
		{
			System.out.println("PopUpRequest  error in downloading: " + e.toString());
			e.printStackTrace();
			// Returning null makes onPostExecute leave loaded false.
			return null;
		}
		finally
		{
			if (reader != null)
			{
				try { reader.close(); } catch (Exception e) { e.printStackTrace(); }
			}
			if (urlConnection != null) urlConnection.disconnect();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		super.onPostExecute(result);  
		if (result == null)
		{
			System.out.println("PopUpRequest  error in downloading. Please try again.");
		} 
		else 
		{
			loaded = true;
	    	System.out.println("PopUpRequest downloading result:" + result);
	    }
    }
	
	// Parse name=value pairs
	public void getRequest(String line)
	{
		if (line == null) return;
		try
		{
			String[] pairs = line.split("=",2);
			if (pairs.length < 2) return;
			if (pairs[0].trim().equalsIgnoreCase("time"))
			{
				recordno = pairs[1].trim();
			}
			else
			if (pairs[0].trim().equalsIgnoreCase("popup"))
			{
				String v = pairs[1].trim();
				if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("y"))
					popup = true;
			}
			else
			if (pairs[0].trim().equalsIgnoreCase("force"))
			{
				String v = pairs[1].trim();
				if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("y"))
					force = true;
			}
			else
			if (pairs[0].trim().equalsIgnoreCase("acknowledge"))
			{
				String v = pairs[1].trim();
				if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("y"))
					acknoeledge = true;
			}
			else
			if (pairs[0].trim().equalsIgnoreCase("link"))
			{
				urlLink = pairs[1].trim();;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean popupNeed()
	{
		// The checks run in order: no popup gives false, force gives true, and with no stored
		// number any popup counts as new. Otherwise both numbers must parse as long; time=20
		// against a stored 15 gives true, and 15 against 15 gives false.
		if (popup == false) return false;
		if (force) return true;
		if (lastpopup == null)
			return true;
		return (Long.parseLong(recordno) > Long.parseLong(lastpopup));
	}
	
	public String getPopupLink()
	{
		return urlLink;
	}
	
	public String getPopupNo()
	{
		return recordno;
	}
	
	public void popupMade(String popupno, String linkUrl)
	{
		SharedPreferences.Editor prefs_edit = prefs.edit();
		prefs_edit.putString("last_popup", popupno);
		prefs_edit.putString("last_popuplink", linkUrl);
		// commit writes synchronously, so the next constructor call reads these values.
		prefs_edit.commit();
	}
}
