/*
 * Fills a ConstraintLayout row that holds two child TextViews, one with the id label and one with
 * the id sub_label. Both init overloads set their text and give them the same enabled state, so
 * call them only after those children exist, for example after inflation.
 */
package com.draletor.teccommon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * {@code View} item showing a label and a sub-label.
 */

public class LabelSubLabelItem extends ConstraintLayout {

    public LabelSubLabelItem(Context context) {
        super(context);
    }

    public LabelSubLabelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelSubLabelItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LabelSubLabelItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr); // ConstraintLayout 1.1.3 has no defStyleRes constructor
    }

    /**
     * Resolves the string resource id to its text, then delegates to the String overload.
     */
    public void init(int id, String subLabelText, boolean enabled) {
        init(getContext().getString(id), subLabelText, enabled);
    }

    /**
     * If either child id is absent, findViewById returns null and the following setText call
     * throws a NullPointerException.
     */
    public void init(String labelText, String subLabelText, boolean enabled) {
        TextView labelView = findViewById(R.id.label);
        labelView.setText(labelText);
        labelView.setEnabled(enabled);
        TextView subLabelView = findViewById(R.id.sub_label);
        subLabelView.setText(subLabelText);
        subLabelView.setEnabled(enabled);
    }
}
