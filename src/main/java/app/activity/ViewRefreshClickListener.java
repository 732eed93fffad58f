/*
 * Click handler that opens the clone tool panel's options menu.
 */
package app.activity;

import android.view.View;

class ViewRefreshClickListener implements View.OnClickListener {
   final CloneToolView panel;

   ViewRefreshClickListener(CloneToolView panel) {
      this.panel = panel;
   }

   @Override
   public void onClick(View v) {
      this.panel.showOptionsMenu();
   }
}
