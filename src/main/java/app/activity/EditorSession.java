/*
 * Shape style dialog for a drawing panel: hiding it records it as the panel's pickerDialog and
 * sets the photo view flags to (true, false), while showing it clears that reference and sets
 * (false, false) first.
 */
package app.activity;

class EditorSession extends ShapeStyleDialog {
    final DrawingPanel editor;

    EditorSession(DrawingPanel drawingPanel) {
        this.editor = drawingPanel;
    }

    @Override
    public void hide() {
        super.hide();
        editor.getPhotoView().setFlags(true, false);
        editor.pickerDialog = this;
    }

    @Override
    public void show() {
        editor.pickerDialog = null;
        editor.getPhotoView().setFlags(false, false);
        super.show();
    }
}
