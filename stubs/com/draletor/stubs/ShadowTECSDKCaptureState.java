package com.draletor.stubs;

import com.draletor.tecsdk.TECSDKCaptureState;
import com.draletor.tecsdk.TECSDKXmlMessageParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native SDK tecsdk-jni's TECSDKCaptureState natives: they read the capture XML
 * that the simulated SDK's createCaptureXML writes (parsed with the project's own
 * TECSDKXmlMessageParser) and keep its label and comment.
 */
@Implements(value = TECSDKCaptureState.class, isInAndroidSdk = false)
public class ShadowTECSDKCaptureState {

    private static final Map<Long, Capture> CAPTURES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private static final class Capture {
        final String xml;
        final TECSDKXmlMessageParser parser;
        String label;
        String comment;

        Capture(String xml) {
            this.xml = xml == null ? "<capture/>" : xml;
            parser = new TECSDKXmlMessageParser(this.xml);
            label = text(parser.getProperty("Label"));
            comment = text(parser.getProperty("Comment"));
        }

        String get(String gaugeId, String name) {
            return text(parser.getProperty(gaugeId, name));
        }

        float getFloat(String gaugeId, String name) {
            try {
                return Float.parseFloat(get(gaugeId, name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int getInt(String gaugeId, String name) {
            return (int) getFloat(gaugeId, name);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Implementation
    protected long createNativeImpl(String captureXml) {
        long handle = NEXT_HANDLE.getAndIncrement();
        CAPTURES.put(handle, new Capture(captureXml));
        return handle;
    }

    @Implementation
    protected void deleteImpl(long handle) {
        CAPTURES.remove(handle);
    }

    @Implementation
    protected String getLabelImpl(long handle) {
        return CAPTURES.get(handle).label;
    }

    @Implementation
    protected void setLabelImpl(long handle, String label) {
        CAPTURES.get(handle).label = label;
    }

    @Implementation
    protected String getCommentImpl(long handle) {
        return CAPTURES.get(handle).comment;
    }

    @Implementation
    protected void setCommentImpl(long handle, String comment) {
        CAPTURES.get(handle).comment = comment;
    }

    @Implementation
    protected long getTimestampImpl(long handle) {
        try {
            return Long.parseLong(text(CAPTURES.get(handle).parser.getProperty("Timestamp")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Implementation
    protected String[] getGaugeIdsImpl(long handle) {
        return CAPTURES.get(handle).parser.getSerialNumbers();
    }

    @Implementation
    protected String getChannelATextImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "ChannelAText");
    }

    @Implementation
    protected String getChannelBTextImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "ChannelBText");
    }

    @Implementation
    protected String getChannelBModeImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "ChannelBMode");
    }

    @Implementation
    protected String getChannelBPressureImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "ChannelBPressure");
    }

    @Implementation
    protected String getFlowDeviceImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "FlowDevice");
    }

    @Implementation
    protected String getFlowDeviceConfigImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "FlowDeviceConfig");
    }

    @Implementation
    protected String getFlowUnitsImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "FlowUnits");
    }

    @Implementation
    protected String getVelocityUnitsImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "VelocityUnits");
    }

    @Implementation
    protected String getAreaUnitsImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "AreaUnits");
    }

    @Implementation
    protected float getAreaImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).getFloat(gaugeId, "Area");
    }

    @Implementation
    protected String getVolumeUnitsImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "VolumeUnits");
    }

    @Implementation
    protected float getVolumeImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).getFloat(gaugeId, "Volume");
    }

    @Implementation
    protected int getFanSpeedImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).getInt(gaugeId, "FanSpeed");
    }

    @Implementation
    protected String getCruiseImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "Cruise");
    }

    @Implementation
    protected String getCruiseTargetImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "CruiseTarget");
    }

    @Implementation
    protected int getCustomCruiseTargetImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).getInt(gaugeId, "CustomCruiseTarget");
    }

    @Implementation
    protected String getTimeAverageImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "TimeAverage");
    }

    @Implementation
    protected int getTimeAverageSecondsCountImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).getInt(gaugeId, "TimeAverageSecondsCount");
    }

    @Implementation
    protected String getBaselineStateImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "BaselineState");
    }

    @Implementation
    protected String getBaselinePressureImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "BaselinePressure");
    }

    @Implementation
    protected String getWifiLinkFirmwareVersionImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "WifiLinkFirmwareVersion");
    }

    @Implementation
    protected String getWifiLinkFirmwareBuildDateImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "WifiLinkFirmwareBuildDate");
    }

    /** yyyy-MM-dd, as TECSDKUtils.parseSdkDate reads it. */
    @Implementation
    protected String getCalibrationDateImpl(long handle, String gaugeId) {
        return CAPTURES.get(handle).get(gaugeId, "CalibrationDate");
    }

    @Implementation
    protected String getCaptureXmlImpl(long handle) {
        Capture capture = CAPTURES.get(handle);
        return SimulatedSdk.withLabelAndComment(capture.xml, capture.label, capture.comment);
    }
}
