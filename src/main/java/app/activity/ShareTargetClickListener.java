/*
 * Shares to the target tapped in a dialog list. It closes the dialog, builds an explicit intent
 * for that target on the host, picks a unique file name from the text field and starts the save.
 * The host's shareIntent, chooserTitle and fileName4 are all set before startSave, which runs
 * last.
 */
package app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.security.FileUtil;
import java.util.List;
import lib.ui.widget.DialogBuilder;

class ShareTargetClickListener implements AdapterView.OnItemClickListener {
    final ShareAction host;
    final ShareAction.ShareTargetAdapter shareHelper;
    final DialogBuilder dialog;
    final List targets;
    final String mimeType;
    final EditText textField;

    ShareTargetClickListener(ShareAction host, ShareAction.ShareTargetAdapter shareHelper, DialogBuilder dialog, List targets, String mimeType, EditText textField) {
        this.host = host;
        this.shareHelper = shareHelper;
        this.dialog = dialog;
        this.targets = targets;
        this.mimeType = mimeType;
        this.textField = textField;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the target adapter is in edit mode, taps do nothing and the dialog stays open.
        if (shareHelper.isEditable()) {
            return;
        }
        dialog.dismissDialog();
        // The tapped position indexes the targets list directly, so that list must be in the same
        // order as the adapter.
        ShareAction.ShareTarget target = (ShareAction.ShareTarget) targets.get(position);
        host.shareIntent = new Intent(target.action);
        host.shareIntent.setType(mimeType);
        host.shareIntent.setClassName(target.packageName, target.activityName);
        host.shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Setting the class name makes the intent explicit. The read-URI grant lets the receiving
        // app open any content URIs the intent carries.
        host.shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        host.chooserTitle = target.label;
        // fileName4 must be set before notifyPath, which builds the path from it and the share
        // extension.
        host.fileName4 = FileUtil.makeUniqueName(textField.getText().toString().trim(), host.getFormatName().length());
        host.notifyPath(host.fileName4 + host.getFormatName());
        host.startSave();
    }
}
