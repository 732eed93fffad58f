/*
 * Shares the info text of the selected tab as plain text. Tab 0 joins the first name and value
 * lists, and any other tab joins the second pair. The text goes out in a send intent, and if no
 * app can take it, the activity shows error 21.
 */
package app.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import lib.ui.widget.LTabBar;

   class ShareClickListener5 implements View.OnClickListener {
      final ArrayList firstValues;
      final ArrayList secondNames;
      final ArrayList secondValues;
      final Context context;
      final LTabBar tabBar;
      final ArrayList firstNames;
      final HomeActivity activity;

      ShareClickListener5(HomeActivity activity, LTabBar tabBar, ArrayList firstNames, ArrayList firstValues, ArrayList secondNames, ArrayList secondValues, Context context) {
         this.activity = activity;
         this.tabBar = tabBar;
         this.firstNames = firstNames;
         this.firstValues = firstValues;
         this.secondNames = secondNames;
         this.secondValues = secondValues;
         this.context = context;
      }

      public void onClick(View view) {
         String text;
         if (this.tabBar.getSelectedItem() == 0) {
            text = this.activity.joinInfoText(this.firstNames, this.firstValues);
         } else {
            text = this.activity.joinInfoText(this.secondNames, this.secondValues);
         }

         Intent intent = new Intent("android.intent.action.SEND");
         intent.setType("text/plain");
         intent.putExtra("android.intent.extra.TEXT", text);
         // FLAG_ACTIVITY_NEW_DOCUMENT opens the receiving activity in its own task entry in
         // recents.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

         // startActivity throws ActivityNotFoundException when no installed app accepts the
         // intent. That case is caught here, so it does not escape the click handler.
         try {
            this.context.startActivity(intent);
         } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            this.activity.showError(21, null, null);
         }

      }
   }
