/*
 * Wraps a native capture object built from capture XML, and reads its label, comment, timestamp,
 * gauge ids and per-gauge settings from it. Each public accessor forwards the stored native
 * pointer to a private native method, and the gauge accessors also forward the gauge id unchanged.
 * This instance owns the pointer until delete() or finalization frees it. Accessors must not be
 * used after that, since they would then pass 0 to native code.
 */
package com.draletor.tecsdk;

import java.util.Date;

/**
 * Captured state, backed by a native object, with the ids of the available
 * gauges and the state of each gauge.
 */
public class TECSDKCaptureState {

    /**
     * Address of the native object, set once by the constructor and zeroed by delete(). The zero
     * value is what lets delete() free the object at most once.
     */
    private long mNativePointer;

    /*
     * Creates a native instance from the given capture XML.
     * It must be released using delete().
     */
    public TECSDKCaptureState(String xml) {
        // Nothing is checked on the Java side; the returned address is stored and passed to every
        // later native call.
        mNativePointer = createNativeImpl(xml);
    }

    /**
     * Frees the native object if the owner never called delete(). After an explicit delete() this
     * call is a no-op, because the pointer is already 0.
     */
    @Override
    protected void finalize() {
        delete();
    }

    /**
     * Synchronized so two threads, such as the finalizer and a user thread, cannot both see a
     * nonzero pointer and free the native object twice.
     */
    public synchronized void delete() {
        if (mNativePointer != 0) {
            deleteImpl(mNativePointer);
            // Zeroing after the free makes every later delete() do nothing.
            mNativePointer = 0;
        }
    }

    /**
     * User created label for this saved capture.
     */
    public String getLabel() { return getLabelImpl(mNativePointer); }
    /**
     * Writes the label into the native object through the same pointer the getters read, so a
     * following getLabel goes to that same object.
     */
    public void setLabel(String label) { setLabelImpl(mNativePointer, label); }

    /**
     * User comment for this saved capture.
     */
    public String getComment() { return getCommentImpl(mNativePointer); }
    /**
     * Same pattern as setLabel, applied to the comment.
     */
    public void setComment(String comment) { setCommentImpl(mNativePointer, comment); }

    /**
     * Timestamp for when this saved capture was created.
     */
    public Date getTimestamp() { return new Date(getTimestampImpl(mNativePointer)); }

    /**
     * Retrieve Ids of accessible gauges.
     */
    public String[] getGaugeIds() { return getGaugeIdsImpl(mNativePointer); }

    /* GaugeState */

    /* GaugeState -> Channels */
    public String getChannelAText(String gaugeId) { return getChannelATextImpl(mNativePointer, gaugeId);}
    /**
     * Each gauge accessor hands the pointer and the caller's gauge id to native code and returns
     * the native result unchanged. The accessor javadoc names getGaugeIds as the source of
     * accessible gauge ids.
     */
    public String getChannelBText(String gaugeId) { return getChannelBTextImpl(mNativePointer, gaugeId);}
    public String getChannelBMode(String gaugeId) { return getChannelBModeImpl(mNativePointer, gaugeId);}
    public String getChannelBPressure(String gaugeId) { return getChannelBPressureImpl(mNativePointer, gaugeId);}

    /* GaugeState -> Flow */
    public String getFlowDevice(String gaugeId) { return getFlowDeviceImpl(mNativePointer, gaugeId);}
    /**
     * The flow device and its configuration are returned as strings, with no enum mapping on this
     * side.
     */
    public String getFlowDeviceConfig(String gaugeId) { return getFlowDeviceConfigImpl(mNativePointer, gaugeId);}

    /* GaugeState -> Flow -> FlowRate */
    public String getFlowUnits(String gaugeId) { return getFlowUnitsImpl(mNativePointer, gaugeId);}
    /**
     * Units come back as strings here, not as TECSDKFlowUnits constants, so callers must compare
     * text.
     */
    public String getVelocityUnits(String gaugeId) { return getVelocityUnitsImpl(mNativePointer, gaugeId);}
    public String getAreaUnits(String gaugeId) { return getAreaUnitsImpl(mNativePointer, gaugeId);}
    /**
     * Area and volume are the only float values in the flow group; the units for each come from
     * the separate string getters.
     */
    public float getArea(String gaugeId) { return getAreaImpl(mNativePointer, gaugeId);}
    public String getVolumeUnits(String gaugeId) { return getVolumeUnitsImpl(mNativePointer, gaugeId);}
    public float getVolume(String gaugeId) { return getVolumeImpl(mNativePointer, gaugeId);}

