/*
 * Turns cruise target keys into localized display text. The static getButtonText formats a single
 * key as button text. An instance builds an array of labels that runs parallel to the option keys,
 * so a position chosen from the labels maps back to its key through getOption. A custom target is
 * shown with the caller's actual value on the button, but with a generic custom label in the list.
 */
package com.draletor.itec700_android;

import android.content.Context;

import com.draletor.teccommon.AppLog;
import com.draletor.tecsdk.TECSDKValue;

public class CruiseTargets {

    private static final String TAG = "CruiseTargets";

    /**
     * Both arrays have the same length. mItems[i] is the label for mOptions[i]. The caller's
     * options array is stored as given, so later changes to it show through getOption.
     */
    private final String[] mOptions;
    private final CharSequence[] mItems;

    /**
     * @param context context.
     * @param key cruise target key.
     * @param customCruiseTarget value shown for a custom cruise target.
     * @return the cruise target value formatted as button text.
     */
    public static String getButtonText(Context context, String key, String customCruiseTarget) {

        String cruiseValue = null;

        // Each case returns the text of one known target. Any value not listed falls to the
        // default branch.
        switch(TECSDKValue.find(key)) {

            case CRUISETARGET_75:
                cruiseValue = context.getString(R.string.cruisetarget_75);
                break;

            case CRUISETARGET_50:
                cruiseValue = context.getString(R.string.cruisetarget_50);
                break;

            case CRUISETARGET_25:
                cruiseValue = context.getString(R.string.cruisetarget_25);
                break;

            case CRUISETARGET_POS0:
                cruiseValue = context.getString(R.string.cruisetarget_pos0);
                break;

            case CRUISETARGET_NEG0:
                cruiseValue = context.getString(R.string.cruisetarget_neg0);
                break;

            // The custom case shows the value the caller supplies instead of a fixed resource
            // string. A null customCruiseTarget is passed on as null.
            case CRUISETARGET_CUSTOM:
                cruiseValue = customCruiseTarget;
                break;

            // An unrecognized key is logged, and the raw key is used as the text so the button
            // still shows something.
            default:
                AppLog.w(TAG, "Unknown cruise target: " + key);
                cruiseValue = key;
                break;
        }

        // The chosen text fills the button format string. For CRUISETARGET_50, the format receives
        // the cruisetarget_50 string.
        return context.getString(R.string.cruise_target_button_format, cruiseValue);
    }

    public CruiseTargets(Context context, String[] options) {

        mOptions = options;

        // The labels array is sized from the options so that every index has a label.
        mItems = new CharSequence[mOptions.length];

        for(int i = 0; i < options.length; i++) {

            String key = options[i];

            switch(TECSDKValue.find(key)) {

                case CRUISETARGET_75:
                    mItems[i] = context.getString(R.string.cruisetarget_75);
                    break;

                case CRUISETARGET_50:
                    mItems[i] = context.getString(R.string.cruisetarget_50);
                    break;

                case CRUISETARGET_25:
                    mItems[i] = context.getString(R.string.cruisetarget_25);
                    break;

                case CRUISETARGET_POS0:
                    mItems[i] = context.getString(R.string.cruisetarget_pos0);
                    break;

                case CRUISETARGET_NEG0:
                    mItems[i] = context.getString(R.string.cruisetarget_neg0);
                    break;

                // The list shows the generic custom label, not a number. The number appears only
                // on the button, through getButtonText.
                case CRUISETARGET_CUSTOM:
                    mItems[i] = context.getString(R.string.cruisetarget_custom);
                    break;

                // Unknown keys appear in the list as the raw key text, after a warning is logged.
                default:
                    AppLog.w(TAG, "Unknown cruise target: " + key);
                    mItems[i] = options[i];
                    break;
            }
        }
    }

    public CharSequence[] getItems() {
        return mItems;
    }

    /**
     * which is a position in getItems(), such as the index a list dialog reports. A value outside
     * the array throws ArrayIndexOutOfBoundsException.
     */
    public String getOption(int which) {
        return mOptions[which];
    }

    /**
     * Compares the key with the enum constant's name. A null key gives false. This uses no
     * instance state.
     */
    public boolean isCustom(String key) {

        return TECSDKValue.CRUISETARGET_CUSTOM.name().equals(key);
    }

}
