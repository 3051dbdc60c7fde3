package com.draletor.tecsdk;

/**
 * Class that contains the state of the Model of the currently selected TEC Device. It is a container to consolidate the state changes that occur within the Model into an easily consumable
 * format. One purpose of this class is to isolate the user from having knowledge of the specific XML used between the TEC SDK container and the Model. You can pass a TECSDKModelState to the TECSDKView class to access events from the Model.
 */
public class TECSDKModelState extends TECSDKXmlMessageParser {

	/**
	 * Construct a TECSDKModelState from an XML string message that was sent from the TEC SDK container via a Callback such as onUpdateModelState().
	 *
	 * @param modelState
	 *            String of XML data that was sent from the TEC SDK container via a Callback such as onUpdateModelState().
	 */
	public TECSDKModelState(String modelState) {
		// Parsing happens in the superclass constructor. If the XML cannot be parsed, the error is
		// only logged and the maps stay empty or partly filled, so every getter below returns ""
		// for an unknown serial number.
		super(modelState);
	}

	// Getter methods that return the values of the device properties in the XML:
	/**
	 * Get the serial number(s) to which the TEC SDK container is currently connected. If there is more than one serial number in the string it is separated by ','. Always 1 serial number for
	 * systems that do not support simultaneous connection to multiple devices.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return Serial number(s).
	 */
	public String getConnected(String serialNumber) {
		// Several serial numbers are separated by ',' rather than ':', so
		// TECSDKUtils.parseSdkValues will not split this value; use split(",").
		return getProperty(serialNumber, "Connected");
	}

	/**
	 * Returns 1 if the TEC SDK container is connected to an MHT Smartphone app, otherwise returns 0.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return 1 if the TEC SDK container is connected to an MHT Smartphone app, otherwise returns 0.
	 */
	public String isLocal(String serialNumber) {
		// The value is "1" or "0", not "true"/"false", so getBooleanProperty would always report
		// false for it. Compare with "1" instead.
		return getProperty(serialNumber, "IsLocal");
	}

	/**
	 * Return the display label for the Channel A primary meter field. This value is dynamic and depends on what the Channel B mode is set to. It is one of these values: "Pressure": If Channel B is
	 * in flow-configured mode. Label is "Pressure (Pa)" or "Pressure (inWC)" "Supply": If Channel B is in inactive supply mode. Label is "Supply (Pa)" or "Supply (inWC)" "Return": If Channel B is in
	 * inactive return mode. Label is "Return (Pa)" or "Return (inWC)"
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return Display label for the Channel A primary meter field.
	 */
	public String getChannelAText(String serialNumber) {
		return getProperty(serialNumber, "ChannelAText");
	}

	/**
	 * Return the display label for the Channel B primary meter field. This value is dynamic and depends on what the Channel B mode is set to. It is one of these values: "Flow": If Channel B is in
	 * flow-configured mode. Label is "Flow (cfm)" or "Flow (L/s)" "ACH50": If Channel B is in ACH mode. Label is "Flow (cfm50)" or "Flow (L/s50)" "Supply": If Channel B is in inactive supply mode.
	 * Label is "Supply (cfm X)" or "Supply(L/s X)" where X is 25, 50, or 75. "Return": If Channel B is in inactive return mode. Label is "Return (cfm X)" or "Return (L/s X)" where X is 25, 50, or 75.
	 * "Velocity": If Channel B is in Velocity mode. Label is "Velocity (fpm)" or "Velocity (M/s)" "Flow": If Controls Visibility is set to NumericOnly and "Flow (cfm)" is the best name to describe
	 * the current readout. See the next row which defines AH Flow mode for the label rules if currently in AH Flow mode.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return text Display label for the Channel B primary meter field.
	 */
	public String getChannelBText(String serialNumber) {
		return getProperty(serialNumber, "ChannelBText");
	}

	/**
	 * Returns the text of the current Channel B mode as it is in the XML.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return text of the current Channel B mode.
	 */
	public String getChannelBMode(String serialNumber) {
		// Returns null if the device sent no ChannelBMode, and "" if the serial number is unknown.
		// TECSDKValue.find maps both of these to _NO_VALUE.
		return getProperty(serialNumber, "ChannelBMode");
	}

	/**
	 * Returns the list of available Channel B modes. If restricted modes, this will be a subset of the populated list of options. Values will be delimited by ':' you can determine the list of options
	 * by calling Utils.parseSdkValues
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ':' delimited string of all available Channel B modes.
	 */
	public String getAvailableChannelBModes(String serialNumber) {
		// Before splitting with parseSdkValues, check for null, because split on null throws
		// NullPointerException. An empty string splits to a one-element array holding "".
		return getProperty(serialNumber, "AvailableChannelBModes");
	}

	/**
	 * The currently selected FlowDevice.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return The currently selected FlowDevice.
	 */
	public String getFlowDevice(String serialNumber) {
		return getProperty(serialNumber, "FlowDevice");
	}

