/*
 * Models crop aspect-ratio presets and builds the dialogs that manage them. Eleven built-in ratios
 * sit in a fixed list whose first entry, 0x0, shows localized label 639. User ratios live in
 * SettingsStore under "Crop.RatioList" as "w" and "h" ints, capped at ten. The manage dialog shows
 * them through RatioEditAdapter, whose addRatio checks the cap and duplicates before storing,
 * while the reorder dialog edits a copied array through RatioOrderAdapter. applyOrder and
 * joinRatios convert between preset arrays and a comma-separated order such as "16x9,4x3".
 */
package app.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import cook.myphoto.editor.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.filesave.StringTemplate;
import core.settings.SettingsStore;
import app.language.LocaleManager;
import lib.ui.widget.ListAdapterBase;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.DragSortAdapter;
import lib.ui.widget.DragSortListView;
import lib.ui.widget.ItemLayout;
import lib.ui.widget.WidgetFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RatioPreset {
	/**
	 * Shared, fixed-size defaults; every entry has id 0 and stores its width at least as large as
	 * its height, so addRatio's landscape-first normalization can match them.
	 */
	private static final List<RatioPreset> RATIOS = Arrays.asList(new RatioPreset[]{
			new RatioPreset(0, 0, 0),
			new RatioPreset(0, 1, 1),
			new RatioPreset(0, 3, 2),
			new RatioPreset(0, 4, 3),
			new RatioPreset(0, 16, 9),
			new RatioPreset(0, 21, 9),
			new RatioPreset(0, 3, 1),
			new RatioPreset(0, 5, 3),
			new RatioPreset(0, 5, 4),
			new RatioPreset(0, 8, 3),
			new RatioPreset(0, 8, 5)
	});
	private final int width;
	private final int height;
	private final long id;
	/**
	 * Flips what getWidth and getHeight return; formatRatio, matches and the stored fields ignore
	 * it.
	 */
	private boolean swapped = false;

	public RatioPreset(long id, int width, int height) {
		this.id = id;
		this.width = width;
		this.height = height;
		resetOrientation();
	}

	/**
	 * Unswapped, this returns the stored height and getHeight returns the stored width; getLabel
	 * prints getHeight first, so (16, 9) reads "16 : 9", and "9 : 16" after toggleOrientation.
	 */
	public int getWidth() {
		return swapped ? width : height;
	}

	public int getHeight() {
		return swapped ? height : width;
	}

	/**
	 * Built from the stored values only, so the key stays the same whichever orientation is shown:
	 * (16, 9) gives "16x9".
	 */
	public String formatRatio() {
		return width + "x" + height;
	}

	public void resetOrientation() {
		swapped = false;
	}

	public void toggleOrientation() {
		swapped = !swapped;
	}

	public long getId() {
		return id;
	}

	public String getLabel(Context context) {
		// A stored width of 0 marks the free-ratio default, which is shown by name instead of
		// numbers.
		if (width == 0) {
			return LocaleManager.getString2(context, 639);
		} else {
			return getHeight() + " : " + getWidth();
		}
	}

	/**
	 * Compares stored values and ignores swapped; (16, 9) does not match (9, 16).
	 */
	public boolean matches(int w, int h) {
		return width == w && height == h;
	}

	public static List<RatioPreset> getDefaults() {
		return RATIOS;
	}

	/**
	 * Keeps the first ten entries, in the order getEntries returns them, whose "w" and "h" are
	 * both above 0. A RatioEditAdapter runs this when created, so opening the manage dialog
	 * already prunes storage.
	 */
	public static List<RatioPreset> loadRatios() {
		List<RatioPreset> ratios = new ArrayList<RatioPreset>();
		List<SettingsStore.CurveSettings> settings = SettingsStore.getInstance().getEntries("Crop.RatioList");
		for (SettingsStore.CurveSettings s : settings) {
			int w = s.getInt("w", 0);
			int h = s.getInt("h", 0);
			if (w > 0 && h > 0 && ratios.size() < 10) {
				ratios.add(new RatioPreset(s.id, w, h));
			} else {
				// invalid or surplus entries are removed from storage
				if (s.id >= 0) {
					SettingsStore.getInstance().deleteEntry(s.id);
				}
			}
		}
		return ratios;
	}

	static void showAddRatioDialog(Context context, final RatioEditAdapter adapter) {
		// Returns at once, after the limit error, when ten user ratios already exist and before
		// any view is built.
		if (!adapter.checkLimit(context)) {
			return;
		}
		DialogBuilder dlgBuilder = new DialogBuilder(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Weight 1 on both field containers splits the row between width and height, leaving the "
		// : " label at its own size.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		EditText edtWidth = new TextInputEditText(context);
		edtWidth.setInputType(InputType.TYPE_CLASS_NUMBER);
		// NEXT moves focus from the width field to the height field, and the height field uses
		// DONE.
		edtWidth.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
		edtWidth.setMinimumWidth(LocaleManager.dpToPx(context, 90));

		TextInputLayout textLayout = new TextInputLayout(context);
		textLayout.addView(edtWidth);
		textLayout.setHint(LocaleManager.getString2(context, 100));
		layout.addView(textLayout, layoutParams);

		TextView textView = WidgetFactory.createPlainTextView(context);
		textView.setText(" : ");
		layout.addView(textView);

		EditText edtHeight = new TextInputEditText(context);
		edtHeight.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtHeight.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		edtHeight.setMinimumWidth(LocaleManager.dpToPx(context, 90));
		// A fresh container for the height field, since the width's container is already in the
		// row.
		textLayout = new TextInputLayout(context);
		textLayout.addView(edtHeight);
		textLayout.setHint(LocaleManager.getString2(context, 101));

		layout.addView(textLayout, layoutParams);

		// Button 2 gets string 50 and button 0 gets string 627; the listener receives both fields,
		// the adapter and the context.
		dlgBuilder.setButtonText(2, LocaleManager.getString2(context, 50));
		dlgBuilder.setButtonText(0, LocaleManager.getString2(context, 627));
		dlgBuilder.setButtonClickListener(new SizeInputDialogListener(edtWidth, edtHeight, adapter, context));
		dlgBuilder.setCustomView(layout);
		dlgBuilder.show();
	}

	public static void showReorderDialog(final BaseActivity context, final RatioPreset[] defaultRatios,
																			 RatioPreset[] inputRatios,
																			 final RatiosChangeListener listener) {
		// Copies the references into a new array so dragging rows reorders only this copy, not the
		// caller's array; the presets themselves are shared.
		final RatioPreset[] ratios = new RatioPreset[inputRatios.length];
		for (int i = 0; i < ratios.length; i++) {
			ratios[i] = inputRatios[i];
		}

		final RatioOrderAdapter adapter = new RatioOrderAdapter();
		adapter.setRatios(ratios);
		final DialogBuilder dlg = new DialogBuilder(context);
		dlg.setButtonText(2, LocaleManager.getString2(context, 50));
		dlg.setButtonText(1, LocaleManager.getString2(context, 54));
		dlg.setButtonText(0, LocaleManager.getString2(context, 52));
		dlg.setTitleAndMessage(null, LocaleManager.getString2(context, 175));
		// The button listener gets the working copy, its length and the defaults; cancelling goes
		// to DialogActionListener2 with the adapter.
		dlg.setButtonClickListener(new ArrayCopyDialogListener(listener, ratios, ratios.length, defaultRatios, adapter));
		dlg.setCancelListener(new DialogActionListener2(adapter));
		DragSortListView list = WidgetFactory.createDragSortListView(context);
		list.setAdapter(adapter);
		dlg.setCustomView(list);
		dlg.show();
	}

	public static void showManageDialog(final BaseActivity context, final OnDoneListener listener) {
		DialogBuilder dialog = new DialogBuilder(context);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_preset_list, null);
		ListView listView = (ListView) dialogView.findViewById(cook.myphoto.editor.R.id.listview);
		// Creating the adapter loads, and so prunes, the stored user ratios.
		final RatioEditAdapter adapter = new RatioEditAdapter();
		listView.setAdapter(adapter);

		Button btnToDefault = (Button) dialogView.findViewById(cook.myphoto.editor.R.id.button_backup);
		btnToDefault.setText(LocaleManager.getString2(context, 654));
		TooltipCompat.setTooltipText(btnToDefault, btnToDefault.getText());

		final ImageButton btnAdd = (ImageButton) dialogView.findViewById(cook.myphoto.editor.R.id.button_add);
		btnAdd.setImageDrawable(LocaleManager.getIconTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_plus));
		TooltipCompat.setTooltipText(btnAdd, LocaleManager.getString2(context, 627));

		final ImageButton btnEdit = (ImageButton) dialogView.findViewById(cook.myphoto.editor.R.id.button_edit);
		btnEdit.setImageDrawable(LocaleManager.getIconTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_delete));
		TooltipCompat.setTooltipText(btnEdit, LocaleManager.getString2(context, 69));

		// The add button's listener also gets the list and the edit button, and the delete-icon
		// button uses SelectAllClickListener with the list.
		btnToDefault.setOnClickListener(new BackupDefaultsListener(context));
		btnAdd.setOnClickListener(new ListClickListener(listView, btnEdit, context, adapter));
		btnEdit.setOnClickListener(new SelectAllClickListener(btnEdit, listView));
		dialog.setTitleAndMessage(LocaleManager.getString2(context, 626), null);
		dialog.setButtonText(2, LocaleManager.getString2(context, 51));
		// Only button 2 (string 51) is set; cancelling hands the adapter and the done listener to
		// CallbackDialogListener.
		dialog.setButtonClickListener(new PanelCallback());
		dialog.setCancelListener(new CallbackDialogListener(adapter, listener));
		dialog.setCustomView(dialogView);
		dialog.show();
	}

	// Copies inRatios into outRatios in the order given by the comma-separated orderString;
	// entries not named there are inserted right after their predecessor in inRatios.
	public static void applyOrder(String orderString, RatioPreset[] inRatios, RatioPreset[] outRatios) {
		// A null order behaves as empty, and "".split(",") yields one empty name that matches
		// nothing, so only the fallback pass below places presets.
		if (orderString == null) {
			orderString = "";
		}
		// outRatios needs at least inRatios.length slots. Keys are lowercased labels such as
		// "16x9", and a repeated label keeps only its last index in the map.
		int length = inRatios.length;
		final Map<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < length; i++) {
			outRatios[i] = inRatios[i];
			map.put(inRatios[i].formatRatio().toLowerCase(Locale.US), i);
		}
		List<RatioPreset> list = new ArrayList<RatioPreset>();
		String[] s = orderString.split(",");
		for (String x : s) {
			x = x.toLowerCase(Locale.US);
			if (map.containsKey(x)) {
				int col = map.get(x);
				// Nulling the slot takes each preset at most once, so a name repeated in
				// orderString is skipped the second time.
				if (outRatios[col] != null) {
					list.add(outRatios[col]);
					outRatios[col] = null;
				}
			}
		}

		// Presets that are not named are inserted after their predecessor from inRatios, or at the
		// front when i is 0; indexOf compares by identity. Example: [A,B,C,D] with order "c,a"
		// gives [C,A], then B after A gives [C,A,B], then D after C gives [C,D,A,B].
		for (int i = 0; i < length; i++) {
			if (outRatios[i] != null) {
				int index = i > 0 ? list.indexOf(inRatios[i - 1]) : -1;
				index = Math.max(0, index + 1);
				index = Math.min(index, list.size());
				list.add(index, outRatios[i]);
			}
		}
		// By now each preset has been added exactly once, so the list holds length items to copy
		// back.
		for (int i = 0; i < length; i++) {
			outRatios[i] = list.get(i);
		}
	}

	/**
	 * Joins stored labels with commas, the form applyOrder reads: [(16,9),(4,3)] gives "16x9,4x3",
	 * and an empty array gives "".
	 */
	public static String joinRatios(RatioPreset[] ratios) {
		String str = "";
		for (int i = 0; i < ratios.length; i++) {
			str += (i > 0 ? "," : "") + ratios[i].formatRatio();
		}
		return str;
	}

	public interface OnDoneListener {
		void onDone();
	}

	public interface RatiosChangeListener {
		void onRatiosChanged(RatioPreset[] ratios);
	}

	/**
	 * Backs the manage dialog's list with the stored user ratios, loaded once at construction, and
	 * checks new entries against the defaults.
	 */
	static class RatioEditAdapter extends ListAdapterBase {
		final List<RatioPreset> ratios;
		private final List<RatioPreset> defaults;
		/**
		 * Shows or hides the delete button on each bound row; changing it through setEditable
		 * rebinds the rows.
		 */
		private boolean mEditable;
		/**
		 * Package-visible; within this class it is set to true only in addRatio.
		 */
		boolean changed;

		public RatioEditAdapter() {
			mEditable = false;
			changed = false;
			ratios = RatioPreset.loadRatios();
			defaults = RatioPreset.getDefaults();
		}

		public boolean isChanged() {
			return changed;
		}

		@Override
		public int getCount() {
			return ratios.size();
		}

		@Override
		public Object getItem(int position) {
			return ratios.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			ImageButton btnDel;
			// Recycled rows are cast to ItemLayout and must hold the text at child 0 and the
			// delete button at child 1, as built below.
			ItemLayout view = (ItemLayout) convertView;
			if (view == null) {
				Context context = parent.getContext();
				view = new ItemLayout(context);
				view.setOrientation(LinearLayout.HORIZONTAL);
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setBackgroundResource(cook.myphoto.editor.R.drawable.widget_item_bg);
				int padding = LocaleManager.getDimenPixelSize(context, cook.myphoto.editor.R.dimen.preset_row_padding);
				view.setPadding(padding, 0, padding, 0);
				view.setMinimumHeight(LocaleManager.getDimenPixelSize(context, cook.myphoto.editor.R.dimen.preset_row_min_height));
				textView = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
				textView.setSingleLine(true);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParams.weight = 1.0f;
				view.addView(textView, layoutParams);
				btnDel = new ImageButton(context);
				btnDel.setImageDrawable(LocaleManager.getIconTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_remove));
				btnDel.setPadding(0, 0, 0, 0);
				btnDel.setBackgroundColor(Color.TRANSPARENT);
				btnDel.setOnClickListener(new RemoveTagClickListener(this));
				view.addView(btnDel);
				registerView(btnDel);
			} else {
				textView = (TextView) view.getChildAt(0);
				btnDel = (ImageButton) view.getChildAt(1);
			}
			RatioPreset preset = (RatioPreset) getItem(position);
			// The preset tag is refreshed on each bind, so a recycled delete button carries the
			// row's current preset to RemoveTagClickListener.
			btnDel.setTag(preset);
			btnDel.setVisibility(mEditable ? View.VISIBLE : View.GONE);
			textView.setText(preset.getLabel(parent.getContext()));
			return view;
		}

		public void setEditable(boolean enabled) {
			mEditable = enabled;
			notifyDataSetChanged();
		}

		public boolean checkLimit(Context context) {
			// Ten matches the cap that loadRatios keeps; the context must be a BaseActivity for
			// the error call.
			boolean result = ratios.size() < 10;
			if (!result) {
				StringTemplate template = new StringTemplate(LocaleManager.getString2(context, 634));
				template.put("max", "10");
				((BaseActivity) context).showError(template.render(), null, null);
			}
			return result;
		}

		public boolean addRatio(Context context, int w, int h) {
			// Square ratios are refused outright, since 1:1 is a default, and so are zero or
			// negative sides.
			if (w <= 0 || h <= 0 || w == h) {
				return false;
			}
			if (!checkLimit(context)) {
				return false;
			}
			// Orients every ratio landscape-first, so 9 : 16 is stored and compared as 16 : 9 and
			// is then rejected as a duplicate of the default.
			if (h > w) {
				int temp = h;
				h = w;
				w = temp;
			}
			boolean exists = false;
			for (RatioPreset ratio : defaults) {
				if (ratio.matches(w, h)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				for (RatioPreset ratio : ratios) {
					if (ratio.matches(w, h)) {
						exists = true;
						break;
					}
				}
			}
			if (exists) {
				StringTemplate template = new StringTemplate(LocaleManager.getString2(context, 633));
				template.put("name", w + " : " + h);
				((BaseActivity) context).showError(template.render(), null, null);
				return false;
			} else {
				SettingsStore.CurveSettings settings = new SettingsStore.CurveSettings();
				// The entry name is the current time in milliseconds; loadRatios reads back only
				// "w" and "h".
				settings.name = "" + new Date().getTime();
				settings.setInt("w", w);
				settings.setInt("h", h);
				long id = SettingsStore.getInstance().addEntry("Crop.RatioList", settings);
				// A negative id from addEntry leaves the list unchanged and returns false.
				if (id >= 0) {
					ratios.add(new RatioPreset(id, w, h));
					notifyDataSetChanged();
					changed = true;
					return true;
				}
				return false;
			}
		}
	}

	/**
	 * Serves the reorder dialog straight from the array it is given, so moveItem changes that
	 * array in place.
	 */
	static class RatioOrderAdapter extends DragSortAdapter {
		private RatioPreset[] ratios = new RatioPreset[0];

		public RatioOrderAdapter() {}

		public void setRatios(RatioPreset[] inRatios) {
			ratios = inRatios;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return ratios.length;
		}

		@Override
		public Object getItem(int post) {
			return ratios[post];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getDragHandleId() {
			// Matches the id given to each row's handle view below.
			return 1000;
		}

		@Override
		public boolean isDraggable(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			LinearLayout layout;
			Context context = parent.getContext();
			if (convertView == null) {
				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				layout.setMinimumHeight(LocaleManager.dpToPx(context, 48));
				textView = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
				int padding = LocaleManager.dpToPx(context, 8);
				textView.setPadding(padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());
				textView.setSingleLine(true);
				textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				// Width 0 with weight 1 lets the text fill whatever space the 64dp handle leaves,
				// ellipsized in the middle when too long.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				layout.addView(textView, lp);
				ImageView handle = new ImageView(context);
				handle.setId(1000);
				handle.setScaleType(ImageView.ScaleType.CENTER);
				handle.setBackgroundColor(LocaleManager.resolveColor(context, R.color.drag_handle_bg));
				handle.setImageDrawable(LocaleManager.getIconTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_move_handle));
				layout.addView(handle, new LinearLayout.LayoutParams(LocaleManager.dpToPx(context, 64),
						LinearLayout.LayoutParams.MATCH_PARENT));
				registerView(handle);
			} else {
				layout = (LinearLayout) convertView;
				textView = (TextView) layout.getChildAt(0);
			}
			RatioPreset ratio = (RatioPreset) getItem(position);
			textView.setText(ratio.getLabel(context));
			// The row at the selected position gets the selection background, and every other row
			// is reset to the normal one, because recycled rows may carry the old color.
			layout.setBackgroundColor(LocaleManager.resolveColor(context,
					position == getSelectedPosition() ? cook.myphoto.editor.R.color.widget_item_bg_sel
							: cook.myphoto.editor.R.color.widget_item_bg_nor));
			return layout;
		}

		@Override
		public boolean moveItem(int position, int toPosition) {
			RatioPreset temp = ratios[position];
			ratios[position] = ratios[toPosition];
			ratios[toPosition] = temp;
			return true;
		}
	}
}
