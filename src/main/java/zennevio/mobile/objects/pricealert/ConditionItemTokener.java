/*
 * Reads a string one character at a time for the parser; pos starts at -1, so next pre-increments
 * and back rewinds one step.
 */
package zennevio.mobile.objects.pricealert;

public class ConditionItemTokener {

	private final String raw;
	private int pos;
	private final int length;
	
	public ConditionItemTokener(String rawString) {
		pos 	= -1;
		raw 	= rawString;
		length 	= raw.length();
	}
	public boolean hasNext(){
		return (pos+1)<length;
	}
	public char next(){
		return raw.charAt(++pos);
	}
	public boolean back(){
		if (pos>-1){
			--pos;
			return true;
		}else
			return false;
	}
}
