package com.draletor.stubs;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the gauge itself, a device that is not here: a plain simulation of one pressure and
 * flow gauge with a fan in a house. Fan speed drives the fan pressure (Channel B) through the
 * chosen flow device configuration; the fan's flow depressurizes the house (Channel A) by the
 * leakage law Q = C * dP^n. Everything the gauge shows is computed from that each second.
 * Used by SimulatedSdk on its one worker thread only.
 */
final class SimulatedGauge {

    static final String[] CHANNEL_B_MODES = {"CHANNELMODE_PRESSURE", "CHANNELMODE_FLOW",
            "CHANNELMODE_FLOWAT25", "CHANNELMODE_FLOWAT50", "CHANNELMODE_FLOWAT75", "CHANNELMODE_ACH50",
            "CHANNELMODE_FLOWAT25_PER_AREA", "CHANNELMODE_FLOWAT25_PER_100_AREA",
            "CHANNELMODE_FLOWAT50_PER_AREA", "CHANNELMODE_FLOWAT50_PER_100_AREA",
            "CHANNELMODE_FLOWAT75_PER_AREA", "CHANNELMODE_FLOWAT75_PER_100_AREA", "CHANNELMODE_VELOCITY"};
    static final String[] TIME_AVERAGES = {"TIMEAVERAGE_1", "TIMEAVERAGE_5", "TIMEAVERAGE_10", "TIMEAVERAGE_LT"};
    static final String[] CRUISE_TARGETS = {"CRUISETARGET_75", "CRUISETARGET_50", "CRUISETARGET_25",
            "CRUISETARGET_POS0", "CRUISETARGET_NEG0", "CRUISETARGET_CUSTOM"};

    /** Each flow device with the configurations it can be used in. */
    static final Map<String, String[]> FLOW_DEVICES = new LinkedHashMap<>();
    /** Flow coefficient of each configuration: cfm per square root of a pascal of fan pressure. */
    private static final Map<String, Double> FLOW_COEFFICIENTS = new LinkedHashMap<>();

    static {
        String[] fanRings = {"FLOWDEVICECONFIG_OPEN_FAN", "FLOWDEVICECONFIG_RING_A", "FLOWDEVICECONFIG_RING_B",
                "FLOWDEVICECONFIG_RING_C", "FLOWDEVICECONFIG_RING_D", "FLOWDEVICECONFIG_RING_E"};
        FLOW_DEVICES.put("FLOWDEVICE_MODEL_3_FAN", fanRings);
        FLOW_DEVICES.put("FLOWDEVICE_MODEL_3_220V_FAN", fanRings);
        FLOW_DEVICES.put("FLOWDEVICE_MODEL_4_FAN", fanRings);
        FLOW_DEVICES.put("FLOWDEVICE_DUCT_BLASTER_B_FAN", new String[] {"FLOWDEVICECONFIG_OPEN_FAN",
                "FLOWDEVICECONFIG_RING_1", "FLOWDEVICECONFIG_RING_2", "FLOWDEVICECONFIG_RING_3", "FLOWDEVICECONFIG_RING_4"});
        FLOW_DEVICES.put("FLOWDEVICE_EXHAUST_FAN_METER", new String[] {"FLOWDEVICECONFIG_POSITION_E1",
                "FLOWDEVICECONFIG_POSITION_E2", "FLOWDEVICECONFIG_POSITION_E3"});
        FLOW_DEVICES.put("FLOWDEVICE_TRUEFLOW_AH_METER", new String[] {"FLOWDEVICECONFIG_PLATE_14", "FLOWDEVICECONFIG_PLATE_20"});
        FLOW_DEVICES.put("FLOWDEVICE_MICRO_LEAKAGE_METER", new String[] {"FLOWDEVICECONFIG_DISK_1",
                "FLOWDEVICECONFIG_DISK_2", "FLOWDEVICECONFIG_DISK_3", "FLOWDEVICECONFIG_DISK_4"});
        FLOW_DEVICES.put("FLOWDEVICE_PITOT_STATIC_TUBE", new String[] {"FLOWDEVICECONFIG_PITOT_STATIC_TUBE"});
        String[] configs = {"OPEN_FAN", "RING_A", "RING_B", "RING_C", "RING_D", "RING_E", "RING_1", "RING_2",
                "RING_3", "RING_4", "POSITION_E1", "POSITION_E2", "POSITION_E3", "PLATE_14", "PLATE_20",
                "DISK_1", "DISK_2", "DISK_3", "DISK_4", "PITOT_STATIC_TUBE"};
        double[] coefficients = {110, 40, 14, 4.7, 1.8, 0.6, 25, 9, 3, 1, 20, 10, 5, 30, 45, 2, 1, 0.5, 0.25, 0};
        for (int i = 0; i < configs.length; i++) {
            FLOW_COEFFICIENTS.put("FLOWDEVICECONFIG_" + configs[i], coefficients[i]);
        }
    }

