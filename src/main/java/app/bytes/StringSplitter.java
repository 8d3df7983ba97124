/*
 * Breaks a string into tokens at one delimiter character and returns them in order in a Vector.
 */
package app.bytes;

import java.util.Vector;

public class StringSplitter {
	  // Splits on the delimiter, skipping tokens that are blank after trimming
	  public static Vector split(String source, char delimiter) {
	  	    Vector vector=new Vector();
	  	    StringBuffer st=new StringBuffer();
	  	    int i=0;
	  	    while(i!=source.length()){
	  	        char ch=source.charAt(i);
	  	        if(ch!=delimiter)
	  	            st.append(ch);
	  	        else{
	  	           // Blank tokens are dropped, but kept tokens are not trimmed: split(" a,,b ,",
	  	           // ',') gives " a" and "b ".
	  	           if(!st.toString().trim().equals("")) 
	  	                vector.addElement(st.toString());
	  	           st=new StringBuffer();
	  	        }
	  	        i++;
	  	        
	  	     }
	  	     if(!st.toString().trim().equals(""))
	  	         vector.addElement(st.toString());
	  	     
	  	     return vector;
	}
}
