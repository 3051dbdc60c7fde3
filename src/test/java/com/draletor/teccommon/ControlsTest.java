/*
 * Robolectric tests that put each teccommon widget or dialog into a freshly set-up activity, drive
 * it with clicks or typed text, and check what it shows or reports. Listener callbacks append
 * strings to the shared mReported list, so each assertion compares the whole list and with it the
 * order of the calls. Host.run idles the main looper for real time between an action and its
 * check, so that work posted by the action has finished. Each dialog is fetched with
 * ShadowDialog.getLatestDialog right after show, so a check always reads the dialog opened just
 * before it.
 */
package com.draletor.teccommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.draletor.itec700_android.R;
import com.draletor.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** teccommon's controls and dialogs, each in an activity of the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * Filled by the listeners under test; JUnit makes a new instance for each test method, so
     * every test starts with an empty list.
     */
    private final List<String> mReported = new ArrayList<>();

    /**
     * setup runs the activity through create, start and resume, so views placed in it are attached
     * and can take clicks.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Passes the root view of the dialog's window, which holds everything the dialog shows, to
     * MainActivityTest's search for the text field.
     */
    private static EditText editText(android.app.Dialog dialog) {
        return com.draletor.itec700_android.MainActivityTest.editText(dialog.getWindow().getDecorView());
    }

    @Test
    public void floatingActionMenuExpandsRunsAnItemAndCollapses() {
        Activity activity = activity();
        FloatingActionMenu menu = new FloatingActionMenu(activity);
        activity.setContentView(menu);
        menu.addMenuItem(42, R.drawable.teccommon_ic_fab_add, "Add gauge");
        menu.setOnMenuItemSelectedListener(id -> mReported.add("item " + id));
        menu.expand();
        // Idles the looper for 400 ms of real time so that work started by expand has run before
        // isExpanded is checked.
        Host.run(400);
        assertTrue(menu.isExpanded());
        TextView label = null;
        // The loop never breaks, so if there are several TextView children the last one is kept;
        // here the only item's label is expected.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof TextView) {
                label = (TextView) menu.getChildAt(i);
            }
        }
        assertEquals("Add gauge", label.getText().toString());
        // One click both reports id 42 and, as the check after the next wait shows, makes the menu
        // collapse.
        label.performClick();
        assertEquals("[item 42]", mReported.toString());
        Host.run(400);
        assertFalse(menu.isExpanded());
        // The collapsed menu's transparent label selects nothing.
        label.performClick();
        assertEquals("[item 42]", mReported.toString());
    }

    /**
     * Records each click as "section/row", so the test can see how a flat list position maps to a
     * section and a row.
     */
    public static class ReportingFragment extends SectionedListFragment {
        final List<String> mClicks = new ArrayList<>();

        @Override
        public void onListItemClick(ListView l, View v, int sectionIdx, int rowIdx, long id) {
            mClicks.add(sectionIdx + "/" + rowIdx);
        }
    }

    @Test
    public void sectionedListShowsHeadersAndReportsAClick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReportingFragment fragment = new ReportingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setListAdapter(new SectionedListAdapter(new BaseSectionedList() {
            @Override
            public int getSectionCount() {
                return 2;
            }

            @Override
            public int getSectionRowCount(int section) {
                return section + 1;
            }

            @Override
            public String getSectionHeaderTitle(int section) {
                return "Section " + section;
            }

            @Override
            public View createSectionRowView(android.view.ViewGroup container, int section, int row) {
                TextView view = new TextView(container.getContext());
                view.setText("Row " + section + "." + row);
                return view;
            }
        }));
        ListView list = fragment.getListView();
        Host.run(50);
        // A header before each section plus 1 + 2 rows gives 5 positions: 0 header 0, 1 row 0.0, 2
        // header 1, 3 row 1.0, 4 row 1.1.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Section 1", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.label)).getText().toString());
        // Position 0 is a header and reaches onListItemClick with nothing; position 4 is section
        // 1's second row, hence the single "1/1".
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(4);
        assertEquals("[1/1]", fragment.mClicks.toString());
    }

    @Test
    public void labelItemsShowAndToggle() {
        Activity activity = activity();
        LabelSwitchItem item = new LabelSwitchItem(activity, null);
        TextView label = new TextView(activity);
        // The children are added by hand with the ids R.id.label and R.id.item_switch instead of
        // an inflated layout; the checks below read init's results through these same views.
        label.setId(R.id.label);
        Switch itemSwitch = new Switch(activity);
        itemSwitch.setId(R.id.item_switch);
        item.addView(label);
        item.addView(itemSwitch);
        item.init(R.string.wifi_settings, false, true, (button, checked) -> mReported.add("checked " + checked));
        // The click goes to the whole item, not to the switch, yet turns the switch on and reports
        // the new state once.
        item.performClick();
        assertTrue(itemSwitch.isChecked());
        assertEquals("[checked true]", mReported.toString());
        assertEquals(activity.getString(R.string.wifi_settings), label.getText().toString());

        LabelSubLabelItem sub = new LabelSubLabelItem(activity, null);
        TextView subLabel = new TextView(activity);
        subLabel.setId(R.id.sub_label);
        TextView mainLabel = new TextView(activity);
        mainLabel.setId(R.id.label);
        sub.addView(mainLabel);
        sub.addView(subLabel);
        sub.init(R.string.app_name, "2.6.2", false);
        assertEquals("2.6.2", subLabel.getText().toString());
        // After init with false as its last argument the sub-label is disabled.
        assertFalse(subLabel.isEnabled());
    }

    @Test
    public void dialogsReturnAChoiceAndAValidatedValue() {
        Activity activity = activity();
        new DialogBuilders.SelectionBuilder<>(activity, new String[] {"Open", "Ring A"})
                .setTitle(R.string.app_name)
                .setOnOkListener(value -> mReported.add(value))
                .show();
        AlertDialog selection = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = selection.getListView();
        // Picking the second row alone, with no OK button press, hands its string "Ring A", not
        // its index, to the OK listener.
        shadowOf(items).performItemClick(1);
        Host.run(50);
        assertEquals("[Ring A]", mReported.toString());

        new DialogBuilders.IntegerInputBuilder(activity).setMinMax(1, 11).setValue(6)
                .setOnOkListener(value -> mReported.add("channel " + value)).show();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = editText(input);
        // setText replaces the whole text; 12 lies above the maximum 11 and is refused, leaving
        // the field empty, while 9 below is kept.
        text.setText("12");
        assertEquals("", text.getText().toString());
        text.setText("9");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(50);
        assertEquals("[Ring A, channel 9]", mReported.toString());

        // With no value set the field starts empty; 15 is typed into [10, 50] through 1.
        new DialogBuilders.IntegerInputBuilder(activity).show();
        assertEquals("", editText((AlertDialog) ShadowDialog.getLatestDialog()).getText().toString());
        new DialogBuilders.FloatInputBuilder(activity).setMinMax(10, 50)
                .setOnOkListener(value -> mReported.add("area " + value)).show();
        input = (AlertDialog) ShadowDialog.getLatestDialog();
        text = editText(input);
        assertEquals("", text.getText().toString());
        // append sends 1 and then 5 through the field's checks one at a time, so the partial 1,
        // below the minimum 10, has to be let through for 15 to be reachable.
        text.append("1");
        text.append("5");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(50);
        // The float listener receives 15.0, which prints with its decimal.
        assertEquals("[Ring A, channel 9, area 15.0]", mReported.toString());

        // A multi-line text field left empty gives the default that its hint shows.
        new DialogBuilders.StringInputBuilder(activity).setMultiLine(true).setDefault("Main floor")
                .setOnOkListener(value -> mReported.add(value)).show();
        input = (AlertDialog) ShadowDialog.getLatestDialog();
        text = editText(input);
        // Masking keeps only the class bits, so variation or flag bits set alongside the class do
        // not affect the comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT, text.getInputType() & InputType.TYPE_MASK_CLASS);
        // OK is pressed with the field untouched.
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(50);
        assertEquals("[Ring A, channel 9, area 15.0, Main floor]", mReported.toString());
    }

    @Test
    public void webViewActivityOpensWithItsTitleAndCloses() {
        Activity activity = activity();
        WebViewActivity.showUrl(activity, "Help", "about:blank");
        // Robolectric records the intent that showUrl starts instead of launching it; the activity
        // is then built from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Help", web.getSupportActionBar().getTitle().toString());
        // Sends the home item id, as the action bar's up arrow does, which must finish the
        // activity.
        web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(web.isFinishing());
    }

    @Test
    public void errorDialogFinishesOnOk() {
        Activity activity = activity();
        TECUiUtils.showErrorDialog(activity, R.string.capture_create_error, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.capture_create_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // With true passed to showErrorDialog, pressing OK must leave the host activity finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(50);
        assertTrue(activity.isFinishing());
    }
}
