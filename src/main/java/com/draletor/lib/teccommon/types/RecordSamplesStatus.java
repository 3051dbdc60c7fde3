package com.draletor.lib.teccommon.types;

/**
 * Enum RecordSamplesStatus represents the status of a sampling operation as reported by the
 * DG-500. A sampling operation can END and have the following status:
 * <ul>
 *  <li>NORMAL - the recording ended normally, either due to its configured time elapsing, or the
 *       DG-500's memory were full
 *  <li>CANCELED - a call to <code>cancelLogging</code> ended the recording before it would
 *       complete normally
 *  <li>ABORTED - the DG-500 restarted (e.g. due to power loss) before recording could end normally,
 *       but the original sampling configuration was recovered. Samples cannot be recovered from the
 *       interrupted recording   
 * </ul>
 */
public enum RecordSamplesStatus {
	/** The recording ended normally. */
	NORMAL,
	/** The recording was terminated by a call to <code>cancelLogging</code>. */
	CANCELED,
	/** The recording was interrupted by DG-500 restarting. Samples cannot be recovered from the interrupted recording. */
	ABORTED;

	public final int swigValue() {
		return swigValue;
	}

	public static RecordSamplesStatus swigToEnum(int swigValue) {
		RecordSamplesStatus[] swigValues = RecordSamplesStatus.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (RecordSamplesStatus swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + RecordSamplesStatus.class + " with value " + swigValue);
	}

	/**
	 * All constants use this constructor, so NORMAL is 0, CANCELED 1 and ABORTED 2.
	 */
	@SuppressWarnings("unused")
	private RecordSamplesStatus() {
		this.swigValue = SwigNext.next++;
	}

	/**
	 * An explicit value also resets the counter, so the next constant without a value gets
	 * value+1. For example, a constant built with 5 makes the next one 6.
	 */
	@SuppressWarnings("unused")
	private RecordSamplesStatus(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	/**
	 * Copies another constant's value, so both map to the same integer and swigToEnum returns only
	 * one of them.
	 */
	@SuppressWarnings("unused")
	private RecordSamplesStatus(RecordSamplesStatus swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
