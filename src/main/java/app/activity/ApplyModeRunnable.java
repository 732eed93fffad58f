/*
 * Refreshes fonts by the owner's selected tab: a full FontManager reload if fonts are not loaded
 * yet, otherwise system fonts for tab 0 and the current folder for tab 1.
 */
package app.activity;

class ApplyModeRunnable implements Runnable {
    final ClearTextClickListener3 owner;

    ApplyModeRunnable(ClearTextClickListener3 clearTextClickListener3) {
        this.owner = clearTextClickListener3;
    }

    @Override
    public void run() {
        int selectedItem = this.owner.tabBar.getSelectedItem();
        if (!FontManager.loaded) {
            FontManager.reload();
        } else if (selectedItem == 0) {
            FontManager.reloadSystemFonts();
        } else if (selectedItem == 1) {
            FontManager.navigateTo(FontManager.currentPath);
        }
    }
}
