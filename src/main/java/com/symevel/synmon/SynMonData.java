/*
 * Wraps one quote record held as a string array and reads it by fixed positions: getter indexes 0
 * to 3, 5 to 8 and 10, with index 4 used only as the previous price in the two calculations.
 * getContent shows "-" for a stored "0" and an empty string when the field is missing.
 * getPercentage and getDiff compare index 1 with index 4 and fall back to fixed text when either
 * is missing or not positive.
 */
package com.symevel.synmon;

import zennevio.mobile.util.Cal;

public class SynMonData
{
    private String[] sData = null;

    public SynMonData()
    {
    }

    public SynMonData(String[] data)
    {
        sData = data;
    }

    /**
     * Any exception, such as a null array, an index past the end or a null entry, yields an empty
     * string instead of propagating.
     */
    private String getContent(int idx) 
    {
        try 
        {
            String tmp =  sData[idx].equals("0")?
                    "-" : sData[idx];
            return tmp;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public String getSctyCode() 
    {
        return getContent(0);
    }

    public String getNominal() 
    {
        return getContent(1);
    }

    public String getBid() 
    {
        return getContent(2);
    }

    public String getAsk() 
    {
        return getContent(3);
    }

    public String getHigh() 
    {
        return getContent(5);
    }

    public String getLow() 
    {
        return getContent(6);
    }

    public String getShared() 
    {
        return getContent(8);
    }

    public String getTurnover() 
    {
        return getContent(7);
    }

    public String getPercentage()
    {
        try
        {
            float cPrice = Float.parseFloat(sData[1]);
            float pClose = Float.parseFloat(sData[4]);

            if (pClose > 0 && cPrice > 0)
            {
                // Worked example: 10.5 against 10 gives 5.0 and then "+5.0%". 1.23456 becomes
                // "+1.2345" and is cut to five characters, "+1.23%"; a negative value keeps its
                // own minus sign.
                float per = ((cPrice - pClose) * 100) / pClose;
                String sPer = per<0? ("" + per) : ("+" + per);
                return (sPer.length() > 5? sPer.substring(0,5) : sPer) + "%";
            }
        }
        catch (Exception e) { }

        // Returned when either price is zero, negative, missing or unparsable.
        return " 0.00%";
    }

    public String getDiff()
    {
        try
        {
            float new_price = Float.parseFloat(sData[1]);
            float pre_close = Float.parseFloat(sData[4]);

            if (pre_close>0 && new_price>0)
            {
                // Reached only when both prices parse and are positive; the string arguments are
                // passed on unchanged.
                return Cal.getDiff(sData[1], sData[4]);
            }
        }
        catch (Exception e) { }

        return "0.000";
    }

    public String getFlashStatus()
    {
        return getContent(10);
    }
}
