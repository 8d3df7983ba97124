/*
 * Mutable record of one login: time, success flag, type, version and address.
 */
package zennevio.mobile.objects;

public class LoginLog {
	public long rectime = 0;
	public boolean succeed = false;
	public String type = null;
	public String version = null;
	public String address = null;
}
