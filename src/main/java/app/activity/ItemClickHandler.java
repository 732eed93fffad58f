/*
 * Handles picks from an item's action popup. The popup closes first, then the tapped view's
 * Integer tag selects the action. The EditableItem is changed and reported to the EditorHost
 * together with that tag.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.shape.EditableItem;
import lib.ui.widget.PopupPanel;

final class ItemClickHandler implements View.OnClickListener {
   final PopupPanel dialog;
   final EditableItem settings;
   final EditorDialogs.EditorHost listener;
   final Context context;

   ItemClickHandler(PopupPanel dialog, EditableItem settings, EditorDialogs.EditorHost listener, Context context) {
      this.dialog = dialog;
      this.settings = settings;
      this.listener = listener;
      this.context = context;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
      Object tag = view.getTag();
      // A null tag or a tag that is not an Integer is ignored; the popup is still dismissed.
      if(tag != null && tag instanceof Integer) {
         int id = ((Integer)tag).intValue();
         // Tag 5 toggles the lock ratio, and only when the item can transform.
         if(id == 5) {
            if(this.settings.canTransform()) {
               EditableItem item = this.settings;
               // The negated hasLockRatio value is passed to captureLockRatio, so each tap flips
               // the lock.
               item.captureLockRatio(item.hasLockRatio() ^ true);
               this.listener.applyObject(this.settings, id);
            }
         } else if(id == 19) {
            // Tags 19 and 20 flip X and Y respectively and require canFlip. When a capability is
            // missing, nothing changes and the host is not called.
            if(this.settings.canFlip()) {
               EditableItem item = this.settings;
               item.setFlipX(item.isFlipX() ^ true);
               this.listener.applyObject(this.settings, id);
            }
         } else if(id == 20) {
            if(this.settings.canFlip()) {
               EditableItem item = this.settings;
               item.setFlipY(item.isFlipY() ^ true);
               this.listener.applyObject(this.settings, id);
            }
         } else {
            // Every other tag opens the crop picker with that id, with no capability check.
            EditorDialogs.showCropPicker(this.context, this.settings, id, this.listener);
         }
      }

   }
}
