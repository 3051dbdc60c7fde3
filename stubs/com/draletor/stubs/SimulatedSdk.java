/*
 * Simulates gauge discovery, connection and command handling on one daemon scheduled worker
 * thread. Each shadow call is only queued there, so every field is read and written on that
 * thread, and each command's result comes back through callOnResult from it. A tick once a second
 * does the following for the connected gauge: it runs a cruise step, samples the gauge, and sends
 * the Channel A and B text, plus the long-term counter while the long-term average is chosen.
 * Every third second while the app is active, it also sends a links-update XML naming all gauges.
 * After cutLink, the tick counts down reconnection attempts and then drops the connection with
 * LOST_COMM. Commands other than setMinFirmware, connect, disconnect and updateCaptureXML fail
 * unless their gauge is connected and its link is up. A bad number or an option not in the offered
 * list throws, and that exception is returned as a failed result rather than reaching the caller.
 */
package com.draletor.stubs;

import com.draletor.tecsdk.TECSDKCommand;
import com.draletor.tecsdk.TECSDKEvent;
import com.draletor.tecsdk.TECSDKResult;
import com.draletor.tecsdk.TECSDKStringCommand;
import com.draletor.tecsdk.TECSDKStringEvent;
import com.draletor.tecsdk.TECSDKXmlMessageParser;
import com.draletor.tecsdk.itec700.ITEC700TextEventID;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

/**
 * Stand-in for the work of the native SDK tecsdk-jni behind the shadows of TECSDK and
 * TECSDKModelProxy: it finds the simulated gauges (SimulatedGauge), holds their model state, runs
 * the commands on them and sends the SDK's events. All of it runs on one worker thread, so every
 * command gets its one result there, never through the main looper.
 * <p>
 * The gauges are named by the system property {@value #GAUGES_PROPERTY} (serials separated by
 * commas, each starting with a letter); their address is this machine.
 */
final class SimulatedSdk {

    static final String GAUGES_PROPERTY = "tecsdk.simulated.gauges";
    private static final String DEFAULT_GAUGES = "G7001,G7002";
    private static final String ADDRESS = "127.0.0.1";
    private static final int PORT = 4700;
    /** Seconds between two discoveries, and the reconnection attempts before a link is lost. */
    private static final int DISCOVERY_PERIOD = 3;
    private static final int RECONNECTION_ATTEMPTS = 3;

    private static SimulatedSdk sInstance;

