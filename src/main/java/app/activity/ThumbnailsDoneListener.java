package app.activity;

/**
 * Runs when the filter task dialog finishes.
 */
class ThumbnailsDoneListener implements lib.ui.widget.TaskDialog.OnDoneListener {
    final FilterPanel owner;

    ThumbnailsDoneListener(FilterPanel panel) {
        owner = panel;
    }

    @Override
    public void onDone(lib.ui.widget.TaskDialog dialog) {
        // The filter is bound to the panel first; the header and scroll state are
        // updated afterwards.
        owner.paramsPanel.bind(owner.host.getToolName(), owner.currentFilter, true);
        owner.header.applyState(owner.currentFilter);
        owner.updateScrollVisibility(false);
    }
}
