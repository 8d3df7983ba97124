/*
 * Maps prices onto a banded tick table held in the TradeStore's spreadrule vector, where each row
 * holds a band's lower bound, upper bound and tick size as decimal strings that
 * CalUtil.multiple1000 scales by 1000 to integers. From that table it finds the tick size at a
 * price, steps a price up or down by one tick, and builds the bid and ask price ladders for
 * display. store starts null, so setTradeStore must be called before any method that reads the
 * table. Every price passed in or returned as an int is already scaled by 1000.
 */
package zennevio.mobile.util;

import zennevio.mobile.client.TradeStore;

import java.util.Vector;

import com.symevel.trade.util.DisplayFormat;

public class CalSpread {
  private int spreadCode = -1;
  private TradeStore store = null;

  public CalSpread(int spreadCode) {
    this.spreadCode = spreadCode;
  }
  public void setSpreadCode(int spreadCode){
    this.spreadCode = spreadCode;
  }
  public void setTradeStore(TradeStore trd){
    this.store = trd;
  }

  /**
   * Returns the tick size text for a scaled price. Every band containing the price, with both ends
   * inclusive, adds its tick, so a price on a boundary shared by bands with ticks 0.01 and 0.02
   * gives "0.01/0.02". Below every band it returns the tick of the band with the lowest start, and
   * above every band the tick of the band with the highest end. An empty table, or a price in a
   * gap between bands, gives an empty string.
   */
  public String foundSpreadValue(int askPrice) {
    String rstStr = "";
    int profile = store.spreadrule.size();
    if (profile<=0) return rstStr;
    // The first band sets min; 0 means "not yet set" for max.
    int max = 0;
    int min = 0;
    String maxSpread ="";
    String minSpread ="";
    int spreadMin = 0;
    int spreadMax = 0;
    StringBuffer spread = new StringBuffer();
    for (int a=0; a<store.spreadrule.size(); a++) {
      String [] prop = (String [])store.spreadrule.elementAt(a);
      spreadMin = CalUtil.multiple1000(prop[0]);
      spreadMax = CalUtil.multiple1000(prop[1]);
      if (spreadMin < min || a==0) {
        minSpread = prop[2];
        min = spreadMin;
      }
      if (spreadMax > max || max==0) {
        maxSpread = prop[2];
        max = spreadMax;
      }
      if (askPrice <= spreadMax && askPrice >= spreadMin) {
        // This compares against the whole text built so far, so it skips a repeat only when just
        // that one tick has been added, e.g. a second matching band with the same tick.
        if (prop[2].equals(spread.toString()))continue;
        if (spread.length()>0) {
          spread.append("/"+prop[2]);
        } else {
          spread.append(prop[2]);
        }
      }
    }

    // A price below the lowest start or above the highest end matched no band above, so the tick
    // of that edge band is used instead.
    if (askPrice < min) {
      rstStr = minSpread;
    } else if (askPrice > max) {
      rstStr = maxSpread;
    } else {
      rstStr = spread.toString();
    }

    return rstStr;
  }

  /**
   * Returns the price one tick above the given scaled price. The band test is start inclusive and
   * end exclusive, so a price on a shared boundary moves by the tick of the band that starts
   * there. A price outside every band is clamped to the tracked lowest start or highest end, and
   * one in a gap between bands comes back unchanged, as it does for an empty table.
   */
  public int calAddPrice(int bidPriceMulti1000) {
    if (store.spreadrule.size() <= 0) {
      return bidPriceMulti1000;
    }

    int xy;
    int spread;
    int tmpPrice;
    int max = 0;
    int min = 0;
    for (int a = 0; a < store.spreadrule.size(); ++a) {
      String [] prop = (String [])store.spreadrule.elementAt(a);
      int spreadMin = CalUtil.multiple1000(prop[0]);
      int spreadMax = CalUtil.multiple1000(prop[1]);
      if (spreadMin < min || min==0) {
        min = spreadMin;
      }
      if (spreadMax > max || max==0) {
        max = spreadMax;
      }
      spread = CalUtil.multiple1000(prop[2]);
      if (bidPriceMulti1000 < spreadMax && bidPriceMulti1000 >= spreadMin) {
        xy = spreadMin;
        // step up through the band to the tick above the price
        for (;;xy+=spread) {
          // With band 1000–5000 and tick 10, a price of 1234 walks xy through 1000, 1010 … 1230,
          // where 1230 ≤ 1234 < 1240, and returns 1240. A price already on a tick, such as 1230,
          // also returns 1240.
          if(bidPriceMulti1000>=xy && bidPriceMulti1000<(xy+spread)){
            tmpPrice = xy + spread;
            return tmpPrice;
          }
          // stop once the top of the band is reached or the band has no tick
          if(xy>=spreadMax || spread<=0){
        	  break;
          }
        }
        // Reached when the walk ends without a match, as with a tick of zero or less, so the band
        // end is returned.
        return spreadMax;
      }
    }

    if (bidPriceMulti1000 <= min) {
      return min;
    }
    else if (bidPriceMulti1000 >= max) {
      return max;
    }
    return bidPriceMulti1000;
  }

