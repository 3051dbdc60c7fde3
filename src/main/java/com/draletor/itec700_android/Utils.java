package com.draletor.itec700_android;

import android.app.ActivityManager;
import android.content.Context;

import com.draletor.teccommon.AppLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	private static final String TAG = "Utils"; // Logger tag.
	
	/**
	 * Returns true if the specified service is currently running.
	 */
	public static boolean isServiceRunning(
		Context context,
		@SuppressWarnings("rawtypes") Class serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE removes the cap on how many running services are listed, so a match is
		// not lost to truncation.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			// Compared by fully qualified class name, not by Class identity.
			if (service.service.getClassName().equals(serviceClass.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Convenience method for closing an object that implements Closeable.
	 * If the object is null, the method will return normally.
	 * If an IOException occurs, the exception will be logged but not thrown.
	 * 
	 * @param target the object to be closed
	 */
	public static void close(Closeable target) {
		if (target != null) {
			try {
				target.close();
			} catch (IOException e) {
				AppLog.w(TAG, "Could not close target: " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Makes a copy of the given file.
	 * 
	 * @param src file to be copied
	 * @param dest destination for the copied file
	 * 
	 * @throws IOException
	 */
	public static void copy(File src, File dest) throws IOException {
		// Opened before the try: if this throws there is nothing to close yet. If the output
		// stream then fails to open, the finally block still closes this one.
		InputStream is = new FileInputStream(src);
		OutputStream os = null;
		
		try {
			os = new FileOutputStream(dest);
			byte[] data = new byte[1024];
			int count;
			while ((count = is.read(data)) > 0) {
				os.write(data, 0, count);
			}
		} finally {
			// Close failures are logged, not thrown, so an exception from the copy loop is the one
			// the caller sees.
			Utils.close(is);
			Utils.close(os);
		}
	}
	
	
	public static int indexOf(Object[] a, Object obj, int notFound) {
		for (int i = 0; i < a.length; i++) {
			// Null-safe: a null obj matches the first null element. Only the first match is
			// returned.
			if (areEqual(a[i], obj)) {
				return i;
			}
		}
		return notFound;
	}
	
	public static boolean areEqual(Object a, Object b) {
		if (a == null) {
			return b == null;
		} else {
			return a.equals(b);
		}
	}
	
	/**
	 * Replaces characters that are not allowed in filenames with the given replacement character.
	 */
	public static String sanitizeFilename(String filename, char replacement) {
		char[] buf = filename.toCharArray();
		for (int i = 0; i < buf.length; i++) {
			// With '_' as the replacement, "a:b?.txt" becomes "a_b_.txt". The length is always
			// preserved.
			if ("\"*/:<>?\\|;".indexOf(buf[i]) != -1) {
				buf[i] = replacement;
			}
		}
		return new String(buf);
	}
	
	
	/**
	 * Represents the various states of a WiFi connection.
	 */
	public static enum ConnectionStatus {
		/**
		 * The button is enabled only for NOT_CONNECTED, CONNECTED and RECONNECTING. SEARCHING
		 * shows the not-connected status text with a searching button label.
		 */
		SEARCHING(R.string.connection_status_not_connected, R.string.connect_button_searching_text, false),
		NOT_CONNECTED(R.string.connection_status_not_connected, R.string.connect_button_connect_text, true),
		CONNECTING(R.string.connection_status_connecting, R.string.connect_button_connect_text, false),
		CONNECTED(R.string.connection_status_connected, R.string.connect_button_disconnect_text, true),
		DISCONNECTING(R.string.connection_status_disconnecting, R.string.connect_button_disconnect_text, false),
		RECONNECTING(R.string.connection_status_reconnecting, R.string.connection_status_reconnecting, true);

		/**
		 * Creates a new connection status.
		 * 
		 * @param statusText string resource ID for the status text to display on the main screen
		 * @param buttonText string resource ID for the button text to display on the main screen
		 * @param buttonEnabled true if the main screen button is enabled
		 */
		ConnectionStatus(
			int statusText,
			int buttonText,
			boolean buttonEnabled) {
			this.statusText = statusText;
			this.buttonText = buttonText;
			this.buttonEnabled = buttonEnabled;
		}

		public int getStatusText() {
			return statusText;
		}

		public int getButtonText() {
			return buttonText;
		}

		public boolean isButtonEnabled() {
			return buttonEnabled;
		}
		
		private final int statusText;
		private final int buttonText;
		private final boolean buttonEnabled;
	}
}
