/*
 * Supplies the USD currency-pair screen to ForexBaseActivity. It provides eight BOC_ codes, the
 * matching WEB_ chart codes and labels, and the usd_arrangement name, and setForexKeys hands all
 * of them to the base class fields.
 */
package com.symevel.forex;

public class USDActivity extends ForexBaseActivity
{

    public USDActivity()
    {
        bocCodes = (new String[] {
            "BOC_$$USDJPY", "BOC_$$EURUSD", "BOC_$$USDCHF", "BOC_$$GBPUSD", "BOC_$$NZDUSD", "BOC_$$USDCAD", "BOC_$$AUDUSD", "BOC_$$USDHKD"
        });
        arrangement = "usd_arrangement";
    }

    @Override
    public void setForexKeys()
    {
        keys = bocCodes;
        charts_forex_keys = webCodes;
        keyNames = labels;
        locationFileName = arrangement;
    }

    /**
     * webCodes and labels are static and shared by every instance, while bocCodes is set per
     * instance in the constructor. Index i in each code array carries the same pair suffix.
     */
    private static String webCodes[] = {
        "WEB_$$USDJPY", "WEB_$$EURUSD", "WEB_$$USDCHF", "WEB_$$GBPUSD", "WEB_$$NZDUSD", "WEB_$$USDCAD", "WEB_$$AUDUSD", "WEB_$$USDHKD"
    };
    private static String labels[] = {
        "\u7F8E\u5143/\u65E5\u5713", "\u6B50\u5143/\u7F8e\u5143", "\u7F8E\u5143/\u745e\u90ce", "\u82f1\u938a/\u7f8e\u5143", "\u7d10\u5143/\u7f8e\u5143", "\u7f8e\u5143/\u52a0\u5143", "\u6fb3\u5143/\u7f8e\u5143", "\u7f8e\u5143/\u6E2F\u5e63"
    };
    private final String bocCodes[];
    private String arrangement;

}
