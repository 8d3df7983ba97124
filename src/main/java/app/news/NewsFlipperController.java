/*
 * Drives a ViewFlipper of up to three news page views and turns horizontal flings into page
 * changes, which it reports to a NewsPanel or a NewsPageListener. setItems records one key per
 * slot from each item's data, addNews inflates a page and stores it in the slot whose key equals
 * its groupId, and refresh rebuilds the flipper from the filled slots and shows slot 1 when it has
 * two or three children. keys, views and items are parallel arrays indexed by slot, and every page
 * view shares one GestureDetector through touchListener.
 */
package app.news;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.pager.NewsPageListener;
import app.quote.ClientStore;
import app.quote.NewsEntry;
import app.util.LinkSpan;

import com.symevel.R;
import com.symevel.news.FlipperScrollView;

/**
 * 封装新闻滚屏管理的处理细节。
 */
public class NewsFlipperController implements GestureDetector.OnGestureListener {

	private ViewFlipper flipper;

	private GestureDetector gestureDetector;
	private Activity activity;

	private LayoutInflater inflater;
	/**
	 * Slot keys written by setItems. Index i in keys, views and items describes the same slot, and
	 * a null key marks an unused slot.
	 */
	private String[] keys;
	private FlipperScrollView[] views;
	private NewsItem[] items;
	private NewsPanel host;
	private NewsPageListener pager;

	/**
	 * Sends touches on every inflated page to the shared gestureDetector, which is how flings
	 * reach onFling.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return NewsFlipperController.this.gestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * Each constructor sets only one of host or pager; bindViews and onFling both use host when it
	 * is non-null and pager otherwise.
	 */
	public NewsFlipperController(NewsPanel host) {
		this.keys = new String[3];
		this.views = new FlipperScrollView[3];
		this.items = new NewsItem[3];
		this.host = host;
		bindViews();
	}

	public NewsFlipperController(NewsPageListener page) {
		this.keys = new String[3];
		this.views = new FlipperScrollView[3];
		this.items = new NewsItem[3];
		this.pager = page;
		bindViews();
	}

	/**
	 * Expects the page layout's first child to be a LinearLayout whose second child is the
	 * subtitle TextView; it restyles that view as white, size 18, and returns it.
	 */
	private TextView styleSubtitle(FlipperScrollView view) {
		LinearLayout e0 = (LinearLayout) view.getChildAt(0);
		TextView mSubtitle0 = (TextView) e0.getChildAt(1);
		mSubtitle0.setTextSize(18.0f);
		mSubtitle0.setTextColor(0xFFFFFFFF);
		return mSubtitle0;
	}

	/**
	 * Same layout assumption as styleSubtitle, but returns the first child, the title TextView.
	 */
	private TextView styleTitle(FlipperScrollView view) {
		LinearLayout e0 = (LinearLayout) view.getChildAt(0);
		TextView mSubtitle0 = (TextView) e0.getChildAt(0);
		mSubtitle0.setTextSize(18.0f);
		mSubtitle0.setTextColor(0xFFFFFFFF);
		return mSubtitle0;
	}

	private void bindViews() {
		if (host != null) {
			activity = host.getActivity();
		} else {
			activity = pager.getActivity();
		}
		// findViewById finds the flipper only once the activity's content view is set, so
		// construct this controller after that.
		flipper = (ViewFlipper) activity.findViewById(R.id.news_filpper);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gestureDetector = new GestureDetector(this);
	}

	/**
	 * Logs each filled slot's subtitle. Calling styleSubtitle here also restyles the view, which
	 * is harmless because the style is the same.
	 */
	public void logViews() {
		for (int i = 0; i < views.length; i++) {
			if (views[i] != null) {
				TextView mSubtitle0 = styleSubtitle(views[i]);
				String txt = "";
				if (mSubtitle0 == null || mSubtitle0.getText() == null) {
					txt = "[PRINT]views[" + i + "]=null";
				} else if (mSubtitle0.getText().length() > 0) {
					// Logs the text without its last character, so "abc" is logged as "ab".
					txt = "[PRINT]views[" + i + "]=" + mSubtitle0.getText().subSequence(0, mSubtitle0.getText().length() - 1).toString();
				} else {
					txt = "[PRINT]views[" + i + "] zero length.";
				}
				Log.d("[FLIPPER]", txt);
			}
		}
	}

