/*
 * Keeps the future and option selection as static state shared by every instance, and turns it
 * into quote and order requests on the connection model. The selection has two parallel sets, a
 * trade set (market index, date type, call flag) and a quote set. The trade setters write both
 * sets, while the quote setters copy into the trade set only under set conditions. An order takes
 * two round trips: requestFutureCltRef marks the confirm info 'W' and asks for a client reference,
 * then handleCltRef moves a 'W' info to 'T' and sends the new, modify or cancel request with
 * cltRef[0] from the future store. handleTradeResponse shows a failure dialog and reports
 * rejection through the trade action callback.
 */
package com.symevel.tradefuture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.tablet.trade.ITradeActionCallback;
import com.symevel.trade.vo.TradeInfo;
import com.symevel.trade.vo.TradeInputConfirmInfo;
import com.symevel.tradefuture.vo.TradeFutureConfirmInfo;

import zennevio.mobile.connection.ConModel;
import zennevio.mobile.objects.FOOrder;

public class TradeFutureOptionService
{
	private Activity activity = null;
	public TradeFutureConfirmInfo tradeFutureConfirmInfo = null ;
	
	// [Future & Option] market key
	public static final String MARKET_KEY_HSI_CALL		= "HSIC";
	public static final String MARKET_KEY_HSI_PUT		= "HSIP";
	public static final String MARKET_KEY_MINI_HSI_CALL	= "MHIC";
	public static final String MARKET_KEY_MINI_HSI_PUT	= "MHIP";
	public static final String MARKET_KEY_HHI_CALL		= "HHIC";
	public static final String MARKET_KEY_HHI_PUT		= "HHIP";
	public static final String MARKET_KEY_MINI_HHI_CALL = "MCHC";
	public static final String MARKET_KEY_MINI_HHI_PUT	= "MCHP";
	public static final String MARKET_KEY_HTI_CALL = "HTIC";
	public static final String MARKET_KEY_HTI_PUT	= "HTIP";
	/**
	 * Filled from the option type resource array by the constructor. It is static, so the last
	 * instance built sets it for all; getMarketKey takes positions into it.
	 */
	private static String[]	marketKeyArray = null ;
	// [Future & Option] date type
	public final static byte DATE_TYPE_CURRENT_MONTH	= 1;
	public final static byte DATE_TYPE_NEXT_MONTH		= 2;
	public final static byte DATE_TYPE_NEXT_2MONTH		= 3;
	public final static byte DATE_TYPE_NEXT_QUARTER		= 4;
	public final static byte DATE_TYPE_NEXT_2_QUARTER	= 5;
	private static String[]	dateTypeArray  = null ;
	/**
	 * Static, so every instance sends through the model passed to the most recent constructor;
	 * each request method does nothing while it is null.
	 */
	private static ConModel model			= null;
	private FutureOptionInputConfirm futureOptionInputConfirm = null ;
	
	public Activity getActivity() 
	{
		return activity;
	}
	
	// [Future & Option] market key selected
	private static int currentMarketKey = 0;
	/**
	 * Quote-side copies of the market index, date type and call flag. Their setters always write
	 * these, but write the trade values only under the rules in each setter.
	 */
	private static int currentQuoteMarketKey = 0;
	private static int currentDateType = 0;
	private static int currentQuoteDateType = 0;
	// [Option] current strike price, ie: option code = "18915"
	private static int currentStrikePrice = 0;
	private static boolean callType = true;
	private static boolean callTypeQuote = true;	
	
	private ITradeActionCallback iTradeActionCallback = null ;
	
	private TradeInfo tradeInfo = null;
	
	public void setTradeActionCallback(ITradeActionCallback iCallback)
	{
		iTradeActionCallback = iCallback ;
	}
	
	/**
	 * Writes the same value to the trade and quote date type. requestFutureOptionQuote uses it as
	 * a position in dateTypeArray, not as a DATE_TYPE constant.
	 */
	public static void setCurrentDateType(int marketKey)
	{
		currentDateType = marketKey;
		currentQuoteDateType = marketKey;
	}
	
