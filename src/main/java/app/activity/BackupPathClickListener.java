/*
 * Opens a directory picker for the path typed into a text field, with the export suffix appended.
 * The picker starts in that path's parent folder. The file's base name is passed to a
 * FolderPathCallback together with this listener.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;

import java.io.File;

import app.security.FileUtil;

class BackupPathClickListener implements View.OnClickListener {
   final BackupActivity owner;
   final EditText pathView;
   final String exportSuffix;

   BackupPathClickListener(BackupActivity owner, EditText pathView, String exportSuffix) {
      this.owner = owner;
      this.pathView = pathView;
      this.exportSuffix = exportSuffix;
   }

   @Override
   public void onClick(View view) {
      String path = this.pathView.getText().toString().trim();
      // The suffix is added before the File is built, so the base name below is taken from the
      // suffixed name.
      String fullPath = path + this.exportSuffix;
      File file = new File(fullPath);
      String baseName = FileUtil.splitName(file.getName())[0];
      String parentPath = null;

      try {
         // getParentFile returns null for a bare name such as "backup", so this throws
         // NullPointerException and parentPath stays null.
         parentPath = file.getParentFile().getAbsolutePath();
      } catch (Exception e) {
         // no parent directory: the picker starts at its default location
      }

      FilePickHelper.pickDirectory(this.owner, parentPath, new FolderPathCallback(this, baseName));
   }
}
