/*
 * Builds the text-warp dialog. It holds a live WarpView preview and a two-page tab bar, a
 * points/mode page and a shape options page. Both pages read and write the same warp settings
 * through editor.getWarp(), and listener objects route their clicks back to panel methods. After a
 * setting changes, the editor is invalidated, and each panel's refresh re-syncs its labels, icons
 * and enabled states from the warp state.
 */
package app.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import app.activity.BaseActivity;

import app.language.LocaleManager;

import app.security.FileUtils;

import cook.myphoto.editor.R;

import java.util.List;

import lib.ui.widget.PopupPanel;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LPageLayout;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.LTabBar;
import lib.ui.widget.WidgetFactory;

class WarpPanel {

    /**
     * First tab page. Its buttons edit the warp obtained from the editor and show the current tilt
     * and direction.
     */
    static class WarpSizePanel extends LinearLayout {

        final WarpView editor;
        private final Button modeButton;
        final ImageButton directionButton;

        public WarpSizePanel(Context context, WarpView warpView) {
            super(context);
            setOrientation(VERTICAL);
            editor = warpView;

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(HORIZONTAL);
            addView(layout);

            // Weight 1 splits each row equally. The same
            // params object is reused for both rows, so changing it affects every child.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.weight = 1.0F;
            // Makes three buttons labelled 3, 5 and 7, each handing its number to
            // PointsClickListener.
            for (int i = 3; i <= 7; i += 2) {
                Button button = WidgetFactory.createButton(context);
                button.setText("" + i);
                button.setOnClickListener(new PointsClickListener(this, i));
                layout.addView(button, layoutParams2);
            }

            LinearLayout modeRow = new LinearLayout(context);
            modeRow.setOrientation(HORIZONTAL);
            addView(modeRow);

            modeButton = WidgetFactory.createButton(context);
            modeButton.setOnClickListener(new WarpCycleListener(this));
            modeRow.addView(modeButton, layoutParams2);

            directionButton = WidgetFactory.createImageButton(context);
            directionButton.setOnClickListener(new DirectionToggleListener(this, context));
            modeRow.addView(directionButton, layoutParams2);

            Space space = new Space(context);
            // The empty Space fills the third weighted slot so this row's two buttons line up with
            // the three above.
            modeRow.addView(space, layoutParams2);

            // Runs once at construction so labels and icons match the current warp before the
            // first click.
            refresh();
        }

        public void refresh() {
            Context context = getContext();
            int warpMode = editor.getWarp().getTilt();
            // Tilt 1 and 2 get their own labels. Any other value, including 0, falls to the last
            // label.
            if (warpMode == 1) {
                modeButton.setText(LocaleManager.getString2(context, 586));
            } else if (warpMode == 2) {
                modeButton.setText(LocaleManager.getString2(context, 583));
            } else {
                modeButton.setText(LocaleManager.getString2(context, 585));
            }

            // The direction icon reflects isLtr: ic_ltr when true, ic_rtl otherwise.
            Drawable drawable = LocaleManager.getIconTintedDrawable(context, (editor.getWarp().isLtr()) ? R.drawable.ic_ltr : R.drawable.ic_rtl);
            directionButton.setImageDrawable(drawable);
        }
    }

    /**
     * Second tab page. It offers shape choice, three slider popups, mode, direction and rotation,
     * all applied to the editor's warp.
     */
    static class WarpOptionsPanel extends LinearLayout {

        final WarpView editor;
        private final ImageButton[] shapeButtons;
        private final ImageButton moreButton;
        private final Button firstSliderButton;
        private final Button secondSliderButton;
        private final Button thirdSliderButton;
        private final Button modeButton;
        final ImageButton directionButton;
        final ImageButton rotationButton;
        /**
         * Holds all path shapes. Indices 0 to 3 have direct buttons and index 4 onward appear in
         * showShapePicker.
         */
        private final List<ShapeLibrary.ShapeItem> shapes;

