/*
 * Holds the option selection (market, month, call/put and strike) in static fields shared by all
 * instances, and turns it into quote requests and order messages sent through ConModel. An order
 * travels as a Settings2 record: newConfirmInfo or newMarketConfirmInfo builds it and
 * setConfirmInfo stores it. markProcessing then marks it 'W' and sends the first message, and
 * handleClientReference flips it to 'T' and sends the follow-up chosen by its stateFlags.
 * Quote-side and order-side indexes are kept apart and move together only in the cases the setters
 * check.
 */
package app.trade2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.symevel.R;

import app.conn.ConModel;
import app.model.Settings2;
import app.trade.event.EventDispatcher;
import app.trade.event.FutureOrder;
import app.trade.listener.TradeEventListener;
import app.util.DebugLog;

public class TradeFutureOptionService {
    /**
     * This field is static although the constructor assigns it, so every instance and every static
     * method uses the ConModel of the most recently constructed service.
     */
    private static ConModel conModel = null;
    private static int strikePrice = 0;
    private static boolean callFlag=true;
   
    private static String[] typeNames;
    private static String[] monthNames;
    private Activity activity = null;
    private static int currentMonthIndex;
    private static int currentMarketIndex;
    private static int currentTypeIndex;
    /**
     * Quote-side market index. The order-side currentMarketIndex follows it only through
     * setCurrentMarketIndex, or through setCurrentQuoteMarketIndex for values below 4. The type
     * and call setters update the order side only while the two indexes are equal.
     */
    private static int quoteMarketIndex;
    private static boolean quoteCallFlag=true;
    public Settings2 confirmInfo = null;

    private TradeEventListener listener = null;
    private OptionConfirmPanel worker = null;
    private EventDispatcher marketInfo = null;

    /**
     * Both are filled as side effects of getTypeCode and getMonthCode, so getFullCode and
     * getTypeText reflect the last names looked up, not the current indexes.
     */
    private StringBuffer typeText = new StringBuffer();
    private StringBuffer monthText = new StringBuffer();
    public TradeFutureOptionService(Activity activity,ConModel conModel,EventDispatcher marketInfo)
    {
        this.activity = activity;
        this.conModel = conModel;
        typeNames = activity.getResources().getStringArray(R.array.option_array_type);
        monthNames = activity.getResources().getStringArray(R.array.option_array_month);
        this.marketInfo = marketInfo;
    }
    /**
     * Applies only while no strike has been set, that is while strikePrice is 0. The strike is
     * parsed first, so a non-numeric value throws before the indexes or the call flag are touched,
     * and nothing changes.
     */
    public static void setInitialState(int marketIndex, int monthIndex,boolean call,String strikePrice2)
    {
      try {
        if(strikePrice==0){
              strikePrice=Integer.parseInt(strikePrice2);
              currentMarketIndex=marketIndex;
              currentMonthIndex=monthIndex;
              callFlag=call;
          }
      } catch (NumberFormatException e) {
      }

    }
    
    public static void setCallPutByCode(String futureCode){
      System.out.println("TradeFutureOptionService.setCallPut: "+futureCode);
      
      // Takes the second-to-last character, so "HSI20000L4" gives "L". A letter outside A to X
      // leaves both flags as they were.
      String monthCode = futureCode.substring(futureCode.length()-2,futureCode.length()-1);
      System.out.println("TradeFutureOptionService.setCallPut: "+monthCode);
      // month letters A-L mark calls, M-X mark puts
      if(monthCode.matches("[A-L]")){
    	  setCallPutFlag(true);
      }else if(monthCode.matches("[M-X]")){
    	  setCallPutFlag(false);
      }
  }
    
    public static void setCurrentMonthIndex(int value)
    {
        currentMonthIndex=value;
        currentTypeIndex=value;
    }
    public static void setCurrentMarketIndex(int value)
    {
    	System.out.println("TradeFutureOptionService setCurrentMarketKey:"+value);
        currentMarketIndex =value;
        quoteMarketIndex=value;
    }

