/*
 * Data-source contract that SectionedListAdapter queries to count sections and rows, build header
 * and row views, and decide which rows are enabled.
 */
package com.draletor.teccommon;

import android.view.View;
import android.view.ViewGroup;

public interface SectionedList {

    int getSectionCount();
    int getSectionRowCount(int section);
    boolean isEnabled(int section, int row);
    String getSectionHeaderTitle(int section);
    View createSectionHeaderView(ViewGroup container, int section);
    View createSectionRowView(ViewGroup container, int section, int row);
}
