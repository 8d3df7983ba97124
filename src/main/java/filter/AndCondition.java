/*
 * Builds and describes AND nodes of a query tree, writing the keyword AND and joining children
 * with a word that depends on the language. The separator follows the global LanguageSetting, not
 * the lang argument.
 */
package filter;

import java.util.Enumeration;
import java.util.Vector;

import query.CompositeNode;
import query.LanguageSetting;
import query.Node;
import query.ParseException2;

public class AndCondition extends CompositeNode {

    @Override
    protected String getKeyword() {
        return "AND";
    }

    @Override
    protected String getSeparator(byte lang) {
    	return (LanguageSetting.getLanguage() == 1) ? "及" : "And";
    }

    public static Node parseCondition(String className, String data,
            Vector children) throws ParseException2 {
        if (!className.equals("AND"))
            throw new ParseException2("Call Wrong Class Parser(AND) - "	+ className);
        // A single child is returned as is rather than wrapped, while an empty list yields an AND
        // node with no children. data is not used, and any failure while adding children is
        // rethrown as a ParseException2.
        if (children.size() == 1)
            return (Node) children.elementAt(0);
        try {
            AndCondition node = new AndCondition();
            Node child;
            for (Enumeration e = children.elements(); e.hasMoreElements();) {
                child = (Node) e.nextElement();
                node.addChild(child);
            }
            return node;

        } catch (Exception e) {
            throw new ParseException2("Wrong Data Format : Parser(AND) - "	+ e.getMessage());
        }
    }
}
