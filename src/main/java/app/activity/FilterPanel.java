/*
 * Builds and drives the filter picker of an editor tool. The constructor puts a header and a
 * parameter toolbar under the photo, plus a grid of labelled thumbnails, three per row.
 * setVertical moves that grid into either a horizontal list with add and toggle buttons or a
 * vertical scroll view. setBitmap clears the old state and runs a ThumbnailTask in a TaskDialog,
 * and message 0 in handleMessage fills the views from the holders. selectFilter prepares the
 * chosen filter for the photo's size, restores its saved parameters and renders it through
 * showFilterMenu; choice and colour parameters persist in SettingsStore per tool and filter.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cook.myphoto.editor.R;

import java.util.List;

import core.settings.SettingsStore;
import app.security.FileUtils;
import core.filter.param.ChoiceParameter;
import core.filter.param.ColorFilterParameter;
import app.effect.filter.ImageFilter;
import core.filter.param.FilterParameter;
import core.image.filter.FilterRegistry;
import app.filesave.WeakHandler;
import lib.image.bitmap.BitmapHelper;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

public class FilterPanel implements WeakHandler.MessageListener {
	/**
	 * RGB_565 stores two bytes per pixel and has no alpha.
	 */
	static final android.graphics.Bitmap.Config defaultConfig = android.graphics.Bitmap.Config.RGB_565;
	/**
	 * The selected filter, or null when none is chosen. releaseThumbs clears it, and applyOverlay
	 * needs it to be non-null.
	 */
	ImageFilter currentFilter;
	/**
	 * handleMessage compares the sender against this instance and ignores messages from any other
	 * handler.
	 */
	WeakHandler handler = new WeakHandler(this);
	/**
	 * Starts at -1, which toLayoutIndex never returns, so the first setVertical call always
	 * applies the sizes.
	 */
	private int layoutMode = -1;
	final Context context;
	final AbstractToolController host;
	private LinearLayout filterSection;
	ShapeToolView header;
	BottomToolbar paramsPanel;
	private LinearLayout container;
	private FrameLayout listContainer;
	private HorizontalScrollView scrollList;
	private ImageButton addButton;
	private ImageButton toggleButton;
	private FrameLayout verticalContainer;
	private ScrollView verticalScroll;
	private ImageButton verticalAddButton;
	private LinearLayout filterGrid;
	/**
	 * Computed once in the constructor by computeThumbSize and not recomputed when the layout
	 * class changes.
	 */
	int thumbWidth;
	int thumbHeight;
	/**
	 * Parallel arrays of the same length: at construction thumbs[i].icon is filters[i], and the
	 * saved order is then applied to both together.
	 */
	ImageFilter[] filters;
	ItemHolder[] thumbs;
	/**
	 * These params are shared by every thumbnail. setVertical mutates them and reassigns them to
	 * each view.
	 */
	private LinearLayout.LayoutParams thumbParams;
	private LinearLayout.LayoutParams labelParams;

	// Message 0 shows the prepared thumbnails, any other message clears them.
	@Override
	public void handleMessage(WeakHandler weakHandler, Message message) {
		// Any message other than 0 from this handler clears the thumbnail and selection of every
		// view, e.g. message 1 from startLoading.
		if (weakHandler == this.handler) {
			if (message.what == 0) {
				for (final ItemHolder holder : this.thumbs) {
					final ImageFilter filter = holder.icon;
					holder.label.setText(filter.getDisplayName());
					// Flag bit 0x10 of a filter decides whether the thumbnail view shows its own
					// label.
					holder.target.setLabelVisible((filter.getFlags() & 0x10) != 0);
					holder.target.setThumbnail(holder.thumbnail);
					holder.target.setSelected(this.currentFilter == filter);
				}
				return;
			}
			for (ItemHolder holder : this.thumbs) {
				holder.target.setThumbnail(null);
				holder.target.setSelected(false);
			}
		}
	}

	/**
	 * Recycles every thumbnail bitmap, clears the selection and tabs, and resets each filter.
	 * refresh and setBitmap rely on this to return the panel to a state with no filter chosen.
	 */
	private void releaseThumbs() {
		for (ItemHolder holder : this.thumbs) {
			holder.thumbnail = BitmapHelper.recycleBitmap(holder.thumbnail);
		}
		this.currentFilter = null;
		this.paramsPanel.resetTabs();
		for (ItemHolder holder : this.thumbs) {
			holder.icon.reset();
		}
	}

	/**
	 * Two separate parents are filled: the header section goes into the photo bottom layout, and
	 * the thumbnail container goes into the bottom layout. Both thumbnail hosts start GONE until
	 * setVertical shows one of them.
	 */
	public FilterPanel(AbstractToolController abstractEditor, int type) {
		this.context = abstractEditor.getContext();
		this.host = abstractEditor;
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		android.widget.LinearLayout.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ColorStateList densityIconSize = LocaleManager.getIconTintColorList(this.context);
		this.filterSection = new LinearLayout(this.context);
		this.filterSection.setOrientation(LinearLayout.VERTICAL);
		abstractEditor.getPhotoBottomLayout().addView(this.filterSection, layoutParams);
		this.header = new ShapeToolView(this.context, abstractEditor);
		this.filterSection.addView(this.header, layoutParams);
		this.paramsPanel = new BottomToolbar(this.context, abstractEditor, null, new RefreshCallback(this));
		this.filterSection.addView(this.paramsPanel, layoutParams);
		this.container = new LinearLayout(this.context);
		this.container.setOrientation(LinearLayout.VERTICAL);
		abstractEditor.getBottomLayout().addView(this.container, layoutParams2);
		// The 42 dp end padding on the scroll list keeps the last thumbnails clear of the button
		// column that the FrameLayout layers over the end edge.
		int dpToPx = LocaleManager.dpToPx(this.context, 42);
		this.listContainer = new FrameLayout(this.context);
		this.listContainer.setVisibility(View.GONE);
		this.listContainer.setPadding(0, LocaleManager.dpToPx(this.context, 1), 0, 0);
		this.container.addView(this.listContainer, layoutParams);
		this.scrollList = WidgetFactory.createHorizontalScrollView(this.context);
		this.scrollList.setScrollbarFadingEnabled(false);
		this.scrollList.setPaddingRelative(0, 1, dpToPx, 0);
		this.listContainer.addView(this.scrollList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// One listener serves both add buttons, so the horizontal and vertical layouts behave the
		// same.
		final ShowDialogClickListener addClickListener = new ShowDialogClickListener(this);
		LinearLayout linearLayout = new LinearLayout(this.context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.END);
		this.listContainer.addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// With weight 1 each inside a full-height column, the add and toggle buttons split the
		// list's height equally.
		android.widget.LinearLayout.LayoutParams layoutParams3 = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams3.weight = 1.0f;
		this.addButton = new ImageButton(this.context);
		this.addButton.setImageDrawable(LocaleManager.getTintedDrawable(this.context, R.drawable.ic_plus, densityIconSize));
		this.addButton.setOnClickListener(addClickListener);
		linearLayout.addView(this.addButton, layoutParams3);
		this.toggleButton = new ImageButton(this.context);
		this.toggleButton.setOnClickListener(new ShowClickListener(this));
		linearLayout.addView(this.toggleButton, layoutParams3);
		android.widget.LinearLayout.LayoutParams layoutParams4 = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams4.weight = 1.0f;
		this.verticalContainer = new FrameLayout(this.context);
		this.verticalContainer.setVisibility(View.GONE);
		this.container.addView(this.verticalContainer, layoutParams4);
		this.verticalScroll = new ScrollView(this.context);
		this.verticalScroll.setScrollbarFadingEnabled(false);
		this.verticalContainer.addView(this.verticalScroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout linearLayout2 = new LinearLayout(this.context);
		linearLayout2.setOrientation(LinearLayout.VERTICAL);
		linearLayout2.setGravity(Gravity.END);
		this.verticalContainer.addView(linearLayout2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.verticalAddButton = new ImageButton(this.context);
		this.verticalAddButton.setImageDrawable(LocaleManager.getTintedDrawable(this.context, R.drawable.ic_plus, densityIconSize));
		this.verticalAddButton.setOnClickListener(addClickListener);
		linearLayout2.addView(this.verticalAddButton, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.filterGrid = new LinearLayout(this.context);
		this.filterGrid.setOrientation(LinearLayout.HORIZONTAL);
		// computeThumbSize writes width and height into this two-element array.
		int[] size = {0, 0};
		computeThumbSize(this.context, size);
		this.thumbWidth = size[0];
		this.thumbHeight = size[1];
		this.filters = FilterRegistry.createFilters(this.context, type);
		this.thumbs = new ItemHolder[this.filters.length];
		this.thumbParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.labelParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A single listener serves every thumbnail; each view carries its array index as an
		// Integer tag.
		ThumbClickListener thumbClickListener = new ThumbClickListener(this);
		// Thumbnails are grouped three to a line.
		int column = 0;
		LinearLayout linearLayout3 = null;
		for (int index = 0; index < this.filters.length; index++) {
			if (linearLayout3 == null || column >= 3) {
				linearLayout3 = new LinearLayout(this.context);
				linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
				this.filterGrid.addView(linearLayout3);
				column = 0;
			}
			ItemHolder holder = new ItemHolder();
			holder.icon = this.filters[index];
			LinearLayout linearLayout4 = new LinearLayout(this.context);
			linearLayout4.setOrientation(LinearLayout.VERTICAL);
			LabeledThumbnailView labeledThumbnailView = new LabeledThumbnailView(this.context);
			labeledThumbnailView.setHighlighted(true);
			labeledThumbnailView.setTag(Integer.valueOf(index));
			labeledThumbnailView.setOnClickListener(thumbClickListener);
			linearLayout4.addView(labeledThumbnailView, this.thumbParams);
			TextView label = WidgetFactory.createLabel(this.context, Gravity.CENTER);
			linearLayout4.addView(label, this.labelParams);
			linearLayout3.addView(linearLayout4);
			holder.container = linearLayout4;
			holder.target = labeledThumbnailView;
			holder.label = label;
			this.thumbs[index] = holder;
			column++;
		}
		// The order saved under the tool name plus ".FilterOrder", empty by default, is passed to
		// FontOrderUtil with both arrays after the views are built.
		FontOrderUtil.reorder(SettingsStore.getInstance().getString(this.host.getToolName() + ".FilterOrder", ""), this.filters, this.thumbs);
	}

	public void pauseHeader() {
		this.header.onDetach();
	}

	/**
	 * Needs a non-null currentFilter and a loaded bitmap. The filter returns flags for the
	 * bitmap's size: bit 4 enables the overlay object, otherwise bit 8 disables it, and bit 2
	 * renders again without the initial mode setup.
	 */
	public void applyOverlay() {
		Bitmap bitmap = this.host.getPhotoView().getBitmap();
		int flags = this.currentFilter.updateOverlay(bitmap.getWidth(), bitmap.getHeight());
		if ((flags & 4) != 0) {
			this.host.getPhotoView().setOverlayObjectEnabled(true);
		} else if ((flags & 8) != 0) {
			this.host.getPhotoView().setOverlayObjectEnabled(false);
		}
		if ((flags & 2) != 0) {
			showFilterMenu(this.currentFilter, false);
		}
	}

	/**
	 * Message 1 reaches the clearing branch of handleMessage, so thumbnails and selection vanish
	 * before the header shape is saved.
	 */
	public void startLoading() {
		this.handler.sendEmptyMessage(1);
		this.header.saveShape();
	}

	/**
	 * With z false the list is always shown. With z true it toggles: a visible list is hidden, the
	 * arrow turns upward and the add button goes away, while a hidden list is shown again.
	 */
	void updateScrollVisibility(boolean z) {
		if (!z || this.scrollList.getVisibility() != View.VISIBLE) {
			this.scrollList.setVisibility(View.VISIBLE);
			this.toggleButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this.context, R.drawable.ic_arrow_down));
			this.addButton.setVisibility(View.VISIBLE);
			return;
		}
		this.scrollList.setVisibility(View.GONE);
		this.toggleButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this.context, R.drawable.ic_arrow_up));
		this.addButton.setVisibility(View.GONE);
	}

	public void refresh() {
		releaseThumbs();
	}

	public void resumeHeader() {
		this.header.onFilterChanged();
	}

	/**
	 * A null filter, or the filter that is already current, does nothing. Otherwise the old filter
	 * is reset before the selection marks move.
	 */
	final void selectFilter(ImageFilter filterEffect) {
		if (filterEffect != null && filterEffect != this.currentFilter) {
			if (this.currentFilter != null) {
				this.currentFilter.reset();
			}
			for (ItemHolder holder : this.thumbs) {
				holder.target.setSelected(holder.icon == filterEffect);
			}
			this.currentFilter = filterEffect;
			// Flag bit 256 of the filter sets whether the overlay is fixed on the photo view.
			this.host.getPhotoView().setOverlayFixed((this.currentFilter.getFlags() & 256) != 0);
			// The new filter is reset and then prepared with the bitmap dimensions before its
			// overlay object is created, so the overlay matches the current image size.
			this.currentFilter.reset();
			this.currentFilter.prepare(this.host.getPhotoView().getBitmapWidth(), this.host.getPhotoView().getBitmapHeight());
			this.host.getPhotoView().setOverlayObject(this.currentFilter.createOverlayObject(this.context));
			this.host.getPhotoView().setOverlayObjectEnabled(true);
			// Saved parameters are loaded before the first render, so that render already uses the
			// stored choices and colours.
			loadParameters(this.currentFilter);
			showFilterMenu(this.currentFilter, true);
		}
	}

	/**
	 * The small size class (below 2) uses 64x42 dp and the others 80x80 dp. The result is divided
	 * by half the density, clamped to 1..2. For example, at density 3.0 the divisor is 1.5, so a
	 * 192-pixel width becomes (int)(128 + 0.5) = 128. At density 2 or less the divisor is 1, and
	 * at 4 or more it is 2.
	 */
	public static void computeThumbSize(Context context, int[] size) {
		int width;
		int height;
		if (toLayoutIndex(FileUtils.getDeviceSizeClass(context)) == 0) {
			width = LocaleManager.dpToPx(context, 64);
			height = LocaleManager.dpToPx(context, 42);
		} else {
			width = LocaleManager.dpToPx(context, 80);
			height = LocaleManager.dpToPx(context, 80);
		}
		float max = Math.max(LocaleManager.getDensity(context) / 2.0f, 1.0f);
		size[0] = (int) ((((float) width) / Math.min(max, 2.0f)) + 0.5f);
		size[1] = (int) ((((float) height) / Math.min(max, 2.0f)) + 0.5f);
	}

	/**
	 * Only colour and choice parameters are stored, as decimal strings under
	 * "<tool>.<filter>.Parameter.<name>". The current stored list and 1 are passed to
	 * putValueList. A null filter is ignored.
	 */
	void saveParameters(ImageFilter filterEffect) {
		if (filterEffect != null) {
			int count = filterEffect.getParameterCount();
			for (int i = 0; i < count; i++) {
				FilterParameter parameter = filterEffect.getParameter(i);
				if (parameter instanceof ColorFilterParameter) {
					String key = this.host.getToolName() + "." + filterEffect.getName() + ".Parameter." + parameter.getName();
					List values = SettingsStore.getInstance().getValueList(key);
					int value = ((ColorFilterParameter) parameter).getValue();
					SettingsStore.getInstance().putValueList(key, values, "" + value, 1);
				} else if (parameter instanceof ChoiceParameter) {
					String key = this.host.getToolName() + "." + filterEffect.getName() + ".Parameter." + parameter.getName();
					List values = SettingsStore.getInstance().getValueList(key);
					int value = ((ChoiceParameter) parameter).getValue();
					SettingsStore.getInstance().putValueList(key, values, "" + value, 1);
				}
			}
		}
	}

	// Approximate memory taken by the thumbnails.
	public static long estimateMemory(Context context) {
		int[] size = {0, 0};
		computeThumbSize(context, size);
		// Counts two 4-byte-per-pixel images plus one 2-byte-per-pixel thumbnail per registered
		// filter. For example, a 128x84 size with 20 filters gives 86016 + 430080 = 516096.
		return ((long) (size[0] * size[1] * 4 * 2)) + FilterRegistry.getFilterCount() * size[0] * size[1] * 2;
	}

	/**
	 * Only the initial run sets the photo view's filter mode from the header. Every run renders in
	 * a TaskDialog, and FilterApplyCallback receives the initial flag when it is done.
	 */
	void showFilterMenu(ImageFilter filterEffect, boolean initial) {
		if (initial) {
			this.host.getPhotoView().setFilterMode(this.header.resolveMode(filterEffect));
		}
		TaskDialog runner = new TaskDialog(this.context);
		runner.setOnDoneListener(new FilterApplyCallback(this, filterEffect, initial));
		runner.start(new ExecutionTask(this, filterEffect));
	}

	/**
	 * Reads back the keys written by saveParameters and uses only the first stored entry. An empty
	 * list leaves the parameter's default, and a value that fails to parse is printed and also
	 * leaves it unchanged.
	 */
	private void loadParameters(ImageFilter filterEffect) {
		if (filterEffect != null) {
			int count = filterEffect.getParameterCount();
			for (int i = 0; i < count; i++) {
				FilterParameter parameter = filterEffect.getParameter(i);
				if (parameter instanceof ColorFilterParameter) {
					String key = this.host.getToolName() + "." + filterEffect.getName() + ".Parameter." + parameter.getName();
					List<SettingsStore.Entry> values = SettingsStore.getInstance().getValueList(key);
					if (values.size() > 0) {
						try {
							((ColorFilterParameter) parameter).setValue(Integer.parseInt(values.get(0).value));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (parameter instanceof ChoiceParameter) {
					String key = this.host.getToolName() + "." + filterEffect.getName() + ".Parameter." + parameter.getName();
					List<SettingsStore.Entry> values = SettingsStore.getInstance().getValueList(key);
					if (values.size() > 0) {
						try {
							((ChoiceParameter) parameter).setValue(Integer.parseInt(values.get(0).value));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	public void clearFilter() {
		this.host.refresh(null);
	}

	public void setBitmap(Bitmap bitmap) {
		// The old state is released first. A null or recycled bitmap then only posts message 0,
		// which redraws the grid from the just-released holders instead of generating new
		// thumbnails.
		releaseThumbs();
		if (bitmap == null || bitmap.isRecycled()) {
			this.handler.sendEmptyMessage(0);
			return;
		}
		// Filter and brush modes and the header preset are reset to 1 before the thumbnails are
		// built in the background.
		this.host.getPhotoView().setFilterMode(1);
		this.host.getPhotoView().setFilterBrushMode(1);
		this.header.setPreset(1, this.host.getToolName());
		this.header.restoreShape();
		TaskDialog runner = new TaskDialog(this.context);
		runner.setMessage(LocaleManager.getString2(this.context, 457));
		runner.setOnDoneListener(new ThumbnailsDoneListener(this));
		runner.start(new ThumbnailTask(this, bitmap));
	}

	/**
	 * Note the naming: true hosts the grid in the horizontal scroll list with its rows laid side
	 * by side, and false stacks the rows in the vertical scroll view.
	 */
	public void setVertical(boolean z) {
		this.filterGrid.setOrientation(z ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		// An Android view can have only one parent, so the grid is detached before it is added to
		// the other host.
		WidgetFactory.removeFromParent(this.filterGrid);
		if (z) {
			this.listContainer.setVisibility(View.VISIBLE);
			this.verticalContainer.setVisibility(View.GONE);
			this.scrollList.addView(this.filterGrid);
		} else {
			this.listContainer.setVisibility(View.GONE);
			this.verticalContainer.setVisibility(View.VISIBLE);
			this.verticalScroll.addView(this.filterGrid);
		}
		int toLayoutIndex = toLayoutIndex(FileUtils.getLayoutSizeClass(this.context));
		// Sizes are applied only when the layout class changes, so repeated calls within the same
		// class just move the grid.
		if (this.layoutMode != toLayoutIndex) {
			this.layoutMode = toLayoutIndex;
			int dpToPx;
			int dpToPx2;
			int dpToPx3;
			int textSize;
			int maxLines;
			if (this.layoutMode == 0) {
				dpToPx = LocaleManager.dpToPx(this.context, 64);
				dpToPx2 = LocaleManager.dpToPx(this.context, 42);
				dpToPx3 = LocaleManager.dpToPx(this.context, 4);
				// The small layout caps the text at 1.15 times the pixel size of 10 dp, which
				// limits large font scales. For example, with 30 px for 10 dp the cap is
				// round(34.5) = 35, so a 39 px text size becomes 35.
				int round = Math.round(1.15f * ((float) LocaleManager.dpToPx(this.context, 10)));
				textSize = LocaleManager.spToPx(this.context, 10);
				if (textSize > round) {
					textSize = round;
				}
				maxLines = 2;
			} else {
				dpToPx = LocaleManager.dpToPx(this.context, 80);
				dpToPx2 = LocaleManager.dpToPx(this.context, 80);
				dpToPx3 = LocaleManager.dpToPx(this.context, 10);
				textSize = LocaleManager.spToPx(this.context, 12);
				maxLines = 3;
			}
			this.thumbParams.width = dpToPx;
			this.thumbParams.height = dpToPx2;
			this.labelParams.width = dpToPx;
			for (ItemHolder holder : this.thumbs) {
				holder.container.setPadding(dpToPx3, 0, dpToPx3, dpToPx3);
				holder.target.setLayoutParams(this.thumbParams);
				holder.label.setLayoutParams(this.labelParams);
				holder.target.setLabelTextSize(textSize);
				WidgetFactory.setTextSizePx(holder.label, textSize);
				holder.label.setMaxLines(maxLines);
			}
		}
	}

	public void setBitmapSize(int width, int height) {
		// Only filters that support a size are resized; the new dimensions are applied and the
		// filter is rendered again without the initial step.
		if (this.currentFilter != null && this.currentFilter.supportsSize()) {
			this.currentFilter.setSize(new int[]{width, height});
			showFilterMenu(this.currentFilter, false);
		}
	}

	/**
	 * Mode changes and activity results go straight to the parameter toolbar.
	 */
	public void onStateChange(int mode) {
		this.paramsPanel.dispatchMode(mode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.paramsPanel.dispatchActivityResult(requestCode, resultCode, data);
	}

	private static int toLayoutIndex(int sizeClass) {
		// Size classes 0 and 1 map to the compact layout (0), and every larger class maps to 1.
		if (sizeClass < 2) {
			return 0;
		}
		return 1;
	}
}