	/**
	 * Turns a one-based relative type into a zero-based position for both date types, e.g. 3 gives
	 * 2. Values outside 1 to 5 leave both unchanged.
	 */
	public static void setRelativeDateType(int relativeType)
	{
		switch(relativeType)
		{
			case 1 :
				currentDateType = 0;
				currentQuoteDateType = 0;
				break;
			case 2 :
				currentDateType = 1;
				currentQuoteDateType = 1;
				break;
			case 3 :
				currentDateType = 2;
				currentQuoteDateType = 2;
				break;
			case 4 :
				currentDateType = 3;
				currentQuoteDateType = 3;
				break;
			case 5 :
				currentDateType = 4;
				currentQuoteDateType = 4;
				break;
		}
		
	}
	public static int getCurrentDateType()
	{
		return currentDateType;
	}
	
	public static void setCurrentMarketKey(int marketKey)
	{
		System.out.println("TradeFutureOptionService setCurrentMarketKey:"+marketKey);
		currentMarketKey = marketKey;
		currentQuoteMarketKey = marketKey;
	}
	
	public static int getCurrentMarketKey()
	{
		System.out.println("TradeFutureOptionService getCurrentMarketKey:"+currentMarketKey);
		return currentMarketKey;
	}
	
	public static void setCurrentQuoteMarketKey(int marketKey)
	{
		System.out.println("TradeFutureOptionService setCurrentQuoteMarketKey:"+marketKey);
		currentQuoteMarketKey = marketKey;
		// Market indices 0 to 3 also move the trade index; 4 and above change only the quote
		// index, so the trade side keeps its previous market.
		if (marketKey < 4) { 
			currentMarketKey = marketKey;
		}
	}
	
	public static int getCurrentQuoteMarketKey()
	{
		System.out.println("TradeFutureOptionService getCurrentQuoteMarketKey:"+currentQuoteMarketKey);
		return currentQuoteMarketKey;
	}
	
	public static void setOptionTypeQuote(boolean optionTypeQuote)
	{
		callTypeQuote = optionTypeQuote;
		// The trade call flag follows only while both sides point at the same market index, so a
		// quote on another market leaves the trade selection alone.
		if (currentQuoteMarketKey == currentMarketKey) {
			callType = optionTypeQuote;
		}
	}
	
	public static boolean isCallOptionQuote()
	{
		return callTypeQuote;
	}
	
	public static void setCurrentQuoteDateType(int dateType)
	{
		currentQuoteDateType = dateType;
		// Same rule as setOptionTypeQuote: the trade date type follows only when the quote and
		// trade market indices match.
		if (currentQuoteMarketKey == currentMarketKey) {
			currentDateType = dateType;
		}
	}
	
	public static int getCurrentQuoteDateType()
	{
		return currentQuoteDateType;
	}
	
