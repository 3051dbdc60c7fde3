package com.draletor.stubs;

import com.draletor.tecsdk.LoggingSessionInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native SDK tecsdk-jni's LoggingSessionInfo native: the values joined by commas. */
@Implements(value = LoggingSessionInfo.class, isInAndroidSdk = false)
public class ShadowLoggingSessionInfo {

    @Implementation
    protected static String getCommandString(int nmin, String datetime, int nsec, boolean circular,
                                             String notes, boolean recordSession, String type) {
        return nmin + "," + datetime + "," + nsec + "," + circular + "," + notes + "," + recordSession + "," + type;
    }
}
