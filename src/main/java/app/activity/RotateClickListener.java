/*
 * Turns the host's photo view 0.1 past the host's stored rotationAngle, normalizing the sum before
 * applying it.
 */
package app.activity;

import android.view.View;

import app.photo.info.HostView;

   class RotateClickListener implements View.OnClickListener {
      final ToolHost host;

      RotateClickListener(ToolHost host) {
         this.host = host;
      }

      public void onClick(View view) {
         HostView hostView = this.host.getPhotoView();
         // The step starts from the host's field, not from the view's own angle.
         float angle = this.host.rotationAngle;
         hostView.setRotationAngle(ToolHost.normalizeAngle(angle + 0.1F));
      }
   }