  /**
   * Mirror of calAddPrice that returns the price one tick below. Its band test is start exclusive
   * and end inclusive, so a price on a shared boundary moves by the tick of the band that ends
   * there, and the walk runs down from the band end. Prices outside every band, or in a gap, are
   * handled as in calAddPrice.
   */
  public int calMinusPrice(int bidPriceMulti1000) {
    if (store.spreadrule.size() <= 0) {
      return bidPriceMulti1000;
    }

    int xy;
    int spread;
    int tmpPrice;
    int max = 0;
    int min = 0;
    for (int a = 0; a < store.spreadrule.size(); ++a) {
      String [] prop = (String [])store.spreadrule.elementAt(a);
      int spreadMin = CalUtil.multiple1000(prop[0]);
      int spreadMax = CalUtil.multiple1000(prop[1]);
      if (spreadMin < min || a == 0) {
        min = spreadMin;
      }
      if (spreadMax > max || max == 0) {
        max = spreadMax;
      }
      spread = CalUtil.multiple1000(prop[2]);

      if (bidPriceMulti1000 <= spreadMax && bidPriceMulti1000 > spreadMin) {
        xy = spreadMax;
        // step down through the band to the tick below the price
        for (;;xy-=spread) {
          // With band 1000–5000 and tick 10, a price of 1234 walks xy down from 5000 to 1240,
          // where 1234 ≤ 1240 and 1234 > 1230, and returns 1230. A price of 1230 itself returns
          // 1220.
          if(bidPriceMulti1000<=xy && bidPriceMulti1000>(xy-spread)){
            tmpPrice = xy - spread;
            return tmpPrice;
          }
          // stop once the bottom of the band is reached or the band has no tick
          if(xy<=spreadMin || spread<=0){
            break;
          }
        }
        // Reached when the walk stops without a match, so the band start is returned.
        return spreadMin;
      }
    }
    if (bidPriceMulti1000 <= min) {
      return min;
    }
    else if (bidPriceMulti1000 >= max) {
      return max;
    }
    return bidPriceMulti1000;
  }

