/*
 * Editor tool that fits the photo into a chosen target size. It builds a row with a scale-up
 * checkbox and dialog, color and edit buttons, plus a grid of seven preset size buttons and a more
 * button. Presets come first from saved "Resize.Fit.Size" entries, then from a fixed size ladder
 * chosen from the image area and the view's pixel cap. Photo view events drive its state: event 1
 * sets up and falls into event 4, which reloads sizes. onPanelChanged sets how many presets are
 * visible.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import cook.myphoto.editor.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import core.settings.SettingsStore;
import app.language.LocaleManager;
import app.security.FileUtils;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.RangeBase;
import lib.ui.widget.WidgetFactory;

public class ResizeFitTool extends AbstractToolController {
	/**
	 * Ladder of width/height pairs in rising pixel area, from 25,600 up to 5,184,000. It fills
	 * empty toolbar slots and forms the first part of the preset popup.
	 */
	private final int[][] fixedSizes= new int[][] { {160,160}, {320,200}, {480,320}, {640,480}, {1024,768}, {1280,1024}, {1600,1200}, {1920,1200}, {2048,1536}, {2880,1800} };
	/**
	 * Width and height shown in the action view; set from the image, then replaced by the sizes
	 * that event 20 carries.
	 */
	int[] imageSize= new int[2];
	/**
	 * Pixel cap read from the photo view in setImageSize; it ends the ladder range and bounds
	 * custom sizes in updateSizeLabel.
	 */
	private long maxResizePixels;
	private LinearLayout buttonRow;
	private app.activity.dialogs.ItemGrid presetList;
	private Button dialogButton;
	lib.ui.widget.ColorButton colorButton;
	lib.ui.widget.ColorPickerDialog colorPicker;
	CheckBox scaleUpCheck;
	private ImageButton moreButton;
	/**
	 * Starts at -1, which is none of 3, 5 or 7, so the first onPanelChanged always loads the
	 * presets.
	 */
	private int sizeMode= -1;
	private int visibleCount= 3;
	private final Button[] presetButtons= new Button[7];
	/**
	 * presetSizes copies fitSizes after each load; a 0 x 0 pair marks an empty slot.
	 */
	final int[][] presetSizes= new int[7][];
	private final int[][] fitSizes= new int[7][];

	private int imageWidth, imageHeight;

	public ResizeFitTool(EditorPanelView h) {
		super(h);

		// Each pair is allocated once here, and loadFitSizes overwrites it in place.
		for (int i=0; i<presetSizes.length; ++i) {
			presetSizes[i]= new int[2];
			fitSizes[i]= new int[2];
		}
		buildToolbar(getContext());
	}
	/**
	 * Fills slots in order, saved sizes first and ladder sizes next, up to visibleCount. It zeroes
	 * the remaining slots, copies every slot to presetSizes and updates the matching button. It
	 * needs setImageSize to have run first.
	 */
	private void loadFitSizes() {
		int i= 0;
		for (SettingsStore.Entry e: SettingsStore.getInstance().getEntries("Resize.Fit.Size")) {
			String[] a= e.value.split(",");
			if (a.length>=2) {
				int w= 0, h= 0;
				try { w= Integer.parseInt(a[0]); h= Integer.parseInt(a[1]); }
				catch (Exception ex) { }
				// An entry that fails to parse keeps 0 and fails this check; valid entries after
				// the first visibleCount are skipped.
				if (w>0&&h>0 && i<visibleCount) {
					fitSizes[i][0]= w; fitSizes[i][1]= h;
					++i;
				}
			}
		}
		if (i<visibleCount) {
			long imageSize= this.imageWidth * this.imageHeight;
			int first= -1, last= -1;
			// first is the smallest ladder size larger than the image. last is the first size at
			// or above the pixel cap, and it is left out of the range.
			for (int x= 0; x<fixedSizes.length; ++x) {
				long size= fixedSizes[x][0] * fixedSizes[x][1];
				if (first==-1 && size>imageSize) first= x;
				if (last==-1 && size>=maxResizePixels) last= x;
			}
			// If no ladder size is larger than the image, only the largest entry starts the range;
			// if none reaches the cap, the range runs to the end.
			if (first==-1) { last= fixedSizes.length; first= last-1; }
			else if (last==-1) last= fixedSizes.length;
			// Widens the range downward to fill the slots. For example, a 2000x1500 image
			// (3,000,000 px) with a 5,000,000 cap gives first=8 and last=9. With 3 slots, first
			// becomes 6, giving 1600x1200, 1920x1200 and 2048x1536.
			if (last-first < visibleCount) first= Math.max(last-visibleCount, 0);
			for (; first<last && i<visibleCount; ++first, ++i) {
				fitSizes[i][0]= fixedSizes[first][0]; fitSizes[i][1]= fixedSizes[first][1];
			}
		}
		// Zeroes slots from an earlier load so stale sizes are not shown.
		for (;i<7; ++i) {
			fitSizes[i][0]= 0; fitSizes[i][1]= 0;
		}
		for (i=0; i<7; ++i) {
			presetSizes[i][0]= fitSizes[i][0];
			presetSizes[i][1]= fitSizes[i][1];
			if (presetSizes[i][0]>0&&presetSizes[i][1]>0) {
				presetButtons[i].setText(presetSizes[i][0] + " x " + presetSizes[i][1]);
				presetButtons[i].setVisibility(View.VISIBLE);
			} else {
				// Empty slots inside the visible count stay INVISIBLE so they keep their grid
				// space; slots beyond it are GONE.
				presetButtons[i].setVisibility(i<visibleCount ? View.INVISIBLE : View.GONE);
			}
		}
	}
	/**
	 * Builds a popup that lists every ladder size, two per row. After an 8 dp spacer it lists the
	 * saved sizes not already in the toolbar. All buttons share one PackedPositionClickListener.
	 */
	final void showPresetPopup() {
		final Context context= getContext();
		lib.ui.widget.PopupPanel popup= new lib.ui.widget.PopupPanel(context);
		LinearLayout container= new LinearLayout(context); container.setOrientation(LinearLayout.VERTICAL);
		final int minWidth= LocaleManager.dpToPx(context, 140);
		final View.OnClickListener listener= new PackedPositionClickListener(this, popup);
		LinearLayout row= null;
		for (int x= 0; x<fixedSizes.length; ++x) {
			// A new row starts at each even index, so buttons come in pairs.
			if (row==null || x%2==0) {
				row= new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				container.addView(row);
			}
			final int w= fixedSizes[x][0];
			final int h= fixedSizes[x][1];
			Button button= new Button(context);
			button.setSingleLine(true); button.setEllipsize(TextUtils.TruncateAt.END); button.setMinimumWidth(minWidth);
			button.setText(w + " x " + h);
			// width in the high 32 bits, height in the low 32 bits
			button.setTag(((long)w<<32) + h);
			button.setOnClickListener(listener);
			row.addView(button);
		}
		Space space= new Space(context);
		container.addView(space, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(context, 8)));
		int count= 0, n= 0;
		for (SettingsStore.Entry e: SettingsStore.getInstance().getEntries("Resize.Fit.Size")) {
			String[] a= e.value.split(",");
			if (a.length>=2) {
				int w= 0, h= 0;
				try { w= Integer.parseInt(a[0]); h= Integer.parseInt(a[1]); }
				catch (Exception ex) { }
				if (w>0&&h>0) {
					++n;
					// the first saved sizes are already shown in the toolbar
					if (n<=visibleCount) continue;
					// count starts at 0, so the saved sizes always begin on a fresh row below the
					// spacer.
					if (row==null || count%2==0) {
						row= new LinearLayout(context);
						row.setOrientation(LinearLayout.HORIZONTAL);
						container.addView(row);
					}
					Button button= new Button(context);
					button.setSingleLine(true); button.setEllipsize(TextUtils.TruncateAt.END); button.setMinimumWidth(minWidth);
					button.setText(w + " x " + h);
					button.setTag(((long)w<<32) + h);
					button.setOnClickListener(listener);
					row.addView(button);
					++count;
				}
			}
		}
		// The spacer is hidden when no extra saved sizes were added.
		if (count<=0) space.setVisibility(View.GONE);
		popup.setContentView(container);
		
		if (isFullScreen())
			popup.showCentered(moreButton);
		else		
			popup.show(moreButton);
	}
	/**
	 * Shows a dialog with empty width and height fields. The preset and plus buttons get their own
	 * listeners on those fields. RangeInputDialogListener handles the dialog buttons and can
	 * report problems through the error label.
	 */
	final void showCustomSizeDialog() {
		final Context context= getContext();
		View v= LayoutInflater.from(context).inflate(R.layout.dialog_size, null);
		final EditText width= (EditText)v.findViewById(cook.myphoto.editor.R.id.width);
		width.setText("");
		final EditText height= (EditText)v.findViewById(cook.myphoto.editor.R.id.height);
		height.setText("");
		TextInputLayout w= (TextInputLayout)v.findViewById(cook.myphoto.editor.R.id.width_input); w.setHint(LocaleManager.getString(context, 100));
		TextInputLayout h= (TextInputLayout)v.findViewById(cook.myphoto.editor.R.id.height_input); h.setHint(LocaleManager.getString(context, 101));
		final TextView sizeError= (TextView)v.findViewById(cook.myphoto.editor.R.id.error);
		sizeError.setVisibility(View.INVISIBLE);
		final ImageButton presetButton= (ImageButton)v.findViewById(cook.myphoto.editor.R.id.size_preset); presetButton.setImageDrawable(LocaleManager.getDrawable(context, cook.myphoto.editor.R.drawable.ic_preset));
		presetButton.setOnClickListener(new SizeConfirmListener(width, height, context));
		final ImageButton moreButton= (ImageButton)v.findViewById(cook.myphoto.editor.R.id.size_more); moreButton.setImageDrawable(LocaleManager.getDrawable(context, cook.myphoto.editor.R.drawable.ic_plus));
		moreButton.setOnClickListener(new TextPairClickListener(this, context, width, height));
		
		final DialogBuilder dlg= new DialogBuilder(context);
		dlg.setTitleAndMessage(LocaleManager.getString(context, 147), null);
		dlg.setButtonText(2, LocaleManager.getString(context, 50));
		dlg.setButtonText(0, LocaleManager.getString(context, 52));
		dlg.setClickListener(new RangeInputDialogListener(this, width, height, sizeError));
		dlg.setCustomView(v);
		dlg.show();
	}
	/**
	 * Shows a popup with X and Y sliders from 0 to 100, set to the view's current fit offsets.
	 * Each slider has its own listener and an LRangeButton label in column 0.
	 */
	final void showOffsetDialog() {
		final Context context= getContext();
		final lib.ui.widget.PopupPanel popup= new lib.ui.widget.PopupPanel(context);
		
		int margin= LocaleManager.dpToPx(context, 6);
		int marginH= LocaleManager.dpToPx(context, 8);
		int minWidth= LocaleManager.dpToPx(context, 120);
		
		final View view= getPhotoView();
		GridLayout layout= new GridLayout(context);
		layout.setPadding(margin, margin, margin, margin);
		// The content is made at least as wide as the photo view.
		layout.setMinimumWidth(view.getWidth());
		
		LSlider slider= new LSlider(context);
		slider.setRange(0, 100); slider.setProgress(getPhotoView().getResizeFitOffsetX());
		slider.setOnSliderChangeListener(new ResizeSliderListener(this));
		GridLayout.LayoutParams sliderLayout= new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(1, 1f));
		// Width 0 with column weight 1 lets the slider take the row width left over beside its
		// label.
		sliderLayout.width= 0;
		sliderLayout.bottomMargin= margin;
		layout.addView(slider, sliderLayout);
		
		LRangeButton label= new LRangeButton(slider, context);
		label.setText("X"); label.setMaxWidth(minWidth);
		GridLayout.LayoutParams labelLayout= new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(0));
		labelLayout.bottomMargin= margin;
		labelLayout.setMarginEnd(marginH);
		layout.addView(label, labelLayout);
		
		LSlider sliderY= new LSlider(context);
		sliderY.setRange(0, 100); sliderY.setProgress(getPhotoView().getResizeFitOffsetY());
		sliderY.setOnSliderChangeListener(new OffsetSliderListener(this));
		GridLayout.LayoutParams sliderLayoutY= new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(1, 1f));
		sliderLayoutY.width= 0;
		layout.addView(sliderY, sliderLayoutY);
		
		LRangeButton labelY= new LRangeButton(sliderY, context);
		labelY.setText("Y"); labelY.setMaxWidth(minWidth);
		GridLayout.LayoutParams labelLayoutY= new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(0));
		labelLayoutY.setMarginEnd(marginH);
		layout.addView(labelY, labelLayoutY);
				
		popup.setContentView(layout);
		if (isFullScreen())
			popup.show(buttonRow, 2, 33, 0, 0, false);
		else
			popup.show(buttonRow, 2, 33);
	}
	/**
	 * Preview is turned off before the modal FitBackgroundColorItem for the given tag is shown.
	 */
	void showConfirmDialog(final int tag) {
		this.getPhotoView().setPreviewState(false, false);
		final RangeBase item= new FitBackgroundColorItem(this, tag);
		item.setModal(true);
		
		item.show(getContext());
	}
	@Override
	public boolean isAtHome() {
		return !isActionViewBusy();
	}
	/**
	 * buttonRow, in the photo bottom layout, holds the checkbox and the dialog, color and edit
	 * buttons. The preset grid goes in the bottom layout. The tool registers for events 1, 2, 4,
	 * 20 and 21, which are the cases onEvent handles.
	 */
	private void buildToolbar(Context context) {
		setActionInfo(cook.myphoto.editor.R.drawable.ic_menu_apply, LocaleManager.getString(context, 52), new ResizeFitSizeTask(this));
		final LinearLayout.LayoutParams lpa= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final int paddingBottom= LocaleManager.getDimenPixelSize(context, cook.myphoto.editor.R.dimen.tab_bottom_row_padding_bottom);
		final ColorStateList imageButtonTint= LocaleManager.getIconTintColorList(context);

		buttonRow= new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setGravity(Gravity.CENTER_VERTICAL);
		buttonRow.setPadding(0, 0, 0, paddingBottom);
		getPhotoBottomLayout().addView(buttonRow, lpa);
		final LinearLayout actionRow= new LinearLayout(context);
		actionRow.setOrientation(LinearLayout.HORIZONTAL);
		// Width 0 with weight 1 lets the checkbox row take the spare width and pushes the buttons
		// to the end.
		buttonRow.addView(actionRow, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		
		scaleUpCheck= WidgetFactory.createCheckBox(context); scaleUpCheck.setText(LocaleManager.getString(context, 653));
		scaleUpCheck.setSingleLine(true);
		scaleUpCheck.setOnClickListener(new FitScaleUpClickListener(this));
		actionRow.addView(scaleUpCheck);
		
		LinearLayout.LayoutParams buttonLayout= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayout.setMarginStart(LocaleManager.dpToPx(context, 4));
		dialogButton= new Button(context); dialogButton.setText(LocaleManager.getString(context, 162));
		dialogButton.setOnClickListener(new CallbackClickListener(this));
		buttonRow.addView(dialogButton, buttonLayout);
		colorButton= new lib.ui.widget.ColorButton(context);
		colorButton.setMinimumWidth(LocaleManager.dpToPx(context, 48));
		colorButton.setOnClickListener(new BackgroundColorListener(this));
		buttonRow.addView(colorButton, buttonLayout);
		ImageButton imageButton= new ImageButton(context);
		imageButton.setMinimumWidth(LocaleManager.dpToPx(context, 48));
		imageButton.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_edit, imageButtonTint));
		imageButton.setPadding(0, imageButton.getPaddingTop(), 0, imageButton.getPaddingBottom());
		imageButton.setOnClickListener(new ActionClickListener7(this));
		buttonRow.addView(imageButton, buttonLayout);
		
		ArrayList<View> viewList= new ArrayList();
		for (int i=0; i<presetButtons.length; ++i) {
			Button button= new Button(context);
			button.setText("");
			button.setSingleLine(true); button.setEllipsize(TextUtils.TruncateAt.END);
			button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
			// Each preset button keeps its slot index; its text and visibility are set later by
			// loadFitSizes.
			button.setOnClickListener(new CellClickListener(this, i));
			viewList.add(button);
			presetButtons[i]= button;
		}

		moreButton= new ImageButton(context);
		moreButton.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_more, imageButtonTint));
		moreButton.setPadding(0, moreButton.getPaddingTop(), 0, moreButton.getPaddingBottom());
		moreButton.setOnClickListener(new ExecuteClickListener2(this));
		viewList.add(moreButton);
		
		presetList= new app.activity.dialogs.ItemGrid(context, viewList, 1, 2);
		getBottomLayout().addView(presetList, lpa);
		
		getPhotoView().registerListener(getToolName(), getToolId(), 1, this);
		getPhotoView().registerListener(getToolName(), getToolId(), 2, this);
		getPhotoView().registerListener(getToolName(), getToolId(), 4, this);
		getPhotoView().registerListener(getToolName(), getToolId(), 20, this);
		getPhotoView().registerListener(getToolName(), getToolId(), 21, this);
	}
	@Override
	public void onPanelChanged(boolean open) {
		super.onPanelChanged(open);
		final int mode2= open ? (FileUtils.getScreenWidthDp(getContext())<600 ? 3 : 5) : 7;
		if (sizeMode!=mode2) {
			sizeMode= mode2;
			visibleCount= sizeMode;
			loadFitSizes();
		}
		presetList.setPanelOpen(open);
	}
	/**
	 * Must run before loadFitSizes, which reads imageWidth, imageHeight and maxResizePixels.
	 */
	private void setImageSize(int width, int height) {
		this.imageWidth= width; this.imageHeight= height;
		maxResizePixels= getPhotoView().getMaxResizePixels();
		
		imageSize[0]= width; imageSize[1]= height;
		colorButton.setColor(getPhotoView().getResizeFitBackgroundColor());
		scaleUpCheck.setChecked(getPhotoView().getResizeFitScaleUpEnabled());
	}
	/**
	 * Returns true and hides the label when the size fits. Otherwise it shows the nearest allowed
	 * size and returns false.
	 */
	boolean updateSizeLabel(TextView label, int width, int height) {
		// Each side is at most 30000, and the area is at most the pixel cap. With a 4,000,000 cap:
		// 0 x 0 gives 2000 x 2000, 40000 wide gives 30000 x 133, and 4000 x 2000 gives 4000 x
		// 1000.
		if (width<1 || height<1) { width= height= (int)Math.sqrt(maxResizePixels); }
		else if (width>30000) { width= 30000; height= (int)(maxResizePixels / width); }
		else if (height>30000) { height= 30000; width= (int)(maxResizePixels / height); }
		else if ((long)width * height > maxResizePixels) height= (int)(maxResizePixels / width);
		else { label.setVisibility(View.INVISIBLE); return true; }

		// Clamped again because a derived side, such as the square root of a large cap, can exceed
		// 30000.
		width= Math.min(width, 30000);
		height= Math.min(height, 30000);
		label.setText(LocaleManager.getString(label.getContext(), 197) + ": " + app.units.UnitUtils.formatSize(getContext(), 1f, 1f, width, height, 0));
		label.setVisibility(View.VISIBLE);
		return false;
	}
	@Override
	public void onEvent(app.photo.info.PhotoEvent value) {
		super.onEvent(value);
		switch (value.type) {
			case 1: {
				setActionViewFlags(false, false);
				setTitles(LocaleManager.getString(getContext(), 652), getPhotoView().getImageInfo().getFileName());
				
				// getToolName() is "Fit", so the key read here is "Fit.Fit.BackgroundColor"; the
				// default is opaque black.
				getPhotoView().setResizeFitBackgroundColor(SettingsStore.getInstance().getInt(this.getToolName() + ".Fit.BackgroundColor", 0xFF000000));
				getPhotoView().setResizeFitScaleUpEnabled(SettingsStore.getInstance().getBoolean(this.getToolName() + ".Fit.ScaleUp", false));
				getPhotoView().setResizeMode(2);
			}
			// falls through
			case 4: {
				setImageSize(value.width, value.height);
				loadFitSizes();
				if (colorPicker!=null) { colorPicker.dismiss(); colorPicker= null; }
				getPhotoView().setPreviewState(false, false);
				setRightButtonEnabled2(false);
				break;
			}
			case 2: {
				if (colorPicker!=null) { colorPicker.dismiss(); colorPicker= null; }
				break;
			}
			case 20: {
				// data must be an int array holding width then height.
				final int[] size= (int[])value.data;
				imageSize[0]= size[0]; imageSize[1]= size[1];
				setActionViewValues(imageSize[0], imageSize[1], true);
				// Apply is enabled only when arg is nonzero.
				setRightButtonEnabled2(value.arg!=0);
				break;
			}
			case 21: {
				if (colorPicker!=null) colorPicker.setPickerColor(value.arg);
			}
		}
	}
	@Override
	public String getToolName() { return "Fit"; }
	@Override
	public int getToolId() { return 1024; }
}
