package rsee.com;

import android.app.Activity;

/**
 * A screen of the rest of the program; here it starts with the extras it is given.
 */
public class padUiActivity extends Activity {
	/** Whether the device list opened from this screen may add devices. */
	public static boolean add = false;
}
