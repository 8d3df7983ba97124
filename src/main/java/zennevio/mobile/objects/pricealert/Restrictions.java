/*
 * Defines the comparison operators a condition can use as byte codes. It maps each code to its
 * form name, such as EQ or GT, and to its symbol for readable output.
 */
package zennevio.mobile.objects.pricealert;

public class Restrictions {
	
	private Restrictions(){
		
	}
	public static final byte RESTRICTIONS_EQ 		= 0x00; // =
	public static final byte RESTRICTIONS_GT 		= 0x01; // >
	public static final byte RESTRICTIONS_GE		= 0x02; // >=
	public static final byte RESTRICTIONS_LT 		= 0x03; // <
	public static final byte RESTRICTIONS_LE		= 0x04; // <=
	
	
	/**
	 * Names match exactly and case-sensitively; anything else yields -1, which getName and
	 * toString then show as "Unknown Field - -1". A null name throws NullPointerException.
	 */
	public static byte valueOf(String name){
		if (name.equals("EQ"))
			return RESTRICTIONS_EQ;
		else if (name.equals("GT"))
			return RESTRICTIONS_GT;
		else if (name.equals("GE"))
			return RESTRICTIONS_GE;
		else if (name.equals("LT"))
			return RESTRICTIONS_LT;
		else if (name.equals("LE"))
			return RESTRICTIONS_LE;
		else
			return -1;
	}
	
	public static String getName(byte b){
		switch (b) {
			case RESTRICTIONS_EQ:
				return"EQ";
			case RESTRICTIONS_GE:
				return "GE";		
			case RESTRICTIONS_GT:
				return "GT";
			case RESTRICTIONS_LE:
				return "LE";
			case RESTRICTIONS_LT:
				return "LT";
			default:	
				return "Unknown Field - "+b;	
		}
	}
	
	
	public static String toString(byte b){
		switch (b) {
			case RESTRICTIONS_EQ:
				return "=";
			case RESTRICTIONS_GE:
				return ">=";
			case RESTRICTIONS_GT:
				return ">";
			case RESTRICTIONS_LE:
				return "<=";
			case RESTRICTIONS_LT:
				return "<";
			default:	
				return "Unknown Field - "+b;	
				
		}
	}

}
