/*
 * Starts the launcher ListActivity under Robolectric once the app's data folder exists, runs the
 * main looper until idle, then prints the visible text of its window and of the newest dialog if
 * that is still showing, walking each view tree depth-first.
 */
package rsee.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The app's start, with Robolectric as the host: makes the app's data folder as installing
 * does, starts the launcher ListActivity and prints what its screen shows.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// The result of mkdirs is ignored, so a folder left by an earlier run is fine.
		new File("/data/data/rsee.com").mkdirs();
		ListActivity activity = Robolectric.buildActivity(ListActivity.class).create().start().resume().visible().get();
		// Runs the tasks posted during the lifecycle, so the printed views and any dialog include
		// their effects.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		// The latest dialog may already be dismissed, so it is printed only while showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// A view that is not VISIBLE returns here, so none of its children are printed either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "";
			// An empty field prints its hint in parentheses, e.g. hint Name prints (Name).
			if (shown.isEmpty() && text.getHint() != null) {
				shown = "(" + text.getHint() + ")";
			}
			if (!shown.isEmpty()) {
				System.out.println(shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
