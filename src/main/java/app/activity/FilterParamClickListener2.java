/*
 * Click listener tied to a HueParameterView; on click it checks the view's filter parameter for
 * null.
 */
package app.activity;

import android.view.View;

class FilterParamClickListener2 implements View.OnClickListener {
    final HueParameterView owner;

    FilterParamClickListener2(HueParameterView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.getFilterParameter() == null) {
        }
    }
}
