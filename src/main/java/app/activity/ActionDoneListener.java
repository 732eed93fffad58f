/*
 * When the font task dialog finishes, loads FontManager's system fonts, folder fonts, folders and
 * summary into the owner's adapter, refreshes the owner's holder views, then calls
 * showUnreadableToast.
 */
package app.activity;

import lib.ui.widget.TaskDialog;

class ActionDoneListener implements TaskDialog.OnDoneListener {
    final ClearTextClickListener3 owner;

    ActionDoneListener(ClearTextClickListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void onDone(TaskDialog fontBox) {
        owner.adapter.setAll(
            FontManager.systemFonts, FontManager.folderFonts,
            FontManager.folders, FontManager.buildSummary(owner.activity));
        FontManager.updateViews(owner.holder);
        FontManager.showUnreadableToast(owner.activity);
    }
}
