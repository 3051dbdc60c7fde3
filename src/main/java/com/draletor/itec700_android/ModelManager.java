/*
 * Keeps the app's picture of the device model as two XML strings: the state the device last
 * reported, and app-side data kept between sessions. It also keeps a parsed AppModelState that is
 * built lazily. Callers pass in SDK results or string events. Each non-empty device XML replaces
 * the stored one and drops the parsed copy, so the next getModelState parses again. Until device
 * XML arrives, the getters fall back to a built-in disconnected XML in which Connected is false
 * and the listed controls are marked uiDisabled. The persistent XML is loaded lazily from default
 * shared preferences and written back only by persistModelState, and the fields are read and
 * written only while holding mMutex.
 */
package com.draletor.itec700_android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.draletor.tecsdk.TECSDKFlowUnits;
import com.draletor.tecsdk.TECSDKResult;
import com.draletor.tecsdk.TECSDKStringEvent;
import com.draletor.tecsdk.TECSDKVelocityUnits;

public class ModelManager {

    private static final String TAG = "ModelManager";
    private static final boolean LOCAL_LOGD = false;

    /**
     * Matches the name of the device element inside DISCONNECTED_MODEL_STATE_XML.
     */
    public static final String DISCONNECTED = "disconnected";
    /**
     * Fallback XML handed out by getModelStateXml and parsed by getDisconnectedModelState while no
     * device XML has been set; it is assembled once through addTag, which does no escaping, so
     * values must already be valid XML text.
     */
    private static final String DISCONNECTED_MODEL_STATE_XML =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
        "<tecsdk>" +
          "<devices>" +
            "<disconnected>" +
              addTag("Connected", "false") +
              addTag("ChannelAText", "METERVALUE_DISCONNECTED") +
              addTag("ChannelBText", "METERVALUE_DISCONNECTED") +
              addTag("ChannelBMode", "CHANNELMODE_FLOW") +
              addTag("FlowDevice", "FLOWDEVICE_MODEL_3_FAN") +
              addTag("FlowDeviceConfig", "FLOWDEVICECONFIG_OPEN_FAN") +
              addTag("FlowUnits", TECSDKFlowUnits.FLOWUNITS_CFM.name()) +
              addTag("VelocityUnits", TECSDKVelocityUnits.VELOCITYUNITS_FPM.name())+
              addTag("BaselineState", "BASELINE_NORMAL_STATE") +
              addTag("BaselinePressure", "0") +
              addTag("AreaUnits", "AREAUNITS_SQUARE_FEET") +
              addTag("Area", "0") +
              addTag("VolumeUnits", "VOLUMEUNITS_CUBIC_FEET") +
              addTag("Volume", "0") +
              addTag("CruiseTarget", "CRUISETARGET_50") +
              addTag("CustomCruiseTarget", "0") +
              addTag("Cruise", "off") +
              addTag("TimeAverage", "TIMEAVERAGE_1") +
              addTag("FanSpeed", "0") +
              addTag("FanAdjustRate", "1") +
              addTag("FirmwareVersion", "0.0.0") +
              addTag("FirmwareBuildDate", "January 1 1070 12:00:00") +
              addTag("btnBaseline", "uiDisabled") +
              addTag("lblSeconds", "uiDisabled") +
              addTag("btnChannelBMode", "uiDisabled") +
              addTag("btnFlowDevice", "uiDisabled") +
              addTag("btnFlowDeviceConfig", "uiDisabled") +
              addTag("btnCruise", "uiDisabled") +
              addTag("btnTimeAverage", "uiDisabled") +
              addTag("btnCruiseTarget", "uiDisabled") +
              addTag("btnStopFan", "uiDisabled") +
              addTag("sldFanSpeed", "uiDisabled") +
              addTag("btnSettingsView", "uiDisabled") +
              addTag("btnConfigureTECWifiLink", "uiDisabled") +
              addTag("btnFlowUnits", "uiDisabled") +
              addTag("txtArea", "uiDisabled") +
              addTag("txtVolume", "uiDisabled") +
              addTag("sldFanAdjustRate", "uiDisabled") +
              addTag("btnCreateCapture", "uiDisabled") +
            "</disconnected>" +
          "</devices>" +
        "</tecsdk>";

    /**
     * Used only to open the default shared preferences and to look up the preference key string.
     */
    private final Context mContext;

    /*
     * This field contains the last device-provided model state in XML. This
     * field together with mPersistentModelStateXml makes up the full model
     * state.
     */
    private String mModelStateXml;

