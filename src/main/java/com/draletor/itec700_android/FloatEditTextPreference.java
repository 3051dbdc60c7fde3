/*
 * A dialog preference that stores one float. The constructor reads the default value, bounds,
 * digit count and formatting flags from XML attributes. The dialog shows the current value in an
 * EditText whose input filters limit the fractional digits and the range while the user types. On
 * OK, the text is parsed in the current locale and offered to the change listener; if accepted,
 * setValue persists it and reports a change in dependency state. The value goes into saved
 * instance state only when the preference is not persistent.
 */
package com.draletor.itec700_android;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.draletor.teccommon.InputValidators;
import com.draletor.teccommon.TECUtils;

public class FloatEditTextPreference extends DialogPreference {

    /**
     * minValue, maxValue and the other custom attributes are looked up in the app's namespace.
     * defaultValue comes from the android namespace.
     */
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.draletor.itec700_android";
    private static final String ANDROID_NS="http://schemas.android.com/apk/res/android";

    private static final String ATTR_DEFAULT_VALUE = "defaultValue";
    private static final String ATTR_MIN_VALUE = "minValue";

    private static final String ATTR_MAX_VALUE = "maxValue";

    private static final String ATTR_FRACTIONAL_DIGITS = "fractionalDigits";

    private static final String ATTR_FORCE_FRACTIONAL = "forceFractional";

    /**
     * These defaults apply when an attribute is missing: value 0, no bounds, one fractional digit,
     * forced fractional display, and no select-all.
     */
    private static final float FET_DEFAULT_VALUE = 0.0f;
    private static final float FET_MIN_VALUE = Float.NEGATIVE_INFINITY;
    private static final float FET_MAX_VALUE = Float.POSITIVE_INFINITY;
    private static final int FET_FRACTIONAL_DIGITS = 1;
    private static final boolean FET_FORCE_FRACTIONAL = true;
    private static final String ATTR_SELECT_ALL_ON_FOCUS = "selectAllOnFocus";
    private static final boolean FET_SELECT_ALL_ON_FOCUS = false;

    private final float mDefaultValue;
    private final float mMinValue;
    private final float mMaxValue;
    private final int mFractionalDigits;
    private final boolean mForceFractional;
    private final boolean mSelectAllOnFocus;

    /**
     * This is the in-memory value. Every setValue also passes it to persistFloat.
     */
    private float mValue;

    /**
     * mEditText is assigned only in onCreateDialogView. onDialogClosed reads it, so it must run
     * after that view has been created.
     */
    private EditText mEditText;

    public FloatEditTextPreference(Context context, AttributeSet attrs){
        // Uses the platform edit-text preference style, so the dialog looks like a standard
        // EditTextPreference.
        this(context, attrs, android.R.attr.editTextPreferenceStyle);
    }

