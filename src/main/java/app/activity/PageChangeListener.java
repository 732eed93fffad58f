/*
 * On each page selection, refreshes the title bar's tab state and then its selection handler;
 * scrolling and dragging are ignored.
 */
package app.activity;

import lib.ui.widget.LPageLayout;

class PageChangeListener implements LPageLayout.OnPageChangeListener {
    final MainActivity.TitleBar owner;

    PageChangeListener(MainActivity.TitleBar titleBar) {
        this.owner = titleBar;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.owner.updateTabState(false);
        this.owner.selectionHandler.update(true);
    }

    @Override
    public void onPageDragged(int position) {
    }
}
