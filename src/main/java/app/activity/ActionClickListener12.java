package app.activity;

import android.view.View;

class ActionClickListener12 implements View.OnClickListener {
    final CropPanel owner;
    final CropPanel.RatioInputState state;

    ActionClickListener12(CropPanel owner, CropPanel.RatioInputState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void onClick(View view) {
        // Swaps the width and height of the size page.
        state.swapSizeValues();
    }
}
