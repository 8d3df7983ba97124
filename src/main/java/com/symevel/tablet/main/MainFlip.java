/*
 * Holds two quote/trade activities side by side in a ViewFlipper and switches between them with
 * previous and next buttons. onCreate registers both intents, starts each child through the
 * LocalActivityManager and adds its decor view to the flipper, so tab A shows first. Each flip
 * animates the change and toggles the buttons so only the opposite direction is offered. It calls
 * onFlipPause on the child leaving view and onFlipResume on the one entering it, for children that
 * are TabActivityGroup. The gesture listener methods are all no-ops that report events as
 * unhandled.
 */
package com.symevel.tablet.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import app.util.DebugLog;

import com.symevel.R;
import com.symevel.tablet.common.TabActivityGroup;

import java.util.HashMap;
import java.util.Map;

import com.symevel.stock.StockInputHistory;

import com.symevel.tablet.common.type.ActivityIndex;

import zennevio.mobile.reqctrl.MultiReq;

/**
 * Activity group that flips between two quote/trade tabs using previous/next buttons.
 */
public class MainFlip extends ActivityGroup implements GestureDetector.OnGestureListener {

	private MultiReq sessionManager = null;
	/**
	 * Child 0 is tab A's decor view and child 1 is tab B's, in the order onCreate adds them.
	 */
	private ViewFlipper flipper;

	protected LocalActivityManager localActivityManager;	

	/**
	 * Maps tab id to intent; filled in onCreate before startTab reads it.
	 */
	protected Map<String, Intent> tabIntents = null;	
		
	private GestureDetector gestureDetector;
	
	private ImageButton previousButton;
	private ImageButton nextButton;
	
	private String currentTab = ActivityIndex.TAB_A;
	
	
	
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
	return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Moves from tab A to tab B. Hiding the next button leaves previous as the only way back,
	 * since ViewFlipper.showNext would wrap from the last child to the first. Pausing A before
	 * resuming B keeps only the visible group running.
	 */
	private void showNext()
	{
		Activity	act;
		
		  this.previousButton.setVisibility( ImageButton.VISIBLE );
		  this.nextButton.setVisibility( ImageButton.INVISIBLE );
	
		  flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		  flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		  flipper.showNext();
		  
		  act = localActivityManager.getActivity(ActivityIndex.TAB_A );
		  DebugLog.log(this, "showNext-TAB_A-act=" + act);	
		  // Children that were never started, or are not a TabActivityGroup, are left alone.
		  if( act != null && act instanceof TabActivityGroup ) 
		  {
			  ((TabActivityGroup)act).onFlipPause();
		  }
		  
		  act = localActivityManager.getActivity( ActivityIndex.TAB_B );
		  DebugLog.log(this, "showNext-TAB_B-act=" + act);	
		  if( act != null && act instanceof TabActivityGroup ) 
		  {
			  ((TabActivityGroup)act).onFlipResume();
		  }		 
		  
	}

	/**
	 * Reverse of showNext: slides right, pauses B and resumes A.
	 */
	private void showPrevious()
	{
		Activity	act;
		
		  this.previousButton.setVisibility( ImageButton.INVISIBLE );
		  this.nextButton.setVisibility( ImageButton.VISIBLE );
	
		  flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		  flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		  flipper.showPrevious();
		  
		  act = localActivityManager.getActivity(ActivityIndex.TAB_B );
		  DebugLog.log(this, "showPrevious-TAB_B-act=" + act);	
		  if( act != null && act instanceof TabActivityGroup ) 
		  {
			  ((TabActivityGroup)act).onFlipPause();
		  }
		  
		  act = localActivityManager.getActivity( ActivityIndex.TAB_A );
		  DebugLog.log(this, "showPrevious-TAB_A-act=" + act);	
		  if( act != null && act instanceof TabActivityGroup ) 
		  {
			  ((TabActivityGroup)act).onFlipResume();	   			
		  }		  
		  
	}

	protected void putTabIntent(String tabId, Intent intent) {
		this.tabIntents.put(tabId, intent);
	}

	/**
	 * Same as TabActivityGroup.startTab: null on any failure, including a tag with no intent.
	 */
	protected View startTab(String tag) {
		View decorView;
		try {			
			 Window	act = this.localActivityManager.startActivity(tag, this.tabIntents.get(tag));
			
			 decorView = act.getDecorView(); 									
			 return decorView;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		
		DebugLog.log(this, ".onCreate()");		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		this.sessionManager = MultiReq.getInstance();
		this.sessionManager.setIsEnable(true);		
		
		StockInputHistory.getInstance().setMainActivity(this);		
		
		// Created before the startTab calls below, which read it.
		this.tabIntents = new HashMap();
		
		this.localActivityManager = getLocalActivityManager();
			
		// Comes after requestWindowFeature, because the window feature must be requested before
		// content is set.
		setContentView(R.layout.tablet_main_flip); // init. ui	
				
		putTabIntent(ActivityIndex.TAB_A, new Intent(this, QuoteTradeA.class));
		putTabIntent(ActivityIndex.TAB_B, new Intent(this, QuoteTradeB.class));		
		gestureDetector = new GestureDetector(this);
						
		flipper = (ViewFlipper) this.findViewById(R.id.ViewFlipper01);
				
		View tmpView;
		tmpView = startTab(ActivityIndex.TAB_A );
		DebugLog.log(this, ".onCreate()-TAB_A=" + tmpView);
		if (tmpView != null) {
			// A tab that fails to start adds no view, leaving the flipper with a single child.
			flipper.addView(tmpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		
		tmpView = startTab(ActivityIndex.TAB_B );
		DebugLog.log(this, ".onCreate()-TAB_B=" + tmpView);			
		if (tmpView != null) {
			flipper.addView(tmpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}

		this.previousButton = (ImageButton) findViewById(R.id.previousButton);
		this.previousButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					showPrevious();
			  	   }
		});

		this.nextButton = (ImageButton) findViewById(R.id.nextButton);
		this.nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {				    	
					showNext();
			  	   }
		});
		
		// Initial state matches child 0 being shown, so only next is offered.
		this.previousButton.setVisibility( ImageButton.INVISIBLE );
		this.nextButton.setVisibility( ImageButton.VISIBLE );
		
		Activity	act;
		
		// Puts the pair in the state showPrevious would leave: A resumed, B paused.
		act = localActivityManager.getActivity(ActivityIndex.TAB_A );
		DebugLog.log(this, "showNext-TAB_A-act=" + act);	
		if( act != null && act instanceof TabActivityGroup ) 
		{
			  ((TabActivityGroup)act).onFlipResume();
		}
		
		act = localActivityManager.getActivity( ActivityIndex.TAB_B );
		DebugLog.log(this, "showPrevious-TAB_B-act=" + act);	
		if( act != null && act instanceof TabActivityGroup ) 
		{
			  ((TabActivityGroup)act).onFlipPause();	
		}
	}
				
}
