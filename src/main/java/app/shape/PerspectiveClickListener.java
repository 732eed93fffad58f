/*
 * Opens a preset chooser for a shape's perspective when a view is clicked, seeding it with the
 * current perspective serialized under the key data.
 */
package app.shape;

import android.content.Context;
import android.view.View;

import app.activity.BaseActivity;
import app.activity.dialogs.PresetManager;
import core.settings.SettingsStore.CurveSettings;

final class PerspectiveClickListener implements View.OnClickListener {
	final EditableItem shape;
	final Context context;
	final CropView owner;

	PerspectiveClickListener(EditableItem s, Context c, CropView p) {
		shape = s;
		context = c;
		owner = p;
	}

	@Override
	public void onClick(View view) {
		CurveSettings disp = new CurveSettings();
		disp.put("data", shape.getPerspective().serialize());
		// The context must be a BaseActivity; any other context fails this cast.
		PresetManager p = new PresetManager(((BaseActivity) context), "Object.Text.Perspective");
		p.showPresetChooser(new DataListener(this), disp);
	}
}
