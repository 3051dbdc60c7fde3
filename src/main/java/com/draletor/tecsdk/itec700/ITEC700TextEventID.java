package com.draletor.tecsdk.itec700;

public enum ITEC700TextEventID
{
    INVALID(0),
    
    CH_A_TEXT(1),
    
    CH_B_TEXT(2),
    /*
    * DEPRECATED_1
    *
    * Deprecated
    */
    DEPRECATED_1(3),
    /**
     * DEPRECATED_1 must stay declared so later positions keep matching their IDs.
     */
    CRUISE_FAN_SPEED_CHANGE(4),
    
    LOST_COMM(5),
    ACTIVITY_LIGHT(6),
    BATTERY_VOLTAGE(7),
    LINKS_UPDATE(8),
    ACTIVITY_LIGHT_OFF(9),
    OVER_PRESSURE_CONDITION(10),
    LOG_INFO(11),
    CRUISE_OFF(12),
    LINK_LOG_DATA_INFO(13),
    LINK_LOG_DATA(14),
    RECONNECTION_ATTEMPT(15),
    RECONNECTED(16),
    BOOTLOAD_PROGRESS(17),
    USER_PROMPT_EVENT(18),
    AUTO_BASELINE_RESULT(19),
    AUTO_BASELINE_SECONDS(20),
    BASELINE_CALIBRATION_ABORTED(21),
    TARGET_PRESSURE_ACQUIRED(22),
    TARGET_PRESSURE_LOST(23),
    RECORD_COMPLETED(24),
    REMOTE_UI_EVENT(25),
    
    TIME_AVERAGE_COUNTER(26),
    
    /*
    * _NO_VALUE
    * 
    * Returned by find when the event ID does not correlate
    * with any other value in the enum.
    */
    _NO_VALUE(Integer.MAX_VALUE); 
    
    
    private int m_eventID;

    private ITEC700TextEventID(int eventID) {
        this.m_eventID = eventID;
    }
    
    // Looks the event up by its position in the enum.
    public static ITEC700TextEventID find(int condID) 
    {
		ITEC700TextEventID[] values = values();
        // Position matches the event ID only while the constants stay in ID order with no gaps.
        // _NO_VALUE sits at index 27, so find(27) also returns it, as do negative values and
        // values of 28 or more.
        if (condID >= 0 && condID < values.length) {
			return values[condID];
		} else {
			return _NO_VALUE;
		}
    }
    public int getNumVal() {
        return this.m_eventID;
    }
    
}
