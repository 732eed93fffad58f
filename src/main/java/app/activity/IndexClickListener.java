/*
 * Click handler bound to one preset slot. Each click selects the preset at the index fixed at
 * construction.
 */
package app.activity;

import android.view.View;

class IndexClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        param.selectPreset(index);
    }

    final CorrectionFilterPanel param;
    final int index;
    IndexClickListener(CorrectionFilterPanel param, int index) {
        this.param = param;
        this.index = index;
    }
}
