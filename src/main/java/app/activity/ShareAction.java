/*
 * Shares the edited image with another app. failUnsupported finds the activities outside this app
 * that accept SEND or ATTACH_DATA for the image MIME type and shows them in a reorderable grid
 * dialog beside an editable file name. If that lookup throws, shareAsFile prepares a plain SEND
 * intent and starts the save instead. onSaveFailed writes the bitmap, copies it into a share
 * directory and attaches the provider URI to shareIntent. shareIntent, chooserTitle and fileName4
 * carry state from the preparation step, so they must be set before onSaveFailed reads them.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.language.LocaleManager;
import app.info.Logger;
import core.settings.SettingsStore;
import app.provider.LShareProvider;
import app.security.FileUtil;
import app.security.FileUtils;

import cook.myphoto.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.DragSortAdapter;
import lib.ui.widget.PresetGridView;
import lib.ui.widget.WidgetFactory;

public class ShareAction extends BitmapSaver {
    /**
     * Title passed with shareIntent to sendIntentResult; shareAsFile sets it to null.
     */
    String chooserTitle;
    /**
     * onSaveFailed adds the file URI to this intent, and reads its action to choose between a data
     * URI and a stream extra.
     */
    Intent shareIntent;
    /**
     * Base file name without the format suffix; copyToShareDir names the copy from it.
     */
    String fileName4;

    /**
     * One activity that can receive the image, together with the intent action under which it was
     * found.
     */
    static class ShareTarget {
        public final String label;
        public final Drawable icon;
        public final String packageName;
        public final String activityName;
        public final String action;

        public ShareTarget(String label, Drawable icon, String packageName, String activityName, String action) {
            this.label = label;
            this.icon = icon;
            this.packageName = packageName;
            this.activityName = activityName;
            this.action = action;
        }

        /**
         * Builds the identity used to persist grid order. For example, package p, activity p.Act
         * and SEND give "p:p.Act:S"; ATTACH_DATA becomes A and any other action stays in full. An
         * activity found under both actions therefore gets two distinct keys.
         */
        public String getKey() {
            String shortAction = this.action;

            if (shortAction.equals("android.intent.action.SEND")) {
                shortAction = "S";
            } else if (shortAction.equals("android.intent.action.ATTACH_DATA")) {
                shortAction = "A";
            }

            return this.packageName + ":" + this.activityName + ":" + shortAction;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }

    /**
     * Grid adapter over share targets with drag reordering. The order is saved as a
     * comma-separated key list under Home.Save.Share.Order, and backup holds a snapshot while the
     * user edits.
     */
    static class ShareTargetAdapter extends DragSortAdapter {
        private List<ShareTarget> targets;
        private List<ShareTarget> backup;

        /**
         * Keeps the given list itself as storage, so sorting and reordering also change the
         * caller's list. The adapter sorts by label, then moves saved-order targets to the front.
         * For example, sorted [A,B,C] with saved "kC,kA," becomes [C,A,B].
         */
        public ShareTargetAdapter(List list) {
            this.targets = list;

            Collections.sort(this.targets, new ShareTargetComparator());

            // Apply the user's saved ordering; targets not in it keep their sorted order at the end
            String order = SettingsStore.getInstance().getString("Home.Save.Share.Order", "");
            String[] keys = order.split(",");
            // split drops trailing empty entries, so saveOrder's final comma adds no key. An empty
            // saved string still yields one empty key, which matches no target because every key
            // contains colons.
            if (keys.length > 0) {
                Map<String, Integer> indices = new HashMap();
                int size = this.targets.size();
                int i;
                for (i = 0; i < size; ++i) {
                    // If two targets share a key, the later position wins. The earlier target is
                    // then placed among the leftovers.
                    indices.put(this.targets.get(i).getKey(), Integer.valueOf(i));
                }

                LinkedList customOrdered = new LinkedList();

                for (String key : keys) {
                    Integer index = indices.get(key);
                    if (index != null) {
                        int position = index.intValue();
                        ShareTarget item = this.targets.get(position);
                        if (item != null) {
                            customOrdered.add(item);
                            // Nulling the used slot makes the leftover pass skip it. A key
                            // repeated in the saved string then finds null and is ignored.
                            this.targets.set(position, null);
                        }
                    }
                }

                // Appends the targets not named in the saved order, still in label order; unknown
                // saved keys simply had no effect.
                for (ShareTarget remaining : this.targets) {
                    if (remaining != null) {
                        customOrdered.add(remaining);
                    }
                }

                // Rewrites the shared list in place instead of swapping the reference, so holders
                // of the same list see the new order.
                this.targets.clear();
                this.targets.addAll(customOrdered);
                customOrdered.clear();
            }
        }

        @Override
        public boolean moveItem(int srcPos, int tarPos) {
            ShareTarget t = this.targets.get(srcPos);
            this.targets.set(srcPos, this.targets.get(tarPos));
            this.targets.set(tarPos, t);
            return true;
        }

        @Override
        public int getCount() {
            return this.targets.size();
        }

        @Override
        public Object getItem(int pos) {
            // Out-of-range positions yield null, which getView treats as a row left unchanged.
            return pos >= 0 && pos < this.targets.size() ? this.targets.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return (long) pos;
        }

        @Override
        public boolean isDraggable(int pos) {
            return true;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            LinearLayout layout;
            TextView text;
            Context context = parent.getContext();
            if (convertView == null) {
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER);
                text = WidgetFactory.createTextView(context, Gravity.CENTER_HORIZONTAL);
                // Id 1000 must match getDragHandleId so the drag handle can be found.
                text.setId(1000);
                text.setSingleLine(true);
                text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                int padding = LocaleManager.dpToPx(context, 8);
                text.setPadding(padding, padding, padding, padding);
                text.setCompoundDrawablePadding(LocaleManager.dpToPx(context, 8));
                this.registerView(text);
                layout.addView(text);
            } else {
                layout = (LinearLayout) convertView;
                text = (TextView) layout.getChildAt(0);
            }

            ShareTarget target = (ShareTarget) this.getItem(pos);
            if (target != null) {
                text.setText(target.label);
                int iconSize = LocaleManager.dpToPx(context, 64);
                // setCompoundDrawables draws with the drawable's current bounds, so 64 dp square
                // bounds are set before the icon is placed in the top slot above the label.
                target.icon.setBounds(0, 0, iconSize, iconSize);
                text.setCompoundDrawables(null, target.icon, null, null);
                // While editing, only the selected position is highlighted and other rows are
                // transparent. Outside editing, each row gets the regular item background.
                if (this.isEditable()) {
                    if (pos == this.getSelectedPosition()) {
                        layout.setBackgroundColor(LocaleManager.resolveColor(context,
                                R.color.drag_highlight));
                    } else {
                        layout.setBackgroundColor(0);
                    }
                } else {
                    layout.setBackgroundResource(R.drawable.widget_item_bg);
                }
            }

            return layout;
        }

        @Override
        public int getDragHandleId() {
            return 1000;
        }

        /**
         * Snapshots the current order so cancelEdit can restore it. backup is first created here,
         * so saveOrder, resetOrder and cancelEdit need beginEdit to have run at least once.
         */
        public void beginEdit() {
            if (this.backup == null) {
                this.backup = new LinkedList();
            }

            this.backup.clear();
            this.backup.addAll(this.targets);
        }

        /**
         * Persists the keys in current order, each followed by a comma, e.g. "k1,k2,". The
         * snapshot is dropped because the edit is kept.
         */
        public void saveOrder() {
            this.backup.clear();
            StringBuilder sb = new StringBuilder();
            for (ShareTarget info : this.targets) {
                sb.append(info.getKey());
                sb.append(",");
            }

            SettingsStore.getInstance().putString("Home.Save.Share.Order", sb.toString());
        }

        /**
         * Returns to label order and stores an empty order string. The constructor matches that
         * string against no target, so later dialogs also open in label order.
         */
        public void resetOrder() {
            this.backup.clear();
            Collections.sort(this.targets, new ShareTargetComparator());
            this.notifyDataSetChanged();
            SettingsStore.getInstance().putString("Home.Save.Share.Order", "");
        }

        /**
         * Puts back the order captured by beginEdit and redraws the grid.
         */
        public void cancelEdit() {
            this.targets.clear();
            this.targets.addAll(this.backup);
            this.backup.clear();
            this.notifyDataSetChanged();
        }

        @Override
        protected void onRelease() {
            this.targets.clear();
            if (this.backup != null) {
                this.backup.clear();
            }
        }
    }

    public ShareAction(Context context) {
        super(context, 353, R.drawable.save_share);
    }

    /**
     * Prepares a SEND intent with no chosen target, keeps chooserTitle null, stores the base name
     * passed through FileUtil.limitLength with the format name's length, reports the name with the
     * format appended, and starts the save.
     */
    private void shareAsFile() {
        String filePath = this.getPath();
        // Takes the name from getPath when it is set, otherwise from the name part of getFileName.
        // Element 0 of the split serves as the base name.
        String[] nameParts = FileUtil.splitFileName(filePath == null ? FileUtil.extractName(this.getFileName()) : filePath);

        this.shareIntent = new Intent("android.intent.action.SEND");
        this.shareIntent.setType(this.getMimeType());
        // The read grant lets the receiver open the content URI that onSaveFailed adds later.
        this.shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        this.shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        this.chooserTitle = null;
        this.fileName4 = FileUtil.limitLength(nameParts[0], this.getFormatName().length());
        this.notifyPath(this.fileName4 + this.getFormatName());
        this.startSave();
    }

    @Override
    public void failUnsupported() {
        String mimeType = this.getMimeType();
        List<ShareTarget> matches = new ArrayList();

        try {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType(mimeType);
            this.addMatchingTargets(matches, sendIntent);
            Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
            attachIntent.setType(mimeType);
            this.addMatchingTargets(matches, attachIntent);
        } catch (Throwable e) {
            e.printStackTrace();
            this.shareAsFile();
            return;
        }

        if (matches.size() <= 0) {
            this.sendError(21, null);
            return;
        }

        Context context = this.getContext();
        DialogBuilder dialog = new DialogBuilder(context);
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Top row, aligned to the end, holds the order button and the edit toolbar, which starts
        // hidden as GONE.
        LinearLayout toolbarRow = new LinearLayout(context);
        toolbarRow.setOrientation(LinearLayout.HORIZONTAL);
        toolbarRow.setGravity(Gravity.END);
        rootLayout.addView(toolbarRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        String filePath = this.getPath();
        String[] nameParts = FileUtil.splitFileName(filePath == null ? FileUtil.extractName(this.getFileName()) : filePath);
        LinearLayout nameRow = new LinearLayout(context);
        nameRow.setOrientation(LinearLayout.HORIZONTAL);
        TextView nameLabel = WidgetFactory.createLabel(context);
        nameLabel.setText(LocaleManager.getString2(context, 77));
        nameRow.addView(nameLabel);
        // Prefilled with the base name only. The format name sits beside it as a fixed label, so
        // the suffix is not editable. The field is passed to ShareTargetClickListener.
        EditText nameEdit = WidgetFactory.createEditText(context);
        nameEdit.setText(nameParts[0]);
        nameEdit.setSingleLine(true);
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the field take the row width left after the two labels.
        nameParams.weight = 1.0F;
        nameParams.leftMargin = LocaleManager.dpToPx(context, 4);
        nameParams.rightMargin = nameParams.leftMargin;
        nameRow.addView(nameEdit, nameParams);

        TextView extLabel = WidgetFactory.createLabel(context);
        extLabel.setText(this.getFormatName());
        nameRow.addView(extLabel);

        PresetGridView gridView = WidgetFactory.createGridView(context);
        ShareTargetAdapter adapter = new ShareTargetAdapter(matches);
        // Starts with editing off, so rows use the regular item background.
        adapter.setEditable(false);
        gridView.setAdapter(adapter);

        int columnWidth;
        // Column width depends on FileUtils.getScreenSize: 90 dp for values up to 2, 120 dp above
        // that. AUTO_FIT then fits as many columns as the width allows; for example, 360 dp at 90
        // dp gives about 4.
        if (FileUtils.getScreenSize(context) <= 2) {
            columnWidth = LocaleManager.dpToPx(context, 90);
        } else {
            columnWidth = LocaleManager.dpToPx(context, 120);
        }

        gridView.setColumnWidth(columnWidth);
        gridView.setNumColumns(GridView.AUTO_FIT);
        // The click listener gets the same matches list the adapter sorts and reorders, so a grid
        // position maps to the same entry in both.
        gridView.setOnItemClickListener(new ShareTargetClickListener(this, adapter, dialog, matches, mimeType, nameEdit));

        int btnWidth = LocaleManager.dpToPx(context, 80);

        Button orderBtn = new Button(context);
        orderBtn.setMinimumWidth(btnWidth);
        orderBtn.setText(LocaleManager.getString2(context, 362));
        toolbarRow.addView(orderBtn);

        LinearLayout editToolbar = new LinearLayout(context);
        editToolbar.setOrientation(LinearLayout.HORIZONTAL);
        editToolbar.setVisibility(View.GONE);
        toolbarRow.addView(editToolbar);

        Button okBtn = new Button(context);
        okBtn.setMinimumWidth(btnWidth);
        okBtn.setText(LocaleManager.getString2(context, 50));
        editToolbar.addView(okBtn);

        Button resetBtn = new Button(context);
        resetBtn.setMinimumWidth(btnWidth);
        resetBtn.setText(LocaleManager.getString2(context, 55));
        editToolbar.addView(resetBtn);

        Button cancelEditBtn = new Button(context);
        cancelEditBtn.setMinimumWidth(btnWidth);
        cancelEditBtn.setText(LocaleManager.getString2(context, 52));
        editToolbar.addView(cancelEditBtn);

        // Each of the four listeners receives the order button, the edit toolbar and the adapter.
        orderBtn.setOnClickListener(new ShowLayoutClickListener(this, orderBtn, editToolbar, adapter, context));
        okBtn.setOnClickListener(new ToggleClickListener7(this, orderBtn, editToolbar, adapter));
        resetBtn.setOnClickListener(new ResetClickListener5(this, orderBtn, editToolbar, adapter));
        cancelEditBtn.setOnClickListener(new ShowPanelClickListener2(this, orderBtn, editToolbar, adapter));

        // The grid is added before the name row and has weight 1, so it fills the space between
        // the top row and the name row.
        LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridParams.weight = 1.0F;
        gridParams.topMargin = LocaleManager.dpToPx(context, 8);
        rootLayout.addView(gridView, gridParams);

        LayoutParams nameRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameRowParams.topMargin = LocaleManager.dpToPx(context, 8);
        rootLayout.addView(nameRow, nameRowParams);

        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setButtonClickListener(new DialogCloseListener4(this));
        dialog.setCancelListener(new DismissCallback2(this, adapter));
        dialog.setCustomView(rootLayout);
        dialog.show();
    }

    private void addMatchingTargets(List<ShareTarget> matches, Intent intent) {
        // Adds one ShareTarget per resolved activity, tagged with the intent's action, and skips
        // entries with a null package name or this app's own package. MATCH_DEFAULT_ONLY keeps
        // only activities that accept the default category, which implicit starts require.
        String myPkg = this.getContext().getPackageName();
        PackageManager pm = this.getContext().getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!apps.isEmpty()) {
            Iterator iterator = apps.iterator();

            // The inner do-while pulls the next ResolveInfo until one has a package name, and
            // returns when the iterator runs out.
            while (true) {
                ResolveInfo app;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    app = (ResolveInfo) iterator.next();
                } while (app.activityInfo.packageName == null);

                // Skip this app's own activities
                if (!app.activityInfo.packageName.equals(myPkg)) {
                    String packageName = app.activityInfo.packageName;
                    String activityName = app.activityInfo.name;
                    String label = app.loadLabel(pm).toString();
                    Drawable icon = app.loadIcon(pm);
                    matches.add(new ShareTarget(label, icon, packageName, activityName, intent.getAction()));
                }
            }
        }
    }

    /**
     * Copies the saved file into shareDir under the trimmed base name from fileName4, falling back
     * to "noname" when the trimmed name is empty, with the format name appended. Returns a
     * provider URI built from the tag, the current time and that name. Failures reach the caller
     * as ErrnoException2.
     */
    private Uri copyToShareDir(String logTag, String sourcePath, String shareDir) throws app.exception.ErrnoException2 {
        FileUtil.makeDirs(shareDir);
        String name = FileUtil.extractName(this.fileName4).trim();

        if (name.length() <= 0) {
            name = "noname";
        }

        name = name + this.getFormatName();
        LIoUtil.copyFile(sourcePath, shareDir + '/' + name);
        return LShareProvider.getShareUri(logTag, System.currentTimeMillis(), name);
    }

    @Override
    protected void onSaveFailed() {
        String path;
        Logger.debug(this, "Save.Share");
        try {
            path = this.saveBitmap();
        } catch (app.exception.ErrnoException2 saveError) {
            saveError.printStackTrace();
            if (saveError.matchesErrno(28)) {
                this.sendError(32, null);
            } else {
                this.sendErrorWithCause(370, saveError.describe(this.getContext()), saveError);
            }
            return;
        }

        Uri uri;

        try {
            // Tries the external share directory first. An unwritable directory is turned into an
            // ErrnoException2 so that the catch below retries in the internal directory.
            String shareDir = FileUtil.getExternalDir(this.getContext(), "share", null, true);
            if (!(new File(shareDir)).canWrite()) {
                throw new app.exception.ErrnoException2("canWrite", shareDir, 1);
            }

            uri = this.copyToShareDir("e-share", path, shareDir);
        } catch (app.exception.ErrnoException2 externalError) {
            try {
                uri = this.copyToShareDir("i-share", path, FileUtil.getInternalDir(this.getContext(), "share", null, true));
            } catch (app.exception.ErrnoException2 internalError) {
                internalError.printStackTrace();
                if (internalError.matchesErrno(28)) {
                    this.sendError(32, null);
                } else {
                    this.sendErrorWithCause(370, internalError.describe(this.getContext()), internalError);
                }
                return;
            }
        }

        // A null URI from the provider is reported as error 370 with no detail.
        if (uri == null) {
            this.sendErrorWithCause(370, null, null);
        } else {
            Logger.debug(this, "Save.Share: uri=" + uri);
            // ATTACH_DATA receivers get the URI as the intent data plus a mimeType extra; SEND
            // receivers get it as EXTRA_STREAM.
            if ("android.intent.action.ATTACH_DATA".equals(this.shareIntent.getAction())) {
                this.shareIntent.setData(uri);
                this.shareIntent.putExtra("mimeType", this.getMimeType());
            } else {
                this.shareIntent.putExtra("android.intent.extra.STREAM", uri);
            }
            this.sendIntentResult(this.shareIntent, this.chooserTitle);
        }
    }

    /**
     * Orders targets by label with String.compareTo, which is case-sensitive, so "Zed" sorts
     * before "apple".
     */
    private static class ShareTargetComparator implements Comparator<ShareTarget> {
        @Override
        public int compare(ShareTarget a, ShareTarget b) {
            return a.label.compareTo(b.label);
        }
    }
}
