/*
 * Builds the emoji dialog and the popups it opens. startEdit makes a working StringStackLayer,
 * either a copy of the given layer or a new one seeded from settings stored under the prefix. It
 * wraps that layer in a ToolHost2 preview and lays out a control row, category tabs and an
 * EmojiPagerAdapter grid. The row's buttons lead to the other static methods: attach and
 * handleClick open alpha and spacing sliders through showSlider, and toggleSetting opens the
 * options popup. When the dialog closes, its click listener receives the working layer, the
 * original layer, the add flag and the caller's Listener. Its cancel listener receives the
 * adapter, the grid layout, the prefix and the host.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cook.myphoto.editor.R;

import java.util.ArrayList;
import java.util.List;

import app.language.LocaleManager;
import app.shape.EmojiPagerAdapter;
import app.shape.StringStackLayer;
import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;

/**
 * Emoji dialog of the object and drawing tools: strings picked from the emoji grid go side by
 * side into a StringStackLayer, with its alpha, hue and spacing.
 */
class ActionHelper {

    /**
     * Result of the emoji dialog: onProgress reports an edited layer, onFinish a new one.
     */
    interface Listener {
        void onProgress(StringStackLayer layer);

        void onFinish(StringStackLayer layer);

        void onCancel();
    }

    /**
     * A null layer means add mode: the new layer takes the stored ".AddEmoji" defaults.
     */
    static void startEdit(Context context, String prefix, StringStackLayer layer, Listener listener) {
        // Passed on to the dialog's click listener together with the original layer, which stays
        // null in add mode.
        boolean addMode = layer == null;
        // Every edit in the dialog goes to this working layer. The caller's layer is only read
        // here, through copyFrom.
        StringStackLayer newLayer = new StringStackLayer(context);
        if (layer != null) {
            newLayer.copyFrom(layer);
        } else {
            // Each stored default falls back to the new layer's own value when nothing is stored
            // yet. For a prefix P, the key read is P.AddEmoji.Alpha.
            newLayer.setAlpha(SettingsStore.getInstance().getInt(prefix + ".AddEmoji.Alpha", newLayer.getAlpha()));
            newLayer.setSpacing(SettingsStore.getInstance().getInt(prefix + ".AddEmoji.Spacing", newLayer.getSpacing()));
            // The stored keep-aspect flag is passed to clearLockRatio, defaulting to the layer's
            // current isFixed.
            newLayer.clearLockRatio(SettingsStore.getInstance().getBoolean(prefix + ".AddEmoji.KeepAspectRatio", newLayer.isFixed()));
        }
        ToolHost2 host = new ToolHost2(context, newLayer);
        DialogBuilder builder = new DialogBuilder(context);

        // One 8dp gap pads both the outer panel and the control row.
        int itemSpace = LocaleManager.dpToPx(context, 8);
        ColorStateList colorList = LocaleManager.getIconTintColorList(context);
        LinearLayout emojiPanel = new LinearLayout(context);
        emojiPanel.setOrientation(LinearLayout.VERTICAL);
        emojiPanel.setPadding(itemSpace, itemSpace, itemSpace, 0);
        // The preview of the picked strings is a row of fixed 64dp height above the controls.
        emojiPanel.addView(host.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(context, 64)));