    public static void setCurrentTypeIndex(int value)
    {
        currentTypeIndex =value;
        if(quoteMarketIndex == currentMarketIndex)
            currentMonthIndex = value;
    }
    /**
     * For example, 2 moves both indexes to 2, while 4 moves only the quote index. After that,
     * setCurrentTypeIndex and setQuoteCallPutFlag stop updating the order side until the two
     * indexes match again.
     */
    public static void setCurrentQuoteMarketIndex(int value)
    {
    	System.out.println("TradeFutureOptionService setCurrentQuoteMarketKey:"+value);
        quoteMarketIndex =value;
        if(value<4)
        currentMarketIndex =value;
    }
    public static void setCurrentStrikePrice(String value)
    {
    	System.out.println("TradeFutureOptionService.setCurrentStrikePrice.strikePrice:"+value);
        try{
            strikePrice =Integer.parseInt(value);
        }catch(NumberFormatException e){

        }
        
    }
    /**
     * Four-letter prefixes ending in C or P are tested before the three-letter ones because
     * "HSIC..." also starts with "HSI"; this order lets the C or P, not the month letter, decide
     * call or put. MHI maps to 0, HSI to 1, HHI to 2, MCH to 3 and HTI to 4. An unmatched code
     * keeps index 0, and setCurrentMarketIndex then moves both the order and quote indexes.
     */
    public static void setFromContractCode(String code)
    {
        String strike;
        int index =0;
        if(code.startsWith("HSIC")){
	        	setCallPutFlag(true);
	        	index =1;
        }else if(code.startsWith("MHIC")){
	        	setCallPutFlag(true);
	        	index =0;
        }else if(code.startsWith("HHIC")){
	        	setCallPutFlag(true);
	        	index =2;
        }else if(code.startsWith("MCHC")){
	        	setCallPutFlag(true);
	        	index =3;
        }else if(code.startsWith("HTIC")){
	        	setCallPutFlag(true);
	        	index =4;
        }else if(code.startsWith("HSIP")){//put
	        	setCallPutFlag(false);
	        	index =1;
        }else if(code.startsWith("MHIP")){
	        	setCallPutFlag(false);
	        	index =0;
        }else if(code.startsWith("HHIP")){
	        	setCallPutFlag(false);
	        	index =2;
        }else if(code.startsWith("MCHP")){
	        	setCallPutFlag(false);
	        	index =3;
        }else if(code.startsWith("HTIP")){
	        	setCallPutFlag(false);
	        	index =4;
        }else if(code.startsWith("HSI")){
        	setCallPutByCode(code);
        	index =1;
        }else if(code.startsWith("MHI")){
        	setCallPutByCode(code);
        	index =0;
        }else if(code.startsWith("HHI")){
        	setCallPutByCode(code);
        	index =2;
        }else if(code.startsWith("MCH")){
        	setCallPutByCode(code);
        	index =3;
        }else if(code.startsWith("HTI")){
        	setCallPutByCode(code);
        	index =4;
        }
        setCurrentMarketIndex(index);
        // For a ten-character code like "HSI20000L4" the strike is "20000". Otherwise four digits
        // are taken, e.g. "HSI9800L4" gives "9800". A four-letter call/put prefix ("HSIC20000L4")
        // moves the strike one character on.
        int prefix = Character.isLetter(code.charAt(3)) ? 1 : 0;
        if(code.length()-prefix==10)
            strike =code.substring(3+prefix, 8+prefix);
        else
        	strike =code.substring(3+prefix, 7+prefix);
        
        setCurrentStrikePrice(strike);
    }
    /**
     * Sets both the order-side and quote-side flags, whereas setQuoteCallPutFlag changes the order
     * side only when the two market indexes match.
     */
    public static void setCallPutFlag(boolean value)
    {
        callFlag=value;
        quoteCallFlag=value;
    }
    public static void setQuoteCallPutFlag(boolean value)
    {
        quoteCallFlag=value;
        if(quoteMarketIndex == currentMarketIndex)
            callFlag = value;
    }
    // maps the 1-based month code to the 0-based index
    public static void setMonthIndex(int index){
    	
    	// Codes outside 1 to 5, including the 0 that getMonthCode returns on no match, leave both
    	// indexes unchanged.
    	switch(index){
        case 1:
        	currentMonthIndex=0;
    		currentTypeIndex=0; 
    		break;
    	case 2:
        	currentMonthIndex=1;
    		currentTypeIndex=1; 
    		break;
    	case 3:
        	currentMonthIndex=2;
    		currentTypeIndex=2; 
    		break;
    	case 4:
        	currentMonthIndex=3;
    		currentTypeIndex=3; 
    		break;
    	case 5:
        	currentMonthIndex=4;
    		currentTypeIndex=4; 
    		break;
    	}
    }
    /**
     * Builds a bare order record. The state char passed here is what handleClientReference later
     * switches on: 'C', 'M' or 'N'.
     */
    public static Settings2  newConfirmInfo(char action, char key,int qty,char state){
        Settings2 result = new Settings2();
        result.processingState = action;
        result.stateFlags = state;
        result.orderId =key;
        result.quantity = qty;
        return result;
        
    }

  /**
   * Copies the selected order's id, quantity and trade type, and fixes stateFlags to 'M' so
   * handleClientReference routes the record to amendOrder. mode is set only when the record's mode
   * is 'T'; otherwise it keeps the Settings2 default.
   */
  public static Settings2 newMarketConfirmInfo(char orderAction,FutureOrder order){
     Settings2 result = new Settings2();
     result.processingState = orderAction;
     result.stateFlags = 'M';
     result.orderId = order.record.orderId;
     result.quantity = order.record.quantity;
     result.tradeType = order.record.tradeType;
     if(order.record.mode=='T'){
        result.mode = 'T';
    }
    result.key = order.record;
    return result;
  }
    public static int getCurrentMonthIndex()
    {
        return currentMonthIndex;
    }
  
