/*
 * Builds and describes OR nodes of a query tree in the same way as the AND condition, but with the
 * keyword OR. The separator is chosen by the global LanguageSetting rather than by the lang
 * argument.
 */
package filter;

import java.util.Enumeration;
import java.util.Vector;

import query.CompositeNode;
import query.LanguageSetting;
import query.Node;
import query.ParseException2;

public class OrCondition extends CompositeNode {

    @Override
    protected String getKeyword() {
        return "OR";
    }

    @Override
    protected String getSeparator(byte lang) {
    	return (LanguageSetting.getLanguage() == 1) ? "或" : "Or";
    }

    public static Node parseCondition(String className, String data,
            Vector children) throws ParseException2 {
        if (!className.equals("OR"))
            throw new ParseException2("Call Wrong Class Parser(OR) - "	+ className);
        // One child is returned unwrapped, and no children gives an empty OR node. Any failure
        // while adding children is rethrown as a ParseException2.
        if (children.size() == 1)
            return (Node) children.elementAt(0);
        try {
            OrCondition node = new OrCondition();
            Node child;
            for (Enumeration e = children.elements(); e.hasMoreElements();) {
                child = (Node) e.nextElement();
                node.addChild(child);
            }
            return node;

        } catch (Exception e) {
            throw new ParseException2("Wrong Data Format : Parser(OR) - "+ e.getMessage());
        }
    }
}
