/*
 * Builds modal AlertDialogs that let the user pick one item from an array or edit one String,
 * Float or Integer value, and reports the result through callbacks that run when the dialog is
 * dismissed, not when a button is clicked. Each builder collects its options through chained
 * setters. Then show() assembles an AlertDialog.Builder, shows the dialog and passes it through
 * TECUiUtils.addKeyHandlers, which the input builder skips for multi-line editing. The two dismiss
 * adapters record a click and then decide on dismissal whether the OK or select listener or the
 * cancel listener runs, so at most one of them fires. Input builders leave parsing, formatting and
 * the fallback value to their String, Float and Integer subclasses.
 */
package com.draletor.teccommon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * Builders for modal dialog boxes.
 * <ul>
 * <li>{@link SelectionBuilder} builds a dialog with a list of items to choose from. Without a
 * selected item it shows a plain list; with one it shows radio buttons and an OK button.</li>
 * <li>{@link FloatInputBuilder}, {@link IntegerInputBuilder} and {@link StringInputBuilder} build
 * an edit dialog for a single value.</li>
 * </ul>
 * Each builder supports setTitle, setMessage, setOnOkListener, setOnCancelListener and
 * setCancelable, followed by {@code show()}. Input builders also support setHint, setDefault,
 * setValue, setInputType and setMultiLine.
 */

abstract public class DialogBuilders {
    // Prevent instantiation.
    private DialogBuilders() { }

    /**
     * Called with the chosen or entered value when the user confirms the dialog.
     */
    static public interface OnOkListener<T> {
        /**
         * Invoked from a dismiss listener, so it runs after the dialog has closed rather than
         * while the OK click is being handled.
         */
        void onOk(T value);
    }

    /**
     * Use this event handler when you need to do something else when the user hits cancel.
     */
    static public interface OnCancelListener {
        /**
         * Runs on dismissal when no OK click or list selection was recorded, which covers the
         * Cancel button and, for cancelable dialogs, the back key or a touch outside.
         */
        void onCancel();
    }

    /**
     * Supplies the display text for each SelectionBuilder item; without a helper, String.valueOf
     * is used, so a null item shows as "null".
     */
    static public interface ItemTextHelper<T> {
        CharSequence toItemText(T value);
    }

    /**
     * Remembers whether the OK button was clicked and, when the dialog is dismissed, runs either
     * the OK listener or the cancel listener.
     */
    static public class OnOkCancelDismissAdapter implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
        /**
         * Set by any button that uses this adapter as its click listener; in this file that is
         * only the positive button, because Cancel gets a null listener. It is never reset, so one
         * adapter serves one dialog.
         */
        private boolean mOkPressed = false;
        /**
         * Both outcomes are plain dismiss listeners that receive the closing dialog; either one
         * may stay null, and then that outcome does nothing.
         */
        private DialogInterface.OnDismissListener mOnOkListener;
        private DialogInterface.OnDismissListener mOnCancelListener;

        public OnOkCancelDismissAdapter setOnOkListener(DialogInterface.OnDismissListener listener) {
            mOnOkListener = listener;
            return this;
        }

