/*
 * Builds three editor popups around an EditorHost: a rotate and guide options dialog, a dropdown
 * menu of item actions, and a property picker anchored to the host's view. Each reads the host's
 * current object, flag strings or scale, and hands the widgets it creates to a listener class that
 * acts on the user's choice. The host interface is the only link to the editor, so every value
 * shown comes from its getters.
 */
package app.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cook.myphoto.editor.R;

import app.shape.EditableItem;
import app.shape.ShapeLayer;
import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;

public class EditorDialogs {
    /**
     * Five checkboxes get default states first and are then adjusted from the host's
     * comma-separated strings, so an empty flag string keeps the defaults (three checked, two
     * unchecked).
     */
    static void showRotateOptions(Context context, final EditorHost host) {
        DialogBuilder dlg = new DialogBuilder(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        CheckBox rotateBox = WidgetFactory.createCheckBox(context);
        rotateBox.setText(LocaleManager.getString2(context, 565));
        rotateBox.setChecked(true);
        layout.addView(rotateBox);

        CheckBox rotateBox2 = WidgetFactory.createCheckBox(context);
        rotateBox2.setText(LocaleManager.getString2(context, 566));
        rotateBox2.setChecked(true);
        layout.addView(rotateBox2);

        CheckBox alignBox = WidgetFactory.createCheckBox(context);
        alignBox.setText(LocaleManager.getString2(context, 568));
        alignBox.setChecked(true);
        layout.addView(alignBox);

        CheckBox boundEdgeBox = WidgetFactory.createCheckBox(context);
        boundEdgeBox.setText(LocaleManager.getString2(context, 570));
        boundEdgeBox.setChecked(false);
        layout.addView(boundEdgeBox);

        CheckBox boundCenterBox = WidgetFactory.createCheckBox(context);
        boundCenterBox.setText(LocaleManager.getString2(context, 571));
        boundCenterBox.setChecked(false);
        layout.addView(boundCenterBox);

        // A token in the flag list unchecks its box: for example, flags "rotate,snapAngle" leave
        // only the second box checked. Unknown tokens are ignored.
        final String originalRotate = host.getFlags();
        String[] attr = originalRotate.split(",");
        for (int i = 0; i < attr.length; i++) {
            String mine = attr[i];
            if (mine.equals("rotate")) {
                rotateBox.setChecked(false);
            } else if (mine.equals("rotate90")) {
                rotateBox2.setChecked(false);
            } else if (mine.equals("snapAngle")) {
                alignBox.setChecked(false);
            }
        }

        // Guide-mode tokens work the other way round: "edge" or "center" turns its box on.
        final String s0 = host.getGuideModes();
        attr = s0.split(",");
        for (int i = 0; i < attr.length; i++) {
            String mine = attr[i];
            if (mine.equals("edge")) {
                boundEdgeBox.setChecked(true);
            } else if (mine.equals("center")) {
                boundCenterBox.setChecked(true);
            }
        }

        dlg.setButtonText(2, LocaleManager.getString2(context, 50));
        dlg.setButtonText(0, LocaleManager.getString2(context, 52));
        // The original flag and guide strings go to the confirm listener together with the boxes.
        dlg.setClickListener(new RotateOptionsConfirm(rotateBox, rotateBox2, alignBox
                , originalRotate, host, boundEdgeBox, boundCenterBox, s0));

        dlg.setCustomView(layout);
        dlg.show();
    }

    /**
     * Contract the dialogs use to read the edited item and editor state and to push changes back.
     */
    public interface EditorHost {
        EditableItem getObject();

        void setTitle(String v);

        View getAnchorView();

        float getScale2();

        String getFlags();

        String getGuideModes();

        void setStatus(String status);

        void applyObject(EditableItem obj, int mask);
    }

    /**
     * Shows a dropdown with one plain action row, a divider, then six toggle rows. It does nothing
     * when the host has no current object.
     */
    public static void showItemMenu(final Context context, View anchor, final EditorHost mainView) {
        final EditableItem parent = mainView.getObject();
        if (parent == null) {
            return;
        }
        final PopupPanel dropDown = new PopupPanel(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // With 16dp padding, rows are indented 16dp on each side and the divider is inset by 8dp.
        final int padding = LocaleManager.dpToPx(context, 16);
        LinearLayout.LayoutParams dropLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, WidgetFactory.getListItemHeight(context));
        dropLayoutParams.leftMargin = padding;
        dropLayoutParams.rightMargin = padding;

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, WidgetFactory.getListItemHeight(context));

        TextView textView = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setText(LocaleManager.getString2(context, 66));
        textView.setBackgroundResource(R.drawable.widget_item_bg);
        textView.setPadding(padding, 0, padding, 0);
        textView.setOnClickListener(new ConfirmClickListener(dropDown, context, mainView));
        layout.addView(textView, layoutParams);

        ImageView dropDownView = new ImageView(context);
        dropDownView.setBackgroundColor(LocaleManager.resolveColor(context, R.color.divider));
        LinearLayout.LayoutParams dropLayoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(context, 1));
        dropLayoutParams2.leftMargin = padding / 2;
        dropLayoutParams2.rightMargin = padding / 2;
        layout.addView(dropDownView, dropLayoutParams2);

