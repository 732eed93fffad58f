package app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.language.LocaleManager;
import cook.myphoto.editor.R;
import app.effect.filter.ImageFilter;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.DragSortAdapter;
import lib.ui.widget.DragSortListView;
import lib.ui.widget.WidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 글꼴 순서조절 유틸
 */
public class FontOrderUtil {

	/**
	 * 글꼴 순서를 조절하는 창을 띄움.
	 * @param x			순서를 정할 글꼴 항목들
	 * @param srcItems	구성하는 아이템들
	 * @param listener	리스너에 전달되는 Runnable
	 */
	public static void showOrderDialog(BaseActivity act, ImageFilter[] x, ItemHolder[] srcItems, Runnable listener) {

		// The edit copy has one holder per source holder, so `count` also sizes `dstItems`.
		int count = srcItems.length;

		// 리스트에서 편집할 별도의 배열을 만듬.(편집하다 취소를 누르면 원복해야 하니까)
		ItemHolder[] dstItems = new ItemHolder[count];
		// Each slot gets a new holder with only icon and thumbnail copied, so swaps in the list
		// never move the holders in `srcItems`.
		for (int i = 0; i < count; i++) {
			dstItems[i] = new ItemHolder();
			dstItems[i].icon = srcItems[i].icon;
			dstItems[i].thumbnail = srcItems[i].thumbnail;
		}

		// 어댑터 준비
		final FontOrderAdapter adapter = new FontOrderAdapter();
		adapter.setItems(dstItems);

		// 대화상자 준비
		final DialogBuilder db = new DialogBuilder(act);
		db.setButtonText(2, LocaleManager.getString2(act, 50));
		db.setButtonText(1, LocaleManager.getString2(act, 54));
		db.setButtonText(0, LocaleManager.getString2(act, 52));
		db.setTitleAndMessage(null, LocaleManager.getString2(act, 175));
		db.setClickListener(new ReorderDialogListener(count, srcItems, dstItems, listener, x, adapter));
		db.setCancelListener(new ClearArrayDialogListener(count, dstItems, adapter));
		DragSortListView list = WidgetFactory.createDragSortListView(act);
		list.setAdapter(adapter);
		db.setCustomView(list);
		db.show();

	}

	/**
	 * Drag list adapter in which row 0 is pinned: it cannot be moved and its drag handle is
	 * hidden.
	 */
	static class FontOrderAdapter extends DragSortAdapter {

		/**
		 * Empty default so `getCount` returns 0 before `setItems` is called.
		 */
		private ItemHolder[] items = new ItemHolder[0];

		public FontOrderAdapter() {
			super();
		}

		/**
		 * Keeps the caller's array, not a copy, so `moveItem` reorders `dstItems` directly.
		 */
		public void setItems(ItemHolder[] items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, so an item's id changes after every swap.
			return position;
		}

		@Override
		public boolean isEnabled(int arg0) {
			return true;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Context act = parent.getContext();
			LinearLayout layout;
			TextView text;
			ImageView img;
			// Row layout is built once; recycled rows below rely on the text at child 0 and the
			// handle at child 1.
			if (view == null) {
				layout = new LinearLayout(act);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				layout.setMinimumHeight(LocaleManager.dpToPx(act, 48));

				text = WidgetFactory.createTextView(act, Gravity.CENTER_VERTICAL);
				int pad = LocaleManager.dpToPx(act, 8);
				text.setPadding(pad, text.getPaddingTop(), pad, text.getPaddingBottom());
				text.setSingleLine(true);
				text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				layout.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

				img = new ImageView(act);
				// Must equal `getDragHandleId`, or the handle will not start a drag.
				img.setId(1000);
				img.setScaleType(ImageView.ScaleType.CENTER);
				int col = LocaleManager.resolveColor(act, R.color.drag_handle_bg);
				img.setBackgroundColor(col);
				img.setImageDrawable(LocaleManager.getIconTintedDrawable(act, cook.myphoto.editor.R.drawable.ic_move_handle));
				layout.addView(img, new LinearLayout.LayoutParams(LocaleManager.dpToPx(act, 64), ViewGroup.LayoutParams.MATCH_PARENT));
				registerView(img);
			} else {
				layout = (LinearLayout) view;
				text = (TextView) layout.getChildAt(0);
				img = (ImageView) layout.getChildAt(1);
			}

			// HOLDER
			ItemHolder ho = (ItemHolder) getItem(position);
			text.setText(ho.icon.getLabel());
			layout.setBackgroundColor(LocaleManager.resolveColor(act, position == getSelectedPosition() ? cook.myphoto.editor.R.color.widget_item_bg_sel : cook.myphoto.editor.R.color.widget_item_bg_nor));
			// INVISIBLE rather than GONE keeps the handle's 64dp width, so the first label lines
			// up with the rest.
			img.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
			return layout;
		}

