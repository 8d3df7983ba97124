/*
 * Converts values between the decimal strings that are shown and the long integers stored in
 * conditions, choosing the conversion by field type. INT3D values pass through Cal with a factor
 * of 1000, or 10000 for index encoding, while LONG values stay plain integers.
 */
package zennevio.mobile.objects.pricealert;

import zennevio.mobile.util.Cal;

public class FieldType {
	
	private FieldType(){
		
	}
	
	
	public static final byte FIELD_TYPE_INT3D	= 0x00;
	public static final byte FIELD_TYPE_LONG	= 0x01;
	
	
	
	
	/**
	 * Zero always decodes to "0.0" whatever the type. A failing Cal division is swallowed, which
	 * leaves the plain digit string.
	 */
	public static String decodeVal(byte fieldType,long val){
		String tmpString;
		tmpString=String.valueOf(val);
		if (val==0){
			return "0.0";
		}else{
			if (fieldType==FIELD_TYPE_INT3D){
				try {
					tmpString = Cal.getDivision(tmpString, "1000");
				} catch (Exception e) {}
			}else{}
		}
		return tmpString;
	}
	
	
	/**
	 * Any type other than INT3D, including -1 from an unknown field, is parsed as a plain long, so
	 * a non-numeric string throws NumberFormatException.
	 */
	public static long encodeVal(byte fieldType,String val){
		if (fieldType==FIELD_TYPE_INT3D){
			return encodeInt3D(val);
		}else{
			return Long.parseLong(val);
		}
	}
	
	public static long encodeVal(byte fieldType,long val){
		if (fieldType==FIELD_TYPE_INT3D){
			return encodeInt3D(String.valueOf(val));
		}else{
			return val;
		}
	}
	
	public static long encodeVal(byte fieldType,double val){
		if (fieldType==FIELD_TYPE_INT3D){
			return encodeInt3D(String.valueOf(val));
		}else{
			return (long)val;
		}
	}
	
	private static long encodeInt3D(String valString){
		return Cal.getIntMulti(valString, 1000);
	}
	
	
	
	
	/**
	 * Values of three digits or fewer come back unchanged. Longer ones lose their last three
	 * digits, so 123456 becomes "123", and INT3D values then go through Cal.getIndexDivision with
	 * "10".
	 */
	public static String decodeIndexVal(byte fieldType,long val){
		String tmpString;
		tmpString=String.valueOf(val);
		
		System.out.println("decodeIndexVal result:"+tmpString+", fieldType:"+fieldType);
		if (val==0){
			return "0.0";
		}else{
			if (tmpString.length()>3 ){
				tmpString=tmpString.substring(0, tmpString.length() -3); // divide by 1000
				System.out.println("decodeIndexVal result:"+tmpString);
				if (fieldType==FIELD_TYPE_INT3D){
					try {
						tmpString = Cal.getIndexDivision(tmpString, "10");
					} catch (Exception e) {
					}
					System.out.println("decodeIndexVal INT3D result:"+tmpString);
				}else{
					
				}
			}else{
				//no change
			}
		}
		return tmpString;
	}
	
	
	public static long encodeIndexVal(byte fieldType,String val){
		if (fieldType==FIELD_TYPE_INT3D){
			return encodeInt4D(val);
		}else{
			return Long.parseLong(val);
		}
	}
	
	private static long encodeInt4D(String valString){
		return Cal.getIntMulti(valString, 10000);
	}
}
