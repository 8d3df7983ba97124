/*
 * Hosts five index screens as tabs in a scrollable tab bar, each tab launching its own activity
 * through an Intent. onCreate inflates the trade layout and hands its content area, top bar and
 * radio group to the inherited fields. It then registers the tabs in a fixed order and calls
 * commit and startupTab. setCurrentTab turns a tab tag into the position given by that insertion
 * order.
 */
package com.symevel.indexes;

import com.symevel.common.type.TabIndex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.R;
import com.symevel.common.uiwidgets.ScrollableTabActivity;
import com.symevel.indices.IndicesHKFuture;
import com.symevel.indices.IndicesHSI;
import com.symevel.indices.IndicesOption;
import com.symevel.indices.IndicesRelative;
import com.symevel.indices.IndicesUSFuture;

public class Indexes extends ScrollableTabActivity {
    /**
     * Delegate whose onTabChanged is empty, so switching tabs triggers no extra work in this
     * activity.
     */
    private class EmptyTabCallback extends SliderBarActivityDelegate {
        @Override
        protected void onTabChanged(int id) {
        }
    }

    /**
     * Change to the target tab by the tab tag.
     * @param title Not used.
     * @param tag The tag of caller.
     */
    @Override
    public void setCurrentTab(String title, String tag) {
        // -1 marks an unknown tag; positions follow the addTab order in onCreate, so INDEXS_HSF,
        // the third tab added, maps to index 2.
        int tabIndex = -1;

        if (tag.equals(TabIndex.INDEXS_HSI)) {
            tabIndex = 0;
        } else if (tag.equals(TabIndex.INDEXS_HSF)) {
            tabIndex = 2;
        } else if (tag.equals(TabIndex.INDEXS_HS_OPTION)) {
            tabIndex = 3;
        } else if (tag.equals(TabIndex.INDEXS_RELATIVE)) {
            tabIndex = 1;
        }

        // An unknown tag leaves the current tab unchanged.
        if (tabIndex != -1)
            setCurrentTab(tabIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade);
        // The views are looked up only after setContentView and stored in the inherited fields
        // before init() runs; the tradeTopBar view is the one kept as bottomBar.
        contentViewLayout = (LinearLayout) findViewById(R.id.tradeContentViewLayout);
        bottomBar = (HorizontalScrollView) findViewById(R.id.tradeTopBar);
        bottomRadioGroup = (RadioGroup) findViewById(R.id.tradeTopMenu);
        init();
        setDelegate(new EmptyTabCallback());

        Intent relatedIntent = null;
        Intent optionIntent = null;
        Intent hkFutureIntent = null;
        Intent usFutureIntent = null;
        Intent hsiIntent = null;

        // HSI index
        hsiIntent = new Intent(this, IndicesHSI.class);
        // The order of these addTab calls fixes each tab's index: HSI 0, related 1, HK future 2,
        // option 3, US future 4.
        addTab(TabIndex.INDEXS_HSI, R.drawable.top_hsi,
                R.drawable.top_hsi_select, hsiIntent);

        // Related indexes (關連指數)
        relatedIntent = new Intent(this, IndicesRelative.class);
        addTab(TabIndex.INDEXS_RELATIVE, R.drawable.top_relate,
                R.drawable.top_relate_select, relatedIntent);

        // HK future (港股期貨)
        hkFutureIntent = new Intent(this, IndicesHKFuture.class);
        addTab(TabIndex.INDEXS_HSF, R.drawable.top_futures,
                R.drawable.top_futures_select, hkFutureIntent);

        // HSI option (港股期權)
        optionIntent = new Intent(this, IndicesOption.class);
        addTab(TabIndex.INDEXS_HS_OPTION, R.drawable.top_options,
                R.drawable.top_options_select, optionIntent);

        // US future (美股期貨)
        usFutureIntent = new Intent(this, IndicesUSFuture.class);
        // This tab sits at index 4, and its literal tag has no branch in setCurrentTab, so it can only
        // be picked by hand.
        addTab("HSOpiton", R.drawable.top_us,
                R.drawable.top_us_select, usFutureIntent);

        // commit is called once all tabs are added, and startupTab only after it.
        commit();
        startupTab();
    }
}
