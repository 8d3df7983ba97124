/*
 * Screen for viewing, placing and cancelling two kinds of conditional orders: one triggered by a
 * monitored stock value (button type 2) and one triggered at a clock time (button type 3). setView
 * inflates the layout, asks the model for the order list through initService, wires every listener
 * in bindViews, and prefills the form when tradeStore holds pending input info. Button presses go
 * through validateOrder, which copies the widgets into fields, then confirmSubmit, then
 * submitOrder, which sends those fields with the saved password. Results come back through
 * handleMode, which rebuilds or updates the order table; rowMap and selectedId drive the row
 * colours and the detail panel in refreshDetail.
 */
package com.symevel.trade.activity;

import com.symevel.stock.util.SpreadTable;
import zennevio.mobile.objects.EFOOrderItem;
import zennevio.mobile.client.CltStore;
import com.symevel.trade.util.DisplayFormat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.symevel.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Widgets and plain fields live side by side; the fields hold the last values copied by
 * validateOrder or the listeners, and those fields are what submitOrder and confirmSubmit read,
 * not the widget text.
 */
public class TradeEFO extends TradeBaseActivity
{
    protected EditText triggerStockCode;   // StockCode
    protected EditText triggerValue;

    protected EditText actionStockCode;   // StockCode
    protected EditText actionQty;
    protected EditText actionPrice;

    protected Spinner triggerTypeSpinner;   // Type
    protected Spinner triggerGreaterSpinner;   // Greater

    protected Spinner actionSideSpinner;   // Side
    protected Spinner actionTradeTypeSpinner;   // Order Type

    protected Button actionQtyUpButton;
    protected Button actionQtyDownButton;
    protected Button actionPriceUpButton;
    protected Button actionPriceDownButton;

    protected TableLayout efoTable;
    protected Button cancelButton;
    protected CheckBox settingCheckBox;
    protected CheckBox statusCheckBox;

    protected RelativeLayout recordLayout;
    protected TextView idText;
    protected TextView typeText;
    protected TextView statusText;
    protected TextView createTimeText;
    protected TextView content2Text;
    protected TextView content3Text;
    protected TextView blankText;

    protected LayoutInflater layoutInflater;
    protected Resources resources;

    protected Button triggerEditButton;
    protected Button timeEditButton;
    protected Button backEditButton;

    protected TableLayout timeSettingTable;
    protected TableLayout triggerSettingTable;
    protected TableLayout actionTable;
    protected TimePicker timePicker;

    /**
     * Order id to table row. It is a TreeMap, so refreshDetail walks rows in ascending id order
     * when it stripes colours. createRow fills it and rebuildTable clears it.
     */
    protected TreeMap<Integer, TableRow> rowMap = new TreeMap<Integer, TableRow>();
    /**
     * Id of the order shown in the detail panel. rebuildTable resets it to 0 and then sets it to
     * each id in turn, and row clicks and new rows in updateTable change it.
     */
    protected int selectedId = 0;
    /**
     * Set by the two checkboxes; refreshDetail shows rec.setting when true and rec.current when
     * false.
     */
    protected boolean showTriggerInfo = true;
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");;

    /**
     * These defaults match what resetForm restores and what the spinner listeners give for
     * position 0.
     */
    protected int triggerTypeIndex = 0;
    protected char triggerGreater = 'N';
    protected char actionSide = 'B';
    protected char actionTradeType = 'E';
    protected long actionQtyValue = 0;
    protected float actionPriceValue = 0;

