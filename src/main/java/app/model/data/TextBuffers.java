package app.model.data;

public class TextBuffers
{
	public StringBuffer textBuffer = new StringBuffer();
	public StringBuffer extraBuffer = new StringBuffer();
	/**
	 * length is a separate field and is not updated by appends to textBuffer.
	 */
	public int length;

	/**
	 * The returned string is a snapshot, so later appends do not change it.
	 */
	public String getText()
	{
		return this.textBuffer.toString();
	}
}
