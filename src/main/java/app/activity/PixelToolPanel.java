package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import app.activity.dialogs.ItemGrid;
import app.photo.info.PhotoEvent;
import core.settings.SettingsStore;
import cook.myphoto.editor.R;
import app.security.FileUtils;
import app.language.LocaleManager;

import java.util.ArrayList;

import lib.ui.widget.ColorButton;
import lib.ui.widget.ColorPickerDialog;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;

/**
 * Pixel-editing tool panel with two phases. In the picking phase the photo view is in pixel mode
 * 4, the hint text is shown and a tap on the image selects a pixel. In the editing phase the mode,
 * colour, style and option buttons appear. The buttons are built once in the constructor, and
 * onPanelChanged arranges them into a compact or a wide layout by screen width. Brush, eraser,
 * colour and scale are read from settings under the "Pixel." prefix when the tool starts, and the
 * scale is written back each time the picker is re-entered.
 */
public class PixelToolPanel extends AbstractToolController {
    /**
     * Parallel to modeIcons and modeButtons: index 0 is move, 1 brush, 2 eraser; this field must
     * stay declared before modeButtons, whose length is taken from it.
     */
    int[] modeIds={3,1,2};
    private int[] modeIcons={R.drawable.ic_move, R.drawable.ic_brush, R.drawable.ic_eraser};

    private FrameLayout container;
    private TextView hintText;
    private LinearLayout toolsPanel;
    private ItemGrid toolGroup;
    private LinearLayout buttonRow;
    private LinearLayout.LayoutParams buttonParams;
    private ImageButton closeButton, modeButton;
    private ImageButton[] modeButtons=new ImageButton[modeIds.length];
    private ImageButton styleButton, optionButton, closeButton2;
    private Space spacer;
    /**
     * Starts at -1 so the first onPanelChanged call always builds a layout.
     */
    private int layoutMode=-1;

    ColorButton colorButton;
    /**
     * At most one picker is open at a time; it is dismissed and nulled before picking, on event 2,
     * and before a new picker is shown.
     */
    ColorPickerDialog colorPicker;

    public PixelToolPanel(EditorPanelView panel) {
        super(panel);
        Context context=getContext();
        buildUi(context);
    }

    /**
     * The name prefixes every settings key and tags every event registration of this tool.
     */
    @Override
    public String getToolName() {
        return "Pixel";
    }

    @Override
    public int getToolId() {
        return 16;
    }

