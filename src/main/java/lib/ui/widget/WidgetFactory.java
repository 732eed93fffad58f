/*
 * Static helpers that build the app's AppCompat text views, buttons, inputs and lists styled from
 * theme attributes, and small utilities for text, view trees, the keyboard, the clipboard and
 * dialog windows. Most factories go through themeResId to get a theme text appearance and
 * setTextAppearance to apply it, or through themeDimen to get a theme size with a dp fallback. The
 * number readers parse trimmed text and fall back to a default on any failure. No state is kept
 * between calls; each method works only on the views and context it is given.
 */
package lib.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.language.LocaleManager;

/**
 * Creates the app's standard widgets, styled from the current theme, and small view helpers.
 */
public class WidgetFactory {

    /** Receives the url of a link tapped in a text set with setLinkifiedText. */
    public interface LinkListener {
        void onLink(String url);
    }

    /**
     * Gives the resource id the theme holds for attr, or 0 when there is none; the TypedArray has
     * to be recycled after it is read.
     */
    private static int themeResId(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[] { attr });
        int id = a.getResourceId(0, 0);
        a.recycle();
        return id;
    }

    private static int themeDimen(Context context, int attr, int defaultDp) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references to the final value; for 48dp at density 2.0,
        // complexToDimensionPixelSize gives 96 px.
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        // When the theme has no such attribute, the default in dp is converted instead.
        return LocaleManager.dpToPx(context, defaultDp);
    }

    // Text views

    public static TextView createTextView(Context context) {
        // Text is vertically centred and aligned to the start side, which is the right side in
        // right-to-left layouts.
        return createTextView(context, Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public static TextView createTextView(Context context, int gravity) {
        TextView textView = new AppCompatTextView(context);
        // If the theme gives no appearance id, setTextAppearance skips it and the view keeps its
        // default text style.
        setTextAppearance(textView, themeResId(context, android.R.attr.textAppearanceMedium));
        textView.setGravity(gravity);
        return textView;
    }

    public static TextView createLabel(Context context) {
        return createLabel(context, Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public static TextView createLabel(Context context, int gravity) {
        TextView textView = new AppCompatTextView(context);
        // Uses the theme's small text appearance instead of the medium one that createTextView
        // uses.
        setTextAppearance(textView, themeResId(context, android.R.attr.textAppearanceSmall));
        textView.setGravity(gravity);
        return textView;
    }

    public static TextView createStyledTextView(Context context, int gravity) {
        TextView textView = createTextView(context, gravity);
        // DEFAULT_BOLD replaces the typeface that came from the text appearance.
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        return textView;
    }

    public static TextView createListTextView(Context context, int gravity) {
        TextView textView = createTextView(context, gravity);
        // Long text stays on one line and ends in an ellipsis, so list rows keep a fixed height.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    public static TextView createValueText(Context context, int gravity) {
        TextView textView = createLabel(context, gravity);
        // Single line without an ellipsis, so text that is too long is cut off.
        textView.setSingleLine(true);
        return textView;
    }

    public static TextView createValueView(Context context) {
        return createValueText(context, Gravity.END | Gravity.CENTER_VERTICAL);
    }

    public static TextView createLabelView(Context context) {
        return createLabel(context);
    }

    public static TextView createPlainTextView(Context context) {
        // No theme appearance is applied here, unlike the other text factories.
        return new AppCompatTextView(context);
    }

    public static TextView createSecondaryTextView(Context context) {
        TextView textView = createLabel(context);
        // A colour state list keeps the colour changing with the view's enabled state.
        textView.setTextColor(LocaleManager.getThemeAttrColorStateList(context, android.R.attr.textColorSecondary));
        return textView;
    }

    public static TextView createTitleView(Context context) {
        TextView textView = new AppCompatTextView(context);
        setTextAppearance(textView, themeResId(context, android.R.attr.textAppearanceLarge));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    public static TextView createMessageTextView(Context context) {
        TextView textView = createTextView(context, Gravity.CENTER);
        // The 16 dp padding goes on all four sides.
        int padding = LocaleManager.dpToPx(context, 16);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    public static TextView createLinkTextView(Context context) {
        TextView textView = createTextView(context);
        // LinkMovementMethod makes the link spans in the text react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLinkTextColor(LocaleManager.getThemeAttrColor(context, android.R.attr.colorAccent));
        return textView;
    }

    /** A thin horizontal line in the theme's divider colour. */
    public static TextView createSeparatorView(Context context) {
        TextView separator = new AppCompatTextView(context);
        separator.setBackgroundColor(LocaleManager.getThemeAttrColor(context, android.R.attr.textColorSecondary));
        // Math.max keeps the line at least one pixel high, even if the dp conversion gives 0.
        separator.setHeight(Math.max(1, LocaleManager.dpToPx(context, 1)));
        return separator;
    }

    public static View createPlaceholderView(Context context) {
        View view = new View(context);
        // The placeholder takes the height of one list row, the same value that getListItemHeight
        // gives.
        view.setMinimumHeight(getListItemHeight(context));
        return view;
    }

    // Buttons and inputs

    public static Button createButton(Context context) {
        Button button = new AppCompatButton(context);
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        return button;
    }

    public static ImageButton createImageButton(Context context) {
        ImageButton button = new AppCompatImageButton(context);
        // CENTER_INSIDE only scales an image down, never up, and keeps it centred.
        button.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        button.setMinimumWidth(getIconButtonMinWidth(context));
        return button;
    }

    /** An image button without the raised button frame. */
    public static ImageButton createToolButton(Context context) {
        ImageButton button = createImageButton(context);
        // If the theme has no selectableItemBackground, the id is 0 and setBackgroundResource(0)
        // removes the background.
        button.setBackgroundResource(themeResId(context, android.R.attr.selectableItemBackground));
        return button;
    }

    public static CheckBox createCheckBox(Context context) {
        return new AppCompatCheckBox(context);
    }

    public static RadioButton createRadioButton(Context context) {
        return new AppCompatRadioButton(context);
    }

    public static EditText createEditText(Context context) {
        EditText editText = new AppCompatEditText(context);
        editText.setSingleLine(true);
        return editText;
    }

    /** Set-up for a field that has just been given its text: the cursor goes to the end. */
    public static void prepareEditText(EditText editText) {
        // Select-all applies on a later focus; for now the cursor is placed after the text.
        editText.setSelectAllOnFocus(true);
        moveCursorToEnd(editText);
    }

    public static void configureSingleLine(EditText editText) {
        editText.setSingleLine(true);
        moveCursorToEnd(editText);
    }

    /** Moves the cursor of an edit field after its text; other views are left as they are. */
    public static void moveCursorToEnd(View view) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            // A selection with one index is a cursor with nothing selected; the text's length puts
            // it after the last character.
            editText.setSelection(editText.length());
        }
    }

    public static void focusAndShowKeyboard(EditText editText) {
        // Focus comes first, because the soft keyboard is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it; when the input service is
            // not there, nothing happens.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden for the view's window, so the view must be attached for the
            // token to be non-null.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Scrolls the enclosing scroll view so that the edit field's cursor line shows. */
    public static void attachToScrollView(EditText editText, View container) {
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            // Only gaining focus acts, and only when the container is a ViewGroup; otherwise the
            // listener does nothing.
            if (hasFocus && container instanceof ViewGroup) {
                ((ViewGroup) container).requestChildFocus(v, v);
            }
        });
    }

    // Reading numbers from edit fields

    public static int getIntValue(TextView view, int defaultValue) {
        try {
            // For example " 42 " gives 42, while "4.2", "" and "3000000000" (too large for int)
            // give defaultValue.
            return Integer.parseInt(view.getText().toString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Same result as getIntValue.
     */
    public static int getInt(TextView view, int defaultValue) {
        return getIntValue(view, defaultValue);
    }

    public static int parseInt(TextView view, int defaultValue) {
        return getIntValue(view, defaultValue);
    }

    public static long getText(TextView view, long defaultValue) {
        try {
            // Parses as a long, so "3000000000" is read as 3000000000 here.
            return Long.parseLong(view.getText().toString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float getFloatValue(TextView view, float defaultValue) {
        try {
            // Float.parseFloat also accepts forms such as "1e3", which gives 1000.0, and "NaN".
            return Float.parseFloat(view.getText().toString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float readFloat(TextView view, float defaultValue) {
        return getFloatValue(view, defaultValue);
    }

    // Text size and style

    public static void setTextSize(TextView view, int px) {
        // Pixel units mean the size is not scaled again by density or the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public static void setTextSizePx(TextView view, int px) {
        setTextSize(view, px);
    }

    public static void setTextSizeResource(TextView view, int dimenId) {
        // getDimensionPixelSize rounds the dimension to whole pixels before it is applied.
        setTextSize(view, view.getResources().getDimensionPixelSize(dimenId));
    }

    public static int getSmallTextSize(Context context) {
        // A view that is never shown is built only to read the size that the small text appearance
        // gives.
        TextView probe = new TextView(context);
        setTextAppearance(probe, themeResId(context, android.R.attr.textAppearanceSmall));
        // getTextSize is in pixels; the cast drops any fraction.
        return (int) probe.getTextSize();
    }

    public static void setTextAppearance(TextView view, int styleId) {
        if (styleId != 0) {
            TextViewCompat.setTextAppearance(view, styleId);
        }
    }

    public static void setTextStyle(TextView view, int typefaceStyle) {
        // The current typeface family is kept and only the style changes.
        view.setTypeface(view.getTypeface(), typefaceStyle);
    }

    public static void setEmphasis(TextView view, boolean emphasis) {
        // A null typeface falls back to the default family, so any custom family is lost.
        view.setTypeface(null, emphasis ? Typeface.BOLD : Typeface.NORMAL);
    }

    public static void setGravity(TextView view, int gravity) {
        view.setGravity(gravity);
    }

    public static void setMaxLines(TextView view, int lines) {
        view.setMaxLines(lines);
        // Without the ellipsis, text past the last line would be cut off with no mark.
        view.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static void setStartPadding(View view, int padding) {
        // The padding is relative: start is on the left in left-to-right layouts and on the right
        // otherwise; top, end and bottom stay as they are.
        view.setPaddingRelative(padding, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
    }

    /** Shows the text underlined in the accent colour, as a link, or plain. */
    public static void setLinkStyle(TextView view, boolean link) {
        if (link) {
            // Only the underline bit is set or cleared, so the other paint flags are kept.
            view.setPaintFlags(view.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
            view.setTextColor(LocaleManager.getThemeAttrColor(view.getContext(), android.R.attr.colorAccent));
        } else {
            view.setPaintFlags(view.getPaintFlags() & ~android.graphics.Paint.UNDERLINE_TEXT_FLAG);
            view.setTextColor(LocaleManager.getThemeAttrColorStateList(view.getContext(), android.R.attr.textColorPrimary));
        }
    }

    /** Sets html text whose links go to the listener instead of a browser. */
    public static void setLinkifiedText(TextView view, String html, LinkListener listener) {
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        // getSpans returns an array, so spans can be removed and added while looping over it.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The URL span is removed first, so only the new clickable span reacts to a tap on
            // that range.
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // url is captured per span, so each link reports its own address.
                    listener.onLink(url);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        // Without this movement method the clickable spans would not get taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setErrorHighlight(TextView view, boolean error) {
        // A non-null error marks the field and null clears the mark.
        view.setError(error ? "" : null);
    }

    // Lists

    public static ListView createListView(Context context) {
        ListView listView = new ListView(context);
        // Fast scroll adds a draggable thumb for long lists.
        listView.setFastScrollEnabled(true);
        return listView;
    }

    public static PresetGridView createGridView(Context context) {
        return new PresetGridView(context);
    }

    public static DragSortListView createDragSortListView(Context context) {
        return new DragSortListView(context);
    }

    public static RecyclerView createRecyclerView(Context context) {
        return new RecyclerView(context);
    }

    public static HorizontalScrollView createHorizontalScrollView(Context context) {
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        // The horizontal scroll bar is hidden; scrolling itself still works.
        scrollView.setHorizontalScrollBarEnabled(false);
        return scrollView;
    }

    // Sizes from the theme

    public static int getListItemHeight(Context context) {
        // 48 dp is used when the theme has no small list item height.
        return themeDimen(context, android.R.attr.listPreferredItemHeightSmall, 48);
    }

    public static int getBarHeight(Context context) {
        // 56 dp is used when the theme gives no action bar size.
        return themeDimen(context, android.R.attr.actionBarSize, 56);
    }

    public static int getIconButtonMinWidth(Context context) {
        return LocaleManager.dpToPx(context, 48);
    }

    public static int getNavigationBarHeight(Context context) {
        // The platform dimen is looked up by name; getIdentifier gives 0 when it does not exist,
        // so the height is then 0.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int resolveSize(int size, int measureSpec) {
        // For example, a size of 300 with AT_MOST 200 gives 200, with EXACTLY 200 also gives 200,
        // and with UNSPECIFIED gives 300.
        return View.resolveSize(size, measureSpec);
    }

    // View tree helpers

    /** Takes the view out of its parent, if it has one, and returns it. */
    public static View removeFromParent(View view) {
        // A null view, or one whose parent is not a ViewGroup, is returned unchanged.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public static void detachFromParent(View view) {
        removeFromParent(view);
    }

    /** Returns the view free of its old parent, ready to be added to another. */
    public static View wrapView(View view) {
        return removeFromParent(view);
    }

    public static void setEnabledRecursive(View view, boolean enabled) {
        // Depth-first: the view, then every descendant at every level.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setViewEnabled(View view, boolean enabled) {
        // Only this view changes; its children keep their own enabled state.
        view.setEnabled(enabled);
    }

    public static void setListVisible(List<View> views, boolean visible) {
        for (View view : views) {
            // GONE, not INVISIBLE, so hidden views take up no space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides a section and marks its toggle button to match. */
    public static void setExpanded(View section, boolean expanded, View toggle) {
        section.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // The selected state lets the toggle's drawable show whether the section is open.
        toggle.setSelected(expanded);
    }

    public static void layoutChildren(View view) {
        // A layout pass and a redraw are both asked for, so a size change and a content change
        // both show.
        view.requestLayout();
        view.invalidate();
    }

    /** Custom drawing views draw in software, which shadow layers and blur filters need. */
    public static void onViewAttached(View view) {
        // The software layer applies to the whole view until its layer type is changed again.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public static boolean getLocationOnScreen(View view, int[] location) {
        // When the view is not attached, false is returned and location is left untouched.
        if (!view.isAttachedToWindow()) {
            return false;
        }
        view.getLocationOnScreen(location);
        return true;
    }

    /** Repeats the click while the view is held down. */
    public static void setRepeatClickListener(View view, View.OnClickListener listener) {
        // Each call makes its own handler on the main looper, so the repeats run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable repeat = new Runnable() {
            @Override
            public void run() {
                listener.onClick(view);
                // Each run posts itself again: held for 650 ms, the clicks come at 0, 400, 500 and
                // 600 ms.
                handler.postDelayed(this, 100);
            }
        };
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    listener.onClick(v);
                    handler.postDelayed(repeat, 400);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    // Removing the callback ends the chain; without it the clicks would go on
                    // after release.
                    handler.removeCallbacks(repeat);
                    return true;
                default:
                    // Every event is consumed, so the view's own click handling never runs on top
                    // of these clicks.
                    return true;
            }
        });
    }

    public static boolean copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service gives false and nothing is copied.
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        return true;
    }

    /** The clipboard's first item as text, or null when it holds none. */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        // coerceToText also turns an item holding a URI or an intent into text.
        CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text != null ? text.toString() : null;
    }

    // Dialog windows

    /** Registers the dialog with the activity's lifecycle so it is closed with it. */
    public static void trackDialog(Context context, ManagedDialog dialog, boolean replace) {
        // Only a context that implements LifecycleHelper.Host takes the dialog; other contexts
        // leave it untracked.
        if (context instanceof LifecycleHelper.Host) {
            ((LifecycleHelper.Host) context).getLifecycleHelper().addDialog(dialog);
        }
    }

    /** The dialog window is hardware accelerated as the activity's window is. */
    public static void resetWindowFlags(Context context, Dialog dialog) {
        if (context instanceof Activity && dialog.getWindow() != null) {
            int flag = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            // setFlags with the flag as its mask copies only the hardware acceleration bit: set
            // when the activity has it, cleared when it does not.
            dialog.getWindow().setFlags(((Activity) context).getWindow().getAttributes().flags & flag, flag);
        }
    }

    /** The dialog window keeps the activity's full-screen state. */
    public static void applyDialogTheme(Context context, Dialog dialog) {
        if (context instanceof Activity && dialog.getWindow() != null
                && (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            // Full screen is only ever added here, never removed, and only when the activity
            // window has it.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