	// Market index: 0 = mini HSI, 1 = HSI, 2 = HHI, 3 = mini HHI, 4 = HTI
	public static void setMarketKey(String marketKey) {
		// Four-letter call and put keys are tested before the bare three-letter codes, because
		// "HSIC" also starts with "HSI". A bare code is treated as a put, and a key matching none
		// leaves the index at 0 and the call flag unchanged.
		int output = 0;
		if (marketKey.startsWith(MARKET_KEY_HSI_CALL)) {
			setOptionType(true);
			output = 1;
		} else if (marketKey.startsWith(MARKET_KEY_MINI_HSI_CALL)) {
			setOptionType(true);
			output = 0;
		} else if (marketKey.startsWith(MARKET_KEY_HHI_CALL)) {
			setOptionType(true);
			output = 2;
		} else if (marketKey.startsWith(MARKET_KEY_MINI_HHI_CALL)) {
			setOptionType(true);
			output = 3;
		} else if (marketKey.startsWith(MARKET_KEY_HTI_CALL)) {
			setOptionType(true);
			output = 4;
		} else if (marketKey.startsWith(MARKET_KEY_HSI_PUT)) {
			setOptionType(false);
			output = 1;
		} else if (marketKey.startsWith(MARKET_KEY_MINI_HSI_PUT)) {
			setOptionType(false);
			output = 0;
		} else if (marketKey.startsWith(MARKET_KEY_HHI_PUT)) {
			setOptionType(false);
			output = 2;
		} else if (marketKey.startsWith(MARKET_KEY_MINI_HHI_PUT)) {
			setOptionType(false);
			output = 3;
		} else if (marketKey.startsWith(MARKET_KEY_HTI_PUT)) {
			setOptionType(false);
			output = 4;
		} else if (marketKey.startsWith("HSI")) {
			setOptionType(false);
			output = 1;
		} else if (marketKey.startsWith("MHI")) {
			setOptionType(false);
			output = 0;
		} else if (marketKey.startsWith("HHI")) {
			setOptionType(false);
			output = 2;
		} else if (marketKey.startsWith("MCH")) {
			setOptionType(false);
			output = 3;
		} else if (marketKey.startsWith("HTI")) {
			setOptionType(false);
			output = 4;
		}
		setCurrentMarketKey(output);
		// A 10-character key takes a five-digit strike from characters 3..7, e.g. "HSI18915.."
		// gives 18915. Other lengths take characters 3..6, so the key must be at least 7
		// characters long. A four-letter call/put prefix moves the strike one character on.
		int prefix = Character.isLetter(marketKey.charAt(3)) ? 1 : 0;
		// For example "HSIC18915AB" has a letter at index 3, so prefix is 1, and 11 - 1 = 10 takes
		// characters 4..8, giving "18915".
		if (marketKey.length()-prefix==10) {
			setCurrentStrikePrice(marketKey.substring(3+prefix, 8+prefix));
		} else {
			setCurrentStrikePrice(marketKey.substring(3+prefix, 7+prefix));
		}
	}
	
	public static void setCallPut(String Call)
	{
		// Only the last character decides; any other ending leaves the call flag as it was.
		if (Call.endsWith("購")) {
			setOptionType(true);
		} else if (Call.endsWith("沽")) {
			setOptionType(false);
		}
	}
	
	public static void setCurrentStrikePrice(String marketKey)
	{
		System.out.println("TradeFutureOptionService.setCurrentStrikePrice.strikePrice:"+marketKey);
		// A strike that does not parse, such as one containing a letter, is dropped and the
		// previous strike stays.
		try {
			currentStrikePrice = Integer.parseInt(marketKey);
		}
		catch (NumberFormatException e) {
		}
	}
	
	public static void restoreCurrentValue(int market, int quoteDate, boolean callType, String qotefromOrder)
	{	
		// Restores only while no strike is set. The strike is parsed first, so if it fails to
		// parse none of the trade values change; the quote values are never touched here.
		try {
			if (currentStrikePrice == 0) {
				currentStrikePrice = Integer.parseInt(qotefromOrder);
				currentMarketKey = market;
				currentDateType = quoteDate;
				TradeFutureOptionService.callType = callType;
			}
		}
		catch (NumberFormatException e) {
		}
	}
	
	public static int getCurrentStrikePrice()
	{
		return currentStrikePrice;
	}
	
	public static void setOptionType(boolean optionType)
	{
		// Writes both the trade and the quote flag, unlike setOptionTypeQuote, which may write
		// only the quote one.
		callType = optionType;
		callTypeQuote = optionType;
	}
	
	public static boolean isCallOption()
	{
		return callType;
	}
	
	public void setTradeFutureConfirmInfo(TradeFutureConfirmInfo info)
	{
		tradeFutureConfirmInfo = null ;
		tradeFutureConfirmInfo = info ;
	}
	
	public TradeFutureConfirmInfo getTradeFutureConfirmInfo()
	{
		return tradeFutureConfirmInfo;
	}
	
	private StringBuffer namePrefix = new StringBuffer();
	private StringBuffer nameSuffix = new StringBuffer();
	
