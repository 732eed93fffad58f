/*
 * Builds a screen of four tiles that export or import the app's settings and its saved curve
 * presets as tab-separated text files. A tile click goes through onItemSelected to a start method.
 * Exports open a save dialog and imports open a file picker. The chosen Uri then goes to an export
 * or import method that fills a two-slot result array: slot 0 holds a success message and slot 1
 * an error. showResultDialog shows whichever slot is set. useSystemPicker, refreshed in onResume,
 * picks the system document picker or the in-app path dialog, and controls whether writes remember
 * their directory under Backup.Dir.
 */
package app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.activity.dialogs.NameFormatter;
import app.activity.dialogs.ItemGrid;
import cook.myphoto.editor.R;
import app.ads.AdContainerView;
import core.settings.SettingsStore;
import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;
import app.exception.ErrnoException2;
import app.info.Logger;
import app.security.FileUtil;
import app.security.FileUtils;
import app.filesave.StringTemplate;

public class BackupActivity extends BaseActivity {
   /**
    * Receives the save destination, either a Uri from the system picker or a file Uri built from
    * the path typed into the in-app dialog.
    */
   interface UriCallback {
      void onUri(Uri uri);
   }
   
   /**
    * These ids label the tiles and title the dialogs through LocaleManager.getString; tile clicks
    * are dispatched by grid index, not by these values.
    */
   private static final int MENU_EXPORT_CONFIG=655;
   private static final int MENU_IMPORT_CONFIG=656;
   private static final int MENU_EXPORT_PRESET=657;
   private static final int MENU_IMPORT_PRESET=658;
   
   private AdContainerView bannerView;
   private ItemGrid grid;
   /**
    * Icon size mode last applied by updateIconSizes; -1 makes the first call resize the icons.
    */
   private int lastLayoutMode=-1;
   /**
    * Refreshed from AppSettings on every resume; when true, saves go through the system document
    * picker and writeToUri skips its path handling.
    */
   private boolean useSystemPicker;
   
   /**
    * The order of the items fixes their indices 0 to 3, which onItemSelected maps to config
    * export, config import, preset export and preset import. grid is kept so updateIconSizes can
    * reach the tiles later.
    */
   private View buildButtonGrid() {
      ArrayList<View> items=new ArrayList<>();
      items.add(createGridItem(R.drawable.backup_export_config,MENU_EXPORT_CONFIG,0));
      items.add(createGridItem(R.drawable.backup_import_config,MENU_IMPORT_CONFIG,1));
      items.add(createGridItem(R.drawable.backup_export_preset,MENU_EXPORT_PRESET,2));
      items.add(createGridItem(R.drawable.backup_import_preset,MENU_IMPORT_PRESET,3));
      grid=new ItemGrid(this,items,2,2);
      return grid;
   }
   
