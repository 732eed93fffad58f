/*
 * Applies the object handle dialog when button 0 is pressed. Three settings strings are rebuilt
 * from check boxes and compared with the values captured when the dialog opened. Each changed
 * string is pushed to the photo view and saved under the tool name. Every button dismisses the
 * dialog afterwards.
 */
package app.activity;

import android.widget.CheckBox;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

class HandleOptionsListener
implements DialogBuilder.ButtonClickListener {
    final ObjectPanel owner;
    final CheckBox rotateBox;
    final CheckBox rotate90Box;
    final CheckBox resizeBox;
    final CheckBox snapAngleBox;
    /**
     * The handle, option and guide strings as they were when the dialog was built. A setting is
     * written only when its rebuilt string differs from the captured one.
     */
    final String initialHandles;
    final CheckBox noSelectMoveBox;
    final CheckBox noResizeBox;
    final String initialOptions;
    final CheckBox edgeBox;
    final CheckBox centerBox;
    final String initialGuides;

    HandleOptionsListener(
    	ObjectPanel panel, 
    	CheckBox rotate, 
    	CheckBox rotate90, 
    	CheckBox resize, 
    	CheckBox snapAngle,
    	String handles,
    	CheckBox noSelectMove,
    	CheckBox noResize,
    	String options,
    	CheckBox edge,
    	CheckBox center,
    	String guides
    ) {
        this.owner = panel;
        this.rotateBox = rotate;
        this.rotate90Box = rotate90;
        this.resizeBox = resize;
        this.snapAngleBox = snapAngle;
        this.initialHandles = handles;
        this.noSelectMoveBox = noSelectMove;
        this.noResizeBox = noResize;
        this.initialOptions = options;
        this.edgeBox = edge;
        this.centerBox = center;
        this.initialGuides = guides;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        if (button == 0) {
            Object object = "";
            // Handle boxes are inverted: an unchecked box adds its name to the disabled list. With
            // only resize and snap angle unchecked, the string is "resize,snapAngle,".
            if (!this.rotateBox.isChecked()) {
                object = (String)object + "rotate,";
            }
            if (!this.rotate90Box.isChecked()) {
                object = (String)object + "rotate90,";
            }
            if (!this.resizeBox.isChecked()) {
                object = (String)object + "resize,";
            }
            if (!this.snapAngleBox.isChecked()) {
                object = (String)object + "snapAngle,";
            }
            if (!((String)object).equals(this.initialHandles)) {
                this.owner.getPhotoView().setObjectDisabledHandles((String)object);
                SettingsStore.getInstance().putString(this.owner.getToolName() + ".HandleOff", (String)object);
            }
            object = "";
            // Options are inverted as well: unchecked boxes add their entries, and the result is
            // stored as .SelectionOption.
            if (!this.noSelectMoveBox.isChecked()) {
                object = (String)object + "NoSimultaneousSelectMove,";
            }
            if (!this.noResizeBox.isChecked()) {
                object = (String)object + "NoBitmapResizeOnCommit,";
            }
            if (!((String)object).equals(this.initialOptions)) {
                this.owner.getPhotoView().setObjectOptions((String)object);
                SettingsStore.getInstance().putString(this.owner.getToolName() + ".SelectionOption", (String)object);
            }
            object = "";
            // Guides are not inverted: checked boxes add "edge," and "center,", and the result is
            // stored as .AlignmentGuides.
            if (this.edgeBox.isChecked()) {
                object = (String)object + "edge,";
            }
            if (this.centerBox.isChecked()) {
                object = (String)object + "center,";
            }
            if (!((String)object).equals(this.initialGuides)) {
                this.owner.getPhotoView().setObjectAlignGuide((String)object);
                SettingsStore.getInstance().putString(this.owner.getToolName() + ".AlignmentGuides", (String)object);
            }
        }
        // Runs for every button, after any settings have been applied.
        dialog.dismissDialog();
    }
}
