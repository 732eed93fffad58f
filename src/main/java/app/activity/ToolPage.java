/*
 * Base for tool pages that share one activity, a cache size derived from memory and screen size,
 * an optional save task and a listener for selected media items. Subclasses create and bind their
 * views and apply options to a job. The base forwards activity results to the save task and
 * cancels that task on destroy.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import app.security.FileUtils;
import core.settings.SettingsStore;

public abstract class ToolPage {
    private final BaseActivity activity;
    private ImageSaveTask container;
    private final long cacheSize;
    private ItemsListener listener;

    public interface ItemsListener {
        void onItemsSelected(ArrayList<MediaItem> arrayList);
    }

    public interface OnCompleteListener {
        void onComplete(int resultCode);
    }

    public abstract void applyOptions(ImageJob imageJob);

    public abstract View createView(int i);

    public abstract void bindView(View view);

    public abstract void restoreState(String str, boolean z);

    public abstract void start();

    public void onListUpdated(ArrayList<MediaItem> arrayList) {
    }

    public ToolPage(BaseActivity activity) {
        this.activity = activity;
        // Share of the memory budget left after two screen-sized buffers, capped at 30000000
        long cacheSize2 = (MemoryUtil.getCacheBudget(this.activity)
                - FileUtils.getDisplayWidth(this.activity) * FileUtils.getDisplayHeight(this.activity) * 2) / 8L;
        // Example: a budget of 100000000 and a 1080x1920 screen give (100000000 - 4147200) / 8 =
        // 11981600, which is below the cap.
        this.cacheSize = cacheSize2 > 30000000L ? 30000000L : cacheSize2;
    }

    public final void setListener(ItemsListener listener) {
        this.listener = listener;
    }

    public final BaseActivity getActivity() {
        return this.activity;
    }

    public final Context getContext() {
        return this.activity;
    }

    protected final long getCacheSize() {
        return this.cacheSize;
    }

    public ImageSaveTask getContainer() {
        return this.container;
    }

    protected final void notifyResult(ArrayList<MediaItem> mediaItems) {
        // A listener exception is only printed, so a failing listener does not stop the page.
        ItemsListener listener = this.listener;
        if (listener != null) {
            try {
                listener.onItemsSelected(mediaItems);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onPause() {
    }

    public void setContainer(ImageSaveTask container2) {
        this.container = container2;
    }

    public void destroy() {
        // onPause runs first; the task is then cancelled and cleared, so later activity results
        // are no longer forwarded.
        onPause();
        ImageSaveTask container = this.container;
        if (container != null) {
            container.cancel(true);
            this.container = null;
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ImageSaveTask container = this.container;
        if (container != null) {
            container.handleActivityResult(this, requestCode, resultCode, intent);
        }
    }

    /**
     * Stores the options into settings and sets them as the task's finish listener. Settings not
     * yet in the HISTORY category are tagged and added to the named list, while existing HISTORY
     * entries are updated in place.
     */
    public static void saveToHistory(ImageSaveTask saveTask, ImageOutputOptions options, String wellKnownListName, SettingsStore.CurveSettings settings) {
        options.saveSettings(settings);
        saveTask.setFinishListener(settings);
        if (settings.category == null || !settings.category.equals("HISTORY")) {
            settings.category = "HISTORY";
            SettingsStore.getInstance().add(wellKnownListName, settings);
            return;
        }
        SettingsStore.getInstance().update(settings);
    }
}
