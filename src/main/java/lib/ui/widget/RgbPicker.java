package lib.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.language.LocaleManager;

/**
 * Lets the user set an opaque color through three rows, each made of a labelled button and a
 * 0..255 slider for red, green or blue. updateColor packs the slider positions into an ARGB int
 * and notifies listeners. setColor stores a color, and syncControls writes its channels back to
 * the sliders.
 */
class RgbPicker extends ColorPickerBase {

	/**
	 * Every assignment forces alpha to 0xFF, in both updateColor and setColor.
	 */
	private int color;
	
	LSlider redSlider;
	LSlider greenSlider;
	LSlider blueSlider;

    public RgbPicker(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		
		// lParams1 is shared by the three rows: full width, wrapped height and an 8dp gap below
		// each row.
		LayoutParams lParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lParams1.bottomMargin = LocaleManager.dpToPx(context, 8);
		
		// Buttons take their natural width, and sliders use weight 1 to fill the rest of the row.
		LayoutParams lParams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		LayoutParams lParams3 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lParams3.weight = 1;
		
		LinearLayout lineBar1 = new LinearLayout(context);
		lineBar1.setOrientation(LinearLayout.HORIZONTAL);
		addView(lineBar1, lParams1);
		LRangeButton addButton = new LRangeButton(context);
		addButton.setText("R");
		addButton.setOnEventListener(new RedButtonListener(this));
		lineBar1.addView(addButton, lParams2);
		redSlider = new LSlider(getContext());
		redSlider.setRange(0, 255);
		redSlider.setOnSliderChangeListener(new RedSliderListener(this));
		lineBar1.addView(redSlider, lParams3);
        
		LinearLayout lineBar2 = new LinearLayout(context);
        lineBar2.setOrientation(LinearLayout.HORIZONTAL);
        addView(lineBar2, lParams1);
        LRangeButton rendButton = new LRangeButton(context);
        rendButton.setText("G");
        rendButton.setOnEventListener(new GreenButtonListener(this));
        lineBar2.addView(rendButton, lParams2);
        greenSlider = new LSlider(getContext());
        greenSlider.setRange(0, 255);
        greenSlider.setOnSliderChangeListener(new RedSliderListener(this));
        lineBar2.addView(greenSlider, lParams3);

        LinearLayout lineBar3 = new LinearLayout(context);
        lineBar3.setOrientation(LinearLayout.HORIZONTAL);
        addView(lineBar3, lParams1);
        LRangeButton editButton = new LRangeButton(context);
        editButton.setText("B");
        editButton.setOnEventListener(new BlueButtonListener(this));
        lineBar3.addView(editButton, lParams2);
        blueSlider = new LSlider(getContext());
        blueSlider.setRange(0, 255);
        blueSlider.setOnSliderChangeListener(new RedSliderListener(this));
        lineBar3.addView(blueSlider, lParams3);
        
        syncControls();
	}
	
    /*package*/ final void updateColor() {
        // Example: red 255, green 128 and blue 0 give 0xFF8000, then 0xFFFF8000 after the alpha
        // OR.
        this.color = (redSlider.getProgress() << 16)
                | (greenSlider.getProgress() << 8)
                | (blueSlider.getProgress());
        this.color |= 0xff000000;	
        notifyColorChanged(color);
    }

	@Override
	public void setColor(int color) {
        this.color = color | 0xff000000;
        syncControls();
	}

	@Override
	public void syncControls() {
        // Shifts each channel down and masks one byte, the inverse of the packing in updateColor;
        // alpha is discarded.
        redSlider.setProgress((this.color >> 16) & 0xff);
        greenSlider.setProgress((this.color >> 8) & 0xff);
        blueSlider.setProgress((this.color) & 0xff);
	}

	@Override
	public Drawable getIcon() {
		return null;
	}
	
	@Override
	public String getName() {
		return "RGB";
	}
	
	@Override
	public String getDescription() {
		return "RGB";
	}
}
