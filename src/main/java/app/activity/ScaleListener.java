package app.activity;

/**
 * Forwards zoom toolbar events to the editor panel: scale changes go to onScale, and both a change
 * and a fit detach the current tool.
 */
class ScaleListener implements ZoomToolbar.ZoomListener {

    final EditorPanelView owner;

    ScaleListener(final EditorPanelView editorPanel) {
        this.owner = editorPanel;
    }

    @Override
    public void onScaleChanged(final float value) {
        owner.onScale(value);
    }

    /**
     * onChanged and onFit do the same thing.
     */
    @Override
    public void onChanged() {
        owner.detachCurrentTool();
    }

    @Override
    public void onFit() {
        owner.detachCurrentTool();
    }
}
