/*
 * Opens the panel's align popup with the value 18, anchored on the panel's inner shadow button.
 */
package app.activity;

import android.view.View;

   class RefreshClickListener5 implements View.OnClickListener {
      final TextOptionsPanel panel;

      RefreshClickListener5(TextOptionsPanel panel) {
         this.panel = panel;
      }

      public void onClick(View view) {
         this.panel.showAlignPopup(18, this.panel.innerShadowButton);
      }
   }
