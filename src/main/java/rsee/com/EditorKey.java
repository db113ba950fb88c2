/*
 * Names the preference keys for the server address, port, user name, password and remember flag.
 */
package rsee.com;

/**
 * Keys of the values kept in the "sharefile" preferences.
 */
public class EditorKey {
	public static final String REMEMBER = "remember";
	public static final String SERVERIP = "serverip";
	public static final String SERVERPORT = "serverport";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
}
