/*
 * Runs the base activity in tablet mode, setting the flag only after the base onCreate finishes,
 * and makes sendAction and requestData do nothing.
 */
package com.symevel.conn.service;

import android.os.Bundle;

public class SymevelSlaveBaseActivity extends SymevelBaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabletMode = true;
	}
	
    @Override
    public void sendAction(){
    	
    }
    
    @Override
    public void requestData() {
    	
    }


}
