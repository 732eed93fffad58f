package app.activity;

class SuffixTextCallback implements FilePickHelper.PathCallback {
    final FolderPickListener holder;
    final String suffix;
    SuffixTextCallback(FolderPickListener holder,String suffix) {
        this.holder=holder;
        this.suffix=suffix;
    }
    @Override
    public void onPath(String path) {
        // Shows the chosen folder with the suffix appended, so "/a" and "b" give "/a/b".
        holder.pathView.setText(path+"/"+suffix);
    }
}
