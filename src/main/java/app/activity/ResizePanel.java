/*
 * Runs the resize tool: a toolbar with a percentage slider, a grid of preset width buttons and
 * edit, option and "more" buttons, plus a preset popup, a manual size dialog and an interpolation
 * dialog. The constructor builds every widget first, because the event and layout handlers write
 * to them. Photo view events of types 1 and 4 set the original size, slider range and presets, and
 * type 20 stores the current size in currentSize. onPanelChanged picks one of three layout modes
 * and rearranges the rows. The helper listener classes each get this panel and, in the manual
 * dialog, one shared int array.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import app.activity.dialogs.ItemGrid;
import app.security.FileUtils;
import app.units.UnitUtils;
import cook.myphoto.editor.R;
import app.photo.info.PhotoEvent;
import core.settings.SettingsStore;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LPageLayout;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.LTabBar;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;

public class ResizePanel extends AbstractToolController {
	/**
	 * Width presets for layout mode 0 and for the initial mode -1, of which at most five are
	 * shown.
	 */
	private static final int[] compactSizes = new int[] {
		32, 64, 120, 240, 320, 480, 640, 800, 1024, 2048, 4096
	};
	/**
	 * Width presets for layout modes 1 and 2, of which at most seven are shown.
	 */
	private static final int[] fullSizes = new int[] {
		32, 64, 120, 160, 240, 320, 480, 640, 800, 1024, 1280, 2048, 4096
	};
	
	/**
	 * Seven buttons, the most that any layout mode shows; updateSizeButtons decides which of them
	 * go into the grid.
	 */
	private final Button[] sizeButtons = new Button[7];
	private LSlider ratioSlider;
	/**
	 * presetValues[i] is the width now shown on sizeButtons[i]; updateSizeButtons keeps the two in
	 * step, and each button's listener is built with its index i.
	 */
	final int[] presetValues = new int[7];
	
	private LinearLayout.LayoutParams bottomRowParams;
	private LinearLayout topRow;
	private LinearLayout bottomRow;
	private ItemGrid buttonGroup;
	private Space spacer;
	private ImageButton editButton;
	private ImageButton optionButton;
	private ImageButton moreButton;
	
	int originalWidth;
	int originalHeight;
	/**
	 * Pixel budget read from the photo view in setOriginalSize; it decides the slider maximum and
	 * the limits in updateSizeHint.
	 */
	private long maxPixels;
	/**
	 * Current output width and height, reset to the original by setOriginalSize and overwritten by
	 * type 20 events.
	 */
	int[] currentSize = new int[2];
	/**
	 * Upper bound for the preset buttons: the original width, or twice it when 200% is allowed.
	 */
	private int targetWidth;
	private int targetHeight;
	/**
	 * Output array that computeSizeForRatio fills with a width and a height.
	 */
	int[] ratioResult = new int[2];
	/**
	 * Starts at -1 so that the first onPanelChanged always differs and rebuilds the buttons.
	 */
	private int layoutMode = -1;
		// 0: landscape, compact
		// 1: landscape, full
		// 2: portrait
	
	public ResizePanel(EditorPanelView panelView) {
		super(panelView);
		// Built here so the widgets exist before any event or layout callback touches them.
		buildToolbar(getContext());
	}
	
	private void updateSizeButtons() {
		ArrayList<View> buttons = new ArrayList<View>();
		
		// Determine the list of sizes and maximum number of buttons
		int[] allSizes;
		int maxButtons;
		if (layoutMode >= 1) {
			allSizes = fullSizes;
			maxButtons = 7;
		} else {
			allSizes = compactSizes;
			maxButtons = 5;
		}
		
		// Count the sizes not larger than the target width,
		// the largest several of them will be shown
		int largerSize;
		// Scans from the largest size down and stops at the first one that fits. For example,
		// targetWidth 700 with compactSizes stops at index 6 (640).
		for (largerSize = allSizes.length - 1; largerSize >= 0 && allSizes[largerSize] > targetWidth; largerSize--);
		// Turns the index into a count: 7 in the example, and 0 when even 32 is larger than
		// targetWidth.
		largerSize++;
		
		// Compute number of size buttons and the starting size that will be visible
		int numButtons = Math.min(largerSize, maxButtons);
		// Keeps the largest sizes that fit. In the example, min(7, 5) = 5 buttons start at index
		// 2, giving 120, 240, 320, 480 and 640.
		int startSize = Math.max(largerSize - maxButtons, 0);
		
		// Update the size buttons
		for (int i = 0; i < 7; i++) {
			if (i < numButtons) { // visible buttons
				presetValues[i] = allSizes[startSize++];
				sizeButtons[i].setText(presetValues[i] + "");
				sizeButtons[i].setVisibility(View.VISIBLE);
				// Landscape modes, including -1, pad with invisible buttons up to maxButtons.
				// Portrait adds only the visible ones.
				buttons.add(sizeButtons[i]);
			} else if (layoutMode <= 1 && i < maxButtons) {
				// if there are not enough sizes to show in landscape layout,
				// show invisible buttons to keep the "more" button at the end
				sizeButtons[i].setVisibility(View.INVISIBLE);
				buttons.add(sizeButtons[i]);
			}
		}
		
		// For portrait layout, add a spacer when the button count is even
		// so that the "more" button is placed consistently
		if (layoutMode == 2 && buttons.size() % 2 == 0) {
			// An even count gets a spacer so the "more" button still lands at the end of a pair.
			buttons.add(spacer);
		}
		
		// Add the "more" button
		buttons.add(moreButton);
		
		// Pass the buttons to the item grid
		buttonGroup.setViews(buttons);
	}
	
	/**
	 * Lists the "Resize.Size" entries saved as "width,height" in a popup, two buttons per row, all
	 * sharing one SizeClickListener.
	 */
	final void showSizeMenu() {
		Context context = getContext();
		PopupPanel popup = new PopupPanel(context);
		
		LinearLayout outerLayout = new LinearLayout(context);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout horizontalLayout = null;
		
		int minWidth = LocaleManager.dpToPx(context, 140);
		int numButtons = 0;
		SizeClickListener listener = new SizeClickListener(this, popup);
		
		List<SettingsStore.Entry> list = SettingsStore.get().getEntries("Resize.Size");
		for (SettingsStore.Entry entry : list) {
			String[] tokens =  entry.value.split(",");
			// Entries with fewer than two tokens are skipped, and tokens after the second are
			// ignored.
			if (tokens.length < 2) {
				continue;
			}

			int w = 0;
			int h = 0;
			
			// A value that fails to parse stays 0 and is then dropped by the positive check below.
			try {
				w = Integer.parseInt(tokens[0]);
				h = Integer.parseInt(tokens[1]);
			} catch (Exception e) {
				// Ignore
			}
			if (w <= 0 || h <= 0) {
				continue;
			}
			
			// Opens a new row before the first button and after every second one.
			if (horizontalLayout == null || numButtons % 2 == 0) {
				horizontalLayout = new LinearLayout(context);
				horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
				outerLayout.addView(horizontalLayout);
			}
			Button button = new Button(context);
			button.setSingleLine(true);
			button.setEllipsize(TextUtils.TruncateAt.END);
			button.setMinimumWidth(minWidth);
			button.setText(w + " x " + h);
			// Packs both sides into one long with the width in the high 32 bits. For example, 1920
			// x 1080 gives (1920L << 32) + 1080.
			long value = (((long) w) << 32) + h;
			button.setTag(Long.valueOf(value));
			button.setOnClickListener(listener);
			horizontalLayout.addView(button);
			numButtons++;
		}

		popup.setContentView(outerLayout);
		
		// In portrait the popup opens above the "more" button.
		if (layoutMode == 2) {
			popup.showAbove(moreButton);
		} else {
			popup.show(moreButton);
		}
	}
	
	final void showManualDialog() {
		Context context = getContext();

		// Initialize fields
		int currentWidth = currentSize[0];
		// Derives the height from the original aspect ratio. For example, an original of 4000 x
		// 3000 with width 800 gives 3000 * 800 / 4000 = 600, and a zero original width gives 0
		// instead of dividing by zero.
		int currentHeight = originalWidth == 0 ? 0 : Math.max(Math.round((float) originalHeight * currentWidth / originalWidth), 0);
		// Same example: 800 * 100 / 4000 = 20 percent.
		int ratio = originalWidth == 0 ? 0 : currentWidth * 100 / originalWidth;
		
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_resize, null);
		LocaleManager.setViewStrings(context, view, 
				new int[] { R.id.keep_aspect_ratio },
				new int[] { 165 });

		String lastTab = SettingsStore.get().getString(getToolName() + ".Manual.LastTab", "");
		// Opens the ratio tab only when "ratio" was saved last; any other value opens the size
		// tab.
		final int tab = "ratio".equals(lastTab) ? 1 : 0;
		
		final LTabBar tabBar = (LTabBar) view.findViewById(R.id.tabbar);
		tabBar.setItems(new String[] {
				LocaleManager.getString(context, 147), 
				LocaleManager.getString(context, 148) }, tab);
		LPageLayout pageLayout = (LPageLayout) view.findViewById(R.id.pagelayout);
		tabBar.setupWithPageLayout(pageLayout);
		
		final EditText widthEdit = (EditText) view.findViewById(R.id.width);
		widthEdit.setText(currentWidth + "");
		WidgetFactory.prepareEditText(widthEdit);
		
		final EditText heightEdit = (EditText) view.findViewById(R.id.height);
		heightEdit.setText(currentHeight + "");
		WidgetFactory.prepareEditText(heightEdit);
		
		TextInputLayout widthInputLayout = (TextInputLayout) view.findViewById(R.id.width_input);
		widthInputLayout.setHint(LocaleManager.getString(context, 100));
		TextInputLayout heightInputLayout = (TextInputLayout) view.findViewById(R.id.height_input);
		heightInputLayout.setHint(LocaleManager.getString(context, 101));
		
		final CheckBox keepRatioCheck = (CheckBox) view.findViewById(R.id.keep_aspect_ratio);	
		// The check box starts checked, so data[2] below always starts as 1.
		keepRatioCheck.setChecked(true);

		final TextView sizeHint = (TextView) view.findViewById(R.id.error);
		sizeHint.setVisibility(View.INVISIBLE);
		
		ImageButton targetSizeImageButton = (ImageButton) view.findViewById(R.id.size_preset);
		targetSizeImageButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_preset));
		
		ImageButton moreImageButton = (ImageButton) view.findViewById(R.id.size_more);
		moreImageButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_plus));
		
		// Width, height and keep-aspect-ratio flag shared by the listeners
		final int[] data = new int[3];
		// Seeded from currentSize rather than from the derived height shown in the height field.
		data[0] = currentSize[0];
		data[1] = currentSize[1];
		data[2] = keepRatioCheck.isChecked() ? 1 : 0;

		widthEdit.addTextChangedListener(new WidthResizeWatcher(this, widthEdit, data, heightEdit, sizeHint));
		heightEdit.addTextChangedListener(new HeightResizeWatcher(this, heightEdit, data, widthEdit, sizeHint));
		keepRatioCheck.setOnClickListener(new CropCheckListener(this, data, keepRatioCheck, heightEdit));
		
		targetSizeImageButton.setOnClickListener(new DimensionClickListener(this, widthEdit, heightEdit, context, data, keepRatioCheck));
		moreImageButton.setOnClickListener(new ConfirmClickListener3(this, context, widthEdit, heightEdit, data, keepRatioCheck));
		
		
		// Zero width with weight 1, shared by the history buttons so they split their row equally.
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		

		// History size list
		LinearLayout historyLayout = (LinearLayout) view.findViewById(R.id.history_size);
		List<SettingsStore.Entry> list = SettingsStore.get().getEntries("Resize.ManualSize");
		for (SettingsStore.Entry entry : list) {
			// The tokens are passed to the listener as strings and are not parsed here.
			String[] tokens =  entry.value.split(",");
			if (tokens.length < 2) {
				continue;
			}

			Button presetButton = new Button(context);
			presetButton.setText(tokens[0] + " x " + tokens[1]);			
			presetButton.setOnClickListener(new ResetFieldsClickListener(this, data, keepRatioCheck, tokens, widthEdit, heightEdit));
			historyLayout.addView(presetButton, itemLayoutParams);
		}

		LSlider ratioSlider = (LSlider) view.findViewById(R.id.ratio_slider);
		final TextView ratioText = (TextView) view.findViewById(R.id.ratio_text);
		// Copies the toolbar slider's range, which setOriginalSize sets to 10–100 or 10–200.
		ratioSlider.setRange(this.ratioSlider.getMin(), this.ratioSlider.getMax());
		ratioSlider.setProgress(ratio);
		ratioSlider.setOnSliderChangeListener(new SliderTextListener(this, ratioText));
		
		// The label is filled from the slider's progress in the form "percent% - width x height".
		int percent = ratioSlider.getProgress();
		getPhotoView().computeSizeForRatio(percent, ratioResult);
		ratioText.setText(percent + "% - " + ratioResult[0] + " x " + ratioResult[1]);

		LRangeButton ratioRangeButton = (LRangeButton) view.findViewById(R.id.ratio_button);
		ratioRangeButton.setIncDecAlwaysVisible(true);
		ratioRangeButton.setSlider(ratioSlider);

		// History ratio list
		LinearLayout ratioLayout = (LinearLayout) view.findViewById(R.id.history_ratio);
		List<SettingsStore.Entry> ratioList = SettingsStore.get().getEntries("Resize.ManualRatio");
		for (SettingsStore.Entry entry : ratioList) {
			int ratioValue = 0;
			try {
				ratioValue = Integer.parseInt(entry.value);
			} catch (Exception e) {
				// ignore
			}
			// Accepts only 1 to 200 percent, and a parse failure leaves 0, which is rejected.
			if (ratioValue <= 0 || ratioValue > 200) {
				continue;
			}
			Button presetButton = new Button(context);
			presetButton.setText(ratioValue + "%");			
			presetButton.setOnClickListener(new PresetClickListener(this, ratioSlider, ratioValue));
			ratioLayout.addView(presetButton, itemLayoutParams);
		}
		
		tabBar.setTabListener(new TabBarListener(this, view));

		// Dialog
		DialogBuilder builder = new DialogBuilder(context);
		builder.setButtonText(2, LocaleManager.getString(context, 50));
		builder.setButtonText(0, LocaleManager.getString(context, 52));
		// The confirm listener gets both tabs' widgets and both history lists.
		builder.setClickListener(new ResizeDialogListener(this, tabBar, ratioSlider, ratioList, widthEdit, heightEdit, sizeHint, list));
		builder.setOnDismissListener(new TabChangeListener(this, tabBar));
		builder.setCustomView(view);
		builder.setPaddingStyle(0);
		builder.show();
	}

	/**
	 * Offers two interpolation choices through the photo view, with the current mode preselected.
	 */
	final void showInterpolationDialog() {
		Context context = getContext();
		DialogBuilder builder = new DialogBuilder(context);
		builder.setTitleAndMessage(LocaleManager.getString(context, 647), null);
		builder.setButtonText(2, LocaleManager.getString(context, 50));
	
		ArrayList<DialogBuilder.ListItem> list = new ArrayList<DialogBuilder.ListItem>();
		list.add(new DialogBuilder.ListItem(LocaleManager.getString(context, 648), LocaleManager.getString(context, 649)));
		list.add(new DialogBuilder.ListItem(LocaleManager.getString(context, 650), LocaleManager.getString(context, 651)));
		// Mode 0 selects the first item, and every other mode selects the second.
		int selected = getPhotoView().getResizeInterpolation() == 0 ? 0 : 1;
		builder.setItemList(list, selected);
		builder.setItemSelectListener(new InterpolationSelectListener(this));
		builder.setClickListener(new DismissListener2(this));
		
		builder.show();
	}
	
	@Override
	public void onPanelChanged(boolean landscape) {
		super.onPanelChanged(landscape);
		
		// Update layout mode and notify the grid
		int newLayoutMode;
		// Portrait is mode 2, and landscape splits at a smallest width of 600 dp into mode 0 or
		// mode 1.
		if (!landscape) {
			newLayoutMode = 2;
		} else {
			int smallestWidth = FileUtils.getSmallestWidthDp(getContext());
			if (smallestWidth < 600) {
				newLayoutMode = 0;
			} else {
				newLayoutMode = 1;
			}
		}
		// The grid is rebuilt only when the mode actually changes.
		if (layoutMode != newLayoutMode) {
			layoutMode = newLayoutMode;
			updateSizeButtons();
		}
		
		// Android views can have only one parent, so each view is detached before it is added
		// again below.
		WidgetFactory.detachFromParent(bottomRow);
		WidgetFactory.detachFromParent(editButton);
		WidgetFactory.detachFromParent(optionButton);
		
		// Landscape places edit, slider and option in one horizontal row.
		if (landscape) {
			topRow.addView(editButton, 0);
			topRow.addView(optionButton, topRow.getChildCount());
			topRow.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			// Portrait places edit and option at the two ends of bottomRow, around its weighted
			// Space, and that row sits above the slider in a vertical topRow.
			bottomRow.addView(editButton, 0);
			bottomRow.addView(optionButton, bottomRow.getChildCount());
			topRow.addView(bottomRow, 0, bottomRowParams);
			topRow.setOrientation(LinearLayout.VERTICAL);
		}
		
		int bottomSpacing = LocaleManager.getDimenPixelSize(getContext(), R.dimen.tab_bottom_row_spacing_landscape);
		// Vertical padding around the slider is used only in portrait.
		ratioSlider.setPadding(0, landscape ? 0 : bottomSpacing, 0, landscape ? 0 : bottomSpacing);
		
		buttonGroup.setLandscape(landscape);
	}
		
	@Override
	public boolean isAtHome() {
		return !isActionViewBusy();
	}

	private void buildToolbar(Context context) {
		// The apply action runs ResizeHistoryRunnable.
		setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString(context, 52), new ResizeHistoryRunnable(this));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int bottomPadding = LocaleManager.getDimenPixelSize(context, R.dimen.tab_bottom_row_padding_bottom);
		ColorStateList iconTintList = LocaleManager.getIconTintColorList(context);
		
		// Top row
		topRow = new LinearLayout(context);
		topRow.setOrientation(LinearLayout.HORIZONTAL);
		topRow.setGravity(Gravity.CENTER_VERTICAL);
		topRow.setPadding(0, 0, 0, bottomPadding);
		getBottomLayout().addView(topRow, params);
		
		// Bottom row
		bottomRow = new LinearLayout(context);
		bottomRow.setOrientation(LinearLayout.HORIZONTAL);
		// The weighted Space pushes the option button to the far edge when bottomRow is used.
		bottomRow.addView(new Space(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		bottomRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Other widgets
		editButton = new ImageButton(context);
		editButton.setMinimumWidth(LocaleManager.dpToPx(context, 48));
		editButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_edit, iconTintList));
		editButton.setOnClickListener(new ResizePanelClickListener(this));
		
		optionButton = new ImageButton(context);
		optionButton.setMinimumWidth(LocaleManager.dpToPx(context, 48));
		optionButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_option, iconTintList));
		optionButton.setOnClickListener(new ButtonClickListener4(this));
		
		ratioSlider = new LSlider(context);
		// An empty range until setOriginalSize sets the real bounds.
		ratioSlider.setRange(0, 0);
		ratioSlider.setProgress(0);
		ratioSlider.setOnSliderChangeListener(new ResizeRatioSliderListener(this));
		
		LinearLayout.LayoutParams rs = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		topRow.addView(ratioSlider, rs);
		
		for (int i = 0; i < 7; i++) {
			Button sizeButton = new Button(context);
			sizeButton.setText("");
			sizeButton.setSingleLine(true);
			sizeButton.setEllipsize(TextUtils.TruncateAt.END);
			sizeButton.setPadding(0, sizeButton.getPaddingTop(), 0, sizeButton.getPaddingBottom());
			// Each listener gets its index so that presetValues[i] gives its width.
			sizeButton.setOnClickListener(new ResizeWidthClickListener(this, i));
			sizeButtons[i] = sizeButton;
		}
		
		spacer = new Space(context);
		
		moreButton = new ImageButton(context);
		moreButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_more, iconTintList));
		moreButton.setPadding(0, moreButton.getPaddingTop(), 0, moreButton.getPaddingBottom());
		moreButton.setOnClickListener(new ActionClickListener9(this));
		
		// Starts empty and is filled by updateSizeButtons.
		buttonGroup = new ItemGrid(context, new View[] {}, 1, 2);
		getBottomLayout().addView(buttonGroup, params);

		// Registers for event types 1, 2, 4 and 20, the cases handled in onEvent.
		getPhotoView().addListener(getToolName(), getToolId(), 1, this);
		getPhotoView().addListener(getToolName(), getToolId(), 2, this);
		getPhotoView().addListener(getToolName(), getToolId(), 4, this);
		getPhotoView().addListener(getToolName(), getToolId(), 20, this);
	}
	
	private void setOriginalSize(int width, int height) {
		originalWidth = width;
		originalHeight = height;
		// Reread on each call, so the budget follows the photo view's current limit.
		maxPixels = getPhotoView().getMaxResizePixels();
		
		currentSize[0] = width;
		currentSize[1] = height;
		
		// Determine the maximum slider scale: allow 200% when the maximum
		// pixel count is more than 5 times the original pixel count
		int scale = 100;
		// At least 1 to avoid dividing by zero. For example, 1000 x 1000 is 1,000,000 pixels, and
		// a budget of 6,000,000 gives a ratio of 6, more than 5, so scale is 200 and targetWidth
		// is 2000.
		long pixels = Math.max((long) width * height, 1);
		if (pixels > 0 && (float) maxPixels / pixels > 5.0f) {
			targetWidth = width * 2;
			targetHeight = height * 2;
			scale = 200;
		} else {
			targetWidth = width;
			targetHeight = height;
		}
		
		// Manual editing needs a non-zero original size.
		editButton.setEnabled(width > 0 && height > 0);
		// The "more" button works only when at least one preset size is saved.
		moreButton.setEnabled(!SettingsStore.get().getEntries("Resize.Size").isEmpty()); // there is at least one predefined size
		
		ratioSlider.setRange(10, scale);
		ratioSlider.setProgress(100); // use no ratio (100%) by default
	}
	
	/**
	 * Returns true and hides the hint when the size fits the pixel budget. Otherwise it shows the
	 * largest allowed size and returns false.
	 */
	boolean updateSizeHint(TextView sizeHint, int currentWidth, int currentHeight) {
		int maxWidth;
		int maxHeight;
		if (currentWidth < 1 || currentHeight < 1) {
			// A missing or zero side falls back to a square of the budget.
			maxWidth = maxHeight = (int) Math.sqrt(maxPixels);
		} else if (currentWidth > 30000) {
			maxWidth = 30000;
			maxHeight = (int) (maxPixels / 30000);
		} else if (currentHeight > 30000) {
			maxWidth = (int) (maxPixels / 30000);
			maxHeight = 30000;
		} else if ((long) currentWidth * (long) currentHeight <= maxPixels) {
			sizeHint.setVisibility(View.INVISIBLE);
			return true;
		} else {
			maxWidth = currentWidth;
			maxHeight = (int) (maxPixels / currentWidth);
		}
		// Both limits are capped at 30000 whichever branch computed them.
		maxWidth = Math.min(maxWidth, 30000);
		maxHeight = Math.min(maxHeight, 30000);
		sizeHint.setText(LocaleManager.getString(sizeHint.getContext(), 197) + ": " + UnitUtils.formatSize(getContext(), 1f, 1f, maxWidth, maxHeight, 0));
		sizeHint.setVisibility(View.VISIBLE);
		return false;
	}
	
	// -------
	// Events
	// -------
	
	@Override
	public void onEvent(PhotoEvent info) {
		super.onEvent(info);
		switch (info.type) {
		// Type 1 sets the titles and resize mode 1, restores the saved interpolation and then
		// falls through to type 4.
		case 1:
			setActionViewFlags(false, false);
			setTitles(LocaleManager.getString(getContext(), 646), getPhotoView().getImageInfo().getFileName());
			getPhotoView().setResizeMode(1);
			// Restore the saved interpolation mode
			String defaultMode = BitmapStore.nameForMode(1);
			// Stored as a mode name under "Resize.Interpolation", with mode 1's name as the
			// default.
			String mode = SettingsStore.get().getString(getToolName() + ".Interpolation", defaultMode);
			getPhotoView().setResizeInterpolation(BitmapStore.modeFromName(mode));
			// Fall through below
		case 4:
			// Types 1 and 4 reset the original size, slider and presets, and disable the right
			// button.
			setOriginalSize(info.width, info.height);
			updateSizeButtons();
			setRightButtonEnabled2(false);
			break;
		// Type 2 is registered but does nothing here beyond the superclass call.
		case 2:
			break;
		case 20:
			// The data is read as width and height, and a non-zero flag enables the right button.
			int[] sizes = (int[]) info.data;
			currentSize[0] = sizes[0];
			currentSize[1] = sizes[1];
			setActionViewValues(currentSize[0], currentSize[1], true);
			setRightButtonEnabled2(info.flag != 0);
			break;
		}
	}

	@Override
	public String getToolName() {
		// Used as the prefix of the settings keys and for the photo view listener registration.
		return "Resize";
	}

	@Override
	public int getToolId() {
		// Passed with the tool name when registering for photo view events.
		return 1024;
	}
}