    protected String actionStock = null;
    protected String triggerStock = null;
    protected String triggerValueText = null;
    /**
     * Both strings are built by DisplayFormat.to2Digit in validateOrder and joined with no
     * separator before timeEFO.
     */
    protected String triggerHour = null;
    protected String triggerMinute = null;
    protected ImageButton infoButton = null;

    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

	}


	@Override
	public void setView()
	{
		// The layout must be set before bindViews looks up views, and bindViews must run before
		// fillFromOrder writes into them.
		setContentViewLayout(R.layout.trade_efo);

		resources = getApplicationContext().getResources();
		layoutInflater = this.getLayoutInflater();

		initService();

		bindViews();

		// fillFromOrder ends by calling resetEfoInputInfo, so a given set of pending input is
		// applied once.
		if (tradeStore.getEfoInputInfo().length > 0) {
			fillFromOrder();
		}
	}
	private void initService()
	{
		// The list arrives later through handleMode; result code 1003 calls this again.
		model.reqEFO();
	}
	
	/**
	 * Returns true only on the single success path inside the action checks; every other outcome
	 * shows a toast or prints an exception and returns false. Type 2 first validates the trigger
	 * inputs, and type 3 first reads the picker time.
	 */
	private boolean validateOrder(int buttonType){
		try{
			String temp = "暫只提供港股";
		    if (buttonType == 2){
		    	// Reads the spinners directly instead of relying on the values the listeners
		    	// stored.
		    	this.triggerGreater = triggerGreaterSpinner.getSelectedItemPosition() == 0? 'N' : 'Y';
		    	this.triggerTypeIndex = triggerTypeSpinner.getSelectedItemPosition();
		    	this.triggerStock = triggerStockCode.getText().toString();
		    	this.triggerValueText = triggerValue.getText().toString();
	
		    	String triggerError = "";
		    	// Same code rule as the action stock: 1 to 5 characters not starting with '0'. For
		    	// example, "700" passes, "0700" fails and "123456" fails. The trigger value only
		    	// has to be non-empty; it is not parsed.
		    	if (triggerStock.length() < 1){
		    		triggerError = "請輸入監察股票";
		    	}else if (triggerStock.length() < 6 && triggerStock.indexOf("0") == 0){
		    		triggerError = "監察股票不正確";
		    	}else if(triggerStock.length() >= 6){
		    		triggerError = "暫只提供港股";
		    	}else if (this.triggerValueText == null || this.triggerValueText.length() < 1 ){
		    		triggerError = "請輸入監察值";
	    		}
	    	    
			    if(triggerError.length() > 0){
		    	    showToast(triggerError);
					return false;
	    	    }
			    
		    }else if (buttonType == 3){
		    	// TimePicker.getHour and getMinute exist from API level 23, so older devices
		    	// cannot place time orders here.
		    	if(Build.VERSION.SDK_INT >=  23){
		    		 this.triggerHour = DisplayFormat.to2Digit(this.timePicker.getHour());
				     this.triggerMinute = DisplayFormat.to2Digit(this.timePicker.getMinute());
			    }else{
			    	showToast("未能提供設定觸發時間");
					return false;
			    }			    
		    }
		    
		    // Strips non-digits, so text such as "1,000" parses as 1000. A digit string too long
		    // for a long throws and becomes 0, which the quantity check below rejects.
		    String sQty = actionQty.getText().toString().replaceAll("[^0-9]","");	
			
			try
			{
				if (sQty.length() > 0){
					this.actionQtyValue = Long.parseLong(sQty);
				}else{
					this.actionQtyValue = 0;
				}
			}catch (NumberFormatException e){
				this.actionQtyValue = 0;
			}
			
			
			try
			{  
				// Empty or unparsable text becomes 0, which then fails the price > 0 check.
				if (actionPrice.getText().length() > 0){
				   this.actionPriceValue = Float.parseFloat(actionPrice.getText().toString());
				}else{
					this.actionPriceValue = 0;
				}
			}catch (NumberFormatException e){
				this.actionPriceValue = 0;
			}
			
		    this.actionStock = actionStockCode.getText().toString();
		    
	    	// An action code of 6 or more characters matches no branch, so it reaches the toast
	    	// with the message temp was first given.
	    	if ( this.actionStock.length() < 1){
	    		temp = "請輸入股票號碼";		    		
	    	}else if( this.actionStock.length() < 6 && this.actionStock.indexOf("0") == 0){
		    	temp = "股票號碼不正確";		    		
		    }else if ( this.actionStock.length() < 6 ){
			
			    if ( this.actionQtyValue <= 0 ){
				    temp = "請輸入數量";		    		  
			    }else if (this.actionPriceValue <= 0){
			    	temp = "請輸入價錢";	
			    }else{
			    	// The only place this method returns true.
			    	return true;
			    }
				
			    
			    
		    }
		    
	    	showToast(temp);
			
			
		}catch (Exception e){
			e.printStackTrace();	
			return false;
		}
  
        return false;
	}
	
	/**
	 * Acts only when the typed action code is non-empty and differs from actionStock. In that case
	 * it requests a quote, records the new code, and clears the quantity and price text and values
	 * so figures for the old stock are not carried over. It runs on focus loss and before each
	 * quantity step.
	 */
	private void onStockChanged(){
		
		try
		{
			String changedStockCode = actionStockCode.getText().toString();		
			
			if ( changedStockCode.length() > 0){
				if (!changedStockCode.equals(this.actionStock)){
				    reqQuoteForTrade(changedStockCode, true);
				    this.actionStock = changedStockCode;
				    this.actionPrice.setText("");
				    this.actionQty.setText("");
				    this.actionPriceValue = 0;	
				    this.actionQtyValue = 0;
				}		
			}
			
		}catch (Exception e){
			e.printStackTrace();	
		}
		   
	}
	
	/**
	 * Clears both the widgets and the mirrored fields. Panel visibility is left as it is, so
	 * callers switch panels themselves.
	 */
	private void resetForm(){
		triggerStockCode.setText("");
		triggerValue.setText("");
		triggerTypeSpinner.setSelection(0);
		triggerGreaterSpinner.setSelection(0);
		
		actionStockCode.setText("");
		actionQty.setText("");
		actionPrice.setText("");
		actionSideSpinner.setSelection(0);
		actionTradeTypeSpinner.setSelection(0);
		
		this.triggerStock = null;
		this.triggerValueText = null;
		this.triggerGreater = 'N';
		this.triggerTypeIndex = 0;
		this.triggerHour = null;
		this.triggerMinute = null;
		this.actionStock = null;
		this.actionSide = 'B';
		this.actionQtyValue = 0;
		this.actionPriceValue = 0;
		this.actionTradeType = 'E';
	}
	
	private void bindViews(){
		// Create times in both the rows and the detail panel are formatted in this Java time-zone
		// ID, whatever the device zone is.
		dateFormat.setTimeZone(TimeZone.getTimeZone("Hongkong"));
		
	    efoTable = (TableLayout) findViewById(R.id.table_efo);
	    recordLayout = (RelativeLayout) findViewById(R.id.efo_record);
	    blankText = (TextView) findViewById(R.id.efo_blank);
		idText = (TextView) findViewById(R.id.id_efo);
        typeText = (TextView) findViewById(R.id.type_efo);
        statusText = (TextView) findViewById(R.id.status_efo);
     	createTimeText = (TextView) findViewById(R.id.createtime_efo);
     	content2Text = (TextView) findViewById(R.id.efo_content_2);
      	content3Text = (TextView) findViewById(R.id.efo_content_3);
        cancelButton = (Button)findViewById(R.id.cancel_efo);
      	// Acts on whatever selectedId holds when the button is pressed.
      	cancelButton.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v)
			{				
				showCancelDialog();
			}
		});  
      	

      	settingCheckBox = (CheckBox)this.findViewById(R.id.cb_setting_efo);
      	statusCheckBox = (CheckBox)this.findViewById(R.id.cb_status_efo);
        // The two checkboxes act as a pair: a click on one unchecks the other and chooses which
        // text refreshDetail puts in content3.
        settingCheckBox.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View v)
			{				
				statusCheckBox.setChecked(false);
				showTriggerInfo = true;
				refreshDetail();
			}
		});
        
        statusCheckBox.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View v)
			{				
				settingCheckBox.setChecked(false);
				showTriggerInfo = false;
				refreshDetail();
			}
		});
        
        
        infoButton = (ImageButton)this.findViewById(R.id.efo_info);	        
		setupInfoURL(infoButton ,  resources.getString(R.string.efo_infourl));
        
		this.triggerEditButton = (Button)this.findViewById(R.id.triggered_setting_edit);	
		this.timeEditButton = (Button)this.findViewById(R.id.time_setting_edit);	
		this.backEditButton = (Button)this.findViewById(R.id.back_setting_edit);	

		this.timeSettingTable = (TableLayout)this.findViewById(R.id.time_setting_table);
		this.triggerSettingTable = (TableLayout)this.findViewById(R.id.trig_setting_table);
		this.actionTable = (TableLayout)this.findViewById(R.id.efo_action_table);

		this.triggerStockCode = (EditText)this.findViewById(R.id.trig_stkCode);
		this.triggerTypeSpinner = (Spinner)this.findViewById(R.id.trig_type_spinner);
		this.triggerGreaterSpinner = (Spinner)this.findViewById(R.id.trig_greater_spinner);
		this.triggerValue = (EditText)this.findViewById(R.id.trig_value);
        
		this.timePicker = (TimePicker)this.findViewById(R.id.trig_timePicker);
		this.timePicker.setIs24HourView(Boolean.TRUE);
		
		this.actionStockCode = (EditText)this.findViewById(R.id.efo_action_stkCode);
		this.actionQty = (EditText)this.findViewById(R.id.efo_action_qty);
		this.actionPrice = (EditText)this.findViewById(R.id.efo_action_price);
		this.actionSideSpinner = (Spinner)this.findViewById(R.id.efo_action_side_spinner);
		this.actionTradeTypeSpinner = (Spinner)this.findViewById(R.id.efo_action_tradetype_spinner);
		
		this.actionQtyUpButton = (Button)this.findViewById(R.id.efo_action_qty_up);		
		this.actionQtyDownButton = (Button)this.findViewById(R.id.efo_action_qty_down);		
		this.actionPriceUpButton = (Button)this.findViewById(R.id.efo_action_price_up);		
		this.actionPriceDownButton = (Button)this.findViewById(R.id.efo_action_price_down);		
		
		// Two-step button: the first press opens the trigger and action panels and hides the time
		// button. A press while the trigger panel is already visible validates as type 2 and, on
		// success, asks for confirmation.
		triggerEditButton.setOnClickListener(new OnClickListener(){		
			@Override
			public void onClick(View v)
			{				
				if(triggerSettingTable.getVisibility() == View.VISIBLE){					
					if(validateOrder(2)){
					    confirmSubmit(2);
				    }
				}else{
					triggerSettingTable.setVisibility(View.VISIBLE);
					timeSettingTable.setVisibility(View.GONE);
					actionTable.setVisibility(View.VISIBLE);
					
					triggerEditButton.setVisibility(View.VISIBLE);
					timeEditButton.setVisibility(View.GONE);
					backEditButton.setVisibility(View.VISIBLE);
				}
								
			}
		});
		
		// Mirrors the trigger button for time orders, using type 3 and the time panel.
		timeEditButton.setOnClickListener(new OnClickListener(){		
			@Override
			public void onClick(View v)
			{		
				if(timeSettingTable.getVisibility() ==View.VISIBLE){
					if(validateOrder(3)){
						confirmSubmit(3);					
				    }
				}else{
				    triggerSettingTable.setVisibility(View.GONE);
				    timeSettingTable.setVisibility(View.VISIBLE);
				    actionTable.setVisibility(View.VISIBLE);
					
				    triggerEditButton.setVisibility(View.GONE);
				    timeEditButton.setVisibility(View.VISIBLE);
				    backEditButton.setVisibility(View.VISIBLE);				
				}				
			}
		});
		
		// Clears the form and hides every input panel, restoring both entry buttons so either kind
		// of order can be started again.
		backEditButton.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View v)
			{				
				   resetForm();
				   triggerSettingTable.setVisibility(View.GONE);
				   timeSettingTable.setVisibility(View.GONE);
				   actionTable.setVisibility(View.GONE);
				   backEditButton.setVisibility(View.GONE);
				   
				   triggerEditButton.setVisibility(View.VISIBLE);
				   timeEditButton.setVisibility(View.VISIBLE);
				   backEditButton.setVisibility(View.GONE);				   
			}
		});
		
		

		
		this.triggerTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id)
			{
				try
				{
					// Kept in step with the spinner, although validateOrder reads the position
					// again for type 2.
					triggerTypeIndex = position;		
				}catch (Exception e){	
					
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		} );
		
		
		this.triggerGreaterSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id)
			{
				try
				{
					// Position 0 maps to 'N' and any other position to 'Y', matching validateOrder
					// and fillFromOrder.
					triggerGreater = position == 0? 'N' : 'Y'; 
				}catch (Exception e){	
					
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		} );
		
		
		
		this.actionSideSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Position 0 maps to 'B' and any other position to 'A'; fillFromOrder chooses the
				// position from the first character of the input info.
				actionSide = position == 0? 'B' : 'A';
		
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		} );
		
		this.actionTradeTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Only position 1 gives 'S'; every other position gives 'E'. 'S' adds an
				// order-type label to the confirmation text.
				actionTradeType = position == 1? 'S' : 'E';     
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		} );
		
		
		this.actionPriceUpButton.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View v)
			{				
				try
				{
					// The current text is normalised by formatPrice, then SpreadTable.upNextPrice
					// computes the next price from it using CltStore.spreadCode. A null result
					// leaves the field unchanged.
					String currPrice = DisplayFormat.formatPrice(actionPrice.getText() + "");
					String newPrice = SpreadTable.upNextPrice(currPrice, CltStore.spreadCode, 2, store);
					if (newPrice != null)
					{
						actionPrice.setText(newPrice);
					}
				}catch (Exception e){
					e.printStackTrace();
				}				
			}
		});
		
		this.actionPriceDownButton.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View v)
			{
				try
				{
					String currPrice = DisplayFormat.formatPrice(actionPrice.getText() + "");
					// Same as the up button but uses downNextPrice; a null result leaves the field
					// unchanged.
					String newPrice = SpreadTable.downNextPrice(currPrice, CltStore.spreadCode, 2, store);
					if (newPrice != null)
					{
						actionPrice.setText(newPrice);
					}
				}catch (Exception e){
					e.printStackTrace();
				}				
			}
		});
		
		
		this.actionQtyUpButton.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View v)
			{			
				try
				{
					// Runs first so that a newly typed code resets the quantity before stepping
					// it. The step uses store.stat[9].
					onStockChanged();					
		        	String currQty = actionQty.getText().toString();	
		            String newQty = DisplayFormat.add1Lot(currQty.replaceAll("[^0-9]",""), store.stat[9]);
		        	actionQty.setText(newQty);
				}catch (Exception e){
					e.printStackTrace();
				}				
			}
		});
		
		this.actionQtyDownButton.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View v)
			{				
				try
				{
					onStockChanged();
				    String currQty = actionQty.getText().toString();	
				    // Digits are stripped before dec1Lot, as in the up button; the result is
				    // written back without updating actionQtyValue, which validateOrder re-parses
				    // later.
				    String newQty= DisplayFormat.dec1Lot(currQty.replaceAll("[^0-9]",""), store.stat[9]);
					actionQty.setText(newQty);
				}catch (Exception e){
					e.printStackTrace();
				}				
			}
		});
		
		
		this.actionStockCode.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {		
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Leaving the code field is the main point where a new stock is detected and its
				// quote is requested.
				if (!hasFocus){
					onStockChanged();
				}
			}
		});
		
	}
	
	protected void showCancelDialog()
	{
		// A missing record for selectedId, or one in any status other than 'A' or 'H', gets the
		// reject message instead of a confirmation.
		final EFOOrderItem record = tradeStore.efoitems.get(selectedId);
		AlertDialog.Builder builder = new AlertDialog.Builder(getDialogContext());
		if (record != null && (record.status == 'A' || record.status == 'H'))
		{
			String message =  resources.getString(R.string.efo_cancel_title) + "\n";
			message +=  resources.getString(R.string.efo_id) + " " + record.id + "\n";
			message += resources.getString(R.string.efo_type) + " " + record.typeName + "\n";
			message += record.action;
			builder.setMessage(message);
			builder.setPositiveButton(R.string.efo_cancel_confirm, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String PWD_KEY = "LOGIN_PWD";
					// The password is read from the per-login preferences file "tradepref_" plus
					// the login id, in private mode (0). It is null if it was never stored, and it
					// is passed on as is.
					final SharedPreferences preferences= getSharedPreferences("tradepref_" + model.getLoginId(), 0);
					final String password = preferences.getString(PWD_KEY, null);
					model.cancelEFO(record.id, password);
				}
			});
			builder.setNegativeButton(R.string.efo_cancel_back, new DialogInterface.OnClickListener()
			{				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});		
			
		}
		else
		{
			builder.setMessage(R.string.efo_cancel_reject);
			builder.setPositiveButton(R.string.efo_cancel_back, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});			
		}
		
		builder.create().show();
	}
	
	/**
	 * Inflates without attaching, then inserts at index 0 so each new row goes on top. The row is
	 * registered in rowMap, and a click selects its id and recolours the rows.
	 */
	protected TableRow createRow(final EFOOrderItem record)
	{
		TableRow row = (TableRow) layoutInflater.inflate(R.layout.trade_efo_row, efoTable, false);
		row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EFOOrderItem record2 = tradeStore.efoitems.get(record.id);	
				selectedId = record.id;
				refreshDetail();
				
			}
		});
		efoTable.addView(row, 0);
		rowMap.put(record.id, row);
		return row;
	}
	
	protected void rebuildTable()
	{
		// Full redraw: every view, the selection and rowMap are cleared before rows are recreated
		// from tradeStore.efoitems.
		efoTable.removeAllViews();
		selectedId = 0;
		rowMap.clear();
		
		TreeMap<Integer, EFOOrderItem> cells = tradeStore.efoitems;
		if (cells == null || cells.size() == 0)
		{
			recordLayout.setVisibility(View.GONE);
			blankText.setVisibility(View.VISIBLE);
		}
		else
		{
			// The TreeMap iterates ids in ascending order, and each row is inserted on top, so the
			// highest id ends at the top and stays selected. For example, ids 3, 7 and 12 give
			// rows 12, 7, 3 from top to bottom, with selectedId 12.
			Iterator<Integer> i = tradeStore.efoitems.keySet().iterator();
			while (i.hasNext())
			{
				final EFOOrderItem record = tradeStore.efoitems.get(i.next());
				bindRow(createRow(record), record);
				selectedId = record.id;
			}
			refreshDetail();
			recordLayout.setVisibility(View.VISIBLE);
			blankText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Incremental redraw: only records from getLastUpdateEFO are touched. Known ids are rebound in
	 * place, and an unknown id gets a new top row and becomes the selection.
	 */
	protected void updateTable()
	{
		TreeMap<Integer, EFOOrderItem> cells = tradeStore.efoitems;
		if (cells == null || cells.size() == 0)
		{
			recordLayout.setVisibility(View.GONE);
			blankText.setVisibility(View.VISIBLE);
		}
		else
		{
			for (EFOOrderItem record: tradeStore.getLastUpdateEFO())
			{
				// Any updated record in status 'A' or 'H' clears the input form.
				if (record.status == 'A' || record.status == 'H'){
					this.resetForm();
				}
				
				TableRow row = rowMap.get(record.id);
				if (row == null)
				{
					row = createRow(record);
					selectedId = record.id;
				}
				bindRow(row, record);
			}
			refreshDetail();
			
			blankText.setVisibility(View.GONE);
			recordLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sends the fields stored by validateOrder, so it relies on that method having succeeded
	 * first; confirmSubmit is only reached after that. The price goes as the float's string form,
	 * for example 12.5f gives "12.5", and the quantity goes as a long. Failures are only printed.
	 */
	public void submitOrder(int buttonType){
		try{
			String PWD_KEY = "LOGIN_PWD";
			final SharedPreferences preferences= getSharedPreferences("tradepref_" + model.getLoginId(), 0);
			final String password = preferences.getString(PWD_KEY, null);		
			
			if (buttonType == 3)
			{	
				// Hour and minute strings are concatenated, so for example "09" and "05" are sent
				// as "0905".
				model.timeEFO(this.triggerHour + this.triggerMinute
									   ,this.actionStock
									   ,this.actionSide
									   ,this.actionPriceValue + ""   
									   ,this.actionQtyValue 
									   ,this.actionTradeType
									   ,password);
			}
			else if (buttonType == 2)
			{
				model.triggeredEFO(this.triggerStock
									   ,this.triggerTypeIndex
									   ,this.triggerGreater
									   ,this.triggerValueText
									   ,this.actionStock
									   ,this.actionSide
									   ,this.actionPriceValue + ""
									   ,this.actionQtyValue
									   ,this.actionTradeType
									   ,password);
		
			}		
			
		}catch (Exception e){
			e.printStackTrace();
		}		
	}
	

	protected void refreshDetail()
	{
		// Rows are striped by position in ascending id order, and the selected row counts toward
		// that position. For example, with ids 3, 7 and 12 and 7 selected: 3 has count 0 and is
		// black, 7 is highlighted, and 12 has count 2 and is black.
		Iterator <Integer> i = rowMap.keySet().iterator();
		int count = 0;
		while (i.hasNext())
		{
			int tmpId = i.next();
			TableRow row = rowMap.get(tmpId);
			int resId;
			if (tmpId == selectedId)
				resId = resources.getColor(R.color.efo_row_selected);
			else if (count%2 == 1)
				resId = resources.getColor(R.color.table_interleave);
			else
				resId = Color.BLACK;
			row.setBackgroundColor(resId);
			count++;
		} 
		
 		// Needs a record for selectedId in efoitems; the callers set selectedId from that map or
 		// from a row built from it.
 		EFOOrderItem rec = tradeStore.efoitems.get(selectedId);
		idText.setText(String.valueOf(rec.id));
		typeText.setText(rec.typeName);
		statusText.setText(statusText(rec));            	    	    
		createTimeText.setText(dateFormat.format(new Date(rec.createTime)));
    	// Cancel is offered only for an 'A' or 'H' record that is not expired. Otherwise the
    	// action text takes the place of the button in content2.
    	if ((rec.status == 'A' || rec.status == 'H') && rec.expired == false){
    		cancelButton.setVisibility(View.VISIBLE);
    		content2Text.setText("");
    	}else{
    		cancelButton.setVisibility(View.INVISIBLE);
    		content2Text.setText(rec.action);		
    	}
    	
    	if (this.showTriggerInfo){
    		content3Text.setText(rec.setting); 
    	}else{
    		content3Text.setText(rec.current); 
    	}


	}
	
	
	/**
	 * Switches to the trigger-order panels and fills them from the pending input array. Index 0 is
	 * used for both the trigger and the action stock, the first character of index 1 chooses both
	 * the comparison and the side, and indexes 2, 3 and 4 hold the price, quantity and trigger
	 * value. The array must have at least 5 entries.
	 */
	protected void fillFromOrder(){
		
		this.resetForm();
		this.triggerSettingTable.setVisibility(View.VISIBLE);
		this.timeSettingTable.setVisibility(View.GONE);
		this.actionTable.setVisibility(View.VISIBLE);
		
		this.triggerEditButton.setVisibility(View.VISIBLE);
		this.timeEditButton.setVisibility(View.GONE);
		this.backEditButton.setVisibility(View.VISIBLE);
		

		this.triggerStockCode.setText(tradeStore.getEfoInputInfo()[0]);
		// 'B' selects position 0 in both spinners ('N' and 'B'); any other character selects
		// position 1 ('Y' and 'A').
		char side = tradeStore.getEfoInputInfo()[1].charAt(0);
		if (side == 'B'){
			this.triggerGreaterSpinner.setSelection(0);
		}else{
			this.triggerGreaterSpinner.setSelection(1);
		}
		
		this.triggerValue.setText(tradeStore.getEfoInputInfo()[4]);
		
		this.actionStockCode.setText(tradeStore.getEfoInputInfo()[0]);
		if (side == 'B'){
			this.actionSideSpinner.setSelection(0);
		}else{
			this.actionSideSpinner.setSelection(1);
		}
		
		this.actionPrice.setText(tradeStore.getEfoInputInfo()[2]);
		this.actionQty.setText(tradeStore.getEfoInputInfo()[3]);
		
		tradeStore.resetEfoInputInfo();		
	}
	
	/**
	 * Fills the quantity from store.stat[9] only when the field holds at most one character
	 * and the quote is for the current action stock. A null actionStock raises an exception, which
	 * is caught here.
	 */
	public void fillDefaultQty(){
		try{
			if (this.actionQty == null || this.actionQty.length() > 1){
				return;
			}else{		
				 // store.stat[9] must also be longer than one character. A non-numeric value
				 // throws in parseLong before the text is set, so the field stays unchanged.
				 if (this.actionStock.equals(store.stat[0])  &&  store.stat[9].length() > 1)
	          	 {
					 actionQtyValue = Long.parseLong(store.stat[9]);
					 this.actionQty.setText(store.stat[9]);	
	          	 }
			}
		}catch (Exception e){
			e.printStackTrace();
		}	
	}
	
	/**
	 * Fills the five row columns; the status column uses the same mapping as the detail panel.
	 */
	protected void bindRow(TableRow row, EFOOrderItem record)
	{
		((TextView) row.findViewById(R.id.table_efo_c1)).setText(String.valueOf(record.id));
		((TextView) row.findViewById(R.id.table_efo_c2)).setText(record.typeName);
		((TextView) row.findViewById(R.id.table_efo_c3)).setText(record.monStockCode);
		((TextView) row.findViewById(R.id.table_efo_c4)).setText(statusText(record));
		((TextView) row.findViewById(R.id.table_efo_c5)).setText(dateFormat.format(new Date(record.createTime)));
	}
	
	// newActionType: 2 = trigger order, 3 = time order
	public void confirmSubmit(final int newActionType){
		try
		{			
			// The dialog is built on getParent(), unlike showCancelDialog, which uses
			// getDialogContext().
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			String message = "";
			if(newActionType == 2){
				message = "交易資訊" + "\n" + "是否發出觸發盤?"
					   + "\n" + "監察： #" + this.triggerStock + " " + this.triggerTypeSpinner.getSelectedItem() + " " + this.triggerGreaterSpinner.getSelectedItem() + " " + this.triggerValueText;
			}else if (newActionType == 3){
				message = "交易資訊" + "\n" + "是否發出時間盤?"
					   + "\n" + "解發時間： " + this.triggerHour + ":" + this.triggerMinute;
			}
			
			// The quantity is shown as the widget text, while the price is shown as the parsed
			// value that will actually be sent.
			message = message + "\n" + "執行： #" + this.actionStock + " "+ DisplayFormat.getOrderBidAskStr(this.actionSide) 
									+ " " + actionQty.getText() 
									+ " $" + this.actionPriceValue;
			
			if (this.actionTradeType == 'S'){
				message = message + " [" + DisplayFormat.getTradeOrderType(this.actionTradeType) + "]" ; 
			}
			
			builder.setMessage(message);
			// The dialog cannot be dismissed by back or outside touch, so the user must pick one
			// of the two buttons; only the positive one submits.
			builder.setCancelable(false);
        	builder.setPositiveButton("是", new DialogInterface.OnClickListener()
        	{
        	    @Override
        	    public void onClick(DialogInterface dialogInterface, int i)
        	    {
       	    	    submitOrder(newActionType);
        	    	
        	    }
        	});
        	builder.setNegativeButton("否", new DialogInterface.OnClickListener()
        	{
        	    @Override
        	    public void onClick(DialogInterface dialogInterface, int i)
        	    {        	    	
      	    	    dialogInterface.cancel();
        	    }
        	});
        	builder.create().show();
			    	
			
		}catch (Exception e){	
        e.printStackTrace();
        }
	}
		
	/**
	 * For 'A' and 'H' the expired flag decides between two texts. The other listed codes ignore
	 * expired, and an unlisted code shows the expired text when expired is set and "---"
	 * otherwise.
	 */
	protected String statusText(EFOOrderItem record)
	{
		char status = record.status;
		if (status == 'A' || status == 'H')
		{
			if (record.expired)
				return resources.getString(R.string.efo_status_e);
			else
				return resources.getString(R.string.efo_status_a);
		}
		else if (status == 'X' || status == 'L' )
			return resources.getString(R.string.efo_status_x);
		else if (status == 'F' || status == 'R' )
			return resources.getString(R.string.efo_status_r);
		else if (status == 'S')
			return resources.getString(R.string.efo_status_s);
		else if (status == 'P' || status == 'W')
			return resources.getString(R.string.efo_status_p);
		else if (status == 'C')
			return resources.getString(R.string.efo_status_c);
		else if (record.expired)
			return resources.getString(R.string.efo_status_e);
		else
			return "---";
		
	}
	
	

	@Override
    public void handleMode(int resultCode){
		System.out.println("------> TradeEFO: "+ resultCode);
        // List results (6471 full, 6472 incremental) redraw the table and close the wait dialog.
        // 125 to 128 prefill the quantity only while the action panel is visible. 1003 requests
        // the list again, and -1 shows tradeStore.errorMsg. Any other code is ignored.
        switch(resultCode){
        case 6471:
        	rebuildTable();
        	closeWaitDialog();
        	break;
        case 6472:
        	updateTable();
        	closeWaitDialog();
        	break;
        	

        case 125:
        case 126:
        case 127:
        case 128:
        	if (actionTable != null && actionTable.getVisibility() == View.VISIBLE)
        		fillDefaultQty();
        	return;
        case 1003:
        	initService();
        	return;
        case -1:
        	showToast(tradeStore.errorMsg);
        	closeWaitDialog();
        	return;
		default:
        	return;
        }
       
        
        
    }

}
