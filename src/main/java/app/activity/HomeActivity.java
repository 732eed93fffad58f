/*
 * Runs the editor's home screen. It builds the navigation row, top row, bottom bar and tool list
 * inside layouts supplied by the base controller, and keeps a list of ImageItem entries with a
 * current index that is loaded through a PhotoLoadController. Picker and camera results come back
 * through onActivityResultHook and become ImageItem objects. These go through openItem, which asks
 * for storage permission first when StorageHelper says the uri needs it. Photo-view events of
 * types 1, 3, 4 and 5 refresh the undo/redo counts, titles and zoom label. setViewMode switches
 * between mode 1 and a full-screen mode 2 with its own top row. The info, add-menu, preset-grid
 * and unsaved-changes popups are built here, and their clicks are handed to small listener classes
 * that each receive this controller.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import java.text.DateFormat;
import java.util.ArrayList;

import app.activity.dialogs.ItemGrid;
import app.filesave.ByteCountFormatter;
import app.info.Logger;
import app.metadata.GpsCoordinate;
import app.security.BuildFlags;
import app.security.FileUtils;
import cook.myphoto.editor.R;
import flavor.market.build.config.flags.FeatureFlags;
import app.language.LocaleManager;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LPageLayout;
import lib.ui.widget.LTabBar;
import lib.ui.widget.WidgetFactory;
import app.analytics.Analytics;
import app.photo.info.PhotoEvent;
import app.photo.info.HostView;
import app.photo.info.ImageInfo;

public class HomeActivity extends AbstractToolController implements HostView.Listener {
    /**
     * Request code passed to the photo, file-browser and uri picker launches in handleMenuAction;
     * onActivityResultHook gives it to ImagePickers.getPickedUri to recognise their results.
     */
    private static final int REQUEST_GET_FILE = 2000;
    /**
     * Request code for camera capture through bundleStore; onActivityResultHook takes the captured
     * uri from bundleStore only when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_GET_FILE_FOR_HOME = 2020;
    /**
     * Action string sent with every picker launch in handleMenuAction, alongside getToolName().
     */
    private static final String ACTION_GET_FILE_FOR_HOME = "HOME_GET_PHOTO";
    /**
     * Action codes for handleMenuAction, chosen apart from the add-menu ids 0 to 3 it also
     * handles; package-visible rather than private.
     */
    static final int PREVIOUS_IMAGE = 98;
    static final int NEXT_IMAGE = 99;
    /**
     * Passed to confirmSave by handleBack; when handleMenuAction receives it, the hosting Activity
     * is finished.
     */
    private static final int EXIT_IMAGE_VIEW = 100;

    private Button prevButton;
    private Button nextButton;
    private LinearLayout navRow;
    private LinearLayout topRow;
    private TextView zoomLabel;
    private ImageButton menuButton;
    private ImageButton infoButton;
    private ImageButton originalButton;
    private ImageButton previousButton;
    private Button undoButton;
    private Button redoButton;
    private ImageButton panelSideButton;
    private LinearLayout bottomBar;
    private HorizontalScrollView thumbnailScroll;
    private LinearLayout viewContainer;
    private ScrollView listScroll;
    private LinearLayout listContainer;
    private ImageButton addButton;
    LinearLayout optionsRow;
    private ImageButton optionButton;
    private ImageButton panelPositionButton;
    /**
     * Last zoom percentage reported by a type-5 event, starting at 100; written into zoomLabel
     * whenever view mode 2 is entered or is active.
     */
    private int zoomPercent;
    private PhotoLoadController loader;
    /**
     * Holds camera-capture state; it goes into the instance-state bundle in onSaveState, is read
     * back in onCreateState, and supplies the captured uri after a camera result.
     */
    private final CameraHelper bundleStore;
    /**
     * Tool list view; onPanelChanged moves it between thumbnailScroll and listScroll, so it has
     * exactly one parent at a time.
     */
    ItemGrid previewView;
    TabList presets;
    /**
     * Fixed tool entries built once in the constructor; setupViews gives each one its button and
     * updateLayoutSizes sets that button's minimum width.
     */
    private final TabList.TabEntry[] presetArray;
    SaveFormatPanel pickerHelper;
    /**
     * Index into items of the image being shown; loadImage and loadImages reset it to 0 before
     * filling the list.
     */
    int currentIndex;
    /**
     * Images that can be paged with the prev/next buttons; after loadImages it always holds at
     * least one entry, possibly with a null uri.
     */
    ArrayList<ImageItem> items;
    /**
     * Six dp in pixels, set in setupViews; used as the bottom margin of addButton, the bottom
     * padding of previewView in photo mode, and extra minimum height for thumbnailScroll.
     */
    private int itemGap;

    /**
     * Defaults and presetArray are set before setupViews runs, because setupViews wraps
     * presetArray in the TabList and updateLayoutSizes loops over it.
     */
    public HomeActivity(EditorPanelView host) {
        super(host);
        this.currentIndex = 0;
        this.items = new ArrayList<ImageItem>();
        this.zoomPercent = 100;
        this.bundleStore = new CameraHelper();

        // Each entry pairs a key with a number; setupViews and showPresetGrid pass that number to
        // LocaleManager.getString2 to get the button text.
        ArrayList<TabList.TabEntry> entries = new ArrayList<TabList.TabEntry>();
        entries.add(new TabList.TabEntry("Color", 433));
        entries.add(new TabList.TabEntry("Filter.Color.Curve", 441));
        entries.add(new TabList.TabEntry("Filter.Color.Level", 442));
        entries.add(new TabList.TabEntry("Filter.Effect", 454));
        entries.add(new TabList.TabEntry("Filter.Effect2", 455));
        entries.add(new TabList.TabEntry("Filter.Frame", 456));
        entries.add(new TabList.TabEntry("Filter.Correction", 535));
        entries.add(new TabList.TabEntry("Denoise", 545));
        entries.add(new TabList.TabEntry("Drawing", 550));
        entries.add(new TabList.TabEntry("Pixel", 553));
        entries.add(new TabList.TabEntry("Clone", 555));
        entries.add(new TabList.TabEntry("Cutout", 551));
        entries.add(new TabList.TabEntry("Object", 560));
        entries.add(new TabList.TabEntry("Rotation", 644));
        entries.add(new TabList.TabEntry("Straighten", 645));
        entries.add(new TabList.TabEntry("Crop", 638));
        entries.add(new TabList.TabEntry("Crop.Free", 643));
        entries.add(new TabList.TabEntry("Resize", 646));
        entries.add(new TabList.TabEntry("Fit", 652));

        this.presetArray = entries.toArray(new TabList.TabEntry[entries.size()]);

        // Runs last in the constructor: every view field and the photo-view listener registrations
        // come from this call.
        setupViews(getContext());
    }

    /**
     * Shows a popup with two buttons for the panel side; the one matching isLayoutPanelPosition()
     * is drawn selected, and each listener gets the popup so it can act on it.
     */
    final void showPanelSideMenu() {
        Context context = getContext();
        PopupPanel popup = new PopupPanel(context);
        boolean isLeft = isLayoutPanelPosition();
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // Keeps the popup row at least as wide as optionsRow, the row that holds
        // panelPositionButton, where the popup is anchored.
        buttonRow.setMinimumWidth(optionsRow.getWidth());
        // One weighted params object is shared by both buttons, so with weight 1 each they split
        // the row evenly.
        LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        ImageButton leftButton = new ImageButton(context);
        leftButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_panel_left));
        leftButton.setSelected(isLeft);
        leftButton.setOnClickListener(new ApplyClickListener4(this, popup));
        buttonRow.addView(leftButton, weightParams);

        ImageButton rightButton = new ImageButton(context);
        rightButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_panel_right));
        rightButton.setSelected(!isLeft);
        rightButton.setOnClickListener(new CancelClickListener3(this, popup));
        buttonRow.addView(rightButton, weightParams);

        popup.setContentView(buttonRow);
        popup.show(panelPositionButton, 2, 9);
    }

    /**
     * Builds the add menu; item ids stay fixed at 0 to 3 whatever entries are skipped. For
     * example, a lite build without camera access lists ids 0 and 3 at positions 0 and 1. These
     * ids are the same values handleMenuAction handles for photos, camera, file browser and new.
     */
    final void showAddMenu() {
        Context context = getContext();
        PopupPanel popup = new PopupPanel(context);
        // This local list shadows the items field of images; only menu entries go into it.
        ArrayList<PopupPanel.Item> items = new ArrayList<PopupPanel.Item>();
        ColorStateList tint = LocaleManager.getIconTintColorList(context);

        items.add(new PopupPanel.Item(0, LocaleManager.getString2(context, 205),
                LocaleManager.getTintedDrawable(context, R.drawable.main_photos, tint)));

        boolean hasCamera = FileUtils.hasCameraAccess(context);

        // the camera entry is hidden only when the flag is set and the check fails
        if (!FeatureFlags.checkCameraAccess || hasCamera) {
            items.add(new PopupPanel.Item(1, LocaleManager.getString2(context, 206),
                    LocaleManager.getTintedDrawable(context, R.drawable.main_camera, tint)));
        }

        if (!BuildFlags.lite) {
            items.add(new PopupPanel.Item(2, LocaleManager.getString2(context, 207),
                    LocaleManager.getTintedDrawable(context, R.drawable.main_file_browser, tint)));
        }

        items.add(new PopupPanel.Item(3, LocaleManager.getString2(context, 208),
                LocaleManager.getTintedDrawable(context, R.drawable.main_new, tint)));

        int maxWidth = LocaleManager.dpToPx(context, 200);
        int iconSize = LocaleManager.dpToPx(context, 24);
        PopupPanel.Item[] menuItems = new PopupPanel.Item[items.size()];

        for (int i = 0; i < menuItems.length; i++) {
            PopupPanel.Item item = items.get(i);
            // Every icon gets square 24 dp bounds before being handed to setItems.
            item.icon.setBounds(0, 0, iconSize, iconSize);
            menuItems[i] = item;
        }

        popup.setItems(menuItems, maxWidth, new GridItemListener(this));
        popup.show(menuButton, 1, 9);
    }

    /**
     * Picks minimum sizes from the screen: a 400 dp wide screen with 400 dp smallest width gives
     * 60 dp tool-button width and 40 dp strip height, and an 800 dp wide, 720 dp smallest-width
     * screen gives 76 and 48. Needs optionsRow, thumbnailScroll, itemGap and every preset button
     * to exist already.
     */
    private void updateLayoutSizes() {
        Context context = getContext();
        int screenWidth = FileUtils.screenWidthDp(context);
        int smallestWidth = FileUtils.smallestWidthDp(context);

        int minWidthByScreen = 60;
        if (screenWidth >= 480) {
            minWidthByScreen = 76;
        }

        int minWidthByDensity = 40;
        if (smallestWidth >= 720) {
            minWidthByDensity = 48;
        }

        int minWidth = LocaleManager.dpToPx(context, minWidthByScreen);
        int minHeight = LocaleManager.dpToPx(context, minWidthByDensity);

        for (TabList.TabEntry preset : presetArray) {
            preset.getButton().setMinimumWidth(minWidth);
        }

        optionsRow.setMinimumWidth(minWidth);
        // itemGap is added so the strip height covers the bottom padding that previewView gets in
        // photo mode.
        thumbnailScroll.setMinimumHeight(minHeight + this.itemGap);
    }

    /**
     * Each label shows the 1-based position of the image the button leads to, over the total. With
     * 3 items at index 0, prev (index -1) is hidden with text "0/3" and next shows "2/3". At index
     * 2, next index 3 is not below 3, so next is hidden.
     */
    final void updateNavButtons() {
        int total = this.items.size();
        int prevIndex = this.currentIndex - 1;
        boolean hasPrev = prevIndex >= 0;

        this.prevButton.setText((prevIndex + 1) + "/" + total);
        this.prevButton.setEnabled(hasPrev);
        this.prevButton.setVisibility(hasPrev ? View.VISIBLE : View.GONE);

        int nextIndex = this.currentIndex + 1;
        boolean hasNext = nextIndex < total;

        this.nextButton.setText((nextIndex + 1) + "/" + total);
        this.nextButton.setEnabled(hasNext);
        this.nextButton.setVisibility(hasNext ? View.VISIBLE : View.GONE);
    }

    /**
     * The nav row shows only with more than one image while topRow is hidden, so it must run after
     * topRow's visibility has been set.
     */
    private void updateNavRowVisibility() {
        boolean topRowShown = topRow.getVisibility() == View.VISIBLE;
        int visibility = View.GONE;
        if (items.size() > 1 && !topRowShown) {
            visibility = View.VISIBLE;
        }
        navRow.setVisibility(visibility);
    }

    /**
     * Counts are padded with spaces in the button text; called from setupViews and after every
     * type 1 or 4 event. previousButton follows canCompare(false).
     */
    private void updateUndoRedoButtons() {
        int undoCount = getPhotoView().getUndoCount();
        previousButton.setEnabled(getPhotoView().canCompare(false));
        undoButton.setEnabled(undoCount > 0);
        undoButton.setText(" " + undoCount + " ");

        int redoCount = getPhotoView().getRedoCount();
        redoButton.setEnabled(redoCount > 0);
        redoButton.setText(" " + redoCount + " ");
    }

    /**
     * Builds a two-page info dialog: page 0 describes the photo view's session image through
     * FileInfo.fromSession, and page 1 describes the current item's info. The label and value
     * lists filled by buildInfoView are shared with the copy and share listeners together with
     * tabBar, which they can use to tell which page's lists apply.
     */
    final void showInfoDialog() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LTabBar tabBar = new LTabBar(context);
        String[] titles = {LocaleManager.getString2(context, 340), LocaleManager.getString2(context, 341)};

        tabBar.setItems(titles, 0);
        root.addView(tabBar);

        int padding = LocaleManager.dpToPx(context, 8);
        LPageLayout pager = new LPageLayout(context);
        pager.setPadding(padding, padding, padding, padding);
        pager.setMinimumWidth(LocaleManager.dpToPx(context, 260));
        // Weight 1 with MATCH_PARENT height lets the pager take the vertical space left over by
        // the tab bar and button row.
        root.addView(pager, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        ArrayList<String> hostLabels = new ArrayList<String>();
        ArrayList<String> hostValues = new ArrayList<String>();
        ArrayList<String> selectedLabels = new ArrayList<String>();
        ArrayList<String> selectedValues = new ArrayList<String>();

        FileInfo hostInfo = FileInfo.fromSession(context, getPhotoView().getImageInfo());
        View hostPage = buildInfoView(context, hostLabels, hostValues, hostInfo, false);
        // Needs a non-empty items list and a valid currentIndex; info may be null, and
        // buildInfoView then fills empty values.
        FileInfo selectedInfo = this.items.get(this.currentIndex).info;
        View selectedPage = buildInfoView(context, selectedLabels, selectedValues, selectedInfo, true);

        pager.addView(hostPage);
        pager.addView(selectedPage);
        tabBar.setupWithPageLayout(pager);

        // Opens on the current item's page when it has info, otherwise on the session page.
        int initialTab = (selectedInfo != null) ? 1 : 0;
        tabBar.setSelectedItem(initialTab);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.gravity = Gravity.END;
        root.addView(buttonRow, rowParams);

        Button copyButton = new Button(context);
        copyButton.setText(LocaleManager.getString2(context, 312));
        copyButton.setOnClickListener(new SelectionConfirmClickListener(
                this, tabBar, hostLabels, hostValues, selectedLabels, selectedValues, context));
        buttonRow.addView(copyButton);

        Button shareButton = new Button(context);
        shareButton.setText(LocaleManager.getString2(context, 75));
        shareButton.setOnClickListener(new ShareClickListener5(
                this, tabBar, hostLabels, hostValues, selectedLabels, selectedValues, context));
        buttonRow.addView(shareButton);

        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setButtonText(0, LocaleManager.getString2(context, 51));
        dialog.setCustomView(root);
        dialog.setClickListener(new DismissListener8(this));
        dialog.setPaddingStyle(0);
        dialog.show();
    }

    /**
     * The context must be a BaseActivity here, or the cast throws.
     */
    final void showPresetPicker() {
        presets.showPicker((BaseActivity) getContext(), new RefreshCallback3(this));
    }

    /**
     * Lays the visible presets out in rows of three and ends with a "more" button that fills the
     * rest of the last row. With 7 entries the rows hold 3, 3 and 1 and the button gets weight 2.
     * With 6 entries it gets a new row of its own with weight 3. With none, currentRow is still
     * null after the loop, so the zero branch creates the row the button goes into.
     */
    final void showPresetGrid() {
        Context context = getContext();
        PopupPanel popup = new PopupPanel(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        int density = FileUtils.densityBucket(context);
        // A density bucket of 2 or more gives 120 dp cells, otherwise 100 dp.
        int cellWidth = LocaleManager.dpToPx(context, density >= 2 ? 120 : 100);
        int cellHeight = LocaleManager.dpToPx(context, 48);
        TabList.TabEntry[] visible = presets.getVisibleItems();
        int columns = 3;
        int columnIndex = 0;
        LinearLayout currentRow = null;

        for (TabList.TabEntry entry : visible) {
            // Starts a new row on the first entry and each time three buttons have been placed;
            // columnIndex therefore ends between 1 and 3 when there are entries.
            if (currentRow == null || columnIndex == columns) {
                currentRow = new LinearLayout(context);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                column.addView(currentRow);
                columnIndex = 0;
            }

            Button presetButton = new Button(context);
            presetButton.setSingleLine(true);
            presetButton.setEllipsize(TextUtils.TruncateAt.END);
            presetButton.setMinimumWidth(cellWidth);
            presetButton.setMinimumHeight(cellHeight);
            presetButton.setText(LocaleManager.getString2(context, entry.getIndex()));
            presetButton.setOnClickListener(new OptionClickListener5(this, popup, entry));
            currentRow.addView(presetButton, new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

            columnIndex++;
        }

        LinearLayout.LayoutParams weighted = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // A remainder of 0 means the last row is full (or there were no entries), so the button
        // opens a new row and takes all three cells of weight.
        if ((columnIndex % columns) == 0) {
            currentRow = new LinearLayout(context);
            currentRow.setOrientation(LinearLayout.HORIZONTAL);
            column.addView(currentRow);
            weighted.weight = 3.0f;
        } else {
            weighted.weight = columns - columnIndex;
        }

        ImageButton moreButton = new ImageButton(context);
        moreButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_option));
        moreButton.setMinimumWidth(cellWidth);
        moreButton.setMinimumHeight(cellHeight);
        moreButton.setOnClickListener(new DismissClickListener(this, popup));
        currentRow.addView(moreButton, weighted);

        popup.setContentView(column);
        popup.show(addButton, 3, 12);
    }

    /**
     * Back first leaves view mode 2 for mode 1; only when already in mode 1 does it offer to save
     * before exiting. It returns false when there is no unsaved change to confirm.
     */
    @Override
    public boolean handleBack() {
        if (setViewMode(1, false)) {
            return true;
        }
        return confirmSave(EXIT_IMAGE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tool list is rebuilt only when applyFilter reports that the menu order changed the
        // presets.
        if (this.presets.applyFilter(AppSettings.getMenuOrder())) {
            this.previewView.setViews(this.presets.getViews(this.optionsRow));
        }
    }

    /**
     * Returns the current item's uri, or null while items is empty.
     */
    public Uri applyZoom() {
        Uri uri = null;
        if (this.items.size() > 0) {
            uri = this.items.get(this.currentIndex).uri;
        }
        return uri;
    }

    /**
     * Returns false and changes nothing when the mode is already current. Any mode other than 2 is
     * treated as mode 1, which ignores the animated flag.
     */
    final boolean setViewMode(int mode, boolean animated) {
        if (getPhotoView().getViewMode() == mode) {
            return false;
        }
        if (mode == 2) {
            setFullScreen(true);
            topRow.setVisibility(View.VISIBLE);
            // Text colour follows the brightness of the canvas background: an HSV value below 0.5
            // gives white. For example, 0x333333 has value 0.2 and gets white, while 0xCCCCCC at
            // 0.8 gets black.
            float[] hsv = new float[3];
            Color.colorToHSV(getPhotoView().getCanvasBackgroundColor(), hsv);
            int textColor = Color.BLACK;
            if (hsv[2] < 0.5f) {
                textColor = Color.WHITE;
            }
            zoomLabel.setTextColor(textColor);
            zoomLabel.setText(zoomPercent + "%");
            panelSideButton.setEnabled(getPhotoView().canCompare(animated));
            // Called after topRow's visibility is set, because it reads that visibility to decide
            // on the nav row.
            updateNavRowVisibility();
            getPhotoView().setViewMode(2, animated);
        } else {
            setFullScreen(false);
            topRow.setVisibility(View.GONE);
            updateNavRowVisibility();
            getPhotoView().setViewMode(1, false);
        }
        return true;
    }

    /**
     * Moves previewView between the photo-mode thumbnail strip and the list mode. Removing it from
     * its old parent first is required, because a view can only be added to one parent.
     */
    @Override
    public void onPanelChanged(boolean isPhotoMode) {
        super.onPanelChanged(isPhotoMode);
        updateLayoutSizes();
        WidgetFactory.removeFromParent(previewView);
        if (isPhotoMode) {
            viewContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            optionsRow.setVisibility(View.GONE);
            // Only the horizontal strip gets the itemGap bottom padding, which updateLayoutSizes
            // already added to the strip height.
            previewView.setPadding(0, 0, 0, itemGap);
            thumbnailScroll.addView(previewView);
        } else {
            viewContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            optionsRow.setVisibility(View.VISIBLE);
            previewView.setPadding(0, 0, 0, 0);
            listScroll.addView(previewView);
        }
        previewView.setPanelMode(isPhotoMode);
    }

    /**
     * Builds every view once, in an order later steps depend on. presets exists before its buttons
     * are assigned, buttons and rows exist before updateLayoutSizes, and previewView is built from
     * presets.getViews after that.
     */
    private void setupViews(Context context) {
        setActionInfo(R.drawable.ic_menu_save, LocaleManager.getString2(context, 351), new RefreshRunnable6(this));
        // Note that wrapWrap is wrap width by match
        // height, and wrapWrapWeight shares width by weight.
        LinearLayout.LayoutParams matchWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams wrapWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams matchMatchWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout.LayoutParams wrapWrapWeight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        this.presets = new TabList(this.presetArray);
        this.loader = new PhotoLoadController(this);
        this.pickerHelper = new SaveFormatPanel(getContext(), new EditorStateBridge(this));

        int bottomPadding = LocaleManager.getDimenPixelSize(context,
                R.dimen.tab_bottom_row_padding_bottom);
        ColorStateList tint = LocaleManager.getIconTintColorList(context);
        ColorStateList navTint = LocaleManager.getColorStateList(context,
                R.color.nav_icon_tint);

        this.navRow = new LinearLayout(context);
        this.navRow.setOrientation(LinearLayout.HORIZONTAL);
        this.navRow.setVisibility(View.GONE);
        // navRow and topRow share the middle layout; both start hidden, and setViewMode and
        // updateNavRowVisibility decide which one shows.
        getMiddleLayout().addView(this.navRow,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        this.prevButton = new Button(context);
        this.prevButton.setTextColor(navTint);
        Drawable prevIcon = LocaleManager.getTintedDrawable(context, R.drawable.ic_arrow_left, navTint);
        LocaleManager.setAutoMirrored(prevIcon);
        this.prevButton.setCompoundDrawablesWithIntrinsicBounds(null, prevIcon, null, null);
        this.prevButton.setBackgroundColor(LocaleManager.resolveColor(context,
                R.color.control_bg));
        this.prevButton.setOnClickListener(new ToggleClickListener(this));
        LinearLayout.LayoutParams centerWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Prev and next share this one params object.
        centerWrap.gravity = Gravity.CENTER_VERTICAL;
        this.navRow.addView(this.prevButton, centerWrap);

        // A zero-width Space with weight 1 pushes the next button to the far end of the row.
        this.navRow.addView(new Space(context),
                new LinearLayout.LayoutParams(0, 1, 1.0f));
        this.nextButton = new Button(context);
        this.nextButton.setTextColor(navTint);
        Drawable nextIcon = LocaleManager.getTintedDrawable(context, R.drawable.ic_arrow_right, navTint);
        LocaleManager.setAutoMirrored(nextIcon);
        this.nextButton.setCompoundDrawablesWithIntrinsicBounds(null, nextIcon, null, null);
        this.nextButton.setBackgroundColor(LocaleManager.resolveColor(context,
                R.color.control_bg));
        this.nextButton.setOnClickListener(new GuardedClickListener(this));
        this.navRow.addView(this.nextButton, centerWrap);

        this.topRow = new LinearLayout(context);
        this.topRow.setOrientation(LinearLayout.HORIZONTAL);
        this.topRow.setVisibility(View.GONE);
        getMiddleLayout().addView(this.topRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.titlebar_ic_ab_back_material, navTint));
        closeButton.setBackgroundColor(LocaleManager.resolveColor(context,
                R.color.control_bg));
        closeButton.setOnClickListener(new BackClickListener(this));
        this.topRow.addView(closeButton);

        // The two weighted Spaces on either side keep zoomLabel centred between the close and
        // compare buttons.
        this.topRow.addView(new Space(context),
                new LinearLayout.LayoutParams(0, 1, 1.0f));

        this.zoomLabel = WidgetFactory.createLabel(context, Gravity.CENTER);
        this.topRow.addView(this.zoomLabel,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        this.topRow.addView(new Space(context),
                new LinearLayout.LayoutParams(0, 1, 1.0f));

        this.panelSideButton = new ImageButton(context);
        this.panelSideButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_compare, navTint));
        this.panelSideButton.setBackgroundColor(LocaleManager.resolveColor(context,
                R.color.control_bg));
        // The compare button reacts to touch events through CompareTouchListener rather than to
        // clicks.
        this.panelSideButton.setOnTouchListener(new CompareTouchListener(this));
        this.topRow.addView(this.panelSideButton);

        this.bottomBar = new LinearLayout(context);
        this.bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        this.bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        this.bottomBar.setPadding(0, 0, 0, bottomPadding);
        getBottomLayout().addView(this.bottomBar, matchWrap);

        this.menuButton = new ImageButton(context);
        this.menuButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_menu, tint));
        this.menuButton.setMinimumWidth(LocaleManager.dpToPx(context, 48));
        this.menuButton.setOnClickListener(new ResetClickListener3(this));
        this.bottomBar.addView(this.menuButton, wrapWrap);

        this.infoButton = new ImageButton(context);
        this.infoButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_info, tint));
        this.infoButton.setMinimumWidth(LocaleManager.dpToPx(context, 48));
        this.infoButton.setOnClickListener(new ToolbarClickListener2(this));
        this.bottomBar.addView(this.infoButton, wrapWrap);

        // The weighted Space pushes the compare, undo and redo controls to the end of the bar,
        // away from menu and info.
        this.bottomBar.addView(new Space(context), matchMatchWeight);

        this.originalButton = new ImageButton(context);
        this.originalButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_compare_original, tint));
        this.originalButton.setMinimumWidth(LocaleManager.dpToPx(context, 48));
        this.originalButton.setOnClickListener(new ModeClickListener(this));
        this.bottomBar.addView(this.originalButton, wrapWrap);
        TooltipCompat.setTooltipText(this.originalButton,
                LocaleManager.getString2(context, 84));

        this.previousButton = new ImageButton(context);
        this.previousButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_compare_previous, tint));
        this.previousButton.setMinimumWidth(LocaleManager.dpToPx(context, 48));
        this.previousButton.setOnClickListener(new ModeSelectClickListener(this));
        this.bottomBar.addView(this.previousButton, wrapWrap);
        TooltipCompat.setTooltipText(this.previousButton,
                LocaleManager.getString2(context, 83));

        this.undoButton = new Button(context);
        this.undoButton.setSingleLine(true);
        this.undoButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                LocaleManager.getTintedDrawable(context, R.drawable.ic_undo, tint), null, null, null);
        this.undoButton.setOnClickListener(new ConfirmClickListener6(this));
        this.bottomBar.addView(this.undoButton);

        this.redoButton = new Button(context);
        this.redoButton.setSingleLine(true);
        this.redoButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                LocaleManager.getTintedDrawable(context, R.drawable.ic_redo, tint), null, null, null);
        this.redoButton.setOnClickListener(new ButtonOpenListener(this));
        this.bottomBar.addView(this.redoButton);

        // Fills the undo/redo labels once, before any photo-view event has arrived.
        updateUndoRedoButtons();

        this.viewContainer = new LinearLayout(context);
        this.viewContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.viewContainer.setVisibility(View.GONE);
        getBottomLayout().addView(this.viewContainer, matchWrap);

        this.listContainer = new LinearLayout(context);
        this.listContainer.setOrientation(LinearLayout.VERTICAL);
        this.listContainer.setVisibility(View.GONE);
        getBottomLayout().addView(this.listContainer, matchWrap);

        this.thumbnailScroll = WidgetFactory.createHorizontalScrollView(context);
        this.thumbnailScroll.setScrollbarFadingEnabled(false);
        this.viewContainer.addView(this.thumbnailScroll, matchMatchWeight);

        // Set before addParams and updateLayoutSizes, which both read it.
        this.itemGap = LocaleManager.dpToPx(context, 6);

        this.addButton = new ImageButton(context);
        this.addButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_plus));
        this.addButton.setOnClickListener(new RetryClickListener(this));
        LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addParams.bottomMargin = this.itemGap;
        this.viewContainer.addView(this.addButton, addParams);

        this.listScroll = new ScrollView(context);
        this.listScroll.setScrollbarFadingEnabled(false);
        this.listContainer.addView(this.listScroll, matchMatchWeight);

        // Each preset gets its button here; the buttons are stored on the entries, not added to
        // any layout in this loop.
        for (TabList.TabEntry preset : this.presetArray) {
            Button item = new Button(context);
            item.setText(LocaleManager.getString2(context, preset.getIndex()));
            item.setSingleLine(true);
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setOnClickListener(new SelectClickListener(this, preset));
            preset.setButton(item);
        }

        this.optionsRow = new LinearLayout(context);
        this.optionsRow.setOrientation(LinearLayout.HORIZONTAL);

        this.optionButton = new ImageButton(context);
        this.optionButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_option, tint));
        this.optionButton.setOnClickListener(new ViewClickForwarder(this));
        this.optionsRow.addView(this.optionButton, wrapWrapWeight);

        this.panelPositionButton = new ImageButton(context);
        this.panelPositionButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_panel_position, tint));
        this.panelPositionButton.setOnClickListener(new PanelClickListener6(this));
        this.optionsRow.addView(this.panelPositionButton, wrapWrapWeight);

        // optionsRow stays hidden until onPanelChanged(false) shows it.
        this.optionsRow.setVisibility(View.GONE);
        updateLayoutSizes();

        this.previewView = new ItemGrid(context,
                this.presets.getViews(this.optionsRow), 1, 2);
        this.previewView.setLayoutParams(matchMatchWeight);

        // Event types 1, 3 and 5 are registered under this tool's name and id, while type 4 uses a
        // null name and id 65535; onEvent handles all four.
        getPhotoView().registerListener(getToolName(), getToolId(), 1, this);
        getPhotoView().registerListener(getToolName(), getToolId(), 3, this);
        getPhotoView().registerListener(null, 65535, 4, this);
        getPhotoView().registerListener(getToolName(), getToolId(), 5, this);
    }

    /**
     * Carries out menu choices. Ids 0 to 3 come from the add menu, PREVIOUS_IMAGE and NEXT_IMAGE
     * page through items, and EXIT_IMAGE_VIEW finishes the Activity, so the context must be an
     * Activity there. Any other value does nothing.
     */
    void handleMenuAction(int which) {
        boolean isFirst = false;
        if (which == 0) {
            if (BuildFlags.lite) {
                ImagePickers.launchUriPicker((BaseActivity) getContext(), REQUEST_GET_FILE, false,
                        ACTION_GET_FILE_FOR_HOME, getToolName());
            } else {
                ImagePickers.launchSystemPicker((BaseActivity) getContext(), REQUEST_GET_FILE, false,
                        ACTION_GET_FILE_FOR_HOME, getToolName());
            }
        } else if (which == 1) {
            // Capture is flagged as first when at most one image is loaded.
            if (this.items.size() <= 1) {
                isFirst = true;
            }
            this.bundleStore.startCapture((BaseActivity) getContext(), REQUEST_GET_FILE_FOR_HOME, isFirst);
        } else if (which == 2) {
            ImagePickers.launchFileBrowser((BaseActivity) getContext(), REQUEST_GET_FILE, false,
                    ACTION_GET_FILE_FOR_HOME, getToolName());
        } else if (which == 3) {
            ViewCreateDialog.showCreateDialog(getContext(), new UriPickCallback(this));
        } else if (which == PREVIOUS_IMAGE) {
            // Bounds checks make paging a no-op at either end or with a single image; a page
            // change never keeps edits.
            if (this.items.size() > 1 && this.currentIndex > 0) {
                openItem(this.currentIndex - 1, false);
            }
        } else if (which == NEXT_IMAGE) {
            if (this.items.size() > 1 && this.currentIndex + 1 < this.items.size()) {
                openItem(this.currentIndex + 1, false);
            }
        } else if (which == EXIT_IMAGE_VIEW) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * bundleStore's capture state is written after the base state and read back in onCreateState,
     * so it is carried through the saved bundle.
     */
    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        this.bundleStore.saveState(outState);
    }

    /**
     * Shows a three-button dialog and hands nextAction to MenuChoiceListener. Returns true only
     * when the dialog is shown.
     */
    boolean confirmSave(int nextAction) {
        Context context = getContext();
        Bitmap bitmap = getPhotoView().getBitmap();
        // Without unsaved changes or a usable bitmap there is nothing to save: no dialog, and false
        // so the caller does not treat the action as handled.
        if (!getPhotoView().isModified() || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setTitleAndMessage(null, LocaleManager.getString2(context, 327));
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setButtonText(1, LocaleManager.getString2(context, 351));
        dialog.setButtonText(0, LocaleManager.getString2(context, 332));
        dialog.setClickListener(new MenuChoiceListener(this, nextAction));
        dialog.show();
        return true;
    }

    /**
     * Loads at once unless StorageHelper reports the uri needs storage access and permission is
     * missing. In that case the permission request gets a ResultCallback carrying index and
     * keepEdits.
     */
    private void openItem(int index, boolean keepEdits) {
        BaseActivity activity = (BaseActivity) getContext();
        if (!StorageHelper.isAccessibleUri(this.items.get(index).uri)
                || StorageHelper.hasStoragePermission(activity)) {
            loadItemAt(index, keepEdits);
        } else {
            StorageHelper.requestStoragePermission(activity, new ResultCallback(this, index, keepEdits));
        }
    }

    /**
     * Same permission gate for an item that is not yet in items; DeferredResultListener receives
     * the item and keepEdits.
     */
    private void openItem(ImageItem item, boolean keepEdits) {
        BaseActivity activity = (BaseActivity) getContext();
        if (!StorageHelper.isAccessibleUri(item.uri) || StorageHelper.hasStoragePermission(activity)) {
            loadItem(item, keepEdits);
        } else {
            StorageHelper.requestStoragePermission(activity, new DeferredResultListener(this, item, keepEdits));
        }
    }

    @Override
    public void onCreateState(Bundle savedState) {
        super.onCreateState(savedState);
        this.bundleStore.restoreState(savedState);
    }

    /**
     * Types 1 and 4 refresh size values, button states and undo/redo counts, and only type 1 also
     * hides topRow. Type 3 expects an ImageInfo payload and shows its file name. Type 5 stores the
     * zoom and repaints the label only in mode 2, since setViewMode writes it on entry.
     */
    @Override
    public void onEvent(PhotoEvent event) {
        super.onEvent(event);
        int type = event.type;
        if (type == 4 || type == 1) {
            setActionViewFlags(true, false);
            setActionViewValues(getPhotoView().getBitmapWidth(), getPhotoView().getBitmapHeight(), false);
            Bitmap bitmap = event.bitmap;
            // A null or recycled bitmap disables the right action and info buttons and clears the
            // titles.
            if (bitmap == null || bitmap.isRecycled()) {
                setRightButtonEnabled2(false);
                this.infoButton.setEnabled(false);
                setTitles("", null);
            } else {
                setRightButtonEnabled2(true);
                this.infoButton.setEnabled(true);
            }
            updateUndoRedoButtons();
            if (event.type == 1) {
                this.topRow.setVisibility(View.GONE);
            }
        } else if (type == 3) {
            setTitles("", ((ImageInfo) event.payload).getFileName());
            setActionViewValues(getPhotoView().getBitmapWidth(), getPhotoView().getBitmapHeight(), false);
            if (getPhotoView().getBitmapConfig() == Bitmap.Config.RGB_565) {
                Analytics.logEvent(getContext(), "etc", "editor-bitmap-rgb565");
            }
        } else if (type == 5) {
            setZoom(event.zoom);
            this.zoomPercent = event.zoom;
            if (getPhotoView().getViewMode() == 2) {
                this.zoomLabel.setText(this.zoomPercent + "%");
            }
        }
    }

    // item data holder
    static class ImageItem {
        /**
         * True for items from picker results and loadImages; false for camera captures and the
         * placeholder item.
         */
        public boolean fromPicker;
        /**
         * Starts null; showInfoDialog reads it for the second page, and buildInfoView accepts
         * null.
         */
        public FileInfo info;
        public String label;
        public Uri uri;

        public ImageItem(Uri uri, boolean fromPicker) {
            this.uri = uri;
            this.label = null;
            this.fromPicker = fromPicker;
            this.info = null;
        }
    }

    /**
     * Fills labels and values in parallel, one pair per row, then builds the views from them. On
     * the selected page an extra first pair is shown, but it is removed after the views are built,
     * so the lists handed to copy and share leave it out.
     */
    private View buildInfoView(Context context, ArrayList<String> labels,
                               ArrayList<String> values, FileInfo info, boolean isSelected) {
        int gpsRowIndex = 0;

        if (isSelected) {
            labels.add(LocaleManager.getString2(context, 351));
            if (info != null && info.thumbnailPath != null) {
                values.add(info.thumbnailPath);
            } else {
                values.add("");
            }
        }

        labels.add(LocaleManager.getString2(context, 342));
        // Every value falls back to an empty string when info is null, which keeps both lists the
        // same length.
        values.add(info != null ? info.album : "");

        labels.add(LocaleManager.getString2(context, 343));
        values.add(info != null ? info.title : "");

        if (!BuildFlags.lite) {
            labels.add(LocaleManager.getString2(context, 344));
            values.add(info != null ? info.artist : "");
        }

        labels.add(LocaleManager.getString2(context, 345));
        values.add(info != null ? info.filePath : "");

        labels.add(LocaleManager.getString2(context, 346));
        if (info != null) {
            ByteCountFormatter formatter = new ByteCountFormatter(context);
            // Counts below 1024 show only formatCount. Larger ones show formatBytes and
            // formatCount together, e.g. 2048 gives formatBytes(2048, true) + " / " +
            // formatCount(2048).
            if (info.dateAdded < 1024) {
                values.add(formatter.formatCount(info.dateAdded));
            } else {
                values.add(formatter.formatBytes(info.dateAdded, true) + " / " + formatter.formatCount(info.dateAdded));
            }
        } else {
            values.add("");
        }

        labels.add(LocaleManager.getString2(context, 347));
        // A positive duration is shown as a medium date and time in the current locale; zero or
        // negative leaves the value empty.
        if (info != null && info.duration > 0) {
            values.add(DateFormat.getDateTimeInstance(
                    DateFormat.MEDIUM, DateFormat.MEDIUM,
                    LocaleManager.getCurrentLocale(context)).format(info.duration));
        } else {
            values.add("");
        }

        labels.add(LocaleManager.getString2(context, 348));
        if (info != null) {
            values.add(info.width + " x " + info.height + " - "
                    + new ByteCountFormatter(context).formatPixelCount(info.width, info.height));
        } else {
            values.add("");
        }

        // the location row carries an extra button, so it is built in its own layout
        gpsRowIndex = labels.size();

        labels.add(LocaleManager.getString2(context, 403));
        LinearLayout gpsRow = new LinearLayout(context);
        gpsRow.setOrientation(LinearLayout.HORIZONTAL);
        gpsRow.setGravity(Gravity.CENTER_VERTICAL);

        GpsCoordinate gps = (info != null) ? info.tag : null;
        // The map button exists only when a coordinate is present, and the listener gets that
        // coordinate.
        if (gps != null) {
            values.add(gps.toDmsString());
            Button openMapBtn = WidgetFactory.createButton(context);
            openMapBtn.setText(LocaleManager.getString2(context, 350));
            openMapBtn.setOnClickListener(new OpenItemClickListener(this, context, gps));
            gpsRow.addView(openMapBtn);
        } else {
            values.add("");
        }

        labels.add(LocaleManager.getString2(context, 90));
        values.add(info != null ? info.location : "");

        labels.add(LocaleManager.getString2(context, 92));
        values.add(info != null ? info.codec : "");

        labels.add("EXIF");
        // The EXIF value is filled only when info.enabled is set.
        if (info != null && info.enabled) {
            values.add(LocaleManager.getString2(context, 349) + "\n\n" + info.mimeType);
        } else {
            values.add("");
        }

        labels.add("IPTC");
        values.add(info != null ? info.encoding : "");

        labels.add("XMP");
        values.add(info != null ? info.sourceUrl : "");

        int nameFontSize = LocaleManager.getDimenPixelSize(context, R.dimen.info_text_name);
        int rowPadding = LocaleManager.getDimenPixelSize(context, R.dimen.info_row_padding);
        int leftPadding = LocaleManager.getDimenPixelSize(context, R.dimen.info_row_padding_left);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < labels.size(); i++) {
            TextView labelView = WidgetFactory.createLabel(context, Gravity.CENTER_VERTICAL);
            labelView.setText(labels.get(i));
            labelView.setTextIsSelectable(true);
            labelView.setTypeface(null, Typeface.BOLD);
            WidgetFactory.setTextSize(labelView, nameFontSize);
            labelView.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            column.addView(labelView);

            // The location value goes into gpsRow at index 0 with weight 1, ahead of any map
            // button. It is enabled only for a valid coordinate, with 8 dp end padding instead of
            // rowPadding.
            if (i == gpsRowIndex) {
                TextView valueView = WidgetFactory.createValueView(context);
                valueView.setGravity(Gravity.LEFT);
                valueView.setText(values.get(i));
                valueView.setTextIsSelectable(true);
                valueView.setPaddingRelative(leftPadding, rowPadding,
                        LocaleManager.dpToPx(context, 8), rowPadding);
                WidgetFactory.setViewEnabled(valueView, gps != null && gps.isValid());
                gpsRow.addView(valueView, 0, new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                column.addView(gpsRow);
            } else {
                TextView valueView = WidgetFactory.createValueView(context);
                valueView.setGravity(Gravity.LEFT);
                valueView.setText(values.get(i));
                valueView.setTextIsSelectable(true);
                valueView.setPaddingRelative(leftPadding, rowPadding, rowPadding, rowPadding);
                column.addView(valueView);
            }
        }

        // Runs after the loop, so the first row stays on screen while the shared lists lose it.
        if (isSelected) {
            labels.remove(0);
            values.remove(0);
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.addView(column);
        return scrollView;
    }

    /**
     * Joins pairs as label, newline-tab, value, blank line, and indents every line of the value.
     * For example, label A with value "x\ny" gives "A\n\tx\n\ty\n\n". A null value leaves only the
     * label line. values must be at least as long as labels.
     */
    static String joinInfoText(ArrayList<String> labels, ArrayList<String> values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            sb.append(labels.get(i)).append("\n\t");
            String value = values.get(i);
            if (value != null) {
                sb.append(value.replace("\n", "\n\t"));
            }
            sb.append("\n\n");
        }
        return sb.toString();
    }

    @Override
    public void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        // A picker result takes priority; only when none is recognised is a successful camera
        // result checked.
        Uri uri = ImagePickers.getPickedUri(REQUEST_GET_FILE, requestCode, resultCode, data,
                getToolName());
        if (uri != null) {
            openItem(new ImageItem(uri, true), false);
        } else if (requestCode == REQUEST_GET_FILE_FOR_HOME && resultCode == Activity.RESULT_OK) {
            // Camera items are marked as not from a picker and are opened with keepEdits set,
            // unlike picker items.
            openItem(new ImageItem(this.bundleStore.takeUri(getContext()), false), true);
        }
    }

    void loadItemAt(int index, boolean keepEdits) {
        // ScaleSelectListener gets the index of an item already in the list.
        this.loader.loadUri(this.items.get(index).uri, keepEdits, new ScaleSelectListener(this, index));
    }

    void loadItem(ImageItem item, boolean keepEdits) {
        // UriAddCallback gets an item that openItem has not put into items.
        this.loader.loadUri(item.uri, keepEdits, new UriAddCallback(this, item));
    }

    /**
     * Replaces the list with a single item, so the nav row is hidden before loading.
     */
    public void loadImage(Uri uri, boolean keepEdits, boolean fromPicker) {
        Logger.debug(this, "loadImage: uri=" + uri);
        this.currentIndex = 0;
        this.items.clear();
        ImageItem item = new ImageItem(uri, fromPicker);
        this.items.add(item);
        updateNavRowVisibility();
        openItem(this.currentIndex, keepEdits);
    }

    /**
     * Replaces the list with the given uris, and the last one whose string equals selectedUri
     * becomes current. For example, a, b, c with "b" selected gives index 1. Null uris are added
     * but never match. A null or empty list leaves a single item with a null uri, so index 0 is
     * always valid for openItem.
     */
    public void loadImages(ArrayList<Uri> uris, String selectedUri) {
        Logger.debug(this, "loadImage: uri=" + uris);
        this.currentIndex = 0;
        this.items.clear();
        if (uris != null) {
            Uri[] uriArray = uris.toArray(new Uri[uris.size()]);
            for (Uri uri : uriArray) {
                this.items.add(new ImageItem(uri, true));
                if (selectedUri != null && uri != null
                        && selectedUri.equals(uri.toString())) {
                    this.currentIndex = this.items.size() - 1;
                }
            }
        }
        if (this.items.size() <= 0) {
            this.items.add(new ImageItem(null, false));
        }
        updateNavRowVisibility();
        openItem(this.currentIndex, false);
    }

    @Override
    public boolean isAtHome() {
        // Always reports this controller as the home screen.
        return true;
    }

    @Override
    public String getToolName() {
        // Name used for the photo-view listener registrations and the picker launches.
        return "Home";
    }

    @Override
    public int getToolId() {
        // Id used with getToolName() in the photo-view listener registrations.
        return 1;
    }
}
