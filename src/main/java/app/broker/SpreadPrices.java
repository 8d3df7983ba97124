/*
 * Turns a quoted price into runs of tick-aligned prices from the PriceLadder tables in
 * ClientStore.getPageTable(). Each price is parsed into integer thousandths, a ladder is chosen by
 * matching its code, and each ladder row is read as an upper bound in column 1 and a step in
 * column 2, with entries[0][0] as a floor. buildSpreadPrices walks down, roundUpPrices walks up
 * and buildIntervalPrices fills the gap between two prices. buildPriceList and buildPriceRows join
 * the three runs into one list, while spreadItem, roundedSpreadItem and isBeyondLimit pick out
 * single rungs.
 */
package app.broker;

import app.quote.ClientStore;
import app.quote.ClientStore.PageTable;
import app.quote.ClientStore.PriceLadder;
import com.symevel.stock.StockQuote;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Vector;

public class SpreadPrices {

    /**
     * Builds priceCount downward rungs on the ladder coded by the static ClientStore.lastStatus
     * and returns the last one, or the last available one; bs is not read. It returns null for a
     * null or empty string or on any exception: for example, priceCount 0 makes the index -1, and
     * the lookup throws.
     */
    public static String spreadItem(String priceString, int bs, int priceCount, ClientStore clientStore) {
        try {
            String price = null;
            if (priceString != null && priceString.length() > 0) {
                StringBuffer sb = new StringBuffer(priceString);
                String[] s;
                s = buildSpreadPrices(sb, ClientStore.lastStatus, priceCount, clientStore);
                price = s[Math.min(priceCount - 1, s.length - 1)];
            }
            return price;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns minorCode prices stepping down from price on the ladder coded majorCode. Slots it
     * cannot fill, including every slot after a failure midway, keep "---".
     */
    public static String[] buildSpreadPrices(StringBuffer price, int majorCode, int minorCode, ClientStore clientStore) {
        PageTable table = clientStore.getPageTable();
        String[] priceList = new String[minorCode];

        for (int i = 0; i < minorCode; i++) {
            priceList[i] = new String("---");
        }
        if (table == null) {
            System.out.println("spread list = null");
            return priceList;
        }
        try {
            // prices are handled as integers in thousandths
            int p = 0;
            // Reversing the text makes lastIndexOf(".") count the characters after the first
            // point: "12.345" reverses to "543.21", giving 3.
            StringBuffer sb = new StringBuffer(price);
            sb.reverse();
            int k = sb.lastIndexOf(".");
            // With exactly three decimals, dropping the point reads the thousandths directly, so
            // "12.345" becomes 12345 without floating-point error.
            if (k == 3) {
                p = (int) (Double.parseDouble(price.toString().replaceAll("\\.", "")));
            } else if (k > 0) {
                p = (int) Math.round(Double.parseDouble("" + price) * 1000);
            } else {
                for (int j = 0; j < minorCode; j++) {
                    priceList[j] = "---";
                }
                return priceList;
            }

            DecimalFormat df;
            // The pattern is fixed by the starting price: three decimals below 100000 thousandths,
            // otherwise two.
            if (p < 100000) {
                df = new DecimalFormat("0.000");
            } else {
                df = new DecimalFormat("0.00");
            }

            PriceLadder pl = null;
            for (int j = 0; j < table.entries.length; j++) {
                System.out.println("spread code = " + table.entries[j].code);
                if (table.entries[j].code == majorCode) {
                    pl = table.entries[j];
                    break;
                }
            }
            if (pl == null) {
                System.out.println("spread price = null");
                return priceList;
            }

            // step the price down one spread at a time
            for (int j = 0; j < minorCode; j++) {
                // Uses the first row whose upper bound is at least p, chosen before the step is
                // taken. Rungs after the first subtract that row's step, and every rung is floored
                // to a multiple of it: with step 10, 5037 gives 5030, then 5020 and 5010. At or
                // below entries[0][0] the price becomes 0, and above every bound it is left
                // unchanged.
                for (int i = 0; i < pl.entries.length; i++) {
                    if (p <= pl.entries[0][0]) {
                        p = 0;
                    } else if (p <= pl.entries[i][1]) {
                        if (j > 0) {
                            p = p - pl.entries[i][2];
                        }
                        p = p / pl.entries[i][2] * pl.entries[i][2];
                        break;
                    }
                }
                // Zero or negative prices are shown as placeholders.
                if (p <= 0) {
                    priceList[j] = "---";
                    continue;
                }
                // The division by 1000 is exact. The scale is 3 below 10000 and 2 from there,
                // rounded half up, so 12345 becomes 12.35, which the "0.000" pattern prints as
                // 12.350.
                BigDecimal bigDecimal = new BigDecimal(p).divide(new BigDecimal(1000));
                String strP;
                if (p < 10000) {
                    strP = df.format(bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP));
                } else {
                    strP = df.format(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP));
                }
                priceList[j] = StockQuote.n1(strP);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return priceList;
    }

    /**
     * Reads header slot 2 as the ladder code (tickSize), slots 4 and 5 as bid and ask, and slot 3
     * as the fallback. It returns null when slot 2 is empty or on any exception, and three
     * placeholders when there is no page table.
     */
    public static String[] buildPriceList(boolean auctionPeriod, ClientStore clientStore, char bs) {
        try {
            if(clientStore.headerBuffers[2].length()==0){
                return null;
            }
            int tickSize = Integer.parseInt(clientStore.headerBuffers[2].toString());
            String[] priceList = new String[3];
            for (int j = 0; j < 3; j++) {
                priceList[j] = new String("---");
            }

            if (clientStore.getPageTable() == null) {
                System.out.println("spread list = null");
                return priceList;

            }
            StringBuffer buyPrice = clientStore.headerBuffers[4];
            StringBuffer sellPrice = clientStore.headerBuffers[5];
            // Text that cannot be parsed leaves a side at 0, so it counts as missing in the
            // fallback check.
            float bp = 0;
            float sp = 0;
            try {
                bp = Float.parseFloat(buyPrice.toString());
            } catch (NumberFormatException ex) {

            }
            try {
                sp = Float.parseFloat(sellPrice.toString());
            } catch (NumberFormatException ex) {

            }
            // no bid and ask: fall back to the single price in slot 3
            if (bp == 0 && sp == 0) {
                buyPrice = clientStore.headerBuffers[3];
                sellPrice = clientStore.headerBuffers[3];
            }
            int code1, code2;
            // A buy ('B') takes groupId rungs downward and rowCount upward; any other side swaps
            // the two counts.
            if (bs == 'B') {
                code1 = clientStore.getPageTable().groupId;
                code2 = clientStore.getPageTable().rowCount;
            } else {
                code1 = clientStore.getPageTable().rowCount;
                code2 = clientStore.getPageTable().groupId;
            }
            // The run below starts at the bid, the run above starts at the ask, and the interval
            // lies strictly between them.
            String[] bidList = buildSpreadPrices(buyPrice, tickSize, code1, clientStore);
            String[] roundupList = roundUpPrices(sellPrice, tickSize, code2, clientStore);
            String[] auctionPriceList = buildIntervalPrices(buyPrice, sellPrice, tickSize, clientStore);

            // For example, with groupId 5, rowCount 4 and three interval prices, the length is
            // 5+4+5 = 14 during an auction (the three prices plus two "---" ends), or 5+4+1 = 10
            // otherwise.
            int listSize = bidList.length + roundupList.length + (auctionPeriod ? auctionPriceList.length : 1);
            System.out.println("price list listSize: " + listSize);
            String[] list = new String[listSize];
            int index = 0;
            // The upward run is copied in reverse, so its highest price comes first.
            for (int i = 0; i < roundupList.length; i++) {
                list[index++] = roundupList[roundupList.length - 1 - i];
            }
            if (auctionPeriod) {
                for (int i = 0; i < auctionPriceList.length; i++) {
                    list[index++] = auctionPriceList[i];
                }
            } else {
                list[index++] = ":";
            }
            for (int i = 0; i < bidList.length; i++) {
                list[index++] = bidList[i];
            }

            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Assembles the same list as buildPriceList, but reads bid, ask and fallback from bufferRows
     * slots 2, 3 and 1 and takes tickSize as an argument. It has no outer try, so exceptions other
     * than the caught NumberFormatException reach the caller.
     */
    public static String[] buildPriceRows(boolean auctionPeriod, ClientStore clientStore, int tickSize, char bs) {

        String[] priceList = new String[3];
        for (int j = 0; j < 3; j++) {
            priceList[j] = new String("---");
        }

        if (clientStore.getPageTable() == null) {
            System.out.println("spread list = null");
            return priceList;

        }
        StringBuffer buyPrice = clientStore.bufferRows[2];
        StringBuffer sellPrice = clientStore.bufferRows[3];
        float bp = 0;
        float sp = 0;
        try {
            bp = Float.parseFloat(buyPrice.toString());
        } catch (NumberFormatException ex) {

        }
        try {
            sp = Float.parseFloat(sellPrice.toString());
        } catch (NumberFormatException ex) {

        }
        // no bid and ask: fall back to the single price in slot 1
        if (bp == 0 && sp == 0) {
            buyPrice = clientStore.bufferRows[1];
            sellPrice = clientStore.bufferRows[1];
        }
        int code1, code2;
        if (bs == 'B') {
            code1 = clientStore.getPageTable().groupId;
            code2 = clientStore.getPageTable().rowCount;
        } else {
            code1 = clientStore.getPageTable().rowCount;
            code2 = clientStore.getPageTable().groupId;
        }
        String[] bidList = buildSpreadPrices(buyPrice, tickSize, code1, clientStore);
        String[] roundupList = roundUpPrices(sellPrice, tickSize, code2, clientStore);
        String[] auctionPriceList = buildIntervalPrices(buyPrice, sellPrice, tickSize, clientStore);

        int listSize = bidList.length + roundupList.length + (auctionPeriod ? auctionPriceList.length : 1);
        System.out.println("price list listSize: " + listSize);
        String[] list = new String[listSize];
        int index = 0;
        for (int i = 0; i < roundupList.length; i++) {
            list[index++] = roundupList[roundupList.length - 1 - i];
        }
        if (auctionPeriod) {
            for (int i = 0; i < auctionPriceList.length; i++) {
                list[index++] = auctionPriceList[i];
            }
        } else {
            list[index++] = ":";
        }
        for (int i = 0; i < bidList.length; i++) {
            list[index++] = bidList[i];
        }

        return list;
    }

    /**
     * Compares aPrice with the 24th rung from priceString on the ladder coded
     * ClientStore.lastStatus. A buy is beyond when it is below the 24th step down, and a sell when
     * it is above the 24th step up. priceCount lands in the helpers' unused bs parameter. A rung
     * that cannot be parsed, such as "---" or null, makes the result false.
     */
    public static boolean isBeyondLimit(String priceString, String aPrice, char bs, int priceCount, ClientStore clientStore) {
        try {
            float spreadL;
            float myPrice = 0;
            myPrice = Float.parseFloat(aPrice);
            boolean isBeyond = false;
            if (bs == 'B') {
                spreadL = Float.parseFloat(spreadItem(priceString, priceCount, 24, clientStore));
                if (myPrice < spreadL) {
                    isBeyond = true;
                }
            } else {
                spreadL = Float.parseFloat(roundedSpreadItem(priceString, priceCount, 24, clientStore));
                if (myPrice > spreadL) {
                    isBeyond = true;
                }
            }
            return isBeyond;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Upward counterpart of spreadItem. When there is no page table, roundUpPrices returns null,
     * s.length throws, and the catch returns null.
     */
    public static String roundedSpreadItem(String priceString, int bs, int priceCount, ClientStore clientStore) {
        try {
            String price = null;
            if (priceString != null && priceString.length() > 0) {
                StringBuffer sb = new StringBuffer(priceString);
                String[] s;
                s = roundUpPrices(sb, ClientStore.lastStatus, priceCount, clientStore);
                price = s[Math.min(priceCount - 1, s.length - 1)];
            }
            return price;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns minorCode prices stepping up from price on the ladder coded majorCode. Unlike
     * buildSpreadPrices, it returns null when there is no page table and formats a zero price
     * instead of writing a placeholder.
     */
    public static String[] roundUpPrices(StringBuffer price, int majorCode, int minorCode, ClientStore clientStore) {
        PageTable table = clientStore.getPageTable();
        String[] priceList = new String[minorCode];
        for (int i = 0; i < minorCode; i++) {
            priceList[i] = new String("---");
        }
        PriceLadder pl = null;
        if (table == null) {
            System.out.println("spread list = null");
            return null;
        }
        try {
            int p = 0;
            StringBuffer sb = new StringBuffer(price);
            sb.reverse();
            int k = sb.lastIndexOf(".");
            if (k == 3) {
                p = (int) (Double.parseDouble(price.toString().replaceAll("\\.", "")));
            } else if (k > 0) {
                // The scaled value is truncated, not rounded, so "1.2345" gives 1234, where
                // buildSpreadPrices gives 1235.
                p = (int) (Double.parseDouble("" + price) * 1000);
            } else {
                for (int j = 0; j < minorCode; j++) {
                    priceList[j] = "---";
                }
                return priceList;
            }
            System.out.println("upPrice input price:" + p);

            DecimalFormat df;
            if (p < 100000) {
                df = new DecimalFormat("0.000");
            } else {
                df = new DecimalFormat("0.00");
            }

            for (int j = 0; j < table.entries.length; j++) {
                if (table.entries[j].code == majorCode) {
                    pl = table.entries[j];
                    break;
                }
            }
            if (pl == null) {
                System.out.println("spread price = null");
                return priceList;
            }

            // step the price up one spread at a time
            for (int j = 0; j < minorCode; j++) {
                // Uses the first row whose upper bound exceeds p; rungs after the first add that
                // row's step. Each rung is rounded to the nearest multiple: with step 10, 5037
                // gives 5040 and then 5050, but 5032 gives 5030. A price at or above every bound
                // repeats unchanged.
                for (int i = 0; i < pl.entries.length; i++) {
                    if (p >= pl.entries[i][1]) {
                        continue;
                    }
                    if (j > 0) {
                        p = p + pl.entries[i][2];
                    }
                    p = ((int) Math.round(((float) p) / pl.entries[i][2])) * pl.entries[i][2];
                    break;
                }
                BigDecimal bigDecimal = new BigDecimal(p).divide(new BigDecimal(1000));
                String strP;
                if (p < 10000) {
                    strP = df.format(bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP));
                } else {
                    strP = df.format(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP));
                }
                priceList[j] = StockQuote.n1(strP);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return priceList;
    }

    /**
     * Lists the ticks strictly between lowPrice and highPrice, highest first, with "---" at both
     * ends. A lone "---" means no tick fits, no ladder matches or a price lacks a usable point;
     * null means there is no page table.
     */
    public static String[] buildIntervalPrices(StringBuffer lowPrice, StringBuffer highPrice, int majorCode, ClientStore clientStore) {
        PageTable table = clientStore.getPageTable();
        String[] priceList = new String[1];
        for (int i = 0; i < 1; i++) {
            priceList[i] = new String("---");
        }
        PriceLadder pl = null;
        if (table == null) {
            System.out.println("spread list = null");
            return null;
        }
        try {
            int p, hp;
            StringBuffer sb = new StringBuffer(lowPrice);
            sb.reverse();
            int k = sb.lastIndexOf(".");
            if (k == 3) {
                p = (int) (Double.parseDouble(lowPrice.toString().replaceAll("\\.", "")));
            } else if (k > 0) {
                p = (int) Math.round(Double.parseDouble("" + lowPrice) * 1000);
            } else {
                for (int j = 0; j < 1; j++) {
                    priceList[j] = "---";
                }
                return priceList;
            }

            DecimalFormat df;
            if (p < 100000) {
                df = new DecimalFormat("0.000");
            } else {
                df = new DecimalFormat("0.00");
            }

            sb = new StringBuffer(highPrice);
            sb.reverse();
            k = sb.lastIndexOf(".");
            if (k == 3) {
                hp = (int) (Double.parseDouble(highPrice.toString().replaceAll("\\.", "")));
            } else if (k > 0) {
                hp = (int) Math.round(Double.parseDouble("" + highPrice) * 1000);
            } else {
                for (int j = 0; j < 1; j++) {
                    priceList[j] = "---";
                }
                return priceList;
            }

            for (int j = 0; j < table.entries.length; j++) {
                if (table.entries[j].code == majorCode) {
                    pl = table.entries[j];
                    break;
                }
            }
            if (pl == null) {
                System.out.println("spread price = null");
                return priceList;
            }

            // collect every spread step strictly between the low and the high price
            priceList = null;
            Vector v = new Vector();
            // Each pass adds the current row's step and floors the result, so an off-grid 5037
            // with step 10 moves to 5040. Only values below hp are kept.
            while (p < hp) {
                int start = p;
                for (int i = 0; i < pl.entries.length; i++) {
                    if (p >= pl.entries[i][1]) {
                        continue;
                    }
                    p = p + pl.entries[i][2];
                    p = (p / pl.entries[i][2]) * pl.entries[i][2];
                    if (p < hp) {
                        BigDecimal bigDecimal = new BigDecimal(p).divide(new BigDecimal(1000));
                        String strP;
                        if (p < 10000) {
                            strP = df.format(bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP));
                        } else {
                            strP = df.format(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP));
                        }
                        v.add(StockQuote.n1(strP));
                    }
                    break;
                }
                // When p is at or above every bound it cannot move, and this exit ends the loop.
                if (p == start) {
                    break;
                }
            }
            // With low 5030, high 5070 and step 10, v holds the formatted 5040, 5050 and 5060, and
            // the result is "---", 5060, 5050, 5040, "---".
            if (v.size() > 0) {
                priceList = new String[v.size() + 2];
                priceList[0] = "---";
                priceList[priceList.length - 1] = "---";
                for (int i = 0; i < priceList.length - 2; i++) {
                    priceList[priceList.length - 2 - i] = new String((String) v.get(i));
                }
            } else {
                priceList = new String[1];
                priceList[0] = "---";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return priceList;
    }
}
