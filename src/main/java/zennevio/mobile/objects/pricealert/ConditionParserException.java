/*
 * Checked exception that carries a message about a condition parsing failure.
 */
package zennevio.mobile.objects.pricealert;

public class ConditionParserException extends Exception {
	public ConditionParserException(String message) {
		super(message);
	}
}
