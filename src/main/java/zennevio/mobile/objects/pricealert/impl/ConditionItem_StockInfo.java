/*
 * Holds one comparison of a stock field against a fixed value: a field byte, a restriction byte
 * and a long target encoded by StockField. The public constructor encodes a text value, and
 * toIndexTarget re-encodes it for index targets. The parser instead reads the already-encoded long
 * written by toForm, so the value round-trips without being encoded twice. toString decodes the
 * target back for display.
 */
package zennevio.mobile.objects.pricealert.impl;

import zennevio.mobile.objects.pricealert.ConditionItem;
import zennevio.mobile.objects.pricealert.ConditionParserException;
import zennevio.mobile.objects.pricealert.Restrictions;
import zennevio.mobile.objects.pricealert.StockField;
import zennevio.mobile.util.StringBreaker;

import java.util.Vector;

public class ConditionItem_StockInfo extends ConditionItem{
    public static final String NAME = "FILTER";

    private byte field;
    private byte restriction;
    /**
     * Encoded value. toForm writes it raw and the parser reads it raw.
     */
    private long target;

    public ConditionItem_StockInfo(byte field, byte restriction,
                                   String targetStr){
        this.field = field;
        this.restriction = restriction;
        this.target = StockField.encodeVal(field, targetStr);
    }

    /**
     * Used only by the parser, which already holds the encoded target.
     */
    private ConditionItem_StockInfo(byte field, byte restriction,
                                    long target){
        this.field = field;
        this.restriction = restriction;
        this.target = target;
    }

    /**
     * Overwrites the target with the index encoding of code for the current field, discarding the
     * earlier encoding.
     */
    public void toIndexTarget(String code) {
        target = StockField.encodeIndexVal(field, code);
    }

    public static ConditionItem parser(String className, String data,
                                       Vector conditionItems) throws ConditionParserException{
        if (!className.equals(ConditionItem_StockInfo.NAME)){
            throw new ConditionParserException("Call Wrong Class Parser("+ConditionItem_StockInfo.NAME+") - "+className);
        }

        try{
            // Data needs at least three comma-separated pieces: field name, restriction name and
            // encoded target. With fewer, elementAt throws ArrayIndexOutOfBoundsException, which
            // is caught below. Extra pieces are ignored.
            Vector datas = StringBreaker.breaks(data, ',');
            byte field = StockField.valueOf((String)datas.elementAt(0));
            byte restirction = Restrictions.valueOf((String)datas.elementAt(1));
            // The number is kept as it is already encoded, so "1500" becomes 1500 without passing
            // through encodeVal again.
            long target = Long.parseLong((String)datas.elementAt(2));

            return new ConditionItem_StockInfo(field, restirction, target);

        }catch(Exception e){
            throw new ConditionParserException(
                "Wrong Data Format : Parser("+ConditionItem_StockInfo.NAME+") - "+
                    "className("+className+"), data("+data+") : "+e.getMessage());
        }

    }

    /**
     * Writes {FILTER:field,restriction,target} using names, in the same order the parser splits
     * them.
     */
    public StringBuffer toForm(StringBuffer buffer){
        buffer.append('{');
        buffer.append(ConditionItem_StockInfo.NAME);
        buffer.append(':');
        buffer.append(StockField.getName(field));
        buffer.append(',');
        buffer.append(Restrictions.getName(restriction));
        buffer.append(',');
        buffer.append(target);
        buffer.append('}');

        return buffer;
    }

    public String toString(){
        return toString(new StringBuffer(), 0).toString();
    }

    public StringBuffer toString(StringBuffer buffer, int depth){
        appendSpace(buffer, depth);
        buffer.append(StockField.toString(field));
        buffer.append(' ');
        buffer.append(Restrictions.toString(restriction));
        buffer.append(' ');
        // The raw long is decoded for display, so this text differs from the number toForm writes.
        buffer.append(StockField.decodeVal(field, target));

        return buffer;
    }

    public long getTarget() {
        return target;
    }


    public byte getField() {
        return field;
    }

    public byte getRestriction() {
        return restriction;
    }
}
