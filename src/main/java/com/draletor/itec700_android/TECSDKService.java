/*
 * Runs the TECSDK model inside a foreground service whose lifetime follows client binding and the
 * OBB connection. Binding, rebinding or a plain start command starts the model. Unbinding while
 * disconnected, or losing the connection while unbound, arms a 60-second timer that stops the
 * service, and the next bind cancels that timer. Model events are posted to the main thread, where
 * they update the connection flags and the ModelManager state before going to listeners registered
 * on the service, which clients reach through LocalBinder. The ongoing notification is rebuilt
 * after every change to mBound or mConnected, so its text and actions always match those two
 * flags.
 */
package com.draletor.itec700_android;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.draletor.tecbt.TECAndroidBluetooth;
import com.draletor.teccommon.AppLog;
import com.draletor.teccommon.TECApp;
import com.draletor.tecsdk.TECSDK;
import com.draletor.tecsdk.TECSDKCallback;
import com.draletor.tecsdk.TECSDKEvent;
import com.draletor.tecsdk.TECSDKEventListener;
import com.draletor.tecsdk.TECSDKLinksUpdate;
import com.draletor.tecsdk.TECSDKModel;
import com.draletor.tecsdk.TECSDKResult;
import com.draletor.tecsdk.TECSDKStringEvent;
import com.draletor.tecsdk.TECSDKUtils;
import com.draletor.tecsdk.itec700.ITEC700TextEventID;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A foreground service that interacts with the TECSDK.
 * <p/>
 * Currently, only a single OBB is supported
 */
public class TECSDKService extends Service {
    private static final String TAG = "TECSDKService";
    private static final boolean LOCAL_LOGD = false;

    /**
     * Static, so the Bluetooth wrapper is built once per process and reused by later service
     * instances; onCreate only builds it while it is still null.
     */
    private static TECAndroidBluetooth sTECAndroidBluetooth = null;

    /**
     * Fan-out for listeners added through addEventListener; each model event reaches them only
     * after the service has updated its own state.
     */
    private MultiplexEventListener mExternalEventListeners = new MultiplexEventListener();

    private NotificationManager mNotificationManager;
    /**
     * The same id is passed to every startForeground call, so each rebuild replaces the
     * notification instead of adding one, and onDestroy cancels it by this id.
     */
    private final int DEFAULT_NOTIFICATION_ID = 1;

    /**
     * Acquired in onCreate and released in onDestroy, so the app keeps receiving multicast Wi-Fi
     * packets for the whole life of the service.
     */
    private WifiManager.MulticastLock mMulticastLock;

    /**
     * Indicates whether the TECSDKService is bound to an activity.
     */
    private boolean mBound;

    /**
     * Indicates whether the app is connected to an OBB.
     */
    private boolean mConnected;

    /**
     * True when attempting to reestablish a comm link with the OBB.
     */
    private boolean mReconnecting;

    /**
     * Keeps track of the serial number of the currently connected OBB.
     */
    private String mSerialNumber = "disconnected";

    private ModelManager mModelManager;

    /**
     * Null when no shutdown is pending; startShutdownTimer assigns a new handler and
     * stopShutdownTimer clears its callbacks and sets it back to null.
     */
    private Handler mTimerHandler;

    /**
     * The TECSDK model listener callbacks should run on the main thread, use this handler to post
     * them.
     */
    private Handler mMainHandler;

    /**
     * Keeps track of the last links update performed by the TECSDK.
     */
    private TECSDKStringEvent mLastLinksUpdate;

    /**
     * If the TECSDKService is not bound to an activity and not connected it will shut itself down
     * after this many seconds.
     */
    private static final long KILL_SERVICE_TIMEOUT = 60;

    /**
     * A unique id for the intent that kills the TECSDKService.
     *
     * @see #onStartCommand
     */
    private static final String STOP_SERVICE_FLAG = "STOP_SERVICE";

    @Override
    public IBinder onBind(Intent intent) {
        handleBind();
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        handleBind();
    }

    /**
     * Shared by onBind and onRebind. It cancels the idle shutdown, starts the model if needed and
     * sets mBound before rebuilding the notification, so the notification drops the open and close
     * actions that are shown only while unbound.
     */
    private void handleBind() {
        stopShutdownTimer();
        startTECSDKModel();
        mBound = true;
        showNotification();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Saves the model state before the client goes away.
        mModelManager.persistModelState();
        // Only a disconnected, unbound service counts as idle; while connected, the timer is armed
        // later by LOST_COMM if no client has bound by then.
        if (!mConnected) startShutdownTimer();
        mBound = false;
        showNotification();
        // returning true makes onRebind() get called on the next bind
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A null intent, or one without extras, falls through to starting the model.
        Bundle b = intent != null ? intent.getExtras() : null;
        // Matches the EXTRA_TEXT value that the close action in showNotification puts on its
        // service intent.
        if (b != null && STOP_SERVICE_FLAG.equals(b.getString(Intent.EXTRA_TEXT))) {
            // The close action is ignored while an activity is bound; otherwise the pending timer
            // is cancelled and the service stops at once instead of waiting out the timeout.
            if (!mBound) {
                stopShutdownTimer();
                stopSelf();
            }
        } else {
            startTECSDKModel();
        }

        // START_NOT_STICKY: after the system kills the process, the service is not recreated
        // unless a new start intent arrives.
        return START_NOT_STICKY;
    }

