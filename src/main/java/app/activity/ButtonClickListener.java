package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.shape.StringStackLayer;

final class ButtonClickListener implements View.OnClickListener {
	final StringStackLayer this$0;
	final Context val$context;
	final Button val$button;
	ButtonClickListener(StringStackLayer stringStackLayer, Context val_context, Button val_button) {	this.this$0 = stringStackLayer;this.val$context = val_context;this.val$button = val_button;}
	@Override
	public void onClick(View v) {
		// Opens the layer's blend mode picker for the bound button. Both trailing arguments are always
		// null here.
		this$0.getBlendMode().showPicker(val$context, val$button, null, null);
	}
}
