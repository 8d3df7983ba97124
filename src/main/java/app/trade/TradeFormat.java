/*
 * Static helpers that turn trade values into display text and colours. They step quantities by lot
 * size, format prices and thousands, map one-letter status, side and order-type codes to Chinese
 * labels and back, and colour TextViews by those codes. The only shared state is the StringBuffer
 * pool used by formatPrice. On unknown input most helpers fall back to an empty string, the blank
 * code ' ', or white or black.
 */
package app.trade;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.symevel.R;

import app.bytes.StringBufferPool;

public class TradeFormat {
	
	private static final StringBufferPool bufferPool = StringBufferPool.getInstance();

	/**
	 * Rounds down to whole lots and adds one: qty 250 with lot 100 gives (2+1)*100 = 300, and 300
	 * gives 400. Non-numeric input, or a zero lot size through the caught ArithmeticException,
	 * falls back to one lot.
	 */
	public static String addOneLot(String inQty, String lotSize) {
		System.out.println("add1lot, lot size:" + lotSize + ", inQty:" + inQty);
		try{
			long qty = Long.parseLong(inQty);
			long lotNum = Long.parseLong(lotSize);
			return "" + ((qty / lotNum + 1) * lotNum);
		}
		catch(Exception e){
		}
		return lotSize;
	}
	
	public static String decOneLot(String inQty, String lotSize) {
		System.out.println("dec1lot, lot size:" + lotSize + ", inQty:" + inQty);
		try{
			long qty = Long.parseLong(inQty);
			long lotNum = Long.parseLong(lotSize);
			// Drops one lot from the rounded-down count but never goes below one lot: 350 with lot
			// 100 gives 200, while 150 gives 0, clamped to 1, so 100.
			long qty1 = (qty / lotNum - 1);
			if(qty1 < 1) qty1 = 1;
			return "" + (qty1 * lotNum);
		}
		catch(Exception e){
		}
		return lotSize;
	}
	
	// 0xFFFFFF marks a value that should be shown blank
	public static String formatCountOrBlank(int count) {
		if (count == 16777215)
			return "";
		return "" + count;
	}
	
	/**
	 * Unknown codes, and a null code through the caught exception, get a black background.
	 */
	public static void setIndexBackground(TextView textView, String code){
		try{
			if(code.equals("HSI"))
				textView.setBackgroundResource(R.color.hsi_color);
			else if(code.equals("MHI"))
				textView.setBackgroundResource(R.color.mhi_color);
			else if(code.equals("HHI"))
				textView.setBackgroundResource(R.color.hhi_color);
			else if(code.equals("MCH"))
				textView.setBackgroundResource(R.color.mch_color);
			else if(code.equals("HTI"))
				textView.setBackgroundResource(R.color.hti_color);
			else 
				textView.setBackgroundColor(Color.BLACK);
		}
		catch(Exception e){
			textView.setBackgroundColor(Color.BLACK);
		}
	}
	
	/**
	 * Produces exactly five characters: "12" becomes "12.0", then "12.00"; "12345" stays as it is;
	 * "123.456" is cut to "123.4". Blank input returns "", and null throws.
	 */
	public static String formatPrice(String priceStr){
		if(priceStr.trim().equals("")) return "";
		StringBuffer buf = bufferPool.acquire();
		buf.append(priceStr);
		if(buf.length() < 5 && priceStr.indexOf(".") == -1) buf.append(".0");
		for(int i = buf.length() ; i < 5; i++){
			buf.append('0');
		}
		String str = buf.toString().substring(0, 5);
		// toString copies the text, so the buffer can go back to the pool before str is returned.
		bufferPool.release(buf);
		return str;
	}
	
	/**
	 * Inserts commas from the right so earlier positions stay valid: "1234567" gets a comma at 4
	 * and then at 1, giving "1,234,567". With a leading minus, i counts only digits and each
	 * insert shifts by one, so "-1234" becomes "-1,234". An empty string throws at charAt(0).
	 */
	public static String addThousandsSeparators(String value) {
		StringBuffer buf = new StringBuffer(value);
		int i = value.length(), neg = 0;
		if(value.charAt(0) == '-'){
			neg = 1;
			i--;
		}
		while(i >= 4){
			i -= 3;
			if(neg != 0)
				buf.insert(i + 1, ',');
			else
				buf.insert(i, ',');
		}
		return buf.toString();
	}
	
	public static String statusText(char status){
		switch (status) {
		case 'O':
		case 'P':
			return "交易中";
		case 'F':
			return "已完成";
		case 'C':
			return "已取消";
		case 'X':
			return "已拒絕";
		}
		return "";
	}
	
	public static String orderStatusText(char status, char exchangeIndicator){
		switch (status) {
		case 'O':
		case 'P':
			StringBuffer buf = new StringBuffer("交易中");
			// Only exchange indicator 'T' adds the suffix, and only for the working codes O and P.
			if(exchangeIndicator == 'T') 
				buf.append("-此盤有效至夜市收市");
			return buf.toString();
		case 'F':
			return "已完成";
		case 'C':
			return "已取消";
		case 'X':
			return "已拒絕";
		}
		return "";
	}
	
