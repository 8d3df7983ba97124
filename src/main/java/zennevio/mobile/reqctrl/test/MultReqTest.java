/*
 * Activity that loads sample requests into the shared MultiReq and shows and logs the combined
 * 3500 string and the toggle groups.
 */
package zennevio.mobile.reqctrl.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.symevel.R;

import zennevio.mobile.reqctrl.MultiReq;

public class MultReqTest extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//set layout
		setContentView(R.layout.test_usage);
		
		TextView tx = (TextView)findViewById(R.id.test_usage_txt);

		Toast.makeText(this,"you you you",Toast.LENGTH_LONG).show();

		MultiReq mr = MultiReq.getInstance();

		// Without a trailing bar, the output part is the same as for "208|abc|def|".
		mr.addReq("208|abc|def");
		mr.addReq("202|abc|def|");

		mr.addReq("350|abc|def|");
		mr.addReq("350|ghi|jkl|");

		// 134 is not in reqSet, so this returns false and stores nothing.
		mr.addReq("134|fff|fff|");
		mr.addReq("1201|fff|fff|");
		// Storing 160 removes the pending 1201. Starting from an empty instance, s is
		// "3500|208^abc^def|202^abc^def|350^ghi^jkl|160^fff^fff|".
		mr.addReq("160|fff|fff|");

		String s = mr.paramMultiReq();
		Log.d("Log",s);
		tx.setText(s);
		Log.d("Log",mr.printTogIdMap());
	
	}

}
