/*
 * Click handler that opens the font-folder selection dialog with the font manager's folder data,
 * passing the captured runnable along to it.
 */
package app.activity;

import android.view.View;

final
  class RunOnClickListener implements View.OnClickListener{private final BaseActivity __parent;
  final Runnable val$task;
RunOnClickListener(BaseActivity parent,Runnable p0){
  super();
  this.__parent=parent;
  this.val$task=p0;  }@Override
public void onClick(View p1){
  
FileDeleteTask.showSelectionDialog
      (__parent,FontManager.folderFonts
       ,FontManager
       .folders,val$task);
  }}