	/**
	 * Returns the list of available FlowDevices.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ':' delimited string of available FlowDevices.
	 */
	public String getAvailableFlowDevices(String serialNumber) {
		return getProperty(serialNumber, "AvailableFlowDevices");
	}

	/**
	 * The name of the currently selected FlowDevice configuration, or empty string if no config. Not all FlowDevices have configurations.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return Currently selected FlowDevice configuration.
	 */
	public String getFlowDeviceConfig(String serialNumber) {
		return getProperty(serialNumber, "FlowDeviceConfig");
	}

	/**
	 * Returns the list of available FlowDevice configurations.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ':' delimited string of available FlowDevice configurations.
	 */
	public String getAvailableFlowDeviceConfigs(String serialNumber) {
		return getProperty(serialNumber, "AvailableFlowDeviceConfigs");
	}

	/**
	 * The currently selected baseline normalization state. Global setting for the Channel B manometer.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return The currently selected baseline normalization state.
	 */
	public String getBaselineState(String serialNumber) {
		return getProperty(serialNumber, "BaselineState");
	}

	/**
	 * Returns the current Cruise control target. When in Channel B inactive supply mode, one of: "75", "50", or "25". When in Channel B inactive return mode on the EF Delta model, one of: "ZERO". Or,
	 * one of: "-0", "+0". When in custom cruise mode, the XXXX in "CUST:XXXX" equals the target reading, in Pascals (no decimal point). For example, if the target is -25.4 Pa, the string will be
	 * "CUST:-254". Note that this value is not translated into your locale language. You should perform your own mapping or just display the value as it is received. Note: If there is no Cruise
	 * Control target set (Cruise Control is set Off), then the string will be empty ("").
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return Current Cruise control target. Value is one of: 75, 50, 25, ZERO, -0, +0, -254, empty string ("")
	 */
	public String getCruiseTarget(String serialNumber) {
		// The value is raw text. "CUST:" values must have the prefix removed before the number can
		// be parsed, and the empty string means Cruise Control is off, so do not pass it straight
		// to a number parser.
		return getProperty(serialNumber, "CruiseTarget");
	}

	/**
	 * Returns the custom Cruise control target.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return Custom Cruise control target.
	 */
	public String getCustomCruiseTarget(String serialNumber) {
		return getProperty(serialNumber, "CustomCruiseTarget");
	}

	/**
	 * Returns the current flow unit selection.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return Current flow unit selection.
	 */
	public String getFlowUnits(String serialNumber) {
		return getProperty(serialNumber, "FlowUnits");
	}

	/**
	 * Returns the current velocity unit selection.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return Current velocity unit selection.
	 */
	public String getVelocityUnits(String serialNumber) {
		return getProperty(serialNumber, "VelocityUnits");
	}

	/**
	 * Returns the current area unit selection.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return Current area unit selection.
	 */
	public String getAreaUnits(String serialNumber) {
		return getProperty(serialNumber, "AreaUnits");
	}

	/**
	 * Returns area text field value.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return Area text field value.
	 */
	public String getArea(String serialNumber) {
		return getProperty(serialNumber, "Area");
	}

	/**
	 * Returns the current volume unit selection.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return Current volume unit selection.
	 */
	public String getVolumeUnits(String serialNumber) {
		return getProperty(serialNumber, "VolumeUnits");
	}

	/**
	 * Returns volume text field value.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return Volume text field value.
	 */
	public String getVolume(String serialNumber) {
		return getProperty(serialNumber, "Volume");
	}

	/**
	 * Returns the current FanSpeed value. 0.0 to 1.0. 0.0 = 0% fan run frequency. 1.0 = 100% fan run frequency.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return The current FanSpeed value. 0.0 to 1.0
	 */
	public String getFanSpeed(String serialNumber) {
		// Returned as text. TECSDKUtils.parseSdkFloat throws NumberFormatException on "" (unknown
		// serial) and NullPointerException on null (missing property).
		return getProperty(serialNumber, "FanSpeed");
	}

	/**
	 * Range is 0 to 1.0. The lower the percentage, the slower the Cruise Control finds the target and continues to regulate the fan. 0.0 = Regulate at 0% per 300ms. 1.0 = Regulate at 100% per 300ms.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return Cruise control adjust rate percentage.
	 */
	public String getFanAdjustRate(String serialNumber) {
		// Same text form and parsing caveats as getFanSpeed. For example, "0.5" means the fan is
		// regulated at up to 50% per 300ms.
		return getProperty(serialNumber, "FanAdjustRate");
	}

	/**
	 * The current Cruise Control Settings. Builds upon the FanAdjustRate and Cruise property settings for determining how the Cruise Control logic finds its target and continues to regulate it.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return The current Cruise state.
	 */
	public String getCruise(String serialNumber) {
		return getProperty(serialNumber, "Cruise");
	}

	/**
	 * Returns the current time average setting. The combination of Time Average and Velocity are also used for requesting velocity and flow measurement from the meter. The value returned is simply
	 * stored and restored by the container.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return The current time average setting.
	 */
	public String getTimeAverage(String serialNumber) {
		return getProperty(serialNumber, "TimeAverage");
	}

