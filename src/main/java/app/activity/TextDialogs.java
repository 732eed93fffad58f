/*
 * Builds three dialogs that pick text to insert: stored and preset texts, a symbol grid, and a
 * list of the current date in several formats plus name placeholders. Each dialog reports the
 * chosen text through OnTextChosenListener. In the text dialog, both lists read one shared
 * TextHistory through two HistoryAdapter instances: mode 0 over the item list loaded when the
 * history is built, and mode 1 over its in-memory text entries. Each adapter registers with the
 * history, so any text saved or removed through TextHistory refreshes both lists. Two static
 * counters, when above zero, make the symbol grid and the date list queue a selection runnable
 * after they are shown.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.filesave.StringTemplate;
import app.shape.FileNameTokens;
import cook.myphoto.editor.R;
import core.settings.SettingsStore;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lib.ui.widget.ListAdapterBase;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LPageLayout;
import lib.ui.widget.LTabBar;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

public class TextDialogs {

    /**
     * Backs the symbol grid. It turns each code point of a fixed table into a string once in the
     * constructor, then shows each as a centered cell of the same text size.
     */
    private static class SymbolAdapter extends ListAdapterBase {

        /**
         * Grid cells appear in the order of this table.
         */
        private static final int[] symbolCodes = new int[]{
                '\u2122', '\u00A9', '\u00AE', '\u00A2', '\u20AC', '\u00A5', '\u00A3', '\u00A4',
                '\u03B1', '\u03B2', '\u03B3', '\u03B4', '\u03B5', '\u03B6', '\u03B7',
                '\u03B8', '\u03B9', '\u03BA', '\u03BB', '\u03BC', '\u03BD', '\u03BE',
                '\u03BF', '\u03C0', '\u03C1', '\u03C2', '\u03C3', '\u03C4', '\u03C5',
                '\u03C6', '\u03C7', '\u03C8', '\u03C9', '\u0393', '\u0394', '\u0398',
                '\u039B', '\u039E', '\u03A0', '\u03A3', '\u03A6', '\u03A8', '\u03A9',
                '\u222B', '\u2211', '\u220F', '\u221A', '\u2212', '\u00B1', '\u221E',
                '\u2248', '\u221D', '\u2261', '\u2260', '\u2264', '\u2265', '\u00D7',
                '\u00B7', '\u00F7', '\u2202', '\u2032', '\u2033', '\u2207', '\u2030',
                '\u00B0', '\u2234', '\u00F8', '\u2208', '\u2229', '\u222A', '\u2282',
                '\u2283', '\u2286', '\u2287', '\u00AC', '\u2227', '\u2228', '\u2203',
                '\u2200', '\u21D2', '\u21D4', '\u2192', '\u2194', '\u2191', '\u2135',
                '\u2209', '\u2460', '\u2461', '\u2462', '\u2463', '\u2464', '\u2465',
                '\u2466', '\u2467', '\u2468', '\u2469', '\u246A', '\u246B', '\u246C',
                '\u246D', '\u246E', '\u246F', '\u2470', '\u2471', '\u2472', '\u2473',
                '\u24B6', '\u24B7', '\u24B8', '\u24B9', '\u24BA', '\u24BB', '\u24BC',
                '\u24BD', '\u24BE', '\u24BF', '\u24C0', '\u24C1', '\u24C2', '\u24C3',
                '\u24C4', '\u24C5', '\u24C6', '\u24C7', '\u24C8', '\u24C9', '\u24CA',
                '\u24CB', '\u24CC', '\u24CD', '\u24CE', '\u24CF', '\u24D0', '\u24D1',
                '\u24D2', '\u24D3', '\u24D4', '\u24D5', '\u24D6', '\u24D7', '\u24D8',
                '\u24D9', '\u24DA', '\u24DB', '\u24DC', '\u24DD', '\u24DE', '\u24DF',
                '\u24E0', '\u24E1', '\u24E2', '\u24E3', '\u24E4', '\u24E5', '\u24E6',
                '\u24E7', '\u24E8', '\u24E9', '\u2669', '\u266A', '\u266B', '\u266C',
                '\u266D', '\u266E', '\u266F'
        };
        /**
         * Text size in pixels; the symbol dialog converts it from sp before passing it in.
         */
        private final int textSize;
        private final String[] symbols;

        public SymbolAdapter(int textSize) {
            this.textSize = textSize;

            int numItems = symbolCodes.length;
            this.symbols = new String[numItems];
            // One reused one-element buffer; String(int[], offset, count) reads one code point
            // from it per symbol, so each string holds exactly one character.
            int[] buffer = new int[1];
            for (int i = 0; i < numItems; i++) {
                buffer[0] = symbolCodes[i];
                symbols[i] = new String(buffer, 0, 1);
            }
        }

        @Override
        public int getCount() {
            return symbols.length;
        }

        @Override
        public Object getItem(int i) {
            return symbols[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A recycled cell already has its size, background and minimum height, so only its text is
         * set again.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView label;
            if (view == null) {
                label = WidgetFactory.createTextView(viewGroup.getContext(), Gravity.CENTER);
                WidgetFactory.setTextSize(label, textSize);
                label.setBackgroundResource(R.drawable.widget_item_bg);
                // Keeps every cell at least 48dp tall, the same as the grid's 48dp column width.
                label.setMinimumHeight(LocaleManager.dpToPx(viewGroup.getContext(), 48));
            } else {
                label = (TextView) view;
            }
            label.setText(symbols[i]);
            return label;
        }
    }

    /**
     * Shows one TextHistory as rows with a favorite icon, the text and a remove button. Mode 0
     * lists the stored items, mode 1 lists the text entries, and any other mode shows blank rows
     * with a count of zero.
     */
    static class HistoryAdapter extends ListAdapterBase {

        private static class ViewHolder {

            public TextView label;
            public ImageView icon;
            public ImageButton removeButton;
        }

        final TextHistory model;
        private final int mode;
        private final ColorStateList tint;
        private boolean editable = false;
        /**
         * These two listeners are shared by all rows. Each tells rows apart by the tag that
         * getView puts on the clicked icon or button.
         */
        private View.OnClickListener favoriteClickListener = new TagClickListener3(this);
        private View.OnClickListener removeClickListener = new TagClickListener4(this);

        /**
         * Registers with the history so the history can refresh this adapter after a save or
         * removal.
         */
        public HistoryAdapter(Context context, TextHistory history, int mode) {
            this.model = history;
            this.model.registerAdapter(this);
            this.mode = mode;
            ColorStateList colorStateList = LocaleManager.getIconTintColorList(context);
            // Two states: a selected icon gets the selected_tint color, and any other icon gets
            // the enabled color of the theme's icon tint list, or its default color.
            this.tint = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]}, new int[]{LocaleManager.resolveColor(context, R.color.selected_tint), colorStateList.getColorForState(new int[]{android.R.attr.state_enabled}, colorStateList.getDefaultColor())});
        }

        /**
         * Only a mode 0 adapter clears anything. It empties both the item list and the stored
         * category, then redraws only itself.
         */
        public void clearHistory() {
            if (this.mode == 0) {
                this.model.clearItems();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Counts come from the history by mode, so a mode 0 list and a mode 1 list on one
            // history can differ in length.
            return this.model.countOf(this.mode);
        }

        @Override
        public Object getItem(int i) {
            return this.model.getEntry(this.mode, i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            Context context = viewGroup.getContext();
            // Builds a row once and keeps its three children in a ViewHolder tag, so a recycled
            // row is filled in without a new layout.
            if (view == null) {
                LinearLayout panel = new LinearLayout(context);
                panel.setOrientation(LinearLayout.HORIZONTAL);
                panel.setGravity(Gravity.CENTER_VERTICAL);
                int dpPadding = LocaleManager.dpToPx(context, 4);
                panel.setPadding(dpPadding, 0, dpPadding, 0);
                panel.setBackgroundResource(R.drawable.widget_item_bg);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LocaleManager.dpToPx(context, 48), ViewGroup.LayoutParams.MATCH_PARENT);
                ImageView iconLeft = new ImageView(context);
                iconLeft.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_favorites, this.tint));
                iconLeft.setScaleType(ImageView.ScaleType.CENTER);
                iconLeft.setOnClickListener(this.favoriteClickListener);
                panel.addView(iconLeft, params);
                registerView(iconLeft);

                TextView middleText = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
                middleText.setMinimumHeight(LocaleManager.dpToPx(context, 48));
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Weight 1 lets the text take all width left over by the fixed 48dp icon and the
                // remove button.
                params.weight = 1.0f;
                panel.addView(middleText, params);

                ImageButton iconRight = new ImageButton(context);
                iconRight.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_remove));
                iconRight.setPadding(0, 0, 0, 0);
                iconRight.setBackgroundColor(0);
                iconRight.setOnClickListener(this.removeClickListener);
                panel.addView(iconRight);
                registerView(iconRight);

                viewHolder = new ViewHolder();
                viewHolder.icon = iconLeft;
                viewHolder.label = middleText;
                viewHolder.removeButton = iconRight;
                panel.setTag(viewHolder);
                view = panel;
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Every mode rewrites the tags and visibility, because a recycled row may still hold a
            // previous row's values.
            if (this.mode == 0) {
                SettingsStore.CurveSettings entry = (SettingsStore.CurveSettings) this.model.getEntry(this.mode, i);
                String text = entry.value;
                // The favorite icon is shown selected only when this stored item's text is also
                // among the history's text entries.
                viewHolder.icon.setSelected(this.model.containsText(text));
                viewHolder.icon.setTag(text);
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.label.setText(text);
                // The remove button carries the whole entry, so its listener can delete that exact
                // stored item.
                viewHolder.removeButton.setTag(entry);
            } else if (this.mode == 1) {
                String text = (String) this.model.getEntry(this.mode, i);
                // Every text entry is in the set of texts by definition, so its icon is always
                // selected.
                viewHolder.icon.setSelected(true);
                viewHolder.icon.setTag(text);
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.label.setText(text);
                viewHolder.removeButton.setTag(null);
            } else {
                viewHolder.icon.setTag(null);
                viewHolder.icon.setVisibility(View.INVISIBLE);
                viewHolder.label.setText("");
                viewHolder.removeButton.setTag(null);
            }

            // Remove buttons show only in edit mode, and only mode 0 can turn that mode on.
            viewHolder.removeButton.setVisibility(this.editable ? View.VISIBLE : View.GONE);
            return view;
        }

        /**
         * Only a mode 1 adapter can add. It returns false for any other mode, for null or
         * duplicate text, at the limit, or when the insert fails.
         */
        public boolean canAdd(Context context, String text) {
            return this.mode == 1 && this.model.addIfNew(context, text);
        }

        public boolean isEditable() {
            return this.editable;
        }

        /**
         * Ignored outside mode 0, so a mode 1 list never shows remove buttons.
         */
        public void setEditable(boolean editable) {
            if (this.mode == 0) {
                this.editable = editable;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps the saved texts in memory, newest first, alongside the stored items, and tells every
     * registered adapter when the texts change.
     */
    static class TextHistory {

        /**
         * ids, texts and textSet describe the same entries: ids and texts are parallel by index,
         * and textSet gives a quick membership test for the same texts.
         */
        private final ArrayList<Long> ids = new ArrayList<Long>();
        private final ArrayList<String> texts = new ArrayList<String>();
        private final HashMap<String, Boolean> textSet = new HashMap<String, Boolean>();
        private final ArrayList<HistoryAdapter> adapters = new ArrayList<HistoryAdapter>();
        /**
         * Loaded once when the history is built. Mode 0 reads and changes this list, while the
         * text entries are loaded separately below.
         */
        private final List<SettingsStore.CurveSettings> dbItems = SettingsStore.get().getItems("Object.Text.Text");

        public TextHistory() {
            this.ids.clear();
            this.texts.clear();
            this.textSet.clear();

            // Empty texts are skipped, and after 50 texts are kept the rest of the loop skips
            // every entry, so at most 50 load.
            int maxItems = 50;
            int count = 0;
            for (SettingsStore.CurveSettings settings : SettingsStore.get().getCurveSettings("Object.Text.Text", true)) {
                String text = settings.getValue("text", "");
                if (text.isEmpty() || count >= maxItems) {
                    continue;
                }

                this.ids.add(settings.id);
                this.texts.add(text);
                this.textSet.put(text, true);
                ++count;
            }
        }

        /**
         * Stores one text and puts it at the front of the lists. It returns false without storing
         * when the history is full or the store returns a negative id.
         */
        private boolean saveText(Context context, String text) {
            if (!checkLimit(context)) {
                return false;
            }
            SettingsStore.CurveSettings settings = new SettingsStore.CurveSettings();
            // The entry's name is the current time in milliseconds, written as a decimal string.
            settings.name = "" + (new Date()).getTime();
            settings.setValue("text", text);
            long id = SettingsStore.get().insert("Object.Text.Text", settings);
            if (id >= 0) {
                // Inserting at index 0 in both lists keeps ids and texts aligned and puts the
                // newest text first.
                this.ids.add(0, id);
                this.texts.add(0, text);
                this.textSet.put(text, true);
                notifyAdapters();
                return true;
            }
            return false;
        }

        public void registerAdapter(HistoryAdapter adapter) {
            this.adapters.add(adapter);
        }

        public void notifyAdapters() {
            for (HistoryAdapter adapter : this.adapters) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Mode 0 counts stored items, mode 1 counts texts, and any other mode counts zero.
         */
        public int countOf(int mode) {
            if (mode == 0) {
                return this.dbItems.size();
            }
            if (mode == 1) {
                return this.texts.size();
            }
            return 0;
        }

        // Removes the text if it is stored, otherwise stores it.
        public void removeText(Context context, String text) {
            if (text == null) {
                return;
            }
            boolean removed = false;
            // Walking from the end lets a match be removed by index without shifting the entries
            // still to be checked, and it removes every duplicate of the text.
            for (int i = this.texts.size() - 1; i >= 0; --i) {
                if (!this.texts.get(i).equals(text)) {
                    continue;
                }
                SettingsStore.get().remove(this.ids.get(i));
                this.ids.remove(i);
                this.texts.remove(i);
                this.textSet.remove(text);
                removed = true;
            }
            if (removed) {
                notifyAdapters();
            } else {
                saveText(context, text);
            }
        }

        /**
         * Mode 0 returns a SettingsStore.CurveSettings, mode 1 a String, and any other mode an
         * empty string.
         */
        public Object getEntry(int mode, int index) {
            if (mode == 0) {
                return this.dbItems.get(index);
            }
            if (mode == 1) {
                return this.texts.get(index);
            }
            return "";
        }

        public boolean containsText(String text) {
            return this.textSet.containsKey(text);
        }

        /**
         * The item leaves the list only when the store reports that it deleted the item's id.
         */
        public boolean removeItem(SettingsStore.CurveSettings item) {
            if (SettingsStore.get().delete(item.id)) {
                this.dbItems.remove(item);
                return true;
            }
            return false;
        }

        /**
         * Clears the in-memory item list and the whole stored category, but leaves the text lists
         * as they are.
         */
        public void clearItems() {
            this.dbItems.clear();
            SettingsStore.get().clear("Object.Text.Text");
        }

        /**
         * The limit is 50 texts. At 49 this returns true; at 50 it shows an error with max set to
         * 50 and returns false.
         */
        public boolean checkLimit(Context context) {
            int maxItems = 50;
            if (this.texts.size() >= maxItems) {
                StringTemplate template = new StringTemplate(LocaleManager.getString2(context, 637));
                template.put("max", "" + maxItems);
                ((BaseActivity) context).showError(template.render(), null, null);
                return false;
            }
            return true;
        }

        /**
         * Rejects null text or text already among the entries, comparing by equals, then defers to
         * saveText for the limit and the insert.
         */
        public boolean addIfNew(Context context, String text) {
            if (text == null) {
                return false;
            }
            for (String item : this.texts) {
                if (item.equals(text)) {
                    return false;
                }
            }
            return saveText(context, text);
        }
    }

    /**
     * Opens a multi-line text box; its click listener gets the adapter, context, box and list to
     * act on the entered text.
     */
    static void showEditDialog(Context context, ListView listView, HistoryAdapter adapter) {
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setButtonText(0, LocaleManager.getString2(context, 47));

        EditText textBox = WidgetFactory.createEditText(context);
        textBox.setSingleLine(false);
        textBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        textBox.setGravity(Gravity.TOP);
        dialog.setCustomView(textBox);
        dialog.setClickListener(new ConfirmInputListener(adapter, context, textBox, listView));
        dialog.setMarginRightBottom(100, -1);
        dialog.show();
    }

    /**
     * Builds the two-tab dialog for stored and preset texts. The tab last used for this prefKey is
     * restored, and the controls are shown to match it.
     */
    public static void showAddTextDialog(Context context, final OnTextChosenListener listener, String prefKey) {
        final DialogBuilder dialog = new DialogBuilder(context);
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));

        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);

        String lastTab = SettingsStore.get().getString(prefKey + ".AddText.HistoryTab", "");
        // Only the stored value "preset" opens the second tab; any other or missing value opens
        // the first.
        int tabIndex = "preset".equals(lastTab) ? 1 : 0;

        final LTabBar tabs = new LTabBar(context);
        tabs.setItems(new String[]{LocaleManager.getString2(context, 170), LocaleManager.getString2(context, 636)}, tabIndex);
        wrapper.addView(tabs);

        // One history feeds both adapters, so adding a preset through the history refreshes both
        // lists.
        TextHistory history = new TextHistory();
        final HistoryAdapter listAdapter = new HistoryAdapter(context, history, 0);
        final HistoryAdapter presetAdapter = new HistoryAdapter(context, history, 1);

        LPageLayout pages = new LPageLayout(context);
        wrapper.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        final ListView historyList = WidgetFactory.createListView(context);
        historyList.setAdapter(listAdapter);
        historyList.setOnItemClickListener(new ListItemClickListener(listAdapter, listener, dialog));
        // Pages are added in the same order as the tab labels, so tab 0 shows the stored list and
        // tab 1 the presets.
        pages.addView(historyList);

        final ListView presetList = WidgetFactory.createListView(context);
        presetList.setAdapter(presetAdapter);
        presetList.setOnItemClickListener(new ListItemClickListener2(presetAdapter, listener, dialog));
        pages.addView(presetList);

        tabs.setupWithPageLayout(pages);

        LinearLayout controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.END);
        int padding = LocaleManager.dpToPx(context, 8);
        controls.setPadding(padding, padding, padding, 0);
        wrapper.addView(controls);

        int buttonMinWidth = LocaleManager.dpToPx(context, 48);
        Button deleteButton = WidgetFactory.createButton(context);
        deleteButton.setText(LocaleManager.getString2(context, 72));
        deleteButton.setMinimumWidth(buttonMinWidth);
        controls.addView(deleteButton);

        Button editButton = WidgetFactory.createButton(context);
        editButton.setText(LocaleManager.getString2(context, 69));
        editButton.setMinimumWidth(buttonMinWidth);
        controls.addView(editButton);

        ImageButton addButton = new ImageButton(context);
        addButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_plus));
        addButton.setMinimumWidth(buttonMinWidth);
        controls.addView(addButton);

        // Delete and edit act on the stored list. Add gets the history, the preset list and its
        // adapter.
        deleteButton.setOnClickListener(new DeleteHistoryClickListener(context, listAdapter));
        editButton.setOnClickListener(new ToggleClickListener8(listAdapter, editButton, context));
        addButton.setOnClickListener(new ConditionalActionClickListener(history, context, presetList, presetAdapter));

        // The tab listener gets all three buttons and the stored list's adapter.
        tabs.setTabListener(new TabVisibilityListener(deleteButton, editButton, addButton, listAdapter, context));

        // The starting visibility matches the restored tab: the preset tab shows only add, the
        // stored tab shows delete and edit.
        if (tabIndex == 1) {
            deleteButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }

        dialog.setCustomView(wrapper);
        dialog.setClickListener(new NoOpDialogListener());
        // On cancel, the listener gets both adapters.
        dialog.setCancelListener(new DualActionListener(listAdapter, presetAdapter));
        // On dismiss, the listener gets the prefKey and the tab bar, which are what the restored
        // tab value above is read against.
        dialog.setDismissListener(new AddTextTabListener(prefKey, tabs));
        dialog.setPaddingStyle(0);
        dialog.setMarginRightBottom(90, 90);
        dialog.show();
    }

    /**
     * When above zero, the symbol dialog queues a SelectionRunnable on its grid.
     */
    static int scrollToEnd = 0;

    /**
     * Shows the fixed symbol set in a grid of 48dp columns; tapping a cell goes to a listener
     * built with the grid, the callback, the column width and the dialog.
     */
    public static void showSymbolDialog(Context context, final OnTextChosenListener listener, String prefKey) {
        final DialogBuilder dialog = new DialogBuilder(context);
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setClickListener(new EmptyDismissListenerTwo());

        LinearLayout wrapper;
        wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        int padding8 = LocaleManager.dpToPx(context, 8);
        wrapper.setPadding(0, padding8, 0, padding8);

        final GridView grid = WidgetFactory.createGridView(context);
        int columnWidth = LocaleManager.dpToPx(context, 48);
        grid.setColumnWidth(columnWidth);
        // As many 48dp columns fit as possible, and spare width is shared among them.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(1);
        grid.setVerticalSpacing(1);
        // The text size is 30sp converted to pixels for this context.
        grid.setAdapter(new SymbolAdapter(LocaleManager.spToPx(context, 30)));
        grid.setOnItemClickListener(new GridItemClickListener(grid, listener, columnWidth, dialog));
        if (scrollToEnd > 0) {
            // Queued with post so it runs on the UI thread after the grid has been attached and
            // set up.
            grid.post(new SelectionRunnable(grid));
        }
        wrapper.addView(grid);
        dialog.setCustomView(wrapper);
        dialog.show();
    }

    /**
     * When above zero, the date dialog queues a ListSelectionRunnable on its list.
     */
    static int scrollToEndList = 0;

    /**
     * Lists twelve formats of the current moment in the user's locale, then the file-name
     * placeholders as key and label pairs.
     */
    public static void showDateDialog(Context context, final OnTextChosenListener listener) {
        final DialogBuilder dialog = new DialogBuilder(context);
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setClickListener(new DialogCloseListener2());

        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        int padding8 = LocaleManager.dpToPx(context, 8);
        wrapper.setPadding(0, padding8, 0, padding8);

        ArrayList<DialogBuilder.ListItem> items = new ArrayList<DialogBuilder.ListItem>();
        // One date is read once and used by all twelve formats, so every row shows the same
        // moment.
        Date date = Calendar.getInstance().getTime();
        Locale locale = LocaleManager.getCurrentLocale(context);
        // Dates come first, then times, then date-times, each from shortest to longest.
        items.add(new DialogBuilder.ListItem(DateFormat.getDateInstance(DateFormat.SHORT, locale).format(date)));
        items.add(new DialogBuilder.ListItem(DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date)));
        items.add(new DialogBuilder.ListItem(DateFormat.getDateInstance(DateFormat.LONG, locale).format(date)));
        items.add(new DialogBuilder.ListItem(DateFormat.getDateInstance(DateFormat.FULL, locale).format(date)));
        items.add(new DialogBuilder.ListItem(DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(date)));
        items.add(new DialogBuilder.ListItem(DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format(date)));
        items.add(new DialogBuilder.ListItem(DateFormat.getTimeInstance(DateFormat.LONG, locale).format(date)));
        items.add(new DialogBuilder.ListItem(DateFormat.getTimeInstance(DateFormat.FULL, locale).format(date)));
        items.add(new DialogBuilder.ListItem(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale).format(date)));
        items.add(new DialogBuilder.ListItem(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(date)));
        items.add(new DialogBuilder.ListItem(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale).format(date)));
        items.add(new DialogBuilder.ListItem(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale).format(date)));

        List<String> keys = new ArrayList<String>();
        List<String> labels = new ArrayList<String>();
        // keys and labels are filled in parallel, so index i of one belongs with index i of the
        // other.
        FileNameTokens.addPlaceholders(context, keys, labels);
        int count = keys.size();
        for (int i = 0; i < count; i++) {
            items.add(new DialogBuilder.ListItem(keys.get(i), labels.get(i)));
        }

        // The click listener gets the same item list, so a clicked position maps to its row.
        final ListView list = DialogBuilder.createListView(context, 1, 2L, items, -1, new ItemClickListener3(listener, items, dialog));
        list.setFastScrollEnabled(true);
        if (scrollToEndList > 0) {
            list.post(new ListSelectionRunnable(list));
        }
        wrapper.addView(list);
        dialog.setCustomView(wrapper);
        dialog.setMarginLeftTop(420, 0);
        dialog.show();
    }

    /**
     * Receives the chosen text, together with a flag named copyImage.
     */
    public static interface OnTextChosenListener {

        void onTextChosen(String text, boolean copyImage);
    }
}
