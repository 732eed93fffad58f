/*
 * Builds the navigation menu entries, dispatches their ids to screens and dialogs, and runs the
 * translation tool: toggling it, showing its info dialog, and exporting or importing the string
 * resource file. getMenuItems and onMenuItemSelected share the ids 100 to 107, so an id added to
 * one must also be handled in the other. File access branches on the scoped-storage flag. Without
 * it, export and import run at once with a null URI. With it, a picker is opened first with a
 * callback object. Outcomes are reported with toasts identified by number.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import app.activity.dialogs.ExternalLinks;
import app.filesave.StringTemplate;
import app.language.LocaleManager;
import app.security.BuildFlags;
import app.security.FileUtil;
import cook.myphoto.editor.R;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;
import lib.ui.widget.WidgetFactory;

import java.util.LinkedList;
import java.util.List;

public class MenuHelper {
    /**
     * Used after a translation toggle or a translation import succeeds.
     */
    public static void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP and NEW_TASK: together
        // they drop the activities above MainActivity, and NEW_TASK lets a non-activity context
        // start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Flips the translation tool: if it is on, it tries to turn it off, and if it is off, it tries
     * to turn it on. A successful switch shows message 15 after turning off or 14 after turning
     * on, then reopens MainActivity. If the set call returns false in either branch, control falls
     * through to message 16 and nothing is reopened.
     */
    public static void checkAndEnter(Context context) {
        if (LocaleManager.isTranslationToolEnabled(context)) {
            if (LocaleManager.setTranslationToolEnabled(context, false)) {
                ToastUtils.showLong(context, 15);
                openMainActivity(context);
                return;
            }
        } else if (LocaleManager.setTranslationToolEnabled(context, true)) {
            ToastUtils.showLong(context, 14);
            openMainActivity(context);
            return;
        }
        ToastUtils.showLong(context, 16);
    }

    /**
     * Builds the translation info dialog in code: a status line, a hidden result line, and buttons
     * whose listeners receive the context and either the result line or the builder.
     */
    private static void showTranslationInfo(Context context) {
        final DialogBuilder builder = new DialogBuilder(context);
        String language = LocaleManager.getLanguageOrSystem(context);
        String localeName = LocaleManager.getLanguageName(language, null);
        // If no display name is found, the code itself serves as the name and the label; otherwise
        // the label becomes 'name (code)', so name N for code c gives 'N (c)'.
        if (localeName == null) {
            localeName = language;
        } else {
            language = localeName + " (" + language + ")";
        }
        // Read once; the status line and the reload button's visibility reflect this snapshot, and
        // nothing here updates them while the dialog is open.
        boolean loaded = LocaleManager.isStringsLoaded();
        builder.setTitleAndMessage(LocaleManager.getString2(context, 2) + " : 4.7.1", null);
        builder.setButtonText(0, LocaleManager.getString2(context, 51));
        builder.setClickListener(new DoNothingDialogListener());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int horizontal = LocaleManager.dpToPx(context, 8);
        int vertical = LocaleManager.dpToPx(context, 2);
        // Full-width rows with 8dp side and 2dp vertical margins; the next params center
        // wrap-sized views with the same margins.
        LinearLayout.LayoutParams matchLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        matchLp.leftMargin = horizontal;
        matchLp.topMargin = vertical;
        matchLp.rightMargin = horizontal;
        matchLp.bottomMargin = vertical;
        LinearLayout.LayoutParams wrapCenterLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wrapCenterLp.gravity = Gravity.CENTER_HORIZONTAL;
        wrapCenterLp.leftMargin = horizontal;
        wrapCenterLp.topMargin = vertical;
        wrapCenterLp.rightMargin = horizontal;
        wrapCenterLp.bottomMargin = vertical;
        // Weight 1 on both buttons of a row splits the row width equally between them.
        LinearLayout.LayoutParams weightLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        TextView statusText = WidgetFactory.createTextView(context);
        statusText.setSingleLine(true);
        if (loaded) {
            statusText.setText("Loaded - Plural Rules: " + language);
            statusText.setTypeface(Typeface.DEFAULT_BOLD);
            statusText.setTextColor(LocaleManager.getThemeAttrColor(context, R.attr.colorAccent));
        } else {
            statusText.setText("Unloaded - Current Language: " + language);
        }
        layout.addView(statusText, wrapCenterLp);
        // Hidden until an export succeeds with a URI; writeTranslationExport then fills in the
        // path and shows it.
        final TextView resultText = WidgetFactory.createTextView(context);
        resultText.setSingleLine(true);
        resultText.setTypeface(Typeface.DEFAULT_BOLD);
        resultText.setVisibility(View.GONE);
        layout.addView(resultText, wrapCenterLp);
        layout.addView(new Space(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(context, 4)));
        Button reloadButton = new Button(context);
        reloadButton.setSingleLine(true);
        reloadButton.setEllipsize(TextUtils.TruncateAt.END);
        reloadButton.setText(LocaleManager.getString2(context, 3));
        // Shown only when strings are loaded, matching the status line above.
        reloadButton.setVisibility(loaded ? View.VISIBLE : View.GONE);
        reloadButton.setOnClickListener(new TextClickListener(context, resultText));
        layout.addView(reloadButton, matchLp);
        Button englishButton = new Button(context);
        englishButton.setSingleLine(true);
        englishButton.setEllipsize(TextUtils.TruncateAt.END);
        englishButton.setText(LocaleManager.getString2(context, 3) + " 4.7.1 " + localeName);
        englishButton.setOnClickListener(new SettingClickListener(context, resultText));
        layout.addView(englishButton, matchLp);
        LinearLayout buttonRow1 = new LinearLayout(context);
        buttonRow1.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(buttonRow1, matchLp);
        Button exportButton = new Button(context);
        exportButton.setSingleLine(true);
        exportButton.setText(LocaleManager.getString2(context, 4));
        exportButton.setOnClickListener(new ContextClickListener4(context, builder));
        buttonRow1.addView(exportButton, weightLp);
        Button importButton = new Button(context);
        importButton.setSingleLine(true);
        importButton.setText(LocaleManager.getString2(context, 5));
        importButton.setOnClickListener(new ConfirmClickListener10(context, builder));
        buttonRow1.addView(importButton, weightLp);
        LinearLayout buttonRow2 = new LinearLayout(context);
        buttonRow2.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(buttonRow2, matchLp);
        Button changelogButton = new Button(context);
        changelogButton.setSingleLine(true);
        changelogButton.setText(LocaleManager.getString2(context, 6));
        changelogButton.setOnClickListener(new LanguageChangelogListener(context));
        buttonRow2.addView(changelogButton, weightLp);
        Button guideButton = new Button(context);
        guideButton.setSingleLine(true);
        guideButton.setText(LocaleManager.getString2(context, 7));
        guideButton.setOnClickListener(new OpenGuideClickListener(context));
        buttonRow2.addView(guideButton, weightLp);
        // The scroll view keeps every button reachable on short screens, and turning off fading
        // keeps its scrollbar visible.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.addView(layout);
        builder.setCustomView(scrollView);
        builder.show();
    }

    /**
     * Convenience form with selectedMenu 0; since ids start at 100, every entry then gets true as
     * its last argument.
     */
    public static List<MenuEntry> getMenuItems(Context context) {
        return getMenuItems(context, 0);
    }

    /**
     * Exports through LocaleManager to uri, which is null in non-scoped builds. On success the
     * path line is filled in only when both uri and resultText are non-null, then message 8 is
     * shown; on failure only message 9 is shown.
     */
    static void writeTranslationExport(Context context, boolean includeDiff, Uri uri, TextView resultText) {
        if (LocaleManager.exportStringResource(context, includeDiff, uri)) {
            if (resultText != null && uri != null) {
                resultText.setText("Exported: " + FileUtil.getDisplayPath(context, uri));
                resultText.setVisibility(View.VISIBLE);
            }
            ToastUtils.showShort(context, 8);
            return;
        }
        ToastUtils.showShort(context, 9);
    }

    /**
     * Builds the entries in display order. Settings, report, restart, backup and about are always
     * present. Rate needs a market, share needs a store build, and the translation entry needs an
     * enabled translation tool. The last constructor argument is false only for the entry whose id
     * equals selectedMenu, so 103 marks the report entry.
     */
    public static List<MenuEntry> getMenuItems(Context context, int selectedMenu) {
        LinkedList<MenuEntry> items = new LinkedList<>();
        String appName = LocaleManager.getString2(context, 1);
        items.add(new MenuEntry(100, R.drawable.ic_nav_settings, LocaleManager.getString2(context, 663), selectedMenu != 100));
        if (ExternalLinks.isMarketAvailable()) {
            // Titles containing the app name are templates whose app_name slot is filled before
            // rendering.
            StringTemplate template = new StringTemplate(LocaleManager.getString2(context, 322));
            template.put("app_name", appName);
            items.add(new MenuEntry(101, R.drawable.ic_nav_rate, template.render(), selectedMenu != 101));
        }
        if (ExternalLinks.isAnyStoreBuild()) {
            StringTemplate template = new StringTemplate(LocaleManager.getString2(context, 323));
            template.put("app_name", appName);
            items.add(new MenuEntry(102, R.drawable.ic_nav_share, template.render(), selectedMenu != 102));
        }
        items.add(new MenuEntry(103, R.drawable.ic_nav_report, LocaleManager.getString2(context, 722), selectedMenu != 103));
        if (LocaleManager.isTranslationToolEnabled(context)) {
            items.add(new MenuEntry(104, R.drawable.ic_nav_translation, LocaleManager.getString2(context, 2), selectedMenu != 104));
        }
        items.add(new MenuEntry(105, R.drawable.ic_nav_restart, LocaleManager.getString2(context, 326), selectedMenu != 105));
        items.add(new MenuEntry(106, R.drawable.ic_nav_backup, LocaleManager.getString2(context, 654), selectedMenu != 106));
        StringTemplate template = new StringTemplate(LocaleManager.getString2(context, 699));
        template.put("app_name", appName);
        items.add(new MenuEntry(107, R.drawable.ic_nav_about, template.render(), selectedMenu != 107));
        return items;
    }

    /**
     * On a successful load, shows message 10, dismisses the info dialog and reopens MainActivity;
     * on failure shows 11 and leaves the dialog open. uri is null in non-scoped builds.
     */
    static void onTranslationUriPicked(Context context, Uri uri, DialogBuilder builder) {
        if (LocaleManager.loadStringResource(context, uri)) {
            ToastUtils.showShort(context, 10);
            builder.dismissDialog();
            openMainActivity(context);
            return;
        }
        ToastUtils.showShort(context, 11);
    }

    /**
     * Non-scoped builds write at once with a null URI. Scoped builds open a picker with plain-text
     * type, the suggested name strings.export.txt and the storage key TranslationTool.SaveUri. The
     * context must be a BaseActivity, or the cast throws.
     */
    static void exportTranslationFile(Context context, boolean includeDiff, TextView resultText) {
        if (!BuildFlags.scopedStorage) {
            writeTranslationExport(context, includeDiff, null, resultText);
            return;
        }
        StorageHelper.showKitKatPicker("TRANSLATION_EXPORT", (BaseActivity) context, "text/plain", "strings.export.txt", "TranslationTool.SaveUri", new UriResultCallback(context, includeDiff, resultText));
    }

    /**
     * Same split for import: non-scoped builds load at once with a null URI, while scoped builds
     * pick a plain-text file first.
     */
    static void pickTranslationFile(Context context, DialogBuilder builder) {
        if (!BuildFlags.scopedStorage) {
            onTranslationUriPicked(context, null, builder);
        } else {
            FilePickHelper.pickFile((BaseActivity) context, "text/plain", "TranslationTool.SaveUri", new UriPickListener2(context, builder));
        }
    }

    /**
     * Maps each menu id from getMenuItems to its screen or dialog and returns true; any other id
     * returns false and is left unhandled.
     */
    public static boolean onMenuItemSelected(BaseActivity activity, int action) {
        if (action == 100) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
            return true;
        } else if (action == 101) {
            ExternalLinks.openStorePage(activity);
            return true;
        } else if (action == 102) {
            ExternalLinks.shareApp(activity);
            return true;
        } else if (action == 103) {
            BugReportHelper.showBugReportDialog(activity);
            return true;
        } else if (action == 104) {
            showTranslationInfo(activity);
            return true;
        } else if (action == 105) {
            activity.startActivity(new Intent(activity, RestartActivity.class));
            return true;
        } else if (action == 106) {
            activity.startActivity(new Intent(activity, BackupActivity.class));
            return true;
        } else if (action == 107) {
            activity.startActivity(new Intent(activity, AboutActivity.class));
            return true;
        } else {
            return false;
        }
    }
}
