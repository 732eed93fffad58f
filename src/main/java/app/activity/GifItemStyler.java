package app.activity;

import core.settings.SettingsStore;

/**
 * Frame badge of the GIF tool: the frame's delay in ms. New frames get the stored default delay.
 */
class GifItemStyler extends MediaPickerActivity.ItemStyler {
    final ToolGifActivity activity;

    GifItemStyler(ToolGifActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public String getLabel(Object data) {
        return data instanceof Integer ? data + "ms" : null;
    }

    @Override
    public Object getValue() {
        return Integer.valueOf(activity.normalizeDelay(SettingsStore.getInstance().getInt("Tool.Gif.FrameDelay", 500)));
    }
}
