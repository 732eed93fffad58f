/*
 * Backs the browser list views with a fixed array of FileEntry rows. setEntries copies the list
 * into a new array and notifies the view, so later edits to that list appear only after another
 * call. Rows are single-line text views, reused when the list hands one back. Entries not marked
 * selectable are drawn disabled and cannot be clicked.
 */
package app.activity.filebrowser;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cook.myphoto.editor.R;

import java.util.ArrayList;

import app.language.LocaleManager;

import lib.ui.widget.ListAdapterBase;
import lib.ui.widget.WidgetFactory;

public class FileListAdapter extends ListAdapterBase {
   /**
    * Starts empty, so the list can be shown before the first load finishes.
    */
   private FileEntry[] items = new FileEntry[0];

   public void setEntries(ArrayList<FileEntry> list) {
      this.items = list.toArray(new FileEntry[list.size()]);
      this.notifyDataSetChanged();
   }

   @Override
   public int getCount() {
      return this.items.length;
   }

   @Override
   public Object getItem(int pos) {
      return this.items[pos];
   }

   @Override
   public long getItemId(int position) {
      // Ids are just positions, so they do not stay stable across reloads.
      return (long)position;
   }

   @Override
   public boolean isEnabled(int position) {
      return items[position].selectable;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      TextView row;
      if(convertView == null) {
         Context context = parent.getContext();
         row = WidgetFactory.createTextView(context, 16);
         row.setSingleLine(true);
         row.setEllipsize(TextUtils.TruncateAt.MIDDLE);
         WidgetFactory.setTextSizeResource(row, R.dimen.file_browser_row_text);
         row.setBackgroundResource(R.drawable.widget_item_bg);
         int padding = LocaleManager.dpToPx(context, 4);
         row.setPadding(padding, padding, padding, padding);
         row.setMinimumHeight(LocaleManager.dpToPx(context, 48));
      } else {
         row = (TextView)convertView;
      }

      FileEntry item = (FileEntry)this.getItem(position);
      row.setText(item.name);
      row.setEnabled(item.selectable);
      return row;
   }
}
