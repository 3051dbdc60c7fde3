package com.draletor.lib.teccommon.locale;

/**
 * Class Language is an enum of the languages of a TECLocale. No constant is used on this platform yet.
 */
public enum Language {
	;

	public final int swigValue() {
		return swigValue;
	}

	public static Language swigToEnum(int swigValue) {
		Language[] enumValues = Language.class.getEnumConstants();
		if (swigValue < enumValues.length && swigValue >= 0 && enumValues[swigValue].swigValue == swigValue)
			return enumValues[swigValue];
		for (Language swigEnum : enumValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + Language.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private Language() {
		this.swigValue = SwigNext.next++;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
