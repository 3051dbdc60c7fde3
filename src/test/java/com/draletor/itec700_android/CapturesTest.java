package com.draletor.itec700_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draletor.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Captures, from MainActivity's menu against a simulated gauge. */
@RunWith(RobolectricTestRunner.class)
public class CapturesTest {

    private MainActivity mMain;

    @Before
    public void connect() {
        Host.startService();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.connect(mMain);
    }

    private static File[] captureFiles() {
        File[] files = CaptureManager.getCapturesDir().listFiles();
        Arrays.sort(files);
        return files;
    }

    /** Create capture from the menu, then label and save it. */
    private File createCapture(String label, String comment) throws Exception {
        int before = captureFiles().length;
        shadowOf(mMain).clickMenuItem(R.id.action_create_capture);
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        ActivityController<CreateEditCaptureActivity> create = Robolectric.buildActivity(CreateEditCaptureActivity.class, intent).setup();
        EditText labelText = create.get().findViewById(R.id.labelText);
        assertTrue(Host.runUntil(() -> captureFiles().length == before + 1 && labelText.length() > 0, 4000));
        labelText.setText(label);
        ((EditText) create.get().findViewById(R.id.commentText)).setText(comment);
        shadowOf(create.get()).clickMenuItem(R.id.action_save);
        assertTrue(create.get().isFinishing());
        File file = captureFiles()[captureFiles().length - 1];
        assertTrue(Host.runUntil(() -> read(file).contains("<Comment>" + comment + "</Comment>"), 3000));
        // Capture files are named by the second.
        Host.run(1100);
        return file;
    }

    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private void setShareFormat(CaptureShareFormat format) {
        PreferenceManager.getDefaultSharedPreferences(mMain).edit()
                .putString(mMain.getString(R.string.pref_key_itec700_capture_share_format), Integer.toString(format.ordinal())).commit();
    }

    private ListCapturesActivity openList() {
        shadowOf(mMain).clickMenuItem(R.id.action_captures);
        return Robolectric.buildActivity(ListCapturesActivity.class, shadowOf(mMain).getNextStartedActivity()).setup().get();
    }

