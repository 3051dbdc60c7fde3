/*
 * Adapts a SectionedList to a flat ListView by keeping a list of (section, row) pairs, with one
 * header entry per section followed by that section's rows. Each adapter call maps the ListView
 * position through this list and forwards to the SectionedList. The list is built in the
 * constructor and rebuilt only in notifyDataSetChanged, so that must be called whenever the
 * SectionedList's counts change.
 */
package com.draletor.teccommon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public class SectionedListAdapter extends BaseAdapter {

    /**
     * Row index stored in an ItemPosition to mark a section header rather than a data row.
     */
    public static final int HEADER_ROW = -1;

    private final SectionedList mSectionedList;
    private final List<ItemPosition> mItemPositions = new LinkedList<>();

    public static class ItemPosition {

        int sectionIdx;
        int rowIdx;

        ItemPosition(int sectionIdx, int rowIdx) {
            this.sectionIdx = sectionIdx;
            this.rowIdx = rowIdx;
        }

        @Override
        public String toString() {
            return "ItemPosition: section=" + sectionIdx + ", row=" + rowIdx;
        }
    }

    public SectionedListAdapter(SectionedList sectionedList) {
        mSectionedList = sectionedList;
        updateItemPositions();
    }

    @Override
    public int getCount() {
        return mItemPositions.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; callers use getItemPosition to learn what a position holds.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView consult isEnabled per position, which is how headers
        // become unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        ItemPosition itemPosition = mItemPositions.get(position);
        if (itemPosition.rowIdx == HEADER_ROW) {
            return false;
        }
        return mSectionedList.isEnabled(itemPosition.sectionIdx, itemPosition.rowIdx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ItemPosition itemPosition = mItemPositions.get(position);
        // convertView is not reused; each call asks the SectionedList to create a new header or
        // row view.
        if (itemPosition.rowIdx == HEADER_ROW) {
            return mSectionedList.createSectionHeaderView(container, itemPosition.sectionIdx);
        } else {
            return mSectionedList.createSectionRowView(container, itemPosition.sectionIdx,
                    itemPosition.rowIdx);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Positions are rebuilt before the superclass notifies observers, so the ListView reads
        // getCount and getView against the new layout.
        updateItemPositions();
        super.notifyDataSetChanged();
    }

    public ItemPosition getItemPosition(int listViewPosition) {
        return mItemPositions.get(listViewPosition);
    }

    /**
     * For two sections with 2 and 1 rows, the list becomes (0,-1),(0,0),(0,1),(1,-1),(1,0), so
     * getCount is 5; a section with zero rows still contributes its header.
     */
    private void updateItemPositions() {

        mItemPositions.clear();

        for (int sectionIdx = 0; sectionIdx < mSectionedList.getSectionCount(); sectionIdx++) {

            mItemPositions.add(new ItemPosition(sectionIdx, HEADER_ROW));
            for (int rowIdx = 0; rowIdx < mSectionedList.getSectionRowCount(sectionIdx); rowIdx++) {

                mItemPositions.add(new ItemPosition(sectionIdx, rowIdx));
            }

        }
    }
}
