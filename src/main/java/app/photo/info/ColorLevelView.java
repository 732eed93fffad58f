/*
 * Draws and edits level knobs for four channels over an image histogram; channels 0 to 2 are
 * tinted red, green and blue, and channel 3 uses the theme colours. Knob positions live in
 * CurveData.Channel objects as fractions of the content width. draw and hitKnob compute the same
 * knob layout, so a touch lands on what was drawn. A down, move, up or cancel sequence picks a
 * knob, drags it between its neighbours, then either publishes every channel through pushValues or
 * restores the position it had before the drag.
 */
package app.photo.info;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;

import app.language.LocaleManager;
import core.settings.SettingsStore;
import cook.myphoto.editor.R;

import java.util.Arrays;

public class ColorLevelView extends EditorControl {
	/**
	 * Value of activeKnob while no knob is being dragged; every touch handler except hitKnob does
	 * nothing while it holds this value.
	 */
	private static final int INVALID_INDEX = -1;
	/**
	 * Keeps raw histogram counts and per-bin bar tops as a fraction of the bar height. setCounts
	 * builds the new arrays outside the lock and swaps both together, so drawBars never sees one
	 * array without its pair.
	 */
	private static class HistogramDrawer {
		private final Path barPath = new Path();
		private final Paint barPaint;
		private long[][] rawCounts;
		private float[][] normalized;
		/**
		 * Channel indices in drawing order; the last entry is painted on top.
		 */
		private int[] order = {0, 1, 2, 3};
		private int selected = 0;

		public HistogramDrawer() {
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(false);
			paint.setFilterBitmap(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(0);
			barPaint = paint;
		}

		// The selected channel is moved to the end so it is drawn on top.
		public synchronized void select(int channel) {
			this.selected = channel;
			// For example, select(1) gives order {0, 2, 3, 1}. A channel outside 0..3 matches no
			// j, so order becomes {0, 1, 2, 3} and i reaches 4, leaving no slot for it.
			int i = 0;
			for (int j = 0; j < order.length; ++j) {
				if (j != this.selected) {
					order[i] = j;
					i += 1;
				}
			}
			if (i < order.length) {
				order[i] = this.selected;
			}
		}

		/**
		 * Expects at least four rows of 256 bins each. Sorting a clone leaves the caller's arrays
		 * in their original order.
		 */
		public void setCounts(long[][] counts) {
			if (counts == null) {
				return;
			}
			// Per channel, the average of the 15 largest bins is used as the scale.
			final long[] max = new long[4];
			for (int i = 0; i < 4; ++i) {
				final long[] clone = counts[i].clone();
				Arrays.sort(clone);
				long avg = 0;
				for (int j = 0; j < 15; ++j) {
					avg += clone[255 - j];
				}
				max[i] = avg / 15;
			}
			// Only channels 0..2 set the common scale, and it is kept at least 1 so the division
			// below cannot be by zero.
			long maxMax = Math.max(Math.max(max[0], Math.max(max[1], max[2])), 1);
			float[][] normalized = new float[4][];
			for (int i = 0; i < 4; ++i) {
				normalized[i] = new float[256];
				for (int j = 0; j < 256; ++j) {
					// Stores the top of the bar as a fraction of the height. With maxMax 1000, a
					// count of 250 gives 0.75, so the bar fills the bottom quarter; any count of
					// 1000 or more gives 0, a full-height bar.
					normalized[i][j] = 1 - Math.min(1f, counts[i][j] / (float)maxMax);
				}
			}
			synchronized (this) {
				rawCounts = counts;
				this.normalized = normalized;
			}
		}

		protected synchronized void drawBars(Canvas canvas, int width, int height) {
			if (rawCounts == null) {
				return;
			}
			// Splits the width into 256 equal columns; a width of 512 gives 2 pixels per bin.
			final float barWidth = (float)width / 256;
			for (int i = 0; i < order.length; ++i) {
				final int channel = order[i];
				final float[] data = normalized[channel];
				final int color;
				if (channel == selected) {
					if (channel >= 3) {
						color = 0x00CCCCCC;
					} else {
						// Shifting the red byte right by 8 per channel gives 0xCC0000, 0x00CC00
						// and 0x0000CC for channels 0, 1 and 2. Unselected channels use the dimmer
						// 0x90 in the same way.
						color = 0x00CC0000 >> (8 * channel);
					}
				} else {
					if (channel >= 3) {
						color = 0x00909090;
					} else {
						color = 0x00900000 >> (8 * channel);
					}
				}
				barPaint.setColor(0xFF000000 | color);
				barPath.reset();
				float left = 0;
				for (int j = 0; j < 256; ++j) {
					// A value of 1 means a zero count, which would be an empty rectangle, so it is
					// skipped.
					if (data[j] != 1) {
						barPath.addRect(left, data[j] * height, left + barWidth, height, Path.Direction.CW);
					}
					left += barWidth;
				}
				canvas.drawPath(barPath, barPaint);
			}
		}
	}

