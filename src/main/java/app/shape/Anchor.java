/*
 * Stores one of nine alignment cells (a 3×3 grid of horizontal and vertical directions) plus an
 * unanchored slot at index 9, and places a child box inside a container with computeOffset. It
 * saves as "v2:<index>", and parse reads both that and an older comma-separated pair. The
 * constructor, setAlignment and parse turn index 9 into fallbackIndex when allowUnset is false.
 * showPicker opens a single-choice list, and AnchorPickListener writes the chosen index back and
 * fires onAnchorPicked; parse fires onAnchorLoaded.
 */
package app.shape;

import android.content.Context;
import android.graphics.PointF;
import android.widget.TextView;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;

import java.util.ArrayList;

public final class Anchor {
	/**
	 * Row into positions; the default 9 is the unanchored row.
	 */
	int index = 9;	// 当前选择的项目索引
	/**
	 * Row 4 has directions (0, 0), which centres the child both ways.
	 */
	private int fallbackIndex = 4;  // 当Anchor不允许被设为中性时，强制改为这个索引
	private boolean allowUnset = true;  // 该锚点是否可设置为中性 (即能否不锚)
	/**
	 * Each row holds two label ids for LocaleManager.getString2, then directions from -1 to 1.
	 * Anchored rows follow index = (vertical+1)*3 + (horizontal+1); for example, right-bottom (1,
	 * 1) is row 8.
	 */
	private static final int[][] positions = {	// {水平标签, 垂直标签, 水平方向, 垂直方向}，最后一项为不锚
			{105, 108, -1, -1},
			{106, 108, 0, -1},
			{107, 108, 1, -1},
			{105, 109, -1, 0},
			{106, 109, 0, 0},
			{107, 109, 1, 0},
			{105, 110, -1, 1},
			{106, 110, 0, 1},
			{107, 110, 1, 1},
			{0, 0, 0, 0},
	};
	/**
	 * Called by parse and by AnchorPickListener; copyFrom does not copy it.
	 */
	AnchorListener listener = null;

	/**
	 * 创建一个锚点
	 * @param allowUnset：该锚点是否可以被设置成中性 (若为假，则不允许用户选择“不锚”选项)
	 */
	public Anchor(boolean allowUnset) {
		this.allowUnset = allowUnset;
		if (!this.allowUnset && index == 9)
			index = fallbackIndex;
	}

	/**
	 * 从另一个锚点复制内容。
	 */
	public void copyFrom(Anchor source) {
		index = source.index;
		fallbackIndex = source.fallbackIndex;
		allowUnset = source.allowUnset;
	}

	/**
	 * 将锚点输出为字串的形式。(格式：v2:索引)
	 */
	public String serialize() {
		return "v2:" + index;
	}

	public int getHorizontal() {
		return positions[index][2];
	}

	/**
	 * 直接设置锚点。
	 * @param horizontal: -1为向左，0为居中，1为向右。
	 * @param vertical: -1为向上，0为居中，1为向下。
	 */
	public void setAlignment(int horizontal, int vertical) {
		// Directions are reduced to their sign, so any magnitude maps onto the grid. For example,
		// (5, -3) becomes (1, -1), which is row 2.
		if (horizontal < 0)
			horizontal = -1;
		else if (horizontal > 0)
			horizontal = 1;
		if (vertical < 0)
			vertical = -1;
		else if (vertical > 0)
			vertical = 1;
		// Row 9 also has directions (0, 0), but the loop stops at the first match, so (0, 0)
		// resolves to row 4.
		index = 9;
		for (int i=0; i<positions.length; i++) {
			if (positions[i][2] == horizontal && positions[i][3] == vertical) {
				index = i;
				break;
			}
		}
		if (!allowUnset && index == 9)
			index = fallbackIndex;
	}

	public int getVertical() {
		return positions[index][3];
	}

