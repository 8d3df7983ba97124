/*
 * Pairs a short status code with a text message, both set once in the constructor.
 */
package app.quote;

public class StatusInfo {

	
	private short code;
	private String message;
	
	public StatusInfo(short code, String message){
		this.code=code;
		this.message=message;
	}
}
