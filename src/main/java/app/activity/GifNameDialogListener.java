/*
 * Handles the GIF name dialog. Button 0 turns the typed name into the output file name and opens
 * the viewer; any other button just closes the dialog.
 */
package app.activity;

import android.widget.EditText;
import app.security.FileUtil;
import lib.ui.widget.DialogBuilder;

class GifNameDialogListener implements DialogBuilder.ButtonClickListener {
	final ToolGifActivity activity;
	final EditText nameText;
	final String filename;
	
	GifNameDialogListener(ToolGifActivity activity,
			EditText nameText,String filename) {
		this.activity=activity;
		this.nameText=nameText;
		this.filename=filename;
	}
	@Override public void onButtonClick(DialogBuilder b,int index) {
		if(index == 0) {
			String s=FileUtil.sanitizeFileName(nameText.getText().toString().trim(),4);
			// An empty sanitized name returns early and keeps the dialog open for another try.
			if(s.isEmpty())return;
			b.dismissDialog();
			// The name is kept in the static default and then used with ".gif" appended; for
			// example, "clip" gives "clip.gif".
			ToolGifActivity.defaultFileName=s;
			activity.openGifViewer(filename,
					ToolGifActivity.defaultFileName+".gif");
		}else b.dismissDialog();	
	}
}
