/*
 * Click handler that exchanges the texts of the owning SizeEditor's width and height fields.
 */
package app.activity.dialogs;

import android.view.View;

import lib.ui.widget.WidgetFactory;

/**
 * Swaps the width and height fields of SizeEditor.
 */
class SwapClickListener implements View.OnClickListener {
   final SizeEditor owner;

   SwapClickListener(SizeEditor editor) {
      this.owner = editor;
   }

   @Override
   public void onClick(View v) {
      // The width text is copied out first, because the next line overwrites widthEdit.
      String width = this.owner.widthEdit.getText().toString();
      this.owner.widthEdit.setText(this.owner.heightEdit.getText());
      this.owner.heightEdit.setText(width);
      WidgetFactory.moveCursorToEnd(this.owner.widthEdit);
      WidgetFactory.moveCursorToEnd(this.owner.heightEdit);
   }
}
