/*
 * Static helpers that turn raw order and account values into display text and colours. The number
 * helpers add thousands separators, pad prices to five characters or step quantities by whole
 * lots. The code helpers map between Chinese side and status labels and single-character codes, in
 * both directions. The colour helpers set a TextView's text or background colour from a status,
 * side, product or sign. The price and expiry formatters take a StringBuffer from the shared
 * StringBufferCache and release it once the result string is built.
 */
package com.symevel.trade.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.symevel.R;

import zennevio.mobile.util.StringBufferCache;

public class DisplayFormat {

	private static final StringBufferCache sbc = StringBufferCache.getInstance();
	
	/**
	 * Groups the integer part with commas and keeps any fraction unchanged. For "-1234567.5", the
	 * text splits into "-1234567" and ".5", the loop inserts commas at 5 and then 2 to give
	 * "-1,234,567", and the result is "-1,234,567.5". Null or blank input gives "0.0".
	 */
	public static String formatQty2(String value) {
		if (value==null||value.trim().length()==0) {
			return "0.0";
		}
		
		int pointPos = value.indexOf('.');
		
		String decimalPt = "";
		
		// Only a point after the first character is split off. A value that starts with '.' is
		// grouped whole.
		if (pointPos>0) {
			decimalPt = value.substring(pointPos);
			value = value.substring(0, pointPos);
		}
		
		StringBuffer buf = new StringBuffer(value);
		int deltaLength = 0;
		int len = value.length();
		// A leading minus is left out of the digit count and shifts each insert position by one.
		if(value.charAt(0)=='-'){
			deltaLength = 1;
			len = len-1;
		}
		while(len >= 4) {
			len = len-3;
			if(deltaLength == 1){
				buf.insert(len+1, ',');
			}else{
				buf.insert(len, ',');
			}
		}
		value = buf.toString();
		
		return value+decimalPt;
	}
	
	/**
	 * Pads or cuts the text to exactly five characters. "5" becomes "5.0" and then "5.000",
	 * "123.456" is cut to "123.4", and "123456" is cut to "12345". A point is added only when the
	 * text is shorter than five characters and has none.
	 */
	public static String formatPrice(String inPrice){
		if(inPrice.trim().equals("")){
			return "";
		}else{
			
			StringBuffer sb = sbc.get();
			
			sb.append(inPrice);
			
			if(sb.length()<5&&inPrice.indexOf(".")==-1){
				sb.append('.');
				sb.append('0');
			}
			
			int sbLen = sb.length();
			
			for(int i=sbLen;i<5;i++){
				sb.append('0');
			}
			
			String price = sb.toString().substring(0,5);
		
			sbc.release(sb);
			
			return price;
		}
	}
	
	/**
	 * Uses the same five-character rule for an int: 5 gives "5.000" and 12 gives "12.00".
	 */
	public static String formatPrice(int price){
		// An int's text never holds a point, so any value shorter than five characters gets ".0"
		// before padding. For example, -5 gives "-5.00".
		long temp = (long)price;
		String inPrice = temp+"";
		StringBuffer sb = sbc.get();
		sb.append(inPrice);
		
		if(sb.length()<5&&inPrice.indexOf(".")==-1){
			sb.append('.');
			sb.append('0');
		}
		
		int sbLen = sb.length();
		
		for(int i=sbLen;i<5;i++){
			sb.append('0');
		}
		
		String newPrice = sb.toString().substring(0,5);
		
		sbc.release(sb);
		
		return newPrice;
	}
	
	/**
	 * Reverses the order of the first three two-character groups, so "123456" becomes "563412".
	 * Text under six characters is returned unchanged, and anything past the sixth character is
	 * dropped.
	 */
	public static String formatExp(String exp){
		if (exp.length()<6) {
			return exp;
		}
		StringBuffer sb = sbc.get();
		sb.append(exp.substring(4, 6));
		sb.append(exp.substring(2, 4));
		sb.append(exp.substring(0, 2));
		String newExp = sb.toString();
		sbc.release(sb);
		return newExp;
	}
	
	/**
	 * Keeps what follows the ninth character, so "ABCDEFGHI123" gives "123". Shorter text is
	 * returned as is. A null input returns null because the exception is swallowed.
	 */
	public static String formatTime(String orderNo){
		try {
			if(orderNo.length() > 9){
				orderNo = orderNo.substring(9);
			}
		} catch (Exception e) {
		}
		return orderNo;
	}
	
