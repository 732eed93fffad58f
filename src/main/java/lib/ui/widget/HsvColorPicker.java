/*
 * Combines a round hue/saturation wheel with a vertical white-to-black slider that sets the HSV
 * value part, and reports an opaque ARGB color built from both. A touch on either child updates
 * that child's state and calls a forwarder. The forwarder calls onPickerChanged, which reads hue
 * and saturation from the wheel and value from the slider, then notifies. setColor works in the
 * other direction: it stores the color and pushes its HSV parts back into both children through
 * syncControls.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.language.LocaleManager;
import cook.myphoto.editor.R;

class HsvColorPicker extends ColorPickerBase  {
	
	/**
	 * Scratch HSV triple shared by onPickerChanged and syncControls: index 0 is hue in degrees,
	 * index 1 is saturation and index 2 is value, each in 0..1.
	 */
	private float[] hsv;
    private int color;
    private SvPanel svPanel;
    private HueSlider hueSlider;

    public HsvColorPicker(Context context) {
        super(context);
        this.hsv = new float[3];

        setOrientation(LinearLayout.HORIZONTAL);
        this.svPanel = new SvPanel(context);
        this.hueSlider = new HueSlider(context);

        // Weights 9 and 1 give the wheel nine tenths of the width and the slider one tenth, with
        // an 8dp gap after the wheel.
        LayoutParams lParams1 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 9);
        lParams1.setMarginEnd(LocaleManager.dpToPx(context, 8));
        addView(svPanel, lParams1);
        
        LayoutParams lParams2 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        addView(hueSlider, lParams2);
        
        // Both forwarders ignore their arguments and call onPickerChanged, which reads every part
        // back from the children.
        svPanel.setOnChangeListener(new SvForwarder(this));
        hueSlider.setOnChangeListener(new HueForwarder(this));

        syncControls();
    }

    /*package*/ final void onPickerChanged() {
        hsv[0] = svPanel.getHue();
        hsv[1] = svPanel.getSaturation();
        hsv[2] = hueSlider.getValue();
        
        // The OR forces full alpha, so the picker never reports a translucent color.
        color = Color.HSVToColor(hsv) | 0xff000000;
        notifyColorChanged(color);
    }

    @Override
    public void setColor(int color) {
        // Any incoming alpha is dropped; for example 0x80FF0000 is stored as 0xFFFF0000.
        this.color = color | 0xff000000;
        syncControls();
    }

    @Override
    public void syncControls() {
        // Pushing the HSV parts into the children only stores them and schedules redraws; no
        // listener fires, so setColor does not lead to notifyColorChanged.
        Color.colorToHSV(this.color, hsv);
        svPanel.setHueSaturation(hsv[0], hsv[1]);
        hueSlider.setValue(hsv[2]);
    }

    @Override
    public Drawable getIcon() {
        return LocaleManager.getDrawable(getContext(), R.drawable.ic_color_picker_wheel);
    }
    
    @Override
    public String getName() {
        return "Wheel";
    }
    
    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Round hue/saturation wheel: the angle picks the hue and the distance from the centre picks
     * the saturation. It is drawn as a hue sweep under a white radial fade.
     */
    static class SvPanel extends View {
	    
	    public interface HueSatChangeListener {
	        
	        void onHueSaturationChanged(float hue, float saturation);
	    }
	    
	    private HueSatChangeListener changeListener;
	    
	    /**
	     * Inset in pixels (10dp) between the wheel's edge and the full-saturation ring; it is also
	     * the radius of the marker.
	     */
	    private final int padding;
	    private Paint fillPaint, strokePaint;

	    private SweepGradient hueGradient;
	    private RadialGradient satGradient;
	    
	    /**
	     * Half of the smaller view dimension, cached so buildShaders can tell when the shaders
	     * must be rebuilt.
	     */
	    private int radius;

	    private float hue = 0;
	    private float saturation = 1;

	    public SvPanel(Context context) {
	        super(context);

	        this.padding = LocaleManager.dpToPx(context, 10);
	        this.fillPaint = new Paint();
	        this.fillPaint.setAntiAlias(true);
	        this.fillPaint.setDither(false);
	        this.fillPaint.setColor(0xffffffff);
	        this.fillPaint.setStyle(Paint.Style.FILL);

	        this.strokePaint = new Paint();
	        this.strokePaint.setAntiAlias(true);
	        this.strokePaint.setDither(false);
	        this.strokePaint.setColor(0x80000000);
	        this.strokePaint.setStyle(Paint.Style.STROKE);
	        this.strokePaint.setStrokeWidth(LocaleManager.dpToPx(context, 2));
	    }
	    
	    /**
	     * Builds the shaders lazily during draw: a size change clears both, and each is recreated
	     * only when null, so redraws at the same size reuse them.
	     */
	    private void buildShaders() {
	        final float[] hsv = new float[3];

	        int radius = Math.min(getWidth(), getHeight()) / 2;
	        if(radius != this.radius) {
	            this.radius = radius;
	            this.hueGradient = null;
	            this.satGradient = null;
	        }
	        
	        if(this.hueGradient == null) {
	            // Thirteen stops at 30-degree steps with hue (360 - 30i) % 360, that is 0, 330,
	            // 300 ... 30. The last stop repeats the first so the sweep closes without a seam,
	            // and because the sweep runs clockwise on screen, hue grows counter-clockwise,
	            // matching onTouchEvent.
	            int[] colors = new int[13];
	            hsv[1] = 1;
	            hsv[2] = 1;
	            for(int i=0;i<colors.length;++i) {
	                hsv[0] = (360 - 30 * i) % 360;
	                colors[i] = Color.HSVToColor(hsv);
	            }
	            colors[12] = colors[0];
	            // Centred at (radius, radius) because onDraw translates the canvas so that the
	            // wheel's bounding square starts at the origin.
	            this.hueGradient = new SweepGradient(radius, radius, colors, null);
	        }
	        
            if(this.satGradient == null) {
                // Opaque white at the centre fades to transparent at radius - padding, so the
                // middle shows saturation 0 and the ring outwards shows full saturation. The max
                // keeps the radius at least 1 on a tiny view.
                this.satGradient = new RadialGradient(radius, radius, Math.max(radius - padding, 1), 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            }
	    }

	    public void setOnChangeListener(HueSatChangeListener changeListener) {
	        this.changeListener = changeListener;
	    }
	    
	    public float getHue() {
	        return hue;
	    }
	    
	    public float getSaturation() {
	        return saturation;
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);

	        float centerW = getWidth() / 2.0F;
	        float centerH = getHeight() / 2.0F;
	        
	        buildShaders();
	        
	        canvas.save();
	        // Moves the origin so the wheel, 2*radius across, sits centred in a view that may not
	        // be square.
	        canvas.translate(centerW  - radius, centerH - radius);
	        fillPaint.setShader(this.hueGradient);
	        canvas.drawCircle(radius, radius, radius, fillPaint);
            fillPaint.setShader(this.satGradient);
            canvas.drawCircle(radius, radius, radius, fillPaint);
            fillPaint.setShader(null);
            canvas.restore();
	        
	        // Inverse of the touch mapping: hue 90 gives 270 degrees, whose sine is -1 on a y-down
	        // canvas, so the marker sits above the centre.
	        double angle = (360.0 - hue) * Math.PI / 180;
	        double radius = (this.radius - padding) * saturation;
	        
	        // Half the stroke width plus half a pixel is subtracted so the stroked marker stays
	        // inside a circle of radius padding.
	        float br = (strokePaint.getStrokeWidth() / 2.0F) + 0.5F;
            canvas.drawCircle(
                    centerW + (float) (Math.cos(angle) * radius),
                    centerH + (float) (Math.sin(angle) * radius),
                    padding - br, strokePaint);
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        // DOWN, MOVE and UP all update the selection; returning true on DOWN keeps the later
	        // events of the gesture coming, while other actions such as CANCEL are not consumed.
	        final int action = event.getAction() & MotionEvent.ACTION_MASK;
	        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
	            final float x = event.getX();
	            final float y = event.getY();
	            
	            final float centerX = getWidth() / 2.0F;
                final float centerY = getHeight() / 2.0F;
                
                final float dx = x - centerX;
                final float dy = y - centerY;

                float d = (float)Math.sqrt(dx * dx + dy * dy);
                final float satRadius = Math.max(radius - padding, 1);
                // Touches beyond radius − padding clamp there, giving saturation 1 while the hue
                // still follows the angle.
                d = Math.min(d, satRadius);
                
                // atan2 works on the y-down screen axis, so subtracting from 360 makes hue grow
                // counter-clockwise: right of centre gives 0, straight above gives (360+90)%360 =
                // 90, left gives 180 and below gives 270.
                hue = (float) (360 - Math.toDegrees(Math.atan2(dy, dx))) % 360;
                // Example: radius 100 and padding 10 give satRadius 90, so a touch 45 px from the
                // centre gives saturation 0.5.
                saturation = Math.max(0, Math.min(1, d / satRadius));
	            
	            if(changeListener != null) {
	                // A failing listener is only logged, so the marker still moves and the event
	                // stays consumed.
	                try {
	                    changeListener.onHueSaturationChanged(hue, saturation);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	            
	            postInvalidate();
	            return true;
	        }
	        return false;
	    }

	    /**
	     * Sets the state without calling the listener, so syncControls cannot loop back into
	     * onPickerChanged.
	     */
	    public void setHueSaturation(float hue, float saturation) {
	        this.hue = hue;
	        this.saturation = saturation;
	        postInvalidate();
	    }
	}

	/**
	 * Vertical slider for the HSV value part: value 1 is at the top over white and 0 is at the
	 * bottom over black, with a padding-sized margin at each end.
	 */
	static class HueSlider extends View {

	    public interface HueChangeListener {

	        void onValueChanged(float value);
	    }

	    private HueChangeListener changeListener;

	    private final int padding;
	    private Paint fillPaint, strokePaint;

	    private int height;
	    /**
	     * Stays in 0..1 when set by touch; setValue stores whatever it is given.
	     */
	    private float value;
	    private LinearGradient gradient;

	    public HueSlider(Context context) {
	        super(context);

	        this.padding = LocaleManager.dpToPx(context, 10);
	        this.fillPaint = new Paint();
	        this.fillPaint.setAntiAlias(true);
	        this.fillPaint.setDither(false);
	        this.fillPaint.setColor(0xffffffff);
	        this.fillPaint.setStyle(Paint.Style.FILL);

	        this.strokePaint = new Paint();
	        this.strokePaint.setAntiAlias(true);
	        this.strokePaint.setDither(false);
	        this.strokePaint.setColor(0xffffffff);
	        this.strokePaint.setStyle(Paint.Style.STROKE);
	        this.strokePaint.setStrokeWidth(LocaleManager.dpToPx(context, 2));
	    }

	    public void setOnChangeListener(HueChangeListener changeListener) {
	        this.changeListener = changeListener;
	    }
	    
	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);

	        int w = this.getWidth();
	        int h = this.getHeight();
	        
	        // The gradient depends only on the height, so it is rebuilt only when the height
	        // changes.
	        if (gradient == null || this.height != h) {
	            this.height = h;
	            // CLAMP keeps the top padding band white and the bottom band black.
	            this.gradient = new LinearGradient(0, padding, 0, h - padding, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
	        }
	        
	        fillPaint.setShader(this.gradient);
	        canvas.drawPaint(fillPaint);
	        fillPaint.setShader(null);

	        // Maps value onto the track between the two paddings: with height 200 and padding 10,
	        // value 0.5 gives y = 10 + 180*0.5 = 100.
	        float y = padding + (h - padding * 2) * (1 - value);
            
            float br = (strokePaint.getStrokeWidth() / 2.0F) + 0.5F;
            
            // A white outline on the darker lower half and a black one on the lighter upper half
            // keep the handle visible.
            strokePaint.setColor(value < 0.5f ? 0xffffffff : 0xff000000);
            // The handle is 2*padding tall around y and inset by half the stroke, so its outline
            // is not clipped at the view's edges.
            canvas.drawRect(br, y - padding + br, w - br,
                    y + padding - br, strokePaint);
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        final int action = event.getAction() & MotionEvent.ACTION_MASK;
	        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
	            final float y = event.getY() - padding;
	            final float h = getHeight() - padding * 2;
	            // Inverse of the drawing formula, with clamping: height 200, padding 10 and a
	            // touch at 100 give y 90 and value (180-90)/180 = 0.5. Touches above or below the
	            // track pin the value to 1 or 0.
	            value = (h - Math.min(Math.max(y, 0), h)) / h;
	            
	            if(changeListener != null) {
                    try {
                        changeListener.onValueChanged(value);  
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
	            }
	            
	            this.postInvalidate();
	            return true;
	        }
	        return false;
	    }

	    public float getValue() {
	        return value;
	    }

	    public void setValue(float value) {
	        this.value = value;
	        postInvalidate();
	    }
	}
}
