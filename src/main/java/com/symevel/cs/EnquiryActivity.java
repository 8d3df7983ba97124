/*
 * Shows a feedback form in a JavaScript-enabled WebView inside a tab and keeps all link navigation
 * in that view. The form is loaded on each resume, not in onCreate, so coming back to the screen
 * starts the form again.
 */
package com.symevel.cs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symevel.R;

import com.symevel.conn.service.SymevelSlaveBaseActivity;

public class EnquiryActivity extends SymevelSlaveBaseActivity {
	
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	
	WebView webView;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		stopRxData = true;
		
		// Inflates with the parent activity's context, since this screen is built as a child of
		// another activity.
		LayoutInflater lf = LayoutInflater.from(getParent());
		setContentView(lf.inflate(R.layout.service_enquiry, null));
		
		webView = (WebView) this.findViewById(R.id.enquiry_web);
		webView.getSettings().setJavaScriptEnabled(true);
		
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				   // Loading the URL here and returning true keeps every link inside this WebView
				   // instead of handing it to another app.
				   view.loadUrl(url);
				return true;
			}
		});
		
		webView.setOnTouchListener(new View.OnTouchListener() {   			    				
			@Override  
			public boolean onTouch(View v, MotionEvent event) {					
				// Taking focus on touch lets the form fields get keyboard input; returning false
				// keeps normal touch handling.
				webView.requestFocus();				    
				return false;			        
			}		          
			}); 
		
	}
	
    public void onResume() {
    	super.onResume();
    	webView.loadUrl("http://www.feedback.example/duration_dev/web/comment_form2.jsp");
    }
 
}
