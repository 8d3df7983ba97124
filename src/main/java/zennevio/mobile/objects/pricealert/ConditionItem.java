package zennevio.mobile.objects.pricealert;

/**
 * Base of a condition tree. Each node renders both a compact form string, which Parser reads back,
 * and an indented multiline text for display.
 */
public abstract class ConditionItem {
	
	public static final char FORM_START 	= '{';
	public static final char FORM_END 		= '}';
	public static final char FORM_CLASS_SPLIT 	= ':';

	
	
	/**
	 * Append the readable form of this condition to <code>sb</code>, indented by <code>indentNum</code>.
	 */
	public abstract StringBuffer toString(StringBuffer sb,int indentNum);
	/**
	 * Appends this condition's form to sb and returns it. Braces and FORM_CLASS_SPLIT here must
	 * match what Parser expects.
	 */
	public abstract StringBuffer toForm(StringBuffer sb);
	
	
	
	
	public String toForm() {
		StringBuffer sb = new StringBuffer();
		sb = toForm(sb);
		return sb.toString();
	}
	
	
	
	
	/**
	 * Append <code>size</code> spaces to <code>sb</code> char by char.
	 * 
	 * @param sb
	 * The string buffer
	 * @param size
	 * Number of spaces to be appended
	 */
	protected static final void appendSpace(StringBuffer sb, int size) {
		
		while (size>0) {
			sb.append(' ');
			size--;
		}
	
	}
	/**
	 * Return a multiline, indented String of the condition.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb = toString(sb, 0);
		return (sb.toString());
	}
	
	
	
}
