package com.draletor.tecsdk;

/**
 * Enum for values that are used across multiple object types. To find the enum using the string value from the XML, use the TECSDKValue.find method. All value strings are defined here. They do not
 * change, and can be directly compared to the value contained in XML.
 */
public enum TECSDKValue {
	/**
	 * Area units: square feet.
	 */
	AREAUNITS_SQUARE_FEET,
	/**
	 * Area units: square meters.
	 */
	AREAUNITS_SQUARE_METERS,
	/**
	 * Volume units: cubic feet.
	 */
	VOLUMEUNITS_CUBIC_FEET,
	/**
	 * Volume units: cubic meters.
	 */
	VOLUMEUNITS_CUBIC_METERS,
	/**
	 * Flow units: cubic feet per minute.
	 */
	FLOWUNITS_CFM,
	/**
	 * Flow units: liter per second.
	 */
	FLOWUNITS_LPS,
	/**
	 * Flow units: cubic meters per hour.
	 */
	FLOWUNITS_M3H,
	/**
	 * Flow units: not applicable.
	 */
	FLOWUNITS_NA,
	/**
	 * Velocity units: feet per minute.
	 */
	VELOCITYUNITS_FPM,
	/**
	 * Velocity units: meter per second.
	 */
	VELOCITYUNITS_MPS,
	/**
	 * Velocity units: not applicable.
	 */
	VELOCITYUNITS_NA,
	/**
	 * Channel B manometer: value is below low measure range.
	 */
	METERVALUE_LOW,
	/**
	 * Channel B manometer: value indicates measuring is not present (tubes disconnected).
	 */
	METERVALUE_DISCONNECTED,
	/**
	 * Channel B manometer: value indicates an invalid reading, or model not installed.
	 */
	METERVALUE_INVALID,
	/**
	 * Channel B manometer: value indicates upper measure range of the transducer is exceeded.
	 */
	METERVALUE_OVERRANGE,
	/**
	 * Channel B manometer: value indicates a polarity error of the transducer or an upper-range overrun.
	 */
	METERVALUE_POLARITY,
	/**
	 * Channel B manometer: not applicable.
	 */
	METERVALUE_NA,
	/**
	 * Baseline normalization: normal state.
	 */
	BASELINE_NORMAL_STATE,
	/**
	 * Baseline normalization: calibration state.
	 */
	BASELINE_CALIBRATION_STATE,
	/**
	 * Baseline normalization: calibrated display state.
	 */
	BASELINE_DISPLAY_STATE,
	/**
	 * Cruise normalization target: 75%.
	 */
	CRUISETARGET_75,
	/**
	 * Cruise normalization target: 50%.
	 */
	CRUISETARGET_50,
	/**
	 * Cruise normalization target: 25%.
	 */
	CRUISETARGET_25,
	/**
	 * Cruise normalization target: Positive Zero.
	 */
	CRUISETARGET_POS0,
	/**
	 * Cruise normalization target: Negative Zero.
	 */
	CRUISETARGET_NEG0,
	/**
	 * Cruise normalization target: custom.
	 */
	CRUISETARGET_CUSTOM,
	/**
	 * Cruise control state: on.
	 */
	CRUISESTATE_ON,
	/**
	 * Cruise control state: off.
	 */
	CRUISESTATE_OFF,
	/**
	 * Time average: 1 second.
	 */
	TIMEAVERAGE_1,
	/**
	 * Time average: 5 seconds.
	 */
	TIMEAVERAGE_5,
	/**
	 * Time average: 10 seconds.
	 */
	TIMEAVERAGE_10,
	/**
	 * Time average: long time.
	 */
	TIMEAVERAGE_LT,
	/**
	 * ChannelB mode: pressure.
	 */
	CHANNELMODE_PRESSURE,
	/**
	 * ChannelB mode: flow.
	 */
	CHANNELMODE_FLOW,
	/**
	 * ChannelB mode: flow at 25%.
	 */
	CHANNELMODE_FLOWAT25,
	/**
	 * ChannelB mode: flow at 50%.
	 */
	CHANNELMODE_FLOWAT50,
	/**
	 * ChannelB mode: flow at 75%.
	 */
	CHANNELMODE_FLOWAT75,
	/**
	 * ChannelB mode: ACH50.
	 */
	CHANNELMODE_ACH50,
	/**
	 * ChannelB mode: flow at 25% per area.
	 */
	CHANNELMODE_FLOWAT25_PER_AREA,
	/**
	 * ChannelB mode: flow at 25% per 100 area.
	 */
	CHANNELMODE_FLOWAT25_PER_100_AREA,
	/**
	 * ChannelB mode: flow at 50% per area.
	 */
	CHANNELMODE_FLOWAT50_PER_AREA,
	/**
	 * ChannelB mode: flow at 50% per 100 area.
	 */
	CHANNELMODE_FLOWAT50_PER_100_AREA,
	/**
	 * ChannelB mode: flow at 75% per area.
	 */
	CHANNELMODE_FLOWAT75_PER_AREA,
	/**
	 * ChannelB mode: flow at 75% per 100 area.
	 */
	CHANNELMODE_FLOWAT75_PER_100_AREA,
	/**
	 * ChannelB mode: AH flow
	 */
	CHANNELMODE_AH_FLOW,
	/**
	 * ChannelB mode: air velocity.
	 */
	CHANNELMODE_VELOCITY,
	/**
	 * ChannelB mode: not applicable.
	 */
	CHANNELMODE_NA,
	/**
	 * FlowDevice: Model 3 fan.
	 */
	FLOWDEVICE_MODEL_3_FAN,
	/**
	 * FlowDevice: Minneapolis DuctBlaster-B.
	 */
	FLOWDEVICE_DUCT_BLASTER_B_FAN,
	/**
	 * FlowDevice: Model 4 fan.
	 */
	FLOWDEVICE_MODEL_4_FAN,
	/**
	 * FlowDevice: Model 3 fan (220V).
	 */
	FLOWDEVICE_MODEL_3_220V_FAN,
	/**
	 * FlowDevice: Exhaust fan meter.
	 */
	FLOWDEVICE_EXHAUST_FAN_METER,
	/**
	 * FlowDevice: Trueflow air handler meter
	 */
	FLOWDEVICE_TRUEFLOW_AH_METER,
	/**
	 * FlowDevice: Micro-leakage meter.
	 */
	FLOWDEVICE_MICRO_LEAKAGE_METER,
	/**
	 * FlowDevice: Pitot static tube.
	 */
	FLOWDEVICE_PITOT_STATIC_TUBE,
	/**
	 * FlowDevice: not applicable.
	 */
	FLOWDEVICE_NA,
	/**
	 * FlowDeviceConfig: open fan.
	 */
	FLOWDEVICECONFIG_OPEN_FAN,
	/**
	 * FlowDeviceConfig: Ring A
	 */
	FLOWDEVICECONFIG_RING_A,
	/**
	 * FlowDeviceConfig: Ring B
	 */
	FLOWDEVICECONFIG_RING_B,
	/**
	 * FlowDeviceConfig: Ring C
	 */
	FLOWDEVICECONFIG_RING_C,
	/**
	 * FlowDeviceConfig: Ring D
	 */
	FLOWDEVICECONFIG_RING_D,
	/**
	 * FlowDeviceConfig: Ring E
	 */
	FLOWDEVICECONFIG_RING_E,
	/**
	 * FlowDeviceConfig: Ring 1
	 */
	FLOWDEVICECONFIG_RING_1,
	/**
	 * FlowDeviceConfig: Ring 2
	 */
	FLOWDEVICECONFIG_RING_2,
	/**
	 * FlowDeviceConfig: Ring 3
	 */
	FLOWDEVICECONFIG_RING_3,
	/**
	 * FlowDeviceConfig: Ring 4
	 */
	FLOWDEVICECONFIG_RING_4,
	/**
	 * FlowDeviceConfig: E-Box position E1
	 */
	FLOWDEVICECONFIG_POSITION_E1,
	/**
	 * FlowDeviceConfig: E-Box position E2
	 */
	FLOWDEVICECONFIG_POSITION_E2,
	/**
	 * FlowDeviceConfig: E-Box position E3
	 */
	FLOWDEVICECONFIG_POSITION_E3,
	/**
	 * FlowDeviceConfig: Plate 14
	 */
	FLOWDEVICECONFIG_PLATE_14,
	/**
	 * FlowDeviceConfig: Plate 20
	 */
	FLOWDEVICECONFIG_PLATE_20,
	/**
	 * FlowDeviceConfig: Disk 1
	 */
	FLOWDEVICECONFIG_DISK_1,
	/**
	 * FlowDeviceConfig: Disk 2
	 */
	FLOWDEVICECONFIG_DISK_2,
	/**
	 * FlowDeviceConfig: Disk 3
	 */
	FLOWDEVICECONFIG_DISK_3,
	/**
	 * FlowDeviceConfig: Disk 4
	 */
	FLOWDEVICECONFIG_DISK_4,
	/**
	 * FlowDeviceConfig: Pitot static tube
	 */
	FLOWDEVICECONFIG_PITOT_STATIC_TUBE,
	/**
	 * FlowDeviceConfig: not applicable.
	 */
	FLOWDEVICECONFIG_NA,

