/*
 * Shows the products and services page in a zoomable WebView inside a tab, with that page as home.
 * Back presses and key presses compare currentUrl with homeUrl: when they are equal, the default
 * handling runs, otherwise home is reloaded. The page is loaded in onCreate and again on every
 * resume.
 */
package com.symevel.cs;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symevel.R;

import com.symevel.conn.service.SymevelSlaveBaseActivity;

public class CsProducts extends SymevelSlaveBaseActivity {
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	final String homeUrl = "https://www.portal.example/m/prod_services.html";
	WebView webView;

	String currentUrl = homeUrl;
	
	
	  public void onBackPressed(){
	    	if (currentUrl.equalsIgnoreCase(homeUrl))
	    		super.onBackPressed();
	    	else
	    		webView.loadUrl(homeUrl);
	    	 
	    }


	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		stopRxData = true;
		
		// Inflates with the parent activity's context, since CustomerService hosts this screen as
		// a tab.
		LayoutInflater lf = LayoutInflater.from(getParent());
		setContentView(lf.inflate(R.layout.cs_webview, null));
		
		webView = (WebView) this.findViewById(R.id.cs_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true); 
		webView.getSettings().setBuiltInZoomControls(true); 
		
		
		webView.setWebViewClient(new WebViewClient() { 
			

			
			@Override 
			public void onPageFinished(WebView view, String url) {
		
			} 
			
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		    	// Returning the default result lets the WebView load each link itself.
		    	return super.shouldOverrideUrlLoading(view, url);
			} 		 			
	    }); 
		
		webView.setOnTouchListener(new View.OnTouchListener() {   			    				
			@Override  
			public boolean onTouch(View v, MotionEvent event) {					
				webView.requestFocus();				    
				return false;			        
			}		          
			}); 
		
		// At this point currentUrl still equals homeUrl, and onResume loads home once more right
		// after.
		webView.loadUrl(currentUrl);
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The key code is not checked, so any key, not only back, reloads home when currentUrl
	        // differs from homeUrl.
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
