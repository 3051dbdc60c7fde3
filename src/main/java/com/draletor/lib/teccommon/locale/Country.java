package com.draletor.lib.teccommon.locale;

/**
 * Class Country is an enum of the countries of a TECLocale. No constant is used on this platform yet.
 */
public enum Country {
	;

	public final int swigValue() {
		return swigValue;
	}

	public static Country swigToEnum(int swigValue) {
		Country[] enumValues = Country.class.getEnumConstants();
		if (swigValue < enumValues.length && swigValue >= 0 && enumValues[swigValue].swigValue == swigValue)
			return enumValues[swigValue];
		for (Country swigEnum : enumValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + Country.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private Country() {
		this.swigValue = SwigNext.next++;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
