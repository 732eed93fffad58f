package app.activity.dialogs;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cook.myphoto.editor.R;

@RunWith(RobolectricTestRunner.class)
public class SizeDialogTest {

    // As the size buttons of a size field open them: the preset dialog hands a size given in
    // inches back in pixels at the shown density (72 per inch unless set), and the "+" dialog
    // keeps the aspect ratio while its box is checked and not after.
    @Test
    public void sizeInputConvertsUnitsAndKeepsAspectWhenLocked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final float[] size = new float[3];
        SizeDialog.show(activity, 2, 3, 1, 0, new SizeDialog.SizeListener() {
            @Override
            public void onSizeChanged(float width, float height, int unit) {
                size[0] = width;
                size[1] = height;
                size[2] = unit;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertEquals(144f, size[0], 0f);
        assertEquals(216f, size[1], 0f);
        assertEquals(0f, size[2], 0f);
        // a density set in the dialog is kept for the next one
        for (int i = 0; i < 2; i++) {
            SizeDialog.show(activity, 2, 3, 1, 0, (width, height, unit) -> size[0] = width);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (i == 0) find(dialog.getWindow().getDecorView(), SizeEditor.class).dpiEdit.setText("300");
            dialog.findViewById(R.id.button1).performClick();
            assertEquals(600f, size[0], 0f);
        }

        final int[] picked = new int[2];
        SizeDialogs.showSizeDialog(activity, 400, 300, new SizeDialogs.SizeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                picked[0] = width;
                picked[1] = height;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> views = new ArrayList<View>();
        collect(dialog.getWindow().getDecorView(), views);
        EditText width = (EditText) views.get(0);
        EditText height = (EditText) views.get(1);
        CheckBox keepRatio = (CheckBox) views.get(2);
        width.setText("800");
        assertEquals("600", height.getText().toString());
        keepRatio.setChecked(false);
        width.setText("100");
        assertEquals("600", height.getText().toString());
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(100, picked[0]);
        assertEquals(600, picked[1]);
    }

    // The size fields and the check box, in layout order.
    private static void collect(View view, ArrayList<View> views) {
        if (view instanceof EditText || view instanceof CheckBox) {
            views.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
