/*
 * Exercises TECSDKService's lifecycle under Robolectric, starting the service through Host before
 * every test and waiting for conditions with Host.runUntil. It covers the warning and automatic
 * reconnection when ShadowTECSDKModelProxy cuts and restores the link, and the alarm dialog with
 * its looping sound. It also checks that foreground-notification actions appear only after
 * unbinding, and that the service stops itself when idle and unbound without a connected gauge.
 * TECApp's Wi-Fi process binding is driven through a registered network callback. A shutdown
 * broadcast must stop the app exactly once.
 */
package com.draletor.itec700_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.draletor.stubs.Host;
import com.draletor.stubs.ShadowTECSDKModelProxy;
import com.draletor.teccommon.TECApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** The service's life: lost communication, notification actions, idle shutdown, Wi-Fi binding, device shutdown. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /**
     * Controller of the service started in start(). Tests use it for lifecycle calls and to reach
     * the service's shadow.
     */
    private ServiceController<TECSDKService> mService;

    @Before
    public void start() {
        mService = Host.startService();
    }

    private String notificationText() {
        // The most recent notification passed to startForeground. Its EXTRA_TEXT shows the
        // connection state.
        Notification n = shadowOf(mService.get()).getLastForegroundNotification();
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void lostLinkWarnsAndAReturningLinkReconnects() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Connects gauge G7001 through the screen, as a user would.
        MainActivityTest.connect(main.get());

        ShadowTECSDKModelProxy.cutLink();
        // The first cut drops the connection and shows a toast naming the gauge.
        assertTrue(Host.runUntil(() -> !mService.get().isConnectedToDevice(), 3000));
        assertEquals(main.get().getString(R.string.lost_comm_notification_format, SdkTest.GAUGE), ShadowToast.getTextOfLatestToast());
        // Restoring the link reconnects with no user action.
        ShadowTECSDKModelProxy.restoreLink();
        assertTrue(Host.runUntil(() -> mService.get().isConnectedToDevice(), 3000));

        // A one-element array, because a lambda may only write through an effectively final local.
        // It receives the player the alarm creates.
        MediaPlayer[] players = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0] = player);
        ShadowTECSDKModelProxy.cutLink();
        // After the second cut the test waits longer, up to 6000 ms, for the alarm dialog to show.
        assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 6000));
        MediaPlayer player = players[0];
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // The positive button silences the alarm. Host.run(50) lets the resulting work run before
        // the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(50);
        assertFalse(player.isPlaying());
        assertFalse(mService.get().isConnectedToDevice());
        // Afterwards the gauge stays disconnected and the notification switches to the
        // not-connected text.
        assertEquals(main.get().getString(R.string.notification_not_connected_text), notificationText());
    }

    @Test
    public void notificationActionsOnlyWhileNoScreenIsBound() {
        Notification bound = shadowOf(mService.get()).getLastForegroundNotification();
        // A null actions array counts as no actions. While a screen is bound, the notification
        // offers neither actions nor a content intent.
        assertEquals(0, bound.actions == null ? 0 : bound.actions.length);
        assertNull(bound.contentIntent);

        // Calling onUnbind directly plays the last client leaving.
        mService.get().onUnbind(new Intent());
        Notification unbound = shadowOf(mService.get()).getLastForegroundNotification();
        assertEquals(1, unbound.actions.length);
        // The content PendingIntent may save several intents. The last one is what opens, and it
        // must target MainActivity.
        Intent open = shadowOf(unbound.contentIntent).getSavedIntents()[shadowOf(unbound.contentIntent).getSavedIntents().length - 1];
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // The single action's intent is delivered back to the service as a start command, and that
        // makes it stop itself.
        Intent close = shadowOf(unbound.actions[0].actionIntent).getSavedIntent();
        mService.withIntent(close).startCommand(0, 1);
        assertTrue(shadowOf(mService.get()).isStoppedBySelf());
    }

    @Test
    public void anIdleUnboundServiceStopsItself() {
        // SdkTest.connect connects a gauge through the service itself.
        SdkTest.connect(mService.get());
        mService.get().onUnbind(new Intent());
        // Advances the main looper 61 seconds, running every delayed task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse("stays while a gauge is connected", shadowOf(mService.get()).isStoppedBySelf());

        // Disconnecting, then rebinding and unbinding, re-enters the unbound state with no gauge
        // connected.
        SdkTest.call(cb -> mService.get().disconnectFromDevice(cb));
        mService.get().onRebind(new Intent());
        mService.get().onUnbind(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Now the idle stop goes ahead.
        assertTrue(shadowOf(mService.get()).isStoppedBySelf());
    }

    @Test
    public void processBindsToWifiWithoutInternet() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each test is a new process, but this JVM keeps the app's statics.
        ReflectionHelpers.setStaticField(TECApp.class, "sNetworkCallback", null);
        // bindProcessToWifi registers a network callback with ConnectivityManager. The first
        // registered one is taken to drive it.
        TECApp.bindProcessToWifi();
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();

        Network wifi = ShadowNetwork.newInstance(7);
        // Wi-Fi transport without the internet capability binds the process to that network.
        NetworkCapabilities local = ShadowNetworkCapabilities.newInstance();
        shadowOf(local).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(wifi, local);
        callback.onCapabilitiesChanged(wifi, local);
        assertEquals(wifi, cm.getBoundNetworkForProcess());

        // The same network reporting internet and validated capabilities releases the binding, so
        // the bound network becomes null.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(wifi, internet);
        callback.onCapabilitiesChanged(wifi, internet);
        assertNull(cm.getBoundNetworkForProcess());
    }

    @Test
    public void deviceShutdownStopsTheAppOnce() throws Exception {
        File marker = new File(AppCrashRecovery.getMarkerFilePath());
        // Starting the service in start() has already written the crash marker.
        assertTrue(marker.exists());
        // The shutdown broadcast counts as a clean stop, so the marker is gone after Host.run(50).
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        Host.run(50);
        assertFalse(marker.exists());
        // The later destroy must not log a second stop: across all log files "[App] onStopped"
        // appears exactly once.
        mService.destroy();
        int stops = 0;
        for (File log : TECApp.getLogsDir().listFiles()) {
            stops += CommonLibraryTest.count(CapturesTest.read(log), "[App] onStopped");
        }
        assertEquals(1, stops);
    }
}
