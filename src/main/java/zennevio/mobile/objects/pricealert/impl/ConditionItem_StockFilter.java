/*
 * Binds a list of per-field conditions to one target, either a stock number or an index code, and
 * converts it to and from the braced text form. The int constructor leaves the index code empty,
 * and the String constructor sets the stock code to 0. The parser takes the code from the first
 * comma-separated piece of data and keeps only FILTER and FILTER2 children from the items already
 * parsed. toForm writes the target first and then each child after a comma, and toString lists the
 * target and indents the children one level deeper.
 */
package zennevio.mobile.objects.pricealert.impl;

import zennevio.mobile.objects.pricealert.ConditionItem;
import zennevio.mobile.objects.pricealert.ConditionParserException;
import zennevio.mobile.objects.pricealert.Language;
import zennevio.mobile.util.StringBreaker;

import java.util.Enumeration;
import java.util.Vector;

public class ConditionItem_StockFilter extends ConditionItem{
    public static final String NAME = "STOCK";
    public static final String NAME2ND = "INDEX";

    /**
     * Stock number. It is 0 when the filter was built for an index code.
     */
    private final int stockCode;
    /**
     * Index code. It is empty for a stock filter, and toForm uses that emptiness to choose what to
     * write.
     */
    private final String indexCode;
    /**
     * Child conditions in insertion order. Through the public methods and the parser, only
     * ConditionItem_StockInfo and ConditionItem_StockInfo2Info objects are added.
     */
    private final Vector stockCondition = new Vector();

    public ConditionItem_StockFilter(int stockCode){
        this.stockCode = stockCode;
        this.indexCode = "";
    }

    public ConditionItem_StockFilter(String indexCode){
        this.stockCode = 0;
        this.indexCode = indexCode;
    }

    public int getStockCode() {
        return stockCode;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public int size(){
        return stockCondition.size();
    }

    /**
     * Takes an already-built child, so the parser can add both child types. The public overloads
     * build a ConditionItem_StockInfo first.
     */
    private void addCondition(ConditionItem item){
        stockCondition.addElement(item);
    }

    public void addCondition(byte field, byte restriction, String value){
        addCondition(new ConditionItem_StockInfo(field, restriction, value));
    }

    /**
     * Like addCondition, but the target is then re-encoded from the same value as an index value,
     * which replaces the encoding done by the constructor.
     */
    public void addConditionIndex(byte field, byte restriction, String value){
        ConditionItem_StockInfo fInfo = new ConditionItem_StockInfo(field, restriction, value);
        fInfo.toIndexTarget(value);
        addCondition(fInfo);
    }

    /**
     * Copies the children into a new array, so changing the array's slots leaves the filter's list
     * unchanged. The items themselves are shared.
     */
    public ConditionItem[] getConditionItems(){
        ConditionItem[] items = new ConditionItem[stockCondition.size()];
        for (int i=0;i<stockCondition.size();i++){
            items[i] = (ConditionItem)stockCondition.elementAt(i);
        }
        return items;
    }

    public StringBuffer toForm(StringBuffer buffer){
        buffer.append('{');
        // Index codes longer than five characters starting with "0" or "6" are written under STOCK,
        // and other non-empty ones under INDEX. For example, index "600000" is written as
        // STOCK:600000, and the parser keeps it as an index code because it is longer than five characters.
        if (((indexCode.startsWith("0") || indexCode.startsWith("6")) && indexCode.length() > 5) || indexCode.length() <= 0) {
            if (indexCode.length() > 0) {
                buffer.append(ConditionItem_StockFilter.NAME);
                buffer.append(':');
                buffer.append(indexCode);
            } else {
                buffer.append(ConditionItem_StockFilter.NAME);
                buffer.append(':');
                buffer.append(stockCode);
            }
        } else {
            // An index code such as "X1" is written as INDEX:X1.
            buffer.append(ConditionItem_StockFilter.NAME2ND);
            buffer.append(':');
            buffer.append(indexCode);

        }
        // Each child appends its own braced form after a comma, so a filter with no children comes
        // out as just {STOCK:5}.
        Enumeration eum = stockCondition.elements();
        while(eum.hasMoreElements()){
            ConditionItem item = (ConditionItem)eum.nextElement();
            buffer.append(',');
            item.toForm(buffer);
        }
        buffer.append('}');
        return buffer;
    }

    public StringBuffer toString(StringBuffer buffer, int depth){
        appendSpace(buffer, depth);
        // The label is chosen by stockCode > 0, not by which constructor was used. A stock filter
        // built with 0 or a negative number is therefore shown as an index with an empty code.
        if (stockCode > 0) {
            buffer.append(Language.getLanguageId() == 1 ? "股票" : "Stock");
            buffer.append(" : ");
            buffer.append(stockCode);
            buffer.append('\n');
        } else {
            buffer.append(Language.getLanguageId() == 1 ? "指數" : "Index");
            buffer.append(" : ");
            buffer.append(indexCode);
            buffer.append('\n');
        }
        Enumeration eum = stockCondition.elements();
        while(eum.hasMoreElements()){
            ConditionItem item = (ConditionItem)eum.nextElement();
            item.toString(buffer, depth+1);
            buffer.append('\n');
        }
        return buffer;
    }

    public static ConditionItem parser(String className, String data,
                                       Vector conditionItems) throws ConditionParserException{
        if (!className.equals(ConditionItem_StockFilter.NAME) && !className.equals(ConditionItem_StockFilter.NAME2ND)){
            throw new ConditionParserException("Call Wrong Class Parser("+ConditionItem_StockFilter.NAME+") - "+className);
        }

        try{
            ConditionItem_StockFilter item;
            // Only the first piece is used as the code, because the children come in already
            // parsed through conditionItems.
            Vector datas = StringBreaker.breaks(data, ',');
            String code = (String) datas.elementAt(0);
            // short numeric codes under STOCK are stock numbers, anything else is kept as an index code
            if (className.equals(ConditionItem_StockFilter.NAME) && Character.isDigit(code.charAt(0)) && code.length() <= 5) {
                // Parsing can still fail for codes such as "1A", which start with a digit but are
                // not numeric. An empty code fails at charAt(0). Both cases end in the catch
                // below. Under INDEX, even "00005" is kept as an index code.
                int stock = Integer.parseInt((String) datas.elementAt(0));
                item = new ConditionItem_StockFilter(stock);
            } else {
                item = new ConditionItem_StockFilter(code);
            }
            // Children of any other type are dropped without an error.
            Enumeration eum = conditionItems.elements();
            while (eum.hasMoreElements()){
                ConditionItem conditionItem = (ConditionItem)eum.nextElement();
                if (conditionItem instanceof ConditionItem_StockInfo){
                    item.addCondition((ConditionItem_StockInfo)conditionItem);
                }else if (conditionItem instanceof ConditionItem_StockInfo2Info) {
                    item.addCondition((ConditionItem_StockInfo2Info) conditionItem);
                }
            }
            return item;

        }catch(Exception e){
            // The message always names the STOCK parser, even when it is called as INDEX, but it
            // includes the actual className and data.
            throw new ConditionParserException(
                "Wrong Data Format : Parser("+ConditionItem_StockFilter.NAME+") - "+
                    "className("+className+"), data("+data+") : "+e.getMessage());
        }

    }

}
