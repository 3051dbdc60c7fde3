package com.draletor.lib.teccommon.types;

/**
 * Enum VoltageStates represents the supply voltage state of the DG-500.
 */
public enum VoltageStates
{
	/** The voltage is above the recommended threshold, and controls (buttons) should be enabled. */
	VOLTAGESTATE_OK,
	/** The voltage is low (below the recommended threshold), but controls (buttons) should remain enabled. */
	VOLTAGESTATE_LOW,
	/** The voltage is far below the LOW recommended threshold, and controls (buttons) should be disabled. */
	VOLTAGESTATE_ALARM,
	/** The voltage is far below the ALARM recommended threshold, and controls (buttons) should be disabled. Measurement quality is affected.
	 */
	VOLTAGESTATE_UNACCEPTABLE;

	public final int swigValue() {
		return swigValue;
	}

	/**
	 * swigToEnum(3) returns VOLTAGESTATE_UNACCEPTABLE through the index check, while swigToEnum(4)
	 * throws IllegalArgumentException.
	 */
	public static VoltageStates swigToEnum(int swigValue) {
		VoltageStates[] swigValues = VoltageStates.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (VoltageStates swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + VoltageStates.class + " with value " + swigValue);
	}

	/**
	 * Values rise with severity in declaration order, from VOLTAGESTATE_OK at 0 to
	 * VOLTAGESTATE_UNACCEPTABLE at 3. Inserting a state between them renumbers every later one on
	 * the native side.
	 */
	@SuppressWarnings("unused")
	private VoltageStates() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private VoltageStates(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private VoltageStates(VoltageStates swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	/**
	 * The counter is kept in a nested class so enum constructors can update it; they may not touch
	 * the enum's own static field.
	 */
	private static class SwigNext {
		private static int next = 0;
	}
}
