/*
 * Size-button handler for SizeSettingView that builds a dialog showing the owner's size text above
 * a divider and a PaperSizeView started in the owner's orientation.
 */
package app.activity.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cook.myphoto.editor.R;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class SizeDialogListener implements View.OnClickListener {
    final SizeSettingView owner;
    final Context context;

    SizeDialogListener(SizeSettingView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        DialogBuilder dialog = new DialogBuilder(this.context);

        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = WidgetFactory.createTextView(this.context, 17);
        // The label starts with getSizeText, the same text the owner puts on its size button.
        textView.setText(owner.getSizeText());
        layout.addView(textView);

        ImageView separator = new ImageView(this.context);
        separator.setBackgroundColor(LocaleManager.resolveColor(this.context, R.color.divider));
        // The divider spans the full width, 1 dp high, with 8 dp above and below.
        LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(this.context, 1));
        int vMargin = LocaleManager.dpToPx(this.context, 8);
        sepParams.leftMargin = 0;
        sepParams.rightMargin = 0;
        sepParams.topMargin = vMargin;
        sepParams.bottomMargin = vMargin;
        layout.addView(separator, sepParams);

        PaperSizeView paperSizeView = new PaperSizeView(this.context);
        // SizeChangeListener receives this listener together with the size label shown at the top.
        paperSizeView.setOnEventListener(new SizeChangeListener(this, textView));
        // Orientation 0 for a portrait owner, 1 for landscape.
        paperSizeView.setPaperOrientation(owner.portrait ? 0 : 1);
        layout.addView(paperSizeView);

        // Only button index 2 is labelled and handled, through CloseClickListener.
        dialog.setButtonText(2, LocaleManager.getString(this.context, 51));
        dialog.setClickListener(new CloseClickListener(this));
        dialog.setCustomView(layout);
        dialog.show();
    }
}
