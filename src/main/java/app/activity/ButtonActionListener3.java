package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

class ButtonActionListener3 implements View.OnClickListener {
    final Button action;
    final Context context;
    final ToolPage menuItem;
    final ObjectLayer layer;

    ButtonActionListener3(ObjectLayer objectLayer, ToolPage toolPage, Context context, Button button) {
        this.layer = objectLayer;
        this.menuItem = toolPage;
        this.context = context;
        this.action = button;
    }

    @Override
    public void onClick(View view) {
        // Passes the button stored at construction, not the clicked view argument, to the shape
        // style picker.
        ObjectLayer.access$3600(this.layer, this.menuItem, this.context, this.action);
    }
}
