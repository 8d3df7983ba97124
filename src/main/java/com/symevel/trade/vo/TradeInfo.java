package com.symevel.trade.vo;

/**
 * Per-session login and order state; every field starts as null or zero until it is set.
 */
public class TradeInfo {

    public String loginId = null;

    public String loginPwd = null;

    public int saveLoginTimeType = 0;

    public long lastAccessTime = 0;

    /**
     * Store the last time provide by the server.
     */
    public long lastLoginTime = 0;

    public int currentOrderRef = 0;

    /**
     * Store user input order for confirmation.
     */
    public TradeInputConfirmInfo tradeInputConfirm = null;

}
