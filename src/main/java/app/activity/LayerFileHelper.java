/*
 * Picks, opens and reports on layer files (.ppl), and shows the auto-save notice. startLayerSave
 * asks for a target, through the system document picker when SAF is enabled or through a custom
 * path dialog otherwise, and passes the picked URI to a handler. openLayersStream records the
 * chosen location in SettingsStore and opens an output stream on it. openLayerFile uses a media
 * picker filtered to layer file names. Locations are stored under a caller prefix plus
 * .LayersPath, .LayersFilename and .LayersUri, so each prefix remembers its own last location.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cook.myphoto.editor.R;

import java.io.File;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Locale;

import app.photo.info.HostView;
import core.settings.SettingsStore;
import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;
import app.exception.ErrnoException2;
import app.security.FileUtil;
import app.filesave.StringTemplate;

public class LayerFileHelper {

    /**
     * Computed once at class load. It is the fallback directory when no LayersPath is stored or
     * when the stored one is a content path.
     */
    private static final String defaultDir = FileUtil.getDefaultDir(null);

    /**
     * Callback that receives the chosen target URI in both prompt modes. The SAF picker gets it
     * wrapped in UriCallbackAdapter, and the path dialog gets it directly through
     * LayerPathDialogListener.
     */
    interface OnUriPicked {

        void onUriPicked(Uri result);
    }

    /**
     * Stores where the layer file goes, then opens an output stream on the URI. It returns null
     * when creating the parent directory fails with an errno other than the already-exists case,
     * and it wraps any failure to open the stream in ErrnoException2.
     */
    static OutputStream openLayersStream(Context context, String prefNamePrefix, boolean spaf, Uri data) throws ErrnoException2 {
        // In SAF mode only a display name is known, so only the filename is remembered, forced to
        // end in .ppl.
        if (spaf) {
            String filename = FileUtil.getDisplayName(context, data);
            if (filename == null) {
                filename = "layers.ppl";
            }
            // The check ignores case, and Locale.US stops locale case rules from changing the
            // match. "photo.txt" becomes "photo.ppl", "photo" becomes "photo.ppl", and "A.PPL" is
            // kept as it is.
            if (!filename.toLowerCase(Locale.US).endsWith(".ppl")) {
                int p = filename.lastIndexOf('.');
                if (p >= 0) {
                    filename = filename.substring(0, p) + ".ppl";
                } else {
                    filename += ".ppl";
                }
            }
            SettingsStore.getInstance().put(prefNamePrefix + ".LayersFilename", filename);
        } else {
            String path = FileUtil.getPath(context, data);
            // Only an absolute filesystem path can be split into a directory and a name. For any
            // other path nothing is stored, but the stream is still opened.
            if (path != null && path.startsWith("/")) {
                String dir = null, filename = null;
                // Splits at the last slash, so "/sdcard/Layers/a.ppl" gives dir "/sdcard/Layers"
                // and filename "a.ppl". The directory is created before the stream is opened
                // inside it.
                int p = path.lastIndexOf('/');
                if (p >= 0) {
                    dir = path.substring(0, p);
                    filename = path.substring(p + 1);
                    try {
                        LIoUtil.mkdirs(new File(dir));
                    } catch (ErrnoException2 err) {
                        // 17: the directory already exists
                        if (!err.matchesErrno(17)) {
                            return null;
                        }
                    }
                }
                if (dir != null && filename != null) {
                    SettingsStore.getInstance().put(prefNamePrefix + ".LayersPath", dir);
                    SettingsStore.getInstance().put(prefNamePrefix + ".LayersFilename", filename);
                }
            }
        }
        try {
            return context.getContentResolver().openOutputStream(data);
        } catch (Exception e) {
            throw new ErrnoException2(e);
        }
    }

    /**
     * Asks the user for a target and reports it through onUriPicked. In SAF mode the picker
     * suggests the stored filename's base with ext appended, so "layers.ppl" becomes "layers" +
     * ".ppl".
     */
    private static void promptLayerFile(Context context, String prefNamePrefix, boolean spaf, String ext, OnUriPicked onUriPicked) {
        if (spaf) {
            String dstCurDir = SettingsStore.getInstance().get(prefNamePrefix + ".LayersFilename", "layers.ppl");
            String[] dstCursp = FileUtil.splitExtension(dstCurDir);
            final String KEY_URI = prefNamePrefix + ".LayersUri";
            StorageHelper.showKitKatPicker(
                    "OBJECT_LAYER_CREATE_FILE", (BaseActivity) context, "application/octet-stream", dstCursp[0] + ext, KEY_URI,
                    new UriCallbackAdapter(onUriPicked)
            );
        } else {
            DialogBuilder dlg = new DialogBuilder(context);
            // The path field is prefilled with the stored directory plus the stored filename
            // without its extension, because the extension appears as a separate fixed label
            // beside the field.
            String dstCurDir = SettingsStore.getInstance().get(prefNamePrefix + ".LayersPath", defaultDir);
            String dstCurDirDisplayFilename = FileUtil.splitExtension(SettingsStore.getInstance().get(prefNamePrefix + ".LayersFilename", "layers.ppl"))[0];
            // create dialog view
            LinearLayout rootPanel = new LinearLayout(context);
            rootPanel.setOrientation(LinearLayout.VERTICAL);
            rootPanel.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = LocaleManager.dpToPx(context, 8);
            LinearLayout pathPanel2 = new LinearLayout(context);
            pathPanel2.setOrientation(LinearLayout.HORIZONTAL);
            rootPanel.addView(pathPanel2);

            EditText pathText = WidgetFactory.createEditText(context);
            // A stored content path is not usable as a directory here, so the default directory is
            // shown instead.
            if (StorageHelper.isContentPath(dstCurDir)) {
                pathText.setText(defaultDir + "/" + dstCurDirDisplayFilename);
            } else {
                pathText.setText(dstCurDir + "/" + dstCurDirDisplayFilename);
            }
            pathText.setSingleLine(true);
            WidgetFactory.prepareEditText(pathText);
            pathText.setInputType(InputType.TYPE_CLASS_TEXT);
            pathText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            pathText.setMinimumWidth(LocaleManager.dpToPx(context, 200));

            TextView errText = WidgetFactory.createTextView(context, Gravity.CENTER_HORIZONTAL);
            errText.setText(LocaleManager.getString2(context, 38));
            errText.setTextColor(LocaleManager.getThemeAttrColor(context, R.attr.colorError));
            errText.setPadding(pad, pad, pad, pad);
            // Starts hidden. It is passed to LayerPathDialogListener, which can reveal it.
            errText.setVisibility(View.GONE);

            // Zero width with weight 1 lets the field take whatever width the extension label and
            // add button leave.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            pathPanel2.addView(pathText, lp);

            TextView et = WidgetFactory.createLabelView(context);
            et.setText(ext);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMarginEnd(LocaleManager.dpToPx(context, 8));
            pathPanel2.addView(et, lp2);

            // dialog path add button
            ImageButton pathAddButton = new ImageButton(context);
            pathAddButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_plus));
            // The add button gets the same field and extension as the dialog listener, so both act
            // on the path the user typed.
            pathAddButton.setOnClickListener(new PathAddClickListener(pathText, ext, context));
            pathPanel2.addView(pathAddButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            rootPanel.addView(errText);

            dlg.setButtonText(2, LocaleManager.getString2(context, 50));
            dlg.setButtonText(1, LocaleManager.getString2(context, 74));
            dlg.setButtonText(0, LocaleManager.getString2(context, 351));
            // Only buttons 2 and 0 are shown. Button 1 gets a label but stays hidden.
            dlg.setButtonVisible(1, false);
            dlg.setClickListener(new LayerPathDialogListener(pathText, ext, errText, onUriPicked));
            dlg.setCustomView(rootPanel);
            dlg.show();
        }
    }

    /**
     * errs[0] takes priority and is shown in a simple dialog. errs[1] is shown through the
     * activity's error display only when errs[0] is null, and nothing appears when both are null.
     * That second case requires context to be a BaseActivity.
     */
    static void showLayerError(Context context, String[] errs) {
        if (errs[0] != null) {
            DialogBuilder dlg = new DialogBuilder(context);
            dlg.setTitleAndMessage(null, errs[0]);
            dlg.setButtonText(0, LocaleManager.getString2(context, 47));
            dlg.setClickListener(new NoOpDialogListener());
            dlg.show();
        } else if (errs[1] != null) {
            ((BaseActivity) context).showError(errs[1], null, null);
        }
    }

    static void showLayerChooser(final Context context, HostView hostView, final String prefNamePrefix) {
        // Two-slot error array shared by the task and the done listener, so messages the task
        // records can be shown after it finishes.
        final String[] errs = new String[]{null, null};

        TaskDialog directoryChooserDialog = new TaskDialog(context);
        directoryChooserDialog.setOnDoneListener(new DialogConfirmListener(context, errs, hostView));
        // The done listener is attached before start, so it is already in place when the task
        // completes.
        directoryChooserDialog.start(new FileNameTask(hostView, context, prefNamePrefix, errs));
    }

    public static void openLayerFile(Context context, String prefNamePrefix, HostView hostView, LayerView layerView) {
        String curDir = SettingsStore.getInstance().get(prefNamePrefix + ".LayersPath", LayerFileHelper.defaultDir);
        // Starts in the stored LayersPath or the default directory. The name filter accepts names
        // with no dot, or names ending in .pel or .ppl, optionally followed by space-separated
        // suffixes such as "a.ppl (1)".
        FilePickHelper.pickMedia(
                ((BaseActivity) context), curDir,
                "(^[^\\.]+$)|(\\.pel( .+)*$)|(\\.ppl( .+)*$)", "application/*",
                prefNamePrefix + ".LayersUri",
                new UriSelectListener(prefNamePrefix, context, hostView, layerView));
    }

    public static void startLayerSave(Context context, String prefNamePrefix, HostView hostView, boolean dnnImageLayers, boolean resolutionOptions, boolean rawFormat) {
        // Read once, so the prompt and the pick handler agree on which mode produced the URI.
        boolean spaf = AppSettings.isSafEnabled();
        promptLayerFile(context, prefNamePrefix, spaf, ".ppl", new UriPickHandler(context, resolutionOptions, rawFormat, hostView, dnnImageLayers, prefNamePrefix, spaf));
    }

    public static void showAutoSaveNotice(Context context, HostView view) {
        long lastModified = view.getAutoSaveLastModified();
        // A zero or negative timestamp means there is no auto-save, so no dialog is shown.
        if (lastModified <= 0) {
            return;
        }
        Locale currentLocale = LocaleManager.getCurrentLocale(context);
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, currentLocale);
        String formattedDate = formatter.format(lastModified);
        // The alias puts a label and the localized date inside brackets and fills the template's
        // name placeholder. The same text goes to the click listener.
        String fileAlias = "[" + LocaleManager.getString2(context, 623) + " " + formattedDate + "]";
        DialogBuilder dialog = new DialogBuilder(context);
        // Not cancelable, so the notice is closed through its buttons rather than by cancelling.
        dialog.setCancelable(false);
        StringTemplate message = new StringTemplate(LocaleManager.getString2(context, 624));
        message.put("name", fileAlias);
        dialog.setTitleAndMessage(null, message.render());
        dialog.setButtonText(2, LocaleManager.getString2(context, 70));
        dialog.setButtonText(0, LocaleManager.getString2(context, 625));
        dialog.setClickListener(new AutoSaveDialogListener(context, view, fileAlias));
        dialog.show();
    }
}