	public TradeFutureOptionService(Activity activity,ConModel cm,TradeInfo tradeInfo)
	{
		this.activity = activity;
		model = cm;
		marketKeyArray	= activity.getResources().getStringArray(R.array.option_array_type);
		dateTypeArray	= this.activity.getResources().getStringArray(R.array.option_array_month);
		
		this.tradeInfo = tradeInfo ;
	}
	
	public String[] getMarketKeyArray()
	{
		return marketKeyArray ;
	}
	
	public String[] getDateTypeArray()
	{
		return dateTypeArray ;
	}
	
	/**
	 * Records the display name at pos in namePrefix for getName and getNameMkt, then picks the
	 * call or put key from the trade call flag. An entry matching none of the option string
	 * resources gives null, and pos must lie within marketKeyArray.
	 */
	public String getMarketKey(int pos)
	{
		namePrefix.setLength(0);
		namePrefix.append(marketKeyArray[pos]);
		
		if(marketKeyArray[pos].equals(activity.getResources().getString(R.string.opt_hsi)))
		{
			return (callType) ? MARKET_KEY_HSI_CALL
					: MARKET_KEY_HSI_PUT;	
		}
		else if(marketKeyArray[pos].equals(activity.getResources().getString(R.string.opt_mini_hsi)))
		{	
			return (callType) ? MARKET_KEY_MINI_HSI_CALL
					: MARKET_KEY_MINI_HSI_PUT;
		}
		else if(marketKeyArray[pos].equals(activity.getResources().getString(R.string.opt_cei)))
		{
			return (callType) ? MARKET_KEY_HHI_CALL
					: MARKET_KEY_HHI_PUT;
		}
		else if(marketKeyArray[pos].equals(activity.getResources().getString(R.string.opt_mci)))
		{
			return (callType) ? MARKET_KEY_MINI_HHI_CALL
					: MARKET_KEY_MINI_HHI_PUT;
		}
		else if(marketKeyArray[pos].equals(activity.getResources().getString(R.string.opt_hti)))
		{
			return (callType) ? MARKET_KEY_HTI_CALL
					: MARKET_KEY_HTI_PUT;
		}
		
		return null;
	}
	
	/**
	 * Records the name at pos in nameSuffix and maps the entry to a DATE_TYPE constant from 1 to
	 * 5. An entry matching no resource gives 0.
	 */
	public byte getDateType(int pos)
	{	
		nameSuffix.setLength(0);
		nameSuffix.append(dateTypeArray[pos]);
		
		if(dateTypeArray[pos].equals(activity.getResources().getString(R.string.opt_current_m)))
		{
			return DATE_TYPE_CURRENT_MONTH ;
		}
		else if(dateTypeArray[pos].equals(activity.getResources().getString(R.string.opt_next_m)))
		{
			return DATE_TYPE_NEXT_MONTH ;
		}
		else if(dateTypeArray[pos].equals(activity.getResources().getString(R.string.opt_next_2m)))
		{
			return DATE_TYPE_NEXT_2MONTH ;
		}
		else if(dateTypeArray[pos].equals(activity.getResources().getString(R.string.opt_next_q)))
		{
			return DATE_TYPE_NEXT_QUARTER ;
		}
		else if(dateTypeArray[pos].equals(activity.getResources().getString(R.string.opt_next_2q)))
		{
			return DATE_TYPE_NEXT_2_QUARTER ;
		}
		
		return 0;
	}
	
	public String getName()
	{
 		// Reflects whichever getMarketKey and getDateType calls ran last; both parts are empty
 		// before those calls.
 		return namePrefix.toString()+nameSuffix.toString() ;
	}
	
	public String getNameMkt()
	{
 		return namePrefix.toString() ;
	}
	
	public void requestFutureCltInfo()
	{
		if(model != null)
			model.reqFutureCltInfo();
	}

	public void requestFutureOptionQuote()
	{
		if(model != null)
		{
			System.out.println("requestFutureQuote="+currentMarketKey+","+currentDateType);
			// The trade-side market index and date type serve as positions into the resource
			// arrays, so getName afterwards names the series just quoted.
			model.reqFutureOption2Detail(getDateType(currentDateType), getMarketKey(currentMarketKey), currentStrikePrice);
		
		}
	}