	/**
	 * Index 3 is the combined channel. Every slot is filled in the constructor before reset()
	 * runs, because reset() calls into each one.
	 */
	private final CurveData.Channel[] channels = new CurveData.Channel[4];
	private final HistogramDrawer histogramDrawer = new HistogramDrawer();

	private final int knobRadius;
	private final int knobFillColor;
	private final int knobOutlineColor;
	private final int gridColor;
	private final int guideColor;

	private final Paint fillPaint;
	private final Paint dashedPaint;
	private final Paint guidePaint;
	private final Paint textPaint;

	private final int strokeWidth;
	private final int minSize;
	private final int iconSize;
	private Drawable toggleIcon;

	/**
	 * Together with touchPoint and knobOffset, this is the drag state set by hitKnob. knobOffset
	 * keeps the grab point inside the knob so the knob does not jump under the finger.
	 */
	private int activeKnob = INVALID_INDEX;
	private final PointF touchPoint = new PointF();
	private final PointF knobOffset = new PointF();

	private int channel;

	/**
	 * Position of the dragged knob before the drag; cancelDrag puts it back.
	 */
	private float originalValue;
	private String[] labels = new String[5];
	/**
	 * Set once data is accepted, so setHistogram ignores later data until reset() clears it.
	 */
	private boolean histogramLoaded;
	private final Rect textBounds = new Rect();

	public synchronized void setChannel(int channel) {
		// Clamps to 0..3, so 7 selects 3 and -2 selects 0.
		this.channel = Math.min(Math.max(0, channel), 3);
		histogramDrawer.select(this.channel);
		postInvalidate();
	}

	@Override
	public int getContentWidth() {
		// Removes a margin of knobRadius + 1 on each side so knobs at 0 or 1 are drawn fully
		// inside the view.
		return super.getContentWidth() - (knobRadius + 1) * 2;
	}

	@Override
	public synchronized void reset() {
		channel = 3;
		for (int i = 0; i < channels.length; ++i) {
			channels[i].reset();
		}
		histogramLoaded = false;
		histogramDrawer.select(channel);
	}

	public int getChannel() {
		return channel;
	}

	public synchronized void resetAll() {
		for (int i = 0; i < channels.length; ++i) {
			channels[i].reset();
		}
		pushValues();
	}

	/**
	 * Collects level values from all four channels and publishes them in one call. Drags call it
	 * only on release, so values are not published while a knob is moving.
	 */
	private void pushValues() {
		final int[][] levels = new int[4][];
		for (int i = 0; i < channels.length; ++i) {
			levels[i] = channels[i].getLevelValues();
		}
		publishValues(0, levels);
	}

	public SettingsStore.CurveSettings getLevels() {
		return CurveData.toSettings(channels);
	}

	public synchronized void resetChannel(int index) {
		// An index outside 0..3 changes and publishes nothing.
		if (index >= 0 && index < 4) {
			channels[index].reset();
		} else {
			return;
		}
		pushValues();
	}

