package app.activity;

/**
 * Puts the picked folder and the typed name back into the save path field.
 */
class GifOutputPathListener implements FilePickHelper.PathCallback {
    final CreateGifClickListener owner;
    final String name;

    GifOutputPathListener(CreateGifClickListener owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void onPath(String path) {
        owner.editText.setText(path + "/" + name);
    }
}
