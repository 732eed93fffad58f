/*
 * Toolbar callback that reapplies the denoise editor's current filter, passing false as the second
 * argument.
 */
package app.activity;

class RefreshCallback2 implements BottomToolbar.Callback {
    final DenoiseEditor owner;

    RefreshCallback2(DenoiseEditor denoiseEditor) {
        this.owner = denoiseEditor;
    }

    @Override
    public void onEvent() {
        this.owner.applyFilter(this.owner.currentFilter, false);
    }
}
