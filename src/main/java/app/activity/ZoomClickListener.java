/*
 * Click handler that opens the font picker from the panel's current font and font source and
 * reports the pick to the captured listener. The panel's context must be a BaseActivity for the
 * cast to succeed.
 */
package app.activity;

import android.view.View;

class ZoomClickListener  implements View.OnClickListener{ private final TextOptionsPanel __parent;
  final FontManager.FontSelectListener val$selected;

ZoomClickListener(TextOptionsPanel parent,
FontManager.FontSelectListener p0){
  super();
  this. __parent=parent;
  this.val$selected=p0;  }@Override
public void onClick(View v){
FontManager.pickFont( (BaseActivity)  __parent.context
        ,  __parent.style.getFont(),  __parent.style .getFontSource(),val$selected);
    }
}
