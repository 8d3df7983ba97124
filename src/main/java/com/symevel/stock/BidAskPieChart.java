/*
 * Shows how one stock's intraday traded volume splits by buy, sell or other side and by order
 * size, as a pie chart of slices and a grouped bar chart of buy against sell volume for each size.
 * requestData sends a grouped request. Service replies arrive in handleServiceMessage, which sends
 * chart data through refreshData2 to updateCharts and then setupBarChart, and sends quote data to
 * refreshQuote. updateCharts rebuilds pieEntries, sliceColors and priceLabels in step. The pie
 * listener reads them by slice index, and the bar listener finds a pie slice by its label.
 * stockCode and previousCode let a not-found reply fall back to the last accepted code.
 */
package com.symevel.stock;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.symevel.stock.util.MainStockName;
import com.symevel.stock.util.OtherStockName;
import com.symevel.stock.util.PieChartPercentFormatter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import zennevio.mobile.client.CltStore;



import zennevio.mobile.util.Cal;


/**
 * 即市分布
 */
public class BidAskPieChart extends BaseActivity {
    private PieChart pieChart;
    private BarChart barChart;
    TextView currencyView;
    TextView nominalView;
    TextView rtcView;
    EditText codeInput;
    TextView turnoverView;
    TextView qtyView;
    TextView codeView;
    /**
     * pieEntries, sliceColors and priceLabels are rebuilt together by addSlice, so position i in
     * each describes the same pie slice. The pie selection listener depends on this when it
     * indexes all three by the highlighted x.
     */
    private ArrayList<PieEntry> pieEntries;
    private ArrayList<BarEntry> askEntries;
    private ArrayList<BarEntry> bidEntries;
    private ArrayList<BarEntry> othersEntries;
    private ArrayList<String> priceLabels;
    private ArrayList<Integer> sliceColors;
    private ArrayList<Integer> spareColors;
    private ArrayList<String> barLabels;

    private HashMap<String, String> stockNames;
    /**
     * This value only applies until onResume or onBinderReady replace it.
     */
    protected int stockCode = 388;
    /**
     * This is the code restored when the server reports a stock as not found. Callers set it to
     * stockCode whenever a code is accepted from preferences or the service.
     */
    protected int previousCode = 0;
    boolean useLocalNames = true;
    /**
     * This is the sum of totalQty over rows with positive quantity. It is the denominator of the
     * pie selection percentage and appears in the default centre text.
     */
    private long totalVolume = 0;

    boolean autoRefresh = true;

    /**
     * Builds the grouped bar chart from the same analysis rows as the pie. The groups are 散戶, 大手
     * and 超大手 (qtyType R, B, E), with sell ('B') bars first and buy ('A') bars second in each
     * group.
     */
    private void setupBarChart(CltStore.TTAnalysisChart blockGroup) {
        askEntries = new ArrayList<>();
        bidEntries = new ArrayList<>();
        othersEntries = new ArrayList<>();
        spareColors = new ArrayList<>();
        barLabels = new ArrayList<>();

        barLabels.add("散戶");
        barLabels.add("大手");
        barLabels.add("超大手");

        // The arrays are indexed R, B, E in the same order as barLabels, so index i of each lines
        // up with label i.
        float askVolumeArray[] = collectValues(blockGroup, 'B');
        float bidVolumeArray[] = collectValues(blockGroup, 'A');
        float othersVolumeArray[] = collectValues(blockGroup, 'X');
        // collectValues always returns three values, so the loop runs over exactly the three
        // groups.
        for (int i = 0 ; i < othersVolumeArray.length; i++) {
            askEntries.add(new BarEntry(i , askVolumeArray[i]));
            bidEntries.add(new BarEntry(i , bidVolumeArray[i]));
            othersEntries.add(new BarEntry(i, othersVolumeArray[i]));
        }

        BarDataSet askDataSet = new BarDataSet(askEntries, "即沽  ");
        askDataSet.setColor(ContextCompat.getColor(this, R.color.ask_header_color));

        BarDataSet bidDataSet = new BarDataSet(bidEntries, "即買  ");
        bidDataSet.setColor(ContextCompat.getColor(this, R.color.bid_header_color));

        BarDataSet othersDataSet = new BarDataSet(othersEntries, "其他  ");
        othersDataSet.setColor(ContextCompat.getColor(this, R.color.others_color_2));

        // only the ask and bid sets are charted
        BarData barData = new BarData(askDataSet, bidDataSet);
        barData.setValueFormatter(new LargeValueFormatter());
        barData.setValueTextSize(12f);

        barChart.setData(barData);

        // The group width is 2 × (0.4 + 0.02) + 0.16 = 1.0. Each group therefore fills exactly one
        // x unit, which matches the axis range 0..3 and the centred index labels.
        barChart.getBarData().setBarWidth(0.4f);
        float groupSpace = 0.16f;
        float barSpace = 0.02f;
        // After grouping, the sell bar of group i sits at x = i + 0.29 and the buy bar at x = i +
        // 0.71. The selection listener below relies on these positions.
        barChart.groupBars(0, groupSpace, barSpace);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setCenterAxisLabels(true);
        // The axis maximum equals the number of labels, so every group has room on the axis.
        xAxis.setAxisMaximum(barLabels.size());
        xAxis.setAxisMinimum(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        IndexAxisValueFormatter formatter = new IndexAxisValueFormatter(barLabels);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.dark_red));
        xAxis.setValueFormatter(formatter);
        xAxis.setXOffset(0f);
        xAxis.setYOffset(0f);

