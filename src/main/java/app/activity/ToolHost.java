/*
 * Builds the Rotation tool's controls: a slider from -180 to 180, a row of quarter-turn and
 * fine-step buttons, and a row with flips, reset, typed angle and options. The photo view holds
 * the angle and the flips. The tool registers for events 1 and 18. In onEvent, event 1 resets the
 * view from saved settings, and event 18 mirrors the reported angle into rotationAngle, the slider
 * and the flip buttons' selected state. showAngleDialog and showOptionsDialog build dialogs whose
 * button clicks go to RotationInputListener and AutoCropConfirmListener.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cook.myphoto.editor.R;

import java.util.List;

import app.language.LocaleManager;
import app.photo.info.PhotoEvent;
import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LColorCodeView;
import lib.ui.widget.LSlider;
import lib.ui.widget.RangeBase;
import lib.ui.widget.WidgetFactory;

/**
 * The Rotation tool: quarter turns, steps of 1 and 0.1 degrees, a slider in whole degrees, a typed
 * angle, reset, flips and the auto-crop and background colour options. The angle lives in the
 * photo view, which reports each change back (event 18).
 */
public class ToolHost extends AbstractToolController {
    /**
     * Last angle reported by event 18; the typed-angle dialog starts from it. As a float it keeps
     * 0.1 steps, while the slider only shows the rounded value.
     */
    float rotationAngle;
    private final LSlider slider;
    Button flipXButton;
    Button flipYButton;

