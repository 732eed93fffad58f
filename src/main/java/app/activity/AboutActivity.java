package app.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cook.myphoto.editor.R;
import app.ads.AdContainerView;
import app.language.LocaleManager;
import lib.ui.widget.CopyrightView;
import lib.ui.widget.WidgetFactory;
import app.filesave.StringTemplate;
import app.security.FileUtils;

public class AboutActivity extends BaseActivity {
    /**
     * Inner layout holding the header and the links panel; its orientation is switched by
     * updateLayoutForScreen.
     */
    private LinearLayout contentLayout;
    private AppVersionView headerView;
    private LinearLayout linksPanel;
    /**
     * Header and links params are kept as fields so updateLayoutForScreen can change them in place
     * and apply them again, instead of building new ones.
     */
    private LinearLayout.LayoutParams headerParams;
    private LinearLayout.LayoutParams linksParams;
    private AdContainerView adBanner;

    /**
     * Uses the side-by-side layout only in landscape when the screen is at least 600dp wide; a
     * landscape screen of 550dp still gets the stacked layout. It needs buildContent to have
     * assigned the layout and param fields first.
     */
    private void updateLayoutForScreen() {
        if (!this.isPortrait() && FileUtils.getScreenWidthDp(this) >= 600) {
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Width 0 with weight 1 on both children splits the horizontal space evenly between
            // header and links.
            headerParams.width = 0;
            headerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            headerParams.weight = 1.0f;
            headerView.setLayoutParams(headerParams);
            linksParams.width = 0;
            linksParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            linksParams.weight = 1.0f;
            linksPanel.setLayoutParams(linksParams);
            linksPanel.setGravity(Gravity.CENTER);
        } else {
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            headerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // In the stacked layout both heights wrap their content, and any spare vertical space
            // is shared 2:1 in favour of the header.
            headerParams.weight = 2.0f;
            headerView.setLayoutParams(headerParams);
            linksParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            linksParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            linksParams.weight = 1.0f;
            linksPanel.setLayoutParams(linksParams);
            linksPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout from createContentLayout is a local that receives the about content and the
        // banner; the field with the same name is the inner layout made by buildContent.
        LinearLayout contentLayout = createContentLayout();
        // The title text is a template whose app_name placeholder is filled with another localized
        // string before rendering.
        StringTemplate template = new StringTemplate(LocaleManager.getString(this, 699));
        template.put("app_name", LocaleManager.getString(this, 1));
        setActionBarTitle(template.render());
        // Height 0 with weight 1 lets the about content take all the height the wrap-content
        // banner below it does not use.
        contentLayout.addView(buildContent(this), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        this.adBanner = new AdContainerView(this);
        contentLayout.addView(this.adBanner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public List<MenuEntry> getMenuEntries() {
        return MenuHelper.getMenuItems(this, 107);
    }

    @Override
    public boolean onMenuItemSelected(int itemId) {
        return MenuHelper.onMenuItemSelected(this, itemId);
    }

    @Override
    protected void onPause() {
        // The banner is paused before the superclass pause and resumed after the superclass
        // resume, so it is only active while the activity is.
        this.adBanner.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.setStatusBarShown(AppSettings.isShowStatusBar());
        this.adBanner.resume();
    }

    @Override
    protected boolean requiresPermissions() {
        return false;
    }

    @Override
    protected void onDestroy() {
        this.adBanner.destroy();
        super.onDestroy();
    }

    @Override
    public void logScreenMetrics() {
        super.logScreenMetrics();
        // Redoes the orientation choice after the base metrics step, so the layout follows the
        // current screen size and orientation.
        this.updateLayoutForScreen();
    }

    private View buildContent(final Context context) {
        final int marginPixels = LocaleManager.dpToPx(context, 6);

        this.contentLayout = new LinearLayout(context);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setGravity(Gravity.CENTER);
        this.contentLayout.setPadding(marginPixels, marginPixels, marginPixels, marginPixels);

        this.headerView = new AppVersionView(context);
        this.headerView.setOnEventListener(new VersionEventListener(this, context));
        this.headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
        this.contentLayout.addView(this.headerView, this.headerParams);

        this.linksPanel = new LinearLayout(context);
        this.linksPanel.setOrientation(LinearLayout.VERTICAL);
        this.linksPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        this.linksParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        this.contentLayout.addView(this.linksPanel, this.linksParams);

        final LinearLayout linkContainer = new LinearLayout(context);
        linkContainer.setOrientation(LinearLayout.VERTICAL);
        this.linksPanel.addView(linkContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout currentRow = null;
        // labels and targets are parallel arrays read by index. Entries that are null in either
        // array produce no link, but their slots still count toward the four-per-row grouping.
        final String[] labels = { LocaleManager.getString(context, 700), LocaleManager.getString(context, 701), null, null, "Website", "Tutorials", "License", "Email" };
        final String[] targets = { "changelog://", "translators://", null, null, "https://www.vendor.example", "https://www.vendor.example/photoeditor/tutorial", "https://www.vendor.example/photoeditor/license", "mailto:support@vendor.example" };
        // One listener serves every link. Each link view carries its target string as its tag.
        final View.OnClickListener clickListener = new AboutClickListener2(this, context);
        final int accentColor = LocaleManager.getThemeAttrColor(context, R.attr.colorAccent);
        final int paddingPx = LocaleManager.dpToPx(context, 10);
        final int separatorColor = LocaleManager.resolveColor(context, R.color.control_bg);
        // This single LayoutParams object is shared by every link view, so each link gets weight 1
        // of its row's width, and changing it would affect all of them at once.
        final LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        // Links are laid out four per row
        for (int index = 0, count = labels.length; index < count; ++index) {
            // A new row starts at index 0 and at index 4. The first row ends up holding only the
            // two localized entries, because indexes 2 and 3 are skipped.
            if (index % 4 == 0) {
                currentRow = new LinearLayout(context);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                currentRow.setGravity(Gravity.CENTER_VERTICAL);
                linkContainer.addView(currentRow);
            }

            final String label = labels[index];
            final String target = targets[index];
            if (label == null || target == null) {
                continue;
            }

            // Separators go only before the second, third and fourth links of the second row
            // (indexes 5, 6 and 7). The first row never gets separators.
            if (index >= 4 && index % 4 != 0) {
                final TextView separator = WidgetFactory.createSeparatorView(context);
                separator.setText("|");
                separator.setTextColor(separatorColor);
                currentRow.addView(separator);
            }

            // Links from index 4 on are drawn in the light sans-serif typeface.
            final TextView view = createLinkView(context, label, paddingPx, accentColor, index >= 4);
            view.setTag(target);
            view.setOnClickListener(clickListener);
            currentRow.addView(view, weightParams);
        }

        final CopyrightView copyrightView = new CopyrightView(context);
        copyrightView.setPadding(marginPixels, paddingPx, marginPixels, 0);
        copyrightView.setRange(2011, 2019, "author@vendor.example");
        linkContainer.addView(copyrightView);

        // Applies the layout for the current screen immediately, since the params above were
        // created for the stacked case.
        this.updateLayoutForScreen();
        return this.contentLayout;
    }

    /**
     * Builds a centered single-line label in the given color with link styling, vertical padding
     * only and the item background. The light typeface is applied only on request.
     */
    private static TextView createLinkView(final Context context, final String label, final int padding, final int color, final boolean lightTypeface) {
        final TextView view = WidgetFactory.createLabel(context, Gravity.CENTER);
        view.setText(label);
        view.setSingleLine(true);
        view.setTextColor(color);
        WidgetFactory.setLinkStyle(view, true);
        view.setPadding(0, padding, 0, padding);
        if (lightTypeface) {
            view.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
        view.setBackgroundResource(R.drawable.widget_item_bg);
        return view;
    }
}
