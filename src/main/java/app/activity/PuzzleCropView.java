/*
 * Shows an image fitted inside the view with a grid over it, and cuts the image into grid cells
 * saved as numbered files. The grid is a column:row count (gridMode 0) or a cell size in pixels
 * (gridMode 1); both pairs live in gridSizes, come from SettingsStore in the constructor and are
 * edited through showSettingsDialog. loadBitmap decodes a Uri, applies its EXIF orientation and
 * stores the result in bitmapHolder, which onDraw and saveAllCells read. Both compute cell size,
 * count and centring offset with the same formulas, so saved tiles match the drawn grid.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cook.myphoto.editor.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import app.activity.dialogs.NameFormatter;
import app.activity.dialogs.FormatPicker;
import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.PreviewView;
import core.settings.SettingsStore;
import app.exception.ErrnoException2;
import app.exception.ExternalStorageAccessException;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.exception.OutOfMemoryException;
import app.security.FileUtil;
import app.metadata.ExifOrientationReader;
import app.metadata.ImageMetadata;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.BitmapStore;
import lib.image.bitmap.LBitmapCodec;
import lib.io.LIoUtil;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;
import lib.ui.widget.WidgetFactory;

public class PuzzleCropView extends View {
    /**
     * Save folder used when no directory setting is stored, and in showSaveDialog when the stored
     * path is a content path while AppSettings.isSafEnabled() is false.
     */
    private static final String DEFAULT_DIRECTORY = FileUtil.getPublicDirectory("output");

    public interface ResultCallback {
        void onResult(boolean success);
    }

    final ResultCallback callback;
    /**
     * Holds the decoded, orientation-corrected image; onDraw returns early while it has no bitmap,
     * and loadBitmap and recycle empty it.
     */
    final BitmapStore bitmapHolder;

    /**
     * clearPaint uses PorterDuff SRC so each cell copy replaces the pixels of the single reused
     * cell bitmap rather than blending over the previous cell's content.
     */
    private Paint bitmapPaint, gridPaint, clearPaint;
    /**
     * The grid is drawn twice with the same path, first in the dark colour and width, then in the
     * light colour and width on top.
     */
    private final int lightGridColor, darkGridColor;
    private final int lightGridWidth, darkGridWidth;
    private final ImageMetadata orientationReader;

    private String sourcePath;
    private Path gridPath = new Path();

    /**
     * 0 selects gridSizes[0] (column and row counts), 1 selects gridSizes[1] (cell width and
     * height in bitmap pixels).
     */
    int gridMode = 0;
    /**
     * Both rows are kept whatever the mode, so the settings dialog can prefill both sets of
     * fields; the initial values equal the fallbacks the constructor restores.
     */
    int[][] gridSizes = {{3, 3}, {100, 100}};
    long maxPixels;

    public PuzzleCropView(Context c, ResultCallback cb) {
        super(c);
        callback = cb;

        // grid draw resources
        lightGridColor = LocaleManager.resolveColor(c, R.color.line_in);
        darkGridColor = LocaleManager.resolveColor(c, R.color.line_out);
        lightGridWidth = LocaleManager.getDensityBucket(c);
        darkGridWidth = LocaleManager.getDensityIconSize(c);

        Paint bmp = new Paint();
        bmp.setAntiAlias(true);
        bmp.setDither(false);
        bmp.setFilterBitmap(true);
        bitmapPaint = bmp;

        Paint grid = new Paint();
        grid.setAntiAlias(true);
        grid.setDither(false);
        grid.setFilterBitmap(true);
        grid.setColor(0xFFFFFFFF);
        grid.setStyle(Paint.Style.STROKE);
        grid.setStrokeJoin(Paint.Join.ROUND);
        grid.setStrokeCap(Paint.Cap.ROUND);
        grid.setStrokeWidth(0);
        gridPaint = grid;

        Paint cln = new Paint();
        cln.setAntiAlias(true);
        cln.setDither(false);
        cln.setFilterBitmap(true);
        cln.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        clearPaint = cln;

        orientationReader = new ImageMetadata();
        bitmapHolder = new BitmapStore(c);

        // Initialise from Settings
        String strMode = SettingsStore.instance().getString("Tool.PuzzleCrop.Mode", "ColRow");
        if (strMode.equals("CellSize"))
            gridMode = 1;
        else
            gridMode = 0;

        // The setting is a "cols,rows" string; the empty default splits into a single element, so
        // the length check skips parsing and 3 x 3 stays.
        String strColRow = SettingsStore.instance().getString("Tool.PuzzleCrop.ColRow", "");
        String[] arColRow = strColRow.split(",");
        if (arColRow.length >= 2) {
            // If the first number parses and the second does not, the first is kept and the second
            // keeps its default, since the assignments run in order.
            try {
                gridSizes[0][0] = Integer.parseInt(arColRow[0]);
                gridSizes[0][1] = Integer.parseInt(arColRow[1]);
            } catch (Exception ignored) {
            }
        }
        // Zero or negative counts reset both to 3 x 3; this also keeps the divisions by
        // gridSizes[0] in onDraw and saveAllCells away from zero.
        if (gridSizes[0][0] <= 0 || gridSizes[0][1] <= 0) {
            gridSizes[0][0] = 3;
            gridSizes[0][1] = 3;
        }

        String strCellSize = SettingsStore.instance().getString("Tool.PuzzleCrop.CellSize", "");
        String[] arCellSize = strCellSize.split(",");
        if (arCellSize.length >= 2) {
            try {
                gridSizes[1][0] = Integer.parseInt(arCellSize[0]);
                gridSizes[1][1] = Integer.parseInt(arCellSize[1]);
            } catch (Exception ignored) {
            }
        }
        // Same guard for cell size: a non-positive width or height resets both to 100 x 100.
        if (gridSizes[1][0] <= 0 || gridSizes[1][1] <= 0) {
            gridSizes[1][0] = 100;
            gridSizes[1][1] = 100;
        }
    }

    /**
     * Text for the current mode, e.g. mode 0 with 4 columns and 3 rows gives "4 : 3", mode 1 with
     * 200 by 150 cells gives "200 x 150".
     */
    public String getModeText() {
        if (gridMode == 1)
            return gridSizes[1][0] + " x " + gridSizes[1][1];
        else
            return gridSizes[0][0] + " : " + gridSizes[0][1];
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WidgetFactory.onViewAttached(PuzzleCropView.this);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!bitmapHolder.hasBitmap())
            return;

        int canvasWidth = getWidth();
        int canvasHeight = getHeight();

        int bmpWidth = bitmapHolder.getWidth();
        int bmpHeight = bitmapHolder.getHeight();

        // Scaling factor for showing image
        float scale = Math.min(Math.min((float) canvasWidth / bmpWidth, (float) canvasHeight / bmpHeight), 2.0f);
        // View size in bitmap pixels; with the example, 1000 x 750, so bmpx = 0 and bmpy = (750 -
        // 500) / 2 = 125 centre the image.
        float dispWidth = canvasWidth / scale;
        float dispHeight = canvasHeight / scale;
        int bmpx = (int) ((dispWidth - bmpWidth) / 2f);
        int bmpy = (int) ((dispHeight - bmpHeight) / 2f);

        // Draw puzzle image
        canvas.save();
        // Scaling about the origin lets bmpx and bmpy stay in bitmap units; restore afterwards so
        // the grid path and its stroke widths are in view pixels.
        canvas.scale(scale, scale, 0, 0);
        BitmapHelper.drawBitmapAt(canvas, bitmapHolder.getBitmap(), bmpx, bmpy, bitmapPaint, false);
        canvas.restore();

        // Draw grids on puzzle
        int numCellX, numCellY, pixCellX, pixCellY;
        // Mode 1 clamps the cell size to between 1 and the image size; mode 0 divides the image by
        // the counts and floors. Example: 1000 x 500 with 300 x 200 cells gives 3 x 2 cells; with
        // a 3 x 3 count it gives 333 x 166 cells, 3 x 3 of them. A count larger than the image
        // size floors to 0 and is raised to 1-pixel cells, so the cell count becomes the image
        // size.
        if (gridMode == 1) {
            pixCellX = Math.max(Math.min(gridSizes[1][0], bmpWidth), 1);
            pixCellY = Math.max(Math.min(gridSizes[1][1], bmpHeight), 1);
            numCellX = bmpWidth / pixCellX;
            numCellY = bmpHeight / pixCellY;
        } else {
            pixCellX = Math.max(Math.min(bmpWidth / gridSizes[0][0], bmpWidth), 1);
            pixCellY = Math.max(Math.min(bmpHeight / gridSizes[0][1], bmpHeight), 1);
            numCellX = bmpWidth / pixCellX;
            numCellY = bmpHeight / pixCellY;
        }
        // Leftover pixels that fit no whole cell are split between both sides to centre the grid;
        // 1000 x 500 with 300 x 200 cells covers 900 x 400, shifting it 50 each way.
        int gridHeight = pixCellY * numCellY;
        int gridWidth = pixCellX * numCellX;
        bmpx += (bmpWidth - gridWidth) / 2;
        bmpy += (bmpHeight - gridHeight) / 2;
        // The offset is in bitmap units but the canvas is no longer scaled, so it is multiplied by
        // scale here.
        canvas.translate(bmpx * scale, bmpy * scale);

        // Draw vertical and horizontal grid lines
        gridPath.reset();
        // Loops run to numCellX and numCellY inclusive, giving one more line than cells so both
        // outer borders are drawn.
        for (int x = 0; x <= numCellX; ++x) {
            gridPath.moveTo(x * pixCellX * scale, 0);
            gridPath.lineTo(x * pixCellX * scale, gridHeight * scale);
        }
        for (int y = 0; y <= numCellY; ++y) {
            gridPath.moveTo(0, y * pixCellY * scale);
            gridPath.lineTo(gridWidth * scale, y * pixCellY * scale);
        }

        // The dark pass goes first so the light pass lands on top of it.
        gridPaint.setStrokeWidth(darkGridWidth);
        gridPaint.setColor(darkGridColor);
        canvas.drawPath(gridPath, gridPaint);
        gridPaint.setStrokeWidth(lightGridWidth);
        gridPaint.setColor(lightGridColor);
        canvas.drawPath(gridPath, gridPaint);
    }

    public void setMaxPixels(long maxPixels) {
        this.maxPixels = maxPixels;
    }

    /**
     * Recycles the previous bitmap first, so any failure below leaves the view with no image and
     * onDraw draws nothing. The Context must be a BaseActivity, because every caught error is
     * reported through it before returning.
     */
    final void loadBitmap(Uri uri) {
        Context c = getContext();

        bitmapHolder.recycle();
        BitmapFactory.Options opts = BitmapHelper.createOptions(Bitmap.Config.ARGB_8888, true);
        Bitmap bmp;
        try {
            bmp = BitmapHelper.loadBitmapFromUri(c, uri, opts, true,
                    true, new SampleSizeListener(this));

            // Orientation metadata is read from the same Uri, only after the decode succeeded.
            orientationReader.load(c, uri);
        } catch (FileMissingException e) {
            ((BaseActivity) c).showError(22, null, null);
            return;
        } catch (FileDecodeException e) {
            ((BaseActivity) c).showError(23, null, null);
            return;
        } catch (OutOfMemoryException e) {
            ((BaseActivity) c).showError(26, null, e);
            return;
        } catch (ErrnoException2 e) {
            ((BaseActivity) c).showError(42, null, e);
            return;
        }

        // Correct rotation
        int orientation = orientationReader.getOrientation();
        // Rotation happens only for orientations ExifOrientationReader accepts. The finally
        // recycles the unrotated bitmap on success and on failure; on failure the method returns
        // without storing anything.
        if (ExifOrientationReader.isValidOrientation(orientation)) {
            Bitmap tmp;
            try {
                tmp = BitmapHelper.applyExifOrientation(bmp, orientation);
            } catch (OutOfMemoryException e) {
                ((BaseActivity) c).showError(26, null, e);
                return;
            } catch (ErrnoException2 e) {
                ((BaseActivity) c).showError(42, null, e);
                return;
            } finally {
                BitmapHelper.recycleBitmap(bmp);
            }
            bmp = tmp;
        }

        // sourcePath is set only after a successful load; saveAllCells takes the output base name
        // from it.
        bitmapHolder.setBitmap(bmp);
        sourcePath = FileUtil.getPathFromUri(c, uri);
    }

    public void recycle() {
        bitmapHolder.recycle();
    }

    /**
     * Builds the grid settings dialog from R.layout.dialog_puzzle_grid; PuzzleCropConfirmListener
     * receives the four fields, the column:row radio button and onSuccess.
     */
    public void showSettingsDialog(final Runnable onSuccess) {
        final Context c = getContext();
        View v = LayoutInflater.from(c).inflate(R.layout.dialog_puzzle_grid, null);

        RadioButton rbColRow = v.findViewById(cook.myphoto.editor.R.id.colrow);
        rbColRow.setText(LocaleManager.getString2(c, 159) + " : "
                + LocaleManager.getString2(c, 158));

        RadioButton rbCellSize = v.findViewById(cook.myphoto.editor.R.id.cellsize);
        rbCellSize.setText(LocaleManager.getString2(c, 270));

        final EditText etCols = v.findViewById(cook.myphoto.editor.R.id.col);
        final EditText etRows = v.findViewById(cook.myphoto.editor.R.id.row);
        final EditText etWidth = v.findViewById(cook.myphoto.editor.R.id.width);
        final EditText etHeight = v.findViewById(cook.myphoto.editor.R.id.height);

        TextInputLayout tiCols = v.findViewById(cook.myphoto.editor.R.id.col_input);
        tiCols.setHint(LocaleManager.getString2(c, 159));

        TextInputLayout tiRows = v.findViewById(cook.myphoto.editor.R.id.row_input);
        tiRows.setHint(LocaleManager.getString2(c, 158));

        TextInputLayout tiWidth = v.findViewById(cook.myphoto.editor.R.id.width_input);
        tiWidth.setHint(LocaleManager.getString2(c, 100));

        TextInputLayout tiHeight = v.findViewById(cook.myphoto.editor.R.id.height_input);
        tiHeight.setHint(LocaleManager.getString2(c, 101));

        // Listeners are attached before the initial setChecked call, so a state change it causes
        // reaches them.
        rbColRow.setOnCheckedChangeListener(new RadioLayoutListener(this, rbCellSize, tiCols, tiRows, tiWidth, tiHeight));
        rbCellSize.setOnCheckedChangeListener(new ModeToggleListener2(this, rbColRow, tiCols, tiRows, tiWidth, tiHeight));
        if (gridMode == 0)
            rbColRow.setChecked(true);
        else
            rbCellSize.setChecked(true);

        // All four fields are filled from gridSizes whatever the current mode.
        etCols.setText("" + gridSizes[0][0]);
        WidgetFactory.moveCursorToEnd(etCols);

        etRows.setText("" + gridSizes[0][1]);
        WidgetFactory.moveCursorToEnd(etRows);

        etWidth.setText("" + gridSizes[1][0]);
        WidgetFactory.moveCursorToEnd(etWidth);

        etHeight.setText("" + gridSizes[1][1]);
        WidgetFactory.moveCursorToEnd(etHeight);

        // Build dialog
        DialogBuilder db = new DialogBuilder(c);
        db.setButtonText(2,
                LocaleManager.getString2(c, 50));
        db.setButtonText(0,
                LocaleManager.getString2(c, 52));
        db.setClickListener(new PuzzleCropConfirmListener(this, etCols, etRows, etWidth, etHeight, rbColRow, onSuccess));

        db.setCustomView(v);
        db.show();
    }

    /**
     * Restores the last directory, filename template, overwrite flag, format and quality (defaults
     * DEFAULT_DIRECTORY, "{#name#}", false, JPEG and 95) before building the dialog.
     */
    public void showSaveDialog() {
        final Context c = getContext();
        // restore dialog settings
        String strPath = SettingsStore.instance().getString("Tool.PuzzleCrop.Directory", DEFAULT_DIRECTORY);
        String strName = SettingsStore.instance().getString("Tool.PuzzleCrop.Filename", "{#name#}");
        boolean bOverwrite = SettingsStore.instance().getBoolean("Tool.PuzzleCrop.Overwrite", false);
        final LBitmapCodec.ImageFormat iFormat = LBitmapCodec.fromName(SettingsStore.instance()
                .getString("Tool.PuzzleCrop.Format", LBitmapCodec.getFormatName(LBitmapCodec.ImageFormat.JPEG)));
        int iQuality = SettingsStore.instance().getInt("Tool.PuzzleCrop.Quality", 95);

        ScrollView sv = new ScrollView(c);
        final LinearLayout layout = new LinearLayout(c);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setFocusableInTouchMode(true);
        sv.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = LocaleManager.dpToPx(c, 8);

        // One-element array so the directory button listener, the save listener and the cancel
        // listener all read and replace the same path after this method returns.
        final String[] arrPath = {strPath};

        // Field save directory
        final EditText etFilename;
        final CheckBox cbOverwrite;

        TextView tvDir = WidgetFactory.createLabel(c);
        tvDir.setText(LocaleManager.getString2(c, 249));
        layout.addView(tvDir);

        final Button bnDir = new Button(c);
        bnDir.setSingleLine(false);
        layout.addView(bnDir, lp);

        LinearLayout llName = new LinearLayout(c);
        llName.setOrientation(LinearLayout.HORIZONTAL);
        llName.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(llName, lp);

        etFilename = new TextInputEditText(c);
        etFilename.setText(strName);
        WidgetFactory.moveCursorToEnd(etFilename);
        etFilename.setSingleLine(true);
        etFilename.setInputType(InputType.TYPE_CLASS_TEXT);
        etFilename.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        TextInputLayout tiFilename = new TextInputLayout(c);
        tiFilename.addView(etFilename);
        tiFilename.setHint(LocaleManager.getString2(c, 250));
        llName.addView(tiFilename, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        ImageButton btnFilename = new ImageButton(c);
        btnFilename.setImageDrawable(LocaleManager.getIconTintedDrawable(c, cook.myphoto.editor.R.drawable.ic_plus));
        // The plus button beside the filename field gets SelectFolderClickListener with this view
        // and the field.
        btnFilename.setOnClickListener(new SelectFolderClickListener(this, c, etFilename));
        llName.addView(btnFilename);

        cbOverwrite = WidgetFactory.createCheckBox(c);
        cbOverwrite.setText(LocaleManager.getString2(c, 251));
        cbOverwrite.setChecked(bOverwrite);
        layout.addView(cbOverwrite);

        final FormatPicker formatSelect = new FormatPicker(c, iFormat);
        layout.addView(formatSelect, lp);

        // The same map is handed to the quality spinner and to SaveImageListener.
        Map<String, Object> outParams = new HashMap<>();

        final FormatSpinner spnrQuality = new FormatSpinner(c, iFormat, false, true, outParams);
        spnrQuality.setQuality(iQuality);
        layout.addView(spnrQuality, lp);

        final PreviewView previewSave = new PreviewView(c, iFormat);
        layout.addView(previewSave, lp);

        formatSelect.setOnFormatChangedListener(new ImageFormatCallback(this, spnrQuality, previewSave));
        formatSelect.setFormat(iFormat);

        // Check path availability
        if (!AppSettings.isSafEnabled() && StorageHelper.isContentPath(arrPath[0]))
            arrPath[0] = DEFAULT_DIRECTORY;

        // save directory
        bnDir.setText(StorageHelper.getDisplayPath(c, arrPath[0]));

        // check if we can overwrite
        if (StorageHelper.isContentPath(arrPath[0]))
            cbOverwrite.setVisibility(View.GONE);
        else
            cbOverwrite.setVisibility(View.VISIBLE);

        // set directory button on click
        bnDir.setOnClickListener(new FileNameClickListener2(this, c, arrPath, bnDir, cbOverwrite));

        // Build save dialog
        DialogBuilder db = new DialogBuilder(c);
        db.setButtonText(2,
                LocaleManager.getString2(c, 50));
        db.setButtonText(0,
                LocaleManager.getString2(c, 351));
        db.setClickListener(new SaveImageListener(this, arrPath, c, etFilename, cbOverwrite, formatSelect, spnrQuality, previewSave,
                outParams));
        db.setCancelListener(new SaveOptionsListener(this, arrPath, etFilename, cbOverwrite, formatSelect, spnrQuality));

        db.setCustomView(sv);
        db.setMarginLeftTop(460, 0);
        db.show();
    }

    /**
     * Loading runs as a ViewRefreshTask for the Uri inside a TaskDialog, and ItemSelectListener3
     * runs when it is done; both are given this view.
     */
    public void loadImage(Uri uri) {
        Context c = getContext();

        TaskDialog dlg = new TaskDialog(c);
        dlg.setOnDoneListener(new ItemSelectListener3(this));
        dlg.start(new ViewRefreshTask(this, uri));
    }

    /**
     * Only acts on a non-null path: if the file existed before the write it goes through
     * FileUtil.removeFromMediaStore, then in every case through FileUtil.scanFile.
     */
    private void removeFile(String temp, boolean exists) {
        if (temp != null) {
            Context c = getContext();
            if (exists)
                FileUtil.removeFromMediaStore(c, temp);
            FileUtil.scanFile(c, temp, null);
        }
    }

    /**
     * Uses the private "save/image.dat" path, creating it when getPrivateFile throws
     * ErrnoException2; every cell in a run goes through this one path.
     */
    private String createTempFile(Context c) throws ExternalStorageAccessException {
        try {
            return FileUtil.getPrivateFile(c, "save", "image.dat", true);
        } catch (ErrnoException2 e) {
            return FileUtil.createPrivateFile(c, "save", "image.dat", true);
        }
    }

    /**
     * Writes every grid cell as a separate file. A content-path folder gets each cell encoded into
     * a temporary file and copied through the ContentResolver; a plain folder is written directly,
     * with an overwrite check. The first failure reports the error and stops the remaining cells.
     */
    final void saveAllCells(String folder, String filename, boolean overwrite, LBitmapCodec.ImageFormat formatType,
                            int quality, int sampleSize, Map<String, Object> outParams) {
        Context c = getContext();
        // save to temp file first
        String temp = null;
        // temp is non-null only for content paths, and that is what picks the branch inside the
        // loop.
        if (StorageHelper.isContentPath(folder)) {
            try {
                temp = createTempFile(c);
            } catch (Exception e) {
                e.printStackTrace();
                // WRITE ERROR
                ((BaseActivity) c).showError(LocaleManager.getString2(c,
                        256), null, null);
                return;
            }
        }

        // The name passed to the template is the source's file name without its extension.
        String[] infoName = FileUtil.splitPath(sourcePath);
        // Create save file name
        NameFormatter formatter = new NameFormatter(filename);
        // The template is formatted with the source base name and zero for the three numeric
        // arguments.
        String strFilename = formatter.format(infoName[0], 0L, 0L, 0L);
        strFilename = FileUtil.truncateTo(strFilename, 10);

        // grid shared params
        int pixCellX, pixCellY, numCellX, numCellY, splitX, splitY;
        int bmpWidth = bitmapHolder.getWidth();
        int bmpHeight = bitmapHolder.getHeight();
        // Same cell formulas as onDraw, plus splitX and splitY as the centring offset. Example:
        // 1000 x 500 with 300 x 200 cells gives splitX = 50, splitY = 50, and the first cell
        // covers (50,50)-(350,250).
        if (gridMode == 1) {
            pixCellX = Math.max(Math.min(gridSizes[1][0], bmpWidth), 1);
            pixCellY = Math.max(Math.min(gridSizes[1][1], bmpHeight), 1);
            numCellX = bmpWidth / pixCellX;
            numCellY = bmpHeight / pixCellY;
            splitX = (bmpWidth - numCellX * pixCellX) / 2;
            splitY = (bmpHeight - numCellY * pixCellY) / 2;
        } else {
            pixCellX = Math.max(Math.min(bmpWidth / gridSizes[0][0], bmpWidth), 1);
            pixCellY = Math.max(Math.min(bmpHeight / gridSizes[0][1], bmpHeight), 1);
            numCellX = bmpWidth / pixCellX;
            numCellY = bmpHeight / pixCellY;
            splitX = (bmpWidth - numCellX * pixCellX) / 2;
            splitY = (bmpHeight - numCellY * pixCellY) / 2;
        }

        Bitmap bitmap = bitmapHolder.getBitmap();
        // Numbering is row by row from 1: with 3 columns and 2 rows the top row gets _1 to _3 and
        // the second _4 to _6.
        int num = 1;
        boolean bErr = false;
        Bitmap cell;

        // One cell-sized bitmap is allocated once and overwritten for every cell; allocation
        // failure aborts before any file is written.
        try {
            cell = BitmapHelper.createBlankBitmap(pixCellX, pixCellY, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryException e) {
            ((BaseActivity) c).showError(LocaleManager.getString2(c, 26), null, e);
            return;
        } catch (ErrnoException2 e) {
            ((BaseActivity) c).showError(LocaleManager.getString2(c, 42), null, e);
            return;
        }
        Rect srcRect = new Rect();
        Rect dstRect = new Rect(0, 0, pixCellX, pixCellY);
        Canvas canvas = new Canvas(cell);
        // break only leaves the inner loop; the outer loop's !bErr test then ends the whole run.
        for (int y = 0; !bErr && y < numCellY; ++y) {
            for (int x = 0; x < numCellX; ++x, ++num) {
                // Source rectangle of the cell in bitmap coordinates; dstRect always covers the
                // whole cell bitmap.
                srcRect.set(splitX + x * pixCellX, splitY + y * pixCellY,
                        splitX + x * pixCellX + pixCellX, splitY + y * pixCellY + pixCellY);
                BitmapHelper.drawBitmapRect(canvas, bitmap, srcRect, dstRect, clearPaint, false);

                String fstr = strFilename + "_" + num + LBitmapCodec.getExtension(formatType);
                try {
                    if (temp != null) {
                        // save to temp first
                        LBitmapCodec.saveBitmap(cell, temp, formatType, quality, sampleSize, outParams);
                        Uri fileUri = StorageHelper.getChildDocumentUri(getContext(), folder, LBitmapCodec.getMimeType(formatType), fstr);
                        // A null document Uri is treated as a write error for this cell and stops
                        // the run.
                        if (fileUri != null) {
                            OutputStream os = null;
                            try {
                                os = c.getContentResolver().openOutputStream(fileUri);
                                LIoUtil.copyFile(temp, os);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // WRITE ERROR
                                ((BaseActivity) c).showError(LocaleManager.getString2(c, 256)
                                        + " : " + fstr, null, null);
                                bErr = true;
                                break;
                            } finally {
                                // The stream is closed even when the copy fails; a failing close
                                // is only printed and does not mark an error.
                                if (os != null) {
                                    try {
                                        os.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // WRITE ERROR
                            ((BaseActivity) c).showError(LocaleManager.getString2(c, 256)
                                    + " : " + fstr, null, null);
                            bErr = true;
                            break;
                        }
                    } else {
                        String filePath = folder + '/' + fstr;
                        // The existence check runs before the write so that removeFile can tell a
                        // replaced file from a new one.
                        boolean exists = new File(filePath).exists();
                        // An existing file blocks the write unless overwrite is set, and then
                        // stops the run with a file-exists error.
                        if (overwrite || !exists) {
                            LBitmapCodec.saveBitmap(cell, filePath, formatType, quality, sampleSize, outParams);
                            removeFile(filePath, exists);
                        } else {
                            // FILE EXISTS
                            ((BaseActivity) c).showError(LocaleManager.getString2(c, 255)
                                    + " : " + fstr, null, null);
                            bErr = true;
                            break;
                        }
                    }
                } catch (ErrnoException2 e) {
                    // WRITE ERROR
                    ((BaseActivity) c).showError(LocaleManager.getString2(c, 256)
                            + " : " + fstr, e.describe(c), null);
                    bErr = true;
                    break;
                }
            }
        }
        // The canvas and cell bitmap are released after the loop whether or not an error occurred;
        // files already written stay in place.
        BitmapHelper.releaseCanvas(canvas);
        BitmapHelper.recycleBitmap(cell);

        // Success
        if (!bErr) {
            // Notify success
            ToastUtils.showShort(getContext(), 369);
        }
    }
}
