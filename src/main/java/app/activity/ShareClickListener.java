/*
 * Opens the picker of the text style's initial position. The picker is titled with localized
 * string 607 and attached to the panel's position button.
 */
package app.activity;

import android.view.View;

import app.language.LocaleManager;

class ShareClickListener implements View.OnClickListener {
   final TextOptionsPanel owner;

   ShareClickListener(TextOptionsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.style.getInitialPosition().showPicker(this.owner.context, LocaleManager.getString2(this.owner.context, 607), this.owner.positionButton);
   }
}
