/*
 * Parses the GPS text field into a coordinate and opens a map dialog on it. TextLabelListener
 * receives this listener, which keeps a reference to the text field.
 */
package app.activity;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import app.activity.dialogs.MapDialog;
import app.metadata.GpsCoordinate;

class QueryClickListener implements View.OnClickListener {
	final MetadataEditorBuilder this$0;
	final TextInputEditText gpsTextView;

	QueryClickListener(MetadataEditorBuilder emt, TextInputEditText mine) {
		this$0 = emt;
		gpsTextView = mine;
	}

	@Override
	public void onClick(View v) {
		GpsCoordinate coord = GpsCoordinate.parse(gpsTextView.getText().toString());
		MapDialog.show(this$0.context, coord, new TextLabelListener(this));
	}
}
