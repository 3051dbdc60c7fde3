package com.draletor.lib.teccommon.types;

/**
 * Class FlowDevices is an enum of the flow devices a gauge can measure with, in the order of the SDK's FLOWDEVICE_* values.
 */
public enum FlowDevices {
	FLOWDEVICE_MODEL_3_FAN,
	FLOWDEVICE_DUCT_BLASTER_B_FAN,
	FLOWDEVICE_MODEL_4_FAN,
	FLOWDEVICE_MODEL_3_220V_FAN,
	FLOWDEVICE_EXHAUST_FAN_METER,
	FLOWDEVICE_TRUEFLOW_AH_METER,
	FLOWDEVICE_MICRO_LEAKAGE_METER,
	FLOWDEVICE_PITOT_STATIC_TUBE,
	FLOWDEVICE_NA;

	public final int swigValue() {
		return swigValue;
	}

	public static FlowDevices swigToEnum(int swigValue) {
		FlowDevices[] enumValues = FlowDevices.class.getEnumConstants();
		if (swigValue < enumValues.length && swigValue >= 0 && enumValues[swigValue].swigValue == swigValue)
			return enumValues[swigValue];
		for (FlowDevices swigEnum : enumValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + FlowDevices.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private FlowDevices() {
		this.swigValue = SwigNext.next++;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
