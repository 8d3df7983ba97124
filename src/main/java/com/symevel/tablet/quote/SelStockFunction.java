/*
 * Hosts seven stock-selection panels as tabs in one content area, with one button per tab.
 * onCreate registers each panel's Intent under an ActivityIndex key and then wires the buttons.
 * Every click goes through selectTab, which marks one button selected, starts the tab, places its
 * view and asks its activity to bind to the connection service again. The key last chosen,
 * currentTabIndex, is shared with onBackPressed so that the back key reaches the panel on show.
 */
package com.symevel.tablet.quote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symevel.tablet.common.type.ActivityIndex;
import app.util.DebugLog;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.tablet.common.TabActivityGroup;

/**
 * Hosts seven quote panels as embedded tabs. Each button maps to a tab number from 1 to 7, and
 * `selectTab` turns that number into an `ActivityIndex` tab key.
 */
public class SelStockFunction extends TabActivityGroup {
    /**
     * Stays null until selectTab gets a number from 1 to 7, and onBackPressed forwards the back
     * key only once it is set.
     */
    private String currentTabIndex = null;

    private Button syncMonButton;
    private Button lastMonButton;
    private Button relativeWrtButton;
    private Button categoriesButton;
    /**
     * The area where selectTab places the started tab's view.
     */
    private LinearLayout contentLayout = null;
    private Button ahButton;
    private Button adrButton;
    private Button top10Button;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout. The buttons are
     * wired out of number order; the numbers run syncmon 1, lastmon 2, relative_wrt 3, categories
     * 4, ah 5, adr 6, top10 7.
     */
    public void initButtons()
    {
        contentLayout = (LinearLayout) findViewById(R.id.tabletSelSTockContentLayout);
        syncMonButton = (Button) findViewById(R.id.tablet_sel_syncmon);
        syncMonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(1);
                }

            });

        lastMonButton = (Button) findViewById(R.id.tablet_sel_lastmon);
        lastMonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(2);

                }

            });
        top10Button = (Button) findViewById(R.id.tablet_sel_top10);
        top10Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(7);

                }

            });
        adrButton = (Button) findViewById(R.id.tablet_sel_adr);
        adrButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(6);

                }

            });

        ahButton = (Button) findViewById(R.id.tablet_sel_ah);
        ahButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(5);

                }

            });

        categoriesButton = (Button) findViewById(R.id.tablet_sel_categories);
        categoriesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(4);

                }

            });

        relativeWrtButton = (Button) findViewById(R.id.tablet_sel_relative_wrt);
        relativeWrtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(3);

                }

            });
    }

    /**
     * Turns a button number into a tab: for example, 6 selects adrButton, sets currentTabIndex to
     * STOCK_SEL_ADR and starts that tab. The view is shown and the service rebound only when both
     * the tab's view and its connection activity are found.
     */
    public void selectTab(int buttonId)
    {
        BaseActivity activity = null;
        View view = null;
        DebugLog.log(this,"refreshCurrentTabIndex=" + buttonId);
        // Clearing every button first leaves exactly one selected after the switch.
        clearTabSelection ();

        switch (buttonId) {
            case 1:
                syncMonButton.setSelected(true);
                currentTabIndex = ActivityIndex.STOCK_SEL_SYNCMON;
                break;
            case 2:
                lastMonButton.setSelected(true);
                currentTabIndex = ActivityIndex.STOCK_SEL_LASTMON;
                break;
            case 3:
                relativeWrtButton.setSelected(true);
                currentTabIndex = ActivityIndex.STOCK_SEL_RELATIVE_WRT;
                break;
            case 4:
                categoriesButton.setSelected(true);
                currentTabIndex = ActivityIndex.STOCK_SEL_CATEGORIES;
                break;
            case 5:
                ahButton.setSelected(true);
                currentTabIndex = ActivityIndex.STOCK_SEL_AH;
                break;
            case 6:
                adrButton.setSelected(true);
                currentTabIndex = ActivityIndex.STOCK_SEL_ADR;
                break;
            case 7:
                top10Button.setSelected(true);
                currentTabIndex = ActivityIndex.STOCK_SEL_TOP10;
                break;

            // A number outside 1 to 7 selects no button and leaves currentTabIndex as it was.
            // startTab then gets the previous key, or null if no tab was chosen yet.
            default:
                break;
        }

        view = startTab(currentTabIndex);
        if(view != null){
            activity = getConnectionTab(currentTabIndex);
        }
        DebugLog.log(this,"view=" + view);
        DebugLog.log(this,"activity=" + activity);
        if(view != null&&activity!=null){
            showInLayout(contentLayout, view);
            // A tablet panel binds itself as it is created, so this second bind may ask for its
            // data before that binding is made, and fail; the panel asks again once bound. The
            // same start in QuoteTradeA's commitStockTab is caught likewise.
            try {
                activity.rebindService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Deselects all seven buttons, and selectTab calls it before marking the chosen one.
     */
    public void clearTabSelection(){
        syncMonButton.setSelected(false);
        lastMonButton.setSelected(false);
        top10Button.setSelected(false);
        categoriesButton.setSelected(false);
        relativeWrtButton.setSelected(false);
        adrButton.setSelected(false);
        ahButton.setSelected(false);

    }


    /**
     * The back key goes to the activity of the shown tab rather than to this group. With no tab
     * chosen it is only logged, and the two catches keep any exception, including one from the
     * parent lookups, from leaving the method.
     */
    @Override
    public void onBackPressed()
    {
        try {
            DebugLog.log(this,".onBackPressed()-getCurrentActivity()=" + getCurrentActivity());
            DebugLog.log(this,".onBackPressed()-currTabIndex=" + currentTabIndex);
            try {
                if (currentTabIndex != null)
                {
                    BaseActivity activity = getConnectionTab(currentTabIndex);
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
                else {
                    DebugLog.log(this,".onBackPressed()-getParent()=" + getParent());
                    DebugLog.log(this,".onBackPressed()-getParent().getParent()=" + getParent().getParent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setContentView must come before initButtons looks up its buttons, and all seven keys get
     * their Intents here before any button can call selectTab. No tab is started in this method,
     * and any failure is printed, not thrown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            DebugLog.log(this,".onCreate()");
            setContentView(R.layout.tablet_sel_stock_relative);

            addTab(ActivityIndex.STOCK_SEL_SYNCMON, new Intent(SelStockFunction.this, LastMonPanel.class));
            addTab(ActivityIndex.STOCK_SEL_LASTMON, new Intent(SelStockFunction.this, LastMonPanel.class));
            addTab(ActivityIndex.STOCK_SEL_RELATIVE_WRT, new Intent(SelStockFunction.this, RelativeWrtPanel.class));
            addTab(ActivityIndex.STOCK_SEL_CATEGORIES, new Intent(SelStockFunction.this, CategoriesPanel.class));
            addTab(ActivityIndex.STOCK_SEL_AH, new Intent(SelStockFunction.this, AHPanel.class));
            addTab(ActivityIndex.STOCK_SEL_ADR, new Intent(SelStockFunction.this, ADRPanel.class));
            addTab(ActivityIndex.STOCK_SEL_TOP10, new Intent(SelStockFunction.this, Top10Panel.class));
            initButtons();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
