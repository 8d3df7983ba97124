/*
 * Chart variant that reacts to a device rotation by starting the CandleChart activity or quitting.
 * orientationState 0 reacts to portrait and 1 to landscape, and other changes are ignored.
 */
package com.symevel.stock;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.util.DensityUtils;

public class CandleChartPortrait  extends CandleChart {

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		System.out.println("onConfigurationChanged~~");
		Intent intent;
		if (orientationState == 1) {
			if (conf.orientation != Configuration.ORIENTATION_LANDSCAPE) { return;}
			
			System.out.println("onConfigurationChanged~~landscape");
			// If sessionFlag is false, it opens CandleChart with the orientation DensityUtils
			// picks. Once quitApp has set sessionFlag, it only finishes.
			if (!sessionFlag) {
				intent = new Intent(getParent(), CandleChart.class);
				setRequestedOrientation(DensityUtils.getOrientation(this));
				startActivity(intent);
				
			} else {
				quitApp();
			}
		} else if (orientationState == 0) {
			if (conf.orientation != Configuration.ORIENTATION_PORTRAIT ) { return;}
			
			if (!sessionFlag) {
				intent = new Intent(getParent(), CandleChart.class);
				setRequestedOrientation(DensityUtils.getOrientation(this));
				startActivity(intent);
				
			} else {
				quitApp();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onConfigurationChanged~~ onCreate");
	}
}
