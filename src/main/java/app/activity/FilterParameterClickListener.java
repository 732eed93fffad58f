/*
 * Opens a numeric value editor for a slider filter parameter, starting at the slider's current
 * position.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.activity.dialogs.ValueEditor;

class FilterParameterClickListener implements View.OnClickListener {
    final Context context;
    final SliderFilterParameterView view;

    FilterParameterClickListener(SliderFilterParameterView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        // Without a filter parameter the tap does nothing.
        if (this.view.getFilterParameter() == null) {
            return;
        }

        // The context must be a BaseActivity. FilterSeekBinding gets this listener, which gives it
        // access to the view and its slider.
        ValueEditor.show((BaseActivity) this.context, this.view.slider.getProgress(), new FilterSeekBinding(this));
    }
}
