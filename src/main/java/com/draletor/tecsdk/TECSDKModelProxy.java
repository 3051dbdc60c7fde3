/*
 * Implements both the model lifecycle and the command executer on top of native code. Every
 * executer method wraps its arguments into a TECSDKStringCommand, turning numbers, booleans and
 * enums into strings, and passes it to the native execute method. start requires a subscribed
 * listener. Events arrive through onEvent and reach that listener under a shared lock, and stop
 * clears the listener before stopping the native engine.
 */
package com.draletor.tecsdk;

import java.io.IOException;

class TECSDKModelProxy implements TECSDKModel, TECSDKModelExecuter {
	
	/**
	 * Receiver of events from onEvent; while it is null, incoming events are dropped.
	 */
	private TECSDKEventListener m_listener;
	/**
	 * Guards m_listener in subscribe, stop and onEvent, so subscribe and stop wait for a delivery in
	 * progress to finish.
	 */
	private final Object m_listenerLock = new Object();
	/**
	 * Set only after startNative returns and cleared only after stopNative returns, so isRunning
	 * reports the last start or stop that completed.
	 */
	private boolean m_isRunning;
	
	@Override
	public void subscribe(TECSDKEventListener listener) {
		
		synchronized (m_listenerLock) {
			this.m_listener = listener;
		}
	}

	@Override
	public void start() {

	    // The listener is read here without the lock. If subscribe was not called first, start
	    // throws and the native engine is never started.
	    if (m_listener == null)
	        throw new IllegalStateException("listener should be set before calling start");
	    startNative();
	    // Set after startNative, so an exception from it leaves isRunning false.
	    this.m_isRunning = true;
		
	}

	@Override
	public void stop() {

        synchronized (m_listenerLock) {
            // Dropping the listener before stopNative means events emitted during shutdown are
            // discarded rather than delivered.
            this.m_listener = null;
        }
        stopNative();
        this.m_isRunning = false;
	}

	@Override
	public boolean isRunning() {
		// Reads the flag only; nothing here asks the native engine whether it is still running.
		return m_isRunning;
	}

	public void onEvent(TECSDKEvent event){
		
		// The listener runs with the lock held, so subscribe or stop on another thread waits until
		// it returns. A call from inside the listener on the same thread re-enters the lock
		// without blocking.
		synchronized (m_listenerLock) {
			if (m_listener  != null)
				m_listener.onEvent(event);
		}
	}

	@Override
	public void connect(String serialNumber, String ipAddress,
			TECSDKCallback callback) {
		
		execute(new TECSDKStringCommand(serialNumber, "connect", ipAddress, callback));
		
	}

	@Override
	public void disconnect(String serialNumber, TECSDKCallback callback) {
		
		// Commands that carry no argument send an empty string as the value, as here and in the
		// press, log and state requests below.
		execute(new TECSDKStringCommand(serialNumber, "disconnect", "", callback));
		
	}

	@Override
	public void baselineChangeState(String serialNumber,
			TECSDKCallback callback) {

		execute(new TECSDKStringCommand(serialNumber, "baseline.ChangeState", "", callback));		
	}

	@Override
	public void fanSpeed(String serialNumber, int fanSpeed,
			TECSDKCallback callback) {

		// Numbers are sent as decimal text; for example, a fanSpeed of 75 becomes "75".
		execute(new TECSDKStringCommand(serialNumber, "fanspeed", Integer.toString(fanSpeed), callback));	
	}

	@Override
	public void pressChannelBModeButton(String serialNumber,
			TECSDKCallback callback) {
		
		execute(new TECSDKStringCommand(serialNumber, "pressChannelBModeButton", "", callback));	
	}

	@Override
	public void selectChannelBMode(String serialNumber, String channelBMode,
			TECSDKCallback callback) {
		
		execute(new TECSDKStringCommand(serialNumber, "selectChannelBMode", channelBMode, callback));	
	}

	@Override
	public void pressFlowDeviceButton(String serialNumber,
			TECSDKCallback callback) {

		execute(new TECSDKStringCommand(serialNumber, "pressFlowDeviceButton", "", callback));	
			
	}

