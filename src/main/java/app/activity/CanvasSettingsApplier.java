package app.activity;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import app.shape.Anchor;
import app.analytics.Analytics;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LColorCodeView;
import lib.ui.widget.LSlider;
import lib.ui.widget.WidgetFactory;

/**
 * Button handler for ZoomToolbar's canvas settings dialog. Only button index 0 applies changes: it
 * reads each control, pushes the value into the photo view and persists it through AppSettings.
 * Any other index just closes the dialog. Checkerboard colors, grid size and grid color are saved
 * from the view's getters after being set, so the stored value is whatever the view kept.
 */
class CanvasSettingsApplier implements DialogBuilder.ButtonClickListener {
    final ZoomToolbar owner;
    final LSlider checkerScaleSlider;
    final LColorCodeView bgColorView;
    final LColorCodeView canvasColorView;
    final EditText gridWidthText;
    final EditText gridHeightText;
    final LColorCodeView gridColorView1;
    final LColorCodeView gridColorView2;
    final Anchor gridDimensions;
    final CheckBox interpolationCheck;
    /**
     * Interpolation state captured when the listener was built, compared at apply time only to
     * decide whether to log a change.
     */
    final boolean initialInterpolation;
    final Context context;

    CanvasSettingsApplier(ZoomToolbar owner, LSlider checkerScaleSlider, LColorCodeView bgColorView,
                          LColorCodeView canvasColorView, EditText gridWidthText,
                          EditText gridHeightText, LColorCodeView gridColorView1,
                          LColorCodeView gridColorView2, Anchor gridDimensions,
                          CheckBox interpolationCheck, boolean initialInterpolation, Context context) {
        this.owner = owner;
        this.checkerScaleSlider = checkerScaleSlider;
        this.bgColorView = bgColorView;
        this.canvasColorView = canvasColorView;
        this.gridWidthText = gridWidthText;
        this.gridHeightText = gridHeightText;
        this.gridColorView1 = gridColorView1;
        this.gridColorView2 = gridColorView2;
        this.gridDimensions = gridDimensions;
        this.interpolationCheck = interpolationCheck;
        this.initialInterpolation = initialInterpolation;
        this.context = context;
    }
    @Override
    public void onButtonClick(DialogBuilder dialog, int index) {
        if (index == 0) {
            int scale = checkerScaleSlider.getProgress();
            owner.photoView.setBackgroundCheckerboardScale(scale);
            AppSettings.setCheckerboardSize(scale);

            int bgColor = bgColorView.getColor();
            int canvasColor = canvasColorView.getColor();
            owner.photoView.setBackgroundCheckerboardColor(bgColor, canvasColor);
            // Reads the colors back from the view instead of saving bgColor and canvasColor
            // directly, so persisted settings match what the view accepted.
            AppSettings.setCheckerboardColor(owner.photoView.getBackgroundCheckerboardColor());

            int gw = WidgetFactory.getIntValue(gridWidthText, 0);
            int gh = WidgetFactory.getIntValue(gridHeightText, 0);
            // The parsed width and height go through the view first; the saved size comes from
            // getBackgroundGridSize, not from gw and gh.
            owner.photoView.setBackgroundGridSize(gw, gh);
            AppSettings.setGridSize(owner.photoView.getBackgroundGridSize());

            int gridCol1 = gridColorView1.getColor();
            int gridCol2 = gridColorView2.getColor();
            owner.photoView.setBackgroundGridColor(gridCol1, gridCol2);
            AppSettings.setGridColor(owner.photoView.getBackgroundGridColor());

            int horz = gridDimensions.getHorizontal();
            int vert = gridDimensions.getVertical();
            owner.photoView.setBackgroundGridAnchor(horz, vert);
            // Grid position is persisted in the anchor's serialized form, not as the two integers
            // just applied to the view.
            AppSettings.setGridPosition(gridDimensions.serialize());

            boolean useBi = interpolationCheck.isChecked();
            owner.photoView.setCanvasForceBitmapInterpolation(useBi);
            AppSettings.setForceBitmapInterpolation(useBi);
            // The analytics event fires only when the checkbox differs from the captured initial
            // state, so confirming without toggling logs nothing.
            if (useBi != initialInterpolation)
                Analytics.logEvent(context, "etc", useBi ? "zoom-bi-on" : "zoom-bi-off");

            // postInvalidate may be called from any thread and requests one redraw that picks up
            // all of the background settings changed above.
            owner.photoView.postInvalidate();
        }

        // Runs for every button index, so the dialog closes whether or not the settings were
        // applied.
        dialog.dismissDialog();
    }
}
