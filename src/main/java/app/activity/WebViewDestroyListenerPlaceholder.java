package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Runs when the GIF copy ends, as GifToolDialogListener does.
 */
class WebViewDestroyListenerPlaceholder extends GifToolDialogListener {

    WebViewDestroyListenerPlaceholder(ToolGifActivity activity, DialogBuilder handle, String[] errorHolder) {
        super(activity, handle, errorHolder);
    }
}
