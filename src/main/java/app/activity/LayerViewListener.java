/*
 * Reacts to layer view events for an object panel. Opening the view shows an eight-entry layer
 * menu whose entries reflect the object manager's current state. Visibility changes are mirrored
 * on the layers button, and docking changes the alignment of the undo/redo row. Item selection and
 * dismissal of the menu go to LayerMenuSelectListener and LayerMenuDismissListener.
 */
package app.activity;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

import app.shape.LayerCanvas;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

class LayerViewListener implements LayerView.LayerListener {
    final ObjectPanel panel;

    LayerViewListener(ObjectPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAttach(LayerView layerView) {
        Context context = layerView.getContext();
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setButtonText(2, LocaleManager.getString2(context, 51));
        LayerCanvas objectManager = this.panel.getPhotoView().getObjectManager();
        // Each entry's boolean flag is computed from the object manager when the menu opens:
        // whether there is a selection, a groupable set or a group layer, and whether visible
        // items of either kind exist. The last three entries always pass true.
        boolean hasSelection = objectManager.countSelected() > 0;
        ArrayList arrayList = new ArrayList();
        arrayList.add(new DialogBuilder.ListItem(LocaleManager.getString2(context, 573), null, hasSelection));
        // Entries suffixed with " *" are the ones the footer's "* " note refers to.
        arrayList.add(new DialogBuilder.ListItem(LocaleManager.getString2(context, 608) + " *", null, objectManager.isGroupable()));
        arrayList.add(new DialogBuilder.ListItem(LocaleManager.getString2(context, 609), null, objectManager.hasGroupLayer()));
        arrayList.add(new DialogBuilder.ListItem(LocaleManager.getString2(context, 611) + " *", null, objectManager.countVisibleTypes(true) > 0));
        arrayList.add(new DialogBuilder.ListItem(LocaleManager.getString2(context, 612) + " *", null, objectManager.countVisibleTypes(false) > 0));
        arrayList.add(new DialogBuilder.ListItem(LocaleManager.getString2(context, 616), null, true));
        arrayList.add(new DialogBuilder.ListItem(LocaleManager.getString2(context, 116), null, true));
        arrayList.add(new DialogBuilder.ListItem(LocaleManager.getString2(context, 66), null, true));
        TextView footer = WidgetFactory.createTextView(context);
        footer.setText("* " + LocaleManager.getString2(context, 610));
        dialog.setDismissListener(new LayerMenuDismissListener(this));
        dialog.setItemListWithFlags(1, 2L, arrayList, -1);
        dialog.setFooterView(footer);
        // The layer view is handed to the select listener so the chosen action can act on it.
        dialog.setItemSelectListener(new LayerMenuSelectListener(this, layerView));
        dialog.show();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Keeps the layers button's selected state in step with whether the layer view is shown.
        this.panel.layersButton.setSelected(visible);
    }

    @Override
    public void onDockChanged(boolean docked) {
        // Docking moves the undo/redo row to the end.
        this.panel.undoRedoLayout.setGravity(docked ? Gravity.END : Gravity.START);
    }
}
