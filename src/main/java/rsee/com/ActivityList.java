/*
 * Keeps each screen at most once in the shared GlobalUtil.list. put drops any earlier entry before
 * inserting, so index must lie within the list as it stands after that removal.
 */
package rsee.com;

import android.app.Activity;

import com.video.h264.GlobalUtil;

import java.util.LinkedList;

/**
 * Keeps the open screens in GlobalUtil.list, each once.
 */
public class ActivityList {

	public void put(Activity activity, int index) {
		if (GlobalUtil.list == null) {
			GlobalUtil.list = new LinkedList<Activity>();
		}
		GlobalUtil.list.remove(activity);
		GlobalUtil.list.add(index, activity);
	}

	public void remove(Activity activity) {
		if (GlobalUtil.list != null) {
			GlobalUtil.list.remove(activity);
		}
	}
}