    /** The gauge's range for each channel, in pascals. */
    static final double PRESSURE_RANGE = 1250;
    /** Fan pressure across an open fan at full speed, in pascals. */
    private static final double FULL_FAN_PRESSURE = 300;
    /** The house: leakage coefficient in cfm per Pa^n and its exponent. */
    private static final double HOUSE_LEAKAGE = 120;
    private static final double HOUSE_EXPONENT = 0.65;
    private static final double CFM_TO_LPS = 0.4719474;
    private static final double CFM_TO_M3H = 1.6990108;
    private static final double SQUARE_FOOT = 0.09290304;
    private static final double CUBIC_FOOT = 0.02831685;
    private static final double AIR_DENSITY = 1.2;
    private static final double MPS_TO_FPM = 196.850394;

    final String serial;
    /** Building pressure with the fan off (stack effect and wind), in pascals. */
    private final double mAmbient;

    String channelBMode = "CHANNELMODE_FLOW";
    String flowDevice = "FLOWDEVICE_MODEL_3_FAN";
    String flowDeviceConfig = "FLOWDEVICECONFIG_OPEN_FAN";
    String flowUnits = "FLOWUNITS_CFM";
    String velocityUnits = "VELOCITYUNITS_FPM";
    String baselineState = "BASELINE_NORMAL_STATE";
    double baselinePressure;
    /** Area in square meters and volume in cubic meters; shown in the units of the flow units. */
    double areaSquareMeters;
    double volumeCubicMeters;
    String cruiseTarget = "CRUISETARGET_50";
    int customCruiseTarget;
    boolean cruise;
    String timeAverage = "TIMEAVERAGE_1";
    /** 0.0 (off) to 1.0 (full speed). */
    double fanSpeed;
    double fanAdjustRate = 1;
    int wifiChannel = 6;
    boolean wifiRouterMode;
    String wifiSsid;
    String wifiPassword = "password";
    String wifiFirmwareVersion = "1.4.2";
    String wifiFirmwareBuildDate = "2020-11-05 10:12:00";
    String calibrationDate = "2020-06-30";

    /** Samples of (building pressure, fan pressure), newest last, for the time averages. */
    private final Deque<double[]> mSamples = new ArrayDeque<>();
    private final double[] mLongTermSum = new double[2];
    int longTermCount;
    private double mBaselineSum;
    private int mBaselineCount;

    SimulatedGauge(String serial, int index) {
        this.serial = serial;
        mAmbient = -1.5 - 0.5 * index;
        wifiSsid = serial;
    }

    // ---- The physics.

    private double coefficient() {
        return FLOW_COEFFICIENTS.getOrDefault(flowDeviceConfig, 0.0);
    }

    /** Pressure across the flow device: a restricting ring raises it for the same fan speed. */
    private double fanPressure() {
        double k = coefficient();
        double restriction = k > 0 ? Math.sqrt(110 / k) : 1;
        return FULL_FAN_PRESSURE * fanSpeed * fanSpeed * restriction;
    }

