/*
 * Copies info text for the selected tab to the clipboard on click and confirms with a short toast.
 * Tab 0 joins the first two lists given at construction, and any other tab joins the last two,
 * through HomeActivity.joinInfoText.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.language.LocaleManager;
import lib.ui.widget.LTabBar;
import lib.ui.widget.ToastUtils;
import lib.ui.widget.WidgetFactory;

class SelectionConfirmClickListener implements View.OnClickListener {
    final ArrayList bands;
    final ArrayList bands10;
    final ArrayList bands365;
    final ArrayList bands7;
    final Context context;
    final LTabBar infoTab;
    final HomeActivity home;

    SelectionConfirmClickListener(HomeActivity homeActivity, LTabBar lTabBar, ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3, ArrayList arrayList4, Context context) {
        this.home = homeActivity;
        this.infoTab = lTabBar;
        this.bands = arrayList;
        this.bands10 = arrayList2;
        this.bands365 = arrayList3;
        this.bands7 = arrayList4;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        String str;
        if (this.infoTab.getSelectedItem() == 0) {
            str = HomeActivity.joinInfoText(this.bands, this.bands10);
        } else {
            str = HomeActivity.joinInfoText(this.bands365, this.bands7);
        }
        // The toast only appears when copyToClipboard reports success, and the clip label is a
        // localized string.
        if (WidgetFactory.copyToClipboard(this.context, LocaleManager.getString2(this.context, 339), str)) {
            ToastUtils.showShort(this.context, 313);
        }
    }
}
