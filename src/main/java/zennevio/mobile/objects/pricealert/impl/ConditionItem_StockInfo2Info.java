/*
 * Holds one comparison of a stock field against another stock field, so its target is a field byte
 * rather than a value. The parser reads three names from the data: the first and third go through
 * StockField and the second through Restrictions. toForm writes them back in the same order under
 * FILTER2, and toString shows the readable field and restriction text at the given depth.
 */
package zennevio.mobile.objects.pricealert.impl;

import zennevio.mobile.objects.pricealert.ConditionItem;
import zennevio.mobile.objects.pricealert.ConditionParserException;
import zennevio.mobile.objects.pricealert.Restrictions;
import zennevio.mobile.objects.pricealert.StockField;
import zennevio.mobile.util.StringBreaker;

import java.util.Vector;

public class ConditionItem_StockInfo2Info extends ConditionItem{
    public static final String NAME = "FILTER2";

    private byte field;
    private byte restriction;
    /**
     * A StockField code naming the field compared against. It is written and read as a field name,
     * not as a number.
     */
    private byte target;

    public ConditionItem_StockInfo2Info(byte field, byte restriction,
                                   byte targetField){
        this.field = field;
        this.restriction = restriction;
        this.target = targetField;
    }

    public static ConditionItem parser(String className, String data,
                                       Vector conditionItems) throws ConditionParserException{
        if (!className.equals(ConditionItem_StockInfo2Info.NAME)){
            throw new ConditionParserException("Call Wrong Class Parser("+ConditionItem_StockInfo2Info.NAME+") - "+className);
        }

        try{
            // Data needs at least three comma-separated names. A missing piece or a failing lookup
            // ends in the catch and is reported with the className and data.
            Vector datas = StringBreaker.breaks(data, ',');
            byte field = StockField.valueOf((String)datas.elementAt(0));
            byte restirction = Restrictions.valueOf((String)datas.elementAt(1));
            byte target = StockField.valueOf((String)datas.elementAt(2));

            return new ConditionItem_StockInfo2Info(field, restirction, target);

        }catch(Exception e){
            throw new ConditionParserException(
                "Wrong Data Format : Parser("+ConditionItem_StockInfo2Info.NAME+") - "+
                    "className("+className+"), data("+data+") : "+e.getMessage());
        }

    }

    /**
     * For example, fields named A and B with restriction R are written as {FILTER2:A,R,B}.
     */
    public StringBuffer toForm(StringBuffer buffer){
        buffer.append('{');
        buffer.append(ConditionItem_StockInfo2Info.NAME);
        buffer.append(':');
        buffer.append(StockField.getName(field));
        buffer.append(',');
        buffer.append(Restrictions.getName(restriction));
        buffer.append(',');
        buffer.append(StockField.getName(target));
        buffer.append('}');

        return buffer;
    }

    public StringBuffer toString(StringBuffer buffer, int depth){
        appendSpace(buffer, depth);
        buffer.append(StockField.toString(field));
        buffer.append(' ');
        buffer.append(Restrictions.toString(restriction));
        buffer.append(' ');
        // Nothing is decoded here, unlike FILTER: the third word is the target field's readable
        // name.
        buffer.append(StockField.toString(target));

        return buffer;
    }

}
