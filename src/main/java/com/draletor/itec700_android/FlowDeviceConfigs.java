/*
 * Turns flow-device configuration values reported by the SDK into localized display text, and
 * holds a fixed set of them as a choice list. getValue resolves a raw value through
 * TECSDKValue.find to one of the configuration constants and then to a string resource;
 * getButtonText is the same lookup under another name. The constructor runs each option through
 * getValue once and keeps the raw options and their labels in two arrays of equal length. A
 * position picked from getItems is then turned back into its SDK value with getOption.
 */
package com.draletor.itec700_android;

import android.content.Context;

import com.draletor.teccommon.AppLog;
import com.draletor.tecsdk.TECSDKValue;

class FlowDeviceConfigs
{
	private final static String TAG = "FlowDeviceConfigs";

	private final String[] mOptions;
	private final CharSequence[] mItems;

	public static String getButtonText(Context context, String sdkValue) {
		return getValue(context, sdkValue);
	}

	/**
	 * Any value that find does not map to one of the listed constants falls to default, which logs
	 * a warning and returns the raw text instead of a resource string.
	 */
	public static String getValue(Context context, String sdkValue)
	{
		int id;
		switch (TECSDKValue.find(sdkValue)) {
			case FLOWDEVICECONFIG_OPEN_FAN:
				id = R.string.flowdeviceconfig_open_fan;
				break;
			case FLOWDEVICECONFIG_RING_A:
				id = R.string.flowdeviceconfig_ring_a;
				break;
			case FLOWDEVICECONFIG_RING_B:
				id = R.string.flowdeviceconfig_ring_b;
				break;
			case FLOWDEVICECONFIG_RING_C:
				id = R.string.flowdeviceconfig_ring_c;
				break;
			case FLOWDEVICECONFIG_RING_D:
				id = R.string.flowdeviceconfig_ring_d;
				break;
			case FLOWDEVICECONFIG_RING_E:
				id = R.string.flowdeviceconfig_ring_e;
				break;
			case FLOWDEVICECONFIG_RING_1:
				id = R.string.flowdeviceconfig_ring_1;
				break;
			case FLOWDEVICECONFIG_RING_2:
				id = R.string.flowdeviceconfig_ring_2;
				break;
			case FLOWDEVICECONFIG_RING_3:
				id = R.string.flowdeviceconfig_ring_3;
				break;
			case FLOWDEVICECONFIG_RING_4:
				id = R.string.flowdeviceconfig_ring_4;
				break;
			case FLOWDEVICECONFIG_POSITION_E1:
				id = R.string.flowdeviceconfig_position_e1;
				break;
			case FLOWDEVICECONFIG_POSITION_E2:
				id = R.string.flowdeviceconfig_position_e2;
				break;
			case FLOWDEVICECONFIG_POSITION_E3:
				id = R.string.flowdeviceconfig_position_e3;
				break;
			case FLOWDEVICECONFIG_PLATE_14:
				id = R.string.flowdeviceconfig_plate_14;
				break;
			case FLOWDEVICECONFIG_PLATE_20:
				id = R.string.flowdeviceconfig_plate_20;
				break;
			case FLOWDEVICECONFIG_DISK_1:
				id = R.string.flowdeviceconfig_disk_1;
				break;
			case FLOWDEVICECONFIG_DISK_2:
				id = R.string.flowdeviceconfig_disk_2;
				break;
			case FLOWDEVICECONFIG_DISK_3:
				id = R.string.flowdeviceconfig_disk_3;
				break;
			case FLOWDEVICECONFIG_DISK_4:
				id = R.string.flowdeviceconfig_disk_4;
				break;
			case FLOWDEVICECONFIG_PITOT_STATIC_TUBE:
				id = R.string.flowdeviceconfig_pitot_static_tube;
				break;
			case FLOWDEVICECONFIG_NA:
				id = R.string.flowdeviceconfig_na;
				break;
			default:
				AppLog.w(TAG, "Unknown flow device config: " + sdkValue);
				return String.valueOf(sdkValue);
		}

		return context.getString(id);
	}

	/**
	 * Labels are resolved once here, so they use the strings current at construction. The options
	 * array is kept as passed, not copied, and mItems[i] is always the label of mOptions[i].
	 */
	public FlowDeviceConfigs(Context context, String[] options) {
		mOptions = options;
		mItems = new CharSequence[options.length];
		for (int i = 0; i < options.length; i++) {
			mItems[i] = getValue(context, options[i]);
		}
	}

	public CharSequence[] getItems() {
		return mItems;
	}

	/**
	 * index must be a position in the constructor's options array; any other value makes the array
	 * access throw.
	 */
	public String getOption(int index) {
		return mOptions[index];
	}
}
