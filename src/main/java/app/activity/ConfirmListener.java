/*
 * Handles the buttons of a gallery-save dialog. Button 0 lets the user pick a path under the
 * captured title and hands it to a path callback tied to the save task. Button 1 opens the FAQ
 * page for the captured reference. Any other index only closes the dialog.
 */
package app.activity;

import android.content.Context;

import app.activity.dialogs.ExternalLinks;
import lib.ui.widget.DialogBuilder;

class ConfirmListener implements DialogBuilder.ButtonClickListener{final GallerySaveTask task;
  final Context val$context;
 final String val$title;
 final String val$ref;
ConfirmListener(GallerySaveTask parent,Context p0,String p1,String  p2){
  super();
  this.task=parent;
  this.val$context=p0;
  this.val$title=p1;
  this.val$ref=p2;  }@Override
public void onButtonClick(DialogBuilder handle,int index){
// The dialog is dismissed first for every index, before any follow-up action starts.
handle.dismissDialog(
  );if(index==0){    FilePickHelper.pickPath    ((BaseActivity)val$context      ,val$title
    ,new PathChangeListener(this));
    }
        
    else if(index==1){
      ExternalLinks.openFaqPage(val$context,val$ref);
    }
    
   }
}