        LinearLayout controlPanel = new LinearLayout(context);
        controlPanel.setOrientation(LinearLayout.HORIZONTAL);
        controlPanel.setGravity(Gravity.CENTER_VERTICAL);
        controlPanel.setPadding(0, itemSpace, 0, itemSpace);
        emojiPanel.addView(controlPanel);
        // This single LayoutParams instance is shared by the three text buttons and by every tab
        // button. Zero width with weight 1 makes them split the leftover width equally, while the
        // two image buttons keep their natural width.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        Button alphaButton = WidgetFactory.createButton(context);
        alphaButton.setText(LocaleManager.getString2(context, 99));
        alphaButton.setSingleLine(true);
        alphaButton.setOnClickListener(new ContainerClickListener(context, host, controlPanel));
        controlPanel.addView(alphaButton, param);
        Button spacingButton = WidgetFactory.createButton(context);
        spacingButton.setText(LocaleManager.getString2(context, 595));
        spacingButton.setSingleLine(true);
        spacingButton.setOnClickListener(new FilterClickListener(context, host, controlPanel));
        controlPanel.addView(spacingButton, param);
        Button hueButton = WidgetFactory.createButton(context);
        hueButton.setText(LocaleManager.getString2(context, 434));
        hueButton.setSingleLine(true);
        hueButton.setOnClickListener(new ExpandClickListener(context, host, controlPanel));
        controlPanel.addView(hueButton, param);
        ImageButton optionButton = new ImageButton(context);
        optionButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_option, colorList));
        optionButton.setOnClickListener(new EditorButtonListener(context, prefix, newLayer, optionButton));
        controlPanel.addView(optionButton);
        ImageButton deleteButton = new ImageButton(context);
        deleteButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_delete, colorList));
        deleteButton.setOnClickListener(new RefreshDialogListener(host, builder));
        controlPanel.addView(deleteButton);

        // Recent emojis come first in the grid; the callback keeps the stored list up to date.
        List<SettingsStore.Entry> recents = SettingsStore.getInstance().getRecentList("Emoji.Recents");
        // The values of the stored recent entries, kept in their stored order. This same list
        // object is handed to both the callback and the adapter.
        ArrayList<String> names = new ArrayList<String>();
        for (SettingsStore.Entry entry : recents) {
            names.add(entry.value);
        }
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(new EmojiRecentsCallback(host, recents, names, builder));
        adapter.setRecents(names);
        // Restores the adapter's page state from "Emoji.States"; an empty string is passed when
        // nothing has been saved.
        adapter.restoreState(SettingsStore.getInstance().getString("Emoji.States", ""));
        // Columns are the screen width divided by a 52dp cell, minus one, but never fewer than 4.
        // At 3x density, 1080px / 156px = 6, minus one gives 5. At 2x density, 480px / 104px = 4,
        // minus one gives 3, which is raised to 4.
        int spanCount = Math.max(4, context.getResources().getDisplayMetrics().widthPixels / LocaleManager.dpToPx(context, 52) - 1);
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        RecyclerView gridView = new RecyclerView(context);
        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(adapter);
        // Puts the adapter's saved position at the top of the grid with no offset.
        layoutManager.scrollToPositionWithOffset(adapter.getCurrentPosition(), 0);

        LinearLayout tabPanel = new LinearLayout(context);
        tabPanel.setOrientation(LinearLayout.HORIZONTAL);
        EmojiPagerAdapter.EmojiGroup[] groups = adapter.getGroups();
        // All PageClickListeners share this one array, so any tab click can update the selected
        // state of every tab.
        ImageButton[] tabs = new ImageButton[groups.length];
        for (int i = 0; i < groups.length; i++) {
            tabs[i] = new ImageButton(context);
            tabs[i].setImageDrawable(LocaleManager.getTintedDrawable(context, groups[i].iconRes, colorList));
            // Only the tab of the adapter's selected page starts out selected.
            tabs[i].setSelected(i == adapter.getSelectedIndex());
            tabs[i].setOnClickListener(new PageClickListener(adapter, layoutManager, tabs, i));
            tabPanel.addView(tabs[i], param);
        }
        emojiPanel.addView(tabPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The grid fills the height left under the preview, the controls and the tabs.
        emojiPanel.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        builder.setButtonText(0, LocaleManager.getString2(context, 52));
        // The apply button starts enabled only if the host already holds some text. An empty
        // add-mode layer therefore opens with it disabled.
        builder.setButtonEnabled(0, host.getTextLength() > 0);
        builder.setClickListener(new ApplySettingsListener(newLayer, host, addMode, listener, layer));
        builder.setCancelListener(new EmojiSaveListener(adapter, layoutManager, prefix, host));
        builder.setCustomView(emojiPanel);
        builder.setPaddingStyle(0);
        builder.setMarginRightBottom(100, 0);
        builder.show();
    }

    /**
     * Opens the options popup with a keep-aspect checkbox and a blend-mode button. The checkbox is
     * not applied when toggled: the dismiss listener receives the checkbox, the layer and the
     * prefix.
     */
    static void toggleSetting(Context context, String prefix, StringStackLayer layer, ImageButton anchor) {
        PopupPanel menu = new PopupPanel(context);
        int itemPadding = LocaleManager.dpToPx(context, 8);
        LinearLayout optionsPanel = new LinearLayout(context);
        optionsPanel.setOrientation(LinearLayout.VERTICAL);
        optionsPanel.setPadding(itemPadding, itemPadding, itemPadding, 0);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        CheckBox keepAspectRatioView = WidgetFactory.createCheckBox(context);
        keepAspectRatioView.setText(LocaleManager.getString2(context, 165));
        keepAspectRatioView.setChecked(layer.isFixed());
        optionsPanel.addView(keepAspectRatioView);

        LinearLayout blendPanel = new LinearLayout(context);
        blendPanel.setOrientation(LinearLayout.HORIZONTAL);
        blendPanel.setGravity(Gravity.CENTER_VERTICAL);
        blendPanel.setPadding(0, 0, 0, itemPadding);
        optionsPanel.addView(blendPanel);
        TextView label = WidgetFactory.createLabel(context);
        label.setText(LocaleManager.getString2(context, 314));
        blendPanel.addView(label, param);
        Button blendView = new Button(context);
        // The button shows the layer's current blend mode. Its listener receives the button itself
        // along with the layer and the context.
        blendView.setText(layer.getBlendMode().getLabel(context));
        blendView.setOnClickListener(new ButtonClickListener(layer, context, blendView));
        blendPanel.addView(blendView, param);

        menu.setOnDismissListener(new KeepAspectRatioListener(keepAspectRatioView, layer, prefix));
        menu.setContentView(optionsPanel);
        menu.show(anchor, 2, 12);
    }

    // Alpha slider, 0 to 255
    static void attach(Context context, ToolHost2 host, LinearLayout anchor) {
        // Range 0 to 255 with a default of 0, starting at the host's current alpha. Label 99 is
        // the same text as the alpha button.
        showSlider(context, anchor, 0, 0, 255, host.getAlpha(), new SliderProgressListener(host), 99);
    }

    // Spacing slider, in percent of a cell
    static void handleClick(Context context, ToolHost2 host, LinearLayout anchor) {
        // Range 0 to 100 with a default of 0, starting at the host's current spacing. Label 595 is
        // the same text as the spacing button.
        showSlider(context, anchor, 0, 0, 100, host.getSpacing(), new ValueSliderListener(host), 595);
    }

    /**
     * Shows a popup holding an LRangeButton labelled with labelId, followed by an LSlider. The
     * argument order is min, default, max, matching the order in which setRange takes them.
     */
    static void showSlider(Context context, View anchor, int min, int defaultValue, int max, int value, LSlider.ChangeListener listener, int labelId) {
        PopupPanel menu = new PopupPanel(context);
        int padding = LocaleManager.dpToPx(context, 6);
        LinearLayout sliderPanel = new LinearLayout(context);
        sliderPanel.setPadding(padding, padding, padding, padding);
        sliderPanel.setGravity(Gravity.CENTER_VERTICAL);
        sliderPanel.setOrientation(LinearLayout.HORIZONTAL);
        // The popup is at least as wide as its anchor. Both callers pass the control row, so the
        // slider spans the row.
        sliderPanel.setMinimumWidth(anchor.getWidth());
        LSlider slider = new LSlider(context);
        slider.setRange(min, defaultValue, max);
        slider.setProgress(value);
        slider.setOnSliderChangeListener(listener);
        LRangeButton rangeButton = new LRangeButton(slider, context);
        rangeButton.setText(LocaleManager.getString2(context, labelId));
        // The label is capped at 120dp so that a long translated label cannot take the slider's
        // space.
        rangeButton.setMaxWidth(LocaleManager.dpToPx(context, 120));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMarginEnd(LocaleManager.dpToPx(context, 8));
        sliderPanel.addView(rangeButton, param);
        // The slider takes all the width left after the label and its 8dp end margin.
        sliderPanel.addView(slider, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        menu.setContentView(sliderPanel);
        menu.show(anchor);
    }

    /**
     * Switches the grid to page index, keeping the scroll position of the page it leaves.
     */
    static class PageClickListener implements View.OnClickListener {
        final EmojiPagerAdapter adapter;
        final GridLayoutManager layoutManager;
        final ImageButton[] tabs;
        final int index;

        PageClickListener(EmojiPagerAdapter adapter, GridLayoutManager layoutManager, ImageButton[] tabs, int index) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            this.tabs = tabs;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // Clicking the tab that is already selected does nothing.
            if (this.index == this.adapter.getSelectedIndex()) {
                return;
            }
            // The first visible position is stored before selectPage changes the selected index.
            this.adapter.setCurrentPosition(this.layoutManager.findFirstVisibleItemPosition());
            // selectPage returns the adapter position of the chosen page, which is scrolled to the
            // top with zero offset.
            this.layoutManager.scrollToPositionWithOffset(this.adapter.selectPage(this.index), 0);
            // Exactly one tab, the clicked one, ends up selected.
            for (int i = 0; i < this.tabs.length; i++) {
                this.tabs[i].setSelected(i == this.index);
            }
        }
    }
}