    private void buildUi(Context context) {
        // The apply action runs RefreshRunnable.
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), new RefreshRunnable(this));
        ColorStateList colors= LocaleManager.getIconTintColorList(context);
        // The frame stacks the hint text and the tools panel; only one of them is shown at a time.
        container=new FrameLayout(context);
        getBottomLayout().addView(container,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        int eighth=LocaleManager.dpToPx(context,8);
        hintText= WidgetFactory.createTextView(context, Gravity.CENTER);
        hintText.setText(LocaleManager.getString2(context, 554));
        hintText.setPadding(eighth,eighth,eighth,eighth);
        container.addView(hintText);

        buttonRow=new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 1 with zero width gives each view in the compact row an equal share of the width.
        buttonParams=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1.0F);

        closeButton=new ImageButton(context);
        closeButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_close, colors));
        closeButton.setOnClickListener(new ClearClickListener(this));

        // The spacer fills one equal slot after the close button in the compact row.
        spacer=new Space(context);

        // In the compact layout this single button stands in for the three mode buttons and shows
        // the current mode's icon.
        modeButton=new ImageButton(context);
        modeButton.setOnClickListener(new RunClickListener(this));

        for(int i=0;i<modeIds.length;i++) {
            modeButtons[i]=new ImageButton(context);
            modeButtons[i].setImageDrawable(LocaleManager.getTintedDrawable(context,modeIcons[i],colors));
            // Each listener gets its index into modeIds.
            modeButtons[i].setOnClickListener(new PixelModeListener(this,i));
        }
        colorButton=new ColorButton(context);

        colorButton.setOnClickListener(new PixelColorClickListener(this));

        styleButton=new ImageButton(context);
        styleButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_style, colors));
        styleButton.setOnClickListener(new AboutClickListener(this));

        optionButton=new ImageButton(context);
        optionButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_option, colors));
        optionButton.setOnClickListener(new ResetClickListener4(this));

        closeButton2=new ImageButton(context);
        closeButton2.setImageDrawable(LocaleManager.getTintedDrawable(context,R.drawable.ic_close, colors));
        closeButton2.setOnClickListener(new PixelPickerClickListener(this));

        // The grid starts empty; onPanelChanged supplies its items.
        toolGroup=new ItemGrid(context,new View[0],1,2);

        toolsPanel=new LinearLayout(context);
        toolsPanel.setOrientation(LinearLayout.VERTICAL);
        container.addView(toolsPanel);
        toolsPanel.addView(buttonRow);
        toolsPanel.addView(toolGroup);

        // Both parts start hidden, since the tool opens in the picking phase.
        toolsPanel.setVisibility(View.GONE);
        setToolRowVisible(false);

        // Registers for event types 1, 2, 4, 5, 14, 22 and 21, each of which onEvent handles.
        getPhotoView().addEventListener(getToolName(),getToolId(), 1,this);
        getPhotoView().addEventListener(getToolName(),getToolId(), 2,this);
        getPhotoView().addEventListener(getToolName(),getToolId(), 4,this);
        getPhotoView().addEventListener(getToolName(),getToolId(), 5,this);
        getPhotoView().addEventListener(getToolName(),getToolId(), 14,this);
        getPhotoView().addEventListener(getToolName(),getToolId(), 22,this);
        getPhotoView().addEventListener(getToolName(),getToolId(), 21,this);
    }

    final void toggleToolRow() {
        if(buttonRow.getVisibility()==View.VISIBLE)buttonRow.setVisibility(View.GONE);
        else buttonRow.setVisibility(View.VISIBLE);
    }

    final void setToolRowVisible(boolean visible) {
        if(visible)buttonRow.setVisibility(View.VISIBLE);
        else buttonRow.setVisibility(View.GONE);
    }

    @Override
    public void onPanelChanged(boolean visible) {
        super.onPanelChanged(visible);

        // The compact layout (0) is used only when the panel is visible and the screen is under
        // 480dp; for example 400dp visible gives 0, while a hidden panel always gives 1.
        int mode=1;
        if(visible&&FileUtils.getScreenSizeDp(getContext())<480)mode=0;
        // Views are moved only when the mode changes; the grid layout is updated every time.
        if(layoutMode!=mode) {
            layoutMode=mode;
            ArrayList<View> views=new ArrayList<>();
            if(layoutMode==0) {
                buttonRow.removeAllViews();
                for(ImageButton button:modeButtons) {
                    // removeFromParent detaches each view first, because Android refuses to add a
                    // view that already has a parent.
                    buttonRow.addView(WidgetFactory.removeFromParent(button),buttonParams);
                }
                buttonRow.addView(WidgetFactory.removeFromParent(closeButton),buttonParams);
                buttonRow.addView(WidgetFactory.removeFromParent(spacer),buttonParams);

                // Compact grid: the single mode button plus colour, style, option and close.
                views.add(modeButton);
                views.add(colorButton);
                views.add(styleButton);
                views.add(optionButton);
                views.add(closeButton2);
            }else {
                // Wide grid: all three mode buttons inline, so modeButton is not used.
                for(ImageButton button:modeButtons) {
                    views.add(button);
                }
                views.add(colorButton);
                views.add(styleButton);
                views.add(optionButton);
                views.add(closeButton2);
            }
            toolGroup.setItems(views);
            // After any rebuild the compact row starts hidden until toggled.
            setToolRowVisible(false);
        }
        toolGroup.updateLayout(visible);
    }

    /**
     * Accepts a pick only in picking mode and only for a pixel inside the bitmap, so x must be in
     * 0..width-1 and y in 0..height-1.
     */
    private boolean pickPixel(int x,int y) {
        if(getPhotoView().getPixelMode()!= 4)return false;
        if(x<0||x>=getPhotoView().getBitmapWidth())return false;
        if(y<0||y>=getPhotoView().getBitmapHeight())return false;
        getPhotoView().selectPixel(x, y);
        // After a pick the view switches to mode 1, which updateModeButtons shows as the brush.
        getPhotoView().setPixelMode(1);

        hintText.setVisibility(View.GONE);
        toolsPanel.setVisibility(View.VISIBLE);
        updateModeButtons();
        setActionViewFlags(false, false);
        return true;
    }

    /**
     * Returns the tool to picking mode; returns false if it is already there, which lets
     * handleBack fall through.
     */
    final boolean enterPixelPicker() {
        if(getPhotoView().getPixelMode()==4)return false;
        if(colorPicker!=null) {
            colorPicker.dismiss();
            colorPicker=null;
        }
        getPhotoView().resetState(false,false);
        // The current scale is saved before leaving editing, so the next start restores it.
        SettingsStore.getInstance().putInt(getToolName()+".Scale",getPhotoView().getPixelScale());
        getPhotoView().setPixelMode(4);

        hintText.setVisibility(View.VISIBLE);
        toolsPanel.setVisibility(View.GONE);
        updateModeButtons();

        setActionViewFlags(true, true);
        return true;
    }

    final void updateModeButtons() {
        int selected;
        // Modes 1 and 2 map to the brush and eraser buttons; every other mode, including 3 and 4,
        // highlights the move button.
        switch(getPhotoView().getPixelMode()) {
            default:
                selected=0;
                break;
            case 1:
                selected=1;
                break;
            case 2:
                selected=2;
                break;
        }
        modeButton.setImageDrawable(LocaleManager.getIconTintedDrawable(getContext(),modeIcons[selected]));
        // Exactly one mode button is marked selected.
        for(int i=0;i<modeButtons.length;i++)modeButtons[i].setSelected(i==selected);
    }

    /**
     * Shows brush and eraser size sliders in a popup; SizeSaveListener runs when it closes.
     */
    final void showSizeDialog() {
        Context context=getContext();
        int pad=LocaleManager.dpToPx(context,6);
        GridLayout layout=new GridLayout(context);
        layout.setPadding(pad,pad,pad,pad);
        layout.setMinimumWidth(getPhotoView().getWidth());

        LSlider slider=new LSlider(context);
        // Both sizes range from 1 to 10 and start at the photo view's current values.
        slider.setRange(1,10);
        slider.setProgress(getPhotoView().getPixelBrushSize());
        slider.setOnSliderChangeListener(new BrushSizeSliderListener(this));

        // Each row puts the labelled range button in column 0 and the slider in column 1.
        LRangeButton button1=new LRangeButton(slider,context);
        button1.setText(LocaleManager.getString2(context,142));
        layout.addView(button1,new GridLayout.LayoutParams(GridLayout.spec(0),GridLayout.spec(0)));

        // Width 0 with weight 1 makes the slider fill the rest of the row.
        GridLayout.LayoutParams param1=new GridLayout.LayoutParams(GridLayout.spec(0),GridLayout.spec(1,1.0F));
        param1.width=0;
        layout.addView(slider,param1);

        LSlider slider2=new LSlider(context);
        slider2.setRange(1,10);
        slider2.setProgress(getPhotoView().getPixelEraserSize());
        slider2.setOnSliderChangeListener(new PixelEraserSliderListener(this));

        LRangeButton button2=new LRangeButton(slider2,context);
        button2.setText(LocaleManager.getString2(context,144));
        layout.addView(button2,new GridLayout.LayoutParams(GridLayout.spec(1),GridLayout.spec(0)));

        GridLayout.LayoutParams param2=new GridLayout.LayoutParams(GridLayout.spec(1),GridLayout.spec(1,1.0F));
        param2.width=0;
        layout.addView(slider2,param2);

        PopupPanel builder=new PopupPanel(context);
        builder.setContentView(layout);
        builder.setOnDismissListener(new SizeSaveListener(this));
        // Placement depends on layout: centred over the grid in full screen, next to the style
        // button in panel position, otherwise anchored to the option button.
        if(isFullScreen()) {
            builder.showCentered(toolGroup);
        } else if(isLayoutPanelPosition()) {
            builder.showNextTo(styleButton);
        } else {
            builder.show(optionButton,2,36,0,0,true);
        }
    }

    final void showColorPicker() {
        if(colorPicker!=null) {
            colorPicker.dismiss();
            colorPicker=null;
        }
        // Any in-progress state of the photo view is reset before the colour selector opens.
        getPhotoView().resetState(false,false);
        PixelColorSelector selector=new PixelColorSelector(this);
        // The selector is modal.
        selector.setModal(true);
        selector.show(getContext());
    }

    /**
     * The tool counts as at home when the action view is not busy.
     */
    @Override
    public boolean isAtHome() {
        return !isActionViewBusy();
    }

    @Override
    public void onEvent(final PhotoEvent e) {
        super.onEvent(e);
        switch(e.type) {
            // Start-up: settings fall back to brush and eraser size 1, opaque white and scale 16,
            // and the tool enters picking mode with the apply button disabled until event 14.
            case 1:
                setActionViewFlags(true,true);
                setTitles(LocaleManager.getString2(getContext(), 553),getPhotoView().getImageInfo().getFileName());
                int brushSize=SettingsStore.getInstance().getInt(getToolName() +".BrushSize",1);
                int eraserSize=SettingsStore.getInstance().getInt(getToolName() +".EraserSize",1);
                int color=SettingsStore.getInstance().getInt(getToolName() +".BrushColor",0xFFFFFFFF);
                int scale=SettingsStore.getInstance().getInt(getToolName() +".Scale",16);
                getPhotoView().setPixelBrushSize(brushSize);
                getPhotoView().setPixelEraserSize(eraserSize);
                getPhotoView().setPixelColor(color);
                getPhotoView().setPixelScale(scale);
                getPhotoView().setPixelMode(4);
                colorButton.setColor(color);

                hintText.setVisibility(View.VISIBLE);
                toolsPanel.setVisibility(View.GONE);
                setToolRowVisible(false);
                setRightButtonEnabled2(false);
                break;
            case 2:
                if(colorPicker!=null) {
                    colorPicker.dismiss();
                    colorPicker=null;
                }
                break;
            // Reuses enterPixelPicker, which does nothing if picking is already active.
            case 4:
                enterPixelPicker();
                break;
            case 5:
                setZoom(e.value);
                break;
            case 14:
                setRightButtonEnabled2(true);
                break;
            // The event data is an int array holding x at index 0 and y at index 1.
            case 22:
            {
                int[] pixel=(int[])e.data;
                pickPixel(pixel[0],pixel[1]);
            }
                break;
            // The colour is forwarded only while a picker is open.
            case 21:
                if(colorPicker!=null) {
                    colorPicker.setPickerColor(e.value);
                }
                break;
        }
    }

    /**
     * Shows a scale slider from 4 to 64 whose label reads the value followed by "x", such as "16x"
     * at 16; RangeSliderListener receives the label button.
     */
    final void showScaleDialog() {
        Context context=getContext();
        int pad=LocaleManager.dpToPx(context,6);
        GridLayout layout=new GridLayout(context);
        layout.setPadding(pad,pad,pad,pad);
        layout.setMinimumWidth(getPhotoView().getWidth());

        LSlider slider=new LSlider(context);
        slider.setRange(4,64);
        slider.setProgress(getPhotoView().getPixelScale());

        LRangeButton button=new LRangeButton(slider,context);
        button.setText(slider.getProgress()+"x");
        // No dismiss listener is set; the scale reaches settings when enterPixelPicker runs.
        slider.setOnSliderChangeListener(new RangeSliderListener(this,button));
        layout.addView(button,new GridLayout.LayoutParams(GridLayout.spec(0),GridLayout.spec(0)));

        GridLayout.LayoutParams param=new GridLayout.LayoutParams(GridLayout.spec(0),GridLayout.spec(1,1.0F));
        param.width=0;
        layout.addView(slider,param);

        PopupPanel builder=new PopupPanel(context);
        builder.setContentView(layout);
        if(isFullScreen()) {
            builder.showCentered(toolGroup);
        } else if(isLayoutPanelPosition()) {
            builder.showNextTo(styleButton);
        } else {
            builder.show(optionButton,2,36,0,0,true);
        }
    }

    @Override
    public boolean handleBack() {
        // The first back press in the editing phase returns to picking; only in picking mode does
        // back go to the base class.
        if(enterPixelPicker())return true;
        return super.handleBack();
    }
}
