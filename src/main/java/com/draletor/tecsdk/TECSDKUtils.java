package com.draletor.tecsdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility methods and constants used internal to the SDK.
 *
 */
public class TECSDKUtils {
	private static final String TAG = "TECSDKUtils";

	/**
	 * The pattern letter 'z' parses a general time zone, such as "2019-03-04 10:20:30UTC" or
	 * "...GMT-06:00", with no space before the zone.
	 */
	public static final String SDK_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ssz";
	public static final String SDK_DATE_FORMAT = "yyyy-MM-dd";

	private TECSDKUtils() {
		// prevent instantiation.
	}

	/**
	 * Parse a container int
	 *
	 * @param num
	 *            number as a string
	 * @return number as an int
	 * @throws NumberFormatException
	 *             if the number is not properly formatted
	 */
	public static int parseSdkInt(String num) throws NumberFormatException {
		// Integer.parseInt accepts a leading '+' or '-', but rejects surrounding whitespace,
		// decimals and "".
		return Integer.parseInt(num);
	}

	/**
	 * parse a container float
	 *
	 * @param num
	 *            number as a string
	 * @return number as a float
	 * @throws NumberFormatException
	 *             if the number is not properly formatted.
	 */
	public static float parseSdkFloat(String num) throws NumberFormatException {
		return Float.parseFloat(num);
	}

	/**
	 * Parse a container double
	 *
	 * @param num
	 *            number as a string
	 * @return number as a double
	 * @throws NumberFormatException
	 *             if the number is not properly formatted.
	 */
	public static double parseSdkDouble(String num) throws NumberFormatException {
		return Double.parseDouble(num);
	}

	/**
	 * parse a container timestamp
	 *
	 * @param strTimestamp
	 *            The string representation of a date in format "yyyy-MM-dd HH:mm:ssz"
	 * @return Date object based on string.
	 * @throws ParseException
	 *             if there is an issue with the string format.
	 */
	public static Date parseSdkTimestamp(String strTimestamp) throws ParseException {
		// A new SimpleDateFormat is created on every call because instances are not thread-safe.
		// Locale.US keeps parsing of the digits independent of the device locale.
		SimpleDateFormat dff = new SimpleDateFormat(SDK_TIMESTAMP_FORMAT, Locale.US);
		// DateFormat.parse may stop before the end of the string, so trailing text after a valid
		// timestamp does not cause an error.
		return dff.parse(strTimestamp);
	}

	/**
	 * parse a container date
	 *
	 * @param strDate
	 *            The string representation of a date in format "yyyy-MM-dd"
	 * @return Date object based on string.
	 * @throws ParseException
	 *             if there is an issue with the string format.
	 */
	public static Date parseSdkDate(String strDate) throws ParseException {
		SimpleDateFormat dff = new SimpleDateFormat(SDK_DATE_FORMAT, Locale.US);
		return dff.parse(strDate);
	}

	/**
	 * Called when the SDK wants to return multiple values back. The values returned will be broken into an array of String(s) delimited by ':'
	 *
	 * @param values
	 *            Values string from GetValues.
	 * @return values String broken down into array of String(s).
	 */
	public static String[] parseSdkValues(String values) {
		// String.split drops trailing empty items. "a::b" gives [a, "", b], "a:b:" gives [a, b],
		// and "" gives [""]. A null input throws NullPointerException.
		return values.split(":");
	}

	/**
	 * called when the SDK wants to return multiple values back. The values returned will be broken into an array of String(s) delimited by ':'
	 * 
	 * @param result
	 *            The success result of the get values command. Its message will be used;
	 * @return These are the values of the success message broken into an array of String(s).
	 */
	public static String[] parseSdkValuesResult(TECSDKResult result) {
		// Only valid when the result is a success whose message holds the values. A null message
		// throws NullPointerException.
		return parseSdkValues(result.getMessage());
	}

	/**
	 * Pack values into a container array string
	 * @param values
	 *            values to pack
	 * @return values joined into one string delimited by ':'
	 */
	/*package*/static String createArrayString(String ... values) {
		// The inverse of parseSdkValues, provided no value itself contains ':'. ("a","b","c")
		// gives "a:b:c", and no arguments give "".
		StringBuilder b = new StringBuilder();
		boolean first = true;
		for (String s: values) {
			if (!first) {
				b.append(':');
			}
			first = false;
			b.append(s);
		}
		return b.toString();
	}

    /**
	 * Raw assert that throws a RuntimeException when the expression is false.
	 * @param expr
	 *            expression to test
	 * @param msg
	 *            message of the exception
	 */
	public static void rassert(boolean expr, String msg) {
		// This always runs, unlike the Java assert keyword, which is disabled unless the JVM is
		// started with -ea.
		if (!expr) {
			throw new RuntimeException(msg);
		}
	}
}
