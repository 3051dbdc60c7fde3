package com.draletor.tecsdk;

/**
 * Each method issues one command through TECSDKModel.execute, and the given callback receives that
 * command's result.
 */
public interface TECSDKModelExecuter {

	/**
	 * connect sends ipAddress as the command value, while disconnect sends an empty value.
	 */
	void connect(String serialNumber, String ipAddress, TECSDKCallback callback);
	
	void disconnect(String serialNumber, TECSDKCallback callback);

	void baselineChangeState(String serialNumber, TECSDKCallback callback);
	
	
	/**
	 * fanSpeed is sent as decimal text, e.g. 75 becomes "75".
	 */
	void fanSpeed(String serialNumber, int fanSpeed, TECSDKCallback callback);

	void pressChannelBModeButton(String serialNumber, TECSDKCallback callback);
	
	void selectChannelBMode(String serialNumber, String channelBMode, TECSDKCallback callback);


	void pressFlowDeviceButton(String serialNumber, TECSDKCallback callback);
	
	void selectFlowDevice(String serialNumber, String deviceName, TECSDKCallback callback);

	
	void pressFlowDeviceConfigButton(String serialNumber, TECSDKCallback callback);
	
	void selectFlowDeviceConfig(String serialNumber, String deviceConfig, TECSDKCallback callback);

	
	void pressStopButton(String serialNumber, TECSDKCallback callback);
	
	/**
	 * Enable/disable the air flow cruise function 
	 * 
	 * @param serialNumber
	 * @param cruise, true to enable flow cruise, false to disable it
	 * @param callback
	 */
	void switchCruise(String serialNumber, boolean cruise, TECSDKCallback callback);

	/**
	 * The press* methods send an empty value. The matching select* methods send the chosen option
	 * as text.
	 */
	void pressTimeAverageButton(String serialNumber, TECSDKCallback callback);
	
	void selectTimeAverage(String serialNumber, String timeAverage, TECSDKCallback callback);
	
	/**
	 * Presses the cruise target button.
	 * 
	 * @param serialNumber
	 * @param callback
	 */
	void pressCruiseTargetButton(String serialNumber, TECSDKCallback callback);	
	
	
	/**
	 * Select the cruise target and its value.
	 * 
	 * @param serialNumber
	 * @param cruiseTarget
	 * @param cruiseValue
	 * @param callback
	 */
	
	void selectCruiseTarget(String serialNumber, String cruiseTarget, int cruiseValue, TECSDKCallback callback);

	/**
	 * The enum constant's name, such as FLOWUNITS_LPS, is what gets sent. A null value fails
	 * before anything is sent.
	 */
	void selectFlowUnits(String serialNumber, TECSDKFlowUnits flowUnits, TECSDKCallback callback);
	
	/**
	 * Sent as the constant name, like selectFlowUnits.
	 */
	void selectVelocityUnits(String serialNumber, TECSDKVelocityUnits velocityUnits, TECSDKCallback callback);
	
	
	/**
	 * Set opening area
	 * 
	 * @param serialNumber
	 * @param area
	 * @param callback
	 */
	void setArea(String serialNumber, float area, TECSDKCallback callback);
	
	/**
	 * Set conditioned volume
	 * 
	 * @param serialNumber
	 * @param volume
	 * 
	 * @param callback
	 */
	void setVolume(String serialNumber, float volume, TECSDKCallback callback);

	
	/**
	 * Set fan adjust rate
	 * 
	 * @param serialNumber
	 * @param fanAdjustRate
	 * @param callback
	 */
	void setFanAdjustRate(String serialNumber, float fanAdjustRate, TECSDKCallback callback);
	
	/**
	 * Requests the persistable state of the model
	 * 
	 * @param serialNumber
	 * @param callback
	 */
	void getPersistableModelState(String serialNumber, TECSDKCallback callback);

	void getWifiConfiguration(String serialNumber, TECSDKCallback callback);
	
	/**
	 * wifiConfig must not be null, because its command value is read before sending.
	 */
	void pressApplyButtonWifiConfig(String serialNumber, TECSDKWifiConfig wifiConfig, TECSDKCallback callback);
	
	/**
	 * Sets the minimum firmware version used when bootloading.
	 * 
	 * @param firmwareVersion, callback
	 */
	void setMinFirmware(String firmwareVersion, TECSDKCallback callback);
	
	/**
	 *  Bootloads the connected device
	 * @param callback
	 */
	void bootload(TECSDKCallback callback);
	
	/**
	 * Save Current State (Data Snapshot)
	 *
	 * Creates a capture xml of the current state with the given app version, label and comment.
	 * Label and comment can later be changed by calling updateCaptureXML().
	 * 
	 * @param serialNumber, appVersion, label, comment, callback
	 */
	void createCaptureXML(String serialNumber, String appVersion, String label, String comment, TECSDKCallback callback) ;
	
	
	/**
	 * Update capture XML created from createCaptureXML()
	 * 
	 * @param captureXml, label, comment, callback
	 */
	void updateCaptureXML(String captureXml, String label, String comment, TECSDKCallback callback) ;
	
	
	/**
	 * Reports the Log Session Information Summary of the Currently Connected Device
	 * 
	 * @param serialNumber, callback
	 */
	void getLogSessionInfo(String serialNumber, TECSDKCallback callback);
	
	/**
	 * Unlocks the log
	 * 
	 * @param serialNumber, callback
	 */
	void unlockLog(String serialNumber, TECSDKCallback callback);
	
	/**
	 * Clears the log
	 * 
	 * @param serialNumber, callback
	 */
	void clearLog(String serialNumber, TECSDKCallback callback);

	/**
	 * Instructs the device to start the log session with the given parameters.
	 */
	void startLogSession(String serialNumber, int sessionType, String sessionName, int interval, boolean circularModeEnabled, String notes, boolean repeatSession, String expression, TECSDKCallback callback);
	
	/**
	 * Reads the log data
	 * 
	 * @param serialNumber, callback
	 */
	void readLinkLogData(String serialNumber, TECSDKCallback callback);
	
	/**
	 * Cancels the log download
	 * 
	 * @param serialNumber, callback
	 */
	void readLinkLogDataCancel(String serialNumber, TECSDKCallback callback);
}
