package com.draletor.tecsdk;

/**
 * Represents the SSID name, password, channel and operating mode for the WifiLink The TEC SDK container maintains a list of these for each WifiLink that it discovers on the network. The TEC WifiLink
 * contains the persistent storage for the settings.
 * 
 */
public class TECSDKWifiConfig {

	/**
	 * 802.11 Physical channel identifier.
	 */
	private int m_channel;
	/**
	 * Operating mode. If true, switch to router mode.
	 */
	private boolean m_routerMode;
	/**
	 * String name of the network that is broadcast by the WifiLink in Access Point (AP) mode OR the network to which the WifiLink connects if in Router mode.
	 */
	private String m_ssid;
	/**
	 * Password for the ssid that is broadcast by the WifiLink in Access Point (AP) mode OR the network to which the WifiLink connects if in router mode.
	 */
	private String m_password;

	/**
	 * Called when wifiConfig is requested from the device.
	 * This parses the result message into its TECSDKWifiConfig components
	 * <p>
	 * The message contains the channel,routerMode,ssidName,password as a comma delimited string.
	 * </p>
	 * 
	 * @param result
	 *            Result of the message containing the wifiConfig
	 */
	public TECSDKWifiConfig(TECSDKResult result) {
		// The -1 limit keeps trailing empty fields, so "6,1,Home," gives an empty password instead
		// of a three-element array and an index error. A comma inside the SSID shifts the fields
		// that follow it, and any fields past the fourth are ignored.
		String[] fields = result.getMessage().split(",", -1);
		// A non-numeric channel throws NumberFormatException. A message with fewer than four
		// fields throws ArrayIndexOutOfBoundsException.
		m_channel = Integer.parseInt(fields[0]);
		// Only "1" selects router mode. Any other text means Access Point mode.
		m_routerMode = fields[1].equals("1");
		m_ssid = fields[2];
		m_password = fields[3];
	}

	/**
	 * Returns entire string to use for wifiConfig that can then be sent to TEC WifiLink
	 * 
	 * @return the comma delimited string used for setting wifiConfig
	 */
	public String getWifiConfigCmdValue() {
		// This produces the same channel,mode,ssid,password layout the constructor reads. For
		// example, 6, true, "Home", "pw" gives "6,1,Home,pw".
		return Integer.toString(m_channel) + "," + (m_routerMode ? "1" : "0") + "," + m_ssid + "," + m_password;
	}

	/**
	 * Get Channel.
	 * 
	 * @return Channel value
	 */
	public int getChannel() {
		return m_channel;
	}

	/**
	 * Set Channel.
	 * 
	 * @param channel
	 *            Channel value to set
	 */
	public void setChannel(int channel) {
		m_channel = channel;
	}

	/**
	 * Check to see if the device is in router mode.
	 * 
	 * @return true if the device is in router mode
	 */
	public boolean isRouterMode() {
		return m_routerMode;
	}

	/**
	 * Set router mode
	 * 
	 * @param routerMode
	 *            true to set router mode
	 */
	public void setRouterMode(boolean routerMode) {
		m_routerMode = routerMode;
	}

	/**
	 * Get SSID string
	 * 
	 * @return SSID string
	 */
	public String getSsid() {
		return m_ssid;
	}

	/**
	 * Set SSID.
	 * 
	 * @param ssid
	 *            SSID to set
	 */
	public void setSsid(String ssid) {
		m_ssid = ssid;
	}

	/**
	 * Get the password
	 * 
	 * @return password
	 */
	public String getPassword() {
		return m_password;
	}

	/**
	 * Set the password
	 * 
	 * @param password
	 *            password to set
	 */
	public void setPassword(String password) {
		m_password = password;
	}

	@Override
	public boolean equals(Object obj) {
		// All four fields take part, and a null SSID or password is equal only to null. Keep this
		// in step with hashCode.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TECSDKWifiConfig other = (TECSDKWifiConfig) obj;
		if (m_channel != other.m_channel)
			return false;
		if (m_password == null) {
			if (other.m_password != null)
				return false;
		} else if (!m_password.equals(other.m_password))
			return false;
		if (m_routerMode != other.m_routerMode)
			return false;
		if (m_ssid == null) {
			if (other.m_ssid != null)
				return false;
		} else if (!m_ssid.equals(other.m_ssid))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, and 1231/1237 are the values Boolean.hashCode uses for
		// true/false. Change both methods together.
		final int prime = 31;
		int result = 1;
		result = prime * result + m_channel;
		result = prime * result + ((m_password == null) ? 0 : m_password.hashCode());
		result = prime * result + (m_routerMode ? 1231 : 1237);
		result = prime * result + ((m_ssid == null) ? 0 : m_ssid.hashCode());
		return result;
	}

}
