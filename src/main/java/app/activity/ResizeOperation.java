/*
 * Runs a chain of image operations, built by the user, as one save task: an optional resize step,
 * then the operations listed in the tool panel. prepare builds that panel. Button 1000 marks
 * whether resize is used, and list 2000 holds one row per operation, with its TaskHistoryView in
 * the row tag. buildName copies the panel into useResize and operations, and it must run before
 * canProcess, which applies them in order to each job and encodes the result. getStartError and
 * cleanup delegate to the same list.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.exception.ErrnoException2;
import app.language.LocaleManager;
import core.settings.SettingsStore;
import cook.myphoto.editor.R;

import java.util.ArrayList;

import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.DialogBuilder;

public class ResizeOperation extends ImageSaveTask {
   /**
    * Row whose operation receives activity results in handleActivityResult; nothing is forwarded
    * while it is null.
    */
   TaskHistoryView currentOperation;
   TaskHistoryView resizeItem;
   /**
    * Copy of the row operations, in list order, made by buildName and read by canProcess,
    * getStartError and cleanup.
    */
   private ArrayList<ImageSaveTask> operations = new ArrayList<ImageSaveTask>();
   /**
    * Copied from the enabled state of button 1000 in buildName.
    */
   private boolean useResize;

   /**
    * The resize step lives as a ResizeTool inside resizeItem, and canProcess uses it only when
    * useResize is set.
    */
   public ResizeOperation(Context context, String toolName, String format) {
      super(context, toolName, format);
      ResizeTool resize = new ResizeTool(context, "Resize", LocaleManager.getString2(context, 646));
      this.resizeItem = new TaskHistoryView((BaseActivity)context);
      this.resizeItem.setContainer(resize);
   }

   /**
    * Static bridges that let other classes in the package call the private panel helpers.
    */
   static void access$2800(ResizeOperation operation, LinearLayout list) {
      operation.updateVisibility(list);
   }

   static void access$2900(ResizeOperation operation, LinearLayout list, TaskHistoryView view) {
      operation.addOperationRow(list, view);
   }

   static void access$3100(ResizeOperation operation, ToolPage menu, Context context) {
      operation.buildControls(menu, context);
   }

   // The add button is hidden once five operations are in the list.
   private void updateVisibility(LinearLayout list) {
      // The tag is the add button that prepare stores on the list. Any exception from a missing or
      // wrong tag is printed and ignored.
      try {
         ((View)list.getTag()).setVisibility(list.getChildCount() < 5 ? View.VISIBLE : View.GONE);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void addOperationRow(final LinearLayout list, final TaskHistoryView view) {
      Context context = list.getContext();
      final LinearLayout row = new LinearLayout(context);
      row.setOrientation(LinearLayout.HORIZONTAL);
      // setupTask and buildName read this tag back to reach the row's operation.
      row.setTag(view);
      // The row is added before updateVisibility so the count includes it; adding the fifth row
      // hides the add button.
      list.addView(row);
      this.updateVisibility(list);
      Button button = new Button(context);
      button.setText(view.getContainer().getPath());
      // The row button, labeled with the operation's path, opens that operation's panel, and the
      // minus icon below removes the row.
      button.setOnClickListener(new ShowPanelClickListener(this, view, row, list));
      // A weight of 1 lets the button take the width the remove icon leaves.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.weight = 1.0F;
      row.addView(button, params);
      ImageButton ib = new ImageButton(context);
      ib.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_minus));
      ib.setOnClickListener(new DismissLayoutListener(this, row, list));
      row.addView(ib);
   }


   /**
    * Shows a dialog listing thirteen operation entries. The pick goes to FilterMenuListener, which
    * is given the labels and the list; the dialog button goes to DismissHostListener.
    */
   private void buildControls(final ToolPage menu, Context context) {
      View dv = menu.createView(0);
      LinearLayout list = (LinearLayout)dv.findViewById(2000);
      DialogBuilder d = new DialogBuilder(context);
      d.setTitleAndMessage(LocaleManager.getString2(context, 246), null);
      d.setButtonText(2, LocaleManager.getString2(context, 50));
      String[] menuItems = new String[]{
            LocaleManager.getString2(context, 433),
            LocaleManager.getString2(context, 441),
            LocaleManager.getString2(context, 442),
            LocaleManager.getString2(context, 454),
            LocaleManager.getString2(context, 455),
            LocaleManager.getString2(context, 456),
            LocaleManager.getString2(context, 535),
            LocaleManager.getString2(context, 545),
            LocaleManager.getString2(context, 560),
            LocaleManager.getString2(context, 644),
            LocaleManager.getString2(context, 645),
            LocaleManager.getString2(context, 638),
            LocaleManager.getString2(context, 652)
      };
      d.setItems(menuItems, -1);
      d.setItemSelectListener(new FilterMenuListener(this, context, menuItems, list));
      d.setClickListener(new DismissHostListener(this));
      d.show();
   }

   @Override
   protected String getStartError(ToolPage menu) {
      // Operations are asked in list order, and the first non-null message is returned without
      // asking later ones. The result is null when every operation is ready or the list is empty.
      for (ImageSaveTask operation : this.operations) {
         String message = operation.getStartError(menu);
         if (message != null) {
            return message;
         }
      }
      return null;
   }

   @Override
   public void prepare(final ToolPage menu, Context context) {
      ColorStateList tint = LocaleManager.getIconTintColorList(context);
      LinearLayout options = new LinearLayout(context);
      options.setOrientation(LinearLayout.VERTICAL);
      LinearLayout resizeBar = new LinearLayout(context);
      resizeBar.setOrientation(LinearLayout.HORIZONTAL);
      options.addView(resizeBar);
      Button button = new Button(context);
      // Ids 1000 and 2000 let buildName, setupTask and buildControls find this button and the list
      // again through menu.createView(0).
      button.setId(1000);
      // The button starts disabled, so useResize stays false until the button is enabled and
      // buildName runs.
      button.setEnabled(false);
      button.setText(LocaleManager.getString2(context, 646));
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.weight = 1.0F;
      resizeBar.addView(button, params);
      ImageButton ib = new ImageButton(context);
      ib.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_plus, tint));
      resizeBar.addView(ib);
      button.setOnClickListener(new ResizeStepClickListener(this));
      ib.setOnClickListener(new ToggleClickListener5(this, button, ib, context, tint));
      LinearLayout list = new LinearLayout(context);
      list.setOrientation(LinearLayout.VERTICAL);
      list.setId(2000);
      options.addView(list);
      ib = new ImageButton(context);
      ib.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_plus, tint));
      ib.setOnClickListener(new ContextActionClickListener(this, menu, context));
      options.addView(ib);
      // updateVisibility reads this tag to show or hide the add button.
      list.setTag(ib);
      menu.bindView(options);
   }

   @Override
   protected Bitmap processFrame(ImageJob job, Bitmap input) {
      return null;
   }

   @Override
   protected boolean canProcess(Context context, ImageJob job) {
      Bitmap out;
      // With useResize the ResizeTool renders the first bitmap, and its error message is copied on
      // failure. Otherwise processBitmap renders it with getStartTime().
      if (this.useResize) {
         ResizeTool operation = (ResizeTool)this.resizeItem.getContainer();
         operation.setEditor(this.getEditor());
         out = operation.createBitmap(context, job);
         if (out == null) {
            this.setErrorMessage(operation.getErrorMessage());
            return false;
         }
         job.width = out.getWidth();
         job.height = out.getHeight();
      } else {
         out = this.processBitmap(context, job, this.getStartTime());
         if (out == null) {
            return false;
         }
      }
      job.width = out.getWidth();
      job.height = out.getHeight();
      // Each operation consumes the previous bitmap, which is recycled as soon as processFrame
      // returns, so each step has to return a new bitmap. A null result stops the chain with that
      // operation's error message.
      for (ImageSaveTask operation : this.operations) {
         operation.setEditor(this.getEditor());
         Bitmap bmResult = operation.processFrame(job, out);
         BitmapHelper.recycleBitmap(out);
         out = bmResult;
         if (bmResult == null) {
            this.setErrorMessage(operation.getErrorMessage());
            return false;
         }
         // Width and height are refreshed after each step so the next operation and the encoder
         // see the current size.
         job.width = out.getWidth();
         job.height = out.getHeight();
      }
      try {
         LBitmapCodec.saveBitmap(out, job.temp, job.settings.format, job.settings.quality, job.settings.backgroundColor, job.settings.tags);
      } catch (ErrnoException2 e) {
         // A codec failure becomes message 256 followed by ": #1".
         this.setErrorMessage(this.formatString(256) + ": #" + 1);
         return false;
      } finally {
         // The last bitmap is recycled whether saving succeeded or threw.
         BitmapHelper.recycleBitmap(out);
      }
      return true;
   }

   @Override
   protected void cleanup() {
      for (ImageSaveTask operation : this.operations) {
         operation.cleanup();
      }
   }

   @Override
   public void setupTask(ToolPage menu) {
      // Resets every row's operation, found through the row tags set in addOperationRow.
      View options = menu.createView(0);
      LinearLayout list = (LinearLayout)options.findViewById(2000);
      int count = list.getChildCount();
      for (int i = 0; i < count; ++i) {
         TaskHistoryView item = (TaskHistoryView)list.getChildAt(i).getTag();
         item.reset();
      }
   }

   @Override
   public void setResultListener(SettingsStore.CurveSettings item) {
   }

   @Override
   public void setFinishListener(SettingsStore.CurveSettings item) {
   }

   @Override
   public String buildName(ToolPage menu) {
      View options = menu.createView(0);
      LinearLayout list = (LinearLayout)options.findViewById(2000);
      int count = list.getChildCount();
      // With no rows, message 262 is returned instead of null, and operations and useResize keep
      // their earlier values.
      if (count <= 0) {
         return this.formatString(262);
      }
      this.useResize = ((Button)options.findViewById(1000)).isEnabled();
      // The list is rebuilt from the rows top to bottom, so processing follows the order shown.
      this.operations.clear();
      for (int i = 0; i < count; ++i) {
         final TaskHistoryView item = (TaskHistoryView)list.getChildAt(i).getTag();
         this.operations.add(item.getContainer());
      }
      return null;
   }

   @Override
   public void handleActivityResult(ToolPage menu, int requestCode, int resultCode, Intent data) {
      if (this.currentOperation != null) {
         try {
            this.currentOperation.onActivityResult(requestCode, resultCode, data);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

}
