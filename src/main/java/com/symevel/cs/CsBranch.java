/*
 * Shows the contact page in a WebView inside a tab and treats that page as home. onPageFinished
 * records each loaded URL in currentUrl, and back handling uses it: on home, back gets the default
 * behaviour, and anywhere else it reloads home. Map links are wrapped in an iframe and loaded in
 * place, wa.me links go to another app, and other links load in the same view. Pop-up windows land
 * in a hidden WebView that passes map URLs on and stops every load, and onResume always reloads
 * home.
 */
package com.symevel.cs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symevel.R;

import com.symevel.conn.service.SymevelSlaveBaseActivity;

public class CsBranch extends SymevelSlaveBaseActivity {
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	final String homeUrl = "https://www.portal.example/m/cs_contact.html";
	WebView webView;

	/**
	 * Starts equal to homeUrl, so back gets the default handling until some other page finishes
	 * loading.
	 */
	String currentUrl = homeUrl;
	
	
	  /**
	   * Returns to home rather than stepping back through WebView history, so any page other than
	   * home is one back press away from home.
	   */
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
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().supportMultipleWindows();
		
		
		webView.setWebViewClient(new WebViewClient() { 
			
			@Override 
			public void onPageFinished(WebView view, String url) {
				System.out.println("webViewClient onPageFinished() url:" + url);

				// Recording each finished URL here is what lets the back checks tell home apart
				// from any other page.
				currentUrl = url;
			} 
			
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				System.out.println("webViewClient shouldOverrideUrlLoading() url:" + url);
				
				// Map links are not opened directly: the URL is HTML-escaped into the src of a
				// 600x600 iframe and loaded as an HTML string.
				if (url != null && url.contains("google.com/maps")) {
					
					String fpData="<iframe " +
							        "src=\"" + TextUtils.htmlEncode(url) +
							        "\" " +
							        "width=\"600\" " +
							        "height=\"600\" " +
							        "frameborder=\"0\" " +
							        "style=\"border:0\" allowfullscreen></iframe>";
					
					webView.loadData(fpData, "text/html", "utf-8");

				}
				else if (url != null && url.startsWith("https://wa.me")) {
			    	view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
			                Uri.parse(url.replace("+", ""))));	
				}
				else
					view.loadUrl(url);
				// Returning true in all three branches means the WebView never loads the URL on
				// its own; only the last branch loads it, in this same view.
				return true; 
			} 		 			
	    }); 
		WebChromeClient wvcc = new WebChromeClient() { 
             @Override 
             public void onReceivedTitle(WebView view, String title) { 
                 super.onReceivedTitle(view, title); 
             } 
     		@Override 
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) { 
                System.out.println("webChromeClient onJsAlert()~~~~~~~~~~~~~"); 
                // Returning false leaves the alert and, below, the confirm dialog to the WebView's
                // default handling.
                return false; 
            } 

     		@Override 
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) { 
     			System.out.println("webChromeClient onJsConfirm()~~~~~~~~~~~~~"); 
                return false;
            } 

     		@Override 
     		public void onProgressChanged(WebView view, int newProgress) { 
     			super.onProgressChanged(view, newProgress); 
     			System.out.println("webChromeClient onProgressChanged() newProgress:" + newProgress);
     		} 

     		@Override 
     		public void onShowCustomView(View view, CustomViewCallback callback) { 
     			super.onShowCustomView(view, callback); 
     		} 

     		@Override 
     		public boolean onCreateWindow(WebView view, boolean isDialog, 
     				boolean isUserGesture, Message resultMsg) { 
     			System.out.println("webChromeClient onCreateWindow() ");
     			// The new WebView is never attached to the layout; its client opens map URLs in
     			// another app and stops every load, so other pop-ups show nothing.
     			WebView newWebView = new WebView(view.getContext());
     			newWebView.setWebViewClient(new WebViewClient(){
     				@Override 
     				public void onPageStarted(WebView view, String url, Bitmap favicon){
     					// map links opened in a new window go to an external viewer
     					if (url.contains("google.com/maps")) {
     						Intent intent = new Intent(Intent.ACTION_VIEW);
     						intent.setData(Uri.parse(url));
     						view.getContext().startActivity(intent);
     					}
     					view.stopLoading();    //停止继续加载其他URL。
     				}
     			});

     			// The new WebView must be placed in the transport and the message sent, so that
     			// the pop-up's load goes to it.
     			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
     			transport.setWebView(newWebView);
     			resultMsg.sendToTarget();
     			return true;
     		} 


             
     }; 
        
     webView.setWebChromeClient(wvcc);      
		
		webView.setOnTouchListener(new View.OnTouchListener() {   			    				
			@Override  
			public boolean onTouch(View v, MotionEvent event) {					
				// Taking focus on touch lets fields in the page get keyboard input; returning
				// false keeps normal touch handling.
				webView.requestFocus();				    
				return false;			        
			}		          
			}); 
		
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the back key off the home page is caught; every other key, and back on home,
	        // goes to the default handling.
	        if (keyCode != KeyEvent.KEYCODE_BACK || currentUrl.equalsIgnoreCase(homeUrl))
		 		return super.onKeyDown(keyCode, event);
	        
		 	webView.loadUrl(homeUrl);
	                        
	        return true;

	    }
	 
	 @Override
	 public void onResume() {
	 	super.onResume();
		 	
	 	// Reloading home on every resume resets the tab, and it is also the first load, since
	 	// onCreate loads no page.
	 	webView.loadUrl(homeUrl);	
	 }

}