    public ToolHost(EditorPanelView host) {
        super(host);
        Context context = getContext();
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), new RunnableTask(this));
        slider = new LSlider(context);
        // The slider spans the same range as normalizeAngle's results, in whole degrees.
        slider.setRange(-180, 0, 180);
        slider.setOnSliderChangeListener(new RotationSliderListener8(this));
        getBottomLayout().addView(slider);
        LinearLayout row = new LinearLayout(context);
        // The quarter turns share RotateOnClickListener with a signed amount; each fine step has
        // its own listener class.
        addButton(row, "-90\u00b0", new RotateOnClickListener(this, -90));
        addButton(row, "+90\u00b0", new RotateOnClickListener(this, 90));
        addButton(row, "-1", new RotationClickListener(this));
        addButton(row, "+1", new RotateClickListener2(this));
        addButton(row, "-0.1", new RotationStepClickListener(this));
        addButton(row, "+0.1", new RotateClickListener(this));
        getBottomLayout().addView(row);
        row = new LinearLayout(context);
        // Both flip buttons are kept in fields so onEvent can mark them selected when the view
        // reports a flip.
        flipXButton = addButton(row, "\u2194", new FlipXToggleListener(this));
        flipYButton = addButton(row, "\u2195", new FlipYClickListener(this));
        // The reset button's symbol text is replaced straight away by a localized label.
        addButton(row, "0\u00b0", new ResetRotationClickListener(this)).setText(LocaleManager.getString2(context, 55));
        addButton(row, "\u00b0", new ToolHostClickListener(this, 0));
        addButton(row, "...", new ToolHostClickListener(this, 1));
        getBottomLayout().addView(row);
        // Both events arrive in onEvent; event 1 resets the rotation state and event 18 carries
        // each angle change.
        getPhotoView().registerListener(getToolName(), getToolId(), 1, this);
        getPhotoView().registerListener(getToolName(), getToolId(), 18, this);
    }

    /**
     * Each button has width 0 and weight 1, so all buttons in a row share its width equally.
     */
    private Button addButton(LinearLayout row, String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * An angle in (-180, 180].
     */
    static float normalizeAngle(float angle) {
        // Java's % keeps the dividend's sign, so the angle is in (-360, 360) here. For example,
        // 540 gives 180 and is kept, 190 becomes -170, -180 becomes 180, and -540 gives -180, then
        // 180.
        angle = angle % 360;
        if (angle > 180) return angle - 360;
        if (angle <= -180) return angle + 360;
        return angle;
    }

    @Override
    public String getToolName() {
        return "Rotation";
    }

    @Override
    public int getToolId() {
        return 256;
    }

    @Override
    public void onEvent(PhotoEvent event) {
        // The saved AutoCrop flag (default false) and background colour (default opaque black) are
        // applied, both flips are cleared and the angle goes to 0.
        if (event.type == 1) {
            setTitles(LocaleManager.getString2(getContext(), 644), getPhotoView().getImageInfo().getFileName());
            getPhotoView().setRotationAutoCropEnabled(SettingsStore.getInstance().getBoolean(getToolName() + ".AutoCrop", false));
            getPhotoView().setRotationBackgroundColor(SettingsStore.getInstance().getInt(getToolName() + ".BackgroundColor", 0xFF000000));
            getPhotoView().setRotationFlipX(false);
            getPhotoView().setRotationFlipY(false);
            getPhotoView().setRotationAngle(0);
        } else if (event.type == 18) {
            // For this event type the angle travels in event.scale.
            rotationAngle = event.scale;
            // Rounding puts a fractional angle on the nearest whole-degree step: 12.5 becomes 13
            // and -12.5 becomes -12.
            slider.setProgress(Math.round(rotationAngle));
            flipXButton.setSelected(getPhotoView().getRotationFlipX());
            flipYButton.setSelected(getPhotoView().getRotationFlipY());
            // The right button is enabled only while the result differs from the untouched image,
            // that is, with a non-zero angle or either flip set.
            setRightButtonEnabled2(rotationAngle != 0 || getPhotoView().getRotationFlipX() || getPhotoView().getRotationFlipY());
        }
    }

    /**
     * The typed angle, with the last five angles to pick from.
     */
    void showAngleDialog() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText input = WidgetFactory.createEditText(context);
        // The float is printed as Java formats it, for example 12.5, or 0.0 after a reset.
        input.setText("" + rotationAngle);
        layout.addView(input);
        // Each stored entry becomes a button that gets the input field and the entry. The same
        // list goes to RotationInputListener together with the input field.
        List<SettingsStore.Entry> history = SettingsStore.get().getEntries("Rotation.ManualAngle");
        for (SettingsStore.Entry entry : history) {
            Button button = new Button(context);
            button.setText(entry.value);
            button.setOnClickListener(new FillTextClickListener(this, input, entry));
            layout.addView(button);
        }
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setTitleAndMessage(LocaleManager.getString2(context, 644), null);
        dialog.setCustomView(layout);
        dialog.setButtonText(0, LocaleManager.getString2(context, 47));
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setClickListener(new RotationInputListener(this, input, history));
        dialog.show();
    }

    /**
     * Auto-crop (no empty corners) or the colour that fills the corners.
     */
    void showOptionsDialog() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        CheckBox checkBox = WidgetFactory.createCheckBox(context);
        // Both controls start from the same setting keys and defaults that onEvent uses.
        checkBox.setChecked(SettingsStore.getInstance().getBoolean(getToolName() + ".AutoCrop", false));
        layout.addView(checkBox);
        LColorCodeView colorView = new LColorCodeView(context);
        colorView.setColor(SettingsStore.getInstance().getInt(getToolName() + ".BackgroundColor", 0xFF000000));
        colorView.setOnClickListener(new ColorCodeClickListener5(this, colorView));
        layout.addView(colorView);
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setCustomView(layout);
        dialog.setButtonText(0, LocaleManager.getString2(context, 47));
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        // The check box and colour view are passed on, so their values are read when a dialog
        // button is clicked.
        dialog.setClickListener(new AutoCropConfirmListener(this, checkBox, colorView));
        dialog.show();
    }

    /**
     * Wraps the colour view in a RangeBase whose value reads and writes the view's colour. Each
     * setValue from the picker lands on the view, and nothing is saved here.
     */
    static void onColorCodeClick(ToolHost host, final LColorCodeView colorView) {
        RangeBase picker = new RangeBase() {
            @Override
            public int getValue() {
                return colorView.getColor();
            }

            @Override
            public void setValue(int color) {
                colorView.setColor(color);
            }
        };
        picker.show(host.getContext());
    }
}
