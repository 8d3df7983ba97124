/*
 * Packs text made of digits, '.', '|', 'K', 'M', 'B' and space into half as many bytes, one 4-bit
 * code per character, and unpacks it again. encode maps characters through mapChar and joins each
 * pair high nibble first. decode splits each byte through splitByte, which pads with packBit and
 * maps back through mapByte. Any other character gets code 15 and comes back as a space.
 */
package zennevio.crypto.j2me;

public class BitCoder{
	private byte byteZero = Byte.parseByte("00000000" ,2);
	private byte byteOne = Byte.parseByte("00000001", 2);
	private byte byteTwo = Byte.parseByte("00000010" ,2);
	private byte	byteThree = Byte.parseByte("00000011" , 2);
	private byte	byteFour = Byte.parseByte("00000100" , 2);
	private byte	byteFive = Byte.parseByte("00000101" , 2);
	private byte	byteSix = Byte.parseByte("00000110" , 2);
	private byte	byteSeven = Byte.parseByte("00000111" , 2);
	private byte	byteEight = Byte.parseByte("00001000" , 2);
	private byte	byteNine = Byte.parseByte("00001001" , 2);
	private byte	byteTen = Byte.parseByte("00001010" , 2);
	private byte	byteEleven = Byte.parseByte("00001011" , 2);
	private byte	byteTwelve = Byte.parseByte("00001100" , 2);
	private byte	byteThirteen = Byte.parseByte("00001101" , 2);
	private byte	byteFourteen = Byte.parseByte("00001110" , 2);
	private byte	byteFifteen = Byte.parseByte("00001111" , 2);
	/**
	 * Characters for codes 0 to 14 in mapByte, in the same order as the byte codes above, so
	 * mapChar and mapByte invert each other on these fifteen characters.
	 */
	private char charZero = '0';
	private char charOne = '1';
	private char charTwo = '2';
	private char	charThree = '3';
	private char	charFour = '4';
	private char	charFive = '5';
	private char	charSix = '6';
	private char	charSeven = '7';
	private char	charEight = '8';
	private char	charNine = '9';
	private char	charDot = '.';
	private char	charBar = '|';
	private char	charK = 'K';
	private char	charM = 'M';
	private char	charB = 'B';
	private char	charSpace = ' ';
	
	public byte[] encode(String str){
		// An odd-length string gets a trailing space, so "123" is coded as "123 " and decodes with
		// that space.
		if(str.length() % 2 !=0){
			str = str + " ";
		}
		byte[] _temp =new byte[str.length()];
		byte[] encodeResult = new byte[str.length() / 2];
	 	for(int i=0; i<_temp.length; i++){
			_temp[i] = mapChar(str.charAt(i));
		}
	 	
	 	for(int i=0; i<encodeResult.length; i++){
	 		int ptr = i * 2;
			// Codes are 0 to 15, so the high nibble is 0 to 240 and the cast wraps 128 and up to
			// negative bytes. For example, "K." gives 12<<4 | 10 = 0xCA, stored as -54.
			int hi = _temp[ptr] << 4;
	 		encodeResult[i] = (byte)(hi | _temp[ptr+1]);
		}
	 	
	 	return encodeResult;
	}
	
	/**
	 * Each byte yields two characters, high nibble first, so the result is twice input.length.
	 */
	public String decode(byte[] input){
		StringBuilder str = new StringBuilder();
		for(int i=0; i<input.length; i++){
			str.append(splitByte(input[i], 0));
			str.append(splitByte(input[i], 1));
		}
		
		 return str.toString();
	}
	
	
	private char splitByte(byte input, int index){
		// A negative byte widens to 32 binary digits with sign bits and a positive one to fewer.
		// Padding to 32 puts the low eight bits at 24 to 31 either way. For -54 they are 11001010:
		// 1100 = 12 'K', 1010 = 10 '.'.
		String b = Integer.toBinaryString(input); 
	 	b = packBit(b, 32);

		String a = b.substring(24, 28);
	 	String c = b.substring(28, 32);
	 	 
	 	 char charB = (char)Integer.parseInt(index == 0 ? a : c ,2);
	 	 return mapByte((byte)charB); 
	}
	
	private String packBit(String input, int num){
		int fillCount = num - input.length();
	 	 StringBuilder returnStr = new StringBuilder();
	 	 for(int u=0; u<fillCount; u++){
	 		 returnStr.append("0");
	 	 }
	 	 returnStr.append(input);
	 	 return returnStr.toString();
	}
	
	private byte mapChar(char input){
		byte returnChar = byteFifteen;
		switch(input){
		case '0':
			returnChar=byteZero;
			break;
		case '1': returnChar =byteOne; break;
		case '2': returnChar =byteTwo; break;
		case '3': returnChar=  byteThree; break;
		case '4': returnChar=  byteFour; break;
		case '5': returnChar=  byteFive; break;
		case '6': returnChar=  byteSix; break;
		case '7': returnChar=  byteSeven; break;
		case '8': returnChar=  byteEight; break;
		case '9': returnChar=  byteNine; break;
		case '.': returnChar=  byteTen; break;
		case '|': returnChar=  byteEleven; break;
		case 'K': returnChar=  byteTwelve; break;
		case 'M': returnChar=  byteThirteen; break;
		case 'B': returnChar=  byteFourteen; break;
		default: ;
		}
		
		return returnChar;
	}
	
	/**
	 * Only 0 to 14 have a case; 15 falls through to a space.
	 */
	private char mapByte(byte input){
		int i = charSpace;
		switch(input){
		case 0:		i= charZero;	break;
		case 1:		i= charOne;		break;
		case 2:		i= charTwo;	break;
		case 3:		i= charThree;		break;
		case 4:		i= charFour;		break;
		case 5:		i= charFive;		break;
		case 6:		i= charSix;		break;
		case 7:		i= charSeven;	break;
		case 8:		i= charEight;	break;
		case 9:		i= charNine;		break;
		case 10:		i= charDot;	break;
		case 11:		i= charBar;	break;
		case 12:		i= charK;		break;
		case 13:		i= charM;		break;
		case 14:		i= charB;		break;
		}
		return (char)i;
	}
}
