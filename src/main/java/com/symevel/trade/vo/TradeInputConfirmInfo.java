package com.symevel.trade.vo;

import zennevio.mobile.client.TradeStore;
import zennevio.mobile.objects.FOOrder;
import zennevio.mobile.objects.Order;

/**
 * Order held for confirmation. Each factory fills the common fields from its source order and
 * keeps that source in order, foorder or preOpenOrder. The other two stay null. orderType is left
 * at ' ' by every factory except createStorageInfo.
 */
public class TradeInputConfirmInfo {

	public char processingState = ' '; //Note: one of the value 'N' = One time new order, 'C' = Confirmed Request Order.

	/**
	 * Note: 'S' Store and Enquiry Order.
	 * 'N' New Order , 'M' Modify Order , 'C' Cancel Order ,
	 * 'D' delete Order
	 */
	public char inputType = ' ';

	public String sctyCode = null;
	public char buySellType = ' ';
	public String price = null;
	public long qty = 0;
	public char orderType = ' ';
	public int orderRef = 0;


	//Note: This object is only available for modify and cancel for existing order.
	public Order order = null;

	//Note: This object is only available for modify and cancel for existing foorder.
	public FOOrder foorder = null;

    //Note: This object is only available for modify and cancel for Pre-Open order.
    public TradeStore.PreOrderMonDetails preOpenOrder = null;

	//For Warning message use.
	public String reversePrice = null;


    /**
     * Debug text only. The field order differs from TradeInput.toStorage, and foorder and
     * reversePrice are not included.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(processingState);
        sb.append("|").append(inputType);
        sb.append("|").append(sctyCode);
        sb.append("|").append(buySellType);
        sb.append("|").append(price);
        sb.append("|").append(qty);
        sb.append("|").append(orderType);
        sb.append("|").append(orderRef);
        sb.append("|").append(order);
        sb.append("|").append(preOpenOrder);
        return sb.toString();
    }

	/**
	 * Stored orders start in the confirmed state 'C' with input type 'S'. orderRef stays 0 and no
	 * source order is attached.
	 */
	public static TradeInputConfirmInfo createStorageInfo(TradeStorageOrder tradeStorageOrder) {
		TradeInputConfirmInfo storageInfo = new TradeInputConfirmInfo();
		storageInfo.processingState = 'C';
		storageInfo.inputType = 'S';
		storageInfo.sctyCode = tradeStorageOrder.sctyCode;
		storageInfo.buySellType = tradeStorageOrder.buySellType;
		storageInfo.price = tradeStorageOrder.price;
		storageInfo.qty = tradeStorageOrder.qty;
		storageInfo.orderType = tradeStorageOrder.orderType;
		return storageInfo;
	}

    /**
     * Create modify order info from order.
     * @param order
     * @return the TradeInputConfirmInfo object.
     */
    public static TradeInputConfirmInfo createModifyInfo(Order order) {
        // Modify starts at 'N', so the user must confirm it. qty is the outstanding quantity, not
        // the original one.
        TradeInputConfirmInfo modiyInfo = new TradeInputConfirmInfo();
        modiyInfo.processingState = 'N'; //Here is waiting for user confirmation.
        modiyInfo.inputType = 'M'; //Here is modify.
        modiyInfo.sctyCode = order.stkCode;
        modiyInfo.buySellType = order.side;
        modiyInfo.price = order.price;
        modiyInfo.qty = order.outstand;
        modiyInfo.order = order;
        return modiyInfo;
    }

    /**
     * Create cancle order info from order.
     * @param order
     * @return the TradeInputConfirmInfo object.
     */
    public static TradeInputConfirmInfo createCancelInfo(Order order) {
        TradeInputConfirmInfo cancelInfo = new TradeInputConfirmInfo();
        // Unlike modify, cancel is created already in state 'C'.
        cancelInfo.processingState = 'C'; //Here is to be confirmed and processed.
        cancelInfo.inputType = 'C'; //Here is cancel.
        cancelInfo.sctyCode = order.stkCode;
        cancelInfo.buySellType = order.side;
        cancelInfo.price = order.price;
        cancelInfo.qty = order.outstand;
        cancelInfo.order = order;
        return cancelInfo;
    }