    private final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "tecsdk-simulation");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, SimulatedGauge> mGauges = new LinkedHashMap<>();
    /** The TECSDKModelProxy that receives the events while the model runs. */
    private Object mProxy;
    private boolean mActive;
    private int mSeconds;
    private String mConnected;
    /** Reconnection attempts left on a cut link, or -1 while the link is up. */
    private int mReconnectionAttempts = -1;

    private SimulatedSdk() {
        String[] serials = System.getProperty(GAUGES_PROPERTY, DEFAULT_GAUGES).split(",");
        for (int i = 0; i < serials.length; i++) {
            mGauges.put(serials[i].trim(), new SimulatedGauge(serials[i].trim(), i));
        }
        mWorker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    /** A new SDK, as loading the native library gives each process. */
    static synchronized SimulatedSdk reset() {
        if (sInstance != null) {
            sInstance.mWorker.shutdownNow();
        }
        sInstance = new SimulatedSdk();
        return sInstance;
    }

    static synchronized SimulatedSdk get() {
        return sInstance != null ? sInstance : reset();
    }

    // ---- The model's life, called through the shadows.

    void start(Object proxy) {
        mWorker.execute(() -> mProxy = proxy);
    }

    void stop() {
        mWorker.execute(() -> {
            mProxy = null;
            mConnected = null;
            mActive = false;
        });
    }

    void setActive(boolean active) {
        mWorker.execute(() -> {
            mActive = active;
            if (active) {
                sendLinksUpdate();
            }
        });
    }

    void execute(TECSDKCommand command) {
        mWorker.execute(() -> {
            TECSDKResult result;
            try {
                result = run((TECSDKStringCommand) command);
            } catch (RuntimeException e) {
                result = failure(e.getClass().getSimpleName() + ": " + e.getMessage());
            }
            command.callOnResult(result);
        });
    }

    /** Cuts the connected gauge's link: RECONNECTION_ATTEMPT now, LOST_COMM after the attempts. */
    void cutLink() {
        mWorker.execute(() -> {
            if (mConnected != null && mReconnectionAttempts < 0) {
                mReconnectionAttempts = RECONNECTION_ATTEMPTS;
                sendEvent(ITEC700TextEventID.RECONNECTION_ATTEMPT, mConnected, "");
            }
        });
    }

    /** Brings a cut link back before it is lost: RECONNECTED. */
    void restoreLink() {
        mWorker.execute(() -> {
            if (mConnected != null && mReconnectionAttempts >= 0) {
                mReconnectionAttempts = -1;
                sendEvent(ITEC700TextEventID.RECONNECTED, mConnected, "");
            }
        });
    }

    // ---- One second of the SDK's life.

    private void tick() {
        mSeconds++;
        if (mProxy == null) {
            return;
        }
        if (mActive && mSeconds % DISCOVERY_PERIOD == 0) {
            sendLinksUpdate();
        }
        if (mConnected == null) {
            return;
        }
        String serial = mConnected;
        if (mReconnectionAttempts > 0) {
            mReconnectionAttempts--;
            return;
        }
        if (mReconnectionAttempts == 0) {
            mReconnectionAttempts = -1;
            mConnected = null;
            sendEvent(ITEC700TextEventID.LOST_COMM, serial, "");
            return;
        }
        SimulatedGauge gauge = mGauges.get(serial);
        if (gauge.cruise && gauge.cruiseStep()) {
            sendEvent(ITEC700TextEventID.CRUISE_FAN_SPEED_CHANGE, serial, SimulatedGauge.format(gauge.fanSpeed, 2));
        }
        gauge.tick();
        sendEvent(ITEC700TextEventID.CH_A_TEXT, serial, gauge.channelAText());
        sendEvent(ITEC700TextEventID.CH_B_TEXT, serial, gauge.channelBText());
        if ("TIMEAVERAGE_LT".equals(gauge.timeAverage)) {
            sendEvent(ITEC700TextEventID.TIME_AVERAGE_COUNTER, serial, Integer.toString(gauge.longTermCount));
        }
    }

    private void sendLinksUpdate() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><tecsdk><devices>");
        for (SimulatedGauge gauge : mGauges.values()) {
            xml.append('<').append(gauge.serial).append('>')
                    .append("<ipAddress>").append(ADDRESS).append("</ipAddress>")
                    .append("<port>").append(PORT).append("</port>")
                    .append("<busy>").append(gauge.serial.equals(mConnected)).append("</busy>")
                    .append("<local>true</local>")
                    .append("<routerMode>").append(gauge.wifiRouterMode).append("</routerMode>")
                    .append("</").append(gauge.serial).append('>');
        }
        sendEvent(ITEC700TextEventID.LINKS_UPDATE, "", xml.append("</devices></tecsdk>").toString());
    }

    /** An event with the gauge's model state as its second text. */
    private void sendEvent(ITEC700TextEventID id, String serial, String text) {
        if (mProxy == null) {
            return;
        }
        String state = mGauges.containsKey(serial) ? stateXml(serial) : "";
        TECSDKStringEvent event = ReflectionHelpers.callConstructor(TECSDKStringEvent.class,
                ClassParameter.from(int.class, id.getNumVal()), ClassParameter.from(String.class, serial),
                ClassParameter.from(String.class, text), ClassParameter.from(String.class, state),
                ClassParameter.from(String.class, ""));
        ReflectionHelpers.callInstanceMethod(mProxy, "onEvent", ClassParameter.from(TECSDKEvent.class, event));
    }

    // ---- Commands.

    private TECSDKResult run(TECSDKStringCommand command) {
        String name = command.getCommand();
        String serial = command.getSerialNumber();
        String value = command.getValue();
        switch (name) {
            case "setMinFirmware":
                return success("", "");
            case "connect":
                if (!mGauges.containsKey(serial)) {
                    return failure("connect: no gauge " + serial + " was found");
                }
                mConnected = serial;
                mReconnectionAttempts = -1;
                return success(serial, "");
            case "disconnect":
                if (serial.equals(mConnected)) {
                    mConnected = null;
                }
                return mGauges.containsKey(serial) ? success(serial, "") : failure("disconnect: no gauge " + serial);
            case "updateCaptureXML":
                return success("", withLabelAndComment(value, command.getValue2(), command.getValue3()));
            default:
                break;
        }
        SimulatedGauge gauge = mGauges.get(serial);
        if (gauge == null || !serial.equals(mConnected) || mReconnectionAttempts >= 0) {
            return failure(name + ": gauge " + serial + " is not connected");
        }
        switch (name) {
            case "baseline.ChangeState":
                gauge.changeBaselineState();
                break;
            case "fanspeed":
                gauge.fanSpeed = Math.max(0, Math.min(100, Integer.parseInt(value))) / 100.0;
                if (gauge.cruise) {
                    gauge.cruise = false;
                    sendEvent(ITEC700TextEventID.CRUISE_OFF, serial, "");
                }
                if (gauge.fanSpeed > 0 && "BASELINE_CALIBRATION_STATE".equals(gauge.baselineState)) {
                    // A running fan spoils the baseline measurement.
                    gauge.baselineState = "BASELINE_NORMAL_STATE";
                    sendEvent(ITEC700TextEventID.BASELINE_CALIBRATION_ABORTED, serial, "");
                }
                break;
            case "pressStopButton":
                gauge.fanSpeed = 0;
                gauge.cruise = false;
                sendEvent(ITEC700TextEventID.CRUISE_OFF, serial, "");
                break;
            case "switchCruise":
                gauge.cruise = Boolean.parseBoolean(value);
                if (!gauge.cruise) {
                    sendEvent(ITEC700TextEventID.CRUISE_OFF, serial, "");
                }
                break;
            case "pressChannelBModeButton":
                return success(serial, String.join(":", SimulatedGauge.CHANNEL_B_MODES));
            case "selectChannelBMode":
                gauge.channelBMode = choose(name, value, SimulatedGauge.CHANNEL_B_MODES);
                break;
            case "pressFlowDeviceButton":
                return success(serial, String.join(":", SimulatedGauge.FLOW_DEVICES.keySet()));
            case "selectFlowDevice":
                gauge.selectFlowDevice(choose(name, value, SimulatedGauge.FLOW_DEVICES.keySet().toArray(new String[0])));
                break;
            case "pressFlowDeviceConfigButton":
                return success(serial, String.join(":", gauge.flowDeviceConfigs()));
            case "selectFlowDeviceConfig":
                gauge.flowDeviceConfig = choose(name, value, gauge.flowDeviceConfigs());
                break;
            case "pressTimeAverageButton":
                return success(serial, String.join(":", SimulatedGauge.TIME_AVERAGES));
            case "selectTimeAverage":
                gauge.timeAverage = choose(name, value, SimulatedGauge.TIME_AVERAGES);
                gauge.restartAverage();
                break;
            case "pressCruiseTargetButton":
                return success(serial, String.join(":", SimulatedGauge.CRUISE_TARGETS));
            case "selectCruiseTarget":
                gauge.cruiseTarget = choose(name, value, SimulatedGauge.CRUISE_TARGETS);
                if ("CRUISETARGET_CUSTOM".equals(gauge.cruiseTarget)) {
                    gauge.customCruiseTarget = Integer.parseInt(command.getValue2());
                }
                break;
            case "selectFlowUnits":
                gauge.flowUnits = choose(name, value, "FLOWUNITS_CFM", "FLOWUNITS_LPS", "FLOWUNITS_M3H");
                break;
            case "selectVelocityUnits":
                gauge.velocityUnits = choose(name, value, "VELOCITYUNITS_FPM", "VELOCITYUNITS_MPS");
                break;
            case "setArea":
                gauge.setArea(Float.parseFloat(value));
                break;
            case "setVolume":
                gauge.setVolume(Float.parseFloat(value));
                break;
            case "setFanAdjustRate":
                gauge.fanAdjustRate = Float.parseFloat(value);
                break;
            case "getWifiConfiguration":
                return success(serial, gauge.wifiChannel + "," + (gauge.wifiRouterMode ? "1" : "0") + ","
                        + gauge.wifiSsid + "," + gauge.wifiPassword);
            case "pressApplyButtonWifiConfig": {
                String[] fields = value.split(",", -1);
                gauge.wifiChannel = Integer.parseInt(fields[0]);
                gauge.wifiRouterMode = "1".equals(fields[1]);
                gauge.wifiSsid = fields[2];
                gauge.wifiPassword = fields[3];
                break;
            }
            case "createCaptureXML":
                return success(serial, captureXml(gauge, new TECSDKXmlMessageParser(value)));
            default:
                return failure(name + " is not simulated");
        }
        return success(serial, "");
    }

    private static String choose(String command, String value, String... options) {
        if (!Arrays.asList(options).contains(value)) {
            throw new IllegalArgumentException(command + " has no option " + value);
        }
        return value;
    }

    private TECSDKResult success(String serial, String message) {
        boolean gauge = mGauges.containsKey(serial);
        return result(true, message, gauge ? stateXml(serial) : "", gauge ? persistentXml(mGauges.get(serial)) : "");
    }

    private static TECSDKResult failure(String message) {
        return result(false, message, "", "");
    }

    private static TECSDKResult result(boolean success, String message, String message2, String message3) {
        return ReflectionHelpers.callConstructor(TECSDKResult.class, ClassParameter.from(boolean.class, success),
                ClassParameter.from(String.class, message), ClassParameter.from(String.class, message2),
                ClassParameter.from(String.class, message3));
    }

    // ---- XML.

    private String stateXml(String serial) {
        SimulatedGauge gauge = mGauges.get(serial);
        boolean connected = serial.equals(mConnected) && mReconnectionAttempts < 0;
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><tecsdk><devices>"
                + element(serial, elements(gauge.properties(connected))) + "</devices></tecsdk>";
    }

    /** The values the app keeps between sessions. */
    private static String persistentXml(SimulatedGauge gauge) {
        Map<String, String> p = gauge.properties(false);
        Map<String, String> kept = new LinkedHashMap<>();
        for (String key : new String[] {"FlowUnits", "VelocityUnits", "AreaUnits", "Area", "VolumeUnits", "Volume", "FanAdjustRate"}) {
            kept.put(key, p.get(key));
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><tecsdk><devices>"
                + element(gauge.serial, elements(kept)) + "</devices></tecsdk>";
    }

    /** A capture of the gauge's current state, with the app version, label and comment given. */
    private static String captureXml(SimulatedGauge gauge, TECSDKXmlMessageParser parameters) {
        Map<String, String> p = gauge.properties(true);
        Map<String, String> state = new LinkedHashMap<>();
        for (String key : new String[] {"ChannelAText", "ChannelBText", "ChannelBMode", "FlowDevice",
                "FlowDeviceConfig", "FlowUnits", "VelocityUnits", "AreaUnits", "Area", "VolumeUnits", "Volume",
                "Cruise", "CruiseTarget", "CustomCruiseTarget", "TimeAverage", "BaselineState", "BaselinePressure",
                "WifiLinkFirmwareVersion", "WifiLinkFirmwareBuildDate"}) {
            state.put(key, p.get(key));
        }
        state.put("ChannelBPressure", gauge.channelBPressureText());
        state.put("FanSpeed", Integer.toString((int) Math.round(gauge.fanSpeed * 100)));
        state.put("TimeAverageSecondsCount", Integer.toString(gauge.longTermCount));
        state.put("CalibrationDate", gauge.calibrationDate);
        Map<String, String> capture = new LinkedHashMap<>();
        capture.put("AppVersion", parameters.getProperty("AppVersion"));
        capture.put("Label", parameters.getProperty("Label"));
        capture.put("Comment", parameters.getProperty("Comment"));
        capture.put("Timestamp", Long.toString(System.currentTimeMillis()));
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><capture>" + elements(capture)
                + "<devices>" + element(gauge.serial, elements(state)) + "</devices></capture>";
    }

    /** The capture XML with its label and comment replaced. */
    static String withLabelAndComment(String captureXml, String label, String comment) {
        return captureXml
                .replaceFirst("(?s)<Label>.*?</Label>|<Label/>", Matcher.quoteReplacement(element("Label", escape(label))))
                .replaceFirst("(?s)<Comment>.*?</Comment>|<Comment/>", Matcher.quoteReplacement(element("Comment", escape(comment))));
    }

    private static String elements(Map<String, String> values) {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            xml.append(element(e.getKey(), escape(e.getValue())));
        }
        return xml.toString();
    }

    private static String element(String name, String content) {
        return "<" + name + ">" + content + "</" + name + ">";
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
