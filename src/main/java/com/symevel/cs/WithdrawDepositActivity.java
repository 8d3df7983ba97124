/*
 * Builds a bank instruction screen where the user enters an amount, picks an account, action, cash
 * or cheque type, target account type, bank, date and time, and sends the choice through the
 * model. onCreate ties each spinner to an int field, and onResume resets those pickers' inputs to
 * the current date and time and clears the amount and the bank-list flag. requestData works in two
 * stages: while isBankListRxed is false it only asks for the bank list, and modeChecking sets the
 * flag once mode 6351 yields a non-empty list. After that, requestData picks a withdraw, deposit
 * or transfer request from actionId and reads the fields the listeners and pickers have filled.
 */
package com.symevel.cs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.conn.service.SymevelBaseActivity;

import zennevio.mobile.objects.WdBankList;

import java.util.Calendar;

/**
 * The selection fields are shared between the UI listeners and requestData, so the request always
 * uses whatever was chosen last, even if that came from a previous visit.
 */
public class WithdrawDepositActivity extends SymevelBaseActivity {

	private SharedPreferences prefs;
	private Button sendButton;
	private TextView pay_val, toCustomerAcc;
	private EditText etDate;
	private EditText etTime;
	private Spinner spinAccType, spinCashChq, spinAction, spin2CusAccType;

	String id;
	
	/**
	 * Set by the account spinner to its position for positions 0 to 4.
	 */
	int accId;
	int cashChqId;
	/**
	 * Selects the request branch in requestData: 1 calls reqBankWithdraw, 0 calls reqBankDeposit
	 * and 2 calls reqBankTransfer.
	 */
	int actionId;
	int toCusAccTypeId;
	
	String[] bankArray;
	/**
	 * Stays false until modeChecking receives a non-empty bank list, and is reset by onResume and
	 * onBackPressed so the list is fetched again.
	 */
	boolean isBankListRxed = false;

	/**
	 * When one of these is true, the next selection event on its spinner only clears it and leaves
	 * the matching id as it was.
	 */
	boolean startUp1, startUp2, startUp3, startUp4;
	
    int mYear;
    int mMonth;
    int mDay;

    /**
     * Always holds the 24-hour hour, because it feeds both the time picker and the deposit time
     * string.
     */
    int hour;
    int minute;    
    
    /**
     * Index into wdl for the deposit request, updated by the bank spinner and 0 until the user
     * picks a bank.
     */
    int bankSelected=0;
    
    private Spinner bankList;
    private WdBankList[] wdl;	
	static final int TIME_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID = 1;	
	
	boolean is24 = true;
	
	/**
	 * Prepends szPadder once per missing character, so LPad("7", "0", 2) gives "07" and a string
	 * already iSize long or longer comes back unchanged.
	 */
	private static String LPad(String szString, String szPadder, int iSize)
	{
	    int l = szString.length();
	    for(int i=l; i<iSize; i++)
	    {
	        szString = szPadder + szString;
	    }
	    return new String(szString);
	}
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		LayoutInflater vi = LayoutInflater.from(getParent());
		View v = vi.inflate(R.layout.withdraw_deposit, null);
		setContentView(v);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        toCustomerAcc=(TextView)findViewById(R.id.transfer_customer);
        pay_val=(TextView)findViewById(R.id.dep_wd_pay_amount);
        etTime = (EditText)findViewById(R.id.dep_wd_time);
        etDate = (EditText)findViewById(R.id.dep_wd_date);

        sendButton = (Button)findViewById(R.id.dep_wd_send);
        sendButton.setEnabled(true);
        
        // TYPE_NULL keeps the soft keyboard away, so these fields change only through the picker
        // dialogs wired up in onResume.
        etTime.setInputType(InputType.TYPE_NULL);
        etDate.setInputType(InputType.TYPE_NULL);
        bankList = (Spinner)findViewById(R.id.spin_wd_bank);
		
        // Reads the stored login string, or an empty string if none was saved.
        id = prefs.getString("LOGIN_STR", "");

