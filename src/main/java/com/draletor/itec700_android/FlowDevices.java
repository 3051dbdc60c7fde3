/*
 * Maps flow-device model values reported by the SDK to localized names, and keeps a list of them
 * for selection. getValue is the single lookup, through TECSDKValue.find and then a string
 * resource, and getButtonText simply calls it. The package-private constructor labels each option
 * once, so getItems and getOption share positions.
 */
package com.draletor.itec700_android;

import android.content.Context;

import com.draletor.teccommon.AppLog;
import com.draletor.tecsdk.TECSDKValue;

public class FlowDevices
{
	private final static String TAG = "FlowDevices";

	private final String[] mOptions;
	private final CharSequence[] mItems;

	public static String getButtonText(Context context, String sdkValue) {
		return getValue(context, sdkValue);
	}

	public static String getValue(Context context, String sdkValue)
	{
		int id;
		switch (TECSDKValue.find(sdkValue)) {
			case FLOWDEVICE_MODEL_3_FAN:
				id = R.string.flowdevice_model_3_fan;
				break;
			case FLOWDEVICE_DUCT_BLASTER_B_FAN:
				id = R.string.flowdevice_duct_blaster_b_fan;
				break;
			case FLOWDEVICE_MODEL_4_FAN:
				id = R.string.flowdevice_model_4_fan;
				break;
			case FLOWDEVICE_MODEL_3_220V_FAN:
				id = R.string.flowdevice_model_3_220v_fan;
				break;
			case FLOWDEVICE_EXHAUST_FAN_METER:
				id = R.string.flowdevice_exhaust_fan_meter;
				break;
			case FLOWDEVICE_TRUEFLOW_AH_METER:
				id = R.string.flowdevice_trueflow_ah_meter;
				break;
			case FLOWDEVICE_MICRO_LEAKAGE_METER:
				id = R.string.flowdevice_micro_leakage_meter;
				break;
			case FLOWDEVICE_PITOT_STATIC_TUBE:
				id = R.string.flowdevice_pitot_static_tube;
				break;
			case FLOWDEVICE_NA:
				id = R.string.flowdevice_na;
				break;
			// Unrecognized values are logged and shown as their raw text, so an unlisted device
			// still appears, untranslated.
			default:
				AppLog.w(TAG, "Unknown flow device: " + sdkValue);
				return String.valueOf(sdkValue);
		}

		return context.getString(id);
	}

	/**
	 * mItems[i] is always the label of mOptions[i]; the options array is held as passed, not
	 * copied.
	 */
	FlowDevices(Context context, String[] options) {
		mOptions = options;
		mItems = new CharSequence[options.length];
		for (int i = 0; i < options.length; i++) {
			mItems[i] = getValue(context, options[i]);
		}
	}

	public CharSequence[] getItems() {
		return mItems;
	}

	public String getOption(int index) {
		return mOptions[index];
	}
}