        barChart.getAxisLeft().setAxisMinimum(0f);

        Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setYOffset(5f);
        legend.setXOffset(5f);
        legend.setYEntrySpace(5f);
        legend.setTextSize(12f);

        barChart.setPinchZoom(false);
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setFitBars(true);

        barChart.getAxisRight().setEnabled(false);
        barChart.setDescription(null);
        barChart.invalidate();
        barChart.setGridBackgroundColor(Color.RED);
        barChart.getXAxis().setTextSize(14f);
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {
                System.out.println("onNothingSelected~~~~~~~~~~~~");
                // Deselecting a bar restores the pie's default centre text showing the total
                // volume.
                pieChart.setCenterText("總成交量\n" + BidAskPieChart.formatVolume(totalVolume));
                pieChart.setHoleColor(Color.GRAY);
                pieChart.invalidate();
            }

            @Override
            public void onValueSelected(Entry chartEntry, Highlight highlight) {
                String message = "bchart highlight:" + highlight.toString() + " entry:" + chartEntry.toString();
                System.out.println(message);
                BarEntry entry = (BarEntry)chartEntry;
                // Truncating the shifted x gives the group index. For example, 1.71 becomes 1,
                // which selects 大手.
                int selectedSeries = (int)highlight.getX();
                System.out.println("highlight getX:" + selectedSeries);
                if (selectedSeries > -1) {

                    String barLabelText = barLabels.get(selectedSeries);
                    StringBuffer sb = new StringBuffer();
                    // The fractional part tells the two bars apart: 0.71 is above 0.5 and so means
                    // buy (買), while 0.29 means sell (沽). "大手" plus "買" gives "大手買", which is
                    // exactly the label labelFor gives the matching pie slice.
                    boolean bid = (entry.getX() - (float) selectedSeries) > 0.5f;
                    sb.append(barLabelText).append(bid ? "買" : "沽");

                    int symbolIndex = indexOfEntry(sb.toString());
                    // A size and side with no pie slice (for example, zero volume) returns -1
                    // here, and any pie highlight is then cleared.
                    if (symbolIndex != -1 && symbolIndex < sliceColors.size())
                        pieChart.highlightValue(symbolIndex, 0);
                    else
                        pieChart.highlightValue(null);
                    pieChart.invalidate();
                }
            }

        });
    }

    /**
     * Scales the value by 1000 while it exceeds 1000, picks the matching suffix, and rounds to two
     * decimals half-even. For example, 1,234,567 becomes 1234.567 and then 1.234567, giving
     * "1.23M". A value of exactly 1000 stays "1000.00", because the test is strictly greater than.
     */
    private static String formatVolume(double value) {
        String[] units = new String[] { "", "K", "M", "B", "T" };
        int unitIndex = 0;
        int decimal = 1000;

        while (value > decimal) {
            value /= decimal;
            unitIndex++;
        }
        return new BigDecimal(value).setScale(2,  RoundingMode.HALF_EVEN) + units[unitIndex];
    }

    /**
     * Sends the stock request only when the symbol is non-null, not blank after trimming, and
     * appConfig is set. Otherwise it does nothing.
     */
    private void subscribeQuote(String symbol) {
        if (symbol != null )
        {
            if (symbol.trim().length() > 0 && appConfig != null)
            {
                tradeModel.reqStock(symbol, 0x80, 65535, new String[] { "HSFC"});
            }
        }
    }

    /**
     * Rebuilds the pie chart and its parallel slice lists from one analysis response, fills the
     * header views, and then rebuilds the bar chart.
     */
    private void updateCharts(CltStore.TTAnalysisChart blockGroup) {
        long totalQty = 0;
        long totalAmount = 0;
        pieEntries = new ArrayList<>();
        askEntries = new ArrayList<>();
        priceLabels = new ArrayList<>();
        sliceColors = new ArrayList<>();
        // sum up quantity and amount
        for (int i = 0; i < blockGroup.ttAnalysis.length; i++) {
            if (blockGroup.ttAnalysis[i].totalQty > 0) {
                totalAmount = (long) (totalAmount + blockGroup.ttAnalysis[i].totalTvr);
                totalQty += blockGroup.ttAnalysis[i].totalQty;
            }
        }
        totalVolume = totalQty;
        // The pairs give the slice order: buy 超大手, 大手, 散戶, then one other-side slice, then sell
        // 散戶, 大手, 超大手. For 'X', indexOfTrade ignores the size type and takes the first row whose
        // side is neither A nor B.
        char[] allBidAsk =  { 'A', 'A', 'A', 'X', 'B', 'B', 'B' };
        char[] allQtyType = { 'E', 'B', 'R', 'X', 'R', 'B', 'E'};
        // This counts only slices actually added, so missing or empty rows leave no gaps in the
        // parallel lists.
        int sliceIndex = 0; // for legend
        for (int i = 0; i < allBidAsk.length; i++) {
            int blockIndex = indexOfTrade( blockGroup, allBidAsk[i], allQtyType[i]);
            if (blockIndex > -1 && blockGroup.ttAnalysis[blockIndex].totalQty > 0) {
                addSlice( blockGroup, sliceIndex++, blockIndex);
            }
        }

        turnoverView.setText(formatVolume(totalAmount));
        qtyView.setText(formatVolume(totalQty));
        // Left-pads the code with zeros to five digits to form the name map key. For example, 388
        // becomes "00388". Codes with five or more digits are used as they are.
        StringBuffer stockCodeKey = new StringBuffer();
        String stockCodeString = "" + stockCode;
        int length = stockCodeString.length();
        for(int i = 0; i < 5 - length; i++) {
            stockCodeKey.append("0");
        }
        stockCodeKey.append(stockCodeString);
        String s = stockNames.get(stockCodeKey.toString());
        if (s != null) {
            // Only the text before the first '-' is shown. An unknown code leaves a blank space
            // after the code.
            int sp = s.indexOf('-');
            if (sp != -1)
                s = s.substring(0, sp);
        }
        else
            s = " ";
        if (s == null)
            codeView.setText("#" + stockCode );
        else
            codeView.setText("#" + stockCode + " " + s);

        pieChart.setCenterText("總成交量\n" + formatVolume(totalVolume));

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setValueTextSize(14f);

        Description description = new Description();
        description.setText("#" + stockCode + " 成交分佈，只作參考");
        description.setTextSize(12f);
        pieChart.setDescription(description);

        dataSet.setColors(sliceColors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PieChartPercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);

        pieChart.setData(data);
        // Clears any old highlight, because slice indices can point to different rows after a
        // rebuild.
        pieChart.highlightValues(null);
        pieChart.setDrawHoleEnabled(true);
        // This overrides the smaller hole radius set in onCreate once data arrives.
        pieChart.setHoleRadius(50f);
        pieChart.setDrawSlicesUnderHole(true);
        pieChart.setFadingEdgeLength(20);
        pieChart.setHoleColor(Color.GRAY);
        pieChart.setCenterTextSize(14f);
        pieChart.setCenterTextColor(Color.WHITE);

        pieChart.setDrawEntryLabels(false);
        pieChart.setLeft(0);
        Legend legend = pieChart.getLegend();

        legend.setXEntrySpace(2f);
        legend.setFormSize(2f);
        legend.setFormToTextSpace(2f);
        legend.setYEntrySpace(2f);
        legend.setTextSize(12f);
        legend.setForm(Legend.LegendForm.CIRCLE);

        pieChart.invalidate();

        setupBarChart( blockGroup);
    }

    /**
     * Appends one slice's label, quantity, colour and average price at the same position in each
     * list. The price label is formatted with DecimalFormat to three decimals.
     */
    private void addSlice(CltStore.TTAnalysisChart blockGroup, int sliceIndex, int blockIndex) {
        String sliceLabel = labelFor(blockGroup.ttAnalysis[blockIndex].qtyType, blockGroup.ttAnalysis[blockIndex].bidask);
        pieEntries.add(new PieEntry(blockGroup.ttAnalysis[blockIndex].totalQty, sliceLabel));
        askEntries.add(new BarEntry((float)sliceIndex, (float)blockGroup.ttAnalysis[blockIndex].totalQty));
        sliceColors.add(colorFor(blockGroup.ttAnalysis[blockIndex].qtyType, blockGroup.ttAnalysis[blockIndex].bidask));
        BigDecimal bd = new BigDecimal(blockGroup.ttAnalysis[blockIndex].avgPrice);
        bd.setScale(3, BigDecimal.ROUND_UP);
        DecimalFormat df = new DecimalFormat("#0.000");
        priceLabels.add(df.format(bd));
    }

    /**
     * Slice colour for a quantity type and bid/ask side.
     */
    private int colorFor(char qtyType, char bidAskType) {

        // The side letter is upper-cased, but qtyType is compared as given. On the buy or sell
        // side, an unknown size type returns the raw value Color.GRAY and not a colour resource.
        // Any other side uses the others_color palette, with others_color_0 as its fallback.
        int colorId = R.color.others_color_0;
        char chr = Character.toUpperCase(bidAskType);
        if (chr == 'A') {
            switch (qtyType) {
                case 'E':
                    colorId = R.color.bid_color_3;
                    break;
                case 'B':
                    colorId = R.color.bid_color_2;
                    break;
                case 'R':
                    colorId = R.color.bid_color_1;
                    break;
                default:
                    return Color.GRAY;
            }
        } else if (chr == 'B') { /// 賣
            switch (qtyType) {
                case 'E':
                    colorId = R.color.ask_color_3;
                    break;
                case 'B':
                    colorId = R.color.ask_color_2;
                    break;
                case 'R':
                    colorId = R.color.ask_color_1;
                    break;
                default:
                    return Color.GRAY;
            }
        }
        else {
            switch (qtyType) {
                case 'E':
                    colorId = R.color.others_color_3;
                    break;
                case 'B':
                    colorId = R.color.others_color_2;
                    break;
                case 'R':
                    colorId = R.color.others_color_1;
                    break;
                default:
                    colorId = R.color.others_color_0;
            }
        }

        return ContextCompat.getColor(this, colorId);
    }

    /**
     * Returns three quantities ordered R, B, E for the given side, taking the first matching row
     * for each type. 'X' matches any side other than A or B. A type with no matching row keeps the
     * zero value the new array starts with.
     */
    private float[] collectValues(CltStore.TTAnalysisChart blockGroup, char bidAskType) {
        float[] values = new float[3];
        char[] SLICE_TYPES = { 'R', 'B', 'E' };
        for (int j = 0; j < SLICE_TYPES.length; j++) {
            for(int i = 0; i < blockGroup.ttAnalysis.length; i++) {
                if (bidAskType == 'X') {
                    if (blockGroup.ttAnalysis[i].qtyType == SLICE_TYPES[j] && (blockGroup.ttAnalysis[i].bidask != 'A' && blockGroup.ttAnalysis[i].bidask != 'B')) {
                        values[j] = blockGroup.ttAnalysis[i].totalQty;
                        break;
                    }
                    else {
                        if (i == 2) {
                            values[j] = 0;
                        }
                    }
                } else {
                    if (blockGroup.ttAnalysis[i].qtyType == SLICE_TYPES[j] && blockGroup.ttAnalysis[i].bidask == bidAskType) {
                        values[j] = blockGroup.ttAnalysis[i].totalQty;
                        break;
                    } else {
                        if (i == 2) {
                            values[j] = 0;
                        }
                    }
                }
            }
        }
        return values;
    }

    /**
     * find match index by bid/ask and qtyType
     * @param bidAskType A for 買, B for 沽, X for any other side
     * @param qtyType B for 大手, R for 散戶, E for 超大手
     * @return -1 if not found else the first matched index.
     */
    private int indexOfTrade(CltStore.TTAnalysisChart blockGroup, char bidAskType, char qtyType) {
        int index = -1;

        for (int i = 0; i < blockGroup.ttAnalysis.length; i++) {
            if (bidAskType == 'X') {
                if (blockGroup.ttAnalysis[i].bidask != 'A' && blockGroup.ttAnalysis[i].bidask != 'B') {
                    index = i;
                    break;
                }
            }
            else if (blockGroup.ttAnalysis[i].qtyType == qtyType && blockGroup.ttAnalysis[i].bidask == bidAskType) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Performs a linear search of the current pie entries by exact label and returns the first
     * match or -1. It depends on labelFor and the bar listener building identical strings.
     */
    private int indexOfEntry(String label) {
        int index = -1;
        for (int i = 0; i < pieEntries.size(); i++) {
            PieEntry pieEntry = pieEntries.get(i);
            if (pieEntry.getLabel().equals(label)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * get Label for pie chart entries
     */
    private String labelFor(char qtyType, char bidAskType) {
        // These strings are what the bar listener looks up. The buy and sell labels must stay the
        // size name followed by 買 or 沽.
        String pieLabel = "";
        char chr = Character.toUpperCase(bidAskType);
        if (chr == 'A') {
            switch (qtyType) {
                case 'E':
                    pieLabel = "超大手買";
                    break;
                case 'B':
                    pieLabel = "大手買";
                    break;
                case 'R':
                    pieLabel = "散戶買";
                    break;
                default:
                    pieLabel = "其他買";
            }
        }
        else if (chr == 'B') { /// 賣
            switch (qtyType) {
                case 'E':
                    pieLabel = "超大手沽";
                    break;
                case 'B':
                    pieLabel = "大手沽";
                    break;
                case 'R':
                    pieLabel = "散戶沽";
                    break;
                default:
                    pieLabel = "其他沽";
            }
        }
        else {
            switch (qtyType) {
                case 'E':
                    pieLabel = "其他超大手";
                    break;
                case 'B':
                    pieLabel = "其他大手";
                    break;
                case 'R':
                    pieLabel = "其他散戶";
                    break;
                default:
                    pieLabel = "其他";
            }
        }
        return pieLabel;
    }

    /**
     * Get quote field from quote array
     * @param index Quote field number
     * @param trimmed whether surrounding whitespace is removed
     */
    private String getQuoteField(int index, boolean trimmed) {
        // Reads from appConfig.dynBuffer without a bounds or null check. Failures propagate to the
        // caller, and refreshQuote catches them.
        if (trimmed)
            return appConfig.dynBuffer[index].toString().trim();
        else
            return appConfig.dynBuffer[index].toString();
    }

    /**
     *  報價
     */
    public void refreshQuote() {
        // Refreshes the price header from the quote buffer. Field 1 is the current price, compared
        // against field 25 through Cal. Any parse or lookup exception is printed and swallowed, so
        // the views keep their previous text.
        super.refreshData2();

        try
        {
            String currPrice = appConfig.dynBuffer[1].toString();
            // A blank or empty price is treated as "0.00", so parseFloat below does not fail on
            // it.
            if (currPrice.compareTo(" ") == 0	|| currPrice.length() == 0)
            {
                currPrice = "0.00";
            }

            // A zero price scales to 0 here, so the change stays "0" and the nominal price is
            // shown in white.
            int intCurrPrice = (int) (1000 * Float.parseFloat(currPrice));
            String change = "0";
            String changePercent = "0";
            if (getQuoteField(25, false).compareTo(" ") != 0) {

                if (intCurrPrice != 0) {
                    change = Cal.getDiff(getQuoteField(1, false), getQuoteField(25, false));
                    changePercent = Cal.getPercentage(getQuoteField(1, false), getQuoteField(25, false));
                }

            }
            // Green means a non-negative change whose percentage loses its first character. Red
            // means a leading '-', which is stripped from both strings before display.
            if (change.compareTo("0") == 0) {
                nominalView.setTextColor(Color.WHITE);
            }
            else if (!change.startsWith("-")) {
                changePercent = changePercent.substring(1);
                nominalView.setTextColor(Color.GREEN );
            } else {
                change = change.substring(1);
                changePercent = changePercent.substring(1);
                nominalView.setTextColor(Color.RED);
            }

            // Trading symbol
            String tradingSymbol = getQuoteField(0, false);

            rtcView.setText(getGmt8Time());
            currencyView.setText (appConfig.stat[18]);
            nominalView.setText(StockQuote.formatPriceText(currPrice));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes to the given symbol's matches and requests the quote of the current stock code.
     * @param symbol symbol to subscribe to
     */
    public void requestQuote(String symbol) {

        // The quote subscription and the analysis chart request go out as one group. The start,
        // set, next, reset and end calls bracket them in this order.
        tradeModel.groupReqStart();
        tradeModel.setGroupReq();
        subscribeQuote(symbol);
        tradeModel.groupReqNext();
        tradeModel.reqTTAnalysisChart(Integer.toString(stockCode));
        tradeModel.resetGroupReq();
        tradeModel.groupReqEnd();
    }

    @Override
    public void handleServiceMessage(int messageType) {
        // If buffer field 0 is not numeric, the match stays true and quotes are accepted. If it is
        // numeric, it must equal stockCode's plain decimal text, so "00388" would not match 388.
        boolean stockCodeMatch = true;
        try {
            Integer.parseInt(appConfig.dynBuffer[0].toString());
            stockCodeMatch = ("" + stockCode).equals(appConfig.dynBuffer[0].toString());
        } catch (NumberFormatException e) {}

        // Message 330 redraws the charts. Messages 128 and 126 update the price only for the
        // current code. Message 1030 reports a missing stock, and any other type goes to the base
        // class.
        if (messageType == 330) {

            refreshData2();
        }
        else if ((messageType == 128 || messageType == 126) && stockCodeMatch) {
            refreshQuote();
        }
        else if (messageType == 1003) {
            // ignored
        }
        else if (messageType == 1030) {
            super.refreshData2();
            Toast message = Toast.makeText(this, R.string.stock_not_found, Toast.LENGTH_LONG);
            message.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            message.show();
            // When it differs from the last accepted code, the rejected code is replaced by that
            // one and the request is sent again.
            if (stockCode != previousCode) {
                stockCode = previousCode;
                requestData();
            }
        }
        else {
            super.handleServiceMessage(messageType);
        }
    }

    @Override
    public void refreshData2() {
        // If the analysis is missing or empty, the method returns early, so the charts keep
        // showing the previous data.
        super.refreshData2();

        CltStore.TTAnalysisChart blockGroup = appConfig.getTtAnalysisChart();

        if (blockGroup == null || blockGroup.ttAnalysis.length <= 0) {
            return;
        }
        updateCharts(blockGroup);
    }

    @Override
    public void requestData() {
        // This requests the current stockCode as both the subscription symbol and the analysis
        // chart code.
        requestQuote("" + stockCode);
    }

    @Override
    public void sendAction2() {
        // Hides the soft keyboard before the input is processed.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);

        // Empty or non-numeric input keeps the current code. The old code is saved so a not-found
        // reply can restore it.
        if (codeInput.getText().toString().length() != 0) {
            try {
                int code = Integer.parseInt(codeInput.getText().toString());
                // The old code is saved only when the new one parses, so an unparseable entry
                // leaves both codes unchanged.
                previousCode = stockCode;
                stockCode = code;
            } catch (NumberFormatException e) {}
        }
        codeInput.clearFocus();
        // The field is cleared after every send, whether or not the code was accepted.
        codeInput.setText("");

        super.sendAction2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bid_ask_pie_chart);

        pieChart = (PieChart)findViewById(R.id.bidAskPieChart);
        barChart = (BarChart)findViewById(R.id.bidAskBarChart);

        currencyView = (TextView)findViewById(R.id.pie_stock_currency);
        nominalView = (TextView)findViewById(R.id.pie_stock_nominal);
        rtcView = (TextView) findViewById(R.id.pie_stock_rtc);

        pieChart.setUsePercentValues(true);
        pieChart.setDrawHoleEnabled(true);
        // This small hole radius only lasts until updateCharts sets it to 50 on the first data.
        pieChart.setHoleRadius(7);
        pieChart.setTransparentCircleRadius(20);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setRotationEnabled(true);

        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onNothingSelected() {
                System.out.println("onNothingSelected~~~~~~~~~~~~");
                pieChart.setCenterText("總成交量\n" + BidAskPieChart.formatVolume(BidAskPieChart.this.totalVolume));
                pieChart.setHoleColor(Color.GRAY);
                pieChart.highlightValue(null);
            }

            @Override
            public void onValueSelected(Entry chartEntry, Highlight highlight) {
                String message = "mchart highlight:" + highlight.toString() + " entry:" + chartEntry.toString() + "highlightvalues:" + pieChart.getHighlighter();
                System.out.println(message);

                PieEntry entry = (PieEntry)chartEntry;
                String label = entry.getLabel();
                double myValue = entry.getValue();
                // For the pie, highlight x is the slice index, which is also the index into
                // sliceColors and priceLabels.
                int selectedSeries = (int)highlight.getX();
                pieChart.setHoleColor(sliceColors.get(selectedSeries));
                // Slices exist only for positive quantities, so totalVolume is above zero whenever
                // a slice can be selected. For example, 250,000 of 1,000,000 gives 25.0.
                float percent = (entry.getValue() / (float) totalVolume) * 100;

                PieChartPercentFormatter formatter = new PieChartPercentFormatter();
                String percentString = formatter.getFormattedValue(percent);
                String text = label + "\n" + BidAskPieChart.formatVolume(myValue) + " 股\n平均價:" + priceLabels.get(selectedSeries) + "\n" + percentString;
                pieChart.setCenterText(text);
            }

        });

        codeInput = (EditText)findViewById(R.id.pie_stock_code_input);
        codeInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter submits the code. Returning true stops the event from
                // reaching the EditText.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendAction2();
                    return true;
                }
                return false;
            }
        });

        turnoverView = (TextView)findViewById(R.id.pie_stock_turnover);
        qtyView = (TextView)findViewById(R.id.pie_stock_qty);

        codeView = (TextView)findViewById(R.id.pie_stock_code);

        Legend legend = pieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);
        legend.setTextSize(12f);

        MainStockName.getInstance().setActivity(this);
        // useLocalNames is still true here, so the MainStockName map is the one used.
        stockNames = useLocalNames ? MainStockName.getMap() : OtherStockName.getMap();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appConfig != null) {
            // Writes stat[0] into the input history together with the name the history already
            // stores for it, then saves the history.
            String screenKey = appConfig.stat[0];
            String prevScreenKey = StockInputHistory.getInstance().getStockName(screenKey);
            StockInputHistory.getInstance().addStockCodeName(screenKey, prevScreenKey);
            StockInputHistory.getInstance().processWrite();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The code stored under STOCK_CODE becomes the current code, with 1 when none is stored.
        // previousCode is set equal to it, so a not-found reply has nothing different to revert
        // to.
        SharedPreferences stockPref = getSharedPreferences(
                "STOCK_CODE_INPUT", MODE_PRIVATE);
        stockCode =
                stockPref.getInt( "STOCK_CODE", 1);
        previousCode = stockCode;
    }

    @Override
    public void onBinderReady() {
        // stopTx2 runs before the base class handles the ready binder. A numeric stat[0] becomes
        // both the current and the previous code, while a non-numeric value leaves the codes from
        // onResume in place.
        stopTx2();
        try {
            stockCode = Integer.parseInt(appConfig.stat[0]);
            previousCode = stockCode;
        } catch (NumberFormatException e) {}
        super.onBinderReady();
    }

}
