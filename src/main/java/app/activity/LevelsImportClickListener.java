/*
 * Handles a popup choice for the levels panel: the popup is dismissed first, then the clicked
 * view's Integer tag picks the action. 0 resets the level view, 1 sets its levels to its own
 * current levels, 2 opens a file picker; any other tag does nothing more.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.security.FileUtil;
import core.settings.SettingsStore;
import lib.ui.widget.PopupPanel;

class LevelsImportClickListener implements View.OnClickListener {
   final ColorLevelPanel owner;
   final PopupPanel anchor;
   final Context context;

   LevelsImportClickListener(ColorLevelPanel owner, PopupPanel anchor, Context context) {
      this.owner = owner;
      this.anchor = anchor;
      this.context = context;
   }

   @Override
   public void onClick(View view) {
      this.anchor.dismiss();
      Object tag = view.getTag();
      if (tag != null) {
         if (tag instanceof Integer) {
            int action = (Integer)tag;
            if (action == 0) {
               this.owner.levelView.reset();
            } else if (action == 1) {
               this.owner.levelView.setLevels(this.owner.levelView.getLevels());
            } else if (action == 2) {
               StringBuilder builder = new StringBuilder();
               builder.append(this.owner.getToolName());
               builder.append(".ImportFile.LevelsDir");
               // The import directory is kept per tool under this key, with the default directory
               // as fallback, and the key is passed on to UriPickListener.
               String dirKey = builder.toString();
               SettingsStore settings = SettingsStore.getInstance();
               String defaultDir = FileUtil.getDefaultDirectory(null);
               String dir = settings.get(dirKey, defaultDir);
               // The panel's context has to be a BaseActivity, or this cast throws.
               BaseActivity activity = (BaseActivity)this.owner.getContext();
               builder = new StringBuilder();
               builder.append(this.owner.getToolName());
               builder.append(".LevelsUri");
               FilePickHelper.pickMedia(activity, dir, "\\.alv$", "application/*", builder.toString(), new UriPickListener(this, dirKey));
            }
         }
      }
   }
}