        spinAccType = (Spinner)findViewById(R.id.spin_wd_acc);
	    spinAccType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
	        @Override 
	        public void onItemSelected(AdapterView<?> parent, View view, int position,long rowId) 
	        {
        		if (startUp1)
        		{
        			startUp1=false;
        		}
        		else
        		{
					// Positions 0 to 4 map to the same id, and any other position leaves accId
					// unchanged.
					if (position==0)
					{
						accId = 0;
					}
					else if (position==1)
					{
						accId = 1;
					}
					else if (position==2)
					{
						accId = 2;
					}
					else if (position==3)
					{
						accId = 3;
					}
					else if (position==4)
					{
						accId = 4;
					}
        		}
	        }
	        @Override 
	        public void onNothingSelected(AdapterView<?> parent) 
	        {
	        }
		});
	    // Restores the stored id as the spinner position, which is 0 on first creation.
	    spinAccType.setSelection(accId);
	    
	    
        spinAction = (Spinner)findViewById(R.id.spin_wd_action);
	    spinAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
	        @Override 
	        public void onItemSelected(AdapterView<?> parent, View view, int position,long rowId) 
	        {
        		if (startUp2)
        		{
        			startUp2=false;
        		}
        		else
        		{
					// The first two positions are swapped: position 0 gives actionId 1 and
					// position 1 gives actionId 0, which is what requestData branches on.
					if (position==0)
					{
						actionId = 1;
					}
					else if (position==1)
					{
						actionId = 0;
					}
					else if (position==2)
					{
						actionId = 2;
					}
        		}
	        }
	        @Override 
	        public void onNothingSelected(AdapterView<?> parent) 
	        {
	        }
		});
	    spinAction.setSelection(actionId);
        
        
        spinCashChq = (Spinner)findViewById(R.id.spin_wd_type);
	    spinCashChq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
	        @Override 
	        public void onItemSelected(AdapterView<?> parent, View view, int position,long rowId) 
	        {
        		if (startUp3)
        		{
        			startUp3=false;
        		}
        		else
        		{
					// Only the first position maps to 1, and every other position maps to 0.
					if (position==0)
					{
						cashChqId = 1;
					}
					else
					{
						cashChqId = 0;
					}
        		}
	        }
	        @Override 
	        public void onNothingSelected(AdapterView<?> parent) 
	        {
	        }
		});
	    spinCashChq.setSelection(cashChqId);

	    
        spin2CusAccType = (Spinner)findViewById(R.id.spin_wd_customer_acc);
	    spin2CusAccType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
	        @Override 
	        public void onItemSelected(AdapterView<?> parent, View view, int position,long rowId) 
	        {
        		if (startUp4)
        		{
        			startUp4=false;
        		}
        		else
        		{
					if (position==0)
					{
						toCusAccTypeId = 0;
					}
					else if (position==1)
					{
						toCusAccTypeId = 1;
					}
					else if (position==2)
					{
						toCusAccTypeId = 2;
					}
					else if (position==3)
					{
						toCusAccTypeId = 3;
					}
					else if (position==4)
					{
						toCusAccTypeId = 4;
					}
					
        		}
	        }
	        @Override 
	        public void onNothingSelected(AdapterView<?> parent) 
	        {
	        }
		});
	    spin2CusAccType.setSelection(toCusAccTypeId);
        
        sendButton.setOnClickListener(new Button.OnClickListener() 
        {
			public void onClick(View v) 
			{
				sendPayNotice();	
			}
        });
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Removing the cached time dialog makes the next showDialog rebuild it from the fresh hour
		// and minute set below.
		removeDialog(TIME_DIALOG_ID);
        // Clearing the flag makes the next requestData fetch the bank list before any transaction
        // request can be sent.
        isBankListRxed = false;
        stopTx();
        initDateTime();
		pay_val.setText("");
        // is24 decides the AM/PM formatting in mTimeSetListener.
        if (android.text.format.DateFormat.is24HourFormat(this))
        {
        	is24 = true; 
        }
        else
        {
        	is24 = false;
        }
        
		etTime.setOnClickListener(new View.OnClickListener() 
		{ 
	        public void onClick(View v) 
	        {
	            showDialog(TIME_DIALOG_ID);
			}
		});
		
		etDate.setOnClickListener(new View.OnClickListener() 
		{ 
	        public void onClick(View v) 
	        {
	        	showDialog(DATE_DIALOG_ID);
			}
		});		
	}
	
	@Override
	public void onBackPressed() 
	{
        isBankListRxed = false;
		super.onBackPressed();
	}
	
    // sets the current date and time into the fields and displays them
    private void initDateTime() 
    {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        StringBuffer buf=new StringBuffer();
        // The leading space separates the AM/PM suffix; in 24-hour mode it stays as a trailing
        // space, giving "14:05 ".
        buf.append(" ");
        
        if (android.text.format.DateFormat.is24HourFormat(this))
        {
        	
           hour = c.get(Calendar.HOUR_OF_DAY);
        }
        else
        {
	        // Calendar.HOUR is 0 to 11, so noon and midnight show as 12 with the AM or PM suffix
	        // appended after a space.
	        hour = (c.get(Calendar.HOUR) == 0) ? 12 : c.get(Calendar.HOUR);
			
			if (c.get(Calendar.AM_PM) == Calendar.AM)
			{
		        buf.append("AM");
			}
			else
			{
		        buf.append("PM");
			}
        }

        minute = c.get(Calendar.MINUTE);
        
	    String date = 
	    		LPad("" + mDay, "0", 2) + "/" + LPad("" + (mMonth + 1), "0", 2) + "/" + mYear;
    	etDate.setText(date);	    
    	
    	String strTime = LPad("" + hour, "0", 2) + ":" + LPad("" + minute, "0", 2) + buf.toString(); 
		// the stored hour is always kept in 24-hour form
		hour = c.get(Calendar.HOUR_OF_DAY);
		etTime.setText(strTime);
    }
    
    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() 
    	{
	        @Override
	        public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) 
	        {
	            mYear = year;
	            // monthOfYear is zero-based like Calendar.MONTH and is kept that way, and the +1
	            // is applied only when formatting.
	            mMonth = monthOfYear;
	            mDay = dayOfMonth;
	            
	    	    String date =  LPad("" + mDay, "0", 2) + "/" + LPad("" + (mMonth + 1), "0", 2) + "/" + mYear;
	        	etDate.setText(date);
	        }
    	};
    	
    // the callback received when the user "sets" the time in the dialog
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
    	new TimePickerDialog.OnTimeSetListener() 
		{
    		@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minuteV) 
			{			
    			StringBuffer buf=new StringBuffer();
    			
    			buf.append(" ");

    			// The field keeps the 24-hour value, while h below is only for display.
    			hour = hourOfDay;
    			
    			int h = hourOfDay;
    			if (!is24)
    			{
    				// In 12-hour display 13 becomes 01 PM, 12 stays 12 PM and 0 shows as 12 AM.
    				if (h>=12)
    				{
    					if (h>12)
    					{
    						h = h - 12;
    					}
    					buf.append("PM");
    				}
    				else
    				{
    					if (h==0)
    					{
    						h = 12;
    					}
    					buf.append("AM");
    				}
    			}
    			minute = minuteV;
    	        String strT = 
    	        		LPad("" + h, "0", 2)  + ":" + LPad("" + minute, "0", 2) + buf.toString();
    	    	etTime.setText(strT);
    	    	// Dropping the dialog forces onCreateDialog to build the next one with the newly
    	    	// chosen hour and minute.
    	    	removeDialog(TIME_DIALOG_ID);
            }
		};
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
    	// The pickers are built from the date and time last set (by initDateTime in onResume or
    	// by the user), so building the time dialog leaves a chosen date as it is.
        switch (id) 
        {
        case TIME_DIALOG_ID:
     	   	TimePickerDialog tp = new TimePickerDialog(
		            getDialogContext(),mTimeSetListener, hour, minute, 
			            android.text.format.DateFormat.is24HourFormat(this));
     	   	// Removing the dialog on dismissal as well means a cancelled picker is also rebuilt
     	   	// from the fields next time.
     	   	tp.setOnDismissListener(new DialogInterface.OnDismissListener()
     	   	{
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					removeDialog(TIME_DIALOG_ID);
				}
     	   	});
	        return tp;
        case DATE_DIALOG_ID:
        	// Unlike the time dialog, this one is never removed, so once built it is reused with
        	// whatever its picker last held.
        	DatePickerDialog dp=new DatePickerDialog(getDialogContext(),
                    mDateSetListener,
                    mYear, mMonth, mDay);
            return dp;
            }
        // Any other id has no dialog.
        return null;
    }   
    
    @Override
    public void requestData()
    {
    	if (isBankListRxed)
    	{
    		// With an empty amount nothing is sent, and no message is shown here.
    		if (pay_val.getText().toString().length()>0)
    		{
        		String amount = pay_val.getText().toString();
		    	if (actionId==1)
		    	{
		    		model.reqBankWithdraw(accId, amount);
		    	}
		    	else if (actionId==0)
		    	{
		    		if (wdl!=null)
		    		{
		    			// Builds year, month, day, hour and minute with no separators, padding all
		    			// but the year, so month index 2, day 9, 14:05 becomes the year followed
		    			// by "03091405".
		    			String dateTime = new String(
		    				       mYear
		    					+ LPad("" + (mMonth + 1), "0", 2)
		    					+ LPad("" + mDay, "0", 2) 
		    					+ LPad("" + hour, "0", 2)
		    					+ LPad("" + minute, "0", 2));
		    			
		    			// bankSelected indexes the list received in modeChecking, so it needs that
		    			// list and stays 0 unless the bank spinner has fired.
		    			model.reqBankDeposit(accId, wdl[bankSelected].bankId, 
		    				cashChqId, amount, dateTime);
		    		}
		    	}
		    	else if (actionId==2)
		    	{
		    		if (wdl!=null)
		    		{
		    			String toCusAcc = toCustomerAcc.getText().toString();
		    			// A transfer needs a non-empty target account, otherwise nothing is sent.
		    			if (toCusAcc.length()>0)
		    			{
			    			model.reqBankTransfer(accId, amount, toCusAcc, toCusAccTypeId);
		    			}
		    		}
		    	}
    		}
        	
    	}
    	else
    	{
        	// Until the bank list has arrived, each call only asks for it, whatever action is
        	// selected.
        	model.reqWdBankList();
    	}
    }
   
    @Override
    public void modeChecking(int mode)
    {
    	if (mode==6351)
    	{
       		refreshData();
       		// The list is taken from store after refreshData, and a null or empty list leaves
       		// isBankListRxed false so the next requestData asks again.
       		wdl = store.getWdBL();
    		if (wdl!=null)
    		{
    			int iCount = wdl.length;
    			if (iCount>0)
    			{
    				isBankListRxed = true;
    		   		bankArray = new String[iCount];
		    		for (int i=0; i<iCount; i++)
		    		{
		    	        System.out.println("bankId: " + wdl[i].bankId 
		    	        		+ ", name:" + wdl[i].getChiName());
		    	        
		    	        // The spinner shows getChiName values in the same order as wdl, so a
		    	        // spinner position is also a valid wdl index.
		    	        bankArray[i] = wdl[i].getChiName();
		    		}
		    		
		    	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							  getDialogContext(), android.R.layout.simple_spinner_item, bankArray);
		    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				    bankList.setAdapter(adapter);
		    		bankList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
	    			{
	    		        @Override 
	    		        public void onItemSelected(AdapterView<?> parent, View view, int position,long rowId) 
	    		        {
	    		        	bankSelected = position;
	    		        }
	    		        @Override 
	    		        public void onNothingSelected(AdapterView<?> parent) 
	    		        {
	    		        }
	    			});
		    		// The bank spinner is made visible only once a non-empty list has been loaded.
		    		bankList.setVisibility(View.VISIBLE);
    			}
    		}
    	}
    	else if (mode==6357)
    	{
    		refreshData();
    		// A centered long toast reports the result of mode 6357.
    		Toast toast = Toast.makeText(this, "指示已發出", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
    	}
    	else if (mode==6358)
    	{
    		refreshData();
    		// A centered long toast reports the result of mode 6358.
    		Toast toast = Toast.makeText(this, "指示錯誤", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
    	}
    	else if (mode==1003)
    	{
    	}
    	else
    	{
    		// Modes not handled above, apart from 1003 which is ignored, go to the base class.
    		super.modeChecking(mode);
    	}
    }
    
    @Override
    public void refreshData()
    {
    	// Adds nothing to the base behaviour.
    	super.refreshData();
    }
    
    private void sendPayNotice()
    {
    	// An empty amount only triggers a centered toast, and sendAction is not called.
    	if (pay_val.getText().toString().length()==0)
    	{
			Toast toast = Toast.makeText(this, "請填寫金額", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
    	}
    	else
    	{	
    		sendAction();
    	}
    }
    
}
