/*
 * Counts, per activity, the tasks that want the title-bar progress spinner. The spinner is shown
 * when an activity's count goes from zero to one and hidden when it drops back to zero. The class
 * also offers helpers that run toasts and preference changes on an activity's UI thread. Every
 * counter access goes through static synchronized methods on the class and synchronized methods on
 * the single INSTANCE. Activities are keyed by hashCode, so activities with equal hashes share one
 * count.
 */
package com.draletor.itec700_android;

import android.app.Activity;
import android.preference.Preference;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class UiUtils {
    private static final String TAG = "UiUtils";

    private static final UiUtils INSTANCE = new UiUtils(); // singleton

    /**
     * Stores a count of the number of progress spinner tasks being executed for each unique
     * Activity. The hash is used to keep track of activity instances.
     */
    private final Map<Integer, Integer> mSpinnerTaskCounts = new HashMap<>(); // guarded by synchronized


    public static synchronized void addSpinnerTask(final Activity activity) {
        int hash = activity.hashCode();
        int count = INSTANCE.getSpinnerTaskCount(hash);
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            // Index 1 is the method that called addSpinnerTask; the stack trace is built only when
            // debug logging is enabled for this tag.
            StackTraceElement caller = new Exception().getStackTrace()[1];
            Log.d(TAG, "add spinner " + caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getLineNumber() + "): activityHash=" + hash + ", taskCount=" + count);
        }
        // Only the first task shows the spinner; later tasks just raise the count, e.g. 1 to 2.
        if (count == 0) showProgressSpinnerOnUiThread(activity, true);
        INSTANCE.setSpinnerTaskCount(hash, count + 1);
    }

    public static synchronized void removeSpinnerTask(final Activity activity) {
        int hash = activity.hashCode();
        int count = INSTANCE.getSpinnerTaskCount(hash);
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            StackTraceElement caller = new Exception().getStackTrace()[1];
            Log.d(TAG, "remove spinner " + caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getLineNumber() + "): activityHash=" + hash + ", taskCount=" + count);
        }
        // Extra removals are ignored, so the count never goes below zero.
        if (count == 0) return;
        // Only the last task hides the spinner; a count of 2 only drops to 1.
        if (count == 1) showProgressSpinnerOnUiThread(activity, false);
        INSTANCE.setSpinnerTaskCount(hash, --count);
    }

    /**
     * Hides the spinner and resets the count whatever its value, for example when the activity is
     * done with every task.
     */
    public static synchronized void removeAllSpinnerTasks(final Activity activity) {
        showProgressSpinnerOnUiThread(activity, false);
        INSTANCE.setSpinnerTaskCount(activity.hashCode(), 0);
    }

    public static synchronized boolean isSpinnerTaskRunning(final Activity activity) {
        return INSTANCE.getSpinnerTaskCount(activity.hashCode()) > 0;
    }


    /**
     * A convenience routine for displaying and hiding the progress spinner on the UI thread.
     */
    private static void showProgressSpinnerOnUiThread(final Activity activity, final boolean show) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setProgressBarIndeterminateVisibility(show);
            }
        });
    }

    /**
     * A convenience routine for displaying a toast from the UI thread.
     */
    public static void toastOnUiThread(Activity activity, int resId, int duration) {
        toastOnUiThread(activity, activity.getString(resId), duration);
    }

    /**
     * A convenience routine for displaying a toast from the UI thread.
     */
    public static void toastOnUiThread(final Activity activity, final CharSequence text, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, duration).show();
            }
        });
    }

    public static void updatePrefEnabledOnUiThread(Activity activity, final Preference pref, final boolean enable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pref.setEnabled(enable);
            }
        });
    }

    /**
     * Singleton; use the static methods.
     */
    private UiUtils() {
    }

    private synchronized int getSpinnerTaskCount(final int hash) {
        Integer count = mSpinnerTaskCounts.get(hash);
        return count == null ? 0 : count;
    }

    private synchronized void setSpinnerTaskCount(final int hash, final int count) {
        // A count of zero removes the key, so the map holds only activities with pending tasks,
        // and getSpinnerTaskCount returns 0 for any missing key.
        if (count == 0) {
            mSpinnerTaskCounts.remove(hash);
        } else {
            mSpinnerTaskCounts.put(hash, count);
        }
    }
}
