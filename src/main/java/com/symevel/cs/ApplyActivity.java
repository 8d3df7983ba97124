/*
 * A tab screen that skips pushed data and shows a single button. Tapping the button sends a VIEW
 * intent for the order-services page, and if no app can handle it, the ActivityNotFoundException
 * is only printed.
 */
package com.symevel.cs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symevel.R;

import com.symevel.conn.service.SymevelSlaveBaseActivity;

public class ApplyActivity extends SymevelSlaveBaseActivity {

	Button applyButton;
	LinearLayout layout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This tab takes no pushed data.
		stopRxData = true;
		
		setContentView(R.layout.service_apply2);
		
		applyButton = (Button) this.findViewById(R.id.apply_go2);
  		
  		applyButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				try {
				    Uri uri = Uri.parse("https://www.portal.example/m/prod_order_services.html");    

				    Intent intent = new Intent(Intent.ACTION_VIEW, uri);    

				    // Started with request code 0, but this class does not override
				    // onActivityResult, so any result goes to the inherited handling.
				    startActivityForResult(intent, 0);
				}
				catch (ActivityNotFoundException e) {
				    e.printStackTrace();
				}
				
			}

  			
  		});
	}

}
