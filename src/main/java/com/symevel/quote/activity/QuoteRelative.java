/*
 * FragmentActivity whose only work, on create, is setting the one_fragment layout.
 */
package com.symevel.quote.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.symevel.R;

public class QuoteRelative extends FragmentActivity 
{
	 @Override
	 public void onCreate(Bundle savedInstanceState) 
	 {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.one_fragment);
	 }
}
