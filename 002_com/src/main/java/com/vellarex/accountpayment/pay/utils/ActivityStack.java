package com.vellarex.accountpayment.pay.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import com.brinolin.main.R;

/**
 * 应用管理Activity
 */
public class ActivityStack {

    /**
     * A static list, so it keeps every pushed Activity until finishAll clears it. Entries that are
     * null or finishing are dropped on each push.
     */
    private static List<Activity> activities = new ArrayList<Activity>();

    public static void push(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity old = activities.get(i);
            if (old == null || old.isFinishing()) {
                activities.remove(i);
            }
        }
        activities.add(activity);
    }

    /**
     * Finishes in push order and then empties the list. Entries that are null or already finishing
     * are skipped.
     */
    public static void finishAll() {
        int size = activities.size();
        int lastIndex = size - 1;
        for (int i = 0; i < size; i++) {
            Activity activity = activities.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
                // The transition is applied only if the last pushed entry itself was finished.
                // When that entry was skipped, no exit transition is set.
                if (i == lastIndex) { // 最后一个Finish的时候开启退出动画
                    activity.overridePendingTransition(R.anim.nb_pay_slide_right_in, R.anim.nb_pay_slide_right_out);
                }
            }
        }
        activities.clear();
    }
}
