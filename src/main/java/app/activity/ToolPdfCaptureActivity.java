/*
 * Opens a PDF given by an incoming intent or a picker result, shows one page at a time in a
 * zoomable view, and offers paging, cropping and saving of the shown page. loadUri stores the uri,
 * releases the previous document and bitmaps through resetPage, then runs loadTask inside a
 * TaskDialog. openRenderer opens the uri directly. copyToTempAndOpen first copies the data to a
 * temporary file capped at 100 MB. Both fill pdfRenderer, parcelFd and pageCount. showPage sets
 * currentPage and runs renderTask, and updateNavButtons derives the button states from pageCount
 * and currentPage. countFailure raises the static restartCount for certain renderer errors, and
 * the next startLoading then ends the process.
 */
package app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.activity.dialogs.ConfirmDialogs;
import app.activity.dialogs.SpinnerDialog;
import cook.myphoto.editor.R;
import app.ads.AdContainerView;
import app.analytics.Analytics;
import app.photo.info.ZoomPhotoView;
import lib.image.bitmap.BitmapStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.TaskDialog;
import app.language.LocaleManager;
import app.exception.ErrnoException2;
import app.info.Logger;
import app.security.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * PdfRenderer exists only from API 21. ToolActivity adds this tool's cell only on those versions.
 */
@TargetApi(21)
public class ToolPdfCaptureActivity extends BaseActivity {

    //========================================
    // Fields
    //========================================

    private AdContainerView adBanner;

    // page view.
    ZoomPhotoView pdfPageView;

    // button bar.
    private LinearLayout buttonBar;

    /**
     * Every button except openButton starts disabled; updateNavButtons decides their state from
     * pdfRenderer, pageCount and currentPage.
     */
    private ImageButton openButton;
    private ImageButton prevPageButton;
    private ImageButton zoomInButton;
    private ImageButton nextPageButton;
    private ImageButton captureButton;

    // source document.
    Uri sourceUri;

    // pdf renderer.
    PdfRenderer pdfRenderer;
    /**
     * Backs pdfRenderer and must stay open while the renderer is in use. closeRenderer closes the
     * renderer first and this descriptor after it.
     */
    private ParcelFileDescriptor parcelFd;

    /**
     * A pageCount of 0 means nothing is loaded. currentPage is zero-based and kept within [0,
     * pageCount) by showPage.
     */
    int pageCount;
    int currentPage;

    /**
     * pageBitmap holds the rendered current page and cropBitmap a crop result. resetPage recycles
     * both, and showPage drops cropBitmap on every page change.
     */
    BitmapStore pageBitmap;
    BitmapStore cropBitmap;

    // save helper.
    SaveFormatPanel.SaveFormatHost menuListener;
    SaveFormatPanel menuHelper;

    // state fields.
    private boolean intentHandled = false;

    /**
     * Both are set in onCreate. maxPixels is one eighth of MemoryUtil.getCacheBudget.
     */
    int screenDensityDpi;
    long maxPixels;

    // process restart count.
    static int restartCount = 0;

    //========================================
    // Process: Loading
    //========================================

    // on reset.
    private void resetPage() {
        // The view is cleared before the bitmaps are recycled so it never draws a recycled bitmap.
        this.pdfPageView.setBitmap(null);
        this.pageBitmap.recycle();
        this.cropBitmap.recycle();
        // Closes the previous renderer and descriptor so a new load does not leave them open.
        this.closeRenderer();
    }

    // on start load loadTask.
    private void startLoading() {

        // check restart count.
        checkRestartLoop();

        // update state.
        this.currentPage = 0;
        // Counters are cleared before the task starts, so the buttons read an empty document until
        // loading fills pageCount again.
        this.pageCount = 0;

        // create and start dialog.
        TaskDialog dialog = new TaskDialog(this);
        // The done listener runs when the dialog's task finishes.
        dialog.setOnDoneListener(new PdfCaptureDialogListener(this));
        dialog.start(loadTask);
    }

