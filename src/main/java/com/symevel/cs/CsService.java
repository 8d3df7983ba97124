/*
 * Shows the promotions page in a zoomable WebView inside a tab, drawn on a hardware layer and with
 * caching off. Back presses and key presses compare currentUrl with homeUrl: when they are equal,
 * the default handling runs, otherwise home is reloaded. The page loads in onCreate and again on
 * every resume.
 */
package com.symevel.cs;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symevel.R;

import com.symevel.conn.service.SymevelSlaveBaseActivity;

public class CsService extends SymevelSlaveBaseActivity {

	final String homeUrl = "https://www.portal.example/m/promo_campaign.html";
	
	WebView webView;
	String currentUrl = homeUrl;

    @Override
    public void onBackPressed(){
    	if (currentUrl.equalsIgnoreCase(homeUrl))
    		super.onBackPressed();
    	else
    		webView.loadUrl(homeUrl);
    	 
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		stopRxData = true;
		
		LayoutInflater lf = LayoutInflater.from(getParent());
		setContentView(lf.inflate(R.layout.cs_webview, null));
		
		webView = (WebView) this.findViewById(R.id.cs_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true); 
		webView.getSettings().setBuiltInZoomControls(true); 
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// With LOAD_NO_CACHE, each load, including the reload in onResume, fetches from the
		// network instead of the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning the default result lets the WebView load each link itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		

		webView.loadUrl(currentUrl);		
		
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The key code is not checked, so any key reloads home when currentUrl differs from
	        // homeUrl.
	        if (currentUrl.equalsIgnoreCase(homeUrl))
		 		return super.onKeyDown(keyCode, event);
	        
		 	webView.loadUrl(homeUrl);
	        
	        
	        return true;
	        
	    }
	 
    @Override
    public void onResume() {
    	super.onResume();
    	webView.loadUrl(homeUrl);
    }


	
}
