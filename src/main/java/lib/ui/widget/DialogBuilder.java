/*
 * Collects a dialog's settings in fields: title, message, up to three buttons indexed 0 to 2, a
 * plain list or a custom view, size limits, padding and listeners. Then show() turns them into a
 * ContentDialog built from the dialog_frame layout and displays it. Setters may be called in any
 * order before show(), but only setButtonVisible and setButtonEnabled also reach a dialog already
 * on screen. ItemAdapter draws the list rows. ContentDialog sizes its window from the screen size,
 * limits and percents, and rebalances button weights when its handler gets message 0. A ShapeBase
 * made in show() is registered for the cancel and dismiss events and is released in onDestroy or
 * on the next show().
 */
package lib.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import cook.myphoto.editor.R;

import app.filesave.WeakHandler;
import app.info.Logger;
import app.language.LocaleManager;
import app.security.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DialogBuilder implements ManagedDialog, ShapeBase.Callback {

    public interface ButtonClickListener {
        void onButtonClick(DialogBuilder dialog, int which);
    }

    /**
     * Returning true from handleBackPress ends ContentDialog.onBackPressed before the default
     * handling runs; returning false or throwing lets the default back handling run.
     */
    public interface BackPressListener {
        boolean handleBackPress();
    }

    public interface DismissListener {
        void onDismissed(DialogBuilder dialog);
    }

    /**
     * Invoked from onDestroy inside a try block, not from onCancel, so it runs however the dialog
     * was closed.
     */
    public interface CancelListener {
        void onCancelled(DialogBuilder dialog);
    }

    public interface ItemSelectListener {
        void onItemSelected(DialogBuilder dialog, int index);
    }

    /**
     * Run by onBackPressed2 after the window size is recomputed; any Throwable it throws is
     * printed and swallowed.
     */
    public interface ActionCallback {
        void onAction();
    }

    /**
     * Receives the arguments of onActivityResult unchanged; a Throwable it throws is printed and
     * not passed on.
     */
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }


    protected Context context;
    private ManagedDialogListener lifecycleListener;
    protected ButtonClickListener clickListener;
    protected BackPressListener backPressListener;
    protected DismissListener dismissListener;
    protected CancelListener cancelListener;
    /**
     * Kept apart from cancelListener: onCancel hands it the still-open ContentDialog before
     * dismissing it.
     */
    private DialogInterface.OnCancelListener onCancelListener;
    protected ItemSelectListener itemSelectListener;
    protected ActionCallback actionCallback;
    protected ActivityResultListener activityResultListener;
    protected CharSequence title;
    protected CharSequence message;
    protected boolean linkify;
    /**
     * Three parallel slots indexed 0 to 2. A null text hides that button whatever its visible flag
     * says, as ContentDialog.setButtons shows.
     */
    protected String[] buttonTexts;
    protected boolean[] buttonVisible;
    protected boolean[] buttonEnabled;
    protected View customView;
    protected View footerView;
    /**
     * Style resource passed to ContentDialog and getThemedContext; the first constructor fills it
     * from LocaleManager.getThemeColor.
     */
    protected int themeResId;
    /**
     * With -1, applyWindowFlags leaves the window to WidgetFactory.resetWindowFlags. setWindowFlag
     * stores 1 or 0, which sets or clears FLAG_HARDWARE_ACCELERATED.
     */
    protected int windowFlags = -1;
    /**
     * Passed to ContentDialog.setContentPadding: 0 gives no side and top margin, 2 gives the large
     * padding dimension, and 1 or any other value gives the normal one.
     */
    protected int paddingStyle = 1;
    protected boolean showSoftInput = false;
    /**
     * The four margins are never used as view margins. show() passes them to setSizeLimits in
     * order: marginLeft is the width limit, marginTop the height limit, marginRight the width
     * percent and marginBottom the height percent. With a list, 420 replaces marginLeft.
     */
    protected int marginLeft = 0;
    protected int marginTop = 0;
    protected int marginRight = 0;
    protected int marginBottom = 0;
    protected boolean cancelable = true;
    /**
     * 0 draws each row with a radio button; any other value draws it with a plain text view that
     * turns bold when checked.
     */
    protected int itemViewType = 0;
    /**
     * Bit flags read by ItemAdapter. Bit 1 makes the main text single line, bit 2 makes the
     * subtitle single line with an end ellipsis, and bit 4 stacks the subtitle below the main
     * text. The default 2 gives side-by-side rows with a one-line subtitle.
     */
    protected long itemFlags = 2;
    protected ArrayList<ListItem> items = null;
    /**
     * Row drawn as checked. The default -1 marks none and also skips the task that createListView
     * posts for a selected row.
     */
    protected int checkedItem = -1;
    protected ListView listView = null;
    /**
     * Created anew in each show() and registered as the dialog's cancel and dismiss listener;
     * released on the next show() or in onDestroy.
     */
    private ShapeBase shape;
    /**
     * Non-null only between a successful show() and dismissDialog(); setters test it to decide
     * whether to update the live dialog.
     */
    private ContentDialog dialog;
    /**
     * Index 0 to 2 of the button to focus once the dialog is shown; any other value, including the
     * default -1, focuses nothing.
     */
    private int defaultButton = -1;
    /** The dialog shown last. */
    private static WeakReference<DialogBuilder> activeDialog;

    /**
     * One list row: the main text, an optional subtext shown beside or below it, and whether the
     * row reacts to clicks. The shorter constructors default subtext to null and enabled to true.
     */
    public static class ListItem {
        public final String text;
        public final String subtext;
        public final boolean enabled;

        public ListItem(String text)  {
            this.text = text;
            this.subtext = null;
            this.enabled = true;
        }

        public ListItem(String text, String subtext) {
            this.text = text;
            this.subtext = subtext;
            this.enabled = true;
        }

        public ListItem(String text, String subtext, boolean enabled) {
            this.text = text;
            this.subtext = subtext;
            this.enabled = enabled;
        }
    }

    /**
     * Starts with three empty button slots, each visible and enabled, so a button only appears
     * once setButtonText gives it text.
     */
    public DialogBuilder(Context context) {
        super();
        this.context = context;
        this.linkify = false;
        this.buttonTexts = new String[3];
        this.buttonVisible = new boolean[3];
        this.buttonEnabled = new boolean[3];
        for (int i = 0; i < 3; i++) {
            this.buttonTexts[i] = null;
            this.buttonVisible[i] = true;
            this.buttonEnabled[i] = true;
        }
        this.themeResId = LocaleManager.getThemeColor(this.context);
    }

    /**
     * Runs the other constructor first, so the theme it reads from LocaleManager is then replaced
     * by themeResId.
     */
    public DialogBuilder(Context context, int themeResId) {
        this(context);
        this.themeResId = themeResId;
    }

    @Override
    public void setLifecycleListener(ManagedDialogListener listener) {
        this.lifecycleListener = listener;
    }

    public void setClickListener(ButtonClickListener listener) {
        this.clickListener = listener;
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        setClickListener(listener);
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        setClickListener(listener);
    }

    public void setBackPressListener(BackPressListener listener) {
        this.backPressListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    /** Told only when the dialog is cancelled (back key or a tap outside), not on every close. */
    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    /** The cancel listener is told when the dialog is closed (onDestroy). */
    public void setOnDismissListener(CancelListener listener) {
        setCancelListener(listener);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setActionCallback(ActionCallback callback) {
        this.actionCallback = callback;
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    public void setTitleAndMessage(CharSequence title, CharSequence message) {
        this.title = title;
        this.message = message;
    }

    public void setCancelable(boolean isEnable) {
        this.cancelable = isEnable;
    }

    public void setWindowFlag(boolean useBlur) {
        // Only stored here; show() reads it when it calls applyWindowFlags, so a call after show()
        // leaves the open window unchanged.
        this.windowFlags = useBlur ? 1 : 0;
    }

    public void enableSoftInput() {
        // Makes show() ask the window for SOFT_INPUT_STATE_VISIBLE; nothing here turns the request
        // off again.
        this.showSoftInput = true;
    }

    public void setButtonText(int index, String text) {
        // An index outside 0 to 2 is ignored. The text takes effect at the next show(), and a null
        // text keeps the slot hidden.
        if (index >= 0 && index <= 2) {
            this.buttonTexts[index] = text;
        }
    }

    public void setButtonVisible(int index, boolean isVisible) {
        // Stores the flag for the next show() and, when a dialog is open, also changes the live
        // button's visibility right away.
        if (index >= 0 && index <= 2) {
            this.buttonVisible[index] = isVisible;
            if (this.dialog != null) {
                this.dialog.setButtonVisibility(index, isVisible);
            }
        }
    }

    public void addButton(int index, String text) {
        setButtonText(index, text);
    }

    public void setButton(int index, String text) {
        setButtonText(index, text);
    }

    public void setButtonsEnabled(boolean enabled) {
        // Goes through setButtonEnabled for all three indexes, so an open dialog is updated as
        // well.
        for (int i = 0; i <= 2; ++i) {
            setButtonEnabled(i, enabled);
        }
    }

    public void setButtonEnabled(int index, boolean enabled) {
        if (index >= 0 && index <= 2) {
            this.buttonEnabled[index] = enabled;
            if (this.dialog != null) {
                this.dialog.setButtonEnabledState(index, enabled);
            }
        }
    }

    public void setCustomView(View customView) {
        // Used only when no items are set; with items, show() puts the list, and any footer, in
        // the custom panel instead.
        this.customView = customView;
    }

    public void setContentView(View view) {
        setCustomView(view);
    }

    public void setFooterView(View footerView) {
        // Has effect only with a list: show() places it under the list, below a 1 dp divider with
        // a 6 dp bottom margin. Without items it is ignored.
        this.footerView = footerView;
    }

    public void setPaddingStyle(int paddingStyle) {
        this.paddingStyle = paddingStyle;
    }

    public void setItems(String[] items, int checkedItem) {
        // Both paths reset the row type to 0 and the flags to 2. A null array clears the list and
        // resets checkedItem to -1, so show() falls back to customView. Otherwise each string
        // becomes an enabled ListItem without subtext.
        this.itemViewType = 0;
        this.itemFlags = 2L;
        if (items != null) {
            this.items = new ArrayList();
            for (String str : items) {
                this.items.add(new ListItem(str));
            }
            this.checkedItem = checkedItem;
            return;
        }
        this.items = null;
        this.checkedItem = -1;
    }

    public void setItemList(ArrayList<ListItem> items, int checkedItem) {
        this.itemViewType = 0;
        this.itemFlags = 2L;
        // Copies the given list, so later changes to the caller's list do not reach the dialog. A
        // null list makes addAll throw NullPointerException.
        this.items = new ArrayList();
        this.items.addAll(items);
        this.checkedItem = checkedItem;
    }

    public void setItemListWithFlags(int viewType, long itemFlags, ArrayList<ListItem> items, int checkedItem) {
        // Works like setItemList, but also sets the row type and the flag bits that ItemAdapter
        // reads.
        this.itemViewType = viewType;
        this.itemFlags = itemFlags;
        this.items = new ArrayList();
        this.items.addAll(items);
        this.checkedItem = checkedItem;
    }

    public void setMarginLeftTop(int left, int top) {
        // These values become setSizeLimits arguments (width limit and height limit), not view
        // margins.
        this.marginLeft = left;
        this.marginTop = top;
    }

    public void setMarginRightBottom(int right, int bottom) {
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    /** Expanded, the dialog takes all the width and height it may have. */
    public void setExpanded(boolean expanded) {
        // Sets the width and height percents to 100, which selects the percent branch of
        // applyDialogSize. With a screen width of 1080, the width is capped at 720 and multiplied
        // by the ratio: 0.96 gives 691, and a list's 0.8 gives 576.
        setMarginRightBottom(expanded ? 100 : 0, expanded ? 100 : 0);
    }

    /** The button that has the focus when the dialog opens. */
    public void setDefaultButton(int index) {
        // Not range-checked here; show() ignores values outside 0 to 2.
        this.defaultButton = index;
    }

    /** Dismisses the dialog shown last, if it is still open. */
    public static void dismissActiveDialog() {
        // The reference is weak, so it does not keep a builder alive, and it is not cleared on
        // dismiss. A second call does nothing because dismissDialog skips a null dialog.
        DialogBuilder builder = activeDialog != null ? activeDialog.get() : null;
        if (builder != null) {
            builder.dismissDialog();
        }
    }

    public void show() {
        // Closes any dialog this builder already shows first, so each builder owns at most one
        // ContentDialog at a time.
        dismissDialog();
        // The previous ShapeBase is released before a new one is made, so an old listener cannot
        // outlive its dialog.
        if (this.shape != null) {
            this.shape.release();
        }
        this.shape = new ShapeBase(this);

        ContentDialog contentDialog = new ContentDialog(this.context, this.themeResId);
        // Window flags and theme are applied before any content is added.
        contentDialog.applyWindowFlags(this.context, this.windowFlags);
        contentDialog.setTitle(this.title);
        contentDialog.setMessage(this.message, this.linkify);

        DialogInterface.OnClickListener buttonClickListener = this.buttonListener;
        // A list without any buttons still gets a cancel button
        if (this.items != null && this.buttonTexts[0] == null && this.buttonTexts[1] == null && this.buttonTexts[2] == null) {
            // The text is written into the field. A later show() of the same builder therefore
            // finds a button text, skips this branch and sends clicks to buttonListener instead of
            // DisplayUtil.
            this.buttonTexts[2] = "Cancel";
            this.buttonVisible[2] = true;
            this.buttonEnabled[2] = true;
            buttonClickListener = new DisplayUtil(this);
        }

        // Must follow the fallback above so that the Cancel text is already in the arrays.
        contentDialog.setButtons(this.buttonTexts, this.buttonVisible, this.buttonEnabled, buttonClickListener);
        contentDialog.setBackPressHandler(this.backPressListener);
        contentDialog.setCancelable(this.cancelable);
        // The same ShapeBase instance receives both the cancel and the dismiss callbacks.
        contentDialog.setOnCancelListener(this.shape);
        contentDialog.setOnDismissListener(this.shape);

        if (this.items != null) {
            // A new ListView and adapter are built on each show(), from the current items and
            // checkedItem.
            this.listView = createListView(this.context, this.itemViewType, this.itemFlags, this.items, this.checkedItem, this.itemClickListener);
            if (this.footerView != null) {
                LinearLayout container = new LinearLayout(this.context);
                container.setOrientation(LinearLayout.VERTICAL);
                // The list gets weight 1, so it takes the height left over after the divider and
                // footer and the footer stays below it.
                container.addView(this.listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

                ImageView divider = new ImageView(this.context);
                int dividerColor = LocaleManager.resolveColor(this.context, R.color.divider);
                divider.setBackgroundColor(dividerColor);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(this.context, 1));
                dividerParams.bottomMargin = LocaleManager.dpToPx(this.context, 6);
                container.addView(divider, dividerParams);
                container.addView(this.footerView);
                contentDialog.setCustomContent(container);
            } else {
                contentDialog.setCustomContent(this.listView);
            }
            // The ratio must be set before setSizeLimits, because setSizeLimits computes the
            // window size at once. With percent 0 and a screen width of 500, the width is min(420,
            // 500 × 0.8 = 400) = 400, then converted by dpToPx.
            contentDialog.setRatio(0.8f);
            contentDialog.setSizeLimits(420, this.marginTop, this.marginRight, this.marginBottom);
        } else {
            contentDialog.setCustomContent(this.customView);
            // Without items, marginLeft and marginTop are the width and height limits, and
            // marginRight and marginBottom are the percents.
            contentDialog.setSizeLimits(this.marginLeft, this.marginTop, this.marginRight, this.marginBottom);
        }

        // Padding goes on the custom panel's layout params; see setContentPadding for the style
        // values.
        contentDialog.setContentPadding(this.paddingStyle);
        if (this.showSoftInput) {
            contentDialog.showSoftInput();
        }

        try {
            // If show throws, the trace is printed and the method returns before storing the
            // dialog. The field stays null, the dialog is not tracked and activeDialog is left as
            // it was.
            contentDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        // Stored only after a successful show, so setters and dismissDialog reach only a displayed
        // dialog.
        this.dialog = contentDialog;
        WidgetFactory.trackDialog(this.context, this, false);
        activeDialog = new WeakReference<>(this);
        // Focus is requested after show(), so it goes to a button in the displayed window.
        if (this.defaultButton >= 0 && this.defaultButton <= 2) {
            View button = contentDialog.findViewById(ContentDialog.buttonIds[this.defaultButton]);
            if (button != null) {
                button.requestFocus();
            }
        }
    }

    public void dismiss() {
        dismissDialog();
    }

    public void dismissDialog() {
        // If dismiss throws, the trace is printed and the field is still cleared, so repeated
        // calls do nothing.
        if (this.dialog != null) {
            try {
                this.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.dialog = null;
        }
    }

    public Context getThemedContext() {
        // Builds a new wrapper on each call, pairing the builder's context with its theme.
        return new ContextThemeWrapper(this.context, this.themeResId);
    }

    public void setShown(boolean shown) {
        // Does nothing before show(). Hiding keeps the dialog object and the field; showing again
        // also registers the builder with WidgetFactory.trackDialog again.
        if (this.dialog != null) {
            if (shown) {
                this.dialog.show();
                WidgetFactory.trackDialog(this.context, this, false);
            } else {
                this.dialog.hide();
            }
        }
    }
    @Override
    public void onDismiss() {
        // Only forwards to dismissListener; unlike the other callbacks, an exception here is not
        // caught.
        if (this.dismissListener != null) {
            this.dismissListener.onDismissed(this);
        }
    }

    @Override
    public boolean onBackPressed2() {
        // Recomputes the window size from the stored limits and percents before running
        // actionCallback. Returns true in every case: with no callback, after it runs, or after it
        // throws.
        if (this.dialog != null) {
            this.dialog.refreshSize();
        }
        if (this.actionCallback != null) {
            try {
                this.actionCallback.onAction();
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
                return true;
            }
        }
        return true;
    }

    @Override
    public void onCancel() {
        // Cancelling tells the OnCancelListener and dismisses. The cancel listener is invoked
        // from onDestroy.
        if (this.onCancelListener != null) {
            // Called before dismissDialog, so the listener receives the still-open dialog;
            // afterwards the field is null.
            this.onCancelListener.onCancel(this.dialog);
        }
        dismissDialog();
    }

    @Override
    public void onDestroy() {
        // The shape is released and nulled here so the next show() makes a fresh one. A failing
        // cancelListener is caught, the lifecycle listener's call is not, and the lifecycle
        // listener is told last.
        if (this.shape != null) {
            this.shape.release();
            this.shape = null;
        }
        if (this.cancelListener != null) {
            try {
                this.cancelListener.onCancelled(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onDialogClosed(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activityResultListener != null) {
            try {
                this.activityResultListener.onActivityResult(requestCode, resultCode, data);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Instance field initializers run before the constructor body, so both dispatchers exist
     * before any show(); each holds this builder.
     */
    private DialogInterface.OnClickListener buttonListener = new ButtonClickDispatcher(this);

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickDispatcher(this);

    public static ListView createListView(Context context, int itemViewType, long itemFlags, ArrayList<ListItem> items, int selectedPosition, AdapterView.OnItemClickListener itemClickListener) {
        // Static, so it works without a builder; the caller supplies the click listener.
        ListView listView = WidgetFactory.createListView(context);
        listView.setAdapter(new ItemAdapter(context, itemViewType, itemFlags, items, selectedPosition));
        listView.setOnItemClickListener(itemClickListener);
        // The task for the selected row goes through post rather than running now, so it runs
        // after the adapter and listener have been set.
        if (selectedPosition >= 0) {
            listView.post(new ShapeFactory(listView, selectedPosition));
        }
        return listView;
    }

    /**
     * Keeps its own copy of the rows, the checked position and two text colours, and builds each
     * row view itself, without an XML layout.
     */
    public static class ItemAdapter extends BaseAdapter {
        final int layoutType;
        final long flags;
        final ArrayList<ListItem> items = new ArrayList();
        int checkedPosition;
        final ColorStateList colorNormal;
        final ColorStateList colorDisabled;

        private static class ItemViewHolder {
            public TextView subtitleView;
            public RadioButton radioButton;
            public TextView titleView;

            private ItemViewHolder() {}
        }

        public ItemAdapter(Context context, int viewType, long flags, ArrayList<ListItem> items, int checkedPosition) {
            this.colorNormal = LocaleManager.getThemeAttrColorStateList(context, cook.myphoto.editor.R.attr.myListTextColor);
            // The disabled colour is the normal one with alpha 128 of 255, about half opacity;
            // subtitles always use it.
            this.colorDisabled = this.colorNormal.withAlpha(128);
            this.layoutType = viewType;
            this.flags = flags;
            this.items.addAll(items);
            this.checkedPosition = checkedPosition;
        }

        public void setCheckedPosition(int position) {
            // Redraws the rows only when the position really changes.
            if (position != this.checkedPosition) {
                this.checkedPosition = position;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // A row whose ListItem is disabled reports itself disabled, so ListView does not treat
            // it as clickable.
            return this.items.get(position).enabled;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            RadioButton radioButton;
            TextView titleView;
            ItemViewHolder itemViewHolder;
            Context context = parent.getContext();
            // A new row is built only when there is no recycled view. The holder is stored in the
            // tag, so a recycled row reuses its views without rebuilding them.
            if (view == null) {
                // Bit 4 clear means horizontal. Flags 2 give 2 & 4 = 0, so horizontal; flags 6
                // give 4, so vertical.
                boolean isHorizontal = (this.flags & 4) == 0;
                LinearLayout container = new LinearLayout(context);
                view = container;
                container.setOrientation(isHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                container.setBackgroundResource(cook.myphoto.editor.R.drawable.widget_item_bg);
                int padding = LocaleManager.dpToPx(context, 4);
                container.setPadding(padding, 0, padding, 0);
                container.setMinimumHeight(LocaleManager.dpToPx(context, 48));
                if (this.layoutType == 0) {
                    radioButton = WidgetFactory.createRadioButton(context);
                    titleView = null;
                    radioButton.setSingleLine((this.flags & 1) != 0);
                    // The radio button neither takes focus nor clicks, so touches reach the row
                    // and the ListView item click listener.
                    radioButton.setFocusable(false);
                    radioButton.setClickable(false);
                    radioButton.setBackgroundColor(0);
                    container.addView(radioButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    radioButton = null;
                    titleView = WidgetFactory.createTextView(context, 16);
                    titleView.setSingleLine((this.flags & 1) != 0);
                    titleView.setFocusable(false);
                    titleView.setClickable(false);
                    titleView.setTextColor(this.colorNormal);
                    container.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                TextView subtitleView = WidgetFactory.createTextView(context, 16);
                // Bit 2 makes the subtitle one line that ends in an ellipsis when too long;
                // without it the subtitle wraps.
                if ((this.flags & 2) != 0) {
                    subtitleView.setSingleLine(true);
                    subtitleView.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    subtitleView.setSingleLine(false);
                }
                subtitleView.setFocusable(false);
                subtitleView.setClickable(false);
                subtitleView.setTextColor(this.colorDisabled);
                subtitleView.setPaddingRelative(LocaleManager.dpToPx(context, 8), 0, 0, 0);
                WidgetFactory.setTextSizeResource(subtitleView, cook.myphoto.editor.R.dimen.base_text_small_size);
                // Horizontally, the subtitle gets width 0 and weight 1, so it fills the rest of
                // the row after the main text. Vertically, it gets 32 dp of start padding and
                // bottom padding instead.
                if (isHorizontal) {
                    container.addView(subtitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                } else {
                    subtitleView.setPaddingRelative(LocaleManager.dpToPx(context, 32), 0, 0, padding);
                    container.addView(subtitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.radioButton = radioButton;
                itemViewHolder.titleView = titleView;
                itemViewHolder.subtitleView = subtitleView;
                view.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) view.getTag();
            }
            // Binding runs for new and recycled rows alike, so every state set here must be set on
            // both branches.
            ListItem item = (ListItem) getItem(position);
            if (itemViewHolder.radioButton != null) {
                itemViewHolder.radioButton.setText(item.text);
                if (position == this.checkedPosition) {
                    itemViewHolder.radioButton.setChecked(true);
                } else {
                    itemViewHolder.radioButton.setChecked(false);
                }
                itemViewHolder.radioButton.setEnabled(item.enabled);
            } else {
                itemViewHolder.titleView.setText(item.text);
                if (position == this.checkedPosition) {
                    itemViewHolder.titleView.setSelected(true);
                    itemViewHolder.titleView.setTypeface(null, Typeface.BOLD);
                } else {
                    itemViewHolder.titleView.setSelected(false);
                    itemViewHolder.titleView.setTypeface(null, Typeface.NORMAL);
                }
                itemViewHolder.titleView.setEnabled(item.enabled);
            }
            // A null subtext is shown as empty text, and a null or empty subtext hides the
            // subtitle entirely.
            itemViewHolder.subtitleView.setText(item.subtext != null ? item.subtext : "");
            itemViewHolder.subtitleView.setVisibility((item.subtext == null || item.subtext.isEmpty()) ? View.GONE : View.VISIBLE);
            itemViewHolder.subtitleView.setEnabled(item.enabled);
            view.setEnabled(item.enabled);
            return view;
        }
    }

    /**
     * AppCompatDialog whose content is the inflated dialog_frame layout with a title panel, a
     * message and custom panel, and a three-button panel. DialogBuilder configures it through
     * setters before show(). Window size comes from applyDialogSize, and button weights are redone
     * in handleMessage from the widths measured in setButtons.
     */
    static class ContentDialog extends AppCompatDialog implements WeakHandler.MessageListener {
        /**
         * Button ids for indexes 0 to 2, shared by setButtons, setButtonVisibility,
         * setButtonEnabledState, handleMessage and the focus step in show().
         */
        static int[] buttonIds = new int[]{cook.myphoto.editor.R.id.button1, cook.myphoto.editor.R.id.button2, cook.myphoto.editor.R.id.button3};
        private BackPressListener backPressHandler;
        /**
         * Natural widths measured in setButtons; handleMessage reads entry 1, the middle button.
         */
        int[] buttonWidths = new int[]{0, 0, 0};
        LinearLayout buttonPanel;
        private LinearLayout contentPanel;
        private FrameLayout customPanel;
        private int heightLimit = 0;
        /**
         * For each axis, a percent of 0 uses the limit when it is positive, a negative percent
         * fills the screen, and a positive one scales a capped screen size.
         */
        private int heightPercent = 0;
        private float heightRatio = 0.96f;
        /**
         * Messages sent through this handler come back to handleMessage, which checks that it is
         * this handler.
         */
        WeakHandler messageHandler = new WeakHandler(this);
        private TextView messageView;
        int paddingX = 0;
        int paddingY = 0;
        /**
         * The initializer runs after super(context, themeResId) returns, so getContext() already
         * gives the themed context used for inflating.
         */
        private LinearLayout rootView = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.dialog_frame, null);
        private TextView titleView;
        private LinearLayout topPanel;
        private int widthLimit = 0;
        private int widthPercent = 0;
        private float widthRatio = 0.96f;

        public ContentDialog(Context context, int themeResId) {
            super(context, themeResId);
            LocaleManager.fixLayoutDirection(this.rootView);
            this.topPanel = (LinearLayout)this.rootView.findViewById(cook.myphoto.editor.R.id.topPanel);
            this.contentPanel = (LinearLayout)this.rootView.findViewById(cook.myphoto.editor.R.id.contentPanel);
            this.buttonPanel = (LinearLayout)this.rootView.findViewById(cook.myphoto.editor.R.id.bottomPanel);
            this.titleView = (TextView)this.topPanel.findViewById(cook.myphoto.editor.R.id.title);
            TextView textView = this.titleView;
            // Gravity.START is OR-ed into the existing gravity so the vertical
            // bits are kept while right-to-left layouts align to the right.
            WidgetFactory.setGravity(textView, textView.getGravity()|Gravity.START);
            this.messageView = (TextView)this.contentPanel.findViewById(cook.myphoto.editor.R.id.message);
            textView = this.messageView;
            WidgetFactory.setGravity(textView, textView.getGravity()|Gravity.START);
            this.customPanel = (FrameLayout)this.contentPanel.findViewById(cook.myphoto.editor.R.id.custom);

            setContentView(this.rootView);
            // Before API 23 the delegate is told not to handle native action modes; a failure is
            // printed and ignored.
            if (Build.VERSION.SDK_INT < 23) {
                try {
                    getDelegate().setHandleNativeActionModesEnabled(false);
                    Logger.debug(this, "setHandleNativeActionModesEnabled: false");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            addLayoutListener();
        }

        private void addLayoutListener() {
            // The layout change listener on the button panel is attached once, in the constructor.
            this.buttonPanel.addOnLayoutChangeListener(new LayoutChangeListener(this));
        }

        @Override
        public void handleMessage(WeakHandler handler, Message message) {
            if (handler == this.messageHandler) {
                boolean needUpdate;
                boolean needUpdate2;
                switch (message.what) {
                    case 0:
                        needUpdate = false;
                        needUpdate2 = false;
                        // With paddingX at 0 or below, message 0 changes no weights.
                        if (this.paddingX <= 0) {
                            return;
                        }
                        // Width inside the panel's padding, the base for the 0.7 threshold.
                        int availableWidth = (this.buttonPanel.getWidth() - this.buttonPanel.getPaddingLeft()) - this.buttonPanel.getPaddingRight();
                        // With three buttons, stretch all of them when the outer ones take most of the width, else only the middle one
                        if (this.paddingY >= 3) {
                            // With availableWidth 1000, paddingX 900 and a middle width of 150,
                            // 900 − 150 = 750 > 700, so all three buttons get weight 1. Had the
                            // difference been 700 or less, only the middle one would. With
                            // paddingY under 3, all three get weight 0.
                            if (((float) (this.paddingX - this.buttonWidths[1])) > 0.7f * ((float) availableWidth)) {
                                needUpdate = true;
                            } else {
                                needUpdate2 = true;
                            }
                        }
                        boolean weightChanged = false;
                        for (int i = 0; i <= 2; i++) {
                            Button button = (Button) this.buttonPanel.findViewById(buttonIds[i]);
                            if (button != null) {
                                int newWeight = (needUpdate || (needUpdate2 && i == 1)) ? 1 : 0;
                                android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) button.getLayoutParams();
                                // An unchanged weight is skipped, because setLayoutParams requests
                                // a new layout.
                                if (params == null || params.weight == ((float) newWeight)) {
                                    Logger.debug(DialogBuilder.class, "BUTTON[" + i + "].weight=" + newWeight + " skipped");
                                } else {
                                    params.weight = (float) newWeight;
                                    button.setLayoutParams(params);
                                    Logger.debug(DialogBuilder.class, "BUTTON[" + i + "].weight=" + params.weight + " changed");
                                    weightChanged = true;
                                }
                            }
                        }
                        // After a weight change, a ListView in the custom panel has its row views
                        // redrawn.
                        if (weightChanged && this.customPanel.getVisibility() == View.VISIBLE && this.customPanel.getChildCount() > 0) {
                            View child = this.customPanel.getChildAt(0);
                            if (child instanceof ListView) {
                                ((ListView) child).invalidateViews();
                                Logger.debug(DialogBuilder.class, "Fixed ListView layout #1");
                                return;
                            }
                            return;
                        }
                        return;
                    case 1:
                        // Message 1 redraws a ListView in the custom panel without touching button
                        // weights.
                        if (this.customPanel.getVisibility() == View.VISIBLE && this.customPanel.getChildCount() > 0) {
                            View child = this.customPanel.getChildAt(0);
                            if (child instanceof ListView) {
                                ((ListView) child).invalidateViews();
                                Logger.debug(DialogBuilder.class, "Fixed ListView layout #2");
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }

        @Override
        public void onBackPressed() {
            if (this.backPressHandler != null) {
                try {
                    // A true result consumes the back press; false or an exception falls through
                    // to the default dialog handling.
                    if (this.backPressHandler.handleBackPress()) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onBackPressed();
        }

        @Override
        public void setTitle(CharSequence message) {
            // A null title hides the whole top panel; otherwise the full title is also set as the
            // tooltip.
            if (message != null) {
                this.topPanel.setVisibility(View.VISIBLE);
                this.titleView.setText(message);
                androidx.appcompat.widget.TooltipCompat.setTooltipText(this.titleView, message);
                return;
            }
            this.topPanel.setVisibility(View.GONE);
        }

        public void showSoftInput() {
            try {
                // Only asks for the keyboard when the window gets focus; a Throwable is printed
                // and ignored.
                getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void refreshSize() {
            // Reruns applyDialogSize with the stored limits, ratios and percents.
            applyDialogSize(getContext());
        }

        public void applyWindowFlags(Context context, int flags) {
            // WidgetFactory.applyDialogTheme runs whichever branch is taken.
            if (flags >= 0) {
                int value = 0;
                if (flags > 0) {
                    value = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                }
                // The mask is FLAG_HARDWARE_ACCELERATED: flags > 0 sets it, 0 clears it,
                // and a negative value (the default -1) defers to WidgetFactory.resetWindowFlags.
                getWindow().setFlags(value, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            } else {
                WidgetFactory.resetWindowFlags(context, this);
            }
            WidgetFactory.applyDialogTheme(context, this);
        }

        public void setButtonVisibility(int buttonIndex, boolean visible) {
            if (buttonIndex >= 0 && buttonIndex <= 2) {
                View button = this.buttonPanel.findViewById(buttonIds[buttonIndex]);
                if (button != null) {
                    button.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        }

        private void applyDialogSize(Context context) {
            // The computed sizes are later passed to dpToPx. Example: percent 0, limit 420, ratio
            // 0.8 and screen width 400 give min(420, 320) = 320.
            int width = 0;
            int screenWidth = FileUtils.getScreenWidth(context);
            int screenHeight = FileUtils.getScreenHeight(context);
            if (this.widthPercent == 0) {
                if (this.widthLimit > 0) {
                    width = Math.min(this.widthLimit, (int) (((float) screenWidth) * this.widthRatio));
                }
            } else if (this.widthPercent < 0) {
                width = -1;
            } else {
                // The screen size is capped at 720, or at 600 when between 600 and 719, and the
                // percent above 100 is cut to 100. A width of 800 at 50 percent gives 720 × 0.96 ×
                // 0.5 = 345.
                width = (int) ((screenWidth >= 720 ? 720 : screenWidth >= 600 ? 600 : screenWidth) * this.widthRatio * Math.min(this.widthPercent, 100) / 100.0f);
            }
            int height = 0;
            if (this.heightPercent == 0) {
                if (this.heightLimit > 0) {
                    height = Math.min(this.heightLimit, (int) (((float) screenHeight) * this.heightRatio));
                }
            } else if (this.heightPercent < 0) {
                height = -1;
            } else {
                height = (int) ((screenHeight >= 720 ? 720 : screenHeight >= 600 ? 600 : screenHeight) * this.heightRatio * Math.min(this.heightPercent, 100) / 100.0f);
            }
            Logger.debug(DialogBuilder.class, "screenSize=" + screenWidth + "x" + screenHeight + ", dialogSize=" + width + "x" + height);
            Window window = getWindow();
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            // Negative means MATCH_PARENT, positive means that many dp, and 0 means WRAP_CONTENT.
            if (width < 0) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (width > 0) {
                params.width = LocaleManager.dpToPx(context, width);
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (height < 0) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (height > 0) {
                params.height = LocaleManager.dpToPx(context, height);
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            window.setAttributes(params);
        }

        public void setContentPadding(int style) {
            // Only the left, right and top margins change; the bottom margin keeps its layout
            // value.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.customPanel.getLayoutParams();
            if (style == 0) {
                params.leftMargin = 0;
                params.rightMargin = 0;
                params.topMargin = 0;
            } else if (style == 2) {
                int padding = LocaleManager.getDimenPixelSize(getContext(), cook.myphoto.editor.R.dimen.widget_dialog_padding_large);
                params.leftMargin = padding;
                params.rightMargin = padding;
                params.topMargin = padding;
            } else {
                int padding = LocaleManager.getDimenPixelSize(getContext(), cook.myphoto.editor.R.dimen.widget_dialog_padding);
                params.leftMargin = padding;
                params.rightMargin = padding;
                params.topMargin = padding;
            }
            this.customPanel.setLayoutParams(params);
        }

        public void setRatio(float ratio) {
            this.widthRatio = ratio;
        }

        public void setSizeLimits(int maxWidth, int maxHeight, int widthPercent, int heightPercent) {
            // The window size is recomputed at once, so the ratio has to be set before this call.
            this.widthLimit = maxWidth;
            this.heightLimit = maxHeight;
            this.widthPercent = widthPercent;
            this.heightPercent = heightPercent;
            applyDialogSize(getContext());
        }

        public void setMessage(CharSequence message, boolean linkify) {
            // A null message hides the message view. Links are made clickable only when linkify is
            // true; a false value sets no movement method.
            if (message != null) {
                this.messageView.setVisibility(View.VISIBLE);
                this.messageView.setText(message);
                if (linkify) {
                    this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    return;
                }
                return;
            }
            this.messageView.setVisibility(View.GONE);
        }

        public void setButtons(String[] buttonTexts, boolean[] visible, boolean[] enabled, DialogInterface.OnClickListener clickListener) {
            // visibleCount counts buttons that have text, even those hidden by their visible flag,
            // and decides whether the whole panel shows.
            int visibleCount = 0;
            for (int i = 0; i <= 2; i++) {
                this.buttonWidths[i] = 0;
                Button button = (Button) this.buttonPanel.findViewById(buttonIds[i]);
                if (button != null) {
                    button.setMaxLines(2);
                    if (buttonTexts[i] != null) {
                        // Every ampersand is removed, so "&Save" becomes "Save".
                        button.setText(buttonTexts[i].replaceAll("&", ""));
                        button.setVisibility(visible[i] ? View.VISIBLE : View.GONE);
                        button.setEnabled(enabled[i]);
                        // Each button gets its own GuideBase holding this dialog, the shared
                        // listener and the button's index.
                        button.setOnClickListener(new GuideBase(this, clickListener, i));
                        visibleCount++;
                        // Both measure specs are 0 (UNSPECIFIED), so the measured width is the
                        // button's natural width, kept for handleMessage.
                        button.measure(0, 0);
                        this.buttonWidths[i] = button.getMeasuredWidth();
                    } else {
                        button.setText("");
                        button.setVisibility(View.GONE);
                    }
                }
            }
            this.buttonPanel.setVisibility(visibleCount > 0 ? View.VISIBLE : View.GONE);
        }

        public void setButtonEnabledState(int buttonIndex, boolean enabled) {
            if (buttonIndex >= 0 && buttonIndex <= 2) {
                View button = this.buttonPanel.findViewById(buttonIds[buttonIndex]);
                if (button != null) {
                    button.setEnabled(enabled);
                }
            }
        }

        public void setCustomContent(View view) {
            // Each call adds another child; handleMessage only looks at child 0. A null view hides
            // the panel.
            if (view != null) {
                this.customPanel.setVisibility(View.VISIBLE);
                this.customPanel.addView(view);
                return;
            }
            this.customPanel.setVisibility(View.GONE);
        }

        public void setBackPressHandler(BackPressListener handler) {
            this.backPressHandler = handler;
        }
    }
}
