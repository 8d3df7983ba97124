/*
 * Represents a comparison of one field against a fixed long value, with the field and the operator
 * as byte codes. The compact text {FILTER:field,op,value} carries the raw long, which
 * parseCondition reads back with Long.parseLong through the private long constructor, so parsing
 * applies no field-specific conversion. Callers that start from text use the String constructor,
 * which converts through parseFieldScaled, and appendIndented shows the value through
 * formatFieldPrice.
 */
package filter;

import java.util.Vector;

import query.CompareOp;
import query.FieldCodes;
import query.Node;
import query.ParseException2;

import app.bytes.StringSplitter;

public class FilterCondition extends Node {
	private byte field;
	private byte operator;
	private long value;

	private FilterCondition(byte field, byte operator, long value) {
		this.field = field;
		this.operator = operator;
		this.value = value;
	}

	public FilterCondition(byte field, byte operator, String value) {
		this.field = field;
		this.operator = operator;
		this.value = FieldCodes.parseFieldScaled(field, value);
	}

	@Override
	public StringBuffer appendCompact(StringBuffer sb) {
		sb.append('{');

		sb.append("FILTER");
		sb.append(':');
		sb.append(FieldCodes.toFieldName(field));
		sb.append(',');
		sb.append(CompareOp.toName(operator));
		sb.append(',');
		sb.append(value);

		sb.append('}');
		return sb;
	}

	@Override
	public StringBuffer appendIndented(StringBuffer sb, int level) {
		indent(sb, level);
		sb.append(FieldCodes.toDefaultLabel(field));
		sb.append(' ');
		sb.append(CompareOp.toSymbol(operator));
		sb.append(' ');
		sb.append(FieldCodes.formatFieldPrice(field, value));

		return sb;
	}

	public static Node parseCondition(String className, String data, Vector children) throws ParseException2 {
		if (!className.equals("FILTER")) {
			throw new ParseException2("Call Wrong Class Parser(FILTER) - " + className);
		} // if
		try {
			// Any parse failure, such as fewer than three parts or a non-numeric value, is
			// rethrown as Wrong Data Format with the class name and the data.
			Vector fields = StringSplitter.split(data, ',');
			byte field = FieldCodes.fromFieldName((String) fields.elementAt(0));
			byte operator = CompareOp.fromName((String) fields.elementAt(1));
			long value = Long.parseLong((String) fields.elementAt(2));
			FilterCondition node = new FilterCondition(field, operator, value);
			return node;
		} catch (Exception e) {
			throw new ParseException2("Wrong Data Format : Parser(FILTER) - className(" + className + "), data(" + data + ") : " + e.getMessage());
		} // try-catch
	}

	public byte getField() {
		return field;
	}

	public byte getOperator() {
		return operator;
	}

	public long getValue() {
		return value;
	}

	/**
	 * Uses parseFieldValue, not the parseFieldScaled of the String constructor, so the stored long
	 * depends on which path set it.
	 */
	public void setValue(String value) {
		this.value = FieldCodes.parseFieldValue(field, value);
	}

	@Override
	public String toString() {
		return appendIndented(new StringBuffer(), 0).toString();
	}
}
