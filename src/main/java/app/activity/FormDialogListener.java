/*
 * Button handler for the metadata editing dialog. Button 0 copies every text field and the GPS
 * input into the form's current values, then closes the dialog. Button 1 restores the fields and
 * the GPS input from the form's original values and asks the owner to save them, keeping the
 * dialog open. Any other button saves the export flags and closes the dialog.
 */
package app.activity;

import android.util.SparseArray;
import android.widget.LinearLayout;

import java.util.List;

import app.metadata.GpsCoordinate;
import app.metadata.MetadataFields;
import com.google.android.material.textfield.TextInputLayout;
import lib.ui.widget.DialogBuilder;

class FormDialogListener implements DialogBuilder.ButtonClickListener {
    final MetadataEditorBuilder owner;
    final MetadataFields form;
    /**
     * Maps an entry index to its TextInputLayout; entries without a field are skipped.
     */
    final SparseArray fieldsById;
    final TextInputLayout input;
    final LinearLayout[] rows;
    final OptionViews.ExportOptions callback;
    FormDialogListener(MetadataEditorBuilder owner,MetadataFields form,SparseArray fieldsById,TextInputLayout input,LinearLayout[] rows,OptionViews.ExportOptions callback) {
        this.owner=owner;
        this.form=form;
        this.fieldsById=fieldsById;
        this.input=input;
        this.rows=rows;
        this.callback=callback;
    }
    @Override
    public void onButtonClick(DialogBuilder dialog,int which) {
        if(which==0) {
            List<MetadataFields.MetadataEntry> metaEntries=form.getEntries();
            for (MetadataFields.MetadataEntry entry : metaEntries) {
                // Entries with no field in the map keep their current value unchanged.
                TextInputLayout field=(TextInputLayout) fieldsById.get(entry.getIndex());
                if(field==null)continue;
                String s=field.getEditText().getText().toString();
                entry.setCurrentValue(s);
            }

            // GPS text that does not parse is stored as an empty string, not as the raw text.
            GpsCoordinate location=GpsCoordinate.parse(input.getEditText().getText().toString());
            form.setCurrentValue(location!=null? location.toDecimalString() :"");
        } else if(which==1) {
            //Revert to original
            List<MetadataFields.MetadataEntry> metaEntries=form.getEntries();
            for (MetadataFields.MetadataEntry entry : metaEntries) {
                TextInputLayout field=(TextInputLayout) fieldsById.get(entry.getIndex());
                if(field==null)continue;
                field.getEditText().setText(entry.getOriginalValue());
            }

            GpsCoordinate location=GpsCoordinate.parse(form.getOriginalValue());
            input.getEditText().setText(location!=null? location.toDecimalString() :"");
            // Only the first row array element is passed to saveFieldValues along with all
            // entries.
            owner.saveFieldValues(rows[0],form.getEntries(),fieldsById);
            // Returning here skips dismissDialog, so the dialog stays open after reverting.
            return;
        } else {
            // Only this branch saves the export flags; button 0 does not.
            callback.saveFlags();
        }
        dialog.dismissDialog();
    }
}
