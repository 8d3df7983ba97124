/*
 * Runs a futures-option trading screen with a quote area for one option series, picked by market,
 * contract month, call or put, and strike. It also has an order entry form and a filtered order
 * list, which take turns in one content area. The current selection lives in static state on
 * TradeFutureOptionService, and quote requests are built from it. Server replies arrive as numeric
 * modes in handleMode, which redraws the quote, reloads the order list or moves the confirm flow
 * on. A tapped price or title becomes a TradeFutureConfirmInfo held by optionService.
 * refreshTradeInfo builds the input form from it, and the send button passes it through
 * showConfirmView. tradeInfo.tradeInputConfirm carries an amend ('M') or cancel ('C') order handed
 * over from the order detail panel.
 */
package com.symevel.tradefuture;

import com.symevel.trade.activity.TradeBaseActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.futureorder.FutureOrderDetailPanel;
import com.symevel.trade.service.TradeFutureOrderService;

import com.symevel.tradefuture.vo.TradeFutureConfirmInfo;
import zennevio.mobile.objects.FOOrder;
import zennevio.mobile.client.CltStore;
import com.symevel.trade.util.DisplayClock;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.tradefuture.TradeFutureService;
import com.symevel.tradefuture.TradeFutureHistory;
import com.symevel.tradefuture.TradeFutureOptionService;
import app.util.DebugLog;
import app.util.DensityUtils;

import com.symevel.R;
import com.symevel.trade.vo.TradeInputConfirmInfo;
import com.symevel.conn.service.BaseActivity;
import com.symevel.indices.IndicesOption;


import java.util.ArrayList;
import java.util.List;

import com.symevel.tablet.trade.ITradeActionCallback;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;

/**
 * Registers itself through setTradeActionCallback in setQuoteView, so optionService can call
 * onReject, onCompleted and onTradeStopped on this screen. The initialized and detailShowing flags
 * decide whether setView rebuilds the whole screen or only refreshes the input area.
 */
public class TradeFutureOptionActivity extends TradeBaseActivity implements ITradeActionCallback{
	
	/**
	 * Static and replaced on every setQuoteView call. Most handlers below dereference it without a
	 * null check, so setQuoteView must have run before they fire.
	 */
	public static TradeFutureOptionService optionService = null;
	/**
	 * True once setView has built the quote screen with no order detail showing. Cleared when an
	 * order is tapped or mode 6305 arrives, so the next setView rebuilds through setQuoteView.
	 */
	private boolean initialized=false;
	private ListView orderList=null;
	private TradeFutureOrderService orderListAdapter=null;
	private FutureOrderDetailPanel orderProvider=null;
	/**
	 * The order tapped last in the list. The detail panel shows it when mode 6305 arrives and when
	 * showOrderPanel runs while a detail is showing.
	 */
	FOOrder  selectedOrder=null;
	
	
	private TextView codeText, nameText, lastText;
	public TextView tradeTimeText;
	private TextView highView, lowView, volView;
	private TextView askQty1Text, askQty2Text, askQty3Text;
	private TextView bidQty1Text, bidQty2Text, bidQty3Text;
	private Button bidButton1, bidButton2, bidButton3;
	private Button askButton1, askButton2, askButton3;
	private CheckBox reverseOrderCheck,fakCheck, fokCheck, afhtCheck, afhtLockCheck;
	private TextView strikeText;
	private TextView qtitleView;
	
	private Button optionDownButton, optionUpButton;
	private Button priceDownButton, priceUpButton;
	private Button qtyDownButton, qtyUpButton;
	
	private Button quoteButton, sendButton, resetButton;
	
	private RadioGroup callPutGroup;
	private RadioButton callRadio, putRadio;
	private LinearLayout inputContentLayout, reverseLayout;
	private RelativeLayout inputTitleBar;
	private TextView buySellText;
	private EditText priceInput;
	private EditText qtyInput;
	
	protected Button filterAllButton=null;
	protected Button filterCompleteButton=null;
	protected Button filterProcessingButton=null;
	protected Button filterCancelButton=null;
	protected Button filterOutstandingButton=null;
	
	/**
	 * Selected order-list filter: 0 all, 1 complete, 2 processing, 3 cancel, 4 outstanding, as set
	 * by the filter buttons in showOrderPanel. It is passed to the adapter on every refreshOrder.
	 */
	private int filterIndex=0;

