/*
 * Click handler that asks the object panel to show its handle options on each tap.
 */
package app.activity;

import android.view.View;

class EditorClickListener2 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        editor.showHandleOptions();
    }

    final ObjectPanel editor;
    EditorClickListener2(ObjectPanel editor) {
        this.editor = editor;
    }
}
