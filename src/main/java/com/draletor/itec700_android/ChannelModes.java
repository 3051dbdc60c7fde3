/*
 * Turns SDK channel-mode and unit codes into localized display text, and keeps a list of option
 * codes paired with their labels for a selection list. A velocity mode is resolved from the
 * velocity units; every other mode, and any velocity mode with unrecognized velocity units, is
 * resolved from the flow units, which pick one of three string families, and the mode then picks
 * the entry within that family. The constructor computes all labels up front, so position i in
 * getItems matches getOption(i).
 */
package com.draletor.itec700_android;

import android.content.Context;

import com.draletor.teccommon.AppLog;
import com.draletor.tecsdk.TECSDKValue;
import com.draletor.tecsdk.TECSDKVelocityUnits;

/**
 * Responsible for providing the display text of channel modes from the SDK.
 */
public class ChannelModes {

    private static final String TAG = "ChannelModes";

    /**
     * Raw SDK mode codes, kept in the same order as mItems so a selected position maps back to its
     * code.
     */
    private final String[] mOptions;
    private final CharSequence[] mItems;

    /**
     * Wraps the display value in the button format string.
     */
    public static String getButtonText(Context context, String channelMode, String flowUnits, String velocityUnits) {
        return context.getString(R.string.ch_b_mode_button_format,
                getValue(context, channelMode, flowUnits, velocityUnits));
    }

