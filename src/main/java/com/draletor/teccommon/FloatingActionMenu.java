package com.draletor.teccommon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.LinkedList;
import java.util.List;

/**
 * Menu button in the bottom end corner, with mini buttons and optional labels stacked above it.
 * When collapsed, the items sit translated onto the button and are fully transparent; when
 * expanded, they are at their laid-out positions and opaque.
 */
public class FloatingActionMenu extends ViewGroup {

    private static final float COLLAPSED_MENU_BUTTON_ROTATION = 0.0f;
    /**
     * Degrees the "add" icon turns when expanded, about the drawable's center.
     */
    private static final float EXPANDED_MENU_BUTTON_ROTATION = 135.0f;
    private static final float MENU_BUTTON_SPACING_DP = 42.0f;
    private static final float MENU_ITEM_SPACING_DP = 36.0f;
    private static final float LABEL_MENU_ITEM_SPACING_DP = 36.0f;
    private static final int ANIMATION_DURATION = 300;

    // Expand animation interpolator
    private static Interpolator sExpandInterpolator = new LinearInterpolator();
    // Collapse animation interpolator
    private static Interpolator sCollapseInterpolator = new DecelerateInterpolator(3.0f);
    // Alpha expand animation interpolator
    private static Interpolator sAlphaExpandInterpolator = new DecelerateInterpolator();

    private FloatingActionButton mMenuButton;
    // Margin between the menu button and the menu items
    private int mMenuButtonSpacing;
    // Menu button is set to this size.
    private int mMenuButtonSize;
    // The widest measured button width - may be greater than the menu button width
    private int mMaxButtonWidth;
    // Menu button color (rested)
    private int mMenuButtonBackgroundColor;
    // Menu button color (pressed/cancel)
    private int mMenuButtonBackgroundCancelColor;
    // Menu button text color (rested)
    private int mMenuButtonTextColor;
    // Menu button text color (pressed/cancel)
    private int mMenuButtonTextCancelColor;
    // Background color when menu is expanded.
    private int mExpandedBackgroundColor;
    // The margins around the menu button
    private int mMenuButtonMargin;
    // Margin between menu items
    private int mMenuItemSpacing;
    // Margin between menu item label and menu item
    private int mLabelMenuItemSpacing;
    // Menu items, positioned in reverse order.
    private List<FloatingActionButton> mMenuItems = new LinkedList<>();
    // Expand animation set
    private AnimatorSet mExpandAnimation =
        new AnimatorSet().setDuration(ANIMATION_DURATION);
    // Collapse animation set
    private AnimatorSet mCollapseAnimation =
        new AnimatorSet().setDuration(ANIMATION_DURATION / 2);
    // True if the menu is expanded.
    private boolean mExpanded;
    // Listener to be called when a menu item is selected.
    private OnMenuItemSelectedListener mOnMenuItemSelectedListener;

    /**
     * Class constructor.
     */

    public FloatingActionMenu(Context context) {
        super(context);
        init(context);
    }

