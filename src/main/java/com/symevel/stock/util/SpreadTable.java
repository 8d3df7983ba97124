/*
 * Builds ladders of tradable prices around a quote by stepping the price up or down in ticks, and
 * renders each step as display text. Every method first turns the price text into an integer count
 * of thousandths, steps that integer, then divides by 1000 and formats the result. upPrice and
 * downPrice take their tick sizes from a fixed table or from a flat step. upSpread, downSpread and
 * upSpreadBetween take them from the CltStore spread list row that matches a spread code. The two
 * getTradePriceList overloads join an upward ladder, a gap filler and a downward ladder into one
 * list ordered from highest to lowest. upNextPrice, downNextPrice and overSpread read a single
 * entry from a ladder to test how far a target lies from a last price.
 */
package com.symevel.stock.util;

import com.symevel.stock.StockQuote;

import zennevio.mobile.client.CltStore;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Vector;

public class SpreadTable {
    /**
     * Depth that overSpread passes to the next-price helpers; index 0 of a ladder is the start
     * price itself, so entry 23 lies 23 ticks away.
     */
    public static final int SPREAD_LIMIT = 24;

    /**
     * Returns spreadIncreaingLimit prices starting at the given price and rising one tick per
     * slot; any slot not reached keeps "---".
     */
    public static String[] upPrice(StringBuffer price, int market,
                                   int spreadIncreaingLimit) {
        // Every slot starts as "---", so early returns and exceptions still hand back a
        // full-length array.
        String priceList[] = new String[spreadIncreaingLimit];
        for (int i = 0; i < priceList.length; i++) {
            priceList[i] = new String("---");
        }
        try {
            // Reversing the text makes lastIndexOf(".") count the characters after the first dot;
            // for "12.345" the reversed "543.21" gives 3.
            StringBuffer temp = new StringBuffer(price);
            temp.reverse();
            int pos = temp.lastIndexOf(".");
            int priceInt = 0;
            // With exactly three decimals, dropping the dot yields thousandths directly: "1.250"
            // becomes 1250.
            if (pos == 3) //3 decimal places
            {
                String str = Double.parseDouble(price.toString().replaceAll("\\.", "")) + "";
                priceInt = (int) Double.parseDouble(str);
            } else if (pos > 0) {
                // Any other decimal count is scaled by 1000 and rounded to the nearest whole, so
                // 1.2 becomes 1200.
                priceInt = (int) Math.round(Double.parseDouble("" + price) * 1000);
            } else {
                // pos is 0 for a trailing dot and -1 when there is no dot, so whole numbers such
                // as "12" produce only placeholders.
                for (int i = 0; i < spreadIncreaingLimit; i++) {
                    priceList[i] = "---";
                }
                return priceList;
            }
            DecimalFormat df3;
            // Values below 10.000 show three decimals and larger ones two; downPrice and the
            // spread methods switch at 100.000 instead.
            if (priceInt < 10000)
                df3 = new DecimalFormat("0.000");
            else
                df3 = new DecimalFormat("0.00");
            switch (market) {
                case 1:
                    // Each slot is formatted before the step is applied, so slot 0 is the input
                    // price; starting at 248 the ladder reads 0.248, 0.249, 0.250, then 0.255,
                    // since 250 falls in the 5-thousandths band.
                    for (int j = 0; j < spreadIncreaingLimit; j++) {
                        //change to BigDecimal
                        BigDecimal b = new BigDecimal(priceInt);
                        b = b.divide(new BigDecimal(1000));
                        System.out.println("up BigDecimal: " + b);
                        String temp1 = df3.format(b);
                        priceList[j] = StockQuote.formatPriceText(temp1);
                        //0-250
                        if (priceInt < 250) {
                            priceInt = priceInt + 1;
                        }
                        //250-500
                        else if (priceInt < 500) {
                            priceInt = priceInt + 5;
                        }
                        //500-10000
                        else if (priceInt < 10000) {
                            priceInt = priceInt + 10;
                        }
                        //10000-20000
                        else if (priceInt < 20000) {
                            priceInt = priceInt + 20;
                        }
                        //20000-100000
                        else if (priceInt < 100000) {
                            priceInt = priceInt + 50;
                        }
                        //100000-200000
                        else if (priceInt < 200000) {
                            priceInt = priceInt + 100;
                        }
                        //200000-500000
                        else if (priceInt < 500000) {
                            priceInt = priceInt + 200;
                        }
                        //500000-1000000
                        else if (priceInt < 1000000) {
                            priceInt = priceInt + 500;
                        }
                        //1000000-2000000
                        else if (priceInt < 2000000) {
                            priceInt = priceInt + 1000;
                        }
                        //2000000-5000000
                        else if (priceInt < 5000000) {
                            priceInt = priceInt + 2000;
                        }
                        //5000000-9995000
                        else if (priceInt < 9995000) {
                            priceInt = priceInt + 5000;
                        }
                    }
                    // A price of 9995000 or more matches no band, so every remaining slot repeats
                    // the same value.
                    break;
                case 3:
                    // Other markets step by a flat 0.050 and print through float division, e.g.
                    // 1250 gives "1.25" before formatPriceText.
                    for (int j = 0; j < spreadIncreaingLimit; j++) {
                        String temp1 = priceInt / 1000.0f + "";
                        priceList[j] = StockQuote.formatPriceText(temp1);
                        priceInt = priceInt + 50;
                    }
                    break;
                default:
                    // Same flat 50-thousandth step and float rendering as market 3.
                    for (int j = 0; j < spreadIncreaingLimit; j++) {
                        String temp1 = priceInt / 1000.0f + "";
                        priceList[j] = StockQuote.formatPriceText(temp1);
                        priceInt = priceInt + 50;
                    }
            }
        } catch (Exception e) {
            // Slots filled before the failure keep their prices; the rest stay "---".
            e.printStackTrace();
        }
        return priceList;
    }


