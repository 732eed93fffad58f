/*
 * Shows either a translator credits list or a changelog web page, chosen by the launching intent's
 * action. Translators mode fills a RecyclerView through TranslatorListAdapter. The adapter filters
 * and rotates the language list so the user's current language sits in the middle, and it keeps
 * flipping each row between the language's native name and its other name. updateColumns sets the
 * grid's span count and the adapter's highlight flag from the screen width. The mode field guards
 * it so it only runs once the translators views exist. Changelog mode loads a web page in a
 * light-themed container instead.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import cook.myphoto.editor.R;
import app.ads.AdContainerView;
import app.language.Languages;
import app.language.LocaleManager;
import lib.ui.widget.WidgetFactory;
import app.filesave.WeakHandler;
import app.security.FileUtils;

public class AboutDetailActivity extends BaseActivity {
    /**
     * Set in onCreate before either content view is built; updateColumns reads it to decide
     * whether the translators views exist.
     */
    private String mode;
    TranslatorListAdapter adapter;
    private GridLayoutManager layoutManager;
    private AdContainerView adBanner;
    /**
     * Title taps counted over the activity's lifetime; it is never reset.
     */
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout contentLayout = createContentLayout();
        View contentView;
        final Intent intent = this.getIntent();

        // Only the action "translators" selects the credits list. Any other action, including
        // none, shows the changelog.
        if ("translators".equals(intent.getAction())) {
            mode = "translators";
            this.setActionBarTitle(LocaleManager.getString(this, 701));
            contentView = buildTranslatorsView();

        } else {
            mode = "changelog";
            this.setActionBarTitle(LocaleManager.getString(this, 700));
            contentView = buildChangelogView();
        }

        contentLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        this.adBanner = new AdContainerView(this);
        contentLayout.addView(this.adBanner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onPause() {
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
        this.updateColumns();
    }

    /**
     * Calls MenuHelper.checkAndEnter on exactly the fifth call. A sixth or later tap does nothing,
     * because the count only ever equals 5 once.
     */
    final void onTitleTapped() {
        ++this.clickCount;
        if (this.clickCount == 5) {
            MenuHelper.checkAndEnter(this);
        }
    }

    private View buildTranslatorsView() {
        final int padding = LocaleManager.dpToPx(this, 4);
        final LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        final RecyclerView recyclerView = WidgetFactory.createRecyclerView(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setScrollbarFadingEnabled(false);
        adapter = new TranslatorListAdapter(this, padding);
        // The grid starts with one span; updateColumns below may raise it to two.
        layoutManager = new AboutGridLayoutManager(this, this, 1, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        contentLayout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        LinearLayout footer = new LinearLayout(this);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        footer.setPadding(padding, padding, padding, 0);
        contentLayout.addView(footer);
        TextView message = WidgetFactory.createLabel(this, Gravity.CENTER);
        message.setMinimumHeight(LocaleManager.dpToPx(this, 48));
        message.setText("If you would like to participate in the translation, please contact us.");
        // The footer message and the email button get separate listeners.
        message.setOnClickListener(new AboutDetailClickListener(this));
        footer.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        ImageButton emailButton = new ImageButton(this);
        emailButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this, R.drawable.ic_email));
        emailButton.setOnClickListener(new EmailLinkClickListener(this));
        footer.addView(emailButton);
        // Must run after adapter and layoutManager are assigned above, since updateColumns
        // dereferences both. It also relies on mode already being "translators".
        this.updateColumns();

        return contentLayout;
    }

    private View buildChangelogView() {
        // The light theme wrapper gives the container and web view light styling, separate from
        // the activity's own theme.
        final Context themedContext = new ContextThemeWrapper(this, R.style.LTheme_Light);
        LinearLayout container = new LinearLayout(themedContext);
        container.setBackgroundColor(LocaleManager.resolveColor(themedContext, R.color.window_background_light));
        container.setOrientation(LinearLayout.VERTICAL);
        WebView webView = new WebView(themedContext);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setUseWideViewPort(true);
        // The changelog page is loaded with JavaScript enabled and a wide viewport.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.vendor.example/photoeditor/changelog/index.html?v=2019082100");
        container.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        return container;
    }

    private void updateColumns() {
        // In changelog mode adapter and layoutManager are never created, so returning here avoids
        // touching them.
        if (!"translators".equals(mode)) {
            return;
        }

        int widthDp = FileUtils.getScreenWidthDp(this);
        final boolean portrait = this.isPortrait();
        // Two columns only in landscape at 640dp or wider, and the width is then halved to get a
        // per-column width. The highlight turns on when each column is at least 400dp. For
        // example, landscape at 900dp gives 2 columns of 450dp with highlight on. Landscape at
        // 700dp gives 2 columns of 350dp with highlight off. Portrait at 420dp gives 1 column with
        // highlight on.
        if (!portrait && widthDp >= 640) {
            this.layoutManager.setSpanCount(2);
            widthDp /= 2;
        } else {
            this.layoutManager.setSpanCount(1);
        }
        this.adapter.setHighlight(widthDp >= 400);
    }

    /**
     * Holds one LanguageEntry per shown language. Rows with several contacts use a multi-row view
     * type. A repeating handler message flips the displayed name and rebinds every row.
     */
    static class TranslatorListAdapter extends RecyclerView.Adapter<TranslatorListAdapter.LanguageViewHolder> implements WeakHandler.MessageListener {
        private final WeakHandler handler;
        private final ArrayList<LanguageEntry> entries;
        /**
         * Largest contact count of any entry, at least 1. Multi-contact holders get this many
         * rows, so every entry fits.
         */
        private final int maxColumns;
        private final int padding;
        private boolean showNativeName;
        private final int normalTextSize;
        private final int selectedTextSize;
        private final ColorStateList textColor;
        private final View.OnClickListener itemClickListener;
        private final LinearLayout.LayoutParams cellParams;
        private boolean highlightSelected;

        public TranslatorListAdapter(Context context, int padding) {
            this.handler = new WeakHandler(this);
            this.showNativeName = true;
            this.highlightSelected = true;
            this.entries = new ArrayList<LanguageEntry>();
            ArrayList<Languages.Language> languages = new ArrayList<>();
            // Languages are compared in lower case under Locale.US, so case differences in codes
            // do not break the match.
            String currentLang = LocaleManager.getLanguageOrSystem(context).toLowerCase(Locale.US);
            for (Languages.Language language : Languages.getLanguages()) {
                String lang = language.code.toLowerCase(Locale.US);
                // Featured languages are dropped unless one of them is the current language.
                if (!language.featured || lang.equals(currentLang)) {
                    languages.add(language);
                }
            }

            final int size = languages.size();
            final int half = size / 2;
            int selectedIndex = -1;
            // selectedIndex stays -1 when the current language is not in the filtered list, and
            // the list is then kept in its original order with nothing selected.
            for (int i = 0; i < size; ++i) {
                if (languages.get(i).code.toLowerCase(Locale.US).equals(currentLang)) {
                    selectedIndex = i;
                    break;
                }
            }

            // When the current language is found, rotate the list so that it sits in the middle
            int maxCols = 1;
            for (int j = 0; j < size; ++j) {
                Languages.Language lang;
                boolean selected;
                if (selectedIndex >= 0) {
                    // This rotates the list circularly so the current language lands at position
                    // half. Adding size keeps the operand of % non-negative. With size 5 (half 2)
                    // and selectedIndex 0, j = 0..4 picks items 3, 4, 0, 1, 2, and item 0 is
                    // marked selected at j = 2. With an empty list neither loop runs and
                    // maxColumns stays 1.
                    lang = languages.get((selectedIndex - half + j + size) % size);
                    selected = j == half;
                } else {
                    lang = languages.get(j);
                    selected = false;
                }

                // Featured languages are passed null credits, which makes the entry show the
                // single contact-us placeholder.
                LanguageEntry entry = new LanguageEntry(lang.name, lang.nativeName, lang.featured ? null : lang.credits, selected);
                if (entry.contacts.length > maxCols) {
                    maxCols = entry.contacts.length;
                }
                this.entries.add(entry);
            }
            this.maxColumns = maxCols;
            this.padding = padding;
            this.normalTextSize = LocaleManager.getDimenPixelSize(context, R.dimen.base_text_size);
            // The selected row's text is 1.2 times the base size, rounded: a base of 14px gives
            // 17px.
            this.selectedTextSize = Math.round(1.2f * this.normalTextSize);
            this.textColor = LocaleManager.getThemeAttrColorStateList(context, R.attr.myListTextColor);
            this.cellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            this.itemClickListener = new AboutLinkClickListener(this, context);
            // Starts the name-flipping cycle. handleMessage reposts the message each time it
            // fires.
            this.handler.sendEmptyMessageDelayed(0, 5000L);
        }

        public void setHighlight(boolean enabled) {
            // Rebinds only when the flag actually changes, so repeated calls from updateColumns
            // with the same result cost nothing.
            if (enabled != this.highlightSelected) {
                this.highlightSelected = enabled;
                this.notifyDataSetChanged();
            }
        }

        /**
         * Linear scan for the selected entry. It returns half when the current language was found
         * and -1 otherwise.
         */
        public int indexOfSelected() {
            int size = this.entries.size();
            for (int i = 0; i < size; ++i) {
                if (this.entries.get(i).selected) {
                    return i;
                }
            }
            return -1;
        }

        // Alternates between the two language names every five seconds
        @Override
        public void handleMessage(WeakHandler sender, Message message) {
            // Messages from any other handler are ignored. The next message is queued before the
            // flip, so the cycle keeps running.
            if (sender == this.handler) {
                this.handler.sendEmptyMessageDelayed(0, 5000L);
                this.showNativeName = !this.showNativeName;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            final TextView nameView = WidgetFactory.createLabel(context, Gravity.END);
            final int p = padding;
            nameView.setPadding(p, p, p, p);
            nameView.setTextColor(textColor);
            nameView.setSingleLine(true);
            // View type 1 builds maxColumns horizontal rows. Row 0 holds the name cell and later
            // rows hold an empty Space, so contacts line up in the second column. In every row the
            // contact label is child 1, which onBindViewHolder depends on.
            if (viewType == 1) {
                LinearLayout container = new LinearLayout(context);
                container.setOrientation(LinearLayout.VERTICAL);
                final LinearLayout[] contactRows = new LinearLayout[maxColumns];
                for (int i = 0; i < maxColumns; i++) {
                    LinearLayout row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    container.addView(row);
                    contactRows[i] = row;
                    if (i == 0) {
                        row.addView(nameView, cellParams);
                    } else {
                        View spacer = new Space(context);
                        row.addView(spacer, cellParams);
                    }
                    TextView contactView = WidgetFactory.createLabel(context, Gravity.START);
                    final int p2 = padding;
                    contactView.setPadding(p2, p2, p2, p2);
                    contactView.setTextColor(textColor);
                    contactView.setSingleLine(true);
                    row.addView(contactView, cellParams);
                }
                return new LanguageViewHolder(container, nameView, contactRows);
            }

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(nameView, cellParams);
            TextView contactView = WidgetFactory.createLabel(context, Gravity.START);
            final int p2 = this.padding;
            contactView.setPadding(p2, p2, p2, p2);
            contactView.setTextColor(textColor);
            contactView.setSingleLine(true);
            row.addView(contactView, cellParams);
            // The single-contact layout is one row, also with the contact label at child 1,
            // exposed as a one-element row array.
            return new LanguageViewHolder(row, nameView, new LinearLayout[]{row});
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, int position) {
            LanguageEntry entry = entries.get(position);
            // The larger size applies only to the selected entry, and only while highlighting is
            // enabled.
            int textSize = (!entry.selected || !highlightSelected) ? normalTextSize : selectedTextSize;
            holder.nameView.setText(showNativeName ? entry.nativeName : entry.name);
            // The selected state lets the state-aware text color list show the current language
            // differently.
            holder.nameView.setSelected(entry.selected);
            WidgetFactory.setTextSize(holder.nameView, textSize);
            LinearLayout[] contactRows = holder.columns;
            for (int i = 0; i < contactRows.length; i++) {
                LinearLayout row = contactRows[i];
                // Rows past this entry's contact count are hidden with GONE so they take no space
                // in the recycled holder.
                if (i >= entry.contacts.length) {
                    row.setVisibility(View.GONE);
                } else {
                    row.setVisibility(View.VISIBLE);
                    TextView contactView = (TextView) row.getChildAt(1);
                    contactView.setText(entry.contacts[i]);
                    contactView.setSelected(entry.selected);
                    WidgetFactory.setTextSize(contactView, textSize);

                    String link = entry.links[i];
                    // Recycled views may still carry a previous row's link, so the background, tag
                    // and listener are all cleared when there is no link.
                    if (link == null || link.length() <= 0) {
                        WidgetFactory.setLinkStyle(contactView, false);
                        contactView.setBackgroundResource(0);
                        contactView.setTag(null);
                        contactView.setOnClickListener(null);
                    } else {
                        // A leading "@" marks a link shown without link styling
                        if (link.startsWith("@")) {
                            WidgetFactory.setLinkStyle(contactView, false);
                            link = link.substring(1);
                        } else {
                            WidgetFactory.setLinkStyle(contactView, true);
                        }
                        contactView.setBackgroundResource(R.drawable.widget_item_bg);
                        // The link, minus any leading "@", is stored as the tag for the shared
                        // click listener.
                        contactView.setTag(link);
                        contactView.setOnClickListener(itemClickListener);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return this.entries.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Entries with zero or one contact use the single-row layout (type 0), and entries
            // with more use the multi-row layout (type 1).
            return this.entries.get(position).contacts.length <= 1 ? 0 : 1;
        }

        private static class LanguageEntry {
            String name;
            String nativeName;
            String[] contacts;
            String[] links;
            boolean selected;

            public LanguageEntry(String name, String nativeName, String credits, boolean selected) {
                this.name = name;
                this.nativeName = nativeName;
                if (credits == null) {
                    this.contacts = new String[]{"(Contact Us)"};
                    this.links = new String[]{"https://www.vendor.example/photoeditor/translation/email.html"};
                } else {
                    // Tab-separated entries, each of the form "name|link"
                    String[] entries = credits.split("\t");
                    this.contacts = new String[entries.length];
                    this.links = new String[entries.length];
                    int i = 0;
                    for (String item : entries) {
                        String[] parts = TextUtils.split(item, "\\|");
                        // An item yields a contact only when its split returns at least one part,
                        // and i advances only then. Any skipped item therefore leaves a null slot
                        // at the end of both arrays.
                        if (parts.length >= 1) {
                            this.contacts[i] = parts[0];
                            if (parts.length >= 2) {
                                this.links[i] = parts[1];
                            } else {
                                this.links[i] = "";
                            }
                            ++i;
                        }
                    }
                }
                this.selected = selected;
            }
        }

        /**
         * columns holds one row per contact slot, in display order.
         */
        public static class LanguageViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public LinearLayout[] columns;

            public LanguageViewHolder(LinearLayout itemView, TextView nameView, LinearLayout[] columns) {
                super(itemView);
                this.nameView = nameView;
                this.columns = columns;
            }
        }


    }
}
