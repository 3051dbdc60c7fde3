/*
 * Drives the gauge SDK through TECSDKService, started by Host as the screens start it, and checks
 * discovery, connection, readings, the commands' effect on the model state, baseline, cruise, time
 * averaging and link loss. bind gives each test a fresh service and collects string events into
 * mEvents, which count and nextReading then read. call runs one SDK command and waits for exactly
 * one callback. apply does the same and, on success, writes the result into the service's model
 * manager, so state() shows what the screens would show. Most tests connect to G7001 first, and
 * later steps rely on state set by earlier ones.
 */
package com.draletor.itec700_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.draletor.stubs.Host;
import com.draletor.stubs.ShadowTECSDKModelProxy;
import com.draletor.tecsdk.TECSDK;
import com.draletor.tecsdk.TECSDKCallback;
import com.draletor.tecsdk.TECSDKEvent;
import com.draletor.tecsdk.TECSDKFlowUnits;
import com.draletor.tecsdk.TECSDKLinksUpdate;
import com.draletor.tecsdk.TECSDKModelExecuter;
import com.draletor.tecsdk.TECSDKResult;
import com.draletor.tecsdk.TECSDKStringEvent;
import com.draletor.tecsdk.TECSDKUtils;
import com.draletor.tecsdk.TECSDKVelocityUnits;
import com.draletor.tecsdk.TECSDKWifiConfig;
import com.draletor.tecsdk.TECSDKXmlMessageParser;
import com.draletor.tecsdk.itec700.ITEC700TextEventID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The gauge SDK over its stand-in, through TECSDKService bound as the screens bind it. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * Serial of the gauge the tests connect to; discovery also reports G7002, which no test
     * connects to.
     */
    static final String GAUGE = "G7001";

    private TECSDKService mService;
    /**
     * Filled by the listener added in bind; tests clear it so that only later events are counted.
     */
    private final List<TECSDKStringEvent> mEvents = new ArrayList<>();

    @Before
    public void bind() {
        mService = Host.startService().get();
        // Null events are skipped and all others are cast to TECSDKStringEvent, so any other event
        // type would fail the test with a ClassCastException.
        mService.addEventListener(e -> {
            if (e != null) {
                mEvents.add((TECSDKStringEvent) e);
            }
        });
    }

    /** Runs a command and returns its one result. */
    static TECSDKResult call(Consumer<TECSDKCallback> command) {
        List<TECSDKResult> results = new ArrayList<>();
        command.accept(r -> {
            synchronized (results) {
                results.add(r);
            }
        });
        // Waits up to 3000 ms for a first answer, then runs 100 ms more so that a second answer to
        // the same command would be caught by the count check below.
        assertTrue("a result", Host.runUntil(() -> results.size() > 0, 3000));
        Host.run(100);
        assertEquals("one result", 1, results.size());
        return results.get(0);
    }

    static TECSDKModelExecuter sdk() {
        return TECSDK.getTECSDKModelExecuter();
    }

    static void connect(TECSDKService service) {
        assertTrue(call(cb -> service.connectToDevice(GAUGE, "127.0.0.1", cb)).bSuccess());
    }

    /** Runs a command and keeps its state, as the screens' ModelStateCallback does. */
    private TECSDKResult apply(Consumer<TECSDKCallback> command) {
        TECSDKResult result = call(command);
        // A failed result leaves the model state untouched, which the invalid selection at the end
        // of eachCommandChangesTheStateAndAnswersOnce relies on.
        if (result.bSuccess()) {
            mService.getModelManager().setModelStates(result);
        }
        return result;
    }

    private int count(ITEC700TextEventID id) {
        int n = 0;
        for (TECSDKStringEvent e : mEvents) {
            // Matches by numeric event ID, so each occurrence counts once; for example three
            // Channel A readings give 3.
            n += e.getEventID() == id.getNumVal() ? 1 : 0;
        }
        return n;
    }

    private AppModelState state() {
        return mService.getModelManager().getModelState();
    }

    @Test
    public void discoveryReportsEachGauge() {
        // Waits up to 5 s for at least one links update from discovery, then takes the most recent
        // one in the list.
        assertTrue(Host.runUntil(() -> count(ITEC700TextEventID.LINKS_UPDATE) > 0, 5000));
        TECSDKStringEvent update = null;
        for (TECSDKStringEvent e : mEvents) {
            if (e.getEventID() == ITEC700TextEventID.LINKS_UPDATE.getNumVal()) {
                update = e;
            }
        }
        TECSDKLinksUpdate links = new TECSDKLinksUpdate(update.getText());
        List<String> serials = Arrays.asList(links.getSerialNumbers());
        // The serial list goes into the failure message; it need only include both gauges, in any
        // order.
        assertTrue(serials.toString(), serials.containsAll(Arrays.asList("G7001", "G7002")));
        assertEquals("127.0.0.1", links.getIPAddress(GAUGE));
        assertFalse(links.getBusy(GAUGE));

        // Properties after </devices> are the SDK's, not a gauge's.
        TECSDKXmlMessageParser message = new TECSDKXmlMessageParser(
                "<tecsdk><devices><G7001><Connected>true</Connected></G7001></devices><Version>3</Version></tecsdk>");
        assertEquals("[G7001]", Arrays.toString(message.getSerialNumbers()));
        assertEquals("3", message.getProperty("Version"));
    }

    @Test
    public void connectAndDisconnect() {
        // Connecting to an unknown serial must fail, name the serial in its message and leave the
        // service disconnected.
        TECSDKResult unknown = call(cb -> mService.connectToDevice("X999", "127.0.0.1", cb));
        assertFalse(unknown.bSuccess());
        assertTrue(unknown.getMessage(), unknown.getMessage().contains("X999"));
        assertFalse(mService.isConnectedToDevice());

        connect(mService);
        assertTrue(mService.isConnectedToDevice());
        assertEquals("true", state().getConnected(GAUGE));
        // A successful connection puts the service in the foreground, and the notification text
        // names the connected gauge.
        Notification notification = shadowOf(mService).getLastForegroundNotification();
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(GAUGE));

        assertTrue(call(cb -> mService.disconnectFromDevice(cb)).bSuccess());
        assertFalse(mService.isConnectedToDevice());
        // Disconnecting leaves the Connected property as the text "false" rather than clearing it.
        assertEquals("false", state().getConnected(GAUGE));
    }

    @Test
    public void readingsArriveEverySecondWhileConnected() {
        connect(mService);
        // Clearing first means only readings after the connection count; 3500 ms at one reading a
        // second allows two to five per channel, leaving slack for timing.
        mEvents.clear();
        Host.run(3500);
        int a = count(ITEC700TextEventID.CH_A_TEXT);
        int b = count(ITEC700TextEventID.CH_B_TEXT);
        assertTrue("Channel A " + a, a >= 2 && a <= 5);
        assertTrue("Channel B " + b, b >= 2 && b <= 5);
        // Each channel's latest text is passed through the app's parser, so any exception it
        // raises fails the test.
        TECSDKUtils.parseSdkFloat(state().getChannelAText(GAUGE));
        TECSDKUtils.parseSdkFloat(state().getChannelBText(GAUGE));
    }

    @Test
    public void eachCommandChangesTheStateAndAnswersOnce() {
        connect(mService);
        // Fan speed is given in percent and stored as a two-decimal fraction: 40 becomes "0.40",
        // and the stop button then sets it to "0.00".
        assertTrue(apply(cb -> sdk().fanSpeed(GAUGE, 40, cb)).bSuccess());
        assertEquals("0.40", state().getFanSpeed(GAUGE));
        assertTrue(apply(cb -> sdk().pressStopButton(GAUGE, cb)).bSuccess());
        assertEquals("0.00", state().getFanSpeed(GAUGE));
        // The first baseline press from the normal state enters calibration.
        assertTrue(apply(cb -> sdk().baselineChangeState(GAUGE, cb)).bSuccess());
        assertEquals("BASELINE_CALIBRATION_STATE", state().getBaselineState(GAUGE));

        // Each press-button command answers with the allowed values, read here by
        // parseSdkValuesResult; the following select command stores one of them.
        TECSDKResult modes = apply(cb -> sdk().pressChannelBModeButton(GAUGE, cb));
        assertTrue(Arrays.asList(TECSDKUtils.parseSdkValuesResult(modes)).contains("CHANNELMODE_PRESSURE"));
        apply(cb -> sdk().selectChannelBMode(GAUGE, "CHANNELMODE_PRESSURE", cb));
        assertEquals("CHANNELMODE_PRESSURE", state().getChannelBMode(GAUGE));

        TECSDKResult devices = apply(cb -> sdk().pressFlowDeviceButton(GAUGE, cb));
        assertTrue(Arrays.asList(TECSDKUtils.parseSdkValuesResult(devices)).contains("FLOWDEVICE_DUCT_BLASTER_B_FAN"));
        apply(cb -> sdk().selectFlowDevice(GAUGE, "FLOWDEVICE_DUCT_BLASTER_B_FAN", cb));
        assertEquals("FLOWDEVICE_DUCT_BLASTER_B_FAN", state().getFlowDevice(GAUGE));

        TECSDKResult configs = apply(cb -> sdk().pressFlowDeviceConfigButton(GAUGE, cb));
        assertTrue(Arrays.asList(TECSDKUtils.parseSdkValuesResult(configs)).contains("FLOWDEVICECONFIG_RING_2"));
        apply(cb -> sdk().selectFlowDeviceConfig(GAUGE, "FLOWDEVICECONFIG_RING_2", cb));
        assertEquals("FLOWDEVICECONFIG_RING_2", state().getFlowDeviceConfig(GAUGE));

        TECSDKResult averages = apply(cb -> sdk().pressTimeAverageButton(GAUGE, cb));
        assertTrue(Arrays.asList(TECSDKUtils.parseSdkValuesResult(averages)).contains("TIMEAVERAGE_10"));
        apply(cb -> sdk().selectTimeAverage(GAUGE, "TIMEAVERAGE_10", cb));
        assertEquals("TIMEAVERAGE_10", state().getTimeAverage(GAUGE));

        TECSDKResult targets = apply(cb -> sdk().pressCruiseTargetButton(GAUGE, cb));
        assertTrue(Arrays.asList(TECSDKUtils.parseSdkValuesResult(targets)).contains("CRUISETARGET_CUSTOM"));
        // A custom cruise target carries its own number, stored separately as "30".
        apply(cb -> sdk().selectCruiseTarget(GAUGE, "CRUISETARGET_CUSTOM", 30, cb));
        assertEquals("CRUISETARGET_CUSTOM", state().getCruiseTarget(GAUGE));
        assertEquals("30", state().getCustomCruiseTarget(GAUGE));
        apply(cb -> sdk().switchCruise(GAUGE, true, cb));
        assertEquals("on", state().getCruise(GAUGE));

        // Choosing litres per second also switches the area units to square metres.
        apply(cb -> sdk().selectFlowUnits(GAUGE, TECSDKFlowUnits.FLOWUNITS_LPS, cb));
        assertEquals("FLOWUNITS_LPS", state().getFlowUnits(GAUGE));
        assertEquals("AREAUNITS_SQUARE_METERS", state().getAreaUnits(GAUGE));
        apply(cb -> sdk().selectVelocityUnits(GAUGE, TECSDKVelocityUnits.VELOCITYUNITS_MPS, cb));
        assertEquals("VELOCITYUNITS_MPS", state().getVelocityUnits(GAUGE));
        // Number formats differ by property: area 12.5 stays "12.5", volume 300 becomes "300.0"
        // and fan adjust rate 2.5 becomes "2.50".
        apply(cb -> sdk().setArea(GAUGE, 12.5f, cb));
        assertEquals("12.5", state().getArea(GAUGE));
        apply(cb -> sdk().setVolume(GAUGE, 300f, cb));
        assertEquals("300.0", state().getVolume(GAUGE));
        apply(cb -> sdk().setFanAdjustRate(GAUGE, 2.5f, cb));
        assertEquals("2.50", state().getFanAdjustRate(GAUGE));

        // The Wi-Fi configuration is read from the gauge, changed and applied; reading it back
        // gives channel 6, 1 for router mode, the new SSID and the password, comma-separated.
        TECSDKWifiConfig wifi = new TECSDKWifiConfig(call(cb -> sdk().getWifiConfiguration(GAUGE, cb)));
        wifi.setSsid("Office");
        wifi.setRouterMode(true);
        assertTrue(apply(cb -> sdk().pressApplyButtonWifiConfig(GAUGE, wifi, cb)).bSuccess());
        assertEquals("6,1,Office,password", call(cb -> sdk().getWifiConfiguration(GAUGE, cb)).getMessage());

        // The capture XML records the Channel B mode chosen above, so this step depends on the
        // earlier select.
        TECSDKResult capture = call(cb -> sdk().createCaptureXML(GAUGE, "2.6.2", "", "", cb));
        assertTrue(capture.getMessage().contains("<ChannelBMode>CHANNELMODE_PRESSURE</ChannelBMode>"));
        // Updating the label escapes the ampersand to &amp; so the capture stays well-formed XML.
        TECSDKResult updated = call(cb -> sdk().updateCaptureXML(capture.getMessage(), "Attic & roof", "windy", cb));
        assertTrue(updated.getMessage().contains("<Label>Attic &amp; roof</Label><Comment>windy</Comment>"));

        // A command the gauge does not handle fails with a message naming it, and an unknown mode
        // value is refused.
        TECSDKResult unknown = call(cb -> sdk().bootload(cb));
        assertFalse(unknown.bSuccess());
        assertTrue(unknown.getMessage().contains("bootload"));
        TECSDKResult invalid = apply(cb -> sdk().selectChannelBMode(GAUGE, "CHANNELMODE_NONSENSE", cb));
        assertFalse(invalid.bSuccess());
    }

    /** The latest Channel B pressure, by the app's parser, after the next reading. */
    private float nextReading(ITEC700TextEventID channel) {
        // The count is taken before waiting so only a reading that arrives after the call
        // satisfies the wait; the value is then read from the model state for Channel A or B, as
        // the argument picks.
        int seen = count(channel);
        assertTrue(Host.runUntil(() -> count(channel) > seen, 3000));
        return TECSDKUtils.parseSdkFloat(channel == ITEC700TextEventID.CH_A_TEXT
                ? state().getChannelAText(GAUGE) : state().getChannelBText(GAUGE));
    }

    @Test
    public void baselineMeasuresThenSubtractsChannelA() {
        connect(mService);
        apply(cb -> sdk().baselineChangeState(GAUGE, cb));
        // After 2100 ms of calibration, the second press shows the measured baseline of -1.5 and
        // Channel A then reads near 0 because the baseline is subtracted; the third press returns
        // to normal and the raw -1.5 reappears.
        Host.run(2100);
        apply(cb -> sdk().baselineChangeState(GAUGE, cb));
        assertEquals("BASELINE_DISPLAY_STATE", state().getBaselineState(GAUGE));
        assertEquals(-1.5f, TECSDKUtils.parseSdkFloat(state().getBaselinePressure(GAUGE)), 0.01f);
        assertEquals(0f, nextReading(ITEC700TextEventID.CH_A_TEXT), 0.05f);
        apply(cb -> sdk().baselineChangeState(GAUGE, cb));
        assertEquals("BASELINE_NORMAL_STATE", state().getBaselineState(GAUGE));
        assertEquals(-1.5f, nextReading(ITEC700TextEventID.CH_A_TEXT), 0.05f);

        // Starting the fan spoils a measurement in progress.
        apply(cb -> sdk().baselineChangeState(GAUGE, cb));
        // The abort must arrive as exactly one event within 2 s, and the state falls back to
        // normal.
        apply(cb -> sdk().fanSpeed(GAUGE, 30, cb));
        assertTrue(Host.runUntil(() -> count(ITEC700TextEventID.BASELINE_CALIBRATION_ABORTED) == 1, 2000));
        assertEquals("BASELINE_NORMAL_STATE", state().getBaselineState(GAUGE));
    }

    @Test
    public void cruiseDrivesTheFanTowardItsTarget() {
        connect(mService);
        apply(cb -> sdk().selectCruiseTarget(GAUGE, "CRUISETARGET_25", 0, cb));
        apply(cb -> sdk().switchCruise(GAUGE, true, cb));
        // Waits for three CRUISE_FAN_SPEED_CHANGE events; by then the fan sits between 0.05 and
        // 0.16 and Channel A has passed -2, heading for the target of 25.
        assertTrue(Host.runUntil(() -> count(ITEC700TextEventID.CRUISE_FAN_SPEED_CHANGE) >= 3, 5000));
        float fan = TECSDKUtils.parseSdkFloat(state().getFanSpeed(GAUGE));
        assertTrue("fan " + fan, fan > 0.05f && fan <= 0.16f);
        assertTrue(nextReading(ITEC700TextEventID.CH_A_TEXT) < -2f);
        // The stop button also turns cruise off, reported by one CRUISE_OFF event.
        apply(cb -> sdk().pressStopButton(GAUGE, cb));
        assertTrue(Host.runUntil(() -> count(ITEC700TextEventID.CRUISE_OFF) == 1, 2000));
        assertEquals("off", state().getCruise(GAUGE));
    }

    @Test
    public void timeAveragesSmoothChannelB() {
        connect(mService);
        apply(cb -> sdk().selectChannelBMode(GAUGE, "CHANNELMODE_PRESSURE", cb));
        apply(cb -> sdk().selectTimeAverage(GAUGE, "TIMEAVERAGE_5", cb));
        // 2100 ms of readings before the fan starts fill the TIMEAVERAGE_5 window, so the first
        // reading at full fan lies strictly between 0 and the full 300; with TIMEAVERAGE_1 the
        // next reading is the full 300.
        Host.run(2100);
        apply(cb -> sdk().fanSpeed(GAUGE, 100, cb));
        float averaged = nextReading(ITEC700TextEventID.CH_B_TEXT);
        assertTrue("averaged " + averaged, averaged > 0f && averaged < 300f);
        apply(cb -> sdk().selectTimeAverage(GAUGE, "TIMEAVERAGE_1", cb));
        assertEquals(300f, nextReading(ITEC700TextEventID.CH_B_TEXT), 0.05f);

        // The long-term average reports a counter as TIME_AVERAGE_COUNTER text; the last one seen
        // must be at least 2.
        apply(cb -> sdk().selectTimeAverage(GAUGE, "TIMEAVERAGE_LT", cb));
        assertTrue(Host.runUntil(() -> count(ITEC700TextEventID.TIME_AVERAGE_COUNTER) >= 2, 4000));
        TECSDKStringEvent last = null;
        for (TECSDKStringEvent e : mEvents) {
            if (e.getEventID() == ITEC700TextEventID.TIME_AVERAGE_COUNTER.getNumVal()) {
                last = e;
            }
        }
        assertTrue(Integer.parseInt(last.getText()) >= 2);
    }

    @Test
    public void channelBFollowsItsMode() {
        connect(mService);
        apply(cb -> sdk().fanSpeed(GAUGE, 50, cb));
        apply(cb -> sdk().selectChannelBMode(GAUGE, "CHANNELMODE_PRESSURE", cb));
        // At half fan Channel B pressure reads 75, a quarter of the 300 seen at full fan in
        // timeAveragesSmoothChannelB.
        assertEquals(75f, nextReading(ITEC700TextEventID.CH_B_TEXT), 0.05f);
        apply(cb -> sdk().selectChannelBMode(GAUGE, "CHANNELMODE_FLOW", cb));
        // The same flow reads 953 in cfm and 450 in litres per second, matching 1 cfm being about
        // 0.472 L/s.
        assertEquals(953f, nextReading(ITEC700TextEventID.CH_B_TEXT), 1f);
        apply(cb -> sdk().selectFlowUnits(GAUGE, TECSDKFlowUnits.FLOWUNITS_LPS, cb));
        assertEquals(450f, nextReading(ITEC700TextEventID.CH_B_TEXT), 1f);
        apply(cb -> sdk().selectChannelBMode(GAUGE, "CHANNELMODE_ACH50", cb));
        // ACH50 reads METERVALUE_NA until a volume is set; with 400 it gives a number between 5
        // and 15.
        assertEquals("METERVALUE_NA", afterNext());
        apply(cb -> sdk().setVolume(GAUGE, 400f, cb));
        float ach50 = nextReading(ITEC700TextEventID.CH_B_TEXT);
        assertTrue("ach50 " + ach50, ach50 > 5f && ach50 < 15f);
        apply(cb -> sdk().selectChannelBMode(GAUGE, "CHANNELMODE_VELOCITY", cb));
        assertEquals(2201f, nextReading(ITEC700TextEventID.CH_B_TEXT), 1f);
        // With this fan and ring at full speed, Channel B in velocity mode shows
        // METERVALUE_OVERRANGE.
        apply(cb -> sdk().selectFlowDevice(GAUGE, "FLOWDEVICE_MODEL_3_FAN", cb));
        apply(cb -> sdk().selectFlowDeviceConfig(GAUGE, "FLOWDEVICECONFIG_RING_C", cb));
        apply(cb -> sdk().fanSpeed(GAUGE, 100, cb));
        assertEquals("METERVALUE_OVERRANGE", afterNext());
    }

    private String afterNext() {
        // Channel A's next reading serves as the tick; Channel B's text is returned unparsed so
        // sentinel strings such as METERVALUE_NA can be compared.
        nextReading(ITEC700TextEventID.CH_A_TEXT);
        return state().getChannelBText(GAUGE);
    }

    @Test
    public void settingsReadAndApplyTheWifiLink() {
        connect(mService);
        // The settings screen is opened after connecting, so it loads the gauge's Wi-Fi SSID,
        // which equals the serial, and enables the gauge preferences.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditTextPreference ssid = (EditTextPreference) settings.findPreference(settings.getString(R.string.pref_key_itec700_wifi_ssid));
        assertTrue(Host.runUntil(() -> GAUGE.equals(ssid.getText()), 3000));
        assertTrue(settings.findPreference(settings.getString(R.string.pref_key_itec700_flow_units)).isEnabled());
        assertTrue(settings.findPreference(settings.getString(R.string.pref_key_itec700_wifi_screen)).isEnabled());

        ssid.setText("Workshop");
        Preference apply = settings.findPreference(settings.getString(R.string.pref_key_itec700_wifi_apply));
        // Applying the new SSID finishes the screen, and the gauge then reports router mode 0 with
        // the new SSID.
        apply.getOnPreferenceClickListener().onPreferenceClick(apply);
        assertTrue(Host.runUntil(settings::isFinishing, 3000));
        assertEquals("6,0,Workshop,password", call(cb -> sdk().getWifiConfiguration(GAUGE, cb)).getMessage());
    }

    @Test
    public void cutLinkIsLost() {
        connect(mService);
        // By the time the first RECONNECTION_ATTEMPT arrives the service already reports
        // disconnected; LOST_COMM follows within 6 s, after which the model says "false" and
        // commands fail.
        ShadowTECSDKModelProxy.cutLink();
        assertTrue(Host.runUntil(() -> count(ITEC700TextEventID.RECONNECTION_ATTEMPT) == 1, 2000));
        assertFalse(mService.isConnectedToDevice());
        assertTrue(Host.runUntil(() -> count(ITEC700TextEventID.LOST_COMM) == 1, 6000));
        assertFalse(mService.isConnectedToDevice());
        assertEquals("false", state().getConnected(GAUGE));
        assertFalse(call(cb -> sdk().fanSpeed(GAUGE, 10, cb)).bSuccess());
    }
}
