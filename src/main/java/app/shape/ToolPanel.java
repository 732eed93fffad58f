/*
 * Builds the perspective-editing dialog and the knob popup around a CropView. createPanel backs up
 * the object's perspective, shows the object with an optional background image and a toolbar row
 * beneath it. It then passes the dialog button clicks to ShapeActionListener and the dismissal to
 * ApplyListener with the given ShapeAction. buildKnobControls opens a popup anchored to a view.
 * The popup holds one grid that picks which of four knobs moves and another of arrow buttons
 * driving NudgeListener. Knob 0 is selected on open, and KnobResetListener clears the selection
 * when the popup closes.
 */
package app.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.gridlayout.widget.GridLayout;

import cook.myphoto.editor.R;

import core.settings.SettingsStore;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;

public class ToolPanel {
    public static void createPanel(Context context, 
        EditableItem object, EditableItem currentLayer, BitmapStore bitmapStore, ShapeAction shapeAction) {
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        LinearLayout.LayoutParams animParams = null;

        LinearLayout vLayout = new LinearLayout(context);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        CropView cropView = new CropView(context);
        PerspectiveQuad perspective = object.getPerspective();
        // The backup is taken before the CropView receives the object, so it captures the
        // perspective as it was when the dialog opened.
        perspective.backup();
        cropView.setObject(object);
        cropView.setBackgroundBitmapHolder(bitmapStore);
        // Weight 1 lets the CropView take all the height left over after the toolbar row.
        vLayout.addView(cropView, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT
            , ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));

        LinearLayout hLayout = new LinearLayout(context);
        hLayout.setOrientation(LinearLayout.HORIZONTAL);
        hLayout.setPadding(0, LocaleManager.dpToPx(context, 4), 0, 0);
        vLayout.addView(hLayout);

        int minWidth = LocaleManager.dpToPx(context, 60);
        ImageButton button = WidgetFactory.createImageButton(context);
        button.setMinimumWidth(minWidth);
        button.setImageDrawable(LocaleManager.getIconTintedDrawable(context
            , R.drawable.ic_object_image));
        // The toggle starts from the saved Perspective.ShowBackgroundImage setting, off by
        // default, and the CropView is then synced from the button.
        boolean selected = SettingsStore.getInstance()
            .getBoolean("Perspective.ShowBackgroundImage", false);
        button.setSelected(selected);
        button.setOnClickListener(new ShowBackgroundListener(cropView));
        cropView.setShowBackgroundImage(button.isSelected());
        hLayout.addView(button);

        button = WidgetFactory.createImageButton(context);
        button.setMinimumWidth(minWidth);
        button.setImageDrawable(LocaleManager.getIconTintedDrawable(context
            , R.drawable.ic_adjust_rect));
        button.setOnClickListener(new ToggleLayoutListener(context
            , vLayout, hLayout, cropView));
        hLayout.addView(button);

        // The weighted zero-width Space pushes the preset button to the far end of the row.
        View view = new Space(context);
        animParams = new LinearLayout.LayoutParams(0
            , ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        hLayout.addView(view, animParams);

        button = WidgetFactory.createImageButton(context);
        button.setMinimumWidth(minWidth);
        button.setImageDrawable(LocaleManager.getIconTintedDrawable(context
            , R.drawable.ic_preset));
        button.setOnClickListener(new PerspectiveClickListener(object
            , context, cropView));
        hLayout.addView(button);

        // The three dialog button slots take labels from LocaleManager.getString2. Their clicks go
        // to ShapeActionListener with the object, the CropView and the current layer.
        dialogBuilder.setButtonText(2, LocaleManager
            .getString2(context, 50));
        dialogBuilder.setButtonText(1, LocaleManager
            .getString2(context, 55));
        dialogBuilder.setButtonText(0, LocaleManager
            .getString2(context, 52));
        dialogBuilder.setClickListener(new ShapeActionListener(object
            , cropView, currentLayer));
        dialogBuilder.setCustomView(vLayout);
        // The dismiss listener gets the same CropView and object together with the ShapeAction.
        dialogBuilder.setOnDismissListener(new ApplyListener(
            cropView, object, shapeAction));
        dialogBuilder.setMarginRightBottom(100, 100);
        dialogBuilder.show();
    }

    static void buildKnobControls(Context context, View dialogView
        , View anchorView, CropView cropView) {
        PopupPanel popupBuilder = new PopupPanel(context);
        int padding = LocaleManager.dpToPx(context, 4);
        ColorStateList buttonTint = LocaleManager
            .getIconTintColorList(context);

        LinearLayout vLayout = new LinearLayout(context);
        vLayout.setOrientation(LinearLayout.HORIZONTAL);
        vLayout.setPadding(padding, padding, padding, padding);

        // The popup is at least as wide as the dialog view's width at call time, which is 0 until
        // that view has been laid out.
        vLayout.setMinimumWidth(dialogView.getWidth());
        // Both grids share these params: zero width with weight 1 splits the row evenly between
        // them, with a 4 dp gap.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0
            , ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);

        GridLayout grid = new GridLayout(context);
        // Forced left-to-right so the corner and arrow buttons keep their screen sides in
        // right-to-left locales.
        grid.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        vLayout.addView(grid, buttonLayoutParams);

        // Tags 0..3 go clockwise from top left: row 0 col 0, row 0 col 1, row 1 col 1, row 1 col
        // 0. Each button's array index equals its tag, and ToolSelectListener receives the whole
        // array.
        ImageButton[] toolButtons = new ImageButton[4];
        PopupPanel.OnDismissListener resetListener = new KnobResetListener(cropView);