    public static int getCurrentMarketIndex()
    {
    	System.out.println("TradeFutureOptionService getCurrentMarketKey:"+currentMarketIndex);
        return currentMarketIndex;
    }
    public static int getCurrentTypeIndex()
    {
        return currentTypeIndex;
    }
    public static int getCurrentQuoteMarketIndex()
    {
    	System.out.println("TradeFutureOptionService getCurrentQuoteMarketKey:"+quoteMarketIndex);
        return quoteMarketIndex;
    }
    public static int getCurrentStrikePrice()
    {
        return strikePrice;
    }
    /**
     * Blank, missing or non-numeric input all give 0. For example, " 12 " gives 12 after trimming,
     * and "12a" gives 0.
     */
    public static int parseEditTextInt(EditText view) {
      String v = getEditTextValue(view);
      if (v == null)
          return 0;
      int result = 0;
      try {
          result = Integer.parseInt(v);
      } catch (Exception e) {
          result = 0;
      }
      return result;
  }
    public static String getEditTextValue(EditText view) {
      if (view == null)
          return null;
      if (view.getText().toString().trim().equals(""))
          return null;
      return view.getText().toString().trim();
    }

    public static boolean isCall(){
        return callFlag;
    }
    public static boolean isQuoteCall(){
        return quoteCallFlag;
    }
    /**
     * With no note the nine-field order is sent; otherwise the ten-field one is sent with the note
     * appended. Both use marketInfo.accountId and the first user id from the connection's handler,
     * and nothing is sent without a ConModel.
     */
    public void submitOrder(Settings2 newOrder){
        if(conModel !=null){
            if(newOrder.note==null)
                conModel.sendNineFieldOrder(newOrder.position, newOrder.orderId, newOrder.quantity+"", newOrder.tradeType+"", newOrder.validity, newOrder.side, newOrder.mode, marketInfo.accountId, conModel.getRxHandler().userIds[0]);
            else
                conModel.sendTenFieldOrder(newOrder.position, newOrder.orderId, newOrder.quantity+"", newOrder.tradeType+"", newOrder.validity, newOrder.side, newOrder.mode, marketInfo.accountId, conModel.getRxHandler().userIds[0], newOrder.note);
        }
    }
    public void setListener(TradeEventListener listener){
        this.listener = listener;
    }

    public void setConfirmInfo(Settings2 confirmInfo) {
        this.confirmInfo = null;
        this.confirmInfo = confirmInfo;
    }
    
    /**
     * setConfirmInfo must come first, because the panel is refreshed with whatever confirmInfo
     * holds at this point.
     */
    public void startWorker(){
        worker = new OptionConfirmPanel(this);
        worker.bindViews();
        worker.refreshConfirmInfo(confirmInfo);
    }

    public Activity getActivity() {
        return activity;
    }



  /**
   * Matches the name at index against the month resources and returns 1 to 5, the same codes
   * setMonthIndex accepts, or 0 when none matches. The name is also copied into monthText for
   * getFullCode.
   */
  public byte getMonthCode(int index) {
      monthText.setLength(0);
      monthText.append(monthNames[index]);
      if(monthNames[index].equals(activity.getResources().getString(R.string.opt_current_m)))
        return 1;
      if(monthNames[index].equals(activity.getResources().getString(R.string.opt_next_m)))
        return 2;
      if(monthNames[index].equals(activity.getResources().getString(R.string.opt_next_2m)))
        return 3;
      if(monthNames[index].equals(activity.getResources().getString(R.string.opt_next_q)))
        return 4;
      if(monthNames[index].equals(activity.getResources().getString(R.string.opt_next_2q)))
        return 5;

    return 0;
  }
    public String[] getMonthNames() {
        return monthNames;
    }

    /**
     * Picks the four-letter prefix from the type name at index and the order-side callFlag; for
     * example, the HSI name with callFlag false gives "HSIP". Returns null for an unknown name.
     * typeText receives the display name, not the prefix.
     */
    public String getTypeCode(int index) {
        typeText.setLength(0);
        typeText.append(typeNames[index]);
        if(typeNames[index].equals(activity.getResources().getString(R.string.opt_hsi))){
        	if(callFlag)
        	return "HSIC";
        	else
        	return "HSIP";
        }
        if(typeNames[index].equals(activity.getResources().getString(R.string.opt_mini_hsi))){
        	if(callFlag)
        	return "MHIC";
        	else
        	return "MHIP";
        }
        if(typeNames[index].equals(activity.getResources().getString(R.string.opt_cei))){
        	if(callFlag)
        	return "HHIC";
        	else
        	return "HHIP";
        }
        if(typeNames[index].equals(activity.getResources().getString(R.string.opt_mci))){
        	if(callFlag)
        	return "MCHC";
        	else
        	return "MCHP";
        }
        if(typeNames[index].equals(activity.getResources().getString(R.string.opt_hti))){
        	if(callFlag)
        	return "HTIC";
        	else
        	return "HTIP";
        }        
        return null;
    }
    public String[] getTypeNames() {
        return typeNames;
    }

