/*
 * Dialog for editing a multi-stop gradient, with a custom tab holding a ColorPicker and a preset
 * tab holding a preview bar and a grid of saved gradients. Configure it with setColorStops,
 * setShowAlpha and setPreviewEnabled before buildLayout, which creates the dialog and its views
 * and shows it. dismiss, show, hide, clearSelection and addGradient rely on those views and so
 * need buildLayout first. Presets live in PresetAdapter as serialized strings, newest first, and
 * are written to SettingsStore as one "|"-separated value. The ColorPicker's callbacks open one
 * per-stop RangeItem picker at a time.
 */
package lib.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.activity.BaseActivity;

import app.filesave.StringTemplate;

import app.language.LocaleManager;

import core.settings.SettingsStore;

import cook.myphoto.editor.R;

import java.util.LinkedList;
import java.util.List;

public class GradientPicker implements ColorPickerDialog, ColorPicker.PickerListener {

    /**
     * These view fields are created in buildLayout and are null before it runs.
     */
    GradientBar gradientBar;
    ColorPicker picker;
    PresetGridView presetGrid;
    PresetAdapter presetAdapter;

    private DialogBuilder dialog;
    private ImageButton favoriteButton;
    private ImageButton deleteButton;

    private final Context context;
    /**
     * The currently open per-stop picker. It is replaced whenever a new one is requested, and
     * dismiss and setPickerColor forward to it.
     */
    private ColorPickerDialog listener;
    private boolean previewEnabled;
    private boolean showAlpha;
    /**
     * Stops copied by setColorStops. buildLayout passes them to the ColorPicker only if they were
     * set beforehand.
     */
    private int[] initialColors;
    private float[] initialPositions;

    public GradientPicker(Context context) {
        this.context = context;
        showAlpha = false;
        previewEnabled = true;
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.dismiss();
            listener = null;
        }

