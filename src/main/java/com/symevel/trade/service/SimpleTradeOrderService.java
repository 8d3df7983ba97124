/*
 * Turns an array of Order objects into the rows of an order list. Each updateOrders overload
 * clears displayList and oList and filters the array by a filter code. For every order it keeps,
 * it appends the subclass's createTradeOrder map to displayList and the order itself to oList, so
 * one position indexes both lists and getOrder reads back the order behind a row. The
 * three-argument overload also sorts each group through sortOrders. orders keeps the last
 * unfiltered array.
 */
package com.symevel.trade.service;

import app.util.DebugLog;
import com.symevel.trade.activity.TradeBaseActivity;

import zennevio.mobile.objects.Order;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class is made abstract because it has some abstract functions in it
 */
public abstract class SimpleTradeOrderService {
    protected TradeBaseActivity thisActivity;
    protected int resourceId = 0;
    /**
     * Row maps handed to the list adapter, kept in step with oList position by position.
     */
    protected ArrayList<Map<String, Object>> displayList = null;
    protected String[] keys;
    protected int[] resourceIds;
    protected ITradeOrderService iService = null;

    /**
     * Holds the array passed to the latest updateOrders call, before filtering.
     */
    protected Order[] orders = null;
    protected ArrayList<Order> oList = null;

    public SimpleTradeOrderService(TradeBaseActivity thisActivity) {
        this.thisActivity = thisActivity;
        displayList = new ArrayList<Map<String, Object>>();

        oList = new ArrayList<Order>();
    }

    public Order getOrder(int position) {

        // Returns null for an empty list or for a position at or past the end.
        if (oList != null && oList.size() != 0 && position < oList.size()) {

            return oList.get(position);
        } else {
            return null;
        }


    }

    public void updateOrders(Order[] newOrders, int filterByType) {

        // incomplete orders at the top and complete orders at bottom

        displayList.clear();

        DebugLog.log(thisActivity, "updateOrders()=>orders.length=" + newOrders.length);

        this.orders = newOrders;
        oList.clear();
        // Filter 0 puts orders whose status is not C first and status C orders after, 1 keeps
        // status F, 2 keeps status P, O or Q, 4 keeps O or Q with a positive filled count, and 3
        // keeps status C; any other code leaves both lists empty.
        if (filterByType == 0) {
            for (int i = 0; i < newOrders.length; i++) {
                // Each group keeps the array order, so orders with statuses O, C and F become rows
                // O, F and C.
                if (newOrders[i].status != 'C' && newOrders[i].status != 'c') {
                    displayList.add(createTradeOrder(newOrders[i]));
                    oList.add(newOrders[i]);
                }
            }
            for (int i = 0; i < newOrders.length; i++) {
                if (newOrders[i].status == 'C' || newOrders[i].status == 'c') {
                    displayList.add(createTradeOrder(newOrders[i]));
                    oList.add(newOrders[i]);
                }
            }

        } else if (filterByType == 1) {
            for (int i = 0; i < newOrders.length; i++) {

                if (newOrders[i].status == 'F' || newOrders[i].status == 'f') {
                    displayList.add(createTradeOrder(newOrders[i]));
                    oList.add(newOrders[i]);
                }
            }
        } else if (filterByType == 2) {
            for (int i = 0; i < newOrders.length; i++) {

                // This overload filters codes 2 and 4 by status letter, while the sorted overload
                // tests the outstand count instead.
                if (newOrders[i].status == 'P' || newOrders[i].status == 'p' || newOrders[i].status == 'O'
                        || newOrders[i].status == 'o' || newOrders[i].status == 'Q' || newOrders[i].status == 'q') {
                    displayList.add(createTradeOrder(newOrders[i]));
                    oList.add(newOrders[i]);
                }
            }
        } else if (filterByType == 4) {
            for (int i = 0; i < newOrders.length; i++) {

                if ((newOrders[i].status == 'O' || newOrders[i].status == 'o' || newOrders[i].status == 'Q'
                        || newOrders[i].status == 'q') && newOrders[i].filled > 0) {
                    displayList.add(createTradeOrder(newOrders[i]));
                    oList.add(newOrders[i]);
                }
            }
        } else if (filterByType == 3) {

            for (int i = 0; i < newOrders.length; i++) {

                if (newOrders[i].status == 'C' || newOrders[i].status == 'c') {
                    displayList.add(createTradeOrder(newOrders[i]));
                    oList.add(newOrders[i]);
                }


            }


        }


    }

