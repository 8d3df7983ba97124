/*
 * Groups several already-parsed condition items under OR and supplies the separator labels that
 * the group base class asks for. The static parser receives the class name and the children parsed
 * so far. It rejects any other name and returns a single child unwrapped. Otherwise it adds every
 * child to a new group in the Vector's order.
 */
package zennevio.mobile.objects.pricealert.impl;

import zennevio.mobile.objects.pricealert.ConditionItem;
import zennevio.mobile.objects.pricealert.ConditionItem_Group;
import zennevio.mobile.objects.pricealert.ConditionParserException;
import zennevio.mobile.objects.pricealert.Language;

import java.util.Enumeration;
import java.util.Vector;

public class ConditionItem_OR extends ConditionItem_Group{
    public static final String NAME = "OR";

    /**
     * Language id 1 selects the non-English word and any other id gives "Or". The format byte is
     * ignored.
     */
    protected String getSeparatorSymbolString(byte format){
        return (Language.getLanguageId() == 1 ? "或" : "Or");
    }

    /**
     * The data argument is unused, because the children are passed in already parsed.
     */
    public static ConditionItem parser(String className, String data,
                                       Vector conditionItems) throws ConditionParserException{
        if (!className.equals(ConditionItem_OR.NAME)){
            throw new ConditionParserException("Call Wrong Class Parser("+ConditionItem_OR.NAME+") - "+className);
        }

        // A single child is returned as is rather than wrapped. An empty Vector still builds an
        // empty OR group.
        if (conditionItems.size() == 1){
            return (ConditionItem) conditionItems.elementAt(0);
        }

        try{
            ConditionItem_OR item = new ConditionItem_OR();
            Enumeration eum = conditionItems.elements();
            while (eum.hasMoreElements()){
                ConditionItem conditionItem = (ConditionItem)eum.nextElement();
                item.addConditionItem(conditionItem);
            }
            return item;

        }catch(Exception e){
            // Failures while copying, such as a ClassCastException from a non-ConditionItem
            // element, are rethrown as parser exceptions with the cause's message appended.
            throw new ConditionParserException(
                "Wrong Data Format : Parser("+ConditionItem_OR.NAME+") - "+e.getMessage());

        }

    }

    /**
     * Returns NAME, which matches the class name the parser checks for.
     */
    protected String getSeparatorSymbol(){
        return (ConditionItem_OR.NAME);

    }

}