	/**
	 * Voltage indicator state. Everything is fine
	 */
	VOLTAGESTATE_OK,

	/**
	 * Voltage indicator state. A low battery voltage exists, but it is acceptable
	 */
	VOLTAGESTATE_LOW,
	/**
	 * Voltage indicator state. A low battery voltage that should not be ignored
	 */
	VOLTAGESTATE_ALARM,
	/**
	 * Voltage indicator state. The current voltage is not considered acceptable
	 */
	VOLTAGESTATE_UNACCEPTABLE,

	/**
	 * Enum value used if the enum string value does not exist in the current enum
	 */
	_NO_VALUE;

	/**
	 * Returns the corresponding TECSDKValue enum for the value string passed in.
	 * 
	 * @param value
	 *            The value of the TECSDKValue
	 * @return The corresponding enum, or _NO_VALUE if not found
	 */
	public static TECSDKValue find(String value) {
		// Starts as _NO_VALUE, so null input and unrecognised text both return it instead of
		// throwing.
		TECSDKValue result = _NO_VALUE;
		// This null check is needed because Enum.valueOf throws NullPointerException on null,
		// which the catch below would not handle.
		if (value != null) {
			try {
				// The match is exact and case-sensitive against the constant names. For example,
				// "flowunits_cfm" returns _NO_VALUE.
				result = TECSDKValue.valueOf(value);
			} catch (IllegalArgumentException e) {
			}
		}
		// Callers must treat _NO_VALUE as "unknown" and not as a real setting.
		return result;
	}
}