    // check content is PDF data.
    final boolean checkIsPdf() {

        boolean isPdf = false;
        InputStream is = null;
        try {
            // create input stream.
            is = getContentResolver().openInputStream(sourceUri);
            if (is == null) {
                throw new IOException("openInputStream() failed");
            }

            // read signature "%PDF-".
            isPdf = is.read() == '%' && is.read() == 'P' && is.read() == 'D'
                    && is.read() == 'F' && is.read() == '-';
            if (isPdf) {
                Logger.log(this, "checkFormat: PDF");
            }

        } catch (Throwable e) {
            e.printStackTrace();
            isPdf = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (isPdf) {
            return true;
        }
        Logger.log(this, "checkFormat: NO PDF");
        return false;
    }

    // copy stream into file.
    private static void copyStream(final InputStream is, final File file) throws ErrnoException2, IOException {

        FileOutputStream fos = null;
        try {
            // create output stream.
            fos = new FileOutputStream(file);

            // Copies in 1 KiB chunks.
            byte[] worksBuffer = new byte[1024];  // 1kB
            int readLen;
            int totalLen = 0;
            // 100 * 1024 * 1024 = 104,857,600 bytes, which fits in an int. The check runs after
            // each write, so the file can pass the limit by up to one chunk before the exception.
            int maxFileSize = 100 * 1024 * 1024;  // limit: 100MB
            while ((readLen = is.read(worksBuffer, 0, worksBuffer.length)) != -1) {

                // output stream.
                fos.write(worksBuffer, 0, readLen);

                // check max size.
                totalLen += readLen;

                // check maximum limit.
                if (totalLen > maxFileSize) {
                    throw new ErrnoException2("File too large (EFBIG)");
                }
            }

            Logger.log(ToolPdfCaptureActivity.class, "created: " + totalLen + " bytes");
        } catch (Exception e) {
            // The exception is rethrown unchanged after the finally block closes the output
            // stream.
            throw e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // copy to temporary directory and open PdfRenderer.
    final Throwable copyToTempAndOpen() {

        Logger.log(this, "create temporary file...");

        InputStream is = null;
        File file = null;
        try {
            // create input stream.
            is = getContentResolver().openInputStream(sourceUri);
            if (is == null) {
                throw new IOException("openInputStream() failed");
            }

            // create out stream.
            String tempDir = FileUtil.getTempDirectory(this);
            // The name is fixed, so each copy overwrites the file left by the previous one.
            file = new File(tempDir, "pdf-capture.pdf");

            // copy data.
            copyStream(is, file);

            // open the temporary copy.
            this.parcelFd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            // parcelFd is assigned before this check, so on failure closeRenderer still sees
            // whatever was stored.
            if (parcelFd == null) {
                throw new IOException("ParcelFileDescriptor.open() failed");
            }

            // open Pdf renderer.
            this.pdfRenderer = new PdfRenderer(parcelFd);
            // pageCount is set only after the renderer opened, so it stays at the 0 set by
            // startLoading when opening fails.
            this.pageCount = this.pdfRenderer.getPageCount();

        } catch (Throwable e) {
            e.printStackTrace();
            // Returns the error instead of throwing; null means the renderer is open.
            return e;
        } finally {
            // The temporary file is deleted even on success, after the descriptor has opened it.
            // On Linux an unlinked file stays readable through a descriptor that is already open.
            if (file != null) {
                file.delete();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // successful.
        return null;
    }

    // open PdfRenderer.
    final Throwable openRenderer() {
        try {
            // Opens the content uri read-only as a file descriptor, which PdfRenderer needs
            // instead of a stream.
            this.parcelFd = this.getContentResolver().openFileDescriptor(this.sourceUri, "r");
            if (this.parcelFd == null) {
                throw new IOException("openFileDescriptor() failed");
            }

            this.pdfRenderer = new PdfRenderer(this.parcelFd);
            this.pageCount = this.pdfRenderer.getPageCount();
        } catch (Throwable e) {
            e.printStackTrace();
            return e;
        }
        return null;
    }

    // close PdfRenderer.
    final void closeRenderer() {
        // Each field is set to null after closing, so repeated calls, as from resetPage and then
        // onDestroy, do nothing the second time.
        if (this.pdfRenderer != null) {
            try {
                this.pdfRenderer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.pdfRenderer = null;
        }
        if (this.parcelFd != null) {
            try {
                this.parcelFd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.parcelFd = null;
        }
    }

    // confirm discard current document.
    private boolean confirmDiscard() {

        // nothing loaded.
        if (this.pdfRenderer == null || this.pageCount <= 0) {
            // With no document loaded, returning false lets the back key act normally.
            return false;
        }

        // show confirm dialog.
        String title   = LocaleManager.getString2(this, 296);
        Runnable runner = new FinishRunnable(this);
        ConfirmDialogs.showMenuConfirm(this, title, false, runner, "Tools.PdfCapture");
        return true;
    }

    // crop tool.
    final void showCropDialog() {
        // Does nothing until a page has been rendered into pageBitmap.
        if (this.pageBitmap.hasBitmap() == false) {
            return;
        }

        // create dialog.
        DialogBuilder dlg = new DialogBuilder(this);
        dlg.setButtonText(2, LocaleManager.getString2(this, 50));
        dlg.setButtonText(0, LocaleManager.getString2(this, 351));

        // create layout.
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        int padding = LocaleManager.dpToPx(this, 8);
        ll.setPadding(padding, padding, padding, padding);

        // build images.
        AlphaAdjustPanel cropIvw = new AlphaAdjustPanel(this, "Tools.PdfCapture", "Tools.PdfCapture.Crop");
        cropIvw.setBitmap(this.pageBitmap.getBitmap());
        cropIvw.setModeViewEnabled(false);
        cropIvw.setOptionViewEnabled(false);

        cropIvw.setMode(1);

        ll.addView(cropIvw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // event notify.
        dlg.setActionCallback(new PdfCaptureCallback(this, cropIvw));
        dlg.setClickListener(new PdfCaptureSaveListener(this, cropIvw));
        dlg.setDismissListener(new CaptureDismissListener(this, cropIvw));

        // set content layout.
        dlg.setCustomView(ll);
        // The dialog's content is the crop panel showing pageBitmap. The three listeners receive
        // that same panel.
        dlg.setMarginRightBottom(100, -1);

        // show dialog.
        dlg.show();
    }

    // show message dialog.
    final void showRetryDialog() {
        SpinnerDialog.show(this,
                LocaleManager.getString2(this, 160),
                new PdfPageSpinnerModel(this));
    }

    // process restart count handler.
    private void checkRestartLoop() {
        // restartCount is static, so it keeps its value when the activity is recreated within the
        // same process. After countFailure raises it to 1, the next startLoading logs the event
        // and ends the process.
        if (restartCount < 1) {
            return;
        }
        restartCount = 0;

        // Analytics (restart app)
        Analytics.logEvent(this, "etc", "tool-pdf-capture-restart");

        // restart full process.
        System.exit(0);
    }

    //========================================
    // Process: Runnable
    //========================================

    // page change handler.
    final void showPage(final int page) {
        // Any page change, valid or not, discards the crop result.
        this.cropBitmap.recycle();
        // An index out of range, or no renderer, clears the view instead. For example, with
        // pageCount 3, page 3 clears the view and keeps currentPage.
        if (this.pdfRenderer != null && page >= 0 && page < this.pageCount) {

            // update state.
            this.currentPage = page;

            // run page renderer.
            TaskDialog dialog = new TaskDialog(this);
            // The render task reads currentPage, so that field is set before the task starts.
            dialog.start(this.renderTask);
        } else {
            // reset view.
            this.pdfPageView.setBitmap(null);
            this.pageBitmap.recycle();
        }

        // update buttons.
        updateNavButtons();
    }

    // update navigation and capture buttons.
    final void updateNavButtons() {
        // With no document loaded, every button except openButton is turned off.
        if (this.pdfRenderer == null || this.pageCount <= 0) {
            this.prevPageButton.setEnabled(false);
            this.zoomInButton.setEnabled(false);
            this.nextPageButton.setEnabled(false);
            this.captureButton.setEnabled(false);
        } else {
            // paging buttons.
            this.prevPageButton.setEnabled(this.currentPage > 0);
            this.zoomInButton.setEnabled(this.pageCount > 1);
            this.nextPageButton.setEnabled(this.currentPage + 1 < this.pageCount);
            // capture button.
            this.captureButton.setEnabled(true);
        }
    }

    //========================================
    // Workers
    //========================================

    // load attachment uri.
    private void parseIntent() {
        // onResume calls this on every resume, and the flag makes the intent load only once per
        // activity instance.
        if (this.intentHandled) {
            return;
        }
        this.intentHandled = true;

        Intent intent = this.getIntent();
        String action = intent.getAction();
        Logger.log(this, "parseIntent: action=" + action);

        // An intent with no action, such as a plain launch from the tool grid, loads nothing.
        if (action != null) {
            Uri uri = null;

            // shared stream.
            if (Intent.ACTION_SEND.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
                    // For ACTION_SEND the document comes from the EXTRA_STREAM extra and stays
                    // null when that extra is absent.
                    uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                }

            // intent data.
            } else {
                // Any other action uses the intent data, which may be null. loadUri ignores a null
                // uri.
                uri = this.getIntent().getData();
            }

            // load uri.
            loadUri(uri);
        }
    }

    /**
     * Both tasks are built when the activity is constructed and keep a reference to it.
     */
    private Runnable loadTask = new PdfCaptureTask(this);

    Runnable renderTask = new PdfRenderTask(this);

    // count renderer failures that need a process restart.
    final void countFailure(final Throwable error) {
        // Only IOException counts, and only when its message matches the text checked for the
        // running Android version. Other errors leave restartCount unchanged.
        if (error instanceof IOException) {
            int version = android.os.Build.VERSION.SDK_INT;
            String message = error.getMessage();
            switch (version) {
                case android.os.Build.VERSION_CODES.O_MR1: // (27) "8.1.0"
                case android.os.Build.VERSION_CODES.O:     // (26) "8.0"
                    if (message != null && message.contains("file not in PDF format or corrupted")) {
                        restartCount += 1;
                    }
                    break;
                default:
                    // API 28 and later fall into this default branch but fail this check, so they
                    // never count.
                    if (version < android.os.Build.VERSION_CODES.O) {
                        if (message != null && message.contains("create document.")) {
                            restartCount += 1;
                        }
                    }
            }
        }
    }

    //========================================
    // Intent
    //========================================

    // on activity callback.
    @Override
    protected void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // get picked document.
        Uri uri = ImagePickers.getPickedUri(5020, reqCode, resultCode, data, "Tools.PdfCapture");

        // load document.
        if (uri != null) {
            loadUri(uri);
        }
    }

    // start load document uri.
    private void loadUri(final Uri uri) {
        if (uri != null) {
            Logger.log(this, "load: " + uri.toString());

            // update current uri.
            this.sourceUri = uri;
            // The previous document and bitmaps are released before the new load starts.
            this.resetPage();

            // start load uri.
            startLoading();
        }
    }

    //========================================
    // Activity
    //========================================

    // on "BACK" key.
    @Override
    public void onBackPressed() {

        // discard loaded document.
        if (this.confirmDiscard()) {
            return;
        }

        // default action.
        super.onBackPressed();
    }

    // on activity created.
    @Override
    protected void onCreate(final Bundle state) {
        super.onCreate(state);

        // build content layout.
        LinearLayout bodyView = this.createContentLayout();

        // setup action bar.
        setActionBarTitle(LocaleManager.getString2(this, 296));
        // Menu actions are disabled on this screen through the BaseActivity call.
        setMenuActionEnabled(false);

        // append views.
        {
            // build page view.
            this.pdfPageView = new ZoomPhotoView(this);
            // A height of 0 with weight 1 makes the page view fill the space left by the button
            // bar and the banner.
            bodyView.addView(this.pdfPageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

            // build button-bar.
            {
                // view layout.
                LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

                // build button-bar.
                this.buttonBar = new LinearLayout(this);
                this.buttonBar.setOrientation(LinearLayout.HORIZONTAL);
                bodyView.addView(this.buttonBar);

                // tint list.
                ColorStateList tint = LocaleManager.getIconTintColorList(this);

                // media-open button.
                {
                    this.openButton = new ImageButton(this);
                    this.openButton.setImageDrawable(LocaleManager.getTintedDrawable(this, R.drawable.ic_media_open, tint));
                    this.openButton.setOnClickListener(new PdfCaptureClickListener(this));
                    this.buttonBar.addView(this.openButton, lpBtn);
                }

                // previous page button.
                {
                    this.prevPageButton = new ImageButton(this);
                    Drawable drawable = LocaleManager.getTintedDrawable(this, R.drawable.ic_arrow_left, tint);
                    LocaleManager.setAutoMirrored(drawable);
                    this.prevPageButton.setImageDrawable(drawable);
                    // Paging and capture buttons stay disabled until a document loads and
                    // updateNavButtons turns them on.
                    this.prevPageButton.setEnabled(false);
                    this.prevPageButton.setOnClickListener(new PrevPageClickListener(this));
                    this.buttonBar.addView(this.prevPageButton, lpBtn);
                }

                // plus button.
                {
                    this.zoomInButton = new ImageButton(this);
                    this.zoomInButton.setImageDrawable(LocaleManager.getTintedDrawable(this, R.drawable.ic_plus, tint));
                    this.zoomInButton.setEnabled(false);
                    this.zoomInButton.setOnClickListener(new PdfCaptureClickListener2(this));
                    this.buttonBar.addView(this.zoomInButton, lpBtn);
                }

                // next page button.
                {
                    this.nextPageButton = new ImageButton(this);
                    Drawable drawable = LocaleManager.getTintedDrawable(this, R.drawable.ic_arrow_right, tint);
                    LocaleManager.setAutoMirrored(drawable);
                    this.nextPageButton.setImageDrawable(drawable);
                    this.nextPageButton.setEnabled(false);
                    this.nextPageButton.setOnClickListener(new PageIncrementClickListener(this));
                    this.buttonBar.addView(this.nextPageButton, lpBtn);
                }

                // capture button
                {
                    this.captureButton = new ImageButton(this);
                    this.captureButton.setImageDrawable(LocaleManager.getTintedDrawable(this, R.drawable.ic_media_capture, tint));
                    this.captureButton.setEnabled(false);
                    this.captureButton.setOnClickListener(new ToolPdfClickListener(this));
                    this.buttonBar.addView(this.captureButton, lpBtn);
                }
            }
        }

        // create save-helper.
        {
            // build helper.
            this.menuListener = new PdfCaptureCallbacks(this);
            // The save panel reports back through the callbacks object built just before it.
            this.menuHelper = new SaveFormatPanel(this, this.menuListener);
        }

        // append ad-banner.
        {
            // build ad-banner.
            this.adBanner = new AdContainerView(this);

            // append ad-banner.
            bodyView.addView(this.adBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // get screen dpi.
        this.screenDensityDpi = getResources().getDisplayMetrics().densityDpi;

        // get memory limits.
        this.maxPixels  = MemoryUtil.getCacheBudget(this) / 8;

        // create bitmap resource.
        this.pageBitmap = new BitmapStore(this);
        // The bitmap stores are created last in onCreate. resetPage and showPage use them, and the
        // first load starts from onResume, which runs after onCreate.
        this.cropBitmap = new BitmapStore(this);
    }

    // on destroy.
    @Override
    protected void onDestroy() {

        // reset resources.
        this.resetPage();

        // clear bitmap resource.
        this.pdfPageView.recycleBitmap();

        // release ad-banner.
        this.adBanner.destroy();

        // The base class is destroyed after this screen's renderer, bitmaps and banner are
        // released.
        super.onDestroy();
    }

    // on pause application.
    @Override
    protected void onPause() {

        // pause ad-banner.
        this.adBanner.pause();

        super.onPause();
    }

    // on resume application.
    @Override
    protected void onResume() {
        super.onResume();

        // set full-screen mode
        setStatusBarShown(AppSettings.isShowStatusBar());

        // parse intent data.
        if (this.isPermissionSatisfied()) {
            // The intent is parsed only once permissions are granted. A later resume retries it,
            // because intentHandled is set only inside parseIntent.
            this.parseIntent();
        }

        // resume ad-banner.
        this.adBanner.resume();
    }

    //========================================
    // MenuHelper
    //========================================

    // get menu items.
    @Override
    public List<MenuEntry> getMenuEntries() {
        return MenuHelper.getMenuItems(this);
    }

    // on menu selected.
    @Override
    public boolean onMenuItemSelected(final int id) {
        return MenuHelper.onMenuItemSelected(this, id);
    }
}
