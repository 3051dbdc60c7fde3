package com.draletor.teccommon;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Input validators for {@code EditText} in {@code android.widget} or the
 * {@link MeasuredEditText} defined in teccommon.
 *
 */

public class InputValidators {

    /**
     * Holder of static nested validators only, so it is never instantiated.
     */
    private InputValidators() {}

    /**
     * Superclass for {@link ResultInputValidator} subclasses.
     */

    public static abstract class ResultInputValidator {

        /**
         * Result {@code CharSequence} validator.
         *
         * @param charSequence The {@code CharSequence} to check.
         *
         * @return True if the {@code CharSequence} is valid, false otherwise.
         */

        public abstract boolean isValid(CharSequence charSequence);

        /**
         * Return true if this would be a valid update.
         *
         * <p>This is appropriate for input fields like {@link MinMaxFloatInputValidator} where the
         * user may pass through intermediate unparsable states.  In most cases, the same as
         * {@link isValid}.
         *
         * @param charSequence The {@code CharSequence} to check.
         *
         * @return True if the update {@code CharSequence} is valid, false otherwise.
         */

        protected boolean isValidUpdate(CharSequence charSequence) {
            // By default, no intermediate states are tolerated: an update must already be a valid
            // final value.
            return isValid(charSequence);
        }
    }

    /**
     * {@code ResultInputValidator} for entry of a float in a
     * range {@code [mMin, mMax]} defined in the class contructor.
     */

    public static class MinMaxFloatInputValidator extends ResultInputValidator {

        private final float mMin, mMax;

        /**
         * Class constructor.
         *
         * @param min The inclusive minimum value to accept.  For no lower limit,
         *            use {@code -Infinity}
         *
         * @param max The inclusive maximum value to accept.  {@code max >= min} is required.
         *            For no upper limit, {@code +Infinity}.
         */

        public MinMaxFloatInputValidator(float min, float max) {
            // A NaN bound passes this check, because every comparison with NaN is false, but then
            // isInRange rejects every value.
            if (max < min)
                throw new IllegalArgumentException("max (" + max + ") is less than min (" + min
                                                   + ")");
            this.mMin = min;
            this.mMax = max;
        }

        /**
         * {@code isValidUpdate} for a float in a range {@code [min, max]} defined in
         * the class contructor.
         *
         * @param c The {@code CharSequence} to check.
         *
         * @return True if the {@code CharSequence} is valid, false otherwise.
         */

        @Override
        protected boolean isValidUpdate(CharSequence c) {
            // A weakness of InputFilter() is that intermediate updates can produce invalid strings unnecessarily.
            // In this case, we accept/return "." and when mMin < 0, "-" and "-.".
            DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
            // Uses the default locale's separator and minus sign, so "." alone or "-" alone is
            // accepted only where those are the locale's characters.
            if (c.length() == 1) {
                if (c.charAt(0) == dfs.getDecimalSeparator()
                    || (mMin < 0 && c.charAt(0) == dfs.getMinusSign()))
                    return true;
            } else if (c.length() == 2 && mMin < 0
                       && c.charAt(0) == dfs.getMinusSign() && c.charAt(1) == dfs.getDecimalSeparator())
                return true;
            // A value on the way to one in range need only lie between zero and the range: typing
            // 15 into [10, 50] passes through 1.
            return new MinMaxFloatInputValidator(Math.min(mMin, 0), Math.max(mMax, 0)).isValid(c);
        }

        /**
         * Validate a public {@code CharSequence}.
         *
         * @param c The {@code CharSequence} to validate.
         *
         * @return True if {@code CharSequence} is a float in the accepted range.
         */

        @Override
        public boolean isValid(CharSequence c) {
            // Empty text or an unparsable result is invalid.
            if (!TECUtils.isEmpty(c)) {
                try {
                    Number number = TECUtils.parseInLocale(c);
                    if (number != null)
                        return isInRange(number.floatValue());
                } catch (NumberFormatException ex) {
                    // Catch and drop exception.
                }
            }
            return false;
        }

        /**
         * Return true if the {@code value} lies within the accepted range.
         */

        private boolean isInRange(float value) {
            // Infinite bounds accept every finite value. A NaN value always fails.
            return value >= mMin && value <= mMax;
        }
    }

