/*
 * Builds the on-screen editing controls for a selected shape and forwards the user's choices back
 * to the shapes and the host view. The `onEdit` method accepts only "ObjectMenu" events: a
 * `TextShape` opens a dialog with a live preview, and any other item opens a popup whose table of
 * sliders, check boxes and button rows depends on the item's concrete type. The context, the host
 * view and the `ShapeAction` target are held weakly, so each entry point re-reads them and quits
 * when one has been cleared. Package-level listener classes receive the host and reach its private
 * methods through the static `call*` bridges. Several controls share small mutable arrays or lists
 * with their listeners, so a change made in one listener is seen by the others. `addButtonRows`
 * can turn the finished table into tabs, with one visible row and a strip of selector buttons.
 */
package app.activity;

import static app.language.LocaleManager.createTextDrawable;
import static app.language.LocaleManager.dpToPx;
import static app.language.LocaleManager.getIconTintColorList;
import static app.language.LocaleManager.getIconTintedDrawable;
import static app.language.LocaleManager.getString2;
import static app.language.LocaleManager.getTintedDrawable;
import static app.language.LocaleManager.isRtlLayout;
import static app.language.LocaleManager.resolveColor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.shape.AngleShape;
import app.shape.ArrowShape;
import app.shape.CurveShape;
import app.shape.EditableItem;
import app.shape.FontEntry;
import app.shape.LineShapeBase;
import app.shape.PolygonCurve;
import app.shape.PolygonShape;
import app.shape.RibbonShape;
import app.shape.RoundRectShape;
import app.shape.RoundTriangle;
import app.shape.SemiCircleShape;
import app.shape.ShapeAction;
import app.shape.StarShape;
import app.shape.TextShape;

import cook.myphoto.editor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.WidgetFactory;

public class ControlsHost implements EditableItem.EditListener {
    /**
     * Weak references keep an open panel or a pending listener from holding the screen, its
     * context or the action target in memory. Any of the three getters can therefore return null
     * once the referent is collected.
     */
    private WeakReference<View> viewRef;
    private WeakReference<Context> contextRef;
    private WeakReference<ShapeAction> targetRef;

    /**
     * Only wraps the three arguments in weak references. The caller must keep strong references
     * elsewhere, or the panels below silently stop appearing and selections stop being applied.
     */
    public ControlsHost(Context context, View view, ShapeAction target) {
        contextRef = new WeakReference<>(context);
        viewRef = new WeakReference<>(view);
        targetRef = new WeakReference<>(target);
    }

    // Entry points for the listener classes of this package.
    static void callDispatchSelection(ControlsHost host, EditableItem item) {
        host.dispatchSelection(item);
    }

    static void callShowOptionsPopup(ControlsHost host, Context context, TextInputView tiv, Button anchor) {
        host.showOptionsPopup(context, tiv, anchor);
    }

    static void callApplyStyle(ControlsHost host, TextInputView tiv, Button btnColor, FontEntry font,
                               String font_name) {
        host.applyStyle(tiv, btnColor, font, font_name);
    }

    /**
     * May return null after the context is collected, so callers that build views check the result
     * first.
     */
    protected final Context getContext() {
        return contextRef.get();
    }

    protected final View getView() {
        return viewRef.get();
    }

