/*
 * Builds the editor's dialogs and popup panels for changing an EditableItem: position and size
 * dialogs, a flag-bit dialog, a property table chosen by a mode number, and pattern pickers for
 * shapes. Each builder creates its widgets in code and seeds them from the item's current values.
 * It then hands the item, the EditListener and any shared one-element holder arrays (sizeState,
 * needsApply, cornerHolder, activeIdx, startEndPos) to separate listener classes, and those
 * classes make the changes. The dialog methods show themselves, but buildPropertyRows returns its
 * PopupPanel unshown. buildPropertyRows tags each TableRow with its label, and addButtonRow later
 * turns those tags into tab buttons, so every row must exist before addButtonRow runs.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.RectF;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import cook.myphoto.editor.R;

import app.shape.ColorAdjuster;
import app.shape.DeviceMemory;
import app.shape.EditableItem;
import app.shape.FontEntry;
import app.shape.ImageItem;
import app.shape.OutlineLayer;
import app.shape.RoundTriangle;
import app.shape.ShapeLayer;
import app.shape.TextElement;
import app.shape.UnderlineDrawable;
import app.language.LocaleManager;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LColorCodeView;
import lib.ui.widget.LGraphicColorView;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.ColorPickerDialog;
import lib.ui.widget.WidgetFactory;

/**
 * All members are static and hold no instance state. Each call builds a fresh widget tree, and any
 * state shared between widgets lives in arrays and listener objects created inside that call.
 */
public class EditPanels {

    /**
     * Callback bundle passed into every listener object built in this class. The builders here
     * never call it themselves, so the listener classes decide which method fires and when.
     */
    public interface EditListener {
        void onValueChanged(EditableItem item);
        void onValueChangedAt(EditableItem item, int index);
        void onDone();
        void onSliderEvent(ColorPickerDialog event);
    }

    /**
     * Gives showInlinePicker its input and is its only link back to the caller. getName picks
     * which pattern button starts selected, isChecked seeds the checkbox and getSize seeds the
     * slider. The same object is passed to every listener of that popup, including its dismiss
     * listener.
     */
    public interface SelectionState {
        void setName(String name);
        String getName();
        void setChecked(boolean checked);
        boolean isChecked();
        int getSize();
        void setSize(int size);
        void apply();
    }

    /**
     * Pattern strings offered by both pickers, in grid order, two per row, so eight entries give
     * four full rows. Each entry is drawn by UnderlineDrawable and compared with equals against
     * the current pattern; a pattern not in this list leaves entry 0 selected. With an odd number
     * of entries, the pickers pad the last row with a Space.
     */
    static final String[] RATIO_LABELS = {"", "1:1", "2:1", "2:1:1:1", "4:1", "4:1:1:1",
            "4:1:1:1:1:1", "4:1:2:1:2:1"};