    /**
     * {@code ResultInputValidator} for entry of an int in a
     * range {@code [mMin, mMax]} defined in the class contructor.
     */

    public static class MinMaxIntInputValidator extends ResultInputValidator {

        private final int mMin, mMax;

        /**
         * Class constructor.
         *
         * @param min The inclusive minimum value to accept.  For no lower limit,
         *            use {@code Integer.MIN_VALUE}.
         *
         * @param max The inclusive maximum value to accept.  {@code max >= min} is required.
         *            For no upper limit, use {@code Integer.MAX_VALUE}.
         */

        public MinMaxIntInputValidator(int min, int max) {
            if (max < min)
                throw new IllegalArgumentException("max (" + max + ") is less than min (" + min
                                                   + ")");
            this.mMin = min;
            this.mMax = max;
        }

        /**
         * {@code isValidUpdate} for an int in a
         * range {@code [mMin, mMax]} defined in the class contructor.
         *
         * @param c The {@code CharSequence} to check.
         *
         * @return True if the {@code CharSequence} is valid, false otherwise.
         */

        @Override
        protected boolean isValidUpdate(CharSequence c) {
            // Careful to handle boundary cases.
            if (TECUtils.isEmpty(c))
                return false;
            // Support minus sign as first character when mMin < 0.
            if (mMin < 0 && c.length() == 1) {
                DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
                if (c.charAt(0) == dfs.getMinusSign())
                    return true;
            }
            try {
                // Reject text such as leading 0s that does not round-trip through Integer.toString().
                String cs = c.toString();
                // A value outside the int range throws and is rejected. Non-canonical forms such
                // as "007", "+5" and "-0" parse, but fail the round trip.
                int value = Integer.parseInt(cs);
                if (!Objects.equals(Integer.toString(value), cs))
                    return false;
                // Ranges that do not cross zero are handled separately, so that the sign
                // of an intermediate value must match the sign of the range.
                if (mMax < 0)
                    return value >= mMin && value < 0;
                // While typing toward a range like [10, 50], "1" is accepted even though it is
                // below 10, so "15" can be reached. For [-50, -10], "-1" is accepted the same way.
                if (mMin > 0)
                    return value > 0 && value <= mMax;
                // A range that spans zero is checked strictly: for [-5, 100], "150" is rejected.
                return isInRange(value);
            } catch (NumberFormatException ex) {
                // Ignore the exception
            }
            return false;
        }

        /**
         * {@code isValid} for entry of an int in a
         * range {@code [min, max]} defined in the class contructor.
         *
         * @param c The {@code CharSequence} to check.
         *
         * @return True if the {@code CharSequence} is valid, false otherwise.
         */

        @Override
        public boolean isValid(CharSequence c) {
            // Strict check: unlike isValidUpdate, a bare minus sign is rejected.
            if (!TECUtils.isEmpty(c)) {
                try {
                    // Reject text such as leading 0s that does not round-trip through
                    // Integer.toString().
                    String cs = c.toString();
                    int value = Integer.parseInt(cs);
                    if (!Objects.equals(Integer.toString(value), cs))
                        return false;
                    return isInRange(value);
                } catch (NumberFormatException ex) {
                    // Return false
                }
            }
            return false;
        }

        /**
         * Return true if the {@code d} lies within the accepted range.
         */

        private boolean isInRange(int d) {
            return d >= mMin && d <= mMax;
        }
    }

    /**
     * Input validator that limits the number of fractional digits in input fields.
     */

    public static class FractionalDigitsInputValidator extends ResultInputValidator {
        private final int mFractionalDigits;

        public FractionalDigitsInputValidator(int fractionalDigits) {
            mFractionalDigits = fractionalDigits;
        }

        /**
         * Return true if this is an valid input or interim state to a valid input with
         * the indicted number of fractional digits.
         * @param in Input and interim input string.
         * @return True if {@code in} is an interim stage to a valid input with {@code <=mFractionalDigits}.
         */

