/*
 * On click, opens the object layer's position picker, passing the context, string 113 as its label
 * and the captured button.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.language.LocaleManager;

class PickerClickListener2 implements View.OnClickListener {
    final ObjectLayer owner;
    final Context context;
    final Button button;

    PickerClickListener2(ObjectLayer objectLayer, Context context, Button button) {
        this.owner = objectLayer;
        this.context = context;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        this.owner.position.showPicker(this.context, LocaleManager.getString2(this.context, 113), this.button);
    }
}
