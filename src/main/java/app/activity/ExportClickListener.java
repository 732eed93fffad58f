/*
 * On click, snapshots the toolbar's filter parameters and opens a preset chooser with that
 * snapshot. Each FilterParameter is written into a fresh CurveSettings. A PresetManager titled
 * with the toolbar's title then shows its chooser, passing a ListSelectListener and the snapshot.
 * The context must be a BaseActivity, because it is cast to one.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.activity.dialogs.PresetManager;

import core.settings.SettingsStore;

import core.filter.param.FilterParameter;

import java.util.Iterator;

class ExportClickListener
  implements android.view.View.OnClickListener
{

    ExportClickListener(BottomToolbar bottomtoolbar, Context context)
    {
        super();
        target = bottomtoolbar;
        ctx = context;
    }

    @Override
    public void onClick(View view)
    {
        SettingsStore.CurveSettings curvesettings = new SettingsStore.CurveSettings();
        FilterParameter filterparameter;
        // The loop's update clause writes each parameter right after it is fetched, so they are
        // written in item order.
        for(Iterator iterator = target.items.iterator(); iterator.hasNext(); ParamHelper.writeParameter(curvesettings, filterparameter))
            filterparameter = (FilterParameter)iterator.next();

        PresetManager presetmanager = new PresetManager((BaseActivity)ctx, target.title);
        presetmanager.showPresetChooser(new ListSelectListener(this), curvesettings);
    }

    final BottomToolbar target;
    final Context ctx;
}
