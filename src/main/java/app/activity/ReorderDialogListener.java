/*
 * Handles the buttons of a reorder dialog that works on two parallel ItemHolder arrays, source and
 * dest, over their first count entries. Button 0 copies source into dest, runs onApply and closes.
 * Button 1 restores source from dest and shows it again through the adapter. Any other button
 * closes without changes.
 */
package app.activity;

import app.effect.filter.ImageFilter;
import lib.ui.widget.DialogBuilder;

final class ReorderDialogListener implements DialogBuilder.ButtonClickListener {
	final int count;
	final ItemHolder[] dest;
	final ItemHolder[] source;
	final Runnable onApply;
	final ImageFilter[] keys;
	final FontOrderUtil.FontOrderAdapter callback;
	
	ReorderDialogListener(int count,ItemHolder[] dest,
			ItemHolder[] source,Runnable onApply,
			ImageFilter[] keys,
			FontOrderUtil.FontOrderAdapter callback) {
		this.count=count;
		this.dest=dest;
		this.source=source;
		this.onApply=onApply;
		this.keys=keys;
		this.callback=callback;
	}
	@Override public void onButtonClick(DialogBuilder d,int which) {
		if(which == 0) {
			for(int i=0;i < count;++i) {
				dest[i].icon=source[i].icon;
				dest[i].thumbnail=source[i].thumbnail;
			}
			// Failures in onApply are printed and swallowed, so the dialog is still dismissed.
			try {onApply.run();} catch(Exception e) {e.printStackTrace();}
			d.dismissDialog();
		}else if(which == 1) {
			// restore each entry from the current order by matching its key
			for(int i=0;i < count;++i) {
				ImageFilter key=keys[i];
				for(int p=0;p < dest.length;++p) {
					// Entries are matched by reference. If no dest entry holds keys[i], source[i]
					// keeps its current values.
					if(dest[p].icon != key)continue;
					source[i].icon=dest[p].icon;
					source[i].thumbnail=dest[p].thumbnail;
					break;
				}
			}
			callback.setItems(source);
		}else d.dismissDialog();
	}
}