	public void requestFutureCltRef(TradeFutureConfirmInfo info) throws Exception
	{
		// handleCltRef acts only on an info in state 'W'. The state is set here even when model is
		// null.
		info.processingState = 'W';
		if(model != null)
			model.reqFutureCltRef(info.seriesId,info.buySellType,
					info.premium,info.qty,info.inputType,
					info.futureOrderType,info.orderType);
	}
	
	public void requestTrxFutureNew2(TradeFutureConfirmInfo info) throws Exception
	{
		if(model != null)
		{			
			// Premium and quantity go out as decimal strings, and the client reference is the
			// first entry the future store holds when this runs.
			model.reqTrxFutureNew2(
					info.seriesId,
					info.buySellType,
					""+info.premium, 
					""+info.qty, 
					info.futureOrderType, 
					info.orderType, 
					info.afhTrade, 
					tradeInfo.loginPwd, 
					model.getFutureStore().cltRef[0]);
		}
	}
	
	public void requestTrxFutureCancel() throws Exception
	{
		if(model != null)
		{		
			// The order to cancel is taken from tradeInfo's input confirm, not from the info built
			// by createTradeFutureCancelConfirmInfo.
			FOOrder cancelFutureOrder = tradeInfo.tradeInputConfirm.foorder;
			
			model.reqTrxFutureCancelOrder(cancelFutureOrder.tradeCode,
										  cancelFutureOrder.productCode,
										  cancelFutureOrder.side,
										  tradeInfo.loginPwd, 
										  model.getFutureStore().cltRef[0]);
		}
	}

	public void requestTrxFutureModifyOrder(TradeFutureConfirmInfo info) throws Exception
	{
		if(model != null)
		{		
			// Order identity and outstanding volume come from the stored order; only premium and
			// quantity come from info.
			FOOrder modifyFutureOrder = tradeInfo.tradeInputConfirm.foorder ;			
			
			model.reqTrxFutureModifyOrder2(
					modifyFutureOrder.tradeCode,
					modifyFutureOrder.productCode,
					modifyFutureOrder.side,
				  ""+info.premium,
				  ""+info.qty,
				  tradeInfo.loginPwd,
				  model.getFutureStore().cltRef[0],
				  ""+modifyFutureOrder.outstand);
		}
	}

