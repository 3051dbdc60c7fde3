package com.draletor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.draletor.itec700_android.TECSDKService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the part of the Android system that Robolectric leaves to its user: it creates
 * TECSDKService and hands its binder to every bindService call of the app, as the system does for
 * a bound service.
 */
public final class Host {

    private Host() {
    }

    /**
     * Runs the main looper, as the system does, until the condition holds or the time is up, and
     * tells whether it holds. The simulated SDK's events come from its own thread in real time.
     */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper for the given real time. */
    public static void run(long millis) {
        runUntil(() -> false, millis);
    }

    /**
     * Creates the service and routes the app's bindService calls to it. Robolectric runs each
     * test as a new process with new app directories in one JVM, so FileProvider's static cache
     * of the old directories is cleared first. Robolectric's MediaPlayer plays a sound only once
     * told its length: each is taken as one second.
     */
    public static ServiceController<TECSDKService> startService() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<TECSDKService> service = Robolectric.buildService(TECSDKService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TECSDKService.class), service.get().onBind(new Intent()));
        return service;
    }
}