    /*
     * Persistently maintained metadata. The persistent model state (PMS) stores
     * app data that is wanted to be preserved between sessions that are not
     * provided by the TEC device.
     */
    private String mPersistentModelStateXml;

    // Model state returned by the iTEC device.
    private AppModelState mModelState;
    /**
     * Parsed form of the disconnected XML, built on the first request and then reused; unlike
     * mModelState, no method here clears it.
     */
    private AppModelState mModelDisconnectedState;
    /**
     * Single lock guarding all the mutable fields.
     */
    private final Object mMutex = new Object();


    public ModelManager(final Context context) {
        mContext = context;
    }

    /**
     * The device XML comes from message2 and the persistent XML from message3; each setter ignores
     * null or empty input, so a result missing one keeps the previous value. Holding the lock
     * across both makes the pair change together, and the nested locking in the setters works
     * because Java monitors are reentrant.
     */
    public void setModelStates(final TECSDKResult result) {
        synchronized (mMutex) {
            String deviceMetadataXml = result.getMessage2();
            setModelStateXml(deviceMetadataXml);
            String persistentMetadataXml = result.getMessage3();
            setPersistentModelStateXml(persistentMetadataXml);
        }
    }

    /**
     * When no device XML has been set, the shared disconnected instance is cached in mModelState
     * too, until setModelStateXml clears it.
     */
    public AppModelState getModelState() {
        synchronized (mMutex) {
            if (mModelState == null) {
                // Process the device state.
                if (mModelStateXml == null) {
                    mModelState = getDisconnectedModelState();
                } else {
                    mModelState = new AppModelState(mModelStateXml);
                }
            }
            return mModelState;
        }
    }

    /**
     * Event updates carry only device XML, in the event's second text; the persistent XML is left
     * as it was.
     */
    public void setModelState(final TECSDKStringEvent event) {
        synchronized (mMutex) {
            setModelStateXml(event.getText2());
        }
    }


    /**
     * The fallback is returned without being stored, so mModelStateXml stays null and later calls
     * still see the disconnected case.
     */
    public String getModelStateXml() {
        synchronized (mMutex) {
            if (mModelStateXml == null) {
                return DISCONNECTED_MODEL_STATE_XML;
            }
            return mModelStateXml;
        }
    }

    /**
     * Null or empty input is ignored so an existing state is not erased; clearing mModelState
     * forces a fresh parse on the next getModelState.
     */
    public void setModelStateXml(final String modelStateXml) {
        if (!TextUtils.isEmpty(modelStateXml)) {
            synchronized (mMutex) {
                mModelStateXml = modelStateXml;
                mModelState = null;   // clear cache.
            }
        }
    }

    public AppModelState getDisconnectedModelState() {
        synchronized (mMutex) {
            if (mModelDisconnectedState == null) {
                mModelDisconnectedState = new AppModelState(DISCONNECTED_MODEL_STATE_XML);
            }
            return mModelDisconnectedState;
        }
    }

    /**
     * Loads from preferences only while the field is null; a missing key yields "", which is
     * non-null, so the preferences are read at most once per instance unless a setter runs first.
     */
    public String getPersistentModelStateXml() {
        synchronized (mMutex) {
            if (mPersistentModelStateXml == null) {
                SharedPreferences sharedPref
                        = PreferenceManager.getDefaultSharedPreferences(mContext);
                mPersistentModelStateXml = sharedPref.getString(
                        mContext.getString(R.string.pref_key_itec700_model_state_xml),
                        "");
            }
            return mPersistentModelStateXml;
        }
    }

    /**
     * Changes only the in-memory copy; nothing reaches storage until persistModelState is called.
     */
    public void setPersistentModelStateXml(final String persistentModelStateXml) {
        if (!TextUtils.isEmpty(persistentModelStateXml)) {
            synchronized (mMutex) {
                mPersistentModelStateXml = persistentModelStateXml;
            }
        }
    }

    /**
     * Skipped when nothing has been loaded or set; apply() queues the write asynchronously rather
     * than blocking the caller.
     */
    public void persistModelState() {
        synchronized (mMutex) {
            if (mPersistentModelStateXml != null) {
                PreferenceManager.getDefaultSharedPreferences(mContext)
                        .edit()
                        .putString(mContext.getString(R.string.pref_key_itec700_model_state_xml), mPersistentModelStateXml)
                        .apply();
            }
        }
    }

    /**
     * For example, addTag("Area", "0") returns "<Area>0</Area>".
     */
    private static String addTag(final String idTag, final String idValue) {
        return "<" + idTag + ">" + idValue + "</" + idTag + ">";
    }

}