	public ColorLevelView(HostView host) {
		super(host);

		final Context context = host.getContext();

		for (int i = 0; i < channels.length; ++i) {
			channels[i] = new CurveData.Channel();
		}

		reset();

		knobRadius = LocaleManager.getDimenPixelSize(context, R.dimen.photo_view_knob_radius);
		knobFillColor = LocaleManager.resolveColor(context, R.color.knob_in);
		knobOutlineColor = LocaleManager.resolveColor(context, R.color.knob_out);
		gridColor = LocaleManager.resolveColor(context, R.color.line_in);
		guideColor = LocaleManager.resolveColor(context, R.color.line_out);
		strokeWidth = LocaleManager.getDensityBucket(context);
		minSize = LocaleManager.getDensityIconSize(context);

		final Paint knobPaint = new Paint();
		knobPaint.setAntiAlias(true);
		knobPaint.setDither(false);
		knobPaint.setFilterBitmap(true);
		knobPaint.setStyle(Paint.Style.FILL);
		knobPaint.setStrokeJoin(Paint.Join.ROUND);
		knobPaint.setStrokeCap(Paint.Cap.ROUND);
		knobPaint.setStrokeWidth(0);
		fillPaint = knobPaint;

		final Paint dashedPaint = new Paint();
		dashedPaint.setAntiAlias(true);
		dashedPaint.setDither(false);
		dashedPaint.setFilterBitmap(true);
		dashedPaint.setColor(0xFFFFFFFF);
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setStrokeJoin(Paint.Join.ROUND);
		dashedPaint.setStrokeCap(Paint.Cap.ROUND);
		dashedPaint.setStrokeWidth(0);
		final int space = LocaleManager.dpToPx(context, 6);
		final int dash = LocaleManager.dpToPx(context, 8);
		dashedPaint.setPathEffect(new DashPathEffect(new float[] {dash, space}, 0));
		this.dashedPaint = dashedPaint;

		final Paint guidePaint = new Paint();
		guidePaint.setAntiAlias(true);
		guidePaint.setDither(false);
		guidePaint.setFilterBitmap(true);
		guidePaint.setColor(0xFFFFFFFF);
		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint.setStrokeJoin(Paint.Join.ROUND);
		guidePaint.setStrokeCap(Paint.Cap.ROUND);
		guidePaint.setStrokeWidth(0);
		this.guidePaint = guidePaint;

		final Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(false);
		textPaint.setFilterBitmap(true);
		textPaint.setTextSize(LocaleManager.getDimenPixelSize(context, R.dimen.base_text_size));
		textPaint.setColor(0xFFFFFFFF);
		this.textPaint = textPaint;

		// A missing icon is tolerated: draw skips it, while the tap area in onTouch still uses
		// iconSize.
		try {
			toggleIcon = LocaleManager.getDrawable(host.getContext(), R.drawable.ic_onoff);
		} catch (Exception e) {
			toggleIcon = null;
		}
		iconSize = LocaleManager.dpToPx(host.getContext(), 48);
		if (toggleIcon != null) {
			toggleIcon.setBounds(0, 0, iconSize, iconSize);
		}
	}

	public boolean loadLevels(Context context, Uri uri) {
		// Publishes only when loading reports success.
		if (CurveData.loadFromUri(channels, context, uri)) {
			pushValues();
			return true;
		}
		return false;
	}

	public void setLevels(SettingsStore.CurveSettings settings) {
		CurveData.applySettings(channels, settings);
		pushValues();
	}

	@Override
	public int getContentHeight() {
		return super.getContentHeight() - (knobRadius + 1) * 2;
	}

	@Override
	public synchronized void draw(Canvas canvas) {
		// The toggle icon is drawn even while the control is inactive; everything else is drawn
		// only while it is active.
		if (toggleIcon != null) {
			toggleIcon.draw(canvas);
		}
		if (!isActive()) {
			return;
		}
		int width = getContentWidth();
		int height = getContentHeight();
		canvas.save();

		final float[] values = channels[channel].getPositions();
		final int count = values.length;
		int cellSize = (knobRadius + 1) * 2;
		canvas.translate(knobRadius + 1, knobRadius + 1);

		canvas.save();
		// The histogram fills a band cellSize * (count - 2) tall that ends at the bottom of the
		// content area.
		canvas.translate(0, height - cellSize * (count - 2));
		histogramDrawer.drawBars(canvas, width, cellSize * (count - 2));
		canvas.restore();

		// Channels 0..2 get a red, green or blue outline; the combined channel uses the theme colour.
		final int knobOutline;
		if (channel >= 3) {
			knobOutline = knobOutlineColor;
		} else {
			knobOutline = 0xFF000000 | (0x00CC0000 >> (8 * channel));
		}
		for (int i = 0; i < count; ++i) {
			final float x = values[i] * width;
			// Knob i sits max(count - 2 - i, 0) rows above the bottom. With three knobs, knob 0 is
			// one row up and knobs 1 and 2 share the bottom row.
			final float y = height - Math.max(count - 2 - i, 0) * cellSize;
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(knobFillColor);
			canvas.drawCircle(x, y, knobRadius, fillPaint);
			fillPaint.setStyle(Paint.Style.STROKE);
			fillPaint.setColor(knobOutline);
			fillPaint.setStrokeWidth(strokeWidth);
			canvas.drawCircle(x, y, knobRadius, fillPaint);
			dashedPaint.setColor(gridColor);
			dashedPaint.setStrokeWidth(strokeWidth);
			canvas.drawLine(0, y, width, y, dashedPaint);
			// Each knob except index 1 gets a vertical guide line across the histogram band.
			if (i != 1) {
				guidePaint.setColor(guideColor);
				guidePaint.setStrokeWidth(strokeWidth);
				canvas.drawLine(x ,height - cellSize * (count - 2), x, height, guidePaint);
			}
			String value = (labels[i] != null ? labels[i] + ": " : "") + channels[channel].getValue(i);
			textPaint.getTextBounds(value, 0, value.length(), textBounds);
			float localX = x + cellSize;
			// Moves the label to the left of the knob when it would run past the right edge.
			if (localX + textBounds.right > width) {
				localX = x - (cellSize + textBounds.right);
			}
			float localY = y - textBounds.bottom;
			if (i == count - 1) {
				// Moves the last knob's label from just above its line to just below it, by the
				// height of the text.
				localY += -textBounds.top + textBounds.bottom;
			}
			canvas.drawText(value, localX, localY, textPaint);
		}

		canvas.restore();
	}

