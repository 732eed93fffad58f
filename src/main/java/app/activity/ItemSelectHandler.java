package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Applies a sort order picked from the dialog. Picking the order already in use only closes the
 * dialog. A new order is stored, reported to eventListener, and the list is reloaded.
 */
class ItemSelectHandler implements DialogBuilder.ItemSelectListener {
    final AlbumPickerView pickerView;
    final String[] options;

    ItemSelectHandler(AlbumPickerView pickerView, String[] options) {
        this.pickerView = pickerView;
        this.options = options;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int index) {
        dialog.dismissDialog();
        String sort = this.options[index];
        if (!sort.equals(this.pickerView.sortOrder)) {
            this.pickerView.sortOrder = sort;
            if (this.pickerView.eventListener != null) {
                // A failing listener is only logged, so the reload below still runs.
                try {
                    this.pickerView.eventListener.setCurrentBucket(this.pickerView.sortOrder);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            AlbumPickerView picker = this.pickerView;
            picker.loaded = false;
            picker.resumeLoading();
        }
    }
}