    /**
     * Uses the same filter codes as the two-argument overload, but orders each kept group with
     * sortOrders in mode nSort, tests the outstand count rather than the status letter for codes 2
     * and 4, and writes no debug log.
     */
    public void updateOrders(Order[] newOrders, int filterByType, int nSort) {

        // incomplete orders at the top and complete orders at bottom

        this.displayList.clear();
        this.orders = newOrders;
        this.oList.clear();
        if (filterByType == 0) {
            // sort 11 (updated time) mixes all orders together
            if (nSort != 11) {
                // The two groups are sorted separately, so orders without status C stay above
                // status C orders in every sort mode except 11.
                Collection<Order> incompleted = new ArrayList<Order>();
                Collection<Order> completed = new ArrayList<Order>();
                Collection<Order> result = new ArrayList<Order>();
                for (Order newOrder : newOrders) {
                    if (newOrder.status != 'C' && newOrder.status != 'c') {
                        incompleted.add(newOrder);
                    }
                }
                for (Order newOrder : newOrders) {
                    if (newOrder.status == 'C' || newOrder.status == 'c') {
                        completed.add(newOrder);
                    }
                }
                // Empty groups are skipped, so no sorted set is built for them.
                if (incompleted.size() > 0) {
                    result = sortOrders(incompleted, nSort);
                    for (Order newOrder : result) {
                        displayList.add(createTradeOrder(newOrder));
                        oList.add(newOrder);
                    }
                }
                if (completed.size() > 0) {
                    result = sortOrders(completed, nSort);
                    for (Order newOrder : result) {
                        displayList.add(createTradeOrder(newOrder));
                        oList.add(newOrder);
                    }
                }
            } else {
                // Sort mode 11 puts every order, with no status filter, into one sorted set.
                Collection<Order> list = new ArrayList<Order>();
                for (Order newOrder : newOrders) {
                    list.add(newOrder);
                }
                if (list.size() > 0) {
                    list = sortOrders(list, nSort);
                    for (Order newOrder : list) {
                        displayList.add(createTradeOrder(newOrder));
                        oList.add(newOrder);
                    }
                }
            }
        } else if (filterByType == 1) {
            Collection<Order> list = new ArrayList<Order>();
            for (Order newOrder : newOrders) {
                if (newOrder.status == 'F' || newOrder.status == 'f') {
                    list.add(newOrder);
                }
            }
            if (list.size() > 0) {
                list = sortOrders(list, nSort);
                for (Order newOrder : list) {
                    displayList.add(createTradeOrder(newOrder));
                    oList.add(newOrder);
                }
            }
        } else if (filterByType == 2) {
            Collection<Order> list = new ArrayList<Order>();
            for (Order newOrder : newOrders) {
                // Any order with quantity still outstanding is kept, whatever its status.
                if (newOrder.outstand > 0) {
                    list.add(newOrder);
                }
            }
            if (list.size() > 0) {
                list = sortOrders(list, nSort);
                for (Order newOrder : list) {
                    displayList.add(createTradeOrder(newOrder));
                    oList.add(newOrder);
                }
            }
        } else if (filterByType == 4) {
            Collection<Order> list = new ArrayList<Order>();
            for (Order newOrder : newOrders) {
                if (newOrder.outstand > 0 && newOrder.filled > 0) {
                    list.add(newOrder);
                }
            }
            if (list.size() > 0) {
                list = sortOrders(list, nSort);
                for (Order newOrder : list) {
                    displayList.add(createTradeOrder(newOrder));
                    oList.add(newOrder);
                }
            }
        } else if (filterByType == 3) {
            Collection<Order> list = new ArrayList<Order>();
            for (Order newOrder : newOrders) {
                if (newOrder.status == 'C' || newOrder.status == 'c') {
                    list.add(newOrder);
                }
            }
            if (list.size() > 0) {
                list = sortOrders(list, nSort);
                for (Order newOrder : list) {
                    displayList.add(createTradeOrder(newOrder));
                    oList.add(newOrder);
                }
            }
        }
    }

    /**
     * Sort orders: 10 by created time, 11 by updated time, 12 by stock code,
     * otherwise by sequence; newest first.
     *
     * @param parm orders to sort
     * @param sort sort mode
     * @return the sorted orders
     */
    private SortedSet<Order> sortOrders(Collection<Order> parm, final int sort) {

        // A null collection yields an empty set, so the caller appends nothing.
        if (parm == null) {
            return new TreeSet<Order>();
        }
        // A TreeSet keeps only one of any two orders the comparator ranks equal, so orders with
        // the same key time and the same sequence, or the same sequence in the default mode, end
        // up as a single row.
        SortedSet<Order> orders = new TreeSet<Order>(new Comparator<Order>() {
            @Override
            public int compare(Order o1, Order o2) {

                // Mode 10 puts the newer createdtime first and then the higher sequence:
                // createdtime 200 comes before 100, and at equal times sequence 7 comes before 3.
                if (sort == 10) {
                    if (o1.createdtime > o2.createdtime) {
                        return -1;
                    } else if (o1.createdtime < o2.createdtime) {
                        return 1;
                    } else {
                        if (o1.sequence > o2.sequence) {
                            return -1;
                        } else if (o1.sequence < o2.sequence) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                } else if (sort == 11) {
                    // Mode 11 works like mode 10 but is keyed on updatedtime.
                    if (o1.updatedtime > o2.updatedtime) {
                        return -1;
                    } else if (o1.updatedtime < o2.updatedtime) {
                        return 1;
                    } else {
                        if (o1.sequence > o2.sequence) {
                            return -1;
                        } else if (o1.sequence < o2.sequence) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                } else if (sort == 12) {
                    // Mode 12 sorts numeric stock codes in ascending order, so "5" comes before
                    // "700"; when either code is not a number, or the codes are equal, the
                    // comparison falls through to the mode 10 rules.
                    try {
                        int code1 = Integer.parseInt(o1.stkCode);
                        int code2 = Integer.parseInt(o2.stkCode);
                        if (code1 > code2) {
                            return 1;
                        } else if (code1 < code2) {
                            return -1;
                        }
                    } catch (NumberFormatException e) {
                    }
                    if (o1.createdtime > o2.createdtime) {
                        return -1;
                    } else if (o1.createdtime < o2.createdtime) {
                        return 1;
                    } else {
                        if (o1.sequence > o2.sequence) {
                            return -1;
                        } else if (o1.sequence < o2.sequence) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                } else {
                    // Any other mode, including 0, orders by sequence alone, highest first.
                    if (o1.sequence > o2.sequence) {
                        return -1;
                    } else if (o1.sequence < o2.sequence) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });

        // addAll inserts each order through the comparator, so the returned set iterates in sorted
        // order.
        orders.addAll(parm);
        return orders;
    }

    // IService Interface
    public abstract HashMap<String, Object> createTradeOrder(Order order);
}
