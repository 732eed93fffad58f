/*
 * Builds and runs the clone tool's bottom controls. These are an icon grid (mode, style, option,
 * undo and redo buttons) and a hideable row that holds a close button and, in narrow landscape,
 * the three mode buttons. The constructor builds every widget and subscribes to photo-view events
 * 1, 4, 5 and 15. On event 1, onEvent loads saved brush settings into the photo view.
 * refreshButtons copies the current clone mode and the undo/redo counts into button states.
 * onPanelChanged refills the grid only when the layout class changes. Each button listener
 * receives this controller.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import app.activity.dialogs.ItemGrid;
import app.language.LocaleManager;
import app.security.FileUtils;
import cook.myphoto.editor.R;
import core.settings.SettingsStore;
import app.photo.info.PhotoEvent;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;

import java.util.ArrayList;

public class CloneToolView extends AbstractToolController {
    private LinearLayout container;
    private ItemGrid toolbarPanel;
    private LinearLayout buttonRow;
    private LinearLayout.LayoutParams buttonParams;
    private ImageButton modeButton;
    private ImageButton styleButton;
    private ImageButton optionButton;
    private ImageButton undoButton;
    private ImageButton redoButton;
    /**
     * Matched by index with modeIcons and modeButtons. Its length sets how many mode buttons
     * buildLayout creates, so it may not exceed the three slots of modeButtons. refreshButtons
     * maps clone mode 1 to index 1, mode 2 to index 2 and any other mode to index 0, which lines
     * up with these values.
     */
    int[] modeValues = {3, 1, 2};
    private int[] modeIcons = {R.drawable.ic_move, R.drawable.ic_brush, R.drawable.ic_eraser};
    private ImageButton[] modeButtons = new ImageButton[3];
    /**
     * Starts at -1 because onPanelChanged only ever computes 0, 1 or 2, so the first call always
     * fills the grid.
     */
    private int currentLayout = -1;

    public CloneToolView(EditorPanelView panelView) {
        super(panelView);
        buildLayout(getContext());
    }

    /**
     * A hidden row is GONE, so it takes no space.
     */
    final void setButtonRowVisible(boolean z) {
        if (z) {
            buttonRow.setVisibility(View.VISIBLE);
        } else {
            buttonRow.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh popup on every call. Its checkbox and button states are read from the photo
     * view at that moment, so the popup always opens with current values.
     */
    final void showOptionsMenu() {
        Context context = getContext();
        PopupPanel menu = new PopupPanel(context);
        int dpToPx = LocaleManager.dpToPx(context, 8);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        CheckBox createCheckBox = WidgetFactory.createCheckBox(context);
        createCheckBox.setText(LocaleManager.getString2(context, 556));
        createCheckBox.setChecked(getPhotoView().getCloneSourceFixed());
        linearLayout.addView(createCheckBox, layoutParams);
        CheckBox createCheckBox2 = WidgetFactory.createCheckBox(context);
        createCheckBox2.setText(LocaleManager.getString2(context, 558));
        createCheckBox2.setChecked(getPhotoView().getCloneSourceReturnEnabled());
        linearLayout.addView(createCheckBox2, layoutParams);
        // The second box starts disabled whenever the first is checked. The first box's click
        // listener is given both boxes.
        createCheckBox2.setEnabled(!createCheckBox.isChecked());
        // The dismiss listener registered below also gets both boxes, so their final states are
        // available when the popup closes.
        createCheckBox.setOnClickListener(new CheckBoxToggleListener(this, createCheckBox, createCheckBox2, context));
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(LocaleManager.resolveColor(context, R.color.divider));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(context, 1));
        layoutParams2.weight = 1.0f;
        layoutParams2.topMargin = dpToPx;
        layoutParams2.bottomMargin = dpToPx;
        linearLayout.addView(imageView, layoutParams2);
        Button createButton = WidgetFactory.createButton(context);
        createButton.setSelected(getPhotoView().getCloneSourceLock());
        createButton.setText(LocaleManager.getString2(context, 559));
        // State order matters: the empty state set matches every state, so the selected entry must
        // be added first or it would never show.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, LocaleManager.getIconTintedDrawable(context, R.drawable.ic_lock));
        stateListDrawable.addState(new int[0], LocaleManager.getIconTintedDrawable(context, R.drawable.ic_unlock));
        createButton.setCompoundDrawablesRelativeWithIntrinsicBounds(stateListDrawable, null, null, null);
        linearLayout.addView(createButton);
        createButton.setOnClickListener(new ToggleClickListener4(this, createButton));
        menu.setOnDismissListener(new CloneSourceDialogListener(this, createCheckBox, createCheckBox2));
        menu.setContentView(linearLayout);
        // In full screen the popup opens above the option button; otherwise it uses the popup's
        // default placement.
        if (isFullScreen()) {
            menu.showAbove(optionButton);
        } else {
            menu.show(optionButton);
        }
    }

    /**
     * Any state other than VISIBLE, whether GONE or INVISIBLE, becomes VISIBLE.
     */
    final void toggleButtonRow() {
        if (buttonRow.getVisibility() == View.VISIBLE) {
            buttonRow.setVisibility(View.GONE);
        } else {
            buttonRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: clone mode 3 gives index 0, so the move icon is shown on modeButton and only the
     * first mode button is selected.
     */
    final void refreshButtons() {
        int cloneMode = getPhotoView().getCloneMode();
        int index = 2;
        boolean fallback = false;
        if (cloneMode == 1) {
            index = 1;
        } else if (cloneMode != 2) {
            index = 0;
        }
        modeButton.setImageDrawable(LocaleManager.getIconTintedDrawable(getContext(), modeIcons[index]));
        // Exactly one mode button ends up selected, the one at index.
        int i2 = 0;
        while (true) {
            ImageButton[] imageButtonArr = modeButtons;
            if (i2 >= imageButtonArr.length) {
                break;
            }
            imageButtonArr[i2].setSelected(i2 == index);
            i2++;
        }
        int cloneUndoCount = getPhotoView().getCloneUndoCount();
        undoButton.setEnabled(cloneUndoCount > 0);
        redoButton.setEnabled(getPhotoView().getCloneRedoCount() > 0);
        // The apply action is enabled only when there is at least one clone step to undo.
        setRightButtonEnabled2(cloneUndoCount > 0 ? true : fallback);
    }

    @Override
    public void onPanelChanged(boolean z) {
        super.onPanelChanged(z);
        // 0: narrow landscape, 1: wide landscape, 2: portrait
        int i = 2;
        if (z) {
            // Landscape splits at 480dp of screen width; for example, 400dp gives layout 0 and
            // 600dp gives layout 1.
            i = FileUtils.getScreenWidthDp(getContext()) < 480 ? 0 : 1;
        }
        // The grid is refilled only when the layout class changes, but setExpanded below runs on
        // every call.
        if (currentLayout != i) {
            currentLayout = i;
            ArrayList<View> arrayList = new ArrayList<>();
            int i2 = 0;
            // Portrait puts the mode buttons, style, undo, redo and option in the grid. Wide
            // landscape moves option ahead of undo and redo.
            if (currentLayout != 0) {
                if (currentLayout != 1) {
                    for (ImageButton button : modeButtons) {
                        arrayList.add(button);
                    }
                    arrayList.add(styleButton);
                    arrayList.add(undoButton);
                    arrayList.add(redoButton);
                    arrayList.add(optionButton);
                } else {
                    for (ImageButton button : modeButtons) {
                        arrayList.add(button);
                    }
                    arrayList.add(styleButton);
                    arrayList.add(optionButton);
                    arrayList.add(undoButton);
                    arrayList.add(redoButton);
                }
            } else {
                for (ImageButton button : modeButtons) {
                    // Narrow landscape inserts the wrapped mode buttons at positions 0 to 2 of the
                    // hidden row, ahead of the close button and spacer. The grid then gets only
                    // the single modeButton in their place.
                    buttonRow.addView(WidgetFactory.wrapView(button), i2, buttonParams);
                    i2++;
                }
                arrayList.add(modeButton);
                arrayList.add(styleButton);
                arrayList.add(optionButton);
                arrayList.add(undoButton);
                arrayList.add(redoButton);
            }
            toolbarPanel.setItems(arrayList);
            // After every re-layout the row starts hidden.
            setButtonRowVisible(false);
        }
        toolbarPanel.setExpanded(z);
    }

    @Override
    public boolean isAtHome() {
        // The tool counts as at home whenever its action view is not busy.
        return !isActionViewBusy();
    }

    /**
     * Horizontal padding is zeroed while the vertical padding is kept, which makes the icon
     * buttons narrower. Icon id 0 is passed for modeButton, whose image refreshButtons sets later.
     */
    private ImageButton createIconButton(Context context, int i, ColorStateList colorStateList) {
        ImageButton imageButton = new ImageButton(context);
        imageButton.setImageDrawable(LocaleManager.getTintedDrawable(context, i, colorStateList));
        imageButton.setPadding(0, imageButton.getPaddingTop(), 0, imageButton.getPaddingBottom());
        return imageButton;
    }

    private void buildLayout(Context context) {
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), new ResetRunnable(this));
        ColorStateList iconTintColorList = LocaleManager.getIconTintColorList(context);
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 1 makes every child of the row share its width equally, the spacer included.
        buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        ImageButton imageButton = new ImageButton(context);
        imageButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_close, iconTintColorList));
        imageButton.setOnClickListener(new CloseClickListener(this));
        buttonRow.addView(imageButton, buttonParams);
        // The spacer sits between the close button and anything added later. In narrow layout the
        // mode buttons are inserted at the front instead.
        buttonRow.addView(new Space(context), buttonParams);
        modeButton = createIconButton(context, 0, iconTintColorList);
        modeButton.setOnClickListener(new CloneModeButtonListener(this));
        for (int i = 0; i < modeValues.length; i++) {
            modeButtons[i] = createIconButton(context, modeIcons[i], iconTintColorList);
            modeButtons[i].setOnClickListener(new CloneModeClickListener(this, i));
        }
        styleButton = createIconButton(context, R.drawable.ic_style, iconTintColorList);
        styleButton.setOnClickListener(new CloneBrushClickListener(this, context));
        optionButton = createIconButton(context, R.drawable.ic_option, iconTintColorList);
        optionButton.setOnClickListener(new ViewRefreshClickListener(this));
        undoButton = createIconButton(context, R.drawable.ic_undo, iconTintColorList);
        undoButton.setOnClickListener(new ShowDialogClickListener3(this, context));
        redoButton = createIconButton(context, R.drawable.ic_redo, iconTintColorList);
        redoButton.setOnClickListener(new ShowDialogClickListener4(this, context));
        this.toolbarPanel = new ItemGrid(context, new View[0], 1, 2);
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        getBottomLayout().addView(this.container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.container.addView(buttonRow);
        this.container.addView(toolbarPanel);
        // The row starts hidden; toggleButtonRow or setButtonRowVisible shows it.
        setButtonRowVisible(false);
        // These four subscriptions match the event types onEvent handles, and all use this tool's
        // name and id.
        getPhotoView().subscribe(getToolName(), getToolId(), 1, this);
        getPhotoView().subscribe(getToolName(), getToolId(), 4, this);
        getPhotoView().subscribe(getToolName(), getToolId(), 5, this);
        getPhotoView().subscribe(getToolName(), getToolId(), 15, this);
    }

    @Override
    public void onEvent(PhotoEvent event) {
        super.onEvent(event);
        // Event 1 initialises the tool and then refreshes. Events 15 and 4 only refresh. Event 5
        // only forwards the scale, with no refresh. Any other type does nothing beyond the
        // superclass.
        int i = event.type;
        if (i != 1) {
            if (i == 15) {
                refreshButtons();
                return;
            }
            if (i != 4) {
                if (i != 5) {
                    return;
                }
                onScaleChanged(event.scale);
                return;
            }
        } else {
            setActionViewFlags(true, true);
            setTitles(LocaleManager.getString2(getContext(), 555), getPhotoView().getImageInfo().getFileName());
            // Settings keys are the tool name plus a suffix, such as "Clone.BrushSize". Defaults
            // are 40dp converted to pixels, hardness 100 and alpha 255. When the eraser has no
            // saved values, it inherits the brush's saved or default size and hardness.
            int i2 = SettingsStore.getSettings().getInt(getToolName() + ".BrushSize", LocaleManager.dpToPx(getContext(), 40));
            int i3 = SettingsStore.getSettings().getInt(getToolName() + ".BrushHardness", 100);
            int i4 = SettingsStore.getSettings().getInt(getToolName() + ".BrushAlpha", 255);
            int i5 = SettingsStore.getSettings().getInt(getToolName() + ".EraserSize", i2);
            int i6 = SettingsStore.getSettings().getInt(getToolName() + ".EraserHardness", i3);
            boolean z = SettingsStore.getSettings().getBoolean(getToolName() + "SourceFixed", false);
            boolean z2 = SettingsStore.getSettings().getBoolean(getToolName() + "SourceReturn", false);
            getPhotoView().setCloneBrushSize(i2);
            getPhotoView().setCloneBrushHardness(i3);
            getPhotoView().setCloneBrushAlpha(i4);
            getPhotoView().setCloneEraserSize(i5);
            getPhotoView().setCloneEraserHardness(i6);
            // Mode is always reset to 1 on event 1 and is not restored from settings.
            getPhotoView().setCloneMode(1);
            getPhotoView().setCloneSourceFixed(z);
            getPhotoView().setCloneSourceReturnEnabled(z2);
            // The hidden row is reset here; execution then falls through to refreshButtons below.
            setButtonRowVisible(false);
        }
        refreshButtons();
    }

    @Override
    public String getToolName() {
        // Used as the settings key prefix and as the subscription name for photo-view events.
        return "Clone";
    }

    @Override
    public int getToolId() {
        return 32;
    }
}
