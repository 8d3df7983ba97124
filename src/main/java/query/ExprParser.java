/*
 * Turns brace expressions such as {AND:{...},{...}} into node trees and checks the finished trees.
 * Parsing reads characters from one shared CharReader; each nested '{' starts a recursive call on
 * that same reader, so the inner call consumes its characters and the outer call resumes just
 * after the inner '}'. The keyword collected before ':' selects which condition class builds the
 * node from the body text and the nested nodes.
 */
package query;

import filter.AndCondition;
import filter.Filter2Condition;
import filter.FilterCondition;
import filter.OrCondition;
import filter.StockCondition;
import java.util.Vector;

/**
 * Expression validator and parser factory
 *
 */
public class ExprParser {

  /**
   * Walks the tree depth-first and fails at the first filter condition whose value is negative;
   * composite and stock nodes pass only when every child passes, and any other node passes.
   */
  public static final boolean isValid(Node node) {
    if (node instanceof CompositeNode) {
      final Node[] children = ((CompositeNode) node).getChildren();
      if (node instanceof OrCondition) {
      }
      for (int i = 0; i < children.length; i++) {
        if (!isValid(children[i])) {
          return false;
        }
      }
    }
    else
    if (node instanceof StockCondition) {
      final Node[] children = ((StockCondition) node).getConditions();
      for (int i = 0; i < children.length; i++) {
        if (!isValid(children[i])) {
          return false;
        }
      }
    }
    else
    if (node instanceof FilterCondition) {
      final FilterCondition fc = (FilterCondition) node;
      if (fc.getValue() < 0) {
        return false;
      }
    }
    return true;
  }

  public static Node parse(String expr) throws ParseException2 {
    return parseReader(new CharReader(expr));
  }

  public static Node parseReader(CharReader reader) throws ParseException2 {
    final StringBuffer sbExprKeyword = new StringBuffer();
    final StringBuffer sbExprBody = new StringBuffer();
    final Vector vCondition = new Vector();
    char c;
    boolean bParsingKeyword = false;
    boolean bExpressionClosed = false;
    boolean bExpressionStarted = false;

    // Stops at this level's closing '}' or at end of input; an unclosed expression still goes on
    // to node construction with whatever was read.
    OUTER:
    while (!bExpressionClosed && reader.hasNext()) {
      c = reader.next();
      switch (c) {
        case ':': {
          // the keyword ends here, the rest is the body
          bParsingKeyword = false;
          continue OUTER;
        }
        // The first '{' opens this expression and starts keyword collection; any later '{' belongs
        // to a nested expression.
        case '{': {
          if (bExpressionStarted) {
            // Load nested conditions recursively

            reader.unread();

            // The reader was stepped back so the recursive call sees the '{' itself and opens its
            // own expression; its result is appended to the nested list in order of appearance.
            Node condition = ExprParser.parseReader(reader);

            vCondition.addElement(condition);
          }
          else {
            bExpressionStarted = true;
            bParsingKeyword = true;
          }

          break;
        }
        case '}': {
          bExpressionClosed = true;
          break;
        }
        // Characters before ':' build the keyword; all others, including commas between nested
        // expressions and any text before the first '{', go into the body.
        default: {
          if (bParsingKeyword) {
            sbExprKeyword.append(c);
          }
          else {
            sbExprBody.append(c);
          }
        }
      }
    }

    // This point, either reaching EOF or Expression Close

    Node node = null;
    // Keyword matching is exact and case-sensitive; an unknown or empty keyword leaves node null,
    // which is returned without an exception.
    if (sbExprKeyword.toString().equals("FILTER")) {
      node = FilterCondition.parseCondition(sbExprKeyword.toString(), sbExprBody.toString(), vCondition);
    }
    else if (sbExprKeyword.toString().equals("FILTER2")) {
      node = Filter2Condition.parseCondition(sbExprKeyword.toString(), sbExprBody.toString(), vCondition);
    }
    else if (sbExprKeyword.toString().equals("STOCK")
            || sbExprKeyword.toString().equals("INDEX")) {
      node = StockCondition.parseCondition(sbExprKeyword.toString(), sbExprBody.toString(), vCondition);
    }
    else if (sbExprKeyword.toString().equals("OR")) {
      node = OrCondition.parseCondition(sbExprKeyword.toString(), sbExprBody.toString(), vCondition);
    }
    else if (sbExprKeyword.toString().equals("AND")) {
      node = AndCondition.parseCondition(sbExprKeyword.toString(), sbExprBody.toString(), vCondition);
    }

    return node;
  }

}
