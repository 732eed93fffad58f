/*
 * Item-click handler for a grid of text choices. It passes the tapped string to the chosen-text
 * listener, records a scroll position for the next opening, then closes the dialog.
 */
package app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import lib.ui.widget.DialogBuilder;

final   class GridItemClickListener implements AdapterView.OnItemClickListener{private final GridView grid;
  final TextDialogs.OnTextChosenListener val$listener;
 final int val$column;
  final DialogBuilder val$dlg;
GridItemClickListener(GridView p0,TextDialogs.OnTextChosenListener p1,int p2,DialogBuilder p3){
  super();
  this.grid=p0;
  this.val$listener=p1;
  this.val$column=p2;
  this.val$dlg=p3;  }@Override
public void onItemClick(AdapterView<?>parent,View v,int position,long id){
String text=(String)grid.getAdapter().getItem(position);
        
// A failing listener is only logged, so the scroll position is still saved and the dialog still
// closes.
try{val$listener.onTextChosen(""+text,true);}catch(Throwable ex){ex.printStackTrace(   );}
    int first=grid.getFirstVisiblePosition();
        // These are the distances from the tap to the last and first visible items. With first 10,
        // last 30 and a tap at 25, they are 5 and 15, so the tap counts as nearer the end.
        int rows=Math.abs(position-grid.getLastVisiblePosition());
        int frows=Math.abs(position-first);
        // remember where to scroll next time, depending on which edge the picked item was nearer to
        TextDialogs.scrollToEnd=rows <frows?first+(grid.getWidth()/val$column):first;
        val$dlg.dismissDialog();
    }}