	@Override
	public void selectFlowDevice(String serialNumber, String deviceName,
			TECSDKCallback callback) {
		
		execute(new TECSDKStringCommand(serialNumber, "selectFlowDevice", deviceName, callback));
	}

	@Override
	public void pressFlowDeviceConfigButton(String serialNumber,
			TECSDKCallback callback) {
		
		execute(new TECSDKStringCommand(serialNumber, "pressFlowDeviceConfigButton", "", callback));		
	}

	@Override
	public void selectFlowDeviceConfig(String serialNumber,
			String deviceConfig, TECSDKCallback callback) {
		
		execute(new TECSDKStringCommand(serialNumber, "selectFlowDeviceConfig", deviceConfig, callback));
	}

	@Override
	public void switchCruise(String serialNumber, boolean cruise,
			TECSDKCallback callback) {
        // The flag is sent as the literal text "true" or "false", the same strings
        // Boolean.toString produces.
        if (cruise){

    		execute(new TECSDKStringCommand(serialNumber, "switchCruise", "true", callback));
            
        }
        else{
        	execute(new TECSDKStringCommand(serialNumber, "switchCruise", "false", callback));	
        }
	}

	@Override
	public void pressStopButton(String serialNumber,
			TECSDKCallback callback) {

		execute(new TECSDKStringCommand(serialNumber, "pressStopButton", "", callback));
	}

	@Override
	public void selectTimeAverage(String serialNumber, String timeAverage,
			TECSDKCallback callback) {
		
		execute(new TECSDKStringCommand(serialNumber, "selectTimeAverage", timeAverage, callback));
	}

	@Override
	public void selectCruiseTarget(String serialNumber, String cruiseTarget,
			int cruiseValue, TECSDKCallback callback) {
		
		// Target and value travel as separate strings: a value of 120 is sent as "120" after the
		// target, followed by an empty third string.
		execute(new TECSDKStringCommand(serialNumber, "selectCruiseTarget", cruiseTarget, Integer.toString(cruiseValue), "", callback));
	}

	@Override
	public void selectFlowUnits(String serialNumber,
			TECSDKFlowUnits flowUnits, TECSDKCallback callback) {

        // Sends the enum constant's name, so FLOWUNITS_M3H goes out as "FLOWUNITS_M3H". A null
        // argument throws NullPointerException before execute is reached.
        execute(new TECSDKStringCommand(serialNumber, "selectFlowUnits", flowUnits.name(), callback));
	}

	@Override
	public void selectVelocityUnits(String serialNumber,
			TECSDKVelocityUnits velocityUnits, TECSDKCallback callback) {

        execute(new TECSDKStringCommand(serialNumber, "selectVelocityUnits", velocityUnits.name(), callback));
        
	}
	
	@Override
	public void setArea(String serialNumber, float area, TECSDKCallback callback) {
		// Float.toString gives "2.5" for 2.5f but switches to scientific form at 10^7, so 1.0E7f
		// is sent as "1.0E7". setVolume and setFanAdjustRate format the same way.
		execute(new TECSDKStringCommand(serialNumber,  "setArea", Float.toString(area), callback));
	}

	@Override
	public void setVolume(String serialNumber, float volume,
			TECSDKCallback callback) {
		execute(new TECSDKStringCommand(serialNumber,  "setVolume", Float.toString(volume), callback));
	}

	@Override
	public void setFanAdjustRate(String serialNumber,
			float fanAdjustRate, TECSDKCallback callback) {
		execute(new TECSDKStringCommand(serialNumber,  "setFanAdjustRate", Float.toString(fanAdjustRate), callback));
	}
	
	@Override
	public void getPersistableModelState(String serialNumber,
			TECSDKCallback callback) {
		execute(new TECSDKStringCommand(serialNumber,  "getPersistableModelState", "", callback));
	}

	@Override
	public void getWifiConfiguration(String serialNumber, TECSDKCallback callback) {
		execute(new TECSDKStringCommand(serialNumber,  "getWifiConfiguration", "", callback));
	}

	@Override
	public void pressApplyButtonWifiConfig(String serialNumber, TECSDKWifiConfig wifiConfig,
			TECSDKCallback callback) {
		// The value is whatever the config object builds. A null wifiConfig throws before any
		// command is executed.
		execute(new TECSDKStringCommand(serialNumber,  "pressApplyButtonWifiConfig", wifiConfig.getWifiConfigCmdValue(), callback));
		
	}

