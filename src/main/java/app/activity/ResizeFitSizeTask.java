package app.activity;

import core.settings.SettingsStore;

import java.util.List;

class ResizeFitSizeTask implements Runnable {
    final ResizeFitTool owner;

    ResizeFitSizeTask(ResizeFitTool owner) {
        this.owner = owner;
    }

    /**
     * Applies the fit, then adds the current size to the recent list under Resize.Fit.Size as
     * "width,height", for example "1920,1080".
     */
    public void run() {
        owner.refresh(null);
        List recentSizes = SettingsStore.getInstance().getRecentList("Resize.Fit.Size");
        SettingsStore store2 = SettingsStore.getInstance();
        String key = "Resize.Fit.Size";
        int[] size = this.owner.imageSize;
        int width = size[0];
        String value = new StringBuilder().append(width).append(",").append(size[1]).toString();
        store2.addRecent(key, recentSizes, value, 10);
    }
}
