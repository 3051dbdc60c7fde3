/*
 * A ConstraintLayout row that pairs a text label with a Switch. The constructors only pass through
 * to the superclass. After the children are inflated, one of the init overloads must be called to
 * set the label, the checked state, the enabled flag and the change listener, and to make a tap on
 * the whole row toggle the switch.
 */
package com.draletor.teccommon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public class LabelSwitchItem  extends ConstraintLayout {

    public LabelSwitchItem(@NonNull Context context) {
        super(context);
    }

    public LabelSwitchItem(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelSwitchItem(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * defStyleRes is accepted but not passed on, so only defStyleAttr affects styling.
     */
    public LabelSwitchItem(@NonNull Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr); // ConstraintLayout 1.1.3 has no defStyleRes constructor
    }

    public void init(int labelResId, boolean isChecked, boolean isEnabled,
                     CompoundButton.OnCheckedChangeListener listener) {

        // Resolves the string resource through the view's Context and delegates to the String
        // overload, so both overloads behave the same.
        init(getContext().getString(labelResId), isChecked, isEnabled, listener);
    }

    public void init(String label, boolean isChecked, boolean isEnabled,
                     CompoundButton.OnCheckedChangeListener listener) {

        // Children are looked up by id on each call; if the layout lacks R.id.label or
        // R.id.item_switch, findViewById returns null and the next call throws
        // NullPointerException.
        TextView labelText = findViewById(R.id.label);
        labelText.setText(label);
        labelText.setEnabled(isEnabled);

        final Switch itemSwitch = findViewById(R.id.item_switch);
        itemSwitch.setChecked(isChecked);
        // The listener is installed after setChecked, so applying the initial state does not
        // notify the new listener.
        itemSwitch.setOnCheckedChangeListener(listener);
        itemSwitch.setEnabled(isEnabled);

        // A tap anywhere on the row toggles the switch, which then fires the listener set above.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSwitch.toggle();
            }
        });
    }
}
