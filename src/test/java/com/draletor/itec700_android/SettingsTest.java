/*
 * Opens SettingsActivity the way MainActivity's settings menu item does, with a gauge connected
 * through MainActivityTest.connect. The tests check that the gauge preferences show and send the
 * gauge's values, that the share format maps to its enum, and that the Wi-Fi link screen
 * validates, applies and reports a new network. openSettings keeps the for-result request so the
 * last test can hand SettingsActivity's result back to MainActivity. Values set through
 * preferences are confirmed by polling the service's model state.
 */
package com.draletor.itec700_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.SeekBar;

import com.draletor.stubs.Host;
import com.draletor.tecsdk.TECSDKModelState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Settings from MainActivity's menu against a simulated gauge. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private TECSDKService mService;
    private MainActivity mMain;
    private SettingsActivity mSettings;
    private ActivityController<SettingsActivity> mController;
    private ShadowActivity.IntentForResult mRequest;

    @Before
    public void openSettings() {
        mService = Host.startService().get();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.connect(mMain);
        // Clicking the menu item only records the started intent; the settings activity is then
        // built from that intent, as the system would build it.
        shadowOf(mMain).clickMenuItem(R.id.action_settings);
        mRequest = shadowOf(mMain).getNextStartedActivityForResult();
        mController = Robolectric.buildActivity(SettingsActivity.class, mRequest.intent).setup();
        mSettings = mController.get();
        // Tests start only once the Wi-Fi screen preference is enabled, as SdkTest also sees with
        // a gauge connected, waiting up to 3 s.
        assertTrue(Host.runUntil(() -> pref(R.string.pref_key_itec700_wifi_screen).isEnabled(), 3000));
    }

    private Preference pref(int keyId) {
        return mSettings.findPreference(mSettings.getString(keyId));
    }

    private TECSDKModelState gauge() {
        return mService.getModelManager().getModelState();
    }

    /** Opens a dialog preference as a tap does. */
    private Dialog open(int keyId) {
        // DialogPreference.onClick is protected, so it is called by reflection to show the dialog
        // a tap would show.
        ReflectionHelpers.callInstanceMethod(pref(keyId), "onClick");
        return ((DialogPreference) pref(keyId)).getDialog();
    }

    private void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the host 50 ms after the click before the caller checks the gauge.
        Host.run(50);
    }

    @Test
    public void gaugeSettingsShowAndSendTheGaugeValues() {
        // Before any change the gauge reports cfm and an area of 0 in square feet.
        assertEquals("cfm", pref(R.string.pref_key_itec700_flow_units).getSummary().toString());
        assertEquals("0 ft²", pref(R.string.pref_key_itec700_area).getSummary().toString());

        // List value "1" selects litres per second and "0" cubic feet per minute; the area
        // summary's unit follows, m² then ft².
        String[] flowUnits = {"1", "0"};
        String[] expected = {"FLOWUNITS_LPS", "FLOWUNITS_CFM"};
        String[] areaSuffix = {" m²", " ft²"};
        for (int i = 0; i < 2; i++) {
            ((ListPreference) pref(R.string.pref_key_itec700_flow_units)).setValue(flowUnits[i]);
            final int n = i;
            assertTrue(Host.runUntil(() -> expected[n].equals(gauge().getFlowUnits(SdkTest.GAUGE))
                    && pref(R.string.pref_key_itec700_area).getSummary().toString().endsWith(areaSuffix[n]), 3000));
        }
        for (String velocity : new String[] {"1", "0"}) {
            ((ListPreference) pref(R.string.pref_key_itec700_velocity_units)).setValue(velocity);
            // Velocity list values map the same way: "1" to metres per second, "0" to feet per
            // minute.
            String name = velocity.equals("1") ? "VELOCITYUNITS_MPS" : "VELOCITYUNITS_FPM";
            assertTrue(Host.runUntil(() -> name.equals(gauge().getVelocityUnits(SdkTest.GAUGE)), 3000));
        }
        for (String area : new String[] {"12.5", "40.5"}) {
            Dialog dialog = open(R.string.pref_key_itec700_area);
            EditText input = MainActivityTest.editText(dialog.getWindow().getDecorView());
            // The area field refuses 123456.7 and stays empty, then accepts 12.5 and 40.5, each
            // reaching the gauge unchanged as text.
            input.setText("123456.7");
            assertEquals("", input.getText().toString());
            input.setText(area);
            ok(dialog);
            assertTrue(Host.runUntil(() -> area.equals(gauge().getArea(SdkTest.GAUGE)), 3000));
        }
        for (String volume : new String[] {"250.5", "300.5"}) {
            Dialog dialog = open(R.string.pref_key_itec700_volume);
            MainActivityTest.editText(dialog.getWindow().getDecorView()).setText(volume);
            ok(dialog);
            assertTrue(Host.runUntil(() -> volume.equals(gauge().getVolume(SdkTest.GAUGE)), 3000));
            // The volume summary shows ft³ because the flow loop above ended on cfm.
            assertEquals(volume + " ft³", pref(R.string.pref_key_itec700_volume).getSummary().toString());
        }
        for (int progress : new int[] {0, 100}) {
            Dialog dialog = open(R.string.pref_key_itec700_fan_adjust_rate);
            ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(progress);
            ok(dialog);
            // The seek bar's ends map to the ends of the rate range: progress 0 gives "0.10" and
            // 100 gives "10.00".
            String rate = progress == 0 ? "0.10" : "10.00";
            assertTrue(Host.runUntil(() -> rate.equals(gauge().getFanAdjustRate(SdkTest.GAUGE)), 3000));
        }
        // Made in code, with no attributes, the preference takes its defaults.
        FloatEditTextPreference made = new FloatEditTextPreference(mSettings);
        made.setValue(2.5f);
        assertEquals(2.5f, made.getValue(), 0f);
    }

    @Test
    public void shareFormatPicksTxtOrXml() {
        ListPreference format = (ListPreference) pref(R.string.pref_key_itec700_capture_share_format);
        // List value "1" maps to XML and "0" to TXT, read back through SettingsUtils.
        format.setValue("1");
        assertEquals(CaptureShareFormat.XML, SettingsUtils.getCaptureShareFormat(mSettings));
        format.setValue("0");
        assertEquals(CaptureShareFormat.TXT, SettingsUtils.getCaptureShareFormat(mSettings));
    }

    @Test
    public void wifiLinkScreenAppliesANewNetwork() {
        assertEquals("Firmware version: 1.4.2", pref(R.string.pref_key_itec700_wifi_firmware_version).getTitle().toString());
        EditTextPreference channel = (EditTextPreference) pref(R.string.pref_key_itec700_wifi_channel);
        // The channel comes from the gauge as 6; the field refuses 12 and accepts 11.
        assertEquals("6", channel.getText());
        channel.getEditText().setText("12");
        assertEquals("", channel.getEditText().getText().toString());
        channel.getEditText().setText("11");
        assertEquals("11", channel.getEditText().getText().toString());

        Preference show = pref(R.string.pref_key_itec700_wifi_show_password);
        Preference password = pref(R.string.pref_key_itec700_wifi_password);
        // The password summary is masked as eight bullets until the show preference is clicked,
        // and a second click masks it again.
        assertEquals("••••••••", password.getSummary().toString());
        show.getOnPreferenceClickListener().onPreferenceClick(show);
        assertEquals("password", password.getSummary().toString());
        show.getOnPreferenceClickListener().onPreferenceClick(show);
        assertEquals("••••••••", password.getSummary().toString());

        Preference apply = pref(R.string.pref_key_itec700_wifi_apply);
        // Applying with nothing changed shows the no-new-configuration toast.
        apply.getOnPreferenceClickListener().onPreferenceClick(apply);
        Host.run(50);
        assertEquals(mSettings.getString(R.string.no_new_configuration_notification_text), ShadowToast.getTextOfLatestToast());

        ((CheckBoxPreference) pref(R.string.pref_key_itec700_wifi_router_mode)).setChecked(true);
        Host.run(50);
        // Router mode disables the channel field.
        assertFalse(channel.isEnabled());
        ((EditTextPreference) pref(R.string.pref_key_itec700_wifi_ssid)).setText("");
        // An empty SSID is stopped by a dialog; it is dismissed so the later dialog check sees a
        // new one.
        apply.getOnPreferenceClickListener().onPreferenceClick(apply);
        Host.run(50);
        assertEquals(mSettings.getString(R.string.empty_ssid_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ((EditTextPreference) pref(R.string.pref_key_itec700_wifi_ssid)).setText("Workshop");
        // Leaving with an unapplied SSID asks first; confirming applies it, finishes with the SSID
        // in the result, and the gauge then reports router mode 1, set by the checkbox above.
        mSettings.onBackPressed();
        Host.run(50);
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mSettings.getString(R.string.wifi_config_changed_dialog_title), shadowOf(leave).getTitle().toString());
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(mSettings::isFinishing, 3000));
        assertEquals("Workshop", shadowOf(mSettings).getResultIntent().getStringExtra(SettingsActivity.WIFI_NETWORK_EXTRAS_KEY));
        assertEquals("6,1,Workshop,password", SdkTest.call(cb -> SdkTest.sdk().getWifiConfiguration(SdkTest.GAUGE, cb)).getMessage());

        // The stored request's intent and the settings result are handed to MainActivity, which
        // announces the new network by name.
        shadowOf(mMain).receiveResult(mRequest.intent, Activity.RESULT_OK, shadowOf(mSettings).getResultIntent());
        Host.run(50);
        AlertDialog changed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mMain.getString(R.string.wifi_network_changed_dialog_title), shadowOf(changed).getTitle().toString());
        assertTrue(shadowOf(changed).getMessage().toString().contains("Workshop"));
    }
}
