package com.draletor.tecsdk;

/**
 * The StringEvent is how the containing app receives data on the SDK user interface from the TEC SDK. Some events sent from the TEC SDK have simply a string as the event type. These can be found in TECSDKResultId, and also contain String(s) which provide additional information necessary to carry out the command. This message does not contain information regarding the state of the MHT model, rather it is sent to update view(s) on the UI to perform a visual write of the meter state in the native user interface. For an example regarding the flow and sequence of a command between Layers, please refer to {@link com.draletor.tecsdk.TECSDKCommand TECSDKCommand class notes}
 *
 */
public class TECSDKStringEvent implements TECSDKEvent {
	/**
	 * An integer event ID, compared against the TECSDKEventId constants and not against the
	 * TECSDKResultId strings.
	 */
	private int m_eventID;
	private String m_serialNumber;
	private String m_text;
	private String m_text2;
	private String m_text3;

	/*package*/ TECSDKStringEvent(int eventID, String serialNumber, String text, String text2, String text3) {
		m_eventID = eventID;
		m_serialNumber = serialNumber;
		m_text = text;
		m_text2 = text2;
		m_text3 = text3;
	}

	/**
	 * Returns the TECSDKEventId for this Event, indicating how the info from this Event should be presented to the user.
	 *
	 * @return the UI ID that this Event is targeting.
	 */
	public int getEventID() {
		return m_eventID;
	}

	/**
	 * Returns the serial number for the device related to the StringEvent.
	 *
	 * @return serial number
	 */
	public String getSerialNumber() {
		return m_serialNumber;
	}

	/**
	 * Returns the data which describes the result. In some instances it can contain pipe delimited data
	 *
	 * @return Information which describes the reslt
	 */
	public String getText() {
		// To split pipe-delimited text, use split("\\|"). A bare "|" is a regex alternation of
		// empty patterns and splits between every character.
		return m_text;
	}

	/**
	 * Returns additional data which describes the result. In some instances it can contain pipe delimited data
	 *
	 * @return Additional information which describes the reslt
	 */
	public String getText2() {
		return m_text2;
	}

	/**
	 * Third text slot. Its meaning depends on the event ID, in the same way as getText2.
	 */
	public String getText3() {
		return m_text3;
	}
}
