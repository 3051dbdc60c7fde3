/*
 * Drives MainActivity's views as a user would, after starting the service through Host and
 * building a fresh activity for each test. The choose helper answers choice dialogs by item text,
 * and connect selects gauge G7001; LifecycleTest reuses connect. Results are awaited with
 * Host.runUntil on the text or state of views. The tests cover connecting and disconnecting, each
 * control and the reading it produces, and the overrange colour. They also cover menu navigation,
 * the crash-report offer and the lost-link dialog with its sound.
 */
package com.draletor.itec700_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draletor.stubs.Host;
import com.draletor.stubs.ShadowTECSDKModelProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The gauge screen against the simulated gauges. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Activity built and set up in start(), after the service is running.
     */
    private MainActivity mActivity;

    @Before
    public void start() {
        Host.startService();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Casts without checking, so the id must belong to a TextView.
     */
    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /** Picks an item of the latest choice dialog by its text. */
    static void choose(String item) {
        // Waits up to 3000 ms for any alert dialog to be showing.
        assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        // On failure, the message lists the items that were offered.
        assertTrue(items + " has " + item, items.contains(item));
        // Clears both shadows' latest-dialog records before clicking. A later choose or runUntil
        // then sees only a dialog opened after this pick, not this stale one.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        // indexOf gives the first match, so with duplicate texts the first item is clicked.
        shadowOf(dialog).clickOnItem(items.indexOf(item));
    }

    /**
     * Waits up to 5000 ms for G7001 to appear in the gauge list, picks it from the connect dialog,
     * then waits for the status to name it.
     */
    static void connect(MainActivity activity) {
        TextView gauges = activity.findViewById(R.id.gaugesText);
        assertTrue(Host.runUntil(() -> gauges.getText().toString().contains("G7001"), 5000));
        activity.findViewById(R.id.connectButton).performClick();
        choose("G7001");
        assertTrue(Host.runUntil(() -> ((TextView) activity.findViewById(R.id.statusText)).getText().toString().contains("G7001"), 3000));
    }

    /**
     * Depth-first search that returns the first EditText in child order, the view itself included,
     * or null when there is none. The instanceof check in the loop condition keeps the cast safe
     * and stops the loop for plain views.
     */
    public static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void connectShowsTheGaugeAndItsReadings() {
        connect(mActivity);
        assertEquals(mActivity.getString(R.string.connect_button_disconnect_text), text(R.id.connectButton));
        // Readings show one decimal place and an optional minus, for example "Ch A: -12.3 Pa".
        assertTrue(Host.runUntil(() -> text(R.id.channelAValue).matches("Ch A: -?\\d+\\.\\d Pa"), 3000));
        assertTrue(mActivity.findViewById(R.id.fanSpeedBar).isEnabled());

        // Once connected the same button disconnects, and afterwards the baseline control is
        // disabled.
        mActivity.findViewById(R.id.connectButton).performClick();
        assertTrue(Host.runUntil(() -> text(R.id.statusText).equals(mActivity.getString(R.string.connection_status_not_connected)), 3000));
        assertTrue(!mActivity.findViewById(R.id.baselineButton).isEnabled());
    }

    @Test
    public void controlsSendTheirCommands() {
        connect(mActivity);
        mActivity.findViewById(R.id.channelBModeButton).performClick();
        // The label follows the chosen mode. With the fan stopped, channel B reads 0.0.
        choose("Pressure (Pa)");
        assertTrue(Host.runUntil(() -> text(R.id.channelBLabel).equals("Pressure (Pa)"), 3000));
        assertTrue(Host.runUntil(() -> text(R.id.channelBValue).equals("0.0"), 3000));

        SeekBar fan = mActivity.findViewById(R.id.fanSpeedBar);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener itself to
        // finish the drag.
        fan.setProgress(50);
        shadowOf(fan).getOnSeekBarChangeListener().onStopTrackingTouch(fan);
        // At fan progress 50, channel B is expected to read 75.0.
        assertTrue(Host.runUntil(() -> text(R.id.channelBValue).equals("75.0"), 4000));

        mActivity.findViewById(R.id.timeAverageButton).performClick();
        choose(mActivity.getString(R.string.timeaverage_lt));
        TextView seconds = mActivity.findViewById(R.id.secondsText);
        // The long time-average choice shows the seconds counter as a positive whole number.
        assertTrue(Host.runUntil(() -> seconds.isShown() && seconds.getText().toString().matches("[1-9]\\d* s"), 4000));

        mActivity.findViewById(R.id.flowDeviceButton).performClick();
        choose(mActivity.getString(R.string.flowdevice_pitot_static_tube));
        // The pitot static tube hides the configuration button. The model 3 fan shows it again,
        // and Ring A then appears as its label.
        assertTrue(Host.runUntil(() -> !mActivity.findViewById(R.id.flowDeviceConfigButton).isShown(), 3000));
        mActivity.findViewById(R.id.flowDeviceButton).performClick();
        choose(mActivity.getString(R.string.flowdevice_model_3_fan));
        mActivity.findViewById(R.id.flowDeviceConfigButton).performClick();
        choose(mActivity.getString(R.string.flowdeviceconfig_ring_a));
        assertTrue(Host.runUntil(() -> text(R.id.flowDeviceConfigButton).equals("Ring A"), 3000));

        mActivity.findViewById(R.id.cruiseTargetButton).performClick();
        choose(mActivity.getString(R.string.cruisetarget_custom));
        // The custom target dialog is an androidx AlertDialog, not the framework one. Its EditText
        // is found by searching the window's views.
        androidx.appcompat.app.AlertDialog input = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        editText(input.getWindow().getDecorView()).setText("40");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(() -> text(R.id.cruiseTargetButton).equals("Target: 40"), 3000));

        mActivity.findViewById(R.id.cruiseButton).performClick();
        // Cruise mode disables the fan bar and moves the fan on its own, so the progress is
        // expected to change.
        assertTrue(Host.runUntil(() -> text(R.id.cruiseButton).equals("Cruise: on"), 3000));
        assertTrue(!fan.isEnabled());
        int before = fan.getProgress();
        assertTrue(Host.runUntil(() -> fan.getProgress() != before, 4000));

        mActivity.findViewById(R.id.stopFanButton).performClick();
        // Stopping the fan sets progress to 0 and also turns cruise off.
        assertTrue(Host.runUntil(() -> fan.getProgress() == 0 && text(R.id.cruiseButton).equals("Cruise: off"), 3000));
        mActivity.findViewById(R.id.baselineButton).performClick();
        // Pressing baseline switches its label to the calibration text.
        assertTrue(Host.runUntil(() -> text(R.id.baselineButton).equals(mActivity.getString(R.string.baseline_button_calibration)), 3000));
    }

    @Test
    public void overrangeShowsInTheWarningColour() {
        connect(mActivity);
        // SdkTest.call drives the SDK directly: Ring C at fan speed 100 overranges channel B
        // without touching the screen.
        SdkTest.call(cb -> SdkTest.sdk().selectFlowDeviceConfig(SdkTest.GAUGE, "FLOWDEVICECONFIG_RING_C", cb));
        SdkTest.call(cb -> SdkTest.sdk().fanSpeed(SdkTest.GAUGE, 100, cb));
        assertTrue(Host.runUntil(() -> text(R.id.channelBValue).equals(mActivity.getString(R.string.metervalue_overrange)), 3000));
        // Only the overranged channel takes the warning colour.
        assertEquals(mActivity.getColor(R.color.channel_warning), ((TextView) mActivity.findViewById(R.id.channelBValue)).getCurrentTextColor());
        assertNotEquals(mActivity.getColor(R.color.channel_warning), ((TextView) mActivity.findViewById(R.id.channelAValue)).getCurrentTextColor());
    }

    @Test
    public void menuOpensTheOtherScreens() {
        connect(mActivity);
        shadowOf(mActivity).clickMenuItem(R.id.action_settings);
        // Settings is started for a result and captures with a plain start, hence the two
        // different shadow getters.
        assertEquals(SettingsActivity.class.getName(), shadowOf(mActivity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(mActivity).clickMenuItem(R.id.action_captures);
        assertEquals(ListCapturesActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(mActivity).clickMenuItem(R.id.action_create_capture);
        // Creating a capture passes the connected gauge's serial.
        assertEquals("G7001", shadowOf(mActivity).getNextStartedActivity().getStringExtra(CreateEditCaptureActivity.KEY_DEVICE_SN));
        shadowOf(mActivity).clickMenuItem(R.id.action_about);
        // Lets the about dialog appear before its version text is read.
        Host.run(100);
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.appVersionTxt);
        assertTrue(version.getText().toString().startsWith("2.6.2 (131)"));
    }

    @Test
    public void crashOfTheLastRunOffersItsReport() {
        // This class sets no handler before or after each test, so this test saves the handler and
        // restores it in finally.
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
            ((App) mActivity.getApplication()).onStarted();
            // After a start in this process, a crash through the installed handler leaves the
            // marker behind.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // The next process finds the marker.
            ((App) mActivity.getApplication()).onStarted();
            // Clears the record, so the latest dialog afterwards can only come from the new
            // activity.
            ShadowAlertDialog.reset();
            MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            // The new screen offers the report with the crash disclosure message.
            assertEquals(next.getString(R.string.report_error_crash_disclosure_message), shadowOf(offer).getMessage().toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(platform);
        }
    }

    @Test
    public void lostLinkShowsTheDialog() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every player created from here on. The first one is the alarm
        // sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        connect(mActivity);
        ShadowTECSDKModelProxy.cutLink();
        // The status shows reconnecting before the dialog appears, and it never shows connected
        // while the dialog is up.
        assertTrue(Host.runUntil(() -> text(R.id.statusText).equals(mActivity.getString(R.string.connection_status_reconnecting)), 3000));
        assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 6000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(R.string.lost_comm_dialog_title), shadowOf(dialog).getTitle().toString());
        assertNotEquals(mActivity.getString(R.string.connection_status_connected), text(R.id.statusText));
        // The alarm sound is playing while the dialog shows.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Back closes it too, and the sound stops with it.
        dialog.cancel();
        // Lets the cancel handling run. The player then reaches END, meaning it has been released.
        Host.run(50);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
