package com.draletor.itec700_android;

import android.content.Context;

import com.draletor.teccommon.AppLog;
import com.draletor.tecsdk.TECSDKValue;

/**
 * Maps OBB time average option strings to localized labels. mItems[i] is always the label for
 * mOptions[i].
 */
class TimeAverages {
    private static final String TAG = "TimeAverages";

    private final String[] mOptions;
    private final CharSequence[] mItems;

    /**
     * A static method for converting a time average option into a button string.
     *
     * @param context    application context
     * @param rawTaValue an OBB time average option
     * @return a localized button string
     */
    public static String getButtonText(Context context, String rawTaValue) {
        // Button text is the same as the text from getValue.
        return getValue(context, rawTaValue);
    }

    /**
     * A static method for converting a time average OBB setting into localized text.
     *
     * @param context    application context
     * @param rawTaValue an OBB time average option
     * @return localized text
     */
    public static String getValue(Context context, String rawTaValue) {
        String timeAverageValue;

        // The 1, 5 and 10 options share one format string filled with the number. LT has its own
        // string. An unrecognized value is logged and shown as is.
        switch (TECSDKValue.find(rawTaValue)) {
            case TIMEAVERAGE_1:
                timeAverageValue = context.getString(R.string.time_average_button_time_format, 1);
                break;
            case TIMEAVERAGE_5:
                timeAverageValue = context.getString(R.string.time_average_button_time_format, 5);
                break;
            case TIMEAVERAGE_10:
                timeAverageValue = context.getString(R.string.time_average_button_time_format, 10);
                break;
            case TIMEAVERAGE_LT:
                timeAverageValue = context.getString(R.string.time_average_button_lt);
                break;
            default:
                AppLog.w(TAG, "Unknown time average: " + rawTaValue);
                timeAverageValue = String.valueOf(rawTaValue);
        }
        return timeAverageValue;
    }

    public TimeAverages(Context context, String[] timeAverages) {
        // The array is kept as given, so an index into getItems selects the same entry in
        // getOption.
        mOptions = timeAverages;
        final int length = timeAverages.length;
        mItems = new CharSequence[length];

        for (int i = 0; i < length; i++) {
            switch (TECSDKValue.find(timeAverages[i])) {
                case TIMEAVERAGE_1:
                    mItems[i] = context.getString(R.string.timeaverage_1);
                    break;
                case TIMEAVERAGE_5:
                    mItems[i] = context.getString(R.string.timeaverage_5);
                    break;
                case TIMEAVERAGE_10:
                    mItems[i] = context.getString(R.string.timeaverage_10);
                    break;
                case TIMEAVERAGE_LT:
                    mItems[i] = context.getString(R.string.timeaverage_lt);
                    break;
                default:
                    AppLog.w(TAG, "Unknown time average: " + timeAverages[i]);
                    // Unrecognized options are logged and listed by their raw string, keeping both
                    // arrays the same length.
                    mItems[i] = timeAverages[i];
            }
        }
    }

    /**
     * Returns an array of time average options in a CharSequence array. The CharSequence array may
     * be used with setItems(CharSequence[] items) in the AlertDialog.Builder
     *
     * @return an array of time average options in a CharSequence array
     * @see {@link android.app.AlertDialog.Builder#setItems(CharSequence[], android.content.DialogInterface.OnClickListener)}
     */
    public CharSequence[] getItems() {
        return mItems;
    }

    /**
     * Get the time average option for the provided index.
     *
     * @param index index of preferred time average
     * @return time average option for the provided index
     */
    public String getOption(int index) {
        // The index must lie between 0 and length - 1. A dialog item index can be passed straight
        // through.
        return mOptions[index];
    }
}
