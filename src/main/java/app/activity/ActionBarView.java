/*
 * Builds a horizontal toolbar row with two parts: a title row holding a title ellipsized in the
 * middle and a subtitle ellipsized at the end, then one right-side action shown either as a text
 * button or as an icon-only button. The constructor creates every child view with a themed
 * context, and both buttons share one click listener built from this view. setRightButton stores
 * the label, icon and Runnable, and updateRightButtonVisibility then picks which button shows from
 * the text flag and the screen width. Subclasses change sizes and text through the protected
 * hooks, and reapplyStyle runs them again.
 */
package app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.security.FileUtils;
import cook.myphoto.editor.R;
import app.language.LocaleManager;
import lib.ui.widget.WidgetFactory;

import java.util.Locale;

public class ActionBarView extends LinearLayout {
    private final TextView titleView;
    private final TextView subtitleView;
    private final LinearLayout titleRow;
    private final LinearLayout.LayoutParams subtitleParams;
    private final Button rightButton;
    private final ImageButton rightIconButton;
    /**
     * Starts false, so the icon-only button is used until setRightButtonTextEnabled(true) is
     * called. Even then, the text button also needs a screen wider than 480 dp.
     */
    private boolean rightButtonTextEnabled = false;
    private final Context themedContext;
    /**
     * Label from the last setRightButton call, kept in its original case for the icon button's
     * tooltip; the text button shows an upper-cased copy.
     */
    private String buttonLabel;
    /**
     * Null means no action is set, and then both right buttons stay hidden. Only setRightButton
     * assigns it here.
     */
    Runnable buttonAction;

    public ActionBarView(Context context) {
        super(context);

        // Every child view is built with this wrapper, so they are styled by the theme resolved
        // from R.attr.myToolbarTheme rather than by the caller's theme.
        themedContext = new ContextThemeWrapper(context, LocaleManager.getThemeAttrResId(context, R.attr.myToolbarTheme));

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Weight 1 lets the title row, and the title inside it, take all the width the
        // wrap-content buttons leave over.
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        titleRow = new LinearLayout(themedContext);
        titleRow.setOrientation(HORIZONTAL);
        addView(titleRow, llLayoutParams);

        titleView = WidgetFactory.createTextView(themedContext, Gravity.CENTER_VERTICAL);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleRow.addView(titleView, llLayoutParams);

        subtitleView = WidgetFactory.createTextView(themedContext, Gravity.CENTER);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setVisibility(GONE);
        // Kept as a field because setTitleText later changes its side margins and applies it
        // again.
        subtitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        titleRow.addView(subtitleView, subtitleParams);

        // This hook runs after the title row exists but before the right buttons are created. An
        // override must not touch rightButton or rightIconButton, because they are still null at
        // this point.
        onContextReady(themedContext);

        // The variable is reused here to hold wrap-content params for the two right buttons.
        llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        OnClickListener onClickListener = new RunnableClickListener(this);
        rightButton = new Button(themedContext);
        rightButton.setOnClickListener(onClickListener);
        rightButton.setBackgroundResource(R.drawable.widget_control_bg);
        addView(rightButton, llLayoutParams);
        rightButton.setVisibility(GONE);

        rightIconButton = new ImageButton(themedContext);
        rightIconButton.setOnClickListener(onClickListener);
        rightIconButton.setBackgroundResource(R.drawable.widget_control_bg);
        addView(rightIconButton, llLayoutParams);
        rightIconButton.setVisibility(GONE);

        // Sizing and visibility call overridable methods, so they run only after every final field
        // is assigned.
        applyButtonSizes();
        reapplyAppearance();
    }

    /**
     * When an action is set, exactly one button is visible. Example: with text enabled on a 600 dp
     * screen, the text button shows; with text enabled on a 400 dp screen, the icon button shows
     * with the label as tooltip. With no action, both buttons are GONE.
     */
    private void updateRightButtonVisibility() {
        if (rightButtonTextEnabled && (FileUtils.getScreenWidthDp(themedContext) > 480)) {
            rightButton.setVisibility(buttonAction != null ? VISIBLE : GONE);
            rightIconButton.setVisibility(GONE);
        } else {
            rightButton.setVisibility(GONE);
            if (buttonAction != null) {
                rightIconButton.setVisibility(VISIBLE);
                androidx.appcompat.widget.TooltipCompat.setTooltipText(rightIconButton, buttonLabel);
            } else {
                rightIconButton.setVisibility(GONE);
            }
        }
    }

