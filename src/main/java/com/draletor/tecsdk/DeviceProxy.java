/*
 * Package-private class that only stores the serial number passed to its constructor.
 */
package com.draletor.tecsdk;

class DeviceProxy {
	
		private String m_serialNumber;
		
		public DeviceProxy(String serialNumber){
			m_serialNumber = serialNumber;
		}
}
