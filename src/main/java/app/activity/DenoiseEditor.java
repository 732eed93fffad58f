/*
 * A photo tool that shows one button per filter from the registry and applies the chosen filter to
 * the image. The constructor builds the views and registers the tool for photo event types 1, 2,
 * 5, 7 and 10. Event 1 selects the first filter. Each selection resets the previous filter, sets
 * the photo view's filter and preview modes, installs the new filter's overlay and starts the
 * apply step through a task dialog. currentFilter is the state shared by selection, the event
 * handler and the apply step.
 */
package app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import app.activity.dialogs.ItemGrid;
import app.photo.info.PhotoEvent;
import app.effect.filter.ImageFilter;
import core.image.filter.FilterRegistry;
import app.language.LocaleManager;
import cook.myphoto.editor.R;
import lib.ui.widget.TaskDialog;

public class DenoiseEditor extends AbstractToolController {

    private LinearLayout container;
    private LinearLayout buttonContainer;
    private ItemGrid buttonGroup;
    private Button[] buttons;
    /**
     * Filters from FilterRegistry, indexed the same as buttons, so a button's index selects the
     * matching filter.
     */
    private ImageFilter[] filters;
    ShapeToolView previewPanel;
    BottomToolbar sliderPanel;
    /**
     * The filter in use; null before the first selection and again after event type 2.
     */
    ImageFilter currentFilter;

    public DenoiseEditor(EditorPanelView parent) {
        super(parent);
        initViews(getContext());
    }


    /**
     * Switches to the filter at index and does nothing if it is already current. The old filter is
     * reset before it is replaced, and only the button at index is marked selected. An index
     * outside 0..filters.length-1 throws.
     */
    void selectFilter(int index) {
        ImageFilter filter = filters[index];
        if(filter == currentFilter) {
            return;
        }

        // Skipped on the first selection, when no filter has been set yet.
        if(currentFilter != null) {
            currentFilter.reset();
        }

        currentFilter = filter;

        for(int i = 0; i< buttons.length; i++) {
            buttons[i].setSelected(i == index);
        }

        getPhotoView().setFilterMode(1);
        getPhotoView().setFilterBrushMode(1);
        previewPanel.setPreset(1, getToolName() + "." + currentFilter.getKey());
        // flag 0x100 of the filter enables the live preview
        getPhotoView().setPreviewEnabled((currentFilter.getFlags() & 0x100) != 0);
        // The right button stays disabled until event type 7 enables it according to the filter's
        // lock state.
        setRightButtonEnabled2(false);
        getPhotoView().refreshPreview();

        // Reset and sizing to the bitmap's width and height happen before createOverlay and
        // applyFilter, so both run with the filter in this state.
        currentFilter.reset();
        currentFilter.setBitmapSize(getPhotoView().getBitmapWidth(), getPhotoView().getBitmapHeight());
        getPhotoView().setOverlayObject(currentFilter.createOverlay(getContext()));
        applyFilter(currentFilter, true);
    }

    @Override
    public boolean isAtHome() {
        return ! isActionViewBusy();
    }

    /**
     * Builds two bottom areas: a vertical container in the photo's bottom layout holding the
     * preview panel and slider toolbar, and a button grid in the tool's bottom layout with one
     * single-line, end-ellipsized button per registered filter.
     */
    private void initViews(Context context) {
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), new ResetRunnable2(this));
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        getPhotoBottomLayout().addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        previewPanel = new ShapeToolView(context, this);
        container.addView(previewPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        sliderPanel = new BottomToolbar(context, this, null, new RefreshCallback2(this));
        container.addView(sliderPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        filters = FilterRegistry.getAll(context);
        buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        getBottomLayout().addView(buttonContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        buttons = new Button[filters.length];

        for(int i = 0; i < filters.length; ++i) {
            Button button = new Button(context);
            button.setText(filters[i].getTitle());
            button.setSingleLine(true);
            button.setEllipsize(TextUtils.TruncateAt.END);
            // Horizontal padding is removed so long titles get the full button width before they
            // are ellipsized.
            button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
            button.setOnClickListener(new IndexClickListener2(this, i));
            buttons[i] = button;
        }

        buttonGroup = new ItemGrid(context, buttons, 1, 1);
        buttonContainer.addView(buttonGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // These five registrations match the event types that onEvent handles.
        getPhotoView().registerAction(getToolName(), getToolId(), 1, this);
        getPhotoView().registerAction(getToolName(), getToolId(), 2, this);
        getPhotoView().registerAction(getToolName(), getToolId(), 5, this);
        getPhotoView().registerAction(getToolName(), getToolId(), 7, this);
        getPhotoView().registerAction(getToolName(), getToolId(), 10, this);
    }

    @Override
    public void onPanelChanged(boolean visible) {
        super.onPanelChanged(visible);
        buttonGroup.setExpanded(visible);
    }

    /**
     * Starts RequestRunnable as the dialog's task; SaveDialogCallback, given the same filter and
     * apply flag, is set as the done listener before the start.
     */
    void applyFilter(final ImageFilter filter, boolean apply) {
        TaskDialog overwriteDialog = new TaskDialog(this.getContext());
        overwriteDialog.setOnDoneListener(new SaveDialogCallback(this, filter, apply));
        overwriteDialog.start(new RequestRunnable(this, filter));
    }

    /**
     * Type 1 sets the titles with the image path, resets the slider tabs and selects the first
     * filter. Type 2 clears the current filter. Type 5 handles the nested event recursively. Type
     * 7 enables the right button unless the current filter is locked. Type 10 lets the preview
     * panel react to a filter change.
     */
    @Override
    public void onEvent(PhotoEvent event) {
        super.onEvent(event);
        switch (event.type) {
            case 1:
                setActionViewFlags(true, true);
                this.setTitles(LocaleManager.getString2(getContext(), 545), getPhotoView().getImageInfo().getPath());
                sliderPanel.resetTabs();
                // Because type 2 sets currentFilter to null, a type 1 that follows it never hits
                // the same-filter early return in selectFilter.
                this.selectFilter(0);
                break;
            case 2:
                currentFilter = null;
                sliderPanel.resetTabs();
                break;
            case 5:
                onEvent(event.nested);
                break;
            case 7:
                setRightButtonEnabled2(! currentFilter.isLocked());
                break;
            case 10:
                previewPanel.onFilterChanged();
                break;
        }
    }

    /**
     * The tool name and id are the keys used when this tool registers for photo actions.
     */
    @Override
    public String getToolName() {
        return "Denoise";
    }

    @Override
    public int getToolId() {
        return 4;
    }
}