    /** Flow through the fan in cfm at a fan pressure. */
    private double flowCfm(double fanPressure) {
        return coefficient() * Math.sqrt(fanPressure);
    }

    /** Building pressure: the ambient less the depressurization the fan's flow causes. */
    private double buildingPressure() {
        double flow = flowCfm(fanPressure());
        return mAmbient - Math.pow(flow / HOUSE_LEAKAGE, 1 / HOUSE_EXPONENT);
    }

    /** One second passes: a new sample, and the running averages and baseline measurement. */
    void tick() {
        double[] sample = {buildingPressure(), fanPressure()};
        mSamples.addLast(sample);
        while (mSamples.size() > 10) {
            mSamples.removeFirst();
        }
        mLongTermSum[0] += sample[0];
        mLongTermSum[1] += sample[1];
        longTermCount++;
        if ("BASELINE_CALIBRATION_STATE".equals(baselineState)) {
            mBaselineSum += sample[0];
            mBaselineCount++;
        }
    }

    /** Restarts the long-term average, as choosing a time average does. */
    void restartAverage() {
        mLongTermSum[0] = 0;
        mLongTermSum[1] = 0;
        longTermCount = 0;
    }

    /** (building pressure, fan pressure) averaged over the chosen time average. */
    private double[] averaged() {
        if (mSamples.isEmpty()) {
            tick();
        }
        if ("TIMEAVERAGE_LT".equals(timeAverage) && longTermCount > 0) {
            return new double[] {mLongTermSum[0] / longTermCount, mLongTermSum[1] / longTermCount};
        }
        int window = "TIMEAVERAGE_10".equals(timeAverage) ? 10 : "TIMEAVERAGE_5".equals(timeAverage) ? 5 : 1;
        double[] sum = new double[2];
        int n = 0;
        for (java.util.Iterator<double[]> it = mSamples.descendingIterator(); it.hasNext() && n < window; n++) {
            double[] s = it.next();
            sum[0] += s[0];
            sum[1] += s[1];
        }
        return new double[] {sum[0] / n, sum[1] / n};
    }

    /** Channel A as shown: less the baseline while the baseline is displayed. */
    private double shownBuildingPressure(double buildingPressure) {
        return "BASELINE_DISPLAY_STATE".equals(baselineState) ? buildingPressure - baselinePressure : buildingPressure;
    }

    String channelAText() {
        double a = shownBuildingPressure(averaged()[0]);
        return Math.abs(a) > PRESSURE_RANGE ? "METERVALUE_OVERRANGE" : format(a, 1);
    }

    String channelBPressureText() {
        double b = averaged()[1];
        return b > PRESSURE_RANGE ? "METERVALUE_OVERRANGE" : format(b, 1);
    }

    /** Channel B in its mode and units. */
    String channelBText() {
        double[] avg = averaged();
        double fanPressure = avg[1];
        if (fanPressure > PRESSURE_RANGE) {
            return "METERVALUE_OVERRANGE";
        }
        switch (channelBMode) {
            case "CHANNELMODE_PRESSURE":
                return format(fanPressure, 1);
            case "CHANNELMODE_VELOCITY": {
                double mps = Math.sqrt(2 * fanPressure / AIR_DENSITY);
                return "VELOCITYUNITS_MPS".equals(velocityUnits) ? format(mps, 2) : format(mps * MPS_TO_FPM, 0);
            }
            default:
                break;
        }
        if (coefficient() == 0) {
            return "METERVALUE_NA";
        }
        double flow = flowCfm(fanPressure);
        if ("CHANNELMODE_FLOW".equals(channelBMode)) {
            return format(inFlowUnits(flow), 0);
        }
        // The flow extrapolated to a building pressure of 25, 50 or 75 Pa by the leakage law.
        double house = Math.abs(shownBuildingPressure(avg[0]));
        if (house < 1) {
            return "METERVALUE_LOW";
        }
        int at = channelBMode.contains("25") ? 25 : channelBMode.contains("75") ? 75 : 50;
        double flowAt = flow * Math.pow(at / house, HOUSE_EXPONENT);
        if ("CHANNELMODE_ACH50".equals(channelBMode)) {
            return volumeCubicMeters <= 0 ? "METERVALUE_NA" : format(flowAt * CFM_TO_M3H / volumeCubicMeters, 2);
        }
        if (channelBMode.endsWith("_AREA")) {
            double area = isImperial() ? areaSquareMeters / SQUARE_FOOT : areaSquareMeters;
            if (area <= 0) {
                return "METERVALUE_NA";
            }
            return format(inFlowUnits(flowAt) * (channelBMode.endsWith("_PER_100_AREA") ? 100 : 1) / area, 2);
        }
        return format(inFlowUnits(flowAt), 0);
    }

