/*
 * Base for nodes that hold an ordered list of child nodes and print them either as one compact
 * brace string or as an indented multi-line tree. Subclasses supply the keyword for the compact
 * form and the separator placed between children in the indented form, which is chosen by the
 * current language setting.
 */
package query;

import java.util.Enumeration;
import java.util.Vector;

public abstract class CompositeNode extends Node {

  private final Vector children = new Vector();


  /**
   * Builds the compact single-line form: {KEYWORD:child,child,...}
   */
  public StringBuffer appendCompact(StringBuffer buf) {
    // A lone child is printed as if it stood alone, with no braces or keyword around it.
    if (this.children.size() == 1) {
      final Node node = (Node) this.children.elementAt(0);
      return node.appendCompact(buf);
    }
    boolean first = true;
    buf.append('{').append(this.getKeyword()).append(':');
    for (Enumeration en = this.children.elements(); en.hasMoreElements(); ) {
      final Node node = (Node) en.nextElement();
      if (first) {
        first = false;
      }
      else {
        buf.append(',');
      }
      node.appendCompact(buf);
    }
    buf.append('}');
    return buf;
  }

  /**
   * Builds indented tree-like view
   */
  public StringBuffer appendIndented(StringBuffer buf, int indent) {
    // Parentheses wrap the children only when there are two or more; the children are always
    // printed one column deeper than the caller asked for.
    if (this.children.size() > 1) {
      indent(buf, indent);
      buf.append("(");
      buf.append('\n');
    }
    indent++;

    boolean first = true;
    byte language = LanguageSetting.getLanguage();
    for (Enumeration en = this.children.elements(); en.hasMoreElements(); ) {
      final Node node = (Node) en.nextElement();
      if (first) {
        first = false;
      }
      else {
        // Separators sit one column left of the children, at the parentheses' level: with indent
        // 0, '(' and the separators go at column 0 and the children at column 1.
        indent(buf, indent - 1);
        buf.append(this.getSeparator(language));
        buf.append('\n');
      }
      node.appendIndented(buf, indent);
    }
    if (this.children.size() > 1) {
      indent(buf, indent - 1);
      buf.append(')');
      buf.append('\n');
    }
    return buf;
  }

  public void addChild(Node node) {
    // Null children are skipped without error.
    if (node != null) {
      this.children.addElement(node);
    }
  }

  /**
   * Returns a new array each call, so changing it leaves the child list unchanged; the nodes
   * themselves are shared.
   */
  public Node[] getChildren() {
    final Node[] array = new Node[this.children.size()];
    for (int i = 0; i < this.children.size(); i++) {
      array[i] = (Node) this.children.elementAt(i);
    }
    return array;
  }

  protected abstract String getKeyword();

  /**
   * Receives the language from LanguageSetting so each subclass can return text for that language.
   */
  protected abstract String getSeparator(byte language);
}
