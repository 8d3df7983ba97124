/*
 * Supplies the cross-rate screen to ForexBaseActivity with four pairs. The constructor fills
 * parallel BOC_, WEB_ and label arrays, and setForexKeys assigns them with the xrate_arrangement
 * name to the base fields.
 */
package com.symevel.forex;

public class XRateActivity extends ForexBaseActivity
{

    public XRateActivity()
    {
        webCodes = (new String[] {
            "WEB_$$AUDJPY", "WEB_$$EURGBP", "WEB_$$EURJPY", "WEB_$$EURCHF"
        });
        bocCodes = (new String[] {
            "BOC_$$AUDJPY", "BOC_$$EURGBP", "BOC_$$EURJPY", "BOC_$$EURCHF"
        });
        labels = (new String[] {
            "\u6FB3\u5143/\u65E5\u5713", "\u6B50\u5143/\u82F1\u938A", "\u6B50\u5143/\u65E5\u5713", "\u6B50\u5143/\u745E\u90CE"
        });
        arrangement = "xrate_arrangement";
    }

    /**
     * The BOC_ codes become keys and the WEB_ codes become charts_forex_keys. Position i in each
     * array shares the same pair suffix.
     */
    @Override
    public void setForexKeys()
    {
        keys = bocCodes;
        charts_forex_keys = webCodes;
        keyNames = labels;
        locationFileName = arrangement;
    }

    private final String webCodes[];
    private final String bocCodes[];
    private String labels[];
    private String arrangement;
}