	// -1 takes the server's error message; any other code is reported as unknown
	public void handleTradeResponse(int responseCode)
	{
		String errorMsg = "不知名的錯誤!";
		if (responseCode == -1) {
			errorMsg = model.getTradeStore().errorMsg + "\n  操作不允許!";
		}
		
		DebugLog.log(activity, "setResponse=>" + errorMsg);
		
		// The dialog is built on the activity's parent. Its button reports rejection only while a
		// confirm info is stored, and any exception raised there is printed and swallowed.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent());
		builder.setMessage(errorMsg);
		builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialog, int which) {	        	  
	 				try {
	 					if(tradeFutureConfirmInfo != null)
	 						iTradeActionCallback.onReject();
	 						
	 				} catch (Exception e) {
	 					e.printStackTrace();
	 				}	
						
			        }
			});
		builder.show();
	}

	public void handleCltRef() throws Exception
	{
		DebugLog.log(activity, "handleCltRef()");
		DebugLog.log(activity, "=>" + tradeFutureConfirmInfo);		
		
		if(tradeFutureConfirmInfo == null)
		{
			DebugLog.log(activity, "=> tradeFutureConfirmInfo==null");
			return;
		}
		
		// Only an info that is waiting for its client reference moves on. Any other state, such as
		// 'T' after a send, returns early, so a repeated reply cannot send the order twice.
		if(tradeFutureConfirmInfo.processingState != 'W')
		{
			DebugLog.log(activity, "=> tradeFutureConfirmInfo.processingState != 'W'");
			return;
		}	
		// The state goes to 'T' before each request is sent. An inputType other than 'M', 'C' or
		// 'N' sends nothing and leaves the state at 'W'.
		switch(tradeFutureConfirmInfo.inputType)
		{
			case 'M':
				DebugLog.log(activity, "handleCltRef()=>77!!");
				tradeFutureConfirmInfo.processingState = 'T';
				requestTrxFutureModifyOrder(tradeFutureConfirmInfo);
				break;
			case 'C':
				DebugLog.log(activity, "handleCltRef()=>67!!");							
				tradeFutureConfirmInfo.processingState = 'T';
				requestTrxFutureCancel();
				break;
			case 'N':
				DebugLog.log(activity, "handleCltRef()=>78!!");
				tradeFutureConfirmInfo.processingState = 'T';
				requestTrxFutureNew2(tradeFutureConfirmInfo);
				break;
		}
	}
		
	public static TradeFutureConfirmInfo createTradeFutureConfirmInfo(char processingState,
			char buySellType,
			int premium,
			char inputType)
	{
		
		// Fields not passed in, such as qty and seriesId, keep the defaults of
		// TradeFutureConfirmInfo until set, and requestFutureCltRef sends them as they stand.
		TradeFutureConfirmInfo info = new TradeFutureConfirmInfo();
		info.processingState = processingState;
		info.inputType 		= inputType;
		info.buySellType 	= buySellType;
		info.premium		= premium;
		
		return info;
	}
	
	public static TradeFutureConfirmInfo createTradeFutureCancelConfirmInfo(char processingState,
				TradeInputConfirmInfo tradeInputConfirmInfo)
	{
		TradeFutureConfirmInfo info = new TradeFutureConfirmInfo();
		info.processingState = processingState;
		info.inputType 		= 'C';
		
		// Keep current AFH or NON-AFH
		if(tradeInputConfirmInfo.foorder.type=='T')
			info.afhTrade = 'T' ;
		
		info.foorder = tradeInputConfirmInfo.foorder;
		
		return info;
	}
	
	public static TradeFutureConfirmInfo createTradeFutureModifyConfirmInfo(char processingState,
				TradeInputConfirmInfo tradeInputConfirmInfo)
	{
		TradeFutureConfirmInfo info = new TradeFutureConfirmInfo();
		info.processingState = processingState;
		info.inputType 		= 'M';
		
		// The stored order's side, price and volume become the starting values that a modify
		// request may change.
		info.buySellType 	= tradeInputConfirmInfo.foorder.side ;
		info.premium		= tradeInputConfirmInfo.foorder.price ;
		info.qty			= tradeInputConfirmInfo.foorder.vol ;
		
		// Keep current AFH or NON-AFH
		if(tradeInputConfirmInfo.foorder.type=='T')
			info.afhTrade = 'T' ;
		
		info.foorder = tradeInputConfirmInfo.foorder;
		
		return info;
	}
	
	/**
	 * Blank, missing or non-numeric input all give 0; for example " 12 " gives 12 and "1.5" gives
	 * 0.
	 */
	public static int getInt(EditText et)
	{
		String temp = getString(et);
		if (temp == null)
			return 0;
		
		int value = 0;
		try
		{
			value = Integer.parseInt(temp);
		}
		catch(Exception e)
		{
			value = 0;
		}

		return value;
	}
	
	// 1. get string from EditText
	public static String getString(EditText et)
	{
		if (et == null)
			return null;
			
		// Text of only whitespace counts as empty and gives null.
		if (et.getText().toString().trim().equals(""))
			return null;
		
		return et.getText().toString().trim();
	}
	
	public void showConfirmView() throws Exception
	{
		// A new confirm view is built on each call, committed first and then filled with the
		// stored confirm info.
		futureOptionInputConfirm = new FutureOptionInputConfirm(this);
		futureOptionInputConfirm.commitConfirmView();
		futureOptionInputConfirm.refreshConfirmInfo(tradeFutureConfirmInfo);
	}
	
}
