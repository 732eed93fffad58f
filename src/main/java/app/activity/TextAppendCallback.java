/*
 * Appends each chosen text to the end of the input listener's edit text, keeping what is already
 * there.
 */
package app.activity;

class TextAppendCallback implements TextDialogs.OnTextChosenListener {
    final InputClickListener listener;

    TextAppendCallback(InputClickListener inputClickListener) {
        this.listener = inputClickListener;
    }

    @Override
    public void onTextChosen(String str, boolean z) {
        this.listener.editText.append(str);
    }
}