    private void applyTitleAppearance() {
        WidgetFactory.setTextAppearance(titleView, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
        WidgetFactory.setTextAppearance(subtitleView, R.style.TextAppearance_AppCompat_Widget_ActionBar_Subtitle);
    }

    public boolean isRightButtonEnabled() {
        return rightButton.isEnabled();
    }

    /**
     * Final, so subclasses customise through applyButtonSizes and reapplyAppearance instead; this
     * method just reruns both.
     */
    public final void reapplyStyle() {
        applyButtonSizes();
        reapplyAppearance();
    }

    /**
     * Also refreshes button visibility, because the 480 dp rule for the text button uses the
     * current screen width.
     */
    protected void applyButtonSizes() {
        int width = getMinButtonWidth();

        rightButton.setMinimumWidth(width);
        rightIconButton.setMinimumWidth(width);

        int size = getButtonTextSize();
        WidgetFactory.setTextSize(rightButton, size);

        updateRightButtonVisibility();
    }

    protected void reapplyAppearance() {
        applyTitleAppearance();
    }

    protected int getButtonTextSize() {
        // 12 dp is converted to pixels and passed as a pixel size to WidgetFactory.setTextSize.
        return LocaleManager.dpToPx(getContext(), 12);
    }

    protected int getMinButtonWidth() {
        // Example: a screen 360 dp or wider gives a 56 dp minimum and a narrower one gives 48 dp;
        // both are converted to pixels.
        return LocaleManager.dpToPx(getContext(), isWideScreen() ? 56 : 48);
    }

    protected Context getThemedContext() {
        return themedContext;
    }

    protected void onContextReady(Context context) {
    }

    /**
     * Enables both forms together, so switching between text and icon keeps the state.
     * isRightButtonEnabled reads only the text button.
     */
    public void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
        rightIconButton.setEnabled(enabled);
    }

    /**
     * Skips the visibility update when the flag is unchanged.
     */
    public void setRightButtonTextEnabled(boolean enabled) {
        if (rightButtonTextEnabled != enabled) {
            rightButtonTextEnabled = enabled;
            updateRightButtonVisibility();
        }
    }

    /**
     * Null and empty are treated the same way: the subtitle is cleared and takes no space.
     */
    public void setTitleExtraText(String text) {
        if ((text == null) || (text.isEmpty())) {
            subtitleView.setText("");
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setText(text);
            subtitleView.setVisibility(VISIBLE);
        }
    }

    /**
     * The 4 dp side margins around the subtitle exist only while a title is shown, so a subtitle
     * shown alone sits flush against the row's edge.
     */
    public void setTitleText(String text) {
        if ((text == null) || (text.isEmpty())) {
            titleView.setText("");
            subtitleParams.leftMargin = 0;
            subtitleParams.rightMargin = 0;
            subtitleView.setLayoutParams(subtitleParams);
        } else {
            titleView.setText(text);
            int dpValue = 4;
            int pixelSize = LocaleManager.dpToPx(getContext(), dpValue);
            subtitleParams.leftMargin = pixelSize;
            subtitleParams.rightMargin = pixelSize;
            subtitleView.setLayoutParams(subtitleParams);
        }
    }

    public void setTitleTextVisible(boolean visible) {
        titleRow.setVisibility(visible ? VISIBLE : GONE);
    }

    protected boolean isWideScreen() {
        return (FileUtils.getScreenWidthDp(themedContext) >= 360);
    }

    public void setRightButton(int iconResId, String text, Runnable action) {
        buttonLabel = text;
        buttonAction = action;
        // Upper-cased with Locale.US so the result does not depend on the device locale; a null
        // label shows as empty text.
        text = (text != null) ? text.toUpperCase(Locale.US) : "";
        rightButton.setText(text);

        rightButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                LocaleManager.getActionTintedDrawable(themedContext, iconResId), null, null, null);
        // Setting a new action re-enables both buttons, undoing an earlier
        // setRightButtonEnabled(false).
        rightButton.setEnabled(true);

        rightIconButton.setImageDrawable(
                LocaleManager.getActionTintedDrawable(themedContext, iconResId));
        rightIconButton.setEnabled(true);

        updateRightButtonVisibility();
    }

    /**
     * Sizes are given in dp and converted to pixels here.
     */
    protected void setTitleTextSizes(int titleSize, int subtitleSize) {
        WidgetFactory.setTextSize(titleView, LocaleManager.dpToPx(getContext(), titleSize));
        WidgetFactory.setTextSize(subtitleView, LocaleManager.dpToPx(getContext(), subtitleSize));
    }

} // end public class ActionBarView extends LinearLayout
