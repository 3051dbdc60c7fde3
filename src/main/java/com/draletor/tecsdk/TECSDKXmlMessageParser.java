package com.draletor.tecsdk;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parse an xml message from the TECSDK container and store the data.
 * <p>
 * This is a convenience parser for the xml message received through the TECSDKCallback methods:
 * onUpdateModelState, onConnectionsList, and onStatusMessage
 */
public class TECSDKXmlMessageParser {
	private static final String TAG = "TECSDKXmlMessageParser";

	/**
	 * This holds all of the properties for individual devices.
	 * <p>
	 * The outer Map holds one Map per device, keyed by serial number. The inner maps contain the device properties, keyed by property name.
	 * </p>
	 */
	protected Map<String, Map<String, String>> m_deviceState = new HashMap<String, Map<String, String>>();
	/**
	 * This holds properties for the TECSDK application that are not associated with a device.
	 */
	protected Map<String, String> m_sdk_properties = new HashMap<String, String>();

	/**
	 * Parse a modelState message.
	 * 
	 * @param modelState
	 *            xml formatted data from the tecsdk container. This is in the format of the Callback method onUpdateModelState() message.
	 */
	public TECSDKXmlMessageParser(String modelState) {
		/**
		 * Sample expected format:</br> <?xml version="1.0" encoding="UTF-8" standalone="yes"?> </br> <tecsdk> </br> <devices> </br> <1226620> </br> <propertyName>value</propertyName> </br> </1226620> </br>
		 * </devices> </br> </tecsdk></br>
		 */
		final ByteArrayInputStream in = new ByteArrayInputStream(modelState.getBytes());
		// Whatever was stored before a parse error stays in the maps, so a truncated message can
		// yield some devices or properties and not others.
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding lets the parser take the charset from the XML declaration. The bytes
			// above use the platform default charset.
			xpp.setInput(in, null);
			parseXML(xpp);
		} catch (XmlPullParserException | IOException e) {
			Log.w(TAG, "Could not parse XML: " + e.getMessage(), e);
		}
	}

	/**
	 * The first tag inside <devices> with no device open is taken as a serial number. Tags nested
	 * under it are that device's properties. The matching end tag closes the device. A repeated
	 * serial replaces the earlier map, and a repeated property keeps the last value.
	 */
	private void parseXML(XmlPullParser xpp) throws XmlPullParserException, IOException {
		int eventType = xpp.getEventType();
		boolean inDevices = false;
		String currentSerial = null;
		Map<String, String> currentDevice = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name;
			switch (eventType) {
			case XmlPullParser.START_TAG:
				name = xpp.getName();
				if (name.equals("devices")) {
					inDevices = true;
				} else if (inDevices && currentSerial == null) {
					// Began a new serial number
					currentDevice = new HashMap<String, String>();
					// The element name itself is the serial number, so it becomes the map key
					// exactly as written.
					m_deviceState.put(name, currentDevice);
					currentSerial = name;
				} else if (inDevices) {
					// Found a property for this device
					currentDevice.put(name, xpp.nextText());
				} else if (!name.equals("tecsdk") && !name.equals("DraleTor") && !name.equals("capture")) {
					// Tags outside <devices>, other than these container names, become
					// application-level properties read with nextText. They have the same
					// one-level text-only limit.
					m_sdk_properties.put(name, xpp.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				name = xpp.getName();
				// Only the end tag of the open serial resets the state, so the next tag inside
				// <devices> starts a new device. After </devices>, tags are application properties
				// again.
				if (name.equals(currentSerial)) {
					currentDevice = null;
					currentSerial = null;
				} else if (name.equals("devices")) {
					inDevices = false;
				}
				break;
			}
			eventType = xpp.next();
		}
	}

	/**
	 * Returns the serial numbers for the communication message that this parser was constructed with.
	 *
	 * @return String array of the serial numbers defined through this parser.
	 */
	public String[] getSerialNumbers() {
		Object[] keys = m_deviceState.keySet().toArray();
		// HashMap key order is unspecified, so the serial numbers come back in no particular
		// order.
		return Arrays.copyOf(keys, keys.length, String[].class);
	}

    /**
     * Returns the property value of the TECSDK application that is not associated with a device.
     * @param propertyName
     *          property name to find
     * @return The property or null if the property does not exist.
     */
    public String getProperty(String propertyName) {
        return m_sdk_properties.get(propertyName);
    }

    /**
     * Returns the boolean property value.
     * @param propertyName tecsdk property name of the property
     * @return the property value, or false if the property does not exist.
     */
    public boolean getBooleanProperty(String propertyName) {
        String value = m_sdk_properties.get(propertyName);
        // Only the exact lowercase "true" counts. "1", "True" or a missing property all give
        // false.
        return "true".equals(value);
    }

	/**
	 * Returns true if the state for this device is available from this message
	 *
	 * @param serialNumber
	 *            Serial number to check.
	 * @return true if there is data for the given serial number.
	 */
	public boolean hasSerialNumber(String serialNumber) {
		return m_deviceState.get(serialNumber) != null;
	}

	/**
	 * Return a specific named property from the message for a particular serial number.
	 *
	 * @param serialNumber
	 *            Serial number of the device whose property is sought.
	 * @param propertyName
	 *            Name of the property to return.
	 * @return The value of the property, "" if there is no device with the given serial number, or null if the device has no property with the given name.
	 */
	public String getProperty(String serialNumber, String propertyName) {
		Map<String, String> deviceMap = m_deviceState.get(serialNumber);
		// An unknown serial number gives "", but a known device without this property gives null.
		// Callers must handle both values.
		return (deviceMap != null) ? deviceMap.get(propertyName) : "";
	}

	/**
	 * Return a boolean property.
	 *
	 * @param serialNumber
	 *            Serial number of the device whose property is sought.
	 * @param propertyName
	 *            Name of the property to return.
	 * @return The value of the property when it equals "true".
	 */
	public boolean getBooleanProperty(String serialNumber, String propertyName) {
		Map<String, String> deviceMap = m_deviceState.get(serialNumber);
		if (deviceMap != null) {
			// As in the application-level overload, only exact lowercase "true" is true. An
			// unknown device also gives false.
			return "true".equals(deviceMap.get(propertyName));
		} else {
			return false;
		}
	}
}