    /**
     * Shows signed whole-number X and Y fields prefilled from the item's bounds. Nothing changes
     * here: MoveConfirmListener receives both fields, the starting coordinates, the item, the
     * listener and editorId, and acts on the dialog's button clicks.
     */
    static void showPositionDialog(Context ctx, EditableItem item, EditListener listener, int editorId) {
        DialogBuilder dialog = new DialogBuilder(ctx);

        RectF srcRect = new RectF();
        // The item writes its bounds into srcRect, and the left and top edges become the starting
        // X and Y.
        item.copySortedBounds(srcRect);
        float posX = srcRect.left;
        float posY = srcRect.top;

        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // One 100dp, weight-1 params object serves both fields, so X and Y split the row's spare
        // width equally on either side of the separator.
        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(LocaleManager.dpToPx(ctx, 100), ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        EditText xField = WidgetFactory.createEditText(ctx);
        // The signed flag lets a minus sign be typed, so a negative coordinate can be entered or
        // shown.
        xField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // NEXT here and DONE on the Y field move input from X to Y and then finish. NO_EXTRACT_UI
        // stops the keyboard from replacing the dialog with a full-screen editor in landscape.
        xField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        // The field shows a rounded value, e.g. a left edge of 12.6 shows as 13, but the unrounded
        // posX still goes to the confirm listener.
        xField.setText("" + Math.round(posX));
        WidgetFactory.prepareEditText(xField);
        // Wrapping the field in a TextInputLayout gives it a floating hint label; the Y field
        // below gets the same treatment.
        TextInputLayout xEditLayout = new TextInputLayout(ctx);
        xEditLayout.addView(xField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        xEditLayout.setHint("X");
        layout.addView(xEditLayout, fieldParams);

        // A plain "x" text with 4dp side padding sits between the two fields; it is only a label
        // and is never read.
        TextView separator = WidgetFactory.createTextView(ctx);
        separator.setText("x");
        int sepPad = LocaleManager.dpToPx(ctx, 4);
        separator.setPadding(sepPad, 0, sepPad, 0);
        layout.addView(separator);

        EditText yField = WidgetFactory.createEditText(ctx);
        yField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        yField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        yField.setText("" + Math.round(posY));
        WidgetFactory.prepareEditText(yField);
        TextInputLayout yEditLayout = new TextInputLayout(ctx);
        yEditLayout.addView(yField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        yEditLayout.setHint("Y");
        layout.addView(yEditLayout, fieldParams);

        // DialogBuilder button slots 2 and 0 get localized captions. The click listener set next
        // is the only code that reads the fields.
        dialog.setButton(2, LocaleManager.getString2(ctx, 50));
        dialog.setButton(0, LocaleManager.getString2(ctx, 52));
        dialog.setClickListener(new MoveConfirmListener(xField, yField, posX, posY,
                item, listener, editorId));
        // The content view is set after the listener so the dialog is fully wired before show is
        // called.
        dialog.setContentView(layout);
        dialog.show();
    }

    // Width and height fields with preset and picker buttons
    static void showSizeDialog(Context ctx, EditableItem item,
                               EditListener listener, int editorId) {
        DialogBuilder dialog = new DialogBuilder(ctx);

        // Width and height are rounded for the fields, e.g. an item measuring 120.6 by 80.4 starts
        // as 121 and 80.
        int curW = Math.round(item.getWidth());
        int curH = Math.round(item.getHeight());
        // All holders of this array reference see the same values: both text watchers, the
        // RoundTriangle button and the confirm listener. Whatever one of them writes is what the
        // others read. The lock slot is 1 when either isFixed or hasLockRatio is true, and 0
        // otherwise.
        int[] sizeState = {curW, curH, (item.isFixed() || item.hasLockRatio()) ? 1 : 0}; // [width, height, locked]

        // mainLayout stacks the field row above an optional full-width button that only
        // RoundTriangle items get. The field row's 8dp bottom padding separates the two.
        LinearLayout mainLayout = new LinearLayout(ctx);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(0, 0, 0, LocaleManager.dpToPx(ctx, 8));
        mainLayout.addView(layout);
        // As in the position dialog, one 100dp weight-1 params object is shared by both fields so
        // they get equal widths.
        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(LocaleManager.dpToPx(ctx, 100), ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        EditText widthField = WidgetFactory.createEditText(ctx);
        // Unlike the position fields, this input has no signed flag, so no minus sign can be
        // typed.
        widthField.setInputType(InputType.TYPE_CLASS_NUMBER);
        widthField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        widthField.setText("" + sizeState[0]);
        WidgetFactory.prepareEditText(widthField);
        TextInputLayout widthLayout = new TextInputLayout(ctx);
        widthLayout.addView(widthField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hints come from localized strings 100 and 101 instead of fixed letters.
        widthLayout.setHint(LocaleManager.getString2(ctx, 100));
        layout.addView(widthLayout, fieldParams);

        TextView separator = WidgetFactory.createTextView(ctx);
        separator.setText("x");
        int sepPad = LocaleManager.dpToPx(ctx, 4);
        separator.setPadding(sepPad, 0, sepPad, 0);
        layout.addView(separator);

        EditText heightField = WidgetFactory.createEditText(ctx);
        heightField.setInputType(InputType.TYPE_CLASS_NUMBER);
        heightField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        heightField.setText("" + sizeState[1]);
        WidgetFactory.prepareEditText(heightField);
        TextInputLayout heightLayout = new TextInputLayout(ctx);
        heightLayout.addView(heightField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        heightLayout.setHint(LocaleManager.getString2(ctx, 101));
        layout.addView(heightLayout, fieldParams);

        ImageButton presetBtn = new ImageButton(ctx);
        // Both extra buttons use icons tinted with the icon tint, and they sit on the same row
        // after the height field.
        presetBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(ctx, R.drawable.ic_preset));
        layout.addView(presetBtn);

        ImageButton pickerBtn = new ImageButton(ctx);
        pickerBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(ctx, R.drawable.ic_plus));
        layout.addView(pickerBtn);

        // Width and height use different watcher classes. Each watcher is built with its own
        // field, the shared sizeState, the item and the opposite field.
        widthField.addTextChangedListener(new PercentTextWatcher(widthField, sizeState, item, heightField));
        heightField.addTextChangedListener(new TextWatcherSync(heightField, sizeState, item, widthField));
        // The preset and picker buttons each receive both fields and the context; neither is given
        // sizeState or the item.
        presetBtn.setOnClickListener(new SizeConfirmListener(widthField, heightField, ctx));
        pickerBtn.setOnClickListener(new SizeInputListener(widthField, heightField, ctx));

        // Only a RoundTriangle gets this button. It is enabled only when sizeState[2] was 0 when
        // the dialog was built, and its ComputeClickListener works with sizeState and the height
        // field.
        if (item instanceof RoundTriangle) {
            Button btn6 = WidgetFactory.createButton(ctx);
            btn6.setText(LocaleManager.getString2(ctx, 604));
            btn6.setOnClickListener(new ComputeClickListener(sizeState,heightField));
            mainLayout.addView(btn6);
            btn6.setEnabled(sizeState[2] == 0);
        }

        dialog.setButton(2, LocaleManager.getString2(ctx, 50));
        dialog.setButton(0, LocaleManager.getString2(ctx, 52));
        // CropSizeListener receives sizeState, not the fields, so the width and height it sees are
        // whatever the watchers last stored there.
        dialog.setClickListener(new CropSizeListener(sizeState, item, listener, editorId));
        dialog.setContentView(mainLayout);
        dialog.show();
    }

    // Two-column grid of flag checkboxes

    static void showFlagsDialog(Context ctx, int[] flags, Runnable onChanged) {
        // Each label joins one of strings 108 and 110 with one of strings 105 and 107. The array
        // order must match masks, because the index fi is what ties a label to its bit.
        String label_sq_i = LocaleManager.getString2(ctx, 108)+ " - " + LocaleManager.getString2(ctx, 105);
        String label_sq_s = LocaleManager.getString2(ctx, 108)+ " - " + LocaleManager.getString2(ctx, 107);
        String label_di_i = LocaleManager.getString2(ctx, 110)+ " - " + LocaleManager.getString2(ctx, 105);
        String label_di_s = LocaleManager.getString2(ctx, 110)+ " - " + LocaleManager.getString2(ctx, 107);

        String[] labels = {label_sq_i, label_sq_s, label_di_i, label_di_s};
        // Bit values tested against flags[0]. Each checkbox's initial state is flags[0] & mask,
        // e.g. flags[0] = 5 checks the first and third boxes (bits 1 and 4).
        int[] masks = {1, 2, 4, 8};
        // One listener serves all four boxes and tells them apart by the mask stored in each box's
        // tag. It is given the caller's flags array itself, the same array read here for the
        // initial states.
        FlagToggleListener2 toggleListener = new FlagToggleListener2(flags);

        boolean isRtl = LocaleManager.isRtlLayout(ctx);
        LinearLayout layout = new LinearLayout(ctx);
        // The grid is forced left-to-right so columns keep their order in every locale. Each
        // checkbox is then switched to RTL in an RTL locale, so its own box and text still mirror.
        layout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams fillWeightParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout rowLayout = null;
        // A new row starts when rowLayout is null, and rowLayout is reset after every second box:
        // indexes 0 and 1 share the first row, and 2 and 3 the second. Weight-1 params split each
        // row into equal halves.
        for (int fi = 0; fi < labels.length; fi++) {
            if (rowLayout == null) {
                rowLayout = new LinearLayout(ctx);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(rowLayout);
            }
            CheckBox check = WidgetFactory.createCheckBox(ctx);
            if (isRtl)
                check.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // Single-line labels keep the two columns the same height even when a localized label
            // is long.
            check.setSingleLine(true);
            check.setText(labels[fi]);
            check.setTag(masks[fi]);
            check.setChecked((flags[0] & masks[fi]) != 0);
            check.setOnClickListener(toggleListener);
            rowLayout.addView(check, fillWeightParams);
            if ((fi + 1) % 2 == 0)
                rowLayout = null;
        }

        DialogBuilder dialog = new DialogBuilder(ctx);
        dialog.setButton(2, LocaleManager.getString2(ctx, 50));
        dialog.setButton(0, LocaleManager.getString2(ctx, 52));
        // onChanged reaches only ConfirmRunnableListener, which is attached to the dialog buttons;
        // the checkbox listener is not given it.
        dialog.setClickListener(new ConfirmRunnableListener(onChanged));
        dialog.setContentView(layout);
        dialog.setMarginLeftTop(420, 0);
        dialog.show();
    }

    /**
     * Builds, but does not show, a PopupPanel whose table holds rows for one property group chosen
     * by modeFlag. A modeFlag other than 4, 6 to 15, 17 or 18, or an item type no branch handles,
     * leaves the table empty. useTransparentBg tightens the padding and, in several branches, adds
     * the tab row from addButtonRow. isDaylight only reaches the color views and color listeners.
     */
    public static PopupPanel buildPropertyRows(Context ctx, int dialogWidth, boolean useTransparentBg, EditableItem item, float x, int modeFlag, EditListener listener, boolean isDaylight) {
        PopupPanel dialog = new PopupPanel(ctx);

        // This padding is 4dp for the transparent variant and 6dp otherwise. It is reused for the
        // table's side padding, its top margin and each row's bottom margin.
        int pad = LocaleManager.dpToPx(ctx, useTransparentBg ? 4 : 6);
        // Caps every label button at 120dp, so long localized labels cannot squeeze the control
        // column.
        int maxTitleWidth = LocaleManager.dpToPx(ctx, 120);

        LinearLayout outerLayout = new LinearLayout(ctx);
        outerLayout.setOrientation(LinearLayout.HORIZONTAL);
        TableLayout table = new TableLayout(ctx);
        table.setPadding(pad, 0, pad, 0);
        // Column 1 both stretches and shrinks, so the sliders and pickers take all leftover width
        // and give way first when space is short. Column 0 keeps the labels' natural width.
        table.setColumnShrinkable(1, true);
        table.setColumnStretchable(1, true);
        // The table is dialogWidth wide inside outerLayout, and its weight of 1 lets it take any
        // extra room in that row.
        LinearLayout.LayoutParams outerParams = new LinearLayout.LayoutParams(dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        outerParams.topMargin = pad;
        outerLayout.addView(table, outerParams);
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tableRowParams.bottomMargin = pad;
        // Three shared cell params: cellParams puts a label in column 0 with an 8dp end gap,
        // sliderParams puts its control in column 1, and spanParams lets one control cover both
        // columns.
        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cellParams.column = 0;
        cellParams.setMarginEnd(LocaleManager.dpToPx(ctx, 8));
        TableRow.LayoutParams sliderParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sliderParams.column = 1;
        TableRow.LayoutParams spanParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spanParams.column = 0;
        spanParams.span = 2;

        // Builds one row: a left-to-right group of four arrow buttons with weight 4, then a
        // position button and a size button with weight 1 each. In a 600px panel, each of the six
        // buttons is 100px wide.
        if (modeFlag == 4) {
            ColorStateList tintList = LocaleManager.getIconTintColorList(ctx);
            String moveLabel = LocaleManager.getString2(ctx, 121);

            TableRow moveRow = new TableRow(ctx);
            moveRow.setGravity(Gravity.CENTER_VERTICAL);
            // The row is tagged with its label like every other row, although this branch never
            // calls addButtonRow.
            moveRow.setTag(moveLabel);
            table.addView(moveRow, tableRowParams);

            LinearLayout arrowPanel = new LinearLayout(ctx);
            arrowPanel.setOrientation(LinearLayout.HORIZONTAL);
            moveRow.addView(arrowPanel, spanParams);

            LinearLayout arrowGroup = new LinearLayout(ctx);
            arrowGroup.setOrientation(LinearLayout.HORIZONTAL);
            // Forced left-to-right so up, down, left and right stay in that order in RTL locales.
            arrowGroup.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            arrowPanel.addView(arrowGroup, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4));

            LinearLayout.LayoutParams arrowBtnParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // One ArrowClickListener serves all four arrows and is also given x, the item and
            // modeFlag. The Integer tags 0 to 3, set on the up, down, left and right icons in that
            // order, are the only thing that tells the arrows apart.
            ArrowClickListener arrowListener = new ArrowClickListener(x, item, listener, modeFlag);

            ImageButton upArrow = new ImageButton(ctx);
            upArrow.setImageDrawable(LocaleManager.getTintedDrawable(ctx, R.drawable.ic_arrow_up, tintList));
            upArrow.setTag(Integer.valueOf(0));
            // The arrows use WidgetFactory.setRepeatClickListener, while the position and size
            // buttons use a plain setOnClickListener.
            WidgetFactory.setRepeatClickListener(upArrow, arrowListener);
            arrowGroup.addView(upArrow, arrowBtnParams);

            ImageButton downArrow = new ImageButton(ctx);
            downArrow.setImageDrawable(LocaleManager.getTintedDrawable(ctx, R.drawable.ic_arrow_down, tintList));
            downArrow.setTag(Integer.valueOf(1));
            WidgetFactory.setRepeatClickListener(downArrow, arrowListener);
            arrowGroup.addView(downArrow, arrowBtnParams);

            ImageButton leftArrow = new ImageButton(ctx);
            leftArrow.setImageDrawable(LocaleManager.getTintedDrawable(ctx, R.drawable.ic_arrow_left, tintList));
            leftArrow.setTag(Integer.valueOf(2));
            WidgetFactory.setRepeatClickListener(leftArrow, arrowListener);
            arrowGroup.addView(leftArrow, arrowBtnParams);

            ImageButton rightArrow = new ImageButton(ctx);
            rightArrow.setImageDrawable(LocaleManager.getTintedDrawable(ctx, R.drawable.ic_arrow_right, tintList));
            rightArrow.setTag(Integer.valueOf(3));
            WidgetFactory.setRepeatClickListener(rightArrow, arrowListener);
            arrowGroup.addView(rightArrow, arrowBtnParams);

            ImageButton posBtn = new ImageButton(ctx);
            posBtn.setImageDrawable(LocaleManager.getTintedDrawable(ctx, R.drawable.ic_position, tintList));
            // OptionClickListener3 receives the context, so it can open further UI from the panel.
            posBtn.setOnClickListener(new OptionClickListener3(ctx, item, listener, modeFlag));
            arrowPanel.addView(posBtn, arrowBtnParams);

            ImageButton sizeBtn = new ImageButton(ctx);
            sizeBtn.setImageDrawable(LocaleManager.getTintedDrawable(ctx, R.drawable.ic_size, tintList));
            // If the item cannot be resized, the size button stays visible but is disabled and
            // gets no listener.
            if (item.canResize()) {
                sizeBtn.setEnabled(true);
                sizeBtn.setOnClickListener(new PresetClickListener2(ctx, item, listener, modeFlag));
            } else {
                sizeBtn.setEnabled(false);
            }
            arrowPanel.addView(sizeBtn, arrowBtnParams);
        } else if (modeFlag == 6) {
            String label = LocaleManager.getString2(ctx, 131);

            TableRow row = new TableRow(ctx);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(label);
            table.addView(row, tableRowParams);

            // Rotation slider over 0 to 359, seeded with the rotation rounded to whole degrees,
            // e.g. 45.4 becomes 45.
            LSlider slider = new LSlider(ctx);
            slider.setRange(0, 359);
            slider.setProgress(Math.round(item.getRotation()));
            slider.setOnSliderChangeListener(new SliderListener6(item, listener, modeFlag));

            // The label button is built around its slider, which ties the two together. This
            // label-plus-slider row pattern repeats for every slider row below.
            LRangeButton labelBtn = new LRangeButton(slider, ctx);
            labelBtn.setSingleLine(true);
            labelBtn.setText(label);
            labelBtn.setMaxWidth(maxTitleWidth);
            row.addView(labelBtn, cellParams);
            row.addView(slider, sliderParams);
        } else if (modeFlag == 7) {
            String label = LocaleManager.getString2(ctx, 99);

            TableRow row = new TableRow(ctx);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(label);
            table.addView(row, tableRowParams);

            LSlider slider = new LSlider(ctx);
            // Opacity slider over 0 to 255, seeded directly from item.getAlpha().
            slider.setRange(0, 255);
            slider.setProgress(item.getAlpha());
            slider.setOnSliderChangeListener(new SliderValueListener8(item, listener, modeFlag));

            LRangeButton labelBtn = new LRangeButton(slider, ctx);
            labelBtn.setSingleLine(true);
            labelBtn.setText(label);
            labelBtn.setMaxWidth(maxTitleWidth);
            row.addView(labelBtn, cellParams);
            row.addView(slider, sliderParams);
        } else if (modeFlag == 8) {
            if (item instanceof TextElement) {
                TextElement text = (TextElement) item;

                String label = LocaleManager.getString2(ctx, 561);
                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);
                LGraphicColorView colorView = new LGraphicColorView(ctx);
                // Every color view in this method enables its picker only when isDaylight is true.
                colorView.setPickerEnabled(isDaylight);
                // Each color view starts from the element's current text, outline or background
                // color, in that row order.
                colorView.setColor(text.getTextColor());
                row.addView(colorView, spanParams);
                colorView.setOnEventListener(new ColorViewListener4(
                        dialog, listener, colorView, text, modeFlag));


                String label2 = LocaleManager.getString2(ctx, 575);
                TableRow row2 = new TableRow(ctx);
                row2.setGravity(Gravity.CENTER_VERTICAL);
                row2.setTag(label2);
                table.addView(row2, tableRowParams);
                LGraphicColorView colorView2 = new LGraphicColorView(ctx);
                colorView2.setPickerEnabled(isDaylight);
                colorView2.setColor(text.getOutlineColor());
                row2.addView(colorView2, spanParams);
                colorView2.setOnEventListener(new ColorPickerListener(
                        dialog, listener, colorView2, text, modeFlag));

                String label3 = LocaleManager.getString2(ctx, 579);
                TableRow row3 = new TableRow(ctx);
                row3.setGravity(Gravity.CENTER_VERTICAL);
                row3.setTag(label3);
                table.addView(row3, tableRowParams);
                LGraphicColorView colorView3 = new LGraphicColorView(ctx);
                colorView3.setPickerEnabled(isDaylight);
                colorView3.setColor(text.getBackgroundColor());
                row3.addView(colorView3, spanParams);
                colorView3.setOnEventListener(new ColorViewListener5(
                        dialog, listener, colorView3, text, modeFlag));

                // addButtonRow must run only after all of this branch's rows exist, because it
                // only turns rows already in the table into tabs.
                if (useTransparentBg ) {
                    addButtonRow(ctx, table, tableRowParams);

                }
            } else if (item instanceof ImageItem) {
                ImageItem imgItem = (ImageItem) item;

                // kArr holds the ColorAdjuster keys 0 to 6 and lArr their label string ids, paired
                // by index. Both arrays must stay the same length, because kArr sizes sArr and
                // drives the loop.
                int[]  kArr = {0, 1, 2, 3, 4, 5, 6};
                int[]  lArr = {437, 438, 439, 435, 436, 440, 434};
                LSlider[] sArr = new LSlider[kArr.length];
                // A one-element flag shared by all seven slider listeners and the preset listener,
                // so a value one of them sets is seen by the rest.
                boolean[] needsApply = {true};
                String label;
                TableRow row;
                LSlider slider;
                for (int ki = 0; ki < kArr.length; ki++) {
                    int key = kArr[ki];
                    label = LocaleManager.getString2(ctx, lArr[ki]);

                    row = new TableRow(ctx);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setTag(label);
                    table.addView(row, tableRowParams);

                    slider = new LSlider(ctx);
                    // Each slider takes its minimum, default and maximum from ColorAdjuster for
                    // its key, then starts at the image's current filter value for that key.
                    slider.setRangeWithDefault(ColorAdjuster.getMinValue(key),
                            ColorAdjuster.getDefaultValue(key),
                            ColorAdjuster.getMaxValue(key));
                    // Key 4 is the only one given a step base, of 200.
                    if (key == 4)
                        slider.setStepBase(200);
                    slider.setProgress(imgItem.getColorFilter().getValue(key));
                    slider.setOnSliderChangeListener(new ColorFilterSliderListener(imgItem, key, needsApply, listener, modeFlag));
                    // sArr collects every slider so the preset listener can be handed all of them
                    // at once.
                    sArr[ki] = slider;

                    LRangeButton rb = new LRangeButton(slider, ctx);
                    rb.setSingleLine(true);
                    rb.setText(label);
                    rb.setMaxWidth(maxTitleWidth);

                    row.addView(rb, cellParams);
                    row.addView(slider, sliderParams);
                }
                // In the transparent variant, this adds an empty row tagged with the preset
                // listener instead of a label. addButtonRow turns that tag into a button captioned
                // with string 55 that calls this listener. The row is added before addButtonRow so
                // it falls inside the tab range: seven sliders plus this row make eight tabs, or
                // two pages of four.
                if (useTransparentBg ) {
                    TableRow r = new TableRow(ctx);
                    r.setGravity(Gravity.CENTER_VERTICAL);
                    r.setTag(new PresetButtonClickListener(ctx, imgItem, needsApply, sArr, kArr, listener, modeFlag));
                    table.addView(r, spanParams);
                }
                if (useTransparentBg ) {
                    addButtonRow(ctx, table, tableRowParams);
                }
            } else if (item instanceof ShapeLayer) {
                // Shape layers get fill and stroke color rows, in that order, each with its own
                // listener class.
                ShapeLayer shapeLayer = (ShapeLayer) item;

                String label = LocaleManager.getString2(ctx, 574);
                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);
                LGraphicColorView colorView = new LGraphicColorView(ctx);
                colorView.setPickerEnabled(isDaylight);
                colorView.setColor(shapeLayer.getFillColor());
                row.addView(colorView, spanParams);
                colorView.setOnEventListener(new ColorEditListener(
                        dialog, listener, colorView, shapeLayer, modeFlag));

                String label2 = LocaleManager.getString2(ctx, 575);
                TableRow row2 = new TableRow(ctx);
                row2.setGravity(Gravity.CENTER_VERTICAL);
                row2.setTag(label2);
                table.addView(row2, tableRowParams);
                LGraphicColorView colorView2 = new LGraphicColorView(ctx);
                colorView2.setPickerEnabled(isDaylight);
                colorView2.setColor(shapeLayer.getStrokeColor());
                row2.addView(colorView2, spanParams);
                colorView2.setOnEventListener(new ColorPreviewListener(
                        dialog, listener, colorView2, shapeLayer, modeFlag));

                if (useTransparentBg ) {
                    addButtonRow(ctx, table, tableRowParams);
                }
            } else if (item instanceof OutlineLayer) {
                // An outline layer gets only a fill color row and, unlike the other types, never
                // gets a tab row.
                OutlineLayer outlineLayer = (OutlineLayer) item;

                String label = LocaleManager.getString2(ctx, 574);
                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);
                LGraphicColorView colorView3 = new LGraphicColorView(ctx);
                colorView3.setPickerEnabled(isDaylight);
                colorView3.setColor(outlineLayer.getFill());
                row.addView(colorView3, spanParams);
                colorView3.setOnEventListener(new ColorViewListener2(
                        dialog, listener, colorView3, outlineLayer, modeFlag));
            }
        } else if (modeFlag == 9) {
            if (item instanceof TextElement) {
                TextElement text = (TextElement) item;

                String label = LocaleManager.getString2(ctx, 561);
                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);

                LSlider slider = new LSlider(ctx);
                slider.setRange(0, 359);
                int hue = (text.getTextColor().getAngle() + 180) % 360;
                slider.setProgress(hue);
                slider.setOnSliderChangeListener(new RotationSliderListener2(text, listener, modeFlag));

                LRangeButton labelBtn = new LRangeButton(slider, ctx);
                labelBtn.setSingleLine(true);
                labelBtn.setText(label);
                labelBtn.setMaxWidth(maxTitleWidth);

                row.addView(labelBtn, cellParams);
                row.addView(slider, sliderParams);

                String label2 = LocaleManager.getString2(ctx, 575);
                TableRow row2 = new TableRow(ctx);
                row2.setGravity(Gravity.CENTER_VERTICAL);
                row2.setTag(label2);
                table.addView(row2, tableRowParams);

                LSlider slider2 = new LSlider(ctx);
                slider2.setRange(0, 359);
                int hue2 = (text.getOutlineColor().getAngle() + 180) % 360;
                slider2.setProgress(hue2);
                slider2.setOnSliderChangeListener(new RotationSliderListener3(text, listener, modeFlag));

                LRangeButton labelBtn2 = new LRangeButton(slider2, ctx);
                labelBtn2.setSingleLine(true);
                labelBtn2.setText(label2);
                labelBtn2.setMaxWidth(maxTitleWidth);

                row2.addView(labelBtn2, cellParams);
                row2.addView(slider2, sliderParams);

                String label3 = LocaleManager.getString2(ctx, 579);
                TableRow row3 = new TableRow(ctx);
                row3.setGravity(Gravity.CENTER_VERTICAL);
                row3.setTag(label3);
                table.addView(row3, tableRowParams);

                LSlider slider3 = new LSlider(ctx);
                slider3.setRange(0, 359);
                int hue3 = (text.getBackgroundColor().getAngle() + 180) % 360;
                slider3.setProgress(hue3);
                slider3.setOnSliderChangeListener(new RotationSliderListener4(text, listener, modeFlag));

                LRangeButton labelBtn3 = new LRangeButton(slider3, ctx);
                labelBtn3.setSingleLine(true);
                labelBtn3.setText(label3);
                labelBtn3.setMaxWidth(maxTitleWidth);

                row3.addView(labelBtn3, cellParams);
                row3.addView(slider3, sliderParams);

                // Only text elements add the tab row in this mode; the image, shape and outline
                // branches leave their rows visible.
                if (useTransparentBg ) {
                    addButtonRow(ctx, table, tableRowParams);
                }
            } else if (item instanceof ImageItem) {
                ImageItem imgItem = (ImageItem) item;

                String label = LocaleManager.getString2(ctx, 579);
                TableRow row2 = new TableRow(ctx);
                row2.setGravity(Gravity.CENTER_VERTICAL);
                row2.setTag(label);
                table.addView(row2, tableRowParams);

                LSlider slider2 = new LSlider(ctx);
                slider2.setRange(0, 359);
                // The image color comes from applyHandleMask(), the same call that seeds the image
                // background color view in mode 14.
                int hue2 = (imgItem.applyHandleMask().getAngle() + 180) % 360;
                slider2.setProgress(hue2);
                slider2.setOnSliderChangeListener(new RotationSliderListener5(imgItem, listener, modeFlag));

                LRangeButton labelBtn2 = new LRangeButton(slider2, ctx);
                labelBtn2.setSingleLine(true);
                labelBtn2.setText(label);
                labelBtn2.setMaxWidth(maxTitleWidth);

                row2.addView(labelBtn2, cellParams);
                row2.addView(slider2, sliderParams);
            } else if (item instanceof ShapeLayer) {
                ShapeLayer shapeLayer = (ShapeLayer) item;

                String label = LocaleManager.getString2(ctx, 574);
                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);

                LSlider slider = new LSlider(ctx);
                slider.setRange(0, 359);
                int hue = (shapeLayer.getFillColor().getAngle() + 180) % 360;
                slider.setProgress(hue);
                slider.setOnSliderChangeListener(new RotationSliderListener6(shapeLayer, listener, modeFlag));

                LRangeButton labelBtn = new LRangeButton(slider, ctx);
                labelBtn.setSingleLine(true);
                labelBtn.setText(label);
                labelBtn.setMaxWidth(maxTitleWidth);

                row.addView(labelBtn, cellParams);
                row.addView(slider, sliderParams);

                String label2 = LocaleManager.getString2(ctx, 575);
                TableRow row2 = new TableRow(ctx);
                row2.setGravity(Gravity.CENTER_VERTICAL);
                row2.setTag(label2);
                table.addView(row2, tableRowParams);
                LSlider slider2 = new LSlider(ctx);
                slider2.setRange(0, 359);
                int hue2 = (shapeLayer.getStrokeColor().getAngle() + 180) % 360;
                slider2.setProgress(hue2);
                slider2.setOnSliderChangeListener(new RotationSliderListener7(shapeLayer, listener, modeFlag));

                LRangeButton labelBtn2 = new LRangeButton(slider2, ctx);
                labelBtn2.setSingleLine(true);
                labelBtn2.setText(label2);
                labelBtn2.setMaxWidth(maxTitleWidth);

                row2.addView(labelBtn2, cellParams);
                row2.addView(slider2, sliderParams);
            } else if (item instanceof OutlineLayer) {
                OutlineLayer outlineLayer = (OutlineLayer) item;

                // The outline layer's fill hue uses the same 180 offset, here through
                // AngleSliderListener2.
                String label2 = LocaleManager.getString2(ctx, 574);
                TableRow row2 = new TableRow(ctx);
                row2.setGravity(Gravity.CENTER_VERTICAL);
                row2.setTag(label2);
                table.addView(row2, tableRowParams);
                LSlider slider2 = new LSlider(ctx);
                slider2.setRange(0, 359);
                int fillHue2 = (outlineLayer.getFill().getAngle() + 180) % 360;
                slider2.setProgress(fillHue2);
                slider2.setOnSliderChangeListener(new AngleSliderListener2(outlineLayer, listener, modeFlag));

                LRangeButton labelBtn2 = new LRangeButton(slider2, ctx);
                labelBtn2.setSingleLine(true);
                labelBtn2.setText(label2);
                labelBtn2.setMaxWidth(maxTitleWidth);

                row2.addView(labelBtn2, cellParams);
                row2.addView(slider2, sliderParams);
            }
        } else if (modeFlag == 10) {
            // Builds a font row: a minus button, the font button filling the middle, and a plus
            // button. The font button shows the current FontEntry's typeface and display name. All
            // three buttons' listeners share one TypefaceCallback, which was built with the font
            // button.
            if (item instanceof TextElement) {
                TextElement text = (TextElement) item;

                String label = LocaleManager.getString2(ctx, 87);
                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);
                LinearLayout fontRow = new LinearLayout(ctx);
                fontRow.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(fontRow,spanParams);

                Button fontBtn = WidgetFactory.createButton(ctx);
                TypefaceCallback oListener = new TypefaceCallback(text, fontBtn, listener, modeFlag);
                FontEntry fEnt = text.getFont();
                fontBtn.setTypeface(fEnt.getTypeface());
                fontBtn.setText(fEnt.getDisplayName());
                fontBtn.setOnClickListener(new ConfirmClickListener7(ctx, text, oListener));

                // The minus and plus buttons keep their natural size, while the font button gets
                // weight 1 and takes the rest of the row.
                LinearLayout.LayoutParams equalBtnParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                ImageButton undoBtn = new ImageButton(ctx);
                undoBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(ctx, R.drawable.ic_minus));