		@Override
		public boolean isDraggable(int position) {
			return position != 0;
		}

		@Override
		public boolean moveItem(int srcpos, int dstpos) {
			ItemHolder tmpho = items[srcpos];
			items[srcpos] = items[dstpos];
			items[dstpos] = tmpho;
			return true;
		}

		@Override
		public int getDragHandleId() {
			return 1000;
		}

	}

	/**
	 * 실제로 순서를 조절시키는 동작
	 * @param orgStr	순서 문자열(콤마구분)
	 * @param srcItems	원래 배열
	 * @param dstItems	정렬 결과를 담을 배열
	 */
	public static void applyOrder(String orgStr, ImageFilter[] srcItems, ImageFilter[] dstItems) {

		// 입력보정
		if (orgStr == null) orgStr = "";

		// VARS
		int count = srcItems.length;
		// Lower-cased key to source index; if two keys collide, the later index wins.
		HashMap<String, Integer> map = new HashMap<String, Integer>();

		ArrayList<ImageFilter> list;

		// INTIALIZE
		for (int i = 0; i < count; i++) {
			// `dstItems` must be at least as long as `srcItems`.
			dstItems[i] = srcItems[i];
			ImageFilter fe = dstItems[i]; 

			map.put(fe.getKey().toLowerCase(Locale.US), Integer.valueOf(i));
		}
		list = new ArrayList<ImageFilter>();

		// APPLY ORDER
		String[] names = orgStr.split(",");
		for (String nm : names) {
			nm = nm.toLowerCase(Locale.US);
			// Names with no matching key are ignored.
			if (!map.containsKey(nm)) continue;

			int itemIndex = map.get(nm).intValue();
			// A name repeated in the string finds its slot already nulled and is skipped.
			if (dstItems[itemIndex] == null) continue;

			list.add(dstItems[itemIndex]);
			dstItems[itemIndex] = null;
		}

		// INSERT THE LEFT ITEMS
		// 남은 아이템은 바로 앞 아이템의 뒤에 넣음.
		for (int i = 0; i < count; i++) {
			// Items not named in the string are placed after their source predecessor. With null
			// input every item lands here, so source order is kept.
			if (dstItems[i] == null) continue;

			// GET INDEX
			int insertIndex = (i > 0 ? list.indexOf(srcItems[i - 1]) : -1);

			// INCREASE INDEX
			insertIndex += 1;
			insertIndex = Math.min(Math.max(0, insertIndex), list.size());

			// INSERT
			list.add(insertIndex, dstItems[i]);
		}

		// APPLY
		for (int i = 0; i < count; i++) {
			// Every item was added exactly once, so the list holds exactly `count` entries.
			dstItems[i] = list.get(i);
		}

	}

	/**
	 * 문자열을 만드는 data로 순서를 조절하는 작업
	 * 변경이 있다면 true 반환
	 */
	public static boolean reorder(String orderString, ImageFilter[] srcItems, ItemHolder[] dstItems) {
		// `dstItems` must be as long as `srcItems`; its holders are rewritten in place to follow
		// the sorted order.
		final int count = srcItems.length;

		// SORT
		ImageFilter[] sortedItems = new ImageFilter[count];
		applyOrder(orderString, srcItems, sortedItems);

		// COPY
		ItemHolder[] tmp = new ItemHolder[count];
		// Snapshot, because the loop below overwrites holders that later iterations still need to
		// read.
		for (int i = 0; i < count; i++) {
			tmp[i] = new ItemHolder();
			tmp[i].icon = dstItems[i].icon;
			tmp[i].thumbnail = dstItems[i].thumbnail;
		}

		// REORDERING
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			ImageFilter fe = sortedItems[i];

			for (int j = 0; j < count; j++) {
				// Matched by reference, not equality; a `ImageFilter` with no holder leaves
				// `dstItems[i]` unchanged.
				if (tmp[j].icon != fe) continue;

				dstItems[i].icon = tmp[j].icon;
				dstItems[i].thumbnail = tmp[j].thumbnail;
				// Reports a change only if some holder actually moved.
				if (i != j) changed = true;
				break;
			}

		}

		// RECLAIM
		for (int i = 0; i < count; i++) {
			tmp[i].icon = null;
			tmp[i].thumbnail = null;
			tmp[i] = null;
		}
		return changed;
	}

	/**
	 * 아이템 홀더 배열에서 order를 구함
	 * @param items	아이템 홀더 배열
	 * @return		순서(콤마구분)
	 */
	public static String toOrderString(ItemHolder[] items) {
		// Keys are joined with commas in the form `applyOrder` parses case-insensitively; an empty
		// array gives "".
		String orderStr = "";
		for (int i = 0; i < items.length; i++) {
			orderStr += ((i > 0 ? "," : "") + items[i].icon.getKey());
		}
		return orderStr;
	}

}
