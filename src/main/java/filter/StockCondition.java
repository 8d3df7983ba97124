/*
 * Ties a list of filter conditions to one stock, identified by either a stock number or a code
 * string. The number constructor leaves the code empty, and the code constructor sets the number
 * to 0. parseCondition picks the constructor from the class name and the first data field, then
 * keeps only FilterCondition and Filter2Condition children. appendCompact and appendIndented write
 * the identity followed by each child, and addFilter and addFilterWithValue append conditions
 * after construction.
 */
package filter;

import java.util.Enumeration;
import java.util.Vector;

import query.LanguageSetting;
import query.Node;
import query.ParseException2;

import app.bytes.StringSplitter;

public class StockCondition extends Node {
	private final int stockNumber;
	private final String code;
	private final Vector conditions = new Vector();

	public StockCondition(int stockNumber) {
		this.stockNumber = stockNumber;
		code = "";
	}

	public StockCondition(String code) {
		this.stockNumber = 0;
		this.code = code;
	}

	private void addCondition(Node child) {
		conditions.addElement(child);
	}

	@Override
	public StringBuffer appendCompact(StringBuffer sb) {
		sb.append('{');
		// Empty codes and codes longer than five characters starting with 0 or 6 are written as
		// STOCK, others as INDEX. E.g. number 5 gives {STOCK:5}, and code "ABC" gives {INDEX:ABC}.
		if (((code.startsWith("0") || code.startsWith("6")) && code.length() > 5) || code.length() <= 0) {
			int stcdLen = code.length();
			sb.append("STOCK");
			sb.append(':');
			if (stcdLen <= 0) {
				sb.append(this.stockNumber);
			} else {
				sb.append(code);
			}
		} else {
			sb.append("INDEX");
			sb.append(':');
			sb.append(code);
		}
		for (Enumeration e = conditions.elements(); e.hasMoreElements();) {
			Node child = (Node) e.nextElement();
			sb.append(',');
			child.appendCompact(sb);
		}
		sb.append('}');
		return sb;
	}
	
	@Override
	public StringBuffer appendIndented(StringBuffer sb, int level) {
		indent(sb, level);
		// The test is on the number, not the code, so an instance made with number 0 or a negative
		// number is shown as Index with an empty code.
		if (stockNumber > 0) {
			sb.append((LanguageSetting.getLanguage() == 1) ? "股票" : "Stock");
			sb.append(" : ");
			sb.append(stockNumber);
		} else {
			sb.append((LanguageSetting.getLanguage() == 1) ? "指數" : "Index");
			sb.append(" : ");
			sb.append(code);
		}

		sb.append('\n');
		for (Enumeration e = conditions.elements(); e.hasMoreElements();) {
			((Node) e.nextElement()).appendIndented(sb, level + 1);
			sb.append('\n');
		}
		return sb;
	}

	public static Node parseCondition(String className, String data, Vector children) throws ParseException2 {
		if (!(className.equals("STOCK") || className.equals("INDEX"))) {
			throw new ParseException2("Call Wrong Class Parser(STOCK) - " + className);
		}

		try {
			StockCondition node;
			Vector fields = StringSplitter.split(data, ',');
			String snStr = (String) fields.elementAt(0);
			// An empty first field makes charAt throw, which is reported as Wrong Data Format.
			// E.g. STOCK with 00005 becomes number 5, while 000005 stays a code.
			char c = snStr.charAt(0);
			// Short numeric codes under STOCK are stock numbers, anything else is kept as a code
			if (className.equals("STOCK") && Character.isDigit(c) && snStr.length() <= 5) {
				int sn = Integer.parseInt(snStr);
				node = new StockCondition(sn);
			} else {
				node = new StockCondition(snStr);
			}
			Node child;
			for (Enumeration e = children.elements(); e.hasMoreElements();) {
				child = (Node) e.nextElement();
				// Children of any other type are dropped without an error.
				if (child instanceof FilterCondition)
					node.addCondition((FilterCondition) child);
				else if (child instanceof Filter2Condition)
					node.addCondition((Filter2Condition) child);
			}
			return node;
		} catch (Exception e) {
			throw new ParseException2("Wrong Data Format : Parser(STOCK) - className(" + className + "), data(" + data + ") : " + e.getMessage());
		} // try-catch
	}

	public void addFilter(byte field, byte operator, String value) {
		FilterCondition fc = new FilterCondition(field, operator, value);
		addCondition(fc);
	}

	public void addFilterWithValue(byte field, byte operator, String value) {
		FilterCondition fc = new FilterCondition(field, operator, value);
		// The value is parsed twice: the constructor stores the parseFieldScaled result, and
		// setValue then overwrites it with the parseFieldValue result.
		fc.setValue(value);
		addCondition(fc);
	}

	public Node[] getConditions() {
		// Returns a new array on each call, so changing its slots does not alter the internal
		// list, though the Node objects themselves are shared.
		Node[] ret = new Node[conditions.size()];
		for (int i = 0; i < conditions.size(); i++) {
			ret[i] = (Node) conditions.elementAt(i);
		}
		return ret;
	}
	
	public String getCode() {
		return code;
	}
	
	public int getStockNumber() {
		return stockNumber;
	}
}
