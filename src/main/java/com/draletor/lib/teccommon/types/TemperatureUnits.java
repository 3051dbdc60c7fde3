/*
 * Temperature units passed to and from native code as ints: TEMPERATUREUNITS_FAHRENHEIT gets 0 and
 * TEMPERATUREUNITS_CELSIUS gets 1 from the SwigNext counter, and swigToEnum turns such an int back
 * into a constant or throws.
 */
package com.draletor.lib.teccommon.types;

/** Enum of temperature units.
 */
public enum TemperatureUnits {
	/** Fahrenheit temperature units ("F"). */
	TEMPERATUREUNITS_FAHRENHEIT,
	/** Celsius temperature units ("C"). */
	TEMPERATUREUNITS_CELSIUS;

	public final int swigValue() {
		return swigValue;
	}

	public static TemperatureUnits swigToEnum(int swigValue) {
		TemperatureUnits[] swigValues = TemperatureUnits.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (TemperatureUnits swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + TemperatureUnits.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private TemperatureUnits() {
		// Post-increment: this constant takes the current count, and the next constant gets the
		// count plus one.
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private TemperatureUnits(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private TemperatureUnits(TemperatureUnits swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	/**
	 * The counter sits in a nested class because an enum constructor may not read the enum's own
	 * non-constant static fields.
	 */
	private static class SwigNext {
		private static int next = 0;
	}
}
