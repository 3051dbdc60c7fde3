package com.draletor.stubs;

import com.draletor.tecsdk.TECSDKCommand;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native SDK tecsdk-jni's TECSDKModelProxy natives: they hand the model's life
 * and its commands to the simulated SDK (SimulatedSdk), which answers on its worker thread and
 * sends its events to this proxy's onEvent.
 */
@Implements(className = "com.draletor.tecsdk.TECSDKModelProxy", isInAndroidSdk = false)
public class ShadowTECSDKModelProxy {

    @RealObject
    private Object mProxy;

    @Implementation
    protected void startNative() {
        SimulatedSdk.get().start(mProxy);
    }

    @Implementation
    protected void stopNative() {
        SimulatedSdk.get().stop();
    }

    @Implementation
    protected void execute(TECSDKCommand command) {
        SimulatedSdk.get().execute(command);
    }

    @Implementation
    protected void applicationDidBecomeActive() {
        SimulatedSdk.get().setActive(true);
    }

    @Implementation
    protected void applicationWillResignActive() {
        SimulatedSdk.get().setActive(false);
    }

    /** The simulation's cut of the connected gauge's Wi-Fi link. */
    public static void cutLink() {
        SimulatedSdk.get().cutLink();
    }

    /** The simulation's return of a cut link before the SDK gives up on it. */
    public static void restoreLink() {
        SimulatedSdk.get().restoreLink();
    }
}
