package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.language.LocaleManager;
import app.photo.info.MaskEditorView;
import app.shape.ColorAdjuster;
import app.shape.ShapeLayer;
import app.shape.Stroke;
import lib.ui.widget.LSlider;
import lib.ui.widget.WidgetFactory;

/**
 * Image crop and adjust panel: the first commit's MaskEditorView (crop rectangle, shape or brush
 * mask) with its ShapeToolbar for the A/S/B modes, a title with the alpha slider, and the flip
 * buttons; the callers read the state back from here.
 */
public class AlphaAdjustPanel extends LinearLayout {
    final String title;
    final TextView titleView;
    final LSlider slider;
    final MaskEditorView previewView;
    final MaskEditorView overlay;
    final MaskEditorView flipView;
    boolean showValue = true;
    private final ShapeToolbar modeView;
    private final LinearLayout optionView;
    private final Button optionButton;

    public AlphaAdjustPanel(Context context, String configKey, String cropKey) {
        super(context);
        setOrientation(VERTICAL);
        title = LocaleManager.getString2(context, 99);
        titleView = WidgetFactory.createTextView(context);
        titleView.setText(title);
        slider = new LSlider(context);
        slider.setRange(0, 255, 255);
        slider.setProgress(255);
        previewView = new MaskEditorView(context);
        // the lens shows over the editor only for the tools chosen in Settings > Magnifier
        if (AppSettings.isMagnifierListContaining(configKey)) {
            previewView.getMagnifier().setVisible(previewView);
        }
        overlay = previewView;
        flipView = previewView;
        modeView = new ShapeToolbar(context, previewView, cropKey);
        previewView.setEventListener(modeView);
        slider.setOnSliderChangeListener(new AlphaSliderListener(this));
        addView(previewView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(modeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // alpha, flips and options: the crop-only callers hide them with the mode toolbar
        optionView = new LinearLayout(context);
        optionView.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        optionView.addView(slider, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        Button flipX = new Button(context);
        flipX.setText("\u2194");
        flipX.setOnClickListener(new FlipToggleClickListener(this));
        optionView.addView(flipX);
        Button flipY = new Button(context);
        flipY.setText("\u2195");
        flipY.setOnClickListener(new FlipClickListener(this));
        optionView.addView(flipY);
        optionButton = new Button(context);
        optionButton.setText("...");
        optionView.addView(optionButton);
        addView(optionView);
    }

    /**
     * The editor recycles the bitmap it holds when it gets another or is cleared, so it gets its own
     * copy: the caller's bitmap may be shared with a layer or still be cropped after the dialog.
     */
    public void setBitmap(Bitmap bitmap) {
        modeView.setBitmap(bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : null);
    }

    public void release() {
        modeView.clearShapeListeners();
        previewView.clearBitmap();
    }

    public void cancel() {
        release();
    }

    public void dismiss() {
        release();
    }

    /** The crop rectangle in bitmap pixels. */
    public Rect getRect() {
        return new Rect(modeView.getRect());
    }

    public void setRect(Rect rect) {
        modeView.setRect(rect);
    }

    /** The mask shape of mode 2, with the editor's hardness; reset detaches its edit listener. */
    public ShapeLayer getCropRect(boolean reset) {
        return modeView.getCurrentShape(reset);
    }

    public int getMode() {
        return modeView.getMode();
    }

    public void setMode(int mode) {
        modeView.setMode(mode);
    }

    public void setModeViewEnabled(boolean enabled) {
        modeView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOptionViewEnabled(boolean enabled) {
        optionView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOptionButtonClickListener(View.OnClickListener listener) {
        optionButton.setOnClickListener(listener);
    }

    public int getBitmapAlpha() {
        return previewView.getBitmapAlpha();
    }

    public void setBitmapAlpha(int alpha) {
        slider.setProgress(alpha);
        previewView.setBitmapAlpha(alpha);
    }

    public ColorAdjuster getBitmapColorTuner() {
        return previewView.getBitmapColorTuner();
    }

    public boolean getFlipX() {
        return previewView.getFlipX();
    }

    public void setFlipX(boolean flip) {
        previewView.setFlipX(flip);
    }

    public boolean getFlipY() {
        return previewView.getFlipY();
    }

    public void setFlipY(boolean flip) {
        previewView.setFlipY(flip);
    }

    public boolean getInverted() {
        return modeView.getInverted();
    }

    public void setInverted(boolean inverted) {
        modeView.setInverted(inverted);
    }

    public void setShapeObject(ShapeLayer shape) {
        modeView.setShapeObject(shape);
    }

    public ArrayList<Stroke> getPathItemList() {
        return modeView.getPathItemList();
    }

    public void setPathItemList(ArrayList<Stroke> items) {
        modeView.setPathItemList(items);
    }

    public void setOnDrawEnabled(boolean enabled) {
        previewView.setOnDrawEnabled(enabled);
        previewView.postInvalidate();
    }

    public void refresh() {
        previewView.scheduleRedraw();
    }
}