	/**
	 * Uses the same comma grouping as formatQty2 but over the whole string, with no fraction or
	 * blank handling. "1234567" gives "1,234,567".
	 */
	public static String formatQty(String value) {
		
		StringBuffer buf = new StringBuffer(value);
		int deltaLength = 0;
		int len = value.length();
		if(value.charAt(0)=='-'){
			deltaLength = 1;
			len = len-1;
		}
		while(len >= 4) {
			len = len-3;
			if(deltaLength == 1){
				buf.insert(len+1, ',');
			}else{
				buf.insert(len, ',');
			}
		}
		value = buf.toString();
		
		return value;
	}
	
	
	/**
	 * Inverse of getOrderStatusStr for the three final states. Any other label, or null, yields '
	 * '.
	 */
	public static char getOrderStatus(String status) {
		char newStatus = ' ';
		try {
			if (status.equals("已完成")) {
				newStatus = 'F';
			} else if(status.equals("已取消")) {
				newStatus = 'C';
			} else if(status.equals("已拒絕")) {
				newStatus = 'X';
			}
		} catch (Exception e) {
		}
		
		return newStatus;
	}
	
	/**
	 * O and P share the same label. Only order validity 'T' appends the extra suffix.
	 */
	public static String getFutureOrderStatusStr(char status, char orderValidity) {
		switch(status) {
			case 'F':
				return "已完成";
			case 'C':
				return "已取消";
			case 'X':
				return "已拒絕";
			case 'O':
			case 'P':
				StringBuffer buf = new StringBuffer("交易中");
				if (orderValidity=='T') {
					buf.append("-此盤有效至夜市收市");
				}
				return buf.toString();
			default:
				return "";
		}
	}
	