    /**
     * Create cancel all order info from order.
     * @param order
     * @return the TradeInputConfirmInfo object.
     */
    public static TradeInputConfirmInfo createCancelAllInfo(Order order) {
        TradeInputConfirmInfo cancelAllInfo = new TradeInputConfirmInfo();
        cancelAllInfo.processingState = 'C'; //Here is to be confirmed and processed.
        // Input type 'D' is built from a single order, so the fields describe only that order.
        cancelAllInfo.inputType = 'D'; //Here is cancel all.
        cancelAllInfo.sctyCode = order.stkCode;
        cancelAllInfo.buySellType = order.side;
        cancelAllInfo.price = order.price;
        cancelAllInfo.qty = order.outstand;
        cancelAllInfo.order = order;
        return cancelAllInfo;
    }


    /**
     * Create modify order info from Pre-Open order.
     * @param order
     * @return the TradeInputConfirmInfo object.
     */
    public static TradeInputConfirmInfo createModifyInfo(TradeStore.PreOrderMonDetails order) {
        TradeInputConfirmInfo modiyInfo = new TradeInputConfirmInfo();
        modiyInfo.processingState = 'N'; //Here is waiting for user confirmation.
        modiyInfo.inputType = 'M'; //Here is modify.
        modiyInfo.sctyCode = String.valueOf(order.sctyCode);
        // isBid maps to 'B' and anything else to 'A', the same side letters that
        // refreshBidAskBackground colours.
        modiyInfo.buySellType = order.isBid ? 'B' : 'A';
        modiyInfo.price = String.valueOf(order.price);
        modiyInfo.qty = order.volume;
        modiyInfo.preOpenOrder = order;
        return modiyInfo;
    }

    /**
     * Create cancle order info from Pre-Open order.
     * @param order
     * @return the TradeInputConfirmInfo object.
     */
    public static TradeInputConfirmInfo createCancelInfo(TradeStore.PreOrderMonDetails order) {
        TradeInputConfirmInfo cancelInfo = new TradeInputConfirmInfo();
        cancelInfo.processingState = 'C'; //Here is to be confirmed and processed.
        cancelInfo.inputType = 'C'; //Here is cancel.
        cancelInfo.sctyCode = String.valueOf(order.sctyCode);
        cancelInfo.buySellType = order.isBid ? 'B' : 'A';
        cancelInfo.price = String.valueOf(order.price);
        cancelInfo.qty = order.volume;
        cancelInfo.preOpenOrder = order;
        return cancelInfo;
    }


    /**
     * Create modify FO order info from forder.
     * @param forder
     * @return the TradeInputConfirmInfo object.
     */
    public static TradeInputConfirmInfo createModifyInfo(FOOrder forder) {
        TradeInputConfirmInfo modiyInfo = new TradeInputConfirmInfo();
        // As with the Order overload, modify waits for confirmation in 'N' and cancel goes
        // straight to 'C'.
        modiyInfo.processingState = 'N'; //Here is waiting for user confirmation.
        modiyInfo.inputType = 'M'; //Here is modify.
        modiyInfo.sctyCode = String.valueOf(forder.productCode);
        modiyInfo.buySellType = forder.side;
        modiyInfo.price = "" + forder.price;
        modiyInfo.qty = forder.outstand;
        modiyInfo.foorder = forder;
        return modiyInfo;
    }

    /**
     * Create cancle FO order info from forder.
     * @param forder
     * @return the TradeInputConfirmInfo object.
     */
    public static TradeInputConfirmInfo createCancelInfo(FOOrder forder) {
        TradeInputConfirmInfo cancelInfo = new TradeInputConfirmInfo();
        cancelInfo.processingState = 'C'; //Here is to be confirmed and processed.
        cancelInfo.inputType = 'C'; //Here is cancel.
        cancelInfo.sctyCode = String.valueOf(forder.productCode);
        cancelInfo.buySellType = forder.side;
        cancelInfo.price = "" + forder.price;
        cancelInfo.qty = forder.outstand;
        cancelInfo.foorder = forder;
        return cancelInfo;
    }
}