    /**
     * Joins the type and month display names captured by the last getTypeCode and getMonthCode
     * calls, so both must run first, as they do inside requestQuote.
     */
    public String getFullCode(){
        return typeText.toString()+monthText.toString();
    }
    public String getTypeText(){
        return typeText.toString();
    }

    public Settings2 getConfirmInfo() {
        return confirmInfo;
    }

  /**
   * The 'W' state is set before sending, even without a ConModel, and it is the precondition
   * handleClientReference checks before sending the follow-up.
   */
  public void markProcessing(Settings2 orderInfo) {
      orderInfo.processingState = 'W';
      if(conModel !=null){
           conModel.sendSevenFieldOrder(orderInfo.position, orderInfo.orderId, orderInfo.quantity, orderInfo.tradeType, orderInfo.stateFlags, orderInfo.validity, orderInfo.side);
      }
  }

    public void requestQuote() {
        if(conModel !=null){
          System.out.println("requestFutureQuote="+currentMarketIndex+","+currentMonthIndex);
            conModel.sendIntStringInt(getMonthCode(currentMonthIndex), getTypeCode(currentMarketIndex), strikePrice);
        }

    }
    public void confirmOrder(){
        if(conModel !=null){
            conModel.sendStringOrder(marketInfo.selectedOrder.record.orderNo, marketInfo.selectedOrder.record.orderRef, marketInfo.selectedOrder.record.orderId, marketInfo.accountId, conModel.getRxHandler().userIds[0]);
        }
    }
    /**
     * Resends the selected order's number, reference and id with the new quantity and trade type,
     * plus the record's revision as text. marketInfo.selectedOrder must be set beforehand, as it
     * must for confirmOrder.
     */
    public void amendOrder(Settings2 newOrder){
        if(conModel !=null){
            conModel.sendEightFieldOrder(marketInfo.selectedOrder.record.orderNo, marketInfo.selectedOrder.record.orderRef, marketInfo.selectedOrder.record.orderId, newOrder.quantity+"", newOrder.tradeType+"", marketInfo.accountId, conModel.getRxHandler().userIds[0],marketInfo.selectedOrder.record.revision+"");
        }

    }

  public void handleClientReference() {
    DebugLog.log(activity,"handleCltRef()");
    DebugLog.log(activity,"=>"+confirmInfo);
    if (confirmInfo == null) {
        DebugLog.log(activity,"=> tradeFutureConfirmInfo==null");
        return;
    }
    
  if (confirmInfo.processingState != 'W') {
      DebugLog.log(activity,"=> tradeFutureConfirmInfo.processingState != 'W'");
      return;
      }
  // Because each case sets 'T' before sending, a repeated call for the same record finds no 'W'
  // and does nothing. A stateFlags value other than 'C', 'M' or 'N' leaves the state at 'W' and
  // sends nothing.
  switch(confirmInfo.stateFlags){
  	case 'C':
	      DebugLog.log(activity,"handleCltRef()=>67!!");
	      confirmInfo.processingState = 'T';
    	  confirmOrder();
      break;
  	case 'M':
	      DebugLog.log(activity,"handleCltRef()=>77!!");
	      confirmInfo.processingState = 'T';
          amendOrder(confirmInfo);
      break;
  	case 'N':
	      DebugLog.log(activity,"handleCltRef()=>78!!");
	      confirmInfo.processingState = 'T';
          submitOrder(confirmInfo);
      break;
  }
  }

  /**
   * Code -1 shows the quote cache message followed by "operation not allowed", and any other code
   * shows "unknown error". The dialog is built on the parent of the stored Activity, and its OK
   * button calls listener.onDialogClosed only while a confirmInfo is set.
   */
  public void showResponseDialog(int errorCode) {
    String msg;
    switch (errorCode) {
    case -1:
        msg = conModel.getQuoteCache().message + "\n  操作不允許!";
        break;
    default:
        msg = "不知名的錯誤!";
    }
    DebugLog.log(activity,"setResponse=>" + msg);
    AlertDialog.Builder processBuilder = new AlertDialog.Builder(activity.getParent());
    processBuilder.setMessage(msg);
    processBuilder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                if (confirmInfo != null) {
                    listener.onDialogClosed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
    processBuilder.show();
  }
}