    /**
     * Shows the GPS prompt only when the GPS provider is disabled.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            buildAlertMessageNoGps();
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog can't be cancelled, so the user must choose Yes, which opens the location
        // settings screen, or No, which dismisses the dialog.
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();

        alert.show();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.i(TAG, "TECSDKService Created");
        // Counterpart of removeComponent in onDestroy and onTaskRemoved; starts crash recovery.
        TECApp.addComponent();
        mModelManager = new ModelManager(getApplicationContext());
        // Model events are posted through this handler, so the switch in TECSDKEventListenerImpl
        // and the external listeners run on the main thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Puts the service in the foreground straight away with the "not connected" text.
        showNotification();

        WifiManager wifi = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        mMulticastLock = wifi.createMulticastLock("TECSDKService");
        mMulticastLock.acquire();

        if (sTECAndroidBluetooth == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                sTECAndroidBluetooth = new TECAndroidBluetooth(this, bluetoothManager);
            } else {
                // Reports the missing manager; the static field stays null, so a later onCreate
                // tries again.
                TECSDKUtils.rassert(false, "bluetoothManager is null");
            }
        }
        // Selects the ITEC700 model behaviour before any bind or start command starts the model.
        TECSDK.setTECSDKModelBehavior(TECSDK.ModelBehavior.ITEC700);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // While connected, the device is asked to disconnect and this thread waits for the
        // callback, so the disconnect is requested before the model is stopped below.
        if (mConnected) {
            final CountDownLatch latch = new CountDownLatch(1);
            TECSDK.getTECSDKModelExecuter().disconnect(mSerialNumber, new TECSDKCallback() {
                @Override
                public void onResult(TECSDKResult tecsdkResult) {
                    AppLog.d(TAG, "disconnect result");
                    latch.countDown();
                }
            });
            try {
                // The await result is ignored: after 2000 ms teardown continues whether or not the
                // disconnect has answered.
                latch.await(2000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                AppLog.e(TAG, "latch await exception", e);
            }
        }
        AppLog.d(TAG, "stopping TECSDK...");

        // The model is only stopped if running, so a service that never started it doesn't call
        // stop.
        if (TECSDK.getTECSDKModel().isRunning()) TECSDK.getTECSDKModel().stop();
        mNotificationManager.cancel(DEFAULT_NOTIFICATION_ID);

        if (mMulticastLock != null) {
            mMulticastLock.release();
        }

        Toast.makeText(this, R.string.service_stopped_notification, Toast.LENGTH_SHORT).show();
        AppLog.d(TAG, "remove crash marker");
        TECApp.removeComponent();
    }

    /**
     * Removes the crash marker when the app's task is removed; the service itself is not stopped
     * here.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        AppLog.i(TAG, "onTaskRemoved");
        AppLog.d(TAG, "remove crash marker");
        TECApp.removeComponent();
    }

    /**
     * Adds a TECSDKEventListener, passing it the last links update event as current state (if
     * available).
     */
    public void addEventListener(TECSDKEventListener listener) {
        // The new listener at once receives mLastLinksUpdate, which is null until the first
        // LINKS_UPDATE event arrives, so listeners must accept a null event.
        mExternalEventListeners.addListener(listener);
        listener.onEvent(mLastLinksUpdate);
    }

    public void removeEventListener(TECSDKEventListener listener) {
        // Removes one matching entry by equals; a listener that was never added is left as is.
        mExternalEventListeners.removeListener(listener);
    }

    /**
     * Starts the TECSDK model if it isn't already running.
     */
    private void startTECSDKModel() {
        // The running check means repeated calls from bind, rebind and onStartCommand do nothing
        // while the model is running.
        TECSDKModel tecsdk = TECSDK.getTECSDKModel();
        if (!tecsdk.isRunning()) {
            tecsdk.subscribe(new TECSDKEventListenerImpl());
            tecsdk.start();
            Toast.makeText(this, R.string.service_started_notification, Toast.LENGTH_SHORT).show();
            // The minimum firmware is set to "1.0.0" each time the model starts; a failure is only
            // logged and doesn't stop startup.
            TECSDK.getTECSDKModelExecuter().setMinFirmware(
                    "1.0.0",
                    new TECSDKCallback() {
                        @Override
                        public void onResult(TECSDKResult tecsdkResult) {
                            if (!tecsdkResult.bSuccess()) {
                                AppLog.w(TAG, "Could not set minimum firmware: "
                                        + tecsdkResult.getMessage());
                            }
                        }
                    }
            );
            tecsdk.applicationDidBecomeActive();
        }
    }


