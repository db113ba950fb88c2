package rsee.com;

import android.app.Activity;

/**
 * A screen of the rest of the program; here it starts with the extras it is given.
 */
public class InfoActivity extends Activity {
}
