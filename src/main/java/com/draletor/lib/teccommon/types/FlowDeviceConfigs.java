package com.draletor.lib.teccommon.types;

/**
 * Class FlowDeviceConfigs is an enum of the flow device configurations, in the order of the SDK's FLOWDEVICECONFIG_* values.
 */
public enum FlowDeviceConfigs {
	FLOWDEVICECONFIG_OPEN_FAN,
	FLOWDEVICECONFIG_RING_A,
	FLOWDEVICECONFIG_RING_B,
	FLOWDEVICECONFIG_RING_C,
	FLOWDEVICECONFIG_RING_D,
	FLOWDEVICECONFIG_RING_E,
	FLOWDEVICECONFIG_RING_1,
	FLOWDEVICECONFIG_RING_2,
	FLOWDEVICECONFIG_RING_3,
	FLOWDEVICECONFIG_RING_4,
	FLOWDEVICECONFIG_POSITION_E1,
	FLOWDEVICECONFIG_POSITION_E2,
	FLOWDEVICECONFIG_POSITION_E3,
	FLOWDEVICECONFIG_PLATE_14,
	FLOWDEVICECONFIG_PLATE_20,
	FLOWDEVICECONFIG_DISK_1,
	FLOWDEVICECONFIG_DISK_2,
	FLOWDEVICECONFIG_DISK_3,
	FLOWDEVICECONFIG_DISK_4,
	FLOWDEVICECONFIG_PITOT_STATIC_TUBE,
	FLOWDEVICECONFIG_NA;

	public final int swigValue() {
		return swigValue;
	}

	public static FlowDeviceConfigs swigToEnum(int swigValue) {
		FlowDeviceConfigs[] enumValues = FlowDeviceConfigs.class.getEnumConstants();
		if (swigValue < enumValues.length && swigValue >= 0 && enumValues[swigValue].swigValue == swigValue)
			return enumValues[swigValue];
		for (FlowDeviceConfigs swigEnum : enumValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + FlowDeviceConfigs.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private FlowDeviceConfigs() {
		this.swigValue = SwigNext.next++;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