    public FloatEditTextPreference(Context context) {
        this(context,null);
    }
    public FloatEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Without an attribute set, as from the single-context constructor, the FET_ defaults apply.
        mDefaultValue = attrs == null ? FET_DEFAULT_VALUE : attrs.getAttributeFloatValue(ANDROID_NS, ATTR_DEFAULT_VALUE, FET_DEFAULT_VALUE);
        // getAttributeFloatValue returns the supplied default when the attribute is absent.
        // Omitting maxValue therefore leaves the upper bound at positive infinity.
        mMinValue = attrs == null ? FET_MIN_VALUE : attrs.getAttributeFloatValue(PREFERENCE_NS, ATTR_MIN_VALUE, FET_MIN_VALUE);
        mMaxValue = attrs == null ? FET_MAX_VALUE : attrs.getAttributeFloatValue(PREFERENCE_NS, ATTR_MAX_VALUE, FET_MAX_VALUE);
        mFractionalDigits = attrs == null ? FET_FRACTIONAL_DIGITS : attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_FRACTIONAL_DIGITS, FET_FRACTIONAL_DIGITS);
        mForceFractional = attrs == null ? FET_FORCE_FRACTIONAL : attrs.getAttributeBooleanValue(PREFERENCE_NS, ATTR_FORCE_FRACTIONAL, FET_FORCE_FRACTIONAL);
        mSelectAllOnFocus = attrs == null ? FET_SELECT_ALL_ON_FOCUS : attrs.getAttributeBooleanValue(PREFERENCE_NS, ATTR_SELECT_ALL_ON_FOCUS, FET_SELECT_ALL_ON_FOCUS);
    }

    /**
     * @return the number stored in the preference.
     */
    public float getValue(){
        return mValue;
    }

    /**
     * @param value set the new number displayed.
     */
    public void setValue(float value){
        // The dependency state is sampled before and after the change. Dependents are notified
        // only when it actually flips, not on every store.
        final boolean wasBlocking = shouldDisableDependents();

        mValue = value;
        persistFloat(mValue);

        final boolean isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }
    }

    @Override
    protected View onCreateDialogView() {

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated without a parent because the dialog attaches it itself.
        View view = inflater.inflate(R.layout.dialog_float_edit_text_preference, null);

        mEditText = view.findViewById(R.id.floatEditText);

        // The text starts from the stored value, formatted with the configured number of
        // fractional digits.
        mEditText.setText(TECUtils.formatDecimal(mValue, mFractionalDigits, mForceFractional,false));
        mEditText.setSelectAllOnFocus(mSelectAllOnFocus);

        // Both validators filter each edit. One limits the digits after the separator, and the
        // other rejects text outside the range from mMinValue to mMaxValue.
        InputFilter[] filters =
                new InputValidators.ValidatorList(false, true)
                    .add(new InputValidators.FractionalDigitsInputValidator(mFractionalDigits))
                    .add(new InputValidators.MinMaxFloatInputValidator(mMinValue, mMaxValue))
                .getFilters();

        mEditText.setFilters(filters);

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        // We always have to call the base class method.
        super.onDialogClosed(positiveResult);

        if (positiveResult) {

            try {
                // The parse uses the locale's separator. A null result or a NumberFormatException
                // leaves the stored value unchanged. A false return from callChangeListener also
                // keeps the old value.
                Number newValue = TECUtils.parseInLocale(mEditText.getText().toString());

                if (newValue != null) {
                    float newFloatValue = newValue.floatValue();
                    if (callChangeListener(newFloatValue)) {
                        setValue(newFloatValue);
                    }
                }

            } catch (NumberFormatException e) {
                // Unparsable input - keep the previous value.
            }
        }
    }

    /**
     * Called with the XML default. If that entry is not defined, it falls back to mDefaultValue.
     * The boxed Float is received by onSetInitialValue.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Default provides a value from attributes.
        return a.getFloat(index, mDefaultValue);
    }

    /**
     * When restoring, the persisted float is used, or mDefaultValue if none is stored. Otherwise
     * the default supplied by the framework is unboxed and stored.
     */
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Set the initial value, either restored or default.
        setValue(
                restoreValue ? getPersistedFloat(mDefaultValue) : (Float)defaultValue
        );
    }

    /**
     * A persistent preference reloads its value from storage, so only a non-persistent one needs
     * to keep the value in the Parcelable.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent.
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = getValue();

        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Null state, or a state of another class such as the base class's own, goes straight to
        // the superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restoring goes through setValue, so dependents are updated just as they would be for a
        // user edit.
        setValue(myState.value);
    }


    /**
     * Parcels the value after the superclass state. The read in the Parcel constructor must follow
     * the same order as writeToParcel.
     */
    private static class SavedState extends BaseSavedState{

        float value;

        public SavedState(Parcel source){
            super(source);
            value = source.readFloat();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write the superclass state, then the value.
            super.writeToParcel(dest, flags);
            dest.writeFloat(value);
        }

        /**
         * Parcelable needs this creator to rebuild the state from a Parcel when it is restored.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
