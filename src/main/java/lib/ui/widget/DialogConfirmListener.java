package lib.ui.widget;

import core.settings.SettingsStore;

/**
 * Any button of the gradient dialog remembers the open tab for the next time, then closes it.
 */
class DialogConfirmListener implements DialogBuilder.ButtonClickListener {

    private final GradientPicker owner;
    private final LTabBar tabBar;

    DialogConfirmListener(GradientPicker owner, LTabBar tabBar) {
        this.owner = owner;
        this.tabBar = tabBar;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        SettingsStore.getInstance().putString("GradientPicker.Tab", this.tabBar.getSelectedItem() == 0 ? "" : "preset");
        this.owner.dismiss();
    }
}
