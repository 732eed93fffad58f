package app.activity;

import app.shape.EditableItem;
import app.shape.ShapeAction;
import app.shape.TextElement;

import app.language.LocaleManager;

class LabelUpdater extends ShapeAction {
    final TextEntryClickListener activity;
    final TextElement done;
    LabelUpdater(TextEntryClickListener activity, TextElement done) {

        this.activity = activity;
        this.done = done;
    }

    @Override
    public void apply(EditableItem obj) {
        // Shows string 86 while the style has a perspective and 85 otherwise, then releases the
        // temporary element.
        activity.panel.perspectiveButton.setText(LocaleManager.getString2(activity.panel.context, !activity.panel.style.getPerspective().isDefault() ? 86 : 85));
        done.clearExtras();
    }
}
