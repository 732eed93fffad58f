package app.activity;

/**
 * The shape style dialog of the object tool: while hidden for a color pick, the panel holds it in
 * dialog so that closing the tool also closes it.
 */
class ObjectStyleDialog extends ShapeStyleDialog {
    final ObjectPanel owner;

    ObjectStyleDialog(ObjectPanel objectPanel) {
        this.owner = objectPanel;
    }

    @Override
    public void hide() {
        super.hide();
        owner.getPhotoView().setFlags(true, false);
        owner.dialog = this;
    }

    @Override
    public void show() {
        owner.dialog = null;
        owner.getPhotoView().setFlags(false, false);
        super.show();
    }
}
