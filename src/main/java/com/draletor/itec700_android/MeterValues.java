/*
 * Converts a meter reading reported by the SDK into display text and picks its text color. Status
 * values such as low, disconnected or overrange map to string resources. Any other value is
 * treated as a number, reformatted to its own decimal places and optionally placed into a format
 * string given by resource id (0 means none).
 */
package com.draletor.itec700_android;

import android.content.Context;
import android.text.TextUtils;

import com.draletor.teccommon.AppLog;
import com.draletor.tecsdk.TECSDKUtils;
import com.draletor.tecsdk.TECSDKValue;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MeterValues
{
	private final static String TAG = "MeterValues";

	private MeterValues() { }

	public static String getMeterValue(Context context, String sdkValue)
	{
		return getValue(context, sdkValue, 0);
	}

	public static String getValue(Context context, String sdkValue, int formatId)
	{
		int id;
		switch (TECSDKValue.find(sdkValue)) {
			case METERVALUE_LOW:
				id = R.string.metervalue_low;
				break;
			case METERVALUE_DISCONNECTED:
				id = R.string.metervalue_disconnected;
				break;
			case METERVALUE_INVALID:
				id = R.string.metervalue_invalid;
				break;
			case METERVALUE_OVERRANGE:
				id = R.string.metervalue_overrange;
				break;
			case METERVALUE_POLARITY:
				id = R.string.metervalue_polarity;
				break;
			case METERVALUE_NA:
				id = R.string.metervalue_not_measured;
				break;
			default:
				if (!TextUtils.isEmpty(sdkValue)) {
					try {
						int precIdx = sdkValue.indexOf('.');
						// For example, "12.50" has '.' at index 2, so numDec = 5 - 2 - 1 = 2 and
						// it prints with exactly two decimals, without grouping, in the default
						// locale.
						if (precIdx >= 0) {
							// Reformat to match the input precision
							int numDec = sdkValue.length()-precIdx-1;
							NumberFormat df = DecimalFormat.getInstance();
							df.setMaximumFractionDigits(numDec);
							df.setMinimumFractionDigits(numDec);
							df.setGroupingUsed(false);
							sdkValue = df.format(TECSDKUtils.parseSdkFloat(sdkValue));
						}
						return (formatId != 0 ? context.getString(formatId, sdkValue) : sdkValue);
					} catch (NumberFormatException e) {}
				}
				// Reached for an empty value or when NumberFormatException was caught; the raw
				// text is returned.
				AppLog.w(TAG, "Unknown value: " + sdkValue);
				return String.valueOf(sdkValue);
		}

		return context.getString(id);
	}

	/**
	 * Only an overrange value gets the warning color; every other value uses the primary dark text
	 * color.
	 */
	public static int getTextColorId(String sdkValue)
	{
		boolean isOverrange = (TECSDKValue.find(sdkValue) == TECSDKValue.METERVALUE_OVERRANGE);
		return (isOverrange ? R.color.channel_warning : android.R.color.primary_text_dark);
	}
}
