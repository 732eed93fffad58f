package app.activity;

import android.view.View;

class ToolClickListener2 implements View.OnClickListener {
   final ShapeToolbar activity;

   ToolClickListener2(ShapeToolbar activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      // The toolbar's undo button: undoes the editor's last brush step.
      this.activity.editor.undo();
   }
}