        // mids, labels, enabled and checked are parallel arrays read by the same index i. The loop
        // runs over mids.length, so all four must keep the same length and order.
        int[] mids = new int[]{4, 6, 5, 12, 19, 20};
        String[] labels = new String[]{LocaleManager.getString2(context, 121) + " / "
                + LocaleManager.getString2(context, 147)
                , LocaleManager.getString2(context, 131)
                , LocaleManager.getString2(context, (parent.canTransform() & parent.hasLockRatio()) ? 168 : 167)
                , LocaleManager.getString2(context, 576)
                , LocaleManager.getString2(context, 122) + " (" + LocaleManager.getString2(context, 123) + ")"
                , LocaleManager.getString2(context, 122) + " (" + LocaleManager.getString2(context, 124) + ")"
        };
        boolean[] enabled = new boolean[]{
                true
                , parent.isHandlesEnabled()
                , parent.canTransform() //scale
                , false //crop
                , parent.canFlip()
                , parent.canFlip()
        };
        // The row at index 3 starts disabled and is enabled only for a ShapeLayer whose
        // isOpenShape is true.
        if (parent instanceof ShapeLayer) {
            enabled[3] = ((ShapeLayer) parent).isOpenShape();
        }
        boolean[] checked = new boolean[]{
                false
                , false
                , parent.hasLockRatio() //scale
                , false //crop
                , parent.isFlipX()
                , parent.isFlipY()
        };

        // All six rows share one listener; the tag set below is the only value that differs
        // between them.
        ItemClickHandler itemClickListener = new ItemClickHandler(
                dropDown, parent, mainView, context);

        for (int i = 0; i < mids.length; i++) {
            int id = mids[i];

            textView = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
            textView.setTag(id);
            textView.setSingleLine(true);
            textView.setText(labels[i]);
            textView.setBackgroundResource(R.drawable.widget_item_bg);
            textView.setPadding(padding, 0, padding, 0);
            textView.setEnabled(enabled[i]);
            // Checked rows are marked only by the theme accent text color, with no separate check
            // widget.
            if (checked[i]) {
                textView.setTextColor(LocaleManager.getThemeAttrColor(context, R.attr.colorAccent));
            }
            textView.setOnClickListener(itemClickListener);
            layout.addView(textView, layoutParams);
        }

        dropDown.setContentView(layout);
        dropDown.show(anchor);
    }

    /**
     * Shows the property rows for one item in a popup as wide as the host's anchor view. The size
     * factor is the inverse of the host scale passed through density scaling: for example, a scale
     * of 2 gives 0.5 before scaling. A dismiss listener is bound to the same item.
     */
    static void showCropPicker(final Context context, EditableItem mine, int index, final EditorHost editor) {
        float r = LocaleManager.scaleByDensity(context,
                1f / editor.getScale2());
        final View anchor = editor.getAnchorView();
        final PopupPanel dropDown = EditPanels.buildPropertyRows(context, anchor.getWidth()
                , true, mine, r, index, new ForwardingCallback(editor), false);
        dropDown.setOnDismissListener(new OverlayObjectCallback(mine));
        dropDown.show(anchor, 2, 33, 0, 0, false);
    }

}
