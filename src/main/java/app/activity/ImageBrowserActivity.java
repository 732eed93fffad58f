/*
 * Shows an album picker with an ad banner below it and a title bar whose buttons and action mode
 * drive the picker. onCreate reads an optional config extra to build per-config settings keys. It
 * turns on multi-selection only for an ACTION_GET_CONTENT intent whose EXTRA_ALLOW_MULTIPLE extra
 * is true. Lifecycle callbacks pass through the title bar to the picker: resume reloads the saved
 * album and sort values and restarts loading, pause saves them and pauses images, stop stops
 * images, and destroy releases the picker.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cook.myphoto.editor.R;

import lib.ui.widget.WidgetFactory;

import core.settings.SettingsStore;
import app.language.LocaleManager;

public class ImageBrowserActivity extends BaseActivity {
    /**
     * Last album and sort order: read from settings on resume and written back on pause, with null
     * stored as an empty string.
     */
    String lastAlbum;
    String sortOrder;
    private String lastAlbumKey;
    private String sortKey;
    ImageBrowserActivity.TitleBar titleBar;
    private app.ads.AdContainerView bannerView;

    /**
     * Builds the settings keys. Config Pick gives ImageBrowser.Pick.LastAlbum; a null or empty
     * config gives ImageBrowser.LastAlbum.
     */
    private void setConfig(String config) {
        String prefix = "ImageBrowser.";
        if (config != null && !config.isEmpty()) {
            prefix = prefix + config + ".";
        }

        lastAlbumKey = prefix + "LastAlbum";
        sortKey = prefix + "Sort";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = getIntent().getAction();
        boolean multiple = false;
        // A null action leaves multi-selection off.
        if (action != null) {
            if (Intent.ACTION_GET_CONTENT.equals(action)) {
                multiple = intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            }
        }

        // Must run before onResume and onPause, which read and write these keys.
        setConfig(intent.getStringExtra("ImageBrowserActivity.extra.CONFIG"));
        LinearLayout panel = createContentLayout();
        titleBar = new ImageBrowserActivity.TitleBar(this);
        setTitleCenterView(titleBar);
        AlbumPickerView browser = new AlbumPickerView(this);
        browser.setMultiSelectionEnabled(multiple);
        browser.setOnEventListener(new ImagePickerCallback(this, action));
        // Height 0 with weight 1 makes the picker fill whatever height the banner leaves.
        panel.addView(browser, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        bannerView = new app.ads.AdContainerView(this);
        panel.addView(bannerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Must follow the picker's creation, because every title bar pass-through method
        // dereferences the bound picker.
        titleBar.bindBrowser(browser);
    }

    @Override
    protected void onDestroy() {
        // Releases the picker before the banner is destroyed and the activity is torn down.
        titleBar.updateRightButton();
        bannerView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        SettingsStore.getInstance().putString(lastAlbumKey, lastAlbum == null ? "" : lastAlbum);
        SettingsStore.getInstance().putString(sortKey, sortOrder == null ? "" : sortOrder);
        // Pauses the picker's image loading after the values are saved.
        titleBar.applyTitleAppearance();
        bannerView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastAlbum = SettingsStore.getInstance().getString(lastAlbumKey, "");
        sortOrder = SettingsStore.getInstance().getString(sortKey, "");
        // Stops, then restarts loading, so the picker reloads after the activity returns.
        titleBar.resumeBrowser();
        setStatusBarShown(AppSettings.isShowStatusBar());
        bannerView.resume();
    }

    @Override
    protected void onStop() {
        titleBar.stopBrowser();
        super.onStop();
    }

    /**
     * Title bar with a centered title and refresh and sort buttons. It also implements the
     * androidx.appcompat.view.ActionMode.Callback callbacks.
     */
    static class TitleBar extends ActionBarView implements androidx.appcompat.view.ActionMode.Callback {
        /**
         * Cleared to null when the action mode ends.
         */
        androidx.appcompat.view.ActionMode actionMode;
        AlbumPickerView browser;
        private LinearLayout titleRow2;
        private TextView titleText;
        private ImageButton refreshButton;
        private ImageButton sortButton;

        public TitleBar(Context context) {
            super(context);
            // The base title text is hidden; onContextReady adds its own centered title view
            // instead.
            setTitleTextVisible(false);
        }

        @Override
        protected void applyButtonSizes() {
            super.applyButtonSizes();
            // Refresh and sort get the same minimum width as the base bar's buttons.
            int minWidth = getMinButtonWidth();
            refreshButton.setMinimumWidth(minWidth);
            sortButton.setMinimumWidth(minWidth);
        }

        public void updateRightButton() {
            browser.release();
        }

        public void applyTitleAppearance() {
            browser.pauseImages();
        }

        public void resumeBrowser() {
            browser.stopLoading();
            browser.resumeLoading();
        }

        public void stopBrowser() {
            browser.stopImages();
        }

        @Override
        protected void onContextReady(Context context) {
            titleRow2 = new LinearLayout(context);
            titleRow2.setOrientation(LinearLayout.HORIZONTAL);
            // The row takes the full bar; inside it the title has weight 1, so it gets the width
            // the two wrap-content buttons leave.
            this.addView(this.titleRow2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            titleText = WidgetFactory.createTextView(context, Gravity.CENTER);
            titleText.setSingleLine(true);
            // Middle ellipsizing keeps both the start and the end of a long title visible.
            titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            titleRow2.addView(titleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            refreshButton = new ImageButton(context);
            refreshButton.setImageDrawable(LocaleManager.getIconTintedDrawable(
                    context, R.drawable.ic_refresh));
            refreshButton.setBackgroundResource(R.drawable.widget_control_bg);
            refreshButton.setOnClickListener(new ResetClickListener2(this));
            titleRow2.addView(refreshButton, layoutParams);
            sortButton = new ImageButton(context);
            sortButton.setImageDrawable(LocaleManager.getIconTintedDrawable(
                    context, R.drawable.ic_sort));
            sortButton.setBackgroundResource(R.drawable.widget_control_bg);
            sortButton.setOnClickListener(new BrowserClickListener(this));
            titleRow2.addView(sortButton, layoutParams);
        }

        public void bindBrowser(AlbumPickerView browser) {
            this.browser = browser;
            // The picker's selection events are routed back through this bar.
            this.browser.setOnSelectionEventListener(new ImageBrowserProgressListener(this));
        }

        public void setTitleText2(String title) {
            titleText.setText(title);
        }

        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode actionMode, Menu menu) {
            // Id 1000 is the one onActionItemClicked checks for.
            MenuItem item = menu.add(Menu.NONE, 1000, Menu.NONE, "");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(LocaleManager.getActionTintedDrawable(
                    getThemedContext(), R.drawable.ic_menu_apply));
            return true;
        }

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode actionMode, Menu menu) {
            // Returning false reports the menu as unchanged.
            return false;
        }

        @Override
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode actionMode, MenuItem menuItem) {
            if (menuItem.getItemId() == 1000) {
                // Confirms the selection, then ends the mode; finishing triggers
                // onDestroyActionMode, which leaves selection mode.
                browser.confirmSelection();
                actionMode.finish();
                return true;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode actionMode) {
            // Leaves the picker's selection mode and drops the stored mode.
            browser.clearSelectionMode(true);
            this.actionMode = null;
        }
    }
}
