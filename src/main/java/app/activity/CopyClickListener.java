/*
 * Shows a slider control on the hosting activity, titled with the stored text. Its ProgressBridge
 * is built on this listener, which holds the panel, context and adjuster.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.activity.dialogs.SliderControl;

   class CopyClickListener implements View.OnClickListener {
      final String text;
      final Context context;
      final AdjusterPanel.Adjuster adjuster;
      final AdjusterPanel panel;

      CopyClickListener(AdjusterPanel panel, Context context, String text, AdjusterPanel.Adjuster adjuster) {
         this.panel = panel;
         this.context = context;
         this.text = text;
         this.adjuster = adjuster;
      }

      public void onClick(View view) {
         // The context must be a BaseActivity, or the cast throws ClassCastException.
         SliderControl.show((BaseActivity)this.context, this.text, new ProgressBridge(this));
      }
   }
