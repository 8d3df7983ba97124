/*
 * Fetches a popup definition file in the background and decides whether to show it. The
 * constructor reads the last shown popup's time and link from default shared preferences.
 * doInBackground POSTs to the fixed URL and passes each response line to parseLine, which fills
 * the popup fields. Afterwards, shouldShowPopup compares the fetched time with the stored one, and
 * savePopup records a shown popup for the next request.
 */
package app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Utility class to check the popup message
 */
public class PopUpRequest extends AsyncTask<Void, Void, String> {
	
	static String POPUP_URL="https://www.popup.example/mobilepopup/androidPopup.txt";
	/**
	 * Static, so one successful download marks it for the whole process; onPostExecute sets it on
	 * the main thread.
	 */
	public static boolean downloaded = false;
	
	public String time = null;
	public boolean popup = false;
	public boolean force = false;
	public boolean acknowledge = false;
	public String link = null;
	public String lastPopup = null;
	public String lastPopupLink = null;
	
	
	private Context context;
	private SharedPreferences sp;
	
	public PopUpRequest(Context context) {

        this.context = context;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		
		lastPopup = sp.getString("last_popup", null);
		lastPopupLink = sp.getString("last_popuplink", null);
		System.out.println("PopUpRequest init : " + lastPopup+", "+lastPopupLink);
	}
	
	@Override
	protected String doInBackground(Void... voids)
	{
		
		System.out.println("PopUpRequest run");
		URL url;
		
		try
		{
			// Connect to url
			url = new URL(POPUP_URL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "");
			connection.setRequestMethod("POST");
			connection.setDoInput( true );
			System.out.println("PopUpRequest run: url connecting");
			connection.connect();
		
			System.out.println("PopUpRequest run: url connected");

			// Read in the data from input stream line by line
			
			InputStream inputStream = connection.getInputStream();
			BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
			try {
			
			StringBuilder total = new StringBuilder();
			String line = null;
			// Each line is parsed as soon as it is read, so fields are set even if a later read
			// fails. The returned body ends every line with a newline.
			while ((line = r.readLine()) != null) {
				total.append(line + "\n");
				parseLine(line);
			}
			String responseBody = total.toString();
			
			System.out.println("PopUpRequest run: loaded : " + responseBody);
			
			
			return responseBody;
			} finally {
				r.close();
				connection.disconnect();
			}
		}
		catch (Exception e)
		{
			System.out.println("PopUpRequest  error in downloading: " + e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public String getLink(){
		return link;
	}

	public String getTime(){
		return time;
	}
	
	/**
	 * Splits on the first equals sign only, so a value such as a link may contain more. Keys are
	 * trimmed and matched without regard to case, and lines with no equals sign or an unknown key
	 * are ignored.
	 */
	public void parseLine(String line) {
		if( line == null)
			return;
		
		try{
		
			String[] values = line.split( "=",2);
			
			if( values.length < 2)
				return;
			if( values[0].trim().equalsIgnoreCase("time")){
				time = values[1].trim();
			}else if( values[0].trim().equalsIgnoreCase("popup")){
				String popup0 = values[1].trim();
				// These flags only ever become true; a value other than true or y leaves the
				// earlier setting unchanged.
				if( popup0.equalsIgnoreCase("true") || popup0.equalsIgnoreCase("y"))
					popup = true;
			}else if( values[0].trim().equalsIgnoreCase("force")){
				String force0 = values[1].trim();
				if( force0.equalsIgnoreCase("true") || force0.equalsIgnoreCase("y"))
					force = true;
			}else if( values[0].trim().equalsIgnoreCase("acknowledge")){
				String ack0 = values[1].trim();
				if( ack0.equalsIgnoreCase("true") || ack0.equalsIgnoreCase("y"))
					acknowledge = true;
			} else if( values[0].trim().equalsIgnoreCase("link")){
				link = values[1].trim();
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result == null) {
			System.out.println("PopUpRequest  error in downloading. Please try again.");
		}else {
			downloaded = true;
			System.out.println( "PopUpRequest downloading result:" + result);
		}
	}
	
	/**
	 * commit writes synchronously, and the next PopUpRequest constructor reads these keys back.
	 */
	public void savePopup(String popup, String link){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("last_popup", popup);
		editor.putString("last_popuplink", link);
		editor.commit();
	}

	/**
	 * Requires popup. force shows the popup regardless of history, and with no stored popup it
	 * always shows. Otherwise both times must be numeric strings, or parseLong throws. For
	 * example, time 200 against stored 150 shows it, but 150 against 150 does not.
	 */
	public boolean shouldShowPopup(){

		if( !popup)
			return false;

		if( force)
			return true;

		if( lastPopup == null)
			return true;

		long now = Long.parseLong( time);
		long last = Long.parseLong( lastPopup);

		if( now > last)
			return true;

		return false;
	}
	
}