	/**
	 * Returns the item in the first slot that has a key but no view yet, which is the next item
	 * still waiting for addNews. For example, keys {"5","7",null} and views {v,null,null} return
	 * items[1]. Returns null when every keyed slot already has a view.
	 */
	public NewsItem findEmptyItem() {
		int change = -1;
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != null && views[i] == null) {
				change = i;
				break;
			}
		}

		return change > -1 ? items[change] : null;
	}

	public void addNews(String groupId, String title, String postTime) {
		FlipperScrollView scrollView = (FlipperScrollView) inflater.inflate(R.layout.news_world_txt, null);
		scrollView.setOnTouchListener(touchListener);
		scrollView.setGestureDetector(gestureDetector);
		TextView mTitle0 = styleTitle(scrollView);
		mTitle0.setText(title);
		TextView mSubtitle0 = styleSubtitle(scrollView);
		mSubtitle0.setText(postTime);
		LinkSpan.linkify(mSubtitle0, activity);

		// Only the first slot whose key equals groupId gets the view. If no key matches, the
		// inflated view is dropped and the only trace is a log line.
		int change = -1;
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != null && keys[i].equals(groupId)) {
				views[i] = scrollView;
				change = i;
				break;
			}
		}

		// read from the inflated view so an unknown key still reaches the NOT_FOUND log
		String sub = mSubtitle0.getText().toString();
		// The 20-character cut applies only to the logged text; the TextView keeps its full text.
		if (sub.length() > 20) {
			sub = sub.subSequence(0, 20).toString();
		}

		if (change > -1) {
			if (sub.length() == 0) {
				Log.d("[FLIPPER]", "[REV]keys[" + change + "]=" + groupId + ", txt=" + sub + ", zero length.");
			} else {
				Log.d("[FLIPPER]",
						"[REV]keys[" + change + "]=" + groupId + ", txt=" + sub + ", length=" + sub.length());
			}
		} else {
			if (sub.length() == 0) {
				Log.d("[FLIPPER]", "[REV][NOT_FOUND]key=" + groupId + ", txt=" + sub + ", zero length.");
			} else {
				Log.d("[FLIPPER]",
						"[REV][NOT_FOUND]key=" + groupId + ", txt=" + sub + ", length=" + sub.length());
			}
		}
	}

	/**
	 * Clears all three slots first, so views from earlier addNews calls are discarded and must be
	 * added again before refresh.
	 */
	public void setItems(NewsItem item0, NewsItem item1, NewsItem item2) {
		for (int i = 0; i < keys.length; i++) {
			views[i] = null;
			keys[i] = null;
			items[i] = null;
		}

		if (item0 != null) {
			if (item0.data instanceof NewsEntry) {
				// The key is the news id as a string, which addNews matches against groupId (a
				// ClientStore.NewsItem holds it in channel); data that is not a NewsEntry is cast to
				// ClientStore.NewsItem and throws otherwise.
				keys[0] = "" + ((NewsEntry) item0.data).getNewsId();
			} else {
				ClientStore.NewsItem e = (ClientStore.NewsItem) item0.data;
				keys[0] = "" + e.channel;
			}
			items[0] = item0;
		}

		// Slots 1 and 2 derive their keys by the same rule as slot 0.
		if (item1 != null) {
			if (item1.data instanceof NewsEntry) {
				keys[1] = "" + ((NewsEntry) item1.data).getNewsId();
			} else {
				ClientStore.NewsItem e = (ClientStore.NewsItem) item1.data;
				keys[1] = "" + e.channel;
			}
			items[1] = item1;
		}

		if (item2 != null) {
			if (item2.data instanceof NewsEntry) {
				keys[2] = "" + ((NewsEntry) item2.data).getNewsId();
			} else {
				ClientStore.NewsItem e = (ClientStore.NewsItem) item2.data;
				keys[2] = "" + e.channel;
			}
			items[2] = item2;
		}
	}

	public void refresh() {
		// Animations are cleared so that rebuilding the flipper and jumping to the chosen child
		// happen without any transition.
		flipper.setInAnimation(null);
		flipper.setOutAnimation(null);
		flipper.removeAllViews();
		for (int i = 0; i < views.length; i++) {
			if (views[i] != null) {
				flipper.addView(views[i]);
			}
		}
		// Null slots are skipped, so child indexes can differ from slot numbers. indexOfChild
		// therefore finds the child that holds views[1]. With three pages, slots 0, 1 and 2 become
		// children 0, 1 and 2, and child 1 is shown.
		if (flipper.getChildCount() == 3) {
			flipper.setDisplayedChild(flipper.indexOfChild(views[1]));
		} else if (flipper.getChildCount() == 2) {
			flipper.setDisplayedChild(flipper.indexOfChild(views[1]));
		} else {
			Log.d("[FLIPPER]", "*** mViewFlipper.getChildCount()=1");
			// Otherwise the child holding views[0] is shown.
			flipper.setDisplayedChild(flipper.indexOfChild(views[0]));
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * 滚动会触发该事件
	 * 
	 * @param e1
	 *            :touch事件，滑动起点，如滑动完成，即起点
	 * @param e2
	 *            :touch事件，滑动终点，如滑动完成，即终点
	 * @param velocityX
	 *            :水平方向速度(像素/秒)
	 * @param velocityY
	 *            :垂直方向速度(像素/秒)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only horizontal travel between the two events counts, and velocity is ignored. For
		// example, e1.x=400 and e2.x=250 give 150, which is more than 120, so this is a left
		// swipe.
		if (e1.getX() - e2.getX() > 120) {
			// Stops at the last child and never wraps around to the first.
			if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_out));
				flipper.showNext();
				// A left swipe calls host.showPrevItem when a host was given, otherwise
				// pager.showNextNews.
				if (host != null) {
					host.showPrevItem();
				} else {
					pager.showNextNews();
				}
			}
		} else if (e1.getX() - e2.getX() < -120) {
			// Stops at the first child; a right swipe there does nothing but is still reported as
			// handled.
			if (flipper.getDisplayedChild() > 0) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_out));
				flipper.showPrevious();
				if (host != null) {
					host.showNextItem();
				} else {
					pager.showPreviousNews();
				}
			}
		} else {
			// A travel of 120 pixels or less in either direction is reported as not handled.
			return false;
		}
		return true;
	}

	/**
	 * 滚动触发该事件
	 * 
	 * @param e1
	 *            :touch事件，滑动起点，如滑动完成，即起点
	 * @param e2
	 *            :touch事件，滑动终点，如滑动完成，即终点
	 * @param distanceX
	 *            ：x轴历经的距离
	 * @param distanceY
	 *            ：y轴历经的距离
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// For scroll moves this true result becomes the return value of
		// gestureDetector.onTouchEvent, and so of touchListener.
		return true;
	}

	/**
	 * 长按操作触发该事件
	 */
	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * 这个方法处理短按的
	 */
	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * 这个方法也是短按事件
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A single tap is reported as consumed through the same touchListener path.
		return true;
	}
}
