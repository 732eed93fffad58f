/*
 * Parameter row for a filter whose value is a URI: the row's button starts a picker, and a
 * single-line, end-ellipsized text view shows the chosen file's name. For file URIs the name comes
 * from the path, and for other URIs from a display-name lookup. When a picker result carries a
 * different URI, the URI is stored in the parameter, the name is redrawn and the parameter view is
 * refreshed.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;

import core.filter.param.UriParameter;
import app.security.FileUtil;
import lib.ui.widget.WidgetFactory;

class FileFilterView extends ParameterRow
{
    private TextView fileNameView;

    public FileFilterView(Context context, BottomToolbar info) {
        super(context, info);

        getButton().setOnClickListener(new ButtonPickerClickListener(this, context));

        fileNameView = WidgetFactory.createTextView(getContext(), Gravity.CENTER);
        fileNameView.setSingleLine(true);
        fileNameView.setEllipsize(TextUtils.TruncateAt.END);

        setControlView(fileNameView);
    }

    /**
     * Any failure while parsing or resolving the name is printed, and the label is left empty
     * instead of the error propagating.
     */
    private void showFileName(String uriString) {
        String fileName = "";

        try {
            Uri uri = Uri.parse(uriString);
            if ("file".equals(uri.getScheme())) {
                fileName = new File(uri.getPath()).getName();
            } else {
                fileName = FileUtil.getDisplayName(getContext(), uri);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        fileNameView.setText(fileName);
    }

    @Override
    protected void onBind() {
        // The bound parameter must be a UriParameter; any other type fails the cast.
        UriParameter param = (UriParameter) getFilterParameter();
        showFileName(param.getUri().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = ImagePickers.getPickedUri(2040, requestCode, resultCode, data);
        // A null URI leaves the parameter and the label unchanged.
        if (uri != null) {
            UriParameter param = (UriParameter) getFilterParameter();
            // Picking the same URI again does nothing, so no refresh happens.
            if (!uri.equals(param.getUri())) {
                param.setUri(uri);
                showFileName(param.getUri().toString());
                getParameterView().refresh();
            }
        }
    }

}
