/*
 * Applies a metadata mode picked from a popup. It closes the popup, writes the mode into the
 * export options, and refreshes the button and checkbox text. For modes 0 and 2 it also opens the
 * metadata editor on those same options.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import app.metadata.MetadataFields;
import lib.ui.widget.PopupPanel;

final class ConfirmClickListener8 implements View.OnClickListener {
   final int mode;
   final OptionViews.ExportOptions options;
   final int type;
   final Button button;
   final CheckBox checkBox;
   final PopupPanel popup;
   final BaseActivity activity;
   final MetadataFields fields;

   ConfirmClickListener8(PopupPanel popup, OptionViews.ExportOptions options, int mode, int type,
         Button button, CheckBox checkBox, BaseActivity activity, MetadataFields fields) {
      this.popup = popup;
      this.options = options;
      this.mode = mode;
      this.type = type;
      this.button = button;
      this.checkBox = checkBox;
      this.activity = activity;
      this.fields = fields;
   }

   public void onClick(View view) {
      this.popup.dismiss();
      OptionViews.ExportOptions options = this.options;
      // The mode is written before setModeText, which receives the updated options.
      options.metadataMode = this.mode;
      OptionViews.setModeText(this.type, this.button, this.checkBox, options);
      int metadataMode = options.metadataMode;
      // Any other mode only updates the label and opens no editor page.
      if (metadataMode == 0 || metadataMode == 2) {
         (new MetadataEditorBuilder(this.activity)).buildEditorPage(this.fields, options);
      }

   }
}
