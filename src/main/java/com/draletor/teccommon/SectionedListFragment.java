package com.draletor.teccommon;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * A fragment that shows a ListView backed by a SectionedListAdapter.
 */
public class SectionedListFragment extends Fragment {

    SectionedListAdapter mAdapter;
    ListView mListView;

    /**
     * Bound to the looper of the thread that constructs the fragment. The focus request runs
     * there.
     */
    private final Handler mHandler = new Handler();

    /**
     * Maps the flat ListView position back to a section and row. Clicks on headers are dropped, so
     * onListItemClick only sees real rows.
     */
    private final AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            SectionedListAdapter.ItemPosition itemPosition = mAdapter.getItemPosition(position);
            if (itemPosition.rowIdx == SectionedListAdapter.HEADER_ROW) {
                return;
            }
            SectionedListFragment.this.onListItemClick((ListView)parent, v,
                    itemPosition.sectionIdx, itemPosition.rowIdx, id);
        }
    };

    /**
     * This method will be called when an item in the list is selected. Subclasses should override.
     * Subclasses can call getListView().setSelection(position) if they want to select a new item.
     *
     * @param l         The ListView where the click happened
     * @param v         The view that was clicked within the ListView
     * @param sectionIdx  The section of the item that was clicked
     * @param rowIdx      The row       of the item that was clicked
     * @param id        The row id of the item that was clicked
     */
    public void onListItemClick(ListView l, View v, int sectionIdx, int rowIdx, long id) {
    }

    /**
     * Runs after the post returns. It needs mListView to be non-null, which is why onDestroyView
     * removes pending posts before clearing the field.
     */
    private final Runnable mRequestFocus = new Runnable() {
        @Override
        public void run() {
            mListView.focusableViewAvailable(mListView);
        }
    };

    /**
     * Create the view that displays the section list and set its style.
     * @param inflater an android.view.LayoutInflater object
     * @param container an android.view.ViewGroup object
     * @param savedInstanceState a Bundle object
     * @return an android.widget.ListView object
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Create the list view.
        ListView listView = new ListView(getContext());
        // This id lets ensureList find the list, including in subclasses that return a layout
        // containing such a ListView.
        listView.setId(android.R.id.list);

        // Draw the selector behind the list items.
        listView.setDrawSelectorOnTop(false);

        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view now exists, so ensureList can find it.
        ensureList();
    }

    /**
     * Detach from list view.
     */
    @Override
    public void onDestroyView() {

        // Pending focus requests must be removed before mListView is nulled, or the runnable would
        // dereference null.
        mHandler.removeCallbacks(mRequestFocus);
        mListView = null;
        super.onDestroyView();
    }
    
    /**
     * Get the fragment's list view widget.
     */
    public ListView getListView() {
        // Throws IllegalStateException if called before the fragment's view exists.
        ensureList();
        return mListView;
    }

    public SectionedListAdapter getListAdapter() {
        return mAdapter;
    }

    /**
     * Attach the specified adapter to this section list.
     *
     * @param adapter a SectionedListAdapter object
     */
    public void setListAdapter(SectionedListAdapter adapter) {
        mAdapter = adapter;
        // Before the view exists, the adapter is only stored. ensureList attaches it later.
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Does nothing once mListView is set. Otherwise the root must be a ListView or contain one
     * with id android.R.id.list.
     */
    private void ensureList() {
        if (mListView != null) {
            return;
        }

        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        if (root instanceof ListView) {
            mListView = (ListView) root;
        } else {
            View rawListView = root.findViewById(android.R.id.list);
            if (!(rawListView instanceof ListView)) {
                throw new IllegalStateException("Root view is not a ListView class, and ListView "
                        + "with id attribute 'android.R.id.list' is not defined");
            }
            mListView = (ListView) rawListView;
        }

        int backgroundColor = ContextCompat.getColor(getContext(),
                R.color.teccommon_sectioned_list_header_background);

        mListView.setBackgroundColor(backgroundColor);

        mListView.setOnItemClickListener(mOnClickListener);
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
        // Each binding of a fresh list posts one focus request.
        mHandler.post(mRequestFocus);
    }
}
