package com.draletor.lib.teccommon.types;

/**
 * RecordSamplesUnits enumerates the types of sampling periods the DG-500 supports.
 */
public enum RecordSamplesUnits {
	/** Use time units, see <code>sampleInterval</code> for value. */
	TIME,
	/** Use a sequential count of samples, see <code>sampleInterval</code> for value. */
	COUNT;

	public final int swigValue() {
		return swigValue;
	}

	public static RecordSamplesUnits swigToEnum(int swigValue) {
		RecordSamplesUnits[] swigValues = RecordSamplesUnits.class.getEnumConstants();
		// Bounds are checked before indexing, so an out-of-range value falls through to the scan
		// rather than raising ArrayIndexOutOfBoundsException.
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (RecordSamplesUnits swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + RecordSamplesUnits.class + " with value " + swigValue);
	}

	/**
	 * TIME maps to 0 and COUNT to 1. Inserting a constant ahead of COUNT would shift its native
	 * value.
	 */
	@SuppressWarnings("unused")
	private RecordSamplesUnits() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private RecordSamplesUnits(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private RecordSamplesUnits(RecordSamplesUnits swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