        public WarpOptionsPanel(Context context, WarpView warpView) {
            super(context);
            setOrientation(VERTICAL);
            editor = warpView;
            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(HORIZONTAL);
            addView(buttonLayout);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
            ColorStateList iconColors = LocaleManager.getIconTintColorList(context);
            // The first four shapes get their own buttons, the rest are reachable through the "more" button
            shapes = ShapeLibrary.getInstance(context).getPathShapes(context);
            shapeButtons = new ImageButton[4];
            // Needs at least four path shapes; shapes.get would throw on fewer.
            for (int i = 0; i < 4; i++) {
                ShapeLibrary.ShapeItem item = shapes.get(i);
                String name = item.name;
                ImageButton button = WidgetFactory.createImageButton(context);
                Drawable drawable = LocaleManager.tintDrawable(item.createDrawable(context), iconColors);
                button.setImageDrawable(drawable);
                button.setOnClickListener(new WarpShapeClickListener(this, name));
                buttonLayout.addView(button, buttonLayoutParams);
                shapeButtons[i] = button;
            }
            moreButton = WidgetFactory.createImageButton(context);
            Drawable moreDrawable = LocaleManager.getTintedDrawable(context, R.drawable.ic_more, iconColors);
            moreButton.setImageDrawable(moreDrawable);
            moreButton.setOnClickListener(new WarpMoreClickListener(this));
            buttonLayout.addView(moreButton, buttonLayoutParams);

            LinearLayout sliderLayout = new LinearLayout(context);
            sliderLayout.setOrientation(HORIZONTAL);
            addView(sliderLayout);

            firstSliderButton = WidgetFactory.createButton(context);
            firstSliderButton.setText(LocaleManager.getString2(context, 162));
            // The slider row, not the button itself, is passed as the popup anchor.
            firstSliderButton.setOnClickListener(new WarpSliderOpenListener(this, context, sliderLayout));
            sliderLayout.addView(firstSliderButton, buttonLayoutParams);

            secondSliderButton = WidgetFactory.createButton(context);
            secondSliderButton.setText(LocaleManager.getString2(context, 163));
            secondSliderButton.setOnClickListener(new SecondSliderOpenListener(this, context, sliderLayout));
            sliderLayout.addView(secondSliderButton, buttonLayoutParams);

            thirdSliderButton = WidgetFactory.createButton(context);
            thirdSliderButton.setText(LocaleManager.getString2(context, 164));
            thirdSliderButton.setOnClickListener(new ThirdSliderOpenListener(this, context, sliderLayout));
            sliderLayout.addView(thirdSliderButton, buttonLayoutParams);

            LinearLayout modeLayout = new LinearLayout(context);
            modeLayout.setOrientation(HORIZONTAL);
            addView(modeLayout);

            modeButton = WidgetFactory.createButton(context);
            modeButton.setOnClickListener(new ModeClickListener(this));
            modeLayout.addView(modeButton, buttonLayoutParams);

            directionButton = WidgetFactory.createImageButton(context);
            directionButton.setOnClickListener(new FlipListener(this, context, iconColors));
            modeLayout.addView(directionButton, buttonLayoutParams);

            rotationButton = WidgetFactory.createImageButton(context);
            rotationButton.setOnClickListener(new RotateListener(this, context, iconColors));
            modeLayout.addView(rotationButton, buttonLayoutParams);

            refresh();
        }

