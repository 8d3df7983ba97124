/*
 * Activity that shows the one_fragment layout and logs back, key and resume events. Its
 * onBackPressed only logs and does not call the superclass, so a back press never finishes it;
 * onKeyDown still passes every key on.
 */
package com.symevel.quote.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import app.util.DebugLog;

import com.symevel.R;

public class QuoteMain extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.one_fragment);
    }
    
    @Override
    public void onBackPressed() 
    {
    	// No super call: the default finish on back is skipped.
    	DebugLog.log(this,"onBackPressed=>");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	DebugLog.log(this,"onKeyDown=>");
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onResume() 
    {
    	DebugLog.log(this,"onResume()");
    	super.onResume();
    }
}