   /**
    * The inflated item_grid view sits inside a centered wrapper that takes the click.
    * setDuplicateParentStateEnabled lets the inner view follow the wrapper's pressed state, so the
    * ColorStateList tint on the icon and label reacts to it. The index is captured for
    * onItemSelected.
    */
   private View createGridItem(int iconId, int textId, final int index) {
      LinearLayout layout=new LinearLayout(this);
      layout.setOrientation(LinearLayout.VERTICAL);
      layout.setGravity(Gravity.CENTER);
      View item=LayoutInflater.from(this)
         .inflate(R.layout.item_grid,null);
      item.setDuplicateParentStateEnabled(true);
      layout.addView(item,new LinearLayout.LayoutParams(
         LinearLayout.LayoutParams.WRAP_CONTENT,
         LinearLayout.LayoutParams.WRAP_CONTENT));
      ColorStateList colors=LocaleManager.getThemeAttrColorStateList(this,R.attr.myListActionColor);
      ((ImageView)item.findViewById(R.id.image_view)).setImageDrawable(
         LocaleManager.getTintedDrawable(this,iconId,colors));
      TextView label=item.findViewById(R.id.text_view);
      label.setText(LocaleManager.getString(this,textId));
      label.setTextColor(colors);
      layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onItemSelected(index);
            }
         });
      return layout;
   }
   
   /**
    * The result starts as {null,null} so showResultDialog can tell which slot the export filled;
    * the same title is reused for the outcome dialog.
    */
   private void startConfigExport() {
      final String title=LocaleManager.getString(this,MENU_EXPORT_CONFIG);
      showSaveDialog(title,".pec",
         new UriCallback() {
            @Override
            public void onUri(Uri uri) {
               String[] result={null,null};
               exportConfigData(uri,result);
               showResultDialog(title,result);
            }
         });
   }
   
   /**
    * Same flow as startConfigExport, for curve presets with the .pep extension.
    */
   private void startPresetExport() {
      final String title=LocaleManager.getString(this,MENU_EXPORT_PRESET);
      showSaveDialog(title,".pep",
         new UriCallback() {
            @Override
            public void onUri(Uri uri) {
               String[] result={null,null};
               exportPresetData(uri,result);
               showResultDialog(title,result);
            }
         });
   }
   
   /**
    * Starts the picker at the last backup directory, or at the default one. The pattern accepts
    * names that end in .pec, optionally followed by space-separated suffixes: "a.pec" and "a.pec
    * (1)" both match, while "a.pec.txt" does not.
    */
   private void startConfigImport() {
      SettingsStore prefs=SettingsStore.getInstance();
      String path=prefs.getString("Backup.Dir",
                           FileUtil.getDefaultDirectory(null));
      
      FilePickHelper.pickMedia(this,path,"\\.pec( .+)*$",
         "application/octet-stream","Backup.Uri",new FilePickHelper.Listener() {
            @Override
            public void onUriPicked(Uri uri, String name) {
               String[] result={null,null};
               importConfigData(uri,name,result);
               showResultDialog(LocaleManager.getString(BackupActivity.this,
                        MENU_IMPORT_CONFIG),result);
            }
         });
   }
   
   /**
    * Preset counterpart of startConfigImport; only .pep names match.
    */
   private void startPresetImport() {
      SettingsStore prefs=SettingsStore.getInstance();
      String path=prefs.getString("Backup.Dir",
                           FileUtil.getDefaultDirectory(null));
      
      FilePickHelper.pickMedia(this,path,"\\.pep( .+)*$",
         "application/octet-stream","Backup.Uri",new FilePickHelper.Listener() {
            @Override
            public void onUriPicked(Uri uri, String name) {
               String[] result={null,null};
               importPresetData(uri,name,result);
               showResultDialog(LocaleManager.getString(BackupActivity.this,
                        MENU_IMPORT_PRESET),result);
            }
         });
   }
   
   /**
    * Tiles are resized only when FileUtils reports a new icon size mode, and then only image views
    * whose params differ from the icon_button dimensions. The portrait flag goes to the grid on
    * every call, whether or not the mode changed.
    */
   private void updateIconSizes() {
      int mode=FileUtils.getIconSize(this);
      if(mode!=lastLayoutMode) {
         lastLayoutMode=mode;
         
         int width=LocaleManager.getDimenPixelSize(this,
                     R.dimen.icon_button_width);
         int height=LocaleManager.getDimenPixelSize(this,
                     R.dimen.icon_button_height);
         
         View[] items=grid.getViews();
         for(View item: items) {
            View iv=item.findViewById(R.id.image_view);
            if(iv!=null) {
               ViewGroup.LayoutParams lp=iv.getLayoutParams();
               if(lp!=null) {
                  if(lp.width!=width || lp.height!=height) {
                     lp.width=width;
                     lp.height=height;
                     iv.setLayoutParams(lp);
                  }
               }
            }
         }
      }
      
      grid.setPortrait(isPortrait());
   }
   
   /**
    * Indices outside 0 to 3 do nothing.
    */
   final void onItemSelected(int index) {
      switch(index) {
         case 0:
            startConfigExport();
            break;
         case 1:
            startConfigImport();
            break;
         case 2:
            startPresetExport();
            break;
         case 3:
            startPresetImport();
            break;
      }
   }

   /**
    * Re-applies icon sizes and grid orientation each time this metrics hook runs.
    */
   @Override
   public void logScreenMetrics() {
      super.logScreenMetrics();
      updateIconSizes();
   }
   
   /**
    * The grid gets zero height with weight 1, so it fills whatever the wrap-content banner below
    * leaves. updateIconSizes runs last because it needs grid to exist.
    */
   @Override
   protected void onCreate(Bundle state) {
      super.onCreate(state);
      LinearLayout outer=createContentLayout();

      setActionBarTitle(LocaleManager.getString(this,654));

      View buttons=buildButtonGrid();
      LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
         LinearLayout.LayoutParams.MATCH_PARENT,0,1f);
      outer.addView(buttons,lp);

      bannerView=new AdContainerView(this);
      LinearLayout.LayoutParams alp=new LinearLayout.LayoutParams(
         LinearLayout.LayoutParams.MATCH_PARENT,
         LinearLayout.LayoutParams.WRAP_CONTENT);
      outer.addView(bannerView,alp);

      updateIconSizes();
   }
   
   @Override
   protected void onDestroy() {
      // The banner's destroy, pause and resume calls follow the activity's own lifecycle.
      bannerView.destroy();
      super.onDestroy();
   }
   
   @Override
   protected void onPause() {
      bannerView.pause();
      super.onPause();
   }
   
   @Override
   protected void onResume() {
      super.onResume();
      setStatusBarShown(AppSettings.isShowStatusBar());
      bannerView.resume();
      // Read on each resume, so a changed setting applies to the next save.
      useSystemPicker=AppSettings.isSafEnabled();
   }
   
   /**
    * Returns null on success or a localized error string. With the in-app picker, an absolute path
    * behind the Uri first has its parent directory created, and that directory is stored under
    * Backup.Dir so the next dialog and import picker start there: /a/b/x.pec stores /a/b. A mkdirs
    * failure other than the errno in the existing comment aborts before anything is written.
    */
   private String writeToUri(Uri uri, String text) {
      Context ctx=this;
      if(!useSystemPicker) {
         String path=FileUtil.getPathFromUri(this,uri);
         if(path!=null) {
            if(path.startsWith("/")) {
               String dir=null,fileName=null;
               int offset=path.lastIndexOf('/');
               if(offset>=0) {
                  dir=path.substring(0,offset);
                  fileName=path.substring(offset+1);
                  try {
                     File dirFile=new File(dir);
                     LIoUtil.mkdirs(dirFile);
                  } catch(ErrnoException2 e1) {
                     // 17: the directory already exists
                     if(!e1.matchesErrno(17))
                        return LocaleManager.getString(ctx,33);
                  }
               }
               if(dir!=null && fileName!=null) {
                  SettingsStore prefs=SettingsStore.getInstance();
                  prefs.putString("Backup.Dir",dir);
               }
            }
         }
      }
      // Any failure to open or write ends in the error string, including a null stream, whose
      // write throws and is caught. The stream is closed in finally on every path.
      OutputStream out=null;
      try {
         try {
            out=ctx.getContentResolver().openOutputStream(uri);
            out.write(text.getBytes("UTF-8"));
         } catch(Exception e1) {
            e1.printStackTrace();
            return LocaleManager.getString(ctx,33);
         }
      } finally {
         if(out!=null) {
            try {
               out.close();
            } catch(IOException e1) {
               e1.printStackTrace();
            }
         }
      }
      return null;
   }
   
   /**
    * Each preset becomes one line of name, value and signature separated by tabs. Literal tab and
    * newline characters inside a field become the two-character sequences backslash-t and
    * backslash-n, so importPresetData can split by line and by column. On success the message
    * reports the display name and the preset count, and the file path is passed to the media
    * scanner.
    */
   private void exportPresetData(Uri uri, String[] result) {
      SettingsStore prefs=SettingsStore.getInstance();
      List<SettingsStore.CurveSettings> list=prefs.getCurves(null);
      
      StringBuilder sb=new StringBuilder();
      // Format version 1; importPresetData rejects any other version.
      sb.append("PhotoEditor:Preset:1\n");
      for(SettingsStore.CurveSettings cs: list) {
         String name=cs.name.replace("\t","\\t").replace("\n","\\n");
         String value=cs.value.replace("\t","\\t").replace("\n","\\n");
         String signature=cs.getSignature().replace("\t","\\t")
                                       .replace("\n","\\n");
         sb.append(name);
         sb.append("\t");
         sb.append(value);
         sb.append("\t");
         sb.append(signature);
         sb.append("\n");
      }
      
      String errmsg=writeToUri(uri,sb.toString());
      if(errmsg==null) {
         StringTemplate tmpl=new StringTemplate(
            LocaleManager.getString(this,659));
         tmpl.put("filename",FileUtil.getDisplayName(this,uri));
         tmpl.put("n",""+list.size());
         result[0]=tmpl.render();
         FileUtil.scanFile(this,FileUtil.getPathFromUri(this,uri),null);
      } else {
         result[1]=errmsg;
      }
   }
   
   /**
    * Reads the whole stream into memory, but only after its first bytes match headerId. A
    * mismatch, or a stream shorter than the header (read returns -1), gives null. The matched
    * bytes are written to the output too, so the returned text still starts with the header and
    * callers can parse the version that follows. Any exception or OutOfMemoryError also gives
    * null.
    */
   private String readFileContent(Uri uri, String headerId) {
      byte[] header=null;
      try {
         header=headerId.getBytes("UTF-8");
      } catch(UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      
      InputStream in=null;
      ByteArrayOutputStream out=null;
      try {
         try {
            in=getContentResolver().openInputStream(uri);
            out=new ByteArrayOutputStream();
            // the file has to start with the expected header
            if(header!=null) {
               for(int i=0; i<header.length; ++i) {
                  int b=in.read();
                  if(b!=header[i]) {
                     Logger.log(BackupActivity.class,
                        "readFile: invalid file format");
                     return null;
                  }
                  out.write(b);
               }
            }
            // Copies the rest in 1024-byte chunks until read reports end of stream.
            byte[] buffer=new byte[1024];
            int size;
            while((size=in.read(buffer,0,buffer.length))!=-1)
               out.write(buffer,0,size);
            return out.toString();
         } catch(Exception | OutOfMemoryError e1) {
            e1.printStackTrace();
         }
      } finally {
         if(in!=null) {
            try {
               in.close();
            } catch(IOException e1) {
               e1.printStackTrace();
            }
         }
         if(out!=null) {
            try {
               out.close();
            } catch(IOException e1) {
               e1.printStackTrace();
            }
         }
      }
      return null;
   }
   
   /**
    * Merges presets from a file without replacing any. A line is added unless a stored preset with
    * the same name already has the same signature. Stored presets are grouped by name first, so
    * each incoming line scans only its own group. Lines that don't split into exactly three
    * columns are neither added nor counted as skipped. The message reports how many were added and
    * skipped.
    */
   final void importPresetData(Uri uri, String fileName,
         String[] result) {
      String data=readFileContent(uri,"PhotoEditor:Preset:");
      if(data==null) {
         StringTemplate tmpl=new StringTemplate(
            LocaleManager.getString(this,661));
         tmpl.put("filename",fileName);
         result[1]=tmpl.render();
         return;
      }
      
      HashMap<String,LinkedList<SettingsStore.CurveSettings>> map=new HashMap<>();
      SettingsStore prefs=SettingsStore.getInstance();
      List<SettingsStore.CurveSettings> exist=prefs.getCurves(null);
      for(SettingsStore.CurveSettings cs: exist) {
         LinkedList<SettingsStore.CurveSettings> slist=null;
         if(map.containsKey(cs.name))
            slist=map.get(cs.name);
         else {
            slist=new LinkedList<>();
            map.put(cs.name,slist);
         }
         slist.add(cs);
      }
      
      int add=0,skip=0;
      String[] lines=data.split("\n");
      int count=lines.length;
      if(count<1) {
         StringTemplate tmpl=new StringTemplate(
            LocaleManager.getString(this,662));
         tmpl.put("filename",fileName);
         result[1]=tmpl.render();
         return;
      }
      String header=lines[0];
      if(!header.startsWith("PhotoEditor:Preset:")) {
         StringTemplate tmpl=new StringTemplate(
            LocaleManager.getString(this,662));
         tmpl.put("filename",fileName);
         result[1]=tmpl.render();
         return;
      }
      // What follows the prefix must be exactly "1": the header "PhotoEditor:Preset:2" leaves "2"
      // and is rejected.
      header=header.substring("PhotoEditor:Preset:".length());
      if(!header.equals("1")) {
         StringTemplate tmpl=new StringTemplate(
            LocaleManager.getString(this,662));
         tmpl.put("filename",fileName);
         result[1]=tmpl.render();
         return;
      }
      for(int i=1; i<count; ++i) {
         // Escapes are undone per column after splitting, so an escaped tab inside a field can't
         // create an extra column.
         String[] columns=lines[i].split("\t");
         if(columns.length==3) {
            String name=columns[0].replace("\\t","\t").replace("\\n","\n");
            String value=columns[1].replace("\\t","\t").replace("\\n","\n");
            String signature=columns[2].replace("\\t","\t").replace("\\n","\n");
            // The signature from the file is loaded through setValue and read back with
            // getSignature, so the comparison below uses the string getSignature returns, as the
            // stored side does.
            SettingsStore.CurveSettings cs=new SettingsStore.CurveSettings();
            cs.value=value;
            cs.setValue(signature);
            String newsig=cs.getSignature();
            
            // skip presets that already exist with the same name and signature
            boolean found=false;
            LinkedList<SettingsStore.CurveSettings> slist=map.get(name);
            if(slist!=null) {
               for(SettingsStore.CurveSettings rcs: slist) {
                  if(rcs.getSignature().equals(newsig)) {
                     found=true;
                     break;
                  }
               }
            }
            
            if(!found) {
               prefs.addCurve(name,cs);
               ++add;
            } else
               ++skip;
         }
      }
      
      StringTemplate tmpl=new StringTemplate(
         LocaleManager.getString(this,660));
      tmpl.put("filename",fileName);
      tmpl.put("add",""+add);
      tmpl.put("skip",""+skip);
      result[0]=tmpl.render();
   }
   
   /**
    * With the system picker, the date template name is passed through buildFileName along with the
    * extension length, the extension is appended, and the picked Uri goes straight to callback.
    * Otherwise an in-app dialog shows an editable full path, the fixed extension and a button that
    * opens a directory chooser, which writes its chosen path back into the field.
    */
   private void showSaveDialog(String title, final String ext, final UriCallback callback) {
      if(useSystemPicker) {
         NameFormatter tmpl=new NameFormatter("PhotoEditor{#date#}");
         String name=tmpl.format("",0L,0L,0L);
         name=FileUtil.buildFileName(name,ext.length());
         name=name+ext;
         StorageHelper.showKitKatPicker("BACKUP_CREATE_FILE",
            this,"application/octet-stream",name,"Backup.Uri",
            new StorageHelper.UriPickedCallback() {
               @Override
               public void onUriPicked(Uri uri) {
                  callback.onUri(uri);
               }
            });
         return;
      }
      
      final DialogBuilder dlg=new DialogBuilder(this);
      
      String defaultDir=FileUtil.getDefaultDirectory(null);
      SettingsStore prefs=SettingsStore.getInstance();
      String path=prefs.getString("Backup.Dir",defaultDir);
      
      LinearLayout ll=new LinearLayout(this);
      ll.setOrientation(LinearLayout.VERTICAL);
      ll.setGravity(Gravity.CENTER_HORIZONTAL);
      final int padding=LocaleManager.dpToPx(this,8);
      
      LinearLayout filedir=new LinearLayout(this);
      filedir.setOrientation(LinearLayout.HORIZONTAL);
      ll.addView(filedir);
      
      NameFormatter tmpl=new NameFormatter("PhotoEditor{#date#}");
      String name=tmpl.format("",0L,0L,0L);
      name=FileUtil.buildFileName(name,ext.length());
      final EditText nameEdit=WidgetFactory.createEditText(this);
      // When the saved directory is a content path, the field is prefilled with the default
      // directory instead.
      if(StorageHelper.isContentPath(path))
         nameEdit.setText(defaultDir+"/"+name);
      else
         nameEdit.setText(path+"/"+name);

      nameEdit.setSingleLine(true);
      WidgetFactory.prepareEditText(nameEdit);
      nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
      nameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE
                           |EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      nameEdit.setMinimumWidth(LocaleManager.dpToPx(this,200));
      
      final TextView errmsg=WidgetFactory.createTextView(this,Typeface.BOLD);
      errmsg.setText(LocaleManager.getString(this,632));
      errmsg.setTextColor(LocaleManager.getThemeAttrColor(this,R.attr.colorError));
      errmsg.setPadding(padding,padding,padding,padding);
      errmsg.setVisibility(View.GONE);
      
      // Weight 1 with zero width lets the path field take all the width the extension label and
      // directory button leave.
      LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
      lp.weight=1;
      filedir.addView(nameEdit,lp);
      TextView extText=WidgetFactory.createLabel(this);
      extText.setText(ext);
      lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                       LinearLayout.LayoutParams.WRAP_CONTENT);
      lp.setMarginEnd(LocaleManager.dpToPx(this,8));
      filedir.addView(extText,lp);
      
      ImageButton dirButton=new ImageButton(this);
      dirButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this,R.drawable.ic_plus));
      dirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               StorageHelper.showSaveDialogPath(BackupActivity.this,
                  "Backup.Dir",nameEdit.getText().toString(),ext,
                  new StorageHelper.SaveDialogListener() {
                        @Override
                        public void onPathSelected(String path) {
                           nameEdit.setText(path);
                        }
                     });
            }
         });
      lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                       LinearLayout.LayoutParams.MATCH_PARENT);
      filedir.addView(dirButton,lp);
      
      ll.addView(errmsg);
      
      dlg.setTitleAndMessage(title,null);
      // Button 0 confirms and button 2 cancels; button 1 is hidden.
      dlg.setButtonText(2,LocaleManager.getString(this,50));
      dlg.setButtonText(1,LocaleManager.getString(this,74));
      dlg.setButtonText(0,LocaleManager.getString(this,47));
      dlg.setButtonVisible(1,false);
      dlg.setClickListener(new DialogBuilder.ButtonClickListener() {
            @Override
            public void onButtonClick(DialogBuilder d, int which) {
               // A blank path reveals the error label and keeps the dialog open. Otherwise the
               // extension is appended and the result becomes a file Uri: the field
               // /a/b/PhotoEditor-x with .pec gives a Uri for /a/b/PhotoEditor-x.pec.
               switch(which) {
               case 0:
                  String path=nameEdit.getText().toString().trim();
                  if(path.length()==0) {
                     errmsg.setVisibility(View.VISIBLE);
                     break;
                  }
                  d.dismiss();
                  callback.onUri(Uri.fromFile(new File(path+ext)));
                  return;
               default:
                  d.dismiss();
               }
            }
         });

      dlg.setCustomView(ll);
      dlg.show();
   }
   
   /**
    * A success message appears in a dialog that finishes the activity when dismissed. An error is
    * shown without leaving the screen. If both slots are null, nothing is shown.
    */
   private void showResultDialog(String title, String[] result) {
      if(result[0]!=null) {
         DialogBuilder dlg=new DialogBuilder(this);
         dlg.setTitleAndMessage(title,result[0]);
         dlg.setButtonText(0,LocaleManager.getString(this,47));
         dlg.setDismissListener(new DialogBuilder.DismissListener() {
            @Override
            public void onDismissed(DialogBuilder arg0) {
               finish();
            }
         });
         dlg.show();
      } else if(result[1]!=null)
         showError(result[1],null,null);
   }

   /**
    * Writes every entry from getAllSettings as a key-tab-value line under a version-1 config
    * header, using the same escaping as presets. On success the message reports the number of
    * entries.
    */
   private void exportConfigData(Uri uri, String[] result) {
      SettingsStore prefs=SettingsStore.getInstance();
      Map<String,String> map=prefs.getAllSettings();
      
      StringBuilder sb=new StringBuilder();
      sb.append("PhotoEditor:Config:1\n");
      for(Map.Entry<String,String> entry: map.entrySet()) {
         String key=entry.getKey().replace("\t","\\t").replace("\n","\\n");
         String value=entry.getValue().replace("\t","\\t").replace("\n","\\n");
         sb.append(key);
         sb.append("\t");
         sb.append(value);
         sb.append("\n");
      }
      
      String errmsg=writeToUri(uri,sb.toString());
      if(errmsg==null) {
         StringTemplate tmpl=new StringTemplate(
            LocaleManager.getString(this,659));
         tmpl.put("filename",FileUtil.getDisplayName(this,uri));
         tmpl.put("n",""+map.size());
         result[0]=tmpl.render();
         FileUtil.scanFile(this,FileUtil.getPathFromUri(this,uri),null);
      } else {
         result[1]=errmsg;
      }
   }
   
   /**
    * Writes every valid line into the store, overwriting existing values. Lines with an empty key
    * count as skipped; lines with any other number of columns are ignored. markDirty is called
    * only when at least one value was written.
    */
   private void importConfigData(Uri uri, String fileName,
         String[] result) {
      String data=readFileContent(uri,"PhotoEditor:Config:");
      if(data==null) {
         StringTemplate tmpl=new StringTemplate(
            LocaleManager.getString(this,661));
         tmpl.put("filename",fileName);
         result[1]=tmpl.render();
         return;
      }
      
      int add=0,skip=0;
      String[] lines=data.split("\n");
      int count=lines.length;
      if(count<1) {
         StringTemplate tmpl=new StringTemplate(
            LocaleManager.getString(this,662));
         tmpl.put("filename",fileName);
         result[1]=tmpl.render();
         return;
      }
      String header=lines[0];
      if(!header.startsWith("PhotoEditor:Config:")) {
         StringTemplate tmpl=new StringTemplate(
            LocaleManager.getString(this,662));
         tmpl.put("filename",fileName);
         result[1]=tmpl.render();
         return;
      }
      header=header.substring("PhotoEditor:Config:".length());
      if(!header.equals("1")) {
         StringTemplate tmpl=new StringTemplate(
            LocaleManager.getString(this,662));
         tmpl.put("filename",fileName);
         result[1]=tmpl.render();
         return;
      }
      for(int i=1; i<count; ++i) {
         // A limit of -1 keeps trailing empty columns, so "key" followed by a tab still yields two
         // columns and stores an empty value.
         String[] columns=lines[i].split("\t",-1);
         if(columns.length==2) {
            String key=columns[0].replace("\\t","\t").replace("\\n","\n");
            String value=columns[1].replace("\\t","\t").replace("\\n","\n");
            if(key.length()>0) {
               ++add;
               SettingsStore.getInstance().putString(key,value);
            } else
               ++skip;
         }
      }
      
      if(add>0)
         SettingsStore.markDirty(true);
      
      StringTemplate tmpl=new StringTemplate(
         LocaleManager.getString(this,660));
      tmpl.put("filename",fileName);
      tmpl.put("add",""+add);
      tmpl.put("skip",""+skip);
      result[0]=tmpl.render();
   }
}
