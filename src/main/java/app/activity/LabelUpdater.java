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
        // Shows string 86 while the edit state is active and 85 otherwise. complete() runs only
        // after the label is set.
        activity.owner.labelView.setText(LocaleManager.getString2(activity.owner.context, activity.owner.settings.getEditState().isActive() ? 86 : 85));
        done.complete();
    }
}