    /**
     * Velocity is checked first. With unrecognized velocity units, the method logs and falls
     * through to the flow-unit lookup; for example, a velocity mode with LPS flow units matches no
     * inner case, breaks out, and returns channelmode_na at the end.
     */
    public static String getValue(Context context, String channelMode, String flowUnits, String velocityUnits) {
        if (TECSDKValue.CHANNELMODE_VELOCITY.name().equals(channelMode)) {
            if (TECSDKVelocityUnits.VELOCITYUNITS_FPM.name().equals(velocityUnits)) {
                return context.getString(R.string.channelmode_velocity_fpm);
            } else if (TECSDKVelocityUnits.VELOCITYUNITS_MPS.name().equals(velocityUnits)) {
                return context.getString(R.string.channelmode_velocity_mps);
            } else {
                AppLog.w(TAG, "Unknown velocity units: " + velocityUnits);
            }
        }
        // The flow units choose the string family (LPS, M3H, CFM); the mode code then chooses the
        // entry within it.
        TECSDKValue flowUnitsValue = TECSDKValue.find(flowUnits);
        switch (flowUnitsValue) {
            case FLOWUNITS_LPS: {
                TECSDKValue channelModeValue = TECSDKValue.find(channelMode);
                switch (channelModeValue) {
                    case CHANNELMODE_PRESSURE:
                        return context.getString(R.string.channelmode_pressure_lps);
                    case CHANNELMODE_FLOW:
                        return context.getString(R.string.channelmode_flow_lps);
                    case CHANNELMODE_FLOWAT25:
                        return context.getString(R.string.channelmode_flowat25_lps);
                    case CHANNELMODE_FLOWAT50:
                        return context.getString(R.string.channelmode_flowat50_lps);
                    case CHANNELMODE_FLOWAT75:
                        return context.getString(R.string.channelmode_flowat75_lps);
                    case CHANNELMODE_ACH50:
                        return context.getString(R.string.channelmode_ach50_lps);
                    case CHANNELMODE_FLOWAT25_PER_AREA:
                        return context.getString(R.string.channelmode_flowat25_per_area_lps);
                    case CHANNELMODE_FLOWAT25_PER_100_AREA:
                        return context.getString(R.string.channelmode_flowat25_per_100_area_lps);
                    case CHANNELMODE_FLOWAT50_PER_AREA:
                        return context.getString(R.string.channelmode_flowat50_per_area_lps);
                    case CHANNELMODE_FLOWAT50_PER_100_AREA:
                        return context.getString(R.string.channelmode_flowat50_per_100_area_lps);
                    case CHANNELMODE_FLOWAT75_PER_AREA:
                        return context.getString(R.string.channelmode_flowat75_per_area_lps);
                    case CHANNELMODE_FLOWAT75_PER_100_AREA:
                        return context.getString(R.string.channelmode_flowat75_per_100_area_lps);
                }
                // Reached when the mode is not one of the listed modes; control goes to the final
                // return, which gives the "not available" text.
                break;
            }
            case FLOWUNITS_M3H: {
                TECSDKValue channelModeValue = TECSDKValue.find(channelMode);
                switch (channelModeValue) {
                    case CHANNELMODE_PRESSURE:
                        return context.getString(R.string.channelmode_pressure_m3h);
                    case CHANNELMODE_FLOW:
                        return context.getString(R.string.channelmode_flow_m3h);
                    case CHANNELMODE_FLOWAT25:
                        return context.getString(R.string.channelmode_flowat25_m3h);
                    case CHANNELMODE_FLOWAT50:
                        return context.getString(R.string.channelmode_flowat50_m3h);
                    case CHANNELMODE_FLOWAT75:
                        return context.getString(R.string.channelmode_flowat75_m3h);
                    case CHANNELMODE_ACH50:
                        return context.getString(R.string.channelmode_ach50_m3h);
                    case CHANNELMODE_FLOWAT25_PER_AREA:
                        return context.getString(R.string.channelmode_flowat25_per_area_m3h);
                    case CHANNELMODE_FLOWAT25_PER_100_AREA:
                        return context.getString(R.string.channelmode_flowat25_per_100_area_m3h);
                    case CHANNELMODE_FLOWAT50_PER_AREA:
                        return context.getString(R.string.channelmode_flowat50_per_area_m3h);
                    case CHANNELMODE_FLOWAT50_PER_100_AREA:
                        return context.getString(R.string.channelmode_flowat50_per_100_area_m3h);
                    case CHANNELMODE_FLOWAT75_PER_AREA:
                        return context.getString(R.string.channelmode_flowat75_per_area_m3h);
                    case CHANNELMODE_FLOWAT75_PER_100_AREA:
                        return context.getString(R.string.channelmode_flowat75_per_100_area_m3h);
                }
                break;
            }
            case FLOWUNITS_CFM: {
                TECSDKValue channelModeValue = TECSDKValue.find(channelMode);
                switch (channelModeValue) {
                    case CHANNELMODE_PRESSURE:
                        return context.getString(R.string.channelmode_pressure_cfm);
                    case CHANNELMODE_FLOW:
                        return context.getString(R.string.channelmode_flow_cfm);
                    case CHANNELMODE_FLOWAT25:
                        return context.getString(R.string.channelmode_flowat25_cfm);
                    case CHANNELMODE_FLOWAT50:
                        return context.getString(R.string.channelmode_flowat50_cfm);
                    case CHANNELMODE_FLOWAT75:
                        return context.getString(R.string.channelmode_flowat75_cfm);
                    case CHANNELMODE_ACH50:
                        return context.getString(R.string.channelmode_ach50_cfm);
                    case CHANNELMODE_FLOWAT25_PER_AREA:
                        return context.getString(R.string.channelmode_flowat25_per_area_cfm);
                    case CHANNELMODE_FLOWAT25_PER_100_AREA:
                        return context.getString(R.string.channelmode_flowat25_per_100_area_cfm);
                    case CHANNELMODE_FLOWAT50_PER_AREA:
                        return context.getString(R.string.channelmode_flowat50_per_area_cfm);
                    case CHANNELMODE_FLOWAT50_PER_100_AREA:
                        return context.getString(R.string.channelmode_flowat50_per_100_area_cfm);
                    case CHANNELMODE_FLOWAT75_PER_AREA:
                        return context.getString(R.string.channelmode_flowat75_per_area_cfm);
                    case CHANNELMODE_FLOWAT75_PER_100_AREA:
                        return context.getString(R.string.channelmode_flowat75_per_100_area_cfm);
                }
                break;
            }
            // With NA flow units, every mode shows the same "not available" text.
            case FLOWUNITS_NA:
                return context.getString(R.string.channelmode_na);
            default:
                // Unrecognized flow units produce "mode:units" built from the raw codes, so the
                // value stays visible instead of being lost.
                AppLog.w(TAG, "Unknown channel mode: " + channelMode + ", units: " + flowUnits);
                return channelMode + ":" + flowUnits;
        }
        // Reached only by a break from one of the three unit families when the mode matched none
        // of their cases.
        return context.getString(R.string.channelmode_na);
    }

    /**
     * options must not be null; its length sets the size of mItems, and each label is resolved
     * with the same flow and velocity units.
     */
    public ChannelModes(Context context, String[] options, String flowUnits, String velocityUnits) {
        mOptions = options;
        mItems = new CharSequence[options.length];
        for (int i = 0; i < options.length; ++i) {
            mItems[i] = getValue(context, options[i], flowUnits, velocityUnits);
        }
    }

    /**
     * Returns the internal array itself, in the same order as the options.
     */
    public CharSequence[] getItems() {
        return mItems;
    }

    /**
     * Maps a selected list position back to its SDK mode code; a position outside the options
     * array throws ArrayIndexOutOfBoundsException.
     */
    public String getOption(int itemPosition) {
        return mOptions[itemPosition];
    }
}
