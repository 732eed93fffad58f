/*
 * Handles the new-folder dialog. On button 0 it makes sure the parent exists, checks the typed
 * name, creates the folder and browses into it. Any failure shows an error and returns with the
 * dialog still open, so the user can try again. Other buttons only dismiss.
 */
package app.activity.filebrowser;

import android.widget.EditText;

import app.exception.ErrnoException2;
import app.security.FileUtil;

import java.io.File;

import app.language.LocaleManager;

import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;

class FolderBrowserMkdirListener implements DialogBuilder.ButtonClickListener {
   private final FolderBrowser browser;
   private final String parentPath;
   private final EditText nameField;

   FolderBrowserMkdirListener(FolderBrowser browser, String parentPath, EditText nameField) {
      this.browser = browser;
      this.parentPath = parentPath;
      this.nameField = nameField;
   }

   @Override
   public void onButtonClick(DialogBuilder dialog, int which) {
      if (which == 0) {
         try {
            LIoUtil.mkdirs(new File(this.parentPath));
         } catch (ErrnoException2 e) {
            // 17 = EEXIST: the parent already exists, which is fine
            if (!e.matchesErrno(17)) {
               // Any other failure shows its description, and the folder is not created.
               browser.activity.showError(LocaleManager.getString2(browser.activity, 224), e.describe(browser.activity), null);
               return;
            }
         }

         String name = nameField.getText().toString().trim();
         // Surrounding spaces are trimmed first. The name is then accepted only if it is non-empty
         // and sanitizeFileName leaves it unchanged, so names are refused rather than silently
         // altered.
         if (name.isEmpty() || !name.equals(FileUtil.sanitizeFileName(name))) {
            browser.activity.showError(LocaleManager.getString2(browser.activity, 223), null, null);
            return;
         }

         // Built from parentPath, captured when the dialog opened, rather than from currentDir.
         String path = this.parentPath + File.separator + name;

         try {
            // Fails if the name already exists, which also shows an error and keeps the dialog
            // open.
            LIoUtil.mkdir(path);
         } catch (ErrnoException2 e) {
            browser.activity.showError(LocaleManager.getString2(browser.activity, 224), e.describe(browser.activity), null);
            return;
         }

         dialog.dismissDialog();
         // Saves the parent's scroll position, so the up button returns to the same place.
         browser.scrollMemory.save(browser.listView, browser.currentDir.getAbsolutePath());
         FolderBrowser owner = browser;
         owner.navigateTo(new File(owner.currentDir, name), false);
      } else {
         dialog.dismissDialog();
      }

   }
}
