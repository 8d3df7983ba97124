/*
 * Supplies the HKD currency-pair screen to ForexBaseActivity. The constructor fills three parallel
 * arrays and an arrangement name, and setForexKeys hands them to the base class fields.
 */
package com.symevel.forex;

public class HKDActivity extends ForexBaseActivity
{

    public HKDActivity()
    {
        webCodes = (new String[] {
            "WEB_$$JPYHKD", "WEB_$$CHFHKD", "WEB_$$GBPHKD", "WEB_$$EURHKD", "WEB_$$NZDHKD", "WEB_$$HKDCNY", "WEB_$$AUDHKD", "WEB_$$CADHKD"
        });
        // At index 5 this array holds the same WEB_ code as webCodes. Every other position pairs a
        // BOC_ code with the WEB_ code that has the same suffix.
        bocCodes = (new String[] {
            "BOC_$$JPYHKD", "BOC_$$CHFHKD", "BOC_$$GBPHKD", "BOC_$$EURHKD", "BOC_$$NZDHKD", "WEB_$$HKDCNY", "BOC_$$AUDHKD", "BOC_$$CADHKD"
        });
        labels = (new String[] {
            "\u65E5\u5713/\u6e2f\u5143", "\u745E\u90CE/\u6E2F\u5143", "\u82F1\u938A/\u6E2F\u5143", "\u6B50\u5143/\u6E2F\u5143", "\u7D10\u5143/\u6E2F\u5143", "\u6e2f\u5143/\u4eba\u6c11\u5e63", "\u6fb3\u5143/\u6E2F\u5143", "\u52a0\u5143/\u6E2F\u5143"
        });
        arrangement = "hkd_arrangement";
    }

    /**
     * The BOC_ codes become keys and the WEB_ codes become charts_forex_keys. Index i in each
     * array and in labels is used together for one row.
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
