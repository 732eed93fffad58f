/*
 * openStyleDialog inflates the style layout, puts a ShapeView preview at its top and wires every
 * shape, fill, stroke and shadow control to a small listener class. Each listener receives this
 * dialog and the preview, so a change lands on the ShapeView. The DialogBuilder it shows is kept
 * in the dialog field, which show, hide and dismiss then use, so those three need openStyleDialog
 * to have run first. buildHuePanel and buildAlphaPanel open popup slider panels on demand.
 * pickerEnabled only takes effect if it is set before openStyleDialog.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cook.myphoto.editor.R;

import java.util.ArrayList;

import app.shape.AttributeMap;
import app.shape.ShapeLayer;
import app.shape.ShapeLibrary;
import app.language.LocaleManager;
import lib.ui.widget.ColorPickerDialog;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LColorCodeView;
import lib.ui.widget.LGraphicColorView;
import lib.ui.widget.LPageLayout;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.LTabBar;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;

/**
 * Builds and runs the shape style dialog: a preview ShapeView plus tabs of shape, fill, stroke and
 * shadow settings. As a ColorPickerDialog it passes picker calls on to delegate while one is set.
 */
public class ShapeStyleDialog implements ColorPickerDialog {
    /**
     * Assigned only at the end of openStyleDialog and null until then.
     */
    private DialogBuilder dialog;
    /**
     * Cleared by dismiss once it has been dismissed itself.
     */
    ColorPickerDialog delegate;
    /**
     * Read only while openStyleDialog builds the fill and stroke colour views, so a later change
     * does not reach a dialog that is already open.
     */
    boolean pickerEnabled = false;

    public interface ResultCallback {
        void onConfirm(ShapeLayer layer);

        void onPreview(ShapeLayer layer, ShapeLayer preview);

        void onCancel();
    }

	/**
	 * Shows the same dialog again, for example after hide. This needs openStyleDialog to have run
	 * first.
	 */
	public void show() {
		this.dialog.setShown(true);
	}

	@Override
	public void dismiss() {
		// The delegate picker is closed and dropped before the main dialog goes, so no picker
		// outlives it.
		if (this.delegate != null) {
			this.delegate.dismiss();
			this.delegate = null;
		}
		this.dialog.dismissDialog();
	}

	@Override
	public void setPickerColor(int color)
	{
		// Without a delegate, the colour is dropped.
		if (this.delegate!=null)
			this.delegate.setPickerColor(color);
	}

	public void setPickerEnabled(boolean enabled)
	{
		this.pickerEnabled = enabled;
	}