        final void showShapePicker() {
            Context context = getContext();
            PopupPanel dialog = new PopupPanel(context);
            LinearLayout dialogLayout = new LinearLayout(context);
            dialogLayout.setOrientation(VERTICAL);
            // The icon width is 70dp when FileUtils.getSizeClass is below 2, and 80dp otherwise.
            int buttonWidth = LocaleManager.dpToPx(context, FileUtils.getSizeClass(context) < 2 ? 70 : 80);
            ColorStateList iconColors = LocaleManager.getIconTintColorList(context);
            String selectedShape = editor.getWarp().getShape();
            LinearLayout rowLayout = null;
            int count = 0;
            for (int i = 4; i < shapes.size(); i++) {
                // A new row starts every fourth icon. Ten extra shapes give rows of 4, 4 and 2.
                if (rowLayout == null || count % 4 == 0) {
                    rowLayout = new LinearLayout(context);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    dialogLayout.addView(rowLayout);
                }
                ShapeLibrary.ShapeItem item = shapes.get(i);
                String name = item.name;
                boolean selected = name.equals(selectedShape);
                ImageButton iconButton = WidgetFactory.createImageButton(context);
                Drawable drawable = LocaleManager.tintDrawable(item.createDrawable(context), iconColors);
                iconButton.setImageDrawable(drawable);
                iconButton.setMinimumWidth(buttonWidth);
                iconButton.setSelected(selected);
                // The picker dialog and the selected flag go to the listener along with the name.
                iconButton.setOnClickListener(new PresetClickListener(this, dialog, selected, name));
                rowLayout.addView(iconButton);
                count += 1;
            }
            ScrollView scrollView = new ScrollView(context);
            // Disabling scrollbar fading keeps the scrollbar visible when the grid is taller than
            // the popup.
            scrollView.setScrollbarFadingEnabled(false);
            scrollView.addView(dialogLayout);
            dialog.setContentView(scrollView);
            dialog.show(moreButton);
        }

        final void selectShape(String shapeName) {
            int shapeIndex = -1;
            int shapeCount = shapes.size();
            // Linear search for the name. An unknown name leaves shapeIndex at -1, which clears
            // every shape button and the more button.
            for (int i = 0; i < shapeCount; i++) {
                String name = shapes.get(i).name;
                if (name.equals(shapeName)) {
                    shapeIndex = i;
                    break;
                }
            }
            for (int i = 0; i < 4; i++) {
                ImageButton button = shapeButtons[i];
                button.setSelected(i == shapeIndex ? true : false);
            }
            // Shapes past the first four have no own button, so the more button stands in for
            // them. Index 6, for example, selects only moreButton.
            moreButton.setSelected(shapeIndex >= 4 ? true : false);
        }

        /**
         * sliderType picks the setting and its range: 0 is offset (0 to 100), 1 is length (25 to
         * 100), and anything else is spacing (100 to 300). WarpSliderListener receives the same
         * type so changes go back to the matching setter.
         */
        final void showSlider(Context context, View anchorView, int sliderType) {
            PopupPanel dialog = new PopupPanel(context);
            int padding = LocaleManager.dpToPx(context, 8);
            int width = LocaleManager.dpToPx(context, 120);
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(padding, padding, padding, padding);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // The popup is at least as wide as its anchor.
            layout.setMinimumWidth(anchorView.getWidth());
            String sliderLabel;
            int currentValue;
            int sliderMin = 0;
            int sliderMax = 100;
            if (sliderType == 0) {
                sliderLabel = LocaleManager.getString2(context, 162);
                currentValue = editor.getWarp().getOffset();
            } else if (sliderType == 1) {
                sliderLabel = LocaleManager.getString2(context, 163);
                sliderMin = 25;
                currentValue = editor.getWarp().getLength();
            } else {
                sliderLabel = LocaleManager.getString2(context, 164);
                currentValue = editor.getWarp().getSpacing();
                sliderMin = 100;
                sliderMax = 300;
            }
            LSlider slider = new LSlider(context);
            slider.setRange(sliderMin, sliderMax);
            slider.setProgress(currentValue);
            slider.setOnSliderChangeListener(new WarpSliderListener(this, sliderType));
            LRangeButton rangeButton = new LRangeButton(slider, context);
            rangeButton.setText(sliderLabel);
            rangeButton.setMaxWidth(width);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.setMarginEnd(LocaleManager.dpToPx(context, 8));
            layout.addView(rangeButton, buttonParams);
            // Weight 1 lets the slider take whatever width the range button leaves.
            LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            sliderParams.weight = 1.0F;
            layout.addView(slider, sliderParams);
            dialog.setContentView(layout);
            dialog.show(anchorView);
        }