	/**
	 * Contains the current baseline reading that the TEC SDK container is using for zeroing the Channel B reading. This is only the reading that is set after a baseline push. The Channel B
	 * calibration reading can change due to temperature of the meter but it is not pushed as it simply tries to capture the static reading at the time the normalization completes. Note that if you
	 * change the flow devices while the container is in a baselined state, the reading set here does not change. It will not normalize to the new flow devices because it is not in a calibration
	 * state.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return The current baseline reading. Value stored is the reading in Pascals.
	 */
	public String getBaselinePressure(String serialNumber) {
		// The reading is in Pascals and is returned as text. Parse it with parseSdkDouble,
		// guarding against "" and null as for getFanSpeed.
		return getProperty(serialNumber, "BaselinePressure");
	}

	/**
	 * This is the running firmware program version of the attached WifiLink.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return The running firmware program version.
	 */
	public String getWifiLinkFirmwareVersion(String serialNumber) {
		return getProperty(serialNumber, "WifiLinkFirmwareVersion");
	}

	/**
	 * This is the build date of the firmware program for the attached WifiLink.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return The build date of the firmware program.
	 */
	public String getWifiLinkFirmwareBuildDate(String serialNumber) {
		return getProperty(serialNumber, "WifiLinkFirmwareBuildDate");
	}

	/**
	 * Returns the visibility and enabled state of the Baseline button on the UI
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getBaselineButtonState(String serialNumber) {
		// ControlState.valueOf needs the exact, case-sensitive constant name such as "uiEnabled".
		// An unknown serial number gives "", which throws IllegalArgumentException. A missing
		// property gives null, which throws NullPointerException. Every ControlState getter below
		// behaves the same way.
		return ControlState.valueOf(getProperty(serialNumber, "btnBaseline"));
	}

	/**
	 * Returns visibility and enabled state of the Seconds label on the UI
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getSecondsLabelState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "lblSeconds"));
	}

	/**
	 * Returns visibility and enabled state of the Channel B Mode button on the UI
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getChannelBModeButtonState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "btnChannelBMode"));
	}

	/**
	 * Returns visibility and enabled state of the Flow Device control on the UI
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getFlowDeviceButtonState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "btnFlowDevice"));
	}

	/**
	 * Returns visibility and enabled state of the Flow Device Config control on the UI
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getFlowDeviceConfigButtonState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "btnFlowDeviceConfig"));
	}

	/**
	 * Returns visibility and enabled state of the Cruise Mode button on the UI
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getCruiseButtonState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "btnCruise"));
	}

	/**
	 * ControlState for the button used to display the TimeAverage choices
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getTimeAverageButtonState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "btnTimeAverage"));
	}

	/**
	 * ControlState for the Cruise Target button used for either supply or return
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getCruiseTargetButtonState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "btnCruiseTarget"));
	}

	/**
	 * ControlState for the button used to stop all fan activity
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getStopFanButtonState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "btnStopFan"));
	}

	/**
	 * ControlState for the slider used to adjust the speed of the fan when Cruise Control is off.
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getFanSpeedSliderState(String serialNumber) {
		// The tag names passed to getProperty ("sldFanSpeed", "btnStopFan", and so on) must match
		// the XML element names exactly. Renaming them here breaks the lookup without any error
		// until valueOf fails.
		return ControlState.valueOf(getProperty(serialNumber, "sldFanSpeed"));
	}

	/**
	 * ControlState for the button used to navigate into the settings view
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getSettingsViewButtonState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "btnSettingsView"));
	}

	/**
	 * ControlState for the button used to naviate to the TEC WifiLink setup view
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getConfigureTECWifiLinkButtonState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "btnConfigureTECWifiLink"));
	}

	/**
	 * ControlState for the button used to present the flow units options
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getFlowUnitsButtonState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "btnFlowUnits"));
	}

	/**
	 * ControlState for the button used to input Area
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getAreaTextState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "txtArea"));
	}

	/**
	 * ControlState for the source of the label of the button used to input Volume
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getVolumeTextState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "txtVolume"));
	}

	/**
	 * ControlState for the slider that sets the FanAdjustRate
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getFanAdjustRateSliderState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "sldFanAdjustRate"));
	}

	/**
	 * ControlState for the button used to start a capture
	 *
	 * @param serialNumber
	 *            Serial number for the device.
	 * @return ControlState indicating enabled, disabled, or hidden
	 */
	public ControlState getCreateCaptureButtonState(String serialNumber) {
		return ControlState.valueOf(getProperty(serialNumber, "btnCreateCapture"));
	}

	/***
	 * ControlState enum. Each of the properties that defines the state of the UI specifies one of these values.
	 */
	public enum ControlState {
		/**
		 * User interface enabled control state.
		 */
		uiEnabled,
		/**
		 * User interface disabled control state.
		 */
		uiDisabled,
		/**
		 * User interface hidden control state.
		 */
		uiHidden
	}
}
