package app.activity;

import android.view.View;

import core.settings.SettingsStore;
import app.shape.EditableItem;

/**
 * Routes editor requests to the filter shape of the owner's photo view.
 */
class FilterShapeCallbacks
implements EditorDialogs.EditorHost {
    final ShapeToolView owner;

    FilterShapeCallbacks(ShapeToolView shapeToolView) {
        this.owner = shapeToolView;
    }

    @Override
    public float getScale() {
        return this.owner.editorHost.getPhotoView().getScale();
    }

    @Override
    public String getDisabledHandles() {
        return this.owner.editorHost.getPhotoView().getFilterShapeDisabledHandles();
    }

    @Override
    public String getAlignGuide() {
        return this.owner.editorHost.getPhotoView().getFilterShapeAlignGuide();
    }

    @Override
    public View getAnchorView() {
        // The owner view itself anchors the editor popups.
        return this.owner;
    }

    @Override
    public void onObjectChanged(EditableItem editableItem, int n) {
        // Any change only redraws the filter shape; the item and code are not inspected.
        this.owner.editorHost.getPhotoView().invalidateFilterShape();
    }

    @Override
    public void setDisabledHandles(String string) {
        // Applied to the view and persisted under the owner's key plus a suffix, e.g. key "X"
        // stores "X.HandleOff".
        this.owner.editorHost.getPhotoView().setFilterShapeDisabledHandles(string);
        SettingsStore.getInstance().put(this.owner.prefKey + ".HandleOff", string);
    }

    @Override
    public void setAlignGuide(String string) {
        this.owner.editorHost.getPhotoView().setFilterShapeAlignGuide(string);
        SettingsStore.getInstance().put(this.owner.prefKey + ".AlignmentGuides", string);
    }

    @Override
    public EditableItem getObject() {
        return this.owner.editorHost.getPhotoView().getFilterShapeObject();
    }
}
