/*
 * Shows a fixed web page in an embedded WebView and keeps the user inside it. While a page other
 * than the home page is showing, a back press or any key press reloads the home page instead of
 * leaving. The WebViewClient records each page start in currentUrl, and both key handlers compare
 * it with homeUrl, ignoring case. onResume reloads the home page on every return to the screen.
 */
package com.symevel.stock;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symevel.R;

import com.symevel.conn.service.SymevelSlaveBaseActivity;

public class IPOPage  extends SymevelSlaveBaseActivity {
	WebView webView;
	
	final String homeUrl="https://www.iex.hk/m/android_link.html?page=EIPO";
	
	String currentUrl=homeUrl;
			
	@Override
	public void onBackPressed() {
		if (currentUrl.equalsIgnoreCase(homeUrl)){
			super.onBackPressed();
		} else {
			webView.loadUrl(homeUrl);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.stopRxData=false;
		
		LayoutInflater childView = LayoutInflater.from(getParent());
		View v = childView.inflate(R.layout.cs_webview, null);
		setContentView(v);

		webView = (WebView) findViewById(R.id.cs_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		// Hardware layering plus LOAD_NO_CACHE below means each load is fetched fresh rather than
		// served from the WebView cache.
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
				
				return super.shouldOverrideUrlLoading(view, urlNewString);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// currentUrl is updated when a page starts, not when it finishes, so a back press
				// during a slow load already sees the new address and returns home.
				currentUrl = url;
			}

		});

		webView.loadUrl(currentUrl);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key code is consumed here while away from the home page, not only back; the event
		// reaches the base class only on the home page.
		if (currentUrl.equalsIgnoreCase(homeUrl)){
			return super.onKeyDown(keyCode, event);
		} else {
			webView.loadUrl(homeUrl);
			return true;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Any navigation done before the activity was paused is discarded, because the home page
		// is reloaded on each resume.
		webView.loadUrl(homeUrl);
	}
}
