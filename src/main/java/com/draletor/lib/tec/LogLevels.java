/*
 * Seven log levels, each holding an int code for native calls. The codes come from a counter, so
 * finest is 0 and fatal is 6; swigToEnum maps a code back to its level.
 */
package com.draletor.lib.tec;

public enum LogLevels {
  finest,
  finer,
  fine,
  info,
  warning,
  error,
  fatal
  ;

  public final int swigValue() {
    return swigValue;
  }

  public static LogLevels swigToEnum(int swigValue) {
    LogLevels[] swigValues = LogLevels.class.getEnumConstants();
    // Fast path: when codes equal declaration positions, swigToEnum(3) finds info at index 3.
    // Otherwise it scans, and an unknown code such as 9 or -1 throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (LogLevels swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + LogLevels.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private LogLevels() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private LogLevels(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private LogLevels(LogLevels swigEnum) {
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