	@Override
	public void pressCruiseTargetButton(String serialNumber,
			TECSDKCallback callback) {
		execute(new TECSDKStringCommand(serialNumber,  "pressCruiseTargetButton", "", callback));
		
	}

	@Override
	public void pressTimeAverageButton(String serialNumber,
			TECSDKCallback callback) {
		execute(new TECSDKStringCommand(serialNumber,  "pressTimeAverageButton", "", callback));
		
	}

	@Override
	public void setMinFirmware(String minFirmware, TECSDKCallback callback) {
		// Device-independent commands such as this one and bootload use the constructor form
		// without a serial number.
		execute(new TECSDKStringCommand("setMinFirmware", minFirmware, callback));
		
	}

	@Override
	public void bootload(TECSDKCallback callback) {
		execute(new TECSDKStringCommand("bootload", "", callback));
	}

	@Override
	public void createCaptureXML(String serialNumber, String appVersion, String label, String comment, TECSDKCallback callback) {
		
		try{
			// Building the parameter XML can throw IOException, which is rethrown unchecked. In
			// that case execute is never called and the callback never fires.
			TECSDKCommandParameters parameters = new TECSDKCommandParameters();
			parameters.addParameter("AppVersion", appVersion)
					  .addParameter("Label", label)
					  .addParameter("Comment", comment);

			// getXml closes the root element, so it is called only after all three parameters are
			// added. The value then holds AppVersion, Label and Comment elements inside tecsdk.
			execute(new TECSDKStringCommand(serialNumber, "createCaptureXML", parameters.getXml(), callback));

		} catch (IOException ioException) {
			throw new IllegalStateException("Could not create command parameters", ioException);
		}
	}
	
	@Override
	public void updateCaptureXML(String captureXml, String label, String comment, TECSDKCallback callback) {
		// No serial number is sent. The capture XML from createCaptureXML is the first value,
		// followed by label and comment.
		execute(new TECSDKStringCommand("", "updateCaptureXML", captureXml, label, comment, callback));
		
	}
	
	@Override
	public void getLogSessionInfo(String serialNumber, TECSDKCallback callback) {
		execute(new TECSDKStringCommand(serialNumber, "getLogSessionInfo", "", callback));
	}
	
	@Override
	public void unlockLog(String serialNumber, TECSDKCallback callback) {
		execute(new TECSDKStringCommand(serialNumber, "unlockLog", "", callback));
	}
	
	@Override
	public void clearLog(String serialNumber, TECSDKCallback callback) {
		execute(new TECSDKStringCommand(serialNumber, "clearLog", "", callback));
	}

	@Override
	public void startLogSession(String serialNumber, int sessionType, String expression, int interval, boolean circularModeEnabled, String name, boolean repeatSession, String type, TECSDKCallback callback) {
		// Arguments map to getCommandString by position: sessionType to nmin, the second argument
		// to datetime, interval to nsec, the sixth argument to notes, repeatSession to
		// recordSession, and the last string to type.
		String cmdString = LoggingSessionInfo.getCommandString( sessionType,
																expression,
																interval, 
																circularModeEnabled, 
																name, 
																repeatSession,
																type);
		// The native-built string is the only value sent; no separate parameters accompany it.
		execute(new TECSDKStringCommand(serialNumber, "startLogSession", cmdString, callback));
	}
	
	@Override
	public void readLinkLogData(String serialNumber, TECSDKCallback callback) {
		execute(new TECSDKStringCommand(serialNumber, "readLinkLogData", "", callback));
		
	}
	
	@Override
	public void readLinkLogDataCancel(String serialNumber, TECSDKCallback callback) {
		execute(new TECSDKStringCommand(serialNumber, "readLinkLogDataCancel", "", callback));
	}
	
	/**
	 * Native start and stop of the engine, called only from start and stop.
	 */
	private native void startNative();
    private native void stopNative();
	
	/**
	 * Every executer method above ends here, handing the native side the command object together
	 * with its callback.
	 */
	public native void execute(TECSDKCommand command);

    public native void applicationDidBecomeActive();
    public native void applicationWillResignActive();
}
