/*
 * Represents a comparison of one field against another, with both fields and the operator held as
 * byte codes. appendCompact writes {FILTER2:first,op,second} using the field and operator names,
 * and parseCondition reads that text back through the matching fromFieldName and fromName lookups.
 * appendIndented prints the fields' default labels around the operator symbol for display.
 */
package filter;

import java.util.Vector;

import query.CompareOp;
import query.FieldCodes;
import query.Node;
import query.ParseException2;

import app.bytes.StringSplitter;

public class Filter2Condition extends Node {
	
	private byte firstField;
	private byte operator;
	private byte secondField;
	
	public Filter2Condition(byte firstField, byte operator, byte secondField) {
		this.firstField = firstField;
		this.operator = operator;
		this.secondField = secondField;
	}
	
	@Override
	public StringBuffer appendCompact(StringBuffer sb) {
		sb.append('{');
		
		sb.append("FILTER2");
		sb.append(':');
		sb.append(FieldCodes.toFieldName(firstField));
		sb.append(',');
		sb.append(CompareOp.toName(operator));
		sb.append(',');
		sb.append(FieldCodes.toFieldName(secondField));
		
		sb.append('}');
		
		return sb;
	}
	
	@Override
	public StringBuffer appendIndented(StringBuffer sb, int level) {
		indent(sb, level);
		sb.append(FieldCodes.toDefaultLabel(firstField));
		sb.append(' ');
		sb.append(CompareOp.toSymbol(operator));
		sb.append(' ');
		sb.append(FieldCodes.toDefaultLabel(secondField));
		
		return sb;
	}
	
	/**
	 * data must hold at least three comma-separated parts: first field, operator, second field.
	 * With fewer parts elementAt throws, and that error, like any failed lookup, is rethrown as
	 * Wrong Data Format with the class name and the data. Extra parts and children are ignored.
	 */
	public static Node parseCondition(String className, String data,
			Vector children) throws ParseException2 {
		if (!className.equals("FILTER2"))
			throw new ParseException2("Call Wrong Class Parser(FILTER2) - "
					+ className);

		try {
			Vector fields = StringSplitter.split(data, ',');
			byte firstField = FieldCodes.fromFieldName((String) fields
					.elementAt(0));
			byte operator = CompareOp.fromName((String) fields.elementAt(1));
			byte secondField = FieldCodes.fromFieldName((String) fields
					.elementAt(2));
			Filter2Condition node = new Filter2Condition(firstField, operator,secondField);
			return node;
		} catch (Exception e) {
			throw new ParseException2("Wrong Data Format : Parser(FILTER2) - className("
					+ className + "), data(" + data + ") : " + e.getMessage());
		} // try-catch
	}
}
