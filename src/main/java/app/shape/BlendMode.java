/*
 * Holds the selected entry of a fixed, ordered table of blend modes. An entry can be applied as a
 * Paint transfer mode or as a Canvas.drawColor mode. It saves as "v2:<name>"; on parse, an unknown
 * name or a missing prefix falls back to entry 0, "normal". showPicker lists the entries in table
 * order, so a chosen row maps to the same index. Selection goes to PickerListener and button
 * clicks go to BlendModeMenuListener.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.TextView;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;

import java.util.ArrayList;

/**
 * 色彩混合模式 (这跟 Android 的 PorterDuff 颇类似)
 */

public final class BlendMode {
	int index = 0;      // 当前模式的索引 (参见 entries 列表)

	/**
	 * Joins a saved name, a label id, the mode used by drawColor, and the Paint transfer mode.
	 */
	private static class BlendModeEntry {
		private String name;            // 模式的名称
		private int labelResId;         // 显示在界面上的标签资源标识
		private PorterDuff.Mode mode;   // 用于 Canvas.drawColor 的混合模式
		private PorterDuffXfermode xfermode;

		public BlendModeEntry(String name, int labelResId, PorterDuff.Mode mode, PorterDuffXfermode xfermode) {
			this.name = name;
			this.labelResId = labelResId;
			this.mode = mode;
			this.xfermode = xfermode;
		}

		public String getLabel(Context context) {
			return LocaleManager.getString2(context, labelResId);
		}
	}

	/**
	 * Saved text uses names, so it does not depend on position. However, the index held by each
	 * instance and isMultiply's check for position 2 depend on this order.
	 */
	private static ArrayList<BlendModeEntry> entries = new ArrayList<>();

	static {
		// 注意：xfermode=null表示当mode=NORMAL来处理
		entries.add(new BlendModeEntry("normal", 315, PorterDuff.Mode.SRC_OVER, null));
		entries.add(new BlendModeEntry("screen", 316, PorterDuff.Mode.SCREEN, new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
		entries.add(new BlendModeEntry("multiply", 317, PorterDuff.Mode.MULTIPLY, new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)));
		entries.add(new BlendModeEntry("darken", 318, PorterDuff.Mode.DARKEN, new PorterDuffXfermode(PorterDuff.Mode.DARKEN)));
		entries.add(new BlendModeEntry("lighten", 319, PorterDuff.Mode.LIGHTEN, new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)));
		entries.add(new BlendModeEntry("overlay", 320, PorterDuff.Mode.OVERLAY, new PorterDuffXfermode(PorterDuff.Mode.OVERLAY)));
		entries.add(new BlendModeEntry("add", 321, PorterDuff.Mode.ADD, new PorterDuffXfermode(PorterDuff.Mode.ADD)));
	}

	/**
	 * Linear search with case-sensitive equals. For example, "Screen" does not match "screen" and
	 * falls back to 0.
	 */
	public void selectByName(String name) {
		for (int i=0; i<entries.size(); i++) {
			if (entries.get(i).name.equals(name)) {
				index = i;
				return;
			}
		}
		index = 0;
	}

	/**
	 * 将混合模式输出为字串的形式 (格式：v2:xxxx)
	 */
	public String serialize() {
		return "v2:" + entries.get(index).name;
	}

	/**
	 * 从另一个混合模式复制内容
	 */
	public void copyFrom(BlendMode source) {
		index = source.index;
	}

	/**
	 * 从指定的字符串解析混合模式。(格式：v2:xxxx)
	 */
	public void parse(String text) {
		// For example, "v2:add" selects index 6; text without the prefix gives "normal". A null
		// text throws on startsWith.
		if (text.startsWith("v2:"))
			selectByName(text.substring(3));
		else
			selectByName("");
	}

	/**
	 * 返回一组混合模式，每项为 (模式名称, 显示的文字) 的配对。
	 * @param context: 当前的环境
	 */
	public static ArrayList<androidx.core.util.Pair<String, String>> getDisplayNames(Context context) {
		// Pairs come out in table order, so a list position matches an entry index.
		ArrayList<androidx.core.util.Pair<String, String>> list = new ArrayList<>();
		for (BlendModeEntry bme : entries) {
			list.add(androidx.core.util.Pair.create(bme.name, bme.getLabel(context)));
		}
		return list;
	}

	/**
	 * 取得混合模式的名称
	 */
	public String getName() {
		return entries.get(index).name;
	}

	/**
	 * 取得混合模式长标签
	 */
	public String getLabel(Context context) {
		return entries.get(index).getLabel(context);
	}

	/**
	 * 将混合模式应用于一个Paint中 (用于绘制)。
	 */
	public void applyTo(Paint paint) {
		// For "normal" this sets null, which clears any earlier transfer mode on the paint.
		paint.setXfermode(entries.get(index).xfermode);
	}

	/**
	 * 将混合模式应用于一个Canvas中。
	 * @param color：要混合的目标颜色
	 */
	public void drawOn(Canvas canvas, int color) {
		// Uses the PorterDuff mode rather than the xfermode, so "normal" fills with SRC_OVER here.
		canvas.drawColor(color, entries.get(index).mode);
	}

	/**
	 * 判断混合模式是不是“正片叠底”模式。
	 */
	public boolean isMultiply() {
		// Entry 2 is "multiply" in the static table.
		return index == 2;
	}

	/**
	 * 清除混合模式，相当于NORMAL模式。
	 */
	public static void clearXfermode(Paint paint) {
		paint.setXfermode(null);
	}

	/**
	 * 显示混合模式的选择框。（该选择框为列表对话框）
	 */
	public void showPicker(final Context context, final TextView view, final ShapeAction action, final EditableItem item) {
		DialogBuilder dlg = new DialogBuilder(context);
		dlg.setTitleAndMessage(LocaleManager.getString2(context, 314), null);
		dlg.setButtonText(1, LocaleManager.getString2(context, 59));
		dlg.setButtonText(0, LocaleManager.getString2(context, 51));

		ArrayList<DialogBuilder.ListItem> list = new ArrayList<>();
		for (int i=0, end=entries.size(); i<end ; i++) {
			list.add(new DialogBuilder.ListItem(entries.get(i).getLabel(context)));
		}
		// The current mode is preselected.
		dlg.setItemList(list, index);
		dlg.setItemSelectListener(new PickerListener(this, view, context, action, item));
		dlg.setClickListener(new BlendModeMenuListener(this, context));
		dlg.show();
	}
}
