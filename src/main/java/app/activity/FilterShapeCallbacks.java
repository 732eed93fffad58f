/*
 * Implements EditorDialogs.EditorHost by delegating to the filter shape of the owner's photo view,
 * so editor dialogs read and change that shape's scale, object, handle and guide settings. The two
 * setters update the view and also persist the same string in SettingsStore under keys built from
 * the owner's prefKey.
 */
package app.activity;

import android.view.View;

import core.settings.SettingsStore;
import app.shape.EditableItem;

class FilterShapeCallbacks
implements EditorDialogs.EditorHost {
    final ShapeToolView owner;

    FilterShapeCallbacks(ShapeToolView shapeToolView) {
        this.owner = shapeToolView;
    }

    @Override
    public float getScale2() {
        return this.owner.controller.getPhotoView().getScale();
    }

    @Override
    public String getFlags() {
        return this.owner.controller.getPhotoView().getFilterShapeDisabledHandles();
    }

    @Override
    public String getGuideModes() {
        return this.owner.controller.getPhotoView().getFilterShapeAlignGuide();
    }

    @Override
    public View getAnchorView() {
        return this.owner;
    }

    @Override
    public void applyObject(EditableItem editableItem, int n) {
        // Both arguments are ignored; the whole filter shape is invalidated.
        this.owner.controller.getPhotoView().invalidateFilterShape();
    }

    @Override
    public void setStatus(String string) {
        this.owner.controller.getPhotoView().setFilterShapeDisabledHandles(string);
        // Stored as prefKey + ".HandleOff", so the view and the saved setting hold the same
        // string.
        SettingsStore.getInstance().put(this.owner.prefKey + ".HandleOff", string);
    }

    @Override
    public void setTitle(String string) {
        this.owner.controller.getPhotoView().setFilterShapeAlignGuide(string);
        // Stored as prefKey + ".AlignmentGuides", matching what was just set on the view.
        SettingsStore.getInstance().put(this.owner.prefKey + ".AlignmentGuides", string);
    }

    @Override
    public EditableItem getObject() {
        return this.owner.controller.getPhotoView().getFilterShapeObject();
    }
}