        dialog.dismissDialog();
    }

    @Override
    public void setPickerColor(int color) {
        // If no per-stop picker is open, the color is dropped.
        if (listener != null) {
            listener.setPickerColor(color);
        }
    }

    public void setGradient(int[] colors, float[] positions) {
        throw null;
    }

    public void setShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    public void setColorStops(int[] colors, float[] positions) {
        // Both arrays are copied to fresh arrays of their own lengths, so later edits by the
        // caller do not reach the picker.
        initialColors = new int[colors.length];
        System.arraycopy(colors, 0, initialColors, 0, colors.length);
        initialPositions = new float[positions.length];
        System.arraycopy(positions, 0, initialPositions, 0, positions.length);
    }

    private void showPickerAt(int x, int y) {
        // At most one per-stop picker is open: any earlier one is dismissed first.
        if (listener != null) {
            listener.dismiss();
            listener = null;
        }

        RangeBase item = new RangeItem(this, y, x);
        item.setTitle(null);
        // The alpha and preview flags are read when the picker is created, so later setter calls
        // affect only pickers opened afterwards.
        item.setAlphaEnabled(showAlpha);
        item.setPreviewEnabled(previewEnabled);
        item.buildLayout(context);
        listener = item;
    }

    @Override
    public void onPickerRequested(int y, int x) {
        showPickerAt(y, x);
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void buildLayout(Context context) {
        dialog = new DialogBuilder(context);

        int padding = LocaleManager.dpToPx(context, 8);

        SettingsStore config = SettingsStore.getInstance();
        String tab = config.getString("GradientPicker.Tab", "");
        // A stored value of "preset" opens the preset page, index 1. Any other value, or none,
        // opens the custom page.
        int initialPage = "preset".equals(tab) ? 1 : 0;

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LTabBar tabBar = new LTabBar(context);
        String[] items = {
                LocaleManager.getString2(context, 145),
                LocaleManager.getString2(context, 636)
        };
        tabBar.setItems(items, initialPage);
        rootLayout.addView(tabBar);

        LPageLayout pageLayout = new LPageLayout(context);
        rootLayout.addView(pageLayout);

        // Custom Page

        LinearLayout customPage = new LinearLayout(context);
        customPage.setOrientation(LinearLayout.VERTICAL);
        pageLayout.addView(customPage);

        // Preset Page

        LinearLayout presetPage = new LinearLayout(context);
        presetPage.setOrientation(LinearLayout.VERTICAL);
        pageLayout.addView(presetPage);

        // Custom Page Bottom Bar

        LinearLayout customBottomBar = new LinearLayout(context);
        customBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        customBottomBar.setPadding(0, padding, 0, padding);

        // The bottom bar wraps its buttons and is aligned to the end edge of the custom page.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.END;
        customPage.addView(customBottomBar, llp);

        // The buttons fill the bar's height with a 2 dp start margin. A separate params object is
        // built again for the preset bar.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonParams.setMarginStart(LocaleManager.dpToPx(context, 2));

        // Custom Page Buttons

        ImageButton pickButton = WidgetFactory.createImageButton(context);
        pickButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_favorites));
        pickButton.setOnClickListener(new SelectOnClick(this, tabBar));
        customBottomBar.addView(pickButton, buttonParams);

        favoriteButton = WidgetFactory.createImageButton(context);
        favoriteButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_plus));
        favoriteButton.setOnClickListener(new ResetOnClick(this));
        customBottomBar.addView(favoriteButton, buttonParams);

        // Custom Page Picker

        picker = new ColorPicker(context);
        picker.setListener(this);
        // The initial stops are applied only when setColorStops ran before this call.
        if (initialColors != null) {
            picker.setGradient(initialColors, initialPositions);
        }
        customPage.addView(picker);

        // Preset Page Top Bar

        LinearLayout presetTopBar = new LinearLayout(context);
        presetTopBar.setOrientation(LinearLayout.HORIZONTAL);
        presetTopBar.setPadding(0, padding, 0, padding);
        presetPage.addView(presetTopBar);

        gradientBar = new GradientBar(context);
        // Zero width with weight 1 lets the preview bar take all the width the buttons leave.
        presetTopBar.addView(gradientBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonParams.setMarginStart(LocaleManager.dpToPx(context, 2));

        ImageButton refreshButton = WidgetFactory.createImageButton(context);
        refreshButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_favorites));
        refreshButton.setOnClickListener(new RefreshOnClick(this));
        presetTopBar.addView(refreshButton, buttonParams);

        // Preset Page Delete Button

        deleteButton = WidgetFactory.createImageButton(context);
        deleteButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_delete));
        deleteButton.setOnClickListener(new FontProvider(this));
        presetTopBar.addView(deleteButton, buttonParams);

        // Preset Page Grid

        presetGrid = WidgetFactory.createGridView(context);
        // Columns are at least 70 dp and stretched to fill the row. A 300 dp grid, for example,
        // gets 4 columns of 75 dp.
        presetGrid.setColumnWidth(LocaleManager.dpToPx(context, 70));
        presetGrid.setNumColumns(GridView.AUTO_FIT);
        presetGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        presetGrid.setHorizontalSpacing(0);
        presetGrid.setVerticalSpacing(0);
        presetGrid.setFastScrollEnabled(true);

        presetAdapter = new PresetAdapter();
        presetGrid.setAdapter(presetAdapter);
        presetGrid.setOnItemClickListener(new TextLayer(this));

        // Zero height with weight 1 lets the grid fill the page below the top bar.
        presetPage.addView(presetGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // The preset page's bar starts out showing the picker's current gradient.
        gradientBar.setGradient(picker.getColors(), picker.getPositions());

        tabBar.setupWithPageLayout(pageLayout);
        tabBar.setTabListener(new TabChangeListener(this));

        // Only button slots 2 and 0 get labels.
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setButtonText(0, LocaleManager.getString2(context, 52));
        dialog.setCancelListener(new DialogCancelListener(this));
        dialog.setClickListener(new DialogConfirmListener(this, tabBar));

        // The content view and position are set before show, so the dialog first appears fully
        // built.
        dialog.setCustomView(rootLayout);
        dialog.setMarginRightBottom(100, 0);
        dialog.show();
    }

    /**
     * Toggles visibility of the dialog already built, which must exist.
     */
    public void show() {
        dialog.setShown(true);
    }

    public void hide() {
        dialog.setShown(false);
    }

    /**
     * Leaves delete mode and unselects the delete button together, so the two stay in step.
     */
    public void clearSelection() {
        presetAdapter.setDeleteMode(false);
        deleteButton.setSelected(false);
    }

    public boolean addGradient(int[] colors, float[] positions) {
        // Add to preset list
        boolean added = presetAdapter.addToPresets(colors, positions);
        if (!added) {
            StringTemplate st = new StringTemplate(LocaleManager.getString2(context, 637));
            // The "50" in the message matches the cap checked in PresetAdapter.addToPresets.
            st.put("max", "50");
            ((BaseActivity) context).showError(st.render(), null, null);
            return false;
        }

        // Scrolls after the grid has handled the data change, because the added or moved gradient
        // now sits at index 0.
        presetGrid.post(new ScrollToTop(this));

        return true;
    }

    /**
     * Puts the preset at position into the picker and into the preset page's bar.
     */
    void applyPreset(int position) {
        // Reuses the adapter's shared state holder. parse fails for fewer than two stops, and then
        // the picker and bar are left unchanged.
        GradientState state = presetAdapter.stateHolder;
        if (state.parse((String) presetAdapter.getItem(position))) {
            picker.setGradient(state.getColors(), state.getPositions());
            gradientBar.setGradient(state.getColors(), state.getPositions());
        }
    }

    @Override
    public void onAddEnabledChanged(int index, boolean enabled) {
        // The add button follows whatever enabled state the picker reports.
        favoriteButton.setEnabled(enabled);
    }

    /**
     * Drag-sortable list of serialized gradients, read once from settings when constructed and
     * written back in batches.
     */
    static class PresetAdapter extends DragSortAdapter {

        private final List<String> gradients = new LinkedList<>();

        private boolean deleteMode;
        private final GradientState stateHolder = new GradientState();
        /**
         * Edits made since the last write. saveIfNeeded and savePresets use it.
         */
        private int pendingChanges;
        /**
         * Null when settings had no "PRESET" entry. savePresets then creates and registers one.
         */
        SettingsStore.CurveSettings presetEntry;

        public PresetAdapter() {
            SettingsStore config = SettingsStore.getInstance();
            List<SettingsStore.CurveSettings> list = config.getCurves("GradientPicker");

            final String presetType = "PRESET";

            // Only the first entry named "PRESET" is loaded. An absent or empty value splits to a
            // single empty string, which the isEmpty check skips.
            for (SettingsStore.CurveSettings entry : list) {
                if (!entry.name.equals(presetType)) {
                    continue;
                }
                presetEntry = entry;

                String[] items = entry.getString("gradients", "").split("\\|");
                for (String item : items) {
                    if (!item.isEmpty()) {
                        gradients.add(item);
                    }
                }
                break;
            }
        }

        /**
         * Writes on the third pending change. For example, two moves stay only in memory and a
         * third writes all of them and resets the count.
         */
        private void saveIfNeeded() {
            pendingChanges++;
            if (pendingChanges >= 3) {
                savePresets();
            }
        }

        public boolean addToPresets(int[] colors, float[] positions) {
            // setStops clears the state for null, mismatched or single-stop input, and serialize
            // then returns an empty string.
            stateHolder.setStops(colors, positions);
            String value = stateHolder.serialize();

            // Check for duplicates
            int size = gradients.size();
            // A duplicate is moved to the front instead of being added, so re-adding an existing
            // gradient never hits the 50-entry cap.
            for (int index = 0; index < size; index++) {
                String item = gradients.get(index);
                if (!item.equals(value)) {
                    continue;
                }

                gradients.remove(index);
                gradients.add(0, value);
                notifyDataSetChanged();
                saveIfNeeded();
                return true;
            }

            // The list is capped at 50 entries. New ones go to index 0.
            if (gradients.size() >= 50) {
                return false;
            }

            gradients.add(0, value);
            notifyDataSetChanged();

            saveIfNeeded();

            return true;
        }

        public void setDeleteMode(boolean deleteMode) {
            if (deleteMode != this.deleteMode) {
                this.deleteMode = deleteMode;
                notifyDataSetChanged();
            }
        }

        public void removeGradient(int position) {
            gradients.remove(position);
            notifyDataSetChanged();
            saveIfNeeded();
        }

        public boolean isDeleteMode() {
            return deleteMode;
        }

        /**
         * Does nothing when no change is pending. Each entry is followed by "|", so entries "a"
         * and "b" are stored as "a|b|".
         */
        public void savePresets() {
            if (pendingChanges <= 0) {
                return;
            }
            // Entries are stored as one "|"-separated string
            StringBuilder sb = new StringBuilder();
            for (String item : gradients) {
                sb.append("");
                sb.append(item);
                sb.append("|");
            }
            // The first write creates the settings entry through putCurve. Later writes update the
            // existing entry through saveCurve.
            if (presetEntry == null) {
                presetEntry = new SettingsStore.CurveSettings();
                presetEntry.name = "PRESET";
                presetEntry.putString("gradients", sb.toString());
                SettingsStore config = SettingsStore.getInstance();
                config.putCurve("GradientPicker", presetEntry);
            } else {
                presetEntry.putString("gradients", sb.toString());
                SettingsStore config = SettingsStore.getInstance();
                config.saveCurve(presetEntry);
            }
            pendingChanges = 0;
        }

        public boolean toggleDeleteMode() {
            deleteMode = !deleteMode;
            notifyDataSetChanged();
            return deleteMode;
        }

        /**
         * Shifts the entries between the two positions by one and drops the moved value into
         * place. Moving 4 to 1 shifts entries 1 to 3 into 2 to 4. Equal positions return false and
         * save nothing.
         */
        @Override
        public boolean moveItem(int currentPosition, int destinationPosition) {
            if (currentPosition > destinationPosition) {
                String value = gradients.get(currentPosition);
                for (int index = currentPosition; index > destinationPosition; index--) {
                    gradients.set(index, gradients.get(index - 1));
                }
                gradients.set(destinationPosition, value);
                saveIfNeeded();
                return true;
            } else if (currentPosition < destinationPosition) {
                String value = gradients.get(currentPosition);
                for (int index = currentPosition; index < destinationPosition; index++) {
                    gradients.set(index, gradients.get(index + 1));
                }
                gradients.set(destinationPosition, value);
                saveIfNeeded();
                return true;
            }
            return false;
        }

        @Override
        public boolean isDraggable(int position) {
            return true;
        }

        @Override
        public int getCount() {
            return gradients.size();
        }

        @Override
        public Object getItem(int position) {
            return gradients.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever entries move.
            return position;
        }

        public int getFixedItemCount() {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled view as a GradientBar and creates one 48 dp tall otherwise.
            GradientBar gradientBar = (GradientBar) convertView;
            if (gradientBar == null) {
                Context context = parent.getContext();
                gradientBar = new GradientBar(context);
                gradientBar.setMinimumHeight(LocaleManager.dpToPx(context, 48));
            }

            String item = (String) getItem(position);
            // Parses into the holder shared with addToPresets and applyPreset, so its arrays hold
            // whatever was parsed or set last.
            stateHolder.parse(item);

            gradientBar.setGradient(stateHolder.getColors(), stateHolder.getPositions());
            gradientBar.setDeleteMode(deleteMode);

            return gradientBar;
        }

    }

    /**
     * Reusable holder for one gradient's stops, converted to and from the preset string form.
     */
    private static class GradientState {

        private int[] colors;
        private float[] positions;

        public GradientState() {

        }

        public int[] getColors() {
            return colors;
        }

        public float[] getPositions() {
            return positions;
        }

        /**
         * Writes "color:position" pairs joined by commas, with colors as signed decimal ints.
         * White at 0 and black at 1 become "-1:0.0,-16777216:1.0". Returns an empty string when no
         * stops are held.
         */
        public String serialize() {
            if (colors == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            int size = colors.length;
            for (int index = 0; index < size; index++) {
                if (index > 0) {
                    sb.append(",");
                }
                sb.append(colors[index]);
                sb.append(":");
                sb.append(positions[index]);
            }
            return sb.toString();
        }

        public void setStops(int[] colors, float[] positions) {
            // Null arrays, unequal lengths or fewer than two stops clear the state.
            if (colors == null || positions == null || colors.length != positions.length || colors.length < 2) {
                this.colors = null;
                this.positions = null;
                return;
            }
            // Arrays are reallocated only when the stop count changes. Otherwise they are
            // overwritten in place.
            if (this.colors == null || this.colors.length != colors.length) {
                this.colors = new int[colors.length];
                this.positions = new float[colors.length];
            }
            System.arraycopy(colors, 0, this.colors, 0, colors.length);
            System.arraycopy(positions, 0, this.positions, 0, positions.length);
        }

        public boolean parse(String gradient) {
            if (gradient == null) {
                colors = null;
                positions = null;
                return false;
            }

            String[] items = gradient.split(",");

            int size = items.length;
            // A string with no comma, including an empty one, gives one item and fails.
            if (size < 2) {
                colors = null;
                positions = null;
                return false;
            }

            if (colors == null || colors.length != size) {
                colors = new int[size];
                positions = new float[size];
            }

            for (int i = 0; i < size; i++) {
                String item = items[i];

                String[] tokens = item.split(":");

                // A color that cannot be parsed becomes white for the first stop and black for the
                // others. A missing or bad position, including an item with no ":", becomes 0. So
                // "abc,5" parses to white then 5, both at position 0.
                try {
                    colors[i] = Integer.parseInt(tokens[0]);
                } catch (Throwable e) {
                    colors[i] = i == 0 ? 0xffffffff : 0xff000000;
                }

                try {
                    positions[i] = Float.parseFloat(tokens[1]);
                } catch (Throwable e) {
                    positions[i] = 0f;
                }
            }

            return true;
        }

    }

}
