package com.draletor.tecsdk;

/**
 * StringCommand object to transfer the commands from the TEC SDK container UI to the inner TEC SDK.
 */
public class TECSDKStringCommand extends TECSDKCommand {

	private String m_serialNumber;
	private String m_command;
	private String m_value;
	private String m_value2;
	private String m_value3;

	/**
	 * Create a new StringCommand for the specified serial number with a single value.
	 *
	 * @param serialNumber
	 *            Serial number for the StringCommand.
	 * @param command
	 *            Command for the StringCommand.
	 * @param value
	 *            Value of the StringCommand.
	 * @param callback
	 *            Callback used by the StringCommand.
	 */
	public TECSDKStringCommand(String serialNumber, String command, String value, TECSDKCallback callback) {
		// Unused value slots are filled with "" rather than null, so the value getters never
		// return null for commands built this way.
		this(serialNumber, command, value, "", "", callback);
	}

	/**
	 * Create a new StringCommand that is not associated with a specific serial number. Use this for setting commands that set global behavior for the container.
	 *
	 * @param command
	 *            Command for the StringCommand.
	 * @param value
	 *            Value of the StringCommand.
	 * @param callback
	 *            Callback used by the StringCommand.
	 */
	public TECSDKStringCommand(String command, String value, TECSDKCallback callback) {
		// An empty serial number marks the command as global and not bound to any device.
		this("", command, value, "", "", callback);
	}

	/**
	 * Create a new StringCommand for the specified serial number. Use this for setting any commands that require more than 1 value.
	 *
	 * @param serialNumber
	 *            Serial number for the StringCommand.
	 * @param command
	 *            Command for the StringCommand.
	 * @param value
	 *            Value of the StringCommand.
	 * @param value2
	 *            Second value of the StringCommand.
	 * @param value3
	 *            Third value of the StringCommand.
	 * @param callback
	 *            Callback used by the StringCommand.
	 */
	public TECSDKStringCommand(String serialNumber, String command, String value, String value2, String value3, TECSDKCallback callback) {
		// The callback goes to TECSDKCommand first; Java requires the super call before any field
		// assignment.
		super(callback);
		m_serialNumber = serialNumber;
		m_command = command;
		m_value = value;
		m_value2 = value2;
		m_value3 = value3;
	}

	/**
	 * Returns the target serial number for this StringCommand.
	 *
	 * @return Serial number for this StringCommand.
	 */
	public String getSerialNumber() {
		return m_serialNumber;
	}

	/**
	 * Returns the command part of this StringCommand.
	 *
	 * @return Command for this StringCommand.
	 */
	public String getCommand() {
		return m_command;
	}

	/**
	 * Returns the value part of this StringCommand.
	 *
	 * @return Value for this StringCommand.
	 */
	public String getValue() {
		return m_value;
	}

	/**
	 * Returns the second value part of this StringCommand.
	 *
	 * @return Second value for this StringCommand.
	 */
	public String getValue2() {
		return m_value2;
	}

	/**
	 * Returns the third value part of this StringCommand.
	 *
	 * @return Third value for this StringCommand.
	 */
	public String getValue3() {
		return m_value3;
	}
}