	/**
	 * Opens a popup with a 0..359 hue slider and a range button. The popup is anchored to the
	 * button's parent, or to the button itself when it has no parent, and is at least as wide as
	 * that anchor. fill chooses whether the fill or the stroke colour is read.
	 * ColorSliderListener2 gets the same flag along with the preview and the colour view.
	 */
	final void buildHuePanel(Context context, final ShapeView shapeView, final LGraphicColorView colorView, final ImageButton button, final boolean fill) {
		View anchor = (View) button.getParent();
		if (anchor == null) {
			anchor = button;
		}
		final PopupPanel popupMenu = new PopupPanel(context);
		int padding = LocaleManager.dpToPx(context, 6);
		int dpToPx = LocaleManager.dpToPx(context, 120);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(padding, padding, padding, padding);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setMinimumWidth(anchor.getWidth());
		LSlider slider = new LSlider(context);
		slider.setRange(0, 359);
		// The stored angle is shifted by 180 and wrapped into the slider range. For example, angle
		// 0 gives 180, angle 90 gives 270 and angle 200 gives 20.
		slider.setProgress(((fill ? shapeView.getFillColor() : shapeView.getStrokeColor()).getAngle() + 180) % 360);
		slider.setOnSliderChangeListener(new ColorSliderListener2(this, fill, shapeView, colorView));
		LRangeButton rangeButton = new LRangeButton(slider, context);
		rangeButton.setText(LocaleManager.getString2(context, 145));
		// dpToPx holds the 120 dp width cap for the range button.
		rangeButton.setMaxWidth(dpToPx);
		// With weight 1 the slider takes the remaining
		// width.
		LinearLayout.LayoutParams rangeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rangeParams.setMarginEnd(LocaleManager.dpToPx(context, 8));
		layout.addView(rangeButton, rangeParams);
		layout.addView(slider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		popupMenu.setContentView(layout);
		popupMenu.show(anchor);
	}

	/**
	 * Builds the same popup layout as buildHuePanel, but with a 0..255 opacity slider that starts
	 * at the preview's shape alpha. SliderButtonListener receives the button and the opacity label
	 * text.
	 */
	void buildAlphaPanel(Context context, final ShapeView shapeView, final Button button) {
		View anchor = (View) button.getParent();
		if (anchor == null) {
			anchor = button;
		}
		final PopupPanel popupMenu = new PopupPanel(context);
		int padding = LocaleManager.dpToPx(context, 6);
		int dpToPx = LocaleManager.dpToPx(context, 120);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(padding, padding, padding, padding);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setMinimumWidth(anchor.getWidth());
		LSlider slider = new LSlider(context);
		slider.setRange(0, 255);
		slider.setProgress(shapeView.getShapeAlpha());
		String opacityLabel = LocaleManager.getString2(context, 99);
		slider.setOnSliderChangeListener(new SliderButtonListener(this, shapeView, button, opacityLabel));
		LRangeButton rangeButton = new LRangeButton(slider, context);
		rangeButton.setText(LocaleManager.getString2(context, 99));
		rangeButton.setMaxWidth(dpToPx);
		LinearLayout.LayoutParams rangeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rangeParams.setMarginEnd(LocaleManager.dpToPx(context, 8));
		layout.addView(rangeButton, rangeParams);
		LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		sliderParams.weight = 1.0f;
		layout.addView(slider, sliderParams);
		popupMenu.setContentView(layout);
		popupMenu.show(anchor);
	}

	/**
	 * Persists the source layer's settings for the given shape name and index by passing them
	 * straight to ShapeView.saveProperty.
	 */
	public static void saveSettings(String shape, ShapeLayer source, int index) {
		ShapeView.saveProperty(shape, source, index);
	}

	/**
	 * A null layer means a new shape, and that flag goes to ShapeDialogListener. scale goes to the
	 * preview and to both style listeners. callback reaches only ShapeDialogListener.
	 */
	public void openStyleDialog(Context context, String shape, float scale, ShapeLayer layer, int index, String name, AttributeMap attributes, ResultCallback callback) {
		boolean isNew = layer == null;
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_shape_style, null);
		ColorStateList tintList = LocaleManager.getIconTintColorList(context);
		ShapeView shapeView = new ShapeView(context);
		shapeView.setBackground(LocaleManager.createTextDrawable(context, null));
		shapeView.setAttributes(attributes);
		shapeView.setScale(scale);
		shapeView.addShape(shape, layer, index, name);
		// Index 0 puts the preview above the layout's own children.
		layout.addView(shapeView, 0);
		DialogBuilder.ActionCallback sizeCallback = new LayoutSizeCallback(this, context, shapeView);
		// Runs once now to size the preview. The same callback becomes the dialog's action
		// callback at the end, so it can run again later.
		sizeCallback.onAction();

		LTabBar tabBar = (LTabBar) layout.findViewById(cook.myphoto.editor.R.id.tabbar);
		// The saved tab index is checked against this array, so the array's length bounds it.
		String[] tabNames = {LocaleManager.getString2(context, 563), LocaleManager.getString2(context, 574),
				LocaleManager.getString2(context, 575), LocaleManager.getString2(context, 581)};
		// reopen an existing shape on the tab it was last edited in
		int tabIndex = 0;
		if (layer != null) {
			// The extra is stored as a String, and a missing value keeps tab 0.
			String savedTab = (String) layer.getExtra("ShapeTabIndex");
			if (savedTab != null) {
				try {
					tabIndex = Integer.parseInt(savedTab);
				} catch (Exception e) {
					// not a number, the first tab is used
				}
				// Out-of-range values, for example "7" or "-1", fall back to the first tab.
				if (tabIndex < 0 || tabIndex >= tabNames.length) {
					tabIndex = 0;
				}
			}
		}
		tabBar.setItems(tabNames, tabIndex);
		tabBar.setupWithPageLayout((LPageLayout) layout.findViewById(cook.myphoto.editor.R.id.pagelayout));

		// Visibility follows isFilled() of the preview's current shape. FilterSelectClickListener
		// also receives this button, so the shape buttons can affect it.
		ImageButton linePatternButton = (ImageButton) layout.findViewById(cook.myphoto.editor.R.id.line_pattern_button);
		// The pattern button shows only for shapes that support a line pattern.
		linePatternButton.setVisibility(shapeView.isFilled() ? View.VISIBLE : View.GONE);

		// shape buttons, four per row
		ArrayList factories = ShapeLibrary.getInstance(context).getPrimaryFactories(context);
		// count sizes the button array and is passed to every shape listener.
		int count = factories.size();
		ScrollView shapeScroll = (ScrollView) layout.findViewById(cook.myphoto.editor.R.id.layout_shape);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		shapeScroll.addView(column);
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		cellParams.weight = 1.0f;
		// The array is handed to each listener before it is filled; by the time a click can
		// happen, the loop has filled every slot.
		ImageButton[] shapeButtons = new ImageButton[count];
		LinearLayout row = null;
		int position = 0;
		while (position < count) {
			String shapeName = ((ShapeLibrary.ShapeFactory) factories.get(position)).getName();
			// A new row starts at positions 0, 4, 8 and so on. For example, 10 shapes give rows of
			// 4, 4 and 2 buttons.
			if (row == null || position % 4 == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				column.addView(row);
			}
			ImageButton shapeButton = new ImageButton(context);
			shapeButton.setImageDrawable(LocaleManager.tintDrawable(((ShapeLibrary.ShapeFactory) factories.get(position)).getDrawable(context), tintList));
			shapeButton.setOnClickListener(new FilterSelectClickListener(this, shapeView, shapeName, count, shapeButtons, factories, linePatternButton, tintList));
			// Only the button whose name matches the preview's current shape starts selected.
			shapeButton.setSelected(shapeName.equals(shapeView.getShapeName()));
			row.addView(shapeButton, cellParams);
			shapeButtons[position] = shapeButton;
			position++;
		}
		// fill the last row with empty cells
		int filler = position % 4;
		// For example, 10 shapes leave position at 10 and filler at 2, so two empty TextViews
		// complete the last row. With 8 shapes, or with none, filler is 0 and row is not touched,
		// which matters because row is still null when there are no shapes.
		if (filler != 0) {
			for (; filler < 4; filler++) {
				row.addView(new TextView(context), cellParams);
			}
		}

		LGraphicColorView fillColorView = (LGraphicColorView) layout.findViewById(cook.myphoto.editor.R.id.fill_color);
		// pickerEnabled is read here, which is why it must be set before this method.
		fillColorView.setPickerEnabled(this.pickerEnabled);
		fillColorView.setColor(shapeView.getFillColor());
		fillColorView.setOnEventListener(new ColorViewListener3(this, shapeView));
		ImageButton fillAngleButton = (ImageButton) layout.findViewById(cook.myphoto.editor.R.id.fill_gradient_angle);
		fillAngleButton.setImageResource(cook.myphoto.editor.R.drawable.ic_gradient);
		fillAngleButton.setOnClickListener(new ColorApplyClickListener(this, context, shapeView, fillColorView, fillAngleButton));
		ImageButton fillStyleButton = (ImageButton) layout.findViewById(cook.myphoto.editor.R.id.fill_style);
		fillStyleButton.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_style, tintList));
		fillStyleButton.setOnClickListener(new ColorPickerClickListener4(this, shapeView, context, scale));
		View fillRow0 = layout.findViewById(cook.myphoto.editor.R.id.layout_fill_row0);
		View fillRow1 = layout.findViewById(cook.myphoto.editor.R.id.layout_fill_row1);
		Button fillButton = (Button) layout.findViewById(cook.myphoto.editor.R.id.fill_button);
		// The fill button toggles both fill rows, and its starting state comes from the preview's
		// isVisible().
		fillButton.setOnClickListener(new ToggleButtonClickListener(this, fillButton, fillRow0, fillRow1, context, shapeView));
		fillButton.setSelected(shapeView.isVisible());
		// Both fill rows are expanded or collapsed together, and the button text switches between
		// two strings to match.
		if (fillButton.isSelected()) {
			WidgetFactory.setExpanded(fillRow0, true, fillButton);
			WidgetFactory.setExpanded(fillRow1, true, fillButton);
			fillButton.setText(LocaleManager.getString2(context, 85));
		} else {
			WidgetFactory.setExpanded(fillRow0, false, fillButton);
			WidgetFactory.setExpanded(fillRow1, false, fillButton);
			fillButton.setText(LocaleManager.getString2(context, 86));
		}

		TextStyleCallback2 linePatternCallback = new TextStyleCallback2(this, shapeView, linePatternButton, tintList);
		linePatternButton.setOnClickListener(new ButtonClickListener2(this, context, linePatternButton, linePatternCallback));
		EditPanels.setRatioIconTinted(linePatternButton, shapeView.getLinePattern(), tintList);

		Button opacityButton = (Button) layout.findViewById(cook.myphoto.editor.R.id.opacity_button);
		opacityButton.setOnClickListener(new ButtonClickListener3(this, context, shapeView, opacityButton));
		// The text is the label, then " - ", then the alpha; for example, an alpha of 128 ends in
		// " - 128".
		opacityButton.setText(LocaleManager.getString2(context, 99) + " - " + shapeView.getShapeAlpha());

		Button lineStyleButton = (Button) layout.findViewById(R.id.line_style_button);
		lineStyleButton.setOnClickListener(new ToolbarClickListener4(this, shapeView, context, lineStyleButton));
		// The line style button shows the label of the preview's history object.
		lineStyleButton.setText(shapeView.getHistory().getLabel(context));

		LGraphicColorView strokeColorView = (LGraphicColorView) layout.findViewById(cook.myphoto.editor.R.id.stroke_color);
		strokeColorView.setPickerEnabled(this.pickerEnabled);
		strokeColorView.setColor(shapeView.getStrokeColor());
		strokeColorView.setOnEventListener(new GraphicColorListener2(this, shapeView));
		ImageButton strokeAngleButton = (ImageButton) layout.findViewById(cook.myphoto.editor.R.id.stroke_gradient_angle);
		strokeAngleButton.setImageResource(cook.myphoto.editor.R.drawable.ic_gradient);
		strokeAngleButton.setOnClickListener(new GradientAngleListener(this, context, shapeView, strokeColorView, strokeAngleButton));
		ImageButton strokeStyleButton = (ImageButton) layout.findViewById(cook.myphoto.editor.R.id.stroke_style);
		strokeStyleButton.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_style, tintList));
		strokeStyleButton.setOnClickListener(new DialogClickListener2(this, shapeView, context, scale));

		LinearLayout thicknessLayout = (LinearLayout) layout.findViewById(cook.myphoto.editor.R.id.stroke_thickness_layout);
		LSlider thicknessSlider = new LSlider(context);
		// The thickness slider is created in code, unlike the shadow sliders below, which come
		// from the layout. It is added after its range button, with weight 1 so it fills the rest
		// of the row.
		thicknessSlider.setRange(0, 100);
		thicknessSlider.setProgress(shapeView.getStrokeDistance());
		thicknessSlider.setOnSliderChangeListener(new PixelSliderListener(this, shapeView));
		LRangeButton thicknessButton = new LRangeButton(thicknessSlider, context);
		thicknessButton.setText(LocaleManager.getString2(context, 152));
		thicknessButton.setMaxWidth(LocaleManager.dpToPx(context, 120));
		thicknessLayout.addView(thicknessButton);
		LinearLayout.LayoutParams thicknessParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		thicknessParams.weight = 1.0f;
		thicknessLayout.addView(thicknessSlider, thicknessParams);

		ImageButton strokePatternButton = (ImageButton) layout.findViewById(cook.myphoto.editor.R.id.stroke_pattern_button);
		TextStyleCallback strokePatternCallback = new TextStyleCallback(this, shapeView, strokePatternButton, tintList);
		strokePatternButton.setOnClickListener(new ToolbarClickListener5(this, context, strokePatternButton, strokePatternCallback));
		EditPanels.setRatioIconTinted(strokePatternButton, shapeView.getStrokePattern(), tintList);

		// One 120 dp width cap is shared by the three shadow range buttons.
		int maxWidth = LocaleManager.dpToPx(context, 120);
		LSlider distanceSlider = (LSlider) layout.findViewById(cook.myphoto.editor.R.id.shadow_distance_slider);
		distanceSlider.setRange(0, 100);
		distanceSlider.setProgress(shapeView.getShadowDistance());
		distanceSlider.setOnSliderChangeListener(new PercentSliderListener4(this, shapeView));
		LRangeButton distanceButton = (LRangeButton) layout.findViewById(cook.myphoto.editor.R.id.shadow_distance_button);
		distanceButton.setMaxWidth(maxWidth);
		distanceButton.setText(LocaleManager.getString2(context, 134));
		// setSlider links each range button to its slider from the layout.
		distanceButton.setSlider(distanceSlider);
		LSlider angleSlider = (LSlider) layout.findViewById(cook.myphoto.editor.R.id.shadow_angle_slider);
		// The 0..360 range includes both ends, unlike the hue slider's 0..359.
		angleSlider.setRange(0, 360);
		angleSlider.setProgress(shapeView.getShadowAngle());
		angleSlider.setOnSliderChangeListener(new SliderListener3(this, shapeView));
		LRangeButton angleButton = (LRangeButton) layout.findViewById(cook.myphoto.editor.R.id.shadow_angle_button);
		angleButton.setMaxWidth(maxWidth);
		angleButton.setText(LocaleManager.getString2(context, 131));
		angleButton.setSlider(angleSlider);
		LSlider blurSlider = (LSlider) layout.findViewById(cook.myphoto.editor.R.id.shadow_blur_slider);
		blurSlider.setRange(0, 100);
		blurSlider.setProgress(shapeView.getShadowBlur());
		blurSlider.setOnSliderChangeListener(new SliderListener4(this, shapeView));
		LRangeButton blurButton = (LRangeButton) layout.findViewById(cook.myphoto.editor.R.id.shadow_blur_button);
		blurButton.setMaxWidth(maxWidth);
		blurButton.setText(LocaleManager.getString2(context, 580));
		blurButton.setSlider(blurSlider);
		LColorCodeView shadowColorView = (LColorCodeView) layout.findViewById(cook.myphoto.editor.R.id.shadow_color);
		shadowColorView.setOnClickListener(new ColorCodeClickListener4(this, shapeView, shadowColorView, context));
		shadowColorView.setColor(shapeView.getShadowColor());
		ImageButton shadowClearButton = (ImageButton) layout.findViewById(cook.myphoto.editor.R.id.shadow_clear);
		shadowClearButton.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_close, tintList));
		// The clear button gets only the distance and blur sliders; the angle slider and the
		// shadow colour are not passed to it.
		shadowClearButton.setOnClickListener(new SliderResetListener(this, distanceSlider, blurSlider));

		DialogBuilder builder = new DialogBuilder(context);
		builder.setButtonText(2, LocaleManager.getString2(context, 50));
		builder.setButtonText(0, LocaleManager.getString2(context, 52));
		// Clicks on the two labelled buttons go to ShapeDialogListener, which gets isNew, the
		// callback, the preview, the tab bar and the original layer.
		builder.setClickListener(new ShapeDialogListener(this, isNew, callback, shapeView, tabBar, layer));
		// Cancelling goes to SetValueListener with the preview and the shape name.
		builder.setCancelListener(new SetValueListener(this, shapeView, shape));
		// This is the same size callback that already ran once above.
		builder.setActionCallback(sizeCallback);
		builder.setCustomView(layout);
		builder.setPaddingStyle(0);
		builder.setMarginRightBottom(100, 0);
		builder.show();
		// dialog is assigned only after show(), so show, hide and dismiss work only from this
		// point on.
		this.dialog = builder;
	}

	/**
	 * Hides the dialog without dismissing it; show brings the same dialog back.
	 */
	public void hide()
	{
		this.dialog.setShown(false);
	}

}