        public OnOkCancelDismissAdapter setOnCancelListener(DialogInterface.OnDismissListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            mOkPressed = true;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Example: OK followed by dismissal runs the OK listener; Cancel or the back key
            // leaves mOkPressed false and runs the cancel listener instead.
            if (mOkPressed) {
                if (mOnOkListener != null) {
                    mOnOkListener.onDismiss(dialog);
                }
            } else if (mOnCancelListener != null) {
                mOnCancelListener.onDismiss(dialog);
            }
        }
    }

    /**
     * Remembers which list item was clicked between the {@code onClick} and {@code onDismiss}
     * events. On dismiss, runs the select listener with that item, or the cancel listener if
     * nothing was selected.
     */
    static public class OnSelectCancelDismissAdapter implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
        /**
         * -1 means no item was clicked; setItems reports indices from 0, so any click makes this
         * non-negative and turns the dismissal into a selection.
         */
        private int mSelection = -1;
        /**
         * Reuses the OnClickListener shape so that the recorded index can be passed on as which
         * and mapped back to an item by the builder.
         */
        private DialogInterface.OnClickListener mSelectOkListener;
        private DialogInterface.OnDismissListener mOnCancelListener;

        public OnSelectCancelDismissAdapter setOnSelectListener(DialogInterface.OnClickListener listener) {
            mSelectOkListener = listener;
            return this;
        }

        public OnSelectCancelDismissAdapter setOnCancelListener(DialogInterface.OnDismissListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Clicking an item in a setItems list also dismisses the dialog, so onDismiss follows
            // with this index.
            mSelection = which;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Example: clicking the third item stores 2, and on dismiss the select listener gets
            // which == 2; Cancel leaves -1 and the cancel listener runs.
            if (mSelection < 0) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onDismiss(dialog);
                }

            } else if (mSelectOkListener != null) {
                mSelectOkListener.onClick(dialog, mSelection);
            }
        }
    }

    /**
     * Tracks the item currently checked in a
     * {@link androidx.appcompat.app.AlertDialog.Builder#setSingleChoiceItems setSingleChoiceItems}
     * list.
     */
    private static final class SelectionHandler implements DialogInterface.OnClickListener {
        /**
         * Starts at the preselected index and follows each radio click, so pressing OK without any
         * click still reports the preselected item.
         */
        private int mSelectedItemIdx;

        SelectionHandler(int selectedItemIdx) {
            mSelectedItemIdx = selectedItemIdx;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            mSelectedItemIdx = which;
        }

        int getSelectedItemIdx() {
            return mSelectedItemIdx;
        }
    }

    /*************************************************************************
     * DIALOG BUILDERS
     *************************************************************************/

    static public class SelectionBuilder<T> {
        private final Context mContext;
        /**
         * Callbacks index into this array with the list position, so the text array built in
         * show() has the same order and length.
         */
        private T[] mItems;
        private String mTitle;
        private String mMessage;
        private ItemTextHelper<T> mItemTextHelper;
        private OnOkListener<T> mOnOkListener;
        private OnCancelListener mOnCancelListener;
        /**
         * Null selects the plain-list mode; any non-null value makes show() use radio buttons with
         * an OK button.
         */
        private T mSelectedItem;
        /**
         * Null means not set; show() then makes the dialog non-cancelable.
         */
        private Boolean mIsCancelable = null;

        public SelectionBuilder(Context context, T[] choices) {
            mContext = context;
            mItems = choices;
        }

        public SelectionBuilder<T> setTitle(String title) {
            mTitle = title;
            return this;
        }

        public SelectionBuilder<T> setTitle(int titleId) {
            // The string resource is resolved at once with the builder's context.
            return setTitle(mContext.getString(titleId));
        }

        public SelectionBuilder<T> setMessage(String message) {
            mMessage = message;
            return this;
        }

        public SelectionBuilder<T> setMessage(int messageId) {
            return setMessage(mContext.getString(messageId));
        }

        public SelectionBuilder<T> setSelectedItem(T selectedItem) {
            mSelectedItem = selectedItem;
            return this;
        }

        public SelectionBuilder<T> setItemTextHelper(ItemTextHelper<T> helper) {
            mItemTextHelper = helper;
            return this;
        }

        public SelectionBuilder<T> setOnOkListener(OnOkListener<T> handler) {
            mOnOkListener = handler;
            return this;
        }

        public SelectionBuilder<T> setOnCancelListener(OnCancelListener handler) {
            mOnCancelListener = handler;
            return this;
        }

        public SelectionBuilder<T> setCancelable(Boolean cancelable) {
            mIsCancelable = cancelable;
            return this;
        }

        public AlertDialog show() {
            AlertDialog.Builder b = new AlertDialog.Builder(mContext);

            boolean onClick = mSelectedItem == null;  // Select dialog behaves differently.

            if (mTitle != null) {
                b.setTitle(mTitle);
            }

            if (mMessage != null) {
                b.setMessage(mMessage);
            }

            if (mIsCancelable != null) {
                b.setCancelable(mIsCancelable);
            } else {
                b.setCancelable(false);
            }

            // Build the item texts and find the index of the selected item.
            int selectedItemIdx = 0;
            // An empty array gives an empty list, and the selected index then stays 0.
            final int len = mItems.length;
            CharSequence[] items = new CharSequence[len];
            for (int idx = 0; idx < len; idx++) {
                T val = mItems[idx];
                if (mItemTextHelper == null) {
                    items[idx] = String.valueOf(val);
                } else {
                    items[idx] = mItemTextHelper.toItemText(val);
                }
                // Objects.equals copes with null items. The last match wins if the selected item
                // occurs more than once, and an item that is not in the array leaves index 0
                // checked. Example: items {A, B, B} with B selected check index 2.
                if (Objects.equals(mSelectedItem, val)) {
                    selectedItemIdx = idx;
                }
            }

            // The list items are handled differently.
            if (onClick) {
                // Plain-list mode: one click both selects and closes, so no OK button is added.
                OnSelectCancelDismissAdapter adapter = new OnSelectCancelDismissAdapter();

                if (mOnOkListener != null) {
                    adapter.setOnSelectListener(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the recorded list index, so the listener gets the original
                            // object rather than its display text.
                            mOnOkListener.onOk(mItems[which]);
                        }
                    });
                }

                if (mOnCancelListener != null) {
                    adapter.setOnCancelListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mOnCancelListener.onCancel();
                        }
                    });
                }

                // Cancel has no click listener of its own; a dismissal without a recorded item
                // click reaches the cancel listener through the adapter.
                b
                    .setItems(items, adapter)
                    .setNegativeButton(R.string.teccommon_dialog_cancel_button_text, null)
                    .setOnDismissListener(adapter);

            } else {
                // Radio mode: the handler tracks the checked row, while the adapter only learns
                // whether OK was pressed.
                SelectionHandler selectionHandler = new SelectionHandler(selectedItemIdx);
                OnOkCancelDismissAdapter adapter = new OnOkCancelDismissAdapter();

                if (mOnOkListener != null) {
                    adapter.setOnOkListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Reads the handler at dismiss time, which gives the last radio button
                            // clicked before OK.
                            mOnOkListener.onOk(
                                mItems[selectionHandler.getSelectedItemIdx()]
                            );
                        }
                    });
                }

                if (mOnCancelListener != null) {
                    adapter.setOnCancelListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mOnCancelListener.onCancel();
                        }
                    });
                }

                b
                    .setSingleChoiceItems(items, selectedItemIdx, selectionHandler)
                    .setPositiveButton(R.string.teccommon_dialog_ok_button_text, adapter)
                    .setNegativeButton(R.string.teccommon_dialog_cancel_button_text, null)
                    .setOnDismissListener(adapter);
            }

            final AlertDialog dialog = b.show();

            return TECUiUtils.addKeyHandlers(dialog);
        }
    }

    /*************************************************************************
     * InputBuilder
     *************************************************************************/

    static public abstract class InputBuilder<T> {
        private final Context mContext;

        private String mTitle;
        private String mMessage;
        private String mHint;
        private OnOkListener<T> mOnOkListener;
        private OnCancelListener mOnCancelListener;
        private T mValue;
        private T mDefault;
        /**
         * -1 marks that no input type was set, so the EditText keeps its own type; later
         * setInputType calls OR flags into the first value.
         */
        private int mInputType = -1;
        private boolean mMultiLine = false;
        private Boolean mIsCancelable = null;

        /**
         * A simple EditView-based dialog.
         */
        InputBuilder(Context context) {
            mContext = context;
        }

        public InputBuilder<T> setTitle(String title) {
            mTitle = title;
            return this;
        }

        public InputBuilder<T> setTitle(int titleId) {
            return setTitle(mContext.getString(titleId));
        }

        public InputBuilder<T> setMessage(String message) {
            mMessage = message;
            return this;
        }

        public InputBuilder<T> setMessage(int messageId) {
            return setMessage(mContext.getString(messageId));
        }

        public InputBuilder<T> setHint(String hint) {
            mHint = hint;
            return this;
        }

        public InputBuilder<T> setHint(int hintId) {
            return setHint(mContext.getString(hintId));
        }

        public InputBuilder<T> setInputType(int inputType) {
            // The first call replaces the -1 marker and later calls OR in, so the type only gains
            // bits. Example: TYPE_CLASS_NUMBER followed by TYPE_NUMBER_FLAG_DECIMAL keeps both.
            if (mInputType == -1) {
                mInputType = inputType;
            } else {
                mInputType |= inputType;
            }
            return this;
        }

        /**
         * Multi-line is off by default. That makes the default behaviour of editing and returning
         * easy to manage.
         *
         * @param multiLine true enables multi-line editing, false keeps single-line. In either
         *                  case TYPE_TEXT_FLAG_MULTI_LINE is added to the input type.
         * @return this, to allow the build process to continue.
         */
        public InputBuilder<T> setMultiLine(boolean multiLine) {
            mMultiLine = multiLine;
            setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            return this;
        }

        public InputBuilder<T> setValue(T value) {
            mValue = value;
            return this;
        }

        public InputBuilder<T> setDefault(T defaultValue) {
            mDefault = defaultValue;
            return this;
        }

        /**
         * Turns the raw field text into a value; it may return null for text it cannot read, and
         * getValue then replaces that null.
         */
        protected abstract T parseValue(String value);

        /**
         * Used both for the initial field text and for the hint taken from the default.
         */
        protected abstract CharSequence formatValue(T value);

        /**
         * Chooses the result from the parsed value and the default; each subclass decides the
         * final fallback when both are null.
         */
        protected abstract T getValue(T value, T defaultValue);

        public InputBuilder<T> setOnOkListener(OnOkListener<T> handler) {
            mOnOkListener = handler;
            return this;
        }

        public InputBuilder<T> setOnCancelListener(OnCancelListener handler) {
            mOnCancelListener = handler;
            return this;
        }

        public InputBuilder<T> setCancelable(Boolean cancelable) {
            mIsCancelable = cancelable;
            return this;
        }

        public AlertDialog show() {
            AlertDialog.Builder b = new AlertDialog.Builder(mContext);

            // Reads the theme's dialogPreferredPadding through the builder's themed context, using
            // 50 pixels when the attribute is not defined. The TypedArray is recycled once the
            // value has been read.
            int[] attrs = { R.attr.dialogPreferredPadding };
            TypedArray ta = b.getContext().obtainStyledAttributes(attrs);
            int pad = ta.getDimensionPixelOffset(0, 50);
            ta.recycle();

            final LinearLayoutCompat container = new LinearLayoutCompat(b.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            container.setOrientation(LinearLayoutCompat.VERTICAL);
            // Example: with pad 60 and no message, the field gets 60 on the left and right and 30
            // on top; with a message the top padding is 0.
            container.setPadding(pad, mMessage == null ? pad / 2 : 0, pad, 0);

            AppCompatEditText editText = new AppCompatEditText(b.getContext());
            // The text is set before configureEditText so that the single-line branch can move the
            // cursor to its end. With no value set the field starts empty.
            editText.setText(mValue != null ? formatValue(mValue) : "");
            configureEditText(editText);
            container.addView(editText);

            if (mTitle != null) {
                b.setTitle(mTitle);
            }

            if (mMessage != null) {
                b.setMessage(mMessage);
            }

            if (mIsCancelable != null) {
                b.setCancelable(mIsCancelable);
            } else {
                b.setCancelable(false);
            }

            OnOkCancelDismissAdapter adapter = new OnOkCancelDismissAdapter();

            if (mOnOkListener != null) {
                adapter.setOnOkListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Reads the field text only at dismiss time. Parsing and then getValue
                        // means an empty or unreadable entry yields the default or the subclass's
                        // own fallback.
                        mOnOkListener.onOk(getValue(
                                parseValue(editText.getText().toString()),
                                mDefault)
                        );
                    }
                });
            }

            if (mOnCancelListener != null) {
                adapter.setOnCancelListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mOnCancelListener.onCancel();
                    }
                });
            }

            b
                .setView(container)
                .setPositiveButton(R.string.teccommon_dialog_ok_button_text, adapter)
                .setNegativeButton(R.string.teccommon_dialog_cancel_button_text, null)
                .setOnDismissListener(adapter);

            final AlertDialog dialog = b.show();
            // Opens the soft keyboard on the dialog that is already showing.
            TECUiUtils.showSoftKeyboard(dialog);
            // Multi-line dialogs skip addKeyHandlers and return the dialog as it was shown.
            return mMultiLine ? dialog : TECUiUtils.addKeyHandlers(dialog);
        }

        /**
         * Subclasses override this to add input filters and call super first, so the hint, input
         * type and single-line settings are already applied.
         */
        protected void configureEditText(EditText editText) {
            // An explicit hint wins; otherwise the formatted default is shown as the hint, which
            // is the value getValue falls back to for an empty field.
            if (mHint != null) {
                editText.setHint(mHint);
            } else if (mDefault != null) {
                editText.setHint(formatValue(mDefault));
            }
            if (mInputType != -1) {
                // Flags alone, as setMultiLine gives before any setInputType, are text input.
                editText.setInputType((mInputType & InputType.TYPE_MASK_CLASS) == 0
                        ? mInputType | InputType.TYPE_CLASS_TEXT : mInputType);
            }
            if (!mMultiLine) {  // Multi-line is off by default.
                // In single-line mode the cursor goes after any existing text, so the user can
                // append to it or delete from the end.
                editText.setSingleLine();
                int len = editText.getText().length();
                if (len > 0) {
                    editText.setSelection(len);
                }
            }
        }
    }

    /*************************************************************************
     * StringInputBuilder
     *************************************************************************/

    static public class StringInputBuilder extends InputBuilder<String> {
        public StringInputBuilder(Context context) {
            super(context);
        }

        @Override
        protected String parseValue(String value) {
            // The text is returned unchanged, so a string of spaces counts as a value; only the
            // empty string falls back in getValue.
            return value;
        }

        @Override
        protected CharSequence formatValue(String value) {
            return value;
        }

        @Override
        protected String getValue(String value, String defaultValue) {
            // Fallback order is entered text, then default, then the empty string, so this never
            // returns null. An empty field takes the default that its hint shows.
            return !TextUtils.isEmpty(value) ? value : (defaultValue != null ? defaultValue : "");
        }
    }

    /*************************************************************************
     * FloatInputBuilder
     *************************************************************************/

    static public class FloatInputBuilder extends InputBuilder<Float> {
        /**
         * The filters that configureEditText installs on the EditText are taken from this list.
         */
        private final InputValidators.ValidatorList mValidatorList = new InputValidators.ValidatorList(false, true);
        /**
         * Maximum number of digits after the separator, used by both the input filter and
         * formatValue.
         */
        private int mFractionalDigits = 1;
        /**
         * Stays null until setMinMax is called. Because setMinMax sets both bounds together,
         * checking only mMin tells whether a range filter is needed.
         */
        private Float mMin;
        private Float mMax;

        public FloatInputBuilder(Context context) {
            super(context);
        }

        public FloatInputBuilder setFractionalDigits(int fractionalDigits) {
            mFractionalDigits = fractionalDigits;
            return this;
        }

        public FloatInputBuilder setMinMax(float min, float max) {
            mMin = min;
            mMax = max;
            return this;
        }

        @Override
        protected void configureEditText(EditText editText) {
            // super runs first, so text, hint and input type are in place before setFilters
            // replaces the EditText's filter array.
            super.configureEditText(editText);

            // Limit the number of fractional digits and, if set, the value range.
            mValidatorList.add(new InputValidators.FractionalDigitsInputValidator(mFractionalDigits));
            if (mMin != null) {
                mValidatorList.add(new InputValidators.MinMaxFloatInputValidator(mMin, mMax));
            }
            editText.setFilters(mValidatorList.getFilters());
        }

        @Override
        protected Float parseValue(String value) {
            if (value == null) {
                return null;
            }
            // A null parse result is passed on as null, so getValue applies its fallback chain.
            Number v = TECUtils.parseInLocale(value);
            return v != null ? v.floatValue() : null;
        }

        @Override
        protected CharSequence formatValue(Float value) {
            // Uses the default-locale NumberFormat with grouping off. Example in an English
            // locale: with 2 fractional digits, 3f gives "3.0" and 3.456f gives "3.46"; with 0
            // digits, 3.6f gives "4".
            NumberFormat fmt = NumberFormat.getInstance();
            fmt.setMaximumFractionDigits(mFractionalDigits);
            if (mFractionalDigits > 0) {
                fmt.setMinimumFractionDigits(1);
            }
            fmt.setGroupingUsed(false);
            return fmt.format(value);
        }

        @Override
        protected Float getValue(Float value, Float defaultValue) {
            // Fallback order is parsed value, then default, then mMin, then 0. Example: an empty
            // field with no default after setMinMax(1, 10) returns 1.0.
            return value != null
                    ? value
                    : (defaultValue != null
                            ? defaultValue
                            : (mMin != null
                                    ? mMin
                                    : 0F));
        }
    }

    /*************************************************************************
     * IntegerInputBuilder
     *************************************************************************/

    static public class IntegerInputBuilder extends InputBuilder<Integer> {
        private Integer mMin;
        private Integer mMax;
        private final InputValidators.ValidatorList mValidatorList = new InputValidators.ValidatorList(false, true);

        public IntegerInputBuilder(Context context) {
            super(context);
        }

        public IntegerInputBuilder setMinMax(int min, int max) {
            mMin = min;
            mMax = max;
            return this;
        }

        @Override
        protected void configureEditText(EditText editText) {
            super.configureEditText(editText);
            // Without setMinMax no filters are set, and the EditText keeps its own filters.
            if (mMin != null) {
                mValidatorList.add(new InputValidators.MinMaxIntInputValidator(mMin, mMax));
                editText.setFilters(mValidatorList.getFilters());
            }
        }

        @Override
        protected Integer parseValue(String value) {
            if (value == null) {
                return null;
            }
            Number v = TECUtils.parseInLocale(value);
            // If the parsed Number has a fraction, intValue() drops it, so 3.9 becomes 3.
            return v != null ? v.intValue() : null;
        }

        @Override
        protected CharSequence formatValue(Integer value) {
            // Formats with the default locale, so the digits follow that locale's %d rendering.
            return String.format(Locale.getDefault(), "%d", value);
        }

        @Override
        protected Integer getValue(Integer value, Integer defaultValue) {
            // Same fallback chain as the float builder: an empty field with no default and no
            // range returns 0.
            return value != null
                    ? value
                    : (defaultValue != null
                    ? defaultValue
                    : (mMin != null
                    ? mMin
                    : 0));
        }
    }
}
