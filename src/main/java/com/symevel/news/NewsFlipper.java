/*
 * Shows up to three news pages (previous, current and next) in a ViewFlipper and turns horizontal
 * flings into page changes. Callers first set the three ids with setPageKeys. They then repeatedly
 * take reqPageItem, load that page and pass its content to setPageContent, which fills the slot
 * whose key matches. showView then rebuilds the flipper from the filled slots. Only one of the two
 * handler types is set, and flings forward requests for more items to it.
 */
package com.symevel.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symevel.R;
import com.symevel.common.util.TouchableSpan;
import com.symevel.news.general.GeNewsHandler;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.client.NewsHeader;

public class NewsFlipper implements GestureDetector.OnGestureListener{

	private ViewFlipper mViewFlipper;
	private LayoutInflater inflater;
	private Activity activity;
	private NewsHandler newsHeadler;
	private GeNewsHandler geNewsHeadler;
	/**
	 * Parallel slot arrays: index 0 is previous, 1 is current and 2 is next. A slot is waiting for
	 * content while its key is set and its view is null.
	 */
	private String[] keys = new String[3];
	private FlipperScrollView[] views = new FlipperScrollView[3];
	private PageItem[] pageItems = new PageItem[3];
	private GestureDetector detector;

	/**
	 * Routes each touch on a page view to the gesture detector, whose result decides whether the
	 * event is consumed.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return detector.onTouchEvent(event);
		}
		
	};

	
	public NewsFlipper(NewsHandler aHandler){
		newsHeadler = aHandler;
		setInitial();	
	}
	
	public NewsFlipper(GeNewsHandler aHandler){
		geNewsHeadler = aHandler;
		setInitial();
		
	}
	
	/**
	 * Takes the activity from whichever handler the constructor stored; the activity's layout must
	 * already contain the flipper view.
	 */
	private void setInitial(){
		if(newsHeadler != null)
			activity = newsHeadler.getActivity();
		else
			activity = geNewsHeadler.getActivity();
		
		mViewFlipper = (ViewFlipper)activity.findViewById(R.id.news_filpper);
		inflater = (LayoutInflater)activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		detector = new GestureDetector(NewsFlipper.this);
	}
	
	public void showView() {
		// Animations are cleared so the rebuild happens without a transition.
		mViewFlipper.setInAnimation(null);
		mViewFlipper.setOutAnimation(null);
		mViewFlipper.removeAllViews();
		for(int i=0; i<views.length; i++){
			if(views[i] != null){
				mViewFlipper.addView(views[i]);
			}
		}
		// With two or three children the current slot's view is shown; with one, slot 0's view is
		// shown.
		if(mViewFlipper.getChildCount() == 3)
			mViewFlipper.setDisplayedChild(mViewFlipper.indexOfChild(views[1]));
		else if(mViewFlipper.getChildCount() == 2)
			mViewFlipper.setDisplayedChild(mViewFlipper.indexOfChild(views[1]));
		else{
			Log.d("[FLIPPER]", "*** mViewFlipper.getChildCount()=1");
			mViewFlipper.setDisplayedChild(mViewFlipper.indexOfChild(views[0]));
		}
	}
	
	public void setPageKeys(PageItem previousPage, PageItem currentPage,
			PageItem nextPage){
		// All slots are reset, so content loaded for an earlier window is dropped even when ids
		// repeat.
		for(int i=0; i<keys.length; i++){
			views[i] = null;
			keys[i] = null;
			pageItems[i] = null;
		}
		if(previousPage != null) {
			// Ids come from either header type; any item that is not a NewsHeader is cast to
			// CltStore.GN_NewsHeader.
			if(previousPage.item instanceof NewsHeader) {
				keys[0] = ((NewsHeader)previousPage.item).getNewsId()+"";
				pageItems[0] = previousPage;
			} else {
				keys[0] = ((CltStore.GN_NewsHeader)previousPage.item).newsId+"";
				pageItems[0] = previousPage;
			}
		}
		if(currentPage != null) {
			if(currentPage.item instanceof NewsHeader) {
				keys[1] = ((NewsHeader)currentPage.item).getNewsId()+"";
				pageItems[1] = currentPage;
			} else {
				keys[1] = ((CltStore.GN_NewsHeader)currentPage.item).newsId+"";
				pageItems[1] = currentPage;
			}
		}
		if(nextPage != null) {
			if(nextPage.item instanceof NewsHeader) {
				keys[2] = ((NewsHeader)nextPage.item).getNewsId()+"";
				pageItems[2] = nextPage;
			} else {
				keys[2] = ((CltStore.GN_NewsHeader)nextPage.item).newsId+"";
				pageItems[2] = nextPage;
			}
		}
	}
	
