/*
 * Filters an array of ExtendedQuote objects by a numeric type and fills two parallel lists: row
 * maps from the subclass's toRowMap, and the matching quotes. A row position therefore also
 * indexes getOrder. updateOrders3 keeps the input order, while updateOrdersSorted sorts each
 * filtered group through sortOrders, which builds a TreeSet with a comparator chosen by the sort
 * code. Each update clears both lists first, so the latest call alone defines what is shown.
 */
package app.futureorder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import app.core.TradeBaseActivity;
import app.model.data.ExtendedQuote;
import app.util.DebugLog;

public abstract class OrderSortAdapterBase {

	protected TradeBaseActivity context;
    protected int sortMode = 0;

    protected ArrayList<Map<String, Object>> rows = null;

    protected String[] fromKeys;
    protected int[] toIds;
    
    protected DataListener callback = null;
    
    protected ExtendedQuote[] orders = null;
    protected ArrayList<ExtendedQuote> orderList = null;
    
    public OrderSortAdapterBase(TradeBaseActivity context) {
        this.context = context;
        rows = new ArrayList<Map<String, Object>>();
        orderList = new ArrayList<ExtendedQuote>();
    }
    
    /**
     * Returns null for an empty list or an id at or past the end; a negative id reaches
     * ArrayList.get and throws.
     */
    public ExtendedQuote getOrder( int id){
    	if ( orderList == null || orderList.size() == 0) return null;
        if ( id < orderList.size()) {
            return orderList.get( id);
        }
        return null;
    }

    /**
     * Unsorted variant that keeps the input order within each group. Types 0 to 4 are handled; any
     * other value leaves both lists empty after clearing.
     */
    public void updateOrders3(ExtendedQuote[] details, int type) {
        rows.clear();
        DebugLog.log( context, "updateOrders()=>orders.length="+details.length);
        this.orders = details;

        orderList.clear();

        // Type 0 shows every quote, and the two passes place C or c markers last. For example,
        // markers C, P, F give the order P, F, C.
        if ( type == 0) {
            for (int i = 0; i < details.length; i ++) {
                if (details[i].marker != 'C' && details[i].marker != 'c') {
                    rows.add( toRowMap( details[i]));
                    orderList.add(details[i]);
                }
            }
            for (int i = 0; i < details.length; i ++) {
                if (details[i].marker == 'C' || details[i].marker == 'c') {
                    rows.add( toRowMap( details[i]));
                    orderList.add( details[i]);
                }
            }
        }else if ( type == 1) {
            for (int i = 0; i < details.length; i ++) {
                if (details[i].marker == 'F' || details[i].marker == 'f') {
                    rows.add( toRowMap( details[i]));
                    orderList.add( details[i]);
                }
            }
        } else if ( type == 2) {
            for (int i = 0; i < details.length; i ++) {
                char m = details[i].marker;
                // Type 2 matches markers P, O and Q in either case, unlike type 2 of
                // updateOrdersSorted, which tests minor instead.
                if ( m == 'P' || m == 'p' || m == 'O' || m == 'o' || m == 'Q' || m == 'q') {
                    rows.add( toRowMap( details[i]));
                    orderList.add(details[i]);
                }
            }
        } else if ( type == 4) {
            for (int i = 0; i < details.length; i ++) {
                char m = details[i].marker;
                // Type 4 keeps only the O and Q markers from type 2, with P excluded, and only for
                // quotes with positive depth.
                if (( m == 'O' || m == 'o' || m == 'Q' || m == 'q') && details[i].depth > 0) {
                    rows.add( toRowMap( details[i]));
                    orderList.add(details[i]);
                }
            }
        } else if ( type == 3){
            for (int i = 0; i < details.length; i ++) {
                char m = details[i].marker;
                if (m == 'C' || m == 'c') {
                    rows.add( toRowMap( details[i]));
                    orderList.add(details[i]);
                }
            }
        }
    }

