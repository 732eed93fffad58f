/*
 * Writes a picked directory into the owner's edit text as the path, "/", then the fixed suffix.
 * For example, "/sdcard" with suffix "a.gif" gives "/sdcard/a.gif".
 */
package app.activity;

class PathTextListener implements FilePickHelper.PathCallback {
    final CreateGifClickListener owner;
    final String suffix;

    PathTextListener(CreateGifClickListener listener, String str) {
        this.owner = listener;
        this.suffix = str;
    }
    @Override // app.activity.FilePickHelper.PathCallback
    public void onPath(String str) {
        this.owner.editText.setText(str + "/" + this.suffix);
    }
}
