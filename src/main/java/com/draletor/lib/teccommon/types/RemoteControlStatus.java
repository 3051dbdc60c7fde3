package com.draletor.lib.teccommon.types;

/** Enum of states that the DG-500 may be in with respect to whether it is ready to be remotely controlled.
 */
public enum RemoteControlStatus {
	/** The DG-500 is under local control and not ready for a connection with a computer for remote control. */
	LOCAL_CONTROL,
	/** The DG-500 is starting remote control; the user should proceed to connecting a cable to the remote control port on the DG-500 */
	REMOTE_CONTROL_STARTING,
	/** The DG-500 is ready to be remotely controlled (or already is remotely controlled). */
	REMOTE_CONTROL,
	LOGGING_CONTROL;

	public final int swigValue() {
		return swigValue;
	}

	/**
	 * Returns the same constant on every call. An unknown value such as 4 raises
	 * IllegalArgumentException rather than returning null.
	 */
	public static RemoteControlStatus swigToEnum(int swigValue) {
		RemoteControlStatus[] swigValues = RemoteControlStatus.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (RemoteControlStatus swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + RemoteControlStatus.class + " with value " + swigValue);
	}

	/**
	 * Values follow declaration order: LOCAL_CONTROL 0, REMOTE_CONTROL_STARTING 1, REMOTE_CONTROL
	 * 2, LOGGING_CONTROL 3. Adding a constant anywhere but the end renumbers the ones after it.
	 */
	@SuppressWarnings("unused")
	private RemoteControlStatus() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private RemoteControlStatus(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private RemoteControlStatus(RemoteControlStatus swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
