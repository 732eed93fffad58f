/*
 * Click handler that forwards every tap on its view to the owning screen's onTitleTapped.
 */
package app.activity;

import android.view.View;

class AboutDetailClickListener implements View.OnClickListener {
   final AboutDetailActivity activity;

   AboutDetailClickListener(AboutDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.onTitleTapped();
   }
}
