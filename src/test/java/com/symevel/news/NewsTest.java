package com.symevel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;
import com.symevel.news.general.NewsGeneralMon;
import com.symevel.synmon.SynMonStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** Logs in and opens Main's News tab as a user does. */
    static News openNews() {
        Main main = App.loginAndOpenMain();
        return (News) App.openTab(main, MainTabIndex.NEWS);
    }

    /** Picks a tab on the News host's own bar (0 NewsGeneral, 1 NewsStatistic, 2 NewsIPO) and returns its screen. */
    static Activity pick(News news, int tab) {
        App.shownScreenAnswered(news);
        ((RadioGroup) news.findViewById(R.id.tradeTopMenu)).getChildAt(tab).performClick();
        String id = new String[] {"NewsGeneral", "NewsStatistic", "NewsIPO"}[tab];
        return App.waitFor(() -> news.getLocalActivityManager().getActivity(id));
    }

    /** The list once it shows n rows. */
    static ListView rows(Activity screen, int n) {
        ListView list = (ListView) screen.findViewById(R.id.newsList);
        // (the "---" rows stand in until the headlines come)
        App.waitUntil(() -> list.getAdapter() != null && list.getCount() == n && !row(list, 0).equals("--- ---"));
        return list;
    }

    static String row(ListView list, int i) {
        Map<?, ?> m = (Map<?, ?>) list.getAdapter().getItem(i);
        return m.get("time") + " " + m.get("header");
    }

    /** The headline and text of the story the flipper shows, once it shows one. */
    static String[] shownStory(Activity screen) {
        return App.waitFor(() -> {
            ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.news_filpper);
            if (flipper == null || flipper.getCurrentView() == null) {
                return null;
            }
            LinearLayout page = (LinearLayout) ((FlipperScrollView) flipper.getCurrentView()).getChildAt(0);
            return new String[] {((TextView) page.getChildAt(0)).getText().toString(),
                    ((TextView) page.getChildAt(1)).getText().toString()};
        });
    }

    @Test
    public void generalNewsListsPagesOnAndOpensAStory() {
        Activity general = pick(openNews(), 0);
        ListView list = rows(general, 20);
        assertEquals("16:10 港股收市升一百二十點", row(list, 0));
        assertEquals("10:05 友邦新業務價值增長", row(list, 19));

        // scrolled to its end and at rest, the list asks for the next page
        list.setSelection(19);
        App.idle();
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        rows(general, 24);
        assertEquals("09:05 港股開市高開百點", row(list, 23));

        list.performItemClick(null, 1, 1);
        String[] story = shownStory(general);
        assertEquals("06-02 15:35 中國移動5G用戶增長", story[0]);
        assertEquals("中國移動[941]公布五月份新增五百萬5G套餐客戶。", story[1]);
    }

    /** A sideways swipe over the story's page, right to left: the older story. */
    static void swipeLeft(Activity screen) {
        ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.news_filpper);
        FlipperScrollView page = (FlipperScrollView) flipper.getCurrentView();
        // over the story's text, which takes touches for its links
        LinearLayout story = (LinearLayout) page.getChildAt(0);
        View text = story.getChildAt(1);
        float y = story.getTop() + text.getTop() + text.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {300, 250, 150, 60};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, xs[i], y, 0);
            page.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void swipingAStoryShowsTheOlderOne() {
        Activity general = pick(openNews(), 0);
        rows(general, 20).performItemClick(null, 1, 1);
        assertEquals("06-02 15:35 中國移動5G用戶增長", shownStory(general)[0]);
        swipeLeft(general);
        App.waitUntil(() -> shownStory(general)[0].equals("06-02 15:20 友邦保險股份回購"));
        assertEquals("友邦保險公布回購二百萬股股份，涉資約一億三千萬元。", shownStory(general)[1]);
    }

    @Test
    public void statisticsAndIpoTabsShowTheirTypesStories() {
        News news = openNews();
        Activity statistic = pick(news, 1);
        ListView list = rows(statistic, 3);
        assertEquals("16:15  港股收市統計", row(list, 0));
        list.performItemClick(null, 0, 0);
        // the story's lines are joined as they come
        assertEquals("恒生指數收市：23468點 上升：120點 全日成交：1050億元 上升股份：812隻 下跌股份：603隻 ",
                shownStory(statistic)[1]);
        // back leaves the story for the list, asked for again
        statistic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(statistic.findViewById(R.id.news_filpper));
        assertEquals("16:15  港股收市統計", row(rows(statistic, 3), 0));

        Activity ipo = pick(news, 2);
        list = rows(ipo, 3);
        // the IPO tab's own rows, not the statistics rows still shown while they load
        ListView ipoRows = list;
        App.waitUntil(() -> row(ipoRows, 0).contains("綠能科技"));
        list.performItemClick(null, 0, 0);
        // wrapped lines are joined, and a numbered item starts a line of its own
        assertEquals("綠能科技(9001)今日起招股，招股價：每股3.2元至3.8元，每手1000股，入場費約3838元。\n(1)截止日期：六月五日中午\n(2)上市日期：六月十日\n",
                shownStory(ipo)[1]);
    }

    @Test
    public void watchListNewsShowsOnlyItsStocksMarketNews() {
        App.loginAndOpenMain();
        SynMonStore.getInstance().clearAll(false);
        SynMonStore.getInstance().storeIfNewData("700", "700");
        // the tablet's quote screen hosts this list (QuoteTradeA); here it is started on its own
        NewsGeneralMon mon = Robolectric.buildActivity(NewsGeneralMon.class).setup().get();
        ListView list = rows(mon, 2);
        assertEquals("13:05 科技股午後續升", row(list, 0));
        assertEquals("09:20 騰訊早段升逾百分之二", row(list, 1));
    }
}
