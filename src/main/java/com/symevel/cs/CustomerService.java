/*
 * Builds the customer service screen as a scrollable tab bar over a content area. It adds eight
 * tabs in order, then commits and starts them. Seven tabs launch activities, and the payment tab
 * has no intent: PaymentTabListener catches selection of index 2, opens the payment page in
 * another app and switches back to the first tab.
 */
package com.symevel.cs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.R;

import com.symevel.common.type.TabIndex;
import com.symevel.common.uiwidgets.ScrollableTabActivity;

public class CustomerService extends ScrollableTabActivity{


	
	/**
	 * Index 2 is the third addTab call, PaymentNotify, whose intent is null.
	 */
	private class PaymentTabListener extends SliderBarActivityDelegate {
		@Override
		protected void onTabChanged(int tabIndex) {
			// the payment tab opens an external page and falls back to the first tab
			if (tabIndex == 2) {
		    	Uri uri = Uri.parse("https://www.portal.example/m/android_link.html?page=PAYMENT");    
		    	Intent linkSvr = new Intent(Intent.ACTION_VIEW, uri);    
		    	startActivity(linkSvr);
		    	// Switching to tab 0 keeps the empty payment tab from staying selected after the
		    	// page opens.
		    	setCurrentTab(0);
			}
		}
	}

	@Override
	public void setCurrentTab(String tabId, String oldTabId) {
		System.out.println("setCurrentTab CustomerService!");

		// When the previous tab id equals APPLY_SERVICE, index 5 is chosen, which is the sixth tab
		// added, CsApply.
		if (TabIndex.APPLY_SERVICE.equals(oldTabId))
			setCurrentTab(5);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.trade);
        
		// The layout's views go into the inherited fields before init() and the addTab calls run.
		contentViewLayout = (LinearLayout) findViewById(R.id.tradeContentViewLayout);
		bottomBar = (HorizontalScrollView) findViewById(R.id.tradeTopBar);
		bottomRadioGroup = (RadioGroup) findViewById(R.id.tradeTopMenu);
		
		init();
		setDelegate(new PaymentTabListener());
        


		addTab("AccountInfo",
				R.drawable.top_service_account, R.drawable.top_service_account_select,
				new Intent(this, PaymentInfo.class));
		
		addTab("CsUsageLeft",
				R.drawable.top_amount, R.drawable.top_amount_select,
				new Intent(this, CsUsageLeft.class));
		
		addTab("PaymentNotify",
				R.drawable.top_service_payment_method, R.drawable.top_service_payment_method_select,
				null);
		
		
		addTab("CsProducts", 
				R.drawable.top_service_product, R.drawable.top_service_product_select, 
				new Intent(this, CsProducts.class));
		
		addTab("CsService",
                R.drawable.promo, R.drawable.promo_select,
                new Intent(this, CsService.class));
		
		
		addTab("CsApply", 
				R.drawable.applys, R.drawable.applys_select,
				new Intent(this, ApplyActivity.class));
		
		
		addTab("CsBranch",
                R.drawable.contact, R.drawable.contact_select, 
                new Intent(this, CsBranch.class));
		
		
		addTab("CsLoginLog",
                R.drawable.trade_login_log_blank, R.drawable.trade_login_log_select,
                new Intent(this, TradeLoginLogActivity.class));
		
		// Tabs are committed only after all eight are added, and startupTab() runs last.
		commit();
		startupTab();
	}
}
