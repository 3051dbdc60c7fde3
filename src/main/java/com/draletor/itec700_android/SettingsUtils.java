package com.draletor.itec700_android;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Convenience class for getting iTEC preferences.
 */
public class SettingsUtils {

    /**
     * The preference stores the position of the constant in CaptureShareFormat.values(), so
     * reordering the enum changes what stored values mean. Values that are not numeric or are out
     * of range fall back to the first constant.
     */
    public static CaptureShareFormat getCaptureShareFormat(final Context context) {
        String storedValue = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_itec700_capture_share_format),
                        context.getString(R.string.pref_itec700_capture_share_format_default));

        // Parse to int.  Default to 0 if there's an error.
        int nameIndex = 0;
        try {
            nameIndex = Integer.parseInt(storedValue);
        } catch (NumberFormatException e) {
            // Do nothing.  We already defaulted to 0.
        }

        // Make sure list bounds are valid (so no index error occurs).
        CaptureShareFormat[] formats = CaptureShareFormat.values();
        if (nameIndex < 0 || nameIndex >= formats.length) {
            nameIndex = 0;
        }

        return formats[nameIndex];
    }

    // Private constructor for functional class.
    private SettingsUtils() {}
}