  /**
   * Builds the bid price ladder, or returns null when the table is empty. Scaled prices are
   * collected in one order and the whole list is reversed at the end. A ':' entry marks a
   * collapsed run, and when spreadLine is true a pair of '---' entries brackets expanded interior
   * ticks. Each price goes through Cal.getDivision by 1000 and then DisplayFormat.formatPrice.
   */
  public String [] getBidPriceLotList(boolean spreadLine) {
    String [] prop;

    int spreadMin;
    int spreadMax;
    int spread;
    String [] prList = null;
    Vector priceList = new Vector();
    int a, b, c, d;
    if (store.spreadrule.size() > 0) {
      // last spread band
      prop = (String[])store.spreadrule.elementAt(store.spreadrule.size()-1);
      spreadMin = CalUtil.multiple1000(prop[0]);
      spreadMax = CalUtil.multiple1000(prop[1]);
      int startSpread = 3;
      int maxSet = store.spreadrule.size()-1;
      int minSet;
      boolean addMin;

      // With two bands, band 1 is listed in full, then ':', then band 0 in full. Bands 1000–1020
      // and 2000–2020 with tick 10 therefore yield 1020, 1010, 1000, ':', 2020, 2010, 2000 after
      // the reversal, each formatted.
      if (store.spreadrule.size() == 2) {
        startSpread = 2;
        minSet = 1;
        addMin = true;
      }else {
        // addMin is true only for three bands whose last end differs from scaled cltRef[5]. maxSet
        // drops below the last index when the last band's start differs from scaled cltRef[4].
        addMin = store.spreadrule.size() == 3
            &&spreadMax != CalUtil.multiple1000(store.cltRef[5]);
        if (maxSet > 0 && spreadMin != CalUtil.multiple1000(store.cltRef[4])){
          maxSet--;
        }

        prop = (String[])store.spreadrule.elementAt(0);
        int a7 = CalUtil.multiple1000(prop[0]);
        int b7 = CalUtil.multiple1000(prop[1]);
        if (!addMin) {
          // look for a band starting below the end of the previous one
          minSet = 1;
          for (int c7=1;c7<maxSet;c7++) {
            prop = (String[])store.spreadrule.elementAt(c7);
            if (b7>CalUtil.multiple1000(prop[0])) {
              minSet = c7;
              break;
            }
            b7 = CalUtil.multiple1000(prop[1]);
          }
          // If the scan finds nothing, minSet stays 1. Bands from maxSet on are left to the middle
          // section below.
          startSpread = maxSet;
        } else if (a7 != CalUtil.multiple1000(store.cltRef[5])) {
          minSet = 2;
        } else {
          minSet = 1;
        }
      }

      int firstSet = startSpread-1;
      for (a=firstSet;a>=minSet;a--) {
        prop = (String [])store.spreadrule.elementAt(a);
        spreadMin = CalUtil.multiple1000(prop[0]);
        spreadMax = CalUtil.multiple1000(prop[1]);
        spread = CalUtil.multiple1000(prop[2]);
        // Band minSet, when it is not the only band in this run, starts one tick in. A start equal
        // to the end of band minSet−1, which the last loop lists inclusively, then appears only
        // once.
        if (a==minSet && a!=firstSet) {
          spreadMin += spread;
        }
        // A tick of zero or less would never advance the loop, so such a band adds nothing.
        if (spread>0) {
          for (;spreadMin<=spreadMax;spreadMin+=spread) {
            priceList.add(DisplayFormat.formatPrice
                          (Cal.getDivision(""+spreadMin, "1000")));
          }
        }
      }

      if (addMin) {
        priceList.add(":");
      } else {
        // Bands from startSpread to the last start one tick in and stop before their end. A band
        // with no interior tick adds only ':'. Otherwise, without spreadLine the band collapses to
        // a single ':', and with spreadLine its interior ticks sit between two '---' markers.
        for (b=startSpread;b<store.spreadrule.size();b++) {
          prop = (String [])store.spreadrule.elementAt(b);
          c = CalUtil.multiple1000(prop[0]);
          d = CalUtil.multiple1000(prop[1]);
          spread = CalUtil.multiple1000(prop[2]);
          c += spread;
          if (c>=d) {
            priceList.add(":");
          } else {
            if (spreadLine)
              priceList.add("---");
            if (spread>0) {
              for (;c<d;c+=spread) {
                if (spreadLine)
                  priceList.add(DisplayFormat.formatPrice
                                (Cal.getDivision(""+c, "1000")));
              }
            }
            if (spreadLine) {
              priceList.add("---");
            } else {
              priceList.add(":");
            }
          }
        }
      }

      // Bands below minSet are listed with both ends, and each one after the first starts one tick
      // in.
      for (b=0;b<minSet;b++) {
        prop = (String [])store.spreadrule.elementAt(b);
        c = CalUtil.multiple1000(prop[0]);
        d = CalUtil.multiple1000(prop[1]);
        spread = CalUtil.multiple1000(prop[2]);
        if (b>0) {
          c += spread;
        }
        if (spread>0) {
          for (;c<=d;c+=spread) {
            priceList.add(DisplayFormat.formatPrice(Cal.getDivision(""+c, "1000")));
          }
        }
      }
      int profile = priceList.size();
      prList = new String [profile];
      for (a=0;a<profile;a++) {
        prList[profile-1-a] = new String((String) priceList.get(a));
      }
    }
    return prList;
  }