    /* GaugeState -> Flow -> Cruise */
    public int getFanSpeed(String gaugeId) { return getFanSpeedImpl(mNativePointer, gaugeId);}
    /**
     * Fan speed and the custom cruise target are ints, while the cruise state and cruise target
     * come back as strings.
     */
    public String getCruise(String gaugeId) { return getCruiseImpl(mNativePointer, gaugeId);}
    public String getCruiseTarget(String gaugeId) { return getCruiseTargetImpl(mNativePointer, gaugeId);}
    public int getCustomCruiseTarget(String gaugeId) { return getCustomCruiseTargetImpl(mNativePointer, gaugeId);}

    /* GaugeState -> Flow -> TimeAverage */
    public String getTimeAverage(String gaugeId) { return getTimeAverageImpl(mNativePointer, gaugeId);}
    /**
     * Returned as an int, separate from the string that getTimeAverage returns for the same gauge.
     */
    public int getTimeAverageSecondsCount(String gaugeId) { return getTimeAverageSecondsCountImpl(mNativePointer, gaugeId);}

    /* GaugeState -> Baseline */
    public String getBaselineState(String gaugeId) { return getBaselineStateImpl(mNativePointer, gaugeId);}
    /**
     * Both baseline values are strings; no numeric parsing of the pressure is done here.
     */
    public String getBaselinePressure(String gaugeId) { return getBaselinePressureImpl(mNativePointer, gaugeId);}

    /* GaugeState -> Info */
    public String getWifiLinkFirmwareVersion(String gaugeId) { return getWifiLinkFirmwareVersionImpl(mNativePointer, gaugeId);}
    /**
     * Firmware build date and calibration date are returned as plain strings. Unlike getTimestamp,
     * they are not converted to Date.
     */
    public String getWifiLinkFirmwareBuildDate(String gaugeId) { return getWifiLinkFirmwareBuildDateImpl(mNativePointer, gaugeId);}
    public String getCalibrationDate(String gaugeId) { return getCalibrationDateImpl(mNativePointer, gaugeId);}

    /**
     * Returns the XML original captured state.
     */
    public String getCaptureXml() { return getCaptureXmlImpl(mNativePointer); }

    /**
     * Returns the address stored in mNativePointer; deleteImpl must receive that address exactly
     * once.
     */
    private native long createNativeImpl(String captureXml);
    private native void deleteImpl(long nativePointer);

    private native String getLabelImpl(long nativePointer);
    private native void setLabelImpl(long nativePointer, String label);
    private native String getCommentImpl(long nativePointer);
    private native void setCommentImpl(long nativePointer, String comment);

    /**
     * Returned as a long. getTimestamp passes it to new Date(long), which reads it as milliseconds
     * since the epoch.
     */
    private native long getTimestampImpl(long nativePointer);

    /**
     * The returned array goes straight to the caller of getGaugeIds.
     */
    private native String[] getGaugeIdsImpl(long nativePointer);

    private native String getChannelATextImpl(long nativePointer, String gaugeId);
    private native String getChannelBTextImpl(long nativePointer, String gaugeId);
    private native String getChannelBModeImpl(long nativePointer, String gaugeId);
    private native String getChannelBPressureImpl(long nativePointer, String gaugeId);

    private native String getFlowDeviceImpl(long nativePointer, String gaugeId);
    private native String getFlowDeviceConfigImpl(long nativePointer, String gaugeId);

    private native String getFlowUnitsImpl(long nativePointer, String gaugeId);
    private native String getVelocityUnitsImpl(long nativePointer, String gaugeId);
    private native String getAreaUnitsImpl(long nativePointer, String gaugeId);
    private native float getAreaImpl(long nativePointer, String gaugeId);
    private native String getVolumeUnitsImpl(long nativePointer, String gaugeId);
    private native float getVolumeImpl(long nativePointer, String gaugeId);

    private native int getFanSpeedImpl(long nativePointer, String gaugeId);
    private native String getCruiseImpl(long nativePointer, String gaugeId);
    private native String getCruiseTargetImpl(long nativePointer, String gaugeId);
    private native int getCustomCruiseTargetImpl(long nativePointer, String gaugeId);

    private native String getTimeAverageImpl(long nativePointer, String gaugeId);
    private native int getTimeAverageSecondsCountImpl(long nativePointer, String gaugeId);

    private native String getBaselineStateImpl(long nativePointer, String gaugeId);
    private native String getBaselinePressureImpl(long nativePointer, String gaugeId);

    private native String getWifiLinkFirmwareVersionImpl(long nativePointer, String gaugeId);
    private native String getWifiLinkFirmwareBuildDateImpl(long nativePointer, String gaugeId);
    private native String getCalibrationDateImpl(long nativePointer, String gaugeId);

    /**
     * Supplies the text for getCaptureXml from the native object.
     */
    private native String getCaptureXmlImpl(long nativePointer);
}
