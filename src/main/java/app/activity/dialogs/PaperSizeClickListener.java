/*
 * Click handler for one preset button: it looks up the preset by its stored index and reports key,
 * width and height to the picker's listener, if one is set, printing listener exceptions instead
 * of letting them escape.
 */
package app.activity.dialogs;

import android.view.View;

class PaperSizeClickListener implements View.OnClickListener {
   final PaperSizeView picker;
   final int index;

   PaperSizeClickListener(PaperSizeView view, int idx) {
      this.picker = view;
      this.index = idx;
   }

   @Override
   public void onClick(View v) {
      float w = PaperSizeView.sizes[this.index].width;
      float h = PaperSizeView.sizes[this.index].height;
      if(this.picker.listener != null) {
         try {
            this.picker.listener.onSizeChanged(PaperSizeView.sizes[this.index].key, w, h);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
