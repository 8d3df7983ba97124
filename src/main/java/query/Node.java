/*
 * Base for expression tree nodes: toCompactString and toString each start a new buffer and let the
 * subclass append its compact or indented form.
 */
package query;

public abstract class Node {

  /**
   * A zero or negative indent appends nothing.
   */
  protected static final void indent(StringBuffer buf, int indent) {
    while (indent > 0) {
      buf.append(' ');
      --indent;
    }
  }

  public String toCompactString() {
    return this.appendCompact(new StringBuffer()).toString();
  }

  public abstract StringBuffer appendCompact(StringBuffer buf);

  public abstract StringBuffer appendIndented(StringBuffer s, int indent);

  public String toString() {
    return this.appendIndented(new StringBuffer(), 0).toString();
  }
}
