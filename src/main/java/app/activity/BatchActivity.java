/*
 * Batch screen on top of MediaPickerActivity, with one action button, a share action, and an
 * options menu whose choices go to BatchMenuListener. A FormatHost helper is created in
 * onSetupViews, receives every sub-activity result and is destroyed in onReleaseResources. When a
 * FormatHost run completes, every item is unchecked.
 */
package app.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;

import app.provider.CacheProvider;
import lib.ui.widget.DialogBuilder;
import app.language.LocaleManager;
import app.security.FileUtil;

public class BatchActivity extends MediaPickerActivity {
   private Button actionButton;
   FormatHost pickerHelper;
   
   /**
    * Items with a Uri are shared as they are. For file items, title holds the path: their MIME
    * type is looked up and defaults to image/unknown, and they are counted.
    */
   final void shareImages() {
      ArrayList<MediaItem> items=showPermissionSettingsDialog();
      ArrayList<CacheProvider.Entry> uris=new ArrayList<>();
      int count=0;
      for(MediaItem item: items) {
         if(item.uri!=null)
            uris.add(new CacheProvider.Entry(item.uri));
         else {
            Uri uri=Uri.fromFile(new File(item.title));
            String mime=FileUtil.getMimeType(this,uri);
            if(mime==null)
               mime="image/unknown";
            uris.add(new CacheProvider.Entry(item.title,mime));
            ++count;
         }
      }
      // local files have to be made shareable first
      if(count>0) {
         // If CacheProvider cannot register the entries, a message is shown and nothing is shared.
         if(!CacheProvider.getInstance().addFiles(uris)) {
            showMessage(370,null,null);
            return;
         }
      }
      ArrayList<Uri> outUris=new ArrayList<>();
      // Each entry's uri field is collected for the multi-item share intent.
      for(CacheProvider.Entry guri: uris)
         outUris.add(guri.uri);
      try {
         Intent intent=ShareIntents.createShareMultipleIntent("image/*",outUris);
         startActivity(intent);
      } catch(ActivityNotFoundException e1) {
         showMessage(21,null,null);
      }
   }
   
   final void showOptionsDialog() {
      DialogBuilder dlg=new DialogBuilder(this);
      dlg.setTitleAndMessage(
         LocaleManager.getString(this,246),
         null);
      dlg.setButtonText(2,
         LocaleManager.getString(this,50));
      final String[] items={
         LocaleManager.getString(this,94),
         LocaleManager.getString(this,247),
         LocaleManager.getString(this,433),
         LocaleManager.getString(this,441),
         LocaleManager.getString(this,442),
         LocaleManager.getString(this,454),
         LocaleManager.getString(this,455),
         LocaleManager.getString(this,456),
         LocaleManager.getString(this,535),
         LocaleManager.getString(this,545),
         LocaleManager.getString(this,560),
         LocaleManager.getString(this,644),
         LocaleManager.getString(this,645),
         LocaleManager.getString(this,638),
         LocaleManager.getString(this,646),
         LocaleManager.getString(this,652),
         LocaleManager.getString(this,88)+" (JPEG)",
         LocaleManager.getString(this,427)+" (JPEG, "+LocaleManager.getString(this,88)+")",
         LocaleManager.getString(this,75),
         LocaleManager.getString(this,248)
      };
      // BatchMenuListener receives the selected index together with this same array, and a new
      // listener is created for each selection.
      dlg.setItems(items,-1);
      dlg.setItemSelectListener(new DialogBuilder.ItemSelectListener() {
         @Override
         public void onItemSelected(DialogBuilder d, int which) {
            new BatchMenuListener(BatchActivity.this,items).onItemSelected(d,which);
         }
      });
      dlg.setCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface d) {
            // Cancelling dismisses whatever dialog DialogBuilder reports as active.
            DialogBuilder.dismissActiveDialog();
         }
      });
      dlg.show();
   }
   
   @Override
   protected void onSaveState() {}
   @Override
   protected void refreshState() {}

   @Override
   protected String getDialogTitle() {
      return LocaleManager.getString(this,210);
   }
   
   @Override
   protected void loadItems() {
      // The button is enabled only when lockOrientationForSmallScreen returns a positive value.
      actionButton.setEnabled(lockOrientationForSmallScreen()>0);
   }
   
   @Override
   protected void onSetupViews() {
      actionButton=addButton(
         LocaleManager.getString(this,246));
      actionButton.setOnClickListener(new BatchStartListener(this));
      // pickerHelper must exist before any sub-activity result or release call, since both use it
      // without a null check.
      pickerHelper=new FormatHost(this);
      pickerHelper.setFinishListener(new ToolPage.OnCompleteListener() {
         @Override
         public void onComplete(int resultCode) {
            setAllChecked(false);
         }
      });
      // The screen starts with no items checked; the completion listener above restores the same
      // state after each run.
      setAllChecked(false);
   }
   /**
    * Returns the listener set in onSetupViews, so the same unchecking runs wherever a caller
    * reports completion.
    */
   final ToolPage.OnCompleteListener getFinishListener() {
      return pickerHelper.getFinishListener();
   }

   @Override
   protected void onReleaseResources() {
      pickerHelper.destroy();
   }

   @Override
   protected void onSubActivityResult(int requestCode, int result, Intent data) {
      pickerHelper.onActivityResult(requestCode,result,data);
   }
   
   @Override
   protected String requestStoragePermissions() {
      return "Batch";
   }
}