	/**
	 * Drives the time shown in tradeTimeText. setView resets and restarts it, and onPause resets
	 * it.
	 */
	public DisplayClock timeTicker = new DisplayClock();
	
	
	 /**
	  * Static, so they outlive this instance. detailShowing is true while an order detail replaces
	  * the order list, and clearInputs resets it. The two afht flags mirror their checkboxes and
	  * restore them in onResume and commitInputView.
	  */
	 private static boolean detailShowing=false;
	 private static boolean afhtLockChecked=false;
	 private static boolean afhtChecked =false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back pressed while the order detail layout is shown returns to the trading screen
		// through setView instead of leaving. A repeat count of zero ignores repeats from a held
		// key.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && getCurrentViewId()==R.layout.future_trade_order_detail) { 
			setView();
			return true; 
		} 
		return super.onKeyDown(keyCode, event); 
		 
	} 

	
	@Override
	public void onCompleted() {
		
	 } 
	 
		
	public void onTradeStopped() {
		
	} 

	@Override
	public void onReject() {
		// A rejected order puts the form back and re-enables send, which sendListener disabled
		// before confirming.
		refreshInputView();
		refreshTradeInfo();
		sendButton.setEnabled(true);
	}

	 @Override 
	 public void onPause() {
		 
		 System.out.println("TradeFutureOptionActivity.onPause ~~"+
		 TradeFutureOptionService.getCurrentMarketKey()+
		 ":"+
		 TradeFutureOptionService.getCurrentDateType()+
		 ":"+
		 TradeFutureOptionService.isCallOption()+
		 ":"+
		 TradeFutureOptionService.getCurrentStrikePrice()); 
		 
		 // Saves the current market, month, call/put and strike to history and writes it out, so
		 // setQuoteView can restore them through processRead next time. A failure here is printed
		 // and does not stop the pause.
		 try{
			 	TradeFutureHistory.getInstance().addOptionHistory(
	 			TradeFutureOptionService.getCurrentMarketKey(),
	 			TradeFutureOptionService.getCurrentDateType(),
	 			TradeFutureOptionService.isCallOption(),
	 			TradeFutureOptionService.getCurrentStrikePrice());
	 			TradeFutureHistory.getInstance().processWrite();
				}catch (Exception e) {
					e.printStackTrace();
				}
         super.onPause();
         timeTicker.resetClock();
         
         System.out.println("TradeFutureOptionActivity.onPause.hasInit~~"+ initialized);
         	// Drops any pending amend or cancel order and its confirm info, so a return to the
         	// screen starts with plain input.
         	tradeInfo.tradeInputConfirm=null;
         FutureOrderDetailPanel.clearOrderIfStale(2);
         	// optionService stays null until setQuoteView has run once.
         	if (optionService != null) {
          	optionService.setTradeFutureConfirmInfo(null);
         	 }
 	} 
	 
	 @Override 
	 public void onResume()
	 { 
		 super.onResume(); 
		 
		 // The checkboxes exist only after commitInputView has inflated the keyboard layout, hence
		 // the null checks. Both are synced to the static flags.
		 if (afhtCheck!=null){
	      	 if(afhtChecked==true){
	      		afhtCheck.setChecked(true);
	      	 }else{
	      		afhtCheck.setChecked(false);
	      	 }
	    }
		 
		 if (afhtLockCheck!=null){
		      	 if(afhtLockChecked==true){
		      		afhtLockCheck.setChecked(true);
		      	 }else{
		      		afhtLockCheck.setChecked(false);
		      	 }
		 }
		 
	 }

	/**
	 * Creates the list adapter and detail panel lazily, once per instance. The detail panel is
	 * told to return to the TRADE_FUTURE_OPTION_MAIN tab. The ListView and no-record text are
	 * looked up again on every call, because showOrderPanel inflates a fresh order layout each
	 * time.
	 */
	private void setOrderView() {	 
		DebugLog.log(this, "setOrderView()" );
		hideInputMethodManager();
		if (orderListAdapter == null){
			orderListAdapter = new TradeFutureOrderService(this);
		}
		if (orderProvider == null){
			orderProvider = new FutureOrderDetailPanel(this);
			orderProvider.setReturnTab(TabIndex.TRADE_FUTURE_OPTION_MAIN);   
		}
		orderListAdapter.bindColumns();
		orderList = (ListView)findViewById(R.id.future_order_list);
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				// Clearing initialized makes the next setView rebuild the screen. Orders
				// with status 'F' are requested first, and their detail opens when mode 6305
				// arrives in handleMode; other orders open directly.
				initialized = false;
				selectedOrder = orderListAdapter.getOrder(position);
				if(selectedOrder!=null)
				{
					if(selectedOrder.status=='F')
					{
						sendOrderInfoRequest(selectedOrder);
					}
					else
					{	
						detailShowing = true;
					    orderProvider.showOrderDetail(selectedOrder);
					}
				}
			}
		}); 
		noRecordText = (TextView)findViewById(R.id.future_order_norecord);
	}

	
	private TextView noRecordText;
	
	/**
	 * Clears all five highlights and then selects the one for index i. An index outside 0 to 4
	 * leaves none selected.
	 */
	private void updateFilterButtons(int i) { 
		filterAllButton.setSelected(false);
		filterCompleteButton.setSelected(false);
		filterProcessingButton.setSelected(false);
		filterCancelButton.setSelected(false);
		filterOutstandingButton.setSelected(false);

		switch (i){
		case 0:
			filterAllButton.setSelected(true);
			break;
		case 1:
			filterCompleteButton.setSelected(true);
			break;
		case 2:
			filterProcessingButton.setSelected(true);
			break;
		case 4:
			filterOutstandingButton.setSelected(true);
			break;
		case 3:
			filterCancelButton.setSelected(true);
			break;
		default:
			break;
		} 
	}
	
	
	 // Spinner Listeners
	private AdapterView.OnItemSelectedListener marketSpinnerListener = new AdapterView.OnItemSelectedListener() {
		// A change of market clears the form and shows the order list. When pos equals the stored
		// key, as after setSelection restores it, inputs are kept, but the stored key is still
		// written, the cached option detail is reset and a new quote is requested. Resetting first
		// makes refreshQuote show placeholders until the new detail comes in.
		@Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			if (pos!=TradeFutureOptionService.getCurrentMarketKey()){
				clearInputs();
				showOrderPanel();
			}
			TradeFutureOptionService.setCurrentMarketKey(pos);
			BaseActivity.tradeModel.getClientStore().resetFutureOptionDetail();
			refreshQuote();
			optionService.requestFutureOptionQuote();
        }
       @Override
       public void onNothingSelected(AdapterView<?> parent) {
         // Do nothing.
       }
     };
     
     /**
      * The wait dialog shown here is closed by the 6302 and 6303 branches of handleMode.
      */
     private void finishOrderSetup() {
  		super.showWaitDialog();
  		requestOrder();
  	}

     private AdapterView.OnItemSelectedListener dateTypeSpinnerListener = new AdapterView.OnItemSelectedListener() {
		// Same flow as the market spinner, for the contract month index.
		@Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			if (pos!=TradeFutureOptionService.getCurrentDateType()){
				clearInputs();
				showOrderPanel();
			}
			TradeFutureOptionService.setCurrentDateType(pos);
			BaseActivity.tradeModel.getClientStore().resetFutureOptionDetail();
			refreshQuote();
			optionService.requestFutureOptionQuote();
        }
       @Override
       public void onNothingSelected(AdapterView<?> parent) {
         // Do nothing.
       }
     };
     
     /**
      * The adapter is built over the list before the list is filled. ArrayAdapter uses the list it
      * is given, so items added afterwards appear. The listener is attached before setSelection,
      * and the stored index must lie within the array returned by getDateTypeArray.
      */
     private void initDateTypeSpinner() {
		Spinner spinner = (Spinner)findViewById(R.id.spinner_opt_datetype);
		List<String> list = new ArrayList<String>();
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, list);
		String[] dateTypeText = optionService.getDateTypeArray();
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < dateTypeText.length; i++) {
			list.add(dateTypeText[i]);
		}
		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener(dateTypeSpinnerListener);
		spinner.setSelection(TradeFutureOptionService.getCurrentDateType());
	 }
     
     /**
      * Fills the market spinner from getMarketKeyArray, then selects the stored market key. The
      * stored key is an index into that array, and refreshQuote uses it through getMarketKey.
      */
     private void initMarketSpinner() {
		Spinner spinner = (Spinner)findViewById(R.id.spinner_opt_marketkey);
		List<String> list = new ArrayList<String>();
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, list);
		String[] dateTypeText = optionService.getMarketKeyArray();
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < dateTypeText.length; i++) {
			list.add(dateTypeText[i]);
		}
		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener(marketSpinnerListener);
		spinner.setSelection(TradeFutureOptionService.getCurrentMarketKey());
	}
     /**
      * Builds the whole quote screen. It makes a new optionService bound to this activity,
      * inflates the main layout, fills the spinners, binds every quote and control view, and ends
      * by refreshing the input area. Any exception is printed, and the screen is left as far as it
      * got.
      */
     public void setQuoteView() {
		try {
			optionService = new TradeFutureOptionService(TradeFutureOptionActivity.this,
					BaseActivity.tradeModel, tradeInfo); 
			optionService.setTradeActionCallback(TradeFutureOptionActivity.this);
			
			TradeInputConfirmInfo  tici= tradeInfo.tradeInputConfirm;
			DebugLog.log(this, "TradeFutureOptionActivity.setQuoteView.TradeInfo=>info="+
			(tici !=null)+ " "+ tici);
			
			// History is restored only when no amend or cancel order is pending, so a pending
			// order's screen is not overwritten by the last saved selection.
			if(tici==null){
			// Load up the history items
			TradeFutureHistory.getInstance().processRead();
			
			TradeFutureHistory tfOptHist = TradeFutureHistory.getInstance();
			// Boolean.parseBoolean returns false for null or any text other than "true", ignoring
			// case, so a missing OPTIONCALL entry restores a put.
			TradeFutureOptionService.restoreCurrentValue(tfOptHist
					.getHistoryInt("OPTIONMARKET"), tfOptHist
					.getHistoryInt("OPTIONMONTH"), Boolean
					.parseBoolean(tfOptHist
							.getHistory("OPTIONCALL")), tfOptHist
					.getHistory("OPTIONSTRIKE"));
			}

			setContentViewLayout(R.layout.tradefuture_opt_main);
			
			DisplayMetrics dm = DensityUtils.getDisplayMetrics(this);
			DensityUtils.dpToPx(this, 210f);
			contentViewLayout.getHeight();
			RelativeLayout mainLayout = (RelativeLayout) contentViewLayout.getChildAt(0);
			RelativeLayout tradeOptionLayout=(RelativeLayout)findViewById(R.id.mainOptLayout);
			
		    ScrollView sc=(ScrollView)mainLayout.findViewById(R.id.trade_future_opt_scrollview);
			 
			// Sets the option layout to full width and to the display height in pixels.
			ViewGroup.LayoutParams viewlayoutParams =new FrameLayout.LayoutParams(	ViewGroup.LayoutParams.FILL_PARENT,	dm.heightPixels);
			tradeOptionLayout.setLayoutParams(viewlayoutParams);
			
			// The spinners come after optionService is created, because their item arrays are read
			// from it.
			initMarketSpinner();
			initDateTypeSpinner();
	
		// Set the Clocks
		tradeTimeText = (TextView)findViewById(R.id.trade_time);
		timeTicker.setClockView(tradeTimeText);
		timeTicker.startClock();
		

		strikeText   = (TextView)findViewById(R.id.strikeOptView);
		// The strike buttons parse this text, so it must hold a plain integer.
		strikeText.setText(TradeFutureOptionService.getCurrentStrikePrice()+"");
		codeText     = (TextView)findViewById(R.id.codeOptView);
		nameText     = (TextView)findViewById(R.id.nameOptView);
		lastText     = (TextView)findViewById(R.id.lastOptView);
		highView     = (TextView)findViewById(R.id.highOptView);
		lowView      = (TextView)findViewById(R.id.lowOptView);
		volView      = (TextView)findViewById(R.id.volOptView);
		
		bidQty1Text   = (TextView)findViewById(R.id.qty_opt_bid_1);
		bidQty2Text   = (TextView)findViewById(R.id.qty_opt_bid_2);
		bidQty3Text   = (TextView)findViewById(R.id.qty_opt_bid_3);

		askQty1Text   = (TextView)findViewById(R.id.qty_opt_ask_1);
		askQty2Text   = (TextView)findViewById(R.id.qty_opt_ask_2);
		askQty3Text   = (TextView)findViewById(R.id.qty_opt_ask_3);
		
		
		// qtitleView is reused for each title. Only the second and third titles get listeners,
		// bidOrderListener and askOrderListener, and the field ends holding the fourth.
		qtitleView    = (TextView)findViewById(R.id.tradeoption_qtitle_1);
		qtitleView    = (TextView)findViewById(R.id.tradeoption_qtitle_2);
		qtitleView.setOnClickListener(bidOrderListener);
		
		qtitleView    = (TextView)findViewById(R.id.tradeoption_qtitle_3);
		qtitleView.setOnClickListener(askOrderListener);
		 
		qtitleView    = (TextView)findViewById(R.id.tradeoption_qtitle_4);

		// A tap on a bid price opens a buy form at that price through bidQuoteListener.
		// updateBidLevel makes blank and "A.O." buttons unclickable.
		bidButton1    = (Button)findViewById(R.id.nominal_opt_bid_1);
		bidButton1.setOnClickListener(bidQuoteListener);
		bidButton2    = (Button)findViewById(R.id.nominal_opt_bid_2);
		bidButton2.setOnClickListener(bidQuoteListener);
		bidButton3    = (Button)findViewById(R.id.nominal_opt_bid_3);
		bidButton3.setOnClickListener(bidQuoteListener);

		askButton1    = (Button)findViewById(R.id.nominal_opt_ask_1);
		askButton1.setOnClickListener(askQuoteListener);
		askButton2    = (Button)findViewById(R.id.nominal_opt_ask_2);
		askButton2.setOnClickListener(askQuoteListener);
		askButton3    = (Button)findViewById(R.id.nominal_opt_ask_3);
		askButton3.setOnClickListener(askQuoteListener);

		optionUpButton   = (Button)findViewById(R.id.trade_opt_input_up);
		optionUpButton.setOnClickListener(strikeUpListener);
		optionDownButton = (Button)findViewById(R.id.trade_opt_input_down);
		optionDownButton.setOnClickListener(strikeDownListener);
		
		quoteButton      = (Button)findViewById(R.id.trade_opt_quote);
		quoteButton.setOnClickListener(quoteListener);

		callPutGroup =(RadioGroup)findViewById(R.id.radioOptLayout);
		callRadio    = (RadioButton)findViewById(R.id.radio_call);
		putRadio     = (RadioButton)findViewById(R.id.radio_put);
		
		
		// A call/put switch follows the spinner flow. Inputs are cleared only when the type really
		// changes, then the type is stored, the detail reset and a new quote requested.
		callPutGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean tempCallFlag;
				if(checkedId == callRadio.getId()) {
					if (!TradeFutureOptionService.isCallOption()){
						clearInputs();
						showOrderPanel();
					}
					tempCallFlag=true;
				}else {
					if (TradeFutureOptionService.isCallOption()){
						clearInputs();
						showOrderPanel();
					}
					tempCallFlag =false;
				}
				TradeFutureOptionService.setOptionType(tempCallFlag);
				BaseActivity.tradeModel.getClientStore().resetFutureOptionDetail();
				refreshQuote();
				optionService.requestFutureOptionQuote();
			}
		});
		
		        
		// Input is refreshed before the wait dialog closes, so the form matches any pending order
		// when the screen appears.
		refreshInputView();
		closeWaitDialog();
		 
		
		
		} catch (Exception e) {
			e.printStackTrace();
		}
    }  

	// Takes over an order kept by the detail panel when no order is current
	private void restoreCurrentOrder() {
		// Takes over the panel's order only when this screen has none pending and the panel
		// reports it as modifiable with an efo id. The panel copy is then cleared, so it is taken
		// only once.
		if (tradeInfo.tradeInputConfirm == null && FutureOrderDetailPanel.isModifiable()
				&& FutureOrderDetailPanel.hasEfoId()) {
			tradeInfo.tradeInputConfirm = FutureOrderDetailPanel.currentOrder;
			FutureOrderDetailPanel.clearCurrentOrder();
		}
	}
	
	@Override
	public void setView() {
				restoreCurrentOrder();
				timeTicker.resetClock();
				timeTicker.startClock();
				
					if (initialized) {
							inputContentLayout = (LinearLayout)findViewById(R.id.trade_opt_input_content);
							if(inputContentLayout!=null){
							refreshInputView();
							return;
							}
				}else if (!detailShowing) {
						initialized=true;
					}
				setQuoteView();
				}

  
	/**
	 * Puts the keyboard input layout into the content area for a new order (no pending order, or
	 * type 'N') or an amend ('M'). For a cancel ('C') it goes to the confirm view instead.
	 */
	public void commitInputView() {
		TradeInputConfirmInfo tici = tradeInfo.tradeInputConfirm;
		DebugLog.log(this,"commitInputView refreshTradeInfo()=>info="
				+ tici);
		if ( tici == null  
				|| tici.inputType == 'M' || tici.inputType == 'N') {
			try {

				LinearLayout layoutInput = (LinearLayout) findViewById(R.id.trade_opt_input_content);

				View inputView = LayoutInflater.from(getParent()).inflate(
						R.layout.tradefuture_input_keyboard, null);

				// Removes the order list or an older keyboard before adding the new one, so the
				// area holds one child.
				layoutInput.removeAllViews();
				layoutInput.addView(inputView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

				inputTitleBar = (RelativeLayout) findViewById(R.id.input_title_bar);
				buySellText = (TextView) findViewById(R.id.input_buy_sell);
				priceInput = (EditText) findViewById(R.id.input_price);
				qtyInput = (EditText) findViewById(R.id.input_qty);
				
				// Focus selects the whole field, so typing replaces the old price or quantity.
				priceInput.setSelectAllOnFocus(true);
				qtyInput.setSelectAllOnFocus(true);

				// The reverse-order option is hidden on this screen.
				reverseLayout = (LinearLayout) findViewById(R.id.future_input_reverse_layout);
				reverseLayout.setVisibility(View.GONE);
				reverseOrderCheck = (CheckBox) findViewById(R.id.is_future_reverse_order);
				reverseOrderCheck.setVisibility(View.GONE);
				fakCheck = (CheckBox) findViewById(R.id.is_FAK);
				fokCheck = (CheckBox) findViewById(R.id.is_FOK);
				// FAK and FOK are exclusive: checking one unchecks the other. Both may be
				// unchecked, which fillNewOrderInfo turns into order type 'N'.
				fakCheck.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View a) 
					     {
					        if (((CheckBox)a).isChecked())
					        {
					        	fokCheck.setChecked(false);
					        }
					     }
				     });
				
				fokCheck.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View b) 
					     {
					        if (((CheckBox)b).isChecked())
					        {
					        	fakCheck.setChecked(false);
					        }
					     }
				     });
				afhtCheck = (CheckBox) findViewById(R.id.is_afht);
				// The listener writes the static flag, so the choice survives rebuilds of the
				// layout and onResume.
				afhtCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				         if (isChecked) {     	    
				        	 afhtChecked = true;
				         } else {
				        	 afhtChecked = false;
				         }
				    }
				 });
				if(afhtChecked == true){
					afhtCheck.setChecked(true);
				}else{
					afhtCheck.setChecked(false);
				}
				afhtLockCheck = (CheckBox) findViewById(R.id.is_afht_lock); 
				 // Checking the lock disables the afht box but keeps its state. The listener is
				 // attached before the lock is restored, so restoring it as checked also disables
				 // afht.
				 afhtLockCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					         if (isChecked) { 	
					        	 afhtLockChecked = true;
					        	 afhtCheck.setEnabled(false);
					         } else {
					        	 afhtLockChecked = false;
					        	 afhtCheck.setEnabled(true);
					         }
					     }
				     });
				 
				 if(afhtLockChecked == true){
					 afhtLockCheck.setChecked(true);
				 }else{
					 afhtLockCheck.setChecked(false);
				 }
				 
				 sendButton = (Button) findViewById(R.id.input_send);
				sendButton.setOnClickListener(sendListener);
				resetButton = (Button) findViewById(R.id.input_reset);
				resetButton.setOnClickListener(resetListener);
				
				priceUpButton = (Button)findViewById(R.id.futuretrade_input_price_up);
				priceUpButton.setOnClickListener(priceUpListener);
				priceDownButton = (Button)findViewById(R.id.futuretrade_input_price_down);
				priceDownButton.setOnClickListener(priceDownListener);
				qtyUpButton = (Button)findViewById(R.id.trade_input_qty_up);
				qtyUpButton.setOnClickListener(qtyUpListener);
				qtyDownButton = (Button)findViewById(R.id.trade_input_qty_down);
				qtyDownButton.setOnClickListener(qtyDownListener);
				
				// Keeps the spinners and radios in step with the stored selection. Checking a
				// different radio runs the call/put listener.
				Spinner exchange= (Spinner)findViewById(R.id.spinner_opt_marketkey);
				exchange.setSelection(TradeFutureOptionService.getCurrentMarketKey());
				
				Spinner dateType= (Spinner)findViewById(R.id.spinner_opt_datetype);
				dateType.setSelection(TradeFutureOptionService.getCurrentDateType());
			
				if (TradeFutureOptionService.isCallOption()) {	
					callRadio.setChecked(true);			
				}else {
					putRadio.setChecked(true);
				}	
				
				// An amend hides the four order-option boxes and builds modify confirm info from
				// the pending order. That info then drives the edit title in refreshTradeInfo.
				if (tici != null && tici.inputType == 'M') {
					
					afhtCheck.setVisibility(View.GONE);
					fokCheck.setVisibility(View.GONE);
					fakCheck.setVisibility(View.GONE);
					afhtLockCheck.setVisibility(View.GONE);
					
					TradeFutureConfirmInfo confirmInfo = TradeFutureOptionService
							.createTradeFutureModifyConfirmInfo('N',tradeInfo.tradeInputConfirm);
					optionService.setTradeFutureConfirmInfo(confirmInfo);
				}
			
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tici.inputType == 'C') {
			optionService.setTradeFutureConfirmInfo(null);
			showConfirmView();
		}

	}
	
	/**
	 * The local tradeInfo here hides the activity field of the same name, so the cancel branch
	 * reaches the field through this.tradeInfo. Every path ends by giving the filled info to
	 * optionService.showConfirmView.
	 */
	public void showConfirmView() {
		try {
			hideInputMethodManager();
			TradeFutureConfirmInfo tradeInfo = optionService.getTradeFutureConfirmInfo();  
		
		TradeFutureConfirmInfo info;
		// With confirm info this is a new order or an amend. Without it the current order is being
		// cancelled, which needs tradeInfo.tradeInputConfirm to be non-null.
		if (tradeInfo != null) {
			DebugLog.log(this, "showConfirmView.tradeInfo:" + tradeInfo.seriesId
					+ "@" + tradeInfo.premium);

			// Needs a cached option detail with at least one level. items[0] is the best level
			// used for bestPrice.
			CltStore.FutureOptionQuoteResult market = BaseActivity.tradeModel.getClientStore().getFutureOptionDetail();

			
			CltStore.BidAskItem tradeLevel = market.items[0];

			DebugLog.log(this, "showConfirmView.bestBid:" + tradeLevel.bid_premium
					+ " bestAsk:" + tradeLevel.ask_premium);

			// An amend keeps side and series from the original order but takes price and quantity
			// from the inputs. A new order takes everything from the form.
			if (tradeInfo.inputType == 'M') {
				info = fillAmendOrderInfo(tradeInfo);
			} else {
				info = fillNewOrderInfo(tradeInfo);
			}
			
			// A buy ('B') stores the best bid premium and a sell ('A') the best ask premium. Any
			// other side, or an exception caught here, gives -1.
			try {
				if (info.buySellType == 'B'){
					info.bestPrice=tradeLevel.bid_premium;
				}else if (info.buySellType == 'A'){
					info.bestPrice=tradeLevel.ask_premium;
				}else{
					info.bestPrice=-1;
				}
			
			}catch (NumberFormatException e) {
				info.bestPrice=-1;
			} catch (NullPointerException e) {
				info.bestPrice=-1;
			}
	
			info.seriesName = IndicesOption.buildContractLabel(market.marketKey, market.year, market.month);
			
			optionService.setTradeFutureConfirmInfo(info);
			
			
		} else {

			TradeInputConfirmInfo tici = this.tradeInfo.tradeInputConfirm;
			DebugLog.log(this, "showConfirmView.tici.foorder.price: " + tici.foorder.price+", tici.foorder.vol:"+tici.foorder.vol);

			// The cancel info comes from TradeFutureService, not the option service.
			// fillCancelInfo then copies side, product, price and volume from the order.
			info=TradeFutureService.createTradeFutureCancelConfirmInfo('N',tici);
		
			DebugLog.log(this, "showConfirmView. showConfirmView.CreateTradeFutureCancel");
		
			TradeFutureConfirmInfo info1=fillCancelInfo(info);
		
			DebugLog.log(this, "showConfirmView.info1.premium: " + info1.premium+" info1.qty:"+info1.qty);
			optionService.setTradeFutureConfirmInfo(info1);
		}
		optionService.showConfirmView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Same branches as commitInputView but without inflating, so it relies on the views already
	 * bound. It ends in refreshTradeInfo, which may call commitInputView again.
	 */
	public void refreshInputView() {
		TradeInputConfirmInfo tici = tradeInfo.tradeInputConfirm;
		DebugLog.log(this,"commitInputView refreshTradeInfo()=>info="
				+ tici);
		 
		if ( tici == null 
				|| tici.inputType == 'M' || tici.inputType == 'N') {
			try {
				Spinner exchange= (Spinner)findViewById(R.id.spinner_opt_marketkey);
				exchange.setSelection(TradeFutureOptionService.getCurrentMarketKey());
				
				Spinner dateType= (Spinner)findViewById(R.id.spinner_opt_datetype);
				dateType.setSelection(TradeFutureOptionService.getCurrentDateType());
			
				if (TradeFutureOptionService.isCallOption()) {				
					callRadio.setChecked(true);			
				}else {
					putRadio.setChecked(true);
				}	
				
				if (tici != null && tici.inputType == 'M') {
					TradeFutureConfirmInfo confirmInfo = TradeFutureOptionService
							.createTradeFutureModifyConfirmInfo('N',tradeInfo.tradeInputConfirm);
					optionService.setTradeFutureConfirmInfo(confirmInfo);
				}
				
				refreshTradeInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tici.inputType == 'C') {
			
			if (TradeFutureOptionService.isCallOption()){
				callRadio.setChecked(true);
			}else{
				putRadio.setChecked(true);
			}
			
			optionService.setTradeFutureConfirmInfo(null);
			showConfirmView();
		}
		
		
	}


	@Override
	public void handleMode(int mode) {
		DebugLog.log(this, "TradeFutureMainActivity handleMode=>model="
				+ (BaseActivity.tradeModel != null) + ',' + mode);
		// With no trade model, every mode is ignored.
		if (BaseActivity.tradeModel == null) {
			return;
		}
		// Each numbered mode runs its own steps. Mode 753 redraws the quote and adds the selection
		// to history in memory, which is written only in onPause. Mode 1003 re-requests the quote,
		// 5302 runs handleCltRef, and 6302 reloads the list. The trade-response modes pass to
		// handleTradeResponse, close the wait dialog and redraw the form through resetConfirmType.
		switch (mode) {
		case -1:
			optionService.handleTradeResponse(mode);
			super.closeWaitDialog();
			resetConfirmType();
			break;
		case 1031:
			optionService.handleTradeResponse(mode);
			super.closeWaitDialog();
			resetConfirmType();
			break;
		case 753: 
			refreshQuote();
			try {
				TradeFutureHistory.getInstance().addOptionHistory(
			 			TradeFutureOptionService.getCurrentMarketKey(),
			 			TradeFutureOptionService.getCurrentDateType(),
			 			TradeFutureOptionService.isCallOption(),
			 			TradeFutureOptionService.getCurrentStrikePrice());
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
		case 1003:
			optionService.requestFutureOptionQuote();
			break;
		case 5302: 
			try {
				optionService.handleCltRef();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
		case 5307:
			closeWaitDialog();
			resetConfirmType();
			break;
		case 6305: 
			// The detail requested for an 'F' order is shown now. Clearing initialized makes the
			// next setView rebuild the screen.
			initialized=false;
			orderProvider.showOrderDetail(selectedOrder);
			break;
		case 6302:
			refreshOrder();
			super.closeWaitDialog();
			break;
		case 6303:
			try {
				TradeFutureConfirmInfo tradeInfo = optionService
						.getTradeFutureConfirmInfo();
				// No confirm info: the order list is re-requested unless a detail is showing.
				// processingState 'T': the form is cleared and the list reloaded from the store.
				// Other states only close the dialog.
				if (tradeInfo == null) {
					if (!detailShowing)
						requestOrder();
				} else if (tradeInfo.processingState == 'T') {
					clearInputs();
					optionService.setTradeFutureConfirmInfo(null);
					refreshOrder();
					showOrderPanel();
				}
				super.closeWaitDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5021:
		case 5022:
		case 7001:
		case 7002:
		case 7003:
		case 7004:
		case 7005:
		case 7006:
		case 7007:
		case 7008:
		case 7012:
		case 7015:
		case 7016:
		case 7020:
		case 7021:
		case 7022:
		case 7023:
			optionService.handleTradeResponse(mode);
			closeWaitDialog();
			resetConfirmType();
			break;
			default:
				break;
		}

	}

	
	
	/**
	 * Asks the trade model for the order list. The result is read from the future store by
	 * refreshOrder.
	 */
	private void requestOrder() {
		if (BaseActivity.tradeModel !=null){
			DebugLog.log(this, "requestOrder()=>model="
					+ (BaseActivity.tradeModel != null));
			BaseActivity.tradeModel.reqFOmonTrade(0, 999, 1);
		}
	}
	
	/**
	 * Asks for one order's detail by trade code, product code and side. Mode 6305 then shows
	 * selectedOrder in the detail panel.
	 */
	private void sendOrderInfoRequest(FOOrder order) {
		if((BaseActivity.tradeModel != null)){
			BaseActivity.tradeModel.reqFOmonTradeDetail(order.tradeCode, order.productCode,	order.side,	254,	1);
		}
	}
	
	/**
	 * Passing null blanks all three bid and ask levels and makes their buttons unclickable.
	 */
	private void resetQuoteLevels(){
		updateBidLevel(null, bidQty1Text, bidButton1);
		updateBidLevel(null, bidQty2Text, bidButton2);
		updateBidLevel(null, bidQty3Text, bidButton3);
		updateAskLevel(null, askQty1Text, askButton1);
		updateAskLevel(null, askQty2Text, askButton2);
		updateAskLevel(null, askQty3Text, askButton3);
	}
	
	/**
	 * A missing level or zero demand blanks the row. A premium of Integer.MIN_VALUE or MAX_VALUE
	 * shows "A.O." and is not clickable, because bidQuoteListener parses the button text as a
	 * price. For example, premium 125 with demand 30 shows a clickable "125" and quantity "30".
	 */
	private void updateBidLevel(CltStore.BidAskItem level, TextView qty, Button price) {
		try {
			if (level == null || level.bid_demand==0) {
				price.setClickable(false);
				price.setText("");
				qty.setText("");
			}else{
			String priceStr="";
			String qtyStr="";
			if (level.bid_premium==Integer.MIN_VALUE||level.bid_premium==Integer.MAX_VALUE){
				 priceStr= "A.O.";
				 price.setClickable(false);
			}else{
				 priceStr= level.bid_premium+"";
				 price.setClickable(true);
			}
			qtyStr= level.bid_demand+"";
			price.setText(priceStr);
			qty.setText(qtyStr);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same rules as updateBidLevel for the ask side. For example, premium 130 with demand 0 blanks
	 * the row.
	 */
	private void updateAskLevel(CltStore.BidAskItem level, TextView qty, Button price) {
		try {
			if (level == null || level.ask_demand==0) {
				price.setClickable(false);
				price.setText("");
				qty.setText("");
			}else{
				String priceStr="";
				String qtyStr="";
				if (level.ask_premium==Integer.MIN_VALUE|| level.ask_premium==Integer.MAX_VALUE){
					 priceStr= "A.O.";
					 price.setClickable(false);
				}else{
					 priceStr= level.ask_premium+"";
					 price.setClickable(true);
				}
				qtyStr= level.ask_demand+"";
			
			price.setText(priceStr);
			qty.setText(qtyStr);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The strike text always follows the stored strike. With no cached detail, placeholders are
	 * shown. Otherwise code, name, last, high, low, volume and three bid and ask levels are drawn.
	 */
	public void refreshQuote() {
		try{
		CltStore.FutureOptionQuoteResult market = BaseActivity.tradeModel.getClientStore().getFutureOptionDetail();
		strikeText.setText(TradeFutureOptionService.getCurrentStrikePrice()+"");
		if (market == null) {
			codeText.setText("名稱: -");
			nameText.setText(optionService.getName()+": -");
			codeText.setBackgroundColor(Color.BLACK);
			nameText.setBackgroundColor(Color.BLACK);
			lastText.setText("");
			highView.setText("");
			lowView.setText("");
			volView.setText("");
			try{
			resetQuoteLevels();
			}catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A detail whose marketKey differs from the selected market leaves the display
			// unchanged.
			if (!market.marketKey.equals(optionService
					.getMarketKey(TradeFutureOptionService.getCurrentMarketKey()))){
				return;
			}
			codeText.setText(IndicesOption.optionTitle(market.marketKey, market.year, market.month,
					getApplicationContext() ) );
			
			nameText.setText(optionService.getNameMkt()
					+ market.month +"月: "+ market.strike_price);
			
			// The first three characters of insId choose the background colour. An id of two
			// characters or fewer passes null.
			String firstCode = null;
			if (market.insId.length() > 2) {
				firstCode = market.insId.substring(0, 3);
			}
			DisplayFormat.marketBackgroundColor(codeText, firstCode);
			DisplayFormat.marketBackgroundColor(nameText, firstCode);
			lastText.setText(formatInt(market.last));
			highView.setText(formatInt(market.high));
			lowView.setText(formatInt(market.low));
			volView.setText(formatLong(market.vol));
			try{
			// Expects three levels in items. If one is missing, the exception is caught after the
			// earlier levels are drawn.
			updateBidLevel(market.items[0], bidQty1Text, bidButton1);
			updateBidLevel(market.items[1], bidQty2Text, bidButton2);
			updateBidLevel(market.items[2], bidQty3Text, bidButton3);
			updateAskLevel(market.items[0], askQty1Text, askButton1);
			updateAskLevel(market.items[1], askQty2Text, askButton2);
			updateAskLevel(market.items[2], askQty3Text, askButton3);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zero, negative and Integer.MAX_VALUE show as blank. For example, 0 gives "" and 350 gives
	 * "350".
	 */
	private String formatInt(int value) {
		return (value <= 0 || value == Integer.MAX_VALUE) ? "" : String
				.valueOf(value);

	}

	/**
	 * Unlike formatInt, zero shows as "0". Negative values and values above Integer.MAX_VALUE are
	 * blank.
	 */
	private String formatLong(long value) {
		return (value < 0 || value > Integer.MAX_VALUE) ? "" : String
				.valueOf(value);
	}

	/**
	 * Builds the form from optionService's confirm info. With none, the form is cleared, the order
	 * list shown and a quote requested. For an amend ('M') the title turns green with the product
	 * name. Otherwise a buy or sell form for the current series is built.
	 */
	public void refreshTradeInfo() { 
		try {
			TradeFutureConfirmInfo info = optionService.getTradeFutureConfirmInfo();
			DebugLog.log(this, "refreshTradeInfo=>info=" + (info != null)
					+ ' ' + info);

			if (info == null) {
				DebugLog.log(this, "refreshTradeInfo=>info==null");
				clearInputs();
				showOrderPanel();
				optionService.requestFutureOptionQuote();
			} else {
				DebugLog.log(this, "refreshTradeInfo=>info!=null 111 info.inputType:"+info.inputType+", info:"+info);
				
				if (info.inputType == 'M') {
							commitInputView();
							DebugLog.log(this, "refreshTradeInfo=>info!=null 1122 info.buySellType:" + info.buySellType);
							inputTitleBar.setBackgroundResource(R.drawable.trade_green_title_bar);
							if (info.foorder.productName!=null){
								buySellText.setText( getString( R.string.trade_input_title_bar_edit)+" ("+ info.foorder.productName+")");
							}else{
								buySellText.setText( getString( R.string.trade_input_title_bar_edit));
							}
							sendButton.setText(getString(R.string.trade_input_send));
				} else {
					DebugLog.log(this, "refreshTradeInfo=>info!=null 222 info.buySellType:" + info.buySellType);
					// A new order drops any pending amend or cancel order, so commitInputView
					// below takes its new-order branch.
					tradeInfo.tradeInputConfirm=null;
					CltStore.FutureOptionQuoteResult market = BaseActivity.tradeModel.getClientStore().getFutureOptionDetail();
					info.seriesId=market.insId;
					String instrumentName ="";
					// If the contract label cannot be built, an empty label is shown.
					try {
						instrumentName = IndicesOption.buildContractLabel(market.marketKey, market.year, market.month);
					} catch (Exception e) {
					}
					commitInputView();
					if (info.buySellType == 'B') {
						inputTitleBar.setBackgroundResource(R.drawable.trade_bid_title_bar);
						buySellText.setText(getString(R.string.trade_input_title_bar_buy)+" ("+ instrumentName+") ");
						sendButton.setText(getString(R.string.trade_input_title_bar_buy));
						sendButton.setBackgroundResource(R.drawable.trade_blue_bid_selector);
					} else if (info.buySellType == 'A') {
						inputTitleBar.setBackgroundResource(R.drawable.trade_ask_title_bar);
						buySellText.setText(getString(R.string.trade_input_title_bar_sell)+" ("+ instrumentName+") ");
						sendButton.setText(getString(R.string.trade_input_title_bar_sell));
						sendButton.setBackgroundResource(R.drawable.trade_orange_ask_selector);
					}

				}
				// A premium of 0 leaves the price blank and a quantity of 0 shows "1". For
				// example, a buy made from a blank best-ask button gets premium 0, so it opens
				// with no price and quantity 1.
				if (info.premium == 0) {
					priceInput.setText("");
				} else {
					priceInput.setText(info.premium + "");
				}
				if (info.qty == 0) {
					qtyInput.setText(  "1");
				} else {
					qtyInput.setText(  info.qty + "");
				}
			  	
			  	DebugLog.log(this, "refreshTradeInfo=>info!=null 333 info.premium:" + info.premium);
				sendButton.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets a pending confirm back to processingState 'N' and redraws the form from it.
	 */
	public void resetConfirmType() {
		TradeFutureConfirmInfo info = optionService.tradeFutureConfirmInfo;
		if (info != null) {
			info.processingState = 'N';
		}
		refreshTradeInfo();
	}

	public void clearInputs() {
		   // View resets sit in their own try, so they can fail before the keyboard views are
		   // bound. The state clearing below always runs, including resetting detailShowing.
		   try {
			inputTitleBar.setBackgroundResource(R.drawable.trade_title_bar);
			buySellText.setText( getString(R.string.trade_input_title_bar));
			priceInput.setText("");
			qtyInput.setText( "");
			
			sendButton.setEnabled(false); 
		 
			priceInput.setFocusable(true);
		  	priceInput.requestFocus();
		   }catch (Exception e) {
		}
			tradeInfo.tradeInputConfirm=null;
		optionService.setTradeFutureConfirmInfo(null);
		FutureOrderDetailPanel.clearOrderIfStale(2);
		detailShowing=false;
	}
	
	public void showOrderPanel(){
		// While an order detail is showing, that detail is shown again instead of the order list.
		// initialized is also cleared so setView rebuilds later.
		if (!detailShowing){
		 
			View inputView = LayoutInflater.from(TradeFutureOptionActivity.this)
					.inflate(R.layout.future_trade_order, null);
		  
			// The input area may be missing, in which case the order list is not inserted, but its
			// bindings are still attempted.
			LinearLayout layoutInput = (LinearLayout) findViewById(R.id.trade_opt_input_content);

			if(layoutInput!=null){
			layoutInput.removeAllViews();
			layoutInput.addView(inputView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			}
			setOrderView();

			filterAllButton = (Button) findViewById(R.id.ftrade_filter_all);
			filterCompleteButton = (Button) findViewById(R.id.ftrade_filter_complete);
			filterProcessingButton = (Button) findViewById(R.id.ftrade_filter_processing);
			filterCancelButton = (Button) findViewById(R.id.ftrade_filter_cancel);
			filterOutstandingButton = (Button) findViewById(R.id.ftrade_filter_outstand);
			// Restores the highlight for the filter chosen before the layout was rebuilt.
			updateFilterButtons(filterIndex);

			// Each filter button sets its index and reloads the list from the cached store,
			// without a new server request.
			filterAllButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterIndex = 0;
					updateFilterButtons(filterIndex);
					refreshOrder();
				}
			});

			filterCompleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterIndex = 1;
					updateFilterButtons(filterIndex);
					refreshOrder();
				}
			});
			filterProcessingButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterIndex = 2;
					updateFilterButtons(filterIndex);
					refreshOrder();
				}
			});
			filterCancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterIndex = 3;
					updateFilterButtons(filterIndex);
					refreshOrder();
				}
			});

			filterOutstandingButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterIndex = 4;
					updateFilterButtons(filterIndex);
					refreshOrder();
				}
			});
			// Requests a fresh order list from the server behind a wait dialog.
			finishOrderSetup();
			}else{
				orderProvider.showOrderDetail(selectedOrder);
				initialized=false;
			}	
	}	   	
	
	
	/**
	 * Reads the cached orders and rebinds the list adapter with the current filter.
	 */
	private void refreshOrder() {
		DebugLog.log(this, "refreshOrder()=>model="
				+ (BaseActivity.tradeModel != null));
		if (BaseActivity.tradeModel != null) {
			
			FOOrder[] orders = BaseActivity.tradeModel.getFutureStore().getFOOrders();
				// With no orders the empty text is shown and the list is cleared.
				if (orders.length > 0) {
					noRecordText.setVisibility(View.GONE);
		 		
					// The list is rebound after each update, so it shows the adapter's current
					// data.
					orderListAdapter.updateAdapter(orders, filterIndex);
					orderList.setAdapter(orderListAdapter.getAdapter());
				}else{
					noRecordText.setVisibility(View.VISIBLE);
					orderListAdapter.updateOrders(orders, filterIndex);
					orderList.setAdapter(orderListAdapter.getAdapter());
				}
			}
	
	}
 
	
	private Button.OnClickListener strikeDownListener = new Button.OnClickListener() {
		// Steps the strike down by 50 up to 5000, by 100 up to 20000 and by 200 above that. For
		// example, 5000 gives 4950, 5100 gives 5000 and 20200 gives 20000.
		public void onClick(View v) {
			
			
			if (v instanceof Button) {
				try {
					
					// Text that is not an integer throws, is caught and changes nothing.
					int i=Integer.parseInt( strikeText.getText().toString()) ;
					if(i<=5000){
						i=i-50;
					}else if(i<=20000){
						i=i-100;
					}else{
						i=i-200;
					}
					
					strikeText.setText(i+"");
					// The new strike is compared with the stored one before it is stored. A change
					// clears the form and shows the order list.
					if (i!=TradeFutureOptionService.getCurrentStrikePrice()){
						clearInputs();
						showOrderPanel();
					}
					TradeFutureOptionService.setCurrentStrikePrice(i+"");
					BaseActivity.tradeModel.getClientStore().resetFutureOptionDetail();
					refreshQuote();
					optionService.requestFutureOptionQuote();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private Button.OnClickListener strikeUpListener = new Button.OnClickListener() {
		// Steps the strike up by 200 from 20000, by 100 from 5000 and by 50 below that. For
		// example, 4950 gives 5000, 5000 gives 5100 and 20000 gives 20200, which
		// strikeDownListener reverses.
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
				  
					int i=Integer.parseInt( strikeText.getText().toString()) ;
					if(i>=20000){
						i=i+200;
					}else if(i>=5000){
						i=i+100;
					}else{
						i=i+50;
					}
					
					strikeText.setText(i+"");
					if (i!=TradeFutureOptionService.getCurrentStrikePrice()){
						clearInputs();
						showOrderPanel();
					} 
					TradeFutureOptionService.setCurrentStrikePrice(i+"");
					BaseActivity.tradeModel.getClientStore().resetFutureOptionDetail();
					refreshQuote(); 
					optionService.requestFutureOptionQuote();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Button.OnClickListener quoteListener = new Button.OnClickListener() {
		// Broadcasts an intent carrying main tab QUOTE and tab INDEXS_HS_OPTION extras. The
		// receiver of that action switches tabs.
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
					intent.putExtra("MAIN_TAB_INDEX",
							MainTabIndex.QUOTE);
					intent.putExtra("TAB_INDEX",
							TabIndex.INDEXS_HS_OPTION);
					TradeFutureOptionActivity.this.sendBroadcast(intent);
					
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private Button.OnClickListener sendListener = new Button.OnClickListener() {
		// Disables send before confirming, so a second tap cannot confirm twice. refreshTradeInfo
		// and onReject enable it again.
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					Button b = (Button) v;
					b.setEnabled(false);
					showConfirmView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Button.OnClickListener resetListener = new Button.OnClickListener() {
		// Drops the current order and returns the content area to the order list.
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					clearInputs();
					showOrderPanel();					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private Button.OnClickListener bidOrderListener = new Button.OnClickListener() {
		// Opens a buy form priced from the best ask button's text. Blank or "A.O." text fails to
		// parse and leaves the price at 0, which refreshTradeInfo shows as an empty price.
		public void onClick(View v) {
			if (v instanceof Button) {
				String str =  askButton1.getText().toString();
				
				int price=0;
				try {
					price=Integer.parseInt(str);
				}catch (NumberFormatException e) {	
				}
				TradeFutureConfirmInfo info=TradeFutureOptionService.createTradeFutureConfirmInfo('N','B',price,  'N');
				optionService.setTradeFutureConfirmInfo(info);
				refreshTradeInfo();
			}
		}	
	};
	
	private Button.OnClickListener askOrderListener = new Button.OnClickListener() {
		// Opens a sell form priced from the best bid button's text, with the same fallback to 0.
		public void onClick(View v) {
			if (v instanceof Button) {
				String str =  bidButton1.getText().toString();
				int price=0;
				try{
					price=Integer.parseInt(str);
				} catch (NumberFormatException e) {	
				}
				TradeFutureConfirmInfo info=TradeFutureOptionService.createTradeFutureConfirmInfo('N','A',price,  'N');
				optionService.setTradeFutureConfirmInfo(info);
				refreshTradeInfo();
			}
		}	
	};

	private Button.OnClickListener priceUpListener = new Button.OnClickListener() {
		// An empty or non-numeric price throws, is caught and leaves the field as it was. For
		// example, 120 becomes 121.
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					String strPrice = priceInput.getText().toString();
					int price = Integer.parseInt(strPrice);
					price++;
					priceInput.setText(price + "");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Button.OnClickListener priceDownListener = new Button.OnClickListener() {
		// The price never goes below 0: 1 becomes 0, and 0 stays 0.
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					String strPrice = priceInput.getText().toString();
					int price = Integer.parseInt(strPrice);
					if(price>0){
						price--;
					priceInput.setText(price + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Button.OnClickListener qtyUpListener = new Button.OnClickListener() {
		// Text that does not parse counts as 0, so an empty quantity becomes 1.
		public void onClick(View v){
			if (v instanceof Button){
				int qty=0;
				try {
					qty= Integer.parseInt(qtyInput.getText().toString());
				}catch (Exception e) {
				}
				qty++;
				try {

					qtyInput.setText(qty + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Button.OnClickListener qtyDownListener = new Button.OnClickListener() {
		// The quantity never goes below 1: 2 becomes 1, and 1 stays 1.
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					String strQty = qtyInput.getText().toString();
					int qty = Integer.parseInt(strQty);
					if (qty > 1) {
						qty--;
						qtyInput.setText(qty + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Button.OnClickListener bidQuoteListener = new Button.OnClickListener() {
		// The tapped bid button's text becomes the price of a new buy form. Unparsable text throws
		// and is caught, so no form opens.
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					Button b = (Button) v;
					int price = Integer.parseInt(b.getText().toString());
					TradeFutureConfirmInfo info = TradeFutureOptionService
							.createTradeFutureConfirmInfo(
									'N','B', price,  'N');
					
					optionService.setTradeFutureConfirmInfo(info);
					refreshTradeInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Button.OnClickListener askQuoteListener = new Button.OnClickListener() {
		// The tapped ask button's text becomes the price of a new sell form, with the same
		// handling of bad text.
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					Button b = (Button) v;
					int price = Integer.parseInt(b.getText().toString());
					TradeFutureConfirmInfo info = TradeFutureOptionService
					
							.createTradeFutureConfirmInfo(
									'N','A', price, 
									'N');
					
					optionService.setTradeFutureConfirmInfo(info);
					refreshTradeInfo();					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Fills and returns the same object it is given. It needs a cached option detail for the
	 * series id. FAK gives order type 'A', FOK gives 'O' and neither gives 'N'. The afht box gives
	 * 'T' or 'F'.
	 */
	private TradeFutureConfirmInfo fillNewOrderInfo(TradeFutureConfirmInfo tradeInfo) {
		TradeFutureConfirmInfo info = tradeInfo;
		info.processingState = 'C';
		info.seriesId = BaseActivity.tradeModel.getClientStore().getFutureOptionDetail().insId;
		info.premium = getInputPrice();
		info.qty = getInputQty();
			
		if(fakCheck.isChecked()){
			info.futureOrderType = 'A';
		}else if (fokCheck.isChecked()){
			info.futureOrderType = 'O';
		}else{
			info.futureOrderType = 'N';
		}
		
		info.orderType = 'N';
		info.afhTrade = afhtCheck.isChecked() ? 'T':'F';
		return info;
	}

	/**
	 * Fills the same object from its foorder, so price and quantity are the order's, not the
	 * form's.
	 */
	private TradeFutureConfirmInfo fillCancelInfo(TradeFutureConfirmInfo tradeInfo) {
		TradeFutureConfirmInfo info = tradeInfo;
		info.processingState = 'C';
		info.inputType = 'C';
		FOOrder order = info.foorder;
		info.buySellType = order.side;
		info.seriesId = order.productCode; 
		info.premium = order.price;
		info.qty =order.vol;
		return info;
	}
	
	/**
	 * Fills the same object: side and series come from its foorder, and price and quantity from
	 * the inputs.
	 */
	private TradeFutureConfirmInfo fillAmendOrderInfo(TradeFutureConfirmInfo tradeInfo) {
		TradeFutureConfirmInfo info = tradeInfo;
		info.processingState = 'C';
		info.inputType = 'M';
		FOOrder order = info.foorder;
		info.buySellType = order.side;
		info.seriesId = order.productCode; 
		info.premium = getInputPrice();
		info.qty = getInputQty(); 
		return info;
	}

	private int getInputPrice() {
		return TradeFutureOptionService.getInt(priceInput);
	}

	private int getInputQty() {
		return TradeFutureOptionService.getInt(qtyInput);
	}
 
}