    /**
     * Turn off the service if it's idle.
     */
    private void startShutdownTimer() {
        // The new Handler uses the calling thread's looper; every caller here runs on the main
        // thread, either in a lifecycle callback or in a runnable posted to mMainHandler. The
        // delay is 60 * 1000 = 60000 ms.
        mTimerHandler = new Handler();
        mTimerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, KILL_SERVICE_TIMEOUT * 1000);
    }

    /**
     * Stop the shutdown timer.
     */
    private void stopShutdownTimer() {
        if (mTimerHandler != null) {
            // Passing null removes every pending runnable and message on this handler, which
            // cancels the delayed stopSelf.
            mTimerHandler.removeCallbacksAndMessages(null); // remove all messages
            mTimerHandler = null;
        }
    }

    private void showNotification() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, Constants.DEFAULT_NOTIFICATION_CHANNEL_ID);
        String contentText = mConnected ?
                getString(R.string.notification_connected_text_format, mSerialNumber) :
                getString(R.string.notification_not_connected_text);
        notificationBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_stat_tec_notification_icon)
                .setColor(ContextCompat.getColor(this, R.color.teccommon_color_primary))
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE);

        // Only while no activity is bound does the notification get a tap target and a close
        // button.
        if (!mBound) {
            // add an intent to launch MainActivity when clicking the notification
            Intent resultIntent = new Intent(this, MainActivity.class); // same as running app from the launcher
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // Request code 1 with FLAG_UPDATE_CURRENT, so repeated rebuilds reuse one
            // PendingIntent and refresh its extras.
            notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT));

            // add an action button to stop the service
            Intent callbackIntent = new Intent(this, TECSDKService.class).putExtra(Intent.EXTRA_TEXT, STOP_SERVICE_FLAG);
            // Request code 2 keeps this PendingIntent apart from the activity one; it delivers the
            // STOP_SERVICE_FLAG intent to onStartCommand.
            PendingIntent closePendingIntent = PendingIntent.getService(this, 2, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.addAction(R.drawable.ic_notification_close, getString(R.string.notification_close_app), closePendingIntent);
        }

        Notification notification = notificationBuilder.build();
        // Marks the notification as ongoing so the user can't swipe it away while the service
        // runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // Called on every rebuild; reusing DEFAULT_NOTIFICATION_ID updates the foreground
        // notification in place.
        startForeground(DEFAULT_NOTIFICATION_ID, notification);
    }

    /**
     * On success it records the serial number, marks the service connected, loads model states
     * from the result and refreshes the notification; a failure is only logged. tecsdkCallback is
     * called in both cases, after the service state is updated, on whatever thread the SDK uses
     * for the callback.
     */
    public void connectToDevice(final String serialNumber, String password, final TECSDKCallback tecsdkCallback) {
        TECSDK.getTECSDKModelExecuter().connect(serialNumber, password, new TECSDKCallback() {
            @Override
            public void onResult(TECSDKResult tecsdkResult) {
                if (tecsdkResult.bSuccess()) {
                    mSerialNumber = serialNumber;
                    mConnected = true;
                    // update our listener state from the TECSDKResult
                    mModelManager.setModelStates(tecsdkResult);
                    showNotification();
                } else {
                    AppLog.e(TAG, "Connect Error: " + tecsdkResult.getMessage());
                }
                tecsdkCallback.onResult(tecsdkResult);
            }
        });
    }

    /**
     * When not connected, this only logs and tecsdkCallback is not called. When connected, the
     * flags are cleared even if the disconnect fails, and mSerialNumber keeps the last serial.
     */
    public void disconnectFromDevice(final TECSDKCallback tecsdkCallback) {
        if (!mConnected) {
            AppLog.e(TAG, "Not currently connected to a device");
        } else {
            TECSDK.getTECSDKModelExecuter().disconnect(mSerialNumber, new TECSDKCallback() {
                @Override
                public void onResult(TECSDKResult tecsdkResult) {
                    // regardless of success, update our member state and state listener
                    mConnected = false;
                    mReconnecting = false;
                    showNotification();

                    if (tecsdkResult.bSuccess()) {
                        mModelManager.setModelStates(tecsdkResult);
                    } else {
                        AppLog.e(TAG, "Disconnect Error: " + tecsdkResult.getMessage());
                    }
                    tecsdkCallback.onResult(tecsdkResult);
                }
            });
        }
    }

    /**
     * mConnected stays true during reconnection attempts, so this reports false from the first
     * RECONNECTION_ATTEMPT until RECONNECTED.
     */
    public boolean isConnectedToDevice() {
        return mConnected && !mReconnecting;
    }

    /**
     * Returns "disconnected" until the first successful connect, and the last serial number after
     * a disconnect or lost link.
     */
    public String getDeviceSN() {
        return mSerialNumber;
    }

    public ModelManager getModelManager() {
        return mModelManager;
    }

    /**
     * Subscribed to the model in startTECSDKModel; it maps event ids to service state changes and
     * then forwards every event.
     */
    private class TECSDKEventListenerImpl implements TECSDKEventListener {
        @Override
        public void onEvent(TECSDKEvent tecsdkEvent) {
            // Every event is cast to TECSDKStringEvent; any other event type throws
            // ClassCastException here, on the model's thread, before anything is posted.
            final TECSDKStringEvent tecsdkTextEvent = (TECSDKStringEvent) tecsdkEvent;
            // Both state updates and listener calls run on the main thread, in the order the
            // events arrived.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ITEC700TextEventID eventID = ITEC700TextEventID.find(tecsdkTextEvent.getEventID());

                    switch (eventID) {
                        case CH_A_TEXT: {
                            mModelManager.getModelState().setChannelAText(mSerialNumber, tecsdkTextEvent.getText());
                            break;
                        }
                        case CH_B_TEXT: {
                            mModelManager.getModelState().setChannelBText(mSerialNumber, tecsdkTextEvent.getText());
                            break;
                        }
                        case CRUISE_FAN_SPEED_CHANGE: {
                            mModelManager.getModelState().setFanSpeed(mSerialNumber, tecsdkTextEvent.getText());
                            break;
                        }
                        case RECONNECTION_ATTEMPT: {
                            // The toast appears only for the first attempt in a run; later
                            // attempts stay silent until RECONNECTED or LOST_COMM clears
                            // mReconnecting.
                            if (!mReconnecting) {
                                Toast.makeText(TECSDKService.this
                                        , getString(R.string.lost_comm_notification_format, mSerialNumber)
                                        , Toast.LENGTH_SHORT
                                ).show();
                            }
                            mReconnecting = true;
                            mModelManager.setModelState(tecsdkTextEvent);
                            break;
                        }
                        case RECONNECTED: {
                            mReconnecting = false;
                            mModelManager.setModelState(tecsdkTextEvent);
                            break;
                        }
                        case BASELINE_CALIBRATION_ABORTED:
                        case CRUISE_OFF: {
                            mModelManager.setModelState(tecsdkTextEvent);
                            break;
                        }
                        case LINKS_UPDATE: {
                            new TECSDKLinksUpdate(tecsdkTextEvent.getText());
                            // keep the latest links update for listeners added later
                            mLastLinksUpdate = tecsdkTextEvent;
                            break;
                        }
                        case LOG_INFO: {
                            AppLog.i(TAG, tecsdkTextEvent.getText());
                            break;
                        }
                        // Reconnection has failed. Both flags are cleared, the notification shows
                        // "not connected", and an unbound service starts its 60-second shutdown.
                        case LOST_COMM: {
                            mConnected = false;
                            mReconnecting = false;
                            mModelManager.setModelState(tecsdkTextEvent);
                            showNotification();
                            if (!mBound) {
                                startShutdownTimer();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // Runs after the switch for every event, including ids that fall to default,
                    // so listeners see the service state already updated.
                    mExternalEventListeners.onEvent(tecsdkTextEvent);
                }
            });
        }
    }

    /**
     * Calls its listeners in the order they were added; a listener added twice is called twice.
     */
    private static class MultiplexEventListener implements TECSDKEventListener {
        private final ArrayList<TECSDKEventListener> mEventListeners = new ArrayList<>();

        void addListener(TECSDKEventListener listener) {
            mEventListeners.add(listener);
        }

        void removeListener(TECSDKEventListener listener) {
            mEventListeners.remove(listener);
        }

        @Override
        public void onEvent(TECSDKEvent tecsdkEvent) {
            // Listeners must not add or remove listeners from inside onEvent, since the ArrayList
            // iterator would then throw ConcurrentModificationException.
            for (TECSDKEventListener l : mEventListeners) {
                l.onEvent(tecsdkEvent);
            }
        }
    }

    /**
     * Our Binder. This allows us to return the service on bind().
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Binder extension that allows us to return the TECSDKService instance.
     */
    public class LocalBinder extends Binder {
        /**
         * Package-private: clients in this package cast the IBinder from onServiceConnected to
         * LocalBinder to reach the running service.
         */
        TECSDKService getService() {
            return TECSDKService.this;
        }
    }
}
