/*
 * Click handler that closes the crop panel's popup and opens a dialog for reordering its ratio
 * presets, with the result handled by CropRatioOrderListener.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.PopupPanel;

class ShowPickerClickListener implements View.OnClickListener {
    final CropPanel owner;
    final PopupPanel popup;
    final Context context;
    ShowPickerClickListener(CropPanel owner, PopupPanel popup, Context context) {
        this.owner = owner;
        this.popup = popup;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The popup is hidden before the dialog opens so the two are never shown together.
        popup.hide();
        // Both the full ratio list and the active subset are passed, and the context is cast to
        // BaseActivity for the dialog.
        RatioPreset.showReorderDialog((BaseActivity) context, owner.ratios, owner.activeRatios, new CropRatioOrderListener(this));
    }
}
