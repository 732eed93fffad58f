/*
 * Stores a picked path in the settings listener's first path slot and shows the same value as that
 * listener's button text.
 */
package app.activity;

class TextSetCallback implements FilePickHelper.PathCallback {
    final SettingsClickListener10 listener;

    TextSetCallback(SettingsClickListener10 settingsClickListener10) {
        this.listener = settingsClickListener10;
    }

    @Override
    public void onPath(String str) {
        this.listener.paths[0] = str;
        this.listener.button.setText(this.listener.paths[0]);
    }
}