	public void setLabels(String[] labels) {
		// A null array keeps the current labels. Otherwise at most five entries are copied, and
		// the remaining slots are cleared to null.
		if (labels == null) {
			return;
		}
		for (int i = 0; i < this.labels.length; ++i) {
			if (i < labels.length) {
				this.labels[i] = labels[i];
			} else {
				this.labels[i] = null;
			}
		}
	}

	private boolean hitKnob(float x, float y) {
		final int width = getContentWidth();
		final int height = getContentHeight();
		// Converts view coordinates to content coordinates, undoing the translate done in draw.
		x -= knobRadius + 1;
		y -= knobRadius + 1;

		activeKnob = INVALID_INDEX;
		final float[] values = channels[channel].getPositions();
		final int count = values.length;
		int cellSize = (knobRadius + 1) * 2;
		for (int i = 0; i < count; ++i) {
			final float kx = values[i] * width;
			final float ky = height - Math.max(count - 2 - i, 0) * cellSize;
			// Each knob hits in a square 2 * knobRadius wide; when knobs overlap, the lowest index
			// wins.
			if (x > (kx - knobRadius) && x < (kx + knobRadius)) {
				if (y > (ky - knobRadius) && y < (ky + knobRadius)) {
					activeKnob = i;
					originalValue = values[activeKnob];
					touchPoint.set(x, y);
					knobOffset.set(x - kx, y - ky);
					break;
				}
			}
		}
		return activeKnob != INVALID_INDEX;
	}

	private boolean dragKnob(float x, float y) {
		if (activeKnob == INVALID_INDEX) {
			return false;
		}
		int width = getContentWidth();
		x -= knobRadius + 1;
		y -= knobRadius + 1;
		float dx = touchPoint.x - x;
		// Moves with no horizontal change are ignored, but the drag still counts as handled.
		if (Math.abs(dx) > 0) {
			touchPoint.set(x, y);
			float cx = x - knobOffset.x;
			float min = 0;
			float max = width;
			final float[] values = channels[channel].getPositions();
			// Keeps knob 0 at or left of knob 2, knob 1 between knobs 0 and 2, and knob 2 at or
			// right of knob 0. For example, with width 400, knob 0 at 0.1 and knob 2 at 0.8,
			// dragging knob 1 to 350 stops it at 320, which is stored as 0.8.
			if (activeKnob == 0) {
				max = values[2] * width;
			} else if (activeKnob == 1) {
				min = values[0] * width;
				max = values[2] * width;
			} else if (activeKnob == 2) {
				min = values[0] * width;
			}
			cx = Math.min(Math.max(cx, min), max);
			channels[channel].setPosition(activeKnob, cx / width);
			invalidate();
		}
		return true;
	}

	private boolean releaseKnob(float x, float y) {
		if (activeKnob == INVALID_INDEX) {
			return false;
		}
		activeKnob = INVALID_INDEX;
		// The finished drag is published here; cancelDrag restores the old position and publishes
		// nothing.
		pushValues();
		return true;
	}

	private boolean cancelDrag(float x, float y) {
		if (activeKnob == INVALID_INDEX) {
			return false;
		}
		channels[channel].setPosition(activeKnob, originalValue);
		activeKnob = INVALID_INDEX;
		invalidate();
		return true;
	}

	public void setHistogram(long[][] data) {
		// Once this flag is set, later data is ignored until reset(), even when the accepted data
		// was null and setCounts kept nothing.
		if (!histogramLoaded) {
			histogramLoaded = true;
			histogramDrawer.setCounts(data);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouch(int action, float x, float y) {
		// Knob handling runs first, so a knob under the icon takes the touch; while inactive, only
		// the toggle tap below responds.
		if (isActive()) {
			switch (action) {
				case MotionEvent.ACTION_DOWN: {
					if (hitKnob(x, y)) {
						return true;
					}
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (dragKnob(x, y)) {
						return true;
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					if (releaseKnob(x, y)) {
						return true;
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					if (cancelDrag(x, y)) {
						return true;
					}
					break;
				}
				default: {
					break;
				}
			}
		}
		// A tap on the toggle icon in the top-left corner switches the control on or off.
		if (action == MotionEvent.ACTION_DOWN) {
			if (x >= 0 && x < iconSize && y >= 0 && y < iconSize) {
				setActive(!isActive());
				return true;
			}
		}
		return false;
	}

	@Override
	public String getName() {
		return "ColorLevel";
	}
}
