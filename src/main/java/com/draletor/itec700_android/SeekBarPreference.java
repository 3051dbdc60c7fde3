/*
 * Dialog preference that edits a float between a minimum and a maximum, using a SeekBar with steps
 * 0 to 100. Each time the dialog opens, its view is rebuilt from the persisted value. Every
 * progress change maps the step back to a value rounded to two decimals and shows it. Pressing OK
 * persists the value and refreshes the preference, and the summary inserts the persisted value
 * into its format string.
 */
package com.draletor.itec700_android;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.math.BigDecimal;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private static final String ATTR_MIN_VALUE = "minValue";
    private static final String ATTR_MAX_VALUE = "maxValue";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.draletor.itec700_android";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";

    private static final float SEEKBAR_MIN_VALUE = 1.0f;    // Min slider value.
    private static final float SEEKBAR_MAX_VALUE = 100.0f;  // Max slider value.
    private static final float DEFAULT_CURRENT_VALUE = 50.0f;

    private static final String VALUE_FORMAT = "%1.2f";


    private final float mMinValue;      // Lower bound of the value range.
    private final float mMaxValue;      // Upper bound of the value range.
    private final float mDefaultValue;  // Used when no value has been persisted yet.

    private SeekBar mSeekBar;   // Ranges from 0 to SEEKBAR_MAX_VALUE.
    private TextView mValueText;    // Shows the current value.
    private float mCurrentValue;    // Current value of seekbar.

    /**
     * minValue and maxValue come from the app's own attribute namespace and defaultValue from the
     * android namespace; when absent they fall back to 1, 100 and 50.
     */
    public SeekBarPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        mMinValue = attrs.getAttributeFloatValue(PREFERENCE_NS, ATTR_MIN_VALUE, SEEKBAR_MIN_VALUE);
        mMaxValue = attrs.getAttributeFloatValue(PREFERENCE_NS, ATTR_MAX_VALUE, SEEKBAR_MAX_VALUE);
        mDefaultValue = attrs.getAttributeFloatValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
    }

    @Override
    protected View onCreateDialogView() {
        // Initialize the current as saved value.
        mCurrentValue = getPersistedFloat(mDefaultValue);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_slider, null);

        TextView minValueText = v.findViewById(R.id.min_value);
        minValueText.setText(String.format(VALUE_FORMAT, mMinValue));

        TextView maxValueText = v.findViewById(R.id.max_value);
        maxValueText.setText(String.format(VALUE_FORMAT, mMaxValue));

        mSeekBar = v.findViewById(R.id.seek_bar);
        mSeekBar.setMax((int) SEEKBAR_MAX_VALUE);
        // Inverse of the mapping in onProgressChanged.
        int progress = (int) (((mCurrentValue - mMinValue) / (mMaxValue - mMinValue)) * SEEKBAR_MAX_VALUE);
        mSeekBar.setProgress(progress);
        mSeekBar.setOnSeekBarChangeListener(this);

        mValueText = v.findViewById(R.id.current_value);
        mValueText.setText(String.format(VALUE_FORMAT, mCurrentValue));

        return v;
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Ignore cancels.
        if (!positiveResult)
            return;

        // Only a confirmed result is stored; notifyChanged then lets the displayed summary pick up
        // the new value.
        if (shouldPersist()) {
            persistFloat(mCurrentValue);
        }
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        // The summary text must contain a format specifier such as %s, which receives the
        // persisted value formatted to two decimals.
        return String.format(super.getSummary().toString(),
                             String.format(VALUE_FORMAT, getPersistedFloat(mDefaultValue)));
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Linear map from step to value; with min 0, max 10 and progress 25 this gives 0.25 * 10 +
        // 0 = 2.5. Rounding goes through the float's decimal string with ROUND_UP, which rounds
        // away from zero, so any float noise past the second decimal lifts the value to the next
        // hundredth.
        mCurrentValue = ((progress * 1.0f) / SEEKBAR_MAX_VALUE) * (mMaxValue - mMinValue) + mMinValue;
        mCurrentValue = new BigDecimal(Float.toString(mCurrentValue)).setScale(2, BigDecimal.ROUND_UP).floatValue();
        mValueText.setText(String.format(VALUE_FORMAT, mCurrentValue));
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // not used
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // not used
    }
}
