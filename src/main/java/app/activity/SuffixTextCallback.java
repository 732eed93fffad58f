/*
 * Path callback that sets the holder's text to the chosen folder, a slash and the suffix, for
 * example "dir" and "out.zip" giving "dir/out.zip".
 */
package app.activity;

class SuffixTextCallback implements FilePickHelper.PathCallback {
    final ZipNameClickListener holder;
    final String suffix;
    SuffixTextCallback(ZipNameClickListener holder,String suffix) {
        this.holder=holder;
        this.suffix=suffix;
    }
    @Override
    public void onPath(String path) {
        holder.text.setText(path+"/"+suffix);
    }
}
