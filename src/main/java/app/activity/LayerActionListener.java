/*
 * Runs when an object-editing popup closes. It clears the selection, stores the edited item's
 * last-used values as defaults under the tool name, then selects the item again. Which values are
 * stored depends on the item's runtime class and on the action code given at construction.
 */
package app.activity;

import app.shape.EditableItem;
import app.shape.ImageItem;
import app.shape.OutlineLayer;
import app.shape.ShapeLayer;
import app.shape.TextElement;
import core.settings.SettingsStore;
import lib.ui.widget.PopupPanel;

class LayerActionListener implements PopupPanel.OnDismissListener {
    final ObjectPanel owner;
    final EditableItem layer;
    final int action;

    LayerActionListener(ObjectPanel panel, EditableItem item, int i) {
        this.owner = panel;
        this.layer = item;
        this.action = i;
    }

    @Override
    public void onDismiss(PopupPanel menu) {
        // Clearing first and reselecting at the end means the item ends up selected on every path,
        // including items of none of the listed classes, for which nothing is stored.
        owner.getPhotoView().clearSelection();
        EditableItem item = this.layer;
        if (item instanceof TextElement) {
            TextOptionsPanel.saveHistoryStyle(owner.getToolName(), (TextElement) this.layer);
        } else if (item instanceof ImageItem) {
            int i = this.action;
            // For images, action 7 stores alpha and action 17 stores shadow angle and color under
            // ".AddImage." keys. Other actions store nothing.
            if (i == 7) {
                SettingsStore.getSettings().putInt(owner.getToolName() + ".AddImage.Alpha", this.layer.getAlpha());
            } else if (i == 17) {
                SettingsStore.getSettings().putInt(owner.getToolName() + ".AddImage.ShadowAngle", this.layer.getShadowAngle());
                SettingsStore.getSettings().putInt(owner.getToolName() + ".AddImage.ShadowColor", this.layer.getShadowColor());
            }
        } else if (item instanceof ShapeLayer) {
            ShapeLayer shapeLayer = (ShapeLayer) item;
            // Action 12 stores the shape's own settings; every other action is handed to the style dialog to
            // save as defaults.
            if (this.action == 12) {
                shapeLayer.onEditStart();
            } else {
                ShapeStyleDialog.saveSettings(owner.getToolName(), shapeLayer, this.action);
            }
        } else if (item instanceof OutlineLayer) {
            int i2 = this.action;
            // For outline layers, action 7 stores alpha, actions 8 or 9 store the fill serialized
            // to a string, and action 17 stores shadow angle and color. An example key is
            // "<tool>.AddMask.Alpha".
            if (i2 == 7) {
                SettingsStore.getSettings().putInt(owner.getToolName() + ".AddMask.Alpha", this.layer.getAlpha());
            } else if (i2 == 8 || i2 == 9) {
                SettingsStore.getSettings().putString(owner.getToolName() + ".AddMask.FillColor", ((OutlineLayer) this.layer).getFill().serialize());
            } else if (i2 == 17) {
                SettingsStore.getSettings().putInt(owner.getToolName() + ".AddMask.ShadowAngle", this.layer.getShadowAngle());
                SettingsStore.getSettings().putInt(owner.getToolName() + ".AddMask.ShadowColor", this.layer.getShadowColor());
            }
        }
        owner.getPhotoView().select(this.layer);
    }
}
