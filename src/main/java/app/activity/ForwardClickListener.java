/*
 * Forwards a click on the view to the parameter control so that it shows its list of choices.
 */
package app.activity;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final ParameterChoiceControl target;

    ForwardClickListener(ParameterChoiceControl parameterChoiceControl) {
        this.target = parameterChoiceControl;
    }

    @Override
    public void onClick(View view) {
        this.target.showChoices();
    }
}
