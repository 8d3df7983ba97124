/*
 * Lists the ten stock fields a condition can test as byte codes. It converts them to and from form
 * names and to labels in the current language. It also maps them to the field type that decides
 * how FieldType encodes and decodes their values.
 */
package zennevio.mobile.objects.pricealert;

public class StockField {

	/** Stock Field **/
	public static final byte FIELD_NOMINAL 		= 0x00; // 0, nominal
	public static final byte FIELD_BESTBID 		= 0x01; // 1, best bid
	public static final byte FIELD_BESTASK 		= 0x02; // 2, best ask
	public static final byte FIELD_SHARESTRADED 	= 0x03; // 3 shares traded
	public static final byte FIELD_TURNOVER 		= 0x04; // 4, turnover
	public static final byte FIELD_RSI9 			= 0x05; // 5, RSI9
	public static final byte FIELD_MA10 			= 0x06; // 6, MA10
	public static final byte FIELD_MA50 			= 0x07; // 7, MA50
	public static final byte FIELD_HIGH52 	 			= 0x08; // 8, 52Week High
	public static final byte FIELD_LOW52 	 			= 0x09; // 9, 52Week Low
	
	private StockField(){
		
	}
	
	
	
	
	
	/**
	 * Exact, case-sensitive match; an unrecognised name gives -1 and a null name throws
	 * NullPointerException.
	 */
	public static byte valueOf(String name){
		if (name.equals("NOMINAL"))
			return FIELD_NOMINAL;
		else if (name.equals("BESTBID"))
			return FIELD_BESTBID;
		else if (name.equals("BESTASK"))
			return FIELD_BESTASK;
		else if (name.equals("SHARESTRADED"))
			return FIELD_SHARESTRADED;
		else if (name.equals("TURNOVER"))
			return FIELD_TURNOVER;
		else if (name.equals("RSI9"))
			return FIELD_RSI9;
		else if (name.equals("MA10"))
			return FIELD_MA10;
		else if (name.equals("MA50"))
			return FIELD_MA50;
		else if (name.equals("HIGH52"))
			return FIELD_HIGH52;
		else if (name.equals("LOW52"))
			return FIELD_LOW52;
		else{
			return -1;			
		}	
	}
	/**
	 * Reverses valueOf for the ten known codes, so getName(valueOf(n)) returns n for each valid
	 * name. Other codes give "Unknown Field" text instead of failing.
	 */
	public static String getName(byte b){
		switch (b) {
			case FIELD_NOMINAL:
				return "NOMINAL";
			case FIELD_BESTBID:
				return "BESTBID";	
			case FIELD_BESTASK:
				return "BESTASK";
			case FIELD_SHARESTRADED:
				return "SHARESTRADED";
			case FIELD_TURNOVER:
				return "TURNOVER";	
			case FIELD_RSI9:
				return "RSI9";
			case FIELD_MA10:
				return "MA10";
			case FIELD_MA50:
				return "MA50";
			case FIELD_HIGH52:
				return "HIGH52";
			case FIELD_LOW52:
				return "LOW52";
			default:	
				return "Unknown Field - "+b;	
				
		}
	}
	
	/**
	 * Encoding and decoding go through fieldType, so an unknown field code maps to -1. FieldType
	 * treats -1 like LONG, which means the string is parsed as a plain long.
	 */
	public static long encodeVal(byte field, String val){
		return FieldType.encodeVal(fieldType(field), val);
	}
	public static String decodeVal(byte field,long val){
		return FieldType.decodeVal(fieldType(field), val);
	}
	
	
	
	/**
	 * The index versions use the 10000 factor to encode and drop three trailing digits to decode,
	 * as FieldType does.
	 */
	public static long encodeIndexVal(byte field, String val){
		return FieldType.encodeIndexVal(fieldType(field), val);
	}
	public static String decodeIndexVal(byte field,long val){
		return FieldType.decodeIndexVal(fieldType(field), val);
	}
	
	
	
	/**
	 * Reads the global language on each call, so labels change as soon as Language.setLanguageId
	 * is called.
	 */
	public static String toString(byte b){
		return toString(b, Language.getLanguageId());
	}
	
	
	/**
	 * Only T_CHI selects the Chinese labels; ENG, S_CHI and any other id use the English ones. The
	 * RSI and MA labels are the same in both.
	 */
	public static String toString(byte field,byte l){
		
		
		if (l==Language.T_CHI){
			switch (field) {
				case FIELD_NOMINAL:
					return "現價";
				case FIELD_BESTBID:
					return "買入";	
				case FIELD_BESTASK:
					return "賣出";
				case FIELD_SHARESTRADED:
					return "成交量";
				case FIELD_TURNOVER:
					return "成交額";	
				case FIELD_RSI9:
					return "RSI 9";
				case FIELD_MA10:
					return "MA 10";
				case FIELD_MA50:
					return "MA 50";
				case FIELD_HIGH52:
					return "52高";
				case FIELD_LOW52:
					return "52低";
				default:	
					return "Unknown Field - "+field;	
					
			}
		}else{
			switch (field) {
				case FIELD_NOMINAL:
					return "Nominal";
				case FIELD_BESTBID:
					return "Best Bid";	
				case FIELD_BESTASK:
					return "Best Ask";
				case FIELD_SHARESTRADED:
					return "Share Traded";
				case FIELD_TURNOVER:
					return "Turnover";	
				case FIELD_RSI9:
					return "RSI 9";
				case FIELD_MA10:
					return "MA 10";
				case FIELD_MA50:
					return "MA 50";
				case FIELD_HIGH52:
					return "52W High";
				case FIELD_LOW52:
					return "52W Low";
				default:	
					return "Unknown Field - "+field;	
					
			}
		}
	}

	
	/**
	 * Price-like and indicator fields are INT3D, while shares traded and turnover are LONG. A code
	 * outside the ten constants returns -1.
	 */
	public static byte fieldType(byte field){

		byte fieldType = -1;
		switch (field) {
		case FIELD_NOMINAL:
		case FIELD_BESTASK:
		case FIELD_BESTBID:
		case FIELD_HIGH52:
		case FIELD_LOW52:
		case FIELD_RSI9:
		case FIELD_MA50:
		case FIELD_MA10:
			fieldType = FieldType.FIELD_TYPE_INT3D;
			break;

		case FIELD_SHARESTRADED:
		case FIELD_TURNOVER:
			fieldType = FieldType.FIELD_TYPE_LONG;
			break;
		}		

		return fieldType;
		
	}

}