    private double inFlowUnits(double cfm) {
        switch (flowUnits) {
            case "FLOWUNITS_LPS":
                return cfm * CFM_TO_LPS;
            case "FLOWUNITS_M3H":
                return cfm * CFM_TO_M3H;
            default:
                return cfm;
        }
    }

    boolean isImperial() {
        return "FLOWUNITS_CFM".equals(flowUnits);
    }

    // ---- Commands that change the gauge.

    /** NORMAL, then CALIBRATION (measuring Channel A), then DISPLAY (Channel A less the baseline). */
    void changeBaselineState() {
        switch (baselineState) {
            case "BASELINE_NORMAL_STATE":
                baselineState = "BASELINE_CALIBRATION_STATE";
                mBaselineSum = 0;
                mBaselineCount = 0;
                break;
            case "BASELINE_CALIBRATION_STATE":
                baselinePressure = mBaselineCount > 0 ? mBaselineSum / mBaselineCount : buildingPressure();
                baselineState = "BASELINE_DISPLAY_STATE";
                break;
            default:
                baselinePressure = 0;
                baselineState = "BASELINE_NORMAL_STATE";
                break;
        }
    }

    /** The building pressure cruise holds, in pascals. */
    double cruiseTargetPressure() {
        switch (cruiseTarget) {
            case "CRUISETARGET_75":
                return 75;
            case "CRUISETARGET_25":
                return 25;
            case "CRUISETARGET_CUSTOM":
                return Math.abs(customCruiseTarget);
            case "CRUISETARGET_POS0":
            case "CRUISETARGET_NEG0":
                return 0;
            default:
                return 50;
        }
    }

    /**
     * One cruise step: the fan speed moves toward the speed that holds the target building
     * pressure, by at most FanAdjustRate percent a second. Returns true when the speed changed.
     */
    boolean cruiseStep() {
        double error = cruiseTargetPressure() - Math.abs(shownBuildingPressure(buildingPressure()));
        double maxStep = fanAdjustRate * 0.05;
        double step = Math.max(-maxStep, Math.min(maxStep, error * 0.01));
        double next = Math.max(0, Math.min(1, fanSpeed + step));
        boolean changed = Math.abs(next - fanSpeed) > 1e-9;
        fanSpeed = next;
        return changed;
    }

    /** Area and volume are entered in the units of the flow units: ft² and ft³ with cfm. */
    void setArea(double value) {
        areaSquareMeters = isImperial() ? value * SQUARE_FOOT : value;
    }

    void setVolume(double value) {
        volumeCubicMeters = isImperial() ? value * CUBIC_FOOT : value;
    }

    String[] flowDeviceConfigs() {
        return FLOW_DEVICES.getOrDefault(flowDevice, new String[] {"FLOWDEVICECONFIG_NA"});
    }

    void selectFlowDevice(String device) {
        flowDevice = device;
        List<String> configs = Arrays.asList(flowDeviceConfigs());
        if (!configs.contains(flowDeviceConfig)) {
            flowDeviceConfig = configs.get(0);
        }
    }

