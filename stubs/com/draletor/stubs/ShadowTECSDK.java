package com.draletor.stubs;

import com.draletor.tecsdk.TECSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native SDK tecsdk-jni's TECSDK native: choosing the model behavior starts a
 * new simulated SDK (SimulatedSdk).
 */
@Implements(value = TECSDK.class, isInAndroidSdk = false)
public class ShadowTECSDK {

    @Implementation
    protected static void setTECSDKModelBehaviorNative(int numVal) {
        SimulatedSdk.reset();
    }
}
