package app.activity;

import android.view.View;

class ToolClickListener2 implements View.OnClickListener {
   final ShapeToolbar activity;

   ToolClickListener2(ShapeToolbar activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      // Shows the toolbar's editor when clicked.
      this.activity.editor.show();
   }
}
