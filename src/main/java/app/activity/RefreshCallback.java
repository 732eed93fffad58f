/*
 * On each toolbar event, stores the current filter's parameters and then reshows its menu, passing
 * false.
 */
package app.activity;

class RefreshCallback implements BottomToolbar.Callback {
     final FilterPanel panel;

    RefreshCallback(FilterPanel filterPanel) {
        panel = filterPanel;
    }

    @Override
    public void onEvent() {
        panel.saveParameters(panel.currentFilter);
        panel.showFilterMenu(panel.currentFilter, false);
    }
}
