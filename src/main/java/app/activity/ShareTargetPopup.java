package app.activity;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.security.FileUtil;
import cook.myphoto.editor.R;
import app.language.LocaleManager;
import lib.ui.widget.WidgetFactory;

import java.util.ArrayList;

/**
 * Shows a popup to choose between the SAF location and shared storage volumes
 * ({@link StorageHelper.StorageVolumeInfo}).
 *
 * On Android 8.0+ (API >= 26), or when there are no shared storage volumes,
 * calls the listener directly with the SAF location.
 */
public class ShareTargetPopup {

    /**
     * Callback interface for the chosen save target.
     */
    public interface TargetChosenListener {
        /**
         * @param targetPath the SAF location, or the path of a shared storage volume
         */
        void onTargetChosen(String targetPath);
    }

    /**
     * Show a popup window with targets.
     * Each item shows a path and the volume display name.
     * If only the SAF target is available, calls the listener directly without showing the popup.
     *
     * @param context  activity context
     * @param anchor   the anchor view to show the popup near
     * @param listener callback with the chosen target path
     */
    public static void showTargetMenu(Context context, View anchor, final TargetChosenListener listener) {
        // Every path below offers this location, so it is read once up front.
        final String safPath = FileUtil.getSaveLocation(null);

        // From API 26 (Android 8.0) no popup is shown; the listener gets the SAF location at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0+: SAF location only
            listener.onTargetChosen(safPath);
            return;
        }

        ArrayList<StorageHelper.StorageVolumeInfo> volumes = StorageHelper.listVolumes(context);
        // An empty volume list skips the popup too.
        if (volumes.size() <= 0) {
            // No shared storage volumes, use SAF only
            listener.onTargetChosen(safPath);
            return;
        }

        // Items for SAF and each volume
        final ArrayList<String> itemPaths = new ArrayList<>();
        final ArrayList<String> volumeNames = new ArrayList<>();

        // The SAF location is always the first item. The two lists stay index-aligned, and a null
        // name marks the entry with no volume.
        itemPaths.add(safPath);
        volumeNames.add(null); // SAF has no volume name

        for (StorageHelper.StorageVolumeInfo volume : volumes) {
            itemPaths.add(volume.path);
            volumeNames.add(volume.name);
        }

        final lib.ui.widget.PopupPanel popup = new lib.ui.widget.PopupPanel(context);
        int padH = LocaleManager.dpToPx(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The popup is never narrower than its anchor.
        layout.setMinimumWidth(anchor.getWidth());

        // One listener serves every row; each row carries its own path in its tag.
        TagClickListener2 clickListener = new TagClickListener2(popup, listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                WidgetFactory.getListItemHeight(context));

        int count = itemPaths.size();
        for (int i = 0; i < count; i++) {
            String path = itemPaths.get(i);
            String name = volumeNames.get(i);
            // For example "/storage/X (SD card)"; the SAF row shows the bare path.
            String label = name != null ? path + " (" + name + ")" : path;

            TextView tv = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
            // The tag holds the path, not the label, so the listener never gets the decorated
            // text.
            tv.setTag(path);
            tv.setSingleLine(true);
            // Middle ellipsis keeps both the start and the end of a long path visible.
            tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tv.setText(label);
            tv.setBackgroundResource(R.drawable.widget_item_bg);
            tv.setPadding(padH, 0, padH, 0);
            tv.setOnClickListener(clickListener);
            layout.addView(tv, params);
        }

        popup.setContentView(layout);
        popup.show(anchor);
    }
}