	/**
	 * Finished orders get one colour, cancelled and rejected share a red, and every other code is
	 * white.
	 */
	public static void refreshOrderStatusTextColor(TextView tView, char status){
		switch(status) {
		case 'F':
			tView.setTextColor(Color.argb(0xFF, 0x20, 0xB2, 0xAA));
			break;
		case 'C':
		case 'X':
			tView.setTextColor(Color.argb(0xFF, 0xDD, 0x60, 0x60));
			break;
		default:
			tView.setTextColor (Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		}
	}
	
	public static void refreshOutstandColor(TextView tView, char status){
		char newStatus = status;
		// F and P are folded into O, so like any other code they fall through to white. Only C and
		// X get the red.
		if(newStatus == 'F' || newStatus == 'P'){
			newStatus = 'O';
		}
			switch(newStatus) {
			case 'C':
			case 'X':
				tView.setTextColor(Color.argb(0xFF, 0xDD, 0x60, 0x60));
				break;
			default:
				tView.setTextColor (Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
			}
	}
	
	public static String formatIntValue(int qty) {
		// 16777215 marks a missing value
		if (qty==16777215) {
			return "";
		}
		return ""+qty;
	}
	
	/**
	 * An unknown side gives ' '. A null side throws from equals, and the exception passes to the
	 * caller.
	 */
	public static char getOrderBidAsk(String side) throws Exception {
		char newSide = ' ';
		if (side.equals("買")) {
			newSide = 'B';
		} else if(side.equals("沽")){
			newSide = 'A';
		}
		return newSide;
	}
	
	/**
	 * Here 'X' comes from the sent label and rejection maps to 'R', unlike getOrderStatus, where
	 * 'X' means rejected.
	 */
	public static char getPreOpenOrderStatus(String status) throws Exception{
		char newStatus = ' ';
		if (status.equals("已送出")) {
			newStatus = 'X';
		} else if(status.equals("已取消")) {
			newStatus = 'C';
		} else if(status.equals("拒絕")) {
			newStatus = 'R';
		}
		return newStatus;
	}
	
	/**
	 * Rounds the quantity down to a whole lot and adds one lot. Qty 2500 with lot 1000 gives 3000,
	 * and qty 3000 gives 4000. If either value fails to parse, or the lot is 0, the lot text is
	 * returned unchanged.
	 */
	public static String add1Lot(String qty, String lot){
		System.out.println("add1lot, lot size:" + lot+", inQty:"+qty);
		try {
			long lQty = Long.parseLong(qty);
			long lLot = Long.parseLong(lot);
			lot = (""+(lQty/lLot+1L)*lLot);
		}catch(Exception e){
			// do nothing
		}
		
		return lot;
	}
	
	
	/**
	 * Rounds down to a whole lot and removes one, never going below one lot. With lot 1000, 2500
	 * gives 1000, 3000 gives 2000, and 500 gives 1000. A parse failure or a lot of 0 returns the
	 * lot text.
	 */
	public static String dec1Lot(String qty, String lot){
		System.out.println("dec1lot, lot size:" + lot+", inQty:"+qty);
		try {
			long lQty = Long.parseLong(qty);
			long lLot = Long.parseLong(lot);
			long newQty = lQty/lLot-1L;
			
			if (newQty<1L) {
				newQty=1L;
			}
		
			lot = (""+newQty*lLot);
		}catch(Exception e){
			// do nothing
		}
		
		return lot;
	}
	
	/**
	 * Sent ('X') gets the finished colour, cancelled and rejected get the red, and anything else
	 * is white.
	 */
	public static void refreshPreOpenOrderStatusTextColor(TextView tView, char status){
		switch(status) {
		case 'X':
			tView.setTextColor(Color.argb(0xFF, 0x20, 0xB2, 0xAA));
			break;
		case 'C':
		case 'R':
			tView.setTextColor(Color.argb(0xFF, 0xDD, 0x60, 0x60));
			break;
		default:
			tView.setTextColor (Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		}
	}
	
	/**
	 * Only 'B' and 'A' change the colour. Any other side leaves the view's current colour.
	 */
	public static void sideTextColor(char side, TextView tView){
		try {
			if (side=='B') {
				tView.setTextColor(0xFF00FF00);
			} else if (side=='A'){
				tView.setTextColor(0xFFFF0000);
			}
		} catch (Exception e) {
			//do nothing
		}
	}
	
	/**
	 * Follows the same rule as the overload above but takes the colours from resources through
	 * context.
	 */
	public static void sideTextColor(char side, TextView tView, Context context){
		try {
			if (side=='B') {
				tView.setTextColor(context.getResources().getColor(R.color.bid_header_color));
			} else if (side=='A'){
				tView.setTextColor(context.getResources().getColor(R.color.ask_header_color));
			}
		} catch (Exception e) {
			//do nothing
		}
	}
	
	/**
	 * Five product codes map to their colour resources. Any other code, or a null product, gives a
	 * black background.
	 */
	public static void marketBackgroundColor(TextView tView, String product){
		try {
			if (product.equals("HSI")) {
				tView.setBackgroundResource(R.color.hsi_color);
			} else if (product.equals("MHI")) {
				tView.setBackgroundResource(R.color.mhi_color);
			} else if (product.equals("HHI")) {
				tView.setBackgroundResource(R.color.hhi_color);
			} else if (product.equals("MCH")) {
				tView.setBackgroundResource(R.color.mch_color);
			} else if (product.equals("HTI")) {
				tView.setBackgroundResource(R.color.hti_color);
			} else {
				tView.setBackgroundColor(0xFF000000);
			}
		} catch (Exception e) {
			tView.setBackgroundColor(0xFF000000);
		}
	}
	

	/**
	 * A minus anywhere selects the outflow label and drops the first character, so "-500" gives
	 * the outflow label plus "500". Null gives "".
	 */
	public static String getCashFlowDes(String currency) {
		try {
			if (currency.indexOf("-")>-1) {
				return "流出"+currency.substring(1);
			} else {
				return "流入"+currency;
			}
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Uses the same split as getCashFlowDes and also colours outflow red and inflow green. On a
	 * null currency the view is left unchanged.
	 */
	public static void setCashFlowDes(String currency, TextView tView) {
		try {
			if (currency.indexOf("-")>-1) {
				tView.setText("流出"+currency.substring(1));
				tView.setTextColor(0xFFFF0000);
			} else {
				tView.setText("流入"+currency);
				tView.setTextColor(0xFF00FF00);
			}
		} catch (Exception e) {
			//do nothing
		}
	}
	
	
	/**
	 * Pads only 0 to 9, so 7 gives "07" while 12 and -3 stay "12" and "-3".
	 */
	public static String to2Digit(int value) {
		try {
			if (value>=0&&value<10) {
				return "0"+value;
			} else {
				return ""+value;
			}
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Long side labels for 'B' and 'A'. getOrderBidAskStr1 returns the one-character forms used in
	 * the stored-order rows.
	 */
	public static String getOrderBidAskStr(char orderType) {
		switch(orderType) {
		case 'B':
			return "買入";
		case 'A':
			return "沽出";
		}
		return "";
	}
	
	public static String getOrderBidAskStr1(char orderType){
		switch(orderType) {
		case 'B':
			return "買";
		case 'A':
			return "沽";
		}
		return "";
	}
	
	public static String getOrderStatusStr(char status){
		switch(status) {
			case 'F':
				return "已完成";
			case 'C':
				return "已取消";
			case 'X':
				return "已拒絕";
			case 'O':
			case 'P':
				return "交易中";
			default:
				return "";
		}
	}
	
	public static String getPreOpenOrderBidAskStr(boolean isBid){
		if (isBid) {
			return "買";
		} else {
			return "沽";
		}
	}
	
	/**
	 * F, H and X all give the same sent label, and P and U give the same processing label.
	 */
	public static String getPreOpenOrderStatusStr(char status) {
		switch(status) {
			case 'A':
				return "可更改";
			case 'C':
				return "已取消";
			case 'F':
			case 'H':
				return "已送出";
			case 'P':
			case 'U':
				return "處理中";
			case 'R':
				return "拒絕";
			case 'X':
				return "已送出";
			default:
				return "";
		}
	}
	
	/**
	 * Only S, E and A have labels. Any other code gives an empty string.
	 */
	public static String getTradeOrderType(char orderType) throws Exception {
		String newOrderType = "";
		switch (orderType){
			case 'S':
				newOrderType = "特別限價盤";
				break;
			case 'E':
				newOrderType = "限價盤";
				break;
			case 'A':
				newOrderType = "競價盤";
				break;
		}
		
		return newOrderType;
	}
	
}
