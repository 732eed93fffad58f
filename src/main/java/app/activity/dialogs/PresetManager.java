/*
 * Lists, selects, deletes and saves named presets stored in SettingsStore under one key. The
 * constructor loads the list once and hands that same List object to each PresetAdapter, so rows
 * removed through the adapter also shrink the list that showEditDialog counts against its limit.
 * showPresetChooser builds a list dialog whose rows can show remove buttons while the adapter is
 * checkable. showEditDialog asks for a name and, for settings with custom values, which fields to
 * keep, then hands the inputs to SaveEntryListener.
 */
package app.activity.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import app.activity.BaseActivity;

import cook.myphoto.editor.R;
import com.google.android.material.textfield.TextInputLayout;

import core.settings.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.ui.widget.ListAdapterBase;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ItemLayout;
import lib.ui.widget.WidgetFactory;

import app.language.LocaleManager;

import app.filesave.StringTemplate;

public class PresetManager {

    public interface PresetCallback {
        void onPresetSelected(SettingsStore.CurveSettings preset);
    }

    /**
     * Adapter over the shared preset list. It draws each row as a label plus a remove button that
     * is visible only in checkable mode, and marks as selected the row whose id equals selectedId.
     */
    static class PresetAdapter extends ListAdapterBase {
        private boolean isCheckable = false;
        /**
         * Holds a preset id, not a list position; -1 means nothing is selected.
         */
        private long selectedId = -1;
        final List<SettingsStore.CurveSettings> presets;

        public PresetAdapter(List<SettingsStore.CurveSettings> presets) {
            this.presets = presets;
        }

        public boolean isCheckable() {
            return this.isCheckable;
        }

        /**
         * Linear search by id. Returns -1 when nothing is selected or when the id is no longer in
         * the list, for example after that preset was removed.
         */
        public int indexOfSelected() {
            if (selectedId >= 0) {
                int size = presets.size();
                for (int i = 0; i < size; ++i) {
                    SettingsStore.CurveSettings cs = presets.get(i);
                    if (cs.id == selectedId) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        public int getCount() {
            return presets.size();
        }

        @Override
        public Object getItem(int position) {
            return presets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when a row is removed; a stable identity comes from
            // CurveSettings.id instead.
            return (long) position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ItemLayout vg;
            TextView label;
            ImageButton removeButton;
            // New rows are built once. Recycled rows are read back by child index, so the label
            // must stay child 0 and the remove button child 1.
            if (view == null) {
                Context context = parent.getContext();

                vg = new ItemLayout(context);
                vg.setOrientation(LinearLayout.HORIZONTAL);
                vg.setGravity(Gravity.CENTER_VERTICAL);
                vg.setBackgroundResource(cook.myphoto.editor.R.drawable.widget_item_bg);

                int xpad = LocaleManager.getDimenPixelSize(context, cook.myphoto.editor.R.dimen.preset_row_padding);
                vg.setPadding(xpad, 0, xpad, 0);
                vg.setMinimumHeight(LocaleManager.getDimenPixelSize(context, cook.myphoto.editor.R.dimen.preset_row_min_height));

                // text item
                {
                    label = WidgetFactory.createListTextView(context, 16);
                    label.setSingleLine(true);
                    label.setTextColor(LocaleManager.getThemeAttrColorStateList(context, cook.myphoto.editor.R.attr.myListTextColor));

                    // Weight 1 lets the label take the width left beside the button.
                    vg.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                }

                // remove button
                {
                    removeButton = new ImageButton(context);
                    removeButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_remove));
                    removeButton.setPadding(0, 0, 0, 0);
                    removeButton.setBackgroundColor(0);
                    // The listener reads the preset from the button tag set below, so a recycled
                    // row removes whichever item it currently shows.
                    removeButton.setOnClickListener(new RemoveClickListener(this));
                    vg.addView(removeButton);
                    registerView(removeButton);
                }
            } else {
                vg = (ItemLayout) view;
                label = (TextView) vg.getChildAt(0);
                removeButton = (ImageButton) vg.getChildAt(1);
            }

            SettingsStore.CurveSettings item = (SettingsStore.CurveSettings) getItem(position);

            // Tag and visibility are set on every bind because recycled views still carry the
            // values of their previous position.
            removeButton.setTag(item);
            removeButton.setVisibility(isCheckable ? View.VISIBLE : View.GONE);
            label.setText(item.name);
            label.setSelected(item.id == selectedId);

            return vg;
        }

        public void setCheckable(boolean checkable) {
            isCheckable = checkable;
            // Redraws so the remove buttons appear or disappear at once. setSelectedId does not
            // redraw, so call it before the list is shown or notify afterwards.
            notifyDataSetChanged();
        }

        public void setSelectedId(long selectedId) {
            this.selectedId = selectedId;
        }

        /**
         * Matches by getKey rather than by id, and the first preset with the same key wins.
         * selectedId stays -1 when none matches; selected must not be null.
         */
        public void selectByPreset(SettingsStore.CurveSettings selected) {
            selectedId = -1;

            String key = selected.getKey();
            int size = presets.size();
            for (int i = 0; i < size; ++i) {
                SettingsStore.CurveSettings cs = presets.get(i);
                if (key.equals(cs.getKey())) {
                    selectedId = cs.id;
                    break;
                }
            }
        }
    }

    final BaseActivity activity;
    final String key;
    final List<SettingsStore.CurveSettings> presets;

    public PresetManager(BaseActivity activity, String key) {
        this.activity = activity;
        this.key = key;

        presets = SettingsStore.getInstance().getPresets(key);
    }

