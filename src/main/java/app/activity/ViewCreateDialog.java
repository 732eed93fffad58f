/*
 * Shows a dialog that asks for a size, a file name and a background color or gradient, with a
 * preview and a row of saved backgrounds. The default size is derived from the memory budget. The
 * last size and up to five backgrounds are read from the settings store. CreateDocumentListener
 * handles the buttons and receives every view, the pixel budget, both settings lists and the
 * caller's UriListener. showSizeLabel checks a size against the pixel budget, and ColorSwatch
 * turns a background into stored text and back.
 */
package app.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import cook.myphoto.editor.R;

import app.activity.dialogs.NameFormatter;
import app.activity.dialogs.SizeEditor;
import app.language.LocaleManager;
import app.security.FileUtil;
import app.shape.GradientSpec;
import app.units.UnitUtils;
import core.settings.SettingsStore;
import lib.ui.widget.ColorCodeView;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ColorCodeView;
import lib.ui.widget.WidgetFactory;

import java.util.List;

public class ViewCreateDialog {
    public interface UriListener {
        void onPicked(Uri uri);
    }

    public static void showCreateDialog(Context context, final UriListener listener) {
        final Context context2 = context;
        long availableMemory = MemoryUtil.getAvailableBudget((BaseActivity)context2);
        // Divides the budget by 8, takes the side of a square with that many pixels, scales it by
        // 0.9 and rounds down to a multiple of ten. E.g. 80,000,000 gives 10,000,000 pixels and a
        // side of about 3162; times 0.9 is about 2846, so the result is 2840.
        int defaultWidth = (int)(Math.sqrt((double)(availableMemory / 8L)) * 0.9f / 10.0) * 10;
        int defaultHeight = defaultWidth;
        long defaultPixels = (long)defaultWidth * (long)defaultHeight;
        // A square of 1,024,000 pixels or more is replaced by 1280 by 800, which is exactly that
        // count. defaultPixels keeps the square's count and is still the limit passed on.
        if (defaultPixels >= 1024000) {
            defaultWidth = 1280;
            defaultHeight = 800;
        }

        final List<SettingsStore.Entry> sizeList = SettingsStore.getInstance().getList("View.Create.Size");
        String lastSize = null;
        // Takes the first non-empty stored size, or null if there is none. An entry with a null
        // value throws inside the try and is skipped.
        for (SettingsStore.Entry en : sizeList) {
            try {
                if (!en.value.isEmpty()) {
                    lastSize = en.value;
                    break;
                }
            } catch (Exception ignored) {}
        }

        // Slot 0 holds the preview's starting background, white by default. Slots 1 to 5 take up
        // to five saved backgrounds that parse; an entry that does not parse uses no slot.
        ColorSwatch[] swatchList = new ColorSwatch[6];
        swatchList[0] = new ColorSwatch(Color.WHITE, null);
        int defSwatches = 1;
        final List<SettingsStore.Entry> colorList = SettingsStore.getInstance().getList("View.Create.Color");
        for (SettingsStore.Entry en : colorList) {
            if (defSwatches < swatchList.length) {
                ColorSwatch s = ColorSwatch.parse(en.value);
                if (s != null) {
                    swatchList[defSwatches] = s;
                    defSwatches++;
                }
            }
        }

        // When any saved background exists, the preview starts from the first of them instead of
        // white.
        if (defSwatches > 1) {
            swatchList[0] = swatchList[1];
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lpWW = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        lpWW.bottomMargin = LocaleManager.dpToPx(context, 6);

        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.addView(layout2);
        layout.addView(scrollView, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1));

        // Size
        SizeEditor viewSize = new SizeEditor(context);
        viewSize.setMode(false);
        viewSize.setLastEditTextActionNext(true);
        viewSize.restoreState(lastSize, defaultWidth, defaultHeight, 0);
        layout2.addView(viewSize, 0);

        // Name
        final EditText viewName = WidgetFactory.createEditText(context);
        viewName.setSingleLine(true);
        viewName.setInputType(InputType.TYPE_CLASS_TEXT);
        viewName.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        layout2.addView(viewName, lpWW);

        NameFormatter filenameFactory = new NameFormatter(AppSettings.getNewFilename());
        // The suggested name is formatted from the new-filename setting and the next serial
        // number, with ".jpg" added before sanitizing.
        viewName.setText(FileUtil.sanitizeFilename(filenameFactory.format("", 0L, 0L, AppSettings.getNewSerialNumber())+".jpg"));

        // Preview
        final ColorCodeView viewPreview = new ColorCodeView(context);
        viewPreview.setGradient(swatchList[0].value, swatchList[0].layer);
        layout2.addView(viewPreview, lpWW);

        // Color
        LinearLayout colorRow = new LinearLayout(context);
        // The row is shown only with two or more saved backgrounds, since a single one is already
        // in the preview.
        colorRow.setOrientation(LinearLayout.HORIZONTAL);
        layout2.addView(colorRow, lpWW);
        colorRow.setVisibility(defSwatches > 2 ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams lpWOne = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1);

        // Always adds five equal-weight cells. Space fills the unused ones, so swatches keep the
        // same width however many there are.
        for (int i=1; i<swatchList.length; ++i) {
            if (i < defSwatches) {
                final ColorSwatch swatch = swatchList[i];
                ColorCodeView t = new ColorCodeView(context);
                t.setGradient(swatch.value, swatch.layer);
                t.setOnClickListener(new ViewCreateDialog.ClickListener(viewPreview, swatch));
                colorRow.addView(t, lpWOne);
            } else {
                Space t = new Space(context);
                colorRow.addView(t, lpWOne);
            }
        }

        final TextView lblErr = WidgetFactory.createTextView(context);
        lblErr.setTextColor(LocaleManager.getThemeAttrColor(context, R.attr.colorError));
        layout.addView(lblErr, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

        final DialogBuilder dlg = new DialogBuilder(context);
        dlg.setTitleAndMessage(LocaleManager.getString2(context, 208), null);
        dlg.setButtonText(2, LocaleManager.getString2(context, 50));
        dlg.setButtonText(0, LocaleManager.getString2(context, 47));
        dlg.setClickListener(new CreateDocumentListener(viewSize, lblErr, defaultPixels, viewName, viewPreview, sizeList, colorList, listener, filenameFactory, context2));
        dlg.setCustomView(layout);
        dlg.setMarginLeftTop(360, 0);
        dlg.enableSoftInput();
        dlg.show();
    }

    /**
     * A background stored either as a solid color or as a gradient; with a gradient, value is set
     * to transparent. encode writes the "c:" or "g:" form that parse reads back.
     */
    static class ColorSwatch {
        int value;
        GradientSpec layer;

        public ColorSwatch(int value, GradientSpec layer) {
            this.value = value;
            this.layer = layer;
        }

        public static ColorSwatch parse(String s) {
            GradientSpec layer;
            ColorSwatch ret = null;
            // Three forms are accepted: "c:" plus a decimal int, "g:" plus a gradient spec, or a
            // bare decimal int. A number that fails to parse returns null. E.g. "c:-1" gives color
            // -1, which is 0xFFFFFFFF, white.
            if (s.startsWith("c:")) {
                try {
                    int color = Integer.parseInt(s.substring("c:".length()));
                    ret = new ColorSwatch(color, null);
                } catch (Exception ignored) {}
            } else if (s.startsWith("g:")) {
                layer = new GradientSpec();
                layer.parseSpec(s.substring("g:".length()));
                ret = new ColorSwatch(Color.TRANSPARENT, layer);
            } else {
                try {
                    int color = Integer.parseInt(s);
                    ret = new ColorSwatch(color, null);
                } catch (Exception ignored) {}
            }
            return ret;
        }

        public String encode() {
            // A present gradient takes priority, so a gradient swatch never writes its color
            // value.
            if (layer != null) {
                return "g:" + layer.serialize();
            } else {
                return "c:" + value;
            }
        }
    }

    static boolean showSizeLabel(TextView target, SizeEditor viewSize, int width, int height, long fallbackPixels) {
        // Returns true when the size fits the pixel budget; otherwise shows the largest allowed size.
        if (width < 1 || height < 1) {
            // A non-positive side is replaced by a square of the budget. E.g. a budget of
            // 1,000,000 gives 1000 by 1000.
            width = (int)Math.sqrt((double)fallbackPixels);
            height = width;
        } else if (width > 30000) {
            height = (int)(fallbackPixels/30000);
            width = 30000;
        } else if (height > 30000) {
            width = (int)(fallbackPixels/30000);
            height = 30000;
        } else {
            long pixels = (long)width * (long)height;
            if (pixels <= fallbackPixels) {
                target.setVisibility(View.INVISIBLE);
                return true;
            }
            // When the size is too large, the width is kept and the height is cut to fit. E.g. a
            // budget of 1,000,000 with 2000 by 1000 gives 2000 by 500.
            height = (int)(fallbackPixels / (long)width);
        }

        float u1 = viewSize.valueAt(1);
        // Caps again because the fallback branches can exceed 30000. E.g. a budget of
        // 1,000,000,000 gives a square side of 31622.
        width = Math.min(width, 30000);
        height = Math.min(height, 30000);
        float wv = viewSize.valueAt(width);
        float hv = viewSize.valueAt(height);
        // The label shows the adjusted size, converted through the editor's valueAt and size unit,
        // and the method returns false.
        target.setText(LocaleManager.getString2(target.getContext(), 197)+": "+UnitUtils.formatSize(target.getContext(), u1, u1, wv, hv, viewSize.getSizeUnit()));
        target.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Each swatch cell copies its color or gradient into the preview when clicked.
     */
    static class ClickListener implements View.OnClickListener {
        final ColorCodeView viewPreview;
        final ColorSwatch swatch;
        ClickListener(ColorCodeView viewPreview, ColorSwatch swatch) {
            this.viewPreview = viewPreview;
            this.swatch = swatch;
        }
        @Override
        public void onClick(View v) {
            viewPreview.setGradient(swatch.value, swatch.layer);
        }
    }
}