    /**
     * Mirror of upPrice that walks down one tick per slot, showing "---" once the price reaches
     * zero.
     */
    public static String[] downPrice(StringBuffer price, int market,
                                     int spreadIncreaingLimit) {
        String priceList[] = new String[spreadIncreaingLimit];
        for (int i = 0; i < priceList.length; i++) {
            priceList[i] = new String("---");
        }
        try {
            StringBuffer temp = new StringBuffer(price);
            temp.reverse();
            int pos = temp.lastIndexOf(".");
            int priceInt = 0;
            if (pos == 3) //3 decimal places
            {
                String str = Double.parseDouble(price.toString().replaceAll("\\.", "")) + "";
                priceInt = (int) Double.parseDouble(str);
            } else if (pos > 0) {
                priceInt = (int) Math.round(Double.parseDouble("" + price) * 1000);
            } else {
                for (int i = 0; i < spreadIncreaingLimit; i++) {
                    priceList[i] = "---";
                }
                return priceList;
            }
            DecimalFormat df3;
            // The two-decimal format starts at 100.000 here, so a value such as 12.345 keeps three
            // decimals.
            if (priceInt < 100000)
                df3 = new DecimalFormat("0.000");
            else
                df3 = new DecimalFormat("0.00");
            switch (market) {
                case 1:
                    for (int j = 0; j < spreadIncreaingLimit; j++) {
                        //change to BigDecimal
                        BigDecimal b = new BigDecimal(priceInt);
                        b = b.divide(new BigDecimal(1000));
                        System.out.println("down BigDecimal: " + b);
                        String temp1 = df3.format(b);
                        // A price that has stepped down to zero shows as "---" rather than
                        // "0.000".
                        if (priceInt == 0)
                            priceList[j] = "---";
                        else
                            priceList[j] = StockQuote.formatPriceText(temp1);

                        // Band bounds are inclusive going down, so 250 steps to 249, 500 to 495
                        // and 10000 to 9990; a price of exactly 10 drops to 0, and later slots
                        // then show "---".
                        if (priceInt == 10 || priceInt == 0)
                            priceInt = 0;
                            //0-250
                        else if (priceInt > 10 && priceInt <= 250) {
                            priceInt = priceInt - 1;
                        }
                        //250-500
                        else if (priceInt <= 500) {
                            priceInt = priceInt - 5;
                        }
                        //500-10000
                        else if (priceInt <= 10000) {
                            priceInt = priceInt - 10;
                        }
                        //10000-20000
                        else if (priceInt <= 20000) {
                            priceInt = priceInt - 20;
                        }
                        //20000-100000
                        else if (priceInt <= 100000) {
                            priceInt = priceInt - 50;
                        }
                        //100000-200000
                        else if (priceInt <= 200000) {
                            priceInt = priceInt - 100;
                        }
                        //200000-500000
                        else if (priceInt <= 500000) {
                            priceInt = priceInt - 200;
                        }
                        //500000-1000000
                        else if (priceInt <= 1000000) {
                            priceInt = priceInt - 500;
                        }
                        //1000000-2000000
                        else if (priceInt <= 2000000) {
                            priceInt = priceInt - 1000;
                        }
                        //2000000-5000000
                        else if (priceInt <= 5000000) {
                            priceInt = priceInt - 2000;
                        }
                        //5000000-9995000
                        else if (priceInt <= 9995000) {
                            priceInt = priceInt - 5000;
                        }
                    }
                    break;
                case 3:
                    for (int j = 0; j < spreadIncreaingLimit; j++) {
                        String temp1 = priceInt / 1000.0f + "";
                        priceList[j] = StockQuote.formatPriceText(temp1);
                        priceInt = priceInt - 50;
                    }
                    break;
                default:
                    for (int j = 0; j < spreadIncreaingLimit; j++) {
                        String temp1 = priceInt / 1000.0f + "";
                        priceList[j] = StockQuote.formatPriceText(temp1);
                        priceInt = priceInt - 50;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands the list back on every path through the try block.
            return priceList;
        }
    }


    /**
     * Returns spreadIncreaingLimit prices starting at the given price and rising one tick per
     * slot, with tick sizes read from the spread list row whose code equals spreadCode.
     */
    public static String[] upSpread(StringBuffer price, int spreadCode,
                                    int spreadIncreaingLimit, CltStore store) {
        CltStore.SpreadList spreadList = store.getSpreadList();
        String priceList[] = new String[spreadIncreaingLimit];
        for (int i = 0; i < priceList.length; i++) {
            priceList[i] = new String("---");
        }
        // With no spread list this returns null, whereas downSpread returns the placeholder array.
        if (spreadList == null) {
            System.out.println("spread list = null");
            return null;
        }

        CltStore.SpreadPrice spreadPrice = null;
        try {
            StringBuffer temp = new StringBuffer(price);
            temp.reverse();
            int pos = temp.lastIndexOf(".");
            int priceInt = 0;
            if (pos == 3) //3 decimal places
            {
                String str = Double.parseDouble(price.toString().replaceAll("\\.", "")) + "";
                priceInt = (int) Double.parseDouble(str);
            } else if (pos > 0) {
                priceInt = (int) Math.round(Double.parseDouble("" + price) * 1000);
            } else {
                for (int i = 0; i < spreadIncreaingLimit; i++) {
                    priceList[i] = "---";
                }
                return priceList;
            }
            DecimalFormat df3;

            if (priceInt < 100000)
                df3 = new DecimalFormat("0.000");
            else
                df3 = new DecimalFormat("0.00");

            // The first row with a matching code is used; without one, the all-"---" array is
            // returned.
            for (int i = 0; i < spreadList.spreadPrice.length; i++) {
                if (spreadList.spreadPrice[i].spreadCode == spreadCode) {
                    spreadPrice = spreadList.spreadPrice[i];
                    break;
                }
            }
            if (spreadPrice == null) {
                System.out.println("spread price = null");
                return priceList;
            }

            for (int j = 0; j < spreadIncreaingLimit; j++) {
                //change to BigDecimal
                BigDecimal b = new BigDecimal(priceInt);
                b = b.divide(new BigDecimal(1000));

                // The value is rounded to three decimals below 10.000 and to two above, then
                // printed through df3; 12345 becomes 12.345, rounds to 12.35, and prints as
                // "12.350" because df3 still has three places below 100.000.
                String temp1 = df3.format((priceInt < 10000) ? b.setScale(3, BigDecimal.ROUND_HALF_UP) : b.setScale(2, BigDecimal.ROUND_HALF_UP));
                priceList[j] = StockQuote.formatPriceText(temp1);
                // Rows are scanned in order, and the first whose column 1 exceeds the price
                // supplies the step in column 2; if no row matches, the price does not move and
                // later slots repeat it.
                for (int i = 0; i < spreadPrice.spreadPara.length; i++) {
                    if (priceInt < spreadPrice.spreadPara[i][1]) {
                        priceInt = priceInt + spreadPrice.spreadPara[i][2];
                        break;
                    }
                }

            }
        } catch (Exception e) {
            // Slots already filled are kept, and the rest stay "---".
            e.printStackTrace();
            return priceList;
        }
        return priceList;
    }

    /**
     * spread between
     *
     * @param bidPriceStr lower price
     * @param askPriceStr upper price
     * @param spreadCode  spread code to look up in the spread list
     * @param store       store holding the spread list
     * @return the prices strictly between the two, padded with "---" at both ends
     */
    public static String[] upSpreadBetween(StringBuffer bidPriceStr, StringBuffer askPriceStr,
                                           int spreadCode, CltStore store) {


        // Starts as a one-slot "---" array, the result for unparsable prices or an unknown spread
        // code.
        CltStore.SpreadList spreadList = store.getSpreadList();
        int spreadIncreaingLimit = 1;
        String priceList[] = new String[spreadIncreaingLimit];
        for (int i = 0; i < priceList.length; i++) {
            priceList[i] = new String("---");
        }
        if (spreadList == null) {
            System.out.println("spread list = null");
            return null;
        }
        try {
            StringBuffer temp = new StringBuffer(bidPriceStr);
            temp.reverse();
            int pos = temp.lastIndexOf(".");
            int priceIntBid = 0;
            if (pos == 3) //3 decimal places
            {
                String str = Double.parseDouble(bidPriceStr.toString().replaceAll("\\.", "")) + "";
                priceIntBid = (int) Double.parseDouble(str);
            } else if (pos > 0) {
                priceIntBid = (int) Math.round(Double.parseDouble("" + bidPriceStr) * 1000);
            } else {
                for (int i = 0; i < spreadIncreaingLimit; i++) {
                    priceList[i] = "---";
                }
                return priceList;
            }
            // Every branch below either assigns the ask value or returns, so it is set before the
            // walk.
            int priceIntAsk;

            DecimalFormat df3;

            // The display format is chosen from the bid side only.
            if (priceIntBid < 100000)
                df3 = new DecimalFormat("0.000");
            else
                df3 = new DecimalFormat("0.00");

            StringBuffer temp1 = new StringBuffer(askPriceStr);
            temp1.reverse();
            int pos1 = temp1.lastIndexOf(".");
            if (pos1 == 3) //3 decimal places
            {
                String str = Double.parseDouble(askPriceStr.toString().replaceAll("\\.", "")) + "";
                priceIntAsk = (int) Double.parseDouble(str);
            } else if (pos1 > 0) {
                priceIntAsk = (int) Math.round(Double.parseDouble("" + askPriceStr) * 1000);
            } else {
                for (int i = 0; i < spreadIncreaingLimit; i++) {
                    priceList[i] = "---";
                }
                return priceList;
            }


            CltStore.SpreadPrice spreadPrice = null;
            for (int i = 0; i < spreadList.spreadPrice.length; i++) {
                if (spreadList.spreadPrice[i].spreadCode == spreadCode) {
                    spreadPrice = spreadList.spreadPrice[i];
                    break;
                }
            }
            if (spreadPrice == null) {
                System.out.println("spread price = null");
                return priceList;
            }

            /**add spread between**/
            priceList = null;
            // Collects the prices strictly between bid and ask, lowest first.
            Vector spreadBetweenList = new Vector();
            // Each pass adds one tick from the first spread row whose column 1 exceeds the current
            // bid.
            while (priceIntBid < priceIntAsk) {
                int start = priceIntBid;
                for (int i = 0; i < spreadPrice.spreadPara.length; i++) {
                    if (priceIntBid < spreadPrice.spreadPara[i][1]) {
                        priceIntBid = priceIntBid + spreadPrice.spreadPara[i][2];
                        // Only prices still below the ask are kept, so a step that lands on or
                        // passes the ask adds nothing.
                        if (priceIntBid < priceIntAsk) {
                            BigDecimal b = new BigDecimal(priceIntBid);
                            b = b.divide(new BigDecimal(1000));
                            spreadBetweenList.add(StockQuote.formatPriceText(df3.format((priceIntBid < 10000) ? b.setScale(3, BigDecimal.ROUND_HALF_UP) : b.setScale(2, BigDecimal.ROUND_HALF_UP))));
                        }
                        break;
                    }
                }
                // If no row matched, or the step was zero, the bid did not move, and the walk
                // stops here instead of looping forever.
                if (priceIntBid == start) {
                    break;
                }
            }

            if (spreadBetweenList.size() > 0) {
                // The collected prices are written in reverse between two "---" ends; for bid
                // 1000, ask 1030 and a step of 10, the list [1010, 1020] becomes "---", 1.020,
                // 1.010, "---".
                priceList = new String[spreadBetweenList.size() + 2];
                priceList[0] = "---";
                priceList[priceList.length - 1] = "---";
                for (int i = 0; i < priceList.length - 2; i++) {
                    priceList[priceList.length - 2 - i] = new String((String) spreadBetweenList.get(i));
                }
            } else {
                // Bid and ask one tick apart, equal, or crossed give a single "---".
                priceList = new String[1];
                priceList[0] = "---";
            }
        } catch (Exception ex) {
            // An exception after priceList was cleared leaves it null, and null is returned.
            ex.printStackTrace();
        }

        return priceList;
    }

    /**
     * Returns spreadIncreaingLimit prices starting at the given price and falling one tick per
     * slot, with tick sizes from the spread list row for spreadCode.
     */
    public static String[] downSpread(StringBuffer price, int spreadCode,
                                      int spreadIncreaingLimit, CltStore store) {
        CltStore.SpreadList spreadList = store.getSpreadList();
        String priceList[] = new String[spreadIncreaingLimit];
        for (int i = 0; i < priceList.length; i++) {
            priceList[i] = new String("---");
        }
        // A missing spread list yields the placeholder array, not null.
        if (spreadList == null) {
            System.out.println("spread list = null");
            return priceList;
        }
        try {
            StringBuffer temp = new StringBuffer(price);
            temp.reverse();
            int pos = temp.lastIndexOf(".");
            int priceInt = 0;
            if (pos == 3) //3 decimal places
            {
                String str = Double.parseDouble(price.toString().replaceAll("\\.", "")) + "";
                priceInt = (int) Double.parseDouble(str);
            } else if (pos > 0) {
                priceInt = (int) Math.round(Double.parseDouble("" + price) * 1000);
            } else {
                for (int i = 0; i < spreadIncreaingLimit; i++) {
                    priceList[i] = "---";
                }
                return priceList;
            }
            DecimalFormat df3;

            if (priceInt < 100000)
                df3 = new DecimalFormat("0.000");
            else
                df3 = new DecimalFormat("0.00");
            CltStore.SpreadPrice spreadPrice = null;
            for (int i = 0; i < spreadList.spreadPrice.length; i++) {
                // Prints each code it checks until a match is found.
                System.out.println("spread code = " +
                        spreadList.spreadPrice[i].spreadCode);
                if (spreadList.spreadPrice[i].spreadCode == spreadCode) {
                    spreadPrice = spreadList.spreadPrice[i];
                    break;
                }
            }
            if (spreadPrice == null) {
                System.out.println("spread price = null");
                return priceList;
            }
            for (int j = 0; j < spreadIncreaingLimit; j++) {
                // Prices at or below zero show as "---".
                if (priceInt <= 0)
                    priceList[j] = "---";
                else {
                    BigDecimal b = new BigDecimal(priceInt);
                    b = b.divide(new BigDecimal(1000));
                    String temp1 = df3.format((priceInt < 10000) ? b.setScale(3, BigDecimal.ROUND_HALF_UP) : b.setScale(2, BigDecimal.ROUND_HALF_UP));
                    priceList[j] = StockQuote.formatPriceText(temp1);
                }
                for (int i = 0; i < spreadPrice.spreadPara.length; i++) {
                    // A price at or below column 0 of the first row drops to 0; otherwise the
                    // first row whose column 1 is at or above the price gives the step. Because
                    // bounds are inclusive, a row of {0, 250, 1} takes 250 down to 249.
                    if (priceInt <= spreadPrice.spreadPara[0][0]) {
                        priceInt = 0;
                    } else if (priceInt <= spreadPrice.spreadPara[i][1]) {
                        priceInt = priceInt - spreadPrice.spreadPara[i][2];
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return priceList;
    }

    /**
     * Builds a full price ladder for the stock in store.txOnlyStock, using slot 2 as the spread
     * code and slots 4 and 5 as the two start prices.
     */
    public static String[] getTradePriceList(boolean isSpreadBetween,
                                             CltStore store, char expUpDown) {

        try {
            int spreadCode = 0;
            // An empty spread code slot returns null, before any other checks.
            if (store.txOnlyStock[2].length() == 0) { //spread code
                return null;
            }

            spreadCode = Integer.parseInt(store.txOnlyStock[2].toString());

            int txDeep = 3;
            // A three-slot placeholder list is returned when there is no spread list.
            String oldPriceList[] = new String[txDeep];
            for (int i = 0; i < oldPriceList.length; i++) {
                oldPriceList[i] = new String("---");
            }

            CltStore.SpreadList spreadList = store.getSpreadList();
            if (spreadList == null) {
                System.out.println("spread list = null");
                return oldPriceList;
            }

            StringBuffer upStr = store.txOnlyStock[4];
            StringBuffer downStr = store.txOnlyStock[5];

            // Text that does not parse leaves the value at 0, which counts toward the fallback
            // below.
            double up = 0, down = 0;
            try {
                up = Float.parseFloat(upStr.toString());
            } catch (NumberFormatException nfe) {
            }
            try {
                down = Float.parseFloat(downStr.toString());
            } catch (NumberFormatException nfe) {
            }
            /**both prices zero: use txOnlyStock[3] for both sides**/
            if (up == 0 && down == 0) {
                // With both sides taken from one price, the gap filler yields a single "---"
                // between the two ladders.
                upStr = store.txOnlyStock[3];
                downStr = store.txOnlyStock[3];
            }

            int upTxDeep = 0, downTxDeep = 0;
            // For 'B', spreadDeep sets the depth of the downward ladder from upStr and
            // otherSideSpreadDeep the upward one from downStr; any other code swaps them.
            if (expUpDown == 'B') {
                upTxDeep = store.getSpreadList().spreadDeep;
                downTxDeep = store.getSpreadList().otherSideSpreadDeep;
            } else {
                downTxDeep = store.getSpreadList().spreadDeep;
                upTxDeep = store.getSpreadList().otherSideSpreadDeep;
            }
            // priceList1 falls from upStr, and priceList2 rises from downStr.
            String priceList1[] = downSpread(upStr, spreadCode, upTxDeep, store);
            String priceList2[] = upSpread(downStr, spreadCode, downTxDeep, store);
            /**add between spread support to show the middle spread**/
            String priceList3[] = upSpreadBetween(upStr, downStr, spreadCode, store);


            // The middle part is either the whole gap filler or one ":" slot; with depths of 3 and
            // 3 and no gap filler, the list has 7 entries.
            int listSize = isSpreadBetween ? priceList3.length : 1;
            listSize += priceList1.length
                    + priceList2.length;
            System.out.println("price list listSize: " + listSize);
            String priceList[] = new String[listSize];
            int k = 0;
            // The upward ladder is copied in reverse, so the list starts at its highest price and
            // ends at downStr.
            for (int i = 0; i < priceList2.length; i++, k++) {
                priceList[k] = priceList2[priceList2.length - 1 - i];
            }
            if (isSpreadBetween) {
                for (int i = 0; i < priceList3.length; i++, k++) {
                    priceList[k] = priceList3[i];
                }
            } else {
                // ":" marks the boundary between the two sides when the gap prices are not shown.
                priceList[k] = ":";
                k++;
            }
            // The downward ladder is already highest first, so it finishes the list in descending
            // order.
            for (int i = 0; i < priceList1.length; i++, k++) {
                priceList[k] = priceList1[i];
            }

            return priceList;
        } catch (Exception e) {
            // Any exception, such as a non-numeric spread code, makes the method return null.
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Same assembly as the other overload, but the spread code comes from the caller, the prices
     * come from store.dynBuffer, and exceptions are not caught here.
     */
    public static String[] getTradePriceList(boolean isSpreadBetween,
                                             CltStore store, int spreadCode, char expUpDown) {

        int txDeep = 3;
        String oldPriceList[] = new String[txDeep];
        for (int i = 0; i < oldPriceList.length; i++) {
            oldPriceList[i] = new String("---");
        }

        CltStore.SpreadList spreadList = store.getSpreadList();
        if (spreadList == null) {
            System.out.println("spread list = null");
            return oldPriceList;
        }

        StringBuffer upStr = store.dynBuffer[2]; //dynamic data up buffer
        StringBuffer downStr = store.dynBuffer[3]; //dynamic data down buffer

        // Unparsable text leaves the value at 0, which counts toward the fallback below.
        double up = 0, down = 0;
        try {
            up = Float.parseFloat(upStr.toString());
        } catch (NumberFormatException nfe) {
        }
        try {
            down = Float.parseFloat(downStr.toString());
        } catch (NumberFormatException nfe) {
        }
        /**both prices zero: use dynBuffer[1] for both sides**/
        if (up == 0 && down == 0) {
            upStr = store.dynBuffer[1];
            downStr = store.dynBuffer[1];
        }

        int upTxDeep = 0, downTxDeep = 0;
        // Same depth selection as the other overload: 'B' gives spreadDeep to the downward ladder,
        // and any other code gives it to the upward one.
        if (expUpDown == 'B') {
            upTxDeep = store.getSpreadList().spreadDeep;
            downTxDeep = store.getSpreadList().otherSideSpreadDeep;
        } else {
            downTxDeep = store.getSpreadList().spreadDeep;
            upTxDeep = store.getSpreadList().otherSideSpreadDeep;
        }
        String priceList1[] = downSpread(upStr, spreadCode, upTxDeep, store);
        String priceList2[] = upSpread(downStr, spreadCode, downTxDeep, store);
        /**add between spread support to show the middle spread**/
        String priceList3[] = upSpreadBetween(upStr, downStr, spreadCode, store);

        // The size is the two ladder lengths plus either the gap filler length or 1 for the ":"
        // slot.
        int listSize = isSpreadBetween ? priceList3.length : 1;
        listSize += priceList1.length
                + priceList2.length;
        System.out.println("price list listSize: " + listSize);
        String priceList[] = new String[listSize];
        int k = 0;
        for (int i = 0; i < priceList2.length; i++, k++) {
            priceList[k] = priceList2[priceList2.length - 1 - i];
        }
        if (isSpreadBetween) {
            for (int i = 0; i < priceList3.length; i++, k++) {
                priceList[k] = priceList3[i];
            }
        } else {
            priceList[k] = ":";
            k++;
        }
        for (int i = 0; i < priceList1.length; i++, k++) {
            priceList[k] = priceList1[i];
        }

        return priceList;
    }

    /**
     * Returns the entry at index deep-1 of an upward ladder, or the last entry if the ladder is
     * shorter; null for null or empty input or on any failure.
     */
    public static String upNextPrice(String price, int market, int deep,
                                     CltStore store) {
        try {
            if (price != null && price.length() > 0) {
                // The tick table is chosen by the static CltStore.spreadCode, not by the market
                // argument.
                String[] priceArray = upSpread(new StringBuffer(price), CltStore.spreadCode, deep, store);
                // A deep of 0 makes the index -1 and throws, and a null ladder throws too; both
                // end in the catch and return null.
                return priceArray[Math.min(deep - 1, priceArray.length - 1)]; //price "deep" steps up, or the last one available
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Downward counterpart of upNextPrice, reading index deep-1 of a falling ladder built with
     * CltStore.spreadCode.
     */
    public static String downNextPrice(String price, int market, int deep,
                                       CltStore store) {
        try {
            if (price != null && price.length() > 0) {
                String[] priceArray = downSpread(new StringBuffer(price), CltStore.spreadCode, deep, store);
                // Slots at or below zero hold "---", so the result can be that placeholder rather
                // than a number.
                return priceArray[Math.min(deep - 1, priceArray.length - 1)]; //price "deep" steps down, or the last one available
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * check last price over spread
     *
     * @return boolean
     */
    public static boolean overSpread(String lastPrice, String targetPrice,
                                     char expUpDown, int market, CltStore store) {
        // Note that targetPrice, not lastPrice, is parsed into lastPriceFloat.
        try {
            float lastPriceFloat = Float.parseFloat(targetPrice);
            if (expUpDown == 'B') {
                /**
                 *  set 24 as down spread maximum limit to check last price below spread
                 **/
                String nextPrice = downNextPrice(lastPrice, market, SPREAD_LIMIT, store);
                // True when the target is below the price 23 ticks under lastPrice; a null or
                // "---" bound makes parseFloat throw, so the method returns false.
                if (lastPriceFloat < Float.parseFloat(nextPrice)) {
                    return true;
                }
            } else {
                /**
                 *  set 24 as up spread maximum limit to check last price above spread
                 **/
                String nextPrice = upNextPrice(lastPrice, market, SPREAD_LIMIT, store);
                // True when the target is above the price 23 ticks over lastPrice, with the same
                // false result when no bound can be parsed.
                if (lastPriceFloat > Float.parseFloat(nextPrice)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
