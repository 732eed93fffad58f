/*
 * Resets the warp of the panel's text style and sets the warp button's label back to localized
 * string 86.
 */
package app.activity;

import android.view.View;

import app.language.LocaleManager;

class ResetClickListener implements View.OnClickListener {
  final TextOptionsPanel owner;

  ResetClickListener(TextOptionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.style.getWarp().reset();
    owner.warpButton.setText(LocaleManager.getString2(owner.context, 86));
  }
}
