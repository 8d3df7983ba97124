/*
 * Holds one process-wide language id, T_CHI by default, which the readable labels and separator
 * text use.
 */
package zennevio.mobile.objects.pricealert;

public class Language {
	
	
	private static byte lang_id = Language.T_CHI;
	

	public static final byte ENG 		= 0x00;
	public static final byte T_CHI 		= 0x01;
	public static final byte S_CHI 		= 0x02;
	
	
	
	public static byte getLanguageId(){
		return lang_id;
	}
	
	public static void setLanguageId(byte l){
		lang_id = l;
	}
	
	
	
	private Language(){
		
	}

}
