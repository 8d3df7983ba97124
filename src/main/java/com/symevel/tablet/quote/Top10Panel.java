/*
 * Adapts the Top10 list for tablet tabs. It binds to the service on creation, hides the title and
 * refreshes only on message 134. A tapped stock code is broadcast to the connection service.
 */
package com.symevel.tablet.quote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.DebugLog;

import com.symevel.stock.Top10;

public class Top10Panel extends Top10{


    @Override
    public void handleServiceMessage(int what)
    {
        switch(what){
            case 134:
                refreshData2();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rebindService();
        tabletMode = true;
        title.setVisibility(View.GONE);

    }

    /**
     * Reads the code from the top10code TextView under the tapped view's parent and sends it in
     * the stockSel extra of a broadcast with modeValue 100000. A view with no parent sends
     * nothing.
     */
    @Override
    public void stockcodeClickListenser(View v)
    {
        View view=(View) v.getParent();
        if(view!=null){
            TextView codeView = (TextView) view.findViewById(com.symevel.R.id.top10code);
            String code = (String) codeView.getText();
            DebugLog.log(this, "STOCK_CODE_CHANGED");
            Intent intent = new Intent("com.symevel.conn.service.ConnectionService");
            intent.putExtra("modeValue", 100000);
            intent.putExtra("stockSel", code);
            sendBroadcast(intent);
        }

    }
}