    /** Checks every row and taps an item of the selection's action mode. */
    private static void selectAllAndTap(ListCapturesActivity list, int itemId) {
        ListView lv = list.getListView();
        for (int i = 0; i < lv.getCount(); i++) {
            lv.setItemChecked(i, true);
        }
        AbsListView.MultiChoiceModeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(lv, "mMultiChoiceModeCallback"), "mWrapped");
        ActionMode mode = ReflectionHelpers.getField(lv, "mChoiceActionMode");
        listener.onActionItemClicked(mode, new RoboMenuItem(itemId));
    }

    @Test
    public void createShowsTheGaugeStateAndSaves() throws Exception {
        shadowOf(mMain).clickMenuItem(R.id.action_create_capture);
        CreateEditCaptureActivity create = Robolectric.buildActivity(CreateEditCaptureActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup().get();
        ListView details = create.findViewById(R.id.captureDetailsListView);
        assertTrue(Host.runUntil(() -> details.getCount() > 0 && captureFiles().length == 1, 4000));
        assertTrue(captureFiles()[0].getName().matches("Capture \\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.xml"));
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < details.getCount(); i++) {
            lines.add((String) details.getItemAtPosition(i));
        }
        assertTrue(lines.toString(), lines.contains("Gauge serial number: G7001"));
        assertTrue(lines.toString(), lines.contains("Flow device: Model 3 Fan"));
        assertFalse(((TextView) create.findViewById(R.id.labelText)).getText().toString().isEmpty());

        ((EditText) create.findViewById(R.id.labelText)).setText("Front door");
        ((EditText) create.findViewById(R.id.commentText)).setText("Windy day");
        shadowOf(create).clickMenuItem(R.id.action_save);
        assertTrue(Host.runUntil(() -> read(captureFiles()[0]).contains("<Label>Front door</Label><Comment>Windy day</Comment>"), 3000));
    }

    @Test
    public void editorAfterARecreateAndBeforeTheCaptureExists() throws Exception {
        // Unsaved edits survive a re-created edit screen.
        File file = createCapture("Hall", "calm");
        ActivityController<CreateEditCaptureActivity> editor = Robolectric.buildActivity(CreateEditCaptureActivity.class,
                new Intent(mMain, CreateEditCaptureActivity.class).putExtra(CreateEditCaptureActivity.KEY_CAPTURE_FILE, file)).setup();
        ((EditText) editor.get().findViewById(R.id.labelText)).setText("Hall, upstairs");
        editor.recreate();
        assertEquals("Hall, upstairs", ((TextView) editor.get().findViewById(R.id.labelText)).getText().toString());

        // Menu items and Back do nothing harmful when no capture could be made (G7002 is not connected).
        ShadowDialog.reset();
        CreateEditCaptureActivity create = Robolectric.buildActivity(CreateEditCaptureActivity.class,
                new Intent(mMain, CreateEditCaptureActivity.class).putExtra(CreateEditCaptureActivity.KEY_DEVICE_SN, "G7002")).setup().get();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 3000));
        shadowOf(create).clickMenuItem(R.id.action_save);
        shadowOf(create).clickMenuItem(R.id.action_share);
        shadowOf(create).clickMenuItem(R.id.action_delete);
        create.onBackPressed();
        assertTrue(create.isFinishing());
    }

    @Test
    public void listSortsAndOpensCaptures() throws Exception {
        createCapture("Beta", "first");
        File second = createCapture("Alpha", "second");
        ListCapturesActivity list = openList();
        ListView lv = list.getListView();
        assertEquals(2, lv.getCount());
        assertEquals("Alpha", ((CaptureItem) lv.getItemAtPosition(0)).getLabel());

        int[] icons = {R.drawable.ic_action_sort_date_ascending, R.drawable.ic_action_sort_label_ascending,
                R.drawable.ic_action_sort_label_descending, R.drawable.ic_action_sort_date_descending};
        String[] firsts = {"Beta", "Alpha", "Beta", "Alpha"};
        for (int i = 0; i < icons.length; i++) {
            list.onOptionsItemSelected(shadowOf(list).getOptionsMenu().findItem(R.id.action_sort));
            assertEquals(firsts[i], ((CaptureItem) lv.getItemAtPosition(0)).getLabel());
            assertEquals(icons[i], shadowOf(shadowOf(list).getOptionsMenu().findItem(R.id.action_sort).getIcon()).getCreatedFromResId());
        }

        shadowOf(lv).performItemClick(0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(second, edit.getSerializableExtra(CreateEditCaptureActivity.KEY_CAPTURE_FILE));
        CreateEditCaptureActivity editor = Robolectric.buildActivity(CreateEditCaptureActivity.class, edit).setup().get();
        assertEquals("Alpha", ((TextView) editor.findViewById(R.id.labelText)).getText().toString());
    }

    @Test
    public void shareWritesTheChosenFormat() throws Exception {
        createCapture("Kitchen", "one");
        createCapture("", "no label");
        setShareFormat(CaptureShareFormat.TXT);
        ListCapturesActivity list = openList();
        selectAllAndTap(list, R.id.action_share);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals(Constants.FILEPROVIDER_AUTHORITY, uris.get(0).getAuthority());
        File kitchen = new File(CaptureManager.getSharedCapturesDir(), "Kitchen.txt");
        String text = read(kitchen);
        assertTrue(text, text.contains("Label: Kitchen") && text.contains("Gauge serial number: G7001") && text.endsWith("Comment\none"));

        // From the edit screen, in XML; the capture without a label takes its file name.
        setShareFormat(CaptureShareFormat.XML);
        File unlabeled = captureFiles()[1];
        CreateEditCaptureActivity editor = Robolectric.buildActivity(CreateEditCaptureActivity.class,
                new Intent(mMain, CreateEditCaptureActivity.class).putExtra(CreateEditCaptureActivity.KEY_CAPTURE_FILE, unlabeled)).setup().get();
        shadowOf(editor).clickMenuItem(R.id.action_share);
        Intent single = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String root = unlabeled.getName().replace(".xml", "");
        assertEquals(root, single.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text/xml", single.getType());
        assertEquals(read(unlabeled), read(new File(CaptureManager.getSharedCapturesDir(), root + ".xml")));
    }

    @Test
    public void deleteFromListAndEditor() throws Exception {
        File first = createCapture("One", "a");
        createCapture("Two", "b");
        createCapture("Three", "c");

        CreateEditCaptureActivity editor = Robolectric.buildActivity(CreateEditCaptureActivity.class,
                new Intent(mMain, CreateEditCaptureActivity.class).putExtra(CreateEditCaptureActivity.KEY_CAPTURE_FILE, first)).setup().get();
        shadowOf(editor).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(() -> !first.exists(), 2000));
        assertTrue(editor.isFinishing());

        ListCapturesActivity list = openList();
        selectAllAndTap(list, R.id.action_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete 2 captures?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(50);
        assertEquals("2 captures deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, captureFiles().length);
        assertEquals(0, list.getListView().getCount());
    }
}