    public void showPresetChooser(final PresetCallback callback, final SettingsStore.CurveSettings selected) {
        final DialogBuilder builder = new DialogBuilder(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_preset_list, null);

        final ListView listView = (ListView) view.findViewById(cook.myphoto.editor.R.id.listview);
        listView.setOnItemClickListener(new ItemClickListener(this, listView, callback, builder));

        final PresetAdapter adapter = new PresetAdapter(presets);
        // A row is marked only when the current settings are a plain preset; custom values leave
        // nothing highlighted.
        if (selected.getValues() == null) { // preset only (no custom parameters)
            adapter.selectByPreset(selected);
        }
        listView.setAdapter(adapter);

        int position = adapter.indexOfSelected();
        if (position >= 0) {
            // Posted so the scroll runs on a later pass of the UI thread, after the adapter is
            // attached and the list has had a chance to lay out.
            listView.post(new ScrollToPositionTask(this, listView, position));
        }

        Button backupButton = (Button) view.findViewById(cook.myphoto.editor.R.id.button_backup);
        backupButton.setText(LocaleManager.getString(activity, 654));
        TooltipCompat.setTooltipText(backupButton, backupButton.getText());

        ImageButton addButton = (ImageButton) view.findViewById(cook.myphoto.editor.R.id.button_add);
        addButton.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, cook.myphoto.editor.R.drawable.ic_plus));
        TooltipCompat.setTooltipText(addButton, LocaleManager.getString(activity, 627));

        ImageButton editButton = (ImageButton) view.findViewById(cook.myphoto.editor.R.id.button_edit);
        editButton.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, cook.myphoto.editor.R.drawable.ic_delete));
        TooltipCompat.setTooltipText(editButton, LocaleManager.getString(activity, 69));

        backupButton.setOnClickListener(new BackupClickListener(this));
        addButton.setOnClickListener(new ClearSelectionListener(this, listView, editButton, selected));
        editButton.setOnClickListener(new ToggleSelectListener(this, editButton, listView));

        builder.setTitleAndMessage(LocaleManager.getString(activity, 626), null);
        builder.setButtonText(2, LocaleManager.getString(activity, 51));
        builder.setClickListener(new ClosePopupListener(this));
        builder.setCancelListener(new ShowCallbackListener(this, adapter));

        builder.setCustomView(view);

        builder.show();
    }

    public void showEditDialog(SettingsStore.CurveSettings selected, Runnable onSaved) {
        final HashMap<String, String> params = selected.getValues();
        // A plain preset whose key already exists is refused with a message naming the existing
        // preset, so the same preset is not saved twice.
        if (params == null) { // preset only (no custom parameters)
            String key = selected.getKey();
            for (SettingsStore.CurveSettings cs : presets) {
                if (key.equals(cs.getKey())) {
                    StringTemplate t = new StringTemplate(LocaleManager.getString(activity, 633));
                    t.put("name", cs.name);
                    activity.showError(t.render(), null, null);
                    return;
                }
            }
        }

        // Example: with 30 presets already stored the dialog is refused, while 29 still opens it,
        // so this path can reach at most 30.
        final int MAX_PRESETS = 30;
        if (presets.size() >= MAX_PRESETS) {
            StringTemplate t = new StringTemplate(LocaleManager.getString(activity, 634));
            t.put("max", "" + MAX_PRESETS);
            activity.showError(t.render(), null, null);
            return;
        }

        final DialogBuilder builder = new DialogBuilder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_preset_save, null);

        {
            TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(cook.myphoto.editor.R.id.preset_name_input);
            textInputLayout.setHint(LocaleManager.getString(activity, 629));
        }
        final EditText nameText = (EditText) view.findViewById(cook.myphoto.editor.R.id.preset_name);
        // Keeps the keyboard from switching to full-screen extract mode and shows a Done action.
        nameText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        final ArrayList<CheckBox> checkList;
        {
            LinearLayout layout = (LinearLayout) view.findViewById(cook.myphoto.editor.R.id.preset_select_layout);
            checkList = new ArrayList<>();

            if (params != null) {
                {
                    TextView textView = WidgetFactory.createTextView(activity);
                    textView.setText(LocaleManager.getString(activity, 630));
                    layout.addView(textView);
                }

                ScrollView sv;
                {
                    sv = new ScrollView(activity);
                    layout.addView(sv);
                }

                {
                    LinearLayout vg = new LinearLayout(activity);
                    vg.setOrientation(LinearLayout.VERTICAL);
                    sv.addView(vg);

                    // Each entry maps a field id to a display name. HashMap order is unspecified,
                    // so checkbox order can vary between runs.
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        String fieldId = e.getKey();
                        String fieldName = e.getValue();
                        String val = selected.getValue(fieldId, null);
                        // Fields with no value in selected get no checkbox, so checkList can be
                        // shorter than params, and it is empty when params is null.
                        if (val != null) { // field exists in metadata
                            CheckBox checkbox = WidgetFactory.createCheckBox(activity);
                            // The tag carries the field id for whoever reads checkList.
                            checkbox.setTag(fieldId);
                            // Fields with a blank value start unchecked.
                            if (val.trim().length() > 0) {
                                checkbox.setChecked(true);
                                checkbox.setText(fieldName);
                            } else {
                                checkbox.setText(fieldName);
                            }
                            vg.addView(checkbox);
                            checkList.add(checkbox);
                        }
                    }
                }
            }
        }

        builder.setButtonText(2, LocaleManager.getString(activity, 50));
        builder.setButtonText(0, LocaleManager.getString(activity, 627));
        // Button 0 saves and button 2 cancels; the listener receives the name field, the
        // checkboxes and onSaved.
        builder.setClickListener(new SaveEntryListener(this, nameText, selected, checkList, onSaved));

        builder.setCustomView(view);

        builder.show();
    }
}
