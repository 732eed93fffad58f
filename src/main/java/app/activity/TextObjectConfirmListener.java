/*
 * Confirms the text object dialog. Button 0 commits the sheet's style and rejects blank text.
 * Otherwise it adds a new element to the photo view or copies the edits into the existing element,
 * then records the text in a recent list. Every path except the blank-text rejection dismisses the
 * dialog.
 */
package app.activity;

import java.util.List;

import core.settings.SettingsStore;
import app.shape.TextElement;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;

class TextObjectConfirmListener implements DialogBuilder.ButtonClickListener {
  final TextElement original;

  final TextElement text;

  final boolean isNew;

  final TextOptionsPanel sheet;

  final ObjectPanel page;

  TextObjectConfirmListener(ObjectPanel paramObjectPanel, TextOptionsPanel paramTextOptionsPanel, TextElement paramTextView, boolean paramBoolean, TextElement paramTextElement) {
    this.page = paramObjectPanel;
    this.sheet = paramTextOptionsPanel;
    this.text = paramTextView;
    this.isNew = paramBoolean;
    this.original = paramTextElement;
  }

  @Override
  public void onButtonClick(DialogBuilder paramDialogBuilder, int paramInt) {
    if (paramInt == 0) {
      this.sheet.applyToStyle();
      String str = this.text.getText();
      // Text of only spaces, e.g. "   ", trims to empty: a toast appears, the first tab is
      // selected and the dialog stays open.
      if (str.trim().length() <= 0) {
        ToastUtils.showShort(this.page.getContext(), 599);
        this.sheet.selectTab(0);
        return;
      }
      if (this.isNew) {
        this.page.getPhotoView().addObject(this.text);
      } else {
        boolean bool1;
        boolean bool2;
        // A size of zero or less falls back to the existing element's size.
        if (this.text.getTextSize() <= 0.0F)
          this.text.setTextSize(this.original.getTextSize());
        // Both flags are read before copyFrom changes the original; the font comparison is by
        // reference.
        if (this.original.getFont() != this.text.getFont()) {
          bool1 = true;
        } else {
          bool1 = false;
        }
        if (this.original.canTransform() && this.original.hasLockRatio()) {
          bool2 = true;
        } else {
          bool2 = false;
        }
        this.original.copyFrom(this.text);
        this.original.onBeforeDraw();
        // A font change drops the lock ratio and refits the object. Otherwise, a lock ratio held
        // before is captured again and the view only redraws.
        if (bool1) {
          this.original.captureLockRatio(false);
          this.page.getPhotoView().refitObject(this.original);
        } else {
          if (bool2)
            this.original.captureLockRatio(true);
          this.page.getPhotoView().postInvalidate();
        }
        this.page.getPhotoView().onObjectUpdated(this.original);
      }
      List<SettingsStore.Entry> recentTexts = SettingsStore.getInstance().getList("Object.Text.Text");
      // The text is added to the "Object.Text.Text" recent list just read, with 50 as the size
      // argument.
      SettingsStore.getInstance().addRecent("Object.Text.Text", recentTexts, str, 50);
    }
    paramDialogBuilder.dismissDialog();
  }
}
