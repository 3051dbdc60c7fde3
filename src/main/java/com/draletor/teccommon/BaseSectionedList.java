package com.draletor.teccommon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class BaseSectionedList implements SectionedList {

    // Returns a view of the header of a given section.
    @Override
    public View createSectionHeaderView(ViewGroup parent, int section) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so the parent's layout params apply but the caller attaches the
        // view. The layout must contain a TextView with id label.
        View view = inflater.inflate(R.layout.teccommon_view_section_header_item, parent, false);
        TextView labelView = view.findViewById(R.id.label);
        labelView.setText(getSectionHeaderTitle(section));
        return view;
    }

    // Default implementation: all items are enabled.
    @Override
    public boolean isEnabled(int section, int position) {
        return true;
    }

}
