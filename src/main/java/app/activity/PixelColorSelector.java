/*
 * Lets a range widget read and set the pixel tool's color through the photo view, pausing photo
 * interaction while it is attached and saving each chosen color.
 */
package app.activity;

import core.settings.SettingsStore;
import lib.ui.widget.RangeBase;

class PixelColorSelector extends RangeBase {

    final PixelToolPanel owner;

    PixelColorSelector(final PixelToolPanel pixelToolPanel) {
        this.owner = pixelToolPanel;
    }

    @Override
    public int getColor() {
        return owner.getPhotoView().getPixelColor();
    }

    @Override
    public void onAttach() {
        // super runs first here, and last in onDetach, so the panel's setup sits inside the base
        // class's attach span.
        super.onAttach();
        owner.getPhotoView().stopInteraction(true, false);
        // While set, owner.colorPicker points to this selector; onDetach clears it before
        // interaction resumes.
        owner.colorPicker = this;
    }

    @Override
    public void onDetach() {
        owner.colorPicker = null;
        owner.getPhotoView().stopInteraction(false, false);
        super.onDetach();
    }

    @Override
    public void setColor(final int value) {
        owner.getPhotoView().setPixelColor(value);
        owner.colorButton.setColor(value);
        // The color is stored under the tool name followed by ".BrushColor".
        SettingsStore.getInstance().putInt(owner.getToolName() + ".BrushColor",value);
    }


}
