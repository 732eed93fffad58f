/*
 * Item-select handler for a quality list. It closes the dialog, stores the chosen quality on the
 * panel, then asks the panel to refresh its quality controls.
 */
package app.activity;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import lib.ui.widget.DialogBuilder;

class QualityPickListener implements DialogBuilder.ItemSelectListener{private final QualityPanel __parent;
  final int[] val$values;
 final Context val$context;
 final Button val$button;
 final LinearLayout val$group;
QualityPickListener(QualityPanel parent,int[] p0,Context p1,Button p2,LinearLayout p3){
  super();
  this.__parent=parent;
  this.val$values=p0;
  this.val$context=p1;
  this.val$button=p2;
  this.val$group=p3;
  }@Override
public void onItemSelected(DialogBuilder handle,int id){
handle.dismissDialog();

      // Item 0 stores -1 rather than a quality value, and item n maps to values[n-1], so id 2
      // picks values[1].
      __parent.selectedQuality = id >= 1 ? val$values[id - 1] : -1;
      
QualityPanel.refreshQuality(__parent,val$context,false,val$button,val$group);

    }}
