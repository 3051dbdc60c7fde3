package com.draletor.lib.teccommon.types;

/** UIStates wraps all enabled/disabled/hidden states visible to the user
 */
public enum UIStates {
	/** UI is enabled (can be enabled or disabled through input).
     */
    uiEnabled,
    
	/** UI is disabled (no longer functional, but still visible).
	 */
    uiDisabled,
    
	/** UI is hidden (and therefore disabled).
	 */
    uiHidden;

	public final int swigValue() {
		return swigValue;
	}

	/**
	 * A negative input never indexes the array; it reaches the scan and then throws.
	 */
	public static UIStates swigToEnum(int swigValue) {
		UIStates[] swigValues = UIStates.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (UIStates swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + UIStates.class + " with value " + swigValue);
	}

	/**
	 * Following declaration order, uiEnabled is 0, uiDisabled 1 and uiHidden 2.
	 */
	@SuppressWarnings("unused")
	private UIStates() {
		this.swigValue = SwigNext.next++;
	}

	/**
	 * Setting the counter to swigValue+1 lets later constants continue numbering after an explicit
	 * value.
	 */
	@SuppressWarnings("unused")
	private UIStates(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private UIStates(UIStates swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;
	private static class SwigNext {
		private static int next = 0;
	}
}