        @Override
        public boolean isValid(CharSequence in) {
            // Any single character passes, even a letter. Empty text skips the loop and also
            // passes.
            if (in.length() == 1)
                // Everything is valid for a single sign or number.
                return true;
            DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
            char decimalPoint = dfs.getDecimalSeparator();
            char sign = dfs.getMinusSign();
            int decimalPos = -1;
            // Scans right to left. A second separator fails, and a sign is allowed only at index
            // 0. Character.isDigit also accepts non-ASCII digits.
            for (int i = in.length() - 1; i >= 0; --i)
                if (in.charAt(i) == decimalPoint) {
                    if (decimalPos != -1)
                        // Error: at most one decimal separator is allowed.
                        return false;
                    decimalPos = i;
                }
                else if (in.charAt(i) == sign) {
                    if (i != 0)
                        // Error: sign is allowed as the leading character only.
                        return false;
                }
                else if (!Character.isDigit(in.charAt(i)))
                    // Error: must be a digit.
                    return false;
            if (decimalPos < 0)
                // There are no fractional components, so valid.
                return true;
            // One less than the number of digits after the separator. With mFractionalDigits 2,
            // "1.25" gives 1 (valid) and "1.256" gives 2 (invalid). With 0, "1." gives -1 (valid)
            // and "1.5" gives 0 (invalid).
            int trailing = in.length() - decimalPos - 2;
            return trailing < mFractionalDigits;
        }
    }

    /**
     * Use {@link ValidatorList} to combine {@code ResultInputValidator}s.
     */

    public static class ValidatorList {

        private boolean mEmptyValid, mEmptyValidUpdate;
        private final List<ResultInputValidator> mValidators = new ArrayList<>();

        /**
         * Class constructor.
         *
         * @param emptyValid If true the composite validator will accept empty strings.  If
         * false, the composite validator will apply the component validator {@code isValid()} methods,
         * which mostly return false for empty strings.
         *
         * @param emptyValidUpdate Same as {@code emptyValid} but for {@code isValidUpdate()}.
         */

        public ValidatorList(boolean emptyValid, boolean emptyValidUpdate) {
            mEmptyValid = emptyValid;
            mEmptyValidUpdate = emptyValidUpdate;
        }

        /**
         * @param validator The {@code ResultInputValidator} to add to the composite.
         *
         * @return The ValidatorList (so we can string add()s).
         */

        public ValidatorList add(ResultInputValidator validator) {
            mValidators.add(validator);
            return this;
        }

        /**
         * Composite {@code validator.isValid()}.
         *
         * @param charSequence The {@code CharSequence} to check.
         *
         * @return True if the {@code CharSequence} is valid, false otherwise.
         */

        public boolean isValid(CharSequence charSequence) {
            // Empty text skips the validators only when the flag is set. An empty list accepts
            // everything.
            if (mEmptyValid && TECUtils.isEmpty(charSequence))
                return true;
            for (ResultInputValidator v : mValidators)
                if (!v.isValid(charSequence))
                    return false;
            return true;
        }

        /**
         * Like {@code isValid} but for updates.
         *
         * @param charSequence The {@code CharSequence} to check.
         *
         * @return True if the {@code CharSequence} is valid, false otherwise.
         */

        public boolean isValidUpdate(CharSequence charSequence) {
            if (mEmptyValidUpdate && TECUtils.isEmpty(charSequence))
                return true;
            for (ResultInputValidator v : mValidators)
                if (!v.isValidUpdate(charSequence))
                    return false;
            return true;
        }

        /**
         * {@code getFilters()}.
         *
         * @return The composite {@code InputFilter}.
         */

        public InputFilter[] getFilters() {
            return new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        // Builds the text as it would read after the edit: dest before dstart,
                        // then the new source span, then dest from dend onward.
                        StringBuilder sb = new StringBuilder();
                        if (dstart >= 0)
                            sb.append(dest, 0, dstart);
                        sb.append(source, start, end);
                        int endSpan = dest.length();
                        if (dend < endSpan)
                            sb.append(dest, dend, endSpan);
                        // Returning null accepts the edit. Returning the replaced span of dest
                        // keeps the old text. Example: typing "a" at the end of "12" gives dstart
                        // = dend = 2, so "" is returned and nothing is inserted.
                        return isValidUpdate(sb.toString()) ? null : dest.subSequence(dstart, dend);
                    }}
            };
        }
    }
}
