/*
 * Click handler that asks the parameter choice control to show its choices; the clicked view is
 * ignored.
 */
package app.activity;

import android.view.View;

class PanelClickListener5 implements View.OnClickListener {
    final ParameterChoiceControl host;

    PanelClickListener5(ParameterChoiceControl control) {
        this.host = control;
    }

    @Override
    public void onClick(View view) {
        host.showChoices();
    }
}
