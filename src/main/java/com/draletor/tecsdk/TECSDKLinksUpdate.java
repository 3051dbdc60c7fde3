/*
 * Reads link properties for a serial number from an XML message using the inherited parser
 * helpers. getBusy and isLocal return true when hasSerialNumber reports the serial number absent.
 * The other getters query the property directly.
 */
package com.draletor.tecsdk;

public class TECSDKLinksUpdate extends TECSDKXmlMessageParser{

	public TECSDKLinksUpdate(String xml) {
		super(xml);
	}

	public String getIPAddress(String serialNumber){
		return getProperty(serialNumber, "ipAddress");
	}
	
	public String getPort(String serialNumber){
		return getProperty(serialNumber, "port");
	}
	
	public boolean getBusy(String serialNumber){
		if (hasSerialNumber(serialNumber))
			return getBooleanProperty(serialNumber, "busy");
		else
			return true;
	}
	
	public boolean isLocal(String serialNumber){
		if (hasSerialNumber(serialNumber))
			return getBooleanProperty(serialNumber, "local");
		else
			return true;
	}
	
	public boolean getRouterMode(String serialNumber){
		return getBooleanProperty(serialNumber, "routerMode");
	}
	
	

}
