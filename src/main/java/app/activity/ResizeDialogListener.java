/*
 * Applies a resize chosen in a two-way dialog: tab 1 resizes by the slider's ratio, and any other
 * tab resizes to a typed width and height. Each applied choice is logged as an event. Button 0
 * applies, and every other button just closes.
 */
package app.activity;

import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LSlider;
import lib.ui.widget.LTabBar;
import lib.ui.widget.WidgetFactory;

class ResizeDialogListener implements DialogBuilder.ButtonClickListener {
    final List eventTags;
    final ResizePanel host;
    final LSlider slider;
    final List tags;
    final TextView sizeLabel;
    final EditText widthInput;
    final EditText heightInput;
    final LTabBar tabBar;

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        if (which == 0) {
            if (this.tabBar.getSelectedItem() == 1) {
                int progress = slider.getProgress();
                host.getPhotoView().setResizeByRatio(progress);
                // The ratio is logged under tags and the size under eventTags, each as a string
                // value; the size is written as "width,height", for example "1920,1080".
                SettingsStore.getInstance().logEvent("Resize.ManualRatio", tags, progress + "", 5);
            } else {
                // A field that cannot be read as a number counts as 0 and is left to
                // updateSizeHint.
                int width = WidgetFactory.getIntValue(widthInput, 0);
                int height = WidgetFactory.getIntValue(heightInput, 0);
                // If updateSizeHint returns false, the method returns before dismissing, so the
                // dialog stays open with the typed values.
                if (!this.host.updateSizeHint(sizeLabel, width, height)) {
                    return;
                }
                host.getPhotoView().setSize(width, height);
                SettingsStore.getInstance().logEvent("Resize.ManualSize", eventTags, width + "," + height, 5);
            }
        }
        // Reached for any button other than 0, and after a successful apply.
        dialog.dismissDialog();
    }

    ResizeDialogListener(ResizePanel resizePanel, LTabBar tabBar, LSlider slider, List tags, EditText editText, EditText editText2, TextView sizeLabel, List eventTags) {
        this.host = resizePanel;
        this.tabBar = tabBar;
        this.slider = slider;
        this.tags = tags;
        this.widthInput = editText;
        this.heightInput = editText2;
        this.sizeLabel = sizeLabel;
        this.eventTags = eventTags;
    }
}