    /**
     * @see android.view.View#measure(int, int)
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Labels are measured here too, but only the visible buttons set mMaxButtonWidth. GONE
        // children are skipped, so hidden items take no part in centering.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        mMaxButtonWidth = mMenuButton.getMeasuredWidth();
        for (FloatingActionButton menuItem : mMenuItems) {
            if (menuItem.getVisibility() == GONE)
                continue;
            mMaxButtonWidth = Math.max(mMaxButtonWidth, menuItem.getMeasuredWidth());
        }
        // The group takes its own size from the measure specs rather than from its children, so
        // the parent decides how much area the dimmed background covers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Lay out the menu button in the bottom end corner, inside its margins.
        int buttonTop = b - t - mMenuButton.getMeasuredHeight() - mMenuButtonMargin;
        // Shared vertical center line for the menu button and the items, so buttons of different
        // widths stay centered on one column. Example: width 1080, widest button 168, margin 48
        // gives col = 1080 - 84 - 48 = 948.
        final int col =
            r - l
            - mMaxButtonWidth / 2 // Extra space to allow for maxItemWidth/2 on each side
            - mMenuButtonMargin; // The end margin for menu buttons.
        int buttonLeft = col - mMenuButton.getMeasuredWidth() / 2;
        mMenuButton.layout(buttonLeft,  buttonTop,
                           buttonLeft + mMenuButton.getMeasuredWidth(),
                           buttonTop + mMenuButton.getMeasuredHeight());

        // Labels end to the left of the widest menu item, separated by the label spacing.
        final int labelCol = col - (mMaxButtonWidth / 2 + mLabelMenuItemSpacing);

        // Lay out the menu items.
        int top = buttonTop - mMenuButtonSpacing;
        for (FloatingActionButton menuItem : mMenuItems) {
            if (menuItem.getVisibility() == GONE)
                continue;
            final int menuItemWidth = menuItem.getMeasuredWidth(),
                menuItemHeight = menuItem.getMeasuredHeight();
            int menuItemLeft = col - menuItemWidth / 2;
            int menuItemTop = top - menuItemHeight;
            menuItem.layout(menuItemLeft, menuItemTop, menuItemLeft + menuItemWidth, menuItemTop + menuItemHeight);
            // Distance from the item's top down to the button's top. Translating the item by dY
            // stacks it on the button, which is the collapsed position.
            float dY = buttonTop - menuItemTop;
            // Re-applies the resting state of the current mode on every layout pass, so a relayout
            // snaps items to expanded or collapsed.
            menuItem.setTranslationY(mExpanded ? 0.0f : dY);
            menuItem.setAlpha(mExpanded ? 1.0f : 0.0f);
            MenuItemLayoutParams menuItemParams = (MenuItemLayoutParams)menuItem.getLayoutParams();
            // The animator ranges depend on laid-out positions, so they are refreshed on every
            // layout. Animations started before the first layout have no targets or translation
            // values.
            menuItemParams.mCollapseDir.setFloatValues(0, dY);
            menuItemParams.mExpandDir.setFloatValues(dY, 0);
            // Targets are set on every pass, but the animators join the shared sets only on the
            // first call.
            menuItemParams.setAnimationsTarget(menuItem);

            // Lay out the associated label, vertically centered on the menu item.
            View label = (View)menuItem.getTag(R.id.teccommon_fam_menu_item_label);
            if (label != null) {
                final int labelWidth = label.getMeasuredWidth(),
                    labelHeight = label.getMeasuredHeight();
                int labelLeft = labelCol - labelWidth;
                // Centers the label on the item. Example: item height 40 and label height 24 put
                // the label 8 px below the item's top.
                int labelTop = (menuItemHeight - labelHeight) / 2 + menuItemTop;
                label.layout(labelLeft, labelTop, labelCol, labelTop + labelHeight);
                label.setTranslationY(mExpanded ? 0.0f : dY);
                label.setAlpha(mExpanded ? 1.0f : 0.0f);
                MenuItemLayoutParams lp = (MenuItemLayoutParams)label.getLayoutParams();
                lp.mCollapseDir.setFloatValues(0, dY);
                lp.mExpandDir.setFloatValues(dY, 0);
                lp.setAnimationsTarget(label);
            }

            // The next item is placed above this one, spaced by mMenuItemSpacing.
            top = menuItemTop - mMenuItemSpacing;
        }
    }

    /**
     * @see android.view.ViewGroup#generateDefaultLayoutParams()
     */

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Items and labels must get MenuItemLayoutParams, because onLayout casts their params. The
        // menu button is added with plain params and is never cast.
        return new MenuItemLayoutParams(super.generateDefaultLayoutParams());
    }

    /**
     * @see android.view.ViewGroup#generateLayoutParams(AttributeSet)
     */

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MenuItemLayoutParams(super.generateLayoutParams(attrs));
    }

    /**
     * @see android.view.ViewGroup#generateLayoutParams(ViewGroup.LayoutParams)
     */

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MenuItemLayoutParams(super.generateLayoutParams(p));
    }

    /**
     * Set a listener that's called when a menu item is clicked.
     */

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        mOnMenuItemSelectedListener = listener;
    }

    /**
     * @see #addMenuItem(int, int, CharSequence)
     */

    public void addMenuItem(int id, int iconId) {
        addMenuItem(id, iconId, null);
    }

    /**
     * Add a menu item.
     *
     * @param id ID of the menu item.
     *
     * @param iconId ID of Drawable that is rendered for the menu item.
     *
     * @param labelStr Optional label that is a textual description of the menu item.
     */

    public void addMenuItem(int id, int iconId,
                            CharSequence labelStr) {
        Context context = getContext();
        FloatingActionButton menuItem = new FloatingActionButton(context);
        menuItem.setSize(FloatingActionButton.SIZE_MINI);
        menuItem.setImageResource(iconId);
        menuItem.setId(id);
        // The same listener serves the item and its label. Both carry the same id, so either click
        // reports the same menu item.
        menuItem.setOnClickListener(mOnMenuItemClickListener);
        if (labelStr != null) {
            menuItem.setContentDescription(labelStr);
            TextView label = new TextView(context);
            label.setBackground(ContextCompat.getDrawable(context,
                                                          R.drawable.teccommon_fam_label_background));
            TextViewCompat.setTextAppearance(label, R.style.TECFloatingActionMenuLabelTextAppearance);
            label.setText(labelStr);
            // Shares the item's id so that clicking the label reports the item's id.
            label.setId(id);
            label.setElevation(getResources().getDimensionPixelOffset(R.dimen.teccommon_fam_label_elevation));
            label.setOnClickListener(mOnMenuItemClickListener);
            addView(label);
            menuItem.setTag(R.id.teccommon_fam_menu_item_label, label);
        }
        // Inserted at the front, so the most recently added item is laid out nearest the button
        // and the first added ends up at the top of the stack.
        mMenuItems.add(0, menuItem); // Items are placed in reverse order.
        addView(menuItem);
        // Make sure the menu button is on top.
        mMenuButton.bringToFront();
    }

    /**
     * Show the menu button ({@code FloatingActionButton} FAB).
     *
     * <P>Don't show the menu items here; instead {@link expand()}. */

    public void show() {
        mMenuButton.show();
    }

    /**
     * Hide the menu button ({@code FloatingActionButton} FAB). */

    public void hide() {
        // Collapses first so the items and the dim background animate away. Does nothing if
        // already collapsed.
        collapse();
        mMenuButton.hide();
    }

    /**
     * Return true if the menu is expanded. */

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Expand the menu.  Dismissal is by {@link collapse()} or clicking one of the menu items
     * (see {@link onMenuItemSelected}). */

    public void expand() {
        if (!mExpanded) {
            // While expanded, the whole group consumes taps, and a tap on the dimmed area outside
            // the items collapses the menu.
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    collapse();
                }
            });
            mExpanded = true;
            // Stops the opposite set so that two sets never drive the same properties at once.
            mCollapseAnimation.cancel();
            mExpandAnimation.start();
        }
    }

    /**
     * Collapse the menu, with animation. */

    public void collapse() {
        collapse(false);
    }

    /**
     * Collapse the menu, optionally suppressing animation. */

    public void collapse(boolean suppressAnimation) {
        if (mExpanded) {
            // Once collapsed, the group stops consuming touches, so the area around the button no
            // longer intercepts them.
            setOnClickListener(null);
            setClickable(false);
            mExpanded = false;
            // A duration of 0 makes the collapse jump straight to its end state. The duration is
            // set on every call, so each collapse uses the value passed in.
            mCollapseAnimation.setDuration(suppressAnimation ? 0L : ANIMATION_DURATION);
            mCollapseAnimation.start();
            mExpandAnimation.cancel();
        }
    }

    /**
     * Expand or collapse the menu. */

    public void toggle() {
        if (mExpanded)
            collapse();
        else
            expand();
    }

    /**
     * Initialize menu. */

    private void init(Context context) {
        mMenuButtonSize = FloatingActionButton.SIZE_NORMAL;
        final float density = getResources().getDisplayMetrics().density;
        mMenuButtonMargin =
            getResources().getDimensionPixelOffset(R.dimen.teccommon_fab_margin);
        // Half of the dp constant, converted to pixels: 42 dp * 0.5 = 21 dp, which is 42 px at
        // density 2.
        mMenuButtonSpacing = (int)(MENU_BUTTON_SPACING_DP * density * 0.5f);
        // Label spacing reuses the item spacing: 36 dp * 0.5 = 18 dp.
        mLabelMenuItemSpacing =
            mMenuItemSpacing = (int)(MENU_ITEM_SPACING_DP * density * 0.5f);

        mMenuButtonBackgroundColor =
            ContextCompat.getColor(context, R.color.teccommon_fam_menu_button_background);
        mMenuButtonBackgroundCancelColor =
            ContextCompat.getColor(context, R.color.teccommon_fam_menu_button_background_cancel);
        mMenuButtonTextColor =
            ContextCompat.getColor(context, R.color.teccommon_fam_menu_button_text);
        mMenuButtonTextCancelColor =
            ContextCompat.getColor(context, R.color.teccommon_fam_menu_button_text_cancel);
        mExpandedBackgroundColor =
            ContextCompat.getColor(context, R.color.teccommon_fam_background_dim);

        createMenu(context);
    }

    /**
     * Click listener for menu items and their labels.  Collapses the menu when the
     * selection listener asks for it.
     */

    private final View.OnClickListener mOnMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A collapsed menu's items and labels are transparent: a tap on them selects nothing.
            if (!mExpanded)
                return;
            // With no listener, a click never collapses the menu. With a listener, it collapses
            // only when the listener returns true.
            boolean collapse = mOnMenuItemSelectedListener != null
                && mOnMenuItemSelectedListener.onMenuItemSelected(view.getId());
            if (collapse)
                collapse();
        }
    };

    /**
     * Listener for menu item selection.
     */

    public interface OnMenuItemSelectedListener {

        /**
         * Called when a menu item is selected.
         *
         * @param menuItemId The ID of the menu item.
         *
         * @return True for menu items that cause the expanded menu to collapse.
         */

        boolean onMenuItemSelected(int menuItemId);
    }

    /**
     * Custom layout parameters used to hold animated properties.  Encodes
     * the translation and alpha property animations of a menu item or label.
     */

    private class MenuItemLayoutParams extends LayoutParams {

        private ObjectAnimator mExpandDir = new ObjectAnimator();
        private ObjectAnimator mExpandAlpha = new ObjectAnimator();
        private ObjectAnimator mCollapseDir = new ObjectAnimator();
        private ObjectAnimator mCollapseAlpha = new ObjectAnimator();
        /**
         * Guards against adding the same animators to the shared sets on every layout pass.
         */
        private boolean animationsSetToPlay;

        /**
         * Translation values are left unset here and filled in by onLayout, once positions are
         * known.
         */
        MenuItemLayoutParams(LayoutParams source) {
            super(source);

            // Items move along translationY and fade in and out.
            mExpandDir.setInterpolator(sExpandInterpolator);
            mExpandAlpha.setInterpolator(sAlphaExpandInterpolator);
            mCollapseDir.setInterpolator(sCollapseInterpolator);
            mCollapseAlpha.setInterpolator(sCollapseInterpolator);

            mCollapseAlpha.setProperty(View.ALPHA);
            mCollapseAlpha.setFloatValues(1f, 0f);
            mExpandAlpha.setProperty(View.ALPHA);
            mExpandAlpha.setFloatValues(0f, 1f);
            mCollapseDir.setProperty(View.TRANSLATION_Y);
            mExpandDir.setProperty(View.TRANSLATION_Y);
        }

        void setAnimationsTarget(View view) {
            mCollapseAlpha.setTarget(view);
            mCollapseDir.setTarget(view);
            mExpandAlpha.setTarget(view);
            mExpandDir.setTarget(view);

            // Now that the animations have targets, set them to be played
            if (!animationsSetToPlay) {
                // The view is drawn through a hardware layer only while its translation runs, and
                // the layer is released when the translation ends.
                addLayerTypeListener(mExpandDir, view);
                addLayerTypeListener(mCollapseDir, view);

                // Animators added with play() all start together when their set starts.
                mCollapseAnimation.play(mCollapseAlpha);
                mCollapseAnimation.play(mCollapseDir);
                mExpandAnimation.play(mExpandAlpha);
                mExpandAnimation.play(mExpandDir);
                animationsSetToPlay = true;
            }
        }

        private void addLayerTypeListener(Animator animator, final View view) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            });
        }
    }

    /**
     * Create the floating action button and its menu animations.
     *
     * @param context The context of the menu.
     */

    private void createMenu(final Context context) {
        mMenuButton = new FloatingActionButton(context);
        mMenuButton.setSize(mMenuButtonSize);
        mMenuButton.setBackgroundTintList(ColorStateList.valueOf(mMenuButtonBackgroundColor));
        // Use a matrix scale type because the icon is rotated with setImageMatrix().
        mMenuButton.setScaleType(ImageView.ScaleType.MATRIX);
        mMenuButton.setImageResource(R.drawable.teccommon_ic_fab_add);
        mMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });
        // Uses the superclass params on purpose: the button is not an animated menu item.
        addView(mMenuButton, super.generateDefaultLayoutParams());

        // Create animations for the menu button.
        ValueAnimator.AnimatorUpdateListener rotationListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Rotates about the drawable's center. This needs the MATRIX scale type set
                    // above.
                    Matrix imageMatrix = new Matrix();
                    Rect bounds = mMenuButton.getDrawable().getBounds();
                    imageMatrix.postRotate((float)animation.getAnimatedValue(),
                                           bounds.centerX(), bounds.centerY());
                    mMenuButton.setImageMatrix(imageMatrix);
                }
            };
        // Boxed as Float so ofObject passes Float values to FloatEvaluator, and the update
        // listener can cast the animated value to float.
        Float expandedRotationDeg = EXPANDED_MENU_BUTTON_ROTATION,
            collapsedRotationDeg = COLLAPSED_MENU_BUTTON_ROTATION;
        ValueAnimator rotationExpand =
            ValueAnimator.ofObject(new FloatEvaluator(), collapsedRotationDeg, expandedRotationDeg);
        rotationExpand.addUpdateListener(rotationListener);
        mExpandAnimation.play(rotationExpand);
        ValueAnimator rotationCollapse =
            ValueAnimator.ofObject(new FloatEvaluator(), expandedRotationDeg, collapsedRotationDeg);
        rotationCollapse.addUpdateListener(rotationListener);
        mCollapseAnimation.play(rotationCollapse);

        ValueAnimator.AnimatorUpdateListener tintListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mMenuButton.setBackgroundTintList(
                        ColorStateList.valueOf((Integer)animation.getAnimatedValue()));
                }
            };
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        // ArgbEvaluator blends each color channel separately. The colors are boxed as Integer,
        // which the tint listener casts back.
        ValueAnimator colorExpand = ValueAnimator.ofObject(argbEvaluator,
                                                           mMenuButtonBackgroundColor,
                                                           mMenuButtonBackgroundCancelColor);
        colorExpand.addUpdateListener(tintListener);
        mExpandAnimation.play(colorExpand);
        ValueAnimator colorCollapse = ValueAnimator.ofObject(argbEvaluator,
                                                             mMenuButtonBackgroundCancelColor,
                                                             mMenuButtonBackgroundColor);
        colorCollapse.addUpdateListener(tintListener);
        mCollapseAnimation.play(colorCollapse);

        // The group starts transparent. Only the expanded state shows the dim color.
        int transparentColor =
            ContextCompat.getColor(context, android.R.color.transparent);
        setBackgroundColor(transparentColor);
        // The "backgroundColor" property name resolves to setBackgroundColor(int), so the dim
        // background fades together with the items.
        ObjectAnimator backExpand =
            ObjectAnimator.ofObject(this,
                                    "backgroundColor",
                                    argbEvaluator,
                                    transparentColor, mExpandedBackgroundColor);
        mExpandAnimation.play(backExpand);
        ObjectAnimator backCollapse =
            ObjectAnimator.ofObject(this,
                                    "backgroundColor",
                                    argbEvaluator,
                                    mExpandedBackgroundColor, transparentColor);
        mCollapseAnimation.play(backCollapse);
    }
}
