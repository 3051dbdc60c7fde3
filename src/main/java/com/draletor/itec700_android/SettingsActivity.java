package com.draletor.itec700_android;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.draletor.teccommon.AppLog;
import com.draletor.teccommon.InputValidators;
import com.draletor.teccommon.TECUtils;
import com.draletor.tecsdk.TECSDK;
import com.draletor.tecsdk.TECSDKEvent;
import com.draletor.tecsdk.TECSDKEventListener;
import com.draletor.tecsdk.TECSDKFlowUnits;
import com.draletor.tecsdk.TECSDKModelState;
import com.draletor.tecsdk.TECSDKResult;
import com.draletor.tecsdk.TECSDKStringEvent;
import com.draletor.tecsdk.TECSDKUtils;
import com.draletor.tecsdk.TECSDKValue;
import com.draletor.tecsdk.TECSDKVelocityUnits;
import com.draletor.tecsdk.TECSDKWifiConfig;
import com.draletor.tecsdk.itec700.ITEC700TextEventID;

/**
 * Settings page
 */
public class SettingsActivity extends PreferenceActivity 
	implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String WIFI_NETWORK_EXTRAS_KEY = "WIFI_NETWORK"; //If the Wi-Fi setting of the connected device changes, this is the key for returning the new Wi-Fi network
	private static final String TAG = "SettingsActivity";
	private static final boolean LOCAL_LOGD = false;
	private final ServiceConnection mConnection = new TECServiceConnection();
	private SharedPreferences mSharedPrefs;
	private TECSDKService mTECSDKService;
	private boolean mBound = false;
	private TECSDKWifiConfig mTECSDKWifiConfig; //A copy of the SDK's TECSDKWifiConfig of the TEC device for persisting Wi-Fi configuration data
	private TECSDKWifiConfig mPrevTECSDKWifiConfig; //A copy of the previous TECSDKWifiConfig of the TEC device, used to detect if the Wi-Fi config has changed
	private ModelManager mModelManager;
	
	private final TECSDKEventListener mTECSDKEventListener = new TECSDKEventListenerImpl();
	
	/**
	 * Handle PreferenceScreen as ActionBar dialogs
	 * @param preferenceScreen the PreferenceScreen object to be handled as ActionBar dialog
	 */
	public static void initializeActionBar(final PreferenceScreen preferenceScreen) {
		// The dialog is null for screens that are not shown as a dialog, and nothing is changed
		// for them then.
		final Dialog dialog = preferenceScreen.getDialog();

		if (dialog != null) {
			// Inialize the dialog's ActionBar
			ActionBar actionBar = dialog.getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);

			// Get the Dialog's ActionBar's "Home" button
			final View homeBtn = dialog.findViewById(android.R.id.home);

			if (homeBtn != null) {
				View.OnClickListener dismissDialogClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				};

				// Attach an OnClickListener to the Dialog's "Home" button and 
				// make it dismiss the dialog
				final ViewParent homeBtnContainer = homeBtn.getParent();

				// Depending on the view hierarchy, we may need to set the
				// OnClickListener on the "Home" button's parent
				if ((homeBtnContainer instanceof FrameLayout)) {
					ViewGroup containerParent = (ViewGroup) homeBtnContainer.getParent();

					if (containerParent instanceof LinearLayout) {
						containerParent.setOnClickListener(dismissDialogClickListener);
					} else {
						((FrameLayout) homeBtnContainer).setOnClickListener(dismissDialogClickListener);
					}
				} else {
					homeBtn.setOnClickListener(dismissDialogClickListener);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, and PreferenceActivity
		// sets its content in super.onCreate, so this call must come first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); //Show circular progress bar in title
		super.onCreate(savedInstanceState);
		UiUtils.addSpinnerTask(this);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this); //Get the default shared preferences

		//Clear the stored area and volume values
		mSharedPrefs.edit()
		.remove(getString(R.string.pref_key_itec700_area))
		.remove(getString(R.string.pref_key_itec700_volume)).commit(); 

		//Inflate layout from xml and set preference summaries
		addPreferencesFromResource(R.xml.preferences);
		updateSettingsPrefsInGroup(getPreferenceScreen());

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true); //Show the Up button in the action bar

		//User input validation
		InputValidators.ValidatorList validator = new InputValidators.ValidatorList(false, true)
		.add(new InputValidators.MinMaxIntInputValidator(1, 11)); //Min value is 1 and max value is 11 for channels
		// Typing into the channel field is restricted to the range 1 to 11.
		InputFilter[] filters = validator.getFilters();
		Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				String str = (String)newValue;
				// An empty or blank channel is rejected. Returning false keeps the stored value
				// unchanged.
				if (str == null || str.trim().length() == 0) {
					UiUtils.toastOnUiThread(SettingsActivity.this, R.string.invalid_input_value, Toast.LENGTH_SHORT);
					return false;
				} else {
					return true;
				}
			}
		};

		EditTextPreference channelPref = (EditTextPreference)findPreference(getString(R.string.pref_key_itec700_wifi_channel));
		channelPref.getEditText().setFilters(filters);
		channelPref.setOnPreferenceChangeListener(changeListener);

		findPreference(getString(R.string.pref_key_itec700_wifi_show_password)).setOnPreferenceClickListener(showWifiPasswordClickListener); //Show/Hide password function
		findPreference(getString(R.string.pref_key_itec700_wifi_apply)).setOnPreferenceClickListener(applyWifiConfigClickListener); //Apply the new Wi-Fi settings

		UiUtils.removeSpinnerTask(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mTECSDKService != null) {
			mTECSDKService.addEventListener(mTECSDKEventListener);
		}
		mSharedPrefs.registerOnSharedPreferenceChangeListener(this); //Register a listener whenever a key changes
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mTECSDKService != null) {
			// The listener is added again in onResume, or in onServiceConnected after a rebind.
			mTECSDKService.removeEventListener(mTECSDKEventListener); //Remove the event listener from the TECSDKService
		}
		mSharedPrefs.unregisterOnSharedPreferenceChangeListener(this); //Unregister the listener whenever a key changes
	}

	@Override
	protected void onStart() {
		UiUtils.addSpinnerTask(this);
		super.onStart();
		// Bind to TECSDKService
		Intent intent = new Intent(this, TECSDKService.class);
		// The service is started as well as bound, so it keeps running after this page unbinds.
		// From API 26 on it has to be started as a foreground service and must then call
		// startForeground.
		if (!Utils.isServiceRunning(this, TECSDKService.class)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent);
			} else {
				startService(intent);
			}
		}
		mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE); //Get an existing service object or create a new one
		UiUtils.removeSpinnerTask(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// mBound prevents unbinding twice, which would throw IllegalArgumentException.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
			mTECSDKService = null;
		}
		// This clears any spinner count left by unanswered device calls, so beforeExit is not
		// blocked when the page starts again.
		UiUtils.removeAllSpinnerTasks(this);
	}

	//Check whether there are changes and choose between exit or apply
	private void beforeExit() {
		// While any spinner task is pending, Back and Up do nothing. This keeps the page open
		// until outstanding device calls report back. Every addSpinnerTask therefore needs a
		// matching removeSpinnerTask on all paths.
		if (UiUtils.isSpinnerTaskRunning(this)) {
			return;
		}
		// mTECSDKWifiConfig stays null until the device's Wi-Fi config has been read. When it was
		// never read, the page always just finishes.
		boolean wifiConfigChanged = (mTECSDKWifiConfig != null && !mTECSDKWifiConfig.equals(mPrevTECSDKWifiConfig)); //Checks if mTECSDKWifiConfig has changed when the Settings page is being exited
		if (wifiConfigChanged && mTECSDKService.isConnectedToDevice()) { 
			// In router mode an empty SSID is never sent. The user must either edit it or discard
			// all changes.
			if (mTECSDKWifiConfig.isRouterMode() && mTECSDKWifiConfig.getSsid().equals("")) { //The setting of Wi-Fi network is using router mode and there's an empty SSID
				showEmptySsidDialog();
			} else {
				showWifiConfigChangedExitDialog();
			}
		} else { //If Wi-Fi configuration has not been changed or if phone is not connected to the TEC device
			finish();
		}
	}

	//If app is connected to a TEC device and the Wi-Fi settings in the Settings page have been changed, send updated Wi-Fi settings to the TEC device
	private void applyWifiConfig() {
		boolean wifiConfigChanged = (mTECSDKWifiConfig != null && !mTECSDKWifiConfig.equals(mPrevTECSDKWifiConfig)); //Checks if mTECSDKWifiConfig has changed
		if (wifiConfigChanged && mTECSDKService.isConnectedToDevice()) { 
			if (mTECSDKWifiConfig.isRouterMode() && mTECSDKWifiConfig.getSsid().equals("")) { //The setting is using router mode, and there's an empty SSID
				showEmptySsidDialog();
			} else {
				// Apply Wi-Fi configuration changes
				UiUtils.addSpinnerTask(this);
				TECSDK.getTECSDKModelExecuter().pressApplyButtonWifiConfig(mTECSDKService.getDeviceSN(), 
						mTECSDKWifiConfig, new TECSDKUiCallback(this) { //ITEC700 Wi-fi setting configured by user
					@Override
					public void onUiResult(TECSDKResult result) {
						UiUtils.removeSpinnerTask(SettingsActivity.this);
						// A failed apply is only logged. The caller still receives RESULT_OK
						// together with the new network name, and the page closes.
						if (!result.bSuccess()) {
							AppLog.e(TAG, "error applying wifi config: " + result.getMessage());
						}
						//Return the new Wi-Fi network (router name or serial number) to the calling activity
						String newWifiNetwork = mTECSDKWifiConfig.isRouterMode()? mTECSDKWifiConfig.getSsid() : mTECSDKService.getDeviceSN(); //In router mode return the SSID, otherwise the serial number
						Intent i = SettingsActivity.this.getIntent();
						i.putExtra(WIFI_NETWORK_EXTRAS_KEY, newWifiNetwork);
						setResult(Activity.RESULT_OK, i);
						finish();
					}
				});
			}
		} else if (!wifiConfigChanged) {
			// No changes to Wifi config
			UiUtils.toastOnUiThread(this, getString(
					R.string.no_new_configuration_notification_text), Toast.LENGTH_LONG);
		}
	}

	private void showEmptySsidDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
				final AlertDialog ad = builder.setIcon(android.R.drawable.ic_dialog_alert) //Set up a dialog with a Change button and a Discard changes button
						.setTitle(R.string.empty_ssid_dialog_title)
						.setMessage(R.string.empty_ssid_dialog_msg)
						.setPositiveButton(R.string.empty_ssid_dialog_change, 
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
							}
						}).setNegativeButton(R.string.teccommon_dialog_discard_changes_button_text, //Discard changes in mTECSDKWifiConfig and exit the Settings page
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish();
							}
						}).create();
				ad.show();	
			}
		});
	}

	private void showWifiConfigChangedExitDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
				final AlertDialog ad = builder.setIcon(android.R.drawable.ic_dialog_alert) //Wi-Fi config changed dialog
						.setTitle(R.string.wifi_config_changed_dialog_title)
						.setMessage(R.string.wifi_config_changed_dialog_msg)
						.setPositiveButton(R.string.teccommon_dialog_apply_button_text, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On success and on failure alike, applyWifiConfig finishes the
								// page from its callback. The dialog therefore needs no further
								// handling here.
								applyWifiConfig();
							}
						}).setNeutralButton(R.string.teccommon_dialog_discard_button_text, //Exit the Settings page without applying changes
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish();
							}
						}).setNegativeButton(R.string.teccommon_dialog_cancel_button_text, //Cancel function
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								// Cancel keeps the edited values and stays on the page, so
								// beforeExit will ask again on the next exit.
								dialogInterface.cancel();
							}
						}).create();
				ad.show();				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		beforeExit(); 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) { //Click events of ActionBar items, this app uses only the Up button
		case android.R.id.home:
			beforeExit();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Showing the nested screen happens in super, and that creates its dialog.
		// initializeActionBar must run afterwards, otherwise getDialog() returns null.
		super.onPreferenceTreeClick(preferenceScreen, preference);
		if (preference instanceof PreferenceScreen) {
			initializeActionBar((PreferenceScreen) preference);
		}
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		//Set specific flow units and updated Wi-Fi config on the device when the value of a shared preference associated with key has changed
		if (key.equals(getString(R.string.pref_key_itec700_flow_units))) { //Flow units
			// This key holds an ordinal string written in onServiceConnected. Parsing it and
			// indexing values() assumes it is a valid ordinal, so anything else throws.
			int flowUnitsValue = Integer.parseInt(sharedPreferences.getString(key, null));
			setFlowUnits(TECSDKFlowUnits.values()[flowUnitsValue]);
		} else if (key.equals(getString(R.string.pref_key_itec700_velocity_units))) { //Velocity units
			int velUnitsValue = Integer.parseInt(sharedPreferences.getString(key, null));
			setVelocityUnits(TECSDKVelocityUnits.values()[velUnitsValue]);
		} else if (key.equals(getString(R.string.pref_key_itec700_area))) { //Area
			// Area and volume default to 0 when their key was removed.
			float area = sharedPreferences.getFloat(key, 0.0f);
			setArea(area);
		} else if (key.equals(getString(R.string.pref_key_itec700_volume))) { //Volume
			float vol = sharedPreferences.getFloat(key, 0.0f);
			setVolume(vol);
		} else if (key.equals(getString(R.string.pref_key_itec700_fan_adjust_rate))) {
			// The fan adjust rate defaults to 1 when the key is missing.
			float rate = sharedPreferences.getFloat(key, 1.0f);
			setFanAdjustRate(rate);
		} else if (key.equals(getString(R.string.pref_key_itec700_wifi_channel))) {
			int channel = Integer.parseInt(sharedPreferences.getString(key, null));
			// The Wi-Fi keys are written into mTECSDKWifiConfig, which is only set once
			// getWifiConfiguration succeeds. That success is also the only place where the Wi-Fi
			// screen gets enabled.
			mTECSDKWifiConfig.setChannel(channel);
		} else if (key.equals(getString(R.string.pref_key_itec700_wifi_router_mode))) {
			boolean routerMode = sharedPreferences.getBoolean(key, false);
			mTECSDKWifiConfig.setRouterMode(routerMode);
		} else if (key.equals(getString(R.string.pref_key_itec700_wifi_ssid))) {
			String ssid = sharedPreferences.getString(key, null);
			mTECSDKWifiConfig.setSsid(ssid);
		} else if (key.equals(getString(R.string.pref_key_itec700_wifi_password))) {
			String password = sharedPreferences.getString(key, null);
			mTECSDKWifiConfig.setPassword(password);
		}
		//Update summaries inside the changed preferences
		Preference preference = findPreference(key);
		if (preference != null) {
			updateSettingsPref(preference);
		} else { //If the Area unit or the Volume unit has changed, update the summary of the Area or Volume preference
			// The area and volume unit keys have no preference of their own on this screen. When
			// one of them changes, the summary of the value that shows the unit is refreshed
			// instead.
			if (key.equals(getString(R.string.pref_key_itec700_area_units))) {
				updateSettingsPref(findPreference(getString(R.string.pref_key_itec700_area)));
			} else if (key.equals(getString(R.string.pref_key_itec700_volume_units))) {
				updateSettingsPref(findPreference(getString(R.string.pref_key_itec700_volume)));
			}
		}
	}
	
	//Click listener for showing/hiding the Wi-Fi password
	private final Preference.OnPreferenceClickListener showWifiPasswordClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			EditTextPreference passwordPref = (EditTextPreference)findPreference(getString(R.string.pref_key_itec700_wifi_password));

			String password = passwordPref.getText();
				
			// The current title is the only record of the display state. "Hide password" as the
			// title means the password is currently shown in plain text.
			if (preference.getTitle().equals(getString(R.string.pref_wifi_hide_password_title))) { 
				//If the Wi-Fi password is currently displayed as normal characters and the preference is set to Hide password, display the Wi-Fi password as mask characters and display Show password in the preference
				password = getMaskedPassword(password); //Create a display string consisting of the mask character and the same length as the password
				preference.setTitle(getString(R.string.pref_wifi_show_password_title));
			} else { //If the Wi-Fi password is currently displayed as mask characters and the preference is set to Show password, display the Wi-Fi password as normal characters and display Hide password in the preference
				preference.setTitle(getString(R.string.pref_wifi_hide_password_title)); 
			}
			passwordPref.setSummary(password);

			return true;
		}
	};

	//Click listener for applying Wi-Fi configuration to the ITEC700
	private final Preference.OnPreferenceClickListener applyWifiConfigClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			applyWifiConfig();
			return true;
		}
	};

	private String getMaskedPassword(String password) {
		String passwordMaskChar = getString(R.string.password_mask_char); //Get the mask character
		StringBuilder maskedPassword = new StringBuilder();

		// The mask string is repeated once per password character. Example: with a one-character
		// mask, "abc12" gives five mask characters. Only the length of the password is revealed.
		for (int i=0; i < password.length(); i++) { 
			maskedPassword.append(passwordMaskChar);
		}
		return maskedPassword.toString();
	}

	//Update the summaries with values for each preference item after preferences from XML are created
	private void updateSettingsPrefsInGroup(PreferenceGroup prefGroup){
		for (int i = 0; i < prefGroup.getPreferenceCount(); i++){
			Preference pref = prefGroup.getPreference(i);

			updateSettingsPref(pref);

			if (pref instanceof PreferenceGroup){
				updateSettingsPrefsInGroup((PreferenceGroup) pref); //Create summaries for nested PreferenceGroups
			}
		}
	}

	/**
	 * Update the value and summary of the preference from the shared preferences
	 * @param preference the preference that was changed
	 */
	private void updateSettingsPref(Preference preference){
		if (preference instanceof ListPreference) { //Flow units and velocity units
			ListPreference lstPref = (ListPreference)preference;

			String newValue = mSharedPrefs.getString(preference.getKey(), null);

			if (!lstPref.getEntry().toString().equals(newValue)) {
				lstPref.setValue(newValue);
			}
			preference.setSummary(lstPref.getEntry()); 
		} else if (preference instanceof EditTextPreference) {
			EditTextPreference txtPref = (EditTextPreference)preference;

			String newValue = mSharedPrefs.getString(preference.getKey(), null);
			if (!txtPref.getText().equals(newValue)) {
				txtPref.setText(newValue);
			}

			if (preference.getKey().equals(getString(R.string.pref_key_itec700_wifi_channel))) {
				// The channel is disabled while router mode is checked, and enabled otherwise.
				String newSummary = String.format(getString(R.string.pref_wifi_channel_summary_format), newValue);

				CheckBoxPreference routerModePref = (CheckBoxPreference)findPreference(getString(R.string.pref_key_itec700_wifi_router_mode));
				UiUtils.updatePrefEnabledOnUiThread(this, preference, !routerModePref.isChecked());
				preference.setSummary(newSummary);

			} else if (preference.getKey().equals(getString(R.string.pref_key_itec700_wifi_password))) {
				// The password summary is always masked on refresh, whatever the show/hide title
				// currently says.
				newValue = getMaskedPassword(txtPref.getText());
				preference.setSummary(newValue);
			} else {
				preference.setSummary(newValue);
			}
		} else if (preference instanceof FloatEditTextPreference) { //Area and volume
			FloatEditTextPreference fltPref = (FloatEditTextPreference)preference;

			float newValue = mSharedPrefs.getFloat(preference.getKey(), Float.NEGATIVE_INFINITY);
			if (Float.compare(newValue, fltPref.getValue()) != 0) { //Returns an integer value representing how the given floats relate
				fltPref.setValue(newValue);
			}

			String newDisplay = ""; //Display value and unit
			if (preference.getKey().equals(getString(R.string.pref_key_itec700_area))) { //Set display of the Area preference
				String areaUnits = mSharedPrefs.getString(getString(R.string.pref_key_itec700_area_units), 
						getString(R.string.pref_itec700_area_units_default));
				newDisplay = TECUtils.formatDecimal(newValue, 1, false, true) + " " + areaUnits;

				String dlgTitle = getString(R.string.pref_area_dialog_title_format, areaUnits);
				fltPref.setDialogTitle(dlgTitle);
			} else if (preference.getKey().equals(getString(R.string.pref_key_itec700_volume))) { //Set display of the Volume preference
				String volumeUnits = mSharedPrefs.getString(getString(R.string.pref_key_itec700_volume_units),
						getString(R.string.pref_itec700_volume_units_default));
				newDisplay = TECUtils.formatDecimal(newValue, 1, false, true) + " " + volumeUnits;

				String dlgTitle = getString(R.string.pref_volume_dialog_title_format, volumeUnits);
				fltPref.setDialogTitle(dlgTitle);
			}
			preference.setSummary(newDisplay);
		} else if (preference instanceof CheckBoxPreference) { //Router mode
			CheckBoxPreference checkboxPref = (CheckBoxPreference)preference;

			boolean newChecked = mSharedPrefs.getBoolean(preference.getKey(), 
					getResources().getBoolean(R.bool.pref_itec700_wifi_router_mode_default));
			if (checkboxPref.isChecked() != newChecked) {
				checkboxPref.setChecked(newChecked);
			}

			if (preference.getKey().equals(getString(R.string.pref_key_itec700_wifi_router_mode))) {
				//Disable channel editing when using router mode
				EditTextPreference channelPref = (EditTextPreference)findPreference(getString(R.string.pref_key_itec700_wifi_channel));
				UiUtils.updatePrefEnabledOnUiThread(this, channelPref, !checkboxPref.isChecked());
			}
		}
	}

	//Set the flow units of the TEC device and consistency with preferences shown in the app-side
	private void setFlowUnits(TECSDKFlowUnits flowUnits) {
		// The spinner task is added only when a call is actually sent, so its removal in the
		// callback always has a partner.
		if (mTECSDKService.isConnectedToDevice()) {
			AppLog.d(TAG, "Set flow units: " + flowUnits); //Logcat
			UiUtils.addSpinnerTask(this);
			final String deviceSN = mTECSDKService.getDeviceSN();
			TECSDK.getTECSDKModelExecuter().selectFlowUnits(deviceSN, flowUnits, //Set flow units value on the device
					new ModelStateCallback(this, TAG, mModelManager, "selectFlowUnits") { 
				@Override
				public void onUiResult(TECSDKResult result) { //The callback should be executed on the UI thread
					super.onUiResult(result);
					if (result.bSuccess()) {
						final AppModelState appModelState = mModelManager.getModelState(); //Get the model state for the connected device
						// Changing flow units is followed by reading area, volume and their units
						// back from the model state, all written in one batch. Any changed area or
						// volume key then passes through onSharedPreferenceChanged and is sent to
						// the device through setArea or setVolume.
						final SharedPreferences.Editor prefMod = mSharedPrefs.edit(); //Convert the changes to a list of key-value pairs that can be saved all at once, modification is made to memory not to disk yet
						updateAreaUnits(appModelState, prefMod, deviceSN);
						updateArea(appModelState, prefMod, deviceSN);
						updateVolumeUnits(appModelState, prefMod, deviceSN);
						updateVolume(appModelState, prefMod, deviceSN);
						prefMod.apply(); //Write the modified list of key-value pairs to disk and the in-memory preference objects are updated with the values
					}
					UiUtils.removeSpinnerTask(SettingsActivity.this);
				}
			});
		}
	}

	//Set the velocity units of the TEC device and consistency with preferences shown in the app-side
	private void setVelocityUnits(TECSDKVelocityUnits velocityUnits) {
		if (mTECSDKService.isConnectedToDevice()) {
			AppLog.d(TAG, "Set velocity units: " + velocityUnits);
			UiUtils.addSpinnerTask(this);
			final String deviceSN = mTECSDKService.getDeviceSN();
			TECSDK.getTECSDKModelExecuter().selectVelocityUnits(deviceSN, velocityUnits, 
					new ModelStateCallback(this, TAG, mModelManager, "selectVelocity") {
				@Override
				public void onUiResult(TECSDKResult result) { //For async operations. The callback should be executed on the UI thread
					super.onUiResult(result);
					if (result.bSuccess()) {
						final AppModelState appModelState = mModelManager.getModelState();
						// This is the same read-back as after a flow unit change. Area and volume
						// are refreshed together with their units after the velocity units are
						// set.
						final SharedPreferences.Editor prefMod = mSharedPrefs.edit(); //Convert the changes to a set of key-value pairs that can be saved all at once
						updateAreaUnits(appModelState, prefMod, deviceSN);
						updateArea(appModelState, prefMod, deviceSN);
						updateVolumeUnits(appModelState, prefMod, deviceSN);
						updateVolume(appModelState, prefMod, deviceSN);
						prefMod.apply(); //Atomically applied to the in-memory shared preferences
					}
					UiUtils.removeSpinnerTask(SettingsActivity.this);
				}
			});
		}
	}

	//Store the volume of the TEC device in the preferences
	private void updateVolume(TECSDKModelState modelState,
			SharedPreferences.Editor prefMod, String deviceSN) {
		float vol = TECSDKUtils.parseSdkFloat(modelState.getVolume(deviceSN));
		prefMod.putFloat(getString(R.string.pref_key_itec700_volume), vol);
	}

	//Store the volume units of the TEC device in the preferences
	private void updateVolumeUnits(TECSDKModelState modelState,
			SharedPreferences.Editor prefMod, String deviceSN) {
		int volUnits;
		// Any unit name other than cubic feet, including null, is stored as cubic meters.
		volUnits = (TECSDKValue.VOLUMEUNITS_CUBIC_FEET.name().equals(modelState.getVolumeUnits(deviceSN)))? 
				R.string.volumeunit_cubic_feet:R.string.volumeunit_cubic_meters;
		prefMod.putString(getString(R.string.pref_key_itec700_volume_units), getString(volUnits));
	}

	//Store the area of the TEC device in the preferences
	private void updateArea(TECSDKModelState modelState,
			SharedPreferences.Editor prefMod, String deviceSN) {
		float area = TECSDKUtils.parseSdkFloat(modelState.getArea(deviceSN));
		prefMod.putFloat(getString(R.string.pref_key_itec700_area), area);
	}

	//Store the area units of the TEC device in the preferences
	private void updateAreaUnits(TECSDKModelState modelState,
			SharedPreferences.Editor prefMod, String deviceSN) {
		int areaUnits;
		// Any unit name other than square feet, including null, is stored as square meters.
		areaUnits = (TECSDKValue.AREAUNITS_SQUARE_FEET.name().equals(modelState.getAreaUnits(deviceSN)))? 
				R.string.areaunit_square_feet: R.string.areaunit_square_meters;
		prefMod.putString(getString(R.string.pref_key_itec700_area_units), getString(areaUnits));
	}

	/**
	 * Set the area of the TEC device
	 * @param area the area to be set on the TEC device (Units are ft^2 or m^2 based on what is displayed on the TEC device)
	 */
	private void setArea(float area) {
		// Nothing is sent while disconnected. The stored value then differs from the device until
		// the next connection overwrites it.
		if (mTECSDKService.isConnectedToDevice()) {
			UiUtils.addSpinnerTask(this);
			final String deviceSN = mTECSDKService.getDeviceSN();
			TECSDK.getTECSDKModelExecuter().setArea(deviceSN, area, 
					new ModelStateCallback(this, TAG, mModelManager, "setArea") {
				@Override
				public void onUiResult(TECSDKResult result) {
					super.onUiResult(result);
					UiUtils.removeSpinnerTask(SettingsActivity.this);
				}
			});
		}
	}

	/**
	 * Sets the volume of the TEC device, try to set the volume only when connected to the device
	 * @param volume the volume to set on the TEC device
	 */
	private void setVolume(float volume) {
		if (mTECSDKService.isConnectedToDevice()) {
			UiUtils.addSpinnerTask(this);
			final String deviceSN = mTECSDKService.getDeviceSN();
			TECSDK.getTECSDKModelExecuter().setVolume(deviceSN, volume, //Set the volume of the device
					new ModelStateCallback(this, TAG, mModelManager, "setVolume") {
				@Override
				public void onUiResult(TECSDKResult result) {
					super.onUiResult(result);
					UiUtils.removeSpinnerTask(SettingsActivity.this);
				}
			});
		}
	}

	/**
	 * Sets the fan adjust rate of the TEC device, try to set the fan adjust rate only when connected to the device
	 * @param rate the fan adjust rate to set on the TEC device
	 */
	private void setFanAdjustRate(float rate) {
		if (mTECSDKService.isConnectedToDevice()) {
			UiUtils.addSpinnerTask(this);
			final String deviceSN = mTECSDKService.getDeviceSN();
			TECSDK.getTECSDKModelExecuter().setFanAdjustRate(deviceSN, rate, //Set the fan adjust rate of the device
					new ModelStateCallback(this, TAG, mModelManager, "setFanAdjustRate") {
				@Override
				public void onUiResult(TECSDKResult result) {
					super.onUiResult(result);
					UiUtils.removeSpinnerTask(SettingsActivity.this);
				}
			});
		}
	}

	private class TECServiceConnection implements ServiceConnection {
		//Called by the system when the connection to the TECSDKService has been established
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to LocalService, cast the IBinder and get LocalService instance
			TECSDKService.LocalBinder binder = (TECSDKService.LocalBinder) service;
			mTECSDKService = binder.getService();
			mBound = true;

			mTECSDKService.addEventListener(mTECSDKEventListener);
			mModelManager = mTECSDKService.getModelManager();

			// This spinner task is removed in each of the three branches below: after the Wi-Fi
			// config callback, when there is no Wi-Fi link firmware, and when disconnected.
			UiUtils.addSpinnerTask(SettingsActivity.this);
			
			final boolean appConnectedToDevice = mTECSDKService.isConnectedToDevice();

			// When disconnected, the placeholder serial "disconnected" is used to look up values
			// in the disconnected model state.
			final String deviceSN = (appConnectedToDevice)? mTECSDKService.getDeviceSN() : ModelManager.DISCONNECTED;
			
			// Update the flow unit preferences for the app-side to be consistent with the model state for the connected device
			final TECSDKModelState modelState = (appConnectedToDevice)? mModelManager.getModelState() : mModelManager.getDisconnectedModelState(); //Handles disconnections

			final SharedPreferences.Editor prefMod = mSharedPrefs.edit();
			
			int flowUnitsInx = TECSDKFlowUnits.valueOf(modelState.getFlowUnits(deviceSN)).ordinal();
			prefMod.putString(getString(R.string.pref_key_itec700_flow_units), Integer.toString(flowUnitsInx));

			int velocityUnitsInx = TECSDKVelocityUnits.valueOf(modelState.getVelocityUnits(deviceSN)).ordinal();
			prefMod.putString(getString(R.string.pref_key_itec700_velocity_units), Integer.toString(velocityUnitsInx));

			updateAreaUnits(modelState, prefMod, deviceSN);

			updateArea(modelState, prefMod, deviceSN);
			
			updateVolumeUnits(modelState, prefMod, deviceSN);
			
			updateVolume(modelState, prefMod, deviceSN);
			
			float rate = TECSDKUtils.parseSdkFloat(modelState.getFanAdjustRate(deviceSN));
			prefMod.putFloat(getString(R.string.pref_key_itec700_fan_adjust_rate), rate);
			
			// When the preference listener is already registered, every key whose value changes
			// here goes through onSharedPreferenceChanged. Area, volume, fan rate and the units
			// are then sent back to the device.
			prefMod.apply(); //Atomically applied to the memory cache. Disk write is started inside this method
			PreferenceScreen wifiScreen = (PreferenceScreen)findPreference(getString(R.string.pref_key_itec700_wifi_screen));
			if (appConnectedToDevice) {
				String wifiLinkFirmwareVersion = modelState.getWifiLinkFirmwareVersion(deviceSN);
				// Without a Wi-Fi link firmware version the device config is never read.
				// mTECSDKWifiConfig then stays null and the Wi-Fi screen is not enabled.
				if (!TextUtils.isEmpty(wifiLinkFirmwareVersion)) { //The device reports a Wi-Fi link firmware version
					wifiScreen.setTitle(getString(
							R.string.pref_wifi_screen_title_format, deviceSN));
					findPreference(getString(R.string.pref_key_itec700_wifi_firmware_version)).
					setTitle(getString(R.string.pref_wifi_firmware_version_format, wifiLinkFirmwareVersion));
					findPreference(getString(R.string.pref_key_itec700_wifi_firmware_build_date)).
					setTitle(getString(R.string.pref_wifi_firmware_build_date_format, 
							modelState.getWifiLinkFirmwareBuildDate(deviceSN)));

					TECSDK.getTECSDKModelExecuter().getWifiConfiguration(deviceSN, //Get ITEC700 Wi-fi setting
							new TECSDKUiCallback(SettingsActivity.this) {

						@Override
						public void onUiResult(TECSDKResult result) {
							if (result.bSuccess()) {
								// These are two separate objects built from the same result. One
								// is edited by the preference listener and the other stays as the
								// baseline for equals() in beforeExit and applyWifiConfig. If both
								// fields shared one instance, no change would ever be detected.
								mPrevTECSDKWifiConfig = new TECSDKWifiConfig(result);
								mTECSDKWifiConfig = new TECSDKWifiConfig(result);
								//Sync the Wi-Fi configurations shown in the app with the TEC device
								SharedPreferences.Editor prefs = mSharedPrefs.edit(); //Modification is made in memory
								prefs.putString(getString(R.string.pref_key_itec700_wifi_channel),
										Integer.toString(mTECSDKWifiConfig.getChannel()));
								prefs.putBoolean(getString(R.string.pref_key_itec700_wifi_router_mode),
										mTECSDKWifiConfig.isRouterMode());
								prefs.putString(getString(R.string.pref_key_itec700_wifi_ssid),
										mTECSDKWifiConfig.getSsid());
								prefs.putString(getString(R.string.pref_key_itec700_wifi_password),
										mTECSDKWifiConfig.getPassword());
								// These keys reach onSharedPreferenceChanged when their values
								// differ, which writes them into mTECSDKWifiConfig. That only
								// works because both configs are assigned first.
								prefs.apply(); //Atomically applied to the in-memory shared preferences objects are updated with the values, disk write is started inside this method

								findPreference(getString(R.string.pref_key_itec700_flow_units)).setEnabled(true); //Enable all preferences
								findPreference(getString(R.string.pref_key_itec700_velocity_units)).setEnabled(true);
								findPreference(getString(R.string.pref_key_itec700_area)).setEnabled(true);
								findPreference(getString(R.string.pref_key_itec700_volume)).setEnabled(true);
								findPreference(getString(R.string.pref_key_itec700_fan_adjust_rate)).setEnabled(true);
								findPreference(getString(R.string.pref_key_itec700_wifi_screen)).setEnabled(true);

								boolean routerMode = mTECSDKWifiConfig.isRouterMode();
								// In router mode the channel is not editable. This mirrors the
								// rule applied when the router mode checkbox changes.
								findPreference(getString(R.string.pref_key_itec700_wifi_channel)).setEnabled(!routerMode); //Do not enable the channel preference if the device is using router mode
							} else {
								AppLog.e(TAG, "getWifiConfiguration error: " + result.getMessage());
							}
							UiUtils.removeSpinnerTask(SettingsActivity.this);
						}
					});
				} else { //The device reports no Wi-Fi link firmware version
					wifiScreen.setTitle(getString(R.string.pref_wifi_screen_title_format, ""));
					findPreference(getString(R.string.pref_key_itec700_flow_units)).setEnabled(true); //Enable all preferences except the Wi-Fi screen
					findPreference(getString(R.string.pref_key_itec700_velocity_units)).setEnabled(true);
					findPreference(getString(R.string.pref_key_itec700_area)).setEnabled(true);
					findPreference(getString(R.string.pref_key_itec700_volume)).setEnabled(true);
					findPreference(getString(R.string.pref_key_itec700_fan_adjust_rate)).setEnabled(true);
					UiUtils.removeSpinnerTask(SettingsActivity.this);
				}
			} else { //If the app is disconnected from a TEC device
				wifiScreen.setTitle(getString(R.string.pref_wifi_screen_title_format, ""));
				UiUtils.removeSpinnerTask(SettingsActivity.this);
			}
		}

		//Called by the system when the service has been unexpectedly disconnected
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;
			mTECSDKService = null;
		}
	}
	
	private class TECSDKEventListenerImpl implements TECSDKEventListener {
		@Override
		public void onEvent(TECSDKEvent e) {
			if (e instanceof TECSDKStringEvent) {
				int eventID = ((TECSDKStringEvent)e).getEventID();
				// Preferences are disabled on reconnection attempts or lost communication. They
				// are enabled again only in onServiceConnected.
				if ((eventID == ITEC700TextEventID.RECONNECTION_ATTEMPT.getNumVal() || (eventID == ITEC700TextEventID.LOST_COMM.getNumVal()))) {
					findPreference(getString(R.string.pref_key_itec700_flow_units)).setEnabled(false); //Disable all preferences
					findPreference(getString(R.string.pref_key_itec700_velocity_units)).setEnabled(false);
					findPreference(getString(R.string.pref_key_itec700_area)).setEnabled(false);
					findPreference(getString(R.string.pref_key_itec700_volume)).setEnabled(false);
					findPreference(getString(R.string.pref_key_itec700_fan_adjust_rate)).setEnabled(false);
					findPreference(getString(R.string.pref_key_itec700_wifi_screen)).setEnabled(false);
				}
			}
		}
	}
}
