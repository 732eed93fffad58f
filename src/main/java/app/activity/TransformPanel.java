/*
 * Puts a row of a -0.1 button, a slider and a +0.1 button under the photo, and keeps the slider in
 * step with the rotation angle that the photo view reports. The slider works in tenths of a
 * degree. The buttons and the slider pass their changes to listener classes that call back into
 * this panel. An event of type 1 resets the photo view's rotation state, and an event of type 18
 * carries the current angle.
 */
package app.activity;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import cook.myphoto.editor.R;

import app.language.LocaleManager;
import app.photo.info.PhotoEvent;
import lib.ui.widget.LSlider;

/**
 * The Straighten tool: a small angle in tenths of a degree (-15 to 15), by slider or by 0.1
 * steps. The photo is turned and cropped so that no corner is left empty.
 */
public class TransformPanel extends AbstractToolController {
    float angle;
    private final LSlider slider;

    public TransformPanel(EditorPanelView host) {
        super(host);
        Context context = getContext();
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), new ResetRunnable2(this));
        LinearLayout row = new LinearLayout(context);
        Button left = new Button(context);
        left.setText("-0.1");
        left.setOnClickListener(new RotateLeftClickListener(this));
        row.addView(left);
        slider = new LSlider(context);
        // The range -150 to 150 maps to -15 to 15 degrees, and the middle argument 0 is the
        // default.
        slider.setRange(-150, 0, 150);
        slider.setOnSliderChangeListener(new RotationSliderListener(this));
        row.addView(slider, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button right = new Button(context);
        right.setText("+0.1");
        right.setOnClickListener(new RotateRightClickListener(this));
        row.addView(right);
        getBottomLayout().addView(row);
        // The panel registers only for event types 1 and 18, which are the two that onEvent
        // handles.
        getPhotoView().registerListener(getToolName(), getToolId(), 1, this);
        getPhotoView().registerListener(getToolName(), getToolId(), 18, this);
    }

    float clampAngle(float value) {
        // Rounds to one decimal place and then clamps to ±15. For example, 7.46 becomes 74.6,
        // rounds to 75 and gives 7.5, while 20.0 gives 15.0.
        return Math.max(-15.0f, Math.min(15.0f, Math.round(value * 10) / 10.0f));
    }

    float computeAngle(float value) {
        return clampAngle(value);
    }

    @Override
    public String getToolName() {
        return "Straighten";
    }

    @Override
    public int getToolId() {
        return 256;
    }

    @Override
    public void onEvent(PhotoEvent event) {
        if (event.type == 1) {
            // Type 1 sets the titles and puts the photo view back to zero angle, with no flips and
            // with auto-crop on.
            setTitles(LocaleManager.getString2(getContext(), 645), getPhotoView().getImageInfo().getFileName());
            getPhotoView().setRotationAutoCropEnabled(true);
            getPhotoView().setRotationFlipX(false);
            getPhotoView().setRotationFlipY(false);
            getPhotoView().setRotationAngle(0);
        } else if (event.type == 18) {
            angle = event.scale;
            // An angle of 2.3 sets the slider to 23, and the button is enabled only for a nonzero
            // angle.
            slider.setProgress(Math.round(angle * 10));
            setRightButtonEnabled2(angle != 0);
        }
    }
}