    // ---- What the gauge reports.

    /** The model state properties, in the names and values TECSDKModelState reads. */
    Map<String, String> properties(boolean connected) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("Connected", Boolean.toString(connected));
        p.put("IsLocal", "1");
        p.put("ChannelAText", connected ? channelAText() : "METERVALUE_DISCONNECTED");
        p.put("ChannelBText", connected ? channelBText() : "METERVALUE_DISCONNECTED");
        p.put("ChannelBMode", channelBMode);
        p.put("AvailableChannelBModes", String.join(":", CHANNEL_B_MODES));
        p.put("FlowDevice", flowDevice);
        p.put("AvailableFlowDevices", String.join(":", FLOW_DEVICES.keySet()));
        p.put("FlowDeviceConfig", flowDeviceConfig);
        p.put("AvailableFlowDeviceConfigs", String.join(":", flowDeviceConfigs()));
        p.put("FlowUnits", flowUnits);
        p.put("VelocityUnits", velocityUnits);
        p.put("BaselineState", baselineState);
        p.put("BaselinePressure", format(baselinePressure, 1));
        p.put("AreaUnits", isImperial() ? "AREAUNITS_SQUARE_FEET" : "AREAUNITS_SQUARE_METERS");
        p.put("Area", format(isImperial() ? areaSquareMeters / SQUARE_FOOT : areaSquareMeters, 1));
        p.put("VolumeUnits", isImperial() ? "VOLUMEUNITS_CUBIC_FEET" : "VOLUMEUNITS_CUBIC_METERS");
        p.put("Volume", format(isImperial() ? volumeCubicMeters / CUBIC_FOOT : volumeCubicMeters, 1));
        p.put("CruiseTarget", cruiseTarget);
        p.put("CustomCruiseTarget", Integer.toString(customCruiseTarget));
        p.put("Cruise", cruise ? "on" : "off");
        p.put("TimeAverage", timeAverage);
        p.put("FanSpeed", format(fanSpeed, 2));
        p.put("FanAdjustRate", format(fanAdjustRate, 2));
        p.put("WifiLinkFirmwareVersion", wifiFirmwareVersion);
        p.put("WifiLinkFirmwareBuildDate", wifiFirmwareBuildDate);
        boolean hasConfigs = !"FLOWDEVICECONFIG_PITOT_STATIC_TUBE".equals(flowDeviceConfigs()[0]);
        boolean fanRunning = fanSpeed > 0 || cruise;
        p.put("btnBaseline", control(connected, true));
        p.put("lblSeconds", connected && "TIMEAVERAGE_LT".equals(timeAverage) ? "uiEnabled" : connected ? "uiHidden" : "uiDisabled");
        p.put("btnChannelBMode", control(connected, true));
        p.put("btnFlowDevice", control(connected, true));
        p.put("btnFlowDeviceConfig", connected && !hasConfigs ? "uiHidden" : control(connected, true));
        p.put("btnCruise", control(connected, true));
        p.put("btnTimeAverage", control(connected, true));
        p.put("btnCruiseTarget", control(connected, true));
        p.put("btnStopFan", control(connected, fanRunning));
        p.put("sldFanSpeed", control(connected, !cruise));
        p.put("btnSettingsView", control(connected, true));
        p.put("btnConfigureTECWifiLink", control(connected, true));
        p.put("btnFlowUnits", control(connected, true));
        p.put("txtArea", control(connected, true));
        p.put("txtVolume", control(connected, true));
        p.put("sldFanAdjustRate", control(connected, true));
        p.put("btnCreateCapture", control(connected, true));
        return p;
    }

    private static String control(boolean connected, boolean enabled) {
        return connected && enabled ? "uiEnabled" : "uiDisabled";
    }

    /** Numbers the way the SDK sends them: C locale, a fixed number of decimals. */
    static String format(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }
}
