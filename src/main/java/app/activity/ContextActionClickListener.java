package app.activity;

import android.content.Context;
import android.view.View;

class ContextActionClickListener implements View.OnClickListener {
    final ListController owner;
    final ItemModel target;
    final Context context;

    ContextActionClickListener(ListController owner, ItemModel target, Context context) {
        this.owner = owner;
        this.target = target;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Acts on the item captured at construction, not on the view that was clicked.
        this.owner.showActionMenu(this.target, this.context);
    }
}