	/**
	 * Expects the inflated layout's first child to be a LinearLayout with the header TextView at 0
	 * and the content at 1. Each call also sets size 18 and white text.
	 */
	private TextView getNewsHdr(FlipperScrollView fsn){
		LinearLayout ll =(LinearLayout) fsn.getChildAt(0);
		TextView tvHdr = (TextView) ll.getChildAt(0);
		tvHdr.setTextSize(18);
		tvHdr.setTextColor(Color.WHITE);
		return tvHdr;
	}
	
	/**
	 * Same layout assumption as getNewsHdr, for the content TextView at position 1.
	 */
	private TextView getNewsCtn(FlipperScrollView fsn){
		LinearLayout ll =(LinearLayout) fsn.getChildAt(0);
		TextView tvCtn = (TextView) ll.getChildAt(1);
		tvCtn.setTextSize(18);
		tvCtn.setTextColor(Color.WHITE);
		return tvCtn;
	}
				
	public void setPageContent(String newsId, String newsHdr, String ctxt){
		int key = -1;
		FlipperScrollView newNsScrollView =(FlipperScrollView) inflater.inflate(
				R.layout.news_world_txt, null);
		
		newNsScrollView.setOnTouchListener(onTouchListener);
		newNsScrollView.setGestureDetector(detector);
		getNewsHdr(newNsScrollView).setText(newsHdr);
		TextView tvCtxt = getNewsCtn(newNsScrollView);
		tvCtxt.setText(ctxt);
		
		TouchableSpan.makeClickableLinks(tvCtxt, activity);
		
		// Only the first matching slot receives the view; with no match, the inflated view is only
		// logged and then dropped.
		for(int i=0; i<keys.length; i++)
			if(keys[i] != null && keys[i].equals(newsId)) {
				key = i;
				views[i] = newNsScrollView;
				break;
			}
		// Logs at most the first 20 characters of the content.
		String txt = getNewsCtn(newNsScrollView).getText().toString();
		if(txt.length()>20){
			txt = txt.subSequence(0, 20).toString();
		}
		if(key > -1) {
			if(txt.length() == 0)
				Log.d("[FLIPPER]", "[REV]keys["+key+"]="+newsId+", txt="+txt+", zero length.");
			else
				Log.d("[FLIPPER]", "[REV]keys["+key+"]="+newsId+", txt="+txt+", length="+txt.length());
		} else {
			if(txt.length() == 0)
				Log.d("[FLIPPER]", "[REV][NOT_FOUND]key="+newsId+", txt="+txt+", zero length.");
			else
				Log.d("[FLIPPER]", "[REV][NOT_FOUND]key="+newsId+", txt="+txt+", length="+txt.length());
		}
	}
	
	public void printContent() {
		TextView tmpTxtView;
		String tmpStr = "";
		for(int i=0; i<views.length; i++) {
			if(views[i] != null){
				tmpTxtView = getNewsCtn(views[i]);
				if(tmpTxtView!=null && tmpTxtView.getText()!=null) {
					if(tmpTxtView.getText().length()>0) {
						// Logs the content without its last character.
						tmpStr = tmpTxtView.getText().subSequence(0, tmpTxtView.getText().length()-1).toString();
						Log.d("[FLIPPER]", "[PRINT]views["+i+"]="+tmpStr);
					} else {
						Log.d("[FLIPPER]", "[PRINT]views["+i+"] zero length.");
					}
				} else {
					Log.d("[FLIPPER]", "[PRINT]views["+i+"]=null");
				}
			}
		}
	}
	
	// returns the first keyed page whose view has not been loaded yet
	public PageItem reqPageItem() {
		// Slots are scanned in the order 0, 1, 2, so an empty previous slot is requested before
		// the current one. Returns null once every keyed slot has a view.
		int pageIdx = -1;
		for(int i=0; i<keys.length; i++)
			if(keys[i] != null && views[i] == null) {
				pageIdx = i;
				break;
			}
		if(pageIdx > -1) return pageItems[pageIdx];
		else return null;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// A drag of more than 120 px to the left moves forward one child, unless the last one is
		// shown, and asks the handler for previous items. More than 120 px to the right moves back
		// one child and asks for next items.
		if(e1.getX() - e2.getX() > 120){
			if (mViewFlipper.getDisplayedChild() < mViewFlipper.getChildCount() - 1){
				
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_out));
				mViewFlipper.showNext();
				
				if(newsHeadler != null)
					newsHeadler.requestPrevItems();
				else
					geNewsHeadler.requestPrevItems();
			}			
			// Any fling past the threshold is consumed, even when no move was possible at either
			// end.
			return true;
		}else if (e1.getX() - e2.getX() < -120){
			if (mViewFlipper.getDisplayedChild() > 0){
				
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_out));
				mViewFlipper.showPrevious();
				
				if(newsHeadler != null)
					newsHeadler.requestNextItems();
				else
					geNewsHeadler.requestNextItems();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scroll and tap-up events are reported as consumed, while long presses and show presses
		// are ignored.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {}
	@Override
	public void onShowPress(MotionEvent e) {}
}