	/**
	 * 根据锚点的对齐方式，计算出子元素在父容器中的起始坐标。
	 * @param containerWidth: 父容器的宽度
	 * @param containerHeight: 父容器的高度
	 * @param dx: 原始的x坐标
	 * @param dy: 原始的y坐标
	 * @param childWidth: 子元素的宽度
	 * @param childHeight: 子元素的高度
	 * @return 返回计算出的坐标
	 */
	public PointF computeOffset(int containerWidth, int containerHeight, float dx, float dy, float childWidth, float childHeight) {
		// When unanchored, the caller's dx and dy pass through unchanged.
		if (index != 9) {
			int dh = getHorizontal();
			int dv = getVertical();
			// Worked example: container width 100 and child width 40. Left gives 0, right gives
			// 60, and centred gives 30.
			if (dh < 0)
				dx = 0;
			else if (dh > 0)
				dx = containerWidth - childWidth;
			else
				dx = (containerWidth - childWidth) / 2;
			if (dv < 0)
				dy = 0;
			else if (dv > 0)
				dy = containerHeight - childHeight;
			else
				dy = (containerHeight - childHeight) / 2;
		}
		return new PointF(dx, dy);
	}

	/**
	 * 从指定的字串装载锚点。
	 */
	public void parse(String text) {
		int i;
		// An out-of-range or non-numeric value after "v2:" becomes 9. The text itself must not be
		// null, because startsWith runs outside any try.
		if (text.startsWith("v2:")) {
			try {
				i = Integer.parseInt(text.substring(3));
				if (i < 0 || i > 9)
					i = 9;
			} catch (Exception e) {
				e.printStackTrace();
				i = 9;
			}
		} else {
			try {
				// Legacy pair: a first field of 0 means the left column and 2 the right column,
				// with anything else the middle. A second field of 3 means the top row and 5 the
				// bottom row. For example, "2,5" gives 8 and "1,4" gives 9.
				String[] dd = text.split(",");
				if (dd.length >= 2) {
					int d1 = Integer.parseInt(dd[0]);
					int d2 = Integer.parseInt(dd[1]);
					if (d1 == 0)
						if (d2 == 3)
							i = 0;
						else if (d2 == 5)
							i = 6;
						else
							i = 3;
					else if (d1 == 2)
						if (d2 == 3)
							i = 2;
						else if (d2 == 5)
							i = 8;
						else
							i = 5;
					else
						if (d2 == 3)
							i = 1;
						else if (d2 == 5)
							i = 7;
						else
							i = 9;
				} else
					i = 9;
			} catch (Exception e) {
				i = 9;
			}
		}
		index = i;
		if (!allowUnset && index == 9)
			index = fallbackIndex;
		// Listener exceptions are printed, so loading still completes.
		if (listener != null) {
			try {
				listener.onAnchorLoaded(this);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取指定锚点的标签。
	 * @param index: 锚点索引 (0至9)
	 */
	public static String getLabel(Context context, int index) {
		// Row 9 has label id 0 and is shown as the single label 112; other rows join their two
		// labels with " - ".
		if (index < 0 || index > 9)
			return "";
		if (positions[index][0] == 0)
			return LocaleManager.getString2(context, 112);
		else {
			return LocaleManager.getString2(context, positions[index][0]) + " - "
					+ LocaleManager.getString2(context, positions[index][1]);
		}
	}

	/**
	 * 获取当前锚点的标签。
	 */
	public String getLabel(Context context) {
		return getLabel(context, index);
	}

	/**
	 * 显示调节锚点的对话框。(该选择框为单选列表对话框)
	 */
	public void showPicker(Context context, String label, TextView view) {
		DialogBuilder dlg = new DialogBuilder(context);
		dlg.setTitleAndMessage(label, null);
		dlg.setButtonText(2, LocaleManager.getString2(context, 50));

		ArrayList<DialogBuilder.ListItem> list = new ArrayList<>();
		// count is the last index shown, inclusive, so each list position equals its anchor index.
		// The list has 10 items, or 9 when unset is not allowed.
		int count = allowUnset ? 9 : 8;
		for (int i=0; i<=count; i++) {
			list.add(new DialogBuilder.ListItem(getLabel(context, i)));
		}
		// The current index is preselected.
		dlg.setItemList(list, index);
		dlg.setItemSelectListener(new AnchorPickListener(this, view, context));
		dlg.setClickListener(new AnchorDismissListener(this));
		dlg.show();
	}

	public interface AnchorListener {

		/**
		 * 在锚点装载数据后调用此委托。
		 */
		void onAnchorLoaded(Anchor anchor);

		/**
		 * 当用户调整锚点后，调用此委托。
		 */
		void onAnchorPicked(Anchor anchor);
	}

}
