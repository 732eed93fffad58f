/*
 * Applies the puzzle crop settings when dialog button 0 is pressed. It reads four integer fields,
 * raises each to at least 1, stores them in the crop view with the chosen grid mode, runs the
 * optional confirm action, requests a redraw and saves the values to preferences. The dialog is
 * dismissed whichever button was pressed.
 */
package app.activity;

import android.widget.EditText;
import android.widget.RadioButton;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class PuzzleCropConfirmListener implements DialogBuilder.ButtonClickListener {
    PuzzleCropConfirmListener(PuzzleCropView view, EditText rows, EditText cols, EditText cellW, EditText cellH, RadioButton colRow, Runnable confirmAction) {
        this.cropView = view;
        this.rowInput = rows;
        this.colInput = cols;
        this.cellWidthInput = cellW;
        this.cellHeightInput = cellH;
        this.colRowButton = colRow;
        this.onConfirm = confirmAction;
    }
    final PuzzleCropView cropView;
    final EditText rowInput;
    final EditText colInput;
    final EditText cellWidthInput;
    final EditText cellHeightInput;
    final RadioButton colRowButton;
    final Runnable onConfirm;
    @Override
    public void onButtonClick(DialogBuilder dlg, int which) {
        if(which == 0) {
            int rows = WidgetFactory.getInt(rowInput, 0);
            int cols = WidgetFactory.getInt(colInput, 0);
            int cellW = WidgetFactory.getInt(cellWidthInput, 0);
            int cellH = WidgetFactory.getInt(cellHeightInput, 0);
            // gridSizes[0] holds rows and columns and gridSizes[1] holds cell width and height.
            // Math.max turns zero or negative input into 1, so a rows value of 0 is stored as 1.
            cropView.gridSizes[0][0] = Math.max(rows, 1);
            cropView.gridSizes[0][1] = Math.max(cols, 1);
            cropView.gridSizes[1][0] = Math.max(cellW, 1);
            cropView.gridSizes[1][1] = Math.max(cellH, 1);
            // mode 0 splits by columns and rows, mode 1 by cell size
            if (colRowButton.isChecked()) {
                cropView.gridMode = 0;
            } else {
                cropView.gridMode = 1;
            }

            // Exceptions from the confirm action are printed and ignored, so the redraw and the
            // preference writes still happen.
            if (onConfirm != null) {
                try {
                    onConfirm.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cropView.postInvalidate();
            // The mode is saved as a name, and each pair is joined by a comma: rows 3 with columns
            // 4 is stored as "3,4".
            SettingsStore.getPreferences().putString("Tool.PuzzleCrop.Mode", cropView.gridMode == 1 ? "CellSize" : "ColRow");
            SettingsStore.getPreferences().putString("Tool.PuzzleCrop.ColRow", cropView.gridSizes[0][0] + "," + cropView.gridSizes[0][1]);
            SettingsStore.getPreferences().putString("Tool.PuzzleCrop.CellSize", cropView.gridSizes[1][0] + "," + cropView.gridSizes[1][1]);
        }
        dlg.dismissDialog();
    }
}
