package app.activity;

import android.view.View;

import lib.ui.widget.TaskDialog;

class ButtonOpenListener implements View.OnClickListener{final HomeActivity activity;
ButtonOpenListener(HomeActivity parent){
super();
this.activity=parent;
  }@Override
public void onClick(View p1){
// The work runs through a TaskDialog instead of directly inside the click.
new TaskDialog(activity.getContext()).start(new RepaintRunnable(this));
    }
}