	public static String sideShortText(char side){
		switch (side) {
		case 'B':
			return "買";
		case 'A':
			return "沽";
		}
		return "";
	}
	
	public static String sideLongText(char side){
		switch (side) {
		case 'B':
			return "買入";
		case 'A':
			return "沽出";
		}
		return "";
	}
	
	public static String sideTextFromFlag(boolean isBuy){
		return isBuy ? "買" : "沽";
	}
	
	public static char parseSideCode(String sideText){
		if (sideText.equals("買"))
			return 'B';
		if (sideText.equals("沽"))
			return 'A';
		return ' ';
	}
	
	/**
	 * F, X and H share one label, which parsePreOrderStatus maps back to 'X' only, so F and H do
	 * not survive a round trip.
	 */
	public static String preOrderStatusText(char status){
		switch (status) {
		case 'U':
		case 'P':
			return "處理中";
		case 'A':
			return "可更改";
		case 'F':
			return "已送出";
		case 'X':
			return "已送出";
		case 'C':
			return "已取消";
		case 'R':
			return "拒絕";
		case 'H':
			return "已送出";
		}
		return "";
	}
	
	public static char parsePreOrderStatus(String statusText){
		if(statusText.equals("已送出"))
			return 'X';
		if(statusText.equals("已取消"))
			return 'C';
		if(statusText.equals("拒絕"))
			return 'R';
		return ' ';
	}
	
	/**
	 * Reverses statusText for F, C and X. The O/P label and any other text yield ' ', and a null
	 * argument is caught and also yields ' '.
	 */
	public static char parseStatusCode(String statusText){
		char statusCode = ' ';
		try{
			if(statusText.equals("已完成"))
				statusCode = 'F';
			else if(statusText.equals("已取消"))
				statusCode = 'C';
			else if(statusText.equals("已拒絕"))
				statusCode = 'X';
		}
		catch(Exception e){
		}
		return statusCode;
	}
	
	public static void setSideHeaderColor(char side, TextView header, Context context){
		try{
			int color = 0;
			if(side == 'B'){
				color = context.getResources().getColor(R.color.bid_header_color);
			}
			else if(side == 'A'){
				color = context.getResources().getColor(R.color.ask_header_color);
			}
			else return;
			header.setTextColor(color);
		}
		catch(Exception e){
		}
	}
	
	/**
	 * Pads only 0 to 9: 5 gives "05", while 12 and -3 come back unchanged.
	 */
	public static String padTwoDigits(int num) {
		try {
			if (num >= 0 && num < 10) {
				return "0" + num;
			}
			return "" + num;
		}
		catch (Exception e) {
		}
		return "";
	}
	
	public static String priceTypeLabel(char orderType){
		switch(orderType){
		case 'A':
			return "競價盤";
		case 'E':
			return "限價盤";
		case 'S':
			return "特別限價盤";
		}
		return "";
	}
	
	public static void setSideColorSimple(TextView view, char side){
		int color = Color.WHITE;
		// Codes C and X get the same red that setStatusColor uses for C and X.
		if(side == 'C' || side == 'X'){
			color = Color.argb(255, 221, 96, 96);
		}
		view.setTextColor(color);
	}
	
	public static void setStatusColorDetailed(TextView view, char status){
		int color = Color.WHITE;
		// Here X takes the colour that setStatusColor gives F, and R joins C in red, matching the
		// pre-order codes where X is the sent state.
		if(status == 'X')
			color = Color.argb(255, 32, 178, 170);
		else if(status == 'C' || status == 'R')
			color = Color.argb(255, 221, 96, 96);
		view.setTextColor(color);
	}
	
	public static void setStatusColor(TextView view, char status){
		int color = Color.WHITE;
		if(status == 'F'){
			color = Color.argb(255, 32, 178, 170);
		}
		else if(status == 'C' || status == 'X'){
			color = Color.argb(255, 221, 96, 96);
		}
		view.setTextColor(color);
	}
	
	public static void setFlowText(String flowValue, TextView view){
		try{
			int color = Color.WHITE;
			// Null and "--" are shown as given, in white and without a label.
			if(flowValue == null || flowValue.equals("--")){
				view.setText(flowValue);
				view.setTextColor(color);
				return;
			}
			// A minus anywhere marks outflow; substring(1) drops the first character, so "-1.5"
			// shows the outflow label followed by 1.5, in red.
			if(flowValue.indexOf("-") > -1){
				color = Color.RED;
				view.setText("流出" + flowValue.substring(1));
			}
			else{
				color = Color.GREEN;
				view.setText("流入" + flowValue);
			}
			view.setTextColor(color);
		}
		catch(Exception e){
		}
	}
}
