/*
 * Shows the saved capture files as a sortable list, opens one for editing on tap, and lets several
 * be shared or deleted through a multi-select action mode. CaptureManager supplies the capture
 * list and share data, and CaptureItemAdapter holds a sorted copy of it. The current SortType both
 * orders that copy and picks the sort icon. The sort choice is read from default shared
 * preferences in onCreate and written back in onStop. onStart rebuilds the adapter, starts
 * TECSDKService if it is not running and binds to it, and onStop unbinds.
 */
package com.draletor.itec700_android;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draletor.teccommon.AppLog;
import com.draletor.teccommon.TECUiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ListCapturesActivity extends ListActivity {
	private static final String TAG = "ListCapturesActivity";

	private static final String LIST_CAPTURES_SORT_TYPE_PREFS_KEY = "listCapturesSortType";

	private static final boolean LOCAL_LOGD = false;

	private CaptureManager mCaptureManager;
	private final ServiceConnection mConnection = new TECServiceConnection();
	private boolean mBound = false;
	private CaptureItemAdapter mCaptureItemAdapter;

	/**
	 * Starts at date-descending; onCreate replaces it with the stored choice, or with the same
	 * default when nothing has been saved yet.
	 */
	private SortType mSortType = SortType.DATE_DESCENDING;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before the content view is set, so this comes ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_captures);
		UiUtils.addSpinnerTask(this);

		final ListView lv = getListView();

		// Multiple-modal choice mode starts the action mode on a long press, and
		// ListViewModeListener supplies its delete and share menu.
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		lv.setMultiChoiceModeListener(new ListViewModeListener());

		mCaptureManager = new CaptureManager(this);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SortType defaultSortType = SortType.DATE_DESCENDING;
		// The stored value is the constant name written by onStop, so renaming a SortType constant
		// changes which stored values match.
		mSortType = SortType.valueOf(pref.getString(LIST_CAPTURES_SORT_TYPE_PREFS_KEY, defaultSortType.name()));
		UiUtils.removeSpinnerTask(this);
	}

	@Override
	protected void onStart() {
		UiUtils.addSpinnerTask(this);
		super.onStart();

		// Only update the list data set if there are no rows selected
		// because the deletion action mode alters this data.
		ListView lv = getListView();
		if (lv.getCheckedItemCount() == 0) {
			final List<CaptureItem> captureItems = mCaptureManager.getCaptureList();
			// The adapter copies and sorts the list, so rows appear in the order of mSortType as
			// loaded in onCreate or changed by the sort button.
			mCaptureItemAdapter = new CaptureItemAdapter(this, captureItems, mSortType.getComparator());
			lv.setAdapter(mCaptureItemAdapter);
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// The subtitle is shown only when there is at least one capture to select; an empty
			// list clears it.
			int count = lv.getCount();
			if (count > 0) {
				actionBar.setSubtitle(R.string.list_select_subtitle);
			} else {
				actionBar.setSubtitle(null);
			}
		}

		Intent start = new Intent(this, TECSDKService.class);
		if (!Utils.isServiceRunning(this, TECSDKService.class)) {
			// On Android O and later the service is started with startForegroundService; earlier
			// releases use startService.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(start);
			} else {
				startService(start);
			}
		}
		// mBound records whether bindService succeeded, and onStop checks it before unbinding.
		mBound = bindService(start, mConnection, Context.BIND_AUTO_CREATE);
		UiUtils.removeSpinnerTask(this);
	}

	@Override
	protected void onStop() {
		UiUtils.addSpinnerTask(this);
		super.onStop();

		// unbindService on a connection that is not bound throws, so unbind only what onStart
		// bound, whether or not onServiceConnected has run yet.
		if (mBound) {
			mBound = false;
			unbindService(mConnection);
		}

		// Saving on every stop keeps the last chosen order for the next onCreate.
		SharedPreferences.Editor pref = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		pref.putString(LIST_CAPTURES_SORT_TYPE_PREFS_KEY, mSortType.name());
		pref.apply();
		UiUtils.removeAllSpinnerTasks(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_list_captures, menu);

		// The icon reflects the current order, so the menu opens showing the state that
		// onSortClicked cycles from.
		MenuItem actionSort = menu.findItem(R.id.action_sort);
		actionSort.setIcon(mSortType.getIcon());

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_sort:
				onSortClicked(item);
				return true;
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Get the selected capture file from its position in the list
		ListView lv = getListView();
		// The item comes from the adapter at the clicked position, so it is already in the current
		// sort order.
		CaptureItem item = (CaptureItem) lv.getItemAtPosition(position);

		// Offload the editing of the capture to a new activity, pass the file
		// to edit via an intent extra.
		Intent intent = new Intent(ListCapturesActivity.this, CreateEditCaptureActivity.class);
		intent.putExtra(CreateEditCaptureActivity.KEY_CAPTURE_FILE, item.getFile());
		startActivity(intent);
	}

	/**
	 * Tracks binding state only; no interface is taken from the binder.
	 */
	private class TECServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;
		}
	}

	/**
	 * Steps to the next SortType in declaration order and wraps around. DATE_DESCENDING (0) goes
	 * to DATE_ASCENDING (1), then LABEL_ASCENDING (2), then LABEL_DESCENDING (3), and (3 + 1) % 4
	 * = 0 returns to DATE_DESCENDING. The adapter re-sorts in place and the menu icon is updated
	 * to match.
	 */
	private void onSortClicked(MenuItem item) {
		SortType[] sortTypeValues = SortType.values();
		mSortType = sortTypeValues[(mSortType.ordinal() + 1) % sortTypeValues.length];
		mCaptureItemAdapter.updateSort(mSortType.getComparator());
		item.setIcon(mSortType.getIcon());
	}

	private class ListViewModeListener implements AbsListView.MultiChoiceModeListener {

		public ListViewModeListener() {
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.context_list_captures, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed, so the inflated menu
			// is used as it is.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
				case R.id.action_delete:
					onDeleteClicked(mode);
					break;
				case R.id.action_share:
					onShareClicked();
					break;
				default:
					// Only reached for menu items other than delete and share; it shows the item's
					// title in a toast.
					Toast.makeText(ListCapturesActivity.this, "Clicked " + item.getTitle(),
							Toast.LENGTH_LONG).show();
					break;
			}
			return true;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode,
											  int position, long id, boolean checked) {
			ListView lv = getListView();
			// The title counts all checked rows, not just the one that changed; for example,
			// checking a third row shows 3.
			int selectCount = lv.getCheckedItemCount();
			if (selectCount != 0) {
				mode.setTitle(getString(R.string.list_select_count, selectCount));
			} else {
				mode.setSubtitle(null);
			}
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Here you can make any necessary updates to the activity when
			// the CAB is removed. By default, selected items are deselected/unchecked.
		}
	}

	/**
	 * Collects the files of the checked rows in list order and hands them to CaptureManager in the
	 * format chosen in settings. The subject comes from the first checked item for which
	 * getShareSubject returns non-empty text; once one is found, later items are not asked.
	 */
	private void onShareClicked() {
		ListView lv = getListView();
		CaptureShareFormat currentFormat = SettingsUtils.getCaptureShareFormat(this);
		List<File> files = new LinkedList<>();
		String subject = null;
		for (int i = 0; i < lv.getCount(); i++) {
			if (lv.isItemChecked(i)) {
				CaptureItem item = (CaptureItem) lv.getItemAtPosition(i);
				files.add(item.getFile());
				if (TextUtils.isEmpty(subject))
					subject = mCaptureManager.getShareSubject(item);
			}
		}

		ArrayList<Uri> uris = mCaptureManager.getShareUris(files, currentFormat);
		// If getShareUris returns no URIs, the error dialog is shown instead of a chooser.
		if (!uris.isEmpty()) {
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			// setFlags replaces any existing flags with the read grant, so the receiving app can
			// open the shared URIs.
			intent.setType(currentFormat.getMimeType()).
					putExtra(Intent.EXTRA_SUBJECT, subject).
					putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).
					setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			// Set Chooser title to singular/plural version depending on the
			// number of capture files exported.
			int numFiles = uris.size();
			Resources res = getResources();
			startActivity(Intent.createChooser(intent,
					res.getQuantityString(
							R.plurals.capture_share_multiple_title, numFiles)));
		} else {
			TECUiUtils.showErrorDialog(this,
					R.string.capture_share_error_creating_share_file);
		}
	}

	/**
	 * The file list is captured when delete is tapped, and the confirmation message is pluralized
	 * by its size. Cancel only closes the dialog and leaves the files and the selection untouched.
	 */
	private void onDeleteClicked(final ActionMode actionMode) {

		final ListView captureItemsListView = getListView();
		// this list will only be accessed on the UI thread
		final List<File> checkedCaptureFiles = new LinkedList<>();
		for (int i = 0; i < captureItemsListView.getCount(); i++) {
			if (captureItemsListView.isItemChecked(i)) {
				final CaptureItem captureItem = (CaptureItem)captureItemsListView.getItemAtPosition(i);
				checkedCaptureFiles.add(captureItem.getFile());
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final Resources res = getResources();
		final int numSelectedFiles = checkedCaptureFiles.size();
		builder.setMessage(res.getQuantityString(
				R.plurals.capture_multiple_delete_confirmation,
				numSelectedFiles, numSelectedFiles));
		builder.setPositiveButton(R.string.teccommon_dialog_ok_button_text,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// deletions counts only successful deletes; with 3 files selected and one
						// File.delete returning false, the toast reports 2.
						int deletions = 0;

						for (File f : checkedCaptureFiles) {
							boolean deleted = f.delete();
							if (deleted) {
								deletions++;
							} else {
								AppLog.w(TAG, "Could not delete capture: " + f);
							}
						}

						// By refreshing the list we ensure that the original
						// list is reflected in the adapter in addition to
						// informing the adapter that its data set has changed.
						final List<CaptureItem> captureItems = mCaptureManager.getCaptureList();

						// update the list with the newly deleted files
						mCaptureItemAdapter.setItems(captureItems);

						// check if the list is empty and change the action bar
						// text if it is empty
						ActionBar actionBar = getActionBar();
						// Only the clearing case is handled here; while items remain, the subtitle
						// set in onStart still applies.
						if (actionBar != null && captureItemsListView.getCount() == 0) {
							actionBar.setSubtitle(null);
						}

						// notify the user of the number of files deleted
						Toast.makeText(ListCapturesActivity.this,
								res.getQuantityString(R.plurals.capture_multiple_deleted_notification,
										deletions, deletions),
								Toast.LENGTH_SHORT).show();

						// End the selection action mode now that the deletion is done.
						actionMode.finish();
					}
				});

		builder.setNegativeButton(R.string.teccommon_dialog_cancel_button_text, null);

		builder.show();
	}

	/**
	 * Keeps its own ArrayList copy of the capture items, so sorting never reorders the list handed
	 * in. That copy is always ordered by mComparator; setItems and updateSort both re-sort and
	 * then notify the list view.
	 */
	private class CaptureItemAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;
		private List<CaptureItem> mCaptureItems;
		private Comparator<CaptureItem> mComparator;

		CaptureItemAdapter(Context context, List<CaptureItem> captureItems, Comparator<CaptureItem> comparator) {
			mInflater = LayoutInflater.from(context);
			mCaptureItems = new ArrayList<>(captureItems);
			mComparator = comparator;
			Collections.sort(mCaptureItems, mComparator);
		}

		public int getCount() {
			return mCaptureItems.size();
		}

		public CaptureItem getItem(int position) {
			return mCaptureItems.get(position);
		}

		public long getItemId(int position) {
			// Use the position as the id since there isn't a more meaningful
			// unique identifier along with the fact the data source is an
			// array.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			CaptureItemViewHolder holder;

			// Rows are recycled: a new row is inflated only when no old one is offered. Its two
			// text views are cached in a holder stored as the view tag, so a reused row skips
			// findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(android.R.layout.simple_list_item_activated_2, parent, false);
				TextView label = convertView.findViewById(android.R.id.text1);
				TextView timestamp = convertView.findViewById(android.R.id.text2);

				holder = new CaptureItemViewHolder(label, timestamp);
				convertView.setTag(holder);
			} else {
				holder = (CaptureItemViewHolder)convertView.getTag();
			}

			CaptureItem item = mCaptureItems.get(position);
			holder.setItem(item);

			return convertView;
		}

		// update the views with the list of new capture items
		void setItems(List<CaptureItem> items) {
			// Re-sorting with the current comparator keeps a refreshed list in the order the user
			// chose.
			mCaptureItems = new ArrayList<>(items);
			Collections.sort(mCaptureItems, mComparator);
			notifyDataSetChanged();
		}

		void updateSort(Comparator<CaptureItem> comparator) {
			mComparator = comparator;
			Collections.sort(mCaptureItems, mComparator);
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the two text views of one row; setItem fills the first with the label and the second
	 * with the timestamp text.
	 */
	private static class CaptureItemViewHolder {

		private final TextView mLabel;
		private final TextView mTimestamp;

		public CaptureItemViewHolder(TextView label, TextView timestamp) {
			mLabel = label;
			mTimestamp = timestamp;
		}

		public void setItem(CaptureItem item) {
			mLabel.setText(item.getLabel());
			mTimestamp.setText(item.getTimestampStr());
		}
	}

	/**
	 * The order of the constants sets the cycle in onSortClicked, and their names are what the
	 * preference stores. Each constant pairs a menu icon with its comparator.
	 */
	private enum SortType {
		DATE_DESCENDING(R.drawable.ic_action_sort_date_descending, new Comparator<CaptureItem>() {
			@Override
			public int compare(CaptureItem captureItem, CaptureItem captureItem2) {
				// Multiplying by -1 reverses the timestamp order, putting the newest first.
				return captureItem.getTimestamp().compareTo(captureItem2.getTimestamp()) * -1;
			}
		}),
		DATE_ASCENDING(R.drawable.ic_action_sort_date_ascending, new Comparator<CaptureItem>() {
			@Override
			public int compare(CaptureItem captureItem, CaptureItem captureItem2) {
				return captureItem.getTimestamp().compareTo(captureItem2.getTimestamp());
			}
		}),
		LABEL_ASCENDING(R.drawable.ic_action_sort_label_ascending, new Comparator<CaptureItem>() {
			@Override
			public int compare(CaptureItem captureItem, CaptureItem captureItem2) {
				return captureItem.getLabel().compareTo(captureItem2.getLabel());
			}
		}),
		LABEL_DESCENDING(R.drawable.ic_action_sort_label_descending, new Comparator<CaptureItem>() {
			@Override
			public int compare(CaptureItem captureItem, CaptureItem captureItem2) {
				return captureItem.getLabel().compareTo(captureItem2.getLabel()) * -1;
			}
		});

		private final int mIconId;
		private final Comparator<CaptureItem> mComparator;
		SortType(int iconId, Comparator<CaptureItem> comparator) {
			mIconId = iconId;
			mComparator = comparator;
		}
		int getIcon() {
			return mIconId;
		}
		Comparator<CaptureItem> getComparator() {
			return mComparator;
		}
	}
}
