/*
 * Region setting exchanged with native code as an int, assigned by the counter in declaration
 * order: USERREGION_UNINITIALIZED is 0, USERREGION_NORTH_AMERICA is 1 and USERREGION_INTERNATIONAL
 * is 2.
 */
package com.draletor.lib.teccommon.types;

public enum UserRegion {
	USERREGION_UNINITIALIZED,
	USERREGION_NORTH_AMERICA,
	USERREGION_INTERNATIONAL;

	public final int swigValue() {
		return swigValue;
	}

	public static UserRegion swigToEnum(int swigValue) {
		UserRegion[] swigValues = UserRegion.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (UserRegion swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		// Out-of-range input such as 3 ends here.
		throw new IllegalArgumentException("No enum " + UserRegion.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private UserRegion() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private UserRegion(int swigValue) {
		// An explicit value resets the counter so constants after this one continue from that
		// value plus one, for example 5 followed by 6.
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private UserRegion(UserRegion swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
