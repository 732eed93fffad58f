/*
 * Draws a text, image or shape object on top of each processed image, with a margin, an alpha, a
 * blend mode and an anchor position. setResultListener loads the stored options and
 * setFinishListener writes them back under matching keys. prepare builds the form from those
 * fields, and buildName reads the form back into them and returns an error message or null. In
 * Image mode getStartError decodes the picked image into imageBitmap, which processFrame draws and
 * cleanup releases. canProcess handles one job: it gets the input bitmap, lets processFrame
 * compose the object onto a new bitmap, and saves the result to the job's temp file.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import core.settings.SettingsStore;
import app.exception.ErrnoException2;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.exception.OutOfMemoryException;
import app.filesave.StringTemplate;
import app.security.FileUtil;
import app.shape.Anchor;
import app.shape.BlendMode;
import app.shape.FileNameTokens;
import app.shape.LineShapeBase;
import app.shape.ShapeLayer;
import app.shape.TextElement;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.WidgetFactory;

public class ObjectLayer extends ImageSaveTask {
    /**
     * One of "Text", "Image" or "Shape"; prepare turns any other stored value into "Text", and
     * processFrame treats anything but Text and Image as Shape.
     */
    private String mode;

    /**
     * Text size read by buildName; zero or negative values make buildName return an error.
     */
    private int textSize = 0;
    TextElement textRenderer = null;	// text measure/layout/draw
    /**
     * Text captured from textRenderer in buildName and set back on it, together with the per-file
     * tokens, in every text-mode processFrame.
     */
    private String textBody = "";
    /**
     * Holds the renderer's wrap length as captured in buildName; it stays -1 until then.
     */
    private int textOffsetX = -1;
    /**
     * Holds the renderer's break-word flag as captured in buildName.
     */
    private boolean textOffsetY = false;
    /**
     * Reused for each frame: cleared, then filled with the job's file name and the editor values
     * before it is handed to setText.
     */
    private FileNameTokens textStyle = new FileNameTokens();

    /**
     * Target box for the picked image; buildName accepts only 1 to 4096 on each side.
     */
    int imageWidth = 0;
    int imageHeight = 0;
    /**
     * When true, processFrame fits the image inside the box and keeps its proportions instead of
     * stretching it to the box.
     */
    boolean keepImageAspectRatio = true;
    /**
     * Set only by handleActivityResult; buildName refuses Image mode while it is null.
     */
    private Uri imageUri = null;
    /**
     * Decoded in getStartError, drawn by processFrame, and released by cleanup and before each new
     * decode.
     */
    private Bitmap imageBitmap = null;

    /**
     * Requested shape size; buildName rejects zero or negative values.
     */
    private int shapeWidth = 0;
    private int shapeHeight = 0;
    private boolean keepShapeAspectRatio = true;
    ShapeLayer shapeRenderer = null; // draw objects

    /**
     * Distance in pixels from the anchored edge; it is ignored on an axis whose anchor is
     * centered.
     */
    private int marginX = 0;
    private int marginY = 0;
    /**
     * Object opacity from 0 to 255, the same range as the alpha slider.
     */
    int alpha = 255;
    BlendMode blendMode = new BlendMode();
    /**
     * The signs of getHorizontal and getVertical pick the side: negative means the start edge,
     * positive the far edge, and zero centered.
     */
    Anchor position = new Anchor(false);
    /**
     * Reused by every processFrame call; its alpha and transfer mode are reset at the start of
     * each frame.
     */
    private Paint paint = new Paint();

    /**
     * The paint is set up once here: anti-aliasing on, dithering off, and bitmap filtering on for
     * the scaled image draw in processFrame.
     */
    public ObjectLayer(Context context, String name, String nameTokens) {
        super(context, name, nameTokens);
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
    }

    /**
     * Static entry that lets other classes in the package run the private pickColor.
     */
    static void access$3600(ObjectLayer layer, ToolPage view, Context context, Button button) {
        layer.pickColor(view, context, button);
    }

    @Override
    protected String getStartError(ToolPage view) {
        // Only Image mode needs anything loaded before processing; the other modes report no
        // error.
        if (!"Image".equals(mode)) {
            return null;
        }
        // Releases any bitmap from an earlier run before decoding again, so only one decoded image
        // is held.
        imageBitmap = BitmapHelper.recycleBitmap(imageBitmap);

        // Message prefix holding the image Uri; each catch block below appends its reason.
        String errMsg = formatString(261) + " : " + imageUri.toString() + " : ";

        BitmapFactory.Options getOpts = BitmapHelper.createOptions(Bitmap.Config.ARGB_8888, true);
        try {
            // Decodes as ARGB_8888 and leaves the choice of sample size to a SampleSizeCalculator
            // built on this layer.
            imageBitmap = BitmapHelper.loadBitmapFromUri(view.getContext(),
                imageUri, getOpts, true, false, new SampleSizeCalculator(this));
            return null;
        } catch (FileMissingException e) {
            errMsg += formatString(22);
        } catch (FileDecodeException err) {
            errMsg += formatString(23);
        } catch (OutOfMemoryException err) {
            errMsg += formatString(26);
        } catch (ErrnoException2 e) {
            // Any other error adds its own toString text.
            errMsg += e.toString();
        }
        return errMsg;
    }

    @Override
    protected void cleanup() {
        // Frees the image that getStartError decoded.
        if (imageBitmap != null) {
            imageBitmap = BitmapHelper.recycleBitmap(imageBitmap);
        }
    }

    /**
     * Static entry that forwards to applyBlend for the listener classes.
     */
    static void access$3700(ObjectLayer layer, ToolPage view, Context context, int nAlpha, BlendMode blen) {
        layer.applyBlend(view, context, nAlpha, blen);
    }

    @Override
    public void setFinishListener(SettingsStore.CurveSettings settings) {
        // Keys must match the ones read in setResultListener, or stored values are lost.
        settings.putString("ObjectMode", mode);
        settings.putInt("ObjectTextSize", textSize);
        settings.putInt("ObjectImageWidth", imageWidth);
        settings.putInt("ObjectImageHeight", imageHeight);
        settings.putBoolean("ObjectImageKeepAspectRatio", keepImageAspectRatio);
        settings.putInt("ObjectShapeWidth", shapeWidth);
        settings.putInt("ObjectShapeHeight", shapeHeight);
        settings.putBoolean("ObjectShapeKeepAspectRatio", keepShapeAspectRatio);
        settings.putInt("ObjectMarginX", marginX);
        settings.putInt("ObjectMarginY", marginY);
        settings.putInt("ObjectAlpha", alpha);
        settings.putString("ObjectBlendMode", blendMode.serialize());
        settings.putString("ObjectPosition", position.serialize());
    }

    @Override
    public void setResultListener(SettingsStore.CurveSettings settings) {
        // Defaults on first use: Text mode, size 16, image box 120 x 90, shape 100 x 100, margins
        // of 8, fully opaque.
        mode = settings.getString("ObjectMode", "Text");
        textSize = settings.getInt("ObjectTextSize", 16);
        imageWidth = settings.getInt("ObjectImageWidth", 120);
        imageHeight = settings.getInt("ObjectImageHeight", 90);
        keepImageAspectRatio = settings.getBoolean("ObjectImageKeepAspectRatio", true);
        shapeWidth = settings.getInt("ObjectShapeWidth", 100);
        shapeHeight = settings.getInt("ObjectShapeHeight", 100);
        keepShapeAspectRatio = settings.getBoolean("ObjectShapeKeepAspectRatio", true);
        marginX = settings.getInt("ObjectMarginX", 8);
        marginY = settings.getInt("ObjectMarginY", 8);
        alpha = settings.getInt("ObjectAlpha", 255);
        // Blend mode and anchor are parsed from the strings that setFinishListener stored with
        // serialize.
        blendMode.parse(settings.getString("ObjectBlendMode", ""));
        position.parse(settings.getString("ObjectPosition", ""));
    }

    /**
     * Opens the text editor dialog on a separate TextElement, seeded from textRenderer when one
     * exists and given the layer's alpha and blend mode; edits happen on that element, which
     * DialogLifecycleListener5 receives with the panel, button and form. The dialog is handed to
     * ReportRunnable2 through FontManager.runWhenLoaded rather than shown directly.
     */
    final void showColorPicker(final ToolPage view, final Context context,
                               final Button button) {
        final DialogBuilder dialog = new DialogBuilder(context);
        final TextElement editView = new TextElement(context);
        if (textRenderer != null) {
            editView.copyFrom(textRenderer);
        }
        editView.setAlpha(alpha);
        editView.getBlendMode().copyFrom(blendMode);
        final TextOptionsPanel editPanel =
            new TextOptionsPanel(context, editView, new DefaultOptionsProvider(this));
        dialog.setButtonText(2, formatString(50));
        dialog.setButtonText(0, formatString(52));
        dialog.setClickListener(new DialogLifecycleListener5(this, editPanel, editView, context, button, view));
        dialog.setCancelListener(new DialogCloseListener3(this, editPanel));
        dialog.setActionCallback(editPanel);
        dialog.setCustomView(editPanel.getRootView());
        dialog.setPaddingStyle(0);
        dialog.setMarginRightBottom(100, 0);
        FontManager.runWhenLoaded((BaseActivity) context, new ReportRunnable2(this, editPanel, dialog));
    }

    /**
     * Pushes an alpha and a blend mode chosen elsewhere back into the form: the slider with id
     * 6000 gets nAlpha, and the button with id 7000 shows the new blend label. The layer's
     * blendMode copies blen, but alpha itself is not assigned here.
     */
    void applyBlend(ToolPage view, final Context context, int nAlpha, BlendMode blen) {
        LSlider slider = (LSlider) view.createView(4).findViewById(6000);
        slider.setProgress(nAlpha);

        blendMode.copyFrom(blen);
        Button cmdBlend = view.createView(5).findViewById(7000);
        cmdBlend.setText(blendMode.getLabel(context));
    }

    /**
     * Opens the shape style dialog with its color picker turned off, a scale of 1.0, the current
     * shapeRenderer, alpha and blend name; ProcessCallback gets the result along with the form and
     * the blend button.
     */
    private void pickColor(final ToolPage view, final Context context,
                           final Button cmdBlend) {
        ShapeStyleDialog styleDlg = new ShapeStyleDialog();
        styleDlg.setPickerEnabled(false);
        styleDlg.openStyleDialog(
            context, getTitle(), 1.0f, shapeRenderer,
            alpha, blendMode.getName(), null, new ProcessCallback(this, view, cmdBlend));
    }


    @Override
    public void prepare(final ToolPage view, final Context context) {

        // A single params object is reused for children in several rows, so sibling fields in a
        // row share the width equally.
        LinearLayout.LayoutParams layParam1 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        layParam1.weight = 1.0f; // equal size

        // select mode : text, image or shape
        RadioGroup rGroup = new RadioGroup(context);
        rGroup.setOrientation(LinearLayout.HORIZONTAL);
        //
        RadioGroup.LayoutParams rp1 = new RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.MATCH_PARENT,
            RadioGroup.LayoutParams.WRAP_CONTENT);
        rp1.weight = 1.0f; // equal size

        // buildName looks up the radio ids 1000, 2000 and 3000 to decide the mode.
        RadioButton rTextMode = WidgetFactory.createRadioButton(context);
        rTextMode.setId(1000);
        rTextMode.setText(LocaleManager.getString2(context, 561));
        rGroup.addView(rTextMode, rp1);

        RadioButton rImageMode = WidgetFactory.createRadioButton(context);
        rImageMode.setId(2000);
        rImageMode.setText(LocaleManager.getString2(context, 562));
        rGroup.addView(rImageMode, rp1);

        RadioButton rShapeMode = WidgetFactory.createRadioButton(context);
        rShapeMode.setId(3000);
        rShapeMode.setText(LocaleManager.getString2(context, 563));
        rGroup.addView(rShapeMode, rp1);

        // Views are bound in a fixed order, and the ids looked up later through createView(0) to
        // createView(5) sit in these rows in the same order: mode radios, object buttons, size
        // sections, margins, alpha, then blend and position.
        view.bindView(rGroup);

        LinearLayout layButton = new LinearLayout(context);
        layButton.setOrientation(LinearLayout.VERTICAL);
        // object buttons
        final Button cmdText = new Button(context);
        cmdText.setId(1100);
        cmdText.setSingleLine(true);
        cmdText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        cmdText.setText(LocaleManager.getString2(context, 599));
        cmdText.setOnClickListener(new ButtonActionClickListener(this, view, context, cmdText));
        layButton.addView(cmdText, layParam1);

        // Id 2100 is how handleActivityResult finds this button to show the picked file name.
        final Button cmdImage = new Button(context);
        cmdImage.setId(2100);
        cmdImage.setSingleLine(true);
        cmdImage.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        cmdImage.setText(LocaleManager.getString2(context, 600));
        cmdImage.setOnClickListener(new ToastClickListener(this, context, cmdImage));
        layButton.addView(cmdImage, layParam1);

        final Button cmdShape = new Button(context);
        cmdShape.setId(3100);
        cmdShape.setSingleLine(true);
        cmdShape.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        cmdShape.setText(LocaleManager.getString2(context, 605));
        cmdShape.setOnClickListener(new ButtonActionListener3(this, view, context, cmdShape));
        layButton.addView(cmdShape, layParam1);
        view.bindView(layButton);

        // text size
        final LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        // Text size field with id 1200, which buildName reads back in Text mode.
        final EditText editTextSize = new TextInputEditText(context);
        editTextSize.setId(1200);
        editTextSize.setText("" + textSize);
        WidgetFactory.prepareEditText(editTextSize);
        editTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextSize.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        final TextInputLayout layEditTextSize = new TextInputLayout(context);
        layEditTextSize.addView(editTextSize);
        layEditTextSize.setHint(LocaleManager.getString2(context, 598));
        textLayout.addView(layEditTextSize, layParam1);

        // image size: width x height, keep aspect ratio
        final LinearLayout imageLayout = new LinearLayout(context);
        imageLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.addView(imageLayout, layParam1);

        final LinearLayout widLayout = new LinearLayout(context);
        widLayout.setOrientation(LinearLayout.HORIZONTAL);
        widLayout.setGravity(Gravity.CENTER_VERTICAL);
        imageLayout.addView(widLayout, layParam1);
        // width   x  height
        final EditText editImageWidth = new TextInputEditText(context);
        editImageWidth.setId(2200);
        editImageWidth.setText("" + imageWidth);
        WidgetFactory.prepareEditText(editImageWidth);
        editImageWidth.setInputType(InputType.TYPE_CLASS_NUMBER);
        editImageWidth.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        final TextInputLayout layEditImageWidth = new TextInputLayout(context);
        layEditImageWidth.addView(editImageWidth);
        layEditImageWidth.setHint(LocaleManager.getString2(context, 100));
        widLayout.addView(layEditImageWidth, layParam1);

        TextView txtTimes = WidgetFactory.createTextView(context);
        txtTimes.setText("x");
        widLayout.addView(txtTimes);

        final TextInputEditText editImageHeight = new TextInputEditText(context);
        editImageHeight.setId(2300);
        editImageHeight.setText("" + imageHeight);
        WidgetFactory.prepareEditText(editImageHeight);
        editImageHeight.setInputType(InputType.TYPE_CLASS_NUMBER);
        editImageHeight.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        final TextInputLayout layEditImageHeight = new TextInputLayout(context);
        layEditImageHeight.addView(editImageHeight);
        layEditImageHeight.setHint(LocaleManager.getString2(context, 101));
        widLayout.addView(layEditImageHeight, layParam1);
        //
        CheckBox chkImageRatio = WidgetFactory.createCheckBox(context);
        chkImageRatio.setId(2400);
        chkImageRatio.setText(LocaleManager.getString2(context, 165));
        chkImageRatio.setChecked(keepImageAspectRatio);
        imageLayout.addView(chkImageRatio);

        // shape size
        final LinearLayout shapeSizeLayout = new LinearLayout(context);
        shapeSizeLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.addView(shapeSizeLayout, layParam1);

        final LinearLayout layShapeSizeWH = new LinearLayout(context);
        layShapeSizeWH.setOrientation(LinearLayout.HORIZONTAL);
        layShapeSizeWH.setGravity(Gravity.CENTER_VERTICAL);
        shapeSizeLayout.addView(layShapeSizeWH, layParam1);
        //
        final EditText editShapeWidth = new TextInputEditText(context);
        editShapeWidth.setId(3200);
        editShapeWidth.setText("" + shapeWidth);
        WidgetFactory.prepareEditText(editShapeWidth);
        editShapeWidth.setInputType(InputType.TYPE_CLASS_NUMBER);
        editShapeWidth.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        final TextInputLayout layEditShapeWidth = new TextInputLayout(context);
        layEditShapeWidth.addView(editShapeWidth);
        layEditShapeWidth.setHint(LocaleManager.getString2(context, 100));
        layShapeSizeWH.addView(layEditShapeWidth, layParam1);

        final TextView txtShape = WidgetFactory.createTextView(context);
        txtShape.setText("x");
        layShapeSizeWH.addView(txtShape);

        final EditText editShapeHeight = new TextInputEditText(context);
        editShapeHeight.setId(3300);
        editShapeHeight.setText("" + shapeHeight);
        WidgetFactory.prepareEditText(editShapeHeight);
        editShapeHeight.setInputType(InputType.TYPE_CLASS_NUMBER);
        editShapeHeight.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        final TextInputLayout layEditShapeHeight = new TextInputLayout(context);
        layEditShapeHeight.addView(editShapeHeight);
        layEditShapeHeight.setHint(LocaleManager.getString2(context, 101));
        layShapeSizeWH.addView(layEditShapeHeight, layParam1);
        //
        final CheckBox chkShapeRatio = WidgetFactory.createCheckBox(context);
        chkShapeRatio.setId(3400);
        chkShapeRatio.setText(LocaleManager.getString2(context, 165));
        chkShapeRatio.setChecked(keepShapeAspectRatio);
        shapeSizeLayout.addView(chkShapeRatio);

        //
        view.bindView(textLayout);

        // margin :  [_]  x   [_]
        final LinearLayout layMargin = new LinearLayout(context);
        layMargin.setOrientation(LinearLayout.HORIZONTAL);
        layMargin.setGravity(Gravity.CENTER_VERTICAL);

        // buildName reads the margin fields 4000 and 5000 before any mode check.
        final EditText editMarginX = new TextInputEditText(context);
        editMarginX.setId(4000);
        editMarginX.setText("" + marginX);
        WidgetFactory.prepareEditText(editMarginX);
        editMarginX.setInputType(InputType.TYPE_CLASS_NUMBER);
        editMarginX.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        final TextInputLayout layEditMarginX = new TextInputLayout(context);
        layEditMarginX.addView(editMarginX);
        layEditMarginX.setHint(LocaleManager.getString2(context, 114) + "(X)");
        layMargin.addView(layEditMarginX, layParam1);

        final TextView txtMargin = WidgetFactory.createTextView(context);
        txtMargin.setText("x");
        layMargin.addView(txtMargin);

        final EditText editMarginY = new TextInputEditText(context);
        editMarginY.setId(5000);
        editMarginY.setText("" + marginY);
        WidgetFactory.prepareEditText(editMarginY);
        editMarginY.setInputType(InputType.TYPE_CLASS_NUMBER);
        editMarginY.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        final TextInputLayout layEditMarginY = new TextInputLayout(context);
        layEditMarginY.addView(editMarginY);
        layEditMarginY.setHint(LocaleManager.getString2(context, 114) + "(Y)");
        layMargin.addView(layEditMarginY, layParam1);

        view.bindView(layMargin);

        // alpha & blend
        final int dpi2pxInt = LocaleManager.dpToPx(context, 120);

        // The 0 to 255 range matches the Paint alpha used in processFrame, and id 6000 lets
        // applyBlend find the slider.
        final LSlider edAlpha = new LSlider(context);
        edAlpha.setId(6000);
        edAlpha.setRange(0, 255);
        edAlpha.setProgress(alpha);
        edAlpha.setOnSliderChangeListener(new SliderListener7(this));

        final LRangeButton cmdTitle = new LRangeButton(edAlpha, context);
        cmdTitle.setText(LocaleManager.getString2(context, 99));
        cmdTitle.setMaxWidth(dpi2pxInt);

        final LinearLayout layAlpha = new LinearLayout(context);
        layAlpha.setOrientation(LinearLayout.HORIZONTAL);
        layAlpha.addView(cmdTitle, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        layAlpha.addView(edAlpha, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1.0f			/* weight */));

        view.bindView(layAlpha);

        LinearLayout layBlend = new LinearLayout(context);
        layBlend.setOrientation(LinearLayout.HORIZONTAL);
        layBlend.setGravity(Gravity.CENTER_VERTICAL);
        //
        Button cmdBlend = new Button(context);
        cmdBlend.setId(7000);
        cmdBlend.setSingleLine(true);
        cmdBlend.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        cmdBlend.setText(blendMode.getLabel(context));
        cmdBlend.setOnClickListener(new ButtonActionListener2(this, context, cmdBlend));
        layBlend.addView(cmdBlend, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        //
        final Button cmdPosition = new Button(context);
        cmdPosition.setSingleLine(true);
        cmdPosition.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        cmdPosition.setText(position.getLabel(context));
        cmdPosition.setOnClickListener(
            new PickerClickListener2(
                this, context, cmdPosition));
        layBlend.addView(cmdPosition, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        view.bindView(layBlend);

        // mode radio buttons
        final View.OnClickListener listener = new ObjectModeClickListener(this, rTextMode, cmdText, cmdImage, cmdShape, layEditTextSize, imageLayout, shapeSizeLayout, rImageMode);
        rTextMode.setOnClickListener(listener);
        rImageMode.setOnClickListener(listener);
        rShapeMode.setOnClickListener(listener);

        // select the stored mode
        if ("Image".equals(mode)) {
            rImageMode.setChecked(true);
            listener.onClick(rImageMode); // show
        } else if ("Shape".equals(mode)) {
            rShapeMode.setChecked(true);
            listener.onClick(rShapeMode); // show
        } else {
            mode = "Text";
            rTextMode.setChecked(true);
            listener.onClick(rTextMode); // show
        }
    } // prepare()

    @Override
    protected boolean canProcess(Context context, ImageJob job) {
        Bitmap bitmapIn = processBitmap(context, job, getStartTime());
        if (bitmapIn == null) {
            return false;
        }

        Bitmap bitmapOut = processFrame(job, bitmapIn);
        BitmapHelper.recycleBitmap(bitmapIn);

        if (bitmapOut == null) {
            return false; // ImageSize Error, OutOfMemory
        }
        try {
            LBitmapCodec.saveBitmap(bitmapOut,
                job.temp, job.settings.format,
                job.settings.quality, job.settings.backgroundColor, job.settings.tags);
        } catch (ErrnoException2 err) {
            setErrorMessage(formatString(256) + ": #1");
            return false;
        } finally {
            bitmapOut = BitmapHelper.recycleBitmap(bitmapOut);
        }
        return true;
    }

    /**
     * Receives the picked image and shows its name on the image button.
     */
    @Override
    public void handleActivityResult(
        final ToolPage view, int requestCode, int resultCode, Intent data) {

        // A null Uri returns early, which leaves the previous imageUri and the button text as they
        // were.
        Uri uri = ImagePickers.getPickedUri(3000,
            requestCode, resultCode, data);
        if (uri == null) {
            return;
        }

        // OK
        imageUri = uri;

        Context context = view.getContext();
        // cmdImage
        View vLay1 = view.createView(1);
        Button cmdImage = (Button) vLay1.findViewById(2100);
        cmdImage.setText(imageUri == null
            ? LocaleManager.getString2(context, 600)
            : FileUtil.getDisplayName(context, imageUri));
    }

    /**
     * Get User Interface value.
     */
    @Override
    public String buildName(final ToolPage view) {
        // margin
        View vLay3 = view.createView(3);
        // Margins are read first, so they are stored whatever the mode and even when a check below
        // fails.
        EditText edit = vLay3.findViewById(4000);
        this.marginX = WidgetFactory.getIntValue(edit, 0);
        edit = vLay3.findViewById(5000);
        this.marginY = WidgetFactory.getIntValue(edit, 0);

        // check
        View vLay0 = view.createView(0);
        RadioButton rTextMode = vLay0.findViewById(1000);
        RadioButton rImageMode = vLay0.findViewById(2000);
        // The first check that fails returns its message, and null at the end means the selected
        // mode passed. Radio 1000 selects Text, radio 2000 selects Image, and anything else is
        // Shape.
        if (rTextMode.isChecked()) {// 1. Text
            mode = "Text";

            View vLay2 = view.createView(2);
            edit = vLay2.findViewById(1200);
            textSize = WidgetFactory.getIntValue(edit, 0);

            // Text mode needs a text object from the editor; the returned message is the same
            // string the empty text button shows.
            if (textRenderer == null) {
                Context context = view.getContext();
                return LocaleManager.getString2(context, 599);
            }
            // A size of zero or less is rejected with a templated message that names the text size
            // field.
            if (textSize <= 0) {
                StringTemplate tmpl = new StringTemplate(formatString(257));
                tmpl.put("name", formatString(598));
                return tmpl.render();
            }
            // Size, ratio handling and anchor are applied to the renderer here, so processFrame
            // only has to add the margin offset.
            textRenderer.setTextSize(textSize);
            textRenderer.clearLockRatio(true);
            textRenderer.getInitialPosition().copyFrom(position);

            // The renderer's text, wrap length and break-word flag are captured so that
            // processFrame can set them again on every frame with that file's tokens.
            textBody = textRenderer.getText();
            textOffsetX = textRenderer.getWrapLength();
            textOffsetY = textRenderer.isWrapBreakWord();
        } // end of Mode_TEXT
        // Image ...
        else if (rImageMode.isChecked()) {// 2: IMAGE
            mode = "Image";

            View vLay2 = view.createView(2);
            edit = vLay2.findViewById(2200);
            imageWidth = WidgetFactory.getIntValue(edit, 0);
            edit = vLay2.findViewById(2300);
            imageHeight = WidgetFactory.getIntValue(edit, 0);

            CheckBox chkRatio = vLay2.findViewById(2400);
            keepImageAspectRatio = chkRatio.isChecked();

            //
            if (imageUri == null) {
                Context context = view.getContext();
                return LocaleManager.getString2(context, 600);
            }

            // check imageWidth, imageHeight
            if (imageWidth <= 0 || imageHeight <= 0
                || imageWidth > 4096 || imageHeight > 4096) {
                StringTemplate tmpl = new StringTemplate(formatString(198));
                tmpl.put("maxWidth", "4096");
                tmpl.put("maxHeight", "4096");
                return tmpl.render();
            }
        } else { // 3: Shape
            mode = "Shape";

            View vLay2 = view.createView(2);
            edit = vLay2.findViewById(3200);
            shapeWidth = WidgetFactory.getIntValue(edit, 0);
            edit = vLay2.findViewById(3300);
            shapeHeight = WidgetFactory.getIntValue(edit, 0);

            CheckBox chkRatio = vLay2.findViewById(3400);
            keepShapeAspectRatio = chkRatio.isChecked();

            // Shape mode needs a chosen shape; the message matches the shape button's label.
            if (shapeRenderer == null) {
                Context context = view.getContext();
                return LocaleManager.getString2(context, 605);
            }
            // Unlike the image box, shape size has no upper bound here.
            if (shapeWidth <= 0 || shapeHeight <= 0) {
                StringTemplate tmpl = new StringTemplate(formatString(257));
                tmpl.put("name", formatString(147));
                return tmpl.render();
            }
        }

        return null; // OK
    }

    /**
     * Makes a new bitmap of the input's size, copies the input in at full opacity with no transfer
     * mode, then draws the object for the current mode. If the blank bitmap cannot be made, it
     * sets an error message and returns null.
     */
    @Override
    protected Bitmap processFrame(ImageJob param, Bitmap bitmapIn) {
        // The job's width and height are overwritten with the input size, and all later placement
        // uses them.
        param.width = bitmapIn.getWidth();
        param.height = bitmapIn.getHeight();
        Bitmap bitmapOut;
        try {
            bitmapOut = BitmapHelper.createBlankBitmap(
                param.width, param.height, bitmapIn.getConfig());
        } catch (ErrnoException2 err) {
            if (err instanceof OutOfMemoryException) {// OutOfMemory
                setErrorMessage(formatString(26));
            } else { // Exception
                setErrorMessage(formatString(42));
            }
            return null;
        }

        Canvas canvas = new Canvas(bitmapOut);
        // init paint
        paint.setAlpha(255);
        BlendMode.clearXfermode(paint);
        // [1] draw original
        BitmapHelper.drawBitmapAt(canvas, bitmapIn, 0.0f, 0.0f, paint, false);
        // [2] draw the object
        if ("Text".equals(mode)) {
            // The text is set again on every frame with tokens from this job's file name and the
            // editor, so one text can render differently for each file.
            if (textRenderer != null) {
                textStyle.clear();
                textStyle.setName(param.fileName);
                textStyle.addValues(getEditor());

                // set...
                textRenderer.setAlpha(alpha);
                textRenderer.getBlendMode().copyFrom(blendMode);
                textRenderer.setText(
                    textBody, textStyle.getValues(),
                    textOffsetX, textOffsetY);

                // draw on the canvas...
                textRenderer.setCanvasSize(param.width, param.height);
                textRenderer.onLayout(0, 0, param.width, param.height);

                // Only the margin is added here: +margin from a start anchor, -margin from a far
                // anchor, and none when centered. For example, with hPos > 0 and marginX 8, the
                // text moves 8 px left.
                int hPos = position.getHorizontal();
                int vPos = position.getVertical();
                canvas.translate(
                    (hPos < 0 ? +marginX : (hPos > 0 ? -marginX : 0)),
                    (vPos < 0 ? +marginY : (vPos > 0 ? -marginY : 0))
                );
                textRenderer.drawWithTransform(canvas, true, false);
            } // end_if
        } else if ("Image".equals(mode)) {
            if (imageBitmap != null) {
                // draw on the canvas...
                int wei0 = imageBitmap.getWidth();
                int hei0 = imageBitmap.getHeight();
                int wei1 = imageWidth, hei1 = imageHeight;
                // Fits the image inside the box: 400 x 200 into 120 x 90 gives ratio min(0.3,
                // 0.45) = 0.3, so 120 x 60. Math.max keeps both the divisors and the results at
                // least 1.
                if (keepImageAspectRatio) { // scaled
                    float ratio = Math.min((float) wei1 / Math.max(wei0, 1),
                        (float) hei1 / Math.max(hei0, 1));
                    wei1 = Math.max((int) (wei0 * ratio), 1);
                    hei1 = Math.max((int) (hei0 * ratio), 1);
                }
                // draw at offset
                int hPos = position.getHorizontal();
                int vPos = position.getVertical();
                int xx0 = (hPos < 0 ? marginX : (hPos > 0 ?
                    param.width - marginX - wei1 :
                    (param.width - wei1) / 2));
                int yy0 = (vPos < 0 ? marginY : (vPos > 0 ?
                    param.height - marginY - hei1 :
                    (param.height - hei1) / 2));
                // Scales the whole source image into rc1 with the layer's alpha and blend mode,
                // which stay on the paint until the next frame resets them.
                Rect rc0 = new Rect(0, 0, wei0, hei0);
                Rect rc1 = new Rect(xx0, yy0, xx0 + wei1, yy0 + hei1);

                paint.setAlpha(alpha);
                blendMode.applyTo(paint);

                BitmapHelper.drawBitmapRect(canvas, imageBitmap,
                    rc0, rc1, paint, false);
            }
        } else { // "Shape"
            // The shape gets the layer's alpha and blend, a fixed outline scale of 1.0 and a
            // layout at the requested size before its own size is read.
            shapeRenderer.setAlpha(alpha);
            shapeRenderer.getBlendMode().copyFrom(blendMode);
            shapeRenderer.setOutlineScale(1.0f);
            shapeRenderer.onLayout(0, 0, shapeWidth, shapeHeight);

            int wei1, hei1;
            // A line shape spans shapeWidth horizontally; its height for placement is the line
            // thickness, and its bounds have zero height.
            if (shapeRenderer instanceof LineShapeBase) { // horizontal line
                wei1 = shapeWidth;
                hei1 = shapeRenderer.getLineThickness();
                shapeRenderer.setBounds(0.0f, 0.0f, wei1, 0.0f);
            } else {
                // This is the same fit as the image: a 50 x 25 shape into 100 x 100 gives ratio
                // min(2, 4) = 2, so 100 x 50, with each side at least 1.
                if (keepShapeAspectRatio) { // scaled
                    float wei0 = shapeRenderer.getWidth();
                    float hei0 = shapeRenderer.getHeight();
                    float ratio = Math.min(shapeWidth / wei0, shapeHeight / hei0);
                    wei1 = Math.max((int) (wei0 * ratio), 1);
                    hei1 = Math.max((int) (hei0 * ratio), 1);
                } else {
                    wei1 = shapeWidth;
                    hei1 = shapeHeight;
                }
                shapeRenderer.setBounds(0.0f, 0.0f, wei1, hei1);
            }

            // draw at offset
            int hPos = position.getHorizontal();
            int vPos = position.getVertical();
            int xx0 = (hPos < 0 ? marginX : (hPos > 0 ?
                param.width - marginX - wei1 :
                (param.width - wei1) / 2));
            int yy0 = (vPos < 0 ? marginY : (vPos > 0 ?
                param.height - marginY - hei1 :
                (param.height - hei1) / 2));

            // The canvas is moved to the computed corner, and the shape is drawn from its own
            // origin.
            canvas.translate(xx0, yy0);
            shapeRenderer.drawWithTransform(canvas, true, false);

        } // end of SHAPE_
        // The canvas is released before the composed bitmap goes back to canProcess, which saves
        // and frees it.
        BitmapHelper.releaseCanvas(canvas);
        return bitmapOut;
    }
}
