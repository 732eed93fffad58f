/*
 * Bottom-panel colour tool that shows exposure, brightness, contrast, saturation, temperature,
 * tint and hue sliders, plus two disabled placeholders, a few rows per page. The constructor
 * defines the adjusters. buildLayout then reorders them from settings into adjusterStates and
 * creates each row's label, slider and range button once. buildTable moves those same views into a
 * portrait or landscape table whenever the panel changes. refreshPage and goToPage show only the
 * current page's rows and count pages from the enabled adjusters. Photo-view events reset the
 * sliders, pass on the scale or toggle the apply button.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.photo.info.PhotoEvent;
import common.photo.control.ControlListener;
import core.settings.SettingsStore;
import cook.myphoto.editor.R;
import app.security.FileUtils;
import app.language.LocaleManager;

import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.WidgetFactory;

public class AdjusterPanel extends AbstractToolController implements ControlListener {
    private LinearLayout topRow;
    private ImageButton prevButton;
    private TextView pageLabel;
    private ImageButton nextButton;
    /**
     * Its selected state decides whether every row's range button is shown; updateRangeVisibility
     * reads it, and onStop and the reset events clear it.
     */
    ImageButton plusMinusButton;
    private ImageButton addButton;
    private ImageButton presetButton;
    private LinearLayout tableContainer;

    private LinearLayout contentLayout;
    /**
     * Adjuster definitions in fixed construction order; ListSelectors.applyOrder reads these to
     * fill adjusterStates.
     */
    private Adjuster[] adjusters;
    /**
     * Adjusters in display order; table rows, paging and event handling all go through this array,
     * so each of its nine slots must hold an Adjuster before any loop over it.
     */
    Adjuster[] adjusterStates = new Adjuster[9];
    private int columnCount = 2;      // number of rows shown per page (set at runtime)
    private int pageStart = 0;        // index of the first row shown on the current page
    private int enabledCount = 0;     // number of enabled adjusters

    public AdjusterPanel(EditorPanelView editorPanelView) {
        super(editorPanelView);
        adjusters = new Adjuster[9];

        // Arguments are id, index, title string id, name, minimum, maximum, default and step base;
        // the first three run from -127 to 127 with 0 as the default.
        adjusters[0] = new Adjuster(0, 0, 437, "exposure", -127, 127, 0, 0);
        adjusters[1] = new Adjuster(1, 1, 438, "brightness", -127, 127, 0, 0);
        adjusters[2] = new Adjuster(2, 2, 439, "contrast", -127, 127, 0, 0);
        adjusters[3] = new Adjuster(3, 3, 435, "saturation", 0, 200, 100, 0);
        // Temperature is the only adjuster given a non-zero step base, 200, over its 3000 to 17000
        // range with 6500 as default.
        adjusters[4] = new Adjuster(4, 4, 436, "temperature", 3000, 17000, 6500, 200);
        adjusters[5] = new Adjuster(5, 5, 440, "tintGreen", -100, 100, 0, 0);
        adjusters[6] = new Adjuster(6, 6, 434, "hue", -180, 180, 0, 0);
        // Slots 7 and 8 are created as disabled placeholders with a 0 to 100 range and no title.
        adjusters[7] = new Adjuster(7);
        adjusters[8] = new Adjuster(8);

        Context context = getContext();
        buildLayout(context);
    }

    /**
     * Updates the page label even when buildTable has not yet added a table; only the row
     * visibility step needs the table.
     */
    final void refreshPage() {
        int offset = 0;
        View child = tableContainer.getChildAt(0);
        if (child != null) {
            TableLayout tableLayout = (TableLayout) child;
            int rowCount = tableLayout.getChildCount();
            for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
                View row = tableLayout.getChildAt(rowIndex);
                // Rows of the current page are shown, disabled ones stay invisible; all others are gone
                if (rowIndex >= pageStart && rowIndex < pageStart + columnCount) {
                    // The row index matches the adjusterStates index because buildTable adds one
                    // row per entry in array order; INVISIBLE, unlike GONE, keeps the row's space
                    // in the layout.
                    int visibility = adjusterStates[rowIndex].enabled ? View.VISIBLE : View.INVISIBLE;
                    row.setVisibility(visibility);
                } else {
                    row.setVisibility(View.GONE);
                }
            }
        }
        // Calculate total pages
        int totalPages = enabledCount / columnCount + (enabledCount % columnCount != 0 ? 1 : offset);
        // With pageStart 4 and 2 rows per page, the label reads " 3/4 ".
        int currentPage = pageStart / columnCount + 1;
        this.pageLabel.setText(" " + currentPage + "/" + totalPages + " ");
    }

    /**
     * Shows every range button while the plus-minus button is selected and removes them from the
     * layout otherwise; placeholder rows are included.
     */
    final void updateRangeVisibility() {
        int visibility = plusMinusButton.isSelected() ? View.VISIBLE : View.GONE;
        for (Adjuster adjuster : adjusterStates) {
            adjuster.rangeButton.setVisibility(visibility);
        }
    }

    @Override
    public void onStop() {
        // Leaving the tool deselects the plus-minus toggle, so the range buttons are hidden when
        // it is next shown.
        this.plusMinusButton.setSelected(false);
        updateRangeVisibility();
    }


    /**
     * Moves one page back for a negative direction and one page forward otherwise, wrapping at
     * either end, then redraws.
     */
    void goToPage(int direction) {
        int totalPages = enabledCount / columnCount + (enabledCount % columnCount != 0 ? 1 : 0);
        // pageSize is the page count times rows per page: 7 enabled with 3 per page gives 3 pages
        // and pageSize 9, so forward from 6 wraps to 0 and back from 0 gives (0 - 3 + 9) % 9 = 6.
        int pageSize = columnCount * totalPages;
        if (direction < 0) {
            // Adding pageSize keeps the left operand non-negative, since Java's % keeps the sign
            // of a negative dividend.
            pageStart = (pageStart - columnCount + pageSize) % pageSize;
        } else {
            pageStart = (pageStart + columnCount) % pageSize;
        }
        refreshPage();
    }

    @Override
    public boolean isAtHome() {
        // The tool counts as at home only while its action view is not busy.
        return !isActionViewBusy();
    }

    private void buildLayout(Context context) {
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), new ResetRunnable2(this));

        // Load filter order and enabled states from settings
        String filterOrder = SettingsStore.getInstance().getString(getToolName() + ".FilterOrder", "");
        // The FilterOrder string stored under the tool-name key decides which adjuster lands in
        // which adjusterStates slot; an empty string is the default when nothing is stored.
        ListSelectors.applyOrder(filterOrder, this.adjusters, this.adjusterStates);
        // Counted after ordering because paging uses only enabled adjusters.
        enabledCount = 0;
        for (Adjuster adjuster : adjusterStates) {
            if (adjuster.enabled) {
                enabledCount++;
            }
        }

        // Build the bottom control panel layout
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        getBottomLayout().addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Top row: navigation and mode buttons
        topRow = new LinearLayout(context);
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(this.topRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ColorStateList tint = LocaleManager.getIconTintColorList(context);

        prevButton = new ImageButton(context);
        Drawable prevDrawable = LocaleManager.getTintedDrawable(context, R.drawable.ic_arrow_left, tint);
        LocaleManager.setAutoMirrored(prevDrawable);
        prevButton.setImageDrawable(prevDrawable);
        prevButton.setMinimumWidth(LocaleManager.dpToPx(context, 48));
        prevButton.setOnClickListener(new CancelClickListener2(this));
        topRow.addView(prevButton, layoutParams);

        pageLabel = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
        topRow.addView(pageLabel, layoutParams);

        nextButton = new ImageButton(context);
        Drawable nextDrawable = LocaleManager.getTintedDrawable(context, R.drawable.ic_arrow_right, tint);
        LocaleManager.setAutoMirrored(nextDrawable);
        nextButton.setImageDrawable(nextDrawable);
        nextButton.setMinimumWidth(LocaleManager.dpToPx(context, 48));
        nextButton.setOnClickListener(new ModeClickListener2(this));
        topRow.addView(nextButton, layoutParams);

        // A zero-width space with weight 1 takes the leftover width, pushing the add, preset and
        // plus-minus buttons to the right edge.
        topRow.addView(new Space(context), new LinearLayout.LayoutParams(0, 1, 1.0f));

        addButton = new ImageButton(context);
        addButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_plus, tint));
        addButton.setOnClickListener(new ShareClickListener4(this, context));
        topRow.addView(addButton);

        presetButton = new ImageButton(context);
        presetButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_preset, tint));
        presetButton.setOnClickListener(new ColorValuesClickListener(this, context));
        topRow.addView(presetButton);

        plusMinusButton = new ImageButton(context);
        plusMinusButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_plus_minus, tint));
        plusMinusButton.setOnClickListener(new ToggleSelectedClickListener2(this));
        topRow.addView(plusMinusButton);

        // Initialize each adjuster row (label, slider, range button)
        for (Adjuster adjuster : adjusterStates) {
            // Disabled entries get the fixed label "A" instead of a string resource, since their
            // titleResId is 0.
            String label = adjuster.enabled ? LocaleManager.getString2(context, adjuster.titleResId) : "A";
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

            // These views are created once here and only moved by buildTable, so every table
            // rebuild reuses the same slider objects.
            adjuster.labelRow = new LinearLayout(context);
            adjuster.labelRow.setOrientation(LinearLayout.HORIZONTAL);

            adjuster.sliderRow = new LinearLayout(context);
            adjuster.sliderRow.setOrientation(LinearLayout.HORIZONTAL);
            adjuster.sliderRow.setGravity(Gravity.CENTER_VERTICAL);

            adjuster.extraRow = new LinearLayout(context);
            adjuster.extraRow.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout labelButtonRow = new LinearLayout(context);
            labelButtonRow.setOrientation(LinearLayout.HORIZONTAL);
            adjuster.labelRow.addView(labelButtonRow, rowLayoutParams);

            Button labelButton = new Button(context);
            labelButton.setText(label);
            labelButton.setSingleLine(true);
            labelButton.setEllipsize(TextUtils.TruncateAt.END);
            labelButton.setOnClickListener(new CopyClickListener(this, context, label, adjuster));
            labelButtonRow.addView(labelButton);
            adjuster.labelButton = labelButton;

            LSlider slider = new LSlider(context);
            // The default is passed as the middle value of the range and is also the starting
            // progress, which the type 6 event compares against.
            slider.setRange(adjuster.minValue, adjuster.defaultValue, adjuster.maxValue);
            slider.setProgress(adjuster.defaultValue);
            slider.setStepBase(adjuster.stepBase);
            // Each slider reports changes through a callback bound to its own adjuster.
            slider.setOnSliderChangeListener(new SliderCallback(this, adjuster));
            adjuster.slider = slider;
            adjuster.sliderRow.addView(slider, rowLayoutParams);
            adjuster.sliderRow.addView(adjuster.extraRow);

            LRangeButton rangeButton = new LRangeButton(context);
            rangeButton.setIncDecAlwaysVisible(true);
            rangeButton.setSlider(slider);
            // Range buttons start hidden and appear only through updateRangeVisibility.
            rangeButton.setVisibility(View.GONE);
            adjuster.rangeButton = rangeButton;
        }

        // Table container for rows
        tableContainer = new LinearLayout(context);
        // Left empty here; buildTable fills it on each panel change.
        contentLayout.addView(tableContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Register for photo view events
        getPhotoView().registerEventListener(getToolName(), getToolId(), 1, this);
        getPhotoView().registerEventListener(getToolName(), getToolId(), 4, this);
        getPhotoView().registerEventListener(getToolName(), getToolId(), 5, this);
        getPhotoView().registerEventListener(getToolName(), getToolId(), 6, this);
    }

    @Override
    public void onPanelChanged(boolean isPortrait) {
        super.onPanelChanged(isPortrait);
        // Rebuilds the table for the new orientation, which also rewinds to the first page, then
        // redraws the page.
        buildTable(getContext(), isPortrait);
        refreshPage();
    }

    void applyColorTuning(int adjusterId, int value) {
        // Forwards a value to the photo view's colour tuner, keyed by adjuster id.
        getPhotoView().getColorTuner().setValue(adjusterId, value);
    }

    /**
     * Recounts the enabled adjusters after the order dialog and rebuilds the rows.
     */
    final void populate(Context context, boolean isPortrait) {
        enabledCount = 0;
        for (Adjuster adjuster : adjusterStates) {
            if (adjuster.enabled) {
                enabledCount++;
            }
        }
        // Unlike onPanelChanged this does not call refreshPage, so the new rows keep their default
        // visibility until the next refresh.
        buildTable(context, isPortrait);
    }

    /**
     * Picks rows per page from screen width and orientation, rewinds to the first page, and moves
     * every adjuster's views into a new TableLayout that replaces the old one.
     */
    private void buildTable(Context context, boolean isPortrait) {
        int screenWidth = FileUtils.getScreenWidth(context);

        if (isPortrait) {
            // Two-column table: label on the left, slider with range button on the right
            if (screenWidth < 720) {
                // A portrait width of 800 falls in the middle band and gives 3 rows per page;
                // landscape uses the lower limits 520 and 640.
                columnCount = 2;
            } else if (screenWidth < 880) {
                columnCount = 3;
            } else {
                columnCount = 4;
            }

            // Rows per page may have changed, so the page start is reset rather than kept.
            pageStart = 0;
            // Show the previous-page button only when there are more than two pages
            prevButton.setVisibility(columnCount * 2 < enabledCount ? View.VISIBLE : View.GONE);

            int rowPaddingBottom = LocaleManager.getDimenPixelSize(context, R.dimen.tab_bottom_row_padding_bottom);
            LinearLayout.LayoutParams fillLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TableLayout tableLayout = new TableLayout(context);

            for (Adjuster adjuster : adjusterStates) {
                TableRow tableRow = new TableRow(context);
                tableRow.setGravity(Gravity.CENTER_VERTICAL);
                tableRow.setPadding(0, rowPaddingBottom, 0, 0);
                tableLayout.addView(tableRow, new TableLayout.LayoutParams());

                // Set label button layout to fill width
                adjuster.labelButton.setLayoutParams(fillLayoutParams);
                // Left column: label button
                tableRow.addView(WidgetFactory.removeFromParent(adjuster.labelRow), new TableRow.LayoutParams(0));

                // Right column: slider and range button, stretchable
                adjuster.extraRow.addView(WidgetFactory.removeFromParent(adjuster.rangeButton));
                // removeFromParent detaches each shared view from the previously built table,
                // since an Android view can have only one parent and addView fails otherwise.
                tableRow.addView(WidgetFactory.removeFromParent(adjuster.sliderRow), new TableRow.LayoutParams(1));
                adjuster.slider.setLabelGravity(Gravity.TOP);
            }

            // Only the slider column stretches, so labels keep their natural width.
            tableLayout.setColumnStretchable(1, true);
            // The old table is dropped only after the new one is fully populated.
            tableContainer.removeAllViews();
            tableContainer.addView(tableLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // One-column table: label and range button above the slider
            if (screenWidth < 520) {
                columnCount = 2;
            } else if (screenWidth < 640) {
                columnCount = 3;
            } else {
                columnCount = 4;
            }

            pageStart = 0;
            // Show the previous-page button only when there are more than two pages
            prevButton.setVisibility(columnCount * 2 < enabledCount ? View.VISIBLE : View.GONE);

            int padding = LocaleManager.getDimenPixelSize(context, R.dimen.tab_bottom_row_spacing_landscape);
            LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wrapLayoutParams.bottomMargin = padding;
            LinearLayout.LayoutParams fillLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TableLayout tableLayout = new TableLayout(context);

            for (Adjuster adjuster : adjusterStates) {
                TableRow tableRow = new TableRow(context);
                tableRow.setGravity(Gravity.CENTER_VERTICAL);
                tableRow.setPadding(0, padding, 0, padding);
                tableLayout.addView(tableRow, new TableLayout.LayoutParams());
                LinearLayout holder = new LinearLayout(context);
                holder.setOrientation(LinearLayout.VERTICAL);
                tableRow.addView(holder, new TableRow.LayoutParams(0));

                LinearLayout labelSliderContainer = new LinearLayout(context);
                labelSliderContainer.setOrientation(LinearLayout.HORIZONTAL);
                adjuster.labelButton.setLayoutParams(wrapLayoutParams);
                // In landscape the range button follows the label in the label row; in portrait it
                // sits beside the slider.
                adjuster.labelRow.addView(WidgetFactory.removeFromParent(adjuster.rangeButton));
                labelSliderContainer.addView(WidgetFactory.removeFromParent(adjuster.labelRow), fillLayoutParams);
                holder.addView(labelSliderContainer, fillLayoutParams);
                // The label row goes on top and the slider row below, stacked in one vertical
                // holder per table cell.
                holder.addView(WidgetFactory.removeFromParent(adjuster.sliderRow), fillLayoutParams);
                adjuster.slider.setLabelGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }

            // The single column stretches to the full width.
            tableLayout.setColumnStretchable(0, true);
            tableContainer.removeAllViews();
            tableContainer.addView(tableLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onEvent(PhotoEvent event) {
        super.onEvent(event);
        // Event 6 re-checks the sliders and event 5 passes on the scale; events 1 and 4 reset the
        // panel, and event 1 first sets flags and titles.
        int eventType = event.type;
        boolean allDefault = false;

        if (eventType != 1) {
            if (eventType != 4) {
                if (eventType != 5) {
                    if (eventType != 6) {
                        return;
                    }
                    // Check if any slider differs from default -> enable apply button
                    Adjuster[] states = adjusterStates;
                    int len = states.length;
                    for (int i = 0; i < len; ++i) {
                        if (states[i].slider.getProgress() != states[i].defaultValue) {
                            // The flag turns true as soon as one slider differs from its default,
                            // and the loop stops there.
                            allDefault = true;
                            break;
                        }
                    }
                    // Passes false only when every slider is at its default.
                    setRightButtonEnabled2(allDefault);
                    return;
                }
                onScaleChanged(event.scale);
                return;
            }
        } else {
            // Type 1 also sets the action view flags and titles from the image file name before
            // the reset shared with type 4.
            setActionViewFlags(true, true);
            setTitles(LocaleManager.getString2(getContext(), 433), getPhotoView().getImageInfo().getFileName());
        }

        // Reset state (event types 1 and 4)
        pageStart = 0;
        // Rewinds to the first page before redrawing, so the label reads page 1 of the current
        // total.
        refreshPage();
        plusMinusButton.setSelected(false);
        updateRangeVisibility();
    
        for (Adjuster adjuster : adjusterStates) {
            // Every slider, placeholders included, goes back to its default value.
            adjuster.slider.setProgress(adjuster.defaultValue);
        }
        // After the reset all sliders are at default, which matches what a type 6 check would
        // report.
        setRightButtonEnabled2(false);
    }

    @Override
    public String getToolName() {
        // Also forms the settings key, giving "Color.FilterOrder", and names the event
        // registrations.
        return "Color";
    }

    @Override
    public int getToolId() {
        return 2;
    }

    /**
     * One adjustment: fixed parameters from its constructor plus the views that buildLayout
     * attaches later; the view fields stay null until then.
     */
    public static class Adjuster {
        public int id;
        public int index;
        public int titleResId;
        public String name;
        public int minValue;
        public int maxValue;
        public int defaultValue;
        public int stepBase;
        public boolean enabled;
        public LinearLayout labelRow;
        public LinearLayout sliderRow;
        public LinearLayout extraRow;
        public Button labelButton;
        public LSlider slider;
        public LRangeButton rangeButton;

        /**
         * Creates an enabled adjuster; its view fields are left null for buildLayout to fill.
         */
        public Adjuster(int id, int index, int titleResId, String name, int minValue, int maxValue, int defaultValue, int stepBase) {
            this.enabled = true;
            this.id = id;
            this.index = index;
            this.titleResId = titleResId;
            this.name = name;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.defaultValue = defaultValue;
            this.stepBase = stepBase;
            this.labelRow = null;
            this.sliderRow = null;
            this.extraRow = null;
            this.labelButton = null;
            this.slider = null;
            this.rangeButton = null;
        }

        // Disabled placeholder entry
        public Adjuster(int id) {
            // Placeholders start disabled, so they add nothing to enabledCount and refreshPage
            // keeps their rows invisible.
            this.enabled = false;
            this.id = id;
            this.index = 0;
            this.titleResId = 0;
            this.name = "";
            this.minValue = 0;
            this.maxValue = 100;
            this.defaultValue = 0;
            this.stepBase = 0;
            this.labelRow = null;
            this.sliderRow = null;
            this.extraRow = null;
            this.labelButton = null;
            this.slider = null;
            this.rangeButton = null;
        }
    }

}