        ToolSelectListener toolSelectListener = new ToolSelectListener(
            toolButtons, cropView);

        ImageButton button = WidgetFactory.createImageButton(context);
        button.setImageDrawable(LocaleManager.getTintedDrawable(context
            , R.drawable.ic_top_left, buttonTint));
        button.setTag(Integer.valueOf(0));
        button.setOnClickListener(toolSelectListener);
        GridLayout.LayoutParams params = 
            new GridLayout.LayoutParams(GridLayout.spec(0)
            , GridLayout.spec(0, 1, 1.0F));
        // Zero width with column weight 1 makes the columns share the grid's width equally instead
        // of sizing to their icons.
        params.width = 0;
        grid.addView(button, params);
        toolButtons[0] = button;

        button = WidgetFactory.createImageButton(context);
        button.setImageDrawable(LocaleManager.getTintedDrawable(context
            , R.drawable.ic_top_right, buttonTint));
        button.setTag(Integer.valueOf(1));
        button.setOnClickListener(toolSelectListener);
        params = new GridLayout.LayoutParams(GridLayout.spec(0)
            , GridLayout.spec(1, 1, 1.0F));
        params.width = 0;
        grid.addView(button, params);
        toolButtons[1] = button;

        button = WidgetFactory.createImageButton(context);
        button.setImageDrawable(LocaleManager.getTintedDrawable(context
            , R.drawable.ic_bottom_right, buttonTint));
        button.setTag(Integer.valueOf(2));
        button.setOnClickListener(toolSelectListener);
        params = new GridLayout.LayoutParams(GridLayout.spec(1)
            , GridLayout.spec(1, 1, 1.0F));
        params.width = 0;
        grid.addView(button, params);
        toolButtons[2] = button;

        button = WidgetFactory.createImageButton(context);
        button.setImageDrawable(LocaleManager.getTintedDrawable(context
            , R.drawable.ic_bottom_left, buttonTint));
        button.setTag(Integer.valueOf(3));
        button.setOnClickListener(toolSelectListener);
        params = new GridLayout.LayoutParams(GridLayout.spec(1)
            , GridLayout.spec(0, 1, 1.0F));
        params.width = 0;
        grid.addView(button, params);
        toolButtons[3] = button;

        // Button 0 starts selected, in line with setMoveKnobIndex(0) below.
        toolButtons[0].setSelected(true);

        View horizontalSpace = new Space(context);
        int spaceWidth = LocaleManager.dpToPx(context, 4);
        vLayout.addView(horizontalSpace, new LinearLayout.LayoutParams(spaceWidth, 1));

        grid = new GridLayout(context);
        grid.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        vLayout.addView(grid, buttonLayoutParams);

        // One NudgeListener serves all four arrows, tagged 0 up, 1 down, 2 left and 3 right by
        // their icons.
        NudgeListener nudgeListener = new NudgeListener(cropView);

        button = WidgetFactory.createImageButton(context);
        button.setImageDrawable(LocaleManager.getTintedDrawable(context
            , R.drawable.ic_arrow_up, buttonTint));
        button.setTag(Integer.valueOf(0));
        WidgetFactory.setRepeatClickListener(button, nudgeListener);
        params = new GridLayout.LayoutParams(GridLayout.spec(0)
            , GridLayout.spec(1, 1, 1.0F));
        params.width = 0;

        grid.addView(button, params);
        button = WidgetFactory.createImageButton(context);
        button.setImageDrawable(LocaleManager.getTintedDrawable(context
            , R.drawable.ic_arrow_down, buttonTint));
        button.setTag(Integer.valueOf(1));
        WidgetFactory.setRepeatClickListener(button, nudgeListener);
        params = new GridLayout.LayoutParams(GridLayout.spec(1)
            , GridLayout.spec(1, 1, 1.0F));
        params.width = 0;
        grid.addView(button, params);
        button = WidgetFactory.createImageButton(context);
        button.setImageDrawable(LocaleManager.getTintedDrawable(context
            , R.drawable.ic_arrow_left, buttonTint));
        button.setTag(Integer.valueOf(2));
        WidgetFactory.setRepeatClickListener(button, nudgeListener);
        // Left and right span both rows in columns 0 and 2, centered vertically, while up and down
        // stack in column 1, forming a cross.
        params = new GridLayout.LayoutParams(GridLayout
            .spec(0, 2, GridLayout.CENTER)
            , GridLayout
            .spec(0, 1, 1.0F));
        params.width = 0;
        grid.addView(button, params);
        button = WidgetFactory.createImageButton(context);
        button.setImageDrawable(LocaleManager.getTintedDrawable(context
            , R.drawable.ic_arrow_right, buttonTint));
        button.setTag(Integer.valueOf(3));
        WidgetFactory.setRepeatClickListener(button, nudgeListener);
        params = new GridLayout.LayoutParams(GridLayout
            .spec(0, 2, GridLayout.CENTER)
            , GridLayout.spec(2, 1, 1.0F));
        params.width = 0;
        grid.addView(button, params);

        popupBuilder.setContentView(vLayout);
        popupBuilder.setOnDismissListener(resetListener);

        // Knob 0 is made the moved knob before showing, matching the preselected corner button.
        cropView.setMoveKnobIndex(0);

        popupBuilder.show(anchorView, 2, 9, 0, 0, false);
    }
}
