/*
 * Runs a filter-style editing tool. The filterType string picks both the panel title and the mode
 * of the FilterPanel that the tool delegates to. The constructor registers this controller with
 * the photo view for nine event types. onEvent then routes each event to the FilterPanel or to the
 * inherited title and button helpers. Orientation changes, pausing and activity results are
 * forwarded to the same FilterPanel, so it must exist before any of these callbacks arrive.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;

import app.photo.info.PhotoEvent;
import cook.myphoto.editor.R;
import core.editor.state.EditState;
import app.language.LocaleManager;

public class FilterPanel2 extends AbstractToolController {
    public FilterPanel2(EditorPanelView editorPanelView, String filterType) {
        super(editorPanelView);
        Context context = getContext();
        this.filterType = filterType;
        // "Filter.Effect2" selects string 455 and "Filter.Frame" selects 456. Any other type falls
        // back to 454. setupItems makes the same three-way split into modes 1, 2 and 0.
        if (this.filterType.equals("Filter.Effect2")) {
            this.title2 = LocaleManager.getString2(context, 455);
        } else if (this.filterType.equals("Filter.Frame")) {
            this.title2 = LocaleManager.getString2(context, 456);
        } else {
            this.title2 = LocaleManager.getString2(context, 454);
        }
        // This must run after filterType is assigned, because setupItems derives the mode from it
        // and registers listeners under getToolName, which returns filterType.
        setupItems(context);
    }

    @Override
    public void onPanelChanged(boolean vertical) {
        super.onPanelChanged(vertical);
        this.effectController.setVertical(vertical);
    }

    @Override
    public String getToolName() {
        return this.filterType;
    }

    @Override
    public void onPause() {
        this.effectController.refresh();
    }

    @Override
    public boolean isAtHome() {
        // Reports being at home only while the inherited action view is not busy.
        return !isActionViewBusy();
    }

    private void setupItems(Context context) {
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), new RefreshRunnable2(this));
        int mode = 0;
        if (this.filterType.equals("Filter.Effect2")) {
            mode = 1;
        } else if (this.filterType.equals("Filter.Frame")) {
            mode = 2;
        }
        // The controller is created before the event listeners are registered, so every event
        // handled in onEvent finds it already set.
        this.effectController = new FilterPanel(this, mode);
        // Each event type registered here has a matching case in onEvent. A type added here
        // without a case reaches the default branch and is ignored.
        getPhotoView().addEventListener(getToolName(), getToolId(), 1, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 2, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 5, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 7, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 9, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 10, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 12, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 22, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 21, this);
    }

    @Override
    public void onActivityResultHook(int requestCode, int resultCode, Intent intent) {
        this.effectController.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onEvent(PhotoEvent event) {
        // The base class sees every event first; the switch below adds the tool-specific handling.
        super.onEvent(event);
        switch (event.type) {
            case 1:
                // Event 1 marks a new image: it resets the titles, hands the photo to the
                // controller and disables the right button.
                setActionViewFlags(true, true);
                setTitles(this.title2, getPhotoView().getImageInfo().getFileName());
                this.effectController.setBitmap(getPhotoView().getBitmap());
                setRightButtonEnabled2(false);
                return;
            case 2:
                this.effectController.startLoading();
                this.effectController.refresh();
                return;
            case 5:
                onScaleChanged(event.scale);
                return;
            case 7:
                // Event 7 carries an EditState. The right button is enabled only when that state
                // is not empty.
                setRightButtonEnabled2(!((EditState) event.data).isEmpty());
                return;
            case 9:
                this.effectController.pauseHeader();
                return;
            case 10:
                this.effectController.resumeHeader();
                return;
            case 12:
                this.effectController.applyOverlay();
                return;
            case 21:
                this.effectController.onStateChange(event.value);
                return;
            case 22:
                // Event 22 carries an int array whose first two entries are passed on as the
                // bitmap size.
                int[] size = (int[]) event.data;
                this.effectController.setBitmapSize(size[0], size[1]);
                return;
            default:
                return;
        }
    }

    @Override
    public int getToolId() {
        // This id is the one passed to every addEventListener call in setupItems.
        return 4;
    }

    private String filterType;
    private String title2;
    FilterPanel effectController;
}