                undoBtn.setOnClickListener(new ResultClickListener(text, oListener));
                fontRow.addView(undoBtn, equalBtnParams);

                fontRow.addView(fontBtn, new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

                ImageButton redoBtn = new ImageButton(ctx);
                redoBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(ctx, R.drawable.ic_plus));
                redoBtn.setOnClickListener(new ApplyOptionClickListener(text, oListener));

                fontRow.addView(redoBtn, equalBtnParams);

            }
        } else if (modeFlag == 11) {
            // Line height slider from 50 to 150, plus a letter spacing slider from -25 to 25. The
            // spacing row is built only when DeviceMemory.isLollipopOrLater() is true or the text
            // is vertical; otherwise the table has just one row.
            if (item instanceof TextElement) {
                TextElement text = (TextElement) item;

                String label = LocaleManager.getString2(ctx, 596);
                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);

                LSlider slider = new LSlider(ctx);
                slider.setRange(50, 150);
                slider.setProgress(text.getLineHeight());
                slider.setOnSliderChangeListener(new SliderPercentListener2(text, listener, modeFlag));

                LRangeButton labelBtn = new LRangeButton(slider, ctx);
                labelBtn.setSingleLine(true);
                labelBtn.setText(label);
                labelBtn.setMaxWidth(maxTitleWidth);

                row.addView(labelBtn, cellParams);
                row.addView(slider, sliderParams);

                if (DeviceMemory.isLollipopOrLater()||text.isVertical()) {
                    String label2 = LocaleManager.getString2(ctx, 595);
                    TableRow row2 = new TableRow(ctx);
                    row2.setGravity(Gravity.CENTER_VERTICAL);
                    row2.setTag(label2);
                    table.addView(row2, tableRowParams);

                    LSlider slider2 = new LSlider(ctx);
                    slider2.setRange(-25, 25);
                    slider2.setProgress(text.getLetterSpacing());
                    slider2.setOnSliderChangeListener(new SliderListener8(text, listener, modeFlag));

                    LRangeButton labelBtn2 = new LRangeButton(slider2, ctx);
                    labelBtn2.setSingleLine(true);
                    labelBtn2.setText(label2);
                    labelBtn2.setMaxWidth(maxTitleWidth);

                    row2.addView(labelBtn2, cellParams);
                    row2.addView(slider2, sliderParams);
                }
            }
        } else if (modeFlag == 12) {
            // In the line pattern row, a label button and an icon button share one
            // ActionClickListener18, so clicking either runs the same handler. The icon shows the
            // current line pattern through setRatioIcon. A checkbox seeded from isOpenShape sits
            // beside the icon, and a second row holds the interval slider.
            if (item instanceof ShapeLayer) {
                ShapeLayer shapeLayer = (ShapeLayer) item;

                String label = LocaleManager.getString2(ctx, 577);

                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);
                Button linePatBtn = new Button(ctx);
                linePatBtn.setSingleLine(true);
                linePatBtn.setText(label);
                linePatBtn.setMaxWidth(maxTitleWidth);
                row.addView(linePatBtn, cellParams);
                LinearLayout patGroup = new LinearLayout(ctx);
                patGroup.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(patGroup, sliderParams);
                // Inside the pattern group, the icon and the checkbox each take half the width of
                // column 1.
                LinearLayout.LayoutParams patChildParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                ImageButton patternIconBtn = new ImageButton(ctx);
                patternIconBtn.setScaleType(ImageView.ScaleType.FIT_XY);
                setRatioIcon(patternIconBtn, shapeLayer.getLinePattern());
                patGroup.addView(patternIconBtn, patChildParams);
                ActionClickListener18 patClickListener = new ActionClickListener18(ctx, patternIconBtn, shapeLayer, modeFlag, listener);
                linePatBtn.setOnClickListener(patClickListener);
                patternIconBtn.setOnClickListener(patClickListener);
                CheckBox strokeCap = WidgetFactory.createCheckBox(ctx);
                strokeCap.setSingleLine(true);
                strokeCap.setText(LocaleManager.getString2(ctx, 157));
                strokeCap.setChecked(shapeLayer.isOpenShape());
                // The checkbox listener is given both the shape layer and the same item as an
                // EditableItem, along with the checkbox itself.
                CheckBoxClickListener3 capListener = new CheckBoxClickListener3(shapeLayer, strokeCap, listener, item, modeFlag);
                strokeCap.setOnClickListener(capListener);
                patGroup.addView(strokeCap, patChildParams);

                String label2 = LocaleManager.getString2(ctx, 578);
                TableRow row2 = new TableRow(ctx);
                row2.setGravity(Gravity.CENTER_VERTICAL);
                row2.setTag(label2);
                table.addView(row2, tableRowParams);

                LSlider slider2 = new LSlider(ctx);
                // The interval runs from 10 to 200, the same range as the inline picker's size
                // slider.
                slider2.setRange(10, 200);
                slider2.setProgress(shapeLayer.getLinePatternInterval());
                slider2.setOnSliderChangeListener(new SliderListener9(shapeLayer, listener, item, modeFlag));

                LRangeButton labelBtn2 = new LRangeButton(slider2, ctx);
                labelBtn2.setSingleLine(true);
                labelBtn2.setText(label2);
                labelBtn2.setMaxWidth(maxTitleWidth);

                row2.addView(labelBtn2, cellParams);
                row2.addView(slider2, sliderParams);
            }
        } else if (modeFlag == 13) {
            if (item instanceof TextElement) {
                TextElement text = (TextElement) item;

                String label = LocaleManager.getString2(ctx, 575);
                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);

                LSlider slider = new LSlider(ctx);
                slider.setRange(0, 100);
                slider.setProgress(text.getOutlineSize());
                slider.setOnSliderChangeListener(new SliderPercentListener3(text, listener, modeFlag));

                LRangeButton labelBtn = new LRangeButton(slider, ctx);
                labelBtn.setSingleLine(true);
                labelBtn.setText(label);
                labelBtn.setMaxWidth(maxTitleWidth);

                row.addView(labelBtn, cellParams);
                row.addView(slider, sliderParams);
            } else if (item instanceof ShapeLayer) {
                ShapeLayer shapeLayer = (ShapeLayer) item;

                String label = LocaleManager.getString2(ctx, 575);
                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);

                LSlider slider = new LSlider(ctx);
                slider.setRange(0, 100);
                slider.setProgress(shapeLayer.getStrokeThickness());
                slider.setOnSliderChangeListener(new SliderValueListener(shapeLayer, listener, modeFlag));

                LRangeButton labelBtn = new LRangeButton(slider, ctx);
                labelBtn.setSingleLine(true);
                labelBtn.setText(label);
                labelBtn.setMaxWidth(maxTitleWidth);

                row.addView(labelBtn, cellParams);
                row.addView(slider, sliderParams);

                String label2 = LocaleManager.getString2(ctx, 577);
                TableRow row2 = new TableRow(ctx);
                row2.setGravity(Gravity.CENTER_VERTICAL);
                row2.setTag(label2);
                table.addView(row2, tableRowParams);
                Button outlinePatBtn = new Button(ctx);
                outlinePatBtn.setSingleLine(true);
                outlinePatBtn.setText(label2);
                outlinePatBtn.setMaxWidth(maxTitleWidth);
                row2.addView(outlinePatBtn, cellParams);
                LinearLayout patGroup = new LinearLayout(ctx);
                patGroup.setOrientation(LinearLayout.HORIZONTAL);
                row2.addView(patGroup, sliderParams);
                LinearLayout.LayoutParams patChildParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                ImageButton patternIconBtn = new ImageButton(ctx);
                patternIconBtn.setScaleType(ImageView.ScaleType.FIT_XY);
                setRatioIcon(patternIconBtn, shapeLayer.getStrokePattern());
                patGroup.addView(patternIconBtn, patChildParams);
                ButtonActionListener patClickListener = new ButtonActionListener(ctx, patternIconBtn, shapeLayer, modeFlag, listener);
                outlinePatBtn.setOnClickListener(patClickListener);
                patternIconBtn.setOnClickListener(patClickListener);
                CheckBox outlineCap = WidgetFactory.createCheckBox(ctx);
                outlineCap.setSingleLine(true);
                outlineCap.setText(LocaleManager.getString2(ctx, 157));
                outlineCap.setChecked(shapeLayer.isStrokeCapRound());
                outlineCap.setOnClickListener(new CheckBoxClickListener(shapeLayer, outlineCap, listener, item, modeFlag));
                patGroup.addView(outlineCap, patChildParams);

                String label3 = LocaleManager.getString2(ctx, 578);
                TableRow row3 = new TableRow(ctx);
                row3.setGravity(Gravity.CENTER_VERTICAL);
                row3.setTag(label3);
                table.addView(row3, tableRowParams);

                LSlider slider3 = new LSlider(ctx);
                slider3.setRange(10, 200);
                slider3.setProgress(shapeLayer.getStrokePatternInterval());
                slider3.setOnSliderChangeListener(new OverlaySliderListener(shapeLayer, listener, item, modeFlag));

                LRangeButton labelBtn3 = new LRangeButton(slider3, ctx);
                labelBtn3.setSingleLine(true);
                labelBtn3.setText(label3);
                labelBtn3.setMaxWidth(maxTitleWidth);

                row3.addView(labelBtn3, cellParams);
                row3.addView(slider3, sliderParams);

                if (useTransparentBg ) {
                    addButtonRow(ctx, table, tableRowParams);
                }
            }
        } else if (modeFlag == 14) {
            if (item instanceof TextElement) {
                TextElement text = (TextElement) item;

                String label = LocaleManager.getString2(ctx, 115) + " (X)";
                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);

                LSlider slider = new LSlider(ctx);
                slider.setRange(0, 100);
                slider.setProgress(text.getPaddingX());
                slider.setOnSliderChangeListener(new SliderChangeListener(text, listener, modeFlag));

                LRangeButton labelBtn = new LRangeButton(slider, ctx);
                labelBtn.setSingleLine(true);
                labelBtn.setText(label);
                labelBtn.setMaxWidth(maxTitleWidth);

                row.addView(labelBtn, cellParams);
                row.addView(slider, sliderParams);

                String label2 = LocaleManager.getString2(ctx, 115) + " (Y)";
                TableRow row2 = new TableRow(ctx);
                row2.setGravity(Gravity.CENTER_VERTICAL);
                row2.setTag(label2);
                table.addView(row2, tableRowParams);

                LSlider slider2 = new LSlider(ctx);
                slider2.setRange(0, 100);
                slider2.setProgress(text.getPaddingY());
                slider2.setOnSliderChangeListener(new SliderChangeListener2(text, listener, modeFlag));

                LRangeButton labelBtn2 = new LRangeButton(slider2, ctx);
                labelBtn2.setSingleLine(true);
                labelBtn2.setText(label2);
                labelBtn2.setMaxWidth(maxTitleWidth);

                row2.addView(labelBtn2, cellParams);
                row2.addView(slider2, sliderParams);

                String label3 = LocaleManager.getString2(ctx, 136);
                TableRow row3 = new TableRow(ctx);
                row3.setGravity(Gravity.CENTER_VERTICAL);
                row3.setTag(label3);
                table.addView(row3, tableRowParams);
                LGraphicColorView colorView2 = new LGraphicColorView(ctx);
                colorView2.setPickerEnabled(isDaylight);
                colorView2.setColor(text.getBackgroundColor());
                row3.addView(colorView2, spanParams);

                colorView2.setOnEventListener(new ColorViewListener5(dialog, listener, colorView2, text, modeFlag));

                String label4 = LocaleManager.getString2(ctx, 157);
                TableRow row4 = new TableRow(ctx);
                row4.setGravity(Gravity.CENTER_VERTICAL);
                row4.setTag(label4);
                table.addView(row4, tableRowParams);
                LinearLayout roundGroup = new LinearLayout(ctx);
                roundGroup.setOrientation(LinearLayout.HORIZONTAL);
                LSlider slider4 = new LSlider(ctx);
                slider4.setRange(0, 100);
                slider4.setProgress(text.getBackgroundRound());

                slider4.setOnSliderChangeListener(new SampleSliderListener(text, listener, modeFlag));
                roundGroup.addView(slider4, new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                // cornerHolder is a one-element array, so ApplyRunnable and SampleAndRunListener
                // share one changeable corner value, starting from getBackgroundRoundCorners().
                // The click listener is given the runnable, not the EditListener.
                int[] cornerHolder = {text.getBackgroundRoundCorners()};
                ApplyRunnable cornerRunnable = new ApplyRunnable(text, cornerHolder, listener, modeFlag);

                ImageButton cornerBtn = WidgetFactory.createToolButton(ctx);
                cornerBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(ctx, R.drawable.ic_round_corners));
                // The 42dp minimum width stops the weight-1 slider in the same group from
                // squeezing the corner button.
                cornerBtn.setMinimumWidth(LocaleManager.dpToPx(ctx, 42));
                cornerBtn.setOnClickListener(new SampleAndRunListener(cornerHolder, text, ctx, cornerRunnable));
                roundGroup.addView(cornerBtn, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // The label button wraps slider4 while the row's column 1 holds the whole group,
                // so the label still links to the slider.
                LRangeButton labelBtn4 = new LRangeButton(slider4, ctx);
                labelBtn4.setSingleLine(true);
                labelBtn4.setText(label4);
                labelBtn4.setMaxWidth(maxTitleWidth);
                row4.addView(labelBtn4, cellParams);
                row4.addView(roundGroup, sliderParams);

                if (useTransparentBg ) {
                    addButtonRow(ctx, table, tableRowParams);
                }
            } else if (item instanceof ImageItem) {
                ImageItem imgItem = (ImageItem) item;

                String label = LocaleManager.getString2(ctx, 115) + " (X)";
                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);
                LSlider slider = new LSlider(ctx);
                slider.setRange(0, 100);
                slider.setProgress(imgItem.getPaddingX());
                slider.setOnSliderChangeListener(new ProgressSliderListener(imgItem, listener, modeFlag));
                LRangeButton labelBtn = new LRangeButton(slider, ctx);
                labelBtn.setSingleLine(true);
                labelBtn.setText(label);
                labelBtn.setMaxWidth(maxTitleWidth);

                row.addView(labelBtn, cellParams);
                row.addView(slider, sliderParams);

                String label2 = LocaleManager.getString2(ctx, 115) + " (Y)";
                TableRow row2 = new TableRow(ctx);
                row2.setGravity(Gravity.CENTER_VERTICAL);
                row2.setTag(label2);
                table.addView(row2, tableRowParams);
                LSlider slider2 = new LSlider(ctx);
                slider2.setRange(0, 100);
                slider2.setProgress(imgItem.getPaddingY());
                slider2.setOnSliderChangeListener(new ProgressApplyListener(imgItem, listener, modeFlag));
                LRangeButton labelBtn2 = new LRangeButton(slider2, ctx);
                labelBtn2.setSingleLine(true);
                labelBtn2.setText(label2);
                labelBtn2.setMaxWidth(maxTitleWidth);

                row2.addView(labelBtn2, cellParams);
                row2.addView(slider2, sliderParams);

                String label3 = LocaleManager.getString2(ctx, 136);
                TableRow row3 = new TableRow(ctx);
                row3.setGravity(Gravity.CENTER_VERTICAL);
                row3.setTag(label3);
                table.addView(row3, tableRowParams);
                LGraphicColorView colorView2 = new LGraphicColorView(ctx);
                colorView2.setPickerEnabled(isDaylight);
                // The image background color view is seeded from applyHandleMask() and uses
                // GraphicColorListener.
                colorView2.setColor(imgItem.applyHandleMask());
                row3.addView(colorView2, spanParams);

                colorView2.setOnEventListener(new GraphicColorListener(dialog, listener, colorView2, imgItem, modeFlag));

                String label4 = LocaleManager.getString2(ctx, 157);
                TableRow row4 = new TableRow(ctx);
                row4.setGravity(Gravity.CENTER_VERTICAL);
                row4.setTag(label4);
                table.addView(row4, tableRowParams);
                LinearLayout imgRoundGroup = new LinearLayout(ctx);
                imgRoundGroup.setOrientation(LinearLayout.HORIZONTAL);
                LSlider slider4 = new LSlider(ctx);
                slider4.setRange(0, 100);
                slider4.setProgress(imgItem.getBackgroundRound());

                slider4.setOnSliderChangeListener(new SliderValueListener3(imgItem, listener, modeFlag));
                imgRoundGroup.addView(slider4, new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                // The image path uses the same one-element holder pattern as the text path, shared
                // by ApplyResultRunnable and ColorSelectClickListener.
                int[] imgCornerHolder = {imgItem.getBackgroundRoundCorners()};
                ApplyResultRunnable imgCornerRunnable = new ApplyResultRunnable(imgItem, imgCornerHolder, listener, modeFlag);

                ImageButton imgCornerBtn = WidgetFactory.createToolButton(ctx);
                imgCornerBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(ctx, R.drawable.ic_round_corners));
                imgCornerBtn.setMinimumWidth(LocaleManager.dpToPx(ctx, 42));
                imgCornerBtn.setOnClickListener(new ColorSelectClickListener(imgCornerHolder, imgItem, ctx, imgCornerRunnable));
                imgRoundGroup.addView(imgCornerBtn, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                LRangeButton labelBtn4 = new LRangeButton(slider4, ctx);
                labelBtn4.setSingleLine(true);
                labelBtn4.setText(label4);
                labelBtn4.setMaxWidth(maxTitleWidth);
                row4.addView(labelBtn4, cellParams);
                row4.addView(imgRoundGroup, sliderParams);

                if (useTransparentBg ) {
                    addButtonRow(ctx, table, tableRowParams);
                }
            }
        } else if (modeFlag == 15) {
            if (item instanceof TextElement) {
                TextElement text = (TextElement) item;

                String label = LocaleManager.getString2(ctx, 561);
                TableRow row = new TableRow(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(label);
                table.addView(row, tableRowParams);
                LSlider slider = new LSlider(ctx);
                slider.setRange(0, 50);
                slider.setProgress(text.getTextBlur());
                slider.setOnSliderChangeListener(new SliderChangeListener5(text, listener, modeFlag));

                LRangeButton labelBtn = new LRangeButton(slider, ctx);
                labelBtn.setSingleLine(true);
                labelBtn.setText(label);
                labelBtn.setMaxWidth(maxTitleWidth);

                row.addView(labelBtn, cellParams);
                row.addView(slider, sliderParams);

                String label2 = LocaleManager.getString2(ctx, 575);
                TableRow row2 = new TableRow(ctx);
                row2.setGravity(Gravity.CENTER_VERTICAL);
                row2.setTag(label2);
                table.addView(row2, tableRowParams);
                LSlider slider2 = new LSlider(ctx);
                slider2.setRange(0, 50);
                slider2.setProgress(text.getOutlineBlur());
                slider2.setOnSliderChangeListener(new SliderValueListener5(text, listener, modeFlag));

                LRangeButton labelBtn2 = new LRangeButton(slider2, ctx);
                labelBtn2.setSingleLine(true);
                labelBtn2.setText(label2);
                labelBtn2.setMaxWidth(maxTitleWidth);

                row2.addView(labelBtn2, cellParams);
                row2.addView(slider2, sliderParams);

                String label3 = LocaleManager.getString2(ctx, 579);
                TableRow row3 = new TableRow(ctx);
                row3.setGravity(Gravity.CENTER_VERTICAL);
                row3.setTag(label3);
                table.addView(row3, tableRowParams);
                LSlider slider3 = new LSlider(ctx);
                slider3.setRange(0, 100);
                slider3.setProgress(text.getBackgroundBlur());
                slider3.setOnSliderChangeListener(new SliderProgressListener2(text, listener, modeFlag));

                LRangeButton labelBtn3 = new LRangeButton(slider3, ctx);
                labelBtn3.setSingleLine(true);
                labelBtn3.setText(label3);
                labelBtn3.setMaxWidth(maxTitleWidth);

                row3.addView(labelBtn3, cellParams);
                row3.addView(slider3, sliderParams);

                if (useTransparentBg ) {
                    addButtonRow(ctx, table, tableRowParams);
                }
            }
        } else if (modeFlag == 17) {
            String label = LocaleManager.getString2(ctx, 134);
            TableRow row = new TableRow(ctx);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(label);
            table.addView(row, tableRowParams);
            LSlider slider = new LSlider(ctx);

            slider.setRange(0, 100);
            slider.setProgress(item.getShadowDistance());
            slider.setOnSliderChangeListener(new FilterSliderListener(item, listener, modeFlag));

            LRangeButton labelBtn = new LRangeButton(slider, ctx);
            labelBtn.setSingleLine(true);
            labelBtn.setText(label);
            labelBtn.setMaxWidth(maxTitleWidth);

            row.addView(labelBtn, cellParams);
            row.addView(slider, sliderParams);

            String label2 = LocaleManager.getString2(ctx, 131);
            TableRow row2 = new TableRow(ctx);
            row2.setGravity(Gravity.CENTER_VERTICAL);
            row2.setTag(label2);
            table.addView(row2, tableRowParams);
            LSlider slider2 = new LSlider(ctx);
            slider2.setRange(0, 360);
            slider2.setProgress(item.getShadowAngle());
            slider2.setOnSliderChangeListener(new DegreeSliderListener(item, listener, modeFlag));
            LRangeButton labelBtn2 = new LRangeButton(slider2, ctx);
            labelBtn2.setSingleLine(true);
            labelBtn2.setText(label2);
            labelBtn2.setMaxWidth(maxTitleWidth);

            row2.addView(labelBtn2, cellParams);
            row2.addView(slider2, sliderParams);

            String label3 = LocaleManager.getString2(ctx, 580);
            TableRow row3 = new TableRow(ctx);
            row3.setGravity(Gravity.CENTER_VERTICAL);
            row3.setTag(label3);
            table.addView(row3, tableRowParams);
            LSlider slider3 = new LSlider(ctx);
            slider3.setRange(0, 100);
            slider3.setProgress(item.getShadowBlur());
            slider3.setOnSliderChangeListener(new SliderValueListener6(item, listener, modeFlag));
            LRangeButton labelBtn3 = new LRangeButton(slider3, ctx);
            labelBtn3.setSingleLine(true);
            labelBtn3.setText(label3);
            labelBtn3.setMaxWidth(maxTitleWidth);

            row3.addView(labelBtn3, cellParams);
            row3.addView(slider3, sliderParams);

            String label4 = LocaleManager.getString2(ctx, 136);
            TableRow row4 = new TableRow(ctx);
            row4.setGravity(Gravity.CENTER_VERTICAL);
            row4.setTag(label4);
            table.addView(row4, tableRowParams);
            Button skewBtn = new Button(ctx);
            skewBtn.setSingleLine(true);
            skewBtn.setText(label4);
            skewBtn.setMaxWidth(maxTitleWidth);
            row4.addView(skewBtn, cellParams);
            LColorCodeView colorView = new LColorCodeView(ctx);
            colorView.setColor(item.getShadowColor());
            // Added without explicit params, so TableRow places the color code view in the next
            // column after the label, column 1.
            row4.addView(colorView);

            ColorMenuClickListener skewClickListener = new ColorMenuClickListener(item, listener, modeFlag, colorView, dialog, ctx, isDaylight);
            colorView.setOnClickListener(skewClickListener);
            skewBtn.setOnClickListener(skewClickListener);

            if (useTransparentBg ) {
                addButtonRow(ctx, table, tableRowParams);
            }

        } else if (modeFlag == 18) {
            String label = LocaleManager.getString2(ctx, 134);
            TableRow row = new TableRow(ctx);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(label);
            table.addView(row, tableRowParams);
            LSlider slider = new LSlider(ctx);

            slider.setRange(0, 100);
            slider.setProgress(item.getInnerShadowDistance());
            slider.setOnSliderChangeListener(new SliderPercentListener4(item, listener, modeFlag));

            LRangeButton labelBtn = new LRangeButton(slider, ctx);
            labelBtn.setSingleLine(true);
            labelBtn.setText(label);
            labelBtn.setMaxWidth(maxTitleWidth);

            row.addView(labelBtn, cellParams);
            row.addView(slider, sliderParams);

            String label2 = LocaleManager.getString2(ctx, 131);
            TableRow row2 = new TableRow(ctx);
            row2.setGravity(Gravity.CENTER_VERTICAL);
            row2.setTag(label2);
            table.addView(row2, tableRowParams);
            LSlider slider2 = new LSlider(ctx);
            slider2.setRange(0, 360);
            slider2.setProgress(item.getInnerShadowAngle());
            slider2.setOnSliderChangeListener(new SliderAngleListener(item, listener, modeFlag));
            LRangeButton labelBtn2 = new LRangeButton(slider2, ctx);
            labelBtn2.setSingleLine(true);
            labelBtn2.setText(label2);
            labelBtn2.setMaxWidth(maxTitleWidth);

            row2.addView(labelBtn2, cellParams);
            row2.addView(slider2, sliderParams);

            String label3 = LocaleManager.getString2(ctx, 580);
            TableRow row3 = new TableRow(ctx);
            row3.setGravity(Gravity.CENTER_VERTICAL);
            row3.setTag(label3);
            table.addView(row3, tableRowParams);
            LSlider slider3 = new LSlider(ctx);
            slider3.setRange(0, 100);
            slider3.setProgress(item.getInnerShadowBlur());
            slider3.setOnSliderChangeListener(new EffectPercentListener(item, listener, modeFlag));
            LRangeButton labelBtn3 = new LRangeButton(slider3, ctx);
            labelBtn3.setSingleLine(true);
            labelBtn3.setText(label3);
            labelBtn3.setMaxWidth(maxTitleWidth);

            row3.addView(labelBtn3, cellParams);
            row3.addView(slider3, sliderParams);

            String label4 = LocaleManager.getString2(ctx, 136);
            TableRow row4 = new TableRow(ctx);
            row4.setGravity(Gravity.CENTER_VERTICAL);
            row4.setTag(label4);
            table.addView(row4, tableRowParams);
            Button skewBtn = new Button(ctx);
            skewBtn.setSingleLine(true);
            skewBtn.setText(label4);
            skewBtn.setMaxWidth(maxTitleWidth);
            row4.addView(skewBtn, cellParams);
            LColorCodeView colorView = new LColorCodeView(ctx);
            colorView.setColor(item.getInnerShadowColor());
            row4.addView(colorView);

            ColorPickerClickListener3 pickerClickListener = new ColorPickerClickListener3(item, listener, modeFlag, colorView, dialog, ctx, isDaylight);
            colorView.setOnClickListener(pickerClickListener);
            skewBtn.setOnClickListener(pickerClickListener);

            if (useTransparentBg ) {
                addButtonRow(ctx, table, tableRowParams);
            }

        }
        // Every branch ends with the same outer layout. The panel is returned unshown, so the
        // caller decides where and how to show it.
        dialog.setContentView(outerLayout);
        return dialog;

    }

    // Shows only the first table row and adds a tab button per row, four per page
    private static LinearLayout addButtonRow(Context ctx, TableLayout table, TableLayout.LayoutParams tblLayoutParams) {
        // startEndPos holds, in order: the first tab row index, the last tab row index (every row
        // present at this point), the index of the row shown, and a fourth slot starting at 0. The
        // array is shared with TabSelectClickListener and GroupCycleClickListener.
        int[] startEndPos = {0, table.getChildCount() - 1, 0, 0};

        int i = startEndPos[0];
        // Hides every row except the one at startEndPos[2], so the panel opens on the first row.
        // Rows added after this, including the button row, stay visible.
        while (i <= startEndPos[1]) {
            View child = table.getChildAt(i);
            child.setVisibility(i == startEndPos[2] ? (View.VISIBLE) : (View.GONE));
            i++;
        }
        // The button row spans both columns and sits past startEndPos[1], so switching tabs never
        // hides it.
        TableRow row = new TableRow(ctx);
        row.setGravity(Gravity.CENTER_VERTICAL);
        table.addView(row, tblLayoutParams);
        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cellParams.column = 0;
        cellParams.span = 2;

        LinearLayout bthLayout = new LinearLayout(ctx);
        bthLayout.setOrientation(LinearLayout.HORIZONTAL);
        bthLayout.setGravity(Gravity.CENTER_VERTICAL);

        row.addView(bthLayout, cellParams);
        // One listener serves every label-tagged tab button. It gets the shared positions, the
        // table and the button layout, so it can change which row and button are active.
        TabSelectClickListener oListener = new TabSelectClickListener(startEndPos, table, bthLayout);
        String label;
        View.OnClickListener listener;
        // buttonSum counts every row in range, including rows with no usable tag.
        int buttonSum = ((startEndPos[1] - startEndPos[0]) + 1);
        Button btn;
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        View space;

        // The page count is buttonSum divided by four, rounded up: 3 rows give 1 page, 8 rows give
        // 2, and 9 rows give 3.
        int pageCount = (buttonSum / 4) + (buttonSum % 4 != 0 ? 1 : 0);
        boolean hasMoreTab = pageCount > 1;

        // viewArr is padded to whole pages, so every page has exactly four slots; e.g. 3 rows give
        // a capacity of 4 with one Space.
        int capacity = pageCount * 4;
        View[] viewArr = new View[capacity];
        int i2 = startEndPos[0];
        int lastIndex = 0;
        while (i2 <= startEndPos[1]) {
            Object tag = table.getChildAt(i2).getTag();
            listener = null;
            label = null;

            // A String tag becomes a tab button handled by the shared tab listener. An
            // OnClickListener tag becomes a button captioned with string 55 that calls that
            // listener directly. Any other tag, or none, makes no button, and a Space fills the
            // slot at the end.
            if (tag != null) {
                if (tag instanceof String) {
                    label = ((String) tag);
                    listener = oListener;
                } else if (tag instanceof View.OnClickListener) {
                    label = LocaleManager.getString2(ctx, 55);
                    listener = ((View.OnClickListener)  tag);
                }
            }
            if (label != null) {
                btn = WidgetFactory.createButton(ctx);
                btn.setSingleLine(true);
                btn.setText(label);
                // The button's tag is its row index, which tells the tab listener which row it
                // stands for. Only the button for startEndPos[2] starts selected.
                btn.setTag(Integer.valueOf(i2));
                bthLayout.addView(btn, btnLayoutParams);
                btn.setOnClickListener(listener);
                btn.setSelected(i2 == startEndPos[2]);
                viewArr[lastIndex++] = btn;
            }
            i2++;
        }
        // Spaces fill the leftover slots with the same weight-1 params, so buttons on a partly
        // filled page keep the width they would have on a full page.
        while (lastIndex < viewArr.length) {
            space = new Space(ctx);
            viewArr[lastIndex++] = space;
            bthLayout.addView(space, btnLayoutParams);
        }
        // With more than one page, slots 0 to 3 are shown and the rest are hidden. A trailing more
        // button gets the slot array, the page count, the shared positions and the tab listener.
        if (hasMoreTab) {
            int i3 = 0;
            while (i3 < viewArr.length) {
                viewArr[i3].setVisibility(i3 < 4 ? (View.VISIBLE) : (View.GONE));
                i3++;
            }
            ImageButton swipeBtn = new ImageButton(ctx);
            swipeBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(ctx, R.drawable.ic_more));
            bthLayout.addView(swipeBtn, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            swipeBtn.setOnClickListener(new GroupCycleClickListener(startEndPos, pageCount, viewArr, oListener));
        }
        return bthLayout;
    }

    // Grid of pattern buttons for a shape
    static void showRatioPicker(Context ctx, ImageButton anchor, ShapeLayer shape,
                                boolean useLinePattern, int editorId, EditListener listener) {
        // The dialog is created first because every pattern button's listener is given it.
        DialogBuilder dialog = new DialogBuilder(ctx);

        ColorStateList tint = LocaleManager.getIconTintColorList(ctx);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        int ratioCount = RATIO_LABELS.length;
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                LocaleManager.dpToPx(ctx, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reads the line pattern or the stroke pattern depending on useLinePattern, and passes the
        // same flag to every button's listener.
        String activePattern = useLinePattern ? shape.getLinePattern() : shape.getStrokePattern();
        ImageButton[] buttonArr = new ImageButton[ratioCount];
        // Stays 0 when no entry equals the current pattern, so the first button is marked
        // selected.
        int[] activeIdx = { 0 };
        LinearLayout rowLayout = null;
        for (int i = 0; i < ratioCount; i++) {
            // A new row begins at every even index: entries 0 and 1 share the first row, 2 and 3
            // the second, and so on, so eight entries make four rows.
            if (rowLayout == null || i % 2 == 0) {
                rowLayout = new LinearLayout(ctx);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(rowLayout);
            }
            String ratio = RATIO_LABELS[i];
            if (ratio.equals(activePattern)) {
                activeIdx[0] = i;
            }
            ImageButton ibtn = new ImageButton(ctx);
            // Each button's listener is given its own pattern string, the anchor icon button, the
            // tint, the dialog, the listener and editorId.
            ibtn.setOnClickListener(new ToggleClickListener10(useLinePattern, shape, ratio, anchor, tint, dialog, listener, editorId));
            ibtn.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each button is drawn from its pattern string with the same tint used for the anchor
            // icons.
            ibtn.setImageDrawable(LocaleManager.tintDrawable(new UnderlineDrawable(ctx, ratio), tint));
            rowLayout.addView(ibtn, cellParams);
            buttonArr[i] = ibtn;
        }
        ImageButton btn = buttonArr[activeIdx[0]];
        btn.setSelected(true);
        // With an odd number of entries, the last row holds one button and a Space is added after
        // it.
        if (ratioCount % 2 != 0) {
            rowLayout.addView(new Space(ctx));
        }
        dialog.setButton(2, LocaleManager.getString2(ctx, 50));
        // Only button slot 2 is set; its clicks go to DialogDismissD.
        dialog.setClickListener(new DialogDismissD());
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Builds the same two-column pattern grid as showRatioPicker, adds a checkbox and a size
     * slider, and shows the result as a popup anchored to the given view. Everything is read from
     * and handed to the SelectionState instead of a shape.
     */
    public static void showInlinePicker(Context ctx, View anchor, SelectionState state) {
        PopupPanel dialog = new PopupPanel(ctx);

        ColorStateList tint = LocaleManager.getIconTintColorList(ctx);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        int ratioCount = RATIO_LABELS.length;
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                LocaleManager.dpToPx(ctx, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        String activeRatio = state.getName();
        // buttonArr fills up as the loop runs, but each listener holds the array itself, so every
        // slot is set by the time any click happens. The listeners also share the activeIdx cell
        // with this method, and each also gets its own index i.
        ImageButton[] buttonArr = new ImageButton[ratioCount];
        int[] activeIdx = { 0 };
        LinearLayout rowLayout = null;
        for (int i = 0; i < ratioCount; i++) {
            if (rowLayout == null || i % 2 == 0) {
                rowLayout = new LinearLayout(ctx);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(rowLayout);
            }
            String ratio = RATIO_LABELS[i];
            if (ratio.equals(activeRatio)) {
                activeIdx[0] = i;
            }
            ImageButton ibtn = new ImageButton(ctx);
            ibtn.setOnClickListener(new SelectButtonClickListener(state, ratio, buttonArr, activeIdx, i));
            ibtn.setScaleType(ImageView.ScaleType.FIT_XY);
            ibtn.setImageDrawable(LocaleManager.tintDrawable(new UnderlineDrawable(ctx, ratio), tint));
            rowLayout.addView(ibtn, cellParams);
            buttonArr[i] = ibtn;
        }
        ImageButton btn = buttonArr[activeIdx[0]];
        btn.setSelected(true);
        if (ratioCount % 2 != 0) {
            rowLayout.addView(new Space(ctx));
        }
        // Checkbox and size slider below the pattern grid
        CheckBox checkbox = WidgetFactory.createCheckBox(ctx);
        checkbox.setSingleLine(true);
        checkbox.setText(LocaleManager.getString2(ctx, 157));
        checkbox.setChecked(state.isChecked());
        // The checkbox listener receives the state and the checkbox, and the checkbox's starting
        // value comes from state.isChecked().
        checkbox.setOnClickListener(new CheckBoxClickListener2(state, checkbox));
        layout.addView(checkbox);

        // The slider row is padded 8dp on the sides and bottom so the slider does not touch the
        // popup's edges.
        int pad = LocaleManager.dpToPx(ctx, 8);
        LinearLayout sliderRow = new LinearLayout(ctx);
        sliderRow.setOrientation(LinearLayout.HORIZONTAL);
        sliderRow.setPadding(pad, 0, pad, pad);
        layout.addView(sliderRow);

        LSlider slider = new LSlider(ctx);
        // The size range is 10 to 200, the same as the pattern interval sliders.
        slider.setRange(10, 200);
        // Seeded from state.getSize(); its listener receives only the state object.
        slider.setProgress(state.getSize());
        slider.setOnSliderChangeListener(new SliderValueListener7(state));
        sliderRow.addView(slider, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        dialog.setContentView(layout);
        // The dismiss listener is given the same state object as the other listeners in this
        // popup.
        dialog.setOnDismissListener(new DismissListener7(state));
        dialog.show(anchor, 2, 33, 0, 0, false);
    }

    /**
     * Uses the icon tint list from the button's own context, so callers only pass the pattern
     * string; setRatioIconTinted takes an explicit tint instead.
     */
    public static void setRatioIcon(ImageButton button, String ratio) {
        setRatioIconTinted(button, ratio, LocaleManager.getIconTintColorList(button.getContext()));
    }

    public static void setRatioIconTinted(ImageButton button, String ratio, ColorStateList tint) {
        // A new UnderlineDrawable is built on every call, so changing a pattern later means
        // calling this again to refresh the icon.
        UnderlineDrawable icon = new UnderlineDrawable(button.getContext(), ratio);
        button.setImageDrawable(LocaleManager.tintDrawable(icon, tint));
    }

}