    /**
     * Applies the chosen item through the weakly held target. Nothing happens if the target is
     * already gone. Any exception or error from `apply` is caught and printed here, so it never
     * reaches the listener that triggered the call.
     */
    private void dispatchSelection(EditableItem item) {
        ShapeAction target = targetRef.get();
        if (target != null) {
            try {
                target.apply(item);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Keeps the preview and the font button in step. The preview takes the style and the font
     * source name, and the button shows the font's own typeface and display name. `font` must be
     * non-null, because its typeface and name are read directly.
     */
    void applyStyle(TextInputView tiv, Button btnFont, FontEntry font, String font_name) {
        tiv.setStyle(font);
        tiv.setFontName(font_name);
        btnFont.setTypeface(font.getTypeface());
        btnFont.setText(font.getDisplayName());
    }

    /**
     * Shows a popup with one slider, anchored to the given button, that edits the preview's line
     * height. The slider is limited to 50–150 and starts at the preview's current value. Every
     * change goes through `SliderChangeListener8`, which receives this host and the preview.
     */
    final void showScalePopup(Context context, final TextInputView tiv, Button anchor) {
        // Set up a popup window content.
        PopupPanel puw = new PopupPanel(context);
        int w1 = dpToPx(context, 8);

        LinearLayout llRow = new LinearLayout(context);
        llRow.setPadding(w1, w1, w1, w1);
        llRow.setGravity(Gravity.CENTER_VERTICAL);
        llRow.setOrientation(LinearLayout.HORIZONTAL);
        // The row gets a fixed minimum width so the slider has room even when the anchor button is
        // narrow.
        llRow.setMinimumWidth(dpToPx(context, 280));

        LSlider slider = new LSlider(context);
        slider.setRange(50, 150);
        slider.setProgress(tiv.getLineHeight());
        slider.setOnSliderChangeListener(new SliderChangeListener8(this, tiv));
        llRow.addView(slider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

        puw.setContentView(llRow);
        puw.show(anchor);
    }

    /**
     * Builds the property popup for a non-text item. A two-column table holds the controls: labels
     * (`LRangeButton` bound to their slider) go in column 0 and sliders in column 1, and
     * full-width rows span both columns. One `instanceof` chain picks the rows, and the first
     * matching type wins, so subclasses must be tested before their parents. An item that matches
     * no branch still gets a popup with an empty table.
     */
    private void showPropertyPanel(EditableItem item, float x, float y) {
        final Context mContext = getContext();
        final View mView2 = getView();
        // Both weak references must still be live, because the popup is sized from and shown over
        // the host view.
        if (mContext == null || mView2 == null) return;

        // Set up a popup window content.
        PopupPanel puw = new PopupPanel(mContext);
        int bw = dpToPx(mContext, 4);
        ColorStateList clrIcon = getIconTintColorList(mContext);

        LinearLayout llRow = new LinearLayout(mContext);
        // The popup is at least as wide as the host view, and the table below also asks for that
        // width with weight 1.
        llRow.setMinimumWidth(mView2.getWidth());
        llRow.setOrientation(LinearLayout.HORIZONTAL);

        final TableLayout tlTable2 = new TableLayout(mContext);
        tlTable2.setPadding(bw, 0, bw, 0);
        // Only column 1, the slider column, shrinks and stretches, so labels keep their natural
        // width (capped at `maxLabelWidth`) and sliders take the rest.
        tlTable2.setColumnShrinkable(1, true);
        tlTable2.setColumnStretchable(1, true);
        LinearLayout.LayoutParams lpTable2 = new LinearLayout.LayoutParams(mView2.getWidth(),
                LayoutParams.WRAP_CONTENT, 1);
        lpTable2.topMargin = bw;
        llRow.addView(tlTable2, lpTable2);

        // These parameter objects are reused for every row and cell below. `lpCell2` fixes labels
        // to column 0 with an end margin, `lpSlider2` fixes sliders to column 1, and `lpFull2`
        // starts at column 0 and spans both columns.
        TableLayout.LayoutParams lpRow2 = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams lpCell2 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams lpSlider2 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams lpFull2 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        lpRow2.bottomMargin = bw;
        lpCell2.column = 0;
        lpCell2.setMarginEnd(dpToPx(mContext, 8));

        lpSlider2.column = 1;
        lpFull2.column = 0;
        lpFull2.span = 2;

        // Caps label width at 120 dp so a long localized label cannot squeeze the slider column.
        int maxLabelWidth = dpToPx(mContext, 120);
        if (item instanceof LineShapeBase) {
            final LineShapeBase lsi = (LineShapeBase) item;
            String name = getString2(mContext, 152);
            TableRow row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The row tag holds the label text. `addButtonRows` uses a String tag as the tab
            // caption, and rows left without a tag get no tab.
            row.setTag(name);
            tlTable2.addView(row, lpRow2);
            LSlider slider = new LSlider(mContext);
            // Thickness is limited to 1–200, so a line can never reach zero width through this
            // slider.
            slider.setRange(1, 200);
            slider.setProgress(lsi.getLineThickness());
            slider.setOnSliderChangeListener(new PixelSliderListener2(this, lsi, mView2));
            LRangeButton btn = new LRangeButton(slider, mContext);
            btn.setText(name);
            btn.setMaxWidth(maxLabelWidth);
            row.addView(btn, lpCell2);
            row.addView(slider, lpSlider2);

            // `ArrowShape` is a `LineShapeBase`, so arrows get the line rows and then one extra
            // 0–100 row. `row`, `slider` and `btn` are reassigned here, and later code only sees
            // the newest row.
            if (lsi instanceof ArrowShape) {
                final ArrowShape asi = (ArrowShape) lsi;
                name = getString2(mContext, 603);
                row = new TableRow(mContext);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTag(name);
                tlTable2.addView(row, lpRow2);
                slider = new LSlider(mContext);
                slider.setRange(0, 100);
                slider.setProgress(asi.getTailThickness());
                slider.setOnSliderChangeListener(new SliderPercentListener(this, asi, mView2));
                btn = new LRangeButton(slider, mContext);
                btn.setText(name);
                btn.setMaxWidth(maxLabelWidth);
                row.addView(btn, lpCell2);
                row.addView(slider, lpSlider2);
            }

            // This check-box row has no tag, so it would get no tab button if the table were ever
            // turned into tabs.
            row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            tlTable2.addView(row, lpRow2);
            CheckBox chkFull = WidgetFactory.createCheckBox(mContext);
            chkFull.setSingleLine(true);
            chkFull.setText(getString2(mContext, 157));
            chkFull.setChecked(lsi.isLineCapRound());
            chkFull.setOnClickListener(new CheckBoxInvalidateListener(this, lsi, chkFull, mView2));
            row.addView(chkFull, lpFull2);

        } else if (item instanceof CurveShape) {
            final CurveShape csi = (CurveShape) item;

            TableRow row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            tlTable2.addView(row, lpRow2);
            // The quick-pick point counts 3, 5, 7, 9 and 11 become buttons. The array gets one
            // extra slot for the trailing "more" button, so `entries` always has `presets.length +
            // 1` views.
            final int[] presets = {3, 5, 7, 9, 11};
            final View[] entries = new View[presets.length + 1];
            // A one-element array lets the click listener and the updater share the current point
            // count and change it from inside their callbacks. It starts at the shape's current
            // count, for example 5.
            final int[] events = new int[]{csi.getPointCount()}; /* mutable holder shared with the listeners */

            // The updater is shared by the initial call below and by the click listener. It
            // receives the presets, the view slots and the shared count, so it can mark the
            // matching button and redraw.
            final Runnable updateSelection = new SelectionUpdater2(this, events, csi, mView2, presets, entries);

            OnClickListener choiceListener =
                    new NumberChoiceClickListener(this, events, mContext, updateSelection);
            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(ll, lpFull2);

            LinearLayout.LayoutParams lpRowFill =
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            for (int i = 0; i < presets.length; i++) {
                Button e = new Button(mContext);
                e.setText("" + presets[i]);
                // Each preset button's tag is its integer count, and the shared listener reads the
                // tag to tell which count was picked.
                e.setTag(presets[i]);
                e.setOnClickListener(choiceListener);
                ll.addView(e, lpRowFill);
                entries[i] = e;
            }

            ImageButton e = new ImageButton(mContext);
            e.setImageDrawable(getIconTintedDrawable(mContext, R.drawable.ic_more));
            e.setTag(-1); // more
            e.setOnClickListener(choiceListener);
            ll.addView(e, lpRowFill);
            entries[presets.length] = e;

            // Runs only after every slot of `entries` is filled, including the "more" button, so
            // the initial selection can be marked on any of them.
            updateSelection.run();

            final String name = getString2(mContext, 152);
            row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(name);
            tlTable2.addView(row, lpRow2);
            LSlider slider = new LSlider(mContext);
            slider.setRange(1, 200);
            slider.setProgress(csi.getLineThickness());
            slider.setOnSliderChangeListener(new SliderChangeListener9(this, csi, mView2));
            LRangeButton btn = new LRangeButton(slider, mContext);
            btn.setText(name);
            btn.setMaxWidth(maxLabelWidth);
            row.addView(btn, lpCell2);
            row.addView(slider, lpSlider2);

            row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            tlTable2.addView(row, lpRow2);
            CheckBox chkFull = WidgetFactory.createCheckBox(mContext);
            chkFull.setSingleLine(true);
            chkFull.setText(getString2(mContext, 157));
            chkFull.setChecked(csi.isLineCapRound());
            chkFull.setOnClickListener(new CheckBoxClickListener4(this, csi, chkFull, mView2));
            row.addView(chkFull, lpFull2);

        } else if (item instanceof AngleShape) {
            final AngleShape asi = (AngleShape) item;
            // The stroke is treated as present when its thickness is above zero, and the
            // radius-line controls depend on that.
            boolean bStroke = (asi.getStrokeThickness() > 0);
            // `li1` holds the controls enabled only when the arc is not a full circle (rotation).
            // `li2` holds those that also need a stroke (both radius lines). The same list objects
            // are handed to the sweep listener, so later changes to their contents are what it
            // sees.
            final ArrayList<View> li1 = new ArrayList<>();
            final ArrayList<View> li2 = new ArrayList<>();

            // Sweep
            String name = getString2(mContext, 133);
            final TableRow row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(name);
            tlTable2.addView(row, lpRow2);
            LSlider slider = new LSlider(mContext);
            // The sweep runs from 1 to 360 degrees. 360 counts as a full circle and turns off the
            // dependent controls further down.
            slider.setRange(1, 360);
            slider.setProgress(asi.getSweepAngle());
            slider.setOnSliderChangeListener(new AngleSliderListener(this, asi, mView2,
                    li1, bStroke, li2));
            LRangeButton btn = new LRangeButton(slider, mContext);
            btn.setText(name);
            btn.setMaxWidth(maxLabelWidth);
            row.addView(btn, lpCell2);
            row.addView(slider, lpSlider2);

            // Rotation
            name = getString2(mContext, 132);
            TableRow row2 = new TableRow(mContext);
            row2.setGravity(Gravity.CENTER_VERTICAL);
            row2.setTag(name);
            tlTable2.addView(row2, lpRow2);
            LSlider slider2 = new LSlider(mContext);
            // Rotation stays within 0–359, so 360 and 0 never appear as two separate values.
            slider2.setRange(0, 359);
            slider2.setProgress(asi.getStartAngle());
            slider2.setOnSliderChangeListener(new ColorSliderListener(this, asi, mView2));
            LRangeButton button2 = new LRangeButton(slider2, mContext);
            button2.setText(name);
            button2.setMaxWidth(maxLabelWidth);
            row2.addView(button2, lpCell2);
            row2.addView(slider2, lpSlider2);

            li1.add(button2);
            li1.add(slider2);

            // Radius line 1
            name = getString2(mContext, 156) + " 1";
            row2 = new TableRow(mContext);
            row2.setGravity(Gravity.CENTER_VERTICAL);
            row2.setTag(name);
            tlTable2.addView(row2, lpRow2);
            slider2 = new LSlider(mContext);
            slider2.setRange(0, 100);
            slider2.setProgress(asi.getRadiusLine(0));
            slider2.setOnSliderChangeListener(new PercentSliderListener2(this, asi, mView2));
            button2 = new LRangeButton(slider2, mContext);
            button2.setText(name);
            button2.setMaxWidth(maxLabelWidth);
            row2.addView(button2, lpCell2);
            row2.addView(slider2, lpSlider2);

            li2.add(button2);
            li2.add(slider2);

            // Radius line 2
            name = getString2(mContext, 156) + " 2";
            row2 = new TableRow(mContext);
            row2.setGravity(Gravity.CENTER_VERTICAL);
            row2.setTag(name);
            tlTable2.addView(row2, lpRow2);
            slider2 = new LSlider(mContext);
            slider2.setRange(0, 100);
            slider2.setProgress(asi.getRadiusLine(1));
            slider2.setOnSliderChangeListener(new OpacitySliderListener(this, asi, mView2));
            button2 = new LRangeButton(slider2, mContext);
            button2.setText(name);
            button2.setMaxWidth(maxLabelWidth);
            row2.addView(button2, lpCell2);
            row2.addView(slider2, lpSlider2);

            li2.add(button2);
            li2.add(slider2);

            // After tab conversion only one row is visible at a time, so enabling or disabling
            // should act on the tab buttons rather than on hidden rows. The four tagged rows
            // (sweep, rotation, radius 1, radius 2) give tab buttons 0–3 in order. Child 1 is
            // therefore rotation and children 2 and 3 are the two radius lines.
            LinearLayout ll = addButtonRows(mContext, tlTable2, lpRow2);
            // The lists are cleared and refilled in place rather than replaced, so the sweep
            // listener, which already holds them, now toggles the tab buttons.
            if (ll.getChildCount() >= 4) {
                li1.clear();
                li1.add(ll.getChildAt(1));

                li2.clear();
                li2.add(ll.getChildAt(2));
                li2.add(ll.getChildAt(3));
            }
            // Initial enabled state. Example: sweep 360 with stroke 2 disables everything in both
            // lists. Sweep 90 with stroke 0 enables rotation but keeps the radius controls off.
            boolean bFill = (asi.getSweepAngle() < 360);
            for (View v : li1) WidgetFactory.setEnabledRecursive(v, bFill);
            for (View v : li2) WidgetFactory.setEnabledRecursive(v, bStroke && bFill);

        } else if (item instanceof SemiCircleShape) {
            final SemiCircleShape sci = (SemiCircleShape) item;

            String name = getString2(mContext, 153);
            final TableRow row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(name);
            tlTable2.addView(row, lpRow2);
            LSlider slider = new LSlider(mContext);
            // Limited to 0–95 here; the top end is never 100.
            slider.setRange(0, 95);
            slider.setProgress(sci.getConcaveLength());
            slider.setOnSliderChangeListener(new SliderValueListener2(this, sci, mView2));
            LRangeButton btn = new LRangeButton(slider, mContext);
            btn.setText(name);
            btn.setMaxWidth(maxLabelWidth);
            row.addView(btn, lpCell2);
            row.addView(slider, lpSlider2);

        } else if (item instanceof RoundTriangle) {
            final RoundTriangle rti = (RoundTriangle) item;
            String name = getString2(mContext, 157);
            final TableRow row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(name);
            tlTable2.addView(row, lpRow2);
            LSlider slider = new LSlider(mContext);
            slider.setRange(0, 100);
            slider.setProgress(rti.getRoundness());
            slider.setOnSliderChangeListener(new SliderChangeListener3(this, rti, mView2));
            LRangeButton button = new LRangeButton(slider, mContext);
            button.setText(name);
            button.setMaxWidth(maxLabelWidth);
            row.addView(button, lpCell2);
            row.addView(slider, lpSlider2);

        } else if (item instanceof RoundRectShape) {
            final RoundRectShape rri = (RoundRectShape) item;
            String name = getString2(mContext, 157);

            final TableRow row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(name);
            tlTable2.addView(row, lpRow2);

            LSlider slider = new LSlider(mContext);
            slider.setRange(0, 100);
            slider.setProgress(rri.getRound());
            slider.setOnSliderChangeListener(new OpacitySliderListener2(this, rri, mView2));
            LRangeButton button = new LRangeButton(slider, mContext);
            button.setText(name);
            button.setMaxWidth(maxLabelWidth);
            row.addView(button, lpCell2);
            row.addView(slider, lpSlider2);

            // Four corner labels, each built from two joined strings. Their order must match the
            // `bits` array below, index by index.
            final String[] corner = {
                    getString2(mContext, 108) + " - " + getString2(mContext, 105),
                    getString2(mContext, 108) + " - " + getString2(mContext, 107),
                    getString2(mContext, 110) + " - " + getString2(mContext, 105),
                    getString2(mContext, 110) + " - " + getString2(mContext, 107),
            };
            // One flag bit per corner. A check box is checked when its bit is set in the shape's
            // mask. Example: a mask of 5 (1 | 4) checks the first and third boxes.
            final int[] bits = new int[]{1, 2, 4, 8};
            int flags = rri.getRoundCorners();
            // A single listener serves all four boxes and tells them apart by their integer tag,
            // which is the corner's bit.
            OnClickListener chkListener = new FlagToggleClickListener(this, rri, mView2);
            TableRow row2 = new TableRow(mContext);
            row2.setGravity(Gravity.CENTER_VERTICAL);
            tlTable2.addView(row2, lpRow2);

            boolean bRTL = isRtlLayout(mContext);
            LinearLayout ll = new LinearLayout(mContext);
            // The outer grid is forced left-to-right so the corner boxes keep the same screen
            // positions in every locale. Only each box's own text and mark are mirrored, on the
            // next lines.
            ll.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            ll.setOrientation(LinearLayout.VERTICAL);
            row2.addView(ll, lpFull2);

            LinearLayout.LayoutParams lpCell =
                    new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            LinearLayout llSub = null;
            for (int i = 0; i < corner.length; i++) {
                // A new horizontal line starts whenever `llSub` was reset, which happens at i = 0
                // and again at i = 2. The four boxes therefore form a 2×2 grid.
                if (llSub == null) {
                    llSub = new LinearLayout(mContext);
                    llSub.setOrientation(LinearLayout.HORIZONTAL);
                    ll.addView(llSub);
                }

                CheckBox chkCorner = WidgetFactory.createCheckBox(mContext);
                if (bRTL) chkCorner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                chkCorner.setSingleLine(true);
                chkCorner.setText(corner[i]);
                chkCorner.setTag(bits[i]);
                chkCorner.setChecked((0 != (flags & bits[i])));
                chkCorner.setOnClickListener(chkListener);
                llSub.addView(chkCorner, lpCell);

                // two corner check boxes per line
                if (((i + 1) % 2) == 0) llSub = null;
            }

        } else if (item instanceof PolygonShape) {
            final PolygonShape polygonShape = (PolygonShape) item;

            final int[] icons = {R.drawable.ic_polygon_round_in,
                    R.drawable.ic_polygon_round_out, R.drawable.ic_polygon_round_all};
            // Icon i pairs with mode `modes[i]`, so the first icon stands for mode 1, the second
            // for 2 and the third for 0. The two arrays must keep the same length and order.
            final int[] modes = {1, 2, 0};
            final ImageButton[] entries = new ImageButton[modes.length];
            int state = polygonShape.getRoundMode();

            OnClickListener clk = new TagSelectListener(this, polygonShape, mView2, modes, entries);

            for (int i = 0; i < modes.length; i++) {
                ImageButton button = new ImageButton(mContext);
                button.setImageDrawable(getTintedDrawable(mContext, icons[i], clrIcon));
                button.setTag(modes[i]);
                // Only the button whose mode equals the shape's current round mode starts
                // selected. If the mode is none of 0, 1 or 2, none is selected.
                button.setSelected(modes[i] == state);
                button.setOnClickListener(clk);
                entries[i] = button;
            }

            // The enabler is built after the buttons exist, because it works on the filled
            // `entries` array. It is shared with the concave and round sliders so their changes
            // can re-run it.
            final Runnable enabler = new ButtonEnabler(this, polygonShape, entries);

            String name = getString2(mContext, 161);

            final TableRow row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(name);
            tlTable2.addView(row, lpRow2);
            LSlider slider = new LSlider(mContext);
            // Sides are limited to 3–24. The minimum of 3 keeps the polygon a real polygon.
            slider.setRange(3, 24);
            slider.setProgress(polygonShape.getNumberOfSides());
            slider.setOnSliderChangeListener(new ScaleSliderListener2(this, polygonShape, mView2));
            LRangeButton btn = new LRangeButton(slider, mContext);
            btn.setText(name);
            btn.setMaxWidth(maxLabelWidth);
            row.addView(btn, lpCell2);
            row.addView(slider, lpSlider2);

            name = getString2(mContext, 163);
            TableRow row3 = new TableRow(mContext);
            row3.setGravity(Gravity.CENTER_VERTICAL);
            row3.setTag(name);
            tlTable2.addView(row3, lpRow2);
            LSlider slider3 = new LSlider(mContext);
            slider3.setRange(0, 95);
            slider3.setProgress(polygonShape.getConcaveLength());
            slider3.setOnSliderChangeListener(new PercentSliderListener3(this, polygonShape, mView2, enabler));
            LRangeButton button3 = new LRangeButton(slider3, mContext);
            button3.setText(name);
            button3.setMaxWidth(maxLabelWidth);
            row3.addView(button3, lpCell2);
            row3.addView(slider3, lpSlider2);

            name = getString2(mContext, 157);
            TableRow row4 = new TableRow(mContext);
            row4.setGravity(Gravity.CENTER_VERTICAL);
            row4.setTag(name);
            tlTable2.addView(row4, lpRow2);
            LSlider slider4 = new LSlider(mContext);
            slider4.setRange(0, 100);
            slider4.setProgress(polygonShape.getRound());
            slider4.setOnSliderChangeListener(
                    new PercentValueSliderListener(this, polygonShape, mView2, enabler));
            LRangeButton button4 = new LRangeButton(slider4, mContext);
            button4.setText(name);
            button4.setMaxWidth(maxLabelWidth);
            row4.addView(button4, lpCell2);
            row4.addView(slider4, lpSlider2);

            name = getString2(mContext, 157) + "(+)";
            TableRow row5 = new TableRow(mContext);
            row5.setGravity(Gravity.CENTER_VERTICAL);
            row5.setTag(name);
            tlTable2.addView(row5, lpRow2);

            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // The icon strip goes in column 1 like a slider, leaving column 0 of this row empty.
            row5.addView(ll, lpSlider2);
            LinearLayout.LayoutParams lpIcon1 =
                    new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            for (View v : entries) ll.addView(v, lpIcon1);
            // A trailing Space takes a fourth equal-weight slot, so the three icons line up with
            // the four-column layout used elsewhere.
            ll.addView(new Space(mContext), lpIcon1);
            // Runs once after the icons are in place, so their initial enabled state matches the
            // current concave and round values.
            enabler.run();

            // All four polygon rows carry String tags, so this yields four tab buttons in a single
            // group with no "more" button.
            addButtonRows(mContext, tlTable2, lpRow2);

        } else if (item instanceof PolygonCurve) {
            final PolygonCurve polygonCurve = (PolygonCurve) item;

            TableRow row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            tlTable2.addView(row, lpRow2);

            final int[] icons = {R.drawable.ic_polygon_round_none,
                    R.drawable.ic_polygon_round_in, R.drawable.ic_polygon_round_out,
                    R.drawable.ic_polygon_round_all};
            // Icon i pairs with curve type `tags[i]`: none→0, in→3, out→4, all→2. The shape's
            // current type selects the matching button.
            final int[] tags = {0, 3, 4, 2};
            final ImageButton[] entries = new ImageButton[tags.length];
            int state = polygonCurve.getCurveType();

            OnClickListener clk = new ValueSelectListener(this, polygonCurve, mView2, tags, entries);

            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(ll, lpFull2);
            LinearLayout.LayoutParams lpRowFill =
                    new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            for (int i = 0; i < icons.length; i++) {
                ImageButton button = new ImageButton(mContext);
                button.setImageDrawable(getTintedDrawable(mContext, icons[i], clrIcon));
                button.setTag(tags[i]);
                button.setSelected(tags[i] == state);
                button.setOnClickListener(clk);
                ll.addView(button, lpRowFill);
                entries[i] = button;
            }

            TableRow row2 = new TableRow(mContext);
            row2.setGravity(Gravity.CENTER_VERTICAL);
            tlTable2.addView(row2, lpRow2);
            // Preset point counts for this shape are 4–20 in steps of 4, with one extra slot for
            // "more", as in the curve branch.
            final int[] presets = {4, 8, 12, 16, 20};
            final View[] entries2 = new View[presets.length + 1];
            // Same shared-holder pattern as the curve branch. The listener and the updater read
            // and write slot 0.
            final int[] events = new int[]{polygonCurve.getPointCount()}; /* mutable holder shared with the listeners */

            final Runnable updateSelection =
                    new SelectionUpdater(this, events, polygonCurve, mView2, presets, entries2);

            OnClickListener choiceListener
                    = new CurvePointChoiceListener(this, events, mContext, updateSelection);
            LinearLayout ll2 = new LinearLayout(mContext);
            ll2.setOrientation(LinearLayout.HORIZONTAL);
            row2.addView(ll2, lpFull2);

            LinearLayout.LayoutParams lpRowFill2 =
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            for (int i = 0; i < presets.length; i++) {
                Button e = new Button(mContext);
                e.setText("" + presets[i]);
                e.setTag(presets[i]);
                e.setOnClickListener(choiceListener);
                ll2.addView(e, lpRowFill2);
                entries2[i] = e;
            }

            ImageButton e = new ImageButton(mContext);
            e.setImageDrawable(getIconTintedDrawable(mContext, R.drawable.ic_more));
            e.setTag(-1); // more
            e.setOnClickListener(choiceListener);
            ll2.addView(e, lpRowFill2);
            entries2[presets.length] = e;

            // Must come after `entries2` is fully filled, for the same reason as the curve branch.
            updateSelection.run();

        } else if (item instanceof RibbonShape) {
            RibbonShape ribbonShape = (RibbonShape) item;
            String name = getString2(mContext, 105);
            final TableRow row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(name);
            tlTable2.addView(row, lpRow2);
            LSlider slider = new LSlider(mContext);
            // Both ribbon sliders allow negative values, from −100 to 100, so 0 is the midpoint
            // rather than the minimum.
            slider.setRange(-100, 100);
            slider.setProgress(ribbonShape.getLeftAmount());
            slider.setOnSliderChangeListener(new RibbonLeftSliderListener(this, ribbonShape, mView2));
            LRangeButton button = new LRangeButton(slider, mContext);
            button.setText(name);
            button.setMaxWidth(maxLabelWidth);
            row.addView(button, lpCell2);
            row.addView(slider, lpSlider2);

            name = getString2(mContext, 107);
            TableRow row2 = new TableRow(mContext);
            row2.setGravity(Gravity.CENTER_VERTICAL);
            row2.setTag(name);
            tlTable2.addView(row2, lpRow2);
            LSlider slider2 = new LSlider(mContext);
            slider2.setRange(-100, 100);
            slider2.setProgress(ribbonShape.getRightAmount());
            slider2.setOnSliderChangeListener(new SliderLabelListener(this, ribbonShape, mView2));
            LRangeButton button2 = new LRangeButton(slider2, mContext);
            button2.setText(name);
            button2.setMaxWidth(maxLabelWidth);
            row2.addView(button2, lpCell2);
            row2.addView(slider2, lpSlider2);

        } else if (item instanceof StarShape) {
            final StarShape star = (StarShape) item;
            String name = getString2(mContext, 157);

            final TableRow row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(name);
            tlTable2.addView(row, lpRow2);

            LSlider slider = new LSlider(mContext);
            slider.setRange(0, 100);
            slider.setProgress(star.getRound());
            slider.setOnSliderChangeListener(new OpacitySliderListener3(this, star, mView2));
            LRangeButton button = new LRangeButton(slider, mContext);
            button.setText(name);
            button.setMaxWidth(maxLabelWidth);
            row.addView(button, lpCell2);
            row.addView(slider, lpSlider2);
        }

        puw.setContentView(llRow);
        // The dismiss listener is given the edited item, so closing the popup, however it happens,
        // ends in that listener with this item.
        puw.setOnDismissListener(new OkClickListener(this, item));

        // The popup is placed over the host view at the touch y plus an offset. Line shapes use a
        // larger 48 dp gap instead of 8 dp. Example: y = 300 with 8 dp at density 2 gives 316.
        puw.show(mView2, 2, 9, 0, (int) y
                + (item instanceof LineShapeBase ? dpToPx(mContext, 48) : dpToPx(mContext, 8)),
                false);
    }

    /**
     * Shows three alignment buttons in a popup anchored to the align button. Each button's
     * listener gets the popup, the values, its own index, the preview, the anchor and the names,
     * so one tap can apply the value and update the anchor.
     */
    private void showOptionsPopup(Context context, TextInputView tiv, Button anchor) {
        PopupPanel puw = new PopupPanel(context);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // Alignment values 0, 1 and 2 line up with the three name strings by index.
        // `showTextEditor` maps values to the same strings.
        final int[] TEXT_ALIGNS = new int[]{0, 1, 2};
        String[] TEXT_ALIGN_NAMES = new String[]{getString2(context, 105),
                getString2(context, 106),
                getString2(context, 107),
        };

        int state = tiv.getAlignment();
        int selected = 0;
        // Starts at index 1 because index 0 is already the default. Any value that matches neither
        // 1 nor 2 highlights the first button.
        for (int i = 1; i < TEXT_ALIGNS.length; i++) {
            if (state == TEXT_ALIGNS[i]) {
                selected = i;
                break;
            }
        }

        int minW2 = dpToPx(context, 90);

        for (int i = 0; i < TEXT_ALIGNS.length; i++) {
            Button b = new Button(context);
            b.setText(TEXT_ALIGN_NAMES[i]);
            b.setMinimumWidth(minW2);
            b.setSelected(i == selected);
            b.setOnClickListener(new SelectOptionClickListener(this, puw, TEXT_ALIGNS, i, tiv, anchor,
                    TEXT_ALIGN_NAMES));

            ll.addView(b);
        }

        puw.setContentView(ll);
        puw.show(anchor);
    }

    /**
     * Opens a dialog for editing a text shape. A live preview (`TextInputView`) sits above a
     * five-line editor, followed by a fixed check box, alignment and line-spacing buttons, and a
     * font row with minus, font and plus buttons. The views are created and wired first, then
     * filled from the shape. Results reach the shape only through `OptionsApplyListener`.
     */
    private void showTextEditor(TextShape text) {
        final Context context = getContext();
        final View mView = getView();
        // Needs both weak references live; without them nothing is built.
        if (context == null || mView == null) return;

        DialogBuilder dlg = new DialogBuilder(context);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        int pd1 = dpToPx(context, 8);
        ColorStateList clrIcon = getIconTintColorList(context);

        final TextInputView tiv = new TextInputView(context);
        LinearLayout.LayoutParams lpMax2 =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 100));
        lpMax2.bottomMargin = pd1;
        ll.addView(tiv, lpMax2);

        EditText etInput = WidgetFactory.createEditText(context);
        etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        etInput.setLines(5);
        etInput.setGravity(Gravity.TOP);

        final LinearLayout.LayoutParams lpMax =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, 1);
        ll.addView(etInput, lpMax);
        etInput.setText(text.getText());
        // The watcher is attached after the initial `setText`, so loading the shape's text does
        // not trigger it. Later typing reaches the preview through it.
        etInput.addTextChangedListener(new TextChangeWatcher2(this, tiv));

        CheckBox chkFixed = WidgetFactory.createCheckBox(context);
        chkFixed.setText(getString2(context, 165));
        ll.addView(chkFixed, lpMax);

        LinearLayout llOptions = new LinearLayout(context);
        llOptions.setOrientation(LinearLayout.HORIZONTAL);
        llOptions.setPadding(0, pd1, 0, 0);
        ll.addView(llOptions, lpMax);

        final Button btnAlign = new Button(context);
        llOptions.addView(btnAlign, lpMax);
        // The alignment button opens `showOptionsPopup` through its listener, with itself as the
        // anchor.
        btnAlign.setOnClickListener(new ActionClickListener10(this, context, tiv, btnAlign));

        final Button btnLineSpacing = new Button(context);
        btnLineSpacing.setText(getString2(context, 596));
        llOptions.addView(btnLineSpacing, lpMax);
        btnLineSpacing.setOnClickListener(new ButtonClickListener5(this, context, tiv, btnLineSpacing));

        // Font
        LinearLayout llFont = new LinearLayout(context);
        llFont.setOrientation(LinearLayout.HORIZONTAL);
        llFont.setPadding(0, pd1, 0, 0);
        ll.addView(llFont, lpMax);

        final Button btnFont = new Button(context);
        // One callback object is shared by the minus, font and plus buttons, so any of them
        // updates the preview and the font button the same way.
        FontManager.FontSelectListener updateButton = new ItemCallback(this, tiv, btnFont);

        ImageButton btnMinus = new ImageButton(context);
        btnMinus.setImageDrawable(getTintedDrawable(context,
                R.drawable.ic_minus, clrIcon));
        btnMinus.setOnClickListener(new ActionClickListener11(this, tiv, updateButton));
        llFont.addView(btnMinus);

        btnFont.setOnClickListener(
                new ApplyActionListener(this, context, tiv, updateButton));
        llFont.addView(btnFont, lpMax);

        ImageButton btnPlus = new ImageButton(context);
        btnPlus.setImageDrawable(getTintedDrawable(context,
                R.drawable.ic_plus, clrIcon));
        btnPlus.setOnClickListener(new ApplyClickListener3(this, tiv, updateButton));
        llFont.addView(btnPlus);

        // The preview and the check box are filled only after all their listeners are attached.
        tiv.setText(text.getText());
        chkFixed.setChecked(text.isFixed());

        tiv.setAlignment(text.getAlign());
        int align = text.getAlign();
        // Same value-to-string mapping as `TEXT_ALIGN_NAMES` in `showOptionsPopup`. Values other
        // than 1 and 2 fall back to the first label.
        if (align == 1) {
            btnAlign.setText(getString2(context, 106));
        } else if (align == 2) {
            btnAlign.setText(getString2(context, 107));
        } else {
            btnAlign.setText(getString2(context, 105));
        }

        tiv.setLineHeight(text.getLineHeight());
        // Passes the stored font and font source, so the font button opens showing the shape's
        // current font.
        applyStyle(tiv, btnFont, text.getFont(), text.getFontSource());

        // Button slot 2 gets string 50 and slot 0 gets string 52. The click listener holds
        // everything it needs to write the edits back and refresh the host view.
        dlg.setButtonText(2, getString2(context, 50));
        dlg.setButtonText(0, getString2(context, 52));
        dlg.setClickListener(new OptionsApplyListener(this, text, etInput, chkFixed, tiv, mView));
        dlg.setCancelListener(new EmptyDialogListener(this));
        dlg.setCustomView(ll);

        dlg.setMarginRightBottom(100, 0);

        {
            // The cast needs the context to be a `BaseActivity`, otherwise this throws
            // `ClassCastException`. The dialog itself is handed to a task that `FontManager` runs
            // once fonts are loaded.
            FontManager.runWhenLoaded((BaseActivity) context, new HideDialogTask(this, dlg));
        }
    }

    @Override
    public void onEdit(EditableItem item, float x, float y, String tag) {
        // Any tag other than "ObjectMenu" is ignored. A null tag would throw here, because
        // `equals` is called on it.
        if (!tag.equals("ObjectMenu")) return;

        if (item instanceof TextShape) {
            showTextEditor((TextShape) item);
        } else {
            showPropertyPanel(item, x, y);
        }
    }

    // Turns the rows of the table into tabs: only the selected row stays visible.
    private static LinearLayout addButtonRows(Context context, TableLayout tlTable,
                                              TableLayout.LayoutParams lpRow) {
        // Shared state for the tab listeners: [first row, last row, selected row, a fourth slot
        // starting at 0]. Example: four rows give {0, 3, 0, 0}. The array is mutable and shared,
        // so listeners can move the selection.
        final int[] arg = new int[]{0, tlTable.getChildCount() - 1, 0, 0};
        // Only the first row (index `arg[2]` = 0) stays visible at first. Every other existing row
        // is hidden.
        for (int i = arg[0]; i <= arg[1]; i++) {
            tlTable.getChildAt(i).setVisibility((i == arg[2]) ? View.VISIBLE : View.GONE);
        }

        final TableRow row6 = new TableRow(context);
        row6.setGravity(Gravity.CENTER_VERTICAL);
        // The selector row is added after `arg[1]` was captured, so it is never one of the rows it
        // hides or switches.
        tlTable.addView(row6, lpRow);
        TableRow.LayoutParams lpEnd1 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpEnd1.column = 0;
        lpEnd1.span = 2;

        final LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        row6.addView(ll, lpEnd1);
        // One listener is shared by every tab button. It gets the shared state, the table and the
        // strip, and reads the row index from each button's tag.
        OnClickListener clk = new TabSelectClickListener(arg, tlTable, ll);

        int group_cols = 4;
        int group_size = (arg[1] - arg[0] + 1);
        // Ceiling division into groups of four. Example: 4 rows give 1 group (4 slots); 6 rows
        // give 1 + 1 = 2 groups (8 slots).
        int groups = (group_size / group_cols) + ((group_size % group_cols) == 0 ? 0 : 1);

        final int cols6 = group_cols * groups;
        final View[] entries6 = new View[cols6];
        LinearLayout.LayoutParams lpRowFill =
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

        int j = 0;
        // `j` counts only rows that produce a button, so untagged rows leave free slots for the
        // Space padding below.
        for (int i = arg[0]; i <= arg[1]; i++) {
            View target = tlTable.getChildAt(i);
            Object vtag = target.getTag();
            String txt = null;
            OnClickListener cmd = null;
            if (vtag != null) {
                // A String tag becomes a normal tab using the shared listener. An
                // `OnClickListener` tag instead becomes a button labeled with string 55 that runs
                // that listener. Any other tag, or no tag, gives no button.
                if (vtag instanceof String) {
                    txt = (String) vtag;
                    cmd = clk;
                } else if (vtag instanceof OnClickListener) {
                    cmd = (OnClickListener) vtag;
                    txt = getString2(context, 55);
                }
            }

            if (txt != null) {
                Button button = WidgetFactory.createButton(context);
                button.setSingleLine(true);
                button.setText(txt);
                // The button's tag is the table row index, so the shared listener knows which row
                // to show.
                button.setTag(i);
                ll.addView(button, lpRowFill);
                button.setOnClickListener(cmd);
                button.setSelected(i == arg[2]);
                entries6[j++] = button;
            }
        }

        // Fill the remaining slots of the last group with spaces
        while (j < entries6.length) {
            Space space = new Space(context);
            entries6[j++] = space;
            ll.addView(space, lpRowFill);
        }

        // With more than one group, only the first four slots stay visible. A "more" button then
        // cycles through the groups using the shared state, the group count and all the slots.
        if (cols6 > group_cols) {
            for (int i = 0; i < entries6.length; i++) {
                entries6[i].setVisibility(i < group_cols ? View.VISIBLE : View.GONE);
            }

            ImageButton e2 = new ImageButton(context);
            e2.setImageDrawable(getIconTintedDrawable(context, R.drawable.ic_more));
            ll.addView(e2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            e2.setOnClickListener(new CyclicViewClickListener(arg, groups, entries6, clk));
        }

        // Returns the strip. Its first children are the tab buttons in row order, which the angle
        // branch relies on when it picks children 1–3.
        return ll;
    }

    /**
     * A small preview view that owns its own `TextShape`. Setters forward to that model and
     * request a redraw, and `onDraw` fits the model to the view each frame.
     */
    static class TextInputView extends View {
        private final TextShape textModel;

        public TextInputView(Context context) {
            super(context);

            Drawable ring = createTextDrawable(context, null);
            setBackground(ring);

            // The model is private to this view. Edits made here never touch the shape being
            // edited until a dialog listener copies them back.
            textModel = new TextShape(context);
            textModel.setHighlighted(true);

            int clr = resolveColor(context, R.color.mark);

            // Both fill colors are set to the same resolved color, so the preview text draws in a
            // single color.
            textModel.getFillColor().setColors(clr, clr);
        }

        /**
         * Null becomes "", and only the first two lines are kept. Example: "a\nb\nc" shows as
         * "a\nb". Text of only newlines, such as "\n", splits to an empty array and shows as "".
         */
        public void setText(String text) {
            if (text == null) text = "";

            String[] lines = text.split("\n");
            if (lines == null || lines.length <= 0) {
                textModel.setText("");
            } else if (lines.length > 1) {
                textModel.setText(lines[0] + "\n" + lines[1]);
            } else {
                textModel.setText(lines[0]);
            }
            postInvalidate();
        }

        /**
         * Only records the font source. Unlike the other setters it requests no redraw, since the
         * visible font comes from `setStyle`.
         */
        public void setFontName(String name) {
            textModel.setFontSource(name);
        }

        public void setLineHeight(int lineHeight) {
            textModel.setLineHeight(lineHeight);
            postInvalidate();
        }

        public FontEntry getStyle() {
            return textModel.getFont();
        }

        public void setStyle(FontEntry style) {
            textModel.setFont(style);
            postInvalidate();
        }

        public int getAlignment() {
            return textModel.getAlign();
        }

        public void setAlignment(int align) {
            textModel.setAlign(align);
            postInvalidate();
        }

        public String getFontName() {
            return textModel.getFontSource();
        }

        public int getLineHeight() {
            return textModel.getLineHeight();
        }

        /**
         * Attachment is also reported to `WidgetFactory` after the normal framework handling.
         */
        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();

            WidgetFactory.onViewAttached(this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            final float w = getWidth();
            final float h = getHeight();

            textModel.setBounds(0.0F, 0.0F, w, h);
            // Draws with the model's transform, using the two flag arguments given here.
            textModel.drawWithTransform(canvas, true, false);
        }
    }

}
