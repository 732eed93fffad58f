/*
 * Title-bar click handler that flips the pager between page 0 and page 1. Any page other than 0
 * goes back to 0.
 */
package app.activity;

import android.view.View;

class PagerToggleListener implements View.OnClickListener{private final MainActivity.TitleBar __parent;
PagerToggleListener(MainActivity.TitleBar parent){
  super();
  this.__parent=parent;
  }@Override
public void onClick(View p1){
__parent.pager.
        setCurrentItem(__parent.pager.
        getCurrentItem() == 0 ? 1 : 0);  }
}
