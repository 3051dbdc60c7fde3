/*
 * Opens the settings and captures-list screens with the SDK service started but no gauge
 * connected, and checks their starting state. Each test calls Host.startService before building
 * its activity.
 */
package com.draletor.itec700_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.widget.ListView;


import com.draletor.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The existing screens open on the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void settingsOpensDisconnected() {
        // Confirms the tests run with the app's own App class as the application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Host.startService();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs pending main-looper tasks so the preference reflects the service state before it is
        // read.
        ShadowLooper.idleMainLooper();
        Preference flowUnits = activity.findPreference(activity.getString(R.string.pref_key_itec700_flow_units));
        // With no gauge connected, the gauge setting is disabled and shows the cfm summary.
        assertFalse(flowUnits.isEnabled());
        assertEquals("cfm", flowUnits.getSummary().toString());
    }

    @Test
    public void capturesListOpensEmpty() {
        Host.startService();
        ActivityController<ListCapturesActivity> controller = Robolectric.buildActivity(ListCapturesActivity.class).setup();
        ListView list = controller.get().getListView();
        assertEquals(0, list.getCount());
    }
}
