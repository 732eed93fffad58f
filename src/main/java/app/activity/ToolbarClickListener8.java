/*
 * Asks the tool panel's photo view to refresh itself, with no other change.
 */
package app.activity;

import android.view.View;

   class ToolbarClickListener8 implements View.OnClickListener {
      final ToolPanel panel;

      ToolbarClickListener8(ToolPanel panel) {
         this.panel = panel;
      }

      public void onClick(View view) {
         this.panel.getPhotoView().refreshView();
      }
   }
