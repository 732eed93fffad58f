package app.activity.dialogs;

import android.content.Context;

import app.language.LocaleManager;
import app.units.UnitUtils;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

/**
 * The paper-size and unit dialog behind the preset button of a size field. It shows a SizeEditor
 * with the paper sizes, starting from width x height in unit; OK hands the size back converted to
 * resultUnit with the editor's density (0 px, 1 in, 2 mm, 3 cm, 4 m).
 */
public class SizeDialog {

    public interface SizeListener {
        void onSizeChanged(float width, float height, int unit);
    }

    public static void show(Context context, float width, float height, int unit, final int resultUnit, final SizeListener listener) {
        final SizeEditor editor = new SizeEditor(context);
        editor.setMode(true);
        editor.restoreState(null, width, height, unit);

        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setButtonText(0, LocaleManager.getString2(context, 47));
        dialog.setClickListener(new DialogBuilder.ButtonClickListener() {
            @Override
            public void onButtonClick(DialogBuilder builder, int which) {
                builder.dismissDialog();
                if (which == 0) {
                    editor.saveDensity();
                    listener.onSizeChanged(convert(editor, editor.widthEdit, resultUnit),
                            convert(editor, editor.heightEdit, resultUnit), resultUnit);
                }
            }
        });
        dialog.setCustomView(editor);
        dialog.show();
    }

    /**
     * The same conversion SizeEditor.getPixelWidth makes, into any unit.
     */
    static float convert(SizeEditor editor, android.widget.EditText field, int unit) {
        float dpi = UnitUtils.limitDensity(WidgetFactory.getFloatValue(editor.dpiEdit, 0), editor.density);
        float value = UnitUtils.convertSize(WidgetFactory.getFloatValue(field, 0), editor.sizeUnit, dpi, editor.density, unit);
        return UnitUtils.roundToUnit(value, unit);
    }
}
