/*
 * Click handler that clears the PDF tool's item data by passing false and null, then redraws the
 * grid and closes the captured dialog.
 */
package app.activity;

import android.view.View;
import lib.ui.widget.DialogBuilder;

class ToolPdfClickListener3 implements View.OnClickListener{private final ToolPdfActivity __parent;
 final DialogBuilder val$next;
ToolPdfClickListener3(ToolPdfActivity parent,DialogBuilder p0){
  super();
  this.__parent=parent;
  this.val$next=p0;  }@Override
public void onClick(View p1){
__parent.
        setItemData(false,null);__parent.invalidateGrid(
        );val$next.dismissDialog();
    }}
