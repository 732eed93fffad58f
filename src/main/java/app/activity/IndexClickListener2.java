/*
 * Click handler bound to one filter index, captured at construction, that selects that filter in
 * the denoise editor.
 */
package app.activity;

import android.view.View;

class IndexClickListener2 implements View.OnClickListener{private final DenoiseEditor editor;
 final int val$index;
IndexClickListener2(DenoiseEditor parent,int p0){
  super();
  this.editor=parent;
  this.val$index=p0;  }@Override
public void onClick(View p1){
editor.selectFilter(val$index);
    }
}