        public void refresh() {
            Context context = getContext();
            // Selection highlight comes from the stored shape name, so it stays correct after a
            // shape is chosen from the picker.
            selectShape(editor.getWarp().getShape());
            int warpMode = editor.getWarp().getShapeTilt();
            if (warpMode == 1) {
                modeButton.setText(LocaleManager.getString2(context, 586));
                firstSliderButton.setEnabled(true);
                thirdSliderButton.setEnabled(true);
            } else if (warpMode == 2) {
                modeButton.setText(LocaleManager.getString2(context, 583));
                // In tilt mode 2 the first and third slider buttons (offset and spacing) are
                // disabled. In every other mode they are enabled.
                firstSliderButton.setEnabled(false);
                thirdSliderButton.setEnabled(false);
            } else {
                modeButton.setText(LocaleManager.getString2(context, 585));
                firstSliderButton.setEnabled(true);
                thirdSliderButton.setEnabled(true);
            }
            ColorStateList iconColors = LocaleManager.getIconTintColorList(context);
            // Direction uses isShapeLtr and rotation uses isClockwise. These are separate from the
            // isLtr read by WarpSizePanel.
            directionButton.setImageDrawable(LocaleManager.getTintedDrawable(context, editor.getWarp().isShapeLtr() ? R.drawable.ic_ltr : R.drawable.ic_rtl, iconColors));
            rotationButton.setImageDrawable(LocaleManager.getTintedDrawable(context, editor.getWarp().isClockwise() ? R.drawable.ic_cw : R.drawable.ic_ccw, iconColors));
        }
    }

    public static void show(Context context, TextElement textLayer, ShapeAction shapeAction) {
        // A text element whose orientation is 1 gets only a message and no dialog.
        if (textLayer.getOrientation() == 1) {
            BaseActivity activity = (BaseActivity) context;
            String message = LocaleManager.getString2(context, 587);
            activity.showMessage(message, null, null);
            return;
        }
        DialogBuilder builder = new DialogBuilder(context);
        LinearLayout dialogLayout = new LinearLayout(context);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        WarpView warpView = new WarpView(context);
        warpView.setTextObject(textLayer);
        LinearLayout.LayoutParams warpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the preview take all height the tab bar and pages don't use.
        warpParams.weight = 1.0F;
        dialogLayout.addView(warpView, warpParams);
        LTabBar tabBar = new LTabBar(context);
        String[] tabs = {LocaleManager.getString2(context, 584), LocaleManager.getString2(context, 563)};
        String[] modes = {LocaleManager.getString2(context, 626)};
        tabBar.setItems(tabs, modes, 0);
        dialogLayout.addView(tabBar);
        LPageLayout pageLayout = new LPageLayout(context);
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = LocaleManager.dpToPx(context, 8);
        pageParams.topMargin = margin;
        pageParams.leftMargin = margin;
        pageParams.rightMargin = margin;
        dialogLayout.addView(pageLayout, pageParams);
        // One fill-parent params object is shared by both pages in the frame-based page layout.
        FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        WarpSizePanel sizePanel = new WarpSizePanel(context, warpView);
        // sizePanel is added before optionsPanel, the same order as the tab labels.
        pageLayout.addView(sizePanel, fillParams);
        WarpOptionsPanel optionsPanel = new WarpOptionsPanel(context, warpView);
        pageLayout.addView(optionsPanel, fillParams);
        tabBar.setupWithPageLayout(pageLayout);
        WarpTabListener tabListener = new WarpTabListener(warpView, context, tabBar, sizePanel, optionsPanel);
        tabBar.setTabListener(tabListener);
        // Warp mode 0 opens on the first tab and any other mode on the second.
        int defaultTab = textLayer.getWarp().getMode() == 0 ? 0 : 1;
        tabBar.setSelectedItem(defaultTab);
        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        builder.setButtonText(1, LocaleManager.getString2(context, 55));
        builder.setButtonText(0, LocaleManager.getString2(context, 52));
        // The action listener gets both panels, the text element and shapeAction, so dialog
        // buttons can act on all of them.
        WarpActionListener actionListener = new WarpActionListener(warpView, sizePanel, optionsPanel, textLayer, shapeAction);
        builder.setClickListener(actionListener);
        builder.setCustomView(dialogLayout);
        builder.setPaddingStyle(0);
        builder.setMarginRightBottom(100, 100);
        builder.show();
    }
}
