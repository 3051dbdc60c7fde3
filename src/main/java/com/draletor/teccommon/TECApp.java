package com.draletor.teccommon;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.draletor.tecbt.TECAndroidBluetooth;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A class to provide application-wide services. Components should call the {@link TECApp#addComponent()} and {@link TECApp#removeComponent()} to tell
 * TECApp when they should be considered active (when the component is available on the user interface) and inactive (when the component is not
 * available; e.g. when an Android activity isn't showing to the user). Subclasses implement the {@link TECApp#onStarted()} and
 * {@link TECApp#onStopped()} methods to obtain notifications from the TECApp base class.
 */
public abstract class TECApp extends Application {

  /**
   * Set only in onCreate(). Every static accessor goes through ensureInstance(), which throws
   * until then.
   */
  private static TECApp sInstance;

  private static TECAndroidBluetooth sTECAndroidBluetooth;

  private static String sAppBuildDate = "UNKNOWN";
  private static String sAppVersion = "UNKNOWN";
  /**
   * Non-null while bindProcessToWifi() is in effect, so repeated bind or unbind calls return
   * early.
   */
  private static ConnectivityManager.NetworkCallback sNetworkCallback;
  /**
   * The last wifi network and its internet state seen by the callback. They decide whether a new
   * callback must rebind or unbind.
   */
  private static Network sNetwork;
  private static boolean sHasInternet;

  protected TECApp.AppProperties mAppProperties;
  protected boolean mHandlingCrash;

  /**
   * Never below zero. onStarted() runs on the 0 to 1 step and onStopped() on the 1 to 0 step.
   */
  private int mComponentCount = 0;

  public TECApp() {
    // Nothing to do.
  }

  public static Context getContext() {
    ensureInstance();
    return sInstance;
  }

  public static boolean isDebuggable() {
    ensureInstance();
    return sInstance.mAppProperties.isDebuggable;
  }

  public static String getAppVersion() { return sAppVersion; }

  public static String getAppBuildDate() { return sAppBuildDate; }

  public static File getTemporaryDir() { return new File(getContext().getCacheDir(), "temp"); }
  public static File getLogsDir() { return getContext().getDir("logs", MODE_PRIVATE); }

  /**
   * Watches wifi networks. While one lacks validated internet, process traffic is bound to it.
   * Once it is validated, the process is unbound so default routing applies again.
   */
  public static void bindProcessToWifi() {
    if (sNetworkCallback != null) {
      return;
    }

    AppLog.info("bindProcessToWifi()");

    sNetworkCallback =
      new ConnectivityManager.NetworkCallback() {
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
          super.onCapabilitiesChanged(network, networkCapabilities);

          AppLog.info("wifi NetworkCallback onCapabilitiesChanged: network=%s, networkCapabilities=%s", network, networkCapabilities);

          // The network only counts as having internet when it is both capable and validated.
          boolean hasInternet = false;
          final ConnectivityManager connectivityManager = (ConnectivityManager)TECApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivityManager != null) {
            final NetworkCapabilities connectedNetworkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (connectedNetworkCapabilities != null) {
              final boolean hasInternetCapability = connectedNetworkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
              // Below API 23 this is always false, so hasInternet is never true there and the
              // process stays bound to wifi.
              final boolean hasValidatedCap = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && connectedNetworkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
              hasInternet = hasInternetCapability && hasValidatedCap;

              AppLog.info("wifi hasInternet: %b, hasInternetCapability: %b, hasValidatedCapability: %b", hasInternet, hasInternetCapability, hasValidatedCap);
            }
          }

          if (hasInternet) {
            // Unbinds only on the change from no internet to internet, so repeated callbacks for a
            // validated network do nothing.
            if (!sHasInternet) {
              AppLog.info("unbinding from wifi");
              // Wifi network has internet and previously did not. Unbind from it.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ConnectivityManager.setProcessDefaultNetwork(null);
              } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (connectivityManager != null) {
                  connectivityManager.bindProcessToNetwork(null);
                }
              }
            }
          } else {
            // Skips rebinding when this same network is already bound without internet. A
            // different network, or one that had internet before, is bound.
            if (!(network.equals(sNetwork) && !sHasInternet)) {
              AppLog.info("binding to wifi");
              // Wifi network does not have internet. Bind to it.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ConnectivityManager.setProcessDefaultNetwork(network);
              } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (connectivityManager != null) {
                  connectivityManager.bindProcessToNetwork(network);
                }
              }
            }
          }

          // Recorded after the decision so the next callback compares against this one.
          sNetwork = network;
          sHasInternet = hasInternet;
        }
      };

    final ConnectivityManager connectivityManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkRequest.Builder builder = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    if (connectivityManager != null) {
      connectivityManager.registerNetworkCallback(builder.build(), sNetworkCallback);
    }
  }

  public static void unbindProcessFromWifi() {
    if (sNetworkCallback == null) {
      return;
    }

    AppLog.info("unbindProcessFromWifi()");

    // Cleared so a later bindProcessToWifi() treats the first callback's network as new and binds
    // it.
    sNetwork = null;
    final ConnectivityManager connectivityManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      connectivityManager.unregisterNetworkCallback(sNetworkCallback);
      sNetworkCallback = null;

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        ConnectivityManager.setProcessDefaultNetwork(null);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        connectivityManager.bindProcessToNetwork(null);
      }
    }
  }

  /**
   * Removes all active components. If any were active you will receive an onStopped() callback.
   */
  public static void handleDeviceShutdown() {
    AppLog.info("TECApp handleDeviceShutdown");
    ensureInstance();
    sInstance.handleDeviceShutdownImpl();
  }

  /**
   * Informs the system that an activity/thread/service has become available. When the first activity/thread/service is added you will receive an
   * onStarted() callback. When the last activity/thread/service is removed using removeComponent() you will receive an onStopped() callback.
   */
  public static void addComponent() {
    AppLog.info("TECApp addComponent");
    ensureInstance();
    sInstance.addComponentImpl();
  }

  /**
   * Informs the system that an activity/thread/service has stopped running. This should be called as soon as the activity/thread/service becomes
   * unavailable or as soon as its lifecycle detects that the activity/thread/service is terminating. After the last activity/thread/service has
   * been removed you will receive an onStopped() callback.
   */
  public static void removeComponent() {
    AppLog.info("TECApp removeComponent");
    ensureInstance();
    sInstance.removeComponentImpl();
  }

  public abstract void onStarted();

  public abstract void onStopped();

  /**
   * Fails loudly, so a manifest without the subclass shows up at the first static call.
   */
  private static void ensureInstance() {
    if (sInstance == null) {
      AppLog.info("TECApp ensureInstance sInstance == null!!");
      throw new IllegalStateException(
        "A '"
          + TECApp.class.getName()
          + "' subclass must be specified using the 'android:name' attribute of the 'application' tag in AndroidManifest.xml");
    }
  }

  public static boolean isHandlingCrash() {
    ensureInstance();
    AppLog.info("TECApp isHandlingCrash: %b", sInstance.mHandlingCrash);
    return sInstance.mHandlingCrash;
  }

  public static void setIsHandlingCrash(boolean isHandlingCrash) {
    ensureInstance();
    sInstance.mHandlingCrash = isHandlingCrash;
  }

  private void handleDeviceShutdownImpl() {
    // Loops instead of zeroing the count, so onStopped() fires exactly once if anything was
    // active.
    while (mComponentCount > 0) {
      removeComponentImpl();
    }
  }

  private void addComponentImpl() {
    mComponentCount++;
    AppLog.info(this.getClass().getSimpleName() + " addComponentImpl " + mComponentCount);
    if (mComponentCount == 1) {
      onStarted();
    }
  }

  private void removeComponentImpl() {
    // Extra removals at zero are ignored, so onStopped() is never repeated and the count never
    // goes negative.
    if (mComponentCount > 0) {
      mComponentCount--;

      if (mComponentCount == 0) {
        onStopped();
      }
    }
    AppLog.info(this.getClass().getSimpleName() + " removeComponentImpl " + mComponentCount);

  }

  @Override
  public void onCreate() {
    // Subclasses must assign mAppProperties before they call super.onCreate().
    if (mAppProperties == null) {
      throw new IllegalStateException("'" + TECApp.class.getName() + ".mAppProperties' must be set before 'onCreate()' is called");
    }

    super.onCreate();

    // Must precede getTemporaryDir(), which calls getContext() and so needs sInstance.
    sInstance = this;

    File temporaryDir = TECApp.getTemporaryDir();
    // An existing directory is accepted. Failing to create it aborts startup.
    if (!temporaryDir.isDirectory() && !temporaryDir.mkdirs()) {
      throw new IllegalStateException("Could not create temporary directory: " + temporaryDir);
    }

    Date date = new Date(mAppProperties.buildTimestamp);
    // buildTimestamp is in milliseconds since the epoch and is shown in the device time zone.
    // Locale.US keeps the digits ASCII.
    sAppBuildDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    // Example: versionName "1.2", versionBuild 34 and debuggable give "1.2 (34) (D)".
    sAppVersion = String.format(Locale.US, "%1$s (%2$d)", mAppProperties.versionName, mAppProperties.versionBuild);
    if (mAppProperties.isDebuggable) {
      sAppVersion += " (D)";
    }

    // Set up Bluetooth for every app except the itec700 app
    if (getPackageName() != null && getPackageName().compareTo("com.draletor.itec700_android") != 0) {
      // Create TECAndroidBluetooth manager if it doesn't already exist
      if (sTECAndroidBluetooth == null) {
        BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
          // Static, so it is created at most once per process. It stays null when no
          // BluetoothManager is available.
          sTECAndroidBluetooth = new TECAndroidBluetooth(this, bluetoothManager);
        }
      }
    }
  }

  /**
   * A non-static inner class, so it must be created from a TECApp instance, e.g. in the subclass
   * constructor.
   */
  public class AppProperties {
    public final String versionName;
    public final int versionBuild;
    public final long buildTimestamp;
    public final boolean isDebuggable;

    public AppProperties(String versionName, int versionBuild, long buildTimestamp, boolean isDebuggable) {
      this.versionName = versionName;
      this.versionBuild = versionBuild;
      this.buildTimestamp = buildTimestamp;
      this.isDebuggable = isDebuggable;
    }
  }

}