  /**
   * Ask-side counterpart of getBidPriceLotList, with the same markers, formatting, reversal and
   * null for an empty table. It groups bands from the low end instead: bands minSet down to 0
   * first, then the collapsed or expanded bands from startSpread, then bands minSet+1 to
   * startSpread−1.
   */
  public String [] getAskPriceLotList(boolean spreadLine) {
    String [] prList = null;
    String [] prop;
    boolean addMax;
    Vector priceList = new Vector();
    int b;

    if (store.spreadrule.size() > 0) {
      prop = (String [])store.spreadrule.elementAt(store.spreadrule.size()-1);
      int a7 = CalUtil.multiple1000(prop[0]);
      int b7 = CalUtil.multiple1000(prop[1]);
      int startSpread = 3;
      int maxSet = store.spreadrule.size()-1;
      addMax = false;
      int minSet = 0;

      // With two bands the list collects band 0, then ':', then band 1, and after reversal reads
      // band 1 descending, ':', band 0 descending.
      if (store.spreadrule.size() == 2) {
        addMax = true;
        startSpread = 2;
        minSet = 0;
      } else {
        // maxSet drops to size−2 when the last band's start differs from scaled cltRef[4]. addMax
        // is set only for three bands whose last end differs from scaled cltRef[5].
        if (maxSet > 0 && a7 != CalUtil.multiple1000(store.cltRef[4])){
          maxSet = store.spreadrule.size() -2;
        } else {
          maxSet = store.spreadrule.size() -1;
        }
        if (store.spreadrule.size() == 3 && b7 != CalUtil.multiple1000(store.cltRef[5])) {
          addMax = true;
        }
        prop = (String [])store.spreadrule.elementAt(0);
        a7 = CalUtil.multiple1000(prop[0]);
        b7 = CalUtil.multiple1000(prop[1]);

        if (addMax) {
          prop = (String[])store.spreadrule.elementAt(1);
          int a6 = CalUtil.multiple1000(prop[0]);
          // With addMax, minSet is 1 only when band 1 starts below band 0.
          if (a6<a7) {
            minSet = 1;
          }
        } else {
          minSet = 0;
          int toCheck;
          // minSet counts the bands from index 1 that start at or below band 0's start. The count
          // stops at the first band that starts above it, or at maxSet.
          for (toCheck = 1;toCheck<maxSet;toCheck++) {
            prop = (String[])store.spreadrule.elementAt(toCheck);
            int a5 = CalUtil.multiple1000(prop[0]);
            if (a5>a7) break;
            minSet++;
          }
          startSpread = maxSet;
        }
      }

      for (b=minSet;b>=0;b--) {
        prop = (String[])store.spreadrule.elementAt(b);
        a7 = CalUtil.multiple1000(prop[0]);
        b7 = CalUtil.multiple1000(prop[1]);
        int division = CalUtil.multiple1000(prop[2]);
        // When minSet is above 0, every band below it starts one tick in, while band minSet is
        // listed from its start.
        if (minSet>0 && b<minSet) {
          a7 += division;
        }
        if (division>0) {
          for (;a7<=b7;a7+=division) {
            priceList.add(DisplayFormat.formatPrice
                          (Cal.getDivision(""+a7, "1000")));
          }
        }
      }
      if (addMax) {
        priceList.add(":");
      }else {
        for (b=startSpread;b<store.spreadrule.size();b++) {
          prop = (String[])store.spreadrule.elementAt(b);
          a7 = CalUtil.multiple1000(prop[0]);
          b7 = CalUtil.multiple1000(prop[1]);
          int division = CalUtil.multiple1000(prop[2]);
          a7 += division;
          if (a7>=b7) {
            priceList.add(":");
          } else {
            if (spreadLine) priceList.add("---");
            if (division>0) {
              for (;a7<b7;a7+=division) {
                if (spreadLine)
                  priceList.add(DisplayFormat.formatPrice
                                (Cal.getDivision(""+a7, "1000")));
              }
            }
            if (spreadLine) priceList.add("---");
            else priceList.add(":");
          }
        }
      }
      // Only the first of these bands keeps its starting price.
      for (b=minSet+1;b<startSpread;b++) {
        prop = (String [])store.spreadrule.elementAt(b);
        a7 = CalUtil.multiple1000(prop[0]);
        b7 = CalUtil.multiple1000(prop[1]);
        int division = CalUtil.multiple1000(prop[2]);
        if (b>minSet+1) a7+=division;
        if (division>0) {
          for (;a7<=b7;a7+=division) {
            priceList.add(DisplayFormat.formatPrice
                          (Cal.getDivision(""+a7, "1000")));
          }
        }
      }

      int em = priceList.size();
      prList = new String [em];
      for (b=0;b<em;b++) {
        prList[em-1-b] = new String((String) priceList.get(b));
      }
    }
    return prList;
  }
}