    /**
     * Builds a TreeSet ordered by the comparator for the given mode; a null list gives an empty
     * set. The set's iteration order is the display order the callers use.
     */
    private SortedSet<ExtendedQuote> sortOrders(ArrayList<ExtendedQuote> orderList2, final int mode){
        if ( orderList2 == null)
            return new TreeSet<ExtendedQuote>();

        Comparator<ExtendedQuote> comparator = new Comparator<ExtendedQuote>() {

            @Override
            public int compare(ExtendedQuote objA, ExtendedQuote objB) {
                // Mode 10 puts the larger start first and breaks ties by the larger count. For
                // example, starts 5 and 9 put the 9 entry first; equal starts with counts 2 and 7
                // put the 7 entry first.
                if ( mode == 10) {
                    if (objA.start > objB.start) {
                        return -1;
                    }else if (objA.start < objB.start) {
                        return 1;
                    } else {
                        if(objA.count > objB.count)
                            return -1;
                        else if( objA.count < objB.count)
                            return 1;
                        else
                            return 0;
                    }
                } else if (mode == 11) {
                    // Mode 11 uses the same scheme with end in place of start: end descending,
                    // then count descending.
                    if (objA.end > objB.end) {
                        return -1;
                    } else if (objA.end < objB.end) {
                        return 1;
                    } else {
                        if(objA.count > objB.count)
                            return -1;
                        else if( objA.count < objB.count)
                            return 1;
                        else
                            return 0;
                    }
                } else if (mode == 12) {
                    // Mode 12 first compares titles as integers in ascending order, so titles 5
                    // and 12 give 5 before 12, unlike a string comparison. If either title does
                    // not parse, the exception is swallowed. If both parse to the same number,
                    // control also falls through to the mode 10 ordering by start, then count.
                    try {
                        int numberA = Integer.parseInt(objA.title);
                        int numberB = Integer.parseInt(objB.title);
                        if (numberA > numberB) {
                            return 1;
                        } else if (numberA < numberB) {
                            return -1;
                        }
                    } catch (NumberFormatException e) {
                    }
                    
                    if (objA.start > objB.start) {
                        return -1;
                    }else if (objA.start < objB.start) {
                        return 1;
                    } else {
                        if(objA.count > objB.count)
                            return -1;
                        else if( objA.count < objB.count)
                            return 1;
                        else
                            return 0;
                    }
                    
                } else {
                    // Any other mode, including 0, orders by count alone, largest first.
                    if (objA.count > objB.count) {
                        return -1;
                    } else if (objA.count < objB.count) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        };

        // TreeSet places each element by the comparator as it is added, which fixes the iteration
        // order read back by updateOrdersSorted.
        SortedSet<ExtendedQuote> sortedset = new TreeSet<ExtendedQuote>(comparator);
        sortedset.addAll(orderList2);

        return sortedset;
    }

    /**
     * Sorted variant of updateOrders3. It filters by type, sorts each filtered group through
     * sortOrders with sortType, and appends the sorted quotes to rows and orderList together.
     * Unlike updateOrders3, it writes no debug log.
     */
    public void updateOrdersSorted(ExtendedQuote[] details, int type, int sortType) {
        rows.clear();
        this.orders = details;

        orderList.clear();

        if ( type == 0) {
            // With type 0 and sort code 11, all quotes are sorted as one group, so C entries are
            // mixed in by end instead of being kept at the bottom.
            if ( sortType == 11) {
                ArrayList<ExtendedQuote> list = new ArrayList<ExtendedQuote>();
                for ( ExtendedQuote trade: details) {
                    list.add( trade);
                }
                if ( list.size() > 0) {
                    SortedSet<ExtendedQuote> sortedset = sortOrders(list, sortType );
                    Iterator<ExtendedQuote> i = sortedset.iterator();
                    while (i.hasNext()) {
                        ExtendedQuote trade = i.next();
                        rows.add(toRowMap(trade));
                        orderList.add(trade);
                    }
                }
            } else  {
                // For other sort codes, non-C and C quotes are sorted separately and the C group
                // is appended after the first, so C entries stay last whatever the sort key.
                ArrayList<ExtendedQuote> list1 = new ArrayList<ExtendedQuote>();
                ArrayList<ExtendedQuote> list2 = new ArrayList<ExtendedQuote>();
                for (ExtendedQuote trade: details) {
                    if (trade.marker != 'C' && trade.marker != 'c') {
                        list1.add(trade);
                    }
                }
                for (ExtendedQuote trade: details) {
                    if (trade.marker == 'C' || trade.marker == 'c') {
                        list2.add(trade);
                    }
                }
                // Empty groups skip sortOrders entirely, and the lists stay as cleared.
                if ( list1.size() > 0) {
                    SortedSet<ExtendedQuote> sortedset = sortOrders(list1, sortType );
                    Iterator<ExtendedQuote> i = sortedset.iterator();
                    while (i.hasNext()) {
                        ExtendedQuote trade = i.next();
                        rows.add(toRowMap(trade));
                        orderList.add(trade);
                    }
                }

                if ( list2.size() > 0) {
                    SortedSet<ExtendedQuote> sortedset = sortOrders(list2, sortType );
                    Iterator<ExtendedQuote> i = sortedset.iterator();
                    while (i.hasNext()) {
                        ExtendedQuote trade = i.next();
                        rows.add(toRowMap(trade));
                        orderList.add(trade);
                    }
                }
            }
        }else if ( type == 1) {
            ArrayList<ExtendedQuote> list = new ArrayList<ExtendedQuote>();
            for (ExtendedQuote trade: details) {
                if (trade.marker == 'F' || trade.marker == 'f') {
                    list.add( trade);
                }
            }

            if ( list.size() > 0) {
                SortedSet<ExtendedQuote> sortedset = sortOrders(list, sortType );
                Iterator<ExtendedQuote> i = sortedset.iterator();
                while (i.hasNext()) {
                    ExtendedQuote trade = i.next();
                    rows.add(toRowMap(trade));
                    orderList.add(trade);
                }
            }
        } else if ( type == 2) {
            ArrayList<ExtendedQuote> list = new ArrayList<ExtendedQuote>();
            for (ExtendedQuote trade: details) {
                // Type 2 here selects by a positive minor value, not by marker.
                if (trade.minor > 0) {
                    list.add( trade);
                }
            }

            if ( list.size() > 0) {
                SortedSet<ExtendedQuote> sortedset = sortOrders(list, sortType );
                Iterator<ExtendedQuote> i = sortedset.iterator();
                while (i.hasNext()) {
                    ExtendedQuote trade = i.next();
                    rows.add(toRowMap(trade));
                    orderList.add(trade);
                }
            }
        } else if ( type == 4) {
            ArrayList<ExtendedQuote> list = new ArrayList<ExtendedQuote>();
            for (ExtendedQuote trade: details) {
                // Type 4 adds a positive depth to the type 2 condition.
                if ( trade.minor  > 0 && trade.depth > 0) {
                    list.add( trade);
                }
            }
            if ( list.size() > 0) {
                SortedSet<ExtendedQuote> sortedset = sortOrders(list, sortType );
                Iterator<ExtendedQuote> i = sortedset.iterator();
                while (i.hasNext()) {
                    ExtendedQuote trade = i.next();
                    rows.add(toRowMap(trade));
                    orderList.add(trade);
                }
            }
        } else if ( type == 3){
            ArrayList<ExtendedQuote> list = new ArrayList<ExtendedQuote>();
            for (ExtendedQuote trade: details) {
                if (trade.marker == 'C' || trade.marker == 'c') {
                    list.add( trade);
                }
            }

            if ( list.size() > 0) {
                SortedSet<ExtendedQuote> sortedset = sortOrders(list, sortType );
                Iterator<ExtendedQuote> i = sortedset.iterator();
                while (i.hasNext()) {
                    ExtendedQuote trade = i.next();
                    rows.add(toRowMap(trade));
                    orderList.add(trade);
                }
            }
        }
    }

    /**
     * Subclasses build the key/value row for one quote, matching the from keys used by the list
     * view.
     */
    public abstract HashMap<String, Object> toRowMap(ExtendedQuote cItem);

}
