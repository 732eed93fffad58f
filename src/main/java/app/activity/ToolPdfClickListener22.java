/*
 * Click handler that sets the PDF tool's item data from true and the first item in its list, then
 * redraws the grid and closes the dialog. The list must not be empty.
 */
package app.activity;

import android.view.View;
import lib.ui.widget.DialogBuilder;

class ToolPdfClickListener22 implements View.OnClickListener{ final   ToolPdfActivity val$enabled;
 final DialogBuilder val$next;
ToolPdfClickListener22(ToolPdfActivity p0,DialogBuilder p1){
  super();
  this .val$enabled=p0;
  this.val$next=p1;  }@Override
public void onClick(View p1){
val$enabled.setItemData(
          
          true,val$enabled.items.get(0));
          val$enabled.invalidateGrid();val$next.dismissDialog();  }
    }
