package com.draletor.itec700_android;

/**
 * General constants used throughout the app.
 */
public final class Constants {
    /**
     * FileProvider.getUriForFile accepts this only if it matches the provider authority the app
     * declares.
     */
    public static final String FILEPROVIDER_AUTHORITY = "com.draletor.itec700_android.fileprovider";

    public static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "defaultChannel";

    // Disabled constructor
    private Constants() { }
}
